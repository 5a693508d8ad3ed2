package com.evveza.adreader.ui.search.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evveza.adreader.R
import com.evveza.adreader.ui.search.bean.AssociateInfo

/**
 * The books found for the words typed so far: the name, with the words (keyword) marked in the
 * accent colour, and the author with the book's classify.
 */
class SearchAssociateAdapter : BaseQuickAdapter<AssociateInfo.AssociateBook, BaseViewHolder>(R.layout.item_search_associate) {

    var keyword: String = ""

    override fun convert(holder: BaseViewHolder, item: AssociateInfo.AssociateBook?) {
        item ?: return
        holder.setText(R.id.associate_name_tv, markKeyword(item.bookName))
            .setText(R.id.associate_author_tv, if (item.classify.isEmpty()) item.author else "${item.author} · ${item.classify}")
    }

    private fun markKeyword(name: String): CharSequence {
        // Only the first place the keyword appears in the name (case ignored) is marked.
        val start = if (keyword.isEmpty()) -1 else name.indexOf(keyword, ignoreCase = true)
        if (start < 0) return name
        val text = SpannableString(name)
        text.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_E36035)),
            start, start + keyword.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return text
    }
}
