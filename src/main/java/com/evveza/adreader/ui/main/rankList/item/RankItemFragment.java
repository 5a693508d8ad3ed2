/*
 * Shows one ranking list: it reads its name, type and index from the arguments, builds its views,
 * and on startLoad resolves rank ids from the RankPresenter data manager before asking the
 * RankItemPresenter for pages of books. Results come back through showBooks or onLoadFinished and
 * are moved onto the UI thread. From there they either fill the books list behind two header rows
 * or switch to an empty or no-network state, with display delays measured from showStartTime. Type
 * 1 picks a classification from a popup; other types open an inline panel of tabs and labels whose
 * picks are kept per tab in labelPositions until the panel hides. Scroll passes report books not
 * seen in the previous pass, tracked in exposedBooks, and clicks report to StatisticsManager with
 * keys built by initPageKeys.
 */
package com.evveza.adreader.ui.main.rankList.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.NetworkUtils;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.evveza.adreader.R;
import com.evveza.adreader.bean.BiInfo;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.ui.classify.BookClassifyActivity;
import com.evveza.adreader.ui.classify.ClassifyActivity;
import com.evveza.adreader.ui.main.rankList.contract.BookRankListFragment2;
import com.evveza.adreader.ui.main.rankList.contract.RankPresenter;
import com.evveza.adreader.ui.main.rankList.classify.ClassifyItem;
import com.evveza.adreader.ui.main.rankList.newversion.pop.Popup;
import com.evveza.adreader.ui.main.rankList.newversion.pop.RankScreeningPopup;
import com.evveza.adreader.ui.main.rankList.newversion.pop.adapter.SimpleAdapter;
import com.evveza.adreader.ui.main.rankList.newversion.pop.model.PopItem;
import com.evveza.adreader.ui.main.rankList.newversion.redio.TabControlView;
import com.evveza.adreader.ui.main.rankList.adapter.MenuLabelAdapter;
import com.evveza.adreader.ui.main.rankList.adapter.RankListAdapter;
import com.evveza.adreader.ui.main.rankList.contract.model.RankBook;
import com.evveza.adreader.ui.main.rankList.contract.model.RankBookBean;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.adreader.view.AppRefreshHeaderView;
import com.evveza.common.ClickUtil;
import com.evveza.common.base.BasePageFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * RankItemFragment 排行榜的 item fragment, 其中使用了图书排行列表
 *
 */
public class RankItemFragment extends BasePageFragment implements RankItemView, RankListAdapter.RankItemListener {
    // 进入页面的上报的key
    private String traceKey, pageKey, pageEventKey;
    // 在列表中的位置索引
    private int itemIndex;
    // 分类名字
    private String classifyName;
    // 分类 index
    private int classifyIndex, channelId;
    // 切换索引
    private int tabIndex;
    // 排行榜名称
    public String rankItemName;
    private View noNetLayout;
    private TabControlView classifyTabView;
    private TextView classifyNameText;
    private ConstraintLayout screeningRoot;
    private FrameLayout screeningTopLayout;
    private FrameLayout maskLayout;
    private MenuLabelAdapter labelAdapter;
    private final HashMap<String, String> extraParams = new HashMap<>();
    private RecyclerView bookListView;
    /**
     * Rows handed to bookAdapter; after a fill the first two entries are the header rows from
     * addHeaderItems, so real books start at index 2.
     */
    private List<RankBookBean.RankBook> books = new ArrayList<>();
    private RankListAdapter bookAdapter;
    private ConstraintLayout screeningHeaderRoot;
    private TextView titleText;
    private ConstraintLayout screeningRightRoot;
    private TextView screeningText;
    private ImageView screeningIcon;
    private SmartRefreshLayout refreshLayout;
    private RankScreeningPopup screeningPopup;
    private SimpleAdapter popAdapter;

    /**
     * Source of rank config, tab names, label lists and the cache key; must be set through
     * setDataManager before startLoad, which returns early without it.
     */
    private RankPresenter dataManager;
    private int itemType;
    /**
     * Labels of the current tab shown by labelAdapter; refilled in place by clearing and
     * re-adding.
     */
    private List<RankBook> labels = new ArrayList<>();
    private RecyclerView labelListView;
    private RankItemPresenter presenter;
    /**
     * Label resolved by loadRankConfig; when not null its id is added as labelId to each report.
     */
    private RankBook currentLabel;
    private int rankId, labelType;
    private String labelName;
    private int sortType;

    /**
     * Tab key under which onLabelItemClick stores the tapped label position; set by
     * onClassifySelected.
     */
    private String selectedLabelKey;

    // 根布局
    private View rootView;
    /**
     * Set when a pull-to-refresh starts so finishRefreshAnimation can keep the header up for at
     * least one second.
     */
    private long refreshStartTime;
    // 外部已经传入了书籍数据
    private boolean hasExtraBooks;
    /**
     * Keeps startLoad from running twice; showNoNet and clearBooks reset it so the next startLoad
     * reloads config and books.
     */
    private boolean loadRequested = false;
    private FrameLayout topBgLayout;
    /**
     * Running sum of vertical scroll since the last reset. Scrolling back up subtracts, so it
     * tracks the list's distance from the top.
     */
    private int scrollOffset;
    /**
     * Banner height minus scrollOffset, e.g. a 300 px banner scrolled 120 px gives 180; applied to
     * screeningTopLayout by resetTopHeight.
     */
    private int screeningTopHeight;
    /**
     * Set on the first onScrolled call and never cleared, so the one-time exposure pass and height
     * reset there run once per fragment.
     */
    private boolean scrollStarted = false;

