package com.evveza.adreader.ui.read.readPage.paging;

public class PageView extends android.view.View {
    public PageView(android.content.Context c) { super(c); }
}
