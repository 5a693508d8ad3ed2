/*
 * Serializable holder for one ad entry: slot, type and display metadata, plus nullable fields for
 * the ad object from each source (TTFeedAd or TTNativeExpressAd, NativeUnifiedADData, Baidu
 * NativeResponse, YZZAdBean or BaiduApiBean). @Keep stops code shrinking from stripping or
 * renaming it.
 */
package com.zalroro.ad.yzz.bean

import androidx.annotation.Keep
import com.baidu.mobads.sdk.api.NativeResponse
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.zalroro.ad.yzz.network.bean.response.AdListConfBean
import java.io.Serializable

@Keep
class AdDataBean : Serializable {

    var supplier:String?=null
    /**
     * This value is separate from AdMultipleItem.itemType, and nothing in this class keeps the two
     * in step.
     */
    var itemType: Int = 0

    //是否展示样式
    var adShowType: Int = 0
    var adType: Int = 0 //类型
    var slotId: String? = null //广告位id
    var uniq_id: String? = null //api返回之后回传的参数
    var ttFeedAd: TTFeedAd? = null
    var ttNativeExpressAd: TTNativeExpressAd? = null
    var nativeUnifiedADData: NativeUnifiedADData? = null
    var baiDuAd: NativeResponse? = null
    var yzzAdBean: YZZAdBean? = null
    var baiDuApiAd: BaiduApiBean? = null

    var isHasLogo: Boolean = false//是否广告显示用logo
    var conf: AdListConfBean? = null


    var isTencentDownloadClick = false

    /**
     * Resets isTencentDownloadClick to false; setting it back to true goes through the public
     * property.
     */
    fun setTencentDownloadClickFinish() {
        isTencentDownloadClick = false
    }


    /**
     * Covers only some fields: supplier, adShowType, uniq_id, ttNativeExpressAd, baiDuApiAd and
     * conf are left out, and null references print as null.
     */
    override fun toString(): String {
        return "AdDataBean{" +
                "adType=" + adType +
                ", slotId='" + slotId + '\'' +
                ", ttFeedAd=" + ttFeedAd +
                ", nativeUnifiedADData=" + nativeUnifiedADData +
                ", baiDuAd=" + baiDuAd +
                ", yzzAdBean=" + yzzAdBean +
                ", itemType=" + itemType +
                ", hasLogo=" + isHasLogo +
                '}'
    }
}
