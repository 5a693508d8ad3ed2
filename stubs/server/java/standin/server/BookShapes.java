/*
 * Stand-in server for the app's own servers (api, ad config, reporting, partner ad servers).
 * BookShapes: what the shelf, store, rank, classify, detail, history and user-centre routes share:
 * a book in the shapes the app's beans read (BookInfo, BookShelfBook, the detail's Book, the
 * store's and classify's BookItem, the rank's RankBook), book orders (by readers, like a book,
 * by a store "source"), the request's user and sex, paging and id lists. Everything is computed
 * from the books of the data folder at request time (chapter ids are taken from the book each
 * time, never kept). It is not the real servers' code.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

final class BookShapes {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Reading speed the read-time texts are computed with (characters per minute). */
    static final int WORDS_PER_MINUTE = 500;

    private BookShapes() {
    }

    // ---- the request ----------------------------------------------------------------------

    /** The request's user (token, user id, device id), or null. */
    static Users.User user(Users users, Req r) {
        synchronized (users) {
            return users.find(r);
        }
    }

    /** "boy", "girl" or "unknown": the user's sex, else the sex the signed query carries. */
    static String sexName(Users users, Req r) {
        Users.User u = user(users, r);
        int sex = u != null && u.sex != 0 ? u.sex : Users.sexCode(r.param(StartRoutes.SEX_KEYS));
        return Users.sexName(sex);
    }

    /**
     * The book being read: the request's bookId / readerBookId, else the book of the user's
     * newest cloud shelf entry; null when neither names a book of the data.
     */
    static Data.Book readerBook(Data data, Users users, Req r) {
        Data.Book b = data.book(r.intParam(0, "bookId", "readerBookId"));
        if (b != null) return b;
        Users.User u = user(users, r);
        if (u == null) return null;
        synchronized (users) {
            String newest = "";
            for (JsonObject e : u.history) {
                Data.Book x = data.book(Data.num(e, "bookId", 0));
                String t = Data.str(e, "time", "");
                if (x != null && (b == null || t.compareTo(newest) >= 0)) {
                    b = x;
                    newest = t;
                }
            }
        }
        return b;
    }

    /** The ids of a comma (or space, '|', '-') separated list, in order, without repeats. */
    static List<Integer> ids(String csv) {
        Set<Integer> out = new LinkedHashSet<Integer>();
        if (csv == null) return new ArrayList<Integer>();
        for (String s : csv.split("[,|\\-\\s\\[\\]]+")) {
            try {
                if (!s.isEmpty()) out.add(Integer.parseInt(s.trim()));
            } catch (NumberFormatException notId) {
                // stray text
            }
        }
        return new ArrayList<Integer>(out);
    }

    /** Page n (from 1) of size items; an empty list past the end. */
    static <T> List<T> page(List<T> all, int page, int size) {
        if (page < 1 || size < 1) return new ArrayList<T>();
        long from = (long) (page - 1) * size;
        if (from >= all.size()) return new ArrayList<T>();
        return new ArrayList<T>(all.subList((int) from, (int) Math.min(from + size, all.size())));
    }

    /** The list turned left by n (n may exceed the size): a "换一批" of the same books. */
    static <T> List<T> rotate(List<T> list, int n) {
        List<T> out = new ArrayList<T>(list);
        if (!out.isEmpty()) Collections.rotate(out, -(Math.floorMod(n, out.size())));
        return out;
    }

    // ---- orders ---------------------------------------------------------------------------

    static Comparator<Data.Book> byReaders() {
        return new Comparator<Data.Book>() {
            @Override
            public int compare(Data.Book a, Data.Book b) {
                int c = Integer.compare(Data.num(b.raw, "readers", 0), Data.num(a.raw, "readers", 0));
                return c != 0 ? c : Integer.compare(a.id, b.id);
            }
        };
    }

    /** All books, most read first; books of the sex first when it is boy or girl. */
    static List<Data.Book> forSex(Data data, String sexName) {
        List<Data.Book> all = new ArrayList<Data.Book>(data.books);
        Collections.sort(all, byReaders());
        List<Data.Book> out = new ArrayList<Data.Book>();
        for (Data.Book b : all) {
            if (SearchRoutes.fitsSex(b.sex, sexName)) out.add(b);
        }
        for (Data.Book b : all) {
            if (!out.contains(b)) out.add(b);
        }
        return out;
    }

    /**
     * The books most like the given one (itself left out): same category first, then by the
     * tags they share, then by readers. A null book gives all books by readers.
     */
    static List<Data.Book> like(Data data, final Data.Book book) {
        List<Data.Book> out = new ArrayList<Data.Book>();
        for (Data.Book b : data.books) {
            if (book == null || b.id != book.id) out.add(b);
        }
        final Comparator<Data.Book> readers = byReaders();
        Collections.sort(out, new Comparator<Data.Book>() {
            @Override
            public int compare(Data.Book a, Data.Book b) {
                if (book != null) {
                    int c = Integer.compare(likeness(book, b), likeness(book, a));
                    if (c != 0) return c;
                }
                return readers.compare(a, b);
            }
        });
        return out;
    }

    private static int likeness(Data.Book to, Data.Book b) {
        int n = b.categoryId == to.categoryId ? 10 : 0;
        Set<String> tags = tags(to);
        for (String t : tags(b)) {
            if (tags.contains(t)) n++;
        }
        if (SearchRoutes.fitsSex(b.sex, to.sex)) n++;
        return n;
    }

    /** A rank of books/ranks.json by id, or null. */
    static JsonObject rank(Data data, int rankId) {
        for (JsonElement e : data.ranks) {
            if (Data.num(e.getAsJsonObject(), "id", 0) == rankId) return e.getAsJsonObject();
        }
        return null;
    }

    /** A category of books/categories.json by id, or null. */
    static JsonObject category(Data data, int id) {
        for (JsonElement e : data.categories) {
            if (Data.num(e.getAsJsonObject(), "id", 0) == id) return e.getAsJsonObject();
        }
        return null;
    }

    /**
     * The books a store or shelf "source" names, in its order: bookIds (as listed), rankId (the
     * rank's order), categoryId (by readers), likeReader (like the book being read), else all by
     * readers; "sex" (boy/girl) keeps the books of that sex, "exclude" ids are left out.
     */
    static List<Data.Book> source(Data data, JsonObject src, Data.Book readerBook, Collection<Integer> exclude) {
        List<Data.Book> list = new ArrayList<Data.Book>();
        if (src.has("bookIds")) {
            for (JsonElement e : src.getAsJsonArray("bookIds")) {
                Data.Book b = data.book(e.getAsInt());
                if (b != null) list.add(b);
            }
        } else if (src.has("rankId")) {
            JsonObject rank = rank(data, Data.num(src, "rankId", 0));
            if (rank != null) list.addAll(SearchRoutes.rankBooks(data, rank));
        } else if (src.has("categoryId")) {
            int c = Data.num(src, "categoryId", 0);
            for (Data.Book b : data.books) {
                if (b.categoryId == c) list.add(b);
            }
            Collections.sort(list, byReaders());
        } else if (Data.num(src, "likeReader", 0) == 1) {
            list.addAll(like(data, readerBook));
        } else {
            list.addAll(data.books);
            Collections.sort(list, byReaders());
        }
        String sex = Data.str(src, "sex", "all");
        List<Data.Book> out = new ArrayList<Data.Book>();
        for (Data.Book b : list) {
            if (exclude != null && exclude.contains(b.id)) continue;
            if (!"all".equals(sex) && !SearchRoutes.fitsSex(b.sex, sex)) continue;
            out.add(b);
        }
        return out;
    }

    // ---- texts ----------------------------------------------------------------------------

    static String cover(Data.Book b, String base) {
        return Data.str(b.raw, "cover", "").replace("{base}", base);
    }

    static Set<String> tags(Data.Book b) {
        Set<String> out = new LinkedHashSet<String>();
        JsonArray a = b.raw.getAsJsonArray("tags");
        if (a != null) {
            for (JsonElement t : a) out.add(t.getAsString());
        }
        return out;
    }

    static String join(Collection<String> parts, String sep) {
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            if (sb.length() > 0) sb.append(sep);
            sb.append(p);
        }
        return sb.toString();
    }

    /** 52300 -> "5.2万", 980 -> "980". */
    static String count(int n) {
        return n >= 10000 ? String.format(Locale.ROOT, "%.1f万", n / 10000.0) : String.valueOf(n);
    }

    static String readersText(Data.Book b) {
        return count(Data.num(b.raw, "readers", 0)) + "人在读";
    }

    static String score(Data.Book b) {
        return Data.str(b.raw, "score", "");
    }

    /** The app's link to the book's detail page. */
    static String detailUrl(Data.Book b) {
        return SearchRoutes.detailUrl(b);
    }

    /** Book.classify: 1 boy, 2 girl, 0 for books of all. */
    static int sexClassify(Data.Book b) {
        return "boy".equals(b.sex) ? 1 : "girl".equals(b.sex) ? 2 : 0;
    }

    static int firstChapterId(Data.Book b) {
        return b.chapters.isEmpty() ? 0 : b.chapters.get(0).id;
    }

    static Data.Chapter lastChapter(Data.Book b) {
        return b.chapters.isEmpty() ? null : b.chapters.get(b.chapters.size() - 1);
    }

    static boolean hasVip(Data.Book b) {
        for (Data.Chapter c : b.chapters) {
            if (c.vip) return true;
        }
        return false;
    }

    /** The chapters before the first VIP one. */
    static int freeChapters(Data.Book b) {
        int n = 0;
        for (Data.Chapter c : b.chapters) {
            if (c.vip) break;
            n++;
        }
        return n;
    }

    /** A chapter's price in coins, as ReadRoutes prices it from read/read-config.json's "pay". */
    static int price(JsonObject readCfg, Data.Chapter c) {
        JsonObject pay = readCfg == null ? null : readCfg.getAsJsonObject("pay");
        int perThousand = Data.num(pay, "coinsPerThousandWords", 5);
        return Math.max(Data.num(pay, "minPrice", 1), (c.words() * perThousand + 999) / 1000);
    }

    /** read/read-config.json (the reader's settings, which ReadRoutes serves), or an empty object. */
    static JsonObject readConfig(Data data) {
        JsonObject o = readObject(data.dir, "read/read-config.json");
        return o == null ? new JsonObject() : o;
    }

    /** A JSON object of the data folder, or null when the file is missing. */
    static JsonObject readObject(Path dir, String rel) {
        Path p = dir.resolve(rel);
        if (!Files.isRegularFile(p)) return null;
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(p), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + p + ": " + e, e);
        }
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /** The date part of a "yyyy-MM-dd HH:mm:ss" time, or null. */
    static LocalDate dateOf(String time) {
        try {
            return LocalDateTime.parse(time, TIME).toLocalDate();
        } catch (RuntimeException bad) {
            return null;
        }
    }

    /** The words of a book's chapters before the given one (what a reader there has read). */
    static int wordsReadBefore(Data.Book b, int chapterId) {
        int n = 0;
        for (Data.Chapter c : b.chapters) {
            if (c.id >= chapterId) break;
            n += c.words();
        }
        return n;
    }

    // ---- shapes ---------------------------------------------------------------------------

    /** BookInfo (bean/book/BookInfo): what the shelf keeps of a book. */
    static JsonObject bookInfo(Data data, String base, Data.Book b, String source) {
        JsonObject o = new JsonObject();
        o.addProperty("id", b.id);
        o.addProperty("siteBookID", b.id);
        o.addProperty("name", b.name);
        o.addProperty("imageUrl", cover(b, base));
        o.addProperty("author", b.author);
        o.addProperty("copyrightName", Data.str(b.raw, "copyright", ""));
        o.addProperty("source", source);
        o.addProperty("chapterCount", b.chapters.size());
        Data.Chapter last = lastChapter(b);
        o.addProperty("latestChapterName", last == null ? "" : last.name);
        o.addProperty("fullFlag", b.status == 2 ? 1 : 0);
        o.addProperty("finished", b.status == 2);
        o.addProperty("isRead", 0);
        o.addProperty("classifyTag", SearchRoutes.categoryName(data, b.categoryId));
        o.addProperty("scoreReaders", score(b) + "分 · " + readersText(b));
        o.addProperty("unit", SearchRoutes.wordsText(b.words()));
        return o;
    }

    /** BookShelfBook (ui/main/bookshelf/section): a book of the shelf's recommend section. */
    static JsonObject shelfBook(Data data, String base, Data.Book b, int sectionId) {
        JsonObject o = new JsonObject();
        o.addProperty("id", b.id);
        o.addProperty("bookId", b.id);
        o.addProperty("wapBookId", b.id);
        o.addProperty("sectionId", sectionId);
        o.addProperty("bookName", b.name);
        o.addProperty("authorName", b.author);
        o.addProperty("bookPic", cover(b, base));
        o.addProperty("iconUrl", cover(b, base));
        o.addProperty("intro", Data.str(b.raw, "intro", ""));
        o.addProperty("recommend", join(tags(b), " · "));
        o.addProperty("tag", join(tags(b), ","));
        o.addProperty("classify", sexClassify(b));
        o.addProperty("classifySecond", b.categoryId);
        o.addProperty("classifySecondName", SearchRoutes.categoryName(data, b.categoryId));
        o.addProperty("words", b.words());
        o.addProperty("readers", Data.num(b.raw, "readers", 0));
        o.addProperty("readerDesc", readersText(b));
        o.addProperty("score", score(b));
        o.addProperty("fullFlag", b.status == 2 ? 1 : 0);
        o.addProperty("chapterCount", b.chapters.size());
        o.addProperty("maxFreeCount", freeChapters(b));
        o.addProperty("isFee", hasVip(b) ? 2 : 0);
        Data.Chapter last = lastChapter(b);
        o.addProperty("latestChapterId", last == null ? 0 : last.id);
        o.addProperty("latestChapterName", last == null ? "" : last.name);
        o.addProperty("copyrightName", Data.str(b.raw, "copyright", ""));
        o.addProperty("updateTime", Data.str(b.raw, "updateTime", ""));
        o.addProperty("status", 1);
        return o;
    }

    /** ClassifyItem.BookItem: a book of the store's rank and recommend blocks and classify lists. */
    static JsonObject bookItem(Data data, String base, Data.Book b, int rankId) {
        JsonObject o = new JsonObject();
        o.addProperty("id", b.id);
        o.addProperty("bookName", b.name);
        o.addProperty("bookPic", cover(b, base));
        o.addProperty("words", b.words());
        o.addProperty("classifySecondName", SearchRoutes.categoryName(data, b.categoryId));
        o.addProperty("authorName", b.author);
        o.addProperty("readerDesc", readersText(b));
        o.addProperty("units", SearchRoutes.wordsText(b.words()));
        o.addProperty("rankId", rankId);
        o.addProperty("jumpUrl", detailUrl(b));
        o.addProperty("dateNum", daysSinceUpdate(b));
        o.addProperty("intro", Data.str(b.raw, "intro", ""));
        o.addProperty("tagType", b.status == 2 ? 6 : 1);
        o.addProperty("readers", readersText(b));
        o.addProperty("tags", join(tags(b), ","));
        o.addProperty("score", score(b));
        o.addProperty("finishState", b.status == 2 ? 1 : 0);
        o.addProperty("wordCountText", SearchRoutes.wordsText(b.words()));
        o.addProperty("recommendText", Data.str(b.raw, "intro", ""));
        return o;
    }

    /** Days since the book's updateTime (0 when unknown). */
    static int daysSinceUpdate(Data.Book b) {
        LocalDate d = dateOf(Data.str(b.raw, "updateTime", ""));
        return d == null ? 0 : (int) Math.max(0, java.time.temporal.ChronoUnit.DAYS.between(d, LocalDate.now()));
    }

    /** Book (bean/book/Book): the detail page's book and its recommend list's books. */
    static JsonObject detailBook(Data data, String base, Data.Book b, JsonObject readCfg, boolean withFirstChapter) {
        JsonObject o = new JsonObject();
        o.addProperty("id", b.id);
        o.addProperty("wapBookId", b.id);
        o.addProperty("bookName", b.name);
        o.addProperty("authorName", b.author);
        o.addProperty("bookPic", cover(b, base));
        o.addProperty("iconUrl", cover(b, base));
        o.addProperty("intro", Data.str(b.raw, "intro", ""));
        o.addProperty("tag", join(tags(b), ","));
        o.addProperty("recommend", join(tags(b), " · "));
        o.addProperty("words", b.words());
        o.addProperty("wordsDesc", SearchRoutes.wordsText(b.words()));
        o.addProperty("words_desc", SearchRoutes.wordsText(b.words()));
        int sexClassify = sexClassify(b);
        o.addProperty("classify", sexClassify);
        o.addProperty("classifyName", sexClassify == 1 ? "男生" : sexClassify == 2 ? "女生" : "");
        o.addProperty("classifySecond", b.categoryId);
        o.addProperty("classifySecondName", SearchRoutes.categoryName(data, b.categoryId));
        o.addProperty("readers", Data.num(b.raw, "readers", 0));
        o.addProperty("readerDesc", readersText(b));
        o.addProperty("chapterCount", b.chapters.size());
        Data.Chapter last = lastChapter(b);
        o.addProperty("latestChapterId", last == null ? 0 : last.id);
        o.addProperty("latestChapterName", last == null ? "" : last.name);
        o.addProperty("maxFreeCount", freeChapters(b));
        boolean fee = hasVip(b);
        // 2: paid by chapter (its VIP chapters), 0: free.
        o.addProperty("isFee", fee ? 2 : 0);
        JsonObject pay = readCfg == null ? null : readCfg.getAsJsonObject("pay");
        o.addProperty("isVipFree", fee ? Data.num(pay, "isVipFree", 0) : 0);
        int unit = 0;
        for (Data.Chapter c : b.chapters) {
            if (c.vip) {
                unit = price(readCfg, c);
                break;
            }
        }
        o.addProperty("unitCprice", unit);
        o.addProperty("status", 1);
        o.addProperty("fullFlag", b.status == 2 ? 1 : 0);
        o.addProperty("copyrightName", Data.str(b.raw, "copyright", ""));
        o.addProperty("source", "书城");
        o.addProperty("templateId", 1);
        o.addProperty("showTag", 2);
        o.addProperty("updateTime", Data.str(b.raw, "updateTime", ""));
        o.addProperty("cpsBookUpdateTime", Data.str(b.raw, "updateTime", ""));
        if (withFirstChapter && !b.chapters.isEmpty()) {
            Data.Chapter first = b.chapters.get(0);
            JsonObject ci = new JsonObject();
            ci.addProperty("chapterId", first.id);
            ci.addProperty("name", first.name);
            ci.addProperty("content", first.text);
            o.add("chapterInfo", ci);
        }
        return o;
    }
}
