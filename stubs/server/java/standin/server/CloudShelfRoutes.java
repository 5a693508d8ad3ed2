/*
 * Stand-in server for the app's own servers (api, ad config, reporting, partner ad servers).
 * CloudShelfRoutes: the cloud shelf and read history (CloudyBookShelfApi): a book's progress
 * (get), saving it (save), the whole shelf (pull), one page of it, newest first by time (query),
 * and taking books off it (delete). The entries live on the server's user (Users.User.history:
 * bookId, chapterId, offset, time, source, and "read": the words read per day, which a save adds
 * when the progress moves on). Chapters are checked against books.json at each request.
 * It is not the real servers' code.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

final class CloudShelfRoutes {
    static final String GET = "/goway/uland/app/cloudyShelf/get";
    static final String SAVE = "/goway/uland/app/cloudyShelf/save";
    static final String PULL = "/goway/uland/app/cloudyShelf/pull";
    static final String QUERY = "/goway/uland/app/cloudyShelf/query";
    static final String DELETE = "/goway/uland/app/cloudyShelf/delete";

    static final int DEFAULT_PAGE_SIZE = 20;
    static final int MAX_PAGE_SIZE = 100;

    private CloudShelfRoutes() {
    }

    static void register(final StandInServer s) {
        final Data data = s.data();
        final Users users = s.users();

        // form {bookId}: CloudyBookProgress {chapterId, chapterName, offset}, data null when the
        // book is not on the user's cloud shelf.
        s.route(GET, new StandInServer.Route() {
            @Override
            public Reply handle(Req r) {
                Users.User u = BookShapes.user(users, r);
                if (u == null) return noUser();
                int bookId = r.intParam(0, "bookId");
                synchronized (users) {
                    JsonObject e = entry(u, bookId);
                    if (e == null) return Reply.ok(JsonNull.INSTANCE);
                    JsonObject o = new JsonObject();
                    int chapterId = Data.num(e, "chapterId", 0);
                    Data.Chapter c = data.chapter(bookId, chapterId);
                    o.addProperty("bookId", bookId);
                    o.addProperty("chapterId", chapterId);
                    o.addProperty("chapterName", c == null ? "" : c.name);
                    o.addProperty("offset", Data.num(e, "offset", 0));
                    return Reply.ok(o);
                }
            }
        });

        // form {bookId, chapterId, offset, readTime, source}: keeps the book's progress (the
        // chapter must be one of the book's) as the newest entry; when the progress moves on,
        // the words of the chapters passed count as read today.
        s.route(SAVE, new StandInServer.Route() {
            @Override
            public Reply handle(Req r) {
                Users.User u = BookShapes.user(users, r);
                if (u == null) return noUser();
                int bookId = r.intParam(0, "bookId");
                int chapterId = r.intParam(0, "chapterId");
                Data.Book b = data.book(bookId);
                if (b == null) {
                    return Reply.fail(ReadRoutes.BOOK_OFF, "书籍已下架: bookId=" + r.param("bookId"));
                }
                if (b.chapter(chapterId) == null) {
                    return Reply.fail(Reply.BAD_REQUEST, "章节不属于这本书: bookId=" + bookId + ", chapterId=" + r.param("chapterId"));
                }
                String time = r.param("readTime");
                if (BookShapes.dateOf(time) == null) time = BookShapes.now();
                synchronized (users) {
                    JsonObject old = entry(u, bookId);
                    int before = old == null ? BookShapes.firstChapterId(b) : Data.num(old, "chapterId", 0);
                    JsonObject read = old != null && old.has("read") ? old.getAsJsonObject("read") : new JsonObject();
                    int moved = BookShapes.wordsReadBefore(b, chapterId) - BookShapes.wordsReadBefore(b, before);
                    if (moved > 0) {
                        String today = LocalDate.now().toString();
                        read.addProperty(today, Data.num(read, today, 0) + moved);
                    }
                    if (old != null) u.history.remove(old);
                    JsonObject e = new JsonObject();
                    e.addProperty("bookId", bookId);
                    e.addProperty("chapterId", chapterId);
                    e.addProperty("offset", Math.max(0, r.intParam(0, "offset")));
                    e.addProperty("time", time);
                    e.addProperty("source", r.param("source"));
                    e.add("read", read);
                    u.history.add(e);
                    JsonObject o = new JsonObject();
                    o.addProperty("bookId", bookId);
                    o.addProperty("chapterId", chapterId);
                    o.addProperty("count", u.history.size());
                    return Reply.ok(o);
                }
            }
        });

        // QueryCloudyShelfBean with every entry, newest first.
        s.route(PULL, new StandInServer.Route() {
            @Override
            public Reply handle(Req r) {
                Users.User u = BookShapes.user(users, r);
                if (u == null) return noUser();
                synchronized (users) {
                    return Reply.ok(shelf(data, s.baseUrl(), u, 1, Integer.MAX_VALUE));
                }
            }
        });

        // form {pageIndex (from 1), pageSize}: one page of QueryCloudyShelfBean, newest first.
        s.route(QUERY, new StandInServer.Route() {
            @Override
            public Reply handle(Req r) {
                Users.User u = BookShapes.user(users, r);
                if (u == null) return noUser();
                int page = r.intParam(1, "pageIndex", "page");
                int size = r.intParam(DEFAULT_PAGE_SIZE, "pageSize", "psize");
                if (page < 1 || size < 1) {
                    return Reply.fail(Reply.BAD_REQUEST, "分页参数无效: pageIndex=" + page + ", pageSize=" + size);
                }
                synchronized (users) {
                    return Reply.ok(shelf(data, s.baseUrl(), u, page, Math.min(size, MAX_PAGE_SIZE)));
                }
            }
        });

        // form {bookIds} (comma separated): takes those books off the cloud shelf.
        s.route(DELETE, new StandInServer.Route() {
            @Override
            public Reply handle(Req r) {
                Users.User u = BookShapes.user(users, r);
                if (u == null) return noUser();
                List<Integer> ids = BookShapes.ids(r.param("bookIds"));
                if (ids.isEmpty()) {
                    return Reply.fail(Reply.BAD_REQUEST, "缺少 bookIds");
                }
                int removed = 0;
                synchronized (users) {
                    for (Iterator<JsonObject> it = u.history.iterator(); it.hasNext(); ) {
                        if (ids.contains(Data.num(it.next(), "bookId", 0))) {
                            it.remove();
                            removed++;
                        }
                    }
                    JsonObject o = new JsonObject();
                    o.addProperty("deleted", removed);
                    o.addProperty("count", u.history.size());
                    return Reply.ok(o);
                }
            }
        });
    }

    private static Reply noUser() {
        return Reply.fail(Reply.BAD_REQUEST, "用户不存在 (no user for this token, userId or device)");
    }

    /** The user's entry for the book, or null. Call holding the users lock. */
    static JsonObject entry(Users.User u, int bookId) {
        for (JsonObject e : u.history) {
            if (Data.num(e, "bookId", 0) == bookId) return e;
        }
        return null;
    }

    /** {list: [ListBean], total, pageIndex}: the entries newest first, one page of them. */
    static JsonObject shelf(Data data, String base, Users.User u, int page, int size) {
        List<JsonObject> entries = new ArrayList<JsonObject>();
        for (int i = u.history.size() - 1; i >= 0; i--) {
            JsonObject e = u.history.get(i);
            if (data.book(Data.num(e, "bookId", 0)) != null) entries.add(e);
        }
        // By time, newest first; entries of the same time keep the later-saved first.
        Collections.sort(entries, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Data.str(b, "time", "").compareTo(Data.str(a, "time", ""));
            }
        });
        JsonArray list = new JsonArray();
        for (JsonObject e : BookShapes.page(entries, page, size)) {
            Data.Book b = data.book(Data.num(e, "bookId", 0));
            JsonObject o = new JsonObject();
            o.addProperty("bookId", b.id);
            o.addProperty("bookName", b.name);
            o.addProperty("authorName", b.author);
            o.addProperty("copyrightName", Data.str(b.raw, "copyright", ""));
            o.addProperty("bookCover", BookShapes.cover(b, base));
            o.addProperty("iconUrl", BookShapes.cover(b, base));
            int chapterId = Data.num(e, "chapterId", 0);
            o.addProperty("chapterId", b.chapter(chapterId) != null ? chapterId : BookShapes.firstChapterId(b));
            o.addProperty("chapterCount", b.chapters.size());
            o.addProperty("fullFlag", b.status == 2 ? 1 : 0);
            o.addProperty("source", Data.str(e, "source", ""));
            o.addProperty("updateTime", Data.str(e, "time", ""));
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        o.addProperty("total", entries.size());
        o.addProperty("pageIndex", page);
        return o;
    }

    /** The words the user read on the day (the "read" counts of the entries). Hold the users lock. */
    static int wordsReadOn(Users.User u, LocalDate day) {
        int n = 0;
        String key = day.toString();
        for (JsonObject e : u.history) {
            JsonObject read = e.getAsJsonObject("read");
            if (read != null) n += Data.num(read, key, 0);
        }
        return n;
    }

    /** The words of all chapters the user has passed, over the whole cloud shelf. Hold the users lock. */
    static int wordsReadInAll(Data data, Users.User u) {
        int n = 0;
        for (JsonObject e : u.history) {
            Data.Book b = data.book(Data.num(e, "bookId", 0));
            if (b != null) n += BookShapes.wordsReadBefore(b, Data.num(e, "chapterId", 0));
        }
        return n;
    }

    /** The days in a row, ending on the given day, on which the user read. Hold the users lock. */
    static int daysReadInRow(Users.User u, LocalDate last) {
        int n = 0;
        for (LocalDate d = last; n < 366 && wordsReadOn(u, d) > 0; d = d.minusDays(1)) n++;
        return n;
    }
}
