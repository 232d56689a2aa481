package com.wa.sdk.social.model;

import com.wa.sdk.common.model.WAResult;

/**
 * Result of a social call for friends (or invitable friends).
 */
public class WAFriendsResult extends WAResult {
}
