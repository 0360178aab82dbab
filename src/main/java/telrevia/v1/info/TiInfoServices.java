package telrevia.v1.info;

import java.util.HashMap;

public class TiInfoServices {
    /**
     * Keyed by each service's getUUID(); two services reporting the same UUID would leave only the
     * one put last.
     */
    private static HashMap<String, TiInfoService> SERVICES = new HashMap<>();

    static {
        TiInfoService gapSerivce = new TiGattSerivce();
        TiInfoService gattSerivce = new TiGapSerivce();
        TiInfoService deviceInfoSerivce = new TiDeviceInfoSerivce();
        TiInfoService pumatuningService = new TiPumaTuningService();

        SERVICES.put(gapSerivce.getUUID(), gapSerivce);
        SERVICES.put(gattSerivce.getUUID(), gattSerivce);
        SERVICES.put(deviceInfoSerivce.getUUID(), deviceInfoSerivce);
        SERVICES.put(pumatuningService.getUUID(), pumatuningService);
    }

    /**
     * Returns null for a UUID that no registered service reports, so callers must check the
     * result.
     */
    public static TiInfoService getService(String uuid) {
        return SERVICES.get(uuid);
    }
}
