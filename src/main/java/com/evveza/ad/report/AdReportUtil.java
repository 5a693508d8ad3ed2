/*
 * Builds analytics report records for the ad lifecycle and hands each one, as a one-item list, to
 * the AdLogManager singleton. The record kinds are slot events, shows, display ends, real shows,
 * clicks, load outcomes, material snapshots and pool actions, and each kind goes to its own add
 * method. Most records copy the same slot and content config fields from a BaseAd's commonParams,
 * or from an AdRequest. Each gets a seconds-based timestamp and a millisecond duration since the
 * slot's startTime. trackParams builds the shared extra-parameter map. reportClick runs
 * materialReport first, which stores a material hash into the ad's extra requestHash for this and
 * later reports to read.
 */
package com.evveza.ad.report;

import android.text.TextUtils;

import com.evveza.ad.AdSdk;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.core.ad.BaseAd;
import com.evveza.ad.core.model.common.base.AdItem;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.report.model.ClickReport;
import com.evveza.ad.report.model.LoadReport;
import com.evveza.ad.report.model.MaterialReport;
import com.evveza.ad.report.model.PoolReport;
import com.evveza.ad.report.model.ReportItem;
import com.evveza.ad.report.model.ShowReport;
import com.evveza.ad.util.AdHelper;
import com.evveza.ad.preload.AdClickManager;
import com.evveza.common.net.YYNet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stateless holder of static report builders; nothing is cached between calls, so every call
 * creates fresh records and lists.
 */
public class AdReportUtil {

    /**
     * Logs a bare slot event: only slotId and event carry input, every other field is blanked or
     * zeroed because no ad exists yet; it goes through addNeedShowLog.
     */
    public static void reportSlotEvent(String slotId, int event) {
        List<ReportItem> items = new ArrayList<>();
        LoadReport loadReport = new LoadReport();
        loadReport.slotId = slotId;
        loadReport.slotType = "";
        loadReport.event = event;
        loadReport.cp = "";
        loadReport.placeId = "";
        loadReport.ecpm = 0;
        loadReport.showType = "";
        loadReport.type = 0;
        loadReport.love = 0;
        loadReport.trueLove = 0;
        loadReport.extraId = 0;
        loadReport.width = 0;
        // Integer division truncates milliseconds to whole seconds, e.g. 5,999 ms becomes 5.
        loadReport.timestamp = System.currentTimeMillis() / 1000;
        items.add(loadReport);
        AdLogManager.getInstance().addNeedShowLog(items);
    }

