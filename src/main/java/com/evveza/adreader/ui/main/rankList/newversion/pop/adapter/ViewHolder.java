package com.evveza.adreader.ui.main.rankList.newversion.pop.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * The views of one row of the pop-up list.
 */
public class ViewHolder {
    public ConstraintLayout layout;
    public TextView title;
    public ImageView icon;
    public View line;
}
