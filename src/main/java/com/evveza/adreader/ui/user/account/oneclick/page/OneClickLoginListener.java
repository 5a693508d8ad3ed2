package com.evveza.adreader.ui.user.account.oneclick.page;

import android.app.Activity;
import android.content.Intent;

/**
 * 一键登录授权页上的操作，activity 是授权页本身
 */
public interface OneClickLoginListener {
    void umengWXlogin(Activity activity);

    void umengQQLogin(Activity activity);

    void umengActivityResultListener(int requestCode, int resultCode, Intent intent);

    /**
     * 换用其他方式登录
     */
    void umengSwitch(Activity activity);

    /**
     * 授权页被返回键关闭
     */
    void umengBackFinish(Activity activity);
}
