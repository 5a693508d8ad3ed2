/*
 * Shows a full-screen, pull-to-refresh list of feed modules for one channel, and reports exposure
 * and click statistics for it. onCreate reads the channel, countdown and trace extras, wires the
 * refresh layout and RecyclerView, then starts the first refresh. refreshFeed and loadMoreFeed ask
 * the presenter for a page, and the presenter calls back showFeedData or showLoadError, which move
 * to the UI thread. buildRenderList turns each successful response into BookStoreRenderObject rows
 * in renderObjects, the list the adapter reads. The refreshing and loadingMore flags keep one
 * request of each kind in flight, and page and offset carry paging state between calls.
 */
package com.evveza.adreader.ui.feedpage;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.bean.BiInfo;
import com.evveza.adreader.bean.bookstore.BookStoreHeaderOnlyText;
import com.evveza.adreader.service.api.BookStoreApi;
import com.evveza.adreader.ui.main.bookclassify.model.ClassifyItem.BookItem;
import com.evveza.adreader.ui.main.bookstore.model.FeedModule;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.adreader.view.AppRefreshHeaderView;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;
import com.evveza.adreader.viewHolder.bookStore.BlockFillViewHolder;
import com.evveza.adreader.viewHolder.bookStore.BookStoreFeedTitle;
import com.evveza.adreader.viewHolder.bookStore.BookStoreRenderObject;
import com.evveza.adreader.viewHolder.bookStore.BottomImgTipViewHolder;
import com.evveza.adreader.viewHolder.bookStore.FeedBigBannerViewHolder;
import com.evveza.adreader.viewHolder.bookStore.FeedBigImgViewHolder;
import com.evveza.adreader.viewHolder.bookStore.FeedSmallBannerViewHolder;
import com.evveza.adreader.viewHolder.bookStore.FeedSmallImgViewHolder;
import com.evveza.adreader.viewHolder.bookStore.RankSingleLineBigHaveColorViewHolder;
import com.evveza.adreader.viewHolder.bookStore.TopFillViewHolder;
import com.evveza.adreader.viewHolder.bookVault.LoadErrorViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 信息流全屏刷新页
 */
public class FeedPageActivity extends BaseActivity implements FeedPageView {

    // feed流
    private final int typeBigImg = 1, typeSmallImg = 2, typeFeedTitle = 3;
    private final int typeTopFill = 4, typeBlockFill = 5, typeReserved6 = 6, typeReserved7 = 7, typeReserved8 = 8;
    // tips 和 加载异常
    private final int typeBottomTip = 100, typeLoadError = 101;
    /**
     * Rows backing the adapter, in display order; every change here happens on the UI thread and
     * must be followed by an adapter notify call.
     */
    private final List<BookStoreRenderObject> renderObjects = new ArrayList<>();
    final List<BookStoreRenderObject> cachedRenderObjects = new ArrayList<>();
    private int feedLoadCount = 0;
    private int feedErrorCount = 0;
    private int exposureCount = 0;
    private int clickCount = 0;
    private boolean hasCachedFeed = false;
    private boolean hasPendingBiReport = false;
    private boolean isTopFillShown = false;

    private TextView noContentErrorView;
    /**
     * Empty-state panel, shown when no rows exist after a load; tapping it starts a refresh.
     */
    private RelativeLayout noContentLayout;
    private FeedPageAdapter feedAdapter = null;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private FeedPresenter presenter;
    /**
     * Channel sent with every page request; onCreate replaces this default with the extra, or with
     * an empty string when extras exist but lack the key.
     */
    private String channelId = "23";
    private int closeCountdown = 0;// 顶部区域显示的剩余秒数
    private int awardTime = 0;

    /**
     * Prefix from the launching intent, prepended to every trace sent with exposure and click
     * events.
     */
    private String trace;
    private ViewGroup topGroup;

