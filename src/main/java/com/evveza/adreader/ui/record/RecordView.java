/*
 * Callbacks the record screen gets from its presenter: a loaded page with its refresh and
 * more-data flags, or a load failure.
 */
package com.evveza.adreader.ui.record;

import com.evveza.adreader.ui.record.bean.RecordItem;
import com.evveza.common.base.BaseContractView;

import java.util.List;

public interface RecordView extends BaseContractView<RecordPresenter> {

    void showRecords(List<? extends RecordItem> records, boolean refresh, boolean hasMore);

    void onLoadError(int errorCode, String message, int total, boolean refresh);
}
