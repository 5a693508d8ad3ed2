/*
 * Serializable page context for ad requests: book id, page and section, call and background types,
 * free status and page response.
 */
package com.zalroro.ad.yzz.bean

import androidx.annotation.Keep
import com.zalroro.ad.yzz.network.bean.response.GetPageMsgRes
import java.io.Serializable

@Keep
class AdPageNeedData : Serializable {

    var bookId:String? = null
    var page: Int = 0
    var callType: Int = 0

    var bgType: Int = 0
    var section: Int = 0
    var bean: GetPageMsgRes?=null

    var freeStatus:Int = 0
}
