/*
 * Static helpers that build display strings for ad views. They cover price, full-reduction, and
 * sales or viewer texts that use a compact ten-thousand unit. They also pick call-to-action labels
 * from the ad style and download flag, and merge titles and descriptions with a compliance notice
 * string.
 */
package com.evveza.ad.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.evveza.ad.R;
import com.evveza.ad.core.ad.BaseAd;
import com.evveza.ad.util.AdHelper;

public class AdTextFormatter {

    public static String formatFullCut(int full, int cut) { return String.format("满%s减%s", full, cut); }

    public static String formatPrice(int price) {
        return "￥" + price;
    }

    public static String formatSales(int sales) {
        return String.format("销量 %s", formatWan(sales));
    }

    public static String formatViewerCount(int count) {
        return String.format("观看人数: %s", formatWan(count));
    }

    @SuppressLint("DefaultLocale")
    public static String formatWan(int count) {
        String viewedCountText;
        // Counts from 0 to 9999 are shown as plain integers, e.g. 9999 gives "9999".
        if (count >= 0 && count < 10000) {
            viewedCountText = count + "";
        } else if (count >= 10000 && count < 10000000) {
            // Dividing by 1000 in integers first truncates to one decimal instead of rounding
            // up. For example, 19999 gives 19 / 10.0 = 1.9, shown as "1.9w", and 12345
            // gives "1.2w".
            viewedCountText = String.format("%.1f", (count / 1000 / 10.0)) + "w";
        } else {
            // Reached for 10000000 and above, and also for any negative count, since both earlier
            // ranges start at zero or higher.
            viewedCountText = "1000w+";
        }
        return viewedCountText;
    }

    /**
     * 获取 banner 的按钮文本
     *
     * @param nativeAd 广告
     * @return 按钮文本
     */
    public static String getActionText(BaseAd nativeAd) {
        // Style 64 takes precedence over the download flag; for every other style, isDownload
        // chooses between the download label and the details label.
        if (nativeAd.commonParams().getAdStyle() == 64) {
            return "去直播间";
        } else {
            if (nativeAd.commonParams().isDownload()) {
                return "立即下载";
            } else {
                return "查看详情";
            }
        }
    }

    /**
     * 组合标题、描述与合规提示文案（R.string.yyad_support_legal_read）。
     * @param context 上下文，为空时原样返回标题和描述
     * @param title 标题
     * @param desc 描述
     * @return 0 是广告标题，1 是广告描述。
     */
    public static String[] formatTitleAndDesc(Context context, String title, String desc, int onleTitleMaxSize) {
        if (context == null) {
            return new String[]{title, desc};
        }
        String legal = AdHelper.getStringById(context, R.string.yyad_support_legal_read);
        // When both texts are present, the notice is appended only to a title of at most
        // onleTitleMaxSize characters. With a limit of 6, a 5-character title becomes title +
        // space + notice; a 7-character title is left as it is.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(desc)) {
            if (title.length() <= onleTitleMaxSize) {
                title = title + " " + legal;
            }
        }else if (TextUtils.isEmpty(title) && TextUtils.isEmpty(desc)) {
            // Neither text is present (null or empty), so the notice alone becomes the title and
            // desc becomes an empty string.
            title = legal;
            desc = "";
        } else {
            // Exactly one text is present: that text moves into desc and the notice takes the
            // title slot. A lone title "abc" gives {notice, "abc"}.
            desc = TextUtils.isEmpty(title)? desc : title;
            title = legal;
        }
        return new String[]{title, desc};
    }
}
