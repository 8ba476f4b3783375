/*
 * Shows a warning dialog asking the user to log in before starting. It is built anew each time and
 * not kept on mainActivity. Its Ok button has an empty listener because button presses dismiss the
 * dialog anyway.
 */
package com.selvitia;

import android.app.AlertDialog;
import android.content.DialogInterface;

class TwitterLoginWarningTask implements Runnable {
    final StartBotOuterTask task;

    TwitterLoginWarningTask(StartBotOuterTask task) {
        this.task = task;
    }

    public void run() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this.task.mainActivity);
        alertBuilder.setTitle("Warning");
        alertBuilder.setMessage("Please login to Twitter - X before starting!");
        alertBuilder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertBuilder.create().show();
    }
}
