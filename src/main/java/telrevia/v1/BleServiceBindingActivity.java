/*
 * Binds to BleService while the screen is started, connects to the device address passed in the
 * launching intent, and keeps reconnecting after drops until the user leaves. onCreate reads the
 * extras, onStart binds, onServiceConnected registers this activity as the listener and starts the
 * connection, and onStop disconnects and unbinds. The finished flag is shared state: onConnected
 * clears it, the home item and onPause set it, and onDisconnected retries only while it is false.
 * Each successful connection also saves the address to preferences and, on the first connection
 * only, enables the control views.
 */
package telrevia.v1;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import telrevia.v1.ble.BleManager;
import telrevia.v1.ble.BleServiceListener;

import java.util.Timer;

/**
 * Acts both as the ServiceConnection passed to bindService and as the BleServiceListener that the
 * bound service calls back, so one object receives binding events and link events.
 */
public class BleServiceBindingActivity extends Activity implements BleServiceListener, ServiceConnection {
    private static final String TAG = BleServiceBindingActivity.class.getSimpleName();


    /**
     * Intent extra keys read in onCreate; callers must put the device address under
     * EXTRAS_DEVICE_ADDRESS, since getStringExtra yields null when the key is absent and that null
     * would be passed to connect.
     */
    public final static String EXTRAS_DEVICE_NAME = "DEVICE_NAME";
    public final static String EXTRAS_DEVICE_ADDRESS = "DEVICE_ADDRESS";
    public final static BluetoothDevice EXTRAS_DEVICE = null;

    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected, which is why onStop checks
     * it for null before use.
     */
    private BleService bleService;

    private String deviceName;
    private String deviceAddress;

    private BroadcastReceiver bleActionsReceiver = null;

    public Timer mytimers;
    /**
     * Preferences file that holds the last connected address under the key DeviceAdress.
     */
    public static final String PREFS_NAME = "MyPrefsFile";
    /**
     * True once the user has left the screen, which blocks the reconnect in onDisconnected; every
     * successful connect resets it to false.
     */
    private boolean finished = false;
    /**
     * Both handlers are created with the activity on the main thread, so the runnables posted to
     * them touch views on that thread.
     */
    final Handler reconnectHandler = new Handler();
    final Handler connectionStateHandler = new Handler();

