/*
 * Maps each of five model classes to the static jsonAdapter(moshi) method that builds its adapter,
 * comparing the requested type against each class in turn. Any other type gets null, which tells
 * Moshi to try its next factory.
 */
package com.zendevan.earthmate.sync.models.implementations;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Set;

// Hands out the generated Moshi adapters of the AutoValue model types; requests carrying
// qualifier annotations are declined.
public final class AutoValueMoshi_ExploreMoshiAdapterFactory extends ExploreMoshiAdapterFactory {
    @Override
    public JsonAdapter<?> create(Type type, Set<? extends Annotation> annotations, Moshi moshi) {
        if (!annotations.isEmpty()) {
            return null;
        }

        // equals on the Type matches only these exact classes, so a subclass or a parameterized
        // type such as a Set of them is not handled here.
        if (type.equals(FirmwareResponseModelImpl.class)) {
            return FirmwareResponseModelImpl.jsonAdapter(moshi);
        }

        if (type.equals(UserImpl.class)) {
            return UserImpl.jsonAdapter(moshi);
        }

        if (type.equals(UserImpl.UserDeviceImpl.class)) {
            return UserImpl.UserDeviceImpl.jsonAdapter(moshi);
        }

        if (type.equals(UserImpl.UserFeatureImpl.class)) {
            return UserImpl.UserFeatureImpl.jsonAdapter(moshi);
        }

        if (type.equals(UserImpl.UserFeatureSettingImpl.class)) {
            return UserImpl.UserFeatureSettingImpl.jsonAdapter(moshi);
        }

        return null;
    }
}
