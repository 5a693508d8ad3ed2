/* Stand-in for the CSJ (Pangle) ad SDK's TTAdConstant: the constants the app passes. It is not the vendor's code. */
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    public static final int VERTICAL = 1;

    public enum RitScenes {
        GAME_GIFT_BONUS
    }
}
