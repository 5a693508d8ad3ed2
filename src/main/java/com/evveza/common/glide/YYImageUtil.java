/*
 * Static helpers that start Glide loads into an ImageView. Every entry point first returns
 * silently on a null context or view, an empty URL or missing resource id, or a destroyed
 * Activity, and only then builds one request chain. The short loadImage overloads funnel into the
 * five-argument one, using -1 for no thumbnail and null for no placeholder. Network images choose
 * their decode format by URL suffix, and GIF loads force full-colour decoding.
 */
package com.evveza.common.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class YYImageUtil {
    /**
     * RGB_565 uses 2 bytes per pixel instead of 4 but has no alpha. Only a URL ending exactly in
     * ".gif" gets ARGB_8888, so "a.gif?v=1" or "A.GIF" still decodes as RGB_565.
     */
    static DecodeFormat imageFormat(String url) {
        DecodeFormat format = DecodeFormat.PREFER_RGB_565;
        if (!TextUtils.isEmpty(url)) {
            if (url.endsWith(".gif")) {
                format = DecodeFormat.PREFER_ARGB_8888;
            }
        }
        return format;
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView, null);
    }

    public static void loadImage(Context context, String url, ImageView imageView,@DrawableRes Integer drawableId) {
        loadImage(context, url, imageView, -1,drawableId);
    }

    public static void loadImage(Context context, String url, ImageView imageView,float sizeMultiplier) {
        loadImage(context, url, imageView, sizeMultiplier, null);
    }
    /**
     * 加载普通图片
     * @param context
     * @param url
     * @param imageView
     * @param sizeMultiplier 缩略图比例，不大于0时不使用缩略图，大于1时按1处理
     * @param drawableId
     */
    public static void loadImage(Context context, String url, ImageView imageView, float sizeMultiplier,@DrawableRes Integer drawableId) {
        if (context == null || TextUtils.isEmpty(url) || imageView == null) {
            return;
        }
        // Glide refuses to start a load for a destroyed Activity and throws, so the call is
        // skipped instead.
        if (context instanceof Activity) {
            if (((Activity) context).isDestroyed()) {
                return;
            }
        }

        // Glide's thumbnail multiplier must lie between 0 and 1. A value of 1.5 is lowered to 1,
        // 0.25 first shows a quarter-size copy, and 0 or -1 loads without a thumbnail.
        if (sizeMultiplier>0){
            if (sizeMultiplier>1){
                sizeMultiplier = 1;
            }
            // The placeholder is set only for a non-null id, because placeholder takes an int and
            // unboxing null would throw.
            if (drawableId!=null){
                Glide.with(context)
                        .load(url)
                        .format(imageFormat(url))
                        .placeholder(drawableId)
                        .thumbnail(sizeMultiplier)
                        .into(imageView);
            }else{
                Glide.with(context)
                        .load(url)
                        .format(imageFormat(url))
                        .thumbnail(sizeMultiplier)
                        .into(imageView);
            }
        }else if (drawableId!=null){
            Glide.with(context)
                    .load(url)
                    .format(imageFormat(url))
                    .placeholder(drawableId)
                    .into(imageView);
        }else{
            Glide.with(context)
                    .load(url)
                    .format(imageFormat(url))
                    .into(imageView);
        }

    }

    /**
     * 加载圆角图片，不使用磁盘缓存
     * @param radius 圆角大小，单位dp
     */
    public static void loadRectImage(Context context, String url, ImageView imageView, @DrawableRes int drawableId, int radius) {
        if (context == null || TextUtils.isEmpty(url) || imageView == null) {
            return;
        }
        if (context instanceof Activity) {
            if (((Activity) context).isDestroyed()) {
                return;
            }
        }

        // The radius is passed as dp and rounds all four corners. With no disk cache, each load
        // refetches the source at high priority unless the memory cache already holds it.
        RequestOptions requestOptions = new RequestOptions()
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .transform(new GlideRoundTransform(radius, false));
        RequestBuilder<Drawable> load =
                Glide.with(context)
                        .load(url) 
                        .format(imageFormat(url)) 
                        .placeholder(drawableId); 
        load.apply(requestOptions).into(imageView);
    }


    public static void loadResGifImage(Context context, @DrawableRes @Nullable @RawRes Integer url,
                                       ImageView imageView,@DrawableRes Integer drawableId) {
        // A resource id of 0 is treated like null, since no resource has that id.
        if (context == null || url == null || url==0 || imageView == null) {
            return;
        }
        if (context instanceof Activity) {
            if (((Activity) context).isDestroyed()) {
                return;
            }
        }
        // drawableId is unboxed for placeholder, so callers must pass a non-null id. asGif decodes
        // only GIF data, and ARGB_8888 keeps frame transparency.
        Glide.with(context)
                .asGif()
                .load(url)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .placeholder(drawableId)
                .into(imageView);
    }

    public static void loadResGifImage(Context context, String url,
                                       ImageView imageView,@DrawableRes Integer drawableId) {
        if (context == null || TextUtils.isEmpty(url) || imageView == null) {
            return;
        }
        if (context instanceof Activity) {
            if (((Activity) context).isDestroyed()) {
                return;
            }
        }
        Glide.with(context)
                .asGif()
                .load(url)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .placeholder(drawableId)
                .into(imageView);
    }
}
