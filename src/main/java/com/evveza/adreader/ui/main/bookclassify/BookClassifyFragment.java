package com.evveza.adreader.ui.main.bookclassify;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.manager.AppPrefs;
import com.evveza.adreader.ui.main.BookStoreHost;
import com.evveza.adreader.ui.main.BookStoreLoadCallback;
import com.evveza.adreader.ui.main.bookclassify.model.ClassifyData;
import com.evveza.adreader.ui.main.bookclassify.model.ClassifyItem;
import com.evveza.adreader.util.ImageLoader;
import com.evveza.adreader.util.SignInDialogHelper;
import com.evveza.common.base.YYBasePageFragment;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * The classify tab: one page per top-level classify of the classify list, with a tab bar above.
 * The classify the server marks with choice 1 is selected first.
 */
public class BookClassifyFragment extends YYBasePageFragment implements BookClassifyListView {
    private static final String KEY_GENDER_ID = "KEY_GENDER_ID";
    private static final String KEY_SOURCE = "KEY_SOURCE";
    private static final String KEY_SUPPORT_BACK = "KEY_SUPPORT_BACK";

    private BookStoreHost host;
    private BookClassifyPresenter presenter;
    private String genderId = "";
    private String trace = "";
    private boolean supportBack;

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private ImageView loadingImage;
    private View noContentLayout;
    private View noNetLayout;
    private long loadingStartTime;
    private final Runnable hideLoadingRunnable = () -> loadingImage.setVisibility(View.GONE);
    private boolean suppressPagerScroll;

    private CommonNavigatorAdapter navigatorAdapter;
    private ClassifyPagerAdapter pagerAdapter;
    private final List<ClassifyItem> classifies = new ArrayList<>();
    private final List<BookClassifyPageFragment> pageFragments = new ArrayList<>();

    public static BookClassifyFragment newInstance(String genderId, String source, boolean supportBack) {
        BookClassifyFragment fragment = new BookClassifyFragment();
        Bundle args = new Bundle();
        args.putString(KEY_GENDER_ID, genderId);
        args.putString(KEY_SOURCE, source);
        args.putBoolean(KEY_SUPPORT_BACK, supportBack);
        fragment.setArguments(args);
        return fragment;
    }

    public void setHost(BookStoreHost host) {
        this.host = host;
    }

    @Override
    public void setPresenter(BookClassifyPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getResId() {
        return R.layout.module_fragment_main_book_store;
    }

    @Override
    protected void onLazyLoad() {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            genderId = args.getString(KEY_GENDER_ID, "");
            trace = args.getString(KEY_SOURCE, "");
            supportBack = args.getBoolean(KEY_SUPPORT_BACK, false);
        }
        new ClassifyPresenterImpl(this);

        loadingImage = view.findViewById(R.id.loading_img);
        ImageLoader.loadResource(getActivity(), R.drawable.page_loading, loadingImage);
        magicIndicator = view.findViewById(R.id.magic_indicator);
        viewPager = view.findViewById(R.id.book_store_view_pager);
        View searchIcon = view.findViewById(R.id.book_store_search);
        if (searchIcon != null) {
            searchIcon.setVisibility(View.GONE);
        }
        if (supportBack) {
            ImageView backIcon = view.findViewById(R.id.book_store_back);
            backIcon.setVisibility(View.VISIBLE);
            backIcon.setImageResource(R.drawable.vector_back_white);
            backIcon.setOnClickListener(v -> {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            });
        }
        noContentLayout = view.findViewById(R.id.view_no_content_layout);
        noContentLayout.setOnClickListener(v -> loadClassify());
        noNetLayout = view.findViewById(R.id.view_no_net_layout);
        noNetLayout.setOnClickListener(v -> loadClassify());

        initTabs();
        loadClassify();
    }

