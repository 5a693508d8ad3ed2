package com.zalroro.ad.yzz.network.bean.request;

import java.io.Serializable;

/**
 * 获取广告页面信息：bgtype 背景样式，is_free 是否免费章节（1 是），page 页码，is_active_call
 * 是否主动调用，chapter 章节，book_id 书籍id，force_quit_count 强制退出次数。
 */
public class GetPageMsgReq implements Serializable {

    private int bgtype;
    private int is_free;
    private int page;
    private int is_active_call;
    private int chapter;
    private String book_id;
    private int force_quit_count;

    public int getBgtype() {
        return bgtype;
    }

    public String getBook_id() {
        return book_id;
    }

    public int getChapter() {
        return chapter;
    }

    public int getIs_active_call() {
        return is_active_call;
    }

    public int getIs_free() {
        return is_free;
    }

    public void setBgtype(int bgtype) {
        this.bgtype = bgtype;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public void setChapter(int chapter) {
        this.chapter = chapter;
    }

    public void setForce_quit_count(int force_quit_count) {
        this.force_quit_count = force_quit_count;
    }

    public void setIs_active_call(int is_active_call) {
        this.is_active_call = is_active_call;
    }

    public void setIs_free(int is_free) {
        this.is_free = is_free;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
