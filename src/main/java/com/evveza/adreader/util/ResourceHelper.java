/*
 * Static shortcuts that read dimension pixel sizes and drawables from the application context's
 * resources, so callers need no Context of their own.
 */
package com.evveza.adreader.util;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;

import com.evveza.adreader.activity.EvveZaApplication;

public class ResourceHelper {
    public static int getDimenPx(@DimenRes int resId) {
        return getResources2().getDimensionPixelSize(resId);
    }

    public static Drawable getDrawable2(@DrawableRes int resId) {
        // Context.getDrawable exists from API 21; older releases use the Resources lookup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return EvveZaApplication.getContext().getDrawable(resId);
        } else {
            return getResources2().getDrawable(resId);
        }
    }

    public static Resources getResources2() {
        return EvveZaApplication.getContext().getResources();
    }
}
