/*
 * Renders a ranking screen from one list in which every row, header rows included, is a RankBook.
 * Index 0 carries banner data, index 1 the filter bar text, later entries are ranked books, and an
 * optional blank entry at the end is the "more" footer. getItemViewType maps each position to one
 * of four fixed types, or to the base class's type for book rows. createItemViewHolder builds the
 * matching holder and bindViewHolder fills it from books.get(position). Each bound row is tagged
 * with its entry, and the holders' click handlers read that tag to call the RankItemListener.
 */
package com.evveza.adreader.ui.main.rankList.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;
import com.evveza.adreader.R;
import com.evveza.adreader.ui.main.rankList.contract.model.RankBookBean;
import com.evveza.adreader.util.ImageLoader;
import com.evveza.adreader.view.RoundImageView;
import com.evveza.adreader.view.adapter.BaseRecyclerAdapter;
import com.evveza.adreader.view.recycler.RecyclerItemListener;
import com.evveza.common.ClickUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜列表：banner、筛选栏、书籍条目、空视图与底部“更多”
 */
public class RankListAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {

    private final Context context;

    /**
     * Fixed view types. Any other type coming out of getItemViewType is built as a book row by
     * createItemViewHolder.
     */
    private final int typeBanner = 1;
    private final int typeFilter = 2;
    private final int typeEmpty = 3;
    private final int typeFoot = 4;

    /**
     * Not copied: setBooks and the first appendBooks keep the caller's list, so later appends and
     * footer changes alter that same list object.
     */
    private List<RankBookBean.RankBook> books;

    /**
     * Set in bindViewHolder and zero until the banner row has been bound once.
     */
    private int bannerHeight;

    public RankListAdapter(Context context, RankItemListener itemListener) {
        // Load-more is switched off, and isLoadMore below also reports false for every row.
        super(0,0);
        this.context = context;
        this.itemListener = itemListener;
        this.setLoadMoreEnabled(false);
    }

    private String keyword;
    /**
     * The holders cast the stored itemListener to this type before calling these methods.
     */
    public interface RankItemListener extends RecyclerItemListener {
        void onBookClick(RankBookBean.RankBook book);
        void onFilterClick(RankBookBean.RankBook book, View view);
        void onMoreClick();
    }

    @Override
    protected String getHighlightKeyword() {
        // The keyword is offered for highlighting only while keywordActive is set; otherwise this
        // returns null.
        return keywordActive ? keyword : null;
    }

    public void setKeyword(String keyword, boolean highlight) {
        // Enters search mode, stores the keyword and highlight flag, then redraws every row so
        // bound text picks them up.
        setSearchMode(true);
        this.keyword = keyword;
        this.highlightKeyword = highlight;
        notifyDataSetChanged();
    }

    public int getBannerHeight() {
        return bannerHeight;
    }

    public void appendBooks(List<RankBookBean.RankBook> books) {
        // Null or empty batches are ignored. The first non-empty batch becomes the list itself and
        // later batches are added to it, so 10 entries then 5 gives 15 in that first list object.
        // Search mode is then turned off.
        if (books == null || books.size() == 0) {
            return;
        }
        if (this.books == null) {
            this.books = books;
        } else {
            this.books.addAll(books);
        }
        setSearchMode(false);
    }

    public void setBooks(List<RankBookBean.RankBook> books) {
        // Replaces the list by reference. Null is accepted and makes the count 0, and footer or
        // empty entries added to an earlier list do not carry over.
        this.books = books;
        setSearchMode(false);
    }

    @Override
    protected int getItemCount(int viewType) {
        // Every row, banner and filter included, comes from books, so the count is its size
        // whatever the view type.
        if (books == null) {
            return 0;
        } else {
            return books.size();
        }
    }

    @Override
    protected boolean isSectionHeader(int position) {
        return false;
    }

    @Override
    public boolean isLoadMore(int position) {
        return false;
    }

    @Override
    public boolean isFooter(int position) {
        return false;
    }
    @Override
    protected String getEmptyHint() {
        return null;
    }

    private boolean showFoot = false;
    private boolean showEmpty = false;
    private RankBookBean.RankBook footBook;

    public void setShowFoot(boolean show) {
        // Each call with true appends one blank entry to the list, if one is set, which
        // getItemViewType maps to the footer at the last position. It must be non-null to get past
        // the null check in bindViewHolder and become the tag the more click needs.
        if (!show && footBook != null && books != null) {
            // Takes the saved footBook entry back out of the list before any new one is added.
            books.remove(footBook);
        }
        showFoot = show;
        if (showFoot && books != null) {
            footBook = new RankBookBean.RankBook();
            books.add(footBook);
        }
    }

