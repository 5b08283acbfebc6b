package com.zendevan.components.messaging;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zendevan.appcore.AppIntentFactory;
import com.zendevan.appcore.IntentFactory;
import com.zendevan.appcore.ServiceIntentFactory;
import com.zendevan.appcore.LoginPreferences;
import com.zendevan.components.iridium.DeviceConfigurationRepository;
import com.zendevan.components.tracking.sessioninfo.TrackingSessionInfoContentProvider;
import com.zendevan.components.tracking.sessioninfo.TripInfoFactory;
import com.zendevan.components.tracking.sessioninfo.TrackingSessionInfoQueries;
import com.zendevan.datacore.messaging.Message2;
import com.zendevan.datacore.messaging.MessageCursor;
import com.zendevan.datacore.messaging.MessagesDatabase;
import com.zendevan.datacore.messaging.Recipient;
import com.zendevan.datacore.messaging.RecipientFactory;
import com.zendevan.datacore.messaging.tracking.TrackPoint;
import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.earthmate.R;
import com.zendevan.inreachcore.InReachManager;
import com.zendevan.inreachcore.InboundMessage;
import com.zendevan.inreachcore.MoSessionResult;
import com.zendevan.inreachcore.OutboundMessage;
import com.zendevan.inreachcore.SendSchedule;
import com.zendevan.inreachcore.TripInfo;
import com.zendevan.sensorcore.gps.GpsLocationManager;

import com.zendevan.sensorcore.iridium.IridiumManager;

import app.account.sync.AccountFeatureStore;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

import javax.inject.Inject;

import timber.log.Timber;

public class MessagingEventService extends Service
{
   // Extras for notification intents.
   private static final String EXTRA_NOTIFICATION_EVENT = "event";
   private static final String EXTRA_ADDRESS_ID = "addressId";

   // Events for notification intents.
   private static final int REQUEST_CANCEL = 1;
   private static final int REQUEST_PRESSED_SINGLE = 2;
   private static final int REQUEST_PRESSED_MULTI = 3;
   private static final int REQUEST_SOS_CANCEL = 4;
   private static final int REQUEST_SOS_SINGLE = 5;
   private static final int REQUEST_SOS_MULTI = 6;

   private static final Object STATIC_MUTEX = new Object();
   private static int NUM_NEW_MESSAGES = 0;
   private static int NUM_NEW_SOS_MESSAGES = 0;
   private static long ms_currentTrackingSessionId = -1;
   private IridiumManager m_iridiumManager = null;
   private IridiumEventListener m_eventListener = null;
   private Handler m_handlerToUiThread = null;
   private final ArrayList<Integer> m_sentTrackingPoints = new ArrayList<Integer>();
   private MessagesDatabase m_db = null;
   private boolean m_shouldSaveSOSAck = true;
   private final MessagingEventService.LocalBinder m_binder = new MessagingEventService.LocalBinder();

   /**
    * Hands this service instance to in-process clients that bind to it.
    */
   public class LocalBinder extends Binder
   {
      public MessagingEventService getService()
      {
         return MessagingEventService.this;
      }
   }

   @Inject AccountFeatureStore m_exploreFeatureManager;
   @Inject ConversationManager m_conversationManager;
   @Inject LoginPreferences m_exploreAccountStore;
   @Inject DeviceConfigurationRepository m_deviceConfigurationManager;
   @Inject MessageConverter m_messageTypeConverter;
   @Inject IntentFactory m_activityIntents;
   @Inject RecipientFactory m_recipientFactory;

   @Override
   public IBinder onBind(final Intent intent)
   {
      return m_binder;
   }

