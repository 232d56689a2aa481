package com.wa.sdk.social.model;

import com.wa.sdk.common.model.WAResult;

/**
 * Result of a social call for Facebook Graph API objects.
 */
public class WAFBGraphObjectResult extends WAResult {
}
