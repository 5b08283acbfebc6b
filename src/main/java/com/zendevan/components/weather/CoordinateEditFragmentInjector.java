/*
 * Assigns the MapStringFormatter to CoordinateEditFragment's package-private field for members
 * injection; sharing the package is what gives it access.
 */
package com.zendevan.components.weather;

import com.zendevan.components.map.MapStringFormatter;
import dagger.MembersInjector;

public abstract class CoordinateEditFragmentInjector implements MembersInjector<CoordinateEditFragment> {
    public static void injectMapStringFormatter (CoordinateEditFragment coordinateEditFragment, MapStringFormatter mapStringFormatter) {
        coordinateEditFragment.m_mapStringFormatter = mapStringFormatter;
    }
}
