/*
 * Renders vertically scrolling reader content as a strip of at most two page slices drawn from a
 * pool of two reusable bitmaps. Touch movement and scroller output both go through
 * updateTouchPosition, then draw calls layoutSlices, which turns the difference between touchY and
 * prevTouchY into a shift of every visible slice. Slices that leave the page area go back to the
 * pool and notify the callback of a page switch. New slices are pulled in above or below until the
 * area is covered. When the callback reports no next or previous page, the strip is pinned and
 * scrolling stops.
 */
package com.evveza.adreader.ui.read.readPage.pageturn;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.evveza.adreader.util.RaffleDialogManager;
import com.evveza.adreader.util.ReadDisplayConfig;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;

public class ScrollPageDelegate extends PageTurn {

    /**
     * Pool of idle slices, filled with two slices by initSlices; fillBelow and fillAbove take from
     * its head and return slices to its tail.
     */
    private ArrayDeque<PageFrame> recycledSlices;
    /**
     * On-screen slices ordered top to bottom, never more than two because both fill loops stop at
     * size 2.
     */
    private final ArrayList<PageFrame> visibleSlices = new ArrayList<>(2);
    private PageFrame curPageSlice;//当前
    private PageFrame nextPageSlice;
    private PageFrame prevPageSlice;
    /**
     * Slice most recently placed by a fill loop, returned by getActiveFrame; restored to its old
     * value when a fill hits the boundary.
     */
    private PageFrame lastSlice;
    /**
     * While true, the fill loops skip the hasNext/hasPrevious check, so the first layout always
     * places a slice.
     */
    private boolean initializing = true;
    /**
     * Latched once a fill finds no further page; cleared only by ACTION_DOWN or an auto scroll,
     * and it blocks invalidation and flinging meanwhile.
     */
    private boolean reachedBoundary = false;
    private boolean hasMoved = false;
    private VelocityTracker velocityTracker;

    PageFrame currentSlice;

    public ScrollPageDelegate(int width, int height,int x, int y, View view, PageTurnCallback callback) {
        super(width, height, x, y, view, callback);
        // Shrinks pageHeight by the display mode before initSlices, so the pooled bitmaps and
        // every layout bound use the reduced height.
        pageHeight = pageHeight - ReadDisplayConfig.displayMode;
        initSlices();
    }

    private void fillBelow(int bottom, int pageOffset) {
        final Iterator<PageFrame> pageFrameIterator = visibleSlices.iterator();
        // Caps one upward step so the first slice keeps at least 10 pixels on screen, e.g.
        // pageHeight 1000 and offset -1200 becomes -990.
        if (pageHeight + pageOffset <= 0) pageOffset = -pageHeight + 10;
        while (pageFrameIterator.hasNext()) {
            final PageFrame frame = pageFrameIterator.next();
            // The fields pageWidth and pageHeight act as the slice's top and bottom y coordinates,
            // mirrored into dstRect for drawing.
            frame.pageWidth += pageOffset;
            frame.pageHeight += pageOffset;
            frame.dstRect.top = frame.pageWidth;
            frame.dstRect.bottom = frame.pageHeight;
            // A slice whose bottom has moved to 0 or above the top edge is pooled; in an upward
            // scroll this completes a page change.
            if (frame.pageHeight <= 0) {
                recycledSlices.add(frame);
                pageFrameIterator.remove();
                if (direction == Direction.UP) {
                    callback.onPageSwitched();
                    direction = Direction.NONE;
                }
            }
        }
        bottom += pageOffset;
        // Appends slices under the current bottom until the page area is covered or two slices are
        // visible.
        while (bottom < pageHeight && visibleSlices.size() < 2) {
            final PageFrame frame = recycledSlices.getFirst();
            if (frame == null) return;
            PageFrame lastSlice = this.lastSlice;
            this.lastSlice = frame;
            // At the end of the content, every visible slice snaps to span 0..pageHeight and any
            // fling is aborted instead of a new slice being added.
            if (!initializing && (reachedBoundary || !callback.hasNext())) {
                reachedBoundary = true;
                this.lastSlice = lastSlice;
                for (final PageFrame visibleSlice : visibleSlices) {
                    visibleSlice.pageWidth = 0;
                    visibleSlice.pageHeight = pageHeight;
                    visibleSlice.dstRect.top = 0;
                    visibleSlice.dstRect.bottom = pageHeight;
                }
                stopAnimation();
                return;
            }
            recycledSlices.removeFirst();
            visibleSlices.add(frame);
            direction = Direction.DOWN;
            // Places the new slice directly under the previous bottom, shifted by its own offset,
            // e.g. bottom 600 with a 1000-pixel bitmap gives 600..1600.
            frame.pageWidth = bottom + frame.offset;
            frame.pageHeight = bottom + frame.offset + frame.bitmap.getHeight();
            frame.dstRect.top = frame.pageWidth;
            frame.dstRect.bottom = frame.pageHeight;
            bottom = frame.pageHeight;
            RaffleDialogManager.getInstance().requestRaffle((Activity) view.getContext());
        }
    }

