package com.wa.sdk.social.model;

import com.wa.sdk.common.model.WAResult;

/**
 * Result of a social call for a gift sent or asked for.
 */
public class WAGiftingResult extends WAResult {
}
