package com.evveza.adreader.ui.read.readPage.paging;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.manager.AppPrefs;
import com.evveza.common.ClickUtil;

/**
 * 阅读页上的金币计时圈：阅读计时的进度画成一圈，每得到一次金币在旁边提示“+N金币”。
 * 未登录时圈里显示登录按钮的文字，点一下去登录。
 */
public class FloatCoinView extends FrameLayout {
    private final TextView labelText;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private TextView coinsPrompt;
    private boolean userBind;
    private String loginDesc = "";
    private int progress;

    public FloatCoinView(Context context) {
        this(context, null);
    }

    public FloatCoinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(3 * density);
        trackPaint.setColor(0x33000000);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(3 * density);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(0xFFFFB53F);
        labelText = new TextView(context);
        labelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        labelText.setGravity(Gravity.CENTER);
        addView(labelText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        userBind = AppPrefs.isUserBind();
        setOnClickListener(this::onCoinClick);
        setVisibility(GONE);
    }

    private void onCoinClick(View v) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (!userBind && getContext() instanceof ReadActivity) {
            ((ReadActivity) getContext()).login("12-31-1");
        }
    }

    public void setCoinsPrompt(TextView coinsPrompt) {
        this.coinsPrompt = coinsPrompt;
        if (coinsPrompt != null) {
            coinsPrompt.setVisibility(GONE);
        }
    }

    public boolean isUserBind() {
        return userBind;
    }

    public void setLoginState(boolean userBind, String loginDesc) {
        this.userBind = userBind;
        this.loginDesc = loginDesc == null ? "" : loginDesc;
        updateLabel();
    }

    private void updateLabel() {
        labelText.setText(userBind || TextUtils.isEmpty(loginDesc) ? "金币" : loginDesc);
    }

    /**
     * 阅读计时开始：显示计时圈，进度从 0 开始
     */
    public void start(String loginDesc) {
        this.loginDesc = loginDesc == null ? "" : loginDesc;
        progress = 0;
        updateLabel();
        setVisibility(VISIBLE);
        invalidate();
    }

    /**
     * 今天的计时奖励已领完
     */
    public void stop() {
        setVisibility(GONE);
        if (coinsPrompt != null) {
            coinsPrompt.setVisibility(GONE);
        }
    }

    /**
     * @param progress 本轮计时的进度 0..100
     * @param coins    本次得到的金币，0 表示没有
     */
    public void tick(int progress, int coins) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
        if (coins > 0 && coinsPrompt != null) {
            coinsPrompt.setText("+" + coins + "金币");
            coinsPrompt.setVisibility(VISIBLE);
            coinsPrompt.removeCallbacks(hidePrompt);
            coinsPrompt.postDelayed(hidePrompt, 1500);
        }
    }

    private final Runnable hidePrompt = () -> {
        if (coinsPrompt != null) {
            coinsPrompt.setVisibility(GONE);
        }
    };

    /**
     * 按皮肤换底色和文字颜色
     */
    public void applySkin(int type, int bgColor, int textColor, String loginDesc) {
        this.loginDesc = loginDesc == null ? "" : loginDesc;
        labelText.setTextColor(textColor);
        trackPaint.setColor((textColor & 0x00FFFFFF) | 0x33000000);
        if (coinsPrompt != null) {
            coinsPrompt.setTextColor(textColor);
        }
        updateLabel();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = trackPaint.getStrokeWidth();
        arcRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(arcRect, trackPaint);
        canvas.drawArc(arcRect, -90, 360f * progress / 100, false, progressPaint);
    }
}
