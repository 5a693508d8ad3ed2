/* Stand-in for the Huawei Ads (Petal Ads) SDK's INativeAd: the data of one native ad. It is not the vendor's code. */
package com.huawei.openalliance.ad.inter.data;

import java.util.List;

public interface INativeAd {
    String getTitle();

    String getDescription();

    String getCta();

    int getCreativeType();

    boolean isAutoDownloadApp();

    AppInfo getAppInfo();

    List<ImageInfo> getImageInfos();
}