    /**
     * Show record; siteId comes from the slot's origSiteId rather than contentConfig.siteId, and
     * unlike reportDisplayEnd and reportRealShow it also carries priority and an optional reward.
     */
    public static void reportShow(BaseAd baseAd, boolean reportImmediately) {
        List<ReportItem> items = new ArrayList<>();
        ShowReport showReport = new ShowReport();
        showReport.slotId = baseAd.commonParams().getSlot().slotId;
        showReport.slotType = baseAd.commonParams().getSlot().slotType;
        showReport.siteId = baseAd.commonParams().getSlot().origSiteId;
        showReport.cp = baseAd.commonParams().getSlot().contentConfig.cp;
        showReport.placeId = baseAd.commonParams().getSlot().contentConfig.placeId;
        showReport.ecpm = baseAd.commonParams().getRealEcpm();
        if (AdSdk.config.enabled) {
            if ("".equals(baseAd.commonParams().getSlot().contentConfig.cp)) {
                String msg = "" + showReport.ecpm;
            }
        }
        showReport.showType = String.valueOf(baseAd.commonParams().getSlot().showType);
        showReport.type = baseAd.commonParams().getSlot().contentConfig.type;
        showReport.love = baseAd.commonParams().getSlot().contentConfig.love;
        showReport.trueLove = baseAd.commonParams().getSlot().contentConfig.trueLove;
        showReport.priority = baseAd.commonParams().getSlot().contentConfig.priority;
        showReport.extraId = baseAd.commonParams().getExtra().extraId;
        showReport.width = baseAd.commonParams().getSlot().width;
        showReport.timestamp = System.currentTimeMillis() / 1000;
        showReport.requestHash = baseAd.commonParams().getExtra().requestHash;
        // Elapsed milliseconds since the slot started, e.g. startTime 1,000 and now 3,500 gives
        // 2,500.
        showReport.duration = System.currentTimeMillis() - baseAd.commonParams().getSlot().startTime;
        showReport.isCache = false;
        // Non-click mode returns the full tracking map; scene and fromPool are added on top as
        // decimal strings.
        showReport.params = trackParams(baseAd, false);
        showReport.params.put("scene", baseAd.commonParams().getSlot().scene + "");
        showReport.params.put("fromPool", baseAd.commonParams().getSlot().fromPool + "");

        // The reward amount is added only when the extra reports hasReward, so shows without a
        // reward carry no reward key.
        if (baseAd.commonParams().getExtra().hasReward()) {
            showReport.params.put("reward", baseAd.commonParams().getExtra().rewardAmount + "");
        }

        // Tags are set only for a non-empty list; a null or empty tagList leaves the record's tags
        // untouched.
        if (baseAd.commonParams().getSlot().tagList != null && baseAd.commonParams().getSlot().tagList.size() > 0) {
            showReport.tags = baseAd.commonParams().getSlot().tagList;
        }

        items.add(showReport);
        // Both branches queue the record; the immediate branch adds it before calling flushAll so
        // the flush includes it.
        if (reportImmediately) {
            AdLogManager.getInstance().addShowLog(items);
            AdLogManager.getInstance().flushAll();
        } else {
            AdLogManager.getInstance().addShowLog(items);
        }
    }

    /**
     * Display-end record with the same slot fields as a show but without priority, tracking params
     * or fromPool, sent through addDisplayEndLog.
     */
    public static void reportDisplayEnd(BaseAd baseAd) {
        List<ReportItem> items = new ArrayList<>();
        ShowReport showReport = new ShowReport();
        showReport.slotId = baseAd.commonParams().getSlot().slotId;
        showReport.slotType = baseAd.commonParams().getSlot().slotType;
        showReport.siteId = baseAd.commonParams().getSlot().origSiteId;
        showReport.cp = baseAd.commonParams().getSlot().contentConfig.cp;
        showReport.placeId = baseAd.commonParams().getSlot().contentConfig.placeId;
        showReport.ecpm = baseAd.commonParams().getRealEcpm();
        showReport.showType = String.valueOf(baseAd.commonParams().getSlot().showType);
        showReport.type = baseAd.commonParams().getSlot().contentConfig.type;
        showReport.love = baseAd.commonParams().getSlot().contentConfig.love;
        showReport.trueLove = baseAd.commonParams().getSlot().contentConfig.trueLove;
        showReport.extraId = baseAd.commonParams().getExtra().extraId;
        showReport.width = baseAd.commonParams().getSlot().width;
        showReport.timestamp = System.currentTimeMillis() / 1000;
        showReport.requestHash = baseAd.commonParams().getExtra().requestHash;
        showReport.duration = System.currentTimeMillis() - baseAd.commonParams().getSlot().startTime;
        showReport.isCache = false;
        // A new map instead of trackParams, so this record has only the scene entry.
        showReport.params = new HashMap<>();
        showReport.params.put("scene", baseAd.commonParams().getSlot().scene + "");

        if (baseAd.commonParams().getSlot().tagList != null && baseAd.commonParams().getSlot().tagList.size() > 0) {
            showReport.tags = baseAd.commonParams().getSlot().tagList;
        }

        items.add(showReport);
        AdLogManager.getInstance().addDisplayEndLog(items);
    }

