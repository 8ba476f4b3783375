/*
 * Checks what the main screen shows and loads at start, then that a Go action in the address field
 * loads the typed address.
 */
package com.selvitia;

import static org.junit.Assert.assertEquals;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;

public class StartTest extends AppTest {
    @Test
    public void opensTheGroupListAndGoLoadsWhatIsTyped() {
        assertEquals(Main.GROUP_LIST_URL, text(R.id.editTextUrl));
        assertEquals(Main.GROUP_LIST_URL, page.getLastLoadedUrl());
        assertEquals("Start like groups", text(R.id.buttonLikeGroups));
        assertEquals("Start like current page", text(R.id.buttonLikeCurrentPage));
        // No group is queued before a run starts, so the count reads zero.
        assertEquals("Group left: 0", text(R.id.textViewQueue));

        EditText address = main.findViewById(R.id.editTextUrl);
        address.setText("https://www.linkedin.com/feed/");
        // Fires the Go action straight on the field, as the keyboard's Go key would, without
        // sending key events.
        address.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("https://www.linkedin.com/feed/", page.getLastLoadedUrl());
    }
}
