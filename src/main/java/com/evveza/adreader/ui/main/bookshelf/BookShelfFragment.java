/*
 * Runs the bookshelf tab: a RecyclerView whose adapter joins three sources in order, namely header
 * render objects (sign-in benefit, recommendation banner and an optional strip row), the shelf
 * books held by the BookShelfManager singleton, and paged section objects delivered through a
 * SectionPresenter. The lifecycle hooks onViewCreated, onResume and onHiddenChanged start the
 * built-in book load, the recommendation and banner-toggle requests, the sign-benefit check and
 * section paging. Network callbacks hop to the UI thread and send list changes into a 100 ms
 * debounced notifyDataSetChanged. An edit mode keeps selected books by id for bulk deletion, and
 * cloud-shelf sync either imports remote books or records the local ids. The presenter field is
 * filled only by setPresenter, and loadShelfPage dereferences it, so section loading depends on
 * the SectionPresenterImpl built in onViewCreated having supplied it.
 */
package com.evveza.adreader.ui.main.bookshelf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.evveza.ad.core.event.SpeechControlEvent;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.activity.WebViewActivity;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.business.report.BiReporter;
import com.evveza.adreader.business.report.ReadEventTracker;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.manager.AppPrefs;
import com.evveza.adreader.manager.BookShelfHelper;
import com.evveza.adreader.business.event.ShelfChangedEvent;
import com.evveza.adreader.business.event.SyncBookEvent;
import com.evveza.adreader.download.binder.BookShelfManager;
import com.evveza.adreader.download.binder.BookDownloadManager;
import com.evveza.adreader.bean.ad.AdBannerToggle;
import com.evveza.adreader.bean.app.AppBasicInfo;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.bean.cloudyShelf.QueryCloudyShelfBean;
import com.evveza.adreader.bean.shelf.BookShelfRecommend;
import com.evveza.adreader.bean.shelf.UserSignBenefit;
import com.evveza.adreader.dialog2.ReadSettingManager;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.api.CloudyBookShelfApi;
import com.evveza.adreader.service.api.ShelfApi;
import com.evveza.adreader.service.api.UserApi;
import com.evveza.adreader.service.speech.SpeechService;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.ui.main.BookStoreHost;
import com.evveza.adreader.ui.readhistory.ReadHistoryActivity;
import com.evveza.adreader.util.ReaderState;
import com.evveza.adreader.util.DateUtils;
import com.evveza.adreader.util.RaffleDialogManager;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.common.YYUtils;
import com.evveza.adreader.util.SignInDialogHelper;
import com.evveza.adreader.util.config.ConfigManager;
import com.evveza.adreader.util.config.JoinedIdTracker;
import com.evveza.adreader.util.ImageLoader;
import com.evveza.adreader.view.AppRefreshHeaderView;
import com.evveza.adreader.view.OnTraceClickListener;
import com.evveza.adreader.view.ToastUtils2;
import com.evveza.adreader.view.YYGridLayoutManager;
import com.evveza.adreader.view.YYImageView;
import com.evveza.adreader.view.YYLinearLayout;
import com.evveza.adreader.view.YYTextView;
import com.evveza.adreader.view.dlg.CloudyShelfDialog;
import com.evveza.adreader.view.dlg.DeleteBookDialog;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;
import com.evveza.adreader.viewHolder.bookShelf.AddMoreViewHolder;
import com.evveza.adreader.viewHolder.bookShelf.AddMoreViewHolderListStyle;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfAdViewHolder;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfAdViewHolderListStyle;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfEmptyViewHolder;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfHeaderViewHolder;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfRenderObject;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfSectionBook;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfSectionError;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfSectionHeader1;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfSectionHeader2;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfSectionJump;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfYYTTViewHolder;
import com.evveza.adreader.viewHolder.bookShelf.BookViewHolder;
import com.evveza.adreader.viewHolder.bookShelf.BookViewHolderListStyle;
import com.evveza.common.ClickUtil;
import com.evveza.common.base.YYBasePageFragment;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.util.ScreenUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import android.widget.Toast;

/**
 * 书架界面
 */
public class BookShelfFragment extends YYBasePageFragment implements SectionView, View.OnClickListener {
    private ConstraintLayout topBarRightLayout;
    private YYImageView topYunBookshelfIcon;
    private TextView topYunBookshelfText;
    private TextView topBarEditText;
    private YYImageView topBarRButton;
    private TextView topBarRButtonText;
    private YYImageView moreButton;
    private TextView moreText;
    private TextView readTimeLeftText;
    private TextView readTimeRightText;
    private TextView dailyReadAgeText;
    /**
     * Empty-state overlays: refreshEmptyState shows noBooksLayout when the shelf is empty and the
     * device is online, and shows noNetLayout through showNoNetView when it is offline; show paths
     * hide both once the shelf count is above zero.
     */
    private View noBooksLayout;
    private View noNetLayout;
    private RecyclerView recyclerView = null;
    private SmartRefreshLayout refreshLayout = null;
    private View editMenu;
    private YYTextView editMenuChoseText;
    private YYTextView editMenuCancelText;
    private YYTextView editMenuDeleteText;
    private YYImageView editMenuDeleteIcon;
    /**
     * Null until the first recommendation response with code 0 parses; after that,
     * loadRecommendShelf only patches its header section. It feeds the type-7 header object, the
     * two exposure reporters and the new-user auto-add loop.
     */
    public BookShelfRecommend recommend;
    // 书架页面的埋点trace
    private String mTrace;
    private YYLinearLayout gameLayout;
    private View gameRedDot;
    private ImageView slideToTopView;
    /**
     * Set true by applyBannerToggleOnUi; from then on, a loadRecommendShelf call with an empty
     * bookId skips the network and only runs its callback on the UI thread.
     */
    private boolean bannerLoaded = false;
    /**
     * Sum of the dy values seen by onScrolled since the last jump to the top; the back-to-top
     * button is visible while it is at least scrollThreshold, which onViewCreated sets to 1.5
     * screen heights (2000 px screen gives 3000).
     */
    private int scrollOffset = 0;
    private int scrollThreshold;
    //首次遇到弹窗正在显示时跳过一次检查，之后置为true
    private boolean popupCheckDeferred = false;

    /**
     * Set by every loadRecommendShelf call; onViewCreated uses it to decide whether a second
     * recommendation load is still needed after its first branch.
     */
    private boolean loaded = false;
    /**
     * Value 1 selects grid holders with one-span book cells and the grid menu texts; any other
     * value selects the list-style holders and full-width rows.
     */
    private int shelfStyle = 1;
    private ShelfAdapter adapter = null;

    /**
     * Rows shown above the shelf books: index 0 is the type-7 header shared by sign-benefit and
     * recommendation data, optionally followed by one type-8 strip row.
     */
    private final List<BookShelfRenderObject> headerObjects = new ArrayList<>();
    /**
     * Section rows shown after the shelf books: updateRankList replaces them, appendSectionBooks
     * extends them, and type-13 error rows are appended on load-more failure and removed before
     * the next load.
     */
    private final List<BookShelfRenderObject> listObjects = new ArrayList<>();
    /**
     * Book ids still waiting for load-more; takeBookIdsBatch removes at most 20 per call, and
     * updateRankList replaces the whole list on each first-page result.
     */
    private final List<Integer> bookIdBatch = new ArrayList<>();

    /**
     * Public flag that onResume consumes once; when it was set and the pull-cloudy preference is
     * on, that resume opens ReadHistoryActivity.
     */
    public boolean needRefresh = false;
    private ShelfListener shelfListener;
    private int pageIndex;
    private int pageSize;
    /**
     * Incremented on every refreshing loadShelfPage and sent with each recommendation request, so
     * the server sees how many refreshes have happened since creation.
     */
    private int autoRefreshCount = 0;

    /**
     * Passed to presenter.loadSectionBooks; takeBookIdsBatch sets it true once no ids remain, and
     * showSectionBooks sets it from the tail flag.
     */
    private boolean refreshFlag;
    /**
     * Built-in book arguments from newInstance; openBuiltinBookFirst blanks all three after
     * auto-opening, so the name comparison in loadBuiltinBook stops matching.
     */
    private String builtinBookName;
    private String builtinBookId;
    private String builtinChapterId;

    private SectionPresenter presenter;
    /**
     * Guard against a second built-in request: loadBuiltinBook sets it, onViewCreated seeds it
     * from the obtained preference, onNoNetClick clears it to allow a retry, and onResume
     * refreshes the shelf only while it is true.
     */
    private boolean builtinLoading;
    /**
     * Set through the onOpenFirstBook callback and cleared at the start of each built-in request;
     * when true, the built-in book is opened even if its name does not match.
     */
    private boolean openFirstBookFlag;

    private ViewGroup topMainLayout;

    private int recommendSectionId;
    private int rankId = 0;
    /**
     * Selected books keyed by book id; initEventListeners creates it, so any code that reads it
     * (binding, edit menu) depends on onViewCreated having reached that call.
     */
    private Map<Integer, BookShelfItem> selectedBooks;
    private BookStoreHost popupHelper;


    /**
     * Filled from the sign benefit's daily read-age info; while it is empty, taps on the three
     * read-time views do nothing.
     */
    String jumpUrl = "";
    private ViewGroup floatingIconGroup;
    private YYImageView floatingIcon;
    /**
     * floatingIconShown keeps the icon image from being loaded twice; floatingIconClosed, once set
     * by the close button, stops updateFloatingIcon for the rest of the fragment's life.
     */
    private boolean floatingIconShown;
    private boolean floatingIconClosed;


