/*
 * Drives BleServiceBindingActivity against a real BleService through a simulated Bluetooth device.
 * The test registers the service's binder so that the activity's bind succeeds, then changes the
 * GATT connection state step by step and checks the manager state, the send button, the reconnect
 * text and the stored address after each step.
 */
package telrevia.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

/** Binds BleService, connects, remembers the address, reconnects, and forgets it on home. */
@RunWith(RobolectricTestRunner.class)
public class BleServiceBindingActivityTest {
    /**
     * The SharedPreferences key "DeviceAdress" below is the spelling under which the address is
     * stored, so it must stay as it is.
     */
    private static final String ADDRESS = "00:11:22:33:44:55";

    @Test
    public void connectsRemembersReconnectsAndForgetsOnHome() {
        Application application = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BleService service = Robolectric.buildService(BleService.class).create().get();
        Intent bindIntent = new Intent(application, BleService.class);
        // Without this registration the activity's bindService would never reach the service, and
        // getBleService would stay unset.
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
                bindIntent, new ComponentName(application, BleService.class), service.onBind(bindIntent));

        Intent intent = new Intent(application, BleServiceBindingActivity.class)
                .putExtra(BleServiceBindingActivity.EXTRAS_DEVICE_NAME, "Bike")
                .putExtra(BleServiceBindingActivity.EXTRAS_DEVICE_ADDRESS, ADDRESS);
        BleServiceBindingActivity activity =
                Robolectric.buildActivity(BleServiceBindingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(service, activity.getBleService());
        ShadowBluetoothDevice device = shadowOf(adapter.getRemoteDevice(ADDRESS));
        // One GATT object means the activity started exactly one connection as it opened.
        assertEquals(1, device.getBluetoothGatts().size());

        // The button is disabled first, so the later isEnabled check proves the connected callback
        // enabled it again.
        activity.findViewById(R.id.buttonSend).setEnabled(false);
        device.simulateGattConnectionChange(0, BluetoothProfile.STATE_CONNECTED);
        shadowOf(Looper.getMainLooper()).idle();
        // The manager reports 2 after connecting and 1 after disconnecting.
        assertEquals(2, service.getBleManager().getState());
        assertTrue(activity.findViewById(R.id.buttonSend).isEnabled());
        SharedPreferences prefs = application.getSharedPreferences(BleServiceBindingActivity.PREFS_NAME, 0);
        assertEquals(ADDRESS, prefs.getString("DeviceAdress", null));

        device.simulateGattConnectionChange(0, BluetoothProfile.STATE_DISCONNECTED);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textViewReconnect).getVisibility());
        // A second GATT object on the same device shows that the disconnect started a new
        // connection.
        assertEquals(2, device.getBluetoothGatts().size());
        assertEquals(1, service.getBleManager().getState());

        shadowOf(activity).clickMenuItem(android.R.id.home);
        // Pressing home removes the remembered address, so the next start does not reconnect by
        // itself.
        assertNull(prefs.getString("DeviceAdress", null));
    }
}
