package ad.sdk.core.impl.config;

/**
 * 广告服务器下发的公共配置（AdConfigBean.pub），由 AdInitialize.applyAdConfig 写入。
 */
public class PubConfig {

    public static String pub;

    private PubConfig() {
    }
}
