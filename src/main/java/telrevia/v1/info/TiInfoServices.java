/*
 * Builds a static registry of four service descriptors when the class loads, keyed by the UUID
 * each reports, and looks a descriptor up by UUID.
 */
package telrevia.v1.info;

import java.util.HashMap;

public class TiInfoServices {
    private static HashMap<String, TiInfoService> SERVICES = new HashMap<>();

    static {
        TiInfoService gattService = new TiGattSerivce();
        TiInfoService gapService = new TiGapSerivce();
        TiInfoService deviceInfoService = new TiDeviceInfoSerivce();
        TiInfoService pumatuningService = new TiPumaTuningService();

        // If two descriptors ever report the same UUID, the later put replaces the earlier one.
        SERVICES.put(gattService.getUUID(), gattService);
        SERVICES.put(gapService.getUUID(), gapService);
        SERVICES.put(deviceInfoService.getUUID(), deviceInfoService);
        SERVICES.put(pumatuningService.getUUID(), pumatuningService);
    }

    /**
     * Returns null for an unregistered UUID, and matching is by exact string equality.
     */
    public static TiInfoService getService(String uuid) {
        return SERVICES.get(uuid);
    }
}
