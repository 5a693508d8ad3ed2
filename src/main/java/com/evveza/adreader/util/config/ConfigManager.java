/*
 * Eagerly created singleton that lazily loads and caches app-wide settings. App config, user info
 * and device info are read as JSON files through FileManager and parsed with Gson; the two
 * bi-source keys come from AppPrefs. Setters update the memory copy and write the same JSON back,
 * so later launches see the change. Loaders check for null, lock on this and check again, so
 * concurrent first calls share one parsed result; a failed parse leaves the field null and the
 * next call reads the file again.
 */
package com.evveza.adreader.util.config;

import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.evveza.ad.util.UaCache;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.manager.AppPrefs;
import com.evveza.adreader.base.model.AccountKeys;
import com.evveza.adreader.bean.app.AppBasicInfo;
import com.evveza.adreader.bean.user.UserSaveInfo;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.common.io.FileManager;

import java.util.HashMap;

public class ConfigManager {
    private boolean initDone = false;
    /**
     * Holds the user agent last stored by loadSessionId.
     */
    private String sessionId;
    /**
     * 今日已展示推荐书的日期（yyyy-MM-dd），与 today_recommend_book 同步
     */
    public String todayRecommendDate;


    private DisplayMetrics displayMetrics;
    private AppBasicInfo appBasicInfo;

    private UserSaveInfo userInfo;

    private DeviceInfo deviceInfo;

    /**
     * densityDpi divided by 480; zero until getDisplayMetrics2 first runs, and getDensity uses
     * that zero as its not-loaded marker.
     */
    private float density;


    /**
     * Memory copies of the bi-source channel id and udid; null means AppPrefs must be asked again.
     */
    private String cachedPrimaryKey;
    private String cachedSecondaryKey;


    private static ConfigManager instance = new ConfigManager();

    public static ConfigManager getInstance() {
        return instance;
    }


    public AppBasicInfo getAppBasicInfo() {
        if (appBasicInfo == null) {
            synchronized (this) {
                if (appBasicInfo != null) {
                    return appBasicInfo;
                }
                String appInfo = FileManager.getAppConfig(EvveZaApplication.getContext());
                // An empty or unparsable config gives null, with the exception dropped, so callers
                // must handle a null result.
                if (!TextUtils.isEmpty(appInfo)) {
                    try {
                        appBasicInfo = new Gson().fromJson(appInfo, AppBasicInfo.class);
                    } catch (Exception e) {
                    }
                }
                return appBasicInfo;
            }
        }
        return appBasicInfo;
    }

    public DisplayMetrics getDisplayMetrics2() {
        if (displayMetrics == null) {
            displayMetrics = EvveZaApplication.getContext().getResources().getDisplayMetrics();
            setDisplayMetrics(displayMetrics);
            // densityDpi 480 gives 1.0 and 320 gives about 0.667; the nested getDisplayMetrics2
            // call returns at once because displayMetrics is already set.
            density = ConfigManager.getInstance().getDisplayMetrics2().densityDpi / 480.0f;
        }

        return displayMetrics;
    }


