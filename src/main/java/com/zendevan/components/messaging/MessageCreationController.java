/*
 * Drives a message composer: it takes text, location-toggle, send and quick-text events from a
 * MessageView, keeps a MessageSizeEstimator fed with body text and recipients, and reports
 * over-limit, activation and send-ready outcomes to a ComposerDelegate. setConfigProvider must run
 * before text is set, quick texts are given or a send starts, because it creates the estimator and
 * most handlers read the provider. Sending chains two SequentialTasks: createMessageAsync builds a
 * Message2 into m_createdMessage, and only on success does persistMessageTask insert or update it
 * in MessagesDatabase, after which the view is cleared and the MessageSentListener is called.
 * Quick texts come from QuickTextLists and appear in a dialog whose adapter is kept for later
 * refreshes.
 */
package com.zendevan.components.messaging;

import com.zendevan.earthmate.R;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.zendevan.appcore.SequentialTask;
import com.zendevan.appcore.UserTypeChecks;
import com.zendevan.components.iridium.DeviceConfigurationRepository;
import com.zendevan.components.myinreach.firmware.ActivationState;
import com.zendevan.datacore.messaging.Message2;
import com.zendevan.datacore.messaging.MessageIdGenerator;
import com.zendevan.datacore.messaging.MessagesDatabase;
import com.zendevan.sensorcore.gps.GpsLocationManager;
import com.zendevan.sensorcore.iridium.IridiumManager;
import app.account.sync.AccountFeatureStore;
import app.ui.list.SimpleListAdapter;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Date;
import java.util.List;

public class MessageCreationController implements MessageComposer.MessageComposerDelegate, MessageSizeEstimator.SizeListener
{
  /**
   * Task ids handed to SequentialTask and passed back as the first argument of
   * OnCompleteListener.onComplete: SEND_TASK tags the database write and CREATE_TASK tags the
   * message build.
   */
  private final static int SEND_TASK = 1;
  private final static int CREATE_TASK = 2;

  private MessageConfigurationProvider m_configProvider;
  private MessageSizeEstimator m_messageSizeCalculator;
  private Toast m_messageLocationToast;
  /**
   * Set by onSizeChanged as maxSize minus textSize, so a negative value means over the limit; it
   * starts at 0, so a send before any size report passes the limit check.
   */
  private int m_bytesRemaining;
  /**
   * -1 means no destination; sendMessage refuses to go on when the provider returns -1.
   */
  private long m_addressId = -1;
  private String m_bodyText = "";
  private Location m_referencePoint;
  /**
   * Result of the createMessageAsync step, read by sendMessage's completion listener; it is null
   * after a failed build or a declined invalid location.
   */
  private Message2 m_createdMessage;
  /**
   * When non-null, a new message reuses its GUID and, with no reference point, its location, and
   * persistMessageTask updates rather than inserts.
   */
  private Message2 m_updateMessage;
  private final MessageView m_messageBodySendViewsController;
  private final Context m_context;
  private QuickTextLists m_quickTextData;
  private AlertDialog quickTextsAlertDialog;

  private MessageSentListener m_messageSentListener;
  private InvalidLocationListener m_onInvalidLocationListener;
  private ComposerDelegate m_delegate;
  private SimpleListAdapter adapter;
  private final DeviceConfigurationRepository m_deviceConfigurationManager;
  private final AccountFeatureStore m_exploreFeatureManager;
  private final ActivationState m_activationStateProvider;
  /**
   * While false, onSendClicked rejects an empty body with a toast.
   */
  private boolean m_allowEmptyMessage = false;

  public interface MessageSentListener
  {
    void onMessageSent(Message2 message);
  }

  public interface InvalidLocationListener
  {
    /**
     * Return false to cancel a send whose included location is not a usable fix; it is only asked
     * when a listener is set.
     */
    boolean confirmInvalidLocation(Message2 message);
  }

  public interface ComposerDelegate
  {
    void onOverLimit(int bytesOverLimit);
    void onSendReady();
    void onActivationRequired();
    void onEditQuickTexts();
  }

  public interface MessageConfigurationProvider
  {
    boolean isLocationAvailable();
    boolean isIncludeLocation();
    void setIncludeLocation(boolean includeLocation);
    long getAddressId();
    int getMessageType();
    int getMaxMessageSize();
    ArrayList getRecipientList();
  }

