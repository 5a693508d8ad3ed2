/* Stand-in for the GDT (Tencent Youlianghui) ad SDK's DownloadConfirmListener: asked before an app ad's
 * download starts, after a click. It is not the vendor's code. */
package com.qq.e.comm.compliance;

import android.app.Activity;

public interface DownloadConfirmListener {
    void onDownloadConfirm(Activity activity, int scenes, String infoUrl, DownloadConfirmCallBack callBack);
}
