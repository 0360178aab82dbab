/*
 * Supplies display names for the Device Information service and its characteristics, keyed by full
 * lowercase UUID strings. A caller compares the result of getUUID with a discovered service and
 * calls getCharacteristicName to label each characteristic it finds there.
 */
package telrevia.v1.info;

import java.util.HashMap;

public class TiDeviceInfoSerivce extends TiInfoService {

    private static final String DEVICE_INFO_SERV_UUID = "0000180a-0000-1000-8000-00805f9b34fb";
    private static final String SYSTEM_ID_UUID = "00002a23-0000-1000-8000-00805f9b34fb";
    private static final String MODEL_NUMBER_UUID = "00002a24-0000-1000-8000-00805f9b34fb";
    private static final String SERIAL_NUMBER_UUID = "00002a25-0000-1000-8000-00805f9b34fb";
    private static final String FIRMWARE_REV_UUID = "00002a26-0000-1000-8000-00805f9b34fb";
    private static final String HARDWARE_REV_UUID = "00002a27-0000-1000-8000-00805f9b34fb";
    private static final String SOFTWARE_REV_UUID = "00002a28-0000-1000-8000-00805f9b34fb";
    private static final String MANUFACTURER_NAME_UUID = "00002a29-0000-1000-8000-00805f9b34fb";
    private static final String REGULATORY_DATA_UUID = "00002a2a-0000-1000-8000-00805f9b34fb";
    private static final String PNP_ID_UUID = "00002a50-0000-1000-8000-00805f9b34fb";

    /**
     * Filled once by the static block. Keys must match exactly, so lookups need the same lowercase
     * full form that UUID.toString produces.
     */
    private static final HashMap<String, String> CHARACTERISTIC_MAP = new HashMap<String, String>();
    static {
        CHARACTERISTIC_MAP.put(SYSTEM_ID_UUID, "System ID");
        CHARACTERISTIC_MAP.put(MODEL_NUMBER_UUID, "Model Number String");
        CHARACTERISTIC_MAP.put(SERIAL_NUMBER_UUID, "Serial Number String");
        CHARACTERISTIC_MAP.put(FIRMWARE_REV_UUID, "Firmware Revision String");
        CHARACTERISTIC_MAP.put(HARDWARE_REV_UUID, "Hardware Revision String");
        CHARACTERISTIC_MAP.put(SOFTWARE_REV_UUID, "Software Revision String");
        CHARACTERISTIC_MAP.put(MANUFACTURER_NAME_UUID, "Manufacturer Name String");
        CHARACTERISTIC_MAP.put(REGULATORY_DATA_UUID, "IEEE 11073-20601 Regulatory Certification Data List");
        CHARACTERISTIC_MAP.put(PNP_ID_UUID, "PnP ID");
    }

    @Override
    public String getUUID() {
        return DEVICE_INFO_SERV_UUID;
    }

    @Override
    public String getName() {
        return "Device Information";
    }

    @Override
    public String getCharacteristicName(String uuid) {
        // Any UUID not in the map, including uppercase or short forms, gives "Unknown";
        // MODEL_NUMBER_UUID, for example, gives "Model Number String".
        return !CHARACTERISTIC_MAP.containsKey(uuid) ? "Unknown" : CHARACTERISTIC_MAP.get(uuid);
    }
}
