package com.zalroro.ad.yzz.network.bean.request

import java.io.Serializable

/**
 * type 类型，1-播放页，2-借款页
 * type: 大部分都是 1
 */
data class UploadFeedbackReq(val user_id: Int,val type: Int,val text: String): Serializable {
}
