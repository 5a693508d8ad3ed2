/*
 * Pairs a feedback report's title lines with its four-slot button set.
 */
package com.zalroro.ad.yzz.network.bean.response

import java.io.Serializable

class FeedbackReportBean: Serializable {
    var title: Title? = null
    var buttons: FeedbackReportBtnBean? = null
}
