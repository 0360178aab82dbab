/*
 * A mutable record pairing a BluetoothDevice with its latest signal strength and a grey-out flag;
 * both are changed in place and read when list rows are drawn.
 */
package telrevia.v1.ble;

import android.bluetooth.BluetoothDevice;

/**
 * One scanned device with its last RSSI and whether the scan list shows it greyed out.
 */
public class BleDeviceInfo {
	private BluetoothDevice mBtDevice;
	private int mRssi;
	/**
	 * Starts as false, so a new entry is drawn in black.
	 */
	private boolean mGreyOut = false;

	public BleDeviceInfo(BluetoothDevice device, int rssi) {
		mBtDevice = device;
		mRssi = rssi;
	}

	public BluetoothDevice getBluetoothDevice() {
		return mBtDevice;
	}

	public int getRssi() {
		return mRssi;
	}

	public void updateRssi(int rssi) {
		mRssi = rssi;
	}

	public boolean getGreyOut() {
		return mGreyOut;
	}

	public void setGreyOut(boolean greyOut) {
		mGreyOut = greyOut;
	}
}
