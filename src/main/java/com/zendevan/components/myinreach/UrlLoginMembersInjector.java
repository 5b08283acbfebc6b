package com.zendevan.components.myinreach;

import com.zendevan.components.login.LogInManager;
import com.zendevan.components.login.util.UrlFactory;

import dagger.MembersInjector;

/**
 * Typed on Object, yet every method casts to BaseMyInReachActivity, so any other instance throws
 * ClassCastException.
 */
public abstract class UrlLoginMembersInjector implements MembersInjector<Object> {
  public static void injectLogInManager(Object instance, LogInManager loginManager) {
    ((BaseMyInReachActivity) instance).m_loginManager = loginManager;
  }

  public static void injectUrlFactory(Object instance, UrlFactory urlFactory) {
    ((BaseMyInReachActivity) instance).urlFactory = urlFactory;
  }
}
