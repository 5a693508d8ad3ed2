package com.evveza.adreader.display.personal;

import com.evveza.adreader.display.personal.data.PersonalPageData;
import com.evveza.common.base.BaseContractView;

/**
 * The personal page as its presenter sees it. Results may arrive off the UI thread.
 */
public interface PersonalView extends BaseContractView<PersonalPresenter> {

    void showPageData(PersonalPageData pageData);

    void loadError(int errCode, String errMessage);

    void updateVipState(boolean isOpenVip);

    void runOnUiThread(Runnable runnable);
}
