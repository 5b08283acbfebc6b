/*
 * Builds SendMessageTask instances from dependencies held at construction plus per-call arguments.
 * newSendTask reads the current device configuration on each call, so every task carries the
 * configuration in effect when the task was created, not when the factory was built.
 */
package com.zendevan.components.messaging;

import android.content.Context;

import com.zendevan.appcore.SequentialTask;
import com.zendevan.components.iridium.DeviceConfigurationRepository;
import com.zendevan.datacore.messaging.Message2;
import com.zendevan.sensorcore.iridium.IridiumManager;

public class MessageSendTaskFactory {
    private final Context m_context;
    private final IridiumManager m_iridiumManager;
    private final ConversationManager m_conversationManager;
    private final MessageConverter m_messageTypeConverter;
    private final DeviceConfigurationRepository m_deviceConfigurationManager;

    public MessageSendTaskFactory(Context context,
                                  IridiumManager iridiumManager, LocationAwareMessageQueue gpsMessageQueue,
                                  MessageConverter messageTypeConverter, ConversationManager conversationManager, DeviceConfigurationRepository deviceConfigurationManager) {
        m_context = context;
        m_iridiumManager = iridiumManager;
        m_messageTypeConverter = messageTypeConverter;
        m_conversationManager = conversationManager;
        m_deviceConfigurationManager = deviceConfigurationManager;
    }

    public SendMessageTask newSendTask(int taskId, SequentialTask.OnCompleteListener iridiumListener,
                                                 LocationAwareMessageQueue gpsMessageQueue, Message2 message, int delay) {
        return new SendMessageTask(m_context, m_iridiumManager, m_conversationManager, m_messageTypeConverter, gpsMessageQueue, delay,
                message, iridiumListener, taskId, m_deviceConfigurationManager.getCurrentConfiguration());
    }
}
