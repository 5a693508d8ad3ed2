/* Stand-in for the Kuaishou ad SDK's KsImage: one image of a native ad (URL on the stand-in
 * server, size). It is not the vendor's code. */
package com.kwad.sdk.api;

import android.text.TextUtils;

public class KsImage {

    private final String imageUrl;
    final int width;
    final int height;

    KsImage(String imageUrl, int width, int height) {
        this.imageUrl = imageUrl;
        this.width = width;
        this.height = height;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(imageUrl) && width > 0 && height > 0;
    }
}
