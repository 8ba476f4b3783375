/*
 * Parses the group-link string returned by the JavaScript into mainActivity.groupUrls, then sets
 * queryDone, which GroupScanTask polls. Each entry is split into URL and name. Links ending in
 * groups/, shorter than 20 characters or not starting with http are dropped. Links whose last
 * occurrence in pageHtml comes after a suggestion-section heading are also left out.
 */
package com.selvitia;

import android.util.Log;
import android.webkit.ValueCallback;

class QueryResultCallback implements ValueCallback<String> {
    final QueryAllGroupsTask queryTask;

    QueryResultCallback(QueryAllGroupsTask queryTask) {
        this.queryTask = queryTask;
    }

    public void onReceiveValue(String value) {
        Log.e("query all groups ret", value);
        // Entries are "-==" + href + "_=__" + innerHTML
        String[] urls = value.split("-==");
        if (urls == null) {
            return;
        }
        for (int i = 0; i < urls.length; i++) {
            if (urls[i].trim().length() > 0) {
                String[] bits = urls[i].trim().split("_=__");
                String groupUrl = bits[0];
                if (!groupUrl.endsWith("groups/")) {
                    String groupName = "";
                    if (bits.length > 1) {
                        // Removes both real newlines and the two-character \n escapes that the
                        // JSON encoding produces.
                        groupName = bits[1].replace("\n", "").replace("\\n", "").trim();
                    }
                    if (groupUrl.length() >= 20 && groupUrl.toLowerCase().startsWith("http")) {
                        // Both markers are searched in the full pageHtml, which must be non-null
                        // here.
                        int suggestHere = this.queryTask.waitTask.task.mainActivity.pageHtml.indexOf("Groups you might be interested in");
                        int startSearching = this.queryTask.waitTask.task.mainActivity.pageHtml.indexOf("trusted communities that share and support your goals");
                        // Skip links that only appear in the suggestion sections
                        if (suggestHere > 0) {
                            if (this.queryTask.waitTask.task.mainActivity.pageHtml == null) {
                                Log.e("currentHTML", "IS NULL");
                            } else {
                                Log.e("currentHTML", "IS NOT NULL");
                            }
                            // Example: with the heading at 40000, a URL last seen at 52000 is
                            // skipped as a suggestion, while one last seen at 12000 is kept.
                            int idx = this.queryTask.waitTask.task.mainActivity.pageHtml.lastIndexOf(groupUrl);
                            if (idx > suggestHere) {
                                Log.e("groupchuajoin1", groupUrl);
                                continue;
                            }
                        }
                        // Same position rule for the second marker, but a matching link is only
                        // logged and not added.
                        if (startSearching > 0 && this.queryTask.waitTask.task.mainActivity.pageHtml.lastIndexOf(groupUrl) > startSearching) {
                            Log.e("groupchuajoin3", groupUrl);
                        } else {
                            Log.e(LogTags.TAG, "extractPageLinks: url found: " + groupUrl + ", name: " + groupName);
                            this.queryTask.waitTask.task.mainActivity.groupUrls.add(groupUrl);
                        }
                    }
                }
            }
        }
        // Set even when nothing was added, so GroupScanTask can stop waiting; an exception above
        // leaves it false until the polling runs out.
        this.queryTask.waitTask.task.mainActivity.queryDone = true;
    }
}
