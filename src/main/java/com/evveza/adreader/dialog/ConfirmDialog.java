/*
 * Yes-or-no dialog whose layout is chosen by a tag string and whose answer goes back to the host
 * activity. newInstance stores the tag, the texts and the outside-touch flag in the arguments, and
 * onCreate reads them back. That order lets getResId, which BaseDialog.onCreateView calls later,
 * see the tag. Clicks on the cancel and ok views dismiss the dialog and pass the tag with false or
 * true to the listener.
 */
package com.evveza.adreader.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evveza.adreader.R;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.common.ClickUtil;

import java.util.HashMap;

public class ConfirmDialog extends BaseDialog {
    ConfirmDialogListener listener;
    String tag,leftText, rightText;
    boolean cancelOutside;

    public interface ConfirmDialogListener{
        void confirmDialogResult(String tag, boolean isSure);
    }

    /**
     * Does nothing when no listener is attached or the same view was clicked twice too fast; the
     * dialog is dismissed before the listener hears the answer.
     */
    private void onCancelClick(View view) {
        if(listener != null) {
            if(ClickUtil.isFastDoubleClick(view.getId())) return;
            dismissSafely();
            listener.confirmDialogResult(tag,false);
        }
    }

    private void onOkClick(View view) {
        if(listener != null) {
            if(ClickUtil.isFastDoubleClick(view.getId())) return;
            dismissSafely();
            listener.confirmDialogResult(tag,true);
        }
    }

    public static ConfirmDialog newInstance(String tag, String leftText, String rightText, boolean cancelOutside) {
        ConfirmDialog dialogFragment=new ConfirmDialog();
        Bundle bundle=new Bundle();
        bundle.putString("tag",tag);
        bundle.putString("left",leftText);
        bundle.putString("right",rightText);
        bundle.putBoolean("isCancleOutside",cancelOutside);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public int getResId() {
        // Maps "tag_privacy" and "tag_clear_data" to their layouts; any other tag, including empty
        // or null, yields 0.
        if(TextUtils.isEmpty(tag)) return 0;
        if ("tag_privacy".equals(tag)) {
            return R.layout.dialog_privact_tips;
        }else if ("tag_clear_data".equals(tag)){
            return  R.layout.dialog_confirm_clear_data;
        }
        return 0;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement ConfirmDialogListener; otherwise attaching throws a
        // RuntimeException.
        if(context instanceof ConfirmDialogListener){
            listener = (ConfirmDialogListener)context;
        }else{
            throw new RuntimeException(context.toString()
                    + " must implement ConfirmDialogInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tag = getArguments().getString("tag");
            leftText = getArguments().getString("left");
            rightText = getArguments().getString("right");
            cancelOutside = getArguments().getBoolean("isCancleOutside");
        }
        setStyle(STYLE_NO_TITLE, R.style.dialog);
        // Reports a show event only for the clear-data tag, each time onCreate runs.
        if ("tag_clear_data".equals(tag)){
            StatisticsManager.getInstance().reportEvent("2-9-2","show",new HashMap<>());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach, so clicks after that point reach no listener.
        listener = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.cancel).setOnClickListener(v -> {
            onCancelClick(v);
        });
        view.findViewById(R.id.ok).setOnClickListener(v -> {
            onOkClick(v);
        });
        // Runs after BaseDialog.onCreateView has turned outside touches off, so the flag from the
        // arguments is the value that sticks.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(cancelOutside);
        }
    }
}
