package com.evveza.adreader.bean.shelf;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Shelf recommendations, one part per JSON key: "1" the header banner section, "2" the book strip
 * under the header, "3" the books added to a new user's shelf, "5" the recommend dialogs and "6"
 * the recommend popup.
 */
public class BookShelfRecommend {

    @SerializedName("1")
    private HeaderSection headerSection;

    @SerializedName("2")
    private BookStrip bookStrip;

    @SerializedName("3")
    private NewUserBooks newUserBooks;

    @SerializedName("5")
    private List<RecommendDialog> recommendDialogs;

    @SerializedName("6")
    private ShelfPopup shelfPopup;

    public HeaderSection getHeaderSection() {
        return headerSection;
    }

    public void setHeaderSection(HeaderSection headerSection) {
        this.headerSection = headerSection;
    }

    public BookStrip getBookStrip() {
        return bookStrip;
    }

    public NewUserBooks getNewUserBooks() {
        return newUserBooks;
    }

    public List<RecommendDialog> getRecommendDialogs() {
        return recommendDialogs;
    }

    public ShelfPopup getShelfPopup() {
        return shelfPopup;
    }

    /**
     * Header banner section.
     */
    public static class HeaderSection {
        private int id;
        private List<Banner> list;

        public int getId() {
            return id;
        }

        public List<Banner> getList() {
            return list;
        }

        public static class Banner {
            private int id;
            private String imgUrl;
            private String jumpUrl;

            public int getId() {
                return id;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public String getJumpUrl() {
                return jumpUrl;
            }
        }
    }

    /**
     * Book strip under the shelf header.
     */
    public static class BookStrip {
        private List<StripBook> list;

        public List<StripBook> getList() {
            return list;
        }

        public static class StripBook {
            private int bookId;
            private String bookName;
            private String bookCover;
            private String jumpUrl;

            public int getBookId() {
                return bookId;
            }

            public String getBookName() {
                return bookName;
            }

            public String getBookCover() {
                return bookCover;
            }

            public String getJumpUrl() {
                return jumpUrl;
            }
        }
    }

    /**
     * Books put on a new user's shelf.
     */
    public static class NewUserBooks {
        private List<NewUserBook> list;

        public List<NewUserBook> getList() {
            return list;
        }

        public static class NewUserBook {
            private int id;
            private int recomId;
            private int bookId;
            private String bookName;
            private String bookCover;
            private String author;
            private String copyrightName;
            private String source;
            private String tips;
            private int chapterCount;
            private String firstChapterId;
            private String classifyTag;
            private String scoreReaders;
            private String unit;
            private int bottomColour;
            private String bottomText;
            private String iconUrl;

            public int getId() {
                return id;
            }

            public int getRecomId() {
                return recomId;
            }

            public int getBookId() {
                return bookId;
            }

            public String getBookName() {
                return bookName;
            }

            public String getBookCover() {
                return bookCover;
            }

            public String getAuthor() {
                return author;
            }

            public String getCopyrightName() {
                return copyrightName;
            }

            public String getSource() {
                return source;
            }

            public String getTips() {
                return tips;
            }

            public int getChapterCount() {
                return chapterCount;
            }

            public String getFirstChapterId() {
                return firstChapterId;
            }

            public String getClassifyTag() {
                return classifyTag;
            }

            public String getScoreReaders() {
                return scoreReaders;
            }

            public String getUnit() {
                return unit;
            }

            public int getBottomColour() {
                return bottomColour;
            }

            public String getBottomText() {
                return bottomText;
            }

            public String getIconUrl() {
                return iconUrl;
            }
        }
    }

    /**
     * One recommend dialog. It may show popCount times a day, at the positions listed in
     * popPosition.
     */
    public static class RecommendDialog {
        private int id;
        private String showName;
        private int popCount;
        private String popPosition;
        private List<DialogItem> list;

        public int getId() {
            return id;
        }

        public String getShowName() {
            return showName;
        }

        public int getPopCount() {
            return popCount;
        }

        public String getPopPosition() {
            return popPosition == null ? "" : popPosition;
        }

        public List<DialogItem> getList() {
            return list;
        }

        /**
         * type 1 is a book, any other type an activity picture; style 2 shows three books.
         */
        public static class DialogItem {
            private int id;
            private int recomId;
            private int type;
            private int style;
            private int bookId;
            private String bookName;
            private String bookCover;
            private String author;
            private String copyrightName;
            private String source;
            private String tips;
            private String intro;
            private String firstChapterId;
            private String jumpUrl;
            private String iconUrl;

            public int getId() {
                return id;
            }

            public int getRecomId() {
                return recomId;
            }

            public int getType() {
                return type;
            }

            public int getStyle() {
                return style;
            }

            public int getBookId() {
                return bookId;
            }

            public String getBookName() {
                return bookName;
            }

            public String getBookCover() {
                return bookCover;
            }

            public String getAuthor() {
                return author;
            }

            public String getCopyrightName() {
                return copyrightName;
            }

            public String getSource() {
                return source;
            }

            public String getTips() {
                return tips;
            }

            public String getIntro() {
                return intro;
            }

            public String getFirstChapterId() {
                return firstChapterId;
            }

            public String getJumpUrl() {
                return jumpUrl;
            }

            public String getIconUrl() {
                return iconUrl;
            }
        }
    }

    /**
     * The recommend popup of the shelf.
     */
    public static class ShelfPopup {
        private List<PopupBook> list;

        public List<PopupBook> getList() {
            return list;
        }

        public static class PopupBook {
            private int bookId;
            private String jumpUrl;

            public int getBookId() {
                return bookId;
            }

            public String getJumpUrl() {
                return jumpUrl;
            }
        }
    }
}
