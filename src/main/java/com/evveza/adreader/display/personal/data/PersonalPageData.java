package com.evveza.adreader.display.personal.data;

import java.util.List;

/**
 * Everything the personal page shows: the user, the VIP state, the page's links and the
 * recommendation matrix (banner, grid and list).
 */
public class PersonalPageData {
    public UserInfo userInfo;
    public VipInfo vipInfo;
    public Config config;
    public MatrixSection matrix;

    public static class UserInfo {
        public User user;
        /**
         * Today's read time and the total, as display text.
         */
        public String readTime;
        public String totalReadTime;
    }

    public static class User {
        public String userId;
        public String accountId;
        public String accountName;
        public String nickName;
        public String avatar;
        /**
         * 1 logged in, 0 guest.
         */
        public int loginStatus;
        public Coins coins;
    }

    public static class Coins {
        public int gold;
        public int yyGold;
    }

    public static class VipInfo {
        /**
         * 2 is an active membership.
         */
        public int vipStatus;
        /**
         * "yyyy-MM-dd HH:mm:ss".
         */
        public String expireTime;
    }

    /**
     * The H5 pages the personal page links to.
     */
    public static class Config {
        public String loginUrl;
        public String vipUrl;
        public String detailUrl;
        public String rechargeUrl;
        public String recordUrl;
        public String withdrawUrl;
        public String readPrefUrl;
        public String helpUrl;
        public String feedbackUrl;
        public String aboutUrl;
        public String manageUrl;
        public String cancelUrl;
    }

    /**
     * The app-wide H5 links that come with the app info ("urLs"): the gold VIP page and the page
     * that takes back an account cancellation.
     */
    public static class ConfigData {
        public String goldVipUrl;
        public String accountCancelUrl;
    }

    public static class MatrixSection {
        public BannerSection banner;
        public MatrixGroup group;
        public FeedSection feed;

        public static class BannerSection {
            public List<BannerItem> items;

            public static class BannerItem {
                public int id;
                public String title;
                public String imageUrl;
                public String jumpUrl;
            }
        }

        public static class MatrixGroup {
            public int id;
            public String title;
            public boolean showMore;
            public List<MatrixItem> items;

            public static class MatrixItem {
                public int id;
                public String title;
                public String imageUrl;
                public String jumpUrl;
                public String traceInfo;
            }
        }

        public static class FeedSection {
            public List<FeedItem> items;

            public static class FeedItem {
                public int id;
                public String title;
                public String subTitle;
                public String jumpUrl;
                /**
                 * Changes when the entry has news; a red dot shows until it is clicked.
                 */
                public String dotVersion;
                public String traceInfo;
            }
        }
    }
}
