/*
 * Shows the new-user seven-day sign-in prompt, built from the shared
 * SignInDialogHelper.cash7SignInCfg, and sends its actions to the host activity. onAttach takes
 * the host as a SevenSignListener, and onCreateDialog and onCreateView set up the window and
 * layout. onViewCreated fills in the text, picks the gold or cash block and wires the three click
 * targets. The sign and cash targets ask the listener to open the config's jumpUrl, the close
 * target reports a statistics event and then dismisses, and onDismiss clears
 * SignInDialogHelper.signInDialogShown and tells the listener.
 */
package com.evveza.adreader.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.dialog2.ReadSettingManager;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.util.SignInDialogHelper;

import java.util.HashMap;

/**
 * Content comes from the static SignInDialogHelper.cash7SignInCfg, which must be non-null by the time
 * the view is created.
 */
public class NewUserSevenSignDialog extends BaseDialog {
    /**
     * Host activity, set in onAttach and cleared in onDetach.
     */
    private NewUserSevenSignDialog.SevenSignListener listener;

    /**
     * The click event carries the config's buttonType as "type" in the extra map; without a config
     * the event is skipped, but the dialog still closes.
     */
    private void onCloseClick(View view) {
        if (SignInDialogHelper.cash7SignInCfg != null) {
            HashMap<String, String> extendsMap = new HashMap<>();
            extendsMap.put("type", SignInDialogHelper.cash7SignInCfg.buttonType + "");
            StatisticsManager.getInstance().reportEvent("30-6-3", "click", StatisticsManager.getInstance().buildParams(0, "", extendsMap));
        }
        dismiss();
    }

    /**
     * Only forwards the config's jumpUrl and leaves the dialog open; does nothing when there is no
     * listener or no config.
     */
    private void onSignClick(View view) {
        if (listener == null) {
            return;
        }
        if (SignInDialogHelper.cash7SignInCfg != null) {
            listener.openJumpUrl(SignInDialogHelper.cash7SignInCfg.jumpUrl);
        }
    }

    /**
     * Same as onSignClick: both targets open the same jumpUrl.
     */
    private void onCashClick(View view) {
        if (listener == null) {
            return;
        }
        if (SignInDialogHelper.cash7SignInCfg != null) {
            listener.openJumpUrl(SignInDialogHelper.cash7SignInCfg.jumpUrl);
        }
    }

    public static NewUserSevenSignDialog newInstance() {
        Bundle args = new Bundle();
        NewUserSevenSignDialog fragment = new NewUserSevenSignDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws a RuntimeException if the host context does not implement SevenSignListener.
        if (context instanceof NewUserSevenSignDialog.SevenSignListener) {
            listener = (NewUserSevenSignDialog.SevenSignListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement NewUser7SignListener");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Removes the default window background so only the layout is drawn; back can cancel the
        // dialog, but outside touches cannot.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Overrides BaseDialog.onCreateView without calling it, so neither its night-mode overlay
        // nor its setCancelable(false) applies here; night mode is handled in onViewCreated
        // instead.
        return inflater.inflate(R.layout.dialog_new_user_seven_sign, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The shared shown-flag is cleared on every dismissal, whether it came from the close
        // target, back, or any other path.
        SignInDialogHelper.signInDialogShown = false;
        if (listener != null) {
            // This is the listener's own dismiss method, not the fragment's.
            listener.dismiss();
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView contentTv = view.findViewById(R.id.dialog_new_user_seven_sign_content_tv);
        contentTv.setText(SignInDialogHelper.cash7SignInCfg.tip);
        // A non-zero amount shows the gold block with the amount divided by 100 and hides the cash
        // button; zero does the reverse, so only one of the two is ever visible.
        if (SignInDialogHelper.cash7SignInCfg.amount != 0) {
            view.findViewById(R.id.dialog_new_user_seven_sign_gold_root).setVisibility(View.VISIBLE);
            view.findViewById(R.id.dialog_new_user_seven_cash).setVisibility(View.GONE);
            TextView goldTextView = view.findViewById(R.id.dialog_new_user_seven_sign_glod_tv);
            goldTextView.setText(SignInDialogHelper.cash7SignInCfg.amount / 100 + "");
        } else {
            view.findViewById(R.id.dialog_new_user_seven_sign_gold_root).setVisibility(View.GONE);
            view.findViewById(R.id.dialog_new_user_seven_cash).setVisibility(View.VISIBLE);
        }
        TextView signButton = view.findViewById(R.id.dialog_new_user_seven_sign_btn);
        signButton.setText(SignInDialogHelper.cash7SignInCfg.buttonText);
        TextView bottomTextView = view.findViewById(R.id.dialog_new_user_seven_sign_bottom_tv);
        bottomTextView.setText(SignInDialogHelper.cash7SignInCfg.bottomText);
        view.findViewById(R.id.dialog_new_user_seven_sign_x).setOnClickListener(v -> onCloseClick(v));
        view.findViewById(R.id.dialog_new_user_seven_sign_btn).setOnClickListener(v -> onSignClick(v));
        view.findViewById(R.id.dialog_new_user_seven_cash).setOnClickListener(v -> onCashClick(v));

        // This layout gets no overlay from BaseDialog, so night mode is applied here by swapping
        // the title and close images to night drawables and showing the layout's own mask view.
        ReadSettingInfo settingInfo = ReadSettingManager.getInstance().getReadSettingInfo();
        boolean nightMode = settingInfo != null && settingInfo.isNight();
        if (nightMode) {
            ImageView titleImage = view.findViewById(R.id.dialog_new_user_seven_sign_title);
            titleImage.setImageResource(R.drawable.dialog_new_user_seven_sign_title_night);
            ImageView closeImage = view.findViewById(R.id.dialog_new_user_seven_sign_x);
            closeImage.setImageResource(R.drawable.dialog_new_user_seven_sign_x_night);
            view.findViewById(R.id.read_award_mask).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the sign-in config again, e.g. after a login brought a new one. Does nothing before
     * the view exists or without a config.
     */
    @SuppressLint("SetTextI18n")
    public void refreshData() {
        View view = getView();
        if (view == null || SignInDialogHelper.cash7SignInCfg == null) {
            return;
        }
        ((TextView) view.findViewById(R.id.dialog_new_user_seven_sign_content_tv)).setText(SignInDialogHelper.cash7SignInCfg.tip);
        boolean gold = SignInDialogHelper.cash7SignInCfg.amount != 0;
        view.findViewById(R.id.dialog_new_user_seven_sign_gold_root).setVisibility(gold ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.dialog_new_user_seven_cash).setVisibility(gold ? View.GONE : View.VISIBLE);
        if (gold) {
            ((TextView) view.findViewById(R.id.dialog_new_user_seven_sign_glod_tv)).setText(SignInDialogHelper.cash7SignInCfg.amount / 100 + "");
        }
        ((TextView) view.findViewById(R.id.dialog_new_user_seven_sign_btn)).setText(SignInDialogHelper.cash7SignInCfg.buttonText);
        ((TextView) view.findViewById(R.id.dialog_new_user_seven_sign_bottom_tv)).setText(SignInDialogHelper.cash7SignInCfg.bottomText);
    }

    /**
     * Never used for inflation, since onCreateView is overridden and does not call BaseDialog's
     * version.
     */
    @Override
    public int getResId() {
        return 0;
    }

    /**
     * Implemented by the host activity: openJumpUrl receives the config's jumpUrl, and dismiss is
     * called from onDismiss after the dialog has closed.
     */
    public interface SevenSignListener {
        void openJumpUrl(String jumpUrl);
        void dismiss();
    }
}
