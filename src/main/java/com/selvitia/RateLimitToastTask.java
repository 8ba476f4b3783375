/*
 * Shows a short toast saying the site reported the daily post-viewing limit as reached, asking the
 * user to slow down.
 */
package com.selvitia;

import android.widget.Toast;

class RateLimitToastTask implements Runnable {
    final StartBotOuterTask task;

    RateLimitToastTask(StartBotOuterTask task) {
        this.task = task;
    }

    public void run() {
        Toast.makeText(this.task.mainActivity, "Twitter X said you have reached the limit for seeing posts today. Please slow down and change limit setting\n", Toast.LENGTH_SHORT).show();
    }
}
