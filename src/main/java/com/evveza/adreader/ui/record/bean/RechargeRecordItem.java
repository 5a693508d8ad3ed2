package com.evveza.adreader.ui.record.bean;

/**
 * Coins received: the amount, when, where they came from and the money paid, if any.
 */
public class RechargeRecordItem extends RecordItem {
    public int amount;
    public String time;
    public String sourceText;
    public String amountText;
}
