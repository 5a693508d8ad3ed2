/*
 * Shows a tabbed list of book rankings, with a pager of RankItemFragment pages under a
 * MagicIndicator tab strip. On view creation it reads the launch arguments, creates a
 * RankListPresenterImpl for this view and asks it to load the ranks; the presenter field itself is
 * filled only through setPresenter. Presenter callbacks such as showFilter, setHasMore,
 * showTabTitle and showLoading decide whether the pager, the empty layout or the no-network layout
 * is visible, and the loading image always stays up for at least 500 ms. Two parallel lists,
 * categories and pageFragments, feed both the pager adapter and the navigator, and each tab title
 * view is mapped to its category for exposure reports. Whenever the fragment becomes visible it
 * also refreshes the status bar, a floating ad icon and the sign-in dialog.
 */
package com.evveza.adreader.ui.main.rankList.contract;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.manager.AppPrefs;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.ui.main.BookStoreHost;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.ui.main.rankList.item.RankItemFragment;
import com.evveza.adreader.ui.main.rankList.contract.model.RankBookBean;
import com.evveza.adreader.ui.main.rankList.contract.model.RankCategory;
import com.evveza.adreader.ui.main.rankList.newversion.view.ScaleTransitionPagerTitleView;
import com.evveza.adreader.util.RaffleDialogManager;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.common.YYUtils;
import com.evveza.adreader.util.SignInDialogHelper;
import com.evveza.adreader.util.config.JoinedIdTracker;
import com.evveza.adreader.util.ImageLoader;
import com.evveza.adreader.view.AutoViewPager;
import com.evveza.adreader.view.YYImageView;
import com.evveza.adreader.view.ToastUtils2;
import com.evveza.adreader.view.indicatorsync.ViewPagerIndicatorBinder;
import com.evveza.common.ClickUtil;
import com.evveza.common.base.YYBasePageFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * As a RankView it receives the presenter's callbacks, and as a click listener it handles the
 * search, empty, no-network, back and title-root views in onClick.
 */
public class BookRankListFragment2 extends YYBasePageFragment implements RankView, View.OnClickListener {

    /**
     * Taken from the arguments; it makes the back button visible and is reported as "1" or "2" in
     * reportShow.
     */
    private boolean supportBack = false;
    private RankPresenter presenter;
    private int classifyId;
    private int rankId;
    private int navType;
    private int navId;
    /**
     * Default trace string; onViewCreated replaces it with buildTrace(refer, default, "") when a
     * non-empty source argument is passed.
     */
    private String pageSource = "30-2-9";
    private MagicIndicator magicIndicator;
    private AutoViewPager viewPager;
    private YYImageView searchButton;
    private ImageView backButton;
    private View noContentLayout;
    private View noNetLayout;
    private CommonNavigatorAdapter navigatorAdapter = null;
    /**
     * Kept index-aligned with categories: slot i holds the page for category i, and the pager
     * adapter reads both lists, so they must have the same length whenever the adapter counts or
     * fetches pages.
     */
    private final List<RankItemFragment> pageFragments = new ArrayList<>();
    /**
     * Replaced as a whole in renderRankList; its size is the page count reported to both the pager
     * adapter and the navigator.
     */
    private final List<RankCategory> categories = new ArrayList<>();
    private RankPagerAdapter pagerAdapter;
    /**
     * Index into pageFragments, set by onPageSelected, selectPage and renderRankList.
     */
    public int currentPosition = 0;
    /**
     * Stays -1 until the first successful render, which sets it to the presenter's tab count;
     * reportShow does nothing while it is -1, and the first-show reports in renderRankList run
     * only once.
     */
    private int channelId = -1;
    /**
     * Mirrors the last showLoading argument; while false, tab and search taps only call
     * refreshCurrentFragment.
     */
    private boolean scrollable = true;
    private ConstraintLayout titleRoot;
    private FrameLayout topLayout;

    private YYImageView floatingIcon;
    private ViewGroup floatingIconGroup;
    /**
     * Set after the first time the icon image is loaded and its group made visible, so later calls
     * only report a show.
     */
    private boolean floatingIconShown;
    /**
     * Set by the close button; once true, showFloatingIcon neither shows nor reports the icon
     * again.
     */
    private boolean floatingIconClosed;

    private BookStoreHost mainPageControl;

