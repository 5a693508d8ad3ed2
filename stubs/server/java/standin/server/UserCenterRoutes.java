/*
 * Stand-in server for the app's own servers (api, ad config, reporting, partner ad servers).
 * UserCenterRoutes: the records (RecordPresenterImpl: VIP purchases, coins received, coins spent
 * per book, the chapters bought in a book, cash withdrawals, newest first, a page at a time) and
 * the Mine tab (PersonalPresenterImpl: the user with its coins, VIP state and read time, the
 * page's links and the matrix; MatrixListActivity: a matrix group in full). Records are the
 * user's entry of data/user/records.json (by device id, token or user id); a chapter's id, title
 * and price are taken from books.json and read/read-config.json at request time. The Mine tab's
 * links and matrix are data/user/mine.json; read time comes from the user's cloud shelf. Gold
 * buys VIP days (coinVip exchange), added to the user's records in memory.
 * It is not the real servers' code.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class UserCenterRoutes {
    static final String VIP_RECORDS = "/goway/ads/app/vip/getUserRcdList";
    static final String COIN_RECORDS = "/goway/uc/app/account/getYBRechargeList";
    static final String BOOK_RECORDS = "/assemble/app/asset/getBookList";
    static final String CHAPTER_RECORDS = "/assemble/app/asset/getBookDetailList";
    static final String WITHDRAW_RECORDS = "/goway/uc/app/withdraw/order/list";
    static final String HOME = "/assemble/app/ucenter/home";
    static final String COIN_VIP_EXCHANGE = "/goway/act/app/coinVip/exchange";
    static final String MATRIX_LIST = "/goway/retent/app/ads/item/getList";

    static final int DEFAULT_PAGE_SIZE = 20;
    static final int MAX_PAGE_SIZE = 100;
    /** PersonalPageData.VipInfo.vipStatus. */
    static final int VIP_NONE = 0;
    static final int VIP_EXPIRED = 1;
    static final int VIP_ACTIVE = 2;

    private UserCenterRoutes() {
    }

    /** A records list: the user's entries of one kind as rows. */
    interface Rows {
        List<JsonObject> rows(JsonObject mine, Req r);
    }

    static void register(final StandInServer s) {
        final Data data = s.data();
        final Users users = s.users();
        final JsonObject records = data.records;
        final JsonObject mineCfg = BookShapes.readObject(data.dir, "user/mine.json");
        if (records == null || mineCfg == null) {
            throw new IllegalStateException("stand-in data: user/records.json or user/mine.json is missing");
        }

        // VipRecordItem {id, days, time, sourceText, amountText}
        records(s, users, records, VIP_RECORDS, new Rows() {
            @Override
            public List<JsonObject> rows(JsonObject mine, Req r) {
                return paidRows(mine, "vip", "days");
            }
        });

        // RechargeRecordItem {id, amount, time, sourceText, amountText}: coins received.
        records(s, users, records, COIN_RECORDS, new Rows() {
            @Override
            public List<JsonObject> rows(JsonObject mine, Req r) {
                return paidRows(mine, "coins", "amount");
            }
        });

        // BookRecordItem {id, bookId, bookName, coverUrl, bookState, status, coinAmount, time}:
        // the chapters bought, per book; coins the sum of the chapters' prices paid with coins.
        records(s, users, records, BOOK_RECORDS, new Rows() {
            @Override
            public List<JsonObject> rows(JsonObject mine, Req r) {
                JsonObject readCfg = BookShapes.readConfig(data);
                Map<Integer, JsonObject> byBook = new LinkedHashMap<Integer, JsonObject>();
                for (JsonObject e : list(mine, "buys")) {
                    int bookId = Data.num(e, "bookId", 0);
                    Data.Book b = data.book(bookId);
                    JsonObject o = byBook.get(bookId);
                    if (o == null) {
                        o = new JsonObject();
                        o.addProperty("id", "book-" + bookId);
                        o.addProperty("bookId", bookId);
                        o.addProperty("bookName", b == null ? Data.str(e, "bookName", "") : b.name);
                        o.addProperty("coverUrl", b == null ? "" : BookShapes.cover(b, s.baseUrl()));
                        o.addProperty("bookState", b == null ? 1 : 0);
                        // 1: no chapter details (the book is gone).
                        o.addProperty("status", b == null ? 1 : 0);
                        o.addProperty("coinAmount", 0);
                        o.addProperty("time", "");
                        byBook.put(bookId, o);
                    }
                    int coins = 0;
                    if ("coins".equals(Data.str(e, "pay", ""))) {
                        Data.Chapter c = chapter(b, e);
                        coins = c != null ? BookShapes.price(readCfg, c) : Data.num(e, "coins", 0);
                    }
                    o.addProperty("coinAmount", Data.num(o, "coinAmount", 0) + coins);
                    String time = Data.str(e, "time", "");
                    if (time.compareTo(Data.str(o, "time", "")) > 0) o.addProperty("time", time);
                }
                return new ArrayList<JsonObject>(byBook.values());
            }
        });

        // form {bookId, page, psize}: ChapterRecordItem {id, chapterId, title, time, source}.
        records(s, users, records, CHAPTER_RECORDS, new Rows() {
            @Override
            public List<JsonObject> rows(JsonObject mine, Req r) {
                int bookId = r.intParam(0, "bookId");
                Data.Book b = data.book(bookId);
                List<JsonObject> out = new ArrayList<JsonObject>();
                for (JsonObject e : list(mine, "buys")) {
                    if (Data.num(e, "bookId", 0) != bookId) continue;
                    Data.Chapter c = chapter(b, e);
                    if (c == null) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("id", "chapter-" + c.id);
                    o.addProperty("chapterId", c.id);
                    o.addProperty("title", c.name);
                    o.addProperty("time", Data.str(e, "time", ""));
                    o.addProperty("source", Data.str(e, "source", ""));
                    out.add(o);
                }
                return out;
            }
        });

        // WithdrawRecordItem {id, type, time, amount (fen)}.
        records(s, users, records, WITHDRAW_RECORDS, new Rows() {
            @Override
            public List<JsonObject> rows(JsonObject mine, Req r) {
                List<JsonObject> out = new ArrayList<JsonObject>();
                int i = 0;
                for (JsonObject e : list(mine, "withdraws")) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", "withdraw-" + (++i));
                    o.addProperty("type", Data.num(e, "type", 0));
                    o.addProperty("time", Data.str(e, "time", ""));
                    o.addProperty("amount", Data.num(e, "amount", 0));
                    out.add(o);
                }
                return out;
            }
        });

        // form {integralAmount, adId, showIndexType, showIndexOfTask, from}: the user's gold buys
        // VIP at read-config's coinVip (amount coins for vipDays days): a VIP record is added to
        // the user's records (in memory), so gold and VIP state follow it.
        s.route(COIN_VIP_EXCHANGE, new StandInServer.Route() {
            @Override
            public Reply handle(Req r) {
                JsonObject coinVip = BookShapes.readConfig(data).getAsJsonObject("coinVip");
                int price = Data.num(coinVip, "amount", 0);
                if (r.intParam(0, "integralAmount") != price) {
                    return Reply.fail(Reply.BAD_REQUEST, "兑换金币数应为" + price);
                }
                synchronized (records) {
                    Users.User u = BookShapes.user(users, r);
                    JsonObject mine = u == null ? new JsonObject() : userRecords(records, u);
                    if (Data.num(coins(data, mine), "gold", 0) < price) {
                        return Reply.fail(2, "金币不足");
                    }
                    JsonObject vip = new JsonObject();
                    vip.addProperty("days", Data.num(coinVip, "vipDays", 1));
                    vip.addProperty("time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
                    vip.addProperty("source", "金币兑换");
                    vip.addProperty("coins", price);
                    if (!mine.has("vip")) {
                        mine.add("vip", new JsonArray());
                    }
                    mine.getAsJsonArray("vip").add(vip);
                    return Reply.ok(vipInfo(mine, LocalDateTime.now()));
                }
            }
        });

        // PersonalPageData: userInfo (the user, its coins, read today and in all), vipInfo (from
        // the VIP records), config (mine.json's links) and matrix (banner of books not on the
        // user's shelf, the first group, the feed entries with the user's counts).
        s.route(HOME, new StandInServer.Route() {
            @Override
            public Reply handle(Req r) {
                Users.User u = BookShapes.user(users, r);
                if (u == null) {
                    return Reply.fail(Reply.BAD_REQUEST, "用户不存在 (no user for this token, userId or device)");
                }
                String base = s.baseUrl();
                JsonObject mine = userRecords(records, u);
                JsonObject o = new JsonObject();

                JsonObject user = new JsonObject();
                user.addProperty("userId", u.userId);
                user.addProperty("accountId", u.userId);
                user.addProperty("accountName", u.phone.isEmpty() ? "" : mask(u.phone));
                user.addProperty("nickName", "书友" + u.userId);
                user.addProperty("avatar", base + "/img/avatar_" + u.userId + ".png?w=96&h=96");
                user.addProperty("loginStatus", u.phone.isEmpty() && u.wechatId.isEmpty() && u.qqOpenId.isEmpty() ? 0 : 1);
                user.add("coins", coins(data, mine));
                int today;
                int total;
                int onShelf;
                int cloud;
                synchronized (users) {
                    today = CloudShelfRoutes.wordsReadOn(u, LocalDate.now());
                    total = CloudShelfRoutes.wordsReadInAll(data, u);
                    onShelf = u.shelf.size();
                    cloud = u.history.size();
                }
                JsonObject info = new JsonObject();
                info.add("user", user);
                info.addProperty("readTime", (today / BookShapes.WORDS_PER_MINUTE) + "分钟");
                info.addProperty("totalReadTime", (total / BookShapes.WORDS_PER_MINUTE) + "分钟");
                o.add("userInfo", info);

                o.add("vipInfo", vipInfo(mine, LocalDateTime.now()));
                o.add("config", Data.withBase(mineCfg.get("links"), base));

                JsonObject matrix = new JsonObject();
                JsonObject banner = new JsonObject();
                JsonArray bi = new JsonArray();
                List<Integer> shelf;
                synchronized (users) {
                    shelf = new ArrayList<Integer>(u.shelf);
                }
                for (Data.Book b : BookShapes.forSex(data, Users.sexName(u.sex))) {
                    if (bi.size() >= Data.num(mineCfg, "bannerSize", 2)) break;
                    if (shelf.contains(b.id)) continue;
                    JsonObject x = new JsonObject();
                    x.addProperty("id", b.id);
                    x.addProperty("title", b.name);
                    x.addProperty("imageUrl", base + "/img/banner_" + b.id + ".png?w=720&h=200");
                    x.addProperty("jumpUrl", BookShapes.detailUrl(b));
                    bi.add(x);
                }
                banner.add("items", bi);
                matrix.add("banner", banner);
                JsonArray groups = mineCfg.getAsJsonArray("groups");
                if (groups != null && groups.size() > 0) {
                    matrix.add("group", group(groups.get(0).getAsJsonObject(), base, Data.num(mineCfg, "gridSize", 4)));
                }
                JsonObject feed = new JsonObject();
                JsonArray fi = new JsonArray();
                int bought = list(mine, "buys").size() + list(mine, "vip").size() + list(mine, "coins").size();
                for (JsonElement fe : mineCfg.getAsJsonArray("feed")) {
                    JsonObject f = fe.getAsJsonObject();
                    JsonObject x = new JsonObject();
                    int id = Data.num(f, "id", 0);
                    x.addProperty("id", id);
                    x.addProperty("title", Data.str(f, "title", ""));
                    String stat = Data.str(f, "stat", "");
                    String sub = "";
                    String dot = "";
                    if ("cloudShelf".equals(stat)) {
                        sub = "书架" + onShelf + "本 · 云书架" + cloud + "本";
                        dot = String.valueOf(cloud);
                    } else if ("records".equals(stat)) {
                        sub = bought + "条记录";
                        dot = String.valueOf(bought);
                    }
                    x.addProperty("subTitle", sub);
                    x.addProperty("jumpUrl", Data.str(f, "jumpUrl", "").replace("{base}", base));
                    x.addProperty("dotVersion", dot);
                    x.addProperty("traceInfo", "mine-feed-" + id);
                    fi.add(x);
                }
                feed.add("items", fi);
                matrix.add("feed", feed);
                o.add("matrix", matrix);
                return Reply.ok(o);
            }
        });

        // form {groupId}: MatrixGroup with all its items.
        s.route(MATRIX_LIST, new StandInServer.Route() {
            @Override
            public Reply handle(Req r) {
                int id = r.intParam(0, "groupId");
                for (JsonElement ge : mineCfg.getAsJsonArray("groups")) {
                    JsonObject g = ge.getAsJsonObject();
                    if (Data.num(g, "id", 0) == id) return Reply.ok(group(g, s.baseUrl(), Integer.MAX_VALUE));
                }
                return Reply.fail(Reply.NOT_FOUND, "矩阵分组不存在: groupId=" + r.param("groupId"));
            }
        });
    }

    /** A records route: form {page (from 1), psize}; the rows newest first, one page of them. */
    private static void records(StandInServer s, final Users users, final JsonObject records, final String path, final Rows rows) {
        s.route(path, new StandInServer.Route() {
            @Override
            public Reply handle(Req r) {
                Users.User u = BookShapes.user(users, r);
                if (u == null) {
                    return Reply.fail(Reply.BAD_REQUEST, "用户不存在 (no user for this token, userId or device)");
                }
                if (CHAPTER_RECORDS.equals(path) && r.param("bookId").isEmpty()) {
                    return Reply.fail(Reply.BAD_REQUEST, "缺少 bookId");
                }
                int page = r.intParam(1, "page", "pageIndex");
                int size = r.intParam(DEFAULT_PAGE_SIZE, "psize", "pageSize");
                if (page < 1 || size < 1) {
                    return Reply.fail(Reply.BAD_REQUEST, "分页参数无效: page=" + page + ", psize=" + size);
                }
                List<JsonObject> all = rows.rows(userRecords(records, u), r);
                Collections.sort(all, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return Data.str(b, "time", "").compareTo(Data.str(a, "time", ""));
                    }
                });
                JsonArray out = new JsonArray();
                for (JsonObject o : BookShapes.page(all, page, Math.min(size, MAX_PAGE_SIZE))) out.add(o);
                return Reply.ok(out);
            }
        });
    }

    /** The user's entry of records.json (by device id, token or user id), added when it has none. */
    static JsonObject userRecords(JsonObject records, Users.User u) {
        synchronized (records) {
            JsonArray all = records.getAsJsonArray("users");
            if (all == null) {
                all = new JsonArray();
                records.add("users", all);
            }
            for (JsonElement e : all) {
                JsonObject o = e.getAsJsonObject();
                if (u.devices.contains(Data.str(o, "deviceId", "-")) || u.token.equals(Data.str(o, "token", "-"))
                        || u.userId.equals(Data.str(o, "userId", "-"))) {
                    return o;
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("userId", u.userId);
            all.add(o);
            return o;
        }
    }

    static List<JsonObject> list(JsonObject mine, String key) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        JsonArray a = mine.getAsJsonArray(key);
        if (a != null) {
            for (JsonElement e : a) out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** A bought chapter: the book's chapter with the entry's number (1 = first), or null. */
    static Data.Chapter chapter(Data.Book b, JsonObject buy) {
        int n = Data.num(buy, "chapter", 0);
        return b == null || n < 1 || n > b.chapters.size() ? null : b.chapters.get(n - 1);
    }

    /** Rows {id, <key>, time, sourceText, amountText} of mine's list name (VIP or coin records). */
    private static List<JsonObject> paidRows(JsonObject mine, String name, String key) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        int i = 0;
        for (JsonObject e : list(mine, name)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", name + "-" + (++i));
            o.addProperty(key, Data.num(e, key, 0));
            o.addProperty("time", Data.str(e, "time", ""));
            o.addProperty("sourceText", Data.str(e, "source", ""));
            o.addProperty("amountText", amountText(e));
            out.add(o);
        }
        return out;
    }

    /** "¥18.00" for money (fen), "500金币" for coins, else "免费". */
    static String amountText(JsonObject e) {
        int money = Data.num(e, "money", 0);
        if (money > 0) return String.format(Locale.ROOT, "¥%.2f", money / 100.0);
        int coins = Data.num(e, "coins", 0);
        return coins > 0 ? coins + "金币" : "免费";
    }

    /**
     * Coins: yyGold (阅币) the coins bought with money less the chapters paid with coins; gold
     * (金币) the coins received for free less those exchanged for VIP.
     */
    static JsonObject coins(Data data, JsonObject mine) {
        JsonObject readCfg = BookShapes.readConfig(data);
        int yy = 0;
        int gold = 0;
        for (JsonObject e : list(mine, "coins")) {
            if (Data.num(e, "money", 0) > 0) {
                yy += Data.num(e, "amount", 0);
            } else {
                gold += Data.num(e, "amount", 0);
            }
        }
        for (JsonObject e : list(mine, "buys")) {
            if (!"coins".equals(Data.str(e, "pay", ""))) continue;
            Data.Chapter c = chapter(data.book(Data.num(e, "bookId", 0)), e);
            yy -= c != null ? BookShapes.price(readCfg, c) : Data.num(e, "coins", 0);
        }
        for (JsonObject e : list(mine, "vip")) gold -= Data.num(e, "coins", 0);
        JsonObject o = new JsonObject();
        o.addProperty("gold", Math.max(0, gold));
        o.addProperty("yyGold", Math.max(0, yy));
        return o;
    }

    /** VipInfo: the VIP purchases laid end to end; active (2) while their end is after now. */
    static JsonObject vipInfo(JsonObject mine, LocalDateTime now) {
        List<JsonObject> vip = list(mine, "vip");
        Collections.sort(vip, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Data.str(a, "time", "").compareTo(Data.str(b, "time", ""));
            }
        });
        LocalDateTime end = null;
        for (JsonObject e : vip) {
            LocalDateTime t;
            try {
                t = LocalDateTime.parse(Data.str(e, "time", ""), BookShapes.TIME);
            } catch (RuntimeException bad) {
                continue;
            }
            LocalDateTime from = end != null && end.isAfter(t) ? end : t;
            end = from.plusDays(Data.num(e, "days", 0));
        }
        JsonObject o = new JsonObject();
        o.addProperty("vipStatus", end == null ? VIP_NONE : end.isAfter(now) ? VIP_ACTIVE : VIP_EXPIRED);
        o.addProperty("expireTime", end == null ? "" : end.format(BookShapes.TIME));
        return o;
    }

    /** MatrixGroup with at most max items; showMore when it has more. */
    static JsonObject group(JsonObject g, String base, int max) {
        JsonObject o = new JsonObject();
        int id = Data.num(g, "id", 0);
        o.addProperty("id", id);
        o.addProperty("title", Data.str(g, "title", ""));
        JsonArray items = g.getAsJsonArray("items");
        o.addProperty("showMore", items.size() > max);
        JsonArray out = new JsonArray();
        for (JsonElement ie : items) {
            if (out.size() >= max) break;
            JsonObject i = ie.getAsJsonObject();
            JsonObject x = new JsonObject();
            int iid = Data.num(i, "id", 0);
            x.addProperty("id", iid);
            x.addProperty("title", Data.str(i, "title", ""));
            x.addProperty("imageUrl", base + "/img/matrix_" + iid + ".png?w=96&h=96");
            x.addProperty("jumpUrl", Data.str(i, "jumpUrl", "").replace("{base}", base));
            x.addProperty("traceInfo", "matrix-" + id + "-" + iid);
            out.add(x);
        }
        o.add("items", out);
        return o;
    }

    /** 13812345678 -> "138****5678". */
    static String mask(String phone) {
        return phone.length() < 7 ? phone : phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }
}
