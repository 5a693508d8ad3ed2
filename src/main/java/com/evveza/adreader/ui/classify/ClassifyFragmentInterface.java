package com.evveza.adreader.ui.classify;

/**
 * What a classify result page asks of its activity: the search condition and the ways to report
 * back.
 */
public interface ClassifyFragmentInterface {

    /**
     * The tag type searched, 0 for a theme page.
     */
    int getTagTypeId();

    /**
     * The top-level classify (channel).
     */
    int getClassify();

    /**
     * The second-level classifies of a theme page, or the tag of a tag page, joined by commas.
     */
    String getClassifySecondList();

    /**
     * 1 theme page, 2 tag page.
     */
    int getPageType();

    void showToast(String message);

    void onItemClick(int bookId, String trace);
}
