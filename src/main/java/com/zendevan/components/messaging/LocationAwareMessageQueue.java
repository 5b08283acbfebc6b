/*
 * Holds messages that wait for a location fix and sends them again once a fix arrives. addMessage
 * registers this object with the GPS manager when the queue goes from empty to non-empty, and
 * removeMessage unregisters it when the queue empties. On a usable fix, onLocationChanged copies
 * each queued message with the new location, writes the copy to the messages database and clears
 * the queue. Then, on the handler's thread, it starts one send task per copy and unregisters if
 * nothing new was queued. Queue changes are guarded by m_messagesMutex.
 */
package com.zendevan.components.messaging;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;

import com.zendevan.components.iridium.DeviceConfigurationRepository;
import com.zendevan.datacore.messaging.Message2;
import com.zendevan.datacore.messaging.MessagesDatabase;
import com.zendevan.appcore.SequentialTask;
import com.zendevan.sensorcore.gps.GpsLocationListener;
import com.zendevan.sensorcore.gps.GpsLocationManager;
import com.zendevan.sensorcore.iridium.IridiumManager;

import java.util.ArrayList;
import java.util.List;

/**
 * LocationAwareMessageQueue
 * <p>
 * Messages that still need a location can be queued using <code>addMessage</code>.
 * Once an accurate location arrives, the queued messages are updated and sent again.
 */
public class LocationAwareMessageQueue implements GpsLocationListener {

    private final Context m_appContext;
    /**
     * new Handler() binds to the Looper of the thread that constructs this object, so the send
     * loop is posted to that thread.
     */
    private final Handler m_uiHandler;
    private final List<Message2> m_messages = new ArrayList<>();
    private final Object m_messagesMutex = new Object();
    private GpsLocationManager m_gpsService = null;
    private final IridiumManager m_iridiumManager;
    private final MessageConverter m_messageTypeConverter;
    private final ConversationManager m_conversationManager;
    private final DeviceConfigurationRepository m_deviceConfigurationManager;

    public LocationAwareMessageQueue(Context c, IridiumManager iridiumManager, MessageConverter messageTypeConverter, ConversationManager conversationManager, DeviceConfigurationRepository deviceConfigurationManager) {
        m_appContext = c;
        m_uiHandler = new Handler();
        m_gpsService = GpsLocationManager.getInstance(c);
        m_iridiumManager = iridiumManager;
        m_messageTypeConverter = messageTypeConverter;
        m_conversationManager = conversationManager;
        m_deviceConfigurationManager = deviceConfigurationManager;
    }

    public static final float GPS_ACCURACY_THRESHOLD = 30.48F;

    @Override public int getDataSourceMask() {
        return 2;
    }

    public void addMessage(Message2 message) {
        synchronized (m_messagesMutex) {
            // Registers only on the empty-to-non-empty transition, so repeated adds don't register
            // the listener again.
            if (m_messages.isEmpty()) {
                m_gpsService.addListener(this, 2048);
            }
            // Duplicates under equals() are ignored, so a single fix produces at most one copy per
            // queued message.
            if (!m_messages.contains(message)) {
                m_messages.add(message);
            }
        }
    }

    public boolean containsMessage(Message2 message) {
        synchronized (m_messagesMutex) {
            return m_messages.contains(message);
        }
    }

    public void removeMessage(Message2 message) {
        synchronized (m_messagesMutex) {
            m_messages.remove(message);
            // Unregisters only when this call leaves the queue empty; removing an absent message
            // from an already empty queue also unregisters.
            if (m_messages.isEmpty()) {
                m_gpsService.removeListener(this);
            }
        }
    }

    @Override public void onGpsStateChanged(int flags) {
        // no op
    }

    @Override public void onLocationChanged(final Location location, int flags) {
        // Exits before any filtering or database work when nothing is waiting.
        if (m_messages.isEmpty()) {
            return;
        }
        // An unusable fix leaves the queue untouched, so a later fix can still serve those
        // messages.
        if (!LocationFilter.isUsableFix(m_appContext, location)) {
            return;
        }

        // update location for messages
        final MessagesDatabase db = MessagesDatabase.openInstance(m_appContext);
        final ArrayList<Message2> updatedMessages = new ArrayList<>();
        synchronized (m_messagesMutex) {
            for (Message2 m : m_messages) {
                // Builds a new message rather than changing m, copying every field but swapping in
                // the fix; the id is taken from the message time in milliseconds and the GUID is
                // carried over.
                Message2 messageWithLocation = new Message2(m.getAddressId(), m.getDate(), m.getMessageFlags(), m.getStatus(), m.getMessageType(), m.getText(), location, m.getShouldHaveLocation());
                messageWithLocation.setId(m.getTimeMillis());
                messageWithLocation.setMessageGuid(m.getMessageGuid());
                db.updateMessage(messageWithLocation);
                updatedMessages.add(messageWithLocation);
            }
            // The queue is emptied while the lock is still held, so a message added after this
            // point waits for a later fix.
            m_messages.clear();
        }

        final MessageSendTaskFactory sendMessageTaskFactory = new MessageSendTaskFactory(m_appContext, m_iridiumManager, this, m_messageTypeConverter, m_conversationManager, m_deviceConfigurationManager);
        m_uiHandler.post(new Runnable() {
            @Override public void run() {
                for (Message2 m : updatedMessages) {
                    // Each copy gets a task with id 1 and delay -1. Every completion, successful
                    // or not, broadcasts both the conversation and conversation-list refresh
                    // actions.
                    sendMessageTaskFactory.newSendTask(1, new SequentialTask.OnCompleteListener() {
                        @Override
                        public void onComplete(int id, boolean isSuccess) {
                            m_appContext.sendBroadcast(new Intent("com.zendevan.intent.action.REFRESH_CONVERSATION"));
                            m_appContext.sendBroadcast(new Intent("com.zendevan.intent.action.REFRESH_CONVERSATION_LIST"));
                        }
                    }, LocationAwareMessageQueue.this, m, -1).execute();
                }
                // GPS updates are turned off once every task has been started, unless a message
                // was queued in the meantime.
                synchronized (m_messagesMutex) {
                    if (m_messages.isEmpty()) {
                        m_gpsService.removeListener(LocationAwareMessageQueue.this);
                    }
                }
            }
        });
    }
}
