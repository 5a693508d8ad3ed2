/*
 * Shows the user's reading history as a grid and lets them open a book, add books to the
 * bookshelf, or enter a multi-select mode to delete entries or add several books at once,
 * reporting show, click and exposure events along the way. reloadAll clears the id maps, then
 * loadHistory reads the shelf from BookShelfStore and the history from BookReadHistoryEngine and
 * hands both to the adapter, and checkBookStates asks ShelfApi about those books and drops the
 * ones it flags. Selection lives in selectedIds, a list of book ids that the adapter also
 * receives; after every change the counter text and both action buttons are refreshed. onAttach
 * must set the host and onViewCreated must bind the views before most methods run, since many of
 * them touch views without null checks.
 */
package com.evveza.adreader.ui.readhistory.cloudy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.manager.BookShelfStore;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.business.report.BiReporter;
import com.evveza.adreader.download.binder.BookShelfManager;
import com.evveza.adreader.bean.BiInfo;
import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.bean.shelf.BookState;
import com.evveza.adreader.bean.shelf.CheckBookStateBean;
import com.evveza.adreader.model.BookReadHistoryItem;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.api.ShelfApi;
import com.evveza.adreader.service.readHistory.BookReadHistoryEngine;
import com.evveza.adreader.ui.bookdetail.BookDetailActivity;
import com.evveza.adreader.ui.readhistory.ReadHistoryActivity;
import com.evveza.adreader.ui.readhistory.HistoryPageView;
import com.evveza.adreader.ui.readhistory.HistoryItemListener;
import com.evveza.adreader.ui.readhistory.adapter.BrowseHistoryAdapter;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.adreader.util.ImageLoader;
import com.evveza.adreader.view.AppRefreshHeaderView;
import com.evveza.adreader.view.ToastUtils2;
import com.evveza.adreader.view.dlg.DeleteHistoryDialog;
import com.evveza.common.base.YYBasePageFragment;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.widget.Toast;

/**
 * Read history list with multi-select delete and add-to-shelf, plus per-book exposure reporting.
 * Event ids use the "51-2-" set when the host ReadHistoryActivity is in cloudy mode and "51-1-"
 * otherwise. The host must implement HistoryPageView, and onAttach throws if it does
 * not.
 */
public class ReadHistoryFragment extends YYBasePageFragment implements View.OnClickListener, DeleteHistoryDialog.DeleteDialogListener, HistoryItemListener {

    /**
     * Request code for the detail page; startActivityForResult is called on the host activity, so
     * the result reaches the activity rather than this fragment.
     */
    public static int REQUEST_CODE_DETAIL = 5113;

    /**
     * Besides holding the list view, a non-null value tells onViewCreated that setup has already
     * run.
     */
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    private View noNetView;
    BrowseHistoryAdapter adapter;
    private BookReadHistoryEngine historyEngine;
    private RelativeLayout bottomLayout;
    private TextView selectedCountView;
    private TextView deleteView;
    private TextView addView;
    /**
     * Set in onAttach and cleared in onDetach; every host call is null-checked so late callbacks
     * after detaching skip host updates.
     */
    HistoryPageView host;
    /**
     * Rebuilt by each loadHistory and passed to the adapter together with the history list.
     */
    private List<BookShelfItem> shelfItems;
    private ImageView loadingImage;

    /**
     * Trace base for every event in this page; replaced in onViewCreated when the caller passed a
     * trace.
     */
    private String pageTrace = "51-1-3";



    /**
     * Runs 500 ms after setLoading(false), through postDelayed.
     */
    private void hideLoading() {
        loadingImage.setVisibility(View.GONE);
    }

    private void showNoNet() {
        noNetView.setVisibility(View.VISIBLE);
    }

    /**
     * Click handler of the empty/no-network view: shows the spinner and runs the full reload,
     * including the book state check.
     */
    private void onRetryClick(View v) {
        setLoading(true);
        reloadAll();
    }

    /**
     * Replaced on each loadHistory by the engine's list, possibly a subList view of it capped at
     * 500 entries.
     */
    private List<BookReadHistoryItem> historyItems = new ArrayList<>();
    /**
     * Holds book ids, not adapter positions; the same list instance is passed to the adapter
     * through setSelection.
     */
    private List<Integer> selectedIds = new ArrayList<>();

