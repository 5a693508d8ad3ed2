package com.evveza.adreader.ui.classify;

/**
 * Searches the books of a classify or tag condition page by page.
 */
public interface ClassifyPresenter {

    /**
     * isFirstPage starts again from page 1; fromTips marks a request made from the list's retry
     * footer.
     */
    void requestData(int tagTypeId, int classify, String classifySecondList, int pageType, String order, boolean finish, boolean isFirstPage, boolean fromTips);

    void release();
}
