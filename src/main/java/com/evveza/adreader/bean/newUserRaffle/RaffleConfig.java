package com.evveza.adreader.bean.newUserRaffle;

import java.util.List;

/**
 * The new-user raffle wheel: its prizes in wheel order.
 */
public class RaffleConfig {
    private List<RaffleResult.Prize> prizes;

    public List<RaffleResult.Prize> getPrizes() {
        return prizes;
    }
}
