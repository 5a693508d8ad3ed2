/*
 * Binds one recommended book to a list row: cover, title, intro, up to two tag labels or else a
 * category label, night colors, and a button that either opens the book or adds it to the shelf.
 * The listener passed in is cast to ExitCardListener. Its id, style, source and position fill the
 * statistics reported on every bind and on each add-to-shelf click. Each bind also registers an
 * AdEventManager listener keyed by the book id, so an event carrying that id switches the button
 * to its read label.
 */
package com.evveza.adreader.ui.read.quit;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evveza.ad.event.AdEventManager;
import com.evveza.adreader.R;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.bean.read.NewUserExitCfg;
import com.evveza.adreader.dialog2.ReadSettingManager;
import com.evveza.adreader.download.binder.BookShelfManager;
import com.evveza.adreader.util.ImageLoader;
import com.evveza.adreader.view.RoundImageView;
import com.evveza.common.adapter.IBaseListener;
import com.evveza.common.adapter.RecyclerAdapter;

import java.util.HashMap;
import java.util.Map;

public class ExitItemViewHolder extends RecyclerAdapter.ViewHolder<NewUserExitCfg.TimeSlot.ListBean> {

    private RoundImageView coverImage;
    private TextView titleText, contentText, classifyText, mark1Text, mark2Text;
    private TextView actionButton;

    public ExitItemViewHolder(View itemView) {
        super(itemView);
        coverImage = itemView.findViewById(R.id.item_quit_img);
        titleText = itemView.findViewById(R.id.item_quit_title);
        contentText = itemView.findViewById(R.id.item_quit_content);
        classifyText = itemView.findViewById(R.id.item_quit_classify);
        mark1Text = itemView.findViewById(R.id.item_quit_mark1);
        mark2Text = itemView.findViewById(R.id.item_quit_mark2);
        actionButton = itemView.findViewById(R.id.item_quit_btn);
    }

    @Override
    protected void onBind(NewUserExitCfg.TimeSlot.ListBean data, int pos, Context context, IBaseListener listener) {
        // Throws ClassCastException if the adapter's listener is not an ExitCardListener.
        ExitCardListener actionListener = (ExitCardListener) listener;

        ImageLoader.loadImage(context, data.getImageUrl(), coverImage);
        titleText.setText(data.getBookName());
        contentText.setText(data.getBookIntro());

        // All three labels are hidden first, so a recycled row doesn't keep the previous book's
        // labels.
        mark1Text.setVisibility(View.GONE);
        mark2Text.setVisibility(View.GONE);
        classifyText.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(data.getTags())) {
            // Java's split drops trailing empty strings. So "a,b" shows both labels, "a," becomes
            // ["a"] and shows mark1 "a", ",b" shows mark1 "b", and "," becomes an empty array and
            // shows nothing, not even the category. Tags past the second are ignored.
            String[] mcMarks = data.getTags().split(",");
            if (mcMarks.length > 1) {
                if (!TextUtils.isEmpty(mcMarks[0]) && !TextUtils.isEmpty(mcMarks[1])) {
                    mark1Text.setVisibility(View.VISIBLE);
                    mark1Text.setText(mcMarks[0]);
                    mark2Text.setVisibility(View.VISIBLE);
                    mark2Text.setText(mcMarks[1]);
                } else if (!TextUtils.isEmpty(mcMarks[0])) {
                    mark1Text.setVisibility(View.VISIBLE);
                    mark1Text.setText(mcMarks[0]);
                } else if (!TextUtils.isEmpty(mcMarks[1])) {
                    mark1Text.setVisibility(View.VISIBLE);
                    mark1Text.setText(mcMarks[1]);
                }
            } else if (mcMarks.length == 1) {
                if (!TextUtils.isEmpty(mcMarks[0])) {
                    mark1Text.setVisibility(View.VISIBLE);
                    mark1Text.setText(mcMarks[0]);
                }
            }
        } else {
            // The category label is shown only when tags are null or empty.
            classifyText.setVisibility(View.VISIBLE);
            classifyText.setText(data.getClassify());
        }

        ReadSettingInfo setting = ReadSettingManager.getInstance().getReadSettingInfo();
        // Night mode or skin 5 switches the row to light-on-dark colors.
        if (setting != null && (setting.isNight() || setting.getSkin() == 5)) {
            titleText.setTextColor(context.getResources().getColor(R.color.color_white));
            contentText.setTextColor(context.getResources().getColor(R.color.color_C0C0C0));
            mark1Text.setTextColor(context.getResources().getColor(R.color.color_d9d9d9));
            mark2Text.setTextColor(context.getResources().getColor(R.color.color_d9d9d9));
            mark1Text.setBackgroundResource(R.drawable.bg_bs_ts_pink_gradient_rect_30);
            mark2Text.setBackgroundResource(R.drawable.bg_bs_ts_blue_gradient_rect_30);
            actionButton.setTextColor(context.getResources().getColor(R.color.color_FF5C5C));
            actionButton.setBackgroundResource(R.drawable.shape_strok_ff5c5c_8);
        }

        // A recycled holder keeps the last book's label, so each bind sets it from the shelf.
        actionButton.setText(BookShelfManager.getInstance().containsBook(data.getBookId()) ? "去阅读" : "加入书架");
        actionButton.setOnClickListener(v -> {
            // The button's current label decides the action, so the label must stay in step with
            // shelf state.
            if (actionButton.getText().equals("去阅读")) {
                actionListener.openBook(data.getBookId(), data.getJumpUrl(), data.getSource());
            } else {
                // The label flips before the book is added, so a second tap opens the book instead
                // of adding it again.
                actionButton.setText("去阅读");
                actionListener.addBookInShelf(data);

                HashMap<String, String> map = new HashMap<>();
                map.put("id", actionListener.getId());
                map.put("style", actionListener.getStyle());
                map.put("source", actionListener.getSource());
                map.put("bookId", data.getBookId() + "");
                Map<String, Object> params = StatisticsManager.getInstance().buildParams(actionListener.getPosition(), "", map);
                StatisticsManager.getInstance().reportEvent("12-34-6", "click", params);
            }
        });

        // The key includes the book id, so each book gets its own entry. The (int) cast throws if
        // the event payload is not an Integer.
        AdEventManager.getInstance().registerListener("read_new_quit_item" + data.getBookId(), o -> {
            if ((int) o == data.getBookId()) {
                actionButton.setText("去阅读");
            }
        });

        // Reported on every bind, so a row scrolled back into view reports "show" again.
        HashMap<String, String> map = new HashMap<>();
        map.put("id", actionListener.getId());
        map.put("style", actionListener.getStyle());
        map.put("source", actionListener.getSource());
        map.put("bookId", data.getBookId() + "");
        Map<String, Object> param = StatisticsManager.getInstance().buildParams(actionListener.getPosition(), "", map);
        StatisticsManager.getInstance().reportEvent("12-34-5", "show", param);
    }
}
