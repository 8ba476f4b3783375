/*
 * Waits for pageHtml on the main looper. It sleeps 500 ms, reloads pageHtml if it is null, waits
 * up to ten more 500 ms steps while it stays null, and sleeps 500 ms again. It then posts
 * QueryAllGroupsTask, 1 to 6 s after it starts.
 */
package com.selvitia;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

class WaitForHtmlTask implements Runnable {
    final GroupScanTask task;

    WaitForHtmlTask(GroupScanTask task) {
        this.task = task;
    }

    public void run() {
        try {
            Thread.sleep(500);
            Log.e("currentHTML", "currentHTML : " + this.task.mainActivity.pageHtml);
            if (this.task.mainActivity.pageHtml == null) {
                this.task.mainActivity.reloadPageHtml();
            }
            // The loop doesn't break once pageHtml appears; later iterations just skip the sleep.
            for (int i = 0; i < 10; i++) {
                if (this.task.mainActivity.pageHtml == null) {
                    Thread.sleep(500);
                }
            }
            Thread.sleep(500);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The query is posted even when pageHtml is still null.
        new Handler(Looper.getMainLooper()).post(new QueryAllGroupsTask(this));
    }
}
