package com.evveza.adreader.network

import com.evveza.adreader.activity.EvveZaApplication
import com.evveza.adreader.bean.ApiResponse
import com.evveza.adreader.ui.search.bean.SearchInfo
import com.evveza.common.http.HttpEngine
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl
import java.io.IOException

/**
 * The search gateway's calls. They run on the IO dispatcher and answer the parsed
 * {code, message, data}; a failed request, an HTTP error or a body that is no such JSON throws.
 */
class SearchApi {
    private val gson = Gson()

    /**
     * The search page's index (hint words, hot searches, search rank) from the signed url, with the
     * book being read added as bookId.
     */
    suspend fun searchIndex(url: String, bookId: Int): ApiResponse<SearchInfo> = withContext(Dispatchers.IO) {
        val target = HttpUrl.parse(url)?.newBuilder()
            ?.addQueryParameter("bookId", bookId.toString())
            ?.build()?.toString() ?: url
        val response = HttpEngine.getInstance().getSync(EvveZaApplication.getContext(), target, null)
        if (response.isHttpError) {
            throw IOException("search index failed: ${response.`object`}")
        }
        val body = response.`object` as? String ?: throw IOException("search index answered no text")
        gson.fromJson<ApiResponse<SearchInfo>>(body, object : TypeToken<ApiResponse<SearchInfo>>() {}.type)
            ?: throw IOException("search index answered an empty body")
    }
}
