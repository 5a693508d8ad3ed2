/*
 * Static helpers that turn Mt native ad info into numeric poster kinds, style codes, a cover URL
 * list and fixed cache durations.
 */
package com.evveza.ad.mt.adapter;

import android.text.TextUtils;

import com.qqkj.sdk.client.MtNativeInfo;

import java.util.ArrayList;
import java.util.List;

public class MtNativeUtils {
    /**
     * Poster types 2, 5 and 6 give 1, and types 7 and 8 give 2. A null info or any other type
     * gives 0, so type 6 returns 1 and type 3 returns 0.
     */
    public static int getPosterKind(MtNativeInfo info) {
        if (info == null) {
            return 0;
        }
        if (info.getPosterType() == 5
                || info.getPosterType() == 6
                || info.getPosterType() == 2) {
            return 1;
        }
        if (info.getPosterType() == 8
                || info.getPosterType() == 7) {
            return 2;
        }

        return 0;
    }

    /**
     * Info type 1 maps to 12 and every other type maps to 10. There is no null check on info, so
     * callers must pass a non-null value.
     */
    public static int getInfoStyle(MtNativeInfo info) {
        if (info.getInfoType() == 1) {
            return 12;
        } else {
            return 10;
        }
    }

    /**
     * Never returns null. The main cover comes first when it is non-empty, followed by all the
     * covers in order, and a null info yields an empty list.
     */
    public static List<String> collectCoverUrls(MtNativeInfo info) {
        List<String> list = new ArrayList<>();

        if (info == null) {
            return list;
        } else {
            if(!TextUtils.isEmpty(info.getMainCover())) {
                list.add(info.getMainCover());
            }
            if (info.getCovers() != null && !info.getCovers().isEmpty()) {
                list.addAll(info.getCovers());
            }
            return list;
        }
    }

    public static long getShortCacheMillis() {
        // 20 * 60 * 1000 = 1,200,000 ms, which is twenty minutes.
        return 20*60*1000;
    }

    public static long getLongCacheMillis() {
        // 30 * 60 * 1000 = 1,800,000 ms, which is thirty minutes.
        return 30*60*1000;
    }
}
