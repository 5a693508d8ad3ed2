/*
 * Renders a book's detail page: score and count figures, an expandable intro, a last-update label,
 * a preview chapter and a three-column grid of recommended books. The host activity must implement
 * DetailCallBack. onAttach enforces this, and all navigation, shelf and tracking actions go
 * through that callback. onCreateView must run before setBookDetail, because every bind method
 * writes into views looked up there. The change button asks BookApi for more recommendations,
 * sending the ids already shown, and swaps the result into the adapter on the UI thread. A scroll
 * listener reports once when the recommend text comes into view and then unregisters itself.
 */
package com.evveza.adreader.ui.bookdetail.bookdetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.NetworkUtils;
import com.google.gson.reflect.TypeToken;
import com.evveza.adreader.R;
import com.evveza.adreader.download.binder.BookShelfManager;
import com.evveza.adreader.manager.BookShelfHelper;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.bean.book.Book;
import com.evveza.adreader.bean.book.BookChapterInfo;
import com.evveza.adreader.bean.book.BookDetailFull;
import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.api.BookApi;
import com.evveza.adreader.ui.bookdetail.BookDetailActivity;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.common.YYUtils;
import com.evveza.adreader.util.ImageLoader;
import com.evveza.adreader.view.EllipsizeTextView;
import com.evveza.adreader.view.RoundImageView;
import com.evveza.adreader.view.ToastUtils2;
import com.evveza.common.ClickUtil;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class BookDetailFragment extends Fragment {
    private TextView scoreView;
    private TextView readerNumView;
    private TextView wordsNumView;
    private TextView recommendView;
    private EllipsizeTextView introView;
    private View expandBgView;
    private ImageView expandIcon;
    private TextView chapterUpdateView;
    private TextView chapterTitleView;
    private EllipsizeTextView chapterDescView;
    private TextView readNextView;
    private RecyclerView recommendRecyclerView;
    private TextView changeRecommendButton;
    private TextView tipContentView;
    private View updateGroupView;
    private NestedScrollView scrollView;
    /**
     * Contract with the host activity. onAttach throws if the context does not implement it, and
     * onDetach sets the field back to null, so most call sites check for null first.
     */
    public interface DetailCallBack {
        void startDetailActivity(Intent intent);
        void trackEvent(int state, String action);
        void openChapter(BookInfo book, int chapterIndex, boolean autoPurchase, boolean async, String ref, boolean fullScreen);
        void addBookToShelf();
        String getPageId();
    }
    DetailCallBack callback;
    BookDetailFull detailData;
    /**
     * -1 means no chapter was supplied; in that case onReadNextClick tracks the click but opens
     * nothing.
     */
    private int chapterIndex = -1;
    private RecommendAdapter recommendAdapter;
    /**
     * Copied from the book in setBookDetail and sent as a string in every recommendation request;
     * it stays -1 until data arrives.
     */
    private int templateId = -1;
    /**
     * Comma-separated ids of every recommended book seen so far. It is seeded from the adapter on
     * the first refresh, and each response appends its ids, so the list grows with every refresh
     * and is sent as refIds.
     */
    private String bookIds;
    /**
     * Registered in onCreateView; checkRecommendVisible removes it and sets it to null after
     * firing once, so onDestroyView skips removing it again.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollListener;

    public BookDetailFragment() {
    }

    public void setChapterIndex(int index) {
        this.chapterIndex = index;
    }

    /**
     * Null data, or data without a book, leaves every view untouched. Otherwise the bind steps run
     * in a fixed order, and templateId is set before bindRecommend so that later refreshes can
     * send it.
     */
    public void setBookDetail(BookDetailFull data) {
        this.detailData = data;
        if (this.detailData != null && this.detailData.getBook() != null) {
            templateId = detailData.getBook().getTemplateId();
            bindScore();
            bindIntro();
            bindUpdateTime();
            bindChapter();
            bindRecommend();
        }
    }

    /**
     * Makes onEllipsize act at most once per fragment instance, so the expand control is shown
     * only the first time the intro gets truncated.
     */
    boolean ellipsized = false;
    /**
     * Receives the unit suffix that bindScore splits off wordsDesc.
     */
    TextView wordsNumEndMarkView;

    /**
     * State 1 means the intro is collapsed and the expand icon is offered.
     */
    private void showExpandBg() {
        expandBgView.setVisibility(View.VISIBLE);
        expandIcon.setVisibility(View.VISIBLE);
        expandState = 1;
    }

    /**
     * Called back by the intro's EllipsizeTextView; the offsets are ignored. Showing is posted 20
     * ms later on the view's handler rather than done inside the callback.
     */
    private void onEllipsize(int startOff, int endOff) {
        if (!ellipsized) {
            if (expandBgView.getVisibility() != View.VISIBLE) {
                expandBgView.postDelayed(() -> showExpandBg(), 20);
            }
            ellipsized = true;
        }
    }

    /**
     * While collapsed (state 1) the expand background gets an 8 dp bottom margin; when expanded it
     * gets 0. Only ConstraintLayout params are changed, so in any other parent the margin stays as
     * laid out.
     */
    private void updateExpandMargin() {
        ViewGroup.LayoutParams params = expandBgView.getLayoutParams();
        if (params != null && params instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) params;
            layoutParams.bottomMargin = expandState == 1 ? YYUtils.dp2px(8) : 0;
            expandBgView.setLayoutParams(layoutParams);
        }
    }

    /**
     * 0 means no expand control yet, 1 means collapsed and 2 means expanded; onExpandClick toggles
     * between 1 and 2.
     */
    int expandState = 0;
    private void onExpandClick(View view) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        // Max lines is chosen before the state flips: from collapsed (1) the intro opens to 20
        // lines, and from any other state it goes back to 3.
        introView.setMaxLines(expandState == 1 ? 20 :3);
        if (expandState == 1) {
            expandState = 2;
        } else {
            expandState = 1;
        }
        // The margin update is posted 10 ms later and reads the state as it was just flipped.
        expandBgView.postDelayed(() -> updateExpandMargin(), 10);
        expandIcon.setImageResource(expandState == 1 ? R.drawable.vector_expand : R.drawable.vector_expand_close);
    }

    private void onChangeRecommendClick(View view) {
        refreshRecommend();
    }

    /**
     * The book id is stored in the arguments under BOOK_ID_KEY. trackRecommendClick and
     * loadRecommendList read it back, and the recommend click handler returns early when the
     * arguments are missing.
     */
    public static BookDetailFragment newInstance(String bookID) {
        Bundle args = new Bundle();
        args.putString(BookDetailActivity.BOOK_ID_KEY, bookID);
        BookDetailFragment fragment = new BookDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns early when the book has no chapter info. The read-next button then never gets a
     * click listener and is never made visible here.
     */
    private void bindChapter() {
        BookChapterInfo chapterInfo = this.detailData.getBook().getChapterInfo();
        if (chapterInfo == null) {
            return;
        }
        String title = chapterInfo.getName();
        chapterTitleView.setText(title);
        String content = chapterInfo.getContent();
        if (content != null) {
            // Eight leading spaces indent the first paragraph. A null content becomes empty, so
            // the later replacements are safe.
            content = "        " + content;
        } else {
            content = "";
        }
        // The four passes run in order and their effects add up. "a\nb" ends with 7 spaces before
        // b (step two gives 4, step three turns newline-plus-one-space into newline-plus-four).
        // "a\r\nb" ends with 11 spaces (4 from step one, 4 more from step two, 3 more from step
        // three). Any run of blank lines collapses into one break.
        content = content.replaceAll("\r\n", "\n    ")
                .replaceAll("\n+", "\n    ")
                .replaceAll("\n ", "\n    ")
                .replaceAll("\r", "");
        chapterDescView.setText(content);
        chapterDescView.refreshEllipsize("", 0);
        readNextView.setVisibility(View.VISIBLE);
        readNextView.setOnClickListener(v -> onReadNextClick(v));
    }

    /**
     * The recommend line is made visible only when non-empty and is never hidden again here. The
     * ellipsize callback and the expand click are wired before the text is set, so a truncation
     * during setText still reaches onEllipsize.
     */
    private void bindIntro() {
        Book book = this.detailData.getBook();
        if (!TextUtils.isEmpty(book.getRecommend())) {
            recommendView.setText(book.getRecommend());
            recommendView.setVisibility(View.VISIBLE);
        }
        introView.setEllipsizeCallBack((startOff, endOff) -> onEllipsize(startOff, endOff));
        expandIcon.setOnClickListener(v -> onExpandClick(v));
        String intro = book.getIntro();
        if (intro == null) {
            intro = "";
        }
        // Runs of bare newlines are collapsed before the \r variants are turned into \n. So
        // "a\n\n\nb" becomes "a\nb", while "a\r\n\r\nb" becomes "a\n\nb" and keeps its blank line.
        intro = intro.replaceAll("\n+", "\n")
                .replaceAll("\r\n", "\n")
                .replaceAll("\n\r", "\n")
                .replaceAll("\n\r+","\n");
        introView.setText(intro);
        introView.refreshEllipsize("", 0);
    }

    /**
     * The reader text is cut at the ten_thousand string resource, and only the part before it is
     * shown; without that marker the reader view keeps its old text. The words text prefers the
     * same marker and falls back to the word resource. The number before the marker goes into
     * wordsNumView, and the marker with everything after it goes into the end-mark view. If
     * neither marker is present, both views stay unchanged.
     */
    private void bindScore() {
        Book book = this.detailData.getBook();
        scoreView.setText(String.valueOf(this.detailData.score));
        String readerDesc = book.getReaderDesc();
        if (!TextUtils.isEmpty(readerDesc) && readerDesc.contains(getString(R.string.ten_thousand))) {
            readerNumView.setText(readerDesc.substring(0, readerDesc.indexOf(getString(R.string.ten_thousand))));
        }
        String wordsDesc = book.getWordsDesc();
        if (!TextUtils.isEmpty(wordsDesc)) {
            if (wordsDesc.contains(getString(R.string.ten_thousand))) {
                wordsNumView.setText(wordsDesc.substring(0, wordsDesc.indexOf(getString(R.string.ten_thousand))));
                wordsNumEndMarkView.setText(wordsDesc.substring(wordsDesc.indexOf(getString(R.string.ten_thousand))));
            } else if (wordsDesc.contains(getString(R.string.word))) {
                wordsNumView.setText(wordsDesc.substring(0, wordsDesc.indexOf(getString(R.string.word))));
                wordsNumEndMarkView.setText(wordsDesc.substring(wordsDesc.indexOf(getString(R.string.word))));
            }
        }
    }

    private void bindRecommend() {
        if (detailData == null || detailData.getBook() == null) {
            return;
        }
        List<Book> recommendList = this.detailData.getBook().getRecommendList();
        // Three columns, laid out vertically, not reversed.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false);
        recommendRecyclerView.setLayoutManager(gridLayoutManager);

        int width = getResources().getDisplayMetrics().widthPixels;
        // The leftover width after three items is shared among four gaps, one at each edge and two
        // between columns. With a 1080 px screen and 300 px items: (1080 − 900) / 4 = 45 px.
        int listWidth = (width - getResources().getDimensionPixelSize(R.dimen.book_detail_width) * 3) / (3 + 1);
        recommendRecyclerView.addItemDecoration(new RecommendItemDecoration(3, listWidth, true));

        //设置为固定大小优化
        recommendRecyclerView.setHasFixedSize(true);
        // setBooks ignores a null list, so a book without recommendations leaves count at 0 and
        // the grid empty.
        recommendAdapter = new RecommendAdapter(recommendList, new RecommendListener() {
            @Override
            public void onRecommendClick(int position, Book book) {
                if (getArguments() == null || book == null) {
                    return;
                }
                // Passing true reports the click and returns a trace for the tapped book, which is
                // forwarded to the next detail screen.
                String trace = trackRecommendClick(book.getId(), true);
                // When offline and the helper reports the book needs downloading, a toast is shown
                // and no screen opens.
                final boolean online = BookShelfHelper.needsDownload(getContext(), book.getId(), book.getId() + 1);
                if (!NetworkUtils.isConnected() && online) {
                    ToastUtils2.show(getContext(), "网络异常，请检查网络", Toast.LENGTH_SHORT);
                    return;
                }
                Intent intent = new Intent(getContext(), BookDetailActivity.class);
                // Builds a key=value string of the form BOOK_ID_KEY=<id>&TRACE_PARAM=<trace>. The
                // trace is URL-encoded so that an & or = inside it cannot break the pairs.
                intent.putExtra(BookDetailActivity.EXTRA_BOOK_INFO, BookDetailActivity.BOOK_ID_KEY + "=" + book.getId() + "&" + BookDetailActivity.TRACE_PARAM + "=" + ReaderAppUtils.urlEncode(trace));
                DetailCallBack callback = BookDetailFragment.this.callback;
                if (callback != null) {
                    callback.startDetailActivity(intent);
                }
            }

            @Override
            public void onRecommendShow(int position, boolean clicked) {
                // The adapter passes the book id as the first argument and false as the second.
                // With false the event is reported as "show" and no trace is built.
                trackRecommendClick(position, clicked);
            }
        });
        recommendRecyclerView.setAdapter(recommendAdapter);
        changeRecommendButton.setOnClickListener(v -> onChangeRecommendClick(v));
        tipContentView.setText(getString(R.string.book_detail_tip_content, this.detailData.getBook().getCopyrightName()));
    }

    /**
     * Finished books (full flag 1) show only the chapter count. For other books the update time is
     * compared against three midnights, each taken from the same current date: today, yesterday
     * and the day before yesterday. A day-of-month minus 1 or 2 rolls back into the previous month
     * through the lenient Calendar.
     */
    private void bindUpdateTime() {
        chapterUpdateView.setVisibility(View.VISIBLE);
        Book book = this.detailData.getBook();
        int fullFlag = book.getFullFlag();
        String updateTime = book.getUpdateTime();
        int chapterCount = book.getChapterCount();
        if (fullFlag != 1) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            try {
                Calendar calendar = Calendar.getInstance();
                Calendar today = Calendar.getInstance();
                today.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
                today.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
                today.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
                today.set(Calendar.HOUR_OF_DAY, 0);
                today.set(Calendar.MINUTE, 0);
                today.set(Calendar.SECOND, 0);
                Calendar yesterday = Calendar.getInstance();
                yesterday.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
                yesterday.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
                yesterday.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1);
                yesterday.set(Calendar.HOUR_OF_DAY, 0);
                yesterday.set(Calendar.MINUTE, 0);
                yesterday.set(Calendar.SECOND, 0);
                Calendar dy = Calendar.getInstance();
                dy.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
                dy.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
                dy.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 2);
                dy.set(Calendar.HOUR_OF_DAY, 0);
                dy.set(Calendar.MINUTE, 0);
                dy.set(Calendar.SECOND, 0);
                // A parse failure is caught and printed, which leaves the label visible but with
                // whatever text it already had.
                calendar.setTime(sdf.parse(updateTime));
                // Anything older than the start of the day before yesterday gets a fixed label
                // with no time.
                if (calendar.before(dy)) {
                    chapterUpdateView.setText(R.string.book_detail_chapter_update_time_lla);
                    return;
                }
                int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                // Zero-padded HH:mm, e.g. hour 9 and minute 5 give "09:05".
                String hourMinuteSt = (hourOfDay < 10 ? "0" : "") + hourOfDay + ":" + (minute < 10 ? "0" : "") + minute;
                // The final else covers today, any future time and a time exactly on a boundary.
                // Example: an update at 23:30 on the previous day is after yesterday's midnight
                // and before today's, so the yesterday label is shown with "23:30".
                if (calendar.after(dy) && calendar.before(yesterday)) {
                    chapterUpdateView.setText(getString(R.string.book_detail_chapter_update_time_dby, hourMinuteSt));
                } else if (calendar.after(yesterday) && calendar.before(today)) {
                    chapterUpdateView.setText(getString(R.string.book_detail_chapter_update_time_y, hourMinuteSt));
                } else {
                    chapterUpdateView.setText(getString(R.string.book_detail_chapter_update_time_t, hourMinuteSt));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            chapterUpdateView.setText(getString(R.string.book_detail_chapter_count_finish, String.valueOf(chapterCount)));
        }
    }

    /**
     * callback is dereferenced directly, so this must only run while attached. The referrer trace
     * uses a fixed code, and the detail page's own book id is added as an extra when present. true
     * reports a "click" event and returns a trace built for the target book; false reports "show"
     * and returns "". Errors while building or reporting are printed and swallowed.
     */
    private String trackRecommendClick(int bookId, boolean isShow) {
        String bookIdText = String.valueOf(bookId);
        String pageId = callback.getPageId();
        String refId = StatisticsManager.getInstance().buildTrace(pageId, "11-1-1", "0");
        try {
            HashMap<String, String> extraArg = new HashMap<>();
            String detailId = getArguments().getString(BookDetailActivity.BOOK_ID_KEY);
            if (!TextUtils.isEmpty(detailId)) {
                extraArg.put("detailId", detailId);
            }
            String bodySt = StatisticsManager.getInstance().buildEventBody(Integer.parseInt(bookIdText), refId, extraArg);
            StatisticsManager.getInstance().reportEvent("11-2-1", isShow ? "click" : "show", bodySt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isShow) {
            return StatisticsManager.getInstance().buildTrace(pageId, "11-2-1", bookIdText);
        }
        return "";
    }

    private BookInfo buildBookInfo() {
        if (detailData == null || detailData.getBook() == null) {
            return null;
        }
        Book book = this.detailData.getBook();
        BookInfo bookInfo = new BookInfo();
        bookInfo.setName(book.getBookName());
        bookInfo.setSiteBookID(book.getId());
        bookInfo.setAuthor(book.getAuthorName());
        bookInfo.setImageUrl(book.getBookPic());
        bookInfo.setFinished(book.getFullFlag() == 1);
        bookInfo.setChapterCount(book.getChapterCount());
        bookInfo.setCopyrightName(book.getCopyrightName() == null ? "" : book.getCopyrightName());
        bookInfo.setSource(book.getSource() != null ? book.getSource() : "");
        return bookInfo;
    }

    private static class RecommendViewHolder extends RecyclerView.ViewHolder {
        RoundImageView coverView;
        TextView nameView;
        TextView descView;
        ImageView markView;
        RecommendViewHolder(@NonNull View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_book_pic);
            nameView = itemView.findViewById(R.id.tv_book_name);
            descView = itemView.findViewById(R.id.tv_book_desc);
            markView = itemView.findViewById(R.id.iv_recommend_mark);
        }
    }

    /**
     * Lets the adapter report taps and binds back to the fragment; the adapter passes a book id as
     * the first argument of onRecommendShow.
     */
    private interface RecommendListener {
        void onRecommendClick(int adapterPosition, Book book);
        void onRecommendShow(int bookID, boolean isFirst);
    }

    /**
     * books, count and descriptions are replaced together in setBooks, so descriptions always
     * holds one entry per position.
     */
    private static class RecommendAdapter extends RecyclerView.Adapter<RecommendViewHolder> {
        private RecommendListener listener;
        private List<Book> books;
        private int count;
        private List<String> descriptions;
        RecommendAdapter(@NonNull List<Book> books, @NonNull RecommendListener listener) {
            this.listener = listener;
            setBooks(books);
        }

        /**
         * Returns null for an empty list; ids 3, 7 and 9 give "3,7,9" with no trailing comma.
         */
        String joinBookIds() {
            if (count == 0) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0;i < count;i++) {
                Book book = books.get(i);
                sb.append(book.getId());
                if (i != count - 1) {
                    sb.append(",");
                }
            }
            return sb.toString();
        }

        /**
         * One listener is shared by every row and reads the position from the tag that
         * onBindViewHolder sets.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                Book book = books.get(position);
                listener.onRecommendClick(position, book);
            }
        };

        @Override
        public void onBindViewHolder(@NonNull RecommendViewHolder holder, int position) {
            Book book = books.get(position);
            ImageLoader.loadImage(holder.itemView.getContext().getApplicationContext(), book.getBookPic(), holder.coverView);
            // The mark appears only when an icon URL is present, but it shows a fixed drawable
            // rather than that URL.
            if (!TextUtils.isEmpty(book.getIconUrl())) {
                holder.markView.setVisibility(View.VISIBLE);
                holder.markView.setImageResource(R.drawable.vector_book_mark_original);
            } else {
                holder.markView.setVisibility(View.GONE);
            }
            holder.nameView.setText(book.getBookName());
            // Reads the random rating generated for this position, so the value stays the same
            // across rebinds until setBooks replaces the list.
            holder.descView.setText(holder.itemView.getResources().getString(R.string.book_detail_recommend_item_desc, descriptions.get(position)));
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(clickListener);
            final RecommendListener listener = this.listener;
            if (listener != null) {
                // Fires on every bind, so scrolling a row back into view reports it again.
                listener.onRecommendShow(book.getId(), false);
            }
        }

        @NonNull
        @Override
        public RecommendViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.book_detail_recommend_item, parent, false);
            return new RecommendViewHolder(view);
        }

        /**
         * A null list is ignored and the previous books stay in place. Callers must call
         * notifyDataSetChanged themselves, as updateList does.
         */
        void setBooks(List<Book> books) {
            if (books == null) {
                return;
            }
            this.books = books;
            this.count = books.size();
            Random random = new Random();
            descriptions = new ArrayList<>(count);
            // random "9x.y" value shown in each item's description
            for (int i = 0;i < count;i++) {
                // Two random digits between 0 and 9 give a value from "90.0" to "99.9", e.g.
                // "93.7".
                descriptions.add("9" + random.nextInt(10) + "." + random.nextInt(10));
            }
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }

    private static class RecommendItemDecoration extends RecyclerView.ItemDecoration {
        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        RecommendItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent, @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column
            if (includeEdge) {
                // With 3 columns and spacing 45: column 0 gets left 45 and right 15, column 1 gets
                // 30 and 30, column 2 gets 15 and 45. Neighbouring gaps add up to 45, matching the
                // outer edges.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)
                // Only the first row gets top spacing; every item gets bottom spacing, so rows are
                // 45 apart.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, spacing 45 gives column 0 left 0 and right 30, column 1 15 and
                // 15, column 2 30 and 0. This fragment always passes true.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * Does nothing on a fast double click or when offline (checkNetwork shows a toast). On the
     * first refresh bookIds is seeded from the ids currently shown. The click is tracked even when
     * no adapter is set.
     */
    public void refreshRecommend() {
        if (ClickUtil.isFastDoubleClick() || !checkNetwork()) {
            return;
        }
        RecommendAdapter recommendAdapter = (RecommendAdapter) recommendRecyclerView.getAdapter();
        if (recommendAdapter != null) {
            if (TextUtils.isEmpty(bookIds)) {
                bookIds = this.recommendAdapter.joinBookIds();
            }
            loadRecommendList(bookIds);
        }
        if (callback != null) {
            callback.trackEvent(BookDetailActivity.STATE_7, BookDetailActivity.ACTION_CLICK);
        }
    }

    private boolean checkNetwork() {
        if (!NetworkUtils.isConnected()) {
            ToastUtils2.showRes(getContext(), R.string.app_no_network, Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * refIds falls back to "" when either it or the page's book id is null; the book id itself is
     * sent as it is.
     */
    private void loadRecommendList(String refIds) {
        if (getArguments() == null) {
            return;
        }
        String bookID = getArguments().getString(BookDetailActivity.BOOK_ID_KEY);
        if (refIds == null || bookID == null) {
            refIds = "";
        }
        BookApi.instance().getBookRecommendList(getActivity(), bookID, String.valueOf(this.templateId), refIds, new ApiListener() {
            // Swaps the list in whichever adapter is current and redraws all rows; a null list
            // changes nothing.
            private void updateList(List<Book> books) {
                RecommendAdapter recommendAdapter = (RecommendAdapter) recommendRecyclerView.getAdapter();
                if (recommendAdapter != null && books != null) {
                    recommendAdapter.setBooks(books);
                    recommendAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onResponse(ApiResponse apiResponse) {
                // A response with a non-zero code is dropped silently. A null response falls
                // through, and its getData call throws inside the try, leaving books null.
                if (apiResponse != null && apiResponse.getCode() != 0) {
                    return;
                }
                List<Book> books = null;
                try {
                    books = (List<Book>) ReaderAppUtils.convertObject(apiResponse.getData(), new TypeToken<List<Book>>() {}.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Once the activity is gone, the response is discarded before bookIds is touched.
                if (getActivity() == null) {
                    return;
                }
                if (books != null) {
                    // Appends each returned id with a comma separator. "3,7,9" plus ids 12 and 15
                    // gives "3,7,9,12,15"; an empty value starts without a comma.
                    for (int i = 0;i<books.size();i++) {
                        if (!TextUtils.isEmpty(bookIds)) {
                            bookIds = bookIds + ",";
                        } else {
                            bookIds = "";
                        }
                        bookIds = bookIds + String.valueOf(books.get(i).getId());
                    }
                }
                List<Book> finalBooks = books;
                if (getActivity() == null) {
                    return;
                }
                // Posted through runOnUiThread so that the adapter change runs on the UI thread,
                // whichever thread delivered the response.
                getActivity().runOnUiThread(() -> {
                    updateList(finalBooks);
                });
            }

            // Failures are ignored, and the grid keeps its current books.
            @Override
            public void onFailure(int errorCode, String message) {

            }
        });
    }

    /**
     * Dims the button to 0.7 while it is pressed or dragged and restores full opacity on any other
     * action, including ACTION_UP. Returning false lets the click listener still fire.
     */
    private boolean onChangeTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                changeRecommendButton.setAlpha(0.7f);
                break;
            case MotionEvent.ACTION_CANCEL:
            default:
                changeRecommendButton.setAlpha(1f);
        }
        return false;
    }

    /**
     * getLocalVisibleRect overwrites hitRect with the visible part of recommendView in its own
     * coordinates and returns false when nothing shows. The event fires once the visible part
     * overlaps the middle third of the view: for a height of 90, top < 60 and bottom > 30.
     */
    private void checkRecommendVisible() {
        Rect hitRect = new Rect();
        scrollView.getHitRect(hitRect);
        if (!recommendView.getLocalVisibleRect(hitRect)) {
            return;
        }
        int height = recommendView.getHeight();
        if (hitRect.top < height / 3 * 2 && hitRect.bottom > height / 3 ) {
            if (callback != null) {
                callback.trackEvent(BookDetailActivity.STATE_6, BookDetailActivity.ACTION_SHOW);
            }
            // Unregistering after the first report makes the show event fire once per view.
            scrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
            scrollListener=null;
        }
    }

    /**
     * false until the first read-next click; that click expands the preview, and every later click
     * opens the chapter.
     */
    boolean continueReading = false;

    private void onReadNextClick(View v) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        int event;
        if (continueReading) {
            event = BookDetailActivity.STATE_5;
            // With no chapter index, only the STATE_5 click is tracked.
            if (chapterIndex != -1) {
                try {
                   BookShelfItem item = BookShelfManager.getInstance().getBook(detailData.getBook().getId());
                    // A shelf entry pointing at another chapter is moved to the chosen chapter,
                    // and its data and display offsets are reset to 0.
                    if (item != null && chapterIndex != item.getChapterIndex()) {
                        item.setChapterIndex(chapterIndex);
                        item.setDataOffset(0);
                        item.setDisplayOffset(0);
                    }
                    if (callback != null) {
                        // Opens without auto-purchase, asynchronously, not full screen, with
                        // referrer "11-1-5".
                        callback.openChapter(buildBookInfo(), chapterIndex, false, true, "11-1-5", false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            event = BookDetailActivity.STATE_4;
            continueReading = true;
            // The first click shows up to 200 lines of the preview and relabels the button. The
            // button's next-stage show event (STATE_5) is reported before the STATE_4 click.
            chapterDescView.setMaxLines(200);
            readNextView.setText("继续阅读下一章");
            if (callback != null) {
                callback.trackEvent(BookDetailActivity.STATE_5, BookDetailActivity.ACTION_SHOW);
            }
        }
        if (callback != null) {
            callback.trackEvent(event, BookDetailActivity.ACTION_CLICK);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host that does not implement DetailCallBack fails at attach time instead of later.
        if (context != null && context instanceof DetailCallBack) {
            this.callback = (DetailCallBack) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement DetailCallBack");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Looks up every view that the bind methods write to. The click on the update group adds
        // the book to the shelf and tracks STATE_3. The scroll listener is registered last, and
        // removed in onDestroyView or after its first report.
        View view = inflater.inflate(R.layout.fragment_book_detail, container, false);
        scoreView = view.findViewById(R.id.tv_score);
        readerNumView = view.findViewById(R.id.tv_reader_num);
        wordsNumView = view.findViewById(R.id.tv_words_num);
        wordsNumEndMarkView = view.findViewById(R.id.tv_words_num_end_mark);
        recommendView = view.findViewById(R.id.tv_recommend);
        introView = view.findViewById(R.id.tv_intro);
        expandBgView = view.findViewById(R.id.v_expand_bg);
        expandIcon = view.findViewById(R.id.iv_expand);
        chapterUpdateView = view.findViewById(R.id.tv_chapter_update);
        chapterTitleView = view.findViewById(R.id.tv_chapter_title);
        chapterDescView = view.findViewById(R.id.tv_chapter_desc);
        readNextView = view.findViewById(R.id.tv_read_next);
        recommendRecyclerView = view.findViewById(R.id.recommend_recycler_view);
        changeRecommendButton = view.findViewById(R.id.btn_change_recommend_list);
        tipContentView = view.findViewById(R.id.tv_tip_content);
        scrollView = view.findViewById(R.id.nested_scroll_view);
        updateGroupView = view.findViewById(R.id.cl_update_group);
        changeRecommendButton.setOnTouchListener((v, event) -> onChangeTouch(v, event));
        updateGroupView.setOnClickListener((v) -> {
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }
            if (callback != null) {
                callback.addBookToShelf();
                callback.trackEvent(BookDetailActivity.STATE_3, BookDetailActivity.ACTION_CLICK);
            }
        });
        scrollListener = () -> checkRecommendVisible();
        scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        return view;
    }

    @Override
    public void onDestroyView() {
        // The listener is removed only if it is still registered, since checkRecommendVisible may
        // already have removed it and set it to null.
        if (scrollView != null && scrollListener != null) {
            scrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the callback stops later network or UI events from reaching a detached host;
        // most call sites check it for null.
        if (this.callback != null) {
            this.callback = null;
        }
    }
}
