/*
 * Adds social sharing, built on the Umeng share SDK, to an abstract activity base. The activity
 * forwards its result and saved-state callbacks to UMShareAPI and releases it in onDestroy. Three
 * builders (createCollectShareDialog, showShareDialog, createWechatShareDialog) show a
 * ShareDialog2 whose target callbacks each build a UMWeb, UMMin or UMImage and fire a ShareAction
 * for one SHARE_MEDIA value. showShareDialogV2 instead shows a ShareDialogV2 and switches on the
 * tapped item's type. showShareDialogWithExtras must set shareTextTitle and shareImageUrl before
 * it delegates, because the V2 dialog and its image case read those fields.
 */
package com.peltebex.halozhuge.baserooter;

import permission.StrictPermissionInterceptor;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.bean.ShareData;
import com.peltebex.halozhuge.baserooter.dialog.ShareDialogItem;
import com.peltebex.halozhuge.baserooter.dialog.ShareDialogV2;
import com.peltebex.halozhuge.manager.WeworkShareManager;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

import app.toast.ToastUtil;
import app.util2.ClickUtil;
import multitype.ItemActionListener;
import log.Logger;
import apps.AppUtils;
import dialog.BaseDialog;
import share.ShareDialog2;

import java.util.ArrayList;
import java.util.List;

public abstract class HaloBaseShareActivity extends HaloBaseHttpAppActivity {
    /**
     * Holds the ShareDialog2 most recently built by createCollectShareDialog or
     * createWechatShareDialog. onDestroy dismisses it, and the collect callbacks of both builders
     * close their dialog through this field.
     */
    public BaseDialog shareDialog;
    public boolean shareInProgress = false;
    /**
     * Assigned by showShareDialogWithExtras and read through getShareTextTitle when item type 6
     * opens the photo viewer.
     */
    public String shareTextTitle; //参数配置，和图片描述配合
    /**
     * Assigned by showShareDialogWithExtras. Its current value is handed to the ShareDialogV2
     * constructor and put into the photo list for item type 6.
     */
    public String shareImageUrl; //参数配置，分享的图片地址
    /**
     * Assigned on every showShareDialogV2 call. Its action handler reads it again at tap time
     * through getShareDialogV2, so it dismisses whichever V2 dialog was shown last.
     */
    public ShareDialogV2 shareDialogV2;

    public String shareTitle;
    public String shareDescription;
    public String shareThumbUrl;
    public String shareLink;
    /**
     * Appended by appendShareCode as the share_code query value.
     */
    public String shareCode;         // 分享码

    /**
     * Read by the QZONE, SINA and SMS branches of showShareDialog as description or body text. A
     * null value becomes the text "null" where it is concatenated with "".
     */
    public String shareDescText;

    /**
     * Only its emptiness matters: when it is non-empty, the SINA branch of showShareDialog
     * attaches shareThumb as an image.
     */
    public String shareImageFlag;
    public String shareMiniAppId;
    public String shareMiniAppPath;
    public String shareMiniAppUserName;

    /**
     * Static accessors take the instance explicitly so the anonymous listeners in
     * showShareDialogV2 can read the fields at click time rather than at dialog creation.
     */
    public static String getShareTextTitle(HaloBaseShareActivity activity) {
        return activity.shareTextTitle;
    }

    public static String getShareImageUrl(HaloBaseShareActivity activity) {
        return activity.shareImageUrl;
    }

    public static ShareDialogV2 getShareDialogV2(HaloBaseShareActivity activity) {
        return activity.shareDialogV2;
    }

    /**
     * Calls shareToQq on the instance given as activity. activity1 is the Activity used for the
     * permission request and the ShareAction; showShareDialog passes the same activity for both.
     */
    public static void delegateShareToQq(HaloBaseShareActivity activity,
                                         Activity activity1,
                                         String title,
                                         String desc,
                                         String thumbUrl,
                                         String url,
                                         UMShareListener listener,
                                         ShareDialog2 dialog) {
        activity.shareToQq(activity1, title, desc, thumbUrl, url, listener, dialog);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first, then the result goes to UMShareAPI so the SDK can finish share flows
        // that return through startActivityForResult.
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The SDK is released before the dialog is dismissed. Dismissing shareDialog keeps its
        // window from outliving the activity; a dialog that was never built is skipped by the null
        // check.
        UMShareAPI.get(this).release();
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the SDK put its own state into the same bundle the activity saves.
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }

