package com.evveza.adreader.view;

import android.view.View;

/**
 * Click on a trackable view (YYImageView, YYTextView, YYLinearLayout, YYRelativeLayout,
 * YYConstraintLayout). The view has reported the click already; trace is the trace that the next
 * page should carry on.
 */
public interface OnTraceClickListener {
    void onClick(View v, String trace);
}
