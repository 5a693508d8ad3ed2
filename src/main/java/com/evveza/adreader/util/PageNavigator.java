package com.evveza.adreader.util;

import android.app.Activity;

import com.evveza.adreader.event.TabSwitchEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Switches the main screen to one of its tabs: 0 the shelf, 1 the store, 2 the welfare tab, 3 the
 * user center. The main screen does the switch when it receives the event.
 */
public class PageNavigator {

    public static void navigate(Activity activity, int tab) {
        TabSwitchEvent.EventType type;
        switch (tab) {
            case 0:
                type = TabSwitchEvent.EventType.EVENT_TAB_BOOK_SHELF;
                break;
            case 1:
                type = TabSwitchEvent.EventType.EVENT_TAB_BOOK_STORE;
                break;
            case 2:
                type = TabSwitchEvent.EventType.EVENT_TAB_BOOK_WELFARE;
                break;
            case 3:
                type = TabSwitchEvent.EventType.EVENT_TAB_BOOK_USER_CENTER;
                break;
            default:
                return;
        }
        EventBus.getDefault().post(new TabSwitchEvent(type, ""));
    }
}
