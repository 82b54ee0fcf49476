/*
 * Previews an invitation template in a JS-bridge web view and lets the user create a card from it.
 * readArguments takes the CardBean from the intent, loads its preview_url, and registers an
 * "invitationEdit" handler through which the page can ask for the login token or report whether
 * its music is on. The create button requests the template detail, and on iRet "1" the response
 * starts a resource download and opens CardInfoEditActivity. When that flow returns result code
 * 8262 this screen passes the same code back and closes. Music is switched off in onPause and
 * switched back on in onResume while musicEnabled holds.
 */
package com.peltebex.invitation_card.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import app.common.PageNavigator;
import app.invitation2.InvitationCardHelper;
import app.invitation2.InvitationConfig;
import app.invitation2.RequestSender;
import app.toast.ToastUtil;
import card.imagemaker.CardImageMaker;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.peltebex.haloui.view.HLTextView;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.invitation_card.R;
import com.peltebex.invitation_card.activity.setting.CardInfoEditActivity;
import com.peltebex.invitation_card.baserooter.HaloBaseImageTypeTenCentWebViewActivity;
import library.util.JsonUtils;
import com.peltebex.invitation_card.bean.CardBean;
import com.peltebex.invitation_card.bean.CardV2Bean;
import com.peltebex.invitation_card.imagemaker.bean.JsBean;
import http.HttpRequest;
import log.Logger;
import ui.click.DebouncedClickListener;

/**
 * 请柬模板预览页
 */
public class ImageTypeTenCentWebViewActivity extends HaloBaseImageTypeTenCentWebViewActivity {

    public HLTextView createButton;
    /**
     * Read from the intent under TEMPLATE_DATA_KEY; its id drives the detail request and its
     * preview_url the page address.
     */
    public CardBean card;

    public static final String REQUEST_TEMPLATE_DETAIL = "request_wedding_template_card_data_detail";
    /**
     * Starts true and is changed only by "music" messages from the page; onResume reads it to
     * decide whether to restart music.
     */
    public boolean musicEnabled = true;//网页端是否开启音乐

    @Override
    public void readArguments() {
        // The extra must be present, since card is dereferenced on the next line.
        this.card = (CardBean) getIntent().getSerializableExtra(TEMPLATE_DATA_KEY);
        this.url = card.preview_url;
        //添加一个handler
        webView.registerHandler("invitationEdit", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

                // An empty payload is ignored and no callback is sent.
                if (!TextUtils.isEmpty(data)) {
                    JsBean jsBean = JsonUtils.fromJson(data, JsBean.class);
                    if (jsBean != null) {
                        String type = jsBean.type;
                        // Only "token" gets a reply; "music" sets the flag from data.status, where
                        // only "1" means on, so {"type":"music","data":{"status":"0"}} makes the
                        // next onResume skip startMusic, and any other type is ignored.
                        if ("token".equals(type)) {
                            function.onCallBack(InvitationCardHelper.getToken());
                        } else if ("music".equals(type)){
                            //是否关闭音乐
                            musicEnabled = "1".equals(jsBean.data.status);
                        }
                    }
                    // Logs the raw payload for every non-empty message, even when it did not parse
                    // into a JsBean.
                    Logger.log("webview", "mInvitationId:" + data);

                }

            }
        });
    }

    /**
     * Key shared by start, which writes the extra, and readArguments, which reads it back.
     */
    public static final String TEMPLATE_DATA_KEY = "template_data";

    public static void start(Activity activity, CardBean card) {
        Intent intent = new Intent(activity, ImageTypeTenCentWebViewActivity.class);
        intent.putExtra(TEMPLATE_DATA_KEY, card);
        // Opened for a result so this screen's caller can react when card creation finishes.
        PageNavigator.startPageForResult(activity, intent, true);
    }

    @Override
    public void initViews() {
        super.initViews();
        webView.setHasLoadingProgress(true);
        createButton = (HLTextView) findViewById(R.id.tv_create);
        createButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // An empty or null template id makes the click do nothing.
                if (!TextUtils.isEmpty(card.id)) {
                    requestTemplateDetail(card.id);
                }
            }
        });

    }

    @Override
    public void onRequestFailed(String tag, int requestCode, String msg, BaseHaloBean bean) {
        // For the detail request it closes the loading dialog and shows an error toast built from
        // the request code and message.
        if (REQUEST_TEMPLATE_DETAIL.equals(tag)) {
            dismissProgressDialog();
            showErrorToast(requestCode, msg);
        }
    }

    @Override
    public void onRequestError(String tag, int requestCode, String msg, BaseHaloBean bean) {
        super.onRequestError(tag, requestCode, msg, bean);
        if (REQUEST_TEMPLATE_DETAIL.equals(tag)) {
            dismissProgressDialog();
            // Comparing with the constant first sends a null iRet to the else branch.
            if ("1".equals(bean.iRet)) {
                // The cast matches the CardV2Bean class set on the detail request; the result is
                // kept in cardV2.
                cardV2 = (CardV2Bean) bean;
                CardImageMaker.downloadAllResources(this, cardV2.data);
                CardInfoEditActivity.startCreate(this, card.id, true);
            } else {
                ToastUtil.showToastMsg(this, bean.info);
            }
        }
    }

    /**
     * Holds the last successful template detail response.
     */
    public CardV2Bean cardV2;

    public final void requestTemplateDetail(String templateId) {
        showLoadingDialog();
        // The template id is added as a URL part of the request rather than as a body field.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart("templateId", templateId).build();
        HttpRequest.Builder requestBuilder = new HttpRequest.Builder()
                .setListener(this)
                .setMethod(2001)
                .setUrl(InvitationConfig.invitationTemplateUrl)
                .setTag(REQUEST_TEMPLATE_DETAIL)
                .setBeanClass(CardV2Bean.class)
                .setParams(entity);
        RequestSender.sendRequest(getRequestContext(), requestBuilder);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 9 with result code 8262 closes this screen, and setResult forwards
        // 8262 so the screen that opened this one receives the same code.
        if (requestCode == 9 && resultCode == 8262) {//完成创建，关闭请柬制作
            Logger.log("创建请柬", "请柬创建成功，关闭请柬制作");
            setResult(8262);
            finish();
        }
    }

    public void startMusic() {

        Logger.log("music", "开始音乐");
        // Sends "1" to the page's switchMusic handler; its reply is ignored.
        webView.callHandler("switchMusic", "1", new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });
    }

    public void stopMusic() {

        Logger.log("music", "停止音乐");
        // Sends "0" to the same handler to switch the music off; its reply is ignored.
        webView.callHandler("switchMusic", "0", new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Music stops whenever the screen leaves the foreground, whatever musicEnabled holds.
        stopMusic();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Music restarts only if the page has not reported it as switched off.
        if (musicEnabled) {
            startMusic();
        }
    }

    @Override
    public void applyImmersionDarkMode() {
        // immersionBar may be null, in which case the status bar is left as it is; otherwise the
        // status bar gets light text.
        if (immersionBar != null) {
            immersionBar.statusBarDarkFont(false).init();
        }
    }
}
