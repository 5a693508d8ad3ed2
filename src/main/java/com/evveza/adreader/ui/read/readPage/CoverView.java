package com.evveza.adreader.ui.read.readPage;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.util.ImageLoader;
import com.evveza.common.ClickUtil;

/**
 * 阅读器第一章前面的封面页：书的封面、书名、作者、版权方，"左滑开始阅读"的提示和听书入口。
 */
public class CoverView extends FrameLayout {
    private final ImageView coverImage;
    private final TextView nameText;
    private final TextView authorText;
    private final TextView copyrightText;
    private final TextView hintText;
    private final TextView listenText;
    private final AlphaAnimation hintAnimation;
    private String trace = "";

    /**
     * 宿主页面处理封面上的听书入口
     */
    public interface CoverCallback {
        void clickListenButton();
    }

    public CoverView(Context context) {
        this(context, null);
    }

    public CoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        coverImage = new ImageView(context);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverImage.setImageResource(R.drawable.default_cover);
        content.addView(coverImage, new LinearLayout.LayoutParams(dp(120), dp(160)));

        nameText = addText(content, 22, 24);
        nameText.getPaint().setFakeBoldText(true);
        authorText = addText(content, 14, 12);
        copyrightText = addText(content, 12, 8);

        listenText = addText(content, 15, 32);
        listenText.setText("听书");
        listenText.setPadding(dp(24), dp(8), dp(24), dp(8));
        listenText.setVisibility(GONE);
        listenText.setOnClickListener(this::onListenClick);

        hintText = new TextView(context);
        hintText.setText("左滑开始阅读");
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        LayoutParams hintParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        hintParams.bottomMargin = dp(48);
        addView(hintText, hintParams);

        hintAnimation = new AlphaAnimation(1f, 0.3f);
        hintAnimation.setDuration(800);
        hintAnimation.setRepeatMode(Animation.REVERSE);
        hintAnimation.setRepeatCount(Animation.INFINITE);
    }

    private TextView addText(LinearLayout parent, int sizeSp, int topMarginDp) {
        TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        textView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = dp(topMarginDp);
        parent.addView(textView, params);
        return textView;
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    private void onListenClick(View v) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (getContext() instanceof CoverCallback) {
            ((CoverCallback) getContext()).clickListenButton();
        }
    }

    public void setTrace(String trace) {
        this.trace = trace == null ? "" : trace;
    }

    /**
     * 主题（1 绿 2 羊皮纸 3 白 4 粉 5 棕 6 夜间）决定文字颜色，背景透出阅读页
     */
    public CoverView setTheme(int theme) {
        int textColor;
        if (theme == 1) {
            textColor = 0xFF262C1F;
        } else if (theme == 2) {
            textColor = 0xFF462E0C;
        } else if (theme == 4) {
            textColor = 0xFF4D1A23;
        } else if (theme == 5) {
            textColor = 0xFFB4A79F;
        } else if (theme == 6) {
            textColor = 0xFF707070;
        } else {
            textColor = 0xFF222222;
        }
        nameText.setTextColor(textColor);
        authorText.setTextColor(textColor);
        copyrightText.setTextColor((textColor & 0x00FFFFFF) | 0x99000000);
        hintText.setTextColor((textColor & 0x00FFFFFF) | 0x99000000);
        listenText.setTextColor(textColor);
        return this;
    }

    public void bindBook(BookShelfItem book) {
        if (book == null) {
            return;
        }
        nameText.setText(book.getBookName());
        authorText.setText(TextUtils.isEmpty(book.getAuthor()) ? "" : book.getAuthor() + " 著");
        copyrightText.setText(TextUtils.isEmpty(book.getCopyrightName()) ? "" : "本书由" + book.getCopyrightName() + "授权");
        if (!TextUtils.isEmpty(book.getBookCover())) {
            ImageLoader.loadImage(getContext(), book.getBookCover(), coverImage);
        }
    }

    public void setListenEnabled(boolean enabled) {
        listenText.setVisibility(enabled ? VISIBLE : GONE);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void dismiss() {
        setVisibility(GONE);
    }

    /**
     * 菜单打开时收起翻页提示
     */
    public void onMenuShown() {
        hintText.clearAnimation();
        hintText.setVisibility(GONE);
    }

    public void pause() {
        hintText.clearAnimation();
    }

    public void resume() {
        if (isShowing() && hintText.getVisibility() == VISIBLE) {
            hintText.startAnimation(hintAnimation);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        boolean showing = visibility == VISIBLE && getVisibility() != VISIBLE;
        super.setVisibility(visibility);
        if (showing) {
            resume();
        } else if (visibility != VISIBLE) {
            pause();
        }
    }
}
