package com.zalroro.ad.yzz.network.bean.response

import java.io.Serializable

/**
 * text: 下面按钮上标题文案
 * copyable:  1 是可复制  0 跳转
 * 200:外链
 * 201:弹窗
 * value: 跳转的渠道
 * type: 跳转的类型（100 等业务端处理也行，要唯一value）
 * 100:微信
 * 101:支付宝
 */

class FeedbackReportBtnItemBean: Serializable {
    var text:String? = null
    var copyable:Int? = 0
    var value:String? = null
    var type:Int? = null

    /**
     * Only exactly 1 counts as copyable, so null, 0 or any other value is treated as a jump.
     */
    fun isCopyable():Boolean{
        return copyable != null && 1 == copyable
    }
}
