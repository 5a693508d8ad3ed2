/* Stand-in for the Klevin (Youkeying) ad SDK's NativeImage: one image of a native ad. It is not the
 * vendor's code. */
package com.tencent.klevin.ads.ad;

public class NativeImage {
    private final String imageUrl;

    NativeImage(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
