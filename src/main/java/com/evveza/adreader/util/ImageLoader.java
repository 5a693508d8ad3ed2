package com.evveza.adreader.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.evveza.adreader.R;

/**
 * Loads covers and pictures through Glide, with the default cover until the picture is there.
 */
public class ImageLoader {

    public static void loadImage(Context context, String url, ImageView view) {
        if (context == null || view == null) {
            return;
        }
        Glide.with(context).load(url).format(getDecodeFormat(url))
                .placeholder(R.drawable.default_cover).error(R.drawable.default_cover).into(view);
    }

    /**
     * Shows a thumbnail of the given size (0..1 of the picture) first; any other value (the rank
     * list passes a drawable id there) loads the picture alone.
     */
    public static void loadImage(Context context, String url, ImageView view, float thumbnail) {
        if (thumbnail <= 0f || thumbnail > 1f) {
            loadImage(context, url, view);
            return;
        }
        if (context == null || view == null) {
            return;
        }
        Glide.with(context).load(url).format(getDecodeFormat(url)).thumbnail(thumbnail)
                .placeholder(R.drawable.default_cover).error(R.drawable.default_cover).into(view);
    }

    public static void loadRoundImage(Context context, String url, ImageView view, float thumbnail) {
        loadRoundImage(context, url, view, thumbnail, R.drawable.default_cover);
    }

    public static void loadRoundImage(Context context, String url, ImageView view, float thumbnail, int placeholder) {
        if (context == null || view == null) {
            return;
        }
        int radius = DateUtils.dp2px(context, 4);
        Glide.with(context).load(url).format(getDecodeFormat(url)).thumbnail(thumbnail)
                .apply(RequestOptions.bitmapTransform(new com.bumptech.glide.load.MultiTransformation<>(
                        new CenterCrop(), new RoundedCorners(radius))))
                .placeholder(placeholder).error(placeholder).into(view);
    }

    /**
     * A picture from the app's resources, a GIF animation included.
     */
    public static void loadResource(Context context, int resId, ImageView view) {
        if (context == null || view == null) {
            return;
        }
        Glide.with(context).load(resId).into(view);
    }

    /**
     * PNG, GIF and WebP may hold transparency and decode in ARGB_8888; others in RGB_565.
     */
    public static DecodeFormat getDecodeFormat(String url) {
        if (TextUtils.isEmpty(url)) {
            return DecodeFormat.PREFER_RGB_565;
        }
        String path = url.toLowerCase();
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path.endsWith(".png") || path.endsWith(".gif") || path.endsWith(".webp")
                ? DecodeFormat.PREFER_ARGB_8888 : DecodeFormat.PREFER_RGB_565;
    }
}