    public DeviceInfo getDeviceInfo() {
        if (deviceInfo == null) {
            synchronized (this) {
                if (deviceInfo != null) {
                    return deviceInfo;
                }
                String jsonS = FileManager.getDeviceInfoFile(EvveZaApplication.getContext());

                if (!TextUtils.isEmpty(jsonS)) {
                    try {
                        // 文件内容前后混入了多余字符时，上报后截取其中的 JSON 部分
                        if (!jsonS.startsWith("{") || !jsonS.endsWith("}")) {
                            // Without any brace indexOf returns -1 and substring throws; the catch
                            // then leaves deviceInfo null, and a fresh record is collected below.
                            String start = jsonS.substring(0, jsonS.indexOf("{"));
                            String end = jsonS.substring(jsonS.lastIndexOf("}") + 1);

                            HashMap<String, String> map = new HashMap<>();
                            map.put("start", start);
                            map.put("end", end);
                            MobclickAgent.onEvent(EvveZaApplication.getContext(), "100", map);


                            // For "xx{...}yy" this keeps "{...}", after "xx" and "yy" have been
                            // reported as start and end.
                            jsonS = jsonS.substring(jsonS.indexOf("{"), jsonS.lastIndexOf("}") + 1);
                        }
                        deviceInfo = new Gson().fromJson(jsonS, DeviceInfo.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                String message = "getPhoneInfo: " + deviceInfo;


                if (deviceInfo != null) {
                    // A stored record lacking utId or installTime gets both generated and is
                    // written back, so they are filled once and then reused.
                    if (TextUtils.isEmpty(deviceInfo.utId) || deviceInfo.installTime == 0) {
                        deviceInfo.utId = ReaderAppUtils.buildUtdid(deviceInfo);
                        deviceInfo.installTime = ReaderAppUtils.getInstallTimeSeconds();
                        FileManager.writeDeviceInfoFile(EvveZaApplication.getContext(), new Gson().toJson(deviceInfo));
                    }
                } else {
                    // With no usable file, fresh device data is collected and saved for later
                    // launches.
                    deviceInfo = ReaderAppUtils.collectDeviceInfo();
                    FileManager.writeDeviceInfoFile(EvveZaApplication.getContext(), new Gson().toJson(deviceInfo));
                }
            }
        }

        return deviceInfo;
    }


    /**
     * 获取设备的像素密度
     */
    public float getDensity() {
        if (density == 0) {
            // 获取DisplayMetrics
            getDisplayMetrics2();
        }
        return density;
    }


    public String getCachedPrimaryKey() {
        // A null from AppPrefs is cached as null, so the next call asks AppPrefs again.
        if (cachedPrimaryKey != null) {
            return cachedPrimaryKey;
        }

        cachedPrimaryKey = AppPrefs.getBiSourceChannelId();
        return cachedPrimaryKey;
    }


    public String getCachedSecondaryKey() {
        if (cachedSecondaryKey != null) {
            return cachedSecondaryKey;
        }

        cachedSecondaryKey = AppPrefs.getBiSourceUdid();
        return cachedSecondaryKey;
    }


    public UserSaveInfo getUserInfo() {
        if (userInfo == null) {
            synchronized (this) {
                if (userInfo != null) {
                    return userInfo;
                }
                String userInfoFile = FileManager.getUserInfoFile(EvveZaApplication.getContext());
                if (!TextUtils.isEmpty(userInfoFile)) {
                    try{
                        userInfo = new Gson().fromJson(userInfoFile, UserSaveInfo.class);
                    }catch (Exception e){

                    }
                }
                return userInfo;
            }
        }
        return userInfo;
    }


    public void updateKeys(final AccountKeys accountKeys) {
        // accountKeys must be non-null. A key replaces the cache and is saved only when it is
        // non-empty and differs from the current one, so empty server values never erase a stored
        // key.
        if (!TextUtils.isEmpty(accountKeys.biSourceChannelId) && !accountKeys.biSourceChannelId.equals(getCachedPrimaryKey())) {
            cachedPrimaryKey = accountKeys.biSourceChannelId;
            AppPrefs.saveBiSourceChannelId(cachedPrimaryKey);
        }

        if (!TextUtils.isEmpty(accountKeys.biSourceUdid) && !accountKeys.biSourceUdid.equals(getCachedSecondaryKey())) {
            cachedSecondaryKey = accountKeys.biSourceUdid;
            AppPrefs.saveBiSourceUdid(cachedSecondaryKey);
        }
    }

    public void setAppBasicInfo(AppBasicInfo appBasicInfo) {
        this.appBasicInfo = appBasicInfo;
        FileManager.writeAppConfig(EvveZaApplication.getContext(), new Gson().toJson(appBasicInfo));
    }


    public void setDisplayMetrics(DisplayMetrics displayMetrics) {
        this.displayMetrics = displayMetrics;
    }


    public void setOaId(String id) {
        // Loads or creates the device record first, so the new oaId is saved together with all
        // other fields.
        DeviceInfo deviceInfo = getDeviceInfo();
        deviceInfo.oaId = id;
        FileManager.writeDeviceInfoFile(EvveZaApplication.getContext(), new Gson().toJson(deviceInfo));
    }


    public void setInitDone(boolean initDone) {
        this.initDone = initDone;
    }


    /**
     * When the user agent is empty, sessionId and the shared UA cache keep their previous values.
     */
    public synchronized void loadSessionId() {
        String ua = ReaderAppUtils.getUserAgent();
        if (!TextUtils.isEmpty(ua)) {
            sessionId = ua;
            UaCache.setUa(ua);
        }
    }

    public void setUserInfo(UserSaveInfo userInfo) {
        // Info lacking a userId is dropped, so the cached and saved user info stay as they were.
        if (userInfo == null || TextUtils.isEmpty(userInfo.userId)) {
            return;
        }
        this.userInfo = userInfo;
        FileManager.writeUserInfoFile(EvveZaApplication.getContext(), new Gson().toJson(userInfo));
    }
}