    private void loadHistory() {
        // Schedules the spinner to hide after 500 ms; the empty view shown below uses the same
        // delay.
        setLoading(false);
        if (shelfById == null) {
            return;
        }

        // Entries already in shelfById are not removed here, only overwritten by id; reloadAll
        // clears the map before calling this.
        shelfItems = new ArrayList<>();
        BookShelfStore.getInstance(getActivity()).loadAll(shelfItems, BookShelfItem.class);
        if (shelfItems.size() > 0) {
            for (int i = 0; i < shelfItems.size(); i++) {
                BookShelfItem b = shelfItems.get(i);
                shelfById.put(b.getBookId(), b);
            }
        }

        // The first call creates the engine; later calls make it re-read its history, so deletions
        // and new reads since the last load appear.
        if (historyEngine == null) {
            historyEngine = new BookReadHistoryEngine(getActivity());
        } else {
            historyEngine.reload();

        }

        historyItems = historyEngine.getHistory();
        // 加载数据源
        if (historyItems.size() > 500) { // 超过500条时截断历史记录
            // Keeps the first 500 entries, e.g. 620 entries become indices 0 to 499; subList
            // returns a view backed by the engine's list.
            historyItems = historyItems.subList(0, 500);
        }
        // With no history the host is told there is nothing selectable and edit mode is turned
        // off, the bottom bar and list are hidden, and the empty view appears after 500 ms.
        if (historyItems.size() <= 0) {
            if (host != null) {
                host.updateItemSelection(0, false);
                host.setEditable(false);
            }
            if (bottomLayout != null) {
                bottomLayout.setVisibility(View.GONE);
            }
            if (noNetView != null) {
                noNetView.postDelayed(this::showNoNet, 500L);
            }
            if (recyclerView != null) {
                recyclerView.setVisibility(View.GONE);
            }
        } else {
            if (host != null) {
                host.updateItemSelection(0, true);
            }

            if (noNetView != null) {
                noNetView.setVisibility(View.GONE);
            }
            if (recyclerView != null) {
                recyclerView.setVisibility(View.VISIBLE);
            }

            // historyById lets selection actions map a selected book id back to its history item.
            for (int i = 0; i < historyItems.size(); i++) {
                BookReadHistoryItem h = historyItems.get(i);
                if (historyById != null) {
                    historyById.put(h.getBookId(), h);
                }
            }
            if (adapter != null) {
                adapter.setData(shelfItems, historyItems);
                // The footer text is set with false on every load, since the whole list arrives in
                // one piece and there is no paging.
                adapter.setFooterText(getString(R.string.item_no_load_text), false);
            }

            // Reports the page show event once per fragment instance, on the first load that finds
            // any history.
            if (firstShow) {
                firstShow = false;
                // Casts the activity to ReadHistoryActivity to read tabHidden; the cast throws
                // ClassCastException if the fragment sits in any other activity.
                if (getActivity() != null && ((ReadHistoryActivity)getActivity()).tabHidden) {
                    StatisticsManager.getInstance().reportEvent("51-2-1", "show", new HashMap<>());
                } else {
                    StatisticsManager.getInstance().reportEvent("51-1-1", "show", StatisticsManager.getInstance().buildParams(0, pageTrace, traceParams));
                }
            }
        }
        if (refreshLayout != null) {
            // Ends the pull-to-refresh animation after a 1300 ms delay, on both the empty and the
            // non-empty path.
            refreshLayout.finishRefresh(1300);
        }
    }

