/*
 * Shows one channel page of a book store as a single RecyclerView. A block page (feedPage 0)
 * fetches a list of blocks through BookStoreApi and can then load recommend pages at its tail. A
 * feed page (any other feedPage) fetches paged feed modules and splices ad views from
 * PageItemListener between feed rows. The parse methods flatten the server data into
 * BookStoreRenderObject rows in a local list, then swap or append them into mAdapterList inside
 * runOnUiThread. BookStoreRecyclerViewAdapter turns each row's type into a view holder and routes
 * its clicks to screens and StatisticsManager events. When scrolling stops, findVisibleItem
 * reports rows that have newly come into view by comparing them with preVisibleMap.
 */
package com.evveza.adreader.fragment.bookstore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.NetworkUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.evveza.adreader.R;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.ui.bookdetail.BookDetailActivity;
import com.evveza.adreader.ui.listlevelpage.ListLevelPageActivity;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.BiInfo;
import com.evveza.adreader.bean.ad.AdContent;
import com.evveza.adreader.bean.bookstore.BookStoreBanner;
import com.evveza.adreader.bean.bookstore.BookStoreDataList;
import com.evveza.adreader.bean.bookstore.BookStoreFeedBean;
import com.evveza.adreader.bean.bookstore.BookStoreHeaderOnlyText;
import com.evveza.adreader.bean.bookstore.BookStoreHeaderSmallRank;
import com.evveza.adreader.bean.bookstore.BookStoreMenu;
import com.evveza.adreader.bean.bookstore.BookStoreRank;
import com.evveza.adreader.bean.bookstore.BookStoreRankBottom;
import com.evveza.adreader.bean.bookstore.BookStoreRankListBean;
import com.evveza.adreader.bean.bookstore.BookStoreRanking;
import com.evveza.adreader.bean.bookstore.BookStoreRecommend;
import com.evveza.adreader.bean.bookstore.BookStoreSpecial;
import com.evveza.adreader.service.api.BookStoreApi;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.adreader.ui.base.BaseLazyFragment;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.common.glide.GlideBlurTransformation;
import com.evveza.adreader.view.AppRefreshHeaderView;
import com.evveza.adreader.view.dlg.LoadingDialog;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;
import com.evveza.adreader.viewHolder.bookStore.BannerViewHolder;
import com.evveza.adreader.viewHolder.bookStore.BlockFillViewHolder;
import com.evveza.adreader.viewHolder.bookStore.BookStoreFeedTitle;
import com.evveza.adreader.viewHolder.bookStore.BookStoreRenderObject;
import com.evveza.adreader.viewHolder.bookStore.BottomImgTipViewHolder;
import com.evveza.adreader.viewHolder.bookStore.FeedAdBigImgViewHolder;
import com.evveza.adreader.viewHolder.bookStore.FeedAdRightImgViewHolder;
import com.evveza.adreader.viewHolder.bookStore.FeedAdThreeImgViewHolder;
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
import com.evveza.adreader.viewHolder.bookStore.MenuViewHolder2;
import com.evveza.adreader.viewHolder.bookStore.RankLineFourViewHolder;
import com.evveza.adreader.viewHolder.bookStore.RankLineThreeViewHolder;
import com.evveza.adreader.viewHolder.bookStore.RankLineTwoViewHolder;
import com.evveza.adreader.viewHolder.bookStore.RankSingleLineBigHaveColorViewHolder;
import com.evveza.adreader.viewHolder.bookStore.RankSingleLineBigNoColorViewHolder;
import com.evveza.adreader.viewHolder.bookStore.RankSingleLineSmallNoColorViewHolder;
import com.evveza.adreader.viewHolder.bookStore.RankWithBackgroundViewHolder;
import com.evveza.adreader.viewHolder.bookStore.RankingBottomViewHolder;
import com.evveza.adreader.viewHolder.bookStore.SpecialLiteralViewHolder;
import com.evveza.adreader.viewHolder.bookStore.SpecialSinglePicViewHolder;
import com.evveza.adreader.viewHolder.bookStore.SpecialTwoPicViewHolder;
import com.evveza.adreader.viewHolder.bookStore.TopFillViewHolder;
import com.evveza.adreader.viewHolder.bookVault.LoadErrorViewHolder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Built on BaseLazyFragment, whose onLazyLoad hook starts loading through selectedPageFragment.
 * The view inflated in onCreateView is kept in mRootView and handed back on later calls, so rows,
 * scroll offset and load cursors outlive a destroyed view until onDestroy clears the rows.
 */
public class BookStorePageItemPageFragment extends BaseLazyFragment {
    private View mRootView;
    private RecyclerView recyclerView;
    /**
     * Each value is the RecyclerView view type for a row: getItemViewType returns it and
     * onCreateViewHolder switches on it. findVisibleItem compares holder types against bare
     * numbers (0, 1, 7 to 16, 18 to 22, 24), so renumbering a constant also means changing those
     * literals.
     */
    private final int ITEM_TYPE_BANNER = 0;
    private final int ITEM_TYPE_MENU = 1;
    private final int ITEM_TYPE_HEADER_WITH_SUBTITLE = 2;
    private final int ITEM_TYPE_HEADER_ONLY_TITLE = 3;
    private final int ITEM_TYPE_HEADER_FOUR_CATEGORY = 4;
    private final int ITEM_TYPE_HEADER_THREE_CATEGORY = 5;
    private final int ITEM_TYPE_HEADER_TWO_CATEGORY = 6;
    private final int ITEM_TYPE_RANK_LINE_TWO = 7;
    private final int ITEM_TYPE_RANK_LINE_THREE = 8;
    private final int ITEM_TYPE_RANK_LINE_FOUR = 9;
    private final int ITEM_TYPE_RANK_SINGLE_LINE_SMALL_NO_COLOR = 10;
    private final int ITEM_TYPE_RANK_SINGLE_LINE_BIG_HAVE_COLOR = 11;
    private final int ITEM_TYPE_RANK_SINGLE_LINE_BIG_NO_COLOR = 12;
    private final int ITEM_TYPE_SPECIAL_SINGLE_PIC = 13;
    private final int ITEM_TYPE_SPECIAL_TWO_PIC = 14;
    private final int ITEM_TYPE_SPECIAL_LITERAL = 15;
    private final int ITEM_TYPE_RANK_WITH_BACKGROUND = 16;
    private final int ITEM_TYPE_RANK_BOTTOM = 17;
    private final int ITEM_TYPE_FEED_BIG_IMG = 18;
    private final int ITEM_TYPE_FEED_BIG_BANNER = 19;
    private final int ITEM_TYPE_FEED_SMALL_IMG = 20;
    private final int ITEM_TYPE_FEED_SMALL_BANNER = 21;
    private final int ITEM_TYPE_FEED_TITLE = 22;
    private final int ITEM_TYPE_HEADER_TYPE_SUBTITLE = 23;
    private final int ITEM_TYPE_MENU_1 = 24;
    private final int ITEM_TYPE_TOP_FILL_VIEW = 25;
    private final int ITEM_TYPE_BLOCK_FILL_VIEW = 26;

    /**
     * Ad row types are set only in the three ad loaders. insertAdToAdapterList recognises ad rows
     * by a non-null adView, not by these values, and findVisibleItem has no branch for them, so no
     * show events are reported for ads.
     */
    private final int ITEM_TYPE_AD_BIG_IMG = 60;
    private final int ITEM_TYPE_AD_THREE_IMG = 61;
    private final int ITEM_TYPE_AD_RIGHT_IMG = 62;

    /**
     * Tail rows. Both passes of insertAdToAdapterList skip them when they count content rows.
     * addLoadErrorViewHolder checks the last row for ITEM_TYPE_LOAD_ERROR so it never stacks a
     * second error row.
     */
    private final int ITEM_TYPE_BOTTOM_TIPS = 100;
    private final int ITEM_TYPE_LOAD_ERROR = 101;

    /**
     * Compared with BookStoreRank.getSource(). A rank with this source is kept even when it has no
     * list. When it is the first rank of the last block, it also turns on paged recommend loading
     * in analysisJsonData.
     */
    private final int RANK_RECOMMEND_SOURCE = 2;


    /**
     * The rows the adapter reads by position. analysisJsonData replaces the whole list.
     * getRecommendInfo and getFeedRecommend append to it, ad insertion splices into it, and a tab
     * switch rewrites mapKey on rows already in it. Except for the ad insertion pass, changes are
     * followed by a notify call on the UI thread.
     */
    private final List<BookStoreRenderObject> mAdapterList = new ArrayList<>();

    /**
     * Appended after every block in analysisJsonData, even a block that produced no rows. Like the
     * top fill and bottom tips rows, it carries an empty list under key 0, so code that reads map
     * by mapKey finds an entry.
     */
    private void addBlockFillViewHolder(List<BookStoreRenderObject> adapterList) {
        BookStoreRenderObject renderObject = new BookStoreRenderObject();
        renderObject.type = ITEM_TYPE_BLOCK_FILL_VIEW;
        renderObject.mapKey = 0;
        renderObject.map.put(0, new ArrayList<>());
        adapterList.add(renderObject);
    }

    /**
     * Placed first when the page does not start with a non-empty banner, and at the top of a fresh
     * feed load that is not a load-more.
     */
    private void addTopFillViewHolder(List<BookStoreRenderObject> adapterList) {
        BookStoreRenderObject renderObject = new BookStoreRenderObject();
        renderObject.type = ITEM_TYPE_TOP_FILL_VIEW;
        renderObject.mapKey = 0;
        renderObject.map.put(0, new ArrayList<>());
        adapterList.add(renderObject);
    }

    // feed流的广告
    final List<BookStoreRenderObject> feedAdList = new ArrayList<>();
    /**
     * Picks the kind of the next single ad from feedAdIndex % 3: 0 is big, 1 is right image, 2 is
     * three image. Only loadSingleFeedAd advances it, so the kinds rotate big, right, three, big.
     */
    private int feedAdIndex = 0; // 第几个广告
    /**
     * Number of content rows to leave before the next ad of each kind. Each successful callback
     * stores AdContent.getTime(), or 1 when that is 0 or negative. The value stays 0 until the
     * first response of that kind arrives.
     */
    private int feedBigAdTimes = 0;
    private int feedRightAdTimes = 0;
    private int feedThreeAdTimes = 0;
    /**
     * Keeps a second request of the same kind from starting while one is pending. A flag is
     * cleared by the success callback, the failure callback, or the 1500 ms timer the loader
     * posts, whichever runs first.
     */
    private boolean feedBigAdLoading = false;
    private boolean feedRightAdLoading = false;
    private boolean feedThreeAdLoading = false;

    /**
     * Scans from the end and returns the index of the last row that holds an adView, or 0 when
     * there is none. Example: ads at 5 and 12 in a 20-row list give 12, so new ads are counted
     * from the latest ad rather than from the top.
     */
    private int getFeedListIndex() {
        int listIndex = 0;

        for (int i = mAdapterList.size() - 1; i >= 0; i = i - 1) {
            if (mAdapterList.get(i).adView != null) {
                listIndex = i;
                break;
            }
        }

        return listIndex;
    }

    /**
     * Returns the spacing of the kind that loadSingleFeedAd would request next. Example:
     * feedAdIndex 4 gives remainder 1, so feedRightAdTimes is used. The trailing return covers any
     * other remainder.
     */
    private int getAdIntervalTimes() {
        int index = feedAdIndex % 3;
        if (index == 0) {
            return feedBigAdTimes;
        } else if (index == 1) {
            return feedRightAdTimes;
        } else if (index == 2) {
            return feedThreeAdTimes;
        }

        return feedBigAdTimes;
    }

    /**
     * Runs in two passes under the feedAdList lock. The first places each queued ad. The second
     * decides whether enough content rows follow the last ad to justify requesting the next one.
     * The adapter is notified at the end through runOnUiThread.
     */
    private void insertAdToAdapterList() {
        synchronized (feedAdList) {
            // 先插入在列表中的"次"(N)位置，
            for (int i = 0; i < feedAdList.size(); ++i) {
                // This is recomputed for every ad, so an ad placed in this pass becomes the
                // starting point for the next queued one.
                int listIndex = getFeedListIndex();
                int feedSize = 0;
                BookStoreRenderObject ad = feedAdList.get(i);
                for (int j = listIndex; j < mAdapterList.size(); ++j) {
                    BookStoreRenderObject item = mAdapterList.get(j);
                    if (item.type != ITEM_TYPE_FEED_TITLE &&
                            item.type != ITEM_TYPE_BOTTOM_TIPS &&
                            item.type != ITEM_TYPE_LOAD_ERROR &&
                            item.type != ITEM_TYPE_TOP_FILL_VIEW &&
                            item.type != ITEM_TYPE_BLOCK_FILL_VIEW) {
                        if (item.adView == null) {
                            feedSize++;
                            if (feedSize == ad.adTimes) {
                                mAdapterList.add(j + 1, ad);
                                break;
                            }
                        }
                    }
                }
            }
            feedAdList.clear();

            // Second pass: it counts non-ad rows after the latest ad, this time skipping only
            // titles, tips and error rows. When the count reaches the spacing of the next kind,
            // one more ad is requested. While that spacing is still 0, the count starts at 1 and
            // never matches, so nothing is requested.
            int index = getAdIntervalTimes();
            int listIndex = getFeedListIndex();
            int feedSize = 0;
            for (int i = listIndex; i < mAdapterList.size(); ++i) {
                BookStoreRenderObject item = mAdapterList.get(i);
                if (item.type != ITEM_TYPE_FEED_TITLE &&
                        item.type != ITEM_TYPE_BOTTOM_TIPS &&
                        item.type != ITEM_TYPE_LOAD_ERROR) {
                    if (item.adView == null) {
                        feedSize++;
                        if (feedSize == index) {
                            loadSingleFeedAd();
                            break;
                        }
                    }
                }
            }

            if (getActivity() == null) return;
            getActivity().runOnUiThread(() -> mRecyclerViewAdapter.notifyDataSetChanged());
        }
    }

    /**
     * Asks the host for a three-image ad, with a callback that records the spacing and queues the
     * returned view. When pageItemListener is null, nothing is requested, but the flag stays set
     * until the timer clears it.
     */
    private void loadThreeImg(ViewGroup parent) {
        if (feedThreeAdLoading) {
            return;
        }

        feedThreeAdLoading = true;
        if (pageItemListener != null) {
            pageItemListener.loadThreeImg(parent, new PageAdListener() {
                @Override
                public void loadAdCallback(AdContent adContent, View view) {
                    // The spacing is updated even when no view comes back, so the next
                    // getAdIntervalTimes call still sees the value the server returned.
                    feedThreeAdTimes = adContent.getTime() > 0 ? adContent.getTime() : 1;
                    feedThreeAdLoading = false;
                    if (view == null) {
                        return;
                    }

                    BookStoreRenderObject ad = new BookStoreRenderObject();
                    ad.type = ITEM_TYPE_AD_THREE_IMG;
                    // id -1 marks a row that has no block behind it. adTimes is copied now, so a
                    // later response changing feedThreeAdTimes does not move this ad.
                    ad.id = -1;
                    ad.adTimes = feedThreeAdTimes;
                    ad.adView = view;

                    // The ad is queued and placed while holding the lock, so concurrent callbacks
                    // of different kinds are placed one at a time.
                    synchronized (feedAdList) {
                        feedAdList.add(ad);
                        insertAdToAdapterList();
                    }
                }

                @Override
                public void loadAdFail() {
                    feedThreeAdLoading = false;
                }
            });
        }

        // new Handler() with no arguments binds to the calling thread's Looper, so this method has
        // to run on a Looper thread. After 1500 ms the flag is cleared whether or not the request
        // has answered, which allows a fresh request of this kind.
        new Handler().postDelayed(()-> feedThreeAdLoading = false, 1500);
    }

