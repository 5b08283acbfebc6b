package com.zendevan.components.messaging.history;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zendevan.appcore.ServiceIntentFactory;
import com.zendevan.appcore.SequentialTask;
import com.zendevan.appcore.TimeFormatUtils;
import com.zendevan.components.messaging.ConversationManager;
import com.zendevan.components.messaging.MessageConfiguration;
import com.zendevan.components.messaging.MessageTimelineItem;
import com.zendevan.components.messaging.MessagingEventService;
import com.zendevan.components.messaging.MessagingServiceActivity;
import com.zendevan.datacore.messaging.Message2;
import com.zendevan.datacore.messaging.MessagesDatabase;
import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.earthmate.R;
import app.account.sync.AccountFeatureStore;
import history.HistoryDate;
import history.HistoryItem;

import java.util.Date;

import javax.inject.Inject;

/**
 * Shows every history item recorded for one local day, given as EXTRA_DATE, and finishes itself
 * when the day cannot be loaded or has no items.
 */
public class HistoryPointsListActivity extends MessagingServiceActivity implements OnItemClickListener, com.zendevan.appcore.SequentialTask.OnCompleteListener {
    /**
     *    Dialog ids
     */
    private static final int DIALOG_RENAME = 1;
    /**
     * Ids passed to showDialog and built in onCreateDialog. Any other id makes onCreateDialog
     * throw.
     */
    private static final int DIALOG_DATABASE_ERROR = 2;

    /*
     * Public statics
     */
    public static final String EXTRA_DATE = "date";

    /*
     * Private statics
     */
    private static final int CONTEXT_ORDER_VIEW_DETAILS = 1;
    /**
     * Used as the menu item order in onCreateContextMenu. onContextItemSelected switches on the
     * order, while the item id carries the list position.
     */
    private static final int CONTEXT_ORDER_VIEW_MAP     = 2;
    private static final int CONTEXT_ORDER_DELETE       = 3;
    private static final int CONTEXT_ORDER_FORWARD      = 4;

    /**
     * Task id given to SequentialTask and matched again in onComplete.
     */
    private static final int TASK_DELETING = 1;

    /*
     * Type categories
     */
    private static final int NEUTRAL = 0;
    /**
     * Values returned by getTypeCategory, which decide the details screen opened and the delete
     * path taken.
     */
    private static final int MESSAGE = 1;
    private static final int POINT   = 2;

    /*
     * Private members
     */

    private String m_customName;
    /**
     * Start of the displayed day in milliseconds, read from EXTRA_DATE.
     */
    private long m_localStartOfDay;
    private String m_localStartOfDayText;
    private Date m_localStartOfDayDate;
    private final boolean m_viewableOnMap = false;
    /**
     * Set after each successful load from hasEmergencyPoint for this day.
     */
    private boolean m_isPointsListEncrypted = false;
    private MessagesDatabase m_db = null;

    /**
     * The last started load. It is replaced only after the previous one has been cancelled or
     * waited on.
     */
    private LoadDataTask m_loadDataTask = null;

    private ListView m_listView = null;
    private MessageTimelineItem m_messageToForward = null;

    @Inject
    HistoryManager m_historyManager;

    @Inject
    ServiceIntentFactory m_serviceIntents;

    @Inject
    ConversationManager m_conversationManager;

    @Inject
    AccountFeatureStore m_exploreFeatureManager;

