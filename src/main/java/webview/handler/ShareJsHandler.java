/*
 * Handles share requests from JavaScript. A type of miniapp shares a mini program card straight to
 * the WEIXIN platform through the UMeng share API, showing a loading dialog until the share
 * finishes, fails or is cancelled. Any other type copies the h5 and miniapp fields into a
 * ShareData and has the activity show its share dialog. No result is ever added, so nothing is
 * sent back to the page.
 */
package webview.handler;

import com.peltebex.halozhuge.baserooter.bean.ShareData;
import com.peltebex.invitation_card.baserooter.webview.bean.JsParams;
import com.peltebex.halozhuge.baserooter.webview.bean.fun.JsShareFunBean;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;

import library.util.JsonUtils;

public class ShareJsHandler extends BaseJsHandler {
    public JsShareFunBean shareParams;


    @Override
    public void parseData(JsParams params) {
        String data = params.jsBaseBean.data;
        shareParams = JsonUtils.fromJson(data, JsShareFunBean.class);
    }

    @Override
    public void execute(JsParams params) {
        // Both guards keep dialogs and sharing from touching an activity that is missing or
        // destroyed.
        if (params.activity == null) return;
        if (params.activity.isDestroyed()) return;
        if ("miniapp".equals(shareParams.type)) {
            //分享小程序
            UMMin umMin = new UMMin(shareParams.miniapp_webpage_url);
            umMin.setThumb(new UMImage(params.activity, shareParams.miniapp_hd_image_data));
            umMin.setTitle(shareParams.miniapp_title);
            umMin.setDescription(shareParams.miniapp_desc);
            umMin.setPath(shareParams.miniapp_path);
            umMin.setUserName(shareParams.miniapp_user_name);
            // Every ending callback hides the loading dialog that onStart showed, so it is not
            // left open whatever the outcome.
            new ShareAction(params.activity).withMedia(umMin)
                    .setPlatform(SHARE_MEDIA.WEIXIN)
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {
                            params.activity.showLoadingDialog();
                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            params.activity.hideLoadingDialog();
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            params.activity.hideLoadingDialog();
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            params.activity.hideLoadingDialog();
                        }
                    }).share();

        } else {
            // Any type other than miniapp, including null, lands here and passes every h5 and
            // miniapp field to the activity's share dialog.
            ShareData shareData = new ShareData();
            shareData.h5_title = shareParams.h5_title;
            shareData.h5_desc = shareParams.h5_desc;
            shareData.h5_img = shareParams.h5_img;
            shareData.h5_url = shareParams.h5_url;
            shareData.miniapp_webpage_url = shareParams.miniapp_webpage_url;
            shareData.miniapp_user_name = shareParams.miniapp_user_name;
            shareData.miniapp_path = shareParams.miniapp_path;
            shareData.miniapp_hd_image_data = shareParams.miniapp_hd_image_data;
            shareData.miniapp_title = shareParams.miniapp_title;
            params.activity.showShareDialog(shareData);
        }


    }

    @Override
    public void afterExecute(JsParams params) {

    }

    @Override
    public void onDestroy() {
        // Only delegates to the base method, which does nothing.
        super.onDestroy();
    }
}
