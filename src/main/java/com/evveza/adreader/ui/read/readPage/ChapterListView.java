/*
 * Shows a book's chapter catalogue as a header with cover, name, state and sort control above a
 * list of chapters, themed by colour scheme and marked by download and cache state.
 * loadChapterList fetches the list on a background thread and swaps it in on the UI thread.
 * setCurrentChapter then puts it newest-first and scrolls to the reading chapter.
 * refreshChapterStatus fills two id-to-flag maps once, in the background, and ChapterAdapter reads
 * those maps, the shared chapters list and the theme fields each time it binds a row. applyTheme
 * must run with a theme from 1 to 6 before any row is bound, because the colour fields stay 0
 * until then.
 */
package com.evveza.adreader.ui.read.readPage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.core.content.ContextCompat;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.business.engine.MarkEngine;
import com.evveza.adreader.manager.AppPrefs;
import com.evveza.adreader.manager.BookShelfHelper;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.bean.chapter.ChapterInfo;
import com.evveza.adreader.model.BookMarkItem;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.api.ChapterApi;
import com.evveza.adreader.util.ChapterCache;
import com.evveza.adreader.util.DateUtils;
import com.evveza.adreader.util.IntegerUtils;
import com.evveza.adreader.util.ImageLoader;
import com.evveza.common.executor.DefaultExecutorSupplier;
import com.evveza.common.executor.Priority;
import com.evveza.common.executor.PriorityRunnable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("unused")
public class ChapterListView extends LinearLayout {

    /**
     * Header and list views found in the constructor; the click handlers and theming methods use
     * them without null checks, so they are valid only after the layout has been inflated.
     */
    private ImageFilterView coverView;
    private View lineView;
    private View headBgView;
    private TextView bookNameView;
    private TextView bookStateView;
    private TextView sortTextView;
    private ImageView sortIconView;
    private ListView chapterListView;
    private AppCompatImageView arrowView;

    /**
     * Receives navigation and count events. It must be set before any item or header click, since
     * both click handlers call it directly.
     */
    private ChapterListCallback catalogListener;

    /**
     * Shared with ChapterAdapter, which reads this field on every call. Both the sort toggle and
     * setCurrentChapter reverse it in place, so positions in the adapter always follow its current
     * order.
     */
    private List<ChapterInfo> chapters;
    /**
     * Set to true whenever a freshly loaded list is installed and flipped by the sort toggle.
     * getChapterByPosition uses it to decide whether to mirror a position.
     */
    private boolean reversed;
    /**
     * currentChapterId is the chapter being read. It is matched by id, not position, to find the
     * row to highlight after every reorder or reload.
     */
    private int bookId, currentChapterId;
    /**
     * Copied from the book by setBookData; 0 selects the "count plus latest" state text in
     * setBookState, and any other value selects the finished-book text.
     */
    private int fullFlag = 0;
    private int chapterCount = 0;
    private boolean readerFlag = AppPrefs.isVipValid();
    /**
     * Maps chapter id to 1 when no download is needed and to 0 otherwise. An id missing from the
     * map is treated the same as 0 when rows are bound.
     */
    private HashMap<Integer, Integer> downloadedChapters = new HashMap<>();
    /**
     * Maps chapter id to 1 when the id appears in the cached-chapter text. Rows with 1 get the
     * cached title colour unless they are the highlighted row.
     */
    private HashMap<Integer, Integer> cachedChapters = new HashMap<>();

    // 是否已经开始加载章节状态的标志
    private boolean loadStarted = false;

    //点击事件监听，统一处理
    private View.OnClickListener clickListener = view -> onToolbarClick(view);

    /**
     * Colour and drawable resource ids picked by applyTheme. They start at 0 and keep their last
     * values when applyTheme gets a theme outside 1 to 6.
     */
    private int theme;
    private int titleColor = 0;
    private int stateColor = 0;
    private int sortTextColor = 0;
    private int dividerColor = 0;
    private int headBgColor = 0;
    private int listBgColor = 0;
    private int coverTint = 0;
    private int highlightColor = 0;
    private int arrowDrawable = 0;
    private int lockDrawable = 0;
    private int cachedTextColor = 0;
    private int normalTextColor = 0;
    private int downloadedTextColor = 0;
    private int stateTextColor = 0;
    private int dividerItemColor = 0;
    private int scrollbarDrawable = 0;

