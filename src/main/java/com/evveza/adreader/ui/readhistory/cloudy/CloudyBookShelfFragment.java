/*
 * Shows the user's cloud reading shelf in a RecyclerView grid. The books load in pages of 50
 * through a CloudShelfHistoryPresenter, and each book can be imported into the local bookshelf,
 * opened, or batch-selected and deleted. Loading starts at onLazyLoad or reloadData, then goes
 * through loadBooksByLogin to queryCloudShelf. Results arrive through the CloudShelfView
 * callbacks, which hop to the UI thread and call handleLoadResult, handleLoadError or
 * onDeleteSuccess. The selection list, the id-to-bean maps, the local shelf snapshot and
 * loadStartTime are shared by all these paths. The empty, no-network, no-login and content states
 * are switched after a 500 ms minimum measured from loadStartTime.
 */
package com.evveza.adreader.ui.readhistory.cloudy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.bean.BiInfo;
import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.bean.cloudyShelf.QueryCloudyShelfBean;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.business.report.BiReporter;
import com.evveza.adreader.manager.AppPrefs;
import com.evveza.adreader.manager.BookShelfStore;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.download.binder.BookShelfManager;
import com.evveza.adreader.ui.bookdetail.BookDetailActivity;
import com.evveza.adreader.ui.readhistory.CloudShelfHistoryPresenter;
import com.evveza.adreader.ui.readhistory.CloudShelfItemListener;
import com.evveza.adreader.ui.readhistory.CloudShelfView;
import com.evveza.adreader.ui.readhistory.HistoryPageView;
import com.evveza.adreader.ui.readhistory.ReadHistoryCallback;
import com.evveza.adreader.ui.readhistory.adapter.CloudShelfAdapter;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.adreader.util.ImageLoader;
import com.evveza.adreader.view.AppRefreshHeaderView;
import com.evveza.adreader.view.ToastUtils2;
import com.evveza.adreader.view.dlg.DeleteHistoryDialog;
import com.evveza.common.base.YYBasePageFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment has four listener roles: page view for the presenter, click handler for its own
 * buttons, delete-dialog listener, and item listener for the adapter. The hosting context must
 * implement HistoryPageView, or attaching fails.
 */
public class CloudyBookShelfFragment extends YYBasePageFragment implements CloudShelfView, View.OnClickListener, DeleteHistoryDialog.DeleteDialogListener, CloudShelfItemListener {
    private TextView addButton;
    private View noNetView;
    private RecyclerView bookList;
    private CloudShelfAdapter adapter;
    /**
     * Set in onAttach and nulled in onDetach, so every callback that may run after detach checks
     * it for null first.
     */
    HistoryPageView host;
    private View noContentView;
    private TextView loginButton;
    /**
     * Created in onCreate, before any view exists, and released in onDetach. Paging state lives in
     * the presenter; this class only passes the reset flag.
     */
    private ReadHistoryCallback readHistoryPresenter;
    private View noLoginView;
    /**
     * Default trace id for statistics events; onViewCreated replaces it with a trace built from
     * the key_trace argument when that argument is non-empty.
     */
    private String pageTraceId = "51-1-3";
    /**
     * Stamped when the loading image is shown; the delayed state switches compute their remaining
     * wait as 500 minus the time elapsed since this stamp.
     */
    private long loadStartTime;
    private TextView selectedCountText;
    private SmartRefreshLayout refreshLayout;
    private TextView deleteButton;
    /**
     * Stamped when a pull-to-refresh starts so finishRefresh can keep the header visible for at
     * least 1000 ms.
     */
    private long refreshStartTime;
    private ImageView loadingImage;
    private GridLayoutManager layoutManager;
    /**
     * Book ids chosen in batch mode, kept in selection order; deleteSelectedBooks joins them in
     * this order into the id string.
     */
    private List<Integer> selectedIds = new ArrayList<>();
    /**
     * 书籍信息
     */
    private Map<Integer, QueryCloudyShelfBean.ListBean> cloudyBooksById = new HashMap<>();
    /**
     * 书架中的书籍
     */
    private Map<Integer, BookShelfItem> shelfBooksById = new HashMap<>();
    /**
     * The list currently handed to the adapter; after each page it is reassigned to
     * adapter.getCloudItems(), so it holds every loaded page, not just the last one.
     */
    private List<QueryCloudyShelfBean.ListBean> cloudyBooks = new ArrayList<>();
    /**
     * deleteSelectedBooks assigns it the same list object as cloudyBooks, so removals made through
     * it change cloudyBooks too; onDeleteSuccess assigns it back to cloudyBooks.
     */
    private List<QueryCloudyShelfBean.ListBean> backupBooks = new ArrayList<>();
    /**
     * Requested page size for every queryCloudShelf call, first page or next page alike.
     */
    private final int pageSize = 50;
    /**
     * Request code used when BookDetailActivity is started from the hosting activity, so the
     * result is delivered to that activity with this code.
     */
    public static int bookDetailRequestCode = 5114;
    private RelativeLayout bottomBar;
    /**
     * Rebuilt from BookShelfStore on every loadShelfItems call and passed to the adapter together
     * with the cloud list.
     */
    private List<BookShelfItem> shelfItems;
    /**
     * Makes the page show event fire only once, on the first page that returns a non-null list.
     */
    private boolean firstLoad = true;
    /**
     * The first onScrolled call triggers an exposure scan even if the user never drags;
     * RecyclerView also dispatches onScrolled after a layout changes the visible range.
     */
    private boolean hasScrolled = false;
    private final HashMap<String, String> traceParams = new HashMap<>();
    /**
     * Keys of the books reported as shown in the previous scan; findVisibleItem reports only keys
     * missing from here, and setUserVisibleHint clears it when the page is hidden so books are
     * reported again.
     */
    private final Map<String, BiInfo> exposedItems = new HashMap<>();

