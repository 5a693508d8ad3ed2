/*
 * Shows one tag item as a title with an optional marker and passes clicks, together with the
 * render object, to the listener. renderView stores the render object in a field that both
 * onItemClick and reportExposure read, so reportExposure needs a prior renderView.
 */
package com.evveza.adreader.ui.main.bookclassify.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evveza.adreader.R;
import com.evveza.adreader.view.YYRelativeLayout;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

import java.util.HashMap;

public class ClassifyTagHolder extends BaseViewHolder {
    private TextView tagView;
    private TextView titleView;

    ClassifyRenderObj item;

    public ClassifyTagHolder(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
    }

    private void onItemClick(ViewHolderListener listener, View v, String reportInfo) {
        listener.onClickListener(item, reportInfo);
    }

    /**
     * The dedupe key is the tag id followed by its name, for example id 7 and name "Hot" give
     * "7Hot". A key already in the shared map returns early, and a new key is recorded before the
     * show info is set.
     */
    public void reportExposure(HashMap reportMap) {
        String tag = String.valueOf(item.tagItem.id).concat(item.tagItem.name);
        if (reportMap.containsKey(tag)) {
            return;
        } else {
            reportMap.put(tag, tag);
        }

        ((YYRelativeLayout) rootView).setShowBiInfo(item.biKey, item.biId, item.biPreTrace, item.biMap);

    }

    @Override
    public void instantiateUI(View view, final Activity activity) {
        super.instantiateUI(view, activity);

        tagView = view.findViewById(R.id.classify_content_tag_left_tag);

        titleView = view.findViewById(R.id.classify_content_tag_left_title);
    }

    @Override
    public void renderView(Object renderObj, ViewHolderListener listener) {
        super.renderView(renderObj, listener);
        item = (ClassifyRenderObj) renderObj;
        if (item == null) {
            return;
        }

        titleView.setText(item.tagItem.name);

        // Only style 2 shows the marker. The explicit GONE for every other value clears a marker
        // left from an earlier bind of this reused holder.
        if (item.tagItem.style == 2) {
            tagView.setVisibility(View.VISIBLE);
        } else {
            tagView.setVisibility(View.GONE);
        }

        ((YYRelativeLayout) rootView).setOnClickListener((v, reportInfo) -> onItemClick(listener, v, reportInfo));
    }
}
