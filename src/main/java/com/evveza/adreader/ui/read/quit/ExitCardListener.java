/*
 * Callbacks an exit-list card relies on: four getters whose values fill its statistics reports,
 * plus actions to open a book or add one to the shelf.
 */
package com.evveza.adreader.ui.read.quit;

import com.evveza.adreader.bean.read.NewUserExitCfg;
import com.evveza.common.adapter.IBaseListener;

public interface ExitCardListener extends IBaseListener {
    String getStyle();

    String getId();

    String getSource();

    int getPosition();

    void openBook(int bookId, String jumpUrl, int source);

    void addBookInShelf(NewUserExitCfg.TimeSlot.ListBean bean);
}
