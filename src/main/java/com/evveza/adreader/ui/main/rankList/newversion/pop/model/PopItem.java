/*
 * A plain list entry holding a title and an icon drawable; the resource-id constructor gets the
 * drawable through ResourceHelper and delegates. toString returns the title, so a null title makes
 * it throw.
 */
package com.evveza.adreader.ui.main.rankList.newversion.pop.model;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.evveza.adreader.util.ResourceHelper;

public class PopItem {


    public PopItem(CharSequence title, Drawable icon) {
        this.title = title;
        this.icon = icon;
    }

    public PopItem(CharSequence title, int iconRes) {
        this(title, ResourceHelper.getDrawable2(iconRes));
    }


    private Drawable icon;


    public CharSequence getTitle() {
        return title;
    }

    private CharSequence title;

    @NonNull
    @Override
    public String toString() {
        return title.toString();
    }
}
