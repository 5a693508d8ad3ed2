/*
 * Collects reading time, listening time and page turns per book, then uploads them once a minute.
 * addRead, addListen and recordPage merge into detail beans keyed by book id, each listing a
 * chapter id once. scheduleUpload starts a self-repeating timer on a Handler, and uploadStats
 * sends the totals and details and then resets them. addListen also feeds ListenTimeStore, and
 * each upload writes totalListens into AppPrefs through flushListens.
 */
package com.evveza.adreader.ui.read.readPage.record;

import android.os.Handler;

import com.evveza.ad.AdSdk;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.report.ActivationReporter;
import com.evveza.adreader.bean.ValidDurationDetailBean;
import com.evveza.adreader.dialog2.ReadSettingManager;
import com.evveza.adreader.manager.AppPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ValidDurationStats {
    private ValidDurationStats() {}
    static final ValidDurationStats instance = new ValidDurationStats();
    public static ValidDurationStats getInstance() {
        return instance;
    }

    private int totalReads = 0;
    private int totalListens = 0;
    private int pendingListens = 0; // 待上报的听书时长

    /**
     * Keyed by book id; each bean accumulates chapter ids, durations and page counts until an
     * upload clears the map.
     */
    Map<Integer, ValidDurationDetailBean> details = new ConcurrentHashMap<>();

    private synchronized void recordDetail(int bid, int cid, int read, int listen) {
        ValidDurationDetailBean detailBean = details.get(bid);
        if (detailBean == null) {
            detailBean = new ValidDurationDetailBean();
            detailBean.bid = bid;
            detailBean.cids.add(cid);
            detailBean.reads = read;
            detailBean.listens = listen;
            details.put(bid, detailBean);
        } else {
            detailBean.reads += read;
            detailBean.listens += listen;
            boolean inCids = false;
            // The linear scan keeps cids free of duplicates; tmp == cid unboxes tmp, so ids
            // compare by value and not by Integer identity.
            for (Integer tmp : detailBean.cids) {
                if (tmp == cid) {
                    inCids = true;
                    break;
                }
            }
            if (!inCids) {
                detailBean.cids.add(cid);
            }
        }
    }

    private synchronized void clearDetails() {
        details.clear();
    }

    private synchronized List<ValidDurationDetailBean> collectDetails() {
        List<ValidDurationDetailBean> list = new ArrayList<>();
        for (Map.Entry<Integer, ValidDurationDetailBean> tmp : details.entrySet()) {
            list.add(tmp.getValue());
        }
        return list;
    }

    /**
     * up counts toward pages_prev and anything else toward pages_next, with the same chapter-id
     * merge as recordDetail.
     */
    public synchronized void recordPage(int bid, int cid, boolean up) {
        ValidDurationDetailBean detailBean = details.get(bid);
        if (detailBean == null) {
            detailBean = new ValidDurationDetailBean();
            detailBean.bid = bid;
            detailBean.cids.add(cid);
            if (up) {
                detailBean.pages_prev++;
            } else {
                detailBean.pages_next++;
            }
            details.put(bid, detailBean);
        } else {
            if (up) {
                detailBean.pages_prev++;
            } else {
                detailBean.pages_next++;
            }
            boolean inCids = false;
            for (Integer tmp : detailBean.cids) {
                if (tmp == cid) {
                    inCids = true;
                    break;
                }
            }
            if (!inCids) {
                detailBean.cids.add(cid);
            }
        }
    }

    public int getTotalListens() {
        return totalListens;
    }

    public void addListen(int listen, int bid, int cid) {
        recordDetail(bid, cid, 0, listen);
        pendingListens += listen;
        ListenTimeStore.getInstance().addListenTime(listen);
    }

    public void addRead(int rs, int bid, int cid) {
        recordDetail(bid, cid, rs, 0);
        totalReads += rs;
        totalListens += rs;
    }

    public void flushListens() {
        ReadSettingManager.getInstance().refresh();
        AppPrefs.updateReadRecord(totalListens, 0);
        totalListens = 0;
    }

    public void scheduleUpload() {
        // 一分钟后执行一次上报
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            uploadStats();
        }, 60 * 1000);
    }

    private void uploadStats() {
        try {
            // 非前台时直接上报；前台时仅在有阅读或听书数据时上报
            if (AdSdk.isAppInBackground() || totalReads > 0 || pendingListens > 0) {
                // Details are collected into the upload before clearDetails, and flushListens runs
                // before resetTotals because it reads totalListens.
                ActivationReporter.uploadValidDuration(EvveZaApplication.getContext(), totalReads, pendingListens, collectDetails());
                clearDetails();
                flushListens();
                resetTotals();
                resetPendingListens();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 无论是否上报，都继续调度下一次
        scheduleUpload();
    }

    private void resetTotals() {
        this.totalReads = 0;
        this.totalListens = 0;
    }

    private void resetPendingListens() {
        this.pendingListens = 0;
    }
}
