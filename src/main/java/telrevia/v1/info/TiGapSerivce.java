/*
 * Maps Bluetooth GATT UUID strings to readable names for the Generic Access service. getUUID and
 * getName identify the service, and getCharacteristicName looks up one of its characteristics in a
 * static table filled once when the class loads. Every UUID is a 16-bit ID placed in the standard
 * Bluetooth base UUID, written in lowercase.
 */
package telrevia.v1.info;

import java.util.HashMap;

public class TiGapSerivce extends TiInfoService {

    private static final String GAP_SERV_UUID = "00001800-0000-1000-8000-00805f9b34fb";
    private static final String DEVICE_NAME_UUID = "00002a00-0000-1000-8000-00805f9b34fb";
    private static final String APPEARANCE_UUID = "00002a01-0000-1000-8000-00805f9b34fb";
    private static final String PRIVACY_FLAG_UUID = "00002a02-0000-1000-8000-00805f9b34fb";
    private static final String RECONNECTION_ADDRESS_UUID = "00002a03-0000-1000-8000-00805f9b34fb";
    private static final String CONNECTION_PARAMS_UUID = "00002a04-0000-1000-8000-00805f9b34fb";

    /**
     * Keys are full lowercase UUID strings and lookups match them exactly, so an uppercase UUID or
     * a bare 16-bit ID is not found.
     */
    private static final HashMap<String, String> CHARACTERISTIC_MAP = new HashMap<String, String>();
    static {
        CHARACTERISTIC_MAP.put(DEVICE_NAME_UUID, "Device Name");
        CHARACTERISTIC_MAP.put(APPEARANCE_UUID, "Appearance");
        CHARACTERISTIC_MAP.put(PRIVACY_FLAG_UUID, "Peripheral Privacy Flag");
        CHARACTERISTIC_MAP.put(RECONNECTION_ADDRESS_UUID, "Reconnection Address");
        CHARACTERISTIC_MAP.put(CONNECTION_PARAMS_UUID, "Peripheral Preferred Connection Parameters");
    }

    @Override
    public String getUUID() {
        return GAP_SERV_UUID;
    }

    @Override
    public String getName() {
        return "Generic Access";
    }

    @Override
    public String getCharacteristicName(String uuid) {
        // Anything absent from the table, including null, gives "Unknown" rather than null, so
        // callers can show the result directly.
        return !CHARACTERISTIC_MAP.containsKey(uuid) ? "Unknown" : CHARACTERISTIC_MAP.get(uuid);
    }
}