    /**
     * Does nothing once classifies are shown, so the retry views only reload after a failure.
     */
    private void loadClassify() {
        if (classifies.size() > 0) {
            return;
        }
        noContentLayout.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.GONE);
        showLoading(true);
        presenter.loadClassify(genderId);
    }

    private void initTabs() {
        CommonNavigator navigator = new CommonNavigator(getActivity());
        navigator.setAdjustMode(false);
        navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return classifies.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                SimplePagerTitleView titleView = new SimplePagerTitleView(context);
                titleView.setNormalColor(Color.parseColor("#FDEFEE"));
                titleView.setSelectedColor(Color.WHITE);
                titleView.setTextSize(20);
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                int paddingH = UIUtil.dip2px(context, 12.0);
                titleView.setPadding(paddingH, 0, paddingH, 0);
                titleView.setText(classifies.get(index).name);
                titleView.setOnClickListener(v -> viewPager.setCurrentItem(index, false));
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(UIUtil.dip2px(context, 16));
                indicator.setLineHeight(UIUtil.dip2px(context, 4));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                indicator.setYOffset(5.0f);
                indicator.setColors(Color.WHITE);
                return indicator;
            }
        };
        navigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(navigator);

        pagerAdapter = new ClassifyPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnTouchListener((v, event) -> suppressPagerScroll);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Override
    public void showBookList(ClassifyData classifyData) {
        if (getActivity() == null || !isAttached) {
            return;
        }
        getActivity().runOnUiThread(() -> bindClassifies(classifyData));
    }

    @Override
    public void loadError(int status, String message) {
        if (getActivity() == null || !isAttached) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            showLoading(false);
            noNetLayout.setVisibility(View.VISIBLE);
        });
    }

    private void bindClassifies(ClassifyData classifyData) {
        showLoading(false);
        if (classifyData == null || classifyData.getList() == null || classifyData.getList().isEmpty()) {
            noContentLayout.setVisibility(View.VISIBLE);
            return;
        }
        classifies.clear();
        pageFragments.clear();
        int selected = 0;
        for (ClassifyItem item : classifyData.getList()) {
            if (item.choice == 1 && selected == 0) {
                selected = classifies.size();
            }
            classifies.add(item);
            BookClassifyPageFragment page = BookClassifyPageFragment.newInstance(item.id, item.name, trace);
            page.setLoadingCallback(new BookStoreLoadCallback() {
                @Override
                public void onLoadStart() {
                    showLoading(true);
                }

                @Override
                public void onLoadFinish() {
                    showLoading(false);
                }
            });
            page.setVisibilityChecker(this::isPageShown);
            pageFragments.add(page);
        }
        navigatorAdapter.notifyDataSetChanged();
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(selected, false);
        magicIndicator.onPageSelected(selected);
    }

    /**
     * While suppressed, swiping between classify pages is blocked, so a page can scroll its own
     * list without the pager taking the gesture.
     */
    public void setParentSuppressScroll(boolean suppress) {
        this.suppressPagerScroll = suppress;
    }

    /**
     * Moves the pages down by offset pixels, the room a page asks for above its content.
     */
    public void setParentScrollOffset(int offset) {
        if (viewPager != null) {
            viewPager.setPadding(viewPager.getPaddingLeft(), offset, viewPager.getPaddingRight(), viewPager.getPaddingBottom());
        }
    }

    private boolean isPageShown() {
        return !isHidden() && isResumed();
    }

    /**
     * Shows the loading picture, or hides it once it has been up for at least 500 ms.
     */
    private void showLoading(boolean show) {
        if (loadingImage == null) {
            return;
        }
        if (show) {
            loadingStartTime = SystemClock.uptimeMillis();
            loadingImage.removeCallbacks(hideLoadingRunnable);
            loadingImage.setVisibility(View.VISIBLE);
        } else {
            long shown = SystemClock.uptimeMillis() - loadingStartTime;
            if (shown >= 500) {
                loadingImage.setVisibility(View.GONE);
            } else {
                loadingImage.postDelayed(hideLoadingRunnable, 500 - shown);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Like the other tabs, the sign-in dialog is tried while no book is waiting to open.
        if (!isHidden() && AppPrefs.isBuiltinBookObtained() && getActivity() instanceof BaseActivity) {
            if (host != null && !host.hasPendingBook() && SignInDialogHelper.showSignInDialog((BaseActivity) getActivity(), 2)) {
                host.dismissRecommendDialog();
            }
        }
    }

    private class ClassifyPagerAdapter extends FragmentPagerAdapter {

        ClassifyPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return pageFragments.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return pageFragments.get(position);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return classifies.get(position).name;
        }

        /**
         * Pages stay in the child FragmentManager with their state when they scroll away.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        }
    }
}
