/*
 * Shows live ride data from a BLE device and writes its settings back, using a two-page pager with
 * a speedometer page and a settings page. The connection receiver mReceiver follows adapter state
 * and GATT connect and disconnect broadcasts. On connect it re-registers mGattUpdateReceiver and
 * requests service discovery; on disconnect it asks the shared BluetoothLeService to reconnect.
 * When services are found, the characteristics are looked up into a BlackPedProfile, notifications
 * are enabled, and the main block and then the settings block are read. Every read or notified
 * block is decoded into fields, converted to miles when SpeedUnit is 1, and pushed to both views.
 * UI callbacks encode button and slider states into small byte arrays and write them, and onPause
 * stores the last decoded values per device address in the local database.
 */
package telrevia.v1;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import telrevia.v1.ble.BluetoothLeService;
import telrevia.v1.sql.TelreVia_Database;
import telrevia.v1.sql.TelreVia_Object;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.UUID;

/**************************************************************************************************
 * Class
 *************************************************************************************************/

public class DeviceServicesActivity extends ViewPagerActivity
{
	/**********************************************************************************************
	 * Private Stuff
	 *********************************************************************************************/
	final Handler mHandler = new Handler();
	/**
	 * Mode byte of the settings block, shown through SettingsView.setMode; unlike the other
	 * decoded fields it is public.
	 */
	public int mode;
	private int maxSpeed;
	private int duration;
	private int averageSpeed;
	private int currentSpeed;
	private int totalDistance;
	private int distance;
	private int always;
	private int temporary;
	private byte[] receivedmainDataBuffer;
	private byte[] receivedsettingsDataBuffer;
	private int[] yamahaData;
	private int akku; // HUD Werte
	private int leistung; // HUD Werte
	private int reichweite; // HUD Werte
	private int rpm; // HUD Werte
	private int maxRPM;
	private int mittlereRPM;
	private int maxLeistung;
	private int mittlereLeistung;
	private int markiertesElementEBikeDisplay;
	private int total_distance_balance;
	private int tot_dist_balance_command;
	private int set_ebike_total_distance_to_chip;
	private int stufe;
	private int licht;
	private int telreViaReichweite; // HUD Werte
	private int AkkuProzentProKM;
	private int mittlereAkkuProzentProKM;

	// settings values
	private int mainData;
	private int settingsData;
	private int visibility;
	private int speedToDivide;
	private int divider;
	private int wheelSize;
	private String moduleName;
	private int pin;
	private int headlight;
	private int antiTheft;

	// Local BTLE
	private BluetoothDevice mBluetoothDevice = null;
	/**
	 * Shared service instance taken in onCreate; every write, connect and disconnect goes through
	 * it.
	 */
	private BluetoothLeService mBtLeService = null;
	/**
	 * Refreshed from the service in onViewInflated and on each connect broadcast, before service
	 * discovery is requested.
	 */
	private BluetoothGatt mBtGatt = null;
	// Local reference to the BlackPed profile

	private BlackPedProfile mBlackPedProfile;
	private boolean mServicesRdy = false;
	/**
	 * True while mGattUpdateReceiver is registered. onResume, onPause and the connect and
	 * disconnect branches keep it in step, so the receiver is not registered or unregistered twice
	 * by those paths.
	 */
	private boolean mIsReceiving = false;
	/**
	 * Guards the one-time registration of mReceiver in onCreate.
	 */
	private boolean mReceiverRegisteredFlag = false;

	Timer mytimers;

	private String deviceName;
	private String deviceAddress;

	private static final String TAG = DeviceServicesActivity.class
			.getSimpleName();

	private SpeedometerView mSpeedometerView;
	private SettingsView mSettingsView;

	public final int MODE_DIVIDE = 0;
	public final int MODE_FREEZE = 0;
	public final float DIVIDER_MIN_VALUE = 15.0F;
	public final int SPEED_TO_DIVIDE_MIN_VALUE = 1;

	/**********************************************************************************************
	 * Extras
	 *********************************************************************************************/
	public static final String EXTRA_DEVICE = "EXTRA_DEVICE";

	/**
	 * The pager layout and view id are assigned in the constructor, so they are already set when
	 * any lifecycle callback of the parent class runs.
	 */
	public DeviceServicesActivity() {
		// Pager layout used by ViewPagerActivity
		mResourceFragmentPager = R.layout.fragment_pager;
		mResourceIdPager = R.id.pager;
	}

