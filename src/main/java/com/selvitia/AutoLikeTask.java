package com.selvitia;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;
import android.util.Pair;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class AutoLikeTask extends AsyncTask<String, Void, Void> {
    private Set<String> initialUrls;
    private int listCapacity = 20000;
    private Context context;
    private EditText urlInput, keywordInput;
    private Button actionButton;
    private Main mainActivity;
    Handler uiHandler;
    private boolean updateUi = true;
    private TextView logView;
    private TextView groupLeftView;
    private TextView totalView;
    private boolean paused = false;
    private int threadCount = 1;
    ConcurrentHashMap<String, List<String>> groupQueues = null;
    ConcurrentHashMap<String, List<String>> groupBackup = null;
    Set<String> seenUrls = Collections.synchronizedSet(new HashSet<String>());
    private int processedCount = 0;
    private static int retryLimit = 2;
    private boolean running = false;
    private boolean retryOnEmpty = true;
    private volatile boolean stopRequested = false;
    private volatile boolean forcedStop = false;
    int totalLikes = 0;
    AtomicInteger stepCounter = new AtomicInteger(0);
    List<Pair<Integer,Long>> stepHistory = new ArrayList<>();
    PowerManager.WakeLock wakeLock = null;
    WifiManager.WifiLock wifiLock = null;
    long lastForegroundTime = 0;

    // retries twice with heartbeat broadcasts before reporting the connection as lost
    private boolean ensureInternet() {
        if (!NetworkHelper.isNetworkAvailable(context)) {
            try {
                Security.setProperty("networkaddress.cache.ttl","0");
                context.sendBroadcast(new Intent("com.google.android.intent.action.GTALK_HEARTBEAT"));
                context.sendBroadcast(new Intent("com.google.android.intent.action.MCS_HEARTBEAT"));
                Thread.sleep(1500);

            } catch (Throwable th) {
                th.printStackTrace();
            }
            if (!NetworkHelper.isNetworkAvailable(context)) {
                try {
                    Security.setProperty("networkaddress.cache.ttl","0");
                    context.sendBroadcast(new Intent("com.google.android.intent.action.GTALK_HEARTBEAT"));
                    context.sendBroadcast(new Intent("com.google.android.intent.action.MCS_HEARTBEAT"));
                    Thread.sleep(2500);

                } catch (Throwable th) {
                    th.printStackTrace();
                }
            } else {
                return true;
            }
            if (!NetworkHelper.isNetworkAvailable(context)){
                uiHandler.post(new Runnable() {
                    public void run() {
                        NetworkHelper.appendLog(context,"*LOST internet connection* Please resume it manually.");
                        logView.setText("*LOST internet connection*\nClick 'Start' to resume, but please check internet connection first and add app to battery whitelist to make it run smoothly!\n"+ logView.getText().toString());

                    }
                });
                Log.e("nowifi", "stop!");
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    public void setListCapacity(int listCapacity) {
        this.listCapacity = listCapacity;
    }

    public void setMainActivity(Main mainActivity) {
        this.mainActivity=mainActivity;
    }

    public void setActionButton(Button actionButton) {
        this.actionButton=actionButton;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }


    public void setUpdateUi(boolean updateUi) {
        this.updateUi = updateUi;
    }

    public void setTotalView(TextView totalView) {
        this.totalView = totalView;
    }

    public void setLogView(TextView logView) {
        this.logView = logView;
    }

    public void setGroupLeftView(TextView groupLeftView) {
        this.groupLeftView = groupLeftView;
    }



    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    public void setQuery(String query) {
    }

    public void setInitialUrls(Set<String> initialUrls) {
        this.initialUrls = initialUrls;
    }

    @Override
    protected Void doInBackground(String... params) {

        // prevent cache DNS lookups
        Security.setProperty("networkaddress.cache.ttl","0");

        mainActivity.pageLoaded = false;

        if (NetworkHelper.getBoolean2(context,"IS_RUNNUNG","IS_RUNNUNG",false) && NetworkHelper.getString2(context,"URL_CACHE","URL_CACHE","").length() > 0) {
            String[] arr = NetworkHelper.getString2(context,"URL_CACHE","URL_CACHE","").split("\n");
            for (String el : arr) {
                if (el != null && el.length()>0) {
                    groupQueues.get("common").add(el);
                }
            }
            totalLikes = NetworkHelper.getInt2(context, "TOTAL_EMAILS", "TOTAL_EMAILS", 0);
        } else {
            groupQueues.get("common").addAll(initialUrls);
            NetworkHelper.putInt2(context, "TOTAL_EMAILS", "TOTAL_EMAILS", 0);
        }


        running = true;
        NetworkHelper.putBoolean2(context,"IS_RUNNUNG","IS_RUNNUNG",true);
        NetworkHelper.putBoolean2(context,"IS_PUSHING","IS_PUSHING",false);

        LikeWorker[] threads = new LikeWorker[threadCount];
        for (int t = 0; t < 1; ++t) {
            LikeWorker thread = new LikeWorker();
            threads[t] = thread;
            thread.start();
        }
        for(int s=0; s < 10; ++s){
            try {
                if (!stopRequested) {

                    Thread.sleep(5000);

                }
            } catch (java.lang.Throwable ot) {
                ot.printStackTrace();
                break;
            }
        }

        // waiting for all workers
        boolean anyAlive;
        do {
                if (stepHistory.size() > 60) {
                    for(int sk = 0; sk< (stepHistory.size()-60); ++sk) {
                        stepHistory.remove(0);
                    }
                }
                stepHistory.add(Pair.create(stepCounter.get(), System.currentTimeMillis()));

                Log.e("count steps" , ""+stepCounter.get());

                try {
                    Thread.sleep(5000);
                } catch (java.lang.Throwable ot) {
                    ot.printStackTrace();
                }

                anyAlive = false;
                for (int tx = 0; tx < threadCount; ++tx) {
                    if (threads[tx] != null && threads[tx].isAlive()) {
                        anyAlive = true;
                    }
                }

        } while (anyAlive && !stopRequested);


        if (!forcedStop) {
            NetworkHelper.putBoolean2(context,"IS_RUNNUNG","IS_RUNNUNG",false);
            NetworkHelper.putBoolean2(context,"IS_PUSHING","IS_PUSHING",false);
            NetworkHelper.putString2(context,"URL_CACHE","URL_CACHE","");
        }

        running = false;

        return null;
    }

    public int getProcessedCount() {
        return processedCount;
    }

    protected void onPreExecute() {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "My Tag");
        wakeLock.acquire();

        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "TAG");
        wifiLock.acquire();

        if (groupQueues == null) {
            groupQueues = new ConcurrentHashMap<>();
            groupQueues.put("common", Collections.synchronizedList(new ArrayList<String>(listCapacity + 100)));
        }

        if (groupBackup == null) {
            groupBackup = new ConcurrentHashMap<>();
            groupBackup.put("common", Collections.synchronizedList(new ArrayList<String>(listCapacity + 100)));
        }

        if (seenUrls == null) {
            seenUrls = new HashSet<>();
        }
        running = true;
        if (mainActivity != null) {
            Main.likeRunning = true;
            boolean keepOn = NetworkHelper.getBoolean2(mainActivity,"KEEPSCREENON","KEEPSCREENON",true);
            if (keepOn) {
                mainActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                mainActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isRunning() {
        return running;
    }

    protected void onPostExecute(Void result) {
        groupQueues = null;
        groupBackup = null;
        running = false;
        seenUrls = null;

        try {
            if (keywordInput != null) {
                keywordInput.setEnabled(true);
            }

            if (urlInput != null) {
                urlInput.setEnabled(true);
            }

            if (actionButton != null) {
                if (actionButton.getText().equals("Stop like current page")) {
                    actionButton.setText("Start like current page");
                } else if (actionButton.getText().equals("Stop like groups")) {
                    actionButton.setText("Start like groups");
                }
                Main.likeRunning = false;
            }
        } catch (java.lang.Throwable ot) {
            ot.printStackTrace();
        }

        if (wakeLock != null) {
            wakeLock.release();
        }
        if (wifiLock != null) {
            wifiLock.release();
        }

        if (mainActivity != null) {
            mainActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        Toast.makeText(context,"Stopped!", Toast.LENGTH_LONG).show();
    }

    public void setProcessedCount(int processedCount) {
        this.processedCount = processedCount;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setUrlInput(EditText urlInput) {
        this.urlInput = urlInput;
    }

    public void setKeywordInput(EditText keywordInput) {
        this.keywordInput = keywordInput;
    }

    public void setStopRequested(boolean stopRequested) {
        this.running = false;
        this.stopRequested = stopRequested;
    }

    public void forceStop(boolean stopRequested) {
        this.running = false;
        this.stopRequested = stopRequested;
        forcedStop = true;
    }

    public void setUiHandler(Handler uiHandler) {
        this.uiHandler = uiHandler;
    }

    private class LikeWorker extends Thread {
        String currentGroup;

        @Override
        public void run() {
            super.run();
            final int maxPause;
            int PAUSE_MIN= NetworkHelper.getInt2(context, LogTags.PAUSE_MIN_KEY, LogTags.PAUSE_MIN_KEY,5);
            int PAUSE_MAX= NetworkHelper.getInt2(context, LogTags.PAUSE_MAX_KEY, LogTags.PAUSE_MAX_KEY,10);

            if (PAUSE_MIN < 1) {
                PAUSE_MIN = 1;
            }
            if (PAUSE_MAX < 1) {
                PAUSE_MAX = 1;
            }
            if (PAUSE_MAX < PAUSE_MIN) {
                maxPause = PAUSE_MIN;
            } else {
                maxPause = PAUSE_MAX;
            }

            boolean autoPauseOnScrolling = NetworkHelper.getBoolean2(context,LogTags.AUTO_PAUSE_ON_SCROLLING_KEY,LogTags.AUTO_PAUSE_ON_SCROLLING_KEY,false);
            boolean autoPauseOnInteracting = NetworkHelper.getBoolean2(context,LogTags.AUTO_PAUSE_ON_INTERACTING_KEY,LogTags.AUTO_PAUSE_ON_INTERACTING_KEY,false);
            boolean autoPauseOnScreenOff = NetworkHelper.getBoolean2(context,LogTags.AUTO_PAUSE_ON_SCREEN_OFF_KEY, LogTags.AUTO_PAUSE_ON_SCREEN_OFF_KEY, true);
            boolean keepScreenOn = NetworkHelper.getBoolean2(context,LogTags.KEEP_SCREEN_ON_KEY, LogTags.KEEP_SCREEN_ON_KEY, true);
            long lastTime = System.currentTimeMillis();
            int emptyRetries = 0;
            int groupsHandled = 0;

            while (!stopRequested) {
                if (paused) {
                    try {
                        Thread.sleep(1000);
                        continue;
                    } catch (java.lang.Throwable ot) {
                        ot.printStackTrace();
                    }
                }
                if (NetworkHelper.isAppInForeground(context)) {
                    lastForegroundTime = System.currentTimeMillis();
                } else {
                    try {
                        Thread.sleep(2000);
                        if (Math.random()<0.3) {
                            NetworkHelper.appendLog(context,"Auto pause liking because app is not in foreground...");
                        }
                        continue;
                    } catch (java.lang.Throwable ot) {
                        ot.printStackTrace();
                    }
                }

                if (ScreenReceiver.screenOn) {
                    lastTime = System.currentTimeMillis();
                    uiHandler.postDelayed(()-> {
                        try {
                            Log.e("resumming", "screen on");
                            if ((System.currentTimeMillis() - lastForegroundTime) >  LogTags.REFRESH_INTERVAL) {
                                lastForegroundTime = System.currentTimeMillis();
                                mainActivity.refreshPage();
                            }
                        } catch (Throwable ot) {
                            ot.printStackTrace();
                        }
                    }, 1000);
                    try {
                        Thread.sleep(1000);
                    } catch (java.lang.Throwable ot) {

                    }
                }
                if (keepScreenOn && (!ScreenReceiver.screenOn || !PhoneUnlockedReceiver.unlocked)) {
                    // wait screen on
                    uiHandler.post(()-> {
                        try {
                            NetworkHelper.appendLog(context,"Auto pause liking because screen off...");
                            Log.e("paussing","screen off");
                            Toast.makeText(context,"Auto pause liking because screen off...", Toast.LENGTH_LONG).show();
                        } catch (Throwable ot) {
                            ot.printStackTrace();
                        }
                    });

                    while (!ScreenReceiver.screenOn || !PhoneUnlockedReceiver.unlocked) {
                        if (!stopRequested && !paused) {
                            try {
                                Thread.sleep(3000);
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        } else {
                            break;
                        }
                    }
                    if (ScreenReceiver.screenOn && PhoneUnlockedReceiver.unlocked) {
                        lastTime = System.currentTimeMillis();
                        uiHandler.post(()-> {
                            try {
                                Log.e("resumming", "screen on");
                                if ((System.currentTimeMillis() - lastForegroundTime) > LogTags.REFRESH_INTERVAL) {
                                    lastForegroundTime = System.currentTimeMillis();
                                    uiHandler.post(()-> {
                                        try {
                                            mainActivity.refreshPage();
                                        } catch (Throwable ot) {
                                            ot.printStackTrace();
                                        }
                                    });
                                }
                                NetworkHelper.appendLog(context,"Auto resume liking because screen on...");
                                Toast.makeText(context,"Auto resume liking because screen on...", Toast.LENGTH_LONG).show();
                            } catch (Throwable ot) {
                                ot.printStackTrace();
                            }
                        });
                        try {
                            Thread.sleep(5000);
                        } catch (java.lang.Throwable ot) {

                        }
                    }
                }
                boolean didSleep = false;
                while (NetworkHelper.isInTimeWindow(context)) {
                    try {
                        Thread.sleep(5000);
                        if (!didSleep) {
                            NetworkHelper.appendLog(context,"Pause auto liking because in sleep time...");
                            didSleep = true;
                        }
                        if (stopRequested || paused) {
                            break;
                        }
                    } catch (java.lang.Throwable ot) {

                    }
                }
                if (didSleep) {
                    if (!stopRequested && !paused) {
                        NetworkHelper.appendLog(context,"Resuming after sleep end...");
                    }
                }

                boolean hadInternet = true;
                while (!ensureInternet()) {
                    if (stopRequested || paused) {
                        break;
                    }
                    if (hadInternet) {
                        NetworkHelper.appendLog(context,"Pause due to lost internet connection...");
                        hadInternet = false;
                    }
                    try {
                        Thread.sleep(5000);
                    } catch (java.lang.Throwable ot) {

                    }
                }
                if (hadInternet == false) {
                    if (!stopRequested && !paused) {
                        NetworkHelper.appendLog(context,"Resuming after internet connection back...");
                    }
                }

                if (stopRequested) {
                    break;
                }
                if (groupQueues.get("common").isEmpty()) {
                    NetworkHelper.putString2(context,"URL_CACHE","URL_CACHE","");
                    if (emptyRetries < (retryLimit + (retryOnEmpty ? 0 : 20))) {
                        try {
                            Thread.sleep(1000);
                            ++emptyRetries;
                        } catch (java.lang.Throwable ot) {
                            ot.printStackTrace();
                        }
                    } else {
                        break;
                    }

                }

                if (groupQueues.get("common").isEmpty()) {
                    break;
                }

                currentGroup = groupQueues.get("common").remove(0);

                Log.e("currentGroup", currentGroup + "=== left size: " + groupQueues.get("common").size());

                if (currentGroup == null || currentGroup.trim().length() == 0) {
                    continue;
                } else {
                    if ((stepCounter.get() % 2) == 1) {
                        uiHandler.post(() -> {
                            try {
                                mainActivity.onGroupStep();
                            } catch (Throwable ot) {
                                ot.printStackTrace();
                            }
                        });
                    }
                }

                stepCounter.incrementAndGet();
                ++groupsHandled;
                if (groupsHandled % 200 == 0) {
                    System.gc();
                }

                try {
                    uiHandler.post(()-> {
                        try {
                            if ((System.currentTimeMillis() - lastForegroundTime) >  LogTags.REFRESH_INTERVAL) {
                                lastForegroundTime = System.currentTimeMillis();
                                mainActivity.refreshPage();
                            }
                        } catch (Throwable ot) {
                            ot.printStackTrace();
                        }
                    });

                    mainActivity.openGroup(currentGroup);
                    Thread.sleep(2500);
                    for (int ur=0; ur < 25; ++ur) {
                        if (!mainActivity.pageLoaded) {
                            Thread.sleep(500);
                        }
                    }

                    mainActivity.requestPageData();

                    Thread.sleep(500);

                    for (int mx=0;mx < 10; ++mx) {
                        if (mainActivity.pageData == null) {
                            Thread.sleep(500);
                        }
                    }

                    if (mainActivity.pageData==null) {
                        NetworkHelper.appendLog(context,"No data found: " + currentGroup + " [CONT]");
                        Thread.sleep(500+new Random().nextInt(500));
                        continue;
                    }

                    List<Integer> postCount = new ArrayList<>();

                    final int TOTAL= NetworkHelper.getInt2(context, LogTags.LIKES_PER_GROUP_KEY, LogTags.LIKES_PER_GROUP_KEY, LogTags.DEFAULT_LIKES_PER_GROUP);
                    int loadCount = 0;
                    Main.likedCount = 0 ;
                    final int startTotal = totalLikes;
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (groupQueues == null) {
                                groupQueues = new ConcurrentHashMap<>();
                                groupQueues.put("common", Collections.synchronizedList(new ArrayList<String>(listCapacity + 100)));
                            }
                            groupLeftView.setText("Group left: " + groupQueues.get("common").size());

                            if (new Random().nextInt(4) == 1) {
                                if (logView.getText().toString().length() > 5000) {
                                    logView.setText(logView.getText().toString().substring(0, 3000));
                                }
                            }
                            totalView.setText("" + totalLikes);
                            NetworkHelper.putInt2(context,"TOTAL_EMAILS","TOTAL_EMAILS",totalLikes);

                        }
                    });
                    while (Main.likedCount < TOTAL) {
                        if (stopRequested) {
                            Main.likeRunning = false;
                            return;
                        }
                        if ((loadCount % 4) == 3) {
                            postCount.add(Main.likedCount);
                            if (postCount.size() > 1) {
                                int lastPost = postCount.get(postCount.size() - 1);
                                if (lastPost == postCount.get(postCount.size() - 2)) {
                                    NetworkHelper.appendLog(context,"No post left to like for this group: " + currentGroup + " [CONT]");
                                    break;
                                }

                            }
                        }
                        ++loadCount;
                        if (loadCount > (TOTAL * 5)) {
                            NetworkHelper.appendLog(context,"Loaded more than 1000 times to like, break!!!");
                            break;
                        }
                        mainActivity.pageData = null;
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                mainActivity.webView.scrollTo(0, 1000000000);
                            }
                        });
                        mainActivity.requestMoreData();
                        try {

                            mainActivity.likeVisiblePosts();

                            int pauseSeconds = (maxPause > PAUSE_MIN ? new Random().nextInt(maxPause - PAUSE_MIN) : 0)+PAUSE_MIN;

                            for(int i=0; i < pauseSeconds; ++i) {
                                if (!stopRequested) {
                                    Thread.sleep(1000);
                                } else {
                                    break;
                                }
                            }

                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    totalLikes = startTotal + Main.likedCount;

                                    totalView.setText("" + totalLikes);
                                    NetworkHelper.putInt2(context,"TOTAL_EMAILS","TOTAL_EMAILS",totalLikes);
                                }
                            }, 200);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        for (int ao = 0; ao < 13; ++ao) {
                            if (mainActivity.pageData == null) {
                                try {
                                    Thread.sleep(500);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        try {
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        NetworkHelper.appendLog(context,"Liked " + Main.likedCount + " posts in group: " + currentGroup);
                        // interval between two groups...
                        Thread.sleep(500 + new Random().nextInt(500));

                        StringBuffer cache = new StringBuffer("");
                        for (String queuedUrl : groupQueues.get("common")) {
                            cache.append(queuedUrl);
                            cache.append("\n");
                        }
                        NetworkHelper.putString2(context,"URL_CACHE","URL_CACHE",cache.toString());

                        mainActivity.pageData = null;


                    } catch (java.lang.Throwable otx) {
                        otx.printStackTrace();
                    }

                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            if (groupQueues == null) {
                                groupQueues = new ConcurrentHashMap<>();
                                groupQueues.put("common", Collections.synchronizedList(new ArrayList<String>(listCapacity + 100)));
                            }
                            groupLeftView.setText("Group left: " + groupQueues.get("common").size());

                            if (new Random().nextInt(4) == 1) {
                                if (logView.getText().toString().length() > 5000) {

                                    logView.setText(logView.getText().toString().substring(0, 3000));
                                }
                            }
                            totalView.setText("" + totalLikes);
                            NetworkHelper.putInt2(context,"TOTAL_EMAILS","TOTAL_EMAILS",totalLikes);
                        }
                    });
                    // random pause before the next group
                    int pauseSeconds = (maxPause > PAUSE_MIN ? new Random().nextInt(maxPause - PAUSE_MIN) : 0)+PAUSE_MIN;
                    for (int i=0; i < pauseSeconds; ++i ) {
                        if (!stopRequested) {
                            Thread.sleep(1000);
                            if (ScreenReceiver.screenOn && PhoneUnlockedReceiver.unlocked) {
                                lastTime = System.currentTimeMillis();
                            }

                        } else {
                            break;
                        }
                    }
                }catch (java.lang.Throwable ot) {
                    try {
                        Thread.sleep(2000);
                    } catch (java.lang.Throwable ot2) {
                        ot2.printStackTrace();
                    }
                    ot.printStackTrace();
                }
            }

            try {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (groupQueues == null) {
                            groupQueues = new ConcurrentHashMap<>();
                            groupQueues.put("common", Collections.synchronizedList(new ArrayList<String>(listCapacity + 100)));
                        }
                        groupLeftView.setText("Group left: " + groupQueues.get("common").size());
                        if (new Random().nextInt(4) == 1) {
                            if (logView.getText().toString().length() > 5000) {
                                logView.setText(logView.getText().toString().substring(0, 3000));
                            }
                        }

                        totalView.setText("" + totalLikes);
                        NetworkHelper.putInt2(context,"TOTAL_EMAILS","TOTAL_EMAILS",totalLikes);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
