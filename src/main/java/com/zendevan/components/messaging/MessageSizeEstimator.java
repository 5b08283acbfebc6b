/*
 * Estimates how many bytes an outgoing message will take, as recipients plus body, and reports the
 * total to a SizeListener against a maximum of 160. The setters store the recipients, body and
 * quick texts and recompute a local estimate at once. When the device configuration allows it, a
 * size request also goes out through InReachManager, and a later answer from the IridiumManager
 * observer replaces the estimate if it still matches the current text. Each request arms a
 * 3-second timeout on a MessageEventDispatcher, and a timeout resends the request once without
 * arming another. Callers must call startListening before answers and timeouts can arrive, and
 * stopListening to detach both listeners.
 */
package com.zendevan.components.messaging;

import android.content.Context;
import android.text.TextUtils;

import com.zendevan.components.iridium.DeviceConfigurationRepository;
import com.zendevan.datacore.messaging.Recipient;
import com.zendevan.device.DeviceConfiguration;
import com.zendevan.inreachcore.InReachManager;
import com.zendevan.sensorcore.iridium.IridiumEventListener;
import com.zendevan.sensorcore.iridium.IridiumManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class MessageSizeEstimator {
    /**
     * Passed to the send*SizeRequest methods: RETRY_ENABLED arms a timeout that triggers one
     * resend, and RETRY_DISABLED sends without arming one.
     */
    private static final int RETRY_ENABLED = 1;
    private static final int RETRY_DISABLED = 0;
    /**
     * Marks a size not yet known; notifySizeListener counts any negative size as 0.
     */
    private static final int UNKNOWN_SIZE = -1;
    /**
     * Event ids posted to m_timeoutManager, one per request kind, so each kind's pending timeout
     * can be cancelled on its own.
     */
    private static final int TIMEOUT_ADDRESS_SIZE_REQUEST = 0;
    private static final int TIMEOUT_MSG_BODY_SIZE_REQUEST = 1;

    private final IridiumManager m_iridiumManager;
    private final DeviceConfigurationRepository m_deviceConfigurationManager;

    /**
     * Comma-joined full addresses of the current recipients; an address-size answer is accepted
     * only when its address equals this string.
     */
    private String m_recipientsAddresses;
    private boolean m_hasTeamRecipient;
    private SizeListener m_listener;

    public MessageSizeEstimator(final Context context, final DeviceConfigurationRepository deviceConfigurationManager) {
        m_iridiumManager = IridiumManager.getInstance(context);
        m_deviceConfigurationManager = deviceConfigurationManager;
    }

    private final IridiumEventListener m_deviceEventListener = new IridiumEventListener() {
        @Override
        public void onDeviceInfoUpdated(final String address, final int size) {
            // Any pending address timeout is cancelled on an answer. The size is kept only if the
            // answer was for the current recipients, so an answer for an earlier recipient list is
            // logged and dropped.
            m_timeoutManager.cancelMessages(TIMEOUT_ADDRESS_SIZE_REQUEST);

            if (address.equals(m_recipientsAddresses)) {
                Timber.d("onAddressSizeReceieved(\"%s\", %d)", address, size);
                m_recipientsSize = size;
                notifySizeListener();
            } else {
                Timber.d("onAddressSizeReceived(\"%s\", %d) expected size for \"%s\".", address, size, m_recipientsAddresses);
            }
        }

        @Override
        public void onServerResponse(final String messageBody, final int size) {
            // Same rule as for addresses: a body answer whose text differs from the current body
            // is logged and discarded.
            m_timeoutManager.cancelMessages(TIMEOUT_MSG_BODY_SIZE_REQUEST);
            if (messageBody.equals(m_messageBody)) {
                Timber.d("onMessageBodySizeReceived(\"%s\", %d)", messageBody, size);
                m_messageBodySize = size;
                notifySizeListener();
            } else {
                Timber.w("onMessageBodySizeReceived(\"%s\", %d) expected size for \"%s\".", messageBody, size, m_messageBody);
            }
        }
    };

    private final MessageEventDispatcher.EventListener m_onRequestTimeoutListener = new MessageEventDispatcher.EventListener() {
        @Override
        public void onMessage(final int eventId) {
            // A timeout resends the request with retry disabled, so a request started with retry
            // enabled is sent at most twice.
            switch(eventId) {
                case TIMEOUT_ADDRESS_SIZE_REQUEST:
                    Timber.w("Received timeout while requesting size of %s", m_recipientsAddresses);
                    sendAddressSizeRequest(m_recipientsAddresses, RETRY_DISABLED);
                    break;

                case TIMEOUT_MSG_BODY_SIZE_REQUEST:
                    Timber.w("Received timeout while requesting size of %s", m_messageBody);
                    sendMessageBodySizeRequest(m_messageBody, RETRY_DISABLED);
                    break;

                default:
                    Timber.d("Invalid timeout received %d", eventId);
                    break;
            }
        }
    };

    /**
     * Delivers the delayed timeout events to m_onRequestTimeoutListener once startListening has
     * added it.
     */
    private final MessageEventDispatcher m_timeoutManager = new MessageEventDispatcher();

    /**
     * Both sizes start unknown; the update methods overwrite them with local values and device
     * answers overwrite them again.
     */
    private int m_recipientsSize = UNKNOWN_SIZE;
    private int m_messageBodySize = UNKNOWN_SIZE;
    private String m_messageBody = "";
    private List<Recipient> m_recipients = Collections.emptyList();
    /**
     * Starts as UNKNOWN_SIZE (-1), which needsBodySizeCheck treats the same as code 3.
     */
    private int m_shortCode = UNKNOWN_SIZE;
    /**
     * Quick texts from setQuickTexts; a body equal to one of these counts as 1 byte when the
     * device cannot report body sizes.
     */
    private Set<String> m_quickTextsExploreWeb = Collections.emptySet();

    public void startListening() {
        // When the manager is null no device answers are observed, but timeouts still fire and
        // resend.
        if (m_iridiumManager != null) {
            m_iridiumManager.registerObserver(m_deviceEventListener);
        }

        m_timeoutManager.addListener(m_onRequestTimeoutListener);
    }

    public static int getByteLength(final String string) {
        // Counts bytes in the platform default charset, UTF-8 on Android, so for example "ab"
        // counts 2 and "é" also counts 2.
        return string.getBytes().length;
    }

    /**
     * Sums the byte length of each recipient's chosen address plus one comma between each pair;
     * e.g. addresses "abc" and "de" give 3 + 2 + 1 = 6. An empty list yields -1.
     */
    public final int computeRecipientsSize(final List<Recipient> recipients) {
        final DeviceConfiguration configuration = m_deviceConfigurationManager.getCurrentConfiguration();
        final boolean supportsAddressCodesInApp = configuration.supportsAddressCodesInApp();

        int sum = 0;
        for (final Recipient recipient : recipients) {
            final String address;
            // The full address is used when isBoatUs() is false and the configuration supports
            // address codes in the app, or when the recipient has no short address; otherwise the
            // short address is counted.
            if ((!recipient.isBoatUs() && supportsAddressCodesInApp) || !recipient.hasShortAddress()) {
                address = recipient.getAddress();
            } else {
                address = recipient.getShortAddress();
            }
            sum += getByteLength(address);
        }

        return sum + (recipients.size() - 1);   // add commas
    }

    public final int computeCodedRecipientsSize(final List<Recipient> recipients) {
        // A lone recipient with an address code (anything but -1) costs 0 bytes.
        if (recipients.size() == 1 && recipients.get(0).getAddressCode() != -1) {
            return 0;
        }

        // Otherwise each coded recipient counts 1 byte and each uncoded one its full address
        // bytes, plus commas; e.g. one coded recipient and "abc" give 1 + 3 + 1 = 5.
        int sum = 0;
        for (final Recipient recipient : recipients) {
            if (recipient.getAddressCode() == -1) {
                sum += getByteLength(recipient.getAddress());
            } else {
                sum += 1;
            }
        }

        return sum + (recipients.size() - 1);   // add commas
    }

    /**
     * Returns true on the first recipient of type 9; notifySizeListener adds 22 bytes when this
     * holds.
     */
    public static boolean hasTeamRecipient(final List<Recipient> recipients) {
        for (final Recipient recipient : recipients) {
            if (recipient.getType() == 9) {
                return true;
            }
        }
        return false;
    }

    public final void updateMessageBodySize() {
        // Starts from the local byte count, which is stored and reported even when a device
        // request goes out; an answer through onServerResponse later replaces it.
        int messageBodySize = getByteLength(m_messageBody);
        final boolean needsCheck = needsBodySizeCheck(m_shortCode);
        if (needsCheck) {
            final DeviceConfiguration configuration = m_deviceConfigurationManager.getCurrentConfiguration();
            if (configuration.supportsMessageBodySizeRequest()) {
                sendMessageBodySizeRequest(m_messageBody, RETRY_ENABLED);
            } else {
                if (m_quickTextsExploreWeb.contains(m_messageBody)) {
                    // a predefined quick text counts with a nominal size of 1
                    messageBodySize = 1;
                }
            }
        }

        m_messageBodySize = messageBodySize;

        notifySizeListener();
    }

    public static boolean needsBodySizeCheck(final int shortCode) {
        // True for an unknown code (-1) or code 3; every other short code keeps the plain byte
        // count.
        return (shortCode == -1 || shortCode == 3);
    }

    public final void updateRecipientsSize() {
        final DeviceConfiguration configuration = m_deviceConfigurationManager.getCurrentConfiguration();

        // Joined before any request so onDeviceInfoUpdated compares answers against the current
        // list.
        m_recipientsAddresses = joinRecipientAddresses(m_recipients);

        // Only a non-empty list is sent to the device. The chain below then picks a local value,
        // and with device support the coded form is not used even if address codes are enabled.
        if (configuration.supportsAddressSizeRequest() && !m_recipients.isEmpty()) {
            sendAddressSizeRequest(m_recipientsAddresses, RETRY_ENABLED);
        }

        if (m_recipients.isEmpty()) {
            // No recipients, no size.
            m_recipientsSize = 0;
        } else if (configuration.supportsAddressSizeRequest()) {
            // Local estimate until the device reports the size.
            m_recipientsSize = computeRecipientsSize(m_recipients);
        } else if (configuration.supportsAddressCodesInApp()){
            // With address codes enabled, compute the size with the address codes.
            m_recipientsSize = computeCodedRecipientsSize(m_recipients);
        } else {
            m_recipientsSize = computeRecipientsSize(m_recipients);
        }

        // Recomputed on every recipient change so the 22-byte addition in notifySizeListener
        // follows the current list.
        m_hasTeamRecipient = hasTeamRecipient(m_recipients);

        notifySizeListener();
    }

    public static String joinRecipientAddresses(List<Recipient> recipients) {
        // Always uses the full address, not the short one, so this string matches what was
        // requested rather than what was counted locally; an empty list joins to an empty string.
        String[] addresses = new String[recipients.size()];
        for (int i = 0; i < recipients.size(); ++i) {
            addresses[i] = recipients.get(i).getAddress();
        }

        return TextUtils.join(",", addresses);
    }

    public final void sendAddressSizeRequest(final String address, final int retryMode) {
        // Cancels any pending timeout first so only the newest request can trigger a resend. The
        // timeout is armed even when InReachManager refuses the request, so a refused first
        // request is tried once more after 3 seconds.
        m_timeoutManager.cancelMessages(TIMEOUT_ADDRESS_SIZE_REQUEST);

        if (InReachManager.getInstance().requestAddressSize(address)) {
            Timber.d("requesting address size for (%s) with retry (%b)", address, retryMode == RETRY_ENABLED);
        } else {
            Timber.d("Unable to request address size because InReachManger not yet started");
        }

        if (retryMode == RETRY_ENABLED) {
            m_timeoutManager.sendMessageDelayed(TIMEOUT_ADDRESS_SIZE_REQUEST, TimeUnit.SECONDS, 3);
        }
    }

    public final void sendMessageBodySizeRequest(final String messageBody, final int retryMode) {
        // Same sequence as sendAddressSizeRequest, using the body timeout id.
        m_timeoutManager.cancelMessages(TIMEOUT_MSG_BODY_SIZE_REQUEST);

        if (InReachManager.getInstance().requestMessageBodySize(messageBody)) {
            Timber.d("requesting message body size for (%s) with retry (%b)", messageBody, retryMode == RETRY_ENABLED);
        } else {
            Timber.d("Unable to request message body size because InReachManger not yet started");
        }

        if (retryMode == RETRY_ENABLED) {
            m_timeoutManager.sendMessageDelayed(TIMEOUT_MSG_BODY_SIZE_REQUEST, TimeUnit.SECONDS, 3);
        }
    }

    public final void notifySizeListener() {
        // Total is 22 if a team recipient is present, plus the recipients and body sizes with
        // unknown (-1) clamped to 0; e.g. a team recipient, recipients 6 and an unknown body give
        // 22 + 6 + 0 = 28, reported against 160.
        int recipientSize = (m_hasTeamRecipient) ? 22 : 0;

        recipientSize += Math.max(0, m_recipientsSize) + Math.max(0, m_messageBodySize);

        // Reads the listener field once so the null check and the call see the same value.
        final SizeListener listener = m_listener;
        if (listener != null) {
            listener.onSizeChanged(recipientSize, 160);
        }
    }

    public void stopListening() {
        if (m_iridiumManager != null) {
            m_iridiumManager.unregisterObserver(m_deviceEventListener);
        }

        m_timeoutManager.removeListener(m_onRequestTimeoutListener);
    }

    /**
     * Stores the short code with the body because needsBodySizeCheck depends on it, then
     * recomputes and notifies.
     */
    public void setMessageBody(final String messageBody, final int shortCode) {
        m_messageBody = messageBody;
        m_shortCode = shortCode;
        updateMessageBodySize();
    }

    public interface SizeListener {
        void onSizeChanged(final int size, final int maxSize);
    }

    public void setListener(final SizeListener listener)
    {
        m_listener = listener;
    }

    public void setQuickTexts(final QuickTextLists quickTexts) {
        if (quickTexts == null) {
            m_quickTextsExploreWeb = Collections.emptySet();
        } else {
            // Copied into a HashSet for exact-match lookups, while a null argument clears the set;
            // the body size is recomputed because a match changes it to 1.
            m_quickTextsExploreWeb = new HashSet<>(quickTexts.getSourceOneMessages());
        }

        updateMessageBodySize();
    }

    public void setRecipients(final List<Recipient> recipients) {
        // Copies the list so later changes by the caller do not alter the stored recipients, then
        // recomputes.
        m_recipients = new ArrayList<>(recipients);
        updateRecipientsSize();
    }
}
