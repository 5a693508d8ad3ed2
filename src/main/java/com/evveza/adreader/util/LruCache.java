/*
 * A LinkedHashMap that caps its size by evicting the least recently used entry.
 */
package com.evveza.adreader.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class LruCache<K, V> extends LinkedHashMap<K, V> {
    private int maxSize = 10;

    public LruCache(int maxSize) {
        // The true flag makes iteration follow access order, so the eldest entry is the one least
        // recently read or written.
        super(maxSize, 0.75f, true);
        this.maxSize = maxSize;

    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        // Checked after each insertion; with maxSize 2, putting a third key drops the eldest one.
        return size() > maxSize;
    }


}
