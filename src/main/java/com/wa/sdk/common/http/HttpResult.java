/*
 * An immutable holder that HttpRequest fills with the status code, reason phrase and decoded body
 * of one response, with T being String there.
 */
package com.wa.sdk.common.http;

/**
 * Status, reason phrase and body of one HTTP response.
 */
public class HttpResult<T> {

    private final int responseCode;
    private final String responseMessage;
    /**
     * Can be null, because HttpRequest passes null when the response had no body stream.
     */
    private final T responseData;

    public HttpResult(int responseCode, String responseMessage, T responseData) {
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
        this.responseData = responseData;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public T getResponseData() {
        return responseData;
    }
}
