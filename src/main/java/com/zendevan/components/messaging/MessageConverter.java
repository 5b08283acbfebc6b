/*
 * Converts between device message objects and stored messages or track points, and resolves the
 * recipients of those messages against a MessagesDatabase. For a device message,
 * saveInboundMessage and saveOutboundMessage pick recipients from address codes or address
 * strings. They then pick a thread id, either from an already stored copy with the same guid, type
 * and text or from the database. Each returns a display Message2 paired with a recipient in a
 * ConvertedMessage. buildOutboundMessage works the other way: it loads the stored recipients,
 * reads the current device configuration, copies position and text, chooses a message code and
 * finally calls setRecipients. The instance methods share the injected IMEI provider,
 * configuration repository and recipient factory, while the static helpers need only their
 * arguments.
 */
package com.zendevan.components.messaging;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;

import com.zendevan.components.iridium.DeviceImeiProvider;
import com.zendevan.components.iridium.DeviceConfigurationRepository;
import com.zendevan.datacore.messaging.Address;
import com.zendevan.datacore.messaging.Message2;
import com.zendevan.datacore.messaging.MessagesDatabase;
import com.zendevan.datacore.messaging.Recipient;
import com.zendevan.datacore.messaging.RecipientFactory;
import com.zendevan.datacore.messaging.tracking.TrackPoint;
import com.zendevan.device.DeviceConfiguration;
import com.zendevan.inreachcore.InboundMessage;
import com.zendevan.inreachcore.Message;
import com.zendevan.inreachcore.OutboundMessage;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

public final class MessageConverter {

    /**
     * Fallback address used wherever an address is missing or fails to parse, or an address code
     * finds no stored address.
     */
    public static final String UNKNOWN_ADDRESS = "unknown@sender.example";

    private final Context m_context;
    private final DeviceImeiProvider m_inReachDeviceImeiProvider;
    private final DeviceConfigurationRepository m_deviceConfigurationManager;
    private final RecipientFactory m_recipientFactory;

    public MessageConverter(Context context, DeviceImeiProvider inReachDeviceImeiProvider, DeviceConfigurationRepository deviceConfigurationManager, RecipientFactory recipientFactory) {
        m_context = context;
        m_inReachDeviceImeiProvider = inReachDeviceImeiProvider;
        m_deviceConfigurationManager = deviceConfigurationManager;
        m_recipientFactory = recipientFactory;
    }


    /**
     * Returns an unsaved Message2 with id -1. The device date is in seconds and the long literal
     * keeps the product in long arithmetic, so 1,700,000,000 s becomes 1,700,000,000,000 ms.
     */
    public static Message2 toStoredMessage(Message message) {
        Date m_messageDate = new Date(message.getDate() * 1000L);

        BitSet m_messageFlags = Message2.createFlags();
        if (message.getMessageCode() == 10) {
            m_messageFlags.set(Message2.MF_ReferencePoint);
        }

        String m_text = message.getText();

        // All five position fields are copied unconditionally; the provider string is only a
        // label.
        Location m_location = new Location("MessageTypeConverter");
        m_location.setLatitude(message.getLatitude());
        m_location.setLongitude(message.getLongitude());
        m_location.setAltitude(message.getAltitude());
        m_location.setBearing(message.getCourse());
        m_location.setSpeed(message.getSpeed());

        return new Message2(-1, m_messageDate, m_messageFlags, 1, 0,
                m_text, m_location, true);

    }

    /**
     * Message codes 4, 6 and 7 give event code 1; every other code gives 0.
     */
    public static TrackPoint toTrackingMessage(OutboundMessage message) {

        Date m_messageDate = new Date(message.getDate() * 1000L);
        BitSet m_messageFlags = TrackPoint.createFlags();

        Location m_location = new Location("MessageTypeConverter");
        m_location.setLatitude(message.getLatitude());
        m_location.setLongitude(message.getLongitude());
        m_location.setAltitude(message.getAltitude());
        m_location.setBearing(message.getCourse());
        m_location.setSpeed(message.getSpeed());

        int messageCode = message.getMessageCode();
        int m_eventCode = 0;
        if (messageCode == 4 || messageCode == 6
                || messageCode == 7) {
            m_eventCode = 1;
        }
        TrackPoint point = new TrackPoint(m_messageDate, m_messageFlags, m_eventCode, m_location);

        return point;
    }