	/**********************************************************************************************
	 * Activity Callbacks
	 *********************************************************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Initialize the progress bar
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		// The window feature is requested before super.onCreate, because Android requires window
		// features to be requested before content is added to the window.
		super.onCreate(savedInstanceState);
		// get the selected device
		final Intent intent = getIntent();
		// The device handed in by the caller; its name and address feed the action bar, the
		// reconnect request, the database row and the final disconnect.
		mBluetoothDevice = intent.getParcelableExtra(EXTRA_DEVICE);

		receivedmainDataBuffer = new byte[17];
		receivedsettingsDataBuffer = new byte[20];

		// The speedometer page is added first and the settings page second, which fixes their
		// order in the pager.
		mSpeedometerView = new SpeedometerView();
		mSectionsPagerAdapter
				.addSection(mSpeedometerView, getResources().getString(R.string.speedometer));
		mSettingsView = new SettingsView();
		mSectionsPagerAdapter.addSection(mSettingsView, getResources()
				.getString(R.string.settings));

		// connect to bluetooth service
		mBtLeService = BluetoothLeService.getInstance();

		getActionBar().setTitle(mBluetoothDevice.getName());
		getActionBar().setSubtitle(mBluetoothDevice.getAddress());

		// Show the Up button in the action bar.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// Keep screen on
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			// Register for system Bluetooth events
			mFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
			// Besides adapter state changes, mReceiver listens for the connection broadcasts of
			// the BLE service, identified by these action strings.
			mFilter.addAction("com.example.ti.ble.common.ACTION_GATT_CONNECTED");
			mFilter.addAction("com.example.ti.ble.common.ACTION_GATT_DISCONNECTED");

			// If registration throws, the receiver is unregistered and registered once more. Any
			// exception from that retry is swallowed by the outer catch and leaves the flag unset.
			try {
				if(!mReceiverRegisteredFlag){
					try {
						registerReceiver(mReceiver, mFilter);
						mReceiverRegisteredFlag = true;
					}catch (Exception e){
						unregisterReceiver(mReceiver);
						registerReceiver(mReceiver, mFilter);
						mReceiverRegisteredFlag = true;
					}
					
				}
			}catch (Exception e){
				
			}

			// Set speed unit from the stored preference
			     	SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
			     	// When the key is absent, getString returns the given default, which leads to
			     	// the else branch: it stores "kmh" and leaves SpeedUnit at 0. A stored "kmh"
			     	// gives 0, "mph" gives 1, and any other text leaves SpeedUnit unchanged.
			     	String speedUnit= settings.getString("SpeedUnit", "null");
			     	if(speedUnit != "null"){
			     		if(speedUnit.equals("kmh")){
			     			SpeedUnit=0;
			     		}else if(speedUnit.equals("mph")){
			     			SpeedUnit=1;
			     		}
			     	}else{
			     		SharedPreferences.Editor editor = settings.edit();
			     		editor.remove("SpeedUnit");
			     		editor.putString("SpeedUnit", "kmh");
			     		editor.commit();
			     	}
		
	}
	
	@Override
	protected void onResume(){
		// This registration pairs with the unregistration in onPause, so data broadcasts are
		// handled while the activity is in the foreground or after a connect broadcast registers
		// the receiver again.
		super.onResume();
		// Register the receiver
				// if not registered
				if (!mIsReceiving) {
					registerReceiver(mGattUpdateReceiver,
							makeGattUpdateIntentFilter());
					mIsReceiving = true;
				}
				
				// Cancel the disconnect request
				// in case of some service getting re-discovered
				mBtLeService.abortTimedDisconnect();
				

	}

	/**
	 * Called when a page view is inflated. Discovery is requested only when the service reports
	 * zero known services, so a connection whose services are already known is not rediscovered.
	 */
	void onViewInflated(View view) {
		// Set the activity title to the name of the device
		setTitle(mBluetoothDevice.getName());

		mBtGatt = mBtLeService.getBtGatt();
		if (!mServicesRdy && (mBtGatt != null)) {
			if (mBtLeService.getNumServices() == 0) {
				// discover services
				discoverServices();
			}
		}
	}
	
	/**
	 * The boolean result is ignored; the outcome arrives later as the services-discovered
	 * broadcast handled by mGattUpdateReceiver, with its status in the status extra.
	 */
	private void discoverServices() {
		if (mBtGatt.discoverServices()) {
		}
	}

	// IntentFilter for getting broadcast from background service
	private IntentFilter mFilter;

	// Background BLE Service broadcast receiver
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();

			// Every action is passed to both pages first so they can show the connection state,
			// including actions that no branch below handles.
			mSpeedometerView.setTextViewConnectionStatus(action);
			mSettingsView.setTextViewConnectionStatus(action);

