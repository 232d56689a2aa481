/*
 * Empty final class with no members, holding no state or behavior.
 */
package com.wa.sdk.wa.user.cn.account;

public final class CnUserPlaceholder {
}
