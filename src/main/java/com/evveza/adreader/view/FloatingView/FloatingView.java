/*
 * Shows a draggable overlay control for text-to-speech playback, attached directly to the
 * WindowManager instead of to an activity layout: a rotating book cover, a play/pause button and a
 * close button. dispatchTouchEvent moves the window with the finger by rewriting layoutParams. On
 * release, snapToEdge animates the window to a screen edge through onSnapUpdate. Clicks drive the
 * SpeechSynthesizer instance, the global EvveZaApplication.playState string and SpeechService, and
 * post EventBus events for other listeners. Callers call addToWindow first, which leaves the view
 * GONE, then load a book through setData or showBook before the buttons respond.
 */
package com.evveza.adreader.view.FloatingView;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.baidu.tts.client.SpeechSynthesizer;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.SpeechActivity;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.business.report.BiReporter;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.manager.AppPrefs;
import com.evveza.adreader.logic.event.PlayStateEvent;
import com.evveza.adreader.base.event.SpeechFloatingEvent;
import com.evveza.adreader.download.binder.BookShelfManager;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.bean.app.TtsConfigBean;
import com.evveza.adreader.dialog2.ReadSettingManager;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.speech.SpeechService;
import com.evveza.adreader.util.DateUtils;
import com.evveza.adreader.util.config.TtsManager;
import com.evveza.adreader.view.CircularImageView;
import com.evveza.adreader.view.ToastUtils2;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class FloatingView extends ConstraintLayout implements View.OnClickListener {
    final String tag = "FloatingView";

    /**
     * The same layoutParams object is passed to addView and updateViewLayout, so changing its x or
     * y and then calling updateWindowPosition is how the overlay moves.
     */
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private Context context;

    /**
     * A distance in raw pixels, not dp. It is the drag threshold and also the inset that separates
     * top or bottom snapping from side snapping.
     */
    private int edgeMargin;
    private int screenWidth, screenHeight;

    /**
     * Set by snapToEdge to tell onSnapUpdate whether the animated value is an x or a y coordinate.
     */
    private boolean horizontalSnap;
    private ValueAnimator snapAnimator;

    private ConstraintLayout bgLayout;
    /**
     * These resource ids start with the day theme and are replaced by setFloatViewTheme. onClick
     * and setData read playRes and pauseRes later, so the icons keep the chosen theme.
     */
    private int bgRes = R.drawable.bg_555555_22dp;
    private CircularImageView coverView;
    private AppCompatImageView playView;
    private View nightModeView;
    private AppCompatImageView closeView;

    private BookShelfItem bookItem;
    private int playRes = R.drawable.vector_float_play_white;
    private int pauseRes = R.drawable.vector_float_pause_white;
    private int closeRes = R.drawable.vector_float_close_white;

    private boolean dragging;
    /**
     * Finger position in screen coordinates at ACTION_DOWN, and the window position at that
     * moment. Every move offsets the window from these values, not from the previous move.
     */
    private int downRawX = 0, downRawY = 0;
    private int startX = 0, startY = 0;

    private ObjectAnimator rotateAnimator = null;

    private int defaultY = 0;

    public FloatingView(Context context) {
        this(context, null);
    }

    public FloatingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        ViewGroup.inflate(context, R.layout.floating_view, this);

        // initDefaultY runs first because initWindowParams copies defaultY into layoutParams.y.
        initDefaultY();
        initWindowParams(this.context);

        screenWidth = com.evveza.common.util.ScreenUtils.getScreenWidth(context);
        screenHeight = com.evveza.common.util.ScreenUtils.getScreenHeight(context);
        edgeMargin = 10;

        bgLayout = findViewById(R.id.bg_cl);
        coverView = findViewById(R.id.book_cover_iv);
        playView = findViewById(R.id.play_iv);
        nightModeView = findViewById(R.id.book_cover_night_mode);
        closeView = findViewById(R.id.close_iv);

        coverView.setOnClickListener(this);
        playView.setOnClickListener(this);
        closeView.setOnClickListener(this);

        // This only builds the animator; it starts the first time resumeRotation is called.
        initRotation(coverView);
    }

    private void initRotation(View view) {
        // One full turn every 5000 ms, repeating forever at constant speed because of the linear
        // interpolator.
        rotateAnimator = ObjectAnimator.ofFloat(view, "rotation", 0, 360);
        rotateAnimator.setDuration(5000);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimator.setInterpolator(new LinearInterpolator());
    }

    @SuppressLint("RtlHardcoded")
    private void initWindowParams(Context context) {
        layoutParams = new WindowManager.LayoutParams();
        // NOT_FOCUSABLE keeps key input with the app underneath. NOT_TOUCH_MODAL lets touches
        // outside the overlay reach the windows behind it. WATCH_OUTSIDE_TOUCH still reports those
        // touches as ACTION_OUTSIDE.
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.dimAmount = 0.2f;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // With LEFT|TOP gravity, x and y are offsets of the window's top-left corner from the
        // screen's top-left corner, which the drag and snap maths assume.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.format = android.graphics.PixelFormat.RGBA_8888;
        layoutParams.alpha = 1.0f;
        layoutParams.x = ConvertUtils.dp2px(20);
        layoutParams.y = defaultY;

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    private void initDefaultY() {
        String brand = Build.BRAND;
        // Places the overlay 174 dp above the bottom of the screen. For example, a 2340 px screen
        // at density 3 gives 2340 - 522 = 1818.
        defaultY = ScreenUtils.getScreenHeight() - ConvertUtils.dp2px(174);
        // For two literal brand strings the status bar height is also subtracted, which lifts the
        // start position by that amount.
        if ((!TextUtils.isEmpty(brand) && brand.equals("vivo")) || brand.equals("VIVO")) {
            defaultY -= BarUtils.getStatusBarHeight();
        }
    }

    /**
     * Called on every animation frame. Each frame goes through updateWindowPosition, so the
     * position preferences are written once per frame.
     */
    private void onSnapUpdate(ValueAnimator animator) {
        int value = (int) animator.getAnimatedValue();
        if (horizontalSnap) {
            layoutParams.x = value;
        } else {
            layoutParams.y = value;
        }
        updateWindowPosition();
    }

    private void snapToEdge() {
        int finalX = layoutParams.x;
        int finalY = layoutParams.y;

        horizontalSnap = false;
        // Top snap applies when y is less than the view's height and x lies between edgeMargin and
        // screenWidth - width - edgeMargin. Bottom snap uses the same x band, with y more than
        // screenHeight minus two view heights.
        if (layoutParams.y < getHeight() && layoutParams.x >= edgeMargin && layoutParams.x <= screenWidth - getWidth() - edgeMargin) { // 靠近上边缘
            finalY = 0;
        } else if (layoutParams.y > screenHeight - getHeight() * 2 && layoutParams.x >= edgeMargin && layoutParams.x <= screenWidth - getWidth() - edgeMargin) { // 靠近下边缘
            finalY = screenHeight - getHeight();
        } else { // 靠近侧边缘
            horizontalSnap = true;
            // Side snap compares x with the centred position. With screenWidth 1080 and width 200
            // the threshold is 440, so x 300 goes to 0 and x 500 goes to 880.
            if (layoutParams.x < screenWidth / 2 - getWidth() / 2) {
                finalX = 0;
            } else {
                finalX = screenWidth - getWidth();
            }
        }

        if (horizontalSnap) {
            snapAnimator = ValueAnimator.ofInt(layoutParams.x, finalX);
            // The duration in milliseconds equals the distance in pixels, so moving from x 300 to
            // 0 takes 300 ms, and a window already at its target animates for 0 ms.
            snapAnimator.setDuration(Math.abs(finalX - layoutParams.x));
        } else {
            snapAnimator = ValueAnimator.ofInt(layoutParams.y, finalY);
            snapAnimator.setDuration(Math.abs(finalY - layoutParams.y));
        }

        snapAnimator.addUpdateListener(animator -> onSnapUpdate(animator));
        snapAnimator.setInterpolator(new AccelerateInterpolator());
        snapAnimator.start();
    }

    /**
     * Set once the finger has moved 20 px or more on either axis. onInterceptTouchEvent returns it
     * to take the gesture away from the child buttons.
     */
    boolean moved = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // super runs first so the child views still see the event and can fire their click
        // listeners. Because moved is updated only after this call, interception begins on the
        // event after the one that crossed the 20 px limit.
        super.dispatchTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                dragging = false;
                downRawX = (int) event.getRawX();
                downRawY = (int) event.getRawY();
                startX = layoutParams.x;
                startY = layoutParams.y;
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int rawX = (int) event.getRawX();
                int rawY = (int) event.getRawY();
                // Raw screen coordinates are used because the view moves with the window, so
                // coordinates local to the view would shift under the finger.
                int nowX = startX + rawX - downRawX;
                int nowY = startY + rawY - downRawY;
                if (Math.abs(rawX - downRawX) < 20 && Math.abs(rawY - downRawY) < 20) {

                } else {
                    moved = true;
                }
                if (screenHeight > 0 && screenWidth > 0) {
                    // The window follows the finger only when the finger has moved more than
                    // edgeMargin from where it went down.
                    int distance = (int) Math.sqrt((rawX - downRawX) * (rawX - downRawX) + (rawY - downRawY) * (rawY - downRawY));
                    // A delta of (6, 8) gives a distance of exactly 10, which is not greater than
                    // edgeMargin, so the window stays put. A delta of (9, 9) truncates to 12, and
                    // the window jumps to the start position plus the full delta.
                    if (!(distance != 0 && distance > edgeMargin)) {
                        dragging = false;
                    } else {
                        dragging = true;
                        layoutParams.x = nowX;
                        layoutParams.y = nowY;
                        updateWindowPosition();
                    }
                } else {
                    // If the screen size is unknown, the window is never moved.
                    dragging = false;
                }

                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    setPressed(false);
                }
                moved = false;
                // This runs on every release, including taps, so a window left away from an edge
                // is pulled to one even after a plain click.
                snapToEdge();
                break;
        }
        // Returning true keeps this view as the target for the rest of the gesture, whatever the
        // children returned.
        return true;
    }

    public void addToWindow() {
        try {
            // Each attach resets x to 20 dp, while y keeps whatever layoutParams already holds.
            layoutParams.x = ConvertUtils.dp2px(20);
            windowManager.addView(this, layoutParams);
            // The view is added hidden; showBook makes it visible.
            setVisibility(GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hide() {
        setVisibility(GONE);
    }

    public BookShelfItem getFloatingViewBook() {
        return bookItem;
    }

    public void removeFromWindow() {
        try {
            // Removes the view synchronously. If it is not attached, the exception is printed and
            // ignored.
            windowManager.removeViewImmediate(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works in two steps. While no book is held, a non-zero bookId only loads bookItem and shows
     * nothing. A later call, with bookItem set, reports, shows the view and applies the reading
     * theme, ignoring bookId. An id of 0 with no book held clears the preference that asks for the
     * overlay.
     */
    public void showBook(int bookId) {
        if (bookItem != null) {
            BiReporter.reportTts(context, bookItem.getBookId(), bookItem.getBookType(), 13, "show", "", bookItem.getSource());
            StatisticsManager.getInstance().reportEvent("12-24-1", "show", new HashMap<>());
            setVisibility(VISIBLE);
            ReadSettingInfo info = ReadSettingManager.getInstance().getReadSettingInfo();
            if (info != null) {
                setFloatViewTheme(info.getSkin());
            }
        } else {
            if (bookId == 0) {
                try {
                    AppPrefs.setTtsShowFloatView(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                bookItem = BookShelfManager.getInstance().getBook(bookId);
            }
        }
    }

    /**
     * Starts the animator the first time and after a cancel; otherwise resumes it from the angle
     * where pauseRotation left it.
     */
    void resumeRotation() {
        if (rotateAnimator != null) {
            if (!rotateAnimator.isStarted()) {
                rotateAnimator.start();
            } else {
                rotateAnimator.resume();
            }
        }
    }

    /**
     * Pausing an animator that has not started has no effect, so this is a no-op before the first
     * resumeRotation.
     */
    void pauseRotation() {
        if (rotateAnimator != null) {
            rotateAnimator.pause();
        }
    }

    @Override
    public void onClick(View view) {
        // No button responds until setData or showBook has loaded a book.
        if (bookItem == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.book_cover_iv:
                try {
                    if (bookItem != null) {
                        TtsConfigBean bean = AppPrefs.getTtsConfig();
                        // Opens the full playback screen at the chapter the listener last reached,
                        // with the stored TTS configuration.
                        SpeechActivity.start(context, bookItem.getBookId(), bookItem.getListenChapterIndex(), bookItem.getBookName(), "FloatingView", bean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.play_iv:
                BiReporter.reportTts(context, bookItem.getBookId(), bookItem.getBookType(), 13, "click", "", bookItem.getSource());
                // When DateUtils.isServiceRunning reports false, the button opens the playback
                // screen instead of toggling playback.
                if (!DateUtils.isServiceRunning(context)) {
                    try {
                        if (bookItem != null) {
                            TtsConfigBean bean = AppPrefs.getTtsConfig();
                            SpeechActivity.start(context, bookItem.getBookId(), bookItem.getListenChapterIndex(), bookItem.getBookName(), "FloatingView", bean);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                // When TtsManager is ready, the button toggles on the global playState:
                // "iflyPlaying" leads to a pause, and any other value leads to a resume.
                if (TtsManager.getInstance().isReady()) {
                    if (EvveZaApplication.playState.equals("iflyPlaying")) {
                        StatisticsManager.getInstance().reportEvent("12-24-4", "click", new HashMap<>());
                        SpeechSynthesizer.getInstance().pause();
                        EvveZaApplication.playState = "iflyPause";
                        playView.setImageResource(playRes);
                        pauseRotation();
                        SpeechService.isClickPauseButton = true;
                        // The second event argument differs between the branches: false here after
                        // pausing, true after resuming.
                        EventBus.getDefault().post(new SpeechFloatingEvent(true, false, bookItem.getBookId()));
                        StatisticsManager.getInstance().reportEvent("12-24-3", "show", new HashMap<>());
                    } else {
                        StatisticsManager.getInstance().reportEvent("12-24-3", "click", new HashMap<>());
                        try {
                            SpeechSynthesizer.getInstance().resume();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        EvveZaApplication.playState = "iflyPlaying";
                        playView.setImageResource(pauseRes);
                        resumeRotation();
                        SpeechService.isClickPauseButton = false;
                        EventBus.getDefault().post(new SpeechFloatingEvent(true, true, bookItem.getBookId()));
                        StatisticsManager.getInstance().reportEvent("12-24-4", "show", new HashMap<>());
                    }
                } else {
                    // When the engine is not ready, the state becomes stopped in every case; the
                    // toast only adds a hint when there is no network.
                    if (!NetworkUtils.isConnected()) {
                        ToastUtils2.show(context, "加载失败，请检查网络！", Toast.LENGTH_SHORT);
                    }
                    EvveZaApplication.playState = "iflyStop";
                    playView.setImageResource(playRes);
                    pauseRotation();
                    SpeechService.isClickPauseButton = true;
                    StatisticsManager.getInstance().reportEvent("12-24-3", "show", new HashMap<>());
                }
                break;
            case R.id.close_iv:
                StatisticsManager.getInstance().reportEvent("12-24-2", "click", new HashMap<>());
                BiReporter.reportTts(context, bookItem.getBookId(), bookItem.getBookType(), 13, "close", "", bookItem.getSource());
                // Closing releases the synthesizer, stops SpeechService and clears the
                // show-overlay preference. The view stays attached but GONE; removeFromWindow is a
                // separate call.
                SpeechSynthesizer.getInstance().release();
                setVisibility(GONE);
                EvveZaApplication.playState = "iflyStop";

                Intent intent = new Intent(context, SpeechService.class);
                context.stopService(intent);

                AppPrefs.setTtsShowFloatView(false);
                EventBus.getDefault().post(new PlayStateEvent("iflyStop"));
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling both animators stops them running after the view has left the window, where
        // snap frames would call updateViewLayout on a removed view.
        if (null != snapAnimator && snapAnimator.isRunning()) {
            snapAnimator.cancel();
        }
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        super.onInterceptTouchEvent(ev);
        return moved;
    }

    /**
     * Besides moving the window, each call saves x and y to preferences. Failures, for example
     * when the view is not attached, are printed and ignored.
     */
    public void updateWindowPosition() {
        try {
            windowManager.updateViewLayout(this, layoutParams);
            AppPrefs.setFloatBallParamsX(layoutParams.x);
            AppPrefs.setFloatBallParamsY(layoutParams.y);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike showBook, this replaces bookItem on every call and ignores only ids of 0 or less.
     */
    public void setData(int bookId) {
        if (bookId <= 0) {
            return;
        }
        try {
            bookItem = BookShelfManager.getInstance().getBook(bookId);
            // An id with no matching shelf book hides the overlay, marks playback stopped and
            // stops SpeechService through the application context.
            if (bookItem == null) {
                hide();
                EvveZaApplication.playState = "iflyStop";
                Intent intent = new Intent(EvveZaApplication.getContext(), SpeechService.class);
                EvveZaApplication.getContext().stopService(intent);
                return;
            }
            // Glide shows a thumbnail at 10 percent size first, with the default cover while
            // loading.
            Glide.with(context).load(bookItem.getBookCover())
                    .thumbnail(0.1f)
                    .placeholder(R.drawable.default_cover)
                    .into(coverView);

            // Brings the synthesizer, the button icon and the rotation into line with the global
            // playState: playing resumes all three, and any other state pauses them.
            if (EvveZaApplication.playState.equals("iflyPlaying")) {
                try {
                    SpeechSynthesizer.getInstance().resume();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                playView.setImageResource(pauseRes);
                resumeRotation();
            } else {
                SpeechSynthesizer.getInstance().pause();
                playView.setImageResource(playRes);
                pauseRotation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFloatViewTheme(int skin) {
        // The resource ids are stored in fields as well as applied, so later play/pause toggles in
        // onClick and setData keep the chosen theme's icons.
        if (skin == 6) {//夜间模式
            bgRes = R.drawable.bg_484848_22dp;
            playRes = R.drawable.vector_float_play_night;
            pauseRes = R.drawable.vector_float_pause_night;
            closeRes = R.drawable.vector_float_close_night;
        } else {                                //其余模式
            bgRes = R.drawable.bg_555555_22dp;
            playRes = R.drawable.vector_float_play_white;
            pauseRes = R.drawable.vector_float_pause_white;
            closeRes = R.drawable.vector_float_close_white;
        }
        bgLayout.setBackground(ContextCompat.getDrawable(context, bgRes));
        // The button icon is recomputed from playState, so a theme change does not reset a playing
        // overlay to the play icon.
        playView.setImageResource(EvveZaApplication.playState.equals("iflyPlaying") ? pauseRes : playRes);
        // The overlay layer on the cover is shown only for skin 6.
        nightModeView.setVisibility(skin == 6 ? VISIBLE : GONE);
        closeView.setImageResource(closeRes);
    }
}
