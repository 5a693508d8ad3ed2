/*
 * Receives the outcome of a paged cloud shelf query: a loaded page flagged as first or last, an
 * error, or an empty shelf.
 */
package com.evveza.adreader.ui.readhistory;

import com.evveza.adreader.bean.cloudyShelf.QueryCloudyShelfBean;

import java.util.List;

public interface CloudShelfView {
    void onShelfLoaded(List<QueryCloudyShelfBean.ListBean> list, boolean isFirstPage, boolean isLastPage);

    void onShelfError(int code, String message, boolean isFirstPage);

    void onShelfEmpty();
}
