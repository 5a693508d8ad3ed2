/*
 * Stand-in server for the app's own servers (api, ad config, reporting, partner ad servers).
 * StartRoutes: the api routes the app calls while it starts (ActionUrl paths on the goway host):
 * auto login, app info, ad tab type, update check and the new version's package, the offline TTS
 * voice package, user ip, sex update and push registration.
 * Each answer is computed from the data folder and the request. It is not the real servers' code.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class StartRoutes {
    static final String LOGIN = "/assemble/app/auth/autoLogin";
    static final String APP_INFO = "/assemble/app/basic/getAppInfo";
    static final String AD_TAB_TYPE = "/goway/retent/app/ads/getAdTabType";
    static final String CHECK_UPDATE = "/goway/goinfra/app/pkg/checkAppUpdate";
    static final String USER_IP = "/noway/app/ip";
    static final String UPDATE_SEX = "/goway/uc/app/user/updateSex";
    static final String PUSH_REGISTER = "/goway/tui/app/user/register";
    /** The update's package (app/version.json's url), DownloadService's download. */
    static final String APK = "/dl/apk/";
    /** The offline TTS voice package (app-info.json's voicePkgDlUrl), ChapterApi.downloadBdTtsGzip. */
    static final String TTS_VOICE = "/dl/tts/";

    /** Parameter names that may carry the app's version name / version code. */
    static final String[] VERSION_KEYS = {"appVersion", "versionName", "appVersionName", "version", "app_version", "appVer"};
    static final String[] VERSION_CODE_KEYS = {"versionCode", "appVersionCode", "vc"};
    static final String[] SEX_KEYS = {"sex", "sexType", "gender", "sexKey"};
    /** The push registration id; "deviceId" counts only in the body, as the query's is the device's. */
    static final String[] PUSH_KEYS = {"pushId", "registrationId", "regId", "deviceToken", "clientId", "cid"};

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private StartRoutes() {
    }

    static void register(final StandInServer s) {
        final Users users = s.users();
        final Data data = s.data();

        // SplashPresenterImpl.login: form {tid, oaid} plus the signed query; code 0 with the
        // UserSaveInfo bean, which ConfigManager.setUserInfo keeps (it needs a userId).
        s.route(LOGIN, new StandInServer.Route() {
            @Override
            public Reply handle(Req r) {
                synchronized (users) {
                    Users.User u = users.login(r, SEX_KEYS);
                    if (u == null) {
                        return Reply.fail(Reply.BAD_REQUEST, "缺少设备标识 (no device id among " + join(Users.DEVICE_KEYS) + ")");
                    }
                    return Reply.ok(u.info());
                }
            }
        });

        // SplashPresenterImpl.getAppInfo and AppPrefs.saveUserInfo: code 0 with AppBasicInfo.
        s.route(APP_INFO, new StandInServer.Route() {
            @Override
            public Reply handle(Req r) {
                Users.User u;
                int sex;
                int logins;
                synchronized (users) {
                    u = users.find(r);
                    sex = u == null ? Users.sexCode(r.param(SEX_KEYS)) : u.sex;
                    logins = u == null ? 0 : u.logins;
                }
                int days = u == null ? -1 : (int) ChronoUnit.DAYS.between(u.created.toLocalDate(), LocalDate.now());
                JsonObject o = appInfo(data, s.baseUrl(), sex, logins, days);
                synchronized (users) {
                    o.add("cashRaffleCfg", RaffleRoutes.userConfig(data, u));
                }
                return Reply.ok(o);
            }
        });

        // SplashPresenterImpl.getAdTabType: code 0 with AdTabsConfig (JoinedIdTracker.currentAd).
        s.route(AD_TAB_TYPE, new StandInServer.Route() {
            @Override
            public Reply handle(Req r) {
                int sex;
                synchronized (users) {
                    Users.User u = users.find(r);
                    sex = u == null ? Users.sexCode(r.param(SEX_KEYS)) : u.sex;
                }
                return Reply.ok(adTabs(data, s.baseUrl(), sex, LocalDateTime.now()));
            }
        });

        // AppApi.checkAppUpdate (SplashActivity.checkForUpdate, AppUpdateChecker): code 0 with the
        // AppUpdateInfo bean (url, apkVersion ...) when the data's version is newer than the
        // version the app sends, code 0 with data null when the app is up to date.
        s.route(CHECK_UPDATE, new StandInServer.Route() {
            @Override
            public Reply handle(Req r) {
                return checkUpdate(data, s.baseUrl(), r);
            }
        });

        // GET /dl/apk/<name>: for the name in app/version.json's url, the latest version's package,
        // a zip holding that version.json; any other name is not found.
        s.routePrefix(APK, new StandInServer.Route() {
            @Override
            public Reply handle(Req r) throws IOException {
                String url = Data.str(data.version, "url", "");
                String name = r.path.substring(APK.length());
                if (!url.endsWith(APK + name)) {
                    return Reply.notFound(r.path);
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(out)) {
                    zip.putNextEntry(new ZipEntry("assets/version.json"));
                    zip.write(data.version.toString().getBytes(StandardCharsets.UTF_8));
                    zip.closeEntry();
                }
                return Reply.bytes(200, "application/vnd.android.package-archive", out.toByteArray());
            }
        });

        // GET /dl/tts/<name>: for the name in voicePkgDlUrl, a zip of the model files that
        // app/tts-voice.json names, each holding its placeholder text; any other name is not found.
        s.routePrefix(TTS_VOICE, new StandInServer.Route() {
            @Override
            public Reply handle(Req r) throws IOException {
                String url = Data.str(data.appInfo, "voicePkgDlUrl", "");
                if (!url.endsWith(r.path)) {
                    return Reply.notFound(r.path);
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(out)) {
                    for (Map.Entry<String, JsonElement> file : data.ttsVoice.entrySet()) {
                        zip.putNextEntry(new ZipEntry(file.getKey()));
                        zip.write(file.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
                        zip.closeEntry();
                    }
                }
                return Reply.bytes(200, "application/zip", out.toByteArray());
            }
        });

        // UserApi.getUserIp: the client address as the server sees it.
        s.route(USER_IP, new StandInServer.Route() {
            @Override
            public Reply handle(Req r) {
                JsonObject o = new JsonObject();
                o.addProperty("ip", r.remote);
                return Reply.ok(o);
            }
        });

        // UserApi.updateUserSex(ctx, Gender.getName()): stores the sex ("boy"/"girl"/"unknown")
        // on the request's user and answers the updated UserSaveInfo.
        s.route(UPDATE_SEX, new StandInServer.Route() {
            @Override
            public Reply handle(Req r) {
                String raw = r.bodyFirst(SEX_KEYS);
                int sex = Users.sexCodeStrict(raw);
                if (sex < 0) {
                    return Reply.fail(Reply.BAD_REQUEST, "性别参数无效: '" + raw + "' (boy, girl or unknown)");
                }
                synchronized (users) {
                    Users.User u = users.find(r);
                    if (u == null) {
                        return Reply.fail(Reply.BAD_REQUEST, "用户不存在 (no user for this token, userId or device)");
                    }
                    u.sex = sex;
                    return Reply.ok(u.info());
                }
            }
        });

        // AppApi.registerGoPush(ctx, pushRegistrationId): keeps the push id on the user.
        s.route(PUSH_REGISTER, new StandInServer.Route() {
            @Override
            public Reply handle(Req r) {
                String push = r.body(PUSH_KEYS);
                if (push.isEmpty()) push = r.body("deviceId");
                if (push.isEmpty()) push = r.param(PUSH_KEYS);
                if (push.isEmpty()) {
                    return Reply.fail(Reply.BAD_REQUEST, "缺少推送id (no push id among " + join(PUSH_KEYS) + "/deviceId in the body)");
                }
                synchronized (users) {
                    Users.User u = users.find(r);
                    if (u == null) {
                        return Reply.fail(Reply.BAD_REQUEST, "用户不存在 (no user for this token, userId or device)");
                    }
                    u.pushId = push;
                    JsonObject o = new JsonObject();
                    o.addProperty("userId", u.userId);
                    o.addProperty("pushId", u.pushId);
                    return Reply.ok(o);
                }
            }
        });
    }

    /**
     * AppBasicInfo from data/app/app-info.json: tabConfList entries with a "sex" other than the
     * user's are dropped, activeTagList comes from activeTagsBySex, isOlder2Store is true from
     * the user's second login on. In a user's first cash7SignIn.newUserDays days (days since the
     * user was made; -1 without a user) the new user's 7-day sign-in takes the cash sign-in's
     * place; other users get the cash sign-in alone.
     */
    static JsonObject appInfo(Data data, String base, int sex, int logins, int days) {
        JsonObject o = Data.withBase(data.appInfo, base).getAsJsonObject();
        String sexName = Users.sexName(sex);
        JsonArray tabs = o.getAsJsonArray("tabConfList");
        if (tabs != null) {
            JsonArray kept = new JsonArray();
            for (JsonElement e : tabs) {
                JsonObject t = e.getAsJsonObject();
                if (fitsSex(t, sexName)) {
                    t.remove("sex");
                    kept.add(t);
                }
            }
            o.add("tabConfList", kept);
        }
        JsonElement bySex = o.remove("activeTagsBySex");
        if (bySex != null && bySex.isJsonObject()) {
            JsonElement tags = bySex.getAsJsonObject().get(sexName);
            o.add("activeTagList", tags == null ? new JsonArray() : tags);
        }
        o.addProperty("isOlder2Store", logins > 1);
        JsonElement seven = o.get("cash7SignIn");
        if (seven != null && seven.isJsonObject()) {
            int newUserDays = Data.num(seven.getAsJsonObject(), "newUserDays", 0);
            seven.getAsJsonObject().remove("newUserDays");
            o.remove(days >= 0 && days < newUserDays ? "cashSignInCfg" : "cash7SignIn");
        }
        return o;
    }

    /**
     * AdTabsConfig from data/app/ad-tabs.json: an item is left out when now is outside its
     * startTime..endTime or when its "sex" is not the user's.
     */
    static JsonObject adTabs(Data data, String base, int sex, LocalDateTime now) {
        JsonObject src = Data.withBase(data.adTabs, base).getAsJsonObject();
        JsonObject o = new JsonObject();
        String sexName = Users.sexName(sex);
        for (Map.Entry<String, JsonElement> en : src.entrySet()) {
            if (!en.getValue().isJsonObject()) continue;
            JsonObject item = en.getValue().getAsJsonObject();
            if (!fitsSex(item, sexName) || !inWindow(item, now)) continue;
            item.remove("sex");
            o.add(en.getKey(), item);
        }
        return o;
    }

    static Reply checkUpdate(Data data, String base, Req r) {
        JsonObject v = Data.withBase(data.version, base).getAsJsonObject();
        String latest = Data.str(v, "apkVersion", "");
        int latestCode = Data.num(v, "versionCode", 0);
        String sent = r.param(VERSION_KEYS);
        int sentCode = r.intParam(-1, VERSION_CODE_KEYS);
        boolean newer;
        boolean force;
        if (!sent.isEmpty()) {
            newer = compareVersions(latest, sent) > 0;
            force = compareVersions(Data.str(v, "minVersion", ""), sent) > 0;
        } else if (sentCode >= 0) {
            newer = latestCode > sentCode;
            force = Data.num(v, "minVersionCode", 0) > sentCode;
        } else {
            return Reply.fail(Reply.BAD_REQUEST, "缺少版本号 (no app version among " + join(VERSION_KEYS) + ", " + join(VERSION_CODE_KEYS) + ")");
        }
        if (!newer) {
            return Reply.ok(JsonNull.INSTANCE);
        }
        v.remove("minVersion");
        v.remove("minVersionCode");
        v.addProperty("forceUpdate", force ? 1 : 0);
        v.addProperty("currentVersion", sent.isEmpty() ? String.valueOf(sentCode) : sent);
        return Reply.ok(v);
    }

    /** Dotted versions compared part by part as numbers ("3.10.0" > "3.9.2"); "" is lowest. */
    static int compareVersions(String a, String b) {
        String[] x = a == null || a.isEmpty() ? new String[0] : a.split("[.\\-_]");
        String[] y = b == null || b.isEmpty() ? new String[0] : b.split("[.\\-_]");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? leadingInt(x[i]) : 0;
            int q = i < y.length ? leadingInt(y[i]) : 0;
            if (p != q) return p < q ? -1 : 1;
        }
        if (x.length == 0 && y.length > 0) return -1;
        if (y.length == 0 && x.length > 0) return 1;
        return 0;
    }

    private static int leadingInt(String s) {
        int n = 0;
        for (int i = 0; i < s.length() && Character.isDigit(s.charAt(i)); i++) {
            n = n * 10 + (s.charAt(i) - '0');
        }
        return n;
    }

    private static boolean fitsSex(JsonObject o, String sexName) {
        String want = Data.str(o, "sex", "all");
        return "all".equals(want) || want.equals(sexName);
    }

    private static boolean inWindow(JsonObject o, LocalDateTime now) {
        try {
            String start = Data.str(o, "startTime", "");
            String end = Data.str(o, "endTime", "");
            if (!start.isEmpty() && now.isBefore(LocalDateTime.parse(start, TIME))) return false;
            if (!end.isEmpty() && now.isAfter(LocalDateTime.parse(end, TIME))) return false;
            return true;
        } catch (DateTimeParseException badDate) {
            return false;
        }
    }

    static String join(String[] names) {
        StringBuilder b = new StringBuilder();
        for (String n : names) {
            if (b.length() > 0) b.append('/');
            b.append(n);
        }
        return b.toString();
    }
}
