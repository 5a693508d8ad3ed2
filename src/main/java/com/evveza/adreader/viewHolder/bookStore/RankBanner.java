/*
 * Shows a horizontally scrolling row of ranked books inside a book-store list and reports which
 * books become visible. The outer holder owns a one-span horizontal StaggeredGridLayoutManager, a
 * RankBannerAdapter and left/right indicator views; renderView hands the list to the adapter and
 * runs findVisibleItem 50 ms later, and each time scrolling stops it runs again. findVisibleItem
 * sets the indicators from the edges of the first and last visible cards and asks each visible
 * ItemViewHolder to report exposure against nowVisibleMap, which persists between passes.
 * ItemViewHolder styles a card grey or by a three-colour cycle on its 1-based position and routes
 * taps through ReaderAppUtils.routeUrl.
 */
package com.evveza.adreader.viewHolder.bookStore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.evveza.adreader.R;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.ui.main.bookclassify.model.ClassifyItem.BookItem;
import com.evveza.adreader.util.ImageLoader;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.common.YYUtils;
import com.evveza.adreader.util.config.ConfigManager;
import com.evveza.adreader.view.banner.CustomRecyclerView;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 榜单横滑列表
 */
public class RankBanner extends BaseViewHolder {
    /**
     * Scroll indicators: leftImg hides when the first card's left edge is unclipped, rightImg
     * hides when the last item sits fully inside the screen width.
     */
    protected View leftImg, rightImg;
    protected CustomRecyclerView recyclerView;
    protected RankBannerAdapter adapter;
    protected boolean isFirstLoad = false;
    protected StaggeredGridLayoutManager staggeredGridLayoutManager;
    protected boolean isScroll;
    /**
     * Keys are "33-8-1" plus the book id, and only their presence matters.
     */
    private final HashMap nowVisibleMap = new HashMap<>(); //曝光的书籍id集合

    public RankBanner(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
    }