    @SuppressLint("HandlerLeak")
    private final Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0 && !paused) {
                closeCountdown--;
                if (closeCountdown <= 0) {
                    // Clears any other pending ticks so the hidden group stays hidden.
                    countdownHandler.removeCallbacksAndMessages(null);
                    topGroup.setVisibility(View.GONE);
                } else {
                    countdownHandler.sendEmptyMessageDelayed(0, 1000);
                }
            }
        }
    };
    /**
     * Set in onPause and cleared in onResume; countdownHandler reads it to stop counting in the
     * background.
     */
    private boolean paused = false;
    /**
     * Guards the one-off exposure report on the first onScrolled callback.
     */
    private boolean hasScrolled = false;

    // 分页加载
    private int page = 1;
    /**
     * Paging cursor: refresh resets page to 1 and offset to 0, then each successful response
     * replaces page with its own page value and offset with its module id, which is sent as
     * feedModuleId.
     */
    private int offset = 0;
    private final int pageSize = 20;
    /**
     * In-flight flags: a second load-more or refresh is ignored until finishFailedLoad or
     * onFeedLoaded clears the matching flag.
     */
    private boolean loadingMore = false;
    private boolean refreshing = false;
    /**
     * Keys of the BiInfo entries visible at the last exposure report; an entry is reported again
     * only after it leaves this snapshot and comes back.
     */
    private final Map<String, BiInfo> exposedBiInfos = new HashMap<>();

    /**
     * 构建RenderList数据，先添加标题，再添加feed项
     *
     * @param moduleObject 模块对象
     */
    @SuppressLint("NotifyDataSetChanged")
    private void buildRenderList(FeedModule moduleObject, boolean isLoadMore) {
        // Rows are collected in tempList and handed to applyRenderList in one step, so
        // renderObjects changes once per response. If anything here throws, the exception is
        // printed and the rows built so far are still applied.
        List<BookStoreRenderObject> tempList = new ArrayList<>();
        try {
            // Built once per response; the title row and every item use it as their section trace,
            // and each item's book trace nests under it.
            String feedTrace = StatisticsManager.getInstance().buildTrace("", "48-1-1", moduleObject.id + "");
            String attr = StatisticsManager.getInstance().buildAttr(moduleObject.style);
            // A refresh starts the list with a top fill row; load-more pages are appended below
            // existing rows, so they get none.
            if (!isLoadMore) {
                addBlockFillItem(tempList);
            }
            if (moduleObject.items != null) {
                // The title row is added only when the title is non-empty (not null or "").
                if (!TextUtils.isEmpty(moduleObject.displayName)) {
                    // 构建数据
                    BookStoreHeaderOnlyText headerOnlyText = new BookStoreHeaderOnlyText();
                    headerOnlyText.setId(moduleObject.id);
                    headerOnlyText.setDisplayName(moduleObject.displayName);
                    headerOnlyText.setSubTitle("");
                    headerOnlyText.setHdMoreId(moduleObject.id);
                    // 构建RenderObject
                    BookStoreRenderObject renderObject = new BookStoreRenderObject();
                    // Every key of the title row is the module id, and its payload is the single
                    // header built above.
                    renderObject.type = typeFeedTitle;
                    renderObject.id = moduleObject.id;
                    renderObject.mapKey = moduleObject.id;
                    renderObject.mRankId = moduleObject.id;
                    renderObject.addBlockTrace(moduleObject.id, "");
                    renderObject.addSectionTrace(moduleObject.id, feedTrace);
                    renderObject.addRealRank(moduleObject.id, false);
                    renderObject.addBlockAttr(moduleObject.id, attr);
                    renderObject.map.put(moduleObject.id, Collections.singletonList(headerOnlyText));
                    tempList.add(renderObject);
                }

                List<FeedModule.FeedItem> list = moduleObject.items;
                for (FeedModule.FeedItem feedItem : list) {
                    BookStoreRenderObject renderObject = new BookStoreRenderObject();
                    // A showType other than 1 or 2 has no view holder, so the item is skipped.
                    int feedType = feedItem.style;
                    if (feedType == 1) {// 大图
                        renderObject.type = typeBigImg;
                    } else if (feedType == 2) {// 小图
                        renderObject.type = typeSmallImg;
                    } else {
                        continue;
                    }
                    // id and feedModuleId both hold the module id, which reportExposure uses for
                    // the module-level events; mapKey and mRankId hold the item id, which becomes
                    // the sid of the per-item exposure.
                    renderObject.feedBlockId = 0;
                    renderObject.id = renderObject.feedModuleId = moduleObject.id;
                    renderObject.mapKey = feedItem.id;
                    renderObject.mRankId = feedItem.id;
                    renderObject.addBlockTrace(feedItem.id, "");
                    renderObject.addSectionTrace(feedItem.id, feedTrace);
                    // The item's book trace nests "33-1-3" and the module id under feedTrace, and
                    // is reused for the item's exposure and click events.
                    renderObject.addBookTrace(feedItem.id, StatisticsManager.getInstance().buildTrace(feedTrace,
                            "33-1-3", moduleObject.id + ""));
                    renderObject.addRealRank(feedItem.id, false);
                    renderObject.addBlockAttr(feedItem.id, attr);
                    renderObject.map.put(feedItem.id, Collections.singletonList(feedItem));
                    tempList.add(renderObject);
                }
            } else {
                // Null items mark the end of the feed: when rows are already shown, a bottom tip
                // row is added and load-more is switched off until the next refresh turns it back
                // on. This size check reads the list before a refresh clears it.
                if (renderObjects.size() > 0) {
                    BookStoreRenderObject loadErrorItem = new BookStoreRenderObject();
                    loadErrorItem.type = typeBottomTip;
                    loadErrorItem.mapKey = 0;
                    loadErrorItem.map.put(0, new ArrayList<>());
                    tempList.add(loadErrorItem);
                    refreshLayout.setEnableLoadMore(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This method is reached from onFeedLoaded, which already runs on the UI thread, so
        // runOnUiThread runs this at once.
        runOnUiThread(() -> applyRenderList(isLoadMore, tempList));
    }

    /**
     * 上报曝光
     */
    private void reportExposure() {
        // Builds the events for the rows laid out between the first and last visible positions,
        // reports only those absent from the previous snapshot, then stores the new set.
        // Module-level events ("48-1-1" and "33-1-2") come only from the first visible holder of
        // each view type, and every visible big or small image row adds its own "33-1-4" event.
        // Example: with A and B visible and then B and C, the second call reports only C's events.
        if (layoutManager != null) {
            int first = layoutManager.findFirstVisibleItemPosition();
            int last = layoutManager.findLastVisibleItemPosition();
            Map<String, BiInfo> currExposed = new HashMap<>();
            Map<Integer, Integer> map = new HashMap<>();
            while (first <= last) {
                // Null for positions without an attached view holder; those are skipped.
                BaseViewHolder holder = (BaseViewHolder) recyclerView.findViewHolderForAdapterPosition(first);
                if (holder != null) {
                    BookStoreRenderObject renderObject = (BookStoreRenderObject) holder.viewRenderObject;
                    int moduleId = renderObject.id;
                    int viewType = holder.getItemViewType();
                    // Records view types already seen in this pass, so a type's module events come
                    // from its topmost visible row only.
                    if (!map.containsKey(viewType)) {
                        map.put(viewType, moduleId);
                        if (viewType == typeFeedTitle || viewType == typeBigImg || viewType == typeSmallImg) {
                            BiInfo biInfo = new BiInfo(moduleId, renderObject.getBlockTrace(), "48-1-1", "show", renderObject.getBlockAttr());
                            currExposed.put(biInfo.key, biInfo);

                            BiInfo moreTitle = new BiInfo(moduleId, renderObject.getSectionTrace(), "33-1-2", "show", renderObject.getSectionAttr());
                            currExposed.put(moreTitle.key, moreTitle);
                        }
                    }
                    if (viewType == typeBigImg || viewType == typeSmallImg) {
                        BiInfo biInfo = new BiInfo(renderObject.mapKey, renderObject.getBookTrace(), "33-1-4", "show", renderObject.getBookAttr());
                        currExposed.put(biInfo.key, biInfo);
                    }
                }
                first++;
            }

            for (Map.Entry<String, BiInfo> biEntry : currExposed.entrySet()) {
                if (!exposedBiInfos.containsKey(biEntry.getKey())) {
                    BiInfo info = biEntry.getValue();
                    StatisticsManager.getInstance().reportEvent(info.eventId, info.action,
                            StatisticsManager.getInstance().buildParams(info.sid, this.trace + info.trace, info.alg));
                }
            }
            // Replacing the snapshot rather than merging into it lets rows that scrolled away be
            // reported again when they return.
            exposedBiInfos.clear();
            exposedBiInfos.putAll(currExposed);
        }
    }

    private void refreshFeed() {
        // Ignored while a refresh is in flight. Resets the empty-state text and re-enables
        // load-more, which the end of the feed switches off, then requests page 1 with offset 0.
        if (refreshing) return;
        noContentLayout.setVisibility(View.GONE);
        noContentErrorView.setText(R.string.error_no_content);
        refreshLayout.setEnableLoadMore(true);
        refreshing = true;
        page = 1;
        offset = 0;
        presenter.loadFeedPage(this.channelId, page + "", pageSize + "", offset + "", false);
    }

    private void loadMoreFeed() {
        // Requests the next page using the page and offset stored from the last successful
        // response.
        if (loadingMore) return;
        loadingMore = true;
        presenter.loadFeedPage(this.channelId, page + "", pageSize + "", offset + "", true);
    }

    /**
     * A refresh replaces all rows and load-more appends; either way the whole list is redrawn, and
     * the empty-state panel follows whether any row is left.
     */
    private void applyRenderList(boolean isLoadMore, List tempList) {
        if (!isLoadMore) {
            clearRenderList();
        }
        renderObjects.addAll(tempList);
        feedAdapter.notifyDataSetChanged();
        if (renderObjects.size() > 0) {
            noContentLayout.setVisibility(View.GONE);
        } else {
            noContentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ends the matching indicator as failed and clears its flag so the user can retry. A failed
     * load-more keeps existing rows and appends a tappable load error row; a failed refresh keeps
     * the old rows and shows the empty panel only when there are none.
     */
    private void finishFailedLoad(boolean isLoadMore) {
        if (isLoadMore) {
            refreshLayout.finishLoadMore(false);
            addLoadErrorItem();
            loadingMore = false;
        } else {
            refreshLayout.finishRefresh(false);
            if (renderObjects.size() <= 0) {
                noContentLayout.setVisibility(View.VISIBLE);
            }
            refreshing = false;
        }
    }

    /**
     * Closes the indicator and clears its flag before building rows. On load-more, old load error
     * rows are dropped first so the new page follows the last real row. A null module still ends
     * the indicator but leaves the rows and paging state unchanged.
     */
    private void onFeedLoaded(boolean isLoadMore, FeedModule moduleObject) {
        if (isLoadMore) {
            refreshLayout.finishLoadMore();
            removeLoadErrorItems();
            loadingMore = false;
        } else {
            refreshLayout.finishRefresh();
            noContentLayout.setVisibility(View.GONE);
            refreshLayout.finishRefresh();
            refreshing = false;
        }
        if (moduleObject != null) {
            // The server supplies both the next page number and the module id sent as feedModuleId
            // in the next request.
            page = moduleObject.page;
            offset = moduleObject.id;
            buildRenderList(moduleObject, isLoadMore);
        }
    }

    private void onRetryClick(View v) {
        // autoRefresh shows the header and fires onRefresh, which calls refreshFeed.
        refreshLayout.autoRefresh();
    }

    /**
     * Removes through the iterator so deleting while iterating is allowed; it sends no adapter
     * notification itself.
     */
    private void removeLoadErrorItems() {
        Iterator<BookStoreRenderObject> it = renderObjects.iterator();
        while (it.hasNext()) {
            BookStoreRenderObject next = it.next();
            if (next.type == typeLoadError) {
                it.remove();
            }
        }
    }

    /**
     * Called from onCreate: with no time left the top group is hidden, otherwise it is shown and
     * the first tick is posted. onResume then removes and reposts that tick, so a single tick
     * stays pending.
     */
    private void updateCountdownVisibility() {
        if (closeCountdown <= 0) {
            topGroup.setVisibility(View.GONE);
        } else {
            topGroup.setVisibility(View.VISIBLE);
            countdownHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    /**
     * 加载异常
     */
    private void addLoadErrorItem() {
        // Adds the row only when there are rows above it and the last one is not already a load
        // error, so repeated failures show a single error row.
        if (renderObjects.size() > 0 && renderObjects.get(renderObjects.size() - 1).type != typeLoadError) {
            BookStoreRenderObject renderObject = new BookStoreRenderObject();
            renderObject.type = typeLoadError;
            renderObjects.add(renderObject);
            feedAdapter.notifyItemInserted(renderObjects.size() - 1);
        }
    }

    /**
     * Adds a top fill row with an empty payload under key 0.
     */
    private void addBlockFillItem(List<BookStoreRenderObject> tempList) {
        BookStoreRenderObject renderObject = new BookStoreRenderObject();
        renderObject.type = typeTopFill;
        renderObject.mapKey = 0;
        renderObject.map.put(0, new ArrayList<>());
        tempList.add(renderObject);
    }

    public void clearRenderList() {
        renderObjects.clear();
    }

    @Override
    public void setPresenter(FeedPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_activity_feed_page);
        // The presenter constructor calls setPresenter on this activity, so the presenter field is
        // set without storing the result here.
        new FeedPagePresenter(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Missing keys fall back to an empty channel, no countdown and an empty trace.
            this.channelId = bundle.getString("key_channel_id", "");
            this.closeCountdown = bundle.getInt("key_close_time", 0);
            this.awardTime = bundle.getInt("key_award_time", 0);
            this.trace = bundle.getString("key_trace", "");
        }

        // Reports one "48-1-5" show event per creation, with no parameters.
        StatisticsManager.getInstance().reportEvent("48-1-5", "show", new HashMap<>());

        topGroup = findViewById(R.id.activity_feed_page_top_group);
        // topGroup must be found before this call, which hides or shows it and starts the
        // countdown.
        updateCountdownVisibility();

        refreshLayout = findViewById(R.id.activity_feed_page_refreshLayout);
        refreshLayout.setRefreshHeader(new AppRefreshHeaderView(this));
        refreshLayout.setEnableAutoLoadMore(true);
        // Pull-down calls refreshFeed and reaching the bottom calls loadMoreFeed; autoRefresh and
        // autoLoadMore from the retry actions go through these same callbacks.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMoreFeed();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshFeed();
            }
        });

        noContentLayout = findViewById(R.id.view_no_content_layout);
        noContentErrorView = findViewById(R.id.view_no_content_error);
        noContentLayout.setOnClickListener(v -> onRetryClick(v));
        clearRenderList();

        recyclerView = findViewById(R.id.activity_feed_page_item_recyclerview);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Turns off change animations so notify calls do not cross-fade rows; the cast assumes the
        // default DefaultItemAnimator.
        if (recyclerView.getItemAnimator() != null) {
            ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Exposure is measured each time scrolling stops, so rows passed during a fling
                // are not counted.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportExposure();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // One report on the first scroll callback covers the rows shown before the user
                // ever stops a scroll.
                if (!hasScrolled) {
                    hasScrolled = true;
                    reportExposure();
                }
            }
        });

        // The adapter is attached before refreshFeed so the first response has a list to notify.
        feedAdapter = new FeedPageAdapter();
        recyclerView.setAdapter(feedAdapter);
        refreshFeed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        // Removing message 0 first keeps a single tick pending, including the one posted from
        // onCreate before the first onResume.
        if (closeCountdown > 0) {
            countdownHandler.removeMessages(0);
            countdownHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    @Override
    public void showFeedData(FeedModule feedModule, boolean isLoadMore) {
        // Posted to the UI thread because onFeedLoaded touches views and renderObjects.
        runOnUiThread(()-> onFeedLoaded(isLoadMore, feedModule));
    }

    @Override
    public void showLoadError(boolean isLoadMore) {
        runOnUiThread(()-> finishFailedLoad(isLoadMore));
    }

    /**
     * Reads renderObjects directly; each row's type is its view type and picks the holder in
     * onCreateViewHolder.
     */
    public class FeedPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return renderObjects.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Positions outside the list map to -1.
            if (position < renderObjects.size()) {
                return renderObjects.get(position).type;
            }
            return -1;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
            ((BaseViewHolder) holder).renderView(renderObjects.get(position), new BaseViewHolder.BookStoreViewHolderListener() {
                @Override
                public void onClickListener(Object data, String tabId, Object... extra) {
                    FeedPageActivity activity = FeedPageActivity.this;
                    RecyclerView.ViewHolder v = holder;
                    BookStoreRenderObject renderObject = (BookStoreRenderObject) ((BaseViewHolder) v).viewRenderObject;
                    // Tapping the load error row fires autoLoadMore, which reaches loadMoreFeed
                    // through the refresh listener.
                    if (v instanceof LoadErrorViewHolder) {// 点击加载重试
                        activity.refreshLayout.autoLoadMore();
                    } else if (v instanceof FeedBigImgViewHolder || v instanceof FeedBigBannerViewHolder
                            || v instanceof FeedSmallImgViewHolder || v instanceof FeedSmallBannerViewHolder) {// feed图片类型
                        FeedModule.FeedItem feedItem = (FeedModule.FeedItem) data;
                        // The image holders must pass the classify and tag-from strings as the
                        // first two extras.
                        String classify = (String) extra[0];
                        String tagFrom = (String) extra[1];
                        BookStoreApi.instance().onFeedViewClick(activity,
                                feedItem.id + "", tagFrom, channelId + "", classify, null, null);

                        // The click event uses the item id as sid and the intent trace prefixed to
                        // the row's book trace, matching the item's exposure event.
                        StatisticsManager.getInstance().reportEvent("33-1-4", "click",
                                StatisticsManager.getInstance().buildParams(feedItem.id, trace + renderObject.getBookTrace(), ""));

                        // The link trace nests "33-1-4" and the item id under the book trace and
                        // is passed to the routed page along with the item's jump URL.
                        String link = trace + StatisticsManager.getInstance().buildTrace(renderObject.getBookTrace(), "33-1-4", feedItem.id + "");
                        ReaderAppUtils.routeUrl(activity, feedItem.jumpUrl, feedItem.displayName, link, 0, feedItem.extraInfo);
                    }
                }

                @Override
                public void renderBannerCallback(String alg) {

                }

                @Override
                public void onLongClick(Object data, String tabId, Object... extra) {

                }

                @Override
                public void onReadBtnClickListener(Object data, String trace, Object... extra) {
                    // Only this holder type opens the reader, using the trace it supplies rather
                    // than the intent trace.
                    if (holder instanceof RankSingleLineBigHaveColorViewHolder) {
                        BookItem book = (BookItem) data;
                        ReaderAppUtils.openBookReader(FeedPageActivity.this, false, book.id, 0, trace);
                    }
                }
            });
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            FeedPageActivity activity = FeedPageActivity.this;
            LayoutInflater inflater = LayoutInflater.from(activity);
            if (viewType == typeBigImg) {// 大图
                return new FeedBigImgViewHolder(inflater.inflate(R.layout.fragment_book_store_feed_big_img, parent, false), activity);
            } else if (viewType == typeSmallImg) {// 局部小图
                return new FeedSmallImgViewHolder(inflater.inflate(R.layout.fragment_book_store_feed_small_img, parent, false), activity);
            } else if (viewType == typeFeedTitle) {// 标题
                return new BookStoreFeedTitle(inflater.inflate(R.layout.fragment_book_store_item_type_feed_title, parent, false), activity);
            } else if (viewType == typeTopFill) {// 顶部填充
                return new TopFillViewHolder(inflater.inflate(R.layout.fragment_book_store_item_type_top_fill, parent, false), activity);
            } else if (viewType == typeBlockFill) {// 区块填充
                return new BlockFillViewHolder(inflater.inflate(R.layout.fragment_book_store_item_type_block_fill, parent, false), activity);
            } else if (viewType == typeBottomTip) {
                return new BottomImgTipViewHolder(inflater.inflate(R.layout.fragment_book_store_item_img_tips, parent, false), activity);
            } else if (viewType == typeLoadError) {
                return new LoadErrorViewHolder(inflater.inflate(R.layout.fragment_book_store_item_load_error, parent, false), activity);
            }
            return null;
        }

        @Override
        public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
            ((BaseViewHolder) holder).viewRecycled();
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses are swallowed: super is not called, so the default back handling, which
        // would finish the activity, never runs.
        return;
    }
}
