package com.wa.sdk.social.model;

/**
 * Content to share through a social platform.
 */
public class WAShareContent {
}
