/*
 * Hosts a web-based invitation card editor and keeps a native strip of page thumbnails in step
 * with it. Loading runs as a chain: readArguments reads the extras and registers the JS bridge,
 * loadData requests the card detail, and a successful reply loads the edit URL in the WebView and
 * starts downloading template resources. The download result reaches WebViewHandler, which renders
 * any missing page covers on a background thread and then calls markCardReady to build the
 * thumbnail list and unlock the buttons. The web page reports taps through the "invitationEdit"
 * bridge handler. Native edits come back through request callbacks, activity results and EventBus
 * events, which change cardBean, re-render covers and tell the page through
 * "invitationEditSuccess".
 */
package com.peltebex.invitation_card.activity.edit;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.lzyzsd.jsbridge.BaseJavascriptInterface;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.haloui.view.HLTextView;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.invitation_card.R;
import com.peltebex.invitation_card.activity.edit.bean.add.CardPageItem;
import com.peltebex.invitation_card.activity.edit.dialog.CustomPopWindow;
import com.peltebex.invitation_card.activity.edit.dialog.FillWordsDialog;
import com.peltebex.invitation_card.activity.setting.CardInfoEditActivity;
import com.peltebex.invitation_card.activity.setting.CardSettingHomeActivity;
import com.peltebex.invitation_card.activity.setting.bean.EditCardBean;
import app.util2.ClickUtil;
import library.util.JsonUtils;
import com.peltebex.invitation_card.baserooter.utils.ListUtils;
import com.peltebex.invitation_card.bean.CardUserData;
import com.peltebex.invitation_card.bean.CardV2Bean;
import com.peltebex.invitation_card.bean.CardV2ElementItem;
import com.peltebex.invitation_card.bean.CardV2MusicData;
import com.peltebex.invitation_card.bean.CardV2PageBean;
import com.peltebex.invitation_card.imagemaker.V3EditSingleImageActivity;
import com.peltebex.invitation_card.imagemaker.bean.JsBean;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.lzy.imagepicker.bean.ImageItem;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import me.drakeet.multitype.Items;

import org.apache.commons.lang3.StringEscapeUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import me.drakeet.multitype.MultiTypeAdapter;
import app.broadcast.BroadcastHelper;
import bus.EventBusHelper;
import card.imagemaker.CardImageMaker;
import cardpage.PageThumbAdapter;
import ui.click.DebouncedClickListener;
import download.BatchFileDownloader;
import download.ResourcePaths;
import cardmodel.CardEditData;
import cardmodel.CardLinkPair;
import cardmodel.CardNameHolder;
import cardmodel.CardPageHolder;
import cardmodel.CardTagHolder;
import cardmodel.CardTextHolder;
import cardmodel.StringListHolder;
import cardmodel.StringPair;
import http.HttpRequest;
import app.invitation2.InvitationCardHelper;
import app.invitation2.InvitationConfig;
import app.invitation2.RequestSender;
import log.Logger;
import app.common.PageNavigator;
import app.photo.util.ImagePickerHelper;
import screen.DisplayUtils;
import screen.ScreenUtils;
import app.toast.ToastUtil;
import files.FileUtils;
import storage.SpUtil;

/**
 * Every bottom-bar action waits for isCardReady. The web page and the thumbnail list share
 * cardBean, selectedPageId, selectedPage and selectedElement, and both read and write them.
 */
public class EditCardHomeWebViewActivity extends BaseCardWebViewActivity {


    /**
     * Tag for the card detail request; onRequestSuccess uses it to pick the branch for the reply.
     */
    public static final String DETAIL_REQUEST_TAG = "request_wedding_card_data_detail";
    /**
     * Tag for saving one text element. The saved text is read back from the request's own
     * "content" parameter, not from the response.
     */
    public static final String EDIT_TEXT_REQUEST_TAG = "REQUEST_WEDDING_CARDS_EDIT_TEXT";
    public static final String SHARE_REQUEST_TAG = "request_card_share";
    /**
     * Tag for deleting the card. onRequestSuccess handles it, but no method shown here sends this
     * request.
     */
    public static final String DELETE_REQUEST_TAG = "request_delete_wedding_card";

    /**
     * Intent extra keys read in readArguments. A missing invitation id means loadData never
     * requests the card, so the editor stays on its empty layout.
     */
    public static final String INVITATION_ID_EXTRA = "current_invitation_id";
    public static final String CHANCE_ID_EXTRA = "chance_id";

    /**
     * Request codes for the two WebView file-chooser paths. onActivityResult uses them to pick
     * which stored callback receives the result.
     */
    public static final int REQUEST_CODE_FILE_CHOOSER = 1;
    public static final int REQUEST_CODE_FILE_CHOOSER_ARRAY = 2;

    // Messages handled by WebViewHandler
    public static final int MSG_PAGES_READY = 1;
    /**
     * MSG_PAGES_FAILED also leads to markCardReady, so a failed cover render still unlocks the
     * editor. MSG_INIT_FAILED only shows a toast and leaves it locked.
     */
    public static final int MSG_INIT_DONE = 2;
    public static final int MSG_INIT_FAILED = 3;
    public static final int MSG_PAGES_FAILED = 4;


