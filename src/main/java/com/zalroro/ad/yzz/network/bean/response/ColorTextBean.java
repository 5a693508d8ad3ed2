package com.zalroro.ad.yzz.network.bean.response;

import java.io.Serializable;

/**
 * 点击引导文案（GetPageMsgRes.click_guide 的一项）；只经 GetPageMsgRes 存取，没有字段被读。
 */
public class ColorTextBean implements Serializable {
}
