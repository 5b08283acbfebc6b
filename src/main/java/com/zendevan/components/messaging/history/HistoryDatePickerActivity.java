/*
 * Lists the days held in the messages database and lets the user open, map, rename, email, mark
 * read or remove them. onCreate opens the database and sets up the list, and the list is filled by
 * LoadDatesTask. That task first runs from onServiceBound and runs again after every change the
 * screen makes. The task reads under m_serviceMutex, and onDestroy releases the database under the
 * same lock. Email export is handed to HistoryExporterService through an intent; its completion
 * broadcast, heard only between onResume and onPause, sends the email.
 */
package com.zendevan.components.messaging.history;

import com.zendevan.earthmate.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.account.sync.AccountFeatureStore;
import history.HistoryDate;
import com.zendevan.appcore.ServiceIntentFactory;
import com.zendevan.appcore.SequentialTask;
import com.zendevan.appcore.TimeFormatUtils;
import com.zendevan.components.messaging.MessagingEventService;
import com.zendevan.components.messaging.MessagingServiceActivity;
import com.zendevan.datacore.messaging.MessagesDatabase;
import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.mapengine.GeoRect;

import java.util.Date;
import java.util.List;

/**
 * <p>
 * Activity to display a picker for history dates, so the user can drill in to messages for a given
 * date.
 * <p>
 */
