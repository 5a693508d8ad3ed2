package com.evveza.adreader.ui.user.account;

import com.evveza.adreader.bean.user.UserSaveInfo;

/**
 * AccountOperations 的结果回调
 */
public interface AccountView {
    /**
     * @param hasPhone 服务端有答复（不是网络失败）
     * @param type     登录方式：0 手机号、1 绑定手机、2 微信、3 绑定微信、4 QQ、7 一键登录
     */
    void loginFail(boolean hasPhone, int type, int errorCode, String message);

    void loginResult(UserSaveInfo userInfo, int type);

    void logoutResult(boolean logoutSuccess, int type, String message);

    void loading(boolean showing);

    void phoneCode(boolean success, int expiresIn, String message);
}
