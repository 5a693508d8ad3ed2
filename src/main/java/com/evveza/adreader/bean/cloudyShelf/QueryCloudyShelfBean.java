package com.evveza.adreader.bean.cloudyShelf;

import java.util.List;

/**
 * One page of the cloud shelf.
 */
public class QueryCloudyShelfBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * A book on the cloud shelf with the reading progress stored there. chapterId is the chapter
     * read last; chapter ids of a book follow its book id.
     */
    public static class ListBean {
        private int bookId;
        private String bookName;
        private String authorName;
        private String copyrightName;
        private String bookCover;
        private String iconUrl;
        private int chapterId;
        private int chapterCount;
        private int fullFlag;
        private String source;
        private String updateTime;

        public int getBookId() {
            return bookId;
        }

        public String getBookName() {
            return bookName;
        }

        public String getAuthorName() {
            return authorName;
        }

        public String getCopyrightName() {
            return copyrightName;
        }

        public String getBookCover() {
            return bookCover;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public int getChapterId() {
            return chapterId;
        }

        public int getChapterCount() {
            return chapterCount;
        }

        public int getFullFlag() {
            return fullFlag;
        }

        public String getSource() {
            return source;
        }

        public String getUpdateTime() {
            return updateTime;
        }
    }
}
