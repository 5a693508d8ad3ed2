package com.evveza.adreader.bean.newUserRaffle;

/**
 * Result of a new-user raffle: the prize won (prize ids count from 1 around the wheel) and the
 * user's state after the draw.
 */
public class RaffleResult {
    private Prize prize;
    private UserState userState;

    public Prize getPrize() {
        return prize;
    }

    public UserState getUserState() {
        return userState;
    }

    public static class Prize {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    public static class UserState {
        /**
         * Draws the user has left.
         */
        private int leftCount;

        public int getLeftCount() {
            return leftCount;
        }
    }
}