    /**
     * 查找可见的item
     */
    private void findVisibleItem() {
        // Nothing to measure before instantiateUI has created the layout manager or while the
        // adapter is empty.
        if (staggeredGridLayoutManager == null || adapter == null || adapter.getItemCount() < 1) {
            return;
        }
        // With one span only index 0 of each array is filled and read; the arrays just need to be
        // at least span-count long.
        int[] lastPosition = new int[adapter.getItemCount()];
        int[] firstPosition = new int[adapter.getItemCount()];
        firstPosition = staggeredGridLayoutManager.findFirstVisibleItemPositions(firstPosition);
        lastPosition = staggeredGridLayoutManager.findLastVisibleItemPositions(lastPosition);
        int firstP = firstPosition[0], lastP = lastPosition[0];
        View viewFirst = staggeredGridLayoutManager.findViewByPosition(firstP);
        View viewLast = staggeredGridLayoutManager.findViewByPosition(lastP);
        // Views can be missing when the list is not laid out yet; returning early leaves the
        // indicators and exposure state untouched.
        if (viewFirst == null || viewLast == null){
            return;
        }
        Rect firstRect = new Rect();
        // The local visible rect's left is 0 unless the card is clipped on its left: a card
        // scrolled 30 px off screen gives left 30 and shows the left indicator.
        viewFirst.getLocalVisibleRect(firstRect);
        boolean outerShow = false;
        Rect lastRect = new Rect();
        viewLast.getGlobalVisibleRect(lastRect);
        // outerShow is set only when the last visible position is the adapter's final item and its
        // on-screen right edge is left of the screen width: on a 1080 px screen a right edge of
        // 1040 hides the right indicator, while 1080 keeps it shown.
        if (lastP == (adapter.getItemCount() - 1)){
            if (lastRect.right < ConfigManager.getInstance().getDisplayMetrics2().widthPixels) {
                outerShow = true;
            }
        }
        leftImg.setVisibility(firstRect.left == 0 ? View.GONE : View.VISIBLE);
        rightImg.setVisibility(outerShow ? View.GONE : View.VISIBLE);
        // Previous keys move to prevVisibleMap, and nowVisibleMap is rebuilt from the items now visible.
        // An item absent from the previous pass reports "show"; one that leaves and returns
        // reports again.
        HashMap prevVisibleMap = new HashMap(); //上一次已曝光的key
        prevVisibleMap.putAll(nowVisibleMap);
        nowVisibleMap.clear(); //添加新的key,上报事件

        //可见范围的item，根据索引拿到holder上报曝光
        BaseViewHolder holder;
        // Positions without a bound holder give null, which the instanceof check skips.
        for (int i = firstP; i <= lastP; i++) {
            holder = (BaseViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
            if (holder instanceof ItemViewHolder) {
                ((ItemViewHolder) holder).viewExpose(prevVisibleMap, nowVisibleMap);
            }
        }
    }

    @Override
    public void instantiateUI(View itemView, Activity activity) {
        super.instantiateUI(itemView, activity);
        // leftImg doubles as a marker so views, layout manager and item decoration are set up only
        // on the first call.
        if (leftImg == null) {
            leftImg = itemView.findViewById(R.id.item_type_rank_banner_l);
            rightImg = itemView.findViewById(R.id.item_type_rank_banner_r);
            recyclerView = itemView.findViewById(R.id.item_type_rank_banner_recycler);
            staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, RecyclerView.HORIZONTAL);
            recyclerView.setLayoutManager(staggeredGridLayoutManager);
            //每个itemLine的间距
            int margin = YYUtils.dp2px(this instanceof RankBannerStyle1 ? 2 : 20);
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    int pos = parent.getChildAdapterPosition(view);
                    // Only the first card gets a left offset and every card gets a right one, so
                    // with 20 dp the row reads 20, card, 20, card, 20 with no doubled gap.
                    if (pos == 0) {
                        outRect.left = margin;
                    }
                    outRect.right = margin;
                }
            });

        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Exposure and indicators are recomputed only when scrolling stops, not on each
                // scroll step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    findVisibleItem();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // A fresh adapter is attached each time, dropping any holders the old one had created.
        adapter = new RankBannerAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void renderView(Object viewRenderObj, ViewHolderListener listener) {
        super.renderView(viewRenderObj, listener);
        BookStoreRenderObject renderObj = (BookStoreRenderObject) viewRenderObj;
        List<Object> list = renderObj.map.get(renderObj.mapKey);
        // A null list returns early and the adapter keeps its previous data.
        if (list == null) {
            return;
        }
        idList.clear();
        // Only BookItem entries add ids, though the whole list, other types included, goes to the
        // adapter.
        for (Object object : list){
            if (object instanceof BookItem){
                idList.add(((BookItem) object).id);
            }
        }
        // The trace handed to new item holders is preTrace, an underscore, then the book trace.
        adapter.setData(list, renderObj.isRankBannerList, renderObj.preTrace +  "_" + renderObj.getBookTrace());
        // Before measuring, the left indicator is hidden and the right one shows only for two or
        // more items; findVisibleItem corrects both once the row is laid out.
        int indicatorVisible = list.size() > 1 ? View.VISIBLE : View.GONE;
        leftImg.setVisibility(View.GONE);
        rightImg.setVisibility(indicatorVisible);
        // The 50 ms delay gives the RecyclerView time to lay out the new data so
        // findViewByPosition can return views; if layout is still pending, findVisibleItem returns
        // early.
        recyclerView.postDelayed(this::findVisibleItem, 50);
    }

    /**
     * Replacing the adapter discards all data and holders; the row stays empty until renderView
     * calls setData again.
     */
    public void resetItem() {
        adapter = new RankBannerAdapter();
        recyclerView.setAdapter(adapter);
    }

    public static class RankBannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        protected String nextTrace;
        protected final List<Object> objectList = new ArrayList<>();
        protected boolean isRankBannerList = false;

        @Override
        public int getItemCount() {
            return objectList.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_book_store_item_type_rank_banner_vh, parent, false);
            // The holder gets no Activity, and its trace is fixed at creation: onBindViewHolder
            // does not update it, so a recycled holder keeps the trace that was current when it
            // was created.
            return new ItemViewHolder(item, null).initWithTrace(nextTrace);
        }

        /**
         * Elements are copied into objectList, and the whole row is then rebound.
         */
        @SuppressLint("NotifyDataSetChanged")
        public void setData(List<Object> list, boolean isRankBannerList, String nextTrace) {
            this.isRankBannerList = isRankBannerList;
            this.nextTrace = nextTrace;
            objectList.clear();
            objectList.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ItemViewHolder vh = (ItemViewHolder) holder;
            Object item = objectList.get(position);
            // position + 1 makes the rank 1-based, so the third card of five shows "3" and "/5".
            vh.renderView(item, null, position + 1, objectList.size(), isRankBannerList);
        }
    }

    public static class ItemViewHolder extends BaseViewHolder {
        protected ConstraintLayout rootView;
        protected FrameLayout topView;
        protected ImageView kdImgView;
        protected TextView bookDes;
        protected ImageView bookCover, bookMask;
        protected TextView bookTitle, currRank, totalRank;
        protected ImageView earLeft, earRight;
        protected TextView bookTag;
        protected String nextTrace;

        public ItemViewHolder(@NonNull View itemView, Activity activity) {
            super(itemView, activity);
        }

        public ItemViewHolder initWithTrace(String nextTrace) {
            this.nextTrace = nextTrace;
            return this;
        }

        @Override
        public void instantiateUI(View itemView, Activity activity) {
            super.instantiateUI(itemView, activity);
            rootView = itemView.findViewById(R.id.rank_banner_vh_root);
            topView = itemView.findViewById(R.id.rank_banner_vh_top);
            kdImgView = itemView.findViewById(R.id.rank_banner_vh_kd);
            bookDes = itemView.findViewById(R.id.rank_banner_vh_des);
            bookCover = itemView.findViewById(R.id.rank_banner_vh_cover);
            bookMask = itemView.findViewById(R.id.rank_banner_vh_cover_mask);
            bookTitle = itemView.findViewById(R.id.rank_banner_vh_title);
            earLeft = itemView.findViewById(R.id.rank_banner_vh_ear_l);
            earRight = itemView.findViewById(R.id.rank_banner_vh_ear_r);
            bookTag = itemView.findViewById(R.id.rank_banner_vh_rank);
            currRank = itemView.findViewById(R.id.rank_banner_vh_page_curr);
            totalRank = itemView.findViewById(R.id.rank_banner_vh_page_total);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void renderView(Object viewRenderObj, ViewHolderListener listener, int pos, int count, boolean isRankBannerList) {
            super.renderView(viewRenderObj, listener);
            bookMask.setImageResource(R.drawable.vector_rank_banner_cover_mask);
            // A single card shows no page counter.
            if (count == 1) {
                currRank.setText("");
                totalRank.setText("");
            } else {
                currRank.setText(pos + "");
                totalRank.setText("/" + count);
            }

            // Rank-list banners use one grey style for every card; otherwise styling cycles by
            // position.
            if (isRankBannerList) {
                kdImgView.setImageResource(R.drawable.vector_gray_jckd);
                bookDes.setTextColor(ContextCompat.getColor(rootView.getContext(), R.color.black444));
                bookTitle.setTextColor(ContextCompat.getColor(rootView.getContext(), R.color.black222));
                rootView.setBackgroundResource(R.drawable.background_book_store_rank_banner_gray);
                topView.setBackgroundResource(R.drawable.background_book_store_rank_banner_gray_top);
                earLeft.setImageResource(R.drawable.vector_gray_ear);
                earRight.setImageResource(R.drawable.vector_gray_ear);
                bookTag.setTextColor(ContextCompat.getColor(rootView.getContext(), R.color.color_f19d65));
                currRank.setTextColor(ContextCompat.getColor(rootView.getContext(), R.color.black222));
                totalRank.setTextColor(ContextCompat.getColor(rootView.getContext(), R.color.black999));
            } else {
                kdImgView.setImageResource(R.drawable.vector_rank_banner_jckd);
                // posMod cycles on the 1-based position: 1 gives blue, 2 yellow, 3 (mod 0) green,
                // and 4 returns to blue.
                int posMod = pos % 3;
                if (posMod == 1) {
                    rootView.setBackgroundResource(R.drawable.background_book_store_rank_banner_blue);
                    topView.setBackgroundResource(R.drawable.background_book_store_rank_banner_blue_top);
                    earLeft.setImageResource(R.drawable.vector_rank_banner_blue_ear);
                    earRight.setImageResource(R.drawable.vector_rank_banner_blue_ear);
                    bookTag.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.color_FFB685));
                } else if (posMod == 2) {
                    rootView.setBackgroundResource(R.drawable.background_book_store_rank_banner_yello);
                    topView.setBackgroundResource(R.drawable.background_book_store_rank_banner_yello_top);
                    earLeft.setImageResource(R.drawable.vector_rank_banner_yello_ear);
                    earRight.setImageResource(R.drawable.vector_rank_banner_yello_ear);
                    bookTag.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.color_FEE388));
                } else {
                    rootView.setBackgroundResource(R.drawable.background_book_store_rank_banner_green);
                    topView.setBackgroundResource(R.drawable.background_book_store_rank_banner_green_top);
                    earLeft.setImageResource(R.drawable.vector_rank_banner_green_ear);
                    earRight.setImageResource(R.drawable.vector_rank_banner_green_ear);
                    bookTag.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.color_FFDDAC));
                }
            }

            // A non-BookItem element leaves text, cover, click handler and bean as the previous
            // bind set them.
            if (viewRenderObj instanceof BookItem) {
                bean = (BookItem) viewRenderObj;
                bookDes.setText(bean.intro);
                bookTitle.setText(bean.bookName);
                bookTag.setText(bean.rankTag);
                ImageLoader.loadImage(rootView.getContext(), bean.bookPic, bookCover, 0.1f);
                HashMap<String, String> extMap = new HashMap<>();
                extMap.put("plv", String.valueOf(pageLevel));
                // The handler reads the bean field at click time, and casting rootView's context
                // to Activity requires the card to have been inflated with an Activity context.
                rootView.setOnClickListener(v -> {
                    String trace = StatisticsManager.getInstance()
                            .buildTrace(nextTrace, "33-8-1", String.valueOf(bean.id));
                    Map<String, Object> map = StatisticsManager.getInstance().buildParams(bean.id, nextTrace, extMap);
                    StatisticsManager.getInstance().reportEvent("33-8-1", "click", map);
                    ReaderAppUtils.routeUrl((Activity) (rootView.getContext()), bean.jumpUrl, "", trace, pageLevel);
                });

            }
        }

        /**
         * Book most recently bound to this card; null until the first BookItem bind, which makes
         * viewExpose do nothing.
         */
        BookItem bean;

        public void viewExpose(HashMap prevVisibleMap, HashMap nowVisibleMap) {
            if (bean == null) {
                return;
            }
            String key = "33-8-1" + bean.id;
            // Every visible card re-adds its key so the next pass knows it was shown, and a "show"
            // event goes out only when the key was missing last pass. With visible ids 7 and 8,
            // then 8 and 9, then 7, the reports are 7 and 8, then 9, then 7 again.
            nowVisibleMap.put(key, key);
            if (!prevVisibleMap.containsKey(key)) {
                HashMap<String, String> extMap = new HashMap<>();
                extMap.put("plv", String.valueOf(pageLevel));
                StatisticsManager.getInstance().reportEvent("33-8-1", "show", StatisticsManager.getInstance().buildParams(bean.id, nextTrace, extMap));
            }
        }
    }
}
