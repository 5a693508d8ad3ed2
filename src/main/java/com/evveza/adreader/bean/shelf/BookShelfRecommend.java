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
    private _$1Bean _$1;

    @SerializedName("2")
    private _$2Bean _$2;

    @SerializedName("3")
    private _$3Bean _$3;

    @SerializedName("5")
    private List<_$5Bean> _$5;

    @SerializedName("6")
    private _$6Bean _$6;

    public _$1Bean get_$1() {
        return _$1;
    }

    public void set_$1(_$1Bean _$1) {
        this._$1 = _$1;
    }

    public _$2Bean get_$2() {
        return _$2;
    }

    public _$3Bean get_$3() {
        return _$3;
    }

    public List<_$5Bean> get_$5() {
        return _$5;
    }

    public _$6Bean get_$6() {
        return _$6;
    }

    /**
     * Header banner section.
     */
    public static class _$1Bean {
        private int id;
        private List<ListBean> list;

        public int getId() {
            return id;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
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
    public static class _$2Bean {
        private List<ListBeanXX> list;

        public List<ListBeanXX> getList() {
            return list;
        }

        public static class ListBeanXX {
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
    public static class _$3Bean {
        private List<ListBeanX> list;

        public List<ListBeanX> getList() {
            return list;
        }

        public static class ListBeanX {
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
    public static class _$5Bean {
        private int id;
        private String showName;
        private int popCount;
        private String popPosition;
        private List<ListBeanXXX> list;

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

        public List<ListBeanXXX> getList() {
            return list;
        }

        /**
         * type 1 is a book, any other type an activity picture; style 2 shows three books.
         */
        public static class ListBeanXXX {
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
    public static class _$6Bean {
        private List<ListBeanXXXX> list;

        public List<ListBeanXXXX> getList() {
            return list;
        }

        public static class ListBeanXXXX {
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
