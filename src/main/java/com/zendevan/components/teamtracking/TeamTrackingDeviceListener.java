/*
 * Receives device events, copies each new team tracking state into the shared
 * TeamTrackingRepository, and keeps a team message in the messages database in step with the
 * device configuration. When a configuration loads and team tracking is enabled,
 * ensureTeamTrackingMessage inserts one received, read message for the "Team" recipient if that
 * address is not stored yet. When tracking is disabled, it deletes the messages of the first
 * recipient matching the factory instead. A local broadcast then announces the configuration
 * update. Each state change is logged member by member before it is stored.
 */
package com.zendevan.components.teamtracking;

import com.zendevan.earthmate.R;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zendevan.components.iridium.DeviceConfigurationRepository;
import com.zendevan.datacore.messaging.Message2;
import com.zendevan.datacore.messaging.MessagesDatabase;
import com.zendevan.datacore.messaging.Recipient;
import com.zendevan.datacore.messaging.RecipientFactory;
import com.zendevan.device.DeviceConfiguration;
import com.zendevan.inreachcore.TeamTrackingMember;
import com.zendevan.inreachcore.TeamTrackingState;
import com.zendevan.sensorcore.iridium.IridiumEventListener;

import java.text.DateFormat;
import java.util.BitSet;
import java.util.Date;

import timber.log.Timber;

/**
 * Listens for device events and stores team tracking data.
 */
public class TeamTrackingDeviceListener extends IridiumEventListener
{
    /**
     * Shared formatter for log output, using the default locale's date and time style.
     */
    private static final DateFormat LOG_DATE_FORMAT = DateFormat.getDateTimeInstance();
    private final Context m_appContext;
    private final TeamTrackingRepository m_db;

    private final DeviceConfigurationRepository m_deviceConfigurationManager;
    private final RecipientFactory m_recipientFactory;

    public TeamTrackingDeviceListener(Context context, DeviceConfigurationRepository deviceConfigurationManager, RecipientFactory recipientFactory)
    {
        // The application context is kept so the listener can outlive the component that created
        // it.
        m_appContext = context.getApplicationContext();
        m_db = TeamTrackingRepository.getInstance(m_appContext);
        m_deviceConfigurationManager = deviceConfigurationManager;
        m_recipientFactory = recipientFactory;
    }

    public static String formatLogDate(Date date)
    {
        String dateString;
        try {
            // Appends the epoch milliseconds, so a date whose getTime is 1000 ends in " (1000)";
            // if formatting throws, the result is only "(1000)".
            dateString = LOG_DATE_FORMAT.format(date) + " (" + date.getTime() + ")";
        }
        catch (Exception e) {
            Timber.e(e, "Error converting message date to string.");
            dateString = "(" + date.getTime() + ")";
        }

        return dateString;
    }

    @Override
    public void onTeamTrackingStateChanged(TeamTrackingState state)
    {

        if (m_db == null) {
            Timber.d("Team tracking database not initialized.");
            return;
        }

        int memberCount = state.getTeamMemberCount();
        Timber.i("Team Tracking State: Last Updated: %s, %s members.", formatLogDate(state.lastUpdate), memberCount);

        // Indices are logged from 1, so the first member appears as "Member 1".
        for (int i = 0; i < memberCount; i++) {
            TeamTrackingMember member = state.getTeamMemberByIndex(i);
            if (member == null) {
                Timber.d("Member %d is null", i + 1);
            }
            else {
                Timber.i("Member %d: %s", i + 1, member);
            }
        }

        // The whole state is stored, including any null entries that were only logged above.
        m_db.setTeamState(state);
    }

    public void sendPendingMessages()
    {
        MessagesDatabase messagesDb = null;
        try {
            messagesDb = MessagesDatabase.openInstance(m_appContext);
            long recipientId = messagesDb.findFirstRecipientMatching(m_recipientFactory);
            // -1 means no recipient matched, and then nothing is deleted.
            if (recipientId != -1) {
                messagesDb.deleteMessagesForAddress(recipientId);
            }
        }
        catch (Exception ignored) {
        }
        finally {
            // Release happens in finally so the database instance is returned even when the lookup
            // or the deletion throws; the exception itself is discarded.
            if (messagesDb != null) {
                messagesDb.release();
            }
        }
    }

    /**
     * Inserts special incoming message into the database allowing the device to become the source of tracking messages.
     *
     * @param context application context
     */
    public final void ensureTeamTrackingMessage(Context context)
    {
        DeviceConfiguration config = m_deviceConfigurationManager.getCurrentConfiguration();
        // With team tracking disabled, the team messages are removed instead of inserted, and the
        // method returns.
        if (!config.isTeamTrackingEnabled()) {
            sendPendingMessages();
            return;
        }

        try {
            Recipient recipient = m_recipientFactory.createRecipient(null, "Team",
                                                                            0, "vnd.android.cursor.item/vnd.com.zendevan.geopro.account.profile.group");

            MessagesDatabase messagesDb = null;
            try {
                messagesDb = MessagesDatabase.openInstance(context);
                // Checking for the "Team" address keeps repeated configuration loads from
                // inserting the same message again.
                if (!messagesDb.hasRecipientAddress("Team")) {
                    String messageText = context.getString(R.string.msg_team_tracking);

                    long recipientId = messagesDb.getOrInsertRecipientId(recipient);
                    // The flags store the message as an incoming message that is already read.
                    BitSet flags = Message2.createFlags();
                    flags.set(Message2.MF_Received, true);
                    flags.set(Message2.MF_Read);
                    Message2 message = new Message2(recipientId, new Date(), flags, 1, 0,
                                                           messageText, null, false);
                    messagesDb.insertMessage(message);
                }
            }
            catch (Exception e) {
                Timber.e(e, "Error inserting team tracking message.");
            }
            finally {
                if (messagesDb != null) {
                    messagesDb.release();
                }
            }
        }
        catch (Exception ignored) {
        }
    }

    @Override
    public void onConfigurationLoaded(DeviceConfiguration config)
    {
        try {
            ensureTeamTrackingMessage(m_appContext);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Sent after the try block so that receivers hear about every loaded configuration, even
        // when updating the message failed.
        LocalBroadcastManager.getInstance(m_appContext).sendBroadcast(new Intent(m_appContext.getString(R.string.action_teamtracking_configuration_updated)));
    }

}
