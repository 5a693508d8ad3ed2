/*
 * Stand-in server for the app's own servers (api, ad config, reporting, partner ad servers).
 * RankRoutes: the rank tab's calls (RankListPresenterImpl, RankItemHelper): the rank page's
 * configuration (rank/v4/index: channels by sex, each with the ranks of books/ranks.json that fit
 * it and their labels, the selected channel and rank and the first page of its books) and a page
 * of a rank's books for a label (rank/v4/searchBook). The order is computed from books.json by the
 * rank's orderBy (readers, score, words, updateTime); a label keeps a sex or a category.
 * It is not the real servers' code.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class RankRoutes {
    static final String INDEX = "/goway/goread/app/rank/v4/index";
    static final String SEARCH = "/goway/goread/app/rank/v4/searchBook";

    /** RankBook.labelType: 0 the channel's sex (labelName boy/girl), 1 a category (its name). */
    static final int LABEL_SEX = 0;
    static final int LABEL_CATEGORY = 1;
    /** RankItem.type: 1 filters with a pop-up of channels, 0 with a panel of channels and labels. */
    static final int RANK_TYPE_POPUP = 1;
    static final int RANK_TYPE_PANEL = 0;
    static final int DEFAULT_PAGE_SIZE = 20;
    static final int MAX_PAGE_SIZE = 50;

    /** The rank (and classify) channels: id 1 boy, 2 girl, as Book.classify counts them. */
    static final String[] CHANNEL_SEX = {"", "boy", "girl"};
    static final String[] CHANNEL_NAME = {"", "男生", "女生"};

    private RankRoutes() {
    }

    static void register(final StandInServer s) {
        final Data data = s.data();
        final Users users = s.users();

        // form {classifyId (channel), rankId, navType, navId}: RankBookBean. The channel asked
        // for, else the user's sex's; the rank asked for if the channel has it, else its first.
        s.route(INDEX, new StandInServer.Route() {
            @Override
            public Reply handle(Req r) {
                List<Integer> chans = channels(data);
                if (chans.isEmpty()) {
                    return Reply.fail(Reply.NOT_FOUND, "没有榜单");
                }
                int want = r.intParam(0, "classifyId");
                if (!chans.contains(want)) want = "girl".equals(BookShapes.sexName(users, r)) ? 2 : 1;
                int channelIndex = Math.max(0, chans.indexOf(want));
                int rankId = r.intParam(0, "rankId");
                JsonObject o = new JsonObject();
                JsonArray channels = new JsonArray();
                int rankIndex = 0;
                JsonObject selected = null;
                JsonObject selectedLabel = null;
                for (int i = 0; i < chans.size(); i++) {
                    int id = chans.get(i);
                    JsonObject ch = new JsonObject();
                    ch.addProperty("id", id);
                    ch.addProperty("name", CHANNEL_NAME[id]);
                    JsonArray ranks = new JsonArray();
                    for (JsonObject rank : ranksOf(data, CHANNEL_SEX[id])) {
                        JsonObject item = new JsonObject();
                        int rid = Data.num(rank, "id", 0);
                        item.addProperty("id", rid);
                        item.addProperty("name", Data.str(rank, "name", ""));
                        item.addProperty("displayName", Data.str(rank, "desc", Data.str(rank, "name", "")));
                        item.addProperty("type", "panel".equals(Data.str(rank, "screen", "")) ? RANK_TYPE_PANEL : RANK_TYPE_POPUP);
                        // Only a rank with "banner" in ranks.json has a banner picture.
                        if (rank.has("banner")) {
                            item.addProperty("bannerUrl", s.baseUrl() + "/img/" + Data.str(rank, "banner", "") + ".png?w=720&h=225");
                        }
                        JsonArray labels = labels(data, CHANNEL_SEX[id]);
                        item.add("labels", labels);
                        if (i == channelIndex && (selected == null || rid == rankId)) {
                            if (rid == rankId) rankIndex = ranks.size();
                            selected = rank;
                            selectedLabel = labels.get(0).getAsJsonObject();
                        }
                        ranks.add(item);
                    }
                    ch.add("ranks", ranks);
                    channels.add(ch);
                }
                o.addProperty("channelIndex", channelIndex);
                o.addProperty("rankIndex", selected == null ? 0 : rankIndex);
                o.add("channels", channels);
                JsonArray books = new JsonArray();
                if (selected != null) {
                    for (Data.Book b : BookShapes.page(books(data, selected, Data.num(selectedLabel, "labelType", 0),
                            Data.str(selectedLabel, "labelName", "")), 1, DEFAULT_PAGE_SIZE)) {
                        books.add(rankBook(data, s.baseUrl(), selected, b));
                    }
                }
                o.add("books", books);
                return Reply.ok(o);
            }
        });

        // form {rankId, labelType, labelName, page (from 1), psize}: [RankBookBean.RankBook], the
        // rank's books that the label keeps, in the rank's order.
        s.route(SEARCH, new StandInServer.Route() {
            @Override
            public Reply handle(Req r) {
                JsonObject rank = BookShapes.rank(data, r.intParam(0, "rankId"));
                if (rank == null) {
                    return Reply.fail(Reply.NOT_FOUND, "榜单不存在: rankId=" + r.param("rankId"));
                }
                int labelType = r.intParam(LABEL_SEX, "labelType");
                if (labelType != LABEL_SEX && labelType != LABEL_CATEGORY) {
                    return Reply.fail(Reply.BAD_REQUEST, "标签类型无效: labelType=" + r.param("labelType"));
                }
                int page = r.intParam(1, "page");
                int size = r.intParam(DEFAULT_PAGE_SIZE, "psize", "pageSize");
                if (page < 1 || size < 1) {
                    return Reply.fail(Reply.BAD_REQUEST, "分页参数无效: page=" + page + ", psize=" + size);
                }
                JsonArray out = new JsonArray();
                for (Data.Book b : BookShapes.page(books(data, rank, labelType, r.param("labelName")), page, Math.min(size, MAX_PAGE_SIZE))) {
                    out.add(rankBook(data, s.baseUrl(), rank, b));
                }
                return Reply.ok(out);
            }
        });
    }

    /** The channel ids (1 boy, 2 girl) that have books. */
    static List<Integer> channels(Data data) {
        List<Integer> out = new ArrayList<Integer>();
        for (int id = 1; id < CHANNEL_SEX.length; id++) {
            for (Data.Book b : data.books) {
                if (SearchRoutes.fitsSex(b.sex, CHANNEL_SEX[id]) && !out.contains(id)) out.add(id);
            }
        }
        return out;
    }

    /** The ranks of books/ranks.json for all or for this sex. */
    static List<JsonObject> ranksOf(Data data, String sex) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : data.ranks) {
            String rs = Data.str(e.getAsJsonObject(), "sex", "all");
            if ("all".equals(rs) || rs.equals(sex)) out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** A channel's labels: all its books, then each category of its sex. */
    static JsonArray labels(Data data, String sex) {
        JsonArray out = new JsonArray();
        JsonObject all = new JsonObject();
        all.addProperty("id", 0);
        all.addProperty("name", "全部");
        all.addProperty("labelName", sex);
        all.addProperty("labelType", LABEL_SEX);
        out.add(all);
        for (JsonElement e : data.categories) {
            JsonObject c = e.getAsJsonObject();
            String cs = Data.str(c, "sex", "all");
            if (!"all".equals(cs) && !cs.equals(sex)) continue;
            JsonObject l = new JsonObject();
            l.addProperty("id", Data.num(c, "id", 0));
            l.addProperty("name", Data.str(c, "name", ""));
            l.addProperty("labelName", Data.str(c, "name", ""));
            l.addProperty("labelType", LABEL_CATEGORY);
            out.add(l);
        }
        return out;
    }

    /** The rank's books (its own sex and status filter and order) that the label keeps. */
    static List<Data.Book> books(Data data, JsonObject rank, int labelType, String labelName) {
        List<Data.Book> out = new ArrayList<Data.Book>();
        for (Data.Book b : SearchRoutes.rankBooks(data, rank)) {
            if (labelType == LABEL_CATEGORY) {
                if (!SearchRoutes.categoryName(data, b.categoryId).equals(labelName)) continue;
            } else if (!labelName.isEmpty() && !SearchRoutes.fitsSex(b.sex, labelName)) {
                continue;
            }
            out.add(b);
        }
        return out;
    }

    /** RankBookBean.RankBook; recommendRange "number-text" shows what the rank orders by. */
    static JsonObject rankBook(Data data, String base, JsonObject rank, Data.Book b) {
        JsonObject o = new JsonObject();
        o.addProperty("itemType", 0);
        o.addProperty("bookId", b.id);
        o.addProperty("name", b.name);
        o.addProperty("coverUrl", BookShapes.cover(b, base));
        o.addProperty("state", b.status == 2 ? 1 : 0);
        o.addProperty("classify", SearchRoutes.categoryName(data, b.categoryId));
        o.addProperty("words", SearchRoutes.wordsText(b.words()));
        String orderBy = Data.str(rank, "orderBy", "readers");
        String range;
        if ("score".equals(orderBy)) {
            range = BookShapes.score(b) + "-分";
        } else if ("words".equals(orderBy)) {
            range = BookShapes.count(b.words()) + "-字";
        } else if ("updateTime".equals(orderBy)) {
            range = BookShapes.daysSinceUpdate(b) + "-天前更新";
        } else {
            range = BookShapes.count(Data.num(b.raw, "readers", 0)) + "-人在读";
        }
        o.addProperty("recommendRange", range);
        o.addProperty("highlight", Data.str(b.raw, "intro", ""));
        o.addProperty("link", BookShapes.detailUrl(b));
        return o;
    }
}
