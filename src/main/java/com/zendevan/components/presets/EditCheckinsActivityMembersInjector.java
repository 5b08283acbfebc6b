/*
 * Dagger member-injection helpers for EditCheckinsActivity, with one static setter per dependency,
 * each assigning its argument directly to one activity field. The setters share no state and don't
 * depend on each other, so their call order is free. The class is abstract, so its static methods
 * are called without an instance.
 */
package com.zendevan.components.presets;

import com.zendevan.appcore.IntentFactory;
import com.zendevan.components.iridium.DeviceConfigurationRepository;
import com.zendevan.components.login.LogInManager;
import com.zendevan.components.systemcontacts.SystemContactsScheduler;
import com.zendevan.datacore.messaging.RecipientAddressParser;
import com.zendevan.datacore.messaging.RecipientFactory;
import com.zendevan.earthmate.sync.SyncTimestamps;

import dagger.MembersInjector;

public abstract class EditCheckinsActivityMembersInjector implements MembersInjector<EditCheckinsActivity> {
    /**
     * The IntentFactory is stored in the field activityIntents.
     */
    public static void injectActivityIntents(EditCheckinsActivity editCheckinsActivity, IntentFactory intentFactory) {
        editCheckinsActivity.activityIntents = intentFactory;
    }

    public static void injectDeviceConfigurationManager(EditCheckinsActivity editCheckinsActivity, DeviceConfigurationRepository deviceConfigurationRepository) {
        editCheckinsActivity.deviceConfigurationManager = deviceConfigurationRepository;
    }

    public static void injectLastWebSyncSettings(EditCheckinsActivity editCheckinsActivity, SyncTimestamps syncTimestamps) {
        editCheckinsActivity.lastWebSyncSettings = syncTimestamps;
    }

    public static void injectLogInManager(EditCheckinsActivity editCheckinsActivity, LogInManager logInManager) {
        editCheckinsActivity.logInManager = logInManager;
    }

    public static void injectRecipientAddressParser(EditCheckinsActivity editCheckinsActivity, RecipientAddressParser recipientAddressParser) {
        editCheckinsActivity.recipientAddressParser = recipientAddressParser;
    }

    public static void injectRecipientFactory(EditCheckinsActivity editCheckinsActivity, RecipientFactory recipientFactory) {
        editCheckinsActivity.recipientFactory = recipientFactory;
    }

    /**
     * SystemContactsScheduler is stored in systemContactsSyncManager; when tracing where a
     * dependency comes from, go by the parameter type, not the field name.
     */
    public static void injectSystemContactsSyncManager(EditCheckinsActivity editCheckinsActivity, SystemContactsScheduler systemContactsScheduler) {
        editCheckinsActivity.systemContactsSyncManager = systemContactsScheduler;
    }

    /**
     * Takes EditCheckinsViewModelFactory2, not the EditCheckinsViewModelFactory that
     * CheckinsActivity receives.
     */
    public static void injectViewModelFactory(EditCheckinsActivity editCheckinsActivity, EditCheckinsViewModelFactory2 editCheckinsViewModelFactory2) {
        editCheckinsActivity.viewModelFactory = editCheckinsViewModelFactory2;
    }
}