    /**
     * Scans the canned messages for an exact, case-sensitive text match. A match counts only if
     * its index is accepted as a quick-text code; otherwise the scan goes on. Returns -1 for null
     * text, for no match, or after any exception, which is logged.
     */
    public static int findQuickTextCode(MessagesDatabase db, String text) {
        if (text == null) return -1;

        Cursor cursor = null;

        try {
            cursor = db.getCannedMessages();

            // Either lookup throws if the column is absent, which the catch below turns into -1.
            final int indexCol = cursor.getColumnIndexOrThrow("canned_index");
            final int msgCol = cursor.getColumnIndexOrThrow("message");

            while (cursor.moveToNext()) {
                String msg = cursor.getString(msgCol);
                if (text.equals(msg)) {
                    int code = cursor.getInt(indexCol);
                    if (OutboundMessage.isQuickTextMessageCode(code))
                        return code;
                }
            }
        } catch (Exception e) {
            Timber.e(e, "Looking for potential quick text short code for (%s).", text);
        } finally {
            if (cursor != null) {
                // Closing in finally releases the cursor on every path, including the early return
                // of a found code.
                cursor.close();
            }
        }

        return -1;
    }

    public static void setRecipients(OutboundMessage message, List<Recipient> recipients, boolean hasLatestDeviceConfig) {

        // Clearing both lists first means repeated calls never accumulate addresses; on a null or
        // empty list the address code is left untouched.
        message.removeAllAddresses();
        message.removeAllAddressIndices();


        if (recipients == null || recipients.isEmpty()) {
            return;
        }

        // With address-code support, a single recipient with a known code is sent by that code
        // alone, with no address list.
        if (hasLatestDeviceConfig && (recipients.size() == 1)) {
            int addressCode = recipients.get(0).getAddressCode();
            if (addressCode != -1) {
                message.setAddressCode(addressCode);
                return;
            }
        }

        // A lone GEOS recipient gets address code 1; every other case gets code 2 plus one entry
        // per recipient.
        if (recipients.size() == 1 && recipients.get(0).isGeos()) {
            message.setAddressCode(1);
        } else {
            message.setAddressCode(2);
            for (Recipient recipient : recipients) {


                // Example: with address-code support, a recipient with code 7 that is not BoatUs
                // gets addAddressIndex(7). Without that support, a recipient with a short address
                // is sent that short address, and one without a short address is sent its full
                // address.
                if ((!hasLatestDeviceConfig || recipient.isBoatUs()) && recipient.hasShortAddress()) {
                    message.addAddress(recipient.getShortAddress());
                } else if (!hasLatestDeviceConfig || recipient.getAddressCode() == -1) {  // no address code known for this recipient
                    message.addAddress(recipient.getAddress());
                } else {
                    message.addAddressIndex(recipient.getAddressCode());
                }

            }
        }
    }

