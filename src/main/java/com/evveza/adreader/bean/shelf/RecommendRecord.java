package com.evveza.adreader.bean.shelf;

import android.text.TextUtils;

/**
 * Today's recommend dialog record: the day it belongs to, how many dialogs were shown, and the
 * book ids and activity ids shown, each joined by commas.
 */
public class RecommendRecord {
    public String simpleData;
    public int count;
    public String exposeBookIds;
    public String exposeActivityCfgIds;

    public void addBook(int bookId) {
        exposeBookIds = append(exposeBookIds, bookId);
    }

    public void addActive(int id) {
        exposeActivityCfgIds = append(exposeActivityCfgIds, id);
    }

    private static String append(String ids, int id) {
        return TextUtils.isEmpty(ids) ? String.valueOf(id) : ids + "," + id;
    }
}
