/*
 * Static Dagger member-injection helpers that write five dependencies, including the view-model
 * factory, into PlanDetailsActivity's fields. Each method sets one field and does no checking.
 */
package com.zendevan.components.myinreach;

import com.zendevan.appcore.IntentFactory;
import com.zendevan.components.login.util.UrlFactory;
import com.zendevan.components.myinreach.uac.webview.UACWebViewManager;
import com.zendevan.components.web.uac.SubscriptionsManager;

import dagger.MembersInjector;

public abstract class PlanDetailsActivityMembersInjector implements MembersInjector<PlanDetailsActivity> {
  public static void injectActivityIntents(PlanDetailsActivity instance,
      IntentFactory activityIntents) {
    instance.activityIntents = activityIntents;
  }

  public static void injectSubscriptionsManager(PlanDetailsActivity instance,
      SubscriptionsManager subscriptionsManager) {
    instance.subscriptionsManager = subscriptionsManager;
  }

  public static void injectUacWebViewManager(PlanDetailsActivity instance,
      UACWebViewManager uacWebViewManager) {
    instance.uacWebViewManager = uacWebViewManager;
  }

  /**
   * Sets only the activity's own urlFactory field. It has no second write through a base-class
   * cast like the one in MyInReachActivity's injector.
   */
  public static void injectUrlFactory(PlanDetailsActivity instance, UrlFactory urlFactory) {
    instance.urlFactory = urlFactory;
  }

  public static void injectViewModelFactory(PlanDetailsActivity instance,
      PlanDetailsViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
