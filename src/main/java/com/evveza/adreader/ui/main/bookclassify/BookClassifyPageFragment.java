/*
 * Shows one channel's classification page: a horizontal tab bar above a six-column grid of
 * banners, section titles, theme cards and tag cells. A load goes through presenter.switchChannel;
 * the result comes back through showClassifyData or loadError, which hop to the UI thread before
 * applyData or onLoadFailed touch views. applyData flattens the tabs' sections into the shared
 * items list, which the inner adapter renders by each entry's selectedIndex. The tab bar and grid
 * stay in step in both directions: tapping a tab scrolls the grid to the row with the same title,
 * and scrolling the grid selects the tab matching the first visible row's title. Impression and
 * click statistics are sent for tabs, the page and tag cells.
 */
package com.evveza.adreader.ui.main.bookclassify;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.evveza.adreader.R;
import com.evveza.adreader.display.Displayable;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.ui.classify.ClassifyActivity;
import com.evveza.adreader.ui.main.BookStoreLoadCallback;
import com.evveza.adreader.ui.main.bookclassify.adapter.BookClassifyNavigationAdapter;
import com.evveza.adreader.ui.main.bookclassify.model.ClassifyItem.AdsConfig;
import com.evveza.adreader.ui.main.bookclassify.model.ClassifyItem.AdsConfig.AdsBanner;
import com.evveza.adreader.ui.main.bookclassify.model.ClassifyItem.ClassifyGroup;
import com.evveza.adreader.ui.main.bookclassify.model.ClassifyItem.ClassifySection;
import com.evveza.adreader.ui.main.bookclassify.model.ClassifyItem.NavTab;
import com.evveza.adreader.ui.main.bookclassify.model.ClassifyItem.TagType;
import com.evveza.adreader.ui.main.bookclassify.model.ClassifyItem.TagType.TagItem;
import com.evveza.adreader.ui.main.bookclassify.view.ClassifyBannerHolder;
import com.evveza.adreader.ui.main.bookclassify.view.ClassifyRenderObj;
import com.evveza.adreader.ui.main.bookclassify.view.ClassifyTagHolder;
import com.evveza.adreader.ui.main.bookclassify.view.ClassifyThemeHolder;
import com.evveza.adreader.ui.main.bookclassify.view.ClassifyTitleHolder;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.adreader.view.AppRefreshHeaderView;
import com.evveza.adreader.view.ToastUtils2;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;
import com.evveza.common.base.BasePageFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.widget.Toast;

public class BookClassifyPageFragment extends BasePageFragment implements BookClassifyView {
    private final String channelIdKey = "channelId";
    /**
     * Read only by isPageVisible; while null, banner holders are told the page is not showing.
     */
    private Displayable visibilityChecker;
    /**
     * Stays -1 until onCreateView reads the arguments, and trackPageShow skips reporting while it
     * is -1.
     */
    public int channelId = -1;
    private String classifyTitle = "";
    /**
     * Built in onCreateView and passed to addBiData for every theme and tag row, so rows built
     * later carry the extended trace.
     */
    private String trace;
    /**
     * Kept after the first inflate so later onCreateView calls hand back the same view tree and
     * keep the loaded list.
     */
    private View rootView;
    /**
     * 导航栏视图
     */
    private RecyclerView navigationRecyclerView;
    private RecyclerView contentRecyclerView;
    /**
     * Set when a tab targets a row below the visible range; the scroll listener consumes it once
     * scrolling goes idle and scrolls again to pendingScrollPosition.
     */
    private boolean pendingScroll;
    private int pendingScrollPosition;
    /**
     * Flat render list shared by the content adapter, the span lookup, tab lookup and scroll sync;
     * adapter position i is items.get(i).
     */
    private final List<ClassifyRenderObj> items = new ArrayList<>();
    private BookClassifyContentAdapter contentAdapter;

