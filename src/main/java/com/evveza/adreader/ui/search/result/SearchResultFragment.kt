package com.evveza.adreader.ui.search.result

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evveza.adreader.R
import com.evveza.adreader.manager.StatisticsManager
import com.evveza.adreader.service.api.action.ActionType
import com.evveza.adreader.service.api.action.ActionUrl
import com.evveza.adreader.service.api.base.ApiEngine
import com.evveza.adreader.ui.bookdetail.BookDetailActivity
import com.evveza.adreader.ui.search.adapter.SearchResultAdapter
import com.evveza.adreader.ui.search.bean.SearchResultInfo
import com.evveza.adreader.util.ReaderAppUtils
import com.evveza.common.http.base.ApiListener
import com.evveza.common.http.base.ApiResponse

/**
 * The result page over the search page: the books found for the keyword, a page at a time; the
 * next page is loaded when the list is scrolled to its end. The search page sets the keyword,
 * then the source of the search (0 typed, 1 the box's hint word, 2 the history) with the hint's
 * config and id, which go with the page's reports. A tap on a book opens its detail page.
 */
class SearchResultFragment : Fragment() {

    companion object {
        private const val KEY_PAGE_ID = "page_id"
        private const val PAGE_SIZE = 10

        fun newInstance(pageId: String): SearchResultFragment {
            val fragment = SearchResultFragment()
            fragment.arguments = Bundle().apply { putString(KEY_PAGE_ID, pageId) }
            return fragment
        }
    }

    private var pageId: String = ""
    private var keyword: String = ""
    private var source = 0
    private var cfgId: String = ""
    private var hintId: String = ""

    private var page = 0
    private var hasMore = false
    private var loading = false
    // Each search gets the next number; answers of an earlier search or of cleared results are
    // dropped.
    private var searchSeq = 0

    private var resultRv: RecyclerView? = null
    private var tipsTv: TextView? = null
    private val adapter: SearchResultAdapter by lazy { SearchResultAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pageId = arguments?.getString(KEY_PAGE_ID) ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_search_result, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        resultRv = view.findViewById(R.id.result_rv)
        tipsTv = view.findViewById(R.id.result_tips_tv)
        val layoutManager = LinearLayoutManager(requireContext())
        resultRv?.layoutManager = layoutManager
        resultRv?.adapter = adapter
        resultRv?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The next page is asked for once the last row shows.
                if (hasMore && !loading && layoutManager.findLastVisibleItemPosition() >= adapter.itemCount - 1) {
                    loadPage(page + 1)
                }
            }
        })
        adapter.setOnItemClickListener { _, _, position ->
            val book = adapter.data[position]
            openBook(position, book)
        }
        // The keyword set before the page had its views is searched now.
        if (keyword.isNotBlank()) {
            loadPage(1)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        resultRv = null
        tipsTv = null
    }

    fun setKeyword(keyword: String) {
        this.keyword = keyword
    }

    /**
     * Searches the keyword again from its first page when refresh is set; source is how the
     * search was started.
     */
    fun showSearch(refresh: Boolean, source: Int) {
        this.source = source
        if (refresh && view != null && keyword.isNotBlank()) {
            loadPage(1)
        }
    }

    fun setSource(source: Int, cfgId: String, hintId: String) {
        this.source = source
        this.cfgId = cfgId
        this.hintId = hintId
    }

    /**
     * Empties the list; an answer still on its way is dropped.
     */
    fun clearResults() {
        searchSeq++
        page = 0
        hasMore = false
        loading = false
        adapter.setNewData(null)
        tipsTv?.visibility = View.GONE
    }

    private fun loadPage(pageIndex: Int) {
        val context = context ?: return
        if (pageIndex == 1) {
            clearResults()
        }
        val seq = searchSeq
        val words = keyword
        loading = true
        val params = HashMap<String, String>()
        params["keyword"] = words
        params["page"] = pageIndex.toString()
        params["pageSize"] = PAGE_SIZE.toString()
        val url = ActionUrl.getUrl(context, ActionType.searchByKeyword, params)
        ApiEngine.postFormASync(context, url, params, object : ApiListener {
            override fun onResponse(response: ApiResponse) {
                if (seq != searchSeq || view == null) return
                loading = false
                val info: SearchResultInfo? = if (response.code == 0)
                    ReaderAppUtils.convertObject(response.data, SearchResultInfo::class.java) else null
                if (info == null) {
                    showFailure(pageIndex)
                    return
                }
                showPage(pageIndex, words, info)
            }

            override fun onFailure(netError: Int, errMsg: String?) {
                if (seq != searchSeq || view == null) return
                loading = false
                showFailure(pageIndex)
            }
        }, null, false)
    }

    private fun showPage(pageIndex: Int, words: String, info: SearchResultInfo) {
        page = pageIndex
        hasMore = info.hasMore
        if (pageIndex == 1) {
            adapter.setNewData(info.list.toMutableList())
            if (info.list.isEmpty()) {
                showTips(getString(R.string.no_relevant_books), false)
            }
            reportShow(words, info.total)
        } else if (info.list.isNotEmpty()) {
            val start = adapter.itemCount
            adapter.data.addAll(info.list)
            adapter.notifyItemRangeInserted(start, info.list.size)
        }
    }

    private fun showFailure(pageIndex: Int) {
        // A later page that fails is asked for again on the next scroll; a first page that fails
        // shows the reload tip.
        if (pageIndex == 1) {
            showTips(getString(R.string.error_reload), true)
        }
    }

    private fun showTips(text: String, reload: Boolean) {
        tipsTv?.visibility = View.VISIBLE
        tipsTv?.text = text
        tipsTv?.setOnClickListener(if (reload) View.OnClickListener { loadPage(1) } else null)
    }

    private fun reportParams(): HashMap<String, String> {
        return HashMap<String, String>().apply {
            put("keyword", keyword)
            put("source", source.toString())
            put("cfgId", cfgId)
            put("id", hintId)
        }
    }

    private fun reportShow(words: String, total: Int) {
        val map = reportParams().apply {
            put("keyword", words)
            put("total", total.toString())
        }
        StatisticsManager.getInstance().reportEvent("40-4-1", "show",
            StatisticsManager.getInstance().buildParams(0, pageId, map))
    }

    private fun openBook(position: Int, book: SearchResultInfo.ResultBook) {
        val map = reportParams().apply {
            put("pos", position.toString())
            put("bookId", book.bookId.toString())
        }
        StatisticsManager.getInstance().reportEvent("40-4-2", "click",
            StatisticsManager.getInstance().buildParams(0, "${pageId}_40-4-1", map))
        val trace = StatisticsManager.getInstance().buildTraceWithParams("${pageId}_40-4-1", "40-4-2", book.bookId.toString(), map)
        activity?.let { BookDetailActivity.launch(it, book.bookId, trace) }
    }
}
