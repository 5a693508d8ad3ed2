/*
 * Drives a horizontal slide page turn in which the current and target pages move side by side with
 * the finger. Frames whose isDrawable() is true are moved through callback.setPagePosition, and
 * the others are painted from their bitmap through the four clip rects, so each drawing step picks
 * one path per frame. prepareFrames makes both frames visible before a drag, and drawPage and
 * drawBackground turn the gap between touchDownX and touchX into offsets. startAnimation hands the
 * rest of the turn to the scroller, whose positions feed touchX back into drawPage, and drawStatic
 * paints the resting frame when no slide is in progress.
 */
package com.evveza.adreader.ui.read.readPage.pageturn;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.view.View;

public class SlidePageAnim extends BufferedPageTurn {

    /**
     * Field initializers run after the super constructor returns, so these rects take whatever
     * pageWidth and pageHeight it set; drawPage only rewrites their left or right edges, so top
     * and bottom stay at the page size.
     */
    private final Rect curLeftClip = new Rect(0, 0, pageWidth, pageHeight);
    private final Rect curRightClip = new Rect(0, 0, pageWidth, pageHeight);
    private final Rect nextLeftClip = new Rect(0, 0, pageWidth, pageHeight);
    private final Rect nextRightClip = new Rect(0, 0, pageWidth, pageHeight);

    public SlidePageAnim(int w, int h, View readView, PageTurn.PageTurnCallback callback) {
        super(w, h, readView, callback);
    }

    @Override
    public void prepareFrames(PageTurn.Direction direction) {
        PageFrame target = getTargetFrame();
        PageFrame activeFrame = getActiveFrame();

        if (activeFrame.isDrawable()) {
            callback.setPagePosition(
                    activeFrame.getState(), viewWidth, 0);
        }
        callback.preparePage(activeFrame.getState(), View.VISIBLE);
        callback.preparePage(target.getState(), View.VISIBLE);
    }

    @Override
    public void startAnimation(boolean keepStatic) {
        // Captured before super.startAnimation runs, so a scroll that is already in flight is left
        // alone instead of being restarted from the current touch point.
        boolean alreadyRunning = animating && !scroller.isFinished();
        super.startAnimation(keepStatic);
        if (alreadyRunning) {
            return;
        }

        // dx is chosen so the scroll ends where drawPage sees a full or empty distance. With
        // viewWidth 1080, NEXT from touchDownX 900 to touchX 700 gives dx -880, ending at -180
        // where distance is 0; reversed, it gives 200, ending back at 900 with distance 1080. PRE
        // from 100 to 400 gives 780 (distance 1080 at the end), and reversed gives -300 (distance
        // 0).
        int dx;
        if (direction == PageTurn.Direction.NEXT) {
            if (reversed) {
                int distance = (int) (viewWidth - touchDownX + touchX);
                distance = Math.min(distance, viewWidth);
                dx = viewWidth - distance;
            } else {
                dx = -(int) ((viewWidth - touchDownX) + touchX);
            }
        } else {
            if (reversed) {
                dx = -(int) Math.abs(touchX - touchDownX);
            } else {
                dx = (int) (viewWidth - (touchX - touchDownX));
            }
        }
        // Duration scales with the travel still left, and multiplying before dividing keeps
        // integer precision; a base of 300 with dx -880 gives 264000 / 1080 = 244 ms.
        int duration = callback.getDuration() * Math.abs(dx) / viewWidth;
        scroller.startScroll((int) touchX, 0, dx, 0, duration);
        callback.onScrollStarted();
    }

