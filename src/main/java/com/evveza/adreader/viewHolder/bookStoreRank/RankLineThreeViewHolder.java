/*
 * Shows one ranked book as a cover, a title and an optional corner tag, using the first item of
 * the row's list. The tag is chosen from the item's icon id. A tap on the cover container sends
 * the item to the listener with a statistics trace made from the row trace and the book id. Each
 * bind replaces idList with that single id.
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

public class RankLineThreeViewHolder extends BaseViewHolder {

    private RoundImageView mRoundCornerTopLeft;
    private RoundImageView mRoundCornerCoverView;
    private TextView mBookName;
    private ImageView mTagTopRight;
    private View mBookContainer;

    public RankLineThreeViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView,activity);
    }

    @Override
    public void instantiateUI(View itemView, Activity activity) {
        super.instantiateUI(itemView,activity);
        mBookContainer= itemView.findViewById(R.id.book_cover_container);
        // Looked up here but not set by renderView, so it keeps whatever the layout gives it.
        mRoundCornerTopLeft=itemView.findViewById(R.id.iv_mark);
        mRoundCornerCoverView=itemView.findViewById(R.id.iv_cover);
        mBookName=itemView.findViewById(R.id.tv_book_name);
        mTagTopRight=itemView.findViewById(R.id.iv_tag);
    }

    @Override
    public void renderView(Object object, ViewHolderListener viewHolderListener) {
        super.renderView(object,viewHolderListener);

        BookStoreRenderObject o= (BookStoreRenderObject) object;
        List<Object> list=o.map.get(o.mapKey);
        // When the list is null, the views, id list and click handler keep their state from the
        // previous bind.
        if(list!=null){
            String bookTrace = o.getBookTrace();
            BookStoreRankNativeListBean booksBean= (BookStoreRankNativeListBean) list.get(0);
            idList.clear();
            idList.add(booksBean.getId());
            mBookName.setText(booksBean.getBookName());
            // Reset to visible on every bind, because a recycled holder may still have the tag
            // hidden from its last item.
            mTagTopRight.setVisibility(View.VISIBLE);
            // With icon id 0, the generic mark appears only when the icon URL is non-empty. Ids 1
            // through 6 select fixed drawables, and any id outside 0 to 6, for example 9, hides
            // the tag.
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
            // At tap time this builds a trace from the captured render object's book trace, the
            // fixed "34-3-1" code and the book id.
            mBookContainer.setOnClickListener(v -> viewHolderListener.onClickListener(booksBean,StatisticsManager.getInstance().buildTrace(o.getBookTrace(),"34-3-1", booksBean.getId()+"")));
        }
    }
}
