/*
 * Binds a header with four selectable rank tabs, placed above a title bar with an optional
 * subtitle and a right-hand more link. renderView needs at least four items under mapKey and uses
 * exactly the first four. The first rank alone supplies the title, subtitle and more text. Each
 * tab click marks its own tab selected, remembers that rank in currSelectRank, writes its id into
 * the render object's mRankId, and passes the rank and a trace to the listener. The more link then
 * opens a page for whichever rank is currently selected.
 */
package com.evveza.adreader.viewHolder.bookStore;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.bean.bookstore.BookStoreHeaderSmallRank;
import com.evveza.adreader.ui.listlevelpage.ListLevelPageActivity;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.adreader.util.DateUtils;
import com.evveza.adreader.util.ImageLoader;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;

public class HeaderFourCategoryViewHolder extends BaseViewHolder {
    private TextView mRankView0;
    private TextView mRankView1;
    private TextView mRankView2;
    private TextView mRankView3;
    private ViewGroup titleGroup;
    private ImageView titleImg;
    /**
     * Holds the running title-image request, so the next bind can clear it before starting
     * another.
     */
    private CustomTarget<Bitmap> titleTarget;
    private TextView rankTitle;
    private TextView rankSubTitle;
    private TextView titleMore;
    public HeaderFourCategoryViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
    }
    /**
     * Survives rebinds. It is set by tab clicks, reset to the first rank when resetSelectItem is
     * set, and defaults to the first rank when still null or not one of the bound four. It is
     * never cleared back to null.
     */
    private BookStoreHeaderSmallRank currSelectRank;



    @Override
    public void instantiateUI(View rootView, Activity activity) {
        super.instantiateUI(rootView, activity);
        mRankView0 = rootView.findViewById(R.id.rank_one);
        mRankView1 = rootView.findViewById(R.id.rank_two);
        mRankView2 = rootView.findViewById(R.id.rank_three);
        mRankView3 = rootView.findViewById(R.id.rank_four);
        titleGroup = rootView.findViewById(R.id.header_with_sub_title_group);
        titleImg = rootView.findViewById(R.id.header_with_sub_img);
        rankTitle = rootView.findViewById(R.id.header_with_title);
        rankSubTitle = rootView.findViewById(R.id.header_with_sub_title);
        titleMore = rootView.findViewById(R.id.header_with_sub_more);
    }

    @Override
    public void renderView(Object object, ViewHolderListener viewHolderListener) {
        super.renderView(object, viewHolderListener);
        BookStoreRenderObject renderObject = (BookStoreRenderObject) object;
        List<Object> list = renderObject.map.get(renderObject.mapKey);
        // With fewer than four items nothing is rebound, so the views and click handlers keep what
        // the last bind set.
        if (list != null && list.size() >= 4) {
            // idList is rebuilt from the ids of the first four ranks. It serves both as the bound
            // id list and as the set checked below for the remembered selection.
            idList.clear();
            for (int i = 0; i < 4; i++) {
                BookStoreHeaderSmallRank  rank = (BookStoreHeaderSmallRank) list.get(i);
                idList.add(rank.getId());
            }
            BookStoreHeaderSmallRank rank =  (BookStoreHeaderSmallRank) list.get(0);
            mRankView0.setText(DateUtils.truncate(rank.getDisplayName(), 4));
            // A reset restores the tab styling with the first tab selected and selects the first
            // rank. It then clears the flag, so later rebinds of the same object keep the user's
            // choice.
            if (renderObject.resetSelectItem) {
                renderObject.resetSelectItem = false;
                CategoryUtils.changeCategory(0, mRankView0, true);
                CategoryUtils.changeCategory(1, mRankView1, false);
                CategoryUtils.changeCategory(1, mRankView2, false);
                CategoryUtils.changeCategory(2, mRankView3, false);
                currSelectRank = rank;
            }
            // Falls back to the first rank when nothing is selected yet or when the remembered
            // rank has left the list. For example, a held id of 5 falls back when the bound ids
            // are 3, 7, 9 and 11.
            if (currSelectRank == null || !idList.contains(currSelectRank.getId())) {
                currSelectRank = rank;
            }
            // Cancels any title image still loading from an earlier bind, so it cannot land in
            // titleImg after this rank's title is set.
            Glide.with(activity).clear(titleTarget);
            // The application flag chooses between a text title and an image title. Either way,
            // the whole group is hidden when the chosen source is empty, and the other title view
            // is left untouched.
            if (!EvveZaApplication.getInstance().showBookStoreStoreNameImg) {
                if (TextUtils.isEmpty(rank.getRankDisplayName())) {
                    titleGroup.setVisibility(View.GONE);
                } else {
                    titleGroup.setVisibility(View.VISIBLE);
                    rankTitle.setText(rank.getRankDisplayName());
                }
            } else {
                if (TextUtils.isEmpty(rank.getRankDisplayNameImgUrl())) {
                    titleGroup.setVisibility(View.GONE);
                } else {
                    titleGroup.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(rank.getRankDisplayNameImgUrl())) {
                        titleImg.setVisibility(View.GONE);
                    } else {
                        titleImg.setVisibility(View.VISIBLE);
                        titleTarget = Glide.with(activity).asBitmap().load(rank.getRankDisplayNameImgUrl())
                                .format(ImageLoader.getDecodeFormat(rank.getRankDisplayNameImgUrl())).thumbnail(0.1f).into(new CustomTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        titleImg.setImageBitmap(resource);
                                    }

                                    // Glide calls this when the request is cleared. Replacing the
                                    // bitmap in the view keeps it from showing a resource Glide
                                    // may reuse.
                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {
                                        titleImg.setImageDrawable(placeholder);
                                    }
                                });
                    }
                }
            }

            // The more text and the subtitle come from the first rank, whichever tab is selected.
            if (TextUtils.isEmpty(rank.getRightSideText())) {
                titleMore.setVisibility(View.GONE);
            } else {
                titleMore.setText(rank.getRightSideText());
                titleMore.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(rank.rankSubTitle)) {
                rankSubTitle.setVisibility(View.GONE);
            } else {
                rankSubTitle.setVisibility(View.VISIBLE);
                rankSubTitle.setText(rank.rankSubTitle);
            }

            // One map, with plv set to the pageLevel of this bind, is shared by all five click
            // handlers below.
            HashMap<String, String> param = new HashMap<>();
            param.put("plv", String.valueOf(pageLevel));
            // Each tab handler has the same shape. It records the selection and restyles all four
            // tabs with only this one selected. It picks the trace key from realRank(), stores the
            // id in mRankId, and notifies the listener with only the rank and the trace, without
            // block or module ids.
            mRankView0.setOnClickListener(v -> {
                currSelectRank = rank;
                CategoryUtils.changeCategory(0, mRankView0, true);
                CategoryUtils.changeCategory(1, mRankView1, false);
                CategoryUtils.changeCategory(1, mRankView2, false);
                CategoryUtils.changeCategory(2, mRankView3, false);
                String key = "33-6-1";
                if (renderObject.realRank()) {
                    key = "33-7-1";
                }
                // Storing the id on the render object keeps it across rebinds of that object, and
                // the more handler's ranking report reads it.
                renderObject.mRankId = rank.getId();
                String source = renderObject.getSectionTrace();
                String trace = StatisticsManager.getInstance().buildTraceWithParams(source, key, "" + rank.getId(), param);
                viewHolderListener.onClickListener(rank, trace);
            });

            BookStoreHeaderSmallRank rank1 =  (BookStoreHeaderSmallRank) list.get(1);
            mRankView1.setText(DateUtils.truncate(rank1.getDisplayName(), 4));
            mRankView1.setOnClickListener(v -> {
                currSelectRank = rank1;
                CategoryUtils.changeCategory(0, mRankView0, false);
                CategoryUtils.changeCategory(1, mRankView1, true);
                CategoryUtils.changeCategory(1, mRankView2, false);
                CategoryUtils.changeCategory(2, mRankView3, false);
                String key = "33-6-1";
                if (renderObject.realRank()) {
                    key = "33-7-1";
                }
                renderObject.mRankId = rank1.getId();
                String source = renderObject.getSectionTrace();
                String trace = StatisticsManager.getInstance().buildTraceWithParams(source, key, "" + rank1.getId(), param);
                viewHolderListener.onClickListener(rank1, trace);
            });

            BookStoreHeaderSmallRank rank2 =  (BookStoreHeaderSmallRank) list.get(2);
            mRankView2.setText(DateUtils.truncate(rank2.getDisplayName(), 4));
            mRankView2.setOnClickListener(v -> {
                currSelectRank = rank2;
                CategoryUtils.changeCategory(0, mRankView0, false);
                CategoryUtils.changeCategory(1, mRankView1, false);
                CategoryUtils.changeCategory(1, mRankView2, true);
                CategoryUtils.changeCategory(2, mRankView3, false);
                String key = "33-6-1";
                if (renderObject.realRank()) {
                    key = "33-7-1";
                }
                renderObject.mRankId = rank2.getId();
                String source = renderObject.getSectionTrace();
                String trace = StatisticsManager.getInstance().buildTraceWithParams(source, key, "" + rank2.getId(), param);
                viewHolderListener.onClickListener(rank2, trace);
            });
            BookStoreHeaderSmallRank rank3 =  (BookStoreHeaderSmallRank) list.get(3);
            mRankView3.setText(DateUtils.truncate(rank3.getDisplayName(), 4));
            mRankView3.setOnClickListener(v -> {
                currSelectRank = rank3;
                CategoryUtils.changeCategory(0, mRankView0, false);
                CategoryUtils.changeCategory(1, mRankView1, false);
                CategoryUtils.changeCategory(1, mRankView2, false);
                CategoryUtils.changeCategory(2, mRankView3, true);
                String key = "33-6-1";
                if (renderObject.realRank()) {
                    key = "33-7-1";
                }
                renderObject.mRankId = rank3.getId();
                String source = renderObject.getSectionTrace();
                String trace = StatisticsManager.getInstance().buildTraceWithParams(source, key, "" + rank3.getId(), param);
                viewHolderListener.onClickListener(rank3, trace);
            });
            // Reads currSelectRank at click time, so it follows the last tab tapped or the
            // fallback chosen at bind. It is non-null here because renderView sets it before
            // wiring this handler.
            titleMore.setOnClickListener(v -> {
                String source = renderObject.getSectionTrace();
                // In ranking mode the report uses renderObject.mRankId, which changes only on tab
                // clicks, and navigation passes the plain section trace.
                if (renderObject.isRanking) {
                    StatisticsManager.getInstance().reportEvent("33-13-1", "click",StatisticsManager.getInstance().buildParams(renderObject.mRankId, source,param));
                    if (TextUtils.isEmpty(currSelectRank.getRightSideJumpUrl())) {
                        // With no jump URL, a rank route is built from the classify and rank ids.
                        // For example, classify 5 and rank 12 give a path ending in /5/12/0/0.
                        String redirectUrl = "evveza://tabV4/rank/index/v4/"+currSelectRank.getClassifyId()+"/"+currSelectRank.getRankId()+"/0/0";
                        ReaderAppUtils.routeUrl(activity, redirectUrl, "", source, pageLevel);
                    } else {
                        ReaderAppUtils.routeUrl(activity, currSelectRank.getRightSideJumpUrl(), currSelectRank.getDisplayName(), source, pageLevel);
                    }
                } else {
                    // Outside ranking mode, the selected rank's id drives both the trace and the
                    // report. With no jump URL the list page opens directly; otherwise the URL is
                    // routed with the trace built here.
                    int rankId = currSelectRank.getId();
                    String moreTrace = StatisticsManager.getInstance().buildTraceWithParams(source, "33-6-2", "" + rankId, param);
                    StatisticsManager.getInstance().reportEvent("33-6-2", "click",StatisticsManager.getInstance().buildParams(rankId, source,param));
                    if (TextUtils.isEmpty(currSelectRank.getRightSideJumpUrl())) {
                        ListLevelPageActivity.launch(activity,
                                currSelectRank.getId(), currSelectRank.getDisplayName(), moreTrace, currSelectRank.getSubId());
                    } else {
                        ReaderAppUtils.routeUrl(activity, currSelectRank.getRightSideJumpUrl(), currSelectRank.getDisplayName(), moreTrace, pageLevel);
                    }
                }
            });
        }
    }

}
