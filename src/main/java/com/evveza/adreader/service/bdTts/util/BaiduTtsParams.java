package com.evveza.adreader.service.bdTts.util;

import com.baidu.tts.client.TtsMode;

/**
 * 百度语音合成的参数
 */
public class BaiduTtsParams {
    /**
     * 使用离线合成（本地文本模型 + 发音人模型）
     */
    public static final TtsMode TTS_MODE = TtsMode.OFFLINE;
    /**
     * 离线授权序列号的参数名
     */
    public static final String PARAM_SN = "auth_sn";
}
