package com.evveza.adreader.view.dlg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evveza.adreader.bean.newUserRaffle.RaffleResult;

/**
 * What the new user's raffle drew: the prize won (or that nothing was) and the draws left.
 */
public class RaffleResultDialog extends Dialog {

    public interface ResultListener {
        /**
         * The result has been looked at and closed.
         */
        default void onClose() {
        }
    }

    private final ResultListener listener;

    private RaffleResultDialog(Context context, boolean won, RaffleResult result, ResultListener listener) {
        super(context);
        this.listener = listener;
        DialogViews.plainWindow(this);
        setCanceledOnTouchOutside(false);
        setContentView(buildContent(context, won, result));
        DialogViews.transparentBackground(this);
        setOnDismissListener(d -> {
            if (this.listener != null) {
                this.listener.onClose();
            }
        });
    }

    /**
     * Shows the result at once; null when the activity is going away.
     */
    public static RaffleResultDialog show(Activity activity, boolean won, RaffleResult result,
                                          ResultListener listener) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        RaffleResultDialog dialog = new RaffleResultDialog(activity, won, result, listener);
        dialog.show();
        return dialog;
    }

    private LinearLayout buildContent(Context context, boolean won, RaffleResult result) {
        LinearLayout card = DialogViews.card(context);
        RaffleResult.Prize prize = result == null ? null : result.getPrize();
        boolean hasPrize = won && prize != null;
        card.addView(DialogViews.title(context, hasPrize ? "恭喜获得" : "很遗憾"));
        TextView prizeView = DialogViews.title(context, hasPrize ? prize.getName() : "本次未中奖");
        prizeView.setTextColor(DialogViews.COLOR_PRIMARY);
        prizeView.setTextSize(22);
        DialogViews.addBelow(card, prizeView, 12);
        if (result != null && result.getUserState() != null) {
            DialogViews.addBelow(card, DialogViews.message(context,
                    "剩余抽奖次数：" + result.getUserState().getLeftCount()), 10);
        }
        TextView ok = DialogViews.button(context, hasPrize ? "开心收下" : "我知道了", true);
        ok.setOnClickListener(v -> dismiss());
        DialogViews.buttonRow(card, ok);
        return card;
    }
}
