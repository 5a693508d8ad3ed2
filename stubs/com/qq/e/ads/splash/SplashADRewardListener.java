/* Stand-in for the GDT (Tencent Youlianghui) ad SDK's splash reward listener (SplashAD.setRewardListener).
 * It is not the vendor's code. */
package com.qq.e.ads.splash;

import java.util.Map;

public interface SplashADRewardListener {
    void onReward(Map<String, Object> reward);
}
