/*
 * Runs on the main looper when a scan finds no group links. It clears Main.isRunning, restores the
 * start label on the button and shows a warning dialog built on the continue_ads layout.
 */
package com.selvitia;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

class NoGroupsWarningTask implements Runnable {
    final GroupScanTask task;

    NoGroupsWarningTask(GroupScanTask task) {
        this.task = task;
    }

    public void run() {
        // Cleared here because GroupScanTask returns on this path without resetting the flag.
        Main.isRunning = false;
        this.task.button.setText("Start like groups");
        AlertDialog.Builder builder = new AlertDialog.Builder(this.task.mainActivity);
        builder.setTitle("Warning");
        View customLayout = ((LayoutInflater) this.task.mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.continue_ads, (ViewGroup) this.task.mainActivity.findViewById(R.id.continueAds));
        TextView textViewContent = customLayout.findViewById(R.id.textViewContent);
        String infoText = "No group found! Have you logged in or have you joined any groups?";
        textViewContent.setText(infoText);
        if (NetworkHelper.isAppInForeground(this.task.mainActivity)) {
            this.task.mainActivity.showAdView(customLayout);
        }
        // Not cancelable, so the dialog closes only through OK, whose listener dismisses the
        // instance stored in mainActivity.dialog.
        builder.setView(customLayout);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new NoGroupsDismissListener(this));
        // Stored on mainActivity so NoGroupsDismissListener can reach it; this overwrites any
        // dialog reference held there before.
        this.task.mainActivity.dialog = builder.create();
        this.task.mainActivity.dialog.show();
        // The logged message differs from the dialog text and appears only in the log.
        String logText = "\"No link found! If it's not, please report this issue to us!\"";
        Log.e(LogTags.TAG, logText);
    }
}
