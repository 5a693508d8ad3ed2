package com.evveza.adreader.service.api;

import android.content.Context;
import android.text.TextUtils;

import com.evveza.adreader.bean.user.UserSaveInfo;
import com.evveza.adreader.bean.user.VipInfo;
import com.evveza.adreader.manager.AppPrefs;
import com.evveza.adreader.service.api.action.ActionListener;
import com.evveza.adreader.service.api.action.ActionType;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.adreader.util.config.ConfigManager;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.net.YYNet;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * The user's account calls: the sex chosen at the first start, the ip the server sees and the VIP
 * state.
 */
public class UserApi {
    private static final UserApi instance = new UserApi();

    public static UserApi instance() {
        return instance;
    }

    /**
     * Stores the chosen sex ("boy", "girl" or "unknown") on the server; the answer is the updated
     * user, which is kept, and the sex counts as updated.
     */
    public void updateUserSex(Context context, String sex) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sex", sex);
        String url = ActionUrl.getUrl(context, ActionType.updateSex, params);
        ApiEngine.postFormASync(context, url, params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() != 0) {
                    return;
                }
                AppPrefs.markAlreadyUpdateSex();
                UserSaveInfo info = ReaderAppUtils.convertObject(response.getData(), UserSaveInfo.class);
                if (info != null) {
                    ConfigManager.getInstance().setUserInfo(info);
                }
            }

            @Override
            public void onFailure(int netError, String errMsg) {
            }
        }, null, false);
    }

    /**
     * Asks the server for the device's ip as it sees it and keeps it.
     */
    public void getUserIp(Context context) {
        HashMap<String, String> params = new HashMap<>();
        String url = ActionUrl.getUrl(context, ActionType.getUserIp, params);
        ApiEngine.postFormASync(context, url, params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() != 0) {
                    return;
                }
                JsonObject data = ReaderAppUtils.convertObject(response.getData(), JsonObject.class);
                if (data != null && data.has("ip")) {
                    YYNet.setIp(url, data.get("ip").getAsString());
                }
            }

            @Override
            public void onFailure(int netError, String errMsg) {
            }
        }, null, false);
    }

    /**
     * The user's VIP state, and for a book (0 for none) whether it is paid and free for VIPs. A
     * VIP end time in the answer is kept, so AppPrefs knows the VIP state. The listener, which
     * may be null, gets the code and the answer's data as it came.
     */
    public void getUserVipInfo(Context context, int bookId, ActionListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("bookId", String.valueOf(bookId));
        String url = ActionUrl.getUrl(context, ActionType.getVipInfo, params);
        ApiEngine.postFormASync(context, url, params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() == 0) {
                    saveVipEndTime(ReaderAppUtils.convertObject(response.getData(), VipInfo.class));
                }
                if (listener != null) {
                    listener.onResponse(response.getCode(), response.getData());
                }
            }

            @Override
            public void onFailure(int netError, String errMsg) {
                if (listener != null) {
                    listener.onResponse(netError, null);
                }
            }
        }, null, false);
    }

    private static void saveVipEndTime(VipInfo info) {
        if (info == null || TextUtils.isEmpty(info.getVipEndTime())) {
            return;
        }
        try {
            Date end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(info.getVipEndTime());
            if (end != null) {
                AppPrefs.saveVipEndTime(end);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
