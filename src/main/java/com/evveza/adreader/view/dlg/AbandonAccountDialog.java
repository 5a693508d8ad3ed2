package com.evveza.adreader.view.dlg;

/**
 * The account signed in is being cancelled (注销); the user may give the cancellation up. Giving
 * up goes to the listener, which opens the page that withdraws it; the other button just closes.
 */
public class AbandonAccountDialog extends TipsConfirmDialog {

    public static final String TAG = "AbandonAccountDialog";

    public interface OnConfirmListener {
        void onConfirm();
    }

    public static AbandonAccountDialog newInstance() {
        AbandonAccountDialog dialog = new AbandonAccountDialog();
        dialog.setArguments(TipsConfirmDialog.newInstance("账号注销中",
                "您的账号已申请注销，注销完成后将无法恢复。是否放弃注销？", "继续注销", "放弃注销", 0).getArguments());
        return dialog;
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        setListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                if (onConfirmListener != null) {
                    onConfirmListener.onConfirm();
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onViewCreate() {
            }
        });
    }
}
