/*
 * Shows a short toast from GroupScanTask's scroll loop saying scrolling is still going on.
 */
package com.selvitia;

import android.widget.Toast;

class StillScrollingToastTask implements Runnable {
    final GroupScanTask task;

    StillScrollingToastTask(GroupScanTask task) {
        this.task = task;
    }

    public void run() {
        // Posted on every fourth later scroll pass.
        Toast.makeText(this.task.mainActivity, "Still scrolling, please wait...", Toast.LENGTH_SHORT).show();
    }
}
