/*
 * Ties the registration of two receivers to the service's life. onCreate registers ScreenReceiver
 * for screen on and off, and PhoneUnlockedReceiver for user present and screen off. onDestroy
 * unregisters both, so their static flags change only while the service exists. SCREEN_OFF is in
 * both filters, so a single screen-off marks the screen off and the phone locked together.
 */
package com.selvitia;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

/**
 * Lives while liking runs and, meanwhile, registers the screen and unlock receivers: screen
 * broadcasts reach only receivers registered at run time.
 */
public class DimScreenService extends Service {
    /**
     * Only logs connects and disconnects; it keeps no reference to the binder it is handed.
     */
    static final ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(LogTags.TAG, "DimScreenService connected");
        }

        public void onServiceDisconnected(ComponentName name) {
            Log.i(LogTags.TAG, "DimScreenService disconnected");
        }
    };

    private final ScreenReceiver screenReceiver = new ScreenReceiver();
    private final PhoneUnlockedReceiver phoneUnlockedReceiver = new PhoneUnlockedReceiver();

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, screenFilter);
        IntentFilter unlockFilter = new IntentFilter(Intent.ACTION_USER_PRESENT);
        unlockFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(phoneUnlockedReceiver, unlockFilter);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A bare Binder with no methods of its own, so a client can bind but cannot call into the
        // service through it.
        return new Binder();
    }

    @Override
    public void onDestroy() {
        // Both receivers from onCreate are unregistered here; Android throws
        // IllegalArgumentException for a receiver that was never registered.
        unregisterReceiver(screenReceiver);
        unregisterReceiver(phoneUnlockedReceiver);
        super.onDestroy();
    }
}
