/*
 * Shows one conversation's messages in a list and hosts the composer for replying in it. onCreate
 * opens the messages database, takes the address id from the intent extras, builds the view holder
 * and a MessageCreationController wired back to this activity, and picks the first scroll action.
 * onResume reopens the database and registers a RefreshReceiver; onPause unregisters the receiver
 * and releases the database under m_serviceMutex. Every reload goes through loadConversation:
 * after a send, a service bind, a refresh broadcast or a delete. loadConversation starts a
 * LoadConversationTask that reads messages and participants under the same mutex, then fills the
 * adapter, sets the title and applies the pending scroll on the UI thread.
 */
package com.zendevan.components.messaging;

import com.zendevan.earthmate.R;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.zendevan.appcore.KeyboardVisibility;
import com.zendevan.appcore.PermissionRequestHelper;
import com.zendevan.components.presets.PresetsCheckinsUtilKt;
import com.zendevan.datacore.messaging.Message2;
import com.zendevan.datacore.messaging.MessagesDatabase;
import com.zendevan.datacore.messaging.Recipient;
import com.zendevan.inreachcore.InReachManager;
import com.zendevan.sensorcore.iridium.IridiumManager;

import java.util.ArrayList;
import java.util.Arrays;

import timber.log.Timber;

/**
 * The "conversation view" activity. Hosts the contents of a single conversation thread,
 * and allows composing/sending a message within the thread.
 */
