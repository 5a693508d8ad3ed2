/*
 * Generic RecyclerView adapter that holds its items in one list and inflates each row from a
 * layout id that also serves as the view type. Subclasses choose the layout per item and build the
 * holder. The base class tags each row view with its holder, so one shared click handler can find
 * the item, and links each holder back to the adapter, so updateData reaches the adapter's update.
 * Every mutator changes the list first and then sends the matching notify call, so the positions
 * in the notice match the new list.
 */
package com.evveza.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.common.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class RecyclerAdapter<Data> extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder<Data>>
        implements View.OnClickListener, View.OnLongClickListener, AdapterCallback<Data> {
    /**
     * Backing list for all rows. getItems hands out this same instance, so changes made through it
     * skip the notify calls below.
     */
    private final List<Data> mDataList;
    private AdapterListener<Data> mListener;
    private Context mContext;
    /**
     * Passed unchanged to every onBind call; it is null when one of the shorter constructors is
     * used.
     */
    private IBaseListener presenter;

    public RecyclerAdapter(Context context) {
        this(context, null);
    }

    public RecyclerAdapter(Context context, IBaseListener presenter) {
        this(context, presenter, null);
    }

    public RecyclerAdapter(Context context, IBaseListener presenter, AdapterListener<Data> listener) {
        this(context, presenter, new ArrayList<Data>(), listener);
    }

    public RecyclerAdapter(Context context, IBaseListener presenter, List<Data> dataList,
                           AdapterListener<Data> listener) {
        mDataList = dataList;
        mListener = listener;
        mContext = context;
        this.presenter = presenter;
    }

    public void add(Data data) {
        mDataList.add(data);
        // After the append the new item sits at size - 1; for example, the fourth item goes to
        // index 3.
        notifyItemInserted(mDataList.size() - 1);
    }

    public void add(Data... dataList) {
        if (dataList != null && dataList.length > 0) {
            // Captured before adding so the range notice starts at the first new row; null or
            // empty input sends no notice.
            int startPos = mDataList.size();
            Collections.addAll(mDataList, dataList);
            notifyItemRangeInserted(startPos, dataList.length);
        }
    }

    public void add(Collection<Data> dataList) {
        if (dataList != null && dataList.size() > 0) {
            int startPos = mDataList.size();
            mDataList.addAll(dataList);
            notifyItemRangeInserted(startPos, dataList.size());
        }
    }

    public void remove(int position) {
        // Throws if position is outside 0..size-1; the rows after it shift up by one.
        mDataList.remove(position);
        notifyItemRemoved(position);
    }

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    public List<Data> getItems() {
        return mDataList;
    }

    public void replace(Collection<Data> dataList) {
        mDataList.clear();

        // A null collection just leaves the list empty and refreshes all rows.
        if (dataList == null) {
            notifyDataSetChanged();
            return;
        }

        mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the subclass, which must return a layout resource because
        // onCreateViewHolder inflates viewType directly.
        return getItemViewType(position, mDataList.get(position));
    }

    /**
     * @return the layout resource used as the view type for this item
     */
    @LayoutRes
    protected abstract int getItemViewType(int position, Data data);

    @NonNull
    @Override
    public ViewHolder<Data> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);

        ViewHolder<Data> holder = onCreateViewHolder(root, viewType);
        // onClick and onLongClick serve every row through this one adapter instance, and this tag
        // lets them map the clicked view back to its holder.
        root.setTag(R.id.tag_recycler_holder, holder);
        root.setOnClickListener(this);
        root.setOnLongClickListener(this);

        // Set only here, so updateData works only for holders created through this path; before
        // this the callback is null and updateData does nothing.
        holder.callback = this;

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder<Data> holder, int position) {
        holder.bind(mDataList.get(position), position, mContext, presenter);
    }

    protected abstract ViewHolder<Data> onCreateViewHolder(View root, int viewType);

    public abstract static class ViewHolder<Data> extends RecyclerView.ViewHolder {
        protected Data mData;
        private AdapterCallback<Data> callback;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        void bind(Data data, int position, Context context, IBaseListener presenter) {
            // mData is set before onBind, so subclass code in onBind can already read it.
            mData = data;

            onBind(data, position, context, presenter);
        }

        public void updateData(Data data) {
            if (this.callback != null) {
                this.callback.update(data, this);
            }
        }

        protected abstract void onBind(Data data, int position, Context context, IBaseListener presenter);
    }

    @Override
    public void onClick(View v) {
        ViewHolder<Data> holder = (ViewHolder<Data>) v.getTag(R.id.tag_recycler_holder);
        if (mListener != null) {
            int position = holder.getAdapterPosition();
            mListener.onItemClick(holder, mDataList.get(position), position);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        ViewHolder<Data> holder = (ViewHolder<Data>) v.getTag(R.id.tag_recycler_holder);
        if (mListener != null) {
            int position = holder.getAdapterPosition();
            mListener.onItemLongClick(holder, mDataList.get(position));

            // Returning true consumes the long press so no click follows; without a listener,
            // false lets normal handling continue.
            return true;
        }

        return false;
    }

    public interface AdapterListener<Data> {
        void onItemClick(ViewHolder holder, Data data, int position);

        void onItemLongClick(ViewHolder holder, Data data);
    }

    public void setListener(AdapterListener<Data> listener) {
        this.mListener = listener;
    }

    public void notifyItemRangeChange() {
        notifyItemRangeChanged(0, this.mDataList.size());
    }
}
