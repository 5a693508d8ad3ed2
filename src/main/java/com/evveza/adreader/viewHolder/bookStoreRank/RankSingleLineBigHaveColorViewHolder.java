/*
 * Shows one ranked book as a wide card, built from the first item in the row's list: cover, title,
 * a blurb, author, category, an optional corner tag and a read button. The card background and
 * blurb colour come from the render object's color value, which has cases for 0 to 3. Taps on the
 * card and on the read button go to two different listener methods but carry the same statistics
 * trace, built from the row trace and the book id.
 */
package com.evveza.adreader.viewHolder.bookStoreRank;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.bookstore.BookStoreRankNativeListBean;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.adreader.util.ImageLoader;
import com.evveza.adreader.view.RoundImageView;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;
import com.evveza.adreader.viewHolder.bookStore.BookStoreRenderObject;

import java.util.List;

public class RankSingleLineBigHaveColorViewHolder extends BaseViewHolder {

    private RoundImageView mRoundCornerCoverView;
    private TextView mBookName,mBookInfo,mBookAuthor,mClassify,mBtnRead;
    private ImageView mTagTopRight;
    private View mBookContainer;
    /**
     * Used to look up colour resources for the blurb; assigned in both the constructor and
     * instantiateUI.
     */
    private Activity mActivity;

    public RankSingleLineBigHaveColorViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView,activity);
        mActivity=activity;
    }

    @Override
    public void instantiateUI(View itemView, Activity activity) {
        super.instantiateUI(itemView,activity);
        mBookContainer= itemView.findViewById(R.id.rl_bg);
        mRoundCornerCoverView=itemView.findViewById(R.id.iv_cover);
        mBookName=itemView.findViewById(R.id.tv_book_name);
        mBookInfo=itemView.findViewById(R.id.tv_book_info);
        mBookAuthor=itemView.findViewById(R.id.tv_book_author);
        mClassify=itemView.findViewById(R.id.tv_book_type);
        mBtnRead=itemView.findViewById(R.id.button_read_book);
        mTagTopRight=itemView.findViewById(R.id.iv_tag);
        mActivity=activity;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void renderView(Object object, ViewHolderListener viewHolderListener) {
        super.renderView(object,viewHolderListener);

        BookStoreRenderObject o= (BookStoreRenderObject) object;
        List<Object> list=o.map.get(o.mapKey);
        // A null or empty list leaves the whole card as the previous bind left it.
        if(list!=null && !list.isEmpty()){
            BookStoreRankNativeListBean booksBean= (BookStoreRankNativeListBean) list.get(0);
            idList.clear();
            idList.add(booksBean.getId());
            mBookName.setText(booksBean.getBookName());
            //推荐语为空时，显示简介
            if (booksBean.getRecommend().equals("")) {
                mBookInfo.setText(ReaderAppUtils.removeWhitespace(booksBean.getIntro()));
            }else {
                mBookInfo.setText(ReaderAppUtils.removeWhitespace(booksBean.getRecommend()));
            }
            mBookAuthor.setText(booksBean.getAuthorName());
            // The category name gets one space on each side.
            mClassify.setText(" "+booksBean.getClassifySecondName()+" ");
            mTagTopRight.setVisibility(View.VISIBLE);
            // For icon id 0 the tag is hidden first and shown again with the generic mark only if
            // an icon URL exists. Ids 1 to 6 pick fixed drawables, and any other id hides the tag.
            if (booksBean.getIconId()==0){
                mTagTopRight.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(booksBean.getIconUrl())){
                    mTagTopRight.setImageResource(R.drawable.vector_book_mark_original);
                    mTagTopRight.setVisibility(View.VISIBLE);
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
            // Value 0 gives a white card with the black999 blurb colour. Values 1, 2 and 3 give
            // the pink, yellow and blue rank drawables, each with the matching rank_ blurb colour.
            // Any other value, such as 4, matches no case, so the card keeps the background and
            // blurb colour from an earlier bind of this recycled holder, or the layout's own if
            // there was none.
            int color = o.color;
            switch (color) {
                case 0:
                    mBookContainer.setBackgroundColor(Color.WHITE);
                    mBookInfo.setTextColor(mActivity.getResources().getColor(R.color.black999));
                    break;
                case 1:
                    mBookContainer.setBackgroundResource(R.drawable.bg_rank_pink_rectangle);
                    mBookInfo.setTextColor(mActivity.getResources().getColor(R.color.rank_pink));
                    break;
                case 2:
                    mBookContainer.setBackgroundResource(R.drawable.bg_rank_yellow_rectangle);
                    mBookInfo.setTextColor(mActivity.getResources().getColor(R.color.rank_yellow));
                    break;
                case 3:
                    mBookContainer.setBackgroundResource(R.drawable.bg_rank_blue_rectangle);
                    mBookInfo.setTextColor(mActivity.getResources().getColor(R.color.rank_blue));
                    break;
            }
            // The cover loads after the text and colours are set, and it replaces the image left
            // by the previous bind.
            ImageLoader.loadImage(activity, booksBean.getBookPic(),mRoundCornerCoverView,0.1f);
            // Both handlers build identical traces when tapped; only the listener method differs,
            // with onClickListener for the card and onReadBtnClickListener for the button.
            mBookContainer.setOnClickListener(v -> viewHolderListener.onClickListener(booksBean,StatisticsManager.getInstance().buildTrace(o.getBookTrace(),"34-3-1", booksBean.getId()+"")));
            mBtnRead.setOnClickListener(v -> viewHolderListener.onReadBtnClickListener(booksBean,StatisticsManager.getInstance().buildTrace(o.getBookTrace(),"34-3-1", booksBean.getId()+"")));
        }
    }
}