public class HistoryDatePickerActivity
        extends MessagingServiceActivity
        implements SequentialTask.OnCompleteListener, DialogInterface.OnClickListener, AdapterView.OnItemClickListener,
        View.OnCreateContextMenuListener {

    /**
     * Ids passed to showDialog and turned into dialogs by onCreateDialog.
     */
    private static final int DIALOG_DELETE_ALL = 1;
    private static final int DIALOG_RENAME = 2;
    private static final int DIALOG_DATABASE_ERROR = 3;
    /**
     * Result codes given to onComplete to say which kind of removal just finished.
     */
    private static final int TASK_DELETE_DAY = 1;
    private static final int TASK_DELETE_SELECTED = 2;
    private static final int TASK_DELETE_ALL = 3;
    /**
     * Used as the order of each context menu item; onContextItemSelected switches on the order,
     * while the item id carries the list position.
     */
    private static final int CONTEXT_ORDER_VIEW_DETAILS = 1;
    private static final int CONTEXT_ORDER_VIEW_MAP = 2;
    private static final int CONTEXT_ORDER_RENAME = 3;
    private static final int CONTEXT_ORDER_EMAIL = 4;
    private static final int CONTEXT_ORDER_DELETE = 5;
    /**
     * None of these three is assigned in this class; onCreate calls the application component's
     * inject before any of them is used.
     */
    AccountFeatureStore m_exploreFeatureManager;
    HistoryManager m_historyManager;
    ServiceIntentFactory m_serviceIntents;
    /**
     * Null until onCreate opens it, and null again if opening fails or after onDestroy releases
     * it, which is why most callers test it first.
     */
    private MessagesDatabase m_db = null;
    /**
     * The latest load task; loadData replaces it and onDestroy cancels it.
     */
    private LoadDatesTask m_loadDataTask = null;
    private ListView m_listView = null;
    private TextView m_emptyMessageView = null;
    /**
     * Rename state is set by the rename context action just before showDialog and read by
     * onCreateDialog; -1 means no day has been chosen.
     */
    private String m_displayStartOfDayLocal;
    private long m_renameKey = -1;
    /**
     * The completion broadcast carries the EmailExportInfo built by the service, which is null
     * when the export failed.
     */
    private final BroadcastReceiver m_emailExportComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final EmailExportInfo info = intent.getParcelableExtra(HistoryExporterService.EXTRAS_EMAIL_INFO);
            EmailExportInfo.sendEmail(HistoryDatePickerActivity.this, info);
        }
    };
    /**
     * Builds a dialog with one text field that capitalises words. OK renames the entry keyed by
     * key through historyManager and then forwards the click to clickListener so the caller can
     * reload. Cancel only dismisses.
     */
    public static Dialog createRenameDialog
            (
                    final Activity context, final String oldName, final long key, final MessagesDatabase database,
                    final HistoryManager historyManager, final DialogInterface.OnClickListener clickListener
            ) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.title_history_message_renamed, oldName));
        builder.setMessage(R.string.hint_enter_renamed_value);
        final EditText newNameView = new EditText(context);
        newNameView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        builder.setView(newNameView);
        builder.setPositiveButton(R.string.button_confirm_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                historyManager.renameMessage(key, newNameView.getText().toString(), database);
                clickListener.onClick(dialog, which);
            }
        });
        builder.setNegativeButton(R.string.map_download_confirm_cancel, null);
        final Dialog dialog = builder.create();
        // Removing the managed dialog on dismiss forces the next showDialog(DIALOG_RENAME) to call
        // onCreateDialog again. Without it, a cached dialog would reuse the first title and key.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogIgnored) {
                context.removeDialog(DIALOG_RENAME);
            }
        });
        return dialog;
    }

    /**
     * Cannot be cancelled, and OK finishes the activity; it is shown when the database could not
     * be opened.
     */
    private Dialog createErrorDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.title_exception_view);
        builder.setMessage(R.string.view_init_exception_message);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.button_confirm_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        return builder.create();
    }

    /**
     * The adapter starts with no dates (null second argument) and is filled by LoadDatesTask; this
     * runs only after the database opened.
     */
    private void initViews() {
        m_listView = (ListView) findViewById(R.id.lst_history_date_picker);
        m_emptyMessageView = (TextView) findViewById(R.id.tv_list_empty_message);
        m_listView.setOnItemClickListener(this);
        m_listView.setOnCreateContextMenuListener(this);
        final HistoryListAdapter adapter = new HistoryListAdapter(this, null, m_db, m_historyManager);
        m_listView.setAdapter(adapter);
        setTitle(R.string.title_history_date_picker);
    }

    /**
     * Loading waits for the service binding because LoadDatesTask needs both m_db and m_service.
     */
    @Override
    public void onServiceBound() {
        loadData();
    }

    /**
     * Shows either the list or the empty message, never both, based on the adapter count.
     */
    public final void updateEmptyState() {
        if (m_listView.getAdapter().getCount() == 0) {
            m_listView.setVisibility(View.GONE);
            m_emptyMessageView.setVisibility(View.VISIBLE);
        } else {
            m_emptyMessageView.setVisibility(View.GONE);
            m_listView.setVisibility(View.VISIBLE);
        }
    }   /**
     * Async load of any dates in the message database.
     *
     */
    public class LoadDatesTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Written on the background thread and read in onPostExecute on the main thread, once the
         * task has finished.
         */
        private List<HistoryDate> m_taskHistoryDates = null;

        /**
         * Obtain the list of dates.
         *
         * @return Returns TRUE if the dates were loaded successfully; FALSE otherwise.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            // Holding m_serviceMutex keeps m_service and m_db from being cleared mid-query, since
            // onDestroy releases the database under the same lock.
            synchronized (m_serviceMutex) {
                // A false result makes onPostExecute show an error toast and close the screen.
                if (m_db == null || m_service == null) {
                    return Boolean.FALSE;
                }
                try {
                    m_taskHistoryDates = m_historyManager.getConversationItems(m_db, m_service);
                } catch (Exception e) {
                    e.printStackTrace();
                    return Boolean.FALSE;
                }
            }
            return Boolean.TRUE;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // AsyncTask calls onPostExecute only for a task that was not cancelled, so a
            // superseded load never overwrites the list.
            if (result) {
                HistoryListAdapter adapter = (HistoryListAdapter) m_listView.getAdapter();
                adapter.setDates(m_taskHistoryDates);
                updateEmptyState();
                // Re-runs onPrepareOptionsMenu so the menu reflects the new item count.
                invalidateOptionsMenu();
            } else {
                Toast.makeText(HistoryDatePickerActivity.this, R.string.history_data_error_text, Toast.LENGTH_SHORT)
                        .show();
                finish();
            }
        }
    }

    /**
     * Both export methods only start the service; the result arrives later through
     * m_emailExportComplete.
     */
    public void startExportAll() {
        startService(m_serviceIntents.createHistoryEmailExportIntent());
    }

    public void startExportDates(final Date[] dates) {
        startService(m_serviceIntents.createHistoryExportForDatesIntent(dates));
    }

    /**
     * Returns null when there is no database or the history manager finds no bounds for the day,
     * and callers then start nothing.
     */
    public Intent createMapIntent(long date, final MessagesDatabase database, final MessagingEventService service) {
        if (database == null) {
            return null;
        }
        final GeoRect bounds = m_historyManager.getBounds(date, database, service);
        if (bounds == null) {
            return null;
        }
        return m_activityIntents.openMapRegion(bounds);
    }

    /**
     * If a load task currently exists, cancels the task and waits for it to finish.
     * <p>
     * Creates a new load dates task and executes it.
     */
    public final void loadData() {
        // cancel(false) lets a running query finish, and any exception from get, including the one
        // raised because the task was cancelled, is ignored. The old task then skips
        // onPostExecute, so only the new task updates the list.
        if (m_loadDataTask != null) {
            m_loadDataTask.cancel(false);
            try {
                m_loadDataTask.get();
            } catch (Exception e) {
                //ignored
            }
            m_loadDataTask = null;
        }
        m_loadDataTask = new LoadDatesTask();
        m_loadDataTask.execute();
    }

    /**
     * Refresh the contents of the database (cache).
     */
    public final void refreshDatabase() {
        // Clears the stored history selection, then reloads so the list shows no selected days.
        if (m_db == null) {
            return;
        } // NPE protection.
        try {
            m_db.deleteHistorySelection();
            loadData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any successful removal reloads the list. Selected and full removals also call
     * refreshDatabase, which clears the selection and loads again. For example, a successful
     * TASK_DELETE_ALL starts a load, and refreshDatabase cancels it and starts another.
     */
    @Override
    public void onComplete(int resultCode, boolean wasSuccessful) {
        if (resultCode == TASK_DELETE_DAY || resultCode == TASK_DELETE_ALL || resultCode == TASK_DELETE_SELECTED) {
            if (wasSuccessful) {
                loadData();
            }
        }
        if (resultCode == TASK_DELETE_SELECTED || resultCode == TASK_DELETE_ALL) {
            refreshDatabase();
        }
    }

    /**
     * This activity listens to both buttons of the delete-history dialog, and only the positive
     * one acts. The result stays false if there is no database or clearHistory throws, yet
     * onComplete still runs.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            boolean result = false;
            try {
                if (m_db != null) {
                    m_historyManager.clearHistory(m_db);
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            onComplete(TASK_DELETE_ALL, result);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // onCreateContextMenu stored the list position as the item id.
        final int index = item.getItemId();
        final HistoryListAdapter adapter = (HistoryListAdapter) m_listView.getAdapter();
        switch (item.getOrder()) {
            case CONTEXT_ORDER_VIEW_DETAILS: {
                m_listView.setItemChecked(index, true);
                HistoryDate selected = (HistoryDate) adapter.getItem(index);
                startActivity(m_activityIntents.openHistoryPoints(selected.getDateLocal()));
                return true;
            }
            // The service lock is held while the bounds are computed so m_service stays set. The
            // case still returns true when no map intent could be built.
            case CONTEXT_ORDER_VIEW_MAP: {
                if (m_db != null) {
                    final Date start = adapter.getItemStartDate(index);
                    synchronized (m_serviceMutex) {
                        if (m_service != null) {
                            final Intent m_intent = createMapIntent(start.getTime(), m_db, m_service);
                            if (m_intent != null) {
                                startActivity(m_intent);
                            }
                        }
                    }
                    return true;
                }
                return false;
            }
            // The dialog title uses the day's custom name, or the formatted time when it has none;
            // the key is the day's local date value.
            case CONTEXT_ORDER_RENAME: {
                HistoryDate selected = (HistoryDate) adapter.getItem(index);
                final String name = selected.getName();
                m_displayStartOfDayLocal = name == null ?
                        TimeFormatUtils.formatTimeOnly(this, selected.getDateLocalInUtc()) : name;
                m_renameKey = selected.getDateLocal();
                showDialog(DIALOG_RENAME);
                return true;
            }
            case CONTEXT_ORDER_EMAIL: {
                if (m_db != null) {
                    // Email uses the item's display date, whereas map and mark-read use the item's
                    // start date.
                    final Date selected = adapter.getItemDate(index);
                    startExportDates(new Date[]{ selected });
                    return true;
                }
                return false;
            }
            // Unchecks the row, marks messages read from the day's start date, and reports the
            // result as TASK_DELETE_DAY. On success onComplete reloads the list.
            case CONTEXT_ORDER_DELETE: {
                m_listView.setItemChecked(index, false);
                Date date = ((HistoryListAdapter) m_listView.getAdapter()).getItemStartDate(index);
                boolean func = false;
                if (m_db != null) {
                    try {
                        m_historyManager.markReadSince(date, m_db);
                        func = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                onComplete(TASK_DELETE_DAY, func);
                return true;
            }
            default:
                return false;
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ZendeVanApplication) getApplication()).getApplicationComponent().inject(this);
        setContentView(R.layout.activity_history_date_picker);
        // If opening fails, the error dialog is shown and initViews is skipped, leaving m_listView
        // null. onPrepareOptionsMenu and onDestroy test for that.
        try {
            m_db = MessagesDatabase.openInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
            showDialog(DIALOG_DATABASE_ERROR);
            return;
        }
        initViews();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        int index = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
        // The header shows the display date, while the map item is offered only when
        // hasNewerMessages finds messages after the day's start date.
        final Date displayDate = ((HistoryListAdapter) m_listView.getAdapter()).getItemDate(index);
        final Date sinceDate = ((HistoryListAdapter) m_listView.getAdapter()).getItemStartDate(index);
        String displayTime = TimeFormatUtils.formatTimeOnly(this, displayDate);
        menu.setHeaderTitle(getString(R.string.history_context_message_for, displayTime));
        // Every item carries the row position as its id and its action as its order.
        menu.add(Menu.NONE, index, CONTEXT_ORDER_VIEW_DETAILS, R.string.history_context_view_details);
        if (m_historyManager.hasNewerMessages(sinceDate, m_db)) {
            menu.add(Menu.NONE, index, CONTEXT_ORDER_VIEW_MAP, R.string.history_context_view_map);
        }
        menu.add(Menu.NONE, index, CONTEXT_ORDER_RENAME, R.string.history_context_rename);
        menu.add(Menu.NONE, index, CONTEXT_ORDER_EMAIL, R.string.history_context_email);
        menu.add(Menu.NONE, index, CONTEXT_ORDER_DELETE, R.string.history_context_delete_since);
    }

    @Override
    public Dialog onCreateDialog(int id) {
        switch (id) {
            case DIALOG_DELETE_ALL: {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.title_delete_history));
                builder.setMessage(getString(R.string.message_delete_history));
                builder.setPositiveButton(android.R.string.yes, this);
                builder.setNegativeButton(android.R.string.no, this);
                return builder.create();
            }
            case DIALOG_DATABASE_ERROR: {
                return createErrorDialog();
            }
            // A rename is only offered with an open database; otherwise no dialog is created.
            case DIALOG_RENAME: {
                if (m_db != null) {
                    return createRenameDialog
                            (
                                    this, m_displayStartOfDayLocal, m_renameKey, m_db, m_historyManager,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            HistoryDatePickerActivity.this.loadData();
                                        }
                                    }
                            );
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_history_date_picker, menu);
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel(true) also interrupts the background thread, and errors from get are ignored
        // before the database is released.
        if (m_loadDataTask != null) {
            m_loadDataTask.cancel(true);
            try {
                m_loadDataTask.get();
            } catch (Exception e) {
                //ignored
            }
            m_loadDataTask = null;
        }
        // The query holds m_serviceMutex, so releasing under it waits for a running query.
        synchronized (m_serviceMutex) {
            if (m_db != null) {
                m_db.release();
                m_db = null;
            }
        }
        // m_listView is null when the database failed to open in onCreate.
        if (m_listView != null) {
            unregisterForContextMenu(m_listView);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // A plain tap opens the day's messages, the same as the view-details context action.
        HistoryDate selected = (HistoryDate) parent.getAdapter().getItem(position);
        startActivity(m_activityIntents.openHistoryPoints(selected.getDateLocal()));
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handled items return true; anything else goes to the superclass.
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.mnuDeleteHistory: {
                showDialog(DIALOG_DELETE_ALL);
                break;
            }
            case R.id.mnuExportHistory: {
                startExportAll();
                break;
            }
            case R.id.mnuMarkAllRead: {
                // Marking all read and deleting all both reload straight away on success, without
                // going through onComplete.
                if (m_db != null) {
                    try {
                        m_historyManager.markAllRead(m_db);
                        loadData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case R.id.mnuDeleteAllHistory: {
                if (m_db != null) {
                    try {
                        m_historyManager.deleteAll(m_db);
                        loadData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            default: {
                result = super.onOptionsItemSelected(item);
                break;
            }
        }
        return result;
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(m_emailExportComplete);
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // m_listView is null when onCreate stopped early, so the adapter is then treated as
        // absent.
        final HistoryListAdapter adapter = m_listView == null ? null : (HistoryListAdapter) m_listView.getAdapter();
        // All four items are hidden when there is no adapter or it has no dates.
        boolean hide = true;
        if (adapter != null) {
            if (adapter.getCount() > 0) {
                hide = false;
            }
        }
        boolean selected = false;
        menu.findItem(R.id.mnuExportHistory).setVisible(!hide);
        menu.findItem(R.id.mnuDeleteHistory).setVisible(!hide);
        menu.findItem(R.id.mnuDeleteAllHistory).setVisible(!hide);
        menu.findItem(R.id.mnuMarkAllRead).setVisible(!hide);
        // The loop stops at the first date flagged as selected.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (((HistoryDate) adapter.getItem(i)).isSelected()) {
                selected = true;
                break;
            }
        }
        // When any date is selected, delete-all is hidden and mark-all-read stays visible; when
        // none is selected, mark-all-read is hidden. For example, three dates with none selected
        // shows export, delete and delete-all.
        menu.findItem(selected ? R.id.mnuDeleteAllHistory : R.id.mnuMarkAllRead).setVisible(false);
        return true;
    }

    /**
     * Registration is paired with the unregister in onPause, so a completion broadcast sent while
     * the screen is paused is not received.
     */
    @Override
    public void onResume() {
        super.onResume();

        //receive broadcast when export completed
        LocalBroadcastManager.getInstance(getApplicationContext())
                .registerReceiver(m_emailExportComplete, new IntentFilter(HistoryExporterService.ACTION_EMAIL_EXPORT_COMPLETE));
    }
}