    /**
     * Returns the display message without storing it; only the recipient record is written, by
     * update or insert.
     */
    public ConvertedMessage saveInboundMessage(MessagesDatabase db, InboundMessage message) {
        int messageCode = message.getMessageCode();
        int addressCode = message.getAddressCode();

        // fall back to the unknown address when the message has none
        String address = message.getAddress();
        if (message.getAddress() == null || message.getAddress().equals("")) {
            address = UNKNOWN_ADDRESS;
        }

        Recipient recipient = null;
        // Codes 3 through 203 are synced address-book codes, looked up for the current device
        // IMEI.
        if (addressCode >= 3 && addressCode < 204) {
            recipient = findRecipientByAddressCode(db, addressCode);
        } else if (OutboundMessage.isTemporaryAddressCode(addressCode)) {  // incoming from temp address
            recipient = findOrCreateTemporaryRecipient(db, address, addressCode);
        } else if (messageCode == 0 || messageCode == 1 || messageCode == 2 || messageCode == 3 || messageCode == 4
                || addressCode == 1) {
            recipient = m_recipientFactory.createRecipient(null, null, 1, null);
        } else if (addressCode == 0) {
            recipient = m_recipientFactory.createRecipient(null, null, 3, null);
        }

        // An address that fails to parse falls back to UNKNOWN_ADDRESS, so the recipient is
        // non-null from here on.
        if (recipient == null) {
            try {
                recipient = m_recipientFactory.createRecipientFromUri(null, address);
            } catch (Exception e) {
                recipient = m_recipientFactory.createRecipientFromUri(null, UNKNOWN_ADDRESS);
            }
        }

        // an already stored message with the same guid and text decides the recipient thread
        Message2 storedMessage = db.getMessageByGuidTypeText(message.getIdentifier(), 0, message.getText());
        long recipientId = -1;
        // When a copy with the same guid, type 0 and text already exists, the recipient takes that
        // copy's thread id and is updated rather than inserted.
        if (storedMessage != null) {
            recipientId = resolveThreadId(db, recipient, storedMessage);
            recipient.setId(recipientId);
            db.updateRecipient(recipient);
        } else {
            recipientId = db.getOrInsertRecipientId(recipient);
        }

        storedMessage = toStoredMessage(message);
        BitSet m_messageFlags = storedMessage.getMessageFlags();
        // Every inbound message is flagged received; read and canceled flags follow the device
        // state.
        m_messageFlags.set(Message2.MF_Received);
        if (message.Read()) {
            m_messageFlags.set(Message2.MF_Read);
        }
        if (message.isCanceled()) {
            m_messageFlags.set(Message2.MF_CanceledState);
        }
        Message2 displayMessage = new Message2(recipientId, storedMessage.getDate(), m_messageFlags, 1,
                0, storedMessage.getText(), storedMessage.getLocation(), storedMessage.getShouldHaveLocation());
        // The guid is kept so that a later delivery of the same message finds this copy through
        // getMessageByGuidTypeText.
        displayMessage.setMessageGuid(message.getIdentifier());

        ConvertedMessage convertedMessage = new ConvertedMessage(displayMessage, recipient);

        return convertedMessage;
    }

    public ConvertedMessage saveOutboundMessage(MessagesDatabase db, OutboundMessage message) {

        ArrayList<String> addresses = message.getAddresses();
        ArrayList<Integer> addressIndices = message.getAddressIndices();

        String senderAddress = UNKNOWN_ADDRESS;
        // With neither addresses nor indices, address code 1 yields the emergency address and
        // anything else yields UNKNOWN_ADDRESS, so the recipient list below is never empty.
        if ((addresses == null || addresses.isEmpty()) && (addressIndices == null || addressIndices.isEmpty())) {
            if (addresses == null) {
                addresses = new ArrayList<String>(1);
            }
            if (message.getAddressCode() == 1) {
                addresses.add("com.zendevan.emergency");
            } else {
                // no addresses given, so fall back to the unknown address
                addresses.add(UNKNOWN_ADDRESS);
            }
        }

        ArrayList<Recipient> recipients = new ArrayList<Recipient>();
        // get addresses associated with codes first
        if (addressIndices != null) {
            // Index codes are resolved first, so they come before the string addresses in the
            // list. Codes outside 3 to 203 that are not temporary are skipped.
            for (int addressCode : addressIndices) {
                if (addressCode >= 3 && addressCode < 204) {
                    Recipient recipient = findRecipientByAddressCode(db, addressCode);
                    recipients.add(recipient);
                } else if (OutboundMessage.isTemporaryAddressCode(addressCode)) {  // send to a temporary address
                    String tempAddress = db.getTempAddress(addressCode);
                    recipients.add(m_recipientFactory.createRecipientFromUri(null, tempAddress));
                }
            }
        }

        // next, get the addresses associated with strings
        boolean toGeos = false;
        if (addresses != null) {
            for (String recipientAddress : addresses) {
                // One address that fails to parse becomes an unknown recipient instead of aborting
                // the whole message.
                try {
                    Recipient recipient = m_recipientFactory.createRecipientFromUri(null, recipientAddress);
                    if (recipient.isGeos()) {
                        toGeos = true;
                    }
                    recipients.add(recipient);
                } catch (Exception e) {
                    recipients.add(m_recipientFactory.createRecipientFromUri(null, UNKNOWN_ADDRESS));
                }
            }
        }

        // Type 0 is the default, a GEOS recipient gives 1, and a preset message gives 6 even when
        // it also goes to GEOS.
        int messageType = 0;
        if (toGeos) {
            messageType = 1;
        }
        if (message.isPresetMessage()) {
            messageType = 6;
        }
        // for a single recipient, an already stored message with the same guid and text decides the thread
        Message2 storedMessage = db.getMessageByGuidTypeText(message.getIdentifier(),messageType, message.getText());
        long recipientId = -1;
        // Only a single-recipient message reuses a stored thread and reports that recipient as
        // sender. Otherwise a group id is taken for the whole list, and the sender stays
        // UNKNOWN_ADDRESS.
        if (storedMessage != null && recipients.size() == 1) {
            Recipient recipient = recipients.get(0);
            recipientId = resolveThreadId(db, recipient, storedMessage);
            recipient.setId(recipientId);
            db.updateRecipient(recipient);

            senderAddress = recipient.getAddress();
        } else {
            recipientId = db.getOrCreateGroupId(recipients);
        }

        storedMessage = toStoredMessage(message);
        BitSet m_messageFlags = storedMessage.getMessageFlags();
        m_messageFlags.set(Message2.MF_Received);
        Message2 displayMessage = new Message2(recipientId, storedMessage.getDate(), m_messageFlags, 1,
                messageType, storedMessage.getText(), storedMessage.getLocation(), storedMessage.getShouldHaveLocation());

        // The returned recipient is parsed anew from senderAddress, not the recipient object
        // updated above.
        ConvertedMessage convertedMessage = new ConvertedMessage(displayMessage, m_recipientFactory.createRecipientFromUri(null, senderAddress));

        return convertedMessage;
    }

