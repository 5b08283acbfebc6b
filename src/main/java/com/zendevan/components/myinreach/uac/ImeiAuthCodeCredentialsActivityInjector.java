/*
 * Static helpers in the form of Dagger MembersInjector methods that write the view model factory
 * and the LogInManager straight into ImeiAuthCodeCredentialsActivity fields; each sets one field
 * without checks, so they can run in any order.
 */
package com.zendevan.components.myinreach.uac;

import com.zendevan.components.login.LogInManager;

import dagger.MembersInjector;

public abstract class ImeiAuthCodeCredentialsActivityInjector implements MembersInjector {

    public static void injectViewModelFactory(ImeiAuthCodeCredentialsActivity instance,
                                              ImeiAuthCodeCredentialsViewModelFactory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

    public static void injectLogInManager(ImeiAuthCodeCredentialsActivity instance,
                                          LogInManager logInManager) {
        instance.logInManager = logInManager;
    }

}
