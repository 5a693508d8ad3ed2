package com.evveza.adreader.ui.classify;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evveza.adreader.R;
import com.evveza.adreader.ui.base.YYBaseActivity;
import com.evveza.adreader.ui.bookdetail.BookDetailActivity;
import com.evveza.adreader.ui.classify.other.ClassifyOtherFragment;
import com.evveza.adreader.ui.main.bookclassify.model.ClassifyItem;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The books of one theme (a second-level classify) or one tag, with one page per sort order the
 * theme or tag offers.
 */
public class ClassifyActivity extends YYBaseActivity implements ClassifyFragmentInterface {
    private static final String KEY_PAGE_TYPE = "key_page_type";
    private static final String KEY_CHANNEL_ID = "key_channel_id";
    private static final String KEY_CHANNEL_TITLE = "key_channel_title";
    private static final String KEY_GROUP_ID = "key_group_id";
    private static final String KEY_GROUP_NAME = "key_group_name";
    private static final String KEY_ITEM_ID = "key_item_id";
    private static final String KEY_ITEM_NAME = "key_item_name";
    private static final String KEY_NAV = "key_nav";
    private static final String KEY_TRACE = "key_trace";

    private static final int PAGE_THEME = 1;
    private static final int PAGE_TAG = 2;

    private int pageType;
    private int channelId;
    private int groupId;
    private int itemId;
    private String itemName;
    private String trace;
    private final List<ClassifyItem.NavSection> navSections = new ArrayList<>();
    private final List<Fragment> pages = new ArrayList<>();

    public static void startForTheme(FragmentActivity activity, int channelId, String channelTitle, int groupId, String groupName,
                                     int sectionId, String sectionName, ClassifyItem.ClassifySection section, String trace) {
        start(activity, PAGE_THEME, channelId, channelTitle, groupId, groupName, sectionId, sectionName,
                section == null ? null : section.navSections, trace);
    }

    public static void startForTag(FragmentActivity activity, int channelId, String channelTitle, int groupId, String groupName,
                                   int tagId, String tagName, ClassifyItem.TagType.TagItem tagItem, String trace) {
        start(activity, PAGE_TAG, channelId, channelTitle, groupId, groupName, tagId, tagName,
                tagItem == null ? null : tagItem.sections, trace);
    }

    private static void start(FragmentActivity activity, int pageType, int channelId, String channelTitle, int groupId, String groupName,
                              int itemId, String itemName, List<ClassifyItem.NavSection> navs, String trace) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ClassifyActivity.class);
        intent.putExtra(KEY_PAGE_TYPE, pageType);
        intent.putExtra(KEY_CHANNEL_ID, channelId);
        intent.putExtra(KEY_CHANNEL_TITLE, channelTitle);
        intent.putExtra(KEY_GROUP_ID, groupId);
        intent.putExtra(KEY_GROUP_NAME, groupName);
        intent.putExtra(KEY_ITEM_ID, itemId);
        intent.putExtra(KEY_ITEM_NAME, itemName);
        intent.putExtra(KEY_NAV, navs == null ? new ArrayList<ClassifyItem.NavSection>() : new ArrayList<>(navs));
        intent.putExtra(KEY_TRACE, trace);
        activity.startActivity(intent);
    }

    @Override
    public int getContentResId() {
        return R.layout.activity_read_history_avtivity;
    }

    @Override
    public String getTitleName() {
        return itemName;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void init() {
        Intent intent = getIntent();
        pageType = intent.getIntExtra(KEY_PAGE_TYPE, PAGE_THEME);
        channelId = intent.getIntExtra(KEY_CHANNEL_ID, 0);
        groupId = intent.getIntExtra(KEY_GROUP_ID, 0);
        itemId = intent.getIntExtra(KEY_ITEM_ID, 0);
        itemName = intent.getStringExtra(KEY_ITEM_NAME);
        trace = intent.getStringExtra(KEY_TRACE);
        Serializable navs = intent.getSerializableExtra(KEY_NAV);
        if (navs instanceof List) {
            navSections.addAll((List<ClassifyItem.NavSection>) navs);
        }

        int selected = 0;
        if (navSections.isEmpty()) {
            pages.add(ClassifyOtherFragment.newInstance(trace, String.valueOf(itemId), "", "", false));
        } else {
            for (int i = 0; i < navSections.size(); i++) {
                ClassifyItem.NavSection nav = navSections.get(i);
                if (nav.isDefault == 1) {
                    selected = i;
                }
                pages.add(ClassifyOtherFragment.newInstance(trace, String.valueOf(nav.referId), nav.title, nav.orderBy,
                        !TextUtils.isEmpty(nav.filterField)));
            }
        }

        ViewPager viewPager = findViewById(R.id.vp_page);
        viewPager.setAdapter(new PagesAdapter(getSupportFragmentManager()));
        MagicIndicator magicIndicator = findViewById(R.id.mc_top);
        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setAdjustMode(navSections.size() <= 4);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return navSections.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                SimplePagerTitleView titleView = new SimplePagerTitleView(context);
                titleView.setNormalColor(Color.parseColor("#999999"));
                titleView.setSelectedColor(Color.parseColor("#222222"));
                titleView.setTextSize(16);
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                titleView.setText(navSections.get(index).name);
                titleView.setOnClickListener(v -> viewPager.setCurrentItem(index, false));
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(UIUtil.dip2px(context, 16));
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                indicator.setColors(Color.parseColor("#FD454A"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(navigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
        viewPager.setCurrentItem(selected, false);
        magicIndicator.onPageSelected(selected);
    }

    @Override
    public int getTagTypeId() {
        return pageType == PAGE_TAG ? groupId : 0;
    }

    @Override
    public int getClassify() {
        return channelId;
    }

    @Override
    public String getClassifySecondList() {
        return String.valueOf(itemId);
    }

    @Override
    public int getPageType() {
        return pageType;
    }

    @Override
    public void onItemClick(int bookId, String trace) {
        BookDetailActivity.startFromUri(this, "evveza://bookStore/bookDetail?" + BookDetailActivity.BOOK_ID_KEY + "=" + bookId, trace);
    }

    private class PagesAdapter extends FragmentPagerAdapter {

        PagesAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        }
    }
}
