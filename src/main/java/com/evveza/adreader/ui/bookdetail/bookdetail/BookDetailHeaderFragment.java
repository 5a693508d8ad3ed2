package com.evveza.adreader.ui.bookdetail.bookdetail;

public class BookDetailHeaderFragment extends androidx.fragment.app.Fragment {
}