    /**
     * DeviceMessageType is the code used when the stored type has no fixed mapping; -1 means no
     * specific code. Note that flag bit 2 overrides both.
     */
    public OutboundMessage buildOutboundMessage(MessagesDatabase db, Message2 storedMessage, int DeviceMessageType) {

        // get the stored recipient(s) of the message
        List<Recipient> recipients = db.getRecipients(storedMessage.getAddressId());
        DeviceConfiguration deviceConfig = m_deviceConfigurationManager.getCurrentConfiguration();
        boolean hasLatestDeviceConfig = deviceConfig.supportsAddressCodesInApp();

        // Address codes are resolved only when the device supports them, because setRecipients
        // ignores codes otherwise.
        if (hasLatestDeviceConfig) {
            for (Recipient recipient : recipients) {
                recipient.resolveAddressCode(db, m_inReachDeviceImeiProvider.imei());
            }
        }

        // build iridium message
        OutboundMessage iridiumMessage = new OutboundMessage();
        iridiumMessage.setDate(storedMessage.getDate());

        // With no location, the position fields keep the defaults of a new OutboundMessage.
        // Otherwise the GPS fix is 1 without altitude and 2 with it.
        if (storedMessage.getLocation() != null) {
            iridiumMessage.setAltitude((float) storedMessage.getLocation().getAltitude());
            iridiumMessage.setCourse(storedMessage.getLocation().getBearing());
            if (!storedMessage.getLocation().hasAltitude()) {
                iridiumMessage.setGpsFix(1);
            } else {
                iridiumMessage.setGpsFix(2);
            }
            iridiumMessage.setLatitude(storedMessage.getLocation().getLatitude());
            iridiumMessage.setLongitude(storedMessage.getLocation().getLongitude());
            iridiumMessage.setSpeed(storedMessage.getLocation().getSpeed());
        }

        // some stored message types map to a fixed device message code
        int messageCode;
        // Stored types 2, 3 and 5 map to device codes 17, 2 and 20.
        switch (storedMessage.getMessageType()) {
            case 2:
                messageCode = 17;
                break;
            case 3:
                messageCode = 2;
                break;
            case 5:
                messageCode = 20;
                break;

            default:
                messageCode = DeviceMessageType;
        }
        // Code 3 with the full text is the default. Example: when messageCode is -1 and no
        // quick-text match is found, the message goes out as code 3 with its text.
        iridiumMessage.setMessageCode(3);
        iridiumMessage.setText(storedMessage.getText());

        if (storedMessage.getMessageFlags().get(2)) {
            messageCode = 8;
        }

        // When the device cannot request a body size, a text matching a canned message is sent as
        // its quick-text code with empty text.
        if (messageCode == -1) {  // no specific message code

            if (!deviceConfig.supportsMessageBodySizeRequest()) {
                int quickTextCode = findQuickTextCode(db, storedMessage.getText());
                if (quickTextCode != -1) {
                    iridiumMessage.setMessageCode(quickTextCode);
                    iridiumMessage.setText("");
                }
            }
        } else {
            iridiumMessage.setMessageCode(messageCode);
            iridiumMessage.setText(storedMessage.getText());
        }

        long identifier = storedMessage.getMessageGuid();
        // A guid of -1 means none is assigned, so the stored time in milliseconds is used as the
        // identifier.
        if (identifier != -1) {
            iridiumMessage.setIdentifier(identifier);
        } else {
            iridiumMessage.setIdentifier(storedMessage.getTimeMillis());
        }

        //set recipients depending on firmware capabilities
        setRecipients(iridiumMessage, recipients, hasLatestDeviceConfig);

        return iridiumMessage;
    }

