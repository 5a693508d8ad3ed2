/*
 * Callbacks the channel presenter drives: a parsed result, a no-data or server error, or a network
 * failure.
 */
package com.evveza.adreader.channel;

import com.evveza.adreader.display.channel.data.BookStoreResult;
import com.evveza.common.base.BaseContractView;

public interface ChannelView extends BaseContractView<ChannelPresenter> {

    void loadSuccess(BookStoreResult result);

    void loadErrorNoData(int code, String msg);

    void loadErrorNoNet(int code, String msg);

}
