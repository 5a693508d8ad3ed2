/*
 * Gives each of six supplier keys its own nullable XyzConf of trigger seconds and a toast flag.
 */
package com.zalroro.ad.yzz.network.bean.response

import java.io.Serializable

/**
 * bd: 百度
 * csj1、csj2：csj1为csj原广告样式，csj2为csj新广告样式
 * gdt：广点通
 * tuiac：友门鹿
 */
class SupplierConf: Serializable {
    var bd : XyzConf? = null
    var csj1 : XyzConf? = null
    var csj2 : XyzConf? = null
    var gdt : XyzConf? = null
    var tuiac : XyzConf? = null
    var yzz : XyzConf? = null
}
