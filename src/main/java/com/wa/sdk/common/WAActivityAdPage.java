package com.wa.sdk.common;

/**
 * Activity ad page returned by a platform's common module.
 */
public interface WAActivityAdPage {
}
