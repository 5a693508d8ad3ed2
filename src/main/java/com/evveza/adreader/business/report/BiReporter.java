package com.evveza.adreader.business.report;

import android.content.Context;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.service.api.action.ActionType;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.common.http.base.ApiListener;

import java.util.HashMap;

/**
 * Reports to the analytics (BI) server: button clicks of the listen feature, of the history and
 * cloud shelf pages and of the shelf's recommend slots, a new user's first page turns, chapter
 * reads and the reader and detail pages. Each report is a form on its BI endpoint; the answer is
 * not waited for.
 */
public class BiReporter {

    private static void post(Context context, String api, HashMap<String, String> params, ApiListener listener) {
        String url = ActionUrl.signUrl(context, api, params);
        ApiEngine.postFormASync(context, url, params, listener, null, false);
    }

    /**
     * A listen (TTS) button of a book: button 1 the listen entry, 9 the speed, 11 the timer, 13
     * the floating view, 15 the reward unlock; action "show", "click" or "close"; value what was
     * chosen.
     */
    public static void reportTts(Context context, int bookId, int bookType, int button, String action, String value,
                                 String source) {
        HashMap<String, String> params = new HashMap<>();
        params.put("bookId", String.valueOf(bookId));
        params.put("bookType", String.valueOf(bookType));
        params.put("button", String.valueOf(button));
        params.put("action", action);
        params.put("value", value == null ? "" : value);
        params.put("source", source == null ? "" : source);
        post(context, ActionUrl.URL_TTS_REPORT, params, null);
    }

    /**
     * A button of the read history and cloud shelf pages ("home", "manager", "import",
     * "alertOk", "look", "addShelf" ...), with the book it concerns (0 for none).
     */
    public static void reportEvent(Context context, String button, String action, int bookId, String source) {
        HashMap<String, String> params = new HashMap<>();
        params.put("button", button);
        params.put("action", action);
        params.put("bookId", String.valueOf(bookId));
        params.put("source", source == null ? "" : source);
        post(context, ActionUrl.URL_READ_HISTORY_REPORT, params, null);
    }

    /**
     * A book of the shelf's recommend slots (101 to 105) shown, clicked or read, at its position.
     */
    public static void reportBookEvent(Context context, String code, String action, int bookId, String position) {
        HashMap<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("action", action);
        params.put("bookId", String.valueOf(bookId));
        params.put("position", position == null ? "" : position);
        post(context, ActionUrl.URL_RECOMMEND_REPORT, params, null);
    }

    /**
     * A new user turned pages of a book.
     */
    public static void reportNewUser(Context context, int bookId, String bookName, ApiListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("bookId", String.valueOf(bookId));
        params.put("bookName", bookName == null ? "" : bookName);
        String url = ActionUrl.getUrl(context, ActionType.turnPageActive, params);
        ApiEngine.postFormASync(context, url, params, listener, null, false);
    }

    /**
     * The reader page was opened.
     */
    public static void reportReadOpen(Context context) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "readOpen");
        post(context, ActionUrl.URL_UPDATE_BI_INFO_DATA, params, null);
    }

    /**
     * A block of a book's detail page shown or clicked.
     */
    public static void report(int bookId, int bizId, String action, String trace) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "bookDetail");
        params.put("bookId", String.valueOf(bookId));
        params.put("bizId", String.valueOf(bizId));
        params.put("action", action);
        params.put("trace", trace == null ? "" : trace);
        post(EvveZaApplication.getContext(), ActionUrl.URL_UPDATE_BI_INFO_DATA, params, null);
    }

    /**
     * A chapter was opened: its length, the read mode (1 reading, 2 listening) and whether it was
     * reported before in this run.
     */
    public static void reportChapterRead(Context context, int bookId, String bookName, int chapterId, boolean isPayChapter,
                                         int length, int readMode, boolean reported) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "chapterRead");
        params.put("bookId", String.valueOf(bookId));
        params.put("bookName", bookName == null ? "" : bookName);
        params.put("chapterId", String.valueOf(chapterId));
        params.put("isPayChapter", isPayChapter ? "1" : "0");
        params.put("length", String.valueOf(length));
        params.put("readMode", String.valueOf(readMode));
        params.put("reported", reported ? "1" : "0");
        post(context, ActionUrl.URL_UPDATE_BI_INFO_DATA, params, null);
    }
}
