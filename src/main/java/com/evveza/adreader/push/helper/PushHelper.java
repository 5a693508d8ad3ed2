package com.evveza.adreader.push.helper;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.manager.AppPrefs;
import com.evveza.adreader.service.api.AppApi;
import com.evveza.common.YYLog;
import com.evveza.common.database.DefaultKV;
import com.umeng.message.IUmengCallback;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.tag.TagManager;

/**
 * The app's push (Umeng): registering the device after login and telling the app server its
 * registration id, the user's tags, and the user's choice to receive push or not.
 */
public class PushHelper {
    private static final String TAG = "PushHelper";
    private static final String KEY_PUSH_OPEN = "key_push_user_open";

    private static final PushHelper instance = new PushHelper();

    private boolean fromSettings;

    public static PushHelper getInstance() {
        return instance;
    }

    private Context context() {
        return EvveZaApplication.getContext();
    }

    /**
     * Registers the device for push; the registration id is sent to the app server and the
     * user's tags are set.
     */
    public void init() {
        final Context context = context();
        PushAgent.getInstance(context).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                AppApi.instance().registerGoPush(context, deviceToken);
                refreshTags();
            }

            @Override
            public void onFailure(String code, String message) {
                YYLog.logE(TAG, "push register failed: " + code + " " + message);
            }
        });
    }

    /**
     * True once the device holds a push registration id.
     */
    public boolean isPushRegistered() {
        return !TextUtils.isEmpty(PushAgent.getInstance(context()).getRegistrationId());
    }

    /**
     * Whether the user wants push; true until the user turns it off.
     */
    public boolean isUserOpenPush() {
        return DefaultKV.getInstance(context()).getValue(KEY_PUSH_OPEN, true);
    }

    /**
     * Set while the user is sent to the system notification settings from the app's push switch.
     */
    public void setFromSettings(boolean fromSettings) {
        this.fromSettings = fromSettings;
    }

    /**
     * Tags the device with the user's sex and VIP state, so pushes can be aimed at them.
     */
    public void refreshTags() {
        String sex = AppPrefs.getSexKey();
        String vip = AppPrefs.isVipValid() ? "vip" : "normal";
        TagManager tagManager = PushAgent.getInstance(context()).getTagManager();
        TagManager.TCallBack callBack = new TagManager.TCallBack() {
            @Override
            public void onMessage(boolean success, ITagManager.Result result) {
                if (!success) {
                    YYLog.logE(TAG, "push tags not set: " + result);
                }
            }
        };
        tagManager.getTags(new TagManager.TagListCallBack() {
            @Override
            public void onMessage(boolean success, List<String> tags) {
                List<String> stale = new ArrayList<>();
                if (success && tags != null) {
                    for (String tag : tags) {
                        if (!vip.equals(tag) && !TextUtils.equals(sex, tag)) {
                            stale.add(tag);
                        }
                    }
                }
                if (!stale.isEmpty()) {
                    tagManager.deleteTags(callBack, stale.toArray(new String[0]));
                }
                if (TextUtils.isEmpty(sex)) {
                    tagManager.addTags(callBack, vip);
                } else {
                    tagManager.addTags(callBack, sex, vip);
                }
            }
        });
    }

    /**
     * Turns push on; the callback runs once the push service accepted it.
     */
    public void turnOnPush(Context context, Runnable callback) {
        PushAgent.getInstance(context).enable(new IUmengCallback() {
            @Override
            public void onSuccess() {
                DefaultKV.getInstance(context).putValue(KEY_PUSH_OPEN, true);
                if (callback != null) {
                    callback.run();
                }
            }

            @Override
            public void onFailure(String code, String message) {
                YYLog.logE(TAG, "push enable failed: " + code + " " + message);
            }
        });
    }

    /**
     * Turns push off; the callback runs once the push service accepted it.
     */
    public void turnOffPush(Context context, Runnable callback) {
        PushAgent.getInstance(context).disable(new IUmengCallback() {
            @Override
            public void onSuccess() {
                DefaultKV.getInstance(context).putValue(KEY_PUSH_OPEN, false);
                if (callback != null) {
                    callback.run();
                }
            }

            @Override
            public void onFailure(String code, String message) {
                YYLog.logE(TAG, "push disable failed: " + code + " " + message);
            }
        });
    }
}
