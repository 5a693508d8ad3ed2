/*
 * Stand-in server for the app's own servers (api, ad config, reporting, partner ad servers).
 * PartnerRoutes: the server-to-server ad partners of the ad layer's ApiController (cp pdd, julang,
 * kdxf, yj, evveza), each in its own protocol as the app's adapters speak it. A bid request is
 * answered with ads made from the request (slot, size, how many) and data/partners/partners.json
 * (price, creatives, keys); a floor above the partner's price gets that partner's "no bid".
 * Images are /img/ URLs of this server sized to the request; tracking, win/loss and deeplink
 * URLs point at /partner/notice, which decodes the price macro as the partner would (AES for
 * pdd and kdxf, the DoubleClick scheme for julang, plain for yj) and stores the notice
 * (notices(), GET /standin/partner-notices). Landing pages and app downloads are served too,
 * and the permission list and privacy page of a download ad's app (/app/permissions, /app/privacy).
 * It is not the partners' code.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class PartnerRoutes {
    /** PddApiAdapter: https://dsp.pinduoduo.com/api/dsp/bid/mrk_union?sub_channel=.. (POST JSON). */
    static final String PDD_BID = "/api/dsp/bid/mrk_union";
    /** BillowApiAdapter: https://dsp.billowlink.com/api/v3/ads (POST JSON). */
    static final String BILLOW_ADS = "/api/v3/ads";
    /** KDXFApiAdapter: http://mt.voiceads.cn/c/req (POST JSON). */
    static final String KDXF_REQ = "/c/req";
    /** YouJingApiAdapter: http://i.youjingnetwork.com/a/get/<placeId>?.. (GET). */
    static final String YJ_GET = "/a/get/";
    /** EvvezaApiAdapter: https://ads.reader.example/api/ad/info/get?code=<placeId>&..sign (POST JSON). */
    static final String EVVEZA_GET = "/api/ad/info/get";
    static final String NOTICE = "/partner/notice";
    static final String LANDING = "/partner/landing";
    static final String DOWNLOAD = "/partner/download";
    /** A download ad's app permissions and privacy page, as the GDT stand-in's app info names them. */
    static final String APP_PERMISSIONS = "/app/permissions";
    static final String APP_PRIVACY = "/app/privacy";

    /** pdd nbr: 0 normal, 14 the DSP does not bid, 16 request lacks parameters. */
    private static final int PDD_NO_BID = 14;
    private static final int PDD_BAD_REQUEST = 16;
    /** kdxf rc: 70200 success; the others as this stand-in answers them. */
    private static final int KDXF_OK = 70200;
    private static final int KDXF_NO_AD = 70204;
    private static final int KDXF_BAD_REQUEST = 70400;
    /** billow code: 0 success. */
    private static final int BILLOW_NO_AD = 204;
    private static final int BILLOW_BAD_REQUEST = 400;

    private static final int DEFAULT_W = 690;
    private static final int DEFAULT_H = 388;

    private static final List<Map<String, String>> NO_NOTICES = Collections.emptyList();

    private final StandInServer server;
    private final JsonObject partners;
    private final AtomicLong adSeq = new AtomicLong();
    private final List<Map<String, String>> notices = new ArrayList<Map<String, String>>();

    private PartnerRoutes(StandInServer server, JsonObject partners) {
        this.server = server;
        this.partners = partners;
    }

    static PartnerRoutes register(StandInServer s) {
        final PartnerRoutes p = new PartnerRoutes(s, read(s.data().dir.resolve("partners/partners.json")));
        s.route(PDD_BID, p::pdd);
        s.route(BILLOW_ADS, p::billow);
        s.route(KDXF_REQ, p::kdxf);
        s.routePrefix(YJ_GET, p::youJing);
        s.route(EVVEZA_GET, p::evveza);
        s.route(NOTICE, p::notice);
        s.route(LANDING, p::landing);
        s.route(DOWNLOAD, p::download);
        s.route(APP_PERMISSIONS, p::appPermissions);
        s.route(APP_PRIVACY, p::appPrivacy);
        return p;
    }

    /** The stored notices, oldest first: cp, kind, ad, slot, result, price (decoded), priceOk, raw query. */
    List<Map<String, String>> notices() {
        synchronized (notices) {
            List<Map<String, String>> out = new ArrayList<Map<String, String>>();
            for (Map<String, String> n : notices) out.add(Collections.unmodifiableMap(n));
            return out.isEmpty() ? NO_NOTICES : out;
        }
    }

    // ---------------------------------------------------------------- pdd

    /**
     * {adx_id, request_id, at, imp:[{id, tagid, bidfloor, templates, content_type, w, h}], device, app}
     * -> {request_id, bid_id, adx_id, seatbid:[{seat, bid:[one per imp]}], nbr, nbt}. The price
     * macro %%PRICE%% of nurl and iurl comes back AES encrypted.
     */
    private Reply pdd(Req r) {
        JsonObject cfg = partner("pdd");
        JsonObject out = new JsonObject();
        JsonObject req = r.json;
        String requestId = req == null ? "" : Data.str(req, "request_id", "");
        out.addProperty("request_id", requestId);
        out.addProperty("adx_id", req == null ? "" : Data.str(req, "adx_id", ""));
        JsonArray imps = req == null || !req.has("imp") || !req.get("imp").isJsonArray() ? null : req.getAsJsonArray("imp");
        if (imps == null || imps.size() == 0) {
            out.addProperty("nbr", PDD_BAD_REQUEST);
            out.addProperty("nbt", 0);
            return Reply.json(200, out);
        }
        int price = Data.num(cfg, "price", 0);
        JsonArray bids = new JsonArray();
        for (JsonElement e : imps) {
            JsonObject imp = e.getAsJsonObject();
            String slot = Data.str(imp, "tagid", "");
            if (slot.isEmpty()) {
                out.addProperty("nbr", PDD_BAD_REQUEST);
                out.addProperty("nbt", 0);
                return Reply.json(200, out);
            }
            if (Data.num(imp, "bidfloor", 0) > price) continue;
            int[] wh = size(Data.num(imp, "w", 0), Data.num(imp, "h", 0));
            int w = wh[0];
            int h = wh[1];
            int index = bids.size();
            JsonObject c = creative(cfg, slot, index);
            String ad = adId("pdd");
            String kind = Data.str(c, "kind", "jump");

            JsonObject bid = new JsonObject();
            bid.addProperty("id", ad);
            bid.addProperty("impid", Data.str(imp, "id", ""));
            bid.addProperty("tagid", slot);
            bid.addProperty("price", price);
            bid.addProperty("content_type", "download".equals(kind) ? 2 : 1);
            bid.addProperty("nurl", notice("pdd", "win", ad, slot) + "&price=%%PRICE%%");
            bid.addProperty("deeplink_url", "");
            bid.addProperty("click_url", "download".equals(kind) ? download("pdd", ad, c) : landing("pdd", ad, c));
            bid.addProperty("pdd_adid", ad);
            JsonObject app = c.getAsJsonObject("app");
            if (app != null) {
                bid.addProperty("app_name", Data.str(app, "name", ""));
                JsonObject ext = new JsonObject();
                ext.addProperty("developer", Data.str(app, "developer", ""));
                ext.addProperty("app_version", Data.str(app, "version", ""));
                ext.addProperty("permission_link", landing("pdd", ad, c) + "&page=permission");
                ext.addProperty("privacy_policy_link", landing("pdd", ad, c) + "&page=privacy");
                bid.addProperty("ext", ext.toString());
            }
            JsonObject adm = new JsonObject();
            adm.addProperty("title", title(cfg, c, slot));
            adm.addProperty("desc", Data.str(c, "desc", ""));
            adm.addProperty("button", Data.str(c, "button", ""));
            adm.addProperty("icon_url", image("pdd", slot, index, "icon", 105, 105));
            adm.add("image_url", list(image("pdd", slot, index, "img", w, h)));
            adm.addProperty("width", w);
            adm.addProperty("height", h);
            bid.add("adm", adm);
            bid.add("iurl", list(notice("pdd", "imp", ad, slot) + "&price=%%PRICE%%"));
            bid.add("curl", list(notice("pdd", "click", ad, slot)));
            JsonArray templates = imp.getAsJsonArray("templates");
            if (templates != null && templates.size() > 0) {
                bid.addProperty("template_id", Data.str(templates.get(0).getAsJsonObject(), "template_id", ""));
            }
            bids.add(bid);
        }
        if (bids.size() == 0) {
            // Every imp's floor is over the price: no bid, and the app waits nbt seconds.
            out.addProperty("nbr", PDD_NO_BID);
            out.addProperty("nbt", Data.num(cfg, "nbt", 0));
            return Reply.json(200, out);
        }
        out.addProperty("bid_id", adId("pdd-bid"));
        JsonObject seat = new JsonObject();
        seat.addProperty("seat", "pdd");
        seat.add("bid", bids);
        JsonArray seats = new JsonArray();
        seats.add(seat);
        out.add("seatbid", seats);
        out.addProperty("nbr", 0);
        out.addProperty("nbt", 0);
        return Reply.json(200, out);
    }

    // ---------------------------------------------------------------- julang (billow)

    /**
     * {requestID, adSlot:{slotID, adType, w, h, creativeType}, device, user} -> {requestID, code,
     * msg, seatBids:[{bids:[one bid]}]}. __bid_price__ comes back DoubleClick encrypted; __ts__,
     * __tms__ and the click position macros are filled by the app.
     */
    private Reply billow(Req r) {
        JsonObject cfg = partner("julang");
        JsonObject out = new JsonObject();
        JsonObject req = r.json;
        out.addProperty("requestID", req == null ? "" : Data.str(req, "requestID", ""));
        JsonObject slotObj = req == null || !req.has("adSlot") || !req.get("adSlot").isJsonObject() ? null : req.getAsJsonObject("adSlot");
        String slot = slotObj == null ? "" : Data.str(slotObj, "slotID", "");
        if (slot.isEmpty()) {
            out.addProperty("code", BILLOW_BAD_REQUEST);
            out.addProperty("msg", "adSlot.slotID is missing");
            return Reply.json(200, out);
        }
        int[] wh = size(Data.num(slotObj, "w", 0), Data.num(slotObj, "h", 0));
        int w = wh[0];
        int h = wh[1];
        JsonObject c = creative(cfg, slot, 0);
        String ad = adId("julang");
        String kind = Data.str(c, "kind", "jump");

        JsonObject bid = new JsonObject();
        bid.addProperty("adid", ad);
        bid.addProperty("landing", "download".equals(kind) ? download("julang", ad, c) : landing("julang", ad, c));
        bid.addProperty("nurl", notice("julang", "win", ad, slot) + "&price=__bid_price__&ts=__ts__");
        // clickAction 0 opens the landing page, 1 downloads.
        bid.addProperty("clickAction", "download".equals(kind) ? 1 : 0);
        bid.addProperty("deeplink", "");
        bid.addProperty("price", Data.num(cfg, "price", 0));
        JsonObject app = c.getAsJsonObject("app");
        if (app != null) {
            JsonObject a = new JsonObject();
            a.addProperty("name", Data.str(app, "name", ""));
            a.addProperty("ver", Data.str(app, "version", ""));
            a.addProperty("icon", image("julang", slot, 0, "icon", 96, 96));
            a.addProperty("bundle", "com.example." + Math.abs(slot.hashCode()));
            bid.add("app", a);
        }
        JsonObject track = new JsonObject();
        track.add("impTracks", list(notice("julang", "imp", ad, slot) + "&price=__bid_price__&ts=__ts__"));
        track.add("clkTracks", list(notice("julang", "click", ad, slot)
                + "&down_x=__down_x__&down_y=__down_y__&up_x=__up_x__&up_y=__up_y__&clk_time=__clk_time__&ts=__ts__"));
        track.add("dplSuccess", list(notice("julang", "dp_success", ad, slot) + "&ts=__ts__"));
        track.add("dplFailed", list(notice("julang", "dp_fail", ad, slot) + "&ts=__ts__"));
        bid.add("eventTrack", track);
        JsonObject creative = new JsonObject();
        creative.addProperty("title", title(cfg, c, slot));
        creative.addProperty("description", Data.str(c, "desc", ""));
        creative.addProperty("cta", Data.str(c, "button", ""));
        JsonObject image = new JsonObject();
        image.addProperty("url", image("julang", slot, 0, "img", w, h));
        image.addProperty("w", w);
        image.addProperty("h", h);
        creative.add("image", image);
        JsonObject icon = new JsonObject();
        icon.addProperty("url", image("julang", slot, 0, "icon", 96, 96));
        creative.add("icon", icon);
        bid.add("creative", creative);

        JsonArray bids = new JsonArray();
        bids.add(bid);
        JsonObject seat = new JsonObject();
        seat.add("bids", bids);
        JsonArray seats = new JsonArray();
        seats.add(seat);
        out.addProperty("code", 0);
        out.addProperty("msg", "ok");
        out.add("seatBids", seats);
        return Reply.json(200, out);
    }

    // ---------------------------------------------------------------- kdxf

    /**
     * {id, settle_type, imps:[{adunit_id, bidfloor (yuan), adw, adh, pmp}], app, user, device}
     * -> {id, rc, info, bid_id, ads:[one per imp]}. The price is in yuan per thousand shows;
     * ${AUCTION_PRICE} comes back AES encrypted, __TYPE__ is 100 for a win and 101/106 for a loss.
     */
    private Reply kdxf(Req r) {
        JsonObject cfg = partner("kdxf");
        JsonObject out = new JsonObject();
        JsonObject req = r.json;
        out.addProperty("id", req == null ? "" : Data.str(req, "id", ""));
        JsonArray imps = req == null || !req.has("imps") || !req.get("imps").isJsonArray() ? null : req.getAsJsonArray("imps");
        if (imps == null || imps.size() == 0) {
            out.addProperty("rc", KDXF_BAD_REQUEST);
            out.addProperty("info", "imps is missing");
            return Reply.json(200, out);
        }
        int price = Data.num(cfg, "price", 0);
        double yuan = price / 100.0;
        JsonArray ads = new JsonArray();
        for (JsonElement e : imps) {
            JsonObject imp = e.getAsJsonObject();
            String slot = Data.str(imp, "adunit_id", "");
            if (slot.isEmpty()) {
                out.addProperty("rc", KDXF_BAD_REQUEST);
                out.addProperty("info", "adunit_id is missing");
                return Reply.json(200, out);
            }
            double floor = imp.has("bidfloor") && !imp.get("bidfloor").isJsonNull() ? imp.get("bidfloor").getAsDouble() : 0;
            if (floor > yuan) continue;
            int[] wh = size(Data.num(imp, "adw", 0), Data.num(imp, "adh", 0));
            int w = wh[0];
            int h = wh[1];
            int index = ads.size();
            JsonObject c = creative(cfg, slot, index);
            String ad = adId("kdxf");
            String kind = Data.str(c, "kind", "jump");
    
            JsonObject a = new JsonObject();
            a.addProperty("template_id", 1);
            a.addProperty("ad_source_mark", Data.str(cfg, "name", "kdxf"));
            // action_type 2 opens the landing page, 3 downloads.
            a.addProperty("action_type", "download".equals(kind) ? 3 : 2);
            a.addProperty("price", yuan);
            a.addProperty("title", title(cfg, c, slot));
            a.addProperty("desc", Data.str(c, "desc", ""));
            JsonObject img = new JsonObject();
            img.addProperty("url", image("kdxf", slot, index, "img", w, h));
            img.addProperty("mime", "image/png");
            img.addProperty("width", w);
            img.addProperty("height", h);
            a.add("img", img);
            a.addProperty("landing", "download".equals(kind) ? download("kdxf", ad, c) : landing("kdxf", ad, c));
            a.addProperty("deeplink", "");
            JsonObject app = c.getAsJsonObject("app");
            if (app != null) {
                a.addProperty("app_name", Data.str(app, "name", ""));
                a.addProperty("app_ver", Data.str(app, "version", ""));
            }
            JsonObject m = new JsonObject();
            m.addProperty("win_notice_url", notice("kdxf", "bid", ad, slot) + "&result=__TYPE__&ts=__TS__");
            m.add("impress_urls", list(notice("kdxf", "imp", ad, slot) + "&price=${AUCTION_PRICE}&ts=__TS__&oaid=__OAID__"));
            m.add("click_urls", list(notice("kdxf", "click", ad, slot) + "&ts=__TS__"));
            m.add("app_invoke_success_urls", list(notice("kdxf", "dp_success", ad, slot) + "&ts=__TIMESTAMP__"));
            m.add("app_invoke_failed_urls", list(notice("kdxf", "dp_fail", ad, slot) + "&ts=__TIMESTAMP__"));
            a.add("monitor", m);
            ads.add(a);
        }
        if (ads.size() == 0) {
            out.addProperty("rc", KDXF_NO_AD);
            out.addProperty("info", "no ad over the floor");
            return Reply.json(200, out);
        }
        out.addProperty("rc", KDXF_OK);
        out.addProperty("info", "success");
        out.addProperty("bid_id", adId("kdxf-bid"));
        out.add("ads", ads);
        return Reply.json(200, out);
    }

    // ---------------------------------------------------------------- yj (youjing)

    /**
     * GET /a/get/<placeId>?bid=..&width=..&height=..&floor=.. -> one ad object, or 204 when the
     * floor is over the price. __WIN_PRICE__ is filled by the app with the plain price.
     */
    private Reply youJing(Req r) {
        JsonObject cfg = partner("yj");
        String slot = r.path.length() > YJ_GET.length() ? r.path.substring(YJ_GET.length()) : "";
        if (slot.isEmpty() || slot.contains("/")) {
            return Reply.json(400, error("placeId is missing in the path"));
        }
        int price = Data.num(cfg, "price", 0);
        if (r.intParam(0, "floor") > price) {
            return Reply.bytes(204, "application/json; charset=utf-8", new byte[0]);
        }
        int[] wh = size(r.intParam(0, "width"), r.intParam(0, "height"));
        int w = wh[0];
        int h = wh[1];
        JsonObject c = creative(cfg, slot, 0);
        String ad = adId("yj");
        String kind = Data.str(c, "kind", "jump");

        JsonObject o = new JsonObject();
        o.addProperty("price", price);
        // action 1 opens the landing page, 2 downloads (ApiAdData content_type).
        o.addProperty("action", "download".equals(kind) ? 2 : 1);
        o.addProperty("nurl", notice("yj", "bid", ad, slot) + "&result=__TYPE__");
        o.addProperty("clickurl", "download".equals(kind) ? download("yj", ad, c) : landing("yj", ad, c));
        o.addProperty("deeplink", "");
        o.addProperty("width", w);
        o.addProperty("height", h);
        o.addProperty("title", title(cfg, c, slot));
        o.addProperty("desc", Data.str(c, "desc", ""));
        o.addProperty("icon", image("yj", slot, 0, "icon", 96, 96));
        o.add("imglist", list(image("yj", slot, 0, "img", w, h)));
        JsonArray trackers = new JsonArray();
        trackers.add(tracker("show", notice("yj", "imp", ad, slot) + "&price=__WIN_PRICE__"));
        trackers.add(tracker("click", notice("yj", "click", ad, slot)
                + "&down_x=__DOWN_X__&down_y=__DOWN_Y__&up_x=__UP_X__&up_y=__UP_Y__&ts=__TS__&price=__WIN_PRICE__"));
        trackers.add(tracker("deeplink", notice("yj", "dp_success", ad, slot)));
        o.add("trackers", trackers);
        return Reply.json(200, o);
    }

    // ---------------------------------------------------------------- evveza (own server)

    /**
     * POST /api/ad/info/get?code=<placeId>&..&sign with the device in the body -> {code, msg,
     * data: one ad}. An unsigned request is refused (data null).
     */
    private Reply evveza(Req r) {
        JsonObject cfg = partner("evveza");
        String slot = r.param("code");
        if (slot.isEmpty()) {
            return Reply.fail(Reply.BAD_REQUEST, "广告位参数缺失: code");
        }
        if (r.param("sign").isEmpty()) {
            return Reply.fail(Reply.BAD_REQUEST, "缺少签名");
        }
        // The request names no size: the screen's width, at 16:9.
        int sw = r.intParam(0, "sw");
        int[] wh = size(sw, sw * 9 / 16);
        int w = wh[0];
        int h = wh[1];
        JsonObject c = creative(cfg, slot, 0);
        String ad = adId("evveza");
        String kind = Data.str(c, "kind", "jump");

        JsonObject d = new JsonObject();
        d.addProperty("id", ad);
        d.addProperty("requestId", adId("evveza-req"));
        d.addProperty("title", title(cfg, c, slot));
        d.addProperty("desc", Data.str(c, "desc", ""));
        d.addProperty("btnText", Data.str(c, "button", ""));
        d.addProperty("icon", image("evveza", slot, 0, "icon", 96, 96));
        d.add("images", list(image("evveza", slot, 0, "img", w, h)));
        d.addProperty("width", w);
        d.addProperty("height", h);
        d.addProperty("price", Data.num(cfg, "price", 0));
        d.addProperty("clickType", "download".equals(kind) ? 2 : 1);
        d.addProperty("clickUrl", "download".equals(kind) ? download("evveza", ad, c) : landing("evveza", ad, c));
        d.addProperty("deeplink", "");
        d.addProperty("winUrl", notice("evveza", "bid", ad, slot) + "&result=__TYPE__");
        d.add("impUrls", list(notice("evveza", "imp", ad, slot)));
        d.add("clickUrls", list(notice("evveza", "click", ad, slot)));
        JsonObject app = c.getAsJsonObject("app");
        if (app != null) {
            JsonObject a = new JsonObject();
            a.addProperty("name", Data.str(app, "name", ""));
            a.addProperty("developer", Data.str(app, "developer", ""));
            a.addProperty("version", Data.str(app, "version", ""));
            a.addProperty("privacyUrl", landing("evveza", ad, c) + "&page=privacy");
            a.addProperty("permissionUrl", landing("evveza", ad, c) + "&page=permission");
            d.add("app", a);
        }
        return Reply.ok(d);
    }

    // ---------------------------------------------------------------- notices, landing, download

    /**
     * GET or POST /partner/notice?cp=&kind=&ad=&slot=[&price=][&result=]...: stores the notice with
     * its price decoded the partner's way. kind imp, click, win, bid (result 100 win, 101/106
     * loss; a macro left unreplaced counts as a win notice sent as it is), dp_success, dp_fail.
     */
    private Reply notice(Req r) {
        String cp = r.param("cp");
        String kind = r.param("kind");
        if (cp.isEmpty() || kind.isEmpty()) {
            return Reply.fail(Reply.BAD_REQUEST, "cp and kind are needed");
        }
        Map<String, String> n = new LinkedHashMap<String, String>();
        n.put("cp", cp);
        n.put("kind", kind);
        n.put("ad", r.param("ad"));
        n.put("slot", r.param("slot"));
        n.put("method", r.method);
        String result = r.param("result");
        if (!result.isEmpty()) {
            n.put("result", result);
            n.put("won", String.valueOf("100".equals(result) || result.startsWith("__")));
        }
        String rawPrice = rawParam(r.query, "price");
        if (rawPrice != null) {
            n.put("rawPrice", rawPrice);
            try {
                n.put("price", decodePrice(cp, rawPrice));
                n.put("priceOk", "true");
            } catch (GeneralSecurityException | RuntimeException bad) {
                n.put("priceOk", "false");
                n.put("priceError", String.valueOf(bad.getMessage()));
            }
        }
        for (String k : new String[]{"ts", "down_x", "down_y", "up_x", "up_y", "clk_time", "oaid"}) {
            String v = r.param(k);
            if (!v.isEmpty()) n.put(k, v);
        }
        n.put("query", r.query);
        n.put("time", String.valueOf(System.currentTimeMillis()));
        synchronized (notices) {
            notices.add(n);
            n.put("count", String.valueOf(notices.size()));
        }
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> en : n.entrySet()) o.addProperty(en.getKey(), en.getValue());
        return Reply.ok(o);
    }

    /** GET /partner/landing?cp=&ad=&title=[&page=privacy|permission]: a small HTML page. */
    private Reply landing(Req r) {
        String page = r.param("page");
        String title = r.param("title");
        String app = r.param("app");
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>");
        if ("privacy".equals(page)) {
            html.append(escape(app)).append(" 隐私政策</title></head><body><h1>")
                    .append(escape(app)).append(" 隐私政策</h1><p>本应用仅在提供服务所必需时收集设备信息。</p>");
        } else if ("permission".equals(page)) {
            html.append(escape(app)).append(" 应用权限</title></head><body><h1>")
                    .append(escape(app)).append(" 应用权限</h1><ul><li>访问网络</li><li>读取存储</li></ul>");
        } else {
            html.append(escape(title)).append("</title></head><body><h1>").append(escape(title)).append("</h1>")
                    .append("<p>").append(escape(r.param("cp"))).append(" · ").append(escape(r.param("ad"))).append("</p>");
        }
        html.append("</body></html>");
        return Reply.bytes(200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** GET /partner/download?cp=&ad=&app=: an installable-looking package (a zip naming the app). */
    private Reply download(Req r) throws IOException {
        String app = r.param("app");
        if (app.isEmpty()) {
            return Reply.json(404, error("no app named"));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        try {
            zip.putNextEntry(new ZipEntry("assets/app.txt"));
            zip.write(("app=" + app + "\ncp=" + r.param("cp") + "\nad=" + r.param("ad") + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } finally {
            zip.close();
        }
        return Reply.bytes(200, "application/vnd.android.package-archive", bytes.toByteArray());
    }

    /**
     * GET or POST /app/permissions?net=&slot=&i=: the app's permissions as the permission sheet
     * reads them, {"<permission>": {level, title, desc}}; ad i asks for the first 2 + i of
     * appPermissions.
     */
    private Reply appPermissions(Req r) {
        if (r.param("slot").isEmpty()) {
            return Reply.json(400, error("slot is needed"));
        }
        JsonArray all = partners.getAsJsonArray("appPermissions");
        int n = Math.min(all.size(), 2 + Math.max(0, r.intParam(0, "i")));
        JsonObject o = new JsonObject();
        for (int k = 0; k < n; k++) {
            JsonObject perm = all.get(k).getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("level", Data.num(perm, "level", 0));
            item.addProperty("title", Data.str(perm, "title", ""));
            item.addProperty("desc", Data.str(perm, "desc", ""));
            o.add(Data.str(perm, "name", "permission" + k), item);
        }
        return Reply.json(200, o);
    }

    /** GET /app/privacy?net=&slot=&i=: the privacy page of the ad's app. */
    private Reply appPrivacy(Req r) {
        String who = escape(r.param("net")) + " " + escape(r.param("slot"));
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>隐私政策</title></head><body><h1>"
                + who + " 隐私政策</h1><p>本应用仅在提供服务所必需时收集设备信息。</p></body></html>";
        return Reply.bytes(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- prices

    /** The price as the partner's macro carried it, decoded: pdd/kdxf AES, julang DoubleClick, yj plain. */
    private String decodePrice(String cp, String raw) throws GeneralSecurityException {
        JsonObject cfg = partner(cp);
        if ("pdd".equals(cp)) {
            // Base64 with the standard alphabet; a '+' may have arrived as a space.
            byte[] enc = Base64.getDecoder().decode(raw.trim().replace(' ', '+'));
            return aesDecrypt(Data.str(cfg, "secret", ""), enc);
        }
        if ("kdxf".equals(cp)) {
            byte[] enc = Base64.getUrlDecoder().decode(raw.replaceAll("\\s", ""));
            return aesDecrypt(Data.str(cfg, "secret", ""), enc);
        }
        if ("julang".equals(cp)) {
            long micros = doubleClickDecode(Data.str(cfg, "encryptionKey", ""), Data.str(cfg, "integrityKey", ""), raw.trim());
            return String.valueOf(micros / 1000000.0);
        }
        if (raw.startsWith("__") || raw.startsWith("%%") || raw.startsWith("${")) {
            throw new GeneralSecurityException("price macro was not replaced: " + raw);
        }
        return String.valueOf(Integer.parseInt(raw.trim()));
    }

    private static String aesDecrypt(String key, byte[] enc) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(enc), StandardCharsets.UTF_8);
    }

    /**
     * The DoubleClick price message: iv (16) | price XOR HMAC-SHA1(encKey, iv)[0..8] (8) |
     * HMAC-SHA1(intKey, price | iv)[0..4] (4), web-safe Base64. Returns the price in micros;
     * throws when the signature does not match.
     */
    private static long doubleClickDecode(String encKey, String intKey, String websafe) throws GeneralSecurityException {
        byte[] msg = Base64.getUrlDecoder().decode(websafe);
        if (msg.length != 28) {
            throw new GeneralSecurityException("price message must have 28 bytes, not " + msg.length);
        }
        byte[] iv = new byte[16];
        System.arraycopy(msg, 0, iv, 0, 16);
        Mac enc = Mac.getInstance("HmacSHA1");
        enc.init(new SecretKeySpec(encKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        byte[] pad = enc.doFinal(iv);
        byte[] plain = new byte[8];
        for (int i = 0; i < 8; i++) plain[i] = (byte) (msg[16 + i] ^ pad[i]);
        Mac integrity = Mac.getInstance("HmacSHA1");
        integrity.init(new SecretKeySpec(intKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        integrity.update(plain);
        byte[] sig = integrity.doFinal(iv);
        byte[] expected = new byte[4];
        byte[] got = new byte[4];
        System.arraycopy(sig, 0, expected, 0, 4);
        System.arraycopy(msg, 24, got, 0, 4);
        if (!MessageDigest.isEqual(expected, got)) {
            throw new GeneralSecurityException("price signature does not match");
        }
        return ByteBuffer.wrap(plain).getLong();
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject partner(String cp) {
        JsonElement e = partners.get(cp);
        if (e == null || !e.isJsonObject()) {
            throw new IllegalStateException("partners.json has no partner " + cp);
        }
        return e.getAsJsonObject();
    }

    /** The creative for the slot's index-th ad: the slot picks where in the list it starts. */
    private static JsonObject creative(JsonObject cfg, String slot, int index) {
        JsonArray cs = cfg.getAsJsonArray("creatives");
        if (cs == null || cs.size() == 0) {
            throw new IllegalStateException("partner " + Data.str(cfg, "name", "") + " has no creatives");
        }
        int start = (slot.hashCode() & 0x7fffffff) % cs.size();
        return cs.get((start + index) % cs.size()).getAsJsonObject();
    }

    /** "<partner name>·<creative title>·<slot>" */
    private static String title(JsonObject cfg, JsonObject c, String slot) {
        return Data.str(cfg, "name", "") + "·" + Data.str(c, "title", "") + "·" + slot;
    }

    private String adId(String cp) {
        return cp + "-" + adSeq.incrementAndGet();
    }

    private String image(String cp, String slot, int index, String kind, int w, int h) {
        return server.baseUrl() + "/img/partner-" + cp + "-" + enc(slot) + "-" + kind + "-" + index + ".png?w=" + w + "&h=" + h;
    }

    /** The notice URL up to its kind-specific parameters and macros. */
    private String notice(String cp, String kind, String ad, String slot) {
        return server.baseUrl() + NOTICE + "?cp=" + cp + "&kind=" + kind + "&ad=" + enc(ad) + "&slot=" + enc(slot);
    }

    private String landing(String cp, String ad, JsonObject c) {
        JsonObject app = c.getAsJsonObject("app");
        return server.baseUrl() + LANDING + "?cp=" + cp + "&ad=" + enc(ad) + "&title=" + enc(Data.str(c, "title", ""))
                + (app == null ? "" : "&app=" + enc(Data.str(app, "name", "")));
    }

    private String download(String cp, String ad, JsonObject c) {
        JsonObject app = c.getAsJsonObject("app");
        return server.baseUrl() + DOWNLOAD + "?cp=" + cp + "&ad=" + enc(ad)
                + "&app=" + enc(app == null ? Data.str(c, "title", "") : Data.str(app, "name", ""));
    }

    private static JsonObject tracker(String type, String url) {
        JsonObject t = new JsonObject();
        t.addProperty("type", type);
        t.add("urls", list(url));
        return t;
    }

    private static JsonArray list(String one) {
        JsonArray a = new JsonArray();
        a.add(one);
        return a;
    }

    /** The ad's size from the request's: both given, scaled down to fit 1024; else the default. */
    private static int[] size(int w, int h) {
        if (w <= 0 || h <= 0) {
            return new int[]{DEFAULT_W, DEFAULT_H};
        }
        double scale = Math.min(1.0, 1024.0 / Math.max(w, h));
        return new int[]{Math.max(1, (int) Math.round(w * scale)), Math.max(1, (int) Math.round(h * scale))};
    }

    private static JsonObject error(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("error", msg);
        return o;
    }

    /** A query value as sent, %XX-decoded but with '+' kept (a Base64 price may hold one). */
    private static String rawParam(String query, String name) {
        if (query == null) return null;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                String v = pair.substring(eq + 1).replace("+", "%2B");
                try {
                    return java.net.URLDecoder.decode(v, "UTF-8");
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    return pair.substring(eq + 1);
                }
            }
        }
        return null;
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static JsonObject read(Path p) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(p), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + p + ": " + e, e);
        }
    }
}
