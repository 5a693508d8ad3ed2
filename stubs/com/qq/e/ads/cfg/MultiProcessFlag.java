/* Stand-in for the GDT (Tencent Youlianghui) ad SDK's MultiProcessFlag: takes the flag the app sets;
 * the stand-in runs in the app's one process either way. It is not the vendor's code. */
package com.qq.e.ads.cfg;

public class MultiProcessFlag {

    private MultiProcessFlag() {
    }

    public static void setMultiProcess(boolean value) {
    }
}
