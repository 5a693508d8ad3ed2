package com.evveza.ad.reader.config;

import java.util.List;

public class RewardVideoConfig {
    public List<AdChapterCfg> items;
}
