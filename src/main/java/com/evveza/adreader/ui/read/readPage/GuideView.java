package com.evveza.adreader.ui.read.readPage;

public class GuideView extends android.widget.FrameLayout {
    public GuideView(android.content.Context c) { super(c); }
}
