/*
 * Inflates the scan page, binds a list adapter over MainActivity's own device list, and forwards
 * item taps to MainActivity by position. The activity then drives the page through the
 * package-private methods: notifyDataSetChanged after it changes that list, updateGui or setBusy
 * for the busy indicator, and setStatus or setError for the status line. All of these assume
 * onCreateView has already run, because they use the views and the adapter it creates.
 */
package telrevia.v1;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import telrevia.v1.adapters.BleDevicesAdapter;

/**
 * The "find" page of MainActivity: a status line over the list of scanned devices. A tap on a
 * device is handed to MainActivity.onDeviceClick.
 */
public class DeviceScanActivity extends Fragment {
	private MainActivity mActivity;
	private BleDevicesAdapter mDeviceAdapter;
	private TextView mStatus;
	private boolean mBusy;
	private final Handler mHandler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.device_scan_activity, container, false);
		mActivity = (MainActivity) getActivity();
		mStatus = (TextView) view.findViewById(R.id.status);

		// The adapter reads the activity's list directly, so devices added there appear only after
		// notifyDataSetChanged is called.
		mDeviceAdapter = new BleDevicesAdapter(mActivity, mActivity.getDeviceInfoList());
		ListView deviceListView = (ListView) view.findViewById(R.id.device_list);
		deviceListView.setAdapter(mDeviceAdapter);
		deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
				mActivity.onDeviceClick(pos);
			}
		});
		return view;
	}

	void notifyDataSetChanged() {
		mDeviceAdapter.notifyDataSetChanged();
	}

	void updateGui(boolean scanning) {
		setBusy(scanning);
	}

	void setStatus(String txt) {
		// Drops any clear still pending from the timed setStatus, so an older timer cannot blank
		// this newer text.
		mHandler.removeCallbacksAndMessages(null);
		mStatus.setText(txt);
		mStatus.setTextColor(Color.BLACK);
	}

	/**
	 * Shows the text for the given number of seconds, then clears the status line.
	 */
	void setStatus(String txt, int seconds) {
		setStatus(txt);
		// For seconds = 3 the line is cleared 3000 ms later; the long literal makes the
		// multiplication run in long arithmetic.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mStatus.setText("");
			}
		}, seconds * 1000L);
	}

	void setBusy(boolean f) {
		// Only a real change reaches showBusyIndicator, so repeated calls with the same value do
		// nothing.
		if (f != mBusy) {
			mActivity.showBusyIndicator(f);
			mBusy = f;
		}
	}

	void setError(String txt) {
		setBusy(false);
		setStatus(txt);
		// The colour is set after setStatus because setStatus resets it to black.
		mStatus.setTextColor(Color.RED);
	}
}
