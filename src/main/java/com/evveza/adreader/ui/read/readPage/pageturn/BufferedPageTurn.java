/*
 * Drives horizontal page turns with three bitmap frames reused in rotation. Frames are chosen by
 * three counters, current, target and pending, each taken modulo the frame count. onTouchEvent
 * picks a direction from the drag or from which half is tapped, and it asks the callback whether
 * that page exists. prepareFrames then reports the frames' states, and while animating is set the
 * subclass's drawPage paints the turn, otherwise drawStatic paints the resting page. computeScroll
 * advances the Scroller and calls onAnimationFinished at its end. If a drag changed direction,
 * releasing the finger swaps the counters back so the page returns.
 */
package com.evveza.adreader.ui.read.readPage.pageturn;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

public abstract class BufferedPageTurn extends PageTurn {
    /**
     * Set when the finger's latest move runs against the turn's direction; subclasses read it to
     * draw the page going back.
     */
    protected boolean reversed = false;
    private int lastTouchX = 0;
    private int lastTouchY = 0;
    private boolean scrolling = false;
    private boolean movingNext = false;
    /**
     * Set when the drag's direction has no page to go to; every later move and the release then
     * skip drawing and animation until the next ACTION_DOWN.
     */
    private boolean blocked = false;
    /**
     * After detachView clears this list, the frame getters below must not be called, because each
     * takes an index modulo its size.
     */
    private volatile List<PageFrame> frames = new ArrayList<>(3);

    /**
     * These grow or shrink by one per turn and are only used modulo the frame count, so the frame
     * they pick cycles through all three.
     */
    private int currentIndex;
    private int targetIndex;
    private int pendingIndex;

    public BufferedPageTurn(int width, int height, View view, PageTurnCallback callback) {
        this(width, height, 0, 0, view, callback);
    }

