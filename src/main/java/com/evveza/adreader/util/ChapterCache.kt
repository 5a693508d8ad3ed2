/*
 * Keeps a per-user, per-book record of read chapter ids in a text file named <userId>-<bookId>.txt
 * under .yyreader/cache/chapter/ in the app's external files directory. readChapter reads that
 * file on the calling thread. cacheChapter hands the write to a ChapterWriteTask on a background
 * executor, and that task reads the same file first so it can skip ids already stored.
 */
package com.evveza.adreader.util

import android.content.Context
import com.evveza.common.executor.DefaultExecutorSupplier
import com.evveza.common.executor.Priority
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.UnsupportedEncodingException

object ChapterCache {
    /**
     * 读取缓存的章节，字符串以 “-” 拼接的章节id
     */
    fun readChapter(context: Context, userId: String, bookId: String): String {
        var inputReader: InputStreamReader? = null
        // This directory and file naming must match ChapterWriteTask, or reads will miss the
        // writes.
        val path = context.getExternalFilesDir(null).toString() + "/.yyreader/cache/chapter/"
        val file = File(path, "$userId-$bookId.txt")
        val sb = StringBuilder()
        if (file.exists()) {
            try {
                val ins: InputStream = FileInputStream(file)
                try {
                    inputReader = InputStreamReader(ins, "utf-8")
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
                val bufReader = BufferedReader(inputReader!!)
                var line: String? = null
                // Lines are joined without separators; the writer emits no newlines, so the result
                // is the whole "-" joined list, e.g. "3-7-12-".
                while (bufReader.readLine().also { line = it } != null) sb.append(line)
                bufReader.close()
                ins.close()
            } catch (e: FileNotFoundException) {
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        // A missing or unreadable file yields an empty string.
        return sb.toString()
    }

    /**
     * 缓存章节
     */
    fun cacheChapter(context: Context, userId: String, bookId: String, chapterId: String) {
        // Returns at once and the write runs later, so a readChapter right afterwards may not yet
        // include the id.
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(
            ChapterWriteTask(
                context, userId, bookId, chapterId, Priority.MEDIUM
            )
        )
    }
}
