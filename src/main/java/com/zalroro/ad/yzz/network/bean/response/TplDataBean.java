package com.zalroro.ad.yzz.network.bean.response;

import java.io.Serializable;

/**
 * 页面模板数据（GetPageMsgRes.tpl_data）；只经 GetPageMsgRes 存取，没有字段被读。
 */
public class TplDataBean implements Serializable {
}
