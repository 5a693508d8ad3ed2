/*
 * Runs the in-app search screen. It stacks a history layer, an associate (suggestion) fragment and
 * a result fragment inside one container. Stored history is a JSON `SearchHistory` kept in SPUtils
 * under "search_history_key", and the view model fills the hint rotation, hot search grid and rank
 * list through the observers set in `bindListeners`. `searchState` records which layer is in
 * front, and `handleBack`, the tracking ids and the result page id all branch on it. Text edits
 * decide the layer: non-empty text opens the associate fragment unless `associateEnabled` was
 * cleared for a programmatic change, and empty text returns to history.
 */
package com.evveza.adreader.ui.search

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.Group
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.evveza.adreader.R
import com.evveza.adreader.manager.StatisticsManager
import com.evveza.adreader.dialog2.ReadSettingManager
import com.evveza.adreader.ui.base.BaseActivityKt
import com.evveza.adreader.ui.bookdetail.BookDetailActivity
import com.evveza.adreader.ui.main.HotWordIndexStore
import com.evveza.adreader.ui.search.adapter.HotSearchAdapter
import com.evveza.adreader.ui.search.adapter.HotSearchRankAdapter
import com.evveza.adreader.ui.search.adapter.SearchHistoryAdapter
import com.evveza.adreader.ui.search.associate.SearchAssociateFragment
import com.evveza.adreader.ui.search.bean.SearchHistory
import com.evveza.adreader.ui.search.bean.SearchHistoryItem
import com.evveza.adreader.ui.search.bean.SearchInfo.HotSearchBlock.HotSearchItem
import com.evveza.adreader.ui.search.bean.SearchInfo.RankBlock
import com.evveza.adreader.ui.search.bean.SearchInfo.RankBlock.RankBook
import com.evveza.adreader.ui.search.bean.SearchInfo.SuggestBlock.SuggestItem
import com.evveza.adreader.ui.search.viewmodel.SearchViewModel
import com.evveza.adreader.ui.search.result.SearchResultFragment
import com.evveza.adreader.util.ReaderAppUtils
import com.evveza.common.ClickUtil
import com.evveza.common.util.KeyboardUtil

/**
 * Implements AssociateListener so that the associate fragment can report a tapped book back here,
 * where it is saved as a type 1 history entry.
 */
class SearchPageActivity : BaseActivityKt(), SearchAssociateFragment.AssociateListener {
    companion object Launcher {
        /** 公共入口：跳转到 App 内部搜索页的方法 */
        fun start(context: Context, searchKey: String, prefix: String) {
            // `initViews` reads both extras back: "search_key_board" prefills the search box and
            // "search_key_trace" becomes `tracePrefix`.
            val intent = Intent(context, SearchPageActivity::class.java).apply {
                putExtra("search_key_board", searchKey)
                putExtra("search_key_trace", prefix)
            }
            context.startActivity(intent)
        }
    }

    private var backIv: AppCompatImageView? = null
    private var searchEt: AppCompatEditText? = null
    private var searchTv: AppCompatTextView? = null
    private var scrollView: NestedScrollView? = null
    private var historyDeleteIv: AppCompatImageView? = null
    private var searchHistoryRv: RecyclerView? = null
    private var hotSearchRv: RecyclerView? = null
    private var hotSearchRankRv: RecyclerView? = null
    private var searchClearIv: AppCompatImageView? = null
    private var hotSearchTv: View? = null
    private var hotSearchLine: View? = null
    private var searchHistoryGroup: Group? = null
    private var rankCardView: CardView? = null
    private var rankView: View? = null
    private var tipsTv: AppCompatTextView? = null
    private var headerView: View? = null

    // 搜索历史适配器
    private val historyAdapter: SearchHistoryAdapter by lazy { SearchHistoryAdapter() }
    // 热门搜索适配器
    private val hotSearchAdapter: HotSearchAdapter by lazy { HotSearchAdapter() }
    // 热搜榜单适配器
    private val hotSearchRankAdapter: HotSearchRankAdapter by lazy { HotSearchRankAdapter() }

    private val viewModel: SearchViewModel by lazy {
        ViewModelProviders.of(this).get(SearchViewModel::class.java)
    }

    /**
     * `showAssociate` sets 1 and `search` sets 2. Both hide helpers reset it to 0, so any caller
     * that hides a layer must assign its own state after the hide call.
     */
    private var searchState = 0 // 0 = 回到搜索历史页(初始态), 1 = 显示联想页, 2 = 显示搜索结果页
    /**
     * `fillHintIntoSearchBox` sets 0 or 1, and a history tap sets 2. `search` passes the value to
     * the result fragment through `setSource`.
     */
    private var searchSource = 0 // 0 = 普通搜索, 1 = 搜索框提示词搜索, 2 = 历史搜索 ，用于区分搜索来源，上报对应埋点

