package com.zendevan.components.dagger.modules;

import android.accounts.AccountManager;
import android.app.Application;
import android.content.Context;

import com.zendevan.components.iridium.AssignedImeiProvider;
import com.zendevan.components.iridium.DeviceImeiProvider;
import com.zendevan.components.login.EarthmateSystemAccountProvider;
import com.zendevan.components.login.EarthmateSystemAccountProviderImpl;
import com.zendevan.components.login.GarminAccountService;
import com.zendevan.components.login.GarminSsoService;
import com.zendevan.components.login.LoggedInStatusStore;
import com.zendevan.components.login.LoggedInStatusStoreImpl;
import com.zendevan.components.login.util.UrlFactory;
import com.zendevan.components.login.util.UrlFactoryImpl;
import com.zendevan.components.web.exploresync.ExploreSyncService;
import com.zendevan.components.web.messenger.MessengerService;
import com.zendevan.components.web.uac.SubscriptionsService;

import okhttp3.OkHttpClient;

/**
 * Dagger module providing account, login and web service bindings.
 */
public class AppServicesModule2 {

    public EarthmateSystemAccountProvider earthmateSystemAccountProvider(EarthmateSystemAccountProviderImpl earthmateSystemAccountProvider) {
        return earthmateSystemAccountProvider;
    }

    public Context applicationContext(Application application) {
        return application.getApplicationContext();
    }

    public ExploreSyncService.Factory exploreSyncServiceFactory(OkHttpClient okHttpClient) {
        return new ExploreSyncService.Factory(okHttpClient);
    }

    public DeviceImeiProvider iridiumService(AssignedImeiProvider assignedImeiProvider) {
        return assignedImeiProvider;
    }

    public UrlFactory urlFactory(UrlFactoryImpl urlFactory) {
        return urlFactory;
    }

    public MessengerService.Factory messengerServiceFactory(OkHttpClient http) {
        return new MessengerService.Factory(http);
    }

    public GarminSsoService.Factory garminSsoServiceFactory(OkHttpClient http) {
        return new GarminSsoService.Factory(http);
    }

    public GarminAccountService.Factory garminAccountServiceFactory(OkHttpClient http) {
        return new GarminAccountService.Factory(http);
    }

    public SubscriptionsService.Factory uacAccountServiceFactory(OkHttpClient http) {
        return new SubscriptionsService.Factory(http);
    }

    public LoggedInStatusStore loggedInStatusStore(LoggedInStatusStoreImpl loggedInStatusStore) {
        return loggedInStatusStore;
    }

    public AccountManager accountManager(Context context) {
        return AccountManager.get(context);
    }


}