    /**
     * Stores the caller's trace under "key_trace"; onViewCreated reads it through getArguments(),
     * so the fragment needs arguments set, as this factory does.
     */
    public static ReadHistoryFragment newInstance(String trace) {
        ReadHistoryFragment fragment = new ReadHistoryFragment();
        Bundle args = new Bundle();
        args.putString("key_trace", trace);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getResId() {
        return R.layout.fragment_browse_history;
    }

    @Override
    protected void onLazyLoad() {


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (!(context instanceof HistoryPageView)) {
            throw new RuntimeException(context.toString()
                    + " must implement HistoryPageView");
        }
        // The existing check guarantees the cast succeeds; the reference stays valid until
        // onDetach clears it.
        host = (HistoryPageView) context;
    }

    private void detachHost() {
        host = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        detachHost();
    }

    /**
     * Reloads history each time the fragment resumes, e.g. when coming back from the reader or the
     * detail page, so reading progress and shelf state are current; no book state request is made
     * here.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadHistory();
    }

    /**
     * Gets type=1 in onViewCreated and is sent with the events of the non-tabHidden set.
     */
    private final HashMap<String, String> traceParams = new HashMap<>();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Returns early when views are already bound or there is no activity, so setup and the
        // first show event run at most once while recyclerView stays set.
        if (recyclerView != null || getActivity() == null) {
            return;
        }

        traceParams.put("type","1");
        String trace = getArguments().getString("key_trace");
        if (!TextUtils.isEmpty(trace)) {
            // With a caller trace, pageTrace becomes that trace extended with the default page id
            // and traceParams; otherwise the default stays.
            pageTrace = StatisticsManager.getInstance().buildTraceWithParams(trace, pageTrace, "0", traceParams);
        }
        StatisticsManager.getInstance().reportEvent("51-1-3", "show", StatisticsManager.getInstance().buildParams(0, pageTrace, traceParams));
        recyclerView = mRootView.findViewById(R.id.rl_book_list);
        refreshLayout = mRootView.findViewById(R.id.refreshLayout);
        noNetView = mRootView.findViewById(R.id.rl_no_net);
        bottomLayout = mRootView.findViewById(R.id.rl_bottom_root);
        selectedCountView = mRootView.findViewById(R.id.tv_book_selectd);
        deleteView = mRootView.findViewById(R.id.tv_book_delete);
        addView = mRootView.findViewById(R.id.tv_book_add);
        loadingImage = mRootView.findViewById(R.id.loading_img);
        ImageLoader.loadResource(getActivity(), R.drawable.page_loading,loadingImage);
        deleteView.setOnClickListener(this::onClick);
        addView.setOnClickListener(this::onClick);
        // The no-network view gets onRetryClick rather than onClick, so tapping it always reloads
        // without a connectivity check.
        noNetView.setOnClickListener(this::onRetryClick);

        // Twelve-span vertical grid, kept in a field so findVisibleItem can read the visible
        // position range.
        gridLayoutManager = new GridLayoutManager(getContext(), 12, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Exposure is checked whenever scrolling comes to rest, and also on the first scroll
        // movement through the scrolled flag, which is never reset.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    findVisibleItem();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!scrolled) {
                    scrolled = true;
                    findVisibleItem();
                }
            }
        });
        adapter = new BrowseHistoryAdapter(getActivity(), this);
        recyclerView.setAdapter(adapter);

        refreshLayout.setRefreshHeader(new AppRefreshHeaderView(getContext()));
        // Only pull-to-refresh does work; load more is switched off in reloadAll.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                reloadAll();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {


            }
        });
        // Shows the spinner before the first load; loadHistory schedules hiding it.
        setLoading(true);
        reloadAll();
    }

    /**
     * Same as reloadAll without clearing the maps or the load-more setting; needs a host and an
     * activity.
     */
    private void retryLoad() {
        if (host != null && getActivity() != null) {
            loadHistory();
            checkBookStates();
        }
    }

    /**
     * Adds every selected book that has a known history item and is not on the shelf. Read times
     * are set from now minus the selection index in seconds, so selecting three books gives now,
     * now−1 s and now−2 s. The shelf is saved once after the loop, and any exception stops the
     * loop but not the reload, toast and event that follow.
     */
    private void addSelectedToShelf() {
        try {
            if (selectedIds != null && selectedIds.size() > 0) {
                for (int i = 0; i < selectedIds.size(); i++) {
                    BookReadHistoryItem h = historyById.get(selectedIds.get(i));
                    if (h == null) {
                        continue;
                    }
                    if (shelfById == null || shelfById.containsKey(h.getBookId())) {
                        continue;
                    }

                    BookInfo bookInfo = toBookInfo(h);
                    // 按序号错开阅读时间
                    bookInfo.setReadTimer(ReaderAppUtils.millisToSeconds(System.currentTimeMillis() - i * 1000L));
                    BookShelfManager.getInstance().addBook(bookInfo, h.getChapterIndex(), false, false, true);

                }
                BookShelfManager.getInstance().saveShelf();
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Reloading refreshes shelfById so updateAddButton sees the new books as on the shelf;
        // selectedIds is kept.
        loadHistory();
        updateAddButton();
        ToastUtils2.show(getActivity(), "加入书架成功", Toast.LENGTH_SHORT);

        if (getActivity() != null && ((ReadHistoryActivity)getActivity()).tabHidden) {
            StatisticsManager.getInstance().reportEvent("51-2-8", "click", new HashMap<>());
        } else {
            StatisticsManager.getInstance().reportEvent("51-1-10", "click", StatisticsManager.getInstance().buildParams(0, pageTrace, traceParams));
        }
    }

    /**
     * Grey text with the disabled icon when no selected book is off the shelf, dark text with the
     * normal icon otherwise.
     */
    private void updateAddButton() {

        int count = countNotOnShelf();
        if (count == 0) {
            addView.setTextColor(getResources().getColor(R.color.color_B3B3B3));
            addView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.vector_cloudy_book_add_no, 0, 0, 0);
        } else {
            addView.setTextColor(getResources().getColor(R.color.color_ff444444));
            addView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.vector_cloudy_book_add, 0, 0, 0);
        }

    }

    /**
     * Depends only on the selection size, not on whether the ids still exist in the list.
     */
    private void updateDeleteButton() {

        if (selectedIds.size() == 0) {
            deleteView.setTextColor(getResources().getColor(R.color.color_B3B3B3));
            deleteView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.vector_cloudy_book_delete_no, 0, 0, 0);
        } else {
            deleteView.setTextColor(getResources().getColor(R.color.color_ff444444));
            deleteView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.vector_cloudy_book_delete, 0, 0, 0);
        }
    }

    /**
     * Deletes each selected id through the engine and removes the matching item from historyItems
     * by looking it up in historyById. The selection and counter are then reset, and the list or
     * the empty view is shown depending on what remains. historyById and the shelf are left
     * unchanged.
     */
    private void deleteSelected() {
        if (selectedIds != null && selectedIds.size() > 0) {
            for (int i = 0; i < selectedIds.size(); i++) {
                if (historyEngine != null) {
                    historyEngine.deleteHistory(selectedIds.get(i));
                    // List.remove(Object) matches by equals, so this relies on historyById holding
                    // the same item objects that historyItems holds.
                    historyItems.remove(historyById.get(selectedIds.get(i)));
                }
            }
            ToastUtils2.show(getActivity(), "删除成功", Toast.LENGTH_SHORT);
            selectedIds.clear();
            selectedCountView.setText("已选" + selectedIds.size() + "项");
            updateDeleteButton();
            updateAddButton();
            if (historyItems != null && historyItems.size() > 0) {
                if (host != null) {
                    host.updateItemSelection(0, true);
                }

                noNetView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter.setData(shelfItems, historyItems);
            } else {
                if (host != null) {
                    host.updateItemSelection(0, false);
                    host.setEditable(false);
                }

                bottomLayout.setVisibility(View.GONE);
                noNetView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Counts selected ids that map to a history item and whose book is missing from shelfById.
     * Example: selection {7, 9, 12} where 9 is on the shelf and 12 has no history item gives 1.
     * Returns 0 for an empty selection.
     */
    private int countNotOnShelf() {
        int count = 0;
        if (selectedIds == null || selectedIds.size() <= 0) {
            return count;
        }

        for (int i = 0; i < selectedIds.size(); i++) {
            BookReadHistoryItem h = historyById.get(selectedIds.get(i));
            if (h == null) {
                continue;
            }

            if (shelfById != null && !shelfById.containsKey(h.getBookId())) {
                count++;
            }
        }
        return count;
    }

    /**
     * Full refresh used by setup and pull-to-refresh; refreshLayout is used without a null check,
     * so the views must already be bound.
     */
    public void reloadAll() {
        if (host != null && getActivity() != null) {
            historyById.clear();
            shelfById.clear();
            checkBean.clearBook();
            refreshLayout.setEnableLoadMore(false);
            loadHistory();
            checkBookStates();
        }
    }

    private boolean firstShow = true;

    public void onMultiSelect() {

    }

    /**
     * Always clears the selection first: code 1 only shows the bottom bar, code 2 then selects
     * every book in the list, and code 3 leaves it empty. Afterwards the adapter, counter and
     * buttons are updated; any exception, such as views not yet bound, is caught and logged.
     */
    public void switchSelectMode(boolean selectMode, int selectTransCode) {
        // selectTransCode: 1:多选 2:全选 3:取消全选
        try {
            selectedIds.clear();
            switch (selectTransCode) {
                case 1: // 多选
                    bottomLayout.setVisibility(View.VISIBLE);
                    if (getActivity() != null && ((ReadHistoryActivity)getActivity()).tabHidden) {
                        StatisticsManager.getInstance().reportEvent("51-2-1", "click", new HashMap<>());
                    } else {
                        StatisticsManager.getInstance().reportEvent("51-1-1", "click", StatisticsManager.getInstance().buildParams(0, pageTrace, traceParams));
                    }
                    break;
                case 2: // 全选
                    if (historyItems != null && historyItems.size() > 0) {
                        int length = historyItems.size();
                        for (int i = 0; i < length; i++) {
                            selectedIds.add(historyItems.get(i).getBookId());
                        }
                    }
                    if (getActivity() != null && ((ReadHistoryActivity)getActivity()).tabHidden) {
                        StatisticsManager.getInstance().reportEvent("51-2-6", "click", new HashMap<>());
                    } else {
                        StatisticsManager.getInstance().reportEvent("51-1-8", "click", StatisticsManager.getInstance().buildParams(0, pageTrace, traceParams));
                    }
                    break;
                case 3: // 取消全选
                    if (getActivity() != null && ((ReadHistoryActivity)getActivity()).tabHidden) {
                        StatisticsManager.getInstance().reportEvent("51-2-7", "click", new HashMap<>());
                    } else {
                        StatisticsManager.getInstance().reportEvent("51-1-9", "click", StatisticsManager.getInstance().buildParams(0, pageTrace, traceParams));
                    }
                    break;
                default:
                    break;
            }

            adapter.setSelection(selectedIds, selectMode);
            adapter.notifyDataSetChanged();
            selectedCountView.setText("已选" + selectedIds.size() + "项");
            updateDeleteButton();
            updateAddButton();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares only sizes, so the title switches to the cancel-all text as soon as the selection
     * count equals the number of history items, and the select-all event is reported each time
     * this happens.
     */
    public void updateSelectAllText() {
        if (host != null) {
            if (selectedIds.size() == historyItems.size()) {
                host.showTitle("取消全选");
                if (getActivity() != null && ((ReadHistoryActivity)getActivity()).tabHidden) {
                    StatisticsManager.getInstance().reportEvent("51-2-6", "click", new HashMap<>());
                } else {
                    StatisticsManager.getInstance().reportEvent("51-1-8", "click", StatisticsManager.getInstance().buildParams(0, pageTrace, traceParams));
                }
            } else {
                host.showTitle("全选");
            }
        }
    }

    /**
     * A null bottomLayout means the views were never bound, so there is no selection UI to reset.
     */
    public void exitEditMode(boolean selectMode) {
        if (bottomLayout == null) {
            return;
        }
        bottomLayout.setVisibility(View.GONE);
        selectedIds.clear();
        if (adapter != null) {
            adapter.setSelection(selectedIds, selectMode);
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only opens the confirmation dialog; this fragment is its listener, so the deletion
            // runs in okClick.
            case R.id.tv_book_delete:
                if (selectedIds.size() > 0) {
                    if (getActivity() != null && ((ReadHistoryActivity)getActivity()).tabHidden) {
                        StatisticsManager.getInstance().reportEvent("51-2-9", "click", new HashMap<>());
                    } else {
                        StatisticsManager.getInstance().reportEvent("51-1-11", "click", StatisticsManager.getInstance().buildParams(0, pageTrace, traceParams));
                    }

                    DeleteHistoryDialog.create(getActivity(), this, getString(R.string.read_history_delete_dialog_content)).show();

                } else {
                    ToastUtils2.show(getActivity(), "请选择记录", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.tv_book_add:
                if (getActivity() != null) {
                    BiReporter.reportEvent(getActivity(), "import", "click", 0, "");
                }
                // Adds only when at least one selected book is off the shelf; otherwise the toast
                // tells apart "already on shelf" from "nothing selected".
                if (countNotOnShelf() != 0) {
                    addSelectedToShelf();
                } else {
                    if (selectedIds != null && selectedIds.size() > 0) {
                        ToastUtils2.show(getActivity(), "书籍已在书架", Toast.LENGTH_SHORT);
                    } else {
                        ToastUtils2.show(getActivity(), "请选择记录", Toast.LENGTH_SHORT);
                    }
                }
                break;
            // Retries only when NetworkUtils reports a connection, running loadHistory and
            // checkBookStates without clearing the maps.
            case R.id.rl_no_net:
                if (!NetworkUtils.isConnected()) {
                    ToastUtils2.show(getActivity(), "当前无网络，请稍后再试", Toast.LENGTH_SHORT);
                } else {
                    retryLoad();
                }
                break;
            default:
                break;
        }
    }

    /**
     * true shows the spinner immediately and hides the empty view; false hides the spinner after
     * 500 ms. Does nothing before the views are bound.
     */
    public void setLoading(boolean isLoad) {
        if (loadingImage != null) {
            if (isLoad) {
                noNetView.setVisibility(View.GONE);
                loadingImage.setVisibility(View.VISIBLE);
            } else {
                loadingImage.postDelayed(()-> hideLoading(),500L);
            }
        }
    }

    @Override
    public void okClick() {
        // Deletes first, then reports, so the events follow the list update.
        deleteSelected();
        if (getActivity() != null) {
            BiReporter.reportEvent(getActivity(), "alertOk", "click", 0, "");
            if (getActivity() != null && ((ReadHistoryActivity)getActivity()).tabHidden) {
                StatisticsManager.getInstance().reportEvent("51-2-10", "click", new HashMap<>());
            } else {
                StatisticsManager.getInstance().reportEvent("51-1-12", "click", StatisticsManager.getInstance().buildParams(0, pageTrace, traceParams));
            }
        }
    }

    @Override
    public void cancelClick() {
        if (getActivity() != null) {
            BiReporter.reportEvent(getActivity(), "alertCancel", "click", 0, "");
            if (getActivity() != null && ((ReadHistoryActivity)getActivity()).tabHidden) {
                StatisticsManager.getInstance().reportEvent("51-2-11", "click", new HashMap<>());
            } else {
                StatisticsManager.getInstance().reportEvent("51-1-13", "click", StatisticsManager.getInstance().buildParams(0, pageTrace, traceParams));
            }
        }
    }

    @Override
    public void onClose() {
        if (getActivity() != null) {
            BiReporter.reportEvent(getActivity(), "alertClose", "click", 0, "");
        }
    }

    private GridLayoutManager gridLayoutManager;
    private boolean scrolled = false;
    /**
     * Keys of the items that were visible at the last check; findVisibleItem reports only keys
     * missing from it.
     */
    private final Map<String, BiInfo> exposedInfos = new HashMap<>();

    /**
     * Collects a BiInfo for every book id held by each visible HistoryViewHolder, since one holder
     * can carry several ids, and reports those not seen at the last check. The previous set is
     * then replaced rather than merged: if A and B were visible and now B and C are, only C is
     * reported, and A is reported again if it scrolls back into view.
     */
    public void findVisibleItem() {
        if (gridLayoutManager == null) {
            return;
        }
        int firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
        Map<String, BiInfo> visibleInfo = new HashMap<>();

        for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
            if (holder instanceof BrowseHistoryAdapter.HistoryViewHolder) {
                List<Integer> bookIds = ((BrowseHistoryAdapter.HistoryViewHolder) holder).bookIds;
                for (Integer id : bookIds) {
                    BiInfo biInfo;
                    if (getActivity() != null && ((ReadHistoryActivity)getActivity()).tabHidden) {
                        biInfo = new BiInfo(id, "", "51-2-3", "show", "");
                    } else {
                        biInfo = new BiInfo(id, "", "51-1-4", "show", "");
                    }
                    visibleInfo.put(biInfo.key, biInfo);
                }
            }
        }
        // 只上报新出现的曝光
        for (Map.Entry<String, BiInfo> entry : visibleInfo.entrySet()) {
            if (!exposedInfos.containsKey(entry.getKey())) {
                BiInfo biInfo = entry.getValue();
                HashMap<String, String> traceParam = new HashMap<>();
                // Each exposure is sent with its own bookId parameter instead of traceParams.
                traceParam.put("bookId", "" + biInfo.sid);
                StatisticsManager.getInstance().reportEvent(biInfo.eventId, biInfo.action, StatisticsManager.getInstance().buildParams(0, pageTrace, traceParam));
            }
        }

        exposedInfos.clear();
        exposedInfos.putAll(visibleInfo);
    }

    /**
     * Becoming visible triggers an exposure check; being hidden clears the set so every item is
     * reported again on the next show.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            findVisibleItem();
        } else {
            exposedInfos.clear();
        }
    }

    /**
     * Filled by loadHistory and cleared only by reloadAll.
     */
    private Map<Integer, BookReadHistoryItem> historyById = new HashMap<>();
    private Map<Integer, BookShelfItem> shelfById = new HashMap<>();

    /**
     * When host.isLoggedIn() returns true the fragment treats the list as already being in select
     * mode and just consumes the long press; otherwise it enters select mode with the pressed book
     * as the only selection. Always returns true.
     */
    @Override
    public boolean onItemLongClick(BookReadHistoryItem item) {

        boolean selectMode = host != null ? host.isLoggedIn() : false;
        if (selectMode) {
            return true;
        }
        try {
            if (host != null) {
                host.setLoading(false);
                host.showEmptyText("批量管理");
                host.setEditable(true);
                host.showTitle("全选");
            }
            selectedIds.clear();
            selectedIds.add(item.getBookId());
            adapter.setSelection(selectedIds, true);
            adapter.notifyDataSetChanged();
            bottomLayout.setVisibility(View.VISIBLE);
            updateSelectAllText();
            selectedCountView.setText("已选" + selectedIds.size() + "项");
            updateDeleteButton();
            updateAddButton();
            if (getActivity() != null && ((ReadHistoryActivity)getActivity()).tabHidden) {
                StatisticsManager.getInstance().reportEvent("51-2-1", "click", new HashMap<>());
            } else {
                StatisticsManager.getInstance().reportEvent("51-1-1", "click", StatisticsManager.getInstance().buildParams(0, pageTrace, traceParams));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Copies the history fields into a new BookInfo; the last read time string is parsed with
     * TimeUtils.string2Millis and stored in seconds, and a parse failure is logged, leaving the
     * read time unset.
     */
    public BookInfo toBookInfo(BookReadHistoryItem item) {
        BookInfo bookInfo = new BookInfo();
        bookInfo.setSiteBookID(item.getBookId());
        bookInfo.setName(item.getBookName());
        bookInfo.setAuthor(item.getAuthor());
        bookInfo.setCopyrightName(item.getCopyrightName());
        bookInfo.setChapterCount(item.getChapterCount());
        bookInfo.setImageUrl(item.getBookCover());
        bookInfo.setSource(item.getSource());

        try {
            bookInfo.setReadTimer(ReaderAppUtils.millisToSeconds(TimeUtils.string2Millis(item.getLastReadTime())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bookInfo;
    }

    @Override
    public void onItemClick(BookReadHistoryItem item) {

        if (item != null && getActivity() != null) {
            BiReporter.reportEvent(getActivity(), "bookDetail", "click", item.getBookId(), item.getSource());
        }

        // Same select-mode test as onItemLongClick: when it holds, a tap toggles the book instead
        // of opening it.
        boolean selectMode = host != null ? host.isLoggedIn() : false;
        if (selectMode) {
            if (selectedIds.contains(item.getBookId())) {
                // The Integer cast makes this call remove(Object) by value; an int would call
                // remove(int) and treat the book id as an index.
                selectedIds.remove((Integer) item.getBookId());
            } else {
                selectedIds.add(item.getBookId());
            }
            adapter.setSelection(selectedIds, true);
            adapter.notifyDataSetChanged();
            updateSelectAllText();
            selectedCountView.setText("已选" + selectedIds.size() + "项");
            updateDeleteButton();
            updateAddButton();
        }else {
            HashMap<String, String> statisticsParams = new HashMap<>();
            statisticsParams.put("bookId", "" + item.getBookId());
            String trace;
            if (getActivity() != null && ((ReadHistoryActivity)getActivity()).tabHidden) {
                StatisticsManager.getInstance().reportEvent("51-2-3", "click", StatisticsManager.getInstance().buildParams(0, pageTrace, statisticsParams));
                trace = StatisticsManager.getInstance().buildTrace(pageTrace, "51-2-3", "" + item.getBookId());
            } else {
                StatisticsManager.getInstance().reportEvent("51-1-4", "click", StatisticsManager.getInstance().buildParams(0, pageTrace, statisticsParams));
                trace = StatisticsManager.getInstance().buildTrace(pageTrace, "51-1-4", "" + item.getBookId());
            }
            // Books already on the shelf open directly in the reader with the trace; others open
            // the detail page, whose extra is a query string carrying the book id and the
            // URL-encoded trace.
            if (shelfById != null && shelfById.containsKey(item.getBookId())) {

                Map<String, Object> readParams = new HashMap<>();
                readParams.put("keyBookId", item.getBookId());
                readParams.put("keyIsTmpBook", false);
                readParams.put("keyIsTmpBookTrace", trace);
                ReaderAppUtils.startActivity(getActivity(), ReadActivity.class, readParams);
            } else {
                Intent intent = new Intent(getActivity(), BookDetailActivity.class);
                intent.putExtra(BookDetailActivity.EXTRA_BOOK_INFO, BookDetailActivity.BOOK_ID_KEY + "=" + item.getBookId() + "&" + BookDetailActivity.TRACE_PARAM + "=" + ReaderAppUtils.urlEncode(trace));
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                getActivity().startActivityForResult(intent, REQUEST_CODE_DETAIL);
            }
        }
    }

    /**
     * A book on the shelf opens in the reader; otherwise it is added to the shelf and the list is
     * reloaded so the item and shelfById reflect the change. Only the non-tabHidden events carry
     * type=1 in their parameters. Any exception is caught and logged.
     */
    @Override
    public void onButtonClick(BookReadHistoryItem item) {
        try {
            HashMap<String, String> statisticsParams = new HashMap<>();
            statisticsParams.put("type", "1");
            statisticsParams.put("bookId", "" + item.getBookId());
            if (shelfById != null && shelfById.containsKey(item.getBookId())) {

                BiReporter.reportEvent(requireActivity(), "look", "click", item.getBookId(), item.getSource());

                String trace;
                if (getActivity() != null && ((ReadHistoryActivity)getActivity()).tabHidden) {
                    HashMap<String, String> statisticsParams2 = new HashMap<>();
                    statisticsParams2.put("bookId", "" + item.getBookId());
                    StatisticsManager.getInstance().reportEvent("51-2-4", "click", StatisticsManager.getInstance().buildParams(0, pageTrace, statisticsParams2));
                    trace = StatisticsManager.getInstance().buildTraceWithParams(pageTrace, "51-2-4", "" + item.getBookId(), statisticsParams2);
                } else {
                    StatisticsManager.getInstance().reportEvent("51-1-6", "click", StatisticsManager.getInstance().buildParams(0, pageTrace, statisticsParams));
                    trace = StatisticsManager.getInstance().buildTraceWithParams(pageTrace, "51-1-6", "" + item.getBookId(), statisticsParams);
                }
                Map<String, Object> readParams = new HashMap<>();
                readParams.put("keyBookId", item.getBookId());
                readParams.put("keyIsTmpBook", false);
                readParams.put("keyIsTmpBookTrace", trace);
                ReaderAppUtils.startActivity(getActivity(), ReadActivity.class, readParams);

            } else {
                BiReporter.reportEvent(requireActivity(), "addShelf", "click", item.getBookId(), item.getSource());

                BookInfo bookInfo = toBookInfo(item);
                // Unlike the batch path, the result is checked so the success toast appears only
                // when addBook reports success.
                boolean isSuccess = BookShelfManager.getInstance().addBook(bookInfo, item.getChapterIndex(), true, false, true);
                if (isSuccess) {
                    ToastUtils2.show(getActivity(), "加入书架成功", Toast.LENGTH_SHORT);
                }

                loadHistory();
                if (getActivity() != null && ((ReadHistoryActivity)getActivity()).tabHidden) {
                    HashMap<String, String> statisticsParams2 = new HashMap<>();
                    statisticsParams2.put("bookId", "" + item.getBookId());
                    StatisticsManager.getInstance().reportEvent("51-2-5", "click", StatisticsManager.getInstance().buildParams(0, pageTrace, statisticsParams2));
                } else {
                    StatisticsManager.getInstance().reportEvent("51-1-7", "click", StatisticsManager.getInstance().buildParams(0, pageTrace, statisticsParams));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cleared by reloadAll; the request itself builds a fresh bean each time.
     */
    private CheckBookStateBean checkBean = new CheckBookStateBean();

    /**
     * Sends the id and chapter count of every item currently in historyItems to ShelfApi. A
     * response with code 0 has its data converted to a list of BookState and handled on the UI
     * thread; other codes and failures leave the list as it is. requireActivity throws if the
     * fragment has been detached, and that is caught inside onResponse.
     */
    public synchronized void checkBookStates() {
        try {
            CheckBookStateBean bean = new CheckBookStateBean();
            for (BookReadHistoryItem item : historyItems) {
                bean.addBook(item.getBookId(), item.getChapterCount());
            }

            ShelfApi.instance().getUpdateBook(getActivity(), bean, new ApiListener() {
                @Override
                public void onResponse(ApiResponse response) {
                    if (response.getCode() != 0) {
                        return;
                    }

                    try {
                        Type type = new TypeToken<List<BookState>>(){}.getType();
                        List<BookState> states = (List<BookState>) ReaderAppUtils.convertObject(response.getData(), type);

                        requireActivity().runOnUiThread(()->{
                            handleBookStates(states);
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // 删除已下架的书籍记录后刷新列表
                private void handleBookStates(List<BookState> states) {
                    if (states != null && states.size() > 0) {
                        boolean refresh = false;
                        for (BookState state : states) {
                            if (state.getDel() == 1) {
                                if (historyEngine != null) {
                                    historyEngine.deleteHistory(state.getBookId());
                                    refresh = true;
                                }
                            }
                        }
                        if (refresh) {
                            loadHistory();
                        }
                    }
                }

                @Override
                public void onFailure(int errorCode, String message) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
