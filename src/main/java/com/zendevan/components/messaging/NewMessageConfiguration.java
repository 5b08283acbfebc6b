/*
 * Holds an immutable message configuration and builds it: the nested builder collects values
 * through chained setters, build() checks that the two required values were set, and the resulting
 * object returns them through the MessageConfiguration getters. Equality, hash and text form cover
 * all eight values, and equals accepts any MessageConfiguration, comparing through its getters.
 */
package com.zendevan.components.messaging;

import android.location.Location;

public abstract class NewMessageConfiguration extends MessageConfiguration {
    private final String address;
    private final String body;
    private final Integer title;
    private final int instructions;
    private final boolean allowEmptyMessage;
    private final Integer messageCode;
    private final Integer messageType;
    private final Location referencePoint;

    /**
     * Values are stored as given; only the builder enforces that instructions and
     * allowEmptyMessage were supplied.
     */
    public NewMessageConfiguration(String address, String body, Integer title, int instructions,
            boolean allowEmptyMessage, Integer messageCode, Integer messageType, Location referencePoint) {
        this.address = address;
        this.body = body;
        this.title = title;
        this.instructions = instructions;
        this.allowEmptyMessage = allowEmptyMessage;
        this.messageCode = messageCode;
        this.messageType = messageType;
        this.referencePoint = referencePoint;
    }

    public static final class NewMessageConfigurationBuilder extends MessageConfigurationBuilder {
        private String address;
        /**
         * allowEmptyMessage and instructions are boxed so that null can mean never set; build()
         * rejects that, while the other fields may stay null.
         */
        private Boolean allowEmptyMessage;
        private String body;
        private Integer instructions;
        private Integer messageCode;
        private Integer messageType;
        private Location referencePoint;
        private Integer title;

        @Override
        public MessageConfigurationBuilder setBody(String body) {
            this.body = body;
            return this;
        }

        @Override
        public MessageConfigurationBuilder setAddress(String address) {
            this.address = address;
            return this;
        }

        @Override
        public MessageConfigurationBuilder setInstructions(int instructions) {
            this.instructions = instructions;
            return this;
        }

        @Override
        public MessageConfigurationBuilder setAllowEmptyMessage(boolean allowEmptyMessage) {
            this.allowEmptyMessage = allowEmptyMessage;
            return this;
        }

        @Override
        public MessageConfigurationBuilder setTitle(Integer title) {
            this.title = title;
            return this;
        }

        @Override
        public MessageConfigurationBuilder setMessageCode(Integer messageCode) {
            this.messageCode = messageCode;
            return this;
        }

        @Override
        public MessageConfigurationBuilder setMessageType(Integer messageType) {
            this.messageType = messageType;
            return this;
        }

        @Override
        public MessageConfigurationBuilder setReferencePoint(Location referencePoint) {
            this.referencePoint = referencePoint;
            return this;
        }

        /**
         * Collects the names of all unset required values before failing, so one exception reports
         * every one of them; with neither set, the message reads "Missing required properties:
         * instructions allowEmptyMessage". Both values are unboxed only after the check passes, so
         * they cannot be null at that point.
         */
        @Override
        public MessageConfiguration build() {
            String missing = "";
            if (instructions == null) {
                missing += " instructions";
            }
            if (allowEmptyMessage == null) {
                missing += " allowEmptyMessage";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoValue_NewMessageConfiguration(address, body, title, instructions, allowEmptyMessage,
                    messageCode, messageType, referencePoint);
        }
    }

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public boolean allowsEmptyMessage() {
        return allowEmptyMessage;
    }

    @Override
    public String getBody() {
        return body;
    }

    @Override
    public int getInstructions() {
        return instructions;
    }

    @Override
    public Integer getMessageCode() {
        return messageCode;
    }

    @Override
    public Integer getMessageType() {
        return messageType;
    }

    @Override
    public Location getReferencePoint() {
        return referencePoint;
    }

    @Override
    public Integer getTitle() {
        return title;
    }

    /**
     * Matches any MessageConfiguration, not only this class, by comparing each value through the
     * other object's getters. Nullable fields are equal when both are null or when equals agrees;
     * instructions and allowEmptyMessage compare as primitives.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof MessageConfiguration) {
            MessageConfiguration that = (MessageConfiguration) o;
            return (address == null ? that.getAddress() == null : address.equals(that.getAddress()))
                    && (body == null ? that.getBody() == null : body.equals(that.getBody()))
                    && (title == null ? that.getTitle() == null : title.equals(that.getTitle()))
                    && instructions == that.getInstructions()
                    && allowEmptyMessage == that.allowsEmptyMessage()
                    && (messageCode == null ? that.getMessageCode() == null : messageCode.equals(that.getMessageCode()))
                    && (messageType == null ? that.getMessageType() == null : messageType.equals(that.getMessageType()))
                    && (referencePoint == null ? that.getReferencePoint() == null
                            : referencePoint.equals(that.getReferencePoint()));
        }
        return false;
    }

    /**
     * Mixes the fields in the same order that equals compares them: multiply the running value by
     * 1000003, then XOR in the next field's hash, with null counting as 0 and the boolean as 1231
     * for true or 1237 for false. For example, the first step turns 1 into 1000003 XOR the address
     * hash, so a null address leaves 1000003.
     */
    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= address == null ? 0 : address.hashCode();
        h *= 1000003;
        h ^= body == null ? 0 : body.hashCode();
        h *= 1000003;
        h ^= title == null ? 0 : title.hashCode();
        h *= 1000003;
        // instructions is XORed in directly as its own hash.
        h ^= instructions;
        h *= 1000003;
        h ^= allowEmptyMessage ? 1231 : 1237;
        h *= 1000003;
        h ^= messageCode == null ? 0 : messageCode.hashCode();
        h *= 1000003;
        h ^= messageType == null ? 0 : messageType.hashCode();
        h *= 1000003;
        h ^= referencePoint == null ? 0 : referencePoint.hashCode();
        return h;
    }

    /**
     * Lists every field, with null values written as the text null.
     */
    @Override
    public String toString() {
        return "NewMessageConfiguration{address=" + address + ", body=" + body + ", title=" + title + ", instructions="
                + instructions + ", allowEmptyMessage=" + allowEmptyMessage + ", messageCode=" + messageCode
                + ", messageType=" + messageType + ", referencePoint=" + referencePoint + "}";
    }
}
