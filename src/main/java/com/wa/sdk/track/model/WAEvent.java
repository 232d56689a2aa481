package com.wa.sdk.track.model;

import android.content.Context;

import com.wa.sdk.track.WATrackProxy;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A tracking event: a name, a value and named values, sent to every tracking channel except the
 * ones disabled for it. Built with WAEvent.Builder.
 */
public class WAEvent {

    private final String defaultEventName;
    /**
     * 0 when the builder's setDefaultValue was never called.
     */
    private final float defaultValue;
    private final Map<String, Object> defaultEventValues;
    private final Set<String> disabledChannels;

    private WAEvent(Builder builder) {
        defaultEventName = builder.defaultEventName;
        defaultValue = builder.defaultValue;
        // Both collections are copied, so changing or reusing the builder after build() leaves
        // this event unchanged.
        defaultEventValues = new HashMap<String, Object>(builder.defaultEventValues);
        disabledChannels = new HashSet<String>(builder.disabledChannels);
    }

    /**
     * Sends the event through every registered tracking component.
     */
    public void track(Context context) {
        WATrackProxy.trackEvent(context, this);
    }

    public boolean isChannelEnabled(String channel) {
        // Every channel is enabled unless it was passed to Builder.disableChannel.
        return !disabledChannels.contains(channel);
    }

    /**
     * The event name for a channel: the default name, as no channel has a name of its own.
     */
    public String getChannelEventName(String channel) {
        return defaultEventName;
    }

    /**
     * The values for a channel; null, as no channel has values of its own, so the default values
     * apply.
     */
    public Map<String, Object> getChannelEventValues(String channel) {
        return null;
    }

    /**
     * The values every channel gets; never null, and the caller may add to them.
     */
    public Map<String, Object> getDefaultEventValues() {
        return defaultEventValues;
    }

    /**
     * The value for a channel: the default value, as no channel has a value of its own.
     */
    public float getChannelValue(String channel) {
        return defaultValue;
    }

    @Override
    public String toString() {
        return "WAEvent{" +
                "defaultEventName='" + defaultEventName + '\'' +
                ", defaultValue=" + defaultValue +
                ", defaultEventValues=" + defaultEventValues +
                ", disabledChannels=" + disabledChannels +
                '}';
    }

    public static class Builder {
        /**
         * Stays null unless setDefaultEventName is called, and build() does not check it.
         */
        private String defaultEventName;
        private float defaultValue;
        private final Map<String, Object> defaultEventValues = new HashMap<String, Object>();
        private final Set<String> disabledChannels = new HashSet<String>();

        public Builder setDefaultEventName(String eventName) {
            defaultEventName = eventName;
            return this;
        }

        public Builder setDefaultValue(float value) {
            defaultValue = value;
            return this;
        }

        /**
         * Replaces the values added so far.
         */
        public Builder setDefaultEventValues(Map<String, Object> eventValues) {
            defaultEventValues.clear();
            // The map is cleared before putAll, so a null map throws NullPointerException with the
            // earlier values already gone.
            defaultEventValues.putAll(eventValues);
            return this;
        }

        public Builder addDefaultEventValue(String key, Object value) {
            // A repeated key replaces its earlier value. HashMap also keeps null keys and values.
            defaultEventValues.put(key, value);
            return this;
        }

        /**
         * The event is not sent to this channel.
         */
        public Builder disableChannel(String channel) {
            // Disabling the same channel twice has no further effect.
            disabledChannels.add(channel);
            return this;
        }

        /**
         * Each build gives an independent event, so one builder can make several.
         */
        public WAEvent build() {
            return new WAEvent(this);
        }
    }
}
