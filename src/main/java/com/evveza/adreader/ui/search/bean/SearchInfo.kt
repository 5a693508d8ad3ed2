package com.evveza.adreader.ui.search.bean

/**
 * The search page's index: hint words for the search box, hot searches and the search rank. A
 * block the server leaves out stays null and its part of the page is left as it is.
 */
class SearchInfo(
    val suggestBlock: SuggestBlock? = null,
    val hotSearchBlock: HotSearchBlock? = null,
    val rankBlock: RankBlock? = null
) {

    /**
     * Hint words shown in turn in the empty search box; cfgId goes with their reports.
     */
    class SuggestBlock(val cfgId: Int = 0, val list: List<SuggestItem> = emptyList()) {
        class SuggestItem(val id: Int = 0, val hint: String = "")
    }

    class HotSearchBlock(val cfgId: Int = 0, val list: List<HotSearchItem> = emptyList()) {
        /**
         * style 1 marks a hot entry. url is the link the entry opens (ReaderAppUtils.routeUrl).
         */
        class HotSearchItem(
            val id: Int = 0,
            val displayName: String = "",
            val style: Int = 0,
            val url: String = ""
        )
    }

    /**
     * The search rank: its title and books. cfgId goes with the rank's reports.
     */
    class RankBlock(val cfgId: Int = 0, val title: String = "", val list: List<RankBook>? = null) {
        /**
         * serialState 0 is serialising, other values finished. wordsNum is the text shown. rankType
         * and bookId together tell the books of the rank apart in the exposure reports.
         */
        class RankBook(
            val rankId: Int = 0,
            val rankType: String = "",
            val bookId: Int = 0,
            val bookName: String = "",
            val bookDesc: String = "",
            val coverUrl: String = "",
            val classify: String = "",
            val serialState: Int = 0,
            val wordsNum: String = "",
            val url: String = ""
        )
    }
}
