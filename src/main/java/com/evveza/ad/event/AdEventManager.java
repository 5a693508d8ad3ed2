package com.evveza.ad.event;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the reader's ad slots by name. A view registers a listener under its slot name; other
 * screens look the slot up by the same name and post to it. The reader releases all slots when
 * it closes.
 */
public class AdEventManager {
    private static volatile AdEventManager instance;
    private final ConcurrentHashMap<String, AdSlot2> slots = new ConcurrentHashMap<>();

    public static AdEventManager getInstance() {
        if (instance == null) {
            synchronized (AdEventManager.class) {
                if (instance == null) {
                    instance = new AdEventManager();
                }
            }
        }
        return instance;
    }

    /**
     * A slot holds one listener: registering again under the same name replaces it, so a view
     * that is bound again keeps only its latest listener.
     */
    public void registerListener(String key, AdEventListener listener) {
        if (key == null) {
            return;
        }
        AdSlot2 slot = slots.get(key);
        if (slot == null) {
            AdSlot2 created = new AdSlot2(key);
            slot = slots.putIfAbsent(key, created);
            if (slot == null) {
                slot = created;
            }
        }
        slot.setListener(listener);
    }

    /**
     * Null when nothing registered under this name.
     */
    public AdSlot2 getSlot(String key) {
        if (key == null) {
            return null;
        }
        return slots.get(key);
    }

    public void release() {
        slots.clear();
    }

    public interface AdEventListener {
        void onEvent(Object data);
    }
}
