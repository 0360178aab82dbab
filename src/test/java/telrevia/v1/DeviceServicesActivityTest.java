/*
 * Tests DeviceServicesActivity against a simulated module. setUp connects BluetoothLeService to a
 * named device and builds a primary service that has one characteristic for each public UUID of
 * BlackPedProfile, with the main and settings data preloaded. Each test calls open, which starts
 * the activity and lets it discover that service. The tests then read the tab views, trigger
 * notifications or controls, and check the bytes written back and the rows stored in
 * TelreVia_Database.
 */
package telrevia.v1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import telrevia.v1.ble.BluetoothLeService;
import telrevia.v1.sql.TelreVia_Database;
import telrevia.v1.sql.TelreVia_Object;

import java.lang.reflect.Field;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class DeviceServicesActivityTest {
	private static final String ADDRESS = "AA:BB:CC:DD:EE:01";
	/** max speed 43, 135 min, average 26, speed 30, total 40096000, distance 325600, always on, temporary off */
	private static final byte[] MAIN_DATA = { 43, (byte) 135, 0, 0, 0, 26, 30, 0x00, (byte) 0xD0, 0x63, 0x02,
			(byte) 0xE0, (byte) 0xF7, 0x04, 0x00, 1, 0 };
	/** divide mode, speed 20, divider 25, wheel 217, name, visibility 60, PIN 123456, light on, anti-theft off */
	private static final byte[] SETTINGS_DATA = { 0, 20, 25, (byte) 217, 'M', 'o', 'd', 'u', 'l', 'e', '1', '2', '3',
			60, 0x40, (byte) 0xE2, 0x01, 0x00, 1, 0 };

	/**
	 * Rebuilt for each test, so values written in one test never reach another.
	 */
	private BluetoothGattService module;
	private BluetoothGatt gatt;
	private ActivityController<DeviceServicesActivity> controller;
	private DeviceServicesActivity activity;

	@Before
	public void setUp() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		BluetoothLeService service = Robolectric.buildService(BluetoothLeService.class).create().get();
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
		shadowOf(device).setName("Module");
		service.connect(ADDRESS);
		gatt = service.getBtGatt();

		// The service UUID comes from BlackPedGatt, while every other public UUID field of
		// BlackPedProfile becomes a characteristic; the field named PUMAPED_SERVICE_UUID is
		// skipped so the service is not listed among its own characteristics.
		module = new BluetoothGattService(BlackPedGatt.PUMAPED_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		for (Field field : BlackPedProfile.class.getFields()) {
			if (field.getType() == UUID.class && !field.getName().equals("PUMAPED_SERVICE_UUID")) {
				try {
					// Each characteristic can be read, written and notified, so the activity's
					// reads, writes and notification requests all find what they need.
					module.addCharacteristic(new BluetoothGattCharacteristic((UUID) field.get(null),
							BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
									| BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0));
				} catch (IllegalAccessException e) {
					// Only public fields are visited, so this access error is not expected; it is
					// raised as a test failure instead of being swallowed.
					throw new AssertionError(e);
				}
			}
		}
		characteristic(BlackPedProfile.MAIN_DATA_UUID).setValue(MAIN_DATA);
		characteristic(BlackPedProfile.SETTINGS_DATA_UUID).setValue(SETTINGS_DATA);
		// Made discoverable only now, after the values are set, so discovery in open finds them
		// filled.
		shadowOf(gatt).addDiscoverableService(module);
	}

	private BluetoothGattCharacteristic characteristic(UUID uuid) {
		// Returns null for a UUID that setUp did not add.
		return module.getCharacteristic(uuid);
	}

	private void open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceServicesActivity.class)
				.putExtra(DeviceServicesActivity.EXTRA_DEVICE, gatt.getDevice());
		controller = Robolectric.buildActivity(DeviceServicesActivity.class, intent).setup();
		activity = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int page, int id) {
		return AppStart.text(AppStart.page(activity, page), id);
	}

	private View view(int page, int id) {
		return AppStart.page(activity, page).findViewById(id);
	}

	/** The characteristic and bytes of the last write that the module answered. */
	private void assertWritten(UUID uuid, int... values) {
		// Values are ints, so bytes such as 0xE2 or 217 can be written plainly; the cast keeps the
		// low 8 bits, giving -30 and -39.
		byte[] bytes = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			bytes[i] = (byte) values[i];
		}
		assertArrayEquals(bytes, shadowOf(gatt).getLatestWrittenBytes());
		assertArrayEquals(bytes, characteristic(uuid).getValue());
	}

	@Test
	public void showsDecodedMainAndSettingsDataAndNotifications() {
		open();
		assertEquals("43", text(0, R.id.textViewMaxSpeedValue));
		assertEquals("2 h 15 m", text(0, R.id.textViewTime));
		assertEquals("3.256", text(0, R.id.textViewDistanceValue));
		assertEquals("Always: on", text(0, R.id.buttonAlwaysON));
		assertEquals("Wheel size 217cm | 27.1\"", text(1, R.id.textViewRaddurchmesser));
		assertEquals("Max: 25 km/h", text(1, R.id.textViewDivider));
		assertEquals("Module123", text(1, R.id.editTextModuleName));
		assertEquals("123456", text(1, R.id.editTextPassword));
		assertEquals("Anti-theft: off", text(1, R.id.buttonAntiTheft));

		BluetoothGattCharacteristic yamaha = characteristic(BlackPedProfile.YAMAHA_DATA_UUID);
		// A notification is sent through the GATT callback, as the module would send it, not by
		// calling the activity directly.
		yamaha.setValue(new byte[] { 75, 50, (byte) 0xE8, 0x03, 0, 0, 0, 2, 0, 5, 0, 0, 90, 40, 100, 60, 2, 37, 30 });
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, yamaha);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("75", text(0, R.id.textViewAkkuValue));
		assertEquals("100", text(0, R.id.textViewReichweiteValue));
		assertEquals("STD", text(0, R.id.textViewUnterstuetzungsStufe));
		assertEquals("5 km", text(1, R.id.editTextTotalDistanceBalanceValue));
		assertEquals("3.7", text(0, R.id.textViewMittlereProzentProKMValue));
	}

	@Test
	public void showsSpeedsInMphWhenThatUnitIsStored() {
		// Stored before open, so the activity reads the unit as it builds its views.
		RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", 0).edit()
				.putString("SpeedUnit", "mph").commit();
		open();
		// 43 km/h is about 26.7 mph and 25 km/h about 15.5 mph; the expected texts are those
		// values without the fraction.
		assertEquals("26", text(0, R.id.textViewMaxSpeedValue));
		assertEquals("Max: 15 mph", text(1, R.id.textViewDivider));
	}

	@Test
	public void controlsWriteTheirCharacteristics() {
		open();
		view(1, R.id.buttonAntiTheft).performClick();
		assertWritten(BlackPedProfile.ANTI_THEFT_UUID, 1);

		view(1, R.id.radioButtonFreeze).performClick();
		assertWritten(BlackPedProfile.MODE_UUID, 1);

		SeekBar wheel = (SeekBar) view(1, R.id.seekBarWheelDiameter);
		wheel.setProgress(60);
		shadowOf(wheel).getOnSeekBarChangeListener().onStopTrackingTouch(wheel);
		// Slider progress 60 is expected to be written as wheel size 210.
		assertWritten(BlackPedProfile.WHEEL_SIZE_UUID, 210);

		// Touched without a change, the slider sends back the speed that the module reported
		SeekBar speedToDivide = (SeekBar) view(1, R.id.seekBarSpeedToDivide);
		// The slider keeps its initial position, and its release must still write the module's
		// reported value.
		shadowOf(speedToDivide).getOnSeekBarChangeListener().onStopTrackingTouch(speedToDivide);
		assertWritten(BlackPedProfile.SPEED_TO_DIVIDE_UUID, 20);

		SeekBar visibility = (SeekBar) view(1, R.id.seekBarVisibilty);
		visibility.setProgress(121);
		shadowOf(visibility).getOnSeekBarChangeListener().onStopTrackingTouch(visibility);
		// Progress 121 is expected to be written as 127.
		assertWritten(BlackPedProfile.VISIBILITY_UUID, 127);

		((TextView) view(1, R.id.editTextPassword)).setText("123456");
		view(1, R.id.toggleButtonSendPin).performClick();
		// 123456 is 0x0001E240, sent least significant byte first.
		assertWritten(BlackPedProfile.PIN_UUID, 0x40, 0xE2, 0x01, 0x00);

		((TextView) view(1, R.id.editTextModuleName)).setText("Bike");
		view(1, R.id.toggleButtonSendeModulname).performClick();
		// The name is padded with the value 20 to 16 bytes: 4 letters plus 12 padding bytes.
		assertWritten(BlackPedProfile.MODULE_NAME_UUID, 'B', 'i', 'k', 'e',
				20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20);

		view(1, R.id.toggleButtonTuningActivationModeHigh).performClick();
		assertWritten(BlackPedProfile.HEADLIGHT_ACTIVATION_UUID, 3);

		view(0, R.id.buttonTemporaryON).performClick();
		assertWritten(BlackPedProfile.TEMPORARY_UUID, 1);
		view(0, R.id.buttonAlwaysON).performClick();
		// After the always-on click, the characteristic holds 0 while the latest write is still
		// the earlier temporary one.
		assertArrayEquals(new byte[] { 0 }, characteristic(BlackPedProfile.ALWAYS_UUID).getValue());
		assertWritten(BlackPedProfile.TEMPORARY_UUID, 1);

		view(0, R.id.textViewDistanceValue).performLongClick();
		// A long press on the distance writes four zero bytes to the distance characteristic.
		assertWritten(BlackPedProfile.DISTANCE_UUID, 0, 0, 0, 0);
	}

	@Test
	public void leavingStoresOrReplacesTheRowOfTheAddress() {
		open();
		// Pausing twice, with a resume between them, must still leave a single row, so the second
		// pause replaces the row stored for this address.
		controller.pause();
		controller.resume();
		controller.pause();
		List<TelreVia_Object> rows = new TelreVia_Database(activity).getAllBluePeds();
		assertEquals(1, rows.size());
		assertEquals(ADDRESS, rows.get(0).adresse);
		assertEquals("43", rows.get(0).maxGeschw);
		assertEquals("217", rows.get(0).radumfang);
		assertEquals("Module123", rows.get(0).name);
	}

	@Test
	public void leavingBeforeAnyDataKeepsTheStoredRow() {
		TelreVia_Object saved = new TelreVia_Object();
		saved.adresse = ADDRESS;
		saved.name = "Module123";
		new TelreVia_Database(RuntimeEnvironment.getApplication()).addTelreVia(saved);
		// With the service removed, no data ever arrives, and pausing must not overwrite the saved
		// name with empty values.
		shadowOf(gatt).removeDiscoverableService(module);
		open();
		controller.pause();
		List<TelreVia_Object> rows = new TelreVia_Database(activity).getAllBluePeds();
		assertEquals(1, rows.size());
		assertEquals("Module123", rows.get(0).name);
	}

	@Test
	public void disconnectReconnectsUnlessBackWasPressed() {
		open();
		shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, 0, BluetoothProfile.STATE_DISCONNECTED);
		shadowOf(Looper.getMainLooper()).idle();
		// While the screen is open, a disconnect is answered at once by reconnecting, and the
		// status line stays hidden.
		assertTrue(shadowOf(gatt).isConnected());
		assertEquals(View.GONE, view(0, R.id.textViewConnectionStatus).getVisibility());

		// After home the activity is finishing, so a later disconnect only shows the reconnecting
		// text and leaves the link down.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(activity.isFinishing());
		gatt.disconnect();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(shadowOf(gatt).isConnected());
		assertEquals("Reconnecting…", text(0, R.id.textViewConnectionStatus));
	}

	@Test
	public void profileCallsGoThroughTheServiceAndReportItsErrors() {
		BlackPedProfile profile = new BlackPedProfile(RuntimeEnvironment.getApplication(), gatt.getDevice(), module,
				BluetoothLeService.getInstance());
		profile.configC = characteristic(BlackPedProfile.MODE_UUID);
		profile.enableService();
		assertArrayEquals(new byte[] { 1 }, shadowOf(gatt).getLatestWrittenBytes());
		assertTrue(profile.isEnabled);

		profile.periodC = characteristic(BlackPedProfile.DIVIDER_UUID);
		// A period of 5000 is expected to be written as the single byte 255.
		profile.periodWasUpdated(5000);
		assertArrayEquals(new byte[] { (byte) 255 }, shadowOf(gatt).getLatestWrittenBytes());

		// The module refuses notifications: the service's error code reaches the profile's log
		profile.dataC = characteristic(BlackPedProfile.MAIN_DATA_UUID);
		profile.configureService();
		assertTrue(profile.isConfigured);
		// Entry 1 of the profile's log must carry the failure message for the data characteristic.
		assertTrue(ShadowLog.getLogsForTag("GenericBluetoothProfile").get(1).msg
				.contains("Sensor notification enable failed: " + BlackPedProfile.MAIN_DATA_UUID));
	}
}
