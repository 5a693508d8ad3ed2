/*
 * Shelf recommendation popup with two layouts, chosen by the first item's type. Type 1 shows a
 * BookStoreTSViewGroup list that calls back through BookItemListener; any other type shows a
 * single banner image. The constructor inflates the layout, reports exposure events through
 * StatisticsManager, applies the night mask and wires the close button, keeping book and listener
 * in fields for the item callbacks. The static show displays the dialog only when
 * RaffleDialogManager accepts it, and the overridden dismiss reports each close back to that
 * manager.
 */
package com.evveza.adreader.view.dlg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evveza.adreader.R;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.bean.shelf.BookShelfRecommend;
import com.evveza.adreader.dialog2.ReadSettingManager;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.ui.main.widget.BookStoreTSViewGroup;
import com.evveza.adreader.util.RaffleDialogManager;
import com.evveza.adreader.view.YYImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendBookDialog extends Dialog implements BookStoreTSViewGroup.BookItemListener {

    /**
     * Stays null when the constructor returns early; the item callbacks check it before use.
     */
    BookShelfRecommend.RecommendDialog book;

    private RecommendListener listener;

    @SuppressLint("SetTextI18n")
    public RecommendBookDialog(Activity activity, BookShelfRecommend.RecommendDialog book, int styleType, RecommendListener listener) {
        super(activity, R.style.dialog);

        // Returning here skips setContentView and leaves an empty dialog; show checks the same
        // conditions before constructing, so it never builds one.
        if (book == null || book.getList() == null || book.getList().size() == 0)
            return;

        this.book = book;
        this.listener = listener;

        BookShelfRecommend.RecommendDialog.DialogItem firstItem = book.getList().get(0);
        if (firstItem == null) {
            return;
        }

        // Type 1 selects the list layout and every other type selects the banner layout; see
        // getLayoutRes.
        boolean isNewStyle = firstItem.getType() == 1;
        setContentView(getLayoutRes(isNewStyle));

        //上报书架弹窗展示
        List<BookShelfRecommend.RecommendDialog.DialogItem> list = book.getList();
        // Exposure is reported during construction, before show asks RaffleDialogManager whether
        // the dialog may appear.
        trackShow(isNewStyle, book, firstItem, list);

        setCanceledOnTouchOutside(true);

        // dialog_top_mask is touched only for the banner layout, while dialog_mask and
        // iv_close_dialog are used by both layouts. Any exception in this block is printed, and
        // the rest of the constructor still runs.
        try {
            ReadSettingInfo readSettingInfo = ReadSettingManager.getInstance().getReadSettingInfo();
            if (readSettingInfo != null && readSettingInfo.isNight()) {
                findViewById(R.id.dialog_mask).setVisibility(View.VISIBLE);
                if (!isNewStyle) {
                    findViewById(R.id.dialog_top_mask).setVisibility(View.VISIBLE);
                }
                // At night the close icon is dimmed to half opacity; the day branch leaves the
                // icon's alpha as the layout defines it.
                findViewById(R.id.iv_close_dialog).setAlpha(0.5f);
            } else {
                findViewById(R.id.dialog_mask).setVisibility(View.GONE);
                if (!isNewStyle) {
                    findViewById(R.id.dialog_top_mask).setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ImageView closeBtn = findViewById(R.id.iv_close_dialog);
        Map<String, String> map = new HashMap<>();
        map.put("recomId", "" + firstItem.getRecomId());
        map.put("id", "" + firstItem.getId());
        if (isNewStyle) {
            BookStoreTSViewGroup bsView = findViewById(R.id.bs_group);
            bsView.setBookItemListener(this);
            bsView.setData(list);
            if (list != null) {
                // The bottom image is hidden when there are fewer than three items or when the
                // first item's style is 1. For example, four items of style 2 keep it visible.
                if (list.size() < 3 || firstItem.getStyle() == 1) {
                    findViewById(R.id.iv_bottom).setVisibility(View.GONE);
                }
            }
            if (!TextUtils.isEmpty(book.getShowName())) {
                ((TextView) findViewById(R.id.tv_dialog_name)).setText(book.getShowName());
            }
        } else {
            // The banner layout hides the list container and the title, shows only the cover
            // image, and sends its own 49-1-6 show event with style fixed at 1.
            findViewById(R.id.ll_main).setVisibility(View.GONE);
            findViewById(R.id.rl_title).setVisibility(View.GONE);
            YYImageView bookCover = findViewById(R.id.iv_active);
            Map<String, String> params = new HashMap<>();
            params.put("id", "" + this.book.getId());
            params.put("style", "1");
            params.put("contentId", "" + firstItem.getId());
            params.put("bookId", "" + firstItem.getBookId());
            StatisticsManager.getInstance().reportEvent("49-1-6", "show",
                    StatisticsManager.getInstance().buildParams(0, "49", params));
            Glide.with(activity).load(firstItem.getIconUrl()).into(bookCover);
            // params is shared with onImageClick, which reuses it for the 49-1-6 click event.
            // styleType is passed on as the progress argument, and pushIds comes from the
            // YYImageView click callback unchanged.
            bookCover.setOnClickListener((v, pushIds) -> onImageClick(listener, firstItem, styleType, "49", params, v, pushIds));
        }
        // Only this button reports 49-1-2 before dismissing; item clicks, banner clicks and
        // outside touches close the dialog without it.
        closeBtn.setOnClickListener(v -> onCloseClick(isNewStyle, book, firstItem, list, v));
    }

    /**
     * 上报内容曝光数据
     *
     * @param isNewStyle true: 新样式的弹窗
     * @param book       原始推荐书籍信息
     * @param bean       第一条推荐书籍信息
     * @param list       推荐列表信息
     */
    private void trackShow(boolean isNewStyle, BookShelfRecommend.RecommendDialog book, BookShelfRecommend.RecommendDialog.DialogItem bean, List<BookShelfRecommend.RecommendDialog.DialogItem> list) {
        // Styles 1 and 2 send one 49-1-3 event for the first item. Style 3 sends one for each of
        // the first three items, reusing the same map and overwriting contentId and bookId each
        // time. Every style then sends a 49-1-1 summary whose contentId is the built string; for
        // example, ids 11, 12 and 13 give "11,12,13".
        int style = computeStyle(isNewStyle, list);
        Map<String, String> params = new HashMap<>();
        params.put("id", "" + book.getId());
        params.put("style", "" + style);
        StringBuilder contentId = new StringBuilder();
        switch (style) {
            case 1:
                // Style 1 sends an empty bookId and passes 0 to buildParams instead of the item's
                // book id.
                contentId = new StringBuilder("" + bean.getId());
                params.put("contentId", "" + bean.getId());
                params.put("bookId", "");
                StatisticsManager.getInstance().reportEvent("49-1-3", "show",
                        StatisticsManager.getInstance().buildParams(0, "49", params));
                break;
            case 2:
                contentId = new StringBuilder("" + bean.getId());
                params.put("contentId", "" + bean.getId());
                params.put("bookId", "" + bean.getBookId());
                StatisticsManager.getInstance().reportEvent("49-1-3", "show",
                        StatisticsManager.getInstance().buildParams(bean.getBookId(), "49", params));
                break;
            case 3:
                // Indexes 0 to 2 are in range because computeStyle returns 3 only for lists of at
                // least three items.
                for (int i = 0; i < 3; i++) {
                    BookShelfRecommend.RecommendDialog.DialogItem item = list.get(i);
                    if (i == 2) {
                        contentId.append(item.getId());
                    } else {
                        contentId.append(item.getId()).append(",");
                    }
                    //各活动独立上报
                    params.put("contentId", "" + item.getId());
                    params.put("bookId", "" + item.getBookId());
                    StatisticsManager.getInstance().reportEvent("49-1-3", "show",
                            StatisticsManager.getInstance().buildParams(item.getBookId(), "49", params));
                }
                // This bookId joins every item in the list, while contentId covers only the first
                // three; for example, four items give four book ids but three content ids.
                params.put("bookId", joinBookIds(list));//上报每本书对应的bookId
                break;
        }
        params.put("contentId", "" + contentId.toString());
        StatisticsManager.getInstance().reportEvent("49-1-1", "show",
                StatisticsManager.getInstance().buildParams(bean.getBookId(), "49", params));
    }

    /**
     * 上报关闭弹窗时的点击数据
     *
     * @param isNewStyle true 新样式的弹窗
     * @param book       原始推荐书籍信息
     * @param bean       当前展示的推荐书籍信息
     * @param list       当前展示的推荐列表信息
     */
    private void trackSubmit(boolean isNewStyle, BookShelfRecommend.RecommendDialog book, BookShelfRecommend.RecommendDialog.DialogItem bean, List<BookShelfRecommend.RecommendDialog.DialogItem> list) {
        // Uses the same style rule as trackShow but sends a single 49-1-2 click. Style 1 puts the
        // item id in activeId with empty bookIds. Style 2 uses activeId 0 and the first item's
        // book id. Style 3 joins the ids of the whole list.
        int style = computeStyle(isNewStyle, list);
        Map<String, String> params = new HashMap<>();
        params.put("id", "" + book.getId());
        params.put("style", "" + style);
        StringBuilder contentIds = new StringBuilder();
        switch (style) {
            case 1:
                params.put("activeId", "" + bean.getId());
                params.put("bookIds", "");
                contentIds = new StringBuilder("" + bean.getId());
                break;
            case 2:
                params.put("activeId", "0");
                params.put("bookIds", "" + bean.getBookId());
                contentIds = new StringBuilder("" + bean.getId());
                break;
            case 3:
                // When this check fails, activeId and bookIds are left out and contentId is sent
                // empty.
                if (list != null && list.size() >= 3) {
                    params.put("activeId", "0");
                    params.put("bookIds", joinBookIds(list));
                    contentIds = new StringBuilder(joinContentIds(list));
                }
                break;
        }
        params.put("contentId", "" + contentIds.toString());
        StatisticsManager.getInstance().reportEvent("49-1-2", "click",
                StatisticsManager.getInstance().buildParams(0, "49", params));
    }

    /**
     * 拼接每本书的BookId
     */
    private String joinBookIds(List<BookShelfRecommend.RecommendDialog.DialogItem> list) {
        // Builds comma-joined book ids with no trailing comma; for example, book ids 5, 7 and 9
        // give "5,7,9", and an empty list gives an empty string.
        StringBuilder bookIds = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                bookIds = new StringBuilder("" + list.get(i).getBookId());
            } else {
                bookIds.append(",");
                bookIds.append(list.get(i).getBookId());
            }
        }
        return bookIds.toString();
    }

    /**
     * Joins the same way as joinBookIds, but over item ids instead of book ids.
     */
    private String joinContentIds(List<BookShelfRecommend.RecommendDialog.DialogItem> list) {
        StringBuilder joinContent = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                joinContent = new StringBuilder("" + list.get(i).getId());
            } else {
                joinContent.append(",");
                joinContent.append(list.get(i).getId());
            }
        }
        return joinContent.toString();
    }

    /**
     * 计算上报的样式
     */
    private int computeStyle(boolean isNewStyle, List<BookShelfRecommend.RecommendDialog.DialogItem> list) {
        // Example: the new style with three items whose first has style 2 gives 3, the new style
        // with two items or a first style of 1 gives 2, and the banner layout gives 1. In the new
        // style the list must be non-null, since size is read unchecked.
        int style;
        if (isNewStyle) {
            if (list.size() >= 3 && list.get(0).getStyle() == 2) {
                style = 3;
            } else
                style = 2;
        } else {
            style = 1;
        }
        return style;
    }

    /**
     * bookId here is the dialog's id, reported under the key id, and the event name is the page.
     * The 49-1-3 read click omits the bookId key, while 49-1-4 and 49-1-5 include it.
     */
    private void trackClick(int bookId, String page, int styleType, BookShelfRecommend.RecommendDialog.DialogItem item) {
        if (TextUtils.isEmpty(page)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("id", "" + bookId);
        params.put("style", "" + styleType);
        params.put("contentId", "" + item.getId());
        if (!page.equals("49-1-3"))
            params.put("bookId", "" + item.getBookId());
        StatisticsManager.getInstance().reportEvent(page, "click",
                StatisticsManager.getInstance().buildParams(item.getBookId(), "49", params));
    }

    /**
     * Produces the string that the item callbacks hand to the listener as pushIds, passing 49-1-1,
     * the given page and the item id to buildTraceWithParams.
     */
    private String buildTrackParam(BookShelfRecommend.RecommendDialog.DialogItem item, String page) {
        String contentId = "" + item.getId();
        Map<String, String> params = new HashMap<>();
        params.put("id", contentId);
        return StatisticsManager.getInstance().buildTraceWithParams("49-1-1", page, contentId, params);
    }

    private static boolean isActivityInvalid(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    private void onImageClick(RecommendListener listener, BookShelfRecommend.RecommendDialog.DialogItem item, int styleType, String page, Map<String, String> map, View view, String pushIds) {
        // Dismisses before notifying, so the listener runs with the dialog already closed; the
        // click event is reported only when a listener is present.
        dismiss();
        if (listener != null) {
            listener.onActiveRead(item, styleType, pushIds);
            StatisticsManager.getInstance().reportEvent("49-1-6", "click",
                    StatisticsManager.getInstance().buildParams(0, page, map));//弹窗横幅点击埋点
        }
    }

    private void onCloseClick(boolean isNewStyle, BookShelfRecommend.RecommendDialog book, BookShelfRecommend.RecommendDialog.DialogItem item, List<BookShelfRecommend.RecommendDialog.DialogItem> list, View v) {
        trackSubmit(isNewStyle, book, item, list);
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        RaffleDialogManager.getInstance().onDialogDismissed(this);
    }

    public static RecommendBookDialog show(Activity activity, BookShelfRecommend.RecommendDialog book, int styleType, RecommendListener listener) {
        // Returns null when the activity is unusable, there is nothing to show, or
        // RaffleDialogManager refuses. Only an accepted dialog is shown.
        if (isActivityInvalid(activity) || book == null || book.getList() == null
                || book.getList().size() == 0 || book.getList().get(0) == null) {
            return null;
        }
        // 使用抽奖弹窗管理器来尝试显示弹窗
        RecommendBookDialog dlg = new RecommendBookDialog(activity, book, styleType, listener);
        // tryShowDialog decides whether this dialog may appear now; when it refuses, the dialog is
        // not shown and null is returned.
        if (RaffleDialogManager.getInstance().tryShowDialog(dlg, activity)) {
            dlg.setCancelable(true);
            dlg.show();
            return dlg;
        }

        return null;
    }

    @Override
    public void onReadClick(BookShelfRecommend.RecommendDialog.DialogItem item, int styleType) {
        // After a read click the dialog stays open unless the jump URL contains the in-app
        // read-page address.
        if (listener != null && item != null && book != null) {
            String pushIds = buildTrackParam(item, "49-1-3");
            listener.onBookRead(item, 0, pushIds);
            String url = item.getJumpUrl();
            trackClick(book.getId(), "49-1-3", styleType, item);
            if (!TextUtils.isEmpty(url) && url.contains("evveza://bookStore/bookRead"))//跳转阅读页，需要关闭弹窗
                dismiss();
        }
    }

    @Override
    public void onAddShelfClick(BookShelfRecommend.RecommendDialog.DialogItem item, int styleType) {
        // Adding to the shelf reports the click but never dismisses the dialog.
        if (listener != null && book != null) {
            String pushIds = buildTrackParam(item, "49-1-4");
            listener.onAddShelf(item, 0, pushIds);
            trackClick(book.getId(), "49-1-4", styleType, item);
        }
    }

    @Override
    public void onItemCloseClick(BookShelfRecommend.RecommendDialog.DialogItem item, int styleType) {
        // The dialog is dismissed even when no listener or book is set, but in that case nothing
        // is reported.
        if (listener != null && book != null) {
            String pushIds = buildTrackParam(item, "49-1-5");
            listener.onBookClose(item, 0, pushIds);
            trackClick(book.getId(), "49-1-5", styleType, item);
        }
        dismiss();
    }

    /**
     * Protected, so a subclass can supply other layouts; these need the view ids that the
     * constructor looks up for the chosen style.
     */
    protected int getLayoutRes(boolean isNewStyle) {
        if (isNewStyle) {
            return R.layout.recommend_book_new_dlg;
        }
        return R.layout.recommend_book_dlg;
    }

    public interface RecommendListener {

        void onBookClose(BookShelfRecommend.RecommendDialog.DialogItem item, int progress, String pushIds);

        void onBookRead(BookShelfRecommend.RecommendDialog.DialogItem item, int progress, String pushIds);

        void onAddShelf(BookShelfRecommend.RecommendDialog.DialogItem item, int progress, String pushIds);

        void onActiveRead(BookShelfRecommend.RecommendDialog.DialogItem item, int progress, String pushIds);
    }
}
