/*
 * Tests MainActivity from the launched app through scanning, connecting, the stored-module tab,
 * the menu and the Bluetooth state. setUp launches through AppStart. The scan helper feeds
 * simulated advertisements to every registered scan callback, and connectFirstDevice taps the
 * first found row and returns the GATT that the shared BluetoothLeService opened. The tests then
 * push connection state changes through that GATT's callback and check the status text, the list
 * and the activities started.
 */
package telrevia.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import telrevia.v1.ble.BluetoothLeService;
import telrevia.v1.dialogs.EnableBluetoothDialog;
import telrevia.v1.sql.TelreVia_Database;
import telrevia.v1.sql.TelreVia_Object;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private static final String ADDRESS = "AA:BB:CC:DD:EE:01";
	private BluetoothAdapter adapter;
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		adapter = BluetoothAdapter.getDefaultAdapter();
		activity = AppStart.launch();
	}

	/** A scan result whose advertisement lists the given 128-bit service UUID. */
	static ScanResult advertising(BluetoothDevice device, UUID service, int rssi) {
		// 21 bytes: a flags structure (length 2, type 1, value 6), then a 128-bit service list
		// (length 17, type 7) holding the 16 UUID bytes least significant first, as BLE
		// advertising data requires.
		ByteBuffer adv = ByteBuffer.allocate(21).order(ByteOrder.LITTLE_ENDIAN);
		adv.put(new byte[] { 2, 1, 6, 17, 7 });
		adv.putLong(service.getLeastSignificantBits()).putLong(service.getMostSignificantBits());
		return new ScanResult(device, ScanRecord.parseFromBytes(adv.array()), rssi, 0L);
	}

	private BluetoothDevice scan(String address, UUID service, int rssi) {
		BluetoothDevice device = adapter.getRemoteDevice(address);
		shadowOf(device).setName("Module");
		ScanResult result = advertising(device, service, rssi);
		for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
			// Delivered with callback type 1, to each callback the activity registered, and then
			// the main looper runs so the list updates.
			callback.onScanResult(1, result);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return device;
	}

	private String status() {
		return AppStart.text(AppStart.page(activity, 0), R.id.status);
	}

	private BluetoothGatt connectFirstDevice() {
		scan(ADDRESS, BlackPedProfile.PUMAPED_SERVICE_UUID, -60);
		((ListView) AppStart.page(activity, 0).findViewById(R.id.device_list)).performItemClick(null, 0, 0);
		// Null when the tap did not start a connection.
		return BluetoothLeService.getInstance().getBtGatt();
	}

	private void gattStateChange(BluetoothGatt gatt, int status, int newState) {
		shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, status, newState);
		// The idle is needed because the activity handles the callback on the main thread after it
		// is posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startShowsBothTabsAndTheDemoRow() {
		assertEquals(2, activity.getActionBar().getTabCount());
		assertEquals("Find modules", activity.getActionBar().getTabAt(0).getText());
		assertEquals("My modules", activity.getActionBar().getTabAt(1).getText());
		View row = AppStart.row(AppStart.page(activity, 1), 0);
		assertEquals("TelreVia", AppStart.text(row, R.id.device_name));
		assertEquals("00:00:00:00:00:00", AppStart.text(row, R.id.device_address));
	}

	@Test
	public void scanListsEachAdvertisingDeviceOnceAndGreysItOut() throws Exception {
		scan(ADDRESS, BlackPedProfile.PUMAPED_SERVICE_UUID, -60);
		assertEquals("1 module found", status());
		scan("AA:BB:CC:DD:EE:02", BlackPedProfile.PUMAPED_SERVICE_UUID, -70);
		assertEquals("2 modules found", status());
		// A third result from a known address updates its row, here its RSSI, instead of adding a
		// second row.
		scan(ADDRESS, BlackPedProfile.PUMAPED_SERVICE_UUID, -40);
		assertEquals(2, activity.getDeviceInfoList().size());
		View row = AppStart.row(AppStart.page(activity, 0), 0);
		assertEquals("Module", AppStart.text(row, R.id.device_name));
		assertEquals(ADDRESS, AppStart.text(row, R.id.device_address));
		assertEquals("-40 dBm", AppStart.text(row, R.id.device_rssi));

		// Unseen for 5 s, the device seen twice is greyed out and a tap on it is ignored
		Thread.sleep(6000);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.getDeviceInfoList().get(0).getGreyOut());
		activity.onDeviceClick(0);
		assertNull(BluetoothLeService.getInstance().getBtGatt());
	}

	@Test
	public void scanFilterNamesTheServiceUuid() throws Exception {
		// Results are queued while scanning is paused; resuming rescans, and only the one whose
		// advertised UUID matches must appear.
		activity.onPause();
		shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
				advertising(adapter.getRemoteDevice(ADDRESS), BlackPedProfile.PUMAPED_SERVICE_UUID, -60));
		shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
				advertising(adapter.getRemoteDevice("AA:BB:CC:DD:EE:09"), UUID.randomUUID(), -60));
		activity.onResume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, activity.getDeviceInfoList().size());
		assertEquals(ADDRESS, activity.getDeviceInfoList().get(0).getBluetoothDevice().getAddress());
	}

	@Test
	public void tapConnectsAndSuccessOpensTheDeviceScreen() {
		BluetoothGatt gatt = connectFirstDevice();
		// The tapped address is remembered before any connection result arrives.
		assertEquals(ADDRESS, activity.getSharedPreferences("MyPrefsFile", 0).getString("DeviceAdress", null));
		assertEquals(ADDRESS, gatt.getDevice().getAddress());
		assertEquals("Connecting…", status());

		gattStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(DeviceServicesActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(ADDRESS, ((BluetoothDevice) started.getParcelableExtra("EXTRA_DEVICE")).getAddress());
	}

	@Test
	public void failedConnectShowsItsStatus() {
		// Status 133 with a connected state still counts as a failure, so no device screen opens.
		gattStateChange(connectFirstDevice(), 133, BluetoothProfile.STATE_CONNECTED);
		assertEquals("Connect failed, status 133", status());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void scanResultOfTheStoredAddressReconnects() {
		activity.getSharedPreferences("MyPrefsFile", 0).edit().putString("DeviceAdress", ADDRESS).commit();
		scan(ADDRESS, BlackPedProfile.PUMAPED_SERVICE_UUID, -60);
		// The first result only lists the stored device; it does not connect yet.
		assertNull(BluetoothLeService.getInstance().getBtGatt());
		// Listed now, the device connects on its next result
		scan(ADDRESS, BlackPedProfile.PUMAPED_SERVICE_UUID, -60);
		assertEquals(ADDRESS, BluetoothLeService.getInstance().getBtGatt().getDevice().getAddress());
	}

	@Test
	public void disconnectShowsStatusOrHciErrorAndScansAgain() {
		BluetoothGatt gatt = connectFirstDevice();
		gattStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
		assertEquals("Module disconnected", status());
		// A clean disconnect clears the found list and the service's GATT, ready for a new scan.
		assertTrue(activity.getDeviceInfoList().isEmpty());
		assertNull(BluetoothLeService.getInstance().getBtGatt());

		gatt = connectFirstDevice();
		gattStateChange(gatt, 0x08, BluetoothProfile.STATE_DISCONNECTED);
		// Status 0x08 is shown by its HCI error name, Connection Timeout.
		assertEquals("Disconnected, status Connection Timeout", status());
	}

	@Test
	public void tapOnAnotherDeviceDisconnectsTheConnectedOne() {
		scan(ADDRESS, BlackPedProfile.PUMAPED_SERVICE_UUID, -60);
		shadowOf(scan("AA:BB:CC:DD:EE:02", BlackPedProfile.PUMAPED_SERVICE_UUID, -70)).setName("Other");
		BluetoothGatt gatt = connectFirstDevice();
		gattStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
		// Tapping row 1 while row 0 is connected first disconnects the open link.
		activity.onDeviceClick(1);
		assertEquals("Disconnecting…", status());
		gattStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
		assertEquals("Module disconnected", status());
	}

	@Test
	public void savedRowOpensItsValuesAndLongPressDeletesIt() {
		TelreVia_Database db = new TelreVia_Database(activity);
		TelreVia_Object demo = db.getAllBluePeds().get(0);
		// The stored value "3" is expected to show as "0.3" on the saved screen.
		demo.mittlereProzProKM = "3";
		db.updateBluePeds(demo);
		ListView list = (ListView) AppStart.page(activity, 1).findViewById(R.id.device_list);
		list.performItemClick(null, 0, 0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(DeviceServicesActivityList.class.getName(), started.getComponent().getClassName());

		DeviceServicesActivityList saved = Robolectric.buildActivity(DeviceServicesActivityList.class, started)
				.setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		View speedometer = AppStart.page(saved, 0);
		assertEquals("43", AppStart.text(speedometer, R.id.textViewMaxSpeedValue));
		assertEquals("3.256", AppStart.text(speedometer, R.id.textViewDistanceValue));
		assertEquals("0.3", AppStart.text(speedometer, R.id.textViewMittlereProzentProKMValue));
		assertEquals("Wheel size 217cm | 27.1\"", AppStart.text(AppStart.page(saved, 1), R.id.textViewRaddurchmesser));

		// The long press is consumed, so no click on the next row follows it
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0));
		assertEquals(0, db.getBluePedsCount());
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void menuOpensUnitAndAboutAndExits() {
		shadowOf(activity).clickMenuItem(R.id.opt_unit);
		((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.radioButtonMPH)).performClick();
		assertEquals("mph", activity.getSharedPreferences(UnitDialog.PREFS_NAME, 0).getString("SpeedUnit", null));

		shadowOf(activity).clickMenuItem(R.id.opt_about);
		assertTrue(ShadowDialog.getLatestDialog() instanceof AboutDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.buttonOK).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		shadowOf(activity).clickMenuItem(R.id.opt_exit);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void bluetoothOffAsksToTurnItOnAndClosesTheApp() {
		shadowOf(adapter).setEnabled(false);
		activity.onPause();
		activity.onResume();
		// Fragment commits are queued, so they are run here before the dialog is looked up.
		activity.getFragmentManager().executePendingTransactions();
		assertNotNull(activity.getFragmentManager().findFragmentByTag(EnableBluetoothDialog.TAG));

		// Cancelling the enable request closes the app instead of going on without Bluetooth.
		activity.onActivityResult(MainActivity.REQ_ENABLE_BT, Activity.RESULT_CANCELED, null);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void adapterTurningOffClosesTheApp() {
		shadowOf(adapter).setState(BluetoothAdapter.STATE_OFF);
		// The broadcast carries no extras, so the activity must read the adapter's state to see
		// that it is off.
		activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