    private void fillAbove(int top, int pageOffset) {
        final Iterator<PageFrame> iterator = visibleSlices.iterator();
        while (iterator.hasNext()) {
            final PageFrame frame = iterator.next();
            frame.pageWidth += pageOffset;
            frame.pageHeight += pageOffset;
            frame.dstRect.top = frame.pageWidth;
            frame.dstRect.bottom = frame.pageHeight;
            // Mirror of the fillBelow check: a slice whose top has reached pageHeight has left the
            // bottom edge.
            if (frame.pageWidth >= pageHeight) {
                recycledSlices.add(frame);
                iterator.remove();
                if (direction == Direction.DOWN) {
                    callback.onPageSwitched();
                    direction = Direction.NONE;
                }
            }
        }
        top += pageOffset;
        // Prepends slices above the current top while there is uncovered space at the top and
        // fewer than two are visible.
        while (top > 0 && visibleSlices.size() < 2) {
            final PageFrame frame = recycledSlices.getFirst();
            if (frame == null) return;
            PageFrame lastSlice = this.lastSlice;
            this.lastSlice = frame;
            if (!initializing && (reachedBoundary || !callback.hasPrevious())) {
                reachedBoundary = true;
                this.lastSlice = lastSlice;
                for (final PageFrame visibleSlice : visibleSlices) {
                    visibleSlice.pageWidth = 0;
                    visibleSlice.pageHeight = pageHeight;
                    visibleSlice.dstRect.top = 0;
                    visibleSlice.dstRect.bottom = pageHeight;
                }
                stopAnimation();
                return;
            }
            recycledSlices.removeFirst();
            // Inserted at index 0 so visibleSlices stays ordered top to bottom.
            visibleSlices.add(0, frame);
            direction = Direction.UP;
            // The new slice ends at top minus the offset of the last listed slice, e.g. top 200,
            // offset 0 and a 1000-pixel bitmap gives -800..200.
            frame.pageWidth = top - visibleSlices.get(visibleSlices.size() - 1).offset - frame.bitmap.getHeight();
            frame.pageHeight = top - visibleSlices.get(visibleSlices.size() - 1).offset;
            frame.dstRect.top = frame.pageWidth;
            frame.dstRect.bottom = frame.pageHeight;
            top = frame.pageWidth;
        }
    }

    private void initSlices() {
        initializing = true;
        // Three standalone bitmaps are created: full view size, top margin plus display mode, and
        // top margin; the getters hand them out as current, previous and next frames.
        curPageSlice = new PageFrame(Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888), this);
        nextPageSlice = new PageFrame(Bitmap.createBitmap(viewWidth,marginY + ReadDisplayConfig.displayMode, Bitmap.Config.ARGB_8888), this);
        prevPageSlice = new PageFrame(Bitmap.createBitmap(viewWidth,marginY, Bitmap.Config.ARGB_8888), this);