    @Override
    protected int getResId() {
        return R.layout.fragment_cloudy_book_shelf;
    }

    private void hideLoadingImage() {
        loadingImage.setVisibility(View.GONE);
    }

    /**
     * Counts selected ids whose cloud bean is loaded and whose book is not yet on the local shelf.
     * For example, with selection [7, 9, 12], book 9 on the shelf and no bean for 12, the result
     * is 1. Ids without a bean are never counted.
     */
    private int countNotOnShelf() {
        int size = 0;
        if (selectedIds != null && selectedIds.size() > 0) {
            for (int i = 0; i < selectedIds.size(); i++) {
                QueryCloudyShelfBean.ListBean listBean = cloudyBooksById.get(selectedIds.get(i));
                if (listBean != null) {
                    if (shelfBooksById != null && !shelfBooksById.containsKey(listBean.getBookId())) {
                        size++;
                    }
                }
            }
        }
        return size;
    }

    /**
     * Both pull-to-refresh and load-more are disabled here, so the logged-out state can only be
     * left through the login button.
     */
    private void showNoLoginView() {
        noLoginView.setVisibility(View.VISIBLE);
        noNetView.setVisibility(View.GONE);
        noContentView.setVisibility(View.GONE);
        bookList.setVisibility(View.GONE);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
    }

    private void showNoNetView() {
        showNoNetImmediately();
    }

    private void showNoContentView() {
        showNoContentImmediately();
    }

    private void showContent() {
        noContentView.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
        noLoginView.setVisibility(View.GONE);
        bookList.setVisibility(View.VISIBLE);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
    }

    /**
     * Passes false as the reset flag, so the presenter continues from its current page instead of
     * starting over; it does nothing once the host is gone or the fragment is detached.
     */
    private void loadNextPage() {
        if (host == null || getActivity() == null) {
            return;
        }
        readHistoryPresenter.queryCloudShelf(getActivity(), pageSize, false);
    }

    /**
     * shelfBooksById only gets entries added or overwritten here, never removed; the on-shelf
     * checks in the import, open and button paths all read this map.
     */
    private void loadShelfItems() {
        shelfItems = new ArrayList<>();
        BookShelfStore.getInstance(getActivity()).loadAll(shelfItems, BookShelfItem.class);
        if (shelfItems.size() > 0) {
            for (int i = 0; i < shelfItems.size(); i++) {
                BookShelfItem booksItem = shelfItems.get(i);
                shelfBooksById.put(booksItem.getBookId(), booksItem);
            }
        }
    }

    /**
     * Only a bound user triggers a network request. Otherwise the loading image is hidden and the
     * no-login state (when connected) or the no-network state is shown after the remaining part of
     * the 500 ms minimum.
     */
    private void loadBooksByLogin() {
        if (AppPrefs.isUserBind()) {
            loadShelfItems();
            if (readHistoryPresenter != null) {
                readHistoryPresenter.queryCloudShelf(getActivity(), pageSize, true);
            }
        } else {
            showLoading(false);
            if (NetworkUtils.isConnected()) {
                showNoLoginDelayed();
            } else {
                showNoNetDelayed();
            }
        }
    }

    /**
     * The trace string stored under key_trace is read back in onViewCreated to build pageTraceId.
     */
    public static CloudyBookShelfFragment newInstance(String histroyPageView) {
        CloudyBookShelfFragment fragment = new CloudyBookShelfFragment();
        Bundle args = new Bundle();
        args.putString("key_trace", histroyPageView);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Failing fast here means the host field can be relied on to have the right type whenever
        // it is non-null.
        if (context instanceof HistoryPageView) {
            host = (HistoryPageView) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement HistoryPageView");
        }
    }

    private void clearHost() {
        host = null;
    }


