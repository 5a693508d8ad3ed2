/*
 * Holds three integer ad settings, each defaulting to zero when unset.
 */
package com.zalroro.ad.yzz.network.bean.response

import java.io.Serializable

class AdListConfBean: Serializable {

    var browse_trigger_sec = 0
    var install_trigger_sec = 0
    var show_download_toast = 0
}
