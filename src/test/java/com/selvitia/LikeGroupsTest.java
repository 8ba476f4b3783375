package com.selvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvitia.ads.AdStandInView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LikeGroupsTest extends AppTest {
    static final String JOINED_A = "https://www.linkedin.com/groups/1111/";
    static final String JOINED_B = "https://www.linkedin.com/groups/2222/";
    static final String SUGGESTED = "https://www.linkedin.com/groups/3333/";
    static final String COMMUNITY = "https://www.linkedin.com/groups/4444/";

    /**
     * The two joined groups come before the "trusted communities" and "Groups you might be
     * interested in" headings; the test expects only those two to be kept.
     */
    void playGroupList() {
        page.html = "\"<main><a href=\\\"" + JOINED_A + "\\\">A</a><a href=\\\"" + JOINED_B + "\\\">B</a>"
                + "<h2>trusted communities that share and support your goals</h2><a href=\\\"" + COMMUNITY + "\\\">D</a>"
                + "<h2>Groups you might be interested in</h2><a href=\\\"" + SUGGESTED + "\\\">C</a>End of results</main>\"";
        // Each entry is "-==", an address, "_=__" and a label; the first entry is the list page
        // itself.
        page.groupLinks = "\"-==" + Main.GROUP_LIST_URL + "_=__Groups-==" + JOINED_A + "_=__A-==" + JOINED_B + "_=__B-==" + COMMUNITY + "_=__D-==" + SUGGESTED + "_=__C\"";
    }

    void startLikeGroups() {
        main.findViewById(R.id.buttonLikeGroups).performClick();
        until(() -> text(R.id.buttonLikeGroups).equals("Stop like groups"), 5);
    }

    @Test
    public void scansJoinedGroupsAndLikesEachUntilTheQueueEnds() {
        playGroupList();
        startLikeGroups();
        // onCreate and the start click each load the list page, so index 2 is the first group.
        until(() -> page.loadedUrls.size() == 3, 30);
        assertEquals(2, main.groupUrls.size());
        assertFalse(main.groupUrls.contains(SUGGESTED) || main.groupUrls.contains(COMMUNITY));
        // groupUrls is a HashSet with no fixed order, so the second group is whichever one was not
        // loaded first.
        String second = page.loadedUrls.get(2).equals(JOINED_A) ? JOINED_B : JOINED_A;

        until(() -> page.loadedUrls.size() == 4, 30);
        assertEquals(second, page.loadedUrls.get(3));
        // The cache now holds only the group still waiting.
        assertEquals(second + "\n", NetworkHelper.getString2(main, "URL_CACHE", "URL_CACHE", null));
        assertEquals("Group left: 1", text(R.id.textViewQueue));
        until(() -> "Stopped!".equals(ShadowToast.getTextOfLatestToast()), 90);
        assertTrue(logged("Liked 2 posts in group: " + JOINED_A));
        assertTrue(logged("Liked 2 posts in group: " + JOINED_B));
        // Two groups, two likes each, as set by LIKES_PER_GROUP and page.likes.
        assertEquals("4", text(R.id.textViewTotal));
        assertEquals("Group left: 0", text(R.id.textViewQueue));
        assertEquals("Start like groups", text(R.id.buttonLikeGroups));
        // The default is true, so false proves that the flag was written as false.
        assertFalse(NetworkHelper.getBoolean2(main, "IS_RUNNUNG", "IS_RUNNUNG", true));
        assertEquals("", NetworkHelper.getString2(main, "URL_CACHE", "URL_CACHE", null));
    }

    @Test
    public void stopEndsTheScanAndTheLiking() {
        playGroupList();
        startLikeGroups();
        // Stops as soon as the label reads Stop, while the scan is still waiting for the page.
        main.findViewById(R.id.buttonLikeGroups).performClick();
        assertEquals("Start like groups", text(R.id.buttonLikeGroups));
        // Runs the looper for 12 s of real time, so the scan thread has time to see the stop.
        long end = System.currentTimeMillis() + 12000;
        until(() -> System.currentTimeMillis() > end, 20);
        assertNull(main.autoLikeTask);
        assertFalse(page.loadedUrls.contains(JOINED_A) || page.loadedUrls.contains(JOINED_B));

        // The same activity starts again, this time from a cached queue.
        NetworkHelper.putBoolean2(main, "IS_RUNNUNG", "IS_RUNNUNG", true);
        NetworkHelper.putString2(main, "URL_CACHE", "URL_CACHE", JOINED_A + "\n" + JOINED_B + "\n");
        startLikeGroups();
        until(() -> page.loadedUrls.contains(JOINED_A), 30);
        main.findViewById(R.id.buttonLikeGroups).performClick();
        until(() -> "Stopped!".equals(ShadowToast.getTextOfLatestToast()), 30);
        assertEquals("Start like groups", text(R.id.buttonLikeGroups));
        assertFalse(page.loadedUrls.contains(JOINED_B));
    }

    @Test
    public void resumesFromTheCachedQueueWithoutScanning() {
        // B is cached first and is the first group loaded, at index 2, with no scan loads before
        // it.
        NetworkHelper.putBoolean2(main, "IS_RUNNUNG", "IS_RUNNUNG", true);
        NetworkHelper.putString2(main, "URL_CACHE", "URL_CACHE", JOINED_B + "\n" + JOINED_A + "\n");
        startLikeGroups();
        until(() -> page.loadedUrls.contains(JOINED_B), 30);
        assertEquals(JOINED_B, page.loadedUrls.get(2));
    }

    /**
     * Waits up to 40 s for the latest dialog and requires that it is showing.
     */
    AlertDialog warning() {
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 40);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    void assertWarning(AlertDialog dialog, String message) {
        ViewGroup content = (ViewGroup) dialog.findViewById(R.id.textViewContent).getParent();
        assertEquals(message, ((TextView) content.findViewById(R.id.textViewContent)).getText().toString());
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof AdStandInView);
        // Dismissing with the positive button must close the dialog and must not start a liking
        // task.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> !dialog.isShowing(), 5);
        assertNull(main.autoLikeTask);
    }

    @Test
    public void aLoginPageEndsTheScanWithTheLoginWarning() {
        page.html = "\"<main>New to LinkedIn? Join now</main>\"";
        startLikeGroups();
        assertWarning(warning(), "Please login to LinkedIn before liking!");
    }

    @Test
    public void aListWithNoGroupEndsTheScanWithTheWarning() {
        // A list page with no group links ends the scan; the button is already back to Start
        // before the dialog is dismissed.
        page.html = "\"<main>End of results</main>\"";
        startLikeGroups();
        AlertDialog dialog = warning();
        assertEquals("Start like groups", text(R.id.buttonLikeGroups));
        assertWarning(dialog, "No group found! Have you logged in or have you joined any groups?");
    }
}
