/*
 * Scans for Bluetooth LE devices that advertise the service UUID defined in BlackPedProfile, lists
 * them in the first pager section and connects to a tapped or remembered device through
 * BluetoothLeService. The scan view calls onScanViewReady, which sets up the adapter and receiver
 * and starts the first scan. Each scan result then adds or refreshes a list entry, and a
 * per-position timer greys the entry out. A tap, or a result whose address matches the saved one,
 * leads to onConnect. The broadcast receiver opens DeviceServicesActivity after a successful GATT
 * connect and rescans after a disconnect. mConnIndex, mScanning, mBluetoothDevice and
 * mDeviceInfoList are shared by all of these paths, and mBtAdapter stays null until
 * onScanViewReady has run.
 */
package telrevia.v1;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelUuid;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import telrevia.v1.ble.BleDeviceInfo;
import telrevia.v1.ble.BluetoothLeService;
import telrevia.v1.dialogs.EnableBluetoothDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Hosts two pager sections, the scan view and the saved device list, and drives scanning,
 * connecting and the status text shown in the scan view.
 */
public class MainActivity extends ViewPagerActivity {
    public static final int REQ_ENABLE_BT = 0;
    private static final int NO_DEVICE = -1;
    private static final int REQ_DEVICE_ACT = 1;
    private static MainActivity mThis = null;
    private static BluetoothManager mBluetoothManager = null;
    private static final int STATUS_DURATION = 5;
    private Set<BluetoothDevice> mBondedBluePeds;
    SharedPreferences prefs = null;
    private BluetoothAdapter mBtAdapter = null;
    private BluetoothDevice mBluetoothDevice = null;
    private BluetoothLeService mBluetoothLeService = null;
    /**
     * Entries are kept in arrival order, and their positions are the ones used by onDeviceClick,
     * mConnIndex and mListedDevicesTimer. The list is emptied at every scan start and whenever
     * Bluetooth is found to be off.
     */
    private List<BleDeviceInfo> mDeviceInfoList;
    private DeviceScanActivity mScanView;
    public String deviceAddress;
    public static final String PREFS_NAME = "MyPrefsFile";
    private DeviceList mDeviceList;


    private Intent mDeviceIntent;
    private IntentFilter mFilter;
    private MenuItem refreshItem;
    private boolean mBtAdapterEnabled = false;
    private boolean mBleSupported = true;
    private boolean mScanning = false;
    /**
     * Counts entries added since the last startScan. onConnect does nothing while it is zero.
     */
    private int mNumDevs = 0;
    /**
     * List position of the device being connected or connected, or NO_DEVICE when there is none.
     * It is reset by a disconnect broadcast, by the adapter turning on and by a connect timeout.
     */
    private int mConnIndex = NO_DEVICE;
    private String[] mDeviceFilter = null;
    /**
     * Keeps startDeviceActivity from launching the device screen twice. onResume clears it, so a
     * later connection can open the screen again.
     */
    private boolean deviceServiceActivityStarted = false;
    /**
     * Set once by onScanViewReady. Until then onResume does not scan and the first-time setup
     * block runs again.
     */
    private boolean mInitialised = false;
    /**
     * One grey-out timer per list position, indexed by that position.
     */
    Timer[]  mListedDevicesTimer = new Timer[20];
    final Handler mListeDevicesTimerHandler = new Handler();


