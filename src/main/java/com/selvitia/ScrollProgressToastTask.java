/*
 * Toasts the current size of mainActivity.groupUrls as a progress count, read when run() executes.
 */
package com.selvitia;

import android.widget.Toast;

class ScrollProgressToastTask implements Runnable {
    final StartBotOuterTask task;

    ScrollProgressToastTask(StartBotOuterTask task) {
        this.task = task;
    }

    public void run() {
        Toast.makeText(this.task.mainActivity, "Still scrolling to fetch data: " + this.task.mainActivity.groupUrls.size() + " posts were fetched.", Toast.LENGTH_SHORT).show();
    }
}
