package com.wa.sdk.wa.track;

import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.wa.track.error.NetworkException;
import com.wa.sdk.wa.track.error.TimeoutException;
import com.wa.sdk.wa.track.model.Event;

import java.io.Serializable;

/**
 * The abstract event sender
 */
public abstract class BaseTrackSender implements Serializable {
    /**
     * Shared by every sender instance; empty until TrackManager.start sets it from the manifest
     * meta-data.
     */
    protected static String url = "";

    /**
     * @param event
     *            the data to be send by http
     */
    public abstract WAResult send(Event event) throws NetworkException, TimeoutException;

    public static void setUrl(String baseUrl) {
        BaseTrackSender.url = baseUrl;
    }
}
