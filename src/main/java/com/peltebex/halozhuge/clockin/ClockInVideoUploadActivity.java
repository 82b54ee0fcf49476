/*
 * Records one clock-in video for a single step of a travel order, uploads it, then submits the
 * order's steps to the server. start passes the SpUtil keys, step index and step id as extras;
 * bindViews reads them, and onBeforeInitViews loads the order JSON and picks currentStep. Tapping
 * the record area runs the chain requestCameraAndOpen, handleSelectedMedia, submitPickedVideo and
 * uploadVideos. A successful upload swaps videoPath for the remote URL and shows the preview. Next
 * calls saveProofAndUpload, whose reply is handled in onNetworkError. The step's SpUtil status
 * becomes "2" on upload failure and "0" on a successful submit.
 */
package com.peltebex.halozhuge.clockin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.baserooter.bean.DataEventParams;
import com.peltebex.halozhuge.baserooter.bean.ImageVideoItem;
import com.peltebex.halozhuge.clockin.bean.OrderSelectItem;
import com.peltebex.halozhuge.eventbus.ClockInVideoUploadSuccessEvent;
import com.peltebex.halozhuge.utils.QiniuUploader2;
import com.peltebex.halozhuge.view.LoadingView;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;
import com.luck.picture.lib.utils.DateUtils;

import app.util2.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.DeviceTracker;
import common.LangText;
import app.crash.CrashHandler;
import com.afollestad.materialdialogs.MaterialDialog;
import app.util3.CameraInterceptFactory;
import camera.ImageCropEngine;
import bus.EventBusHelper;
import app.image2.ImageLoader2;
import library.util.JsonUtils;
import ui.click.DebouncedClickListener;
import log.Logger;
import http.HttpRequest;
import storage.SpUtil;
import app.toast.ToastUtil;

/**
 * 视频打卡
 */
public class ClockInVideoUploadActivity extends HaloBaseHttpAppActivity {

    public static final int SOURCE_CAMERA = 1;

    /**
     * uploadSteps attaches this tag to the steps request, and onNetworkError switches on it to
     * recognise that reply.
     */
    public static final String STEPS_UPLOAD_REQUEST_KEY = "REQUEST_STEPS_UPLOAD";

    public TextView subtitleText;

    public LinearLayout clockInLayout;

    public LinearLayout videoLayout;

    public VideoView videoView;

    public ImageView coverImage;

    public ImageView playButton;

    public TextView reClockInButton;

    public TextView shotTimeText;

    public TextView nextButton;

    /**
     * Holds the local capture path until an upload succeeds, then the remote URL. It is emptied by
     * re-clock-in, and its value is what is stored and sent as the step's proof video.
     */
    public String videoPath;

    /**
     * Matched against each step's id when saving the proof, and sent with the success event. This
     * lookup does not use stepIndex.
     */
    public String stepType;

    /**
     * Also serves as the SpUtil key under which the whole order is stored as JSON.
     */
    public String travelOrderId;

    /**
     * SpUtil key for this step's status, written as "2" after a failed upload and "0" after the
     * server accepts the steps.
     */
    public String statusKey;

    /**
     * Position in orderSelectItem.steps of the step shown and recorded on this screen.
     */
    public int stepIndex;

    /**
     * Set by the re-clock button and cleared by the next playback completion. While it is set,
     * that completion leaves the play button hidden.
     */
    public boolean reclocking = false;//是否重新打卡
    /**
     * Stays null when nothing is stored under travelOrderId. saveProofAndUpload replaces it with a
     * fresh parse before the steps request is built.
     */
    public OrderSelectItem orderSelectItem;

    /**
     * Stays null until onBeforeInitViews finds steps, and the record-area click checks for that.
     * handleSelectedMedia writes the media JSON and submit_time into this in-memory object.
     */
    public OrderSelectItem.StepsItem currentStep;

    public TextView cancelButton;

    public LoadingView loadingView;


    public TextView titleText;
    public TextView recordTipText;
    public TextView shotRemarkText;

