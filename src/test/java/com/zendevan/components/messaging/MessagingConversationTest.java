package com.zendevan.components.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;
import android.widget.ListView;

import com.zendevan.appcore.IntentFactoryImpl;
import com.zendevan.datacore.messaging.MessagesDatabase;
import com.zendevan.earthmate.R;
import com.zendevan.inreachcore.DeviceCoreStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** View a conversation and reply (J19). */
@RunWith(RobolectricTestRunner.class)
public class MessagingConversationTest {

    @Test
    public void conversationOpensMarksReadAndSendsReply() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long threadId = MessagingUiSupport.storeMessage(app, "ann@example.com", "Camp at the lake", true, null).getAddressId();
        assertEquals(1, unreadCount(app));
        MessagingUiSupport.bindMessagingService(app);
        ConversationActivity screen = Robolectric.buildActivity(ConversationActivity.class,
                new IntentFactoryImpl(app, app.getResources()).openSplitTime(threadId)).setup().get();
        DeviceCoreStandIn device = MessagingUiSupport.connectDevice(app, screen.m_deviceConfigurationManager);

        ListView messages = screen.findViewById(R.id.listView);
        assertTrue(MessagingUiSupport.idleUntil(() -> messages.getAdapter().getCount() == 1));
        assertEquals("ann@example.com", screen.getTitle().toString());
        assertEquals(0, unreadCount(app));

        ((EditText) screen.findViewById(R.id.message_edit_text)).setText("See you there");
        screen.findViewById(R.id.send_button).performClick();

        assertTrue(MessagingUiSupport.idleUntil(() -> messages.getAdapter().getCount() == 2));
        assertTrue(MessagingUiSupport.idleUntil(() -> device.getSentMessages().size() == 1));
        assertEquals("See you there", device.getSentMessages().get(0).getText());
    }

    private static int unreadCount(Application app) {
        MessagesDatabase db = MessagesDatabase.openInstance(app);
        try {
            return db.getUnreadCount();
        } finally {
            db.release();
        }
    }
}
