/*
 * Turns account actions into tagged, asynchronous form posts and reports their outcome to an
 * AccountView. Each login or bind builds a parameter map and hands it to postAccountRequest, which
 * resolves the URL through ActionUrl and posts with ApiEngine. Phone numbers and codes are
 * encrypted with YYUtils before they go into the map. Logout and requestPhoneCode post on their
 * own. The shared requesting flag lets only one logout or login/bind request run at a time, and
 * currentTag records the last tag so cancel() can drop it through HttpEngine. A successful login
 * is followed by a push tag refresh and a VIP info fetch.
 */
package com.evveza.adreader.ui.user.account;

import com.tendcloud.tenddata.TalkingDataSDK;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.manager.AppPrefs;
import com.evveza.adreader.bean.user.UserSaveInfo;
import com.evveza.adreader.service.api.UserApi;
import com.evveza.adreader.service.api.action.ActionType;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.common.YYUtils;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.adreader.util.config.ConfigManager;
import com.evveza.adreader.wxapi.WechatApi;
import com.evveza.common.http.HttpEngine;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import java.util.HashMap;

public class AccountPresenter implements AccountOperations {
    /**
     * Tag of the most recently started request; requestPhoneCode overwrites it too, so cancel()
     * drops only whichever request began last.
     */
    private String currentTag;
    private AccountView view;
    /**
     * True from sending a logout or login/bind request until either of its callbacks runs; while
     * set, further such calls return without sending anything or showing loading. requestPhoneCode
     * ignores it.
     */
    boolean requesting;

    /**
     * view is stored as given; the logout and login callbacks return early when it is null.
     */
    public AccountPresenter(AccountView view) {
        this.view = view;
    }

    @Override
    public void logout() {
        // A second logout or login tap while a request is in flight is dropped silently, with no
        // callback to the view.
        if (requesting){
            return;
        }
        requesting = true;
        currentTag = "logout";
        // Cancels any earlier logout still pending under the same tag before posting a new one.
        HttpEngine.getInstance().cancel(currentTag);
        HashMap<String, String> paramMap = new HashMap<>();
        // The device ids sent are the TalkingData device id and the OAID held in ConfigManager's
        // device info.
        paramMap.put("tid", TalkingDataSDK.getDeviceId(EvveZaApplication.getContext()));
        paramMap.put("oaid", ConfigManager.getInstance().getDeviceInfo().oaId);
        String url = ActionUrl.getUrl(EvveZaApplication.getContext(), ActionType.accountLogout, paramMap);
        if (view != null) {
            view.loading(true);
        }
        ApiEngine.postFormASyncWithTag(currentTag, url, paramMap, new ApiListener() {
            @Override
            public void onFailure(int code, String msg) {
                // Cleared before the null check on view, so a later request can still be sent
                // after the view is gone.
                requesting = false;
                if (view == null) return;
                view.loading(false);
                // Every transport failure gets the same network message, whatever code and msg
                // say.
                view.logoutResult(false, code, "网络异常，请检查网络。");
            }

            @Override
            public void onResponse(ApiResponse response) {
                requesting = false;
                if (view == null) return;
                view.loading(false);
                if (response.getCode() == 0) {
                    // On success the response data is stored through AppPrefs as the saved user
                    // info before the view is told.
                    UserSaveInfo save = ReaderAppUtils.convertObject(response.getData(), UserSaveInfo.class);
                    AppPrefs.saveUserInfo(save);
                    view.logoutResult(true, 0, "");
                } else {
                    view.logoutResult(false, response.getCode(), response.getMsg());
                }
            }
        }, true);
    }


    /**
     * Maps an action to the numeric login type passed to the view: phoneBind 1, weChatLogin 2,
     * weChatBind 3, qqLogin 4, umengPhoneLogin 7; anything else, including phoneLogin, gives 0.
     */
    private int getLoginType(ActionType type) {
        switch (type) {
        case phoneBind:
            return 1;
        case weChatLogin:
            return 2;
        case weChatBind:
            return 3;
        case qqLogin:
            return 4;
        case umengPhoneLogin:
            return 7;
        default:
            return 0;
        }
    }

