/*
 * Holds the two nullable title lines used by FeedbackReportBean.
 */
package com.zalroro.ad.yzz.network.bean.response

import java.io.Serializable

class Title: Serializable {
    var title1:String? = null
    var title2:String? = null
}
