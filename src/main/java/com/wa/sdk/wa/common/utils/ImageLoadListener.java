/*
 * Glide request listener used by the ImageUtils.loadImage overload that takes a callback, passing
 * success or failure on when a callback is given.
 */
package com.wa.sdk.wa.common.utils;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

final class ImageLoadListener implements RequestListener {
   private ImageLoadCallback callback;

   ImageLoadListener(ImageLoadCallback imageLoadCallback) {
      callback = imageLoadCallback;
   }

   @Override
   public final boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
      // Null when loadImage was called without a callback.
      if (callback != null) {
         callback.onFailure();
      }
      return false;
   }

   @Override
   public final boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
      if (callback != null) {
         callback.onSuccess();
      }
      // Returning false lets Glide still put the loaded image into the ImageView.
      return false;
   }
}
