package com.evveza.adreader.util;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.evveza.ad.core.manager.AdConfigManager;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.activity.WebViewActivity;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.dialog2.ReadSettingManager;
import com.evveza.adreader.download.binder.BookShelfManager;
import com.evveza.adreader.event.TabSwitchEvent;
import com.evveza.adreader.manager.AppPrefs;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.api.ShelfApi;
import com.evveza.adreader.ui.bookdetail.BookDetailActivity;
import com.evveza.adreader.ui.search.SearchPageActivity;
import com.evveza.adreader.util.config.ConfigManager;
import com.evveza.adreader.util.config.DeviceInfo;
import com.evveza.common.YYUtils;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.database.YYKv;
import com.evveza.common.eventbus.BusStringEvent;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;

import java.io.RandomAccessFile;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The reader's app helpers: the default key-value store that AppPrefs wraps, the start of the
 * app's screens and the routing of its links, and the app, device, text and window facts the
 * screens ask for.
 */
public class ReaderAppUtils {

    private static final String TAG = "ReaderAppUtils";

    /**
     * The file DefaultKV keeps; the long and string-set values it has no accessor for live in the
     * same file, so every default value sits in one store.
     */
    private static final String DEFAULT_KV_NAME = "default_kv";

    /** The YYKv stores of the H5 pages' and the games' own values. */
    private static final String WEB_PARAMS_ID = "web_params";
    private static final String GAME_PARAMS_ID = "game_params";

    /** Set to 0 when the sex was skipped (PersonalFragment shows "未设置"); removed once chosen. */
    private static final String KEY_NO_SEX = "noSex";

    /** The manifest meta-data that names the channel the app was built for. */
    private static final String META_CHANNEL = "UMENG_CHANNEL";

    /** The reward video ad position (see ReadActivity and RewardTipProcessor). */
    private static final int REWARD_VIDEO_POSITION = 14;

    private static final Gson GSON = new Gson();

    // Read once from the system and kept until clearCachedValue.
    private static String cachedChannelId;
    private static String cachedUserAgent;
    private static String cachedImei;

    private static Context appContext() {
        return EvveZaApplication.getContext();
    }

    // ------------------------------------------------------------------ default store

    public static String getDefaultString(String key, String defValue) {
        return DefaultKV.getInstance(appContext()).getValue(key, defValue);
    }

    public static void putDefaultString(String key, String value) {
        DefaultKV.getInstance(appContext()).putValue(key, value);
    }

    public static int getDefaultInt(String key, int defValue) {
        return DefaultKV.getInstance(appContext()).getValue(key, defValue);
    }

    public static void putDefaultInt(String key, int value) {
        DefaultKV.getInstance(appContext()).putValue(key, value);
    }

    public static boolean getBooleanSetting(String key, boolean defValue) {
        return DefaultKV.getInstance(appContext()).getValue(key, defValue);
    }

    public static void putDefaultBoolean(String key, boolean value) {
        DefaultKV.getInstance(appContext()).putValue(key, value);
    }

    public static long getDefaultLong(String key, long defValue) {
        return defaultStore().getLong(key, defValue);
    }

    public static void putDefaultLong(String key, long value) {
        defaultStore().edit().putLong(key, value).apply();
    }

    /**
     * A copy of the stored set, so a caller that changes it does not change the store behind it.
     */
    public static Set<String> getDefaultStringSet(String key, Set<String> defValue) {
        Set<String> set = defaultStore().getStringSet(key, null);
        return set == null ? defValue : new HashSet<>(set);
    }

    public static void putDefaultStringSet(String key, Set<String> value) {
        defaultStore().edit().putStringSet(key, value == null ? null : new HashSet<>(value)).apply();
    }

    public static void removeDefaultValue(String key) {
        DefaultKV.getInstance(appContext()).remove(key);
    }

