/* Stand-in for the Baidu TTS SDK's LoggerProxy: switches the engine's logcat output on or off.
 * It is not the vendor's code. */
package com.baidu.tts.chainofresponsibility.logger;

import android.util.Log;

public class LoggerProxy {
    private static final String TAG = "BaiduTtsStandIn";
    private static volatile boolean printable;

    public static void printable(boolean enabled) {
        printable = enabled;
    }

    /** Used by the stand-in engine: writes to logcat only while printing is switched on. */
    public static void d(String message) {
        if (printable) {
            Log.d(TAG, message);
        }
    }
}
