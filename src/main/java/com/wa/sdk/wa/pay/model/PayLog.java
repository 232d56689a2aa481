package com.wa.sdk.wa.pay.model;

import com.wa.sdk.common.utils.StringUtil;

/**
 * Log record for a pay step; a null or empty channel is stored as "", so toString never prints
 * "null" for it.
 */
public final class PayLog {
    /**
     * File name
     */
    private String filename;
    /**
     * Pay channel.
     */
    private String payChannel = "";
    /**
     * Message
     */
    private String message;

    public PayLog() {
    }

    /**
     * Only payChannel is normalised; filename and errMsg are kept as given, null included.
     */
    public PayLog(String payChannel, String filename, String errMsg) {
        if (StringUtil.isEmpty(payChannel)) {
            this.payChannel = "";
        } else {
            this.payChannel = payChannel;
        }
        this.filename = filename;
        message = errMsg;
    }

    public final String getFilename() {
        return filename;
    }

    public final String getMessage() {
        return message;
    }

    @Override
    public final String toString() {
        return "WAPayLog{" +
                "filename='" + filename + '\'' +
                ", payChannel='" + payChannel + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
