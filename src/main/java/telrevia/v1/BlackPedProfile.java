/*
 * Wraps one GATT service of a Bluetooth device and drives it through a BluetoothLeService
 * controller: configureService and deConfigureService switch notifications on dataC, enableService
 * and disableService write 0x01 or 0x00 to configC, and periodWasUpdated writes a period byte to
 * periodC. Each call hands its characteristic to the controller as it stands, logs a nonzero
 * result through printError, and then sets isConfigured or isEnabled whatever that result was.
 * onOffWasUpdated runs each pair in a fixed order, and a read of periodC feeds straight back into
 * a period write. onResume and onPause register and unregister an empty receiver against the
 * stored Context.
 */
package telrevia.v1;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import telrevia.v1.ble.BluetoothLeService;

import java.util.Map;
import java.util.UUID;

public class BlackPedProfile {

	private static final String TAG = "GenericBluetoothProfile";

	public static final UUID PUMAPED_SERVICE_UUID = UUID
			.fromString("F000FFF0-0452-4000-B000-00000000000");

	public static final UUID ALWAYS_UUID = UUID
			.fromString("F000FFF1-0452-4000-B000-00000000000");
	public static final UUID TEMPORARY_UUID = UUID
			.fromString("F000FFF2-0452-4000-B000-00000000000");

	public static final UUID WHEEL_SIZE_UUID = UUID
			.fromString("F000FFF3-0452-4000-B000-00000000000");
	public static final UUID MOTOR_UUID = UUID
			.fromString("F000FFF4-0452-4000-B000-00000000000");
	public static final UUID DIVIDER_UUID = UUID
			.fromString("F000FFF5-0452-4000-B000-00000000000");
	public static final UUID SPEED_TO_DIVIDE_UUID = UUID
			.fromString("F000FFF6-0452-4000-B000-00000000000");
	public static final UUID AVERAGE_SPEED_UUID = UUID
			.fromString("F000FFF7-0452-4000-B000-00000000000");
	public static final UUID MODULE_NAME_UUID = UUID
			.fromString("F000FFF8-0452-4000-B000-00000000000");
	public static final UUID VISIBILITY_UUID = UUID
			.fromString("F000FFF9-0452-4000-B000-00000000000");
	public static final UUID CURRENT_SPEED_UUID = UUID
			.fromString("F000FFFA-0452-4000-B000-00000000000");
	public static final UUID MODE_UUID = UUID
			.fromString("F000FFFB-0452-4000-B000-00000000000");
	public static final UUID ANTI_THEFT_UUID = UUID
			.fromString("F000FFFC-0452-4000-B000-00000000000");
	
	////////////////////////////// total distance ///////////////////
	public static final UUID TOTAL_DISTANCE_UUID = UUID.fromString("F000FFFD-0452-4000-B000-00000000000");	
	
	public static final UUID DISTANCE_UUID = UUID
			.fromString("F000FFFE-0452-4000-B000-00000000000");
	public static final UUID MAX_SPEED_UUID = UUID
			.fromString("F000FFFF-0452-4000-B000-00000000000");
	
	
	
	
	public static final UUID PIN_UUID = UUID
			.fromString("F000F0FF-0452-4000-B000-00000000000");
	public static final UUID HEADLIGHT_ACTIVATION_UUID = UUID
			.fromString("F000F1FF-0452-4000-B000-00000000000");
	public static final UUID DURATION_UUID = UUID
			.fromString("F000F2FF-0452-4000-B000-00000000000");

	
	public static final UUID MAIN_DATA_UUID = UUID
			.fromString("F000F3FF-0452-4000-B000-00000000000");
	
	public static final UUID SETTINGS_DATA_UUID = UUID
			.fromString("F000F4FF-0452-4000-B000-00000000000");

	/**
	 * These four UUIDs exist only in this class, not in BlackPedGatt.
	 */
	public static final UUID YAMAHA_DATA_UUID = UUID
			.fromString("F000F5FF-0452-4000-B000-00000000000");
	public static final UUID TOT_DIST_BALANCE_COMMAND_UUID = UUID
			.fromString("F000F6FF-0452-4000-B000-00000000000");
	public static final UUID TOTAL_DISTANCE_BALANCE_UUID = UUID
			.fromString("F000F7FF-0452-4000-B000-00000000000");	
	public static final UUID EBIKE_TOTAL_DISTANCE_SET_TO_CHIP__UUID = UUID
			.fromString("F000F8FF-0452-4000-B000-00000000000");	
	
	
	protected static final int GATT_TIMEOUT = 250;

	// for iteration
	public static final UUID[] mainDataUUIDArray= {MAX_SPEED_UUID, DURATION_UUID, AVERAGE_SPEED_UUID, CURRENT_SPEED_UUID, TOTAL_DISTANCE_UUID, DISTANCE_UUID, ALWAYS_UUID, TEMPORARY_UUID};
	/**
	 * Nine settings UUIDs. Neither array holds the service UUID, MOTOR_UUID, MAIN_DATA_UUID,
	 * SETTINGS_DATA_UUID or the four UUIDs above.
	 */
	public static final UUID[] settingsDataUUIDArray= {MODE_UUID, SPEED_TO_DIVIDE_UUID, DIVIDER_UUID, WHEEL_SIZE_UUID, MODULE_NAME_UUID, VISIBILITY_UUID, PIN_UUID, HEADLIGHT_ACTIVATION_UUID, ANTI_THEFT_UUID};
	
