/*
 * Holds up to four feedback buttons in fixed slots, any of which may be null.
 */
package com.zalroro.ad.yzz.network.bean.response

import java.io.Serializable

class FeedbackReportBtnBean: Serializable {
   /**
    * Check each slot for null before calling isCopyable().
    */
   var button1: FeedbackReportBtnItemBean? = null
   var button2: FeedbackReportBtnItemBean? = null
   var button3: FeedbackReportBtnItemBean? = null
   var button4: FeedbackReportBtnItemBean? = null
}
