/*
 * Presenter actions: load classifications for a type string, or switch channel by numeric id.
 */
package com.evveza.adreader.ui.main.bookclassify;

public interface BookClassifyPresenter {
    void loadClassify(String type);
    void switchChannel(int classifyId);
}
