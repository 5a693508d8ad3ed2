package com.evveza.adreader.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.common.ClickUtil;

import java.util.HashMap;

/**
 * The treasure chest floating on the main page. A tap reports the click and asks the hosting
 * screen, which must be a TreasureBoxListener, to open the chest.
 */
public class TreasureBoxView extends TextView {

    public TreasureBoxView(Context context) {
        this(context, null);
    }

    public TreasureBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        setText("开宝箱");
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setGravity(Gravity.CENTER);
        int padding = (int) (8 * density);
        setPadding(padding, padding, padding, padding);
        GradientDrawable bg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{Color.parseColor("#FFB33C"), Color.parseColor("#FD6A2C")});
        bg.setCornerRadius(24 * density);
        setBackground(bg);
        setOnClickListener(v -> {
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }
            StatisticsManager.getInstance().reportEvent("33-12-4", "click", new HashMap<String, String>());
            if (getContext() instanceof TreasureBoxListener) {
                ((TreasureBoxListener) getContext()).onChestOpen();
            }
        });
    }

    public interface TreasureBoxListener {
        void onChestOpen();
    }
}
