package com.evveza.ad.partner.api.base.apiRequest.adapter.base;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.evveza.ad.AdSdk;
import com.evveza.ad.core.model.appinfo.AppInfo2;
import com.evveza.common.YYScreenUtil;
import com.evveza.common.YYUtils;

import java.util.List;
import java.util.Random;

/**
 * Ad returned by a partner API, plus the touch points and ad area size gathered locally for click
 * reporting. List fields other than those in videoInfo are null until assigned.
 */
public class ApiAdData implements NativeResponse {

     private static final String TAG = "apiData";

     //广告组件类型
     public int adType = 0;
     //是否支持下载app（0：什么都不返回返回；1：应用内打开链接类型广告不下载 其他都下载；2：都不下载）
     public int fallback_type = 0;
     //备用落地页url
     public String fallback_url = "";
     //广告标题
     public String title;
     //广告描述
     public String detail;
     //按钮文字
     public String btnStr;
     //广告id
     public String id;
     //图片url列表
     public List<String> imageList;
     //app 图标
     public String logoUrl;

     //图片/视频的高
     public int height;
     //多久后再请求广告
     public int nbt;
     //图片/视频的宽
     public int width;

     //广告的id
     public String crid = "";
     String style;
     //请求id
     public String requestId = "";
     //广告类型 0原生，1视频
     public int content_type;


     public String biddingUrl;
     //广告价格
     public int ecpm;

     //点击跟踪地址
     public List<String> clickUrls;

     //曝光跟踪地址
     public List<String> exposureUrls;

     //请求信息中的广告位类型0：未知 1：feed 2：插屏 3：开屏 4：横幅 5：激励视频 6: 视频：）
     public int adSite;

     public String ip;

     //点击跟踪url,上报给广告平台
     public String click_url;
     //deeplink url
     public String deeplink_url;


     public ApiVideoInfo videoInfo =  new ApiVideoInfo();

     //下载地址
     public String downLoadUrl;




     public AppInfo2 appInfo = new AppInfo2();

     public String clickid = "";

     //唤醒app 成功上报列表   成功
     public List<String> dpSuccessUrls;

     //唤醒app 失败上报列表   失败
     public List<String> dpFailUrls;

     //APP安装上报列表 安装
     public List<String> dpAppInstalledUrls;

     //APP卸载上报列表 卸载
     public List<String> dpAppUninstalledUrls;

     //deeplink 对应的应用已安装（点击时查得）
     public boolean isDeepLinkAppInstalled;


     public AdInteractionListener mListener;

     /**
      * While true, adShow skips the exposure callback.
      */
     public boolean isReported= false;

     @Override
     public ApiAdData getAdDataBean() {
          return this;
     }

     @Override
     public String getTitle() {
          return title;
     }

     @Override
     public String getDesc() {
          return detail;
     }

     @Override
     public String getButtonStr() {
          return btnStr;
     }

     @Override
     public String getIconUrl() {
          return logoUrl;
     }

     @Override
     public String getClickUrl() {
          return click_url;
     }

     @Override
     public String getDeepLinkUrl() {
          return deeplink_url;
     }

     @Override
     public int getAdType() {
          return adType;
     }

     @Override
     public int getFallbackType() {
          return fallback_type;
     }

     @Override
     public String getFallbackUrl() {
          return fallback_url;
     }

     @Override
     public String getId() {
          return id;
     }

     @Override
     public List<String> getImageList() {
          return imageList;
     }

     @Override
     public int getHeight() {
          return height;
     }

     @Override
     public int getIntervalTime() {
          return nbt;
     }

     @Override
     public int getWidth() {
          return width;
     }

     @Override
     public String getIp() {
          return ip;
     }

     @Override
     public void setEcpm(int ecpm) {
          this.ecpm = ecpm;
     }

     @Override
     public void setIp(String ip) {
          this.ip = ip;
     }

     @Override
     public String getRequestId() {
          return requestId;
     }

     @Override
     public String getCrid() {
          return crid;
     }

     @Override
     public int getContentType() {
          return content_type;
     }

     @Override
     public ApiVideoInfo getVideoInfo() {
          return videoInfo;
     }

     @Override
     public AppInfo2 getAppInfo() {
          return appInfo;
     }

     @Override
     public String getBiddingUrl() {
          return biddingUrl;
     }

     @Override
     public int getEcpm() {
          return ecpm;
     }

     @Override
     public List<String> getClickUrls() {
          return clickUrls;
     }

     @Override
     public List<String> getExposureUrls() {
          return exposureUrls;
     }

     @Override
     public List<String> getDpSuccessUrls() {
          return dpSuccessUrls;
     }

     @Override
     public List<String> getDpFailUrls() {
          return dpFailUrls;
     }


     /*-------------------------------  泛投本地埋点属性 --------------------------------------*/

     //自己手动获取平台返回的坐标
     public int downX, downY, upX, upY;

