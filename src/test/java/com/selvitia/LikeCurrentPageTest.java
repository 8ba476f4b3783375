/*
 * Covers the like-current-page path. PlayedWebView returns page.html as the JSON-encoded page,
 * StartBotOuterTask collects post links from it, and the tests check the collected set, the pages
 * loaded, the toasts, the dialog and the total.
 */
package com.selvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

public class LikeCurrentPageTest extends AppTest {
    static final String POST = "https://www.linkedin.com/feed/update/urn:li:activity:";

    void startLikeCurrentPage() {
        // Replaces the single scroll pass that AppTest sets.
        main.scrollCount = 5;
        main.findViewById(R.id.buttonLikeCurrentPage).performClick();
        until(() -> text(R.id.buttonLikeCurrentPage).equals("Stop like current page"), 5);
    }

    @Test
    public void collectsThePostsShownAndLikesThem() {
        // Four links: an absolute post link, one whose "?x=y" the pattern cuts off, a relative one
        // that gets the site prefix, and a group link that does not match, which leaves three
        // posts.
        page.html = "\"<main><a href=\\\"" + POST + "1/\\\">1</a><a href=\\\"" + POST + "2/?x=y\\\">2</a>"
                + "<a href=\\\"/feed/update/urn:li:activity:3/\\\">3</a><a href=\\\"/groups/\\\">g</a></main>\"";
        startLikeCurrentPage();
        // Index 0 is the start page loaded by onCreate, so index 1 is the first post opened for
        // liking.
        until(() -> page.loadedUrls.size() == 2, 30);
        assertEquals(Set.of(POST + "1/", POST + "2/", POST + "3/"), main.groupUrls);
        assertTrue(main.groupUrls.contains(page.loadedUrls.get(1)));
        until(() -> "Stopped!".equals(ShadowToast.getTextOfLatestToast()), 90);
        // The start page plus the three posts.
        assertEquals(4, page.loadedUrls.size());
        assertEquals("Start like current page", text(R.id.buttonLikeCurrentPage));
        // Three posts, each answering "2" liked.
        assertEquals("6", text(R.id.textViewTotal));
    }

    @Test
    public void aPageWithNoPostSaysSo() {
        startLikeCurrentPage();
        until(() -> ShadowToast.getTextOfLatestToast() != null, 30);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No  post  found!"));
        assertFalse(Main.isRunning);
        assertNull(main.autoLikeTask);
    }

    @Test
    public void aLoginPageEndsTheRunWithTheLoginWarning() {
        page.html = "\"<main>New to LinkedIn? Join now <a href=\\\"" + POST + "1/\\\">1</a></main>\"";
        startLikeCurrentPage();
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 30);
        assertEquals("Please login to Twitter - X before starting!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The login check comes before link extraction, so even the post link on this page is
        // never collected.
        assertTrue(main.groupUrls.isEmpty());
        assertNull(main.autoLikeTask);
    }
}