    /**
     * Inflates the catalogue layout into this view and installs one ChapterAdapter for the view's
     * whole life. The cover, name and arrow share one listener, as do the sort text and icon, so
     * onToolbarClick sorts them out by view id.
     */
    public ChapterListView(Context context, int bookId, int chapterId) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.chapter_list, this);

        chapters = new ArrayList<>();
        headBgView = findViewById(R.id.head_bg_v);
        lineView = findViewById(R.id.line_v);
        coverView = findViewById(R.id.book_cover_iv);
        arrowView = findViewById(R.id.arrow_iv);
        chapterListView = findViewById(R.id.lv_chapter_list);
        chapterListView.setAdapter(new ChapterAdapter(context));
        chapterListView.setOnItemClickListener((parent, view, position, id) -> onChapterItemClick(parent, view, position, id));
        bookNameView = findViewById(R.id.book_name_tv);
        bookStateView = findViewById(R.id.book_state_tv);
        sortTextView = findViewById(R.id.sort_tv);
        sortIconView = findViewById(R.id.sort_iv);

        coverView.setOnClickListener(clickListener);
        bookNameView.setOnClickListener(clickListener);
        arrowView.setOnClickListener(clickListener);
        sortTextView.setOnClickListener(clickListener);
        sortIconView.setOnClickListener(clickListener);

        this.bookId = bookId;
        this.currentChapterId = chapterId;
    }

    @SuppressLint("NotifyDataSetChanged")
    private void refreshChapterStatus() {
        if (chapterListView.getContext() != null) {
            if (!loadStarted) { // 仅在首次调用时执行加载
                loadStarted = true;
                DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new PriorityRunnable(Priority.MEDIUM) {
                    @Override
                    public void run() {
                        // Read once per task rather than per chapter; every chapter below is
                        // matched against this single string.
                        String text = ChapterCache.INSTANCE.readChapter(chapterListView.getContext(),
                                AppPrefs.getUserId(), String.valueOf(bookId));
                        for (ChapterInfo c : chapters) {
                            if (!BookShelfHelper.needsDownload(chapterListView.getContext(), bookId, c.getChapterID())) {
                                downloadedChapters.put(c.getChapterID(), 1);
                            } else {
                                downloadedChapters.put(c.getChapterID(), 0);
                            }
                            // A chapter counts as cached when its id, as decimal text, is one of
                            // the "-" separated ids in the cached text for this user and book.
                            if (("-" + text).contains("-" + c.getChapterID() + "-")) {
                                cachedChapters.put(c.getChapterID(), 1);
                            } else {
                                cachedChapters.put(c.getChapterID(), 0);
                            }
                        }
                    }
                });
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void setBookState(String strUpdateChapter) {
        if (fullFlag == 0) {
            bookStateView.setText(bookStateView.getContext().getString(R.string.book_detail_chapter_count, String.valueOf(chapterCount)) + " " +
                    (strUpdateChapter.contains(" ") ? strUpdateChapter.split("\\s+")[1] : ""));
        } else {
            bookStateView.setText(bookStateView.getContext().getString(R.string.end_count_chapter, String.valueOf(chapterCount)));
        }
    }

    /**
     * position indexes the list in its current display order, so after a sort toggle the same row
     * position maps to a different chapter.
     */
    private void onChapterItemClick(AdapterView parent, View view, int position, long id) {
        catalogListener.gotoChapter(chapters.get(position).getChapterID());
        StatisticsManager.getInstance().reportEvent("12-46-1", "click", new HashMap<>());
    }

    @SuppressLint({"NonConstantResourceId", "NotifyDataSetChanged", "SetTextI18n"})
    private void onToolbarClick(View view) {
        switch (view.getId()) {
            case R.id.book_cover_iv:
            case R.id.book_name_tv:
            case R.id.arrow_iv:
                catalogListener.toBookDetailPage();
                StatisticsManager.getInstance().reportEvent("12-46-3", "click", new HashMap<>());
                break;
            case R.id.sort_tv:
            case R.id.sort_iv:
                Collections.reverse(chapters);
                ChapterAdapter adapter = (ChapterAdapter) chapterListView.getAdapter();
                for (int i = 0; i < chapters.size(); i++) {
                    // Stops at the first row whose id matches. If the reading chapter is not in
                    // the list, the old highlight index is kept and now points at a different
                    // chapter.
                    if (chapters.get(i).getChapterID() == currentChapterId) {
                        adapter.setCurrentPosition(i);
                        break;
                    }
                }
                // Jumps back to the top after the reorder, so the list opens at the new first
                // chapter rather than keeping its old scroll offset.
                chapterListView.setSelection(0);
                int paixu;
                if ((reversed = !reversed)) {
                    paixu = getCatalogIcon(theme, "neg");
                    sortTextView.setText(sortTextView.getContext().getString(R.string.book_detail_chapter_dao));
                } else {
                    paixu = getCatalogIcon(theme, "pos");
                    sortTextView.setText(sortTextView.getContext().getString(R.string.book_detail_chapter_zheng));
                }
                // getCatalogIcon returns -1 for a theme outside 1 to 6, for example before
                // applyTheme has run while theme is still 0. In that case the yellow descending
                // icon is used.
                if (paixu > 0) {
                    sortIconView.setImageResource(paixu);
                } else {
                    sortIconView.setImageResource(R.drawable.vector_catalog_yellow_neg);
                }
                // Invalidate rather than a plain change notice, so every visible row is rebuilt
                // with the new order and highlight.
                adapter.notifyDataSetInvalidated();
                StatisticsManager.getInstance().reportEvent("12-46-2", "click", new HashMap<>());
                break;
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private void notifyListChanged() {
        ChapterAdapter adapter = (ChapterAdapter) chapterListView.getAdapter();
        adapter.notifyDataSetChanged();
    }


    @SuppressLint({"NotifyDataSetChanged", "SetTextI18n"})
    public void setCurrentChapter(int chapterId, boolean forceReload) {
        currentChapterId = chapterId;

        int paixu = getCatalogIcon(theme, "neg");
        if (paixu > 0) {
            sortIconView.setImageResource(paixu);
        } else {
            sortIconView.setImageResource(R.drawable.vector_catalog_yellow_neg);
        }
        loadChapterList(forceReload);

        if (getChapterList().size() <= 0) {
            return;
        }

        refreshChapterStatus();
        // Ensures descending order. A list already marked reversed is left as it is, and the sort
        // text is reset to match the descending icon set above.
        if (!reversed) {
            Collections.reverse(getChapterList());
        }
        reversed = true;
        sortTextView.setText("倒序");
        ChapterAdapter adapter = (ChapterAdapter) chapterListView.getAdapter();
        // Scrolls to and highlights the first row whose id is the requested chapter. With no match
        // the list keeps its previous scroll and highlight.
        for (int i = 0; i < getChapterList().size(); i++) {
            if (getChapterList().get(i).getChapterID() == chapterId) {
                chapterListView.setSelection(i);
                adapter.setCurrentPosition(i);
                break;
            }
        }
        adapter.notifyDataSetInvalidated();
    }

    @SuppressLint({"NotifyDataSetChanged", "RestrictedApi"})
    public void applyTheme(int theme, boolean isNightMode) {
        if (isNightMode) {
            this.theme = 6;
        } else {
            this.theme = theme;
        }
        if (this.theme == 2) {
            titleColor = R.color.color_462E0C;
            stateColor = R.color.color_B9A685;
            sortTextColor = R.color.color_462E0C;
            dividerColor = R.color.color_EDDDB9;
            headBgColor = R.color.color_F8EBCD;
            listBgColor = R.color.color_FCF1D8;
            coverTint = R.color.color_462E0C;
            highlightColor = R.color.color_F45826;
            stateTextColor = R.color.color_B9A685;
            dividerItemColor = R.color.color_F4E9CE;
            scrollbarDrawable = R.drawable.vector_fast_thumb_yellow;
            cachedTextColor = R.color.color_462E0C;
            normalTextColor = R.color.color_B9A685;
            downloadedTextColor = R.color.color_B9A685;
            arrowDrawable = R.drawable.vector_arrow_parchment;
            lockDrawable = R.drawable.vector_lock_parchment;
        } else if (this.theme == 3) {
            titleColor = R.color.color_462E0C;
            stateColor = R.color.color_999999;
            sortTextColor = R.color.color_444444;
            dividerColor = R.color.color_d9d9d9;
            headBgColor = R.color.color_E9E9E9;
            listBgColor = R.color.color_F6F6F6;
            coverTint = R.color.color_222222;
            highlightColor = R.color.color_F45826;
            stateTextColor = R.color.color_999999;
            dividerItemColor = R.color.color_EEEEEE;
            scrollbarDrawable = R.drawable.vector_thumb_gray;
            cachedTextColor = R.color.color_222222;
            normalTextColor = R.color.color_999999;
            downloadedTextColor = R.color.color_999999;
            arrowDrawable = R.drawable.vector_arrow_gray;
            lockDrawable = R.drawable.vector_lock_gray;
        } else if (this.theme == 1) {
            titleColor = R.color.color_262C1F;
            stateColor = R.color.color_929F85;
            sortTextColor = R.color.color_262C1F;
            dividerColor = R.color.color_C7DAB5;
            headBgColor = R.color.color_D6E4C8;
            listBgColor = R.color.color_E0EDD3;
            coverTint = R.color.color_222222;
            highlightColor = R.color.color_F45826;
            stateTextColor = R.color.color_929F85;
            dividerItemColor = R.color.color_D8E6CA;
            scrollbarDrawable = R.drawable.vector_green_scrollbars;
            cachedTextColor = R.color.color_262C1F;
            normalTextColor = R.color.color_929F85;
            downloadedTextColor = R.color.color_929F85;
            arrowDrawable = R.drawable.vector_arrow_green;
            lockDrawable = R.drawable.vector_lock_green;
        } else if (this.theme == 4) {
            titleColor = R.color.color_4D1A23;
            stateColor = R.color.color_BF948E;
            sortTextColor = R.color.color_4D1A23;
            dividerColor = R.color.color_FFEFED;
            headBgColor = R.color.color_FDE4E1;
            listBgColor = R.color.color_FFEFED;
            coverTint = R.color.color_4D1A23;
            highlightColor = R.color.color_F45826;
            stateTextColor = R.color.color_BF948E;
            dividerItemColor = R.color.color_F8E0DD;
            scrollbarDrawable = R.drawable.vector_pink_scrollbars;
            cachedTextColor = R.color.color_4D1A23;
            normalTextColor = R.color.color_BF948E;
            downloadedTextColor = R.color.color_BF948E;
            arrowDrawable = R.drawable.vector_arrow_pink;
            lockDrawable = R.drawable.vector_lock_pink;
        } else if (this.theme == 5) {
            titleColor = R.color.color_B4A79F;
            stateColor = R.color.color_68605B;
            sortTextColor = R.color.color_B4A79F;
            dividerColor = R.color.color_49423F;
            headBgColor = R.color.color_2E2926;
            listBgColor = R.color.color_2E2620;
            coverTint = R.color.color_B4A79F;
            highlightColor = R.color.color_AB583E;
            stateTextColor = R.color.color_68605B;
            dividerItemColor = R.color.color_413A37;
            scrollbarDrawable = R.drawable.vector_brown_scrollbars;
            cachedTextColor = R.color.color_B4A79F;
            normalTextColor = R.color.color_68605B;
            downloadedTextColor = R.color.color_68605B;
            arrowDrawable = R.drawable.vector_arrow_brown;
            lockDrawable = R.drawable.vector_lock_brown;
        } else if (this.theme == 6) {
            titleColor = R.color.color_707070;
            stateColor = R.color.color_4F4F4F;
            sortTextColor = R.color.color_707070;
            dividerColor = R.color.color_222222;
            headBgColor = R.color.color_2C2C2C;
            listBgColor = R.color.color_222222;
            coverTint = R.color.color_707070;
            highlightColor = R.color.color_704537;
            stateTextColor = R.color.color_3A3A3A;
            dividerItemColor = R.color.color_282828;
            scrollbarDrawable = R.drawable.vector_night_scrollbars;
            cachedTextColor = R.color.color_707070;
            normalTextColor = R.color.color_3A3A3A;
            downloadedTextColor = R.color.color_3A3A3A;
            arrowDrawable = R.drawable.vector_arrow_night;
            lockDrawable = R.drawable.vector_lock_night;
        }
        // Applies the theme's fast-scroll thumb drawable; the two numbers are passed through as
        // given.
        DateUtils.setFastScrollThumb(chapterListView, scrollbarDrawable, 20, 38);
        headBgView.setBackgroundColor(ContextCompat.getColor(headBgView.getContext(), headBgColor));
        chapterListView.setBackgroundColor(ContextCompat.getColor(chapterListView.getContext(), listBgColor));
        lineView.setBackgroundColor(ContextCompat.getColor(lineView.getContext(), dividerColor));
        bookNameView.setTextColor(ContextCompat.getColor(bookNameView.getContext(), titleColor));
        arrowView.setImageResource(arrowDrawable);
        bookStateView.setTextColor(ContextCompat.getColor(bookStateView.getContext(), stateColor));
        sortTextView.setTextColor(ContextCompat.getColor(sortTextView.getContext(), sortTextColor));
        // Posting delays the rebind to a later UI-thread pass, after this call has finished
        // updating the header views.
        if (chapterListView != null) {
            chapterListView.post(() -> notifyListChanged());
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void markDownloaded(int chapterId) {
        downloadedChapters.put(chapterId, 1);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void markCached(int chapterId) {
        cachedChapters.put(chapterId, 1);
    }

    public int getChapterCount() {
        // Returns the size of the list in its current state, which may still be the empty list
        // from the constructor before a load finishes.
        return chapters == null ? 0 : chapters.size();
    }

    public List<ChapterInfo> getChapterList() {
        // Returns the live list, not a copy. setCurrentChapter reverses it through this getter,
        // and anything a caller does to it changes what the adapter shows.
        return chapters;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Runs at IMMEDIATE priority, so it may finish before or after a status scan queued at MEDIUM.
     * Any exception from the fetch is printed and leaves cContents null, in which case the current
     * list and view are left untouched. The UI work casts the view's context to Activity, so this
     * view must be created with an Activity context.
     */
    public void loadChapterList(boolean needUpdate) {
        DefaultExecutorSupplier.getInstance().forBackgroundTasks()
                .submit(new PriorityRunnable(Priority.IMMEDIATE) {
                    @Override
                    public void run() {
                        List<ChapterInfo> cContents = null;
                        try {
                            cContents = ChapterApi.instance().downloadChapterList(
                                    EvveZaApplication.getContext(), bookId, needUpdate, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (cContents != null) {
                            List<ChapterInfo> finalCContents = cContents;
                            ((Activity) getContext()).runOnUiThread(() -> {
                                try {
                                    // The fetched list replaces the old one wholesale. Status
                                    // flags already recorded by id stay valid, but the highlight
                                    // index is recomputed below.
                                    chapters = finalCContents;
                                    if (catalogListener != null) {
                                        int size = chapters == null ? 0 : chapters.size();
                                        catalogListener.setChapterCount(size);
                                        // The last element of the fetched list is taken as the
                                        // latest chapter, for both the state text and the
                                        // listener. An empty list passes "" to both.
                                        setBookState(chapters.size() > 0 ? chapters.get(chapters.size() - 1).getChapterName() : "");
                                        catalogListener.setLatestChapterName(chapters.size() > 0 ? chapters.get(chapters.size() - 1).getChapterName() : "");
                                    }

                                    @SuppressLint("NotifyDataSetChanged")
                                    ChapterAdapter adapter = (ChapterAdapter) chapterListView.getAdapter();
                                    // There is no break, so if several rows share the reading
                                    // chapter's id the last one ends up selected and highlighted.
                                    for (int i = 0; i < chapters.size(); i++) {
                                        if (chapters.get(i).getChapterID() == currentChapterId) {
                                            chapterListView.setSelection(i);
                                            adapter.setCheckedPosition(i);
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                    // A freshly fetched list is always marked reversed, whatever
                                    // its actual order, so a later setCurrentChapter does not
                                    // reverse it.
                                    reversed = true;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Takes a position counted from the start of the book and maps it into the list's current
     * order. When the list is not marked reversed, the position is mirrored: with 10 chapters,
     * position 2 becomes index 7. Out-of-range positions and empty lists return null.
     */
    public ChapterInfo getChapterByPosition(int position) {
        if (chapters == null || chapters.size() <= 0) {
            return null;
        }

        if (!reversed) {
            position = chapters.size() - position - 1;
        }

        if (position < 0 || position >= chapters.size()) {
            return null;
        }

        return chapters.get(position);
    }

    public ChapterInfo getChapterById(int bookId, int chapterId) {
        if (chapters == null || chapters.size() <= 0) {
            return null;
        }
        // Searched by id, so the list's order (the sort toggle reverses it) and gaps in the ids
        // do not matter.
        for (ChapterInfo chapter : chapters) {
            if (chapter.getChapterID() == chapterId) {
                return chapter;
            }
        }
        return null;
    }

    public void setBookData(BookShelfItem book) {
        // The name is shortened with DateUtils.truncate and a limit of 8, and empty names and
        // covers leave the views unchanged. fullFlag and chapterCount are only stored here and
        // take effect at the next setBookState, which runs when a chapter list finishes loading.
        if (!TextUtils.isEmpty(book.getBookName())) {
            bookNameView.setText(DateUtils.truncate(book.getBookName(), 8));
        }
        if (!TextUtils.isEmpty(book.getBookCover())) {
            ImageLoader.loadImage(coverView.getContext(), book.getBookCover(), coverView);
        }
        fullFlag = book.getFullFlag();
        chapterCount = book.getChapterCount();
    }

    public void setCatalogListener(ChapterListCallback callback) {
        catalogListener = callback;
    }

    /**
     * Maps theme 1 to 6 to its ascending ("pos") or descending icon. Any type other than exactly
     * "pos" gives the descending icon, and any other theme returns -1, which the callers replace
     * with the yellow descending icon.
     */
    public int getCatalogIcon(int flag, String type) {
        if (flag == 1) {
            if (type.equals("pos")) return R.drawable.vector_catalog_green_pos;
            else return R.drawable.vector_catalog_green_neg;
        } else if (flag == 2) {
            if (type.equals("pos")) return R.drawable.vector_catalog_yellow_pos;
            else return R.drawable.vector_catalog_yellow_neg;
        } else if (flag == 3) {
            if (type.equals("pos")) return R.drawable.vector_catalog_gray_pos;
            else return R.drawable.vector_catalog_gray_neg;
        } else if (flag == 4) {
            if (type.equals("pos")) return R.drawable.vector_catalog_pink_pos;
            else return R.drawable.vector_catalog_pink_neg;
        } else if (flag == 5) {
            if (type.equals("pos")) return R.drawable.vector_catalog_brown_pos;
            else return R.drawable.vector_catalog_brown_neg;
        } else if (flag == 6) {
            if (type.equals("pos")) return R.drawable.vector_catalog_night_pos;
            else return R.drawable.vector_catalog_night_neg;
        } else {
            return -1;
        }
    }

    /**
     * In this view, toBookDetailPage and gotoChapter are called from clicks, and setChapterCount
     * and setLatestChapterName are called after each successful list load.
     */
    public interface ChapterListCallback {
        void toBookDetailPage();
        void gotoChapter(int chapterId);
        void gotoMark(BookMarkItem item);
        void checkTopMark();
        void setLatestChapterName(String name);
        void setChapterCount(int count);
        MarkEngine getMarkEngine();
    }

    /**
     * Has no list of its own; count, items and rows all read the outer chapters field and status
     * maps. It must be notified after any change to them for the list to show it.
     */
    private class ChapterAdapter extends BaseAdapter {

        private Context context;
        /**
         * An index into the current display order, not a chapter id, so it must be set again
         * whenever the list is reversed or replaced. It starts at 0, which highlights the first
         * row until a match is found.
         */
        private int checkedPosition;

        ChapterAdapter(Context ctx) {
            super();
            this.context = ctx;
        }

        /**
         * Does the same as setCheckedPosition; the sort toggle and setCurrentChapter call this
         * name, and loadChapterList calls the other.
         */
        public void setCurrentPosition(int position) {
            checkedPosition = position;
        }

        public void setCheckedPosition(int checkedPosition) {
            this.checkedPosition = checkedPosition;
        }

        @Override
        public int getCount() {
            return chapters.size();
        }

        @Override
        public Object getItem(int position) {
            return chapters.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, so ids follow the display order and change when
            // the list is reversed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.chapter_list_item, parent, false);
                holder = new ViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.title);
                holder.describeView = (TextView) convertView.findViewById(R.id.describe);
                holder.lockView = (AppCompatImageView) convertView.findViewById(R.id.lock_iv);
                holder.lineView = convertView.findViewById(R.id.line_v);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ChapterInfo chapterInfo = chapters.get(position);
            holder.titleView.setText(chapterInfo.getChapterName());
            holder.lineView.setBackgroundColor(ContextCompat.getColor(parent.getContext(), dividerItemColor));
            holder.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            if (position == checkedPosition) {
                holder.titleView.setTextColor(ContextCompat.getColor(parent.getContext(), highlightColor));
            } else if (cachedChapters.containsKey(chapterInfo.getChapterID()) && IntegerUtils.toInt(cachedChapters.get(chapterInfo.getChapterID())) == 1) {
                holder.titleView.setTextColor(ContextCompat.getColor(parent.getContext(), cachedTextColor));
            } else {
                holder.titleView.setTextColor(ContextCompat.getColor(parent.getContext(), normalTextColor));
            }
            // The downloaded label takes precedence over the lock, so a downloaded VIP chapter
            // shows "downloaded" and no lock. The lock appears only for a VIP chapter whose free
            // flag is 0, and every other row hides both.
            if (downloadedChapters.containsKey(chapterInfo.getChapterID()) && IntegerUtils.toInt(downloadedChapters.get(chapterInfo.getChapterID())) == 1) {
                holder.describeView.setVisibility(VISIBLE);
                holder.lockView.setVisibility(GONE);
                holder.describeView.setTextColor(ContextCompat.getColor(parent.getContext(), downloadedTextColor));
                holder.describeView.setText(context.getString(R.string.book_detail_downloaded));
            } else if (chapters.get(position).isVipChapter() && chapterInfo.getIsVipFree() == 0) {
                holder.describeView.setVisibility(GONE);
                holder.lockView.setVisibility(VISIBLE);
                holder.lockView.setImageResource(lockDrawable);
            } else {
                holder.describeView.setVisibility(GONE);
                holder.lockView.setVisibility(GONE);
            }

            return convertView;
        }

        /**
         * Holds the four child views looked up once when a row is inflated, so rebinding a
         * recycled row avoids a findViewById call for each field.
         */
        class ViewHolder {

            TextView titleView;
            TextView describeView;
            AppCompatImageView lockView;
            View lineView;
        }
    }


}
