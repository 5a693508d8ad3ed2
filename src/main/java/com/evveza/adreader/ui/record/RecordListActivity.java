/*
 * Lists one kind of account record, chosen by the key_type intent extra, using RecordAdapter for
 * the rows and a RecordPresenter for paging. Pull-to-refresh and load-more on the
 * SmartRefreshLayout call refresh and loadMore, which ask the presenter for the first or next
 * page, by list type or, for type 3, by book id. The presenter answers through showRecords or
 * onLoadError. These switch between the list, the no-content view and the no-network view, and add
 * or remove footer marker items at the end of the list. Row taps come back through
 * RecordItemListener and open a per-book record screen, the reader or the book details.
 */
package com.evveza.adreader.ui.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.dialog2.ReadSettingManager;
import com.evveza.adreader.ui.bookdetail.BookDetailActivity;
import com.evveza.adreader.ui.record.bean.BookRecordItem;
import com.evveza.adreader.ui.record.bean.ChapterRecordItem;
import com.evveza.adreader.ui.record.bean.RecordItem;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.adreader.view.AppRefreshHeaderView;
import com.evveza.adreader.view.ToastUtils2;
import com.evveza.common.ClickUtil;

import java.util.HashMap;
import java.util.List;

public class RecordListActivity extends BaseActivity implements RecordView, RecordAdapter.RecordItemListener {

    /**
     * Filled only through setPresenter. While it is null, refresh and loadMore do nothing.
     */
    RecordPresenter presenter;
    private boolean isLoadingFirst = false;
    private boolean hasMoreData = false;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout = null;
    private RecordAdapter adapter;
    /**
     * List kind from 0 to 4, read from the intent before initViews. It is also passed to the
     * adapter as its row view type.
     */
    private int listType = 0;
    private View noNetLayout;
    private View noContentLayout;
    private TextView titleView;
    /**
     * Used only for type 3: the book whose records are listed. bookState 0 is the only state that
     * allows opening the reader or the detail page.
     */
    private int bookId;
    private String bookName;
    private int bookState;

