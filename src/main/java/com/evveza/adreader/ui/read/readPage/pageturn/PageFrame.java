/*
 * Holds one page's bitmap and the bookkeeping that decides whether it must be redrawn: state, page
 * index, generation, stamp and a ready flag. The state, page index, generation and stamp are
 * volatile. matches requires the page index, stamp and state to all be equal. needsUpdate is true
 * when the page index differs or force is set, but only if the generation matches; e.g. a frame on
 * page 5 in generation 3 gives true for (6, false, 3), false for (6, false, 4) and true for (5,
 * true, 3).
 */
package com.evveza.adreader.ui.read.readPage.pageturn;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class PageFrame {
    PageTurn owner;
    volatile int state;
    volatile int pageIndex;
    volatile int generation;
    volatile long stamp;
    Bitmap bitmap;
    Rect srcRect;
    Rect dstRect;
    int offset;
    int pageWidth;
    int pageHeight;
    boolean ready;

    PageFrame(Bitmap bitmap, PageTurn owner) {
        this.bitmap = bitmap;
        this.pageIndex = 0;
        this.owner = owner;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public int getState() {
        return this.state;
    }

    public boolean isDrawable() {
        // True for states 2 to 7; 0, the default, and 1 are not drawable.
        return this.state == 2 || this.state == 6 || this.state == 4 || this.state == 5 || this.state == 3 || this.state == 7;
    }

    public boolean isReady() {
        return this.ready;
    }

    public boolean matches(int pageIndex, long stamp, int state) {
        return pageIndex == this.pageIndex && this.stamp == stamp && this.state == state;
    }

    public void setGeneration(int generation) {
        this.generation = generation;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setStampAndState(long stamp, int state) {
        this.stamp = stamp;
        this.state = state;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean needsUpdate(int pageIndex, boolean force, int generation) {
        return (pageIndex != this.pageIndex || force) && this.generation == generation;
    }
}
