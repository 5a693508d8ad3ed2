/* Stand-in for the GDT (Tencent Youlianghui) ad SDK's MultiProcessFlag: keeps the flag the app sets. It
 * is not the vendor's code. */
package com.qq.e.ads.cfg;

public class MultiProcessFlag {
    private static volatile boolean multiProcess;

    private MultiProcessFlag() {
    }

    public static void setMultiProcess(boolean value) {
        multiProcess = value;
    }

    public static boolean isMultiProcess() {
        return multiProcess;
    }
}
