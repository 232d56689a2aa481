package com.wa.sdk.social.model;

import com.wa.sdk.common.model.WAResult;

/**
 * Result of a social call for a request sent to friends.
 */
public class WARequestSendResult extends WAResult {
}
