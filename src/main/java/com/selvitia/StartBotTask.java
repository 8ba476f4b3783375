/*
 * Starts a liking run from the StartBotOuterTask context on the main thread. It replaces any
 * existing AutoLikeTask with a new one configured from mainActivity and records the start time. It
 * then sets up the liking UI and executes the task with the editTextUrl text. Finally it starts or
 * binds DimScreenService, depending on the API level.
 */
package com.selvitia;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

class StartBotTask implements Runnable {
    final StartBotOuterTask task;

    StartBotTask(StartBotOuterTask startTask) {
        this.task = startTask;
    }

    public void run() {
        Toast.makeText(this.task.view.getContext(), "Starting...", Toast.LENGTH_LONG).show();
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
        // All setters run before execute(); the task gets the current processedCount and the
        // groupUrls set from mainActivity.
        this.task.mainActivity.autoLikeTask = new AutoLikeTask();
        this.task.mainActivity.autoLikeTask.setProcessedCount(this.task.mainActivity.processedCount);
        this.task.mainActivity.autoLikeTask.setMainActivity(this.task.mainActivity);
        this.task.mainActivity.autoLikeTask.setInitialUrls(this.task.mainActivity.groupUrls);
        // Wall-clock milliseconds since the epoch, stored under the LAST_SHOW_SUGGEST_POPUP key
        // through NetworkHelper.putLong2.
        long epochNow = System.currentTimeMillis();
        NetworkHelper.putLong2(this.task.view.getContext(), "LAST_SHOW_SUGGEST_POPUP", "LAST_SHOW_SUGGEST_POPUP", epochNow);
        this.task.mainActivity.autoLikeTask.setUiHandler(new Handler(Looper.getMainLooper()));
        this.task.mainActivity.setupLikingUi(this.task.view.getContext(), this.task.button);
        // execute() receives the URL field's text at this moment; edits made later do not reach
        // this run.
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