        recycledSlices = new ArrayDeque<>(2);
        for (int i = 0; i < 2; i++) {
            // Pooled slices span exactly the page area, so srcRect covers the whole bitmap and
            // dstRect starts at the same bounds.
            final PageFrame slice = new PageFrame(Bitmap.createBitmap(pageWidth, pageHeight,Bitmap.Config.ARGB_8888), this);
            slice.srcRect = new Rect(0, 0, pageWidth, pageHeight);
            slice.dstRect = new Rect(0, 0, pageWidth, pageHeight);
            slice.pageWidth = 0;
            slice.pageHeight = slice.bitmap.getHeight();
            recycledSlices.push(slice);
        }
        // Runs with initializing still true so the first fillBelow places a slice without asking
        // the callback for a next page.
        layoutSlices();
        initializing = false;
    }

    private void layoutSlices() {
        if (visibleSlices.size() == 0) {
            fillBelow(0, 0);
            direction = Direction.NONE;
        } else {
            // Positive delta means the finger or scroller moved down, so content moves down and
            // space opens at the top; zero and negative deltas go through fillBelow.
            int pageOffset = (int) (touchY - prevTouchY);
            if (pageOffset > 0) {
                final int top = visibleSlices.get(0).pageWidth;
                fillAbove(top, pageOffset);
            } else {
                final int bottom = visibleSlices.get(visibleSlices.size() - 1).pageHeight;
                fillBelow(bottom, pageOffset);
            }
        }
    }

    @Override
    public void stopAnimation() {
        // animating is cleared only when a scroller run was actually aborted.
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
            animating = false;
        }
    }

    @Override
    public void detachView(boolean recycleBitmap) {
        super.detachView(recycleBitmap);
        // With recycling, every visible and pooled slice loses its bitmap and rects; both lists
        // are emptied either way, so layout after this finds an empty pool.
        if (recycleBitmap) {
            for (int i = 0; i < visibleSlices.size(); i++) {
                final PageFrame visibleSlice = visibleSlices.get(i);
                if (visibleSlice.bitmap != null && !visibleSlice.bitmap.isRecycled()) {
                    visibleSlice.bitmap.recycle();visibleSlice.bitmap = null;
                }
                visibleSlice.owner = null;
                visibleSlice.srcRect = null;
                visibleSlice.dstRect = null;
            }
        }
        visibleSlices.clear();
        if (recycleBitmap) {
            for (final PageFrame recycledSlice : recycledSlices) {
                if (recycledSlice.bitmap != null && !recycledSlice.bitmap.isRecycled()) {
                    recycledSlice.bitmap.recycle();recycledSlice.bitmap = null;
                }
                recycledSlice.owner = null;
                recycledSlice.srcRect = null;
                recycledSlice.dstRect = null;
            }
        }
        recycledSlices.clear();
    }

    @Override
    public void draw(Canvas canvas) {
        // Layout happens on every draw, consuming whatever touch delta accumulated since the last
        // frame.
        layoutSlices();
        canvas.save();
        // Slice coordinates are relative to the content area, which starts below the top margin
        // plus display mode.
        canvas.translate(0,marginY + ReadDisplayConfig.displayMode);
        canvas.clipRect(0,0, pageWidth, pageHeight);
        boolean isLoadNextPage = true;
        boolean isLoadPervPage = true;
        boolean isLoadCurrentPage = true;
        boolean isLoadNextPage2 = true;
        boolean isLoadPervPage2 = true;
        boolean isLoadCurrentPage2 = true;

        for (int i = 0; i < visibleSlices.size(); i++){
            currentSlice = visibleSlices.get(i);
            // Drawable slices are not painted here; the callback shows the view for the slice
            // state and positions it from the slice top and the same margin used in the translate.
            if(currentSlice.isDrawable()){
                callback.preparePage(currentSlice.getState(), View.VISIBLE);
                callback.setPagePosition(currentSlice.getState(),0,-currentSlice.dstRect.top - marginY - ReadDisplayConfig.displayMode);
                if(currentSlice.state == 5){
                    isLoadNextPage = false;
                }else if(currentSlice.state == 4){
                    isLoadPervPage = false;
                }else if(currentSlice.state == 2){
                    isLoadCurrentPage = false;
                }else if(currentSlice.state == 6){
                    isLoadNextPage2 = false;
                }else if(currentSlice.state == 3){
                    isLoadPervPage2 = false;
                }else if(currentSlice.state == 7){
                    isLoadCurrentPage2 = false;
                }
            }else {
                // Other slices are painted from their bitmap at the scrolled dstRect position.
                canvas.drawBitmap(currentSlice.bitmap, currentSlice.srcRect, currentSlice.dstRect, null);
            }
        }
        canvas.restore();
        // states without a visible slice in this pass are set GONE instead of VISIBLE
        if(isLoadNextPage){
            callback.preparePage(5, View.GONE);
        }
        if(isLoadPervPage){
            callback.preparePage(4, View.GONE);
        }
        if(isLoadCurrentPage){
            callback.preparePage(2, View.GONE);
        }
        if(isLoadNextPage2){
            callback.preparePage(6, View.GONE);
        }
        if(isLoadPervPage2){
            callback.preparePage(3, View.GONE);
        }
        if(isLoadCurrentPage2){
            callback.preparePage(7, View.GONE);
        }
    }

    @Override
    public PageFrame getCurrentFrame() {
        return curPageSlice;
    }

    @Override
    public PageFrame getPrevFrame() {
        return nextPageSlice;
    }

    @Override
    public PageFrame getActiveFrame() {
        return lastSlice;
    }

    @Override
    public PageFrame getFrame(int offset) {
        return null;
    }

    @Override
    public int getFrameIndex() {
        return -1;
    }

    @Override
    public void resetFrames() {

    }

    @Override
    public void resetTargetFrame() {

    }

    @Override
    public PageFrame getNextFrame() {
        return prevPageSlice;
    }
    @Override
    public void endDrag() {

    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw screen coordinates are used and written back into the event, so velocity and touch
        // positions stay in screen space.
        final int x = (int) event.getRawX(), y = (int) event.getRawY();
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        event.setLocation(x, y);
        velocityTracker.addMovement(event);
        updateTouchPosition(x, y);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch clears the boundary latch and aborts any running fling so the finger
                // takes over from the current position.
                animating = false;
                reachedBoundary = false;
                hasMoved = false;
                setDownPosition(x, y);
                stopAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                final int touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                if (!hasMoved) {
                    // Drag starts only after movement beyond the platform touch slop on either
                    // axis; once set it stays set for the gesture.
                    hasMoved = Math.abs(touchDownX - x) > touchSlop || Math.abs(touchDownY - y) > touchSlop;
                }
                if (hasMoved) {
                    velocityTracker.computeCurrentVelocity(1000);
                    animating = true;
                    if (!reachedBoundary) {
                        // Redraw triggers layoutSlices, which applies the new touch delta.
                        view.postInvalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                animating = false;
                if (!reachedBoundary) {
                    // Fling starts before the tracker is recycled, because startAnimation reads
                    // its Y velocity.
                    startAnimation(false);
                }
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                try {
                    velocityTracker.recycle();
                    velocityTracker = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            final int x = scroller.getCurrX();
            final int y = scroller.getCurrY();
            // Scroller positions feed the same touch path as a drag, so draw moves the slices
            // identically.
            updateTouchPosition(x, y);
            // Completion is detected when both current coordinates equal the scroller's final
            // ones.
            if (scroller.getFinalX() == x && scroller.getFinalY() == y) {
                animating = false;
                callback.onAnimationFinished();
            }
            view.postInvalidate();
        }
    }

    @Override
    public synchronized void startAnimation(boolean autoScroll) {
        animating = true;
        if (autoScroll) {
            reachedBoundary = false;
            final int relTouchY = (int) touchY;
            final int duration = callback.getDuration();
            // NEXT scrolls content up by one page height, any other direction scrolls it down.
            final int scrollLength = direction == Direction.NEXT ? -pageHeight : pageHeight;
            scroller.startScroll(0, relTouchY, 0, scrollLength, duration);
        } else {
            // The bounds are effectively unlimited; a fling ends by deceleration or by a fill loop
            // calling stopAnimation at the content boundary.
            scroller.fling(0, (int) touchY, 0, (int) velocityTracker.getYVelocity(), 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
        }
        callback.onScrollStarted();
    }

    public void reset() {
        initializing = true;
        // Zeroing touchY and prevTouchY gives a zero delta, so the following layout only fills
        // from the top.
        touchX = touchY = prevTouchX = prevTouchY = touchDownX = touchDownY = 0;
        // Visible slices return to the pool with their bounds reset to 0..bitmap height before
        // relaying out like the first initialisation.
        recycledSlices.addAll(visibleSlices);
        for (final PageFrame slice : recycledSlices) {
            slice.offset = 0;
            slice.pageWidth = 0;
            slice.pageHeight = slice.bitmap.getHeight();
        }
        visibleSlices.clear();
        layoutSlices();
        initializing = false;
    }
}
