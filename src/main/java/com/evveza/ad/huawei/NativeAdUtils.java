/*
 * Static helpers that turn an SDK INativeAd into the plain values the framework stores: material
 * type, download behavior, icon and image URLs, image size and a fixed validity window. A Glide
 * loader for preview images sits alongside them. The URL helpers return "" instead of null, and
 * getImageSize returns {0, 0} when it cannot read a size, so callers can use the results without
 * null checks.
 */
package com.evveza.ad.huawei;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.huawei.openalliance.ad.inter.data.AppInfo;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.data.ImageInfo;

import java.util.List;

public class NativeAdUtils {
    /**
     * Batch size that NativeAdRequester passes to loadAds. It is a mutable static, so changing it
     * affects every later request.
     */
    public static int adCount = 4;

    /**
     * Returns 0 for a null ad, 2 when the creative type is 106 or 6, and 1 for any other type. For
     * example, creative type 106 gives 2 and creative type 3 gives 1.
     */
    public static int getMaterialType(INativeAd ad) {
        if (ad == null) {
            return 0;
        }
        if (ad.getCreativeType() == 106 || ad.getCreativeType() == 6) {
            return 2;
        }
        return 1;
    }

    public static int getDownloadBehavior(INativeAd ad) {
        // Maps the SDK auto-download flag to 12 when it is set and to 10 otherwise; ad must be
        // non-null.
        return ad.isAutoDownloadApp() ? 12 :10;
    }

    public static long getValidityPeriod() {
        // The window is 20 minutes in milliseconds: 20 × 60 × 1000 = 1,200,000.
        return 20 * 60 * 1000;
    }

    public static String getAppIconUrl(INativeAd ad) {
        AppInfo appInfo = ad.getAppInfo();
        if (appInfo == null) {
            return "";
        }
        String iconUrl = appInfo.getIconUrl();
        if (iconUrl == null) {
            return "";
        }
        return iconUrl;
    }

    /**
     * Only the first ImageInfo counts. For example, a 720×1280 first image gives {720, 1280}
     * whatever follows it.
     */
    public static int[] getImageSize(List<ImageInfo> imgs) {
        if (imgs != null && imgs.size() > 0) {
            ImageInfo imageInfo = imgs.get(0);
            if (imageInfo == null) {
                return new int[] {0, 0};
            }
            return new int[] {imageInfo.getWidth(), imageInfo.getHeight()};
        }
        return new int[] {0, 0};
    }

    public static String getImageUrl(INativeAd ad) {
        List<ImageInfo> imgs = ad.getImageInfos();
        if (imgs != null && imgs.size() > 0) {
            ImageInfo imageInfo = imgs.get(0);
            if (imageInfo == null) {
                return "";
            }
            String url = imageInfo.getUrl();
            if (url == null) {
                return "";
            }
            return url;
        }
        return "";
    }

    /**
     * Glide.with(imageView) ties the request to the view's lifecycle. Returning false from both
     * callbacks leaves Glide's default handling in place, so Glide still applies the result to the
     * view itself.
     */
    public static void loadImage(String imageUrl, ImageView imageView) {
        final RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        Glide.with(imageView).load(imageUrl).apply(requestOptions).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }
        }).into(imageView);
    }
}
