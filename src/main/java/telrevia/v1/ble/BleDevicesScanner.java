/*
 * Keeps the adapter and the callback a scan was started with, so that stop can end that scan by
 * passing the same callback to the adapter's LE scanner.
 */
package telrevia.v1.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;

/**
 * A running BLE scan of an adapter, reporting to one callback.
 */
public class BleDevicesScanner {
	private final BluetoothAdapter mBtAdapter;
	private final ScanCallback mScanCallback;

	public BleDevicesScanner(BluetoothAdapter adapter, ScanCallback callback) {
		mBtAdapter = adapter;
		mScanCallback = callback;
	}

	public void stop() {
		// The scanner is null while Bluetooth is off; a scan is then not running anyway.
		if (mBtAdapter.getBluetoothLeScanner() != null) {
			// stopScan identifies the scan by its callback object, so this must be the same
			// instance that started it.
			mBtAdapter.getBluetoothLeScanner().stopScan(mScanCallback);
		}
	}
}
