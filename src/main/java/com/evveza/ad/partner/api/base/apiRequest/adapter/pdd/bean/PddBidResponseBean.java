/*
 * Holds the bid service's JSON reply and turns its first bid into an ApiAdData for the adapter.
 * The reply carries a status code nbr, a wait time nbt and a list of seats, each with bids whose
 * creative sits in an AdmBean. getAdDataBean reads only the first bid of the first seat. It copies
 * the bid's reporting URLs, price and creative, pulls app details out of the bid's ext JSON, and
 * returns null when there is no bid. The adapter calls it only when nbr is 0.
 */
package com.evveza.ad.partner.api.base.apiRequest.adapter.pdd.bean;

import android.text.TextUtils;

import com.evveza.ad.core.model.appinfo.AppInfo2;
import com.evveza.ad.partner.api.base.apiRequest.adapter.base.ApiAdData;
import com.evveza.common.YYUtils;

import java.util.List;

public class PddBidResponseBean {

    private String request_id;
    private String bid_id;
    private String adx_id;
    private List<SeatbidBean> seatbid;

    /**
     * Boxed, so each is null when the reply leaves it out.
     */
    private Integer nbr;
    private Integer nbt;

    public PddBidResponseBean() {
    }

    /**
     * One seat of the reply; only its bid list is read, and only for the first seat.
     */
    public static class SeatbidBean {
        private List<BidBean> bid;
        private String seat;

        public List<BidBean> getBid() {
            return bid;
        }

        public String getSeat() {
            return seat;
        }

        public void setBid(List<BidBean> bid) {
            this.bid = bid;
        }

        public void setSeat(String seat) {
            this.seat = seat;
        }

        /**
         * One bid; getAdDataBean reads its price, content type, click, deeplink, nurl, iurl and
         * curl URLs, app name, ext and adm, and does not read impid, tagid, pdd_adid, app_bundle
         * or template_id.
         */
        public static class BidBean {

            private String id;
            private String impid;
            private String tagid;
            /**
             * Copied as the ad's ecpm, which the adapter encrypts into its win and exposure URLs.
             */
            private Integer price;
            /**
             * App details survive in getAdDataBean only when this is 2; null is treated as 0.
             */
            private Integer content_type;
            private String nurl;
            private String deeplink_url;
            private String click_url;
            /**
             * JSON text from which getAdDataBean reads developer, app_version, permission_link and
             * privacy_policy_link.
             */
            private String ext;
            private AdmBean adm;
            private String pdd_adid;
            private String app_bundle;
            private String app_name;
            /**
             * iurl holds exposure URLs and curl holds click-report URLs; both lists are assigned
             * straight into ApiAdData.
             */
            private List<String> iurl;
            private List<String> curl;
            private String template_id;

            public String getId() {
                return id;
            }

            public String getImpid() {
                return impid;
            }

            public String getTagid() {
                return tagid;
            }

            public Integer getPrice() {
                return price;
            }

            public Integer getContent_type() {
                return content_type;
            }

            public String getNurl() {
                return nurl;
            }

            public String getDeeplink_url() {
                return deeplink_url;
            }

            public String getClick_url() {
                return click_url;
            }

            public String getExt() {
                return ext;
            }

            public AdmBean getAdm() {
                return adm;
            }

            public String getPdd_adid() {
                return pdd_adid;
            }

            public String getApp_bundle() {
                return app_bundle;
            }

            public String getApp_name() {
                return app_name;
            }

            public List<String> getIurl() {
                return iurl;
            }

