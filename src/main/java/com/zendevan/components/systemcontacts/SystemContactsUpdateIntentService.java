/*
 * IntentService that deletes system contacts for an account passed in the start intent. onCreate
 * injects dependencies from the application component before any intent is handled. Each intent
 * whose action is ACTION_DELETE is handled on the service's worker thread: the parcelable account
 * info is read and passed to SystemContactsDeleter.deleteContacts. Intents with any other action
 * are ignored.
 */
package com.zendevan.components.systemcontacts;

import android.app.IntentService;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.zendevan.components.login.LoggedInStatusStore;
import com.zendevan.earthmate.ZendeVanApplication;

import timber.log.Timber;

public class SystemContactsUpdateIntentService extends IntentService {

    public static final String ACTION_DELETE = "deleteSystemContacts";
    /**
     * The extra key is the base class's canonical name; sender and receiver share it through this
     * constant.
     */
    public static final String EXTRA_ACCOUNT_INFO = SystemContactsAccountInfo.class.getCanonicalName();

    LoggedInStatusStore m_loggedInStatusStore;

    public static SystemContactsAccountInfo getAccountInfo(Intent intent) {
        // A null intent or a missing extra yields null, which deleteContacts treats as invalid
        // input.
        return (intent == null ? null :
                (SystemContactsAccountInfo) intent.getParcelableExtra(EXTRA_ACCOUNT_INFO));
    }

    public SystemContactsUpdateIntentService() {
        super("SystemContactsUpdate");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        ZendeVanApplication zendeVanApplication = (ZendeVanApplication) getApplication();
        // Injection happens here so that injected fields are set before onHandleIntent runs.
        zendeVanApplication.getApplicationComponent().inject(this);
    }

    @Override
    public void onHandleIntent(@Nullable Intent intent) {
        // A null intent or a null action does nothing.
        String action = (intent == null ? null : intent.getAction());
        if (action != null && action.equals(ACTION_DELETE)) {
            deleteContacts(intent);
        }
    }

    public final void deleteContacts(@Nullable Intent intent) {
        SystemContactsAccountInfo account = getAccountInfo(intent);
        if (account == null) {
            Timber.d("Unable to delete system contacts, invalid account details provided.");
            return;
        }
        SystemContactsDeleter.deleteContacts(this, account);
    }
}