    @Override
    public void drawPage(Canvas canvas) {
        PageFrame targetFrame = getTargetFrame();
        PageFrame currFrame = getActiveFrame();
        if (reversed) {
            currFrame = getPendingFrame();
        }
        if (direction == PageTurn.Direction.NEXT) {
            // distance is viewWidth minus how far the finger moved left, capped at viewWidth, so
            // it shrinks from viewWidth toward 0 as the page is dragged away.
            int distance = (int) (viewWidth - touchDownX + touchX);
            distance = Math.min(distance, viewWidth);

            // For distance d, the cur rects copy the rightmost d pixels of a bitmap into the
            // leftmost d pixels of the canvas, and the next rects copy the leftmost viewWidth - d
            // pixels into the canvas from x = d onward.
            curLeftClip.left = viewWidth - distance;
            curRightClip.right = distance;
            nextLeftClip.right = viewWidth - distance;
            nextRightClip.left = distance;

            if (currFrame.isDrawable()) {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                // 当前帧由回调按偏移量定位
                callback.setPagePosition(currFrame.getState(), -distance, 0);
                if (targetFrame.isDrawable() && !targetFrame.isReady()) {
                    // 目标帧紧接在当前帧右侧
                    callback.setPagePosition(targetFrame.getState(), -distance + viewWidth, 0);
                } else {
                    canvas.drawBitmap(targetFrame.bitmap, curLeftClip, curRightClip, null);
                }
            } else {
                if (targetFrame.isDrawable()) {
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    callback.setPagePosition(targetFrame.getState(), -distance + viewWidth, 0);
                    canvas.drawBitmap(currFrame.bitmap, nextLeftClip, nextRightClip, null);
                } else {
                    // 当前帧、目标帧都以bitmap绘制
                    canvas.drawBitmap(currFrame.bitmap, nextLeftClip, nextRightClip, null);
                    canvas.drawBitmap(targetFrame.bitmap, curLeftClip, curRightClip, null);
                }
            }
        } else {
            // For PRE, a drag left of the start point would give a negative distance; the anchor
            // is moved to the finger instead, so later rightward moves count from there.
            int distance = (int) (touchX - touchDownX);
            if (distance < 0) {
                touchDownX = touchX;
                distance = 0;
            }

            curLeftClip.left = viewWidth - distance;
            curRightClip.right = distance;
            nextLeftClip.right = viewWidth - distance;
            nextRightClip.left = distance;

            if (targetFrame.isDrawable()) {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                if (targetFrame.isReady()) {
                    canvas.drawBitmap(targetFrame.bitmap, nextLeftClip, nextRightClip, null);
                } else {
                    callback.setPagePosition(targetFrame.getState(), -distance, 0);
                }
            } else {
                if (currFrame.isDrawable()) {
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                }
                canvas.drawBitmap(targetFrame.bitmap, nextLeftClip, nextRightClip, null);
            }

            // The current frame sits one view width to the right of the target's offset, whichever
            // way each frame is painted.
            if (currFrame.isDrawable()) {
                callback.setPagePosition(currFrame.getState(), -distance + viewWidth, 0);
            } else {
                canvas.drawBitmap(currFrame.bitmap, curLeftClip, curRightClip, null);
            }
        }
    }

    @Override
    public void drawStatic(Canvas canvas) {
        PageFrame frame;
        // When reversed, the target frame is the one left on screen; otherwise the active frame
        // is, followed by drawBackground to reposition the drawable frames.
        if (reversed) {
            frame = getTargetFrame();
            if (!frame.isDrawable()) {
                canvas.drawBitmap(frame.bitmap, 0, 0, null);
            }
        } else {
            frame = getActiveFrame();
            if (!frame.isDrawable()) {
                canvas.drawBitmap(frame.bitmap, 0, 0, null);
            }
            drawBackground();
        }
    }

    @Override
    public void drawBackground() {
        PageFrame targetFrame = getTargetFrame();
        PageFrame currFrame = getActiveFrame();

        if (direction == PageTurn.Direction.PRE) {
            // 前翻，设置目标帧和当前帧的页面位置
            if (targetFrame.isDrawable()) {
                // For PRE the offset is touchDownX - touchX, which is negative while dragging
                // right, and the current frame follows it by one viewWidth.
                callback.setPagePosition(targetFrame.getState(), touchDownX - touchX, 0);
            }
            if (currFrame.isDrawable()) {
                // 当前帧位于目标帧右侧一屏宽处
                callback.setPagePosition(currFrame.getState(), touchDownX - touchX + viewWidth, 0);
            }
        } else if (direction == PageTurn.Direction.NEXT) {
            // 后翻，当前帧位于目标帧左侧一屏宽处
            if (currFrame.isDrawable()) {
                callback.setPagePosition(currFrame.getState(), -viewWidth + touchDownX - touchX, 0);
            }
            if (targetFrame.isDrawable()) {
                // 目标帧偏移不小于0
                float targetOffset = touchDownX - touchX;
                // Clamped so that dragging right of the start point during NEXT leaves the target
                // frame at offset 0 instead of a negative one.
                if (targetOffset < 0) targetOffset = 0f;
                callback.setPagePosition(targetFrame.getState(), targetOffset, 0);
            }
        }
    }
}
