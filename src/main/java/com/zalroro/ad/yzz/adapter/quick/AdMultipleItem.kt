/*
 * List row model that pairs an AdDataBean with the view type the multi-item adapter reads through
 * MultiItem.itemType.
 */
package com.zalroro.ad.yzz.adapter.quick

import com.zalroro.ad.yzz.adapter.base.entity.MultiItem
import com.zalroro.ad.yzz.bean.AdDataBean
import java.io.Serializable

class AdMultipleItem(override val itemType: Int, val data: AdDataBean) : MultiItem,
    Serializable {

    /**
     * Known type codes; the constructor accepts any Int and does not check it against them.
     */
    companion object {
        const val DA_TU_TYPE = 1
        const val TU_WEN_TYPE = 2
        const val SAN_TU_TYPE = 3
        const val MB_TYPE = 4
        const val BAIDU_SDK_VIDEO_TYPE = 1113;
    }


}