     //屏幕，banner宽高
     public int adWidth, adHeight;

     /**
      * Set only for non-splash, non-banner ads. adShow reads its size once it is on screen.
      */
     View container;

     /**
      * Does nothing until registerViewForInteraction has stored a listener.
      */
     public void onVideoClick() {
          if (mListener != null) mListener.onApiAdClick();
     }

     /**
      * A null listener leaves earlier state untouched. An empty view list stores the listener but
      * attaches no handlers, and banners then report no exposure.
      */
     @SuppressLint("ClickableViewAccessibility")
     @Override
     public void registerViewForInteraction(List<View> clickViewList, boolean isBanner, final AdInteractionListener listener) {
          if (listener == null) return;
          mListener = listener;
          if (clickViewList == null || clickViewList.size() == 0) return;

          //开屏 用整个屏幕的宽高
          if (adSite == 3) {
               // Splash (adSite 3) treats the whole screen as the ad area.
               adWidth = YYScreenUtil.getWidth(AdSdk.getAppContext());
               adHeight = YYScreenUtil.getHeight(AdSdk.getAppContext());
               if (AdSdk.config.enabled) {
                    String message = "@1 adWidth: " + adWidth + " adHeight：" + adHeight;
               }
          } else {
               //其他，如果是banner，使用屏幕宽度和60dp高度
               if (isBanner) {
                    adWidth = YYScreenUtil.getWidth(AdSdk.getAppContext());
                    adHeight = YYUtils.dp2px(AdSdk.getAppContext(), 60.0F);
                    if (AdSdk.config.enabled) {
                         String message = "@2 adWidth: " + adWidth + " adHeight：" + adHeight;
                    }
               } else {
                    // Its size is unknown before display, so only the view is kept here.
                    container = clickViewList.get(0);
               }
          }

          // Banners report exposure as soon as they are registered, not from adShow.
          if (isBanner) {
               listener.onApiADExposed();
          }

          for (View view : clickViewList) {
               view.setOnClickListener(v -> listener.onApiAdClick());
               view.setOnTouchListener((v, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                         int locationXInWindow = 0;
                         int locationYInWindow = 0;
                         Random random = new Random();

                         //开屏 加上视图在屏幕中的可见位置偏移
                         if (adSite == 3) {
                              // Event coordinates are relative to the view, so for splash the
                              // view's visible top-left in the window is added.
                              Rect rect = new Rect();
                              view.getGlobalVisibleRect(rect);
                              locationXInWindow = rect.left;
                              locationYInWindow = rect.top;
                         }

                         upX = (int) (event.getX()) + locationXInWindow;
                         upY = (int) (event.getY()) + locationYInWindow;

                         //坐标超出广告区域时，在区域内随机取值
                         if (upY >= adHeight && adHeight > 0) {
                              // A touch outside the area is moved to a random row in [0,
                              // adHeight). A size of 0 skips this because nextInt needs a positive
                              // bound. Y uses >= but X uses >, so upX equal to adWidth is kept.
                              upY = random.nextInt(adHeight);
                         }

                         if ((upX > adWidth) && adWidth > 0) {
                              upX = random.nextInt(adWidth);
                         }

                         // The down point is the up point shifted by -1, 0 or 1 on each axis; upX
                         // 100 gives downX 99, 100 or 101.
                         downX = upX + random.nextInt(3) - 1;
                         downY = upY + random.nextInt(3) - 1;

                         if (AdSdk.config.enabled) {
                              String message = "onclick downX: " + downX + " downY:" + downY + " upX:" + upX + " upY:" + upY;
                         }
                    }

                    if (AdSdk.config.enabled) {
                         String message = "onTouch action: " + event.getAction() + " x:" + event.getX() + " y:" + event.getY() + "  " + v;
                    }

                    // Returning false leaves the event unconsumed, so the click listener set above
                    // still fires.
                    return false;
               });
          }
     }

     @Override
     public void adShow() {
          //非开屏、非横幅时，获取一下容器的高宽（需要在展示的时候取不然取不到值）
          if (container != null) {
               // Both values are 0 if the container has not been laid out yet.
               adWidth = container.getWidth();
               adHeight = container.getHeight();
               if (AdSdk.config.enabled) {
                    String message = "@3 adWidth: " + adWidth + " adHeight：" + adHeight;
               }
          }
          // Every adShow call reports exposure again unless isReported is true.
          if (mListener != null && !isReported) {
              mListener.onApiADExposed();
          }
     }

     @Override
     public void adClick(int x, int y) {
          // The caller's point becomes the up point, and the down point is derived with the same
          // -1..1 offset.
          Random random = new Random();
          upX = x;
          upY = y;
          downX = upX + random.nextInt(3) - 1;
          downY = upY + random.nextInt(3) - 1;
          if (mListener != null) mListener.onApiAdClick();
     }

}
