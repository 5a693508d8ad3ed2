/*
 * Stand-in server for the app's own servers (api, ad config, reporting, partner ad servers).
 * ClassifyRoutes: the classify tab's calls. classify/v4/index (ClassifyPresenterImpl of the tab):
 * ClassifyData, one ClassifyItem per channel (1 boy, 2 girl) with its banners, its categories as
 * themes (each with its sort tabs and top books), its tags and the navigation; classify/search and
 * classify/v352/search (ClassifyPresenterImpl of the result page): a page of the books a theme
 * (category), a tag or a tag group keeps, sorted by the tab's orderBy, finished ones only for the
 * "finish" tab. Categories come from books/categories.json, tags from the books of books.json.
 * It is not the real servers' code.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

final class ClassifyRoutes {
    static final String INDEX_V4 = "/goway/goread/app/classify/v4/index";
    static final String SEARCH = "/goway/goread/app/classify/search";
    static final String SEARCH_V352 = "/goway/goread/app/classify/v352/search";

    /** The sort tabs (NavSection) of a theme or tag page: name, orderBy, "filed" (finish). */
    static final String[][] NAVS = {
            {"热门", "readers", ""}, {"好评", "score", ""}, {"最新", "updateTime", ""}, {"字数", "words", ""},
            {"完结", "readers", "finish"}};
    static final String[] ORDERS = {"readers", "score", "updateTime", "words"};
    static final int THEME_BOOKS = 3;
    static final int BANNERS = 2;
    static final int DEFAULT_PAGE_SIZE = 20;
    static final int MAX_PAGE_SIZE = 50;

    private ClassifyRoutes() {
    }

    static void register(final StandInServer s) {
        final Data data = s.data();
        final Users users = s.users();

        // form {classify?}: ClassifyData. With classify, only that channel (code 404 when it has
        // none); the user's sex's channel is the one chosen.
        s.route(INDEX_V4, new StandInServer.Route() {
            @Override
            public Reply handle(Req r) {
                List<Integer> chans = RankRoutes.channels(data);
                String only = r.param("classify");
                String sex = BookShapes.sexName(users, r);
                JsonArray list = new JsonArray();
                JsonArray banners = new JsonArray();
                for (Integer id : chans) {
                    if (!only.isEmpty() && !only.equals(String.valueOf(id))) continue;
                    JsonObject item = channel(data, s.baseUrl(), id);
                    item.addProperty("choice", RankRoutes.CHANNEL_SEX[id].equals(sex) ? 1 : 0);
                    list.add(item);
                    JsonArray bl = item.getAsJsonObject("ads").getAsJsonArray("banList");
                    if (bl.size() > 0) banners.add(bl.get(0));
                }
                if (list.size() == 0) {
                    return Reply.fail(Reply.NOT_FOUND, "分类频道不存在: classify=" + only);
                }
                JsonObject o = new JsonObject();
                o.add("list", list);
                o.add("banList", banners);
                return Reply.ok(o);
            }
        });

        // form {tagTypeId, classify, classifySecondList, pageType, orderBy, finish, page, psize}
        // (tagId / tagName, if sent, name one tag; on a tag page, pageType 2, classifySecondList
        // holds TagItem ids, not themes): [BookVaultConditionSearchDataBean].
        StandInServer.Route search = new StandInServer.Route() {
            @Override
            public Reply handle(Req r) {
                int classify = r.intParam(0, "classify");
                if (classify < 0 || classify >= RankRoutes.CHANNEL_SEX.length) {
                    return Reply.fail(Reply.BAD_REQUEST, "分类频道无效: classify=" + r.param("classify"));
                }
                String orderBy = r.param("orderBy");
                if (orderBy.isEmpty()) orderBy = "readers";
                boolean known = false;
                for (String o : ORDERS) known |= o.equals(orderBy);
                if (!known) {
                    return Reply.fail(Reply.BAD_REQUEST, "排序无效: orderBy=" + orderBy + " (readers, score, updateTime, words)");
                }
                int page = r.intParam(1, "page");
                int size = r.intParam(DEFAULT_PAGE_SIZE, "psize", "pageSize");
                if (page < 1 || size < 1) {
                    return Reply.fail(Reply.BAD_REQUEST, "分页参数无效: page=" + page + ", psize=" + size);
                }
                List<Integer> cats = BookShapes.ids(r.param("classifySecondList"));
                Set<String> tags = new TreeSet<String>();
                String tagName = r.param("tagName", "tag");
                int tagId = r.intParam(0, "tagId");
                List<String> all = allTags(data);
                if (r.intParam(1, "pageType") == 2 && !cats.isEmpty()) {
                    for (int id : cats) {
                        if (id < TAG_ID_BASE || id - TAG_ID_BASE >= all.size()) {
                            return Reply.fail(Reply.NOT_FOUND, "标签不存在: classifySecondList=" + r.param("classifySecondList"));
                        }
                        tags.add(all.get(id - TAG_ID_BASE));
                    }
                    cats.clear();
                } else if (!tagName.isEmpty()) {
                    tags.add(tagName);
                } else if (tagId > 0 && tagId - TAG_ID_BASE < all.size() && tagId >= TAG_ID_BASE) {
                    tags.add(all.get(tagId - TAG_ID_BASE));
                } else if (r.intParam(0, "tagTypeId") > 0) {
                    int group = r.intParam(0, "tagTypeId");
                    if (group % 100 != 1 || group / 100 >= RankRoutes.CHANNEL_SEX.length) {
                        return Reply.fail(Reply.NOT_FOUND, "标签组不存在: tagTypeId=" + group);
                    }
                    tags.addAll(tagsOf(data, RankRoutes.CHANNEL_SEX[group / 100]));
                }
                JsonObject order = new JsonObject();
                order.addProperty("orderBy", orderBy);
                order.addProperty("sex", classify == 0 ? "all" : RankRoutes.CHANNEL_SEX[classify]);
                order.addProperty("status", "1".equals(r.param("finish")) ? 2 : 0);
                JsonArray out = new JsonArray();
                List<Data.Book> found = new ArrayList<Data.Book>();
                for (Data.Book b : SearchRoutes.rankBooks(data, order)) {
                    if (!cats.isEmpty() && !cats.contains(b.categoryId)) continue;
                    if (!tags.isEmpty() && Collections.disjoint(tags, BookShapes.tags(b))) continue;
                    found.add(b);
                }
                for (Data.Book b : BookShapes.page(found, page, Math.min(size, MAX_PAGE_SIZE))) {
                    JsonObject o = BookShapes.bookItem(data, s.baseUrl(), b, 0);
                    o.addProperty("id", b.id);
                    out.add(o);
                }
                return Reply.ok(out);
            }
        };
        s.route(SEARCH, search);
        s.route(SEARCH_V352, search);
    }

    /** TagItem ids: TAG_ID_BASE + the tag's place among all tags, sorted. */
    static final int TAG_ID_BASE = 1000;

    static List<String> allTags(Data data) {
        Set<String> all = new TreeSet<String>();
        for (Data.Book b : data.books) all.addAll(BookShapes.tags(b));
        return new ArrayList<String>(all);
    }

    /** The tags of the books of a sex, sorted. */
    static Set<String> tagsOf(Data data, String sex) {
        Set<String> out = new TreeSet<String>();
        for (Data.Book b : data.books) {
            if (SearchRoutes.fitsSex(b.sex, sex)) out.addAll(BookShapes.tags(b));
        }
        return out;
    }

    /** ClassifyItem for channel id (1 boy, 2 girl). */
    static JsonObject channel(Data data, String base, int id) {
        String sex = RankRoutes.CHANNEL_SEX[id];
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("name", RankRoutes.CHANNEL_NAME[id]);
        item.addProperty("parentId", 0);
        Set<String> tags = tagsOf(data, sex);
        item.addProperty("recommend", BookShapes.join(tags, ","));

        // themes: the categories of the sex
        JsonObject group = new JsonObject();
        group.addProperty("id", id * 100);
        group.addProperty("name", "题材");
        JsonArray second = new JsonArray();
        for (JsonElement ce : data.categories) {
            JsonObject c = ce.getAsJsonObject();
            String cs = Data.str(c, "sex", "all");
            if (!"all".equals(cs) && !cs.equals(sex)) continue;
            int cid = Data.num(c, "id", 0);
            JsonObject src = new JsonObject();
            src.addProperty("categoryId", cid);
            List<Data.Book> books = BookShapes.source(data, src, null, null);
            Set<String> ct = new TreeSet<String>();
            for (Data.Book b : books) ct.addAll(BookShapes.tags(b));
            JsonObject sec = new JsonObject();
            sec.addProperty("id", cid);
            sec.addProperty("name", Data.str(c, "name", ""));
            sec.addProperty("parentId", id);
            sec.addProperty("recommend", BookShapes.join(ct, ","));
            sec.add("list", navs(cid));
            JsonArray bl = new JsonArray();
            for (Data.Book b : books.subList(0, Math.min(THEME_BOOKS, books.size()))) {
                bl.add(BookShapes.bookItem(data, base, b, 0));
            }
            sec.add("bookList", bl);
            second.add(sec);
        }
        group.add("secondList", second);
        item.add("secondClassify", group);

        // tags: one group with the tags of the sex's books
        List<String> all = allTags(data);
        JsonObject type = new JsonObject();
        type.addProperty("id", id * 100 + 1);
        type.addProperty("name", "热门标签");
        type.addProperty("seq", 1);
        JsonArray tl = new JsonArray();
        int seq = 0;
        for (String t : tags) {
            JsonObject tag = new JsonObject();
            int tid = TAG_ID_BASE + all.indexOf(t);
            tag.addProperty("id", tid);
            tag.addProperty("name", t);
            tag.addProperty("type", 2);
            tag.addProperty("classify", id);
            tag.addProperty("status", 1);
            tag.addProperty("style", seq < 3 ? 1 : 0);
            tag.addProperty("seq", ++seq);
            tag.add("list", navs(tid));
            tl.add(tag);
        }
        type.add("list", tl);
        JsonArray types = new JsonArray();
        types.add(type);
        item.add("tagTypeList", types);

        // banners: the most read books of the sex
        JsonObject ads = new JsonObject();
        ads.addProperty("id", id * 100 + 2);
        ads.addProperty("name", "classify_banner_" + id);
        ads.addProperty("displayName", RankRoutes.CHANNEL_NAME[id] + "推荐");
        ads.addProperty("position", 1);
        ads.addProperty("type", 1);
        JsonArray ban = new JsonArray();
        JsonObject src = new JsonObject();
        src.addProperty("sex", sex);
        int order = 0;
        for (Data.Book b : BookShapes.source(data, src, null, null)) {
            if (ban.size() >= BANNERS) break;
            JsonObject x = new JsonObject();
            x.addProperty("id", b.id);
            x.addProperty("adsPosId", id * 100 + 2);
            x.addProperty("style", 1);
            x.addProperty("name", b.name);
            x.addProperty("displayName", b.name);
            x.addProperty("description", Data.str(b.raw, "intro", ""));
            x.addProperty("imageUrl", base + "/img/banner_" + b.id + ".png?w=720&h=240");
            x.addProperty("jumpUrl", BookShapes.detailUrl(b));
            x.addProperty("orderNo", ++order);
            ban.add(x);
        }
        ads.add("banList", ban);
        item.add("ads", ads);

        JsonArray nav = new JsonArray();
        nav.add(navTab(id * 100, "题材", 1));
        nav.add(navTab(id * 100 + 1, "热门标签", 2));
        item.add("navList", nav);
        return item;
    }

    private static JsonObject navTab(int id, String name, int seq) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        o.addProperty("navName", name);
        o.addProperty("seq", seq);
        return o;
    }

    /** The sort tabs (NavSection) of a theme or tag page; referId is the theme's or tag's id. */
    static JsonArray navs(int referId) {
        JsonArray out = new JsonArray();
        for (int i = 0; i < NAVS.length; i++) {
            JsonObject n = new JsonObject();
            n.addProperty("name", NAVS[i][0]);
            n.addProperty("title", NAVS[i][0]);
            n.addProperty("seq", i + 1);
            n.addProperty("referId", referId);
            n.addProperty("isDefault", i == 0 ? 1 : 0);
            n.addProperty("filed", NAVS[i][2]);
            n.addProperty("orderBy", NAVS[i][1]);
            n.addProperty("status", 1);
            n.add("list", new JsonArray());
            out.add(n);
        }
        return out;
    }
}
