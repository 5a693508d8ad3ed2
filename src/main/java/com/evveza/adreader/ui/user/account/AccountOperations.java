/*
 * Declares the account actions a presenter offers: phone, WeChat, QQ and token logins, phone and
 * WeChat binding, verification-code requests, logout and cancelling.
 */
package com.evveza.adreader.ui.user.account;

public interface AccountOperations {
    void cancel();

    void logout();

    void phoneBind(String pcode, String phone);

    void phoneLogin(String pcode, String phone);

    void qqLogin(String openId, String token);

    void requestPhoneCode(String phone);

    void requestWeChatCode(boolean login);

    void umengPhoneLogin(String token);

    void weChatBind(String code);

    void weChatLogin(String code);
}
