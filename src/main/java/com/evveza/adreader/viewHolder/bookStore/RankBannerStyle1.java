/*
 * Shows a horizontally scrolling rank banner where each page is one book, drawn in a theme of
 * three colors that repeats. RankBannerStyle1 keeps the parent's setup and attaches its own
 * adapter. That adapter inflates the style-1 item layout, gives each new holder the adapter's
 * nextTrace, and binds each item with its 1-based position and the list size. The item holder
 * looks up its views in instantiateUI. Its renderView then fills in the page counter, the rank-tag
 * ears, the colors, the text, the click routing and a cover load sized by screen density, all
 * using the fields assigned in instantiateUI.
 */
package com.evveza.adreader.viewHolder.bookStore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.ui.main.bookclassify.model.ClassifyItem.BookItem;
import com.evveza.adreader.util.DateUtils;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.adreader.util.config.ConfigManager;
import com.evveza.adreader.view.TDCoverImageView;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

import java.util.HashMap;
import java.util.Map;

public class RankBannerStyle1 extends RankBanner {

    public RankBannerStyle1(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
    }

    @Override
    public void instantiateUI(View itemView, Activity activity) {
        // The parent setup runs first. Then a style-1 adapter is stored in the inherited adapter
        // field and attached to recyclerView, so every page is bound by the style-1 holders below.
        super.instantiateUI(itemView, activity);
        adapter = new RankBannerAdapterStyle1();
        recyclerView.setAdapter((RankBannerAdapterStyle1) adapter);
    }

    /**
     * Adapter over the inherited objectList. Both the item count and the data bound at each
     * position come from that list.
     */
    private static class RankBannerAdapterStyle1 extends RankBannerAdapter {

        @Override
        public int getItemCount() {
            return objectList.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // Passes a 1-based position and the list size, so the second of five items shows "2"
            // and "/5". No listener is passed; the holder handles clicks itself.
            itemViewHolder.renderView(objectList.get(position), null, position + 1, objectList.size(), true);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_book_store_item_type_banner_item_style1, parent, false);
            // The holder is built with a null activity. Its click handler gets the activity from
            // rootView's context instead.
            ItemViewHolder viewHolder = new ItemViewHolder(inflate, null);

