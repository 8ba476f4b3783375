package com.selvitia;

import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays the site in Robolectric's WebView, which loads nothing and runs no script: every page
 * load finishes at once, and every script is answered later on the main looper, as the WebView
 * would answer it.
 */
@Implements(WebView.class)
public class PlayedWebView extends ShadowWebView {
    // Answers are JSON-encoded, as evaluateJavascript delivers them.
    volatile String html = "\"<html><body></body></html>\"";
    volatile String groupLinks = "\"\"";
    volatile String likes = "1";
    final List<String> loadedUrls = new CopyOnWriteArrayList<>();

    @Implementation
    protected void loadUrl(String url) {
        performSuccessfulPageLoadClientCallbacks();
        super.loadUrl(url);
        // Keeps every URL; the last loaded URL holds only the newest.
        loadedUrls.add(url);
    }

    @Implementation
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        super.evaluateJavascript(script, callback);
        // The exact like script is checked first, so it gets the like count even if it queries
        // anchors.
        String answer = script.equals(Main.LIKE_SCRIPT) ? likes : script.contains("querySelectorAll('a')") ? groupLinks : html;
        // Delivered only when the main looper runs, never inside this call; the answer is fixed
        // now.
        new Handler(Looper.getMainLooper()).post(() -> callback.onReceiveValue(answer));
    }
}
