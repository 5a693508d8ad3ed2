package com.evveza.adreader.ui.read.readPage.paging;

import java.util.List;

/**
 * 一章的分页结果：所有页，以及包含起始位置的那一页的下标
 */
public class PaginateResult {
    List<Page> pages;
    int startIndex;

    PaginateResult(List<Page> pages, int startIndex) {
        this.pages = pages;
        this.startIndex = startIndex;
    }
}
