/*
 * Saves bitmaps into the system media library and keeps the returned content URI strings in
 * private shared preferences, so that clearSharedUris can remove those entries later. saveImages
 * inserts each bitmap through insertImage, keeps only the non-empty results and overwrites the
 * stored set with them. clearSharedUris reads that set back, resolves each URI to its file path
 * with getFilePath, and deletes the media rows that have that path. The URIs are stored as a
 * string set, so their order is not kept and duplicates collapse.
 */
package app.share

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore

object ShareUriStore {

    const val PREFS_NAME = "ShareWxUri"
    const val KEY_LIST = "list"

    fun getPrefs(context: Context): SharedPreferences {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    fun getUriList(context: Context): List<String> {
        val set = getPrefs(context).getStringSet(KEY_LIST, mutableSetOf())!!
        return set.toList()
    }

    fun saveUriList(context: Context, list: List<String>) {
        getPrefs(context).edit().putStringSet(KEY_LIST, list.toSet()).apply()
    }

    /**
     * 保存多张图片到 MediaStore，并返回在媒体库中的 Uri 列表
     */
    fun saveImages(context: Context, images: List<Bitmap>): List<Uri> {
        val uriStrInsertedList = mutableListOf<String>()
        val uriList = ArrayList<Uri>(images.size)

        images.forEach { bitmap ->
            val insertedImage = insertImage(context, bitmap)
            // insertImage turns a null result from the media library into an empty string, so a
            // failed insert is skipped here and left out of both lists.
            if (insertedImage.isEmpty()) return@forEach
            uriStrInsertedList.add(insertedImage)
            uriList.add(Uri.parse(insertedImage))
        }
        // This replaces the whole stored set and drops URIs from any earlier batch that were not
        // yet cleared.
        saveUriList(context, uriStrInsertedList)
        return uriList
    }

    /**
     * 将单张图片保存到系统的媒体库
     */
    fun insertImage(context: Context, bitmap: Bitmap): String {
        return MediaStore.Images.Media.insertImage(
            context.contentResolver,
            bitmap,
            System.currentTimeMillis().toString(),
            ""
        ) ?: ""
    }

    /**
     * 删除此前插入到媒体库的图片
     */
    fun clearSharedUris(context: Context) {
        val sharedUris = getUriList(context)
        sharedUris.forEach { uriString ->
            val uri = Uri.parse(uriString)
            val path = getFilePath(context, uri)
            context.contentResolver.delete(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "_data=?",
                arrayOf(path)
            )
        }
    }

    /**
     * 通过 Uri 获取文件真实路径
     */
    fun getFilePath(context: Context, uri: Uri?): String {
        uri ?: return ""
        val projection = arrayOf(MediaStore.Images.Media.DATA)
        val cursor = context.contentResolver.query(uri, projection, null, null, null) ?: return ""
        var path = ""
        if (cursor.moveToFirst()) {
            val columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
            if (columnIndex < 0) {
                cursor.close()
                return ""
            }
            path = cursor.getString(columnIndex)!!
        }
        cursor.close()
        return path
    }
}
