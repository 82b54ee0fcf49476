/*
 * Turns a share request from the web view into a share through the Umeng social SDK. The type
 * field picks a platform: WeChat, WeChat Moments, Qzone and QQ get a web link card, Sina gets text
 * with an optional image, and miniapp gets a WeChat mini program card. An unknown or empty type
 * copies the fields into a ShareData and opens the activity's share dialog instead. Share outcomes
 * go to the activity's shareListener, and because this handler never adds to results, no reply is
 * sent to the page.
 */
package app.jsbridge.handler;

import android.text.TextUtils;

import com.peltebex.halozhuge.baserooter.bean.ImageBean;
import com.peltebex.halozhuge.baserooter.bean.ShareData;
import com.peltebex.halozhuge.baserooter.webview.bean.JsParams;
import com.peltebex.halozhuge.baserooter.webview.bean.fun.JsShareFunBean;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

import library.util.JsonUtils;

/**
 * 说明：分享事件处理
 */
public class ShareJsHandler extends BaseJsHandler {

    /**
     * Set by parseParams and read by execute; handle always calls parseParams first, so it holds
     * the current request's data.
     */
    public JsShareFunBean shareBean;

    @Override
    public void parseParams(JsParams params) {
        shareBean = JsonUtils.fromJson(params.jsBaseBean.data, JsShareFunBean.class);
    }

    @Override
    public void prepareView(JsParams params) {

    }

    @Override
    public void execute(JsParams params) {
        // Sharing needs a live activity for the SDK and its callback, so a missing or destroyed
        // one ends the request silently.
        if (params.activity == null) {
            return;
        }
        if (params.activity.isDestroyed()) {
            return;
        }
        // A null or empty type falls to the else branch below, which behaves like the default
        // case.
        if (!TextUtils.isEmpty(shareBean.type)) {

            // Copied once into locals that the web-card and Sina cases share.
            final String h5_url = shareBean.h5_url;
            final String h5_img = shareBean.h5_img;
            final String h5_title = shareBean.h5_title;
            final String h5_desc = shareBean.h5_desc;

            switch (shareBean.type) {
                // The four web-card cases differ only in SHARE_MEDIA; the "" + joins turn a null
                // title or description into the text null on the card.
                case "weixin":
                    UMWeb weixinweb = new UMWeb(h5_url);
                    weixinweb.setThumb(new UMImage(params.activity, h5_img));
                    weixinweb.setTitle("" + h5_title);
                    weixinweb.setDescription("" + h5_desc);
                    new ShareAction(params.activity).setPlatform(SHARE_MEDIA.WEIXIN)
                            .setCallback(params.activity.shareListener)
                            .withText(h5_desc)
                            .withMedia(weixinweb)
                            .share();
                    break;
                case "weixin_circle":
                    UMWeb wxcircle = new UMWeb(h5_url);
                    wxcircle.setThumb(new UMImage(params.activity, h5_img));
                    wxcircle.setTitle("" + h5_title);
                    wxcircle.setDescription("" + h5_desc);
                    new ShareAction(params.activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(params.activity.shareListener)
                            .withText(h5_desc)
                            .withMedia(wxcircle)
                            .share();
                    break;
                case "qq_circle":
                    UMWeb qzone = new UMWeb(h5_url);
                    qzone.setThumb(new UMImage(params.activity, h5_img));
                    qzone.setTitle("" + h5_title);
                    qzone.setDescription("" + h5_desc);

                    new ShareAction(params.activity).setPlatform(SHARE_MEDIA.QZONE)
                            .setCallback(params.activity.shareListener)
                            .withText(h5_desc)
                            .withMedia(qzone)
                            .share();
                    break;
                case "qq":
                    UMWeb qq = new UMWeb(h5_url);
                    qq.setThumb(new UMImage(params.activity, h5_img));
                    qq.setTitle("" + h5_title);
                    qq.setDescription("" + h5_desc);

                    new ShareAction(params.activity).setPlatform(SHARE_MEDIA.QQ)
                            .setCallback(params.activity.shareListener)
                            .withText(h5_desc)
                            .withMedia(qq)
                            .share();
                    break;
                case "sina":
                    // Sina gets one text line of title, dash, description and URL with no
                    // separator before the URL, so title A, description B and URL u give A-Bu. The
                    // image is attached only when h5_img is non-empty.
                    if (!TextUtils.isEmpty(h5_img)) {
                        UMImage image = new UMImage(params.activity, h5_img);

                        new ShareAction(params.activity).setPlatform(SHARE_MEDIA.SINA)
                                .setCallback(params.activity.shareListener)
                                .withText(h5_title + "-" + h5_desc + h5_url)
                                .withMedia(image)
                                .share();
                    } else {
                        new ShareAction(params.activity).setPlatform(SHARE_MEDIA.SINA)
                                .setCallback(params.activity.shareListener)
                                .withText(h5_title + "-" + h5_desc + h5_url)
                                .share();
                    }

                    break;

                case "miniapp":         // 微信小程序
                    // The mini program card uses the miniapp_ fields instead of the h5_ ones and
                    // is sent through the WEIXIN platform.
                    UMMin umMin = new UMMin(shareBean.miniapp_webpage_url);
                    umMin.setThumb(new UMImage(params.activity, shareBean.miniapp_hd_image_data));
                    umMin.setTitle(shareBean.miniapp_title);
                    umMin.setDescription(shareBean.miniapp_desc);
                    umMin.setPath(shareBean.miniapp_path);
                    umMin.setUserName(shareBean.miniapp_user_name);
                    new ShareAction(params.activity).withMedia(umMin).setPlatform(SHARE_MEDIA.WEIXIN)
                            .setCallback(params.activity.shareListener)
                            .share();
                    break;

                case "download_image":

                    List<ImageBean> list = new ArrayList<>();
                    ImageBean imageBean = new ImageBean();
                    imageBean.src = shareBean.h5_img;
                    list.add(imageBean);

                    break;

                default:

                    // Copies both the h5_ link fields and the miniapp_ fields into ShareData, then
                    // passes it with the fixed arguments 1, 3, 4, 5 to showShareDialogV2.
                    ShareData data = new ShareData();
                    data.h5_title = shareBean.h5_title;
                    data.h5_desc = shareBean.h5_desc;
                    data.h5_img = shareBean.h5_img;
                    data.h5_url = shareBean.h5_url;

                    data.miniapp_webpage_url = shareBean.miniapp_webpage_url;
                    data.miniapp_user_name = shareBean.miniapp_user_name;
                    data.miniapp_path = shareBean.miniapp_path;
                    data.miniapp_hd_image_data = shareBean.miniapp_hd_image_data;
                    data.miniapp_title = shareBean.miniapp_title;

                    params.activity.showShareDialogV2(data, 1, 3, 4, 5);
                    break;
            }
        } else {

            // Takes the same dialog path as the default case when no type was given.
            ShareData data = new ShareData();
            data.h5_title = shareBean.h5_title;
            data.h5_desc = shareBean.h5_desc;
            data.h5_img = shareBean.h5_img;
            data.h5_url = shareBean.h5_url;

            data.miniapp_webpage_url = shareBean.miniapp_webpage_url;
            data.miniapp_user_name = shareBean.miniapp_user_name;
            data.miniapp_path = shareBean.miniapp_path;
            data.miniapp_hd_image_data = shareBean.miniapp_hd_image_data;
            data.miniapp_title = shareBean.miniapp_title;

            params.activity.showShareDialogV2(data, 1, 3, 4, 5);
        }

    }

}