    @Override
    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        // Reads the store with travelOrderId, so bindViews must already have read the intent
        // extras and found the views used below.
        if (!TextUtils.isEmpty(SpUtil.getInstance().getString(travelOrderId, ""))) {
            orderSelectItem = JsonUtils.fromJson(SpUtil.getInstance().getString(travelOrderId, ""), OrderSelectItem.class);
            if (orderSelectItem != null && !CollectionUtils.isEmpty(orderSelectItem.steps)) {
                Logger.debug("orderSelectItem", "--" + JsonUtils.toJson(orderSelectItem.steps.get(stepIndex)));
            }
        }

        // Without an order or steps, the default texts remain and currentStep stays null, so
        // tapping the record area does nothing.
        if (orderSelectItem==null||CollectionUtils.isEmpty(orderSelectItem.steps)){
            return;
        }

        currentStep = orderSelectItem.steps.get(stepIndex);
        // Steps of type order_info show their own subtitle. Any other step shows the chance id and
        // hotel name joined by " - ".
        if ("order_info".equals(currentStep.type)) {
            subtitleText.setText(currentStep.subtitle);
        } else {
            subtitleText.setText(orderSelectItem.chance_id + " - " + orderSelectItem.order.hotel_name);
        }

        // Next stays disabled until an upload succeeds and displayVideoPreview enables it.
        setNextButtonEnabled(false);