    private static SharedPreferences defaultStore() {
        return appContext().getSharedPreferences(DEFAULT_KV_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The suffix of the red-dot keys: the app's version name, so each new version shows its dots
     * again.
     */
    public static String getKeySuffix() {
        return YYUtils.getAppVersionName(appContext());
    }

    /**
     * Whether the privacy key an H5 page asks about differs from the one it last stored, so its
     * red dot still shows.
     */
    public static boolean isNotPrivacyKey(String key) {
        return key != null && !key.equals(AppPrefs.getPrivacyRedDot());
    }

    /**
     * A sex was chosen: the "not set" mark goes.
     */
    public static void clearNoSexSetting() {
        removeDefaultValue(KEY_NO_SEX);
    }

    /**
     * The sex choice was skipped (a built-in or deep-linked book opens first): marked "not set".
     */
    public static void resetNoSexSetting() {
        putDefaultInt(KEY_NO_SEX, 0);
    }

    public static String getWebParam(String key) {
        return YYKv.getStringValueWithID(WEB_PARAMS_ID, key, "");
    }

    public static void putWebParam(String key, String value) {
        YYKv.putStringValueWithID(WEB_PARAMS_ID, key, value);
    }

    public static String getGameParam(String key) {
        return YYKv.getStringValueWithID(GAME_PARAMS_ID, key, "");
    }

    public static void putGameParam(String key, String value) {
        YYKv.putStringValueWithID(GAME_PARAMS_ID, key, value);
    }

    /**
     * Forgets the values read once from the system (channel, user agent, IMEI), so the next call
     * reads them again, e.g. after the user has granted what they need.
     */
    public static synchronized void clearCachedValue() {
        cachedChannelId = null;
        cachedUserAgent = null;
        cachedImei = null;
    }

    // ------------------------------------------------------------------ screens

    public static void startActivity(Activity activity, Class<?> cls) {
        startActivity(activity, cls, null);
    }

    /**
     * Each extra is put as text (String.valueOf), the form the started screens read back, e.g.
     * ReadActivity's keyBookId "42" and keyIsTmpBook "true". Null values are left out.
     */
    public static void startActivity(Activity activity, Class<?> cls, Map<String, Object> extras) {
        if (activity == null || cls == null) {
            return;
        }
        Intent intent = new Intent(activity, cls);
        if (extras != null) {
            for (Map.Entry<String, Object> entry : extras.entrySet()) {
                if (entry.getValue() != null) {
                    intent.putExtra(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        activity.startActivity(intent);
    }

    /**
     * Opens a book in the reader. A book on the shelf opens at once, at chapterId when one is
     * given (its offsets reset) or where it was left; any other book is first fetched onto the
     * shelf, as a deep link's book is, and opens when that answers with it.
     */
    public static void openBookReader(final Activity activity, final boolean showCover, final int bookId,
                                      final int chapterId, final String trace) {
        if (activity == null || bookId <= 0) {
            return;
        }
        BookShelfItem item = BookShelfManager.getInstance().getBook(bookId);
        if (item != null) {
            if (chapterId > 0 && chapterId != item.getChapterIndex()) {
                item.setChapterIndex(chapterId);
                item.setDataOffset(0);
                item.setDisplayOffset(0);
            }
            startReader(activity, bookId, showCover, trace);
            return;
        }
        String chapter = chapterId > 0 ? String.valueOf(chapterId) : "";
        ShelfApi.instance().getBookIntoBookShelf(activity, String.valueOf(bookId), chapter, (code, obj) -> {
            if (obj != null) {
                activity.runOnUiThread(() -> startReader(activity, bookId, showCover, trace));
            }
        });
    }

    private static void startReader(Activity activity, int bookId, boolean showCover, String trace) {
        Map<String, Object> extras = new HashMap<>();
        extras.put(ReadActivity.KEY_BOOK_ID, bookId);
        extras.put(ReadActivity.KEY_BOOK_TRACE, emptyIfNull(trace));
        if (showCover) {
            extras.put(ReadActivity.KEY_SHOW_COVER, true);
        }
        startActivity(activity, ReadActivity.class, extras);
    }

    // ------------------------------------------------------------------ links

    public static void routeUrl(Context context, String url, String title, String trace) {
        routeUrl(context, url, title, trace, 0, null);
    }

    public static void routeUrl(Context context, String url, String title, String trace, int pageLevel) {
        routeUrl(context, url, title, trace, pageLevel, null);
    }

    /**
     * Opens what a link names.
     * <ul>
     * <li>evveza://tab/bookShelf, evveza://tab/bookStore, evveza://tab/classify[/classifyId/rankId],
     * evveza://tabV2/bookStore/single/chan/channelId, evveza://tabV3/classify[/...],
     * evveza://tabV4/rank/index/v4[/classifyId/rankId/..]: the main screen's tab, through a
     * TabSwitchEvent that MainActivity handles;</li>
     * <li>evveza://bookStore/search[/keyword]: the search page;</li>
     * <li>evveza://bookStore/bookDetail?book_id=..&amp;..., and an http(s) link whose path is
     * /bookStore/bookDetail: the book's detail page;</li>
     * <li>evveza://bookStore/bookRead?bookId=..[&amp;chapterId=..] (or book_id, chapter_id): the
     * reader;</li>
     * <li>evveza://login/..., and the H5 login page /h5/ucenter/login: the login, through the
     * BusStringEvent 10 that MainActivity handles;</li>
     * <li>other http(s) and file links: the app's web page;</li>
     * <li>links of other schemes: the app that handles them.</li>
     * </ul>
     * The page level and the item's extra (a section's date count, a feed item's extra info) are
     * taken for the routes that use them; none of those handled here does. An empty link or an
     * unknown app route does nothing.
     */
    public static void routeUrl(Context context, String url, String title, String trace, int pageLevel, Object extra) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri;
        try {
            uri = Uri.parse(url.trim());
        } catch (Exception e) {
            return;
        }
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase(Locale.ROOT);
        if ("evveza".equals(scheme)) {
            routeAppLink(context, uri, url, title, trace);
            return;
        }
        if ("http".equals(scheme) || "https".equals(scheme)) {
            String path = uri.getPath();
            if ("/bookStore/bookDetail".equals(path)) {
                BookDetailActivity.startFromUri(screen(context), url, emptyIfNull(trace));
                return;
            }
            if ("/h5/ucenter/login".equals(path)) {
                EventBus.getDefault().post(new BusStringEvent(10, emptyIfNull(trace)));
                return;
            }
            openWebPage(context, url, title, "", trace);
            return;
        }
        if ("file".equals(scheme)) {
            openWebPage(context, url, title, "", trace);
            return;
        }
        Activity activity = hostActivity(context);
        if (activity != null) {
            openInBrowser(activity, url);
        }
    }

    private static void routeAppLink(Context context, Uri uri, String url, String title, String trace) {
        String host = uri.getHost() == null ? "" : uri.getHost();
        List<String> segments = uri.getPathSegments();
        String first = segments.size() > 0 ? segments.get(0) : "";
        String tabTrace = emptyIfNull(trace);
        switch (host) {
            case "tab":
                if ("bookShelf".equals(first)) {
                    postTab(new TabSwitchEvent(TabSwitchEvent.EventType.EVENT_TAB_BOOK_SHELF, tabTrace));
                    return;
                } else if ("bookStore".equals(first)) {
                    postTab(new TabSwitchEvent(TabSwitchEvent.EventType.EVENT_TAB_BOOK_STORE, tabTrace));
                    return;
                } else if ("classify".equals(first)) {
                    postTab(new TabSwitchEvent(TabSwitchEvent.EventType.EVENT_TAB_BOOK_CLASSIFY,
                            segmentInt(segments, 1), segmentInt(segments, 2), tabTrace));
                    return;
                }
                break;
            case "tabV2":
                // bookStore/single/chan/<channelId>
                if (segments.size() >= 4 && "bookStore".equals(first) && "chan".equals(segments.get(2))
                        && isDigits(segments.get(3))) {
                    postTab(new TabSwitchEvent(TabSwitchEvent.EventType.EVENT_BOOK_STORE_CHANNEL,
                            segmentInt(segments, 3), 0, tabTrace));
                    return;
                }
                break;
            case "tabV3":
                if ("classify".equals(first)) {
                    postTab(new TabSwitchEvent(TabSwitchEvent.EventType.EVENT_TAB_V3_BOOK_CLASSIFY,
                            segmentInt(segments, 1), 0, tabTrace));
                    return;
                }
                break;
            case "tabV4":
                // rank/index/v4[/<classifyId>/<rankId>/...]
                if ("rank".equals(first)) {
                    postTab(new TabSwitchEvent(TabSwitchEvent.EventType.EVENT_TAB_V4_BOOK_RANK,
                            segmentInt(segments, 3), segmentInt(segments, 4), tabTrace));
                    return;
                }
                break;
            case "bookStore":
                if ("search".equals(first)) {
                    String keyword = segments.size() > 1 ? segments.get(1) : "";
                    SearchPageActivity.Launcher.start(screen(context), keyword, tabTrace);
                    return;
                } else if ("bookDetail".equals(first)) {
                    BookDetailActivity.startFromUri(screen(context), url, tabTrace);
                    return;
                } else if ("bookRead".equals(first)) {
                    int bookId = queryInt(uri, "bookId", "book_id");
                    int chapterId = queryInt(uri, "chapterId", "chapter_id");
                    Activity activity = hostActivity(context);
                    if (activity != null && bookId > 0) {
                        openBookReader(activity, false, bookId, chapterId, tabTrace);
                    }
                    return;
                }
                break;
            case "login":
                EventBus.getDefault().post(new BusStringEvent(10, tabTrace));
                return;
            default:
                break;
        }
        Log.w(TAG, "no route for " + url);
    }

    private static void postTab(TabSwitchEvent event) {
        EventBus.getDefault().post(event);
    }

    private static int segmentInt(List<String> segments, int index) {
        if (index < segments.size() && isDigits(segments.get(index))) {
            try {
                return Integer.parseInt(segments.get(index));
            } catch (NumberFormatException ignored) {
            }
        }
        return 0;
    }

    private static int queryInt(Uri uri, String name, String altName) {
        String value;
        try {
            value = uri.getQueryParameter(name);
            if (TextUtils.isEmpty(value)) {
                value = uri.getQueryParameter(altName);
            }
        } catch (Exception e) {
            return 0;
        }
        if (isDigits(value)) {
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException ignored) {
            }
        }
        return 0;
    }

    public static void openWebPage(Context context, String url, String title, String from, String trace) {
        openWebPage(context, url, title, "", from, trace);
    }

    /**
     * Opens a web page in the app's WebViewActivity, with its mode (a type such as "noRefresh";
     * none gives "unknown"), where it was opened from and the trace, under the title given (none:
     * the page's own). A link that is no web page goes through routeUrl.
     */
    public static void openWebPage(Context context, String url, String title, String mode, String from, String trace) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        String lower = url.trim().toLowerCase(Locale.ROOT);
        if (!lower.startsWith("http://") && !lower.startsWith("https://") && !lower.startsWith("file:")) {
            routeUrl(context, url, title, trace);
            return;
        }
        Activity activity = hostActivity(context);
        if (activity == null) {
            return;
        }
        WebViewActivity.show(activity, url.trim(), TextUtils.isEmpty(mode) ? "unknown" : mode,
                emptyIfNull(from), emptyIfNull(trace), TextUtils.isEmpty(title) ? null : title, null, false, null, -1, -1);
    }

    /**
     * Hands the link to the app that views it, usually the browser.
     */
    public static void openInBrowser(Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim())));
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "nothing opens " + url);
        }
    }

    public static void launchOtherApp(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "cannot start " + packageName);
        }
    }

    /**
     * The activity a context is or wraps, else the app's top activity (a link can come from the
     * ad layer with the application's context); null when there is none.
     */
    private static Activity hostActivity(Context context) {
        Activity activity = getActivity(context);
        return activity != null ? activity : ActivityUtils.getTopActivity();
    }

    /**
     * What starts a screen for a context: its activity where there is one.
     */
    private static Context screen(Context context) {
        Activity activity = hostActivity(context);
        return activity != null ? activity : context;
    }

    /**
     * The activity a context is or wraps; null when there is none.
     */
    public static Activity getActivity(Context context) {
        Context current = context;
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        return null;
    }

    // ------------------------------------------------------------------ JSON

    /**
     * The object that data describes, as type (a class or a TypeToken's type). Data is what Gson
     * made of a response's "data" (maps, lists, numbers, text) or JSON text; null when there is
     * none or it does not fit the type.
     */
    @SuppressWarnings("unchecked")
    public static <T> T convertObject(Object data, Type type) {
        if (data == null || type == null) {
            return null;
        }
        try {
            if (data instanceof String) {
                if (type == String.class) {
                    return (T) data;
                }
                return GSON.fromJson((String) data, type);
            }
            JsonElement tree = GSON.toJsonTree(data);
            return GSON.fromJson(tree, type);
        } catch (RuntimeException e) {
            Log.w(TAG, "convertObject: " + e.getMessage());
            return null;
        }
    }

    /**
     * The key-value pairs an H5 page posts, given as a JSON object or as a query string
     * (a=1&amp;b=2, URL-encoded); empty when there are none.
     */
    public static HashMap<String, String> parseParams(String params) {
        HashMap<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(params)) {
            return map;
        }
        String text = params.trim();
        if (text.startsWith("{")) {
            try {
                JsonObject object = JsonParser.parseString(text).getAsJsonObject();
                for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                    JsonElement value = entry.getValue();
                    if (value == null || value.isJsonNull()) {
                        map.put(entry.getKey(), "");
                    } else {
                        map.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
                    }
                }
            } catch (RuntimeException e) {
                Log.w(TAG, "parseParams: " + e.getMessage());
            }
            return map;
        }
        for (String pair : text.split("&")) {
            if (TextUtils.isEmpty(pair)) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            map.put(urlDecode(pair.substring(0, eq)), urlDecode(pair.substring(eq + 1)));
        }
        return map;
    }

    // ------------------------------------------------------------------ app and device

    /**
     * The channel the app was built for, from the manifest meta-data UMENG_CHANNEL; "" without it.
     */
    public static synchronized String getChannelId(Context context) {
        if (cachedChannelId != null) {
            return cachedChannelId;
        }
        Context ctx = context != null ? context : appContext();
        String channel = "";
        try {
            ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(META_CHANNEL) != null) {
                channel = String.valueOf(info.metaData.get(META_CHANNEL)).trim();
            }
        } catch (Exception e) {
            Log.w(TAG, "getChannelId: " + e.getMessage());
        }
        cachedChannelId = channel;
        return channel;
    }

    public static int getVersionCode(Context context) {
        Context ctx = context != null ? context : appContext();
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The device's id as ConfigManager keeps it (collected once, then read from its file).
     */
    public static String getDeviceId(Context context) {
        DeviceInfo info = ConfigManager.getInstance().getDeviceInfo();
        if (info == null) {
            return "";
        }
        if (!TextUtils.isEmpty(info.deviceId)) {
            return info.deviceId;
        }
        if (!TextUtils.isEmpty(info.utId)) {
            return info.utId;
        }
        return emptyIfNull(info.androidId);
    }

    /**
     * The IMEI where the system gives it (phone-state permission, Android 9 and before); "" else.
     */
    public static synchronized String getImei() {
        if (cachedImei == null) {
            cachedImei = readTelephony(appContext(), "imei");
        }
        return cachedImei;
    }

    public static synchronized String getUserAgent() {
        if (cachedUserAgent == null) {
            String ua = null;
            try {
                ua = WebSettings.getDefaultUserAgent(appContext());
            } catch (Exception e) {
                Log.w(TAG, "getUserAgent: " + e.getMessage());
            }
            if (TextUtils.isEmpty(ua)) {
                ua = System.getProperty("http.agent", "");
            }
            cachedUserAgent = ua == null ? "" : ua;
        }
        return cachedUserAgent;
    }

    /**
     * The device's facts for ConfigManager's device info file: the ids the system gives (phone
     * ids only with the phone-state permission), a random uuId, the utId built from them and the
     * install time. The device id is the IMEI, else the Android id, else the uuId.
     */
    public static DeviceInfo collectDeviceInfo() {
        Context context = appContext();
        DeviceInfo info = new DeviceInfo();
        info.oaId = emptyIfNull(AppPrefs.getOaid());
        info.imei = readTelephony(context, "imei");
        info.meid = readTelephony(context, "meid");
        info.imsi = readTelephony(context, "imsi");
        info.serialNo = readTelephony(context, "serial");
        info.netIsp = readTelephony(context, "isp");
        try {
            info.androidId = emptyIfNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (Exception e) {
            info.androidId = "";
        }
        info.uuId = UUID.randomUUID().toString();
        info.phoneType = emptyIfNull(Build.MANUFACTURER);
        info.sysModel = emptyIfNull(Build.MODEL);
        info.sysVersion = emptyIfNull(Build.VERSION.RELEASE);
        info.signExtra = info.phoneType + "/" + info.sysModel + "/" + info.sysVersion;
        if (!TextUtils.isEmpty(info.imei)) {
            info.deviceId = info.imei;
        } else if (!TextUtils.isEmpty(info.androidId)) {
            info.deviceId = info.androidId;
        } else {
            info.deviceId = info.uuId;
        }
        info.utId = buildUtdid(info);
        info.installTime = getInstallTimeSeconds();
        return info;
    }

    /**
     * The device's unique id: the MD5 of its ids and model, or of a random UUID when it has none.
     */
    public static String buildUtdid(DeviceInfo info) {
        StringBuilder source = new StringBuilder();
        if (info != null) {
            source.append(emptyIfNull(info.androidId))
                    .append(emptyIfNull(info.imei))
                    .append(emptyIfNull(info.serialNo))
                    .append(emptyIfNull(info.uuId));
        }
        if (source.length() == 0) {
            source.append(UUID.randomUUID().toString());
        }
        if (info != null) {
            source.append(emptyIfNull(info.sysModel));
        }
        return YYUtils.md5(source.toString());
    }

    /**
     * When the app was first installed, in seconds since the epoch; 0 when unknown.
     */
    public static long getInstallTimeSeconds() {
        try {
            Context context = appContext();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.firstInstallTime / 1000;
        } catch (Exception e) {
            return 0;
        }
    }

    @SuppressWarnings({"deprecation", "MissingPermission", "HardwareIds"})
    private static String readTelephony(Context context, String what) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if ("isp".equals(what)) {
                return manager == null ? "" : emptyIfNull(manager.getNetworkOperatorName());
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            switch (what) {
                case "imei":
                    if (manager == null) {
                        return "";
                    }
                    return emptyIfNull(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? manager.getImei() : manager.getDeviceId());
                case "meid":
                    return manager == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? "" : emptyIfNull(manager.getMeid());
                case "imsi":
                    return manager == null ? "" : emptyIfNull(manager.getSubscriberId());
                case "serial":
                    return emptyIfNull(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL);
                default:
                    return "";
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The type of the active network (ConnectivityManager.TYPE_WIFI, TYPE_MOBILE ...); -1 when
     * there is none.
     */
    @SuppressWarnings("deprecation")
    public static int getNetworkType(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            return info != null && info.isConnected() ? info.getType() : -1;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Whether the reader is in night mode, as its saved read settings say.
     */
    public static boolean isNightMode() {
        ReadSettingInfo settingInfo = ReadSettingManager.getInstance().getReadSettingInfo();
        return settingInfo != null && settingInfo.isNight();
    }

    /**
     * Whether the reward video position is open and configured.
     */
    public static boolean isRewardVideoEnabled() {
        return AdConfigManager.getInstance().isPositionOpen(REWARD_VIDEO_POSITION)
                && AdConfigManager.getInstance().isPositionValid(REWARD_VIDEO_POSITION);
    }

    /**
     * Whether the server shows the game center (isShowGame 1) while ads are not closed.
     */
    public static boolean isGameCenterEnabled() {
        return EvveZaApplication.getInstance().showGameState == 1 && !EvveZaApplication.isAdClosed;
    }

    // ------------------------------------------------------------------ text

    public static String emptyIfNull(String text) {
        return text == null ? "" : text;
    }

    /**
     * The text without any white space (spaces, line breaks, full-width spaces); "" for null.
     */
    public static String removeWhitespace(String text) {
        if (text == null) {
            return "";
        }
        return text.replaceAll("[\\s\\u3000\\u00A0]+", "");
    }

    /**
     * Whether the text is one or more digits.
     */
    public static boolean isDigits(String text) {
        return !TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text);
    }

    public static String urlEncode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    public static String urlDecode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    /**
     * A count in units of ten thousand with one decimal: 123456 gives "12.3" (shown as 万字).
     */
    public static String formatCount(long count) {
        return String.format(Locale.getDefault(), "%.1f", count / 10000f);
    }

    /**
     * Milliseconds since the epoch as whole seconds.
     */
    public static int millisToSeconds(long millis) {
        return (int) (millis / 1000);
    }

    // ------------------------------------------------------------------ window

    /**
     * Colors the activity's navigation bar with a color resource.
     */
    public static void setNavigationBarColor3(int colorRes, Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, colorRes));
    }

    /**
     * Gives the view a background of color whose opacity follows ratio: 0 transparent, 1 and
     * above opaque.
     */
    public static void setViewAlpha(View view, float ratio, int color) {
        if (view == null) {
            return;
        }
        float clamped = Math.max(0f, Math.min(1f, ratio));
        int alpha = Math.round(clamped * 255);
        view.setBackgroundColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
    }

    /**
     * Sets the brightness of the context's window, from 0 to 1.
     */
    public static void setWindowBrightness(Context context, float brightness) {
        applyBrightness(context, Math.max(0f, Math.min(1f, brightness)));
    }

    /**
     * Lets the context's window follow the system brightness again.
     */
    public static void applySystemBrightness(Context context) {
        applyBrightness(context, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
    }

    private static void applyBrightness(Context context, float brightness) {
        Activity activity = getActivity(context);
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.screenBrightness = brightness;
        window.setAttributes(params);
    }

    // ------------------------------------------------------------------ clipboard and deep links

    /**
     * The text on the clipboard, where a download page leaves the book to open
     * (name&lt;;&gt;bookId&lt;;&gt;chapterId&lt;;&gt;siteId); "" when there is none.
     */
    public static String readClipboardLink(Context context) {
        try {
            ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (manager == null || !manager.hasPrimaryClip()) {
                return "";
            }
            ClipData clip = manager.getPrimaryClip();
            if (clip == null || clip.getItemCount() == 0) {
                return "";
            }
            CharSequence text = clip.getItemAt(0).coerceToText(context);
            return text == null ? "" : text.toString().trim();
        } catch (Exception e) {
            return "";
        }
    }

    public static void clearClipboard(Context context) {
        try {
            ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (manager == null) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                manager.clearPrimaryClip();
            } else {
                manager.setPrimaryClip(ClipData.newPlainText("", ""));
            }
        } catch (Exception e) {
            Log.w(TAG, "clearClipboard: " + e.getMessage());
        }
    }

    /**
     * The comment of the installed APK's zip file, where a channel package carries its built-in
     * book (name&lt;;&gt;bookId&lt;;&gt;chapterId&lt;;&gt;siteId); "" when it has none.
     */
    public static String readApkComment() {
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(appContext().getApplicationInfo().sourceDir, "r");
            long length = file.length();
            // The end-of-central-directory record is 22 bytes plus a comment of at most 65535.
            int tail = (int) Math.min(length, 22 + 65535);
            byte[] bytes = new byte[tail];
            file.seek(length - tail);
            file.readFully(bytes);
            for (int i = tail - 22; i >= 0; i--) {
                if (bytes[i] == 0x50 && bytes[i + 1] == 0x4b && bytes[i + 2] == 0x05 && bytes[i + 3] == 0x06) {
                    int commentLength = (bytes[i + 20] & 0xff) | ((bytes[i + 21] & 0xff) << 8);
                    if (i + 22 + commentLength != tail) {
                        continue;
                    }
                    return new String(bytes, i + 22, commentLength, StandardCharsets.UTF_8).trim();
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "readApkComment: " + e.getMessage());
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (Exception ignored) {
                }
            }
        }
        return "";
    }

    /**
     * The book info of a deep link's bookInfo parameter (name&lt;;&gt;bookId&lt;;&gt;chapterId&lt;;&gt;siteId),
     * URL-decoded once more, as the link carries it encoded; "" for none.
     */
    public static String decodeEvveZaLink(String bookInfo) {
        if (TextUtils.isEmpty(bookInfo)) {
            return "";
        }
        return urlDecode(bookInfo.trim());
    }
}
