/*
 * Stand-in server for the app's own servers (api, ad config, reporting, partner ad servers).
 * Users: the server's users, kept in memory for the server's life and seeded from data/users.json.
 * A user is found by token, then user id, then any device id the request carries, and auto login
 * creates one when none is found. Each user holds a sex, a shelf and a reading history for the
 * routes that read them. It is not the real servers' code.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

final class Users {
    /** Parameter names that carry a device id (signed query or form). */
    static final String[] DEVICE_KEYS = {"deviceId", "tid", "oaid", "udid", "utid", "did", "imei"};
    static final String[] TOKEN_KEYS = {"token"};
    static final String[] USER_ID_KEYS = {"userId", "uid"};

    private final Map<String, User> byUserId = new LinkedHashMap<String, User>();
    private int nextId = 10001;

    Users(JsonArray seed) {
        if (seed == null) return;
        for (JsonElement e : seed) {
            JsonObject o = e.getAsJsonObject();
            User u = create(Data.str(o, "channelId", ""));
            String token = Data.str(o, "token", "");
            if (!token.isEmpty()) u.token = token;
            String device = Data.str(o, "deviceId", "");
            if (!device.isEmpty()) u.devices.add(device);
            u.sex = sexCode(Data.str(o, "sex", "unknown"));
            u.phone = Data.str(o, "phone", "");
            JsonArray shelf = o.getAsJsonArray("shelf");
            if (shelf != null) {
                for (JsonElement b : shelf) u.shelf.add(b.getAsInt());
            }
            JsonArray history = o.getAsJsonArray("history");
            if (history != null) {
                for (JsonElement h : history) u.history.add(h.getAsJsonObject());
            }
        }
    }

    /** UserSaveInfo.transferSex: "girl" 1, "boy" 2, anything else 0; digits 0..2 pass as they are. */
    static int sexCode(String s) {
        if (s == null) return 0;
        String v = s.trim().toLowerCase();
        if ("girl".equals(v) || "1".equals(v) || "female".equals(v)) return 1;
        if ("boy".equals(v) || "2".equals(v) || "male".equals(v)) return 2;
        return 0;
    }

    /** -1 when s names no sex (neither boy/girl/unknown nor 0..2). */
    static int sexCodeStrict(String s) {
        if (s == null) return -1;
        String v = s.trim().toLowerCase();
        if ("unknown".equals(v) || "0".equals(v)) return 0;
        int c = sexCode(v);
        return c == 0 ? -1 : c;
    }

    static String sexName(int code) {
        return code == 1 ? "girl" : code == 2 ? "boy" : "unknown";
    }

    synchronized User byUserId(String userId) {
        return userId == null ? null : byUserId.get(userId);
    }

    synchronized User byToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (User u : byUserId.values()) {
            if (token.equals(u.token)) return u;
        }
        return null;
    }

    synchronized User byDevice(String device) {
        if (device == null || device.isEmpty()) return null;
        for (User u : byUserId.values()) {
            if (u.devices.contains(device)) return u;
        }
        return null;
    }

    synchronized User byPhone(String phone) {
        return by(phone, u -> u.phone);
    }

    synchronized User byQq(String openId) {
        return by(openId, u -> u.qqOpenId);
    }

    synchronized User byWechat(String wechatId) {
        return by(wechatId, u -> u.wechatId);
    }

    /** The user whose account (as key reads it) is value, or null. */
    private synchronized User by(String value, Function<User, String> key) {
        for (User u : byUserId.values()) {
            if (value.equals(key.apply(u))) return u;
        }
        return null;
    }

    /** The device's guest (a user with no phone holding it), made when there is none; null without a device id. */
    synchronized User guest(Req r) {
        List<String> devices = r.values(DEVICE_KEYS);
        if (devices.isEmpty()) return null;
        for (User u : byUserId.values()) {
            if (u.phone.isEmpty() && u.devices.contains(devices.get(0))) return u;
        }
        User u = create(r.param("channelId"));
        u.devices.addAll(devices);
        return u;
    }

    synchronized List<User> all() {
        return new ArrayList<User>(byUserId.values());
    }

    /** The request's user: by token, then user id, then device id; null when none matches. */
    synchronized User find(Req r) {
        for (String t : r.values(TOKEN_KEYS)) {
            User u = byToken(t);
            if (u != null) return u;
        }
        for (String id : r.values(USER_ID_KEYS)) {
            User u = byUserId(id);
            if (u != null) return u;
        }
        for (String d : r.values(DEVICE_KEYS)) {
            User u = byDevice(d);
            if (u != null) return u;
        }
        return null;
    }

    /**
     * Auto login: finds the request's user or, when it carries a device id, creates one (with the
     * sex the request names, if any); the device ids it carries are added to the user. Null when
     * nothing identifies a device or user.
     */
    synchronized User login(Req r, String... sexKeys) {
        User u = find(r);
        List<String> devices = r.values(DEVICE_KEYS);
        if (u == null) {
            if (devices.isEmpty()) return null;
            u = create(r.param("channelId"));
            u.sex = sexCode(r.param(sexKeys));
        }
        u.devices.addAll(devices);
        String channel = r.param("channelId");
        if (!channel.isEmpty()) u.channelId = channel;
        u.logins++;
        return u;
    }

    private User create(String channelId) {
        User u = new User(nextId++);
        u.token = UUID.randomUUID().toString().replace("-", "");
        u.channelId = channelId == null ? "" : channelId;
        byUserId.put(u.userId, u);
        return u;
    }

    static final class User {
        final int id;
        final String userId;
        String token;
        String channelId = "";
        String phone = "";
        /** 0 unknown, 1 girl, 2 boy (UserSaveInfo.sex). */
        int sex;
        int logins;
        String pushId = "";
        String qqOpenId = "";
        String wechatId = "";
        String aliId = "";
        final Set<String> devices = new LinkedHashSet<String>();
        /** Book ids on the user's shelf. */
        final List<Integer> shelf = new ArrayList<Integer>();
        /** Reading history entries ({bookId, chapterId, ...}), newest last. */
        final List<JsonObject> history = new ArrayList<JsonObject>();
        /** When the user first logged in (the server made it). */
        final java.time.LocalDateTime created = java.time.LocalDateTime.now();
        /** The times of the user's cash raffle draws (RaffleRoutes), oldest first. */
        final List<String> raffleDraws = new ArrayList<String>();
        /** VIP chapter ids unlocked by a reward video (AdRoutes' notify). */
        final Set<Integer> unlocked = new LinkedHashSet<Integer>();
        /** Days ("yyyy-MM-dd") signed in by a reward video (SignInRoutes). */
        final Set<String> videoSignDays = new LinkedHashSet<String>();

        User(int id) {
            this.id = id;
            this.userId = String.valueOf(id);
        }

        /** The UserSaveInfo bean the app reads after a login (keys as its SerializedNames). */
        JsonObject info() {
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("userId", userId);
            o.addProperty("phone", phone);
            o.addProperty("token", token);
            o.addProperty("channelId", channelId);
            o.addProperty("status", 1);
            o.addProperty("sex", sex);
            o.addProperty("wechatNickName", "");
            o.addProperty("isBind", phone.isEmpty() ? 0 : 1);
            o.addProperty("wechatImage", "");
            o.addProperty("aliId", aliId);
            o.addProperty("wechatId", wechatId);
            o.addProperty("url", "");
            return o;
        }

        /** What /standin/users shows of a user. */
        JsonObject dump() {
            JsonObject o = info();
            o.addProperty("sexName", sexName(sex));
            o.addProperty("logins", logins);
            o.addProperty("pushId", pushId);
            JsonArray d = new JsonArray();
            for (String s : devices) d.add(s);
            o.add("devices", d);
            JsonArray s = new JsonArray();
            for (Integer b : shelf) s.add(b);
            o.add("shelf", s);
            JsonArray h = new JsonArray();
            for (JsonObject x : history) h.add(x);
            o.add("history", h);
            return o;
        }
    }
}
