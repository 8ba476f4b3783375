/*
 * Sets the scan button text to its stop label before the scan starts; it must run on the main
 * thread.
 */
package com.selvitia;

class StopLabelTask implements Runnable {
    final GroupScanTask task;

    StopLabelTask(GroupScanTask task) {
        this.task = task;
    }

    public void run() {
        this.task.button.setText("Stop like groups");
    }
}
