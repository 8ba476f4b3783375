package com.selvitia;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Behind "Start like current page": scrolls the page shown, collects its posts' addresses into
 * groupUrls and starts liking them. It sleeps, so it runs off the UI thread and posts every UI
 * change to the main looper.
 */
class StartBotOuterTask implements Runnable {
    // A post link, absolute or relative; the page HTML arrives JSON-encoded, so quotes are escaped.
    private static final Pattern POST_LINK = Pattern.compile("(?:https://www\\.linkedin\\.com)?(/feed/update/[^\"'\\\\?#<>\\s]+)");
    final Button button;
    final Main mainActivity;
    final View view;

    StartBotOuterTask(Main mainActivity, Button button, View view) {
        this.mainActivity = mainActivity;
        this.button = button;
        this.view = view;
    }

    public void run() {
        Handler handler = new Handler(Looper.getMainLooper());
        // A fresh set for each run, so links from an earlier run are never liked again.
        this.mainActivity.groupUrls = new HashSet<>();
        handler.post(new SetStopLabelTask(this));
        // The offset is shared with the step tasks, which run on the main looper.
        AtomicInteger scrollOffset = new AtomicInteger(0);
        try {
            // The same waits for the page as GroupScanTask: 2 s, 2 s more if it is not loaded,
            // then up to 25 × 500 ms.
            Thread.sleep(2000);
            if (!this.mainActivity.pageLoaded) {
                Thread.sleep(2000);
            }
            for (int j = 0; j < 25; j++) {
                if (this.mainActivity.stopRequested) {
                    Main.isRunning = false;
                    return;
                } else if (!this.mainActivity.pageLoaded) {
                    Thread.sleep(500);
                }
            }
            for (int j = 0; j < this.mainActivity.scrollCount && !this.mainActivity.stopRequested; j++) {
                // 50 steps of 19 px, 20 ms apart, so the page loads the posts it passes.
                for (int step = 0; step < 50; step++) {
                    handler.post(new ScrollByStepTask(this, scrollOffset));
                    Thread.sleep(20);
                }
                // A progress toast after every fourth pass: passes 4, 8, 12, and so on.
                if (j % 4 == 3) {
                    handler.post(new ScrollProgressToastTask(this));
                }
                // Cleared first, so a read that times out shows as null instead of the previous
                // pass's HTML.
                this.mainActivity.pageHtml = null;
                this.mainActivity.refreshPageState();
                String html = this.mainActivity.pageHtml;
                if (html == null) {
                    handler.post(new ScrapeErrorTask(this));
                    Main.isRunning = false;
                    return;
                }
                // Checked before the links are taken, so a login page with post links still
                // collects none.
                if (html.contains("New to LinkedIn")) {
                    handler.post(new TwitterLoginWarningTask(this));
                    Main.isRunning = false;
                    return;
                }
                if (html.contains("reached the limit")) {
                    handler.post(new RateLimitToastTask(this));
                    // Stops scrolling but keeps the links found so far; they are still liked
                    // below.
                    break;
                }
                Set<String> found = new HashSet<>();
                Matcher matcher = POST_LINK.matcher(html);
                while (matcher.find()) {
                    found.add("https://www.linkedin.com" + matcher.group(1));
                }
                Log.e(LogTags.TAG, "Scroll pass " + j + ": " + found.size() + " post links");
                // A pass that adds no new post ends the scroll.
                if (!this.mainActivity.groupUrls.addAll(found)) {
                    break;
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Checked before the empty test, so a stop during the scroll never starts liking, even
        // with links collected.
        if (this.mainActivity.stopRequested) {
            Main.isRunning = false;
            return;
        }
        if (this.mainActivity.groupUrls.isEmpty()) {
            handler.post(new NoPostFoundTask(this));
            Main.isRunning = false;
            return;
        }
        // Posted in this order; the main looper runs them in turn, so the label is reset before
        // liking starts.
        handler.post(new FetchedPostsToastTask(this));
        handler.post(new ResetStopLabelTask(this));
        handler.post(new StartBotTask(this));
    }
}
