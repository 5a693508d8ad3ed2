/*
 * Shows one channel of a book store as a RecyclerView of typed render objects, with
 * pull-to-refresh and load-more from SmartRefreshLayout. A BookStorePagePresenter is built with
 * this fragment in onCreateView, but the presenter field is filled only through setPresenter.
 * requestData and requestNextPage ask it for rows, and it answers through the BookStorePageView
 * callbacks, which fill renderItems and then finish loading on the UI thread. The inner adapter
 * maps each render object's type to a view holder and routes clicks to navigation and statistics
 * calls. When scrolling settles, the visible rows become exposure events, and a key is reported
 * only when it was absent from the previous pass.
 */
package com.evveza.adreader.ui.main.bookstore.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.NetworkUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.evveza.adreader.R;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.bean.BiInfo;
import com.evveza.adreader.bean.bookstore.BookStoreHeaderOnlyText;
import com.evveza.adreader.bean.bookstore.BookStoreHeaderSmallRank;
import com.evveza.adreader.service.api.BookStoreApi;
import com.evveza.adreader.ui.listlevelpage.ListLevelPageActivity;
import com.evveza.adreader.ui.main.bookstore.model.BookCardItem;
import com.evveza.adreader.ui.main.bookclassify.model.ClassifyItem.BookItem;
import com.evveza.adreader.ui.main.bookstore.model.BookStoreBookList.BookStoreBookItem;
import com.evveza.adreader.ui.main.bookstore.model.FeedModule.FeedItem;
import com.evveza.adreader.ui.main.bookstore.model.RankSection;
import com.evveza.adreader.ui.main.BookStoreLoadCallback;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.adreader.view.AppRefreshHeaderView;
import com.evveza.adreader.view.ToastUtils2;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;
import com.evveza.adreader.viewHolder.bookStore.BannerViewHolder;
import com.evveza.adreader.viewHolder.bookStore.BlockFillViewHolder;
import com.evveza.adreader.viewHolder.bookStore.BookStoreFeedTitle;
import com.evveza.adreader.viewHolder.bookStore.BookStoreRenderObject;
import com.evveza.adreader.viewHolder.bookStore.BottomImgTipViewHolder;
import com.evveza.adreader.viewHolder.bookStore.FeedBigBannerViewHolder;
import com.evveza.adreader.viewHolder.bookStore.FeedBigImgViewHolder;
import com.evveza.adreader.viewHolder.bookStore.FeedSmallBannerViewHolder;
import com.evveza.adreader.viewHolder.bookStore.FeedSmallImgViewHolder;
import com.evveza.adreader.viewHolder.bookStore.HeaderFourCategoryViewHolder;
import com.evveza.adreader.viewHolder.bookStore.HeaderOnlyTitleViewHolder;
import com.evveza.adreader.viewHolder.bookStore.HeaderSubTitleViewHolder;
import com.evveza.adreader.viewHolder.bookStore.HeaderThreeCategoryViewHolder;
import com.evveza.adreader.viewHolder.bookStore.HeaderTwoCategoryViewHolder;
import com.evveza.adreader.viewHolder.bookStore.HeaderWithSubTitleViewHolder;
import com.evveza.adreader.viewHolder.bookStore.MenuViewHolder;
import com.evveza.adreader.viewHolder.bookStore.RankBanner;
import com.evveza.adreader.viewHolder.bookStore.RankBannerStyle1;
import com.evveza.adreader.viewHolder.bookStore.RankLineFourViewHolder;
import com.evveza.adreader.viewHolder.bookStore.RankLineThreeViewHolder;
import com.evveza.adreader.viewHolder.bookStore.RankLineTwoViewHolder;
import com.evveza.adreader.viewHolder.bookStore.RankSingleLineBigHaveColorViewHolder;
import com.evveza.adreader.viewHolder.bookStore.RankSingleLineBigNoColorViewHolder;
import com.evveza.adreader.viewHolder.bookStore.RankSingleLineSmallNoColorViewHolder;
import com.evveza.adreader.viewHolder.bookStore.RankWithBackgroundViewHolder;
import com.evveza.adreader.viewHolder.bookStore.SpecialLiteralViewHolder;
import com.evveza.adreader.viewHolder.bookStore.SpecialSinglePicViewHolder;
import com.evveza.adreader.viewHolder.bookStore.SpecialTwoPicViewHolder;
import com.evveza.adreader.viewHolder.bookStore.TopFillViewHolder;
import com.evveza.adreader.viewHolder.bookVault.LoadErrorViewHolder;
import com.evveza.common.base.BasePageFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import android.widget.Toast;

public class BookStoreItemFragment extends BasePageFragment implements BookStorePageView {

