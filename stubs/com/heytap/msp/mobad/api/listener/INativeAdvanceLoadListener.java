/* Stand-in for the OPPO (HeyTap) ad SDK's INativeAdvanceLoadListener: native ads loaded, or an error. It is not the vendor's code. */
package com.heytap.msp.mobad.api.listener;

import com.heytap.msp.mobad.api.params.INativeAdvanceData;

import java.util.List;

public interface INativeAdvanceLoadListener {
    void onAdSuccess(List<INativeAdvanceData> list);

    void onAdFailed(int code, String msg);
}
