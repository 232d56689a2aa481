package com.wa.sdk.wa.pay.model;

import com.wa.sdk.common.utils.StringUtil;

/**
 * Log record for a pay step; a null or empty order id is stored as "", so toString never prints
 * "null" for it.
 */
public final class PayLog {
    /**
     * File name
     */
    private String filename;
    /**
     * Order id.
     */
    private String orderId = "";
    /**
     * Message
     */
    private String message;

    public PayLog() {
    }

    /**
     * Only orderId is normalised; filename and message are kept as given, null included.
     */
    public PayLog(String orderId, String filename, String message) {
        if (StringUtil.isEmpty(orderId)) {
            this.orderId = "";
        } else {
            this.orderId = orderId;
        }
        this.filename = filename;
        this.message = message;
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
                ", payChannel='" + orderId + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
