/*
 * Callbacks for a cloud shelf row's tap, long press and action-button tap, each given that row's
 * bean.
 */
package com.evveza.adreader.ui.readhistory;

import com.evveza.adreader.bean.cloudyShelf.QueryCloudyShelfBean;

public interface CloudShelfItemListener {
    void onItemClick(QueryCloudyShelfBean.ListBean listBean);

    boolean onItemLongClick(QueryCloudyShelfBean.ListBean listBean);

    void onButtonClick(QueryCloudyShelfBean.ListBean listBean);
}