            public List<String> getCurl() {
                return curl;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setImpid(String impid) {
                this.impid = impid;
            }

            public void setTagid(String tagid) {
                this.tagid = tagid;
            }

            public void setPrice(Integer price) {
                this.price = price;
            }

            public void setContent_type(Integer content_type) {
                this.content_type = content_type;
            }

            public void setNurl(String nurl) {
                this.nurl = nurl;
            }

            public void setDeeplink_url(String deeplink_url) {
                this.deeplink_url = deeplink_url;
            }

            public void setClick_url(String click_url) {
                this.click_url = click_url;
            }

            public void setExt(String ext) {
                this.ext = ext;
            }

            public void setAdm(AdmBean adm) {
                this.adm = adm;
            }

            public void setPdd_adid(String pdd_adid) {
                this.pdd_adid = pdd_adid;
            }

            public void setApp_bundle(String app_bundle) {
                this.app_bundle = app_bundle;
            }

            public void setApp_name(String app_name) {
                this.app_name = app_name;
            }

            public void setIurl(List<String> iurl) {
                this.iurl = iurl;
            }

            public void setCurl(List<String> curl) {
                this.curl = curl;
            }

            public String getTemplate_id() {
                return template_id;
            }

            public void setTemplate_id(String template_id) {
                this.template_id = template_id;
            }

            /**
             * Creative of a bid: text, icon, button label, images, video and size.
             */
            public static class AdmBean {

                /**
                 * The string fields start as empty strings; title, image_url, width and height
                 * start as null.
                 */
                private String desc = "";
                private String icon_url = "";
                private List<String> image_url;
                private String title;
                private Integer width;
                private Integer height;
                /**
                 * A non-empty video_url makes getAdDataBean set adType to 2; video_background_url
                 * is the first choice for the video cover.
                 */
                private String video_url = "";
                private String video_background_url = "";
                private String button = "";

                public String getButton() {
                    return button;
                }

                public String getDesc() {
                    return desc;
                }

                public Integer getHeight() {
                    return height;
                }

                public String getIcon_url() {
                    return icon_url;
                }

                public List<String> getImage_url() {
                    return image_url;
                }

                public String getTitle() {
                    return title;
                }

                public String getVideo_background_url() {
                    return video_background_url;
                }

                public String getVideo_url() {
                    return video_url;
                }

                public Integer getWidth() {
                    return width;
                }

                public void setButton(String button) {
                    this.button = button;
                }

                public void setDesc(String desc) {
                    this.desc = desc;
                }

                public void setHeight(Integer height) {
                    this.height = height;
                }

                public void setIcon_url(String icon_url) {
                    this.icon_url = icon_url;
                }

                public void setImage_url(List<String> image_url) {
                    this.image_url = image_url;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public void setVideo_background_url(String video_background_url) {
                    this.video_background_url = video_background_url;
                }

                public void setVideo_url(String video_url) {
                    this.video_url = video_url;
                }

                public void setWidth(Integer width) {
                    this.width = width;
                }
            }
        }
    }


    /**
     * Returns true for null, or when all five fields are empty; one non-empty field, such as only
     * the app name, makes it false.
     */
    private boolean isAppInfoEmpty(AppInfo2 appInfo) {
        if (appInfo == null) {
            return true;
        }

        return TextUtils.isEmpty(appInfo.appName)
                && TextUtils.isEmpty(appInfo.developer)
                && TextUtils.isEmpty(appInfo.versionName)
                && TextUtils.isEmpty(appInfo.privacyUrl)
                && TextUtils.isEmpty(appInfo.permissionUrl);
    }

