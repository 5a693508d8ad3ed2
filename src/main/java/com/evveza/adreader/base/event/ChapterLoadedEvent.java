package com.evveza.adreader.base.event;

import com.evveza.adreader.ui.read.readPage.paging.Chapter;

/**
 * Posted by the speech service when it has loaded the chapter it starts to read aloud.
 */
public class ChapterLoadedEvent {
    private final Chapter chapter;

    public ChapterLoadedEvent(Chapter chapter) {
        this.chapter = chapter;
    }

    public Chapter getChapter() {
        return chapter;
    }
}
