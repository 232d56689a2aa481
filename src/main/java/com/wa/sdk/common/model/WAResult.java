package com.wa.sdk.common.model;

/**
 * Base result: a code (200 means success), a message and optional data.
 * Not Serializable: Parcelable subclasses are passed in Intents.
 */
public class WAResult<T> {

    /**
     * 0 until set. Since only 200 means success, a result built with the no-arg constructor reads
     * as a failure.
     */
    private int code;
    private String message;
    /**
     * Protected so subclasses can set it directly.
     */
    protected T data;

    public WAResult() {
    }

    public WAResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Uses data's own toString, so logging a result prints its data.
        return "WAResult{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
