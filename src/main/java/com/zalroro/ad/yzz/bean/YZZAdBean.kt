/*
 * Serializable ad content with link, title, description and image, all nullable and null by
 * default.
 */
package com.zalroro.ad.yzz.bean

import androidx.annotation.Keep
import com.zalroro.ad.yzz.network.bean.response.ImageBean
import java.io.Serializable

@Keep
class YZZAdBean:Serializable {
    var link: String? = null
    var title: String? = null
    var desc: String? = null
    var image: ImageBean?=null

}
