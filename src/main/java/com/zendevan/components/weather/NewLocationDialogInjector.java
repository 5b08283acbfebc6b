/*
 * Assigns MapPreferences to NewLocationDialog's package-private field for members injection; the
 * dialog hands it to CoordinateEditFragment.
 */
package com.zendevan.components.weather;

import com.zendevan.components.map.MapPreferences;
import dagger.MembersInjector;

public abstract class NewLocationDialogInjector implements MembersInjector<NewLocationDialog> {

    public static void injectMapPreferences (NewLocationDialog newLocationDialog, MapPreferences mapPreferences) {
        newLocationDialog.m_mapPreferences = mapPreferences;
    }
}
