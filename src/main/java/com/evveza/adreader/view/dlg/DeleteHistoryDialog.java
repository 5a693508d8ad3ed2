/*
 * Plain Dialog built entirely in its constructor. The constructor sets the layout, writes bookName
 * as the notice text, wires the three buttons and chooses the night mask once from the read
 * settings. Only create records the instance in currentDialog. A dialog made directly with the
 * constructor is never stored there, and its dismissDialog leaves the field alone.
 */
package com.evveza.adreader.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.dialog2.ReadSettingManager;

/**
 * Delete confirmation dialog whose notice shows bookName. The ok, cancel and close actions each
 * notify the listener, then close this dialog.
 */
public class DeleteHistoryDialog extends Dialog {

    /**
     * Holds the dialog last built by create. dismissDialog closes this dialog and clears the
     * field when it refers to this one.
     */
    public static DeleteHistoryDialog currentDialog;

    /**
     * The listener may be null; each handler checks it before calling and then dismisses either
     * way.
     */
    public DeleteHistoryDialog(Context context, DeleteDialogListener listener, String bookName) {
        super(context, R.style.dialog);

        setContentView(R.layout.read_history_delete_dlg);
        setCanceledOnTouchOutside(true);

        ImageView closeView = findViewById(R.id.iv_close);
        TextView notice = findViewById(R.id.tv_notice);
        TextView downBtn = findViewById(R.id.button_download);
        TextView cancelBtn = findViewById(R.id.button_cancel);
        notice.setText(bookName);

        downBtn.setOnClickListener(v -> onOkClick(listener, v));
        cancelBtn.setOnClickListener(v -> onCancelClick(listener, v));
        closeView.setImageResource(R.drawable.vector_dialog_close);
        closeView.setOnClickListener((v) -> {
            onCloseClick(listener, v);
        });
        View mask = findViewById(R.id.dialog_mask);
        ReadSettingInfo settingInfo = ReadSettingManager.getInstance().getReadSettingInfo();
        if (settingInfo != null && settingInfo.isNight()) {
            mask.setVisibility(View.VISIBLE);
        } else {
            mask.setVisibility(View.GONE);
        }
    }

    public static DeleteHistoryDialog create(Context context, DeleteDialogListener listener, String bookName) {
        // Overwrites any earlier stored dialog without dismissing it, so the field only tracks the
        // newest one.
        currentDialog = new DeleteHistoryDialog(context, listener, bookName);
        currentDialog.setCancelable(true);
        return currentDialog;
    }
    private void onOkClick(DeleteDialogListener listener, View view) {
        if (listener != null) {
            listener.okClick();
        }
        dismissDialog();
    }

    private void onCancelClick(DeleteDialogListener listener, View view) {
        if (listener != null) {
            listener.cancelClick();
        }
        dismissDialog();
    }

    private void onCloseClick(DeleteDialogListener listener, View v) {
        if (listener != null) {
            listener.onClose();
        }
        dismissDialog();
    }

    /**
     * All three button handlers end here after notifying the listener. The identity check keeps an
     * older dialog from clearing a newer one that create stored later.
     */
    public void dismissDialog() {
        dismiss();
        if (currentDialog == this) {
            // Cleared so the field no longer holds a closed dialog.
            currentDialog = null;
        }
    }

    public interface DeleteDialogListener {
        void okClick();

        void cancelClick();

        void onClose();
    }
}
