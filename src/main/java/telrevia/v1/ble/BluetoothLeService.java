/*
 * A started service that keeps one BluetoothGatt and exposes itself through a static instance
 * pointer, set in onCreate and cleared in onDestroy, instead of a binder. Callers connect by
 * address, then use the write and notification helpers. Results arrive later as broadcasts whose
 * extras carry the status, UUID and value. Only one connection exists at a time: connecting to a
 * different address closes the old one first.
 */
package telrevia.v1.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.UUID;

/**
 * Holds the one GATT connection of the app. Its callbacks are broadcast under the
 * com.example.ti.ble.common.* actions that MainActivity and DeviceServicesActivity receive.
 */
public class BluetoothLeService extends Service {
	private static final String TAG = "BluetoothLeService";

	public final static String ACTION_GATT_CONNECTED = "com.example.ti.ble.common.ACTION_GATT_CONNECTED";
	public final static String ACTION_GATT_DISCONNECTED = "com.example.ti.ble.common.ACTION_GATT_DISCONNECTED";
	public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.example.ti.ble.common.ACTION_GATT_SERVICES_DISCOVERED";
	public final static String ACTION_DATA_READ = "com.example.ti.ble.common.ACTION_DATA_READ";
	public final static String ACTION_DATA_NOTIFY = "com.example.ti.ble.common.ACTION_DATA_NOTIFY";
	public final static String ACTION_DATA_WRITE = "com.example.ti.ble.common.ACTION_DATA_WRITE";
	public final static String EXTRA_STATUS = "com.example.ti.ble.common.EXTRA_STATUS";
	public final static String EXTRA_DATA = "com.example.ti.ble.common.EXTRA_DATA";
	public final static String EXTRA_UUID = "com.example.ti.ble.common.EXTRA_UUID";

	/** Error codes of the calls that answer an int; 0 is success. */
	public final static int ERROR_NOT_READY = -1;
	public final static int ERROR_REQUEST_FAILED = -2;

	/**
	 * The client characteristic configuration descriptor, which is written to switch notifications
	 * on or off on the remote device.
	 */
	private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID
			.fromString("00002902-0000-1000-8000-00805f9b34fb");

	/**
	 * Static so that activities can reach the running service through getInstance without binding;
	 * it is null before onCreate and after onDestroy.
	 */
	private static BluetoothLeService mThis = null;
	private static BluetoothManager mBluetoothManager = null;
	private BluetoothAdapter mBtAdapter = null;
	private BluetoothGatt mBluetoothGatt = null;

	@Override
	public void onCreate() {
		super.onCreate();
		mThis = this;
		mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		// The adapter is read once; on a device without Bluetooth it stays null, and connect then
		// answers false.
		mBtAdapter = mBluetoothManager.getAdapter();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the GATT so that it does not outlive the service.
		close();
		mThis = null;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// No binder is returned, so bindService gives clients nothing; access goes only through
		// getInstance.
		return null;
	}

	public static BluetoothLeService getInstance() {
		return mThis;
	}

	public static BluetoothManager getBtManager() {
		return mBluetoothManager;
	}

	/**
	 * Opens a GATT connection to the device with this address. Answers false when it could not be
	 * started.
	 */
	public boolean connect(final String address) {
		if (mBtAdapter == null || address == null) {
			return false;
		}
		// A GATT already open to this device is connected again rather than opened twice.
		if (mBluetoothGatt != null && address.equals(mBluetoothGatt.getDevice().getAddress())) {
			// connect() on the existing GATT reuses it; the result only says whether the reconnect
			// request was accepted.
			return mBluetoothGatt.connect();
		}
		// A different address closes the old GATT first, so at most one connection stays open.
		close();
		mBluetoothGatt = mBtAdapter.getRemoteDevice(address).connectGatt(this, false, mGattCallbacks);
		// False only when connectGatt returned null; whether the link actually comes up is
		// reported later as ACTION_GATT_CONNECTED.
		return mBluetoothGatt != null;
	}

