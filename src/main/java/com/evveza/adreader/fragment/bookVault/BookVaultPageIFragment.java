package com.evveza.adreader.fragment.bookVault;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.bookVault.BookVaultBean;
import com.evveza.adreader.bean.bookVault.BookVaultConditionSearchDataBean;
import com.evveza.adreader.ui.bookdetail.BookDetailActivity;
import com.evveza.adreader.ui.classify.ClassifyItemListener;
import com.evveza.adreader.ui.classify.ClassifyPresenter;
import com.evveza.adreader.ui.classify.ClassifyPresenterImpl;
import com.evveza.adreader.ui.classify.ClassifyView;
import com.evveza.adreader.ui.classify.adapter.ClassifyHeadAdapter;
import com.evveza.adreader.view.dlg.LoadingDialog;
import com.evveza.common.YYHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * One channel page of the selected books: the channel's classifies as a row of choices, and the
 * books of the chosen one, page by page as the list scrolls to its end.
 */
public class BookVaultPageIFragment extends Fragment implements ClassifyView {

    private final List<BookVaultBean.ItemBean> items = new ArrayList<>();
    private String trace = "";
    private int channelId;
    private int selectedId;

    private ClassifyPresenter presenter;
    private ClassifyHeadAdapter adapter;
    private LoadingDialog progressDlg;
    private boolean loading;
    private boolean loaded;
    private boolean noMore;

    public static BookVaultPageIFragment newInstance() {
        return new BookVaultPageIFragment();
    }

    public void setChannelId(String trace, int channelId) {
        this.trace = trace == null ? "" : trace;
        this.channelId = channelId;
    }

    /**
     * The channel's classifies; the one with choice 1 (else the first) is shown first.
     */
    public void setRadioGroupData(List<BookVaultBean.ItemBean> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        selectedId = 0;
        for (BookVaultBean.ItemBean item : this.items) {
            if (item.getChoice() == 1) {
                selectedId = item.getId();
                break;
            }
        }
        if (selectedId == 0 && !this.items.isEmpty()) {
            selectedId = this.items.get(0).getId();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        if (!items.isEmpty()) {
            HorizontalScrollView scrollView = new HorizontalScrollView(inflater.getContext());
            scrollView.setHorizontalScrollBarEnabled(false);
            RadioGroup group = new RadioGroup(inflater.getContext());
            group.setOrientation(RadioGroup.HORIZONTAL);
            for (BookVaultBean.ItemBean item : items) {
                RadioButton button = new RadioButton(inflater.getContext());
                button.setId(View.generateViewId());
                button.setText(item.getName());
                button.setButtonDrawable(null);
                button.setGravity(Gravity.CENTER);
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                button.setPadding(dp(12), dp(8), dp(12), dp(8));
                button.setChecked(item.getId() == selectedId);
                button.setTextColor(Color.parseColor(item.getId() == selectedId ? "#FD454A" : "#666666"));
                button.setOnCheckedChangeListener((v, checked) -> {
                    v.setTextColor(Color.parseColor(checked ? "#FD454A" : "#666666"));
                    if (checked && selectedId != item.getId()) {
                        selectedId = item.getId();
                        load(true);
                    }
                });
                group.addView(button);
            }
            scrollView.addView(group);
            root.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(inflater.getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ClassifyHeadAdapter(R.layout.item_classify_recycler_head_tips, R.id.headTV, false, "", new ClassifyItemListener() {
            @Override
            public void onItemClick(BookVaultConditionSearchDataBean bookInfo) {
                BookDetailActivity.startFromUri(getActivity(), "evveza://bookStore/bookDetail?"
                        + BookDetailActivity.BOOK_ID_KEY + "=" + bookInfo.getId(), trace);
            }

            @Override
            public void onItemShow(BookVaultConditionSearchDataBean bookInfo) {
                // The selected-books page reports no exposure of its own.
            }

            @Override
            public void onMoreClick() {
                load(false);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                if (dy > 0 && !loading && !noMore
                        && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 2) {
                    load(false);
                }
            }
        });
        root.addView(recyclerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new ClassifyPresenterImpl(this);
        load(true);
    }

    private void load(boolean firstPage) {
        if (presenter == null) {
            return;
        }
        loading = true;
        presenter.requestData(0, channelId, selectedId == 0 ? "" : String.valueOf(selectedId), 1, "", false, firstPage, false);
    }

    @Override
    public void onDataLoaded(List<BookVaultConditionSearchDataBean> bookList, boolean isFirstPage, boolean noMore) {
        YYHandler.getInstance().runOnUi(() -> {
            loading = false;
            loaded = true;
            this.noMore = noMore;
            closeProgressDlg();
            if (adapter == null) {
                return;
            }
            if (isFirstPage) {
                adapter.setDatas(bookList);
            } else {
                adapter.addDatas(bookList);
            }
            if (noMore) {
                adapter.showFooterText("没有更多了", false);
            }
        });
    }

    @Override
    public void onLoadError(int code, String msg, boolean isFirstPage) {
        YYHandler.getInstance().runOnUi(() -> {
            loading = false;
            closeProgressDlg();
            if (adapter != null) {
                adapter.showFooterText("加载失败，点击重试", true);
            }
        });
    }

    /**
     * Shows the loading dialog while the page's first books are still on their way.
     */
    public void showProgressDialog() {
        if (loaded || !loading || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (progressDlg == null) {
            progressDlg = new LoadingDialog(getActivity(), 0);
        }
        if (!progressDlg.isShowing()) {
            progressDlg.showLoading();
        }
    }

    public void closeProgressDlg() {
        if (progressDlg != null && progressDlg.isShowing()) {
            progressDlg.dismiss();
        }
    }

    /**
     * Loads the chosen classify's books again from the first page.
     */
    public void refreshPageItemFragment() {
        noMore = false;
        load(true);
    }

    @Override
    public void onDestroyView() {
        closeProgressDlg();
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
        adapter = null;
        super.onDestroyView();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
