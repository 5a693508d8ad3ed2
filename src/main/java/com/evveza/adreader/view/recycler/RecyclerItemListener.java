package com.evveza.adreader.view.recycler;

/**
 * Listener a list adapter hands its rows' taps to; each list extends it with its own actions.
 */
public interface RecyclerItemListener {
}
