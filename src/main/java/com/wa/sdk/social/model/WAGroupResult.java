package com.wa.sdk.social.model;

import com.wa.sdk.common.model.WAResult;

/**
 * Result of a social call for groups.
 */
public class WAGroupResult extends WAResult {
}
