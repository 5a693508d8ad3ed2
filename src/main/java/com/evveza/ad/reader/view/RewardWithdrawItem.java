package com.evveza.ad.reader.view;

/**
 * One entry of the reward withdraw strip as handed to WithdrawItemCallback: its position and its
 * state (1 watch a video, 2 ready to withdraw, 3 withdrawn).
 */
public class RewardWithdrawItem {
    private final int index;
    private final int state;

    public RewardWithdrawItem(int index, int state) {
        this.index = index;
        this.state = state;
    }

    public int getIndex() {
        return index;
    }

    public int getState() {
        return state;
    }
}
