/*
 * Shows a long toast, from GroupScanTask's scroll loop, saying the page is being scrolled to load
 * data.
 */
package com.selvitia;

import android.widget.Toast;

class LoadingToastTask implements Runnable {
    final GroupScanTask task;

    LoadingToastTask(GroupScanTask task) {
        this.task = task;
    }

    public void run() {
        // Posted only on the first scroll pass.
        Toast.makeText(this.task.mainActivity, "Scrolling to load data, please wait...", Toast.LENGTH_LONG).show();
    }
}
