/*
 * Starts liking the groups found by GroupScanTask, on the main looper. It replaces any existing
 * AutoLikeTask with a new one configured from mainActivity, sets up the liking UI and shows how
 * many groups are queued. It then executes the task with the editTextUrl text and starts or binds
 * DimScreenService, depending on the API level.
 */
package com.selvitia;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

class StartLikingTask implements Runnable {
    final GroupScanTask task;

    StartLikingTask(GroupScanTask task) {
        this.task = task;
    }

    public void run() {
        Toast.makeText(this.task.view.getContext(), "Start liking...", Toast.LENGTH_LONG).show();
        AutoLikeTask autoLikeTask = this.task.mainActivity.autoLikeTask;
        // The previous task is force-stopped and cancelled before its reference is dropped. Errors
        // there are only logged, so a new task is created even if stopping fails.
        if (autoLikeTask != null) {
            try {
                autoLikeTask.forceStop(true);
                this.task.mainActivity.autoLikeTask.cancel(false);
                this.task.mainActivity.autoLikeTask = null;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        this.task.mainActivity.autoLikeTask = new AutoLikeTask();
        this.task.mainActivity.autoLikeTask.setProcessedCount(this.task.mainActivity.processedCount);
        this.task.mainActivity.autoLikeTask.setMainActivity(this.task.mainActivity);
        // Gets the set GroupScanTask just filled; on the skip path that set is empty.
        this.task.mainActivity.autoLikeTask.setInitialUrls(this.task.mainActivity.groupUrls);
        this.task.mainActivity.autoLikeTask.setUiHandler(new Handler(Looper.getMainLooper()));
        this.task.mainActivity.setupLikingUi(this.task.view.getContext(), this.task.button);
        ((TextView) this.task.mainActivity.findViewById(R.id.textViewQueue)).setText("Group left: " + this.task.mainActivity.groupUrls.size());
        // All configuration happens before execute(), which gets the URL field's text as its
        // argument.
        this.task.mainActivity.autoLikeTask.execute(((TextView) this.task.mainActivity.findViewById(R.id.editTextUrl)).getText().toString());
        Intent intent;
        Context applicationContext;
        // From API 26 the service is bound with BIND_AUTO_CREATE, because starting a
        // service from the background is restricted there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(this.task.mainActivity.getApplicationContext(), DimScreenService.class);
            applicationContext = this.task.mainActivity.getApplicationContext();
            applicationContext.bindService(intent, DimScreenService.serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            intent = new Intent(this.task.mainActivity.getApplicationContext(), DimScreenService.class);
            applicationContext = this.task.mainActivity.getApplicationContext();
            // Below API 26 the service is started plainly.
            applicationContext.startService(intent);
        }
    }
}
