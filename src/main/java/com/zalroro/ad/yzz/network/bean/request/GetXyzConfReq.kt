package com.zalroro.ad.yzz.network.bean.request

import java.io.Serializable

/**
 * cond_x：上游同步授信标识
 * 可能会返回 X版本的或者Y版本的，X版本的的话按原来的弹窗链接处理，Y版本的话，直接弹终点页（遮罩挖洞页）
 * 0：特征接口返回错误
 * -1: 特征未返回字段
 * -2: cond_x条件都未通过，返回Y版本
 * 1: cond_x条件一通过，返回X版本
 * 2: cond_x条件二通过，返回X版本
 * 3: 都通过，返回X版本（理论不存在，条件一特征曝光，条件二特征点击io，互斥）
 */
data class GetXyzConfReq(val cond_x: Int, val is_active_call: Int): Serializable {
}
