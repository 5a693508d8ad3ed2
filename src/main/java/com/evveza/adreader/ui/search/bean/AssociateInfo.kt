package com.evveza.adreader.ui.search.bean

/**
 * The books whose name or author holds the words typed so far (keyword).
 */
class AssociateInfo(val keyword: String = "", val list: List<AssociateBook> = emptyList()) {
    class AssociateBook(
        val bookId: Int = 0,
        val bookName: String = "",
        val author: String = "",
        val classify: String = ""
    )
}
