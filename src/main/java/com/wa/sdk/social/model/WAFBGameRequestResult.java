package com.wa.sdk.social.model;

import com.wa.sdk.common.model.WAResult;

/**
 * Result of a social call for Facebook game requests (gifts received or asked for).
 */
public class WAFBGameRequestResult extends WAResult {
}
