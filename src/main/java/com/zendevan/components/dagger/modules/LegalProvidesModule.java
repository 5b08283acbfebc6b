/*
 * Offers one static helper that hands a SharedLegalPreferences to
 * AppServicesModule.bindLegalPreferences and returns it as LegalPreferences, throwing
 * NullPointerException with the standard message on a null result.
 */
package com.zendevan.components.dagger.modules;

import com.zendevan.earthmate.legal.LegalPreferences;
import com.zendevan.earthmate.legal.SharedLegalPreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class LegalProvidesModule implements Factory<LegalPreferences> {
    public static LegalPreferences provideLegal(AppServicesModule instance, SharedLegalPreferences legal) {
        return Preconditions.checkNotNull(instance.bindLegalPreferences(legal), "Cannot return null from a non-@Nullable @Provides method");
    }
}
