/*
 * A bound service whose binder hands clients the service object itself. Through that object they
 * reach the single BleManager created with the service, and they route its connection and data
 * events to one listener.
 */
package telrevia.v1;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import telrevia.v1.ble.BleManager;
import telrevia.v1.ble.BleServiceListener;

/** Bound in-process service that owns the BleManager and hands its events to one listener. */
public class BleService extends Service {
    private final IBinder binder = new LocalBinder();
    private final BleManager bleManager = new BleManager();

    public class LocalBinder extends Binder {
        public BleService getService() {
            return BleService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public BleManager getBleManager() {
        return bleManager;
    }

    /**
     * This replaces any earlier listener, because BleManager keeps only one; events after this
     * call go to the new one only.
     */
    public void setServiceListener(BleServiceListener listener) {
        bleManager.setListener(listener);
    }
}
