/*
 * Contract for the classification screen, typed to BookClassifyPresenter, which receives either
 * the data to render or an error.
 */
package com.evveza.adreader.ui.main.bookclassify;

import com.evveza.adreader.ui.main.bookclassify.model.ClassifyItem.AdsConfig;
import com.evveza.adreader.ui.main.bookclassify.model.ClassifyItem.ClassifyGroup;
import com.evveza.adreader.ui.main.bookclassify.model.ClassifyItem.NavTab;
import com.evveza.adreader.ui.main.bookclassify.model.ClassifyItem.TagType;
import com.evveza.common.base.BaseContractView;

import java.util.List;

public interface BookClassifyView extends BaseContractView<BookClassifyPresenter> {
    /**
     * Groups, tag types, ads settings and nav tabs arrive together in one call, so they can be
     * drawn at once.
     */
    void showClassifyData(ClassifyGroup classifyData, List<TagType> tagTypes, AdsConfig adsConfig, List<NavTab> navTabs);
    void loadError(int status, String message);
}