    /**
     * 内容加载失败无网络时的View
     */
    private ViewGroup noNetLayout;
    /**
     * 没有内容
     */
    private ViewGroup noContentLayout;
    /**
     * 防止滚动过程的颤动
     */
    private boolean suppressScrollSync = false;

    /* 内容视图类别数据 */
    private final int viewTypeBanner = 0;
    /**
     * These values match the selectedIndex written in applyData: 0 banner, 1 title, 2 theme, 3
     * tag.
     */
    private final int viewTypeTitle = 1;
    private final int viewTypeTheme = 2;
    private final int viewTypeTag = 3;

    /**
     * Cycled by a theme card's index within its group: the seventh card (index 6) gets 6 % 6 = 0,
     * the first color again.
     */
    private final String[] tagColors = {"#BBC2CE", "#CEBFB5", "#C2AFBA", "#BAC8CA", "#B6AEC4", "#D5C0C0"};


    private BookClassifyPresenter presenter;
    private BookStoreLoadCallback loadingCallback;
    private SmartRefreshLayout refreshLayout = null;
    private BookClassifyNavigationAdapter navigationAdapter;
    /**
     * Taken with SystemClock.elapsedRealtime, not wall time, so a clock change cannot skew the
     * minimum delay.
     */
    private long refreshStartTime;
    // 自定义刷新布局时间
    private void finishRefreshWithMinDelay() {
        // Reached from both the success and failure paths, so it returns quietly if the view was
        // never built.
        if (refreshLayout == null) {
            return;
        }
        // refreshStartTime is stamped with the same clock in onRefresh, so both ends must keep
        // using elapsedRealtime. The refresh indicator stays up for at least 1000 ms.
        // Example: started 300 ms ago gives a delay of 700; past one second, finishRefresh() is called instead.
        final long delay = (1000 - (SystemClock.elapsedRealtime() - refreshStartTime));
        if (delay >= 0) {
            refreshLayout.finishRefresh((int) delay);
        } else {
            refreshLayout.finishRefresh();
        }
    }
    /**
     * Returns the first row whose title equals the given one, or 0 for an empty title or no match,
     * so an unmatched tab scrolls to the top. Because a title row is added before its items with
     * the same title, the title row is found first: titles ["", "Love", "Love", "City"] with
     * "City" give 3.
     */
    private int findItemIndexByTitle(String title) {
        if (TextUtils.isEmpty(title)) return 0;
        int pos = 0;
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(title, items.get(i).title)) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    // 恢复滚动
    private void resetSuppressScroll() {
        // Posted 500 ms after a tab tap and ends the window in which onScrolled leaves the tabs
        // alone.
        suppressScrollSync = false;
    }

