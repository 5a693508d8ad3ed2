package com.evveza.adreader.ui.bookdetail;

public class BookDetailLoader {
}
