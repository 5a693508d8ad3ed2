package com.evveza.adreader.ui.user.account;

/**
 * 登录成功后按登录方式发出的 BusBooleanEvent 事件码
 */
public class LoginTypeHelper {

    /**
     * @param type 登录方式：0 手机号、1 绑定手机、2 微信、3 绑定微信、4 QQ、7 一键登录
     * @return 事件码，0 表示不发事件
     */
    public static int getEventCode(int type) {
        switch (type) {
            case 0:
                return 102;
            case 1:
                return 103;
            case 2:
                return 100;
            case 3:
                return 101;
            case 4:
                return 104;
            case 7:
                return 105;
            default:
                return 0;
        }
    }
}
