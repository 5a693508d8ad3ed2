package com.zalroro.ad.yzz.ui

/**
 * 广告页。Only its download tip is written so far: the page itself (opened by XyzConfCallback
 * with the data cached in AdDataCache) is not part of this module's sources.
 */
class ADActivity {
    companion object {
        /** 网页里开始下载时的提示 */
        const val DOWNLOAD_START_TIPS = "已开始下载，请稍候"
    }
}