    public static void reportClick(BaseAd baseAd) {

        // When the slot is marked as not needing reports, nothing is logged, not even the material
        // record, and requestHash stays unchanged.
        if (!baseAd.commonParams().getSlot().needReport) {
            return;
        }

        // Must run before requestHash is read below, because materialReport writes the freshly
        // built hash into the extra.
        materialReport(baseAd);

        List<ReportItem> items = new ArrayList<>();
        ClickReport clickReport = new ClickReport();
        clickReport.slotId = baseAd.commonParams().getSlot().slotId;
        clickReport.slotType = baseAd.commonParams().getSlot().slotType;
        // Click records take siteId from contentConfig, not origSiteId; the original site id is
        // added to params only when that siteId is 666.
        clickReport.siteId = baseAd.commonParams().getSlot().contentConfig.siteId;
        clickReport.cp = baseAd.commonParams().getSlot().contentConfig.cp;
        clickReport.placeId = baseAd.commonParams().getSlot().contentConfig.placeId;
        clickReport.ecpm = baseAd.commonParams().getRealEcpm();
        clickReport.showType = String.valueOf(baseAd.commonParams().getSlot().showType);
        clickReport.type = baseAd.commonParams().getSlot().contentConfig.type;
        clickReport.love = baseAd.commonParams().getSlot().contentConfig.love;
        clickReport.trueLove = baseAd.commonParams().getSlot().contentConfig.trueLove;
        clickReport.priority = baseAd.commonParams().getSlot().contentConfig.priority;
        clickReport.extraId = baseAd.commonParams().getExtra().extraId;
        clickReport.width = baseAd.commonParams().getSlot().width;
        clickReport.timestamp = System.currentTimeMillis() / 1000;
        clickReport.requestHash = baseAd.commonParams().getExtra().requestHash;
        // Status 0 with an empty message marks a click; reportLoad reuses ClickReport with status
        // 1.
        clickReport.status = 0;
        clickReport.errorMsg = "";
        clickReport.duration = System.currentTimeMillis() - baseAd.commonParams().getSlot().startTime;
        // Click mode makes trackParams return after its first two entries, so no grid, ecpm or
        // click-mode fields appear here.
        clickReport.params = trackParams(baseAd, true);

        if (baseAd.commonParams().getSlot().contentConfig.siteId == 666) {
            clickReport.params.put("origSiteId", baseAd.commonParams().getSlot().origSiteId + "");
        }

        if (baseAd.commonParams().getSlot().tagList != null && baseAd.commonParams().getSlot().tagList.size() > 0) {
            clickReport.tags = baseAd.commonParams().getSlot().tagList;
        }

        items.add(clickReport);
        AdLogManager.getInstance().addClickLog(items);
    }

    /**
     * Logs a load outcome from the request itself, before any ad object exists, so ecpm, extraId
     * and requestHash are fixed to zero or empty; it goes through addMaterialPullLog.
     */
    public static void reportLoad(AdRequest request, String errorMsg) {
        if (!request.needReport) return;

        List<ReportItem> items = new ArrayList<>();
        ClickReport clickReport = new ClickReport();
        clickReport.slotId = request.slotId;
        clickReport.slotType = request.slotType;
        clickReport.siteId = request.contentConfig.siteId;
        clickReport.cp = request.contentConfig.cp;
        clickReport.placeId = request.contentConfig.placeId;
        clickReport.ecpm = 0;
        clickReport.showType = String.valueOf(request.showType);
        clickReport.type = request.contentConfig.type;
        clickReport.love = request.contentConfig.love;
        clickReport.trueLove = request.contentConfig.trueLove;
        clickReport.priority = request.contentConfig.priority;
        clickReport.extraId = 0;
        clickReport.width = request.width;
        clickReport.timestamp = System.currentTimeMillis() / 1000;
        clickReport.requestHash = "";
        clickReport.status = 1;
        clickReport.errorMsg = errorMsg;

        // Maps the message to a code: exactly "preempt" gives 1, any text containing "style_error"
        // such as "x style_error 3" gives 2, and null, empty or other messages leave errorCode at
        // its default.
        if (!TextUtils.isEmpty(errorMsg)) {
            if (errorMsg.equals("preempt")) {
                clickReport.errorCode = 1;
            } else if (errorMsg.contains("style_error")) {
                clickReport.errorCode = 2;
            }
        }

        // Duration is measured from the request's startTime, since there is no slot yet.
        clickReport.duration = System.currentTimeMillis() - request.startTime;
        clickReport.params = new HashMap<>();
        // Same rule as clicks: origSiteId goes into params only when the content siteId is 666.
        if (request.contentConfig.siteId == 666) {
            clickReport.params.put("origSiteId", request.origSiteId + "");
        }

        if (request.tagList != null && request.tagList.size() > 0) {
            clickReport.tags = request.tagList;
        }

        items.add(clickReport);
        AdLogManager.getInstance().addMaterialPullLog(items);
    }

