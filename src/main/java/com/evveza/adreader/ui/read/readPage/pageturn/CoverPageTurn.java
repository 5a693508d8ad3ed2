/*
 * Draws a cover-style page turn, where one page slides over the other with a shadow at its moving
 * edge. Pages that are plain bitmaps are copied onto the canvas as a slice that grows or shrinks
 * with touchX. For frames whose state makes isDrawable true, it instead passes an offset to the
 * callback's setPagePosition and draws nothing for them. startAnimation scrolls touchX to where
 * the turn completes or, if reversed, to where it undoes. drawPage follows that motion, and
 * drawStatic and drawBackground handle the resting page.
 */
package com.evveza.adreader.ui.read.readPage.pageturn;

import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class CoverPageTurn extends BufferedPageTurn {
    /**
     * Source and destination rectangles for slice copies; only left and right are changed later,
     * top and bottom stay at 0 and pageHeight.
     */
    private final Rect fromRect = new Rect(0, 0, pageWidth, pageHeight);
    private final Rect toRect = new Rect(0, 0, pageWidth, pageHeight);
    /**
     * Fades from a translucent dark colour to fully transparent, left to right.
     */
    private final GradientDrawable shadowDrawable =
            new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0x20000000, 0x00000000});// 阴影的渐变色

    public CoverPageTurn(int width, int height, View view, PageTurnCallback callback) {
        super(width, height, view, callback);
        shadowDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    }

    /**
     * The shadow is a 25-pixel-wide band starting at the given x and running the full view height.
     */
    public void drawShadow(int left, Canvas canvas) {
        // 设置阴影的位置
        shadowDrawable.setBounds(
                left,
                0,
                left + 25,
                viewHeight
        );
        // 绘制阴影
        shadowDrawable.draw(canvas);
    }

    @Override
    public void startAnimation(boolean instant) {
        // Checked before super.startAnimation sets animating, so a call made while a scroll is
        // still running doesn't start a second one.
        boolean alreadyRunning = animating && !scroller.isFinished();
        super.startAnimation(instant);
        if (alreadyRunning) {
            return;
        }
        // dx moves touchX to the end of the turn; e.g. with pageWidth 1080, touchDownX 900 and
        // touchX 500, a forward turn gets dx -680, ending at -180 where the slice width is 0.
        int dx;
        if (direction == Direction.NEXT) {
            // 滚动距离
            if (reversed) {
                // This is the slice width drawn in drawPage, capped at the page width; scrolling
                // by pageWidth minus it grows the slice back to full width, e.g. 680 gives dx 400,
                // ending at touchX 900.
                int forwardRemaining = (int) (pageWidth - touchDownX + touchX);
                if (forwardRemaining > pageWidth) {
                    forwardRemaining = pageWidth;
                }
                // 拖了多少就还回多少
                dx = pageWidth - forwardRemaining;
            } else {
                dx = -(int) (pageWidth - touchDownX + touchX);
            }
        } else {
            if (!reversed) {
                // Going back, the incoming page grows until touchX reaches pageWidth; e.g. touchX
                // 300 gives dx 780, and if reversed, dx -300 shrinks it to 0.
                dx = (int) (pageWidth - touchX);
            } else {
                dx = -(int) touchX;
            }
        }

        // Duration scales with the share of the page left to travel, in integer maths; e.g. 400
        // from getDuration with dx 680 and pageWidth 1080 gives 251.
        int duration = callback.getDuration() * Math.abs(dx) / pageWidth;
        // Only x moves; y stays at 0 because the cover turn is purely horizontal.
        scroller.startScroll((int) touchX, 0, dx, 0, duration);
        callback.onScrollStarted();
    }

    /**
     * If reversed, the pending frame is drawn instead of the active one, so the page being pulled
     * back is the one that had just been revealed.
     */
    @Override
    public void drawPage(Canvas canvas) {
        // 将帧叠起来，效果是 A 接着 B，然后 C，然后 A，不断轮换
        PageFrame frame = getTargetFrame();
        // 获取当前帧
        PageFrame activePage = getActiveFrame();
        // 转向取上次被卷的那一面
        if (reversed) {
            activePage = getPendingFrame();
        }
        // For NEXT, boundary is pageWidth minus how far the finger has moved left, capped at
        // pageWidth; the target page's rightmost boundary pixels are drawn from x 0. E.g.
        // touchDownX 900 and touchX 500 give boundary 680, copying source x 400 to 1080 into 0 to
        // 680.
        if (direction == Direction.NEXT) {
            // 实际绘制页顶部的左侧点
            int boundary = (int) (pageWidth - touchDownX + touchX);
            if (boundary > pageWidth) {
                boundary = pageWidth;
            }
            // 绘制次页面的左侧点
            float position = touchDownX - touchX;
            // position is how far the finger has moved left, never negative; it is the offset
            // handed to the callback for a drawable target.
            if (position < 0) {
                position = 0;
            }
            if (activePage.isDrawable()) {
                if (frame.isDrawable()) {
                    // 准备好了就绘制
                    if (frame.isReady()) {
                        // A ready target is copied as a bitmap slice even though its state is
                        // drawable.
                        fromRect.left = pageWidth - boundary;
                        toRect.left = 0;
                        toRect.right = boundary;
                        // Clearing to transparent first leaves no pixels from the previous draw
                        // outside the slice.
                        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                        canvas.drawBitmap(frame.bitmap, fromRect, toRect, null);
                    } else {
                        callback.setPagePosition(frame.getState(), position, 0);
                    }
                } else {
                    // 绘制目标
                    fromRect.left = pageWidth - boundary;
                    toRect.left = 0;
                    toRect.right = boundary;
                    canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                    canvas.drawBitmap(frame.bitmap, fromRect, toRect, null);
                }
            } else {
                // The active frame is a bitmap here, so its part right of boundary is copied and
                // the drawable target is positioned by the callback.
                if (frame.isDrawable()) {
                    // 绘制活动页，左边的正常size
                    canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                    fromRect.left = boundary;
                    toRect.left = boundary;
                    toRect.right = pageWidth;
                    canvas.drawBitmap(activePage.bitmap, fromRect, toRect, null);
                    // 计算页面位置
                    callback.setPagePosition(frame.getState(), position, 0);
                } else {
                    // 绘制当前的帧
                    canvas.drawBitmap(activePage.bitmap, 0, 0, null);
                    // With neither frame drawable, the whole active page is drawn and the target
                    // slice is laid over its left part.
                    fromRect.left = pageWidth - boundary;
                    toRect.left = 0;
                    toRect.right = boundary;
                    canvas.drawBitmap(frame.bitmap, fromRect, toRect, null);
                }
            }
            // The shadow sits on the right edge of the moving page.
            drawShadow(boundary, canvas);
        } else {
            // 绘制次级页背景
            if (frame.isDrawable()) {
                // 先清空
                canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                // 绘制活动帧
                if (activePage.isDrawable()) {
                    // 计算页面位置
                    callback.setPagePosition(activePage.getState(), pageWidth - touchX, 0);

                    // 确保这一页已经准备好了，不然就会有空白
                    if (frame.isReady()) {
                        // Going back with both frames drawable, a ready target is copied whole
                        // while the active frame is positioned by the callback.
                        fromRect.left = 0;
                        toRect.left = 0;
                        toRect.right = pageWidth;
                        canvas.drawBitmap(frame.bitmap, fromRect, toRect, null);
                    }
                } else {
                    // 绘制活动页
                    fromRect.left = (int) (pageWidth - touchX);
                    // Going back, the active page's rightmost touchX pixels are drawn from x 0, so
                    // its right edge follows the finger; e.g. touchX 300 copies source x 780 to
                    // 1080 into 0 to 300.
                    toRect.left = 0;
                    toRect.right = (int) touchX;
                    canvas.drawBitmap(activePage.bitmap, fromRect, toRect, null);
                }
            } else {
                // The callback gets pageWidth minus touchX as the offset for the active page, and
                // the target's part right of touchX is copied in place.
                if (activePage.isDrawable()) {
                    // 计算页面位置
                    callback.setPagePosition(activePage.getState(), pageWidth - touchX, 0);
                    // 先清空
                    canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                    // 画帧页面，需要根据坐标反向来画
                    fromRect.left = (int) touchX;
                    toRect.left = (int) touchX;
                    toRect.right = pageWidth;
                    canvas.drawBitmap(frame.bitmap, fromRect, toRect, null);
                } else {
                    // With neither frame drawable, the full target is drawn under the incoming
                    // slice of the active page.
                    canvas.drawBitmap(frame.bitmap, 0, 0, null);
                    fromRect.left = (int) (pageWidth - touchX);
                    toRect.left = 0;
                    toRect.right = (int) touchX;
                    canvas.drawBitmap(activePage.bitmap, fromRect, toRect, null);
                }
            }
            // Going back, the shadow follows the finger's x position.
            drawShadow((int) touchX, canvas);
        }
    }

    @Override
    public void drawStatic(Canvas canvas) {
        // At rest, reversed means the turn went back, so the target frame holds the page to show.
        if (reversed) {
            PageFrame frame = getTargetFrame();
            if (!frame.isDrawable()) {
                canvas.drawBitmap(frame.bitmap, 0, 0, null);
            }
        } else {
            PageFrame frame = getActiveFrame();
            // Only bitmap frames are copied; drawable frames are left to the callback.
            if (!frame.isDrawable()) {
                canvas.drawBitmap(frame.bitmap, 0, 0, null);
            }
            drawBackground();
        }
    }

    @Override
    public void drawBackground() {
        // Reports offsets to the callback for drawable frames only, using the same offsets as
        // drawPage: pageWidth minus touchX for the active frame going back, the clamped leftward
        // distance for the target going forward.
        PageFrame frame = getActiveFrame();
        if (frame.isDrawable()) {
            if (direction == Direction.PRE) {
                // 计算页面位置
                callback.setPagePosition(frame.getState(), pageWidth - touchX, 0);
            }
        }

        frame = getTargetFrame();
        if (frame.isDrawable()) {
            if (direction == Direction.NEXT) {
                // E.g. touchDownX 900 and touchX 950 give -50, which is clamped to 0 so the target
                // isn't offset past its resting place.
                float position = touchDownX - touchX;
                if (position < 0) {
                    position = 0;
                }
                // 计算页面位置
                callback.setPagePosition(frame.getState(), position, 0);
            }
        }
    }
}
