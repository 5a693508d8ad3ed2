package com.evveza.adreader.ui.user.account.oneclick.page;

import android.app.Activity;

import com.umeng.umverify.UMVerifyHelper;

/**
 * 创建一键登录授权页的辅助对象
 */
public class OneClickLoginFactory {

    public static OneClickLoginHelper create(Activity activity, UMVerifyHelper verifyHelper, OneClickLoginListener listener) {
        return new OneClickLoginHelper(activity, verifyHelper, listener);
    }
}
