/*
 * Shows the book store screen: a tab strip over a pager of channel pages, plus a search button, a
 * timed treasure-box button and a prompt to resume the last-read book. onViewCreated wires the
 * views and fetches the channel list. renderView then builds one page fragment per channel and
 * picks the starting tab. Child pages report back through PageItemListener: their scroll offsets
 * fade the top bar and switch the tab colours between banner and plain modes, and their ad
 * requests go to three feed ad loaders that are created in onViewCreated and released in onDetach.
 * mTabTitle, mFragmentList and mTabDataBeanList stay aligned by index, and both the tab navigator
 * adapter and the pager adapter read them directly.
 */
package com.evveza.adreader.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.NetworkUtils;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.evveza.adreader.R;
import com.evveza.adreader.logic.ad.feed.AdBigImgLoader;
import com.evveza.adreader.logic.ad.feed.AdRightImgLoader;
import com.evveza.adreader.logic.ad.feed.AdThreeImgLoader;
import com.evveza.adreader.logic.ad.base.AdView;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.logic.manager.AppConfigUtils;
import com.evveza.adreader.download.binder.BookShelfManager;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.ui.search.SearchPageActivity;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.bean.ad.AdContent;
import com.evveza.adreader.bean.app.AppBasicInfo;
import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.bean.bookstore.BookStoreInfoDataBean;
import com.evveza.common.eventbus.BusStringEvent;
import com.evveza.adreader.fragment.bookstore.BookStorePageItemPageFragment;
import com.evveza.adreader.fragment.bookstore.PageAdListener;
import com.evveza.adreader.fragment.bookstore.PageItemListener;
import com.evveza.adreader.model.BookReadHistoryItem;
import com.evveza.adreader.service.api.BookStoreApi;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.adreader.service.readHistory.BookReadHistoryEngine;
import com.evveza.adreader.ui.base.BaseFragment;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.common.YYUtils;
import com.evveza.adreader.util.RaffleDialogManager;
import com.evveza.adreader.util.PageNavigator;
import com.evveza.adreader.view.AutoViewPager;
import com.evveza.adreader.view.dlg.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.EventBus;

/**
 * 书城fragment
 * 《书城》
 */
public class BookStoreFragment extends BaseFragment implements PageItemListener {

    private MagicIndicator magicIndicator;
    private AutoViewPager mViewPager;
    private TabPageAdapter mTabPageAdapter;
    private ImageView mSearchView;
    private TextView mTreasureBoxButton;
    private RelativeLayout mHistoryRead;
    private ViewGroup topViewGroup;
    private View viewNoContent;
    private View viewNoNet;
    private LoadingDialog progressDlg;

    private AdBigImgLoader adBookStoreBigImg;// 书城首页大图
    private AdThreeImgLoader adBookStoreThreeImg;// 书城首页三小图
    private AdRightImgLoader adBookStoreRightImg;// 书城首页右侧图

    private LinePagerIndicator pagerIndicator;

    private AppBasicInfo.ChestTaskBean chestTaskBean;//宝箱任务信息
    private CountDownTimer countDownTimer;//倒计时
    /**
     * True once the countdown has ended, or when no fresh chest info is found; it decides whether
     * a logged-in tap opens the box or shows the wait toast.
     */
    private boolean isTreasureBoxCanClick = false;

