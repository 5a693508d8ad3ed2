/*
 * App block of the bid request, filled from AppInfoCache when the bean is built; id stays empty.
 */
package com.evveza.ad.partner.api.base.apiRequest.adapter.pdd.bean;

import com.evveza.common.cache.AppInfoCache;

public class AppBean {
    public String id = "";
    public String name = AppInfoCache.getAppName();
    public String bundle = AppInfoCache.getPackageName();
    public String version = AppInfoCache.getAppVersionName();
}
