/*
 * Shows a bottom share dialog for one image file and shares the image to the platform matching the
 * tapped item's type. The open dialog is kept in a static field so the item callback can dismiss
 * it. Types 1, 3 and 4 each build an image with itself as thumbnail, start a share action, dismiss
 * the dialog and clear the field; other types do nothing. A lifecycle callback registered on the
 * application clears the field when the owning activity is destroyed, then unregisters itself.
 */
package com.peltebex.halozhuge.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import multitype.ItemActionListener;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.dialog.ShareDialogItem;
import com.peltebex.halozhuge.baserooter.dialog.ShareDialogV2;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareDialogHelper {

    /**
     * Holds only the most recently shown dialog. After a second call, taps in the older dialog
     * dismiss the newer one, since items dismiss whatever this field holds.
     */
    public static ShareDialogV2 shareDialog;

    public static ShareDialogV2 getShareDialog() {
        return shareDialog;
    }

    public static void setShareDialog(ShareDialogV2 shareDialog) {
        ShareDialogHelper.shareDialog = shareDialog;
    }

    /**
     * The types are passed to the dialog and decide which share items it offers.
     */
    public static void showShareDialog(final Activity activity, final String imagePath, final int... types) {
        // The field keeps this dialog, and through it the activity, until a share or the activity's destruction clears it.
        // Closing by back or by touching outside does not clear it.
        final ShareDialogV2 dialog = (ShareDialogV2) new ShareDialogV2(activity, new ItemActionListener<ShareDialogItem>() {
            @Override
            public void onAction(ShareDialogItem shareDialogItem, String... actions) {
                // Each handled case builds a fresh image from the same path, sets the image as its
                // own thumbnail, shares it, then dismisses the dialog through the field and clears
                // the field.
                switch (shareDialogItem.type) {
                    //微信
                    case 1:
                        UMImage image = new UMImage(activity, imagePath);
                        image.setThumb(image);
                        new ShareAction(activity)
                                .setPlatform(SHARE_MEDIA.WEIXIN)
                                .withMedia(image)
                                .share();
                        getShareDialog().dismissDialog();
                        setShareDialog(null);
                        break;
                    //钉钉
                    case 3:
                        UMImage image2 = new UMImage(activity, imagePath);
                        image2.setThumb(image2);
                        new ShareAction(activity)
                                .setPlatform(SHARE_MEDIA.DINGTALK)
                                .withMedia(image2)
                                .share();
                        getShareDialog().dismissDialog();
                        setShareDialog(null);
                        break;
                    //企业微信
                    case 4:
                        UMImage image3 = new UMImage(activity, imagePath);
                        image3.setThumb(image3);
                        new ShareAction(activity)
                                .setPlatform(SHARE_MEDIA.WXWORK)
                                .withMedia(image3)
                                .share();
                        getShareDialog().dismissDialog();
                        setShareDialog(null);
                        break;
                }
            }
        }, types)
                .setAnimationStyle(R.style.dialog_slide_in_from_bottom)
                .setHeight(WindowManager.LayoutParams.WRAP_CONTENT)
                .setWidth(WindowManager.LayoutParams.MATCH_PARENT)
                .setOutsideCancelable(true)
                .setGravity(Gravity.BOTTOM)
                .setCancelable(true)
                .setBackCancelable(true)
                .showDialog();
        shareDialog = dialog;
        // The application is captured so the callback can later unregister itself.
        final Application application = activity.getApplication();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                // Only the owning activity's destruction matters; events from other activities are
                // ignored.
                if (a == activity) {
                    // Cleared only if the field still holds this dialog, so a newer dialog shown
                    // meanwhile stays in place.
                    if (shareDialog == dialog) {
                        shareDialog = null;
                    }
                    // Unregistering lets the application drop this callback, which holds both the
                    // activity and the dialog.
                    application.unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
    }
}
