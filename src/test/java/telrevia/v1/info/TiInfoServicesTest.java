/*
 * Checks that TiInfoServices.getService finds each known service by its full UUID string, that one
 * service names its characteristics, and that an unknown service UUID gives null.
 */
package telrevia.v1.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class TiInfoServicesTest {

    private static String uuid(String shortId) {
        // Places a 16-bit ID into the Bluetooth base UUID; the IDs are lowercase because lookups
        // match strings exactly.
        return "0000" + shortId + "-0000-1000-8000-00805f9b34fb";
    }

    @Test
    public void getService_findsEachServiceByUuid() {
        assertEquals("Generic Access", TiInfoServices.getService(uuid("1800")).getName());
        assertEquals("Generic Attribute", TiInfoServices.getService(uuid("1801")).getName());
        assertEquals("Device Information", TiInfoServices.getService(uuid("180a")).getName());
        assertEquals("Pumatuning Service", TiInfoServices.getService(uuid("fff0")).getName());

        TiInfoService deviceInfo = TiInfoServices.getService(uuid("180a"));
        assertEquals("Manufacturer Name String", deviceInfo.getCharacteristicName(uuid("2a29")));
        // 2a00 belongs to Generic Access, so Device Information gives "Unknown" for it rather than
        // borrowing another service's name.
        assertEquals("Unknown", deviceInfo.getCharacteristicName(uuid("2a00")));

        assertNull(TiInfoServices.getService(uuid("abcd")));
    }
}
