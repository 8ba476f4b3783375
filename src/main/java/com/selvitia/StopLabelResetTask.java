/*
 * Sets the scan button text to its stop label; it must run on the main thread.
 */
package com.selvitia;

class StopLabelResetTask implements Runnable {
    final GroupScanTask task;

    StopLabelResetTask(GroupScanTask task) {
        this.task = task;
    }

    public void run() {
        this.task.button.setText("Stop like groups");
    }
}
