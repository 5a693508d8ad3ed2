package ad.sdk.core.impl.loader.task

import ad.sdk.core.impl.common.http.TaskRunner
import ad.sdk.core.impl.common.log.LogUtil
import android.content.Context
import com.baidu.mobads.sdk.api.BaiduNativeManager
import com.baidu.mobads.sdk.api.NativeResponse
import com.baidu.mobads.sdk.api.RequestParameters
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.qq.e.ads.nativ.NativeADUnifiedListener
import com.qq.e.ads.nativ.NativeUnifiedAD
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.comm.util.AdError
import com.zalroro.ad.yzz.adapter.quick.AdMultipleItem
import com.zalroro.ad.yzz.bean.AdDataBean
import com.zalroro.ad.yzz.bean.YZZAdBean
import com.zalroro.ad.yzz.network.bean.response.AdListBean

/**
 * 加载页面信息里的广告：百度（bd）、广点通（gdt）、穿山甲（csj）从各自的 SDK 取一条信息流广告，
 * 其他来源是服务器直接给出的广告（标题、描述、图片、链接）。结果按 ad_list 的顺序排列，
 * 加载失败的略过；一条都没有时任务失败。
 */
class AdLoadTask(private val context: Context, private val ads: List<AdListBean>) :
    TaskRunner.Task<MutableList<AdMultipleItem>>() {

    override fun execute(result: TaskRunner.Callback<MutableList<AdMultipleItem>>) {
        if (ads.isEmpty()) {
            result.onFailure("ad_list is empty")
            return
        }
        val loaded = arrayOfNulls<AdMultipleItem>(ads.size)
        var pending = ads.size
        for ((index, ad) in ads.withIndex()) {
            load(ad) { item ->
                loaded[index] = item
                pending--
                if (pending == 0) {
                    val list = loaded.filterNotNullTo(ArrayList())
                    if (list.isEmpty()) {
                        result.onFailure("no ad loaded")
                    } else {
                        result.onSuccess(list)
                    }
                }
            }
        }
    }

    /**
     * Loads one ad and calls done once, with the item or with null when the ad could not be had.
     */
    private fun load(ad: AdListBean, done: (AdMultipleItem?) -> Unit) {
        val bean = AdDataBean()
        bean.supplier = ad.supplier
        bean.slotId = ad.ad_id
        bean.uniq_id = ad.uniq_id
        bean.conf = ad.conf
        bean.itemType = itemTypeOf(ad.style)
        val item = AdMultipleItem(bean.itemType, bean)
        when (ad.supplier) {
            "bd" -> BaiduNativeManager(context, ad.ad_id, false, TIMEOUT_MS)
                .loadFeedAd(RequestParameters.Builder().build(), object : BaiduNativeManager.FeedAdListener {
                    override fun onNativeLoad(list: MutableList<NativeResponse>?) {
                        bean.baiDuAd = list?.firstOrNull()
                        done(if (bean.baiDuAd != null) item else null)
                    }

                    override fun onNativeFail(code: Int, message: String?) {
                        LogUtil.d("百度广告加载失败：${ad.ad_id} $code $message")
                        done(null)
                    }

                    override fun onNoAd(code: Int, message: String?) {
                        LogUtil.d("百度广告无填充：${ad.ad_id} $code $message")
                        done(null)
                    }

                    override fun onVideoDownloadSuccess() {}

                    override fun onVideoDownloadFailed() {}

                    override fun onLpClosed() {}
                })
            "gdt" -> NativeUnifiedAD(context, ad.ad_id, object : NativeADUnifiedListener {
                override fun onADLoaded(list: MutableList<NativeUnifiedADData>?) {
                    bean.nativeUnifiedADData = list?.firstOrNull()
                    done(if (bean.nativeUnifiedADData != null) item else null)
                }

                override fun onNoAD(error: AdError?) {
                    LogUtil.d("广点通广告加载失败：${ad.ad_id} ${error?.errorCode} ${error?.errorMsg}")
                    done(null)
                }
            }).loadData(1)
            "csj" -> TTAdSdk.getAdManager().createAdNative(context).loadFeedAd(
                AdSlot.Builder().setCodeId(ad.ad_id).setAdCount(1).setImageAcceptedSize(690, 388).build(),
                object : TTAdNative.FeedAdListener {
                    override fun onError(code: Int, message: String?) {
                        LogUtil.d("穿山甲广告加载失败：${ad.ad_id} $code $message")
                        done(null)
                    }

                    override fun onFeedAdLoad(list: MutableList<TTFeedAd>?) {
                        bean.ttFeedAd = list?.firstOrNull()
                        done(if (bean.ttFeedAd != null) item else null)
                    }
                })
            else -> {
                val yzzAdBean = YZZAdBean()
                yzzAdBean.title = ad.title
                yzzAdBean.desc = ad.desc
                yzzAdBean.link = ad.link
                yzzAdBean.image = ad.image
                bean.yzzAdBean = yzzAdBean
                done(item)
            }
        }
    }

    private fun itemTypeOf(style: Int): Int {
        return when (style) {
            AdMultipleItem.DA_TU_TYPE, AdMultipleItem.TU_WEN_TYPE, AdMultipleItem.SAN_TU_TYPE, AdMultipleItem.MB_TYPE -> style
            else -> AdMultipleItem.TU_WEN_TYPE
        }
    }

    companion object {
        private const val TIMEOUT_MS = 5000
    }
}
