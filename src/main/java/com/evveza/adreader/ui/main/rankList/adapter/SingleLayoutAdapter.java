package com.evveza.adreader.ui.main.rankList.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * 子类可以实现一个布局的 Adapter 的基类
 * <p>
 *
 * @param <T> 实体类型
 */
public abstract class SingleLayoutAdapter<T> extends BaseListAdapter<T, BaseViewHolder2> {

    /**
     * 获取item布局ID
     *
     * @param viewType 类型
     * @return 布局ID
     */
    protected abstract int getLayoutId(int viewType);

    /**
     * Every holder is a plain BaseViewHolder2; viewType still reaches getLayoutId so subclasses
     * may vary the layout per type.
     */
    @NonNull
    @Override
    protected BaseViewHolder2 createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseViewHolder2(inflateItemView(parent, getLayoutId(viewType)));
    }
}
