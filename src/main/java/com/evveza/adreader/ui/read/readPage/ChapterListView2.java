/*
 * Shows a book's chapter list inside a LinearLayout and keeps the current chapter highlighted. The
 * constructor inflates the list and starts a background load of the chapters, and the load then
 * applies them on the UI thread. Applying them scrolls to the current chapter and highlights it,
 * and reports its name to the CatalogListener. A tap on a row passes that chapter's id and
 * position to the listener, and selectChapter moves the highlight from outside. The adapter asks
 * the listener for the downloaded chapter id on every row it draws, so setCatalogListener has to
 * run before the list first renders rows.
 */
package com.evveza.adreader.ui.read.readPage;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.chapter.ChapterInfo;
import com.evveza.adreader.service.api.ChapterApi;
import com.evveza.adreader.util.DateUtils;
import com.evveza.common.executor.DefaultExecutorSupplier;
import com.evveza.common.executor.Priority;
import com.evveza.common.executor.PriorityRunnable;

import java.util.ArrayList;
import java.util.List;

public class ChapterListView2 extends LinearLayout {
    /**
     * Starts empty and is replaced, never appended to, once the background load delivers a list;
     * every adapter method reads it directly, so getCount is 0 until then.
     */
    public List<ChapterInfo> chapters;
    private ListView listView;
    private CatalogListener catalogListener;
    private int bookId;
    private int currentChapterId;
    private float textAlpha;
    private int textColor;

