/*
 * Measures, formats and deletes cache files. clearAppCache empties the internal cache, plus the
 * external cache when storage is mounted, through the recursive deleteFile. getCacheSizeText sums
 * a tree with getFolderSize and renders it with formatFileSize.
 */
package app.util

import android.content.Context
import android.os.Environment
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode

class CacheUtils {

    companion object {

        fun clearAll(context: Context) = clearAppCache(context)

        /** The size of one file, e.g. a chat attachment. */
        fun getFileSizeText(file: File): String = formatFileSize(file.length().toDouble())

        fun clearAppCache(context: Context) {
            deleteFile(context.cacheDir)
            // externalCacheDir can be null. deleteFile then returns false without touching
            // anything.
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED)
                deleteFile(context.externalCacheDir)
        }


        /**
         * Recurses into directories and deletes only regular files, so directories remain,
         * emptied. It returns file.delete() for a file and false for a directory or null.
         */
        fun deleteFile(file: File?): Boolean {
            if (file != null) {
                if (file.isDirectory) {
                    file.list()?.let {
                        if (it.isNotEmpty()) {
                            for (i in it) {
                                if (i == null) continue
                                deleteFile(File(file, i))
                            }
                        }
                    }
                } else {
                    return file.delete()
                }
            }
            return false
        }

        fun getCacheSizeText(file: File): String {
            // Any exception while sizing or formatting yields the fixed text "0 KB".
            return try {
                formatFileSize(getFolderSize(file).toDouble())
            } catch (e: Exception) {
                e.printStackTrace()
                "0 KB"
            }
        }

        /**
         * A non-directory or unlistable argument sums to 0. An exception midway keeps the partial
         * sum.
         */
        fun getFolderSize(file: File): Long {
            var folderSize = 0L
            try {
                val fileList = file.listFiles()
                if (!fileList.isNullOrEmpty()) {
                    for (f in fileList) {
                        if (f == null) continue
                        folderSize += if (f.isDirectory) getFolderSize(f) else f.length()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return folderSize
        }

        /**
         * Divides by 1024 per step and prints the first unit below 1024, using two half-up
         * decimals. For example, 1536 bytes gives "1.50K", and anything under 1024 bytes gives
         * "0K".
         */
        fun formatFileSize(size: Double): String {
            val divide = 1024.0
            val kilobytes = size / divide
            if (kilobytes < 1) return "0K"
            val megabytes = kilobytes / divide
            if (megabytes < 1)
                return "${BigDecimal(kilobytes.toString()).setScale(2, RoundingMode.HALF_UP).toPlainString()}K"
            val gigabytes = megabytes / divide
            if (gigabytes < 1)
                return "${BigDecimal(megabytes.toString()).setScale(2, RoundingMode.HALF_UP).toPlainString()}M"
            val terabytes = gigabytes / divide
            if (terabytes < 1)
                return "${BigDecimal(gigabytes.toString()).setScale(2, RoundingMode.HALF_UP).toPlainString()}GB"
            return "${BigDecimal(terabytes).setScale(2, RoundingMode.HALF_UP).toPlainString()}TB"
        }

    }


}
