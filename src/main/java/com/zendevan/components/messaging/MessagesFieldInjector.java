package com.zendevan.components.messaging;

import app.account.sync.AccountFeatureStore;
import com.zendevan.components.iridium.DeviceConfigurationRepository;
import com.zendevan.components.iridium.DeviceImeiProvider;
import com.zendevan.components.login.ExploreAccountManager;
import com.zendevan.components.login.LogInManager;
import com.zendevan.components.myinreach.firmware.ActivationState;
import com.zendevan.components.presets.GarminMessengerClient;
import com.zendevan.components.systemcontacts.SystemContactsScheduler;
import com.zendevan.datacore.messaging.RecipientAddressParser;
import com.zendevan.datacore.messaging.RecipientFactory;
import com.zendevan.earthmate.sync.DeviceCommandModifiedTracker;
import com.zendevan.earthmate.sync.ExploreSyncApiServiceHolder;
import com.zendevan.earthmate.sync.SyncTimestamps;
import com.zendevan.sensorcore.iridium.IridiumManager;

/**
 * Static setters that write each dependency straight into a field of AbstractMessageActivity. The
 * fields therefore cannot be private and must stay reachable from this package. Each call assigns
 * exactly one field and touches nothing else, so the calls may run in any order. Arguments are
 * stored without any null check, and calling a setter again overwrites the earlier value. The
 * parameter names follow the field names rather than the types, for example ConversationListManager
 * into m_conversationListManager. Callers must finish injecting before the activity first reads
 * any of these fields. A field added to the activity stays null until it gets a setter here.
 */
public abstract class MessagesFieldInjector implements dagger.MembersInjector {
  public static void injectActivationStateProvider(AbstractMessageActivity activity,
      ActivationState activationStateProvider) {
    activity.m_activationStateProvider = activationStateProvider;
  }

  public static void injectConversationListManager(AbstractMessageActivity activity,
      ConversationListManager conversationListManager) {
    activity.m_conversationListManager = conversationListManager;
  }

  public static void injectConversationManager(AbstractMessageActivity activity,
      ConversationManager conversationManager) {
    activity.m_conversationManager = conversationManager;
  }

  public static void injectDeviceCommandsPrefs(AbstractMessageActivity activity,
      DeviceCommandModifiedTracker deviceCommandsPrefs) {
    activity.m_deviceCommandsPrefs = deviceCommandsPrefs;
  }

  public static void injectDeviceConfigurationManager(AbstractMessageActivity activity,
      DeviceConfigurationRepository deviceConfigurationManager) {
    activity.m_deviceConfigurationManager = deviceConfigurationManager;
  }

  public static void injectExploreAccountManager(AbstractMessageActivity activity,
      ExploreAccountManager exploreAccountManager) {
    activity.m_exploreAccountManager = exploreAccountManager;
  }

  public static void injectExploreFeatureManager(AbstractMessageActivity activity,
      AccountFeatureStore exploreFeatureManager) {
    activity.m_exploreFeatureManager = exploreFeatureManager;
  }

  public static void injectExploreSyncApiServiceHolder(AbstractMessageActivity activity,
      ExploreSyncApiServiceHolder exploreSyncApiServiceHolder) {
    activity.m_exploreSyncApiServiceHolder = exploreSyncApiServiceHolder;
  }

  public static void injectGarminMessengerClient(AbstractMessageActivity activity,
      GarminMessengerClient garminMessengerClient) {
    activity.m_garminMessengerClient = garminMessengerClient;
  }

  public static void injectGpsMessageQueue(AbstractMessageActivity activity,
      LocationAwareMessageQueue gpsMessageQueue) {
    activity.m_gpsMessageQueue = gpsMessageQueue;
  }

  public static void injectInReachDeviceImeiProvider(AbstractMessageActivity activity,
      DeviceImeiProvider inReachDeviceImeiProvider) {
    activity.m_inReachDeviceImeiProvider = inReachDeviceImeiProvider;
  }

  public static void injectIridiumManager(AbstractMessageActivity activity,
      IridiumManager iridiumManager) {
    activity.m_iridiumManager = iridiumManager;
  }

  public static void injectLastWebSyncSettings(AbstractMessageActivity activity,
      SyncTimestamps lastWebSyncSettings) {
    activity.m_lastWebSyncSettings = lastWebSyncSettings;
  }

  public static void injectLogInManager(AbstractMessageActivity activity, LogInManager logInManager) {
    activity.m_logInManager = logInManager;
  }

  public static void injectMessagePrefs(AbstractMessageActivity activity, MessagingSource messagePrefs) {
    activity.m_messagePrefs = messagePrefs;
  }

  public static void injectMessageTypeConverter(AbstractMessageActivity activity,
      MessageConverter messageTypeConverter) {
    activity.m_messageTypeConverter = messageTypeConverter;
  }

  public static void injectRecipientAddressParser(AbstractMessageActivity activity,
      RecipientAddressParser recipientAddressParser) {
    activity.m_recipientAddressParser = recipientAddressParser;
  }

  public static void injectRecipientFactory(AbstractMessageActivity activity,
      RecipientFactory recipientFactory) {
    activity.m_recipientFactory = recipientFactory;
  }

  public static void injectSendMessageTaskFactory(AbstractMessageActivity activity,
      MessageSendTaskFactory sendMessageTaskFactory) {
    activity.m_sendMessageTaskFactory = sendMessageTaskFactory;
  }

  public static void injectSystemContactsSyncManager(AbstractMessageActivity activity,
      SystemContactsScheduler systemContactsSyncManager) {
    activity.m_systemContactsSyncManager = systemContactsSyncManager;
  }
}
