/*
 * Base for ad loaders that lazily create and cache one AdViewLoader per provider instance. It also
 * offers two helpers that report fixed error codes to an AdBase. Subclasses implement init, which
 * takes an app id, and the factory creation.
 */
package com.evveza.ad.base;

import android.content.Context;

import com.evveza.ad.loader.AdLoader;
import com.evveza.ad.core.obj.AdBase;
import com.evveza.ad.d.render.loader.AdViewLoader;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.strings.AdStrings;

public abstract class AbstractAdProvider implements AdLoader {

    protected AdViewLoader viewFactory;

    /**
     * Calls createViewFactory on the first call only; later calls return the cached instance.
     */
    public AdViewLoader factory() {
        if (viewFactory == null) {
            viewFactory = createViewFactory();
        }
        return viewFactory;
    }

    public abstract void init(String appId);

    public abstract AdViewLoader createViewFactory();

    /**
     * 检查活动的上下文是否存在
     *
     * @param context   活动的上下文
     * @param adRequest 广告请求
     * @param base      广告
     * @return true:context是空的，false:context不为空
     */
    public boolean checkContextIsNull(Context context, AdRequest adRequest, AdBase base) {
        if (context == null) {
            // Reports code 20006 through onError and then onFail, in that order, and returns true
            // so the caller can abandon the load.
            base.onError(20006, AdStrings.contextNullMsg, adRequest);
            base.onFail(20006, AdStrings.contextNullMsg, adRequest);
            return true;
        }
        return false;
    }

    public void callFunctionError(AdRequest adRequest, AdBase base) {
        // Uses the same onError-then-onFail pair with code 20007, but it runs unconditionally and
        // returns nothing.
        base.onError(20007, AdStrings.callFunctionErrorMsg, adRequest);
        base.onFail(20007, AdStrings.callFunctionErrorMsg, adRequest);
    }
}