    /**
     * The synced address's label is parsed as the recipient; with no address stored for this IMEI
     * and code, the unknown recipient is returned.
     */
    public final Recipient findRecipientByAddressCode(MessagesDatabase db, int addressCode) {
        Address address = db.findSyncedAddressByCode(m_inReachDeviceImeiProvider.imei(), addressCode);
        if (address == null) {
            return m_recipientFactory.createRecipientFromUri(null, UNKNOWN_ADDRESS);
        }

        return m_recipientFactory.createRecipientFromUri(null, address.getLabel());
    }

    /**
     * The first stored recipient with the same address wins. With none, the stored message's own
     * address id is returned, so the result is -1 only if that id is -1.
     */
    public final long resolveThreadId(MessagesDatabase db, Recipient recipient, Message2 storedMessage) {
        long recipientId = -1;

        List<Recipient> existingRecipients = db.getRecipientsByAddress(recipient.getAddress());
        for (Recipient existingRecipient : existingRecipients) {
            // take the first match
            recipientId = existingRecipient.getId();
            break;
        }

        // without a match, fall back to the thread of the stored message
        if (recipientId == -1) {
            recipientId = storedMessage.getAddressId();
        }

        return recipientId;
    }

    /**
     * A blank or unknown address on a temporary code is replaced by the address stored for that
     * code, and a non-temporary code forces UNKNOWN_ADDRESS. The address–code pair is then
     * recorded. A null database or any exception yields the unknown recipient without recording
     * anything.
     */
    public final Recipient findOrCreateTemporaryRecipient(MessagesDatabase db, String address, int addressCode) {

        if (db != null) {
            // sanity check that this isn't an invalid temporary address
            try {
                if (OutboundMessage.isTemporaryAddressCode(addressCode)) {
                    if (address == null || address.length() == 0 || address.equals(UNKNOWN_ADDRESS)) {
                        address = db.getTempAddress(addressCode);
                        if (address == null) {
                            address = UNKNOWN_ADDRESS;
                        }
                    }
                } else {
                    address = UNKNOWN_ADDRESS;
                }

                db.setTempAddressCode(address, addressCode);

                return m_recipientFactory.createRecipientFromUri(null, address);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // fall back to the unknown address
        return m_recipientFactory.createRecipientFromUri(null, UNKNOWN_ADDRESS);
    }

    /**
     * Pairs a display message with the recipient that goes with it; both fields are final and
     * package-private.
     */
    public static class ConvertedMessage {
        public ConvertedMessage(Message2 message, Recipient recipient) {
            m_message = message;
            m_recipient = recipient;
        }

        final Message2 m_message;
        final Recipient m_recipient;
    }
}
