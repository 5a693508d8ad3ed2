/* Stand-in for the GDT (Tencent Youlianghui) ad SDK's DownloadConfirmCallBack: the app's download
 * confirm dialog answers the SDK through it. It is not the vendor's code. */
package com.qq.e.comm.compliance;

public interface DownloadConfirmCallBack {
    void onConfirm();

    void onCancel();
}
