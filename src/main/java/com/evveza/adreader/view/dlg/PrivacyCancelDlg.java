package com.evveza.adreader.view.dlg;

import android.app.Activity;

/**
 * Asked when the user declines the first consent: without agreeing the app can't be used, so it
 * offers the documents again and the choice to agree or to leave.
 */
public class PrivacyCancelDlg extends PrivacyAgreementDlg {

    public interface PrivacyCancelListener extends PrivacyAgreementListener {
    }

    private PrivacyCancelDlg(Activity activity, PrivacyCancelListener listener) {
        super(activity, "温馨提示",
                "我们需要您同意%s和%s后才能继续为您提供服务。若您仍不同意，将无法使用本应用。",
                "同意并继续", "退出应用", listener);
    }

    public static PrivacyCancelDlg show(Activity activity, PrivacyCancelListener listener) {
        PrivacyCancelDlg dialog = new PrivacyCancelDlg(activity, listener);
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }
}
