/*
 * Draws one row for each entry of a device list it shares with its owner, reusing recycled rows.
 * Each row shows the device name (or a fallback string when the name is null), the address and the
 * RSSI, all in grey or black depending on the entry's grey-out flag.
 */
package telrevia.v1.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import telrevia.v1.R;
import telrevia.v1.ble.BleDeviceInfo;

import java.util.List;

/**
 * Rows of the scan list: name, address and RSSI of each device, grey while it is greyed out.
 */
public class BleDevicesAdapter extends BaseAdapter {
	/**
	 * The list is held by reference and is never copied here, so the owner changes it and must
	 * then call notifyDataSetChanged.
	 */
	private final List<BleDeviceInfo> mDevices;
	private final LayoutInflater mInflater;

	public BleDevicesAdapter(Context context, List<BleDeviceInfo> devices) {
		mInflater = LayoutInflater.from(context);
		mDevices = devices;
	}

	@Override
	public int getCount() {
		return mDevices.size();
	}

	@Override
	public Object getItem(int position) {
		return mDevices.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they do not follow a device when the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row still holds the previous device's text and colour; every field is set
		// again below, so nothing carries over.
		View row = convertView != null ? convertView : mInflater.inflate(R.layout.li_device, parent, false);
		BleDeviceInfo deviceInfo = mDevices.get(position);
		String name = deviceInfo.getBluetoothDevice().getName();

		TextView nameView = (TextView) row.findViewById(R.id.device_name);
		TextView addressView = (TextView) row.findViewById(R.id.device_address);
		TextView rssiView = (TextView) row.findViewById(R.id.device_rssi);
		nameView.setText(name != null ? name : row.getResources().getString(R.string.unknown_device));
		addressView.setText(deviceInfo.getBluetoothDevice().getAddress());
		// For an RSSI of -67 this shows "-67 dBm".
		rssiView.setText(deviceInfo.getRssi() + " dBm");

		int color = deviceInfo.getGreyOut() ? Color.GRAY : Color.BLACK;
		nameView.setTextColor(color);
		addressView.setTextColor(color);
		rssiView.setTextColor(color);
		return row;
	}
}
