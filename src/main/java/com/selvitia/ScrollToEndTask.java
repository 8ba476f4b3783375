/*
 * Scrolls the WebView to y = 1000000000, far past any real page height.
 */
package com.selvitia;

class ScrollToEndTask implements Runnable {
    final GroupScanTask task;

    ScrollToEndTask(GroupScanTask task) {
        this.task = task;
    }

    public void run() {
        this.task.mainActivity.webView.scrollTo(0, 1000000000);
    }
}