    // 正在网络请求中
    private boolean requesting = false;
    private String displayName;
    /**
     * Set by prepareLoading only when this page is the parent's current one; the three delayed
     * show methods wait until 500 ms have passed since it.
     */
    private long showStartTime;
    private GridLayoutManager gridLayoutManager;
    private TextView cancelButton;
    private TextView confirmButton;
    // 各分类下选中的标签位置
    private Map<String, Integer> labelPositions = new HashMap<>();
    private List<PopItem> popItems = new ArrayList<>();
    // 标签默认的索引
    private int defaultLabelIndex;

    /**
     * BiInfo keys reported in the last findVisibleItem pass, used to skip repeats in the next
     * pass.
     */
    private final Map<String, BiInfo> exposedBooks = new HashMap<>();

    /**
     * 填充第一条和第二条数据
     */
    private void addHeaderItems() {
        // The filter row carries the display name on the left and the formatted tab, tab-index and
        // sort text on the right.
        RankBookBean.RankBook rankBook = new RankBookBean.RankBook();
        rankBook.filterLeft = displayName;
        rankBook.itemType = itemType;
        rankBook.filterRight = dataManager.formatRank(this.classifyIndex, this.tabIndex, this.sortType);
        // Inserted at 0 first and then pushed to index 1 by the name row below, so each call
        // prepends two rows; callers clear books first or call it once per fill.
        this.books.add(0, rankBook);

        RankBookBean.RankBook rankNameBook = new RankBookBean.RankBook();
        // The rank-name row stores the name for position 0 in bannerUrl.
        rankNameBook.bannerUrl = dataManager.getRankName(this.tabIndex);
        this.books.add(0, rankNameBook);

        titleText.setText(displayName);
        // The formatted text also becomes classifyName, shown both in the sticky header and in the
        // panel.
        classifyName = rankBook.filterRight;
        screeningText.setText(classifyName);
        classifyNameText.setText(classifyName);
    }

    /**
     * 加载书籍列表
     */
    private void loadBooks(boolean isRefresh) {
        // With isRefresh true the parent's loading image is shown through prepareLoading.
        // Pull-to-refresh passes false, because the refresh header already shows progress.
        if (getActivity() == null) {
            return;
        }
        if (isRefresh) {
            prepareLoading();
        }
        requesting = true;
        // Passes true where loadMoreBooks passes false; the result arrives in showBooks or
        // onLoadFinished.
        presenter.requestBooks(getActivity(), rankId, labelType, labelName, true);
    }

