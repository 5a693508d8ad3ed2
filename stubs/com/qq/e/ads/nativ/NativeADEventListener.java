/* Stand-in for the GDT (Tencent Youlianghui) ad SDK's NativeADEventListener. It is not the vendor's code. */
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

public interface NativeADEventListener {
    void onADExposed();

    void onADClicked();

    void onADError(AdError error);

    void onADStatusChanged();
}