			if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				// Any adapter state change, turning on as well as off, finishes this activity
				// together with the activities below it in the same task that share its affinity.
				finishAffinity();
			} else if ("com.example.ti.ble.common.ACTION_GATT_CONNECTED".equals(action)) {
				// onBackPressedFlag is inherited; clearing it here allows automatic reconnection
				// after a later disconnect.
				onBackPressedFlag = false;
				Log.i("DEVICESERVICACTIVITY", "GATT CONNECTED");
				// If registration throws, the receiver is unregistered and registered again;
				// mIsReceiving is set afterwards in either case.
				try{
					registerReceiver(mGattUpdateReceiver,
							makeGattUpdateIntentFilter());
				}catch (Exception e){
					unregisterReceiver(mGattUpdateReceiver);
					registerReceiver(mGattUpdateReceiver,
							makeGattUpdateIntentFilter());
				}
				mIsReceiving = true;
				
				mBtGatt = mBtLeService.getBtGatt();
				// Find the relevant services now
				if (!mServicesRdy && (mBtGatt != null)) {
					if (mBtLeService.getNumServices() == 0) {
						// discover services
						discoverServices();
					}
				}
			} else if ("com.example.ti.ble.common.ACTION_GATT_DISCONNECTED".equals(action)) {
				// reconnect unless the user is leaving
				if(!onBackPressedFlag){
					mBtLeService.connect(mBluetoothDevice.getAddress());					
				}
				mIsReceiving = false;
				Log.i("DEVICESERVICACTIVITY", "GATT DISCONNECTED");
				// Unregistration throws when the receiver is not registered, for example after
				// onPause has already removed it; the exception is ignored.
				try {
				unregisterReceiver(mGattUpdateReceiver);
				}catch (Exception e){
					
				}
			}
		}
	};
	
	/**********************************************************************************************
	 * Options Menu
	 *********************************************************************************************/
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true without inflating any items gives an empty options menu; only the Up
		// button is handled below.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The Up button behaves like the back key.
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**********************************************************************************************
	 * Device Services Callbacks
	 *********************************************************************************************/
	public void onBtnSendModuleName(byte[] moduleName) {
		// The caller's bytes are sent unchanged. This handler and every other write handler below
		// dereference mBlackPedProfile, which only exists after a successful service discovery.
		mBlackPedProfile.MODULE_NAME_CHAR.setValue(moduleName);
		mBtLeService.writeCharacteristic(mBlackPedProfile.MODULE_NAME_CHAR);

	}

	public void onModeChange(int mode) {
		// Any mode other than 0 is sent as 1.
		if (mode == 0) {
			mBlackPedProfile.MODE_CHAR.setValue(new byte[] { 0 });
		} else {
			mBlackPedProfile.MODE_CHAR.setValue(new byte[] { 1 });
		}
		mBtLeService.writeCharacteristic(mBlackPedProfile.MODE_CHAR);
	}

	public void onSeekBarWheelSize(int wheelsize) {
		// The cast keeps the low eight bits, so a wheel size of 200 goes out as byte -56; the
		// settings decoder adds 256 to negative values and reads it back as 200.
		mBlackPedProfile.DIAMETER_CHAR.setValue(new byte[] { (byte) wheelsize });
		mBtLeService.writeCharacteristic(mBlackPedProfile.DIAMETER_CHAR);
	}

	public void onSeekBarDivider(int divider) {
		// Only the low eight bits are sent. Values above 127 become negative bytes, and the
		// settings decoder reads divider back as a signed byte.
		mBlackPedProfile.DIVIDER_CHAR.setValue(new byte[] { (byte) divider });
		mBtLeService.writeCharacteristic(mBlackPedProfile.DIVIDER_CHAR);
	}

	public void onSeekBarSpeedToDivide(int speedtodivide) {
		// Zero or negative is replaced by SPEED_TO_DIVIDE_MIN_VALUE.
		if (speedtodivide > 0) {
			// Values above 127 wrap to negative bytes through the cast.
			mBlackPedProfile.SPEED_TO_DIVIDE_CHAR.setValue(new byte[] { (byte) speedtodivide });
		} else {
			mBlackPedProfile.SPEED_TO_DIVIDE_CHAR.setValue(new byte[] { SPEED_TO_DIVIDE_MIN_VALUE });
		}
		mBtLeService.writeCharacteristic(mBlackPedProfile.SPEED_TO_DIVIDE_CHAR);
	}

	public void onSeekBarVisibility(int visibility) {
		// Values up to 120 are sent as they are, including zero and negative ones; anything above
		// 120, such as 130, is replaced by 127.
		if (visibility <= 120) {
			mBlackPedProfile.VISIBILITY_CHAR.setValue(new byte[] { (byte) visibility });
		} else {
			mBlackPedProfile.VISIBILITY_CHAR.setValue(new byte[] { 127 });
		}
		mBtLeService.writeCharacteristic(mBlackPedProfile.VISIBILITY_CHAR);
	}

	public void onAntiTheftClick(String string) {
		// The button text names the current state. Text matching the off string sends 1 and text
		// matching the on string sends 0; text matching neither rewrites the last value set on the
		// characteristic.
		if (string.equals(getResources().getString(R.string.antitheftoff))) {
			mBlackPedProfile.ANTI_THEFT_CHAR.setValue(new byte[] { 1 });
		} else if (string.equals(getResources().getString(R.string.antithefton))) {
			mBlackPedProfile.ANTI_THEFT_CHAR.setValue(new byte[] { 0 });
		}
		mBtLeService.writeCharacteristic(mBlackPedProfile.ANTI_THEFT_CHAR);
	}

	public void onHeadlightActivationClick(String string) {
		// Same text-to-byte rule as the anti-theft button: the off text sends 1, the on text sends
		// 0, and any other text rewrites the last value.
		if (string.equals(getResources().getString(
				R.string.headlightactivationaus))) {
			mBlackPedProfile.HEADLIGHT_ACTIVATION_CHAR.setValue(new byte[] { 1 });
		} else if (string.equals(getResources().getString(
				R.string.headlightactivationon))) {
			mBlackPedProfile.HEADLIGHT_ACTIVATION_CHAR.setValue(new byte[] { 0 });
		}
		mBtLeService.writeCharacteristic(mBlackPedProfile.HEADLIGHT_ACTIVATION_CHAR);
	}

	public void onAverageSpeedLongClick() {
		// Long clicks write zero to the matching characteristic. Speeds are single bytes, while
		// distance, total distance and duration are four bytes, matching their widths in the main
		// data block.
		mBlackPedProfile.AVERAGE_SPEED_CHAR.setValue(new byte[] { 0 });
		mBtLeService.writeCharacteristic(mBlackPedProfile.AVERAGE_SPEED_CHAR);
	}

	public void onMaxSpeedLongClick() {
		mBlackPedProfile.MAX_SPEED_CHAR.setValue(new byte[] { 0 });
		mBtLeService.writeCharacteristic(mBlackPedProfile.MAX_SPEED_CHAR);
	}

	public void onDistanceLongClick() {
		mBlackPedProfile.DISTANCE_CHAR.setValue(new byte[] { 0, 0, 0, 0 });
		mBtLeService.writeCharacteristic(mBlackPedProfile.DISTANCE_CHAR);
	}

	public void onTotalDistanceLongClick() {
		mBlackPedProfile.TOTAL_DISTANCE_CHAR.setValue(new byte[] { 0, 0, 0, 0 });
		mBtLeService.writeCharacteristic(mBlackPedProfile.TOTAL_DISTANCE_CHAR);
	}

	public void onDurationLongClick() {
		mBlackPedProfile.DURATION_CHAR.setValue(new byte[] { 0, 0, 0, 0 });
		mBtLeService.writeCharacteristic(mBlackPedProfile.DURATION_CHAR);
	}

	public void onTemporaryClick(String btnText) {
		// Unlike the anti-theft button, any text other than the off string sends 0.
		if (btnText.equals(getResources().getString(R.string.temporaryoff))) {
			mBlackPedProfile.TEMPORARY_ON_CHAR.setValue(new byte[] { 1 });
		} else {
			mBlackPedProfile.TEMPORARY_ON_CHAR.setValue(new byte[] { 0 });
		}
		mBtLeService.writeCharacteristic(mBlackPedProfile.TEMPORARY_ON_CHAR);
	}

	public void onAlwaysClick(String btnText) {
		// Switching always on also sets the temporary flag to 1. In the else branch the temporary
		// characteristic keeps its last value, but it is still written again below.
		if (btnText.equals(getResources().getString(R.string.alwaysoff))) {
			mBlackPedProfile.ALWAYS_ON_CHAR.setValue(new byte[] { 1 });
			mBlackPedProfile.TEMPORARY_ON_CHAR.setValue(new byte[] { 1 });
		} else {
			mBlackPedProfile.ALWAYS_ON_CHAR.setValue(new byte[] { 0 });
		}
		mBtLeService.writeCharacteristic(mBlackPedProfile.ALWAYS_ON_CHAR);
		// The two writes are separated by 100 ms, and the sleep blocks the calling thread for that
		// time.
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
		}
		mBtLeService.writeCharacteristic(mBlackPedProfile.TEMPORARY_ON_CHAR);
	}

	public void onBtnSendPin(byte[] pincode) {
		// The PIN bytes are written as given; the settings block reports a PIN back as a four-byte
		// little-endian int.
		mBlackPedProfile.PASSWORD_CHAR.setValue(pincode);
		mBtLeService.writeCharacteristic(mBlackPedProfile.PASSWORD_CHAR);
	}

	public void onBalanceCommandClick(boolean status) {
		// true sends 1 and false sends 0.
		if (status == true) {
			mBlackPedProfile.TOT_DIST_BALANCE_COMMAND_CHAR
					.setValue(new byte[] { 1 });
		} else {
			mBlackPedProfile.TOT_DIST_BALANCE_COMMAND_CHAR
					.setValue(new byte[] { 0 });
		}
		mBtLeService
				.writeCharacteristic(mBlackPedProfile.TOT_DIST_BALANCE_COMMAND_CHAR);
	}

	public void onSpeedLongClick() {
		mBlackPedProfile.CURRENT_SPEED_CHAR.setValue(new byte[] { 0 });
		mBtLeService.writeCharacteristic(mBlackPedProfile.CURRENT_SPEED_CHAR);
	}

	public void onEbikeTotalDistanceSetToChipClick(
			boolean btnEbikeTotalDistanceSetToChipStatus) {
		// One-byte flag: 1 when the button state is true, 0 otherwise.
		byte arr[] = new byte[1];
		if (btnEbikeTotalDistanceSetToChipStatus == true) {
			arr[0] = 1;
		} else {
			arr[0] = 0;
		}
		mBlackPedProfile.EBIKE_TOTAL_DISTANCE_SET_TO_CHIP__CHAR
				.setValue(arr);
		mBtLeService
				.writeCharacteristic(mBlackPedProfile.EBIKE_TOTAL_DISTANCE_SET_TO_CHIP__CHAR);
	}

	public void onTuningActivationModeHighClick(boolean btnLighOnStatus, boolean btnModeHighStatus) {
		// Two switches are packed into one byte, light in bit 0 and high mode in bit 1: light on
		// with high off gives 1, and both on give 3. This shares HEADLIGHT_ACTIVATION_CHAR with
		// onHeadlightActivationClick, so the last write of either handler wins.
		byte arr[] = new byte[1];
		if (btnLighOnStatus == false && btnModeHighStatus == false) {
			arr[0] = 0;
		}else if (btnLighOnStatus == true && btnModeHighStatus == false) {
			arr[0] = 1;
		}else if (btnLighOnStatus == false && btnModeHighStatus == true) {
			arr[0] = 2;
		}else if (btnLighOnStatus == true && btnModeHighStatus == true) {
			arr[0] = 3;
		}
		mBlackPedProfile.HEADLIGHT_ACTIVATION_CHAR.setValue(arr);
		mBtLeService.writeCharacteristic(mBlackPedProfile.HEADLIGHT_ACTIVATION_CHAR);
	}
	

	/**********************************************************************************************
	 * Private Methods
	 *********************************************************************************************/
	private void Read_All_Char_AtStart(UUID uuidToRead) {
		// Notification is enabled on all three data characteristics at every call, then at most
		// one of them is read. The read result comes back as the data-read broadcast handled in
		// mGattUpdateReceiver.
		final BluetoothGatt gatt = mBtLeService.getBtGatt();
		gatt.setCharacteristicNotification(
				mBlackPedProfile.MAIN_DATA_CHAR, true);
		gatt.setCharacteristicNotification(
				mBlackPedProfile.SETTINGS_DATA_CHAR, true);
		gatt.setCharacteristicNotification(
				mBlackPedProfile.YAMAHA_DATA_CHAR, true);

		// MAIN_DATA_UUID starts the start-up chain, and its read result triggers a call for
		// SETTINGS_DATA_UUID. The shown callers pass only these two UUIDs, so the third block
		// arrives only by notification.
		if (uuidToRead.equals(mBlackPedProfile.MAIN_DATA_UUID))
			gatt.readCharacteristic(
					mBlackPedProfile.MAIN_DATA_CHAR);
		else if (uuidToRead.equals(mBlackPedProfile.SETTINGS_DATA_UUID))
			gatt.readCharacteristic(
					mBlackPedProfile.SETTINGS_DATA_CHAR);
		else if (uuidToRead.equals(mBlackPedProfile.YAMAHA_DATA_UUID))
			gatt.readCharacteristic(
					mBlackPedProfile.YAMAHA_DATA_CHAR);
	}

	private void saveCharacteristics(BluetoothGattService gattServices) {
		// A null service leaves every characteristic field unchanged. For a UUID the service does
		// not offer, getCharacteristic returns null and that field becomes null.
		if (gattServices != null) {
			mBlackPedProfile.ALWAYS_ON_CHAR = gattServices
					.getCharacteristic(mBlackPedProfile.ALWAYS_UUID);
			mBlackPedProfile.TEMPORARY_ON_CHAR = gattServices
					.getCharacteristic(mBlackPedProfile.TEMPORARY_UUID);
			mBlackPedProfile.DIAMETER_CHAR = gattServices
					.getCharacteristic(mBlackPedProfile.WHEEL_SIZE_UUID);
			mBlackPedProfile.MOTOR_CHAR = gattServices
					.getCharacteristic(mBlackPedProfile.MOTOR_UUID);
			mBlackPedProfile.DIVIDER_CHAR = gattServices
					.getCharacteristic(mBlackPedProfile.DIVIDER_UUID);
			mBlackPedProfile.SPEED_TO_DIVIDE_CHAR = gattServices
					.getCharacteristic(mBlackPedProfile.SPEED_TO_DIVIDE_UUID);
			mBlackPedProfile.AVERAGE_SPEED_CHAR = gattServices
					.getCharacteristic(mBlackPedProfile.AVERAGE_SPEED_UUID);
			mBlackPedProfile.MODULE_NAME_CHAR = gattServices
					.getCharacteristic(mBlackPedProfile.MODULE_NAME_UUID);
			mBlackPedProfile.VISIBILITY_CHAR = gattServices
					.getCharacteristic(mBlackPedProfile.VISIBILITY_UUID);
			mBlackPedProfile.CURRENT_SPEED_CHAR = gattServices
					.getCharacteristic(mBlackPedProfile.CURRENT_SPEED_UUID);
			mBlackPedProfile.MODE_CHAR = gattServices
					.getCharacteristic(mBlackPedProfile.MODE_UUID);
			mBlackPedProfile.ANTI_THEFT_CHAR = gattServices
					.getCharacteristic(mBlackPedProfile.ANTI_THEFT_UUID);
			mBlackPedProfile.TOTAL_DISTANCE_CHAR = gattServices
					.getCharacteristic(mBlackPedProfile.TOTAL_DISTANCE_UUID);
			mBlackPedProfile.DISTANCE_CHAR = gattServices
					.getCharacteristic(mBlackPedProfile.DISTANCE_UUID);
			mBlackPedProfile.MAX_SPEED_CHAR = gattServices
					.getCharacteristic(mBlackPedProfile.MAX_SPEED_UUID);
			mBlackPedProfile.PASSWORD_CHAR = gattServices
					.getCharacteristic(mBlackPedProfile.PIN_UUID);
			mBlackPedProfile.HEADLIGHT_ACTIVATION_CHAR = gattServices
					.getCharacteristic(mBlackPedProfile.HEADLIGHT_ACTIVATION_UUID);
			mBlackPedProfile.DURATION_CHAR = gattServices
					.getCharacteristic(mBlackPedProfile.DURATION_UUID);
			mBlackPedProfile.SETTINGS_DATA_CHAR = gattServices
					.getCharacteristic(mBlackPedProfile.SETTINGS_DATA_UUID);
			mBlackPedProfile.MAIN_DATA_CHAR = gattServices
					.getCharacteristic(mBlackPedProfile.MAIN_DATA_UUID);
			mBlackPedProfile.YAMAHA_DATA_CHAR = gattServices
					.getCharacteristic(mBlackPedProfile.YAMAHA_DATA_UUID);
			mBlackPedProfile.TOT_DIST_BALANCE_COMMAND_CHAR = gattServices
					.getCharacteristic(mBlackPedProfile.TOT_DIST_BALANCE_COMMAND_UUID);
			mBlackPedProfile.TOTAL_DISTANCE_BALANCE_CHAR = gattServices
					.getCharacteristic(mBlackPedProfile.TOTAL_DISTANCE_BALANCE_UUID);
			mBlackPedProfile.EBIKE_TOTAL_DISTANCE_SET_TO_CHIP__CHAR = gattServices
					.getCharacteristic(mBlackPedProfile.EBIKE_TOTAL_DISTANCE_SET_TO_CHIP__UUID);

		}
	}

	/**
	 * 0 selects kilometres and 1 miles. It is set from the preferences in onCreate and read on
	 * every decode, so displayed and stored values are already converted.
	 */
	public int SpeedUnit=0;
	/**
	 * Processes the received data and updates the UI
	 */
	private void processReceivedDataBuffer(UUID uuid, byte[] receivedDataBuffer) {
		/* MainData received */
		if (uuid.equals(mBlackPedProfile.MAIN_DATA_UUID)) {
			// If Speedunit is Km/h
			if(SpeedUnit == 0){ 
				// Main block layout, 17 bytes: max speed, four-byte duration, average speed,
				// current speed, four-byte total distance, four-byte distance, then the always and
				// temporary flags. Single-byte values are taken as signed bytes.
				maxSpeed = receivedDataBuffer[0];
				duration = getInt32FromBytes(new byte[] {
						receivedDataBuffer[1], receivedDataBuffer[2],
						receivedDataBuffer[3], receivedDataBuffer[4] });
				averageSpeed = receivedDataBuffer[5];
				currentSpeed = receivedDataBuffer[6];
				totalDistance = getInt32FromBytes(new byte[] {
						receivedDataBuffer[7], receivedDataBuffer[8],
						receivedDataBuffer[9], receivedDataBuffer[10] });
				distance = getInt32FromBytes(new byte[] { receivedDataBuffer[11],
						receivedDataBuffer[12], receivedDataBuffer[13],
						receivedDataBuffer[14] });
				always = receivedDataBuffer[15];
				temporary = receivedDataBuffer[16];
			}else{ //***********************if Speedunit is miles********************************************************
				// In miles each speed and distance is multiplied by 0.62137 and truncated; for
				// example, a max speed byte of 40 gives 24.85, stored as 24. Duration and the two
				// flags are not converted.
				maxSpeed = (int) (receivedDataBuffer[0]*0.62137);
				duration = getInt32FromBytes(new byte[] {
						receivedDataBuffer[1], receivedDataBuffer[2],
						receivedDataBuffer[3], receivedDataBuffer[4] });
				averageSpeed = (int) (receivedDataBuffer[5]*0.62137);
				currentSpeed = (int) (receivedDataBuffer[6]*0.62137);
				// The four-byte value is made a float before scaling, so a total of 10000 becomes
				// 6213.7 and is stored as 6213.
				totalDistance = (int) (((float) getInt32FromBytes(new byte[] {
						receivedDataBuffer[7], receivedDataBuffer[8],
						receivedDataBuffer[9], receivedDataBuffer[10] }))*0.62137);
				distance = (int) (((float) getInt32FromBytes(new byte[] { receivedDataBuffer[11],
						receivedDataBuffer[12], receivedDataBuffer[13],
						receivedDataBuffer[14] }))*0.62137);
				always = receivedDataBuffer[15];
				temporary = receivedDataBuffer[16];
			}
			// update UI: needs to be done "uuid.equals(...)"
			for (int x = 0; x < mBlackPedProfile.mainDataUUIDArray.length; x++) {
				// Each UUID in mainDataUUIDArray selects one view setter in
				// receivedDataToUserInterface, so a UUID missing from that array is not shown.
				receivedDataToUserInterface(mBlackPedProfile.mainDataUUIDArray[x]);
			}
		}

		/* SettingsData received */
		if (uuid.equals(mBlackPedProfile.SETTINGS_DATA_UUID)) {
			// If Speedunit is Km/h
			if(SpeedUnit == 0){ //************************if Speedunit is kmh*********************************************************
				// set received values
				if (receivedDataBuffer.length >= 20) {
					// Settings block layout, 20 bytes: mode, speed-to-divide, divider, wheel size,
					// nine name bytes (4 to 12), visibility, four-byte PIN (14 to 17), headlight
					// and anti-theft. A shorter block changes no field, yet the UI loop below
					// still pushes the previous values.
					mode = receivedDataBuffer[0];
					speedToDivide = receivedDataBuffer[1];
					divider = receivedDataBuffer[2];
					wheelSize = receivedDataBuffer[3];
					// Only wheel size is read as unsigned here: a byte of -56 becomes 200.
					if (wheelSize < 0) {
						wheelSize = wheelSize + 256;
					}
					// Each byte becomes one char, so the name always has nine chars; trailing
					// bytes are kept, not trimmed.
					moduleName = getStringFromCharArray(Arrays.copyOfRange(
							receivedDataBuffer, 4, 13));
					visibility = receivedDataBuffer[13];
					pin = getInt32FromBytes(Arrays.copyOfRange(
							receivedDataBuffer, 14, 18));
					headlight = receivedDataBuffer[18];
					antiTheft = receivedDataBuffer[19];
				}
			}else{//************************if Speedunit is miles*********************************************************
				// set received values
				if (receivedDataBuffer.length >= 20) {
					mode = receivedDataBuffer[0];
					// In miles only speed-to-divide is scaled; for example, 25 gives 15.53, stored
					// as 15. The divider is not converted.
					speedToDivide = (int) (receivedDataBuffer[1]*0.62137);
					divider = receivedDataBuffer[2];
					wheelSize = receivedDataBuffer[3];
					if (wheelSize < 0) {
						wheelSize = wheelSize + 256;
					}
					moduleName = getStringFromCharArray(Arrays.copyOfRange(
							receivedDataBuffer, 4, 13));
					visibility = receivedDataBuffer[13];
					pin = getInt32FromBytes(Arrays.copyOfRange(
							receivedDataBuffer, 14, 18));
					headlight = receivedDataBuffer[18];
					antiTheft = receivedDataBuffer[19];
				}
			}
			// update UI
			for (int x = 0; x < mBlackPedProfile.settingsDataUUIDArray.length; x++) {
				receivedDataToUserInterface(mBlackPedProfile.settingsDataUUIDArray[x]);
			}
		}

		/* Yamaha Data received */
		if (uuid.equals(mBlackPedProfile.YAMAHA_DATA_UUID)) {
			// Every byte is first turned into an unsigned value from 0 to 255, so all fields of
			// this block are unsigned, unlike the main block.
			int[] byte_array_to_int_array = new int[receivedDataBuffer.length];
			for (int index = 0; index < receivedDataBuffer.length; index++) {
				byte_array_to_int_array[index] = receivedDataBuffer[index];
				if (byte_array_to_int_array[index] < 0)
					byte_array_to_int_array[index] = byte_array_to_int_array[index] + 256;
			}
			// After either branch the sixteen values are packed into yamahaData in a fixed order.
			// The UI is updated only when none of the checked fields is above its limit: for
			// example, a stufe of 70 suppresses the update. Even then the fields keep the new
			// values, and onPause stores them.
			if(SpeedUnit == 0){//*******************************if Speedunit is kmh***************************************************
				// set received values
				akku = byte_array_to_int_array[0];
				leistung = byte_array_to_int_array[1];
				// Two-byte little-endian values are divided by 10 with integer division: bytes 232
				// and 3 give 232 + 3*256 = 1000, stored as 100. The block needs at least 19 bytes,
				// because index 18 is the last one read.
				reichweite = ((byte_array_to_int_array[2] + byte_array_to_int_array[3] * 256))/10;
				rpm = ((byte_array_to_int_array[4] + byte_array_to_int_array[5] * 256))/10;
				tot_dist_balance_command = byte_array_to_int_array[6]; // E-Bike
																		// readback/
																		// .setValue
				stufe = byte_array_to_int_array[7];
				licht = byte_array_to_int_array[8];
				// The balance distance is two bytes, without the division by 10.
				total_distance_balance = (byte_array_to_int_array[9] + byte_array_to_int_array[10] * 256);
				set_ebike_total_distance_to_chip = byte_array_to_int_array[11]; // E-Bike
																				// readback/
																				// .setValue
				maxRPM = byte_array_to_int_array[12];
				mittlereRPM = byte_array_to_int_array[13];
				maxLeistung = byte_array_to_int_array[14];
				mittlereLeistung = byte_array_to_int_array[15];
				AkkuProzentProKM = byte_array_to_int_array[16];
				mittlereAkkuProzentProKM = byte_array_to_int_array[17];
				telreViaReichweite = byte_array_to_int_array[18];
			}else{//************************************if Speedunit is miles***********************************************************
				// set received values
				akku = byte_array_to_int_array[0];
				leistung = byte_array_to_int_array[1];
				// The integer division by 10 happens before the scaling, so 1000 becomes
				// 100, then 62.137, truncated to 62.
				reichweite = (int) (((byte_array_to_int_array[2] + byte_array_to_int_array[3] * 256)/10)*0.62137);
				rpm = ((byte_array_to_int_array[4] + byte_array_to_int_array[5] * 256))/10;
				tot_dist_balance_command = byte_array_to_int_array[6]; // E-Bike
																		// readback/
																		// .setValue
				stufe = byte_array_to_int_array[7];
				licht = byte_array_to_int_array[8];
				// Here the two-byte value is scaled before truncation: 1000 gives 621.37, stored
				// as 621.
				total_distance_balance = (int) ((byte_array_to_int_array[9] + byte_array_to_int_array[10] * 256)*0.62137);
				set_ebike_total_distance_to_chip = byte_array_to_int_array[11];
				maxRPM = byte_array_to_int_array[12];
				mittlereRPM = byte_array_to_int_array[13];
				maxLeistung = byte_array_to_int_array[14];
				mittlereLeistung = byte_array_to_int_array[15];
				// AkkuProzentProKM, mittlereAkkuProzentProKM and telreViaReichweite are scaled as
				// well; 50 gives 31.07, stored as 31.
				AkkuProzentProKM = (int) (byte_array_to_int_array[16]*0.62137);
				mittlereAkkuProzentProKM = (int) (byte_array_to_int_array[17]*0.62137);
				telreViaReichweite = (int) (byte_array_to_int_array[18]*0.62137);
			}
			// update UI

			yamahaData = new int[] { akku, leistung, reichweite, rpm,
					tot_dist_balance_command, stufe, licht, total_distance_balance,
					set_ebike_total_distance_to_chip, maxRPM, mittlereRPM,
					maxLeistung, mittlereLeistung, AkkuProzentProKM,
					mittlereAkkuProzentProKM, telreViaReichweite };

			// implausible values are not shown
			if ((mittlereRPM > 200) || (maxRPM > 200) || (mittlereLeistung > 100)
					|| (akku > 100) || (leistung > 100) || (rpm > 200)
					|| (tot_dist_balance_command > 1) || (stufe > 66)
					|| (AkkuProzentProKM > 100) || (mittlereAkkuProzentProKM > 100)
					|| (maxLeistung > 100))
				;
			else
				receivedDataToUserInterface(mBlackPedProfile.YAMAHA_DATA_UUID);
		}
	}

	/**
	 * Combines four little-endian bytes into an int
	 */
	private int getInt32FromBytes(byte[] bytes) {
		// Little-endian, with each byte made unsigned first: bytes 16, 39, 0, 0 give 16 + 39*256 =
		// 10000. Only the first four entries are read, and an array with fewer than four throws an
		// index exception.
		int[] receivedDataBufferInt32Calculation = new int[4];
		for (int i = 0; i < 4; i++) {
			if (bytes[i] < 0)
				receivedDataBufferInt32Calculation[i] = bytes[i] + 256;
			else
				receivedDataBufferInt32Calculation[i] = bytes[i];
		}
		return receivedDataBufferInt32Calculation[0]
				+ (receivedDataBufferInt32Calculation[1] * 256)
				+ (receivedDataBufferInt32Calculation[2] * 65536)
				+ (receivedDataBufferInt32Calculation[3] * 16777216);
	}

	/**
	 * Each call is given one UUID, and every matching branch pushes the stored field to its view.
	 * The profile's UUID arrays therefore decide which setters run for a decoded block.
	 */
	private void receivedDataToUserInterface(UUID uuid) {
		// /** normal UI Stuff **/
		if (uuid.equals(mBlackPedProfile.ALWAYS_UUID)) {
			mSpeedometerView.setAlwaysButton(always);
		}

		if (uuid.equals(mBlackPedProfile.TEMPORARY_UUID)) {
			mSpeedometerView.setTemporaryButton(temporary);
		}
		if (uuid.equals(mBlackPedProfile.MAX_SPEED_UUID)) {
			mSpeedometerView.setMaxSpeed(maxSpeed);
		}
		if (uuid.equals(mBlackPedProfile.DURATION_UUID)) {
			mSpeedometerView.setDuration(duration);
		}
		if (uuid.equals(mBlackPedProfile.AVERAGE_SPEED_UUID)) {
			mSpeedometerView.setAverageSpeed(averageSpeed);
		}
		if (uuid.equals(mBlackPedProfile.CURRENT_SPEED_UUID)) {
			mSpeedometerView.setCurrentSpeed(currentSpeed);
		}
		if (uuid.equals(mBlackPedProfile.TOTAL_DISTANCE_UUID)) {
			mSpeedometerView.setTotalDistance(totalDistance);
		}
		if (uuid.equals(mBlackPedProfile.DISTANCE_UUID)) {
			mSpeedometerView.setDistance(distance);
		}
		if (uuid.equals(mBlackPedProfile.MODE_UUID)) {
			mSettingsView.setMode(mode);
		}
		if (uuid.equals(mBlackPedProfile.SPEED_TO_DIVIDE_UUID)) {
			mSettingsView.setSpeedToDivide(speedToDivide);
		}
		if (uuid.equals(mBlackPedProfile.DIVIDER_UUID)) {
			mSettingsView.setDivider(divider);
		}
		if (uuid.equals(mBlackPedProfile.WHEEL_SIZE_UUID)) {
			mSettingsView.setWheelSizeSlider(wheelSize);
		}
		if (uuid.equals(mBlackPedProfile.MODULE_NAME_UUID)) {
			mSettingsView.setModuleName(moduleName);
		}
		if (uuid.equals(mBlackPedProfile.VISIBILITY_UUID)) {
			mSettingsView.setVisibilitySlider(visibility);
		}
		if (uuid.equals(mBlackPedProfile.PIN_UUID)) {
			mSettingsView.setPin(pin);
		}
		if (uuid.equals(mBlackPedProfile.HEADLIGHT_ACTIVATION_UUID)) {
			// The headlight byte from the settings block drives the tuning buttons through a
			// single setter for both switches.
			mSettingsView.setTuningActivationButtons(headlight);
		}
		if (uuid.equals(mBlackPedProfile.ANTI_THEFT_UUID)) {
			mSettingsView.setAntiTheft(antiTheft);
		}

		// /** Yamaha receiving **/
		if (uuid.equals(mBlackPedProfile.YAMAHA_DATA_UUID)) {
			// Both pages receive the same array object.
			mSpeedometerView.setYamahaData(yamahaData);
			mSettingsView.setYamahaDataSettingsView(yamahaData);
			
		}

		// /** E-Bike receiving **/
		if (uuid.equals(mBlackPedProfile.EBIKE_TOTAL_DISTANCE_SET_TO_CHIP__UUID)) {
		}
	}

	/**
	 * Each byte is widened to a char one at a time. Bytes above 127 come through sign-extended
	 * rather than decoded by any charset.
	 */
	String getStringFromCharArray(byte[] charArray) {
		char[] charArrayHilf = new char[charArray.length];
		for (int i = 0; i < charArray.length; i++) {
			charArrayHilf[i] = (char) charArray[i];
		}
		return String.valueOf(charArrayHilf);
	}

	/**********************************************************************************************
	 * Messaging
	 *********************************************************************************************/
	// Filters for BluetoothLeService Intent's.
	private static IntentFilter makeGattUpdateIntentFilter() {
		// Rebuilt on each call. The four actions match the branches of mGattUpdateReceiver, where
		// the write branch does nothing.
		final IntentFilter fi = new IntentFilter();
		fi.addAction("com.example.ti.ble.common.ACTION_GATT_SERVICES_DISCOVERED");
		fi.addAction("com.example.ti.ble.common.ACTION_DATA_NOTIFY");
		fi.addAction("com.example.ti.ble.common.ACTION_DATA_WRITE");
		fi.addAction("com.example.ti.ble.common.ACTION_DATA_READ");
		return fi;
	}

	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		List<BluetoothGattCharacteristic> charList = new ArrayList<BluetoothGattCharacteristic>();
		// Last discovered service, kept between broadcasts.
		BluetoothGattService service;

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// Status received when services are discovered,
			// which has a value of 0 if the communication events
			// are successful.
			final int status = intent.getIntExtra(
					"com.example.ti.ble.common.EXTRA_STATUS",
					BluetoothGatt.GATT_SUCCESS);

			// A missing status extra counts as success, because GATT_SUCCESS is the default.
			if ("com.example.ti.ble.common.ACTION_GATT_SERVICES_DISCOVERED"
					.equals(action)) {
				if (status == BluetoothGatt.GATT_SUCCESS) {
					// A new profile is built on every successful discovery, and its characteristic
					// fields are then filled from the service. This is the only place
					// mBlackPedProfile is created, so both the write handlers and the decoders
					// depend on it.
					service = mBtLeService.getGattService(BlackPedGatt.PUMAPED_SERVICE_UUID);
					mBlackPedProfile = new BlackPedProfile(context, mBluetoothDevice,service,mBtLeService);
					
					saveCharacteristics(service);
					// Starts the start-up read chain with the main data block.
					Read_All_Char_AtStart(mBlackPedProfile.MAIN_DATA_UUID);
				} else {
					Toast.makeText(getApplication(), "Service discovery failed",
							Toast.LENGTH_LONG).show();
				}
			} else if ("com.example.ti.ble.common.ACTION_DATA_NOTIFY".equals(action)) {
				final byte[] value = intent
						.getByteArrayExtra("com.example.ti.ble.common.EXTRA_DATA");
				final String uuidStr = intent
						.getStringExtra("com.example.ti.ble.common.EXTRA_UUID");
				// An index exception from a notified block that is too short is swallowed, which
				// drops the rest of that block; fields assigned before the failing index keep
				// their new values.
				UUID uuid = UUID.fromString(uuidStr);
				try{
					processReceivedDataBuffer(uuid, value);
					
				}catch(java.lang.ArrayIndexOutOfBoundsException e){
					
				}
				
			} else if ("com.example.ti.ble.common.ACTION_DATA_WRITE".equals(action)) {
				
			} else if ("com.example.ti.ble.common.ACTION_DATA_READ".equals(action)) {
				final byte[] value = intent
						.getByteArrayExtra("com.example.ti.ble.common.EXTRA_DATA");
				final String uuidStr = intent
						.getStringExtra("com.example.ti.ble.common.EXTRA_UUID");

				UUID uuid = UUID.fromString(uuidStr);
				processReceivedDataBuffer(uuid, value);
				// Once the main block has been read, the settings block is read next; a settings
				// read starts nothing further.
				if (uuid.equals(mBlackPedProfile.MAIN_DATA_UUID))
					Read_All_Char_AtStart(mBlackPedProfile.SETTINGS_DATA_UUID);
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		Log.i("DEVICESERVICACTIVITY", "onPause");
		// Pairs with the registration in onResume and in the connect branch; the flag prevents a
		// second unregistration.
		if (mIsReceiving) {
			unregisterReceiver(mGattUpdateReceiver);
			mIsReceiving = false;
		}
		
		// Before the settings data has arrived there is nothing to store, so the saved row is kept
		if (moduleName == null)
			return;

		// Store the last received data in the database
			TelreVia_Database db = new TelreVia_Database(this);
				// Every decoded field is stored as a decimal string. lichtAn and modusHigh both
				// get the same packed headlight byte, and name repeats moduleName.
				TelreVia_Object mTelreViaObject = new TelreVia_Object();
				mTelreViaObject.maxGeschw = Integer.toString(maxSpeed);
				mTelreViaObject.duration = Integer.toString(duration);
				mTelreViaObject.mittlereGeschw = Integer.toString(averageSpeed);
				mTelreViaObject.stufe = Integer.toString(stufe);
				mTelreViaObject.rpm = Integer.toString(rpm);
				mTelreViaObject.mittlereProzProKM = Integer.toString(mittlereAkkuProzentProKM);
				mTelreViaObject.ProzProKM = Integer.toString(AkkuProzentProKM);
				mTelreViaObject.BReichw = Integer.toString(telreViaReichweite);
				mTelreViaObject.PWR = Integer.toString(leistung);
				mTelreViaObject.mittlereRPM = Integer.toString(mittlereRPM);
				mTelreViaObject.mittlerePWR = Integer.toString(mittlereLeistung);
				mTelreViaObject.MRPM = Integer.toString(maxRPM);
				mTelreViaObject.MPWR = Integer.toString(maxLeistung);
				mTelreViaObject.Akku = Integer.toString(akku);
				mTelreViaObject.Reichw = Integer.toString(reichweite);
				mTelreViaObject.strecke = Integer.toString(distance);
				mTelreViaObject.gesamtstreck = Integer.toString(totalDistance);
				mTelreViaObject.always = Integer.toString(always);
				mTelreViaObject.temporary = Integer.toString(temporary);
				mTelreViaObject.sichtbarkeit = Integer.toString(visibility);
				mTelreViaObject.radumfang = Integer.toString(wheelSize);
				mTelreViaObject.maxTuningSpeed = Integer.toString(divider);
				mTelreViaObject.moduleName = moduleName;
				mTelreViaObject.ausgleichskilometer = Integer
						.toString(total_distance_balance);
				mTelreViaObject.lichtAn = Integer.toString(headlight);
				mTelreViaObject.modusHigh = Integer.toString(headlight);
				mTelreViaObject.adresse = mBluetoothDevice.getAddress();
				mTelreViaObject.name = moduleName;
				List<TelreVia_Object> mTelreviaList = db.getAllBluePeds();
				boolean newDevice = true;
				// Every stored row with this address is deleted, and the new row is added once per
				// such match. When no row matches, the row is added once below.
				for (TelreVia_Object mTelreVia : mTelreviaList) {
					if(mTelreVia.adresse.equals(mTelreViaObject.adresse)){
						// Replace the stored entry of this device
						db.deleteTelreVia(mTelreVia);
						db.addTelreVia(mTelreViaObject);
						newDevice = false;
					}
				}
				
			if(newDevice){
				// Add the new device to the database
				db.addTelreVia(mTelreViaObject);
			}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Log.i("DEVICESERVICACTIVITY", "onStop");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregister receivers and disconnect
		Log.i("DEVICESERVICACTIVITY", "onDestroy");
		// mReceiver stays registered from onCreate until here.
		unregisterReceiver(mReceiver);
		
		// The GATT update receiver may already have been removed by onPause or by a disconnect
		// broadcast; the resulting IllegalArgumentException is ignored.
		try{
			if (mGattUpdateReceiver != null)
				unregisterReceiver(mGattUpdateReceiver);
		}catch (IllegalArgumentException e){
			
		}
		
		// The disconnect is requested after both receivers are gone, so its disconnect broadcast
		// is not handled here and triggers no reconnect.
		mBtLeService.disconnect(mBluetoothDevice.getAddress());
	}
	
}
