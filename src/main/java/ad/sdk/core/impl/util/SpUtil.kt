package ad.sdk.core.impl.util

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.zalroro.ad.yzz.network.bean.response.AdConfigBean

/**
 * 广告 SDK 的本地存储（SharedPreferences "ad_sdk_sp"）：appid、设备号、服务器地址、用户id
 * （key_user_id）、广告平台配置及其获取时间等。
 */
object SpUtil {
    private const val FILE_NAME = "ad_sdk_sp"
    private const val KEY_AD_CONFIG = "key_ad_config"
    private const val KEY_CONFIG_TIME = "key_config_time"
    private const val KEY_FORCE_QUIT_COUNT = "key_force_quit_count"
    private const val KEY_CONF_ID = "key_conf_id"

    private val gson = Gson()

    private fun sp(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    /**
     * Stores value under its own type; null removes the key.
     */
    @JvmStatic
    fun put(context: Context, key: String, value: Any?) {
        val editor = sp(context).edit()
        when (value) {
            null -> editor.remove(key)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    @JvmStatic
    fun getString(context: Context, key: String, defValue: String?): String? {
        return sp(context).getString(key, defValue)
    }

    @JvmStatic
    fun getInt(context: Context, key: String, defValue: Int): Int {
        return sp(context).getInt(key, defValue)
    }

    /**
     * 广告平台配置的获取时间（毫秒），未获取过为 0
     */
    fun getConfigTime(context: Context): Long {
        return sp(context).getLong(KEY_CONFIG_TIME, 0L)
    }

    fun getAdConfig(context: Context): AdConfigBean? {
        val json = sp(context).getString(KEY_AD_CONFIG, null) ?: return null
        return try {
            gson.fromJson(json, AdConfigBean::class.java)
        } catch (e: RuntimeException) {
            null
        }
    }

    /**
     * 保存广告平台配置，并记下获取时间
     */
    fun saveAdConfig(context: Context, bean: AdConfigBean?) {
        sp(context).edit()
            .putString(KEY_AD_CONFIG, gson.toJson(bean))
            .putLong(KEY_CONFIG_TIME, System.currentTimeMillis())
            .apply()
    }

    fun getForceQuitCount(context: Context): Int {
        return sp(context).getInt(KEY_FORCE_QUIT_COUNT, 0)
    }

    fun getConfId(context: Context): Int {
        return sp(context).getInt(KEY_CONF_ID, 0)
    }
}