    /**
     * Registered only between onResume and onPause, so an export finishing while paused is not
     * delivered here. A missing "emailInfo" extra reaches sendEmail as null, which shows a toast.
     */
    private final BroadcastReceiver m_emailExportComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            EmailExportInfo emailInfo = intent.getParcelableExtra("emailInfo");
            EmailExportInfo.sendEmail(HistoryPointsListActivity.this, emailInfo);
        }
    };

    /**
     * Shows error dialog when dangerous exceptions happen from other methods.
     *
     * @return the error dialog
     */
    private Dialog createExitDialog() {

        // The dialog cannot be cancelled, so its only button is the one way out, and that button
        // finishes the activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog alert = null;

        builder.setTitle(R.string.history_delete_points_title);
        builder.setMessage(R.string.history_delete_points_message);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.button_confirm_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                HistoryPointsListActivity.this.finish();
            }
        });

        alert = builder.create();

        return alert;
    }

    /**
     * @param position position of the item in the list
     * @return whether the item in the specified position
     * is viewable on the map or not, expressed as a boolean
     */
    public final boolean canViewOnMap(int position) {
        // Always false, so onCreateContextMenu never adds the map entry.
        return false;
    }

    /**
     * Maps a history item type to its category: message, point or neither.
     */
    public static int getTypeCategory(int type) {
        // Types 9 and 13 are not listed and fall to NEUTRAL. For example, type 9 has an icon and a
        // From label in HistoryUIUtils, yet openItem does nothing for it.
        switch (type) {
            case 1:
            case 0:
            case 2:
            case 3:
            case 5:
            case 4:
            case 6:
            case 7:
            case 12:
            case 15:
            case 14:
            case 8:
            case 11:
            case 10:
            case 17:
            case 19:
            case 16:
            case 18:
            case 21:
            case 23:
            case 20:
            case 22:
                return MESSAGE;
            
            case 25:
            case 24:
                return POINT;
                
            default:
                return NEUTRAL;
        }

    }

    /**
     * The context menu is registered after the click listener is set.
     */
    private void initListView() {
        m_listView = (ListView)findViewById(R.id.listview);
        m_listView.setOnItemClickListener(this);
        registerForContextMenu(m_listView); //Register context menu after we register the listener.
    }

    @Override
    public void onServiceBound() {
        // Set the history for the day that the user wants to see.
        loadHistory();
    }

    /**
     * @param historyItem item whose location is forwarded
     */
    public final void forwardMessage(HistoryItem historyItem) {
        // The body is null for any item that is not a MessageTimelineItem.
        MessageConfiguration messageConfiguration = MessageConfiguration.builder().setReferencePoint(historyItem.getLocation()).setBody(getMessageAddress(historyItem)).build();
        startActivity(m_activityIntents.openNewMessage(messageConfiguration));
    }

    public final String getDisplayName() {
        // A loaded custom name wins. Until one is set, the formatted start-of-day text is shown.
        return (m_customName == null ? m_localStartOfDayText : m_customName);
    }

    /**
     * Returns the message text when the history item is a
     * {@link MessageTimelineItem}.
     *
     * @param historyItem
     * @return message text if {@link MessageTimelineItem}, null else
     */
    public final String getMessageAddress(HistoryItem historyItem) {
        String address = null;
        if(historyItem instanceof MessageTimelineItem){
            MessageTimelineItem timelineItem = (MessageTimelineItem)historyItem;
            Message2 message = timelineItem.getMessage();
            // A message of type 5 leaves the address null. Any other type uses the message text.
            if(message.getMessageType() != 5)
                address = message.getText();
        }
        return address;
    }

    /**
     * Attempts to retrieve date information from the launching intent.
     * Then it sets the date and the date's name value to the fields.
     *
     * @return true, if successful; false otherwise.
     */
    public final boolean loadIntentExtras() {
        // Without an intent or extras this returns false, and callers finish the activity.
        Bundle bundle = ((getIntent() == null) ? null : getIntent().getExtras());
        if (bundle == null) {
            return false;
        }
        // Set some things we'll need
        try {
            m_localStartOfDay = bundle.getLong(EXTRA_DATE);
            m_localStartOfDayDate = new Date(m_localStartOfDay);
            // The title text is the local start of day converted with HistoryDate.toUtc and then
            // formatted.
            m_localStartOfDayText = TimeFormatUtils.formatTimeOnly(this, HistoryDate.toUtc(m_localStartOfDayDate));
        }
        catch (ClassCastException e) {
            return false;
        }
        return true;
    }

    public final void loadHistory() {
        // The previous task is cancelled without interrupting it. A cancelled task never reaches
        // onPostExecute, so its result is dropped. Any exception from get(), including the
        // cancellation itself, is ignored before a fresh task starts.
        if (null != m_loadDataTask) {
            m_loadDataTask.cancel(false); //don't interrupt the task if it is running
            // Wait for the task to finish cleaning up before we allow it to be replaced
            try {
                m_loadDataTask.get();
            }
            catch (Exception e) {
                // Ignore it
            }
            m_loadDataTask = null;
        }

        m_loadDataTask = new LoadDataTask();
        m_loadDataTask.execute();
    }

    /**
     * Method in charge of opening/starting the appropriate activity that will
     * handle the display of the element in the item.
     *
     * @param item_id Used to obtain information about the item in the database.
     * @param type Type of item that we will be showing.
     */
    public final void openItem(long item_id, int type) {

        // NEUTRAL and unknown categories open nothing.
        switch(getTypeCategory(type)){
        case   MESSAGE:
            startActivity(m_activityIntents.openRecord(item_id));
            break;

        case   POINT:
            startActivity(m_activityIntents.openVideo(item_id));
            break;

        case   NEUTRAL:
        default:
            return;
        }
    }

    @Override
    public void onComplete(int taskId, boolean success) {
        // Only delete-all reports here. When it succeeds the day is gone, so the screen closes
        // instead of reloading into an empty list.
        switch (taskId) {
        case TASK_DELETING:
            if(success)
                finish(); // No need to show empty screen.
            break;
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onContextItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int item_int = item.getItemId();
        boolean result = false;
        // The menu item id holds the list position set in onCreateContextMenu, not a database id.
        HistoryItem item_hi = (HistoryItem)m_listView.getAdapter().getItem(item_int);
        int type = item_hi.getType();


        switch(item.getOrder()){
        case CONTEXT_ORDER_FORWARD:
            if (item_hi.getLocation() != null)
                forwardMessage(item_hi);
            result = true;
            break;
        case CONTEXT_ORDER_VIEW_DETAILS:
            openItem(m_listView.getItemIdAtPosition(item_int), type);
            result = true;
            break;
        case CONTEXT_ORDER_DELETE:
            long item_id = m_listView.getItemIdAtPosition(item_int);
            try{
                int typeCategory = getTypeCategory(type);
                // Without a database nothing is deleted, but the list is still reloaded. An
                // exception from the delete or the reload makes the selection report unhandled.
                if(m_db != null) {
                    if(typeCategory == POINT)
                        m_db.deleteTrackingPoint(item_id);
                    else if(typeCategory == MESSAGE)
                        m_conversationManager.deleteConversation(item_id, m_db);
                }
                loadHistory();
                result = true;
            }
            catch(Exception e ){
                result = false;
            }
            break;

        case CONTEXT_ORDER_VIEW_MAP:
            Location l = item_hi.getLocation();


            startActivity(m_activityIntents.createMapIntent(l, 11));
            result = true;
            break;

        default:
            result = false;
            break;
        }

        return result;
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ZendeVanApplication) this.getApplication()).getApplicationComponent().inject(this);
        setContentView(R.layout.activity_history_points_list);

        // Ask for the date and its label
        if (!loadIntentExtras()) {
            finish();
        }
        // Show the date on the header and get the adapter ready
        setTitle(getDisplayName());

        try {
            // If the open fails, the error dialog is shown and initListView is skipped, so
            // m_listView stays null.
            m_db = MessagesDatabase.openInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
            showDialog(DIALOG_DATABASE_ERROR);
            return;
        }

        this.initListView();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onCreateContextMenu(android.view.ContextMenu, android.view.View, android.view.ContextMenu.ContextMenuInfo)
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The cast holds because the menu is registered only on the ListView.
        int position = ((AdapterContextMenuInfo)menuInfo).position;

        menu.setHeaderTitle(getString(R.string.history_context_header));

        // Every entry uses the same position as its id. Only the order tells the actions apart.
        menu.add(Menu.NONE ,
                 position,                        //I use the current item (doesnt matter which item as long as each item is different).
                 CONTEXT_ORDER_VIEW_DETAILS,
                 R.string.history_context_details);

        if (canViewOnMap(position))
            menu.add(Menu.NONE ,
                     position,
                     CONTEXT_ORDER_VIEW_MAP,
                     R.string.history_context_view_map);

        menu.add(Menu.NONE ,
                                position,
                                CONTEXT_ORDER_DELETE,
                                R.string.history_context_delete);

        menu.add(Menu.NONE ,
                position,
                CONTEXT_ORDER_FORWARD,
                R.string.history_context_forward);


    }

    /* (non-Javadoc)
     * @see android.app.Activity#onCreateDialog(int)
     */
    @Override
    public Dialog onCreateDialog(int id) {
        Dialog ret = null;
        switch(id){
        case DIALOG_RENAME:
            // Once the rename is confirmed, the list is reloaded so the new name reaches the
            // title. The running task is waited on but not cancelled first.
            if (m_db != null) {
                ret = HistoryDatePickerActivity.createRenameDialog(this,
                                                              getDisplayName(),
                                                              m_localStartOfDay,
                                                              m_db,
                                                              m_historyManager,
                                                              new DialogInterface.OnClickListener() {
                                                                  @Override
                                                                  public void onClick(DialogInterface dialog, int which) {
                                                                      if (null != m_loadDataTask) {
                                                                          // Wait for the task to finish cleaning up before we allow it to be replaced
                                                                          try {
                                                                              m_loadDataTask.get();
                                                                          }
                                                                          catch (Exception e) {
                                                                              // Ignore it
                                                                          }
                                                                          m_loadDataTask = null;
                                                                      }

                                                                      m_loadDataTask = new LoadDataTask();
                                                                      m_loadDataTask.execute();
                                                                  }}
                        );
            }
            else {
                // Without a database, show the error dialog
                ret = createExitDialog();
            }
            break;
        case DIALOG_DATABASE_ERROR:
            ret = createExitDialog();
            break;
        default:
            throw new IllegalArgumentException();
        }

        return ret;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_history_points_list, menu);

        super.onCreateOptionsMenu(menu);
        return true;
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    public void onDestroy() {
        // The load task is settled before the database is released, so the release comes after
        // get() returns.
        super.onDestroy();

        // Wait for the load task if needed
        if (null != m_loadDataTask) {
            // Wait for the task to finish cleaning up before we allow it to be replaced
            try {
                m_loadDataTask.get();
            }
            catch (Exception e) {
                // Ignore it
            }
            m_loadDataTask = null;
        }

        // Stop listening for context menu events of the list
        if (null != m_listView) {
            unregisterForContextMenu(m_listView);
        }

        // Forget the database and let it clean itself up
        if (null != m_db) {
            // Balances the openInstance call made in onCreate.
            m_db.release();
        }
    }

    /* (non-Javadoc)
     * @see android.widget.AdapterView$OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView parentView, View clickedView, final int position, long id) {
        HistoryItem item_ti = (HistoryItem) parentView.getItemAtPosition(position);
        int type = item_ti.getType();

        // The id is taken again from the adapter rather than trusting the argument.
        id = parentView.getItemIdAtPosition(position);

        openItem(id, type);
    }

    /**
     * Reloads the list for the date of the new intent.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The old day's name is cleared so the title shows the new date until its loaded name
        // arrives.
        m_customName= null;
        // setIntent must come first, because loadIntentExtras reads getIntent().
        setIntent(intent);
        if (!loadIntentExtras()) {
            finish();
        }
        setTitle(getDisplayName());

        if (null != m_loadDataTask) {
            // Wait for the task to finish cleaning up before we allow it to be replaced
            try {
                m_loadDataTask.get();
            }
            catch (Exception e) {
                // Ignore it
            }
            m_loadDataTask = null;
        }

        m_loadDataTask = new LoadDataTask();
        m_loadDataTask.execute();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        // CLEAR_TOP returns to an existing home instance instead of stacking a new one, and this
        // screen then finishes.
        if (item.getItemId() == android.R.id.home) {
            Intent intent = m_activityIntents.openHistoryDatePicker();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(intent);
            this.finish();
            handled = true;
        } else {

            // Let the super class handle the event but ignore the outcome
            super.onOptionsItemSelected(item);

            switch (item.getItemId()) {
                case R.id.menu_history_points_export_all_points: {

                    // Kick off the Email Export process
                    Intent intent = m_serviceIntents.createHistoryEmailExportIntent();
                    // The export runs in a service. Its result comes back through the
                    // ACTION_EMAIL_EXPORT_COMPLETE broadcast handled by m_emailExportComplete.
                    startService(intent);

                    handled = true;
                    break;
                }
                case R.id.menu_history_points_rename_date: {
                    // Ask for the rename dialog
                    showDialog(DIALOG_RENAME);

                    handled = true;
                    break;
                }

                case R.id.menu_history_points_delete_all_points: {
                    SequentialTask task = new SequentialTask(TASK_DELETING);
                    task.setCompleteListener(this);
                    // The step returns true even when m_db is null and nothing is deleted, so
                    // onComplete still sees success.
                    task.execute(new SequentialTask.Step() { @Override public boolean run() {
                        if (HistoryPointsListActivity.this.m_db != null) {
                            m_historyManager.markReadSince(getLocalStartOfDayDate(HistoryPointsListActivity.this), m_db);
                        }
                        return true;
                    }});

                    handled = true;
                    break;
                }
            }
        }

        return (handled);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    public void onPause() {
        // Make sure we dont listen to messages we dont care about.
        LocalBroadcastManager.getInstance(getApplicationContext())
                .unregisterReceiver(m_emailExportComplete);
        // The receiver is removed before the superclass pause and re-added in onResume.
        super.onPause();

    }

    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(getApplicationContext())
                .registerReceiver(m_emailExportComplete,
                        new IntentFilter(HistoryExporterService.ACTION_EMAIL_EXPORT_COMPLETE));
    }

    /**
     * Static accessors through which LoadDataTask reaches this activity's private state.
     */
    public static MessagesDatabase getDatabase(HistoryPointsListActivity historyDatePickerActivity) {
        return historyDatePickerActivity.m_db;
    }

    public static ListView getListView(HistoryPointsListActivity historyDatePickerActivity) {
        return historyDatePickerActivity.m_listView;
    }

    public static void setPointsListEncrypted(HistoryPointsListActivity historyPointsListActivity, boolean b) {
        historyPointsListActivity.m_isPointsListEncrypted = b;
    }

    public static void setCustomName(HistoryPointsListActivity historyPointsListActivity, String taskCustomName) {
        historyPointsListActivity.m_customName = taskCustomName;
    }

    public static long getLocalStartOfDay(HistoryPointsListActivity historyPointsListActivity) {
        return historyPointsListActivity.m_localStartOfDay;
    }

    public static HistoryPointsListActivity.LoadDataTask getLoadDataTask(HistoryPointsListActivity historyDatePickerActivity) {
        return historyDatePickerActivity.m_loadDataTask;
    }

    public static void setLoadDataTask(HistoryPointsListActivity historyDatePickerActivity, HistoryPointsListActivity.LoadDataTask loadDataTask2) {
        historyDatePickerActivity.m_loadDataTask = loadDataTask2;
    }

    public static String getListTitle(HistoryPointsListActivity historyDatePickerActivity) {
        return historyDatePickerActivity.getDisplayName();
    }

    public static Date getLocalStartOfDayDate(HistoryPointsListActivity historyPointsListActivity) {
        return historyPointsListActivity.m_localStartOfDayDate;
    }

    public static Object getServiceMutex(HistoryPointsListActivity historyDatePickerActivity) {
        return historyDatePickerActivity.m_serviceMutex;
    }

    /**
     * Same value as getMessagingService. Both return m_service.
     */
    public static MessagingEventService getService(HistoryPointsListActivity historyDatePickerActivity) {
        return historyDatePickerActivity.m_service;
    }

    public static MessagingEventService getMessagingService(HistoryPointsListActivity historyDatePickerActivity) {
        return historyDatePickerActivity.m_service;
    }

    /**
     * Loads the day's HistoryDate off the main thread, then fills the list and title on the main
     * thread.
     */
    public class LoadDataTask extends AsyncTask<Void, Integer, Boolean>{
        private HistoryDate m_taskHistoryDate;
        public LoadDataTask(){
            m_taskHistoryDate = null;
        }
        @Override
        public Boolean doInBackground(Void... params) {
            // The null checks and the query run under m_serviceMutex, so both see the same
            // m_service. A missing database or service makes the load fail.
            synchronized (m_serviceMutex) {
                if (getDatabase(HistoryPointsListActivity.this) == null || getService(HistoryPointsListActivity.this) == null)
                    return false;

                // Returns all history items for that specific start of day
                try {
                    m_taskHistoryDate = m_historyManager.getHistoryDate(getLocalStartOfDay(HistoryPointsListActivity.this),
                                                                                      getDatabase(HistoryPointsListActivity.this),
                                                                                      getMessagingService(HistoryPointsListActivity.this));
                } catch (Exception e) {
                    e.printStackTrace();
                    // Issue with query, kick the user out since we cant do anything here.
                    return false;
                }
            }

            return true;
        }

        /**
         * A failed load or a day with zero items finishes the activity before any UI is touched.
         */
        public void showResult(Boolean result){
            if (!result || m_taskHistoryDate == null) {
                // Loading failed, exit that display
                finish();
                return;
            }
            // The day is empty (no points, messages, etc.), exit
            // that display (the user won't want to see an empty list)
            if (m_taskHistoryDate.getHistoryItemCount() == 0){
                finish();
                return;
            }
            try {
                // A failure here is only logged. The list is still shown and the flag keeps its
                // previous value.
                setPointsListEncrypted(HistoryPointsListActivity.this,
                                       m_historyManager.hasEmergencyPoint(getLocalStartOfDay(HistoryPointsListActivity.this), getDatabase(HistoryPointsListActivity.this)));
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            // A null name makes getDisplayName fall back to the date text.
            setCustomName(HistoryPointsListActivity.this, m_taskHistoryDate.getName());
            setTitle(getListTitle(HistoryPointsListActivity.this));


            // A new adapter is built on every load, holding the freshly loaded HistoryDate.
            getListView(HistoryPointsListActivity.this).setAdapter(new HistoryPointsListAdapter(
                                                             HistoryPointsListActivity.this,
                                                             m_conversationManager,
                                                             getDatabase(HistoryPointsListActivity.this),
                                                             m_taskHistoryDate));         //pass the current instance o HistoryDate to the adapter
        }

        /* (non-Javadoc)
         * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
         */
        @Override
        public void onPostExecute(Boolean result) {
            // Not called for a cancelled task, so a replaced load never updates the screen.
            showResult(result);
        }
    }
}