    // 联想框记录当前hint
    private var selectedHint: SuggestItem? = null

    // suggestList 用于缓存后台返回的推荐标签，初始为空集合
    private var suggestList : List<SuggestItem> = emptyList()
    /**
     * Replaced only when a non-empty suggest list arrives, so the suggest show and click reports
     * keep the last real config id.
     */
    private var suggestCfgId : String = ""

    private var rankCfgId : String = ""

    private var tracePrefix: String? = null

    /**
     * Holds show-event ids already reported by `trackShowOnce`. It is also handed to the rank
     * adapter's `reportShow`.
     */
    private val shownIds = mutableMapOf<String, String>()

    // 用于屏蔽文字变化时的联想搜索
    private var associateEnabled = true

    // 榜单曝光上报附带的数据
    private val rankExtras = HashMap<String, String>()

    // ===================== 埋点 =====================
    private fun trackPageShow() {
        // Each report builds its params from `tracePrefix`, so these calls depend on `initViews`
        // having read the intent first.
        StatisticsManager.getInstance().reportEvent("40-1-1", "show",
            StatisticsManager.getInstance().buildParams(0, "${tracePrefix}_40-1-1", ""))
    }
    private fun trackBackClick() {
        StatisticsManager.getInstance().reportEvent("40-6-3", "click",
            StatisticsManager.getInstance().buildParams(0, "${tracePrefix}_40-1-1", ""))
    }
    private fun trackEditorSearch() {
        // The event id depends on which layer was in front when the IME key was pressed, so this
        // must run before `search` moves the state to 2.
        val id = when (searchState) {
            0 -> "40-1-4"
            1 -> "40-3-5"
            else -> "40-4-4"
        }
        StatisticsManager.getInstance().reportEvent(id, "click",
            StatisticsManager.getInstance().buildParams(0, "${tracePrefix}_40-1-1", ""))
    }
    private fun trackSearchButtonClick() {
        // Picks the id from the current layer. The button listener calls this before `search`,
        // which would otherwise have already switched the state to 2.
        val id = when (searchState) {
            0 -> "40-1-3"
            1 -> "40-3-3"
            else -> "40-4-3"
        }
        StatisticsManager.getInstance().reportEvent(id, "click",
            StatisticsManager.getInstance().buildParams(0, "${tracePrefix}_40-1-1", ""))
    }
    private fun trackSuggestShow(id: String) {
        val map = HashMap<String, String>().apply {
            put("cfgId", suggestCfgId)
            put("id", id)
        }
        StatisticsManager.getInstance().reportEvent("40-6-1", "show",
            StatisticsManager.getInstance().buildParams(0, "${tracePrefix}_40-1-1", map))
    }
    private fun trackSuggestClick() {
        // Nothing is reported until `showSuggest` or `resetSearchBox` has picked a hint.
        selectedHint?.let { hint ->
            val map = HashMap<String, String>().apply {
                put("cfgId", suggestCfgId)
                put("id", hint.id.toString())
            }
            StatisticsManager.getInstance().reportEvent("40-6-2", "click",
                StatisticsManager.getInstance().buildParams(0, "${tracePrefix}_40-1-1", map))
        }
    }
    private fun trackHotSearchShow(cfgId : String) {
        val map = HashMap<String, String>().apply {
            put("cfgId", cfgId)
        }
        StatisticsManager.getInstance().reportEvent("40-1-5", "show",
            StatisticsManager.getInstance().buildParams(0, "${tracePrefix}_40-1-1", map))
    }
    /**
     * With click true, this reports the click and returns a trace string that the caller forwards
     * to the routed page. With click false, it reports a show and returns an empty string.
     */
    private fun reportHotSearchItem(pos: Int, click: Boolean, item: HotSearchItem) : String {
        val map = HashMap<String, String>().apply {
            put("pos", pos.toString())
            put("id", item.id.toString())
            put("style", item.style.toString())
        }
        if(click) {
            StatisticsManager.getInstance().reportEvent("40-1-6", "click",
                StatisticsManager.getInstance().buildParams(0, "${tracePrefix}_40-1-1_40-1-5", map))
            return StatisticsManager.getInstance().buildTraceWithParams("${tracePrefix}_40-1-5", "40-1-6", item.id.toString(), map)
        } else {
            StatisticsManager.getInstance().reportEvent("40-1-6", "show",
                StatisticsManager.getInstance().buildParams(0, "${tracePrefix}_40-1-1_40-1-5", map))
            return ""
        }
    }
    /**
     * Same contract as `reportHotSearchItem`: the returned trace is non-empty only for clicks, and
     * the history tap passes it to `BookDetailActivity` for type 1 entries.
     */
    private fun reportHistoryItem(pos: Int, click: Boolean, item: SearchHistoryItem) : String {
        val map = HashMap<String, String>().apply {
            put("pos", pos.toString())
            put("type", item.type.toString())
        }
        val opt = if(click) "click" else "show"
        StatisticsManager.getInstance().reportEvent("40-2-4", opt,
            StatisticsManager.getInstance().buildParams(0, "${tracePrefix}_40-1-1_40-2-1", map))

        return if(click) StatisticsManager.getInstance().buildTraceWithParams("${tracePrefix}_40-1-1_40-2-1", "40-2-4", "0", map) else ""
    }
    private fun trackHistoryDeleteClick() {
        StatisticsManager.getInstance().reportEvent("40-2-5", "click",
            StatisticsManager.getInstance().buildParams(0, "${tracePrefix}_40-1-1", ""))
    }
    /**
     * Deduplicates show events for the life of this activity, keyed by event id.
     */
    private fun trackShowOnce(id: String) {
        if (!shownIds.containsKey(id)) {
            StatisticsManager.getInstance().reportEvent(id, "show",
                StatisticsManager.getInstance().buildParams(0, "${tracePrefix}_40-1-1", ""))
            shownIds[id] = id
        }
    }
    private fun trackRankShow() {
        val map = HashMap<String, String>().apply {
            put("cfgId", rankCfgId)
        }
        StatisticsManager.getInstance().reportEvent("40-5-1", "show",
            StatisticsManager.getInstance().buildParams(0, "${tracePrefix}_40-1-1", map))
    }
    /**
     * Reports a rank book show or click. Only the click path returns a trace string, which the
     * rank item listener forwards to `routeUrl`.
     */
    private fun reportRankItem(click: Boolean, pos: Int, item: RankBook) : String {
        val map = HashMap<String, String>().apply {
            put("pos", pos.toString())
            put("rankId", item.rankId.toString())
            put("cfgId", rankCfgId)
            put("bookId", item.bookId.toString())
        }
        val opt = if(click) "click" else "show"
        StatisticsManager.getInstance().reportEvent("40-5-2", opt,
            StatisticsManager.getInstance().buildParams(0, "${tracePrefix}_40-1-1_40-5-1", map))
        return if(click) StatisticsManager.getInstance().buildTraceWithParams("${tracePrefix}_40-1-1_40-5-1", "40-5-2", item.bookId.toString(), map) else ""
    }
    // ===================== 埋点 =====================

