/*
 * Binds ranked book rows and reports when they are shown. convert takes the rank badge and the
 * rank number from the holder's adapter position, not from the item. reportShow avoids repeat show
 * events by checking each key against the keys recorded in the previous display pass.
 */
package com.evveza.adreader.ui.search.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evveza.adreader.R
import com.evveza.adreader.manager.StatisticsManager
import com.evveza.adreader.ui.search.bean.SearchInfo
import com.evveza.adreader.util.ImageLoader

import java.util.HashMap

class HotSearchRankAdapter : BaseQuickAdapter<SearchInfo.RankBlock.RankBook, BaseViewHolder>(
    R.layout.item_hot_search_rank) {
    override fun convert(holder: BaseViewHolder, item: SearchInfo.RankBlock.RankBook?) {
        item ?: return
        ImageLoader.loadImage(mContext, item.coverUrl, holder.getView(R.id.book_pic_iv))
        // Positions 1 to 3 each get their own badge, while 0 and anything above 3 share the other
        // badge. For example, a holder at position 2 shows the second badge and the text 2.
        when(holder.adapterPosition) {
            1 -> holder.setImageResource(R.id.rank_num_iv, R.drawable.vector_rank_item_position_one)
            2 -> holder.setImageResource(R.id.rank_num_iv, R.drawable.vector_rank_item_position_two)
            3 -> holder.setImageResource(R.id.rank_num_iv, R.drawable.vector_rank_item_position_three)
            else -> holder.setImageResource(R.id.rank_num_iv, R.drawable.vector_rank_item_position_other)
        }
        // The number text is the same adapter position. A serialState of 0 shows the serial
        // string, and any other value shows the end string.
        holder.setText(R.id.rank_num_tv, holder.adapterPosition.toString())
            .setText(R.id.book_name_tv, item.bookName)
            .setText(R.id.book_des_tv, item.bookDesc)
            .setText(R.id.classify_or_tag_tv, item.classify)
            .setText(R.id.state_tv, mContext.getString(if (item.serialState == 0) R.string.serial else R.string.end))
            .setText(R.id.words_num_tv, item.wordsNum)
    }

    /**
     * 热门推荐item的曝光埋点，preHasMap是上1次展示的数据，nowHasMap是这1次展示的数据
     */
    fun reportShow(preHasMap: Map<String, String>, nowHasMap: MutableMap<String, String>, pos: Int, searchRankCfgId: String, trace: String, bean: SearchInfo.RankBlock.RankBook) {
        // The key joins rankType and bookId. It is written into nowHasMap on every call, so that
        // map can be passed back as preHasMap for the next pass. An event is sent only when the
        // key was missing from the previous pass.
        val rankCode = bean.rankType + bean.bookId
        nowHasMap[rankCode] = rankCode
        if (!preHasMap.containsKey(rankCode)) {
            val map = HashMap<String, String>()
            map["pos"] = pos.toString()
            map["rankId"] = bean.rankId.toString()
            map["cfgId"] = searchRankCfgId
            map["bookId"] = bean.bookId.toString()
            StatisticsManager.getInstance().reportEvent("40-5-2", "show", StatisticsManager.getInstance().buildParams(0, "${trace}_40-1-1_40-5-1", map))
        }
    }
}
