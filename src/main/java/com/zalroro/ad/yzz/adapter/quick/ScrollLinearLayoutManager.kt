/*
 * Vertical LinearLayoutManager whose vertical scrolling can be switched on and off at runtime.
 */
package com.zalroro.ad.yzz.adapter.quick

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

class ScrollLinearLayoutManager(context: Context) : LinearLayoutManager(context) {

    // 设置：是否开启上下滚动
    @JvmField
    var scrollEnabled = true

    fun setScrollEnabled(flag: Boolean) {
        this.scrollEnabled = flag
    }

    /**
     * When scrollEnabled is false it reports no vertical scroll, so RecyclerView ignores vertical
     * drags; otherwise it defers to the base check.
     */
    override fun canScrollVertically(): Boolean {
        return if (!scrollEnabled) false else super.canScrollVertically()
    }
}
