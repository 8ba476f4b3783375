package com.selvitia;

import android.widget.Toast;

class LoadingToastTask implements Runnable {
    final GroupScanTask task;

    LoadingToastTask(GroupScanTask task) {
        this.task = task;
    }

    public void run() {
        // Duration 1 is Toast.LENGTH_LONG; it is posted only on the first scroll pass.
        Toast.makeText(this.task.mainActivity, "Scrolling to load data, please wait...", 1).show();
    }
}