   @Override
   public void onCreate()
   {
      ZendeVanApplication app = (ZendeVanApplication)getApplication();
      app.getApplicationComponent().inject(this);
      m_handlerToUiThread = new Handler();
      // If the database cannot be opened, m_db stays null. Every use of it checks for null or runs
      // inside a try.
      try
      {
         m_db = MessagesDatabase.openInstance(this);
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }

   @Override
   public void onDestroy()
   {
      // close the database
      if (m_db != null)
      {
         m_db.release();
         m_db = null;
      }

      // unregister the listener
      if (m_iridiumManager != null)
      {
         if (m_eventListener != null)
         {
            m_iridiumManager.unregisterObserver(m_eventListener);
            m_eventListener = null;
         }
         m_iridiumManager = null;
      }
   }

   @Override
   public int onStartCommand(Intent intent, int flags, int startId)
   {
      // if the manager is null, initialize it and register a listener
      if (m_iridiumManager == null)
      {
         // register an Iridium Observer
         m_iridiumManager = IridiumManager.getInstance(this);
         m_eventListener = new IridiumEventListener();
         m_iridiumManager.registerObserver(m_eventListener);
      }

      // check for notification actions
      if (intent != null && intent.getAction() != null && intent.getAction().equals(getString(R.string.message_notification_intent_action)))
      {
         // handle the notification action
         handleNotificationAction(intent);
      }

      // The system restarts the service after it is killed, so the Iridium observer is registered
      // again.
      return Service.START_STICKY;
   }

   @Override
   public void onTaskRemoved(final Intent rootIntent)
   {
      // The service stops when its task is swiped away.
      stopSelf();
   }

   /**
    * Method handleNotificationAction.
    *
    * Takes an intent and parses it to determine the event and any extra data passed in
    * from the message notification.
    *
    * @param intent Intent
    */
   public final void handleNotificationAction(Intent intent)
   {
      // send on to activities
      if (intent.getExtras() == null)
      {
         return;
      }
      // A bundle without the event key yields 0, which matches no case and reaches the
      // IllegalArgumentException in the default branch.
      int event = intent.getExtras().getInt(EXTRA_NOTIFICATION_EVENT);

      // determine if the event refers to an SOS message
      boolean bIsSosEvent = event >= REQUEST_SOS_CANCEL && event <= REQUEST_SOS_MULTI;

      // set up the intent
      Intent startIntent;
      switch (event)
      {
         case REQUEST_CANCEL:  // notification dismissed
         case REQUEST_SOS_CANCEL:
            break;
         case REQUEST_PRESSED_SINGLE: // single message pressed
            long addressId = intent.getExtras().getLong(EXTRA_ADDRESS_ID);
            startIntent = m_activityIntents.openConversation(addressId);
            startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startIntent);
            break;
         case REQUEST_PRESSED_MULTI: // multiple messages pressed
            startIntent = m_activityIntents.openMessages();
            startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startIntent);
            break;
         case REQUEST_SOS_SINGLE:
            startIntent = m_activityIntents.openSosConversation();
            startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startIntent);
            break;
         case REQUEST_SOS_MULTI:
            startIntent = m_activityIntents.openSosConversation();
            startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startIntent);
            break;
         default:
            throw new IllegalArgumentException();
      }

      synchronized (STATIC_MUTEX)
      {
         // zero out the number of unread messages
         if (bIsSosEvent)
         {
            NUM_NEW_SOS_MESSAGES = 0;
            InReachManager.getInstance().setUnreadEmergencyMessageCount(NUM_NEW_SOS_MESSAGES);
         }
         else
         {
            NUM_NEW_MESSAGES = 0;
            InReachManager.getInstance().setUnreadCasualMessageCount(NUM_NEW_MESSAGES);
         }
      }
      // 3 and 4 are the ids showMessageNotification posts under for regular and SOS messages. They
      // must stay in step with it and with the cancel(4) in SaveAckMessageTask.
      cancelNotification(this, bIsSosEvent ? 4 : 3);
   }

   /**
    * Receives Iridium events and turns them into database writes, notifications and UI refresh
    * broadcasts. Callbacks may arrive off the main thread, so AsyncTask work is posted through the
    * UI handler.
    */
   public class IridiumEventListener extends com.zendevan.sensorcore.iridium.IridiumEventListener
   {
      @Override
      public void onConnected()
      {
         // update the location of the current tracking session
         try
         {
            if (m_db != null)
            {
               setTrackingSessionId(m_db.insertTrackingSession());
            }
         }
         catch (Exception e)
         {
            e.printStackTrace();
         }
         sendBroadcast(new Intent("com.zendevan.intent.action.REFRESH_TRACKING"));
      }

      @Override
      public void onSessionStarted()
      {
         // save the SOS acknowledgement message with the current location on the main thread's queue
         m_handlerToUiThread.post(new Runnable()
         {
            @Override
            public void run()
            {
               (new SaveAckMessageTask(MessagingEventService.this, m_recipientFactory)).execute();
            }
         });
      }

      @Override
      public void onRegistrationChanged(SendSchedule iridiumSchedule)
      {
         onRegistrationLost(iridiumSchedule);

      }

      @Override
      public void onServiceStatusChanged(TripInfo context)
      {
         // Null trip info is ignored.
         if (context == null)
         {
            return;
         }

         // Keeps one non-mobile row flagged as the total; upsert inserts it or updates the row the
         // selection matches.
         Uri uri = TrackingSessionInfoContentProvider.getContentUri(getApplicationContext());
         String whereClause = TrackingSessionInfoQueries.totalNonMobileSelection();
         ContentValues values = TrackingSessionInfoQueries.toContentValues(TripInfoFactory.create(context));
         values.put(TrackingSessionInfoQueries.mobileColumn(), Boolean.FALSE);
         values.put(TrackingSessionInfoQueries.totalSelection(),Boolean.TRUE);
         TrackingSessionInfoQueries.upsert(getContentResolver(), uri, whereClause, values);
      }

      @Override
      public void onRegistrationLost(SendSchedule iridiumSchedule)
      {
         // check and see whether the tracking session is new
         if (iridiumSchedule.isEnabled())
         {
            long n64TimeStartedMillis = iridiumSchedule.getTimeStartedMillis();
            // The session id is the schedule's start time in millis. When it changes, rows stored
            // under the old id are moved to the new one, unless there was no session (-1).
            if (n64TimeStartedMillis != getTrackingSessionId())
            {
               // move the old session's data to the new session id
               if (getTrackingSessionId() != -1)
               {
                  try
                  {
                     // getDb may return null when the database failed to open in onCreate. The
                     // resulting exception is caught here and the id still advances below.
                     getDb(MessagingEventService.this).updateTrackingSessionId(getTrackingSessionId(), n64TimeStartedMillis);
                  }
                  catch (Exception e)
                  {
                     e.printStackTrace();
                  }
               }

               // change the current running session id number to the new session
               setTrackingSessionId(n64TimeStartedMillis);
            }
         }

         // send an intent to refresh the map
         sendBroadcast(new Intent("com.zendevan.intent.action.REFRESH_TRACKING"));
      }

      @Override
      public void onServiceStatusCleared(TripInfo context)
      {
         if (context == null)
         {
            return;
         }

         // The current-trip row is written the same way, keyed by the current selection.
         final Uri uri = TrackingSessionInfoContentProvider.getContentUri(getApplicationContext());
         final String whereClause = TrackingSessionInfoQueries.currentNonMobileSelection();
         ContentValues values = TrackingSessionInfoQueries.toContentValues(TripInfoFactory.create(context));
         values.put(TrackingSessionInfoQueries.mobileColumn(), Boolean.FALSE);
         values.put(TrackingSessionInfoQueries.currentSelection(),Boolean.TRUE);
         TrackingSessionInfoQueries.upsert(getContentResolver(), uri, whereClause, values);
      }

      @Override
      public void onAttachedChanged(final boolean isNowAttached)
      {
         // start a new tracking session when attached, otherwise clear it
         try
         {
            // A new session row is created only when attached and the database is open; otherwise
            // the id drops to -1. The location save below then runs after the id is cleared.
            setTrackingSessionId(m_db != null && isNowAttached ? m_db.insertTrackingSession() : -1);
         }
         catch (Exception e)
         {
            e.printStackTrace();
         }

         if (!isNowAttached)
         {
            // save the current location to the database when we get detached
            saveCurrentLocation(MessagingEventService.this);

            // clean up the recipients in the database
            MessagesDatabase db = null;
            try
            {
               // Uses its own database instance and releases it, independent of m_db.
               db = MessagesDatabase.openInstance(MessagingEventService.this);
               db.cleanupRecipients();
            }
            catch (Exception e)
            {
               e.printStackTrace();
            }
            finally
            {
               if (db != null)
               {
                  db.release();
               }
            }
         }

         // allow the next SOS ack message to be saved into the database
         setShouldSaveSOSAck(MessagingEventService.this, isNowAttached);

         // send a broadcast to refresh the tracking page
         sendBroadcast(new Intent("com.zendevan.intent.action.REFRESH_TRACKING"));
      }

      @Override
      public void onSessionEnded()
      {
         sendBroadcast(new Intent("com.zendevan.intent.action.REFRESH_CONVERSATION"));
      }

      @Override
      public void onMailboxStateChanged(boolean hasMessagesWaiting)
      {
         sendBroadcast(new Intent("com.zendevan.intent.action.REFRESH_CONVERSATION"));
      }

      @Override
      public void onDisconnected()
      {
         setTrackingSessionId(-1);
         // Notification 5 is cleared when the device disconnects, and the session id drops to -1.
         dismissNotification(MessagingEventService.this, 5);

         sendBroadcast(new Intent("com.zendevan.intent.action.REFRESH_TRACKING"));
      }

      @Override
      public void onMessageReceived(InboundMessage message)
      {
         // Messages are dropped until an IridiumManager exists and InReachManager reports it is
         // running.
         if (IridiumManager.getInstance(MessagingEventService.this) == null)
         {
            // no iridium manager available yet
            return;
         }
         else if (!InReachManager.getInstance().isRunning())
         {
            return;
         }

         int messageType = message.getMessageCode();
         switch (messageType)
         {
            // These codes are deliberately ignored.
            case 0:
            case 2:
            case 3:
            case 4:
            case 11:
            case 12:
               // no action taken
               break;
            case 1:
               // if this is the first SOS ack message, save it locally as the received text
               if (getShouldSaveSOSAck(MessagingEventService.this))
               {
                  setShouldSaveSOSAck(MessagingEventService.this, false);

                  // swap out the SOS ack message with the text from the resource if needed
                  String messageText = message.getText();
                  // An empty ack is given the resource text so the stored message is never blank.
                  if ((messageText == null) || (messageText.length() == 0))
                  {
                     message.setText(getString(R.string.sos_acknowledged_message));
                  }
                  // save the inbound message
                  postInboundMessage(MessagingEventService.this, message);
               }
               break;
            case 5:
               launchActivityForEvent(messageType);
               break;
            case 6:
               launchActivityForEvent(messageType);
               break;
            case 7:
               // Code 7 opens the tracking tab only for a positive track interval.
               if (message.getTrackInterval() > 0)
               {
                  // load the tracking page
                  launchActivityForEvent(messageType);
               }
               break;
            case 8:
               launchActivityForEvent(messageType);
               break;
            case 9:
            case 10:
            case 13:
            case 14:
               // save as inbound text message
               postInboundMessage(MessagingEventService.this, message);
               break;
            // Known but unexpected codes, and any unlisted code, are kept as text messages rather
            // than dropped.
            case 15:
            case 16:
            case 19:
            case 20:
            case 21:
            case 22:
               Timber.d("Unexpected MtShortCode %d. Attempting to save as a text message", messageType);
               postInboundMessage(MessagingEventService.this, message);
               break;
            default:
               Timber.d("Undefined MtShortCode %d. Attempting to save as a text message", messageType);
               postInboundMessage(MessagingEventService.this, message);
               break;
         }
      }

      @Override
      public void onMessageListReceived(List list)
      {
         // resolve the ids of the messages reported in the list
         TreeSet<Long> pendingMessageIds = new TreeSet<Long>();
         // The device reports guids. Each is mapped to the local time-millis id, or kept as the
         // raw guid when no row matches, so the skip set matches message.getTimeMillis() in
         // sendUnsentMessages. Everything else pending in the database is then resent with
         // forceResend set.
         for (long id : (List<Long>) list)
         {
            pendingMessageIds.add(resolveMessageId(id));
         }

         // send any other pending messages from the database to the satellite
         processPendingMessages(MessagingEventService.this, pendingMessageIds, true);
      }

      @Override
      public void onMessageSent(final OutboundMessage outboundMessage, int msgType, long messageId)
      {
         // A tracking point is saved at most once per date value for the life of this service. The
         // date is recorded before the save is posted, so a repeat callback in between is ignored.
         // A point with no GPS fix, or a repeat, falls through to the refresh-only branch for
         // types 1 and 2.
         if ((msgType == 1 || msgType == 2) &&
                 outboundMessage != null &&
                 outboundMessage.getGpsFix() != 0 &&
                 !getSentTrackingPoints(MessagingEventService.this).contains(outboundMessage.getDate()))
         {
            // remember the tracking point so it is only saved once
            getSentTrackingPoints(MessagingEventService.this).add(outboundMessage.getDate());

            // queue the save on the UI thread
            getUiHandler(MessagingEventService.this).post(new Runnable()
            {
               @Override
               public void run()
               {
                  // save an instance of the outbound message on a separate thread
                  (new SaveTrackingPointTask(MessagingEventService.this.getApplicationContext(), outboundMessage)).execute();
               }
            });
         }
         else if (msgType == 0)
         {
            saveOutboundMessage(outboundMessage);
         }
         else if (msgType == 1 || msgType == 2)
         {
            // send a broadcast to refresh the tracking page
            sendBroadcast(new Intent("com.zendevan.intent.action.REFRESH_TRACKING"));
         }
      }

      @Override
      public void onMessageFailed(OutboundMessage outboundMessage, int msgType, long messageId)
      {
         if (msgType == 0)
         {
            sendBroadcast(new Intent("com.zendevan.intent.action.REFRESH_CONVERSATION"));
         }
      }

      @Override
      public void onMoSessionCompleted(MoSessionResult moSessionResult)
      {
         // Only results whose origin server is 1 refresh the conversation, with update type 1;
         // failures use update type 0 below.
         if (moSessionResult.originServer() == 1)
         {
            long timestamp = resolveMessageId(moSessionResult.guid());
            (new ConversationRefreshThread(MessagingEventService.this, m_conversationManager, timestamp, 1)).start();
         }
      }

      @Override
      public void onMoSessionFailed(MoSessionResult moSessionResult)
      {
         // Only message sessions are refreshed on failure.
         if (moSessionResult.isMessage())
         {
            long timestamp = resolveMessageId(moSessionResult.guid());
            (new ConversationRefreshThread(MessagingEventService.this, m_conversationManager, timestamp, 0)).start();
         }
      }

      @Override
      public void onTimestampReceived(long l)
      {
         // Outbox conversations are deleted on the main thread 2000 ms after the timestamp
         // arrives.
         getUiHandler(MessagingEventService.this).postDelayed(new Runnable()
         {
            @Override
            public void run()
            {
               ConversationManager.deleteOutboxConversations(MessagingEventService.this);
            }
         }, 2000L);
      }

      public final void launchActivityForEvent(int messageType)
      {
         // create an intent for the activity matching the message type
         Intent startIntent = m_activityIntents.openRemoteControlNotification(messageType);
         startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         startActivity(startIntent);
      }

      @Override
      public void onTransmitProgress(long messageGuid, final int statusCodes)
      {
         MessagesDatabase db = null;
         // Bit 2 is handled on its own, before the other bits. If the message is unknown here, the
         // early return also skips the bit 1, 4 and 8 handling below; the finally block still
         // releases the database.
         if ((statusCodes & 2) != 0)
         {
            // update the message's read flag in messages db
            try
            {
               db = MessagesDatabase.openInstance(MessagingEventService.this);
               Message2 message = db.getMessageByGuid(messageGuid);
               if (message != null)
               {
                  db.markMessageRead(message.getTimeMillis(), false);
                  ConversationManager.sendRefreshBroadcasts(MessagingEventService.this);
                  LocalBroadcastManager.getInstance(MessagingEventService.this).sendBroadcast(
                        new Intent("com.zendevan.intent.action.MESSAGES_UNREAD_MESSAGE_COUNT_CHANGED"));
               }
               else
               {
                  // unknown message, nothing more to update
                  return;
               }
            }
            catch (Exception e)
            {
               e.printStackTrace();
            }
            finally
            {
               if (db != null)
               {
                  db.release();
                  db = null;
               }
            }
         }

         // Bits 1, 4 and 8 are exclusive in this chain, with 1 winning over 4 and 4 over 8. A
         // value of 13 (1 + 4 + 8) only triggers the transmitted refresh.
         if ((statusCodes & 1) != 0)
         {
            // the message was transmitted
            try
            {
               db = MessagesDatabase.openInstance(MessagingEventService.this);
               Message2 message = db.getMessageByGuid(messageGuid);
               if (message != null)
               {
                  // update the conversation list in the background
                  ConversationRefreshThread refreshThread = new ConversationRefreshThread(MessagingEventService.this, m_conversationManager, message.getTimeMillis(), 0);
                  refreshThread.setRefreshConvoList(true);
                  refreshThread.start();
               }
               else
               {
                  Timber.d("Unable to find message in database onMessageStateUpdate(messageGuid=%d)", messageGuid);
               }
            }
            catch(Exception e)
            {
               Timber.e(e, "Unable to set isTransmitted flag in messages database");
            }
            finally
            {
               if(db != null)
               {
                  db.release();
                  db = null;
               }
            }
         }
         else if ((statusCodes & 4) != 0)
         {
            try
            {
               // update the message status if flag 4 is not set
               db = MessagesDatabase.openInstance(MessagingEventService.this);
               final Message2 message = db.getMessageByGuid(messageGuid);
               if (message != null)
               {
                  // Message flag 4 is the canceled bit set from isCanceled in saveOutboundMessage.
                  // Status 2 is set only when the message is not canceled, and status 2 rows are
                  // picked up again by sendUnsentMessages.
                  if (!message.getMessageFlags().get(4))
                  {
                     db.updateMessageStatus(message.getTimeMillis(), 2);
                     ConversationManager.sendRefreshBroadcasts(MessagingEventService.this);
                  }
               }
               else
               {
                  Timber.d("Unable to find message in database onMessageStateUpdate(messageGuid=%d)", messageGuid);
               }
            }
            catch(Exception e)
            {
               Timber.e(e, "Unable to set isCanceled flag in messages database");
            }
            finally
            {
               if(db != null)
               {
                  db.release();
                  db = null;
               }
            }
         }
         else if ((statusCodes & 8) != 0)
         {
            try
            {
               // update the message status if flag 4 is set
               db = MessagesDatabase.openInstance(MessagingEventService.this);
               final Message2 message = db.getMessageByGuid(messageGuid);
               if (message != null)
               {
                  // This is the reverse of the bit 4 case: status 3 is set only when the stored
                  // message is marked canceled.
                  if (message.getMessageFlags().get(4))
                  {
                     db.updateMessageStatus(message.getTimeMillis(), 3);
                     ConversationManager.sendRefreshBroadcasts(MessagingEventService.this);
                  }
               }
               else
               {
                  Timber.d("Unable to find message in database onMessageStateUpdate(messageGuid=%d)", messageGuid);
               }
            }
            catch(Exception e)
            {
               Timber.e(e, "Unable to clear isCanceled flag in messages database");
            }
            finally
            {
               if(db != null)
               {
                  db.release();
                  db = null;
               }
            }
         }
      }
   }

   public static final class SaveAckMessageTask extends AsyncTask<Void,Void,Boolean>
   {
      private final Context m_context;
      private final RecipientFactory m_recipientFactory;

      public SaveAckMessageTask(Context context, RecipientFactory recipientFactory)
      {
         // The application context is held so the task does not keep the service alive after it is
         // destroyed.
         m_context = context.getApplicationContext();
         m_recipientFactory = recipientFactory;
      }

      @Override
      protected Boolean doInBackground(Void... voids)
      {
         return saveAckMessage(voids);
      }

      public Boolean saveAckMessage(Void... params)
      {
         MessagesDatabase db = null;
         try
         {
            db = MessagesDatabase.openInstance(m_context);
            // get the ID number of the self recipient
            long recipId = db.getSelfRecipientId();
            // -1 means there is no self recipient yet. One is created, and its id is used for the
            // ack message.
            if (recipId == -1)
            {
               // didn't find one in the database - just insert the new one and then use the returned ID
               Recipient recipient = m_recipientFactory.createRecipient(null, null, 1, null);
               recipId = db.getOrInsertRecipientId(recipient);
            }

            // create the message flags
            final BitSet msgFlags = Message2.createFlags();
            msgFlags.set(Message2.MF_Received, true);
            msgFlags.set(Message2.MF_Read);
            // create the outbound message
            Message2 message = new Message2(recipId, new Date(),
                    msgFlags, 1, 4,
                    m_context.getString(R.string.sos_acknowledged_location_message), GpsLocationManager.getInstance(m_context).getLastKnownLocation(), true);
            db.insertMessage(message);
         }
         catch (Exception e)
         {
            e.printStackTrace();
         }
         finally
         {
            if (db != null)
            {
               db.release();
            }
         }
         // Always true, even when the save threw, so onAckSaved always broadcasts and always
         // clears the SOS notification.
         return true;
      }

      @Override
      protected void onPostExecute(Boolean ignored)
      {
         onAckSaved(ignored);
      }

      public void onAckSaved(Boolean ignored)
      {
         // broadcast a message to refresh the conversation list when the ack has finished saving
         if (ignored)
         {
            Intent intent = new Intent("com.zendevan.intent.action.REFRESH_CONVERSATION");
            m_context.sendBroadcast(intent);
         }
         // no matter what, delete the SOS notification
         android.app.NotificationManager mNotifyMgr = (NotificationManager)m_context.getSystemService(NOTIFICATION_SERVICE);
         mNotifyMgr.cancel(4);
      }
   }


   /**
    * Converts and stores one inbound message off the main thread, then raises a notification
    * unless the message was a duplicate.
    */
   public static class SaveInboundMessageTask extends AsyncTask<Void,Void,MessageConverter.ConvertedMessage>
   {
      // context for post param
      private Context m_context = null;
      private InboundMessage m_ppMessage = null;
      private boolean m_bDuplicateMsg = false;
      private MessageConverter m_messageTypeConverter;

      // constructor with context variable
      public SaveInboundMessageTask(Context context, InboundMessage ppMessage, MessageConverter messageTypeConverter)
      {
         m_context = context;
         m_ppMessage = ppMessage;
         m_messageTypeConverter = messageTypeConverter;
      }

      @Override
      protected MessageConverter.ConvertedMessage doInBackground(Void... voids)
      {
         return saveMessageInBackground(voids);
      }

      // save the message on a background thread so it doesn't hang the UI
      public MessageConverter.ConvertedMessage saveMessageInBackground(Void... params)
      {
         // reset the duplicate variable
         m_bDuplicateMsg = false;
         if (m_context == null)
         {
            return null;
         }
         MessagesDatabase db = null;
         try
         {
            db = MessagesDatabase.openInstance(m_context);
            MessageConverter.ConvertedMessage convertedMessage = m_messageTypeConverter.saveInboundMessage(db, m_ppMessage);
            if (convertedMessage != null)
            {
               // A duplicate is one with the same guid, type and text. It overwrites the existing
               // row under that row's id, refreshes the views and returns null, so no new
               // notification is raised and the sync timestamp is left alone.
               final Message2 existingMessage = db.getMessageByGuidTypeText(m_ppMessage.getIdentifier(),
                       convertedMessage.m_message.getMessageType(), convertedMessage.m_message.getText());
               if (existingMessage != null)
               {
                  convertedMessage.m_message.setId(existingMessage.getTimeMillis());
                  db.updateMessage(convertedMessage.m_message);

                  // send broadcasts to refresh the conversation views upon a duplicate message
                  ConversationManager.sendRefreshBroadcasts(m_context);

                  m_bDuplicateMsg = true;
                  return null;
               }
               else
               {
                  db.insertMessage(convertedMessage.m_message);

                  // only update the time stamp if the message wasn't a duplicate
                  if (convertedMessage.m_message.getDate() != null)
                  {
                     // The sync timestamp is kept in seconds: 90,500 ms becomes 90 s, and the
                     // leftover milliseconds are dropped.
                     long dateInReachSeconds = convertedMessage.m_message.getDate().getTime() / 1000L;
                     db.updateSyncTimestamp(dateInReachSeconds);
                  }
               }
            }

            // return the converted message
            return convertedMessage;
         }
         catch (Exception e)
         {
            e.printStackTrace();
         }
         finally
         {
            if (db != null)
            {
               db.release();
            }
         }
         return null;
      }

      @Override
      protected void onPostExecute(MessageConverter.ConvertedMessage message)
      {
         onMessageSaved(message);
      }

      public void onMessageSaved(MessageConverter.ConvertedMessage message)
      {
         // check the m_context and ensure it has not been cleared
         if (m_context == null)
         {
            return;
         }

         // only create a notification for non-duplicate messages
         if (!m_bDuplicateMsg)
         {
            // create a notification for the inbound message
            notifyNewMessage(m_context, message, m_ppMessage);
         }
      }
   }

   /**
    * Stores one outbound tracking point under the current session, creating the session if needed.
    */
   public static class SaveTrackingPointTask extends AsyncTask<Void,Void,Void>
   {
      // context for post param
      private Context m_context = null;
      private OutboundMessage m_ppMessage = null;

      public SaveTrackingPointTask(Context applicationContext, OutboundMessage ppMessage)
      {
         m_ppMessage = ppMessage;
         m_context = applicationContext;
      }

      @Override
      protected Void doInBackground(Void... voids)
      {
         return saveTrackingPoint(voids);
      }

      // save the tracking point on a background thread so it doesn't hang the UI
      public Void saveTrackingPoint(Void... params)
      {
         if (m_context == null)
         {
            return null;
         }

         MessagesDatabase db = null;
         try
         {
            db = MessagesDatabase.openInstance(m_context);
            // If no session is active, one is created here so the point is never stored under -1.
            if(MessagingEventService.getTrackingSessionId() == -1)
            {
               MessagingEventService.setTrackingSessionId(db.insertTrackingSession());
            }

               TrackPoint trackPoint = MessageConverter.toTrackingMessage(m_ppMessage);
               // A point whose date is 0 is not stored, but the refresh broadcast still goes out.
               if (trackPoint.getDate().getTime() != 0)
               {
                  trackPoint.setSessionId(MessagingEventService.getTrackingSessionId());
                  db.insertTrackingPoint(trackPoint);
               }
         }
         catch (Exception e)
         {
            e.printStackTrace();
         }
         finally
         {
            if (db != null)
            {
               db.release();
            }
         }
         return null;
      }

      @Override
      protected void onPostExecute(Void ignored)
      {
         onPointSaved(ignored);
      }

      public void onPointSaved(Void ignored)
      {
         // refresh the tracking views
         m_context.sendBroadcast(new Intent("com.zendevan.intent.action.REFRESH_TRACKING"));
      }
   }

   /**
    * Updates one conversation's status on its own thread, then always broadcasts a conversation
    * refresh, even if the database step failed.
    */
   public static class ConversationRefreshThread extends Thread
   {
      private final ConversationManager m_conversationManager;
      private long m_id;
      private int m_updateType;
      private Context m_context;
      private boolean m_refreshConvoList = false;

      public ConversationRefreshThread(Context contx, ConversationManager conversationManager, long id, int updateType)
      {
         m_context = contx;
         m_conversationManager = conversationManager;
         m_updateType = updateType;
         m_id = id;
      }

      /**
       * Must be called before start() to take effect.
       */
      public void setRefreshConvoList(boolean refreshConvoList)
      {
         m_refreshConvoList = refreshConvoList;
      }

      @Override
      public void run()
      {
         // update the message's status and broadcast the change to refresh the UI
         MessagesDatabase db = null;
         try
         {
            db = MessagesDatabase.openInstance(m_context);
            m_conversationManager.setConversationStatus(m_id, m_updateType, db);
         }
         catch (Exception e)
         {
            Timber.d("message_access_db_failed");
            e.printStackTrace();
         }
         finally
         {
            if (db != null)
            {
               db.release();
               db = null;
            }
         }

         // finally, do the broadcast to update the conversation view
         m_context.sendBroadcast(new Intent("com.zendevan.intent.action.REFRESH_CONVERSATION"));
         // The conversation list is refreshed only when it was requested, as for a transmitted
         // message.
         if (m_refreshConvoList)
         {
            m_context.sendBroadcast(new Intent("com.zendevan.intent.action.REFRESH_CONVERSATION_LIST"));
         }
      }
   }

   /**
    * Inserts a message for the self recipient with the last known location into the database.
    */
   public final void insertCurrentLocation()
   {
      // get the self recipient ID number from the database
      try
      {
         // The database may have failed to open in onCreate; in that case nothing is recorded.
         if (m_db == null) return;

         long mSelfRecipientId = m_db.getSelfRecipientId();
         // -1 means there is no self recipient yet. One is created, and its id is used for the
         // tracking message.
         if (mSelfRecipientId == -1)
         {
            // insert a new row in the PEOPLE database and get the row ID out as a long
            Recipient mSelfRecipient = m_recipientFactory.createRecipient(null, null, 1, null);
            mSelfRecipientId = m_db.getOrInsertRecipientId(mSelfRecipient);
         }

         // create the message flags
         BitSet msgFlags = Message2.createFlags();
         msgFlags.set(Message2.MF_Received, true);
         msgFlags.set(Message2.MF_Read);

         // create the outbound message
         Message2 message = new Message2(mSelfRecipientId, new Date(),
                 msgFlags, 1, 4,
                 MessagingEventService.this.getString(R.string.start_tracking_message),
                 GpsLocationManager.getInstance(this).getLastKnownLocation(), true);
         m_db.insertMessage(message);

      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }

   /**
    * Method saveOutboundMessage is called every time an outbound message is received from the device.
    * <p/>
    * It transforms the outbound Iridium message into a Zendevan message and saves it,
    * updating the existing entry if the message already exists in the database.
    *
    * @param outboundMessage outboundMessage
    */
   public void saveOutboundMessage(OutboundMessage outboundMessage)
   {
      // convert the outbound message to a new ZendeVan Message framework object
      MessagesDatabase db = null;
      try
      {
         final Context applicationContext = getApplicationContext();
         db = MessagesDatabase.openInstance(applicationContext);
         MessageConverter.ConvertedMessage convertedMessage = m_messageTypeConverter.saveOutboundMessage(db, outboundMessage);
         if (convertedMessage != null)
         {
            // update the message flags
            final BitSet extraFlags = convertedMessage.m_message.getMessageFlags();
            // Every device outbound message is stored with flag 1 set and flag 0 cleared, and flag
            // 4 follows the device's canceled state. Status is 1 once transmitted, otherwise 0,
            // which leaves it eligible for resending.
            extraFlags.set(1);
            extraFlags.clear(0);
            extraFlags.set(4, outboundMessage.isCanceled());
            boolean isSent = outboundMessage.Transmitted();
            convertedMessage.m_message.setStatus(isSent ? 1 : 0);
            convertedMessage.m_message.setMessageGuid(outboundMessage.getIdentifier());
            // The same guid, type and text means the same message, so the existing row is updated
            // in place under its own id rather than inserted again.
            final Message2 existingMsg = db.getMessageByGuidTypeText(outboundMessage.getIdentifier(),
                    convertedMessage.m_message.getMessageType(),
                    convertedMessage.m_message.getText());
            if(existingMsg != null)
            {
               convertedMessage.m_message.setId(existingMsg.getTimeMillis());
               db.updateMessage(convertedMessage.m_message);
            }
            else
            {
               db.insertMessage(convertedMessage.m_message);
            }

            // update the sync timestamp with the message date
            if (convertedMessage.m_message.getDate() != null)
            {
               final long dateInReachSeconds = convertedMessage.m_message.getDate().getTime() / 1000L;
               db.updateSyncTimestamp(dateInReachSeconds);
            }
         }

         // send the broadcast to refresh the conversation views
         ConversationManager.sendRefreshBroadcasts(applicationContext);
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
      finally
      {
         if (db != null)
         {
            db.release();
         }
      }
   }

   /**
    * Method sendUnsentMessages.
    *
    * Analyzes the database for messages that haven't been transmitted yet and resubmits them to Iridium.
    */
   public final void sendUnsentMessages(TreeSet<Long> skipTheseTimeMillis, boolean forceResend)
   {
      // send any messages to Iridium from the database
      final Context applicationContext = getApplicationContext();
      MessagesDatabase db = null;
      Cursor cursor = null;
      try
      {
         db = MessagesDatabase.openInstance(applicationContext);

         // select the messages with status 2, or status 0 and not canceled
         final String selection = "status = ? OR status = ? AND NOT canceled_state_flag";
         // AND binds tighter than OR, so this reads as status 2, or status 0 and not canceled. The
         // canceled check applies only to status 0 rows. Adding parentheses around the OR would
         // also stop canceled status 2 rows from being resent.
         cursor = db.queryTable("messages_view", null, selection,
                                new String[]{ Integer.toString(2),
                                              Integer.toString(0)},
                                null, null, null, null);
         ArrayList<Message2> groupedMessages = new ArrayList<Message2>();
         if (cursor.moveToFirst())
         {
            do
            {
               // convert the cursor into a message object
               final Message2 message = MessageCursor.fromCursor(cursor);

               // check to see if the message number is in the skip set
               if (skipTheseTimeMillis != null && skipTheseTimeMillis.contains(message.getTimeMillis()))
               {
                  continue;
               }

               // check whether the message would be presented to the user
               final boolean presentedToUser = shouldShowNotification(applicationContext, message.getTimeMillis());
               // skip messages of type 6, and presented messages unless a resend is forced
               if (message.getMessageType() == 6 ||
                  presentedToUser && !forceResend)
               {
                  continue;
               }

               // check the location for the message
               final Location retainedLocation = message.getLocation();
               final boolean shouldHaveLocation = message.getShouldHaveLocation();
               // A message that needs a location is not sent when LocationFilter.isUsableFix
               // returns false for its stored location. All such messages are gathered and opened
               // in one group screen after the loop, addressed to the first one's address.
               if ( shouldHaveLocation && !LocationFilter.isUsableFix(applicationContext, retainedLocation) )
               {
                  // group the messages that should have a location but fail the location check
                  groupedMessages.add(message);
                  continue;
               }

               // create an outbound message and send it to the satellite
               final OutboundMessage outboundMessage = m_messageTypeConverter.buildOutboundMessage(db, message, -1);
               if (outboundMessage != null)
               {
                  InReachManager.getInstance().sendOutboundMessage(outboundMessage);
               }
            }
            while (cursor.moveToNext());

            // open the grouped messages
            if (!groupedMessages.isEmpty())
            {
               final Intent startIntent = m_activityIntents.openConversationWithMessages(new ArrayList<android.os.Parcelable>(groupedMessages), groupedMessages.get(0).getAddressId());
               startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
               startActivity(startIntent);
            }
         }
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
      finally
      {
         if (cursor != null)
         {
            cursor.close();
         }
         if (db != null)
         {
            db.release();
         }
      }
   }

    /**
     * Save method saveInboundMessage.
     * Adds an inbound message to the database
     *
     * @param ppMessage InboundMessage
     */
    public final void saveInboundMessage(final InboundMessage ppMessage)
    {
		// Posted to the main thread so the AsyncTask is started there, whichever thread the
		// callback came from.
		m_handlerToUiThread.post(new Runnable()
		{
			@Override
			public void run()
			{
				// save the inbound message on a separate thread
				(new SaveInboundMessageTask(getApplicationContext(), ppMessage, m_messageTypeConverter)).execute();
			}
		});
    }

   /**
    * Standard getter
    * @return the current iridium tracking session ID
    */
   public static long getTrackingSessionId()
   {
      return ms_currentTrackingSessionId;
   }

   /**
    * Standard setter
    * @param trackingSessionId the new current tracking session ID
    */
   public static void setTrackingSessionId(long trackingSessionId)
   {
      ms_currentTrackingSessionId = trackingSessionId;
   }

   public static void dismissNotification(final Context context, final int message)
   {
      cancelNotification(context, message);
   }

   /** Method notifyNewMessage.
    *
    * Notifies a user about a new message.
    * @param context Context
    * @param convertedMessage Message2
    * @param inboundMessage InboundMessage
    **/
   public static void notifyNewMessage(final Context context,
                                       final MessageConverter.ConvertedMessage convertedMessage,
                                       final InboundMessage inboundMessage)
   {
      showMessageNotification(context, convertedMessage, inboundMessage);
   }


   /**
    * Static method cancelNotification.
    *
    * Takes an integer, and cancels any active notification that matches it.
    *
    * @param context Context
    * @param id int
    */
   public static void cancelNotification(Context context, int id)
   {
      // cancel any previous notification with this number
      android.app.NotificationManager mNotifyMgr = (NotificationManager)context.getSystemService(NOTIFICATION_SERVICE);
      mNotifyMgr.cancel(id);
   }

   /**
    * Method buildNotification.
    *
    * Takes a message and builds a notification using the specified values
    * and the resources file.
    *
    *  @param context Context
    * @param inboundMessage InboundMessage
    * @param message Message
    * @param recipient Recipient
    * @param isSos boolean
    */
   static public Notification buildNotification(Context context, InboundMessage inboundMessage,
                                                Message2 message, Recipient recipient, boolean isSos)
   {
      // The count is read under the same lock that guards its updates, so the notification shows a
      // consistent number.
      synchronized (STATIC_MUTEX)
      {
         // assign correct number of messages based on the type
         final int numNewMessages = isSos ? NUM_NEW_SOS_MESSAGES : NUM_NEW_MESSAGES;

         // assign notification properties based on the notification and alert type
         final int notificationTitleResource = isSos ? R.string.message_notification_title_sos :
                                                             R.string.message_notification_title;

         // create an intent for displaying the message
         final Resources resources = context.getResources();
         ServiceIntentFactory intentFactory = new AppIntentFactory(context, resources);
         final Intent notifyIntent = intentFactory.createMessagingEventIntent();

         // create another intent for deleting the notification
         Intent deleteIntent = intentFactory.createMessagingEventIntent();
         final int deleteCode = isSos ? REQUEST_SOS_CANCEL : REQUEST_CANCEL;
         deleteIntent.putExtra(EXTRA_NOTIFICATION_EVENT, isSos ? REQUEST_SOS_CANCEL : REQUEST_CANCEL);
         // PendingIntents that differ only in extras are treated as the same one. The distinct
         // request code per event keeps the delete, single and multi intents apart, and
         // FLAG_UPDATE_CURRENT replaces the extras of an earlier one with the same code.
         final PendingIntent onDeletePendingIntent = PendingIntent.getService(context, deleteCode,
                                                                              deleteIntent, PendingIntent.FLAG_IMMUTABLE |
                                                                              PendingIntent.FLAG_UPDATE_CURRENT);

         // build the notification data set and create a notification
         String contentText = "";
         final int requestCode;
         final PendingIntent notifyPendingIntent;
         String sender = "";

         // create the notification
         if (numNewMessages == 1)
         {
            // set the information from the single user
            sender = RecipientUtils.getRecipientLabel(context, recipient);
            // An empty or null label falls back to the recipient's display address, so the sender
            // line is not left blank.
            if ((sender == null) || ("".equals(sender)))
            {
               sender = recipient.getDisplayAddress();
            }

            // set message text
            if (inboundMessage != null)
            {
               contentText = inboundMessage.getText();
            }

            // set the address ID in case the user clicks on this
            notifyIntent.putExtra(EXTRA_ADDRESS_ID, message.getAddressId());
            requestCode = isSos ? REQUEST_SOS_SINGLE : REQUEST_PRESSED_SINGLE;
            notifyIntent.putExtra(EXTRA_NOTIFICATION_EVENT, requestCode);
            notifyPendingIntent = PendingIntent.getService(context, requestCode, notifyIntent,
                                                           PendingIntent.FLAG_IMMUTABLE |
                                                           PendingIntent.FLAG_UPDATE_CURRENT);
         }
         else
         {
            // set group notification data
            sender = context.getString(isSos ? R.string.message_notification_sos_group_sender :
                          R.string.message_notification_group_sender);
            contentText = context.getResources().getQuantityString(R.plurals.message_notification_group_text,
               numNewMessages, numNewMessages);
            // set the request code
            requestCode = isSos ? REQUEST_SOS_MULTI : REQUEST_PRESSED_MULTI;
            notifyIntent.putExtra(EXTRA_NOTIFICATION_EVENT, requestCode);
            notifyPendingIntent = PendingIntent.getService(context, requestCode, notifyIntent,
                                                           PendingIntent.FLAG_IMMUTABLE |
                                                           PendingIntent.FLAG_UPDATE_CURRENT);
         }

         // create the notification builder
         NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "com.zendevan.CHANNEL_ID_MESSAGING")
            .setContentTitle(sender)
            .setContentText(contentText)
            .setTicker(context.getString(notificationTitleResource))
            .setSmallIcon(isSos ? R.drawable.sos_notification : R.drawable.message_notification)
            .setContentIntent(notifyPendingIntent)
            .setWhen(System.currentTimeMillis())
            .setDefaults(1)
            .setDeleteIntent(onDeletePendingIntent);

         // for regular messages, set the number
         if (!isSos)
         {
            builder.setNumber(numNewMessages);
         }

         // actually build the notification
         return builder.build();
      }
   }

   public static long getCurrentTrackingSessionId()
   {
      return ms_currentTrackingSessionId;
   }

   public static boolean shouldShowNotification(final Context context, long timestamp)
   {
      InReachManager inReachManager = InReachManager.getInstance();
      // With no device connected nothing counts as presented, so sendUnsentMessages does not skip
      // it.
      if (!inReachManager.isDeviceConnected())
      {
         return false;
      }

      // obtain a reference to the messages database
      MessagesDatabase db = null;
      try
      {
         db = MessagesDatabase.openInstance(context);
         Message2 message2 = db.getMessageById(timestamp);

         // Missing, canceled or already sent messages (status 1) are never presented.
         if (message2 == null || message2.isCanceled())
         {
            return false;
         }
         else if (message2.getStatus() == 1)
         {
            return false;
         }
         return true;
      }
      catch(Exception e)
      {
         e.printStackTrace();
      }
      finally
      {
         if (db != null)
         {
            db.release();
         }
      }
      return false;
   }

   public static void showMessageNotification(final Context context,
                                              MessageConverter.ConvertedMessage convertedMessage,
                                              InboundMessage inboundMessage)
   {
      if (context == null)
      {
         return;
      }
      else if (convertedMessage == null)
      {
         Toast.makeText(context, context.getString(R.string.error_generic_failure), Toast.LENGTH_SHORT).show();
         return;
      }

      // refresh the conversation views
      ConversationManager.sendRefreshBroadcasts(context);

      // determines from the value in the message object if it's SOS or not
      boolean bIsSosMessage = convertedMessage.m_recipient.isGeos();

      // iterate the global new message variable
      synchronized (STATIC_MUTEX)
      {
         if (bIsSosMessage)
         {
            NUM_NEW_SOS_MESSAGES++;
            InReachManager.getInstance().setUnreadEmergencyMessageCount(NUM_NEW_SOS_MESSAGES);
         }
         else
         {
            NUM_NEW_MESSAGES++;
            InReachManager.getInstance().setUnreadCasualMessageCount(NUM_NEW_MESSAGES);
         }

         // send a broadcast that the number of unread messages changed
         LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.zendevan.intent.action.MESSAGES_UNREAD_MESSAGE_COUNT_CHANGED"));
      }

      // show a notification for an unread inbound message
      if (inboundMessage != null && !inboundMessage.Read())
      {
         NotificationManager notifyMgr = (NotificationManager)context.getSystemService(NOTIFICATION_SERVICE);
         final int mNotificationId = bIsSosMessage ? 4 : 3;
         final Notification notification = buildNotification(context, inboundMessage, convertedMessage.m_message,
                                                             convertedMessage.m_recipient, bIsSosMessage);
         notifyMgr.notify(mNotificationId, notification);
      }

      // if the sender's address is unknown, request it
      if (inboundMessage != null && convertedMessage.m_recipient != null)
      {
         String address = convertedMessage.m_recipient.getAddress();
         if (address != null && (address.equals("unknown@mail.example")
                 || (convertedMessage.m_recipient.getType() == 13)))
         {
            sendAddressRequest(context, inboundMessage.getAddressCode());
         }
      }
   }

   public static void sendAddressRequest(Context appContext, int addressCode)
   {
      // return if null
      if (appContext == null) {
         return;
      }

      // create and send a message requesting the recipient address
      OutboundMessage outboundMessage = new OutboundMessage();
      outboundMessage.setMessageCode(13);
      outboundMessage.setAddressCode(0);
      outboundMessage.addAddressIndex(addressCode);
      // The address code is 0 and the unknown sender's code is passed as the index. The identifier
      // Long.MAX_VALUE keeps this request apart from real message guids.
      outboundMessage.setIdentifier(Long.MAX_VALUE);

      // get the Iridium Manager Singleton
      IridiumManager mIridiumManager = IridiumManager.getInstance(appContext);
      // check for null
      if (mIridiumManager == null)
      {
         return;
      }

      InReachManager.getInstance().sendOutboundMessage(outboundMessage);
   }

   /**
    * Looks up the message with the given guid and returns its time in millis,
    * or the guid itself if no message is found.
    */
   public long resolveMessageId(long messageGuid)
   {
      MessagesDatabase db = null;
      try
      {
         db = MessagesDatabase.openInstance(this);
         final Message2 message2 = db.getMessageByGuid(messageGuid);
         if (message2 != null)
         {
            return message2.getTimeMillis();
         }
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
      finally
      {
         if (db != null)
         {
            db.release();
         }
      }

      return messageGuid;
   }


   public static MessagesDatabase getDb(MessagingEventService thingy)
   {
      return thingy.m_db;
   }

   public static Handler getUiHandler(MessagingEventService thingy)
   {
      return thingy.m_handlerToUiThread;
   }

   public static ArrayList getSentTrackingPoints(MessagingEventService thingy)
   {
      return thingy.m_sentTrackingPoints;
   }

   public static boolean getShouldSaveSOSAck(MessagingEventService thingy)
   {
      return thingy.m_shouldSaveSOSAck;
   }

   public static void setShouldSaveSOSAck(MessagingEventService thingy, boolean value)
   {
      thingy.m_shouldSaveSOSAck = value;
   }

   public static void processPendingMessages(MessagingEventService messagingEventService, TreeSet<Long> timestamps, boolean recurse)
   {
      messagingEventService.sendUnsentMessages(timestamps, recurse);
   }

   public static void postInboundMessage(MessagingEventService messagingEventService, InboundMessage message)
   {
      messagingEventService.saveInboundMessage(message);
   }

   public static void saveCurrentLocation(MessagingEventService messagingEventService)
   {
      messagingEventService.insertCurrentLocation();
   }
}
