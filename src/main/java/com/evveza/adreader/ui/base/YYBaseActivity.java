package com.evveza.adreader.ui.base;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.base.BaseActivity;

/**
 * Page with a title bar: the layout from getContentResId holds the bar's back button (iv_back),
 * title (tv_title) and right button (tv_right). onCreate sets the layout and calls init; a page
 * that needs the bar during init calls initTitleBar itself, otherwise it is set up right after
 * init, so getTitleName may rely on views bound in init.
 */
public abstract class YYBaseActivity extends BaseActivity {

    private TextView titleView;
    private TextView rightView;
    private boolean titleBarReady;

    public abstract int getContentResId();

    public abstract String getTitleName();

    public abstract void init();

    /**
     * Tap on the title bar's right button.
     */
    public void onRightClick() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentResId());
        init();
        if (!titleBarReady) {
            initTitleBar();
        }
    }

    /**
     * Binds the title bar and shows getTitleName. The back button closes the page through
     * onBackPressed, and the right button calls onRightClick.
     */
    protected void initTitleBar() {
        titleBarReady = true;
        View backView = findViewById(R.id.iv_back);
        if (backView != null) {
            backView.setOnClickListener(v -> onBackPressed());
        }
        titleView = findViewById(R.id.tv_title);
        rightView = findViewById(R.id.tv_right);
        if (rightView != null) {
            rightView.setOnClickListener(v -> onRightClick());
        }
        setTitleText(getTitleName());
    }

    public void setTitleText(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setRightText(String text) {
        if (rightView != null) {
            rightView.setText(text);
            rightView.setVisibility(View.VISIBLE);
        }
    }

    public String getRightText() {
        if (rightView == null || rightView.getText() == null) {
            return "";
        }
        return rightView.getText().toString();
    }
}
