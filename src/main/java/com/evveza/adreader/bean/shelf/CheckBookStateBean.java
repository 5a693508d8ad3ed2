package com.evveza.adreader.bean.shelf;

import java.util.ArrayList;
import java.util.List;

/**
 * Request body of the book state check: each book id with the chapter count known locally.
 */
public class CheckBookStateBean {

    private final List<BookCheck> books = new ArrayList<>();

    public void addBook(int bookId, int chapterCount) {
        books.add(new BookCheck(bookId, chapterCount));
    }

    public void clearBook() {
        books.clear();
    }

    public List<BookCheck> getBooks() {
        return books;
    }

    public static class BookCheck {
        private final int bookId;
        private final int chapterCount;

        BookCheck(int bookId, int chapterCount) {
            this.bookId = bookId;
            this.chapterCount = chapterCount;
        }

        public int getBookId() {
            return bookId;
        }

        public int getChapterCount() {
            return chapterCount;
        }
    }
}