    /**
     * Builds a snapshot of the ad's creative, hashes it with AdHelper.buildHash and both logs it
     * and stores the hash on the ad.
     */
    public static void materialReport(BaseAd baseAd) {
        int isDownload = baseAd.commonParams().isDownload() ? 1 : 0;

        String title = "", desc = "", appName = "", image = "";
        // Orientation code sent both to the hash and to the record: 1 by default, 2 for vertical
        // ads.
        int height = 1;
        if (baseAd.isVerticalAd()) {
            height = 2;
        }
        // Only NativeAd2 supplies text and image fields; other ads keep the empty defaults, so
        // their hash depends only on cp, style, orientation, material type and the download flag.
        if (baseAd instanceof NativeAd2) {
            NativeAd2 nativeAd = (NativeAd2) baseAd;
            title = nativeAd.getTitle();
            desc = nativeAd.getDesc();
            if (nativeAd.getAppInfo() != null) {
                appName = nativeAd.getAppInfo().appName;
            }
            // Only the first image URL is used; a null or empty list leaves image empty.
            if (nativeAd.getImageUrls() != null && nativeAd.getImageUrls().size() > 0) {
                image = nativeAd.getImageUrls().get(0);
            }
        }

        String hash = AdHelper.buildHash(baseAd.commonParams().getSlot().contentConfig.cp,
                title,
                desc,
                appName,
                image,
                baseAd.commonParams().getSlot().contentConfig.style,
                height,
                baseAd.commonParams().getMaterialType(),
                baseAd.commonParams().isDownload());

        // Side effect relied on elsewhere: reportClick, and later show, pool and real-show
        // reports, read this value as their requestHash.
        baseAd.commonParams().getExtra().requestHash = hash;

        List<ReportItem> items = new ArrayList<>();
        MaterialReport materialReport = new MaterialReport();
        materialReport.hash = hash;
        materialReport.cp = baseAd.commonParams().getSlot().contentConfig.cp;
        materialReport.title = title;
        materialReport.desc = desc;
        materialReport.appName = appName;
        materialReport.image = image;
        materialReport.materialType = baseAd.commonParams().getMaterialType();
        materialReport.orientation = height;

        // videoType is set only for material type 2: it is 2 when the content siteId is 28 and 1
        // otherwise; other material types keep the default.
        if (baseAd.commonParams().getMaterialType() == 2) {
            if (baseAd.commonParams().getSlot().contentConfig.siteId == 28) {
                materialReport.videoType = 2;
            } else {
                materialReport.videoType = 1;
            }
        }

        materialReport.isDownload = isDownload;
        materialReport.timestamp = System.currentTimeMillis() / 1000;
        materialReport.params = new HashMap<>();
        items.add(materialReport);
        AdLogManager.getInstance().addMaterialLog(items);
    }

