package com.evveza.common.adapter;

/**
 * Listener a RecyclerAdapter hands to each holder's onBind. Screens extend it with the actions
 * their rows need, and holders cast it to that type.
 */
public interface IBaseListener {
}
