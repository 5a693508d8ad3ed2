package com.evveza.ad.gdt.confirm;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.evveza.ad.R;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;

/**
 * 广点通下载二次确认弹窗：确认后 SDK 开始下载，取消、返回键都回调取消。每个弹窗只回调一次。
 */
public class DownloadConfirmDialog extends Dialog {

    private final String appName;
    private DownloadConfirmCallBack callBack;

    public DownloadConfirmDialog(Activity activity, String appName, DownloadConfirmCallBack callBack) {
        super(activity, R.style.dialog);
        this.appName = appName;
        this.callBack = callBack;
        setCanceledOnTouchOutside(false);
        setOnCancelListener(dialog -> answer(false));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yyad_dialog_download_confirm);
        TextView message = findViewById(R.id.download_confirm_message);
        message.setText(TextUtils.isEmpty(appName) ? "是否下载该应用？" : "是否下载“" + appName + "”？");
        findViewById(R.id.download_confirm_ok).setOnClickListener(v -> {
            answer(true);
            dismiss();
        });
        findViewById(R.id.download_confirm_cancel).setOnClickListener(v -> {
            answer(false);
            dismiss();
        });
    }

    private void answer(boolean confirmed) {
        DownloadConfirmCallBack cb = callBack;
        callBack = null;
        if (cb == null) {
            return;
        }
        if (confirmed) {
            cb.onConfirm();
        } else {
            cb.onCancel();
        }
    }
}
