/*
 * Drives the group liker through its three auto pauses. The first test starts from a cached queue
 * of four groups. After each group loads, it sets one condition: a sleep window starting now, a
 * null active network, or a screen-off broadcast. It checks the pause log line and that the next
 * group has not loaded, then lifts the condition and waits for that group. The second test stops
 * the run while all three pauses hold and checks that no thread throws.
 */
package com.selvitia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.util.Calendar;

public class AutoPauseTest extends AppTest {
    /**
     * Appending "1/" gives the address of group 101, and so on up to 104.
     */
    static final String GROUP = "https://www.linkedin.com/groups/10";

    /**
     * The log line confirms the pause; the next group must not have loaded by then.
     */
    void waitForPause(String line, String nextGroup) {
        until(() -> logged(line), 30);
        assertFalse(page.loadedUrls.contains(nextGroup));
    }

    void waitForResume(String line, String nextGroup) {
        until(() -> page.loadedUrls.contains(nextGroup), 30);
        assertTrue(logged(line));
    }

    /**
     * Sets the window to [now, now + 2 minutes). At 23:59, minute 1439 gives an end of 1, so the
     * window takes isInTimeWindow's over-midnight branch.
     */
    void sleepFromNow() {
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        setting(LogTags.SLEEP_FROM_KEY, minute);
        setting(LogTags.SLEEP_TO_KEY, (minute + 2) % (24 * 60));
    }

    @Test
    public void likingPausesForSleepTimeLostNetworkAndScreenOffAndResumes() {
        // Creating the service registers the receivers, so the broadcasts sent below reach them.
        Robolectric.buildService(DimScreenService.class).create();
        // A running flag together with a cached queue makes the start button resume from
        // URL_CACHE, one address per line, instead of scanning.
        NetworkHelper.putBoolean2(main, "IS_RUNNUNG", "IS_RUNNUNG", true);
        NetworkHelper.putString2(main, "URL_CACHE", "URL_CACHE", GROUP + "1/\n" + GROUP + "2/\n" + GROUP + "3/\n" + GROUP + "4/\n");
        main.findViewById(R.id.buttonLikeGroups).performClick();
        until(() -> page.loadedUrls.contains(GROUP + "1/"), 30);

        sleepFromNow();
        waitForPause("Pause auto liking because in sleep time...", GROUP + "2/");
        // isInTimeWindow needs both bounds to be 0 or more, so -1 clears the window.
        setting(LogTags.SLEEP_FROM_KEY, -1);
        waitForResume("Resuming after sleep end...", GROUP + "2/");

        ConnectivityManager connectivityManager = main.getSystemService(ConnectivityManager.class);
        ShadowConnectivityManager connectivity = shadowOf(connectivityManager);
        // Kept so that the same network can be restored after the pause.
        NetworkInfo network = connectivityManager.getActiveNetworkInfo();
        connectivity.setActiveNetworkInfo(null);
        waitForPause("Pause due to lost internet connection...", GROUP + "3/");
        connectivity.setActiveNetworkInfo(network);
        waitForResume("Resuming after internet connection back...", GROUP + "3/");

        main.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        waitForPause("Auto pause liking because screen off...", GROUP + "4/");
        main.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Screen-off cleared both the screen flag and the unlock flag, so both broadcasts are sent
        // to set them back.
        main.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        waitForResume("Auto resume liking because screen on...", GROUP + "4/");
    }

    @Test
    public void stopDuringThePausesEndsTheWorkerWithoutACrash() {
        // An array, so that the handler lambda can record the exception.
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // The default handler catches what is thrown on worker threads, which the test would not
        // see otherwise.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            Robolectric.buildService(DimScreenService.class).create();
            // The screen is off before the start, so the first pause the worker meets is the
            // screen-off one.
            main.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            NetworkHelper.putBoolean2(main, "IS_RUNNUNG", "IS_RUNNUNG", true);
            NetworkHelper.putString2(main, "URL_CACHE", "URL_CACHE", GROUP + "1/\n");
            main.findViewById(R.id.buttonLikeGroups).performClick();
            until(() -> main.autoLikeTask != null && main.autoLikeTask.getStatus() == AsyncTask.Status.RUNNING, 30);
            long started = System.currentTimeMillis();
            until(() -> logged("Auto pause liking because screen off..."), 30);
            sleepFromNow();
            shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

            // The task wakes every 5 s: stopped just before that, it ends while the worker still
            // leaves its screen, sleep and network pauses.
            until(() -> {
                long phase = (System.currentTimeMillis() - started) % 5000;
                return phase > 4000 && phase < 4500;
            }, 10);
            main.findViewById(R.id.buttonLikeGroups).performClick();
            until(() -> main.autoLikeTask.getStatus() == AsyncTask.Status.FINISHED, 15);
            // Runs the looper 8 s more, so that anything a leftover thread throws reaches the
            // handler before the check.
            long end = System.currentTimeMillis() + 8000;
            until(() -> System.currentTimeMillis() > end, 10);
            assertNull(crash[0]);
        } finally {
            // Restores the handler so that later tests are not affected.
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }
}
