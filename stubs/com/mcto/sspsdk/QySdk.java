/* Stand-in for the iQiyi ad SDK's QySdk: records the context and app id it was initialised with and
 * gives an ad client once initialised with an app id. It is not the vendor's code. */
package com.mcto.sspsdk;

import android.content.Context;
import android.text.TextUtils;

public class QySdk {
    private static Context context;
    private static QySdkConfig config;
    private static QyClient client;

    public static void init(Context context, QySdkConfig config) {
        QySdk.context = context == null ? null
                : (context.getApplicationContext() != null ? context.getApplicationContext() : context);
        QySdk.config = config;
        if (QySdk.context == null || config == null || TextUtils.isEmpty(config.appId)) {
            client = null;
        } else if (client == null || !config.appId.equals(client.appId)) {
            client = new QyClient(config.appId);
        }
    }

    /** Null until init has been given a context and an app id. */
    public static QyClient getAdClient() {
        return client;
    }
}
