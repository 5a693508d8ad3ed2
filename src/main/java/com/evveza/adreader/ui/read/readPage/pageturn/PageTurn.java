/*
 * Shared base for page-turn effects, holding the view size and page size, the touch positions, the
 * turn direction, the animating flag and a decelerating Scroller. Subclasses supply frame
 * handling, touch handling and drawing. They report to the host through PageTurnCallback, which
 * both asks whether a next or previous page exists and hears about positions, reversals and the
 * end of each animation.
 */
package com.evveza.adreader.ui.read.readPage.pageturn;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

public abstract class PageTurn {

    public enum Direction {
        /**
         * NONE, NEXT and PRE are horizontal; UP and DOWN are not.
         */
        NONE(true), NEXT(true), PRE(true), UP(false), DOWN(false);

        private Direction(boolean isHorizontal) {
            this.isHorizontal = isHorizontal;
        }

        public final boolean isHorizontal;
    }

    protected Direction direction = Direction.NONE;
    protected boolean animating = false;
    protected View view;
    protected PageTurnCallback callback;
    protected Scroller scroller;
    protected float touchX;
    protected float touchY;
    protected float prevTouchX;
    protected float prevTouchY;
    protected float touchDownX;
    protected float touchDownY;
    protected int viewWidth;
    protected int viewHeight;
    protected int pageWidth;
    protected int pageHeight;
    protected int marginX;
    protected int marginY;

    public PageTurn(int width, int height, int marginWidth, int marginHeight, View view, PageTurnCallback callback) {
        this.viewWidth = width;
        this.viewHeight = height;
        this.marginX = marginWidth;
        this.marginY = marginHeight;
        // The page is the view minus the margin on both sides, e.g. width 1080 with marginWidth 20
        // gives pageWidth 1040.
        this.pageWidth = width - marginWidth * 2;
        this.pageHeight = height - marginHeight * 2;
        this.view = view;
        this.callback = callback;
        // The view's context is read here, so the view passed in can't be null.
        this.scroller = new Scroller(this.view.getContext(), new DecelerateInterpolator());
    }

    // stop the scroller animation
    public abstract void stopAnimation();

    // detach view, cleanup resources
    public void detachView(boolean finish) {
        // After this the view field is null, so methods that call view must not run again.
        this.view = null;
    }

    // draw everything
    public abstract void draw(Canvas canvas);

    public abstract PageFrame getPrevFrame();

    public abstract PageFrame getCurrentFrame();

    public abstract PageFrame getFrame(int frameIndex);

    public abstract int getFrameIndex();

    public abstract PageFrame getNextFrame();

    public abstract PageFrame getActiveFrame();

    public abstract void resetFrames();

    // the current target page frame
    public abstract void resetTargetFrame();

    // is an animation running
    public boolean isAnimating() {
        return animating;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    /**
     * prevTouch is set to the down point too, so the first updateTouchPosition starts a fresh
     * pair.
     */
    public void setDownPosition(float x, float y) {
        touchDownX = x;
        touchDownY = y;
        prevTouchX = x;
        prevTouchY = y;
    }

    public void updateTouchPosition(float x, float y) {
        // The current point becomes the previous one before being replaced, keeping one step of
        // history.
        prevTouchX = touchX;
        prevTouchY = touchY;
        touchX = x;
        touchY = y;
    }

    // marks the animation as running unless it already is
    public void startAnimation(boolean instant) {
        if (animating) return;
        animating = true;
    }

    public abstract boolean onTouchEvent(MotionEvent evt);

    public void prepareFrames(Direction direction) {}

    public abstract void endDrag();

    public abstract void computeScroll();

    public interface PageTurnCallback {
        /**
         * Gets an offset for a frame state, so the host can place a page the turn doesn't draw as
         * a bitmap.
         */
        void setPagePosition(int pageType, float offsetX, float offsetY);
        void preparePage(int pageType, int visibility);
        boolean hasNext();
        boolean hasPrevious();
        void onTurnReverted();
        void onAnimationFinished();
        void onScrollStarted();
        // scroll mode: the slice added last has scrolled fully out of view
        void onPageSwitched();
        /**
         * Treated as the time for a full page width; CoverPageTurn scales it by the share still to
         * travel.
         */
        int getDuration();
    }
}