	// Characteristics of the device
	public BluetoothGattCharacteristic ALWAYS_ON_CHAR;
	/**
	 * Nothing in this class assigns these public handles, so each one stays null unless something
	 * outside the class sets it.
	 */
	public BluetoothGattCharacteristic ANTI_THEFT_CHAR;
	public BluetoothGattCharacteristic AVERAGE_SPEED_CHAR;
	public BluetoothGattCharacteristic CURRENT_SPEED_CHAR;
	public BluetoothGattCharacteristic DIAMETER_CHAR;
	public BluetoothGattCharacteristic DISTANCE_CHAR;
	public BluetoothGattCharacteristic DIVIDER_CHAR;
	public BluetoothGattCharacteristic DURATION_CHAR;
	public BluetoothGattCharacteristic EBIKE_TOTAL_DISTANCE_SET_TO_CHIP__CHAR;
	public BluetoothGattCharacteristic HEADLIGHT_ACTIVATION_CHAR;
	public BluetoothGattCharacteristic MAIN_DATA_CHAR;
	public BluetoothGattCharacteristic MAX_SPEED_CHAR;
	public BluetoothGattCharacteristic MODE_CHAR;
	public BluetoothGattCharacteristic MODULE_NAME_CHAR;
	public BluetoothGattCharacteristic MOTOR_CHAR;
	public BluetoothGattCharacteristic PASSWORD_CHAR;
	public BluetoothGattCharacteristic SETTINGS_DATA_CHAR;
	public BluetoothGattCharacteristic SPEED_TO_DIVIDE_CHAR;
	public BluetoothGattCharacteristic TEMPORARY_ON_CHAR;
	public BluetoothGattCharacteristic TOTAL_DISTANCE_BALANCE_CHAR;
	public BluetoothGattCharacteristic TOTAL_DISTANCE_CHAR;
	public BluetoothGattCharacteristic TOT_DIST_BALANCE_COMMAND_CHAR;
	public BluetoothGattCharacteristic VISIBILITY_CHAR;
	public BluetoothGattCharacteristic YAMAHA_DATA_CHAR;

	// The Bluetooth communication details
	protected BluetoothGattService mBTService;
	protected BluetoothDevice mBTDevice;

	/**
	 * dataC has its notifications switched, configC gets the on/off byte and periodC gets the
	 * period byte; the constructor sets all three to null and no other line here assigns them.
	 */
	protected BluetoothGattCharacteristic dataC, periodC, configC;
	protected BluetoothLeService mBTLeService;

	/**
	 * Both flags record the last call made, not whether the controller accepted it, because they
	 * are set after an error too.
	 */
	public boolean isEnabled;
	public boolean isConfigured;

