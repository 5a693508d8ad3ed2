package com.evveza.adreader.view.dlg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evveza.adreader.bean.read.NewUserExitCfg;
import com.evveza.adreader.util.ImageLoader;

import java.util.List;

/**
 * The new-user exit dialog of the special style: on leaving the reader it shows the configured
 * entry (the first of the list, a picture and a name that open its page) and asks whether to keep
 * the book. A book not yet on the shelf offers "add and exit"; every state offers plain exit and
 * staying.
 */
public class CloudyExitDialog extends Dialog {

    public interface CloudyExitListener {
        void clickAddBookToBookshelf();

        void clickExitRead();

        /**
         * version is the exit config's id, jumpName the entry's name.
         */
        void clickJump(int version, String jumpName);
    }

    private final CloudyExitListener listener;

    private CloudyExitDialog(Context context, String bookName, boolean inShelf, int configId, int bookId,
                             List<NewUserExitCfg.TimeSlot.ListBean> list, CloudyExitListener listener) {
        super(context);
        this.listener = listener;
        DialogViews.plainWindow(this);
        setCanceledOnTouchOutside(true);
        setContentView(buildContent(context, bookName, inShelf, configId, bookId, list));
        DialogViews.transparentBackground(this);
    }

    /**
     * Shows the dialog at once; null when the activity is going away.
     */
    public static CloudyExitDialog show(Activity activity, String bookName, boolean inShelf, int configId,
                                        int bookId, List<NewUserExitCfg.TimeSlot.ListBean> list,
                                        CloudyExitListener listener) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        CloudyExitDialog dialog = new CloudyExitDialog(activity, bookName, inShelf, configId, bookId, list, listener);
        dialog.show();
        return dialog;
    }

    private LinearLayout buildContent(Context context, String bookName, boolean inShelf, int configId,
                                      int bookId, List<NewUserExitCfg.TimeSlot.ListBean> list) {
        LinearLayout card = DialogViews.card(context);
        card.addView(DialogViews.title(context, inShelf ? "确定退出阅读吗？" : "喜欢就加入书架吧"));
        if (!inShelf && !TextUtils.isEmpty(bookName)) {
            DialogViews.addBelow(card, DialogViews.message(context, "是否将《" + bookName + "》加入书架，方便下次阅读？"), 10);
        }
        NewUserExitCfg.TimeSlot.ListBean entry = list == null || list.isEmpty() ? null : list.get(0);
        // The entry is the book being read only by mistake of the config; it is not offered then.
        if (entry != null && entry.getBookId() != bookId) {
            int version = configId;
            String jumpName = entry.getBookName() == null ? "" : entry.getBookName();
            LinearLayout entryView = new LinearLayout(context);
            entryView.setOrientation(LinearLayout.VERTICAL);
            if (!TextUtils.isEmpty(entry.getImageUrl())) {
                ImageView image = new ImageView(context);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                entryView.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        DialogViews.dp(context, 120)));
                ImageLoader.loadImage(context, entry.getImageUrl(), image);
            }
            TextView name = DialogViews.title(context, jumpName);
            DialogViews.addBelow(entryView, name, 8);
            if (!TextUtils.isEmpty(entry.getBookIntro())) {
                TextView intro = DialogViews.message(context, entry.getBookIntro());
                intro.setMaxLines(2);
                DialogViews.addBelow(entryView, intro, 4);
            }
            entryView.setOnClickListener(v -> {
                dismiss();
                if (listener != null) {
                    listener.clickJump(version, jumpName);
                }
            });
            DialogViews.addBelow(card, entryView, 14);
        }
        if (!inShelf) {
            TextView add = DialogViews.button(context, "加入书架并退出", true);
            add.setOnClickListener(v -> {
                dismiss();
                if (listener != null) {
                    listener.clickAddBookToBookshelf();
                    listener.clickExitRead();
                }
            });
            DialogViews.buttonRow(card, add);
        }
        TextView exit = DialogViews.button(context, "退出阅读", inShelf);
        exit.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.clickExitRead();
            }
        });
        TextView stay = DialogViews.button(context, "继续阅读", false);
        stay.setOnClickListener(v -> dismiss());
        DialogViews.buttonRow(card, stay, exit);
        return card;
    }
}
