/*
 * Shows the book store as a row of channel tabs over a swipeable pager, with a loading image,
 * no-content and no-network retry views, a last-read book banner and a floating promotion icon.
 * onViewCreated reads the fragment arguments, wires the views, builds the tab navigator and pager
 * adapters in initTabs, and then calls loadChannels to ask the presenter for the channel list. The
 * presenter answers through onChannelsLoaded or onLoadFailed, which hop onto the UI thread.
 * bindChannels then fills the shared channels and pageFragments lists, which both adapters read by
 * index, and picks the starting page. loadChannels dereferences the presenter, so setPresenter
 * must have been called by the end of onViewCreated.
 */
package com.evveza.adreader.ui.main.bookstore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.NetworkUtils;
import com.google.gson.Gson;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.download.binder.BookShelfManager;
import com.evveza.adreader.manager.AppPrefs;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.ui.main.BookStoreHost;
import com.evveza.adreader.ui.main.BookStoreLoadCallback;
import com.evveza.adreader.ui.main.bookstore.model.BookStoreBlock;
import com.evveza.adreader.ui.main.bookstore.bean.BookStoreChannel;
import com.evveza.adreader.ui.main.bookstore.page.BookStoreItemFragment;
import com.evveza.adreader.ui.main.bookstore.page.BookStorePageHost;
import com.evveza.adreader.util.RaffleDialogManager;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.common.YYUtils;
import com.evveza.adreader.util.ReaderState;
import com.evveza.adreader.util.SignInDialogHelper;
import com.evveza.adreader.util.config.JoinedIdTracker;
import com.evveza.adreader.util.ImageLoader;
import com.evveza.adreader.view.AutoViewPager;
import com.evveza.adreader.view.StoreNameTitleView;
import com.evveza.adreader.view.YYImageView;
import com.evveza.adreader.view.indicatorsync.ViewPagerIndicatorBinder;
import com.evveza.common.base.YYBasePageFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class BookStoreFragment extends YYBasePageFragment implements BookStorePageHost, BookStoreView {
    /**
     * Set through setTabHost and read only in onResume; while it is null the sign-in dialog is
     * never attempted.
     */
    private BookStoreHost tabHost;

    /**
     * True when any of the channel ids, choice id or block prefer arguments is non-empty. It
     * switches loading to the argument-based presenter call, shows a back button instead of
     * search, and turns on adjust mode for the tabs. It also caps the tab count at two and the
     * page count at three.
     */
    private boolean hasChannelArgs = false;
    private String channelIds = "";
    private String choiceId = "";
    private String blockPrefer = "";
    /**
     * Read from KEY_LEVEL, reported as "plv" in every statistics event here and passed to pages
     * through pageLevel; each search click increments it.
     */
    private int level = 0;
    /**
     * Overwritten from KEY_TRACE whenever arguments exist, and rebuilt by setTraceSuffix.
     */
    private String trace = "33";
    private ImageView loadingImage;
    /**
     * Milliseconds between the last showLoading(true) and showLoading(false); onLoadError reuses
     * it to line the error view up with the loading image.
     */
    long loadingDuration;
    private long loadingStartTime;

    private MagicIndicator magicIndicator;
    private View rightShadow;
    private AutoViewPager viewPager;
    private BookStorePresenter presenter;

    private CommonNavigatorAdapter navigatorAdapter = null;
    private BookStorePagerAdapter pagerAdapter;

    /**
     * One page per bound channel, in channel order, so a pager position, a tab index and a channel
     * index all name the same entry.
     */
    private final List<BookStoreItemFragment> pageFragments = new ArrayList<>();

    /**
     * A non-empty list marks the channels as loaded; loadChannels returns early in that case, so
     * retries after a success do nothing.
     */
    private List<BookStoreChannel> channels = new ArrayList<>();
    private int currentPage = 0;
    /**
     * Set by selectChannel; -1 means bindChannels falls back to the channel flagged defaultSelect.
     */
    private int requestedChannelId = -1;
    /**
     * Holds the channel id of the page last shown. It stays -1 until the first bind or page
     * selection, and while it is -1 reportChannelShow sends nothing.
     */
    private int initialChannelId = -1;
    /**
     * Id of the channel whose blocks came with the channel list; pageData hands currentBlocks only
     * to the page of this channel.
     */
    private int selectedChannelId = -1;

    private final List<BookStoreBlock> currentBlocks = new ArrayList<>();

    private View noContentLayout;
    private View noNetLayout;
    private YYImageView searchIcon;
    private RelativeLayout historyReadLayout;
    private ViewGroup floatingIconGroup;
    private YYImageView floatingIcon;
    private boolean floatingIconShown;
    private boolean floatingIconClosed;
    /**
     * Filled only when text titles are used, so image titles never take part in the tab exposure
     * checks.
     */
    private Map<ScaleTransitionPagerTitleView, BookStoreChannel> titleViews = new HashMap<>();
    /**
     * Reused scratch rectangle for getLocalVisibleRect, so the visibility checks allocate nothing
     * per title.
     */
    private Rect visibleRect = new Rect();

    /**
     * Hides both error views and shows the loading image before the request, so a retry starts
     * from a clean screen. With channel arguments, the three argument strings are passed through
     * to the presenter.
     */
    private void loadChannels() {
        if (channels.size() > 0) return;
        noContentLayout.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.GONE);
        showLoading(true);
        if (hasChannelArgs) {
            presenter.loadChannels(channelIds, choiceId, blockPrefer);
        } else {
            presenter.loadChannels();
        }
    }

    /**
     * The icon group stays hidden here; showFloatingIcon makes it visible once an ad with a float
     * icon exists.
     */
    private void initFloatingIcon() {
        floatingIconGroup = mRootView.findViewById(R.id.book_store_floating_icon_group);
        floatingIcon = mRootView.findViewById(R.id.book_store_floating_icon);
        floatingIcon.setBiInfo("30-7-1", 1, "", new HashMap<>());
        floatingIcon.setOnClickListener(this::onFloatingIconClick);

        YYImageView floatingClose = mRootView.findViewById(R.id.book_store_floating_close);
        floatingClose.setBiInfo("30-7-2", 1, "", new HashMap<>());
        floatingClose.setOnClickListener(v -> onFloatingCloseClick(floatingClose, v));
    }

    @Override
    public void onLoadFailed(int code, String message) {
        // Failures are dropped when the fragment is detached, because the error views belong to a
        // view that may be gone.
        if (getActivity() == null || !isAttached) return;
        getActivity().runOnUiThread(this::onLoadError);
    }

    @Override
    public void onChannelsLoaded(List<BookStoreChannel> channels) {
        // The lists are cleared on the calling thread, before the attach check. The new channels
        // are bound on the UI thread, on the channel selectChannel asked for (even before the
        // load), or else on the defaultSelect one.
        if (this.channels != null) this.channels.clear();
        if (this.pageFragments != null) this.pageFragments.clear();
        currentBlocks.clear();
        if (getActivity() == null || !isAttached) return;
        getActivity().runOnUiThread(() -> bindChannels(channels));
    }

    @Override
    public boolean isShow() {
        if (getActivity() == null) return false;
        return !isHidden() && ((BaseActivity) getActivity()).isRunning;
    }

    @Override
    public void onDetach() {
        // Unhooks the navigator and the pager adapter and asks the presenter to cancel, so no tab
        // or page callback runs after detach.
        super.onDetach();
        if (magicIndicator != null)
            magicIndicator.setNavigator(null);
        if (viewPager != null)
            viewPager.setAdapter(null);
        if (presenter != null)
            presenter.cancel();
        releaseResources();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Each visibility change asks for a raffle dialog 50 ms later. On becoming visible, a load
        // is retried only when the no-network view is up and the network is back.
        super.onHiddenChanged(hidden);
        if (getActivity() == null) return;
        RaffleDialogManager.getInstance().requestRaffleDelayed(getActivity(), 50);
        if (!hidden) {
            showSearchIcon();
            reportChannelShow();
            if (noNetLayout != null && noNetLayout.getVisibility() == View.VISIBLE && NetworkUtils.isConnected()) {
                loadChannels();
            }
        }
        // Pages are paused while this fragment is hidden and resumed when it shows again.
        if (pageFragments != null) {
            for (BookStoreItemFragment bookStoreItemFragment : pageFragments) {
                bookStoreItemFragment.setPagePaused(hidden);
            }
        }
        showFloatingIcon();
        if (!isHidden()) {
            reportChannelShow();
        }
    }

    /**
     * Writes nothing into outState and does not call super, so no state is saved from here; lint's
     * missing-super check is suppressed for that reason.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle args) {
        super.onViewCreated(rootView, args);
        Activity activity = getActivity();
        if (activity == null) return;
        Bundle fragmentArgs = getArguments();
        if (fragmentArgs != null) {
            channelIds = fragmentArgs.getString("KEY_CHANNEL_IDS");
            choiceId = fragmentArgs.getString("KEY_CHOICE_ID");
            blockPrefer = fragmentArgs.getString("KEY_BLOCK_PREFER");
            trace = fragmentArgs.getString("KEY_TRACE");
            level = fragmentArgs.getInt("KEY_LEVEL", 0);
            // Any single non-empty value is enough; for example, with only KEY_CHOICE_ID set, the
            // channel-argument mode is used.
            if (!TextUtils.isEmpty(channelIds) ||
                    !TextUtils.isEmpty(choiceId) ||
                    !TextUtils.isEmpty(blockPrefer)) {
                hasChannelArgs = true;
            }
        }

        // The object is created with this fragment and not stored; the presenter field is set only
        // through setPresenter.
        new BookStoreTracker(this);

        loadingImage = rootView.findViewById(R.id.loading_img);
        ImageLoader.loadResource(getActivity(), R.drawable.page_loading, loadingImage);

        magicIndicator = rootView.findViewById(R.id.magic_indicator);
        rightShadow = rootView.findViewById(R.id.v_right_shadow);
        viewPager = rootView.findViewById(R.id.book_store_view_pager);
        searchIcon = rootView.findViewById(R.id.book_store_search);
        searchIcon.setImageResource(R.drawable.vector_search_white);
        searchIcon.setOnClickListener(this::onSearchClick);
        // In channel-argument mode, the search icon is made invisible rather than gone, so it
        // keeps its space, and the indicator loses its left margin next to the back icon.
        if (hasChannelArgs) {
            ImageView backIcon = rootView.findViewById(R.id.book_store_back);
            backIcon.setVisibility(View.VISIBLE);
            searchIcon.setVisibility(View.INVISIBLE);
            backIcon.setImageResource(R.drawable.vector_back_white);
            backIcon.setOnClickListener(this::onBackClick);

            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) magicIndicator.getLayoutParams();
            layoutParams.leftMargin = 0;
            magicIndicator.setLayoutParams(layoutParams);
        }
        // Clearing both lists lets a recreated view start empty, so the loadChannels call below is
        // not skipped by its non-empty check.
        channels.clear();
        pageFragments.clear();
        noContentLayout = rootView.findViewById(R.id.view_no_content_layout);
        noContentLayout.setOnClickListener(this::onNoContentRetry);
        noNetLayout = rootView.findViewById(R.id.view_no_net_layout);
        noNetLayout.setOnClickListener(this::onNoNetRetry);

        // The adapters must exist before any load result arrives, because bindChannels notifies
        // them.
        initTabs();

        historyReadLayout = rootView.findViewById(R.id.book_store_history_read);
        ImageView historyCover = rootView.findViewById(R.id.book_store_history_read_icon);
        TextView historyTitle = rootView.findViewById(R.id.book_store_history_read_title);
        TextView historyProgress = rootView.findViewById(R.id.book_store_history_read_progress);
        historyReadLayout.setVisibility(View.GONE);
        initFloatingIcon();
        String bookId = ReaderState.getInstance().getLastBookId();
        // 二级tabindex为2、上次阅读书籍id有效、有网络且不是频道二级页时展示上次阅读
        if (EvveZaApplication.checkTabIndex == 2 && !TextUtils.isEmpty(bookId)
                && TextUtils.isDigitsOnly(bookId) && NetworkUtils.isConnected()
                && !hasChannelArgs)
        {
            HashMap<String, String> statisticsExtensions = new HashMap<>();
            statisticsExtensions.put("plv", String.valueOf(level));
            StatisticsManager.getInstance().reportEvent(
                    "33-11-1",
                    "show",
                    StatisticsManager.getInstance().buildParams(0, trace, statisticsExtensions)
            );

            // A book not on the shelf is rebuilt from JSON kept under "shortcut_last_book" and
            // opened as a temporary book. A shelf book is looked up by its id, which isDigitsOnly
            // has already checked before parseInt.
            boolean inShelf = ReaderState.getInstance().isLastBookInShelf();
            BookShelfItem bookShelfItem;
            String isTmpBook;
            if (!inShelf) {
                String json = ReaderAppUtils.getDefaultString("shortcut_last_book","");
                bookShelfItem = new Gson().fromJson(json, BookShelfItem.class);
                isTmpBook = "true";
            } else {
                bookShelfItem = BookShelfManager.getInstance().getBook(Integer.parseInt(bookId));
                isTmpBook = "false";
            }

            // With no book record, the banner stays hidden and channels are loaded here; the
            // return keeps the final loadChannels from running a second time.
            if (bookShelfItem == null) {
                loadChannels();
                return;
            }
            ImageLoader.loadImage(activity, bookShelfItem.getBookCover(), historyCover, 0.1f);
            historyTitle.setText(bookShelfItem.getBookName());
            historyProgress.setText("上次阅读到"+(bookShelfItem.getChapterIndex() - bookShelfItem.getBookId())+"章");
            // The banner hides itself seven seconds after it appears; the Handler is bound to the
            // current thread's looper.
            new Handler().postDelayed(this::hideHistoryReadDelayed, 7000);

            historyReadLayout.setVisibility(View.VISIBLE);
            historyReadLayout.setOnClickListener(v -> openHistoryBook(bookShelfItem, statisticsExtensions, activity, isTmpBook, v));
            rootView.findViewById(R.id.book_store_history_read_close).setOnClickListener(this::onHistoryCloseClick);
        }

        loadChannels();
    }

    /**
     * Posted from showLoading when the image must stay up for the rest of its minimum time.
     */
    private void hideLoadingImage() {
        loadingImage.setVisibility(View.GONE);
    }

    /**
     * Does nothing unless the current ad has a float icon; the id returned by reportClick goes
     * with the jump URL to the router.
     */
    private void onFloatingIconClick(View view) {
        if (getActivity() == null || JoinedIdTracker.getInstance().currentAd == null ||
                JoinedIdTracker.getInstance().currentAd.floatIcon == null) return;
        String id = floatingIcon.reportClick();
        ReaderAppUtils.routeUrl(getActivity(), JoinedIdTracker.getInstance().currentAd.floatIcon.jumpUrl, "", id);
    }

    /**
     * The closed flag makes every later showFloatingIcon call return early for the life of this
     * fragment instance.
     */
    private void onFloatingCloseClick(YYImageView icon, View view) {
        floatingIconClosed = true;
        icon.reportClick();
        floatingIconGroup.setVisibility(View.GONE);
    }

    private void showNoNetLayout() {
        noNetLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps the no-network view from appearing before 500 ms have passed since loading began. For
     * example, a failure after 200 ms shows it 300 ms later, which is when the loading image goes
     * away.
     */
    private void onLoadError() {
        showLoading(false);
        if (loadingDuration > 500) {
            noNetLayout.setVisibility(View.VISIBLE);
        } else {
            noNetLayout.postDelayed(this::showNoNetLayout, 500 - loadingDuration);
        }
    }

    /**
     * Creates one page per channel and chooses the starting page. With no requested id, the first
     * channel with defaultSelect 1 wins. For example, flags [0,0,1,1] give page 2. With a
     * requested id, the channel with that id wins; for ids [3,7,9] and a request for 7, the result
     * is page 1.
     */
    private void bindChannels(List<BookStoreChannel> channels) {
        noContentLayout.setVisibility(View.GONE);
        if (this.channels == null) {
            this.channels = new ArrayList<>();
        }
        this.channels.addAll(channels);
        BookStoreChannel selectedChannel = null;
        int pageIndex = 0;
        for (BookStoreChannel item : channels) {
            BookStoreItemFragment fragment = BookStoreItemFragment.newBlockInstance
                    (trace, item.id, item.type, "0");
            fragment.setPageHost(this);
            // Every page drives the one shared loading image, so its minimum display time applies
            // to page loads as well.
            fragment.setLoadCallback(new BookStoreLoadCallback() {
                @Override
                public void onLoadStart() {
                    showLoading(true);
                }

                @Override
                public void onLoadFinish() {
                    showLoading(false);
                }
            });
            pageFragments.add(fragment);
            if (requestedChannelId == -1) {
                if (item.defaultSelect == 1 && selectedChannel == null) {
                    selectedChannel = item;
                } else if (selectedChannel == null) {
                    pageIndex++;
                }
            } else {
                if (item.id == requestedChannelId) {
                    selectedChannel = item;
                } else if (selectedChannel == null) {
                    pageIndex++;
                }
            }
        }
        // When no channel matched, pageIndex has already counted every channel, so it is reset to
        // the first page and no blocks are preloaded.
        if (selectedChannel == null) {
            pageIndex = 0;
        } else {
            selectedChannelId = selectedChannel.id;
            if (selectedChannel.blocks != null) {
                currentBlocks.addAll(selectedChannel.blocks);
            }
        }

        // The navigator and pager are notified before the indicator and pager move to pageIndex.
        // currentPage is set here directly instead of being left to the page listener.
        navigatorAdapter.notifyDataSetChanged();
        viewPager.setDefaultItem(pageIndex);
        pagerAdapter.notifyDataSetChanged();
        magicIndicator.onPageSelected(pageIndex);
        BookStoreItemFragment targetFragment = pageFragments.get(pageIndex);
        targetFragment.setPresetLevel(pageIndex);
        viewPager.setCurrentItem(pageIndex, false);
        currentPage = pageIndex;
        // Only the first bind reports the channel show and schedules the exposure check of all
        // visible titles.
        if (initialChannelId == -1) {
            initialChannelId = targetFragment.channelId;
            reportChannelShow();
            scheduleCheckVisibleTitles();
        }
    }

    /**
     * The level is raised before it is passed on. For example, level 0 opens search with level 1,
     * and later reports from this fragment also carry 1.
     */
    private void onSearchClick(View view, String method) {
        if (getActivity() == null) return;
        String url = "evveza://bookStore/search/";
        ReaderAppUtils.routeUrl(getActivity(), url, "", method, ++level, "");
    }

    /**
     * Used only in channel-argument mode, where this fragment fills its own activity.
     */
    private void onBackClick(View view) {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    private void onNoContentRetry(View view) {
        loadChannels();
    }

    private void onNoNetRetry(View view) {
        loadChannels();
    }

    private void hideHistoryReadDelayed() {
        historyReadLayout.setVisibility(View.GONE);
    }

    /**
     * Hides the banner and reports the click. It puts the book on the shelf through
     * BookShelfManager with its saved chapter and offset, then starts the reader with request code
     * 24. A temporary book also carries the last saved offset. REORDER_TO_FRONT brings an existing
     * reader instance forward instead of stacking a new one.
     */
    private void openHistoryBook(BookShelfItem bookShelfItem, HashMap<String, String> statisticsExtensions, Activity activity, String isTmpBook, View v) {
        hideHistoryReadLayout();
        String tempTrace = StatisticsManager.getInstance().buildTrace(trace, "33-11-1", bookShelfItem.getBookId() + "");
        StatisticsManager.getInstance().reportEvent(
                "33-11-1",
                "click",
                StatisticsManager.getInstance().buildParams(0, this.trace, statisticsExtensions)
        );
        BookInfo bookInfo = new BookInfo();
        bookInfo.setName(bookShelfItem.getBookName());
        bookInfo.setSiteBookID(bookShelfItem.getBookId());
        bookInfo.setImageUrl(bookShelfItem.getBookCover());
        bookInfo.setCopyrightName(bookShelfItem.getCopyrightName());
        bookInfo.setAuthor(bookShelfItem.getAuthor());
        bookInfo.setSource(bookShelfItem.getSource());
        bookInfo.setTips(bookShelfItem.getTips());

        BookShelfManager.getInstance().addBook(bookInfo, bookShelfItem.getChapterIndex(), bookShelfItem.getDisplayOffset(), true, false, false);

        Intent intent = new Intent(activity, ReadActivity.class);
        intent.putExtra("keyBookId", bookShelfItem.getBookId() + "");
        intent.putExtra("keyIsTmpBook", isTmpBook);
        intent.putExtra("plv", String.valueOf(level));
        intent.putExtra("keyIsTmpBookTrace", tempTrace);
        intent.putExtra("shortcut_bundle_type", 6);
        if ("true".equals(isTmpBook)){
            intent.putExtra("shortcut_last_book_Offset", ReaderState.getInstance().getLastBookOffset());
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivityForResult(intent, 24);
    }

    /**
     * The null check allows a call before the view exists.
     */
    public void hideHistoryReadLayout(){
        if (historyReadLayout == null) return;
        historyReadLayout.setVisibility(View.GONE);
    }

    private void onHistoryCloseClick(View v) {
        historyReadLayout.setVisibility(View.GONE);
    }

    /**
     * An empty bundle means no channel arguments, so all channels load and the search icon shows.
     */
    public static BookStoreFragment newInstance() {
        BookStoreFragment fragment = new BookStoreFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public static BookStoreFragment newInstance(Bundle args) {
        BookStoreFragment fragment = new BookStoreFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The channel id and level go into the "30-2-2" show event; nothing is sent before a channel
     * has been shown.
     */
    private void reportChannelShow() {
        if (initialChannelId == -1) return;
        HashMap<String, String> statisticsExtensions = new HashMap<>();
        statisticsExtensions.put("channelId", ""+ initialChannelId);
        statisticsExtensions.put("plv", String.valueOf(level));

        StatisticsManager.getInstance().reportEvent("30-2-2", "show", StatisticsManager.getInstance().buildParams(0, "", statisticsExtensions));
    }

    /**
     * The 500 ms delay gives the tabs time to lay out before their on-screen rectangles are read.
     */
    private void scheduleCheckVisibleTitles() {
        magicIndicator.postDelayed(this::checkVisibleTitlesNow, 500);
    }

    @Override
    protected int getResId() {
        return R.layout.module_fragment_main_book_store;
    }

    @Override
    protected void onLazyLoad() {
    }

    /**
     * Adjust mode spreads the few capped tabs across the width in channel-argument mode; otherwise
     * the tab row scrolls.
     */
    private void initTabs() {
        if (getActivity() == null) return;
        CommonNavigator navigator = new CommonNavigator(getActivity());
        if (hasChannelArgs) {
            navigator.setAdjustMode(true);
        } else {
            navigator.setAdjustMode(false);
        }
        navigatorAdapter = new CommonNavigatorAdapter() {
            // Tapping the tab that is already current refreshes that page as well as reporting the
            // click; the move to the tapped page is animated.
            private void selectTitle(int index, View v) {
                if (index == currentPage) {
                    refreshCurrentPage();
                }
                BookStoreItemFragment targetFragment = pageFragments.get(index);
                HashMap<String, String> statisticsExtensions = new HashMap<>();
                statisticsExtensions.put("plv", String.valueOf(level));
                StatisticsManager.getInstance().reportEvent(
                        "33-1-1",
                        "click",
                        StatisticsManager.getInstance().buildParams(targetFragment.channelId, trace, statisticsExtensions)
                );

                viewPager.setCurrentItem(index);
            }
            // Same as selectTitle except that the pager jumps without animation; text titles use
            // this one.
            private void selectTitleNoAnim(int index, View v) {
                if (index == currentPage) {
                    refreshCurrentPage();
                }
                BookStoreItemFragment targetFragment = pageFragments.get(index);
                HashMap<String, String> statisticsExtensions = new HashMap<>();
                statisticsExtensions.put("plv", String.valueOf(level));
                StatisticsManager.getInstance().reportEvent(
                        "33-1-1",
                        "click",
                        StatisticsManager.getInstance().buildParams(targetFragment.channelId, trace, statisticsExtensions)
                );

                viewPager.setCurrentItem(index, false);
            }



            @Override
            public int getCount() {
                // In channel-argument mode, at most two tabs are shown; for example, five channels
                // give two tabs.
                if (hasChannelArgs) {
                    if (channels.size() > 2){
                        return 2;
                    }else{
                        return channels.size();
                    }
                }
                return channels.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // The line rectangle and paint are private in the library, so they are read by
                // reflection. A single channel gets a transparent gradient, so no line shows; more
                // channels get a white one. If reflection fails, the error is printed and the
                // library's own drawing is used.
                LinePagerIndicator indicator = new LinePagerIndicator(context){
                    @SuppressLint("DrawAllocation")
                    @Override
                    protected void onDraw(Canvas canvas) {
                        try {
                            //设置颜色
                            Field lineRectField = LinePagerIndicator.class.getDeclaredField("mLineRect");//线条返回RectF
                            lineRectField.setAccessible(true);
                            Field paintField = LinePagerIndicator.class.getDeclaredField("mPaint");//画笔
                            paintField.setAccessible(true);
                            RectF rectF = (RectF) lineRectField.get(this);
                            Paint paint = (Paint) paintField.get(this);
                            if (rectF != null && paint != null) {
                                if (channels.size() <= 1){
                                    Shader mShader = new LinearGradient(rectF.left,rectF.top,rectF.right,rectF.bottom,
                                            new int[] {
                                                    Color.parseColor("#00000000"),
                                                    Color.parseColor("#00000000")
                                            }, null, Shader.TileMode.CLAMP);
                                    paint.setShader(mShader);
                                }else{
                                    Shader mShader = new LinearGradient(rectF.left,rectF.top,rectF.right,rectF.bottom,
                                            new int[] {
                                                    Color.parseColor("#ffffffff"),
                                                    Color.parseColor("#ffffffff")
                                            }, null, Shader.TileMode.CLAMP);
                                    paint.setShader(mShader);
                                }
                                canvas.drawRoundRect(rectF, getRoundRadius(), getRoundRadius(), paint);
                            } else {
                                super.onDraw(canvas);
                            }
                        } catch (NoSuchFieldException | IllegalAccessException e) {
                            e.printStackTrace();
                        }
                        super.onDraw(canvas);
                    }
                };
                // Mode 2 is the library's exact-width mode, so the fixed 16 dp line width set
                // below is what gets drawn.
                indicator.setMode(2);
                indicator.setYOffset(5.0f); //indicator距底部的距离
                indicator.setLineWidth(YYUtils.dp2px(16)); // 宽度
                indicator.setLineHeight(YYUtils.dp2px(4)); // 高度
                indicator.setRoundRadius(YYUtils.dp2px(2));
                indicator.setStartInterpolator(new AccelerateInterpolator()); // 指示器加速度，这里先慢后快
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                // An app-wide flag picks between image titles built from each channel's two image
                // URLs and scaled text titles. Image titles are not added to titleViews.
                if(EvveZaApplication.getInstance().showBookStoreStoreNameImg){
                    BookStoreChannel channel = channels.get(index);
                    StoreNameTitleView titleView = new StoreNameTitleView(context, channel.imageUrl, channel.selectedImageUrl);
                    titleView.setOnClickListener(v -> selectTitle(index, v));
                    return titleView;
                }else{
                    ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                    titleView.setNormalColor(getResources().getColor(R.color.color_FDEFEE)); //未选中
                    titleView.setSelectedColor(getResources().getColor(R.color.color_white));
                    titleView.setTextSize(22);
                    int paddingH = UIUtil.dip2px(context, 12.0);
                    titleView.setPadding(paddingH, 0, paddingH, 0);
                    titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    titleView.setGravity(Gravity.CENTER);
                    titleView.setOnClickListener(v -> selectTitleNoAnim(index, v));
                    String title = channels.get(index).name;
                    // Long names are cut to their first four characters in channel-argument mode;
                    // a six-character name shows only its first four.
                    if (hasChannelArgs && title.length() > 4) {
                        title = title.substring(0, 4);
                    }
                    titleView.setText(title);
                    // Registers the view for the exposure checks, keyed by view, with the channel
                    // whose visible flag those checks update.
                    titleViews.put(titleView, channels.get(index));
                    return titleView;
                }
            }
        };
        navigator.setAdapter(navigatorAdapter);

        magicIndicator.setNavigator(navigator);

        // The provider reads the shared lists at call time, so a notifyDataSetChanged after
        // bindChannels is enough to show new pages.
        pagerAdapter = new BookStorePagerAdapter(getChildFragmentManager(), new BookStorePageProvider() {
            @Override
            public String getPageTitle(int position) {
                return channels.get(position).name;
            }

            @Override
            public Fragment getPageFragment(int position) {
                return pageFragments.get(position);
            }

            @Override
            public int getCount() {
                return channels.size();
            }
        });
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            int state = 0;

            @Override
            public void onPageScrollStateChanged(int state) {
                this.state = state;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The shadow shows while at least two pages remain to the right of the scrolled
                // position. With five pages, it shows for positions 0 to 2 and hides at 3 and 4.
                rightShadow.setVisibility(position < pagerAdapter.getCount() - 2 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                BookStoreItemFragment fragment = pageFragments.get(currentPage);
                fragment.setPresetLevel(currentPage);
                fragment.prepareFirstLoad();
                if (initialChannelId == -1) {
                    initialChannelId = fragment.channelId;
                    reportChannelShow();
                } else {
                    initialChannelId = fragment.channelId;
                }
                checkVisibleTitlesLater();
            }
        });

        ViewPagerIndicatorBinder.bind(magicIndicator, viewPager);

    }

    /**
     * Each call that passes the guards reports a show, on every resume and unhide, but the icon
     * image is loaded and the group made visible only the first time.
     */
    private void showFloatingIcon() {

        if (isHidden()) return;
        if (JoinedIdTracker.getInstance().currentAd == null ||
                JoinedIdTracker.getInstance().currentAd.floatIcon == null) return;
        if (getActivity() == null) return;
        if (floatingIconClosed) return;
        floatingIcon.reportShow();

        if (!floatingIconShown) {
            ImageLoader.loadImage(getActivity(), JoinedIdTracker.getInstance().currentAd.floatIcon.iconUrl, floatingIcon, 0.1f);
            floatingIconGroup.setVisibility(View.VISIBLE);
            floatingIconShown = true;
        }
    }

    /**
     * Reports a title only when it turns from off-screen to on-screen. A title that stays visible
     * is not reported again, and one that scrolls away just has its flag cleared.
     */
    private void checkVisibleTitles() {
        for (Map.Entry<ScaleTransitionPagerTitleView, BookStoreChannel> entry : titleViews.entrySet()) {
            BookStoreChannel channel = entry.getValue();
            ScaleTransitionPagerTitleView titleView = entry.getKey();
            boolean isVisible = titleView.getLocalVisibleRect(visibleRect);
            if (isVisible != channel.visible) {
                channel.visible = isVisible;
                if (channel.visible) {
                    reportTabExposure(channel.id);
                }
            }
        }
    }

    /**
     * Unlike checkVisibleTitles, this resets every flag and reports every title now on screen,
     * whatever its previous state.
     */
    private void checkVisibleTitlesNow() {
        for (Map.Entry<ScaleTransitionPagerTitleView, BookStoreChannel> entry : titleViews.entrySet()) {
            ScaleTransitionPagerTitleView titleView = entry.getKey();
            boolean isVisible = titleView.getLocalVisibleRect(visibleRect);
            BookStoreChannel channel = entry.getValue();
            channel.visible = isVisible;
            if (channel.visible) {
                reportTabExposure(channel.id);
            }
        }
    }

    private void showSearchIcon() {
        if (searchIcon != null) {
            searchIcon.setShowBiInfo("33-10-1", 0, this.trace, new HashMap<>());
        }
    }


    /**
     * The trace passed here is the fixed "33", not the trace field, so setTraceSuffix does not
     * change it.
     */
    public void reportTabExposure(int channelId) {
        HashMap<String, String> statisticsExtensions = new HashMap<>();
        statisticsExtensions.put("plv", String.valueOf(level));
        StatisticsManager.getInstance().reportEvent("33-1-2", "show", StatisticsManager.getInstance().buildParams(channelId, "33", statisticsExtensions));
    }

    /**
     * The id is stored first, so a call before the channels load still steers the next
     * bindChannels. If the id is missing or the list is empty, index ends at channels.size(), and
     * ViewPager clamps an out-of-range item to its last page.
     */
    public void selectChannel(int channelId) {
        requestedChannelId = channelId;
        int index = 0;
        for (BookStoreChannel item : channels) {
            if (item.id == channelId) break;
            index++;
        }
        if (viewPager == null) return;
        viewPager.setCurrentItem(index, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The sign-in dialog is tried only when the fragment is visible, the built-in book was
        // obtained, a tab host is set, and no book is waiting to open. Once it shows, the host's
        // recommend dialog is dismissed.
        if (!isHidden() && AppPrefs.isBuiltinBookObtained()) {
            if (tabHost != null && !tabHost.hasPendingBook() && SignInDialogHelper.showSignInDialog((BaseActivity) getActivity(), 2)) {
                tabHost.dismissRecommendDialog();
            }
            showSearchIcon();
        }

        // Like onHiddenChanged, each resume may show the floating icon and, when visible, reports
        // the current channel again.
        showFloatingIcon();
        if (!isHidden()) {
            reportChannelShow();
        }
    }

    /**
     * Keeps the loading image up for at least 500 ms. For example, a hide request 120 ms after the
     * show hides it 380 ms later, while a request after 700 ms hides it at once.
     */
    public void showLoading(boolean value) {
        if (loadingImage == null) return;
        if (value) {
            loadingStartTime = SystemClock.elapsedRealtime();
            loadingImage.setVisibility(View.VISIBLE);
        } else {
            loadingDuration = SystemClock.elapsedRealtime() - loadingStartTime;
            if (loadingDuration > 500) {
                loadingImage.setVisibility(View.GONE);
            } else {
                loadingImage.postDelayed(this::hideLoadingImage, 500 - loadingDuration);
            }
        }
    }

    /**
     * Lets the pager adapter read the fragment's live lists by position instead of holding its own
     * copy.
     */
    private interface BookStorePageProvider {
        String getPageTitle(int position);

        Fragment getPageFragment(int position);

        int getCount();
    }

    /**
     * In channel-argument mode, at most three pages are offered; for example, five channels give
     * three pages.
     */
    private class BookStorePagerAdapter extends FragmentPagerAdapter {
        private final BookStorePageProvider provider;

        BookStorePagerAdapter(@NonNull FragmentManager fm, BookStorePageProvider provider) {
            super(fm);
            this.provider = provider;
        }

        @Override
        public int getCount() {
            if(hasChannelArgs){
                if (provider.getCount()>3){
                    return 3;
                }
                return provider.getCount();
            }
            return provider.getCount();
        }

        @Override
        @NonNull
        public Fragment getItem(int position) {
            return provider.getPageFragment(position);
        }

        @Override
        @Nullable
        public CharSequence getPageTitle(int position) {
            return provider.getPageTitle(position);
        }

        /**
         * The body is empty, so the adapter never removes a page fragment that leaves the pager's
         * range; each page stays with the fragment manager once added.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        }
    }

    @Override
    public void pauseAd() {

    }

    @Override
    public void resumeAd() {

    }

    /**
     * Returns the live block list only to the selected channel's page; the -1 check keeps a page
     * with channel id -1 from getting it before any channel is selected. Every other channel gets
     * a new empty list.
     */
    @Override
    public List<BookStoreBlock> pageData(int channelId) {
        if (selectedChannelId == channelId && selectedChannelId != -1) {
            return currentBlocks;
        } else {
            return new ArrayList<>();
        }
    }

    @Override
    public int pageLevel() {
        return level;
    }

    /**
     * Does nothing before the first bind; after that, currentPage always indexes an existing page.
     */
    public void refreshCurrentPage() {
        if (pageFragments.size() > 0) {
            pageFragments.get(currentPage).refreshPageItemFragment();
        }
    }

    public void setTabHost(BookStoreHost tabHost) {
        this.tabHost = tabHost;
    }

    @Override
    public void setPresenter(BookStorePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * For example, the suffix "home" gives the trace "home_33". Pages already created get the raw
     * suffix, and pages made later take the new trace from bindChannels. A null or empty suffix
     * changes nothing.
     */
    public void setTraceSuffix(String traceSuffix) {
        if (TextUtils.isEmpty(traceSuffix)) return;
        this.trace = traceSuffix + "_33";
        for (BookStoreItemFragment fragment : pageFragments) {
            fragment.updatePreTrace(traceSuffix);
        }
    }

    /**
     * Called on every page selection so that titles scrolled into view by the tab row are reported
     * once the scroll settles.
     */
    private void checkVisibleTitlesLater() {
        magicIndicator.postDelayed(this::checkVisibleTitles, 500);
    }

    private void releaseResources() {

    }

    /**
     * Text tab title that scales from 0.8 to 1.0 as its page is entered and back as it is left,
     * bold while selected and normal otherwise.
     */
    public static class ScaleTransitionPagerTitleView extends SimplePagerTitleView {
        private final float minScale;

        public ScaleTransitionPagerTitleView(Context context) {
            super(context);
            minScale = 0.8f;
        }

        @Override
        public void onDeselected(int index, int totalCount) {
            super.onDeselected(index, totalCount);
            setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));//切换为正常字体切换
        }

        @Override
        public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
            super.onEnter(index, totalCount, enterPercent, leftToRight);
            // For example, an enterPercent of 0.5 gives a scale of about 0.9, and a full 1.0 gives
            // almost exactly 1.0.
            float scale = enterPercent * 0.19999999f + 0.8f;
            setScaleX(scale);
            setScaleY(scale);
        }

        @Override
        public void onSelected(int index, int totalCount) {
            super.onSelected(index, totalCount);
            setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }

        @Override
        public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
            super.onLeave(index, totalCount, leavePercent, leftToRight);
            // For example, a leavePercent of 0.25 gives a scale of about 0.95, and a full 1.0
            // gives about 0.8.
            float scale = leavePercent * -0.19999999f + 1.0f;
            setScaleX(scale);
            setScaleY(scale);
        }
    }
}
