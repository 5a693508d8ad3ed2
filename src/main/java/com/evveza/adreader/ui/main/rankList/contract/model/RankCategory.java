package com.evveza.adreader.ui.main.rankList.contract.model;

/**
 * One tab of the rank page: a rank of the selected channel.
 */
public class RankCategory {
    public int id;
    public String name;
    /**
     * Whether the tab's title was on screen at the last exposure check.
     */
    public boolean visible;
}
