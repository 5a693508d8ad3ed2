/*
 * Static helpers for API-partner ad data. Some pick text or a cover image from a NativeResponse,
 * falling back to other fields when one is empty. Others return a fixed validity window or check a
 * cp code against a fixed set. The rest map a cp code to logo, corner icon and splash drawable
 * ids.
 */
package com.evveza.ad.partner.api;

import android.text.TextUtils;

import com.evveza.ad.R;
import com.evveza.ad.partner.api.base.apiRequest.adapter.base.ApiVideoInfo;
import com.evveza.ad.partner.api.base.apiRequest.adapter.base.NativeResponse;

import java.util.List;

public class ApiUtils {

  public static String getDesc(NativeResponse adData) {
    if (adData == null){return null;}
    // Uses the app info description only when the ad's own description is empty and app info
    // exists; otherwise it returns getDesc even if that is empty.
    return TextUtils.isEmpty(adData.getDesc()) && adData.getAppInfo() != null ? adData.getAppInfo().description : adData.getDesc();
  }

  /**
   * 60 * 20 * 1000
   * 20分钟
   */
  public static long getValidTime() {
    return 60 * 20 * 1000;
  }

  public static boolean isApiCp(String cp) {
    // A switch on a null String throws NullPointerException, so null is answered before the
    // switch.
    if (cp == null) return false;
    switch (cp) {
      case "julang":
      case "evveza":
      case "yj":
      case "pdd":
      case "kdxf":
        return true;
      default:
        return false;
    }
  }

  /**
   * 获取cp对应正式版的logo图标id
   */
  public static int getLogoResourceId(String cp) {
    // There is no null guard here, so a null cp throws from the switch. An unknown cp returns 0,
    // which Android never uses as a valid resource id.
    switch (cp) {
      case "evveza":
        return R.mipmap.yyad_logo_com_evveza;
      case "pdd":
        return R.mipmap.yyad_logo_com_pdd;
      case "kdxf":
        return R.mipmap.yyad_logo_com_kdxf;
      case "julang":
        return R.mipmap.yyad_logo_com_julang;
      case "yj":
        return R.mipmap.yyad_logo_com_youjing;
      default:
        return 0;
    }
  }

  /**
   * 获取cp对应广告角标的图标id
   */
  public static int getIconResourceId(String cp) {
    // Unlike the logo lookup, "yj" has no case of its own, so it and any unknown cp get the
    // default icon.
    switch (cp) {
      case "evveza":
        return R.mipmap.yyad_icon_evveza;
      case "pdd":
        return R.mipmap.yyad_icon_pdd;
      case "kdxf":
        return R.mipmap.yyad_icon_kdxf;
      case "julang":
        return R.mipmap.yyad_icon_julang;
      default:
        return R.mipmap.yyad_icon_default;
    }
  }

  /**
   * 获取cp对应splash的图标id
   */
  public static int getSplashIconResourceId(String cp) {
    switch (cp) {
      case "evveza":
        return R.mipmap.yyad_logo_splash_evveza;
      case "pdd":
        return R.mipmap.yyad_logo_splash_pdd;
      case "kdxf":
        return R.mipmap.yyad_logo_splash_kdxf;
      case "julang":
        return R.mipmap.yyad_logo_splash_julang;
      case "yj":
        return R.mipmap.yyad_logo_splash_youjing;
      default:
        return 0;
    }
  }

  public static int getAdMaterial(NativeResponse nativeResponse) {
    // Returns 0 for a null response, 2 when getAdType() is 2, and 1 for every other type.
    return nativeResponse == null ? 0 : nativeResponse.getAdType() == 2 ? 2 : 1;
  }

  public static String getVideoCover(NativeResponse nativeResponse) {
    if (nativeResponse == null) { return null; }

    ApiVideoInfo videoInfo = nativeResponse.getVideoInfo();
    String videoCoverUrl = null;
    // Prefers the video's preImg. Otherwise it takes the first entry of the image list. It returns
    // null when neither is available.
    if (videoInfo != null && !TextUtils.isEmpty(videoInfo.preImg)) {
      videoCoverUrl = videoInfo.preImg;
    } else {
      List<String> imgs = nativeResponse.getImageList();
      if (imgs != null && imgs.size() > 0) {
        videoCoverUrl = imgs.get(0);
      }
    }
    return videoCoverUrl;
  }
}
