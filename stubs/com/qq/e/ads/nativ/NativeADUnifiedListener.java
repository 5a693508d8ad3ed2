/* Stand-in for the GDT (Tencent Youlianghui) ad SDK's NativeADUnifiedListener. It is not the vendor's code. */
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

import java.util.List;

public interface NativeADUnifiedListener {
    void onADLoaded(List<NativeUnifiedADData> ads);

    void onNoAD(AdError error);
}
