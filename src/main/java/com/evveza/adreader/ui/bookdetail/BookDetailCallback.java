package com.evveza.adreader.ui.bookdetail;

public interface BookDetailCallback {
}
