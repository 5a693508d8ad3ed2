package com.evveza.adreader.ui.record;

import com.google.gson.reflect.TypeToken;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.service.api.action.ActionType;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.ui.record.bean.BookRecordItem;
import com.evveza.adreader.ui.record.bean.ChapterRecordItem;
import com.evveza.adreader.ui.record.bean.RechargeRecordItem;
import com.evveza.adreader.ui.record.bean.RecordItem;
import com.evveza.adreader.ui.record.bean.VipRecordItem;
import com.evveza.adreader.ui.record.bean.WithdrawRecordItem;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.common.http.HttpEngine;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the record lists page by page. Types follow RecordListActivity: 0 VIP purchases, 1 coins
 * received, 2 coins spent per book, 3 chapters bought in one book, 4 cash withdrawals.
 */
public class RecordPresenterImpl implements RecordPresenter {
    private static final int PAGE_SIZE = 20;
    private final String tag = "record_list_info";
    private RecordView view;
    /**
     * The last page delivered; a refresh starts again at page 1.
     */
    private int page = 0;
    /**
     * Rows delivered since the last refresh.
     */
    private int total = 0;
    /**
     * Bumped on every refresh so that replies to requests sent before it are dropped.
     */
    private int generation = 0;

    public RecordPresenterImpl(RecordView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void refresh(int type) {
        request(type, null, 1);
    }

    @Override
    public void loadMore(int type) {
        request(type, null, page + 1);
    }

    @Override
    public void refreshForBook(String bookId) {
        request(3, bookId, 1);
    }

    @Override
    public void loadMoreForBook(String bookId) {
        request(3, bookId, page + 1);
    }

    @Override
    public void cancel() {
        view = null;
        HttpEngine.getInstance().cancel(tag);
    }

    private void request(int type, String bookId, int requestPage) {
        boolean refresh = requestPage == 1;
        final int gen = refresh ? ++generation : generation;
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(requestPage));
        params.put("psize", String.valueOf(PAGE_SIZE));
        if (bookId != null) {
            params.put("bookId", bookId);
        }
        String url = ActionUrl.getUrl(EvveZaApplication.getContext(), actionOf(type), params);
        ApiEngine.postFormASyncWithTag(tag, url, params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                RecordView v = view;
                if (v == null || gen != generation) {
                    return;
                }
                if (response.getCode() != 0) {
                    v.onLoadError(response.getCode(), response.getMsg(), total, refresh);
                    return;
                }
                List<? extends RecordItem> records = ReaderAppUtils.convertObject(response.getData(), typeOf(type));
                int count = records == null ? 0 : records.size();
                if (refresh) {
                    total = 0;
                }
                if (count > 0) {
                    page = requestPage;
                    total += count;
                }
                // The view's last flag ends paging: it is set once a page comes back short.
                v.showRecords(records, refresh, count < PAGE_SIZE);
            }

            @Override
            public void onFailure(int code, String msg) {
                RecordView v = view;
                if (v != null) {
                    v.onLoadError(code, msg, total, refresh);
                }
            }
        }, false);
    }

    private static ActionType actionOf(int type) {
        switch (type) {
            case 1:
                return ActionType.getRechargeRecordList;
            case 2:
                return ActionType.getBookConsRecordList;
            case 3:
                return ActionType.getBookChapterConsRecordList;
            case 4:
                return ActionType.getWithdrawRecordList;
            default:
                return ActionType.getVipRecordList;
        }
    }

    private static Type typeOf(int type) {
        switch (type) {
            case 1:
                return new TypeToken<List<RechargeRecordItem>>() {
                }.getType();
            case 2:
                return new TypeToken<List<BookRecordItem>>() {
                }.getType();
            case 3:
                return new TypeToken<List<ChapterRecordItem>>() {
                }.getType();
            case 4:
                return new TypeToken<List<WithdrawRecordItem>>() {
                }.getType();
            default:
                return new TypeToken<List<VipRecordItem>>() {
                }.getType();
        }
    }
}