    /**
     * Stores the three built-in book strings under the same keys onViewCreated reads back; with
     * missing arguments the fields stay null.
     */
    public static BookShelfFragment newInstance(String builtinBookName, String builtinBookId, String builtinChapterId) {

        Bundle args = new Bundle();
        BookShelfFragment fragment = new BookShelfFragment();
        args.putString("intent_builtin_book_name", builtinBookName);
        args.putString("intent_builtin_book_id", builtinBookId);
        args.putString("intent_builtin_chapter_id", builtinChapterId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Initialises the shared shelf manager before any view code runs; onDetach releases it, so the
     * two calls bracket the fragment's attachment.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        BookShelfManager.getInstance().init();
    }

    /**
     * Called when the tab is switched; besides the base behaviour it re-runs the popup check and
     * the floating icon update in both directions.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        checkMenuAutoShowOnHidden();
        updateFloatingIcon();
        // On show, runs exposure, a full shelf reload and the sign check, resets the scroll, and
        // finally requests the first section page with refresh, which issues one more
        // recommendation request.
        if (!hidden) {
            //统计数据曝光上报
            exposeItemsDelayed();
            refreshShelfOnShow();
            if (BookShelfManager.getInstance().getShelfCount() > 0) {
                noBooksLayout.setVisibility(View.GONE);
                noNetLayout.setVisibility(View.GONE);
            }
            checkSignBenefit();
            // The offset counter has to be zeroed together with the jump to position 0, or the
            // back-to-top button would keep using the old distance.
            scrollOffset = 0;
            slideToTopView.setVisibility(View.GONE);
            recyclerView.scrollToPosition(0);

            loadShelfPage(true);

        } else {
            // On hide, the previous-seen exposure map is emptied, so the next exposeVisibleHolders
            // pass starts with nothing recorded; hideSignView then flips the sign flag of header
            // 0.
            exposeMap.clear();
            hideSignView();
        }
    }

    /**
     * Click handler for book and add-more cells: in edit mode it toggles selection, ads and
     * add-more cells only route, and a normal book click opens ReadActivity after a throttle and a
     * network check.
     */
    private void onBookItemClick(BookShelfItem item, RecyclerView.ViewHolder holder, String trace) {
        if (item == null)
            return;
        if (getActivity() == null)
            return;
        // In edit mode, a tap on an add-more cell is ignored and any other item toggles its
        // selection instead of opening.
        if (editMenu.getVisibility() == View.VISIBLE) {
            if (holder instanceof AddMoreViewHolder)
                return;

            toggleBookSelection(item);
            return;
        }
        // lastClickTime holds a deadline, not the last click: a click at 10,000 ms sets 12,000, so
        // a click at 11,500 ends here and one at 12,001 goes on. Add-more cells route to the
        // configured shelf-bottom jump URL when present, otherwise to the book store tab.
        if (item.isAd() || item.isAddMore() || System.currentTimeMillis() <= lastClickTime) {
            if (item.isAddMore()) {
                AppBasicInfo appBasicInfo = ConfigManager.getInstance().getAppBasicInfo();
                if (appBasicInfo != null && appBasicInfo.shelfBottomJump != null && !TextUtils.isEmpty(appBasicInfo.shelfBottomJump.jumpUrl)) {
                    ReaderAppUtils.routeUrl(getActivity(), appBasicInfo.shelfBottomJump.jumpUrl, "", trace);
                } else {
                    ReaderAppUtils.routeUrl(getActivity(), "evveza://tab/bookStore", "", trace);
                }
            }
            return;
        }
        lastClickTime = System.currentTimeMillis() + 2000; //默认限制点击间隔
        String readTrace = "";
        int bookId = item.getBookId();
        int chapterId = item.getChapterIndex();
        //检查当前状态
        if (BookShelfHelper.needsDownload(getContext(), bookId, chapterId) &&
                !NetworkUtils.isConnected()) {
            ToastUtils2.show(getContext(), getText(R.string.no_network_current).toString(), Toast.LENGTH_SHORT);
            return;
        } else {
            // The read trace comes from the grid or list holder's click handler; any other holder
            // leaves it empty.
            if (holder instanceof BookViewHolder) {
                readTrace = ((BookViewHolder) holder).onViewHolderClick();
            } else if (holder instanceof BookViewHolderListStyle) {
                readTrace = ((BookViewHolderListStyle) holder).onViewHolderClick();
            }
        }
        // ReadActivity receives only the book id and trace; the chapter index is used only for the
        // download check above.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("keyBookId", bookId);
        paramsMap.put("keyIsTmpBookTrace", readTrace);
        ReaderAppUtils.startActivity(getActivity(), ReadActivity.class, paramsMap);
    }

    //刷新空书架状态和列表
    public void refreshShelfAndLoad() {
        refreshEmptyStateOnUi();
        refreshOnUi();
    }

    /**
     * 添加书到书架
     *
     * @param book      书籍
     * @param chapterId 章节
     */
    public void addBookToShelf(BookInfo book, int chapterId, boolean isSortTop, boolean isSave, boolean showToastTip) {
        boolean refresh = BookShelfManager.getInstance().addBook(book, chapterId, isSortTop, isSave, true);
        refreshEmptyStateOnUi();
        if (refresh && showToastTip) {
            BookShelfManager.getInstance().updateShelf();
        }
    }

    /**
     * 按照位置打开书籍
     *
     * @param idx           书籍位置
     * @param bookTrace     书籍trace
     * @param isFirstOpenId 是否自动打开
     */
    public void openBookAtIndex(int idx, String type, String bookTrace, boolean isFirstOpenId) {
        if (DateUtils.isFastClick()) {
            return;
        }
        if (getActivity() == null)
            return;
        int bookId = BookShelfManager.getInstance().getItem(idx).getBookId();
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("keyBookId", bookId);
        paramsMap.put("keyIsTmpBookTrace", bookTrace);
        if (isFirstOpenId) {
            paramsMap.put("keyAutoOpenBook", "TRUE");
        }
        ReaderAppUtils.startActivity(getActivity(), ReadActivity.class, paramsMap);
    }

    public void markOpenFirstBook() {
        openFirstBookFlag = true;
    }

    /**
     * Removes every type-13 row, the value addSectionErrorObject uses, through the iterator so the
     * list can change during traversal; loads call it first so a retry does not leave an old error
     * row behind.
     */
    private void removeSignObjects() {
        for (Iterator<BookShelfRenderObject> it = listObjects.iterator(); it.hasNext(); ) {
            BookShelfRenderObject object = it.next();
            if (object.renderType == 13) {
                it.remove();
            }
        }
    }

    /**
     * Deadline in epoch milliseconds before which onBookItemClick ignores book taps; 0 lets the
     * first tap through.
     */
    private long lastClickTime = 0;

    /**
     * 设置窗口透明度
     */
    public void setWindowAlpha(float alpha) {
        if (getActivity() == null) {
            return;
        }
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = alpha;
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * 切换签到视图的显示状态
     */
    private void hideSignView() {
        if (getActivity() == null) {
            return;
        }
        if (headerObjects.size() > 0) {
            headerObjects.get(0).isShowSignView = !headerObjects.get(0).isShowSignView;
            adapter.notifyItemChanged(0);
        }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter field is set only by setPresenter, and loadShelfPage at the end of this
        // method dereferences it, so section loading relies on this construction having supplied
        // it.
        new SectionPresenterImpl(this);
        mTrace = "20";
        // The activity is captured before the null check because several listeners below close
        // over it for search tracking and routing.
        Activity mActivity = getActivity();
        if (getActivity() == null)
            return;
        Bundle arguments = getArguments();
        if (arguments != null) {
            builtinBookName = arguments.getString("intent_builtin_book_name");
            builtinBookId = arguments.getString("intent_builtin_book_id");
            builtinChapterId = arguments.getString("intent_builtin_chapter_id");
        }
        // Example: on a 1920 px tall screen the threshold is 2880 px of accumulated downward
        // scroll before the back-to-top button appears.
        scrollThreshold = (int) (ScreenUtils.getScreenHeight(getActivity()) * 1.5f);
        slideToTopView = mRootView.findViewById(R.id.book_shelf_slide_to_top);
        topYunBookshelfIcon = mRootView.findViewById(R.id.iv_top_yun_bookshelf);
        // setBiInfo attaches the analytics event code and page trace; the trace-aware click
        // listener then receives the trace built from them.
        topYunBookshelfIcon.setBiInfo("20-1-13", 0, mTrace, new HashMap<>());
        topYunBookshelfIcon.setOnClickListener((v, trace) -> onTopYunClick(v, trace));
        topYunBookshelfText = mRootView.findViewById(R.id.iv_top_yun_bookshelf_text);
        topYunBookshelfText.setOnClickListener(v -> onTopYunTextClick(v));
        topBarRightLayout = mRootView.findViewById(R.id.top_bar_right_layout);
        topBarEditText = mRootView.findViewById(R.id.top_bar_right_edittext);
        topBarEditText.setVisibility(View.GONE);
        mRootView.findViewById(R.id.top_bar_right_edittext).setOnClickListener(v -> onEditSearchClick(v));

        topBarRButton = mRootView.findViewById(R.id.top_bar_r_button);
        topBarRButton.setBiInfo("20-2-1", 0, mTrace, new HashMap<>());
        topBarRButtonText = mRootView.findViewById(R.id.top_bar_r_button_text);
        topBarRButton.setOnClickListener((v, trace) -> onSearchClick(mActivity, v, trace));
        topBarRButtonText.setOnClickListener(v -> onSearchTextClick(mActivity, v));

        // The mode must be read before the adapter is created, because onCreateViewHolder picks
        // grid or list holders from shelfStyle.
        shelfStyle = AppPrefs.getBookShelfShowMode();
        moreButton = mRootView.findViewById(R.id.top_bar_r_more);
        moreText = mRootView.findViewById(R.id.top_bar_r_more_text);
        moreButton.setOnClickListener((v, trace) -> onMoreMenuClick(v, trace));
        moreText.setOnClickListener(v -> onMenuButtonClick(v));

        dailyReadAgeText = mRootView.findViewById(R.id.top_bar_book_shelf_read_time);
        readTimeLeftText = mRootView.findViewById(R.id.top_bar_book_shelf_left);
        readTimeRightText = mRootView.findViewById(R.id.top_bar_book_shelf_right);
        dailyReadAgeText.setOnClickListener(this);
        readTimeLeftText.setOnClickListener(this);
        readTimeRightText.setOnClickListener(this);
        topMainLayout = mRootView.findViewById(R.id.rl_top_main);

        recyclerView = mRootView.findViewById(R.id.book_shelf_recyclerview);
        recyclerView.setHasFixedSize(true);
        // Three spans per row; the span lookup that gives full-width rows span 3 is installed when
        // the adapter attaches.
        YYGridLayoutManager layoutManager = new YYGridLayoutManager(mActivity, 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The decoration gets a method reference rather than a number, so it always sees the
        // current header count even after headers are added later.
        recyclerView.addItemDecoration(new SectionItemDecoration(headerObjects::size));


        adapter = new ShelfAdapter();
        recyclerView.setNestedScrollingEnabled(false);

        // All item animations are zeroed and change animations are turned off, so the frequent
        // debounced notifyDataSetChanged calls redraw cells without fades.
        if (recyclerView.getItemAnimator() != null) {
            recyclerView.getItemAnimator().setChangeDuration(0);
            recyclerView.getItemAnimator().setAddDuration(0);
            recyclerView.getItemAnimator().setMoveDuration(0);
            recyclerView.getItemAnimator().setRemoveDuration(0);
            ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }

        recyclerView.setAdapter(adapter);
        // On becoming idle the visible items are reported; onScrolled adds each dy, so scrolling
        // down 3000 px and back up 500 px leaves 2500.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    exposeItemsDelayed();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollOffset += dy;
                if (scrollOffset >= scrollThreshold) {
                    if (slideToTopView.getVisibility() == View.GONE) {
                        slideToTopView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (slideToTopView.getVisibility() == View.VISIBLE) {
                        slideToTopView.setVisibility(View.GONE);
                    }
                }
            }
        });

        slideToTopView.setOnClickListener(v -> onScrollToTop(v));
        refreshLayout = mRootView.findViewById(R.id.book_shelf_refreshLayout);
        refreshLayout.setRefreshHeader(new AppRefreshHeaderView(getActivity(), 1));
        // Load-more fires only from an explicit pull or from autoLoadMore on an error row, never
        // on reaching the end by itself.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                if (NetworkUtils.isConnected()) {
                    if (listObjects.size() <= 0) {
                        loadShelfPage(false);
                    } else {
                        removeSignObjects();
                        presenter.loadSectionBooks(pageSize, takeBookIdsBatch(), pageIndex, refreshFlag, rankId);
                    }
                } else {
                    // Offline, the spinner must still be stopped, or the layout would stay in the
                    // loading state.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> {
                            ToastUtils2.show(getActivity(), "当前无网络，请检查网络配置", Toast.LENGTH_SHORT);
                            refreshLayout.finishLoadMore();
                        });
                    }
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                if (NetworkUtils.isConnected()) {
                    //统计“刷新”事件
                    Map<String, Object> tmpParams = new HashMap<String, Object>();
                    tmpParams.put("recommendId", "" + recommendSectionId);
                    tmpParams.put("rankId", "" + rankId);
                    StatisticsManager.getInstance().reportEvent("20-1-12", "show", StatisticsManager.getInstance().buildParams(0, "20", tmpParams));

                    loadShelfPage(true);
                    loadAdIfAllowed();
                    checkSignBenefit();
                } else {
                    // As with load-more, the offline branch ends the refresh animation after the
                    // toast.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> {
                            ToastUtils2.show(getActivity(), "网络异常，请检查网络", Toast.LENGTH_SHORT);
                            refreshLayout.finishRefresh();
                        });
                    }
                }
            }
        });

        //编辑模式
        editMenu = mRootView.findViewById(R.id.edit_menu);
        // The empty listener makes the edit bar consume taps so they do not reach the list beneath
        // it.
        editMenu.setOnClickListener(v -> {
        });
        editMenuChoseText = mRootView.findViewById(R.id.edit_menu_chose);
        editMenuChoseText.setBiInfo("20-12-1", 0, mTrace, new HashMap<>());
        // All four edit-bar views share editMenuListener, which dispatches on the view id; the
        // icon and the text of delete carry the same event code.
        editMenuChoseText.setOnClickListener(editMenuListener);
        editMenuCancelText = mRootView.findViewById(R.id.edit_menu_cancel);
        editMenuCancelText.setBiInfo("20-13-1", 0, mTrace, new HashMap<>());
        editMenuCancelText.setOnClickListener(editMenuListener);
        editMenuDeleteIcon = mRootView.findViewById(R.id.edit_menu_delete);
        editMenuDeleteIcon.setBiInfo("20-14-1", 0, mTrace, new HashMap<>());
        editMenuDeleteIcon.setOnClickListener(editMenuListener);
        editMenuDeleteText = mRootView.findViewById(R.id.tv_edit_menu_delete);
        editMenuDeleteText.setBiInfo("20-14-1", 0, mTrace, new HashMap<>());
        editMenuDeleteText.setOnClickListener(editMenuListener);
        // The bar starts in the select-all state; refreshEditMenuState swaps to cancel when every
        // eligible book is selected.
        editMenuChoseText.setVisibility(View.VISIBLE);
        editMenuCancelText.setVisibility(View.GONE);

        // Creates selectedBooks, which onBindViewHolder and the edit menu read, and registers the
        // shelf change listener.
        initEventListeners();

        BookDownloadManager.getInstance().bind(mActivity);

        //无书籍状态
        noBooksLayout = mRootView.findViewById(R.id.rl_no_books);
        noNetLayout = mRootView.findViewById(R.id.view_no_net_layout);

        ((ImageView) mRootView.findViewById(R.id.iv_no_books_img)).setImageResource(R.drawable.error_no_content);
        //跳转到书城
        mRootView.findViewById(R.id.rl_no_books_tips_btn).setOnClickListener(v -> {
            ReaderAppUtils.routeUrl(mActivity, "evveza://tab/bookStore", "", "");
        });
        // For an empty shelf: before the built-in book is obtained only the offline case shows the
        // no-net view (the online case waits for loadBuiltinBook); afterwards the normal
        // empty-state logic runs.
        if (BookShelfManager.getInstance().getShelfCount() <= 0) {
            if (!AppPrefs.isBuiltinBookObtained()) {
                if (!NetworkUtils.isConnected()) {
                    showNoNetView();
                }
            } else {
                refreshEmptyStateOnUi();
            }
        }
        // Seeded true when the built-in book was already obtained, which lets onResume refresh the
        // shelf; in the other branch it stays false so loadBuiltinBook can start.
        builtinLoading = AppPrefs.isBuiltinBookObtained();
        //内置书未加载时先加载内置书，否则直接加载书架分页数据
        if (!AppPrefs.isBuiltinBookObtained()) {
            // loadBuiltinBook ends by loading the first section page itself, so this branch starts
            // only the recommendation load.
            loadBuiltinBook();
            loaded = true;
            loadRecommendShelf(false, "", () -> reportRecommendExpose());
        } else {
            loadShelfPage(false);
        }
        // Example: with the built-in book already obtained, loadShelfPage(false) does not call
        // loadRecommendShelf, so loaded is still false here and this second load runs.
        if (!loaded) {
            loadRecommendShelf(false, "", () -> reportRecommendExposeAgain());
            loaded = true;
        }
        initFloatingIcon();
        // Sends the shelf book ids for updates, which can auto-open a returned book, and requests
        // the user's VIP info.
        loadShelfBookPull();
    }


    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() == null)
            return;
        // Hiding the overlays is limited to the visible tab with books; an empty or hidden shelf
        // keeps its current overlay.
        if (!isHidden() && BookShelfManager.getInstance().getShelfCount() > 0) {
            noBooksLayout.setVisibility(View.GONE);
            noNetLayout.setVisibility(View.GONE);
        }
        exposeItemsDelayed();
        checkMenuAutoShowOnHidden();
        // Only when built-in loading has begun or finished; otherwise loadBuiltinBook still owns
        // the first shelf load.
        if (!isHidden() && builtinLoading) {
            refreshShelfOnShow();
        }
        // The flag is cleared before use, so one request opens ReadHistoryActivity at most once.
        if (needRefresh) {
            needRefresh = false;
            if (AppPrefs.isShowPullCloudyState()) {
                Intent intent = new Intent(getActivity(), ReadHistoryActivity.class);
                getActivity().startActivity(intent);
            }
        }
        if (!isHidden()) {
            checkSignBenefit();
        }
        updateFloatingIcon();
        // Every resume requests the first section page with refresh, which also sends a
        // recommendation request with bookId "1".
        loadShelfPage(true);

    }


    /**
     * Created with the no-argument constructor, so it uses the Looper of the thread that
     * constructs the fragment; scheduleAdapterRefresh posts message 1001 to it.
     */
    @SuppressLint("HandlerLeak")
    private final Handler messageHandler = new Handler() {

        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };
    /**
     * Raw map holding what the last exposure pass recorded; exposeVisibleHolders swaps it into a
     * previous-seen copy on each pass, and hiding the tab clears it.
     */
    private final HashMap exposeMap = new HashMap();



    /**
     * Builds a new popup on each call. Night-mode colours come from the read settings, the game
     * entry's visibility follows the game state and ad flags, and the manager and style entries
     * dismiss the popup after acting.
     */
    public void showMoreMenuPopup(View anchorView) {
        if (ClickUtil.isFastDoubleClick(anchorView.getId())) {
            return;
        }
        if (getActivity() == null)
            return;
        StatisticsManager.getInstance().reportEvent("20-1-14", "click", StatisticsManager.getInstance().buildParams(0, "20", ""));
        LayoutInflater layoutInflater = getLayoutInflater();
        CardView layout = (CardView) layoutInflater.inflate(R.layout.book_shelf_menu_layout, null);

        TextView styleSwitchText = layout.findViewById(R.id.menu_pop_bs_style_title);
        View switchModeLine = layout.findViewById(R.id.switch_mode_line);
        View gameCoreLine = layout.findViewById(R.id.game_core_line);
        ImageView menuPopGameIv = layout.findViewById(R.id.iv_game);
        menuPopGameIv.setImageResource(R.drawable.vector_game);
        ImageView menuPopManagerIv = layout.findViewById(R.id.iv_manager);
        menuPopManagerIv.setImageResource(R.drawable.vector_manager);

        // Any failure reading the settings or colours is printed and the popup is still shown with
        // the inflated defaults.
        try {
            ReadSettingInfo info = ReadSettingManager.getInstance().getReadSettingInfo();
            boolean isNight = info != null && info.isNight();
            layout.setCardBackgroundColor(ContextCompat.getColor(layout.getContext(), isNight ? R.color.color_6B6B6B : R.color.color_FFFFFF));
            switchModeLine.setBackgroundColor(ContextCompat.getColor(switchModeLine.getContext(), isNight ? R.color.color_656565 : R.color.grayLine));
            gameCoreLine.setBackgroundColor(ContextCompat.getColor(gameCoreLine.getContext(), isNight ? R.color.color_656565 : R.color.grayLine));

            setWindowAlpha(1f);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final PopupWindow popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setAnimationStyle(R.style.PopupWindowAnimStyle);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        //显示PopupWindow
        popupWindow.showAsDropDown(moreText, 0, 0, Gravity.END);

        popupWindow.setOnDismissListener(() -> restoreWindowAlpha());
        gameLayout = layout.findViewById(R.id.menu_pop_game);
        gameRedDot = gameLayout.findViewById(R.id.iv_top_game_center_red_dot);
        gameRedDot.setEnabled(ReaderAppUtils.isGameCenterEnabled());
        gameLayout.setShowBiInfo("20-4-1", 0, mTrace, new HashMap<>());
        gameRedDot.setVisibility(View.GONE);
        gameLayout.setOnClickListener((v, trace) -> onEditMenuClick(popupWindow, v, trace));
        gameLayout.setVisibility(View.GONE);
        //仅指定包名展示游戏入口
        if (YYUtils.getPackageName(getActivity()).equals("com.evveza.adreader") ||
                YYUtils.getPackageName(getActivity()).equals("com.evveza.adreaderwp")) {
            gameLayout.setVisibility(View.VISIBLE);
        }
        // The game entry is shown only when the application's showGameState is 1 and ads are not
        // closed; the red dot then follows the task red-spot preference.
        if (EvveZaApplication.getInstance().showGameState == 1
                && !EvveZaApplication.isAdClosed) {
            StatisticsManager.getInstance().reportEvent("20-1-15",
                    "show",
                    StatisticsManager.getInstance().buildParams(0, "20", ""));
            gameLayout.setVisibility(View.VISIBLE);
            gameRedDot.setVisibility(AppPrefs.isTaskRedSpotChanged() ? View.VISIBLE : View.GONE);
        } else {
            gameLayout.setVisibility(View.GONE);
        }
        YYLinearLayout managerLayout = layout.findViewById(R.id.menu_pop_manager);
        managerLayout.setOnClickListener((v, trace) -> onManagerMenuClick(popupWindow, v, trace));

        View styleSwitchImg = layout.findViewById(R.id.menu_pop_bs_style_img);
        YYLinearLayout styleLayout = layout.findViewById(R.id.menu_pop_bs_style);
        // The entry offers the other mode: in grid mode it offers list mode with event 20-1-17,
        // otherwise grid mode with 20-1-16.
        if (shelfStyle == 1) {
            styleSwitchImg.setBackgroundResource(R.drawable.vector_menu_list);
            styleSwitchText.setText("切换列表模式");
            styleLayout.setBiInfo("20-1-17", 0, mTrace, new HashMap<>());
        } else {
            styleSwitchImg.setBackgroundResource(R.drawable.vector_menu_gg);
            styleSwitchText.setText("切换宫格模式");
            styleLayout.setBiInfo("20-1-16", 0, mTrace, new HashMap<>());
        }
        styleLayout.setOnClickListener((v, trace) -> onStyleSwitchClick(popupWindow, v, trace));
    }

    /**
     * needsUpload sends the local reading positions to the cloud. Otherwise a non-empty remote
     * list sets the pull-cloudy preference that onResume checks, and an empty one records the
     * local book ids.
     */
    private void onCloudyShelfLoaded(SyncBookEvent syncBookEvent) {
        if (getActivity() == null || !isAttached)
            return;
        QueryCloudyShelfBean response = syncBookEvent.getCloudyShelf();
        if (syncBookEvent.needsUpload()) {
            updateCloudyShelfBooks();
            return;
        }
        if (response != null && response.getList() != null && response.getList().size() > 0) {
            AppPrefs.setShowPullCloudyState(true);
        } else {
            pushCloudyShelfBooks();
        }
    }

    private void restoreWindowAlpha() {
        setWindowAlpha(1f);
    }

    /**
     * The application-wide auto-open flag is shared with openBuiltinBookFirst, so only the first
     * of them opens a book; the trace is built from page 20, event 20-3-1 and the book id.
     */
    private void autoOpenBook(int bookId) {
        if (!EvveZaApplication.mIsAutoOpenBook) {
            EvveZaApplication.mIsAutoOpenBook = true;

            StatisticsManager.getInstance().reportEvent("20-3-1", "show", new HashMap<>());
            String bookTrace = StatisticsManager.getInstance().buildTrace("20", "20-3-1", "" + bookId);
            StatisticsManager.getInstance().setBookTags(StatisticsManager.getInstance().buildParams(bookId, bookTrace, new HashMap<>()));

            Map<String, Object> params = new HashMap<>();
            params.put("keyBookId", bookId);
            params.put("keyIsTmpBookTrace", bookTrace);
            params.put("keyAutoOpenBook", "TRUE");
            ReaderAppUtils.startActivity(getActivity(), ReadActivity.class, params);
        }
    }

    /**
     * Reports the first popup book of the recommendation and forwards it to the listener; any
     * exception, including one from a missing shelfListener, is printed and the method returns.
     */
    private void reportRecommendExpose() {
        try {
            if (recommend == null || recommend.getShelfPopup() == null)
                return;
            List<BookShelfRecommend.ShelfPopup.PopupBook> books = recommend.getShelfPopup().getList();
            if (books == null || books.size() <= 0) {
                return;
            }
            BookShelfRecommend.ShelfPopup.PopupBook book = books.get(0);
            if (book == null)
                return;
            BiReporter.reportBookEvent(getActivity(), "105", "show", book.getBookId(), "0");
            shelfListener.onRecommendBookShow(book);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Callback for the onViewCreated load that runs when the built-in book was already obtained;
     * it checks and reports the same first popup book.
     */
    private void reportRecommendExposeAgain() {
        try {
            if (recommend == null || recommend.getShelfPopup() == null)
                return;
            List<BookShelfRecommend.ShelfPopup.PopupBook> books = recommend.getShelfPopup().getList();
            if (books == null || books.size() <= 0) {
                return;
            }
            BookShelfRecommend.ShelfPopup.PopupBook book = books.get(0);
            if (book == null)
                return;
            BiReporter.reportBookEvent(getActivity(), "105", "show", book.getBookId(), "0");
            shelfListener.onRecommendBookShow(book);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the exposure pass at once; callers that need a finished layout wrap it in postDelayed
     * with 50 ms.
     */
    private void exposeItemsDelayed() {
        exposeVisibleHolders();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        BookShelfManager.getInstance().release();
        if (presenter != null) {
            presenter.cancel();
        }
    }

    @Override
    protected int getResId() {
        return R.layout.module_fragment_main_book_shelf;
    }

    @Override
    protected void onLazyLoad() {
    }

    /**
     * Host callbacks: the popup book exposure, each finished recommendation load with position id
     * "1" or "2", and the top menu visibility as View.VISIBLE or View.GONE.
     */
    public interface ShelfListener {
        void onRecommendBookShow(BookShelfRecommend.ShelfPopup.PopupBook book);

        void onRecommendLoaded(BookShelfRecommend recommend, String positionId);

        void onMenuVisibilityChanged(int visible);

    }

    /**
     * 获取推荐书籍数据
     *
     * @param isPull
     * @param bookId
     * @param requestListener
     */
    public void loadRecommendShelf(boolean isPull, String bookId, SuccessCallback requestListener) {
        loaded = true;
        if (getActivity() == null)
            return;
        // Example: loadShelfPage passes "1", so it always reaches the network, while
        // reloadShelfData passes "" and is served by this branch once a banner load has finished.
        if (bookId.equals("") && bannerLoaded) {
            getActivity().runOnUiThread(() -> {
                if (requestListener != null)
                    requestListener.onSuccess();
            });
            return;
        }
        ShelfApi.instance().getBookShelfRecommend(getActivity(), builtinBookId, 2
                , getActivity().getPackageName(), YYUtils.getAppVersionName(getActivity()), ReaderAppUtils.getChannelId(getActivity()), bookId, autoRefreshCount, new ApiListener() {
                    @Override
                    public void onResponse(ApiResponse response) {
                        if (response.getCode() != 0) {
                            finishRefreshAsync();
                            return;
                        }
                        BookShelfRecommend infos = ReaderAppUtils.convertObject(response.getData(), BookShelfRecommend.class);

                        if (infos == null) {
                            finishRefreshAsync();
                            return;
                        }
                        Activity activity = getActivity();

                        if (activity == null) {
                            finishRefreshAsync();
                            return;
                        }

                        // The first successful response is kept whole. Later ones replace only the
                        // headerSection part, and only on a pull that brings a non-empty list.
                        if (null == BookShelfFragment.this.recommend) {
                            BookShelfFragment.this.recommend = infos;
                        } else {
                            if (isPull && infos.getHeaderSection() != null && infos.getHeaderSection().getList().size() > 0) {
                                BookShelfFragment.this.recommend.setHeaderSection(infos.getHeaderSection());
                            }
                        }
                        // The section id is taken from the merged recommendation and is later sent
                        // with the refresh event.
                        if (BookShelfFragment.this.recommend.getHeaderSection() != null) {
                            recommendSectionId = BookShelfFragment.this.recommend.getHeaderSection().getId();
                        }
                        String loginCount = AppPrefs.getLoginCount();
                        // Removed ids are stored pipe-separated: "12|34" becomes the set
                        // {"12","34"}, and those books are never auto-added.
                        String[] split = AppPrefs.getRemovedBookId().split("\\|");
                        HashSet<String> noAutoReceiveBookList = new HashSet<>(Arrays.asList(split));
                        try {
                            //判断是否需要自动添加固定书到书架
                            if (AppPrefs.isBuiltinBookObtained()) {
                                boolean isReceive = AppPrefs.isRecommendBookReceived();
                                if (!isReceive) {
                                    if ("n".equals(loginCount) && BookShelfFragment.this.recommend.getNewUserBooks() != null) {
                                        if (BookShelfFragment.this.recommend.getNewUserBooks().getList().size() > 0) {
                                            BookInfo book = new BookInfo();
                                            for (int i = 0; i < BookShelfFragment.this.recommend.getNewUserBooks().getList().size(); i++) {
                                                BookShelfRecommend.NewUserBooks.NewUserBook list = BookShelfFragment.this.recommend.getNewUserBooks().getList().get(i);
                                                book.setName(list.getBookName());
                                                book.setSiteBookID(list.getBookId());
                                                book.setImageUrl(list.getBookCover());
                                                book.setCopyrightName(list.getCopyrightName());
                                                book.setAuthor(list.getAuthor());
                                                book.setSource(list.getSource());
                                                book.setTips(list.getTips());
                                                book.setChapterCount(list.getChapterCount());
                                                book.setClassifyTag(list.getClassifyTag());
                                                book.setScoreReaders(list.getScoreReaders());
                                                book.setUnit(list.getUnit());
                                                book.setBottomColour(list.getBottomColour());
                                                book.setBottomText(list.getBottomText());
                                                book.setId(list.getId());
                                                book.setSectionId(list.getRecomId());
                                                // Besides the removed-id check, a book already on
                                                // the shelf is skipped; the received flag is read
                                                // once before the loop, so setting it here does not
                                                // stop later books in the same response.
                                                if (!noAutoReceiveBookList.contains("" + book.getSiteBookID())) {
                                                    // A non-numeric first chapter id throws; the catch
                                                    // below skips the remaining books and the banner
                                                    // request and only finishes the refresh.
                                                    int chapterId = Integer.parseInt(list.getFirstChapterId());
                                                    if (!BookShelfManager.getInstance().containsBook(book.getSiteBookID())) {
                                                        AppPrefs.setRecommendBookReceived();
                                                        book.setIsRead(0);
                                                        //添加到书架
                                                        BookShelfManager.getInstance().addBook(book, chapterId,
                                                                true, true, true);
                                                        refreshShelfAndLoad();
                                                        // The id joins the stored recommend-book set, which
                                                        // is written back only when the add actually
                                                        // inserted it.
                                                        Set<String> bookIdList = AppPrefs.getRecommendBooks();
                                                        if (null == bookIdList) {
                                                            bookIdList = new HashSet<>();
                                                        }
                                                        if (bookIdList.add("" + book.getSiteBookID())) {
                                                            AppPrefs.saveRecommendBooks(bookIdList);
                                                        }
                                                        BiReporter.reportBookEvent(getActivity(), "103", "show",
                                                                book.getSiteBookID(), "0");
                                                        AppPrefs.saveValuePair("" + list.getBookId(), "1",
                                                                list.getIconUrl());
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                            }
                            // Reached only when the block above did not throw; the banner toggle
                            // request continues the chain.
                            requestShelfBannerToggle(isPull, requestListener);
                        } catch (Exception e) {
                            e.printStackTrace();
                            finishRefreshAsync();
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        finishRefreshAsync();
                    }
                });
    }

    /**
     * Both outcomes reach applyAdBannerToggle, with null toggle info on failure, so the header is
     * still built and requestListener still runs; the refresh animation is finished in either
     * case.
     */
    private void requestShelfBannerToggle(boolean isPull, SuccessCallback requestListener) {
        if (getActivity() == null)
            return;


        ShelfApi.instance().getShelfBannerToggle(getActivity(), 2
                , getActivity().getPackageName(), YYUtils.getAppVersionName(getActivity()), ReaderAppUtils.getChannelId(getActivity()), new ApiListener() {
                    @Override
                    public void onFailure(int code, String msg) {
                        finishRefreshAsync();
                        applyAdBannerToggle(null, isPull, requestListener);

                    }

                    @Override
                    public void onResponse(ApiResponse response) {
                        finishRefreshAsync();
                        if (response.getCode() != 0) {
                            applyAdBannerToggle(null, isPull, requestListener);
                            return;
                        }
                        AdBannerToggle infos = ReaderAppUtils.convertObject(response.getData(), AdBannerToggle.class);
                        applyAdBannerToggle(infos, isPull, requestListener);

                    }
                });

    }

    /**
     * Posts to the UI thread; does nothing once the fragment has no activity or before the refresh
     * layout is found.
     */
    private void finishRefreshAsync() {
        if (getActivity() == null || this.refreshLayout == null)
            return;
        getActivity().runOnUiThread(() -> {
            finishRefreshNow();
        });
    }

    private void finishRefreshNow() {

        this.refreshLayout.finishRefresh();
    }

    /**
     * Moves the header update to the UI thread; a detached fragment skips it.
     */
    private void applyAdBannerToggle(AdBannerToggle infos, boolean isPull, SuccessCallback requestListener) {
        if (getActivity() == null)
            return;
        getActivity().runOnUiThread(() -> {
            applyBannerToggleOnUi(infos, isPull, requestListener);
        });
    }

    /**
     * Marks the banner as loaded, rebuilds the header from the toggle and the current recommend,
     * runs the callback, then tells the listener whether the shelf tab index is 2.
     */
    private void applyBannerToggleOnUi(AdBannerToggle infos, boolean isPull, SuccessCallback requestListener) {
        if (getActivity() == null || !isAttached)
            return;
        bannerLoaded = true;
        applyRecommendToggle(infos, recommend, isPull);
        if (requestListener != null)
            requestListener.onSuccess();
        if (EvveZaApplication.checkTabIndex == 2) {
            shelfListener.onRecommendLoaded(recommend, "2");
        } else {
            shelfListener.onRecommendLoaded(recommend, "1");
        }

    }

    /**
     * Once an earlier call has been deferred, popupCheckDeferred stays true for the fragment's
     * life, so later calls skip the pending-book test.
     */
    private void checkMenuAutoShowOnHidden() {
        if (!isHidden()) {
            // && binds tighter than ||. The check proceeds when a helper exists and no book is
            // pending, or once an earlier call has been deferred. The first call that finds a
            // book pending only sets the flag.
            if (popupHelper != null && !popupHelper.hasPendingBook() || popupCheckDeferred) {
                if (RaffleDialogManager.getInstance().canShowDialog(getActivity())) {
                    popupHelper.checkSignDialog();
                }
            } else {
                popupCheckDeferred = true;
            }
        }
    }

    /**
     * Without a context the header objects are left as they are.
     */
    public void applyRecommendToggle(AdBannerToggle infos, BookShelfRecommend recommend, boolean isPull) {
        if (getContext() == null) {
            return;
        }
        updateRecommendObjects(infos, recommend);
    }

    public void setPopupHelper(BookStoreHost popupHelper) {
        this.popupHelper = popupHelper;
    }

    /**
     * Opens the game center web page with trace 30-2-1, hides the red dot and saves its state
     * before dismissing.
     */
    private void onEditMenuClick(PopupWindow popupWindow, View v, String trace) {
        if (ClickUtil.isFastDoubleClick(v.getId())) {
            return;
        }
        WebViewActivity.showWithTrace(getActivity(), "http://resource.gamecenter.example/", "gameCenter", "", "30-2-1");
        gameRedDot.setVisibility(View.GONE);
        AppPrefs.saveTaskRedSpotState();
        popupWindow.dismiss();
    }

    /**
     * Enters edit mode with nothing selected and raises the back-to-top button to 80 dp so it
     * clears the edit bar; onEditSearchClick puts it back at 32 dp.
     */
    private void onManagerMenuClick(PopupWindow popupWindow, View v, String trace) {
        if (ClickUtil.isFastDoubleClick(v.getId())) {
            return;
        }
        StatisticsManager.getInstance().reportEvent("20-1-18", "click", StatisticsManager.getInstance().buildParams(0, "20", ""));
        enterEditMenu();
        popupWindow.dismiss();
        setBottomMargin(80);
    }

    /**
     * The cast assumes the button sits in a RelativeLayout; the value is in dp, converted to
     * pixels.
     */
    private void setBottomMargin(int value) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) slideToTopView.getLayoutParams();
        params.bottomMargin = ConvertUtils.dp2px(value);
        slideToTopView.setLayoutParams(params);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_bar_book_shelf_left:
            case R.id.top_bar_book_shelf_read_time:
            case R.id.top_bar_book_shelf_right:
                if (TextUtils.isEmpty(jumpUrl)) {
                    return;
                }
                StatisticsManager.getInstance().reportEvent("20-19-1", "click", new HashMap<>());
                String trace = StatisticsManager.getInstance().buildTrace("", "20-19-1", "");
                ReaderAppUtils.routeUrl(getActivity(), jumpUrl, "", trace);
                break;
            default:
                break;
        }
    }

    /**
     * Long-press entry: the pressed book starts as the only selection. The click is reported on
     * moreButton with the management event code, so it counts like the menu entry.
     */
    public void enterEditMode(BookShelfItem item) {
        if (editMenu.getVisibility() == View.VISIBLE) {
            return;
        }
        moreButton.setBiInfo("20-1-18", 0, mTrace, new HashMap<>());
        moreButton.reportClick();
        selectedBooks.clear();
        selectedBooks.put(item.getBookId(), item);
        editMenu.setVisibility(View.VISIBLE);
        EvveZaApplication.isEditMenuShow = true;
        scheduleAdapterRefresh();
        hideEditMenuState();
        refreshEditMenuState();

    }

    /**
     * Removes every id the manager returned, one at a time; the cloud import uses it before adding
     * remote books.
     */
    public void deleteAll() {
        List<Integer> ids = BookShelfManager.getInstance().getBookIds();
        for (int i : ids) {
            BookShelfManager.getInstance().removeBook(i);
        }
    }

    public void setShelfListener(ShelfListener listener) {
        this.shelfListener = listener;
    }

    @SuppressLint("SetTextI18n")
    private synchronized void updateSignBenefit(UserSignBenefit signBenefit) {
        if (signBenefit == null)
            return;
        UserSignBenefit.DaliReadAgeInfoBean daliReadAgeInfo = signBenefit.daliReadAgeInfo;
        if (daliReadAgeInfo != null) {
            jumpUrl = daliReadAgeInfo.jumpUrl;
            if (dailyReadAgeText != null)
                dailyReadAgeText.setText(String.valueOf(daliReadAgeInfo.dailyReadAge));
        }

        if (headerObjects.size() <= 0) {
            BookShelfRenderObject renderObject = new BookShelfRenderObject();
            renderObject.mSignBenefit = signBenefit;
            renderObject.renderType = 7;
            headerObjects.add(renderObject);
        } else {
            headerObjects.get(0).mSignBenefit = signBenefit;
        }
        scheduleAdapterRefresh();
        if (recyclerView != null) {
            // The exposure pass runs 50 ms later so the rows exist; the adapter refresh itself
            // lands after 100 ms.
            recyclerView.postDelayed(() -> exposeItemsDelayed(), 50);
        }
    }

    /**
     * Only a code 0 response for an attached fragment updates the header; failures are ignored and
     * the previous benefit stays shown.
     */
    private void checkSignBenefit() {
        if (getActivity() == null)
            return;
        ShelfApi.instance().checkUserSignBenefit(getActivity(), new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (getActivity() != null && isAttached) {
                    if (response.getCode() != 0) {
                        return;
                    }
                    getActivity().runOnUiThread(() -> updateSignBenefit(ReaderAppUtils.convertObject(response.getData(), UserSignBenefit.class)));
                }
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    /**
     * Positions run [headers][shelf books][section rows]. Example: 1 header, 5 books and 3 section
     * rows give 9 items; position 0 is the header, 1–5 are shelf items 0–4, and 6–8 are section
     * rows 0–2.
     */
    public class ShelfAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Used by the header holder to ask whether it may act; it casts the host to MainActivity,
         * so another host would throw.
         */
        private boolean isActivityRunning() {
            if (getActivity() == null)
                return false;
            if (isHidden())
                return false;
            if (!((MainActivity) getActivity()).isRunning)
                return false;
            return true;
        }

        @Override
        public int getItemCount() {
            return BookShelfManager.getInstance().getShelfCount() + headerObjects.size() + listObjects.size();
        }

        @Override
        public int getItemViewType(int position) {
            int headerSize = headerObjects.size();
            int shelfSize = BookShelfManager.getInstance().getShelfCount();
            int rankSize = listObjects.size();
            if (position < headerSize) {
                return headerObjects.get(position).renderType;
            }
            position -= headerSize;
            if (position < shelfSize) {
                // Shelf item types come from the book itself: onCreateViewHolder maps 1 and 2 to
                // book cells, 3 to ad cells and 5 to add-more cells.
                return BookShelfManager.getInstance().getItem(position).getBookType();
            }
            position -= shelfSize;
            if (position < rankSize) {
                return listObjects.get(position).renderType;
            }
            // Beyond the three ranges the type is -1, which onCreateViewHolder does not map.
            return -1;
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof GridLayoutManager) {
                ((GridLayoutManager) manager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Example: in grid mode a book cell takes 1 of 3 spans, so three books
                        // share a row; in list mode every position takes all 3.
                        int type = getItemViewType(position);
                        //宫格模式下书籍占一格，其余类型占满一行
                        if (shelfStyle == 1 && type != 7 && type != 8 && type != 10 && type != 11
                                && type != 12 && type != 13 && type != 14 && type != 15) {
                            return 1;
                        }
                        return 3;
                    }
                });
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
            if (recyclerView == null)
                return;
            BookShelfRenderObject renderObject = null;
            int headerSize = headerObjects.size();
            int shelfSize = BookShelfManager.getInstance().getShelfCount();
            int rankSize = listObjects.size();
            if (position < headerSize) {
                renderObject = headerObjects.get(position);
            } else {
                position -= headerSize;
                if (position < shelfSize) {
                    renderObject = BookShelfManager.getInstance().getRenderObject(position);
                } else {
                    position -= shelfSize;
                    if (position < rankSize) {
                        renderObject = listObjects.get(position);
                    }
                }
            }
            if (renderObject == null)
                return;
            boolean bookSelected = false;
            // Selection is looked up by book id, so the mark follows the book when positions
            // shift.
            if (renderObject.bookShelfItem != null) {
                bookSelected = selectedBooks.containsKey(renderObject.bookShelfItem.getBookId());
            }
            ((BaseViewHolder) holder).renderView(renderObject, EvveZaApplication.isEditMenuShow, bookSelected, new BaseViewHolder.ViewHolderListener() {
                @Override
                public void onClickListener(Object data, String trace, Object... objects) {
                    if (holder instanceof BookViewHolder || holder instanceof AddMoreViewHolder
                            || holder instanceof BookViewHolderListStyle || holder instanceof AddMoreViewHolderListStyle) {
                        //点击书籍或添加按钮
                        onBookItemClick((BookShelfItem) data, holder, trace);
                    } else if (holder instanceof BookShelfSectionError) {
                        removeSignObjects();
                        refreshLayout.autoLoadMore();
                    }
                }

                @Override
                public void onLongClick(Object data, String trace, Object... objects) {
                    //长按时触发按钮编辑态，进入选择状态
                    if (holder instanceof BookViewHolder || holder instanceof BookViewHolderListStyle) {
                        enterEditMode((BookShelfItem) data);
                    }
                }

                @Override
                public void onReadBtnClickListener(Object data, String trace, Object... objects) {

                }
            });
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            FragmentActivity activity = getActivity();
            BaseViewHolder viewHolder = null;
            LayoutInflater inflater = LayoutInflater.from(activity);
            if (viewType == 7) {
                BookShelfHeaderViewHolder holder = new BookShelfHeaderViewHolder(inflater, parent, activity);
                // The header holder receives a supplier it can query at any time for whether the
                // fragment is visible and its MainActivity is running.
                holder.setFragmentStateListener(() -> isActivityRunning());
                return holder;
            } else if (viewType == 8) {
                return new BookShelfYYTTViewHolder(inflater, parent, activity);
            } else if (viewType == 10) {
                return new BookShelfSectionHeader1(inflater, parent, activity);
            } else if (viewType == 11) {
                return new BookShelfSectionHeader2(inflater, parent, activity);
            } else if (viewType == 12) {
                return new BookShelfSectionBook(inflater, parent, activity);
            } else if (viewType == 13) {
                return new BookShelfSectionError(inflater, parent, activity);
            } else if (viewType == 14) {
                return new BookShelfSectionJump(inflater, parent, activity);
            } else if (viewType == 15) {
                return new BookShelfEmptyViewHolder(inflater, parent, activity);
            }

            if (shelfStyle == 1) {
                switch (viewType) {
                    case 1:
                    case 2:
                        viewHolder = new BookViewHolder(inflater, parent, activity);
                        break;
                    case 3:
                        viewHolder = new BookShelfAdViewHolder(inflater, parent, activity);
                        break;
                    case 5:
                        viewHolder = new AddMoreViewHolder(inflater, parent, activity);
                        break;
                }
            } else {
                switch (viewType) {
                    case 1:
                    case 2:
                        viewHolder = new BookViewHolderListStyle(inflater, parent, activity);
                        break;
                    case 3:
                        viewHolder = new BookShelfAdViewHolderListStyle(inflater, parent, activity);
                        break;
                    case 5:
                        viewHolder = new AddMoreViewHolderListStyle(inflater, parent, activity);
                        break;
                }
            }

            return viewHolder;
        }
    }

    /**
     * Selections are not cleared on exit; both edit-mode entry points clear them instead.
     * showNoBooksState puts the normal top bar back.
     */
    public void exitEditMenu() {
        editMenu.setVisibility(View.GONE);
        EvveZaApplication.isEditMenuShow = false;
        scheduleAdapterRefresh();
        showNoBooksState();
    }

    /**
     * Menu entry into edit mode with no selection; a second call while the bar is visible does
     * nothing.
     */
    public void enterEditMenu() {
        if (editMenu.getVisibility() == View.VISIBLE) {
            return;
        }
        selectedBooks.clear();
        editMenu.setVisibility(View.VISIBLE);
        EvveZaApplication.isEditMenuShow = true;
        hideEditMenuState();
        scheduleAdapterRefresh();
        refreshEditMenuState();
    }

    //编辑菜单按钮的点击事件
    private final OnTraceClickListener editMenuListener = (v, trace) -> {
        onEditMenuButton(v, trace);
    };


    private void onTopYunClick(View v, String trace) {
        openReadHistory(trace);
    }

    private void onTopYunTextClick(View v) {
        openReadHistory("");
    }

    /**
     * A tap on the text has no trace, so one is built from the page trace and event 20-1-13; fast
     * repeats are dropped before any report.
     */
    private void openReadHistory(String entryTrace) {
        if (getActivity() == null)
            return;
        if (ClickUtil.isFastDoubleClick())
            return;
        if (TextUtils.isEmpty(entryTrace)) {
            entryTrace = StatisticsManager.getInstance().buildTrace(mTrace, "20-1-13", "0");
        }
        BiReporter.reportEvent(getActivity(), "home", "click", 0, "");
        Intent intent = new Intent(getActivity(), ReadHistoryActivity.class);
        intent.putExtra("tabIsHide", false);
        intent.putExtra("trace", entryTrace);
        getActivity().startActivity(intent);
    }

    /**
     * 点击悬浮imageview滚动到顶部
     *
     * @param v
     */
    private void onScrollToTop(View v) {
        // Resets the scroll counter together with the jump, the same way onHiddenChanged does.
        recyclerView.scrollToPosition(0);
        scrollOffset = 0;
        slideToTopView.setVisibility(View.GONE);
    }

    /**
     * The text tap reports through topBarRButton, so both search targets log under the icon's
     * event code.
     */
    private void onSearchTextClick(Activity mActivity, View v) {
        if (ClickUtil.isFastDoubleClick())
            return;

        ReaderAppUtils.routeUrl(getActivity(), "evveza://bookStore/search/", "", topBarRButton.reportClick());
        ReadEventTracker.trackSearch(mActivity, "0");
    }

    private void onSearchClick(Activity mActivity, View v, String trace) {
        if (ClickUtil.isFastDoubleClick())
            return;

        ReaderAppUtils.routeUrl(getActivity(), "evveza://bookStore/search/", "", trace);
        ReadEventTracker.trackSearch(mActivity, "0");
    }

    /**
     * Both menu triggers pass moreButton, and showMoreMenuPopup anchors on moreText anyway.
     */
    private void onMenuButtonClick(View v) {
        showMoreMenuPopup(moreButton);
    }

    private void onMoreMenuClick(View v, String trace) {
        showMoreMenuPopup(moreButton);
    }

    /**
     * Holder classes differ between styles for the same view types, so a new adapter is set to
     * make RecyclerView create holders again; the ad is then reloaded for the new layout.
     */
    private void onStyleSwitchClick(PopupWindow popupWindow, View v, String trace) {
        if (ClickUtil.isFastDoubleClick(v.getId())) {
            return;
        }
        AppPrefs.toggleBookShelfShowMode();
        shelfStyle = AppPrefs.getBookShelfShowMode();
        resetAdapter();
        popupWindow.dismiss();
    }

    /**
     * The top-bar edit text works as the done button: it reports 20-16-1, leaves edit mode and
     * returns the back-to-top margin to 32 dp.
     */
    private void onEditSearchClick(View v) {
        StatisticsManager.getInstance().reportEvent("20-16-1", "click", new HashMap<>());
        exitEditMenu();
        setBottomMargin(32);
    }

    /**
     * Dispatches the edit-bar buttons by id. Select-all counts only network or local books,
     * matching the total in refreshEditMenuState; delete asks for confirmation first.
     */
    private void onEditMenuButton(View v, String trace) {
        //点击全选，遍历书籍，全部选中
        if (v.getId() == R.id.edit_menu_chose) {
            selectedBooks.clear();
            List<BookShelfRenderObject> objects = BookShelfManager.getInstance().getRenderObjects();
            for (BookShelfRenderObject object : objects) {

                // Every shelf render object is expected to carry a bookShelfItem; ad and add-more
                // entries are left out by this filter.
                if (object.bookShelfItem.isNetType() || object.bookShelfItem.isLocal()) {
                    selectedBooks.put(object.bookShelfItem.getBookId(), object.bookShelfItem);
                }

            }
            refreshEditMenuState();
            scheduleAdapterRefresh();
        } else if (v.getId() == R.id.edit_menu_cancel) {
            //点击取消，清空选中
            selectedBooks.clear();
            refreshEditMenuState();
            scheduleAdapterRefresh();
        } else if (v.getId() == R.id.edit_menu_delete || v.getId() == R.id.tv_edit_menu_delete) {
            //检查是否选中书籍
            if (selectedBooks.size() > 0) {
                StatisticsManager.getInstance().reportEvent("20-15-1", "show", new HashMap<>());
                if (getActivity() == null)
                    return;
                DeleteBookDialog.create(getActivity(), new DeleteBookDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        StatisticsManager.getInstance().reportEvent("20-15-2", "click", new HashMap<>());
                        //执行删除逻辑
                        for (Map.Entry<Integer, BookShelfItem> entry : selectedBooks.entrySet()) {
                            int bid = entry.getKey();
                            BookShelfManager.getInstance().removeBook(bid);

                            try {
                                EventBus.getDefault().post(new SpeechControlEvent("deleteBook", 0, bid));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // After deleting: empty state, shelf update, edit bar closed with the top
                        // bar restored, a list refresh and an ad reload.
                        refreshEmptyStateOnUi();
                        BookShelfManager.getInstance().updateShelf();
                        editMenu.setVisibility(View.GONE);
                        EvveZaApplication.isEditMenuShow = false;
                        showNoBooksState();
                        scheduleAdapterRefresh();
                        loadAdIfAllowed();
                    }
                }).show();
            } else {
                // With nothing selected, a toast is shown and no dialog opens.
                ToastUtils2.show(EvveZaApplication.getContext(), "请选择书籍", Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Stops any fling first so the old adapter's holders are not used during the swap.
     */
    private void resetAdapter() {
        recyclerView.stopScroll();
        adapter = new ShelfAdapter();
        recyclerView.setAdapter(adapter);
        refreshOnUi();
        BookShelfManager.getInstance().updateShelf();

        loadAdIfAllowed();
    }

    /**
     * Skipped while the sign-in dialog is up. The raffle permission is read and then cleared, so
     * only this call passes it on. Bound users get a cloud-shelf check first; everyone else goes
     * straight to the widget popup.
     */
    private void checkMenuAutoShow() {
        if (getActivity() == null)
            return;
        if (SignInDialogHelper.signInDialogShown)
            return;
        boolean canRaffle = ReaderState.getInstance().canRaffle();
        ReaderState.getInstance().setCanRaffle(false);
        if (AppPrefs.isUserBind()) {

            CloudyBookShelfApi.instance().getPullCloudyShelf(getActivity(), new ApiListener() {

                // Using local books records their ids; using cloud books wipes the shelf, imports
                // the remote list and stops read-aloud if its book is gone.
                private void showSyncDialog(QueryCloudyShelfBean infoCloudy) {
                    CloudyShelfDialog.show(getActivity(), new CloudyShelfDialog.Listener() {
                        @Override
                        public void onUseLocal() {
                            pushCloudyShelfBooks();
                        }

                        @Override
                        public void onUseCloud() {
                            //优先使用云书架数据
                            deleteAll();
                            importCloudyBooks(infoCloudy);
                            stopSpeechIfNeeded();
                        }
                    });
                }

                @Override
                public void onResponse(ApiResponse response) {
                    if (response.getCode() == 0) {
                        try {
                            QueryCloudyShelfBean infos = ReaderAppUtils.convertObject(response.getData(), QueryCloudyShelfBean.class);
                            // A non-empty remote list shows the sync dialog and no widget popup;
                            // an empty list or an error code shows the popup instead.
                            if (infos != null && infos.getList() != null && infos.getList().size() > 0) {
                                if (getActivity() == null)
                                    return;
                                getActivity().runOnUiThread(() -> showSyncDialog(infos));
                            } else {
                                ((MainActivity) getActivity()).showWidgetPopup(canRaffle);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (getActivity() != null) {
                        ((MainActivity) getActivity()).showWidgetPopup(canRaffle);
                    }
                    // The pull-cloudy preference is cleared after any response or failure, so
                    // onResume does not open history for this check.
                    AppPrefs.setShowPullCloudyState(false);
                }

                @Override
                public void onFailure(int code, String msg) {
                    if (getActivity() == null)
                        return;
                    AppPrefs.setShowPullCloudyState(false);
                    ((MainActivity) getActivity()).showWidgetPopup(canRaffle);
                }
            });
        } else {
            ((MainActivity) getActivity()).showWidgetPopup(canRaffle);
        }

    }

    /**
     * Reloads shelf data, runs the popup checks, then asks for a raffle with a 50 ms delay.
     */
    private void refreshShelfOnShow() {
        reloadShelfData();
        checkMenuAutoShow();
        if (getActivity() == null)
            return;
        RaffleDialogManager.getInstance().requestRaffleDelayed(getActivity(), 50L);
    }

    /**
     * A negative stored id means nothing is being read aloud. If the book is no longer on the
     * shelf, the floating player is hidden, the speech service stopped and the id reset to 0; a
     * BaseActivity host without a floating view returns before any of that.
     */
    private void stopSpeechIfNeeded() {
        int bookId = AppPrefs.getTtsBookId();
        if (bookId < 0)
            return;

        if (BookShelfManager.getInstance().getBook(bookId) == null) {
            FragmentActivity activity = getActivity();
            if (activity instanceof BaseActivity) {
                if (((BaseActivity) activity).floatingView == null) {
                    return;
                }
                ((BaseActivity) getActivity()).floatingView.hide();
            }
            EvveZaApplication.playState = "iflyStop";

            Intent intent = new Intent(EvveZaApplication.getContext(), SpeechService.class);
            EvveZaApplication.getContext().stopService(intent);
            AppPrefs.setTtsBookId(0);
        }
    }

    /**
     * Each remote entry becomes a book marked as read, with readTimer converted from the
     * update-time string to seconds. Books are added without saving, then saved once and announced
     * with a ShelfChangedEvent; an exception skips the remaining entries and the save.
     */
    public void importCloudyBooks(QueryCloudyShelfBean info) {
        EvveZaApplication.isLoadingBookFromCloudy = true;
        try {
            List<QueryCloudyShelfBean.ListBean> list = info.getList();
            for (int i = 0; i < list.size(); i++) {
                BookInfo book = new BookInfo();
                QueryCloudyShelfBean.ListBean item = list.get(i);
                book.setName(item.getBookName());
                book.setSiteBookID(item.getBookId());
                book.setImageUrl(item.getBookCover());
                book.setAuthor(item.getAuthorName());
                book.setCopyrightName(item.getCopyrightName());
                book.setChapterCount(item.getChapterCount());
                book.setFullFlag(item.getFullFlag());
                book.setIsRead(1);//手动设置已读
                book.setReadTimer(ReaderAppUtils.millisToSeconds(TimeUtils.string2Millis(item.getUpdateTime())));
                addBookToShelf(book, item.getChapterId(), false, false, true);
            }
            BookShelfManager.getInstance().saveShelf();
            refreshOnUi();
            EventBus.getDefault().post(new ShelfChangedEvent(Boolean.TRUE));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores the normal top bar: host menu visible, right-side buttons shown, edit text hidden;
     * hideEditMenuState is its inverse.
     */
    public void showNoBooksState() {
        shelfListener.onMenuVisibilityChanged(View.VISIBLE);
        topBarRightLayout.setVisibility(View.VISIBLE);
        topBarEditText.setVisibility(View.GONE);
    }

    private void hideEditMenuState() {
        shelfListener.onMenuVisibilityChanged(View.GONE);
        topBarRightLayout.setVisibility(View.GONE);
        topBarEditText.setVisibility(View.VISIBLE);
    }

    /**
     * Gathers the ids of real books, skipping ad and add-more entries, and replaces the stored
     * recommend-book set with them; an empty shelf leaves the stored set alone.
     */
    private void pushCloudyShelfBooks() {
        Set<String> bookIdSet = new HashSet<>();
        List<BookShelfRenderObject> objects = BookShelfManager.getInstance().getRenderObjects();
        for (BookShelfRenderObject object : objects) {
            if (object.bookShelfItem.isAd() || object.bookShelfItem.isAddMore()) {
                continue;
            }
            bookIdSet.add("" + object.bookShelfItem.getBookId());
        }
        if (bookIdSet.isEmpty()) {
            return;
        }
        if (getActivity() == null)
            return;
        AppPrefs.saveRecommendBooks(bookIdSet);
    }

    /**
     * Sends one cloud update per shelf book with chapter index, display offset, read time and
     * source; entries with id 0 or below are skipped, and any exception stops the loop.
     */
    public void updateCloudyShelfBooks() {
        try {
            if (getActivity() == null)
                return;
            Set<String> bookIdList = AppPrefs.getRecommendBooks();

            List<BookShelfRenderObject> objects = BookShelfManager.getInstance().getRenderObjects();
            for (BookShelfRenderObject object : objects) {
                BookShelfItem bookShelfItem = object.bookShelfItem;

                if (bookShelfItem.getBookId() <= 0)
                    continue;

                // The read time is in seconds; the cast to long before multiplying by 1000
                // matters, since 3,000,000 s would give 3,000,000,000 ms, past the int limit.
                if (bookIdList != null && bookIdList.contains("" + bookShelfItem.getBookId())
                        && bookShelfItem.getChapterIndex() - bookShelfItem.getBookId() < 5) {
                    continue;
                }

                CloudyBookShelfApi.instance().updateCloudyShelf(getActivity(), null,
                        bookShelfItem.getBookId(),
                        bookShelfItem.getChapterIndex()
                        , bookShelfItem.getDisplayOffset(),
                        TimeUtils.millis2String(1000 * (long) bookShelfItem.getReadTimer()),
                        bookShelfItem.getSource(), null
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 获取书架数据
     */
    private void loadShelfPage(boolean isRefresh) {
        if (isRefresh) {
            loadRecommendShelf(true, "1", null);
            autoRefreshCount++;
        }
        removeSignObjects();
        pageIndex = 1;
        refreshFlag = false;
        presenter.loadSections(isRefresh);
    }

    @Override
    public void showSectionBooks(List<BookShelfRenderObject> objects, boolean tail, int pageIndex) {
        finishLoadMoreAsync();
        refreshFlag = tail;
        this.pageIndex = pageIndex;
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> appendSectionBooks(objects, tail));
        }
    }

    /**
     * A tail page disables load-more, so no further batch requests are made.
     */
    private void appendSectionBooks(List<BookShelfRenderObject> objects, boolean tail) {
        listObjects.addAll(objects);
        scheduleAdapterRefresh();
        if (tail) {
            refreshLayout.setEnableLoadMore(false);
        }
    }

    /**
     * 取出最多20个待请求的书籍id，以逗号拼接
     */
    private String takeBookIdsBatch() {
        Iterator<Integer> iterator = bookIdBatch.iterator();
        StringBuilder builder = new StringBuilder();
        int count = 0;
        while (iterator.hasNext()) {
            int bookId = iterator.next();
            builder.append(",");
            builder.append(bookId);
            iterator.remove();
            if (++count >= 20) {
                break;
            }
        }
        String bookIds = !TextUtils.isEmpty(builder.toString()) ? builder.substring(1) : "";
        refreshFlag = bookIdBatch.size() <= 0;
        return bookIds;
    }

    /**
     * 收集书架上所有书籍id
     */
    public List<Integer> collectBookIds() {
        List<Integer> bookIds = new ArrayList<>();
        for (BookShelfRenderObject obj : BookShelfManager.getInstance().getRenderObjects()) {
            bookIds.add(obj.bookShelfItem.getBookId());
        }
        return bookIds;
    }

    public BookShelfItem getShelfItem(int index) {
        return BookShelfManager.getInstance().getItem(index);
    }

    /**
     * 获取已加入书籍的最新更新,请求用户的vip信息
     */
    public void loadShelfBookPull() {
        if (getActivity() == null)
            return;

        BookShelfManager.getInstance().init();
        ShelfApi.instance().getShelfBookPull(getActivity(), collectBookIds(), bookId -> autoOpenBook(bookId));
        UserApi.instance().getUserVipInfo(getActivity(), 0, null);
    }

    @Override
    public void setPresenter(SectionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showSections(List<BookShelfRenderObject> ranks, List<Integer> bookIds, boolean hasTail, int pageIndex, int pageSize) {
        finishRefreshAsync();
        finishLoadMoreAsync();
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> updateRankList(ranks, bookIds));
        }
    }

    /**
     * Replaces both the section rows and the pending ids; load-more is enabled only while ids
     * remain. The rank id comes from the first row and is reported with event 20-18-1.
     */
    private void updateRankList(List<BookShelfRenderObject> objects, List<Integer> bookIds) {
        listObjects.clear();
        listObjects.addAll(objects);

        bookIdBatch.clear();
        bookIdBatch.addAll(bookIds);
        refreshLayout.setEnableLoadMore(bookIdBatch.size() > 0 ? true : false);

        if (objects.size() > 0) {
            rankId = objects.get(0).rankId;
            StatisticsManager.getInstance().reportEvent("20-18-1", "show", StatisticsManager.getInstance().buildParams(rankId, "20", ""));
        }

        scheduleAdapterRefresh();
    }


    /**
     * Same UI-thread posting and guards as finishRefreshAsync, for the load-more indicator.
     */
    private void finishLoadMoreAsync() {
        if (getActivity() == null || refreshLayout == null)
            return;
        getActivity().runOnUiThread(() -> {
            finishLoadMoreNow();
        });
    }

    private void finishLoadMoreNow() {

        refreshLayout.finishLoadMore();
    }

    @Override
    public void showSectionsError(int code, String msg, boolean error) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                onCloudRefreshFailed();
            });
        }
    }

    @Override
    public void showSectionBooksError(int code, String msg) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                onSectionBooksFailed();
            });
        }
    }

    private void onCloudRefreshFailed() {
        finishRefreshAsync();
        finishLoadMoreAsync();
        refreshLayout.setEnableLoadMore(false);
    }

    private void onSectionBooksFailed() {
        finishLoadMoreAsync();
        addSectionErrorObject();
        scheduleAdapterRefresh();
    }

    private void addSectionErrorObject() {
        BookShelfRenderObject renderObject = new BookShelfRenderObject();
        renderObject.renderType = 13;
        listObjects.add(renderObject);
    }

    /**
     * Tapping the no-net view retries the built-in load or rechecks the empty state.
     */
    private void showNoNetView() {
        noNetLayout.setVisibility(View.VISIBLE);
        noNetLayout.setOnClickListener(v -> onNoNetClick(v));

    }


    /**
     * Used for the no-net retry; builtinLoading must be cleared beforehand or the built-in request
     * is skipped.
     */
    private void reloadBuiltinAndRecommend() {
        loadBuiltinBook();
        loadRecommendShelf(true, "", null);
    }

    /**
     * Synchronized so two callers cannot both pass the builtinLoading guard. A shelf that already
     * holds a local book counts as having the built-in book and only marks the preference.
     */
    private synchronized void loadBuiltinBook() {
        boolean hasLocalBook = false;
        for (BookShelfRenderObject object : BookShelfManager.getInstance().getRenderObjects()) {
            if (object.bookShelfItem.isLocal()) {
                hasLocalBook = true;
                break;
            }
        }
        if (getActivity() == null)
            return;
        if (BookShelfManager.getInstance().getShelfCount() > 0 && hasLocalBook) {
            AppPrefs.markBuiltinBookObtained();
            return;
        }
        if (builtinLoading)
            return;
        builtinLoading = true;
        openFirstBookFlag = false;
        ShelfApi.instance().getBuiltinBookNew(getActivity(), builtinBookName, builtinBookId, builtinChapterId, 0,
                AppPrefs.getBuiltinBookType(), new ShelfApi.BuiltinBookListener() {
                    @Override
                    public void onBuiltinBookFinish() {
                        BookShelfManager.getInstance().updateShelf();
                        if (getActivity() == null)
                            return;
                        AppPrefs.markBuiltinBookObtained();
                        getActivity().runOnUiThread(() -> noNetLayout.setVisibility(View.GONE));
                        BookShelfItem item = getShelfItem(0);
                        if (item != null) {
                            //未指定打开首本书且首本书不是内置书时不自动打开
                            if (!openFirstBookFlag && (TextUtils.isEmpty(builtinBookName) || !builtinBookName.equals(item.getBookName()))) {
                                notifyShelfReady();
                            } else {
                                try {
                                    getActivity().runOnUiThread(() -> openBuiltinBookFirst());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            notifyShelfReady();
                        }
                        // After the built-in step the list is refreshed, shelf data reloaded and
                        // the first section page requested without refresh.
                        refreshOnUi();
                        reloadShelfData();
                        loadShelfPage(false);
                    }

                    @Override
                    public void onOpenFirstBook() {
                        markOpenFirstBook();
                    }
                });
    }

    /**
     * Opens shelf item 0 once per application run; the built-in arguments and the popup helper's
     * copy are cleared so nothing reopens it, and a second call only announces the shelf.
     */
    private synchronized void openBuiltinBookFirst() {
        try {
            if (!EvveZaApplication.mIsAutoOpenBook) {
                EvveZaApplication.mIsAutoOpenBook = true;
                int bookId = BookShelfManager.getInstance().getItem(0).getBookId();
                String bookTrace = StatisticsManager.getInstance().buildTrace("20", "20-17-2", "" + bookId);
                StatisticsManager.getInstance().reportEvent("20-17-2", "show", new HashMap<>());
                StatisticsManager.getInstance().setBookTags(StatisticsManager.getInstance().buildParams(bookId, bookTrace, new HashMap<>()));
                builtinBookName = "";
                builtinBookId = "";
                builtinChapterId = "";
                if (popupHelper != null) {
                    popupHelper.clearBuiltinBook();
                }
                openBookAtIndex(0, "read_book_from_builtin", bookTrace, true);
            } else {
                notifyShelfReady();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The sign dialog is checked only when no book was auto-opened, so it does not appear over the
     * reader.
     */
    private void notifyShelfReady() {
        if (popupHelper != null && !EvveZaApplication.mIsAutoOpenBook) {
            popupHelper.checkSignDialog();
        }
    }

    /**
     * Order: recommendation (served from cache once the banner has loaded), shelf update, book and
     * state reloads, VIP check, UI refresh, then the shelf ad.
     */
    private void reloadShelfData() {
        loadRecommendShelf(true, "", null);

        BookShelfManager.getInstance().updateShelf();
        BookShelfManager.getInstance().reloadBooks();
        BookShelfManager.getInstance().reloadItemStates();
        fetchVipInfoIfNeeded();

        refreshShelfAndLoad();

        loadAdIfAllowed();
    }

    /**
     * Skipped when ads are closed application-wide; the fragment is passed to the ad loader.
     */
    private void loadAdIfAllowed() {
        if (!EvveZaApplication.isAdClosed) {
            if (getActivity() == null)
                return;
            BookShelfManager.getInstance().loadShelfAd(getActivity(), this);
        }
    }

    /**
     * VIP info is requested only while the stored VIP state is not valid.
     */
    private void fetchVipInfoIfNeeded() {
        if (getActivity() == null)
            return;
        if (!AppPrefs.isVipValid()) {
            UserApi.instance().getUserVipInfo(getActivity(), 0, null);
        }
    }

    /**
     * Any shelf change reported by the manager ends in refreshOnMainThread.
     */
    private void initEventListeners() {
        BookShelfManager.getInstance().setOnChangeListener(this::refreshOnMainThread);
        selectedBooks = new HashMap<>();
    }

    private void refreshOnMainThread() {
        try {
            if (getActivity() == null)
                return;
            getActivity().runOnUiThread(this::refreshAfterAttach);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Recomputes the empty state and schedules a list refresh, then reports exposure 50 ms later;
     * a detached fragment does nothing.
     */
    private void refreshAfterAttach() {
        if (getActivity() == null || !isAttached)
            return;
        refreshEmptyStateOnUi();
        scheduleAdapterRefresh();
        if (recyclerView != null) {
            recyclerView.postDelayed(() -> exposeItemsDelayed(), 50);
        }
    }

    /**
     * The refresh is posted to the UI thread; an exception is printed and also reported as an
     * exception event.
     */
    public void refreshOnUi() {
        try {
            if (getActivity() == null)
                return;
            getActivity().runOnUiThread(this::scheduleAdapterRefresh);
        } catch (Exception exp) {
            exp.printStackTrace();
            ReadEventTracker.reportException(getActivity(), exp);
        }
    }

    //合并100ms内的多次刷新请求
    private void scheduleAdapterRefresh() {
        if (BookShelfManager.getInstance().getShelfCount() <= 0) {
            NetworkUtils.isConnected();
        }
        // Example: calls at 0, 40 and 90 ms each remove the pending message, so one
        // notifyDataSetChanged runs at 190 ms.
        messageHandler.removeMessages(1001);
        messageHandler.sendEmptyMessageDelayed(1001, 100);

    }

    /**
     * Header 0, of type 7 and possibly created by updateSignBenefit, receives the toggle and
     * recommendation. A non-empty book strip adds one type-8 row after it; example: headers [7]
     * become [7, 8], and a later call keeps [7, 8] by updating the existing row.
     */
    private synchronized void updateRecommendObjects(AdBannerToggle infos, BookShelfRecommend recommend) {
        if (headerObjects.size() <= 0) {
            BookShelfRenderObject renderObject = new BookShelfRenderObject();
            renderObject.adBannerToggle = infos;
            renderObject.bookShelfRecommend = recommend;
            renderObject.renderType = 7;
            headerObjects.add(renderObject);
        } else {
            BookShelfRenderObject renderObject = headerObjects.get(0);
            renderObject.adBannerToggle = infos;
            renderObject.bookShelfRecommend = recommend;

        }
        if (recommend != null && recommend.getBookStrip() != null) {
            BookShelfRecommend.BookStrip bookStrip = recommend.getBookStrip();
            if (bookStrip.getList() != null && bookStrip.getList().size() > 0) {
                if (getContext() != null) {
                    BiReporter.reportBookEvent(getContext(), "101", "show",
                            bookStrip.getList().get(0).getBookId(), "0");
                }
                BookShelfRenderObject lastHeader = headerObjects.get(headerObjects.size() - 1);
                if (lastHeader.renderType == 8) {
                    lastHeader.bookShelfRecommend = recommend;
                    lastHeader.renderType = 8;
                } else {
                    BookShelfRenderObject recommendRow = new BookShelfRenderObject();
                    recommendRow.bookShelfRecommend = recommend;
                    recommendRow.renderType = 8;
                    headerObjects.add(recommendRow);
                }

            }
        }
        scheduleAdapterRefresh();
    }

    /**
     * 初始化悬浮图标
     */
    private void initFloatingIcon() {
        floatingIconGroup = mRootView.findViewById(R.id.book_shelf_floating_icon_group);
        floatingIcon = mRootView.findViewById(R.id.book_shelf_floating_icon);
        floatingIcon.setBiInfo("30-7-1", 0, "", new HashMap<>());
        floatingIcon.setOnClickListener(view -> onFloatingIconClick(view));
        YYImageView close = mRootView.findViewById(R.id.book_shelf_floating_close);
        close.setBiInfo("30-7-2", 0, "", new HashMap<>());
        close.setOnClickListener(view -> onFloatingCloseClick(close, view));
    }

    /**
     * Closing is remembered only in this field, so the icon returns on a new fragment instance.
     */
    private void onFloatingCloseClick(YYImageView close, View view) {
        floatingIconClosed = true;
        close.reportClick();
        floatingIconGroup.setVisibility(View.GONE);
    }

    /**
     * 点击悬浮图标
     *
     * @param view
     */
    private void onFloatingIconClick(View view) {
        if (getActivity() == null)
            return;
        if (JoinedIdTracker.getInstance().currentAd != null && JoinedIdTracker.getInstance().currentAd.icon != null) {
            String trace = floatingIcon.reportClick();
            ReaderAppUtils.routeUrl(getActivity(), JoinedIdTracker.getInstance().currentAd.icon.jumpUrl, "", trace);
        }
    }

    /**
     * 更新悬浮icon
     */
    private void updateFloatingIcon() {
        if (isHidden() || JoinedIdTracker.getInstance().currentAd == null
                || JoinedIdTracker.getInstance().currentAd.icon == null
                || getActivity() == null
                || floatingIconClosed)
            return;
        floatingIcon.reportShow();
        if (!floatingIconShown) {
            ImageLoader.loadImage(getActivity(), JoinedIdTracker.getInstance().currentAd.icon.imageUrl, floatingIcon, 0.1f);
            floatingIconGroup.setVisibility(View.VISIBLE);
            floatingIconShown = true;
        }
    }

    /**
     * Bounds are read only from a LinearLayoutManager, which GridLayoutManager is; otherwise both
     * stay 0 and only position 0 is checked. The previous pass is copied to lastSeen and exposeMap
     * emptied, then each visible header or book holder gets both maps.
     */
    private void exposeVisibleHolders() {
        if (recyclerView == null || recyclerView.getLayoutManager() == null)
            return;
        int firstVisible = 0, lastVisible = 0;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            firstVisible = ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
            lastVisible = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        }
        try {

            HashMap lastSeen = new HashMap();
            lastSeen.putAll(exposeMap);
            exposeMap.clear();
            for (int position = firstVisible; position <= lastVisible; position++) {
                BaseViewHolder holder = (BaseViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
                if (holder instanceof BookShelfHeaderViewHolder) {
                    ((BookShelfHeaderViewHolder) holder).viewExpose(lastSeen, exposeMap);
                } else if (holder instanceof BookViewHolder) {
                    ((BookViewHolder) holder).viewExpose(lastSeen, exposeMap);
                } else if (holder instanceof BookViewHolderListStyle) {
                    ((BookViewHolderListStyle) holder).viewExpose(lastSeen, exposeMap);
                }
            }
        } catch (Exception e) {
            // Exposure errors are only logged, so scrolling and binding go on.
            DateUtils.logError("shelf exposed", e.getMessage());
        }

    }

    /**
     * Ads cannot be selected; add-more cells never get here because onBookItemClick returns for
     * them first.
     */
    private void toggleBookSelection(BookShelfItem item) {
        if (item.isAd()) {
            return;
        }
        int bookId = item.getBookId();
        if (isBookSelected(bookId)) {
            //取消选中
            selectedBooks.remove(item.getBookId());
        } else {
            selectedBooks.put(bookId, item);
        }
        refreshEditMenuState();
        scheduleAdapterRefresh();
    }

    @SuppressLint("SetTextI18n")
    private void refreshEditMenuState() {
        int totalBook = 0;
        List<BookShelfRenderObject> books = BookShelfManager.getInstance().getRenderObjects();
        for (BookShelfRenderObject book : books) {
            if (book.bookShelfItem.isNetType() || book.bookShelfItem.isLocal()) {
                totalBook += 1;
            }
        }
        if (selectedBooks.size() == totalBook) {
            editMenuChoseText.setVisibility(View.GONE);
            editMenuCancelText.setVisibility(View.VISIBLE);
        } else {
            editMenuChoseText.setVisibility(View.VISIBLE);
            editMenuCancelText.setVisibility(View.GONE);
        }
        if (selectedBooks.size() > 0) {
            editMenuDeleteIcon.setBackgroundResource(R.drawable.vector_edit_menu_yixuan);
            editMenuDeleteText.setTextColor(getResources().getColor(R.color.black444));
            editMenuDeleteText.setText("删除（" + selectedBooks.size() + "）");
        } else {
            editMenuDeleteIcon.setBackgroundResource(R.drawable.vector_edit_menu_weixuan);
            editMenuDeleteText.setTextColor(getResources().getColor(R.color.color_66444444));
            editMenuDeleteText.setText("删除（0）");
        }
    }

    /**
     * Unboxes each Integer key, so ids are compared by value, not by object identity.
     */
    private boolean isBookSelected(int bookId) {
        for (Map.Entry<Integer, BookShelfItem> entry : selectedBooks.entrySet()) {

            if (entry.getKey() == bookId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Before the built-in book is obtained, a tap clears the guard and retries the built-in and
     * recommendation loads; afterwards it hides the view and rechecks the empty state.
     */
    private void onNoNetClick(View v) {
        if (getActivity() == null)
            return;
        if (!AppPrefs.isBuiltinBookObtained()) {
            builtinLoading = false;
            reloadBuiltinAndRecommend();
        } else {
            noNetLayout.setVisibility(View.GONE);
            refreshEmptyStateOnUi();
        }
    }

    /**
     * A shelf holding only an add-more cell, or only an ad followed by an add-more cell, counts as
     * empty: the placeholders are removed and the empty overlay chosen by connectivity.
     */
    private void refreshEmptyState() {
        noBooksLayout.setVisibility(View.GONE);
        if (BookShelfManager.getInstance().getShelfCount() == 1) {
            BookShelfItem item = BookShelfManager.getInstance().getItem(0);
            if (item.isAddMore()) {
                BookShelfManager.getInstance().removePlaceholderItems();
            }
        } else if (BookShelfManager.getInstance().getShelfCount() == 2) {
            BookShelfItem firstItem = BookShelfManager.getInstance().getItem(0);
            BookShelfItem secondItem = BookShelfManager.getInstance().getItem(1);
            if (firstItem.isAd() && secondItem.isAddMore()) {
                BookShelfManager.getInstance().removePlaceholderItems();
            }
        }
        if (BookShelfManager.getInstance().getShelfCount() <= 0) {
            if (NetworkUtils.isConnected()) {
                noBooksLayout.setVisibility(View.VISIBLE);
            } else {
                showNoNetView();
            }
        }
    }

    /**
     * Lets the empty-state check be triggered from any thread; the view work runs on the UI
     * thread.
     */
    private void refreshEmptyStateOnUi() {
        if (getActivity() == null)
            return;
        getActivity().runOnUiThread(this::refreshEmptyState);
    }

    /**
     * Run after a recommendation load finishes through the banner step, or at once when the
     * bannerLoaded shortcut applies.
     */
    public interface SuccessCallback {
        void onSuccess();
    }


    /**
     * Public entry for sync results; the result is handled on the UI thread once the activity
     * exists.
     */
    public void onLoadBookFinished(SyncBookEvent event) {
        if (getActivity() == null)
            return;
        getActivity().runOnUiThread(() -> onCloudyShelfLoaded(event));
    }
}
