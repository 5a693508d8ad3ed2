/*
 * Stand-in server for the app's own servers (api, ad config, reporting, partner ad servers).
 * SearchRoutes: the search page's calls. The page's index (hint words for the search box, hot
 * searches and the search rank) comes from the search gateway in its {code, message, data} shape;
 * the words typed (associate) and the search by keyword (paged) go to the api's search paths
 * (ActionUrl) in the {code, msg, data} shape. Every answer is computed from the books of the data
 * folder and from the request. It is not the real servers' code.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class SearchRoutes {
    /** SearchViewModel.loadHotSearch: the gateway's search index. */
    static final String INDEX_V4 = "/app/search/v4/index";
    /** ActionType.searchAssociate (SearchAssociateFragment). */
    static final String ASSOCIATE = "/goway/goread/app/search/getBookByAssociateWord";
    /** ActionType.searchByKeyword (SearchResultFragment). */
    static final String BY_KEYWORD = "/goway/goread/app/search/getBookByKeyword";

    /** The blocks' config ids, which the page sends back with its reports. */
    static final int SUGGEST_CFG_ID = 1;
    static final int HOT_SEARCH_CFG_ID = 2;

    static final int SUGGEST_SIZE = 5;
    static final int HOT_SEARCH_SIZE = 10;
    /** A hot search among the first HOT_STYLE_COUNT gets style 1 (marked hot). */
    static final int HOT_STYLE_COUNT = 3;
    static final int RANK_SIZE = 10;
    static final int ASSOCIATE_SIZE = 10;
    static final int DEFAULT_PAGE_SIZE = 10;
    static final int MAX_PAGE_SIZE = 50;

    static final String[] KEYWORD_KEYS = {"keyword", "keyWord", "key", "word"};
    static final String[] READER_BOOK_KEYS = {"readerBookId", "bookId"};

    private SearchRoutes() {
    }

    static void register(final StandInServer s) {
        final Data data = s.data();
        final Users users = s.users();

        // SearchApi.searchIndex: the signed query carries readerBookId (and bookId), the book
        // being read. Books of the user's sex come first; the hints start with the books of the
        // reader book's category, the reader book left out.
        s.route(INDEX_V4, new StandInServer.Route() {
            @Override
            public Reply handle(Req r) {
                int sex;
                synchronized (users) {
                    Users.User u = users.find(r);
                    sex = u == null ? Users.sexCode(r.param(StartRoutes.SEX_KEYS)) : u.sex;
                }
                return Reply.okGateway(index(data, s.baseUrl(), Users.sexName(sex), r.intParam(0, READER_BOOK_KEYS)));
            }
        });

        // SearchAssociateFragment: form {keyword}; the books whose name or author holds it.
        s.route(ASSOCIATE, new StandInServer.Route() {
            @Override
            public Reply handle(Req r) {
                String keyword = r.param(KEYWORD_KEYS);
                if (keyword.isEmpty()) {
                    return Reply.fail(Reply.BAD_REQUEST, "缺少关键词 (no keyword among " + StartRoutes.join(KEYWORD_KEYS) + ")");
                }
                return Reply.ok(associate(data, s.baseUrl(), keyword));
            }
        });

        // SearchResultFragment: form {keyword, page (from 1), pageSize}; the matching books, best
        // match first, one page of them.
        s.route(BY_KEYWORD, new StandInServer.Route() {
            @Override
            public Reply handle(Req r) {
                String keyword = r.param(KEYWORD_KEYS);
                if (keyword.isEmpty()) {
                    return Reply.fail(Reply.BAD_REQUEST, "缺少关键词 (no keyword among " + StartRoutes.join(KEYWORD_KEYS) + ")");
                }
                int page = r.intParam(1, "page", "pageIndex", "pageNum");
                int pageSize = r.intParam(DEFAULT_PAGE_SIZE, "pageSize", "size");
                if (page < 1 || pageSize < 1) {
                    return Reply.fail(Reply.BAD_REQUEST, "分页参数无效: page=" + page + ", pageSize=" + pageSize);
                }
                return Reply.ok(byKeyword(data, s.baseUrl(), keyword, page, Math.min(pageSize, MAX_PAGE_SIZE)));
            }
        });
    }

    /** SearchInfo: suggestBlock, hotSearchBlock and rankBlock. */
    static JsonObject index(Data data, String base, String sexName, int readerBookId) {
        final Data.Book reader = data.book(readerBookId);
        List<Data.Book> books = new ArrayList<Data.Book>(data.books);
        Collections.sort(books, byReaders());
        List<Data.Book> forSex = new ArrayList<Data.Book>();
        List<Data.Book> others = new ArrayList<Data.Book>();
        for (Data.Book b : books) {
            (fitsSex(b.sex, sexName) ? forSex : others).add(b);
        }
        List<Data.Book> ordered = new ArrayList<Data.Book>(forSex);
        ordered.addAll(others);

        JsonObject o = new JsonObject();

        List<Data.Book> hints = new ArrayList<Data.Book>();
        if (reader != null) {
            for (Data.Book b : ordered) {
                if (b.id != reader.id && b.categoryId == reader.categoryId) hints.add(b);
            }
        }
        for (Data.Book b : ordered) {
            if ((reader == null || b.id != reader.id) && !hints.contains(b)) hints.add(b);
        }
        JsonArray suggest = new JsonArray();
        for (Data.Book b : hints.subList(0, Math.min(SUGGEST_SIZE, hints.size()))) {
            JsonObject item = new JsonObject();
            item.addProperty("id", b.id);
            item.addProperty("hint", b.name);
            suggest.add(item);
        }
        o.add("suggestBlock", block(SUGGEST_CFG_ID, null, suggest));

        JsonArray hot = new JsonArray();
        for (Data.Book b : ordered.subList(0, Math.min(HOT_SEARCH_SIZE, ordered.size()))) {
            JsonObject item = new JsonObject();
            item.addProperty("id", b.id);
            item.addProperty("displayName", b.name);
            item.addProperty("style", hot.size() < HOT_STYLE_COUNT ? 1 : 0);
            item.addProperty("url", detailUrl(b));
            hot.add(item);
        }
        o.add("hotSearchBlock", block(HOT_SEARCH_CFG_ID, null, hot));

        JsonObject rank = rankFor(data, sexName);
        if (rank != null) {
            JsonArray list = new JsonArray();
            for (Data.Book b : rankBooks(data, rank)) {
                JsonObject item = bookItem(data, base, b);
                item.addProperty("rankId", Data.num(rank, "id", 0));
                item.addProperty("rankType", Data.str(rank, "orderBy", ""));
                item.addProperty("url", detailUrl(b));
                list.add(item);
                if (list.size() >= RANK_SIZE) break;
            }
            o.add("rankBlock", block(Data.num(rank, "id", 0), Data.str(rank, "name", ""), list));
        }
        return o;
    }

    /** {keyword, list: [{bookId, bookName, author, classify}]}, name matches before author matches. */
    static JsonObject associate(Data data, String base, String keyword) {
        final String k = keyword.toLowerCase(Locale.ROOT);
        List<Data.Book> found = new ArrayList<Data.Book>();
        for (Data.Book b : data.books) {
            if (lower(b.name).contains(k) || lower(b.author).contains(k)) found.add(b);
        }
        Collections.sort(found, new Comparator<Data.Book>() {
            @Override
            public int compare(Data.Book a, Data.Book b) {
                int c = Integer.compare(associateRank(a, k), associateRank(b, k));
                return c != 0 ? c : byReaders().compare(a, b);
            }
        });
        JsonArray list = new JsonArray();
        for (Data.Book b : found.subList(0, Math.min(ASSOCIATE_SIZE, found.size()))) {
            JsonObject item = new JsonObject();
            item.addProperty("bookId", b.id);
            item.addProperty("bookName", b.name);
            item.addProperty("author", b.author);
            item.addProperty("classify", categoryName(data, b.categoryId));
            list.add(item);
        }
        JsonObject o = new JsonObject();
        o.addProperty("keyword", keyword);
        o.add("list", list);
        return o;
    }

    /**
     * {keyword, page, pageSize, total, hasMore, list}: the books whose name, author, category,
     * tags or intro hold the keyword, in that order of relevance, then by readers.
     */
    static JsonObject byKeyword(Data data, String base, String keyword, int page, int pageSize) {
        final String k = keyword.toLowerCase(Locale.ROOT);
        List<Data.Book> found = new ArrayList<Data.Book>();
        final Map<Integer, Integer> rankById = new HashMap<Integer, Integer>();
        for (Data.Book b : data.books) {
            int rank = keywordRank(data, b, k);
            if (rank >= 0) {
                found.add(b);
                rankById.put(b.id, rank);
            }
        }
        Collections.sort(found, new Comparator<Data.Book>() {
            @Override
            public int compare(Data.Book a, Data.Book b) {
                int c = Integer.compare(rankById.get(a.id), rankById.get(b.id));
                return c != 0 ? c : byReaders().compare(a, b);
            }
        });
        int from = (int) Math.min((long) (page - 1) * pageSize, found.size());
        int to = Math.min(from + pageSize, found.size());
        JsonArray list = new JsonArray();
        for (Data.Book b : found.subList(from, to)) {
            list.add(bookItem(data, base, b));
        }
        JsonObject o = new JsonObject();
        o.addProperty("keyword", keyword);
        o.addProperty("page", page);
        o.addProperty("pageSize", pageSize);
        o.addProperty("total", found.size());
        o.addProperty("hasMore", to < found.size());
        o.add("list", list);
        return o;
    }

    /** 0 name starts with the keyword, 1 name holds it, 2 author holds it. */
    private static int associateRank(Data.Book b, String k) {
        String name = lower(b.name);
        if (name.startsWith(k)) return 0;
        if (name.contains(k)) return 1;
        return 2;
    }

    /** 0 name, 1 author, 2 category, 3 a tag, 4 intro; -1 when nothing holds the keyword. */
    private static int keywordRank(Data data, Data.Book b, String k) {
        if (lower(b.name).contains(k)) return 0;
        if (lower(b.author).contains(k)) return 1;
        if (lower(categoryName(data, b.categoryId)).contains(k)) return 2;
        JsonArray tags = b.raw.getAsJsonArray("tags");
        if (tags != null) {
            for (JsonElement t : tags) {
                if (lower(t.getAsString()).contains(k)) return 3;
            }
        }
        if (lower(Data.str(b.raw, "intro", "")).contains(k)) return 4;
        return -1;
    }

    /** A book as the search page's lists show it (RankBook and the result rows). */
    static JsonObject bookItem(Data data, String base, Data.Book b) {
        JsonObject item = new JsonObject();
        item.addProperty("bookId", b.id);
        item.addProperty("bookName", b.name);
        item.addProperty("author", b.author);
        item.addProperty("bookDesc", Data.str(b.raw, "intro", ""));
        item.addProperty("coverUrl", Data.str(b.raw, "cover", "").replace("{base}", base));
        item.addProperty("classify", categoryName(data, b.categoryId));
        // The page's serialState: 0 serialising, other values finished (data status 2).
        item.addProperty("serialState", b.status == 2 ? 1 : 0);
        item.addProperty("wordsNum", wordsText(b.words()));
        item.addProperty("score", Data.str(b.raw, "score", ""));
        return item;
    }

    /** The search rank: the data's rank for the user's sex, else its first rank for all. */
    static JsonObject rankFor(Data data, String sexName) {
        JsonObject forAll = null;
        for (JsonElement e : data.ranks) {
            JsonObject r = e.getAsJsonObject();
            String sex = Data.str(r, "sex", "all");
            if (sex.equals(sexName)) return r;
            if ("all".equals(sex) && forAll == null) forAll = r;
        }
        return forAll;
    }

    /** The rank's books: its status filter and sex, ordered by its orderBy, highest first. */
    static List<Data.Book> rankBooks(Data data, JsonObject rank) {
        String sex = Data.str(rank, "sex", "all");
        int status = Data.num(rank, "status", 0);
        final String orderBy = Data.str(rank, "orderBy", "readers");
        List<Data.Book> list = new ArrayList<Data.Book>();
        for (Data.Book b : data.books) {
            if (status != 0 && b.status != status) continue;
            if (!"all".equals(sex) && !fitsSex(b.sex, sex)) continue;
            list.add(b);
        }
        Collections.sort(list, new Comparator<Data.Book>() {
            @Override
            public int compare(Data.Book a, Data.Book b) {
                int c;
                if ("words".equals(orderBy)) {
                    c = Integer.compare(b.words(), a.words());
                } else if ("updateTime".equals(orderBy)) {
                    // "yyyy-MM-dd HH:mm:ss" sorts as text.
                    c = Data.str(b.raw, "updateTime", "").compareTo(Data.str(a.raw, "updateTime", ""));
                } else if ("score".equals(orderBy)) {
                    c = Double.compare(score(b), score(a));
                } else {
                    c = Integer.compare(Data.num(b.raw, "readers", 0), Data.num(a.raw, "readers", 0));
                }
                return c != 0 ? c : Integer.compare(a.id, b.id);
            }
        });
        return list;
    }

    private static JsonObject block(int cfgId, String title, JsonArray list) {
        JsonObject o = new JsonObject();
        o.addProperty("cfgId", cfgId);
        if (title != null) o.addProperty("title", title);
        o.add("list", list);
        return o;
    }

    /** The app's link to a book's detail page (ReaderAppUtils.routeUrl). */
    static String detailUrl(Data.Book b) {
        return "evveza://bookStore/bookDetail?book_id=" + b.id;
    }

    static String categoryName(Data data, int categoryId) {
        for (JsonElement e : data.categories) {
            JsonObject c = e.getAsJsonObject();
            if (Data.num(c, "id", 0) == categoryId) return Data.str(c, "name", "");
        }
        return "";
    }

    /** 12345 -> "1.2万字", 980 -> "980字". */
    static String wordsText(int words) {
        if (words >= 10000) {
            return String.format(Locale.ROOT, "%.1f万字", words / 10000.0);
        }
        return words + "字";
    }

    /** A book for "boy" or "girl" fits that sex only; "all" books and "unknown" users fit all. */
    static boolean fitsSex(String bookSex, String sexName) {
        return "all".equals(bookSex) || "unknown".equals(sexName) || bookSex.equals(sexName);
    }

    private static Comparator<Data.Book> byReaders() {
        return new Comparator<Data.Book>() {
            @Override
            public int compare(Data.Book a, Data.Book b) {
                int c = Integer.compare(Data.num(b.raw, "readers", 0), Data.num(a.raw, "readers", 0));
                return c != 0 ? c : Integer.compare(a.id, b.id);
            }
        };
    }

    private static double score(Data.Book b) {
        JsonElement e = b.raw.get("score");
        try {
            return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
        } catch (RuntimeException notNumber) {
            return 0;
        }
    }

    private static String lower(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ROOT);
    }
}
