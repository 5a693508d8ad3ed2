package com.evveza.adreader.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 一本书在一个上报周期内的有效时长：读过的章节、阅读和听书秒数、向前和向后翻页数。
 */
public class ValidDurationDetailBean {
    public int bid;
    public List<Integer> cids = new ArrayList<>();
    public int reads;
    public int listens;
    public int pages_prev;
    public int pages_next;
}
