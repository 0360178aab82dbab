/*
 * Callback interface of BleManager; every method is called from a runnable posted to the main
 * looper, so implementations may touch views directly.
 */
package telrevia.v1.ble;

/** Receives the connection and data events of a BleManager on the main thread. */
public interface BleServiceListener {
    void onConnected();

    void onDisconnected();

    void onServiceDiscovered();

    void onDataAvailable(String serviceUuid, String characteristicUUid, String text, byte[] data);
}
