/*
 * Toasts the size of mainActivity.groupUrls as read when run() executes, not when the task was
 * created.
 */
package com.selvitia;

import android.widget.Toast;

class FetchedPostsToastTask implements Runnable {
    final StartBotOuterTask task;

    FetchedPostsToastTask(StartBotOuterTask task) {
        this.task = task;
    }

    public void run() {
        Toast.makeText(this.task.mainActivity, "Fetched " + this.task.mainActivity.groupUrls.size() + " posts. Start commenting...", Toast.LENGTH_SHORT).show();
    }
}
