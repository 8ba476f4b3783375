/*
 * Shows a warning dialog saying the app can't load data. It is built anew on each run and not kept
 * on mainActivity.
 */
package com.selvitia;

import android.app.AlertDialog;
import android.content.DialogInterface;

class ScrapeErrorTask implements Runnable {
    final StartBotOuterTask task;

    ScrapeErrorTask(StartBotOuterTask task) {
        this.task = task;
    }

    public void run() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this.task.mainActivity);
        alertBuilder.setTitle("Warning");
        alertBuilder.setMessage("Something up, app can't load data, please contact us for support!");
        // The empty listener is enough, since AlertDialog buttons dismiss the dialog themselves.
        alertBuilder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertBuilder.create().show();
    }
}
