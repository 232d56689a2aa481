package com.wa.sdk;

/**
 * Activity analytics returned by a platform's common module.
 */
public interface WAActivityAnalytics {
}
