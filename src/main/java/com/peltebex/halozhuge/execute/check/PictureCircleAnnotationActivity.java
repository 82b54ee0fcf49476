/*
 * Lets a reviewer draw marks over one review image and send the marked-up image onward. The image
 * from the "itemFile" extra is loaded into the MouseMat. The undo and reset buttons act on the
 * mat, and each SpareBeanK2 event enables the confirm button only while the mat has strokes. On
 * confirm, the mat is rendered into a bitmap and uploaded through QiniuUploader2. The first
 * returned URL then either opens PictureEditingFeedbackActivity (when is_feedback is "1") or is
 * submitted as a rejection to a review endpoint chosen by type. The submit reply comes back
 * through onNetworkError under tag F.
 */
package com.peltebex.halozhuge.execute.check;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.execute.check.bean.ImageReviewItemFile;
import com.peltebex.halozhuge.execute.view.MouseMat;
import com.peltebex.halozhuge.utils.QiniuUploader2;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.bean.SpareBeanK2;
import events.ImageReviewReloadEvent;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.image2.ImageLoader2;
import app.mapnav.ImageSaveHelper;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;
import http.HttpRequest;
import log.Logger;
import library.util.JsonUtils;
import bus.EventBusHelper;
import ui.click.DebouncedClickListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 图片画圈标注
 */
public class PictureCircleAnnotationActivity extends HaloBaseHttpAppActivity {

    /**
     * Tag that requestSubmit puts on the submit request, so that onNetworkError can tell its reply
     * apart from others.
     */
    public static final String F = "REQUEST_EXECUTE_APPROVE_SUBMIT_DATA";
    public MouseMat mouseMat;
    public TextView resetText,backText;
    public TextView sureText;
    /**
     * Image under annotation: its path is loaded into the mat, its id and work_id go into the
     * submit, and its id is passed to the feedback page.
     */
    public ImageReviewItemFile itemFile;
    /**
     * Set from the first URL of an upload result and stays null until an upload returns a
     * non-empty list.
     */
    public String reasonUrl;
    /**
     * Review type from the intent: "trailer_original_audit" selects the trailer endpoint in
     * requestSubmit, and any other value selects the image review endpoint.
     */
    public String type;
    /**
     * Only the exact string "1" routes a finished upload to the feedback page instead of
     * requestSubmit.
     */
    public String isFeedback;
    public String chanceId;

    /**
     * Puts no is_feedback or chance_id extra, so isFeedback is null and a successful upload ends
     * in requestSubmit.
     */
    public static void start(Context context, ImageReviewItemFile reviewItem, String type) {
        Intent intent = new Intent(context, PictureCircleAnnotationActivity.class);
        intent.putExtra("itemFile", reviewItem);
        intent.putExtra("type", type);
        ActivityNavigator.startLoginCheckedActivity(context, intent, false);
    }

    public static void startWithChanceId(Context context, ImageReviewItemFile reviewItem, String type, String chanceId, String isFeedback) {
        Intent intent = new Intent(context, PictureCircleAnnotationActivity.class);
        intent.putExtra("itemFile", reviewItem);
        intent.putExtra("type", type);
        intent.putExtra("is_feedback", isFeedback);
        intent.putExtra("chance_id", chanceId);
        ActivityNavigator.startLoginCheckedActivity(context, intent, false);
    }


    @Override
    public void onNetworkError(String tag, int requestId, String errorType, BaseHaloBean bean) {
        super.onNetworkError(tag, requestId, errorType, bean);
        // Only tag F is handled here; replies with any other tag get only the superclass handling.
        switch (tag) {
            case F:
                dismissTransparentDialog();
                // Either way the loading dialog opened in uploadAnnotatedImage is closed. When iRet
                // is "1", ImageReviewReloadEvent is posted and the page closes. Any other value
                // leaves the page open and shows bean.info.
                if ("1".equals(bean.iRet)) {
                    EventBusHelper.getBus().post(new ImageReviewReloadEvent());
                    finish();
                } else {
                    ToastUtil.showToastWithoutContext(bean.info);
                }
                break;
        }
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Needed for onEvent to receive SpareBeanK2 events.
        setEventBusEnabled(true);
        mouseMat = findViewById(R.id.screenshot_mat);
        resetText = findViewById(R.id.tv_reset);
        backText = findViewById(R.id.tv_back);
        sureText = findViewById(R.id.tv_sure);
        setCenterTitle("画圈批注");
        if (itemFile != null) {
            // The view's drawing is what createScreenshot captures, so this fit-center scaling
            // also shapes the uploaded bitmap.
            ImageLoader2.withContext(this).setUrl(itemFile.path).noTransform().fitCenter().into(mouseMat);
        }
        // Starts disabled; only onEvent turns it on, once the mat reports strokes.
        sureText.setEnabled(false);
    }