    /**
     * The pager layout and pager id are set in the constructor, so they are in place before
     * onCreate runs.
     */
    public MainActivity() {
        mThis = this;
        mResourceFragmentPager = R.layout.fragment_pager;
        mResourceIdPager = R.id.pager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        //Initialize list for gathering the BLE-Sensors
        this.mDeviceInfoList = new ArrayList<>();

        // Initialize pager view
        mScanView = new DeviceScanActivity();
        // Section order sets the page order: the scan view first, then the device list.
        mSectionsPagerAdapter.addSection(mScanView, getResources().getString(R.string.find_blackpeds));
        mDeviceList = new DeviceList();
        mSectionsPagerAdapter.addSection(mDeviceList,getResources().getString(R.string.my_blackpeds));

        // The scan view reaches the service through BluetoothLeService.getInstance()
        startService(new Intent(this, BluetoothLeService.class));

        // Initialize intent filter

        mFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        mFilter.addAction("com.example.ti.ble.common.ACTION_GATT_CONNECTED");
        mFilter.addAction("com.example.ti.ble.common.ACTION_GATT_DISCONNECTED");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from the device screen allows a new connection to open it again.
        deviceServiceActivityStarted = false;
        // mBtAdapter is still null on the first resume, so nothing happens until onScanViewReady
        // has run.
        if (mBtAdapter != null) {
            if (!mBtAdapter.isEnabled()) {
                // Looking the dialog up by tag keeps repeated resumes from stacking a second
                // enable-Bluetooth dialog.
                Fragment prev = getFragmentManager().findFragmentByTag(EnableBluetoothDialog.TAG);
                if (prev == null) {
                    new EnableBluetoothDialog().show(getFragmentManager(), EnableBluetoothDialog.TAG);
                }
            } else if (mInitialised) {
                startScan();
                updateGuiState();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        try {

            // stopScan reaches mScanView and mBtAdapter, and either may be unset. Any exception is
            // swallowed so the pause goes on.
            stopScan();
            Log.d("MainActivity", "stopScan");
        } catch (Exception e) {
        }

        Log.d("MainActivity", "onPause");

        try {
            BluetoothLeScanner mBluetoothLeScanner = mBtAdapter.getBluetoothLeScanner();
            mBluetoothLeScanner.stopScan(mScanCallback);

        } catch (Exception e) {
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        try {
            BluetoothLeScanner mBluetoothLeScanner = mBtAdapter.getBluetoothLeScanner();
            mBluetoothLeScanner.stopScan(mScanCallback);
        } catch (Exception e) {
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stop BLE scan
        try {

            stopScan();
        } catch (Exception e) {
        }
        // Pending timers are cancelled so none of them posts a grey-out after the activity is
        // gone.
        cancelListedDevicesTimers();
        Log.d("MainActivity", "onDestroy");

        // Unregister broadcast listeners
        try {

            this.unregisterReceiver(mReceiver);

            BluetoothLeScanner mBluetoothLeScanner = mBtAdapter.getBluetoothLeScanner();
            mBluetoothLeScanner.stopScan(mScanCallback);

        } catch (Exception e) {
        }

        // Destroy BT Adapter
        mBtAdapter = null;
        Intent intent = new Intent(this, BluetoothLeService.class);
        // Stops the service that onCreate started.
        this.stopService(intent);
        File cache = getCacheDir();
        String path = cache.getPath();

        try {
            Runtime.getRuntime().exec("rm -rf " + path);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items return true. Anything else is passed to the superclass.
        boolean retValue = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.opt_unit:
                onUnit();
                break;
            case R.id.opt_about:
                onAbout();
                break;
            case R.id.opt_exit:
                Toast.makeText(this, "Exit...", Toast.LENGTH_SHORT).show();
                finish();
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }

        return retValue;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        optionsMenu = menu;
        getMenuInflater().inflate(R.menu.scan_activity_actions, menu);

        refreshItem = optionsMenu.findItem(R.id.opt_progress);
        // Replaces the progress item's view with the progress frame layout, giving it an
        // indeterminate spinner.
        refreshItem.setActionView(R.layout.frame_progress);

        return super.onCreateOptionsMenu(menu);
    }

    private void onUnit() {
        Dialog unitDialog = new UnitDialog(this);
        unitDialog.show();
    }


    private void onAbout() {
        Dialog aboutDialog = new AboutDialog(this);
        aboutDialog.show();
    }

    //
    // Callback when GUI is initialised and ready
    //

    void onScanViewReady(View view) {

        if(prefs.getBoolean("firstrun", true)){



        }

        // Initialise BLE if not done already
        if (!mInitialised) {
            // First call only. The service instance is fetched through its static getter, so the
            // service started in onCreate must already be running.
            mBluetoothLeService = BluetoothLeService.getInstance();
            mBluetoothManager= BluetoothLeService.getBtManager();
            mBtAdapter = mBluetoothManager.getAdapter();

            // Registered once here and unregistered in onDestroy.
            this.registerReceiver(mReceiver, mFilter);
            mBtAdapterEnabled = mBtAdapter.isEnabled();

            if (!mBtAdapterEnabled) {

                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // The user's answer arrives in onActivityResult under REQ_ENABLE_BT. The scan
                // below still runs, and with Bluetooth off scanLeDevice reports not scanning, so
                // startScan shows the discovery-failed error.
                startActivityForResult(intent, REQ_ENABLE_BT);
            }

            mBondedBluePeds = mBtAdapter.getBondedDevices();

            mInitialised = true;


        } else {
            // Later calls only refresh the list view before the rescan.
            mScanView.notifyDataSetChanged();

        }
        // Perform any initial BLE scan
        startScan();
        updateGuiState();
    }

    /**
     * Acts on mBluetoothDevice, which must already be set. The GATT connection state chooses the
     * step: connected leads to a disconnect with any exception ignored, disconnected leads to a
     * connect by address, and connecting or disconnecting shows the busy error. For example, a tap
     * while the state is STATE_CONNECTING reaches the default branch.
     */
    void onConnect() {
        if (mNumDevs > 0) {
            int connState = mBluetoothManager.getConnectionState(mBluetoothDevice, BluetoothGatt.GATT);

            switch (connState) {
                case BluetoothGatt.STATE_CONNECTED:

                    try {
                        mBluetoothLeService.disconnect(null);
                    } catch (Exception e) {

                    }
                    break;

                case BluetoothGatt.STATE_DISCONNECTED:
                    boolean rc = mBluetoothLeService.connect(mBluetoothDevice.getAddress());

                    if (!rc)
                        setError(getResources().getString(R.string.connect_failed));
                    break;

                default:
                    setError(getResources().getString(R.string.device_busy));
                    break;
            }
        }
    }

    //
    // BLE functionality
    //

    //Start scanning with filter

    private void startScan() {

        if (mBleSupported) {
            // The count, list and grey-out timers are reset so every scan starts from an empty list.
            mNumDevs = 0;
            mDeviceInfoList.clear();
            cancelListedDevicesTimers();
            mScanView.notifyDataSetChanged();
            scanLeDevice(true);
            // The GUI gets the scanning flag as scanLeDevice left it, which is false when no
            // scanner was available.
            mScanView.updateGui((mScanning));

            if (!mScanning) {
                setError(getResources().getString(R.string.device_discovery_failed));
                setBusy(false);
            }
        } else {
            setError(getResources().getString(R.string.dialog_error_no_ble));
        }
    }

    private void stopScan() {
        // The flag is cleared first, so the GUI and updateGuiState see "not scanning" even if the
        // stop below throws.
        mScanning = false;

        mScanView.updateGui(false);

        scanLeDevice(false);
    }

    private void startDeviceActivity() {
        if (!deviceServiceActivityStarted) {
            deviceServiceActivityStarted = true;

            // Start service discovery
            mDeviceIntent = new Intent(this, DeviceServicesActivity.class);

            // The device travels as a Parcelable extra. Because the request code is
            // REQ_DEVICE_ACT, onActivityResult disconnects when that screen returns.
            mDeviceIntent.putExtra("EXTRA_DEVICE", mBluetoothDevice);

            startActivityForResult(mDeviceIntent, REQ_DEVICE_ACT);
        }
    }

    private void stopDeviceActivity() {
        // Finishes the activity that was started with REQ_DEVICE_ACT.
        finishActivity(REQ_DEVICE_ACT);
    }

    public void onDeviceClick(int pos) {
        // Greyed-out entries are devices not seen for 5 seconds, and taps on them are ignored.
        if (!mDeviceInfoList.get(pos).getGreyOut()) {

            // Scanning is stopped before a connection attempt.
            if (mScanning) {
                stopScan();

            }

            setBusy(true);

            // NO_DEVICE means no connection is in progress. The first tap connects, and a tap
            // while a connection is active disconnects the connected device instead.
            if (mConnIndex == NO_DEVICE) {
                mBluetoothDevice = mDeviceInfoList.get(pos).getBluetoothDevice();
                mScanView.setStatus(getResources().getString(R.string.connecting));
                mConnIndex = pos;

                // The address is stored under the key "DeviceAdress", spelled as written, and
                // onScanResult compares every result against it. commit writes synchronously
                // before the connect starts.
                SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.remove("DeviceAdress");
                editor.putString("DeviceAdress", mBluetoothDevice.getAddress());
                editor.commit();
                onConnect();

            } else {
                mScanView.setStatus(getResources().getString(R.string.disconnecting));


                if (mConnIndex != NO_DEVICE) {

                    mBluetoothLeService.disconnect(mBluetoothDevice.getAddress());
                }
            }
        }

    }

    public void onScanTimeout() {
        // The stop is posted to the UI thread because the scan view's GUI is updated inside
        // stopScan.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stopScan();
            }
        });
    }

    public void onConnectTimeout() {
        // Only the error text is posted to the UI thread. The disconnect and the index reset run
        // on the calling thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setError("Connection timed out");
            }
        });

        if (mConnIndex != NO_DEVICE) {
            mBluetoothLeService.disconnect(mBluetoothDevice.getAddress());
            mConnIndex = NO_DEVICE;
        }

    }

    //
    // GUI methods
    //

    public void updateGuiState() {
        // Status text changes only while scanning. Example: scanning, no connection and 3 devices
        // found gives "3 " followed by the blackpedsfound string. With Bluetooth off the list is
        // cleared instead.
        final boolean mBtEnabled = mBtAdapter.isEnabled();

        if (mBtEnabled) {
            if (mScanning) {
                if (mConnIndex != NO_DEVICE) {

                    String txt = mBluetoothDevice.getName() + " " + getResources().getString(R.string.connected);
                    mScanView.setStatus(txt);
                } else {
                    mScanView.setStatus(mNumDevs + " " + getResources().getString(R.string.blackpedsfound));
                }
            }
        } else {
            mDeviceInfoList.clear();
            mScanView.notifyDataSetChanged();
        }
    }

    //
    // GUI notification methods
    //

    private void setBusy(boolean f) {
        mScanView.setBusy(f);
    }

    void setError(String txt) {
        mScanView.setError(txt);
    }


    //
    // Devicelist methods
    //

    private BleDeviceInfo createDeviceInfo(BluetoothDevice device,
                                           int rssi) {
        // Pairs the device with the signal strength from its first result.
        return new BleDeviceInfo(device, rssi);
    }

    private void addDevice(BleDeviceInfo device) {
        // The count and the list grow together, so mNumDevs equals the list size until the next
        // startScan. Example: the first device gives "1 " plus the singular blackpedfound text,
        // and the second gives "2 " plus blackpedsfound.
        mNumDevs++;
        mDeviceInfoList.add(device);
        mScanView.notifyDataSetChanged();

        if (mNumDevs > 1) {
            mScanView.setStatus(mNumDevs + " " + getResources().getString(R.string.blackpedsfound));
        } else {
            mScanView.setStatus(mNumDevs + " " + getResources().getString(R.string.blackpedfound));
        }
    }

    private boolean deviceInfoExists(String address) {
        // Entries are matched by address string, so a new BluetoothDevice object from a later
        // result still finds the existing entry.
        for (int i = 0; i < mDeviceInfoList.size(); ++i) {
            if (mDeviceInfoList.get(i).getBluetoothDevice().getAddress().equals(address)) {
                return true;
            }
        }
        return false;
    }

    private BleDeviceInfo findDeviceInfo(BluetoothDevice device) {
        // Returns the first entry with the same address, or null. The scan callback calls it only
        // after deviceInfoExists has returned true.
        for (int i = 0; i < mDeviceInfoList.size(); ++i) {
            if (mDeviceInfoList.get(i).getBluetoothDevice().getAddress().equals(device.getAddress())) {
                return mDeviceInfoList.get(i);
            }
        }
        return null;
    }

    private int findDevicePosition(BleDeviceInfo device) {
        for (int i = 0; i < mDeviceInfoList.size(); ++i) {
            if (mDeviceInfoList.get(i).getBluetoothDevice().equals(device)) {
                return i;
            }
        }
        // The returned position also indexes mListedDevicesTimer, and it is -1 when nothing
        // matches.
        return mDeviceInfoList.indexOf(device);
    }

    /**
     * Returns mScanning as it stands after the call, so a caller can tell whether a scan actually
     * began.
     */
    private boolean scanLeDevice(final boolean enable) {

        if (enable) {
            mScanning = true;

            BluetoothLeScanner mBluetoothLeScanner = mBtAdapter.getBluetoothLeScanner();

            List<ScanFilter> mScanFilterList = new ArrayList<>();

            ParcelUuid mTelreViaProfileParcelUUID = new ParcelUuid(BlackPedProfile.PUMAPED_SERVICE_UUID);
            // Only advertisements that carry this service UUID reach mScanCallback.
            ScanFilter mBlackPedProfileFilter = new ScanFilter.Builder().setServiceUuid(mTelreViaProfileParcelUUID).build();
            mScanFilterList.add(mBlackPedProfileFilter);

            // Low-latency mode scans continuously, so new devices show up quickly.
            ScanSettings mScanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
            // getBluetoothLeScanner returns null while Bluetooth is off. In that case no scan is
            // started and the state is not scanning.
            if (mBluetoothLeScanner != null) {

                mBluetoothLeScanner.startScan(mScanFilterList, mScanSettings, mScanCallback);
            } else {
                mScanning = false;
            }
        } else {
            mScanning = false;
            BluetoothLeScanner mBluetoothLeScanner = mBtAdapter.getBluetoothLeScanner();
            mBluetoothLeScanner.stopScan(mScanCallback);
        }

        return mScanning;
    }

    // Device scan callback.
    private ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, final ScanResult result) {

            // The preferences are read on every result. The default value is the literal text
            // "null", which does not match a device address.
            SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
            deviceAddress = settings.getString("DeviceAdress", "null");

            // This auto-connects to the last device the user tapped. Once it is listed, the scan
            // stops as for a tap, so no later result from that address calls onConnect again.
            if (result.getDevice().getAddress().equals(deviceAddress)) {
                mBluetoothDevice = result.getDevice();

                mScanView.setStatus(getResources().getString(R.string.connecting));
                // The remembered device is added to the list only later, inside the posted
                // runnable. So if it is the first result of a scan, mNumDevs is still 0, and
                // onConnect does nothing until a later result arrives.
                if (mNumDevs > 0 && mScanning)
                    stopScan();
                onConnect();

            }

            // All list changes happen on the UI thread, because the list view reads this list.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (!deviceInfoExists(result.getDevice().getAddress())) {
                        BleDeviceInfo deviceInfo = createDeviceInfo(result.getDevice(), result.getRssi());
                        addDevice(deviceInfo);
                    } else {
                        BleDeviceInfo deviceInfo = findDeviceInfo(result.getDevice());
                        // Update RSSI value

                        deviceInfo.updateRssi(result.getRssi());
                        // A fresh result clears any grey-out and updates the entry's RSSI.
                        deviceInfo.setGreyOut(false);
                        final int deviceInfoPositionInList = findDevicePosition(deviceInfo);

                        try {

                            // Cancels the previous timer for this position. The first time, the
                            // slot is empty and the exception is swallowed.
                            mListedDevicesTimer[deviceInfoPositionInList].cancel();
                        } catch (Exception e) {
                        }

                        // Grey the device out if it is not seen again within 5 seconds
                        try {

                            mListedDevicesTimer[deviceInfoPositionInList] = new Timer();
                            mListedDevicesTimer[deviceInfoPositionInList].schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    // Runs on the Timer's own thread. removeDeviceFromList posts
                                    // to the UI thread and only greys the entry out, without
                                    // removing it.
                                    removeDeviceFromList(deviceInfoPositionInList);
                                }
                            }, 5 * 1000);

                        } catch (Exception e) {
                        }
                        mScanView.notifyDataSetChanged();
                    }
                }


            });

        }

        @Override
        public void onScanFailed(int errorCode) {

        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
        }

    };

    final Runnable myRunnable = new Runnable() {

        @Override
        public void run() {

        }
    };

    private void cancelListedDevicesTimers() {
        // Cancelled timers stay in their slots. Timer.cancel can be called again without effect,
        // and the scan callback replaces each slot with a new Timer.
        for (Timer timer : mListedDevicesTimer) {
            if (timer != null)
                timer.cancel();
        }
    }

    private void removeDeviceFromList(final int position) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {

                    // The position may no longer exist if the list was cleared by a new scan or by
                    // Bluetooth turning off. The resulting IndexOutOfBoundsException is ignored.
                    if (mDeviceInfoList.get(position) != null) {
                        mDeviceInfoList.get(position).setGreyOut(true);
                    }
                } catch (IndexOutOfBoundsException e) {

                }
                mScanView.notifyDataSetChanged();
            }
        });
    }

    //
    // Other methods
    //

    List<BleDeviceInfo> getDeviceInfoList() {
        // Returns the field itself, so the scan view reads this same list and sees each change
        // after notifyDataSetChanged.
        return mDeviceInfoList;
    }
    //
    // Broadcast receiver
    //

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                Log.i("MAINACITITY", "CONNECTION CHANGED");
                // The adapter is queried directly, not through the intent's extras. STATE_ON drops
                // any connection index, and STATE_OFF closes the whole task. updateGuiState still
                // runs afterwards in both cases.
                switch (mBtAdapter.getState()) {
                    case BluetoothAdapter.STATE_ON:
                        mConnIndex = NO_DEVICE;
                        break;
                    case BluetoothAdapter.STATE_OFF:

                        Toast.makeText(context, R.string.app_closing, Toast.LENGTH_LONG).show();
                        finishAffinity();

                        break;
                    default:
                        break;
                }
                updateGuiState();
            } else if ("com.example.ti.ble.common.ACTION_GATT_CONNECTED".equals(action)) {
                Log.i("MAINACITITY", "GATT CONNECTED");
                int status = intent.getIntExtra("com.example.ti.ble.common.EXTRA_STATUS",
                        BluetoothGatt.GATT_FAILURE);

                // A successful connection opens the device screen. Otherwise the status code is
                // appended to the error text.
                if (status == BluetoothGatt.GATT_SUCCESS) {

                    setBusy(false);
                    startDeviceActivity();

                } else {
                    setError(getResources().getString(R.string.connect_failed_status) + " " + status);
                }

            } else if ("com.example.ti.ble.common.ACTION_GATT_DISCONNECTED".equals(action)) {
                Log.i("MAINACITITY", "DISCONNECTED");
                int status = intent.getIntExtra("com.example.ti.ble.common.EXTRA_STATUS",
                        BluetoothGatt.GATT_FAILURE);

                // Both outcomes start a new scan. A failure status is turned into text through the
                // HCIDefines table. After either branch the connection index is reset and the
                // service is closed.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    setBusy(false);

                    mScanView.setStatus(mBluetoothDevice.getName() + " " + getResources().getString(R.string.disconnected), STATUS_DURATION);

                    startScan();
                } else {
                    setError(getResources().getString(R.string.disconnect_status) + " " + HCIDefines.hciErrorCodeStrings.get(status));
                    startScan();
                }
                mConnIndex = NO_DEVICE;
                mBluetoothLeService.close();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQ_ENABLE_BT:  // Bluetooth enabling finished

                // Refusing to turn Bluetooth on closes every activity in the task.
                if (resultCode != Activity.RESULT_OK) {
                    Toast.makeText(this, R.string.dialog_enable_bluetooth, Toast.LENGTH_SHORT).show();
                    finishAffinity();
                }
                break;
            case REQ_DEVICE_ACT:
                // Returning from the device screen disconnects any held connection. The disconnect
                // broadcast that follows then restarts the scan.
                if (mConnIndex != NO_DEVICE) {
                    mBluetoothLeService.disconnect(mBluetoothDevice.getAddress());
                }
                break;
            default:
                // Any other request code only shows a toast.
                CustomToast.middleBottom(this, "Unknown request code: " + requestCode);
                break;
        }
    }
}
