package com.evveza.adreader.view.dlg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evveza.adreader.model.BookShelfItem;

/**
 * Listening is for VIPs: the user opens VIP, or watches a reward video to listen free for
 * unlockMinute minutes. Each way shows only when its switch is on. Neither button closes the
 * dialog: the reader closes it once the VIP or the reward has arrived. × and back close it and
 * tell the listener.
 */
public class TtsVipDialog extends Dialog {

    public interface TtsVipListener {
        void clickOpenVipButton();

        /**
         * rewardType is the entry the listening was asked from, as given to show.
         */
        void clickRewardVideo(TtsVipDialog ttsVipDialog, int rewardType);

        void onClose();
    }

    private final TtsVipListener listener;
    private final int type;

    private TtsVipDialog(Context context, BookShelfItem book, int type, int unlockMinute, boolean vipOpen,
                         boolean rewardOpen, TtsVipListener listener) {
        super(context);
        this.listener = listener;
        this.type = type;
        DialogViews.plainWindow(this);
        setCanceledOnTouchOutside(false);
        setContentView(buildContent(context, book, unlockMinute, vipOpen, rewardOpen));
        DialogViews.transparentBackground(this);
        setOnCancelListener(d -> notifyClose());
    }

    /**
     * Shows the dialog at once; null when the activity is going away.
     */
    public static TtsVipDialog show(Activity activity, BookShelfItem book, int type, int unlockMinute,
                                    boolean vipOpen, boolean rewardOpen, TtsVipListener listener) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        TtsVipDialog dialog = new TtsVipDialog(activity, book, type, unlockMinute, vipOpen, rewardOpen, listener);
        dialog.show();
        return dialog;
    }

    private void notifyClose() {
        if (listener != null) {
            listener.onClose();
        }
    }

    private LinearLayout buildContent(Context context, BookShelfItem book, int unlockMinute, boolean vipOpen,
                                      boolean rewardOpen) {
        LinearLayout card = DialogViews.card(context);
        TextView close = DialogViews.closeMark(context);
        close.setOnClickListener(v -> {
            dismiss();
            notifyClose();
        });
        card.addView(close);
        card.addView(DialogViews.title(context, "听书功能"));
        String bookName = book == null || book.getBookName() == null ? "" : "《" + book.getBookName() + "》";
        DialogViews.addBelow(card, DialogViews.message(context, "开通会员即可畅听" + bookName + "等全部书籍"), 10);
        if (vipOpen) {
            TextView vip = DialogViews.button(context, "开通会员 畅听全部", true);
            vip.setOnClickListener(v -> {
                if (listener != null) {
                    listener.clickOpenVipButton();
                }
            });
            DialogViews.buttonRow(card, vip);
        }
        if (rewardOpen) {
            TextView reward = DialogViews.button(context, "看视频免费听" + unlockMinute + "分钟", !vipOpen);
            reward.setOnClickListener(v -> {
                if (listener != null) {
                    listener.clickRewardVideo(this, type);
                }
            });
            DialogViews.buttonRow(card, reward);
        }
        return card;
    }
}
