/*
 * Sends one message in the background. doInBackground builds an OutboundMessage from the stored
 * message through the MessageConverter and hands it to InReachManager. onPostExecute then passes
 * the result and the task id to the completion listener. If the device does not accept the
 * message, a ConversationRefreshThread is started with status 1 for the outbound identifier. When
 * an Iridium manager is set and an outbound message was built, the message is removed from the
 * location-aware queue whether or not the send was accepted.
 */
package com.zendevan.components.messaging;

import android.content.Context;
import android.os.AsyncTask;

import com.zendevan.appcore.SequentialTask;
import com.zendevan.datacore.messaging.Message2;
import com.zendevan.datacore.messaging.MessagesDatabase;
import com.zendevan.device.DeviceConfiguration;
import com.zendevan.inreachcore.InReachManager;
import com.zendevan.inreachcore.OutboundMessage;
import com.zendevan.sensorcore.iridium.IridiumManager;

public class SendMessageTask extends AsyncTask<Void, Void, Boolean> {

    private Context m_context;
    private IridiumManager m_iridiumManager;
    private SequentialTask.OnCompleteListener m_listener;

    private int m_messageCode;
    private Message2 m_message;
    private int m_taskId;
    private LocationAwareMessageQueue m_gpsMessageQueue;
    private final MessageConverter m_messageTypeConverter;
    private final ConversationManager m_conversationManager;
    private final DeviceConfiguration m_deviceConfiguration;

    public SendMessageTask(Context context, IridiumManager iridiumManager,
                           ConversationManager conversationManager,
                           MessageConverter messageTypeConverter,
                           LocationAwareMessageQueue gpsMessageQueue,
                           int messageCode, Message2 message, SequentialTask.OnCompleteListener listener,
                           int taskId, DeviceConfiguration deviceConfiguration) {

        m_context = context;
        m_iridiumManager = iridiumManager;
        m_listener = listener;
        m_messageCode = messageCode;
        m_message = message;
        m_taskId = taskId;
        m_gpsMessageQueue = gpsMessageQueue;
        m_messageTypeConverter = messageTypeConverter;
        m_conversationManager = conversationManager;
        m_deviceConfiguration = deviceConfiguration;
    }

    public Boolean sendMessage(Void... voids) {

        MessagesDatabase db = null;
        try {
            db = MessagesDatabase.openInstance(m_context);
            // The database is needed only to build the outbound message; once opened, it is
            // released in the finally block on every path.
            final OutboundMessage outbound = m_messageTypeConverter.buildOutboundMessage(db, m_message, m_messageCode);

            // With no Iridium manager, or with no outbound message built, nothing is sent and the
            // message stays in the queue.
            if (m_iridiumManager != null) {
                if (outbound != null) {
                    InReachManager service = InReachManager.getInstance();

                    // Not accepted for sending: update the message's status on a background thread.
                    if (!service.sendOutboundMessage(outbound)) {
                        new MessagingEventService.ConversationRefreshThread(m_context, m_conversationManager,
                                outbound.getIdentifier(), 1).start();
                    }

                    m_gpsMessageQueue.removeMessage(m_message);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.release();
            }
        }
        // Every return gives true, including after an exception was caught and printed above.
        return true;
    }

    public void reportResult(Boolean result) {
        if (m_listener != null) {
            // The listener is optional, and the task id lets one listener tell its tasks apart.
            m_listener.onComplete(m_taskId, result);
        }
    }

    /**
     * Runs off the main thread, so the database and device calls stay off the UI thread.
     */
    protected Boolean doInBackground(Void... voids) {
        return sendMessage(voids);
    }

    /**
     * Runs on the main thread after doInBackground finishes, so the listener is called there.
     */
    protected void onPostExecute(Boolean v) {
        reportResult(v);
    }
}
