package com.evveza.adreader.download.binder;

import android.app.Activity;
import android.text.TextUtils;

import com.evveza.ad.bookshelf3.BookShelfCoverManager;
import com.evveza.ad.bookshelf3.BookShelfListStyleInfo;
import com.evveza.ad.core.ad.BaseAd;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.d.params.AdLayoutParams;
import com.evveza.ad.d.render.AdViewController;
import com.evveza.ad.render.template.TemplateAd;
import com.evveza.ad.holder.AdSlotParams;
import com.evveza.ad.manager.AdManager;
import com.evveza.ad.manager.AdManagerCallback;
import com.evveza.ad.manager.AdManagerRegistry;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.bean.shelf.BookState;
import com.evveza.adreader.logic.event.ForceDeleteBookEvent;
import com.evveza.adreader.manager.AppPrefs;
import com.evveza.adreader.manager.BookShelfStore;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.ui.main.bookshelf.BookShelfFragment;
import com.evveza.adreader.util.ReaderState;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfRenderObject;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The shelf: its books in display order (the latest added or sorted to the top first), followed by
 * the shelf ad slot when an ad is loaded and the add-more tile. Books are kept in BookShelfStore;
 * books opened without being added (temporary books) are held here too until the reader removes
 * them. Every change is told to the listener set by the shelf page.
 */
public class BookShelfManager {
    /**
     * The ad slot of the shelf's ad cell.
     */
    public static final int SHELF_AD_SLOT = 3;
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private static volatile BookShelfManager instance;

    /**
     * Days after which a recommended book that was never opened leaves the shelf; 0 keeps it.
     */
    public int unreadClearDay;

    private final List<BookShelfItem> books = new ArrayList<>();
    private final List<BookShelfRenderObject> renderObjects = new ArrayList<>();
    private boolean loaded;
    /** The store the books were read from: one per application. */
    private BookShelfStore loadedFrom;
    private AdViewController shelfAd;
    /**
     * The list style's ad row: the list-style manager of the same slot. The registry holds one
     * manager a slot (the cover's), so the shelf keeps this one itself.
     */
    private BookShelfListStyleInfo listStyleAds;
    private OnChangeListener changeListener;

    public interface OnChangeListener {
        void onChange();
    }

    private BookShelfManager() {
    }

    public static BookShelfManager getInstance() {
        if (instance == null) {
            synchronized (BookShelfManager.class) {
                if (instance == null) {
                    instance = new BookShelfManager();
                }
            }
        }
        return instance;
    }

    private BookShelfStore store() {
        return BookShelfStore.getInstance(EvveZaApplication.getContext());
    }

    /**
     * Reads the shelf from the store the first time it is needed.
     */
    public synchronized void init() {
        if (!loaded || loadedFrom != store()) {
            reloadBooks();
        }
    }

    /**
     * Reads the shelf from the store again, dropping what is held in memory.
     */
    public synchronized void reloadBooks() {
        List<BookShelfItem> stored = new ArrayList<>();
        store().loadAll(stored, BookShelfItem.class);
        books.clear();
        for (BookShelfItem item : stored) {
            if (item.isNetType() || item.isLocal()) {
                books.add(item);
            }
        }
        sortBooks();
        loaded = true;
        loadedFrom = store();
        rebuild();
    }

    /**
     * Removes the recommended books that were never opened and have been on the shelf longer than
     * unreadClearDay days.
     */
    public synchronized void reloadItemStates() {
        init();
        if (unreadClearDay <= 0) {
            return;
        }
        long limit = System.currentTimeMillis() - unreadClearDay * DAY_MS;
        List<BookShelfItem> expired = new ArrayList<>();
        for (BookShelfItem item : books) {
            if (item.isRead() == 0 && item.getSortTime() > 0 && item.getSortTime() < limit) {
                expired.add(item);
            }
        }
        for (BookShelfItem item : expired) {
            books.remove(item);
            store().delete(BookShelfItem.class, item.getBookId());
        }
        if (!expired.isEmpty()) {
            rebuild();
            notifyChange();
        }
    }

    /**
     * Drops the listener and the shelf ad when the shelf page goes away. The books stay.
     */
    public synchronized void release() {
        changeListener = null;
        if (shelfAd != null) {
            shelfAd.onDestroy();
            shelfAd = null;
        }
        rebuild();
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.changeListener = listener;
    }

