package com.selvitia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts Main as the launcher would, with the page played by PlayedWebView and the pauses set to
 * their shortest through the app's settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayedWebView.class)
public abstract class AppTest {
    Main main;
    PlayedWebView page;

    @Before
    public void startApp() {
        // Statics outlive a test; a receiver left at false by an earlier test would hold liking
        // paused.
        ScreenReceiver.screenOn = true;
        PhoneUnlockedReceiver.unlocked = true;
        main = Robolectric.buildActivity(Main.class).setup().get();
        page = Shadow.extract(main.webView);
        // One scroll pass, so the scan ends quickly.
        main.scrollCount = 1;
        setting(LogTags.PAUSE_MIN_KEY, 1);
        setting(LogTags.PAUSE_MAX_KEY, 1);
        // Two likes per group, and the page answers 2 to each like script: the totals the tests
        // expect come from these.
        setting(LogTags.LIKES_PER_GROUP_KEY, 2);
        page.likes = "2";
    }

    /** Ends what still runs, so that no worker reaches into the next test. */
    @After
    public void stopApp() {
        main.stopRequested = true;
        if (main.autoLikeTask != null) {
            main.autoLikeTask.setStopRequested(true);
            // Waits for the task to finish, so it cannot reach the next test's activity.
            until(() -> main.autoLikeTask.getStatus() == AsyncTask.Status.FINISHED, 30);
        }
    }

    void setting(String key, int value) {
        // File and key under the same name, as the app reads its settings.
        NetworkHelper.putInt2(main, key, key, value);
    }

    /** Runs the main looper, as Android would, with its clock in step, until the condition holds. */
    void until(BooleanSupplier condition, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Advances the looper's clock as well as running its queue, so posted UI work and
            // delayed callbacks fire; the real sleep lets worker threads move on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    boolean logged(String line) {
        return text(R.id.textViewLog).contains(line);
    }
}
