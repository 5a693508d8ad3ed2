/*
 * Static helpers around the SDK's native ad data: one reduces a creative type to a small code (0,
 * 1 or 2), the other returns a fixed timeout.
 */
package com.evveza.ad.heytap;

import com.heytap.msp.mobad.api.params.INativeAdvanceData;

public class HeytapAdUtils {

    public static int getAdType(INativeAdvanceData data) {
        //广告数据为空则返回0
        if (data == null) {
            return 0;
        }
        int adType = 0;
        //按素材类型区分：3、6、7、8 返回1，13 返回2，其余返回0
        if (data.getCreativeType() == 3 || data.getCreativeType() == 6 || data.getCreativeType() == 7 || data.getCreativeType() ==8) {
            adType = 1;
        } else if(data.getCreativeType() == 13) {
            adType = 2;
        }
        return adType;
    }

    public static long getTimeoutMillis() {
        // 1000 × 60 × 20 = 1,200,000 ms, which is 20 minutes; the L makes the final product a
        // long.
        return 1000 * 60 * 20L;
    }
}