    public ImmersionBar getImmersionBar() {
        // Callers chain ImmersionBar configuration on the returned builder for this activity.
        return ImmersionBar.with(this);
    }

    /**
     * 分享完成后的回调（子类可重写）
     */
    public void onShareFinished() {
    }

    /**
     * 统一给接口添加分享码参数
     */
    private String appendShareCode(String originUrl) {
        // Picks the separator from whether a query already exists. For example "/page" becomes
        // "/page?share_code=ABC" and "/page?id=7" becomes "/page?id=7&share_code=ABC". A null
        // shareCode appends "null", and a null originUrl throws on contains.
        if (originUrl.contains("?")) {
            return originUrl + "&share_code=" + shareCode;
        } else {
            return originUrl + "?share_code=" + shareCode;
        }
    }

    /**
     * Shares url as a web page to SHARE_MEDIA.QQ, but only after a permission request succeeds.
     * The dialog is dismissed only inside onGranted, so a rejected tap or a denied request leaves
     * it open.
     */
    public final void shareToQq(Activity activity, String title, String desc, String thumbUrl, String url, UMShareListener shareListener, ShareDialog2 dialog) {
        // A repeat tap that ClickUtil.isFastClick(1000) reports returns before any permission
        // prompt, so nothing is shared and the dialog stays up.
        if (ClickUtil.isFastClick(1000)) {
            // 快捷操作
            return;
        }
        // The request is asynchronous and StrictPermissionInterceptor handles the prompt.
        // Everything after this line runs later, in the callback.
        XXPermissions.with(activity).permission(Permission.MANAGE_EXTERNAL_STORAGE).interceptor(new StrictPermissionInterceptor()).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean allGranted) {
                Logger.log("permission", "camera:授权拍照权限");
                UMWeb web = new UMWeb(url);
                web.setThumb(new UMImage(activity, thumbUrl));//             分享图片地址
                // Appending "" turns a null title or desc into the text "null" instead of passing
                // null to the SDK.
                web.setTitle(title + "");//                                 标题
                web.setDescription(desc + "");//                            描述
                // desc is passed twice: as the web card's description and as the share text.
                new ShareAction(activity).setPlatform(SHARE_MEDIA.QQ).setCallback(shareListener).withText(desc).withMedia(web).share();
                dialog.dismiss();
            }