    /**
     * When the grid cannot scroll further down, marks only row pos as highlighted and clears the
     * rest. Otherwise it clears every highlight. Either way the whole list is rebound.
     */
    private void highlightSectionAt(int pos) {
        if (!contentRecyclerView.canScrollVertically(1)) {
            for (int i = 0; i < items.size(); i++) {
                items.get(i).highlight = i == pos;
            }
            contentAdapter.notifyDataSetChanged();
        } else {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).highlight) {
                    items.get(i).highlight = false;
                }
            }
            contentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Tabs lie in one horizontal row; clicks go to onNavigationItemClick with the tapped adapter
     * position.
     */
    private void initNavigation() {
        navigationRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        navigationAdapter = new BookClassifyNavigationAdapter();
        navigationRecyclerView.setAdapter(navigationAdapter);
        navigationAdapter.setOnItemClickListener(this::onNavigationItemClick);
    }

    /**
     * RecyclerView 点击回调方法
     */
    private void onNavigationItemClick(BaseQuickAdapter adapter, View view, int pos) {
        // Tapping the tab that is already selected does nothing: no scroll and no click event.
        if (navigationAdapter.getData().get(pos).selected) return;

        List<NavTab> sources = navigationAdapter.getData();
        for (int i = 0; i < sources.size(); i++) {
            sources.get(i).selected = pos == i;
        }
        navigationAdapter.notifyDataSetChanged();

        // Without this, onScrolled would reselect tabs for each section the programmatic scroll
        // passes over.
        suppressScrollSync = true;
        navigationRecyclerView.postDelayed(this::resetSuppressScroll, 500);

        // The tab name is matched against row titles; theme and tag rows carry their group name as
        // title, which links a tab to its section.
        int position = findItemIndexByTitle(navigationAdapter.getData().get(pos).name);

        scrollToPositionOnParent(contentRecyclerView, position);

        // 延迟高亮目标项
        contentRecyclerView.postDelayed(() -> highlightSectionAt(position), 500);

        // Reported with isClick true, so the event is sent as "click".
        trackNavigationEvent(sources.get(pos), true);
    }

    /**
     * 显示没有网络的视图
     */
    private void showNoNetView() {
        // The two empty-state views are exclusive; showing one always hides the other.
        noContentLayout.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 没有网络 或者加载内容失败时回调
     */
    private void onLoadFailed() {
        // Runs on the UI thread through loadError. It closes any running refresh or load-more and
        // tells the host that loading ended.
        finishRefreshWithMinDelay();
        refreshLayout.finishLoadMore();
        if (loadingCallback != null) {
            loadingCallback.onLoadFinish();
        }
        // With nothing loaded, the no-network view appears after 500 ms; with content already
        // shown, that content stays and only a short toast reports the error.
        if (items.size() <= 0) {
            noNetLayout.postDelayed(this::showNoNetView, 500);
        } else {
            ToastUtils2.showRes(getActivity(), R.string.http_error, Toast.LENGTH_SHORT);
        }
    }

    /**
     * 显示内容数据
     */
    private void showContent() {
        // Both empty-state views are hidden before rebinding, so a successful reload clears an
        // earlier failure view.
        noContentLayout.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.GONE);
        contentAdapter.notifyDataSetChanged();
    }

    /**
     * 数据加载后 统一数据结构，绑定到列表
     */
    private void applyData(List<NavTab> navigations, AdsConfig adsConfig, ClassifyGroup classifyGroup, List<TagType> tagTypes) {
        // Ends the loading indicator first, then rebuilds items from scratch, so a refresh fully
        // replaces the old rows.
        if (loadingCallback != null) {
            loadingCallback.onLoadFinish();
        }
        if (refreshLayout != null) {
            finishRefreshWithMinDelay();
        }

        // 导航栏数据
        if (navigations != null && navigations.size() > 2) {
            setParentOffset(ConvertUtils.dp2px(20));
            // The first tab is marked selected before setNewData, so the bar opens with it
            // highlighted.
            navigations.get(0).selected = true;
            // Showing the bar is posted 500 ms later while its data is set at once; the
            // empty-state views are switched after the same delay.
            navigationRecyclerView.postDelayed(this::showNavigation, 500);
            navigationAdapter.setNewData(navigations);
            // 确保RecyclerView已经完成第一次布局
            navigationRecyclerView.post(this::reportExposureAfterLayout);

        } else {
            navigationRecyclerView.setVisibility(View.GONE);
            setParentOffset(0);
        }

        // 构建内容数据
        items.clear();

        // banner
        if (adsConfig != null && adsConfig.banList != null && adsConfig.banList.size() > 0) {
            // One row holds the whole banner list, and selectedIndex 0 renders it with the banner
            // holder across all six columns.
            ClassifyRenderObj item = new ClassifyRenderObj();
            item.position = channelId;
            item.needReset = true;
            item.selectedIndex = 0;
            item.title = "";
            item.banners = adsConfig.banList;
            items.add(item);
        }

        // 主题
        if (classifyGroup != null && classifyGroup.secondList != null && classifyGroup.secondList.size() > 0) {
            // A group title row (selectedIndex 1) is only added when the group has a name; its
            // themes are listed either way.
            if (!TextUtils.isEmpty(classifyGroup.name)) {
                ClassifyRenderObj itemTitle = new ClassifyRenderObj();
                itemTitle.needReset = true;
                itemTitle.selectedIndex = 1;
                itemTitle.title = classifyGroup.name;
                items.add(itemTitle);
            }
            int index = 0;
            for (ClassifySection item : classifyGroup.secondList) {
                ClassifyRenderObj data = new ClassifyRenderObj();
                data.position = channelId;
                data.needReset = true;
                data.selectedIndex = 2;
                // Each theme row carries the group name as title and the group id as index, which
                // the click handler passes to startForTheme.
                data.title = classifyGroup.name;
                data.index = classifyGroup.id;
                data.tag = classifyGroup.name;
                data.section = item;
                // The color comes from this row's index within the group, not its position in
                // items, so the colors restart for each group.
                data.backgroundColor = tagColors[index % tagColors.length];
                HashMap<String, String> extra = new HashMap<>();
                // Theme rows pass an empty extra map, while tag rows below add the group id, name
                // and style.
                data.addBiData("43-1-5", item.id, trace, extra);
                items.add(data);
                index += 1;
            }
        }

        // 标签
        if (tagTypes != null) {
            for (TagType type : tagTypes) {
                // A type whose items list is null is skipped, title included; an empty but present
                // list still adds its title row.
                if (type.items != null) {
                    if (!TextUtils.isEmpty(type.name)) {
                        ClassifyRenderObj typeTitle = new ClassifyRenderObj();
                        typeTitle.needReset = true;
                        typeTitle.selectedIndex = 1;
                        typeTitle.title = type.name;
                        items.add(typeTitle);
                    }
                    for (TagItem item : type.items) {
                        ClassifyRenderObj data = new ClassifyRenderObj();
                        data.position = channelId;
                        data.needReset = true;
                        data.selectedIndex = 3;
                        data.title = type.name;
                        data.index = type.id;
                        data.tag = type.name;
                        data.tagItem = item;
                        HashMap<String, String> extra = new HashMap<>();
                        // The extras repeat the type id, name and tag style for the statistics
                        // record of each tag row.
                        extra.put("mId", String.valueOf(data.index));
                        extra.put("mName", data.title);
                        extra.put("style", String.valueOf(data.tagItem.style));
                        data.addBiData("43-1-6", item.id, trace, extra);
                        items.add(data);
                    }
                }
            }
        }
        // The grid is rebound at once, while the switch between content and the no-content view
        // waits 500 ms.
        contentAdapter.notifyDataSetChanged();
        if (items.size() <= 0) {
            noContentLayout.postDelayed(this::showNoContentView, 500);
        } else {
            noContentLayout.postDelayed(this::showContent, 500);
        }
    }

    private void showNavigation() {
        navigationRecyclerView.setVisibility(View.VISIBLE);
    }

    private void reportExposureAfterLayout() {
        reportVisibleExposure();
    }

    private void showNoContentView() {
        noContentLayout.setVisibility(View.VISIBLE);
        noNetLayout.setVisibility(View.GONE);
    }

    /**
     * 下拉刷新布局 时间，重新请求数据
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        // Stamped here so finishRefreshWithMinDelay can keep the pull-down header up for at least
        // one second.
        refreshStartTime = SystemClock.elapsedRealtime();
        presenter.switchChannel(channelId);
    }

    /**
     * 没有网络 重试时间
     */
    private void onNoNetRetryClick(View v) {
        // The no-network view is hidden and the host loading indicator started before the same
        // channel is requested again.
        noNetLayout.setVisibility(View.GONE);
        if (loadingCallback != null) {
            loadingCallback.onLoadStart();
        }
        presenter.switchChannel(channelId);
    }

    private void refreshVisibleTags() {
        refreshTagExposure();
    }

    /**
     * The argument keys written here must match the ones onCreateView reads: "ChannelId",
     * "ClassifyTitle" and "Trace".
     */
    public static BookClassifyPageFragment newInstance(int channelId, String classifyTitle, String trace) {
        BookClassifyPageFragment result = new BookClassifyPageFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("ChannelId", channelId);
        arguments.putString("ClassifyTitle", classifyTitle);
        arguments.putString("Trace", trace);
        result.setArguments(arguments);
        return result;
    }

    /**
     * 根据可见项 切换导航
     */
    private void selectNavigationByTitle(String title) {
        // An empty title leaves the tabs as they are; a title whose tab is already selected
        // returns early without rebinding. Otherwise every tab is re-marked, so a title that
        // matches no tab leaves none selected.
        if (TextUtils.isEmpty(title)) return;
        List<NavTab> navData = navigationAdapter.getData();
        for (int i = 0; i < navData.size(); i++) {
            NavTab navTab = navData.get(i);
            if (TextUtils.equals(title, navTab.name)) {
                if (navTab.selected) return;
            }
            navData.get(i).selected = TextUtils.equals(title, navData.get(i).name);
        }
        navigationAdapter.notifyDataSetChanged();
    }

    /**
     * Renders the outer items list directly; every change must be followed by a notify call on
     * this adapter.
     */
    public class BookClassifyContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            // Uses the row's selectedIndex as its view type; a position past the end yields -1.
            if (position < items.size()) {
                return items.get(position).selectedIndex;
            } else {
                return -1;
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // The grid has 6 spans: banner and title rows take the full width, themes take 3 (two
            // per row) and tags take 2 (three per row). Any other type falls back to full width.
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager manager = (GridLayoutManager) layoutManager;
                manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        int viewType = getItemViewType(position);
                        if (viewType == viewTypeBanner || viewType == viewTypeTitle) {
                            return 6;
                        } else if (viewType == viewTypeTheme) {
                            return 3;
                        } else if (viewType == viewTypeTag) {
                            return 2;
                        }
                        return 6;
                    }
                });
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
            ((BaseViewHolder) holder).renderView(items.get(position), new BaseViewHolder.ViewHolderListener() {
                @Override
                public void onClickListener(Object itemData, String btnName, Object... args) {
                    // Clicks are dropped once the fragment has no activity, because every target
                    // below needs one to start.
                    FragmentActivity activity = getActivity();
                    if (activity == null) return;
                    // The row bound to this holder, read back from the holder instead of from the
                    // captured position.
                    ClassifyRenderObj result = (ClassifyRenderObj) ((BaseViewHolder) holder).viewRenderObject;
                    // For the banner holder, itemData is the tapped AdsBanner, and its jump URL
                    // and display name are routed.
                    if (holder instanceof ClassifyBannerHolder) { // banner
                        AdsBanner banner = (AdsBanner) itemData;
                        if (getActivity() != null) {
                            ReaderAppUtils.routeUrl(getActivity(), banner.jumpUrl, banner.displayName, btnName);
                        }
                    } else if (holder instanceof ClassifyThemeHolder) { //单独主题
                        // A theme or tag row opens the classify screen with the channel, the group
                        // id and name kept in index and tag, and the chosen item.
                        if (result.section != null) {
                            ClassifyActivity.startForTheme(activity, channelId, classifyTitle,
                                    result.index, result.tag, result.section.id, result.section.name, result.section, btnName);
                        }
                    } else if (holder instanceof ClassifyTagHolder) { //标签
                        if (result.tagItem != null) {
                            ClassifyActivity.startForTag(activity, channelId, classifyTitle,
                                    result.index, result.tag, result.tagItem.id, result.tagItem.name, result.tagItem, btnName);
                        }
                    }
                }

                @Override
                public void onReadBtnClickListener(Object itemData, String btnName, Object... args) {

                }

                @Override
                public void onLongClick(Object itemData, String btnName, Object... args) {
                }
            });
        }

        /**
         * A banner counts as visible only when the fragment is not hidden and the Displayable
         * reports it shown; a null Displayable means not visible.
         */
        private boolean isPageVisible() {
            return !isHidden() && visibilityChecker != null && visibilityChecker.isShow();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            FragmentActivity context = getActivity();
            LayoutInflater inflater = LayoutInflater.from(context);
            BaseViewHolder holder = null;
            // The cases match the selectedIndex values from applyData; any other type leaves
            // holder null.
            switch (viewType) {
                case viewTypeBanner:
                    ClassifyBannerHolder bannerHolder = new ClassifyBannerHolder(inflater.inflate(R.layout.module_view_holder_classify_banner, parent, false), context);
                    bannerHolder.setFragmentStateListener(this::isPageVisible);
                    holder = bannerHolder;
                    break;
                case viewTypeTheme:
                    holder = new ClassifyThemeHolder(inflater.inflate(R.layout.module_view_holder_classify_content_theme, parent, false), context);
                    break;
                case viewTypeTitle:
                    holder = new ClassifyTitleHolder(inflater.inflate(R.layout.module_view_holder_classify_title, parent, false), context);
                    break;
                case viewTypeTag:
                    holder = new ClassifyTagHolder(inflater.inflate(R.layout.module_view_holder_classify_content_tag, parent, false), context);
                    break;
            }
            return holder;
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
        }

        @Override
        public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
            // Lets the holder release whatever it bound in renderView before it is reused.
            super.onViewRecycled(holder);
            ((BaseViewHolder) holder).viewRecycled();
        }
    }

    /**
     * Picks a scroll by where the target sits against the visible children. Example: children at
     * 4..9 and target 6 give child 6 - 4 = 2, and scrolling by its top brings it to the top.
     * Target 12 only gets smoothScrollToPosition, which brings it into view, and pendingScroll
     * makes the idle listener call this again, now in the middle branch, to align it.
     */
    private void scrollToPosition(RecyclerView recycleView, int pos) {
        // 获取第一个可见项和最后一个可见项的位置
        int firstPos = recycleView.getChildLayoutPosition(recycleView.getChildAt(0));
        int lastPos = recycleView.getChildLayoutPosition(recycleView.getChildAt(recycleView.getChildCount() - 1));
        if (pos < firstPos) {
            // 目标项在可见区域上方，直接滑动
            recycleView.smoothScrollToPosition(pos);
        } else if (pos <= lastPos) {
            // 目标项在可见区域内，直接滑动
            int minus = pos - firstPos;
            // Guards getChildAt against an index outside the laid-out children.
            if (minus >= 0 && minus < recycleView.getChildCount()) {
                int top = recycleView.getChildAt(minus).getTop();
                recycleView.smoothScrollBy(0, top);
            }
        } else { // 目标项在可见区域下方，先滚动到目标项，再进行平滑滚动
            recycleView.smoothScrollToPosition(pos);
            // 设置标志位，等待滚动完成后再进行平滑滚动
            this.pendingScroll = true;
            this.pendingScrollPosition = pos;
        }
    }

    /**
     * Clears the parent's scroll suppression before scrolling; an index of -1 becomes 0.
     */
    private void scrollToPositionOnParent(RecyclerView recycleView, int index) {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof BookClassifyFragment) {
            ((BookClassifyFragment) parentFragment).setParentSuppressScroll(false);
        }
        scrollToPosition(recycleView, index == -1 ? index + 1 : index);
    }

    /**
     * 带context参数的埋点：导航栏
     */
    private void trackNavigationEvent(NavTab navigationItem, boolean isClick) {
        // Each event carries the channel id in its context, and isClick picks "click" or "show" as
        // the action.
        HashMap<String, String> context = new HashMap<>();
        context.put("channelId", String.valueOf(channelId));
        Map<String, Object> extras = StatisticsManager.getInstance().buildParams(navigationItem.id, "43", context);
        StatisticsManager.getInstance().reportEvent("43-1-7", isClick ? "click" : "show", extras);
    }

    /**
     * 上报导航埋点
     */
    private void reportVisibleExposure() {
        // Sends one "show" event per tab currently on screen. findFirstVisibleItemPosition gives
        // -1 with nothing laid out; then the last is -1 too and the loop runs zero times.
        LinearLayoutManager layoutManager = (LinearLayoutManager) navigationRecyclerView.getLayoutManager();
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();

        for (int i = Math.max(firstVisible, 0); i <= lastVisible; i++) {
            trackNavigationEvent(navigationAdapter.getData().get(i), false);
        }
    }

    /**
     * 设置父容器滚动偏移量
     */
    private void setParentOffset(int offset) {
        // Only a BookClassifyFragment parent takes the offset; any other parent ignores it.
        Fragment fragment = BookClassifyPageFragment.this.getParentFragment();
        if (fragment instanceof BookClassifyFragment) {
            ((BookClassifyFragment)fragment).setParentScrollOffset(offset);
        }
    }

    /**
     * Passed to each tag holder's reportExposure and kept across scrolls, so entries stay until
     * clearExposureCache empties it.
     */
    private final HashMap exposureCache = new HashMap();


    /**
     * 清除曝光缓存
     * 用于标签等曝光类型
     */
    public void clearExposureCache() {
        exposureCache.clear();
    }

    /**
     * 获取导航栏数量
     */
    public int getNavigationCount() {
        // Counts the tabs set by the last applyData, including the case where the bar is hidden.
        return navigationAdapter.getData().size();
    }

    public void setVisibilityChecker(Displayable checker) {
        this.visibilityChecker = checker;
    }

    @Override
    public void setPresenter(BookClassifyPresenter presenter) {
        this.presenter = presenter;
    }

    public void setLoadingCallback(BookStoreLoadCallback loadingCallback) {
        this.loadingCallback = loadingCallback;
    }

    @Override
    public void loadError(int code, String msg) {
        // The presenter may call back off the main thread, and a detached fragment skips the
        // update entirely.
        if (getActivity() == null) return;
        // 回到主线程执行UI操作
        getActivity().runOnUiThread(BookClassifyPageFragment.this::onLoadFailed);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // 如果rootView已存在，直接返回
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }

        // 从参数中获取channelId和classifyTitle
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Missing arguments fall back to channel 0 and empty strings; without a Bundle the
            // fields keep their initial values.
            channelId = arguments.getInt("ChannelId", 0);
            classifyTitle = arguments.getString("ClassifyTitle", "");
            trace = arguments.getString("Trace", "");
            // The incoming trace is extended with this page's event id and channel before any row
            // is built.
            trace = StatisticsManager.getInstance().buildTrace(trace, "43-1-1", channelId + "");
        }

        // 加载布局文件
        rootView = inflater.inflate(R.layout.module_fragment_book_classify_page, null);

        // 创建presenter
        new ClassifyPresenterImpl(this);
        // 初始化视图
        navigationRecyclerView = rootView.findViewById(R.id.navigation_rv);
        // Only pull-to-refresh is wired here; automatic load-more is turned off.
        refreshLayout = rootView.findViewById(R.id.book_classify_page_refreshLayout);
        refreshLayout.setRefreshHeader(new AppRefreshHeaderView(getActivity()));
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        noContentLayout = rootView.findViewById(R.id.view_no_content_layout);
        // Tapping the no-content view retries the same channel, like the no-network retry.
        noContentLayout.setOnClickListener(v -> {
            noContentLayout.setVisibility(View.GONE);
            if (loadingCallback != null) {
                loadingCallback.onLoadStart();
            }
            presenter.switchChannel(channelId);
        });
        noNetLayout = rootView.findViewById(R.id.view_no_net_layout);
        noNetLayout.setOnClickListener(this::onNoNetRetryClick);

        initNavigation();
        // Items are cleared before the adapter exists, so the new grid starts empty until
        // applyData runs.
        items.clear();
        contentRecyclerView = rootView.findViewById(R.id.book_classify_page_item_recyclerview);
        contentRecyclerView.setHasFixedSize(true);
        // Six spans here is the total the span lookup in the adapter divides up.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 6, GridLayoutManager.VERTICAL, false);
        contentRecyclerView.setLayoutManager(layoutManager);
        // Change animations are turned off so the frequent notifyDataSetChanged calls, such as
        // highlight changes, rebind rows in place.
        if (contentRecyclerView.getItemAnimator() != null) {
            ((DefaultItemAnimator) contentRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        contentRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // 当滚动状态变为SCROLL_STATE_IDLE时，开始平滑滚动到目标项
                if (pendingScroll && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    pendingScroll = false;
                    scrollToPosition(contentRecyclerView, pendingScrollPosition);
                }

                // Tag exposure is checked each time scrolling stops, on top of any pending tab
                // scroll above.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    refreshTagExposure();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // While a tab tap is still scrolling, the tabs are not re-synced from the grid.
                if (suppressScrollSync) {
                    return;
                }
                // 获取第一个可见项的位置
                int firstPos = layoutManager.findFirstVisibleItemPosition();
                // The first visible row's title picks the tab; a banner's empty title leaves the
                // selection unchanged.
                String title = items.get(firstPos).title;
                selectNavigationByTitle(title);
            }
        });
        contentAdapter = new BookClassifyContentAdapter();
        contentRecyclerView.setAdapter(contentAdapter);
        // The first tag exposure check runs 500 ms after the view is created.
        contentRecyclerView.postDelayed(this::refreshVisibleTags, 500);
        return rootView;
    }

    /**
     * 界面可见性
     *
     * @param hidden 是否隐藏
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    protected void onLazyLoad() {
        // 请求分类数据
        if (items.size() <= 0) {
            if (loadingCallback != null) {
                if (noNetLayout != null) {
                    noNetLayout.setVisibility(View.GONE);
                }
                if (noContentLayout != null) {
                    noContentLayout.setVisibility(View.GONE);
                }
                loadingCallback.onLoadStart();
            }
            presenter.switchChannel(channelId);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void showClassifyData(ClassifyGroup classifyGroup, List<TagType> tagTypes, AdsConfig adsConfig, List<NavTab> navigations) {
        // 回到主线程执行UI操作
        if (getActivity() == null || !isAttached) return;
        // applyData is posted to the UI thread because it changes views and the shared items list.
        getActivity().runOnUiThread(() -> applyData(navigations, adsConfig, classifyGroup, tagTypes));
    }

    /**
     * Fragment可见性
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the change to visible sends a page event; hiding sends nothing.
        if (isVisibleToUser) {
            trackPageShow();
        }
    }

    /**
     * 上报页面埋点
     */
    public void trackPageShow() {
        // A channelId still at -1 means the arguments were not read yet, so no event is sent.
        if (channelId != -1) {
            StatisticsManager.getInstance().reportEvent("43-1-1", "show", StatisticsManager.getInstance().buildParams(channelId, "43", ""));
        }
    }

    /**
     * 判断标签曝光
     */
    public void refreshTagExposure() {
        // Returns quietly when called before onCreateView has built the grid.
        if (contentRecyclerView == null || contentRecyclerView.getLayoutManager() == null) {
            return;
        }
        GridLayoutManager layoutManager = (GridLayoutManager) contentRecyclerView.getLayoutManager();
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        // Only tag holders report; the first failing lookup or cast stops the scan for the
        // remaining positions.
        for (int i = first; i <= last; i++) {
            try {
                BaseViewHolder viewHolder = (BaseViewHolder) contentRecyclerView.findViewHolderForAdapterPosition(i);
                if (viewHolder instanceof ClassifyTagHolder) {
                    ((ClassifyTagHolder) viewHolder).reportExposure(exposureCache);
                }
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
    }
}
