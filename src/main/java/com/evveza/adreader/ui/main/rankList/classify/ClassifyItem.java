package com.evveza.adreader.ui.main.rankList.classify;

import com.evveza.adreader.ui.main.bookclassify.model.ClassifyItem.NavSection;

import java.util.List;

/**
 * A classify entry offered on a rank page, with the sort pages of its classify page.
 */
public class ClassifyItem {
    public int id;
    public String name;
    public List<NavSection> items;
}
