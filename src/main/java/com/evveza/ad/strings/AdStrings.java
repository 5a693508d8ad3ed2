/*
 * Shared SDK messages, loaded from string resources when the interface is first initialized. That
 * read needs AdSdk's app context to be available at first access.
 */
package com.evveza.ad.strings;

import com.evveza.ad.AdSdk;
import com.evveza.ad.R;
import com.evveza.ad.util.AdHelper;

public interface AdStrings {
    String noSlotMsg = AdHelper.getStringById(AdSdk.getAppContext(), R.string.yyad_no_slot);
    /**
     * Unlike the other members, this holds the resource id, not resolved text.
     */
    int noSceneMsg = R.string.yyad_no_scene;
    String typeErrorMsg = AdHelper.getStringById(AdSdk.getAppContext(), R.string.yyad_type_error);
    String noFitAdMsg = AdHelper.getStringById(AdSdk.getAppContext(), R.string.yyad_no_fit_ad);
    String contextNullMsg = AdHelper.getStringById(AdSdk.getAppContext(), R.string.yyad_context_null);
    String callFunctionErrorMsg = AdHelper.getStringById(AdSdk.getAppContext(), R.string.yyad_call_function_error);
}
