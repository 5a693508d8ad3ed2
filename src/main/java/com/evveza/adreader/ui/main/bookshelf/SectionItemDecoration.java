/*
 * Sets the gaps around bookshelf rows according to each row's view holder type and its position
 * counted after the header rows. Grid cells are laid out as three columns by that position, while
 * list-style rows and section headers only get a top gap.
 */
package com.evveza.adreader.ui.main.bookshelf;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.common.YYUtils;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;
import com.evveza.adreader.viewHolder.bookShelf.AddMoreViewHolder;
import com.evveza.adreader.viewHolder.bookShelf.AddMoreViewHolderListStyle;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfAdViewHolder;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfAdViewHolderListStyle;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfSectionHeader1;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfSectionHeader2;
import com.evveza.adreader.viewHolder.bookShelf.BookViewHolder;
import com.evveza.adreader.viewHolder.bookShelf.BookViewHolderListStyle;

public class SectionItemDecoration extends RecyclerView.ItemDecoration {
    private final int smallSpacing;//10
    private final int largeSpacing;//20
    private final int mediumSpacing;//15
    private final HeaderCountProvider provider;

    public SectionItemDecoration(HeaderCountProvider provider) {
        smallSpacing = YYUtils.dp2px(10.0F);
        largeSpacing = YYUtils.dp2px(20.0F);
        mediumSpacing = YYUtils.dp2px(15.0F);
        this.provider = provider;
    }

    /**
     * Supplies how many adapter positions come before the first spaced item; subtracting it makes
     * the first cell column 0.
     */
    public interface HeaderCountProvider {
        int getHeaderCount();
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The base call zeroes outRect, so any holder type not matched below keeps no spacing.
        super.getItemOffsets(outRect, view, parent, state);
        // Without a provider, column positions cannot be computed, so every item is left at zero
        // offsets.
        if(provider == null) {
            return;
        }

        try {
            // A holder that is not a BaseViewHolder throws ClassCastException here, which the
            // catch below logs, leaving the zero offsets.
            BaseViewHolder holder = (BaseViewHolder) parent.getChildViewHolder(view);
            // For example, with 2 headers an item at adapter position 5 gets columnPosition 3,
            // which falls in the left column.
            int columnPosition = parent.getChildAdapterPosition(view) - provider.getHeaderCount();
            if (holder instanceof BookViewHolder || holder instanceof BookShelfAdViewHolder || holder instanceof AddMoreViewHolder) {
                // three-column grid: outer columns get the wide edge spacing
                if (columnPosition % 3 == 0) {
                    outRect.left = largeSpacing;
                    outRect.right = smallSpacing;
                    if (columnPosition == 0) {
                        outRect.top = smallSpacing;
                    }
                } else if (columnPosition % 3 == 1) {
                    outRect.right = (outRect.left = mediumSpacing);
                    if (columnPosition == 1) {
                        outRect.top = smallSpacing;
                    }
                } else if (columnPosition % 3 == 2) {
                    outRect.left = smallSpacing;
                    outRect.right = largeSpacing;
                    if (columnPosition == 2) {
                        outRect.top = smallSpacing;
                    }
                }
            } else if (holder instanceof BookViewHolderListStyle || holder instanceof BookShelfAdViewHolderListStyle || holder instanceof AddMoreViewHolderListStyle) {
                if(columnPosition == 0) {
                    outRect.top = smallSpacing;
                }
            } else if (holder instanceof BookShelfSectionHeader1 || holder instanceof BookShelfSectionHeader2) {
                outRect.top = smallSpacing;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
