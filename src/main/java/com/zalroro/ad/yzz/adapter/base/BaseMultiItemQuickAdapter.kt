/*
 * Base for multi-type lists: it passes layout id 0 to BaseQuickAdapter and takes each row's view
 * type from its MultiItem.itemType.
 */
package com.zalroro.ad.yzz.adapter.base

import com.zalroro.ad.yzz.adapter.base.entity.MultiItem
import android.util.SparseIntArray
import com.zalroro.ad.yzz.adapter.base.viewholder.BaseViewHolder
import kotlin.LazyThreadSafetyMode
import kotlin.lazy

abstract class BaseMultiItemQuickAdapter<T : MultiItem, VH : BaseViewHolder>(list: MutableList<T>?) :
    BaseQuickAdapter<T, VH>(0, list) {
    private val layouts by lazy(LazyThreadSafetyMode.NONE) { SparseIntArray() }


    /**
     * Reads the data list by index, so the position must lie within getData() or the lookup
     * throws.
     */
    override fun getItemTypeAt(position: Int): Int {
        return getData()[position].itemType
    }
}
