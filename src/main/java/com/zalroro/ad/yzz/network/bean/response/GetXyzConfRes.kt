/*
 * Config reply holding one XyzConf, a SupplierConf, a user id and a flag.
 */
package com.zalroro.ad.yzz.network.bean.response

import java.io.Serializable

class GetXyzConfRes: Serializable {
    val conf: XyzConf? = null
    var supplier_conf: SupplierConf? = null
    val user_id: String? = null
    val conf_flag = 0

}
