/*
 * Checks the conversation list screen against messages stored directly through MessagingAppStart.
 * Two conversations must appear newest first, and deleting the top one from its context menu must
 * remove it while keeping the other. latestTexts reads the rows through the adapter instead of the
 * visible children, so its result does not depend on which rows are laid out.
 */
package com.zendevan.components.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.widget.ListView;

import com.zendevan.components.pairing.PairingTestSupport;
import com.zendevan.earthmate.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Conversation list. */
@RunWith(RobolectricTestRunner.class)
public class MessagingConversationListTest {

    @Test
    public void listShowsStoredConversationsAndDeletesOneFromItsMenu() throws Exception {
        // Only the messaging service is started; no device is paired, since the list reads the
        // store alone.
        Application app = MessagingAppStart.startWithMessaging();
        MessagingAppStart.storeMessage(app, "Camp at the lake", true, null, "ann@example.com");
        Thread.sleep(5); // the second conversation's message is the newer one
        MessagingAppStart.storeMessage(app, "On my way", false, null, "bob@example.com");
        MessagesActivity screen = Robolectric.buildActivity(MessagesActivity.class, PairingTestSupport.intents().openMessages())
                .setup().get();
        ListView list = screen.findViewById(R.id.messages_list);

        // Conversations load in the background, so the test polls until both texts are listed.
        PairingTestSupport.waitFor(() -> latestTexts(list).containsAll(Arrays.asList("On my way", "Camp at the lake")));
        assertEquals("newest first", "On my way", latestTexts(list).get(0));

        // Long press the newest conversation and pick "delete" from its context menu.
        list.showContextMenuForChild(list.getChildAt(0));
        AlertDialog menu = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        // Clicks the last entry of the menu's list, the position this test relies on for delete.
        items.performItemClick(items.getChildAt(items.getCount() - 1), items.getCount() - 1, 0);
        PairingTestSupport.waitFor(() -> !latestTexts(list).contains("On my way"));
        assertTrue(latestTexts(list).contains("Camp at the lake"));
    }

    /** The latest message of each conversation row, top to bottom. */
    private static List<String> latestTexts(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for position i, which is cast
            // to ConversationListItemView to read its latest message.
            texts.add(((ConversationListItemView) list.getAdapter().getView(i, null, list)).getLastMessage().getText());
        }
        return texts;
    }
}
