package com.selvitia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps whether the screen is on; DimScreenService registers it while liking runs.
 */
public class ScreenReceiver extends BroadcastReceiver {
    /**
     * Starts true: registering delivers no screen event, so it keeps that value until the next on
     * or off.
     */
    public static volatile boolean screenOn = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            screenOn = false;
        } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            screenOn = true;
        }
    }
}