    override fun getLayoutId(): Int {
        return R.layout.activity_search_page
    }

    override fun initViews() {
        backIv = findViewById(R.id.back_iv)
        searchEt = findViewById(R.id.search_et)
        searchClearIv = findViewById(R.id.search_clear_iv)
        searchTv = findViewById(R.id.search_tv)
        scrollView = findViewById(R.id.scroll_view)
        historyDeleteIv = findViewById(R.id.history_delete_iv)
        searchHistoryRv = findViewById(R.id.search_history_rv)
        hotSearchRv = findViewById(R.id.hot_search_rv)
        hotSearchTv = findViewById(R.id.hot_search_tv)
        hotSearchLine = findViewById(R.id.hot_search_line)
        hotSearchRankRv = findViewById(R.id.hot_search_rank_rv)
        searchHistoryGroup = findViewById(R.id.search_history_group)
        rankCardView = findViewById(R.id.rank_cv)
        rankView = findViewById(R.id.rank_cl)
        tipsTv = findViewById(R.id.tips_tv)

        // 填入启动时传入的关键词
        searchEt?.setText(intent.getStringExtra("search_key_board"))
        tracePrefix = intent.getStringExtra("search_key_trace")

        trackPageShow()

        // 显示搜索历史记录，默认上报曝光
        showSearchHistory(true)

        reloadHotSearch()
        bindListeners()

        // 打开页面弹出软键盘
        searchEt?.postDelayed({
            searchEt?.let { KeyboardUtil.showKeyBoard(it) }
        }, 300)
    }

    // 重写父类返回键事件
    override fun onBackPressed() {
        handleBack()
    }

    override fun onAssociateBookClick(bookId: Int, bookName: String) {
        // 点击推荐书籍名称的动作 ，把该书籍名称作为关键字保存到搜索记录
        saveBookHistory(bookId, bookName)
    }

