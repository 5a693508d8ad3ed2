/*
 * Drives the three-button bar at the bottom of a book detail screen hosted by BookDetailActivity:
 * a shelf button on the left, a download button in the center and a read button on the right. The
 * host calls bindBook once the view exists. bindBook stores the book, picks a two- or three-button
 * layout, and wires clicks that call back into the activity to open chapters, show a reward dialog
 * or add the book to the shelf. Adding to the shelf also asks the cloud shelf API for saved
 * progress and uploads a book report when the response allows it. Download progress reaches the
 * bar through a listener registered with the activity that feeds setDownloadText, and analytics go
 * to StatisticsManager and the host's BottomCallBack.
 */
package com.evveza.adreader.ui.bookdetail.bookdetail;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.evveza.ad.event.AdEventManager;
import com.evveza.ad.event.AdSlot2;
import com.evveza.ad.core.manager.AdConfigManager;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.logic.event.BookShelfChangedEvent;
import com.evveza.adreader.manager.AppPrefs;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.bean.cloudyShelf.CloudyBookProgress;
import com.evveza.adreader.bean.cloudyShelf.CloudyBookReportBean;
import com.evveza.adreader.service.api.CloudyBookShelfApi;
import com.evveza.adreader.ui.bookdetail.BookDetailActivity;
import com.evveza.adreader.ui.read.readPage.paging.RecomView;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.adreader.view.webview.WebViewJsBridge;
import com.evveza.adreader.view.ToastUtils2;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

public class BookDetailBottomFragment extends Fragment {
    private TextView leftButton, rightButton, centerButton;
    /**
     * Both states stay -1 until bindBook stores the caller's shelf flag and read count, and
     * markInShelf does nothing while either is still -1.
     */
    private int shelfState = -1;
    private int readState = -1;
    /**
     * Set by the host through setVip. In onDownloadClick it decides whether the reward dialog can
     * appear, and it is passed to the block config to decide whether download is free.
     */
    private boolean vip;
    private RecomView.ActionListener2 recomCallback;
    private BookInfo bookInfo;
    /**
     * Holds the logLevel from the last bindBook call so that addBookToShelf, which takes no
     * arguments, can pass it on to openChapter.
     */
    private int position;
    /**
     * Set in onAttach from the host activity and cleared in onDetach, and trackEvent drops events
     * while it is null.
     */
    BottomCallBack callback;