    /**
     * Pool-action record with the common slot fields plus pool-specific params; the width argument
     * is logged separately from the slot's own width.
     */
    public static void reportPool(BaseAd baseAd, String act, String loser, String poolPrice, String realPrice,
                           String poolCapPrice, int width, String response) {
        List<ReportItem> items = new ArrayList<>();
        PoolReport poolReport = new PoolReport();
        poolReport.slotId = baseAd.commonParams().getSlot().slotId;
        poolReport.slotType = baseAd.commonParams().getSlot().slotType;
        poolReport.siteId = baseAd.commonParams().getSlot().contentConfig.siteId;
        poolReport.cp = baseAd.commonParams().getSlot().contentConfig.cp;
        poolReport.placeId = baseAd.commonParams().getSlot().contentConfig.placeId;
        poolReport.ecpm = baseAd.commonParams().getRealEcpm();
        poolReport.showType = String.valueOf(baseAd.commonParams().getSlot().showType);
        poolReport.type = baseAd.commonParams().getSlot().contentConfig.type;
        poolReport.love = baseAd.commonParams().getSlot().contentConfig.love;
        poolReport.trueLove = baseAd.commonParams().getSlot().contentConfig.trueLove;
        poolReport.priority = baseAd.commonParams().getSlot().contentConfig.priority;
        poolReport.extraId = baseAd.commonParams().getExtra().extraId;
        poolReport.width = baseAd.commonParams().getSlot().width;
        poolReport.timestamp = System.currentTimeMillis() / 1000;
        poolReport.requestHash = baseAd.commonParams().getExtra().requestHash;
        poolReport.duration = System.currentTimeMillis() - baseAd.commonParams().getSlot().startTime;

        poolReport.params = trackParams(baseAd, false);
        // Scene and poolAct are always added; the optional entries that follow are skipped for
        // null or empty strings.
        poolReport.params.put("scene", baseAd.commonParams().getSlot().scene + "");

        poolReport.params.put("poolAct", act);
        if (!TextUtils.isEmpty(loser)) {
            poolReport.params.put("poolLoser", loser);
        }
        if (!TextUtils.isEmpty(poolCapPrice)) {
            poolReport.params.put("origSiteId", poolCapPrice);
        }

        // These string arguments are put as given, including null values, since HashMap accepts
        // them.
        poolReport.params.put("poolCap", poolPrice);
        poolReport.params.put("poolMin", response);
        poolReport.params.put("poolSize", realPrice);
        // The caller-supplied width is stored as a decimal string.
        poolReport.params.put("bidWidget", width + "");

        if (baseAd.commonParams().getSlot().tagList != null && baseAd.commonParams().getSlot().tagList.size() > 0) {
            poolReport.tags = baseAd.commonParams().getSlot().tagList;
        }

        items.add(poolReport);
        AdLogManager.getInstance().addPoolLog(items);
    }

    /**
     * Same fields and params as reportShow minus priority and reward; it never flushes and goes
     * through addRealShowLog.
     */
    public static void reportRealShow(BaseAd baseAd) {
        List<ReportItem> items = new ArrayList<>();
        ShowReport showReport = new ShowReport();
        showReport.slotId = baseAd.commonParams().getSlot().slotId;
        showReport.slotType = baseAd.commonParams().getSlot().slotType;
        showReport.siteId = baseAd.commonParams().getSlot().origSiteId;
        showReport.cp = baseAd.commonParams().getSlot().contentConfig.cp;
        showReport.placeId = baseAd.commonParams().getSlot().contentConfig.placeId;
        showReport.ecpm = baseAd.commonParams().getRealEcpm();
        showReport.showType = String.valueOf(baseAd.commonParams().getSlot().showType);
        showReport.type = baseAd.commonParams().getSlot().contentConfig.type;
        showReport.love = baseAd.commonParams().getSlot().contentConfig.love;
        showReport.trueLove = baseAd.commonParams().getSlot().contentConfig.trueLove;
        showReport.extraId = baseAd.commonParams().getExtra().extraId;
        showReport.width = baseAd.commonParams().getSlot().width;
        showReport.timestamp = System.currentTimeMillis() / 1000;
        showReport.requestHash = baseAd.commonParams().getExtra().requestHash;
        showReport.duration = System.currentTimeMillis() - baseAd.commonParams().getSlot().startTime;
        showReport.isCache = false;
        showReport.params = trackParams(baseAd, false);
        showReport.params.put("scene", baseAd.commonParams().getSlot().scene + "");
        showReport.params.put("fromPool", baseAd.commonParams().getSlot().fromPool + "");

        if (baseAd.commonParams().getSlot().tagList != null && baseAd.commonParams().getSlot().tagList.size() > 0) {
            showReport.tags = baseAd.commonParams().getSlot().tagList;
        }

        items.add(showReport);
        AdLogManager.getInstance().addRealShowLog(items);
    }