  public MessageCreationController(Context context, MessageView messageBodySendViewsController, ActivationState activationStateProvider, AccountFeatureStore exploreFeatureManager, DeviceConfigurationRepository deviceConfigurationManager) {
    m_messageBodySendViewsController = messageBodySendViewsController;
    m_context = context;
    m_activationStateProvider = activationStateProvider;
    m_exploreFeatureManager = exploreFeatureManager;
    m_deviceConfigurationManager = deviceConfigurationManager;
  }

  /**
   * Runs one step that opens the database, updates when updateMessage is given or inserts
   * otherwise, and reports the step's boolean to the listener under SEND_TASK. An update's success
   * is whatever updateMessage returns; an insert counts as success unless it throws, and any
   * exception makes the step return false.
   */
  public static void persistMessageTask(final Context context, SequentialTask.OnCompleteListener listener,
                                        final Message2 message, final Message2 updateMessage)
  {
    SequentialTask task = new SequentialTask(SEND_TASK);
    task.setCompleteListener(listener);
    task.execute(new SequentialTask.Step[] {
        new SequentialTask.Step()
        {
          @Override
          public boolean run()
          {
            MessagesDatabase db = null;
            boolean success = true;
            try
            {
              db = MessagesDatabase.openInstance(context);

              if (updateMessage != null) {
                // The stored row is matched by the earlier message's time in milliseconds, so the
                // new message takes that value as its id before the update.
                message.setId(updateMessage.getTimeMillis());
                success = db.updateMessage(message);
              } else {
                db.insertMessage(message);
              }
            } catch (Exception e) {
              success = false;
              e.printStackTrace();
            }
            finally
            {
              // db stays null when openInstance itself throws, so release only runs on a database
              // that was actually opened.
              if (db != null)
                db.release();
            }
            return success;
          }
        }
    });
  }

  /**
   * Throws IllegalStateException without a provider. The address is copied from the provider and
   * the body comes from m_bodyText, which onMessageTextChanged and updateBodyText keep current,
   * not from the view.
   */
  public void sendMessage() {

    if (m_configProvider == null)
    {
      throw new IllegalStateException("Must set a MessageConfigurationProvider to send messages");
    }

    long addressId = m_configProvider.getAddressId();

    if (addressId == -1) {
      Toast.makeText(m_context, m_context.getString(R.string.errorInvalidDestinationAddress), Toast.LENGTH_SHORT).show();
      return;
    }

    setAddressId(addressId);

    try {
      createMessageAsync(m_addressId, m_bodyText, new SequentialTask.OnCompleteListener() {
        @Override
        public void onComplete(int taskId, boolean success) {
          // A failed build or a declined invalid location ends the send here, so nothing is
          // written to the database and the sent listener is not called.
          if (!success)
          {
            return;
          }

          persistMessageTask(m_context, new SequentialTask.OnCompleteListener()
          {
            @Override
            public void onComplete(int code, boolean success)
            {
              // The inner listener does not look at its success flag: it clears the input, resets
              // the counter to zero and then hands m_createdMessage to the sent listener.
              if (m_messageBodySendViewsController != null) {
                m_messageBodySendViewsController.setMessageText("");
                m_messageBodySendViewsController.updateCharCount(0, 160);
              }

              if (m_messageSentListener != null) {
                m_messageSentListener.onMessageSent(m_createdMessage);
              }
            }
          }, m_createdMessage, m_updateMessage);
        }
      });
    } catch (Exception e)
    {
      e.printStackTrace();
    }

  }

  public final void setAddressId(long addressId) {
    m_addressId = addressId;
  }

  public void setAllowEmptyMessage(boolean allowEmptyMessage) {
    m_allowEmptyMessage = allowEmptyMessage;
  }

  /**
   * Also makes this controller the view's delegate, so composer events from the view reach the
   * handlers below only after this is called.
   */
  public void setDelegate(ComposerDelegate delegate)
  {
    m_delegate = delegate;
    if (m_messageBodySendViewsController != null) {
      m_messageBodySendViewsController.setDelegate(this);
    }
  }

