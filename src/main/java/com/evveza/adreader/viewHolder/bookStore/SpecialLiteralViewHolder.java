/*
 * Shows a sideways-scrolling, two-row strip of tappable book titles inside one bookstore row.
 * renderView takes the row's item list from the render object's map by its key and passes it to
 * the inner adapter. The adapter binds each title to a text view and cycles four colour and
 * background pairs by position. On a tap it builds a statistics trace and forwards the item to the
 * listener that renderView saved. instantiateUI must run before renderView, because it creates the
 * adapter that renderView fills.
 */
package com.evveza.adreader.viewHolder.bookStore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.evveza.adreader.R;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.ui.main.bookstore.model.BookStoreBookList;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpecialLiteralViewHolder extends BaseViewHolder {

    RecyclerView recyclerView;
    private SelectableAdapter adapter;
    private String mPreTrace;
    /**
     * Saved on each renderView call and read by every title's click handler, so renderView must
     * run before any title can be tapped.
     */
    private ViewHolderListener mViewHolderListener;
    private String mItemTrace;
    /**
     * Becomes true on the first onScrolled callback and stays true, so that callback reaches
     * findVisibleItem only once; after that, lookups happen only when scrolling goes idle.
     */
    private boolean isFirstLoad = false;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;

    public SpecialLiteralViewHolder(@NonNull View itemView, Activity activity, String trace) {
        super(itemView, activity);
        mPreTrace = trace;
    }

    @Override
    public void instantiateUI(View itemView, Activity activity) {
        super.instantiateUI(itemView, activity);
        recyclerView = itemView.findViewById(R.id.special_literal_recyclerview);
        // Two spans laid out horizontally: items fill two stacked rows, and the strip scrolls
        // sideways.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        adapter = new SelectableAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    findVisibleItem();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // RecyclerView also sends onScrolled with zero deltas after a layout pass, so this
                // first call can come before the user has scrolled at all.
                if (!isFirstLoad) {
                    isFirstLoad = true;
                    findVisibleItem();
                }
            }
        });
    }

    public void findVisibleItem() {
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void renderView(Object object, ViewHolderListener viewHolderListener) {
        super.renderView(object, viewHolderListener);
        mViewHolderListener = viewHolderListener;
        BookStoreRenderObject renderObject = (BookStoreRenderObject) object;
        // A null list leaves the adapter showing what an earlier bind gave it; an empty list
        // reaches setAdapterData, which clears it.
        List<Object> list = renderObject.map.get(renderObject.mapKey);
        if (list != null) {
            adapter.setAdapterData(list);
            // The whole list is replaced, so every visible title is rebound rather than diffed.
            adapter.notifyDataSetChanged();
        }
    }

    class SelectableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<Object> objectList = new ArrayList<>();
        /**
         * Packed ARGB colours paired by index with backgroundResources; both arrays need four
         * entries each, because onBindViewHolder indexes them with pos % 4.
         */
        int[] textColors = {0xff7a6bb6, 0xff9e6046, 0xff235db3, 0xff3e8a70};
        int[] backgroundResources = {R.drawable.special_literal_gradient_background_0, R.drawable.special_literal_gradient_background_1, R.drawable.special_literal_gradient_background_2, R.drawable.special_literal_gradient_background_3};

        public void setAdapterData(List<Object> list) {
            // Clearing before the null or empty check means such input empties the adapter instead
            // of keeping the old entries.
            objectList.clear();
            if (list == null || list.isEmpty()) return;
            objectList.addAll(list);
        }

        @Override
        public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.special_literal_viewholder_text, viewGroup, false);
            return new SelectableViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos) {
            SelectableViewHolder vh = (SelectableViewHolder) holder;
            // Positions past the end of the list bind nothing and leave the holder as it was.
            if (pos < objectList.size()) {
                BookStoreBookList.BookStoreBookItem item = (BookStoreBookList.BookStoreBookItem) objectList.get(pos);
                vh.textView.setText(item.title);
                // Cycles through the four styles: position 6 gives 6 % 4 = 2, the third colour and
                // background, and position 4 wraps back to the first.
                int position = pos % 4;
                vh.textView.setTextColor(textColors[position]);
                vh.textView.setBackgroundResource(backgroundResources[position]);
                // Read at bind time from this outer holder's current render object, which
                // renderView also casts to BookStoreRenderObject; the click handler below captures
                // it.
                String bookTrace = ((BookStoreRenderObject) viewRenderObject).getBookTrace();
                mItemTrace = mPreTrace + "_" + bookTrace + "";
                vh.textView.setOnClickListener(v -> {
                    // The map and pageLevel are read when the title is tapped, not when it is
                    // bound.
                    Map<String, String> keyValue = new HashMap<>();
                    keyValue.put("plv", String.valueOf(pageLevel));
                    String trace = StatisticsManager.getInstance().buildTraceWithParams(bookTrace, "33-5-2", item.id + "", keyValue);
                    mViewHolderListener.onClickListener(item, trace);
                });
                // After each bind, a recycled holder keeps exactly one id: the id of the item it
                // now shows.
                vh.idList.clear();
                vh.idList.add(item.id);
            }
        }

        @Override
        public int getItemCount() {
            return objectList.size();
        }

    }

    static class SelectableViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        public List<Integer> idList = new ArrayList<>();

        public SelectableViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.special_literal_view_holder_text);
        }
    }
}
