/*
 * Binds a search history row: its text, plus a search icon when type is 0 and a book icon for any
 * other type.
 */
package com.evveza.adreader.ui.search.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evveza.adreader.R
import com.evveza.adreader.ui.search.bean.SearchHistoryItem

class SearchHistoryAdapter : BaseQuickAdapter<SearchHistoryItem, BaseViewHolder>(R.layout.item_search_history){
    override fun convert(holder: BaseViewHolder, item: SearchHistoryItem?) {
        item ?: return
        holder.setText(R.id.content_tv, item.content)
            .setImageResource(R.id.type_iv, if (item.type == 0) R.drawable.vector_search else R.drawable.vector_book)
    }

}
