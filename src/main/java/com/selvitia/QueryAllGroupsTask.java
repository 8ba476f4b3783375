/*
 * Runs JavaScript in mainActivity.webView that gathers every anchor whose href has /groups/ past
 * index 0 into one string of "-==" + href + "_=__" + innerHTML entries. On a script error it
 * returns the error instead. The result arrives later in QueryResultCallback.
 */
package com.selvitia;

import android.util.Log;

class QueryAllGroupsTask implements Runnable {
    final WaitForHtmlTask waitTask;

    QueryAllGroupsTask(WaitForHtmlTask waitTask) {
        this.waitTask = waitTask;
    }

    public void run() {
        try {
            Log.e("query all groups", "");
            String expression = "(function() {try { var ret  = '';document.querySelectorAll('a').forEach(function (el){if(el.href.indexOf('/groups/') > 0) {ret=ret + '-==' + el.href + '_=__' + el.innerHTML;}\t\t\t\t\t}); return ret;} catch (err) { return err;}})();";
            Log.e("functtion11", expression);
            this.waitTask.task.mainActivity.webView.evaluateJavascript(expression, new QueryResultCallback(this));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
