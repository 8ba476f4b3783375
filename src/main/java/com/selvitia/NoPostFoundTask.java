package com.selvitia;

import android.util.Log;
import android.widget.Toast;

class NoPostFoundTask implements Runnable {
    final StartBotOuterTask task;

    NoPostFoundTask(StartBotOuterTask task) {
        this.task = task;
    }

    public void run() {
        String logText = "\"No post found to add comment! If it's not, please report this issue to us!\"";
        // The logged text differs from the toast; only the toast is shown.
        Log.e(LogTags.TAG, logText);
        Toast.makeText(this.task.mainActivity, "No  post  found! Have you logged in and go to the correct page before clicking Start bot?", Toast.LENGTH_LONG).show();
    }
}
