package com.evveza.adreader.ui.record.bean;

/**
 * Coins spent on one book. status 1 rows have no details; bookState other than 0 means the book
 * is off the shelves.
 */
public class BookRecordItem extends RecordItem {
    public int bookId;
    public String bookName;
    public String coverUrl;
    public int bookState;
    public int status;
    public int coinAmount;
    public String time;
}
