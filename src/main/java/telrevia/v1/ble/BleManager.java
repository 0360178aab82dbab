/*
 * Manages one GATT connection to a device chosen by address. initialize must succeed before
 * connect, which uses the adapter it finds. The GATT callback runs on a binder thread, so every
 * event and the state change it causes is posted to the main looper before the listener sees it.
 * state becomes CONNECTING in connect, CONNECTED once the link is up, and DISCONNECTED on any
 * other connection change or on disconnect.
 */
package telrevia.v1.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Holds one GATT connection and passes its events to the listener on the main thread. */
public class BleManager {
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;

    /**
     * Bound to the main looper, so posted runnables run on the main thread whichever thread posts
     * them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothAdapter adapter;
    private BluetoothGatt gatt;
    private BleServiceListener listener;
    private int state = STATE_DISCONNECTED;

    public void setListener(BleServiceListener listener) {
        this.listener = listener;
    }

    /** Returns whether Bluetooth is present and enabled. */
    public boolean initialize(Context context) {
        final BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // A device without Bluetooth gives a null manager or adapter, and initialize then answers
        // false.
        adapter = manager == null ? null : manager.getAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public void connect(Context context, String address) {
        state = STATE_CONNECTING;
        // autoConnect is false, so the system attempts a direct connection instead of waiting for
        // the device to come into range.
        gatt = adapter.getRemoteDevice(address).connectGatt(context, false, callback);
    }

    /** Closing also drops the link; no callback follows. */
    public void disconnect() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
        state = STATE_DISCONNECTED;
    }

    public int getState() {
        return state;
    }

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // The state is set inside the posted runnable rather than directly, so state and
                // listener change together on the main thread.
                handler.post(new Runnable() {
                    public void run() {
                        state = STATE_CONNECTED;
                        listener.onConnected();
                    }
                });
                // Service discovery starts right away, and its result arrives through
                // onServicesDiscovered.
                gatt.discoverServices();
            } else {
                // Any new state other than connected, including a failed connection attempt,
                // closes this GATT, so trying again requires a fresh connect call.
                gatt.close();
                handler.post(new Runnable() {
                    public void run() {
                        state = STATE_DISCONNECTED;
                        listener.onDisconnected();
                    }
                });
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            handler.post(new Runnable() {
                public void run() {
                    listener.onServiceDiscovered();
                }
            });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            dataAvailable(characteristic);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            dataAvailable(characteristic);
        }
    };

    private void dataAvailable(BluetoothGattCharacteristic characteristic) {
        // The values are read here, before posting, so the listener receives them as they were at
        // this callback.
        final String serviceUuid = characteristic.getService().getUuid().toString();
        final String characteristicUuid = characteristic.getUuid().toString();
        final byte[] data = characteristic.getValue();
        // getStringValue(0) decodes the whole value, from offset 0, as text; the raw bytes are
        // passed along as well.
        final String text = characteristic.getStringValue(0);
        handler.post(new Runnable() {
            public void run() {
                listener.onDataAvailable(serviceUuid, characteristicUuid, text, data);
            }
        });
    }
}
