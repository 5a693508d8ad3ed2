/*
 * Loads bookshelf sections and their books, and cancels those pending requests.
 */
package com.evveza.adreader.ui.main.bookshelf;

public interface SectionPresenter {
    void loadSections(boolean sectionManagerClick);
    void loadSectionBooks(int sectionId, String sectionBookIds, int sectionTitleRank, boolean hasJump, int rankId);

    void cancel();
}
