package ad.sdk.core.impl.common.log;

import android.util.Log;

/**
 * 日志输出，init 设置 tag 和是否输出（AdInitialize.initSdkConfig 调用）。
 */
public class LogUtil {

    private static String sTag = "ADSDK";
    private static boolean sEnabled = true;

    private LogUtil() {
    }

    public static void init(String tag, boolean enabled) {
        if (tag != null && !tag.isEmpty()) {
            sTag = tag;
        }
        sEnabled = enabled;
    }

    public static void d(String msg) {
        if (sEnabled) {
            Log.d(sTag, String.valueOf(msg));
        }
    }

    /**
     * Errors are written even with output off.
     */
    public static void e(String tag, String msg) {
        Log.e(sTag + "-" + tag, String.valueOf(msg));
    }
}
