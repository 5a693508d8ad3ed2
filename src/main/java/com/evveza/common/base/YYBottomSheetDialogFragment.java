/*
 * Bottom sheet dialog fragment base that shows and dismisses without throwing on lifecycle state,
 * and that can paint a colored strip along the bottom of the dialog window.
 */
package com.evveza.common.base;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class YYBottomSheetDialogFragment extends BottomSheetDialogFragment {

    public void dismissDialog() {
        // With no activity or a finishing one there is nothing to dismiss;
        // dismissAllowingStateLoss also avoids the error a normal dismiss raises after state is
        // saved.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        super.dismissAllowingStateLoss();
    }


    @RequiresApi(api = Build.VERSION_CODES.M)
    public void setWhiteNavigationBar(@NonNull Dialog dialog, int color) {
        Window window = dialog.getWindow();
        if (window != null) {
            try {
                DisplayMetrics dm = new DisplayMetrics();
                window.getWindowManager().getDefaultDisplay().getMetrics(dm);

                GradientDrawable dw = new GradientDrawable();

                GradientDrawable background = new GradientDrawable();
                background.setShape(GradientDrawable.RECTANGLE);
                background.setColor(color);
                Drawable[] drawables = new Drawable[]{dw, background};
                LayerDrawable layerDrawable = new LayerDrawable(drawables);
                // Layer 0 is an empty gradient. Layer 1 holds the color but is inset from the top
                // by the screen height minus 20 pixels, so only the bottom 20 pixels of a
                // screen-tall window get the color.
                layerDrawable.setLayerInsetTop(1, dm.heightPixels - 20);

                // 设置背景
                window.setBackgroundDrawable(layerDrawable);
            } catch (Exception | NoSuchMethodError e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            // Any exception from the base show is caught and dropped, so callers get no sign that
            // the sheet did not appear.
            super.show(manager, tag);
        } catch (Exception e) {

        }
    }
}
