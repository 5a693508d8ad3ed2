/*
 * Callbacks a book list screen gets: books for one classification or an error status and message.
 */
package com.evveza.adreader.ui.main.bookclassify;

import com.evveza.adreader.ui.main.bookclassify.model.ClassifyData;
import com.evveza.common.base.BaseContractView;

public interface BookClassifyListView extends BaseContractView<BookClassifyPresenter> {
    void loadError(int status, String message);
    void showBookList(ClassifyData classifyData);
}
