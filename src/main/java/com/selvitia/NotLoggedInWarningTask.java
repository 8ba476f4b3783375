/*
 * Shows a warning dialog built on the continue_ads layout, asking the user to log in;
 * GroupScanTask posts it when the page looks signed out. It leaves the button label and
 * Main.isRunning alone, because GroupScanTask clears the flag itself.
 */
package com.selvitia;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

class NotLoggedInWarningTask implements Runnable {
    final GroupScanTask task;

    NotLoggedInWarningTask(GroupScanTask task) {
        this.task = task;
    }

    public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.task.mainActivity);
        builder.setTitle("Warning");
        View customLayout = ((LayoutInflater) this.task.mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.continue_ads, (ViewGroup) this.task.mainActivity.findViewById(R.id.continueAds));
        ((TextView) customLayout.findViewById(R.id.textViewContent)).setText("Please login to LinkedIn before liking!");
        if (NetworkHelper.isAppInForeground(this.task.mainActivity)) {
            this.task.mainActivity.showAdView(customLayout);
        }
        builder.setView(customLayout);
        // Not cancelable, so only OK closes it, through the reference stored in
        // mainActivity.dialog.
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new NotLoggedInDismissListener(this));
        // Overwrites any previous dialog reference on mainActivity.
        this.task.mainActivity.dialog = builder.create();
        this.task.mainActivity.dialog.show();
    }
}
