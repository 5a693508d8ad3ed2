package ad.sdk.core.impl.csj;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * 穿山甲（头条）SDK 的初始化和 TTAdManager。
 */
public class CsjAdManager {

    private static volatile CsjAdManager sInstance;

    private CsjAdManager() {
    }

    public static CsjAdManager getInstance() {
        if (sInstance == null) {
            synchronized (CsjAdManager.class) {
                if (sInstance == null) {
                    sInstance = new CsjAdManager();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context, String appId) {
        TTAdSdk.init(context.getApplicationContext(), new TTAdConfig.Builder()
                .appId(appId)
                .appName(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString())
                .useTextureView(true)
                .allowShowNotify(true)
                .supportMultiProcess(false)
                .build());
    }

    public TTAdManager getAdManager() {
        return TTAdSdk.getAdManager();
    }
}
