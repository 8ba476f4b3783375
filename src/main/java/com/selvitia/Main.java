package com.selvitia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;

import com.selvitia.ads.AdStandInView;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The WebView where the user is logged in, the two start buttons, and the page access that the
 * scan and liking threads go through.
 */
public class Main extends Activity {
    static final String GROUP_LIST_URL = "https://www.linkedin.com/groups/";
    static final String PAGE_HTML_SCRIPT = "document.documentElement.outerHTML";
    /**
     * Only buttons not yet pressed are clicked, so posts liked earlier are not unliked; the script
     * answers the number it clicked.
     */
    static final String LIKE_SCRIPT = "(function() {var n = 0; document.querySelectorAll('button[aria-pressed=\"false\"][aria-label*=\"Like\"]').forEach(function (el) {el.click(); n++;}); return n;})();";

    /**
     * Static and volatile: the UI, the scan thread and the liking task all read these flags.
     */
    static volatile boolean isRunning = false;
    static volatile boolean likeRunning = false;
    /**
     * Here it is added to only from the script callback on the main looper, so the += does not
     * race with itself.
     */
    static volatile int likedCount = 0;

    Set<String> groupUrls = new HashSet<>();
    Set<String> seenUrls = new HashSet<>();
    volatile boolean pageLoaded = false;
    volatile boolean stopRequested = false;
    volatile boolean queryDone = false;
    int scrollCount = 50;
    /**
     * Written by script callbacks on the main looper, read by worker threads, hence volatile.
     */
    volatile String pageHtml;
    volatile String pageData;
    AlertDialog dialog;
    WebView webView;
    AutoLikeTask autoLikeTask;
    int processedCount = 0;
    private EditText editTextUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pageLoaded = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                pageLoaded = true;
            }
        });
        editTextUrl = findViewById(R.id.editTextUrl);
        editTextUrl.setText(GROUP_LIST_URL);
        editTextUrl.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId != EditorInfo.IME_ACTION_GO) {
                return false;
            }
            openGroup(editTextUrl.getText().toString());
            return true;
        });
        findViewById(R.id.buttonLikeGroups).setOnClickListener(this::onStartClicked);
        findViewById(R.id.buttonLikeCurrentPage).setOnClickListener(this::onStartClicked);
        openGroup(GROUP_LIST_URL);
    }

    /**
     * Starts the button's job on its own thread, or stops the run while the button reads "Stop …".
     */
    private void onStartClicked(View view) {
        Button button = (Button) view;
        String label = button.getText().toString();
        // The label is the run state: "Stop like groups" becomes "Start like groups", and any
        // label not starting "Stop" starts a run.
        if (label.startsWith("Stop")) {
            stopRequested = true;
            isRunning = false;
            // Null until a liking task has been made; stopRequested alone ends a scan still under
            // way.
            if (autoLikeTask != null) {
                autoLikeTask.setStopRequested(true);
            }
            button.setText(label.replace("Stop", "Start"));
            return;
        }
        stopRequested = false;
        isRunning = true;
        if (view.getId() == R.id.buttonLikeGroups) {
            // openGroup clears pageLoaded here, before the thread starts, so the scan waits for
            // the new page, not the old one.
            openGroup(editTextUrl.getText().toString());
            new Thread(new GroupScanTask(this, button, view)).start();
        } else {
            new Thread(new StartBotOuterTask(this, button, view)).start();
        }
    }

    /**
     * Asks the page for its HTML into pageHtml, without waiting for the answer.
     */
    void reloadPageHtml() {
        evaluate(PAGE_HTML_SCRIPT, html -> pageHtml = html);
    }

    /**
     * Brings pageHtml up to date, waiting up to 5 s for the page's answer; called off the UI thread.
     */
    void refreshPageState() throws InterruptedException {
        CountDownLatch answered = new CountDownLatch(1);
        evaluate(PAGE_HTML_SCRIPT, html -> {
            pageHtml = html;
            answered.countDown();
        });
        answered.await(5, TimeUnit.SECONDS);
    }

    /**
     * Runs the script in the page on the main looper; the answer comes later, JSON-encoded.
     */
    private void evaluate(String script, ValueCallback<String> callback) {
        runOnUiThread(() -> webView.evaluateJavascript(script, callback));
    }

    void showAdView(View view) {
        ((ViewGroup) view).addView(new AdStandInView(this));
    }

    /**
     * Hands the new AutoLikeTask the context and the views that it reports to.
     */
    void setupLikingUi(Context context, Button button) {
        autoLikeTask.setContext(context);
        autoLikeTask.setActionButton(button);
        autoLikeTask.setLogView(findViewById(R.id.textViewLog));
        autoLikeTask.setGroupLeftView(findViewById(R.id.textViewQueue));
        autoLikeTask.setTotalView(findViewById(R.id.textViewTotal));
        autoLikeTask.setUrlInput(editTextUrl);
    }

    void refreshPage() {
        webView.reload();
    }

    void onGroupStep() {
        processedCount++;
    }

    void openGroup(String url) {
        // Cleared on the caller's thread, since onPageStarted comes only after the posted load
        // runs; until then a waiter would see the old page as loaded.
        pageLoaded = false;
        runOnUiThread(() -> webView.loadUrl(url));
    }

    void requestPageData() {
        evaluate(PAGE_HTML_SCRIPT, html -> pageData = html);
    }

    /**
     * Scrolls the document to its end, so the site loads more posts, and reads the page.
     */
    void requestMoreData() {
        evaluate("window.scrollTo(0, document.body.scrollHeight); " + PAGE_HTML_SCRIPT, html -> pageData = html);
    }

    /**
     * Clicks each Like button not yet pressed; the count that the page answers is added to
     * likedCount. A page that goes away meanwhile answers "null".
     */
    void likeVisiblePosts() {
        evaluate(LIKE_SCRIPT, count -> {
            // The count arrives as JSON text, for example "3"; anything else adds nothing.
            if (count.matches("\\d+")) {
                likedCount += Integer.parseInt(count);
            }
        });
    }
}
