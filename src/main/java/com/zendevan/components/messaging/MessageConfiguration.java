/*
 * Defines the read-only settings for composing a message and the builder that produces them.
 * builder() hands out the concrete builder with instructions set to INSTRUCTIONS_NONE and empty
 * messages disallowed, so build() finds its two required values present even when the caller sets
 * nothing else. DEFAULT is that result with every other value left null.
 */
package com.zendevan.components.messaging;

import android.location.Location;
import android.os.Parcelable;

public abstract class MessageConfiguration implements Parcelable {

    /**
     * Values for getInstructions; the builder starts at INSTRUCTIONS_NONE.
     */
    public static final int INSTRUCTIONS_NONE = 0;
    public static final int INSTRUCTIONS_MAP_SHARE = 1;


    /**
     * Setters return the builder so that calls can be chained; a later call to the same setter
     * replaces the earlier value.
     */
    public static abstract class MessageConfigurationBuilder {

        public abstract MessageConfigurationBuilder setBody(String body);

        public abstract MessageConfigurationBuilder setAddress(String address);

        /**
         * Defaults to {@link MessageConfiguration#INSTRUCTIONS_NONE}
         */
        public abstract MessageConfigurationBuilder setInstructions(int instructions);

        /**
         * Defaults to false
         */
        public abstract MessageConfigurationBuilder setAllowEmptyMessage(boolean allowEmptyMessage);

        public abstract MessageConfigurationBuilder setTitle(Integer title);

        public abstract MessageConfigurationBuilder setMessageCode(Integer messageCode);

        public abstract MessageConfigurationBuilder setMessageType(Integer messageType);

        public abstract MessageConfigurationBuilder setReferencePoint(Location referencePoint);

        public abstract MessageConfiguration build();
    }

    public static MessageConfigurationBuilder builder() {
        return new NewMessageConfiguration.NewMessageConfigurationBuilder()
                .setAllowEmptyMessage(false)
                .setInstructions(INSTRUCTIONS_NONE);
    }

    abstract public String getBody();

    abstract public String getAddress();

    abstract public boolean allowsEmptyMessage();

    abstract public int getInstructions();

    abstract public Integer getTitle();

    abstract public Integer getMessageCode();

    abstract public Integer getMessageType();

    abstract public Location getReferencePoint();

    /**
     * The default message configuration.
     */
    public static final MessageConfiguration DEFAULT = MessageConfiguration.builder()
            .build();
}
