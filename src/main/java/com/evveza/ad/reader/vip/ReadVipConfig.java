package com.evveza.ad.reader.vip;

/**
 * 阅读会员云配 (readVipNormalCfg / readVipFirstCfg of the app info). The app keeps the object as
 * it came and reads none of its values, so it maps no fields.
 */
public class ReadVipConfig {
}
