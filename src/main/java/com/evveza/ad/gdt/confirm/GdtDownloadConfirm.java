/*
 * Supplies one shared listener that the GDT SDK calls before an app download. The listener shows a
 * DownloadConfirmDialog for the app name and passes the SDK's confirm callback to it. The scenes
 * value is ignored.
 */
package com.evveza.ad.gdt.confirm;

import android.app.Activity;

import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;

/**
 * 广点通官方 二次弹窗功能，所有广点通的广告会执行这个回调
 */
public class GdtDownloadConfirm {
    public static final DownloadConfirmListener downloadConfirmListener = new DownloadConfirmListener() {
        @Override
        public void onDownloadConfirm(Activity activity, int scenes, String appName, DownloadConfirmCallBack downloadConfirmCallBack) {
            // 弹出自定义的下载确认弹窗
            new DownloadConfirmDialog(activity, appName, downloadConfirmCallBack).show();
        }
    };
}