  /**
   * Shows the text in the view and sizes it against the provider's maximum; the estimator must
   * already exist from setConfigProvider.
   */
  public void setBodyText(CharSequence text) {
    if (m_messageBodySendViewsController != null) {
      m_messageBodySendViewsController.setMessageText(text);
    }
    m_messageSizeCalculator.setMessageBody(text.toString(), m_configProvider.getMaxMessageSize());
  }

  /**
   * Unlike setBodyText, this sizes against the caller's maxSize and records the text in m_bodyText
   * for the next send.
   */
  public void updateBodyText(CharSequence text, int maxSize) {
    m_messageSizeCalculator.setMessageBody(text.toString(), maxSize);
    m_bodyText = text.toString();
  }

  /**
   * The location toggle is shown only when the provider has location available, preset to its
   * current include state. Each call builds a new estimator, registers this object as its size
   * listener and loads the provider's recipients, replacing any earlier estimator.
   */
  public void setConfigProvider(MessageConfigurationProvider provider)
  {
    m_configProvider = provider;

    if (m_messageBodySendViewsController != null)
    {
      if (m_configProvider.isLocationAvailable()) {
        m_messageBodySendViewsController.setLocationVisible(true);
        m_messageBodySendViewsController.setLocationEnabled(m_configProvider.isIncludeLocation());
      } else {
        m_messageBodySendViewsController.setLocationVisible(false);
      }
    }

    m_messageSizeCalculator = new MessageSizeEstimator(m_context, m_deviceConfigurationManager);
    m_messageSizeCalculator.setListener(this);
    updateSizeCalculatorList();
  }

  public void setOnInvalidLocationListener(InvalidLocationListener listener)
  {
    m_onInvalidLocationListener = listener;
  }

  public void setMessageSentListener(MessageSentListener listener) {
    m_messageSentListener = listener;
  }

  /**
   * Requires setConfigProvider first, since the estimator receives the lists; it then updates the
   * quick-text button and any open dialog's list.
   */
  public void setQuickTextData(QuickTextLists quickTextData)
  {
    m_quickTextData = quickTextData;
    m_messageSizeCalculator.setQuickTexts(m_quickTextData);

    updateSendButtonState();
    refreshQuickTexts();
  }

  public void setReferencePoint(Location location)
  {
    m_referencePoint = location;
  }

