package com.evveza.adreader.bean.bookVault;

import java.util.List;

/**
 * One channel of the book vault (selected books): its id and name, choice 1 for the channel
 * shown first, and its classifies, of which the page lets the user pick one.
 */
public class BookVaultBean {
    private int id;
    private String name;
    private int choice;
    private List<ItemBean> items;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getChoice() {
        return choice;
    }

    public List<ItemBean> getItems() {
        return items;
    }

    /**
     * A classify of the channel; choice 1 for the one picked first.
     */
    public static class ItemBean {
        private int id;
        private String name;
        private int choice;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getChoice() {
            return choice;
        }
    }
}
