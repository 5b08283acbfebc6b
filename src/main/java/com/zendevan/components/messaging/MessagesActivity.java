/*
 * Shows the list of message conversations and keeps it current while the screen is in the
 * foreground. onResume opens a MessagesDatabase, binds MessagingEventService, registers a refresh
 * receiver and starts a LoadConversationsTask. onServiceConnected stores the service and reloads
 * the list. The task reads the database and service in the background, then shows either the list
 * or the empty view and updates the unread count in the title. Row clicks and context-menu choices
 * open, link or delete a conversation, and a finished delete reloads the list. onPause undoes the
 * onResume setup; m_service and m_db are shared between the UI thread and the background load,
 * guarded by m_serviceMutex.
 */
package com.zendevan.components.messaging;

import com.zendevan.earthmate.R;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import app.account.sync.AccountFeatureStore;
import com.zendevan.appcore.SequentialTask;
import com.zendevan.appcore.navdrawer.BaseNavDrawerActivity;
import com.zendevan.components.util.AccessibilityUtils;
import com.zendevan.datacore.messaging.MessagesDatabase;
import com.zendevan.datacore.messaging.Recipient;
import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.sensorcore.iridium.IridiumManager;

import androidx.core.content.ContextCompat;

import java.util.List;

import timber.log.Timber;

