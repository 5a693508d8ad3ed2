/*
 * Shows a row of book-store menu entries in one of two fixed layouts: a four-slot group when the
 * list holds at least four items, or a three-slot group when it holds exactly three. instantiateUI
 * collects each group's card, image and text views into parallel lists indexed by slot, and
 * renderView fills slot i from list element i. Each slot's click reports a "click" event through
 * StatisticsManager and then passes the item and a built trace to the listener.
 */
package com.evveza.adreader.viewHolder.bookStore;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;

import com.bumptech.glide.Glide;
import com.evveza.adreader.R;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.ui.main.bookstore.model.BookCardItem;
import com.evveza.adreader.util.ImageLoader;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuViewHolder extends BaseViewHolder {
    /**
     * Layout groups that show or hide a whole set of slots; after a bind with three or more items
     * exactly one of them is visible.
     */
    private Group group1, group2;
    /**
     * Element i of groupList1, imageList1 and textList1 belongs to the same slot, filled from
     * card, image and text ids 0 to 3.
     */
    private List<View> groupList1;
    private List<ImageView> imageList1;
    private List<TextView> textList1;
    /**
     * The second set holds three slots built from ids 5 to 7, again aligned by index across the
     * three lists.
     */
    private List<View> groupList2;
    private List<ImageView> imageList2;
    private List<TextView> textList2;

    public MenuViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
    }

    @Override
    public void instantiateUI(View itemView, Activity activity) {
        super.instantiateUI(itemView, activity);
        groupList1 = new ArrayList<>();
        imageList1 = new ArrayList<>();
        textList1 = new ArrayList<>();

        groupList2 = new ArrayList<>();
        imageList2 = new ArrayList<>();
        textList2 = new ArrayList<>();

        group1 = itemView.findViewById(R.id.menu_item_group1);
        groupList1.add(itemView.findViewById(R.id.book_store_menu_item_card_0));
        groupList1.add(itemView.findViewById(R.id.book_store_menu_item_card_1));
        groupList1.add(itemView.findViewById(R.id.book_store_menu_item_card_2));
        groupList1.add(itemView.findViewById(R.id.book_store_menu_item_card_3));

        imageList1.add(itemView.findViewById(R.id.book_store_menu_item_0));
        imageList1.add(itemView.findViewById(R.id.book_store_menu_item_1));
        imageList1.add(itemView.findViewById(R.id.book_store_menu_item_2));
        imageList1.add(itemView.findViewById(R.id.book_store_menu_item_3));

        textList1.add(itemView.findViewById(R.id.book_store_menu_item_text_0));
        textList1.add(itemView.findViewById(R.id.book_store_menu_item_text_1));
        textList1.add(itemView.findViewById(R.id.book_store_menu_item_text_2));
        textList1.add(itemView.findViewById(R.id.book_store_menu_item_text_3));

        group2 = itemView.findViewById(R.id.menu_item_group2);
        groupList2.add(itemView.findViewById(R.id.book_store_menu_item_card_5));
        groupList2.add(itemView.findViewById(R.id.book_store_menu_item_card_6));
        groupList2.add(itemView.findViewById(R.id.book_store_menu_item_card_7));

        imageList2.add(itemView.findViewById(R.id.book_store_menu_item_5));
        imageList2.add(itemView.findViewById(R.id.book_store_menu_item_6));
        imageList2.add(itemView.findViewById(R.id.book_store_menu_item_7));

        textList2.add(itemView.findViewById(R.id.book_store_menu_item_text_5));
        textList2.add(itemView.findViewById(R.id.book_store_menu_item_text_6));
        textList2.add(itemView.findViewById(R.id.book_store_menu_item_text_7));
    }

    @Override
    public void renderView(Object viewRenderObj, ViewHolderListener listener) {
        super.renderView(viewRenderObj, listener);
        BookStoreRenderObject renderObj = (BookStoreRenderObject) viewRenderObj;
        List<Object> list = renderObj.map.get(renderObj.mapKey);
        if (list != null) {
            // Caps the count at four: a list of 6 gives 4 and uses group1 with the extra items
            // ignored, 3 uses group2, and 0 to 2 match neither branch, so both groups keep
            // whatever visibility they had.
            int minSize = Math.min(list.size(), 4);
            // The inherited idList is rebuilt on every bind with the ids of at most the first four
            // items, in list order, even when no layout is chosen below.
            idList.clear();
            for (int i = 0; i < minSize; i++) {
                // Every element up to minSize must be a BookCardItem, otherwise the cast throws.
                BookCardItem item = (BookCardItem) list.get(i);
                idList.add(item.id);
            }
            if (minSize == 4) {
                group1.setVisibility(View.VISIBLE);
                group2.setVisibility(View.GONE);
                for (int i = 0; i < minSize; i++) {
                    BookCardItem item = (BookCardItem) list.get(i);
                    View view = groupList1.get(i);
                    view.setVisibility(View.VISIBLE);
                    // The trace is read from the holder's viewRenderObject field at click time,
                    // not from the local renderObj, while item is captured for this slot.
                    view.setOnClickListener(v -> {
                        String trace = ((BookStoreRenderObject) viewRenderObject).getSectionTrace();
                        HashMap<String, String> extMap = new HashMap<>();
                        extMap.put("id", String.valueOf(item.id));
                        extMap.put("jumpUrl", item.jumpUrl);
                        extMap.put("plv", String.valueOf(pageLevel));
                        // The same extMap feeds both the reported event params and the trace
                        // passed to the listener, so both carry id, jumpUrl and plv.
                        Map<String, Object> map = StatisticsManager.getInstance().buildParams(item.id, trace, extMap);
                        StatisticsManager.getInstance().reportEvent("33-4-1", "click", map);
                        listener.onClickListener(item, StatisticsManager.getInstance().buildTraceWithParams(trace,
                                "33-4-1", item.id + "", extMap));
                    });
                    // thumbnail(0.1f) shows a tenth-size preview first; loading into the ImageView
                    // replaces any earlier request on that view, so a recycled slot does not
                    // receive an older image.
                    Glide.with(activity).load(item.imageUrl).format(ImageLoader.getDecodeFormat(item.imageUrl)).
                            thumbnail(0.1f).into(imageList1.get(i));
                    textList1.get(i).setText(item.title);
                }
            } else if (minSize == 3) {
                // Exactly three items switch to group2, whose slots are indexed 0 to 2 in the
                // second set of lists.
                group1.setVisibility(View.GONE);
                group2.setVisibility(View.VISIBLE);
                for (int i = 0; i < minSize; i++) {
                    BookCardItem item = (BookCardItem) list.get(i);
                    View view = groupList2.get(i);
                    view.setVisibility(View.VISIBLE);
                    view.setOnClickListener(v -> {
                        String trace = ((BookStoreRenderObject) viewRenderObject).getSectionTrace();
                        HashMap<String, String> extMap = new HashMap<>();
                        extMap.put("id", String.valueOf(item.id));
                        extMap.put("jumpUrl", item.jumpUrl);
                        extMap.put("plv", String.valueOf(pageLevel));
                        Map<String, Object> map = StatisticsManager.getInstance().buildParams(item.id, trace, extMap);
                        StatisticsManager.getInstance().reportEvent("33-4-1", "click", map);
                        listener.onClickListener(item, StatisticsManager.getInstance().buildTraceWithParams(trace,
                                "33-4-1", item.id + "", extMap));
                    });
                    Glide.with(activity).load(item.imageUrl).format(ImageLoader.getDecodeFormat(item.imageUrl)).
                            thumbnail(0.1f).into(imageList2.get(i));
                    textList2.get(i).setText(item.title);

                }
            }
        }
    }
}