    /**
     * Rows the adapter draws, in display order. getItemCount and getItemViewType read this list
     * directly, so each change must be followed by an adapter notify on the UI thread. Rows of
     * type 101 are load-error footers; removeErrorItems strips them before new data is shown.
     */
    private final List<BookStoreRenderObject> renderItems = new ArrayList<>();
    final List<BookStoreRenderObject> renderCache = new ArrayList<>();
    private int lastScrollY = 0;
    private int lastVisibleIndex = 0;
    private int lastItemCount = 0;
    private boolean hasData = false;
    private boolean isRefreshing = false;
    private boolean isLoaded = false;
    private BookStoreAdapter adapter = null;
    /**
     * Set true only by requestData and cleared by every presenter callback.
     * refreshPageItemFragment checks it so it does not start a second full reload while one is
     * running.
     */
    private boolean isLoading = false;
    private SmartRefreshLayout refreshLayout = null;
    /**
     * Holds -1 until onCreateView reads the arguments; a missing PAGE_CHANNEL_ID argument yields
     * 0, not -1. onLazyLoad sends its page-show event only when this is not -1.
     */
    public int channelId = -1;
    /**
     * 0 selects the toggle/recommend loading path, turns load-more off at each refresh and adds
     * BookStoreDecoration. Any other value uses the feed-module path, and the value 1 also pauses
     * and resumes the host's ads with page visibility.
     */
    private int feedPageType = 0;
    /**
     * Lets the first onScrolled callback run one exposure pass, so rows on screen after the first
     * layout are reported without waiting for a scroll to go idle.
     */
    private boolean hasScrolled = false;
    public int presetPageLevel = 0;
    /**
     * Set by onPause/onResume, setPagePaused and setUserVisibleHint. updateBannerState combines it
     * with isHidden to decide whether the banner runs.
     */
    private boolean isPaused = false;
    /**
     * Defaults to "0" when no BLOCK_PREFER argument is given. It is sent with both the toggle load
     * and the recommend load.
     */
    private String blockPrefer = "0";

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private RelativeLayout noContentLayout;
    private View noNetLayout;
    private FrameLayout topContainer;
    /**
     * The holder from the most recent type-0 creation in the adapter. updateBannerState starts or
     * stops its banner and does nothing while it is still null.
     */
    private BannerViewHolder bannerHolder;
    /**
     * Time of the latest visible load start. finishLoading delays its view changes so they land no
     * earlier than 500 ms after this time.
     */
    private long lastRetryTime;
    /**
     * Computed by finishLoading and reused by applyPageData, so the top container is revealed with
     * the same delay as the rows.
     */
    private long delayMillis;
    /**
     * Stamped by onRefresh. finishRefresh uses it to keep the refresh header open for at least one
     * second.
     */
    private long refreshStartTime;
    private AppRefreshHeaderView refreshHeader;
    private BookStoreLoadCallback loadCallback;
    private BookStorePageLoader presenter;
    private BookStorePageHost pageHost;
    private String pageTrace;
    private View rootView;
    /**
     * Exposure keys from the previous findVisibleItem pass. A key is reported only when it is
     * missing here.
     */
    private final Map<String, BiInfo> exposedInfos = new HashMap<>();

    /**
     * The banner plays only when the fragment is neither hidden nor paused. When hidden, it is
     * stopped whatever isPaused says.
     */
    private void updateBannerState() {
        if (bannerHolder == null) {
            return;
        }
        if (isHidden()) {
            bannerHolder.changeBannerState(false);
        } else {
            bannerHolder.changeBannerState(!isPaused);
        }
    }

