package com.evveza.adreader.ui.read.readPage.paging;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.readwords.BookReadWordsEngine;
import com.evveza.adreader.ui.read.readPage.pageturn.BufferedPageTurn;
import com.evveza.adreader.ui.read.readPage.pageturn.CoverPageTurn;
import com.evveza.adreader.ui.read.readPage.pageturn.PageFrame;
import com.evveza.adreader.ui.read.readPage.pageturn.PageTurn;
import com.evveza.adreader.ui.read.readPage.pageturn.ScrollPageDelegate;
import com.evveza.adreader.ui.read.readPage.pageturn.SimplePageTurn;
import com.evveza.adreader.ui.read.readPage.pageturn.SlidePageAnim;
import com.evveza.adreader.util.ReadDisplayConfig;

/**
 * 阅读页：显示当前页，处理翻页手势和翻页动画。
 * 页面内容由控制器画到翻页效果的帧上；广告、封面、详情、付费、推荐等页面是盖在上面的视图，
 * 翻页时由控制器按帧的位置移动和显示。
 * 翻页方式：1 覆盖、2 无动画、3 平移、4 上下滑动。
 */
public class PageView extends View implements View.OnTouchListener, ScreenAdView.TouchEventListener, PageTurn.PageTurnCallback {
    private AbstractReaderController controller;
    private PageTurn pageTurn;
    private int flipMode = -1;
    private int bgColor;
    private PageTouchListener touchListener;
    /**
     * 最近一次翻页的方向
     */
    private boolean turnForward = true;
    /**
     * 上下滑动时最近补进来的页片：1 下一页（补在下面），-1 上一页（补在上面），0 没有
     */
    private int scrollTurn;
    /**
     * 这次手势按下时关掉了菜单，手势剩下的部分不再翻页
     */
    private boolean menuClosedOnDown;
    private float downX;
    private float downY;
    private boolean moved;

    public interface PageTouchListener {
        void center();

        void hideMenu();

        boolean isMenuShow();

        void nextPage();

        /**
         * 每次按下时调用，返回 true 表示这次按下关掉了菜单
         */
        boolean onTouch();

        void prePage();

        void cancel();
    }

    public PageView(Context context) {
        this(context, null);
    }

    public PageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractReaderController createController(BookShelfItem bookItem, ViewGroup rootLayout, ViewGroup coverView, ViewGroup detailView,
                                                     ViewGroup screenAdLayout, ViewGroup payingView, ViewGroup recomView, View backgroundView,
                                                     View foregroundView, ImageView headerShadow, ImageView tailShadow, boolean singleChapterMode,
                                                     BookReadWordsEngine readWordsEngine, ViewGroup bannerContainer) {
        controller = new ChapterPageLoader(this, rootLayout, coverView, detailView, screenAdLayout, payingView, recomView, backgroundView,
                foregroundView, headerShadow, tailShadow, bookItem, singleChapterMode, readWordsEngine, bannerContainer);
        return controller;
    }

