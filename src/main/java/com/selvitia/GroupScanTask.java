/*
 * Collects group links from the page in mainActivity.webView and then starts liking them. It runs
 * off the main thread: it sleeps, and it posts all UI work to the main looper. Unless the
 * IS_RUNNUNG flag is set and URL_CACHE is non-empty, it waits for the page, then scrolls and
 * reloads pageHtml until the length stops growing, an end marker appears or scrollCount passes run
 * out. It then posts WaitForHtmlTask, which leads to QueryResultCallback filling groupUrls and
 * setting queryDone, polls queryDone, and posts either NoGroupsWarningTask or StartLikingTask.
 */
package com.selvitia;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

class GroupScanTask implements Runnable {
    final Button button;
    final Main mainActivity;
    final View view;

    GroupScanTask(Main mainActivity, Button button, View view) {
        this.mainActivity = mainActivity;
        this.button = button;
        this.view = view;
    }

    public void run() {
        // Both sets are replaced at the start of every run, before the skip check, so even the
        // skip path reaches StartLikingTask with an empty groupUrls.
        this.mainActivity.groupUrls = new HashSet<>();
        this.mainActivity.seenUrls = new HashSet<>();

        // The scan is skipped only when the IS_RUNNUNG flag is true and URL_CACHE is non-empty;
        // control then goes straight to the stop check below.
        if(!NetworkHelper.getBoolean2(mainActivity, "IS_RUNNUNG", "IS_RUNNUNG", false) ||
        NetworkHelper.getString2(mainActivity, "URL_CACHE", "URL_CACHE", "").length() <= 0) {
            new Handler(Looper.getMainLooper()).post(new StopLabelTask(this));
            this.mainActivity.groupUrls = new HashSet<>();
            int j;
            try {
                // Waits 2 s, plus 2 s if pageLoaded is false, then makes 25 polls that sleep 500
                // ms each while the page is unloaded (12.5 s at most). The polls end early only on
                // stopRequested; once pageLoaded is true, the remaining iterations pass without
                // sleeping.
                Thread.sleep(2000);
                if (!this.mainActivity.pageLoaded) {
                    Thread.sleep(2000);
                }
                for (j = 0; j < 25; j++) {
                    if (this.mainActivity.stopRequested) {
                        Main.isRunning = false;
                        return;
                    } else if (!this.mainActivity.pageLoaded) {
                        Thread.sleep(500);
                    }
                }
            } catch (Exception e) {
                // An interrupt or other exception during the waits is only logged, and scanning
                // goes on.
                e.printStackTrace();
            }
            // Holds the HTML length sampled on passes j = 2, 5, 8, ...; it is used to notice that
            // scrolling has stopped loading content.
            List<Integer> htmlLengths = new ArrayList<>();
            // Each pass checks stopRequested, scrolls to the bottom on the main looper, reloads
            // pageHtml and sleeps 3 s; exceptions inside a pass skip to the next pass.
            for (j = 0; j < this.mainActivity.scrollCount; j++) {
                Log.e(LogTags.TAG, "Wait and scroll after startScanning: " + j);
                if (this.mainActivity.stopRequested) {
                    Main.isRunning = false;
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new ScrollToEndTask(this));
                try {
                    // Toast schedule: LoadingToastTask on pass 0, and StillScrollingToastTask on
                    // passes 4, 8, 12, and so on.
                    if (j == 0) {
                        new Handler(Looper.getMainLooper()).post(new LoadingToastTask(this));
                    } else if (j % 4 == 0) {
                        new Handler(Looper.getMainLooper()).post(new StillScrollingToastTask(this));
                    }
                    // pageHtml may still be null after the reload, so every use below checks for
                    // null.
                    this.mainActivity.reloadPageHtml();
                    Log.e("currentHTML.length", "" + (this.mainActivity.pageHtml != null ? this.mainActivity.pageHtml.length() : 0));
                    // Stop scrolling once the page length no longer grows
                    if (j % 3 == 2 && this.mainActivity.pageHtml != null) {
                        htmlLengths.add(this.mainActivity.pageHtml.length());
                        // Example: lengths of 50000 at j = 2 and again 50000 at j = 5 end the
                        // loop. intValue() is needed because == on two Integer objects compares
                        // references.
                        if (htmlLengths.size() > 1 && htmlLengths.get(htmlLengths.size() - 1).intValue() == htmlLengths.get(htmlLengths.size() - 2).intValue()) {
                            Log.e(LogTags.TAG, "Skip scroll because reached End of results 0");
                            break;
                        }
                    }
                    // The sleep gives the scroll time to load content before refreshPageState and
                    // the end-marker check.
                    Thread.sleep(3000);
                    this.mainActivity.refreshPageState();
                    if (this.mainActivity.pageHtml != null && this.mainActivity.pageHtml.contains("End of results")) {
                        Log.e(LogTags.TAG, "Skip scroll because reached End of results");
                        break;
                    }
                    // This text is treated as a signed-out page: a warning dialog is posted and
                    // the scan ends with Main.isRunning cleared.
                    if (this.mainActivity.pageHtml != null && this.mainActivity.pageHtml.indexOf("New to LinkedIn") >= 0) {
                        new Handler(Looper.getMainLooper()).post(new NotLoggedInWarningTask(this));
                        Main.isRunning = false;
                        return;
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            // Cleared so that only links gathered by QueryResultCallback from the final page are
            // kept.
            this.mainActivity.groupUrls.clear();
            // WaitForHtmlTask runs on the main looper and eventually posts the JavaScript query
            // whose callback sets queryDone.
            new Handler(Looper.getMainLooper()).post(new WaitForHtmlTask(this));
            try {
                // Polls queryDone in 1.5 s steps, 7.5 s at most. If the callback hasn't finished
                // by then, the scan goes on with whatever groupUrls holds. queryDone is reset
                // afterwards so the next run waits again.
                Thread.sleep(1500);
                if (!this.mainActivity.queryDone) {
                    Thread.sleep(1500);
                }
                if (!this.mainActivity.queryDone) {
                    Thread.sleep(1500);
                }
                if (!this.mainActivity.queryDone) {
                    Thread.sleep(1500);
                }
                if (!this.mainActivity.queryDone) {
                    Thread.sleep(1500);
                }
                this.mainActivity.queryDone = false;
            } catch (Exception e22) {
                e22.printStackTrace();
            }
            // Empty here means either no link passed the callback's filters or the query did not
            // finish in time; NoGroupsWarningTask clears Main.isRunning on this path.
            if (this.mainActivity.groupUrls.isEmpty()) {
                new Handler(Looper.getMainLooper()).post(new NoGroupsWarningTask(this));
                return;
            }
        }
        // This is the only stop check on the skip path.
        if (this.mainActivity.stopRequested) {
            Main.isRunning = false;
            return;
        }

        new Handler(Looper.getMainLooper()).post(new StopLabelResetTask(this));
        this.mainActivity.pageHtml = null;
        new Handler(Looper.getMainLooper()).post(new StartLikingTask(this));
    }
}
