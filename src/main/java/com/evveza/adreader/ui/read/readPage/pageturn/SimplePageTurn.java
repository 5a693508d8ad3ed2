/*
 * Turns pages instantly with no animation. startAnimation ends the turn at once and notifies the
 * callback without using the Scroller. Both draw methods copy a whole frame's bitmap, the target
 * frame if the turn was reversed and otherwise the active frame.
 */
package com.evveza.adreader.ui.read.readPage.pageturn;

import android.graphics.Canvas;
import android.view.View;

public class SimplePageTurn extends BufferedPageTurn {
    public SimplePageTurn(int width, int height, View view, PageTurnCallback callback) {
        super(width, height, view, callback);
    }

    @Override
    public void startAnimation(boolean instant) {
        // animating ends false here even when called from a drag, so draw falls through to
        // drawStatic.
        animating = false;
        callback.onAnimationFinished();
    }

    @Override
    public void drawPage(Canvas canvas) {
        // 将帧叠起来，效果是 A 接着 B，然后 C，然后 A，不断轮换
        PageFrame frame = getTargetFrame();
        // 获取当前帧
        PageFrame activePage = getActiveFrame();
        // 转向取上次被卷的那一面
        if (reversed) {
            // Only the reversed branch of the next step uses frames, and it draws the target, so
            // this pending frame is not drawn.
            activePage = getPendingFrame();
        }
        // 绘制当前的帧
        if (reversed) {
            canvas.drawBitmap(frame.bitmap, 0, 0, null);
        } else {
            canvas.drawBitmap(activePage.bitmap, 0, 0, null);
        }
    }

    @Override
    public void drawStatic(Canvas canvas) {
        // 绘制当前或者下一页
        if (reversed) {
            canvas.drawBitmap(getTargetFrame().bitmap, 0, 0, null);
        } else {
            canvas.drawBitmap(getActiveFrame().bitmap, 0, 0, null);
        }
    }
}