    public ChapterListView2(Context context, int bookId, int chapterId) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.speech_chapter_list, this);
        // An empty list lets the adapter be attached below before any data exists.
        this.chapters = new ArrayList();
        this.listView = this.findViewById(R.id.lv_chapter_list);
        DateUtils.setFastScrollThumb(this.listView, R.drawable.vector_listen_book_scrollbar, 16, 35);
        this.listView.setAdapter(new ChapterAdapter(this.getContext()));
        this.listView.setOnItemClickListener((parent, view, position, id) -> {
            this.onChapterClick(parent, view, position, id);
        });
        this.bookId = bookId;
        this.currentChapterId = chapterId;
        this.textColor = -13421773;
        this.textAlpha = 1.0F;
        // The current chapter id is stored just above, so the load can find and highlight that
        // chapter when it finishes; false is passed as the fromCache argument.
        this.loadChapterList(false);
    }

    /**
     * Runs the download on the shared background executor at IMMEDIATE priority and posts the
     * result to the UI thread; the view's context must be an Activity for that cast to hold. A
     * failed download is printed and leaves the current list untouched.
     */
    private void loadChapterList(final boolean fromCache) {
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new PriorityRunnable(Priority.IMMEDIATE) {
            @Override
            public void run() {
                List<ChapterInfo> chapterList = null;
                try {
                    chapterList = ChapterApi.instance().downloadChapterList(EvveZaApplication.getContext(), bookId, fromCache, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (chapterList != null) {
                    // The field is replaced on the UI thread, and the adapter is told right after
                    // the new list is in place.
                    final List<ChapterInfo> loaded = chapterList;
                    ((Activity) ChapterListView2.this.getContext()).runOnUiThread(() -> {
                        // Assigning on the UI thread means the adapter never sees the list change
                        // between its getCount and getView calls.
                        chapters = loaded;
                        this.applyChapters();
                    });
                }
            }

            // Highlights the chapter whose id equals currentChapterId and reports its name, then
            // refreshes the rows; exceptions here are printed and swallowed.
            private void applyChapters() {
                try {
                    int pos;
                    ChapterAdapter adapter = (ChapterAdapter) listView.getAdapter();
                    // The loop has no break, so if two entries share the id, the last of them ends
                    // up selected and highlighted.
                    for (pos = 0; pos < chapters.size(); ++pos) {
                        if (chapters.get(pos).getChapterID() == currentChapterId) {
                            listView.setSelection(pos);
                            catalogListener.chapterName(chapters.get(pos).getChapterName());
                            adapter.setHighlightPosition(pos);
                        }
                    }

                    // Redraws every row with the new list and highlight.
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * The click position indexes the list directly, which matches getItemId returning the
     * position.
     */
    private void onChapterClick(AdapterView<?> parent, View view, int position, long id) {
        this.catalogListener.gotoChapter(this.chapters.get(position).getChapterID());
        this.catalogListener.getChapterPosition(position);
    }

    /**
     * Moves the highlight to the chapter with the given id and tells the listener its position;
     * smooth is not read.
     */
    public void selectChapter(int chapterId, boolean smooth) {
        // Stored even when the list is still empty, so a load that finishes later highlights this
        // chapter instead of the one passed to the constructor.
        this.currentChapterId = chapterId;
        if (this.chapters.size() > 0) {
            ChapterAdapter adapter = (ChapterAdapter) this.listView.getAdapter();

            // Stops at the first match; if no chapter has the id, the old highlight stays.
            for (int i = 0; i < this.chapters.size(); ++i) {
                if (this.chapters.get(i).getChapterID() == chapterId) {
                    this.listView.setSelection(i);
                    adapter.setSelectedPosition(i);
                    catalogListener.getChapterPosition(i);
                    break;
                }
            }

            // Makes the list rebuild its rows so the colour moves to the new position.
            adapter.notifyDataSetInvalidated();

        }
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setCatalogListener(CatalogListener catalogListener) {
        this.catalogListener = catalogListener;
    }

    /**
     * Receives taps, the current position and the current chapter's name, and supplies the id used
     * to label rows as downloaded.
     */
    public interface CatalogListener {
        void gotoChapter(int chapterId);

        void getChapterPosition(int position);

        void chapterName(String name);


        /**
         * Asked once per row drawn; free chapters with an id at or below this value get the
         * downloaded label.
         */
        int getDLCurrentChapterId();
    }

    /**
     * Builds rows straight from the outer chapters list; the only state it holds is the
     * highlighted position.
     */
    private class ChapterAdapter extends BaseAdapter {
        private Context context;
        /**
         * Defaults to 0, so the first row shows the highlight colour until a matching chapter is
         * found.
         */
        private int selectedPosition;

        ChapterAdapter(Context context) {
            this.context = context;
        }

        public void setSelectedPosition(int pos) {
            this.selectedPosition = pos;
        }

        /**
         * Writes the same field as setSelectedPosition; both drive the row colour in getView.
         */
        public void setHighlightPosition(int pos) {
            this.selectedPosition = pos;
        }

        @Override
        public int getCount() {
            return ChapterListView2.this.chapters.size();
        }

        @Override
        public Object getItem(int i) {
            return chapters.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses recycled rows through a ViewHolder stored as the view's tag, so findViewById runs
         * only when a row is first inflated.
         */
        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            ChapterAdapter.ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(this.context).inflate(R.layout.item_listen_book, parent, false);
                holder = new ChapterAdapter.ViewHolder();
                holder.titleView = convertView.findViewById(R.id.title);
                holder.describeView = convertView.findViewById(R.id.describe);
                convertView.setTag(holder);
            } else {
                holder = (ChapterAdapter.ViewHolder) convertView.getTag();
            }

            ChapterInfo chapter = chapters.get(i);
            holder.titleView.setText(chapter.getChapterName());
            // VIP chapters get an empty label; other chapters are compared by id with the
            // listener's downloaded id, e.g. with 120 returned, chapter 118 shows "已下载" and
            // chapter 125 shows "免费".
            if (!ChapterListView2.this.chapters.get(i).isVipChapter()) {
                if (chapter.getChapterID() <= catalogListener.getDLCurrentChapterId()) {
                    holder.describeView.setText("已下载");
                } else {
                    holder.describeView.setText("免费");
                }
            } else {
                holder.describeView.setText("");
            }

            // Only the row at selectedPosition gets the highlight colour; every other row is set
            // back to the normal one, which matters because rows are recycled.
            int color = i == this.selectedPosition ? R.color.color_EB5050 : R.color.color_222222;
            holder.titleView.setTextColor(ContextCompat.getColor(parent.getContext(), color));
            // textAlpha is set to 1.0 in the constructor and not changed here, so rows draw fully
            // opaque.
            holder.titleView.setAlpha(textAlpha);
            holder.describeView.setAlpha(textAlpha);
            return convertView;
        }

        class ViewHolder {
            TextView titleView;
            TextView describeView;

            ViewHolder() {
            }
        }
    }
}
