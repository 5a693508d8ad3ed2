package com.evveza.adreader.ui.record.bean;

/**
 * A VIP purchase: days bought, purchase time, where it came from and the amount paid.
 */
public class VipRecordItem extends RecordItem {
    public int days;
    public String time;
    public String sourceText;
    public String amountText;
}
