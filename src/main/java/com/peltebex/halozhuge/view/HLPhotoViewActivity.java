/*
 * Full-screen image pager that shows a list of image URLs with a "current/total" counter and
 * optional download, delete, cancel-AI-refine and remark actions, each switched on by an intent
 * flag. The static starters pack the extras, and bindViews reads them back through
 * readIntentExtras. For the two live-camera image keys, the URL list is loaded as JSON from
 * SharedPreferences instead of from the intent. The currentPosition field, kept in step by the
 * page listener, picks the URL or file id that each action uses. Delete and cancel-refine send
 * tagged requests with this activity as listener, and onNetworkError handles their replies.
 */
package com.peltebex.halozhuge.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.baserooter.bean.ImageBean;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.hldialog.HLBaseCustomDialog;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.bean.LabelPairBean;
import app.bean.TitleBean;
import app.callback.DialogActionListener;
import app.callback.DialogFieldListener;
import ui.click.DebouncedClickListener;
import app.util2.CollectionUtils;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import com.afollestad.materialdialogs.MaterialDialog;
import http.HttpRequest;
import library.util.JsonUtils;
import bus.EventBusHelper;
import app.util3.ShareHelper;
import storage.SpUtil;
import app.toast.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HLPhotoViewActivity extends HaloBaseHttpAppActivity {

    public ViewPager viewPager;
    public FrameLayout parentLayout;
    public TextView pageCountView;
    public List<String> imageUrls = new ArrayList<>();
    public int currentPosition;
    public WatermarkPhotoPagerAdapter adapter;
    /**
     * The intent key values; readIntentExtras reads the same strings as literals, so a change here
     * must be made there too.
     */
    public static final String IMG_URL_DATAS = "img_url_datas";
    public static final String IMG_URL_POSITION = "img_url_position";

    public boolean hasDownload = false;
    public boolean hasRemark = false;
    public boolean isLong = false;

    /**
     * Read by index with currentPosition, so it must line up one-to-one with imageUrls whenever
     * delete or refine is shown.
     */
    public List<String> fileIds = new ArrayList<>();

    /**
     * Set from fileIds just before requestDeletePhoto or requestCancelRefine; both requests put it
     * into their parameters.
     */
    public String photoId;
    public String orderId;
    public String chanceId;
    public boolean hasDelete = false; // 是否显示删除按钮
    public boolean showRefine = false;// 是否显示取消AI精修
    public static final String REQUEST_CAM_LIVE_DELETE = "REQUEST_CAM_LIVE_DELETE";
    public static final String REQUEST_CAM_LIVE_CANCEL = "REQUEST_CAM_LIVE_CANCEL";

    /**
     * Each starter casts the list to Serializable, so it must be a serializable list such as
     * ArrayList, or the cast throws ClassCastException; this starter also opens with a
     * shared-element transition named "halo_photo".
     */
    public static void startWithSharedElement(Context context, List<String> imageUrls, int currentPosition, boolean hasDownload, View view) {
        Intent intent = new Intent(context, HLPhotoViewActivity.class);
        intent.putExtra(IMG_URL_DATAS, (Serializable) imageUrls);
        intent.putExtra(IMG_URL_POSITION, currentPosition);
        intent.putExtra("has_download", hasDownload);
        ActivityNavigator.startActivityWithSharedElement(context, intent, view, "halo_photo");
    }

    /**
     * The remark flag only takes effect when the list is non-empty; on submit the activity posts
     * the current URL with the entered text and closes.
     */
    public static void startWithRemark(Context context, boolean hasRemark, List<String> imageUrls, int currentPosition, boolean hasDownload) {
        Intent intent = new Intent(context, HLPhotoViewActivity.class);
        intent.putExtra("has_remark", hasRemark);
        intent.putExtra(IMG_URL_DATAS, (Serializable) imageUrls);
        intent.putExtra(IMG_URL_POSITION, currentPosition);
        intent.putExtra("has_download", hasDownload);
        ActivityNavigator.startActivityOptionalAnimation(context, intent, false, false);
    }

    public static void startWithUrls(Context context, List<String> imageUrls, int currentPosition, boolean hasDownload) {
        Intent intent = new Intent(context, HLPhotoViewActivity.class);
        intent.putExtra(IMG_URL_DATAS, (Serializable) imageUrls);
        intent.putExtra(IMG_URL_POSITION, currentPosition);
        intent.putExtra("has_download", hasDownload);
        ActivityNavigator.startActivityOptionalAnimation(context, intent, false, false);
    }

    /**
     * Besides the common extras, passes isLong, which bindViews hands to the pager adapter.
     */
    public static void startLong(Context context, List<String> imageUrls, int currentPosition, boolean hasDownload, boolean isLong) {
        Intent intent = new Intent(context, HLPhotoViewActivity.class);
        intent.putExtra(IMG_URL_DATAS, (Serializable) imageUrls);
        intent.putExtra(IMG_URL_POSITION, currentPosition);
        intent.putExtra("has_download", hasDownload);
        intent.putExtra("is_long", isLong);
        ActivityNavigator.startActivityOptionalAnimation(context, intent, false, false);
    }

    /**
     * Passes chanceId, which bindViews hands to the pager adapter.
     */
    public static void startWithChanceId(Context context, List<String> imageUrls, int currentPosition, boolean hasDownload, String chanceId) {
        Intent intent = new Intent(context, HLPhotoViewActivity.class);
        intent.putExtra(IMG_URL_DATAS, (Serializable) imageUrls);
        intent.putExtra(IMG_URL_POSITION, currentPosition);
        intent.putExtra("has_download", hasDownload);
        intent.putExtra("chance_id", chanceId);
        ActivityNavigator.startActivityOptionalAnimation(context, intent, false, false);
    }


    /**
     * 跳转图片详情
     *
     * @param context   上下文对象
     * @param imgKey    isCam:直播图库url值的SharedPreferences
     * @param position  当前图片的位置
     * @param orderId   婚洽id
     * @param fileIds   图片对应的file_id列表
     * @param hasDelete 是否显示删除按钮
     */
    public static void startByImageKey(Context context, String imgKey, int position, String orderId, List<String> fileIds, boolean hasDelete, boolean showRefine, boolean hasDownload) {
        // No URL list extra is put here, so imageUrls stays null unless imgKey is one of the two
        // keys that readIntentExtras loads from SharedPreferences.
        Intent intent = new Intent(context, HLPhotoViewActivity.class);
        intent.putExtra("image_key", imgKey);
        intent.putExtra(IMG_URL_POSITION, position);
        intent.putExtra("order_id", orderId);
        intent.putExtra("file_ids", (Serializable) fileIds);
        intent.putExtra("has_delete", hasDelete);
        intent.putExtra("show_refine", showRefine);
        intent.putExtra("has_download", hasDownload);
        ActivityNavigator.startActivityOptionalAnimation(context, intent, false, false);
    }


    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_photo_download);
    }

    @SuppressLint("SetTextI18n")
    public void updatePageCount(int currentPosition, int totalSize) {
        pageCountView.setText((currentPosition + 1) + "/" + totalSize);
    }

    @Override
    public boolean shouldInitStatusBar() {
        // Opts out of the base status-bar setup; the two onApplyStatusBar hooks below set the bar
        // colours instead.
        return false;
    }

    /**
     * Used as the first value given to adapter.setAllowFinish; bindViews then turns it off when
     * delete or refine is shown.
     */
    public boolean isPhotoZoomEnabled() {
        return true;
    }

    @Override
    public void finish() {
        // Runs on every close, from the back button, remark submit or a successful request, so
        // each exit fades out.
        super.finish();
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    public String imageKey;

    /**
     * Called first in bindViews, because every view decision there depends on these fields; extras
     * that are missing default to false, 0 or null.
     */
    private void readIntentExtras() {
        imageUrls = (List<String>) getIntent().getSerializableExtra("img_url_datas");
        fileIds = (List<String>) getIntent().getSerializableExtra("file_ids");
        currentPosition = getIntent().getIntExtra("img_url_position", 0);
        hasRemark = getIntent().getBooleanExtra("has_remark", false);
        hasDownload = getIntent().getBooleanExtra("has_download", false);
        isLong = getIntent().getBooleanExtra("is_long", false);
        hasDelete = getIntent().getBooleanExtra("has_delete", false);
        showRefine = getIntent().getBooleanExtra("show_refine", false);
        orderId = getIntent().getStringExtra("order_id");
        imageKey = getIntent().getStringExtra("image_key");
        chanceId = getIntent().getStringExtra("chance_id");

        // Only the two live-camera keys replace imageUrls, and they replace it with the stored
        // JSON list; any other non-empty key leaves the intent's list, which may be null.
        if (!TextUtils.isEmpty(imageKey)) {
            if (TextUtils.equals("cam_live_image_key", imageKey)) {
                String urls = SpUtil.getPreferences().getString(imageKey, "");
                imageUrls = JsonUtils.fromJson(urls, new TypeToken<List<String>>() {
                }.getType());
            }
            if (TextUtils.equals("cam_live_image_refine_key", imageKey)) {
                String urls = SpUtil.getPreferences().getString(imageKey, "");
                imageUrls = JsonUtils.fromJson(urls, new TypeToken<List<String>>() {
                }.getType());
            }
        }
    }

    @Override
    public void bindViews() {
        readIntentExtras();
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        parentLayout = (FrameLayout) findViewById(R.id.fl_parent);
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });
        if (hasDownload) {
            ImageView iv_download = findViewById(R.id.iv_download);
            iv_download.setVisibility(View.VISIBLE);
            iv_download.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // Downloads one image at a time, the page now on screen, read from the
                    // ViewPager rather than from currentPosition.
                    List<ImageBean> list_image = new ArrayList<>();
                    ImageBean imageBean = new ImageBean();
                    if(TextUtils.equals("cam_live_image_key", imageKey) || TextUtils.equals("cam_live_image_refine_key", imageKey)) {
                        // For live-camera images, every "-w1242.jpg" is removed from the URL
                        // before it is downloaded.
                        imageBean.src = imageUrls.get(viewPager.getCurrentItem()).replace("-w1242.jpg", "");
                    }else{
                        imageBean.src = imageUrls.get(viewPager.getCurrentItem());
                    }
                    list_image.add(imageBean);

                    ShareHelper.downloadAndShare(HLPhotoViewActivity.this, list_image, new ShareHelper.ShareCallback() {

                        @Override
                        public void onStart() {
                            // A blocking transparent dialog is shown for the length of the
                            // download and closed in both onFinished and onFailed.
                            showTransparentDialog();
                        }

                        @Override
                        public void onProgress(int progress, int total) {

                        }

                        @Override
                        public void onFinished(boolean result) {
                            // Shows the success toast whatever the result flag is; only onFailed
                            // shows the failure text.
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
        pageCountView = (TextView) findViewById(R.id.tv_count);
        // On a null or empty list only a toast is shown. No adapter is set, and delete and refine
        // are never wired, so fileIds is not read. Remark is not wired either.
        if (CollectionUtils.isEmpty(imageUrls)) {
            ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), "暂无图片资源");
        } else {
            // The adapter gets the same list object that the page counter and the actions index
            // into.
            adapter = new WatermarkPhotoPagerAdapter(this, imageUrls, isLong, chanceId);
            adapter.setAllowFinish(isPhotoZoomEnabled());
            viewPager.setAdapter(adapter);
            // Setting the item before the listener is added means onPageSelected does not fire for
            // the first page, so the counter is set by hand below.
            viewPager.setCurrentItem(currentPosition);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // 记录当前页，删除、取消精修和备注都按当前页取数据
                    currentPosition = position;
                    updatePageCount(position, imageUrls.size());
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            updatePageCount(currentPosition, imageUrls.size());
            if (hasDelete) {
                // Allow-finish is switched off whenever a delete or refine button is shown.
                adapter.setAllowFinish(false);
                TextView tv_delete = (TextView) findViewById(R.id.tv_delete);
                tv_delete.setVisibility(View.VISIBLE);
                tv_delete.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        new MaterialDialog(HLPhotoViewActivity.this, MaterialDialog.getDEFAULT_BEHAVIOR())
                            .message(null, "确定删除当前图片？", null)
                            .positiveButton(null, "确定", dialog -> {
                                // The file id is read when the dialog is confirmed, so it matches
                                // the page on screen at that moment.
                                photoId = fileIds.get(currentPosition);
                                requestDeletePhoto();
                                return null;
                            })
                            .negativeButton(null, "取消", dialog -> {
                                dialog.dismiss();
                                return null;
                            })
                            .show();
                    }
                });
            }
            if (showRefine) {
                adapter.setAllowFinish(false);
                TextView tv_cancel_refine = (TextView) findViewById(R.id.tv_cancel_refine);
                tv_cancel_refine.setVisibility(View.VISIBLE);
                tv_cancel_refine.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        new MaterialDialog(HLPhotoViewActivity.this, MaterialDialog.getDEFAULT_BEHAVIOR())
                                .message(null, "确定取消AI精修？", null)
                                .positiveButton(null, "确定", dialog -> {
                                    photoId = fileIds.get(currentPosition);
                                    requestCancelRefine();
                                    return null;
                                })
                                .negativeButton(null, "取消", dialog -> {
                                    dialog.dismiss();
                                    return null;
                                })
                                .show();
                    }
                });
            }
        }
        // Checked on its own, outside the non-empty branch above, so an empty list also hides the
        // remark button.
        if (hasRemark && !CollectionUtils.isEmpty(imageUrls)) {
            TextView tv_remark = (TextView) findViewById(R.id.tv_remark);
            tv_remark.setVisibility(View.VISIBLE);
            tv_remark.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // The dialog opens with empty initial values; only its second field is sent on
                    // submit, paired with the current page's URL.
                    DetailDialogFactory.createRefinedReviewTextEditDialog(HLPhotoViewActivity.this, "", "", "", new DialogFieldListener() {
                        @Override
                        public void onDialogSubmit(HLBaseCustomDialog dialog, String remark, String field2) {
                            dialog.dismissDialog();
                            EventBusHelper.getDefault().post(new LabelPairBean(imageUrls.get(currentPosition), field2));
                            finish();
                        }
                    }, new DialogActionListener() {
                        @Override
                        public void onDialogAction(HLBaseCustomDialog dialog) {
                            dialog.dismissDialog();
                        }
                    }).showDialog();
                }
            });
        }
    }

    @Override
    public void onApplyStatusBar() {
        // Sets the navigation bar to black only on devices that have one and only after the base
        // class has created statusBar.
        if (statusBar != null && ImmersionBar.hasNavigationBar(this))
            statusBar.navigationBarColor(R.color.black).init();
    }

    @Override
    public void onApplyStatusBarDark() {
        // Turns dark status-bar icons off, for the black viewer background.
        if (statusBar != null) statusBar.statusBarDarkFont(false).init();
    }

    @Override
    public void onNetworkError(String requestUrl, int status, String message, BaseHaloBean baseBean) {
        super.onNetworkError(requestUrl, status, message, baseBean);
        // The cases match the tags set in the two request builders below, and the spinner shown by
        // each request is closed here in both cases.
        switch (requestUrl) {
            case REQUEST_CAM_LIVE_CANCEL:
                dismissTransparentDialog();
                 // An iRet of "1" counts as success: the server message is shown, orderId is
                 // posted as a TitleBean event, and the viewer closes.
                 if ("1".equals(baseBean.iRet)) {
                     ToastUtil.showToastWithoutContext(baseBean.info);
                     TitleBean titleBean = new TitleBean();
                     titleBean.title = orderId;
                     EventBusHelper.getDefault().post(titleBean);
                     finish();
                 }
                break;
            case REQUEST_CAM_LIVE_DELETE:
                dismissTransparentDialog();
                if ("1".equals(baseBean.iRet)) {
                    ToastUtil.showToastWithoutContext(baseBean.info);
                    TitleBean titleBean = new TitleBean();
                    titleBean.title = orderId;
                    EventBusHelper.getDefault().post(titleBean);
                    finish();
                } else {
                    ToastUtil.showToastWithoutContext(baseBean.info);
                }
                break;
        }
    }

    /** 取消AI精修 */
    public final void requestCancelRefine() {
        showTransparentDialog();
        // The path is orderId/live/photo/photoId, so photoId and orderId must be set before the
        // call.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart(orderId)
                .addUrlPart("live")
                .addUrlPart("photo")
                .addUrlPart(photoId).build();
        HttpRequest.RequestBuilder2 builder2 = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setRequestType(2005)
                .setUrl(AppConfig.marketTravelOrderBaseUrl)
                .setTag(REQUEST_CAM_LIVE_CANCEL)
                .setResponseClass(BaseHaloBean.class)
                .setParams(entity);
        // The reply arrives through this activity as listener and is handled in onNetworkError
        // under REQUEST_CAM_LIVE_CANCEL.
        ApiRequestHelper.sendZhugeRequest(getContext(), builder2);
    }

    public final void requestDeletePhoto() {
        showTransparentDialog();
        // The path is orderId/live/file, and the photo id goes in the "file_ids" parameter rather
        // than in the path.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart(orderId)
                .addUrlPart("live")
                .addUrlPart("file")
                .add("file_ids", photoId).build();
        HttpRequest.RequestBuilder2 builder2 = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setRequestType(2005)
                .setUrl(AppConfig.marketTravelOrderBaseUrl)
                .setTag(REQUEST_CAM_LIVE_DELETE)
                .setResponseClass(BaseHaloBean.class)
                .setParams(entity);
        // The reply is handled in onNetworkError under REQUEST_CAM_LIVE_DELETE; unlike
        // cancel-refine, a failure also shows the server message.
        ApiRequestHelper.sendZhugeRequest(getContext(), builder2);
    }
}
