package com.evveza.adreader.ui.read.readPage;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evveza.adreader.manager.AppPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * 第一次打开阅读器时的操作引导：半透明遮罩上逐条显示提示，点一下看下一条，看完记为已引导（步骤 4）。
 */
public class GuideView extends FrameLayout {
    private static final int STEP_DONE = 4;
    private final TextView tipText;
    private final List<String> tips = new ArrayList<>();
    private int tipIndex;
    private boolean listenEnabled;
    private GuidViewListener listener;

    public interface GuidViewListener {
        void onGuideFinished();
    }

    public GuideView(Context context) {
        this(context, null);
    }

    public GuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xB3000000);
        tipText = new TextView(context);
        tipText.setTextColor(0xFFFFFFFF);
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tipText.setGravity(Gravity.CENTER);
        addView(tipText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(v -> nextTip());
        setVisibility(GONE);
    }

    public void setGuidViewListener(GuidViewListener listener) {
        this.listener = listener;
    }

    public void setListenEnabled(boolean listenEnabled) {
        this.listenEnabled = listenEnabled;
    }

    /**
     * 还没引导过时显示引导；付费书多一条付费提示
     */
    public void showGuide(boolean paidBook) {
        if (AppPrefs.getReadGuideStep() >= STEP_DONE || getVisibility() == VISIBLE) {
            return;
        }
        tips.clear();
        tips.add("点击屏幕中间，打开阅读菜单");
        tips.add("点击屏幕两侧或左右滑动，翻页阅读");
        if (listenEnabled) {
            tips.add("打开菜单点击听书，解放双眼");
        }
        if (paidBook) {
            tips.add("本书部分章节需要购买后阅读");
        }
        tipIndex = 0;
        tipText.setText(tips.get(0));
        setVisibility(VISIBLE);
        bringToFront();
    }

    private void nextTip() {
        tipIndex++;
        if (tipIndex < tips.size()) {
            tipText.setText(tips.get(tipIndex));
            return;
        }
        AppPrefs.setReadGuideStep(STEP_DONE);
        hide();
        if (listener != null) {
            listener.onGuideFinished();
        }
    }

    public void hide() {
        setVisibility(GONE);
    }
}
