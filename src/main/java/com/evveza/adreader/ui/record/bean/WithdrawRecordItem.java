package com.evveza.adreader.ui.record.bean;

/**
 * A cash withdrawal. type 0 is the video cash reward, any other the lucky wheel; amount is in
 * hundredths of a yuan.
 */
public class WithdrawRecordItem extends RecordItem {
    public int type;
    public String time;
    public int amount;
}
