package com.evveza.adreader.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.evveza.ad.request2.ChapterTaskRequest;
import com.evveza.ad.request2.TaskRequest;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.download.binder.BookShelfManager;
import com.evveza.adreader.manager.AppPrefs;
import com.evveza.adreader.service.speech.SpeechService;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import com.evveza.common.YYUtils;

/**
 * The reader's small helpers: dates, logs, screen and window, installed apps, and the extras that
 * go with a reward ad request.
 */
public class DateUtils {

    private static final String TAG = "YYReader";
    private static final String DAY = "yyyy-MM-dd";
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";
    private static long lastClickTime;

    /**
     * Today as yyyy-MM-dd.
     */
    public static String getTodayDate() {
        return new SimpleDateFormat(DAY, Locale.getDefault()).format(new Date());
    }

    /**
     * Now as yyyy-MM-dd HH:mm:ss, the form isToday and getDaysSince read back.
     */
    public static String getNowTime() {
        return new SimpleDateFormat(TIME, Locale.getDefault()).format(new Date());
    }

    /**
     * Whether a time given as yyyy-MM-dd... falls on today.
     */
    public static boolean isToday(String time) {
        return !TextUtils.isEmpty(time) && time.startsWith(getTodayDate());
    }

    /**
     * Whole days from the day of a yyyy-MM-dd... time to today: 0 today, 1 yesterday; -1 when it
     * does not parse.
     */
    public static int getDaysSince(String time) {
        if (TextUtils.isEmpty(time) || time.length() < DAY.length()) {
            return -1;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(DAY, Locale.getDefault());
            Date day = format.parse(time.substring(0, DAY.length()));
            Date today = format.parse(getTodayDate());
            return (int) Math.round((today.getTime() - day.getTime()) / 86400000d);
        } catch (ParseException e) {
            return -1;
        }
    }

    /**
     * The last millisecond of today.
     */
    public static long getDefaultEndTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTimeInMillis();
    }

    public static String format(String format, Object... args) {
        return String.format(Locale.getDefault(), format, args);
    }

    /**
     * The first max characters of text, with "..." when it was longer.
     */
    public static String truncate(String text, int max) {
        if (text == null || text.length() <= max) {
            return text;
        }
        return text.substring(0, max) + "...";
    }

    /**
     * Text cut into pieces of at most max characters, each ending at a sentence end where one lies
     * in the piece.
     */
    public static List<String> splitContent(String text, int max) {
        List<String> pieces = new ArrayList<>();
        if (TextUtils.isEmpty(text)) {
            return pieces;
        }
        int start = 0;
        while (start < text.length()) {
            int end = Math.min(start + max, text.length());
            if (end < text.length()) {
                int cut = -1;
                for (int i = end - 1; i > start; i--) {
                    if ("。！？；!?;\n".indexOf(text.charAt(i)) >= 0) {
                        cut = i + 1;
                        break;
                    }
                }
                if (cut > start) {
                    end = cut;
                }
            }
            String piece = text.substring(start, end).trim();
            if (!piece.isEmpty()) {
                pieces.add(piece);
            }
            start = end;
        }
        return pieces;
    }

    public static void log(String tag, String format, Object... args) {
        Log.d(tag, args.length == 0 ? format : String.format(Locale.getDefault(), format, args));
    }

    public static void logDebug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int pxToDp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * True when the last call was less than half a second ago.
     */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }

    public static void keepScreenOn(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void releaseScreenOn(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && manager != null) {
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Whether a screen whose height is more than twice its width, as on notched phones.
     */
    public static boolean isFullScreenDevice() {
        DisplayMetrics metrics = EvveZaApplication.getContext().getResources().getDisplayMetrics();
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        return shortSide > 0 && longSide / (float) shortSide >= 1.97f;
    }

    public static void setFastScrollThumb(AbsListView listView, int drawableRes, int widthDp, int heightDp) {
        Drawable thumb = ContextCompat.getDrawable(listView.getContext(), drawableRes);
        if (thumb == null) {
            return;
        }
        thumb.setBounds(0, 0, dp2px(listView.getContext(), widthDp), dp2px(listView.getContext(), heightDp));
        listView.setFastScrollEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            listView.setVerticalScrollbarThumbDrawable(thumb);
        }
    }

    /**
     * Whether an activity of this class is in one of the app's tasks.
     */
    public static boolean isActivityRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        for (ActivityManager.AppTask task : manager.getAppTasks()) {
            ActivityManager.RecentTaskInfo info = task.getTaskInfo();
            if ((info.baseActivity != null && className.equals(info.baseActivity.getClassName()))
                    || (info.topActivity != null && className.equals(info.topActivity.getClassName()))) {
                return true;
            }
        }
        return false;
    }

    public static boolean isServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (SpeechService.class.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether a package is installed; a null context asks the application.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        Context ctx = context != null ? context : EvveZaApplication.getContext();
        try {
            ctx.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static void openNotificationSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        activity.startActivity(intent);
    }

    /**
     * Whether the listening timer the user set has not run out yet.
     */
    public static boolean isTimingValid(Context context) {
        return AppPrefs.getTtsRewardSetViewTime() > System.currentTimeMillis();
    }

    /**
     * The ids of the books on the shelf, joined with commas.
     */
    public static String getShelfBookIds() {
        return TextUtils.join(",", BookShelfManager.getInstance().getBookIds());
    }

    /**
     * The extra that goes with a reward ad for a chapter: the app, its version and channel, the
     * time, the book and the chapter, as the ad server's task JSON.
     */
    public static String buildRewardExtra(Context context, int bookId, int chapterId) {
        ChapterTaskRequest request = new ChapterTaskRequest();
        request.setAppId(context.getPackageName());
        request.setAppVersion(YYUtils.getAppVersionName(context));
        request.setChannelId(ReaderAppUtils.getChannelId(context));
        request.setTimestamp(String.valueOf(System.currentTimeMillis()));
        request.setBookId(bookId);
        request.setChapterId(chapterId);
        return new Gson().toJson(request);
    }

    /**
     * The extra of a task reward ad: its type, book, chapter, task and the caller's params.
     */
    public static String buildRewardTrace(int bookId, int chapterId, Object params, int type, int taskId) {
        Context context = EvveZaApplication.getContext();
        TaskRequest request = new TaskRequest();
        request.type = type;
        request.appId = context.getPackageName();
        request.appVersion = YYUtils.getAppVersionName(context);
        request.channelId = ReaderAppUtils.getChannelId(context);
        request.timestamp = String.valueOf(System.currentTimeMillis());
        request.bookId = bookId;
        request.chapterId = chapterId;
        request.taskId = taskId;
        request.params = params == null ? "" : String.valueOf(params);
        return new Gson().toJson(request);
    }

    /**
     * The extra of a task reward ad that names only its task.
     */
    public static String buildTaskKey(int bookId, int chapterId, int taskId) {
        return buildRewardTrace(bookId, chapterId, "", 0, taskId);
    }

    /**
     * The extra of a game's reward video: the game's own account, profile and signature.
     */
    public static String buildGameUrl(Context context, String source, String accountId, String profileId, String sign) {
        return buildRewardTrace(0, 0, "source=" + source + "&accountId=" + accountId + "&profileId=" + profileId
                + "&sign=" + sign, 20, 0);
    }
}