    private void notifyChange() {
        OnChangeListener listener = changeListener;
        if (listener != null) {
            listener.onChange();
        }
    }

    private void sortBooks() {
        Collections.sort(books, new Comparator<BookShelfItem>() {
            @Override
            public int compare(BookShelfItem a, BookShelfItem b) {
                return Long.compare(b.getSortTime(), a.getSortTime());
            }
        });
    }

    /**
     * The display rows: the books, then the ad cell when an ad is loaded, then the add-more tile.
     * An empty shelf has no rows.
     */
    private void rebuild() {
        renderObjects.clear();
        for (BookShelfItem item : books) {
            renderObjects.add(toRenderObject(item, null));
        }
        if (books.isEmpty()) {
            return;
        }
        if (shelfAd != null && !EvveZaApplication.isAdClosed) {
            BookShelfItem ad = new BookShelfItem();
            ad.setBookType(BookShelfItem.TYPE_AD);
            renderObjects.add(toRenderObject(ad, shelfAd));
        }
        BookShelfItem addMore = new BookShelfItem();
        addMore.setBookType(BookShelfItem.TYPE_ADD_MORE);
        renderObjects.add(toRenderObject(addMore, null));
    }

    private BookShelfRenderObject toRenderObject(BookShelfItem item, AdViewController adView) {
        BookShelfRenderObject object = new BookShelfRenderObject();
        object.bookShelfItem = item;
        object.renderType = item.getBookType();
        object.nativeView = adView;
        return object;
    }

    /**
     * Rebuilds the rows and tells the shelf page.
     */
    public synchronized void updateShelf() {
        init();
        rebuild();
        notifyChange();
    }

    /**
     * Writes every book to the store, after books were added without saving.
     */
    public synchronized void saveShelf() {
        for (BookShelfItem item : books) {
            store().update(item);
        }
        rebuild();
        notifyChange();
    }

    /**
     * Drops the ad cell and the add-more tile, for a shelf left with no book.
     */
    public synchronized void removePlaceholderItems() {
        List<BookShelfRenderObject> kept = new ArrayList<>();
        for (BookShelfRenderObject object : renderObjects) {
            if (!object.bookShelfItem.isAd() && !object.bookShelfItem.isAddMore()) {
                kept.add(object);
            }
        }
        renderObjects.clear();
        renderObjects.addAll(kept);
    }

    public synchronized int getShelfCount() {
        init();
        return renderObjects.size();
    }

    public synchronized BookShelfItem getItem(int index) {
        init();
        if (index < 0 || index >= renderObjects.size()) {
            return null;
        }
        return renderObjects.get(index).bookShelfItem;
    }

    public synchronized BookShelfRenderObject getRenderObject(int index) {
        init();
        if (index < 0 || index >= renderObjects.size()) {
            return null;
        }
        return renderObjects.get(index);
    }

    /**
     * The display rows, ad cell and add-more tile included.
     */
    public synchronized List<BookShelfRenderObject> getRenderObjects() {
        init();
        return new ArrayList<>(renderObjects);
    }

    /**
     * The ids of the shelf's books in display order.
     */
    public synchronized List<Integer> getBookIds() {
        init();
        List<Integer> ids = new ArrayList<>();
        for (BookShelfItem item : books) {
            ids.add(item.getBookId());
        }
        return ids;
    }

    /**
     * The shelf book (or temporary book) with this id, or null.
     */
    public synchronized BookShelfItem getBook(int bookId) {
        init();
        for (BookShelfItem item : books) {
            if (item.getBookId() == bookId) {
                return item;
            }
        }
        return null;
    }

    public boolean containsBook(int bookId) {
        return getBook(bookId) != null;
    }

