package com.evveza.adreader.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

/**
 * The app's pull-to-refresh header: a spinner and a line telling what releasing will do. Style 0
 * is drawn in white for headers over a coloured page top, style 1 (the default) in grey for light
 * pages. Info tag 1 makes the finish line tell that new content was recommended.
 */
public class AppRefreshHeaderView extends SimpleComponent implements RefreshHeader {

    private final ProgressBar progressBar;
    private final TextView titleView;
    private int infoTag;

    public AppRefreshHeaderView(Context context) {
        this(context, 1);
    }

    public AppRefreshHeaderView(Context context, int style) {
        this(context, null, style);
    }

    private AppRefreshHeaderView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, 0);
        float density = context.getResources().getDisplayMetrics().density;
        int color = style == 0 ? Color.WHITE : Color.parseColor("#999999");

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        int padding = (int) (16 * density);
        row.setPadding(0, padding, 0, padding);

        progressBar = new ProgressBar(context);
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
        int size = (int) (18 * density);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(size, size);
        progressParams.rightMargin = (int) (8 * density);
        row.addView(progressBar, progressParams);

        titleView = new TextView(context);
        titleView.setTextColor(color);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        titleView.setText("下拉刷新");
        row.addView(titleView);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(row, params);
        progressBar.setVisibility(GONE);
    }

    public void setInfoTag(int infoTag) {
        this.infoTag = infoTag;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        switch (newState) {
            case None:
            case PullDownToRefresh:
                progressBar.setVisibility(GONE);
                titleView.setText("下拉刷新");
                break;
            case ReleaseToRefresh:
                progressBar.setVisibility(GONE);
                titleView.setText("释放立即刷新");
                break;
            case RefreshReleased:
            case Refreshing:
                progressBar.setVisibility(VISIBLE);
                titleView.setText("正在刷新...");
                break;
            default:
                break;
        }
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        progressBar.setVisibility(GONE);
        if (!success) {
            titleView.setText("刷新失败");
        } else if (infoTag == 1) {
            titleView.setText("已为您推荐新内容");
        } else {
            titleView.setText("刷新完成");
        }
        infoTag = 0;
        // The finish line stays this long (ms) before the header closes.
        return 500;
    }
}
