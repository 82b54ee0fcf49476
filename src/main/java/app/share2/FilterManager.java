/*
 * Opens WeChat's timeline share screen directly, by component, with all the given image Uris. It
 * grants that screen read access to the Uris. The caption is put in the Kdescription extra. When
 * autoFill is set and the caption is not empty, the caption is also copied to the clipboard with a
 * hint toast before the activity starts.
 */
package app.share2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import app.clipboard.ClipboardUtil;
import wechat.ShareOptions;

/**
 * 多张图片经系统分享发到微信朋友圈。微信不收文案时，autoFill 会把文案放进剪贴板让用户粘贴。
 */
public class FilterManager extends ShareBase {

    public static void shareUris(Activity activity, List<Uri> uris, ShareOptions options) {
        if (activity == null || uris == null || uris.isEmpty()) {
            return;
        }
        String text = options != null ? options.text : null;
        if (options != null && options.autoFill && !TextUtils.isEmpty(text)) {
            ClipboardUtil.copyText(activity, "", text);
            Toast.makeText(activity, "文案已复制，请长按粘贴", Toast.LENGTH_LONG).show();
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setComponent(new ComponentName(WECHAT, "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
        intent.setType("image/*");
        intent.putExtra("Kdescription", text == null ? "" : text);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(uris));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "未安装微信", Toast.LENGTH_SHORT).show();
        }
    }
}
