/*
 * Sets the StartBotOuterTask button text to its stop label; it must run on the main thread.
 */
package com.selvitia;

class SetStopLabelTask implements Runnable {
    final StartBotOuterTask task;

    SetStopLabelTask(StartBotOuterTask task) {
        this.task = task;
    }

    public void run() {
        this.task.button.setText("Stop like current page");
    }
}
