/*
 * Moves the shared offset down 19 pixels on each run and scrolls the WebView there, so repeated
 * posts walk down the page; from 100 they reach 119, 138, and so on.
 */
package com.selvitia;

import java.util.concurrent.atomic.AtomicInteger;

class ScrollByStepTask implements Runnable {
    final AtomicInteger scrollOffset;
    final StartBotOuterTask task;

    ScrollByStepTask(StartBotOuterTask task, AtomicInteger scrollOffset) {
        this.task = task;
        this.scrollOffset = scrollOffset;
    }

    public void run() {
        this.task.mainActivity.webView.scrollTo(0, this.scrollOffset.addAndGet(19));
    }
}
