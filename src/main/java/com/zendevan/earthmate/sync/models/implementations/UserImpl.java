/*
 * Maps a user account's JSON onto the User interface. Abstract accessors bind PascalCase keys
 * through @Json. Each nested class has a static jsonAdapter that returns the matching
 * MoshiJsonAdapter, so Moshi can build every level of the tree. Data nests from the user to sets
 * of devices and features, from each feature to a set of settings, and from each setting to a
 * single value. That value carries @SettingValue, so its loosely typed JSON passes through the
 * qualifier adapter rather than a generic Object adapter.
 */
package com.zendevan.earthmate.sync.models.implementations;

import com.zendevan.earthmate.sync.models.User;
import com.squareup.moshi.Json;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.util.Date;
import java.util.Set;

public abstract class UserImpl implements User {

    public static JsonAdapter<UserImpl> jsonAdapter(Moshi moshi) {
        return new AutoValue_UserImpl.MoshiJsonAdapter(moshi);
    }

    @Override
    @Json(name = "DateActivated")
    public abstract Date dateActivated();

    @Override
    @Json(name = "DisplayName")
    public abstract String displayName();

    @Override
    @Json(name = "FirstName")
    public abstract String firstName();

    @Override
    @Json(name = "LastName")
    public abstract String lastName();

    @Override
    @Json(name = "Login")
    public abstract String login();
    /**
     * This is a Set, so features that compare equal collapse into a single entry when decoded.
     */
    @Override
    @Json(name = "Features")
    public abstract Set<UserFeatureImpl> features();

    @Override
    @Json(name = "Devices")
    public abstract Set<UserDeviceImpl> devices();

    /**
     * This uses the same element type and adapter as "Devices" but reads a separate JSON key.
     */
    @Override
    @Json(name = "ActivatedDevices")
    public abstract Set<UserDeviceImpl> activatedDevices();

    public static abstract class UserDeviceImpl implements User.Device {

        public static JsonAdapter<UserDeviceImpl> jsonAdapter(Moshi moshi) {
            return new AutoValue_UserImpl_UserDeviceImpl.MoshiJsonAdapter(moshi);
        }

        @Override
        @Json(name = "ActivationDate")
        public abstract Date activationDate();

        /**
         * The primitive int cannot hold null, unlike the boxed IMEI below.
         */
        @Override
        @Json(name = "Type")
        public abstract int deviceType();

        @Override
        @Json(name = "DisplayName")
        public abstract String displayName();

        @Override
        @Json(name = "IMEI")
        public abstract Long imei();
    }

    /**
     * Holds a feature identifier and its settings. Its JSON keys "Id" and "Settings" must match
     * the NAMES table in AutoValue_UserImpl_UserFeatureImpl.
     */
    public static abstract class UserFeatureImpl implements User.Feature {

        public static JsonAdapter<UserFeatureImpl> jsonAdapter(Moshi moshi) {
            return new AutoValue_UserImpl_UserFeatureImpl.MoshiJsonAdapter(moshi);
        }

        @Override
        @Json(name = "Id")
        public abstract String featureId();

        @Override
        @Json(name = "Settings")
        public abstract Set<UserFeatureSettingImpl> settings();

    }

    /**
     * Unlike the other types here, this one uses the lowercase keys "id" and "value".
     */
    public static abstract class UserFeatureSettingImpl implements User.Feature.Setting {

        public static JsonAdapter<UserFeatureSettingImpl> jsonAdapter(Moshi moshi) {
            return new AutoValue_UserImpl_UserFeatureSettingImpl.MoshiJsonAdapter(moshi);
        }

        @Override
        @Json(name = "id")
        public abstract String id();

        @Override
        @SettingValue
        @Json(name = "value")
        public abstract Object value();

    }
}
