/*
 * Shows one ranked book as a cover, a title and an optional corner tag, using the first item of
 * the row's list. The item's icon id picks the tag image. A tap on the cover container forwards
 * the item together with a statistics trace built from the row trace and the book id. After each
 * bind, idList holds only that book's id.
 */
package com.evveza.adreader.viewHolder.bookStoreRank;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.bookstore.BookStoreRankNativeListBean;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.util.ImageLoader;
import com.evveza.adreader.view.RoundImageView;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;
import com.evveza.adreader.viewHolder.bookStore.BookStoreRenderObject;

import java.util.List;

public class RankLineFourViewHolder extends BaseViewHolder {

    private RoundImageView mRoundCornerCoverView;
    private TextView mBookName;
    private ImageView mTagTopRight;
    private View mBookContainer;

    public RankLineFourViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView,activity);
    }

    @Override
    public void instantiateUI(View itemView, Activity activity) {
        super.instantiateUI(itemView,activity);
        mBookContainer= itemView.findViewById(R.id.book_cover_container);
        mRoundCornerCoverView=itemView.findViewById(R.id.iv_cover);
        mBookName=itemView.findViewById(R.id.tv_book_name);
        mTagTopRight=itemView.findViewById(R.id.iv_tag);
    }

    @Override
    public void renderView(Object object, ViewHolderListener viewHolderListener) {
        super.renderView(object,viewHolderListener);

        BookStoreRenderObject o= (BookStoreRenderObject) object;
        List<Object> list=o.map.get(o.mapKey);
        // A null list leaves the title, tag, cover and click handler from the previous bind in
        // place.
        if(list!=null){
            String bookTrace = o.getBookTrace();
            BookStoreRankNativeListBean booksBean= (BookStoreRankNativeListBean) list.get(0);
            idList.clear();
            idList.add(booksBean.getId());
            mBookName.setText(booksBean.getBookName());
            // Made visible before the branches, so a tag hidden on an earlier bind of this
            // recycled holder comes back when the new item has one.
            mTagTopRight.setVisibility(View.VISIBLE);
            // Icon id 0 shows the generic mark only if an icon URL is present; the URL is only
            // checked for emptiness, never loaded. Ids 1 to 6 each map to a fixed tag drawable,
            // and any other id, such as 7 or -1, hides the tag.
            if (booksBean.getIconId()==0){
                if (!TextUtils.isEmpty(booksBean.getIconUrl())){
                    mTagTopRight.setImageResource(R.drawable.vector_book_mark_original);
                }else {
                    mTagTopRight.setVisibility(View.GONE);
                }
            }else if (booksBean.getIconId()==1){
                mTagTopRight.setImageResource(R.drawable.vector_tag_renqi);
            }else if (booksBean.getIconId()==2){
                mTagTopRight.setImageResource(R.drawable.vector_tag_yuanchuang);
            }else if (booksBean.getIconId()==3){
                mTagTopRight.setImageResource(R.drawable.vector_tag_huobao);
            }else if (booksBean.getIconId()==4){
                mTagTopRight.setImageResource(R.drawable.vector_tag_qianli);
            }else if (booksBean.getIconId()==5){
                mTagTopRight.setImageResource(R.drawable.vector_tag_jingpin);
            }else if (booksBean.getIconId()==6){
                mTagTopRight.setImageResource(R.drawable.vector_tag_gaofen);
            }else {
                mTagTopRight.setVisibility(View.GONE);
            }
            ImageLoader.loadImage(activity, booksBean.getBookPic(),mRoundCornerCoverView,0.1f);
            // The trace is built at tap time, from the render object and item captured during this
            // bind.
            mBookContainer.setOnClickListener(v -> viewHolderListener.onClickListener(booksBean,StatisticsManager.getInstance().buildTrace(o.getBookTrace(),"34-3-1", booksBean.getId()+"")));

        }
    }
}