    /**
     * Any pending request with the same tag is cancelled before sending. currentTag is set to
     * tag, and cancel() uses currentTag.
     */
    private void postAccountRequest(HashMap paramMap, final ActionType actionType, String tag) {
        // Shares the requesting guard with logout, so a login or bind and a logout cannot overlap.
        if (requesting){
            return;
        }
        requesting = true;
        currentTag = tag;
        HttpEngine.getInstance().cancel(tag);
        // The URL is built from the same map that is then posted as the form body.
        final String url = ActionUrl.getUrl(EvveZaApplication.getContext(), actionType, paramMap);
        if (view != null) {
            view.loading(true);
        }

        ApiEngine.postFormASyncWithTag(tag, url, paramMap, new ApiListener() {
            @Override
            public void onFailure(int code, String msg) {
                requesting = false;
                if (view == null) return;
                view.loading(false);
                // The first loginFail argument is false for transport failures and true for a
                // server reply with a non-zero code; code -1 gets a fixed network message, while
                // other codes pass msg through.
                if (code == -1) {
                    view.loginFail(false, getLoginType(actionType), code, "网络错误，请检查网络");
                } else view.loginFail(false, getLoginType(actionType), code, msg);
            }

            @Override
            public void onResponse(ApiResponse response) {
                requesting = false;
                if (view == null) return;
                view.loading(false);
                if (response.getCode() == 0) {
                    // If the data cannot be converted to UserSaveInfo, loginResult and the push
                    // tag refresh are skipped, but the VIP info fetch below still runs.
                    UserSaveInfo save = ReaderAppUtils.convertObject(response.getData(), UserSaveInfo.class);
                    if (save != null) {
                        view.loginResult(save, getLoginType(actionType));
                        com.evveza.adreader.push.helper.PushHelper.getInstance().refreshTags();
                    }
                    UserApi.instance().getUserVipInfo(EvveZaApplication.getContext(), 0, null);
                } else {
                    view.loginFail(true, getLoginType(actionType), response.getCode(), response.getMsg());
                }
            }
        }, true);
    }

    @Override
    public void phoneBind(String pcode, String phone) {
        HashMap paramMap = new HashMap();
        // Both the phone number and the verification code are encrypted with encryptOfBk before
        // being posted; phoneLogin does the same.
        String encryptPhone = YYUtils.encryptOfBk(com.evveza.adreader.activity.EvveZaApplication.getContext(), phone);
        pcode = YYUtils.encryptOfBk(com.evveza.adreader.activity.EvveZaApplication.getContext(), pcode);
        paramMap.put("pcode", pcode);
        paramMap.put("phone", encryptPhone);
        postAccountRequest(paramMap, ActionType.phoneBind, "account_manager_phone_bind");
    }

    @Override
    public void phoneLogin(String pcode, String phone) {
        HashMap paramMap = new HashMap();
        String encryptPhone = YYUtils.encryptOfBk(EvveZaApplication.getContext(), phone);
        pcode = YYUtils.encryptOfBk(EvveZaApplication.getContext(), pcode);
        paramMap.put("pcode", pcode);
        paramMap.put("phone", encryptPhone);
        postAccountRequest(paramMap, ActionType.phoneLogin, "account_manager_phone_login");
    }

    @Override
    public void qqLogin(String openId, String token) {
        HashMap paramMap = new HashMap();
        paramMap.put("openId", openId);
        paramMap.put("token", token);
        postAccountRequest(paramMap, ActionType.qqLogin, "account_qq_login");
    }

    @Override
    public void umengPhoneLogin(String token) {
        HashMap paramMap = new HashMap();
        paramMap.put("token", token);
        // Uses the same tag as phoneBind, so the pre-send cancel and cancel() treat the two alike.
        postAccountRequest(paramMap, ActionType.umengPhoneLogin, "account_manager_phone_bind");
    }


    @Override
    public void requestWeChatCode(boolean login) {

        // The tag string handed to WechatApi is the same one weChatLogin or weChatBind later posts
        // under.
        WechatApi.getInstance().requestWechatCode(login ? "account_manager_wechat_login" : "account_manager_wechat_bind");
    }

    @Override
    public void weChatLogin(String authCode) {
        HashMap paramMap = new HashMap();
        paramMap.put("code", authCode);
        postAccountRequest(paramMap, ActionType.weChatLogin, "account_manager_wechat_login");
    }

    @Override
    public void weChatBind(String authCode) {
        HashMap paramMap = new HashMap();
        paramMap.put("code", authCode);
        postAccountRequest(paramMap, ActionType.weChatBind, "account_manager_wechat_bind");
    }


    @Override
    public void cancel() {
        // Does nothing before any request has started; otherwise it cancels only the latest tag
        // and leaves requesting as it is.
        if (currentTag != null) {
            HttpEngine.getInstance().cancel(currentTag);
        }
    }

    @Override
    public void requestPhoneCode(String phone) {
        // Not guarded by requesting, so a code can be requested while a login is in flight; it
        // also replaces currentTag.
        currentTag = "phoneCode";
        HttpEngine.getInstance().cancel(currentTag);
        String encryptPhone = YYUtils.encryptOfBk(EvveZaApplication.getContext(), phone);

        HashMap<String, String> paramMap = new HashMap<>();

        paramMap.put("phone", encryptPhone);

        String url = ActionUrl.getUrl(EvveZaApplication.getContext(), ActionType.phoneCode, paramMap);


        ApiEngine.postFormASyncWithTag(currentTag, url, paramMap, new ApiListener() {
            @Override
            public void onFailure(int code, String msg) {
                view.loading(false);
                if (view != null) view.phoneCode(false, code, "网络错误，请检查网络");
            }

            @Override
            public void onResponse(ApiResponse response) {
                if (view == null) return;
                // Success shows a fixed confirmation rather than the server's msg; error replies
                // pass the server's code and msg through.
                if (response.getCode() == 0) {
                    view.phoneCode(true, 0, "验证码已发送成功，请注意查收！");
                } else {
                    view.phoneCode(false, response.getCode(), response.getMsg());
                }

            }
        }, true);
    }
}
