/*
 * Stores the given view-model factory in a FavoriteActivitiesActivity's field by direct
 * assignment; the class keeps no state and checks nothing.
 */
package com.zendevan.components.accountandsync;

import dagger.MembersInjector;

public abstract class FavoriteActivitiesActivityMembersInjector
    implements MembersInjector<FavoriteActivitiesActivity>
{
  public static void injectViewModelFactory(FavoriteActivitiesActivity instance,
                                            FavoriteActivitiesViewModelFactory viewModelFactory)
  {
    instance.viewModelFactory = viewModelFactory;
  }
}
