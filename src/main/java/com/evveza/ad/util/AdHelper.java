/*
 * Helpers used when building and showing ads. Request ids, session ids and configuration hashes
 * are MD5 digests of SDK user and app data, the current time and random numbers. Title and
 * description pairs get fallbacks from the support-legal-read string. The rest cache a content
 * height and open URIs.
 */
package com.evveza.ad.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.evveza.ad.AdSdk;
import com.evveza.ad.R;
import com.evveza.common.YYUtils;
import com.evveza.common.util.ScreenUtils;

import java.util.Random;

public class AdHelper {

  /**
   * Zero means not yet computed; once positive, the value is reused for the rest of the process.
   */
  private static int screenHeightCache = 0;

  /**
   * 生成requestId
   */
  public static String buildRequestId(String str_CPID, String str_AdPositionID) {

    String str_UserID = AdSdk.getUserId();

    String str_AppID = YYUtils.getPackageName(AdSdk.getAppContext());

    long timestamp = System.currentTimeMillis();

    // The millisecond timestamp and an eight-digit random number make repeat calls with the same
    // cp and position give different ids.
    String rand = str_AppID + "_" + str_UserID + "_" + str_CPID + "_" + str_AdPositionID + "_" +
            timestamp + "_" + randomInRange(10000000, 99999999);
    return YYUtils.md5(rand);
  }

  public static String buildHash(String appId, String cpid, String channel, String token,
                                 String tag, String platSource, int projectId, int user, boolean isCanary) {

    String appInfo = appId +
        (cpid == null ? "" : cpid) +
        (channel == null ? "" : channel) +
        (token == null ? "" : token) +
        (tag == null ? "" : tag) +
        platSource +
        projectId +
        user +
        (isCanary ? 1 : 0);
    // A null appId or platSource becomes the text "null" through concatenation, while the other
    // nullable strings become empty.
    return YYUtils.md5(appInfo).toLowerCase();
  }

  /**
   * 生成SessionId
   */
  public static String buildSessionId(int adPosition, int adScene, int adWay) {

    String str_UserID = AdSdk.getUserId();

    int intA = randomInRange(100000000, 999999999);
    long timestamp = System.currentTimeMillis();
    int intB = randomInRange(100000000, 999999999);
    int intC = randomInRange(100000000, 999999999);

    // Parts are joined with no separators before hashing.
    String sessionId = str_UserID + intA + timestamp + intB + adPosition + adScene + intC + adWay;

    return YYUtils.md5(sessionId);
  }

  /**
   * 展示标题和副标题
   *
   * @param context         上下文
   * @param title           标题
   * @param description     描述
   */
  public static String[] getDisplayTexts(Context context, String title, String description) {

    // 有上下文时
    if (context != null) {

      // 有标题和描述
      if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(description)) {
        // When both texts are present they are returned as-is.
        return new String[] {title, description};

      // 都没有则使用默认标题
      } else if (TextUtils.isEmpty(title) && TextUtils.isEmpty(description)) {
        // With neither text, the default string is the title and the description is empty.
        return new String[] {getStringById(context, R.string.yyad_support_legal_read), ""};

        // 有标题没描述则使用默认描述
      } else if (!TextUtils.isEmpty(title)) {
        return new String[] {
                title,
                getStringById(context, R.string.yyad_support_legal_read)};
        // 无标题有描述则使用描述作为标题
      } else {
        return new String[] {
                description,
                getStringById(context, R.string.yyad_support_legal_read)};
      }
    }

    // 无上下文
    return new String[] {title, description};
  }

  public static int randomInRange(int min, int max) {
    // nextInt(max) gives 0..max-1, the modulo folds that into the range size, and min shifts it.
    // For 10000000..99999999 the size is 90000000, so the result falls in 10000000..99999999. max
    // must be positive or nextInt throws.
    return (new Random()).nextInt(max) % (max - min + 1) + min;
  }

  public static int getContentHeight() {
    if (screenHeightCache > 0) {return screenHeightCache;}
    // Screen height minus 60 dp, computed from the app context on first use.
    screenHeightCache = ScreenUtils.getScreenHeight(AdSdk.getAppContext()) -
            YYUtils.dp2px(AdSdk.getAppContext(), 60.0F);
    return screenHeightCache;
  }

  public static String getStringById(Context context, int id) {
    return context.getString(id);
  }

  public static String[] formatTexts(Context context, String title, String description,
                                     int bottomMinLength) {

    String defaultText;
    if (context != null) {
      defaultText = getStringById(context, R.string.yyad_support_legal_read);
    } else {
      // This fallback is used when no context is available to read the string resource.
      defaultText = "支持正版阅读";
    }

    String title1 = "";
    String title2 = "";
    // If one text is missing, the present one becomes title1, with the title winning over the
    // description.
    if (TextUtils.isEmpty(title) || TextUtils.isEmpty(description)) {
      title1 = TextUtils.isEmpty(description) ? "" : description.trim();
      title1 = TextUtils.isEmpty(title) ? title1 : title.trim();
    } else {
      title1 = title.trim();
      title2 = description.trim();
    }

    if (!TextUtils.isEmpty(title1)) {
      // A short single line, for example "Hi" with bottomMinLength 5, gets the default text
      // appended to reach a fuller line.
      if (title1.length() < bottomMinLength) {
        title1 += " " + defaultText;
      }
    } else {
      title1 = defaultText;
    }

    // title2 is filled only when both inputs were present, so otherwise a one-element array is
    // returned.
    if (TextUtils.isEmpty(title1) || TextUtils.isEmpty(title2)) {
      if (TextUtils.isEmpty(title1) && TextUtils.isEmpty(title2)) {
        return new String[] { defaultText};
      } else {
        return new String[] {title1};
      }
    }
    return new String[]{title1, title2};
  }

  public static void openUri(Activity activity, String uri) {
    try
    {
      // Any exception, such as ActivityNotFoundException when no app handles the URI, is printed
      // and swallowed.
      Uri u = Uri.parse(uri);
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setData(u);
      activity.startActivity(intent);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
