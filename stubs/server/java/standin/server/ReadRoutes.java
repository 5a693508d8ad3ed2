/*
 * Stand-in server for the app's own servers (api, ad config, reporting, partner ad servers).
 * ReadRoutes: the reader's calls (ActionUrl paths on the dl and goway hosts): a chapter's text or
 * its pay info, a book's catalogue, the book's details for the reader, the reader's config and its
 * reading tasks, the reading timer's coins, the chapter end's red packet, the new-book task, the VIP state and the exit
 * recommendation. Answers are computed from the books of the data folder, the reader settings in
 * read/read-config.json, the user's counts, which live in memory, and the user's coins and VIP,
 * kept in its records (Data.records) as UserCenterRoutes keeps them. It is not the real servers'
 * code.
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
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ReadRoutes {
    /** ChapterApi.downloadChapter. */
    static final String DOWNLOAD_CHAPTER = "/userCenter/v310/downloadChapter";
    /** ChapterApi.downloadChapterList. */
    static final String CHAPTER_LIST = "/userCenter/downloadChapterList";
    /** ShelfApi.getBookDetail (BookInfo): the reader fills in author and copyright with it. */
    static final String BOOK_DETAIL = "/goway/goread/app/shelf/getBookDetail";
    /** ShelfApi.getBookIntoBookShelf (BookInfo): a book opened from a link or a list. */
    static final String BOOK_INTO_SHELF = "/goway/goread/app/shelf/getBookByWapId";
    /** ReadApi.getUserReadConfig (UserReadCfg). */
    static final String RED_PACKET_FINISH = "/app/redPacket/finishRedPacketTask";
    static final String READ_CONFIG = "/assemble/app/read/getInitCfg";
    /** ReadApi.getUserReadTaskConfig (UserReadCfg with the reading tasks). */
    static final String READ_TASK_CONFIG = "/goway/act/app/assemble/getReadCfg";
    /** TaskApi.addReadTimerRecord. */
    static final String READ_TIMER_RECORD = "/goway/act/app/task/addTimerRcd";
    /** ReadApi.UploadNewBookId. */
    static final String NEW_BOOK_UPLOAD = "/goway/act/app/task/newBookUpload";
    /** UserApi.getUserVipInfo (VipInfo). */
    static final String VIP_INFO = "/assemble/app/read/getVipInfo";
    /** NewUserExitManager.requestConfig (NewUserExitCfg). */
    static final String EXIT_CONFIG = "/goway/goread/app/config/rpExitPopup/getConf";

    /** The code ReadActivity takes for "the book is off the shelf". */
    static final int BOOK_OFF = 113008;

    static final String[] BOOK_KEYS = {"bookId", "readerBookId"};

    private ReadRoutes() {
    }

    /** What the server counts for one user (or for requests without a user). */
    static final class Counts {
        String timerDate = "";
        int timerTimes;
        /** Red packets finished on redPacketDate. */
        String redPacketDate = "";
        int redPackets;
        /** Books whose new-book task is done. */
        final Set<Integer> newBooksDone = new HashSet<Integer>();
    }

    static void register(final StandInServer s) {
        final Data data = s.data();
        final Users users = s.users();
        final JsonObject cfg = readConfig(data);
        final Map<String, Counts> counts = new HashMap<String, Counts>();

        // form {bookId, chapterId, bookName, preload}: the chapter's text ({chapterId,
        // chapterName, content, version}), or for a VIP chapter the user has not unlocked by a video
        // its pay info ({payInfo}).
        s.route(DOWNLOAD_CHAPTER, new StandInServer.Route() {
            @Override
            public Reply handle(Req r) {
                Data.Book b = data.book(r.intParam(0, BOOK_KEYS));
                if (b == null) {
                    return Reply.fail(BOOK_OFF, "书籍已下架");
                }
                int chapterId = r.intParam(0, "chapterId");
                Data.Chapter c = b.chapter(chapterId);
                if (c == null) {
                    return Reply.fail(Reply.BAD_REQUEST, "章节不存在: book " + b.id + ", chapter " + chapterId);
                }
                JsonObject o = new JsonObject();
                o.addProperty("chapterId", c.id);
                o.addProperty("chapterName", c.name);
                o.addProperty("version", 1);
                Users.User u = users.find(r);
                if (c.vip && (u == null || !u.unlocked.contains(c.id))) {
                    int balance = Data.num(coins(data, u), "yyGold", 0);
                    o.add("payInfo", payInfo(cfg, s.baseUrl(), c, balance));
                } else {
                    o.addProperty("content", c.text);
                }
                return Reply.ok(o);
            }
        });

        // form {bookId}: the catalogue, a ChapterInfo per chapter.
        s.route(CHAPTER_LIST, new StandInServer.Route() {
            @Override
            public Reply handle(Req r) {
                Data.Book b = data.book(r.intParam(0, BOOK_KEYS));
                if (b == null) {
                    return Reply.fail(BOOK_OFF, "书籍已下架");
                }
                return Reply.ok(catalogue(cfg, b));
            }
        });

        // form {bookId, chapterId}: BookInfo.
        s.route(BOOK_DETAIL, new StandInServer.Route() {
            @Override
            public Reply handle(Req r) {
                Data.Book b = data.book(r.intParam(0, BOOK_KEYS));
                if (b == null) {
                    return Reply.fail(BOOK_OFF, "书籍已下架");
                }
                return Reply.ok(bookInfo(data, s.baseUrl(), b));
            }
        });

        // form {bookId, chapterId}: BookInfo; the book goes onto the user's shelf.
        s.route(BOOK_INTO_SHELF, new StandInServer.Route() {
            @Override
            public Reply handle(Req r) {
                Data.Book b = data.book(r.intParam(0, BOOK_KEYS));
                if (b == null) {
                    return Reply.fail(BOOK_OFF, "书籍已下架");
                }
                synchronized (users) {
                    Users.User u = users.find(r);
                    if (u != null && !u.shelf.contains(b.id)) {
                        u.shelf.add(0, b.id);
                    }
                }
                return Reply.ok(bookInfo(data, s.baseUrl(), b));
            }
        });

        // form {bookId}: the reader's config for the book.
        s.route(READ_CONFIG, new StandInServer.Route() {
            @Override
            public Reply handle(Req r) {
                Data.Book b = data.book(r.intParam(0, BOOK_KEYS));
                if (b == null) {
                    return Reply.fail(BOOK_OFF, "书籍已下架");
                }
                int turned;
                synchronized (users) {
                    Users.User u = users.find(r);
                    turned = u == null ? 0 : u.history.size();
                }
                JsonObject o = new JsonObject();
                o.addProperty("isAdClosed", false);
                o.addProperty("relocateMode", Data.num(cfg, "relocateMode", 0));
                o.addProperty("isAutoBuy", 0);
                o.addProperty("flipDuration", Data.num(cfg, "flipDuration", 300));
                o.addProperty("turnPageCnt", turned);
                o.add("vipInfo", vipInfo(cfg, b, vip(data, users, r)));
                if (cfg.has("ttsCfg")) {
                    o.add("ttsCfg", Data.withBase(cfg.get("ttsCfg"), s.baseUrl()));
                }
                o.add("popCfg", AdRoutes.pops(data).get("exit"));
                if (cfg.has("adReward")) {
                    o.add("adReward", cfg.get("adReward").deepCopy());
                }
                if (cfg.has("withdrawCfg")) {
                    o.add("withdrawCfg", cfg.get("withdrawCfg").deepCopy());
                }
                o.add("bookRedPacketCfg", cfg.get("bookRedPacketCfg").deepCopy());
                return Reply.ok(o);
            }
        });

        // form {bookId}: the reading tasks: the timer with today's count, the new-book task, the
        // coin exchange for VIP and the user's coins.
        s.route(READ_TASK_CONFIG, new StandInServer.Route() {
            @Override
            public Reply handle(Req r) {
                int bookId = r.intParam(0, BOOK_KEYS);
                JsonObject o = new JsonObject();
                synchronized (counts) {
                    Counts c = counts(counts, users, r);
                    JsonObject timer = cfg.getAsJsonObject("taskTimer").deepCopy();
                    timer.addProperty("doneTimes", today(c));
                    o.add("taskTimer", timer);
                    JsonObject newBook = cfg.getAsJsonObject("taskNewBook").deepCopy();
                    newBook.addProperty("times", c.newBooksDone.contains(bookId) ? 1 : 0);
                    o.add("taskNewBook", newBook);
                    JsonObject acct = new JsonObject();
                    acct.addProperty("coins", Data.num(coins(data, BookShapes.user(users, r)), "gold", 0));
                    o.add("acct", acct);
                }
                o.addProperty("firstLoginButtonDesc", Data.str(cfg, "firstLoginButtonDesc", ""));
                o.add("coinVip", cfg.get("coinVip").deepCopy());
                return Reply.ok(o);
            }
        });

        // form {coins}: the reading timer's coins, at most taskTimer.maxTimes a day and one of
        // the configured amounts.
        s.route(READ_TIMER_RECORD, new StandInServer.Route() {
            @Override
            public Reply handle(Req r) {
                int coins = r.intParam(0, "coins");
                JsonObject timer = cfg.getAsJsonObject("taskTimer");
                boolean known = false;
                for (JsonElement e : timer.getAsJsonArray("confs")) {
                    known |= Data.num(e.getAsJsonObject(), "coins", -1) == coins;
                }
                if (!known) {
                    return Reply.fail(Reply.BAD_REQUEST, "金币数不在配置中: " + coins);
                }
                synchronized (counts) {
                    Counts c = counts(counts, users, r);
                    if (today(c) >= Data.num(timer, "maxTimes", 0)) {
                        return Reply.fail(2, "今日阅读奖励已领完");
                    }
                    c.timerTimes++;
                    JsonObject o = new JsonObject();
                    o.addProperty("coins", gain(data, users, r, coins, "阅读奖励"));
                    o.addProperty("doneTimes", c.timerTimes);
                    return Reply.ok(o);
                }
            }
        });

        // form {}: the chapter end's red packet is taken: its coins, at most finishCountPerDay a day.
        s.route(RED_PACKET_FINISH, new StandInServer.Route() {
            @Override
            public Reply handle(Req r) {
                JsonObject packet = cfg.getAsJsonObject("bookRedPacketCfg");
                synchronized (counts) {
                    Counts c = counts(counts, users, r);
                    if (!LocalDate.now().toString().equals(c.redPacketDate)) {
                        c.redPacketDate = LocalDate.now().toString();
                        c.redPackets = 0;
                    }
                    if (c.redPackets >= Data.num(packet, "finishCountPerDay", 0)) {
                        return Reply.fail(2, "今日红包已领完");
                    }
                    c.redPackets++;
                    JsonObject o = new JsonObject();
                    o.addProperty("coins", gain(data, users, r, Data.num(packet, "coins", 0), "阅读红包"));
                    o.addProperty("finished", c.redPackets);
                    return Reply.ok(o);
                }
            }
        });

        // form {bookId}: the new-book task is done for the book; its coins are given once.
        s.route(NEW_BOOK_UPLOAD, new StandInServer.Route() {
            @Override
            public Reply handle(Req r) {
                Data.Book b = data.book(r.intParam(0, BOOK_KEYS));
                if (b == null) {
                    return Reply.fail(BOOK_OFF, "书籍已下架");
                }
                synchronized (counts) {
                    Counts c = counts(counts, users, r);
                    if (!c.newBooksDone.add(b.id)) {
                        return Reply.fail(2, "新书任务已完成");
                    }
                    JsonObject o = new JsonObject();
                    o.addProperty("coins", gain(data, users, r, Data.num(cfg.getAsJsonObject("taskNewBook"), "coins", 0), "新书任务"));
                    return Reply.ok(o);
                }
            }
        });

        // form {bookId} (0 for none): VipInfo; the user's VIP as its records give it (UserCenterRoutes).
        s.route(VIP_INFO, new StandInServer.Route() {
            @Override
            public Reply handle(Req r) {
                return Reply.ok(vipInfo(cfg, data.book(r.intParam(0, BOOK_KEYS)), vip(data, users, r)));
            }
        });

        // form {readerBookId, shelfBookIds}: NewUserExitCfg; each time window of the config
        // offers books that are neither the one read nor on the shelf.
        s.route(EXIT_CONFIG, new StandInServer.Route() {
            @Override
            public Reply handle(Req r) {
                Set<Integer> skip = new HashSet<Integer>();
                skip.add(r.intParam(0, "readerBookId"));
                for (String id : r.param("shelfBookIds").split("[,\\-\\s]+")) {
                    try {
                        skip.add(Integer.parseInt(id));
                    } catch (NumberFormatException notId) {
                        // empty or stray text
                    }
                }
                return Reply.ok(exitConfig(data, s.baseUrl(), cfg.getAsJsonObject("exitPopup"), skip));
            }
        });
    }

    /**
     * A reward video watched for a chapter: the user's next pay.unlockPer VIP chapters of the
     * book, from that chapter on, are unlocked; returns how many.
     */
    static int unlockByVideo(Data data, Users.User u, int bookId, int chapterId) {
        Data.Book b = data.book(bookId);
        int left = Data.num(readConfig(data).getAsJsonObject("pay"), "unlockPer", 1);
        int n = 0;
        for (int i = 0; b != null && i < b.chapters.size() && n < left; i++) {
            Data.Chapter c = b.chapters.get(i);
            if (c.id >= chapterId && c.vip && u.unlocked.add(c.id)) n++;
        }
        return n;
    }

    private static JsonObject readConfig(Data data) {
        try {
            String json = new String(Files.readAllBytes(data.dir.resolve("read/read-config.json")),
                    StandardCharsets.UTF_8);
            return JsonParser.parseString(json).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read read/read-config.json", e);
        }
    }

    private static Counts counts(Map<String, Counts> all, Users users, Req r) {
        String key;
        synchronized (users) {
            Users.User u = users.find(r);
            key = u == null ? "" : u.userId;
        }
        Counts c = all.get(key);
        if (c == null) {
            c = new Counts();
            all.put(key, c);
        }
        return c;
    }

    /** The user's coins as UserCenterRoutes counts them from its records: gold (金币) and yyGold (阅币). */
    private static JsonObject coins(Data data, Users.User u) {
        synchronized (data.records) {
            return UserCenterRoutes.coins(data, u == null ? new JsonObject() : UserCenterRoutes.userRecords(data.records, u));
        }
    }

    /** The request's user gains coins (金币), a record of its own; returns the user's gold after. */
    private static int gain(Data data, Users users, Req r, int amount, String source) {
        Users.User u = BookShapes.user(users, r);
        synchronized (data.records) {
            JsonObject mine = u == null ? new JsonObject() : UserCenterRoutes.userRecords(data.records, u);
            if (!mine.has("coins")) {
                mine.add("coins", new JsonArray());
            }
            JsonObject e = new JsonObject();
            e.addProperty("amount", amount);
            e.addProperty("time", BookShapes.now());
            e.addProperty("source", source);
            mine.getAsJsonArray("coins").add(e);
            return Data.num(UserCenterRoutes.coins(data, mine), "gold", 0);
        }
    }

    /** The timer's count for today; a new day starts from 0. */
    private static int today(Counts c) {
        String now = LocalDate.now().toString();
        if (!now.equals(c.timerDate)) {
            c.timerDate = now;
            c.timerTimes = 0;
        }
        return c.timerTimes;
    }

    /** DLChapterPayInfo: the price goes by the chapter's words, the balance is the user's 阅币. */
    static JsonObject payInfo(JsonObject cfg, String base, Data.Chapter c, int balance) {
        JsonObject pay = cfg.getAsJsonObject("pay");
        int perThousand = Data.num(pay, "coinsPerThousandWords", 5);
        int price = Math.max(Data.num(pay, "minPrice", 1), (c.words() * perThousand + 999) / 1000);
        JsonObject o = new JsonObject();
        o.addProperty("bookId", c.bookId);
        o.addProperty("chapterId", c.id);
        o.addProperty("price", price);
        o.addProperty("balance", balance);
        o.addProperty("isVipFree", Data.num(pay, "isVipFree", 0));
        o.addProperty("isOpenVideo", Data.num(pay, "isOpenVideo", 0));
        o.addProperty("unlockTotal", Data.num(pay, "unlockTotal", 0));
        o.addProperty("unlockUsed", 0);
        o.addProperty("isSuperUnlock", 0);
        o.addProperty("unlockPer", Data.num(pay, "unlockPer", 1));
        o.addProperty("rechargeUrl", Data.str(pay, "rechargeUrl", "").replace("{base}", base));
        o.addProperty("vipUrl", Data.str(pay, "vipUrl", "").replace("{base}", base));
        return o;
    }

    /** ChapterInfo per chapter, with the next chapter's id and the catalogue's size. */
    static JsonArray catalogue(JsonObject cfg, Data.Book b) {
        int vipFree = Data.num(cfg.getAsJsonObject("pay"), "isVipFree", 0);
        JsonArray a = new JsonArray();
        for (int i = 0; i < b.chapters.size(); i++) {
            Data.Chapter c = b.chapters.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("chapterId", c.id);
            o.addProperty("chapterName", c.name);
            o.addProperty("isVip", c.vip ? 1 : 0);
            o.addProperty("isVipFree", c.vip ? vipFree : 0);
            o.addProperty("nextChapterId", i + 1 < b.chapters.size() ? b.chapters.get(i + 1).id : 0);
            o.addProperty("chapterCount", b.chapters.size());
            a.add(o);
        }
        return a;
    }

    /** BookInfo. */
    static JsonObject bookInfo(Data data, String base, Data.Book b) {
        JsonObject o = new JsonObject();
        o.addProperty("id", b.id);
        o.addProperty("siteBookID", b.id);
        o.addProperty("name", b.name);
        o.addProperty("imageUrl", Data.str(b.raw, "cover", "").replace("{base}", base));
        o.addProperty("author", b.author);
        o.addProperty("copyrightName", Data.str(b.raw, "copyright", ""));
        o.addProperty("source", "推荐");
        o.addProperty("chapterCount", b.chapters.size());
        o.addProperty("latestChapterName", b.chapters.isEmpty() ? "" : b.chapters.get(b.chapters.size() - 1).name);
        o.addProperty("fullFlag", b.status == 2 ? 1 : 0);
        o.addProperty("finished", b.status == 2);
        o.addProperty("classifyTag", SearchRoutes.categoryName(data, b.categoryId));
        o.addProperty("unit", SearchRoutes.wordsText(b.words()));
        return o;
    }

    /** The user's VIP state from its records (UserCenterRoutes.vipInfo: vipStatus, expireTime). */
    private static JsonObject vip(Data data, Users users, Req r) {
        Users.User u = BookShapes.user(users, r);
        synchronized (data.records) {
            return UserCenterRoutes.vipInfo(u == null ? new JsonObject() : UserCenterRoutes.userRecords(data.records, u),
                    LocalDateTime.now());
        }
    }

    /**
     * VipInfo; isVip and vipEndTime while the user's VIP (vip) lasts; bookIsFee when the book has
     * VIP chapters, and then bookVipFree as configured.
     */
    static JsonObject vipInfo(JsonObject cfg, Data.Book b, JsonObject vip) {
        boolean fee = false;
        if (b != null) {
            for (Data.Chapter c : b.chapters) {
                fee |= c.vip;
            }
        }
        JsonObject o = new JsonObject();
        boolean active = Data.num(vip, "vipStatus", 0) == UserCenterRoutes.VIP_ACTIVE;
        o.addProperty("isVip", active ? 1 : 0);
        o.addProperty("vipEndTime", active ? Data.str(vip, "expireTime", "") : "");
        o.addProperty("bookIsFee", fee ? 1 : 0);
        o.addProperty("bookVipFree", fee ? Data.num(cfg.getAsJsonObject("pay"), "isVipFree", 0) : 0);
        return o;
    }

    /** NewUserExitCfg: the config's limits and, per time window, up to "size" books to offer. */
    static JsonElement exitConfig(Data data, String base, JsonObject popup, Set<Integer> skip) {
        List<Data.Book> offer = new ArrayList<Data.Book>();
        for (Data.Book b : data.books) {
            if (!skip.contains(b.id) && !b.chapters.isEmpty()) offer.add(b);
        }
        if (offer.isEmpty()) {
            return JsonNull.INSTANCE;
        }
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "counts", "singleDayCounts", "totalCounts", "startReaderWords", "endReaderWords"}) {
            o.addProperty(k, Data.num(popup, k, 0));
        }
        JsonArray windows = new JsonArray();
        for (JsonElement we : popup.getAsJsonArray("windows")) {
            JsonObject w = we.getAsJsonObject();
            JsonObject x = new JsonObject();
            x.addProperty("startMin", Data.num(w, "startMin", 0));
            x.addProperty("endMin", Data.num(w, "endMin", 0));
            x.addProperty("counts", Data.num(w, "counts", 1));
            JsonArray books = new JsonArray();
            int size = Math.min(Data.num(w, "size", 1), offer.size());
            for (int i = 0; i < size; i++) {
                Data.Book b = offer.get(i);
                JsonObject e = new JsonObject();
                e.addProperty("id", b.id);
                e.addProperty("actId", Data.num(popup, "id", 0));
                e.addProperty("bookId", b.id);
                e.addProperty("bookName", b.name);
                e.addProperty("authorName", b.author);
                e.addProperty("bookIntro", Data.str(b.raw, "intro", ""));
                e.addProperty("imageUrl", Data.str(b.raw, "cover", "").replace("{base}", base));
                e.addProperty("classify", SearchRoutes.categoryName(data, b.categoryId));
                e.addProperty("copyrightName", Data.str(b.raw, "copyright", ""));
                e.addProperty("firstChapterId", String.valueOf(b.chapters.get(0).id));
                StringBuilder tags = new StringBuilder();
                JsonArray ta = b.raw.getAsJsonArray("tags");
                if (ta != null) {
                    for (JsonElement t : ta) {
                        if (tags.length() > 0) tags.append(',');
                        tags.append(t.getAsString());
                    }
                }
                e.addProperty("tags", tags.toString());
                e.addProperty("jumpUrl", "");
                e.addProperty("source", 2);
                e.addProperty("style", Data.num(w, "style", 1));
                e.addProperty("type", 1);
                books.add(e);
            }
            x.add("list", books);
            windows.add(x);
        }
        o.add("list", windows);
        return o;
    }
}
