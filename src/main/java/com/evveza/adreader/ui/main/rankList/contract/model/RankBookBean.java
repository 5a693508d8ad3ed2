package com.evveza.adreader.ui.main.rankList.contract.model;

import java.util.List;

/**
 * The rank page: its channels, each with its ranks and their labels, which channel and rank are
 * selected, and the first page of books of the selected rank.
 */
public class RankBookBean {
    public int channelIndex;
    public int rankIndex;
    public List<RankChannel> channels;
    public List<RankBook> books;

    public static class RankChannel {
        public int id;
        public String name;
        public List<RankItem> ranks;
    }

    /**
     * A rank of a channel. type 1 filters its books with a pop-up of channels, type 2 with an
     * inline panel of channels and labels.
     */
    public static class RankItem {
        public int id;
        public String name;
        public String displayName;
        public int type;
        public String bannerUrl;
        public List<com.evveza.adreader.ui.main.rankList.contract.model.RankBook> labels;
    }

    /**
     * A row of a rank list. The first two rows of a list are built by the page: the banner row
     * (bannerUrl) and the filter row (filterLeft, filterRight); the others are books.
     */
    public static class RankBook {
        public String bannerUrl;
        public String filterLeft;
        public String filterRight;
        public int itemType;

        public int bookId;
        public String name;
        public String coverUrl;
        /**
         * 0 serialising, other values finished.
         */
        public Integer state;
        public String classify;
        public String words;
        /**
         * "number-text" for the corner badge, otherwise the reader text.
         */
        public String recommendRange;
        public String highlight;
        public String link;
    }
}
