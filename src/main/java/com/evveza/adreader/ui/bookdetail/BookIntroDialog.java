package com.evveza.adreader.ui.bookdetail;

import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evveza.adreader.business.common.BaseDialogFragment;

/**
 * 阅读器详情页点“更多”弹出的完整简介，颜色跟随阅读主题
 */
public class BookIntroDialog extends BaseDialogFragment {
    private static final String KEY_TAG = "key_tag";
    private static final String KEY_INTRO = "key_intro";
    private static final String KEY_THEME = "key_theme";

    /**
     * 简介弹窗关闭时通知宿主页面
     */
    public interface IntroDialogListener {
        void closeDetail(String tag);
    }

    /**
     * @param theme 阅读主题（1 绿 2 羊皮纸 3 白 4 粉 5 棕 6 夜间）
     */
    public static BookIntroDialog newInstance(String tag, String intro, int theme) {
        BookIntroDialog dialog = new BookIntroDialog();
        Bundle args = new Bundle();
        args.putString(KEY_TAG, tag);
        args.putString(KEY_INTRO, intro);
        args.putInt(KEY_THEME, theme);
        dialog.setArguments(args);
        return dialog;
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        int theme = args.getInt(KEY_THEME);
        int bgColor;
        int textColor;
        if (theme == 1) {
            bgColor = 0xFFD7E3CB;
            textColor = 0xFF262C1F;
        } else if (theme == 2) {
            bgColor = 0xFFF3E5C4;
            textColor = 0xFF462E0C;
        } else if (theme == 4) {
            bgColor = 0xFFFDE4E1;
            textColor = 0xFF4D1A23;
        } else if (theme == 5) {
            bgColor = 0xFF2E2620;
            textColor = 0xFFB4A79F;
        } else if (theme == 6) {
            bgColor = 0xFF161616;
            textColor = 0xFF707070;
        } else {
            bgColor = 0xFFFFFFFF;
            textColor = 0xFF222222;
        }
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(bgColor);
        float radius = dp(12);
        background.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        root.setBackground(background);
        int padding = dp(20);
        root.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(inflater.getContext());
        title.setText("简介");
        title.setTextColor(textColor);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.getPaint().setFakeBoldText(true);
        title.setGravity(Gravity.CENTER);
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ScrollView scrollView = new ScrollView(inflater.getContext());
        TextView intro = new TextView(inflater.getContext());
        intro.setText(args.getString(KEY_INTRO, ""));
        intro.setTextColor(textColor);
        intro.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        intro.setLineSpacing(dp(4), 1f);
        scrollView.addView(intro);
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(280));
        scrollParams.topMargin = dp(16);
        root.addView(scrollView, scrollParams);

        TextView close = new TextView(inflater.getContext());
        close.setText("关闭");
        close.setTextColor(textColor);
        close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        close.setGravity(Gravity.CENTER);
        close.setPadding(0, dp(12), 0, 0);
        close.setOnClickListener(v -> dismissAllowingStateLoss());
        root.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getActivity() instanceof IntroDialogListener) {
            String tag = getArguments() == null ? "" : getArguments().getString(KEY_TAG, "");
            ((IntroDialogListener) getActivity()).closeDetail(tag);
        }
    }
}
