package com.evveza.adreader.bean;

/**
 * One exposure waiting to be reported: the id shown (book, block, rank ...), the trace of the row
 * it sits in, the event id, the action and the algorithm attributes of the row. key tells the
 * exposures of one pass apart: one id under two events gives two keys.
 */
public class BiInfo {
    public String key;
    public int sid;
    public String trace;
    public String eventId;
    public String action;
    public String alg;

    public BiInfo(int sid, String trace, String eventId, String action, String alg) {
        this.sid = sid;
        this.trace = trace;
        this.eventId = eventId;
        this.action = action;
        this.alg = alg;
        this.key = eventId + "_" + sid;
    }
}