    /**
     * Filled as the navigator creates each title view, so exposure checks can pair a tab's
     * on-screen view with its category.
     */
    private Map<ScaleTransitionPagerTitleView, RankCategory> titleViewMap = new HashMap<>();
    /**
     * Reused by every getLocalVisibleRect call so the exposure checks allocate no new Rect.
     */
    private Rect visibleRect = new Rect();
    private ImageView loadingImg;
    /**
     * Rank name of the selected page; exposure reports compare it with each tab name to set
     * isSelected and are skipped while it is null.
     */
    private String selectedTitle;
    private long loadStartTime;
    /**
     * Time the loading image was up, measured when showLoadingImage(false) runs; the show*Delayed
     * methods read it to pad the wait out to 500 ms.
     */
    long loadingElapsed;

    /**
     * The argument keys written here must match those read in onViewCreated, including the
     * capitalised "classifyID".
     */
    public static BookRankListFragment2 newInstance(boolean supportBack, int classifyId, int rankId, int navType, int navId, String refer) {
        BookRankListFragment2 fragment = new BookRankListFragment2();
        Bundle bundle = new Bundle();
        bundle.putBoolean("supportBack", supportBack);
        bundle.putInt("classifyID", classifyId);
        bundle.putInt("rankId", rankId);
        bundle.putInt("navType", navType);
        bundle.putInt("navId", navId);
        bundle.putString("source", refer);
        fragment.setArguments(bundle);
        return fragment;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() == null) {
            return;
        }
        // The arguments are used without a null check, so the fragment must be created through
        // newInstance or given the same bundle.
        Bundle arguments = getArguments();
        supportBack = arguments.getBoolean("supportBack");
        classifyId = arguments.getInt("classifyID");

        rankId = arguments.getInt("rankId");
        navType = arguments.getInt("navType");
        navId = arguments.getInt("navId");
        String refer = arguments.getString("source");
        if (!TextUtils.isEmpty(refer)) {
            pageSource = StatisticsManager.getInstance().buildTrace(refer, pageSource, "");
        }
        // Both lists are emptied so that a re-created view starts with no pages left from an
        // earlier one.
        pageFragments.clear();
        categories.clear();

        // The new presenter is not kept here; setPresenter must already have run before
        // loadRankList below, because that method calls presenter.updateRange.
        new RankListPresenterImpl(this);

        magicIndicator = view.findViewById(R.id.magic_indicator);
        viewPager = view.findViewById(R.id.book_rank_list_new_view_pager);

        searchButton = view.findViewById(R.id.book_rank_list_new_search);
        searchButton.setImageResource(R.drawable.vector_search_white);

        noContentLayout = view.findViewById(R.id.view_no_content_layout);
        noNetLayout = view.findViewById(R.id.view_no_net_layout);

        backButton = view.findViewById(R.id.book_rank_list_new_back);

        topLayout = view.findViewById(R.id.book_rank_list_new_top_layout);
        titleRoot = view.findViewById(R.id.title_root);
        loadingImg = view.findViewById(R.id.loading_img);
        ImageLoader.loadResource(getActivity(), R.drawable.page_loading, loadingImg);

        Map<String, String> params = new HashMap<>();
        searchButton.setBiInfo("44-1-1", 0, pageSource, params);

        // The adapter and page listener are set up before loading starts, so that renderRankList
        // can attach the adapter and page changes are tracked from the first result onward.
        initPagerAdapter();
        initPageListener();
        loadRankList();

        bindClicks();

