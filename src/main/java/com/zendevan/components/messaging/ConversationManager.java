package com.zendevan.components.messaging;

import android.content.Context;
import android.content.Intent;

import com.zendevan.components.iridium.DeviceImeiProvider;
import com.zendevan.datacore.messaging.Conversation;
import com.zendevan.datacore.messaging.Message2;
import com.zendevan.datacore.messaging.MessagesDatabase;
import com.zendevan.datacore.messaging.Recipient;
import com.zendevan.inreachcore.InReachManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Wraps messages-database work for conversations. The synchronized methods let only one call at a
 * time run on a manager.
 */
public class ConversationManager {
    private final DeviceImeiProvider m_inReachDeviceImeiProvider;

    public ConversationManager(DeviceImeiProvider inReachManager) {
        this.m_inReachDeviceImeiProvider = inReachManager;
    }

    /**
     * A null context is ignored. Otherwise it refreshes both the open conversation and the
     * conversation list.
     */
    public static void sendRefreshBroadcasts(Context context) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent("com.zendevan.intent.action.REFRESH_CONVERSATION");
        context.sendBroadcast(intent);
        intent = new Intent("com.zendevan.intent.action.REFRESH_CONVERSATION_LIST");
        context.sendBroadcast(intent);
    }

    /**
     * Handles the messages flagged for the outbox and clears that flag.
     *
     * @param context The application context.
     */
    public static void deleteOutboxConversations(Context context) {
        final InReachManager service = InReachManager.getInstance();
        MessagesDatabase db = MessagesDatabase.openInstance(context);

        // Gets the messages with flag 3 set. Null means there are none.
        final long[] ids = db.getMessageGuidsByFlag(3, true);
        if (ids == null) {
            db.release();
            return;
        }

        // Every id is sent before the flag is cleared at once for those whose send succeeded. If a
        // send throws, all of them stay flagged.
        final long[] sent = new long[ids.length];
        int count = 0;
        for (final long id : ids) {
            if (service.setMessageRead(id)) {
                sent[count++] = id;
            }
        }

        if (count > 0) {
            db.updateMessageFlags(Arrays.copyOf(sent, count), 3, false);
        }

        db.release();
    }

    public synchronized void deleteConversationQuietly(long conversationId, MessagesDatabase db) {
        try {
            db.deleteMessagesForAddress(conversationId);
        } catch (Exception e) {
            //best effort.
        }
    }

    public synchronized void deleteConversation(long conversationId, MessagesDatabase db) {
        db.deleteMessage(conversationId);
    }

    public synchronized void saveRecipient(Recipient recipient, MessagesDatabase db) {
        // The current IMEI may be null when no device is known.
        recipient.resolveAddressCode(db, m_inReachDeviceImeiProvider.imei());
    }

    public synchronized ConversationSurrogateList loadConversation(long conversationId,
                                                                   MessagesDatabase db,
                                                                   MessagingEventService service) {

        MessageHandlerFactory factory = new MessageHandlerFactory(service);

        // The id must match an existing conversation, because a missing one makes the next lines
        // throw.
        Conversation conv = db.getConversation(conversationId);

        ArrayList<Message2> holder = new ArrayList<>();

        // Copies the messages into a new list, so the rebuilt conversation does not share the
        // loaded one's list.
        holder.addAll(conv.getMessages());

        //populate recipients

        for (Recipient recipient : conv.getRecipients()) {
            recipient.resolveAddressCode(db, m_inReachDeviceImeiProvider.imei());
        }

        // The recipients resolved above are reused in the rebuilt conversation.
        Conversation holderConversation = new Conversation(conversationId, conv.getRecipients(), holder);

        //handle surrogates.

        ConversationSurrogateList writeList = ConversationSurrogateList.fromConversation(holderConversation, factory);
        writeList.sortByTime();

        return writeList;
    }

    public synchronized MessageTimelineItem loadConversationView(long conversationId,
                                                                 MessagesDatabase db,
                                                                 MessagingEventService service) {

        MessageHandlerFactory factory = new MessageHandlerFactory(service);

        Message2 toHandle = db.getMessageById(conversationId);

        return factory.createHandler(toHandle);
    }

    public ArrayList getMessages(long conversationId, MessagesDatabase db) {
        return db.getRecipients(conversationId);
    }

    /**
     * Marks the specified conversation as read or unread.
     *
     * @param id       Id of the conversation.
     * @param db       app DB
     * @param markRead mark read if true, else mark unread.
     */
    public synchronized boolean markConversationRead(long id, MessagesDatabase db, boolean markRead) {
        return db.getThreadMessageLocation(id, markRead);
    }

    /**
     * Gets the id of the conversation with the given recipients, creating it if needed.
     *
     * @param recipients A list of recipient objects.
     * @return The conversation's id.
     */
    public synchronized long saveMessages(ArrayList recipients, MessagesDatabase db) {
        return db.getOrCreateGroupId(recipients);
    }

    /**
     * Clears out notification messages for a conversation.
     *
     * @param db app DB.
     */
    public synchronized void refreshConversation(MessagesDatabase db, long conversationId) {
        // A missing conversation is ignored.
        Conversation convo = db.getConversation(conversationId);
        if (convo != null) {
            updateMessageNotifications(db, convo.getMessages());
        }
    }

    /**
     * Marks the unread messages as read, syncing that to the device when it is connected.
     *
     * @param db       app DB
     * @param messages messages on which to update notifications.
     */
    public final void updateMessageNotifications(MessagesDatabase db, List messages) {
        final InReachManager service = InReachManager.getInstance();
        for (Object msg : messages) {
            Message2 m = (Message2) msg;

            // Messages that are already read are skipped.
            if (!m.isUnread()) continue;

            //in any error case, try again.
            boolean errorFlag = true;
            // With no running service or no connected device, errorFlag stays true, the same as a
            // failed send.
            if (service.isRunning() && service.isDeviceConnected()) {
                errorFlag = !service.setMessageRead(m.getMessageGuid());
            }

            //Always mark it read, whether it was able to be synced with the device, or not.
            db.markMessageRead(m.getTimeMillis(), errorFlag);
        }
    }


    public synchronized void setConversationMuted(long id, MessagesDatabase db, boolean isMuted) {
        db.setThreadMessageLocation(id, isMuted);
    }

    public synchronized void setConversationStatus(long conversationId, int status, MessagesDatabase db) {
        db.updateMessageStatus(conversationId, status);
    }
}
