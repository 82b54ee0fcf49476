/*
 * Shows a modal upgrade prompt built from an HLUpgradeData record. show() builds it with
 * back-press and outside-tap cancelling turned off, so only the buttons can act on it. initViews
 * binds the text views and initData then fills them, so initData depends on initViews having run
 * first. is_forced decides whether the decline button is visible. The upgrade button reports each
 * press to the optional listener with a running count, then opens the download url through an
 * ACTION_VIEW intent.
 */
package com.peltebex.hlupgrade.dialog;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.peltebex.hldialog.HLBaseCustomDialog;
import com.peltebex.hlupgrade.HLUpgradeData;
import com.peltebex.hlupgrade.R;

import storage.SpUtil;

import resutil.ResourceUtil;

import ui.click.DebouncedClickListener;

public class UpgradeDialog extends HLBaseCustomDialog{

    public HLUpgradeData upgradeData;
    public UpgradeListener listener;
    /**
     * Presses of the upgrade button that reached the listener; starts at 0, so the first reported
     * press carries 1. It is not incremented when the listener is null.
     */
    public int clickCount;
    public TextView descView;
    public TextView leftView;
    public TextView rightView;
    public TextView versionView;

    /**
     * The listener may be null; upgrade presses then skip the callback but still open the url.
     */
    public UpgradeDialog(Context context, HLUpgradeData upgradeData, UpgradeListener listener) {
        super(context);
        this.upgradeData = upgradeData;
        this.listener = listener;
    }
    /**
     * 展示升级弹窗
     */
    public static void show(final Context context, HLUpgradeData upgradeData, final UpgradeListener listener) {
        // Width comes from the dp_300 dimension resource, and with both cancel flags false the
        // dialog closes only through its own buttons.
        new UpgradeDialog(context, upgradeData, listener)
                .setOutsideCancelable(false).setDimBehind(true)
                .setWidth((int)context.getResources().getDimension(R.dimen.dp_300))
                .setHeight(-1)
                .setGravity(Gravity.CENTER)
                .setBackCancelable(false)
                .show();
    }

    @Override
    public void initViews(View contentView) {
        descView = (TextView) contentView.findViewById(R.id.tv_desc);
        leftView = (TextView) contentView.findViewById(R.id.tv_left);
        rightView = (TextView) contentView.findViewById(R.id.tv_right);
        versionView = (TextView) contentView.findViewById(R.id.tv_upgrade_version_name);
        // A scrolling movement method lets long release notes scroll inside the fixed-size text
        // view, and the scrollbar is kept from fading so users can see there is more text.
        descView.setMovementMethod(ScrollingMovementMethod.getInstance());
        descView.setScrollbarFadingEnabled(false);



    }

    @Override
    public void initData() {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            // Looks up this app's own installed package to read the version currently running.
            info = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //获取当前的版本
        String currentVersion = info.versionName;
        // Text is built as the current-version label, a full-width colon and the installed
        // versionName, a blank line, then the update-content label, colon, newline and soft_desc
        // from the server.
        descView.setText(ResourceUtil.getStringRes(R.string.Current_version,context)+"："+currentVersion+"\n\n"+ResourceUtil.getStringRes(R.string.Update_content,context)+"：\n"+upgradeData.soft_desc);
        versionView.setText(upgradeData.version);
        // is_forced equal to 1 means a forced upgrade; any other value gets the optional layout
        // with a decline button.
        if (upgradeData.is_forced == 1) {//强制更新
            // Hiding the left button leaves only the upgrade button, so a forced upgrade cannot be
            // declined from the dialog.
            leftView.setVisibility(View.GONE);
            leftView.setText(R.string.Sign_out);
            leftView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View view) {
                    ActivityManager activityManager = (ActivityManager) context
                            .getSystemService(Context.ACTIVITY_SERVICE);
                    // Kills background processes of this package and then ends the VM with
                    // System.exit(0).
                    activityManager.killBackgroundProcesses(context.getPackageName());
                    System.exit(0);
                }
            });
        } else {
            leftView.setVisibility(View.VISIBLE);
            leftView.setText(R.string.Do_not_upgrade);
            leftView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View view) {
                    // Declining closes the dialog and stores the current time in milliseconds
                    // under last_check_time.
                    dismiss();
                    //记录这个时间戳
                    SpUtil.getInstance().encode("last_check_time", System.currentTimeMillis());
                }
            });
        }
        rightView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // A null or empty url shows a toast and closes the dialog without calling the
                // listener or starting any activity.
                if (TextUtils.isEmpty(upgradeData.url)) {
                    Toast.makeText(contentView.getContext(), "下载地址异常", Toast.LENGTH_SHORT).show();
                    dismiss();
                    return;
                }
                if (listener != null){
                    clickCount++;
                    listener.onUpgrade(upgradeData.version, upgradeData.is_forced, clickCount);
                }
                // The dialog is not dismissed after launching the viewer, so it is still showing
                // when the user comes back.
                Uri uri = Uri.parse(upgradeData.url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getLayoutId() {
        // Layout inflated by the base dialog; it must contain tv_desc, tv_left, tv_right and
        // tv_upgrade_version_name or initViews gets null views.
        return R.layout.dialog_hl_upgrade_v2;
    }


    /**
     * Callback for upgrade presses: versionName is upgradeData.version, isForce is the raw
     * is_forced value and clickCount is the running press count.
     */
    public interface UpgradeListener {
        void onUpgrade(String versionName, int isForce,int clickCount);
    }
}