    public void setTouchListener(PageTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public boolean isReady() {
        return getWidth() > 0 && getHeight() > 0 && pageTurn != null;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        invalidate();
    }

    /**
     * 换翻页方式，已有尺寸时重建翻页效果
     */
    public void setFlipMode(int flipMode) {
        int width = getWidth();
        int height = getHeight();
        if (pageTurn != null && this.flipMode == flipMode) {
            return;
        }
        this.flipMode = flipMode;
        if (width <= 0 || height <= 0) {
            return;
        }
        PageTurn old = pageTurn;
        if (old != null) {
            old.stopAnimation();
            old.detachView(true);
        }
        scrollTurn = 0;
        if (flipMode == 4) {
            int marginY = controller == null ? 0 : controller.getDisplayHeight() - ReadDisplayConfig.displayMode;
            pageTurn = new ScrollPageDelegate(width, height, 0, marginY, this, this);
        } else if (flipMode == 3) {
            pageTurn = new SlidePageAnim(width, height, this, this);
        } else if (flipMode == 2) {
            pageTurn = new SimplePageTurn(width, height, this, this);
        } else {
            pageTurn = new CoverPageTurn(width, height, this, this);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            // 尺寸变了帧的位图大小也要变
            if (pageTurn != null) {
                pageTurn.stopAnimation();
                pageTurn.detachView(true);
                pageTurn = null;
            }
            if (controller != null) {
                controller.onSizeChanged(w, h);
            }
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE && controller != null && controller.initialized) {
            controller.onResume();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (pageTurn != null) {
            pageTurn.stopAnimation();
            pageTurn.detachView(true);
            pageTurn = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(bgColor);
        if (pageTurn == null) {
            return;
        }
        if (flipMode == 4) {
            // 背景位图在最下面，页片画在上面
            PageFrame bg = pageTurn.getCurrentFrame();
            if (bg != null && bg.getBitmap() != null && !bg.getBitmap().isRecycled()) {
                canvas.drawBitmap(bg.getBitmap(), 0, 0, null);
            }
        }
        pageTurn.draw(canvas);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (pageTurn != null) {
            pageTurn.computeScroll();
        }
    }

    /**
     * 重新画当前页和前后两页，并显示当前页对应的视图
     */
    public void refresh() {
        reload(true);
    }

    public void reload(boolean force) {
        if (controller == null || pageTurn == null) {
            return;
        }
        if (pageTurn instanceof ScrollPageDelegate) {
            ((ScrollPageDelegate) pageTurn).reset();
            scrollTurn = 0;
        }
        PageFrame frame = pageTurn.getActiveFrame();
        if (frame == null) {
            return;
        }
        controller.renderPage(frame, force);
        controller.onPageSettled();
        invalidate();
    }

    /**
     * 只重画当前页（页脚的时间、电量变了），前后页不动
     */
    public void redrawCurrentPage() {
        if (controller == null || pageTurn == null || pageTurn.isAnimating()) {
            return;
        }
        PageFrame frame = pageTurn.getActiveFrame();
        if (frame == null) {
            return;
        }
        // 清掉帧上的页号，控制器才会把当前页重新画一遍
        frame.setPageIndex(-1);
        controller.renderPage(frame, false);
        invalidate();
    }

    public void stopAnimation() {
        if (pageTurn != null) {
            pageTurn.stopAnimation();
        }
    }

    public void resetTouchState() {
        moved = false;
        menuClosedOnDown = false;
        if (pageTurn != null) {
            pageTurn.endDrag();
        }
    }

    public int getBitmapRingCursor() {
        return pageTurn == null ? 0 : pageTurn.getFrameIndex();
    }

    public PageFrame getFrameAt(int index) {
        return pageTurn == null ? null : pageTurn.getFrame(index);
    }

    /**
     * 上下滑动模式下的背景、页眉、页脚位图
     */
    public PageFrame getBgBitmap() {
        return pageTurn.getCurrentFrame();
    }

    public PageFrame getHeaderBitmap() {
        return pageTurn.getPrevFrame();
    }

    public PageFrame getTailBitmap() {
        return pageTurn.getNextFrame();
    }

    /**
     * 广告页被移除后，缓存着广告的帧要重画
     */
    public void clearAdFrames() {
        if (pageTurn == null) {
            return;
        }
        int cursor = pageTurn.getFrameIndex();
        for (int i = cursor - 1; i <= cursor + 1; i++) {
            PageFrame frame = pageTurn.getFrame(i);
            if (frame != null && frame.getState() == 2) {
                frame.setPageIndex(-1);
            }
        }
    }

    /**
     * 控制器换页后调用，通知外面翻到了下一页或上一页
     */
    public void onPageTurned() {
        if (touchListener == null) {
            return;
        }
        if (turnForward) {
            touchListener.nextPage();
        } else {
            touchListener.prePage();
        }
    }

    /**
     * 不经手势翻到下一页（音量键、广告跳过等）
     */
    public void turnNext() {
        turnBy(true);
    }

    public void turnPrev() {
        turnBy(false);
    }

    private void turnBy(boolean next) {
        if (pageTurn == null || pageTurn.isAnimating()) {
            return;
        }
        PageTurn.Direction direction = next ? PageTurn.Direction.NEXT : PageTurn.Direction.PRE;
        pageTurn.endDrag();
        pageTurn.setDirection(direction);
        if (pageTurn instanceof ScrollPageDelegate) {
            pageTurn.startAnimation(true);
            invalidate();
            return;
        }
        // 从按下的一侧开始，像点了屏幕的左右两边
        float x = next ? getWidth() : 0;
        pageTurn.setDownPosition(x, 0);
        pageTurn.updateTouchPosition(x, 0);
        if (next ? !hasNext() : !hasPrevious()) {
            return;
        }
        pageTurn.prepareFrames(direction);
        pageTurn.startAnimation(false);
        invalidate();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pageTurn == null || controller == null) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                moved = false;
                menuClosedOnDown = touchListener != null && touchListener.onTouch();
                if (menuClosedOnDown) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (menuClosedOnDown) {
                    return true;
                }
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getRawX() - downX) > slop || Math.abs(event.getRawY() - downY) > slop) {
                    moved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (menuClosedOnDown) {
                    menuClosedOnDown = false;
                    return true;
                }
                // 点中间三分之一打开菜单
                int[] location = new int[2];
                getLocationOnScreen(location);
                float x = event.getRawX() - location[0];
                float y = event.getRawY() - location[1];
                if (!moved && x > getWidth() / 3f && x < getWidth() * 2 / 3f && y > getHeight() / 4f && y < getHeight() * 3 / 4f) {
                    if (touchListener != null) {
                        touchListener.center();
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (menuClosedOnDown) {
                    menuClosedOnDown = false;
                    return true;
                }
                break;
            default:
                break;
        }
        return pageTurn.onTouchEvent(event);
    }

    /**
     * 盖在上面的视图（封面、详情、付费、推荐、广告）没有处理的触摸交给阅读页
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouch(MotionEvent e) {
        return onTouchEvent(e);
    }

    @Override
    public void setPagePosition(int pageType, float offsetX, float offsetY) {
        if (controller != null) {
            controller.translatePage(pageType, offsetX, offsetY);
        }
    }

    @Override
    public void preparePage(int pageType, int visibility) {
        if (controller != null) {
            controller.setLayerVisibility(pageType, visibility);
        }
    }

    @Override
    public boolean hasNext() {
        if (controller == null) {
            return false;
        }
        turnForward = true;
        controller.onPageHidden();
        if (!controller.turnToNextPage()) {
            return false;
        }
        onTurned();
        return true;
    }

    @Override
    public boolean hasPrevious() {
        if (controller == null) {
            return false;
        }
        turnForward = false;
        controller.onPageHidden();
        if (!controller.turnToPrevPage()) {
            return false;
        }
        onTurned();
        return true;
    }

    /**
     * 控制器已换到新页：翻页效果换到新的帧，把新页画上去
     */
    private void onTurned() {
        if (pageTurn instanceof BufferedPageTurn) {
            ((BufferedPageTurn) pageTurn).advancePage();
        } else {
            scrollTurn = turnForward ? 1 : -1;
        }
        PageFrame frame = pageTurn.getActiveFrame();
        if (frame != null) {
            controller.renderPage(frame, false);
        }
    }

    @Override
    public void onTurnReverted() {
        if (controller == null) {
            return;
        }
        controller.cancelFlip();
        // 回到原来的帧，前后两页按原来的位置补画
        PageFrame frame = pageTurn.getActiveFrame();
        if (frame != null) {
            controller.renderPage(frame, false);
        }
        if (touchListener != null) {
            touchListener.cancel();
        }
    }

    @Override
    public void onAnimationFinished() {
        if (controller != null) {
            controller.onPageSettled();
        }
        postInvalidate();
    }

    @Override
    public void onScrollStarted() {
        postInvalidate();
    }

    @Override
    public void onPageSwitched() {
        if (controller == null) {
            return;
        }
        // 补进来的那一页又整页移出去了，控制器退回到还看得见的那一页
        if (scrollTurn < 0) {
            turnForward = true;
            controller.turnToNextPage();
        } else if (scrollTurn > 0) {
            turnForward = false;
            controller.turnToPrevPage();
        }
        scrollTurn = 0;
    }

    @Override
    public int getDuration() {
        return controller.getFlipDuration();
    }
}
