/*
 * One-method callback that receives a RewardWithdrawItem through onWithdraw.
 */
package com.evveza.ad.reader.view;

public interface WithdrawItemCallback {
    void onWithdraw(RewardWithdrawItem item);
}
