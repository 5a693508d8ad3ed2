package com.evveza.adreader.ui.search.associate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evveza.adreader.R
import com.evveza.adreader.service.api.action.ActionType
import com.evveza.adreader.service.api.action.ActionUrl
import com.evveza.adreader.service.api.base.ApiEngine
import com.evveza.adreader.ui.bookdetail.BookDetailActivity
import com.evveza.adreader.ui.search.adapter.SearchAssociateAdapter
import com.evveza.adreader.ui.search.bean.AssociateInfo
import com.evveza.adreader.util.ReaderAppUtils
import com.evveza.common.http.base.ApiListener
import com.evveza.common.http.base.ApiResponse

/**
 * The associate page over the search page: the books whose name or author holds the words typed
 * so far. A tap on a book tells the page (AssociateListener, which keeps the book in the search
 * history) and opens the book's detail page.
 */
class SearchAssociateFragment : Fragment() {

    interface AssociateListener {
        fun onAssociateBookClick(bookId: Int, bookName: String)
    }

    companion object {
        private const val KEY_KEYWORD = "keyword"
        private const val KEY_TRACE = "trace"

        fun newInstance(keyword: String, trace: String): SearchAssociateFragment {
            val fragment = SearchAssociateFragment()
            fragment.arguments = Bundle().apply {
                putString(KEY_KEYWORD, keyword)
                putString(KEY_TRACE, trace)
            }
            return fragment
        }
    }

    private var keyword: String = ""
    private var trace: String = ""
    private var associateRv: RecyclerView? = null
    private val adapter: SearchAssociateAdapter by lazy { SearchAssociateAdapter() }

    // Each load gets the next number; an answer for an older keyword than the latest is dropped.
    private var loadSeq = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        keyword = arguments?.getString(KEY_KEYWORD) ?: ""
        trace = arguments?.getString(KEY_TRACE) ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_search_associate, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        associateRv = view.findViewById(R.id.associate_rv)
        associateRv?.layoutManager = LinearLayoutManager(requireContext())
        associateRv?.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            val book = adapter.data[position]
            (activity as? AssociateListener)?.onAssociateBookClick(book.bookId, book.bookName)
            activity?.let { BookDetailActivity.launch(it, book.bookId, trace) }
        }
        loadAssociate(keyword)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        associateRv = null
    }

    /**
     * Shows the books for new words; before the page has its views, the words are kept and
     * loaded when it gets them.
     */
    fun updateKeyword(keyword: String) {
        this.keyword = keyword
        if (view != null) {
            loadAssociate(keyword)
        }
    }

    private fun loadAssociate(words: String) {
        val context = context ?: return
        val seq = ++loadSeq
        if (words.isBlank()) {
            adapter.setNewData(null)
            return
        }
        val params = HashMap<String, String>()
        params["keyword"] = words
        val url = ActionUrl.getUrl(context, ActionType.searchAssociate, params)
        ApiEngine.postFormASync(context, url, params, object : ApiListener {
            override fun onResponse(response: ApiResponse) {
                if (seq != loadSeq || view == null) return
                // A failed code shows no books rather than those of earlier words.
                val info: AssociateInfo? = if (response.code == 0)
                    ReaderAppUtils.convertObject(response.data, AssociateInfo::class.java) else null
                adapter.keyword = words
                adapter.setNewData(info?.list?.toMutableList())
            }

            override fun onFailure(netError: Int, errMsg: String?) {
                if (seq != loadSeq || view == null) return
                adapter.setNewData(null)
            }
        }, null, false)
    }
}
