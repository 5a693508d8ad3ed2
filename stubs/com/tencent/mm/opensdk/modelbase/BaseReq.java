/* Stand-in for the WeChat open SDK's BaseReq: a request sent to WeChat, with the transaction id
 * its answer carries back. It is not the vendor's code. */
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt("_wxapi_command_type", getType());
        bundle.putString("_wxapi_basereq_transaction", transaction);
    }
}
