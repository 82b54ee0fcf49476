package app.link2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.peltebex.app.R;
import com.peltebex.halozhuge.auxiliarybot.bean.SendMessageBean;
import com.peltebex.halozhuge.baserooter.webview.BridgeWebViewActivity;
import com.peltebex.halozhuge.baserooter.webview.WebViewActivity;
import com.peltebex.halozhuge.detail.RemotePDFActivity;
import com.peltebex.halozhuge.manager.BannerManager;

import java.util.regex.Pattern;

import app.bean.SendMessageHolder;
import app.util3.BridgeSwitch;
import bus.EventBusHelper;
import library.bean.BannerItem;
import library.util.JsonUtils;
import log.Logger;
import app.toast.ToastUtil;

/**
 * 方法帮助类
 */
public class LinkHelper {
    /**
     * 跳转action://jump?params="参数"
     * 发送消息action://sendMessage?params=xxlkxadsklfja
     * 跳转h5 参数是url
     */
    public static void openLink(Context context, String openLink) {
        // The scheme is stripped, and the part before the first ? selects the command; commands
        // other than jump and sendMessage do nothing.
        if (openLink.startsWith("action://")) {
            String cmd = openLink.replaceFirst("action://", "");
            String[] dp1 = cmd.split("\\?");
            String key = dp1[0];
            switch (key) {
                case "jump":
                    String value = cmd.replaceFirst(key + "\\?params=", "");
                    if (!TextUtils.isEmpty(value)) {
                        BannerItem bi = new BannerItem();
                        bi.type = "app";
                        bi.value = value;
                        BannerManager.openBanner(bi, context);
                    }
                    break;
                case "sendMessage":
                    String value2 = cmd.replaceFirst(key + "\\?params=", "");
                    if (!TextUtils.isEmpty(value2)) {
                        // The params text is parsed as JSON into a SendMessageBean and posted on
                        // the event bus for whichever subscriber handles SendMessageHolder.
                        EventBusHelper.getInstance().post(new SendMessageHolder(JsonUtils.fromJson(value2, SendMessageBean.class)));
                    }
                    break;
            }
        } else if (openLink.startsWith("http")) {
            // The .pdf test is case-sensitive and looks at the end of the whole string, so a link
            // with a query after the extension opens in a web view instead.
            if (openLink.endsWith(".pdf")) {
                RemotePDFActivity.openPdf(context, "PDF", openLink, "", "");
            } else {
                if (BridgeSwitch.isEnabled()) {
                    BridgeWebViewActivity.launch(context, openLink, "");
                } else {
                    WebViewActivity.startWebView(context, openLink, "");
                }
            }
        } else {
            ToastUtil.showToastWithoutContext("无效的链接");
        }
    }

    public static boolean hasMarkdownImage(String s) {
        // Matches ![alt ...](...) anywhere in the text; the literal "alt " must follow the opening
        // bracket, so ![photo](x) does not match.
        boolean b = Pattern.compile("\\!\\[alt .*\\]\\(.*\\)").matcher(s).find();
        Logger.log("MarkDownViewHelper", b + "|\\!\\[alt .*\\]\\(.*\\)|" + s);
        return b;
    }

    public static void adjustImageWidth(Context mContext, String s, View webview) {
        if (hasMarkdownImage(s)) {
            // Text with a markdown image gets a fixed width of dp_270 in pixels; other text wraps
            // its content. The view must already have layout params.
            webview.getLayoutParams().width = (int) mContext.getResources().getDimension(R.dimen.dp_270);
        } else {
            webview.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }
}