    /**
     * Needs listType, the book extras and the presenter to be in place already, because it ends
     * with the first refresh().
     */
    private void initViews() {
        titleView = findViewById(R.id.tv_title);
        findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);
        if (listType == 0) {
            titleView.setText("会员开通记录");
        } else if (listType == 1) {
            titleView.setText("阅币获得记录");
        } else if (listType == 2) {
            titleView.setText("消费记录");
        } else if (listType == 4) {
            titleView.setText("现金提现明细记录");
        } else if (listType == 3) {
            titleView.setText("消费详情");
            findViewById(R.id.g_bookname).setVisibility(View.VISIBLE);
            TextView nameView = findViewById(R.id.tv_bookName);
            nameView.setText(bookName);
            nameView.setOnClickListener(this::onBookNameClick);
        }
        noContentLayout = findViewById(R.id.view_no_content_layout);
        noContentLayout.setOnClickListener(this::onNoContentClick);
        noNetLayout = findViewById(R.id.view_no_net_layout);
        noNetLayout.setOnClickListener(this::onNoNetClick);
        adapter = new RecordAdapter(listType, this);
        recyclerView = findViewById(R.id.rc_record);
        recyclerView.setAdapter(adapter);
        refreshLayout = findViewById(R.id.rank_list_refreshLayout);
        refreshLayout.setRefreshHeader(new AppRefreshHeaderView(this));
        // The per-book list does not load more on its own when scrolled to the end.
        if (listType == 3) {
            refreshLayout.setEnableAutoLoadMore(false);
        } else {
            refreshLayout.setEnableAutoLoadMore(true);
        }
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMore();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refresh();
            }
        });
        refresh();
    }

    private void showContent() {
        noContentLayout.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void showNoContentView() {
        noContentLayout.setVisibility(View.VISIBLE);
        noNetLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    private void showNoNetView() {
        noNetLayout.setVisibility(View.VISIBLE);
        noContentLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Drops any error footer before asking for the next page, so a retry does not leave the old
     * error row under the new results.
     */
    private void loadMore() {
        if (presenter != null) {
            removeErrorFooter();
            if (listType == 3) {
                presenter.loadMoreForBook(String.valueOf(bookId));
            } else {
                presenter.loadMore(listType);
            }
        }
    }

    /**
     * Removes both footers because a refresh replaces the list starting from the first page.
     */
    private void refresh() {
        if (presenter != null) {
            removeErrorFooter();
            removeTipsFooter();
            if (listType == 3) {
                presenter.refreshForBook(String.valueOf(bookId));
            } else {
                presenter.refresh(listType);
            }
        }
    }

    private void showProgressDialog() {
        progressDlg().showLoading();
    }

    private void hideProgressDialog() {
        progressDlg().hide();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_list);

        // Runs after setContentView because it looks up main_mask.
        applyNightMode();

        // Created before initViews, whose closing refresh() is skipped if presenter is still null.
        // The instance is not stored here, so the presenter field is filled only through
        // setPresenter.
        new RecordPresenterImpl(this);
        listType = getIntent().getIntExtra("key_type", 0);
        bookId = getIntent().getIntExtra("key_book_id", 0);
        bookName = getIntent().getStringExtra("key_book_name");
        bookState = getIntent().getIntExtra("key_book_state", 0);
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).autoDarkModeEnable(true).init();

        initViews();
    }

    @Override
    protected void onDestroy() {
        // Cancels pending presenter work and drops the presenter, so no later refresh or loadMore
        // reaches it.
        if (presenter != null) {
            presenter.cancel();
            presenter = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When rechargeSucceeded is set, the list reloads once on return. The flag is then cleared
        // so later resumes do not reload again.
        if (rechargeSucceeded) {
            showProgressDialog();
            refresh();
            rechargeSucceeded = false;
        }
    }

    /**
     * Called from the error footer tap. The footer is removed first, then autoLoadMore triggers
     * onLoadMore and so loadMore.
     */
    @Override
    public void reload() {
        removeErrorFooter();
        refreshLayout.autoLoadMore();
    }

    private void onBackClick(View view) {
        if (ClickUtil.isFastDoubleClick()) return;
        finish();
    }

    private void onNoNetClick(View view) {
        showProgressDialog();
        noNetLayout.setVisibility(View.GONE);
        refresh();
    }

    private void onNoContentClick(View view) {
        noContentLayout.setVisibility(View.GONE);
        refresh();
        showProgressDialog();
    }

    @Override
    public void setPresenter(RecordPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onLoadError(int errorCode, String message, int total, boolean refresh) {
        // Drops callbacks that arrive before initViews has looked up the views.
        if ((noContentLayout == null) || (noNetLayout == null)) {
            return;
        }
        // Posted to the main thread because it changes views, and the presenter may call from
        // another thread.
        runOnUiThread(() -> {
            hideProgressDialog();
            if (refresh) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
            }
            // If rows are already shown, a failed refresh keeps them and only shows a toast, while
            // a failed load-more adds the retry footer. If there are no rows, the no-network view
            // replaces the list.
            if ((adapter != null) && (adapter.getItemCount() > 0)) {
                if (refresh) {
                    ToastUtils2.show(this, getString(R.string.http_error), Toast.LENGTH_SHORT);
                } else {
                    addErrorFooter();
                }
            } else {
                showNoNetView();
            }
        });
    }

    @Override
    public void showRecords(List<? extends RecordItem> records, boolean refresh, boolean hasMore) {
        if (noContentLayout == null) {
            return;
        }
        runOnUiThread(() -> {
            hideProgressDialog();
            if (refresh) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
            }
            // An empty first page shows the no-content view. An empty later page marks the end, so
            // load-more is turned off and the tips footer is added.
            if ((records == null) || (records.size() == 0)) {
                if (refresh) {
                    showNoContentView();
                } else {
                    refreshLayout.setEnableLoadMore(false);
                    addTipsFooter();
                }
                return;
            }

            showContent();
            // A refresh replaces the list and scrolls to the top; a later page is appended after
            // the existing rows.
            if (refresh) {
                adapter.replaceItems(records);
                recyclerView.scrollToPosition(0);
            } else {
                adapter.appendItems(records);
            }

            if (hasMore) {
                refreshLayout.setEnableLoadMore(false);
                if (!refresh) {
                    addTipsFooter();
                }
            } else {
                refreshLayout.setEnableLoadMore(true);
            }
        });
    }

    @Override
    public void onRecordClick(RecordItem record) {
        // Book records with status 1 are ignored, matching the rows whose arrow bindConsume hides.
        // Other book records open a type-3 screen for that book.
        if (record instanceof BookRecordItem) {
            BookRecordItem bookView = (BookRecordItem) record;
            if (bookView.status == 1) {
                return;
            }
            startBookRecord(this, bookView.bookId, bookView.bookName,
                    bookView.bookState);
        } else if (record instanceof ChapterRecordItem) {
            ChapterRecordItem chapterView = (ChapterRecordItem) record;
            // A chapter tap opens the reader at that chapter only when this screen's bookState is
            // 0; otherwise a toast is shown.
            if (bookState == 0) {
                ReaderAppUtils.openBookReader(this, false, bookId,
                        chapterView.chapterId, StatisticsManager.getInstance().buildTrace("2", "2-3-2", String.valueOf(bookId)));
            } else {
                showToast("该书已下架！");
            }
        }
    }

    @Override
    public void onBookDetailClick(RecordItem record) {
        if (record instanceof BookRecordItem) {
            BookRecordItem bookView = (BookRecordItem) record;
            openBookDetail(bookView.bookId, bookView.bookState, true);
        }
    }

    /**
     * Adds the error marker only when rows exist and the last id is not already "-1". This keeps
     * at most one error footer at the tail: for example, two failed load-mores in a row still show
     * a single footer.
     */
    private void addErrorFooter() {
        if (adapter.getItemCount() > 0) {
            if (!("-1".equals(adapter.getLastItemId()))) {
                RecordItem bleaf = new RecordItem();
                bleaf.id = "-1";
                adapter.addItem(bleaf);
            }
        }
    }

    /**
     * Removes the last item only if it is the error footer, so a real record is never popped.
     */
    private void removeErrorFooter() {
        if (adapter.getItemCount() > 0) {
            if ("-1".equals(adapter.getLastItemId())) {
                adapter.removeLastItem();
            }
        }
    }

    /**
     * Follows the same rule as addErrorFooter, but for the tips marker with id "-2".
     */
    private void addTipsFooter() {
        if (adapter.getItemCount() > 0) {
            if (!("-2".equals(adapter.getLastItemId()))) {
                RecordItem bleaf = new RecordItem();
                bleaf.id = "-2";
                adapter.addItem(bleaf);
            }
        }
    }

    private void removeTipsFooter() {
        if (adapter.getItemCount() > 0) {
            if ("-2".equals(adapter.getLastItemId())) {
                adapter.removeLastItem();
            }
        }
    }

    /**
     * In night mode, shows the main_mask overlay and sets the navigation bar to readMenu;
     * otherwise hides the overlay and uses white. A null setting counts as day mode.
     */
    private void applyNightMode() {
        ReadSettingInfo setting = ReadSettingManager.getInstance().getReadSettingInfo();
        if ((setting != null) && (setting.isNight())) {
            findViewById(R.id.main_mask).setVisibility(View.VISIBLE);
            ReaderAppUtils.setNavigationBarColor3(R.color.readMenu, this);
        } else {
            findViewById(R.id.main_mask).setVisibility(View.GONE);
            ReaderAppUtils.setNavigationBarColor3(R.color.color_white, this);
        }
    }

    /**
     * Reports a show event and starts the screen for the given list type. No book extras are set,
     * so bookId and bookState default to 0.
     */
    public static void startRecordList(Context context, int type) {
        StatisticsManager.getInstance().reportEvent("2-5-1", "show", new HashMap<>());
        Intent intent = new Intent(context, RecordListActivity.class);
        intent.putExtra("key_type", type);
        context.startActivity(intent);
    }

    /**
     * Fixes the type to 3 and passes the book extras that onCreate reads back.
     */
    public static void startBookRecord(Context context, int bookId, String bookName, int bookState) {
        StatisticsManager.getInstance().reportEvent("2-6-1", "show", new HashMap<>());
        Intent intent = new Intent(context, RecordListActivity.class);
        intent.putExtra("key_type", 3);
        intent.putExtra("key_book_id", bookId);
        intent.putExtra("key_book_name", bookName);
        intent.putExtra("key_book_state", bookState);
        context.startActivity(intent);
    }

    private void onBookNameClick(View view) {
        openBookDetail(bookId, bookState, false);
    }

    /**
     * Opens details only when the book state is 0, using a bookDetail URI with the book id as a
     * query parameter. recordOrDetail picks which trace code goes along: true for cover taps on
     * records, false for the book-name header.
     */
    private void openBookDetail(int bookId, int bookState, boolean recordOrDetail) {
        if (bookState == 0) {
            BookDetailActivity.startFromUri(RecordListActivity.this, "evveza://bookStore/bookDetail?" + BookDetailActivity.BOOK_ID_KEY + "=" + bookId,
                    recordOrDetail
                            ? StatisticsManager.getInstance().buildTrace("2", "2-6-1", bookId + "")
                            : StatisticsManager.getInstance().buildTrace("2", "2-5-1", bookId + ""));
        } else {
            showToast("该书已下架！");
        }
    }
}