    /**
     * Toggle button that shows or hides pagePreviewLayout; its selected state mirrors whether the
     * panel is visible.
     */
    public ImageView addPageButton;
    public RelativeLayout pagePreviewLayout;
    public RecyclerView pageRecyclerView;
    public MultiTypeAdapter pageAdapter;
    /**
     * Downloader handed to CardImageMaker for template resources and stopped in onDestroy. Despite
     * the field name, it is a BatchFileDownloader.
     */
    public BatchFileDownloader imageMaker;
    /**
     * Backing list for pageAdapter. It holds only the pages whose status is "1", while
     * cardBean.data.pages holds every page.
     */
    public Items pageItems = new Items();

    public HLTextView settingButton;
    public HLTextView sortButton;
    public HLTextView previewButton;
    public HLTextView shareButton;
    public LinearLayout bottomLayout;
    public ImageView coverImage;

    public CustomPopWindow sharePopWindow;
    public FillWordsDialog fillWordsDialog;
    /**
     * Starts as "" rather than null so the equals checks in selectCurrentPage and the bridge
     * handler cannot throw before the detail reply sets the first page id.
     */
    public String selectedPageId = "";
    /**
     * Page and element last tapped in the web page, found by id in the bridge handler. The
     * text-save callback and the image-result branches write their changes into these objects.
     */
    public CardV2PageBean selectedPage;
    public CardV2ElementItem selectedElement;
    /**
     * Card model from the detail reply; null until that reply succeeds. The event handlers return
     * early while it is null.
     */
    public CardV2Bean cardBean;
    public String templateId;

