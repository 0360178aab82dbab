/*
 * Four boolean switches, all false, and a device name, held as compile-time constants that callers
 * inline, so changing one needs recompiling them.
 */
package telrevia.v1.config;

public interface AppConfig {

    public static final boolean REMOTE_BLE_SERVICE = false;


    public static final boolean DEBUG = false;

    public static final String BLE_DEVICE_NAME = "SensorTag";

    public static final boolean SENSOR_FUSION_USE_MAGNET_SENSOR = false;

    public static final boolean ENABLE_RECORD_SERVICE = false;
}
