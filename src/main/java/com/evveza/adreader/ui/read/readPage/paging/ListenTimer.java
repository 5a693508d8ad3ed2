package com.evveza.adreader.ui.read.readPage.paging;

public class ListenTimer {
}