public class MessagesActivity extends BaseNavDrawerActivity
	implements SequentialTask.OnCompleteListener, ServiceConnection {
	/**
	 * Task id handed to SequentialTask in deleteConversation and matched again in onComplete.
	 */
	public static final int DELETE_TASK = 1;

	/**
	 * None of these four fields is assigned in this class; they are read after onCreate's inject
	 * call.
	 */
	MessageSelector m_conversationStatusHelper;
	ConversationManager m_conversationManager;
	ConversationListManager m_conversationListManager;
	AccountFeatureStore m_exploreFeatureManager;

	private static final int DIALOG_DATABASE_ERROR = 2;
	/**
	 * Context items are dispatched on their order, because onCreateContextMenu puts the row
	 * position in each item's id.
	 */
	private static final int CONTEXT_ORDER_OPEN = 1;
	private static final int CONTEXT_ORDER_ADD_CONTACT = 2;
	private static final int CONTEXT_ORDER_DELETE = 3;

	/**
	 * Guards m_service and m_db, which the UI thread and LoadConversationsTask.loadInBackground
	 * both read.
	 */
	private final Object m_serviceMutex = new Object();
	private MessagingEventService m_service = null;
	private ListView m_listView = null;
	private TextView m_emptyConvo = null;
	/**
	 * Set by the add-contact menu branch and held until onActivityResult links the returned
	 * contact to it.
	 */
	private Recipient m_selectedRecipient = null;
	private MessagesDatabase m_db = null;
	private ConversationRefreshReceiver m_refreshReceiver = null;
	private IridiumManager m_iridiumManager = null;
	private LoadConversationsTask m_loadDataTask = null;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The result is ignored unless the request code is 100 and the data carries a URI; in that
		// case the saved recipient is linked and then cleared.
		if ((requestCode == 100)
				&& (null != data) && (null != data.getData())) {
			RecipientUtils.linkContactFromIntent(this, m_selectedRecipient,
					data);
			m_selectedRecipient = null;
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		ConversationListItemView itemView = (ConversationListItemView) menuInfo.targetView;

		switch (item.getOrder()) {
		case CONTEXT_ORDER_OPEN:
			openConversation(itemView);
			break;
		case CONTEXT_ORDER_ADD_CONTACT:
			synchronized (m_serviceMutex) {
				// Returns false while the service is not yet connected or the database failed to
				// open.
				if (null == m_service || null == m_db) {
					return false;
				}
				try {
					ConversationSurrogateList convo = m_conversationManager
							.loadConversation(itemView.getAddressId(), m_db,
									m_service);

					List<Recipient> list = convo.getParticipants();
					// Takes the first participant, matching the menu rule that offers this entry
					// only for single-recipient rows; an empty list throws, and the catch below
					// prints it.
					m_selectedRecipient = list.get(0);

					ConversationActivity.openContactEditor(this,
							m_selectedRecipient);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case CONTEXT_ORDER_DELETE:
			deleteConversation(itemView.getAddressId(), this,
					m_conversationManager, m_db);
			break;
		// Every order added in onCreateContextMenu needs a case here, or selecting it throws.
		default:
			throw new IllegalArgumentException(
					"Need to specify handler for context menu order #"
							+ item.getOrder());
		}

		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((ZendeVanApplication)getApplication()).getApplicationComponent().inject(this);
		m_iridiumManager = IridiumManager.getInstance(this);
		initListView();
		setupItemClickListener();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int curId = item.getItemId();

		if (curId == R.id.menu_item_send_message) {
			Intent newMessageIntent = m_activityIntents.createNewMessageIntent();
			// SINGLE_TOP reuses an existing top instance of the compose screen instead of stacking
			// another.
			newMessageIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(newMessageIntent);
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_DATABASE_ERROR:
			return createExitDialog();
		default:
			return super.onCreateDialog(id);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_messages, menu);
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

		AdapterView.AdapterContextMenuInfo adapterMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int curPosition = adapterMenuInfo.position;
		ConversationListItemView itemView = (ConversationListItemView) adapterMenuInfo.targetView;
		menu.setHeaderTitle(R.string.conversation);
		menu.add(Menu.NONE, curPosition, CONTEXT_ORDER_OPEN,
				R.string.cmenu_open_conversation);
		List<Recipient> recipients = itemView.getRecipients();
		// Add-contact is offered only when the row has exactly one recipient and that recipient
		// has no contact URI yet.
		if (recipients.size() == 1 && null == recipients.get(0).getContactUri())
			menu.add(Menu.NONE, curPosition, CONTEXT_ORDER_ADD_CONTACT,
					R.string.cmenu_conversation_add_contact);
		menu.add(Menu.NONE, curPosition, CONTEXT_ORDER_DELETE,
				R.string.cmenu_delete_conversation);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterForContextMenu(m_listView);

		if (m_iridiumManager != null) {
			m_iridiumManager = null;
		}
	}

	@Override
	public void onComplete(int taskId, boolean success) {
		switch (taskId) {
		case DELETE_TASK:
			if (success) {
				// A successful delete reloads the list; a failure shows a toast. Other task ids
				// are ignored.
				loadConversations();
			} else {
				Toast.makeText(this, getString(R.string.error_delete_convo),
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so later getIntent calls see it instead of the launch intent.
		setIntent(intent);
	}

	@Override
	public void onPause() {
		super.onPause();

		if (null != m_loadDataTask) {
			// cancel(true) may interrupt a running load; all exceptions from get, including the
			// one a cancelled task throws, are discarded.
			m_loadDataTask.cancel(true);
			try {
				m_loadDataTask.get();
			} catch (Exception e) {
			}

			m_loadDataTask = null;
		}

		if (null != m_refreshReceiver) {
			unregisterReceiver(m_refreshReceiver);
			m_refreshReceiver = null;
		}
		synchronized (m_serviceMutex) {
			try {
				// Wrapped because unbinding throws when no binding exists, for example after
				// onResume returned early on a database error.
				unbindService(this);
			} catch (Exception e) {
				Timber.e(e, "unbindService failed");
			}
		}
		// Releases the database opened in onResume.
		if (null != m_db)
			m_db.release();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Cleared first so a failed open leaves m_db null rather than holding the previous
		// instance.
		m_db = null;

		try {
			m_db = MessagesDatabase.openInstance(this);
		} catch (Exception ex) {
		}

		// Without a database the exit dialog is shown, and binding, receiver registration and
		// loading are skipped.
		if (null == m_db) {
			showDialog(DIALOG_DATABASE_ERROR);
			return;
		}

		// The connection arrives later in onServiceConnected, which starts a second load.
		bindService(new Intent(this, MessagingEventService.class), this,
				BIND_AUTO_CREATE);

		if (null == m_refreshReceiver) {
			m_refreshReceiver = new ConversationRefreshReceiver();
		}

		IntentFilter filter = new IntentFilter(
				"com.zendevan.intent.action.REFRESH_CONVERSATION");

		// The receiver is exported, so broadcasts of this action from outside the app also reload
		// the list.
		ContextCompat.registerReceiver(this, m_refreshReceiver, filter, Context.RECEIVER_EXPORTED);

		// If the service is not yet connected, this load returns false and shows the empty view
		// until onServiceConnected reloads.
		loadConversations();
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		synchronized (m_serviceMutex) {
			// The cast means only an in-process LocalBinder is accepted.
			m_service = ((MessagingEventService.LocalBinder) service)
					.getService();

			// Runs on the main thread while holding the mutex; the new task's background work
			// blocks until this block exits.
			loadConversations();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		synchronized (m_serviceMutex) {
			m_service = null;
		}
	}

	private Dialog createExitDialog() {
		AlertDialog.Builder bld = new AlertDialog.Builder(this);

		bld.setTitle(R.string.database_error_title);
		bld.setMessage(R.string.database_error_message);
		// Not cancelable, so the only way out is the exit button, which finishes the activity.
		bld.setCancelable(false);
		bld.setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}

		});

		return bld.create();
	}

	private void updateTitle() {
		int unreadCount = 0;

		// Any failure while counting leaves the count at zero, so the plain title is shown.
		try {
			if (null != m_db)
				unreadCount = m_conversationListManager.countUnread(m_db);
		} catch (Exception ex) {
		}

		String base = getString(R.string.title_conversations);
		// For example, 3 unread gives the base title followed by " (3)"; 0 gives the base title
		// alone.
		String title = unreadCount <= 0 ? base : (base + " (" + unreadCount + ")");

		setTitle(title);

		// The toolbar's accessibility description is changed only when there are unread messages.
		if (unreadCount > 0) {
			Toolbar tb = (Toolbar) findViewById(R.id.toolbar);
			String tbTitle = base + getString(R.string.num_unread, (String.valueOf(unreadCount)));
			AccessibilityUtils.setToolbarDescription(tb, tbTitle);
		}
	}

	/**
	 * Static so that other screens can reuse it with their own listener; the step always reports
	 * true, whatever the quiet delete did.
	 */
	public static void deleteConversation(long addressId,
			SequentialTask.OnCompleteListener listener,
			final ConversationManager conversationManager,
			final MessagesDatabase db) {

		SequentialTask task = new SequentialTask(DELETE_TASK);

		task.setCompleteListener(listener);
		task.execute(new SequentialTask.Step() {
			@Override
			public boolean run() {
				conversationManager.deleteConversationQuietly(
						addressId, db);
				return true;
			}
		});

	}

	private void setupItemClickListener() {
		if (null != m_listView) {
			m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> a_v, View v,
										int position, long id) {
					// Assumes every row the adapter supplies is a ConversationListItemView.
					ConversationListItemView itemView = (ConversationListItemView) v;
					openConversation(itemView);
				}
			});
		}
	}

	private void initListView() {
		setContentView(R.layout.activity_messages);
		m_listView = findViewById(R.id.messages_list);
		m_emptyConvo = findViewById(R.id.empty_convo);
		// The adapter starts empty; updateViews fills it after each successful load.
		m_listView.setAdapter(new ConversationListAdapter(this,
				m_conversationStatusHelper));
		registerForContextMenu(m_listView);
	}

	public final void openConversation(ConversationListItemView itemView) {
		// A missing row or a row without a last message shows an error toast instead of opening.
		if (itemView == null || itemView.getLastMessage() == null) {
			Toast.makeText(this,
					R.string.conversation_open_error, Toast.LENGTH_SHORT).show();
		} else {
			synchronized (m_serviceMutex) {
				// Returns silently while the service or database is unavailable.
				if (null == m_service || null == m_db) {
					return;
				}
				try {
					// The conversation is opened by the address id of its last message.
					Intent intent = m_activityIntents.openConversation(itemView.getLastMessage().getAddressId());
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public final void loadConversations() {
		if (null != m_loadDataTask) {
			// The previous load is cancelled without interrupting it and then replaced, so only
			// one task is tracked at a time.
			m_loadDataTask.cancel(false);
			try {
				m_loadDataTask.get();
			} catch (Exception e) {
			}
			m_loadDataTask = null;
		}

		m_loadDataTask = new LoadConversationsTask();
		m_loadDataTask.execute();
	}

	/**
	 * These static accessors expose private state and methods so that the inner classes can reach
	 * them by passing the activity.
	 */
	public static MessagesDatabase getDb(MessagesActivity activity) {
		return activity.m_db;
	}


	public static TextView getEmptyConvo(MessagesActivity activity) {
		return activity.m_emptyConvo;
	}

	public static ListView getListView(MessagesActivity activity) {
		return activity.m_listView;
	}

	public static MessagingEventService getService(MessagesActivity activity) {
		return activity.m_service;
	}

	public static Object getServiceMutex(MessagesActivity activity) {
		return activity.m_serviceMutex;
	}

	public static void refreshTitle(MessagesActivity activity) {
		activity.updateTitle();
	}

	public static void openConversationView(MessagesActivity activity, ConversationListItemView v) {
		activity.openConversation(v);
	}

	public static void reloadData(MessagesActivity activity) {
		activity.loadConversations();
	}

	public class LoadConversationsTask extends AsyncTask<Void, Void, Boolean> {
		/**
		 * Written in the background and read in onPostExecute; it is still null when the load
		 * returns early.
		 */
		private List<ConversationSurrogateList> m_conversations = null;

		@Override
		public void onPostExecute(Boolean dbGood) {
			updateViews(dbGood);
		}

		@Override
		public Boolean doInBackground(Void... v) {
			return loadInBackground(v);
		}

		public Boolean loadInBackground(Void... v) {
			boolean isOk = false;

			synchronized (m_serviceMutex) {
				// Returning false here leads updateViews to show the empty view.
				if (null == m_service || null == m_db) {
					return false;
				}

				try {
					m_conversations = m_conversationListManager.loadConversations(m_db, m_service);

					// A null list from the manager counts as a failed load.
					isOk = null != m_conversations;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return isOk;
		}

		public void updateViews(Boolean dbGood) {
			if (dbGood) {
				refreshTitle(MessagesActivity.this);
				// With zero conversations the adapter is not updated, so it keeps its old rows
				// behind the hidden list.
				boolean noConversations = (m_conversations.size() == 0);

				getListView(MessagesActivity.this).setVisibility(noConversations ? View.GONE : View.VISIBLE);
				getEmptyConvo(MessagesActivity.this).setVisibility(noConversations ? View.VISIBLE : View.GONE);

				if (!noConversations) {
					ConversationListAdapter adapter = (ConversationListAdapter) getListView(MessagesActivity.this).getAdapter();
					adapter.setConversations(m_conversations);
				}
			} else {
				getEmptyConvo(MessagesActivity.this).setVisibility(View.VISIBLE);
				getListView(MessagesActivity.this).setVisibility(View.GONE);
			}
		}
	}

	public class ConversationRefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Posts the reload to the UI thread, where loadConversations replaces m_loadDataTask.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					reloadData(MessagesActivity.this);
				}
			});
		}
	}
}
