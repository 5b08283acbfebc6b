/*
 * Dagger member-injection helper whose single static method stores a PresetsViewModelFactory in
 * the given PresetsActivity's viewModelFactory field.
 */
package com.zendevan.components.presets;

import dagger.MembersInjector;

public abstract class PresetsActivityMembersInjector implements MembersInjector<PresetsActivity> {
    public static void injectViewModelFactory(PresetsActivity presetsActivity, PresetsViewModelFactory presetsViewModelFactory) {
        presetsActivity.viewModelFactory = presetsViewModelFactory;
    }
}
