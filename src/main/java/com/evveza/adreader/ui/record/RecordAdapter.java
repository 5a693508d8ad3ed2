/*
 * Feeds a RecyclerView with record rows of one kind, picked by the type given at construction,
 * plus two footer rows. Every non-footer row uses that type (0 to 4) as its view type, and the
 * type selects the layout, the holder class and the bind method. Items whose id is "-1" or "-2"
 * become the load-error and tips footers instead. onBindViewHolder stores each row's position as a
 * string tag, and the holders' click handlers read it back to find the item and pass it to the
 * RecordItemListener. Callers change the list only through the append, add, remove and replace
 * methods, and each of these rebinds every row.
 */
package com.evveza.adreader.ui.record;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evveza.adreader.R;
import com.evveza.adreader.ui.record.bean.BookRecordItem;
import com.evveza.adreader.ui.record.bean.ChapterRecordItem;
import com.evveza.adreader.ui.record.bean.RechargeRecordItem;
import com.evveza.adreader.ui.record.bean.RecordItem;
import com.evveza.adreader.ui.record.bean.VipRecordItem;
import com.evveza.adreader.ui.record.bean.WithdrawRecordItem;
import com.evveza.common.ClickUtil;

import java.util.ArrayList;
import java.util.List;

public class RecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list. Footer marker items sit at its end alongside real records, so getItemCount
     * counts them too.
     */
    private List<RecordItem> items = new ArrayList<>();
    /**
     * View type for every real record row. It must match the RecordItem subclass supplied, because
     * onBindViewHolder casts by holder class; for example, type 4 needs WithdrawRecordItem
     * entries.
     */
    private int type;
    /**
     * Footer view types are negative, so they never collide with the record types 0 to 4 that come
     * from type.
     */
    private int errorViewType = -1;
    private int tipsViewType = -2;
    /**
     * May be null. In that case no holder attaches any click listener.
     */
    private RecordItemListener listener;

    public RecordAdapter(int type, RecordItemListener listener) {
        this.type = type;
        this.listener = listener;
    }

    /**
     * Implemented by the hosting screen. Row taps go to onRecordClick, cover taps on consume rows
     * go to onBookDetailClick, and taps on the load-error footer go to reload.
     */
    interface RecordItemListener {
        void onBookDetailClick(RecordItem record);

        void onRecordClick(RecordItem record);

        void reload();
    }

    /**
     * Returns "" for an empty list, so the footer checks that compare against "-1" and "-2" never
     * match when there are no rows.
     */
    public String getLastItemId() {
        if (items.size() == 0) {
            return "";
        }

        return items.get(items.size() - 1).id;
    }

    /**
     * A null page is ignored. The whole list is rebound so that every row's position tag stays
     * current.
     */
    public void appendItems(List<? extends RecordItem> records) {
        if (records == null) {
            return;
        }
        items.addAll(records);
        notifyDataSetChanged();
    }

    /**
     * Used to append footer markers. notifyDataSetChanged rebinds all rows rather than signalling
     * a single insert.
     */
    public void addItem(RecordItem item) {
        items.add(item);
        notifyDataSetChanged();
    }

    /**
     * Removes whatever item is last, so callers check the last id first to pop only a footer. On
     * an empty list it does nothing.
     */
    public void removeLastItem() {
        if (items.size() > 0) {
            items.remove(items.size() - 1);
            notifyDataSetChanged();
        }
    }

    /**
     * Unlike appendItems, records must not be null, because ArrayList.addAll throws on a null
     * collection.
     */
    public void replaceItems(List<? extends RecordItem> records) {
        items.clear();
        items.addAll(records);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each view type maps to its own layout and holder. The holder class then decides which
        // bind method runs and which item cast applies.
        if (viewType == errorViewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_book_store_item_load_error, parent, false);
            return new LoadErrorViewHolder2(view);
        } else if (viewType == tipsViewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_book_store_item_tips, parent, false);
            return new TipsViewHolder(view);
        } else if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_record_vip, parent, false);
            return new VipViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_record_recharge, parent, false);
            return new RechargeViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_record_cons, parent, false);
            return new ConsumeViewHolder(view);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_record_book_chapter, parent, false);
            return new BookChapterViewHolder(view);
        } else if (viewType == 4) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_record_withdraw, parent, false);
            return new WithdrawViewHolder(view);
        }
        return null;
    }

    class TipsViewHolder extends RecyclerView.ViewHolder {

        public TipsViewHolder(View view) {
            super(view);
        }
    }

    class LoadErrorViewHolder2 extends RecyclerView.ViewHolder {

        public LoadErrorViewHolder2(View view) {
            super(view);
            // The tap listener is attached only when a listener exists, so onRetryClick can use it
            // without a null check.
            if (RecordAdapter.this.listener != null) {
                view.setOnClickListener(new ClickUtil.CheckDoubleClickListener(this::onRetryClick));
            }
        }

        /**
         * Hands the retry to the host, which removes this footer and starts another load-more.
         */
        private void onRetryClick(View view) {
            RecordAdapter.this.listener.reload();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Footer rows (load error / tips) have nothing to bind
        if (!(holder instanceof LoadErrorViewHolder2) && !(holder instanceof TipsViewHolder)) {
            // The holder class decides the cast, so the item at this position must be the record
            // subclass that matches the adapter's type.
            if (holder instanceof VipViewHolder) {
                bindVip((VipViewHolder) holder, (VipRecordItem) items.get(position));
            } else if (holder instanceof RechargeViewHolder) {
                bindRecharge((RechargeViewHolder) holder, (RechargeRecordItem) items.get(position));
            } else if (holder instanceof ConsumeViewHolder) {
                bindConsume((ConsumeViewHolder) holder, (BookRecordItem) items.get(position));
            } else if (holder instanceof BookChapterViewHolder) {
                bindChapter((BookChapterViewHolder) holder, (ChapterRecordItem) items.get(position));
            } else if (holder instanceof WithdrawViewHolder) {
                bindWithdraw((WithdrawViewHolder) holder, (WithdrawRecordItem) items.get(position));
            }
            // Only record rows get a position tag, and the click handlers parse it with
            // Integer.parseInt. Every list change calls notifyDataSetChanged, so the tag is
            // rewritten on each rebind.
            holder.itemView.setTag(String.valueOf(position));
        }
    }

    /**
     * Title and time come from format strings filled with the days and time values.
     */
    private void bindVip(VipViewHolder holder, VipRecordItem item) {
        holder.titleView.setText(holder.itemView.getContext().getString(
                R.string.vip_buy_days_format, item.days));
        holder.timeView.setText(holder.itemView.getContext().getString(
                R.string.buy_time_format, item.time));
        // Visibility and style are set in both branches because holders are recycled. Without
        // this, a row bound with no amountText would leave the next row's source in the bold
        // color_EB5050 style.
        if (TextUtils.isEmpty(item.sourceText)) {
            holder.sourceView.setVisibility(View.GONE);
        } else {
            holder.sourceView.setVisibility(View.VISIBLE);
            holder.sourceView.setText(item.sourceText);
        }
        // With no amount, the source text takes the color_EB5050 bold style. With an amount, the
        // source returns to black999 normal text and the amount is shown beside it.
        if (TextUtils.isEmpty(item.amountText)) {
            holder.amountView.setVisibility(View.GONE);
            holder.sourceView.setTextColor(holder.sourceView.getResources().getColor(
                    R.color.color_EB5050));
            holder.sourceView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            holder.amountView.setVisibility(View.VISIBLE);
            holder.amountView.setText(item.amountText);
            holder.sourceView.setTextColor(holder.sourceView.getResources().getColor(
                    R.color.black999));
            holder.sourceView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    /**
     * Same visibility and styling rules as bindVip, but with the coin amount in the title and the
     * recharge time format.
     */
    private void bindRecharge(RechargeViewHolder holder, RechargeRecordItem item) {
        holder.titleView.setText(holder.itemView.getContext().getString(
                R.string.yue_coin_coin_format, item.amount));
        holder.timeView.setText(holder.itemView.getContext().getString(
                R.string.recharge_time_format, item.time));
        if (TextUtils.isEmpty(item.sourceText)) {
            holder.sourceView.setVisibility(View.GONE);
        } else {
            holder.sourceView.setVisibility(View.VISIBLE);
            holder.sourceView.setText(item.sourceText);
        }
        if (TextUtils.isEmpty(item.amountText)) {
            holder.amountView.setVisibility(View.GONE);
            holder.sourceView.setTextColor(holder.sourceView.getResources().getColor(
                    R.color.color_EB5050));
            holder.sourceView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            holder.amountView.setVisibility(View.VISIBLE);
            holder.amountView.setText(item.amountText);
            holder.sourceView.setTextColor(holder.sourceView.getResources().getColor(
                    R.color.black999));
            holder.sourceView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    /**
     * Consume rows show the book cover, name, coin amount and last time. Only these rows carry the
     * separate cover tap set up in ConsumeViewHolder.
     */
    private void bindConsume(ConsumeViewHolder holder, BookRecordItem item) {
        holder.titleView.setText(item.bookName);
        holder.amountView.setText(holder.itemView.getContext().getString(
                R.string.yue_coin_coin_format, item.coinAmount));
        holder.timeView.setText(holder.itemView.getContext().getString(
                R.string.last_time_format, item.time));
        // Status 1 hides the arrow. The host also ignores row taps on such records, so a visible
        // arrow marks a row that can be opened.
        if (item.status == 1) {
            holder.arrowView.setVisibility(View.GONE);
        } else {
            holder.arrowView.setVisibility(View.VISIBLE);
        }
        // Glide first shows a thumbnail at a tenth of the size, with default_cover as the
        // placeholder until the image arrives. Loading into the same ImageView on recycle replaces
        // the earlier request.
        Glide.with(holder.itemView.getContext())
                .load(item.coverUrl).placeholder(R.drawable.default_cover).thumbnail(0.1f).into(holder.coverView);
    }

    private void bindChapter(BookChapterViewHolder holder, ChapterRecordItem item) {
        holder.titleView.setText(item.title);
        holder.timeView.setText(item.time);
        holder.sourceView.setText(item.source);
    }

    @SuppressLint("DefaultLocale")
    private void bindWithdraw(WithdrawViewHolder holder, WithdrawRecordItem item) {
        // Type 0 gets the first label; any other type value gets the second.
        holder.titleView.setText(item.type == 0 ? "看视频领现金" : "幸运大转盘奖励");
        holder.timeView.setText(item.time);
        // The amount is in hundredths: for example, 1234 becomes 12.34f and is shown as "+12.34元".
        // String.format uses the default locale, which is why the lint warning is suppressed.
        float yuan = item.amount/100f;
        holder.amountView.setText(String.format("+%.2f元", yuan));
    }

    @Override
    public int getItemCount() {
        // Includes footer markers. The host relies on this count when it checks whether any rows
        // are shown.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Footer markers are recognised by id alone. Any other id, including every real record,
        // gets the single list type.
        if ("-2".equals(items.get(position).id)) {
            return tipsViewType;
        } else if ("-1".equals(items.get(position).id)) {
            return errorViewType;
        }
        return type;
    }

    /**
     * Base for every record holder. Tapping anywhere on the row forwards the item to
     * onRecordClick.
     */
    class BaseRecordViewHolder extends RecyclerView.ViewHolder {

        public BaseRecordViewHolder(View view) {
            super(view);
            if (RecordAdapter.this.listener != null) {
                view.setOnClickListener(new ClickUtil.CheckDoubleClickListener(this::onItemClick));
            }
        }

        private void onItemClick(View view) {
            // The tag holds the position from the last bind. A position at or past the end of the
            // list is dropped, which covers a tap on a row whose item has since been removed.
            int position = (int) Integer.parseInt(view.getTag().toString());
            if (position >= items.size()) {
                return;
            }
            RecordAdapter.this.listener.onRecordClick(items.get(position));
        }
    }

    /**
     * Holds the four text views that bindVip writes, so the layout must provide tv_title, tv_time,
     * tv_source and tv_amount.
     */
    class VipViewHolder extends BaseRecordViewHolder {
        public TextView titleView;
        public TextView timeView;
        public TextView sourceView;
        public TextView amountView;

        public VipViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_title);
            timeView = view.findViewById(R.id.tv_time);
            sourceView = view.findViewById(R.id.tv_source);
            amountView = view.findViewById(R.id.tv_amount);
        }
    }

    /**
     * Uses the same view ids as VipViewHolder; bindRecharge fills them.
     */
    class RechargeViewHolder extends BaseRecordViewHolder {
        public TextView titleView;
        public TextView timeView;
        public TextView sourceView;
        public TextView amountView;

        public RechargeViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_title);
            timeView = view.findViewById(R.id.tv_time);
            sourceView = view.findViewById(R.id.tv_source);
            amountView = view.findViewById(R.id.tv_amount);
        }
    }

    /**
     * Besides the row tap from the base class, the cover image gets its own tap, which opens book
     * details.
     */
    class ConsumeViewHolder extends BaseRecordViewHolder {
        public TextView titleView;
        public TextView timeView;
        public ImageView coverView;
        public TextView amountView;
        public ImageView arrowView;

        public ConsumeViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_title);
            timeView = view.findViewById(R.id.tv_time);
            coverView = view.findViewById(R.id.iv_cover);
            amountView = view.findViewById(R.id.tv_amount);
            arrowView = view.findViewById(R.id.iv_right_arrow);
            if (listener != null) {
                // Passes the row view rather than the tapped cover, because only the row carries
                // the position tag.
                coverView.setOnClickListener(new ClickUtil.CheckDoubleClickListener(v -> {
                    onCoverClick(view, v);
                }));
            }
        }

        private void onCoverClick(View view, View v) {
            int position = (int) Integer.parseInt(view.getTag().toString());
            if (position >= items.size()) {
                return;
            }
            RecordAdapter.this.listener.onBookDetailClick(items.get(position));
        }
    }

    /**
     * Chapter rows show the title, time and source text exactly as given, with no formatting.
     */
    class BookChapterViewHolder extends BaseRecordViewHolder {
        public TextView titleView;
        public TextView timeView;
        public TextView sourceView;

        public BookChapterViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_title);
            timeView = view.findViewById(R.id.tv_time);
            sourceView = view.findViewById(R.id.tv_source);
        }
    }

    /**
     * Withdraw rows have no source view; bindWithdraw formats the amount itself.
     */
    class WithdrawViewHolder extends BaseRecordViewHolder {
        public TextView titleView;
        public TextView timeView;
        public TextView amountView;

        public WithdrawViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_title);
            timeView = view.findViewById(R.id.tv_time);
            amountView = view.findViewById(R.id.tv_amount);
        }
    }
}
