package com.evveza.adreader.ui.read.readPage;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evveza.adreader.business.engine.MarkEngine;
import com.evveza.adreader.model.BookMarkItem;
import com.evveza.adreader.model.BookShelfItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 目录抽屉里的书签页：列出本书的书签，点一条跳过去，长按删除。
 */
public class MarkView extends LinearLayout {
    private final TextView stateText;
    private final TextView emptyText;
    private final ListView listView;
    private final MarkAdapter adapter = new MarkAdapter();
    private final List<BookMarkItem> marks = new ArrayList<>();
    private ChapterListView.ChapterListCallback catalogListener;
    private BookShelfItem book;
    private int textColor = 0xFF222222;

    public MarkView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int padding = dp(16);
        stateText = new TextView(context);
        stateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        stateText.setPadding(padding, padding, padding, padding / 2);
        addView(stateText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        emptyText = new TextView(context);
        emptyText.setText("还没有书签");
        emptyText.setGravity(Gravity.CENTER);
        emptyText.setPadding(padding, padding * 3, padding, padding);
        addView(emptyText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (catalogListener != null) {
                catalogListener.gotoMark(marks.get(position));
            }
        });
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            MarkEngine engine = catalogListener == null ? null : catalogListener.getMarkEngine();
            if (engine == null) {
                return false;
            }
            engine.delete(getContext(), marks.get(position));
            refresh();
            catalogListener.checkTopMark();
            return true;
        });
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        refresh();
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public void setBookData(BookShelfItem book) {
        this.book = book;
    }

    public void setCatalogListener(ChapterListView.ChapterListCallback callback) {
        this.catalogListener = callback;
        refresh();
    }

    /**
     * 最新章节名；完结的书显示已完结
     */
    public void setBookState(String latestChapterName) {
        if (book != null && book.getFullFlag() == 1) {
            stateText.setText("已完结 共" + book.getChapterCount() + "章");
        } else if (!TextUtils.isEmpty(latestChapterName)) {
            stateText.setText("连载至 " + latestChapterName);
        } else {
            stateText.setText("");
        }
    }

    public void setTheme(int skin, boolean night) {
        if (night || skin == 6) {
            textColor = 0xFF707070;
        } else if (skin == 5) {
            textColor = 0xFFB4A79F;
        } else {
            textColor = 0xFF222222;
        }
        stateText.setTextColor((textColor & 0x00FFFFFF) | 0x99000000);
        emptyText.setTextColor((textColor & 0x00FFFFFF) | 0x99000000);
        adapter.notifyDataSetChanged();
    }

    public void refresh() {
        marks.clear();
        MarkEngine engine = catalogListener == null ? null : catalogListener.getMarkEngine();
        if (engine != null) {
            marks.addAll(engine.getMarks());
        }
        emptyText.setVisibility(marks.isEmpty() ? VISIBLE : GONE);
        adapter.notifyDataSetChanged();
    }

    private class MarkAdapter extends BaseAdapter {
        private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

        @Override
        public int getCount() {
            return marks.size();
        }

        @Override
        public Object getItem(int position) {
            return marks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout item = (LinearLayout) convertView;
            if (item == null) {
                item = new LinearLayout(getContext());
                item.setOrientation(VERTICAL);
                int padding = dp(16);
                item.setPadding(padding, padding / 2, padding, padding / 2);
                for (int i = 0; i < 3; i++) {
                    TextView text = new TextView(getContext());
                    text.setTextSize(TypedValue.COMPLEX_UNIT_SP, i == 1 ? 14 : 12);
                    if (i == 1) {
                        text.setMaxLines(2);
                        text.setEllipsize(TextUtils.TruncateAt.END);
                    }
                    item.addView(text);
                }
            }
            BookMarkItem mark = marks.get(position);
            TextView name = (TextView) item.getChildAt(0);
            TextView content = (TextView) item.getChildAt(1);
            TextView time = (TextView) item.getChildAt(2);
            name.setText(mark.getChapterName());
            content.setText(mark.getContent());
            time.setText(format.format(new Date(mark.getCreateTime())));
            int secondary = (textColor & 0x00FFFFFF) | 0x99000000;
            name.setTextColor(secondary);
            content.setTextColor(textColor);
            time.setTextColor(secondary);
            return item;
        }
    }
}
