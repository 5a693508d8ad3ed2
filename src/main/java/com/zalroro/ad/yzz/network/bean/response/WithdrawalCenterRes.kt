/*
 * Withdrawal-center reply: amounts and day arrive as strings, options as integers, rules as text
 * lines.
 */
package com.zalroro.ad.yzz.network.bean.response

import java.io.Serializable

class WithdrawalCenterRes: Serializable {
    val ava_cash_today :String? = null
    val my_cash:String? = null
    val cash_today:String? = null
    val user_id:String? = null
    /**
     * Either list may be null, so check it before iterating.
     */
    val cash_options:List<Int>? = null
    val rule_desc:List<String>? = null
    val redevelop_day:String? = null
}
