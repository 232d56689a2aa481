package com.wa.sdk.common.model;

/**
 * Result callback of every asynchronous SDK call. Exactly one of the three methods is called.
 */
public interface WACallback<T> {

    void onSuccess(int code, String message, T data);

    /**
     * Carries no code, message or data.
     */
    void onCancel();

    /**
     * data and throwable may be null.
     */
    void onError(int code, String message, T data, Throwable throwable);
}
