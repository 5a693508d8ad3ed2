package com.evveza.adreader.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evveza.adreader.display.personal.data.PersonalPageData;
import com.evveza.adreader.util.ImageLoader;

/**
 * One cell of the personal page's recommendation grid: a picture above a title. A reset cell is
 * blank and keeps its place in the grid until an item is bound.
 */
public class PersonalMatrixCellView extends LinearLayout {

    private final ImageView imageView;
    private final TextView titleView;

    public PersonalMatrixCellView(Context context) {
        this(context, null);
    }

    public PersonalMatrixCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams((int) (36 * density), (int) (36 * density)));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = (int) (6 * density);
        addView(titleView, titleParams);
        reset();
    }

    /**
     * Blank and not clickable; the cell stays in the layout so the grid keeps its columns.
     */
    public void reset() {
        imageView.setImageDrawable(null);
        titleView.setText("");
        setOnClickListener(null);
        setClickable(false);
        setVisibility(INVISIBLE);
    }

    public void bindItem(Activity activity, PersonalPageData.MatrixSection.MatrixGroup.MatrixItem item, Runnable onClick) {
        setVisibility(VISIBLE);
        titleView.setText(item.title);
        ImageLoader.loadImage(activity, item.imageUrl, imageView);
        setOnClickListener(v -> {
            if (onClick != null) {
                onClick.run();
            }
        });
    }
}
