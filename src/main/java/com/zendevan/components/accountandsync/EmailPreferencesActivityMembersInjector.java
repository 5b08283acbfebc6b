/*
 * Stores the given view-model factory in an EmailPreferencesActivity's field by plain assignment,
 * keeping no state of its own.
 */
package com.zendevan.components.accountandsync;

import dagger.MembersInjector;

public abstract class EmailPreferencesActivityMembersInjector implements MembersInjector<EmailPreferencesActivity>
{
  public static void injectViewModelFactory(EmailPreferencesActivity instance, EmailPreferencesViewModelFactory viewModelFactory)
  {
    instance.viewModelFactory = viewModelFactory;
  }
}
