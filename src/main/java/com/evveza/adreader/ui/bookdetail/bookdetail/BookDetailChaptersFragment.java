package com.evveza.adreader.ui.bookdetail.bookdetail;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.bean.chapter.ChapterInfo;
import com.evveza.adreader.download.binder.BookShelfManager;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.api.ChapterApi;
import com.evveza.common.executor.DefaultExecutorSupplier;
import com.evveza.common.executor.Priority;
import com.evveza.common.executor.PriorityRunnable;

import java.util.ArrayList;
import java.util.List;

/**
 * 书籍详情页弹出的目录面板：书的状态和章节数，点一章从这一章开始读。
 */
public class BookDetailChaptersFragment extends Fragment {
    private static final String KEY_BOOK_ID = "key_book_id";

    private TextView stateText;
    private ListView listView;
    private final List<ChapterInfo> chapters = new ArrayList<>();
    private final ChapterAdapter adapter = new ChapterAdapter();
    private BookInfo bookInfo;
    private ChaptersCallback callback;

    public interface ChaptersCallback {
        void hideChapters();

        void openChapter(BookInfo bookInfo, int chapterIndex, boolean canReading, boolean queryDetail, String trace, boolean isTmpBook);
    }

    public static BookDetailChaptersFragment newInstance(String bookId) {
        BookDetailChaptersFragment fragment = new BookDetailChaptersFragment();
        Bundle args = new Bundle();
        args.putString(KEY_BOOK_ID, bookId);
        fragment.setArguments(args);
        return fragment;
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof ChaptersCallback) {
            callback = (ChaptersCallback) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        stateText = new TextView(inflater.getContext());
        stateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        stateText.setTextColor(0xFF222222);
        int padding = dp(16);
        stateText.setPadding(padding, padding, padding, padding);
        root.addView(stateText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView = new ListView(inflater.getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onChapterClick(position));
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        loadChapters();
        return root;
    }

    private int bookId() {
        String bookId = getArguments() == null ? null : getArguments().getString(KEY_BOOK_ID);
        try {
            return bookId == null ? 0 : Integer.parseInt(bookId);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void loadChapters() {
        final int bookId = bookId();
        if (bookId <= 0) {
            return;
        }
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new PriorityRunnable(Priority.IMMEDIATE) {
            @Override
            public void run() {
                List<ChapterInfo> list = ChapterApi.instance().downloadChapterList(EvveZaApplication.getContext(), bookId, false, false);
                FragmentActivity activity = getActivity();
                if (list == null || activity == null) {
                    return;
                }
                activity.runOnUiThread(() -> {
                    chapters.clear();
                    chapters.addAll(list);
                    adapter.notifyDataSetChanged();
                });
            }
        });
    }

    private void onChapterClick(int position) {
        if (callback == null || bookInfo == null || position >= chapters.size()) {
            return;
        }
        callback.hideChapters();
        int chapterId = chapters.get(position).getChapterID();
        // 书架上的书从选中的章节开头读，不停在上次读到的地方
        BookShelfItem book = BookShelfManager.getInstance().getBook(bookInfo.getSiteBookID());
        if (book != null && book.getChapterIndex() != chapterId) {
            book.setChapterIndex(chapterId);
            book.setDataOffset(0);
            book.setDisplayOffset(0);
        }
        callback.openChapter(bookInfo, chapterId, false, true, "", false);
    }

    /**
     * @param fullFlag 1 完结
     */
    public void setBookInfo(BookInfo bookInfo, int fullFlag, int chapterCount) {
        this.bookInfo = bookInfo;
        if (stateText != null) {
            stateText.setText((fullFlag == 1 ? "已完结" : "连载中") + " 共" + chapterCount + "章");
        }
    }

    /**
     * 回到页面时刷新正在读的章节
     */
    public void setPaused(boolean paused) {
        if (!paused) {
            adapter.notifyDataSetChanged();
        }
    }

    private class ChapterAdapter extends BaseAdapter {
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView text = (TextView) convertView;
            if (text == null) {
                text = new TextView(parent.getContext());
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                int padding = dp(16);
                text.setPadding(padding, dp(12), padding, dp(12));
            }
            ChapterInfo chapter = chapters.get(position);
            text.setText(chapter.getChapterName());
            // 正在读的章节标红
            BookShelfItem book = BookShelfManager.getInstance().getBook(bookId());
            boolean reading = book != null && book.getChapterIndex() == chapter.getChapterID();
            text.setTextColor(reading ? 0xFFEB5050 : 0xFF222222);
            return text;
        }
    }
}
