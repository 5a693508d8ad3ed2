package com.evveza.adreader.ui.bookdetail.bookdetail;

public class BookDetailChaptersFragment extends androidx.fragment.app.Fragment {
}
