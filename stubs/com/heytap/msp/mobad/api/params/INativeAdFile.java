/* Stand-in for the OPPO (HeyTap) ad SDK's file entry of native ad data (an image or icon URL). It is not the vendor's code. */
package com.heytap.msp.mobad.api.params;

public interface INativeAdFile {
    String getUrl();
}
