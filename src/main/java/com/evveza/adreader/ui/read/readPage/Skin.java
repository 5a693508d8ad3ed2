package com.evveza.adreader.ui.read.readPage;

public class Skin extends android.view.View {
    public Skin(android.content.Context c) { super(c); }
}
