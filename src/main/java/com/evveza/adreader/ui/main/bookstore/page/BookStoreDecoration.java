package com.evveza.adreader.ui.main.bookstore.page;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.viewHolder.base.BaseViewHolder;
import com.evveza.adreader.viewHolder.bookStore.BookStoreRenderObject;

/**
 * Spacing of the block pages: a gap above each section that is not the first row, and a bottom
 * margin under the row that closes a section.
 */
public class BookStoreDecoration extends RecyclerView.ItemDecoration {
    private final int sectionGap;
    private final int sectionBottom;

    public BookStoreDecoration(Context context) {
        sectionGap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                context.getResources().getDisplayMetrics());
        sectionBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        if (!(holder instanceof BaseViewHolder)) {
            return;
        }
        Object object = ((BaseViewHolder) holder).viewRenderObject;
        if (!(object instanceof BookStoreRenderObject)) {
            return;
        }
        BookStoreRenderObject renderObject = (BookStoreRenderObject) object;
        if (renderObject.sectionTop && parent.getChildAdapterPosition(view) > 0) {
            outRect.top = sectionGap;
        }
        if (renderObject.sectionBottom) {
            outRect.bottom = sectionBottom;
        }
    }
}