    public void setShowEmpty(boolean show) {
        // Appends a blank entry at the end. getItemViewType makes position 2 the empty row, so
        // when only the banner and filter entries are present this blank lands at index 2 and
        // gives that row a non-null entry to bind.
        showEmpty = show;
        if (showEmpty && books != null) {
            RankBookBean.RankBook book = new RankBookBean.RankBook();
            books.add(book);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Checks run in order: banner and filter win at 0 and 1, and the empty row wins at 2 over
        // the footer. The footer is the last index only while showFoot is set, so with 8 entries
        // index 7 is the footer.
        if (position == 0) {
            return typeBanner;
        } else if (position == 1) {
            return typeFilter;
        } else if (showEmpty && position == 2) {
            return typeEmpty;
        } else if (showFoot && position == books.size() - 1) {
            return typeFoot;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Every row spans one column when a grid layout is used, banner, filter and footer
        // included.
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return 1;
                }
            });
        }
    }

    @Override
    protected void bindViewHolder(RecyclerView.ViewHolder holder, int viewType, int position) {

        // Null or empty lists, positions past the end and null entries are skipped, which leaves
        // the holder as it was last bound.
        if (books == null || books.size() == 0 || position >= books.size()) {
            return;
        }

        RankBookBean.RankBook book = books.get(position);
        if (book == null) {
            return;
        }

        // The click handlers read this tag. Rows skipped above get no new tag and keep whatever
        // they had.
        holder.itemView.setTag(book);

        if (getItemViewType(position) == typeBanner) {
            if (!TextUtils.isEmpty(book.bannerUrl)) {
                ImageLoader.loadImage(context, book.bannerUrl, ((BannerViewHolder2) holder).bannerImage,
                        2.1311667E09F);
            } else {
                ((BannerViewHolder2) holder).bannerImage.setImageResource(R.drawable.bg_rank_list_banner);
            }
            // Sets the banner height to 0.3125 of the screen width and stores it. A
            // 1080-pixel-wide screen gives 337.5, which the int cast cuts to 337.
            bannerHeight = ((RelativeLayout.LayoutParams) ((BannerViewHolder2) holder).bannerImage.getLayoutParams()).height = (int) (ScreenUtils.getScreenWidth() * 0.3125f);
        } else if (getItemViewType(position) == typeFilter) {
            ((FilterViewHolder)holder).leftText.setText(book.filterLeft);
            ((FilterViewHolder)holder).rightText.setText(book.filterRight);
            ((FilterViewHolder)holder).image.setImageResource(R.drawable.vector_item_rank_screening_img);
        } else if (getItemViewType(position) == typeEmpty) {
            ((EmptyViewHolder)holder).contentLayout.setVisibility(View.VISIBLE);
        } else if (getItemViewType(position) == typeFoot) {
            ((MoreViewHolder)holder).moreIcon.setImageResource(R.drawable.vector_rank_item_foot_img);
        } else {
            BookViewHolder2 bookViewHolder2 = (BookViewHolder2) holder;
            // Cleared before adding, so a recycled holder carries only this row's book id.
            bookViewHolder2.tagIds.clear();
            bookViewHolder2.tagIds.add(book.bookId);
            // Book rows start at position 2, so positions 2, 3 and 4 are ranks 1 to 3 and get
            // their own badge images and 14sp text. Later ranks share one badge at 12sp.
            if (position == 2) {
                bookViewHolder2.positionImage.setImageResource(R.drawable.vector_rank_item_position_one);
                bookViewHolder2.positionText.setTextSize(14);
            } else if (position == 3) {
                bookViewHolder2.positionImage.setImageResource(R.drawable.vector_rank_item_position_two);
                bookViewHolder2.positionText.setTextSize(14);
            } else if (position == 4) {
                bookViewHolder2.positionImage.setImageResource(R.drawable.vector_rank_item_position_three);
                bookViewHolder2.positionText.setTextSize(14);
            } else {
                bookViewHolder2.positionImage.setImageResource(R.drawable.vector_rank_item_position_other);
                bookViewHolder2.positionText.setTextSize(12);
            }
            // The rank shown is the position minus one, so position 2 shows 1 and position 9 shows
            // 8.
            bookViewHolder2.positionText.setText(String.valueOf(position - 1));
            // With no cover URL the drawable is cleared, so a recycled row does not keep another
            // book's cover.
            if (!TextUtils.isEmpty(book.coverUrl)) {
                ImageLoader.loadImage(context, book.coverUrl, ((BookViewHolder2)holder).coverImage,
                        2.1311657E09F);
            } else {
                ((BookViewHolder2)holder).coverImage.setImageDrawable(null);
            }
            ((BookViewHolder2)holder).nameText.setText(book.name);
            ((BookViewHolder2)holder).stateText.setText(book.state != null && book.state == 0 ? "连载" : "完结");
            ((BookViewHolder2)holder).classifyText.setText(book.classify);
            ((BookViewHolder2)holder).wordsText.setText(book.words);
            ((BookViewHolder2)holder).recommendGroup.setVisibility(View.GONE);
            // A value containing "-" goes to the corner badge, split into number and text, so
            // "3-abc" gives "3" and "abc". Any other non-empty value goes to sentimentText, and an
            // empty one hides it. INVISIBLE rather than GONE keeps the text's space in the layout.
            if (!TextUtils.isEmpty(book.recommendRange)) {
                if (book.recommendRange.contains("-")) {
                    ((BookViewHolder2)holder).sentimentText.setVisibility(View.INVISIBLE);
                    ((BookViewHolder2)holder).recommendGroup.setVisibility(View.VISIBLE);
                    String[] list = book.recommendRange.split("-");
                    // Only text on both sides of a "-" fills the badge. "3-" splits into just "3"
                    // and leaves both badge texts unchanged, while "a-b-c" uses "a" and "b".
                    if (list.length >= 2) {
                        (((BookViewHolder2) holder).recommendNumberText).setText(list[0]);
                        (((BookViewHolder2) holder).recommendText).setText(list[1]);
                    }
                    (((BookViewHolder2) holder).recommendBg).setImageResource(R.drawable.vector_rank_item_right);
                } else {
                    ((BookViewHolder2)holder).sentimentText.setVisibility(View.VISIBLE);
                    ((BookViewHolder2)holder).sentimentText.setText(book.recommendRange);
                }
            } else {
                ((BookViewHolder2)holder).sentimentText.setVisibility(View.INVISIBLE);
            }
            ((BookViewHolder2)holder).recommendImg.setImageResource(R.drawable.vector_rank_item_recommend_img);
            // The four-character prefix matches the range that styleLeadingText styles. The two
            // spaces keep the text longer than four characters even when highlight is null.
            styleLeadingText("本书看点  " + (book.highlight == null ? "" : book.highlight), ((BookViewHolder2) holder).bottomRecommendText);
        }
    }

    /** 将文字的前4个字符设为深色、粗斜体并略微放大 */
    private void styleLeadingText(String text, TextView textView) {
        SpannableString spannableString = new SpannableString(text);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_222222));
        StyleSpan italicSpan = new StyleSpan(Typeface.ITALIC);
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        // Scales the prefix to 1.05 times the surrounding text size.
        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(1.05f);

        // The spans cover indexes 0 to 3, so text shorter than four characters would make setSpan
        // throw IndexOutOfBoundsException. With INCLUSIVE_EXCLUSIVE, text inserted at the start
        // takes the style and text added after index 3 does not.
        spannableString.setSpan(foregroundColorSpan, 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(italicSpan, 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(boldSpan, 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(relativeSizeSpan, 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        textView.setText( spannableString);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {

        // Any type other than the four fixed ones, including the base class's type for book rows,
        // builds a book row.
        if (viewType == typeBanner) {
            return new BannerViewHolder2(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rank_banner, parent, false));
        } else if (viewType == typeFilter) {
            return new FilterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rank_screening_right, parent, false));
        } else if (viewType == typeEmpty) {
            return new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_no_content, parent, false));
        } else if (viewType == typeFoot) {
            return new MoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rank_foot_more, parent, false));
        } else {
            return new BookViewHolder2(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rank_list, parent, false));
        }
    }

    /**
     * Holder for one ranked book. Its views are looked up once here and filled again on every
     * bind.
     */
    public class BookViewHolder2 extends RecyclerView.ViewHolder {

        /** 位置背景 */
        ImageView positionImage;
        /** 位置文字 */
        TextView positionText;
        /** 封面 */
        RoundImageView coverImage;
        /** 书名 */
        TextView nameText;
        /** 连载状态 */
        TextView stateText;
        /** 类型 */
        TextView classifyText;
        /** 字数 */
        TextView wordsText;
        TextView sentimentText;

        /** 右上角推荐标志 */
        Group recommendGroup;

        /** 推荐数字 */
        TextView recommendNumberText;
        /** 推荐文字 */
        TextView recommendText;
        ImageView recommendImg;
        TextView bottomRecommendText;
        /** 右上角推荐背景*/
        ImageView recommendBg;

        /**
         * Holds the book id of the row last bound and is refilled in bindViewHolder.
         */
        public List<Integer> tagIds = new ArrayList<>();

        public BookViewHolder2(View itemView) {
            super(itemView);

            positionImage = itemView.findViewById(R.id.item_position_img);
            positionText = itemView.findViewById(R.id.item_position_tv);
            coverImage = itemView.findViewById(R.id.item_cover_img);
            nameText = itemView.findViewById(R.id.item_book_name_tv);
            stateText = itemView.findViewById(R.id.item_book_state_tv);
            classifyText = itemView.findViewById(R.id.item_book_classify_tv);
            wordsText = itemView.findViewById(R.id.item_book_words_tv);
            sentimentText = itemView.findViewById(R.id.item_book_sentiment_tv);
            recommendGroup = itemView.findViewById(R.id.item_rank_right_recommend_group);
            recommendNumberText = itemView.findViewById(R.id.item_book_right_recommend_number_tv);
            recommendText = itemView.findViewById(R.id.item_book_right_recommend_tv);
            bottomRecommendText = itemView.findViewById(R.id.item_book_bottom_recommend_tv);
            recommendBg = itemView.findViewById(R.id.item_book_right_recommend_bg);
            recommendImg = itemView.findViewById(R.id.item_recommend_img);
            // Click handling is wired only if a listener existed when this holder was built.
            // Holders created earlier are not updated later.
            if (itemListener != null) {

                itemView.setOnClickListener(new ClickUtil.CheckDoubleClickListener(v -> onBookClicked(v, itemView)));
            }
        }

        private void onBookClicked(View v, View itemView) {
            // Reads the tag set during bind, so the click reports the book shown now, not the one
            // shown when the holder was created.
            Object tag = itemView.getTag();
            if (tag instanceof RankBookBean.RankBook) {
                ((RankItemListener) itemListener).onBookClick((RankBookBean.RankBook) tag);
            }
        }
    }

    public class BannerViewHolder2 extends RecyclerView.ViewHolder {

        ImageView bannerImage;
        public BannerViewHolder2(View itemView) {
            super(itemView);

            bannerImage = itemView.findViewById(R.id.item_banner_img);
        }
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder {

        TextView leftText;
        ConstraintLayout root;
        TextView rightText;
        ImageView image;
        public FilterViewHolder(View itemView) {
            super(itemView);

            leftText = itemView.findViewById(R.id.item_rank_screening_left_tv);
            root = itemView.findViewById(R.id.item_rank_screening_right_root);
            rightText = itemView.findViewById(R.id.item_rank_screening_tv);
            image = itemView.findViewById(R.id.item_rank_screening_img);
            if (itemListener != null) {
                itemView.setOnClickListener(new ClickUtil.CheckDoubleClickListener(v -> onFilterClicked(v, itemView)));
            }
        }

        private void onFilterClicked(View v, View itemView) {
            // Passes the filter bar's root layout along with the tagged entry.
            Object tag = itemView.getTag();
            if (tag instanceof RankBookBean.RankBook) {
                ((RankItemListener) itemListener).onFilterClick((RankBookBean.RankBook) tag, root);
            }
        }
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout contentLayout;
        public EmptyViewHolder(View itemView) {
            super(itemView);

            contentLayout = itemView.findViewById(R.id.view_no_content_layout);
        }
    }

    public class MoreViewHolder extends RecyclerView.ViewHolder {

        TextView moreText;
        ConstraintLayout root;
        ImageView moreIcon;
        public MoreViewHolder(View itemView) {
            super(itemView);

            moreText = itemView.findViewById(R.id.item_rank_more_tv);
            root = itemView.findViewById(R.id.item_rank_screening_right_root);
            moreIcon = itemView.findViewById(R.id.item_rank_more_img);
            if (itemListener != null) {
                itemView.setOnClickListener(new ClickUtil.CheckDoubleClickListener(v -> onMoreClicked(v, itemView)));
            }
        }

        private void onMoreClicked(View v, View itemView) {
            // onMoreClick takes no arguments, so the tag only decides whether the footer has been
            // bound with its entry.
            Object tag = itemView.getTag();
            if (tag instanceof RankBookBean.RankBook) {
                ((RankItemListener) itemListener).onMoreClick();
            }
        }
    }
}
