/*
 * Supplies JobCreatorImpl instances for dependency injection by holding one Provider per
 * constructor dependency and resolving them all on each request. get() delegates to the static
 * newInstance, which calls get() on the five providers in constructor order and passes the results
 * straight to the JobCreatorImpl constructor. The factory keeps no state beyond the providers, so
 * whether dependencies are shared or fresh between calls depends entirely on what each Provider
 * returns.
 */
package com.zendevan.components.web;

import android.content.Context;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zendevan.appcore.HasResumedActivity;
import com.zendevan.appcore.ServiceIntentFactory;
import com.zendevan.components.login.ExploreAccountManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class JobCreatorFactory implements Factory<JobCreatorImpl> {
  /**
   * Each provider field is assigned once in the constructor and only read afterwards, so nothing
   * is resolved until get() runs.
   */
  private final Provider<Context> contextProvider;

  private final Provider<HasResumedActivity> activityLifecycleManagerProvider;

  private final Provider<LocalBroadcastManager> localBroadcastManagerProvider;

  private final Provider<ExploreAccountManager> exploreAccountManagerProvider;

  private final Provider<ServiceIntentFactory> serviceIntentsProvider;

  public JobCreatorFactory(
      Provider<Context> contextProvider,
      Provider<HasResumedActivity> activityLifecycleManagerProvider,
      Provider<LocalBroadcastManager> localBroadcastManagerProvider,
      Provider<ExploreAccountManager> exploreAccountManagerProvider,
      Provider<ServiceIntentFactory> serviceIntentsProvider) {
    this.contextProvider = contextProvider;
    this.activityLifecycleManagerProvider = activityLifecycleManagerProvider;
    this.localBroadcastManagerProvider = localBroadcastManagerProvider;
    this.exploreAccountManagerProvider = exploreAccountManagerProvider;
    this.serviceIntentsProvider = serviceIntentsProvider;
  }

  /**
   * Static alias for the constructor that checks none of its arguments, so a null provider fails
   * only when get() dereferences it.
   */
  public static JobCreatorFactory create(
      Provider<Context> contextProvider,
      Provider<HasResumedActivity> activityLifecycleManagerProvider,
      Provider<LocalBroadcastManager> localBroadcastManagerProvider,
      Provider<ExploreAccountManager> exploreAccountManagerProvider,
      Provider<ServiceIntentFactory> serviceIntentsProvider) {
    return new JobCreatorFactory(contextProvider, activityLifecycleManagerProvider, localBroadcastManagerProvider, exploreAccountManagerProvider, serviceIntentsProvider);
  }

  public static JobCreatorImpl newInstance(
      Provider<Context> contextProvider,
      Provider<HasResumedActivity> activityLifecycleManagerProvider,
      Provider<LocalBroadcastManager> localBroadcastManagerProvider,
      Provider<ExploreAccountManager> exploreAccountManagerProvider,
      Provider<ServiceIntentFactory> serviceIntentsProvider) {
    return new JobCreatorImpl(contextProvider.get(), activityLifecycleManagerProvider.get(), localBroadcastManagerProvider.get(), exploreAccountManagerProvider.get(), serviceIntentsProvider.get());
  }

  @Override
  public JobCreatorImpl get() {
    // Repeated get() calls return distinct JobCreatorImpl objects, each built from freshly
    // resolved dependencies.
    return newInstance(contextProvider, activityLifecycleManagerProvider, localBroadcastManagerProvider, exploreAccountManagerProvider, serviceIntentsProvider);
  }
}
