/*
 * Writes each dependency of an ExploreAccountTrackSyncIntentService straight into the matching
 * field of the given instance, using one static method per field, six in all. Because the fields
 * are assigned directly, they must stay visible to this package. Nothing here checks for null or
 * needs the methods called in any order.
 */
package com.zendevan.earthmate.sync;

import com.zendevan.appcore.ServiceIntentFactory;
import com.zendevan.components.iridium.DeviceConfigurationRepository;
import com.zendevan.components.login.ExploreAccountManager;
import com.zendevan.components.login.LogInManager;
import com.zendevan.components.tracking.TrackingStatus;

/**
 * Each method overwrites its field on every call, so a later call replaces an earlier dependency.
 */
public abstract class ExploreAccountTrackSyncIntentServiceMembersInjector implements dagger.MembersInjector<ExploreAccountTrackSyncIntentService> { public static void injectExploreAccountManager(ExploreAccountTrackSyncIntentService instance, ExploreAccountManager exploreAccountManager) { instance.m_exploreAccountManager = exploreAccountManager; }

 public static void injectDeviceConfigurationManager(ExploreAccountTrackSyncIntentService instance, DeviceConfigurationRepository deviceConfigurationManager) { instance.m_deviceConfigurationManager = deviceConfigurationManager; }

 public static void injectServiceIntents(ExploreAccountTrackSyncIntentService instance, ServiceIntentFactory serviceIntents) { instance.m_serviceIntents = serviceIntents; }

 public static void injectMobileTrackingStatus(ExploreAccountTrackSyncIntentService instance, TrackingStatus mobileTrackingStatus) { instance.m_mobileTrackingStatus = mobileTrackingStatus; }

 public static void injectExploreSyncApiServiceHolder(ExploreAccountTrackSyncIntentService instance, ExploreSyncApiServiceHolder holder) { instance.m_exploreSyncApiServiceHolder = holder; }

 public static void injectLogInManager(ExploreAccountTrackSyncIntentService instance, LogInManager logInManager) { instance.m_logInManager = logInManager; } }
