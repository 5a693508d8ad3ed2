package ad.sdk.core.impl.cache

import com.zalroro.ad.yzz.adapter.quick.AdMultipleItem
import com.zalroro.ad.yzz.bean.AdPageNeedData
import com.zalroro.ad.yzz.network.bean.response.GetXyzConfRes

/**
 * 广告数据缓存（内存）：每本书的切章计数，以及打开广告页前存下的页面数据、广告列表和广告位动态配置。
 */
object AdDataCache {
    private val counts = HashMap<String, Int>()

    var xyzConf: GetXyzConfRes? = null
    var adList: List<AdMultipleItem>? = null
    var pageData: AdPageNeedData? = null

    /**
     * 某本书的计数，没有记过为 0
     */
    @Synchronized
    fun getCount(bookId: String?): Int {
        return counts["" + bookId] ?: 0
    }

    @Synchronized
    fun setCount(bookId: String?, count: Int) {
        counts["" + bookId] = count
    }
}
