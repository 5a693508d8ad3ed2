/*
 * Reports and clears the space taken by downloads. getCacheSize adds the size of the app's
 * external Downloads directory to the figure from BookShelfHelper.queryDownloadStorage called with
 * false. clearCache deletes that directory's contents and calls the same query with true. It then
 * empties the DLBookTask table and tells the download service to clear everything, if a service
 * instance exists.
 */
package com.evveza.adreader.util

import android.content.Context
import android.os.Environment
import com.evveza.adreader.download.binder.BookDownloadManager
import com.evveza.adreader.manager.BookShelfHelper
import com.evveza.adreader.manager.BookShelfStore
import com.evveza.adreader.model.DLBookTask
import com.evveza.common.io.FILE
import java.io.File

/**
 * 下载管理的缓存信息
 */
class DownloadCacheManager {
    companion object {
        /**
         * 清空缓存
         */
        @JvmStatic
        fun clearCache(context: Context) {
            val dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
            // The shell delete runs only when the directory exists and has entries; the steps
            // after it run in every case.
            if (dir != null && dir.listFiles().isNotEmpty()) {
                val sb = StringBuilder()
                sb.append(dir.absolutePath).append(File.separator).append("*")
                val command = "rm -rf ${sb.toString()}"
                ShellUtils.execCommand(command, false)
            }
            BookShelfHelper.queryDownloadStorage(context, true)

            BookShelfStore.getInstance(context).clearTable(DLBookTask::class.java.simpleName)
            if (BookDownloadManager.getInstance().service != null) {
                BookDownloadManager.getInstance().service!!.clearAll()
            }
        }

        /**
         * 获取缓存大小
         */
        @JvmStatic
        fun getCacheSize(context: Context): Long {
            var size = 0L

            val dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
            if (dir != null) {
                // getExternalFilesDir returns null when shared storage is unavailable; that case
                // adds zero.
                size += FILE.getFolderFileSize(dir)
            }
            size += BookShelfHelper.queryDownloadStorage(context, false)

            return size
        }
    }
}
