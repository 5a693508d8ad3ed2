/* Stand-in for the JD ad SDK's JADMaterialData: the material of one loaded ad. It is not the vendor's
 * code. */
package com.jd.ad.sdk.dl.addata;

import java.util.List;

public interface JADMaterialData {
    String getTitle();

    String getDescription();

    List<String> getImageUrls();
}
