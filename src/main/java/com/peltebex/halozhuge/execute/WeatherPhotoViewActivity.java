/*
 * Shows a list of image URLs full screen with a title, a share button in the top bar and a confirm
 * button that downloads and shares the image on screen. launch packs the URLs and viewer flags
 * into the Intent. bindViews, after the base viewer has bound its views, reads the title back and
 * wires both buttons. A transparent dialog covers the download from its start until it finishes or
 * fails.
 */
package com.peltebex.halozhuge.execute;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.bean.ImageBean;
import com.peltebex.halozhuge.manager.ShareDialogHelper;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;

import app.config4.ActivityNavigator;
import app.toast.ToastUtil;
import app.util3.ShareHelper;
import ui.click.DebouncedClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WeatherPhotoViewActivity extends HLPhotoViewActivity {
    public String title;

    public TextView confirmView;

    /**
     * Always opens at position 0, with "has_download" false and "is_long" true. The cast to
     * Serializable throws ClassCastException unless the runtime list implements Serializable, as
     * ArrayList does.
     */
    public static void launch(Context context, List<String> imageUrls, String title) {
        Intent intent = new Intent(context, WeatherPhotoViewActivity.class);
        intent.putExtra("img_url_datas", (Serializable) imageUrls);
        intent.putExtra("img_url_position", 0);
        intent.putExtra("has_download", false);
        intent.putExtra("is_long", true);
        intent.putExtra("title", title);
        ActivityNavigator.startActivityWithCustomAnimation(context, intent, false, R.anim.alpha_in, R.anim.alpha_out);
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_photo_weather);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Comes from the "title" extra set in launch. It is null when the Intent lacks that extra.
        title = getIntent().getStringExtra("title");
        setCenterTitle(title);
        confirmView = (TextView) findViewById(R.id.tv_comfirm);
        adapter.setAllowFinish(false);
        topBarRightImage.setImageResource(R.drawable.icon_share_black);
        topBarRightImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Shares the first URL whatever page is showing, so imageUrls must hold at least
                // one entry.
                ShareDialogHelper.showShareDialog(WeatherPhotoViewActivity.this, imageUrls.get(0), 1, 4, 3);
            }
        });
        confirmView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Wraps only the current pager index's URL, so the confirm button acts on the
                // image the user is looking at.
                List<ImageBean> imageBeanList = new ArrayList<>();
                ImageBean imageBean = new ImageBean();
                imageBean.src = imageUrls.get(viewPager.getCurrentItem());
                imageBeanList.add(imageBean);
                ShareHelper.downloadAndShare(WeatherPhotoViewActivity.this, imageBeanList, new ShareHelper.ShareCallback() {
                    @Override
                    public void onStart() {
                        // The dialog is dismissed in both onFinished and onFailed, so it does not
                        // stay up after either result. onProgress ignores progress.
                        showTransparentDialog();
                    }

                    @Override
                    public void onFinished(boolean haveImage) {
                        ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), "保存成功");
                        dismissTransparentDialog();
                    }

                    @Override
                    public void onFailed() {
                        ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), "保存失败");
                        dismissTransparentDialog();
                    }

                    @Override
                    public void onProgress(int current, int total) {

                    }
                });
            }
        });
    }

}