    /**
     * Same flow as loadThreeImg, for the right-image kind. It records feedRightAdTimes and queues
     * an ITEM_TYPE_AD_RIGHT_IMG row.
     */
    private void loadRightImg(ViewGroup parent) {
        if (feedRightAdLoading) {
            return;
        }

        feedRightAdLoading = true;
        if (pageItemListener != null) {
            pageItemListener.loadRightImg(parent, new PageAdListener() {
                @Override
                public void loadAdCallback(AdContent adContent, View view) {
                    feedRightAdTimes = adContent.getTime() > 0 ? adContent.getTime() : 1;
                    feedRightAdLoading = false;
                    if (view == null) {
                        return;
                    }

                    BookStoreRenderObject ad = new BookStoreRenderObject();
                    ad.type = ITEM_TYPE_AD_RIGHT_IMG;
                    ad.id = -1;
                    ad.adTimes = feedRightAdTimes;
                    ad.adView = view;

                    synchronized (feedAdList) {
                        feedAdList.add(ad);
                        insertAdToAdapterList();
                    }

                }

                @Override
                public void loadAdFail() {
                    feedRightAdLoading = false;
                }
            });
        }

        // Same 1500 ms flag release as in loadThreeImg.
        new Handler().postDelayed(()-> feedRightAdLoading = false, 1500);
    }

    /**
     * Same flow as loadThreeImg, for the big-image kind. It records feedBigAdTimes and queues an
     * ITEM_TYPE_AD_BIG_IMG row.
     */
    private void loadBigImg(ViewGroup parent) {
        if (feedBigAdLoading) {
            return;
        }

        feedBigAdLoading = true;
        if (pageItemListener != null) {
            pageItemListener.loadBigImg(parent, new PageAdListener() {
                @Override
                public void loadAdCallback(AdContent adContent, View view) {
                    feedBigAdTimes = adContent.getTime() > 0 ? adContent.getTime() : 1;
                    feedBigAdLoading = false;
                    if (view == null) {
                        return;
                    }

                    BookStoreRenderObject ad = new BookStoreRenderObject();
                    ad.type = ITEM_TYPE_AD_BIG_IMG;
                    ad.id = -1;
                    ad.adTimes = feedBigAdTimes;
                    ad.adView = view;

                    synchronized (feedAdList) {
                        feedAdList.add(ad);
                        insertAdToAdapterList();
                    }

                }

                @Override
                public void loadAdFail() {
                    feedBigAdLoading = false;
                }
            });
        }

        // Same 1500 ms flag release as in loadThreeImg.
        new Handler().postDelayed(()-> feedBigAdLoading = false, 1500);
    }

    /**
     * Called when a feed page refreshes. It requests one ad of each kind at once, so all three
     * spacings get values early. feedAdIndex is left unchanged.
     */
    private void loadAllFeedAd() {
        loadBigImg(recyclerView);
        loadRightImg(recyclerView);
        loadThreeImg(recyclerView);
    }

    /**
     * Requests one ad of the kind chosen by feedAdIndex % 3, then advances the index. The index
     * moves on even when that kind's loading flag made the loader return early, so that kind is
     * skipped until the rotation comes back to it.
     */
    private void loadSingleFeedAd() {
        int index = feedAdIndex % 3;

        if (index == 0) {
            loadBigImg(recyclerView);
        } else if (index == 1) {
            loadRightImg(recyclerView);
        } else if (index == 2) {
            loadThreeImg(recyclerView);
        }
        feedAdIndex++;
    }

    /**
     * Created in onCreateView. findVisibleItem uses it to find the first and last visible
     * positions.
     */
    private LinearLayoutManager linearLayoutManager;


    private RelativeLayout mNoContentLayout;
    private TextView viewNoContentError;
    /**
     * Host callbacks for ad loading, scroll offset, page finish and reload decisions. Every use is
     * null-checked, so the page works without a host, but then it shows no ads.
     */
    private PageItemListener pageItemListener;
    private BookStoreRecyclerViewAdapter mRecyclerViewAdapter = null;

    /**
     * Set only by analysisJsonData, when the last block is a recommend rank. Cleared when a
     * recommend page comes back empty. getRecommendInfo does nothing while it is false.
     */
    private boolean mIsCanInfiniteLoad = false;
    /**
     * Cursor sent to getRecommendList. mLoadPage advances by one per non-empty page. Start and
     * type are replaced from every response in analysisRecommendJsonData. All four are reset on
     * each full block load.
     */
    private int mLoadPage = 0;
    private int mRankId = 0;
    private int mRankRecommendStart = 0;
    private int mRankRecommendType = 1;

    /**
     * Styling copied from the first rank of the last block and applied to every appended recommend
     * row. mRecommendRankType picks the row's view type through getRankViewHolderType.
     */
    private int mRecommendRankType = 1;
    private int mRecommendColor = 0;
    private int mRecommendIsShowReaders = 0;
    private String mRecommendUnit = "";

    /**
     * True until the first toggle-data response of any code. It sends "1" instead of "2" as the
     * toggle argument. It also makes selectedPageFragment call getChannelInfo directly instead of
     * going through refreshPageItemFragment.
     */
    private boolean firstLoadToggle = true;

    /**
     * The arguments are read back in onCreateView. When NeedGetChannel is true, onViewCreated
     * starts loading without waiting for onLazyLoad.
     */
    public static BookStorePageItemPageFragment newInstance(String trace, boolean isNeedGetChannel) {
        BookStorePageItemPageFragment fragment = new BookStorePageItemPageFragment();

        Bundle args = new Bundle();
        args.putString("Trace", trace);
        args.putBoolean("NeedGetChannel", isNeedGetChannel);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * mIsLoadRecommend guards both load-more paths (recommend and feed), and mIsRefresh guards
     * getChannelInfo. Each is set before the request and cleared at the end of its callbacks,
     * including failures.
     */
    private boolean mIsLoadRecommend = false;
    private boolean mIsRefresh = false;


    private SmartRefreshLayout mRefreshLayout = null;

    /**
     * channelId stays -1 until setChannelId and is saved with the instance state. feedPage 0 means
     * a block page; any other value takes the feed paths, while onPause and onResume check for
     * exactly 1.
     */
    private int channelId = -1;
    private int feedPage = 0;

    private LoadingDialog progressDlg = null;
    /**
     * Set by showProgressDialog and cleared by closeProgressDlg, so only one dialog is shown per
     * load.
     */
    private boolean isShowProgressDlg = false;

    /**
     * Makes the first onScrolled call report visibility once, because the first layout can fire
     * onScrolled without any later idle state.
     */
    private boolean isFirstLoad = false;

    /**
     * Time before which another click on the same kind of book does not open the book detail
     * screen. Each launch moves it 200 ms ahead, which stops a double tap from opening the screen
     * twice.
     */
    private long canClickTime = 0;

    // feed流
    private int feedPageIndex = 1;
    private int feedModuleId = 0;

    private boolean isNeedGetChannel = false;

    /**
     * Running sum of dy from onScrolled, reported to the host on every scroll event.
     * getChannelInfo and refreshPageItemFragment reset it to 0 without moving the view, so it
     * tracks only scrolling since the last reset.
     */
    public int recyclerViewScrollY = 0;
    /**
     * True only when the first block of the last full load was a non-empty banner. Feed loads set
     * it false. setDimBackground reads it.
     */
    public boolean pageHaveBanner = false;
    public int currFragmentPosition = 0;

    /**
     * Stored for the host. This class itself never reads it.
     */
    public void setCurrFragmentPosition(int position) {
        currFragmentPosition = position;
    }

    public void setPageItemListener(PageItemListener pageItemListener) {
        this.pageItemListener = pageItemListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Recomputes preTrace from the arguments on every call, then returns the cached root when
     * there is one. Otherwise it inflates with a null parent (hence the lint suppression), sets up
     * the refresh layout, the placeholder and the RecyclerView, and builds the adapter.
     */
    @SuppressLint("InflateParams")
    @Nullable
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
    @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            preTrace = bundle.getString("Trace", "");
            isNeedGetChannel = bundle.getBoolean("NeedGetChannel");
            // getChannelId() is read here, so setChannelId has to run before the view is created
            // for the trace to carry the real id instead of -1.
            preTrace = StatisticsManager.getInstance().buildTrace(preTrace, "33-1-1", getChannelId() + "");
        }

        // A view can have only one parent, so the cached root is detached from its old container
        // before it is returned for the new one.
        if (mRootView != null) {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
            return mRootView;
        }

        mRootView = inflater.inflate(R.layout.fragment_book_store_item, null);

        dimBackground = mRootView.findViewById(R.id.book_store_dim_view);
        dimBackgroundMask = mRootView.findViewById(R.id.book_store_dim_view_mask);

        mRefreshLayout = mRootView.findViewById(R.id.book_store_refreshLayout);
        mRefreshLayout.M(new AppRefreshHeaderView(getActivity()));
        mRefreshLayout.D(true);
        // Pulling up loads more: recommend pages on a block page, the next feed page otherwise.
        // Pulling down reruns getChannelInfo, whose guard ignores the pull while a refresh is
        // running.
        mRefreshLayout.J(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (getFeedPage() == 0) {
                    getRecommendInfo();
                } else {
                    getFeedRecommend();
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getChannelInfo();
            }
        });

        mNoContentLayout = mRootView.findViewById(R.id.view_no_content_layout);
        viewNoContentError = mRootView.findViewById(R.id.view_no_content_error);

        mNoContentLayout.setOnClickListener(v -> mRefreshLayout.l());