    /**
     * Returns a new map on every call. For clicks it stops after the request id and IP entries.
     * Otherwise it adds grid, ad type and ecpm data plus optional fields, each of which is put
     * only when its value is positive or non-empty.
     */
    private static HashMap<String, String> trackParams(BaseAd baseAd, boolean isClick) {
        HashMap<String, String> params = new HashMap<>();
        params.put("", baseAd.commonParams().getRequestId());

        params.put("", YYNet.getIp());

        // Click reports return here, so everything below applies only to show, real-show and pool
        // reports.
        if (isClick) {
            return params;
        }

        // Grid layout and child index are known only when the ad is an AdItem.
        if (baseAd instanceof AdItem) {
            AdItem adItem = (AdItem) baseAd;
            params.put("gridType", String.valueOf(adItem.getLayout()));
            params.put("gridIndex", String.valueOf(adItem.getChildrenIndex()));
        }

        // adType is always present on non-click maps: "live" when the ad style is 64, otherwise
        // "other".
        if (baseAd.commonParams().getAdStyle() == 64) {
            params.put("adType", "live");
        } else {
            params.put("adType", "other");
        }

        // The ecpm entries, including secondEcpm, are added only when the slot's cp is the empty
        // string.
        if ("".equals(baseAd.commonParams().getSlot().contentConfig.cp)) {
            params.put("", "" + baseAd.commonParams().getEcpm());
            params.put("", "" + baseAd.commonParams().getExtra().ecpm);
            params.put("secondEcpm", "" + baseAd.commonParams().getExtra().secondEcpm);
            if (AdSdk.config.enabled) {
                String msg = "" + baseAd.commonParams().getEcpm() + "" + baseAd.commonParams().getExtra().ecpm + " 拼多多bidding排行第二的价格：" + baseAd.commonParams().getExtra().secondEcpm;
            }
        }

        // A freeType of zero or below is omitted.
        if (baseAd.commonParams().getExtra().freeType > 0) {
            params.put("freeType", String.valueOf(baseAd.commonParams().getExtra().freeType));
        }

        // For content siteId 5, 15 or 666, the AdClickManager maximum slide count and the read
        // seconds are added.
        if (baseAd.commonParams().getSlot().contentConfig.siteId == 5
                || baseAd.commonParams().getSlot().contentConfig.siteId == 15
                || baseAd.commonParams().getSlot().contentConfig.siteId == 666) {
            params.put("touchCfgId", "" + AdClickManager.getInstance().getMaxSlideCount());
            params.put("readSeconds", String.valueOf(baseAd.commonParams().getExtra().readSeconds));
        }

        // The three click-mode fields are added together, and only when clickMode is positive.
        if (baseAd.commonParams().getExtra().clickMode > 0) {
            params.put("clickMode", String.valueOf(baseAd.commonParams().getExtra().clickMode));
            params.put("touchLevel", String.valueOf(baseAd.commonParams().getExtra().touchLevel));
            params.put("fullClickTimes", String.valueOf(baseAd.commonParams().getExtra().fullClickTimes));
        }

        // clickPageType is added only when positive.
        if (baseAd.commonParams().getExtra().clickPageType > 0) {
            params.put("clickPageType", String.valueOf(baseAd.commonParams().getExtra().clickPageType));
        }

        // A poolSiteId of zero or below is omitted.
        if (baseAd.commonParams().getSlot().poolSiteId > 0) {
            params.put("poolSiteId", String.valueOf(baseAd.commonParams().getSlot().poolSiteId));
        }

        // deepLinkState is added only when positive.
        if (baseAd.commonParams().getExtra().deepLinkState > 0) {
            params.put("deepLinkState", "" + baseAd.commonParams().getExtra().deepLinkState);
        }

        // activeTags is added only when it is neither null nor empty.
        if (!TextUtils.isEmpty(baseAd.commonParams().getSlot().activeTags)) {
            params.put("activeTags", baseAd.commonParams().getSlot().activeTags);
        }

        return params;
    }
}