	/**
	 * onReceive is empty and makeFilter adds no actions, so registering this receiver triggers no
	 * work.
	 */
	private final BroadcastReceiver guiReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
		}
	};


	/**
	 * Ensures onResume never registers twice and onPause never unregisters a receiver that is not
	 * registered, which Context.unregisterReceiver rejects with IllegalArgumentException.
	 */
	protected boolean isRegistered;
	protected Context context;

	// lifecycle
	
	public void onResume()
	{
		if (!isRegistered)
		{			
			context.registerReceiver(guiReceiver, makeFilter());
			isRegistered = true;
		}

	}

	public void onPause()
	{
		if (isRegistered)
		{
			context.unregisterReceiver(guiReceiver);
			isRegistered = false;
		}
	}



	//////// Administrative functions ////////////

	public BlackPedProfile(
			Context con, 
			BluetoothDevice device,
			BluetoothGattService service, 
			BluetoothLeService controller) 
	{
		// context must be non-null before onResume or onPause runs; controller also serves as the
		// Context for default shared preferences in isEnabledByPrefs.
		mBTDevice = device; 
		mBTService = service; 
		mBTLeService = controller;
		dataC = configC = periodC = null;

		context = con;
		isRegistered = false;

	}

	/**
	 * Returns false for every service, whatever it contains.
	 */
	public static boolean isCorrectService(BluetoothGattService service)
	{
		return false;
	}
	
	public boolean isDataC(BluetoothGattCharacteristic c)
	{
		// False while dataC is null; once dataC is set, c must be non-null because equals is
		// called on c.
		return dataC != null && c.equals(dataC);
	}

	
	
	
	

	
	/////////////////////////////////////////////////////

	/////// Property configuration methods ////////

	public void configureService() {
		int error = 0;

		// A null dataC reaches the controller unchecked; the failure is logged only when the
		// result is nonzero and dataC is non-null.
		error = mBTLeService.setCharacteristicNotification(dataC, true);
		if (error != 0) 
			if (dataC!=null) printError("Sensor notification enable failed: ", dataC, error); 
		
		isConfigured = true;
	}

	public void deConfigureService() {
		int error = 0;

		error = mBTLeService.setCharacteristicNotification(dataC, false);
		if (error != 0) 
			if (dataC!=null) printError("Sensor notification disable failed: ", dataC, error); 
		
		isConfigured = false;
	}

	public void enableService() {
		int error = 0;		
		// The config char controls if the profile should be enabled/disabled or have an extra parameter
		// 0 = off, 1 = on
		error = mBTLeService.writeCharacteristic(configC, (byte)0x01);
		if (error!=0) if (configC!=null) printError("Sensor enable failed: ", configC, error);
		
		isEnabled = true;
	}

	public void disableService() {
		int error = 0;
		// The config char controls if the profile should be enabled/disabled or have an extra parameter
		// 0 = off, 1 = on
		error = mBTLeService.writeCharacteristic(configC, (byte)0x00);
		if (error!=0) if (configC!=null) printError("Sensor disable failed: ", configC, error);
		
		isEnabled = false;
	}

	
	/**
	 * The write, update and firmware callbacks do nothing here; only a read of periodC leads to
	 * further work.
	 */
	public void didWriteValueForCharacteristic(BluetoothGattCharacteristic c) {
	}
	
	public void didReadValueForCharacteristic(BluetoothGattCharacteristic c) {
		if (periodC != null && c.equals(periodC)) {
			// Example: a first byte of 30 gives 300 ms, which passes the clamp and is written back
			// as 300/10 + 10 = 40. The byte is signed, so 0xC8 reads as -56, gives -560, and is
			// clamped to 100 ms. An empty value array throws ArrayIndexOutOfBoundsException.
			periodWasUpdated(c.getValue()[0] * 10);
		}
	
	}

	public void didUpdateValueForCharacteristic(BluetoothGattCharacteristic c) {

	}


	

	public void didUpdateFirmwareRevision(String fwRev) {
	}
	
	public String getIconPrefix() {
		// devName must not be null, since equals is called on it; only an exact, case-sensitive
		// match on the one literal gives a prefix, and any other name yields the empty string.
		String devName = mBTDevice.getName();		
		String prefix = "";		
		if (devName.equals("CC2650 SensorTag")) prefix = "sensortag2";		
		return prefix; 
	}

	//////// Properties ////////////
	
	// Get/Set preference methods

	public boolean isEnabledByPrefs(String prefName) {		
		boolean enabled = false;
		
		// Get a prefKey from the current properties prefName constant
		final String preferenceKeyString = "pref_" + prefName;
		
		// Get access to the preference map
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mBTLeService);
		
		// See if we find our pref key in the prefs map
		Boolean defaultValue = true; // Default return value
		// The key is "pref_" plus prefName, so "speed" gives "pref_speed", and a missing key
		// yields true. A value of another type stored under that key makes getBoolean throw
		// ClassCastException.
		enabled = prefs.getBoolean(preferenceKeyString, defaultValue);
		
		return enabled;
	}

	////////// Configuration

	public void periodWasUpdated(int period) 
	{	
		// clamp to 100-2450 ms
		if (period > 2450) period = 2450;
		if (period < 100) period = 100; // minimal 100ms !

		// Integer division applies here: 100 and 105 both give 20, and 2450 gives 255, which the
		// byte cast stores as 0xFF (-1 as a Java byte).
		byte p = (byte)((period/10) + 10);

		Log.d(TAG, "Period characteristic set to :" + period);
		// A null periodC is written unchecked; the failure is logged only when periodC is
		// non-null.
		int error = mBTLeService.writeCharacteristic(periodC,p);
		if (error != 0) if (periodC != null) printError("Sensor period failed: ", periodC, error);
	}

	/**
	 * Returns null, so callers must check for null before using the map.
	 */
	public Map<String, String> getMQTTMap() {
		return null;
	}


	public void onOffWasUpdated(boolean on) {
	
		Log.d(TAG, "Config characteristic set to :" + on);
		// On switches notifications on before configC gets 0x01; off switches them off before
		// configC gets 0x00.
		if (on) {
			configureService();
			enableService();
		}
		else {
			deConfigureService();			
			disableService();
		}
	}

	public void grayOutCell(boolean grayedOut) {

	}

	
	public void printError(String msg, BluetoothGattCharacteristic c, int error)
	{
		// Any exception while building the message, such as one from a null c, is caught and
		// printed, so logging never passes an error on to the caller.
		try
		{			
			Log.d(TAG, msg + c.getUuid().toString() +" Error: " + error);				
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}		
	}

	//////////////////////

	private static IntentFilter makeFilter() 
	{
		// Each call builds a fresh filter with no actions, and an IntentFilter without actions
		// matches no broadcast action.
		IntentFilter d = new IntentFilter();
		return d;
	}
	
	
	protected void calibrationButtonTouched() {}
	
}
