package com.evveza.adreader.ui.bookdetail;

/**
 * 书籍详情的加载
 */
public interface BookDetailLoader {
    /**
     * @param query  book_id=..&trace=.. 形式的参数
     * @param silent 失败时不回调
     * @param force  已有请求在进行时也重新请求
     */
    void loadBookDetail(String query, boolean silent, boolean force);

    /**
     * 丢弃正在进行的请求的结果
     */
    void cancel();
}
