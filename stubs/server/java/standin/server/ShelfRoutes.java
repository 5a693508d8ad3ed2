/*
 * Stand-in server for the app's own servers (api, ad config, reporting, partner ad servers).
 * ShelfRoutes: the bookshelf's calls (ShelfApi, SectionPresenterImpl): the books of a first start,
 * the shelf's recommend section and its further pages, the states of the shelf's books (pull and
 * state check), the shelf recommend (banner, one-line book, book to receive, pop-ups), the header
 * banner's switch and the sign-in / read-time row. The user's shelf is kept on the server's user
 * (Users.User.shelf): a first start and each pull or section request bring it up to date, and a
 * book on the server's shelf that the device never had is handed back once to be opened; one the
 * device sent and then stopped sending was removed, and is not handed back. Settings
 * come from data/shelf/shelf.json, books from books.json. It is not the real servers' code.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ShelfRoutes {
    static final String SECTION = "/goway/goread/app/shelf/getSection";
    static final String SECTION_BOOKS = "/goway/goread/app/shelf/getSecBookList";
    static final String BUILTIN = "/goway/goread/app/shelf/getBookList";
    static final String PULL = "/goway/goread/app/shelf/pullBook";
    static final String GET_BOOK = "/goway/goread/app/shelf/getBookByWapId";
    /** ActionUrl.URL_CHECK_STATE (the history's state check). */
    static final String CHECK_STATE = "/goway/goread/app/book/checkState";
    static final String RECOMMEND = "/goway/retent/app/shelf/getShelfRecommend";
    static final String BANNER_TOGGLE = "/goway/retent/app/shelf/toggleAdBanner";
    static final String BENEFIT = "/goway/act/app/assemble/getShelfBenefit";

    /** AdBannerToggle.adType: 1 the recommend banner, 2 an ad in its place. */
    static final int BANNER_RECOMMEND = 1;
    static final int BANNER_AD = 2;

    private ShelfRoutes() {
    }

    static void register(final StandInServer s) {
        final Data data = s.data();
        final Users users = s.users();
        final JsonObject cfg = BookShapes.readObject(data.dir, "shelf/shelf.json");
        if (cfg == null) {
            throw new IllegalStateException("stand-in data: shelf/shelf.json is missing");
        }
        final JsonObject section = cfg.getAsJsonObject("section");
        final int sectionId = Data.num(section, "id", 0);
        /** Per user: the chapter count of each shelf book at its last pull (for "updated"). */
        final Map<String, Map<Integer, Integer>> seen = new HashMap<String, Map<Integer, Integer>>();
        /** Per user: the day the recommended book ("6") was last offered. */
        final Map<String, LocalDate> bookOffered = new HashMap<String, LocalDate>();
        /** Per user and device: the book ids the device has had on its shelf (sent or handed back). */
        final Map<String, Set<Integer>> had = new HashMap<String, Set<Integer>>();

        // form {bookName, bookId, chapterId, siteId, type}: {list: [BookInfo], openFirstBook}.
        // The book the install names (by id, else by name) comes first and is opened at once,
        // then the user's server shelf, then the most read books of the user's sex; the shelf
        // keeps them, and the device has had them.
        // form {bookId, chapterId}: the BookInfo of a book a push or link names; it goes on the
        // user's server shelf, and the device has had it.
        s.route(GET_BOOK, new StandInServer.Route() {
            @Override
            public Reply handle(Req r) {
                Data.Book b = data.book(r.intParam(0, "bookId"));
                if (b == null) return Reply.fail(Reply.NOT_FOUND, "书籍不存在: bookId=" + r.param("bookId"));
                Users.User u = BookShapes.user(users, r);
                synchronized (users) {
                    if (u != null && !u.shelf.contains(b.id)) u.shelf.add(b.id);
                    if (u != null) had(had, u, r).add(b.id);
                }
                return Reply.ok(BookShapes.bookInfo(data, s.baseUrl(), b, ""));
            }
        });

        s.route(BUILTIN, new StandInServer.Route() {
            @Override
            public Reply handle(Req r) {
                JsonObject b = cfg.getAsJsonObject("builtin");
                int size = Data.num(b, "size", 3);
                Data.Book named = data.book(r.intParam(0, "bookId"));
                String name = r.param("bookName");
                if (named == null && !name.isEmpty()) {
                    for (Data.Book x : data.books) {
                        if (x.name.equals(name)) named = x;
                    }
                }
                Set<Data.Book> books = new LinkedHashSet<Data.Book>();
                if (named != null) books.add(named);
                Users.User u = BookShapes.user(users, r);
                synchronized (users) {
                    if (u != null) {
                        for (Integer id : u.shelf) {
                            Data.Book x = data.book(id);
                            if (x != null && books.size() < size) books.add(x);
                        }
                    }
                }
                for (Data.Book x : BookShapes.forSex(data, BookShapes.sexName(users, r))) {
                    if (books.size() >= size) break;
                    books.add(x);
                }
                JsonArray list = new JsonArray();
                for (Data.Book x : books) {
                    list.add(BookShapes.bookInfo(data, s.baseUrl(), x, Data.str(b, "source", "")));
                }
                if (u != null) {
                    synchronized (users) {
                        for (Data.Book x : books) {
                            if (!u.shelf.contains(x.id)) u.shelf.add(x.id);
                            had(had, u, r).add(x.id);
                        }
                    }
                }
                JsonObject o = new JsonObject();
                o.add("list", list);
                o.addProperty("openFirstBook", named != null ? 1 : 0);
                return Reply.ok(o);
            }
        });

        // form {bookIds}: {list: [BookState], openBook}. A book no longer in the data is "del";
        // "updated" when it has more chapters than at this user's last pull. openBook: the first
        // book of the user's server shelf that the device never had (one it had and did not
        // send was removed by the user). The server shelf then becomes the device's books (plus
        // openBook).
        s.route(PULL, new StandInServer.Route() {
            @Override
            public Reply handle(Req r) {
                List<Integer> sent = BookShapes.ids(r.param("bookIds"));
                Users.User u = BookShapes.user(users, r);
                JsonArray states = new JsonArray();
                Data.Book open = null;
                synchronized (seen) {
                    Map<Integer, Integer> mine = null;
                    if (u != null) {
                        mine = seen.get(u.userId);
                        if (mine == null) {
                            mine = new HashMap<Integer, Integer>();
                            seen.put(u.userId, mine);
                        }
                    }
                    for (Integer id : sent) {
                        Data.Book b = data.book(id);
                        Integer before = mine == null ? null : mine.get(id);
                        states.add(state(b, id, before == null ? -1 : before));
                        if (b != null && mine != null) mine.put(id, b.chapters.size());
                    }
                }
                if (u != null) {
                    synchronized (users) {
                        Set<Integer> before = had(had, u, r);
                        for (Integer id : u.shelf) {
                            Data.Book b = data.book(id);
                            if (b != null && !sent.contains(id) && !before.contains(id)) {
                                open = b;
                                break;
                            }
                        }
                        before.addAll(sent);
                        if (open != null) before.add(open.id);
                        u.shelf.clear();
                        for (Integer id : sent) {
                            if (data.book(id) != null) u.shelf.add(id);
                        }
                        if (open != null) u.shelf.add(0, open.id);
                    }
                }
                JsonObject o = new JsonObject();
                o.add("list", states);
                if (open != null) o.add("openBook", BookShapes.bookInfo(data, s.baseUrl(), open, "云书架"));
                return Reply.ok(o);
            }
        });

        // form {books: [{bookId, chapterCount}]} (JSON): [BookState]: del for a book no longer in
        // the data, updated when the data has more chapters than the device counts.
        StandInServer.Route check = new StandInServer.Route() {
            @Override
            public Reply handle(Req r) {
                String raw = r.param("books");
                JsonArray books;
                try {
                    books = JsonParser.parseString(raw).getAsJsonArray();
                } catch (RuntimeException bad) {
                    return Reply.fail(Reply.BAD_REQUEST, "books 参数无效 (a JSON list of {bookId, chapterCount}): '" + raw + "'");
                }
                JsonArray out = new JsonArray();
                for (JsonElement e : books) {
                    JsonObject c = e.getAsJsonObject();
                    int id = Data.num(c, "bookId", 0);
                    out.add(state(data.book(id), id, Data.num(c, "chapterCount", -1)));
                }
                return Reply.ok(out);
            }
        };
        s.route(CHECK_STATE, check);

        // form {readerBookId, shelfBookIds}: BookShelfSection. The books not on the shelf, most
        // like the book being read (else the user's newest cloud shelf book) first; the first page comes as "List", the other ids as
        // "bookIdList" (asked for with getSecBookList). The server shelf becomes shelfBookIds.
        s.route(SECTION, new StandInServer.Route() {
            @Override
            public Reply handle(Req r) {
                List<Integer> shelf = BookShapes.ids(r.param("shelfBookIds"));
                Users.User u = BookShapes.user(users, r);
                if (u != null && !r.param("shelfBookIds").isEmpty()) {
                    synchronized (users) {
                        u.shelf.clear();
                        for (Integer id : shelf) {
                            if (data.book(id) != null) u.shelf.add(id);
                        }
                        had(had, u, r).addAll(shelf);
                    }
                }
                Data.Book reader = BookShapes.readerBook(data, users, r);
                List<Data.Book> books = new ArrayList<Data.Book>();
                for (Data.Book b : BookShapes.like(data, reader)) {
                    if (!shelf.contains(b.id)) books.add(b);
                }
                int first = Math.min(Data.num(section, "firstPage", 3), books.size());
                JsonObject o = new JsonObject();
                for (String k : new String[]{"name", "displayName", "subTitle", "displayNameImgUrl", "rightSideText", "rightSideJumpUrl"}) {
                    o.addProperty(k, Data.str(section, k, "").replace("{base}", s.baseUrl()));
                }
                o.addProperty("id", sectionId);
                o.addProperty("count", books.size());
                o.addProperty("isMore", books.size() > first ? 1 : 0);
                o.addProperty("isShowReaders", 1);
                o.addProperty("isShowScore", 1);
                JsonArray list = new JsonArray();
                JsonArray rest = new JsonArray();
                for (int i = 0; i < books.size(); i++) {
                    if (i < first) {
                        list.add(BookShapes.shelfBook(data, s.baseUrl(), books.get(i), sectionId));
                    } else {
                        rest.add(books.get(i).id);
                    }
                }
                o.add("List", list);
                o.add("bookIdList", rest);
                return Reply.ok(o);
            }
        });

        // form {sectionId, bookIds, readerBookId}: [BookShelfBook] for the ids asked for, in
        // their order (ids no longer in the data are left out).
        s.route(SECTION_BOOKS, new StandInServer.Route() {
            @Override
            public Reply handle(Req r) {
                int id = r.intParam(0, "sectionId");
                if (id != sectionId) {
                    return Reply.fail(Reply.BAD_REQUEST, "没有这个书架栏目: sectionId=" + r.param("sectionId"));
                }
                JsonArray list = new JsonArray();
                for (Integer bookId : BookShapes.ids(r.param("bookIds"))) {
                    Data.Book b = data.book(bookId);
                    if (b != null) list.add(BookShapes.shelfBook(data, s.baseUrl(), b, sectionId));
                }
                return Reply.ok(list);
            }
        });

        // form {builtinBookId, type, pkgName, version, channel, bookId, refreshCount}:
        // BookShelfRecommend, from the books of the user's sex that are not on the user's shelf,
        // turned by refreshCount: "1" the banner, "2" a one-line book, "3" the book to receive
        // (like the built-in book), "5" the pop-ups, "6" the recommended book (once a day per user).
        s.route(RECOMMEND, new StandInServer.Route() {
            @Override
            public Reply handle(Req r) {
                JsonObject rc = cfg.getAsJsonObject("recommend");
                List<Data.Book> pool = notOnShelf(data, users, r, BookShapes.forSex(data, BookShapes.sexName(users, r)));
                pool = BookShapes.rotate(pool, r.intParam(0, "refreshCount"));
                String base = s.baseUrl();
                JsonObject o = new JsonObject();

                JsonObject banner = new JsonObject();
                banner.addProperty("id", Data.num(rc, "bannerId", 0));
                JsonArray bl = new JsonArray();
                for (Data.Book b : first(pool, Data.num(rc, "bannerSize", 3))) {
                    JsonObject x = new JsonObject();
                    x.addProperty("id", b.id);
                    x.addProperty("imgUrl", base + "/img/banner_" + b.id + ".png?w=720&h=240");
                    x.addProperty("jumpUrl", BookShapes.detailUrl(b));
                    bl.add(x);
                }
                banner.add("list", bl);
                o.add("1", banner);

                JsonArray one = new JsonArray();
                for (Data.Book b : first(pool, Data.num(rc, "oneLineSize", 1))) {
                    JsonObject x = new JsonObject();
                    x.addProperty("bookId", b.id);
                    x.addProperty("bookName", b.name);
                    x.addProperty("bookCover", BookShapes.cover(b, base));
                    x.addProperty("jumpUrl", BookShapes.detailUrl(b));
                    one.add(x);
                }
                o.add("2", listOf(one));

                Data.Book builtin = data.book(r.intParam(0, "builtinBookId"));
                List<Data.Book> receive = new ArrayList<Data.Book>(builtin == null ? pool
                        : notOnShelf(data, users, r, BookShapes.like(data, builtin)));
                // Nor a book the device had and the user removed: the app puts this one on the shelf.
                Users.User me = BookShapes.user(users, r);
                if (me != null) {
                    synchronized (users) {
                        Set<Integer> mine = had(had, me, r);
                        for (Data.Book b : new ArrayList<Data.Book>(receive)) {
                            if (mine.contains(b.id)) receive.remove(b);
                        }
                    }
                }
                JsonArray rl = new JsonArray();
                // The pop-ups leave out the book to receive: the app puts that one on the shelf.
                List<Data.Book> popPool = new ArrayList<Data.Book>(pool);
                for (Data.Book b : first(receive, Data.num(rc, "receiveSize", 1))) {
                    popPool.remove(b);
                    JsonObject x = recommendBook(data, base, b, Data.num(rc, "bannerId", 0));
                    x.addProperty("iconUrl", BookShapes.cover(b, base));
                    rl.add(x);
                }
                o.add("3", listOf(rl));

                JsonArray pops = new JsonArray();
                JsonArray popCfg = rc.getAsJsonArray("popups");
                if (popCfg != null) {
                    for (JsonElement pe : popCfg) {
                        JsonObject p = pe.getAsJsonObject();
                        JsonObject x = new JsonObject();
                        x.addProperty("id", Data.num(p, "id", 0));
                        x.addProperty("showName", Data.str(p, "showName", ""));
                        x.addProperty("popCount", Data.num(p, "popCount", 1));
                        x.addProperty("popPosition", Data.str(p, "popPosition", "1"));
                        JsonArray pl = new JsonArray();
                        for (Data.Book b : first(popPool, Data.num(p, "size", 3))) {
                            JsonObject y = recommendBook(data, base, b, Data.num(p, "id", 0));
                            y.addProperty("type", Data.num(p, "type", 1));
                            y.addProperty("style", Data.num(p, "style", 1));
                            y.addProperty("intro", Data.str(b.raw, "intro", ""));
                            y.addProperty("jumpUrl", BookShapes.detailUrl(b));
                            y.addProperty("iconUrl", BookShapes.cover(b, base));
                            pl.add(y);
                        }
                        x.add("list", pl);
                        if (pl.size() > 0) pops.add(x);
                    }
                }
                o.add("5", pops);

                // The recommended book is offered once a day per user (the strip under the
                // shelf); later answers that day leave it out, so the pop-ups get their turn.
                JsonArray six = new JsonArray();
                Users.User u = BookShapes.user(users, r);
                boolean offer = true;
                if (u != null) {
                    synchronized (bookOffered) {
                        offer = !LocalDate.now().equals(bookOffered.put(u.userId, LocalDate.now()));
                    }
                }
                for (Data.Book b : first(pool, offer ? 1 : 0)) {
                    JsonObject x = new JsonObject();
                    x.addProperty("bookId", b.id);
                    x.addProperty("jumpUrl", BookShapes.detailUrl(b));
                    six.add(x);
                }
                o.add("6", listOf(six));
                return Reply.ok(o);
            }
        });

        // form {type, pkgName, version, channel}: AdBannerToggle: the recommend banner (1) while
        // books not on the user's shelf are left to recommend, else an ad (2).
        s.route(BANNER_TOGGLE, new StandInServer.Route() {
            @Override
            public Reply handle(Req r) {
                List<Data.Book> pool = notOnShelf(data, users, r, new ArrayList<Data.Book>(data.books));
                JsonObject o = new JsonObject();
                o.addProperty("adType", pool.isEmpty() ? BANNER_AD : BANNER_RECOMMEND);
                return Reply.ok(o);
            }
        });

        // UserSignBenefit: the sign-in row (the coins of today's sign-in grow with the days read
        // in a row before today) and the minutes read today, from the user's cloud shelf
        // progress (CloudShelfRoutes keeps the words read per day).
        s.route(BENEFIT, new StandInServer.Route() {
            @Override
            public Reply handle(Req r) {
                Users.User u = BookShapes.user(users, r);
                if (u == null) {
                    return Reply.fail(Reply.BAD_REQUEST, "用户不存在 (no user for this token, userId or device)");
                }
                JsonObject b = cfg.getAsJsonObject("benefit");
                int streak;
                int today;
                synchronized (users) {
                    streak = CloudShelfRoutes.daysReadInRow(u, LocalDate.now().minusDays(1));
                    today = CloudShelfRoutes.wordsReadOn(u, LocalDate.now());
                }
                JsonArray coins = b.getAsJsonArray("signInCoins");
                int coin = coins == null || coins.size() == 0 ? 0 : coins.get(Math.min(streak, coins.size() - 1)).getAsInt();
                JsonObject sign = new JsonObject();
                // No sign-in is taken by this server, so today is never signed yet.
                sign.addProperty("isGeneral", 0);
                sign.addProperty("title", Data.str(b, "signInTitle", ""));
                sign.addProperty("coinDesc", streak > 0 ? "已连续阅读" + streak + "天，今日签到可领" + coin + "金币" : "今日签到可领" + coin + "金币");
                sign.addProperty("jumpText", Data.str(b, "jumpText", ""));
                JsonObject read = new JsonObject();
                read.addProperty("dailyReadAge", today / BookShapes.WORDS_PER_MINUTE);
                read.addProperty("jumpUrl", Data.str(b, "readAgeUrl", "").replace("{base}", s.baseUrl()));
                JsonObject o = new JsonObject();
                o.add("signIn", sign);
                o.add("daliReadAgeInfo", read);
                return Reply.ok(o);
            }
        });
    }

    /** BookState: del when the book is gone; updated when it has more chapters than known (-1: unknown). */
    static JsonObject state(Data.Book b, int id, int knownChapters) {
        JsonObject o = new JsonObject();
        o.addProperty("bookId", id);
        if (b == null) {
            o.addProperty("del", 1);
            o.addProperty("fullFlag", 0);
            o.addProperty("updated", 0);
            return o;
        }
        o.addProperty("del", 0);
        o.addProperty("fullFlag", b.status == 2 ? 1 : 0);
        o.addProperty("updated", knownChapters >= 0 && b.chapters.size() > knownChapters ? 1 : 0);
        Data.Chapter last = BookShapes.lastChapter(b);
        o.addProperty("latestChapterName", last == null ? "" : last.name);
        o.addProperty("imgName", Data.str(b.raw, "cover", "").replace("{base}", ""));
        return o;
    }

    /** The book ids the request's device (by its device ids) has had on the user's shelf. */
    private static Set<Integer> had(Map<String, Set<Integer>> had, Users.User u, Req r) {
        String device = u.userId + r.values(Users.DEVICE_KEYS);
        Set<Integer> ids = had.get(device);
        if (ids == null) {
            ids = new LinkedHashSet<Integer>();
            had.put(device, ids);
        }
        return ids;
    }

    /** The books of the list that are neither on the request user's shelf nor the given bookId. */
    private static List<Data.Book> notOnShelf(Data data, Users users, Req r, List<Data.Book> books) {
        Set<Integer> skip = new LinkedHashSet<Integer>();
        Users.User u = BookShapes.user(users, r);
        if (u != null) {
            synchronized (users) {
                skip.addAll(u.shelf);
            }
        }
        List<Data.Book> out = new ArrayList<Data.Book>();
        for (Data.Book b : books) {
            if (!skip.contains(b.id)) out.add(b);
        }
        return out;
    }

    private static List<Data.Book> first(List<Data.Book> books, int n) {
        return new ArrayList<Data.Book>(books.subList(0, Math.max(0, Math.min(n, books.size()))));
    }

    private static JsonObject listOf(JsonArray list) {
        JsonObject o = new JsonObject();
        o.add("list", list);
        return o;
    }

    /** BookShelfRecommend's ListBeanX / ListBeanXXX fields for a book. */
    private static JsonObject recommendBook(Data data, String base, Data.Book b, int recomId) {
        JsonObject x = new JsonObject();
        x.addProperty("id", b.id);
        x.addProperty("recomId", recomId);
        x.addProperty("bookId", b.id);
        x.addProperty("bookName", b.name);
        x.addProperty("bookCover", BookShapes.cover(b, base));
        x.addProperty("author", b.author);
        x.addProperty("copyrightName", Data.str(b.raw, "copyright", ""));
        x.addProperty("source", "书架推荐");
        x.addProperty("tips", Data.str(b.raw, "intro", ""));
        x.addProperty("chapterCount", b.chapters.size());
        x.addProperty("firstChapterId", String.valueOf(BookShapes.firstChapterId(b)));
        x.addProperty("classifyTag", SearchRoutes.categoryName(data, b.categoryId));
        x.addProperty("scoreReaders", BookShapes.score(b) + "分 · " + BookShapes.readersText(b));
        x.addProperty("unit", SearchRoutes.wordsText(b.words()));
        x.addProperty("bottomColour", 0);
        x.addProperty("bottomText", b.status == 2 ? "已完结" : "连载中");
        return x;
    }
}