    @Override
    public void setupListeners() {
        super.setupListeners();
        backText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                mouseMat.undo();
            }
        });
        resetText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                mouseMat.clear();
            }
        });
        sureText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // Each call renders a fresh bitmap, so the upload gets the mat as drawn at the
                // moment of the tap.
                if (createScreenshot() != null) {
                    uploadAnnotatedImage(createScreenshot());
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SpareBeanK2 bean) {
        if (bean != null) {
            if (mouseMat.hasStrokes()) {
                sureText.setEnabled(true);
                sureText.setTextColor(Color.parseColor("#0C8EFF"));
            } else {
                sureText.setEnabled(false);
                sureText.setTextColor(Color.parseColor("#c7ccd4"));
            }
        }
    }

    @Override
    public void setupContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_picture_circle_annotation);
        // bindViews loads itemFile.path into the mat, so itemFile has to be read here before
        // bindViews runs.
        itemFile = (ImageReviewItemFile) getIntent().getSerializableExtra("itemFile");
        type = getIntent().getStringExtra("type");
        isFeedback = getIntent().getStringExtra("is_feedback");
        chanceId = getIntent().getStringExtra("chance_id");
    }

    /**
     * Draws the whole mat, image and strokes, into an ARGB_8888 bitmap of the view's current size.
     * Bitmap.createBitmap throws if the width or height is zero, as it is before layout.
     */
    public final Bitmap createScreenshot() {
        Bitmap b = Bitmap.createBitmap(mouseMat.getWidth(), mouseMat.getHeight(), Bitmap.Config.ARGB_8888);
        mouseMat.draw(new Canvas(b));
        return b;
    }

    public final Uri createScreenshotUri() {
        final Bitmap b = Bitmap.createBitmap(mouseMat.getWidth(), mouseMat.getHeight(), Bitmap.Config.ARGB_8888);
        mouseMat.draw(new Canvas(b));
        // Same rendering as createScreenshot, but the result is saved as a JPEG at quality 80
        // through ImageSaveHelper, and its Uri is returned.
        return ImageSaveHelper.saveBitmap(getActivityContext(), b, Bitmap.CompressFormat.JPEG, 80, true);
    }
    /**
     * Shows the loading dialog. It is closed on upload error, when no URL comes back, in the
     * feedback branch, or in onNetworkError once the submit answers.
     */
    public void uploadAnnotatedImage(Bitmap b) {
        showTransparentDialog();
        QiniuUploader2.getInstance().uploadBitmap(this, null, b, new QiniuUploader2.UploadCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(List<String> paths) {
                Logger.info("PictureCircleAnnotationActivity","onSuccess:"+paths);
                // 上传成功，获取到URL
                if (!CollectionUtils.isEmpty(paths)) {
                    // Only the first URL is kept; any further URLs in the list are ignored.
                    reasonUrl = paths.get(0);
                }
                if (!TextUtils.isEmpty(reasonUrl)) {
                    if ("1".equals(isFeedback)) {
                        // The feedback branch sends nothing to the server here, so the dialog has
                        // to be closed now.
                        dismissTransparentDialog();
                        PictureEditingFeedbackActivity.start(getActivityContext(), chanceId, itemFile.id, reasonUrl);
                    } else {
                        // The dialog stays open until onNetworkError handles the tag F reply.
                        requestSubmit();
                    }
                } else {
                    dismissTransparentDialog();
                }
            }

            @Override
            public void onError(String error) {
                // 隐藏加载状态
                dismissTransparentDialog();
            }

            @Override
            public void onProgress(String percent) {
            }
        });
    }

    private void requestSubmit() {
        String url = AppConfig.marketImageHandleReviewUrl;
        switch (type) {
            case "trailer_original_audit":
                url = AppConfig.marketTrailerOriginalHandleReviewUrl;
                break;
        }

        List<String> reasonUrlList = new ArrayList<>();
        // reason_url is sent as a JSON array string holding one URL, for example ["<url>"].
        reasonUrlList.add(reasonUrl);

        // Status "0" together with the fixed reason text marks the item as rejected with an
        // annotation.
        HLRequestParamsEntity requestParamsEntity = new HLRequestParamsEntity().add("id", itemFile.id)
                .add("work_id", itemFile.work_id).add("status", "0")
                .add("reason_url", JsonUtils.toJson(reasonUrlList)).add("reason", "画圈批注").build();

        // Request id 2002; the reply is parsed as a plain BaseHaloBean and dispatched by tag F.
        HttpRequest.RequestBuilder2 rb = new HttpRequest.RequestBuilder2()
                .setActivity(this)
                .setRequestId(2002)
                .setUrl(url)
                .setTag(F)
                .setResponseClass(BaseHaloBean.class)
                .setParams(requestParamsEntity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), rb);
    }



}
