package ad.sdk.internal.core.util

import ad.sdk.core.impl.common.http.ApiClient
import ad.sdk.core.impl.common.log.LogUtil
import ad.sdk.core.impl.util.SpUtil
import android.content.Context
import com.google.gson.JsonElement

/**
 * 埋点上报：事件名、用户id、时间和附带参数，发到广告服务器的事件接口。
 */
object EventReporter {

    @JvmStatic
    fun report(context: Context, event: String, params: Map<String, String>?) {
        val body = LinkedHashMap<String, String>()
        params?.let { body.putAll(it) }
        body["event"] = event
        body["user_id"] = SpUtil.getInt(context, "key_user_id", -1).toString()
        body["time"] = System.currentTimeMillis().toString()
        ApiClient.getInstance(context).post(context, ApiClient.PATH_EVENT_REPORT, body, JsonElement::class.java,
            object : ApiClient.Callback<JsonElement> {
                override fun onSuccess(msg: String?, data: JsonElement?) {
                    LogUtil.d("埋点上报成功：$event")
                }

                override fun onFailure(code: String?, info: String?) {
                    LogUtil.d("埋点上报失败：$event $code $info")
                }
            })
    }
}
