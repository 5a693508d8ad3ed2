/* Stand-in for the Umeng one-click login SDK's listener for clicks on its auth page
 * (UMVerifyHelper.setUIClickListener): an event code, the page's context and a JSON detail.
 * It is not the vendor's code. */
package com.umeng.umverify.listener;

import android.content.Context;

public interface UMAuthUIControlClickListener {
    void onClick(String code, Context context, String jsonString);
}
