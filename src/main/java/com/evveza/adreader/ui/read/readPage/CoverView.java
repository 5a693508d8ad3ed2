package com.evveza.adreader.ui.read.readPage;

public class CoverView extends android.widget.FrameLayout {
    public CoverView(android.content.Context c) { super(c); }
}
