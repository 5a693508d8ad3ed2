/*
 * Appends one chapter id to the per-user, per-book list that ChapterCache reads, running as a
 * prioritised background job. run delegates to saveChapter. saveChapter reads the current list,
 * returns early if the id is already there, and otherwise appends the id followed by "-", e.g.
 * "3-" then "3-7-".
 */
package com.evveza.adreader.util

import android.content.Context
import android.os.Environment
import com.evveza.common.executor.Priority
import com.evveza.common.executor.PriorityRunnable
import java.io.File
import java.io.FileWriter
import java.io.IOException

class ChapterWriteTask(
    private val context: Context,
    private val userId: String,
    private val bookId: String,
    private val chapterId: String,
    priority: Priority
) //优先级
    : PriorityRunnable(priority) {

    /**
     * 保存阅读的章节
     */
    fun saveChapter() {
        val cContent = ChapterCache.readChapter(context, userId, bookId)
        val len = chapterId.length
        // The duplicate check compares whole ids in the "-" separated content: with "12-" stored, id "1"
        // is not treated as present. An empty id skips the check, and line 151 then writes nothing.
        if (len > 0 && cContent.split("-").contains(this.chapterId)) return
        // If external storage is not mounted, nothing is written and the task ends without
        // reporting it.
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            val path = context.getExternalFilesDir(null).toString() + "/.yyreader/cache/chapter/"
            val pathFile = File(path)
            // Creates the cache directory tree on first use so the file can be created inside it.
            if (!pathFile.exists()) {
                pathFile.mkdirs()
            }
            val file = File(path, "$userId-$bookId.txt")
            if (!file.exists()) {
                file.createNewFile()
            }
            var fileWriter: FileWriter? = null
            try {
                // Append mode keeps earlier ids.
                fileWriter = FileWriter(file, true)
                if (chapterId.length > 0) fileWriter.write("$chapterId-")
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                if (fileWriter != null) {
                    try {
                        // Closing in finally releases the file even when the write throws.
                        fileWriter.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    override fun run() {
        saveChapter()
    }
}
