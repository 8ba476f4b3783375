/*
 * Wraps SharedPreferences reads and writes, each opening the private preferences file named by
 * prefsName. It also supplies the checks the liking worker makes: whether the app is in the
 * foreground, whether a network is up, and whether the clock is in the sleep window. appendLog
 * sends each line to Logcat and to Main's log view. isInTimeWindow and the tests pass the key as
 * the file name as well, so each setting gets a file of its own.
 */
package com.selvitia;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

/**
 * Settings, each in the SharedPreferences file named by prefsName, and the checks the liking
 * worker makes between groups.
 */
class NetworkHelper {

    private static SharedPreferences prefs(Context context, String prefsName) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /**
     * The last argument is the default, returned when the key has never been written; the other
     * getters work the same way.
     */
    static boolean getBoolean2(Context context, String prefsName, String key, boolean value) {
        return prefs(context, prefsName).getBoolean(key, value);
    }

    static String getString2(Context context, String prefsName, String key, String value) {
        return prefs(context, prefsName).getString(key, value);
    }

    static int getInt2(Context context, String prefsName, String key, int value) {
        return prefs(context, prefsName).getInt(key, value);
    }

    /**
     * apply updates the in-memory copy at once, so a later read in this process sees the value,
     * and writes it to disk in the background.
     */
    static void putBoolean2(Context context, String prefsName, String key, boolean value) {
        prefs(context, prefsName).edit().putBoolean(key, value).apply();
    }

    static void putString2(Context context, String prefsName, String key, String value) {
        prefs(context, prefsName).edit().putString(key, value).apply();
    }

    static void putInt2(Context context, String prefsName, String key, int value) {
        prefs(context, prefsName).edit().putInt(key, value).apply();
    }

    static void putLong2(Context context, String prefsName, String key, long value) {
        prefs(context, prefsName).edit().putLong(key, value).apply();
    }

    /**
     * Looks for the process whose name equals the package name; only IMPORTANCE_FOREGROUND counts,
     * and a null list or no match gives false.
     */
    static boolean isAppInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(context.getPackageName())) {
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivityManager.getActiveNetworkInfo();
        // A null active network counts as offline, which is how the tests simulate a lost
        // connection.
        return network != null && network.isConnected();
    }

    /**
     * Logs the line and puts it at the top of Main's log view; posted, since workers call it from
     * their own threads.
     */
    static void appendLog(Context context, String text) {
        Log.i(LogTags.TAG, text);
        // With any other Context the line goes only to Logcat.
        if (context instanceof Activity) {
            new Handler(Looper.getMainLooper()).post(() -> {
                TextView logView = ((Activity) context).findViewById(R.id.textViewLog);
                // The newest line goes on top, and the whole text is rebuilt on every call.
                logView.setText(text + "\n" + logView.getText());
            });
        }
    }

    /**
     * True while the time of day lies in the sleep window; a window whose end comes before its
     * start runs over midnight.
     */
    static boolean isInTimeWindow(Context context) {
        // The default of -1 marks a missing setting, and either one missing means there is no
        // window.
        int from = getInt2(context, LogTags.SLEEP_FROM_KEY, LogTags.SLEEP_FROM_KEY, -1);
        int to = getInt2(context, LogTags.SLEEP_TO_KEY, LogTags.SLEEP_TO_KEY, -1);
        if (from < 0 || to < 0) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        // Minute of the day, 0 to 1439; for example 13:05 gives 785.
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // From 1320 to 360 (22:00 to 06:00): minute 1400 is in through >= from, 300 is in through
        // < to, and 720 is out. When from equals to, the first branch can never hold, so the
        // window is empty.
        return from <= to ? minute >= from && minute < to : minute >= from || minute < to;
    }
}