            // Each new holder receives the adapter's nextTrace. Its click handler later uses it to
            // build and report the statistics trace.
            viewHolder.initWithTrace(nextTrace);
            return viewHolder;
        }
    }

    private static class ItemViewHolder extends RankBanner.ItemViewHolder {

        /**
         * Cover view, page background and trailing spacer belonging to this style. The remaining
         * view fields used in renderView are inherited and assigned in instantiateUI.
         */
        TDCoverImageView coverIV;
        View bgView, endEmptyView;

        public ItemViewHolder(@NonNull View itemView, Activity activity) {
            super(itemView, activity);
        }

        @Override
        public void instantiateUI(View itemView, Activity activity) {
            super.instantiateUI(itemView, activity);
            bgView = itemView.findViewById(R.id.v_bg);
            bookTitle = itemView.findViewById(R.id.tv_name);
            earLeft = itemView.findViewById(R.id.iv_banner_rank_l);
            earRight = itemView.findViewById(R.id.iv_banner_rank_r);
            bookTag = itemView.findViewById(R.id.tv_banner_rank);
            currRank = itemView.findViewById(R.id.tv_page_num);
            totalRank = itemView.findViewById(R.id.tv_page_account);
            bookDes = itemView.findViewById(R.id.tv_intro);
            endEmptyView = itemView.findViewById(R.id.v_empty);
            coverIV = itemView.findViewById(R.id.iv_cover);
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void renderView(Object object, BaseViewHolder.ViewHolderListener viewHolderListener, int position, int count, boolean isFromStore) {
            super.renderView(object, viewHolderListener);

            // With a single item the counter text is blanked and both ears are hidden. When the
            // object is a BookItem, ear visibility is set again below from rankTag.
            if (count == 1) {
                currRank.setText("");
                totalRank.setText("");
                earLeft.setVisibility(View.GONE);
                earRight.setVisibility(View.GONE);
            } else {
                currRank.setText("" + position);
                totalRank.setText("/" + count);
            }
            // The spacer shows only on the last page, e.g. position 5 of count 5; every other page
            // hides it.
            endEmptyView.setVisibility(position == count ? View.VISIBLE : View.GONE);

            // Objects that are not a BookItem leave the text, theme, click handler and cover as
            // they were from the previous bind.
            if (object instanceof BookItem) {
                bean = (BookItem) object;

                if (TextUtils.isEmpty(bean.rankTag)) {
                    earLeft.setVisibility(View.GONE);
                    earRight.setVisibility(View.GONE);
                } else {
                    earLeft.setVisibility(View.VISIBLE);
                    earRight.setVisibility(View.VISIBLE);
                }

                // Themes cycle by 1-based position: 1 is blue, 2 is green, 3 is yellow (index 0),
                // and 4 is blue again. So the first page is always blue.
                final int index = position % 3;
                if (index == 1) {
                    earLeft.setImageResource(R.drawable.vector_rank_banner_style1_blue_ear);
                    earRight.setImageResource(R.drawable.vector_rank_banner_style1_blue_ear);
                    bookTag.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.color_3b59ab));
                    bgView.setBackgroundResource(R.drawable.bg_banner_style1_bg_blue);
                } else if (index == 2) {
                    earLeft.setImageResource(R.drawable.vector_rank_banner_style1_green_ear);
                    earRight.setImageResource(R.drawable.vector_rank_banner_style1_green_ear);
                    bookTag.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.color_51a42b));
                    bgView.setBackgroundResource(R.drawable.bg_banner_style1_bg_green);
                } else {
                    earLeft.setImageResource(R.drawable.vector_rank_banner_style1_yellow_ear);
                    earRight.setImageResource(R.drawable.vector_rank_banner_style1_yellow_ear);
                    bookTag.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.color_b6612a));
                    bgView.setBackgroundResource(R.drawable.bg_banner_style1_bg_yellow);
                }

                bookDes.setText(bean.intro);
                bookTitle.setText(bean.bookName);
                bookTag.setText(bean.rankTag);

                // Captures the page level at bind time for the click report.
                Map<String, String> pair = new HashMap<>();
                pair.put("plv", String.valueOf(pageLevel));
                itemView.setOnClickListener(v -> {
                    // bean is read when the click happens, so it is the book from the latest bind.
                    // The same nextTrace feeds both the trace passed to routeUrl and the reported
                    // click params.
                    String nt = StatisticsManager.getInstance().buildTrace(nextTrace, "33-8-1", String.valueOf(bean.id));
                    StatisticsManager.getInstance().reportEvent("33-8-1", "click", StatisticsManager.getInstance().buildParams(bean.id, nextTrace, pair));
                    ReaderAppUtils.routeUrl((Activity) rootView.getContext(), bean.jumpUrl, "", nt, pageLevel);
                });

                final float dpi = ConfigManager.getInstance().getDisplayMetrics2().density;
                // gap is (3.5 - density) * 2, truncated toward zero, added to the 96 dp cover
                // height. Density 2.0 gives 3 (99 dp), 3.0 gives 1 (97 dp) and 4.0 gives -1 (95
                // dp).
                int gap = (int) ((3.5f - dpi) * 2);// 按屏幕密度调整封面高度
                RequestOptions options = new RequestOptions().override(
                        DateUtils.dp2px(EvveZaApplication.getContext(), 74f),
                        DateUtils.dp2px(EvveZaApplication.getContext(), 96 + gap)
                );

                // URLs ending in .gif decode as ARGB_8888. Any other URL, including an empty or
                // null one, decodes as RGB_565. The pixel size is fixed by the override above.
                Glide.with(EvveZaApplication.getContext())
                        .load(bean.bookPic)
                        .format(!TextUtils.isEmpty(bean.bookPic) && bean.bookPic.endsWith(".gif") ? DecodeFormat.PREFER_ARGB_8888 : DecodeFormat.PREFER_RGB_565)
                        .apply(options)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // On failure the default cover is shown. Returning false lets
                                // Glide still run its normal failure handling on the target.
                                if (coverIV != null) {
                                    coverIV.showDefaultCover();
                                }
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Only bitmap results are also passed to setCoverImage. Returning
                                // false lets Glide still set the drawable into coverIV as usual.
                                if (resource instanceof BitmapDrawable) {
                                    if (coverIV != null) {
                                        coverIV.setCoverImage(((BitmapDrawable) resource).getBitmap());
                                    }
                                }
                                return false;
                            }
                        })
                        .into(coverIV);
            }
        }
    }
}
