/*
 * Base for the app's dialog fragments. Subclasses give a layout id through getResId, and the
 * default onCreateView inflates it into a FrameLayout, adding a dark overlay when the read
 * settings are in night mode. It also offers a dismiss that skips a missing or finishing activity,
 * and a show that ignores repeat calls while the dialog is already showing.
 */
package com.evveza.adreader.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.dialog2.ReadSettingManager;

public abstract class BaseDialog extends DialogFragment {

    public abstract int getResId();

    public void dismissSafely() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            super.dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dialog can't be cancelled by back or by an outside touch unless a subclass changes
        // this later.
        setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        View view = inflater.inflate(getResId(), container, false);
        FrameLayout root = new FrameLayout(getContext());
        root.addView(view);
        ReadSettingInfo settingInfo = ReadSettingManager.getInstance().getReadSettingInfo();
        boolean isNight = settingInfo != null && settingInfo.isNight();
        if (isNight) {
            // 夜间模式下叠加一层半透明遮罩
            LinearLayout mask = new LinearLayout(getContext());
            mask.setBackgroundColor(0x50000000);
            root.addView(mask);
        }
        return root;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (manager != null && (getDialog() == null || !getDialog().isShowing())) {
            try {
                super.show(manager, tag);
            } catch (Exception e) {

            }
        }
    }
}
