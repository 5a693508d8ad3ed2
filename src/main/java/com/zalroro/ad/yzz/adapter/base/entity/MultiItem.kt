package com.zalroro.ad.yzz.adapter.base.entity

/**
 * 多类型列表的一项：itemType 是它的视图类型。
 */
interface MultiItem {
    val itemType: Int
}