    /**
     * Imports only the selected books that are not already on the shelf, then calls saveShelf once
     * after the loop instead of once per book. Any exception is printed and swallowed, so the
     * refresh, button update, success toast and event below still run.
     */
    private void importSelectedBooks() {
        try {
            if (selectedIds != null && selectedIds.size() > 0) {
                for (int i = 0; i < selectedIds.size(); i++) {
                    QueryCloudyShelfBean.ListBean listBean = cloudyBooksById.get(selectedIds.get(i));
                    if (listBean != null) {
                        if (shelfBooksById != null && !shelfBooksById.containsKey(listBean.getBookId())) {
                            BookInfo booksItem = toBookInfo(listBean);
                            // Each selected book is stamped the loop index in seconds earlier,
                            // e.g. index 3 is 3 s before index 0.
                            booksItem.setReadTimer(ReaderAppUtils.millisToSeconds(System.currentTimeMillis() - i * 1000L));
                            BookShelfManager.getInstance().addBook(booksItem, listBean.getChapterId(), false, false, true);
                        }
                    }
                }
                BookShelfManager.getInstance().saveShelf();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reloads the local shelf, so the adapter and updateAddButton see the newly added books;
        // after a successful import the add button turns grey.
        refreshAdapter();
        updateAddButton();
        ToastUtils2.show(getActivity(), "书籍导入成功", Toast.LENGTH_SHORT);
        StatisticsManager.getInstance().reportEvent("51-1-10", "click", StatisticsManager.getInstance().buildParams(0, pageTraceId, traceParams));
    }

    /**
     * The add button is greyed out when none of the selected books can be imported, which covers
     * both an empty selection and a selection that is entirely on the shelf.
     */
    private void updateAddButton() {
        if (countNotOnShelf() == 0) {
            addButton.setTextColor(getResources().getColor(R.color.color_B3B3B3));
            addButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.vector_cloudy_book_add_no, 0, 0, 0);
        } else {
            addButton.setTextColor(getResources().getColor(R.color.color_ff444444));
            addButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.vector_cloudy_book_add, 0, 0, 0);
        }
    }

