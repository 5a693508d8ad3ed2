/* Stand-in for the WeChat open SDK's IWXAPIEventHandler: what the app's wxapi activity is handed
 * when WeChat calls back. It is not the vendor's code. */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
