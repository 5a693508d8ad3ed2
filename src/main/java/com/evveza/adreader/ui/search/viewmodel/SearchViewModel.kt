/*
 * Loads the search index for the book currently open in the reader. It exposes the outcome through
 * three LiveData values: the result, a load failure flag and a no data flag.
 */
package com.evveza.adreader.ui.search.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.evveza.adreader.activity.EvveZaApplication
import com.evveza.adreader.download.binder.BookShelfManager
import com.evveza.adreader.service.api.action.ActionUrl
import com.evveza.adreader.ui.search.bean.SearchInfo
import com.evveza.adreader.ui.search.repository.SearchRepository

import kotlinx.coroutines.launch

class SearchViewModel : ViewModel() {

    private val repository = SearchRepository()

    val searchResult = MutableLiveData<SearchInfo>()
    val loadFailed = MutableLiveData(false)
    val noData = MutableLiveData(false)

    companion object{

    }

    fun loadHotSearch() {
        // The current book id goes both into the signed URL arguments and, as its own parameter,
        // into fetchSearch.
        val readerBookId = BookShelfManager.getInstance().currentBookId
        val arg = mapOf(
            "readerBookId" to readerBookId.toString(),
        )
        val url = ActionUrl.signUrl(
            EvveZaApplication.getContext(),
            "https://gateway.example/app/search/v4/index",
            arg
        )
        viewModelScope.launch {
            val result = repository.fetchSearch(url, readerBookId)
            // fetchSearch returns only code 0 responses or null. A null result therefore stands
            // for any failure and sets loadFailed. A non-null result always reaches one of the two
            // data branches: noData when data is null, searchResult otherwise.
            when {
                result == null -> {
                    loadFailed.postValue(true)
                }
                result.code == 0 && result.data == null -> {
                    noData.postValue(true)
                }
                result.code == 0 && result.data != null -> {
                    searchResult.postValue(result.data)
                }
            }
        }
    }
}
