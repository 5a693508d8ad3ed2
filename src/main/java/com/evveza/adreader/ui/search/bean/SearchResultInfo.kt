package com.evveza.adreader.ui.search.bean

/**
 * One page (from 1) of the books found for keyword; hasMore tells whether a next page exists.
 */
class SearchResultInfo(
    val keyword: String = "",
    val page: Int = 1,
    val pageSize: Int = 0,
    val total: Int = 0,
    val hasMore: Boolean = false,
    val list: List<ResultBook> = emptyList()
) {
    /**
     * serialState 0 is serialising, other values finished. wordsNum is the text shown.
     */
    class ResultBook(
        val bookId: Int = 0,
        val bookName: String = "",
        val author: String = "",
        val bookDesc: String = "",
        val coverUrl: String = "",
        val classify: String = "",
        val serialState: Int = 0,
        val wordsNum: String = ""
    )
}