  /**
   * Does nothing until onQuickTextClicked has created the adapter; afterwards it swaps the
   * adapter's contents for the current getQuickTextList result.
   */
  public final void refreshQuickTexts()
  {
    if (adapter != null)
    {
      List quickTextList = getQuickTextList();

      adapter.clear();
      adapter.addAll(quickTextList);
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onMessageTextChanged(CharSequence text)
  {
    m_bodyText = text.toString();
    m_messageSizeCalculator.setMessageBody(m_bodyText, m_configProvider.getMaxMessageSize());
  }

  /**
   * Example: 150 bytes of a 160 maximum leaves m_bytesRemaining at 10; 170 bytes leaves -10.
   */
  @Override
  public void onSizeChanged(int textSize, int maxSize)
  {
    m_bytesRemaining = maxSize - textSize;
    if (m_messageBodySendViewsController != null) {
      m_messageBodySendViewsController.updateCharCount(textSize, maxSize);
    }
  }

  /**
   * Checks run in order: empty text unless allowed, then the byte limit, then activation, and at
   * most one delegate callback fires. With m_bytesRemaining at -12, onOverLimit receives 12 and
   * activation is never checked.
   */
  @Override
  public void onSendClicked(CharSequence charSequence)
  {
    if (m_allowEmptyMessage == false && TextUtils.isEmpty(charSequence))
    {
      if (TextUtils.isEmpty(charSequence)) {
        Toast.makeText(m_context, m_context.getString(R.string.errorEmptyMessageBodyNotAllowed), Toast.LENGTH_SHORT).show();
      }

      return;
    }

    if (m_bytesRemaining < 0) {
      if (m_delegate != null) {
        m_delegate.onOverLimit(m_bytesRemaining * -1);
      }
    } else {

      if (!m_activationStateProvider.isActivated())
      {
        if (m_delegate != null)
        {
          m_delegate.onActivationRequired();
        }
      } else {
        if (m_delegate != null) {
          m_delegate.onSendReady();
        }
      }
    }
  }

  /**
   * Flips the provider's include-location flag and mirrors it in the view; does nothing when
   * location is unavailable.
   */
  @Override
  public void onLocationClicked()
  {
    if (!m_configProvider.isLocationAvailable()) {
      return;
    }

    boolean includeLocation = m_configProvider.isIncludeLocation();
    includeLocation = !includeLocation;
    m_configProvider.setIncludeLocation(includeLocation);

    int toastTextId = includeLocation ? R.string.messageLocationWillBeIncluded : R.string.messageLocationWillNotBeIncluded;

    // explicitly cancel previous toast if any
    if (m_messageLocationToast != null) {
      m_messageLocationToast.cancel();
    }
    m_messageLocationToast = Toast.makeText(m_context, toastTextId, Toast.LENGTH_LONG);
    m_messageLocationToast.show();

    if (m_messageBodySendViewsController != null) {
      m_messageBodySendViewsController.setLocationEnabled(includeLocation);
    }

  }

  /**
   * A fresh dialog and adapter are built on every tap and stored so refreshQuickTexts and
   * dismissQuickTexts can reach them; a null list shows nothing. Picking an item puts its text
   * into the body through setBodyText and closes the dialog.
   */
  @Override
  public void onQuickTextClicked(View quickTextsButton)
  {
    List list = getQuickTextList();
    if(list!=null) {

      AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
      View inflateView = LayoutInflater.from(m_context).inflate(R.layout.item_quick_text_list_layout, null);
      builder.setView(inflateView);

      ListView listView = (ListView) inflateView.findViewById(R.id.quickTextListView);
      adapter = new SimpleListAdapter(m_context, list);
      listView.setAdapter(adapter);
      quickTextsAlertDialog = builder.create();
      quickTextsAlertDialog.show();

      listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
          String itemValue = (String) adapter.getItem(i);
          setBodyText(itemValue);
          quickTextsAlertDialog.dismiss();
        }
      });

      ImageView editQuickTexts = (ImageView) inflateView.findViewById(R.id.quick_text_gear_button);
      editQuickTexts.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          m_delegate.onEditQuickTexts();
        }
      });

      UserTypeChecks userTypeChecks = UserTypeChecks.INSTANCE;
      // The gear button that leads to onEditQuickTexts is shown only when
      // UserTypeChecks.isValidUser returns true.
      editQuickTexts.setVisibility(userTypeChecks.isValidUser(m_context)?View.VISIBLE:View.GONE);
    }

  }

  public void pauseSizeCalculation() {
    // The null check covers calls made before setConfigProvider has created the estimator.
    if (m_messageSizeCalculator != null) {
      m_messageSizeCalculator.startListening();
    }
  }

  /**
   * Runs one step under CREATE_TASK that builds the message, flagged as read and not received, and
   * stores it in m_createdMessage. With location included, the point from setReferencePoint comes
   * first and sets MF_ReferencePoint; without one, the update message's location is used, or else
   * the GPS last known location. The step returns false and clears m_createdMessage when the
   * invalid-location listener declines or when anything throws.
   */
  public final void createMessageAsync(final long addressId, final String text, SequentialTask.OnCompleteListener listener)
  {
    SequentialTask task = new SequentialTask(CREATE_TASK);
    task.setCompleteListener(listener);
    task.execute(new SequentialTask.Step[] {
        new SequentialTask.Step()
        {
          @Override
          public boolean run()
          {
            try {
              BitSet messageFlags = Message2.createFlags();
              messageFlags.set(Message2.MF_Received, false);
              messageFlags.set(Message2.MF_Read);

              boolean includeLocation = m_configProvider.isIncludeLocation();
              Location referencePoint = null;

              if (includeLocation) {
                if (m_referencePoint != null) {
                  referencePoint = m_referencePoint;
                  messageFlags.set(Message2.MF_ReferencePoint);
                } else {
                  if (m_updateMessage != null) {
                    referencePoint = m_updateMessage.getLocation();
                  } else {
                    GpsLocationManager locationMgr = GpsLocationManager.getInstance(m_context);
                    referencePoint = locationMgr.getLastKnownLocation();
                  }
                }
              }

              // referencePoint may be null here, and the result only matters when location is
              // included.
              boolean locationIsValid = LocationFilter.isUsableFix(m_context, referencePoint);

              final Message2 theMessage = new Message2(addressId, new Date(), messageFlags, 0,
                  m_configProvider.getMessageType(), text, referencePoint, includeLocation);

              if (includeLocation && !locationIsValid &&
                  m_onInvalidLocationListener != null && !m_onInvalidLocationListener.confirmInvalidLocation(theMessage))
              {
                m_createdMessage = null;
                return false;
              }

              // An edit keeps the GUID of the message it replaces; a new message gets a freshly
              // generated one.
              if (m_updateMessage != null) {
                theMessage.setMessageGuid(m_updateMessage.getMessageGuid());
              } else
              {
                theMessage.setMessageGuid(MessageIdGenerator.generateMessageId());
              }

              m_createdMessage = theMessage;
              return true;

            }
            catch (Exception e)
            {
              Timber.e(e);
              m_createdMessage = null;
              return false;
            }
          }
        }
    });
  }

  public void resumeSizeCalculation() {
    if (m_messageSizeCalculator != null) {
      m_messageSizeCalculator.stopListening();
    }
  }

  public void dismissQuickTexts()
  {
    if (quickTextsAlertDialog!=null)
    {
      quickTextsAlertDialog.dismiss();
    }
  }

  /**
   * Uses the source-zero list while IridiumManager reports a Bluetooth connection and the
   * source-one list otherwise. If that list is null or empty, source one and then source zero are
   * tried, whichever is non-empty first.
   */
  public final List getQuickTextList()
  {
      IridiumManager iridiumMgr = IridiumManager.getInstance(m_context);
      boolean isBluetoothModuleConnected = (iridiumMgr != null && iridiumMgr.isBluetoothConnected());

      List quickTextList = null;
      if(m_deviceConfigurationManager.getCurrentConfiguration().supportsMessageBodySizeRequest()){
        if (isBluetoothModuleConnected) {
          quickTextList = m_quickTextData != null ? m_quickTextData.getSourceZeroMessages() : null;
        } else {
          quickTextList = m_quickTextData != null ? m_quickTextData.getSourceOneMessages() : null;
        }
      }else{
        if (isBluetoothModuleConnected) {
          quickTextList = m_quickTextData != null ? m_quickTextData.getSourceZeroMessages() : null;
        } else {
          quickTextList = m_quickTextData != null ? m_quickTextData.getSourceOneMessages() : null;
        }
      }

      // fall back to whichever source has messages; before the quick texts have loaded there is
      // none, and the list stays null
      if (m_quickTextData != null && (quickTextList == null || quickTextList.isEmpty())) {
        if (!m_quickTextData.getSourceOneMessages().isEmpty()) {
          quickTextList = m_quickTextData != null ? m_quickTextData.getSourceOneMessages() : null;
        } else if (!m_quickTextData.getSourceZeroMessages().isEmpty()) {
          quickTextList = m_quickTextData != null ? m_quickTextData.getSourceZeroMessages() : null;
        }
      }

      return quickTextList;
  }

  /**
   * The quick-text button shows when data is loaded and at least one of the two lists has entries;
   * for example, an empty source-zero list with three source-one entries still shows it.
   */
  public final void updateSendButtonState() {
    boolean shouldShowQuickText = false;

    if(m_deviceConfigurationManager.getCurrentConfiguration().supportsMessageBodySizeRequest()){
      if  (m_quickTextData != null && !(m_quickTextData.getSourceZeroMessages().isEmpty() && m_quickTextData.getSourceOneMessages().isEmpty())) {
        shouldShowQuickText = true;
      }
    }else{
      if  (m_quickTextData != null && !(m_quickTextData.getSourceOneMessages().isEmpty() && m_quickTextData.getSourceZeroMessages().isEmpty())) {
        shouldShowQuickText = true;
      }
    }

    if (m_messageBodySendViewsController!=null) {
      m_messageBodySendViewsController.setQuickTextVisible(shouldShowQuickText);
    }
  }

  /**
   * Call again when the provider's recipients change so the estimator sizes against the current
   * recipients.
   */
  public void updateSizeCalculatorList() {
    ArrayList recipientList = m_configProvider.getRecipientList();
    m_messageSizeCalculator.setRecipients(recipientList);
  }

  public void resetBodyView()
  {
    if (m_messageBodySendViewsController != null) {
      m_messageBodySendViewsController.requestInputFocus();
    }
  }
}
