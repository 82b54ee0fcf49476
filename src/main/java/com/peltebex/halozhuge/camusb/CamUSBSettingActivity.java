/*
 * Settings screen with one on/off switch persisted in shared preferences under
 * is_cam_usb_com_open, where "1" means on. The static isCamUsbOpen and setCamUsbOpen pair is the
 * only access to that key in this screen. The click handler re-reads the stored value and writes
 * its opposite, then swaps the switch image to match, so preference and image change together. The
 * screen also shows the app version name.
 */
package com.peltebex.halozhuge.camusb;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.config4.ActivityNavigator;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import storage.SpUtil;
import ui.click.DebouncedClickListener;
import apps.AppUtils;

/**
 * 相机直播设置
 */
public class CamUSBSettingActivity extends HaloBaseHttpAppActivity {

    public ImageView switchImage;
    public TextView codeText;

    public static boolean isCamUsbOpen() {
        String isOpen = SpUtil.getPreferences().getString("is_cam_usb_com_open", "1");
        // Only the exact string "1" counts as open; with the default "1", a never-set preference
        // reports open, and "0" or any other text reports closed.
        return "1".equals(isOpen);
    }

    public static void setCamUsbOpen(String isOpen) {
        SpUtil.getPreferences().putString("is_cam_usb_com_open", isOpen);
    }

    public static void openSettings(Context activity) {
        ActivityNavigator.startLoginCheckedActivity(activity, new Intent(activity, CamUSBSettingActivity.class), true);
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cam_usb_setting);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        this.setCenterTitle("图片直播设置");
        switchImage = (ImageView) findViewById(R.id.iv_switch);
        codeText = (TextView) findViewById(R.id.tv_code);
        boolean camUsbOpen = isCamUsbOpen();
        // Initial image comes from the stored value, not from a field, so reopening the screen
        // reflects the last toggle.
        switchImage.setImageResource(camUsbOpen ? R.drawable.switch_on : R.drawable.switch_off);
        switchImage.setOnClickListener(new DebouncedClickListener(){

            @Override
            public void onDebouncedClick(View v) {
                // Reads the preference again on every click instead of trusting the image, so a
                // value changed elsewhere is flipped correctly: stored "1" becomes "0" and off,
                // anything else becomes "1" and on.
                boolean camUsbOpen = isCamUsbOpen();
                if (camUsbOpen) {
                    setCamUsbOpen("0");
                    switchImage.setImageResource(R.drawable.switch_off);
                } else {
                    setCamUsbOpen("1");
                    switchImage.setImageResource(R.drawable.switch_on);
                }
            }
        });
        // Version text is the letter v followed directly by the name AppUtils returns.
        codeText.setText("v"+ AppUtils.getVersionName(this));
    }
}