            @Override
            public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                // On denial the code only logs: nothing is shared and the dialog is left open.
                Logger.log("permission", "camera:拒绝拍照权限");
            }
        });
    }


    /**
     * Callback shared by most branches in this class; it only logs each stage. The WEIXIN,
     * WEIXIN_CIRCLE and WEIXIN_FAVORITE branches of showShareDialog, and its QQ path, use the
     * caller's umShareListener instead.
     */
    public UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            Logger.log("hahahhahah", "开始分享");
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Logger.log("hahahhahah", "分享结束");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // String.valueOf keeps a throwable with no message from failing; it logs "null".
            Logger.log("hahahhahah", String.valueOf(t.getMessage()));
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Logger.log("hahahhahah", "分享取消了");
        }
    };


    /**
     * Builds, shows and returns a ShareDialog2 from the h5_* fields of data, also storing it in
     * shareDialog. The h5 values are copied into locals once, so later edits to data do not change
     * what the web-page targets share.
     */
    @Deprecated
    public BaseDialog createCollectShareDialog(ShareData data) {
        String url = data.h5_url;
        String title = data.h5_title;
        String desc = data.h5_desc;
        String image = data.h5_img;
        // desc is given to the dialog as well, next to the dialog_share_collect layout.
        shareDialog = new ShareDialog2(this, desc, R.layout.dialog_share_collect, new ShareDialog2.ShareTargetListener() {
            @Override
            public void qq(ShareDialog2 dialog) {
                UMWeb web = new UMWeb(url);
                web.setThumb(new UMImage(HaloBaseShareActivity.this, image));//               分享图片地址
                web.setTitle(title + "");//                                                      标题
                web.setDescription(desc + "");//                                                 描述
                new ShareAction(HaloBaseShareActivity.this).setPlatform(SHARE_MEDIA.QQ).setCallback(shareListener).withText(desc).withMedia(web).share();
                dialog.dismiss();
            }

            @Override
            public void qqZone(ShareDialog2 dialog) {
                UMWeb web = new UMWeb(url);
                web.setThumb(new UMImage(HaloBaseShareActivity.this, image));//               分享图片地址
                web.setTitle(title + "");//                                                      标题
                web.setDescription(desc + "");//                                                 描述
                new ShareAction(HaloBaseShareActivity.this).setPlatform(SHARE_MEDIA.QZONE).setCallback(shareListener).withText(desc).withMedia(web).share();
                dialog.dismiss();
            }

            @Override
            public void wxMoments(ShareDialog2 dialog) {
                UMWeb web = new UMWeb(url);
                web.setThumb(new UMImage(HaloBaseShareActivity.this, image));
                web.setTitle(title + "");
                web.setDescription(desc + "");
                new ShareAction(HaloBaseShareActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener).withText(desc).withMedia(web).share();
                dialog.dismiss();
            }

            @Override
            public void wxFriends(ShareDialog2 dialog) {
                // The mini-program card is used only when all five miniapp fields are non-empty.
                // If, for example, miniapp_path is empty, the branch falls back to a UMWeb for
                // h5_url with the h5 thumbnail.
                if (!TextUtils.isEmpty(data.miniapp_webpage_url) && !TextUtils.isEmpty(data.miniapp_user_name) && !TextUtils.isEmpty(data.miniapp_path) && !TextUtils.isEmpty(data.miniapp_hd_image_data) && !TextUtils.isEmpty(data.miniapp_title)) {
                    UMMin umMin = new UMMin(data.miniapp_webpage_url);
                    umMin.setThumb(new UMImage(HaloBaseShareActivity.this, data.miniapp_hd_image_data));
                    umMin.setTitle(data.miniapp_title);
                    umMin.setDescription(desc + "");
                    umMin.setPath(data.miniapp_path);
                    umMin.setUserName(data.miniapp_user_name);
                    // The mini-program share sets no withText; the description travels on the
                    // UMMin.
                    new ShareAction(HaloBaseShareActivity.this).withMedia(umMin).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener).share();
                    dialog.dismiss();
                } else {
                    UMWeb web = new UMWeb(url);
                    web.setThumb(new UMImage(HaloBaseShareActivity.this, image));
                    web.setTitle(title + "");
                    web.setDescription(desc + "");
                    new ShareAction(HaloBaseShareActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener).withText(desc).withMedia(web).share();
                    dialog.dismiss();
                }
            }

            @Override
            public void collect(ShareDialog2 dialog) {
                UMWeb web = new UMWeb(url);
                web.setThumb(new UMImage(HaloBaseShareActivity.this, image));
                web.setTitle(title + "");
                web.setDescription(desc + "");
                new ShareAction(HaloBaseShareActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_FAVORITE).setCallback(shareListener).withText(desc).withMedia(web).share();
                // Dismisses through the shareDialog field. That field points at this dialog only
                // until another createCollectShareDialog or createWechatShareDialog call replaces
                // it.
                shareDialog.dismiss();
            }

            @Override
            public void sina(ShareDialog2 dialog) {
                // The image is attached only when h5_img is non-empty. The text joins title, "-",
                // desc and url with nothing between desc and url; title "A", desc "B" and url "/u"
                // give "A-B/u".
                if (!TextUtils.isEmpty(image)) {
                    UMImage imagelocal = new UMImage(HaloBaseShareActivity.this, image);
                    new ShareAction(HaloBaseShareActivity.this).setPlatform(SHARE_MEDIA.SINA).setCallback(shareListener).withText(title + "-" + desc + url).withMedia(imagelocal).share();
                } else {
                    new ShareAction(HaloBaseShareActivity.this).setPlatform(SHARE_MEDIA.SINA).setCallback(shareListener).withText(title + "-" + desc + url).share();
                }
                dialog.dismiss();
            }

            @Override
            public void message(ShareDialog2 dialog) {
                UMWeb web = new UMWeb(url);
                web.setThumb(new UMImage(HaloBaseShareActivity.this, image));//               分享图片地址
                web.setTitle(title + "");//                                                      标题
                web.setDescription(desc + "");//                                                 描述
                new ShareAction(HaloBaseShareActivity.this).setPlatform(SHARE_MEDIA.SMS).setCallback(shareListener).withText(desc).withMedia(web).share();
                dialog.dismiss();
            }
        });
        // Shown right away with Gravity.BOTTOM and the dialog_slide_in_from_bottom style; the
        // dismiss listener is attached after showing.
        shareDialog.show(true, true, true, R.style.dialog_slide_in_from_bottom, true, Gravity.BOTTOM, true);
        // Nothing runs on dismiss, so closing the dialog without a target shares nothing and calls
        // no share listener.
        shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        return shareDialog;
    }

    /**
     * 显示分享对话框，QQ 走单独的分享流程
     *
     * @param shareTitle      分享的标题
     * @param shareDesc       分享的说明
     * @param shareThumb      分享的缩略图
     * @param shareUrl        要分享的 Url
     * @param umShareListener 分享回调
     * @param minixState      未使用
     */
    public void showShareDialog(String shareTitle, String shareDesc, String shareThumb, String shareUrl,
                                UMShareListener umShareListener, boolean minixState) {

        // The parameters shareTitle, shareDesc and shareThumb shadow fields, and the callbacks
        // read the parameters. The dialog is kept only in this local, so onDestroy does not
        // dismiss it and the caller gets no handle to it. The description passed to the dialog is
        // null.
        BaseDialog collectShareDialog = new ShareDialog2(this, null, R.layout.dialog_share_collect, new ShareDialog2.ShareTargetListener() {
            // QQ alone goes through shareToQq, so only this target is subject to the fast-click
            // guard and the permission request, and it reports to umShareListener.
            @Override
            public void qq(ShareDialog2 dialog) {
                // 独立使用 QQ 分享的方式
                HaloBaseShareActivity.delegateShareToQq(HaloBaseShareActivity.this,HaloBaseShareActivity.this, shareTitle, shareDesc, shareThumb, shareUrl, umShareListener, dialog);
            }

            @Override
            public void qqZone(ShareDialog2 dialog) {
                // QZONE takes its description and text from the shareDescText field, not the
                // shareDesc argument, and reports to the internal shareListener.
                UMWeb web = new UMWeb(shareUrl);
                web.setThumb(new UMImage(HaloBaseShareActivity.this, shareThumb));//               分享图片地址
                web.setTitle(shareTitle + "");//                                                      标题
                web.setDescription(shareDescText + "");//                                                 描述
                new ShareAction(HaloBaseShareActivity.this).setPlatform(SHARE_MEDIA.QZONE).setCallback(shareListener).withText(shareDescText).withMedia(web).share();
                dialog.dismiss();
            }

            @Override
            public void wxMoments(ShareDialog2 dialog) {
                // WEIXIN_CIRCLE sends only the web card, with no withText, and reports to the
                // caller's umShareListener.
                UMWeb web = new UMWeb(shareUrl);
                web.setTitle(shareTitle + "");
                web.setThumb(new UMImage(HaloBaseShareActivity.this, shareThumb));
                web.setDescription(shareDesc + "");
                new ShareAction(HaloBaseShareActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener).withMedia(web).share();
                dialog.dismiss();
            }

            @Override
            public void wxFriends(ShareDialog2 dialog) {
                // WEIXIN uses shareDesc for both the card description and the share text. It never
                // takes the mini-program path, unlike the other builders.
                UMWeb web = new UMWeb(shareUrl);
                web.setThumb(new UMImage(HaloBaseShareActivity.this, shareThumb));
                web.setTitle(shareTitle + "");
                web.setDescription(shareDesc + "");
                new ShareAction(HaloBaseShareActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener).withText(shareDesc).withMedia(web).share();
                dialog.dismiss();
            }

            @Override
            public void collect(ShareDialog2 dialog) {
                // WEIXIN_FAVORITE closes the dialog it is given, because this dialog is not stored
                // in shareDialog.
                UMWeb web = new UMWeb(shareUrl);
                web.setTitle(shareTitle + "");
                web.setThumb(new UMImage(HaloBaseShareActivity.this, shareThumb));
                web.setDescription(shareDesc + "");
                new ShareAction(HaloBaseShareActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_FAVORITE).setCallback(umShareListener).withMedia(web).share();
                dialog.dismiss();
            }

            @Override
            public void sina(ShareDialog2 dialog) {
                // The image choice depends on the shareImageFlag field, while the image itself
                // comes from shareThumb. The text is shareTitle + "-" + shareDescText + shareUrl.
                if (!TextUtils.isEmpty(shareImageFlag)) {
                    UMImage imagelocal = new UMImage(HaloBaseShareActivity.this, shareThumb);
                    new ShareAction(HaloBaseShareActivity.this).setPlatform(SHARE_MEDIA.SINA).setCallback(shareListener).withText(shareTitle + "-" + shareDescText + shareUrl).withMedia(imagelocal).share();
                } else {
                    new ShareAction(HaloBaseShareActivity.this).setPlatform(SHARE_MEDIA.SINA).setCallback(shareListener).withText(shareTitle + "-" + shareDescText + shareUrl).share();
                }
                dialog.dismiss();
            }

            @Override
            public void message(ShareDialog2 dialog) {
                // SMS uses shareDescText for both description and text, like QZONE.
                UMWeb web = new UMWeb(shareUrl);
                web.setThumb(new UMImage(HaloBaseShareActivity.this, shareThumb));//               分享图片地址
                web.setTitle(shareTitle + "");//                                                      标题
                web.setDescription(shareDescText + "");//                                                 描述
                new ShareAction(HaloBaseShareActivity.this).setPlatform(SHARE_MEDIA.SMS).setCallback(shareListener).withText(shareDescText).withMedia(web).share();
                dialog.dismiss();
            }
        });
        collectShareDialog.show(true, true, true, R.style.dialog_slide_in_from_bottom, true, Gravity.BOTTOM, true);
        collectShareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
    }

    /**
     * 显示分享对话框 V2 特殊设计的分享控件
     *
     * @param shareData 分享内容
     */
    public void showShareDialogV2(ShareData shareData, int... options) {
        // The h5 fields are read once here. The V2 dialog gets the current shareImageUrl field and
        // the options varargs unchanged; with no options the array is empty, not null.
        String url = shareData.h5_url;
        String title = shareData.h5_title;
        String desc = shareData.h5_desc;
        String image = shareData.h5_img;

        // The cast applies to the value of the whole chain ending in show(), so the field holds
        // what show() returns after the bottom, full-width, cancelable setup.
        shareDialogV2 = (ShareDialogV2) new ShareDialogV2(this, new ItemActionListener<ShareDialogItem>() {
            @Override
            public void onAction(ShareDialogItem item, String... extras) {
                // Each non-default case ends by dismissing the V2 dialog; type 4 dismisses it
                // before anything else. An unknown type falls to default and leaves the dialog
                // open.
                switch (item.type) {
                    case 1: // 微信
                        // Same five-field mini-program test as the other builders. Only this
                        // branch calls onShareFinished, right after the share starts, not when the
                        // SDK reports a result.
                        if (!TextUtils.isEmpty(shareData.miniapp_webpage_url) && !TextUtils.isEmpty(shareData.miniapp_user_name) && !TextUtils.isEmpty(shareData.miniapp_path) && !TextUtils.isEmpty(shareData.miniapp_hd_image_data) && !TextUtils.isEmpty(shareData.miniapp_title)) {
                            UMMin umMin = new UMMin(shareData.miniapp_webpage_url);
                            umMin.setThumb(new UMImage(HaloBaseShareActivity.this, shareData.miniapp_hd_image_data));
                            umMin.setTitle(shareData.miniapp_title);
                            umMin.setDescription(desc + "");
                            umMin.setPath(shareData.miniapp_path);
                            umMin.setUserName(shareData.miniapp_user_name);
                            new ShareAction(HaloBaseShareActivity.this).withMedia(umMin).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener).share();
                            getShareDialogV2(HaloBaseShareActivity.this).dismiss();
                            onShareFinished();
                        } else {
                            // Fallback when any mini-program field is empty: a WEIXIN web card
                            // with desc as text, and no onShareFinished call.
                            UMWeb web = new UMWeb(url);
                            web.setThumb(new UMImage(HaloBaseShareActivity.this, image));
                            web.setTitle(title + "");
                            web.setDescription(desc + "");
                            new ShareAction(HaloBaseShareActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener).withText(desc).withMedia(web).share();
                            getShareDialogV2(HaloBaseShareActivity.this).dismiss();
                        }

                        break;
                    case 2: // 微信朋友圈
                        // Moments always shares the web page, even when mini-program data is
                        // complete.
                        UMWeb web1 = new UMWeb(url);
                        web1.setThumb(new UMImage(HaloBaseShareActivity.this, image));
                        web1.setTitle(title + "");
                        web1.setDescription(desc + "");
                        new ShareAction(HaloBaseShareActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener).withText(desc).withMedia(web1).share();
                        getShareDialogV2(HaloBaseShareActivity.this).dismiss();
                        break;
                    case 3: // 钉钉
                        // Shares to SHARE_MEDIA.DINGTALK with the same web card as the other
                        // targets.
                        UMWeb ddWeb = new UMWeb(url);
                        ddWeb.setThumb(new UMImage(HaloBaseShareActivity.this, image));
                        ddWeb.setTitle(title + "");
                        ddWeb.setDescription(desc + "");
                        new ShareAction(HaloBaseShareActivity.this).setPlatform(SHARE_MEDIA.DINGTALK).setCallback(shareListener).withText(desc).withMedia(ddWeb).share();
                        getShareDialogV2(HaloBaseShareActivity.this).dismiss();
                        break;
                    case 4: // 企业微信
                        // The V2 dialog closes first, so the install check and the toasts below
                        // appear with it already gone.
                        getShareDialogV2(HaloBaseShareActivity.this).dismiss();
                        
                        // 检查是否安装了企业微信
                        if (AppUtils.isAppInstalled(HaloBaseShareActivity.this, "com.tencent.wework")) {
                            // 小程序分享数据齐全时分享小程序
                            if (!TextUtils.isEmpty(shareData.miniapp_webpage_url) && !TextUtils.isEmpty(shareData.miniapp_user_name) && !TextUtils.isEmpty(shareData.miniapp_path) && !TextUtils.isEmpty(shareData.miniapp_hd_image_data) && !TextUtils.isEmpty(shareData.miniapp_title)) {
                                // 显示透明dialog并分享小程序
                                showTransparentDialog();
                                // A transparent dialog stays up until this callback runs. It is
                                // dismissed on both outcomes, and a toast appears only when
                                // success is false.
                                WeworkShareManager.shareMiniProgram(HaloBaseShareActivity.this, shareData, new WeworkShareManager.ShareCallback() {
                                    @Override
                                    public void onResult(boolean success) {
                                        dismissTransparentDialog();
                                        if (!success) {
                                            ToastUtil.showToastWithoutContext("图片下载失败，请检查网络后重试");
                                        }
                                    }
                                });
                            } else {
                                // 否则分享网页链接
                                WeworkShareManager.shareWebLink(HaloBaseShareActivity.this, shareData);
                            }
                        } else {
                            // 未安装企业微信
                            ToastUtil.showToastWithoutContext("请先安装企业微信");
                        }
                        // The web-link path has no callback, so no transparent dialog is shown and
                        // no failure toast is possible there.
                        break;
                    case 5: // 复制链接
                        // The clipboard text is the URL alone, or the title, two spaces and the
                        // URL when h5_title is non-empty: title "T" and url "/p" copy "T  /p".
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        String content = shareData.h5_url;
                        if (!TextUtils.isEmpty(shareData.h5_title)) {
                            content = shareData.h5_title + "  " + shareData.h5_url;
                        }
                        ClipData mClipData = ClipData.newPlainText("Label", content);
                        cm.setPrimaryClip(mClipData);
                        // The success toast appears right after setPrimaryClip.
                        ToastUtil.showToastWithoutContext("复制成功");
                        getShareDialogV2(HaloBaseShareActivity.this).dismiss();
                        break;
                    case 6: // 分享图片
                        // Builds a one-element list from the shareImageUrl field and opens the
                        // viewer at index 0 with shareTextTitle. Both fields are whatever was last
                        // assigned, normally by showShareDialogWithExtras.
                        List<String> photoUrls = new ArrayList<>();
                        photoUrls.add(getShareImageUrl(HaloBaseShareActivity.this));
                        HLPhotoViewActivity.startWithChanceId(getActivity(), photoUrls, 0, true, getShareTextTitle(HaloBaseShareActivity.this));
                        getShareDialogV2(HaloBaseShareActivity.this).dismiss();
                        break;
                    default:
                        break;
                }
            }
        }, shareImageUrl, options).setAnimStyle(R.style.dialog_slide_in_from_bottom).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setOutsideTouchable(true).setGravity(Gravity.BOTTOM).setCancelable(true).setCanceledOnTouchOutside(true).show();

    }

    /**
     * 特殊使用场景，若是对于分享的文字和图片地址传值不方便
     *
     * @param shareTextTitle 显示在分享图片的文字
     * @param shareData      分享数据
     * @param shareImageUrl  分享图片大图地址
     * @param options        传给分享对话框的选项
     */
    public void showShareDialogWithExtras(String shareTextTitle, ShareData shareData, String shareImageUrl, int... options) {
        // Both fields must be assigned before showShareDialogV2: the dialog constructor reads
        // shareImageUrl, and the type 6 action reads both fields later.
        this.shareTextTitle = shareTextTitle;
        this.shareImageUrl = shareImageUrl;
        showShareDialogV2(shareData, options);
    }

    /**
     * 微信分享对话框
     */
    public BaseDialog createWechatShareDialog(ShareData shareData) {
        // Same flow as createCollectShareDialog but with the dialog_share_wechat layout. The
        // result is stored in shareDialog and returned already shown.
        String url = shareData.h5_url;
        String title = shareData.h5_title;
        String desc = shareData.h5_desc;
        String image = shareData.h5_img;
        shareDialog = new ShareDialog2(this, desc, R.layout.dialog_share_wechat, new ShareDialog2.ShareTargetListener() {
            @Override
            public void qqZone(ShareDialog2 dialog) {
                UMWeb web = new UMWeb(url);
                web.setThumb(new UMImage(HaloBaseShareActivity.this, image));//               分享图片地址
                web.setTitle(title + "");//                                                      标题
                web.setDescription(desc + "");//                                                 描述
                new ShareAction(HaloBaseShareActivity.this).setPlatform(SHARE_MEDIA.QZONE).setCallback(shareListener).withText(desc).withMedia(web).share();
                dialog.dismiss();
            }

            @Override
            public void wxMoments(ShareDialog2 dialog) {
                UMWeb web = new UMWeb(url);
                web.setThumb(new UMImage(HaloBaseShareActivity.this, image));
                web.setTitle(title + "");
                web.setDescription(desc + "");
                new ShareAction(HaloBaseShareActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener).withText(desc).withMedia(web).share();
                dialog.dismiss();
            }

            @Override
            public void wxFriends(ShareDialog2 dialog) {
                // Mini-program card only when all five miniapp fields are non-empty; only that
                // path calls onShareFinished after dismissing.
                if (!TextUtils.isEmpty(shareData.miniapp_webpage_url) && !TextUtils.isEmpty(shareData.miniapp_user_name) && !TextUtils.isEmpty(shareData.miniapp_path) && !TextUtils.isEmpty(shareData.miniapp_hd_image_data) && !TextUtils.isEmpty(shareData.miniapp_title)) {
                    UMMin umMin = new UMMin(shareData.miniapp_webpage_url);
                    umMin.setThumb(new UMImage(HaloBaseShareActivity.this, shareData.miniapp_hd_image_data));
                    umMin.setTitle(shareData.miniapp_title);
                    umMin.setDescription(desc + "");
                    umMin.setPath(shareData.miniapp_path);
                    umMin.setUserName(shareData.miniapp_user_name);
                    new ShareAction(HaloBaseShareActivity.this).withMedia(umMin).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener).share();
                    dialog.dismiss();
                    onShareFinished();
                } else {
                    UMWeb web = new UMWeb(url);
                    web.setThumb(new UMImage(HaloBaseShareActivity.this, image));
                    web.setTitle(title + "");
                    web.setDescription(desc + "");
                    new ShareAction(HaloBaseShareActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener).withText(desc).withMedia(web).share();
                    dialog.dismiss();
                }
            }

            @Override
            public void collect(ShareDialog2 dialog) {
                UMWeb web = new UMWeb(url);
                web.setThumb(new UMImage(HaloBaseShareActivity.this, image));
                web.setTitle(title + "");
                web.setDescription(desc + "");
                new ShareAction(HaloBaseShareActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_FAVORITE).setCallback(shareListener).withText(desc).withMedia(web).share();
                // As in createCollectShareDialog, this closes whichever dialog shareDialog holds
                // when the tap happens.
                shareDialog.dismiss();
            }

            @Override
            public void sina(ShareDialog2 dialog) {
                // The image is attached only when h5_img is non-empty. The text is title + "-" +
                // desc + url, with no separator before url.
                if (!TextUtils.isEmpty(image)) {
                    UMImage imagelocal = new UMImage(HaloBaseShareActivity.this, image);
                    new ShareAction(HaloBaseShareActivity.this).setPlatform(SHARE_MEDIA.SINA).setCallback(shareListener).withText(title + "-" + desc + url).withMedia(imagelocal).share();
                } else {
                    new ShareAction(HaloBaseShareActivity.this).setPlatform(SHARE_MEDIA.SINA).setCallback(shareListener).withText(title + "-" + desc + url).share();
                }
                dialog.dismiss();
            }

            @Override
            public void message(ShareDialog2 dialog) {
                UMWeb web = new UMWeb(url);
                web.setThumb(new UMImage(HaloBaseShareActivity.this, image));//               分享图片地址
                web.setTitle(title + "");//                                                      标题
                web.setDescription(desc + "");//                                                 描述
                new ShareAction(HaloBaseShareActivity.this).setPlatform(SHARE_MEDIA.SMS).setCallback(shareListener).withText(desc).withMedia(web).share();
                dialog.dismiss();
            }

            @Override
            public void qq(ShareDialog2 dialog) {
                // Unlike showShareDialog, QQ here shares directly, with no fast-click guard and no
                // permission request.
                UMWeb web = new UMWeb(url);
                web.setThumb(new UMImage(HaloBaseShareActivity.this, image));//               分享图片地址
                web.setTitle(title + "");//                                                      标题
                web.setDescription(desc + "");//                                                 描述
                new ShareAction(HaloBaseShareActivity.this).setPlatform(SHARE_MEDIA.QQ).setCallback(shareListener).withText(desc).withMedia(web).share();
                dialog.dismiss();
            }
        });
        // Same presentation as the other ShareDialog2 builders, and the dismiss listener again
        // does nothing.
        shareDialog.show(true, true, true, R.style.dialog_slide_in_from_bottom, true, Gravity.BOTTOM, true);
        shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        return shareDialog;
    }

}
