/*
 * Dagger member-injection helpers for CheckinsActivity. Each static method writes the dependency
 * it is given straight into one field of the activity, so those fields must be visible from this
 * package. Nothing here builds a dependency. The methods share no state and none reads another's
 * field, so they can be called in any order.
 */
package com.zendevan.components.presets;

import app.account.sync.AccountFeatureStore;

import com.zendevan.components.iridium.DeviceConfigurationRepository;
import com.zendevan.components.login.LogInManager;
import com.zendevan.components.messaging.ConversationManager;
import com.zendevan.components.myinreach.firmware.ActivationState;
import com.zendevan.components.web.uac.SubscriptionsManager;
import com.zendevan.datacore.messaging.RecipientFactory;
import com.zendevan.earthmate.sync.SyncTimestamps;

import dagger.MembersInjector;

public abstract class CheckinsActivityMembersInjector implements MembersInjector<CheckinsActivity> {
    /**
     * The argument is stored as given, with no null check, so passing null leaves the field null.
     */
    public static void injectActivationStateProvider(CheckinsActivity checkinsActivity, ActivationState activationState) {
        checkinsActivity.activationStateProvider = activationState;
    }

    public static void injectConversationManager(CheckinsActivity checkinsActivity, ConversationManager conversationManager) {
        checkinsActivity.conversationManager = conversationManager;
    }

    /**
     * DeviceConfigurationRepository goes into a field named deviceConfigurationManager, the same
     * field name and type the edit-screen injector uses.
     */
    public static void injectDeviceConfigurationManager(CheckinsActivity checkinsActivity, DeviceConfigurationRepository deviceConfigurationRepository) {
        checkinsActivity.deviceConfigurationManager = deviceConfigurationRepository;
    }

    /**
     * An AccountFeatureStore lands in the field exploreFeatureManager; when tracing uses, go by
     * the parameter type rather than the field name.
     */
    public static void injectExploreFeatureManager(CheckinsActivity checkinsActivity, AccountFeatureStore accountFeatureStore) {
        checkinsActivity.exploreFeatureManager = accountFeatureStore;
    }

    public static void injectLastWebSyncSettings(CheckinsActivity checkinsActivity, SyncTimestamps syncTimestamps) {
        checkinsActivity.lastWebSyncSettings = syncTimestamps;
    }

    public static void injectLogInManager(CheckinsActivity checkinsActivity, LogInManager logInManager) {
        checkinsActivity.logInManager = logInManager;
    }

    public static void injectRecipientFactory(CheckinsActivity checkinsActivity, RecipientFactory recipientFactory) {
        checkinsActivity.recipientFactory = recipientFactory;
    }

    public static void injectSubscriptionManager(CheckinsActivity checkinsActivity, SubscriptionsManager subscriptionsManager) {
        checkinsActivity.subscriptionManager = subscriptionsManager;
    }

    /**
     * This screen receives EditCheckinsViewModelFactory, while EditCheckinsActivityMembersInjector
     * sets a field of the same name with EditCheckinsViewModelFactory2.
     */
    public static void injectViewModelFactory(CheckinsActivity checkinsActivity, EditCheckinsViewModelFactory editCheckinsViewModelFactory) {
        checkinsActivity.viewModelFactory = editCheckinsViewModelFactory;
    }
}