        initFloatingIcon();//浮层icon
    }

    /**
     * The image is loaded only when the tracker's current ad has a rankFloat; whether the group is
     * visible is decided later in showFloatingIcon.
     */
    private void initFloatingIcon() {
        floatingIconGroup = mRootView.findViewById(R.id.book_rank_floating_icon_group);
        floatingIcon = mRootView.findViewById(R.id.book_rank_floating_icon);
        floatingIcon.setBiInfo("30-7-1", 2, "", new HashMap<>());
        if (JoinedIdTracker.getInstance().currentAd != null && JoinedIdTracker.getInstance().currentAd.rankFloat != null) {
            ImageLoader.loadImage(getActivity(), JoinedIdTracker.getInstance().currentAd.rankFloat.imageUrl, floatingIcon, 0.1f);
        }
        floatingIcon.setOnClickListener(v -> onFloatingIconClick(v));
        YYImageView closeIcon = mRootView.findViewById(R.id.book_rank_floating_close);
        closeIcon.setBiInfo("30-7-2", 2, "", new HashMap<>());
        closeIcon.setOnClickListener(v -> onFloatingCloseClick(closeIcon, v));
    }

    /**
     * The data source reads the live fields at call time, so the adapter reflects whatever the
     * lists hold when the pager asks; the count comes from categories while pages come from
     * pageFragments.
     */
    private void initPagerAdapter() {
        pagerAdapter = new RankPagerAdapter(getChildFragmentManager(), new PageDataSource() {
            @Override
            public String getTitle(int position) {
                return categories.get(position).name;
            }

            @Override
            public Fragment getFragment(int position) {
                return pageFragments.get(position);
            }

            @Override
            public int getCount() {
                return categories.size();
            }
        });
    }

    private void initPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            int scrollState;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                // Page events can arrive before any page exists; returning early keeps selectPage
                // from indexing an empty list.
                if (pageFragments.size() == 0) {
                    return;
                }
                selectedTitle = pageFragments.get(position).rankItemName;
                // The presenter is told first, then selectPage(true, -1) loads the chosen page and
                // its neighbours without moving the pager again.
                presenter.selectRank(position);
                selectPage(true, -1);
                // 页面选中-->checkTitleVisibility
                scheduleTitleCheck();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
            }
        });
    }

    /**
     * 页面选中
     */
    private void selectPage(boolean isSlide, int position) {

        // Position -1 means keep currentPosition as it is, which the page listener relies on
        // because the pager has already moved; any other value moves the pager.
        if (position != -1) {
            currentPosition = position;
            if (viewPager != null) {
                viewPager.setCurrentItem(position);
            }

        }
        // The neighbours are clamped to the list: with three pages and current 2, next becomes 2
        // and previous 1; with current 0, previous becomes 0, so startLoad can run twice on an
        // edge page. The list must not be empty, or index -1 is read.
        int nextPage = currentPosition + 1;
        int currentPage = currentPosition;
        int prePage = currentPage - 1;
        if (nextPage > pageFragments.size() - 1) {
            nextPage = pageFragments.size() - 1;
        }
        if (prePage < 0) {
            prePage = 0;
        }
        // Every caller in this class passes true; with false, only the neighbours would load.
        if (isSlide) {
            pageFragments.get(currentPosition).startLoad();
        }

        pageFragments.get(nextPage).startLoad();
        pageFragments.get(prePage).startLoad();
    }

    /**
     * 页面选中-->checkTitleVisibility
     */
    private void checkTitleVisibility() {
        // Reports a tab only when its visibility flips from hidden to visible; the last state is
        // stored in the category's visible flag, so a tab that stays on screen is not reported
        // again.
        for (Map.Entry<ScaleTransitionPagerTitleView, RankCategory> item : titleViewMap.entrySet()) {
            RankCategory itemInfo = item.getValue();
            boolean visible = item.getKey().getLocalVisibleRect(visibleRect);
            if (visible == itemInfo.visible) {
                continue;
            }
            itemInfo.visible = visible;
            if (visible && selectedTitle != null) {
                String tabTitle = itemInfo.name;
                int rankId = itemInfo.id;
                // The trace carries the current tab count as its third part and is rebuilt for
                // each newly visible tab.
                String pageBaseStatistics = StatisticsManager.getInstance().buildTrace("", pageSource, "" + presenter.getTabCount());
                reportItemShow(rankId, selectedTitle.equals(tabTitle), pageBaseStatistics);
            }
        }
    }

    @Override
    protected int getResId() {
        return R.layout.fragment_book_rank_list_new;
    }

    @Override
    protected void onLazyLoad() {

    }

    @Override
    public void showToast(String msg) {
        // A toast requested within the short double-click window after the previous one is
        // dropped.
        if (ClickUtil.isFastDoubleClick50())
            return;
        ToastUtils2.show(getActivity(), msg, Toast.LENGTH_SHORT);
    }

    @Override
    public void setHasMore(boolean hasMore, int position) {
        // After new data, every page has its books cleared and its keys reset with a fresh trace.
        // selectPage then moves to the given position and reloads it and its neighbours. A "show"
        // exposure is sent for the current page only when hasMore is true.
        if (pageFragments.isEmpty()) {
            return;
        }
        //此处需要把已存在的item刷新
        String pageBaseStatistics = StatisticsManager.getInstance().buildTrace("", pageSource, "" + presenter.getTabCount());
        for (RankItemFragment fragment: pageFragments) {
            fragment.clearBooks();
            fragment.initPageKeys(pageBaseStatistics);
        }
        selectPage(true, position);
        if (hasMore) {
            pageFragments.get(currentPosition).reportRankExposure("show");
        }
    }

    @Override
    public void showTabTitle(int rankClassifyId, String rankName) {
        // Both arguments are ignored; the no-network state is posted to the UI thread.
        // renderRankList also comes here when the presenter returns no categories.
        if (getActivity() == null || !isAttached) {
            return;
        }
        getActivity().runOnUiThread(() -> showNoNet());
    }

    public String getSelectedTitle() {
        return selectedTitle;
    }

    public void refreshCurrentFragment() {
        // Only hides the screening panel of the current page; it is used for taps while the pager
        // is locked and for taps on the title root.
        if (pageFragments == null || pageFragments.size() == 0) {
            return;
        }

        RankItemFragment rankItemFragment = pageFragments.get(currentPosition);
        if (rankItemFragment != null) {
            rankItemFragment.hideScreeningPanel();
        }
    }

    /**
     * Lets the static adapter reach the fragment's lists without holding a reference to the
     * fragment.
     */
    private interface PageDataSource {
        int getCount();

        Fragment getFragment(int position);

        String getTitle(int position);
    }

    /**
     * Only reaches the page data through dataSource, so the same adapter instance keeps working
     * after the lists are refilled.
     */
    private static class RankPagerAdapter extends FragmentPagerAdapter {
        private final PageDataSource dataSource;

        RankPagerAdapter(FragmentManager fm, @NonNull PageDataSource dataSource) {
            super(fm);
            this.dataSource = dataSource;
        }

        @Override
        public int getCount() {
            return dataSource.getCount();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return dataSource.getFragment(position);
        }

        @Override
        public @Nullable
        CharSequence getPageTitle(int position) {
            return dataSource.getTitle(position);
        }

        /**
         * The base FragmentPagerAdapter would detach the fragment here; leaving this empty keeps
         * every page attached, so each page keeps its state when swiped off screen.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // 页面不销毁
        }

    }

    private void initNavigator(List<RankCategory> rankCategories) {
        if (getActivity() == null) {
            return;
        }
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        // With five or fewer tabs, adjust mode makes the titles share the strip's width; with six
        // or more, or with no list, the navigator keeps its default layout and can scroll.
        if (rankCategories != null && rankCategories.size() != 0) {
            int sizeAll = rankCategories.size();
            commonNavigator.setAdjustMode(sizeAll <= 5);
        }
        // The adapter is also stored in navigatorAdapter, and it reads categories live in the same
        // way as the pager adapter.
        CommonNavigatorAdapter wrap = navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return categories.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context) {
                    @SuppressLint("DrawAllocation")
                    @Override
                    protected void onDraw(Canvas canvas) {
                        //通过反射取出指示条区域和画笔，绘制渐变圆角线
                        try {
                            // The indicator's rectangle and paint are read by field name through
                            // reflection and cast to RectF and Paint; if a lookup fails, the stack
                            // trace is printed.
                            Field lineRectField = LinePagerIndicator.class.getDeclaredField("l");
                            lineRectField.setAccessible(true);
                            Field paintField = LinePagerIndicator.class.getDeclaredField("i");
                            paintField.setAccessible(true);
                            RectF lineRect = (RectF) lineRectField.get(this);
                            Paint paint = (Paint) paintField.get(this);
                            if (lineRect != null && paint != null) {
                                // Both gradient stops are opaque white, and the line is drawn as a
                                // rounded rectangle using the indicator's round radius; if either
                                // field is null, the stock drawing is used instead.
                                paint.setShader(new LinearGradient(lineRect.left, lineRect.top, lineRect.right, lineRect.bottom, new int[]{Color.parseColor("#ffffffff"), Color.parseColor("#ffffffff")}, null, Shader.TileMode.CLAMP));
                                canvas.drawRoundRect(lineRect, getRoundRadius(), getRoundRadius(), paint);
                            } else {
                                super.onDraw(canvas);
                            }

                        } catch (NoSuchFieldException | IllegalAccessException e) {
                            e.printStackTrace();
                        }
                        super.onDraw(canvas);
                    }
                };

                // Exact mode fixes the line at 20 dp wide and 3 dp tall with a 2 dp radius; the Y
                // offset of 9 is in raw pixels, since it is not passed through dp2px.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(YYUtils.dp2px(20));
                indicator.setLineHeight(YYUtils.dp2px(3));
                indicator.setRoundRadius(YYUtils.dp2px(2));
                indicator.setYOffset(9);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ScaleTransitionPagerTitleView clipPagerTitleView = new ScaleTransitionPagerTitleView(context);
                clipPagerTitleView.setNormalColor(getResources().getColor(R.color.color_FDEFEE));
                clipPagerTitleView.setSelectedColor(getResources().getColor(R.color.color_white));
                clipPagerTitleView.setTextSize(16);
                clipPagerTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                clipPagerTitleView.setText(categories.get(index).name);
                clipPagerTitleView.setGravity(Gravity.CENTER);
                // When swiping is allowed, tapping the current tab refreshes it, and any other tab
                // sets selectedTitle early and moves the pager, which then fires onPageSelected.
                // While the pager is locked, a tap only hides the screening panel.
                clipPagerTitleView.setOnClickListener(v -> {
                    if (scrollable) {
                        if (index == currentPosition) {
                            refreshCurrentItem();
                        } else {
                            if (pageFragments.size() != 0) {
                                selectedTitle = pageFragments.get(index).rankItemName;
                            }
                            viewPager.setCurrentItem(index);
                        }
                    } else {
                        refreshCurrentFragment();
                    }
                });
                // Each title view created is recorded with its category so the exposure checks can
                // measure it later.
                titleViewMap.put(clipPagerTitleView, categories.get(index));
                return clipPagerTitleView;
            }
        };
        commonNavigator.setAdapter(wrap);
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerIndicatorBinder.bind(magicIndicator, viewPager);
    }

    private void bindClicks() {
        searchButton.setOnClickListener(this);
        noContentLayout.setOnClickListener(this);
        noNetLayout.setOnClickListener(this);
        titleRoot.setOnClickListener(this);

        // The back button is shown and wired only when the launch arguments ask for it.
        if (supportBack) {
            backButton.setImageResource(R.drawable.vector_back_white);
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(this);
        }
    }

    private void onFloatingIconClick(View view) {
        if (getActivity() == null) {
            return;
        }
        // The tracker is read again at click time and the click is ignored when no rankFloat ad is
        // present.
        if (JoinedIdTracker.getInstance().currentAd == null || JoinedIdTracker.getInstance().currentAd.rankFloat == null) {
            return;
        }
        // The source returned by reportClick is passed as the refer when the ad's jump URL is
        // opened.
        String source = floatingIcon.reportClick();
        ReaderAppUtils.routeUrl(getActivity(), JoinedIdTracker.getInstance().currentAd.rankFloat.jumpUrl, "", source);
    }

    private void onFloatingCloseClick(YYImageView closeIcon, View clickedView) {
        // Setting the flag first makes every later showFloatingIcon call return early, so the icon
        // stays hidden for the rest of this fragment's life.
        floatingIconClosed = true;
        closeIcon.reportClick();
        floatingIconGroup.setVisibility(View.GONE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (getActivity() == null) {
            return;
        }
        // Runs on both hide and show: the raffle request is sent 50 ms later, and the status bar
        // and floating icon are refreshed.
        RaffleDialogManager.getInstance().requestRaffleDelayed(getActivity(), 50L);
        updateStatusBar();
        showFloatingIcon();
        if (!hidden) {
            reportShow();
            // When the fragment comes back with the no-network view showing and the network
            // connected again, it reloads by itself without waiting for a tap.
            if (noNetLayout != null && noNetLayout.getVisibility() == View.VISIBLE && NetworkUtils.isConnected()) {
                noNetLayout.setVisibility(View.GONE);
                loadRankList();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming gives the same status-bar and floating-icon refresh as becoming unhidden.
        updateStatusBar();
        showFloatingIcon();
    }

    /**
     * 刷新当前item
     */
    public void refreshCurrentItem() {
        // Does nothing when no pages exist yet.
        if (pageFragments.size() > 0) {
            pageFragments.get(currentPosition).refreshPageItemFragment();
        }
    }

    /**
     * 上报榜单tab曝光
     */
    public void reportItemShow(int rankId, boolean isSelect, String pageBaseStatistics) {
        // The "channelId" parameter carries the presenter's tab count, not the channelId field;
        // for example, a visible tab with rank 12 that matches selectedTitle is sent with rankId
        // "12" and isSelected "1".
        Map<String, String> params = new HashMap<>();
        params.put("channelId", presenter.getTabCount() + "");
        params.put("rankId", rankId + "");
        if (isSelect) {
            params.put("isSelected", "1");
        } else {
            params.put("isSelected", "0");
        }
        StatisticsManager.getInstance().reportEvent("44-2-1", "show", StatisticsManager.getInstance().buildParams(rankId, pageBaseStatistics, params));
    }

    private void reportShow() {
        // Skipped before the first render, while hidden, or when there are no pages, because it
        // reads the current page's item type.
        if (channelId == -1 || isHidden() || pageFragments.size() == 0) {
            return;
        }
        if (presenter != null) {
            Map<String, String> params = new HashMap<>();
            params.put("channelId", presenter.getTabCount() + "");
            params.put("type", pageFragments.get(currentPosition).getItemTypeText());
            if (supportBack) {
                params.put("supportBack", "1");
            } else {
                params.put("supportBack", "2");
            }
            // Sent under a fixed event code with an empty trace, not under pageSource.
            StatisticsManager.getInstance().reportEvent("30-2-9", "show", StatisticsManager.getInstance().buildParams(0, "", params));
        }
    }

    /**
     * Unlike checkTitleVisibility, this reports every visible tab whatever its earlier state, and
     * it resets each category's visible flag to match the screen; it runs once after the first
     * render.
     */
    private void reportVisibleTitles() {
        String pageBaseStatistics = StatisticsManager.getInstance().buildTrace("", pageSource, "" + presenter.getTabCount());
        for (Map.Entry<ScaleTransitionPagerTitleView, RankCategory> item : titleViewMap.entrySet()) {
            boolean visible = item.getKey().getLocalVisibleRect(visibleRect);
            RankCategory itemInfo = item.getValue();
            String tabTitle = itemInfo.name;
            int rankId = itemInfo.id;
            itemInfo.visible = visible;
            if (visible && !TextUtils.isEmpty(selectedTitle)) {
                reportItemShow(rankId, selectedTitle.equals(tabTitle), pageBaseStatistics);
            }
        }
    }

    private void scheduleReport() {
        // Runs 500 ms later on the indicator's queue, giving the new tab strip time to lay out
        // before its visibility is measured.
        magicIndicator.postDelayed(() -> reportVisibleTitles(), 500);
    }

    private void scheduleTitleCheck() {
        magicIndicator.postDelayed(() -> checkTitleVisibility(), 500);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unhooks the navigator and the pager adapter, then calls presenter.cancel() when a
        // presenter was set.
        if (magicIndicator != null) {
            magicIndicator.setNavigator(null);
        }
        if (viewPager != null) {
            viewPager.setAdapter(null);
        }
        if (presenter != null) {
            presenter.cancel();
        }
    }

    private void showFloatingIcon() {
        // A show is reported on every visible call, from onResume and onHiddenChanged alike, but
        // only while an ad with rankFloat exists and the user has not closed the icon.
        if (isHidden() || JoinedIdTracker.getInstance().currentAd == null || JoinedIdTracker.getInstance().currentAd.rankFloat == null || getActivity() == null || floatingIconClosed) {
            return;
        }
        floatingIcon.reportShow();

        // The image is loaded and the group shown only on the first successful call.
        if (floatingIconShown)
            return;

        ImageLoader.loadImage(getActivity(), JoinedIdTracker.getInstance().currentAd.rankFloat.imageUrl, floatingIcon, 0.1f);
        floatingIconGroup.setVisibility(View.VISIBLE);
        floatingIconShown = true;
    }

    /**
     * This relies on loadingElapsed from the most recent showLoadingImage(false). For example, an
     * elapsed time of 120 ms delays the switch by 380 ms.
     */
    private void showContentDelayed() {
        /*保证加载状态至少展示500毫秒再切换*/
        if (loadingElapsed > 500L) {
            showContentNow();
        } else {
            // The runnable is posted on noNetLayout, so it runs on the UI thread with the rest of
            // the view changes.
            noNetLayout.postDelayed(() -> showContentDelayedTask(), (500L - loadingElapsed));
        }
    }

    /**
     * Hides both error layouts and shows the pager.
     */
    private void showContentNow() {
        noContentLayout.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
    }

    /**
     * Uses the same 500 ms floor as showContentDelayed: with an elapsed time of 600 ms it switches
     * at once, and with 200 ms it waits 300 ms.
     */
    private void showNoContentDelayed() {
        if (loadingElapsed > 500L) {
            showNoContentNow();
        } else {
            noNetLayout.postDelayed(() -> showNoContentDelayedTask(), (500L - loadingElapsed));
        }
    }

    /**
     * Shows only the empty layout, hiding the pager and the no-network layout.
     */
    private void showNoContentNow() {
        noContentLayout.setVisibility(View.VISIBLE);
        noNetLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
    }

    /**
     * Uses the same 500 ms floor as the other delayed switches, based on loadingElapsed.
     */
    private void showNoNetDelayed() {
        if (loadingElapsed > 500L) {
            showNoNetNow();
        } else {
            noNetLayout.postDelayed(() -> showNoNetDelayedTask(), (500L - loadingElapsed));
        }
    }

    /**
     * Shows only the no-network layout, hiding the pager and the empty layout.
     */
    private void showNoNetNow() {
        noNetLayout.setVisibility(View.VISIBLE);
        noContentLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
    }

    private void updateStatusBar() {
        if (getActivity() == null) {
            return;
        }
        if (!isHidden()) {
            // Light status-bar mode is set only while this fragment is visible.
            BarUtils.setStatusBarLightMode(getActivity(), true);
        }
        // The sign-in dialog path is tried only after AppPrefs reports that the built-in book was
        // obtained.
        if (!isHidden() && AppPrefs.isBuiltinBookObtained()) {
            // The sign-in dialog is tried only while no book is waiting to open; once it shows,
            // the host's recommend dialog is dismissed. The activity is cast to BaseActivity here.
            if (mainPageControl != null && !mainPageControl.hasPendingBook() && SignInDialogHelper.showSignInDialog((BaseActivity) getActivity(), 2)) {
                mainPageControl.dismissRecommendDialog();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.book_rank_list_new_search:
                if (getActivity() == null) {
                    return;
                }
                // Repeated taps on the same view within the debounce window are ignored.
                if (ClickUtil.isFastDoubleClick(v.getId()))//防止快速点击
                    return;
                // While the pager is locked, the search button only hides the screening panel
                // instead of opening search.
                if (scrollable) {
                    //跳转搜索页面
                    String pageBaseStatistics = StatisticsManager.getInstance().buildTrace("", pageSource, "" + presenter.getTabCount());
                    StatisticsManager.getInstance().reportEvent("44-1-1", "click", StatisticsManager.getInstance().buildParams(0, pageBaseStatistics, new HashMap<>()));
                    // The same trace used for the click event is passed on as the refer of the
                    // search page.
                    ReaderAppUtils.routeUrl(getActivity(), "evveza://bookStore/search/", "", pageBaseStatistics);
                } else {
                    refreshCurrentFragment();
                }
                break;
            case R.id.view_no_content_layout:
                if (getActivity() == null) {
                    return;
                }
                // The error layout is hidden before reloading; loadRankList then shows the loading
                // image and restarts the timer.
                noContentLayout.setVisibility(View.GONE);
                loadRankList();
                break;
            case R.id.view_no_net_layout:
                if (getActivity() == null) {
                    return;
                }
                // Tapping the no-network layout retries in the same way as the empty layout.
                noNetLayout.setVisibility(View.GONE);
                loadRankList();
                break;
            case R.id.book_rank_list_new_back:
                // 返回按钮-->finish
                if (getActivity() == null) {
                    return;
                }
                // Closes the whole hosting activity, not just this fragment.
                getActivity().finish();
                break;
            case R.id.title_root:
                // A tap on the title area only hides the current page's screening panel.
                refreshCurrentFragment();
                break;
        }
    }

    private void showNoNet() {
        // The loading image must be hidden first, because that step sets the loadingElapsed value
        // that showNoNetDelayed reads next.
        showLoadingImage(false);
        showNoNetDelayed();
    }


    private void showContentDelayedTask() {
        showContentNow();
    }

    private void showNoContentDelayedTask() {
        showNoContentNow();
    }

    private void showNoNetDelayedTask() {
        showNoNetNow();
    }

    @Override
    public void setPresenter(RankPresenter presenter) {
        // This is the only place the presenter field is set; every method that calls presenter
        // depends on it having run.
        this.presenter = presenter;
    }

    @Override
    public void setEmpty(boolean empty) {

        // The empty flag is forwarded as MainActivity's mask visibility and is ignored under any
        // other host activity.
        if (getActivity() instanceof MainActivity) {
            if (getActivity() != null && getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).setMaskVisible(empty);
            }
        }
    }

    @Override
    public void showFilter(RankBookBean data) {
        // If the presenter, the activity or the data is missing, the empty state is shown instead,
        // after first hiding the loading image so the 500 ms floor is computed.
        if (presenter == null || getActivity() == null || data == null) {
            noNetLayout.post(() -> {
                showLoadingImage(false);
                showNoContentDelayed();
            });
            return;
        }
        // Rendering is moved onto the UI thread because it changes views and adapters.
        getActivity().runOnUiThread(() -> renderRankList(data));
    }

    private void renderRankList(RankBookBean data) {
        // Hiding the loading image before anything else lets showContentDelayed below use this
        // load's elapsed time.
        resizeTopLayout();
        showLoadingImage(false);
        // 榜单type的bean
        List<RankCategory> rankCategories = presenter.getRankItems(data);
        presenter.applyFilter(data);
        // A null category list is shown as the no-network state through showTabTitle.
        if (rankCategories == null) {
            showTabTitle(0, "");
            return;
        }
        categories.clear();
        categories.addAll(rankCategories);

        String pageBaseStatistics = StatisticsManager.getInstance().buildTrace("", pageSource, "" + presenter.getTabCount());
        // The presenter builds or updates pageFragments to match the new categories; the code that
        // follows indexes both lists at presenter.getSize().
        presenter.mergeCategories(pageFragments, rankCategories, pageBaseStatistics);
        showContentDelayed();
        // Tab导航栏
        initNavigator(rankCategories);
        // The presenter's getSize() serves as the default page index and must fall inside both
        // lists.
        RankItemFragment rankItemFragment = pageFragments.get(presenter.getSize());
        selectedTitle = categories.get(presenter.getSize()).name;
        //绑定数据
        rankItemFragment.addBooks(data.books);
        // The adapter is attached only after both lists are filled, so the first count it reads is
        // correct.
        viewPager.setAdapter(pagerAdapter);
        // 设置默认选择的榜单数据项
        viewPager.setDefaultItem(presenter.getSize());
        magicIndicator.onPageSelected(presenter.getSize());
        // 设置viewPage显示 默认选择的页面
        viewPager.setCurrentItem(presenter.getSize(), false);
        currentPosition = presenter.getSize();
        // The first render records the tab count and sends the page show plus a delayed report of
        // the visible tabs; later renders skip this.
        if (channelId == -1) {
            channelId = presenter.getTabCount();

            reportShow();
            scheduleReport();
        }
    }

    private void resizeTopLayout() {
        /*固定顶部区域高度*/
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
        // The top area is fixed at 126 dp (36 + 90), and the same layout params object is given to
        // both the top layout and the title root.
        layoutParams.height = YYUtils.dp2px(36 + 90);
        topLayout.setLayoutParams(layoutParams);
        titleRoot.setLayoutParams(layoutParams);
    }

    public void onItemChanged(int rankId, int bookPos) {
        if (presenter != null) {
            // Ignored until a presenter has been set.
            presenter.updateBook(rankId, bookPos);
        }
    }

    /**
     * 重新获取榜单数据
     */
    private void loadRankList() {
        // The loading timer starts before the request, so the 500 ms floor counts from here.
        showLoadingImage(true);
        presenter.updateRange(classifyId, rankId, navType, navId);
    }

    /**
     * 显示或隐藏加载动画，隐藏时至少展示500毫秒
     */
    public void showLoadingImage(boolean isLoading) {
        if (loadingImg != null) {
            if (isLoading) {
                loadStartTime = SystemClock.elapsedRealtime();
                loadingImg.setVisibility(View.VISIBLE);
            } else {
                // With an elapsed time of 120 ms, the image is hidden 380 ms later; with 700 ms,
                // it is hidden at once.
                loadingElapsed = SystemClock.elapsedRealtime() - loadStartTime;
                if (loadingElapsed > 500) {
                    loadingImg.setVisibility(View.GONE);
                } else {
                    loadingImg.postDelayed(() -> hideLoading(), (500 - loadingElapsed));
                }
            }
        }
    }

    private void hideLoading() {
        loadingImg.setVisibility(View.GONE);
    }

    @Override
    public void showLoading(boolean isLoading) {
        if (viewPager != null) {
            // The flag passed in becomes both scrollable and the pager's swipe setting; passing
            // false locks swiping and turns tab and search taps into refreshCurrentFragment.
            scrollable = isLoading;
            viewPager.setScrollable(isLoading);
        }
    }

    public void setMainPageControl(BookStoreHost mainPageControl) {
        // The host is used only by updateStatusBar; while it is null, the sign-in dialog is never
        // tried.
        this.mainPageControl = mainPageControl;
    }

}
