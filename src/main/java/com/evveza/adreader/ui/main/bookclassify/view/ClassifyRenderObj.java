/*
 * Shared render object for the classification holders, and each holder reads only its own fields.
 * The title row uses title and highlight, tag rows use tagItem, theme rows use section and
 * backgroundColor, and the banner row uses banners and needReset.
 */
package com.evveza.adreader.ui.main.bookclassify.view;

import com.evveza.adreader.ui.main.bookclassify.model.ClassifyItem;
import com.evveza.adreader.viewHolder.base.BaseRenderObj;

import java.util.List;

public class ClassifyRenderObj extends BaseRenderObj {

    public int position = 0;
    public String tag;
    public boolean needReset = false;

    public int selectedIndex = -1;
    public String title = "";
    public String backgroundColor = "";

    public boolean highlight = false;

    public ClassifyItem.TagType.TagItem tagItem;
    public ClassifyItem.ClassifySection section;

    public int index;

    public List<ClassifyItem.AdsConfig.AdsBanner> banners;
}
