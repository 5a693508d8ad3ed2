package com.zalroro.ad.yzz.network.bean.request

import java.io.Serializable

/**
 * user_id：用户标识
 */
data class WithdrawalCenterReq(val user_id: Int): Serializable {
}
