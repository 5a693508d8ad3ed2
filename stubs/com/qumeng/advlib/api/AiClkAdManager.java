/* Stand-in for the Qumeng ad SDK's AiClkAdManager: records its init and hands out ad requests once
 * initialised. It is not the vendor's code. */
package com.qumeng.advlib.api;

import android.content.Context;

import com.qumeng.advlib.core.IMultiAdRequest;
import com.qumeng.advlib.core.MultiAdRequest;

public class AiClkAdManager {
    private static final AiClkAdManager INSTANCE = new AiClkAdManager();

    private Context context;
    private String version;

    private AiClkAdManager() {
    }

    public static AiClkAdManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String version) {
        this.context = context == null ? null
                : (context.getApplicationContext() != null ? context.getApplicationContext() : context);
        this.version = version;
    }

    /** Null until init has been given a context. */
    public IMultiAdRequest createAdRequest() {
        return context == null ? null : new MultiAdRequest(context);
    }
}
