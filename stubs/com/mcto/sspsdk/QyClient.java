/* Stand-in for the iQiyi ad SDK's QyClient: the ad client of an initialised SDK. It is not the
 * vendor's code. */
package com.mcto.sspsdk;

import android.content.Context;

public class QyClient {
    final String appId;
    private QyClientInfo clientInfo;

    QyClient(String appId) {
        this.appId = appId;
    }

    public void setClientInfo(QyClientInfo clientInfo) {
        this.clientInfo = clientInfo;
    }

    public IQYNative createAdNative(Context context) {
        return new QyNative(context);
    }
}
