/*
 * Adds share features to activities that extend it. It shows bottom-sheet dialogs whose buttons
 * each build a Umeng share payload and pass it to ShareAction for one platform: a web card, a
 * WeChat mini-program card, or Weibo text with an optional image. Each button starts its share,
 * then dismisses the sheet. The shareListener field gets the events in most paths: onStart raises
 * sharing and shows a loading dialog, which onResult, onError, onCancel or the next onResume
 * dismisses. showCollectShareDialog takes its own listener and asks for a storage permission
 * before sharing to QQ. The lifecycle overrides at the end pass activity events on to UMShareAPI.
 */
package com.peltebex.invitation_card.baserooter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.hldialog.HLBaseCustomDialog;
import com.peltebex.invitation_card.R;
import com.peltebex.invitation_card.activity.edit.bean.CardShareData;
import com.peltebex.invitation_card.activity.edit.dialog.ShareCardBottomDialog;
import com.peltebex.halozhuge.baserooter.bean.ShareData;
import com.peltebex.invitation_card.baserooter.dialog.ShareDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;
import log.Logger;
import app.permission.PermissionInterceptor;

import java.util.List;

/**
 * 标准分享功能
 * 分享到：微信，朋友圈，收藏，QQ，微博，QQ空间，短信
 */
public abstract class HaloBaseShareActivity extends HaloBaseHttpAppActivity {
    /**
     * showShareDialog stores the dialog it opens here so that onDestroy can dismiss it.
     * showCollectShareDialog and showCardShareDialog keep their dialogs in locals and never store
     * them here.
     */
    public ShareDialog shareDialog;
    /**
     * 分享链接
     */
    public String shareUrl;
    /**
     * 分享的描述
     */
    public String shareDescription;
    /**
     * 分享的内容
     */
    public String shareText;
    /**
     * 图片的地址
     */
    public String shareImageUrl;
    /**
     * 分享的标题
     */
    public String shareTitle;
    /**
     * 邀请码
     */
    public String shareCode;
    /**
     * 微信小程序 userName
     */
    public String shareMiniAppUserName;
    /**
     * 微信小程序 分享路径
     */
    public String shareMiniAppPath;
    /**
     * 微信小程序分享时封面标题
     */
    public String shareMiniAppTitle;
    /**
     * 微信小程序 高清图path
     */
    public String shareMiniAppData;

    /**
     * Set to true when a share starts; the next onResume dismisses the progress dialog and clears it.
     */
    public boolean sharing = false;

    @Override
    public void onResume() {
        super.onResume();
        // Only onStart raises the flag, and it is cleared only here. So the first resume after any
        // share starts dismisses the loading dialog, whichever listener callbacks ran before it. A
        // resume with no share in progress leaves dialogs shown for other work alone.
        if (sharing) {
            sharing = false;
            dismissProgressDialog();
        }
    }

    /**
     * Adds share_code as "&" when the URL already contains a "?" and as "?" otherwise. With
     * shareCode "A", "p?id=1" becomes "p?id=1&share_code=A" and "p" becomes "p?share_code=A". url
     * must be non-null. A null shareCode is appended as the text "null".
     */
    public final String appendShareCode(String url) {
        if (url.contains("?")) return url + "&share_code=" + shareCode;
        return url + "?share_code=" + shareCode;
    }

    /**
     * Returns ImmersionBar's builder bound to this activity. The caller configures and applies it.
     */
    public ImmersionBar getImmersionBar() {
        return ImmersionBar.with(
                this);

    }

    /**
     * Static entry point used by the QQ button in showCollectShareDialog. It forwards every
     * argument to shareToQq on the given instance, which requests the permission and runs the
     * share.
     */
    public static void shareViaQqStatic(HaloBaseShareActivity haloBaseShareActivity, Activity holdingActivity, String title, String description, String imageurl, String url, UMShareListener umShareListener, ShareDialog shareDialog) {
        haloBaseShareActivity.shareToQq(holdingActivity, title, description, imageurl, url, umShareListener, shareDialog);
    }