    private void finishRefresh() {
        if (refreshLayout == null) {
            return;
        }
        // Keeps the refresh header open for at least one second after onRefresh. For example, a
        // refresh started 300 ms ago closes after a further 700 ms, and one started 1500 ms ago
        // closes at once.
        long time = (SystemClock.elapsedRealtime() - refreshStartTime);
        if (time > 1000) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishRefresh((int) (1000 - time));
        }
    }

    private void showNetworkError() {
        // Reached only through runOnUiThread after handleLoadFailure has confirmed an activity
        // exists.
        ToastUtils2.show(getActivity(), getActivity().getString(R.string.http_error), Toast.LENGTH_SHORT);
    }

    private void showNoNetView() {
        noNetLayout.setVisibility(View.VISIBLE);
    }

    private void showNoContentView() {
        noContentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Runnable target for the delayed post in finishLoading. It goes through notifyAdapterOnUi,
     * which drops the notify once the fragment has no activity.
     */
    private void postNotifyAdapter() {
        notifyAdapterOnUi();
    }

    /**
     * This wrapper and the two like it give each presenter callback a method reference, so
     * finishLoading(true) can be handed to runOnUiThread.
     */
    private void finishLoadingOnError() {
        finishLoading(true);
    }

    private void showTopContainer() {
        topContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on the UI thread after onPageDataReceived. finishLoading runs first because it computes
     * delayMillis, which the top-container reveal then reuses, so both appear together. With
     * rebuildAdapter, a new adapter is set over the already-cleared list, so RecyclerView drops
     * the holders of the old adapter.
     */
    private void applyPageData(boolean showTop, boolean rebuildAdapter) {
        finishLoading(true);
        if (showTop) {
            if (refreshHeader != null) {
                refreshHeader.setInfoTag(1);
            }
            topContainer.postDelayed(this::showTopContainer, delayMillis);
        }
        if (rebuildAdapter) {
            adapter = new BookStoreAdapter();
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    private void finishLoadingOnFailure() {
        finishLoading(true);
    }

    private void finishLoadingOnSuccess() {
        finishLoading(true);
    }

    private void notifyAdapterDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Load-more path, called from SmartRefreshLayout's onLoadMore. Type-0 pages ask for more
     * recommendations with the block id. Feed pages ask for further feed modules and pass the
     * current row count, so after 40 rows the value sent is 40. Results come back through the
     * BookStorePageView callbacks.
     */
    private void requestNextPage() {
        if (feedPageType == 0) {
            presenter.loadRecommend(channelId + "", pageTrace, blockPrefer);
        } else {
            presenter.loadFeedModule(channelId + "", false, pageTrace, renderItems.size());
        }
    }

    /**
     * Builds a fragment whose PAGE_TRACE, PAGE_CHANNEL_ID and FEED_PAGE arguments onCreateView
     * reads back. No BLOCK_PREFER is set, so blockPrefer stays "0" for this instance.
     */
    public static BookStoreItemFragment newClassifyInstance(String pageTrace, int id, int pageType, boolean fromClassify) {
        BookStoreItemFragment fragment = new BookStoreItemFragment();
        Bundle args = new Bundle();
        args.putString("PAGE_TRACE", pageTrace);
        args.putInt("PAGE_CHANNEL_ID", id);
        args.putInt("FEED_PAGE", pageType);
        args.putBoolean("hide_top", true);
        args.putBoolean("CLASSIFY", fromClassify);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same arguments as newClassifyInstance plus a block id, which onCreateView turns into
     * blockPrefer for the toggle and recommend loads.
     */
    public static BookStoreItemFragment newBlockInstance(String pageTrace, int id, int pageType, String blockId) {
        BookStoreItemFragment fragment = new BookStoreItemFragment();
        Bundle args = new Bundle();
        args.putString("PAGE_TRACE", pageTrace);
        args.putInt("PAGE_CHANNEL_ID", id);
        args.putInt("FEED_PAGE", pageType);
        args.putString("BLOCK_PREFER", blockId);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Full reload, used by pull-to-refresh, the empty-state retry taps and onLazyLoad. Type-0
     * pages disable load-more until a result reports hasMore, while feed pages enable it up front.
     * isLoading stays true until a presenter callback clears it.
     */
    private void requestData() {
        isLoading = true;
        if (feedPageType == 0) {
            refreshLayout.setEnableLoadMore(false);
            presenter.loadToggle(channelId + "", true, true, blockPrefer, pageTrace);
        } else {
            refreshLayout.setEnableLoadMore(true);
            presenter.loadFeedModule(channelId + "", true, pageTrace, renderItems.size());
        }

    }

    @SuppressLint("NotifyDataSetChanged")
    private void notifyAdapterOnUi() {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(this::notifyAdapterDataSetChanged);
    }

    /**
     * Collects exposure events for the rows between the first and last visible positions, keyed by
     * BiInfo.key. Holders that are not found or have no render object are skipped. The view type
     * picks the events: a block event for most types, plus per-book events from holder.idList or
     * section events keyed by mRankId. The two if-chains are independent, so types 13, 14, 16 and
     * 18–21 get entries from both.
     */
    private void findVisibleItem() {
        if (layoutManager != null) {
            int start = layoutManager.findFirstVisibleItemPosition();
            int end = layoutManager.findLastVisibleItemPosition();
            Map<String, BiInfo> visibleInfos = new HashMap<>();
            for (int i = start; i <= end; i++) {
                BaseViewHolder holder = (BaseViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                if (holder != null && holder.viewRenderObject != null) {
                    BookStoreRenderObject object = (BookStoreRenderObject) holder.viewRenderObject;
                    int sid = object.id;
                    int type = holder.getItemViewType();
                    // Several branches put the same block event again; entries with an equal key
                    // overwrite each other in visibleInfos, so each key is reported at most once
                    // per pass.
                    if (type == 0) {
                        BiInfo info = new BiInfo(sid, object.getBlockTrace(), "33-2-1", "show", object.getBlockAttr());
                        visibleInfos.put(info.key, info);
                    } else if (type == 1) {
                        BiInfo info = new BiInfo(sid, object.getBlockTrace(), "33-2-1", "show", object.getBlockAttr());
                        visibleInfos.put(info.key, info);
                        for (Integer key : holder.idList) {
                            info = new BiInfo(key, object.getSectionTrace(), "33-4-1", "show", object.getBookAttr());
                            visibleInfos.put(info.key, info);
                        }
                    } else if (type == 5 || type == 6 || type == 4) {
                        BiInfo info = new BiInfo(sid, object.getBlockTrace(), "33-2-1", "show", object.getBlockAttr());
                        visibleInfos.put(info.key, info);
                        // Category headers use one section event id when the object's realRank()
                        // is true and another otherwise. The same choice is made in the click
                        // handler, so exposure and click ids match.
                        String sectionId = (object.realRank() ? "33-7-1" : "33-6-1");
                        for (Integer key : holder.idList) {
                            info = new BiInfo(key, object.getSectionTrace(), sectionId, "show", object.getBookAttr());
                            visibleInfos.put(info.key, info);
                        }
                    } else if (type == 28 || type == 29) {
                        BiInfo info = new BiInfo(sid, object.getBlockTrace(), "33-2-1", "show", object.getBlockAttr());
                        visibleInfos.put(info.key, info);
                    } else if (type == 15 || type == 13 || type == 14) {
                        BiInfo info = new BiInfo(sid, object.getBlockTrace(), "33-2-1", "show", object.getBlockAttr());
                        visibleInfos.put(info.key, info);
                        // Special and literal rows report their section under mRankId, not under
                        // the row id, so the section the row currently shows is the one reported.
                        info = new BiInfo(object.mRankId, object.getSectionTrace(), "33-5-1", "show", object.getSectionAttr());
                        visibleInfos.put(info.key, info);
                    } else if (type == 16) {
                        BiInfo info = new BiInfo(sid, object.getBlockTrace(), "33-2-1", "show", object.getBlockAttr());
                        visibleInfos.put(info.key, info);
                        info = new BiInfo(object.mRankId, object.getSectionTrace(), "33-6-1", "show", object.getSectionAttr());
                        visibleInfos.put(info.key, info);
                    } else if (type == 22 || type == 19 || type == 21 || type == 18 || type == 20) {
                        BiInfo info = new BiInfo(sid, object.getBlockTrace(), "33-2-1", "show", object.getBlockAttr());
                        visibleInfos.put(info.key, info);
                        info = new BiInfo(sid, object.getSectionTrace(), "33-9-1", "show", object.getSectionAttr());
                        visibleInfos.put(info.key, info);
                    }
                    // Type 16 also appears in the first chain. That row therefore reports its
                    // section event with mRankId as well as one book event for each id in
                    // holder.idList.
                    if (type == 9 || type == 8 || type == 7 || type == 11 || type == 12 || type == 10 || type == 16) {
                        BiInfo info = new BiInfo(sid, object.getBlockTrace(), "33-2-1", "show", object.getBlockAttr());
                        visibleInfos.put(info.key, info);
                        for (Integer key : holder.idList) {
                            info = new BiInfo(key, object.getBookTrace(), "33-8-1", "show", object.getBookAttr());
                            visibleInfos.put(info.key, info);
                        }
                    } else if (type == 13 || type == 14) {
                        for (Integer key : holder.idList) {
                            BiInfo info = new BiInfo(key, object.getBookTrace(), "33-5-2", "show", object.getBookAttr());
                            visibleInfos.put(info.key, info);
                        }
                    } else if (type == 18 || type == 19 || type == 20 || type == 21) {
                        // Feed book rows report a single event keyed by mapKey rather than by the
                        // row id or by holder.idList.
                        BiInfo info = new BiInfo(object.mapKey, object.getBookTrace(), "33-9-2", "show", object.getBookAttr());
                        visibleInfos.put(info.key, info);
                    }
                }
            }
            // Only report items that were not visible in the previous pass
            for (Map.Entry<String, BiInfo> entry : visibleInfos.entrySet()) {
                if (!exposedInfos.containsKey(entry.getKey())) {
                    BiInfo info = entry.getValue();
                    // The trace sent is pageTrace alone when the info carries no trace, and
                    // otherwise pageTrace, an underscore and the trace. For example, pageTrace P
                    // with trace T gives P_T.
                    StatisticsManager.getInstance().reportEvent(info.eventId, info.action, StatisticsManager.getInstance().buildParams(info.sid, pageTrace + (TextUtils.isEmpty(info.trace) ? "" : "_" + info.trace), info.alg));
                }
            }
            // Replacing rather than merging means a row that scrolls out and back in is reported
            // again on its return.
            exposedInfos.clear();
            exposedInfos.putAll(visibleInfos);
        }
    }

    /**
     * Removes every load-error footer (type 101). Because handleLoadFailure calls this before
     * adding one, there is never more than one footer, and new data never keeps a stale one.
     */
    private void removeErrorItems() {
        Iterator<BookStoreRenderObject> iterator = renderItems.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().type == 101) {
                iterator.remove();
            }
        }
    }

    /**
     * With no rows, nothing is added, and finishLoading will show the no-network or no-content
     * view instead. With rows, showToast chooses between a network-error toast on the UI thread
     * and an error footer appended to the list, which the user can tap to retry load-more.
     */
    private void handleLoadFailure(boolean showToast) {
        removeErrorItems();
        if (renderItems.size() > 0) {
            if (showToast) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(this::showNetworkError);
                }
            } else {
                BookStoreRenderObject renderObject = new BookStoreRenderObject();
                renderObject.type = 101;
                renderItems.add(renderObject);
            }
        }
    }

    @Override
    public void appendPageData(List<BookStoreRenderObject> renders, boolean hasMore, boolean mayDeliver) {
        isLoading = false;
        // isLoading is cleared before this check, so a late result after detach still unblocks
        // refreshPageItemFragment, though its rows are dropped.
        if (getActivity() == null) {
            return;
        }
        if (refreshLayout != null) {
            refreshLayout.setEnableLoadMore(hasMore);
        }
        renderItems.addAll(renders);
        removeErrorItems();
        getActivity().runOnUiThread(this::finishLoadingOnSuccess);
    }

    /**
     * Always tells loadCallback the load has ended; restore=false stops there. With restore, both
     * empty-state views are hidden and the refresh header is closed. Then either an empty-state
     * view or an adapter notify is scheduled after delayMillis.
     */
    public void finishLoading(boolean restore) {
        if (loadCallback != null) {
            loadCallback.onLoadFinish();
        }
        if (!restore) {
            return;
        }
        noContentLayout.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.GONE);
        finishRefresh();
        // The view change lands no earlier than 500 ms after lastRetryTime. A retry 200 ms ago
        // gives 300 ms, and one 900 ms ago gives -400, which is clamped to 0.
        delayMillis = (500 - (SystemClock.elapsedRealtime() - lastRetryTime));
        if (delayMillis < 0) {
            delayMillis = 0;
        }
        // An empty list picks the no-network or no-content view by connectivity at this moment,
        // shown after the delay. With rows present, the adapter is notified after the delay.
        if (renderItems.size() <= 0) {
            // Connectivity is checked now, not when the view appears, to choose between the
            // no-network and the no-content view.
            if (!NetworkUtils.isConnected()) {
                noNetLayout.postDelayed(this::showNoNetView, delayMillis);
            } else {
                noContentLayout.postDelayed(this::showNoContentView, delayMillis);
            }
        } else {
            noContentLayout.postDelayed(this::postNotifyAdapter, delayMillis);
            // Closes the load-more footer only when rows exist; an empty page goes through the
            // empty-state branch instead.
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onLoadFailed(int code, String msg, boolean mayDeliver) {
        isLoading = false;
        if (getActivity() == null) {
            return;
        }
        handleLoadFailure(mayDeliver);
        getActivity().runOnUiThread(this::finishLoadingOnError);
    }

    /**
     * Lets the host pause or resume the page outside lifecycle events, with the same effect as
     * onPause/onResume. Ads are touched only on type-1 pages with a host set.
     */
    public void setPagePaused(boolean paused) {
        if (paused) {
            isPaused = true;
            updateBannerState();
            if (feedPageType == 1) {
                if (pageHost != null) {
                    pageHost.pauseAd();
                }
            }
        } else {
            isPaused = false;
            updateBannerState();
            if (feedPageType == 1) {
                if (pageHost != null) {
                    pageHost.resumeAd();
                }
            }
        }
    }

    @Override
    public void onRefreshFailed(int code, String msg, boolean mayDeliver) {
        isLoading = false;
        if (getActivity() == null) {
            return;
        }
        handleLoadFailure(mayDeliver);
        getActivity().runOnUiThread(this::finishLoadingOnFailure);
    }

    public void setPresetLevel(int level) {
        presetPageLevel = level;
    }

    public void setPageHost(BookStorePageHost pageHost) {
        this.pageHost = pageHost;
    }

    @Override
    public void setPresenter(BookStorePageLoader presenter) {
        this.presenter = presenter;
    }

    public void setLoadCallback(BookStoreLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    /**
     * Returns at once when rows already exist. Otherwise, and only if a loadCallback is set, it
     * hides the empty-state views, stamps lastRetryTime so the first result waits out the 500 ms
     * window, and signals load start. It does not request data itself; the views are null-checked
     * because this can run before onCreateView.
     */
    public void prepareFirstLoad() {
        if (renderItems.size() > 0) {
            return;
        }
        if (loadCallback != null) {
            if (noNetLayout != null) {
                noNetLayout.setVisibility(View.GONE);
            }
            if (noContentLayout != null) {
                noContentLayout.setVisibility(View.GONE);
            }
            lastRetryTime = SystemClock.elapsedRealtime();
            loadCallback.onLoadStart();
        }
    }

    /**
     * Does nothing while pageTrace is empty. Otherwise it replaces pageTrace with preTrace plus
     * "_33" and writes the new value into each current row's preTrace; for example, preTrace "A"
     * gives "A_33". Rows added later do not get it from here.
     */
    public void updatePreTrace(String preTrace) {
        if (TextUtils.isEmpty(pageTrace)) {
            return;
        }
        this.pageTrace = preTrace + "_33";
        for (BookStoreRenderObject object : renderItems) {
            object.preTrace = pageTrace;
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("InflateParams")
    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            pageTrace = args.getString("PAGE_TRACE", "");
            channelId = args.getInt("PAGE_CHANNEL_ID");
            feedPageType = args.getInt("FEED_PAGE");
            blockPrefer = args.getString("BLOCK_PREFER", "0");
            // The channel-specific trace is built from the raw trace argument with the page event
            // id and channel id, and this value is used as the prefix of every later trace on this
            // page.
            pageTrace = StatisticsManager.getInstance().buildTrace(pageTrace, "33-1-1", channelId + "");
        }

        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }

        // The new presenter is not stored here; the presenter field is filled only through
        // setPresenter.
        new BookStorePagePresenter(this);

        rootView = inflater.inflate(R.layout.fragment_book_store_item, null);

        topContainer = rootView.findViewById(R.id.book_store_page_top);

        refreshLayout = rootView.findViewById(R.id.book_store_refreshLayout);

        // Kept in a field so applyPageData can set its info tag when a top container is shown.
        refreshHeader = new AppRefreshHeaderView(getActivity(), 0);
        refreshLayout.setRefreshHeader(refreshHeader);
        // Starts load-more automatically when the list reaches its end, which calls onLoadMore and
        // so requestNextPage.
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                requestNextPage();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Stamped before requesting data so finishRefresh measures the one-second minimum
                // from this moment.
                refreshStartTime = SystemClock.elapsedRealtime();
                requestData();
            }

        });

        noContentLayout = rootView.findViewById(R.id.view_no_content_layout);
        noNetLayout = rootView.findViewById(R.id.view_no_net_layout);
        // Tapping either empty-state view hides it, signals a new load start, and runs a full
        // reload. Stamping lastRetryTime keeps the result from replacing the view within 500 ms.
        noContentLayout.setOnClickListener(v -> {
            noContentLayout.setVisibility(View.GONE);
            if (loadCallback != null) {
                lastRetryTime = SystemClock.elapsedRealtime();
                loadCallback.onLoadStart();
            }
            requestData();
        });
        noNetLayout.setOnClickListener(v -> {
            noNetLayout.setVisibility(View.GONE);
            if (loadCallback != null) {
                lastRetryTime = SystemClock.elapsedRealtime();
                loadCallback.onLoadStart();
            }
            requestData();
        });

        recyclerView = rootView.findViewById(R.id.book_store_item_recyclerview);
        // Tells RecyclerView that content changes do not resize the list view itself, so item
        // changes skip a full relayout of the RecyclerView.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Only type-0 pages get BookStoreDecoration; feed pages have none.
        if (feedPageType == 0 && getContext() != null) {
            recyclerView.addItemDecoration(new BookStoreDecoration(getContext()));
        }
        // Turning off change animations makes notifyItemRangeChanged, used when a category header
        // switches, redraw rows in place without a cross-fade.
        if (recyclerView.getItemAnimator() != null) {
            ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // An exposure pass runs each time a scroll comes to rest, so rows are reported
                // where the user stopped rather than during flings.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    findVisibleItem();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!hasScrolled) {
                    hasScrolled = true;
                    findVisibleItem();
                }

            }
        });

        // Initial adapter over the still-empty renderItems. onPageDataReceived may replace it when
        // a result asks for a rebuild.
        adapter = new BookStoreAdapter();
        recyclerView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels presenter work when the fragment leaves its activity; the callbacks also return
        // early once getActivity is null.
        presenter.cancel();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding the fragment stops the banner, and showing it resumes the banner unless the page
        // is paused.
        updateBannerState();
    }

    @Override
    protected void onLazyLoad() {
        if (channelId != -1) {
            HashMap<String, String> map = new HashMap<>();
            map.put("plv", String.valueOf(getPageLevel()));
            StatisticsManager.getInstance().reportEvent("33-1-1", "show", StatisticsManager.getInstance().buildParams(channelId, "33", map));
        }

        if (renderItems.size() > 0) {
            return;
        }
        if (pageHost != null) {
            List<?> cachedPageData = pageHost.pageData(channelId);
            if (cachedPageData != null && new ArrayList<>(cachedPageData).size() > 0) {
                ((BookStorePagePresenter) presenter).buildRenderList(pageHost.pageData(channelId), pageTrace, true);
                return;
            }
        }

        requestData();

    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
        updateBannerState();
        if (feedPageType == 1) {
            if (pageHost != null) {
                pageHost.pauseAd();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        updateBannerState();
        if (feedPageType == 1) {
            if (pageHost != null) {
                pageHost.resumeAd();
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt("PAGE_CHANNEL_ID", channelId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            channelId = savedInstanceState.getInt("PAGE_CHANNEL_ID", 0);
        }
    }

    /**
     * Ignored while a full reload is running or before the view exists. Otherwise it scrolls to
     * the top and calls autoRefresh, which fires onRefresh and so requestData.
     */
    public void refreshPageItemFragment() {
        if (!isLoading) {
            if (recyclerView != null) {
                recyclerView.scrollToPosition(0);
                refreshLayout.autoRefresh();
            }
        }
    }

    @Override
    public void onPageDataReceived(List<BookStoreRenderObject> renders, boolean showTopContainer, boolean hasMore, boolean rebuildAdapter, boolean mayDeliver) {
        isLoading = false;
        if (getActivity() == null) {
            return;
        }
        if (refreshLayout != null) {
            refreshLayout.setEnableLoadMore(hasMore);
        }

        if (rebuildAdapter) {
            renderItems.clear();
        }

        renderItems.addAll(renders);

        removeErrorItems();
        getActivity().runOnUiThread(() -> applyPageData(showTopContainer, rebuildAdapter));
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isPaused = false;
            updateBannerState();
            if (feedPageType == 1) {
                if (pageHost != null) {
                    pageHost.resumeAd();
                }
            }
        } else {
            isPaused = true;
            updateBannerState();
            if (feedPageType == 1) {
                if (pageHost != null) {
                    pageHost.pauseAd();
                }
            }
        }
    }

    @Override
    public int getPageLevel() {
        if (pageHost == null) {
            return 0;
        }
        return pageHost.pageLevel();
    }

    /**
     * Draws renderItems directly without keeping a copy, so every change to that list has to be
     * followed by a notify call.
     */
    public class BookStoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Polled by the banner holder. It is true only when the fragment is not hidden, a host is
         * set, and the host reports it is showing.
         */
        private boolean isFragmentActive() {
            return !BookStoreItemFragment.this.isHidden() && pageHost != null && pageHost.isShow();
        }

        @Override
        public int getItemCount() {
            return renderItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Positions past the end return -1.
            if (position < renderItems.size()) {
                return renderItems.get(position).type;
            } else {
                return -1;
            }
        }

        @SuppressLint({"NotifyDataSetChanged", "RecyclerView"})
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            ((BaseViewHolder) viewHolder).renderView(renderItems.get(position), new BaseViewHolder.BookStoreViewHolderListener() {

                @Override
                public void onReadBtnClickListener(Object renderObject, String trace, Object... args) {
                    // Only the colored big single-line rank holder reacts to its read button; it
                    // opens the reader for the clicked book at 0.
                    if (viewHolder instanceof RankSingleLineBigHaveColorViewHolder) {
                        if (getActivity() == null) {
                            return;
                        }
                        BookItem item = (BookItem) renderObject;
                        ReaderAppUtils.openBookReader(getActivity(), false, item.id, 0, trace);
                    }
                }

                @Override
                public void onLongClick(Object renderObject, String trace, Object... args) {

                }

                @Override
                public void renderBannerCallback(String finalPosition) {

                }

                @Override
                public void onClickListener(Object renderObject, String trace, Object... args) {

                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    // Trace used for navigation from most rows: the page trace, an underscore, and
                    // the trace the holder passes with the click.
                    String finalTrace = pageTrace + "_" + trace;
                    HashMap<String, String> map = new HashMap<>();
                    map.put("plv", String.valueOf(getPageLevel()));
                    // The row's own render object, which holds traces, subIds and rank ids. It is
                    // separate from renderObject, the item that was clicked inside the row.
                    BookStoreRenderObject object = (BookStoreRenderObject) ((BaseViewHolder) viewHolder).viewRenderObject;
                    // Switching a category header writes the chosen id into mapKey and mRankId of
                    // the next getChildCount rows. For example, a header at position 4 with 3
                    // children updates positions 5, 6 and 7 and notifies that range. An exposure
                    // pass is posted 160 ms later so the switched rows are reported.
                    if (viewHolder instanceof HeaderFourCategoryViewHolder || viewHolder instanceof HeaderThreeCategoryViewHolder || viewHolder instanceof HeaderTwoCategoryViewHolder) {
                        BookStoreHeaderSmallRank item = (BookStoreHeaderSmallRank) renderObject;
                        for (int i = 0; i < item.getChildCount(); i++) {
                            renderItems.get(position + 1 + i).mapKey = item.getId();
                            renderItems.get(position + 1 + i).mRankId = item.getId();
                        }
                        adapter.notifyItemRangeChanged(position + 1, item.getChildCount());
                        if (object.realRank()) {
                            StatisticsManager.getInstance().reportEvent("33-7-1", "click", StatisticsManager.getInstance().buildParams(object.mRankId, finalTrace, map));
                        } else {
                            StatisticsManager.getInstance().reportEvent("33-6-1", "click", StatisticsManager.getInstance().buildParams(object.mRankId, finalTrace, map));
                        }
                        new Handler().postDelayed(BookStoreItemFragment.this::findVisibleItem, 160);
                    } else if (viewHolder instanceof BannerViewHolder) {
                        BookCardItem item = (BookCardItem) renderObject;
                        ReaderAppUtils.routeUrl(activity, item.jumpUrl, item.displayName, finalTrace, getPageLevel(), "");
                    } else if (viewHolder instanceof MenuViewHolder) {
                        BookCardItem item = (BookCardItem) renderObject;
                        ReaderAppUtils.routeUrl(activity, item.jumpUrl, item.displayName, finalTrace, getPageLevel(), "");
                    } else if (viewHolder instanceof HeaderOnlyTitleViewHolder || viewHolder instanceof HeaderWithSubTitleViewHolder) {
                        BookStoreHeaderOnlyText item = (BookStoreHeaderOnlyText) renderObject;
                        int id = item.getId();
                        String sectionTrace = pageTrace + "_" + object.getSectionTrace();
                        String nextTrace = StatisticsManager.getInstance().buildTraceWithParams(sectionTrace, "33-6-2", id + "", map);
                        StatisticsManager.getInstance().reportEvent("33-6-2", "click", StatisticsManager.getInstance().buildParams(id, nextTrace, map));
                        // An explicit right-side URL always wins. Without one, types 28 and 29
                        // route to a section banner-list address built from the id, and every
                        // other type opens ListLevelPageActivity with the row's subIds.
                        if (TextUtils.isEmpty(item.getRightSideJumpUrl())) {
                            if (item.getType() != 28 && item.getType() != 29) {
                                ListLevelPageActivity.launch(activity, item.getHdMoreId(), item.getDisplayName(), nextTrace, object.subIds);
                            } else {
                                ReaderAppUtils.routeUrl(activity, "evveza://bookStore/v4/section/bannerList/" + id, item.getDisplayName(), nextTrace, getPageLevel(), item.dateNum);
                            }
                        } else {
                            ReaderAppUtils.routeUrl(activity, item.getRightSideJumpUrl(), item.getDisplayName(), nextTrace, getPageLevel(), item.dateNum);
                        }
                    } else if (viewHolder instanceof RankLineFourViewHolder || viewHolder instanceof RankLineThreeViewHolder || viewHolder instanceof RankLineTwoViewHolder
                            || viewHolder instanceof RankSingleLineBigHaveColorViewHolder || viewHolder instanceof RankSingleLineBigNoColorViewHolder || viewHolder instanceof RankSingleLineSmallNoColorViewHolder) {
                        BookItem item = (BookItem) renderObject;
                        // The algorithm tag is taken from the first extra argument when there is
                        // one; otherwise an empty string is sent.
                        String alg = (args.length > 0 ? (String) args[0] : "");
                        int id = item.id;
                        StatisticsManager.getInstance().reportEvent("33-8-1", "click", StatisticsManager.getInstance().buildParams(id, pageTrace + "_" + object.getBookTrace(), alg));
                        ReaderAppUtils.routeUrl(activity, item.jumpUrl, "", finalTrace, getPageLevel(), "");
                    } else if (viewHolder instanceof SpecialLiteralViewHolder || viewHolder instanceof SpecialSinglePicViewHolder || viewHolder instanceof SpecialTwoPicViewHolder) {
                        BookStoreBookItem item = (BookStoreBookItem) renderObject;
                        int id = item.id;
                        String sectionTrace = pageTrace + "_" + object.getSectionTrace();
                        String nextTrace = StatisticsManager.getInstance().buildTraceWithParams(sectionTrace, "33-5-2", id + "", map);
                        StatisticsManager.getInstance().reportEvent("33-5-2", "click", StatisticsManager.getInstance().buildParams(id, pageTrace + "_" + object.getBookTrace(), map));
                        ReaderAppUtils.routeUrl(activity, item.jumpUrl, item.displayName, nextTrace, getPageLevel(), "");
                    } else if (viewHolder instanceof RankWithBackgroundViewHolder) {
                        // This holder raises clicks both for its section and for its books. A
                        // RankSection opens the list page, and anything else is treated as a
                        // BookItem and routed by its jumpUrl.
                        if (renderObject instanceof RankSection) {
                            RankSection item = (RankSection) renderObject;
                            int id = item.id;
                            String sectionTrace = pageTrace + "_" + object.getSectionTrace();
                            String nextTrace = StatisticsManager.getInstance().buildTraceWithParams(sectionTrace, "33-6-2", id + "", map);
                            StatisticsManager.getInstance().reportEvent("33-6-2", "click", StatisticsManager.getInstance().buildParams(id, nextTrace, map));
                            ListLevelPageActivity.launch(activity, item.id, item.displayName, nextTrace, object.subIds);
                        } else {
                            BookItem item = (BookItem) renderObject;
                            int id = item.id;
                            StatisticsManager.getInstance().reportEvent("33-8-1", "click", StatisticsManager.getInstance().buildParams(id, pageTrace + "_" + object.getBookTrace(), map));
                            ReaderAppUtils.routeUrl(activity, item.jumpUrl, "", finalTrace, getPageLevel(), "");
                        }
                    } else if (viewHolder instanceof LoadErrorViewHolder) {
                        // Tapping the error footer removes it, redraws the list, and starts
                        // load-more, which fires onLoadMore and so requestNextPage.
                        removeErrorItems();
                        adapter.notifyDataSetChanged();
                        refreshLayout.autoLoadMore();
                    } else if (viewHolder instanceof FeedBigImgViewHolder || viewHolder instanceof FeedBigBannerViewHolder
                            || viewHolder instanceof FeedSmallImgViewHolder || viewHolder instanceof FeedSmallBannerViewHolder) {
                        FeedItem item = (FeedItem) renderObject;
                        // Feed holders pass two strings with the click: a type and a tag source,
                        // both forwarded to the feed click API.
                        String type = (String) args[0];
                        String tagFrom = (String) args[1];
                        BookStoreApi.instance().onFeedViewClick(activity, item.id + "", tagFrom, channelId + "", type, null, null);
                        StatisticsManager.getInstance().reportEvent("33-9-2", "click", StatisticsManager.getInstance().buildParams(item.id, pageTrace + "_" + object.getBookTrace(), map));
                        ReaderAppUtils.routeUrl(activity, item.jumpUrl, item.displayName, finalTrace, getPageLevel(), item.extraInfo);
                    }
                }

            });
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            FragmentActivity activity = getActivity();
            LayoutInflater layoutInflater = LayoutInflater.from(activity);
            BaseViewHolder baseViewHolder = null;
            switch (viewType) {
                case 0:
                    baseViewHolder = new BannerViewHolder(layoutInflater.inflate(R.layout.fragment_book_store_item_type_banner, parent, false), activity);
                    bannerHolder = (BannerViewHolder) baseViewHolder;
                    bannerHolder.setFragmentStateListener(this::isFragmentActive);
                    break;
                case 1:
                    baseViewHolder = new MenuViewHolder(layoutInflater.inflate(R.layout.fragment_book_store_item_type_menu, parent, false), activity);
                    break;
                case 2:
                    baseViewHolder = new HeaderWithSubTitleViewHolder(layoutInflater.inflate(R.layout.fragment_book_store_item_type_header_0, parent, false), activity);
                    break;
                case 3:
                    baseViewHolder = new HeaderOnlyTitleViewHolder(layoutInflater.inflate(R.layout.fragment_book_store_item_type_header_1, parent, false), activity);
                    break;
                case 4:
                    baseViewHolder = new HeaderFourCategoryViewHolder(layoutInflater.inflate(R.layout.fragment_book_store_item_type_header_4, parent, false), activity);
                    break;
                case 5:
                    baseViewHolder = new HeaderThreeCategoryViewHolder(layoutInflater.inflate(R.layout.fragment_book_store_item_type_header_3, parent, false), activity);
                    break;
                case 6:
                    baseViewHolder = new HeaderTwoCategoryViewHolder(layoutInflater.inflate(R.layout.fragment_book_store_item_type_header_2, parent, false), activity);
                    break;
                case 7:
                    baseViewHolder = new RankLineTwoViewHolder(layoutInflater.inflate(R.layout.fragment_book_store_item_type_rank_two, parent, false), activity);
                    break;
                case 8:
                    baseViewHolder = new RankLineThreeViewHolder(layoutInflater.inflate(R.layout.fragment_book_store_item_type_rank_three, parent, false), activity);
                    break;
                case 9:
                    baseViewHolder = new RankLineFourViewHolder(layoutInflater.inflate(R.layout.fragment_book_store_item_type_rank_four, parent, false), activity);
                    break;
                case 10:
                    baseViewHolder = new RankSingleLineSmallNoColorViewHolder(layoutInflater.inflate(R.layout.fragment_book_store_item_type_rank_single_0, parent, false), activity);
                    break;
                case 11:
                    baseViewHolder = new RankSingleLineBigHaveColorViewHolder(layoutInflater.inflate(R.layout.fragment_book_store_item_type_rank_single_1, parent, false), activity);
                    break;
                case 12:
                    baseViewHolder = new RankSingleLineBigNoColorViewHolder(layoutInflater.inflate(R.layout.fragment_book_store_item_type_rank_single_2, parent, false), activity);
                    break;
                case 13:
                    baseViewHolder = new SpecialSinglePicViewHolder(layoutInflater.inflate(R.layout.fragment_book_store_item_type_special_single, parent, false), activity);
                    break;
                case 14:
                    baseViewHolder = new SpecialTwoPicViewHolder(layoutInflater.inflate(R.layout.fragment_book_store_item_type_special_two, parent, false), activity);
                    break;
                case 15:
                    // Unlike the other holders, the literal special holder receives the page trace
                    // when it is created.
                    baseViewHolder = new SpecialLiteralViewHolder(layoutInflater.inflate(R.layout.fragment_book_store_item_type_special_literal, parent, false), activity, pageTrace);
                    break;
                case 16:
                    baseViewHolder = new RankWithBackgroundViewHolder(layoutInflater.inflate(R.layout.fragment_book_store_item_type_rank_with_background, parent, false), activity);
                    break;
                case 25:
                    baseViewHolder = new TopFillViewHolder(layoutInflater.inflate(R.layout.fragment_book_store_item_type_top_fill, parent, false), activity);
                    break;
                case 26:
                    baseViewHolder = new BlockFillViewHolder(layoutInflater.inflate(R.layout.fragment_book_store_item_type_block_fill, parent, false), activity);
                    break;
                case 27:
                    baseViewHolder = new BlockFillViewHolder(layoutInflater.inflate(R.layout.fragment_book_store_item_type_block_fill_12, parent, false), activity);
                    break;
                case 28:
                    baseViewHolder = new RankBanner(layoutInflater.inflate(R.layout.fragment_book_store_item_type_rank_banner, parent, false), activity);
                    break;
                case 29:
                    baseViewHolder = new RankBannerStyle1(layoutInflater.inflate(R.layout.fragment_book_store_item_type_rank_banner_style1, parent, false), activity);
                    break;
                case 18:
                    baseViewHolder = new FeedBigImgViewHolder(layoutInflater.inflate(R.layout.fragment_book_store_feed_big_img, parent, false), activity);
                    break;
                case 19:
                    baseViewHolder = new FeedBigBannerViewHolder(layoutInflater.inflate(R.layout.fragment_book_store_feed_big_banner, parent, false), activity);
                    break;
                case 20:
                    baseViewHolder = new FeedSmallImgViewHolder(layoutInflater.inflate(R.layout.fragment_book_store_feed_small_img, parent, false), activity);
                    break;
                case 21:
                    baseViewHolder = new FeedSmallBannerViewHolder(layoutInflater.inflate(R.layout.fragment_book_store_feed_small_banner, parent, false), activity);
                    break;
                case 22:
                    baseViewHolder = new BookStoreFeedTitle(layoutInflater.inflate(R.layout.fragment_book_store_item_type_feed_title, parent, false), activity);
                    break;
                case 23:
                    baseViewHolder = new HeaderSubTitleViewHolder(layoutInflater.inflate(R.layout.fragment_book_store_item_type_header_5, parent, false), activity);
                    break;
                case 100:
                    baseViewHolder = new BottomImgTipViewHolder(layoutInflater.inflate(R.layout.fragment_book_store_item_img_tips, parent, false), activity);
                    break;
                case 101:
                    baseViewHolder = new LoadErrorViewHolder(layoutInflater.inflate(R.layout.fragment_book_store_item_load_error, parent, false), activity);
                    break;
            }
            baseViewHolder.pageLevel = getPageLevel();
            return baseViewHolder;
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
        }

        @Override
        public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
            ((BaseViewHolder) holder).viewRecycled();
        }

    }
}
