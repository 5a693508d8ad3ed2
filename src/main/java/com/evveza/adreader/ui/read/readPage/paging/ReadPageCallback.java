/*
 * Declares what the paging code needs from its host: chapter lookups, a permission check before
 * flipping, and requests to show menus, recommendations or marks.
 */
package com.evveza.adreader.ui.read.readPage.paging;

import com.evveza.adreader.bean.chapter.ChapterInfo;

import java.util.List;

public interface ReadPageCallback {
    void CheckReadAwardDlg();

    void checkShowTopMark();

    ChapterInfo getChapterInfoFromList(int bookId, int chapterId);

    List<ChapterInfo> getChapterList();

    void goRecommend();

    boolean isCanFlipChapter(int chapterId, int pageIndex, int direction);

    void refreshChapterCount();

    void showReadMenuForDetail();
}
