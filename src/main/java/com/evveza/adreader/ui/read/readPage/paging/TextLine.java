package com.evveza.adreader.ui.read.readPage.paging;

/**
 * 一行排好的文字。start 是这一行在章节文本（章节名 + 换行 + 正文）中的起始位置，y 是这一行基线到
 * 内容区顶部的距离。
 */
public class TextLine {
    String text;
    int start;
    float y;
    boolean isTitle;
    // 段落首行，画的时候缩进两个汉字
    boolean indent;

    TextLine(String text, int start, float y, boolean isTitle) {
        this.text = text;
        this.start = start;
        this.y = y;
        this.isTitle = isTitle;
    }
}