public class ConversationActivity extends AbstractMessageActivity implements MessageCreationController.MessageSentListener,
        MessageCreationController.MessageConfigurationProvider, AdapterView.OnItemClickListener,
        ServiceConnection {

  public static final String EXTRA_ADDRESS_STRING = "addressString";
  /**
   * Intent extra and saved-state key for the conversation's address id as a long. restoreAddressId
   * reads it from the launch intent, and onSaveInstanceState writes it so onCreate can compare it
   * in m_savedAddressId.
   */
  public static final String EXTRA_ADDRESS_ID = "addressId";

  /**
   * These values are passed as the context-menu item order, not the item id, because
   * onCreateContextMenu stores the list position in the id. onContextItemSelected therefore
   * switches on getOrder.
   */
  protected static final int MENU_ITEM_DETAILS = Menu.FIRST;
  private static final int MENU_ITEM_VIEW_ON_MAP = Menu.FIRST + 1;
  private static final int MENU_ITEM_DELETE = Menu.FIRST + 2;

  public static final int REQUEST_ADD_CONTACT = 100;
  private static final int REQUEST_CONTACTS_TO_USE_ADD_RECIPIENT_TO_CONTACTS = 0;

  private static final int DIALOG_DATABASE_ERROR = 4;

  /**
   * Pending scroll action. handleLoadResult applies it once, after the next successful load, and
   * then sets it back to SCROLL_NONE, so later refreshes keep the user's position.
   */
  private static final int SCROLL_NONE = 0;
  private static final int SCROLL_TO_BOTTOM = 1;
  private static final int SCROLL_TO_SAVED_POSITION = 2;
  /**
   * Bundle keys for the list position saved in onSaveInstanceState and read back in onCreate.
   */
  private static final String KEY_FIRST_VISIBLE_INDEX = "firstVisibleIndex";
  private static final String KEY_FIRST_VISIBLE_TOP_PIXELS = "firstVisibleTopPixels";

  private ConversationViewHolder m_views;

  private MessageCreationController m_messageCreationController = null;

  private MessagesDatabase m_db;
  private LoadConversationTask m_loadDataTask = null;
  private RefreshReceiver m_refreshReceiver = null;

  /**
   * -1 means no conversation is selected, and loadConversation does nothing while it stays -1.
   */
  private long m_addressId = -1;
  private int m_savedFirstVisibleIndex;
  private int m_savedFirstVisibleTopPx;
  /**
   * Address id that the saved scroll position belongs to. If a different address is loaded,
   * loadConversation switches the pending scroll to bottom instead.
   */
  private long m_savedAddressId = -1;
  private int m_scrollBehavior = SCROLL_NONE;
  /**
   * Starts empty so the menu and permission code see no recipient before the first load. After
   * that, the load task replaces the reference with the conversation's participants.
   */
  private ArrayList<Recipient> m_recipients = new ArrayList<Recipient>();

  private IridiumManager m_iridiumManager = null;

  /**
   * Showing the keyboard requests startAcquiringSignalStrength and hiding it requests stopAcquiringSignalStrength. Nothing
   * happens before onCreate obtains the Iridium manager, after onDestroy clears it, or while
   * InReach is not running.
   */
  private final KeyboardVisibility.KeyboardVisibilityListener m_softKeyboardListener
          = new KeyboardVisibility.KeyboardVisibilityListener() {
    @Override
    public void onVisibilityChanged(boolean keyboardVisible) {
      if (m_iridiumManager == null) {
        return;
      }
      InReachManager inReachManager = InReachManager.getInstance();
      if (!inReachManager.isRunning()) {
        return;
      }
      if (keyboardVisible) {
        inReachManager.startAcquiringSignalStrength();
      } else {
        inReachManager.stopAcquiringSignalStrength();
      }
    }
  };


  /**
   * onItemClick sets this just before showContextMenu, so onCreateContextMenu builds the reduced
   * menu with only the details item. onCreateContextMenu clears it again, so a later long press
   * gets the full menu.
   */
  private boolean m_launchedContextFromClick = false;


  private static final int REQUEST_BLUETOOTH_PAIR_RESUME = 4;


  /**
   * Opens the contact editor prefilled with the recipient's address: as an email when its type is
   * 1, as a phone when it is 0, and with no prefill for any other type. The result comes back in
   * onActivityResult as REQUEST_ADD_CONTACT.
   */
  public static void openContactEditor(Activity caller, Recipient recipient) {

    Intent contactIntent = new Intent(
            Intent.ACTION_INSERT_OR_EDIT);
    contactIntent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);

    switch (recipient.getType()) {
      case 1:
        contactIntent
                .putExtra(ContactsContract.Intents.Insert.EMAIL, recipient.getAddress());
        break;
      case 0:
        contactIntent
                .putExtra(ContactsContract.Intents.Insert.PHONE, recipient.getAddress());
        break;
    }

    caller.startActivityForResult(contactIntent, REQUEST_ADD_CONTACT);
  }

  public void setRecipientText(String text) {
    m_views.recipientTextView.setText(text);
  }

  public void setRecipientContainerVisible(boolean visible) {
    m_views.recipientContainerView
            .setVisibility((visible ? View.VISIBLE : View.GONE));
  }

  /**
   * Message type value handed to the composer through the configuration provider interface.
   */
  @Override
  public int getMessageType() {
    return 0;
  }


  @Override
  public void onServiceBound() {
    // loadConversation returns early while m_service is null, so the load is repeated here once
    // the service is bound.
    loadConversation();
  }

  public void setEmptyState(boolean emptyState) {
    m_views.emptyListView.setVisibility(emptyState ? View.VISIBLE : View.GONE);
    m_views.listView.setVisibility(emptyState ? View.GONE : View.VISIBLE);
  }

  public final void updateTitle() {
    CharSequence title = null;
    // With more than one participant the title is the plural string with the count; for example,
    // three recipients pass 3. One or zero recipients use the names formatted by
    // MessageBubbleView.
    if (m_recipients.size() > 1) {
      title = getString(R.string.title_conversation_plural,
              m_recipients.size());
    } else {
      title = MessageBubbleView.formatRecipients(this, m_recipients, 1);
    }
    setTitle(title);
  }

  @Override
  public MessageCreationController getMessagingService() {
    return m_messageCreationController;
  }

  /**
   * Always true when isLocationAvailable is false. Otherwise the per-conversation value from
   * m_conversationManager.markConversationRead decides.
   */
  @Override
  public boolean isIncludeLocation() {
    return !isLocationAvailable() ||
            m_conversationManager.markConversationRead(m_addressId, m_db, m_messagePrefs.isAvailable());
  }

  @Override
  public void setIncludeLocation(boolean enabled) {
    // Writes only when location is available. In this class isLocationAvailable returns true, so
    // the value is always stored.
    if (isLocationAvailable()) {
      m_conversationManager.setConversationMuted(m_addressId, m_db, enabled);
    }
  }

  @Override
  public int getMaxMessageSize() {
    return -1;
  }

  /* MessageCreationController.MessageConfigurationProvider methods */

  @Override
  public long getAddressId() {
    return m_addressId;
  }

  @Override
  public ArrayList getRecipientList() {
    // Returns the list field itself. The load task swaps in a new participant list on each load,
    // so callers see whichever list was current when they asked.
    return m_recipients;
  }

  /* MessageCreationController.MessageSentListener interface methods */

  @Override
  public void onComplete(int result, boolean reportResults) {
    // Reloads for every send outcome so the new message and its status show up; result and
    // reportResults are not read.
    loadConversation();
  }


  /**
   * True only for exactly one recipient that is neither GEOS nor server-only and has no contact URI. A null list
   * or any other size gives false. This controls whether the add-contact menu item is visible.
   */
  public final boolean isSingleUnknownRecipient() {
    if (m_recipients == null || m_recipients.size() != 1) {
      return false;
    }
    Recipient recipient = m_recipients.get(0);
    return (!recipient.isGeos()
            && !recipient.isServerOnly() && recipient.getContactUri() == null);
  }


  /**
   * Not cancelable, so OK is the only way out, and it finishes the activity, which cannot show
   * anything without the database.
   */
  public final Dialog createDatabaseErrorDialog() {
    return new AlertDialog.Builder(this)
            .setTitle(R.string.title_error)
            .setMessage(R.string.dialog_message_database_error)
            .setCancelable(false)
            .setPositiveButton(R.string.button_ok,
                    new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                      }
                    }).create();
  }


  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // The link is made only when the editor returns a contact URI; a canceled edit gives no data.
    // It uses the first recipient, which fits the single-recipient case where the add-contact item
    // is visible.
    if (requestCode == REQUEST_ADD_CONTACT && data != null &&
            data.getData() != null) {
      RecipientUtils.linkContactFromIntent(this, m_recipients.get(0),
              data);
    }
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    // The order value identifies the chosen action, and the item id holds the row position (see
    // onCreateContextMenu).
    int order = item.getOrder();

    AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
            .getMenuInfo();

    // The long-pressed row is a MessageBubbleView, so the message is read from the view and not
    // from the adapter.
    MessageBubbleView messageView = (MessageBubbleView) menuInfo.targetView;
    Message2 message = messageView.getMessage();

    switch (order) {
      // Details open the SOS details screen in SOS mode and the record screen otherwise; both are
      // keyed by the message timestamp.
      case MENU_ITEM_DETAILS: {
        if (isSOSActivity()) {
          startActivity(m_activityIntents.openSosMessageDetails(message.getTimeMillis()));
        } else {
          startActivity(m_activityIntents.openRecord(message.getTimeMillis()));
        }
        break;
      }
      case MENU_ITEM_VIEW_ON_MAP: {

        startActivity(m_activityIntents.createMapIntent(
                message.getLocation(), 11));
        break;
      }
      case MENU_ITEM_DELETE: {

        // m_db is null between onPause and onResume, and delete is skipped then. A failed delete
        // is printed and the list is not reloaded.
        if (m_db != null) {
          try {
            // The message is deleted by its timestamp, then the list is reloaded. If no messages
            // remain, handleLoadResult closes the screen.
            m_conversationManager.deleteConversation(message.getTimeMillis(), m_db);
            loadConversation();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        break;
      }
      default: {
        // onCreateContextMenu adds only the three known orders, so any other order value throws
        // here.
        throw new IllegalArgumentException(
                "Need to specify handler for context menu order #" +
                        item.getOrder());
      }
    }
    return true;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {

    // The intent is read before super.onCreate. m_addressId always comes from the intent extras
    // here; the saved-state id only fills m_savedAddressId below.
    Intent intent = getIntent();
    super.onCreate(savedInstanceState);
    //Register soft keyboard visibility listener.
    KeyboardVisibility.observeKeyboard(this, m_softKeyboardListener);

    // A non-null manager is what lets the keyboard listener start and stop signal acquisition.
    m_iridiumManager = IridiumManager.getInstance(this);


    try {
      // A failure here is only logged. onResume tries again and shows the database error dialog if
      // the database is still null.
      m_db = MessagesDatabase.openInstance(this);
    } catch (Exception e) {
      Timber.e(e);
    }

    restoreAddressId(intent != null ? intent.getExtras() : null);

    setContentView(R.layout.conversation_main);

    /* Grab references to views */
    m_views = new ConversationViewHolder(this);
    // Set up message composer delegate/sentlistener/configprovider
    m_messageCreationController = new MessageCreationController(this, MessageComposer.bind(m_views.conversationMessageCreationView), m_activationStateProvider, m_exploreFeatureManager, m_deviceConfigurationManager);
    // The activity serves as delegate, send listener and configuration provider. The controller
    // therefore calls back into onComplete, getAddressId and getRecipientList.
    m_messageCreationController.setDelegate(this);
    m_messageCreationController.setMessageSentListener(this);
    m_messageCreationController.setConfigProvider(this);

    // Set up ListView adapter
    m_views.listView.setOnItemClickListener(this);
    // Taps go to onItemClick. The adapter gets the GPS message queue from the base class and
    // receives each loaded conversation in handleLoadResult.
    m_views.listView.setAdapter(new ConversationMessageAdapter(this, m_gpsMessageQueue));

    // Restore state if there's a bundle, else scroll to bottom
    if (savedInstanceState != null &&
            savedInstanceState.containsKey(KEY_FIRST_VISIBLE_INDEX)) {
      // A missing top offset defaults to 0, and a missing id to -1. With -1, any real address
      // differs, so loadConversation falls back to scrolling to the bottom.
      m_savedFirstVisibleIndex = savedInstanceState
              .getInt(KEY_FIRST_VISIBLE_INDEX);
      m_savedFirstVisibleTopPx = savedInstanceState.getInt(
              KEY_FIRST_VISIBLE_TOP_PIXELS, 0);
      m_savedAddressId = savedInstanceState.getLong(EXTRA_ADDRESS_ID, -1);
      m_scrollBehavior = SCROLL_TO_SAVED_POSITION;
    } else {
      // A fresh launch opens at the newest message.
      m_scrollBehavior = SCROLL_TO_BOTTOM;
    }

    // Long presses on rows go through onCreateContextMenu; onDestroy undoes this registration.
    registerForContextMenu(m_views.listView);
  }

  /**
   * Helper method for restoring current conversation ID.
   */
  public final void restoreAddressId(Bundle extras) {
    // Null extras, or extras without the id key, leave m_addressId unchanged. On first create it
    // stays -1 and nothing loads.
    if (extras == null) {
      return;
    }
    if (extras.containsKey(EXTRA_ADDRESS_ID)) {
      m_addressId = extras.getLong(EXTRA_ADDRESS_ID);
    }
  }


  @Override
  public void onCreateContextMenu(ContextMenu menu, View v,
                                  ContextMenu.ContextMenuInfo menuInfo) {

    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

    // The row position becomes the item id of every entry, while the order argument carries the
    // action constant.
    int position = info.position;
    menu.setHeaderTitle(R.string.title_message_options);
    menu.add(Menu.NONE, position, MENU_ITEM_DETAILS,
            R.string.menu_item_message_details);
    // A menu opened by a tap offers only details; a long press also offers map and delete.
    if (!m_launchedContextFromClick) {
      menu.add(Menu.NONE, position, MENU_ITEM_VIEW_ON_MAP,
              R.string.menu_item_view_on_map);
      menu.add(Menu.NONE, position, MENU_ITEM_DELETE,
              R.string.menu_item_delete_message);
    }

    // Cleared after each build so the flag affects only the menu that onItemClick requested.
    m_launchedContextFromClick = false;
  }

  @Override
  public Dialog onCreateDialog(int id) {
    Dialog dialog;
    switch (id) {
      case DIALOG_DATABASE_ERROR:
        dialog = createDatabaseErrorDialog();
        break;
      default:
        // Dialog ids other than the database error are handled by the superclass.
        dialog = super.onCreateDialog(id);
        break;
    }
    return dialog;
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {

    // SOS conversations inflate their own options menu resource.
    if (isSOSActivity()) {
      getMenuInflater().inflate(R.menu.sos_conversation_options, menu);
    } else {
      getMenuInflater().inflate(R.menu.conversation_options, menu);
    }
    // The superclass is called after inflating, so its items are added to the same menu.
    super.onCreateOptionsMenu(menu);
    return true;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Undoes registerForContextMenu from onCreate.
    unregisterForContextMenu(m_views.listView);
    if (m_loadDataTask != null) {
      // Once canceled, this task never delivers handleLoadResult. get on a canceled task throws,
      // and that exception is logged here.
      m_loadDataTask.cancel(true);
      try {
        m_loadDataTask.get();
      } catch (Exception e) {
        Timber.e(e, "Error shutting down async task.");
      }
      m_loadDataTask = null;
    }

    // Stops signal acquisition in case the keyboard was open when the activity ended. Clearing the
    // manager makes later keyboard callbacks return early.
    if (m_iridiumManager != null) {
      InReachManager.getInstance().stopAcquiringSignalStrength();
      m_iridiumManager = null;
    }
  }

  @Override
  public void onItemClick(AdapterView parent, View itemView, int position,
                          long id) {

    MessageBubbleView messageView = (MessageBubbleView) itemView;
    Message2 message = messageView.getMessage();
    boolean notificationStillActive =
            MessagingEventService.shouldShowNotification(
                    this, message.getTimeMillis());
    // Status 2, or status 0 with no notification still showing, opens the reduced context menu.
    // Every other case goes straight to the details screen.
    if (message.getStatus() == 2
            || (message.getStatus() == 0
            && !notificationStillActive)) {

      m_launchedContextFromClick = true;
      itemView.showContextMenu();

    } else {
      // Go to details activity
      if (isSOSActivity()) {
        startActivity(m_activityIntents.openSosMessageDetails(message.getTimeMillis()));
      } else {
        startActivity(m_activityIntents.openRecord(message.getTimeMillis()));
      }
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    // Items the superclass handles take precedence over the cases below.
    if (super.onOptionsItemSelected(item)) {
      return true;
    }

    switch (item.getItemId()) {
      case R.id.menu_view_on_map: {
        // Hidden recipients are removed before the list is passed on. onPrepareOptionsMenu hides
        // this item when none remain.
        startActivity(m_activityIntents.openMessageRecipients(PresetsCheckinsUtilKt.withoutHiddenRecipients(m_recipients, this)));
        return false;
      }
      case R.id.menu_add_contact: {
        // When this returns true the editor opens immediately. The request code sends any
        // permission answer to onRequestPermissionsResult.
        if (PermissionRequestHelper.requestPermissionsIfNeeded(this, Arrays.asList(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS), REQUEST_CONTACTS_TO_USE_ADD_RECIPIENT_TO_CONTACTS, 1)) {
          // The item is only visible for a single recipient (see onPrepareOptionsMenu), so index 0
          // is that recipient.
          openContactEditor(this, m_recipients.get(0));
        }
        return true;
      }
      case R.id.menu_delete: {
        // Deletes the whole conversation for the current address through the shared
        // MessagesActivity helper.
        MessagesActivity.deleteConversation(getAddressId(), this,
                m_conversationManager, m_db);
        return true;
      }

      default:
        return false;
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // The receiver object is dropped and a new one is registered in onResume.
    if (m_refreshReceiver != null) {
      unregisterReceiver(m_refreshReceiver);
      m_refreshReceiver = null;
    }
    // Released on every pause, after any running load finishes. The load task and delete see
    // null until onResume reopens it.
    synchronized (m_serviceMutex) {
      if (m_db != null) {
        m_db.release();
        m_db = null;
      }
    }
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {

    super.onPrepareOptionsMenu(menu);

    MenuItem item = menu.findItem(R.id.menu_add_contact);

    if (item != null) {
      // Read under the mutex because the load task replaces m_recipients while it holds the same
      // lock.
      synchronized (m_serviceMutex) {
        item.setVisible(isSingleUnknownRecipient());
      }
    }

    item = menu.findItem(R.id.menu_view_on_map);
    if (item != null) {
      synchronized (m_serviceMutex) {
        // Shown only when at least one recipient survives the hidden-recipient filter, the same
        // list the item passes on.
        ArrayList recipients = PresetsCheckinsUtilKt.withoutHiddenRecipients(m_recipients, this);
        item.setVisible(!recipients.isEmpty());
      }
    }

    return true;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // With no recipients loaded, the permission result is ignored.
    Recipient recipient = m_recipients.isEmpty() ? null : m_recipients.get(0);
    if (recipient != null) {
      switch (requestCode) {
        case REQUEST_CONTACTS_TO_USE_ADD_RECIPIENT_TO_CONTACTS: {
          // The editor opens only if both contacts permissions are now granted; a partial grant
          // does nothing.
          if ((ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) ==
                  PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS) ==
                  PackageManager.PERMISSION_GRANTED)) {
            openContactEditor(this, recipient);
          }
          break;
        }
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    // onPause nulls the database, so a resume after a pause reopens it. The first resume reuses
    // the one opened in onCreate.
    if (m_db == null) {
      try {
        m_db = MessagesDatabase.openInstance(this);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // Without a database the receiver is never registered, and the error dialog finishes the
    // activity.
    if (m_db == null) {
      showDialog(DIALOG_DATABASE_ERROR);
      return;
    }

    // onPause clears the receiver, so each resume after a pause creates a new one.
    if (m_refreshReceiver == null) {
      m_refreshReceiver = new RefreshReceiver();
    }
    // Every broadcast with this action triggers a reload. RECEIVER_EXPORTED lets such broadcasts
    // come from outside the app.
    ContextCompat.registerReceiver(this, m_refreshReceiver,
            new IntentFilter("com.zendevan.intent.action.REFRESH_CONVERSATION"),
            Context.RECEIVER_EXPORTED);

  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putLong(EXTRA_ADDRESS_ID, m_addressId);
    if (m_views.listView != null) {
      // The offset is saved only when a row is laid out. Example: a first row at top 20 with
      // padding 8 stores 12, and setSelectionFromTop later restores that row 12 px below the
      // padding.
      if (m_views.listView.getChildAt(0) != null) {
        outState.putInt(KEY_FIRST_VISIBLE_TOP_PIXELS,
                m_views.listView.getChildAt(0).getTop()
                        - m_views.listView.getPaddingTop());
      }
      outState.putInt(KEY_FIRST_VISIBLE_INDEX,
              m_views.listView.getFirstVisiblePosition());
    }
  }




  public IridiumManager getIridiumManagerField() {
    return m_iridiumManager;
  }

  public void closeConversation() {
    finish();
  }

  public final void loadConversation() {
    // Does nothing while no address is set, the service is unbound or the activity is finishing.
    // onServiceBound and setAddressId call this again later.
    if (m_addressId == -1 || m_service == null || isFinishing()) {
      return;
    }
    if (m_scrollBehavior == SCROLL_TO_SAVED_POSITION &&
            m_addressId != m_savedAddressId) {
      // Reset this to also scroll to bottom if we're changing addresses.
      m_scrollBehavior = SCROLL_TO_BOTTOM;
    }
    // Each call starts a new task and does not cancel the previous one. The field keeps only the
    // latest task for onDestroy to cancel.
    m_loadDataTask = new LoadConversationTask(m_addressId);
    m_loadDataTask.execute();
  }

  public void setAddressId(long addressId) {
    // A changed id drops any pending saved position, so the new conversation opens at its newest
    // message.
    if (m_addressId != addressId) {
      m_scrollBehavior = SCROLL_TO_BOTTOM;
    }
    m_addressId = addressId;

    loadConversation();
  }

  /**
   * Sets a custom drawable to place between messages.
   *
   * @param dividerDrawable the drawable shown between messages
   */
  public void setDividerDrawable(Drawable dividerDrawable) {
    m_views.conversationLinearLayout
            .setDividerDrawable(dividerDrawable);
  }

  public void setEmptyText(String emptyText) {
    m_views.emptyListView.setText(emptyText);
  }

  /**
   * Sets the OnClickListener for the "go to" component.
   *
   * @param intent the intent to fire when user taps it.
   */
  public void setGotoClickIntent(final Intent intent) {
    m_views.gotoTextView.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        startActivity(intent);
      }
    });
  }

  public void setGotoText(String gotoText) {
    m_views.gotoTextView.setText(gotoText);
  }

  @Override
  public boolean isLocationAvailable() {
    // Returning true makes isIncludeLocation and setIncludeLocation use the per-conversation
    // stored value.
    return true;
  }

  public void setGotoVisible(boolean gotoVisible) {
    m_views.gotoTextView
            .setVisibility(gotoVisible ? View.VISIBLE : View.GONE);
  }

  public void updateRecipientDescription() {
    m_views.recipientContainerView
            .setContentDescription(getResources().getString(R.string.accessibility_recipient_field,                       getResources()
                    .getString(R.string.accessibility_recipient_label),                           getResources()
                    .getString(R.string.accessibility_recipient_hint)));
  }

  /**
   * Loads one address's conversation off the UI thread. The address id is fixed when the task is
   * built, so a later setAddressId starts a new task instead of changing this one.
   */
  public class LoadConversationTask extends AsyncTask<Void, Object, Boolean> {

    private long m_queryAddressId;
    private ConversationSurrogateList m_conversation = null;

    public LoadConversationTask(long queryAddressId) {
      m_queryAddressId = queryAddressId;
    }

    @Override
    public Boolean doInBackground(Void... params) {

      // The lock is held for the whole load so onPause cannot release m_db mid-query; the null
      // checks cover a pause that already happened.
      synchronized (m_serviceMutex) {
        if (m_service == null) {
          Timber.d("Failed to load data due to null service.");
          return Boolean.FALSE;
        }

        if (m_db == null) {
          Timber.d("Failed to load data due to null database.");
          return Boolean.FALSE;
        }

        if (m_queryAddressId == -1) {
          Timber.d("Failed to load data due to bad address index.");
          return Boolean.FALSE;
        }

        try {
          m_conversation = m_conversationManager.loadConversation(m_queryAddressId, m_db,
                  m_service);

          // The refresh runs right after the load, on the same address and database, while the
          // lock is still held.
          m_conversationManager.refreshConversation(m_db, m_queryAddressId);

          // The participant list is swapped in from the background thread, inside the lock that
          // onPrepareOptionsMenu also takes.
          m_recipients = m_conversation.getParticipants();

          runOnUiThread(new Runnable() {

            @Override
            public void run() {
              // Rebuilds the options menu so add-contact and recipient visibility reflect the new
              // participants.
              invalidateOptionsMenu();
            }
          });

        } catch (Exception e) {
          e.printStackTrace();
          // Any exception makes the task return FALSE, which handleLoadResult turns into a toast
          // and finish.
          return Boolean.FALSE;
        }
      }
      return Boolean.TRUE;
    }

    @Override
    public void onPostExecute(Boolean result) {
      handleLoadResult(result);
    }

    public void handleLoadResult(Boolean result) {
      ConversationMessageAdapter adapter = (ConversationMessageAdapter) m_views.listView.getAdapter();
      if (result) {
        // A loaded conversation with no messages closes the screen, for example after its last
        // message is deleted.
        if (m_conversation.getSurrogateCount() == 0) {
          closeConversation();
        } else {
          updateTitle();

          adapter.setConversation(m_conversation);

          if (m_scrollBehavior == SCROLL_TO_BOTTOM) {
            // Selects the last row; with 5 messages this selects index 4.
            m_views.listView.setSelection(adapter.getCount() - 1);
            m_scrollBehavior = SCROLL_NONE;
          } else if (m_scrollBehavior == SCROLL_TO_SAVED_POSITION) {
            // Restores the row and pixel offset from onSaveInstanceState, then clears the pending
            // action.
            m_views.listView.setSelectionFromTop(m_savedFirstVisibleIndex, m_savedFirstVisibleTopPx);
            m_scrollBehavior = SCROLL_NONE;
          }
        }

      } else {
        Toast.makeText(ConversationActivity.this, getString(R.string.toast_failed_to_open_conversation),
                Toast.LENGTH_SHORT).show();
        finish();
      }
      // Runs after both success and failure, so the composer's size calculation sees the current
      // recipients.
      m_messageCreationController.updateSizeCalculatorList();
    }

  }

  /**
   * Reloads the conversation on the UI thread each time the refresh action arrives; the intent's
   * contents are not read.
   */
  public class RefreshReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

      runOnUiThread(new Runnable() {

        @Override
        public void run() {
          loadConversation();
        }
      });
    }
  }

}
