package com.evveza.adreader.fragment.upgrade;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * The download of the new version, while it runs: a bar and the percent done. It cannot be
 * cancelled; the update closes it when the download ends.
 */
public class UpgradeProgressFragment extends DialogFragment {
    public static String TAG_UPGRADE_PROGRESS = "TAG_UPGRADE_PROGRESS";

    private ProgressBar progressBar;
    private TextView percentView;
    private int percent;

    public static UpgradeProgressFragment newInstance() {
        return new UpgradeProgressFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);
        TextView titleView = new TextView(inflater.getContext());
        titleView.setText("正在下载新版本");
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        progressBar = new ProgressBar(inflater.getContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        barParams.topMargin = padding / 2;
        root.addView(progressBar, barParams);
        percentView = new TextView(inflater.getContext());
        percentView.setTextColor(Color.parseColor("#666666"));
        percentView.setGravity(Gravity.CENTER);
        root.addView(percentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        showPercent();
        return root;
    }

    /**
     * The percent done, 0 to 100.
     */
    public void setProgress(float schedule) {
        percent = Math.max(0, Math.min(100, (int) schedule));
        showPercent();
    }

    private void showPercent() {
        if (progressBar != null) {
            progressBar.setProgress(percent);
            percentView.setText(percent + "%");
        }
    }
}