    public BufferedPageTurn(int width, int height, int marginX, int marginY, View view, PageTurnCallback callback) {
        super(width, height, marginX, marginY, view, callback);
        // three frames reused in rotation
        frames.add(new PageFrame(Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.RGB_565), this));
        frames.add(new PageFrame(Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.RGB_565), this));
        frames.add(new PageFrame(Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.RGB_565), this));

        // A large start value keeps the counters positive when PRE turns subtract from them;
        // 1000000 % 3 is 1, so frame 1 starts as the active frame.
        currentIndex = 1000000;
        targetIndex = 1000000;
        pendingIndex = 1000000;
    }

    // stop the scroller animation
    @Override
    public void stopAnimation() {
        // Jumping to the scroller's final position makes the next draw show the finished state
        // instead of a half-turned page.
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
            animating = false;
            updateTouchPosition(scroller.getFinalX(), scroller.getFinalY());
        }
    }

    // detach view, cleanup resources
    @Override
    public void detachView(boolean cleanup) {
        // Bitmaps are recycled only when cleanup is true, but the frame list is emptied either
        // way.
        super.detachView(cleanup);
        if (cleanup) {
            for (int i = 0; i < frames.size(); i++) {
                PageFrame frame = frames.get(i);
                if (frame.bitmap != null && !frame.bitmap.isRecycled()) {
                    frame.bitmap.recycle();
                    frame.bitmap = null;
                }
                frame.owner = null;
            }
        }
        frames.clear();
    }

    // draw everything
    @Override
    public void draw(Canvas canvas) {
        if (animating) {
            // draw the turning pages
            drawPage(canvas);
        } else {
            // draw the resting page
            drawStatic(canvas);
        }
    }

    @Override
    public PageFrame getPrevFrame() {
        return null;
    }

    /**
     * getCurrentFrame and getActiveFrame both pick the frame at currentIndex.
     */
    @Override
    public PageFrame getCurrentFrame() {
        return frames.get(currentIndex % frames.size());
    }

    @Override
    public PageFrame getFrame(int frameIndex) {
        return frames.get(frameIndex % frames.size());
    }

    @Override
    public int getFrameIndex() {
        return currentIndex;
    }

    @Override
    public PageFrame getNextFrame() {
        return null;
    }

    @Override
    public PageFrame getActiveFrame() {
        return frames.get(currentIndex % frames.size());
    }

    /**
     * Setting every frame back to page index 0 makes PageFrame.needsUpdate return true for any
     * nonzero index, as long as the generation matches.
     */
    @Override
    public void resetFrames() {
        for (int i = 0; i < frames.size(); i++) {
            PageFrame frame = frames.get(i);
            frame.setPageIndex(0);
        }
    }

    // the current target page frame
    @Override
    public void resetTargetFrame() {
        // Only the target frame is reset, so the active frame keeps its page.
        PageFrame targetPage = frames.get(targetIndex % frames.size());
        targetPage.setPageIndex(0);
    }

    /**
     * Always returns true, so the view keeps receiving the rest of the gesture even when a turn is
     * blocked.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw coordinates are screen-relative, also for events the overlays hand on while they
        // are moved, so the view's own screen position is taken off.
        int[] location = new int[2];
        this.view.getLocationOnScreen(location);
        // Raw screen coordinates minus the view's screen position give the touch point inside the
        // view.
        int x = (int) event.getRawX() - location[0];
        int y = (int) event.getRawY() - location[1];

        updateTouchPosition(x, y);

        switch (event.getAction()) {
            // A new gesture clears all drag state, and stopAnimation finishes any turn still
            // running before the new one starts.
            case MotionEvent.ACTION_DOWN:
                lastTouchX = 0;
                lastTouchY = 0;
                direction = Direction.NONE;
                scrolling = false;
                blocked = false;
                movingNext = false;
                animating = false;
                reversed = false;
                setDownPosition(x, y);
                // Runs after setDownPosition, so a running animation is cut short and
                // updateTouchPosition moves the touch point to the scroller's end.
                stopAnimation();
                break;

            case MotionEvent.ACTION_MOVE:
                ViewConfiguration configuration = ViewConfiguration.get(this.view.getContext());
                int touchSlop = configuration.getScaledTouchSlop();

                // Once the finger has moved more than the touch slop on either axis, the gesture
                // counts as a drag for the rest of the gesture.
                if (!scrolling) {
                    scrolling = Math.abs(touchDownX - x) > touchSlop
                            || Math.abs(touchDownY - y) > touchSlop;
                }
                // wait till we go through the scrolling threshold
                if (scrolling) {
                    // nothing yet, prepare to turn the page
                    if (lastTouchX == 0 && lastTouchY == 0) {
                        // lastTouchX and lastTouchY at 0 mark that no direction has been chosen
                        // yet; the first move past the slop sets them and picks the direction.
                        lastTouchX = x;
                        lastTouchY = y;
                        // dragging to the right: previous page
                        if (touchX - touchDownX > 0) {
                            // A drag to the right of the down point turns back and any other drag
                            // turns forward; with no page that way the turn is blocked and nothing
                            // is prepared or drawn.
                            direction = Direction.PRE;
                            movingNext = false;
                            if (!callback.hasPrevious()) {
                                blocked = true;
                                return true;
                            }
                            prepareFrames(Direction.PRE);
                        } else {
                            // moving forward
                            movingNext = true;
                            direction = Direction.NEXT;
                            if (!callback.hasNext()) {
                                blocked = true;
                                return true;
                            }
                            prepareFrames(Direction.NEXT);
                        }
                    } else {
                        // do nothing here if we're blocked
                        if (!blocked) {
                            // Each move compares only with the previous event, e.g. in a NEXT turn
                            // a move from x 500 to 520 sets reversed and a later move to 510
                            // clears it.
                            if (movingNext) {
                                if (x - lastTouchX > 0) {
                                    reversed = true;
                                } else {
                                    reversed = false;
                                }
                            } else {
                                if (x - lastTouchX < 0) {
                                    reversed = true;
                                } else {
                                    reversed = false;
                                }
                            }
                        }
                        // Updated even while blocked so the next comparison starts from the latest
                        // point.
                        lastTouchX = x;
                        lastTouchY = y;
                    }

                    // drawBackground lets the subclass report positions before the invalidate
                    // redraws through drawPage.
                    if (!blocked) {
                        drawBackground();
                        animating = true;
                        this.view.invalidate();
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                // A tap without a drag turns by the half it lands in; with viewWidth 1080, x 400
                // goes back and x 700 goes forward, and if that page doesn't exist the tap is
                // ignored.
                if (!scrolling) {
                    if (x < viewWidth / 2) {
                        movingNext = false;
                    } else {
                        movingNext = true;
                    }
                    if (movingNext) {
                        direction = Direction.NEXT;
                        // we can't go forward
                        if (!callback.hasNext()) {
                            return true;
                        }
                        prepareFrames(Direction.NEXT);
                    } else {
                        direction = Direction.PRE;
                        // we can't go back
                        if (!callback.hasPrevious()) {
                            return true;
                        }
                        prepareFrames(Direction.PRE);
                    }
                }

                // For a reversed drag the counters are swapped before animating, so the page being
                // turned becomes current again and the turn slides back; the callback hears of it
                // first.
                if (reversed) {
                    pendingIndex = currentIndex;
                    currentIndex = targetIndex;
                    callback.onTurnReverted();
                }

                // blocked is cleared on ACTION_DOWN, so a tap always reaches this point once its
                // page exists.
                if (!blocked) {
                    startAnimation(false);
                    this.view.invalidate();
                }
                break;
        }
        return true;
    }

    /**
     * For NEXT the active frame is reported before the target frame, for PRE the target first; a
     * target that is ready is reported as state 1 instead of its own state.
     */
    @Override
    public void prepareFrames(Direction direction) {
        PageFrame frame = getTargetFrame();
        PageFrame activePage = getActiveFrame();
        // report the states of the active and the target frame
        if (direction == Direction.NEXT) {
            callback.preparePage(activePage.getState(), View.VISIBLE);
            if (frame.isReady()) {
                callback.preparePage(1, View.VISIBLE);
            } else {
                callback.preparePage(frame.getState(), View.VISIBLE);
            }
        } else if (direction == Direction.PRE) {
            if (frame.isReady()) {
                callback.preparePage(1, View.VISIBLE);
            } else {
                callback.preparePage(frame.getState(), View.VISIBLE);
            }
            callback.preparePage(activePage.getState(), View.VISIBLE);
        }

    }

    /**
     * Makes the old current frame the target and steps current one frame along the turn's
     * direction, e.g. current 1000000 turning NEXT gives target 1000000 (frame 1) and current and
     * pending 1000001 (frame 2).
     */
    public void advancePage() {
        targetIndex = currentIndex;
        if (direction == Direction.PRE) {
            currentIndex = currentIndex - 1;
        } else {
            currentIndex = currentIndex + 1;
        }
        pendingIndex = currentIndex;
    }

    public abstract void drawPage(Canvas canvas);

    public abstract void drawStatic(Canvas canvas);

    /**
     * Empty here; subclasses use it to report page positions for frames the callback draws itself.
     */
    public void drawBackground() {
    }

    @Override
    public void endDrag() {
        reversed = false;
    }

    /**
     * Called on every redraw; each step moves the touch point to the scroller's current position
     * so the next draw follows the animation.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int nx = scroller.getCurrX();
            int ny = scroller.getCurrY();

            updateTouchPosition(nx, ny);

            // Reaching the final position on both axes ends the turn and notifies the callback
            // once.
            if (scroller.getFinalX() == nx && scroller.getFinalY() == ny) {
                animating = false;
                callback.onAnimationFinished();
            } else {
                // postInvalidate asks for the next animation frame and can be called from any
                // thread.
                this.view.postInvalidate();
            }
        }
    }

    /**
     * The pending frame is the page the last turn left; after a reversed release it is the page
     * the finger had been revealing.
     */
    protected PageFrame getPendingFrame() {
        return frames.get(pendingIndex % frames.size());
    }

    protected PageFrame getTargetFrame() {
        return frames.get(targetIndex % frames.size());
    }
}
