package com.evveza.adreader.ui.record.bean;

/**
 * One chapter bought in a book: the chapter, its title, when and how it was paid.
 */
public class ChapterRecordItem extends RecordItem {
    public int chapterId;
    public String title;
    public String time;
    public String source;
}
