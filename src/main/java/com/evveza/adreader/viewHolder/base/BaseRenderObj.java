package com.evveza.adreader.viewHolder.base;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of list render data that carries its own exposure data: the event key, the id reported,
 * the trace before this row and the extra parameters.
 */
public class BaseRenderObj {
    public String biKey = "";
    public int biId;
    public String biPreTrace = "";
    public Map<String, String> biMap = new HashMap<>();

    public void addBiData(String key, int id, String preTrace, Map<String, String> extra) {
        this.biKey = key;
        this.biId = id;
        this.biPreTrace = preTrace;
        this.biMap = extra == null ? new HashMap<>() : extra;
    }
}
