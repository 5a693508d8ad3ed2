package com.evveza.adreader.ui.bookdetail;

import com.evveza.adreader.bean.book.BookDetailFull;

/**
 * 书籍详情加载的结果，可能在后台线程回调
 */
public interface BookDetailCallback {
    void loadDetailSuccess(BookDetailFull bookDetailFull, String traceId);

    /**
     * @param errorCode 2 网络不通，3 没有书的数据，其余为服务端的错误码
     */
    void loadErrorPage(int errorCode, String msg);
}
