/*
 * Stand-in server for the app's own servers (api, ad config, reporting, partner ad servers).
 * BookRoutes: the book detail page's calls: the book in full (BookDetailPresenter: BookDetailFull
 * with the Book, its first chapter, the first books most like it, its score and its best place
 * on the ranks of books/ranks.json) and the books recommended beside it (BookApi.getBookRecommendList: the books
 * most like it, those already shown left out until all were shown). The cloud progress the page
 * reads and saves is CloudShelfRoutes'. It is not the real servers' code.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class BookRoutes {
    static final String DETAIL = "/goway/goread/app/book/detail";
    static final String RECOMMEND = "/goway/goread/app/book/getDetailRecomList";

    static final int RECOMMEND_SIZE = 3;

    private BookRoutes() {
    }

    static void register(final StandInServer s) {
        final Data data = s.data();

        // form {bookId}: BookDetailFull {book (with recommendList), score, rank, jumpVipUrl, style}; code 113008
        // (ReadRoutes.BOOK_OFF) for a book that is not in the data.
        s.route(DETAIL, new StandInServer.Route() {
            @Override
            public Reply handle(Req r) {
                Data.Book b = data.book(r.intParam(0, "bookId", "book_id"));
                if (b == null) {
                    return Reply.fail(ReadRoutes.BOOK_OFF, "书籍已下架: bookId=" + r.param("bookId", "book_id"));
                }
                JsonObject readCfg = BookShapes.readConfig(data);
                JsonObject o = new JsonObject();
                JsonObject book = BookShapes.detailBook(data, s.baseUrl(), b, readCfg, true);
                JsonArray recommend = new JsonArray();
                List<Data.Book> like = BookShapes.like(data, b);
                for (Data.Book x : like.subList(0, Math.min(RECOMMEND_SIZE, like.size()))) {
                    recommend.add(BookShapes.detailBook(data, s.baseUrl(), x, readCfg, false));
                }
                book.add("recommendList", recommend);
                o.add("book", book);
                o.addProperty("score", BookShapes.score(b));
                JsonObject rank = bestRank(data, b);
                if (rank != null) o.add("rank", rank);
                JsonObject pay = readCfg.getAsJsonObject("pay");
                o.addProperty("jumpVipUrl", Data.str(pay, "vipUrl", "").replace("{base}", s.baseUrl()));
                o.addProperty("style", 0);
                return Reply.ok(o);
            }
        });

        // form {bookId, templateId, refIds}: [Book], the RECOMMEND_SIZE books most like the book
        // that are not in refIds (the ones shown so far); when none are left, from the start.
        s.route(RECOMMEND, new StandInServer.Route() {
            @Override
            public Reply handle(Req r) {
                Data.Book b = data.book(r.intParam(0, "bookId"));
                if (b == null) {
                    return Reply.fail(ReadRoutes.BOOK_OFF, "书籍已下架: bookId=" + r.param("bookId"));
                }
                List<Integer> shown = BookShapes.ids(r.param("refIds"));
                List<Data.Book> like = BookShapes.like(data, b);
                List<Data.Book> left = new ArrayList<Data.Book>();
                for (Data.Book x : like) {
                    if (!shown.contains(x.id)) left.add(x);
                }
                if (left.isEmpty()) left = like;
                JsonObject readCfg = BookShapes.readConfig(data);
                JsonArray out = new JsonArray();
                for (Data.Book x : left.subList(0, Math.min(RECOMMEND_SIZE, left.size()))) {
                    out.add(BookShapes.detailBook(data, s.baseUrl(), x, readCfg, false));
                }
                return Reply.ok(out);
            }
        });
    }

    /** BookRank: the rank of books/ranks.json where the book stands highest, or null. */
    static JsonObject bestRank(Data data, Data.Book b) {
        JsonObject best = null;
        int bestIndex = Integer.MAX_VALUE;
        for (JsonElement e : data.ranks) {
            JsonObject rank = e.getAsJsonObject();
            int i = SearchRoutes.rankBooks(data, rank).indexOf(b);
            if (i >= 0 && i < bestIndex) {
                bestIndex = i;
                best = rank;
            }
        }
        if (best == null) return null;
        String sex = Data.str(best, "sex", "all");
        int channel = "girl".equals(sex) || ("all".equals(sex) && "girl".equals(b.sex)) ? 2 : 1;
        JsonObject o = new JsonObject();
        o.addProperty("rankName", Data.str(best, "name", ""));
        o.addProperty("rankIndex", bestIndex + 1);
        o.addProperty("jumpType", 1);
        o.addProperty("jumpUrl", "evveza://tabV4/rank/index/v4/" + channel + "/" + Data.num(best, "id", 0));
        return o;
    }
}
