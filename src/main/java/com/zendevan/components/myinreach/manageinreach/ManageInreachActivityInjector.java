/*
 * Static helpers in the form of Dagger MembersInjector methods, each writing one dependency, the
 * view model factory provider or the intent factory, straight into a ManageInreachActivity field
 * with no checks, so call order does not matter.
 */
package com.zendevan.components.myinreach.manageinreach;

import com.zendevan.appcore.IntentFactory;

import dagger.MembersInjector;

public abstract class ManageInreachActivityInjector implements MembersInjector {

    public static void injectViewModelFactory(ManageInreachActivity instance,
                                              ManageInreachViewModelFactoryProvider viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;

    }

    public static void injectActivityIntents(ManageInreachActivity instance,
                                             IntentFactory intentFactory) {
        instance.activityIntents = intentFactory;
    }


}
