package com.evveza.adreader.view.dlg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evveza.adreader.bean.newUserRaffle.RaffleConfig;
import com.evveza.adreader.util.RaffleDialogManager;
import com.evveza.adreader.view.NewUserReffle.NewUserRaffleView;

/**
 * The new user's raffle: the wheel of the configured prizes and a start button. Start sets the
 * wheel turning and asks the listener for the draw; once the listener has stopped the wheel on the
 * prize (rotateToPrize), the listener hears onShowResult and this dialog closes. It gives its slot
 * in RaffleDialogManager back when it closes.
 */
public class RaffleDialog extends Dialog {

    public interface OnRaffleListener {
        void onShowResult(NewUserRaffleView raffleView);

        void onStartRaffle(NewUserRaffleView raffleView, RaffleDialog dialog);
    }

    private final OnRaffleListener listener;
    private NewUserRaffleView raffleView;
    private TextView startView;

    private RaffleDialog(Context context, RaffleConfig config, OnRaffleListener listener) {
        super(context);
        this.listener = listener;
        DialogViews.plainWindow(this);
        setCanceledOnTouchOutside(false);
        setContentView(buildContent(context, config));
        DialogViews.transparentBackground(this);
    }

    /**
     * Shows the raffle at once; null when the activity is going away.
     */
    public static RaffleDialog show(Activity activity, RaffleConfig config, OnRaffleListener listener) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        RaffleDialog dialog = new RaffleDialog(activity, config, listener);
        dialog.show();
        return dialog;
    }

    private LinearLayout buildContent(Context context, RaffleConfig config) {
        LinearLayout card = DialogViews.card(context);
        TextView close = DialogViews.closeMark(context);
        close.setOnClickListener(v -> dismiss());
        card.addView(close);
        card.addView(DialogViews.title(context, "新人幸运大抽奖"));
        raffleView = new NewUserRaffleView(context);
        raffleView.setPrizes(config == null ? null : config.getPrizes());
        raffleView.setRotateEndListener(() -> {
            if (listener != null) {
                listener.onShowResult(raffleView);
            }
            dismiss();
        });
        int size = DialogViews.dp(context, 260);
        LinearLayout.LayoutParams wheelParams = new LinearLayout.LayoutParams(size, size);
        wheelParams.gravity = Gravity.CENTER_HORIZONTAL;
        wheelParams.topMargin = DialogViews.dp(context, 14);
        card.addView(raffleView, wheelParams);
        startView = DialogViews.button(context, "立即抽奖", true);
        startView.setOnClickListener(v -> onStartClick());
        DialogViews.buttonRow(card, startView);
        return card;
    }

    private void onStartClick() {
        if (raffleView.isSpinning()) {
            return;
        }
        startView.setEnabled(false);
        startView.setText("抽奖中...");
        raffleView.startSpin();
        if (listener != null) {
            listener.onStartRaffle(raffleView, this);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        RaffleDialogManager.getInstance().onDialogDismissed(this);
    }
}
