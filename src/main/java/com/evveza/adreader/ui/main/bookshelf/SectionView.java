/*
 * Callbacks a section presenter uses to deliver built row lists or load errors.
 */
package com.evveza.adreader.ui.main.bookshelf;

import com.evveza.adreader.viewHolder.bookShelf.BookShelfRenderObject;
import com.evveza.common.base.BaseContractView;

import java.util.List;

public interface SectionView extends BaseContractView<SectionPresenter> {
    /**
     * SectionPresenterImpl passes the section's book count as sectionCount and the section id as
     * maxSection.
     */
    void showSections(List<BookShelfRenderObject> renderObjects, List<Integer> bookIds, boolean sectionManagerClick, int sectionCount, int maxSection);
    void showSectionsError(int code, String msg, boolean sectionManagerClick);
    void showSectionBooks(List<BookShelfRenderObject> renderObjects, boolean hasJump, int sectionLastIndex);
    void showSectionBooksError(int code, String msg);
}
