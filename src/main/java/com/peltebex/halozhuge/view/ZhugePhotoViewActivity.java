/*
 * Runs a full-screen photo viewer over a list of image URLs split into labeled sections, with a
 * button that downloads the current photo. The static starters pack the URLs, the section start
 * indexes, their labels and the starting page into an Intent. initLayout reads the section lists
 * back, and bindViews sets up the button, which is hidden when the feedback flag is "1".
 * updatePageCount turns a page position into its section's label and a count within that section.
 */
package com.peltebex.halozhuge.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ui.click.DebouncedClickListener;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.bean.ImageBean;
import app.config4.ActivityNavigator;
import app.toast.ToastUtil;
import app.util3.ShareHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ZhugePhotoViewActivity extends HLPhotoViewActivity {

    /**
     * Start positions of the sections in page order, rising; typeList holds each section's label
     * at the same index.
     */
    public List<Integer> indexList;
    public List<String> typeList;
    public TextView shareView;
    public String goodFeedback;

    @Override
    public boolean isPhotoZoomEnabled() {
        return false;
    }

    public static void start(Context ctx, List<String> imageUrls, List<Integer> indexList, List<String> typeList, int position) {
        Intent intent = new Intent(ctx, ZhugePhotoViewActivity.class);
        intent.putExtra("img_url_datas", (Serializable) imageUrls);
        intent.putExtra("indexlist", (Serializable) indexList);
        intent.putExtra("typelist", (Serializable) typeList);
        intent.putExtra("img_url_position", position);
        intent.putExtra("has_download", false);
        ActivityNavigator.startActivityWithCustomAnimation(ctx, intent, false, R.anim.alpha_in, R.anim.alpha_out);
    }

    public static void startWithFeedback(Context ctx, List<String> imageUrls, List<Integer> indexList, List<String> typeList, int position, String isGoodFeedback) {
        Intent intent = new Intent(ctx, ZhugePhotoViewActivity.class);
        intent.putExtra("img_url_datas", (Serializable) imageUrls);
        intent.putExtra("indexlist", (Serializable) indexList);
        intent.putExtra("typelist", (Serializable) typeList);
        intent.putExtra("img_url_position", position);
        intent.putExtra("has_download", false);
        // Only this starter sets the feedback flag; with start it stays null, so the download
        // button shows.
        intent.putExtra("is_good_feedback", isGoodFeedback);
        ActivityNavigator.startActivityWithCustomAnimation(ctx, intent, false, R.anim.alpha_in, R.anim.alpha_out);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        if (getIntent() != null) {
            goodFeedback = getIntent().getStringExtra("is_good_feedback");
        }
        ImageView back = findViewById(R.id.iv_back);
        back.setImageResource(R.drawable.nav_btn_close_white);
        shareView = findViewById(R.id.tv_share);

        // Any value other than "1", including null, keeps the button visible.
        if ("1".equals(goodFeedback)) {
            shareView.setVisibility(View.GONE);
        } else {
            shareView.setVisibility(View.VISIBLE);
        }

        shareView.setText("下载图片到手机");
        shareView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                List<ImageBean> list = new ArrayList<>();
                ImageBean imageBean = new ImageBean();
                // Downloads only the photo on the page shown at click time, wrapped in a one-item
                // list.
                imageBean.src = imageUrls.get(viewPager.getCurrentItem());
                list.add(imageBean);
                ShareHelper.downloadAndShare(ZhugePhotoViewActivity.this, list, new ShareHelper.ShareCallback() {
                    @Override
                    public void onStart() {
                        showTransparentDialog();
                    }

                    @Override
                    public void onProgress(int current, int total) {

                    }

                    @Override
                    public void onFinished(boolean isSuccess) {
                        // Both end callbacks close the transparent dialog that onStart opened.
                        ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), "保存成功");

                        dismissTransparentDialog();
                    }

                    @Override
                    public void onFailed() {
                        ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), "保存失败");
                        dismissTransparentDialog();
                    }
                });
            }
        });
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_photo_download_zhuge);
        // These are unchecked casts, so the extras must hold an Integer list and a String list, as
        // the starters put them.
        indexList = (List<Integer>) getIntent().getSerializableExtra("indexlist");
        typeList = (List<String>) getIntent().getSerializableExtra("typelist");
    }

    @Override
    public void updatePageCount(int position, int count) {
        // If no section contains the position, these defaults give the counter text 1/0 with no
        // label.
        int pageIndex = 0;
        int pageTotal = 0;
        String currentType = "";
        // Walks the sections in order and stops at the one containing position. For example, with
        // indexList [0, 3, 5] and count 8, position 4 skips section 0 because 4 is not below 3. It
        // then lands in section 1, giving a total of 5 - 3 = 2 and an index of 1, shown as 2/2.
        for (int i = 0; i < indexList.size(); i++) {
            if (position >= indexList.get(i)) {
                int startIndex;
                if (i + 1 < indexList.size()) {
                    if (position < indexList.get(i + 1)) {
                        currentType = typeList.get(i);
                        int endIndex;
                        if (i + 1 < indexList.size()) {
                            endIndex = indexList.get(i + 1);
                        } else {
                            endIndex = count;
                        }
                        startIndex = indexList.get(i);
                        pageTotal = endIndex - startIndex;
                    } else {
                        // The position lies in a later section, so the loop tries the next one.
                        continue;
                    }
                } else {
                    // The last section runs up to count: with start 5 and count 8 it has 3 pages,
                    // and position 6 shows 2/3.
                    currentType = typeList.get(i);
                    startIndex = indexList.get(i);
                    pageTotal = count - startIndex;
                }
                pageIndex = position - startIndex;
            } else {
                // sections are ordered by start index, so the search ends here
                break;
            }
        }
        // The counter shows a one-based index within the section, after the section label.
        pageCountView.setText(currentType + " " + (pageIndex + 1) + "/" + pageTotal);
    }
}
