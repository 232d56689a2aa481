/*
 * Static helpers that load an image URL into an ImageView with Glide, each returning without a
 * request when the URL is empty. The overloads differ only in the options they add: a placeholder,
 * an error image, a fixed target size, centre cropping, or a listener that reports the outcome to
 * an ImageLoadCallback.
 */
package com.wa.sdk.wa.common.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.wa.sdk.common.utils.StringUtil;

public class ImageUtils {

   /**
    * Private, so the class is used only through its static methods.
    */
   private ImageUtils() {
   }

   public static void loadImage(Context context, String url, ImageView imageView, ImageLoadCallback loadCallback) {
      // With an empty URL no request is made, so the ImageView keeps what it showed and the
      // callback is never called.
      if (StringUtil.isEmpty(url)) {
         return;
      }
      Glide.with(context)
         .load(url)
         .listener(new ImageLoadListener(loadCallback))
         .into(imageView);
   }

   public static void loadImage(Context context, String url, ImageView imageView) {
      // Passes a null callback, which ImageLoadListener tolerates.
      loadImage(context, url, imageView, null);
   }

   public static void loadImage(Context context, String url, ImageView imageView, int placeholderResId) {
      if (StringUtil.isEmpty(url)) {
         return;
      }
      Glide.with(context)
         .load(url)
         .apply(RequestOptions.placeholderOf(placeholderResId))
         .into(imageView);
   }

   public static void loadImageCenterCrop(Context context, String url, ImageView imageView,
      int width, int height, ImageLoadCallback callback) {
      if (StringUtil.isEmpty(url)) {
         return;
      }
      // Asks for an image of exactly width by height, which centreCrop then fills by cropping the
      // overflow.
      RequestOptions options = new RequestOptions();
      options.override(width, height);
      options.centerCrop();
      Glide.with(context)
         .load(url)
         .apply(options)
         .listener(new ImageLoadCompletionListener(callback))
         .into(imageView);
   }

   public static void loadImage(Context context, String url, ImageView imageView,
      int width, int height, int placeholderResId, int errorResId) {
      if (StringUtil.isEmpty(url)) {
         return;
      }
      RequestOptions options = new RequestOptions();
      options.override(width, height);
      // Placeholder, error image and size are applied as separate options, each merged in turn
      // onto the request.
      Glide.with(context)
         .load(url)
         .apply(RequestOptions.placeholderOf(placeholderResId))
         .apply(RequestOptions.errorOf(errorResId))
         .apply(options)
         .into(imageView);
   }

   public static void loadImage(Context context, String url, ImageView imageView,
      int width, int height, int placeholderResId) {
      if (StringUtil.isEmpty(url)) {
         return;
      }
      RequestOptions options = new RequestOptions();
      options.override(width, height);
      Glide.with(context)
         .load(url)
         .apply(RequestOptions.placeholderOf(placeholderResId))
         .apply(options)
         .into(imageView);
   }
}
