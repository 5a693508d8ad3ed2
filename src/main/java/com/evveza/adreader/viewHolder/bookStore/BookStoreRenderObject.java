package com.evveza.adreader.viewHolder.bookStore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One row of a book store list. type picks the holder; map holds the row's beans by key, and the
 * holder shows the list under mapKey. A row can carry several keys (side-by-side ranks keep one
 * list per rank), so the trace and attribute values are kept per key as well, and the getters
 * answer for the current mapKey.
 */
public class BookStoreRenderObject {
    public int type;
    public int id;
    public int mapKey;
    public Map<Integer, List<Object>> map = new HashMap<>();

    /**
     * The rank (or section) the row currently shows, used for click reports.
     */
    public int mRankId;
    public int feedBlockId;
    public int feedModuleId;

    public int color;
    public int colNum;
    /**
     * 1-based index of the first book of the row within its rank.
     */
    public int renderIndex;
    public int fnType;

    public boolean sectionTop;
    public boolean sectionBottom;
    /**
     * Set when the row is built; the holder restores its first selection on the next bind and
     * clears it.
     */
    public boolean resetSelectItem;
    public boolean isRanking;
    public boolean isNHeader;
    public boolean isRankBannerList;

    public String preTrace = "";
    /**
     * Book ids of the section joined by commas.
     */
    public String subIds = "";

    private final Map<Integer, String> blockTraces = new HashMap<>();
    private final Map<Integer, String> sectionTraces = new HashMap<>();
    private final Map<Integer, String> bookTraces = new HashMap<>();
    private final Map<Integer, String> blockAttrs = new HashMap<>();
    private final Map<Integer, String> bookAttrs = new HashMap<>();
    private final Map<Integer, Boolean> realRanks = new HashMap<>();

    public void addBlockTrace(int key, String trace) {
        blockTraces.put(key, trace);
    }

    public void addSectionTrace(int key, String trace) {
        sectionTraces.put(key, trace);
    }

    public void addBookTrace(int key, String trace) {
        bookTraces.put(key, trace);
    }

    public void addBlockAttr(int key, String attr) {
        blockAttrs.put(key, attr);
    }

    public void addBookAttr(int key, String attr) {
        bookAttrs.put(key, attr);
    }

    /**
     * Hot rank rows are real ranks; their clicks and exposures use the 33-7-1 code.
     */
    public void addRealRank(int key, boolean realRank) {
        realRanks.put(key, realRank);
    }

    public String getBlockTrace() {
        return valueOf(blockTraces);
    }

    public String getSectionTrace() {
        return valueOf(sectionTraces);
    }

    public String getBookTrace() {
        return valueOf(bookTraces);
    }

    public String getBlockAttr() {
        return valueOf(blockAttrs);
    }

    /**
     * The block attribute is stored under the section's key, so it is the section's attribute.
     */
    public String getSectionAttr() {
        return valueOf(blockAttrs);
    }

    public String getBookAttr() {
        return valueOf(bookAttrs);
    }

    public boolean realRank() {
        Boolean value = realRanks.get(mapKey);
        return value != null && value;
    }

    private String valueOf(Map<Integer, String> values) {
        String value = values.get(mapKey);
        return value == null ? "" : value;
    }
}
