package com.zendevan.components.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.widget.ListView;

import com.zendevan.appcore.IntentFactoryImpl;
import com.zendevan.earthmate.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Conversation list (J17). */
@RunWith(RobolectricTestRunner.class)
public class MessagingConversationListTest {

    @Test
    public void listShowsStoredConversationsAndDeletesOneFromItsMenu() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MessagingUiSupport.storeMessage(app, "ann@example.com", "Camp at the lake", true, null);
        MessagingUiSupport.storeMessage(app, "bob@example.com", "On my way", false, null);

        MessagingUiSupport.bindMessagingService(app);
        MessagesActivity screen = Robolectric.buildActivity(MessagesActivity.class, new IntentFactoryImpl(app, app.getResources()).openHome())
                .setup().get();
        ListView list = screen.findViewById(R.id.messages_list);

        assertTrue(MessagingUiSupport.idleUntil(() -> list.getAdapter().getCount() == 2));
        ConversationListItemView first = (ConversationListItemView) list.getAdapter().getView(0, null, list);
        assertEquals("On my way", first.getLastMessage().getText());

        // Long press the newest conversation and pick "delete" from its context menu.
        list.showContextMenuForChild(list.getChildAt(0));
        AlertDialog menu = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        items.performItemClick(items.getChildAt(items.getCount() - 1), items.getCount() - 1, 0);
        assertTrue(MessagingUiSupport.idleUntil(() -> list.getAdapter().getCount() == 1));
        ConversationListItemView left = (ConversationListItemView) list.getAdapter().getView(0, null, list);
        assertEquals("Camp at the lake", left.getLastMessage().getText());
    }
}