    /**
     * Enable_All_Controls runs on the first connect, while this is still true.
     */
    public boolean firstStart = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_services_activity);
        final Intent navigationIntent = getIntent();

        // The extras are read here, before onStart binds, so the address is already known when
        // onServiceConnected calls connect.
        deviceName = navigationIntent.getStringExtra(EXTRAS_DEVICE_NAME);
        deviceAddress = navigationIntent.getStringExtra(EXTRAS_DEVICE_ADDRESS);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // BIND_AUTO_CREATE starts the service if needed; the connection work continues in
        // onServiceConnected once the binder arrives.
        final Intent gattServiceIntent = new Intent(this, BleService.class);
        bindService(gattServiceIntent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The service may not be bound yet if onStop comes before onServiceConnected, hence the
        // null check.
        if (bleService != null) {
            bleService.getBleManager().disconnect();
        }

        // Pairs with the bind in onStart, so each start and stop cycle binds once and unbinds
        // once.
        unbindService(this);
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public BleService getBleService() {
        return bleService;
    }

    /******************************************
     * BleServiceListener methods
     ******************************************/

    @Override
    public void onConnected() {
        // Returns the layout to the top and hides the reconnect banner that onDisconnected or the
        // state runnable may have shown.
        final ScrollView scrollViewMain = (ScrollView) findViewById(R.id.ScrollViewMain);
        scrollViewMain.smoothScrollTo(0,
                0);
        final TextView textViewReconnect = (TextView) findViewById(R.id.textViewReconnect);

        textViewReconnect.setVisibility(View.GONE);
        // Clearing finished re-arms automatic reconnection for the next drop.
        finished = false;
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        SharedPreferences.Editor editor = settings.edit();
        // The address is stored so it can be read back as the last connected device; commit writes
        // it synchronously before the method continues.
        editor.remove("DeviceAdress");
        editor.putString("DeviceAdress", deviceAddress);

        editor.commit();

        if(firstStart){
            Enable_All_Controls();
            firstStart = false;}
        Log.d(TAG, "onConnected");
        // Any exception from stopping the timer is swallowed, so the connect path finishes either
        // way.
        try {
        mytimers.cancel();
        mytimers.purge();}
        catch(Exception e){

        }

    }

    @Override
    public void onDisconnected() {
        // Disconnects that arrive after the user has left are ignored; otherwise a fresh connect
        // to the same address follows each disconnect callback for as long as finished stays
        // false.
        if (!finished) {
            Log.d(TAG, "Finished: " + Boolean.toString(finished));
            // bleService must be bound here.
            final int state = bleService.getBleManager().getState();
            // Reconnects only when the manager reports fully disconnected, not while it is still
            // connecting.
            if (state == BleManager.STATE_DISCONNECTED) {
                Log.d(TAG, "state disconnected EVENT");
                final TextView textViewReconnect = (TextView) findViewById(R.id.textViewReconnect);
                textViewReconnect.setVisibility(View.VISIBLE);
                bleService.getBleManager().connect(this.getBaseContext(), deviceAddress);

            }
        }
    }



    @Override
    public void onServiceDiscovered() {
    }

    @Override
    public void onDataAvailable(String serviceUuid, String characteristicUUid, String text, byte[] data) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        final int id = item.getItemId();

        switch (id) {
            // The up arrow calls the base onBackPressed directly, bypassing this class's empty
            // override. It then sets finished so the disconnect that follows does not reconnect,
            // and removes the saved address.
            case android.R.id.home: {
                super.onBackPressed();
                finished = true;
                try {
                    mytimers.cancel();
                }
                catch(Exception e){

                }
                SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

                SharedPreferences.Editor editor = settings.edit();
                editor.remove("DeviceAdress");


                editor.commit();





                break;
            }
            default: {
                ret = super.onOptionsItemSelected(item);
                break;
            }
        }

        return ret;
    }

    /**
     * Posts reconnectRunnable to the main handler so that onDisconnected, which changes view
     * visibility, runs on the UI thread.
     */
    private void Reconnect() {
        reconnectHandler.post(reconnectRunnable);
    }

    final Runnable reconnectRunnable = new Runnable() {
        public void run() {

            BleServiceBindingActivity.this.onDisconnected();

        }
    };

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        super.onBackPressed();
        // With finished set here, leaving the screen by this route also stops further reconnect
        // attempts.
        finished = true;
        try {
            mytimers.cancel();
        } catch (Exception e) {

        }


        super.onPause();

    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder is cast to BleService's LocalBinder, and the listener is registered before
        // connecting so that the first connect event reaches onConnected.
        bleService = ((BleService.LocalBinder) service).getService();
        bleService.setServiceListener(this);

        // If Bluetooth cannot be initialized, the screen closes instead of connecting.
        if (!bleService.getBleManager().initialize(getBaseContext())) {
            Log.e(TAG, "Unable to initialize Bluetooth");
            finish();
        } else {
            bleService.getBleManager().connect(getBaseContext(), deviceAddress);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        bleService = null;
    }

    /**
     * With an empty body the hardware back key does nothing on this screen, which leaves the home
     * menu item as the way out.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Maps the manager's states to the reconnect banner. Disconnected also calls onDisconnected,
     * which reconnects unless finished is set.
     */
    final Runnable connectionStateRunnable = new Runnable() {
        public void run() {

            // Reads bleService without a null check, so this runnable must only be posted while
            // the service is bound.
            final int state = bleService.getBleManager().getState();
            Log.d(TAG, "State: " + Integer.toString(state));
            if (state == BleManager.STATE_DISCONNECTED) {
                Log.d(TAG, "state disconnected EVENT");
                final TextView textViewReconnect = (TextView) findViewById(R.id.textViewReconnect);
                textViewReconnect.setText("Disconnected...");
                textViewReconnect.setVisibility(View.VISIBLE);
                BleServiceBindingActivity.this.onDisconnected();


            } else if (state == BleManager.STATE_CONNECTING) {
                Log.d(TAG, "state connecting EVENT");
                final TextView textViewReconnect = (TextView) findViewById(R.id.textViewReconnect);
                textViewReconnect.setText("Reconnecting...");
                textViewReconnect.setVisibility(View.VISIBLE);

            } else if (state == BleManager.STATE_CONNECTED) {
                Log.d(TAG, "state connected EVENT");
                final TextView textViewReconnect = (TextView) findViewById(R.id.textViewReconnect);
                textViewReconnect.setVisibility(View.GONE);

            }
        }
    };
    /**
     * Posts the state check to the main handler so that banner updates happen on the UI thread.
     */
    private void ConnectionState() {

        Log.d(TAG, "ConnectionState");
        connectionStateHandler.post(connectionStateRunnable);
    }

    /**
     * Enables every control in device_services_activity after the first connect; each lookup
     * expects the view to exist in that layout.
     */
    private void Enable_All_Controls() {
        Button AlwaysON = (Button) findViewById(R.id.buttonAlwaysON);
        Button TemporaryON = (Button) findViewById(R.id.buttonTemporaryON);
        Button Anti_Theft = (Button) findViewById(R.id.buttonAntiTheft);
        Button Send = (Button) findViewById(R.id.buttonSend);
        RadioGroup Mode = (RadioGroup) findViewById(R.id.radioGroupMode);
        RadioGroup Motor = (RadioGroup) findViewById(R.id.radioGroupMotor);
        TextView MaxSpeed = (TextView) findViewById(R.id.textViewMaxSpeedValue);
        TextView AverageSpeed = (TextView) findViewById(R.id.textViewAverageSpeedValue);
        TextView Distance = (TextView) findViewById(R.id.textViewDistanceValue);
        TextView TotalDistance = (TextView) findViewById(R.id.textViewTotalDistanceValue);

        TextView ModuleName = (TextView) findViewById(R.id.textViewModulName);
        SeekBar SpeedToDivide = (SeekBar) findViewById(R.id.seekBarSpeedToDivide);
        SeekBar Divider = (SeekBar) findViewById(R.id.seekBarDivider);
        SeekBar Visibility = (SeekBar) findViewById(R.id.seekBarVisibilty);
        SeekBar WheelDiameter = (SeekBar) findViewById(R.id.seekBarWheelDiameter);
        RadioButton Yamaha = (RadioButton) findViewById(R.id.radioButtonMotorYamaha);
        RadioButton Classic = (RadioButton) findViewById(R.id.radioButtonMotorClassic);
        RadioButton Active = (RadioButton) findViewById(R.id.radioButtonMotorActive);
        RadioButton ModeDivide = (RadioButton) findViewById(R.id.radioButtonDivide);
        RadioButton ModeFreeze = (RadioButton) findViewById(R.id.radioButtonFreeze);
        Button btnHeadlightActivation=(Button) findViewById(R.id.btnHeadlightActivation);
        Button btnSendPassword=(Button) findViewById(R.id.btnSendPassword);
        AlwaysON.setEnabled(true);
        TemporaryON.setEnabled(true);
        Anti_Theft.setEnabled(true);
        Send.setEnabled(true);
        Mode.setEnabled(true);
        Motor.setEnabled(true);
        MaxSpeed.setEnabled(true);
        AverageSpeed.setEnabled(true);
        Distance.setEnabled(true);
        TotalDistance.setEnabled(true);

        ModuleName.setEnabled(true);
        SpeedToDivide.setEnabled(true);
        Divider.setEnabled(true);
        Visibility.setEnabled(true);
        WheelDiameter.setEnabled(true);
        Yamaha.setEnabled(true);
        Classic.setEnabled(true);
        Active.setEnabled(true);
        ModeDivide.setEnabled(true);
        ModeFreeze.setEnabled(true);
        btnHeadlightActivation.setEnabled(true);
        btnSendPassword.setEnabled(true);

    }

}
