package com.evveza.adreader.ui.main.rankList.contract.model;

/**
 * A label of a rank (for example a period or a sort), shown as a chip in the rank's filter. The
 * books of the rank are asked for with labelType and labelName.
 */
public class RankBook {
    public int id;
    public String name;
    public String labelName;
    public int labelType;
}