        shotRemarkText.setMovementMethod(ScrollingMovementMethod.getInstance());
        // On down and move, the parent is told not to intercept, so a drag scrolls the remark text
        // instead of its container, and up hands control back. Returning false lets the TextView
        // still consume the event for its scrolling.
        shotRemarkText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_clock_in_video_upload);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // These extras are put by start. "key" is the SpUtil key for this step's status, and
        // "index" defaults to 0.
        statusKey = getIntent().getStringExtra("key");
        travelOrderId = getIntent().getStringExtra("travel_order_id");
        stepType = getIntent().getStringExtra("step_type");
        stepIndex = getIntent().getIntExtra("index", 0);

        subtitleText = findViewById(R.id.tv_sub_title);
        clockInLayout = findViewById(R.id.ll_clock_in);
        videoLayout = findViewById(R.id.ll_video);
        videoView = findViewById(R.id.video);
        coverImage = findViewById(R.id.iv_cover);
        playButton = findViewById(R.id.iv_play);
        reClockInButton = findViewById(R.id.tv_re_clock_in);
        shotTimeText = findViewById(R.id.tv_shot_time);
        nextButton = findViewById(R.id.tv_next);

        cancelButton = findViewById(R.id.tv_cancel);
        loadingView = findViewById(R.id.loading_view);

        //title
        titleText = findViewById(R.id.tv_title);
        recordTipText = findViewById(R.id.tv_record_tip);
        shotRemarkText = findViewById(R.id.tv_shot_remark);

        // Every visible label comes from LangText, and the layout's own texts are overwritten
        // here.
        setCenterTitle(LangText.videoClockInTitle());
        nextButton.setText(LangText.nextStepText());
        titleText.setText(LangText.recordTitle());
        recordTipText.setText(LangText.recordTip());
        shotRemarkText.setText(LangText.shotRemark());
        reClockInButton.setText(LangText.reClockInText());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void bindListeners() {
        super.bindListeners();

        // Back asks for confirmation and only finishes on the positive button. Cancel only closes
        // the dialog.
        topBarBack.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                new MaterialDialog(getHostActivity(), MaterialDialog.getDEFAULT_BEHAVIOR())
                        .message(null, LangText.exitConfirmMessage(), null)
                        .positiveButton(null, LangText.confirmText(), dialog -> {
                            dialog.dismiss();
                            finish();
                            return null; // 明确返回 null 或 Unit
                        })
                        .negativeButton(null, LangText.dialogCancelText(), dialog -> {
                            dialog.dismiss();
                            return null; // 明确返回 null 或 Unit
                        })
                        .show();
            }
        });

        clockInLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (currentStep == null) {
                    return;
                }
                // The argument is the camera constant.
                requestCameraAndOpen(SOURCE_CAMERA);
            }
        });

        nextButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Saves the current videoPath as proof and submits the steps. The button is only
                // enabled once a preview has been shown.
                saveProofAndUpload();
            }
        });

        reClockInButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Returns the screen to its record state. It clears videoPath, hides the cover,
                // preview and shot time, and disables next. Because reclocking is set, the next
                // completion callback from the video view leaves the play button hidden.
                reclocking = true;
                videoPath = "";
                coverImage.setVisibility(View.GONE);
                clockInLayout.setVisibility(View.VISIBLE);
                reClockInButton.setVisibility(View.GONE);
                shotTimeText.setVisibility(View.GONE);
                shotTimeText.setText("");
                videoLayout.setVisibility(View.GONE);
                playButton.setVisibility(View.GONE);
                setNextButtonEnabled(false);
            }
        });

        cancelButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Only changes the label and sets the cancel flag on the shared uploader
                // singleton. uploadVideos clears that flag again before each new upload.
                cancelButton.setText(LangText.cancellingText());
                QiniuUploader2.getInstance().setCancelled(true);
            }
        });
    }

    /**
     * Every call also dismisses the transparent dialog that uploadSteps shows, so enabling or
     * disabling next always ends that wait state. The background drawable is swapped to match the
     * enabled state.
     */
    public final void setNextButtonEnabled(boolean enabled) {
        dismissTransparentDialog();
        if (enabled) {
            nextButton.setEnabled(true);
            nextButton.setBackgroundResource(R.drawable.btn_0c8eff_bg_c6);
        } else {
            nextButton.setEnabled(false);
            nextButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c6);
        }
    }

    public final void requestCameraAndOpen(int sourceType) {
        // Storage, audio and camera permissions are requested in one call. Only the granted path
        // opens the camera in video mode, and a denial is only logged.
        XXPermissions.with(ClockInVideoUploadActivity.this)
                // 文件写入权限
                .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                // 录音权限
                .permission(Permission.RECORD_AUDIO)
                // 相机权限
                .permission(Permission.CAMERA)
                .interceptor(new permission.AppPermissionInterceptor())
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        Logger.debug("permission", "camera:授权拍照权限");
                        PictureSelectorStyle selectorStyle = new PictureSelectorStyle();
                        PictureWindowAnimationStyle windowAnimationStyle = new PictureWindowAnimationStyle(
                                R.anim.ps_anim_album_show, R.anim.ps_anim_album_dismiss);
                        selectorStyle.setWindowAnimationStyle(windowAnimationStyle);
                        PictureSelector.create(getHostActivity())
                                .openCamera(SelectMimeType.ofVideo())
                                .setCompressEngine(new app.picture.engine.LubanCompressEngine()) // 压缩
                                .setCropEngine(new ImageCropEngine()) // 裁剪
                                .setCameraInterceptListener(new CameraInterceptFactory().create(false))
                                .forResult(new OnResultCallbackListener<LocalMedia>() {
                                    @Override
                                    public void onResult(ArrayList<LocalMedia> result) {
                                        // Only the first result is used, since a camera capture
                                        // yields a single video.
                                        Logger.info("TAG", "PictureSelector onResult" + JsonUtils.toJson(result.get(0)));
                                        handleSelectedMedia(result.get(0));
                                    }

                                    @Override
                                    public void onCancel() {
                                        Logger.info("TAG", "PictureSelector Cancel");
                                    }
                                });
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        Logger.debug("permission", "camera:拒绝拍照权限");
                    }
                });
    }


    @SuppressLint("SetTextI18n")
    public final void handleSelectedMedia(LocalMedia media) {
        // The media is stored as JSON on the step so that submitPickedVideo can rebuild the
        // LocalMedia from it. The compressed path is preferred whenever the picker reports
        // compression.
        currentStep.localMedia = JsonUtils.toJson(media);
        videoPath = media.isCompressed() ? media.getCompressPath() : media.getRealPath();
        // The shot time is formatted from the media's added time and shown after the LangText
        // prefix.
        currentStep.submit_time = DateUtils.getYearDataFormat(media.getDateAddedTime());
        coverImage.setVisibility(View.VISIBLE);
        ImageLoader2.withContext(getContext()).setUrl(
                videoPath).setErrorResId(R.color.f4f5f7).setPlaceholderResId(R.color.f4f5f7).into(coverImage);
        clockInLayout.setVisibility(View.GONE);
        shotTimeText.setVisibility(View.VISIBLE);
        shotTimeText.setText(LangText.shotTimePrefix() + currentStep.submit_time);
        // The upload starts right after capture, with no separate confirm step.
        submitPickedVideo();
    }

    public final void submitPickedVideo() {
        List<ImageVideoItem> itemList = new ArrayList<>();

        ImageVideoItem item = new ImageVideoItem();
        // A single-item list, with isFromNet false marking a local file that still has to be
        // uploaded.
        item.isFromNet = false;
        item.path = videoPath;
        item.localMedia = JsonUtils.fromJson(currentStep.localMedia, LocalMedia.class);
        itemList.add(item);

        uploadVideos(itemList);
    }

    public void uploadVideos(List<ImageVideoItem> videoItems) {
        cancelButton.setText(LangText.cancelUploadText());
        cancelButton.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);

        // The uploader is a shared singleton, so the cancel flag is reset first to keep an earlier
        // cancel from carrying over to this upload.
        QiniuUploader2.getInstance().setCancelled(false);
        QiniuUploader2.getInstance().uploadImages(getContext(), "", videoItems, new QiniuUploader2.UploadCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(String key) {
            }

            @Override
            public void onSuccess(List<String> megBean) {
                // When a step has not_re_upload set to "1", the re-clock button stays hidden after
                // success. Any other value shows it.
                if ("1".equals(currentStep.not_re_upload)) {
                    reClockInButton.setVisibility(View.GONE);
                } else {
                    reClockInButton.setVisibility(View.VISIBLE);
                }
                loadingView.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                Logger.print(megBean.size());
                // Takes the first reply entry with a non-empty base_url and joins it with path, so
                // base_url "B/" and path "v.mp4" give "B/v.mp4". Entries that fail to parse are
                // skipped. If no entry has base_url, videoPath keeps the local path.
                for (int i = 0; i < megBean.size(); i++) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(megBean.get(i));
                        if (!TextUtils.isEmpty(jsonObject.optString("base_url"))) {
                            videoPath = jsonObject.optString("base_url") + jsonObject.optString("path");//设置视频
                            break;
                        } else {
                            Logger.print(jsonObject.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                // The preview plays whichever path videoPath ended up holding.
                displayVideoPreview();
            }

            @Override
            public void onError(String errorMsg) {
                // Skips all UI work once the activity is finishing.
                if (isFinishing()) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);

                // Returns to the record state much as re-clock does, but leaves videoPath and
                // reclocking untouched.
                coverImage.setVisibility(View.GONE);
                clockInLayout.setVisibility(View.VISIBLE);
                reClockInButton.setVisibility(View.GONE);
                shotTimeText.setVisibility(View.GONE);
                shotTimeText.setText("");

                // Marks this step's status as "2" in SpUtil after the failed upload.
                SpUtil.getInstance().putString(statusKey, "2");
                setNextButtonEnabled(false);

                // An error text containing statusCode:-2 is replaced with the localized
                // upload-status cancel message.
                if (errorMsg.contains("statusCode:-2")) {
                    errorMsg = LangText.uploadStatusLabel() + ":" + LangText.cancelUploadText();
                }
                String msg = errorMsg;

                // The message is toasted, with a fallback text when it is empty. A worker thread
                // then shows it again and records it with the crash handler.
                ToastUtil.show(PelteBexApplication.getContext(), TextUtils.isEmpty(msg) ? LangText.uploadFailedText() : msg);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showMessage(msg);
                        CrashHandler.getInstance().record("【打卡模块】\n" + msg);
                    }
                }).start();
                DataEventParams dataEventParams = new DataEventParams();
                // Reads chance_id from orderSelectItem for the tracking event sent with the error.
                dataEventParams.putParams("chance_id", orderSelectItem.chance_id);
                dataEventParams.putParams("upload_picture_error", "【打卡模块】\n" + errorMsg);
                DeviceTracker.trackEvent(getHostActivity(), "activity_clock_in", dataEventParams);
            }
        });
    }


    private void displayVideoPreview() {
        // Next is enabled and the preview area shown even when videoPath is empty. In that case no
        // video is bound and the play button has no click handler.
        setNextButtonEnabled(true);
        videoLayout.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(videoPath)) {
            MediaController mediaController = new MediaController(getContext());
            videoView.setMediaController(mediaController);
            videoView.setVideoPath(videoPath);
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Logger.debug("MediaPlayer", mp.isPlaying());
                    // After a re-clock, the first completion only clears the flag. Later
                    // completions bring the play button back.
                    if (reclocking) {
                        reclocking = false;
                    } else {
                        playButton.setVisibility(View.VISIBLE);
                    }
                }
            });
            playButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // Playback restarts from position 0. The cover stays over the video for 2000
                    // ms, then a worker thread hides it on the UI thread.
                    playButton.setVisibility(View.GONE);
                    videoView.seekTo(0);
                    videoView.requestFocus();
                    videoView.start();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            SystemClock.sleep(2000);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    coverImage.setVisibility(View.GONE);
                                }
                            });
                        }
                    }).start();
                }
            });
        }
    }

    public final void saveProofAndUpload() {
        // Re-reads the stored order instead of using the in-memory copy. The submitted JSON
        // therefore carries the stored fields plus the new proof, not the fields that
        // handleSelectedMedia set on currentStep.
        if (!TextUtils.isEmpty(SpUtil.getInstance().getString(travelOrderId, ""))) {
            orderSelectItem = JsonUtils.fromJson(SpUtil.getInstance().getString(travelOrderId, ""), OrderSelectItem.class);
            OrderSelectItem.ProofBean proofBean = new OrderSelectItem.ProofBean();
            proofBean.video = videoPath;
            // The step is found by its id equal to stepType, and only the first match gets the
            // proof. With no match, the order is still saved and submitted unchanged.
            for (int i = 0; i < orderSelectItem.steps.size(); i++) {
                if (TextUtils.equals(stepType, orderSelectItem.steps.get(i).id)) {
                    orderSelectItem.steps.get(i).proof = proofBean;
                    break;
                }
            }
            SpUtil.getInstance().putString(travelOrderId, JsonUtils.toJson(orderSelectItem));
        }
        // Runs even when nothing is stored. The request then uses whatever orderSelectItem
        // onBeforeInitViews left.
        uploadSteps();
    }

    private void uploadSteps() {
        // The transparent dialog stays up until the reply reaches onNetworkError.
        showTransparentDialog();

        // The steps field carries the whole order serialized as JSON, not only its steps list.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("chance_id", orderSelectItem.chance_id)
                .add("type", orderSelectItem.type)
                .add("order_type", orderSelectItem.order_type)
                .add("steps", JsonUtils.toJson(orderSelectItem))
                .build();
        // This activity is the callback, and the tag routes the reply to the matching case in
        // onNetworkError.
        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest
                .RequestBuilder2()
                .callback(ClockInVideoUploadActivity.this)
                .method(2002)
                .url(AppConfig.marketTravelOrderCheckinStepsUrl)
                .tag(STEPS_UPLOAD_REQUEST_KEY)
                .beanClass(BaseHaloBean.class)
                .params(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), requestBuilder);
    }


    @Override
    public void onNetworkError(String tag, int requestType, String errorMsg, final BaseHaloBean baseHaloBean) {
        super.onNetworkError(tag, requestType, errorMsg, baseHaloBean);
        switch (tag) {
            case STEPS_UPLOAD_REQUEST_KEY:
                dismissTransparentDialog();
                // iRet "1" marks the step done, hands the proof to listeners and closes the
                // screen. Any other reply keeps the screen open so the user can submit again.
                // The server's info text is toasted in both cases.
                if ("1".equals(baseHaloBean.iRet)) {
                    // Marks this step's status as "0" in SpUtil.
                    SpUtil.getInstance().putString(statusKey, "0");
                    OrderSelectItem.ProofBean proofBean = new OrderSelectItem.ProofBean();
                    proofBean.video = videoPath;
                    // Listeners receive the proof together with stepType to identify the step.
                    EventBusHelper.getDefault().post(new ClockInVideoUploadSuccessEvent(proofBean, stepType));
                    finish();
                } else {
                    setNextButtonEnabled(true);
                }
                ToastUtil.showMessage(baseHaloBean.info);
                break;
        }
    }

    /**
     * The extra names must match the ones bindViews reads. The screen is opened through the
     * login-checked navigator.
     */
    public static void start(Context context, String key, int index, String travelOrderId, String stepType) {
        Intent intent = new Intent(context, ClockInVideoUploadActivity.class);
        intent.putExtra("key", key);
        intent.putExtra("index", index);
        intent.putExtra("travel_order_id", travelOrderId);
        intent.putExtra("step_type", stepType);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }
}