	/**
	 * Drops the current connection; its end is broadcast as ACTION_GATT_DISCONNECTED.
	 */
	public void disconnect(String address) {
		Log.d(TAG, "disconnect " + address);
		if (mBluetoothGatt != null) {
			// Unlike close, this keeps the GATT object, so a later connect to the same address can
			// reuse it; the address argument is only logged.
			mBluetoothGatt.disconnect();
		}
	}

	public void close() {
		if (mBluetoothGatt != null) {
			// A closed GATT cannot be reused; setting the field to null makes the helpers below
			// answer not ready.
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
	}

	public BluetoothGatt getBtGatt() {
		return mBluetoothGatt;
	}

	public int getNumServices() {
		// This is 0 both with no connection and before service discovery has filled the service
		// list.
		return mBluetoothGatt == null ? 0 : mBluetoothGatt.getServices().size();
	}

	public BluetoothGattService getGattService(UUID uuid) {
		return mBluetoothGatt == null ? null : mBluetoothGatt.getService(uuid);
	}

	public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
		// False when there is no connection or the stack refuses the request; the outcome arrives
		// later as ACTION_DATA_WRITE.
		return mBluetoothGatt != null && mBluetoothGatt.writeCharacteristic(characteristic);
	}

	public int writeCharacteristic(BluetoothGattCharacteristic characteristic, byte b) {
		if (mBluetoothGatt == null || characteristic == null) {
			return ERROR_NOT_READY;
		}
		// Replaces the value with exactly one byte; for example, b = 1 writes the single byte 01.
		characteristic.setValue(new byte[] { b });
		// 0 means only that the request was queued; the device's answer comes later as
		// ACTION_DATA_WRITE.
		return mBluetoothGatt.writeCharacteristic(characteristic) ? 0 : ERROR_REQUEST_FAILED;
	}

	/**
	 * Turns notifications of the characteristic on or off, locally and in its client configuration
	 * descriptor where it has one.
	 */
	public int setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enable) {
		if (mBluetoothGatt == null || characteristic == null) {
			return ERROR_NOT_READY;
		}
		// The local registration comes first, because without it notifications from the device
		// never reach onCharacteristicChanged.
		if (!mBluetoothGatt.setCharacteristicNotification(characteristic, enable)) {
			return ERROR_REQUEST_FAILED;
		}
		BluetoothGattDescriptor config = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
		// A characteristic without this descriptor counts as success after the local step alone.
		if (config != null) {
			config.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
					: BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
			// The descriptor write is asynchronous, so a later 0 means only that it was started.
			if (!mBluetoothGatt.writeDescriptor(config)) {
				return ERROR_REQUEST_FAILED;
			}
		}
		return 0;
	}

	/**
	 * This service keeps no timed disconnect, so there is nothing to abort.
	 */
	public void abortTimedDisconnect() {
	}

	private void broadcastUpdate(String action, int status) {
		// Used for connection and discovery events, which carry only a status.
		sendBroadcast(new Intent(action).putExtra(EXTRA_STATUS, status));
	}

	private void broadcastUpdate(String action, BluetoothGattCharacteristic characteristic, int status) {
		Intent intent = new Intent(action);
		intent.putExtra(EXTRA_UUID, characteristic.getUuid().toString());
		// The value is taken when the callback fires, so the extra holds the bytes of that
		// particular event.
		intent.putExtra(EXTRA_DATA, characteristic.getValue());
		intent.putExtra(EXTRA_STATUS, status);
		sendBroadcast(intent);
	}

	private final BluetoothGattCallback mGattCallbacks = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			// Only the connected and disconnected states are broadcast; intermediate states are
			// dropped.
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				broadcastUpdate(ACTION_GATT_CONNECTED, status);
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				broadcastUpdate(ACTION_GATT_DISCONNECTED, status);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED, status);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			broadcastUpdate(ACTION_DATA_READ, characteristic, status);
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			// A notification carries no status of its own, so GATT_SUCCESS is attached and
			// receivers can read EXTRA_STATUS the same way for every data action.
			broadcastUpdate(ACTION_DATA_NOTIFY, characteristic, BluetoothGatt.GATT_SUCCESS);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			broadcastUpdate(ACTION_DATA_WRITE, characteristic, status);
		}
	};
}