    /**
     * The fragment gets an empty arguments Bundle, so all of its setup comes from setters and
     * lifecycle callbacks.
     */
    public static BookStoreFragment newInstance() {
        BookStoreFragment fragment = new BookStoreFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getResId() {
        return R.layout.module_fragment_main_book_store;
    }

    /**
     * Statistics trace prefix passed to page fragments and event reports. It stays "33" until
     * setTrace supplies a caller trace; for example "home" becomes "home_33".
     */
    private String mTrace = "33";

    /**
     * A null or empty trace is ignored and the previous value kept. Pages that already exist
     * receive the raw trace without the suffix, while pages built later in renderView receive
     * mTrace.
     */
    public void setTrace(String trace) {
        if (TextUtils.isEmpty(trace)) {
            return;
        }

        this.mTrace = trace + "_33";

        for (BookStorePageItemPageFragment fragment : mFragmentList) {
            fragment.updateTrace(trace);
        }
    }

    private CommonNavigatorAdapter mCommonNavigatorAdapter = null;
    private List<BookStorePageItemPageFragment> mFragmentList = new ArrayList<>();
    private final List<String> mTabTitle = new ArrayList<>();

    private final List<BookStoreInfoDataBean> mTabDataBeanList = new ArrayList<>();

    /**
     * Index of the tab on screen. It picks the page for tap-refresh and decides whether
     * onPageFinish applies the page's banner state.
     */
    private int mCurrSelectItemPosition = 0;
    /**
     * -1 means no channel was requested. jumpBookStoreChannel sets it so that the next renderView
     * starts on that channel, and refresh resets it.
     */
    private int defaultChannelId = -1;

    /**
     * Holds at most two page fragments, managed by needReloadChannelInfo.
     */
    private List<BookStorePageItemPageFragment> pageItemPageFragmentList = new ArrayList<>();
    /**
     * Scroll distance at which the scroll ratio reaches 1. It is set to 98dp in onViewCreated and
     * divides every scrollY passed to onScrolled.
     */
    private float maxScrollHeight = 0;
    /**
     * Whether the selected page reported a banner. It is copied from the page in onPageSelected
     * and onPageFinish.
     */
    private boolean pageHaveBanner = false;

    /**
     * The raffle request runs with a 50 ms delay on every hide or show change, not only when the
     * fragment becomes visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (getActivity() == null) return;
        RaffleDialogManager.getInstance().requestRaffleDelayed(getActivity(), 50);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Activity activity = getActivity();
        if (activity == null) return;

        //默认高度
        maxScrollHeight = YYUtils.dp2px(98);

        // The lists are fields that outlive a recreated view, and getBookStoreData returns early
        // while mTabTitle is non-empty. Clearing them here lets a new view fetch again and avoids
        // duplicate tabs.
        mTabDataBeanList.clear();
        mTabTitle.clear();
        mFragmentList.clear();

        mViewPager = view.findViewById(R.id.book_store_view_pager);
        topViewGroup = view.findViewById(R.id.book_store_magic_tab);
        mSearchView = view.findViewById(R.id.book_store_search);
        mSearchView.setOnClickListener(v -> gotoSearchActivity());

        viewNoContent = view.findViewById(R.id.view_no_content_layout);
        // Retry path: hide the empty view, show a loading dialog that requestFinish dismisses when
        // the request ends, and fetch again.
        viewNoContent.setOnClickListener(v -> {
            viewNoContent.setVisibility(View.GONE);
            progressDlg = new LoadingDialog(activity, 0);
            progressDlg.show();
            getBookStoreData();
        });

        RelativeLayout rlButton = view.findViewById(R.id.rl_treasure_box);
        // Each tap is first reported as "ready" or "counting". A logged-in user opens the box
        // through MainActivity only when it is ready, and otherwise gets a toast. A user who is
        // not logged in causes a BusStringEvent with code 10 to be posted instead.
        rlButton.setOnClickListener(v -> {
            if (isTreasureBoxCanClick) {
                StatisticsManager.getInstance().reportEvent("33-12-2", "click", new HashMap<>());//点击可领取
            } else {
                StatisticsManager.getInstance().reportEvent("33-12-3", "click", new HashMap<>());//计时中
            }

            if (AppConfigUtils.isLoggedIn(activity)) {
                if (isTreasureBoxCanClick) {
                    if (activity instanceof MainActivity) {
                        MainActivity mainActivity = (MainActivity) activity;
                        mainActivity.showOpenTreasureBoxView();
                    }
                } else {
                    Toast.makeText(activity, "倒计时结束才能开启宝箱", Toast.LENGTH_SHORT).show();
                }
            } else {
                EventBus.getDefault().post(new BusStringEvent(10, ""));
            }
        });
        mTreasureBoxButton = view.findViewById(R.id.tv_treasure_box_notice);

        // The chest info is read once here. onResume later uses this snapshot to decide whether to
        // run the countdown at all, so an update to the application field after this point does
        // not re-enable a hidden button.
        chestTaskBean = EvveZaApplication.getInstance().chestTaskBean;
        //只有广告未关闭且chestTaskBean != null, coins > 0 时，才展示该按钮
        if (EvveZaApplication.isAdClosed || chestTaskBean == null || chestTaskBean.coins <= 0) {
            rlButton.setVisibility(View.GONE);
        } else {
            StatisticsManager.getInstance().reportEvent("33-12-1", "show", new HashMap<>());
        }

        //没有网络
        viewNoNet = view.findViewById(R.id.view_no_net_layout);
        // Same retry flow as the empty-content view, used when the request itself failed.
        viewNoNet.setOnClickListener(v -> {
            viewNoNet.setVisibility(View.GONE);
            progressDlg = new LoadingDialog(activity, 0);
            progressDlg.show();
            getBookStoreData();
        });

        // Adapters and the page listener are set up before any data arrives. They read the lists
        // live, so renderView only has to notify them.
        setupTabLayout();

        mHistoryRead = view.findViewById(R.id.book_store_history_read);
        ImageView historyIcon = view.findViewById(R.id.book_store_history_read_icon);
        TextView historyTitle = view.findViewById(R.id.book_store_history_read_title);
        TextView historyProgress = view.findViewById(R.id.book_store_history_read_progress);
        mHistoryRead.setVisibility(View.GONE);

        BookReadHistoryEngine historyEngine = new BookReadHistoryEngine(activity);
        BookReadHistoryItem readHistoryItem = historyEngine.getLastReadItem();

        // The last-read prompt appears only when checkTabIndex is 2, a history item exists and the
        // NetworkUtils.d() check passes.
        if (EvveZaApplication.checkTabIndex == 2) {
            if (readHistoryItem != null && NetworkUtils.d()) {
                StatisticsManager.getInstance().reportEvent("33-11-1", "show", StatisticsManager.getInstance().buildParams(0, mTrace, ""));//弹窗

                Glide.with(activity)
                        .load(readHistoryItem.getBookCover())
                        .placeholder(R.drawable.default_cover)
                        .thumbnail(0.1f)
                        .into(historyIcon);

                historyTitle.setText(readHistoryItem.getBookName());
                historyProgress.setText("上次阅读到" + (readHistoryItem.getChapterIndex() - readHistoryItem.getBookId()) + "章");
                // The prompt hides itself 7 seconds later whether or not the user acted on it.
                new Handler().postDelayed(() -> mHistoryRead.setVisibility(View.GONE), 7 * 1000);
                mHistoryRead.setVisibility(View.VISIBLE);
                mHistoryRead.setOnClickListener(v -> {
                    hideHistoryRead();
                    StatisticsManager.getInstance().reportEvent("33-11-1", "click", StatisticsManager.getInstance().buildParams(0, mTrace, ""));//弹窗 点击

                    // Shelf membership is checked before addBook, so keyIsTmpBook is true only
                    // when the book was not on the shelf before this tap.
                    boolean isBookInShelf = BookShelfManager.getInstance().containsBook(readHistoryItem.getBookId());
                    BookInfo book = new BookInfo();
                    book.setName(readHistoryItem.getBookName());
                    book.setSiteBookID(readHistoryItem.getBookId());
                    book.setImageUrl(readHistoryItem.getBookCover());
                    book.setCopyrightName(readHistoryItem.getCopyrightName());
                    book.setAuthor(readHistoryItem.getAuthor());
                    book.setSource(readHistoryItem.getSource());
                    book.setTips(readHistoryItem.getTips());
                    // The book is added with the saved chapter index and display offset, so the
                    // reader opens at the stored position.
                    BookShelfManager.getInstance().addBook(book, readHistoryItem.getChapterIndex(),
                            readHistoryItem.getDisplayOffset(), true, true, false);

                    Map<String, Object> bundle = new HashMap<>();
                    bundle.put("keyBookId", readHistoryItem.getBookId());
                    bundle.put("keyIsTmpBook", !isBookInShelf);
                    bundle.put("keyIsTmpBookTrace", StatisticsManager.getInstance().buildTrace(mTrace, "33-11-1", readHistoryItem.getBookId() + ""));
                    ReaderAppUtils.startActivity(activity, ReadActivity.class, bundle);
                });

                view.findViewById(R.id.book_store_history_read_close)
                        .setOnClickListener( (v) -> mHistoryRead.setVisibility(View.GONE) );
            }
        }

        // The fetch is asynchronous. The ad loaders are created right after it, and until then the
        // load methods return without doing anything.
        getBookStoreData();
        initBookStoreFeedAd();
    }

    /**
     * Formats remaining milliseconds as mm:ss, or hh:mm:ss when at least one hour is left,
     * dropping any fractional second. For example, 3725000 ms gives 3725 s, which becomes 62 min 5
     * s, then 1 h 2 min 5 s, printed as "01:02:05". 65000 ms prints as "01:05".
     */
    private String secondsToTime(long leftTime) {
        StringBuilder str = new StringBuilder();

        int second = (int) (leftTime / 1000);
        int minute = 0;
        if (second >= 60) {
            minute = second / 60;
            second = second % 60;
        }
        int hour = 0;
        if (minute >= 60) {
            hour = minute / 60;
            minute = minute % 60;
        }
        if (hour > 0) {
            if (hour < 10) {
                str.append("0");
            }
            str.append(hour).append(":");
        }
        if (minute < 10) {
            str.append("0");
        }
        str.append(minute).append(":");

        if (second < 10) {
            str.append("0");
        }
        str.append(second);
        return str.toString();
    }

    /**
     * A fetch starts only while no tabs exist. A transport failure shows the no-network view, a
     * non-zero response code shows the no-content view, and code 0 passes the parsed list to
     * renderView. Callbacks may arrive off the main thread, so each view change is posted to the
     * UI thread.
     */
    private void getBookStoreData() {
        if (mTabTitle.size() > 0) {
            return;
        }

        viewNoContent.setVisibility(View.GONE);
        viewNoNet.setVisibility(View.GONE);
        if (getActivity() == null) return;
        BookStoreApi.instance().getBookStoreData(getActivity(), new ApiListener() {
            @Override
            public void onFailure(int code, String msg) {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(() -> {
                    requestFinish();
                    viewNoNet.setVisibility(View.VISIBLE);
                });
            }

            @Override
            public void onResponse(ApiResponse response) {
                // The untyped response data is converted to a typed list through a Gson TypeToken;
                // the cast relies on that conversion.
                if (response.getCode() == 0) {
                    List<BookStoreInfoDataBean>
                            list = (List<BookStoreInfoDataBean>) ReaderAppUtils.convertObject(response.getData(),
                            new TypeToken<List<BookStoreInfoDataBean>>(){}.getType());
                    renderView(list);
                } else {
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(() -> {
                        requestFinish();
                        viewNoContent.setVisibility(View.VISIBLE);
                    });
                }
            }
        }, null);
    }

    /**
     * Maps a tab index to the title view the navigator built most recently for it; a rebuild
     * overwrites the entries.
     */
    private HashMap<Integer, SimplePagerTitleView> titleViewHashMap = new HashMap<>();

    /**
     * Appends the channels to the lists without clearing them, so callers must clear first;
     * refresh does this, and getBookStoreData only runs while they are empty. The start tab is the
     * first bean with choice 1 when no channel was requested, or else the bean whose id equals
     * defaultChannelId. position counts the beans before that match. For example, choices
     * [0,0,1,1] select index 2. With no match, curPos stays 0.
     */
    private void renderView(List<BookStoreInfoDataBean> list) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(() -> {
            int curPos = 0;
            requestFinish();
            viewNoContent.setVisibility(View.GONE);
            mTabDataBeanList.addAll(list);
            int position = 0;

            BookStoreInfoDataBean infoDataBean = null;
            for (BookStoreInfoDataBean bean : list) {
                mTabTitle.add(bean.getName());

                // Each channel gets its own page fragment that carries the current trace, its
                // channel id and feed page, and this fragment as its listener.
                BookStorePageItemPageFragment fragment = BookStorePageItemPageFragment.newInstance(mTrace, false);
                fragment.setChannelId(bean.getId());
                fragment.setFeedPage(bean.getFeedPage());
                fragment.setPageItemListener(this);
                mFragmentList.add(fragment);

                if (defaultChannelId == -1) {
                    if (bean.getChoice() == 1 && infoDataBean == null) {
                        infoDataBean = bean;
                    } else if (infoDataBean == null) {
                        position++;
                    }
                } else {
                    if (bean.getId() == defaultChannelId) {
                        infoDataBean = bean;
                    } else if (infoDataBean == null) {
                        position++;
                    }
                }
            }

            if (infoDataBean != null) {
                curPos = position;
            }

            // Both adapters are notified before selecting curPos, so the tab and the page at that
            // index exist when the indicator and pager move to it. The move happens without
            // animation.
            mCommonNavigatorAdapter.notifyDataSetChanged();

            mViewPager.setDefaultItem(curPos);
            mTabPageAdapter.notifyDataSetChanged();
            magicIndicator.c(curPos);
            mFragmentList.get(curPos).setCurrFragmentPosition(curPos);
            mViewPager.setCurrentItem(curPos, false);
            mCurrSelectItemPosition = curPos;
        });
    }

