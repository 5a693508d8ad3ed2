/*
 * Binds each hot search keyword chip, taking its text colour, label icon and background from the
 * item's style field.
 */
package com.evveza.adreader.ui.search.adapter

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evveza.adreader.R
import com.evveza.adreader.ui.search.bean.SearchInfo

class HotSearchAdapter : BaseQuickAdapter<SearchInfo.HotSearchBlock.HotSearchItem, BaseViewHolder>(R.layout.item_hot_search) {
    override fun convert(holder: BaseViewHolder, item: SearchInfo.HotSearchBlock.HotSearchItem?) {
        // Null items return early, so nothing in the recycled view is changed.
        item ?: return
        holder.setText(R.id.display_name_tv, item.displayName)
            .setTextColor(R.id.display_name_tv, ContextCompat.getColor(mContext, when (item.style){
                1 -> R.color.color_E36035
                else -> R.color.color_444444
            }))
        // Style 1 gets the hot label drawable, setGone(true) and the tinted background. Any other
        // value, such as 0 or 2, gets setGone(false) and the grey background. The colour choice
        // above is keyed on the same value.
        if (item.style == 1){
            holder.setImageResource(R.id.style_iv, R.drawable.vector_hot_label)
                .setGone(R.id.style_iv, true)
            holder.itemView.setBackgroundResource(R.drawable.drawable_f7ece8_14dp)
        }else {
            holder.setGone(R.id.style_iv, false)
            holder.itemView.setBackgroundResource(R.drawable.drawable_f2f2f2_14dp)
        }
    }
}
