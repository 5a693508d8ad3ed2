/*
 * Static helpers that turn a KsNativeAd's fields into the app's numeric codes, a list of image
 * URLs and a fixed cache lifetime.
 */
package com.evveza.ad.kuaishou;

import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsNativeAd;

import java.util.ArrayList;
import java.util.List;

public class KsNativeAdUtils {

    // Maps the SDK material type to the app's ad style code.
    public static int getMaterialKind(KsNativeAd nativeAd) {
        // A null ad maps to code 0, the same as an unknown type.
        if (nativeAd == null)
            return 0;
        // Material type 2 or 3 gives 1, type 1 gives 2, and any other value gives 0.
        if (nativeAd.getMaterialType() == 2 || nativeAd.getMaterialType() == 3)
            return 1;

        else if (nativeAd.getMaterialType() == 1)
            return 2;
        else
            return 0;
    }

    // Maps the SDK interaction type to the app's interaction code.
    public static int getInteractionCode(KsNativeAd nativeAd) {
        // Unlike getMaterialKind there is no null guard, so the ad must be non-null. Interaction
        // type 1 gives 12; every other value gives 10.
        if (nativeAd.getInteractionType() == 1)
            return 12;
        else
            return 10;
    }

    public static List<String> getImageUrls(KsNativeAd nativeAd) {
        List<KsImage> imageList = nativeAd.getImageList();
        // A missing or empty image list yields null rather than an empty list, so callers must
        // check for null.
        if (imageList == null || imageList.isEmpty())
            return null;

        List<String> images = new ArrayList<>();
        for (KsImage image : imageList) {
            images.add(image.getImageUrl());
        }

        return images;
    }

    public static long getCacheDurationMillis() {
        // 20 × 60 × 1000 = 1,200,000 ms (20 minutes). It is computed in int and widened to long,
        // well within range.
        return 20 * 60 * 1000;
    }

}
