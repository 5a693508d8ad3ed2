package com.evveza.adreader.view.dlg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evveza.adreader.model.BookShelfItem;

/**
 * Shown when speech asks for permission to go on: the free listening time is over. The user opens
 * VIP or watches a reward video for unlockMinute more minutes. The buttons leave the dialog open
 * (the reader closes it once the reward arrives); × and back close it and tell the listener.
 */
public class SpeechRewardDialog extends Dialog {

    public interface SpeechRewardListener {
        void clickOpenVipButton();

        void clickRewardVideo(SpeechRewardDialog dialog);

        void onClose();
    }

    private final SpeechRewardListener listener;

    private SpeechRewardDialog(Context context, BookShelfItem book, int unlockMinute, SpeechRewardListener listener) {
        super(context);
        this.listener = listener;
        DialogViews.plainWindow(this);
        setCanceledOnTouchOutside(false);
        setContentView(buildContent(context, book, unlockMinute));
        DialogViews.transparentBackground(this);
        setOnCancelListener(d -> notifyClose());
    }

    /**
     * Shows the dialog at once; null when the activity is going away.
     */
    public static SpeechRewardDialog show(Activity activity, BookShelfItem book, int unlockMinute,
                                          SpeechRewardListener listener) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        SpeechRewardDialog dialog = new SpeechRewardDialog(activity, book, unlockMinute, listener);
        dialog.show();
        return dialog;
    }

    private void notifyClose() {
        if (listener != null) {
            listener.onClose();
        }
    }

    private LinearLayout buildContent(Context context, BookShelfItem book, int unlockMinute) {
        LinearLayout card = DialogViews.card(context);
        TextView close = DialogViews.closeMark(context);
        close.setOnClickListener(v -> {
            dismiss();
            notifyClose();
        });
        card.addView(close);
        card.addView(DialogViews.title(context, "免费听书时长已用完"));
        String bookName = book == null || book.getBookName() == null ? "" : "《" + book.getBookName() + "》";
        DialogViews.addBelow(card, DialogViews.message(context,
                "看视频可继续免费听" + bookName + unlockMinute + "分钟，开通会员畅听无限制"), 10);
        TextView reward = DialogViews.button(context, "看视频免费听" + unlockMinute + "分钟", true);
        reward.setOnClickListener(v -> {
            if (listener != null) {
                listener.clickRewardVideo(this);
            }
        });
        DialogViews.buttonRow(card, reward);
        TextView vip = DialogViews.button(context, "开通会员", false);
        vip.setOnClickListener(v -> {
            if (listener != null) {
                listener.clickOpenVipButton();
            }
        });
        DialogViews.buttonRow(card, vip);
        return card;
    }
}
