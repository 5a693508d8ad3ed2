/*
 * Shows one ranked book section as a paged grid, fetching twenty entries per request through
 * RankListLoader and getting the results back through the RankListView callbacks. init wires up
 * the views and issues the first load. Pull-to-refresh restarts at page 1, while load-more and the
 * retries from the error views request the current page. Results are moved onto the UI thread,
 * where onDataLoaded or onLoadFailed update the shared rankList, the page counter, the adapter's
 * end flag and the loading, no-network and no-content views. Scroll events drive the back-to-top
 * button and the exposure reports for visible book ids.
 */
package com.evveza.adreader.ui.listlevelpage;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.evveza.adreader.R;
import com.evveza.adreader.bean.BiInfo;
import com.evveza.adreader.bean.rankList.RankListBean;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.ui.base.YYBaseActivity;
import com.evveza.adreader.ui.listlevelpage.adapter.RankListAdapter;
import com.evveza.adreader.util.config.ConfigManager;
import com.evveza.adreader.util.ImageLoader;
import com.evveza.adreader.view.AppRefreshHeaderView;
import com.evveza.adreader.view.ToastUtils2;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.widget.Toast;

public class ListLevelPageActivity extends YYBaseActivity implements RankListView, View.OnClickListener {
    private int sectionId = 1;
    //推荐书籍标题
    private String rankTitle;
    private GridLayoutManager layoutManager;
    private View noNetView, noContentView;
    private RecyclerView recyclerView;
    private RankListAdapter adapter = null;
    private boolean isLoadingMore = false;

    private RankListLoader rankListLoader;

    private long refreshStartTime;

    private SmartRefreshLayout refreshLayout = null;
    private ImageView loadingImage;
    private FrameLayout loadingRoot;

    private boolean hasScrolled = false;
    /**
     * Next page to request. It starts at 1 and grows by one only after a non-empty batch, and the
     * loader's page == 1 test uses it to mark a result as a refresh.
     */
    private int page = 1;

    private ImageView toTopButton;
    private final int pageSize = 20;
    private String priorityBookIds;
    /**
     * Every entry loaded since the last refresh, across all pages; the whole list is handed to the
     * adapter after each batch.
     */
    private final List<RankListBean> rankList = new ArrayList<>();

    /**
     * Trace passed to the adapter and to exposure events; init replaces it with a trace built from
     * the caller's source when one is supplied.
     */
    private String source = "33-14-1";

    /**
     * Running sum of vertical scroll deltas, compared with the screen height to show or hide the
     * back-to-top button.
     */
    private int scrollY = 0;

    /**
     * Keys of the books visible at the last exposure report, so a book is reported once for each
     * continuous stay on screen.
     */
    private final Map<String, BiInfo> exposedInfos = new HashMap<>();

    private long loadingStartTime;

    /**
     * Kept in a field so that removeCallbacks gets the same instance that was posted and can
     * cancel the pending timeout.
     */
    private final Runnable loadingTimeout = this::hideLoadingOnTimeout;

    /**
     * Collects a BiInfo for every book id held by the visible holders and reports only the keys
     * missing from the previous set. Example: earlier {A, B}, now {B, C}: only C is reported and
     * the stored set becomes {B, C}, so A is reported again if it scrolls back in.
     */
    private void reportExposure() {
        if (layoutManager == null) {
            return;
        }
        int start = layoutManager.findFirstVisibleItemPosition();
        int end = layoutManager.findLastVisibleItemPosition();
        final Map<String, BiInfo> exposed = new HashMap<>();
        for (int i = start; i <= end; i++) {
            BaseViewHolder viewHolder = (BaseViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
            if (viewHolder != null) {
                for (Integer bookId : viewHolder.idList) {
                    BiInfo res = new BiInfo(bookId, source, "33-14-1", "show", "");
                    exposed.put(res.key, res);
                }
            }
        }
        for (Map.Entry<String, BiInfo> entry : exposed.entrySet()) {
            if (!exposedInfos.containsKey(entry.getKey())) {
                BiInfo res = entry.getValue();
                StatisticsManager.getInstance().reportEvent(res.eventId, res.action, StatisticsManager.getInstance().buildParams(res.sid, res.trace, ""));
            }
        }
        exposedInfos.clear();
        exposedInfos.putAll(exposed);
    }

    /**
     * Keeps the refresh header up for at least one second: a response 300 ms after onRefresh calls
     * finishRefresh(700), and one after 1200 ms closes it at once.
     */
    private void finishRefresh() {
        if (refreshLayout == null) {
            return;
        }
        // Elapsed time is real time since the stamp taken in onRefresh.
        long intervalTime = SystemClock.elapsedRealtime() - refreshStartTime;
        if (intervalTime > 1000) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishRefresh((int) (1000 - intervalTime));
        }
    }