        // The rows are emptied before a new adapter is attached, so a rebuilt view starts empty
        // until the next load.
        clearAdapterList();
        recyclerView = mRootView.findViewById(R.id.book_store_item_recyclerview);
        recyclerView.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        // Turning off change animations makes notifyItemRangeChanged after a tab switch rebind the
        // rows in place without the default crossfade.
        if (recyclerView.getItemAnimator() != null) {
            ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // dy is added even for programmatic scrolls such as scrollToPosition(0), so the
                // running total follows every movement the RecyclerView reports.
                recyclerViewScrollY += dy;
                if (pageItemListener != null) {
                    pageItemListener.onScrolled(recyclerViewScrollY);
                }

                if (!isFirstLoad) {
                    isFirstLoad = true;
                    findVisibleItem();
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Visibility is reported only when scrolling settles, so rows that pass by during
                // a fling are not counted as shown.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    findVisibleItem();
                }
            }
        });

        mRecyclerViewAdapter = new BookStoreRecyclerViewAdapter();
        recyclerView.setAdapter(mRecyclerViewAdapter);
        return mRootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Reports the page show event only once a channel id has been set, then decides whether to
     * load.
     */
    @Override
    protected void onLazyLoad() {
        if (channelId != -1) {
            StatisticsManager.getInstance().reportEvent("33-1-1", "show", StatisticsManager.getInstance().buildParams(channelId, "33", ""));
        }
        selectedPageFragment();

    }

    /**
     * On a block page, the host is asked whether to reload, but only when rows already exist; an
     * empty page always reloads. The first reload fetches directly, later ones go through
     * refreshPageItemFragment. A feed page fetches only while it has no rows, so returning to it
     * keeps the feed already loaded.
     */
    public void selectedPageFragment() {
        if (getFeedPage() == 0) {
            boolean needReload = true;
            if (pageItemListener != null && mAdapterList.size() > 0) {
                needReload = pageItemListener.needReloadChannelInfo(this);
            }
            if (needReload) {
                if (firstLoadToggle) {
                    getChannelInfo();
                } else {
                    refreshPageItemFragment();
                }
            }
        } else {
            if (mAdapterList.size() > 0) {
                return;
            }
            getChannelInfo();
        }
    }

    /**
     * Dismisses the loading dialog. If NetworkUtils.d() is false while no rows are loaded, the
     * placeholder is shown with the error_no_network text.
     */
    public void closeProgressDlg() {
        if (progressDlg != null) {
            if (progressDlg.isShowing()) {
                progressDlg.dismiss();
            }
        }

        if (NetworkUtils.d() == false && mAdapterList.size() == 0) {
            if (mRefreshLayout != null) {
                mRefreshLayout.v(false);
            }
            viewNoContentError.setText(R.string.error_no_network);
            mNoContentLayout.setVisibility(View.VISIBLE);
        }

        isShowProgressDlg = false;
    }

    /**
     * Returns true only when a dialog was actually shown. It does nothing when rows are already on
     * screen or a dialog is already up.
     */
    public boolean showProgressDialog() {
        if (mAdapterList.size() > 0 || isShowProgressDlg) {
            return false;
        }

        isShowProgressDlg = true;
        if (getActivity() == null) return false;
        progressDlg = new LoadingDialog(getActivity(), 0);
        progressDlg.show();
        return true;
    }

    /**
     * Loads the next feed page from the current cursor, 20 entries per page, and appends it with
     * isLoadMore true. A failure or a non-zero code puts a load error row at the tail. Tapping
     * that row goes through the refresh layout's j(), and onLoadMore calls back here.
     */
    private void getFeedRecommend() {
        if (mIsLoadRecommend) {
            return;
        }

        mIsLoadRecommend = true;
        if (getActivity() == null) return;
        BookStoreApi.instance().getFeedModuleData(getActivity(), channelId + "", feedPageIndex + "",
                20 + "", feedModuleId + "", new ApiListener() {
            @Override
            public void onFailure(int code, String message) {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(() -> {
                    mRefreshLayout.q(false);
                    addLoadErrorViewHolder();
                });

                // Cleared on the callback's thread after the UI work has been posted, so a new
                // load-more can start before that UI work has run.
                mIsLoadRecommend = false;
            }

            @Override
            public void onResponse(ApiResponse response) {
                if (getActivity() == null) return;
                if (response.getCode() == 0) {
                    Type type = new TypeToken<BookStoreFeedBean>() {}.getType();
                    BookStoreFeedBean dataList = (BookStoreFeedBean) ReaderAppUtils.convertObject(response.getData(), type);
                    getActivity().runOnUiThread(() -> mRefreshLayout.n());
                    if (dataList != null) {
                        // The response decides the next request: getFeedRecommend sends back the
                        // page and module id it receives here.
                        feedPageIndex = dataList.getPage();
                        feedModuleId = dataList.getId();
                        removeLoadErrorViewHolder();
                        analysisJsonDataFeed(dataList, true);
                    }
                } else {
                    getActivity().runOnUiThread(() -> {
                        mRefreshLayout.q(false);
                        addLoadErrorViewHolder();
                    });
                }

                mIsLoadRecommend = false;
            }
        }, null);
    }

    /**
     * Fetches the next recommend page for the tail block found by analysisJsonData. It returns at
     * once while a load is running or when infinite load is off.
     */
    private void getRecommendInfo() {
        if (mIsLoadRecommend) {
            return;
        }

        if (!mIsCanInfiniteLoad) {
            return;
        }

        mIsLoadRecommend = true;

        if (getActivity() == null) return;
        BookStoreApi.instance().getRecommendList(getActivity(), mRankId, mLoadPage,
                mRankRecommendStart, mRankRecommendType,
                new ApiListener() {

                    @Override
                    public void onFailure(int code, String message) {
                        if (getActivity() == null) return;
                        getActivity().runOnUiThread(() -> {
                            mRefreshLayout.q(false);
                            addLoadErrorViewHolder();
                        });

                        mIsLoadRecommend = false;
                    }

                    @Override
                    public void onResponse(ApiResponse response) {
                        if (getActivity() == null) return;
                        if (response.getCode() == 0) {
                            Type type = new TypeToken<BookStoreRecommend>() {}.getType();
                            BookStoreRecommend dataList = (BookStoreRecommend) ReaderAppUtils.convertObject(response.getData(), type);
                            getActivity().runOnUiThread(() -> {
                                mRefreshLayout.n();
                                if (dataList != null) {
                                    // A non-empty page advances mLoadPage and appends one row per
                                    // book. An empty page ends paging: infinite load is switched
                                    // off, the bottom tips row is added and the list is refreshed.
                                    // Nothing happens when dataList itself is null.
                                    if (dataList.getRecommendList().size() > 0) {
                                        mLoadPage = mLoadPage + 1;
                                        removeLoadErrorViewHolder();
                                        analysisRecommendJsonData(dataList);
                                    } else {
                                        mIsCanInfiniteLoad = false;
                                        addNoLoadMoreInfo();
                                        mRecyclerViewAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        } else {
                            getActivity().runOnUiThread(() -> {
                                mRefreshLayout.q(false);
                                addLoadErrorViewHolder();
                            });
                        }

                        mIsLoadRecommend = false;
                    }
                }, null);
    }

    /**
     * Appends one row per recommended book and keys each row by the book id, so its trace, attr
     * and single-book list all sit under that id. The row's view type comes from the saved rank
     * type. Example: rank type 4 gives ITEM_TYPE_RANK_SINGLE_LINE_BIG_HAVE_COLOR.
     */
    private void analysisRecommendJsonData(BookStoreRecommend recommend) {
        // Start and recommend type come back from the server and are sent on the next request, so
        // paging continues from where this page ended.
        mRankRecommendStart = recommend.getStart();
        mRankRecommendType = recommend.getRecomType();
        String sectionTrace = StatisticsManager.getInstance().buildTrace("", "33-2-1", mRankId + "");
        String blockAttr = StatisticsManager.getInstance().buildAttr(mRankRecommendType);
        String bookAttr = StatisticsManager.getInstance().buildAttr(recommend.getAlg());

        for (BookStoreRankListBean bookItem : recommend.getRecommendList()) {
            BookStoreRenderObject renderObject = new BookStoreRenderObject();
            renderObject.color = mRecommendColor;
            renderObject.isShowReaders = mRecommendIsShowReaders;
            renderObject.type = getRankViewHolderType(mRecommendRankType);
            renderObject.unit = mRecommendUnit;
            renderObject.mapKey = bookItem.getId();
            renderObject.mRankId = bookItem.getId();
            renderObject.addBlockTrace(bookItem.getId(), "");
            renderObject.addSectionTrace(bookItem.getId(), sectionTrace);
            renderObject.addBookTrace(bookItem.getId(), StatisticsManager.getInstance().buildTrace(sectionTrace, "33-8-1", bookItem.getId() + ""));
            renderObject.addRealRank(bookItem.getId(), false);
            renderObject.addBlockAttr(bookItem.getId(), blockAttr);
            renderObject.addBookAttr(bookItem.getId(), bookAttr);
            renderObject.map.put(bookItem.getId(), Collections.singletonList(bookItem));
            mAdapterList.add(renderObject);
        }

        if (getActivity() == null) return;
        getActivity().runOnUiThread(() -> mRecyclerViewAdapter.notifyDataSetChanged());
    }

    public int getFeedPage() {
        return feedPage;
    }

    /**
     * Removes every load error row. An iterator is used because removing from an ArrayList inside
     * a for-each loop throws ConcurrentModificationException.
     */
    private void removeLoadErrorViewHolder() {
        Iterator<BookStoreRenderObject> it = mAdapterList.iterator();
        while (it.hasNext()) {
            BookStoreRenderObject value = it.next();
            if (value.type == ITEM_TYPE_LOAD_ERROR) {
                it.remove();
            }
        }
    }

    /**
     * Adds an error row only when rows already exist and the last one is not an error row yet. An
     * empty page is left to the full-page placeholder.
     */
    private void addLoadErrorViewHolder() {
        if (mAdapterList.size() > 0) {
            if (mAdapterList.get(mAdapterList.size() - 1).type != ITEM_TYPE_LOAD_ERROR) {
                BookStoreRenderObject renderObject = new BookStoreRenderObject();
                renderObject.type = ITEM_TYPE_LOAD_ERROR;
                mAdapterList.add(renderObject);
            }
        }
    }

    public void setFeedPage(int page) {
        feedPage = page;
    }

    /**
     * Passes the current infinite-load state to the refresh layout. When loading has ended and
     * rows exist, it appends the bottom tips row.
     */
    private void addNoLoadMoreInfo() {
        if (mRefreshLayout != null) {
            mRefreshLayout.E(mIsCanInfiniteLoad);
        }

        if (!mIsCanInfiniteLoad) {
            if (mAdapterList.size() > 0) {
                BookStoreRenderObject renderObject = new BookStoreRenderObject();
                renderObject.type = ITEM_TYPE_BOTTOM_TIPS;
                renderObject.mapKey = 0;
                renderObject.map.put(0, new ArrayList<>());
                mAdapterList.add(renderObject);
            }
        }
    }

    /**
     * Builds the whole block page in a local list, so the adapter never sees half-built rows, then
     * swaps it in on the UI thread. Steps: banner check, one pass per block by type, fill row
     * after each block, reset of the recommend cursor, tail check for paged loading, then the
     * bottom tips row.
     */
    public void analysisJsonData(List<BookStoreDataList> dataList) {
        if (dataList == null) {
            return;
        }

        if (getActivity() == null) return;
        // The placeholder follows the raw block count, not the number of rows built.
        getActivity().runOnUiThread(() -> {
            if (dataList.size() > 0) {
                mNoContentLayout.setVisibility(View.GONE);
            } else {
                mNoContentLayout.setVisibility(View.VISIBLE);
            }
        });


        List<BookStoreRenderObject> adapterList = new ArrayList<>();

        // 没有banner，添加空view
        try {
            if (dataList.size() > 0) {
                BookStoreDataList dataList1 = dataList.get(0);
                // 没banner,
                pageHaveBanner = true;
                // A banner block counts only when it comes first and its items string is not
                // empty. Otherwise a top fill row takes its place and pageHaveBanner stays false.
                if (dataList1.getType() != 1 || (dataList1.getType() == 1 && dataList1.getItems().equals(""))) {
                    pageHaveBanner = false;
                    addTopFillViewHolder(adapterList);
                }
            }

            for (BookStoreDataList item : dataList) {
                String displayName = item.getDisplayName();
                String subTitle = item.getSubTitle();
                // Every row from one block shares this section trace and block attr, so show and
                // click events for the block agree.
                String sectionTrace = StatisticsManager.getInstance().buildTrace("", "33-2-1", item.getId() + "");
                String blockAttr = StatisticsManager.getInstance().buildAttr(item.getType());

                //banner
                if (item.getType() == 1) {
                    // All banners of the block go into one row, and the banner holder pages
                    // through them.
                    if (!item.getItems().equals("")) {
                        List<BookStoreBanner> bannerList = (List<BookStoreBanner>) ReaderAppUtils.convertObject(item.getItems(), new TypeToken<List<BookStoreBanner>>() {}.getType());

                        BookStoreRenderObject renderObject = new BookStoreRenderObject();
                        renderObject.type = ITEM_TYPE_BANNER;
                        renderObject.resetSelectItem = true;
                        renderObject.id = item.getId();
                        renderObject.mapKey = item.getId();
                        renderObject.preTrace = preTrace;
                        renderObject.addBlockTrace(item.getId(), "");
                        renderObject.addSectionTrace(item.getId(), sectionTrace);
                        renderObject.addRealRank(item.getId(), false);
                        renderObject.addBlockAttr(item.getId(), blockAttr);
                        renderObject.map.put(item.getId(), new ArrayList<>(bannerList));
                        adapterList.add(renderObject);
                    }
                } else if (item.getType() == 2) { // 导航栏
                    if (!item.getItems().equals("")) {
                        List<BookStoreMenu> menuList = (List<BookStoreMenu>) ReaderAppUtils.convertObject(item.getItems(), new TypeToken<List<BookStoreMenu>>() {}.getType());

                        // One to four entries use the single-row menu and five or more use
                        // ITEM_TYPE_MENU_1. An empty list adds nothing. Example: 6 entries give
                        // ITEM_TYPE_MENU_1.
                        if (menuList.size() > 4 || menuList.size() < 1) {
                            if (menuList.size() >= 5) {
                                BookStoreRenderObject renderObject = new BookStoreRenderObject();
                                renderObject.type = ITEM_TYPE_MENU_1;
                                renderObject.id = item.getId();
                                renderObject.mapKey = item.getId();
                                renderObject.addBlockTrace(item.getId(), "");
                                renderObject.addSectionTrace(item.getId(), sectionTrace);
                                renderObject.addRealRank(item.getId(), false);
                                renderObject.addBlockAttr(item.getId(), blockAttr);
                                renderObject.map.put(item.getId(), new ArrayList<>(menuList));
                                adapterList.add(renderObject);
                            }
                        } else {
                            BookStoreRenderObject renderObject = new BookStoreRenderObject();
                            renderObject.type = ITEM_TYPE_MENU;
                            renderObject.id = item.getId();
                            renderObject.mapKey = item.getId();
                            renderObject.addBlockTrace(item.getId(), "");
                            renderObject.addSectionTrace(item.getId(), sectionTrace);
                            renderObject.addRealRank(item.getId(), false);
                            renderObject.addBlockAttr(item.getId(), blockAttr);
                            renderObject.map.put(item.getId(), new ArrayList<>(menuList));
                            adapterList.add(renderObject);
                        }
                    }
                } else if (item.getType() == 3) { // 小导
                    /*
                     * items里面都是List<BookStoreRank>,
                     * list里面的item比较关键的是source, source == 2 表示是推荐数据
                     */
                    if (!item.getItems().equals("")) {
                        // A rank block. When the first rank's type is 3, all ranks share one
                        // tabbed layout that switches in place. Otherwise each rank is drawn
                        // separately. rankList.get(0) assumes at least one rank.
                        List<BookStoreRank> rankList = (List<BookStoreRank>) ReaderAppUtils.convertObject(item.getItems(), new TypeToken<List<BookStoreRank>>() {}.getType());
                        if (rankList != null) {
                            if (rankList.get(0).getType() == 3) {
                                List<BookStoreHeaderSmallRank> rankRenderList = new ArrayList<>();

                                if (rankList.get(0).getList() != null) {
                                    // len becomes the shortest book list among the ranks, so every
                                    // tab fills the same number of rows. Example: lists of 8, 6
                                    // and 7 books give len 6.
                                    int len = rankList.get(0).getList().size();

                                    for (BookStoreRank rank : rankList) {
                                        if (rank.getList().size() < len) {
                                            len = rank.getList().size();
                                        }
                                    }

                                    BookStoreHeaderOnlyText headerRender = new BookStoreHeaderOnlyText();
                                    headerRender.setId(rankList.get(0).getId());

                                    // Several ranks get a plain subtitle header without a more
                                    // link. A single rank gets a header with subtitle and its own
                                    // more flag, and falls back to the rank's name and subtitle
                                    // when the block has none. The header row is added only when a
                                    // display name is found.
                                    int titleType = ITEM_TYPE_HEADER_TYPE_SUBTITLE;
                                    if (rankList.size() == 1) {
                                        titleType = ITEM_TYPE_HEADER_WITH_SUBTITLE;
                                        if (TextUtils.isEmpty(displayName)) displayName = rankList.get(0).getDisplayName();
                                        if (TextUtils.isEmpty(subTitle)) subTitle = rankList.get(0).getSubTitle();
                                        headerRender.setIsMore(rankList.get(0).getIsMore());
                                    }else {
                                        headerRender.setIsMore(0);
                                    }
                                    headerRender.setDisplayName(displayName);
                                    headerRender.setSubTitle(subTitle);
                                    headerRender.setHdMoreId(rankList.get(0).getId());
                                    BookStoreRenderObject headerRenderObject = new BookStoreRenderObject();
                                    headerRenderObject.type = titleType;
                                    headerRenderObject.id = (item.getId());
                                    headerRenderObject.mapKey = rankList.get(0).getId();
                                    headerRenderObject.mRankId = rankList.get(0).getId();
                                    headerRenderObject.addBlockTrace(rankList.get(0).getId(), "");
                                    headerRenderObject.addSectionTrace(rankList.get(0).getId(), sectionTrace);
                                    headerRenderObject.addRealRank(rankList.get(0).getId(), false);
                                    headerRenderObject.addBlockAttr(rankList.get(0).getId(), blockAttr);
                                    headerRenderObject.map.put(rankList.get(0).getId(), Collections.singletonList(headerRender));
                                    if (!TextUtils.isEmpty(displayName)) adapterList.add(headerRenderObject);

                                    // rankLineCount becomes each tab's childCount, which is how
                                    // many rows after the tab row a tab click rewrites. Example:
                                    // len 7 without a head row gives 7 / 2 = 3 two-book
                                    // rows. With a head row, the head takes book 0 and books 1 to
                                    // 6 fill three rows, so the count is 4.
                                    int rankLineCount = len / 2;
                                    if (rankList.get(0).getIsShowHead() == 1) {
                                        rankLineCount = (len - 1) / 2 + 1;
                                    }
                                    // A tab row is added only when there are two or more ranks.
                                    // Two ranks give the two-tab holder, three give the three-tab
                                    // holder, and any other count uses the four-tab holder.
                                    if (rankList.size() > 1) {
                                        for (BookStoreRank rank : rankList) {
                                            BookStoreHeaderSmallRank smallRank = new BookStoreHeaderSmallRank();
                                            smallRank.setColor(rank.getColor());
                                            smallRank.setDisplayName(rank.getDisplayName());
                                            smallRank.setId(rank.getId());
                                            smallRank.setImageUrl(rank.getImageUrl());
                                            smallRank.setIsMore(rank.getIsMore());
                                            smallRank.setIsShowReaders(rank.getIsShowReaders());
                                            smallRank.setName(rank.getName());
                                            smallRank.setSubTitle(rank.getSubTitle());
                                            smallRank.setType(rank.getType());
                                            smallRank.setUnit(rank.getUnit());
                                            smallRank.setChildCount(rankLineCount);

                                            rankRenderList.add(smallRank);
                                        }

                                        BookStoreRenderObject renderObject = new BookStoreRenderObject();
                                        renderObject.type = ITEM_TYPE_HEADER_FOUR_CATEGORY;
                                        if (rankRenderList.size() == 3) {
                                            renderObject.type = ITEM_TYPE_HEADER_THREE_CATEGORY;
                                        } else if (rankRenderList.size() == 2) {
                                            renderObject.type = ITEM_TYPE_HEADER_TWO_CATEGORY;
                                        }
                                        renderObject.resetSelectItem = true;
                                        renderObject.id = item.getId();
                                        renderObject.mapKey = (item.getId());
                                        renderObject.mRankId = rankList.get(0).getId();
                                        renderObject.addBlockTrace(item.getId(), "");
                                        renderObject.addSectionTrace(item.getId(), sectionTrace);
                                        renderObject.addRealRank(item.getId(), false);
                                        renderObject.addBlockAttr(item.getId(), blockAttr);
                                        renderObject.map.put(item.getId(), new ArrayList<>(rankRenderList));
                                        adapterList.add(renderObject);
                                    }

                                    // The head row holds the first book of every rank, each under
                                    // its rank id. mapKey starts at the first rank, so the first
                                    // tab shows until a tab click rewrites mapKey.
                                    int rankListIndex = 0;
                                    if (rankList.get(0).getIsShowHead() == 1) {
                                        BookStoreRenderObject renderObject = new BookStoreRenderObject();
                                        renderObject.type = ITEM_TYPE_RANK_SINGLE_LINE_SMALL_NO_COLOR;
                                        renderObject.id = item.getId();
                                        renderObject.mapKey = rankList.get(0).getId();
                                        renderObject.mRankId = rankList.get(0).getId();
                                        for (int i = 0; i < rankList.size(); ++i) {
                                            BookStoreRank rank = rankList.get(i);
                                            renderObject.isShowReaders = rank.getIsShowReaders();
                                            renderObject.addBlockTrace(rank.getId(), "");
                                            renderObject.addSectionTrace(rank.getId(), sectionTrace);
                                            renderObject.addBookTrace(rank.getId(), StatisticsManager.getInstance().buildTrace(sectionTrace, "33-6-1", rank.getId() + ""));
                                            renderObject.addRealRank(rank.getId(), false);
                                            renderObject.addBlockAttr(rank.getId(), blockAttr);
                                            renderObject.unitMap.put(rank.getId(), rank.getUnit());
                                            renderObject.showScoreMap.put(rank.getId(), rank.getIsShowScore());

                                            BookStoreRankListBean bookItem = rankList.get(i).getList().get(0);
                                            renderObject.map.put(rank.getId(), Collections.singletonList(bookItem));
                                        }

                                        adapterList.add(renderObject);
                                        rankListIndex = 1;
                                    }

                                    // Pairs start after the head book when there is one. Example:
                                    // len 7 with a head gives i = 1, 3, 5, that is books 1-2, 3-4
                                    // and 5-6. Without a head, i = 0, 2, 4 covers books 0 to 5 and
                                    // book 6 gets no row.
                                    for (int i = rankListIndex; i <= len - 2; i = i + 2) {
                                        BookStoreRenderObject renderObject = new BookStoreRenderObject();
                                        renderObject.type = ITEM_TYPE_RANK_LINE_TWO;
                                        renderObject.id = (item.getId());
                                        renderObject.mapKey = rankList.get(0).getId();
                                        renderObject.mRankId = rankList.get(0).getId();
                                        // Each row holds the pair from every rank, keyed by rank
                                        // id. Switching tabs only changes mapKey and does not
                                        // rebuild rows. isShowReaders ends up as the last rank's
                                        // value.
                                        for (int k = 0; k < rankList.size(); ++k) {
                                            List<Object> rankItems = new ArrayList<>();
                                            rankItems.add(rankList.get(k).getList().get(i));
                                            rankItems.add(rankList.get(k).getList().get(i + 1));

                                            BookStoreRank rank = rankList.get(k);
                                            renderObject.isShowReaders = rank.getIsShowReaders();
                                            renderObject.addBlockTrace(rank.getId(), "");
                                            renderObject.addSectionTrace(rank.getId(), sectionTrace);

                                            renderObject.addBookTrace(rank.getId(), StatisticsManager.getInstance().buildTrace(sectionTrace, "33-6-1", rank.getId() + ""));
                                            renderObject.addRealRank(rank.getId(), false);
                                            renderObject.addBlockAttr(rank.getId(), blockAttr);
                                            renderObject.unitMap.put(rank.getId(), rank.getUnit());
                                            renderObject.showScoreMap.put(rank.getId(), rank.getIsShowScore());
                                            renderObject.map.put(rank.getId(), rankItems);
                                        }

                                        adapterList.add(renderObject);
                                    }
                                }
                            } else {
                                if (rankList != null) {
                                    for (BookStoreRank rank : rankList) {
                                        // Ranks with neither the recommend source nor a book list
                                        // are skipped.
                                        if (rank.getSource() == RANK_RECOMMEND_SOURCE || rank.getList() != null) {

                                            // type=5 且有三本书时显示带背景的榜单样式
                                            if (rank.getType() == 5 && rank.getList() != null && rank.getList().size() == 3) {
                                                BookStoreRenderObject renderObject = new BookStoreRenderObject();
                                                renderObject.color = rank.getColor();
                                                renderObject.isShowReaders = rank.getIsShowReaders();
                                                renderObject.backgroundImg = rank.getImageUrl();
                                                renderObject.type = ITEM_TYPE_RANK_WITH_BACKGROUND;
                                                renderObject.unit = rank.getUnit();
                                                renderObject.id = item.getId();
                                                renderObject.mapKey = (item.getId());
                                                renderObject.mRankId = rank.getId();
                                                renderObject.addBlockTrace(item.getId(), "");
                                                renderObject.addSectionTrace(item.getId(), sectionTrace);
                                                renderObject.addRealRank(item.getId(), false);
                                                renderObject.addBlockAttr(item.getId(), blockAttr);

                                                if (rank.getList() != null) {
                                                    // Joins the book ids with a leading comma, then
                                                    // drops it. Example: ids 11, 12 and 13 build
                                                    // ",11,12,13", stored as "11,12,13". An empty list
                                                    // leaves subIds unset. The string goes to
                                                    // ListLevelPageActivity when the header or
                                                    // background is tapped.
                                                    StringBuilder builder = new StringBuilder();
                                                    for (BookStoreRankListBean bookItem : rank.getList()) {
                                                        builder.append(",");
                                                        builder.append(bookItem.getBookId());
                                                    }

                                                    if (builder.length() > 1) {
                                                        renderObject.subIds = builder.toString().substring(1);
                                                    }
                                                }
                                                renderObject.map.put(item.getId(), Collections.singletonList(rank));
                                                adapterList.add(renderObject);
                                            } else {
                                                // displayName and subTitle belong to the block. Once
                                                // the first rank fills them, later ranks in the same
                                                // block skip the fallback. The header itself always
                                                // shows the rank's own name and subtitle.
                                                if (TextUtils.isEmpty(displayName)) displayName = rank.getDisplayName();
                                                if (TextUtils.isEmpty(subTitle)) subTitle = rank.getSubTitle();
                                                if (!displayName.equals("")) {
                                                    BookStoreHeaderOnlyText headerTitle = new BookStoreHeaderOnlyText();
                                                    headerTitle.setId(rank.getId());
                                                    headerTitle.setDisplayName(rank.getDisplayName());
                                                    headerTitle.setSubTitle(rank.getSubTitle());
                                                    headerTitle.setIsMore(rank.getIsMore());
                                                    headerTitle.setHdMoreId(rank.getId());

                                                    BookStoreRenderObject headerRenderObject = new BookStoreRenderObject();
                                                    headerRenderObject.type = ITEM_TYPE_HEADER_WITH_SUBTITLE;
                                                    headerRenderObject.id = (item.getId());
                                                    headerRenderObject.mapKey = rank.getId();
                                                    headerRenderObject.mRankId = rank.getId();
                                                    headerRenderObject.addBlockTrace(rank.getId(), "");
                                                    headerRenderObject.addSectionTrace(rank.getId(), sectionTrace);
                                                    headerRenderObject.addRealRank(rank.getId(), false);
                                                    headerRenderObject.addBlockAttr(rank.getId(), blockAttr);

                                                    if (rank.getList() != null) {
                                                        StringBuilder builder = new StringBuilder();
                                                        for (BookStoreRankListBean bookItem : rank.getList()) {
                                                            builder.append(",");
                                                            builder.append(bookItem.getBookId());
                                                        }

                                                        if (builder.length() > 1) {
                                                            headerRenderObject.subIds = builder.toString().substring(1);
                                                        }
                                                    }

                                                    headerRenderObject.map.put(rank.getId(), Collections.singletonList(headerTitle));
                                                    adapterList.add(headerRenderObject);
                                                }
                                                if (rank.getList() != null) {
                                                    int rankListIndex = 0;
                                                    // Rank types 7 and 8 show their first book alone in
                                                    // a large colored row. The rows below then start at
                                                    // the second book.
                                                    switch (rank.getType()) {
                                                        case 7:
                                                        case 8:
                                                            BookStoreRankListBean renderBookItem = rank.getList().get(0);
                                                            BookStoreRenderObject renderObject = new BookStoreRenderObject();
                                                            renderObject.color = rank.getColor();
                                                            renderObject.isShowReaders = rank.getIsShowReaders();
                                                            renderObject.isShowScore = rank.getIsShowScore();
                                                            renderObject.type = ITEM_TYPE_RANK_SINGLE_LINE_BIG_HAVE_COLOR;
                                                            renderObject.unit = rank.getUnit();
                                                            renderObject.id = item.getId();
                                                            renderObject.mapKey = (rank.getId());
                                                            renderObject.mRankId = rank.getId();
                                                            renderObject.addBlockTrace(rank.getId(), "");
                                                            renderObject.addSectionTrace(rank.getId(), sectionTrace);
                                                            renderObject.addBookTrace(rank.getId(), StatisticsManager.getInstance().buildTrace(sectionTrace, "33-6-1", rank.getId() + ""));
                                                            renderObject.addRealRank(rank.getId(), false);
                                                            renderObject.addBlockAttr(rank.getId(), blockAttr);
                                                            renderObject.map.put(rank.getId(), Collections.singletonList(renderBookItem));
                                                            adapterList.add(renderObject);
                                                            rankListIndex = 1;
                                                            break;
                                                    }

                                                    // Books per row come from the row's view type: 2, 3
                                                    // or 4 for the line layouts, 1 otherwise. Example:
                                                    // type 7 maps to three per row, so 8 books give the
                                                    // lead row (book 0) and rows 1-3 and 4-6. Book 7 is
                                                    // left out because the loop stops at i = 5.
                                                    int rankType = getRankViewHolderType(rank.getType());
                                                    int rankPreNum = 1;
                                                    if (rankType == ITEM_TYPE_RANK_LINE_TWO) {
                                                        rankPreNum = 2;
                                                    } else if (rankType == ITEM_TYPE_RANK_LINE_THREE) {
                                                        rankPreNum = 3;
                                                    } else if (rankType == ITEM_TYPE_RANK_LINE_FOUR) {
                                                        rankPreNum = 4;
                                                    }

                                                    for (int i = rankListIndex; i <= rank.getList().size() - rankPreNum; i = i + rankPreNum) {
                                                        List<Object> rankItems = new ArrayList<>();
                                                        for (int k = 0; k < rankPreNum; ++k) {
                                                            rankItems.add(rank.getList().get(i + k));
                                                        }
                                                        BookStoreRenderObject renderObject = new BookStoreRenderObject();
                                                        renderObject.color = rank.getColor();
                                                        renderObject.isShowReaders = rank.getIsShowReaders();
                                                        renderObject.isShowScore = rank.getIsShowScore();
                                                        renderObject.type = rankType;
                                                        renderObject.unit = rank.getUnit();
                                                        renderObject.id = item.getId();
                                                        renderObject.mapKey = (rank.getId());
                                                        renderObject.mRankId = rank.getId();
                                                        renderObject.addBlockTrace(rank.getId(), "");
                                                        renderObject.addSectionTrace(rank.getId(), sectionTrace);
                                                        renderObject.addBookTrace(rank.getId(), StatisticsManager.getInstance().buildTrace(sectionTrace, "33-6-1", rank.getId() + ""));
                                                        renderObject.addRealRank(rank.getId(), false);
                                                        renderObject.addBlockAttr(rank.getId(), blockAttr);
                                                        renderObject.map.put(rank.getId(), rankItems);
                                                        adapterList.add(renderObject);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                } else if (item.getType() == 4) {
                    // Special blocks. Each special with a list gets a title-only header when it
                    // has a name, followed by its rows. Specials without a list are skipped
                    // entirely.
                    if (!item.getItems().equals("")) {
                        List<BookStoreSpecial> specialList = (List<BookStoreSpecial>) ReaderAppUtils.convertObject(item.getItems(), new TypeToken<List<BookStoreSpecial>>() {}.getType());
                        if (specialList != null) {
                            for (BookStoreSpecial special : specialList) {
                                if (special.getList() != null) {
                                    if (!special.getDisplayName().equals("")) {
                                        BookStoreHeaderOnlyText headerTitle = new BookStoreHeaderOnlyText();
                                        headerTitle.setId(special.getId());
                                        headerTitle.setDisplayName(special.getDisplayName());
                                        headerTitle.setSubTitle(special.getSubTitle());
                                        headerTitle.setIsMore(0);
                                        headerTitle.setHdMoreId(special.getId());

                                        BookStoreRenderObject headerRenderObject = new BookStoreRenderObject();
                                        headerRenderObject.type = ITEM_TYPE_HEADER_ONLY_TITLE;
                                        headerRenderObject.id = item.getId();
                                        headerRenderObject.mapKey = (special.getId());
                                        headerRenderObject.mRankId = special.getId();
                                        headerRenderObject.addBlockTrace(special.getId(), "");
                                        headerRenderObject.addSectionTrace(special.getId(), sectionTrace);
                                        headerRenderObject.addRealRank(special.getId(), false);
                                        headerRenderObject.addBlockAttr(special.getId(), blockAttr);
                                        headerRenderObject.map.put(special.getId(), Collections.singletonList(headerTitle));
                                        adapterList.add(headerRenderObject);
                                    }

                                    // 类型 4 为纯文字样式
                                    if (special.getType() == 4) {

                                        BookStoreRenderObject renderObject = new BookStoreRenderObject();
                                        renderObject.type = ITEM_TYPE_SPECIAL_LITERAL;
                                        renderObject.id = item.getId();
                                        renderObject.mapKey = (special.getId());
                                        renderObject.mRankId = special.getId();

                                        renderObject.addBlockTrace(special.getId(), "");
                                        renderObject.addSectionTrace(special.getId(), sectionTrace);
                                        renderObject.addBookTrace(special.getId(), StatisticsManager.getInstance().buildTrace(sectionTrace, "33-5-1", special.getId() + ""));
                                        renderObject.addRealRank(special.getId(), false);
                                        renderObject.addBlockAttr(special.getId(), blockAttr);
                                        renderObject.map.put(special.getId(), new ArrayList<>(special.getList()));
                                        adapterList.add(renderObject);
                                    } else {
                                        int specialI = 0;
                                        // Type 3 shows its first item as a single picture, then
                                        // pairs the rest. Example: 5 items give single(0), then
                                        // pairs 1-2 and 3-4. Type 1 gives one picture per row.
                                        // Type 2 gives pairs, and an odd last item is left out.
                                        if (special.getType() == 3) {
                                            BookStoreRenderObject renderObject = new BookStoreRenderObject();
                                            renderObject.type = ITEM_TYPE_SPECIAL_SINGLE_PIC;
                                            renderObject.id = item.getId();
                                            renderObject.mapKey = (special.getId());
                                            renderObject.mRankId = special.getId();
                                            renderObject.addBlockTrace(special.getId(), "");
                                            renderObject.addSectionTrace(special.getId(), sectionTrace);
                                            renderObject.addBookTrace(special.getId(), StatisticsManager.getInstance().buildTrace(sectionTrace, "33-5-1", special.getId() + ""));
                                            renderObject.addRealRank(special.getId(), false);
                                            renderObject.addBlockAttr(special.getId(), blockAttr);
                                            renderObject.map.put(special.getId(), Collections.singletonList(special.getList().get(0)));
                                            adapterList.add(renderObject);
                                            specialI = 1;
                                        }

                                        int specialType = getSpecialViewHolderType(special.getType());
                                        int specialPriNum = 1;
                                        if (specialType == ITEM_TYPE_SPECIAL_TWO_PIC) {
                                            specialPriNum = 2;
                                        }

                                        for (int i = specialI; i <= special.getList().size() - specialPriNum; i = i + specialPriNum) {
                                            List<Object> items = new ArrayList<>();
                                            for (int k = 0; k < specialPriNum; ++k) {
                                                items.add(special.getList().get(i + k));
                                            }
                                            BookStoreRenderObject renderObject = new BookStoreRenderObject();
                                            renderObject.type = specialType;
                                            renderObject.id = item.getId();
                                            renderObject.mapKey = (special.getId());
                                            renderObject.mRankId = special.getId();
                                            renderObject.addBlockTrace(special.getId(), "");
                                            renderObject.addSectionTrace(special.getId(), sectionTrace);
                                            renderObject.addBookTrace(special.getId(), StatisticsManager.getInstance().buildTrace(sectionTrace, "33-5-1", special.getId() + ""));
                                            renderObject.addRealRank(special.getId(), false);
                                            renderObject.addBlockAttr(special.getId(), blockAttr);
                                            renderObject.map.put(special.getId(), items);
                                            adapterList.add(renderObject);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (item.getType() == 5) {
                    // Ranking blocks follow the tabbed rank layout but mark every trace as a real
                    // rank (true), which later selects the ranking event ids. They end with a
                    // bottom row that links to the full ranking.
                    if (!item.getItems().equals("")) {
                        List<BookStoreRanking> rankingList = (List<BookStoreRanking>) ReaderAppUtils.convertObject(item.getItems(), new TypeToken<List<BookStoreRanking>>() {}.getType());

                        List<BookStoreHeaderSmallRank> smallRankList = new ArrayList<>();

                        // len is 0 when the first ranking has no list. Each later list must not be
                        // null, because its size is read here.
                        int len = 0;
                        if (rankingList.get(0).getList() != null) {
                            len = rankingList.get(0).getList().size();
                        }

                        for (BookStoreRanking rankingItem : rankingList) {
                            if (rankingItem.getList().size() < len) {
                                len = rankingItem.getList().size();
                            }
                        }

                        BookStoreHeaderOnlyText headerTitle = new BookStoreHeaderOnlyText();
                        headerTitle.setId(rankingList.get(0).getId());

                        int titleType = ITEM_TYPE_HEADER_TYPE_SUBTITLE;
                        if (rankingList.size() == 1) {
                            titleType = ITEM_TYPE_HEADER_WITH_SUBTITLE;
                            if (TextUtils.isEmpty(displayName)) {
                                displayName = rankingList.get(0).getDisplayName();
                            }
                            if (TextUtils.isEmpty(subTitle)) subTitle = "";
                            headerTitle.setIsMore(rankingList.get(0).getIsMore());
                        }else {
                            headerTitle.setIsMore(0);
                        }
                        headerTitle.setDisplayName(displayName);
                        headerTitle.setSubTitle(subTitle);
                        headerTitle.setHdMoreId(rankingList.get(0).getId());
                        BookStoreRenderObject headerRenderObject = new BookStoreRenderObject();
                        headerRenderObject.type = titleType;
                        headerRenderObject.id = item.getId();
                        headerRenderObject.mapKey = (rankingList.get(0).getId());
                        headerRenderObject.mRankId = rankingList.get(0).getId();
                        headerRenderObject.addBlockTrace(rankingList.get(0).getId(), "");
                        headerRenderObject.addSectionTrace(rankingList.get(0).getId(), sectionTrace);
                        headerRenderObject.addRealRank(rankingList.get(0).getId(), true);
                        headerRenderObject.addBlockAttr(rankingList.get(0).getId(), blockAttr);
                        headerRenderObject.map.put(rankingList.get(0).getId(), Collections.singletonList(headerTitle));
                        if (!TextUtils.isEmpty(displayName)) adapterList.add(headerRenderObject);

                        // The same row count as for type 3 ranks, but each tab's childCount adds
                        // one for the bottom row, so a tab click also rekeys the link. Example:
                        // len 6 without a head gives 3 pair rows plus the bottom row, so
                        // childCount is 4.
                        int rankLineCount = len / 2;
                        if (rankingList.get(0).getIsShowHead() == 1) {
                            rankLineCount = (len - 1) / 2 + 1;
                        }
                        if (rankingList.size() > 1) {
                            for (BookStoreRanking rankingItem : rankingList) {
                                BookStoreHeaderSmallRank smallRank = new BookStoreHeaderSmallRank();
                                smallRank.setColor(rankingItem.getColor());
                                smallRank.setDisplayName(rankingItem.getDisplayName());
                                smallRank.setId(rankingItem.getId());
                                smallRank.setImageUrl(rankingItem.getImageUrl());
                                smallRank.setIsMore(rankingItem.getIsMore());
                                // Ranking tabs have no readers, subtitle, type or unit, so fixed
                                // empty values are used.
                                smallRank.setIsShowReaders(0);
                                smallRank.setName(rankingItem.getName());
                                smallRank.setSubTitle("");
                                smallRank.setType(0);
                                smallRank.setUnit("");
                                smallRank.setChildCount(rankLineCount + 1);

                                smallRankList.add(smallRank);
                            }

                            BookStoreRenderObject renderObject = new BookStoreRenderObject();
                            renderObject.type = ITEM_TYPE_HEADER_FOUR_CATEGORY;
                            if (smallRankList.size() == 3) {
                                renderObject.type = ITEM_TYPE_HEADER_THREE_CATEGORY;
                            } else if (smallRankList.size() == 2) {
                                renderObject.type = ITEM_TYPE_HEADER_TWO_CATEGORY;
                            }
                            renderObject.resetSelectItem = true;
                            renderObject.id = item.getId();
                            renderObject.mapKey = (item.getId());
                            renderObject.mRankId = rankingList.get(0).getId();
                            renderObject.addBlockTrace(item.getId(), "");
                            renderObject.addSectionTrace(item.getId(), sectionTrace);
                            renderObject.addRealRank(item.getId(), true);
                            renderObject.addBlockAttr(item.getId(), blockAttr);
                            renderObject.map.put(item.getId(), new ArrayList<>(smallRankList));
                            adapterList.add(renderObject);
                        }

                        int rankListIndex = 0;
                        if (rankingList.get(0).getIsShowHead() == 1) {
                            BookStoreRenderObject renderObject = new BookStoreRenderObject();
                            renderObject.type = ITEM_TYPE_RANK_SINGLE_LINE_SMALL_NO_COLOR;
                            renderObject.id = item.getId();
                            renderObject.mapKey = (rankingList.get(0).getId());
                            renderObject.mRankId = rankingList.get(0).getId();
                            for (int i = 0; i < rankingList.size(); ++i) {
                                BookStoreRanking rankingItem = rankingList.get(i);
                                renderObject.isShowReaders = 0;
                                renderObject.addBlockTrace(rankingItem.getId(), "");
                                renderObject.addSectionTrace(rankingItem.getId(), sectionTrace);
                                renderObject.addBookTrace(rankingItem.getId(), StatisticsManager.getInstance().buildTrace(sectionTrace, "33-7-1", rankingItem.getId() + ""));
                                renderObject.addRealRank(rankingItem.getId(), true);
                                renderObject.addBlockAttr(rankingItem.getId(), blockAttr);
                                renderObject.unitMap.put(rankingItem.getId(), rankingItem.getUnit());
                                renderObject.showScoreMap.put(rankingItem.getId(), rankingItem.getIsShowScore());
                                renderObject.map.put(rankingItem.getId(), Collections.singletonList(rankingList.get(i).getList().get(0)));
                            }

                            adapterList.add(renderObject);
                            rankListIndex = 1;
                        }

                        for (int i = rankListIndex; i <= len - 2; i = i + 2) {
                            BookStoreRenderObject renderObject = new BookStoreRenderObject();
                            renderObject.type = ITEM_TYPE_RANK_LINE_TWO;
                            renderObject.id = (item.getId());
                            renderObject.mapKey = rankingList.get(0).getId();
                            renderObject.mRankId = rankingList.get(0).getId();
                            for (int k = 0; k < rankingList.size(); ++k) {
                                List<Object> rankItems = new ArrayList<>();
                                rankItems.add(rankingList.get(k).getList().get(i));
                                rankItems.add(rankingList.get(k).getList().get(i + 1));

                                BookStoreRanking rankingItem = rankingList.get(k);
                                renderObject.isShowReaders = 0;
                                renderObject.addBlockTrace(rankingItem.getId(), "");
                                renderObject.addSectionTrace(rankingItem.getId(), sectionTrace);

                                renderObject.addBookTrace(rankingItem.getId(), StatisticsManager.getInstance().buildTrace(sectionTrace, "33-7-1", rankingItem.getId() + ""));
                                renderObject.addRealRank(rankingItem.getId(), true);
                                renderObject.addBlockAttr(rankingItem.getId(), blockAttr);
                                renderObject.unitMap.put(rankingItem.getId(), rankingItem.getUnit());
                                renderObject.showScoreMap.put(rankingItem.getId(), rankingItem.getIsShowScore());
                                renderObject.map.put(rankingItem.getId(), rankItems);
                            }

                            adapterList.add(renderObject);
                        }

                        // One bottom row holds a classify and rank id pair for every ranking under
                        // its id. Its mapKey starts on the first ranking like the rows above.
                        BookStoreRenderObject renderObject = new BookStoreRenderObject();
                        renderObject.type = ITEM_TYPE_RANK_BOTTOM;
                        renderObject.id = item.getId();
                        renderObject.mapKey = rankingList.get(0).getId();
                        renderObject.mRankId = rankingList.get(0).getId();
                        for (int i = 0; i < rankingList.size(); ++i) {
                            BookStoreRanking rankingItem = rankingList.get(i);
                            BookStoreRankBottom bottom = new BookStoreRankBottom();
                            bottom.setClassifyId(rankingItem.getClassify() + "");
                            bottom.setRankId(rankingItem.getId() + "");
                            renderObject.addBlockTrace(rankingItem.getId(), "");
                            renderObject.addSectionTrace(rankingItem.getId(), sectionTrace);
                            renderObject.addRealRank(rankingItem.getId(), true);
                            renderObject.addBlockAttr(rankingItem.getId(), blockAttr);
                            renderObject.map.put(rankingItem.getId(), Collections.singletonList(bottom));
                        }

                        adapterList.add(renderObject);
                    }
                } else if (item.getType() == 6 || item.getType() == 7) {
                    if (!item.getItems().equals("")) {
                        List<BookStoreFeedBean> feedList = (List<BookStoreFeedBean>) ReaderAppUtils.convertObject(item.getItems(), new TypeToken<List<BookStoreFeedBean>>() {}.getType());
                        for (BookStoreFeedBean feedBean : feedList) {
                            if (!feedBean.getDisplayName().equals("")) {
                                BookStoreHeaderOnlyText headerTitle = new BookStoreHeaderOnlyText();
                                headerTitle.setId(feedBean.getId());
                                headerTitle.setDisplayName(feedBean.getDisplayName());
                                headerTitle.setSubTitle("");
                                headerTitle.setIsMore(0);
                                headerTitle.setHdMoreId(feedBean.getId());
                                BookStoreRenderObject headerRenderObject = new BookStoreRenderObject();
                                headerRenderObject.type = ITEM_TYPE_FEED_TITLE;
                                headerRenderObject.id = (item.getId());
                                headerRenderObject.mapKey = (feedBean.getId());
                                headerRenderObject.mRankId = (feedBean.getId());
                                headerRenderObject.addBlockTrace(feedBean.getId(), "");
                                headerRenderObject.addSectionTrace(feedBean.getId(), sectionTrace);
                                headerRenderObject.addRealRank(feedBean.getId(), false);
                                headerRenderObject.addBlockAttr(feedBean.getId(), blockAttr);
                                headerRenderObject.map.put(feedBean.getId(), Collections.singletonList(headerTitle));
                                adapterList.add(headerRenderObject);
                            }

                            int style = feedBean.getType();

                            if (feedBean.getList() != null) {
                                // 大幻灯
                                if (style == 1) {
                                    // The first entry's style picks a big or small banner for the
                                    // whole module. Any other style adds no row.
                                    if (feedBean.getList().get(0).getStyle() == 1) {
                                        BookStoreRenderObject renderObject = new BookStoreRenderObject();
                                        renderObject.type = ITEM_TYPE_FEED_BIG_BANNER;
                                        renderObject.id = (item.getId());
                                        renderObject.resetSelectItem = true;
                                        renderObject.feedBlockId = item.getId();
                                        renderObject.feedModuleId = feedBean.getId();
                                        renderObject.mapKey = (feedBean.getId());
                                        renderObject.preTrace = preTrace;
                                        renderObject.mRankId = (feedBean.getId());
                                        renderObject.addBlockTrace(feedBean.getId(), "");
                                        renderObject.addSectionTrace(feedBean.getId(), sectionTrace);
                                        renderObject.addBookTrace(feedBean.getId(), StatisticsManager.getInstance().buildTrace(sectionTrace, "33-9-1", feedBean.getId() + ""));
                                        renderObject.addRealRank(feedBean.getId(), false);
                                        renderObject.addBlockAttr(feedBean.getId(), blockAttr);
                                        renderObject.map.put(feedBean.getId(), new ArrayList<>(feedBean.getList()));
                                        adapterList.add(renderObject);
                                    } else if (feedBean.getList().get(0).getStyle() == 2) {
                                        BookStoreRenderObject renderObject = new BookStoreRenderObject();
                                        renderObject.type = ITEM_TYPE_FEED_SMALL_BANNER;
                                        renderObject.id = (item.getId());
                                        renderObject.resetSelectItem = true;
                                        renderObject.feedBlockId = item.getId();
                                        renderObject.feedModuleId = feedBean.getId();
                                        renderObject.mapKey = (feedBean.getId());
                                        renderObject.preTrace = preTrace;
                                        renderObject.mRankId = (feedBean.getId());
                                        renderObject.addBlockTrace(feedBean.getId(), "");
                                        renderObject.addSectionTrace(feedBean.getId(), sectionTrace);
                                        renderObject.addBookTrace(feedBean.getId(), StatisticsManager.getInstance().buildTrace(sectionTrace, "33-9-1", feedBean.getId() + ""));
                                        renderObject.addRealRank(feedBean.getId(), false);
                                        renderObject.addBlockAttr(feedBean.getId(), blockAttr);
                                        renderObject.map.put(feedBean.getId(), new ArrayList<>(feedBean.getList()));
                                        adapterList.add(renderObject);
                                    }
                                } else if (style == 2) {    //    单图
                                    // Style 1 entries become big image rows and style 2 small
                                    // image rows. The book trace carries the module id, while
                                    // mapKey uses the entry id.
                                    for (BookStoreFeedBean.ListBean imgItem : feedBean.getList()) {
                                        BookStoreRenderObject renderObject = new BookStoreRenderObject();
                                        int type = imgItem.getStyle();
                                        if (type == 1) {    // 大图
                                            renderObject.type = ITEM_TYPE_FEED_BIG_IMG;
                                        } else if (type == 2) { // 小图
                                            renderObject.type = ITEM_TYPE_FEED_SMALL_IMG;
                                        }
                                        renderObject.id = (item.getId());
                                        renderObject.feedBlockId = item.getId();
                                        renderObject.feedModuleId = feedBean.getId();
                                        renderObject.mapKey = (imgItem.getId());
                                        renderObject.mRankId = (imgItem.getId());
                                        renderObject.addBlockTrace(imgItem.getId(), "");
                                        renderObject.addSectionTrace(imgItem.getId(), sectionTrace);
                                        renderObject.addBookTrace(imgItem.getId(), StatisticsManager.getInstance().buildTrace(sectionTrace, "33-9-1", feedBean.getId() + ""));
                                        renderObject.addRealRank(imgItem.getId(), false);
                                        renderObject.addBlockAttr(imgItem.getId(), blockAttr);
                                        renderObject.map.put(imgItem.getId(), Collections.singletonList(imgItem));
                                        adapterList.add(renderObject);
                                    }
                                }
                            }
                        }
                    }
                }

                // This runs once per block, whether or not the block produced rows, so consecutive
                // blocks are always separated.
                addBlockFillViewHolder(adapterList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Every full load resets the recommend cursor and styling, so paging never continues from
        // the previous channel contents.
        mIsCanInfiniteLoad = false;
        mLoadPage = 0;
        mRankId = 0;
        mRecommendColor = 0;
        mRecommendIsShowReaders = 0;
        mRecommendUnit = "";
        mRankRecommendStart = 0;
        mRankRecommendType = 1;
        mRecommendRankType = 1;
        // 判断是否需要 上拉加载
        if (dataList.size() >= 1) {
            int size = dataList.size();
            BookStoreDataList item = dataList.get(size - 1);

            if (item.getType() == 3) {
                List<BookStoreRank> rankList = (List<BookStoreRank>) ReaderAppUtils.convertObject(item.getItems(), new TypeToken<List<BookStoreRank>>() {}.getType());
                if (rankList != null && rankList.size() > 0) {
                    if (rankList.get(0).getSource() == RANK_RECOMMEND_SOURCE) {
                        mIsCanInfiniteLoad = true;
                        mLoadPage = 0;
                        mRankId = item.getId();
                        mRecommendColor = rankList.get(0).getColor();
                        mRecommendIsShowReaders = rankList.get(0).getIsShowReaders();
                        mRecommendUnit = rankList.get(0).getUnit();
                        mRecommendRankType = rankList.get(0).getType();
                    }
                }
            }
        }

        if (mRefreshLayout != null) {
            mRefreshLayout.E(mIsCanInfiniteLoad);
        }

        // When no more pages will load, the page ends with the tips row. An empty page gets none.
        if (!mIsCanInfiniteLoad && adapterList.size() > 0) {
            BookStoreRenderObject renderObject = new BookStoreRenderObject();
            renderObject.type = ITEM_TYPE_BOTTOM_TIPS;
            renderObject.mapKey = 0;
            renderObject.map.put(0, new ArrayList<>());
            adapterList.add(renderObject);
        }

        // Swapped on the UI thread: rows are replaced, the view jumps to the top, then the host
        // and the dim background are updated.
        getActivity().runOnUiThread(() -> {
            clearAdapterList();
            mAdapterList.addAll(adapterList);
            recyclerView.scrollToPosition(0);
            mRecyclerViewAdapter.notifyDataSetChanged();
            if (pageItemListener != null) {
                pageItemListener.onPageFinish(this);
            }

            setDimBackground();
        });
    }

    /**
     * Turns one feed module page into rows. With isLoadMore false it starts with a top fill row
     * and replaces the list. With true it appends. A module without a list ends the feed with a
     * tips row. Afterwards, queued ads are placed or the next ad is requested.
     */
    private void analysisJsonDataFeed(BookStoreFeedBean dataList, boolean isLoadMore) {
        List<BookStoreRenderObject> adapterList = new ArrayList<>();
        try {
            pageHaveBanner = false;
            String sectionTrace = StatisticsManager.getInstance().buildTrace("", "33-2-1", dataList.getId() + "");
            String blockAttr = StatisticsManager.getInstance().buildAttr(dataList.getType());

            if (!isLoadMore) {
                addTopFillViewHolder(adapterList);
            }

            if (dataList.getList() != null) {
                if (!dataList.getDisplayName().equals("")) {
                    BookStoreHeaderOnlyText headerTitle = new BookStoreHeaderOnlyText();
                    headerTitle.setId(dataList.getId());
                    headerTitle.setDisplayName(dataList.getDisplayName());
                    headerTitle.setSubTitle("");
                    headerTitle.setIsMore(0);
                    headerTitle.setHdMoreId(dataList.getId());
                    BookStoreRenderObject headerRenderObject = new BookStoreRenderObject();
                    headerRenderObject.type = ITEM_TYPE_FEED_TITLE;
                    headerRenderObject.id = dataList.getId();
                    headerRenderObject.mapKey = (dataList.getId());
                    headerRenderObject.mRankId = (dataList.getId());
                    headerRenderObject.addBlockTrace(dataList.getId(), "");
                    headerRenderObject.addSectionTrace(dataList.getId(), sectionTrace);
                    headerRenderObject.addRealRank(dataList.getId(), false);
                    headerRenderObject.addBlockAttr(dataList.getId(), blockAttr);
                    headerRenderObject.map.put(dataList.getId(), Collections.singletonList(headerTitle));
                    adapterList.add(headerRenderObject);
                }
                for (BookStoreFeedBean.ListBean imgItem : dataList.getList()) {
                    BookStoreRenderObject renderObject = new BookStoreRenderObject();
                    int type = imgItem.getStyle();
                    if (type == 1) {    // 大图
                        renderObject.type = ITEM_TYPE_FEED_BIG_IMG;
                    } else if (type == 2) { // 小图
                        renderObject.type = ITEM_TYPE_FEED_SMALL_IMG;
                    }
                    renderObject.id = (dataList.getId());
                    // Rows from the feed API carry block id 0, while feed rows embedded in a block
                    // page carry their block id.
                    renderObject.feedBlockId = 0;
                    renderObject.feedModuleId = dataList.getId();
                    renderObject.mapKey = (imgItem.getId());
                    renderObject.mRankId = (imgItem.getId());
                    renderObject.addBlockTrace(imgItem.getId(), "");
                    renderObject.addSectionTrace(imgItem.getId(), sectionTrace);
                    renderObject.addBookTrace(imgItem.getId(), StatisticsManager.getInstance().buildTrace(sectionTrace, "33-9-1", dataList.getId() + ""));
                    renderObject.addRealRank(imgItem.getId(), false);
                    renderObject.addBlockAttr(imgItem.getId(), blockAttr);
                    renderObject.map.put(imgItem.getId(), Collections.singletonList(imgItem));
                    adapterList.add(renderObject);
                }
            } else {
                // End of feed: the tips row is added only when rows already exist, and the refresh
                // layout's E(false) is called.
                if (mAdapterList.size() > 0) {
                    BookStoreRenderObject renderObject = new BookStoreRenderObject();
                    renderObject.type = ITEM_TYPE_BOTTOM_TIPS;
                    renderObject.mapKey = 0;
                    renderObject.map.put(0, new ArrayList<>());
                    adapterList.add(renderObject);
                    mRefreshLayout.E(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (getActivity() == null) return;
        getActivity().runOnUiThread(() -> {
            if (!isLoadMore) {
                clearAdapterList();
            }
            mAdapterList.addAll(adapterList);
            mRecyclerViewAdapter.notifyDataSetChanged();
            if (mAdapterList.size() > 0) {
                mNoContentLayout.setVisibility(View.GONE);
            } else {
                mNoContentLayout.setVisibility(View.VISIBLE);
            }
            // Runs after the new rows are in mAdapterList, so ad placement counts them.
            notifyFeedListChange();

            if (pageItemListener != null) {
                pageItemListener.onPageFinish(this);
            }

            setDimBackground();
        });
    }

    /**
     * Full reload for the page, ignored while one is running. It clears the placeholder and the
     * scroll offset first. A block page requests toggle data and hands it to analysisJsonData. A
     * feed page resets the cursor to page 1, requests all three ad kinds and fetches the first
     * feed page.
     */
    public void getChannelInfo() {
        if (mIsRefresh) {
            return;
        }
        mNoContentLayout.setVisibility(View.GONE);
        viewNoContentError.setText(R.string.error_no_content);
        recyclerViewScrollY = 0;
        mIsRefresh = true;

        if (getFeedPage() == 0) {
            mRefreshLayout.E(false);
            // The first request sends "1" and later ones "2". firstLoadToggle flips on the first
            // response, even one with an error code.
            String toggle = firstLoadToggle ? "1" : "2";
            if (getActivity() == null) return;
            BookStoreApi.instance().getBookStoreToggleData(getActivity(), channelId + "", toggle, new ApiListener() {
                @Override
                public void onFailure(int code, String message) {
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(() -> {
                        closeProgressDlg();
                        mRefreshLayout.v(false);

                        if (mAdapterList.size() <= 0) {
                            mNoContentLayout.setVisibility(View.VISIBLE);
                        }
                    });

                    mIsRefresh = false;
                }

                @Override
                public void onResponse(ApiResponse response) {
                    if (getActivity() == null) return;

                    firstLoadToggle = false;

                    if (response.getCode() == 0) {
                        Type type = new TypeToken<List<BookStoreDataList>>() {}.getType();
                        List<BookStoreDataList> dataList = (List<BookStoreDataList>) ReaderAppUtils.convertObject(response.getData(), type);
                        getActivity().runOnUiThread(() -> {
                            closeProgressDlg();
                            mNoContentLayout.setVisibility(View.GONE);
                            mRefreshLayout.s();
                        });
                        // Called on the callback's thread. analysisJsonData posts its own UI
                        // changes.
                        analysisJsonData(dataList);
                    } else {
                        getActivity().runOnUiThread(() -> {
                            closeProgressDlg();
                            mRefreshLayout.v(false);

                            if (mAdapterList.size() <= 0) {
                                mNoContentLayout.setVisibility(View.VISIBLE);
                            }
                        });
                    }

                    mIsRefresh = false;
                }
            }, null);
        } else {
            mRefreshLayout.E(true);
            feedPageIndex = 1;
            feedModuleId = 0;
            // Ads are requested before the feed data, so their spacing can be known when the first
            // page is parsed.
            loadAllFeedAd();
            if (getActivity() == null) return;
            BookStoreApi.instance().getFeedModuleData(getActivity(), channelId + "", feedPageIndex + "",
                    20 + "", feedModuleId + "", new ApiListener() {
                @Override
                public void onFailure(int code, String message) {
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(() -> {
                        closeProgressDlg();
                        mRefreshLayout.v(false);

                        if (mAdapterList.size() <= 0) {
                            mNoContentLayout.setVisibility(View.VISIBLE);
                        }
                    });

                    mIsRefresh = false;
                }

                @Override
                public void onResponse(ApiResponse response) {
                    if (getActivity() == null) return;
                    if (response.getCode() == 0) {
                        Type type = new TypeToken<BookStoreFeedBean>() {}.getType();
                        BookStoreFeedBean dataList = (BookStoreFeedBean) ReaderAppUtils.convertObject(response.getData(), type);
                        getActivity().runOnUiThread(() -> {
                            closeProgressDlg();
                            mNoContentLayout.setVisibility(View.GONE);
                            mRefreshLayout.s();
                        });
                        if (dataList != null) {
                            feedPageIndex = dataList.getPage();
                            feedModuleId = dataList.getId();
                            // isLoadMore false makes the parsed page replace the whole list and
                            // start with a top fill row.
                            analysisJsonDataFeed(dataList, false);
                        }
                    } else {
                        getActivity().runOnUiThread(() -> {
                            closeProgressDlg();
                            mRefreshLayout.v(false);

                            if (mAdapterList.size() <= 0) {
                                mNoContentLayout.setVisibility(View.VISIBLE);
                            }
                        });
                    }

                    mIsRefresh = false;
                }
            }, null);
        }

    }

    /**
     * Empties the rows without notifying the adapter, so callers must notify it themselves.
     */
    public void clearAdapterList() {
        mAdapterList.clear();
    }

    /**
     * Tells the host the page finished and resets the scroll offset. Unless a refresh is running,
     * it scrolls to the top and calls l() on the refresh layout.
     */
    public void refreshPageItemFragment() {
        if (pageItemListener != null) {
            recyclerViewScrollY = 0;
            pageItemListener.onPageFinish(this);
        }

        if (!mIsRefresh) {
            if (recyclerView != null) {
                recyclerView.scrollToPosition(0);
                mRefreshLayout.l();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ads are paused and resumed through the host only when feedPage is exactly 1.
        if (getFeedPage() == 1) {
            if (pageItemListener != null) {
                pageItemListener.pauseAd();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getFeedPage() == 1) {
            if (pageItemListener != null) {
                pageItemListener.resumeAd();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops all rows when the fragment is destroyed. The cached root view and load cursors are
        // left as they are.
        clearAdapterList();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Pages created with NeedGetChannel load as soon as their view exists, before onLazyLoad.
        if (isNeedGetChannel) {
            getChannelInfo();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            // Restores the channel id saved below, falling back to 0 when the key is missing.
            channelId = savedInstanceState.getInt("channelId", 0);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("channelId", channelId);
    }


    /**
     * Maps row types to view holders and dispatches clicks by holder class. Every holder it
     * creates must extend BaseViewHolder, because the recycle and bind methods cast to it.
     */
    public class BookStoreRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            FragmentActivity activity = getActivity();

            LayoutInflater inflater = LayoutInflater.from(activity);
            RecyclerView.ViewHolder viewHolder = null;
            switch (viewType) {
                case ITEM_TYPE_TOP_FILL_VIEW:
                    viewHolder = new TopFillViewHolder(inflater.inflate(R.layout.fragment_book_store_item_type_top_fill, parent, false), activity);
                    break;
                case ITEM_TYPE_BANNER:
                    viewHolder = new BannerViewHolder(inflater.inflate(R.layout.fragment_book_store_item_type_banner, parent, false), activity);
                    break;
                case ITEM_TYPE_MENU:
                    viewHolder = new MenuViewHolder(inflater.inflate(R.layout.fragment_book_store_item_type_menu, parent, false), activity);
                    break;
                case ITEM_TYPE_MENU_1:
                    viewHolder = new MenuViewHolder2(inflater.inflate(R.layout.fragment_book_store_item_type_menu_0, parent, false), activity);
                    break;
                case ITEM_TYPE_HEADER_WITH_SUBTITLE:
                    viewHolder = new HeaderWithSubTitleViewHolder(inflater.inflate(R.layout.fragment_book_store_item_type_header_0, parent, false), activity);
                    break;
                case ITEM_TYPE_HEADER_ONLY_TITLE:
                    viewHolder = new HeaderOnlyTitleViewHolder(inflater.inflate(R.layout.fragment_book_store_item_type_header_1, parent, false), activity);
                    break;
                case ITEM_TYPE_HEADER_FOUR_CATEGORY:
                    viewHolder = new HeaderFourCategoryViewHolder(inflater.inflate(R.layout.fragment_book_store_item_type_header_4, parent, false), activity);
                    break;
                case ITEM_TYPE_HEADER_THREE_CATEGORY:
                    viewHolder = new HeaderThreeCategoryViewHolder(inflater.inflate(R.layout.fragment_book_store_item_type_header_3, parent, false), activity);
                    break;
                case ITEM_TYPE_HEADER_TWO_CATEGORY:
                    viewHolder = new HeaderTwoCategoryViewHolder(inflater.inflate(R.layout.fragment_book_store_item_type_header_2, parent, false), activity);
                    break;
                case ITEM_TYPE_RANK_LINE_TWO:
                    viewHolder = new RankLineTwoViewHolder(inflater.inflate(R.layout.fragment_book_store_item_type_rank_two, parent, false), activity);
                    break;
                case ITEM_TYPE_RANK_LINE_THREE:
                    viewHolder = new RankLineThreeViewHolder(inflater.inflate(R.layout.fragment_book_store_item_type_rank_three, parent, false), activity);
                    break;
                case ITEM_TYPE_RANK_LINE_FOUR:
                    viewHolder = new RankLineFourViewHolder(inflater.inflate(R.layout.fragment_book_store_item_type_rank_four, parent, false), activity);
                    break;
                case ITEM_TYPE_RANK_SINGLE_LINE_SMALL_NO_COLOR:
                    viewHolder = new RankSingleLineSmallNoColorViewHolder(inflater.inflate(R.layout.fragment_book_store_item_type_rank_single_0, parent, false), activity);
                    break;
                case ITEM_TYPE_RANK_SINGLE_LINE_BIG_HAVE_COLOR:
                    viewHolder = new RankSingleLineBigHaveColorViewHolder(inflater.inflate(R.layout.fragment_book_store_item_type_rank_single_1, parent, false), activity);
                    break;
                case ITEM_TYPE_RANK_SINGLE_LINE_BIG_NO_COLOR:
                    viewHolder = new RankSingleLineBigNoColorViewHolder(inflater.inflate(R.layout.fragment_book_store_item_type_rank_single_2, parent, false), activity);
                    break;
                case ITEM_TYPE_SPECIAL_SINGLE_PIC:
                    viewHolder = new SpecialSinglePicViewHolder(inflater.inflate(R.layout.fragment_book_store_item_type_special_single, parent, false), activity);
                    break;
                case ITEM_TYPE_SPECIAL_TWO_PIC:
                    viewHolder = new SpecialTwoPicViewHolder(inflater.inflate(R.layout.fragment_book_store_item_type_special_two, parent, false), activity);
                    break;
                case ITEM_TYPE_SPECIAL_LITERAL:
                    viewHolder = new SpecialLiteralViewHolder(inflater.inflate(R.layout.fragment_book_store_item_type_special_literal, parent, false), activity);
                    break;
                case ITEM_TYPE_RANK_WITH_BACKGROUND:
                    viewHolder = new RankWithBackgroundViewHolder(inflater.inflate(R.layout.fragment_book_store_item_type_rank_with_background, parent, false), activity);
                    break;
                case ITEM_TYPE_RANK_BOTTOM:
                    viewHolder = new RankingBottomViewHolder(inflater.inflate(R.layout.fragment_rank_bottom, parent, false), activity);
                    break;
                case ITEM_TYPE_FEED_TITLE:
                    viewHolder = new BookStoreFeedTitle(inflater.inflate(R.layout.fragment_book_store_item_type_feed_title, parent, false), activity);
                    break;
                case ITEM_TYPE_FEED_BIG_IMG:
                    viewHolder = new FeedBigImgViewHolder(inflater.inflate(R.layout.fragment_book_store_feed_big_img, parent, false), activity);
                    break;
                case ITEM_TYPE_FEED_BIG_BANNER:
                    viewHolder = new FeedBigBannerViewHolder(inflater.inflate(R.layout.fragment_book_store_feed_big_banner, parent, false), activity);
                    break;
                case ITEM_TYPE_FEED_SMALL_IMG:
                    viewHolder = new FeedSmallImgViewHolder(inflater.inflate(R.layout.fragment_book_store_feed_small_img, parent, false), activity);
                    break;
                case ITEM_TYPE_FEED_SMALL_BANNER:
                    viewHolder = new FeedSmallBannerViewHolder(inflater.inflate(R.layout.fragment_book_store_feed_small_banner, parent, false), activity);
                    break;
                case ITEM_TYPE_HEADER_TYPE_SUBTITLE:
                    viewHolder = new HeaderSubTitleViewHolder(inflater.inflate(R.layout.fragment_book_store_item_type_header_5, parent, false), activity);
                    break;
                case ITEM_TYPE_BLOCK_FILL_VIEW:
                    viewHolder = new BlockFillViewHolder(inflater.inflate(R.layout.fragment_book_store_item_type_block_fill, parent, false), activity);
                    break;

                case ITEM_TYPE_AD_BIG_IMG:
                    viewHolder = new FeedAdBigImgViewHolder(inflater.inflate(R.layout.fragment_book_store_feed_ad_big_img, parent, false), activity);
                    break;
                case ITEM_TYPE_AD_THREE_IMG:
                    viewHolder = new FeedAdThreeImgViewHolder(inflater.inflate(R.layout.fragment_book_store_feed_ad_three_img, parent, false), activity);
                    break;
                case ITEM_TYPE_AD_RIGHT_IMG:
                    viewHolder = new FeedAdRightImgViewHolder(inflater.inflate(R.layout.fragment_book_store_feed_ad_right_img, parent, false), activity);
                    break;

                case ITEM_TYPE_BOTTOM_TIPS:
                    viewHolder = new BottomImgTipViewHolder(inflater.inflate(R.layout.fragment_book_store_item_img_tips, parent, false), activity);
                    break;
                case ITEM_TYPE_LOAD_ERROR:
                    viewHolder = new LoadErrorViewHolder(inflater.inflate(R.layout.fragment_book_store_item_load_error, parent, false), activity);
                    break;
                default:
                    break;
            }

            return viewHolder;
        }

        /**
         * Positions outside the list return -1.
         */
        @Override
        public int getItemViewType(int position) {
            int type = -1;
            if (position < mAdapterList.size()) {
                type = mAdapterList.get(position).type;
            }

            return type;
        }

        @Override
        public int getItemCount() {
            return mAdapterList.size();
        }

        @Override
        public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);

            ((BaseViewHolder) holder).viewRecycled();
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
        }

        /**
         * Binds the row and passes a listener. The click branch is chosen by the holder's class,
         * and the item argument is cast to the model that holder renders.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int position) {
            ((BaseViewHolder) viewHolder).renderView(mAdapterList.get(position),
                    new BaseViewHolder.BookStoreViewHolderListener() {
                        @Override
                        public void onClickListener(Object item, String trace, Object... objects) {

                            FragmentActivity activity = getActivity();
                            if (activity == null) {
                                return;
                            }

                            // Click traces are prefixed with this page's preTrace, so updateTrace
                            // changes later click traces as well.
                            String trace1 = preTrace + trace;
                            BookStoreRenderObject renderObject = (BookStoreRenderObject) ((BaseViewHolder) viewHolder).viewRenderObject;
                            if (viewHolder instanceof HeaderFourCategoryViewHolder
                                    || viewHolder instanceof HeaderThreeCategoryViewHolder
                                    || viewHolder instanceof HeaderTwoCategoryViewHolder) {
                                // 切换榜单：后续的榜单行改为所选榜单
                                BookStoreHeaderSmallRank smallRank = (BookStoreHeaderSmallRank) item;
                                // Switches the tab in place: the next childCount rows take the
                                // chosen rank's id as mapKey and mRankId and are rebound. Example:
                                // a tab row at position 10 with childCount 4 rewrites rows 11 to
                                // 14. The delayed findVisibleItem then reports the newly shown
                                // rank.
                                for (int i = 0; i < smallRank.getChildCount(); ++i) {
                                    mAdapterList.get(position + 1 + i).mapKey = smallRank.getId();
                                    mAdapterList.get(position + 1 + i).mRankId = smallRank.getId();
                                }
                                mRecyclerViewAdapter.notifyItemRangeChanged(position + 1, smallRank.getChildCount());
                                // Ranking tabs report a different event id from rank tabs, chosen
                                // by the real-rank flag set at parse time.
                                if (renderObject.realRank()) {
                                    StatisticsManager.getInstance().reportEvent("33-7-1", "click", StatisticsManager.getInstance().buildParams(renderObject.mRankId, trace1, ""));
                                } else {
                                    StatisticsManager.getInstance().reportEvent("33-6-1", "click", StatisticsManager.getInstance().buildParams(renderObject.mRankId, trace1, ""));
                                }
                                new Handler().postDelayed(() -> findVisibleItem(), 160);
                            } else if (viewHolder instanceof BannerViewHolder) {
                                BookStoreBanner bannerItem = (BookStoreBanner) item;
                                int bookId = bannerItem.getId();
                                StatisticsManager.getInstance().reportEvent("33-3-1", "click", StatisticsManager.getInstance().buildParams(bookId, trace1, ""));
                                ReaderAppUtils.routeUrl(activity, bannerItem.getJumpUrl(), bannerItem. getDisplayName(), trace1);
                            } else if (viewHolder instanceof MenuViewHolder || viewHolder instanceof MenuViewHolder2) {
                                BookStoreMenu menu = (BookStoreMenu) item;
                                int menuID = menu.getId();
                                StatisticsManager.getInstance().reportEvent("33-4-1", "click", StatisticsManager.getInstance().buildParams(menuID, trace1, ""));
                                ReaderAppUtils.routeUrl(activity, menu.getJumpUrl(), menu.getDisplayName(), trace1);
                            } else if (viewHolder instanceof HeaderOnlyTitleViewHolder || viewHolder instanceof HeaderWithSubTitleViewHolder) {
                                BookStoreHeaderOnlyText headerOnlyText = (BookStoreHeaderOnlyText) item;
                                int headerID = headerOnlyText.getId();
                                String blockOpenHeaderTrace = StatisticsManager.getInstance().buildTrace(preTrace + renderObject.getBlockTrace(), "33-2-1", renderObject.id + "");
                                String sectionOpenHeaderTrace = StatisticsManager.getInstance().buildTrace(preTrace + renderObject.getSectionTrace(), "33-6-2", headerID + "");
                                StatisticsManager.getInstance().reportEvent("33-6-2", "click", StatisticsManager.getInstance().buildParams(headerID, blockOpenHeaderTrace, ""));

                                // Opens the list page for the header's more id. subIds is the
                                // comma-joined book list built at parse time, or null when there
                                // was none.
                                ListLevelPageActivity.launch(activity, headerOnlyText.getHdMoreId(), headerOnlyText.getDisplayName(), sectionOpenHeaderTrace, renderObject.subIds);
                            } else if (viewHolder instanceof RankLineFourViewHolder
                                    || viewHolder instanceof RankLineThreeViewHolder
                                    || viewHolder instanceof RankLineTwoViewHolder
                                    || viewHolder instanceof RankSingleLineBigHaveColorViewHolder
                                    || viewHolder instanceof RankSingleLineBigNoColorViewHolder
                                    || viewHolder instanceof RankSingleLineSmallNoColorViewHolder) {

                                BookStoreRankListBean rankListBean = (BookStoreRankListBean) item;
                                String bookTraceSubTrace = "";
                                // An optional sub-trace may come as the first extra argument and
                                // is added to the book event and to the launch trace.
                                if (objects.length > 0) {
                                    bookTraceSubTrace = (String) objects[0];
                                }
                                int bookId = rankListBean.getId();
                                StatisticsManager.getInstance().reportEvent("33-8-1", "click", StatisticsManager.getInstance().buildParams(bookId, preTrace + renderObject.getBookTrace(), bookTraceSubTrace));
                                // isGoRead 0 opens the detail screen, throttled by canClickTime.
                                // Any other value opens the reader directly, without the throttle.
                                if (rankListBean.getIsGoRead() == 0) {
                                    if (System.currentTimeMillis() > canClickTime) {
                                        BookDetailActivity.launch(activity, rankListBean.getId(), StatisticsManager.getInstance().buildTrace(trace1, bookTraceSubTrace));
                                        canClickTime = System.currentTimeMillis() + 200;
                                    }

                                } else {
                                    ReaderAppUtils.openBookReader(activity, false, rankListBean.getId(), 0, StatisticsManager.getInstance().buildTrace(trace1, bookTraceSubTrace));
                                }
                            } else if (viewHolder instanceof SpecialTwoPicViewHolder
                                    || viewHolder instanceof SpecialSinglePicViewHolder
                                    || viewHolder instanceof SpecialLiteralViewHolder) {

                                BookStoreSpecial.ListBean item1 = (BookStoreSpecial.ListBean) item;
                                int bookId = item1.getId();
                                String blockOpenSpecialTrace = StatisticsManager.getInstance().buildTrace(preTrace + renderObject.getBlockTrace(), "33-2-1", renderObject.id + "");
                                String sectionOpenSpecialTrace = StatisticsManager.getInstance().buildTrace(preTrace + renderObject.getSectionTrace(), "33-6-2", bookId + "");
                                StatisticsManager.getInstance().reportEvent("33-5-2", "click", StatisticsManager.getInstance().buildParams(bookId, blockOpenSpecialTrace, ""));

                                ReaderAppUtils.routeUrl(activity, item1.getJumpUrl(), item1.getDisplayName(), sectionOpenSpecialTrace);
                            } else if (viewHolder instanceof RankWithBackgroundViewHolder) {
                                // The background rank holder passes either the whole rank, which
                                // opens its list page, or one of its books, which opens that book.
                                if (item instanceof BookStoreRank) {
                                    BookStoreRank rank = (BookStoreRank) item;
                                    int rankID = rank.getId();
                                    String blockOpenBillBoardTrace = StatisticsManager.getInstance().buildTrace(preTrace + renderObject.getBlockTrace(), "33-2-1", renderObject.id + "");
                                    String sectionOpenBillBoardTrace = StatisticsManager.getInstance().buildTrace(preTrace + renderObject.getSectionTrace(), "33-6-2", rankID + "");
                                    StatisticsManager.getInstance().reportEvent("33-6-2", "click", StatisticsManager.getInstance().buildParams(rankID, blockOpenBillBoardTrace, ""));
                                    ListLevelPageActivity.launch(activity, rank.getId(), rank.getDisplayName(), sectionOpenBillBoardTrace, renderObject.subIds);
                                } else {
                                    BookStoreRankListBean listBean = (BookStoreRankListBean) item;
                                    int bookId = listBean.getId();

                                    StatisticsManager.getInstance().reportEvent("33-8-1", "click", StatisticsManager.getInstance().buildParams(bookId, preTrace + renderObject.getBookTrace(), ""));
                                    if (listBean.getIsGoRead() == 0) {
                                        if (System.currentTimeMillis() > canClickTime) {
                                            BookDetailActivity.launch(activity, listBean.getId(), trace1);
                                            canClickTime = System.currentTimeMillis() + 200;
                                        }

                                    } else {
                                        ReaderAppUtils.openBookReader(activity, false, listBean.getId(), 0, trace1);
                                    }
                                }
                            } else if (viewHolder instanceof LoadErrorViewHolder) {
                                mRefreshLayout.j();
                            } else if (viewHolder instanceof RankingBottomViewHolder) {
                                BookStoreRankBottom bottom = (BookStoreRankBottom) item;
                                StatisticsManager.getInstance().reportEvent("33-13-1", "click", StatisticsManager.getInstance().buildParams(renderObject.mRankId, trace1, ""));
                                // The route is built from the bottom row's classify id and rank
                                // id.
                                ReaderAppUtils.routeUrl(activity, "evveza://tab/classify/" + bottom.getClassifyId() + "/" + bottom.getRankId(), "", trace1);
                            } else if (viewHolder instanceof FeedBigImgViewHolder
                                    || viewHolder instanceof FeedBigBannerViewHolder
                                    || viewHolder instanceof FeedSmallImgViewHolder
                                    || viewHolder instanceof FeedSmallBannerViewHolder) {
                                BookStoreFeedBean.ListBean bookItem = (BookStoreFeedBean.ListBean) item;
                                // Feed holders must pass two strings, the block source and the
                                // section source. Both are forwarded to onFeedViewClick before the
                                // jump.
                                String blockFrom = (String) objects[0];
                                String sectionFrom = (String) objects[1];
                                BookStoreApi.instance().onFeedViewClick(activity, bookItem.getId() + "", sectionFrom, getChannelId() + "", blockFrom, null, null);
                                StatisticsManager.getInstance().reportEvent("33-9-2", "click", StatisticsManager.getInstance().buildParams(bookItem.getId(), preTrace + renderObject.getBookTrace(), ""));
                                ReaderAppUtils.routeUrl(activity, bookItem.getJumpUrl(), bookItem.getBookName(), trace1, 0, bookItem.getImageUrl());
                            } else if (viewHolder instanceof FeedAdBigImgViewHolder) {
                                // Closing an ad removes its row and tells the host which kind was
                                // closed.
                                removeItemFromRecyclerView(position);
                                if (pageItemListener != null) {
                                    pageItemListener.closeBigImg();
                                }
                            } else if (viewHolder instanceof FeedAdRightImgViewHolder) {
                                removeItemFromRecyclerView(position);
                                if (pageItemListener != null) {
                                    pageItemListener.closeRightImg();
                                }
                            } else if (viewHolder instanceof FeedAdThreeImgViewHolder) {
                                removeItemFromRecyclerView(position);
                                if (pageItemListener != null) {
                                    pageItemListener.closeThreeImg();
                                }
                            }
                        }

                        @Override
                        public void renderBannerCallback(String imgUrl) {
                            // The banner holder reports the image it is showing, and that image
                            // becomes the blurred page background.
                            blurBannerImage(imgUrl);
                        }

                        @Override
                        public void onLongClick(Object item, String trace, Object... objects) {

                        }

                        @Override
                        public void onReadBtnClickListener(Object dataModel, String trace, Object... objects) {
                            // Only the big colored single-line rank offers a read button. Its
                            // trace is used as passed, without the preTrace prefix.
                            if (viewHolder instanceof RankSingleLineBigHaveColorViewHolder) {
                                if (getActivity() == null) return;
                                BookStoreRankListBean item = (BookStoreRankListBean) dataModel;
                                ReaderAppUtils.openBookReader(getActivity(), false, item.getId(), 0, trace);
                            }
                        }
                    });
        }
    }

    /**
     * Loads the image with Glide through the application context, so the request is not tied to
     * this fragment's lifecycle. It applies GlideBlurTransformation with 10 and 5 and puts the
     * result into dimBackground. Nothing happens before the fragment is attached.
     */
    void blurBannerImage(String imgUrl) {
        if (getContext() == null) {
            return;
        }
        int bitmapWidth = 5;
        int blurValue = 10;
        Glide.with(EvveZaApplication.getContext())
                .load(imgUrl)
                .apply(RequestOptions.bitmapTransform(new GlideBlurTransformation(getContext(), blurValue, bitmapWidth)))
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        dimBackground.setImageDrawable(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
    }

    /**
     * With a banner, only the mask is shown and the blurred banner stays behind it. Without one,
     * the background becomes a flat color and the mask is hidden.
     */
    void setDimBackground() {
        if (pageHaveBanner) {
            dimBackgroundMask.setVisibility(View.VISIBLE);
        } else {
            dimBackground.setImageResource(R.color.color_F5F5F5);
            dimBackgroundMask.setVisibility(View.GONE);
        }
    }

    /**
     * Collects show events for the visible rows under unique keys, reports only keys that were
     * missing from the previous pass, then saves this pass as the new baseline. A row that scrolls
     * out and comes back is reported again, while one that stays visible is reported once.
     */
    private void findVisibleItem() {
        if (linearLayoutManager != null) {
            int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
            int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            Map<String, BiInfo> currVisibleMap = new HashMap<>();

            Map<Integer, Integer> visibleTypeMap = new HashMap<>();
            for (int index = firstVisibleItem; index <= lastVisibleItem; ++index) {
                // A position without a bound holder (for example during layout) is skipped.
                BaseViewHolder holder = (BaseViewHolder) recyclerView.findViewHolderForAdapterPosition(index);
                if (holder == null) {
                    continue;
                }

                BookStoreRenderObject renderObject = (BookStoreRenderObject) holder.viewRenderObject;
                int mapKey = renderObject.id;
                int holderType = holder.getItemViewType();
                // Block and section events come only from the first holder of each view type in a
                // pass. Example: three visible two-book rows of one rank give one block event and
                // one section event from the first row.
                if (!visibleTypeMap.containsKey(holderType)) {
                    visibleTypeMap.put(holderType, mapKey);
                    if (holderType == 0) {
                        BiInfo info = new BiInfo(mapKey, renderObject.getBlockTrace(), "33-2-1", "show", renderObject.getBlockAttr());
                        currVisibleMap.put(info.key, info);
                    } else if (holderType == 7
                            || holderType == 8
                            || holderType == 9
                            || holderType == 11
                            || holderType == 12
                            || holderType == 10) {
                        BiInfo info = new BiInfo(mapKey, renderObject.getBlockTrace(), "33-2-1", "show", renderObject.getBlockAttr());
                        currVisibleMap.put(info.key, info);

                        // Rank rows report their section as a ranking or a rank event, using the
                        // real-rank flag set at parse time.
                        if (renderObject.realRank()) {
                            BiInfo rankInfo = new BiInfo(renderObject.mRankId, renderObject.getSectionTrace(), "33-7-1", "show", renderObject.getSectionAttr());
                            currVisibleMap.put(rankInfo.key, rankInfo);
                        } else {
                            BiInfo rankInfo = new BiInfo(renderObject.mRankId, renderObject.getSectionTrace(), "33-6-1", "show", renderObject.getSectionAttr());
                            currVisibleMap.put(rankInfo.key, rankInfo);
                        }
                    } else if (holderType == 1 || holderType == 24) {
                        BiInfo info = new BiInfo(mapKey, renderObject.getBlockTrace(), "33-2-1", "show", renderObject.getBlockAttr());
                        currVisibleMap.put(info.key, info);
                    } else if (holderType == 16) {
                        BiInfo info = new BiInfo(mapKey, renderObject.getBlockTrace(), "33-2-1", "show", renderObject.getBlockAttr());
                        currVisibleMap.put(info.key, info);

                        BiInfo rankInfo = new BiInfo(renderObject.mRankId, renderObject.getSectionTrace(), "33-6-1", "show", renderObject.getSectionAttr());
                        currVisibleMap.put(rankInfo.key, rankInfo);
                    } else if (holderType == 15
                            || holderType == 13
                            || holderType == 14) {
                        BiInfo info = new BiInfo(mapKey, renderObject.getBlockTrace(), "33-2-1", "show", renderObject.getBlockAttr());
                        currVisibleMap.put(info.key, info);

                        BiInfo rankInfo = new BiInfo(renderObject.mRankId, renderObject.getSectionTrace(), "33-5-1", "show", renderObject.getSectionAttr());
                        currVisibleMap.put(rankInfo.key, rankInfo);
                    } else if (holderType == 22) {
                        BiInfo info = new BiInfo(mapKey, renderObject.getBlockTrace(), "33-2-1", "show", renderObject.getBlockAttr());
                        currVisibleMap.put(info.key, info);

                        BiInfo rankInfo = new BiInfo(mapKey, renderObject.getSectionTrace(), "33-6-1", "show", renderObject.getSectionAttr());
                        currVisibleMap.put(rankInfo.key, rankInfo);
                    } else if (holderType == 19
                            || holderType == 21
                            || holderType == 18
                            || holderType == 20) {
                        BiInfo info = new BiInfo(mapKey, renderObject.getBlockTrace(), "33-2-1", "show", renderObject.getBlockAttr());
                        currVisibleMap.put(info.key, info);

                        BiInfo rankInfo = new BiInfo(mapKey, renderObject.getSectionTrace(), "33-6-1", "show", renderObject.getSectionAttr());
                        currVisibleMap.put(rankInfo.key, rankInfo);
                    }
                }

                // Book-level events come from every visible holder, using the ids the holder
                // collected in idList while binding.
                if (holderType == 7
                        || holderType == 8
                        || holderType == 9
                        || holderType == 11
                        || holderType == 12
                        || holderType == 10
                        || holderType == 16) {
                    for (int bookId : holder.idList) {
                        BiInfo rankInfo = new BiInfo(bookId, renderObject.getBookTrace(), "33-8-1", "show", renderObject.getBookAttr());
                        currVisibleMap.put(rankInfo.key, rankInfo);
                    }
                } else if (holderType == 13
                        || holderType == 14) {
                    for (int bookId : holder.idList) {
                        BiInfo rankInfo = new BiInfo(bookId, renderObject.getBookTrace(), "33-5-2", "show", renderObject.getBookAttr());
                        currVisibleMap.put(rankInfo.key, rankInfo);
                    }
                } else if (holderType == 19
                        || holderType == 21
                        || holderType == 18
                        || holderType == 20) {
                    // Feed rows report the entry under its mapKey, which is the entry id.
                    BiInfo rankInfo = new BiInfo(renderObject.mapKey, renderObject.getBookTrace(), "33-9-2", "show", renderObject.getBookAttr());
                    currVisibleMap.put(rankInfo.key, rankInfo);
                }
            }

            for (Map.Entry<String, BiInfo> entry : currVisibleMap.entrySet()) {
                if (!preVisibleMap.containsKey(entry.getKey())) {
                    BiInfo info = entry.getValue();
                    StatisticsManager.getInstance().reportEvent(info.eventId, info.action, StatisticsManager.getInstance().buildParams(info.sid, preTrace + info.trace, info.alg));
                }
            }

            // Copied after reporting, so the next pass compares against exactly what is visible
            // now.
            preVisibleMap.clear();
            preVisibleMap.putAll(currVisibleMap);
        }
    }

    /**
     * Maps a server rank type to a row view type. Example: 2 gives two books per row, 5 and 7 give
     * three, 6 and 8 give four, 1 and 4 give single big rows. Any other value, 3 included, gives
     * ITEM_TYPE_HEADER_WITH_SUBTITLE, which the row loop fills with one item per row.
     */
    private int getRankViewHolderType(int type) {
        int viewHolderType = ITEM_TYPE_HEADER_WITH_SUBTITLE;

        if (type == 2) {
            viewHolderType = ITEM_TYPE_RANK_LINE_TWO;
        } else if (type == 1) {
            viewHolderType = ITEM_TYPE_RANK_SINGLE_LINE_BIG_NO_COLOR;
        } else if (type == 4) {
            viewHolderType = ITEM_TYPE_RANK_SINGLE_LINE_BIG_HAVE_COLOR;
        } else if (type == 5) {
            viewHolderType = ITEM_TYPE_RANK_LINE_THREE;
        } else if (type == 6) {
            viewHolderType = ITEM_TYPE_RANK_LINE_FOUR;
        } else if (type == 7) {
            viewHolderType = ITEM_TYPE_RANK_LINE_THREE;
        } else if (type == 8) {
            viewHolderType = ITEM_TYPE_RANK_LINE_FOUR;
        }

        return viewHolderType;
    }

    /**
     * After a feed page loads, queued ads are placed when there are any. Otherwise the next ad in
     * the rotation is requested.
     */
    private void notifyFeedListChange() {
        if (feedAdList.size() > 0) {
            insertAdToAdapterList();
        } else {
            loadSingleFeedAd();
        }
    }

    /**
     * Types 2 and 3 use the two-picture row, type 3 after its single lead picture. Type 1 and any
     * other value use the single picture. Type 4 never gets here, because it is handled as literal
     * text before the call.
     */
    private int getSpecialViewHolderType(int type) {
        int viewHolderType = ITEM_TYPE_SPECIAL_SINGLE_PIC;

        if (type == 1) {
            viewHolderType = ITEM_TYPE_SPECIAL_SINGLE_PIC;
        } else if (type == 2) {
            viewHolderType = ITEM_TYPE_SPECIAL_TWO_PIC;
        } else if (type == 3) {
            viewHolderType = ITEM_TYPE_SPECIAL_TWO_PIC;
        }

        return viewHolderType;
    }

    /**
     * Rebuilds the prefix as trace plus "_33" and copies it onto the rows already built. It does
     * nothing until onCreateView has set a non-empty preTrace.
     */
    public void updateTrace(String trace) {
        if (TextUtils.isEmpty(preTrace)) return;
        preTrace = trace + "_33";
        for (BookStoreRenderObject renderObject : mAdapterList) {
            renderObject.preTrace = preTrace;
        }
    }

    /**
     * Removes the row at the clicked position and notifies the adapter.
     */
    void removeItemFromRecyclerView(int position) {
        mAdapterList.remove(position);
        mRecyclerViewAdapter.notifyItemRemoved(position);
        mRecyclerViewAdapter.notifyDataSetChanged();
    }


    /**
     * Looked up in onCreateView. dimBackground shows the blurred banner or the flat color, and
     * dimBackgroundMask is shown only on banner pages.
     */
    private ImageView dimBackground;
    private ImageView dimBackgroundMask;

    /**
     * These name the server-side type codes that the parse code compares as plain literals.
     * Example: TYPE_RANK_BASE (2) corresponds to the two-book row in getRankViewHolderType.
     */
    final int TYPE_RANK_BASE = 2;
    final int TYPE_RANK_LANDSCAPE = 1;
    final int TYPE_RANK_N_SMALL = 3;
    final int TYPE_RANK_SINGLE_BOOK = 4;
    final int TYPE_RANK_THREE_N = 5;
    final int TYPE_RANK_FOUR_N = 6;
    final int TYPE_RANK_SINGLE_THREE_N = 7;
    final int TYPE_RANK_SINGLE_FOUR_N = 8;

    final int TYPE_SPECIAL_SINGLE_PIC = 1;
    final int TYPE_SPECIAL_TWO_PIC = 2;
    final int TYPE_SPECIAL_SINGLE_AND_TWO = 3;
    final int TYPE_SPECIAL_LITERAL = 4;

    final int TYPE_BANNER = 1;
    final int TYPE_MENU = 2;
    final int TYPE_RANK = 3;
    final int TYPE_SPECIAL = 4;
    final int TYPE_RANKING = 5;

    final int TYPE_FEED = 6;
    final int TYPE_FEED_PAGE = 7;

    /**
     * Keys reported in the last findVisibleItem pass. Only keys not found here are reported again.
     */
    private final Map<String, BiInfo> preVisibleMap = new HashMap<>();

    /**
     * Trace prefix built in onCreateView and replaced by updateTrace. It is added to every
     * reported trace and copied onto banner and feed banner rows.
     */
    private String preTrace;

    /**
     * Must be called before the view is created for preTrace and the show event to carry the id.
     * It is also what getChannelInfo sends with requests.
     */
    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getChannelId() {
        return channelId;
    }
}
