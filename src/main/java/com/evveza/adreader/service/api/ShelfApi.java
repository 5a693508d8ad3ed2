package com.evveza.adreader.service.api;

import android.content.Context;
import android.text.TextUtils;

import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.bean.shelf.BookState;
import com.evveza.adreader.bean.shelf.CheckBookStateBean;
import com.evveza.adreader.download.binder.BookShelfManager;
import com.evveza.adreader.manager.AppPrefs;
import com.evveza.adreader.service.api.action.ActionListener;
import com.evveza.adreader.service.api.action.ActionType;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.HashMap;

/**
 * The shelf's calls: the built-in books of a first start, book details, the states of the shelf's
 * books, the shelf's recommend, banner and sign-in data.
 */
public class ShelfApi {
    private static final ShelfApi instance = new ShelfApi();

    public static ShelfApi instance() {
        return instance;
    }

    public interface BuiltinBookListener {
        /**
         * The server asks to open the first shelf book at once; called before onBuiltinBookFinish.
         */
        void onOpenFirstBook();

        /**
         * The built-in books are on the shelf (or the request failed).
         */
        void onBuiltinBookFinish();
    }

    public interface ShelfBookPullListener {
        /**
         * A book the server put on the shelf, to be opened.
         */
        void openBook(int bookId);
    }

    /**
     * The built-in books of the first start: {list: [BookInfo], openFirstBook: 0|1}.
     */
    static class BuiltinBooks {
        @SerializedName("list")
        List<BookInfo> list;
        @SerializedName("openFirstBook")
        int openFirstBook;
    }

    /**
     * The answer of the shelf pull: {list: [BookState], openBook: BookInfo}.
     */
    static class ShelfPull {
        @SerializedName("list")
        List<BookState> list;
        @SerializedName("openBook")
        BookInfo openBook;
    }

    private static void post(Context context, ActionType type, HashMap<String, String> params, ApiListener listener) {
        String url = ActionUrl.getUrl(context, type, params);
        ApiEngine.postFormASync(context, url, params, listener, null, false);
    }

