package com.evveza.adreader.viewHolder.bookStore;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Styles the category tabs of the rank headers. position 0 is the first tab (rounded on its left
 * side), 2 the last (rounded on its right side) and 1 any tab in between.
 */
public class CategoryUtils {

    private static final int COLOR_SELECTED_TEXT = Color.parseColor("#222222");
    private static final int COLOR_NORMAL_TEXT = Color.parseColor("#999999");
    private static final int COLOR_SELECTED_BG = Color.parseColor("#FFFFFF");
    private static final int COLOR_NORMAL_BG = Color.parseColor("#F5F5F5");

    public static void changeCategory(int position, TextView view, boolean selected) {
        if (view == null) {
            return;
        }
        view.setTextColor(selected ? COLOR_SELECTED_TEXT : COLOR_NORMAL_TEXT);
        view.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        view.setSelected(selected);

        float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                view.getResources().getDisplayMetrics());
        float left = position == 0 ? radius : 0;
        float right = position == 2 ? radius : 0;
        GradientDrawable background = new GradientDrawable();
        background.setColor(selected ? COLOR_SELECTED_BG : COLOR_NORMAL_BG);
        // top-left, top-right, bottom-right, bottom-left
        background.setCornerRadii(new float[]{left, left, right, right, right, right, left, left});
        view.setBackground(background);
    }
}
