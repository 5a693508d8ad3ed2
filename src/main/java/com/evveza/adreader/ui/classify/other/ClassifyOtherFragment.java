/*
 * Shows one page of a filtered book list inside a host activity that must implement
 * ClassifyFragmentInterface. Filter values (tag type, classify, second list, page type) are read
 * from the host on every request, while order and finish come from the fragment arguments.
 * Requests go through ClassifyPresenterImpl, and results come back through onDataLoaded or
 * onLoadError, which post to the UI thread and switch between the list, a no-content view and a
 * no-network view. The host reference is set in onAttach and cleared in onDetach, so the request
 * methods do nothing once the fragment is detached.
 */
package com.evveza.adreader.ui.classify.other;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.evveza.adreader.R;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.bean.BiInfo;
import com.evveza.adreader.bean.bookVault.BookVaultConditionSearchDataBean;
import com.evveza.adreader.ui.classify.ClassifyFragmentInterface;
import com.evveza.adreader.ui.classify.ClassifyItemListener;
import com.evveza.adreader.ui.classify.ClassifyPresenter;
import com.evveza.adreader.ui.classify.ClassifyPresenterImpl;
import com.evveza.adreader.ui.classify.ClassifyView;
import com.evveza.adreader.ui.classify.adapter.ClassifyHeadAdapter;
import com.evveza.adreader.util.config.ConfigManager;
import com.evveza.adreader.view.AppRefreshHeaderView;
import com.evveza.adreader.view.dlg.LoadingDialog;
import com.evveza.common.YYHandler;
import com.evveza.common.base.YYBasePageFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassifyOtherFragment extends YYBasePageFragment implements ClassifyView {
    /**
     * Running sum of vertical scroll since the list was last put at the top; it is reset in
     * onUpClick and on a first-page load, and compared with the screen height to show or hide
     * upView.
     */
    private int scrollDistance = 0;
    /**
     * Set in onAttach and nulled in onDetach; every request method checks it before use.
     */
    ClassifyFragmentInterface classifyInterface;
    private ClassifyPresenter presenter;
    private String id;
    private String order;
    private boolean finish;
    private String head;
    private String trace;
    private LoadingDialog loadingDialog;

    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    ClassifyHeadAdapter headAdapter;
    private LinearLayoutManager layoutManager;
    private Map<String, BiInfo> biInfoMap = new HashMap<>();

    private View noContentView;
    private View noNetView;
    private View upView;

    /**
     * Hides the empty view before retrying so only the loading dialog shows; the result callback
     * then picks which view comes back.
     */
    private void onNoContentClick(View view) {
        noContentView.setVisibility(View.GONE);
        showLoading();
        loadData();
    }

    private void onNoNetClick(View view) {
        noNetView.setVisibility(View.GONE);
        showLoading();
        loadData();
    }

    /**
     * Resets the distance together with the jump so the back-to-top threshold counts from the top
     * again.
     */
    private void onUpClick(View view) {
        recyclerView.scrollToPosition(0);
        scrollDistance = 0;
        reportUpButton(view.getId(), true);
    }

    /**
     * Same request as loadData except the seventh argument is false; used by the refresh layout's
     * load-more gesture.
     */
    private void loadMore() {
        if (classifyInterface == null) {
            return;
        }
        presenter.requestData(classifyInterface.getTagTypeId(), classifyInterface.getClassify(), classifyInterface.getClassifySecondList(), classifyInterface.getPageType(), order, finish, false, false);
    }

    /**
     * Values are stored under the keys that onCreate reads back; sort is kept there as the order.
     */
    public static ClassifyOtherFragment newInstance(String trace, String id, String head, String sort, boolean finish) {
        ClassifyOtherFragment fragment = new ClassifyOtherFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_id", id);
        bundle.putString("key_order", sort);
        bundle.putBoolean("key_finish", finish);
        bundle.putString("key_head", head);
        bundle.putString("key_trace", trace);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getResId() {
        return R.layout.fragment_classify_other;
    }

    private void releaseInterface() {
        classifyInterface = null;
    }

    /**
     * Like loadMore, but passes true as the eighth argument; only the adapter's more-tip callback
     * uses it.
     */
    private void loadMoreFromTips() {
        if (classifyInterface == null) {
            return;
        }
        presenter.requestData(classifyInterface.getTagTypeId(), classifyInterface.getClassify(), classifyInterface.getClassifySecondList(), classifyInterface.getPageType(), order, finish, false, true);
    }

    /**
     * The list, the empty view and the no-network view are kept mutually exclusive by these three
     * methods.
     */
    private void showList() {
        noNetView.setVisibility(View.GONE);
        noContentView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void showNoContent() {
        noNetView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        noContentView.setVisibility(View.VISIBLE);
    }

    private void showNoNet() {
        noNetView.setVisibility(View.VISIBLE);
        noContentView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * The isShowing checks let load results and retries call dismiss and show repeatedly without
     * acting twice.
     */
    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void showLoading() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.showLoading();
        }
    }

    /**
     * Builds the statistics parameters from the host's current filters and the order, reports
     * event 43-2-6 as a click or a show, and returns a trace extended with the book id, which
     * onItemClick passes to the host. It needs the host attached, since classifyInterface is read
     * without a check.
     */
    private String reportItemClick(BookVaultConditionSearchDataBean bean, boolean isClick) {
        HashMap<String, String> param = new HashMap<>();
        param.put("pageType", String.valueOf(classifyInterface.getPageType()));
        param.put("tagTypeId", String.valueOf(classifyInterface.getTagTypeId()));
        param.put("classify", String.valueOf(classifyInterface.getClassify()));
        param.put("classifySecondList", String.valueOf(classifyInterface.getClassifySecondList()));
        param.put("orderBy", String.valueOf(order));
        Map<String, Object> map = StatisticsManager.getInstance().buildParams(bean.getId(), trace, param);
        StatisticsManager.getInstance().reportEvent("43-2-6", isClick ? "click" : "show", map);
        return StatisticsManager.getInstance().buildTrace(trace, "43-2-6", String.valueOf(bean.getId()));
    }

    /**
     * Reports event 43-2-5 only when the id matches upView; both callers pass upView's id.
     */
    private void reportUpButton(int id, boolean isClick) {
        Map<String, Object> map = StatisticsManager.getInstance().buildParams(0, trace, "");
        if (id == upView.getId()) {
            StatisticsManager.getInstance().reportEvent("43-2-5", isClick ? "click" : "show", map);
        }
    }

    /**
     * The only request that passes true as the seventh argument; used for the first load, retries
     * and pull-to-refresh.
     */
    private void loadData() {
        if (classifyInterface == null) {
            return;
        }
        presenter.requestData(
                classifyInterface.getTagTypeId(),
                classifyInterface.getClassify(),
                classifyInterface.getClassifySecondList(),
                classifyInterface.getPageType(),
                order, finish, true, false);
    }

    /**
     * Ends whichever animation matches the page kind. An adapter count of 1 or less counts as no
     * books loaded. For example, a failing first load with nothing shown gives the no-network
     * view; a failing refresh over 20 books gives a toast and keeps the list; a failing next page
     * sets an error footer.
     */
    private void handleLoadError(boolean isFirstPage) {
        dismissLoading();
        if (isFirstPage) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
        if (null == headAdapter || headAdapter.getItemCount() <= 1) {
            showNoNet();
        } else {
            if (isFirstPage) {
                if (classifyInterface != null) {
                    classifyInterface.showToast("当前无网络，请重试！");
                }
            } else {
                if (headAdapter != null) {
                    headAdapter.showFooterText(getString(R.string.item_load_error_text), true);
                }
            }

        }
    }

    /**
     * A non-empty first page replaces the data and scrolls to the top; later pages are appended.
     * noMore turns off load-more and shows the end footer. An empty first page shows the empty
     * view, while an empty later page is treated as the end of the list.
     */
    private void onLoadSuccess(boolean isFirstPage, List<BookVaultConditionSearchDataBean> bookList, boolean noMore) {
        dismissLoading();
        if (isFirstPage) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
        if (bookList != null && bookList.size() > 0) {
            showList();
            if (isFirstPage) {
                headAdapter.setDatas(bookList);
                recyclerView.scrollToPosition(0);
                scrollDistance = 0;
            } else {
                headAdapter.addDatas(bookList);
            }
            if (noMore) {
                refreshLayout.setEnableLoadMore(false);
                if (null != headAdapter && headAdapter.getItemCount() > 0) {
                    headAdapter.showFooterText(getString(R.string.item_no_load_text), false);
                }
            } else {
                refreshLayout.setEnableLoadMore(true);
            }
        } else {
            if (isFirstPage) {
                showNoContent();
            } else {
                refreshLayout.setEnableLoadMore(false);
                headAdapter.showFooterText(getString(R.string.item_no_load_text), false);
            }
        }
    }

    /**
     * Skips the update if the views are not yet bound or the fragment has no activity. The work is
     * posted through YYHandler so the view changes run on the UI thread.
     */
    @Override
    public void onLoadError(int code, String msg, boolean isFirstPage) {
        if (noContentView != null && getActivity() != null && noNetView != null) {
            YYHandler.getInstance().runOnUi(() -> handleLoadError(isFirstPage));
        }
    }

    /**
     * Same guard and UI-thread posting as onLoadError, for successful results.
     */
    @Override
    public void onDataLoaded(List<BookVaultConditionSearchDataBean> bookList, boolean isFirstPage, boolean noMore) {
        if (noContentView != null && getActivity() != null && noNetView != null) {
            YYHandler.getInstance().runOnUi(() -> onLoadSuccess(isFirstPage, bookList, noMore));
        }
    }

    /**
     * The host activity must implement ClassifyFragmentInterface; any other host makes attaching
     * fail with a RuntimeException.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context == null || !(context instanceof ClassifyFragmentInterface)) {
            throw new RuntimeException(context.toString()
                    + " must implement ClassifyFragmentInterface");
        }
        this.classifyInterface = (ClassifyFragmentInterface) context;
    }

    /**
     * Without arguments, id, order, head and trace stay null and finish stays false. The presenter
     * gets this fragment as its view for the callbacks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            id = bundle.getString("key_id");
            order = bundle.getString("key_order");
            finish = bundle.getBoolean("key_finish", false);
            head = bundle.getString("key_head");
            trace = bundle.getString("key_trace");
        }
        loadingDialog = new LoadingDialog(getActivity(), 0);
        presenter = new ClassifyPresenterImpl(this);
    }

    /**
     * Releasing the presenter and the host stops further requests after detach.
     */
    @Override
    public void onDetach() {// 释放引用
        super.onDetach();
        if (null != presenter) {
            presenter.release();
        }
        releaseInterface();
    }

    /**
     * A count above 1 means books are already loaded, so returning to this page does not fetch
     * again.
     */
    @Override
    protected void onLazyLoad() {
        if (headAdapter != null && headAdapter.getItemCount() > 1) {
            return;
        }
        showLoading();
        loadData();
    }

    /**
     * Returns early when the list is already bound, so the adapter, its data and the listeners are
     * set up only once.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (recyclerView != null) {
            return;
        }
        recyclerView = mRootView.findViewById(R.id.rl_book_list);
        // If the layout sets a manager other than LinearLayoutManager on the list, this cast
        // throws.
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        refreshLayout = mRootView.findViewById(R.id.refreshLayout);
        noContentView = mRootView.findViewById(R.id.view_no_content_layout);
        noContentView.setOnClickListener(v -> onNoContentClick(v));
        noNetView = mRootView.findViewById(R.id.view_no_net_layout);
        noNetView.setOnClickListener(v -> onNoNetClick(v));
        // The adapter receives the head-tip layout, finish and the head text; its callbacks report
        // shows and clicks and forward clicks to the host.
        headAdapter = new ClassifyHeadAdapter(R.layout.item_classify_recycler_head_tips, R.id.headTV, finish, head, new ClassifyItemListener() {
            @Override
            public void onItemClick(BookVaultConditionSearchDataBean bookInfo) {
                String biID = reportItemClick(bookInfo, true);
                if (classifyInterface != null) {
                    classifyInterface.onItemClick(bookInfo.getId(), biID);
                }
            }

            @Override
            public void onItemShow(BookVaultConditionSearchDataBean bookInfo) {
                reportItemClick(bookInfo, false);
            }

            @Override
            public void onMoreClick() {
                loadMoreFromTips();
            }
        });
        recyclerView.setAdapter(headAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: with a screen height of 2000 pixels, scrolling down 2100 shows the
                // button, and scrolling back up by 200 hides it. The show event is sent only when
                // the button changes from hidden to shown.
                scrollDistance += dy;
                // show the back-to-top button once scrolled past one screen height
                if (scrollDistance >= ConfigManager.getInstance().getDisplayMetrics2().heightPixels) {
                    if (upView.getVisibility() == View.GONE) {
                        reportUpButton(upView.getId(), false);
                    }
                    upView.setVisibility(View.VISIBLE);
                } else {
                    upView.setVisibility(View.GONE);
                }
            }
        });
        // Pull-to-refresh reloads from the first page through loadData; pulling up fetches the
        // next page through loadMore.
        refreshLayout.setRefreshHeader(new AppRefreshHeaderView(getContext()));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMore();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadData();
            }
        });
        // Bound after the scroll listener is added, which only reads upView once scrolling starts.
        upView = mRootView.findViewById(R.id.iv_up);
        upView.setOnClickListener(v -> onUpClick(v));
    }
}
