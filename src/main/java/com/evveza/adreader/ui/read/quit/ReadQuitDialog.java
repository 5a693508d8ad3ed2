package com.evveza.adreader.ui.read.quit;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.read.NewUserExitCfg;
import com.evveza.adreader.business.common.BaseDialogFragment;
import com.evveza.common.adapter.RecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 退出阅读时的弹窗：没在书架上的书可以加入书架再退出，下面列出推荐的书，可以加入书架或去阅读。
 */
public class ReadQuitDialog extends BaseDialogFragment {
    private static final String KEY_BOOK_NAME = "key_book_name";
    private static final String KEY_BOOK_ID = "key_book_id";
    private static final String KEY_CONFIG_ID = "key_config_id";
    private static final String KEY_IN_SHELF = "key_in_shelf";
    private static final String KEY_BOOKS = "key_books";

    /**
     * 宿主页面处理退出、加入书架和跳转
     */
    public interface QuitCallback {
        void clickExitRead();

        /**
         * @param jumpType  推荐书的 id
         * @param jumpTitle 来源
         * @param jumpUrl   配置的跳转地址，空时打开这本书
         */
        void clickJump(int jumpType, String jumpTitle, String jumpUrl);

        /**
         * @param manualStart 1 表示用户点了加入书架
         */
        void currentBookAddToBookshelf(int manualStart);

        void addBookInShelf(NewUserExitCfg.TimeSlot.ListBean bean);
    }

    private List<NewUserExitCfg.TimeSlot.ListBean> books = new ArrayList<>();

    /**
     * @param configId 退出推荐配置的 id
     * @param inShelf  这本书已在书架上
     * @param books    推荐的书，可以为空
     */
    public static ReadQuitDialog newInstance(String bookName, int bookId, int configId, boolean inShelf,
                                             List<NewUserExitCfg.TimeSlot.ListBean> books) {
        ReadQuitDialog dialog = new ReadQuitDialog();
        Bundle args = new Bundle();
        args.putString(KEY_BOOK_NAME, bookName);
        args.putInt(KEY_BOOK_ID, bookId);
        args.putInt(KEY_CONFIG_ID, configId);
        args.putBoolean(KEY_IN_SHELF, inShelf);
        args.putParcelableArrayList(KEY_BOOKS, books == null ? new ArrayList<>() : new ArrayList<>(books));
        dialog.setArguments(args);
        return dialog;
    }

    private Bundle args() {
        return getArguments() == null ? new Bundle() : getArguments();
    }

    private QuitCallback callback() {
        return getActivity() instanceof QuitCallback ? (QuitCallback) getActivity() : null;
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = args();
        List<NewUserExitCfg.TimeSlot.ListBean> saved = args.getParcelableArrayList(KEY_BOOKS);
        if (saved != null) {
            books = saved;
        }
        boolean inShelf = args.getBoolean(KEY_IN_SHELF);
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFFFFFFF);
        float radius = dp(12);
        background.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        root.setBackground(background);
        int padding = dp(20);
        root.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(inflater.getContext());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setTextColor(0xFF222222);
        title.getPaint().setFakeBoldText(true);
        title.setGravity(Gravity.CENTER);
        title.setText(inShelf ? "确定退出阅读吗？" : "喜欢《" + args.getString(KEY_BOOK_NAME, "") + "》就加入书架吧");
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (!books.isEmpty()) {
            RecyclerView list = new RecyclerView(inflater.getContext());
            CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(inflater.getContext());
            layoutManager.setScrollEnabled(books.size() > 2);
            list.setLayoutManager(layoutManager);
            RecyclerAdapter<NewUserExitCfg.TimeSlot.ListBean> adapter =
                    new RecyclerAdapter<NewUserExitCfg.TimeSlot.ListBean>(inflater.getContext(), cardListener) {
                        @Override
                        protected int getItemViewType(int position, NewUserExitCfg.TimeSlot.ListBean bean) {
                            return R.layout.item_read_quit;
                        }

                        @Override
                        protected ViewHolder<NewUserExitCfg.TimeSlot.ListBean> onCreateViewHolder(View root, int viewType) {
                            return new ExitItemViewHolder(root);
                        }

                        @Override
                        public void update(NewUserExitCfg.TimeSlot.ListBean bean, ViewHolder<NewUserExitCfg.TimeSlot.ListBean> holder) {
                            int position = holder.getAdapterPosition();
                            if (position >= 0 && position < getItems().size()) {
                                getItems().set(position, bean);
                                notifyItemChanged(position);
                            }
                        }
                    };
            adapter.add(books);
            list.setAdapter(adapter);
            LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            listParams.topMargin = dp(12);
            root.addView(list, listParams);
        }

        LinearLayout buttons = new LinearLayout(inflater.getContext());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonsParams.topMargin = dp(20);
        root.addView(buttons, buttonsParams);
        TextView exit = addButton(buttons, inShelf ? "退出阅读" : "直接退出", 0xFF666666);
        exit.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            QuitCallback callback = callback();
            if (callback != null) {
                callback.clickExitRead();
            }
        });
        if (!inShelf) {
            TextView add = addButton(buttons, "加入书架并退出", 0xFFEB5050);
            add.setOnClickListener(v -> {
                dismissAllowingStateLoss();
                QuitCallback callback = callback();
                if (callback != null) {
                    callback.currentBookAddToBookshelf(1);
                    callback.clickExitRead();
                }
            });
        }
        return root;
    }

    private TextView addButton(LinearLayout parent, String text, int color) {
        TextView button = new TextView(parent.getContext());
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, dp(12), 0, dp(12));
        parent.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    /**
     * 推荐书卡片的点击和统计字段
     */
    private final ExitCardListener cardListener = new ExitCardListener() {
        @Override
        public String getStyle() {
            return books.isEmpty() ? "" : String.valueOf(books.get(0).getStyle());
        }

        @Override
        public String getId() {
            return String.valueOf(args().getInt(KEY_CONFIG_ID));
        }

        @Override
        public String getSource() {
            return "read_quit";
        }

        /**
         * 统计里的书 id：正在读的这本书
         */
        @Override
        public int getPosition() {
            return args().getInt(KEY_BOOK_ID);
        }

        @Override
        public void openBook(int bookId, String jumpUrl, int source) {
            dismissAllowingStateLoss();
            QuitCallback callback = callback();
            if (callback != null) {
                callback.clickJump(bookId, "read_quit", jumpUrl);
            }
        }

        @Override
        public void addBookInShelf(NewUserExitCfg.TimeSlot.ListBean bean) {
            QuitCallback callback = callback();
            if (callback != null) {
                callback.addBookInShelf(bean);
            }
        }
    };
}