    // 按下时收起软键盘
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Every ACTION_DOWN anywhere on the screen hides the keyboard before the touch reaches
        // child views.
        if (ev != null && ev.action == MotionEvent.ACTION_DOWN) {
            searchEt?.let { KeyboardUtil.hideKeyBoard(it) }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onResume() {
        super.onResume()
        applyNightMode()
        // Re-reads stored history on each resume without re-reporting exposure, so searches saved
        // while this or another screen was active show up.
        showSearchHistory(false)
    }

    private fun bindListeners() {

        backIv?.setOnClickListener {
            trackBackClick()
            handleBack()
        }

        searchTv?.setOnClickListener { view ->
            // 主动点击搜索按钮的事件
            trackSearchButtonClick()
            fillHintIntoSearchBox()
            search(getSearchKeyword())
            KeyboardUtil.hideKeyBoard(view)
        }

        // 清空输入按钮的事件处理
        searchClearIv?.setOnClickListener {
            // Clears the text and rotates the hint, then hides both fragments. The final state is
            // 0, the history layer.
            resetSearchBox()
            hideAssociateFragment()
            hideResultFragment()
            searchEt?.let {
                it.postDelayed({ KeyboardUtil.showKeyBoard(it) }, 100)
            }
        }

        // 清空搜索历史按钮的事件
        historyDeleteIv?.setOnClickListener {
            trackHistoryDeleteClick()
            hideHistory()
        }

        //  load data
        viewModel.searchResult.observe(this) { searchInfo ->
            scrollView?.visibility = View.VISIBLE
            tipsTv?.visibility = View.GONE
            searchInfo.suggestBlock?.let { showSuggest(it.cfgId.toString(), it.list) }
            searchInfo.hotSearchBlock?.let { showHotSearch(it.cfgId.toString(), it.list) }
            searchInfo.rankBlock?.let { showRank(it) }
        }

        viewModel.noData.observe(this) { it ->
            if (!it) return@observe
            val sd = SPUtils.getInstance().getString("search_history_key")
            if (sd.isNullOrEmpty()) {
                scrollView?.visibility = View.GONE
                tipsTv?.visibility = View.VISIBLE
                val drawable = resources.getDrawable(R.drawable.error_no_content)
                drawable.setBounds(
                    0,
                    0,
                    drawable.minimumWidth,
                    drawable.minimumHeight
                )
                tipsTv?.setCompoundDrawables(null, drawable, null, null)
                tipsTv?.text = getString(R.string.no_relevant_books)
                tipsTv?.setOnClickListener {
                }
            }
        }

        viewModel.loadFailed.observe(this) { it ->
            if (!it) return@observe
            val sd = SPUtils.getInstance().getString("search_history_key")
            if (sd.isNullOrEmpty()) {
                scrollView?.visibility = View.GONE
                tipsTv?.visibility = View.VISIBLE
                val drawable = resources.getDrawable(R.drawable.error_no_network)
                drawable.setBounds(
                    0,
                    0,
                    drawable.minimumWidth,
                    drawable.minimumHeight
                )
                tipsTv?.setCompoundDrawables(null, drawable, null, null)
                tipsTv?.text = getString(R.string.error_reload)
                tipsTv?.setOnClickListener {
                    if (!ClickUtil.isFastDoubleClickOneSecond()) {
                        reloadHotSearch()
                    }
                }
            }
        }

        // 搜索框的回车监听事件
        searchEt?.setOnEditorActionListener { view, i, _ ->
            if (!ClickUtil.isFastDoubleClick(view.id)) {
                trackEditorSearch()

                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    fillHintIntoSearchBox()

                    search(getSearchKeyword())
                }
                KeyboardUtil.hideKeyBoard(view)
            }
            false
        }

        // 搜索框输入文字变化的监听事件
        searchEt?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Non-empty text shows the clear icon and, unless a programmatic change cleared
                // `associateEnabled`, opens suggestions for the text. Empty text rotates a new
                // hint, drops the associate layer if it is in front and reshows history without
                // reporting.
                val txt = s.toString()
                if (txt.isNotEmpty()) {
                    // 如果清空图标没显示，则显示它
                    searchClearIv?.visibility = View.VISIBLE
                    if(associateEnabled) showAssociate(txt)
                    associateEnabled = true
                } else {
                    // 否则隐藏它
                    searchClearIv?.visibility = View.GONE
                    resetSearchBox()
                    if(searchState == 1) hideAssociateFragment()
                    associateEnabled = true
                    showSearchHistory(false)
                    searchEt?.let {
                        it.postDelayed({ KeyboardUtil.showKeyBoard(it) }, 100)
                    }
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        hotSearchRankRv?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // 滚动停止后上报曝光
                if (RecyclerView.SCROLL_STATE_IDLE == newState) {
                    scheduleRankReport()
                }
            }
        })
    }

    // 主动提交事所对应输入的文字到搜索历史
    private fun saveTextHistory(txt : String?) {
        // Typed keywords are stored as type 0 with bookId 0. Book taps use type 1 through
        // `saveBookHistory`.
        if (txt.isNullOrBlank()) return

        val item = SearchHistoryItem(txt, type = 0, bookId = 0)
        saveHistory(item)
    }

    private fun getSearchKeyword() : String {
        // Removes every "&", trims characters up to space and falls back to the hint when the box
        // is blank. Example: "  a&b " becomes "ab". The default placeholder text returns an empty
        // string so that `search` shows its empty-keyword toast.
        val searchContent: String = searchEt?.text.toString().replace("&".toRegex(), "")

        val txt = if (searchContent.trim { it <= ' ' }.isBlank()) {
            searchEt?.hint.toString().replace("&".toRegex(), "").trim { it <= ' ' }
        } else {
            searchContent.trim { it <= ' ' }
        }

        if (txt == getString(R.string.search_default_text)) return ""

        return txt
    }

    private fun search(txt: String?) {

        // Blank input stops here with a toast, before anything is saved or any fragment changes.
        if (txt.isNullOrBlank()) {
            showToast("请输入搜索关键词")
            return
        }

        // 搜索词保存到搜索历史
        saveTextHistory(txt)

        // Built while `searchState` still holds the previous layer, so the page id records where
        // the search started.
        val pageId = "${tracePrefix}_" + when(searchState) {
            0 -> "40-1-3"
            1 -> "40-3-3"
            else -> "40-4-3"
        }

        // 基于页面状态，查询对应的fragment,如果不存在则创建
        val fragment = (supportFragmentManager.findFragmentByTag("SearchResultFragment") as? SearchResultFragment) ?:
                SearchResultFragment.newInstance(pageId)

        if (!fragment.isAdded) {
            // 未添加时才执行 add 操作
            supportFragmentManager.beginTransaction()
                .add(R.id.search_container, fragment, "SearchResultFragment")
                .commitAllowingStateLoss()

            // 设置关键词
            fragment.setKeyword(txt)
        } else {
            // 已添加时则显示
            supportFragmentManager.beginTransaction()
                .show(fragment)
                .commitAllowingStateLoss()

            // A reused fragment gets the keyword and is told to run the search with the current
            // source. The first-add path only sets the keyword.
            fragment.setKeyword(txt)

            fragment.showSearch(true, searchSource)
        }

        // 在顯示之後，回填上报数据
        fragment.setSource(searchSource, suggestCfgId, if(searchSource == 1 && (selectedHint != null)) selectedHint!!.id.toString() else "")

        // 隐藏联想推荐页
        hideAssociateFragment()
        // Assigned after `hideAssociateFragment`, which resets the state to 0.
        searchState = 2
    }

    // 为用户输入的关键词找推荐(联想搜索)
    private fun showAssociate(txt: String) {
        // A new fragment receives the keyword through `newInstance`. An existing one is shown and
        // given the text via `updateKeyword`.
        val fragment = supportFragmentManager.findFragmentByTag("SearchAssociateFragment") as? SearchAssociateFragment
                ?: SearchAssociateFragment.newInstance(txt, "")

        fragment?.let {
            if (!it.isAdded) {
                supportFragmentManager.beginTransaction().add(R.id.search_container, it,"SearchAssociateFragment").commitAllowingStateLoss()
            } else {
                supportFragmentManager.beginTransaction().show(it).commitAllowingStateLoss()
                it.updateKeyword(txt)
            }
        }

        // Hiding the result layer resets the state to 0, so the assignment to 1 must follow it.
        hideResultFragment()
        searchState = 1
    }

    // 隐藏关键词推荐页
    private fun hideAssociateFragment() {
        // Hides the fragment without removing it, so a later `showAssociate` can reuse it by tag.
        val fragment = supportFragmentManager.findFragmentByTag("SearchAssociateFragment") as? SearchAssociateFragment
        if (fragment != null && fragment.isAdded) {
            supportFragmentManager.beginTransaction().hide(fragment).commitAllowingStateLoss()
        }
        searchState = 0
    }

    // 隐藏搜索结果页
    private fun hideResultFragment() {
        val fragment = supportFragmentManager.findFragmentByTag("SearchResultFragment") as? SearchResultFragment
        if (fragment != null && fragment.isAdded) {
            // Results are cleared before hiding, so a reused result fragment starts empty.
            fragment.clearResults()
            supportFragmentManager.beginTransaction().hide(fragment).commitAllowingStateLoss()
        }
        searchState = 0
    }

    private fun resetSearchBox() {
        // 快速重复点击时不处理
        if (ClickUtil.isFastDoubleClick(searchEt!!.id)) {
            return
        }

        // Set before clearing the text, so the watcher run triggered by the clear does not open
        // suggestions.
        associateEnabled = false
        searchEt?.editableText?.let {
            it.replace(0, it.length, "")
        }

        // 从 HotWordIndexStore 中取出 index ，决定展示第几个热词
        var index = HotWordIndexStore.getInstance().index
        // The stored index is shared through `HotWordIndexStore` and can exceed a newly shorter
        // list. Example: index 5 with 3 suggestions falls back to 0.
        if (index < 0 || index >= suggestList.size) {
            index = 0  // 防越界
        }

        if (suggestList.isNotEmpty()) {
            val hint = suggestList[index]
            selectedHint = hint
            searchEt?.hint = hint.hint

            trackSuggestShow(selectedHint!!.id.toString())

            // 更新 index 到下一个热词，准备下一次使用
            HotWordIndexStore.getInstance().setIndex((index + 1) % suggestList.size)
        }

        // 隐藏右侧清除按钮
        searchClearIv?.visibility = View.GONE
    }

    // 展示搜索历史
    private fun showSearchHistory(report : Boolean) {
        // Reads the JSON history from SPUtils. An empty value hides the whole history group.
        val searchData = SPUtils.getInstance().getString("search_history_key")
        if (searchData.isNotEmpty()) {
            if(report) trackShowOnce("40-2-1")
            val searchBean = GsonUtils.fromJson(searchData, SearchHistory::class.java)
            searchHistoryGroup?.visibility = View.VISIBLE
            // A new layout manager capped at three lines is installed on each call.
            searchHistoryRv?.layoutManager = FlexBoxLayoutMaxLinesManager(this@SearchPageActivity).apply {
                maxLines = 3 // 搜索历史记录保持3行
            }
            searchHistoryRv?.adapter = historyAdapter
            historyAdapter.setNewData(searchBean.history)
            if(report) {
                // When reporting, a show event is sent for each stored item.
                for (i in searchBean.history.indices) {
                    reportHistoryItem(i, false, searchBean.history[i])
                }
            }
            // The listener is reassigned on each call. Offline taps only show a toast.
            historyAdapter.setOnItemClickListener { adapter, view, position ->
                searchEt?.let { KeyboardUtil.hideKeyBoard(it) }
                if(NetworkUtils.isConnected()) {
                   // Cleared before `setText` so that filling the box with the history text does
                   // not open the associate page.
                   associateEnabled = false
                   val item = historyAdapter.data[position]
                   searchEt?.setText(item.content)
                   searchEt?.setSelection(item.content.length)
                   searchSource = 2
                   // 区分type，上报历史搜索点击
                   val extra = reportHistoryItem(position, true, item)
                   // Type 0 re-runs the keyword search, and type 1 opens the book page with the
                   // click trace.
                   when (item.type) {
                     0 -> search(item.content)
                     1 -> BookDetailActivity.launch(
                            this@SearchPageActivity,
                            item.bookId,
                            extra
                        )
                   }
                   // 把该记录移到历史最前
                   moveHistoryToTop(item)
                } else {
                   showToast("网络异常，请检查网络")
                }
            }
        } else {
            searchHistoryGroup?.visibility = View.GONE
        }
    }

    private fun showSuggest(cfgId : String, list : List<SuggestItem>) {
        if(list.isNotEmpty()) {
            // An empty response keeps the previously cached hints and config id.
            suggestList = list
            suggestCfgId = cfgId
        }

        if (suggestList.isNullOrEmpty()) return

        val et = searchEt ?: return

        if(list.isNotEmpty()) {
            var index = HotWordIndexStore.getInstance().index

            // Uses the same bounds check and cyclic advance as `resetSearchBox`, so the hint
            // rotation carries over between them through the shared store.
            if (index < 0 || index >= suggestList.size) {
                index = 0
            }

            val hint = list[index]
            selectedHint = hint
            et?.hint = hint.hint

            trackSuggestShow(selectedHint!!.id.toString())

            // 顺序展示
            HotWordIndexStore.getInstance().setIndex((index + 1) % suggestList.size)
        }

        et.requestFocus()
    }

    private fun isFullyVisible(itemView: View): Boolean {
        // Fully visible means the on-screen part is at least the view's height. Example: a 120 px
        // row with only 80 px on screen returns false.
        val rect = Rect()
        val isVisible = itemView.getGlobalVisibleRect(rect)
        return isVisible && (rect.bottom - rect.top) >= itemView.height
    }

    private fun fillHintIntoSearchBox() {
        val real = searchEt?.text
        val hint = searchEt?.hint
        // 搜索按钮未输入直接点击使用联想label搜索
        val isHintReady = real.isNullOrBlank()
                && !hint.isNullOrBlank()
                && hint != getString(R.string.search_default_text)

        if (isHintReady) {
            searchEt?.editableText?.clear()
            // Set after the clear and before the insert, so the insert alone is the change the
            // watcher skips.
            associateEnabled = false
            searchEt?.editableText?.insert(0, hint)
            searchEt?.setSelection(hint!!.length)
            searchClearIv?.visibility = View.VISIBLE

            // Marks this as a hint-driven search, so `search` forwards the selected hint's id.
            searchSource = 1
            trackSuggestClick()
        } else {
            searchSource = 0
        }
    }

    private fun reloadHotSearch() {
        viewModel.loadHotSearch()
    }

    private fun hideHistory() {
        // Only the view and the stored key are cleared. The adapter keeps its items until the next
        // `showSearchHistory`.
        searchHistoryGroup?.visibility = View.GONE
        // 删除sp中缓存的历史数据
        SPUtils.getInstance().remove("search_history_key")
    }

    private fun applyNightMode() {
        // Failures while reading the reading settings or applying the colors are caught and
        // printed, so the screen still opens.
        try {
            val setting = ReadSettingManager.getInstance().readSettingInfo
            if (setting != null && setting.isNight) {
                findViewById<View>(R.id.search_mask).visibility = View.VISIBLE
                ReaderAppUtils.setNavigationBarColor3(R.color.readMenu, this)
            } else {
                findViewById<View>(R.id.search_mask).visibility = View.GONE
                ReaderAppUtils.setNavigationBarColor3(R.color.color_white, this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun handleBack() {
        // From state 0 the page closes. From states 1 and 2 the page goes back to the history
        // layer with a fresh hint and reports history exposure again.
        when (searchState) {
            0 -> finish()
            1 -> {
                resetSearchBox()
                hideAssociateFragment()
                showSearchHistory(true)
            }
            2 -> {
                resetSearchBox()
                hideResultFragment()
                showSearchHistory(true)

                // Reopens the keyboard after the result layer has been hidden.
                searchEt?.postDelayed({ KeyboardUtil.showKeyBoard(searchEt!!) }, 200)
            }
        }
    }

    private fun saveBookHistory(bookId : Int , bookName : String?) {
        if (bookName.isNullOrBlank()) return

        // Book entries keep the book id so a later history tap can open `BookDetailActivity`
        // directly.
        val item = SearchHistoryItem(bookName, type = 1, bookId = bookId)
        saveHistory(item)
    }

    private fun saveHistory(item : SearchHistoryItem) {
        val searchData = SPUtils.getInstance().getString("search_history_key")
        if (searchData.isNotEmpty()) {
            val history: SearchHistory = GsonUtils.fromJson(
                searchData,
                SearchHistory::class.java
            )
            var old : SearchHistoryItem? = null
            // Duplicates are matched by content only, whatever the type. Example: stored [a, b, c]
            // and saving b gives [b, a, c].
            for (i in history.history.indices) {
                val stored = history.history[i]
                if (item.content == stored.content) {
                    old = stored
                    break
                }
            }
            old?.let {
                history.history.remove(it)
            }
            history.history.add(0, item)
            // Keeps the newest 10. Example: adding to 10 entries gives 11, and the last one is
            // dropped.
            if (history.history.size > 10) {
                history.history = history.history.subList(0, 10)
            }
            SPUtils.getInstance().put("search_history_key", GsonUtils.toJson(history))
        } else {
            // With no stored value, history starts as a single-item list.
            val history = SearchHistory(listOf(item).toMutableList())
            SPUtils.getInstance().put("search_history_key", GsonUtils.toJson(history))
        }
    }

    // 把点击的历史记录移到最前并保存
    private fun moveHistoryToTop(item: SearchHistoryItem) {
        // Works on the adapter's list in place, matching both content and type. Without a match
        // the order is kept as it is, and the list is still written to prefs.
        val adapterData = historyAdapter.data

        if (adapterData.isNotEmpty()) {
            for (index in adapterData.indices) {
                val tempItem = adapterData[index]
                if (TextUtils.equals(item.content, tempItem.content) && item.type == tempItem.type) {
                    // Inserting at the front shifts the match to index + 1, which is then removed.
                    // For example, [a, b, c] with c clicked becomes [c, a, b, c], then [c, a, b].
                    adapterData.add(0, item)
                    adapterData.removeAt(index + 1)
                    break
                }
            }
        }

        val json = GsonUtils.toJson(SearchHistory(adapterData))
        SPUtils.getInstance().put("search_history_key", json)
    }

    private fun showHotSearch(cfgId : String, list : List<HotSearchItem>) {
        if(list.isNotEmpty()) {
            hotSearchTv?.visibility = View.VISIBLE
            hotSearchLine?.visibility = View.VISIBLE
            hotSearchRv?.visibility = View.VISIBLE
            // A new two-line-capped layout manager is installed on each update.
            hotSearchRv?.layoutManager = FlexBoxLayoutMaxLinesManager(this@SearchPageActivity)
                .apply { maxLines = 2 }
            hotSearchRv?.adapter = hotSearchAdapter
            hotSearchAdapter.setNewData(list)
            trackHotSearchShow(cfgId)

            // Posted so that layout has run and `findLastVisibleItemPosition` can report only the
            // items that fit in the two lines.
            hotSearchRv?.post {
                val lm = hotSearchRv?.layoutManager as FlexBoxLayoutMaxLinesManager
                val last = lm.findLastVisibleItemPosition()
                if (last >= 0) {
                    for (i in 0..last) reportHotSearchItem(i, false, list[i])
                }
            }

            // The hot search item's URL is routed with the click trace from `reportHotSearchItem`,
            // and offline taps only show a toast.
            hotSearchAdapter.setOnItemClickListener { adapter, view, position ->
                if (NetworkUtils.isConnected()) {
                    val item = hotSearchAdapter.data[position]
                    val opt = reportHotSearchItem(position, true, item)
                    ReaderAppUtils.routeUrl(
                        this@SearchPageActivity,
                        item.url,
                        "",
                        opt,
                        0
                    )
                } else {
                    showToast("网络异常，请检查网络")
                }
            }
        }
    }

    private fun scheduleRankReport() {
        try {
            // The 500 ms delay lets layout settle after scrolling stops.
            hotSearchRankRv?.postDelayed({
                // Skips the first and the last child, and treats child i as data item i - 1 to
                // offset the header row.
                for (i in 1 until (hotSearchRankRv?.childCount ?: 0) - 1) {
                    val childView = hotSearchRankRv?.getChildAt(i)
                    if (childView != null && isFullyVisible(childView) && tracePrefix != null) {
                        // 取出子View绑定的数据
                        val bookData = hotSearchRankAdapter.data[i - 1] as RankBook
                        tracePrefix?.let {
                            try {
                                shownIds.putAll(rankExtras)
                                shownIds.clear()
                                hotSearchRankAdapter.reportShow(shownIds, rankExtras, i, rankCfgId, it, bookData)
                            } catch (e:Exception) {
                            }
                        }
                    }
                }
            }, 500)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showRank(block: RankBlock) {
        if (block.list.isNullOrEmpty()) {
            // INVISIBLE keeps the card's space in the layout while hiding it.
            rankCardView?.visibility = View.INVISIBLE
            return
        }

        // Stored first because the show, item and scheduled reports all read `rankCfgId`.
        rankCfgId = block.cfgId.toString()
        hotSearchRankRv?.layoutManager = LinearLayoutManager(this)
        hotSearchRankRv?.isNestedScrollingEnabled = true
        hotSearchRankRv?.adapter = hotSearchRankAdapter
        hotSearchRankAdapter.setNewData(block.list)
        trackRankShow()

        // The header is inflated once and reused on later updates. Only its title changes.
        if (headerView == null) {
            headerView = layoutInflater.inflate(
                R.layout.head_hot_search_rank,
                hotSearchRankAdapter.headerLayout
            )
            hotSearchRankAdapter.addHeaderView(headerView)
        }
        if (block.list.isNullOrEmpty()) {
            headerView?.setOnClickListener {
                searchEt?.let {
                    KeyboardUtil.hideKeyBoard(it)
                }
            }
        }

        val headTv: AppCompatTextView? = headerView?.findViewById(R.id.head_tv)
        headTv?.text = block.title

        // The footer is added once, only while the adapter has none.
        if (hotSearchRankAdapter.footerLayout == null){
            val footView = layoutInflater.inflate(
                R.layout.footer_hot_search_rank,
                hotSearchRankAdapter.footerLayout
            )
            if (block.list.isNullOrEmpty()) {
                footView.setOnClickListener {
                    searchEt?.let {
                        KeyboardUtil.hideKeyBoard(it)
                    }
                }
            }

            hotSearchRankAdapter.addFooterView(footView)
        }

        hotSearchRankAdapter.setOnItemClickListener { adapter, view, position ->
            if (NetworkUtils.isConnected()) {
                val item = hotSearchRankAdapter.data[position] as RankBook
                val opt = reportRankItem(true, position, item)
                ReaderAppUtils.routeUrl(this@SearchPageActivity, item.url, "", opt, 0)
            } else {
                showToast("网络异常，请检查网络")
            }
        }
        rankView?.visibility = View.VISIBLE
        // Posted so the first report runs after the list is laid out, without waiting for a
        // scroll.
        hotSearchRankRv?.post { scheduleRankReport() }
    }

}
