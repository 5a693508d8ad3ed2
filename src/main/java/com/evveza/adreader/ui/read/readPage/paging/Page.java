/*
 * Holds the laid-out lines, text range and geometry of one rendered page.
 */
package com.evveza.adreader.ui.read.readPage.paging;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class Page {
    private static final AtomicLong idCounter = new AtomicLong(0);
    public int chapterIndex;
    int endIndex;
    int height;
    boolean isFirstPage;
    boolean isLastPage;
    List<TextLine> lines;
    public int pageType;
    int startIndex;
    String title;
    int offset;
    int width;
    int lineCount;
    /**
     * Each instance gets a distinct id, starting at 1, from a counter shared by all threads.
     */
    long id = idCounter.incrementAndGet();
}