    /**
     * Puts the books of the first start on the shelf: the built-in book the install named (its
     * name, id and chapter may be empty) and the ones the server adds for the user's sex.
     */
    public void getBuiltinBookNew(Context context, String bookName, String bookId, String chapterId, int siteId,
                                  int builtinType, BuiltinBookListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("bookName", bookName == null ? "" : bookName);
        params.put("bookId", bookId == null ? "" : bookId);
        params.put("chapterId", chapterId == null ? "" : chapterId);
        params.put("siteId", String.valueOf(siteId));
        params.put("type", String.valueOf(builtinType));
        post(context, ActionType.getBuiltinBookNew, params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                BuiltinBooks books = response.getCode() == 0
                        ? ReaderAppUtils.convertObject(response.getData(), BuiltinBooks.class) : null;
                if (books != null && books.list != null) {
                    // Added in reverse, each sorted to the top, so the first book ends up first.
                    for (int i = books.list.size() - 1; i >= 0; i--) {
                        BookInfo book = books.list.get(i);
                        int chapter = book.getSiteBookID() + 1;
                        if (String.valueOf(book.getSiteBookID()).equals(bookId) && !TextUtils.isEmpty(chapterId)
                                && TextUtils.isDigitsOnly(chapterId)) {
                            chapter = Integer.parseInt(chapterId);
                        }
                        BookShelfManager.getInstance().addBook(book, chapter, true, true, false);
                    }
                    if (books.openFirstBook == 1 && listener != null) {
                        listener.onOpenFirstBook();
                    }
                }
                if (listener != null) {
                    listener.onBuiltinBookFinish();
                }
            }

            @Override
            public void onFailure(int netError, String errMsg) {
                if (listener != null) {
                    listener.onBuiltinBookFinish();
                }
            }
        });
    }

    /**
     * The details of one book; the listener gets the BookInfo, or null when the request failed.
     */
    public void getBookDetail(Context context, int bookId, int chapterId, ActionListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("bookId", String.valueOf(bookId));
        params.put("chapterId", String.valueOf(chapterId));
        post(context, ActionType.getBookDetail, params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                BookInfo info = response.getCode() == 0 ? ReaderAppUtils.convertObject(response.getData(), BookInfo.class) : null;
                listener.onResponse(response.getCode(), info);
            }

            @Override
            public void onFailure(int netError, String errMsg) {
                listener.onResponse(netError, null);
            }
        });
    }

    /**
     * Fetches a book and puts it at the top of the shelf, to be read from the given chapter; the
     * listener gets the BookInfo, or null when it could not be fetched.
     */
    public void getBookIntoBookShelf(Context context, String bookId, String chapterId, ActionListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("bookId", bookId);
        params.put("chapterId", chapterId);
        post(context, ActionType.getBook, params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                BookInfo info = response.getCode() == 0 ? ReaderAppUtils.convertObject(response.getData(), BookInfo.class) : null;
                if (info != null) {
                    int chapter = TextUtils.isDigitsOnly(chapterId) && !TextUtils.isEmpty(chapterId)
                            ? Integer.parseInt(chapterId) : info.getSiteBookID() + 1;
                    BookShelfManager.getInstance().addBook(info, chapter, 0, true, true, true);
                }
                listener.onResponse(response.getCode(), info);
            }

            @Override
            public void onFailure(int netError, String errMsg) {
                listener.onResponse(netError, null);
            }
        });
    }

    /**
     * Sends the shelf's book ids and applies the states that come back (updated, finished,
     * taken down). A book the server put on the shelf is added and handed to the listener, once.
     */
    public void getShelfBookPull(Context context, List<Integer> bookIds, ShelfBookPullListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("bookIds", TextUtils.join(",", bookIds));
        post(context, ActionType.ShelfBookPull, params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() != 0) {
                    return;
                }
                ShelfPull pull = ReaderAppUtils.convertObject(response.getData(), ShelfPull.class);
                if (pull == null) {
                    return;
                }
                if (pull.list != null) {
                    BookShelfManager.getInstance().applyBookStates(pull.list);
                }
                if (pull.openBook != null && pull.openBook.getSiteBookID() > 0 && !AppPrefs.isPullBookResult()) {
                    AppPrefs.markPullBookResult();
                    BookShelfManager.getInstance().addBook(pull.openBook, pull.openBook.getSiteBookID() + 1, true, true, true);
                    if (listener != null) {
                        listener.openBook(pull.openBook.getSiteBookID());
                    }
                }
            }

            @Override
            public void onFailure(int netError, String errMsg) {
            }
        });
    }

    /**
     * The states of the given books (the browse history's): taken down, updated.
     */
    public void getUpdateBook(Context context, CheckBookStateBean bean, ApiListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("books", new Gson().toJson(bean.getBooks()));
        post(context, ActionType.checkBookState, params, listener);
    }

    public void getBookShelfRecommend(Context context, String builtinBookId, int type, String pkgName, String version,
                                      String channel, String bookId, int refreshCount, ApiListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("builtinBookId", builtinBookId == null ? "" : builtinBookId);
        params.put("type", String.valueOf(type));
        params.put("pkgName", pkgName);
        params.put("version", version);
        params.put("channel", channel);
        params.put("bookId", bookId);
        params.put("refreshCount", String.valueOf(refreshCount));
        post(context, ActionType.bookShelfRecommend, params, listener);
    }

    public void getShelfBannerToggle(Context context, int type, String pkgName, String version, String channel,
                                     ApiListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        params.put("pkgName", pkgName);
        params.put("version", version);
        params.put("channel", channel);
        post(context, ActionType.bookShelfBanner, params, listener);
    }

    /**
     * Whether the shelf shows the sign-in benefit entry.
     */
    public void checkUserSignBenefit(Context context, ApiListener listener) {
        post(context, ActionType.mainBookShelfCheckSignBenefit, new HashMap<String, String>(), listener);
    }
}
