/*
 * Turns book-store server responses into a flat list of BookStoreRenderObject rows and hands them
 * to a BookStorePageView. There are three request paths. loadToggle fetches main-page blocks one
 * page at a time, and buildRenderList maps each block to rows by its type. loadRecommend sends its
 * first two calls on to loadToggle and afterwards pages a recommend section, whose cursor the
 * second toggle page sets. loadFeedModule pages a single feed module through buildFeedRenderList.
 * The int and boolean fields are paging state shared between each response callback and the next
 * call, a refresh flag resets them, and cancel drops in-flight requests by their tags.
 */
package com.evveza.adreader.ui.main.bookstore.page;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.download.binder.BookShelfManager;
import com.evveza.adreader.bean.bookstore.BookStoreHeaderOnlyText;
import com.evveza.adreader.bean.bookstore.BookStoreHeaderSmallRank;
import com.evveza.adreader.service.api.action.ActionType;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.ui.main.bookstore.model.BookCardItem;
import com.evveza.adreader.ui.main.bookstore.model.BookStoreBlock;
import com.evveza.adreader.ui.main.bookstore.model.FeedModule;
import com.evveza.adreader.ui.main.bookclassify.model.ClassifyItem.BookItem;
import com.evveza.adreader.ui.main.bookstore.model.RankSection;
import com.evveza.adreader.ui.main.bookstore.model.RecommendSection;
import com.evveza.adreader.ui.main.bookstore.model.BookStoreBookList;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.common.json.YYJson;
import com.evveza.adreader.viewHolder.bookStore.BookStoreRenderObject;
import com.evveza.common.http.HttpEngine;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookStorePagePresenter implements BookStorePageLoader {
    /**
     * The view is read by every callback and builder, and each of them checks it for null first,
     * so a response that arrives with no view attached builds nothing visible.
     */
    BookStorePageView view;

    /**
     * Each loader posts under its own tag, which lets cancel() address the toggle, recommend and
     * feed requests as three separate groups.
     */
    String    pageInfoTag = "book_store_page_info";
    String recommendInfoTag = "book_store_page_recommend_info";
    String feedPageInfoTag = "book_store_page_feed_page_info";

    /**
     * This is the 1-based page number of the toggle request, and only a buildRenderList call that
     * gets non-empty data advances it. Values 1 and 2 matter: loadRecommend sends calls to
     * loadToggle while it is at most 2, and the result for page 2 sets up the recommend cursor.
     */
    private int     togglePage = 1;
    /**
     * A refresh sets this to true. It turns false once page 2 is built, unless the last block of
     * that page is a rank block whose first section has loadMoreType 2.
     */
    private boolean hasMore    = true;

    /**
     * The presenter registers itself with the view straight away, so the view can call the loaders
     * as soon as it is constructed.
     */
    public BookStorePagePresenter(BookStorePageView view) {
        this.view = view;
        view.setPresenter(this);
    }

    /**
     * Counts the recommend pages that returned books; it goes up by one for each such response.
     * Failure callbacks pass recommendPage > 0, so the view can tell a failure on the first
     * recommend page from a failure on a later one.
     */
    private int recommendPage = 0;
    /**
     * Id of the rank block that asked for more on toggle page 2. It is sent unchanged with every
     * recommend request.
     */
    private int    sectionId  = 0;
    /**
     * start and recomType are copied from each non-empty recommend response and sent back on the
     * next request. The server therefore moves the cursor forward.
     */
    private int    start      = 0;
    private int    recomType  = 1;
    /**
     * The first rank section's style, taken from toggle page 2, goes through toRenderType for
     * every recommend row. The default 1 maps to render type 12. A refresh does not reset it.
     */
    private int    styleType  = 1;
    /**
     * This colour is copied into every recommend row. Toggle page 2 resets it to 0 and then may
     * replace it with the first rank section's colour.
     */
    private int    color      = 0;

    /**
     * feedPage and feedModuleId form the feed cursor. A refresh resets them to 1 and 0, and every
     * successful response overwrites them with the page and id the server returned.
     */
    private int feedPage = 1;
    private int feedModuleId = 0;

    @Override
    public void loadFeedModule(String chanId, boolean refresh, String pre_trace, int module_index) {
        // The listener below reads this local copy to learn whether the call was a refresh, both
        // when it reports failures and when it builds rows.
        boolean isRefresh = refresh;
        if (isRefresh) {
            feedPage = 1;
            feedModuleId = 0;
        }
        // The same map serves twice: it goes into ActionUrl.getUrl and it is also posted as the
        // form body.
        Map<String, String> map = new HashMap<>();
        map.put("chanId", chanId);
        map.put("page", feedPage + "");
        map.put("psize", "20");
        map.put("feedModuleId", feedModuleId + "");

        String url = ActionUrl.getUrl(EvveZaApplication.getContext(), ActionType.bookStoreFeedModule, map);
        ApiEngine.postFormASyncWithTag(feedPageInfoTag, url, map, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() == 0) {
                    // The empty anonymous subclass keeps the generic type, so convertObject can
                    // build a FeedModule from the response data.
                    Type type = new TypeToken<FeedModule>() {

                    }.getType();

                    FeedModule list = ReaderAppUtils.convertObject(response.getData(), type);

                    // A payload that converts to null is reported as a failure with code 0,
                    // because the response code was 0 to get here, and with an empty message.
                    if (list == null) {
                        if (view != null) {
                            view.onLoadFailed(response.getCode(), "", isRefresh);
                        }
                        return;
                    }
                    // The cursor is stored before the rows are built. The next non-refresh call
                    // sends whatever page and id the server gave, unchanged.
                    feedPage = list.page;
                    feedModuleId = list.id;
                    // isContinue is the opposite of isRefresh, so only a refresh gets the leading
                    // placeholder row.
                    buildFeedRenderList(list, !isRefresh, pre_trace, module_index, isRefresh);
                } else {
                    if (view != null) {
                        view.onLoadFailed(response.getCode(), "", isRefresh);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (view != null) {
                    view.onLoadFailed(code, msg, isRefresh);
                }
            }
        }, true);
    }

    /**
     * Maps one FeedModule to rows. A refresh first gets a type 25 row. When items is null, the
     * only other row is a type 100 row, and only if module_index is above 0. Otherwise it adds a
     * type 22 header when displayName is non-empty, then one row per item. hasMore is true exactly
     * when items is non-null. The view always receives the rows with hasHeader false.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void buildFeedRenderList(FeedModule data, boolean isContinue, String pre_trace, int module_index,
                                     boolean isRefresh) {
        List<BookStoreRenderObject> datas = new ArrayList<>();
        boolean hasMore = false;
        try {
            // The page level is the only trace parameter, and it falls back to 0 when there is no
            // view.
            String plv = String.valueOf(view == null ? 0 : view.getPageLevel());
            Map<String, String> params = new HashMap<>();
            params.put("plv", plv);
            // The section trace is keyed by the module id and is reused as the parent of every
            // item's book trace below.
            String section_trace = StatisticsManager.getInstance().buildTraceWithParams("", "33-2-1", data.id + "", params);
            String module_trace = StatisticsManager.getInstance().buildAttr(data.style);
            if (!isContinue) {
                //第一条数据为空，填充占位
                addEmptyTopMarker(datas);
            }
            // With null items hasMore stays false. With module_index 0 a refresh yields just the
            // type 25 row, and a continuation yields an empty list.
            if (data.items == null) {
                if (module_index > 0) {
                    BookStoreRenderObject vo = new BookStoreRenderObject();
                    vo.type = 100;
                    vo.mapKey = 0;
                    vo.map.put(0, new ArrayList<>());
                    datas.add(vo);
                }
            } else {
                hasMore = true;
                // A null displayName throws here. The catch below keeps the rows built so far and
                // still delivers them, with hasMore already set to true.
                if (!data.displayName.equals("")) {
                    BookStoreHeaderOnlyText text = new BookStoreHeaderOnlyText();
                    text.setId(data.id);
                    text.setDisplayName(data.displayName);
                    text.setSubTitle("");
                    text.setHdMoreId(data.id);

                    // The header row is keyed by the module id, and its map holds a single
                    // BookStoreHeaderOnlyText whose more-id is that same module id.
                    BookStoreRenderObject vo = new BookStoreRenderObject();
                    vo.type = 22;
                    vo.id = data.id;
                    vo.mapKey = data.id;
                    vo.mRankId = data.id;

                    vo.addBlockTrace(data.id, "");
                    vo.addSectionTrace(data.id, section_trace);

                    vo.addRealRank(data.id, false);

                    vo.addBlockAttr(data.id, module_trace);
                    vo.map.put(data.id, Collections.singletonList(text));
                    datas.add(vo);
                }

                // Each item gets its own row keyed by the item id, with that item as its only
                // entry. Style 1 gives type 18 and style 2 gives type 20; any other style leaves
                // the type as the object sets it by default.
                for (int i = 0; i < data.items.size(); i++) {
                    FeedModule.FeedItem item = data.items.get(i);

                    BookStoreRenderObject vo = new BookStoreRenderObject();
                    if (item.style == 1) {
                        vo.type = 18;
                    } else if (item.style == 2) {
                        vo.type = 20;
                    }
                    // feedBlockId is 0 on this path, whereas feed rows built inside
                    // buildRenderList carry their block id.
                    vo.feedBlockId = 0;
                    vo.feedModuleId = data.id;
                    vo.id = data.id;
                    vo.mapKey = data.items.get(i).id;
                    vo.mRankId = data.items.get(i).id;
                    vo.addBlockTrace(data.items.get(i).id, "");
                    vo.addSectionTrace(data.items.get(i).id, section_trace);
                    // The book trace is built from the module id, not the item id, so every item
                    // in one response has the same book trace string.
                    vo.addBookTrace(data.items.get(i).id, StatisticsManager.getInstance().buildTraceWithParams(section_trace, "33-9-1", data.id + "", params));

                    vo.addRealRank(data.items.get(i).id, false);

                    vo.addBlockAttr(data.items.get(i).id, module_trace);
                    vo.map.put(data.items.get(i).id, Collections.singletonList(item));
                    datas.add(vo);
                }
            }
        } catch (Exception err) {
            // The exception is only printed, and the rows built before the failure are still
            // delivered below.
            err.printStackTrace();
        }
        if (view != null) {
            view.onPageDataReceived(datas, false, hasMore, isRefresh, false);
        }
    }

    @Override
    public void loadRecommend(String tgid, String patch, String channelName) {
        if (togglePage <= 2) {
            loadToggle(tgid + "", false, false, channelName, patch);
            return;
        }

        // page sends recommendPage as it stands now. It is 0 on the first recommend request, and
        // the builder raises it only after a non-empty response.
        Map<String, String> map = new HashMap<>();
        map.put("sectionId", sectionId + "");
        map.put("page", recommendPage + "");
        map.put("start", start + "");
        map.put("recomType", recomType + "");

        String url = ActionUrl.getUrl(EvveZaApplication.getContext(), ActionType.bookStoreRecommend, map);
        ApiEngine.postFormASyncWithTag(recommendInfoTag, url, map, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() == 0) {
                    Type type = new TypeToken<RecommendSection>() {

                    }.getType();

                    // A null conversion result is passed on unchanged. The builder treats it as
                    // the end of the list.
                    RecommendSection list = ReaderAppUtils.convertObject(response.getData(), type);

                    buildRecommendRenderList(list);
                } else {
                    if (view != null) {
                        // recommendPage > 0 tells the view whether any recommend page was appended
                        // before this failure.
                        view.onRefreshFailed(response.getCode(), "", recommendPage > 0);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (view != null) {
                    view.onRefreshFailed(code, msg, recommendPage > 0);
                }
            }
        }, true);
    }

    @SuppressLint("NotifyDataSetChanged")
    private void buildRecommendRenderList(RecommendSection data) {
        List<BookStoreRenderObject> datas = new ArrayList<>();
        boolean hasList = false;
        if (data != null && data.books != null && data.books.size() > 0) {
            hasList = true;

            // The cursor moves before the rows are built. A later request therefore asks for the
            // next page even if building these rows fails.
            recommendPage += 1;
            start = data.start;
            recomType = data.recomType;

            String plv = String.valueOf(view == null ? 0 : view.getPageLevel());
            Map<String, String> params = new HashMap<>();
            params.put("plv", plv);
            String section_trace = StatisticsManager.getInstance().buildTraceWithParams("", "33-2-1", sectionId + "", params);
            // The module attribute uses the recomType this response just returned, not the one
            // that was sent.
            String module_trace = StatisticsManager.getInstance().buildAttr(recomType);
            String book_attr = StatisticsManager.getInstance().buildAttr(data.bookAttr);

            if (data.books != null) {
                int length = data.books.size();
                int bookNumber = 0;
                for (BookItem item : data.books) {
                    ++bookNumber;
                    BookStoreRenderObject vo = new BookStoreRenderObject();

                    vo.color = color;
                    // Every row in the section shares one render type taken from styleType. For
                    // example, styleType 2 gives type 7 and an unmapped style gives 12.
                    vo.type = toRenderType(styleType);
                    vo.mapKey = item.rankId;
                    // Only the last book is marked as the section bottom. With three books, only
                    // the third row gets sectionBottom.
                    if (bookNumber == length) {
                        vo.sectionBottom = true;
                    }

                    vo.mRankId = item.rankId;
                    vo.addBlockTrace(item.rankId, "");
                    vo.addSectionTrace(item.rankId, section_trace);
                    vo.addBookTrace(item.rankId, StatisticsManager.getInstance().buildTraceWithParams(section_trace, "33-8-1", item.id + "", params));

                    vo.addRealRank(item.rankId, false);

                    vo.addBlockAttr(item.rankId, module_trace);
                    vo.addBookAttr(item.rankId, book_attr);
                    vo.map.put(item.rankId, Collections.singletonList(item));
                    datas.add(vo);
                }
            }
        } else {
            addFooterMarker(datas);
        }
        if (view != null) {
            view.appendPageData(datas, hasList, false);
        }
    }

    @Override
    public void loadToggle(String gid, boolean refresh, boolean initCall, String channelName, String patch) {
        boolean isRefresh = refresh;
        if (isRefresh) {
            togglePage = 1;
            hasMore = true;
            recommendPage = 0;
            sectionId = 0;
            start = 0;
            recomType = 1;
        }
        Map<String, String> map = new HashMap<>();
        map.put("chanId", gid);
        if (initCall) {
            map.put("isFirst", "1");
        } else {
            map.put("isFirst", "2");
        }
        map.put("page", togglePage + "");
        map.put("bookId", BookShelfManager.getInstance().getCurrentBookId() + "");

        String url = ActionUrl.getUrl(EvveZaApplication.getContext(), ActionType.bookStoreToggle, map);
        ApiEngine.postFormASyncWithTag(pageInfoTag, url, map, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() == 0) {
                    Type type = new TypeToken<List<BookStoreBlock>>() {

                    }.getType();

                    // The parsed list may be null or empty; buildRenderList handles both as an
                    // empty page.
                    List<BookStoreBlock> list = ReaderAppUtils.convertObject(response.getData(), type);
                    buildRenderList(list, patch, isRefresh);
                } else {
                    // A non-zero response code goes to onRefreshFailed, while a transport failure
                    // below goes to onLoadFailed.
                    if (view != null) {
                        view.onRefreshFailed(response.getCode(), "", isRefresh);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (view != null) {
                    view.onLoadFailed(code, msg, isRefresh);
                }
            }
        }, true);
    }

    @Override
    public void cancel() {
        if (pageInfoTag != null) {
            HttpEngine.getInstance().cancel(pageInfoTag);
        }
        if (recommendInfoTag != null) {
            HttpEngine.getInstance().cancel(recommendInfoTag);
        }
        if (feedPageInfoTag != null) {
            HttpEngine.getInstance().cancel(feedPageInfoTag);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void buildRenderList(List<BookStoreBlock> data, String patch, boolean isRefresh) {
        List<BookStoreRenderObject> datas = new ArrayList<>();
        boolean hasHeader = false;
        try {
            if (data != null && data.size() > 0) {
                if (data.size() > 0) {
                    BookStoreBlock block = data.get(0);
                    // Only the first block decides hasHeader: it must be type 1 with non-empty
                    // content.
                    hasHeader = block.type == 1 && !TextUtils.isEmpty(block.content);
                }
                String plv = String.valueOf(view == null ? 0 : view.getPageLevel());
                Map<String, String> params = new HashMap<>();
                params.put("plv", plv);
                for (BookStoreBlock block : data) {
                    String name = block.displayName;
                    String subName = block.subTitle;
                    // Each block gets its own section trace keyed by its id, and its module
                    // attribute is built from block.type. These two strings are shared by every
                    // row the block produces.
                    String blockTrace = StatisticsManager.getInstance().buildTraceWithParams("", "33-2-1", block.id + "", params);
                    String module_trace = StatisticsManager.getInstance().buildAttr(block.type);
                    //头部
                    if (block.type == 1 && !TextUtils.isEmpty(block.content)) {
                        Type type = new TypeToken<List<BookCardItem>>() {

                        }.getType();
                        // If the content parses to null, the copy into a new ArrayList throws.
                        // Control then leaves the whole block loop for the catch, and the rows
                        // built so far are still delivered.
                        List<BookCardItem> list = YYJson.fromJson(block.content, type);

                        BookStoreRenderObject vo = new BookStoreRenderObject();
                        vo.type = 0;
                        vo.resetSelectItem = true;
                        vo.id = block.id;
                        vo.mapKey = block.id;

                        vo.preTrace = patch;
                        vo.sectionTop = true;

                        vo.addBlockTrace(block.id, "");
                        vo.addSectionTrace(block.id, blockTrace);

                        vo.addRealRank(block.id, false);

                        vo.addBlockAttr(block.id, module_trace);
                        vo.map.put(block.id, new ArrayList<>(list));
                        datas.add(vo);
                    }
                    //轮播图
                    else if (block.type == 2 && !TextUtils.isEmpty(block.content)) {
                        Type type = new TypeToken<List<BookCardItem>>() {

                        }.getType();
                        List<BookCardItem> list = YYJson.fromJson(block.content, type);
                        // A carousel with fewer than three cards adds no row at all.
                        if (list.size() >= 3) {
                            BookStoreRenderObject vo = new BookStoreRenderObject();
                            vo.type = 1;
                            vo.id = block.id;
                            vo.mapKey = block.id;

                            vo.preTrace = patch;
                            vo.sectionTop = true;

                            vo.addBlockTrace(block.id, "");
                            vo.addSectionTrace(block.id, blockTrace);

                            vo.addRealRank(block.id, false);

                            vo.addBlockAttr(block.id, module_trace);
                            vo.map.put(block.id, new ArrayList<>(list));
                            datas.add(vo);
                        }
                    }
                    //排行榜
                    else if (block.type == 3 && !TextUtils.isEmpty(block.content)) {
                        Type type = new TypeToken<List<RankSection>>() {

                        }.getType();
                        List<RankSection> list = YYJson.fromJson(block.content, type);
                        if (list == null) {
                            continue;
                        }
                        // The first section's style chooses the layout. Any style but 3 lays out
                        // each section on its own. Style 3 sets all sections side by side, where
                        // row i holds the matching entries from every section.
                        if (list.get(0).style != 3) {
                            for (RankSection item : list) {
                                // A section with null books is skipped unless its loadMoreType is
                                // 2. Such a section still gets a header or spacer but no book
                                // rows.
                                if (item.loadMoreType != 2 && item.books == null) {
                                    continue;
                                }
                                String subTitle = item.displayName;
                                String subtitle = item.subTitle;
                                boolean headerVisible = false;
                                // When showBookStoreStoreNameImg is set, the header needs a
                                // displayNameImgUrl; otherwise it needs a non-empty displayName.
                                // Without the one that applies, no header row is built.
                                if ((EvveZaApplication.getInstance().showBookStoreStoreNameImg &&
                                        TextUtils.isEmpty(item.displayNameImgUrl)) ||
                                        (!EvveZaApplication.getInstance().showBookStoreStoreNameImg &&
                                                TextUtils.isEmpty(subTitle))) {
                                    headerVisible = false;
                                } else {
                                    headerVisible = true;
                                }
                                if (headerVisible) {
                                    BookStoreHeaderOnlyText text = new BookStoreHeaderOnlyText();
                                    text.setId(item.id);
                                    // The header shows the first book's dateNum, or 0 when the
                                    // section has no books.
                                    text.dateNum = item.books != null && item.books.size() > 0 ? item.books.get(0).dateNum : 0;
                                    text.setDisplayName(subTitle);
                                    text.setSubTitle(subtitle);
                                    text.setHdMoreId(item.id);
                                    // The header is given the same render type that this section's
                                    // book rows will use.
                                    text.setType(toRenderType(item.style));
                                    text.setDisplayNameImgUrl(item.displayNameImgUrl);
                                    text.setRightSideText(item.rightSideText);
                                    text.setRightSideJumpUrl(item.rightSideJumpUrl);

                                    BookStoreRenderObject vo = new BookStoreRenderObject();
                                    vo.type = 2;
                                    vo.id = item.id;
                                    vo.mapKey = item.id;
                                    vo.sectionTop = true;
                                    vo.preTrace = patch;

                                    vo.mRankId = item.id;
                                    vo.addBlockTrace(item.id, "");
                                    vo.addSectionTrace(item.id, blockTrace);

                                    vo.addRealRank(item.id, false);

                                    vo.addBlockAttr(item.id, module_trace);

                                    // Each id is written with a leading comma, and substring(1)
                                    // then removes the first one. Books 5 and 9 give ",5,9", which
                                    // becomes "5,9". A section with no books leaves subIds unset.
                                    StringBuilder sBuilder = new StringBuilder();
                                    if (item.books != null) {
                                        for (BookItem per : item.books) {
                                            sBuilder.append(",");
                                            sBuilder.append(per.id);
                                        }
                                    }
                                    if (sBuilder.length() > 1) {
                                        vo.subIds = sBuilder.substring(1);
                                    }
                                    vo.map.put(item.id, Collections.singletonList(text));
                                    datas.add(vo);
                                }

                                if (!headerVisible) {
                                    // Without a header, a type 26 spacer row starts the section
                                    // instead.
                                    addTopSpacer(datas);
                                }

                                if (item.books == null) {
                                    continue;
                                }
                                // colSize is the number of books per row, read from the render
                                // type: 7 gives 2, 8 gives 3, 9 gives 4, 28 and 29 put all the
                                // books in one row, and anything else gives 1.
                                int colSize = 1;
                                int type_new = toRenderType(item.style);
                                if (type_new == 7) {
                                    colSize = 2;
                                } else if (type_new == 8) {
                                    colSize = 3;
                                } else if (type_new == 9) {
                                    colSize = 4;
                                } else if (type_new == 28 || type_new == 29) {
                                    colSize = item.books.size();
                                }

                                int render_index = 0;
                                // Styles 7 and 8 show the first book alone in a type 11 row.
                                // render_index becomes 1, so the rows that follow start at the
                                // second book.
                                if (item.style == 7 || item.style == 8) {
                                    BookItem per = item.books.get(0);
                                    BookStoreRenderObject vo = new BookStoreRenderObject();
                                    vo.colNum = colSize;
                                    vo.color = item.color;
                                    vo.type = 11;
                                    vo.id = item.id;
                                    vo.mapKey = item.id;
                                    vo.renderIndex = ++render_index;
                                    vo.preTrace = patch;

                                    vo.mRankId = item.id;
                                    vo.addBlockTrace(item.id, "");
                                    vo.addSectionTrace(item.id, blockTrace);

                                    vo.addBookTrace(item.id, StatisticsManager.getInstance().buildTraceWithParams(blockTrace, "33-6-1", item.id + "", params));

                                    vo.addRealRank(item.id, false);

                                    vo.addBlockAttr(item.id, module_trace);
                                    vo.map.put(item.id, Collections.singletonList(per));
                                    datas.add(vo);
                                }
                                // Integer division drops any remainder. For example, style 7 maps
                                // to type 8, three books per row. With 8 books, the first sits
                                // alone, (8 - 1) / 3 = 2 rows take books 2 to 7, and the eighth
                                // book is not shown.
                                int round = (item.books.size() - render_index) / colSize;
                                for (int i = 0; i < round; i++) {
                                    List<Object> beans = new ArrayList<>();
                                    for (int j = 0; j < colSize; j++) {
                                        beans.add(item.books.get(render_index + j));
                                    }
                                    BookStoreRenderObject vo = new BookStoreRenderObject();
                                    vo.color = item.color;
                                    vo.type = type_new;
                                    vo.id = item.id;
                                    vo.mapKey = item.id;
                                    vo.preTrace = patch;
                                    // renderIndex is the 1-based position of the row's first book
                                    // within the section.
                                    vo.renderIndex = render_index + 1;
                                    // Only the last full row is marked as the section bottom. When
                                    // round is 0, no row is marked.
                                    if (i + 1 == round) {
                                        vo.sectionBottom = true;
                                    }
                                    vo.fnType = item.fnType;

                                    vo.mRankId = item.id;
                                    vo.addBlockTrace(item.id, "");
                                    vo.addSectionTrace(item.id, blockTrace); //sectionTrace用的blockTrace
                                    vo.addBookTrace(item.id, StatisticsManager.getInstance().buildTraceWithParams(blockTrace, "33-6-1", item.id + "", params));

                                    vo.addRealRank(item.id, false);

                                    vo.addBlockAttr(item.id, module_trace);

                                    vo.map.put(item.id, beans);
                                    datas.add(vo);
                                    render_index += colSize;
                                }
                            }
                            // Non-style-3 sections are done here, so the style 3 layout below is
                            // skipped.
                            continue;
                        }
                        // The style 3 layout starts here. It needs the first section to have
                        // books; later sections are indexed without a null check.
                        if (list.get(0).books == null) {
                            continue;
                        }
                        List<BookStoreHeaderSmallRank> headerRanks = new ArrayList<>();
                        // EDGE_NUM is the smallest book count across all sections, so every row
                        // below can take the same positions from each section.
                        int EDGE_NUM = list.get(0).books.size();
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).books.size() < EDGE_NUM) {
                                EDGE_NUM = list.get(i).books.size();
                            }
                        }
                        BookStoreHeaderOnlyText text = new BookStoreHeaderOnlyText();
                        text.setId(list.get(0).id);
                        text.dateNum = list.get(0).books != null && list.get(0).books.size() > 0 ? list.get(0).books.get(0).dateNum : 0;

                        // For a single section, name falls back to block.displayName, which it
                        // already holds. subName falls back to that section's own subTitle.
                        if (list.size() == 1) {
                            name = TextUtils.isEmpty(name) ? block.displayName : name;
                            subName = TextUtils.isEmpty(subName) ? list.get(0).subTitle : subName;
                        }
                        text.setDisplayName(name);
                        text.setSubTitle(subName);
                        text.setDisplayNameImgUrl(block.displayNameImgUrl);
                        text.setRightSideText(list.get(0).rightSideText);
                        text.setRightSideJumpUrl(list.get(0).rightSideJumpUrl);
                        text.setHdMoreId(list.get(0).id);

                        BookStoreRenderObject vo = new BookStoreRenderObject();
                        // One section gives type 2 and several give type 23. The map is keyed by
                        // the first section's id.
                        vo.type = list.size() > 1 ? 23 : 2;
                        vo.id = block.id;
                        vo.mapKey = list.get(0).id;
                        vo.mRankId = list.get(0).id;
                        vo.addBlockTrace(list.get(0).id, "");
                        vo.addSectionTrace(list.get(0).id, blockTrace);
                        vo.addRealRank(list.get(0).id, false);
                        vo.addBlockAttr(list.get(0).id, module_trace);
                        StringBuilder sBuilder = new StringBuilder();
                        if (list.get(0) != null) {
                            if (list.get(0).books != null) {
                                for (BookItem per : list.get(0).books) {
                                    sBuilder.append(",");
                                    sBuilder.append(per.id);
                                }
                            }
                        }
                        if (sBuilder.length() > 1) {
                            vo.subIds = sBuilder.substring(1);
                        }
                        vo.map.put(list.get(0).id, Collections.singletonList(text));
                        // childCount is the number of rows. With firstRowType 1 and EDGE_NUM 7,
                        // there are (7 - 1) / 2 + 1 = 4 rows: book 0 alone, then pairs (1,2),
                        // (3,4), (5,6). Otherwise 7 / 2 = 3 rows of pairs (0,1), (2,3), (4,5) are
                        // made, and book 6 is not shown.
                        int childCount = list.get(0).firstRowType != 1 ? EDGE_NUM / 2 : (EDGE_NUM - 1) / 2 + 1;
                        int startIndex = 0;
                        // A single section adds its text header only when name is non-empty.
                        // Several sections instead add one row that carries a header for each
                        // section.
                        if (list.size() <= 1) {
                            if (!TextUtils.isEmpty(name)) {
                                vo.sectionTop = true;
                                datas.add(vo);
                            }
                        } else {
                            for (RankSection item : list) {
                                BookStoreHeaderSmallRank rankHeader = new BookStoreHeaderSmallRank();
                                rankHeader.setColor(item.color);
                                rankHeader.setDisplayName(item.displayName);
                                rankHeader.setId(item.id);
                                rankHeader.setImageUrl(item.imageUrl);
                                rankHeader.setName(item.name);
                                rankHeader.setSubTitle(item.subTitle);
                                rankHeader.setType(item.style);
                                rankHeader.setClassifyId(item.classifyId + "");
                                rankHeader.setChildCount(childCount);
                                rankHeader.rankSubTitle = block.subTitle;
                                rankHeader.setRankDisplayName(block.displayName);
                                rankHeader.setRankDisplayNameImgUrl(block.displayNameImgUrl);
                                rankHeader.setRightSideText(item.rightSideText);
                                rankHeader.setRightSideJumpUrl(item.rightSideJumpUrl);
                                StringBuilder subBuilder = new StringBuilder();
                                if (item.books != null) {
                                    for (BookItem per : item.books) {
                                        subBuilder.append(",");
                                        subBuilder.append(per.id);
                                    }
                                }
                                if (subBuilder.length() > 1) {
                                    rankHeader.setSubId(subBuilder.substring(1));
                                }
                                headerRanks.add(rankHeader);
                            }
                            vo = new BookStoreRenderObject();
                            vo.type = 4;
                            // The number of section headers picks the row type: 3 gives 5, 2 gives
                            // 6, and any other count gives 4.
                            if (headerRanks.size() == 3) {
                                vo.type = 5;
                            } else if (headerRanks.size() == 2) {
                                vo.type = 6;
                            }
                            vo.resetSelectItem = true;
                            vo.id = block.id;
                            vo.mapKey = block.id;
                            vo.preTrace = patch;
                            vo.sectionTop = true;
                            vo.isRanking = false;
                            vo.mRankId = list.get(0).id;
                            vo.addBlockTrace(block.id, "");
                            vo.addSectionTrace(block.id, blockTrace);
                            vo.addRealRank(block.id, false);
                            vo.addBlockAttr(block.id, module_trace);
                            vo.map.put(block.id, new ArrayList<>(headerRanks));
                            datas.add(vo);
                        }

                        // With firstRowType 1, one type 10 row holds the first book of every
                        // section, keyed by section id. startIndex becomes 1, so the pair rows
                        // begin at book 1.
                        if (list.get(0).firstRowType == 1) {
                            vo = new BookStoreRenderObject();
                            vo.type = 10;
                            vo.id = block.id;
                            vo.mapKey = list.get(0).id;
                            vo.mRankId = list.get(0).id;
                            vo.renderIndex = ++startIndex;
                            vo.preTrace = patch;
                            vo.isNHeader = true;
                            for (int i = 0; i < list.size(); i++) {
                                RankSection item = list.get(i);
                                vo.addBlockTrace(item.id, "");
                                vo.addSectionTrace(item.id, blockTrace);
                                vo.addBookTrace(item.id, StatisticsManager.getInstance().buildTraceWithParams(blockTrace, "33-6-1", item.id + "", params));

                                vo.addRealRank(item.id, false);

                                vo.addBlockAttr(item.id, module_trace);
                                vo.map.put(item.id, Collections.singletonList(list.get(i).books.get(0)));
                            }
                            datas.add(vo);
                        }
                        for (int i = startIndex; i < childCount; i++) {
                            vo = new BookStoreRenderObject();
                            vo.type = 7;
                            vo.colNum = 2;
                            vo.id = block.id;
                            vo.mapKey = list.get(0).id;
                            vo.mRankId = list.get(0).id;
                            vo.preTrace = patch;
                            vo.isNHeader = true;
                            // renderIndex points at the second book of the pair, which is the
                            // 1-based position of the first book. With startIndex 1, rows i = 1,
                            // 2, 3 give renderIndex 2, 4, 6, and the rows take books (1,2), (3,4),
                            // (5,6).
                            vo.renderIndex = (i - startIndex) * 2 + startIndex + 1;
                            if (i + 1 == childCount) {
                                vo.sectionBottom = true;
                            }

                            // Each pair row holds two books from every section, stored under that
                            // section's id so the view can show the entries for one section at a
                            // time.
                            for (int j = 0; j < list.size(); j++) {
                                List<Object> beans = new ArrayList<>();
                                beans.add(list.get(j).books.get(vo.renderIndex - 1));
                                beans.add(list.get(j).books.get(vo.renderIndex));
                                RankSection item = list.get(j);
                                vo.addBlockTrace(item.id, "");
                                vo.addSectionTrace(item.id, blockTrace);
                                vo.addBookTrace(item.id, StatisticsManager.getInstance().buildTraceWithParams(blockTrace, "33-6-1", item.id + "", params));

                                vo.addRealRank(item.id, false);

                                vo.addBlockAttr(item.id, module_trace);
                                vo.map.put(item.id, beans);
                            }
                            datas.add(vo);
                        }
                    }
                    //推荐
                    else if (block.type == 4 && !TextUtils.isEmpty(block.content)) {
                        // Type 4 holds book lists. Each list with books gets a header when
                        // displayName is non-empty, then its book rows; lists with null books are
                        // skipped.
                        Type type = new TypeToken<List<BookStoreBookList>>() {

                        }.getType();
                        List<BookStoreBookList> list = YYJson.fromJson(block.content, type);
                        if (list == null) {
                            continue;
                        }
                        for (BookStoreBookList item : list) {
                            if (item.books == null) {
                                continue;
                            }
                            boolean hasHeaderView = false;
                            // A null displayName throws here. That abandons the remaining blocks,
                            // but the rows built so far are kept.
                            if (!item.displayName.equals("")) {
                                BookStoreHeaderOnlyText text = new BookStoreHeaderOnlyText();
                                text.setId(item.id);
                                text.setDisplayName(item.displayName);
                                text.setSubTitle(item.subTitle);
                                text.setDisplayNameImgUrl(item.displayNameImgUrl);
                                text.setHdMoreId(item.id); //点击moreid跳转

                                BookStoreRenderObject vo = new BookStoreRenderObject();
                                vo.type = 3;
                                vo.id = block.id;
                                vo.mapKey = item.id;
                                vo.preTrace = patch;
                                vo.sectionTop = true;
                                vo.mRankId = item.id;
                                vo.addBlockTrace(item.id, "");
                                vo.addSectionTrace(item.id, blockTrace);

                                vo.addRealRank(item.id, false);

                                vo.addBlockAttr(item.id, module_trace);
                                vo.map.put(item.id, Collections.singletonList(text));
                                datas.add(vo);
                                hasHeaderView = true;
                            }
                            // Style 4 puts all the books into a single type 15 row that closes the
                            // section. Without a header, a spacer row of type 26 comes first.
                            if (item.style == 4) {
                                //上方空白
                                if (!hasHeaderView) {
                                    addTopSpacer(datas);
                                }
                                BookStoreRenderObject vo = new BookStoreRenderObject();
                                vo.type = 15;
                                vo.id = block.id;
                                vo.mapKey = item.id;
                                vo.preTrace = patch;
                                vo.sectionBottom = true;
                                vo.mRankId = item.id;
                                vo.addBlockTrace(item.id, "");
                                vo.addSectionTrace(item.id, blockTrace);
                                vo.addBookTrace(item.id, StatisticsManager.getInstance().buildTraceWithParams(blockTrace, "33-5-1", item.id + "", params));

                                vo.addRealRank(item.id, false);

                                vo.addBlockAttr(item.id, module_trace);
                                vo.map.put(item.id, new ArrayList<>(item.books));
                                datas.add(vo);
                                continue;
                            }
                            // For other styles without a header, a divider row of type 27 opens
                            // the section.
                            if (!hasHeaderView) {
                                addTopDivider(datas);
                            }
                            boolean hasFirstView = false;
                            // Style 3 shows the first book alone in a type 13 row, and the paired
                            // rows then start from the second book.
                            if (item.style == 3) {
                                hasFirstView = true;
                                BookStoreRenderObject vo = new BookStoreRenderObject();
                                vo.type = 13;
                                vo.id = block.id;
                                vo.mapKey = item.id;
                                vo.preTrace = patch;
                                vo.mRankId = item.id;
                                vo.addBlockTrace(item.id, "");
                                vo.addSectionTrace(item.id, blockTrace);
                                vo.addBookTrace(item.id, StatisticsManager.getInstance().buildTraceWithParams(blockTrace, "33-5-1", item.id + "", params));

                                vo.addRealRank(item.id, false);

                                vo.addBlockAttr(item.id, module_trace);
                                vo.map.put(item.id, Collections.singletonList(item.books.get(0)));
                                datas.add(vo);
                            }
                            // toSubRenderType returns 14 for styles 2 and 3, which means two books
                            // per row; every other style gives type 13 with one book per row.
                            int rSize = toSubRenderType(item.style);
                            int increment = 1;
                            if (rSize == 14) {
                                increment++;
                            }
                            // The loop makes only full rows. For example, style 3 with 5 books:
                            // book 0 sits alone, then i = 1 gives (1,2) and i = 3 gives (3,4).
                            // That row is the section bottom because 3 equals 5 - 2. If a book is
                            // left over, no row is marked as the bottom.
                            for (int i = hasFirstView ? 1 : 0; i <= item.books.size() - increment; i += increment) {
                                List<Object> beans = new ArrayList<>();
                                for (int j = 0; j < increment; j++) {
                                    beans.add(item.books.get(i + j));
                                }
                                BookStoreRenderObject vo = new BookStoreRenderObject();
                                vo.type = rSize;
                                vo.id = block.id;
                                vo.mapKey = item.id;
                                if (i == item.books.size() - increment) {
                                    vo.sectionBottom = true;
                                }
                                vo.preTrace = patch;
                                vo.mRankId = item.id;
                                vo.addBlockTrace(item.id, "");
                                vo.addSectionTrace(item.id, blockTrace);
                                vo.addBookTrace(item.id, StatisticsManager.getInstance().buildTraceWithParams(blockTrace, "33-5-1", item.id + "", params));

                                vo.addRealRank(item.id, false);

                                vo.addBlockAttr(item.id, module_trace);
                                vo.map.put(item.id, beans);
                                datas.add(vo);
                            }
                        }
                    }
                    //热榜
                    else if (block.type == 5) {
                        // Type 5 uses the same paired layout as the style 3 rank sections, but it
                        // needs content on its own, flags every row as a real rank, uses its own
                        // book-trace code and builds no subIds.
                        if (TextUtils.isEmpty(block.content)) {
                            continue;
                        }
                        Type type = new TypeToken<List<RankSection>>() {

                        }.getType();
                        List<RankSection> list = YYJson.fromJson(block.content, type);
                        List<BookStoreHeaderSmallRank> headerRanks = new ArrayList<>();
                        // EDGE_NUM starts at 0 when the first section has no books, so no paired
                        // rows are built in that case.
                        int EDGE_NUM = list.get(0).books != null ? list.get(0).books.size() : 0;
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).books.size() < EDGE_NUM) {
                                EDGE_NUM = list.get(i).books.size();
                            }
                        }
                        BookStoreHeaderOnlyText text = new BookStoreHeaderOnlyText();
                        text.setId(list.get(0).id);
                        // A single section falls back to the block's subTitle here, where the type
                        // 3 path uses the section's subTitle.
                        if (list.size() == 1) {
                            name = TextUtils.isEmpty(name) ? block.displayName : name;
                            subName = TextUtils.isEmpty(subName) ? block.subTitle : subName;
                        }
                        text.setDisplayName(name);
                        text.setSubTitle(subName);
                        text.setDisplayNameImgUrl(block.displayNameImgUrl);
                        text.setRightSideText(list.get(0).rightSideText);
                        text.setRightSideJumpUrl(list.get(0).rightSideJumpUrl);
                        text.setHdMoreId(list.get(0).id); //点击moreid跳转

                        BookStoreRenderObject vo = new BookStoreRenderObject();
                        vo.type = list.size() > 1 ? 23 : 2;
                        vo.id = block.id;
                        vo.mapKey = list.get(0).id;
                        vo.preTrace = patch;

                        vo.mRankId = list.get(0).id;

                        vo.addBlockTrace(list.get(0).id, "");
                        vo.addSectionTrace(list.get(0).id, blockTrace);
                        // Rows built from this block are the only ones that pass true to
                        // addRealRank.
                        vo.addRealRank(list.get(0).id, true);

                        vo.addBlockAttr(list.get(0).id, module_trace);
                        vo.map.put(list.get(0).id, Collections.singletonList(text));
                        int childCount = list.get(0).firstRowType != 1 ? EDGE_NUM / 2 : (EDGE_NUM - 1) / 2 + 1;

                        if (list.size() <= 1) {
                            if (!TextUtils.isEmpty(name)) {
                                vo.sectionTop = true;
                                datas.add(vo);
                            }
                        } else {
                            for (RankSection item : list) {
                                BookStoreHeaderSmallRank rankHeader = new BookStoreHeaderSmallRank();
                                rankHeader.setColor(item.color);
                                rankHeader.setDisplayName(item.displayName);
                                rankHeader.setId(item.id);
                                rankHeader.setImageUrl(item.imageUrl);
                                rankHeader.setName(item.name);
                                rankHeader.setSubTitle(block.subTitle);
                                // Every section header here gets type 0 and the block's subtitle,
                                // and it carries its rank id as a string.
                                rankHeader.setType(0);
                                rankHeader.setClassifyId(item.classifyId + "");
                                rankHeader.setChildCount(childCount);
                                rankHeader.setRankId(item.id + "");
                                rankHeader.setRankDisplayName(block.displayName);
                                rankHeader.setRankDisplayNameImgUrl(block.displayNameImgUrl);
                                rankHeader.setRightSideText(item.rightSideText);
                                rankHeader.setRightSideJumpUrl(item.rightSideJumpUrl);
                                headerRanks.add(rankHeader);
                            }
                            vo = new BookStoreRenderObject();
                            vo.type = 4;
                            if (headerRanks.size() == 3) {
                                vo.type = 5;
                            } else if (headerRanks.size() == 2) {
                                vo.type = 6;
                            }

                            vo.resetSelectItem = true;
                            vo.id = block.id;
                            vo.mapKey = block.id;
                            vo.preTrace = patch;
                            vo.sectionTop = true;
                            vo.isRanking = true;

                            vo.mRankId = list.get(0).id;
                            vo.addBlockTrace(block.id, "");
                            vo.addSectionTrace(block.id, blockTrace);

                            vo.addRealRank(block.id, true);

                            vo.addBlockAttr(block.id, module_trace);

                            vo.map.put(block.id, new ArrayList<>(headerRanks));
                            datas.add(vo);
                        }

                        int startIndex = 0;
                        // As in the type 3 layout, firstRowType 1 adds a single-book row first and
                        // moves the pair rows to start at book 1.
                        if (list.get(0).firstRowType == 1) {
                            vo = new BookStoreRenderObject();
                            vo.type = 10;
                            vo.id = block.id;
                            vo.mapKey = list.get(0).id;
                            vo.mRankId = list.get(0).id;

                            vo.renderIndex = ++startIndex;
                            vo.preTrace = patch;

                            vo.isNHeader = true;
                            for (int i = 0; i < list.size(); i++) {
                                RankSection item = list.get(i);
                                vo.addBlockTrace(item.id, "");
                                vo.addSectionTrace(item.id, blockTrace);
                                vo.addBookTrace(item.id, StatisticsManager.getInstance().buildTraceWithParams(blockTrace, "33-7-1", item.id + "", params));

                                vo.addRealRank(item.id, true);

                                vo.addBlockAttr(item.id, module_trace);
                                vo.map.put(item.id, Collections.singletonList(list.get(i).books.get(0)));
                            }
                            datas.add(vo);
                        }
                        for (int i = startIndex; i < childCount; i++) {
                            vo = new BookStoreRenderObject();
                            vo.type = 7;
                            vo.colNum = 2;
                            vo.id = block.id;
                            vo.mapKey = list.get(0).id;
                            vo.mRankId = list.get(0).id;
                            vo.isNHeader = true;
                            vo.preTrace = patch;
                            vo.renderIndex = (i - startIndex) * 2 + startIndex + 1;
                            if (i + 1 == childCount) {
                                vo.sectionBottom = true;
                            }
                            for (int j = 0; j < list.size(); j++) {
                                List<Object> beans = new ArrayList<>();
                                beans.add(list.get(j).books.get(vo.renderIndex - 1));
                                beans.add(list.get(j).books.get(vo.renderIndex));
                                RankSection item = list.get(j);
                                vo.addBlockTrace(item.id, "");
                                vo.addSectionTrace(item.id, blockTrace);
                                vo.addBookTrace(item.id, StatisticsManager.getInstance().buildTraceWithParams(blockTrace, "33-7-1", item.id + "", params));

                                vo.addRealRank(item.id, true);

                                vo.addBlockAttr(item.id, module_trace);
                                vo.map.put(item.id, beans);
                            }
                            datas.add(vo);
                        }
                    }
                    //feed
                    else if ((block.type == 6 || block.type == 7) && !TextUtils.isEmpty(block.content)) {
                        // Types 6 and 7 hold feed modules. Each module gets a type 22 header when
                        // its displayName is non-empty, then rows chosen by the module's style.
                        Type type = new TypeToken<List<FeedModule>>() {

                        }.getType();
                        List<FeedModule> list = YYJson.fromJson(block.content, type);

                        for (FeedModule item : list) {
                            if (!item.displayName.equals("")) {
                                BookStoreHeaderOnlyText text = new BookStoreHeaderOnlyText();
                                text.setId(item.id);
                                text.setDisplayName(item.displayName);
                                text.setSubTitle("");
                                text.setHdMoreId(item.id); //点击moreid跳转

                                BookStoreRenderObject vo = new BookStoreRenderObject();
                                vo.type = 22;
                                vo.id = block.id;
                                vo.mapKey = item.id;
                                vo.preTrace = patch;

                                vo.mRankId = item.id;
                                vo.addBlockTrace(item.id, "");
                                vo.addSectionTrace(item.id, blockTrace);

                                vo.addRealRank(item.id, false);

                                vo.addBlockAttr(item.id, module_trace);
                                vo.map.put(item.id, Collections.singletonList(text));
                                datas.add(vo);
                            }
                            int style = item.style;
                            if (item.items != null) {
                                // Module style 1 puts all its items into one row. The first item's
                                // style picks the type: 1 gives 19 and 2 gives 21; any other first
                                // style adds nothing. Unlike buildFeedRenderList, feedBlockId
                                // carries the block id here.
                                if (style == 1) {
                                    if (item.items.get(0).style == 1) {
                                        BookStoreRenderObject vo = new BookStoreRenderObject();
                                        vo.type = 19;
                                        vo.resetSelectItem = true;
                                        vo.id = block.id;
                                        vo.feedBlockId = vo.id;
                                        vo.feedModuleId = item.id;
                                        vo.mapKey = item.id;
                                        vo.preTrace = patch;

                                        vo.mRankId = item.id;
                                        vo.addBlockTrace(item.id, "");
                                        vo.addSectionTrace(item.id, blockTrace);
                                        vo.addBookTrace(item.id, StatisticsManager.getInstance().buildTraceWithParams(blockTrace, "33-9-1", item.id + "", params));

                                        vo.addRealRank(item.id, false);

                                        vo.addBlockAttr(item.id, module_trace);
                                        vo.map.put(item.id, new ArrayList<>(item.items));
                                        datas.add(vo);
                                    } else if (item.items.get(0).style == 2) {
                                        BookStoreRenderObject vo = new BookStoreRenderObject();
                                        vo.type = 21;
                                        vo.resetSelectItem = true;
                                        vo.id = block.id;
                                        vo.feedBlockId = vo.id;
                                        vo.feedModuleId = item.id;
                                        vo.mapKey = item.id;
                                        vo.preTrace = patch;

                                        vo.mRankId = item.id;

                                        vo.addBlockTrace(item.id, "");
                                        vo.addSectionTrace(item.id, blockTrace);
                                        vo.addBookTrace(item.id, StatisticsManager.getInstance().buildTraceWithParams(blockTrace, "33-9-1", item.id + "", params));

                                        vo.addRealRank(item.id, false);

                                        vo.addBlockAttr(item.id, module_trace);
                                        vo.map.put(item.id, new ArrayList<>(item.items));
                                        datas.add(vo);
                                    }
                                } else if (style == 2) {
                                    for (int i = 0; i < item.items.size(); i++) {
                                        FeedModule.FeedItem feedItem = item.items.get(i);

                                        BookStoreRenderObject vo = new BookStoreRenderObject();
                                        if (feedItem.style == 1) {
                                            vo.type = 18;
                                        } else if (feedItem.style == 2) {
                                            vo.type = 20;
                                        }
                                        vo.feedBlockId = vo.id = block.id;
                                        vo.feedModuleId = item.id;
                                        vo.mapKey = item.items.get(i).id;
                                        vo.preTrace = patch;
                                        vo.mRankId = item.items.get(i).id;
                                        vo.addBlockTrace(item.items.get(i).id, "");
                                        vo.addSectionTrace(item.items.get(i).id, blockTrace);
                                        vo.addBookTrace(item.items.get(i).id,
                                                StatisticsManager.getInstance().buildTraceWithParams(blockTrace, "33-9-1", item.id + "", params));

                                        vo.addRealRank(item.items.get(i).id, false);

                                        vo.addBlockAttr(item.items.get(i).id, module_trace);
                                        vo.map.put(item.items.get(i).id, Collections.singletonList(feedItem));
                                        datas.add(vo);
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // An empty page adds a type 100 row unless the call is a refresh. It goes to
                // appendPageData instead of onPageDataReceived and returns before togglePage
                // advances, so the next call asks for the same page again.
                if (!isRefresh) {
                    addFooterMarker(datas);
                }
                if (view != null) {
                    view.appendPageData(datas, false, false);
                }
                return;
            }
        } catch (Exception e) {
            // An exception ends the processing of the remaining blocks. The rows already built are
            // still delivered, and togglePage still advances.
            e.printStackTrace();
        }

        // Once page 2 is built, the recommend cursor is reset and hasMore turns false. It turns
        // true again only if the last block is type 3 and its first section has loadMoreType 2. In
        // that case sectionId takes that block's id, and color and styleType come from that
        // section for the recommend rows.
        if (togglePage == 2) {
            hasMore = false;
            recommendPage = 0;
            sectionId = 0;
            start = 0;
            recomType = 1;
            color = 0;
            recomType = 1;

            if (data.size() >= 1) {
                BookStoreBlock block = data.get(data.size() - 1);
                if (block.type == 3) {
                    Type type = new TypeToken<List<RankSection>>() {

                    }.getType();
                    List<RankSection> list = YYJson.fromJson(block.content, type);
                    if (list != null && list.size() > 0 && list.get(0).loadMoreType == 2) {
                        hasMore = true;
                        recommendPage = 0;
                        sectionId = block.id;
                        color = list.get(0).color;
                        styleType = list.get(0).style;
                    }
                }
            }
        }

        // When nothing more will load and this page produced rows, a final type 100 row is
        // appended.
        if (!hasMore && datas.size() > 0) {
            BookStoreRenderObject vo = new BookStoreRenderObject();
            vo.type = 100;
            vo.mapKey = 0;
            vo.preTrace = patch;
            vo.map.put(0, new ArrayList<>());
            datas.add(vo);
        }
        if (view != null) {
            // The last argument is true only for the first toggle page.
            view.onPageDataReceived(datas, hasHeader, hasMore, isRefresh, togglePage == 1);
        }

        // togglePage advances only on this path, after delivery. This is what moves loadRecommend
        // from toggle pages on to recommend requests once page 2 is done.
        togglePage++;
    }

    /**
     * Maps a section style to a render type, with 12 for any unlisted style. For example, 2 gives
     * 7, 5 and 7 give 8, 6 and 8 give 9, 4 gives 11, 10 gives 28 and 12 gives 29. The
     * buildRenderList column rules depend on these values.
     */
    private int toRenderType(int type_old) {
        int type_new = 12;
        switch (type_old) {
            case 2:
                type_new = 7;
                break;
            case 1:
                type_new = 12;
                break;
            case 4:
                type_new = 11;
                break;
            case 7:
                type_new = 8;
                break;
            case 5:
                type_new = 8;
                break;
            case 6:
                type_new = 9;
                break;
            case 8:
                type_new = 9;
                break;
            case 10:
                type_new = 28;
                break;
            case 12:
                type_new = 29;
                break;
        }
        return type_new;
    }

    /**
     * Styles 2 and 3 give 14, which the type 4 loop reads as two books per row. Every other style
     * gives 13, one book per row.
     */
    private int toSubRenderType(int index) {
        int rSize = 13;
        switch (index) {
            case 2:
                rSize = 14;
                break;
            case 3:
                rSize = 14;
                break;
        }
        return rSize;
    }

    /**
     * Appends a type 26 row marked as a section top, with an empty list under key 0. Sections that
     * have no header get this row in place of one.
     */
    private void addTopSpacer(List<BookStoreRenderObject> datas) {
        BookStoreRenderObject vo = new BookStoreRenderObject();
        vo.type = 26;
        vo.mapKey = 0;
        vo.sectionTop = true;
        vo.map.put(0, new ArrayList<>());
        datas.add(vo);
    }

    /**
     * Appends a type 27 row marked as a section top, with an empty list under key 0. The book
     * lists of type 4 blocks use it when they have no header.
     */
    private void addTopDivider(List<BookStoreRenderObject> datas) {
        BookStoreRenderObject vo = new BookStoreRenderObject();
        vo.type = 27;
        vo.mapKey = 0;
        vo.sectionTop = true;
        vo.map.put(0, new ArrayList<>());
        datas.add(vo);
    }

    /**
     * Appends a type 100 row with an empty list under key 0 and without the section-top flag. Some
     * builders create the same row inline when they need to add preTrace.
     */
    private void addFooterMarker(List<BookStoreRenderObject> datas) {
        BookStoreRenderObject vo = new BookStoreRenderObject();
        vo.type = 100;
        vo.mapKey = 0;
        vo.map.put(0, new ArrayList<>());
        datas.add(vo);
    }

    /**
     * Appends a type 25 row with an empty list under key 0. buildFeedRenderList puts it first only
     * on a refresh.
     */
    private void addEmptyTopMarker(List<BookStoreRenderObject> datas) {
        BookStoreRenderObject vo = new BookStoreRenderObject();
        vo.type = 25;
        vo.mapKey = 0;
        vo.map.put(0, new ArrayList<>());
        datas.add(vo);
    }
}
