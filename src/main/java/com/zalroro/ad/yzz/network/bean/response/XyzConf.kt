/*
 * Same three integer fields as AdListConfBean, each zero when absent.
 */
package com.zalroro.ad.yzz.network.bean.response

import java.io.Serializable

class XyzConf: Serializable {

    var browse_trigger_sec = 0
    var install_trigger_sec = 0
    var show_download_toast = 0
}
