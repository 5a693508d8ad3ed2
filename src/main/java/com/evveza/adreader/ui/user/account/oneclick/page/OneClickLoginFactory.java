package com.evveza.adreader.ui.user.account.oneclick.page;

public class OneClickLoginFactory {
}
