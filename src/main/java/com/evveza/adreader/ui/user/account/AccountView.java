package com.evveza.adreader.ui.user.account;

public interface AccountView {
}
