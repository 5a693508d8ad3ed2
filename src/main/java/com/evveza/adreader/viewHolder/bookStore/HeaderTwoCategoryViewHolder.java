/*
 * Binds a header row with two tabs, a section title and a "more" link from a list of exactly two
 * BookStoreHeaderSmallRank entries. The first entry provides the title, the title image, the
 * subtitle and the link text. Clicking a tab updates the selection styling, records the tab id in
 * the render object's mRankId, and forwards the item with a trace string to the listener. The
 * "more" link opens whichever tab is held in currSelectRank, which survives rebinds unless it is
 * reset or no longer among the tabs.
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
import com.evveza.adreader.bean.bookstore.BookStoreHeaderSmallRank;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.ui.listlevelpage.ListLevelPageActivity;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.adreader.util.DateUtils;
import com.evveza.adreader.util.ImageLoader;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;

public class HeaderTwoCategoryViewHolder extends BaseViewHolder {

    private TextView mRankView0;
    private TextView mRankView1;
    private ViewGroup titleGroup;
    private ImageView titleImg;
    /**
     * Glide target of the title image, kept so each new bind can clear the previous request.
     */
    private CustomTarget<Bitmap> titleTarget;
    private TextView rankTitle;
    private TextView rankSubTitle;
    private TextView titleMore;
    /**
     * This is the tab the "more" link acts on. It is kept across rebinds and replaced only on
     * first bind, on a bind whose tabs do not include it, on a reset request, or by a tab click.
     */
    private BookStoreHeaderSmallRank currSelectRank;

    public HeaderTwoCategoryViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
    }

    @Override
    public void instantiateUI(View view, Activity activity) {
        super.instantiateUI(view, activity);
        mRankView0 = view.findViewById(R.id.rank_one);
        mRankView1 = view.findViewById(R.id.rank_two);
        titleGroup = view.findViewById(R.id.header_with_sub_title_group);
        titleImg = view.findViewById(R.id.header_with_sub_img);
        rankTitle = view.findViewById(R.id.header_with_title);
        rankSubTitle = view.findViewById(R.id.header_with_sub_title);
        titleMore = view.findViewById(R.id.header_with_sub_more);
    }

    @Override
    public void renderView(Object object, ViewHolderListener listener) {
        super.renderView(object,listener);
        BookStoreRenderObject renderObject = (BookStoreRenderObject) object;
        List<Object> list = renderObject.map.get(renderObject.mapKey);
        // A list that is null or not exactly two entries long skips the bind entirely, so views
        // and listeners stay from the last successful bind.
        if (list != null && list.size() == 2) {
            // The two tab ids replace the inherited idList contents and feed the selection check
            // below.
            idList.clear();
            for (int i = 0; i<2;i++){
                BookStoreHeaderSmallRank headerSmall= (BookStoreHeaderSmallRank) list.get(i);
                int id = headerSmall.getId();
                idList.add(id);
            }

            BookStoreHeaderSmallRank item = (BookStoreHeaderSmallRank) list.get(0);
            // Tab labels are the display names passed through DateUtils.truncate with a limit of
            // 4.
            String truncate = DateUtils.truncate(item.getDisplayName(), 4);
            mRankView0.setText(truncate);

            // On first bind, or when the kept tab is not one of these two, tab 0 becomes the
            // selection, but styling changes only when a reset is requested.
            if (currSelectRank == null || !idList.contains(currSelectRank.getId())) {
                currSelectRank = item;
            }

            // Clearing resetSelectItem here makes the reset take effect once. This branch is the
            // only place in a bind that restyles the tabs, marking tab 0 as selected.
            if (renderObject.resetSelectItem) {
                currSelectRank = item;
                renderObject.resetSelectItem = false;
                CategoryUtils.changeCategory(0, mRankView0, true);
                CategoryUtils.changeCategory(2, mRankView1, false);
            }

            // Stop any title image load left over from the previous item before deciding what to
            // show.
            Glide.with(activity).clear(titleTarget);
            if (!EvveZaApplication.getInstance().showBookStoreStoreNameImg) {
                if (TextUtils.isEmpty(item.getRankDisplayName())) {
                    titleGroup.setVisibility(View.GONE);
                } else {
                    titleGroup.setVisibility(View.VISIBLE);
                    rankTitle.setText(item.getRankDisplayName());
                }
            } else {
                // An empty rank display name hides the group even when an image URL is present.
                // With a name but no URL, the group shows without the image.
                if(TextUtils.isEmpty(item.getRankDisplayName())) {
                    titleGroup.setVisibility(View.GONE);
                }else{
                    titleGroup.setVisibility(View.VISIBLE);
                    if(TextUtils.isEmpty(item.getRankDisplayNameImgUrl())) {
                        titleImg.setVisibility(View.GONE);
                    }else{
                        titleImg.setVisibility(View.VISIBLE);
                        titleTarget = Glide.with(activity).asBitmap().load(item.getRankDisplayNameImgUrl()).format(ImageLoader.getDecodeFormat(item.getRankDisplayNameImgUrl())).thumbnail(0.1f).into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                titleImg.setImageBitmap(resource);
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                                titleImg.setImageDrawable(placeholder);
                            }
                        });
                    }
                }
            }

            // The link label always comes from the first entry, not from the selected tab.
            if (TextUtils.isEmpty(item.getRightSideText())){
                titleMore.setVisibility(View.GONE);
            } else {
                titleMore.setText(item.getRightSideText());
                titleMore.setVisibility(View.VISIBLE);
            }

            // Unlike the three-tab holder, the subtitle here comes from getSubTitle().
            if(TextUtils.isEmpty(item.getSubTitle())) {
                rankSubTitle.setVisibility(View.GONE);
            }else{
                rankSubTitle.setVisibility(View.VISIBLE);
                rankSubTitle.setText(item.getSubTitle());
            }

            // The page level goes into one extras map that all of this bind's click handlers share
            // for traces and events.
            HashMap<String, String> extras = new HashMap<>();
            extras.put("plv", String.valueOf(pageLevel));
            // A tab click selects its captured item, restyles both tabs, stores the id in mRankId,
            // and calls the listener with a trace built from the section trace, an event id and
            // the item id.
            mRankView0.setOnClickListener(v -> {
                currSelectRank = item;
                CategoryUtils.changeCategory(0, mRankView0, true);
                CategoryUtils.changeCategory(2, mRankView1, false);
                // realRank() picks which of the two event ids labels the tab click.
                String oid = renderObject.realRank()?"33-7-1":"33-6-1";
                renderObject.mRankId = item.getId();
                listener.onClickListener(item, StatisticsManager.getInstance().buildTraceWithParams(renderObject.getSectionTrace(), oid, item.getId() + "", extras));
            });


            BookStoreHeaderSmallRank item1 = (BookStoreHeaderSmallRank) list.get(1);
            String truncate1 = DateUtils.truncate(item1.getDisplayName(), 4);
            mRankView1.setText(truncate1);
            mRankView1.setOnClickListener(v -> {
                currSelectRank = item1;
                CategoryUtils.changeCategory(0, mRankView0, false);
                CategoryUtils.changeCategory(2, mRankView1, true);
                String oid = renderObject.realRank()?"33-7-1":"33-6-1";
                renderObject.mRankId = item1.getId();
                listener.onClickListener(item1, StatisticsManager.getInstance().buildTraceWithParams(renderObject.getSectionTrace(), oid, item1.getId() + "", extras));
            });

            // currSelectRank is read when the link is clicked, so the link follows the latest tab
            // click or reset.
            titleMore.setOnClickListener(v -> {
                String trace = renderObject.getSectionTrace();

                if(renderObject.isRanking){
                    // In ranking mode, the event carries renderObject.mRankId, which only tab
                    // clicks set in this class, and the raw section trace is passed on to the
                    // route.
                    StatisticsManager.getInstance().reportEvent("33-13-1", "click", StatisticsManager.getInstance().buildParams(renderObject.mRankId, trace, extras));
                    if (TextUtils.isEmpty(currSelectRank.getRightSideJumpUrl())) {
                        // A missing jump URL is replaced by a route whose segments are the
                        // classify id, the rank id and two zeros. For example, ids 3 and 8 end the
                        // path in /3/8/0/0.
                        String jumpUrl = "evveza://tabV4/rank/index/v4/" + currSelectRank.getClassifyId() + "/" + currSelectRank.getRankId() + "/" + 0 + "/" + 0;
                        ReaderAppUtils.routeUrl(activity, jumpUrl, "", trace, pageLevel);
                    } else {
                        ReaderAppUtils.routeUrl(activity, currSelectRank.getRightSideJumpUrl(), currSelectRank.getDisplayName(), trace, pageLevel);
                    }
                } else {
                    // Outside ranking mode, imprId is built from the trace, the event id and the
                    // selected id. It is both the basis of the reported event and the trace handed
                    // to the next screen.
                    int id = currSelectRank.getId();
                    String oid = "33-6-2";
                    String imprId = StatisticsManager.getInstance().buildTraceWithParams(trace, oid, "" + id, extras);
                    StatisticsManager.getInstance().reportEvent(oid, "click", StatisticsManager.getInstance().buildParams(id, trace, extras));

                    if (TextUtils.isEmpty(currSelectRank.getRightSideJumpUrl())) {
                        // With no jump URL, the list-level page opens for the selected tab's id,
                        // name and sub id.
                        ListLevelPageActivity.launch(activity, currSelectRank.getId(), currSelectRank.getDisplayName(), imprId, currSelectRank.getSubId());
                    } else {
                        ReaderAppUtils.routeUrl(activity, currSelectRank.getRightSideJumpUrl(), currSelectRank.getDisplayName(), imprId, pageLevel);
                    }
                }


            });
        }
    }
}
