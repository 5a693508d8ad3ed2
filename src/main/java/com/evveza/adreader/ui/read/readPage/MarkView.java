package com.evveza.adreader.ui.read.readPage;

public class MarkView extends android.widget.FrameLayout {
    public MarkView(android.content.Context c) { super(c); }
}
