/*
 * Tests MessageConverter directly against the message store, without screens or services. setUp
 * clears the store and builds the converter with a fixed IMEI supplier and a configuration
 * repository whose methods store nothing and which always reports DEFAULT_DEVICE_CONFIGURATION;
 * tearDown releases the instance opened in setUp. One test converts an inbound device message and
 * stores it, and the other turns a stored message for two recipients into an outbound message.
 */
package com.zendevan.components.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zendevan.components.iridium.DeviceConfigurationRepository;
import com.zendevan.datacore.messaging.Message2;
import com.zendevan.datacore.messaging.MessagesDatabase;
import com.zendevan.datacore.messaging.Recipient;
import com.zendevan.datacore.messaging.RecipientFactory;
import com.zendevan.device.DeviceConfiguration;
import com.zendevan.inreachcore.InboundMessage;
import com.zendevan.inreachcore.OutboundMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

/** The device side of messaging: a message from the device is stored in its sender's thread; a stored message becomes the device's outbound message. */
@RunWith(RobolectricTestRunner.class)
public class MessagingConverterTest {
    private MessagesDatabase db;
    private MessageConverter converter;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        db = MessagesDatabase.openInstance(context);
        // Clearing the store makes the unread count checked below depend only on this test's
        // message.
        db.deleteAllData();
        // Holds no state; setCurrentImei and cacheConfiguration do nothing, and
        // getAllConfigurations returns an empty map.
        DeviceConfigurationRepository configurations = new DeviceConfigurationRepository() {
            @Override public void setCurrentImei(Long imei) { }
            @Override public void cacheConfiguration(DeviceConfiguration configuration) { }
            @Override public Map getAllConfigurations() { return Collections.emptyMap(); }
            @Override public DeviceConfiguration getCurrentConfiguration() { return DEFAULT_DEVICE_CONFIGURATION; }
        };
        // The lambda is the converter's source of the IMEI, fixed for every call.
        converter = new MessageConverter(context, () -> 300434060000000L, configurations, new RecipientFactory());
    }

    @After
    public void tearDown() {
        db.release();
    }

    @Test
    public void inboundMessageIsStoredUnreadInItsSendersThread() {
        InboundMessage inbound = new InboundMessage();
        inbound.setAddress("ann@example.com");
        inbound.setAddressCode(-1);
        inbound.setMessageCode(InboundMessage.MtShortCode_TextMessage);
        inbound.setText("Made it to camp");
        inbound.setIdentifier(4711L);
        inbound.setDate(new Date());

        MessageConverter.ConvertedMessage converted = converter.saveInboundMessage(db, inbound);
        // The test inserts the converted message itself and reads it back by the id insertMessage
        // returns.
        long id = db.insertMessage(converted.m_message);

        Message2 stored = db.getMessageById(id);
        assertEquals("Made it to camp", stored.getText());
        assertTrue(stored.isUnread());
        // With the store cleared in setUp, this message must be the only unread one.
        assertEquals(1, db.getUnreadCount());
        // The thread found through the stored message's address id must hold the sender's address.
        assertEquals("ann@example.com", db.getRecipients(stored.getAddressId()).get(0).getAddress());
    }

    @Test
    public void storedMessageBecomesTheOutboundMessageForItsRecipients() {
        ArrayList<Recipient> recipients = new ArrayList<>();
        recipients.add(new RecipientFactory().createRecipientFromUri(null, "ann@example.com"));
        recipients.add(new RecipientFactory().createRecipientFromUri(null, "(555) 123-4567"));
        // Both addresses share one thread, so the outbound message is built for two recipients.
        long thread = db.getOrCreateGroupId(recipients);
        Message2 message = new Message2(thread, new Date(), Message2.createFlags(), Message2.MS_NotSent,
                Message2.TYPE_NORMAL, "On my way", null, false);
        message.setMessageGuid(99L);
        db.insertMessage(message);

        OutboundMessage outbound = converter.buildOutboundMessage(db, message, -1);

        assertEquals("On my way", outbound.getText());
        assertEquals(99L, outbound.getIdentifier());
        assertEquals(OutboundMessage.MoShortCode_FreeTextMessage, outbound.getMessageCode());
        // The address code is expected to be 2 for this thread of two recipients.
        assertEquals(2, outbound.getAddressCode());
        assertTrue(outbound.getAddresses().contains("ann@example.com"));
        // The phone number is expected with its punctuation and spaces stripped: "(555) 123-4567"
        // becomes "5551234567".
        assertTrue(outbound.getAddresses().contains("5551234567"));
    }
}
