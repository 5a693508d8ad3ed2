package com.evveza.common.adapter;

/**
 * Lets a RecyclerAdapter.ViewHolder hand changed data back to its adapter.
 */
public interface AdapterCallback<Data> {

    /**
     * The holder's item is replaced by data and its row rebound.
     */
    void update(Data data, RecyclerAdapter.ViewHolder<Data> holder);
}
