/*
 * Turns a bid response into one ApiAdData for the ad layer, reading only the first bid of the
 * first seat. The outer class holds the response envelope. The nested beans mirror the response's
 * nesting of seats, bids, app, creative and event tracking. getAdDataBean walks that tree from the
 * top down, treating each missing branch as absent rather than as an error, and returns null when
 * there is no bid to read. It uses getContentType to turn the bid's click action into a content
 * type, and that type then decides whether app info is kept.
 */
package com.evveza.ad.partner.api.base.apiRequest.adapter.billow.bean;

import android.text.TextUtils;

import com.evveza.ad.core.model.appinfo.AppInfo2;
import com.evveza.ad.partner.api.base.apiRequest.adapter.base.ApiAdData;

import java.util.ArrayList;
import java.util.List;

/**
 * Response envelope. Its getters and setters expose all five fields, and getAdDataBean reads only
 * seatBids from it.
 */
public class BillowBiResponseBean {

    private String requestID;
    private Integer code;
    private String msg;
    private ExtBean ext;
    /**
     * Only element 0 of this list, and element 0 of that seat's bids, are ever converted, so any
     * further seats or bids are ignored.
     */
    private List<SeatBidsBean> seatBids;

    public String getRequestID() {
        return requestID;
    }

    public void setRequestID(String requestID) {
        this.requestID = requestID;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ExtBean getExt() {
        return ext;
    }

    public void setExt(ExtBean ext) {
        this.ext = ext;
    }

    public List<SeatBidsBean> getSeatBids() {
        return seatBids;
    }

    public void setSeatBids(List<SeatBidsBean> seatBids) {
        this.seatBids = seatBids;
    }

    /**
     * Builds a new ApiAdData on each call and keeps no reference to it. Because the nested bean
     * classes are members of this class, their private fields are read directly without the
     * getters.
     */
    public ApiAdData getAdDataBean() {

        List<SeatBidsBean> seatBids = getSeatBids();
        // A null or empty seat list means there is no ad, so the caller gets null instead of an
        // empty ApiAdData.
        if (seatBids == null || seatBids.size() == 0) {
            return null;
        }

        // The same null result applies when the first seat has no bid list, an empty one, or a
        // null first bid. The short-circuit order means size() and get(0) are reached only once
        // the list is known to be non-null.
        if (seatBids.get(0).bids == null || seatBids.get(0).bids.size() == 0
                || seatBids.get(0).bids.get(0) == null) {
            return null;
        }
        // Everything below is read from this single bid.
        SeatBidsBean.BidsBean bids = seatBids.get(0).bids.get(0);

        ApiAdData bean = new ApiAdData();
        bean.id = bids.adid;

        // The landing URL fills both the download URL and the click URL, so both hold the same
        // string.
        bean.downLoadUrl = bids.landing;
        bean.click_url = bids.landing;


        // price is an Integer, so a missing price becomes an ecpm of 0 rather than failing on
        // unboxing.
        if (bids.price == null) {
            bean.ecpm = 0;
        } else {
            bean.ecpm = bids.price;
        }

        // clickAction is unboxed only after the null check. A missing action gives 0, and
        // otherwise getContentType maps it, for example clickAction 1 gives content_type 2.
        bean.content_type = bids.clickAction == null ? 0 : getContentType(bids.clickAction);

        // Null and empty deeplinks both become "", so later code can test the string without a
        // null check.
        bean.deeplink_url = TextUtils.isEmpty(bids.deeplink) ? "" : bids.deeplink;


        // nurl is copied as-is and may be null.
        bean.biddingUrl = bids.nurl;

        // developer and privacyUrl are set to "" before the name and version are filled, and they
        // are discarded with the rest of appInfo when the check below drops it.
        bean.appInfo.developer = "";

        bean.appInfo.privacyUrl = "";

        // The app icon becomes the first choice for logoUrl; the creative icon further down is
        // used only if this leaves it empty.
        if (bids.app != null) {
            bean.appInfo.appName = bids.app.name;
            bean.appInfo.versionName = bids.app.ver;
            bean.logoUrl = bids.app.icon;
        }
        // app info is only kept for download ads that carry a name or version
        if (TextUtils.isEmpty(bean.appInfo.appName) && TextUtils.isEmpty(bean.appInfo.versionName)
                || bean.content_type != 2) {
            // This relies on content_type and the app name and version having been set above.
            // After this line bean.appInfo may be null, which is why nothing further down writes
            // to it.
            bean.appInfo = null;
        }
        // Title, description and call-to-action text are taken only from the creative, so a bid
        // without one yields an ad with none of these set.
        if (bids.creative != null) {
            bean.title = bids.creative.title;
            bean.detail = bids.creative.description;
            bean.btnStr = bids.creative.cta;
            if (bids.creative.image != null) {
                final SeatBidsBean.BidsBean.CreativeBean.ImageBean imageBean = bids.creative.image;
                // Builds a one-element list holding the image URL, using an anonymous ArrayList
                // subclass with an instance initializer. The URL is added even when it is null.
                bean.imageList = new ArrayList<String>() {
                    {
                        add(imageBean.url);
                    }
                };
                // Image width and height are primitive ints that default to 0 when absent. Video
                // resolution, parsed below, overwrites them when it is present and well formed.
                bean.width = imageBean.getW();
                bean.height = imageBean.getH();
            }
            // Video URL, cover and end page go onto videoInfo whether or not the URL is empty.
            // Only a non-empty URL changes adType.
            if (bids.creative.video != null) {
                SeatBidsBean.BidsBean.CreativeBean.VideoBean videoBean = bids.creative.video;
                bean.videoInfo.videoUrl = videoBean.url;
                bean.videoInfo.preImg = videoBean.cover;
                bean.videoInfo.endUrl = videoBean.afterHtml;
                if (!TextUtils.isEmpty(bean.videoInfo.videoUrl)) {
                    bean.adType = 2;
                }
                // resolution is expected as width*height. The asterisk is escaped because split
                // takes a regular expression. For example "720*1280" gives width 720 and height
                // 1280. "720*1280*2" splits into three parts and is skipped, keeping the image
                // size.
                String resolution = videoBean.resolution;
                if (!TextUtils.isEmpty(resolution)) {
                    String[] resolutions = resolution.split("\\*");
                    if (resolutions != null && resolutions.length == 2) {
                        // A non-numeric part throws NumberFormatException, which is caught and
                        // printed. With "720*abc", width is already set to 720 when parsing the
                        // height fails, so height keeps its earlier value.
                        try {
                            bean.width = Integer.parseInt(resolutions[0]);
                            bean.height = Integer.parseInt(resolutions[1]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
            // The creative icon URL is a fallback: it is used only when no app icon was set and
            // the creative icon URL is non-empty.
            if (TextUtils.isEmpty(bean.logoUrl) && bids.creative.icon != null
                    && !TextUtils.isEmpty(bids.creative.icon.url)) {
                bean.logoUrl = bids.creative.icon.url;
            }
        }
        // The tracking lists are assigned by reference, so the ApiAdData shares the same List
        // instances as this bean, and a null list here stays null there.
        if (bids.eventTrack != null) {
            bean.exposureUrls = bids.eventTrack.impTracks;
            bean.clickUrls = bids.eventTrack.clkTracks;
            bean.dpFailUrls = bids.eventTrack.dplFailed;
            bean.dpSuccessUrls = bids.eventTrack.dplSuccess;
            bean.videoInfo.videoAutoplayUrl = bids.eventTrack.autoplay;
            bean.videoInfo.videoPauseUrl = bids.eventTrack.videoPause;
            bean.videoInfo.videoResumeUrl = bids.eventTrack.videoResume;
            // Video progress URLs are copied only when a progressTracks object is present. The
            // complete list feeds videoEndUrl.
            if (bids.eventTrack.progressTracks != null) {
                SeatBidsBean.BidsBean.EventTrackBean.ProgressTracksBean progressTracksBean = bids.eventTrack.progressTracks;
                bean.videoInfo.videoStartUrl = progressTracksBean.start;
                bean.videoInfo.firstQuartile = progressTracksBean.firstQuartile;
                bean.videoInfo.midPoint = progressTracksBean.midPoint;
                bean.videoInfo.thirdQuartile = progressTracksBean.thirdQuartile;
                bean.videoInfo.videoEndUrl = progressTracksBean.complete;
            }
        }
        // Reaching here means a bid existed, so the result is non-null even when the creative and
        // tracking are both missing.
        return bean;
    }

    /**
     * Collects each image's url in list order, null entries included. Passing a null list throws
     * NullPointerException from the for-each loop.
     */
    private List<String> getImageUrls(List<SeatBidsBean.BidsBean.CreativeBean.ImageBean> images) {
        List<String> imageUrls = new ArrayList<>();
        for (SeatBidsBean.BidsBean.CreativeBean.ImageBean isa : images) {
            imageUrls.add(isa.url);
        }
        return imageUrls;
    }

    // maps the bid's click action to the ad content type
    private int getContentType(int type) {
        // The default of 0 is returned for every value other than 0 and 1; for example 5 maps to
        // 0, as does a missing action before this method is reached.
        int result = 0;
        switch (type) {
            case 0:
                result = 1;
                break;
            case 1:
                result = 2;
                break;
            default:
                result = 0;
                break;
        }
        return result;
    }

    /**
     * Declares no fields, so an instance carries no data.
     */
    public static class ExtBean {
    }

    /**
     * One seat in the response; only its bids list is modeled.
     */
    public static class SeatBidsBean {
        private List<BidsBean> bids;

        public List<BidsBean> getBids() {
            return bids;
        }

        public void setBids(List<BidsBean> bids) {
            this.bids = bids;
        }

        /**
         * A single bid. getAdDataBean reads these fields directly rather than through the
         * accessors.
         */
        public static class BidsBean {

            private String adid;
            private String landing;
            private String nurl;
            private Integer clickAction;
            private Integer expirationTime;
            private String deeplink;
            /**
             * Price and click action are boxed Integers so that an absent value can be told apart
             * from 0, and getAdDataBean handles the null case itself.
             */
            private Integer price;
            private AppBean app;
            /**
             * Inside BidsBean the name ExtBean resolves to BidsBean.ExtBean, the nested empty
             * class below, not to the outer class's ExtBean.
             */
            private ExtBean ext;
            private EventTrackBean eventTrack;
            private CreativeBean creative;

            public String getAdid() {
                return adid;
            }

            public void setAdid(String adid) {
                this.adid = adid;
            }

            public String getLanding() {
                return landing;
            }

            public void setLanding(String landing) {
                this.landing = landing;
            }

            public String getNurl() {
                return nurl;
            }

            public void setNurl(String nurl) {
                this.nurl = nurl;
            }

            public Integer getClickAction() {
                return clickAction;
            }

            public void setClickAction(Integer clickAction) {
                this.clickAction = clickAction;
            }

            public Integer getExpirationTime() {
                return expirationTime;
            }

            public void setExpirationTime(Integer expirationTime) {
                this.expirationTime = expirationTime;
            }

            public String getDeeplink() {
                return deeplink;
            }

            public void setDeeplink(String deeplink) {
                this.deeplink = deeplink;
            }

            public Integer getPrice() {
                return price;
            }

            public void setPrice(Integer price) {
                this.price = price;
            }

            public AppBean getApp() {
                return app;
            }

            public void setApp(AppBean app) {
                this.app = app;
            }

            public ExtBean getExt() {
                return ext;
            }

            public void setExt(ExtBean ext) {
                this.ext = ext;
            }

            public EventTrackBean getEventTrack() {
                return eventTrack;
            }

            public void setEventTrack(EventTrackBean eventTrack) {
                this.eventTrack = eventTrack;
            }

            public CreativeBean getCreative() {
                return creative;
            }

            public void setCreative(CreativeBean creative) {
                this.creative = creative;
            }

            /**
             * App details attached to a bid. getAdDataBean reads name, ver and icon, and icon
             * becomes the preferred logo.
             */
            public static class AppBean {

                private String name;
                private String bundle;
                private String icon;
                private String ver;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getBundle() {
                    return bundle;
                }

                public void setBundle(String bundle) {
                    this.bundle = bundle;
                }

                public String getIcon() {
                    return icon;
                }

                public void setIcon(String icon) {
                    this.icon = icon;
                }

                public String getVer() {
                    return ver;
                }

                public void setVer(String ver) {
                    this.ver = ver;
                }
            }

            public static class ExtBean {
            }

            /**
             * Tracking URL lists for the bid's lifecycle events. getAdDataBean copies the
             * impression, click, deeplink result, autoplay, pause and resume lists and the
             * progress tracks onto the ad.
             */
            public static class EventTrackBean {

                private Integer gdtTracks;
                private ProgressTracksBean progressTracks;
                private List<String> impTracks;
                private List<String> clkTracks;
                private List<String> fallbackTracks;
                private List<String> dlTracks;
                private List<String> dlStartTracks;
                private List<String> installTracks;
                private List<String> installStartTracks;
                private List<String> dplSuccess;
                private List<String> dplFailed;
                private List<String> appInstalled;
                private List<String> appUninstalled;
                private List<String> stopTracks;
                private List<String> skipTracks;
                private List<String> autoplay;
                private List<String> videoPause;
                private List<String> videoResume;

                public Integer getGdtTracks() {
                    return gdtTracks;
                }

                public void setGdtTracks(Integer gdtTracks) {
                    this.gdtTracks = gdtTracks;
                }

                public ProgressTracksBean getProgressTracks() {
                    return progressTracks;
                }

                public void setProgressTracks(ProgressTracksBean progressTracks) {
                    this.progressTracks = progressTracks;
                }

                public List<String> getImpTracks() {
                    return impTracks;
                }

                public void setImpTracks(List<String> impTracks) {
                    this.impTracks = impTracks;
                }

                public List<String> getClkTracks() {
                    return clkTracks;
                }

                public void setClkTracks(List<String> clkTracks) {
                    this.clkTracks = clkTracks;
                }

                public List<String> getFallbackTracks() {
                    return fallbackTracks;
                }

                public void setFallbackTracks(List<String> fallbackTracks) {
                    this.fallbackTracks = fallbackTracks;
                }

                public List<String> getDlTracks() {
                    return dlTracks;
                }

                public void setDlTracks(List<String> dlTracks) {
                    this.dlTracks = dlTracks;
                }

                public List<String> getDlStartTracks() {
                    return dlStartTracks;
                }

                public void setDlStartTracks(List<String> dlStartTracks) {
                    this.dlStartTracks = dlStartTracks;
                }

                public List<String> getInstallTracks() {
                    return installTracks;
                }

                public void setInstallTracks(List<String> installTracks) {
                    this.installTracks = installTracks;
                }

                public List<String> getInstallStartTracks() {
                    return installStartTracks;
                }

                public void setInstallStartTracks(List<String> installStartTracks) {
                    this.installStartTracks = installStartTracks;
                }

                public List<String> getDplSuccess() {
                    return dplSuccess;
                }

                public void setDplSuccess(List<String> dplSuccess) {
                    this.dplSuccess = dplSuccess;
                }

                public List<String> getDplFailed() {
                    return dplFailed;
                }

                public void setDplFailed(List<String> dplFailed) {
                    this.dplFailed = dplFailed;
                }

                public List<String> getAppInstalled() {
                    return appInstalled;
                }

                public void setAppInstalled(List<String> appInstalled) {
                    this.appInstalled = appInstalled;
                }

                public List<String> getAppUninstalled() {
                    return appUninstalled;
                }

                public void setAppUninstalled(List<String> appUninstalled) {
                    this.appUninstalled = appUninstalled;
                }

                public List<String> getStopTracks() {
                    return stopTracks;
                }

                public void setStopTracks(List<String> stopTracks) {
                    this.stopTracks = stopTracks;
                }

                public List<String> getSkipTracks() {
                    return skipTracks;
                }

                public void setSkipTracks(List<String> skipTracks) {
                    this.skipTracks = skipTracks;
                }

                public List<String> getAutoplay() {
                    return autoplay;
                }

                public void setAutoplay(List<String> autoplay) {
                    this.autoplay = autoplay;
                }

                public List<String> getVideoPause() {
                    return videoPause;
                }

                public void setVideoPause(List<String> videoPause) {
                    this.videoPause = videoPause;
                }

                public List<String> getVideoResume() {
                    return videoResume;
                }

                public void setVideoResume(List<String> videoResume) {
                    this.videoResume = videoResume;
                }

                /**
                 * Video playback progress URLs. They map onto videoInfo as start, first quartile,
                 * midpoint, third quartile and, for complete, the end URL.
                 */
                public static class ProgressTracksBean {

                    private List<String> start;
                    private List<String> firstQuartile;
                    private List<String> midPoint;
                    private List<String> thirdQuartile;
                    private List<String> complete;

                    public List<String> getStart() {
                        return start;
                    }

                    public void setStart(List<String> start) {
                        this.start = start;
                    }

                    public List<String> getFirstQuartile() {
                        return firstQuartile;
                    }

                    public void setFirstQuartile(List<String> firstQuartile) {
                        this.firstQuartile = firstQuartile;
                    }

                    public List<String> getMidPoint() {
                        return midPoint;
                    }

                    public void setMidPoint(List<String> midPoint) {
                        this.midPoint = midPoint;
                    }

                    public List<String> getThirdQuartile() {
                        return thirdQuartile;
                    }

                    public void setThirdQuartile(List<String> thirdQuartile) {
                        this.thirdQuartile = thirdQuartile;
                    }

                    public List<String> getComplete() {
                        return complete;
                    }

                    public void setComplete(List<String> complete) {
                        this.complete = complete;
                    }
                }
            }

            /**
             * The ad's visual content. Image and video may both be present, and then video
             * resolution takes precedence for width and height.
             */
            public static class CreativeBean {

                private ImageBean image;
                private VideoBean video;
                private IconBean icon;
                private String title;
                private String description;
                private String cta;

                public ImageBean getImage() {
                    return image;
                }

                public void setImage(ImageBean image) {
                    this.image = image;
                }

                public VideoBean getVideo() {
                    return video;
                }

                public void setVideo(VideoBean video) {
                    this.video = video;
                }

                public IconBean getIcon() {
                    return icon;
                }

                public void setIcon(IconBean icon) {
                    this.icon = icon;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getDescription() {
                    return description;
                }

                public void setDescription(String description) {
                    this.description = description;
                }

                public String getCta() {
                    return cta;
                }

                public void setCta(String cta) {
                    this.cta = cta;
                }

                public static class ImageBean {

                    private String url;
                    /**
                     * Primitive ints, so when unset they stay 0, and that 0 is what getAdDataBean
                     * copies into width and height.
                     */
                    private int w;
                    private int h;

                    public String getUrl() {
                        return url;
                    }

                    public void setUrl(String url) {
                        this.url = url;
                    }

                    public int getW() {
                        return w;
                    }

                    public void setW(int w) {
                        this.w = w;
                    }

                    public int getH() {
                        return h;
                    }

                    public void setH(int h) {
                        this.h = h;
                    }
                }

                /**
                 * Video creative. getAdDataBean uses url, cover, afterHtml and resolution from it.
                 */
                public static class VideoBean {
                    private Integer coverw;
                    private Integer coverh;
                    private String title;
                    private String desc;
                    private String url;
                    private String cover;
                    /**
                     * Parsed by getAdDataBean as two integers joined by an asterisk.
                     */
                    private String resolution;
                    private String afterHtml;

                    public Integer getCoverw() {
                        return coverw;
                    }

                    public void setCoverw(Integer coverw) {
                        this.coverw = coverw;
                    }

                    public Integer getCoverh() {
                        return coverh;
                    }

                    public void setCoverh(Integer coverh) {
                        this.coverh = coverh;
                    }

                    public String getTitle() {
                        return title;
                    }

                    public void setTitle(String title) {
                        this.title = title;
                    }

                    public String getDesc() {
                        return desc;
                    }

                    public void setDesc(String desc) {
                        this.desc = desc;
                    }

                    public String getUrl() {
                        return url;
                    }

                    public void setUrl(String url) {
                        this.url = url;
                    }

                    public String getCover() {
                        return cover;
                    }

                    public void setCover(String cover) {
                        this.cover = cover;
                    }

                    public String getResolution() {
                        return resolution;
                    }

                    public void setResolution(String resolution) {
                        this.resolution = resolution;
                    }

                    public String getAfterHtml() {
                        return afterHtml;
                    }

                    public void setAfterHtml(String afterHtml) {
                        this.afterHtml = afterHtml;
                    }
                }

                /**
                 * Its url serves as the logo only when the bid's app supplied no icon.
                 */
                public static class IconBean {

                    private String url;

                    public String getUrl() {
                        return url;
                    }

                    public void setUrl(String url) {
                        this.url = url;
                    }
                }
            }
        }
    }
}
