/*
 * Tells ImageUtils callers whether a Glide image load succeeded or failed.
 */
package com.wa.sdk.wa.common.utils;

public interface ImageLoadCallback {
   void onSuccess();

   void onFailure();
}
