/*
 * Static setters that write a UrlFactory, a view-model factory provider and an IntentFactory into
 * a ContactDetailsActivity's fields. Each is a single assignment with no null check, and none
 * reads another's field, so they can run in any order.
 */
package com.zendevan.components.messaging.contacts;

import com.zendevan.appcore.IntentFactory;
import com.zendevan.components.login.util.UrlFactory;

public abstract class ContactDetailsActivityInjector implements dagger.MembersInjector {
  public static void setUrlFactory(ContactDetailsActivity instance, UrlFactory urlFactory) {
    instance.urlFactory = urlFactory;
  }

  public static void setViewModelFactory(ContactDetailsActivity instance,
      ContactDetailsViewModelFactoryProvider viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void setActivityIntents(ContactDetailsActivity instance,
      IntentFactory activityIntents) {
    instance.activityIntents = activityIntents;
  }
}
