/*
 * Drives the home screen reading widget. Each refresh builds one RemoteViews that shows either the
 * current book or a prompt to start reading. It sets a click that opens ShortcutActivity and
 * pushes the views to every instance of this provider. Refreshes come from onEnabled, onUpdate and
 * any broadcast with action ACTION_UPDATE. onEnabled and onDisabled also store 1 or 0 under
 * "app_widget_key" and report statistics events, and onUpdate adds widget ids to "widget_id_list".
 */
package com.evveza.adreader.widget.desktop

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.RemoteViews
import android.widget.Toast
import com.blankj.utilcode.util.GsonUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.target.AppWidgetTarget
import com.evveza.adreader.R
import com.evveza.adreader.activity.ShortcutActivity
import com.evveza.adreader.download.binder.BookShelfManager
import com.evveza.adreader.manager.StatisticsManager
import com.evveza.adreader.model.BookShelfItem
import com.evveza.adreader.util.ReaderAppUtils
import com.evveza.adreader.util.ReaderState
import com.evveza.adreader.view.ToastUtils2
import com.evveza.common.database.DefaultKV

/**
 * Implementation of App Widget functionality.
 */
class AppWidget : AppWidgetProvider() {

    /**
     * 更新组件数据
     */
    @SuppressLint("RemoteViewLayout", "UnspecifiedImmutableFlag")
    private fun updateWidgets(context: Context) {
        var bookInfo: BookShelfItem? = null
        val bookId = ReaderState.getInstance().getBookId()
        // The live book from ReaderState is used only while reading and only when its id is all
        // digits, because it is parsed with toInt. Otherwise the last book saved as JSON under
        // "shortcut_last_book" is used. If that is empty too, bookInfo stays null.
        if (!TextUtils.isEmpty(bookId) && TextUtils.isDigitsOnly(bookId) && ReaderState.getInstance().isReading()) {
            bookInfo = BookShelfManager.getInstance().getBook(bookId.toInt())
        } else {
            val lastBook = ReaderAppUtils.getDefaultString("shortcut_last_book", "");
            if (!TextUtils.isEmpty(lastBook)) {
                bookInfo = GsonUtils.fromJson(lastBook, BookShelfItem::class.java)
            }
        }
        var views: RemoteViews = RemoteViews(context.packageName, R.layout.app_widget)
        val startReaderIntent = Intent(context, ShortcutActivity::class.java);
        bookInfo?.let {
            views.setTextViewText(R.id.read_content_tv, it.bookName)
            views.setTextViewText(R.id.read_tv, "继续阅读")
            views.setTextViewText(
                R.id.read_position_tv,
                context.getString(R.string.top_read_to_chapter, "${it.chapterIndex - it.bookId}")
            )
            views.setViewVisibility(R.id.read_position_tv, View.VISIBLE)
            views.setViewVisibility(R.id.read_content_tv, View.VISIBLE)
            views.setViewVisibility(R.id.to_new_content_tv, View.GONE)
            val componentName = ComponentName(context, AppWidget::class.java)
            val manager: AppWidgetManager = AppWidgetManager.getInstance(context)
            val appWidgetIds = manager.getAppWidgetIds(componentName)
            if (appWidgetIds != null && appWidgetIds.isNotEmpty()) {
                // Glide loads the cover asynchronously, and AppWidgetTarget pushes the bitmap into
                // these views for the first widget id only.
                val target = AppWidgetTarget(context, R.id.book_cover_iv, views, *intArrayOf(appWidgetIds[0]))
                Glide.with(context).asBitmap().load(it.bookCover)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .placeholder(R.drawable.default_cover)
                    .into(target)
            }
            // Type 5 carries the book and chapter ids as strings; the no-book branch sends type 4
            // with no ids.
            startReaderIntent.putExtra(
                "shortcut_bundle_type",
                5
            )
            startReaderIntent.putExtra("key_book_id", "${it.bookId}")
            startReaderIntent.putExtra("key_chapter_id", "${it.chapterIndex}")

        } ?: run {
            views.setImageViewResource(R.id.book_cover_iv, R.drawable.ic_widget_book_cover)
            views.setTextViewText(R.id.read_tv, context.getString(R.string.goto_read))
            views.setViewVisibility(R.id.read_content_tv, View.GONE)
            views.setViewVisibility(R.id.read_position_tv, View.GONE)
            views.setViewVisibility(R.id.to_new_content_tv, View.VISIBLE)
            startReaderIntent.putExtra(
                "shortcut_bundle_type",
                4
            )
        }
        // REORDER_TO_FRONT brings an existing ShortcutActivity forward instead of starting another
        // one.
        startReaderIntent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        // Request code 0 with FLAG_UPDATE_CURRENT means each refresh replaces the extras of the
        // same PendingIntent. FLAG_IMMUTABLE is added from API 23 on, where it exists.
        val readPendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.getActivity(
                context,
                0,
                startReaderIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            PendingIntent.getActivity(context, 0, startReaderIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        }

        views.setOnClickPendingIntent(R.id.root, readPendingIntent)

        val widget = ComponentName(context, AppWidget::class.java)
        val appWidgetManager = AppWidgetManager.getInstance(context)
        // Updating by ComponentName sends these views to all instances of the widget at once.
        appWidgetManager.updateAppWidget(widget, views)
    }

    companion object {
        //更新widget的action
        const val ACTION_UPDATE = "action_update"
    }

    override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        super.onDeleted(context, appWidgetIds)
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        // The framework calls this when the last instance is removed; it resets app_widget_key to
        // 0 and reports event "56-1-5".
        DefaultKV.getInstance(context).putValue("app_widget_key", 0)
        StatisticsManager.getInstance()
            .reportEvent("56-1-5", "click", StatisticsManager.getInstance().buildParams(0, "", ""))
    }

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        ToastUtils2.show(context, "组件添加成功", Toast.LENGTH_LONG)
        // The framework calls this when the first instance is added, and the views are filled now
        // rather than waiting for onUpdate.
        updateWidgets(context)
        DefaultKV.getInstance(context).putValue("app_widget_key", 1)
        StatisticsManager.getInstance()
            .reportEvent("56-1-6", "show", StatisticsManager.getInstance().buildParams(0, "", ""))
    }

    override fun onReceive(context: Context, intent: Intent) {
        // super.onReceive dispatches the standard widget broadcasts to onUpdate and the other
        // callbacks, so only the custom action is handled here.
        super.onReceive(context, intent)
        //更新widget
        if (TextUtils.equals(intent.action, ACTION_UPDATE)) {
            updateWidgets(context)
        }
    }

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        updateWidgets(context)
        // Each id is appended followed by "*", e.g. a stored "" with ids [3, 7] becomes "3*7*".
        // Stored ids are not checked, so an id passed again is appended again.
        var ids = DefaultKV.getInstance(context).getValue("widget_id_list", "")
        for (id in appWidgetIds) {
            ids = if (ids.isNullOrEmpty()) "$id*" else ids + "$id*"
        }
        DefaultKV.getInstance(context).putValue("widget_id_list", ids)
    }

}
