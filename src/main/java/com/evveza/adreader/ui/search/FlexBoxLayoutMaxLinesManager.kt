package com.evveza.adreader.ui.search

import android.content.Context
import com.google.android.flexbox.FlexLine
import com.google.android.flexbox.FlexboxLayoutManager

/**
 * A FlexboxLayoutManager (rows that wrap) that lays out at most maxLines lines; the items that would
 * fall on later lines are not laid out (findLastVisibleItemPosition ends before them). A
 * maxLines of 0 or less shows every line.
 */
class FlexBoxLayoutMaxLinesManager(context: Context) : FlexboxLayoutManager(context) {

    var maxLines: Int = 0

    override fun getFlexLinesInternal(): MutableList<FlexLine> {
        val lines = super.getFlexLinesInternal()
        if (maxLines > 0 && lines.size > maxLines) {
            lines.subList(maxLines, lines.size).clear()
        }
        return lines
    }
}
