/*
 * Shares a set of images, with optional text, to WeChat's image share screen. shareFiles decodes
 * each file into a bitmap and hands them to shareBitmaps, which switches to the UI thread before
 * calling sendToWeChat. That method copies non-empty text to the clipboard, saves the bitmaps
 * through ShareUriStore to get content URIs, and starts an explicit multi-image send intent.
 */
package app.share2

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.text.TextUtils
import android.widget.Toast
import app.clipboard.ClipboardUtil
import app.share.ShareUriStore
import java.io.File

object WeChatImageShare : ShareBase() {
    private fun sendToWeChat(activity: Activity, list: List<Bitmap>, text: String = "") {
        // Non-empty text goes both to the clipboard, with a toast asking the user to long-press
        // and paste, and into the intent's description extra.
        if (!TextUtils.isEmpty(text)) {
            ClipboardUtil.copyText(activity, "", text)
            Toast.makeText(activity, "请长按粘贴内容", Toast.LENGTH_LONG).show()
        }
        val uris: List<Uri> = ShareUriStore.saveImages(activity, list)
        val intent = Intent()
        intent.action = Intent.ACTION_SEND_MULTIPLE
        intent.component = ComponentName(WECHAT, "com.tencent.mm.ui.tools.ShareImgUI")
        intent.type = "image/*"
        intent.putExtra("Kdescription", text)
        intent.putStringArrayListExtra(Intent.EXTRA_TEXT, ArrayList<String>())
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(uris))
        activity.startActivity(intent)
    }

    fun shareBitmaps(activity: Activity, images: Array<Bitmap>, text: String) {
        // runOnUiThread runs the block at once when already on the UI thread and otherwise posts
        // it.
        activity.runOnUiThread {
            sendToWeChat(activity, images.toList(), text)
        }
    }

    fun shareFiles(activity: Activity, images: Array<File>, text: String) {
        val bitmaps = images.map {
            BitmapFactory.decodeFile(it.path)
        }
        shareBitmaps(activity, bitmaps.toTypedArray(), text)
    }


}
