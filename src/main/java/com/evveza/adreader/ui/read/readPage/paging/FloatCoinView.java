package com.evveza.adreader.ui.read.readPage.paging;

public class FloatCoinView extends android.widget.FrameLayout {
    public FloatCoinView(android.content.Context c) { super(c); }
}
