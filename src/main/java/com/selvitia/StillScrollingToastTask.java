package com.selvitia;

import android.widget.Toast;

class StillScrollingToastTask implements Runnable {
    final GroupScanTask task;

    StillScrollingToastTask(GroupScanTask task) {
        this.task = task;
    }

    public void run() {
        // Duration 0 is Toast.LENGTH_SHORT; it is posted on every fourth later scroll pass.
        Toast.makeText(this.task.mainActivity, "Still scrolling, please wait...", 0).show();
    }
}
