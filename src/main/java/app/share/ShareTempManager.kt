/*
 * Writes bitmaps as JPEG files into a shareTmp folder under a package-named subfolder of the
 * public Downloads directory, and later empties that folder. getShareDir creates the folder when
 * it is absent and is called by both other methods, so every call rebuilds the same path.
 * clearTempFiles first deletes media-library rows whose path matches each listed file, then
 * removes the folder through FileUtils.
 */
package app.share

import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import android.provider.MediaStore
import files.FileUtils
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream

/**
 * 管理图片分享时临时文件的存储与清理
 */
object ShareTempManager {

    /**
     * 获取临时文件夹路径，例如：
     * /storage/emulated/0/Download/<你的包名>/shareTmp
     */
    fun getShareDir(context: Context): String {
        val downloadDir = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DOWNLOADS
        )
        val dir = File(downloadDir, context.packageName + File.separator + "shareTmp")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir.absolutePath
    }

    /**
     * 保存图片到本地文件夹，并返回对应的文件 File 对象
     */
    @Throws(FileNotFoundException::class)
    fun saveBitmap(context: Context, bitmap: Bitmap): File {
        val dirPath = getShareDir(context)
        // The file name is the current time in milliseconds, so two saves in the same millisecond
        // write to the same file, and the second overwrites the first.
        val fileName = System.currentTimeMillis().toString() + ".jpg"
        val file = File(dirPath + File.separator + fileName)

        val out = FileOutputStream(file)
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
        out.flush()
        out.close()

        return file
    }

    /**
     * 清理临时图片文件：
     * 1) 先从 MediaStore 删除对应记录
     * 2) 再通过 FileUtils.deleteFile 删除物理文件
     */
    fun clearTempFiles(context: Context) {
        val dir = File(getShareDir(context))
        // A folder that cannot be made or listed gives null: nothing to remove from the media library.
        val files: Array<File> = dir.listFiles() ?: emptyArray()

        // 1. 从媒体库删除引用
        for (f in files) {
            // Rows are matched by their stored file path, so only entries indexed under exactly
            // this absolute path are removed.
            context.contentResolver.delete(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "_data=?",
                arrayOf(f.absolutePath)
            )
        }

        // 2. 删除物理文件
        FileUtils.deleteDirectory(dir.absolutePath)
    }
}