    /**
     * Null-guarded so it can be called before the view exists.
     */
    public void hideHistoryRead() {
        if (mHistoryRead == null) return;
        mHistoryRead.setVisibility(View.GONE);
    }

    /**
     * Builds the tab navigator and the pager adapter over the shared lists and links them. It
     * needs mRootView and mViewPager to be already found. With adjust mode off, tabs keep their
     * natural width and the strip scrolls.
     */
    private void setupTabLayout() {
        if (getActivity() == null) return;
        magicIndicator = mRootView.findViewById(R.id.magic_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdjustMode(false);

        mCommonNavigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mTabTitle.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Each call also stores the indicator in pagerIndicator. Its colour follows
                // bookStorePageHaveBanner: white over a banner, red otherwise. A mode change makes
                // refreshIndicator rebuild the navigator, which calls this again.
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                pagerIndicator = linePagerIndicator;
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                linePagerIndicator.setYOffset(5);
                linePagerIndicator.setLineWidth(YYUtils.dp2px(context, 15));
                linePagerIndicator.setRoundRadius(YYUtils.dp2px(context, 2));
                linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(1.6f));

                if (!bookStorePageHaveBanner) {
                    linePagerIndicator.setColors(getResources().getColor(R.color.color_FD454A));
                } else {
                    linePagerIndicator.setColors(getResources().getColor(R.color.color_white));
                }

                return linePagerIndicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                // Title colours follow the same banner mode as the indicator: white in both states
                // over a banner, and dark or highlighted otherwise.
                final ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                if (!bookStorePageHaveBanner) {
                    simplePagerTitleView.setNormalColor(getResources().getColor(R.color.black333));
                    simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.topTextColor));
                } else {
                    simplePagerTitleView.setNormalColor(getResources().getColor(R.color.color_white));
                    simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.color_white));
                }
                simplePagerTitleView.setTextSize(20);
                simplePagerTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                simplePagerTitleView.setText(mTabTitle.get(index));
                simplePagerTitleView.setGravity(Gravity.TOP);

                // Tapping the tab that is already selected refreshes that page. Every tap is
                // reported with the page's channel id and then switches the pager without
                // animation.
                simplePagerTitleView.setOnClickListener(v -> {
                    if (index ==  mCurrSelectItemPosition) {
                        refreshBookStorePageItem();
                    }

                    BookStorePageItemPageFragment frg = mFragmentList.get(index);
                    StatisticsManager.getInstance().reportEvent("33-1-1", "click", StatisticsManager.getInstance().buildParams(frg.getChannelId(), mTrace, ""));

                    mViewPager.setCurrentItem(index, false);
                });

                titleViewHashMap.put(index, simplePagerTitleView);

                return simplePagerTitleView;
            }
        };
        commonNavigator.setAdapter(mCommonNavigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);

        // The pager adapter takes its count, pages and titles from the same lists as the
        // navigator, so both stay in step after a notify.
        mTabPageAdapter = new TabPageAdapter(getChildFragmentManager(), new TabPageListener() {
            @Override
            public int getCount() {
                return mTabTitle.size();
            }

            @Override
            public Fragment getFragment(int index) {
                return mFragmentList.get(index);
            }

            @Override
            public String getTitle(int index) {
                return mTabTitle.get(index);
            }
        });
        mViewPager.setAdapter(mTabPageAdapter);

        // While the user is dragging, this pre-shows loading on the page being revealed. position
        // is the left page of the pair. If the current tab is to the right of position, the user
        // is dragging back, and the left page shows loading once offset is at most 0.4, meaning it
        // is over 60% visible. Otherwise the next page shows loading once offset reaches 0.6. For
        // example, from tab 2 dragging back to position 1 at offset 0.3 shows loading on page 1.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            int pageScrollState = ViewPager.SCROLL_STATE_IDLE;

            @Override
            public void onPageScrollStateChanged(int state) {
                pageScrollState = state;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageScrollState == ViewPager.SCROLL_STATE_DRAGGING) {
                    if(mCurrSelectItemPosition > position) {
                        if (positionOffset <= 0.4f) {
                            mFragmentList.get(position).showProgressDialog();
                        } else {
                            mFragmentList.get(position).closeProgressDlg();
                        }
                    } else {
                        int nextPosition = position + 1;
                        if (nextPosition < mFragmentList.size()) {
                            if (positionOffset >= 0.6f) {
                                mFragmentList.get(nextPosition).showProgressDialog();
                            } else {
                                mFragmentList.get(nextPosition).closeProgressDlg();
                            }
                        }
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                // When frg.showProgressDialog() returns false, the top bar is restored from that
                // page's stored scroll offset, or cleared at offset 0. Tab colours then follow the
                // page's banner flag and the scroll ratio. When it returns true, plain colours are
                // used.
                mCurrSelectItemPosition = position;
                BookStorePageItemPageFragment frg = mFragmentList.get(mCurrSelectItemPosition);

                frg.setCurrFragmentPosition(mCurrSelectItemPosition);
                if (!frg.showProgressDialog()) {
                    if (frg.recyclerViewScrollY > 0) {
                        onScrolled(frg.recyclerViewScrollY);
                    } else {
                        topViewGroup.setBackgroundColor(0);
                    }
                    pageHaveBanner = frg.pageHaveBanner;
                    if (pageHaveBanner) {
                        refreshHaveBannerPageItem(frg.recyclerViewScrollY / maxScrollHeight);
                    } else {
                        refreshIndicator(false);
                    }
                } else {
                    refreshIndicator(false);
                }
            }
        });

        // Keeps the indicator position and selection in sync with pager swipes.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    @Override
    @SuppressLint("MissingSuperCall")
    public void onSaveInstanceState(@NonNull Bundle outState) {
        //不保存状态
    }

    /**
     * When visible and drainage is needed, navigation to target 2 happens only if a drainage
     * listener is set and its openBook() returns false.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            if (AppConfigUtils.needDrainage(getActivity())) {
                if (drainageListener != null && !drainageListener.openBook()) {
                    PageNavigator.navigate((BaseActivity) getActivity(), 2);
                }
            }
        }

        // Runs only while ads are enabled and the onViewCreated snapshot had coins. The remaining
        // time is taken from the stored chest bean. For example, an endTime 30 s ahead starts a
        // 30000 ms countdown with 1 s ticks, while a past endTime marks the box ready at once. If
        // the stored bean is missing or has no coins, the snapshot's text is shown and the box is
        // marked ready.
        if (!EvveZaApplication.isAdClosed) {
            //只有chestTaskBean != null 且 coins > 0 时才处理
            if (chestTaskBean == null || chestTaskBean.coins <= 0){
                return;
            }

            AppBasicInfo.ChestTaskBean bean = AppConfigUtils.getChestTaskBean();
            if (bean != null && bean.coins > 0) {
                long millisInFuture = bean.endTime - System.currentTimeMillis();
                if (millisInFuture <= 0) {
                    String content = bean.desc;
                    if (!TextUtils.isEmpty(content)) {
                        // Button text is limited to six characters, so "abcdefgh" shows as
                        // "abcdef". The smaller text size is used for the ready state.
                        if (content.length() > 6) {
                            mTreasureBoxButton.setText(content.substring(0,6));
                        } else {
                            mTreasureBoxButton.setText(content);
                        }
                    }

                    mTreasureBoxButton.setTextSize(10);
                    isTreasureBoxCanClick = true;
                } else {
                    long countDownInterval = 1000;
                    startCountTimer(millisInFuture, countDownInterval);
                }
            } else {
                String content = chestTaskBean.desc;
                if (!TextUtils.isEmpty(content)) {
                    if (content.length() > 6) {
                        mTreasureBoxButton.setText(content.substring(0,6));
                    } else {
                        mTreasureBoxButton.setText(content);
                    }
                }

                mTreasureBoxButton.setTextSize(10);
                isTreasureBoxCanClick = true;
            }
        }
    }

    /**
     * 切换到指定频道
     * @param channelId
     */
    public void jumpBookStoreChannel(int channelId) {
        // The id is stored first, so if tabs are not loaded yet, the next renderView opens this
        // channel. With loaded tabs, pos counts the entries before the first id match, and it ends
        // equal to the tab count when none matches.
        this.defaultChannelId = channelId;

        int pos = 0;
        for (BookStoreInfoDataBean dataBean : mTabDataBeanList) {
            if (dataBean.getId() == channelId) {
                break;
            }
            pos ++;
        }

        if (null == mViewPager) return;
        mViewPager.setCurrentItem(pos, false);
    }

    /**
     * Consulted only in onResume; with no listener set, no drainage navigation happens.
     */
    public void setDrainageListener(DrainageListener drainageListener) {
        this.drainageListener = drainageListener;
    }

    private DrainageListener drainageListener;

    // 滚动监听回调
    @Override
    public void onScrolled(int scrollY) {
        // Converts a page's scroll offset to a ratio of maxScrollHeight, which drives both the top
        // bar alpha and, on banner pages, the tab colour mode. For example, with 98dp equal to 294
        // px, a scrollY of 147 gives 0.5.
        float scrollHeightRatio = scrollY / maxScrollHeight;

        if (pageHaveBanner) {
            refreshHaveBannerPageItem(scrollHeightRatio);
        }
        ReaderAppUtils.setViewAlpha(topViewGroup, scrollHeightRatio, -1);
    }

    @Override
    public void setTopViewAlpha(float alpha) {
    }

    /**
     * Below a ratio of 0.2 the banner colours stay, and from 0.2 upward the plain colours are
     * used. For example, 50 px out of 294 px gives about 0.17, so the tabs stay white.
     */
    void refreshHaveBannerPageItem(float scrollHeightRatio) {
        if (scrollHeightRatio >= 0.2f) {
            refreshIndicator(false);
        } else {
            refreshIndicator(true);
        }
    }

    /**
     * The colour mode currently drawn by the navigator; getIndicator and getTitleView read it when
     * they build views.
     */
    private boolean bookStorePageHaveBanner = false;
    /**
     * Remembers the search icon shown, so the image is set only when the mode actually changes.
     */
    int searchViewResources = R.drawable.book_store_sousuo;

    /**
     * The navigator is rebuilt only when the mode changes, so repeated scroll events with the same
     * mode do not rebuild every title view.
     */
    void refreshIndicator(boolean pageHaveTitleBanner) {
        if (bookStorePageHaveBanner != pageHaveTitleBanner) {
            bookStorePageHaveBanner = pageHaveTitleBanner;
            mCommonNavigatorAdapter.notifyDataSetChanged();
        }

        if (!bookStorePageHaveBanner) {
            if (searchViewResources != R.drawable.book_store_sousuo) {
                searchViewResources = R.drawable.book_store_sousuo;
                mSearchView.setImageResource(R.drawable.book_store_sousuo);
            }
        } else {
            if (searchViewResources != R.drawable.book_store_sousuo_white) {
                searchViewResources = R.drawable.book_store_sousuo_white;
                mSearchView.setImageResource(R.drawable.book_store_sousuo_white);
            }
        }
    }

    /**
     * Only the page on screen applies its banner state and clears the top bar. Other pages'
     * results take effect when they are selected, through onPageSelected.
     */
    @Override
    public void onPageFinish(BookStorePageItemPageFragment tag) {
        if (tag.currFragmentPosition == mCurrSelectItemPosition) {
            pageHaveBanner = tag.pageHaveBanner;

            topViewGroup.setBackgroundColor(0);
            refreshIndicator(tag.pageHaveBanner);
        }
    }

    /**
     * Delegates count, pages and titles to a TabPageListener. destroyItem does nothing, so pages
     * are never removed from the pager once created.
     */
    private static class TabPageAdapter extends FragmentPagerAdapter {

        private final TabPageListener tabPageListener;

        TabPageAdapter(FragmentManager fm, @NonNull TabPageListener tabPageListener) {
            super(fm);
            this.tabPageListener = tabPageListener;
        }

        @Override
        public int getCount() {
            return tabPageListener.getCount();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return tabPageListener.getFragment(position);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            //不销毁页面
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return tabPageListener.getTitle(position);
        }

    }

    /**
     * Lets the static adapter read the outer fragment's lists without holding the fragment itself.
     */
    private interface TabPageListener {
        int getCount();

        Fragment getFragment(int index);

        String getTitle(int index);
    }

    /**
     * Ad loaders are released when the fragment leaves its activity, after which the pause, resume
     * and load calls run against released loaders.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        releaseAd();
    }

    /**
     * A tab title that grows from 0.8 to 1.0 scale as it becomes selected and shrinks back as it
     * leaves.
     */
    public static class ScaleTransitionPagerTitleView extends SimplePagerTitleView {

        private final float mMinScale = 0.8f;

        public ScaleTransitionPagerTitleView(Context context) {
            super(context);
        }

        @Override
        public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
            super.onEnter(index, totalCount, enterPercent, leftToRight);   // 实现颜色渐变
            // For example, enterPercent 0.5 gives a scale of 0.8 + 0.2 × 0.5 = 0.9.
            float scale = mMinScale + (1.0f - mMinScale) * enterPercent;
            setScaleX(scale);
            setScaleY(scale);
        }

        @Override
        public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
            super.onLeave(index, totalCount, leavePercent, leftToRight);   // 实现颜色渐变
            // For example, leavePercent 0.25 gives a scale of 1.0 − 0.2 × 0.25 = 0.95.
            float scale = 1.0f - (1.0f - mMinScale) * leavePercent;
            setScaleX(scale);
            setScaleY(scale);
        }
    }

    /**
     * Loads the large-image ad into the page's container and reports only load success or failure
     * back to the page. With no loader, neither callback fires.
     */
    @Override
    public void loadBigImg(ViewGroup adView, PageAdListener listener) {
        if (null == adBookStoreBigImg) {
            return;
        }
        adBookStoreBigImg.loadAd(adView, new AdBigImgLoader.AdBigImgListener() {
            @Override
            public void adClick() {
            }

            @Override
            public void showed(AdContent adContent) {
            }

            @Override
            public void closed() {
            }

            @Override
            public void onLoaded(AdContent adContent, ViewGroup adContainer, View adView, AdView adLoader) {
                listener.loadAdCallback(adContent, adView);
            }

            @Override
            public void onLoadFail() {
                listener.loadAdFail();
            }
        });
    }

    /**
     * Same flow for the right-image ad slot; with no loader, the page gets no callback.
     */
    @Override
    public void loadRightImg(ViewGroup adView, PageAdListener listener) {
        if (null == adBookStoreRightImg) {
            return;
        }
        adBookStoreRightImg.loadAd(adView, new AdRightImgLoader.AdRightImgListener() {

            @Override
            public void adClick() {
            }

            @Override
            public void showed(AdContent adContent) {
            }

            @Override
            public void closed() {
            }

            @Override
            public void onLoaded(AdContent adContent, ViewGroup adContainer, View adView, AdView adLoader) {
                listener.loadAdCallback(adContent, adView);
            }

            @Override
            public void onLoadFail() {
                listener.loadAdFail();
            }
        });
    }

    /**
     * Same flow for the three-image ad slot; with no loader, the page gets no callback.
     */
    @Override
    public void loadThreeImg(ViewGroup adView, PageAdListener listener) {
        if (null == adBookStoreThreeImg) {
            return;
        }
        adBookStoreThreeImg.loadAd(adView, new AdThreeImgLoader.AdThreeImgListener() {

            @Override
            public void adClick() {
            }

            @Override
            public void showed(AdContent adContent) {
            }

            @Override
            public void closed() {
            }

            @Override
            public void onLoaded(AdContent adContent, ViewGroup adContainer, View adView, AdView adLoader) {
                listener.loadAdCallback(adContent, adView);
            }

            @Override
            public void onLoadFail() {
                listener.loadAdFail();
            }
        });
    }

    /**
     * Close calls are ignored until the loaders exist.
     */
    @Override
    public void closeBigImg() {
        if (null == adBookStoreBigImg) {
            return;
        }
        adBookStoreBigImg.closeAd();
    }

    @Override
    public void closeRightImg() {
        if (null == adBookStoreRightImg) {
            return;
        }
        adBookStoreRightImg.closeAd();
    }

    @Override
    public void closeThreeImg() {
        if (null == adBookStoreThreeImg) {
            return;
        }
        adBookStoreThreeImg.closeAd();
    }

    /**
     * Unlike getBookStoreData, this ignores existing tabs and replaces them only on success. It
     * clears the lists and defaultChannelId on the UI thread, so the start tab falls back to the
     * first bean with choice 1. On failure, only the dialog is dismissed and the current tabs
     * stay.
     */
    public void refresh() {
        if (getActivity() == null) return;
        BookStoreApi.instance().getBookStoreData(getActivity(), new ApiListener() {
            @Override
            public void onFailure(int code, String msg) {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(() -> {
                    requestFinish();
                });
            }

            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() == 0) {
                    List<BookStoreInfoDataBean>
                            list = (List<BookStoreInfoDataBean>) ReaderAppUtils.convertObject(response.getData(),
                            new TypeToken<List<BookStoreInfoDataBean>>(){}.getType());

                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(() -> {
                        mTabDataBeanList.clear();
                        mTabTitle.clear();
                        mFragmentList.clear();
                        defaultChannelId = -1;
                        renderView(list);
                    });
                } else {
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(() -> {
                        requestFinish();
                    });

                }
            }
        }, null);
    }

    /**
     * The dialog exists only after a retry tap created it, so the first load ends without
     * dismissing anything.
     */
    private void requestFinish() {
        if (progressDlg != null) {
            progressDlg.dismiss();
        }
    }

    /**
     * Reports the search click before opening the search screen.
     */
    private void gotoSearchActivity() {
        if (getActivity() == null) return;
        StatisticsManager.getInstance().reportEvent("33-10-1", "click", new HashMap<>());//搜索
        ReaderAppUtils.startActivity(getActivity(), SearchPageActivity.class);
    }

    /**
     * Pauses whichever ad loaders exist; pages call this, and resumeAd below undoes it.
     */
    @Override
    public void pauseAd() {
        if (null != adBookStoreBigImg) {
            adBookStoreBigImg.pause();
        }

        if (null != adBookStoreThreeImg) {
            adBookStoreThreeImg.pause();
        }

        if (null != adBookStoreRightImg) {
            adBookStoreRightImg.pause();
        }
    }

    @Override
    public void resumeAd() {
        if (null != adBookStoreBigImg) {
            adBookStoreBigImg.resume();
        }
        if (null != adBookStoreThreeImg) {
            adBookStoreThreeImg.resume();
        }
        if (null != adBookStoreRightImg) {
            adBookStoreRightImg.resume();
        }
    }

    /**
     * Remembers the last two distinct channels asked about and returns true when a channel is not
     * among them. For example, asking A, B, C returns true each time and leaves [B, C]. Asking B
     * then returns false, and asking A returns true and leaves [C, A].
     */
    @Override
    public boolean needReloadChannelInfo(BookStorePageItemPageFragment fragment) {
        boolean exist = false;
        for (BookStorePageItemPageFragment frg : pageItemPageFragmentList) {
            if (frg.getChannelId() == fragment.getChannelId()) {
                exist = true;
                break;
            }
        }

        if (!exist) {
            if (pageItemPageFragmentList.size() >= 2) {
                pageItemPageFragmentList.remove(0);
            }
            pageItemPageFragmentList.add(fragment);

            return true;
        } else {
            return false;
        }
    }

    /**
     * Guarded for the time before tabs load; otherwise it refreshes the page at the selected
     * index.
     */
    public void refreshBookStorePageItem() {
        if (mFragmentList.size() > 0) {
            mFragmentList.get(mCurrSelectItemPosition).refreshPageItemFragment();
        }
    }

    /**
     * Creates the three feed ad loaders that the load, close, pause and resume methods use.
     */
    private void initBookStoreFeedAd() {
        adBookStoreBigImg = new AdBigImgLoader();
        adBookStoreThreeImg = new AdThreeImgLoader();
        adBookStoreRightImg = new AdRightImgLoader();
    }

    private void releaseAd() {
        if (null != adBookStoreBigImg) {
            adBookStoreBigImg.release();
        }

        if (null != adBookStoreThreeImg) {
            adBookStoreThreeImg.release();
        }

        if (null != adBookStoreRightImg) {
            adBookStoreRightImg.release();
        }
    }

    /**
     * The timer is cancelled and set to null, so the next onResume can start a new one from the
     * freshly computed remaining time.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * @param millisInFuture       倒计时总时间
     * @param countDownInterval    倒计时间隔
     */
    public void startCountTimer(long millisInFuture, long countDownInterval) {
        // Marks the box as not ready and sets the countdown text size before the guard, so a
        // repeat call while a timer runs only resets these and does not start a second timer.
        isTreasureBoxCanClick = false;
        mTreasureBoxButton.setTextSize(12);
        if (countDownTimer != null) {
            return;
        }
        countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            // 第一个参数是总时间，第二个参数是倒计时时间的间隔，例如间隔1s，每隔1s调用一次onTick()，重写这两个方法即可
            @Override
            public void onFinish() {
                // On finish, the text comes from the application's current chest info rather than
                // the snapshot, and the box becomes ready.
                String content = EvveZaApplication.getInstance().chestTaskBean.desc;
                if (!TextUtils.isEmpty(content)) {
                    if (content.length() > 6) {
                        mTreasureBoxButton.setText(content.substring(0,6));
                    } else {
                        mTreasureBoxButton.setText(content);
                    }
                }
                //计算完成 可以领取宝箱了
                isTreasureBoxCanClick = true;
                mTreasureBoxButton.setTextSize(10);
            }

            @Override
            public void onTick(long leftTime) {
                // Tick text is shown only while a context exists and the user is logged in;
                // otherwise the button keeps its previous text.
                if (getContext() != null && AppConfigUtils.isLoggedIn(getContext())) {
                    mTreasureBoxButton.setText(secondsToTime(leftTime));
                }
            }
        }.start();
    }
}
