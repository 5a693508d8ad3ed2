/*
 * Holds up to three image strings, each null until set.
 */
package com.zalroro.ad.yzz.network.bean.response

import java.io.Serializable

class ImageBean: Serializable {
    var img1:String? = null
    var img2:String? = null
    var img3:String? = null
}
