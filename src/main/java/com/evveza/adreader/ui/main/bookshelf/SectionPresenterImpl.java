/*
 * Fetches bookshelf sections and the books of a section from the server, turns them into ordered
 * BookShelfRenderObject rows and hands them to a SectionView. Each request is posted
 * asynchronously under a fixed tag, so cancel can abort both kinds of request. Every callback
 * reads the view field and skips the view if it is null; the sectionManagerClick flag is passed
 * back unchanged to whichever view method the load ends in.
 */
package com.evveza.adreader.ui.main.bookshelf;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.download.binder.BookShelfManager;
import com.evveza.adreader.util.DateUtils;
import com.evveza.adreader.service.api.action.ActionType;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.ui.main.bookshelf.section.BookShelfBook;
import com.evveza.adreader.ui.main.bookshelf.section.BookShelfSection;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfRenderObject;
import com.evveza.common.http.HttpEngine;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SectionPresenterImpl implements SectionPresenter {
    /**
     * Request tags used when posting and later by cancel to stop requests still in flight.
     */
    String sectionTag = "section_info";
    String sectionBookListTag = "section_book_list_info";
    SectionView view;

    public SectionPresenterImpl(SectionView view) {
        this.view = view;
        // Registers this presenter with the view as soon as it is constructed.
        view.setPresenter(this);
    }

    @Override
    public void loadSections(boolean sectionManagerClick) {
        // The same params map builds the URL and is sent as the form body; readerBookId comes from
        // BookShelfManager's current book id.
        final HashMap<String, String> params = new HashMap<String, String>() {{
            put("readerBookId", "" + BookShelfManager.getInstance().getCurrentBookId());
            put("shelfBookIds", DateUtils.getShelfBookIds());
        }};
        String url = ActionUrl.getUrl(EvveZaApplication.getContext(), ActionType.bookShelfSection, params);
        ApiEngine.postFormASyncWithTag(sectionTag, url, params, new ApiListener() {
            @Override
            public void onFailure(int netError, String errMsg) {
                SectionView vv = view;
                if (vv != null)
                    vv.showSectionsError(netError, errMsg, sectionManagerClick);
            }

            @Override
            public void onResponse(ApiResponse response) {
                // Only code 0 is treated as success; any other code is reported through
                // showSectionsError with the server's code and message.
                if (response.getCode() == 0) {
                    if (view != null) {
                        BookShelfSection bookShelfSection = (BookShelfSection) ReaderAppUtils.convertObject(response.getData(), new TypeToken<BookShelfSection>() {
                        }.getType());
                        // A body that does not convert into a BookShelfSection is reported as an
                        // error, still carrying code 0.
                        if (bookShelfSection == null) {
                            view.showSectionsError(response.getCode(), response.getMsg(), sectionManagerClick);
                            return;
                        }
                        List<BookShelfRenderObject> bookShelfRenderObjectList = new ArrayList<>();
                        // The section header row always comes first; its rankId is the section id,
                        // as for every row built here.
                        BookShelfRenderObject sectionObject = new BookShelfRenderObject();
                        sectionObject.sectionHeaderUrl = bookShelfSection.displayNameImgUrl;
                        sectionObject.sectionTitle = bookShelfSection.displayName;
                        sectionObject.sectionId = bookShelfSection.sectionId;
                        sectionObject.sectionJumpTitle = bookShelfSection.rightSideText;
                        sectionObject.sectionJumpUrl = bookShelfSection.rightSideJumpUrl;
                        // header without image uses the text-only style
                        if (TextUtils.isEmpty(bookShelfSection.displayNameImgUrl)) {
                            sectionObject.renderType = 11;
                        } else {
                            sectionObject.renderType = 10;
                        }
                        sectionObject.rankId = bookShelfSection.sectionId;
                        bookShelfRenderObjectList.add(sectionObject);

                        // Books are numbered from 1 in server order, so after the loop lastIndex
                        // equals the book count; three books get bookIndex 1, 2, 3 and lastIndex
                        // 3, which is passed to the view as sectionCount.
                        int lastIndex = 0;
                        for (BookShelfBook bookShelfBook : bookShelfSection.books) {
                            lastIndex++;
                            BookShelfRenderObject book = new BookShelfRenderObject();
                            book.bookIndex = lastIndex;
                            book.bookBean = bookShelfBook;
                            book.rankId = bookShelfSection.sectionId;
                            book.renderType = 12;
                            bookShelfRenderObjectList.add(book);
                        }

                        // A section whose bookIdList is empty gets a trailing row of renderType 14
                        // after the header and any books.
                        if (bookShelfSection.bookIds.size() <= 0) {
                            BookShelfRenderObject addSectionObject = new BookShelfRenderObject();
                            addSectionObject.renderType = 14;
                            addSectionObject.rankId = bookShelfSection.sectionId;
                            bookShelfRenderObjectList.add(addSectionObject);
                        }

                        // Reads the field once so the null check and the call use the same
                        // reference.
                        SectionView vv = view;
                        if (vv != null)
                            vv.showSections(bookShelfRenderObjectList, bookShelfSection.bookIds, sectionManagerClick, lastIndex, bookShelfSection.sectionId);
                    }
                } else {
                    SectionView vv = view;
                    if (vv != null)
                        vv.showSectionsError(response.getCode(), response.getMsg(), sectionManagerClick);
                }
            }
        }, false);
    }

    @Override
    public void loadSectionBooks(int sectionId, String sectionBookIds, int sectionTitleRank, boolean hasJump, int rankId) {
        // Sends the section id, the caller's book id string unchanged, and the current reader book
        // id.
        final HashMap<String, String> params = new HashMap<String, String>() {{
            put("sectionId", "" + sectionId);
            put("bookIds", sectionBookIds);
            put("readerBookId", "" + BookShelfManager.getInstance().getCurrentBookId());
        }};
        String url = ActionUrl.getUrl(EvveZaApplication.getContext(), ActionType.bookShelfSectionBookList, params);
        ApiEngine.postFormASyncWithTag(sectionBookListTag, url, params, new ApiListener() {
            @Override
            public void onFailure(int netError, String errMsg) {
                SectionView vv = view;
                if (vv != null)
                    vv.showSectionBooksError(netError, errMsg);
            }

            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() == 0) {
                    if (view != null) {
                        List<BookShelfBook> bookShelfBooks = (List<BookShelfBook>) ReaderAppUtils.convertObject(response.getData(), new TypeToken<List<BookShelfBook>>() {
                        }.getType());
                        // A null or empty book list counts as an error even though the server
                        // returned code 0.
                        if (bookShelfBooks == null || bookShelfBooks.size() <= 0) {
                            view.showSectionBooksError(response.getCode(), response.getMsg());
                            return;
                        }

                        // Numbering continues from sectionTitleRank: with sectionTitleRank 3 and
                        // two books, the rows get bookIndex 4 and 5, and lastIndex 5 goes back to
                        // the view as sectionLastIndex.
                        int lastIndex = sectionTitleRank;

                        List<BookShelfRenderObject> bookShelfRenderObjectList = new ArrayList<>();
                        for(BookShelfBook bookShelfBook : bookShelfBooks) {
                            lastIndex++;
                            BookShelfRenderObject book = new BookShelfRenderObject();
                            book.bookIndex = lastIndex;
                            book.bookBean = bookShelfBook;
                            // Each row takes the caller's rankId rather than a value from the
                            // response.
                            book.renderType = 12;
                            book.rankId = rankId;
                            bookShelfRenderObjectList.add(book);
                        }

                        // When hasJump is set, a renderType 14 row follows the books, and hasJump
                        // is also passed on to the view.
                        if(hasJump) {
                            BookShelfRenderObject addSectionObject = new BookShelfRenderObject();
                            addSectionObject.renderType = 14;
                            addSectionObject.rankId = rankId;
                            bookShelfRenderObjectList.add(addSectionObject);
                        }

                        SectionView vv = view;
                        if (vv != null)
                            vv.showSectionBooks(bookShelfRenderObjectList, hasJump, lastIndex);
                    }
                } else {
                    SectionView vv = view;
                    if (vv != null)
                        vv.showSectionBooksError(response.getCode(), response.getMsg());
                }
            }
        }, false);
    }

    @Override
    public void cancel() {
        // Both tags are field values, so requests of each kind still in flight are cancelled by
        // tag through the shared HttpEngine.
        if (sectionTag != null)
            HttpEngine.getInstance().cancel(sectionTag);
        if (sectionBookListTag != null)
            HttpEngine.getInstance().cancel(sectionBookListTag);
    }
}
