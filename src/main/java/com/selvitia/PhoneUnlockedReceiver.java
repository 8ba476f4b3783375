package com.selvitia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps whether the user has unlocked the phone since the screen last went off.
 */
public class PhoneUnlockedReceiver extends BroadcastReceiver {
    /**
     * Starts true, so a run begun while the phone is in use is not held back; only USER_PRESENT
     * sets it again, not screen on.
     */
    public static volatile boolean unlocked = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            unlocked = true;
        } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            // Screen off means locked for this flag, until the next USER_PRESENT.
            unlocked = false;
        }
    }
}
