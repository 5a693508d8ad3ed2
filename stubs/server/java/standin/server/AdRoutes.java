/*
 * Stand-in server for the app's own servers (api, ad config, reporting, partner ad servers).
 * AdRoutes: the ad layer's config API (AdApi.fetchAdConfigList, answered as
 * NewApiResponse<AdSiteConfig>) computed per slot from data/ads/slots.json, the pop ads' config
 * (AdApi.fetchPopConfig) from data/ads/pops.json by the user's tags, and the reward video
 * notify (AdApi.notifyVideoComplete), stored and checked for repeats; a chapter's notify unlocks
 * chapters for the user (ReadRoutes.unlockByVideo). It is not the real
 * servers' code.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class AdRoutes {
    static final String AD_CONFIG_LIST = "/api/ad/conf/new_list";
    static final String VIDEO_NOTIFY = "/assemble/app/video/notify";
    static final String POP_CONFIG = "/app/pop/getCfg";

    /** Keys in slots.json that steer the server and are not sent to the app. */
    private static final List<String> SERVER_KEYS = Arrays.asList("sameAs", "origSiteIds", "activeTags", "minChapterId", "note");

    private AdRoutes() {
    }

    static void register(final StandInServer s) {
        final Data data = s.data();

        // AdManager.requestConfig -> AdApi.fetchAdConfigList: form {siteId (the slot), bookId,
        // chapterId, network, ip, brand, insTs, activeTags, firstSplash?, origSiteId?}.
        s.route(AD_CONFIG_LIST, new StandInServer.Route() {
            @Override
            public Reply handle(Req r) {
                String site = r.param("siteId");
                int siteId;
                try {
                    siteId = Integer.parseInt(site);
                } catch (NumberFormatException e) {
                    return Reply.fail(Reply.BAD_REQUEST, "广告位参数无效: siteId='" + site + "'");
                }
                JsonObject cfg = slotConfig(data, s.baseUrl(), siteId,
                        r.intParam(0, "origSiteId"), r.intParam(0, "chapterId"),
                        "1".equals(r.param("firstSplash")), tags(r.param("activeTags")));
                // A slot the data has no config for: data null, which AdManager reports as
                // "配置为Null".
                return Reply.ok(cfg == null ? JsonNull.INSTANCE : cfg);
            }
        });

        // AdApi.fetchPopConfig: form {activeTags: "1,11"}: the first entry pop of ads/pops.json
        // whose tags the user has, or data null.
        final JsonObject pops = pops(data);
        s.route(POP_CONFIG, new StandInServer.Route() {
            @Override
            public Reply handle(Req r) {
                Set<String> tags = tags(r.param("activeTags"));
                for (JsonElement e : pops.getAsJsonArray("enter")) {
                    JsonObject cfg = e.getAsJsonObject().deepCopy();
                    for (JsonElement t : cfg.remove("tags").getAsJsonArray()) {
                        if (tags.contains(t.getAsString())) return Reply.ok(cfg);
                    }
                }
                return Reply.ok(JsonNull.INSTANCE);
            }
        });

        // AdApi.notifyVideoComplete: form {trans_id, siteId, adCp, extra}. A trans_id seen before
        // is refused, as the reward must be granted once.
        final Map<String, JsonObject> notified = new LinkedHashMap<String, JsonObject>();
        s.route(VIDEO_NOTIFY, new StandInServer.Route() {
            @Override
            public Reply handle(Req r) {
                String trans = r.param("trans_id", "transId");
                int siteId = r.intParam(0, "siteId");
                if (trans.isEmpty() || siteId <= 0) {
                    return Reply.fail(Reply.BAD_REQUEST, "激励通知参数缺失 (trans_id and siteId are needed)");
                }
                synchronized (notified) {
                    if (notified.containsKey(trans)) {
                        return Reply.fail(2, "重复的激励通知: " + trans);
                    }
                    JsonObject o = new JsonObject();
                    o.addProperty("transId", trans);
                    o.addProperty("siteId", siteId);
                    o.addProperty("adCp", r.param("adCp"));
                    o.addProperty("extra", r.param("extra"));
                    o.addProperty("count", notified.size() + 1);
                    notified.put(trans, o);
                    // A chapter's video (extra {bookId, chapterId}) unlocks chapters for the user.
                    JsonObject extra = jsonOrNull(r.param("extra"));
                    int bookId = extra == null ? 0 : Data.num(extra, "bookId", 0);
                    int chapterId = extra == null ? 0 : Data.num(extra, "chapterId", 0);
                    if (bookId > 0 && chapterId > 0) {
                        Users.User u = s.users().login(r);
                        o.addProperty("unlocked", u == null ? 0 : ReadRoutes.unlockByVideo(data, u, bookId, chapterId));
                    }
                    // A sign-in's video (extra of SignInRoutes) signs the day.
                    if (extra != null && "signIn".equals(Data.str(extra, "act", ""))) {
                        o.addProperty("signed", SignInRoutes.signedByVideo(s.users(), extra));
                    }
                    return Reply.ok(o);
                }
            }
        });
    }

    /** ads/pops.json: the enter pops by tags and the reader's exit pop. */
    static JsonObject pops(Data data) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(data.dir.resolve("ads/pops.json")),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read ads/pops.json", e);
        }
    }

    private static JsonObject jsonOrNull(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The AdSiteConfig of one slot, or null when slots.json has none. A slot may copy another
     * ("sameAs"). Entries are kept only when they fit the request: "origSiteIds" (slot 666, the
     * slot that asked for bidding), "activeTags" (one of the user's tags), "minChapterId";
     * defaultAdContentList (the fallback ads) is sent for the splash slot only on the first
     * splash (firstSplash=1), and for other slots as the data has it.
     */
    static JsonObject slotConfig(Data data, String base, int siteId, int origSiteId, int chapterId,
                                 boolean firstSplash, Set<String> activeTags) {
        JsonObject slots = data.adSlots;
        JsonElement e = slots.get(String.valueOf(siteId));
        Set<String> seen = new HashSet<String>();
        while (e != null && e.isJsonObject() && e.getAsJsonObject().has("sameAs")) {
            String other = Data.str(e.getAsJsonObject(), "sameAs", "");
            if (!seen.add(other)) return null;
            JsonObject copy = e.getAsJsonObject().deepCopy();
            JsonElement target = slots.get(other);
            if (target == null || !target.isJsonObject()) return null;
            JsonObject merged = target.getAsJsonObject().deepCopy();
            copy.remove("sameAs");
            for (Map.Entry<String, JsonElement> en : copy.entrySet()) merged.add(en.getKey(), en.getValue());
            e = merged;
        }
        if (e == null || !e.isJsonObject()) return null;
        JsonObject cfg = Data.withBase(e, base).getAsJsonObject();
        cfg.addProperty("siteId", siteId);
        cfg.add("adContentList", entries(cfg.getAsJsonArray("adContentList"), siteId, origSiteId, chapterId, activeTags));
        if (siteId == 1 && !firstSplash) {
            cfg.add("defaultAdContentList", new JsonArray());
        } else {
            cfg.add("defaultAdContentList", entries(cfg.getAsJsonArray("defaultAdContentList"), siteId, origSiteId, chapterId, activeTags));
        }
        for (String k : SERVER_KEYS) cfg.remove(k);
        return cfg;
    }

    private static JsonArray entries(JsonArray src, int siteId, int origSiteId, int chapterId, Set<String> activeTags) {
        JsonArray out = new JsonArray();
        if (src == null) return out;
        for (JsonElement x : src) {
            JsonObject c = x.getAsJsonObject();
            if (!fits(c, origSiteId, chapterId, activeTags)) continue;
            for (String k : SERVER_KEYS) c.remove(k);
            c.addProperty("siteId", siteId);
            out.add(c);
        }
        return out;
    }

    private static boolean fits(JsonObject c, int origSiteId, int chapterId, Set<String> activeTags) {
        JsonArray orig = c.getAsJsonArray("origSiteIds");
        if (orig != null) {
            boolean hit = false;
            for (JsonElement o : orig) hit |= o.getAsInt() == origSiteId;
            if (!hit) return false;
        }
        JsonArray tags = c.getAsJsonArray("activeTags");
        if (tags != null) {
            boolean hit = false;
            for (JsonElement t : tags) hit |= activeTags.contains(t.getAsString());
            if (!hit) return false;
        }
        return chapterId >= Data.num(c, "minChapterId", 0);
    }

    private static Set<String> tags(String csv) {
        Set<String> set = new HashSet<String>();
        for (String t : csv.split("[,;\\s]+")) {
            if (!t.isEmpty()) set.add(t);
        }
        return set;
    }
}
