/*
 * Shows a row of channel tabs above a swipeable pager of book-vault pages, filled from a single
 * network request. onViewCreated reads the arguments and wires the back, search and retry views.
 * It then builds the tab strip and the pager adapter in setupTabLayout and starts
 * getBookVaultData. The response is converted to BookVaultBean entries, and renderView, on the UI
 * thread, appends one title and one page fragment per entry to mTabTitle and mFragmentList. The
 * tab adapter and the pager adapter both read those two lists by index. A failure or a nonzero
 * code shows the no-net or no-content view, and tapping it reruns the request behind a loading
 * dialog.
 */
package com.evveza.adreader.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.reflect.TypeToken;
import com.evveza.adreader.R;
import com.evveza.adreader.ui.search.SearchPageActivity;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.bean.bookVault.BookVaultBean;
import com.evveza.adreader.fragment.bookVault.BookVaultPageIFragment;
import com.evveza.adreader.service.api.BookSelectedApi;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.adreader.ui.base.BaseFragment;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.common.YYUtils;
import com.evveza.adreader.util.RaffleDialogManager;
import com.evveza.adreader.view.AutoViewPager;
import com.evveza.adreader.view.dlg.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class BookSelectedFragment extends BaseFragment {
    /**
     * Argument keys written by newInstance and read back in onViewCreated.
     */
    private static final String SUPPORT_BACK = "supportBack";
    private static final String CLASSIFY_ID = "classifyID";
    private static final String RANK_ID = "rankId";
    private static final String SOURCE_ID = "sourceId";
    /**
     * Created in setupTabLayout and notified in renderView, so setupTabLayout has to run before
     * any response is rendered.
     */
    private CommonNavigatorAdapter mCommonNavigatorAdapter = null;
    private AutoViewPager mViewPager;
    private TabPageAdapter mTabPageAdapter;
    private MagicIndicator magicIndicator;

    /**
     * Kept index-aligned with mTabTitle: entry i of each list comes from the same bean in
     * createTab, and both adapters rely on that.
     */
    private final List<BookVaultPageIFragment> mFragmentList = new ArrayList<>();
    private final List<String> mTabTitle = new ArrayList<>();

    /**
     * Index of the selected page. renderView and onPageSelected set it; the swipe logic reads it
     * to tell drag direction, and refreshBookStorePageItem reads it to pick the page.
     */
    private int mCurrSelectItemPosition = 0;

    private View viewNoContent;

    private View viewNoNet;
    /**
     * Only the retry taps create a dialog; the first load shows none, which is why requestFinish
     * checks for null.
     */
    private LoadingDialog progressDlg;

    private boolean supportBack = false; //是否支持返回
    private String classifyId = "";
    private String rankId = "";
    /**
     * Handed to each page in createTab, so changing it through setTrace affects only pages created
     * afterwards.
     */
    public String preTrace = "";

    @Override
    protected int getResId() {
        return R.layout.module_fragment_main_book_selected;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (getActivity() == null) {
            return;
        }
        // Runs on every hide or show toggle, asking the raffle manager for a request 50 ms later.
        RaffleDialogManager.getInstance().requestRaffleDelayed(getActivity(), 50L);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Without arguments the defaults stay: no back button, empty ids and empty preTrace.
        // getString returns null for a missing key, which TextUtils.isEmpty treats as empty.
        Bundle bundle = getArguments();
        if(bundle != null){
            supportBack = bundle.getBoolean(SUPPORT_BACK);
            classifyId = bundle.getString(CLASSIFY_ID);
            rankId = bundle.getString(RANK_ID);
            preTrace = bundle.getString(SOURCE_ID);
        }


        // A recreated view starts with no tabs, so the guard in getBookVaultData lets the request
        // run again.
        mTabTitle.clear();
        mFragmentList.clear();

        View backView = mRootView.findViewById(R.id.book_vault_back);
        // Hidden unless supportBack is set; when shown, it finishes the host activity.
        backView.setVisibility(View.GONE);
        if (supportBack) {
            backView.setVisibility(View.VISIBLE);
                backView.setOnClickListener(v -> {
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().finish();
                });
        }

        mViewPager = mRootView.findViewById(R.id.book_store_view_pager_1);

        mRootView.findViewById(R.id.book_store_search_1).setOnClickListener(v -> {
            //搜索
            gotoSearchActivity();
            // The search screen is started first, then a click event is reported with an empty
            // parameter map.
            HashMap<String, String> params = new HashMap<>();
            StatisticsManager.getInstance().reportEvent("10-2-1", "click", params);
        });

        viewNoContent = mRootView.findViewById(R.id.view_no_content_layout);
        viewNoContent.setOnClickListener(v -> {
            if (getActivity() == null) {
                return;
            }
            viewNoContent.setVisibility(View.GONE);
            // Retry: hide the error view and show a dialog that requestFinish dismisses once the
            // request ends, whether it succeeds or fails.
            progressDlg = new LoadingDialog(getActivity(), 0);
            progressDlg.show();
            getBookVaultData();
        });

        viewNoNet = mRootView.findViewById(R.id.view_no_net_layout);
        viewNoNet.setOnClickListener(v -> {
            if (getActivity() == null) {
                return;
            }
            viewNoNet.setVisibility(View.GONE);

            progressDlg = new LoadingDialog(getActivity(), 0);
            progressDlg.show();
            getBookVaultData();
        });

        // Must come before getBookVaultData, because renderView uses the navigator adapter, pager
        // adapter and indicator created here.
        setupTabLayout();

        getBookVaultData();
    }

    private void getBookVaultData() {
        // Once tabs exist, no request is made. createTab only appends and never clears, so a
        // second render would duplicate every tab.
        if (mTabTitle.size() > 0) {
            return;
        }
        viewNoContent.setVisibility(View.GONE);
        viewNoNet.setVisibility(View.GONE);

        if (getActivity() == null) {
            return;
        }

        // Request choice: with supportBack, or when either id is non-empty, the rank-id request is
        // used. Only when supportBack is false and both ids are empty is the plain request sent
        // with "". Example: supportBack false, classifyId "", rankId null gives the plain request.
        if (supportBack) {
            BookSelectedApi.instance().getBookVaultDataWithRankId(getActivity(), classifyId, rankId, new ApiListener() {
                @Override
                public void onResponse(ApiResponse response) {
                    // Responses that arrive after the fragment has detached are dropped. Code 0
                    // means success, and the data is converted with a Gson TypeToken into a bean
                    // list.
                    if (getActivity() == null) {
                        return;
                    }
                    if (response.getCode() == 0) {
                        List<BookVaultBean> bookVaultBeanList = ReaderAppUtils.convertObject(response.getData(),
                                new TypeToken<List<BookVaultBean>>() {
                                }.getType());
                        renderView(bookVaultBeanList);
                    } else {
                        // A nonzero code ends the loading dialog and shows the no-content view,
                        // whose tap retries.
                        getActivity().runOnUiThread(() -> {
                            requestFinish();
                            viewNoContent.setVisibility(View.VISIBLE);
                        });
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    if (getActivity() == null) {
                        return;
                    }
                    // A transport failure shows the no-net view instead of the no-content view.
                    getActivity().runOnUiThread(() -> {
                        requestFinish();
                        viewNoNet.setVisibility(View.VISIBLE);
                    });
                }
            });
        } else {
            if (TextUtils.isEmpty(classifyId) && TextUtils.isEmpty(rankId)) {
                BookSelectedApi.instance().getBookVaultData(getActivity(), "", new ApiListener() {
                    @Override
                    public void onResponse(ApiResponse response) {
                        if (getActivity() == null) {
                            return;
                        }
                        if (response.getCode() == 0) {
                            List<BookVaultBean> bookVaultBeanList = ReaderAppUtils.convertObject(response.getData(),
                                    new TypeToken<List<BookVaultBean>>() {
                                    }.getType());
                            renderView(bookVaultBeanList);
                        } else {
                            getActivity().runOnUiThread(() -> {
                                requestFinish();
                                viewNoContent.setVisibility(View.VISIBLE);
                            });
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(() -> {
                            requestFinish();
                            viewNoNet.setVisibility(View.VISIBLE);
                        });
                    }
                });
            } else {
                BookSelectedApi.instance().getBookVaultDataWithRankId(getActivity(), classifyId,rankId, new ApiListener() {
                    @Override
                    public void onResponse(ApiResponse response) {
                        if (getActivity() == null) {
                            return;
                        }
                        if (response.getCode() == 0) {
                            List<BookVaultBean> bookVaultBeanList = ReaderAppUtils.convertObject(response.getData(),
                                    new TypeToken<List<BookVaultBean>>() {
                                    }.getType());
                            renderView(bookVaultBeanList);
                        } else {
                            getActivity().runOnUiThread(() -> {
                                requestFinish();
                                viewNoContent.setVisibility(View.VISIBLE);
                            });
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(() -> {
                            requestFinish();
                            viewNoNet.setVisibility(View.VISIBLE);
                        });
                    }
                });
            }
        }
    }


    private void gotoSearchActivity() {
        if (getActivity() == null) {
            return;
        }
        ReaderAppUtils.startActivity(getActivity(), SearchPageActivity.class);
    }

    /**
     * Appends one title and one page per bean and returns the index of the first bean with choice
     * 1, or 0 if there is none. Example: choices [0,0,1,1] count up through indices 0 and 1, stop
     * at index 2, and return 2.
     */
    private int createTab(List<BookVaultBean> bookVaultBeanList) {
        int showDefaultItem = 0;
        BookVaultBean defaultBookVaultChannelBean = null;
        for (BookVaultBean bookVaultBean : bookVaultBeanList) {
            mTabTitle.add(bookVaultBean.getName());
            BookVaultPageIFragment pageItemFragment = BookVaultPageIFragment.newInstance();
            // Each page gets the trace, its bean id and the bean's items, so it can load its own
            // content.
            pageItemFragment.setChannelId(this.preTrace,bookVaultBean.getId());
            pageItemFragment.setRadioGroupData(bookVaultBean.getItems());

            mFragmentList.add(pageItemFragment);

            if (defaultBookVaultChannelBean == null && bookVaultBean.getChoice() == 1) {
                //设置第一个
                defaultBookVaultChannelBean = bookVaultBean;
            } else if (defaultBookVaultChannelBean == null) {
                showDefaultItem++;
            }
        }

        // If no bean is chosen, the counter equals the list size (for example 2 for [0,0]), which
        // is past the last page, so it falls back to the first tab.
        if (defaultBookVaultChannelBean == null) {
            showDefaultItem = 0;
        }
        return showDefaultItem;
    }

    /**
     * Posted to the UI thread because the callbacks may arrive elsewhere. The order matters: the
     * lists are filled first, so both adapters report matching counts when notified, and only then
     * is the default page selected. An empty list leaves no tabs and the error views hidden.
     */
    private void renderView(List<BookVaultBean> bookVaultBeanList) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            requestFinish();
            viewNoContent.setVisibility(View.GONE);
            //创建tab
            int showDefaultItem = createTab(bookVaultBeanList);
            mCommonNavigatorAdapter.notifyDataSetChanged();
            mViewPager.setDefaultItem(showDefaultItem);
            mTabPageAdapter.notifyDataSetChanged();
            //目前ViewPage和Tab一一匹配
            magicIndicator.onPageSelected(showDefaultItem);
            mViewPager.setCurrentItem(showDefaultItem, false);
            // Also stored here so that the swipe logic and refreshBookStorePageItem see the
            // default page even if no page-selected callback follows.
            mCurrSelectItemPosition = showDefaultItem;
        });
    }

    /**
     * Does nothing on the first load, where progressDlg is still null.
     */
    private void requestFinish() {
        if (progressDlg != null) {
            progressDlg.dismiss();
        }
    }

    /**
     * With supportBack true, the back button is shown and the rank-id request is
     * always used.
     */
    public static BookSelectedFragment newInstance(boolean supportBack,String classifyId,String rankId,String fromSource) {

        // The values go into the Bundle so they survive recreation; fromSource becomes preTrace in
        // onViewCreated.
        BookSelectedFragment fragment = new BookSelectedFragment();
        Bundle args = new Bundle();
        args.putBoolean(SUPPORT_BACK,supportBack);
        args.putString(CLASSIFY_ID,classifyId);
        args.putString(RANK_ID,rankId);
        args.putString(SOURCE_ID,fromSource);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns early without an activity, which leaves magicIndicator, both adapters and the pager
     * listener unset.
     */
    private void setupTabLayout() {
        if (getActivity() == null) {
            return;
        }
        magicIndicator = mRootView.findViewById(R.id.magic_indicator_1);
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdjustMode(false);
        mCommonNavigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mTabTitle.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Tab title that scales between 0.8 and 1.0 as it is left or entered. A tap jumps
                // the pager to that page without animation.
                ScaleTransitionPagerTitleView pagerTitleView = new ScaleTransitionPagerTitleView(context);
                pagerTitleView.setNormalColor(getResources().getColor(R.color.black333));            //未点击选中时颜色
                pagerTitleView.setSelectedColor(getResources().getColor(R.color.topTextColor));      //点击选中时颜色
                pagerTitleView.setTextSize(20);
                pagerTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                pagerTitleView.setText(mTabTitle.get(index));
                pagerTitleView.setGravity(Gravity.TOP);
                pagerTitleView.setOnClickListener(v -> mViewPager.setCurrentItem(index, false));
                return pagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the given 15 dp width rather than the title's
                // width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setYOffset(10);
                indicator.setLineWidth(YYUtils.dp2px(context, 15));                      //LinePagerIndicator  宽度
                indicator.setRoundRadius(YYUtils.dp2px(context, 2));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                indicator.setColors(Color.parseColor("#FD454A"));//LinePagerIndicator 颜色
                return indicator;
            }
        };
        commonNavigator.setAdapter(mCommonNavigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        // Pages kept by the child manager from an earlier view are dropped, so the pager shows
        // the instances held in mFragmentList.
        FragmentManager childManager = getChildFragmentManager();
        FragmentTransaction removeOldPages = childManager.beginTransaction();
        for (Fragment oldPage : childManager.getFragments()) {
            if (oldPage instanceof BookVaultPageIFragment) {
                removeOldPages.remove(oldPage);
            }
        }
        // Committed now so the removals finish before the adapter is attached.
        // FragmentPagerAdapter looks pages up by tag and calls getItem only when none is found, so
        // a leftover page would be reused in place of the list entry.
        removeOldPages.commitNowAllowingStateLoss();
        mTabPageAdapter = new TabPageAdapter(childManager, new TabPageListener() {
            @Override
            public int getCount() {
                return mTabTitle.size();
            }

            @Override
            public Fragment getFragment(int position) {
                return mFragmentList.get(position);
            }

            @Override
            public String getTitle(int position) {
                return mTabTitle.get(position);
            }
        });
        mViewPager.setAdapter(mTabPageAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Mirrors the pager's scroll state; only a user drag triggers the dialog logic below.
            int pageScrollState = 0; //1表示正在拖动

            @Override
            public void onPageScrollStateChanged(int state) {
                pageScrollState = state;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the left page of the visible pair. If the selected page is to the
                // right of it, the user is dragging toward the left page, which shows its dialog
                // while the offset is at most 0.4. Example: selected page 2, position 1, offset
                // 0.3 shows page 1's dialog, and 0.5 closes it.
                if (pageScrollState == ViewPager.SCROLL_STATE_DRAGGING) {
                    if (mCurrSelectItemPosition > position) {
                        if (positionOffset <= 0.4f) {
                            mFragmentList.get(position).showProgressDialog();
                        } else {
                            mFragmentList.get(position).closeProgressDlg();
                        }
                    } else {
                        // Dragging toward the right page: page position+1 shows its dialog once
                        // the offset reaches 0.6. The bounds check skips the last page, which has
                        // no right neighbour.
                        int itemPosition = position + 1;
                        if (itemPosition < mFragmentList.size()) {
                            if (positionOffset >= 0.6f) {
                                mFragmentList.get(itemPosition).showProgressDialog();
                            } else {
                                mFragmentList.get(itemPosition).closeProgressDlg();
                            }
                        }
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Each settled selection updates the stored index and shows that page's dialog.
                mCurrSelectItemPosition = position;
                mFragmentList.get(mCurrSelectItemPosition).showProgressDialog();
            }
        });
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    /**
     * Pager adapter that reads counts, pages and titles through a TabPageListener. getItem returns
     * the instance already held in mFragmentList, and pages are never torn down when scrolled
     * away.
     */
    private static class TabPageAdapter extends FragmentPagerAdapter {
        private final TabPageListener tabPageListener;

        TabPageAdapter(FragmentManager fm, @NonNull TabPageListener listener) {
            super(fm);
            this.tabPageListener = listener;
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
     * Lets the static adapter read the fragment's two lists without referring to the outer class.
     */
    private interface TabPageListener {
        int getCount();

        Fragment getFragment(int position);

        String getTitle(int position);
    }

    private static class ScaleTransitionPagerTitleView extends SimplePagerTitleView {

        /**
         * Smallest scale of a tab title; an unselected title settles at 80 % size.
         */
        private final float mMinScale = 0.8f;

        public ScaleTransitionPagerTitleView(Context context) {
            super(context);
        }

        @Override
        public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
            super.onEnter(index, totalCount, enterPercent, leftToRight);
            // Grows from mMinScale to 1: an enterPercent of 0.5 gives 0.8 + 0.2 × 0.5 = 0.9.
            setScaleX(mMinScale + (1.0f - mMinScale) * enterPercent);
            setScaleY(mMinScale + (1.0f - mMinScale) * enterPercent);
        }

        @Override
        public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
            super.onLeave(index, totalCount, leavePercent, leftToRight);
            // Shrinks from 1 to mMinScale: a leavePercent of 0.5 gives 1.0 − 0.2 × 0.5 = 0.9.
            setScaleX(1.0f + (mMinScale - 1.0f) * leavePercent);
            setScaleY(1.0f + (mMinScale - 1.0f) * leavePercent);
        }
    }

    /**
     * Refreshes only the selected page, and does nothing before the tabs have loaded.
     */
    public void refreshBookStorePageItem() {
        if (mFragmentList.size() > 0) {
            mFragmentList.get(mCurrSelectItemPosition).refreshPageItemFragment();
        }
    }

    /**
     * Affects only pages created later in createTab; existing pages keep the trace they were
     * given.
     */
    public void setTrace(String trace) {
        this.preTrace = trace;
    }
}