    private void finishRefreshAnimation() {
        if (refreshLayout == null) {
            return;
        }
        // Keeps the refresh header up for at least 1000 ms: 300 ms elapsed gives
        // finishRefresh(700). If refreshStartTime was never set by onRefresh, the difference is
        // large and it finishes at once.
        long diff = SystemClock.elapsedRealtime() - refreshStartTime;
        if (diff > 1000) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishRefresh((int) (1000 - diff));
        }
    }

    /**
     * Linear search for the label whose name equals cacheKey; null entries and empty names are
     * skipped. Both a match at the first position and no match return 0, and so does a null or
     * empty list.
     */
    private int indexOfLabel(List<RankBook> labels, String cacheKey) {
        if (labels == null || labels.size() == 0) {
            return 0;
        }

        for (int i = 0; i < labels.size(); i++) {
            RankBook menuLabel = labels.get(i);
            if (menuLabel != null && !TextUtils.isEmpty(menuLabel.name)
                    && menuLabel.name.equals(cacheKey)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 添加监听器
     */
    private void bindListeners() {
        // Type 1 opens the popup anchored on the header's right side; other types open the inline
        // screening panel.
        if (itemType == 1) {
            screeningHeaderRoot.setOnClickListener(this::showScreeningPopup);
        } else {
            screeningHeaderRoot.setOnClickListener(v -> onScreeningHeaderClicked(v));
        }
        maskLayout.setOnClickListener(v -> onCancelClicked(v));
        noNetLayout.setOnClickListener(v -> onRetryClicked(v));
        // 滚动监听
        bookListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 滚动结束后，检测曝光的 item 并记录
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    findVisibleItem();
                    ConstraintLayout.LayoutParams linearParams = (ConstraintLayout.LayoutParams) screeningTopLayout.getLayoutParams();
                    linearParams.height = screeningTopHeight;
                    screeningTopLayout.setLayoutParams(linearParams);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Negative dy when scrolling up lowers the offset, so screeningTopHeight grows
                // back toward the full banner height.
                scrollOffset += dy;
                screeningTopHeight = bookAdapter.getBannerHeight() - scrollOffset;
                // The sticky header appears once the banner row at position 0 has scrolled out,
                // and hides whenever it is first visible again. It stays hidden on the very first
                // scroll event because scrollStarted is set only afterwards.
                if (gridLayoutManager.findFirstVisibleItemPosition() >= 1) {
                    if (scrollStarted) {
                        screeningHeaderRoot.setVisibility(View.VISIBLE);
                    }
                } else {
                    screeningHeaderRoot.setVisibility(View.GONE);
                }

                if (!scrollStarted) {
                    scrollStarted = true;
                    findVisibleItem();
                    resetTopHeight();
                }
            }
        });
        cancelButton.setOnClickListener(this::onCancelButtonClicked);
        confirmButton.setOnClickListener(this::onConfirmClicked);
        /*刷新*/
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMoreBooks();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Recorded before loading so finishRefreshAnimation can measure how long the
                // header has shown.
                refreshStartTime = SystemClock.elapsedRealtime();
                // False skips prepareLoading, so the parent's loading image is not stacked on the
                // pull-to-refresh header.
                loadBooks(false);
            }
        });
        classifyNameText.setOnClickListener(this::onClassifyTextClicked);
        screeningTopLayout.setOnClickListener(this::onScreeningTopClicked);
    }

    /**
     * Writes screeningTopHeight as the strip's layout height; callers compute the value first.
     */
    private void resetTopHeight() {
        ConstraintLayout.LayoutParams linearParams = (ConstraintLayout.LayoutParams) screeningTopLayout.getLayoutParams();
        linearParams.height = screeningTopHeight;
        screeningTopLayout.setLayoutParams(linearParams);
    }

    /**
     * Does nothing before initAdapters creates the popup; the classify click is reported only when
     * the popup is shown.
     */
    private void showScreeningPopup(View view) {
        Popup popup = screeningPopup;
        if (popup != null) {
            popup.show(screeningRightRoot);
            reportClassifyClick();
        }
    }

    private void onScreeningHeaderClicked(View view) {
        showScreeningPanel();
    }

    private void onCancelClicked(View view) {
        hideScreeningPanel();
    }

    private void onRetryClicked(View view) {
        loadBooks(true);
    }

    private void onCancelButtonClicked(View view) {
        hideScreeningPanel();
    }

    /**
     * 确认筛选条件, 分类或标签有变化时保存并上报
     */
    private void onConfirmClicked(View view) {
        // The panel closes first, whatever the outcome.
        hideScreeningPanel();
        if (dataManager != null) {
            if (NetworkUtils.isConnected()) {
                // The tab and label picked in the panel are compared with the current tab name and
                // the cached label key. Only a difference in either sends a request, e.g. same tab
                // with label A against cache B calls sendRequest(tab, "A", false). With no
                // connection it shows the error toast and sends nothing.
                String checked = classifyTabView.getChecked();
                String selectedName = labelAdapter.getSelectedLabel();
                boolean classifyChanged = !checked.equals(dataManager.getTabName(classifyIndex));
                if (classifyChanged || !selectedName.equals(dataManager.getCacheKey())) {
                    dataManager.sendRequest(checked, selectedName, classifyChanged);
                    reportConfirmClick();
                }
            } else {
                dataManager.showToast(getString(R.string.http_error));
            }
        }
    }

    private void onClassifyTextClicked(View view) {
        hideScreeningPanel();
    }

    private void onScreeningTopClicked(View view) {
        hideScreeningPanel();
    }

    /**
     * 初始化 分类可选的数据
     */
    private void initClassifyTabs() {
        // Tabs and their default selection are restored before the listener is attached, and the
        // label list is built last from the current tab.
        restoreClassifySelection();
        classifyTabView.setOnItemSelectedListener((key, value) -> onClassifySelected(key, value));
        initLabelList();
    }

    /**
     * 初始化列表需要的 Adapter 等数据
     */
    private void initAdapters() {
        new RankItemHelper(this);

        screeningPopup = new RankScreeningPopup<>(getActivity());
        // 使用标准的 GRID 布局
        gridLayoutManager = new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false);
        bookListView.setLayoutManager(gridLayoutManager);
        bookAdapter = new RankListAdapter(getActivity(), this);
        bookListView.setAdapter(bookAdapter);
        refreshLayout.setRefreshHeader(new AppRefreshHeaderView(getContext(), 1));
        // Created here so the panel methods have an adapter; initLabelList later replaces it with
        // a new one bound to the label list.
        labelAdapter = new MenuLabelAdapter();
    }

    /**
     * 跟分类相关的数据
     */
    private void loadPopItems() {
        // Rebuilds the popup entries from the comma-separated text stored under this rank's name.
        // The entry equal to the current tab name becomes checked; with "A,B" and current tab "B"
        // that is position 1. If the text is missing or empty, the adapter is not updated.
        popItems.clear();
        StringBuilder content = dataManager.getPendingTexts().get(rankItemName);
        if (content != null && content.toString().length() != 0) {
            String[] texts = content.toString().split(",");
            for (int i = 0; i < texts.length; i++) {
                PopItem popItem = new PopItem(texts[i], R.drawable.vector_rank_pop_img);
                if (!TextUtils.isEmpty(texts[i]) && texts[i].equals(dataManager.getTabName(classifyIndex))) {
                    popAdapter.setCheckedPosition(i);
                }
                popItems.add(popItem);
            }
            popAdapter.setItems(popItems);
        }
    }

    private void showListDelayed() {
        // Keeps the loading image up for at least 500 ms from showStartTime: a 200 ms load waits
        // another 300 ms, while anything over 500 ms shows the list at once.
        long cost = SystemClock.elapsedRealtime() - showStartTime;
        long delay = 500 - cost;
        if (delay < 0) {
            delay = 0;
        }
        bookListView.postDelayed(() -> onShowListTimeout(), delay);
    }

    /**
     * 初始化展开的分类弹窗
     *
     */
    private void initScreeningPopup() {
        // A fresh adapter is attached to the popup before loadPopItems fills it.
        popAdapter = new SimpleAdapter(getActivity());
        screeningPopup.setAdapter(popAdapter);
        screeningPopup.setOnItemSelectedListener((adapter, item, position) -> onPopItemSelected(adapter, item, position));
        loadPopItems();
    }

    private void showList() {
        noNetLayout.setVisibility(View.GONE);
        topBgLayout.setVisibility(View.VISIBLE);
        bookListView.setVisibility(View.VISIBLE);
    }

    /**
     * 绑定UI组件
     */
    private void bindViews() {
        // Needs rootView inflated and must run before initAdapters and bindListeners, which use
        // these views.
        bookListView = rootView.findViewById(R.id.book_rank_list_item_recyc);
        topBgLayout = rootView.findViewById(R.id.book_rank_list_top_bg);
        refreshLayout = rootView.findViewById(R.id.book_rank_list_refreshLayout);
        screeningHeaderRoot = rootView.findViewById(R.id.rank_screening_root);
        titleText = rootView.findViewById(R.id.item_rank_screening_left_tv);
        screeningRightRoot = rootView.findViewById(R.id.item_rank_screening_right_root);
        screeningText = rootView.findViewById(R.id.item_rank_screening_tv);
        screeningIcon = rootView.findViewById(R.id.item_rank_screening_img);
        noNetLayout = rootView.findViewById(R.id.view_no_net_layout);

        screeningRoot = rootView.findViewById(R.id.item_rank_screening);
        screeningTopLayout = rootView.findViewById(R.id.item_rank_screening_top);
        maskLayout = rootView.findViewById(R.id.mask);
        classifyTabView = rootView.findViewById(R.id.item_rank_classify_select);
        classifyNameText = rootView.findViewById(R.id.item_rank_classify_select_tv);
        labelListView = rootView.findViewById(R.id.item_rank_label_recyc);
        cancelButton = rootView.findViewById(R.id.item_rank_cancel);
        confirmButton = rootView.findViewById(R.id.item_rank_confirm);
        screeningIcon.setImageResource(R.drawable.vector_item_rank_screening_img);
    }

    /**
     * 点击 某个 筛选条件之后被调用
     */
    private void onLabelItemClick(View item, RankBook menuLabel, int pos) {
        // Stores the position only when the adapter accepts the tap, keyed by the tab in
        // selectedLabelKey, so each tab keeps its own pick while the panel stays open.
        if (labelAdapter.onItemTapped(pos)) {
            labelPositions.put(selectedLabelKey, pos);
        }
    }

    /**
     * 恢复排行榜上次选择的数据
     */
    private void restoreClassifySelection() {
        // Failures such as classifyIndex falling outside the split texts are caught and printed,
        // and the rest of the restore is skipped.
        try {
            classifyNameText.setText(classifyName);
            StringBuilder content = dataManager.getPendingTexts().get(rankItemName);
            if (content != null && content.toString().length() != 0) {
                String[] texts = content.toString().split(",");
                classifyTabView.setItems(texts, texts);
                classifyTabView.setDefaultSelection(this.classifyIndex);
                // Seeds the current tab's remembered label position with sortType.
                labelPositions.put(texts[this.classifyIndex], this.sortType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadDataDelayed() {
        // Same 500 ms minimum as showListDelayed, but ends in refreshList's empty-state view.
        long cost = SystemClock.elapsedRealtime() - showStartTime;
        long delay = 500 - cost;
        if (delay < 0) {
            delay = 0;
        }
        bookListView.postDelayed(() -> onLoadDataTimeout(), delay);
    }

    /**
     * 点击了某一个 筛选条件之后被调用
     * <p>
     * 1. 需要拿到 标签对应的 筛选条件项目
     * <p>
     * 2. 重新设置数据到 适配器中
     */
    private void onClassifySelected(String label, String dataName) {
        // Rapid repeat taps are dropped.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        List<RankBook> labels = dataManager.queryBooks(label, this.rankItemName);
        Integer sort = labelPositions.get(label);
        // A tab with no remembered position (first visit since labelPositions was cleared) falls
        // back to the label matching the cache key, or 0 when none matches.
        if (sort == null) {
            defaultLabelIndex = indexOfLabel(labels, dataManager.getCacheKey());
        }

        this.labels.clear();
        this.labels.addAll(labels);
        labelAdapter.setItems(this.labels);
        // A tab visited earlier with label 3 reselects 3; a new tab uses defaultLabelIndex, and
        // the choice is then remembered for that tab.
        labelAdapter.onItemTapped(sort != null ? sort : defaultLabelIndex);
        labelPositions.put(label, sort != null ? sort : defaultLabelIndex);
        selectedLabelKey = label;
    }

    /**
     * Empty-result view: the list is cleared down to the two header rows, load-more is turned off
     * and the adapter's empty state is shown.
     */
    private void refreshList() {
        noNetLayout.setVisibility(View.GONE);
        topBgLayout.setVisibility(View.VISIBLE);
        bookListView.setVisibility(View.VISIBLE);

        this.books.clear();
        refreshLayout.setEnableLoadMore(false);
        addHeaderItems();
        bookAdapter.setBooks(this.books);
        bookAdapter.setShowEmpty(true);
        bookAdapter.notifyDataSetChanged();
    }

    /**
     * Same 500 ms minimum, posted on noNetLayout and ending in showNoNet.
     */
    private void showErrorDelayed() {
        long cost = SystemClock.elapsedRealtime() - showStartTime;
        long delay = 500 - cost;
        if (delay < 0) {
            delay = 0;
        }
        noNetLayout.postDelayed(() -> onNoNetTimeout(), delay);
    }

    /*分类的ITEM点击*/
    private void onPopItemSelected(SimpleAdapter adapter, PopItem item, int position) {
        // The checked mark moves even when the same tab is picked again; only a different title
        // saves it, reloads with the loading image and reports the confirm.
        popAdapter.setCheckedPosition(position);
        CharSequence activeTitle = item.getTitle();
        if (!activeTitle.toString().equals(dataManager.getTabName(this.classifyIndex))) {
            dataManager.saveLastRank(activeTitle.toString());
            this.loadBooks(true);
            reportConfirmClick();
        }
    }

    private void showNoNet() {
        // Clearing loadRequested lets a later startLoad redo config and loading after a failure.
        loadRequested = false;
        bookAdapter.setShowEmpty(false);
        noNetLayout.setVisibility(View.VISIBLE);
        bookListView.setVisibility(View.GONE);
        topBgLayout.setVisibility(View.GONE);
    }

    /**
     * Hides the parent's loading image and ends whichever animation, refresh or load-more, started
     * the request.
     */
    private void handleLoadError(boolean isRefresh) {
        resetParentLoading();
        if (isRefresh) {
            finishRefreshAnimation();
        } else {
            refreshLayout.finishLoadMore();
        }

        // With rows already on screen, a failed refresh only toasts and a failed load-more shows
        // error text in the footer. With nothing shown, the no-network layout appears after the
        // 500 ms minimum.
        if (bookAdapter != null && bookAdapter.getItemCount() > 0) {
            if (isRefresh) {
                dataManager.showToast(getActivity().getString(R.string.http_error));
            } else {
                if (bookAdapter != null) {
                    bookAdapter.setKeyword(getString(R.string.item_load_error_text), true);
                }
            }
        } else {
            showErrorDelayed();
        }
    }

    private void refreshVisibleItems() {
        findVisibleItem();
    }

    /**
     * Called on the UI thread from showBooks; books is the page just received.
     */
    private void onBooksLoaded(boolean isRefresh, List books, boolean isLastPage) {
        resetParentLoading();
        if (isRefresh) {
            finishRefreshAnimation();
        } else {
            refreshLayout.finishLoadMore();
        }
        if (books != null && books.size() > 0) {
            bookAdapter.setShowEmpty(false);
            showListDelayed();
            // A refresh rebuilds the list as two header rows plus the new page and jumps to the
            // top, while a load-more appends through the adapter.
            if (isRefresh) {
                this.books.clear();
                addHeaderItems();
                this.books.addAll(books);
                bookAdapter.setBooks(this.books);
                bookListView.scrollToPosition(0);
            } else {
                bookAdapter.appendBooks(books);
            }
            // On the last page load-more is turned off and type 2 shows a footer row, while other
            // types show the no-more text.
            if (isLastPage) {
                refreshLayout.setEnableLoadMore(false);
                if (itemType == 2) {
                    bookAdapter.setShowFoot(true);
                } else {
                    bookAdapter.setKeyword(getString(R.string.item_no_load_text), false);
                }
            } else {
                refreshLayout.setEnableLoadMore(true);
                bookAdapter.setShowFoot(false);
            }
            bookAdapter.notifyDataSetChanged();
            // Posted so the exposure pass runs after the new rows are laid out.
            bookListView.post(() -> refreshVisibleItems());
        } else {
            // An empty refresh shows the empty-state list after the 500 ms minimum, while an empty
            // load-more is treated as the end of the list.
            if (isRefresh) {
                loadDataDelayed();
            } else {
                refreshLayout.setEnableLoadMore(false);
                if (itemType == 2) {
                    bookAdapter.setShowFoot(true);
                    bookAdapter.notifyDataSetChanged();
                } else {
                    bookAdapter.setKeyword(getString(R.string.item_no_load_text), false);
                }
            }
        }
    }

    private void onShowListTimeout() {
        showList();
    }

    private void onLoadDataTimeout() {
        refreshList();
    }

    private void onNoNetTimeout() {
        showNoNet();
    }

    @Override
    public void onFilterClick(RankBookBean.RankBook book, View view) {
        // Same split by item type as a click on the sticky header.
        if (itemType == 1) {
            screeningPopup.show(view);
            reportClassifyClick();
        } else {
            showScreeningPanel();
        }
    }

    /**
     * Both "show" and "click" report the same event with the current channel, rank and label ids,
     * and any other type reports nothing. Only "click" returns a trace derived from pageEventKey;
     * every other type returns pageEventKey unchanged.
     */
    public String buildPageEvent(String eventType) {
        HashMap<String, String> info = new HashMap<>();
        info.put("channelId", "" + channelId);
        info.put("rankId", "" + rankId);
        if (currentLabel != null) {
            info.put("labelId", "" + currentLabel.id);
        }

        if ("show".equals(eventType)) {
            StatisticsManager.getInstance().reportEvent(
                    "44-2-5",
                    eventType,
                    StatisticsManager.getInstance().buildParams(0, pageEventKey, info));
        } else if ("click".equals(eventType)) {
            StatisticsManager.getInstance().reportEvent(
                    "44-2-5",
                    eventType,
                    StatisticsManager.getInstance().buildParams(0, pageEventKey, info));
            return StatisticsManager.getInstance().buildTrace(pageEventKey, "44-2-5", "0");
        }
        return pageEventKey;
    }

    @Override
    public void onMoreClick() {
        // With sortType 0 it opens the classify screen with a click trace; otherwise it reports
        // the label selection, if a label is set.
        if (sortType == 0) {
            String pageKey = buildPageEvent("click");
            BookClassifyActivity.launch(getActivity(), "" + channelId, pageKey);
        } else {
            if (currentLabel != null) {
                presenter.reportLabelSelected(channelId, currentLabel.id, labelType);
            }
        }
    }

    /**
     * 隐藏 展开的 筛选页面
     */
    public void hideScreeningPanel() {
        // Acts only while the panel is visible, so the several close paths can call it freely.
        // Clearing labelPositions drops picks that were not confirmed, and the data manager gets
        // the reverse of the calls showScreeningPanel makes.
        if (screeningRoot.getVisibility() == View.VISIBLE) {
            screeningTopLayout.setVisibility(View.GONE);
            screeningRoot.setVisibility(View.GONE);
            maskLayout.setVisibility(View.GONE);
            if (dataManager != null) {
                dataManager.setEmpty(false);
                dataManager.showLoading(true);
            }
            bookListView.setSaveEnabled(false);
            labelPositions.clear();
        }
    }

    /**
     * 分类或者标签切换触发的情况下，bookAdapter data 需要清理
     */
    public void clearBooks() {
        // Also resets loadRequested, so the next startLoad finds no books and loads from the
        // network.
        loadRequested = false;
        if (books.size() > 0) {
            books.clear();
        }
    }

    /**
     * 加载排行配置信息,包括:
     * classifyIndex 分类 index
     * channelId 渠道ID
     * tabIndex 切换索引
     * rankId 标签ID
     * labelName 标签名字
     * labelType 标签类型
     * sortType 排序类型
     */
    public void loadRankConfig() {
        // Each lookup uses the one before it: the tab index from the rank name, then the channel
        // and tab position, then rank id and sortType, then the label. The order matters, and an
        // empty rank name changes nothing.
        if (!TextUtils.isEmpty(rankItemName)) {
            // 拿到排行榜对应的分类索引
            this.classifyIndex = dataManager.indexOfTab(rankItemName);
            this.channelId = dataManager.getRankType(this.classifyIndex);
            this.tabIndex = dataManager.findIndex(this.classifyIndex, rankItemName);
            this.rankId = dataManager.getRankIndex(this.classifyIndex, this.tabIndex);
            this.sortType = dataManager.getOffset(this.classifyIndex, this.tabIndex);
            this.currentLabel = dataManager.getBook(this.classifyIndex, this.tabIndex, sortType);
            if (currentLabel != null) {
                labelName = currentLabel.labelName;
                labelType = currentLabel.labelType;
            }

            // A new config starts from the top: scroll tracking, the sticky header, remembered
            // label picks and exposures are reset, so the new list is reported afresh.
            scrollOffset = 0;
            screeningTopHeight = bookAdapter.getBannerHeight() - scrollOffset;
            resetTopHeight();
            screeningHeaderRoot.setVisibility(View.GONE);
            labelPositions.clear();
            exposedBooks.clear();

            // Keys are rebuilt because rankId and currentLabel may have changed.
            initPageKeys(traceKey);
        }
    }

    public String getItemTypeText() {
        return "" + itemType;
    }

    /**
     * Books injected before startLoad make it skip the network request, and hasExtraBooks makes
     * onLazyLoad call startLoad.
     */
    public void addBooks(List<RankBookBean.RankBook> datas) {
        hasExtraBooks = true;
        this.books.addAll(datas);
    }

    @Override
    public void onBookClick(RankBookBean.RankBook book) {
        int bookId = book.bookId;
        HashMap<String, String> info = new HashMap<>();
        info.put("bookId", "" + book.bookId);
        info.put("channelId", "" + channelId);
        info.put("rankId", "" + rankId);
        if (currentLabel != null) {
            info.put("labelId", "" + currentLabel.id);
        }
        info.put("type", "" + itemType);

        // The click is reported before routing, and the route receives a trace built from
        // pageEventKey and the book id.
        StatisticsManager.getInstance().reportEvent(
                "44-2-4",
                "click",
                StatisticsManager.getInstance().buildParams(bookId, pageEventKey, info));
        String pageKey = StatisticsManager.getInstance().buildTrace(pageEventKey, "44-2-4", "" + bookId);
        ReaderAppUtils.routeUrl(getActivity(), book.link, "", pageKey);
    }

    // 首次加载排行配置和书籍列表
    public void startLoad() {
        // Needs a presenter, an activity and a data manager; missing any one returns without
        // marking the load as requested.
        if (presenter == null) {
            return;
        }
        if (getActivity() == null || dataManager == null) {
            return;
        }
        if (loadRequested) {
            return;
        }

        // Set before any work so a second call during setup returns early.
        loadRequested = true;
        loadRankConfig();
        if (itemType == 1) {
            initScreeningPopup();
        } else {
            initClassifyTabs();
        }
        if (books.size() == 0) {
            loadBooks(true);
        } else {
            // The count is taken before the two header rows are added. Fewer than 20 injected
            // books counts as a last page, e.g. 12 turns load-more off, while 20 leaves it as it
            // was.
            int injectedCount = books.size();
            addHeaderItems();
            bookAdapter.setBooks(books);
            if (injectedCount < 20) {
                refreshLayout.setEnableLoadMore(false);
                if (itemType == 2) {
                    bookAdapter.setShowFoot(true);
                } else {
                    bookAdapter.setKeyword(getString(R.string.item_no_load_text), false);
                }
            }
            bookAdapter.notifyDataSetChanged();
            presenter.onViewReady();
            hasExtraBooks = false;
            bookAdapter.setShowEmpty(false);
            // Injected books still go through the 500 ms minimum before the list shows.
            showListDelayed();
        }
    }

    // 初始化分类下的所有标签
    public void initLabelList() {
        // Labels wrap onto new rows instead of scrolling sideways.
        labels.clear();
        labels.addAll(dataManager.getBooks(this.classifyIndex, this.tabIndex));
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getContext());
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        flexboxLayoutManager.setJustifyContent(FlexWrap.NOWRAP);
        labelListView.setLayoutManager(flexboxLayoutManager);
        // Replaces the adapter made in initAdapters, so labelAdapter from here on refers to the
        // one bound to labelListView.
        labelAdapter = new MenuLabelAdapter();
        labelAdapter.setItems(labels);
        labelListView.setAdapter(labelAdapter);
        // Preselects the label at index sortType.
        labelAdapter.onItemTapped(sortType);
        labelAdapter.setOnItemClickListener((view, item, index) -> onLabelItemClick(view, item, index));
    }

    public void setDataManager(RankPresenter dataManager) {
        this.dataManager = dataManager;
    }

    @Override
    public void setPresenter(RankItemPresenter presenter) {
        this.presenter = presenter;
    }

    public void initPageKeys(String traceKey) {
        this.traceKey = traceKey;
        // pageKey chains traceKey with rankId; pageEventKey chains pageKey with the label id, or a
        // fixed value when there is no label, and most reports use one of the two.
        pageKey = StatisticsManager.getInstance().buildTrace(traceKey,
                "44-2-1", "" + rankId);
        pageEventKey = StatisticsManager.getInstance().buildTrace(
                pageKey, "44-2-2", (this.currentLabel != null ? ("" + this.currentLabel.id) : "88888888"));
    }

    /**
     * 显示展开的筛选页面
     */
    public void showScreeningPanel() {
        // Each opening restores the tabs and reloads the current tab's labels with sortType
        // preselected, so earlier unconfirmed picks do not carry over.
        resetTopHeight();
        screeningRoot.setVisibility(View.VISIBLE);
        screeningTopLayout.setVisibility(View.VISIBLE);
        maskLayout.setVisibility(View.VISIBLE);
        if (dataManager != null) {
            dataManager.setEmpty(true);
            dataManager.showLoading(false);
        }
        restoreClassifySelection();
        labels.clear();
        labels.addAll(dataManager.getBooks(this.classifyIndex, this.tabIndex));
        labelAdapter.setItems(labels);
        labelAdapter.onItemTapped(this.sortType);
        reportClassifyClick();
    }

    @Override
    public void showBooks(List<RankBookBean.RankBook> datas, boolean refresh, boolean isLastPage) {
        // May be called off the main thread, so the result is handled on the UI thread, and only
        // after views are bound and the fragment still has an activity.
        requesting = false;
        if (noNetLayout != null && getActivity() != null) {
            getActivity().runOnUiThread(() -> onBooksLoaded(refresh, datas, isLastPage));
        }
    }

    @Override
    public void onLoadFinished(boolean isRefresh) {
        // Failure path; it also needs dataManager because handleLoadError may toast through it.
        requesting = false;
        if (noNetLayout != null && getActivity() != null && dataManager != null) {
            getActivity().runOnUiThread(() -> handleLoadError(isRefresh));
        }
    }

    public void findVisibleItem() {
        // Runs only once the list is set up, and only for the rank currently selected in the
        // parent fragment.
        if (gridLayoutManager == null) { // 还没创建
            return;
        }

        if (dataManager == null) {
            return;
        }

        if (getParentFragment() == null) {
            return;
        }

        String selectedTitle = ((BookRankListFragment2) getParentFragment()).getSelectedTitle();
        if (!rankItemName.equals(selectedTitle)) {
            return;
        }

        int firstPos = gridLayoutManager.findFirstVisibleItemPosition();
        int lastPos = gridLayoutManager.findLastVisibleItemPosition();

        Map<String, BiInfo> visibleItems = new HashMap<>();
        // 计算可见的 item, 上报统计
        for (int i = firstPos; i <= lastPos; i++) {
            RecyclerView.ViewHolder vh = bookListView.findViewHolderForAdapterPosition(i);
            if (vh instanceof RankListAdapter.BookViewHolder2) {
                RankListAdapter.BookViewHolder2 bookVh = (RankListAdapter.BookViewHolder2) vh;
                if (bookVh.tagIds != null && bookVh.tagIds.size() > 0) {
                    for (Integer tagId : bookVh.tagIds) {
                        BiInfo info = new BiInfo(tagId, "", "44-2-4", "show", "");
                        visibleItems.put(info.key, info);
                    }
                }
            } else if (vh instanceof RankListAdapter.MoreViewHolder) {
                buildPageEvent("show");
            }
        }

        // 只上报一次就可以了
        for (Map.Entry<String, BiInfo> entry : visibleItems.entrySet()) {
            if (!exposedBooks.containsKey(entry.getKey())) {
                BiInfo biInfo = entry.getValue();
                HashMap<String, String> info = new HashMap<>();
                info.put("bookId", "" + biInfo.sid);
                info.put("channelId", "" + channelId);
                info.put("rankId", "" + rankId);
                if (currentLabel != null) {
                    info.put("labelId", "" + currentLabel.id);
                }
                info.put("type", "" + itemType);

                StatisticsManager.getInstance().reportEvent(biInfo.eventId, biInfo.action,
                        StatisticsManager.getInstance().buildParams(
                                biInfo.sid, pageEventKey, info));
            }
        }
        // The set is replaced rather than merged, so a row scrolled away and back into view in a
        // later pass is reported again.
        exposedBooks.clear();
        exposedBooks.putAll(visibleItems);
    }

    @Override
    public void onLoadComplete() {
        // Switches off the adapter's own load-more and lets the refresh layout fire onLoadMore
        // instead.
        bookAdapter.setLoadMoreEnabled(false);
        this.refreshLayout.autoLoadMore();
    }

    @Override
    public void onClassifyItemClick(ClassifyItem classifyItem) {
        // Needs a classify item, an activity and a current label. labelType 1 opens the theme
        // screen with the item's entries as sections, and any other type opens the tag screen.
        if (classifyItem != null && getActivity() != null && currentLabel != null) {
            String pageEventKey = buildPageEvent("click");
            String title = dataManager.getTabName(classifyIndex);
            if (labelType == 1) {
                com.evveza.adreader.ui.main.bookclassify.model.ClassifyItem.ClassifySection navArray
                        = new com.evveza.adreader.ui.main.bookclassify.model.ClassifyItem.ClassifySection();
                navArray.navSections = classifyItem.items;
                ClassifyActivity.startForTheme(getActivity(), channelId,
                        title, classifyItem.id, classifyItem.name,
                        currentLabel.id, currentLabel.name, navArray, pageEventKey);
            } else {
                com.evveza.adreader.ui.main.bookclassify.model.ClassifyItem.TagType.TagItem tagItem
                        = new com.evveza.adreader.ui.main.bookclassify.model.ClassifyItem.TagType.TagItem();
                tagItem.sections = classifyItem.items;
                ClassifyActivity.startForTag(getActivity(), channelId,
                        title, classifyItem.id, classifyItem.name,
                        currentLabel.id, currentLabel.name, tagItem, pageEventKey);
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @SuppressLint("InflateParams")
    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A kept rootView is detached from its old parent before being returned, since a view can
        // have only one parent; arguments and setup are not redone.
        if (rootView != null) {
            ViewParent parent = rootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(rootView);
            }
            return rootView;
        }
        // Inflated without a parent, which is why the InflateParams warning is suppressed.
        rootView = inflater.inflate(R.layout.fragment_book_rank_item,
                null);
        // Arguments are expected from newInstance, whose keys match these reads.
        Bundle bundle = getArguments();
        this.traceKey = bundle.getString("rank_item_trace");
        this.displayName = bundle.getString("rank_item_displayName");
        this.itemType = bundle.getInt("rank_item_type");
        this.itemIndex = bundle.getInt("rank_item_index");
        rankItemName = bundle.getString("rank_item_name");
        bindViews();
        initAdapters();
        bindListeners();
        return rootView;
    }

    @Override
    public void onDetach() {
        // Stops the presenter's work once the fragment leaves its activity.
        super.onDetach();
        if (this.presenter != null) {
            presenter.cancel();
        }
    }

    @Override
    protected void onLazyLoad() {
        // A page that already holds loaded books only reports rank exposure and, if nothing was
        // exposed yet, runs one exposure pass. Injected books start the first load here; with
        // neither, nothing happens.
        labelPositions.clear();
        if (!hasExtraBooks && books.size() > 0) {
            reportRankExposure("click");
            if (this.exposedBooks.size() == 0) { // 尚未上报过曝光时补报一次
                findVisibleItem();
            }
            return;
        }
        if (hasExtraBooks) {
            this.startLoad();
        }
    }

    public static RankItemFragment newInstance(
            String traceKey, int index, String displayName, int type, String rankItemName) {
        // Keys here must match those read in onCreateView.
        RankItemFragment fragment = new RankItemFragment();
        Bundle bundle = new Bundle();
        bundle.putString("rank_item_trace", traceKey);
        bundle.putInt("rank_item_index", index);
        bundle.putString("rank_item_displayName", displayName);
        bundle.putInt("rank_item_type", type);
        bundle.putString("rank_item_name", rankItemName);
        fragment.setArguments(bundle);
        return fragment;
    }

    // 滚动顶部
    public void refreshPageItemFragment() {
        // Ignored before views exist or while a request is running. Otherwise it resets scroll
        // tracking and the sticky header, jumps to the top, and autoRefresh leads to onRefresh and
        // loadBooks(false).
        if (refreshLayout == null || bookListView == null || requesting) {
            return;
        }
        scrollOffset = 0;
        screeningTopHeight  = bookAdapter.getBannerHeight() - scrollOffset;
        resetTopHeight();
        screeningHeaderRoot.setVisibility(View.GONE);
        bookListView.scrollToPosition(0);
        refreshLayout.autoRefresh();
    }

    /**
     * Uses the label id, or 0 with no label, as the item id, under pageKey.
     */
    public void reportClassifyClick() {
        HashMap<String, String> info = new HashMap<>();
        info.put("channelId", "" + channelId);
        info.put("rankId", "" + rankId);
        if (currentLabel != null) {
            info.put("labelId", "" + currentLabel.id);
        }
        StatisticsManager.getInstance().reportEvent(
                "44-2-2",
                "click",
                StatisticsManager.getInstance().buildParams(
                        currentLabel != null ? currentLabel.id : 0, pageKey, info));
    }

    public void reportConfirmClick() {
        HashMap<String, String> info = new HashMap<>();
        info.put("channelId", "" + channelId);
        info.put("rankId", "" + rankId);
        if (currentLabel != null) {
            info.put("labelId", "" + currentLabel.id);
        }
        StatisticsManager.getInstance().reportEvent(
                "44-2-3",
                "click",
                StatisticsManager.getInstance().buildParams(
                        currentLabel != null ? currentLabel.id : 0, pageKey, info));
    }

    /**
     * Reported only for the rank selected in the parent, with rankId as the item id under
     * traceKey; position becomes the event action.
     */
    public void reportRankExposure(String position) {
        if (dataManager == null) {
            return;
        }
        if (getParentFragment() == null) {
            return;
        }
        String selectedTitle = ((BookRankListFragment2) getParentFragment()).getSelectedTitle();
        if (!rankItemName.equals(selectedTitle)) {
            return;
        }

        HashMap<String, String> info = new HashMap<>();
        info.put("channelId", "" + channelId);
        info.put("rankId", "" + rankId);
        if (currentLabel != null) {
            info.put("labelId", "" + currentLabel.id);
        }
        info.put("type", "" + itemType);
        info.put("isSelected", "1");

        StatisticsManager.getInstance().reportEvent(
                "44-2-1",
                position,
                StatisticsManager.getInstance().buildParams(rankId, traceKey, info));
    }

    private void resetParentLoading() {
        if (getParentFragment() instanceof BookRankListFragment2) {
            ((BookRankListFragment2) getParentFragment()).showLoadingImage(false);
        }
    }

    /**
     * Only when the parent is this page's current one does it record showStartTime and show the
     * loading image. Otherwise showStartTime keeps its old value, which can shorten or skip the
     * 500 ms wait.
     */
    private void prepareLoading() {
        if (getParentFragment() instanceof BookRankListFragment2) {
            if (noNetLayout != null) {
                noNetLayout.setVisibility(View.GONE);
            }
            if (noNetLayout != null) {
                noNetLayout.setVisibility(View.GONE);
            }

            if (((BookRankListFragment2) getParentFragment()).currentPosition == itemIndex) {
                showStartTime = SystemClock.elapsedRealtime();
                ((BookRankListFragment2) getParentFragment()).showLoadingImage(true);
            }
        }
    }

    /**
     * Requests the next page; unlike loadBooks it leaves requesting and the parent's loading image
     * untouched.
     */
    private void loadMoreBooks() {
        if (getActivity() == null) {
            return;
        }
        presenter.requestBooks(getActivity(), rankId, labelType, labelName, false);
    }
}