    /**
     * The delete button is greyed out when the selection is empty, matching the onClick path that
     * only opens the dialog when something is selected.
     */
    private void updateDeleteButton() {
        if (selectedIds.size() == 0) {
            deleteButton.setTextColor(getResources().getColor(R.color.color_B3B3B3));
            deleteButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.vector_cloudy_book_delete_no, 0, 0, 0);
        } else {
            deleteButton.setTextColor(getResources().getColor(R.color.color_ff444444));
            deleteButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.vector_cloudy_book_delete, 0, 0, 0);
        }
    }

    /**
     * Builds a comma-separated id string in selection order, for example [4, 8, 15] gives
     * "4,8,15", and removes each matching bean from backupBooks before asking the presenter to
     * delete. The visible list is refreshed only later, in onDeleteSuccess.
     */
    private void deleteSelectedBooks() {
        if (selectedIds == null || selectedIds.size() <= 0) {
            return;
        }
        StringBuilder idBuilder = new StringBuilder();
        backupBooks = cloudyBooks;
        for (int i = 0; i < selectedIds.size(); i++) {
            if (i == 0) {
                idBuilder.append("");
                idBuilder.append(selectedIds.get(i));
            } else {
                idBuilder.append(",");
                idBuilder.append(selectedIds.get(i));
            }
            QueryCloudyShelfBean.ListBean listBean = cloudyBooksById.get(selectedIds.get(i));
            // When an id has no loaded bean, the lookup yields null and the remove call leaves the
            // list unchanged.
            backupBooks.remove(listBean);
        }
        String bookIds = idBuilder.toString();
        readHistoryPresenter.deleteCloudBooks(getActivity(), bookIds);
    }

    /**
     * Showing is skipped while the no-login view is visible. For hiding, the image stays up until
     * 500 ms have passed since loadStartTime; for example, if it was shown 200 ms ago, the hide is
     * posted 300 ms later. Hiding is also posted with the computed delay when the user is offline
     * or not bound.
     */
    private void showLoading(boolean isLoading) {
        if (noNetView == null || noLoginView == null || noContentView == null || bookList == null || refreshLayout == null) {
            return;
        }
        if (isLoading && noLoginView.getVisibility() == View.GONE) {
            noContentView.setVisibility(View.GONE);
            noNetView.setVisibility(View.GONE);
            noLoginView.setVisibility(View.GONE);
            loadStartTime = SystemClock.elapsedRealtime();
            loadingImage.setVisibility(View.VISIBLE);
        } else {
            // the loading image stays visible for at least 500 ms
            long duration = SystemClock.elapsedRealtime() - loadStartTime;
            // The immediate hide needs all three conditions together; any other combination goes
            // through the posted hide instead.
            if (NetworkUtils.isConnected() && AppPrefs.isUserBind() && duration > 500) {
                loadingImage.setVisibility(View.GONE);
            } else {
                loadingImage.postDelayed(() -> hideLoadingImage(), 500 - duration);
            }
        }
    }

    /**
     * Releasing the presenter and nulling the host here makes late callbacks fall into their null
     * guards instead of touching a detached fragment.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (this.readHistoryPresenter != null) {
            this.readHistoryPresenter.release();
        }
        clearHost();
    }

    /**
     * Keeps the refresh header up for at least one second: a refresh that returns after 300 ms
     * finishes with a 700 ms delay, and one that takes longer than 1000 ms finishes at once.
     */
    private void finishRefresh() {
        if (refreshLayout == null) {
            return;
        }
        long duration = SystemClock.elapsedRealtime() - refreshStartTime;
        if (duration > 1000) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishRefresh((int) (1000 - duration));
        }
    }

    /**
     * The delay is clamped at zero. Example: 120 ms after the loading image appeared, the content
     * shows 380 ms later; after 900 ms it shows immediately.
     */
    private void showContentDelayed() {
        if (noContentView == null || noLoginView == null || noNetView == null || bookList == null || refreshLayout == null) {
            return;
        }
        long duration = SystemClock.elapsedRealtime() - loadStartTime;
        bookList.postDelayed(() -> showContent(), 500 - duration < 0 ? 0 : 500 - duration);
    }

    /**
     * Uses the same 500 ms minimum from loadStartTime as the other delayed state switches.
     */
    private void showNoContentDelayed() {
        long duration = SystemClock.elapsedRealtime() - loadStartTime;
        noContentView.postDelayed(() -> showNoContentView(), 500 - duration < 0 ? 0 : 500 - duration);
    }

    /**
     * Pull-to-refresh stays enabled so the user can retry from the empty state; load-more is
     * turned off because there is nothing to page.
     */
    private void showNoContentImmediately() {
        if (noNetView == null || noLoginView == null || noContentView == null || bookList == null || refreshLayout == null) {
            return;
        }
        noContentView.setVisibility(View.VISIBLE);
        noNetView.setVisibility(View.GONE);
        noLoginView.setVisibility(View.GONE);
        bookList.setVisibility(View.GONE);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
    }

    /**
     * Guards on every view that showNoLoginView touches, since the posted switch may run after the
     * views are gone.
     */
    private void showNoLoginDelayed() {
        if (noLoginView == null || noNetView == null || noContentView == null || bookList == null || refreshLayout == null) {
            return;
        }
        long duration = SystemClock.elapsedRealtime() - loadStartTime;
        noLoginView.postDelayed(() -> showNoLoginView(), 500 - duration < 0 ? 0 : 500 - duration);
    }

    /**
     * Posts through showNoNetView, which rechecks all views before changing any visibility.
     */
    private void showNoNetDelayed() {
        if (noNetView == null) {
            return;
        }
        long duration = SystemClock.elapsedRealtime() - loadStartTime;
        noNetView.postDelayed(() -> showNoNetView(), 500 - duration < 0 ? 0 : 500 - duration);
    }

    /**
     * Like the empty state, this keeps refresh available as a retry path and turns off load-more.
     */
    private void showNoNetImmediately() {
        if (noNetView == null || noLoginView == null || noContentView == null || bookList == null || refreshLayout == null) {
            return;
        }
        noNetView.setVisibility(View.VISIBLE);
        noLoginView.setVisibility(View.GONE);
        noContentView.setVisibility(View.GONE);
        bookList.setVisibility(View.GONE);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
    }

    /**
     * resetPage tells a first-page or refresh result apart from a next-page result and decides
     * which refresh-layout animation to finish. A null list means nothing came back: on reset the
     * empty state is shown, and on the last page the end-of-list text is shown if items exist,
     * otherwise the fragment leaves management mode and shows the empty state. A non-null list is
     * merged into cloudyBooksById, and then either replaces or extends the adapter data.
     */
    private void handleLoadResult(boolean resetPage, List<QueryCloudyShelfBean.ListBean> books, boolean isFinish) {
        showLoading(false);
        if (resetPage) {
            finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
        if (books == null) {
            refreshLayout.setEnableLoadMore(false);
            if (resetPage) {
                if (host != null) {
                    host.updateItemSelection(1, false);
                }
                showNoContentDelayed();
            } else {
                if (isFinish) {
                    if (adapter != null && adapter.getItemCount() > 0) {
                        adapter.setKeyword(getString(R.string.item_no_load_text), false);
                    } else {
                        if (host != null) {
                            host.updateItemSelection(1, false);
                            host.setEditable(false);
                            host.showTitle("管理");
                        }
                        bottomBar.setVisibility(View.GONE);
                        showNoContentDelayed();
                    }
                }
            }
        } else {
            if (host != null) {
                host.updateItemSelection(1, true);
            }
            showContentDelayed();
            for (int i = 0; i < books.size(); i++) {
                QueryCloudyShelfBean.ListBean listBean = books.get(i);
                cloudyBooksById.put(listBean.getBookId(), listBean);
            }
            // A reset replaces the adapter data and scrolls to the top; a next page is appended,
            // and cloudyBooks is then reloaded from the adapter, so it always mirrors what is
            // displayed.
            if (resetPage) {
                cloudyBooks.clear();
                adapter.setData(shelfItems, books);
                bookList.scrollToPosition(0);
            } else {
                adapter.appendData(shelfItems, books);
            }
            cloudyBooks = adapter.getCloudItems();
            // isFinish decides whether load-more stays available; the end-of-list text is set only
            // when the adapter already shows something.
            if (isFinish) {
                refreshLayout.setEnableLoadMore(false);
                if (adapter != null && adapter.getItemCount() > 0) {
                    adapter.setKeyword(getString(R.string.item_no_load_text), false);
                }
            } else {
                refreshLayout.setEnableLoadMore(true);
            }
            if (firstLoad) {
                firstLoad = false;
                StatisticsManager.getInstance().reportEvent("51-1-1", "show",
                        StatisticsManager.getInstance().buildParams(0, pageTraceId, traceParams));
            }
        }
    }

    /**
     * Runs after the presenter reports the deletion. The selection is cleared and both buttons are
     * recomputed, then the pruned list becomes the current list. If nothing is left, the next page
     * is requested when online, because deletion emptied the loaded pages but more may exist.
     */
    private void onDeleteSuccess() {
        ToastUtils2.show(getActivity(), "删除成功", Toast.LENGTH_SHORT);
        selectedIds.clear();
        selectedCountText.setText("已选" + selectedIds.size() + "项");
        updateDeleteButton();
        updateAddButton();
        cloudyBooks = backupBooks;
        refreshAdapter();
        if (cloudyBooks == null || cloudyBooks.size() <= 0) {
            if (NetworkUtils.isConnected()) {
                loadNextPage();
            } else {
                showNoNetDelayed();
                ToastUtils2.show(getActivity(), "当前无网络，请稍后再试", Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * When the adapter holds more than one item, the existing list is kept: a failed refresh shows
     * a host message, and a failed next page puts an error text in the list. With one item or
     * fewer, the no-network state replaces the list.
     */
    private void handleLoadError(boolean resetPage) {
        showLoading(false);
        if (host != null) {
            host.updateItemSelection(1, false);
        }
        if (resetPage) {
            finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
        if (adapter != null && adapter.getItemCount() > 1) {
            if (resetPage) {
                if (host != null) {
                    host.showMessage(getString(R.string.http_error));
                }
            } else {
                if (adapter != null) {
                    adapter.setKeyword(getString(R.string.item_load_error_text), true);
                }
            }
        } else {
            showNoNetDelayed();
        }
    }

    /**
     * Maps a cloud bean onto a new BookInfo. The read timer comes from the bean's updateTime
     * string converted to seconds; if parsing throws, the exception is printed and the timer is
     * left unset, and the other fields are still returned.
     */
    public BookInfo toBookInfo(QueryCloudyShelfBean.ListBean item) {
        BookInfo bookInfo = new BookInfo();
        bookInfo.setSiteBookID(item.getBookId());
        bookInfo.setName(item.getBookName());
        bookInfo.setAuthor(item.getAuthorName());
        bookInfo.setCopyrightName(item.getCopyrightName());
        bookInfo.setChapterCount(item.getChapterCount());
        bookInfo.setImageUrl(item.getBookCover());
        bookInfo.setSource(item.getSource());
        try {
            long time = TimeUtils.string2Millis(item.getUpdateTime());
            bookInfo.setReadTimer(ReaderAppUtils.millisToSeconds(time));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bookInfo;
    }

    /**
     * Creating the presenter here, before onViewCreated, lets the load paths use it without a null
     * check.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readHistoryPresenter = new CloudShelfHistoryPresenter(this);
    }

    @Override
    public void onClick(View v) {
        // Delete opens a confirmation dialog, and the actual deletion happens in okClick. Import
        // runs only when at least one selected book is not on the shelf, and the toast tells apart
        // an empty selection from one that is all on the shelf. The two retry layouts hide
        // themselves and reload with the loading image.
        switch (v.getId()) {
            case R.id.tv_book_delete:
                if (selectedIds.size() > 0) {
                    StatisticsManager.getInstance().reportEvent("51-1-11", "click",
                            StatisticsManager.getInstance().buildParams(0, pageTraceId, traceParams));
                    DeleteHistoryDialog.create(getActivity(), this,
                            getString(R.string.book_shelf_delete_dialog_content)).show();
                } else {
                    ToastUtils2.show(getActivity(), "请选择记录", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.tv_book_add:
                if (getActivity() != null) {
                    BiReporter.reportEvent(getActivity(), "import", "click", 0, "");
                }
                if (countNotOnShelf() != 0) {
                    importSelectedBooks();
                } else {
                    if (selectedIds != null && selectedIds.size() > 0) {
                        ToastUtils2.show(getActivity(), "书籍已在书架", Toast.LENGTH_SHORT);
                    } else {
                        ToastUtils2.show(getActivity(), "请选择记录", Toast.LENGTH_SHORT);
                    }
                }
                break;
            case R.id.no_login_btn:
                if (host != null) {
                    host.userLoginEvent("51-1-2");
                }
                break;
            case R.id.view_no_content_layout:
                if (getActivity() == null) {
                    return;
                }
                noContentView.setVisibility(View.GONE);
                reloadData(true);
                break;
            case R.id.view_no_net_layout:
                if (getActivity() == null) {
                    return;
                }
                noNetView.setVisibility(View.GONE);
                reloadData(true);
                break;
        }
    }

    /**
     * Loads only when nothing is displayed yet, so coming back to the page keeps the list already
     * loaded.
     */
    @Override
    protected void onLazyLoad() {
        if (adapter == null || adapter.getItemCount() <= 0) {
            startInitialLoad();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A non-null bookList means the views were already wired for this instance, so setup is
        // skipped; the same happens when the fragment is detached.
        if (bookList != null || getActivity() == null) {
            return;
        }
        // The type entry is added before the trace is built, so both pageTraceId and every later
        // event that uses traceParams carry it.
        traceParams.put("type", "2");
        String trace = getArguments().getString("key_trace");
        if (!TextUtils.isEmpty(trace)) {
            pageTraceId = StatisticsManager.getInstance()
                    .buildTraceWithParams(trace, pageTraceId, "0", traceParams);
        }
        bookList = mRootView.findViewById(R.id.rl_book_list);
        refreshLayout = mRootView.findViewById(R.id.refreshLayout);
        bottomBar = mRootView.findViewById(R.id.rl_bottom_root);
        selectedCountText = mRootView.findViewById(R.id.tv_book_selectd);
        deleteButton = mRootView.findViewById(R.id.tv_book_delete);
        addButton = mRootView.findViewById(R.id.tv_book_add);
        loginButton = mRootView.findViewById(R.id.no_login_btn);
        noContentView = mRootView.findViewById(R.id.view_no_content_layout);
        noNetView = mRootView.findViewById(R.id.view_no_net_layout);
        noLoginView = mRootView.findViewById(R.id.view_no_login_layout);
        loadingImage = mRootView.findViewById(R.id.loading_img);
        ImageLoader.loadResource(getActivity(), R.drawable.page_loading, loadingImage);
        deleteButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        noContentView.setOnClickListener(this);
        noNetView.setOnClickListener(this);
        // A 12-column vertical grid; how many columns each row uses is left to the adapter.
        layoutManager = new GridLayoutManager(getContext(), 12, RecyclerView.VERTICAL, false);
        bookList.setLayoutManager(layoutManager);
        // Exposure is scanned whenever scrolling comes to rest, plus once on the first scroll
        // callback, so the first screen is reported without any user gesture.
        bookList.addOnScrollListener(new RecyclerView.OnScrollListener() {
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
                if (!hasScrolled) {
                    hasScrolled = true;
                    findVisibleItem();
                }
            }
        });
        adapter = new CloudShelfAdapter(getActivity(), this);
        bookList.setAdapter(adapter);
        refreshLayout.setRefreshHeader(new AppRefreshHeaderView(getContext()));
        // Load-more continues paging; pull-to-refresh stamps refreshStartTime for finishRefresh
        // and reloads without the full-page loading image, since the header already shows
        // progress.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadNextPage();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshStartTime = SystemClock.elapsedRealtime();
                reloadData(false);
            }
        });
    }

    /**
     * When host.isLoggedIn() returns true, the long press is consumed without change. Otherwise
     * the host is switched into management mode, the selection is reset to just the pressed book,
     * and the bottom bar, counter and buttons are updated. The press is always consumed, even when
     * an exception is caught.
     */
    @Override
    public boolean onItemLongClick(QueryCloudyShelfBean.ListBean item) {
        if (host != null ? host.isLoggedIn() : false) {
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
            refreshAdapter();
            bottomBar.setVisibility(View.VISIBLE);
            updateSelectAllButton();
            selectedCountText.setText("已选" + selectedIds.size() + "项");
            updateDeleteButton();
            updateAddButton();
            StatisticsManager.getInstance().reportEvent("51-1-1", "click",
                    StatisticsManager.getInstance().buildParams(0, pageTraceId, traceParams));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Becoming visible triggers an exposure scan; becoming hidden empties exposedItems, so every
     * visible book is reported again the next time the page is shown.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            findVisibleItem();
        } else {
            exposedItems.clear();
        }
    }

    /**
     * Entry point for the first load; it does nothing until the host is attached, and it always
     * shows the loading image.
     */
    public void startInitialLoad() {
        if (host != null && getActivity() != null) {
            reloadData(true);
        }
    }

    /**
     * Unlike loadBooksByLogin, this requests the first page without checking whether the user is
     * bound.
     */
    public void loadFirstPage() {
        loadShelfItems();
        readHistoryPresenter.queryCloudShelf(getActivity(), pageSize, true);
    }

    @Override
    public void cancelClick() {
        if (getActivity() != null) {
            BiReporter.reportEvent(getActivity(), "alertCancel", "click", 0, "");
            StatisticsManager.getInstance().reportEvent("51-1-13", "click",
                    StatisticsManager.getInstance().buildParams(0, pageTraceId, traceParams));
        }
    }

    /**
     * Deletion is started before the events are reported, and it does not depend on the fragment
     * still being attached.
     */
    @Override
    public void okClick() {
        deleteSelectedBooks();
        if (getActivity() != null) {
            BiReporter.reportEvent(getActivity(), "alertOk", "click", 0, "");
            StatisticsManager.getInstance().reportEvent("51-1-12", "click",
                    StatisticsManager.getInstance().buildParams(0, pageTraceId, traceParams));
        }
    }

    /**
     * When host.isLoggedIn() returns true, a tap toggles the book's selection and updates the
     * counter, the select-all title and both buttons. Otherwise it opens the book: the reader for
     * books already on the local shelf, the detail page for all others.
     */
    @Override
    public void onItemClick(QueryCloudyShelfBean.ListBean item) {
        if (item != null) {
            if (getActivity() != null) {
                BiReporter.reportEvent(getActivity(), "bookDetail", "click", item.getBookId(), item.getSource());
            }
        }
        if (host != null ? host.isLoggedIn() : false) {
            if (selectedIds.contains(item.getBookId())) {
                // The cast to Integer makes List.remove delete by value; with an int argument it
                // would remove by index instead.
                selectedIds.remove((Integer) item.getBookId());
            } else {
                selectedIds.add(item.getBookId());
            }
            adapter.setSelection(selectedIds, true);
            refreshAdapter();
            updateSelectAllButton();
            selectedCountText.setText("已选" + selectedIds.size() + "项");
            updateDeleteButton();
            updateAddButton();

        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("bookId", item.getBookId() + "");
            StatisticsManager.getInstance().reportEvent("51-1-5", "click", StatisticsManager.getInstance().buildParams(0, pageTraceId, params));
            String bookPosTrace = StatisticsManager.getInstance().buildTrace(pageTraceId, "51-1-5", item.getBookId() + "");
            if (shelfBooksById != null && shelfBooksById.containsKey(item.getBookId())) {
                Map<String, Object> params1 = new HashMap<>();
                params1.put("keyBookId", item.getBookId());
                params1.put("keyIsTmpBook", false);
                params1.put("keyIsTmpBookTrace", bookPosTrace);
                ReaderAppUtils.startActivity(getActivity(), ReadActivity.class, params1);
                BiReporter.reportEvent(requireActivity(), "look", "click", item.getBookId(), item.getSource());
            } else {
                Intent intent = new Intent(getActivity(), BookDetailActivity.class);
                // The extra is a query-style string, for example book 42 gives
                // BOOK_ID_KEY=42&TRACE_PARAM= followed by the URL-encoded trace.
                intent.putExtra(BookDetailActivity.EXTRA_BOOK_INFO, BookDetailActivity.BOOK_ID_KEY + "=" + item.getBookId() + "&" + BookDetailActivity.TRACE_PARAM + "=" + ReaderAppUtils.urlEncode(bookPosTrace));
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // Started from the activity, not the fragment, so the result for
                // bookDetailRequestCode goes to the activity's onActivityResult.
                getActivity().startActivityForResult(intent, bookDetailRequestCode);
            }
        }
    }

    /**
     * Reloads the local shelf each time before pushing data, so the adapter's on-shelf state
     * follows any add made just before the call.
     */
    public void refreshAdapter() {
        if (adapter != null) {
            loadShelfItems();
            adapter.setData(shelfItems, cloudyBooks);
        }
    }

    /**
     * A book already on the shelf is added again with read timer and chapter from the cloud bean,
     * and the reader is opened. A book not on the shelf is added with the current time as read
     * timer and the adapter is refreshed. Exceptions are printed and swallowed.
     */
    @Override
    public void onButtonClick(QueryCloudyShelfBean.ListBean item) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("type", "2");
            params.put("bookId", item.getBookId() + "");
            if (shelfBooksById != null && shelfBooksById.containsKey(item.getBookId())) {
                StatisticsManager.getInstance().reportEvent("51-1-6", "click", StatisticsManager.getInstance().buildParams(0, pageTraceId, params));
                String bookPosTrace = StatisticsManager.getInstance().buildTraceWithParams(pageTraceId, "51-1-6", item.getBookId() + "", params);
                BookInfo booksItem = toBookInfo(item);
                BookShelfManager.getInstance().addBook(booksItem, item.getChapterId(), true, false, true);
                Map<String, Object> params1 = new HashMap<>();
                params1.put("keyBookId", item.getBookId());
                params1.put("keyIsTmpBook", false);
                params1.put("keyIsTmpBookTrace", bookPosTrace);
                ReaderAppUtils.startActivity(getActivity(), ReadActivity.class, params1);
                BiReporter.reportEvent(requireActivity(), "look", "click", item.getBookId(), item.getSource());
            } else {
                BiReporter.reportEvent(requireActivity(), "addShelf", "click", item.getBookId(), item.getSource());
                BookInfo booksItem = toBookInfo(item);
                int chapterId = item.getChapterId();
                // A zero chapter id is replaced by the site book id plus one; for example, book
                // 1000 with no chapter is added with chapter 1001.
                if (chapterId == 0) {
                    chapterId = booksItem.getSiteBookID() + 1;
                }
                booksItem.setReadTimer(ReaderAppUtils.millisToSeconds(System.currentTimeMillis()));
                BookShelfManager.getInstance().addBook(booksItem, chapterId, true, false, true);
                refreshAdapter();
                ToastUtils2.show(getActivity(), "书籍导入成功", Toast.LENGTH_SHORT);
                StatisticsManager.getInstance().reportEvent("51-1-7", "click", StatisticsManager.getInstance().buildParams(0, pageTraceId, params));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the selection and hides the bottom bar; it does nothing before the views exist.
     */
    public void exitBatchMode(boolean showSex) {
        if (bottomBar == null) {
            return;
        }
        bottomBar.setVisibility(View.GONE);
        selectedIds.clear();
        if (adapter != null) {
            adapter.setSelection(selectedIds, showSex);
            refreshAdapter();
        }

    }

    /**
     * The showLoading flag only controls the full-page loading image; the login check and the
     * request always go through loadBooksByLogin.
     */
    public void reloadData(boolean showLoading) {
        if (host == null || getActivity() == null) {
            return;
        }
        if (showLoading) {
            showLoading(true);
        }
        loadBooksByLogin();
    }

    /**
     * Compares sizes only, so the title switches to the cancel-all label whenever the counts
     * match, including when both are zero, and the select-all event is reported on each such call.
     */
    public void updateSelectAllButton() {
        if (host != null) {
            if (selectedIds.size() == cloudyBooks.size()) {
                this.host.showTitle("取消全选");
                StatisticsManager.getInstance().reportEvent("51-1-8", "click",
                        StatisticsManager.getInstance().buildParams(0, pageTraceId, traceParams));
            } else {
                this.host.showTitle("全选");
            }
        }
    }

    /**
     * The loading image is shown only when nothing is displayed and the user is bound; a reload
     * over an existing list keeps the list visible.
     */
    public void reloadWithLoading() {
        if (host == null || getActivity() == null) {
            return;
        }
        boolean hasNoContent = adapter == null ? true : adapter.getItemCount() == 0;
        boolean isUserBind = AppPrefs.isUserBind();
        if (hasNoContent && isUserBind) {
            showLoading(true);
        }
        loadBooksByLogin();
    }

    /**
     * Every mode starts from an empty selection. Mode 1 opens the bottom bar, mode 2 selects every
     * loaded book, and mode 3 (or any other value) leaves the selection empty. The adapter,
     * counter and buttons are then refreshed for all modes.
     */
    public void selectByMode(boolean showSex, int mode) {
        try {
            selectedIds.clear();
            switch (mode) {
                case 1:
                    bottomBar.setVisibility(View.VISIBLE);
                    StatisticsManager.getInstance().reportEvent("51-1-1", "click",
                            StatisticsManager.getInstance().buildParams(0, pageTraceId, traceParams));
                    break;
                case 2:
                    if (cloudyBooks != null && cloudyBooks.size() > 0) {
                        int size = cloudyBooks.size();
                        for (int i = 0; i < size; i++) {
                            selectedIds.add(cloudyBooks.get(i).getBookId());
                        }
                    }
                    StatisticsManager.getInstance().reportEvent("51-1-8", "click",
                            StatisticsManager.getInstance().buildParams(0, pageTraceId, traceParams));
                    break;
                case 3:
                    StatisticsManager.getInstance().reportEvent("51-1-9", "click",
                            StatisticsManager.getInstance().buildParams(0, pageTraceId, traceParams));
                    break;
            }
            adapter.setSelection(selectedIds, showSex);
            refreshAdapter();
            selectedCountText.setText("已选" + selectedIds.size() + "项");
            updateDeleteButton();
            updateAddButton();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Results that arrive before the views exist or after detach are dropped; otherwise they are
     * handled on the UI thread, because handleLoadResult touches views.
     */
    @Override
    public void onShelfLoaded(List<QueryCloudyShelfBean.ListBean> books, boolean resetPage, boolean isFinish) {
        if (noContentView == null || getActivity() == null || noNetView == null) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            handleLoadResult(resetPage, books, isFinish);
        });
    }

    /**
     * The status code and message are not used; only resetPage decides how the error is shown.
     */
    @Override
    public void onShelfError(int status, String msg, boolean resetPage) {
        if (noContentView == null || getActivity() == null || noNetView == null) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            handleLoadError(resetPage);
        });
    }

    /**
     * Runs the post-delete update on the UI thread; nothing happens once the fragment is detached.
     */
    @Override
    public void onShelfEmpty() {
        try {
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> onDeleteSuccess());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClose() {
        if (getActivity() != null) {
            BiReporter.reportEvent(getActivity(), "alertClose", "click", 0, "");
        }
    }

    /**
     * Collects the book ids of every visible holder, where one holder can carry several ids. Show
     * events are reported only for keys that were not seen in the previous scan, and the stored
     * set is then replaced. For example, previous {A, B} and now {B, C} reports C and stores {B,
     * C}, so a book that scrolls out and back in is reported again.
     */
    public void findVisibleItem() {
        if (layoutManager == null) {
            return;
        }
        int start = layoutManager.findFirstVisibleItemPosition();
        int end = layoutManager.findLastVisibleItemPosition();
        Map<String, BiInfo> exposeItems = new HashMap<>();
        for (int index = start; index <= end; index++) {
            RecyclerView.ViewHolder holder = bookList.findViewHolderForAdapterPosition(index);
            if (holder instanceof CloudShelfAdapter.CloudShelfViewHolder) {
                CloudShelfAdapter.CloudShelfViewHolder shelfViewHolder = (CloudShelfAdapter.CloudShelfViewHolder) holder;
                for (Integer bookId : shelfViewHolder.bookIds) {
                    BiInfo biInfo = new BiInfo(bookId, "", "51-1-5", "show", "");
                    exposeItems.put(biInfo.key, biInfo);
                }
            }
        }
        for (Map.Entry<String, BiInfo> entry : exposeItems.entrySet()) {
            if (!exposedItems.containsKey(entry.getKey())) {
                BiInfo value = entry.getValue();
                HashMap<String, String> params = new HashMap<>();
                params.put("bookId", value.sid + "");
                StatisticsManager.getInstance().reportEvent(value.eventId, value.action,
                        StatisticsManager.getInstance().buildParams(0, pageTraceId, params));
            }
        }
        exposedItems.clear();
        exposedItems.putAll(exposeItems);
    }
}
