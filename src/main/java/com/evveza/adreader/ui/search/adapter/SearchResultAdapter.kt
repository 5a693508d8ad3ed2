package com.evveza.adreader.ui.search.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evveza.adreader.R
import com.evveza.adreader.ui.search.bean.SearchResultInfo
import com.evveza.adreader.util.ImageLoader

/**
 * The books found for a keyword: cover, name, intro, and a line with author, classify, serial
 * state and words (the empty ones left out).
 */
class SearchResultAdapter : BaseQuickAdapter<SearchResultInfo.ResultBook, BaseViewHolder>(R.layout.item_search_result) {
    override fun convert(holder: BaseViewHolder, item: SearchResultInfo.ResultBook?) {
        item ?: return
        ImageLoader.loadImage(mContext, item.coverUrl, holder.getView(R.id.result_cover_iv))
        val state = mContext.getString(if (item.serialState == 0) R.string.serial else R.string.end)
        holder.setText(R.id.result_name_tv, item.bookName)
            .setText(R.id.result_desc_tv, item.bookDesc)
            .setText(R.id.result_info_tv, listOf(item.author, item.classify, state, item.wordsNum)
                .filter { it.isNotEmpty() }
                .joinToString(" · "))
    }
}
