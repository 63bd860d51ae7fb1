/*
 * Resolves an image Uri to a file path and turns an image file into compact bytes. uriToFile reads
 * MediaStore's DATA column, either by the ID after a colon or by querying a content Uri directly,
 * and otherwise falls back to the Uri's own path. fileToByteArray decodes the file, scales it so
 * its longer side is at most 720 pixels and re-encodes it as JPEG. fileToString Base64-encodes
 * that result.
 */
package com.callalin.core_ktx.core.utils

import android.annotation.SuppressLint
import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import java.io.ByteArrayOutputStream
import java.io.File

object NXPFileUtil {
    @SuppressLint("Range")
    fun uriToFile(context: Context, uri: Uri): File {
        var picturePath = ""
        when {
            // For a path such as /document/image:42, the split yields [/document/image, 42], so 42
            // is looked up as an external image _ID. If the path has more colons, only the second
            // segment is used.
            uri.path!!.contains(":") -> {
                var string: String
                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).apply {
                    string = "$this${File.separator}upload"
                }
                // The split runs on the uri path; the part after the colon is the MediaStore ID.
                val wholeID = uri.path!!.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                val id = wholeID[1]
                val column = arrayOf(MediaStore.Images.Media.DATA)
                val sel = MediaStore.Images.Media._ID + "=?"
                val cursor: Cursor = context.contentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    column,
                    sel,
                    arrayOf(id),
                    null
                )!!
                val columnIndex: Int = cursor.getColumnIndex(column[0])
                // When no row matches, picturePath stays empty, so the returned File has an empty
                // path rather than being null.
                if (cursor.moveToFirst()) {
                    picturePath = cursor.getString(columnIndex)
                }
                cursor.close()
            }
            // A content Uri without a colon in its path is queried for its own DATA column.
            uri.scheme.equals("content", ignoreCase = true) -> {
                val proj = arrayOf(MediaStore.Images.Media.DATA)
                val cursor = context.contentResolver.query(uri, proj, null, null, null)!!

                if (cursor.moveToFirst()) {
                    picturePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA))
                }
                cursor.close()
            }
            else -> picturePath = uri.path ?: picturePath
        }

        return File(picturePath)
    }

    /**
     * NO_WRAP keeps the Base64 output on one line. A missing or undecodable file gives an empty
     * string.
     */
    fun fileToString(file: File): String {
        val front = fileToByteArray(file) ?: return ""
        return try {
            Base64.encodeToString(front, Base64.NO_WRAP)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Returns null for a null or missing file, and also for a file that BitmapFactory cannot
     * decode or that fails to scale or compress.
     */
    fun fileToByteArray(file: File?): ByteArray? {
        if (file != null && file.exists()) {
            var byteArray: ByteArray? = null
            var originalBitmap: Bitmap? = null
            try {
                originalBitmap = BitmapFactory.decodeFile(file.path)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            if (originalBitmap != null) {
                var resizeBitmap: Bitmap? = null
                val wImageSize = 720
                val hImageSize = 720

                var width = originalBitmap!!.width
                var height = originalBitmap!!.height

                // Scale down so the longer side is at most 720px, keeping the aspect ratio
                if (width > height) {
                    // For example, 1440x1080 gives ratio 0.5 and a size of 720x540. A 1000x3000
                    // image takes the else branch with ratio 0.24, giving 240x720. Images already
                    // within 720 keep their size.
                    if (wImageSize < width) {
                        val mWidth: Int = wImageSize
                        val ratio = mWidth.toFloat() / width.toFloat()
                        val mHeight = (height * ratio).toInt()
                        height = mHeight
                        width = mWidth
                    }
                } else {
                    if (hImageSize < height) {
                        val mHeight: Int = hImageSize
                        val ratio = mHeight.toFloat() / height.toFloat()
                        val mWidth = (width * ratio).toInt()
                        height = mHeight
                        width = mWidth
                    }
                }

                try {
                    resizeBitmap = Bitmap.createScaledBitmap(originalBitmap!!, width, height, true)

                    val os = ByteArrayOutputStream()
                    // The output is always JPEG at quality 100, whatever the source format was.
                    resizeBitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, os)
                    byteArray = os.toByteArray()
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // Both bitmaps are recycled even when scaling or compression throws. The
                    // returned bytes are a separate copy taken from the stream.
                    originalBitmap!!.recycle()
                    originalBitmap = null
                    resizeBitmap?.recycle()
                }

            }
            return byteArray
        }
        return null
    }
}