    /**
     * A successful response with no entries also ends up here through RankListLoader, so an empty
     * first page with nothing already listed shows the no-network view.
     */
    private void onLoadFailed(boolean isRefresh) {
        LoadingShowOrHide(false);
        isLoadingMore = false;
        if (isRefresh) {
            finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
        // When items are already listed they stay visible and only the list state changes; an
        // empty list is replaced by the no-network view.
        if (adapter != null && adapter.getItemCount() > 0) {
            if (isRefresh) {
                ToastUtils2.showRes(ListLevelPageActivity.this, R.string.http_error, Toast.LENGTH_SHORT);
            } else {
                if (adapter != null) {
                    adapter.setLoadFailed(false);
                }
            }
        } else {
            showNoNet();
        }
    }

    /**
     * A refresh clears rankList and scrollY before appending, and load-more appends to what is
     * there. Example: a first page of 20 keeps load-more on and moves page to 2; a second page of
     * 7 then marks the end.
     */
    private void onDataLoaded(boolean isRefresh, List datas) {
        LoadingShowOrHide(false);
        if (isRefresh) {
            isLoadingMore = false;
            finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
        if (datas != null && datas.size() > 0) {
            if (isRefresh) {
                scrollY = 0;
                rankList.clear();
            }
            // The title is taken from the first entry's section name and replaces the one passed
            // in at launch.
            RankListBean resultBean = (RankListBean) datas.get(0);
            this.rankTitle = resultBean.sectionName;
            setTitleText(getTitleName());
            rankList.addAll(datas);
            // The adapter is marked ended after a batch shorter than pageSize. onLoadMore then
            // requests nothing more until onRefresh clears the flag.
            if (datas.size() < pageSize) {
                refreshLayout.setEnableLoadMore(false);
                if (adapter != null) {
                    adapter.setEnd(true);
                }
            }
            adapter.setData(rankList);
            // The page advances only on a non-empty batch, so a failed load-more or a retry asks
            // for the same page again.
            page++;
        } else {
            if (isRefresh) {
                showNoContent();
            } else {
                refreshLayout.setEnableLoadMore(false);
                if (adapter != null) {
                    adapter.setEnd(true);
                }
            }
        }
    }

    /**
     * The extra keys must match the ones init reads back.
     */
    public static void launch(Activity context, int sectionId, String rankTitle, String source, String priorityBookIds) {
        Intent intent = new Intent(context, ListLevelPageActivity.class);
        intent.putExtra("sectionId", sectionId);
        intent.putExtra("rankTitle", rankTitle);
        intent.putExtra("source", source);
        intent.putExtra("priorityBookIds", priorityBookIds);
        context.startActivity(intent);
    }

    private void showNoContent() {
        noNetView.setVisibility(View.GONE);
        noContentView.setVisibility(View.VISIBLE);
    }

    private void showNoNet() {
        noNetView.setVisibility(View.VISIBLE);
        noContentView.setVisibility(View.GONE);
    }

    @Override
    public int getContentResId() {
        return R.layout.activity_list_level_page;
    }

    @Override
    public String getTitleName() {
        return rankTitle;
    }

    @Override
    public void init() {
        // A missing sectionId (read as 0) or a missing rankTitle asks the activity to finish.
        sectionId = getIntent().getIntExtra("sectionId", 0);
        if (sectionId == 0) finish();
        rankTitle = getIntent().getStringExtra("rankTitle");
        if (rankTitle == null) finish();

        String iniSource = getIntent().getStringExtra("source");
        if (!TextUtils.isEmpty(iniSource)) {
            source = StatisticsManager.getInstance().buildTrace(iniSource, source, "0");
        }

        loadingImage = findViewById(R.id.loading_img);
        loadingRoot = findViewById(R.id.loading_root);

        ImageLoader.loadResource(this, R.drawable.page_loading, loadingImage);

        priorityBookIds = getIntent().getStringExtra("priorityBookIds");
        rankListLoader = new RankListLoader(this);
        toTopButton = findViewById(R.id.iv_slide_to_top);
        toTopButton.setOnClickListener(this);
        refreshLayout = findViewById(R.id.book_store_refreshLayout);
        refreshLayout.setRefreshHeader(new AppRefreshHeaderView(this));
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (adapter != null && !adapter.isEnd()) {
                    rankListLoader.loadRankList(ListLevelPageActivity.this, sectionId, priorityBookIds, page, pageSize);
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (adapter != null) {
                    adapter.setLoadFailed(false);
                    adapter.setEnd(false);
                }
                ListLevelPageActivity.this.refreshLayout.setEnableLoadMore(true);
                page = 1;
                refreshStartTime = SystemClock.elapsedRealtime();
                rankListLoader.loadRankList(ListLevelPageActivity.this, sectionId, priorityBookIds, page, pageSize);
            }
        });
        noNetView = findViewById(R.id.view_no_net_layout);
        noContentView = findViewById(R.id.view_no_content_layout);

        ImageLoader.loadResource(this, R.drawable.page_loading, loadingImage);

        noContentView.setOnClickListener(view -> {
            onNoContentRetry(view);
        });
        noNetView.setOnClickListener(view -> {
            onNoNetRetry(view);
        });
        recyclerView = findViewById(R.id.book_store_item_recyclerview);
        recyclerView.setHasFixedSize(true);
        // Each row is split into 12 spans.
        layoutManager = new GridLayoutManager(this, 12, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Exposure is reported each time scrolling settles.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportExposure();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The first onScrolled callback reports the items visible at the start without
                // waiting for an idle state.
                if (!hasScrolled) {
                    hasScrolled = true;
                    reportExposure();
                }
                scrollY += dy;
                // The back-to-top button appears once the summed scroll reaches one screen height.
                if (scrollY >= ConfigManager.getInstance().getDisplayMetrics2().heightPixels) {
                    toTopButton.setVisibility(View.VISIBLE);
                } else {
                    toTopButton.setVisibility(View.GONE);
                }
            }
        });
        adapter = new RankListAdapter(this, source);
        recyclerView.setAdapter(adapter);
        // The overlay is shown before the first request so its start time counts toward the
        // minimum display time.
        LoadingShowOrHide(true);
        rankListLoader.loadRankList(this, sectionId, priorityBookIds, page, pageSize);
    }

    /**
     * Asks again for the same page that failed, since page was not advanced; showing the overlay
     * also hides both error views.
     */
    private void onNoContentRetry(View view) {
        LoadingShowOrHide(true);
        rankListLoader.loadRankList(this, sectionId, priorityBookIds, page, pageSize);

    }

    /**
     * Same as the no-content retry: the overlay hides the error view and the current page is
     * requested again.
     */
    private void onNoNetRetry(View view) {
        LoadingShowOrHide(true);
        rankListLoader.loadRankList(this, sectionId, priorityBookIds, page, pageSize);
    }

    /**
     * Showing records the start time and arms a 10 s timeout. Hiding keeps the overlay up for at
     * least 500 ms in total.
     */
    public void LoadingShowOrHide(boolean IsShow) {
        if (loadingRoot != null) {
            if (IsShow) {
                if (noNetView != null)
                    noNetView.setVisibility(View.GONE);
                if (noContentView != null)
                    noContentView.setVisibility(View.GONE);


                loadingStartTime = SystemClock.elapsedRealtime();
                loadingRoot.setVisibility(View.VISIBLE);

                // Removing before posting leaves at most one timeout pending, and each show
                // restarts the 10 s countdown.
                loadingRoot.removeCallbacks(loadingTimeout);
                loadingRoot.postDelayed(loadingTimeout, 10000);
            } else {
                long intervalTime = SystemClock.elapsedRealtime() - loadingStartTime;

                // Example: a hide 200 ms after the show is posted to run 300 ms later; a hide
                // after 600 ms takes effect at once.
                if (intervalTime > 500) {
                    loadingRoot.setVisibility(View.GONE);
                } else {
                    loadingRoot.postDelayed(() -> {
                        hideLoadingAfterDelay();
                    }, 500 - intervalTime);
                }
            }
        }
    }

    private void hideLoadingOnTimeout() {
        loadingRoot.setVisibility(View.GONE);
    }

    private void hideLoadingAfterDelay() {
        loadingRoot.setVisibility(View.GONE);
    }

    @Override
    public void onRankListLoaded(final List<RankListBean> datas, final boolean isRefresh) {
        // View updates run on the main thread whatever thread the loader callback comes in on.
        ListLevelPageActivity.this.runOnUiThread(() -> onDataLoaded(isRefresh, datas));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_slide_to_top) {
            if (recyclerView != null) {
                // scrollY is reset so the back-to-top threshold is measured from the top again.
                scrollY = 0;
                recyclerView.scrollToPosition(0);
            }
        }
    }

    @Override
    public void onLoadError(boolean isLoadMore, int code, String message, final boolean isRefresh) {
        // Only isRefresh is passed on; the error code and message are not used here.
        ListLevelPageActivity.this.runOnUiThread(() -> onLoadFailed(isRefresh));
    }
}
