/*
 * Handles the OK button of the no-groups dialog. It dismisses the AlertDialog stored in
 * mainActivity.dialog, not the clicked dialog argument, and does nothing if that field is null.
 */
package com.selvitia;

import android.app.AlertDialog;
import android.content.DialogInterface;

class NoGroupsDismissListener implements DialogInterface.OnClickListener {
    final NoGroupsWarningTask warningTask;

    NoGroupsDismissListener(NoGroupsWarningTask warningTask) {
        this.warningTask = warningTask;
    }

    public void onClick(DialogInterface dialog, int which) {
        AlertDialog alertDialog = this.warningTask.task.mainActivity.dialog;
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }
}
