/*
 * Wraps the mutable list of search history entries as a single object.
 */
package com.evveza.adreader.ui.search.bean

class SearchHistory(var history: MutableList<SearchHistoryItem> )
