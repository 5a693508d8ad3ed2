package com.evveza.adreader.ui.user.account;

public class LoginTypeHelper {
}