    /**
     * The book last opened in the reader, 0 when none was.
     */
    public int getCurrentBookId() {
        String bookId = ReaderState.getInstance().getLastBookId();
        try {
            return TextUtils.isEmpty(bookId) ? 0 : Integer.parseInt(bookId);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Puts a book on the shelf, or refreshes the one already there (its reading position stays).
     *
     * @param chapterId the chapter to open first; a value not above the book id means the first
     * @param isSortTop move the book to the top of the shelf
     * @param isSave    write a book already on the shelf to the store now; otherwise saveShelf
     *                  writes it later. A new book is always written, as the shelf reloads from the store.
     * @param notify    tell the shelf page
     * @return true when the book was not on the shelf before
     */
    public boolean addBook(BookInfo book, int chapterId, boolean isSortTop, boolean isSave, boolean notify) {
        return addBook(book, chapterId, -1, isSortTop, isSave, notify);
    }

    /**
     * As addBook, and sets the offset to open the chapter at; a negative offset keeps it.
     */
    public synchronized boolean addBook(BookInfo book, int chapterId, int displayOffset, boolean isSortTop, boolean isSave, boolean notify) {
        if (book == null || book.getSiteBookID() <= 0) {
            return false;
        }
        init();
        BookShelfItem item = getBook(book.getSiteBookID());
        boolean added = item == null;
        if (added) {
            item = new BookShelfItem();
            item.setBookId(book.getSiteBookID());
            item.setBookType(BookShelfItem.TYPE_NET);
            item.setChapterIndex(chapterId > book.getSiteBookID() ? chapterId : book.getSiteBookID() + 1);
            item.setRead(book.getIsRead());
            item.setReadTimer(book.getReadTimer() > 0 ? book.getReadTimer() : (int) (System.currentTimeMillis() / 1000));
            // A book not sorted to the top takes its place by its read time.
            item.setSortTime(isSortTop ? System.currentTimeMillis() : item.getReadTimer() * 1000L);
            books.add(item);
        } else if (isSortTop) {
            item.setSortTime(System.currentTimeMillis());
        }
        if (isSortTop) {
            // Books sorted to the top in the same millisecond: the latest goes first.
            books.remove(item);
            books.add(0, item);
        }
        copyInfo(book, item);
        if (displayOffset >= 0) {
            item.setDisplayOffset(displayOffset);
            item.setChapterIndex(chapterId > book.getSiteBookID() ? chapterId : item.getChapterIndex());
        }
        sortBooks();
        if (isSave || added) {
            store().update(item);
        }
        rebuild();
        if (notify) {
            notifyChange();
        }
        return added;
    }

    private void copyInfo(BookInfo book, BookShelfItem item) {
        item.setId(book.getId());
        item.setSectionId(book.getSectionId());
        if (!TextUtils.isEmpty(book.getName())) {
            item.setBookName(book.getName());
        }
        if (!TextUtils.isEmpty(book.getImageUrl())) {
            item.setBookCover(book.getImageUrl());
        }
        if (book.getAuthor() != null) {
            item.setAuthor(book.getAuthor());
        }
        if (book.getCopyrightName() != null) {
            item.setCopyrightName(book.getCopyrightName());
        }
        if (book.getSource() != null) {
            item.setSource(book.getSource());
        }
        if (book.getTips() != null) {
            item.setTips(book.getTips());
        }
        if (book.getChapterCount() > 0) {
            item.setChapterCount(book.getChapterCount());
        }
        if (!TextUtils.isEmpty(book.getLatestChapterName())) {
            item.setLatestChapterName(book.getLatestChapterName());
        }
        item.setFullFlag(book.isFinished() ? 1 : book.getFullFlag());
        item.setClassifyTag(book.getClassifyTag());
        item.setScoreReaders(book.getScoreReaders());
        item.setUnit(book.getUnit());
        item.setBottomColour(book.getBottomColour());
        item.setBottomText(book.getBottomText());
    }

    /**
     * Stores the reading position of a book that is on the shelf.
     */
    public synchronized void updateBook(BookShelfItem book) {
        if (book == null) {
            return;
        }
        BookShelfItem item = getBook(book.getBookId());
        if (item == null) {
            return;
        }
        if (item != book) {
            books.set(books.indexOf(item), book);
        }
        store().update(book);
        rebuild();
        notifyChange();
    }

    /**
     * Records the size of a book's catalogue; a book that grew is flagged as updated.
     */
    public synchronized void updateChapterCount(int bookId, int chapterCount, String latestChapterName) {
        BookShelfItem item = getBook(bookId);
        if (item == null || chapterCount <= 0) {
            return;
        }
        if (item.getChapterCount() > 0 && chapterCount > item.getChapterCount()) {
            item.setUpdate(true);
        }
        item.setChapterCount(chapterCount);
        if (!TextUtils.isEmpty(latestChapterName)) {
            item.setLatestChapterName(latestChapterName);
        }
        store().update(item);
        notifyChange();
    }

    /**
     * Takes a book off the shelf and out of the store.
     */
    public synchronized void removeBook(int bookId) {
        BookShelfItem item = getBook(bookId);
        if (item != null) {
            books.remove(item);
        }
        store().delete(BookShelfItem.class, bookId);
        rebuild();
        notifyChange();
    }

    /**
     * Applies the states the server sent for shelf books: a book taken down leaves the shelf,
     * the others take their finished flag, latest chapter and update mark.
     */
    public void applyBookStates(List<BookState> states) {
        for (BookState state : states) {
            if (state.getDel() == 1) {
                if (containsBook(state.getBookId())) {
                    forceDeleteBook(state.getBookId());
                }
                continue;
            }
            synchronized (this) {
                BookShelfItem item = getBook(state.getBookId());
                if (item == null) {
                    continue;
                }
                item.setFullFlag(state.getFullFlag());
                item.setUpdate(state.getUpdated() == 1);
                if (!TextUtils.isEmpty(state.getLatestChapterName())) {
                    item.setLatestChapterName(state.getLatestChapterName());
                }
                store().update(item);
            }
        }
        notifyChange();
    }

    /**
     * Removes a book the server has taken down and tells the open pages.
     */
    public void forceDeleteBook(int bookId) {
        removeBook(bookId);
        EventBus.getDefault().post(new ForceDeleteBookEvent(bookId));
    }

    /**
     * The name a book's source is reported under; a book without a source has an empty one.
     */
    public String getSourceName(String source) {
        return source == null ? "" : source;
    }

    private void showShelfAd(AdViewController view) {
        synchronized (this) {
            if (shelfAd != null && shelfAd != view) {
                shelfAd.onDestroy();
            }
            shelfAd = view;
            rebuild();
        }
        notifyChange();
    }

    /**
     * Loads an ad for the shelf's ad cell; once it arrives the cell is shown. Nothing is loaded
     * while ads are closed.
     */
    public void loadShelfAd(Activity activity, BookShelfFragment fragment) {
        if (EvveZaApplication.isAdClosed || activity == null) {
            return;
        }
        AdManager manager = AdManagerRegistry.getInstance().registerManager(SHELF_AD_SLOT, BookShelfCoverManager.class);
        if (AppPrefs.getBookShelfShowMode() != 1) {
            // The list style shows the ad as a row (layout 202) rather than as a cover.
            if (listStyleAds == null) {
                listStyleAds = new BookShelfListStyleInfo();
                listStyleAds.setSlotId(SHELF_AD_SLOT);
            }
            manager = listStyleAds;
        }
        if (manager == null) {
            return;
        }
        AdSlotParams params = new AdSlotParams.Builder().setWidth(SHELF_AD_SLOT).setAdType(SHELF_AD_SLOT).setPlaceId("").build();
        manager.load(activity, params, new AdManagerCallback<BaseAd>() {
            @Override
            public void onAdLoaded(List<BaseAd> ads) {
                if (ads == null || ads.isEmpty() || !fragment.isAdded()) {
                    return;
                }
                if (ads.get(0) instanceof NativeAd2) {
                    // The manager picked the cover or row layout: the ad renders its cell view first.
                    ((NativeAd2) ads.get(0)).createNativeView(activity, new AdLayoutParams(0, 0, 0), new TemplateAdListener() {
                        @Override
                        public void onTemplateReady(TemplateAd view) {
                            showShelfAd(view);
                        }
                    });
                } else if (ads.get(0) instanceof AdViewController) {
                    showShelfAd((AdViewController) ads.get(0));
                }
            }

            @Override
            public void onAdShow(android.content.Context context) {
            }

            @Override
            public void onAdFailed(int code, String api) {
            }

            @Override
            public void onAdClosed() {
                synchronized (BookShelfManager.this) {
                    shelfAd = null;
                    rebuild();
                }
                notifyChange();
            }
        });
    }
}
