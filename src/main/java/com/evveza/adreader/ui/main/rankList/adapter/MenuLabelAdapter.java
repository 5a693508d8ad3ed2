/*
 * Shows label chips built from RankBook names. Each chip is marked selected either from the single
 * selected index or, in multi mode, from a per-position checked map. onItemTapped routes a tap to
 * toggleChecked or selectSingle, and the refresh that follows rebinds rows so bindItem reads the
 * new state.
 */
package com.evveza.adreader.ui.main.rankList.adapter;

import android.util.SparseBooleanArray;

import androidx.annotation.NonNull;

import com.evveza.adreader.R;
import com.evveza.adreader.ui.main.rankList.contract.model.RankBook;

/**
 * 菜单标签式的item，可单选或多选
 */
public class MenuLabelAdapter extends SingleLayoutAdapter<RankBook> {
    /** 单选时是否可取消 */
    private boolean allowDeselect;
    /** 是否多选 */
    private boolean multiMode;
    /**
     * Keyed by position. A missing key reads as false, so every row starts unchecked.
     */
    private SparseBooleanArray checkedStates = new SparseBooleanArray();

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_rank_menu_label;
    }

    @Override
    protected void bindItem(@NonNull BaseViewHolder2 holder, int position, RankBook item) {
        holder.setTextById(R.id.tv_tag, item.name);
        if (multiMode) {
            holder.setSelectedState(R.id.tv_tag, checkedStates.get(position));
        } else {
            holder.setSelectedState(R.id.tv_tag, getSelectedPosition() == position);
        }
    }

    public String getSelectedLabel() {
        RankBook item = getSelectedItem();
        return item == null ? "" : item.name;
    }

    /** 多选时，点击切换选中状态 */
    public boolean toggleChecked(int position) {
        if (!multiMode) {
            return false;
        }
        // Flips the stored flag, so an unset position becomes true and a true one becomes false.
        // Only that row is redrawn.
        checkedStates.append(position, !checkedStates.get(position));
        notifyItemChanged(position);
        return true;
    }

    /** 响应item被点击 */
    public boolean onItemTapped(int position) {
        return multiMode ? toggleChecked(position) : selectSingle(position);
    }

    /** 单选条目 */
    public boolean selectSingle(int position) {
        return selectOrCancel(position, allowDeselect);
    }

    /** 单选时，点击可选触发取消 */
    public boolean selectOrCancel(int position, boolean allowDeselect) {
        // The return value tells whether the selection changed. With row 2 selected, tapping 2
        // clears it to -1 only when deselect is allowed; otherwise it returns false with no
        // refresh. Tapping 5 selects 5.
        if (position == getSelectedPosition()) {
            if (allowDeselect) {
                setSelectedPosition(-1);
                return true;
            } else {
                return false;
            }
        } else {
            setSelectedPosition(position);
            return true;
        }
    }
}
