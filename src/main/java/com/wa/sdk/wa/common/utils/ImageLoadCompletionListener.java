/*
 * Glide request listener used by ImageUtils.loadImageCenterCrop that forwards the outcome to an
 * optional ImageLoadCallback.
 */
package com.wa.sdk.wa.common.utils;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

final class ImageLoadCompletionListener implements RequestListener {
   private ImageLoadCallback callback;

   ImageLoadCompletionListener(ImageLoadCallback imageLoadCallback) {
      callback = imageLoadCallback;
   }

   @Override
   public final boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
      // A null callback is allowed, and the result is then not reported.
      if (callback != null) {
         callback.onFailure();
      }
      // Returning false leaves Glide to apply its usual failure handling to the target, such as
      // showing an error drawable.
      return false;
   }

   @Override
   public final boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
      if (callback != null) {
         callback.onSuccess();
      }
      return false;
   }
}
