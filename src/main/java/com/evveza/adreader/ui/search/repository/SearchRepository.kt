/*
 * Fetches the search index and turns every kind of failure into a null result.
 */
package com.evveza.adreader.ui.search.repository

import com.blankj.utilcode.util.ToastUtils
import com.evveza.adreader.network.ApiClient
import com.evveza.adreader.network.SearchApi
import com.evveza.adreader.bean.ApiResponse
import com.evveza.adreader.ui.search.bean.SearchInfo

class SearchRepository {

    companion object{

    }

    /**
     * If the network call throws, result stays null. A response with code 0 is returned. Any other
     * code shows its message as a toast and yields null, so callers get only successful responses
     * or null.
     */
    suspend fun fetchSearch(url: String, bookId: Int): ApiResponse<SearchInfo>? {
        var result: ApiResponse<SearchInfo>? = null
        try {
            val searchApi = ApiClient.getService(SearchApi::class.java)
            result = searchApi.searchIndex(url, bookId)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            if (result != null)
                if (result.code == 0)
                    return result
                else
                    ToastUtils.showShort(result.message)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

}
