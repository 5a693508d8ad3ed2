/*
 * One history entry: the text shown, an icon type code and a book id.
 */
package com.evveza.adreader.ui.search.bean

class SearchHistoryItem(val content: String, val type: Int, val bookId: Int)