    /**
     * Converts the first bid of the first seat into ApiAdData, or returns null when the seat list,
     * that seat's bid list or that bid is missing or empty; all other seats and bids are ignored.
     */
    public ApiAdData getAdDataBean() {
        List<SeatbidBean> bidList = getSeatbid();
        if (bidList == null || bidList.size() == 0 || bidList.get(0).getBid() == null
                || bidList.get(0).getBid().size() == 0 || bidList.get(0).getBid().get(0) == null) {
            return null;
        }
        SeatbidBean.BidBean bid = bidList.get(0).getBid().get(0);
        ApiAdData apiAdData = new ApiAdData();
        apiAdData.id = bid.getId();
        // A missing nbt becomes 0.
        if (nbt == null) {
            apiAdData.nbt = 0;
        } else {
            apiAdData.nbt = nbt;
        }
        // The bid's click URL fills both the download URL and the click URL.
        apiAdData.downLoadUrl = bid.getClick_url();
        apiAdData.ecpm = bid.getPrice();
        // Example: a bid with no content_type gets 0, which later drops the app details.
        apiAdData.content_type = bid.getContent_type() == null ? 0 : bid.getContent_type();
        apiAdData.click_url = bid.getClick_url();
        apiAdData.deeplink_url = bid.getDeeplink_url();
        // These three lists and URLs feed the adapter: exposure URLs go to adExposure,
        // click-report URLs to adClick and nurl to biddingSuccess.
        apiAdData.exposureUrls = bid.getIurl();
        apiAdData.clickUrls = bid.getCurl();
        apiAdData.biddingUrl = bid.getNurl();

        apiAdData.appInfo.id = "";
        apiAdData.appInfo.appName = bid.getApp_name();
        //app
        String developer = YYUtils.getJsonValue(bid.getExt(), "developer");
        apiAdData.appInfo.developer = developer;

        String app_version = YYUtils.getJsonValue(bid.getExt(), "app_version");
        apiAdData.appInfo.versionName = app_version;

        String permission_link = YYUtils.getJsonValue(bid.getExt(), "permission_link");
        apiAdData.appInfo.setPermissionUrl(permission_link);

        String privacy_policy_link = YYUtils.getJsonValue(bid.getExt(), "privacy_policy_link");
        apiAdData.appInfo.setPrivacyUrl(privacy_policy_link);

        // App details are kept only for content type 2 with at least one of the five fields
        // filled; content type 1 with an app name still ends with appInfo set to null.
        if (apiAdData.content_type != 2 || isAppInfoEmpty(apiAdData.appInfo)) {
            apiAdData.appInfo = null;
        }

        SeatbidBean.BidBean.AdmBean admBean = bid.getAdm();
        if (admBean != null) {
            apiAdData.title = admBean.getTitle();
            apiAdData.detail = admBean.getDesc();
            apiAdData.logoUrl = admBean.getIcon_url();
            apiAdData.btnStr = admBean.getButton();
            apiAdData.imageList = admBean.getImage_url();

            // Cover image order: the background URL if non-empty, else the first listed image;
            // with neither, preImg is left untouched.
            apiAdData.videoInfo.videoUrl = admBean.getVideo_url();
            if (!TextUtils.isEmpty(admBean.getVideo_background_url())) {
                apiAdData.videoInfo.preImg = admBean.getVideo_background_url();
            } else {
                if (apiAdData.imageList != null && apiAdData.imageList.size() > 0) {
                    apiAdData.videoInfo.preImg = apiAdData.imageList.get(0);
                }
            }
            // The size comes from the creative, not from the size the slot asked for.
            apiAdData.width = admBean.getWidth();
            apiAdData.height = admBean.getHeight();

        }

        // A non-empty video URL sets adType to 2; otherwise adType keeps the value ApiAdData
        // starts with.
        if (!TextUtils.isEmpty(apiAdData.videoInfo.videoUrl)) {
            apiAdData.adType = 2;
        }

        // An empty or missing icon is replaced by a fixed default logo image.
        if (TextUtils.isEmpty(apiAdData.logoUrl)) {
            apiAdData.logoUrl = "https://images.pinduoduo.com/mrk/2020-01-20/45bd5a88-8a6c-493d-a6d2-7abb64513bab.png?imageMogr2/thumbnail/105x105!";
        }
        return apiAdData;
    }

    public String getAdx_id() {
        return adx_id;
    }

    public String getBid_id() {
        return bid_id;
    }

    public Integer getNbr() {
        return nbr;
    }

    public Integer getNbt() {
        return nbt;
    }

    public String getRequest_id() {
        return request_id;
    }

    public List<SeatbidBean> getSeatbid() {
        return seatbid;
    }

    public void setAdx_id(String adx_id) {
        this.adx_id = adx_id;
    }

    public void setBid_id(String bid_id) {
        this.bid_id = bid_id;
    }

    public void setNbr(Integer nbr) {
        this.nbr = nbr;
    }

    public void setNbt(Integer nbt) {
        this.nbt = nbt;
    }

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }

    public void setSeatbid(List<SeatbidBean> seatbid) {
        this.seatbid = seatbid;
    }
}