    /**
     * 申请存储权限后分享到QQ
     */
    public final void shareToQq(
            Activity holdingActivity, String title, String description, String imageDataString, String sharePageUrl, UMShareListener umShareListener, ShareDialog shareDialog) {
        // The permission request is tied to holdingActivity and passes through
        // PermissionInterceptor. The QQ share runs only in onGranted, so a denial neither shares
        // nor dismisses the dialog that was passed in.
        XXPermissions.with(holdingActivity)
                // 申请单个权限
                .permission(new String[]{"android.permission.MANAGE_EXTERNAL_STORAGE"})
                .interceptor(new PermissionInterceptor())
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        Logger.log("permission", "camera:" + "授权拍照权限");
                        // The payload is a web card: the page URL, a thumbnail made from
                        // imageDataString, a title and a description. `title + ""` turns a null
                        // title into the text "null" instead of passing null on.
                        UMWeb web = new UMWeb(sharePageUrl);
                        web.setThumb(new UMImage(holdingActivity, imageDataString));
                        web.setTitle(title + "");//标题
                        web.setDescription(description + "");//描述
                        // umShareListener gets this share's start, result, error and cancel
                        // events. The dialog is dismissed as soon as share() has been called.
                        new ShareAction(holdingActivity)
                                .setPlatform(SHARE_MEDIA.QQ)
                                .setCallback(umShareListener)
                                .withText(description)
                                .withMedia(web)
                                .share();
                        shareDialog.dismissDialog();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        Logger.log("permission", "camera:" + "拒绝拍照权限");
                        XXPermissions.isPermanentDenied(holdingActivity, permissions);
                    }
                });
    }

    /**
     * Opens the two-button card sheet for WeChat friend and Moments. Both buttons share qrUrl as a
     * web card with the card's title, desc and icon, and both report to shareListener. The third
     * constructor argument is false when qrUrl is null or empty.
     */
    public void showCardShareDialog(
            CardShareData shareData, String qrUrl) {
        // The card's title, desc and icon are read once, when the sheet opens. The button
        // callbacks capture these locals.
        String title = shareData.title;
        String desc = shareData.desc;
        String icon = shareData.icon;
        HLBaseCustomDialog dialog = new ShareCardBottomDialog(this, R.layout.dialog_card_bottom_share, !TextUtils.isEmpty(qrUrl), new ShareCardBottomDialog.ShareActionListener() {
            @Override
            public void onFriendsShare(ShareCardBottomDialog dialog) {
                // The Moments share sends only the web card. The friend share below also passes
                // desc as text.
                UMWeb web = new UMWeb(qrUrl);
                web.setTitle(title + "");//标题
                web.setThumb(new UMImage(HaloBaseShareActivity.this, icon));
                web.setDescription(desc + "");//描述
                new ShareAction(HaloBaseShareActivity.this)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener)
                        .withMedia(web)
                        .share();
                dialog.dismissDialog();
            }

            @Override
            public void onWeChatShare(ShareCardBottomDialog dialog) {
                UMWeb web = new UMWeb(qrUrl);
                web.setThumb(new UMImage(HaloBaseShareActivity.this, icon));
                web.setTitle(title + "");//标题
                web.setDescription(desc + "");//描述
                new ShareAction(HaloBaseShareActivity.this)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(shareListener)
                        .withText(desc)
                        .withMedia(web)
                        .share();
                dialog.dismissDialog();
            }
        });
        // -1 and -2 are the ViewGroup.LayoutParams values MATCH_PARENT and WRAP_CONTENT. The sheet
        // therefore spans the full width and takes only the height of its content. With
        // Gravity.BOTTOM and the slide-in style it rises from the bottom, and a back press or a
        // tap outside cancels it.
        dialog.setWidth(-1).setHeight(-2)
                .setCancelOnBackPressed(true).setCancelOnTouchOutside(true).setDimEnabled(true).setGravity(Gravity.BOTTOM).setAnimation(R.style.dialog_slide_in_from_bottom)
                .showDialog();
        dialog.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    /**
     * 显示分享面板 分享到 微信、微信朋友圈、微信收藏、QQ、QQ空间、短信和 新浪微博
     */
    public ShareDialog showShareDialog(final ShareData shareData) {
        // The h5_* values are copied into locals now, so the buttons share them as they were when
        // the sheet opened. The miniapp_* fields are read from shareData only when WeChat is
        // tapped.
        String title = shareData.h5_title;
        String desc = shareData.h5_desc;
        String imageurl = shareData.h5_img;
        String sharePageUrl = shareData.h5_url;
        // Assigning to the field replaces any dialog stored by an earlier call, so onDestroy
        // dismisses only the latest one.
        shareDialog = new ShareDialog(HaloBaseShareActivity.this, R.layout.dialog_collect_share, !TextUtils.isEmpty(sharePageUrl), new ShareDialog.ShareDialogListener() {
            @Override
            public void onQqShare(ShareDialog sheet) {
                // QQ here shares straight away without a permission request, unlike the QQ button
                // in showCollectShareDialog.
                UMWeb web = new UMWeb(sharePageUrl);
                web.setThumb(new UMImage(HaloBaseShareActivity.this, imageurl));
                web.setTitle(title + "");//标题
                web.setDescription(desc + "");//描述
                new ShareAction(HaloBaseShareActivity.this)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(shareListener)
                        .withText(desc)
                        .withMedia(web)
                        .share();
                // Every button in this sheet dismisses it right after calling share(). From then
                // on, progress is reported through shareListener.
                sheet.dismissDialog();
            }

            @Override
            public void onWeChatShare(ShareDialog sheet) {
                // The mini-program card is used only when all five miniapp_* fields are non-empty,
                // and null counts as empty. If any one is missing, the else branch sends the h5
                // web card to WeChat instead.
                if (!TextUtils.isEmpty(shareData.miniapp_webpage_url) && !TextUtils.isEmpty(shareData.miniapp_user_name) && !TextUtils.isEmpty(shareData.miniapp_path)&& !TextUtils.isEmpty(shareData.miniapp_hd_image_data)&& !TextUtils.isEmpty(shareData.miniapp_title)) {
                    // The mini-program card targets miniapp_webpage_url and uses miniapp_title and
                    // the miniapp_hd_image_data thumbnail. Its description still comes from
                    // h5_desc, and no withText is attached.
                    UMMin umMin = new UMMin(shareData.miniapp_webpage_url);
                    umMin.setThumb(new UMImage(HaloBaseShareActivity.this, shareData.miniapp_hd_image_data));
                    umMin.setTitle(shareData.miniapp_title);//标题
                    umMin.setDescription(desc + "");//描述
                    umMin.setPath(shareData.miniapp_path);//小程序工具中的路径
                    umMin.setUserName(shareData.miniapp_user_name);//小程序原始ID

                      new ShareAction(HaloBaseShareActivity.this)
                              .withMedia(umMin)
                              .setPlatform(SHARE_MEDIA.WEIXIN)
                              .setCallback(shareListener).share();
                    sheet.dismissDialog();
                } else {
                    // Fallback payload: the h5_url web card with the h5_img thumbnail, h5_title
                    // and h5_desc, plus desc as text.
                    UMWeb web = new UMWeb(sharePageUrl);
                    web.setThumb(new UMImage(HaloBaseShareActivity.this, imageurl));
                    web.setTitle(title + "");//标题
                    web.setDescription(desc + "");//描述
                    new ShareAction(HaloBaseShareActivity.this)
                            .setPlatform(SHARE_MEDIA.WEIXIN)
                            .setCallback(shareListener)
                            .withText(desc)
                            .withMedia(web)
                            .share();
                    sheet.dismissDialog();
                }
            }

            @Override
            public void onSmsShare(ShareDialog sheet) {
                UMWeb web = new UMWeb(sharePageUrl);
                web.setThumb(new UMImage(HaloBaseShareActivity.this, imageurl));
                web.setTitle(title + "");//标题
                web.setDescription(desc + "");//描述
                new ShareAction(HaloBaseShareActivity.this)
                        .setPlatform(SHARE_MEDIA.SMS)
                        .setCallback(shareListener)
                        .withText(desc)
                        .withMedia(web)
                        .share();
                sheet.dismissDialog();
            }

            @Override
            public void onWeiboShare(ShareDialog sheet) {
                // Weibo gets a text post, not a web card. With title "T", desc "D" and URL "U",
                // the text is "T-DU", because nothing separates the description from the URL.
                if (!TextUtils.isEmpty(imageurl)) {
                    UMImage image = new UMImage(HaloBaseShareActivity.this, imageurl);
                    new ShareAction(HaloBaseShareActivity.this)
                            .setPlatform(SHARE_MEDIA.SINA)
                            .setCallback(shareListener)
                            .withText(title + "-" + desc + sharePageUrl)
                            .withMedia(image)
                            .share();
                } else {
                    new ShareAction(HaloBaseShareActivity.this)
                            .setPlatform(SHARE_MEDIA.SINA)
                            .setCallback(shareListener)
                            .withText(title + "-" + desc + sharePageUrl)
                            .share();
                }
                sheet.dismissDialog();

            }

            @Override
            public void onWeChatFavoriteShare(ShareDialog sheet) {

                UMWeb web = new UMWeb(sharePageUrl);
                web.setThumb(new UMImage(HaloBaseShareActivity.this, imageurl));
                web.setTitle(title + "");//标题
                web.setDescription(desc + "");//描述
                new ShareAction(HaloBaseShareActivity.this)
                        .setPlatform(SHARE_MEDIA.WEIXIN_FAVORITE)
                        .setCallback(shareListener)
                        .withText(desc)
                        .withMedia(web)
                        .share();
                shareDialog.dismissDialog();
            }

            @Override
            public void onQzoneShare(ShareDialog sheet) {
                UMWeb web = new UMWeb(sharePageUrl);
                web.setThumb(new UMImage(HaloBaseShareActivity.this, imageurl));
                web.setTitle(title + "");//标题
                web.setDescription(desc + "");//描述
                new ShareAction(HaloBaseShareActivity.this)
                        .setPlatform(SHARE_MEDIA.QZONE)
                        .setCallback(shareListener)
                        .withText(desc)
                        .withMedia(web)
                        .share();
                sheet.dismissDialog();
            }

            @Override
            public void onWeChatCircleShare(ShareDialog sheet) {
                UMWeb web = new UMWeb(sharePageUrl);
                web.setThumb(new UMImage(HaloBaseShareActivity.this, imageurl));
                web.setTitle(title + "");//标题
                web.setDescription(desc + "");//描述
                new ShareAction(HaloBaseShareActivity.this)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener)
                        .withText(desc)
                        .withMedia(web)
                        .share();
                sheet.dismissDialog();
            }
        });
        // The window settings match the card sheet: full width, content height, bottom gravity,
        // and cancellable by back press or an outside tap.
        shareDialog.setWidth(-1).setHeight(-2)
                .setCancelOnBackPressed(true).setCancelOnTouchOutside(true).setDimEnabled(true).setGravity(Gravity.BOTTOM).setAnimation(R.style.dialog_slide_in_from_bottom)
                .showDialog();
        shareDialog.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        // The returned dialog is the same object that is now held in shareDialog.
        return shareDialog;
    }

    /**
     * 显示分享面板 分享到 微信、微信朋友圈、微信收藏、QQ、QQ空间、短信和 新浪微博
     */
    public void showCollectShareDialog(
            String title, String desc, String imageurl, String sharePageUrl,
            UMShareListener shareListener, boolean is_need_modify) {
        // The shareListener parameter shadows the field of the same name; every platform
        // reports to the parameter and takes its description from desc.
        HLBaseCustomDialog dialog = new ShareDialog(HaloBaseShareActivity.this, R.layout.dialog_collect_share, !TextUtils.isEmpty(sharePageUrl), new ShareDialog.ShareDialogListener() {

            @Override
            public void onWeChatFavoriteShare(ShareDialog dialog) {
                // In this sheet, Favorites and Moments send the web card with no withText. WeChat,
                // SMS and Qzone also pass desc as text.
                UMWeb web = new UMWeb(sharePageUrl);
                web.setTitle(title + "");//标题
                web.setThumb(new UMImage(HaloBaseShareActivity.this, imageurl));
                web.setDescription(desc + "");//描述
                new ShareAction(HaloBaseShareActivity.this)
                        .setPlatform(SHARE_MEDIA.WEIXIN_FAVORITE)
                        .setCallback(shareListener)
                        .withMedia(web)
                        .share();
                dialog.dismissDialog();
            }

            @Override
            public void onWeChatShare(ShareDialog dialog) {
                UMWeb web = new UMWeb(sharePageUrl);
                web.setThumb(new UMImage(HaloBaseShareActivity.this, imageurl));
                web.setTitle(title + "");//标题
                web.setDescription(desc + "");//描述
                new ShareAction(HaloBaseShareActivity.this)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(shareListener)
                        .withText(desc)
                        .withMedia(web)
                        .share();
                dialog.dismissDialog();
            }

            // Unlike the other buttons, QQ does not share or dismiss here. shareToQq does both,
            // and only after the storage permission is granted.
            @Override
            public void onQqShare(final ShareDialog dialog) {
                //请求权限 分享到QQ
                shareViaQqStatic(HaloBaseShareActivity.this, HaloBaseShareActivity.this, title, desc, imageurl, sharePageUrl, shareListener, dialog);
            }

            @Override
            public void onSmsShare(ShareDialog dialog) {
                UMWeb web = new UMWeb(sharePageUrl);
                web.setThumb(new UMImage(HaloBaseShareActivity.this, imageurl));
                web.setTitle(title + "");//标题
                web.setDescription(desc + "");//描述
                new ShareAction(HaloBaseShareActivity.this)
                        .setPlatform(SHARE_MEDIA.SMS)
                        .setCallback(shareListener)
                        .withText(desc)
                        .withMedia(web)
                        .share();
                dialog.dismissDialog();

            }

            @Override
            public void onWeiboShare(ShareDialog dialog) {
                // The image is attached only when the imageurl parameter is non-empty.
                if (!TextUtils.isEmpty(imageurl)) {
                    UMImage image = new UMImage(HaloBaseShareActivity.this, imageurl);
                    // The Weibo text is built the same way as in showShareDialog ("T-DU" for title
                    // T, desc D, URL U), but the events go to the caller's listener.
                    new ShareAction(HaloBaseShareActivity.this)
                            .setPlatform(SHARE_MEDIA.SINA)
                            .setCallback(shareListener)
                            .withText(title + "-" + desc + sharePageUrl)
                            .withMedia(image)
                            .share();
                } else {
                    new ShareAction(HaloBaseShareActivity.this)
                            .setPlatform(SHARE_MEDIA.SINA)
                            .setCallback(shareListener)
                            .withText(title + "-" + desc + sharePageUrl)
                            .share();
                }
                dialog.dismissDialog();

            }

            @Override
            public void onQzoneShare(ShareDialog dialog) {
                UMWeb web = new UMWeb(sharePageUrl);
                web.setThumb(new UMImage(HaloBaseShareActivity.this, imageurl));
                web.setTitle(title + "");//标题
                web.setDescription(desc + "");//描述
                new ShareAction(HaloBaseShareActivity.this)
                        .setPlatform(SHARE_MEDIA.QZONE)
                        .setCallback(shareListener)
                        .withText(desc)
                        .withMedia(web)
                        .share();
                dialog.dismissDialog();
            }

            @Override
            public void onWeChatCircleShare(ShareDialog dialog) {
                UMWeb web = new UMWeb(sharePageUrl);
                web.setTitle(title + "");//标题
                web.setThumb(new UMImage(HaloBaseShareActivity.this, imageurl));
                web.setDescription(desc + "");//描述
                new ShareAction(HaloBaseShareActivity.this)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener)
                        .withMedia(web)
                        .share();
                dialog.dismissDialog();
            }
        });
        dialog.setWidth(-1).setHeight(-2)
                .setCancelOnBackPressed(true).setCancelOnTouchOutside(true).setDimEnabled(true).setGravity(Gravity.BOTTOM).setAnimation(R.style.dialog_slide_in_from_bottom)
                .showDialog();
        dialog.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
    }

    /**
     * 分享后续操作
     */
    public UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            // onResult, onError and onCancel dismiss the loading dialog but never lower this flag.
            // onResume therefore dismisses once more and then clears it.
            sharing = true;
            showLoadingDialog();
            Log.e("hahahhahah", "开始分享");
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            dismissProgressDialog();
            Log.e("hahahhahah", "分享结束");

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            dismissProgressDialog();
            // String.valueOf logs "null" when the Throwable has no message. The Throwable itself
            // must not be null.
            Log.e("hahahhahah", String.valueOf(t.getMessage()));

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            dismissProgressDialog();

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each activity result goes to UMShareAPI after the superclass has handled it. This lets
        // the SDK finish shares whose platform returns through an activity result and call the
        // registered listener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The SDK writes its share state into the same Bundle as the activity state.
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the SDK's hold on this activity. If showShareDialog ever ran, the stored dialog
        // is then dismissed so that its window does not outlive the activity.
        UMShareAPI.get(HaloBaseShareActivity.this).release();
        if (shareDialog != null) {
            shareDialog.dismissDialog();
        }
    }

}