    public String invitationId;
    public String chanceId;
    public CardBroadcastReceiver broadcastReceiver;
    /**
     * Share callbacks. Start sets the sharing flag, stops music and shows a loader; every other
     * outcome only dismisses the loader, except as noted in onResult.
     */
    public UMShareListener cardShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            sharing = true;
            stopMusic();
            showLoadingDialog();
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            dismissProgressDialog();
            // Runs only on the first successful WEIXIN_CIRCLE share. After sending the broadcast
            // it stores "isHasShareCard" in preferences, so later shares skip it even across
            // launches.
            if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE && !SpUtil.getInstance().getBoolean(EditCardHomeWebViewActivity.this, "isHasShareCard")) {
                BroadcastHelper.getInstance().sendToReceiver(EditCardHomeWebViewActivity.this, "comment_halo_merchant_app", "com.peltebex.halomerchant.receiver.CheckCommentBroadcastReceiver");
                SpUtil.getInstance().putBoolean(EditCardHomeWebViewActivity.this, "isHasShareCard", true);
            }

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            dismissProgressDialog();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            dismissProgressDialog();
        }
    };
    /**
     * Created in a field initializer while the activity is being built, so the handler runs on the
     * main thread's looper. This lets loadCardImages post from its worker thread and have
     * markCardReady touch views safely.
     */
    public Handler handler = new WebViewHandler(this);

    /**
     * False until markCardReady runs. Buttons show a wait toast while it is false, and the bridge
     * ignores text, image and cardinfo taps.
     */
    public boolean isCardReady = false;

    /**
     * Pending WebView upload callbacks. Each is kept only until onActivityResult delivers a value,
     * then cleared.
     */
    public ValueCallback<Uri[]> filePathCallbackArray;
    public ValueCallback<Uri> filePathCallback;

    /**
     * Holds the activity through a WeakReference, so queued messages do not keep it alive. Every
     * branch that uses the activity checks for null first.
     */
    public static class WebViewHandler extends Handler {
        public WeakReference<EditCardHomeWebViewActivity> activityRef;

        public WebViewHandler(EditCardHomeWebViewActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_PAGES_READY: {
                    if (activityRef.get() != null) {
                        activityRef.get().loadCardImages();
                    }
                    break;
                }
                case MSG_INIT_DONE: {
                    if (activityRef.get() != null) {
                        activityRef.get().markCardReady();
                    }
                    break;
                }
                case MSG_INIT_FAILED: {
                    // No method is called on the activity here, so isCardReady stays false and the
                    // buttons keep showing the loading toast.
                    ToastUtil.showToastMsg(InvitationCardHelper.getContext(), "资源初始化失败,请检查网络后重试 -1");
                    break;
                }
                case MSG_PAGES_FAILED: {
                    if (activityRef.get() != null) {
                        activityRef.get().markCardReady();
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onRequestSuccess(String tag, int requestCode, String message, BaseHaloBean baseHaloBean) {
        super.onRequestSuccess(tag, requestCode, message, baseHaloBean);
        if (DELETE_REQUEST_TAG.equals(tag)) {
            // "1" in iRet means success. Either way the server's info text is shown, and only
            // success closes the editor.
            if ("1".equals(baseHaloBean.iRet)) {
                ToastUtil.showToastMsg(this, baseHaloBean.info);
                finish();
            } else {
                ToastUtil.showToastMsg(this, baseHaloBean.info);
            }
        } else if (DETAIL_REQUEST_TAG.equals(tag)) {
            showContent();
            if ("1".equals(baseHaloBean.iRet)) {
                cardBean = (CardV2Bean) baseHaloBean;
                url = cardBean.data.edit_url;
                Logger.log("showCard", "" + url);
                loadPage(url);
                templateId = cardBean.data.template_id;
                // The first page of the reply becomes the selected page. An empty page list would
                // throw here.
                selectedPageId = cardBean.data.pages.get(0).id;
                for (CardV2PageBean p : cardBean.data.pages) {
                    // Every page gets the same current timestamp, one time for the whole list.
                    p.update_time = System.currentTimeMillis();
                }
                startImageMaker();
            } else {
                ToastUtil.showToastMsg(this, baseHaloBean.info);
                showLoadingLayout();
            }
        } else if (EDIT_TEXT_REQUEST_TAG.equals(tag)) {
            dismissProgressDialog();
            if ("1".equals(baseHaloBean.iRet)) {
                // The text is taken back from the request parameters that were sent, so the local
                // element ends up holding exactly what was submitted.
                String text = baseHaloBean.requestParamsEntity.paramsMap.get("content");
                Log.e("REQUEST_WEDDING_CARDS", text);
                // Finds the element by selectedElement's id inside selectedPage and replaces its
                // text. The edit is made in place in cardBean's own page object.
                for (CardV2ElementItem e : selectedPage.element) {
                    if (e.id.equals(selectedElement.id)) {
                        e.text = text;
                        break;
                    }
                }
                notifyInvitationEditSuccess();
                // Only a page of type "first" renders with the card id and posts a CardTagHolder;
                // every other page renders with null.
                if ("first".equals(selectedPage.type)) {
                    CardImageMaker.renderPageCover(this, selectedPage, cardBean.data.id);
                    EventBusHelper.getInstance().post(new CardTagHolder(cardBean.data.id));
                } else {
                    CardImageMaker.renderPageCover(this, selectedPage, null);
                }
                selectedPage.update_time = System.currentTimeMillis();
                // Posted to the UI thread so the adapter refresh does not depend on the thread
                // this callback runs on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pageAdapter.notifyDataSetChanged();
                    }
                });
                // The dialog closes only on success. On failure it stays open with the user's
                // text, and only a toast is shown.
                if (fillWordsDialog != null) {
                    fillWordsDialog.dismiss();
                }
            } else {
                ToastUtil.showToastMsg(InvitationCardHelper.getContext(), baseHaloBean.info);
            }
        }
    }

    @Override
    public boolean isStatusBarPlaceholderEnabled() {
        return false;
    }

    @Override
    public void applyImmersionDarkMode() {
        if (immersionBar != null) {
            immersionBar.statusBarDarkFont(false).init();
        }
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_card_edit_home_webview);
        registerBroadcastReceiver();
    }

    /**
     * Called from the handler after resources are ready. Renders, one at a time on a new thread,
     * the cover of every page whose image file is missing. The first render that fails posts
     * MSG_PAGES_FAILED and stops; if all succeed, MSG_INIT_DONE is posted. Both messages lead to
     * markCardReady.
     */
    public final void loadCardImages() {
        new Thread(() -> {
            for (CardV2PageBean p : cardBean.data.pages) {
                Logger.log("CardImageMaker", ResourcePaths.getPageCoverImagePath(EditCardHomeWebViewActivity.this, p.id) + "|" + FileUtils.fileExists(ResourcePaths.getPageCoverImagePath(EditCardHomeWebViewActivity.this, p.id)) + "|");
                // Only pages whose cover image is missing are rendered
                if (EditCardHomeWebViewActivity.this != null && !FileUtils.fileExists(ResourcePaths.getPageCoverImagePath(EditCardHomeWebViewActivity.this, p.id))) {
                    if ("first".endsWith(p.type)) {
                        EventBusHelper.getInstance().post(new CardTagHolder(cardBean.data.id));
                    }
                    // Inside the lambda, this is the activity. renderPageCover's boolean result
                    // decides whether the loop goes on or stops.
                    boolean ok = CardImageMaker.renderPageCover(this, p, "first".endsWith(p.type) ? cardBean.data.id : null);
                    if (ok) continue;
                    handler.sendEmptyMessage(MSG_PAGES_FAILED);
                    return;
                }
            }
            handler.sendEmptyMessage(MSG_INIT_DONE);
        }).start();
    }

    @Override
    public void loadData() {
        super.loadData();
        // Does nothing without an invitation id, so the screen stays on the empty layout set up
        // elsewhere.
        if (!TextUtils.isEmpty(invitationId)) {
            requestCardDetail(invitationId);
        }
    }

    /**
     * Shows the empty layout first; onRequestSuccess replaces it with content when the
     * DETAIL_REQUEST_TAG reply arrives. The id and "preview" go into the URL path, not the query.
     */
    private void requestCardDetail(String eid) {
        showEmptyLayout();
        HLRequestParamsEntity p = new HLRequestParamsEntity().addUrlPart("id", eid).addUrlPart("preview").build();
        HttpRequest.Builder rb = new HttpRequest.Builder().setListener(this).setRequestCode(2001).setUrl(InvitationConfig.invitationListUrl).setTag(DETAIL_REQUEST_TAG).setResponseClass(CardV2Bean.class).setParams(p);
        RequestSender.sendRequest(getRequestContext(), rb);
    }

    public static void start(Activity activity, String invitationId) {
        Intent intent = new Intent(activity, EditCardHomeWebViewActivity.class);
        intent.putExtra(INVITATION_ID_EXTRA, invitationId);
        PageNavigator.startPage(activity, intent, true);
    }

    /**
     * Same as start, but also passes a chance id. A chance id sends image taps to
     * OnlineImageChooseActivity instead of the camera and picker path.
     */
    public static void startWithChance(Activity activity, String invitationId, String chanceId) {
        Intent intent = new Intent(activity, EditCardHomeWebViewActivity.class);
        intent.putExtra(INVITATION_ID_EXTRA, invitationId);
        intent.putExtra(CHANCE_ID_EXTRA, chanceId);
        PageNavigator.startPage(activity, intent, true);
    }

    /**
     * Downloads the card's template resources. Success and the empty case both post
     * MSG_PAGES_READY, which moves on to cover rendering; failure posts MSG_INIT_FAILED.
     */
    public final void startImageMaker() {
        CardImageMaker.downloadTemplateResources(this, cardBean.data, imageMaker, new BatchFileDownloader.DownloadListener2() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                handler.sendEmptyMessage(MSG_PAGES_READY);
            }

            @Override
            public void onEmpty() {
                handler.sendEmptyMessage(MSG_PAGES_READY);
            }

            @Override
            public void onFailure() {
                handler.sendEmptyMessage(MSG_INIT_FAILED);
            }
        });
    }

    /**
     * Keeps the single-URI callback and starts an image picker under REQUEST_CODE_FILE_CHOOSER. A
     * second call before a result replaces the stored callback.
     */
    public final void openFileChooser(ValueCallback<Uri> uploadMsg) {
        filePathCallback = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_CODE_FILE_CHOOSER);
    }

    /**
     * Multi-URI variant. It wraps the content picker in an explicit chooser intent, and
     * onActivityResult always answers with a one-element or empty array.
     */
    public final void openFileChooserArray(ValueCallback<Uri[]> filePathCallback) {
        filePathCallbackArray = filePathCallback;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        startActivityForResult(chooserIntent, REQUEST_CODE_FILE_CHOOSER_ARRAY);
    }

    /**
     * Called from the bridge when the web page turns to a new page. Marks only that page selected
     * and scrolls the thumbnail strip to it. Unlike notifyPagesChanged, it clears
     * need_refresh_cover, so thumbnails can skip re-reading their covers.
     */
    public final void selectCurrentPage() {
        if (cardBean == null) return;
        for (int i = 0; i < cardBean.data.pages.size(); i++) {
            CardV2PageBean p = cardBean.data.pages.get(i);
            p.need_refresh_cover = false;
            if (selectedPageId.equals(p.id)) {
                p.is_selected = true;
                // The position is looked up in pageItems, which lists only visible pages. A
                // selected page that is hidden gives -1.
                int pageIndex = pageItems.indexOf(p);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pageRecyclerView.scrollToPosition(pageIndex);
                    }
                });
            } else {
                p.is_selected = false;
            }
        }
        // View work goes through runOnUiThread because this method is reached from the bridge
        // handler.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pageAdapter.notifyDataSetChanged();
            }
        });

    }


    /**
     * Rebuilds pageItems from scratch with only status "1" pages, sets need_refresh_cover on every
     * page and marks the selected one. It touches views directly, so callers must be on the main
     * thread, as the handler and the EventBus MAIN subscribers are.
     */
    public final void notifyPagesChanged() {
        if (cardBean == null) return;
        pageItems.clear();
        for (int i = 0; i < cardBean.data.pages.size(); i++) {
            CardV2PageBean p = cardBean.data.pages.get(i);
            p.need_refresh_cover = true;
            if ("1".equals(p.status)) {
                if (selectedPageId.equals(p.id)) {
                    p.is_selected = true;
                    // pageItems.size() before the add is the selected page's index among visible
                    // pages. For example, with A (visible), B (hidden) and C (visible, selected),
                    // C lands at position 1.
                    pageRecyclerView.scrollToPosition(pageItems.size());
                } else {
                    p.is_selected = false;
                }
                pageItems.add(p);
            }
        }
        pageAdapter.notifyDataSetChanged();
    }

    /**
     * Tells the web page through the bridge that card data changed. Every native edit path calls
     * it. It is posted to the UI thread, and the empty callback ignores the page's reply.
     */
    public final void notifyInvitationEditSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.callHandler("invitationEditSuccess", "", new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {

                    }
                });
            }
        });

    }

    /**
     * Sends the new text for one element of the current card. page_id, element_id and content go
     * in the body, the card id and "text" in the URL path. The reply is handled under
     * EDIT_TEXT_REQUEST_TAG.
     */
    public final void requestElementTextEdit(String pageId, String elementId, String text) {
        showLoadingDialog();
        HLRequestParamsEntity p = new HLRequestParamsEntity().add("page_id", pageId).add("element_id", elementId).add("content", text).addUrlPart("id", cardBean.data.id).addUrlPart("text").build();
        HttpRequest.Builder rb = new HttpRequest.Builder().setListener(this).setRequestCode(2003).setUrl(InvitationConfig.invitationInfoUrl).setTag(EDIT_TEXT_REQUEST_TAG).setResponseClass(BaseHaloBean.class).setParams(p);
        RequestSender.sendRequest(getRequestContext(), rb);
    }

    public final void requestCameraPermission() {
        // Taps within 1000 ms of the last one are dropped, so the permission prompt and picker
        // cannot open twice.
        if (ClickUtil.isFastClick(1000)) {
            return;
        }
        XXPermissions.with(this)
                .permission(
                        "android.permission.CAMERA",
                        "android.permission.MANAGE_EXTERNAL_STORAGE"
                )
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(final List<String> permissions, final boolean all) {
                        // Continues only when every requested permission was granted; a partial
                        // grant does nothing.
                        if (!all) {
                            return;
                        }
                        Logger.log("permission", "camera:授权拍照权限");
                        stopMusic();
                        // Request code 4097 is matched in onActivityResult, which hands the first
                        // picked image to V3EditSingleImageActivity.
                        ImagePickerHelper.openImageGridSingle(EditCardHomeWebViewActivity.this, 4097, false);
                    }

                    @Override
                    public void onDenied(final List<String> permissions, final boolean never) {
                        Logger.log("permission", "camera:拒绝拍照权限");
                    }
                });
    }


    /**
     * The end of the loading chain. The thumbnail list is built before the flag is set, so no
     * button acts on an empty list.
     */
    public final void markCardReady() {
        notifyPagesChanged();
        isCardReady = true;
    }

    /**
     * Opens the text editor on the given text. Confirming unchanged text only closes the dialog;
     * changed text is sent with the current selectedPage and selectedElement ids.
     */
    public final void showFillWordsDialog(String text) {
        fillWordsDialog = (FillWordsDialog) new FillWordsDialog(getActivityContext(), text).setOutsideCancelable(false).setGravity(Gravity.BOTTOM).setHeight(-2).setAnimationStyle(R.style.dialog_slide_in_from_bottom).setWidth(-1).setOutsideCancelable(true).setBackCancelable(true).setKeyboardAutoShow(true);
        fillWordsDialog.setListener(new FillWordsDialog.OnWordsConfirmListener() {
            @Override
            public void onConfirm(String newContent) {
                if (newContent.equals(text)) {
                    fillWordsDialog.dismiss();
                } else {
                    requestElementTextEdit(selectedPage.id, selectedElement.id, newContent);
                }
            }
        });
        fillWordsDialog.show();
    }

    public final void showSharePopWindow() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_card_center_share, null, false);
        CardView cardView = contentView.findViewById(R.id.card_view);
        LinearLayout.LayoutParams cardParams = (LinearLayout.LayoutParams) cardView.getLayoutParams();
        // Available size for the share card: screen width minus dp_68 on each side, and screen
        // height minus dp_215.
        float contentWidth = ScreenUtils.getScreenWidth(EditCardHomeWebViewActivity.this) - getResources().getDimension(R.dimen.dp_68) * 2;
        float contentHeight = ScreenUtils.getScreenHeight(EditCardHomeWebViewActivity.this) - getResources().getDimension(R.dimen.dp_215);
        // Keeps the card at 240:385. For example, width 800 needs height 1283.3; if only 1200 is
        // free, the card becomes 748 by 1200, otherwise 800 by 1283.
        float correctHeight = contentWidth * 385.0F / 240.0F;
        if (contentHeight < correctHeight) {
            float correctWidth = 240.0F * contentHeight / 385.0F;
            cardParams.width = (int) (correctWidth);
            cardParams.height = (int) (contentHeight);
        } else {
            cardParams.width = (int) (contentWidth);
            cardParams.height = (int) (correctHeight);
        }
        // The pop-up is anchored to bottomLayout at Gravity.TOP with zero offset. None of the code
        // shown here calls this method.
        sharePopWindow = new CustomPopWindow.PopupWindowBuilder(getContext()).setContentView(contentView).setClippingEnable(true).setOutsideTouchable(true).enableCustomKeyHandling(true).setFocusable(true).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE).setAnimationStyle(R.style.pop_alpha).setOnDissmissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        }).build().showAtLocation(bottomLayout, Gravity.TOP, 0, 0);
    }


    /**
     * Registers once; the null check keeps repeated calls from adding a second receiver.
     */
    public final void registerBroadcastReceiver() {
        if (broadcastReceiver == null) {
            broadcastReceiver = new CardBroadcastReceiver();
            List<String> actions = new ArrayList<>();
            actions.clear();
            actions.add("stop_music");
            actions.add("refresh_card_preview_url");
            actions.add("invitation_user_info_is_changed");
            actions.add("invitation_card_page_info_is_changed");
            BroadcastHelper.getInstance().registerActions(this, actions, broadcastReceiver);
        }
    }

    /**
     * The field is not reset after unregistering, so a later registerBroadcastReceiver call would
     * not register again.
     */
    public final void unregisterBroadcastReceiver() {
        if (broadcastReceiver != null)
            BroadcastHelper.getInstance().unregisterAction(this, broadcastReceiver);
    }

    public class CardBroadcastReceiver extends BroadcastReceiver {
        public CardBroadcastReceiver() {
            super();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                // Despite its name, the "stop_music" broadcast closes this editor.
                if ("stop_music".equals(action)) {
                    finish();
                } else if ("refresh_card_preview_url".equals(action)) {
                    Bundle extras = intent.getExtras();
                    // Replaces url only when the "result" extra is not empty. The page currently
                    // shown is not reloaded here.
                    String newUrl = extras.getString("result");
                    if (!TextUtils.isEmpty(newUrl)) {
                        EditCardHomeWebViewActivity.this.url = newUrl;
                    }
                } else if ("invitation_user_info_is_changed".equals(action)) {
                    Logger.log("userInfo", "接受信息:");
                    if (webView != null)
                        notifyInvitationEditSuccess();
                } else if ("invitation_card_page_info_is_changed".equals(action)) {
                    notifyInvitationEditSuccess();
                }
            }
        }
    }

    /**
     * Tells the web page to show the given page. The thumbnail click passes the list index as a
     * string, not a page id.
     */
    public final void notifyPageChanged(String pageId) {
        webView.callHandler("changePage", pageId, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
            }
        });
    }

    @Override
    public void readArguments() {
        super.readArguments();
        invitationId = getIntent().getStringExtra(INVITATION_ID_EXTRA);
        chanceId = getIntent().getStringExtra(CHANCE_ID_EXTRA);
        webView.addJavascriptInterface(new BaseJavascriptInterface(webView), "android");
        webView.registerHandler("invitationEdit", new BridgeHandler() {
            @Override
            public void handler(String temp, CallBackFunction function) {
                // Strip surrounding quotes from the bridge payload
                if (temp.length() >= 2 && temp.charAt(0) == '"' && temp.charAt(temp.length() - 1) == '"') {
                    temp = temp.substring(1, temp.length() - 1);
                }
                if (!TextUtils.isEmpty(temp)) {
                    temp = StringEscapeUtils.unescapeJava(temp);
                    Log.e("registerHandler", temp);
                    JsBean bean = JsonUtils.fromJson(temp, JsBean.class);
                    if (bean != null) {
                        String type = bean.type;
                        if ("token".equals(type)) {
                            // "token" and "halo_ui_statusbar" answer through the bridge callback;
                            // "music" only sets autoPlayMusic from bean.data.status being "1".
                            function.onCallBack(InvitationCardHelper.getToken());
                        } else if ("music".equals(type)) {
                            autoPlayMusic = "1".equals(bean.data.status);
                        } else if ("halo_ui_statusbar".equals(type)) {
                            function.onCallBack("" + ImmersionBar.getStatusBarHeight(EditCardHomeWebViewActivity.this));
                        } else if ("changepage".equals(type)) {
                            Logger.log("changepage", bean.data.page_id);
                            // A change to the page already selected is ignored, which saves a full
                            // thumbnail refresh.
                            if (selectedPageId.equals(bean.data.page_id)) {
                                return;
                            }
                            selectedPageId = bean.data.page_id;
                            selectCurrentPage();
                        } else if ("text".equals(type) || "image".equals(type) || ("cardinfo".equals(type) && isCardReady)) {
                            // Both selections are cleared first so a failed lookup cannot leave
                            // the previous page or element in place.
                            selectedPage = null;
                            selectedElement = null;
                            for (CardV2PageBean p : cardBean.data.pages) {
                                if (p.id.equals(bean.data.page_id)) {
                                    selectedPage = p;
                                    break;
                                }
                            }
                            // A page id missing from cardBean means the local model and the web
                            // page disagree. The editor shows a toast and closes rather than edit
                            // the wrong data.
                            if (selectedPage == null) {
                                ToastUtil.showToastMsg(InvitationCardHelper.getContext(), "数据异常，请重新打开请柬");
                                finish();
                                return;
                            }
                            String elementId = bean.data.id;
                            for (CardV2ElementItem e : selectedPage.element) {
                                if (e.id.equals(elementId)) {
                                    selectedElement = e;
                                    break;
                                }
                            }
                            if (selectedElement == null) {
                                ToastUtil.showToastMsg(InvitationCardHelper.getContext(), "数据异常，请重新打开请柬");
                                finish();
                                return;
                            }
                            if ("text".equals(type) && isCardReady) {
                                showFillWordsDialog(selectedElement.text);
                            } else if ("image".equals(type) && isCardReady) {
                                // Without a chance id, the image goes through camera permission
                                // and the local picker (request code 4097). With one,
                                // OnlineImageChooseActivity is opened instead.
                                if (TextUtils.isEmpty(chanceId)) {
                                    requestCameraPermission();
                                } else {
                                    OnlineImageChooseActivity.start(EditCardHomeWebViewActivity.this, chanceId);
                                }
                            } else if ("cardinfo".equals(type) && isCardReady) {
                                CardInfoEditActivity.startEdit(EditCardHomeWebViewActivity.this, invitationId, cardBean.data.info);
                            }
                        }
                    }
                    Logger.log("webview", "mInvitationId:" + temp);
                }
            }
        });
    }

    @Override
    public void initViews() {
        super.initViews();
        setEventBusEnabled(true);
        imageMaker = new BatchFileDownloader();
        addPageButton = findViewById(R.id.iv_add_page);
        pagePreviewLayout = findViewById(R.id.rl_show_page);
        pageRecyclerView = findViewById(R.id.recycler_page);
        coverImage = findViewById(R.id.iv_cover);
        // Tapping the cover opens AddNewPageActivity. The new page comes back through the
        // CardPageHolder event.
        coverImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AddNewPageActivity.start(EditCardHomeWebViewActivity.this, cardBean.data.id, templateId);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        pageRecyclerView.setLayoutManager(layoutManager);
        pageRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // setHasFixedSize tells the RecyclerView that content changes will not alter its size. The
        // list is refreshed with notifyDataSetChanged throughout this class.
        pageRecyclerView.setHasFixedSize(true);
        pageAdapter = new MultiTypeAdapter();
        PageThumbAdapter pageThumbAdapter = new PageThumbAdapter();
        pageThumbAdapter.setListener(new PageThumbAdapter.OnPageThumbClickListener() {
            @Override
            public void onPageThumbClick(int index) {
                notifyPageChanged(index + "");
            }
        });
        // Only CardPageItem is registered, while pageItems holds CardV2PageBean objects. The
        // adapter's binding therefore relies on CardV2PageBean being a CardPageItem.
        pageAdapter.register(CardPageItem.class, pageThumbAdapter);
        pageAdapter.setItems(pageItems);
        pageRecyclerView.setAdapter(pageAdapter);
        settingButton = findViewById(R.id.tv_setting);
        sortButton = findViewById(R.id.tv_sort);
        previewButton = findViewById(R.id.tv_preview);
        shareButton = findViewById(R.id.tv_share);
        webView.setHasLoadingProgress(true);
        DisplayUtils.init(getContext());
        getResources().getDimension(R.dimen.dp_44);
        bottomLayout = findViewById(R.id.ll_bottom);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        // The page panel starts hidden and the add button unselected, so the toggle below starts
        // in a known state.
        addPageButton.setSelected(false);
        pagePreviewLayout.setVisibility(View.GONE);
        addPageButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (!isCardReady) {
                    ToastUtil.showToastMsg(v.getContext(), "正在加载，请稍后");
                    return;
                }
                if (!addPageButton.isSelected()) {
                    addPageButton.setSelected(true);
                    pagePreviewLayout.setVisibility(View.VISIBLE);
                } else {
                    addPageButton.setSelected(false);
                    pagePreviewLayout.setVisibility(View.GONE);
                }
            }
        });
        sortButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (!isCardReady) {
                    ToastUtil.showToastMsg(v.getContext(), "正在加载，请稍后");
                    return;
                }
                if (cardBean != null) {
                    stopMusic();
                    SortDragPageActivity.start(EditCardHomeWebViewActivity.this, cardBean.data);
                }
            }
        });
        settingButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (!isCardReady) {
                    ToastUtil.showToastMsg(v.getContext(), "正在加载，请稍后");
                    return;
                }
                if (cardBean != null) {
                    stopMusic();
                    CardSettingHomeActivity.launch(EditCardHomeWebViewActivity.this, invitationId, cardBean.data.info, cardBean.data.music, cardBean.data.barrage_open, chanceId);
                }
            }
        });
        previewButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (!isCardReady) {
                    ToastUtil.showToastMsg(v.getContext(), "正在加载，请稍后");
                    return;
                }
                // Preview and share do nothing when preview_url is empty. They read cardBean
                // without a null check and rely on isCardReady implying it is set.
                if (!TextUtils.isEmpty(cardBean.data.preview_url)) {
                    stopMusic();
                    PreviewCardWebViewActivity.startWithShareData(EditCardHomeWebViewActivity.this, cardBean.data.share, cardBean.data.preview_url, "发送");
                }
            }
        });
        shareButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (!isCardReady) {
                    ToastUtil.showToastMsg(v.getContext(), "正在加载，请稍后");
                    return;
                }
                if (!TextUtils.isEmpty(cardBean.data.preview_url)) {
                    showCardShareDialog(cardBean.data.share, cardBean.data.preview_url);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_CODE_FILE_CHOOSER) {
            if (filePathCallback == null) {
                return;
            }
            // A cancelled or empty result passes null to the single-URI callback. Clearing the
            // callback stops a stale one from receiving a later result.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            filePathCallback.onReceiveValue(result);
            filePathCallback = null;
        } else if (requestCode == REQUEST_CODE_FILE_CHOOSER_ARRAY) {
            if (filePathCallbackArray == null) {
                return;
            }
            Uri uri = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            if (uri != null) {
                filePathCallbackArray.onReceiveValue(new Uri[]{uri});
            } else {
                filePathCallbackArray.onReceiveValue(new Uri[0]);
            }
            filePathCallbackArray = null;
        } else if (4097 == requestCode) {
            ArrayList<String> imgList = new ArrayList<>();
            imgList.clear();
            ArrayList<ImageItem> user_image = ImagePickerHelper.getResultItemsRaw(intent);
            // Continues only when at least one image was picked and a page and element are still
            // selected; otherwise the result is dropped without a message.
            if (ListUtils.size(user_image) > 0) {
                if (cardBean != null && selectedPage != null && selectedElement != null) {
                    V3EditSingleImageActivity.start(this, cardBean.data.id, selectedPage, selectedElement.id, user_image.get(0).path);
                }
            }
        } else if (9 == requestCode && 4098 == resultCode) {
            String path = intent.getStringExtra("path");
            // The returned path is used only if the file exists on disk.
            if (FileUtils.fileExists(path)) {
                if (cardBean != null && selectedPage != null && selectedElement != null) {
                    V3EditSingleImageActivity.startWithChance(this, cardBean.data.id, selectedPage, selectedElement.id, path, chanceId);
                }
            }
        } else if (9 == requestCode && 8258 == resultCode) {
            String path = intent.getStringExtra("url");
            // This branch does not check selectedPage, selectedElement or cardBean for null, so it
            // relies on the image editor having been opened from a tap that set them.
            for (CardV2ElementItem e : selectedPage.element) {
                if (e.id.equals(selectedElement.id)) {
                    e.initial.src = path;
                    break;
                }
            }
            if ("first".equals(selectedPage.type)) {
                CardImageMaker.renderPageCover(this, selectedPage, cardBean.data.id);
                EventBusHelper.getInstance().post(new CardTagHolder(cardBean.data.id));
            } else {
                CardImageMaker.renderPageCover(this, selectedPage, null);
            }
            selectedPage.update_time = System.currentTimeMillis();
            pageAdapter.notifyDataSetChanged();
            notifyInvitationEditSuccess();
            // The first image of the first visible page becomes the share icon
            for (int i = 0; i < cardBean.data.pages.size(); i++) {
                CardV2PageBean p = cardBean.data.pages.get(i);
                if ("1".equals(p.status)) {
                    for (int j = 0; j < p.element.size(); j++) {
                        CardV2ElementItem e = p.element.get(j);
                        if ("image".equals(e.type)) {
                            cardBean.data.share.icon = e.initial.src;
                            return;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterBroadcastReceiver();
        if (fillWordsDialog != null) {
            fillWordsDialog.dismiss();
        }
        if (imageMaker != null) {
            imageMaker.stop();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CardPageHolder h) {
        if (cardBean == null) return;
        CardImageMaker.classifyPageElements(cardBean.data, h.page);
        pageItems.add(pageItems.size() - (cardBean.data.pages.size() == pageItems.size() ? 1 : 0), h.page);
        cardBean.data.pages.add(cardBean.data.pages.size() - 1, h.page);
        Logger.log("InvitationAddEvent", pageItems.size() + ":" + cardBean.data.pages.size());
        pageAdapter.notifyDataSetChanged();
        notifyInvitationEditSuccess();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CardTextHolder h) {
        if (cardBean == null) return;
        CardImageMaker.removePage(cardBean.data, h.text);
        notifyPagesChanged();
        notifyInvitationEditSuccess();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StringListHolder h) {
        if (cardBean == null) return;
        CardImageMaker.sortPages(cardBean.data, h.items);
        notifyInvitationEditSuccess();
        notifyPagesChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CardLinkPair h) {
        // Sets one page's status from the pair. notifyPagesChanged then shows or hides its
        // thumbnail, since only status "1" pages are listed.
        if (cardBean == null) return;
        CardImageMaker.setPageStatus(cardBean.data, h.first, h.second);
        notifyPagesChanged();
        notifyInvitationEditSuccess();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StringPair h) {
        if (cardBean == null) return;
        CardV2MusicData m = cardBean.data.music;
        m.id = h.first;
        m.name = h.second;
        notifyInvitationEditSuccess();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CardNameHolder h) {
        // CardNameHolder's name field carries the barrage setting here.
        if (cardBean == null) return;
        cardBean.data.barrage_open = h.name;
        notifyInvitationEditSuccess();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CardEditData h) {
        if (cardBean == null) return;
        EditCardBean.EditCardData e = h.editBean.data;
        CardUserData userData = h.userData;
        CardImageMaker.applyEditedData(cardBean.data, e, userData);
        Set<CardV2PageBean> list = cardBean.data.pages_cardinfo;
        if (list != null) {
            for (CardV2PageBean p : list) {
                CardImageMaker.renderPageCover(this, p, "first".endsWith(p.type) ? cardBean.data.id : null);
                if ("first".endsWith(p.type)) {
                    EventBusHelper.getInstance().post(new CardTagHolder(cardBean.data.id));
                }
            }
        }
        notifyInvitationEditSuccess();
        pageAdapter.notifyDataSetChanged();
    }


}