    /**
     * Renders the left button from the activity's view of the book. When the book is not on the
     * shelf, or the activity reports it as temporary, the button offers to add it and gets a click
     * handler. Otherwise it shows the added look and no handler is set here. In both cases a show
     * event is reported with isShelf set to 0 or 1.
     */
    private void updateShelfButton(BookInfo bookInfo, int logLevel) {
        if (getActivity() == null) {
            return;
        }
        BookDetailActivity activity = (BookDetailActivity) getActivity();
        HashMap<String, String> eventExtras = new HashMap<>();
        if (!activity.isOnBookshelf(bookInfo.getSiteBookID()) || activity.isTmpBook()) {
            eventExtras.put("isShelf", "0");
            leftButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.vector_bookshelf_add, 0, 0, 0);
            leftButton.setText(R.string.book_detail_add_to_bookshelf);
            leftButton.setTextColor(getResources().getColor(R.color.color_222222));
            leftButton.setOnClickListener(v -> {
                if (activity == null) {
                    return;
                }
                // When there is no connection, nothing changes; checkNetwork has already shown the
                // no-network toast.
                if (!checkNetwork()) {
                    return;
                }
                // The cloud sync only starts an API request here, and the button updates below run
                // without waiting for its response.
                syncCloudyShelf(activity.getApplicationContext(), bookInfo);

                // Here openChapter gets true as its third flag, unlike in addBookToShelf. The
                // button is then given the added text, so later touches are consumed by the
                // listener from bindTouchListeners and this handler does not run again.
                activity.setTmpBook(false);
                activity.openChapter(bookInfo, logLevel, true, false, "", false);
                activity.setForceTmp(true);
                leftButton.setText(R.string.book_detail_already_in_bookshelf);
                leftButton.setTextColor(getResources().getColor(R.color.black999));
                leftButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.vector_bookshelf_added, 0, 0, 0);
                trackEvent(BookDetailActivity.STATE_8, BookDetailActivity.ACTION_CLICK);
                if (recomCallback != null) {
                    recomCallback.onAction();
                }

                WebViewJsBridge.bookReaderFlag = true;

                // Each ad slot that exists is told the book was added. The banner key is fixed,
                // while the screen, chapter and quit-item keys carry the book ID as a suffix. A
                // slot that is not registered is skipped.
                AdSlot2 bannerSlot = AdEventManager.getInstance().getSlot("read_banner");
                if (bannerSlot != null) {
                    bannerSlot.onBookAddedToShelf(bookInfo.getSiteBookID());
                }
                AdSlot2 screenSlot = AdEventManager.getInstance().getSlot("read_screen" + bookInfo.getSiteBookID());
                if (screenSlot != null) {
                    screenSlot.onBookAddedToShelf(bookInfo.getSiteBookID());
                }
                AdSlot2 chapterSlot = AdEventManager.getInstance().getSlot("read_chapter" + bookInfo.getSiteBookID());
                if (chapterSlot != null) {
                    chapterSlot.onBookAddedToShelf(bookInfo.getSiteBookID());
                }
                AdSlot2 quitItemSlot = AdEventManager.getInstance().getSlot("read_new_quit_item" + bookInfo.getSiteBookID());
                if (quitItemSlot != null) {
                    quitItemSlot.onBookAddedToShelf(bookInfo.getSiteBookID());
                }
            });
        } else {
            eventExtras.put("isShelf", "1");
            leftButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.vector_bookshelf_added, 0, 0, 0);
            leftButton.setText(R.string.book_detail_already_in_bookshelf);
            leftButton.setTextColor(getResources().getColor(R.color.black999));
        }
        // Reported on every call, whichever branch ran above.
        StatisticsManager.getInstance().reportEvent("11-1-8", "show", StatisticsManager.getInstance().buildParams(bookInfo.getSiteBookID(), "", eventExtras));
    }

    /**
     * Looks up the book's saved progress in the cloud shelf and may upload a report for the book.
     * It uploads when the lookup succeeds with no usable data, returns a non-zero code, or fails
     * outright, and only while AppPrefs still lists the book as not in the cloud. A successful
     * upload removes the book from that list, so later calls do not upload it again.
     */
    private void syncCloudyShelf(Context context, BookInfo bookInfo) {
        CloudyBookShelfApi.instance().getCloudyBookProgress(context, bookInfo.getSiteBookID(), new ApiListener() {
            @Override
            public void onResponse(ApiResponse apiResponse) {
                try {
                    // A zero code with data that converts to CloudyBookProgress uploads nothing.
                    // Only a zero code whose data converts to null falls through to the upload.
                    if (apiResponse.getCode() == 0) {
                        CloudyBookProgress bean = ReaderAppUtils.convertObject(apiResponse.getData(), CloudyBookProgress.class);

                        if (bean == null) {
                            if (AppPrefs.isBookNotInCloudy(bookInfo.getSiteBookID())) {

                                CloudyBookReportBean bookReportBean = new CloudyBookReportBean(bookInfo);
                                // The report is sent with 0 as its progress argument and the
                                // current time formatted by TimeUtils.
                                CloudyBookShelfApi.instance().updateCloudyShelf(context, bookReportBean,
                                        bookInfo.getSiteBookID(),
                                        bookInfo.getSiteBookID() + 1,
                                        0,
                                        TimeUtils.millis2String(System.currentTimeMillis()), bookInfo.getSource(), new ApiListener() {
                                            @Override
                                            public void onResponse(ApiResponse response) {
                                                if (response.getCode() == 0) {
                                                    AppPrefs.removeCloudyBook(bookReportBean.getBookId());
                                                }
                                            }

                                            @Override
                                            public void onFailure(int code, String msg) {
                                            }
                                        });

                            }
                        }
                    } else {
                        // A non-zero code takes the same upload path as an empty progress result.
                        if (AppPrefs.isBookNotInCloudy(bookInfo.getSiteBookID())) {
                            CloudyBookReportBean bookReportBean = new CloudyBookReportBean(bookInfo);
                            CloudyBookShelfApi.instance().updateCloudyShelf(context, bookReportBean,
                                    bookInfo.getSiteBookID(),
                                    bookInfo.getSiteBookID() + 1,
                                    0,
                                    TimeUtils.millis2String(System.currentTimeMillis()), bookInfo.getSource(), new ApiListener() {
                                        @Override
                                        public void onResponse(ApiResponse response) {
                                            if (response.getCode() == 0) {
                                                AppPrefs.removeCloudyBook(bookReportBean.getBookId());
                                            }
                                        }

                                        @Override
                                        public void onFailure(int code, String msg) {
                                        }
                                    });

                        }
                    }
                } catch (Exception e) {
                    // Any exception thrown inside onResponse, including from conversion or the
                    // upload call, is printed and does not propagate further.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // The upload also runs when the progress request itself fails.
                if (AppPrefs.isBookNotInCloudy(bookInfo.getSiteBookID())) {
                    CloudyBookReportBean bookReportBean = new CloudyBookReportBean(bookInfo);
                    CloudyBookShelfApi.instance().updateCloudyShelf(context, bookReportBean,
                            bookInfo.getSiteBookID(),
                            bookInfo.getSiteBookID() + 1,
                            0,
                            TimeUtils.millis2String(System.currentTimeMillis()), bookInfo.getSource(), new ApiListener() {
                                @Override
                                public void onResponse(ApiResponse response) {
                                    if (response.getCode() == 0) {
                                        AppPrefs.removeCloudyBook(bookReportBean.getBookId());
                                    }
                                }

                                @Override
                                public void onFailure(int code, String msg) {
                                }
                            });
                }
            }
        });
    }

    /**
     * Forwards to the host's BottomCallBack, and drops the event after onDetach has cleared the
     * callback.
     */
    private void trackEvent(int code, String action) {
        if (callback != null) {
            callback.trackEvent(code, action);
        }
    }

    /**
     * Shows a short no-network toast and returns false when there is no connection. Callers return
     * early on false.
     */
    private boolean checkNetwork() {
        if (!NetworkUtils.isConnected()) {
            ToastUtils2.showRes(getContext(), R.string.app_no_network, Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }


    /**
     * Each button dims to 0.7 alpha on down and move, and goes back to full alpha on any other
     * action. The listeners return false, so the click listeners still get the events.
     */
    private void bindTouchListeners() {
        leftButton.setOnTouchListener((v, event) -> {
            // Once the left button shows the already-added text, this returns true and consumes
            // every touch. Its click listener then cannot fire and the button does not dim.
            if (leftButton.getText().equals(getString(R.string.book_detail_already_in_bookshelf))) {
                return true;
            }
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                leftButton.setAlpha(0.7f);
            } else {
                leftButton.setAlpha(1f);
            }
            return false;
        });
        centerButton.setOnTouchListener((v, event) -> {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                centerButton.setAlpha(0.7f);
            } else {
                centerButton.setAlpha(1f);
            }
            return false;
        });
        rightButton.setOnTouchListener((v, event) -> {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                rightButton.setAlpha(0.7f);
            } else {
                rightButton.setAlpha(1f);
            }
            return false;
        });
    }

    /**
     * Bound to the right button in the two-button layout. It opens the book with source tag 11-1-9
     * and logs TAG_CODE_9.
     */
    private void onLeftClick(final BookDetailActivity activity, final BookInfo bookInfo, final int logLevel, View v) {
        activity.openChapter(bookInfo, logLevel, false, true, "11-1-9", false);
        trackEvent(BookDetailActivity.TAG_CODE_9, BookDetailActivity.ACTION_CLICK);
    }

    /**
     * Bound to the right button in the three-button layout. It opens the book with source tag
     * 11-1-10 and logs TAG_CODE_10.
     */
    private void onRightClick(final BookDetailActivity activity, final BookInfo bookInfo, final int logLevel, View v) {
        activity.openChapter(bookInfo, logLevel, false, true, "11-1-10", false);
        trackEvent(BookDetailActivity.TAG_CODE_10, BookDetailActivity.ACTION_CLICK);
    }

    /**
     * Every path that passes the network check ends in either the reward dialog or addBookToShelf.
     */
    private void onDownloadClick(BookInfo bookInfo, BookDetailActivity activity, View v) {
        if (!checkNetwork()) return;
        boolean enabled = AdConfigManager.getInstance().isPositionOpen(48);
        boolean has = AdConfigManager.getInstance().isPositionValid(48);
        // Stays true when the application has no block config. Without one, a non-VIP user whose
        // book is not yet downloaded gets the reward dialog.
        boolean isDownloadFree = true;
        if (EvveZaApplication.getInstance().blockCfg != null) {
            isDownloadFree = EvveZaApplication.getInstance().blockCfg.isNormalDownloadVip(vip);
        }

        // If the ad position is open and valid, or download is free, the click is reported and the
        // cloud shelf is synced first. Otherwise the book is added to the shelf directly, with no
        // report and no sync.
        if ((enabled && has) || isDownloadFree) {
            StatisticsManager.getInstance().reportEvent("11-3-1", "click", StatisticsManager.getInstance().buildParams(bookInfo.getSiteBookID(), "", ""));
            syncCloudyShelf(activity.getApplicationContext(), bookInfo);
            // A VIP user, or a book that AppPrefs no longer lists as not downloaded, skips the
            // dialog and goes straight to addBookToShelf.
            if (!vip && AppPrefs.isBookNotDownloaded(bookInfo.getSiteBookID())) {
                activity.showRewardDialog();
            } else {
                addBookToShelf();
            }
        } else {
            addBookToShelf();
        }
    }

    /**
     * Must be called after onCreateView, because it uses the three buttons that onCreateView looks
     * up.
     */
    public void bindBook(BookInfo bookInfo, final int logLevel, int hasShelf, int readCount, RecomView.ActionListener2 callBack) {

        leftButton.setVisibility(View.VISIBLE);
        centerButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        this.bookInfo = bookInfo;
        this.position = logLevel;
        this.recomCallback = callBack;

        // The book, position and callback are stored before this check, so addBookToShelf can
        // still use them. When the fragment is not attached, the states and click listeners are
        // left unset.
        if (getActivity() == null) {
            return;
        }
        final BookDetailActivity activity = (BookDetailActivity) getActivity();
        // A new listener is added on each call. Its status callback is empty, and only the text
        // callback is forwarded to setDownloadText.
        activity.addDownloadListener(new BookDetailActivity.DownloadListener() {
            @Override
            public void setDownloadStatus(int status) {

            }

            @Override
            public void setDownloadText(String downloadText) {
                BookDetailBottomFragment.this.setDownloadText(downloadText);
            }
        });

        this.shelfState = hasShelf;
        this.readState = readCount;

        // The layout depends on the two flags. For example, hasShelf 1 with readCount 0 hides the
        // center button and leaves two buttons. hasShelf 1 with readCount 1, or any other hasShelf
        // value, shows all three buttons.
        if (hasShelf == 1 && readCount != 1) {
            centerButton.setVisibility(View.GONE);
            updateShelfButton(bookInfo, logLevel);
            rightButton.setText(R.string.book_detail_try_read);
            trackEvent(BookDetailActivity.TAG_CODE_9, BookDetailActivity.ACTION_SHOW);

            rightButton.setOnClickListener(v -> {
                onLeftClick(activity, bookInfo, logLevel, v);
            });
        } else {

            rightButton.setText(R.string.book_detail_try_read);
            trackEvent(BookDetailActivity.TAG_CODE_10, BookDetailActivity.ACTION_SHOW);

            rightButton.setOnClickListener(v -> {
                onRightClick(activity, bookInfo, logLevel, v);
            });
            updateShelfButton(bookInfo, logLevel);

            centerButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.vector_download, 0, 0, 0);
            centerButton.setTextColor(getResources().getColor(R.color.color_222222));

            // The activity returns the label for the book's download state. An empty result falls
            // back to the default literal.
            String downloadText = activity.downloadChapters(bookInfo.getSiteBookID(), bookInfo.getChapterCount());
            if (TextUtils.isEmpty(downloadText)) {
                downloadText = "离线缓存";
            }

            HashMap<String, String> eventExtras = new HashMap<>();
            // This reads the download text computed above, which setDownloadText below applies.
            if ("已下载".equals(downloadText)) {
                eventExtras.put("status", "1");
            } else {
                eventExtras.put("status", "0");
            }
            StatisticsManager.getInstance().reportEvent("11-3-1", "show", StatisticsManager.getInstance().buildParams(bookInfo.getSiteBookID(), "", eventExtras));
            centerButton.setOnClickListener(v -> {
                onDownloadClick(bookInfo, activity, v);
            });

            // This runs after the click listener is set. A downloaded label therefore clears that
            // listener at once, and the finished download cannot be clicked.
            setDownloadText(downloadText);
        }
    }

    /**
     * Gives the left button the added look and removes its click handler, but only after bindBook
     * has stored both states.
     */
    public void markInShelf() {
        if (shelfState != -1 & readState != -1) {
            leftButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.vector_bookshelf_added, 0, 0, 0);
            leftButton.setTextColor(getResources().getColor(R.color.black999));
            leftButton.setText(R.string.book_detail_already_in_bookshelf);
            leftButton.setOnClickListener(null);
        }
    }

    /**
     * A label containing "%" or "等待中" gets the in-progress icon. The exact label "已下载" gets the
     * done icon and grey text, and its click listener is removed.
     */
    public void setDownloadText(String text) {
        if (!TextUtils.isEmpty(text)) {
            if (text.contains("%") || text.contains("等待中")) {
                centerButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.vector_downloading, 0, 0, 0);
                centerButton.setTextColor(getResources().getColor(R.color.color_222222));
            } else if ("已下载".equals(text)) {
                centerButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.vector_downloaded, 0, 0, 0);
                centerButton.setTextColor(getResources().getColor(R.color.color_B3B3B3));
                centerButton.setOnClickListener(null);
            }
        }
        // The text is set in every case. For an empty label, or one that matches neither case, the
        // icon and color stay as they were.
        centerButton.setText(text);
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    /**
     * Does nothing until bindBook has stored a book, or while the fragment is detached. It opens
     * the book through the activity, shows the added look and adds the book to the shelf. It then
     * posts a BookShelfChangedEvent so subscribers can refresh.
     */
    public void addBookToShelf() {
        if (bookInfo == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        BookDetailActivity activity = (BookDetailActivity) getActivity();
        activity.openChapter(bookInfo, position, false, false, "", false);
        leftButton.setText(R.string.book_detail_already_in_bookshelf);
        leftButton.setTextColor(getResources().getColor(R.color.black999));
        leftButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.vector_bookshelf_added, 0, 0, 0);
        activity.addToBookshelf(bookInfo);
        EventBus.getDefault().post(new BookShelfChangedEvent(bookInfo.getSiteBookID()));
    }

    /**
     * The host context must implement BottomCallBack, and attaching to any other context throws a
     * RuntimeException.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context != null && context instanceof BookDetailBottomFragment.BottomCallBack) {
            this.callback = (BottomCallBack) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement BottomCallBack");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The three buttons are looked up from fragment_book_detail_bottom, and bindBook and the
        // other setters depend on them.
        View root = inflater.inflate(R.layout.fragment_book_detail_bottom, container, false);
        leftButton = root.findViewById(R.id.btn_left);
        rightButton = root.findViewById(R.id.btn_right);
        centerButton = root.findViewById(R.id.btn_center);
        bindTouchListeners();
        return root;
    }

    @Override
    public void onDetach() {
        // Dropping the callback here makes trackEvent a no-op while the fragment is detached.
        super.onDetach();
        if (this.callback != null) {
            this.callback = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Implemented by the host activity to receive click and show tracking codes from this
     * fragment.
     */
    public interface BottomCallBack {
        void trackEvent(int code, String action);
    }
}
