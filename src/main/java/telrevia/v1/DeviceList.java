/*
 * Shows saved TelreVia records from TelreVia_Database in a list fragment hosted by MainActivity.
 * onCreateView inflates the layout, wires the click and long-click listeners, inserts one demo
 * record the first time it runs, then fills the list. Every refresh goes through
 * notifyDataSetChanged, which re-queries the database and installs a new adapter, so the rows
 * mirror the stored records in the order getAllBluePeds returns. Both listeners treat the row
 * position as the record's identifier, which depends on adapter ids equaling positions.
 */
package telrevia.v1;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import telrevia.v1.adapters.BleDevicesAdapter;
import telrevia.v1.ble.BleDevicesScanner;
import telrevia.v1.sql.TelreVia_Database;
import telrevia.v1.sql.TelreVia_Object;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Lists saved TelreVia entries read from the database, not scan results. A tap opens
 * DeviceServicesActivityList for that row, and a long press deletes the row.
 */
public class DeviceList extends Fragment {
    public static final String PREFS_NAME = "MyPrefsFile";
    private static final int REQUEST_ENABLE_BT = 1;
    private static final long SCAN_PERIOD = 500;
    private static int flaggi = 1;
    private static boolean paired_bool = false;
    protected Menu optionsMenu;
    private DeviceListAdapter mDeviceAdapter = null;
    private MainActivity mActivity = null;
    private ListView mDeviceListView = null;
    private BleDevicesAdapter leDeviceListAdapter;
    private BluetoothAdapter bluetoothAdapter;
    private BleDevicesScanner scanner;
    private MenuItem refreshItem;
    private TelreVia_Object mTelreViaObjectDemo;
    private Intent mDeviceIntent;
    private List<TelreVia_Object> mTelreViaObjectList;
    private TelreVia_Database mTelreViaDatabase;
    private TextView mEmptyMsg;
    private TextView mStatus;
    private Context mContext;
    private boolean mBusy;
    SharedPreferences prefs_erstes_mal = null;
    Timer[] mytimers = new Timer[15];
    final Handler myHandler = new Handler();
    String devicename;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.device_list, container, false);


        // The cast fails unless the host activity is a MainActivity; the onScanViewReady call
        // below relies on that same host.
        mActivity = (MainActivity) getActivity();

        mContext = mActivity.getApplicationContext();

        mStatus = (TextView) v.findViewById(R.id.status);

        mDeviceListView = (ListView) v.findViewById(R.id.device_list);

        mDeviceListView.setClickable(true);

        mDeviceListView.setOnItemClickListener(mDeviceClickListener);
        mDeviceListView.setOnItemLongClickListener(mDeviceLongClickListener);

        mBusy = false;

        // Notify activity that scan view is ready
        mActivity.onScanViewReady(v);

        mTelreViaObjectList = new ArrayList<TelreVia_Object>();

        mTelreViaDatabase = new TelreVia_Database(getContext());

        // The erstes_mal flag defaults to true, so the demo block runs only until the flag is
        // written false right after the insert.
        prefs_erstes_mal = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Insert a demo entry on first start
        if (prefs_erstes_mal.getBoolean("erstes_mal", true)) {
            // Every field is stored as a string; this record gives the list a row to show before
            // any device has been saved.
            mTelreViaObjectDemo = new TelreVia_Object();
            mTelreViaObjectDemo.maxGeschw = "43";
            mTelreViaObjectDemo.duration = "1000";
            mTelreViaObjectDemo.mittlereGeschw = "26";
            mTelreViaObjectDemo.stufe = "3";
            mTelreViaObjectDemo.rpm = "0";
            mTelreViaObjectDemo.mittlereProzProKM = "25";
            mTelreViaObjectDemo.ProzProKM = "2";
            mTelreViaObjectDemo.BReichw = "30";
            mTelreViaObjectDemo.PWR = "0";
            mTelreViaObjectDemo.mittlereRPM = "40";
            mTelreViaObjectDemo.mittlerePWR = "60";
            mTelreViaObjectDemo.MRPM = "90";
            mTelreViaObjectDemo.MPWR = "100";
            mTelreViaObjectDemo.Akku = "75";
            mTelreViaObjectDemo.Reichw = "46";
            mTelreViaObjectDemo.strecke = "325600";
            mTelreViaObjectDemo.gesamtstreck = "40096000";
            mTelreViaObjectDemo.always = "1";
            mTelreViaObjectDemo.temporary = "1";
            mTelreViaObjectDemo.sichtbarkeit = "252";
            mTelreViaObjectDemo.radumfang = "217";
            mTelreViaObjectDemo.maxTuningSpeed = "50";
            mTelreViaObjectDemo.moduleName = "TelreVia";
            mTelreViaObjectDemo.ausgleichskilometer = "5";
            mTelreViaObjectDemo.lichtAn = "1";
            mTelreViaObjectDemo.modusHigh = "1";
            mTelreViaObjectDemo.adresse = "00:00:00:00:00:00";
            mTelreViaObjectDemo.name = "TelreVia";
            mTelreViaDatabase.addTelreVia(mTelreViaObjectDemo);
            prefs_erstes_mal.edit().putBoolean("erstes_mal", false).commit();
        }


        // Copies the stored records into mTelreViaObjectList; the rows actually displayed come
        // from the separate query in notifyDataSetChanged.
        List<TelreVia_Object> telreViaObjects = mTelreViaDatabase.getAllBluePeds();
        mTelreViaDatabase.getBluePedsCount();
        for (TelreVia_Object telreViaObject : telreViaObjects) {
            mTelreViaObjectList.add(telreViaObject);
        }
        notifyDataSetChanged();
        return v;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        final int id = item.getItemId();
        switch (id) {

            // Both items are consumed with no action and return true so the event stops here; any
            // other id goes to the base handler.
            case R.id.opt_about:
                break;


            case R.id.opt_exit:
                break;

            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stop scanning
        if (scanner != null)
            scanner.stop();
    }


            /**
             * Builds a fresh adapter from a new database query on each call instead of changing an
             * existing list, so inserts and deletes made anywhere appear after this runs.
             */
            void notifyDataSetChanged() {
                mDeviceAdapter = new DeviceListAdapter(mActivity, mTelreViaDatabase.getAllBluePeds());
                mDeviceListView.setAdapter(mDeviceAdapter);
                mDeviceAdapter.notifyDataSetChanged();
            }


    /**
     * Triggered when the fragment is visible again
     */
    @Override
    public void onResume() {
        super.onResume();
        // Re-reading on resume picks up records that changed while another screen was in front.
        notifyDataSetChanged();
        }


    private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

            // When no records are stored, nothing opens. Otherwise the row position is sent as a
            // decimal string under EXTRA_DEVICE, so the receiver must index the same
            // getAllBluePeds ordering.
            if(mTelreViaDatabase.getBluePedsCount() != 0) {
                mDeviceIntent = new Intent(getActivity(), DeviceServicesActivityList.class);
                mDeviceIntent.putExtra("EXTRA_DEVICE", Integer.toString(pos));


                startActivity(mDeviceIntent);
            }
        }
    };

    private AdapterView.OnItemLongClickListener mDeviceLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Uses id as an index into a fresh query, which works because getItemId returns the
            // position and the adapter shows the same query order. For example, a long press on
            // the third row gives id 2 and deletes the third record.
            List<TelreVia_Object> mTelreViaObjectList = mTelreViaDatabase.getAllBluePeds();
            mTelreViaDatabase.deleteTelreVia(mTelreViaObjectList.get((int) id));
            notifyDataSetChanged();

        // Consumed, so no click on the stale position follows the delete
        return true;
        }
    };

    /**
     * Devices adapter
     */
    @SuppressLint("InflateParams")
    class DeviceListAdapter extends BaseAdapter {
        private List<TelreVia_Object> mTelreViaObjectList;
        private LayoutInflater mInflater;

        public DeviceListAdapter(Context context, List<TelreVia_Object> devices) {
            mInflater = LayoutInflater.from(context);
            mTelreViaObjectList = devices;
        }

        @Override
        public int getCount() {
            return mTelreViaObjectList.size();
        }

        @Override
        public Object getItem(int position) {
            return mTelreViaObjectList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Returning the position keeps ids and list indexes identical, which the long-click
            // delete depends on.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewGroup row;

            // Reuses a recycled row when the list offers one and inflates li_device only
            // otherwise.
            if (convertView != null) {
                row = (ViewGroup) convertView;
            } else {
                row = (ViewGroup) mInflater.inflate(R.layout.li_device, null);
            }

            TelreVia_Object telreViaObject = mTelreViaObjectList.get(position);
                TextView row_device_rssi = (TextView) row.findViewById(R.id.device_rssi);
                TextView row_device_name = (TextView) row.findViewById(R.id.device_name);
                TextView row_device_addr = (TextView) row.findViewById(R.id.device_address);
                TextView row_device_bonded = (TextView) row.findViewById(R.id.device_bonded);
                row_device_name.setText(telreViaObject.name);
                row_device_addr.setText(telreViaObject.adresse);
                // Every row shows the paired label, whatever the record holds.
                row_device_bonded.setText(getResources().getString(R.string.paired));

            return row;
        }

    }
}
