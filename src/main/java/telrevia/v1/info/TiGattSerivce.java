/*
 * Names the Generic Attribute service and its one known characteristic, using the same table
 * lookup as the Generic Access class: a UUID not in the table, in any letter case, gives
 * "Unknown".
 */
package telrevia.v1.info;

import java.util.HashMap;

public class TiGattSerivce extends TiInfoService {

    private static final String GATT_SERV_UUID = "00001801-0000-1000-8000-00805f9b34fb";
    private static final String SERVICE_CHANGED_UUID = "00002a05-0000-1000-8000-00805f9b34fb";

    private static final HashMap<String, String> CHARACTERISTIC_MAP = new HashMap<String, String>();
    static {
        CHARACTERISTIC_MAP.put(SERVICE_CHANGED_UUID, "Service Changed");
    }

    @Override
    public String getUUID() {
        return GATT_SERV_UUID;
    }

    @Override
    public String getName() {
        return "Generic Attribute";
    }

    @Override
    public String getCharacteristicName(String uuid) {
        // Only the service-changed UUID is in the table, so the service's own UUID also gives
        // "Unknown" here.
        return !CHARACTERISTIC_MAP.containsKey(uuid) ? "Unknown" : CHARACTERISTIC_MAP.get(uuid);
    }
}
