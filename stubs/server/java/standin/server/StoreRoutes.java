/*
 * Stand-in server for the app's own servers (api, ad config, reporting, partner ad servers).
 * StoreRoutes: the book store's calls (BookStoreTracker, BookStorePagePresenter,
 * ChannelPresenterImpl, FeedPagePresenter, RankListLoader, BookStoreApi): the store's channels
 * (getMain), one channel (getSingle), a channel's toggle pages of blocks (toggle), the recommend
 * pages below them, the feed modules, a section's full list and the feed click. The channels,
 * their blocks and feed modules are data/store/channels.json (data/README.txt); each block's and
 * section's books come from its "source" (book ids, a rank's order, a category, books like the one
 * being read) over books.json at request time. A user's "换一批" turns a channel's books, and the
 * feed puts books the user clicked last. It is not the real servers' code.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class StoreRoutes {
    static final String MAIN = "/goway/goread/app/bookStore/v4/getMain";
    static final String SINGLE = "/goway/goread/app/bookStore/getSingle";
    static final String TOGGLE = "/goway/goread/app/bookStore/v4/toggle";
    static final String FEED_MODULE = "/goway/goread/app/feed/getFeedModuleInfo";
    static final String FEED_CLICK = "/goway/goread/app/feed/click";
    static final String RECOMMEND = "/goway/goread/app/section/v4/recommend/list";
    static final String SECTION_LIST = "/goway/goread/app/section/v4/book/list";

    /** BookStoreChannel.type: 0 pages of blocks, 1 feed. */
    static final int CHANNEL_BLOCKS = 0;
    static final int CHANNEL_FEED = 1;
    static final int DEFAULT_FEED_SIZE = 10;
    static final int SECTION_PAGE_SIZE = 20;
    static final int DEFAULT_RECOMMEND_SIZE = 3;

    static final String[] CHANNEL_KEYS = {"chanId", "channelId"};

    private StoreRoutes() {
    }

    static void register(final StandInServer s) {
        final Data data = s.data();
        final Users users = s.users();
        /** Every section (rank, list or feed module) by id, with the block that holds it. */
        final Map<Integer, JsonObject> sections = new LinkedHashMap<Integer, JsonObject>();
        final Map<Integer, JsonObject> blocks = new LinkedHashMap<Integer, JsonObject>();
        for (JsonElement ce : data.channels) {
            JsonObject ch = ce.getAsJsonObject();
            JsonArray pages = ch.getAsJsonArray("pages");
            if (pages != null) {
                for (JsonElement pe : pages) {
                    for (JsonElement be : pe.getAsJsonArray()) {
                        JsonObject block = be.getAsJsonObject();
                        unique(blocks, block);
                        for (String k : new String[]{"ranks", "lists"}) {
                            if (block.has(k)) {
                                for (JsonElement se : block.getAsJsonArray(k)) unique(sections, se.getAsJsonObject());
                            }
                        }
                    }
                }
            }
            if (ch.has("feed")) {
                for (JsonElement fe : ch.getAsJsonArray("feed")) unique(sections, fe.getAsJsonObject());
            }
        }
        /** Per user and channel: how often "换一批" was asked for. */
        final Map<String, Integer> toggles = new HashMap<String, Integer>();
        /** Per user: the books clicked in the feed, with their counts. */
        final Map<String, Map<Integer, Integer>> clicks = new HashMap<String, Map<Integer, Integer>>();

        // form {chanIds?, choiceId?, blockPrefer?}: [BookStoreChannel]. chanIds keeps only those
        // channels; the channel choiceId names is selected, else the first for the user's sex,
        // else the first; the selected one comes with the blocks of its first page.
        s.route(MAIN, new StandInServer.Route() {
            @Override
            public Reply handle(Req r) {
                List<Integer> only = BookShapes.ids(r.param("chanIds"));
                List<JsonObject> chans = new ArrayList<JsonObject>();
                for (JsonElement e : data.channels) {
                    JsonObject ch = e.getAsJsonObject();
                    if (only.isEmpty() || only.contains(Data.num(ch, "id", 0))) chans.add(ch);
                }
                if (chans.isEmpty()) {
                    return Reply.fail(Reply.BAD_REQUEST, "没有这些频道: chanIds=" + r.param("chanIds"));
                }
                String sex = BookShapes.sexName(users, r);
                JsonObject selected = null;
                int choice = r.intParam(0, "choiceId");
                for (JsonObject ch : chans) {
                    if (Data.num(ch, "id", 0) == choice) selected = ch;
                }
                for (JsonObject ch : chans) {
                    if (selected == null && Data.str(ch, "sex", "all").equals(sex)) selected = ch;
                }
                if (selected == null) selected = chans.get(0);
                JsonArray out = new JsonArray();
                for (JsonObject ch : chans) {
                    int id = Data.num(ch, "id", 0);
                    JsonObject o = new JsonObject();
                    o.addProperty("id", id);
                    o.addProperty("name", Data.str(ch, "name", ""));
                    o.addProperty("type", type(ch));
                    o.addProperty("defaultSelect", ch == selected ? 1 : 0);
                    o.addProperty("imageUrl", s.baseUrl() + "/img/channel_" + id + ".png?w=96&h=48");
                    o.addProperty("selectedImageUrl", s.baseUrl() + "/img/channel_" + id + "_on.png?w=96&h=48");
                    if (ch == selected && type(ch) == CHANNEL_BLOCKS) {
                        o.add("blocks", blocks(data, s.baseUrl(), ch, 1, null, 0, sex));
                    }
                    out.add(o);
                }
                return Reply.ok(out);
            }
        });

        // form {chanId}: BookStoreResult {name, blockId}: the channel's name and its page kind
        // (0 blocks, 1 feed).
        s.route(SINGLE, new StandInServer.Route() {
            @Override
            public Reply handle(Req r) {
                JsonObject ch = channel(data, r.intParam(0, CHANNEL_KEYS));
                if (ch == null) {
                    return Reply.fail(Reply.NOT_FOUND, "频道不存在: chanId=" + r.param(CHANNEL_KEYS));
                }
                JsonObject o = new JsonObject();
                o.addProperty("name", Data.str(ch, "name", ""));
                o.addProperty("blockId", type(ch));
                return Reply.ok(o);
            }
        });

        // form {chanId, isFirst, page (1, 2 ...), bookId} (or {channelId, toggle}): the blocks of
        // the channel's page, [BookStoreBlock] with each block's content as a JSON string;
        // empty past the last page. toggle 2 ("换一批") turns the channel's books for the user.
        // The book being read is bookId, else the user's newest cloud shelf book.
        s.route(TOGGLE, new StandInServer.Route() {
            @Override
            public Reply handle(Req r) {
                JsonObject ch = channel(data, r.intParam(0, CHANNEL_KEYS));
                if (ch == null) {
                    return Reply.fail(Reply.NOT_FOUND, "频道不存在: chanId=" + r.param(CHANNEL_KEYS));
                }
                int page = r.intParam(1, "page");
                if (page < 1) {
                    return Reply.fail(Reply.BAD_REQUEST, "分页参数无效: page=" + page);
                }
                Users.User u = BookShapes.user(users, r);
                String key = (u == null ? "" : u.userId) + ":" + Data.num(ch, "id", 0);
                int turn;
                synchronized (toggles) {
                    turn = toggles.containsKey(key) ? toggles.get(key) : 0;
                    if ("2".equals(r.param("toggle"))) toggles.put(key, ++turn);
                }
                if (type(ch) != CHANNEL_BLOCKS) return Reply.ok(new JsonArray());
                Data.Book reader = BookShapes.readerBook(data, users, r);
                return Reply.ok(blocks(data, s.baseUrl(), ch, page, reader, turn, BookShapes.sexName(users, r)));
            }
        });

        // form {sectionId (the block), page, start, recomType}: RecommendSection, the next books
        // of the block's first rank (one with loadMoreType 2) from start on; no books at the end.
        // "Like the book being read" goes by the user's newest cloud shelf book.
        s.route(RECOMMEND, new StandInServer.Route() {
            @Override
            public Reply handle(Req r) {
                JsonObject block = blocks.get(r.intParam(0, "sectionId"));
                JsonArray ranks = block == null ? null : block.getAsJsonArray("ranks");
                if (ranks == null || ranks.size() == 0) {
                    return Reply.fail(Reply.NOT_FOUND, "没有可加载更多的栏目: sectionId=" + r.param("sectionId"));
                }
                JsonObject sec = ranks.get(0).getAsJsonObject();
                int start = Math.max(0, r.intParam(0, "start"));
                int size = Data.num(sec, "pageSize", DEFAULT_RECOMMEND_SIZE);
                List<Data.Book> books = limit(sectionBooks(data, sec, BookShapes.readerBook(data, users, r), 0), sec);
                JsonArray list = new JsonArray();
                int end = Math.min(books.size(), start + size);
                for (int i = start; i < end; i++) {
                    list.add(BookShapes.bookItem(data, s.baseUrl(), books.get(i), Data.num(sec, "id", 0)));
                }
                JsonObject o = new JsonObject();
                o.addProperty("start", Math.max(start, end));
                o.addProperty("recomType", r.intParam(1, "recomType"));
                o.addProperty("bookAttr", attr(sec));
                o.add("books", list);
                return Reply.ok(o);
            }
        });

        // form {chanId, page, psize, feedModuleId} (or {channelId, pageIndex, pageSize,
        // moduleId}): FeedModule. Module feedModuleId (0: the first) at page; past a module's
        // last page the next module starts; "id" and "page" are what to ask for next; items null
        // when every module is done. Books the user clicked come last.
        s.route(FEED_MODULE, new StandInServer.Route() {
            @Override
            public Reply handle(Req r) {
                JsonObject ch = channel(data, r.intParam(0, CHANNEL_KEYS));
                if (ch == null || !ch.has("feed")) {
                    return Reply.fail(Reply.NOT_FOUND, "不是信息流频道: chanId=" + r.param(CHANNEL_KEYS));
                }
                JsonArray mods = ch.getAsJsonArray("feed");
                int size = Math.max(1, Math.min(50, r.intParam(DEFAULT_FEED_SIZE, "psize", "pageSize")));
                int page = Math.max(1, r.intParam(1, "page", "pageIndex"));
                int moduleId = r.intParam(0, "feedModuleId", "moduleId");
                int index = 0;
                if (moduleId != 0) {
                    index = -1;
                    for (int i = 0; i < mods.size(); i++) {
                        if (Data.num(mods.get(i).getAsJsonObject(), "id", 0) == moduleId) index = i;
                    }
                    if (index < 0) {
                        return Reply.fail(Reply.NOT_FOUND, "信息流模块不存在: feedModuleId=" + moduleId);
                    }
                } else {
                    page = 1;
                }
                Set<Integer> clicked = new HashSet<Integer>();
                Users.User u = BookShapes.user(users, r);
                synchronized (clicks) {
                    if (u != null && clicks.containsKey(u.userId)) clicked.addAll(clicks.get(u.userId).keySet());
                }
                for (; index < mods.size(); index++, page = 1) {
                    JsonObject mod = mods.get(index).getAsJsonObject();
                    List<Data.Book> books = sectionBooks(data, mod, null, 0);
                    List<Data.Book> fresh = new ArrayList<Data.Book>();
                    List<Data.Book> seen = new ArrayList<Data.Book>();
                    for (Data.Book b : books) (clicked.contains(b.id) ? seen : fresh).add(b);
                    fresh.addAll(seen);
                    List<Data.Book> items = BookShapes.page(fresh, page, size);
                    if (items.isEmpty()) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("id", Data.num(mod, "id", 0));
                    o.addProperty("displayName", page == 1 ? Data.str(mod, "displayName", "") : "");
                    o.addProperty("style", Data.num(mod, "style", 2));
                    o.addProperty("page", page + 1);
                    JsonArray list = new JsonArray();
                    for (Data.Book b : items) list.add(feedItem(data, s.baseUrl(), b, Data.num(mod, "itemStyle", 1)));
                    o.add("items", list);
                    return Reply.ok(o);
                }
                JsonObject last = mods.get(mods.size() - 1).getAsJsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("id", Data.num(last, "id", 0));
                o.addProperty("displayName", "");
                o.addProperty("style", Data.num(last, "style", 2));
                o.addProperty("page", page);
                o.add("items", JsonNull.INSTANCE);
                return Reply.ok(o);
            }
        });

        // form {id (the item: a book), tagFrom, channelId, classify}: counts the user's click.
        s.route(FEED_CLICK, new StandInServer.Route() {
            @Override
            public Reply handle(Req r) {
                Data.Book b = data.book(r.intParam(0, "id"));
                if (b == null) {
                    return Reply.fail(Reply.NOT_FOUND, "信息流条目不存在: id=" + r.param("id"));
                }
                Users.User u = BookShapes.user(users, r);
                String key = u == null ? "" : u.userId;
                int n;
                synchronized (clicks) {
                    Map<Integer, Integer> mine = clicks.get(key);
                    if (mine == null) {
                        mine = new HashMap<Integer, Integer>();
                        clicks.put(key, mine);
                    }
                    n = (mine.containsKey(b.id) ? mine.get(b.id) : 0) + 1;
                    mine.put(b.id, n);
                }
                JsonObject o = new JsonObject();
                o.addProperty("id", b.id);
                o.addProperty("clicks", n);
                return Reply.ok(o);
            }
        });

        // form {sectionId, page (from 1), priorityBookIds}: [RankListBean], the section's books
        // with the priority ones first, SECTION_PAGE_SIZE a page. "Like the book being read" goes
        // by the user's newest cloud shelf book, as in the recommend pages.
        s.route(SECTION_LIST, new StandInServer.Route() {
            @Override
            public Reply handle(Req r) {
                JsonObject sec = sections.get(r.intParam(0, "sectionId"));
                if (sec == null) {
                    return Reply.fail(Reply.NOT_FOUND, "栏目不存在: sectionId=" + r.param("sectionId"));
                }
                List<Data.Book> books = new ArrayList<Data.Book>();
                for (Integer id : BookShapes.ids(r.param("priorityBookIds"))) {
                    Data.Book b = data.book(id);
                    if (b != null && !books.contains(b)) books.add(b);
                }
                for (Data.Book b : sectionBooks(data, sec, BookShapes.readerBook(data, users, r), 0)) {
                    if (!books.contains(b)) books.add(b);
                }
                String name = Data.str(sec, "displayName", Data.str(sec, "name", ""));
                JsonArray list = new JsonArray();
                for (Data.Book b : BookShapes.page(books, r.intParam(1, "page"), SECTION_PAGE_SIZE)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("sectionName", name);
                    o.addProperty("bookId", b.id);
                    o.addProperty("bookName", b.name);
                    o.addProperty("bookPic", BookShapes.cover(b, s.baseUrl()));
                    o.addProperty("authorName", b.author);
                    o.addProperty("intro", Data.str(b.raw, "intro", ""));
                    o.addProperty("classifySecondName", SearchRoutes.categoryName(data, b.categoryId));
                    o.addProperty("jumpUrl", BookShapes.detailUrl(b));
                    list.add(o);
                }
                return Reply.ok(list);
            }
        });
    }

    private static void unique(Map<Integer, JsonObject> into, JsonObject o) {
        int id = Data.num(o, "id", 0);
        if (into.put(id, o) != null) {
            throw new IllegalStateException("store/channels.json: id " + id + " is used twice");
        }
    }

    static JsonObject channel(Data data, int id) {
        for (JsonElement e : data.channels) {
            if (Data.num(e.getAsJsonObject(), "id", 0) == id) return e.getAsJsonObject();
        }
        return null;
    }

    static int type(JsonObject ch) {
        return ch.has("feed") ? CHANNEL_FEED : Data.num(ch, "type", CHANNEL_BLOCKS);
    }

    /** A section's books: its source (likeReader: like the book being read), turned by the user's "换一批" count. */
    static List<Data.Book> sectionBooks(Data data, JsonObject sec, Data.Book reader, int turn) {
        JsonObject src = sec.has("source") ? sec.getAsJsonObject("source") : new JsonObject();
        List<Data.Book> books = BookShapes.source(data, src, reader, null);
        return BookShapes.rotate(books, turn);
    }

    private static List<Data.Book> limit(List<Data.Book> books, JsonObject sec) {
        int size = Data.num(sec, "size", books.size());
        return new ArrayList<Data.Book>(books.subList(0, Math.min(size, books.size())));
    }

    /** How the section picks its books, for the book rows' attributes. */
    private static String attr(JsonObject sec) {
        JsonObject src = sec.getAsJsonObject("source");
        return src == null ? "" : src.toString();
    }

    /** [BookStoreBlock] of page n (from 1) of a channel; empty past its last page. */
    static JsonArray blocks(Data data, String base, JsonObject ch, int page, Data.Book reader, int turn, String sex) {
        JsonArray out = new JsonArray();
        JsonArray pages = ch.getAsJsonArray("pages");
        if (pages == null || page > pages.size()) return out;
        for (JsonElement be : pages.get(page - 1).getAsJsonArray()) {
            JsonObject b = be.getAsJsonObject();
            int type = Data.num(b, "type", 0);
            JsonArray content = new JsonArray();
            if (type == 2) {
                for (JsonElement me : b.getAsJsonArray("menu")) {
                    JsonObject m = me.getAsJsonObject();
                    JsonObject c = new JsonObject();
                    c.addProperty("id", Data.num(m, "id", 0));
                    c.addProperty("title", Data.str(m, "title", ""));
                    c.addProperty("displayName", Data.str(m, "title", ""));
                    c.addProperty("imageUrl", base + "/img/menu_" + Data.num(m, "id", 0) + ".png?w=96&h=96");
                    c.addProperty("jumpUrl", Data.str(m, "jumpUrl", "").replace("{base}", base));
                    content.add(c);
                }
            } else if (type == 1) {
                for (Data.Book book : limit(sectionBooks(data, b, reader, turn), b)) {
                    JsonObject c = new JsonObject();
                    c.addProperty("id", book.id);
                    c.addProperty("title", book.name);
                    c.addProperty("displayName", Data.str(book.raw, "intro", ""));
                    c.addProperty("imageUrl", base + "/img/banner_" + book.id + ".png?w=720&h=300");
                    c.addProperty("jumpUrl", BookShapes.detailUrl(book));
                    content.add(c);
                }
            } else if (type == 3) {
                for (JsonElement se : b.getAsJsonArray("ranks")) {
                    JsonObject sec = se.getAsJsonObject();
                    JsonObject o = rankSection(data, base, sec, reader, turn, sex);
                    if (o != null) content.add(o);
                }
            } else if (type == 4) {
                for (JsonElement se : b.getAsJsonArray("lists")) {
                    JsonObject sec = se.getAsJsonObject();
                    JsonObject o = new JsonObject();
                    o.addProperty("id", Data.num(sec, "id", 0));
                    o.addProperty("displayName", Data.str(sec, "displayName", ""));
                    o.addProperty("subTitle", Data.str(sec, "subTitle", ""));
                    o.addProperty("displayNameImgUrl", "");
                    o.addProperty("style", Data.num(sec, "style", 1));
                    JsonArray books = new JsonArray();
                    for (Data.Book book : limit(sectionBooks(data, sec, reader, turn), sec)) {
                        // BookStoreBookList.BookStoreBookItem, with the BookItem fields beside it.
                        JsonObject x = BookShapes.bookItem(data, base, book, Data.num(sec, "id", 0));
                        x.addProperty("title", book.name);
                        x.addProperty("displayName", book.author + " · " + SearchRoutes.categoryName(data, book.categoryId));
                        x.addProperty("imageUrl", BookShapes.cover(book, base));
                        books.add(x);
                    }
                    if (books.size() == 0) continue;
                    o.add("books", books);
                    content.add(o);
                }
            }
            if (content.size() == 0) continue;
            if (type == 2 && content.size() < 3) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", Data.num(b, "id", 0));
            o.addProperty("type", type);
            o.addProperty("displayName", Data.str(b, "displayName", ""));
            o.addProperty("subTitle", Data.str(b, "subTitle", ""));
            o.addProperty("displayNameImgUrl", "");
            o.addProperty("content", content.toString());
            out.add(o);
        }
        return out;
    }

    /** RankSection; books null for a section loaded later (loadMoreType 2); null when it has none. */
    private static JsonObject rankSection(Data data, String base, JsonObject sec, Data.Book reader, int turn, String sex) {
        int id = Data.num(sec, "id", 0);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        String display = Data.str(sec, "displayName", Data.str(sec, "name", ""));
        o.addProperty("name", Data.str(sec, "name", display));
        o.addProperty("displayName", display);
        o.addProperty("subTitle", Data.str(sec, "subTitle", ""));
        o.addProperty("displayNameImgUrl", "");
        o.addProperty("imageUrl", base + "/img/rank_" + id + ".png?w=120&h=40");
        o.addProperty("coverUrl", base + "/img/rankbg_" + id + ".png?w=720&h=400");
        o.addProperty("style", Data.num(sec, "style", 1));
        o.addProperty("color", 0);
        o.addProperty("fnType", 0);
        o.addProperty("firstRowType", Data.num(sec, "firstRowType", 0));
        int loadMore = Data.num(sec, "loadMoreType", 0);
        o.addProperty("loadMoreType", loadMore);
        JsonObject src = sec.getAsJsonObject("source");
        int sexChannel = "girl".equals(sex) ? 2 : 1;
        if (src != null && src.has("rankId")) {
            o.addProperty("rightSideText", "完整榜单");
            o.addProperty("rightSideJumpUrl", "evveza://tabV4/rank/index/v4/" + sexChannel + "/" + Data.num(src, "rankId", 0));
        } else if (src != null && src.has("categoryId")) {
            JsonObject cat = BookShapes.category(data, Data.num(src, "categoryId", 0));
            o.addProperty("classifyId", Data.num(src, "categoryId", 0));
            o.addProperty("rightSideText", "更多");
            o.addProperty("rightSideJumpUrl", "evveza://tab/classify/" + ("girl".equals(Data.str(cat, "sex", "")) ? 2 : 1));
        } else {
            o.addProperty("rightSideText", "");
            o.addProperty("rightSideJumpUrl", "");
        }
        if (sec.has("rightSideText")) {
            // The section's own link: no jump URL, so it opens the section's list page.
            o.addProperty("rightSideText", Data.str(sec, "rightSideText", ""));
            o.addProperty("rightSideJumpUrl", "");
        }
        if (loadMore == 2) {
            o.add("books", JsonNull.INSTANCE);
            return o;
        }
        List<Data.Book> books = limit(sectionBooks(data, sec, reader, turn), sec);
        if (books.isEmpty()) return null;
        JsonArray list = new JsonArray();
        for (Data.Book b : books) list.add(BookShapes.bookItem(data, base, b, id));
        o.add("books", list);
        return o;
    }

    /** FeedModule.FeedItem for a book. */
    private static JsonObject feedItem(Data data, String base, Data.Book b, int style) {
        JsonObject o = new JsonObject();
        o.addProperty("id", b.id);
        o.addProperty("style", style);
        o.addProperty("title", b.name);
        o.addProperty("displayTitle", b.name);
        o.addProperty("displayName", b.author);
        o.addProperty("desc", Data.str(b.raw, "intro", ""));
        o.addProperty("coverUrl", style == 1 ? base + "/img/feed_" + b.id + ".png?w=720&h=400" : BookShapes.cover(b, base));
        o.addProperty("tags", BookShapes.join(BookShapes.tags(b), ","));
        o.addProperty("ucount", BookShapes.count(Data.num(b.raw, "readers", 0)));
        o.addProperty("jumpUrl", BookShapes.detailUrl(b));
        JsonObject extra = new JsonObject();
        extra.addProperty("bookId", b.id);
        extra.addProperty("classify", SearchRoutes.categoryName(data, b.categoryId));
        o.addProperty("extraInfo", extra.toString());
        return o;
    }
}
