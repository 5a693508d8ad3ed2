package com.evveza.adreader.ui.record.bean;

/**
 * One row of a record list. The list also uses bare RecordItems as footers, marked by id "-1"
 * (retry) and "-2" (no more).
 */
public class RecordItem {
    public String id;
}
