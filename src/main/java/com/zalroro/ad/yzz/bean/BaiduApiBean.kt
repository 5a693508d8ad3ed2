/*
 * Serializable link, title, description and image of a Baidu API ad, together with its list of
 * notice URLs.
 */
package com.zalroro.ad.yzz.bean

import androidx.annotation.Keep
import com.zalroro.ad.yzz.network.bean.response.ImageBean
import java.io.Serializable

@Keep
class BaiduApiBean : Serializable {
    var link: String? = null
    var title: String? = null
    var desc: String? = null
    var notice_url: MutableList<String>? = null
    var image: ImageBean?=null

}
