/*
 * Drives one page of a multi-step clock-in flow for an order. The page reads the order from
 * CheckInStorage under orderKey and shows the step at stepIndex. The same fragment instance is
 * rebound to other steps: ClockInCurrentStepIndexEvent changes stepIndex and reruns initData,
 * which hides every section through resetStepViews and then shows only the views that suit the
 * step's action. Captured media, signatures, recordings, selections and numbers are written into
 * currentStep. saveStepLocalState then copies them into the stored order, and requestStepsUpload
 * sends the whole order to the server. Every response comes back to onRequestSuccess and is routed
 * by its request tag. Leaving the page means posting OrderClockInIndexChangeEvent, and a
 * CountDownTimer together with stepAvailableFlag enforces each step's limit_time window.
 */
package ui;

import com.afollestad.materialdialogs.MaterialDialog;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import me.drakeet.multitype.MultiTypeAdapter;

import android.app.Activity;
import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import audio.AudioRecorder;

import app.page.BaseStateFragment;

import clockin.adapter.BaseInfoQuestionAdapter;
import clockin.adapter.BaseInfoTitleAdapter;
import clockin.adapter.OrderSelectAdapter;
import clockin.adapter.OrderThingAdapter;

import app.util3.CameraInterceptFactory;
import camera.ImageCropEngine;

import ui.click.DebouncedClickListener;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.bean.AudioVideoItem;
import com.peltebex.halozhuge.baserooter.bean.DataEventParams;
import com.peltebex.halozhuge.baserooter.bean.ImageVideoItem;
import com.peltebex.halozhuge.clockin.ClockInVideoUploadActivity;
import com.peltebex.halozhuge.clockin.SignActivity;
import com.peltebex.halozhuge.clockin.StepOrderSelectActivity;
import com.peltebex.halozhuge.clockin.bean.LiveSignatureBean;
import com.peltebex.halozhuge.clockin.bean.LiveSignatureStatus;
import com.peltebex.halozhuge.clockin.bean.OrderClockInSuccessBean;
import com.peltebex.halozhuge.clockin.bean.OrderClockInSuccessData;
import com.peltebex.halozhuge.clockin.bean.OrderSelectItem;
import com.peltebex.halozhuge.clockin.dialog.ClockInLocationSureDialog;
import com.peltebex.halozhuge.clockin.view.EditableTextView;
import com.peltebex.halozhuge.clockin.view.WXVoiceButton;
import com.peltebex.halozhuge.clockinen.NegativeFilterActivity;
import com.peltebex.halozhuge.detail.SearchPerformUserActivity;
import com.peltebex.halozhuge.detail.bean.VideoItem;
import com.peltebex.halozhuge.detail.dialog.CommonImageDialog;
import com.peltebex.halozhuge.detail.dialog.CommonTextDialog;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.detail.service.VideoActivity;
import com.peltebex.halozhuge.eventbus.ClockInCurrentStepIndexEvent;
import com.peltebex.halozhuge.eventbus.ClockInVideoCheckEvent;
import com.peltebex.halozhuge.eventbus.ClockInVideoUploadSuccessEvent;
import com.peltebex.halozhuge.eventbus.OrderClockInIndexChangeEvent;
import com.peltebex.halozhuge.execute.view.CustomFrameLayout;
import com.peltebex.halozhuge.hotel.VideoDetailActivity;
import com.peltebex.halozhuge.hotel.bean.HotelVideoItem;
import com.peltebex.halozhuge.manager.BDLocationManager;
import com.peltebex.halozhuge.manager.bean.CheckIsCanNextUpload;
import com.peltebex.halozhuge.marketing.casevideo.view.SampleCoverVideo;
import com.peltebex.halozhuge.utils.QiniuUploadHelper;
import com.peltebex.halozhuge.utils.QiniuUploader2;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;
import com.peltebex.halozhuge.view.LoadingView;
import com.peltebex.halozhuge.zxing.MipCaptureActivity;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;
import com.peltebex.rvrlib.widget.NestedRecyclerView;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;
import com.luck.picture.lib.utils.DateUtils;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.CheckInStorage;
import app.config4.DeviceTracker;
import app.config4.LocaleStrings;

import app.crash.CrashHandler;

import app.picture.engine.GlideImageEngine;
import app.picture.engine.LubanCompressEngine;

import events.AllowUploadChangeEvent;
import app.bean.IndexBean;
import app.bean.NameBitmapPair;
import events.NegativeFilterResultEvent;
import event.ClockInDataErrorEvent;
import events.StepRefreshEvent;
import app.bean.TaggedBean;
import app.bean.UserSelectEvent;

import http.HttpRequest;

import app.image2.ImageLoader2;

import library.util.Callback;
import library.util.JsonUtils;

import app.callback.DialogButtonListener;

import log.Logger;

import pi.MediaUtils;
import pi.QrCodeScanner;
import pi.TimePickerUtils;

import permission.AppPermissionInterceptor;
import permission.StrictPermissionInterceptor;

import storage.SpUtil;

import app.api.request.CheckCodeRequest;
import app.api.request.CheckGroupPhotoRequest;
import app.api.request.CheckNextUploadRequest;
import app.api.request.LawnWaterTimeCheckRequest;
import app.api.request.SelfieCheckRequest;

import app.util.ResourceUtil;

import app.toast.ToastUtil;

import app.util2.CollectionUtils;
import app.util2.DateUtils2;
import app.util2.ImageSizeUtils;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import me.drakeet.multitype.Items;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

public class OrderClockInFragment extends BaseStateFragment {

    /**
     * Tags passed to setTag on every request this fragment sends; onRequestSuccess switches on the
     * same strings to route each response, so every tag must stay distinct.
     */
    public static final String REQUEST_CHECKIN_CHECK_IN = "REQUEST_CHECKIN_CHECK_IN";
    /**
     * Log tag used by VolumeMeterThread for its per-sample amplitude lines.
     */
    public static final String logTag = "g";
    /**
     * Request code handed to MipCaptureActivity when a step needs a QR code scanned before
     * capture.
     */
    public static final int QR_REQUEST_CODE = 6;
    /**
     * requestDepositConfirm only looks at earlier steps for a delivery method when stepIndex is
     * greater than this value, so step indexes 0 and 1 send an empty distribution_type.
     */
    public static final int DEFAULT_STEP_GROUP = 1;
    public static final String REQUEST_DELIVERY_TIME = "REQUEST_DELIVERY_TIME";
    public static final String REQUEST_ORDER_PERFORM_DEPOSIT = "REQUEST_ORDER_PERFORM_DEPOSIT";
    public static final String REQUEST_CHECK_UMBRELLA = "REQUEST_CHECK_UMBRELLA";
    public static final String REQUEST_STEPS_UPLOAD = "REQUEST_STEPS_UPLOAD";
    public static final String REQUEST_CLOCKIN_PERFORM_LOCATION = "REQUEST_CLOCKIN_PERFORM_LOCATION";


    public ImageView coverImage;
    public TextView reRecordText;
    public LinearLayout shotLayout;
    public TextView shotRemarkText;
    public TextView shotTimeText;
    public LinearLayout orderBaseInfoLayout;
    public LinearLayout signLayout;
    public TextView signHintText;
    public TextView signWarningText;
    public FrameLayout signFrame;
    public ImageView eraserIcon;
    public LinearLayout recordLayout;
    public LinearLayout clockInLayout;

    public LinearLayout recordVoiceLayout;
    public Chronometer recordTimer;
    public WXVoiceButton wxVoiceButton;
    public TextView recordCustomerNameText;
    public FrameLayout recordStartLayout;
    public TextView recordStartText;
    public FrameLayout recordStopLayout;
    public FrameLayout recordStopView;
    public FrameLayout recordResultLayout;
    public TextView recordResetText;
    public TextView recordPlayText;
    public ImageView signCoverView;

    public TextView signText;
    public RecyclerView baseInfoRecycler;
    public RecyclerView questionRecycler;
    public RecyclerView thingRecycler;
    public TextView questionTitleText;
    public LinearLayout timeLayout;
    public TextView timeHintText;
    public TimePicker timePicker;
    public TextView timeText;
    public ImageView playIcon;

    public LinearLayout typeSelectLayout;
    public TextView typeSelectText;
    public LinearLayout userSelectLayout;
    public TextView userSelectText;
    public LinearLayout orderSelectLayout;
    public LinearLayout negativeFilterLayout;
    public TextView orderSelectText;
    public LinearLayout siteLayout;
    public TextView siteHintText;
    public TextView siteText;
    public NestedRecyclerView siteRecycler;
    public TextView typeSelectTitleText;
    public LinearLayout managerSelectLayout;
    public TextView managerSelectText;
    public String selectedManagerId;
    public LinearLayout umbrellaNumLayout;
    public TextView umbrellaNumText;
    public TextView videoHintText;
    public SampleCoverVideo videoPlayer;
    public LinearLayout videoLayout;
    public LinearLayout sourceMaterialLayout;
    public LinearLayout sourceLengthLayout;
    public LinearLayout sourceNumLayout;
    public LinearLayout jpgNumLayout;
    public LinearLayout rawNumLayout;
    public EditText rawNumEdit;
    public EditText jpgNumEdit;
    public EditText sourceLengthEdit;
    /**
     * The watchers are kept in fields so initData can remove the previous one before adding a new
     * one; the EditTexts outlive each step rebind, and without the removal every rebind would
     * stack another watcher writing into whichever step was current.
     */
    private TextWatcher sourceLengthWatcher, sourceNumWatcher, rawNumWatcher, jpgNumWatcher;
    public EditText sourceNumEdit;

    public LoadingView loadingView;
    public CustomFrameLayout loadingLayout;
    public TextView cancelText;
    public LinearLayout photographerCodeLayout;
    public TextView photographerCodeText;
    public EditableTextView codeEditText;
    /**
     * Same remove-then-add pattern as the material watchers, for the six-character dynamic code
     * field.
     */
    private TextWatcher codeTextWatcher;
    public TextView negativeFilterSubtitleText;
    public TextView negativeFilterHintText;
    public TextView goCheckText;
    public TextView shotTipText;
    public TextView materialNumTitleText;
    public TextView materialLengthTitleText;

    public TextView titleText;
    public TextView stepNumText;
    public TextView stepTotalText;
    public TextView subTitleText;
    public TextView prevText;
    public TextView nextText;
    /**
     * Position of the shown step in orderSelectItem.steps; set from the arguments in initView and
     * replaced by ClockInCurrentStepIndexEvent. initData indexes steps with it directly, so it
     * must be within range.
     */
    public int stepIndex;
    /**
     * Key the whole order is stored under in CheckInStorage; also used to build SpUtil keys for
     * the distance check cache and attempt counter.
     */
    public String orderKey;
    /**
     * In-memory copy of the order; several methods reload it from storage (saveStepLocalState,
     * requestStepsUpload, refreshOrderSelect, the type picker), so changes must be saved before a
     * reload or they are lost.
     */
    public OrderSelectItem orderSelectItem;
    /**
     * The step object being edited; handlers write their results straight into its fields before
     * saveStepLocalState copies them into the stored order.
     */
    public OrderSelectItem.StepsItem currentStep;
    /**
     * Picker options for the step's select_item list. bindTypeSelect builds each value as
     * "id-allowUpload-isSelectUser-isSelectOrder", and setTypeSelect splits it on "-" again.
     */
    public List<CommonData> typeOptions = new ArrayList<>();
    /**
     * Umbrella count choices, rebuilt by initData as the integers from the minimum up to 99.
     */
    public List<CommonData> numberOptions = new ArrayList<>();
    /**
     * Index into typeOptions of the current choice; passed to the picker as its initial position.
     */
    public int selectedTypeIndex;
    public AudioRecorder audioRecorder;
    public CountDownTimer countDownTimer;
    public OrientationUtils orientationUtils;
    /**
     * Value last read from SpUtil that tells whether the step's confirm tip was already shown; "1"
     * suppresses the tip dialog in handleStepAction.
     */
    public String hintShownValue;
    public BDLocation currentLocation;
    /**
     * Result of the check-in status poll; once it is "1", requestCheckInStatus returns at once and
     * no further polls are sent.
     */
    public String checkInStatus;
    public int stepCount;

    /**
     * Controls the entry animation of the next initData: "1" slides in from the left, any other
     * value from the right. initData resets it to "0" after use, and ClockInCurrentStepIndexEvent
     * sets "2" when moving forward and "1" when moving back.
     */
    public String transitionDirection = "0";
    /**
     * Sentinel read by submitStepCheck: null means no colleague choice applies, "-1" means a type
     * must be picked first, "0" means a colleague is required but not chosen yet, and "" or a uuid
     * means the requirement is met.
     */
    public String selectedUserId = null;
    /**
     * Same scheme for the linked order: "-1" blocks submission until TaggedBean supplies a
     * chance_id; null or "" lets it through.
     */
    public String selectedOrderId = null;
    /**
     * For "select" steps, the first choice is applied without a prompt; once a choice exists
     * (false), switching again asks for confirmation when any step already holds an image, because
     * selectItemOption wipes the media of every step.
     */
    public boolean needsConfirm = true;
    public boolean startCheckFlag = false;
    /**
     * "1" while the step's time window is open, "0" once limit_time has run out; resetStepViews
     * sets it back to "1" on each rebind before startCountDown may clear it.
     */
    public String stepAvailableFlag = "1";
    /**
     * One-shot switch for the toast on the next steps-upload response: when false, that toast is
     * skipped and the flag goes back to true.
     */
    public boolean showErrorToast = true;
    /**
     * Desired Next state. updateNextEnabled stores it before a steps upload, and a successful
     * REQUEST_STEPS_UPLOAD response applies it to the button.
     */
    public boolean nextEnabled;
    /**
     * Alternates on each rejected steps upload, so a failure triggers one resend and the failure
     * after that does not.
     */
    private boolean stepsUploadRetried = false;
    /**
     * Mirrors setUserVisibleHint; the delayed check-in re-poll and the failure report only run
     * while this is true, and prevText clears it before leaving.
     */
    public boolean visibleToUser;
    /**
     * Set once the sample dialog of a stage step has been confirmed, so later taps on the capture
     * area skip it; resetStepViews clears it on every rebind.
     */
    public boolean sampleConfirmed;

    /**
     * True while the recorder is capturing; VolumeMeterThread then samples live amplitude, and
     * otherwise it replays the stored amplitudes.
     */
    public boolean liveRecording = false;
    /**
     * Sixty seconds in milliseconds; VolumeMeterThread ends the recording through finishRecording
     * once recordStartTime is older than this.
     */
    public int timeoutMs = 60 * 1000;
    /**
     * Loop condition of VolumeMeterThread; set false to stop sampling after recording, after
     * playback and in onDestroy.
     */
    public boolean volumeMeterRunning = true;
    public VolumeMeterThread volumeMeterThread;
    /**
     * Wall-clock start of the current recording or playback, compared with timeoutMs.
     */
    public long recordStartTime;
    /**
     * Amplitudes sampled every 500 ms during recording, replayed in the same order during
     * playback.
     */
    public List<Integer> amplitudes = new ArrayList<>();

    /**
     * Chosen time as "HH:mm", built by pickTimeAndSubmit and combined with the order date in
     * requestDeliveryTime.
     */
    public String deliveryTime;
    /**
     * Remark and late reason sent with the delivery time; empty when the change is within twenty
     * minutes, otherwise filled by the late-reason dialog through setSecondaryValue and
     * setInputValue.
     */
    public String remarkText;
    public String lateOption;
    /**
     * Zero-padded hour and minute read from the picker when submitting.
     */
    public String sTimeHour;
    public String sTimeMinute;
    /**
     * Previously stored delivery hour and minute, used as the "before" value when the change is
     * confirmed; when none are stored they take the newly picked values, so the difference is
     * zero.
     */
    public String selectedHour;
    public String selectedMinute;

    /**
     * Wires the click handlers once; each handler reads currentStep at click time, so the same
     * listeners keep working after initData rebinds the fragment to another step.
     */
    @Override
    public void registerListener() {
        super.registerListener();
        goCheckText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Opens the negative filter screen for this order; its result comes back as
                // NegativeFilterResultEvent and is handled in onChangeEvent.
                NegativeFilterActivity.openFilter(getActivity(), "", orderSelectItem.travel_order_id);
            }
        });

        titleText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {

                // A step's sample can be a video or an image: a URL containing ".mp4" or ".mov"
                // opens the video viewer, and otherwise an image dialog opens, with the subtitle
                // as hints for the three stage types.
                if (!TextUtils.isEmpty(currentStep.sample_image)) {
                    if (currentStep.sample_image.contains(".mp4") || currentStep.sample_image.contains(".mov")) {

                        List<HotelVideoItem> videos = new ArrayList<>();
                        HotelVideoItem videoItem = new HotelVideoItem();
                        videoItem.cover = currentStep.sample_image;
                        videoItem.video = currentStep.sample_image;
                        videos.add(videoItem);

                        VideoDetailActivity.start(getContext(), videos, 0, LocaleStrings.getCheckInExampleTitle());
                    } else {
                        if ("stage".equals(currentStep.type) || "stage3".equals(currentStep.type) || "stage2".equals(currentStep.type)) {
                            CommonImageDialog.createDialogWithHints(getActivity(), "", currentStep.subtitle, currentStep.sample_image);
                        } else {
                            CommonImageDialog.createDialog(getActivity(), "", currentStep.sample_image);
                        }
                    }
                }
            }
        });

        clockInLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // For stage steps with a sample image, the first tap shows the sample; only the
                // right button sets sampleConfirmed and continues to validateStepInput, so
                // cancelling leaves nothing captured and the next tap shows the sample again.
                if ("stage".equals(currentStep.type) || "stage3".equals(currentStep.type) || "stage2".equals(currentStep.type)) {
                    if (TextUtils.isEmpty(currentStep.sample_image)) {
                        validateStepInput(true);
                    } else {
                        if (sampleConfirmed) {
                            validateStepInput(true);
                        } else {
                            CommonImageDialog.createDialogWithHints(getActivity(), "", currentStep.subtitle, currentStep.sample_image).setListener(new CommonImageDialog.CommonImageListener() {
                                @Override
                                public void onLeftClick(CommonImageDialog dialog) {
                                }

                                @Override
                                public void onRightClick(CommonImageDialog dialog) {
                                    sampleConfirmed = true;
                                    validateStepInput(true);
                                }
                            });
                        }
                    }
                } else {
                    validateStepInput(true);
                }
            }
        });

        coverImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Photograph steps show the uploaded image full screen; other actions hold a video
                // URL in image, so the same URL serves as both video and cover.
                if ("photograph".equals(currentStep.action)) {
                    List<String> imageUrls = new ArrayList<>();
                    imageUrls.add(currentStep.image);
                    HLPhotoViewActivity.startWithUrls(getContext(), imageUrls, 0, false);
                } else {
                    List<VideoItem> videos = new ArrayList<>();
                    VideoItem videoItem = new VideoItem(currentStep.title);
                    videoItem.url = currentStep.image;
                    videoItem.cover = currentStep.image;
                    videos.add(videoItem);
                    VideoActivity.start(getActivity(), videos, 0, currentStep.title);
                }
            }
        });

        reRecordText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Retaking is refused when submit_time and the current time are further apart than
                // unchange_time, with the two times tried in both orders. Steps whose QR check is
                // on and selfie steps skip this test.
                if (!TextUtils.isEmpty(currentStep.submit_time) && (currentStep.qrcode_check == null || !"1".equals(currentStep.qrcode_check.status)) && !"selfie".equals(currentStep.type) && (DateUtils2.isDurationExceedsLimit(currentStep.submit_time, DateUtils2.currentTimeString(), currentStep.unchange_time) ||
                        DateUtils2.isDurationExceedsLimit(DateUtils2.currentTimeString(), currentStep.submit_time, currentStep.unchange_time))) {
                    ToastUtil.showToastWithoutContext(LocaleStrings.getTimeLimitExceededMessage());
                    return;
                }

                // A second guard: once limit_time has passed from its start, no retake is allowed,
                // whatever the submit time.
                if (isTimeLimitExpired()) {
                    ToastUtil.showToastWithoutContext(LocaleStrings.getTimeLimitExceededMessage());
                    return;
                }
                if (!"1".equals(stepAvailableFlag)) {
                    ToastUtil.showToastWithoutContext(LocaleStrings.getTimeLimitExceededMessage());
                    return;
                }
                // All guards passed: showStepTimeView clears the captured media and shows the
                // capture button again, and clearStepData saves and uploads the emptied step.
                startCheckFlag = true;
                showStepTimeView();
            }
        });

        recordStartText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // 申请权限
                XXPermissions.with(v.getContext())
                        .permission(Manifest.permission.RECORD_AUDIO)
                        .interceptor(new StrictPermissionInterceptor())
                        .request(new OnPermissionCallback() {

                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                Logger.logTag("permission", "onGranted:授权录音权限");
                                recordVoiceLayout.setVisibility(View.VISIBLE);
                                ensureRecorder();
                                startRecording();
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                Logger.logTag("permission", "onDenied:拒绝录音权限");
                            }
                        });
            }
        });

        recordStopView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finishRecording(); //停止录音
            }
        });

        recordResetText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                restartRecording();
            }
        });

        recordPlayText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                startPlayback();
            }
        });

        signText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {

                // Signing is blocked while bindTypeSelect has set "-1", which means the step has a
                // type list and nothing is picked yet.
                if (!CollectionUtils.isEmpty(currentStep.select_item)) {
                    if ("-1".equals(selectedUserId)) {
                        ToastUtil.showToastWithoutContext(LocaleStrings.getSelectTypePrompt());
                        return;
                    }
                }
                // File access permission comes first; the signature screen is opened from its
                // grant callback and returns through onActivityResult.
                requestFilePermission();
            }
        });

        eraserIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Removes the signature preview and clears the step's media fields; clearStepData
                // persists the empty step with Next disabled.
                signCoverView.setVisibility(View.GONE);
                signText.setVisibility(View.VISIBLE);
                clearStepData();
            }
        });

        prevText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Playback and recording are stopped before leaving, and visibleToUser is cleared
                // so a pending check-in re-poll does nothing. The event carries "0" here, while
                // forward moves carry "1".
                hideLoadingView();
                visibleToUser = false;
                stopRecording();
                org.greenrobot.eventbus.EventBus.getDefault().post(new OrderClockInIndexChangeEvent(stepIndex - 1, "0"));
            }
        });

        nextText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                stopRecording();
                // When the step edits an umbrella count that is not yet locked read-only, a count
                // must be chosen before handleStepAction runs.
                if ("1".equals(currentStep.is_edit_num) && (currentStep.select_value == null || !"1".equals(currentStep.select_value.read_only))) {
                    if (TextUtils.isEmpty(umbrellaNumText.getText().toString())) {
                        ToastUtil.showToastWithoutContext(LocaleStrings.getSelectUmbrellaCountPrompt());
                    } else {
                        handleStepAction();
                    }
                } else {
                    handleStepAction();
                }
            }
        });

        cancelText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Sets the cancelled flag on the shared uploader; uploadImageList clears it again
                // before each new upload.
                cancelText.setText(LocaleStrings.getCancellingLabel());
                QiniuUploader2.getInstance().setCancelled(true);
            }
        });
    }

    /**
     * Stores the step index and order key under "index" and "key"; initView reads them back with
     * the same keys.
     */
    public static Fragment newInstance(int index, String orderKey) {
        Fragment fragment = new OrderClockInFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putString("key", orderKey);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_order_clock_in_optimize;
    }

    @Override
    public void initView() {
        super.initView();
        setEventBusEnabled(true);


        stepIndex = getArguments().getInt("index");
        orderKey = getArguments().getString("key");

        titleText = rootView.findViewById(R.id.tv_title);
        stepNumText = rootView.findViewById(R.id.tv_num);
        stepTotalText = rootView.findViewById(R.id.tv_num_total);
        subTitleText = rootView.findViewById(R.id.tv_sub_title);
        clockInLayout = rootView.findViewById(R.id.ll_clock_in);
        coverImage = rootView.findViewById(R.id.iv_cover);
        reRecordText = rootView.findViewById(R.id.tv_re_clock_in);
        shotLayout = rootView.findViewById(R.id.ll_shot);
        shotRemarkText = rootView.findViewById(R.id.tv_shot_remark);
        shotTimeText = rootView.findViewById(R.id.tv_shot_time);
        orderBaseInfoLayout = rootView.findViewById(R.id.ll_order_base_info);
        signLayout = rootView.findViewById(R.id.ll_sign);
        signHintText = rootView.findViewById(R.id.tv_sign_hint);
        signWarningText = rootView.findViewById(R.id.tv_sign_warning);
        signFrame = rootView.findViewById(R.id.fl_sign);
        eraserIcon = rootView.findViewById(R.id.iv_eraser);
        recordLayout = rootView.findViewById(R.id.ll_record);
        recordVoiceLayout = rootView.findViewById(R.id.ll_record_voice);
        recordTimer = rootView.findViewById(R.id.record_timer);
        wxVoiceButton = rootView.findViewById(R.id.btn_wx_voice);
        recordCustomerNameText = rootView.findViewById(R.id.tv_record_customer_name);
        recordStartLayout = rootView.findViewById(R.id.fl_record_start);
        recordStartText = rootView.findViewById(R.id.tv_record_start);
        recordStopLayout = rootView.findViewById(R.id.fl_record_stop);
        recordStopView = rootView.findViewById(R.id.tv_record_stop);
        recordResultLayout = rootView.findViewById(R.id.fl_record_result);
        recordResetText = rootView.findViewById(R.id.tv_record_reset);
        recordPlayText = rootView.findViewById(R.id.tv_record_play);
        prevText = rootView.findViewById(R.id.tv_pre);
        nextText = rootView.findViewById(R.id.tv_next);
        signCoverView = rootView.findViewById(R.id.iv_sign_cover);
        signText = rootView.findViewById(R.id.tv_sign);

        baseInfoRecycler = rootView.findViewById(R.id.rv_base_info);
        questionRecycler = rootView.findViewById(R.id.rv_question);
        thingRecycler = rootView.findViewById(R.id.rv_thing);
        questionTitleText = rootView.findViewById(R.id.tv_question_title);
        timeLayout = rootView.findViewById(R.id.ll_time);
        timeHintText = rootView.findViewById(R.id.tv_time_hint);
        timePicker = rootView.findViewById(R.id.tp_time);
        timeText = rootView.findViewById(R.id.tv_time);
        playIcon = rootView.findViewById(R.id.iv_play);

        typeSelectLayout = rootView.findViewById(R.id.ll_type_select);
        typeSelectText = rootView.findViewById(R.id.tv_type_select);
        userSelectLayout = rootView.findViewById(R.id.ll_user_select);
        userSelectText = rootView.findViewById(R.id.tv_user_select);
        orderSelectLayout = rootView.findViewById(R.id.ll_order_select);
        orderSelectText = rootView.findViewById(R.id.tv_order_select);
        siteLayout = rootView.findViewById(R.id.ll_site);
        siteHintText = rootView.findViewById(R.id.tv_site_hint);
        siteText = rootView.findViewById(R.id.tv_site);
        siteRecycler = rootView.findViewById(R.id.rv_site);
        typeSelectTitleText = rootView.findViewById(R.id.tv_type_select_title);
        managerSelectLayout = rootView.findViewById(R.id.ll_manager_select);
        managerSelectText = rootView.findViewById(R.id.tv_manager_select);

        umbrellaNumLayout = rootView.findViewById(R.id.ll_umbrella_num);
        umbrellaNumText = rootView.findViewById(R.id.tv_umbrella_num_select);
        videoHintText = rootView.findViewById(R.id.tv_video_hint);

        videoPlayer = rootView.findViewById(R.id.gsy_video_player);
        videoLayout = rootView.findViewById(R.id.ll_video_gsy);

        sourceMaterialLayout = rootView.findViewById(R.id.ll_edit_source_material_info);
        sourceLengthEdit = rootView.findViewById(R.id.et_source_material_length);
        sourceNumEdit = rootView.findViewById(R.id.et_source_material_num);

        rawNumLayout = rootView.findViewById(R.id.ll_raw_num);
        rawNumEdit = rootView.findViewById(R.id.et_raw_num);
        sourceLengthLayout = rootView.findViewById(R.id.ll_source_material_length);
        sourceNumLayout = rootView.findViewById(R.id.ll_source_material_num);
        jpgNumLayout = rootView.findViewById(R.id.ll_jpg_num);

        jpgNumEdit = rootView.findViewById(R.id.et_jpg_num);

        cancelText = rootView.findViewById(R.id.tv_cancel);
        loadingView = rootView.findViewById(R.id.loading_view);
        loadingLayout = rootView.findViewById(R.id.fl_loading);
        photographerCodeLayout = rootView.findViewById(R.id.ll_code_photographer);
        photographerCodeText = rootView.findViewById(R.id.tv_code_photographer);
        codeEditText = rootView.findViewById(R.id.edit_code_1);
        shotTipText = rootView.findViewById(R.id.tv_shot_tip);

        materialLengthTitleText = rootView.findViewById(R.id.tv_material_length_title);
        materialNumTitleText = rootView.findViewById(R.id.tv_material_num_title);

        negativeFilterLayout = rootView.findViewById(R.id.ll_negative_filter);
        negativeFilterSubtitleText = rootView.findViewById(R.id.tv_negative_filter_subtitle);
        negativeFilterHintText = rootView.findViewById(R.id.tv_negative_filter_hint);
        goCheckText = rootView.findViewById(R.id.tv_go_check);
    }

    /**
     * Rebinds the page to steps[stepIndex]; it is called on first display and again on each step
     * change or refresh event, so every view it touches has to be set on each branch or reset
     * through resetStepViews.
     */
    @Override
    @SuppressLint({"NotifyDataSetChanged", "SetTextI18n"})
    public void initData() {
        super.initData();

        // Chooses the slide direction set by the step-change handler, then resets it so a refresh
        // that does not change steps slides in from the right.
        if ("1".equals(transitionDirection)) {
            Animation newFadeIn = android.view.animation.AnimationUtils.loadAnimation(getContext(), com.peltebex.app.R.anim.slide_in_from_left);
            rootView.findViewById(R.id.ll_parent).startAnimation(newFadeIn);
        } else {
            Animation newFadeIn = android.view.animation.AnimationUtils.loadAnimation(getContext(), com.peltebex.app.R.anim.slide_in_from_right);
            rootView.findViewById(R.id.ll_parent).startAnimation(newFadeIn);
        }
        transitionDirection = "0";

        // A location saved by an earlier fix is reused, so a restarted page need not locate again
        // before checks.
        if (currentLocation == null && CheckInStorage.getLocation("bd_location_key") != null) {
            currentLocation = CheckInStorage.getLocation("bd_location_key");
        }

        // The order is re-read from storage on each bind; with no stored order or an empty step
        // list the method returns before touching currentStep.
        if (!TextUtils.isEmpty(orderKey) && CheckInStorage.getOrder(orderKey) != null) {
            orderSelectItem = CheckInStorage.getOrder(orderKey);
            Logger.logTag("orderSelectItem", "--" + stepIndex);
            Logger.logTag("orderSelectItem", "--" + JsonUtils.toJson(orderSelectItem.steps.get(stepIndex)));
        }
        if (orderSelectItem == null || CollectionUtils.isEmpty(orderSelectItem.steps)) {
            return;
        }
        currentStep = orderSelectItem.steps.get(stepIndex);

        stepCount = orderSelectItem.steps.size();
        // order_info steps show their own subtitle; other steps show chance_id and the hotel name
        // as "chance - hotel".
        if (TextUtils.equals("order_info", currentStep.type)) {
            subTitleText.setText(currentStep.subtitle);
        } else {
            subTitleText.setText(orderSelectItem.chance_id + " - " + orderSelectItem.order.hotel_name);
        }
        stepNumText.setText(String.valueOf(stepIndex + 1));
        stepTotalText.setText("/" + stepCount);
        titleText.setText(currentStep.title);

        // A help icon on the title shows the step has a sample, which the title click handler
        // opens.
        if (!TextUtils.isEmpty(currentStep.sample_image)) {
            Logger.log("-sample_image-" + stepIndex);
            Logger.log("-sample_image-" + currentStep.action);
            Logger.log("-sample_image-" + currentStep.sample_image);
            Drawable drawable = getResources().getDrawable(R.drawable.index_ico_explain);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            titleText.setCompoundDrawables(null, null, drawable, null);
        } else {
            titleText.setCompoundDrawables(null, null, null, null);
        }

        // Button labels depend on position. With stepCount 3, index 0 gets Next and no Previous,
        // index 1 gets both, and index 2 gets Previous and Submit; a single-step order shows
        // Submit at index 0.
        if (stepIndex == 0) {
            prevText.setVisibility(View.GONE);
            if (stepCount == 1) {
                nextText.setText(LocaleStrings.getSubmitLabel());
            } else {
                nextText.setText(LocaleStrings.getNextLabel());
            }
        } else if (stepIndex == stepCount - 1) {
            prevText.setVisibility(View.VISIBLE);
            nextText.setText(LocaleStrings.getSubmitLabel());
        } else {
            prevText.setVisibility(View.VISIBLE);
            nextText.setText(LocaleStrings.getNextLabel());
        }
        prevText.setText(LocaleStrings.getPreviousLabel());
        typeSelectText.setHint(LocaleStrings.getPleaseSelectHint());
        reRecordText.setText(LocaleStrings.getRetakePhotoLabel());
        signText.setText(LocaleStrings.getSignHerePrompt());

        shotTipText.setText(LocaleStrings.getOriginalCameraUploadHint());

        materialLengthTitleText.setText(LocaleStrings.getTotalMaterialSizeLabel());
        materialNumTitleText.setText(LocaleStrings.getTotalFileCountLabel());
        // Next starts disabled on every bind; the branches below enable it only when the step
        // already holds a result.
        setNextEnabled(false);  //每次切换步骤时恢复
        if (currentStep == null || currentStep.action == null) {
            return;
        }

        // cameraman_backup_size asks for total material size and file count; stored values of "0"
        // are not put back into the fields, so they show as empty.
        if (TextUtils.equals(currentStep.type, "cameraman_backup_size")) {
            sourceMaterialLayout.setVisibility(View.VISIBLE);
            sourceLengthLayout.setVisibility(View.VISIBLE);
            sourceNumLayout.setVisibility(View.VISIBLE);
            rawNumLayout.setVisibility(View.GONE);
            jpgNumLayout.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(currentStep.file_length) && !"0".equals(currentStep.file_length)) {
                sourceLengthEdit.setText(currentStep.file_length);
                sourceLengthEdit.setSelection(currentStep.file_length.length());
            }

            if (!TextUtils.isEmpty(currentStep.file_num) && !"0".equals(currentStep.file_num)) {
                sourceNumEdit.setText(currentStep.file_num);
                sourceNumEdit.setSelection(currentStep.file_num.length());
            }
            // The watcher writes non-empty text straight into currentStep and disables Next on
            // empty text; the value is only persisted later, when validation passes and
            // saveStepLocalState runs.
            sourceLengthEdit.removeTextChangedListener(sourceLengthWatcher);
            sourceLengthEdit.addTextChangedListener(sourceLengthWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (TextUtils.isEmpty(s.toString())) {
                        setNextEnabled(false);
                    } else {
                        currentStep.file_length = s.toString();
                    }
                }
            });

            sourceNumEdit.removeTextChangedListener(sourceNumWatcher);
            sourceNumEdit.addTextChangedListener(sourceNumWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (TextUtils.isEmpty(s.toString())) {
                        setNextEnabled(false);
                    } else {
                        currentStep.file_num = s.toString();
                    }
                }
            });

        } else if (TextUtils.equals(currentStep.type, "photograph_backup_size")) {
            // photograph_backup_size asks for RAW and JPG counts; the JPG count is stored in
            // file_num, the same field the cameraman step uses for its file count.
            sourceMaterialLayout.setVisibility(View.VISIBLE);
            sourceLengthLayout.setVisibility(View.GONE);
            sourceNumLayout.setVisibility(View.GONE);

            rawNumLayout.setVisibility(View.VISIBLE);
            jpgNumLayout.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(currentStep.original_raw_num) && !"0".equals(currentStep.original_raw_num)) {
                rawNumEdit.setText(currentStep.original_raw_num);
                rawNumEdit.setSelection(currentStep.original_raw_num.length());
            }

            if (!TextUtils.isEmpty(currentStep.file_num) && !"0".equals(currentStep.file_num)) {
                jpgNumEdit.setText(currentStep.file_num);
                jpgNumEdit.setSelection(currentStep.file_num.length());
            }

            rawNumEdit.removeTextChangedListener(rawNumWatcher);
            rawNumEdit.addTextChangedListener(rawNumWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (TextUtils.isEmpty(s.toString())) {
                        setNextEnabled(false);
                    } else {
                        currentStep.original_raw_num = s.toString();
                    }
                }
            });

            jpgNumEdit.removeTextChangedListener(jpgNumWatcher);
            jpgNumEdit.addTextChangedListener(jpgNumWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (TextUtils.isEmpty(s.toString())) {
                        setNextEnabled(false);
                    } else {
                        currentStep.file_num = s.toString();
                    }
                }
            });

        } else {
            sourceMaterialLayout.setVisibility(View.GONE);
        }

        // Exactly six characters store the code as local_code and enable Next; any other length
        // disables it. Verification against the server happens later in requestDynamicCode(false).
        codeEditText.removeTextChangedListener(codeTextWatcher);
        codeEditText.addTextChangedListener(codeTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 6) {
                    currentStep.local_code = s.toString();
                    setNextEnabled(true);
                } else {
                    setNextEnabled(false);
                }
            }
        });

        resetStepViews();//统一清除隐藏，确保切换步骤时不会存在各种view混乱情况
        // Each action shows its own section; an action not listed leaves every section hidden
        // after resetStepViews.
        switch (currentStep.action) {
            case "photograph":
            case "camera":
                playIcon.setVisibility(View.GONE);
                shotLayout.setVisibility(View.VISIBLE);
                // A step that already holds an uploaded result shows it as a cover, with a play
                // icon when the URL contains ".mp4".
                if (!TextUtils.isEmpty(currentStep.image)) {
                    if (currentStep.image.contains(".mp4")) {
                        playIcon.setVisibility(View.VISIBLE);
                    }
                    coverImage.setVisibility(View.VISIBLE);
                    ImageLoader2.withContext(getContext())
                            .setUrl(currentStep.image)
                            .setErrorResId(R.color.f4f5f7)
                            .setPlaceholderResId(R.color.f4f5f7)
                            .into(coverImage);

                    // The retake link is hidden when re-upload is disabled or unchange_time is
                    // "0".
                    if ("1".equals(currentStep.not_re_upload) || "0".equals(currentStep.unchange_time)) {
                        reRecordText.setVisibility(View.GONE);
                    } else {
                        reRecordText.setVisibility(View.VISIBLE);
                    }

                    clockInLayout.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(currentStep.submit_time)) {
                        shotTimeText.setVisibility(View.VISIBLE);
                        shotTimeText.setText(LocaleStrings.getSystemCaptureTimeLabel() + currentStep.submit_time);
                        // As in the retake handler, the link is hidden once the submit time and
                        // now are further apart than unchange_time, except on steps with an active
                        // QR check and on selfie steps.
                        if ((currentStep.qrcode_check == null || !"1".equals(currentStep.qrcode_check.status)) && !"selfie".equals(currentStep.type)) {
                            if (DateUtils2.isDurationExceedsLimit(currentStep.submit_time, DateUtils2.currentTimeString(), currentStep.unchange_time)) {
                                reRecordText.setVisibility(View.GONE);

                            } else if (DateUtils2.isDurationExceedsLimit(DateUtils2.currentTimeString(), currentStep.submit_time, currentStep.unchange_time)) {
                                reRecordText.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        shotTimeText.setVisibility(View.GONE);
                    }

                    // With a type list, Next is enabled only once a choice exists: a non-zero
                    // select id, or a colleague uuid other than empty or "0".
                    if (CollectionUtils.isEmpty(currentStep.select_item)) {
                        setNextButtonState(true);
                    } else {
                        if (currentStep.select_value == null || (currentStep.select_value.getSelect_id() == 0 && (TextUtils.isEmpty(currentStep.select_value.select_user_uuid) || "0".equals(currentStep.select_value.select_user_uuid)))) {
                            setNextEnabled(false);
                        } else {
                            setNextButtonState(true);
                        }
                    }
                } else {
                    // No result yet: only the capture button is shown.
                    coverImage.setVisibility(View.GONE);
                    reRecordText.setVisibility(View.GONE);
                    clockInLayout.setVisibility(View.VISIBLE);
                    shotTimeText.setVisibility(View.GONE);
                    shotTimeText.setText("");
                }

                // Checklist items for the photo step, shown read-only through OrderThingAdapter.
                if (!CollectionUtils.isEmpty(currentStep.thing)) {
                    thingRecycler.setVisibility(View.VISIBLE);
                    MultiTypeAdapter adapter = new MultiTypeAdapter();
                    //对类注册 类型适配器 和 子条目视图委托
                    Items items = new Items();
                    adapter.register(OrderSelectItem.OrderThingItem.class, new OrderThingAdapter());
                    items.addAll(currentStep.thing);
                    adapter.setItems(items);
                    thingRecycler.setLayoutManager(new HLLinearLayoutManager(getContext()));
                    thingRecycler.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
                // The type picker title is replaced for planner flower steps, planner sundries_1
                // and host_sunshade; otherwise it keeps the default that resetStepViews set.
                if (!CollectionUtils.isEmpty(currentStep.select_item)) {
                    typeSelectLayout.setVisibility(View.VISIBLE);
                    if ("planner".equals(orderSelectItem.type) && (currentStep.title.contains(ResourceUtil.getStringValue(R.string.Checkin_flower)) || currentStep.type.contains("flower"))) {
                        typeSelectTitleText.setText(LocaleStrings.getBouquetRatingTitle());

                    }
                    if ("planner".equals(orderSelectItem.type) && "sundries_1".equals(currentStep.type)) {
                        typeSelectTitleText.setText(LocaleStrings.getDebrisRatingTitle());
                    }
                    if ("host_sunshade".equals(currentStep.type)) {
                        typeSelectTitleText.setText(LocaleStrings.getOnSiteCustomUmbrellaQuestion());
                    }

                    bindTypeSelect();
                }
                // Stage steps show the subtitle above the video area; other photo steps show it as
                // a remark under the capture area.
                if (!TextUtils.isEmpty(currentStep.subtitle)) {
                    if ("stage".equals(currentStep.type) || "stage3".equals(currentStep.type) || "stage2".equals(currentStep.type)) {
                        videoHintText.setVisibility(View.VISIBLE);
                        videoHintText.setText(currentStep.subtitle);
                    } else {
                        shotRemarkText.setVisibility(View.VISIBLE);
                        shotRemarkText.setText(currentStep.subtitle);
                    }
                } else {
                    videoHintText.setVisibility(View.GONE);
                    shotRemarkText.setVisibility(View.GONE);
                }

                recordLayout.setVisibility(View.GONE);
                signLayout.setVisibility(View.GONE);
                orderBaseInfoLayout.setVisibility(View.GONE);
                timeLayout.setVisibility(View.GONE);
                siteLayout.setVisibility(View.GONE);

                break;
            // The proof video must be watched; showVideoProof enables Next once playback has
            // completed.
            case "page_video":
                shotLayout.setVisibility(View.VISIBLE);
                clockInLayout.setVisibility(View.GONE);
                showVideoProof();

                if (!TextUtils.isEmpty(currentStep.subtitle)) {
                    videoHintText.setVisibility(View.VISIBLE);
                    videoHintText.setText(currentStep.subtitle);
                }
                break;

            // A signature step with an uploaded image shows it circle-cropped and enables Next;
            // otherwise only the "sign here" prompt shows.
            case "signature":
                signLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(currentStep.subtitle)) {
                    signHintText.setVisibility(View.GONE);
                    signWarningText.setVisibility(View.VISIBLE);
                    signWarningText.setText(currentStep.subtitle);//提示内容
                } else {
                    signHintText.setVisibility(View.GONE);
                    signWarningText.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(currentStep.image)) {
                    signCoverView.setVisibility(View.VISIBLE);
                    signText.setVisibility(View.GONE);
                    ImageLoader2.withContext(getContext())
                            .setUrl(currentStep.image)
                            .setOptions(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                            .fitCenter()
                            .circleCrop()
                            .setErrorResId(0)
                            .into(signCoverView);
                    setNextButtonState(true);
                } else {
                    signCoverView.setVisibility(View.GONE);
                    signText.setVisibility(View.VISIBLE);
                }

                if (!CollectionUtils.isEmpty(currentStep.select_item)) {
                    typeSelectLayout.setVisibility(View.VISIBLE);
                    bindTypeSelect();
                }

                recordLayout.setVisibility(View.GONE);
                shotLayout.setVisibility(View.GONE);
                orderBaseInfoLayout.setVisibility(View.GONE);
                timeLayout.setVisibility(View.GONE);
                siteLayout.setVisibility(View.GONE);
                break;
            // A stored recording shows its length as mm:ss. The duration is formatted as a UTC
            // date so the time zone offset is not added; 83000 ms shows as "01:23".
            case "recording":
                recordLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(currentStep.file)) {
                    recordResultLayout.setVisibility(View.VISIBLE);
                    recordVoiceLayout.setVisibility(View.VISIBLE);
                    recordStartLayout.setVisibility(View.GONE);

                    ensureRecorder();
                    audioRecorder.setDataSource(currentStep.file);
                    long durationInMilliseconds = audioRecorder.getDuration();
                    Date date = new Date();
                    date.setTime(durationInMilliseconds);
                    DateFormat formatter = new SimpleDateFormat("mm:ss");
                    formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                    recordTimer.setText(formatter.format(date));
                    setNextButtonState(true);
                } else {
                    recordStartLayout.setVisibility(View.VISIBLE);
                    recordResultLayout.setVisibility(View.GONE);
                    recordVoiceLayout.setVisibility(View.INVISIBLE);
                }

                // Each content line is followed by a newline, so three lines produce text ending
                // in one trailing line break.
                if (!CollectionUtils.isEmpty(currentStep.content)) {
                    String content = "";
                    for (int con = 0; con < currentStep.content.size(); con++) {
                        if (con < currentStep.content.size()) {
                            content = content + currentStep.content.get(con) + "\n";
                        }
                    }
                    recordCustomerNameText.setVisibility(View.VISIBLE);
                    recordCustomerNameText.setText(content);
                }

                shotLayout.setVisibility(View.GONE);
                signLayout.setVisibility(View.GONE);
                orderBaseInfoLayout.setVisibility(View.GONE);
                timeLayout.setVisibility(View.GONE);
                siteLayout.setVisibility(View.GONE);
                break;
            // Info pages hold nothing to capture, so Next is enabled as soon as they are shown.
            case "pages":
                orderBaseInfoLayout.setVisibility(View.VISIBLE);

                if (!CollectionUtils.isEmpty(currentStep.info)) {
                    baseInfoRecycler.setVisibility(View.VISIBLE);
                    MultiTypeAdapter adapter = new MultiTypeAdapter();
                    //对类注册 类型适配器 和 子条目视图委托
                    Items items = new Items();
                    adapter.register(OrderSelectItem.OrderBaseInfoBean.class, new BaseInfoTitleAdapter());
                    items.addAll(currentStep.info);
                    adapter.setItems(items);
                    baseInfoRecycler.setLayoutManager(new HLLinearLayoutManager(getContext()));
                    baseInfoRecycler.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    baseInfoRecycler.setVisibility(View.GONE);
                }

                if (currentStep.question != null && !CollectionUtils.isEmpty(currentStep.question.items)) {
                    questionTitleText.setVisibility(View.VISIBLE);
                    questionRecycler.setVisibility(View.VISIBLE);
                    questionTitleText.setText(currentStep.question.title);
                    MultiTypeAdapter adapter = new MultiTypeAdapter();
                    //对类注册 类型适配器 和 子条目视图委托
                    Items items = new Items();
                    adapter.register(OrderSelectItem.OrderBaseInfoItem.class, new BaseInfoQuestionAdapter());
                    items.addAll(currentStep.question.items);
                    adapter.setItems(items);
                    questionRecycler.setLayoutManager(new HLLinearLayoutManager(getContext()));
                    questionRecycler.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    questionTitleText.setVisibility(View.GONE);
                    questionRecycler.setVisibility(View.GONE);
                }
                recordLayout.setVisibility(View.GONE);
                shotLayout.setVisibility(View.GONE);
                signLayout.setVisibility(View.GONE);
                timeLayout.setVisibility(View.GONE);
                siteLayout.setVisibility(View.GONE);
                setNextButtonState(true);
                break;
            case "time":
                timeLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(currentStep.subtitle)) {
                    timeHintText.setText(currentStep.subtitle);
                }
                timePicker.setIs24HourView(true);

                // A stored delivery_time of "14:05" splits into "14" and "05", and the picker is
                // set to 14 and 5; without one, the picker shows the current hour and minute 12.
                if (!TextUtils.isEmpty(currentStep.delivery_time)) {
                    String[] times = currentStep.delivery_time.split(":");
                    Logger.logTag("time", times[0]);//时
                    Logger.logTag("time", times[1]);//分
                    selectedHour = times[0];
                    selectedMinute = times[1];
                    timePicker.setCurrentHour(Integer.parseInt(selectedHour));
                    timePicker.setCurrentMinute(Integer.parseInt(times[1]));
                    setNextButtonState(true);
                } else {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));//返回当前的小时数
                    timePicker.setCurrentMinute(12);
                }

                // The picker's text fields are made non-editable and restyled; the change listener
                // restyles again because the picker redraws its views on each change.
                TimePickerUtils.disablePickerEditTexts(timePicker);
                TimePickerUtils.setPickerLayout(timePicker);
                TimePickerUtils.styleTimePickerViews(timePicker);
                timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                    @Override
                    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                        TimePickerUtils.styleTimePickerViews(view);
                        setNextButtonState(true);
                    }
                });

                // Once a time has been delivered, the picker is locked and the delivered-time text
                // is shown.
                if ("1".equals(currentStep.is_delivery_time)) {
                    timeText.setVisibility(View.VISIBLE);
                    timePicker.setEnabled(false);
                } else {
                    timeText.setVisibility(View.GONE);
                }

                recordLayout.setVisibility(View.GONE);
                signLayout.setVisibility(View.GONE);
                orderBaseInfoLayout.setVisibility(View.GONE);
                shotLayout.setVisibility(View.GONE);
                siteLayout.setVisibility(View.GONE);
                break;

            case "select":
                siteLayout.setVisibility(View.VISIBLE);
                showSelectOptions();
                orderBaseInfoLayout.setVisibility(View.GONE);
                recordLayout.setVisibility(View.GONE);
                shotLayout.setVisibility(View.GONE);
                signLayout.setVisibility(View.GONE);
                timeLayout.setVisibility(View.GONE);
                break;
            // The step's subtitle is shown as the instruction; the code is fetched in the
            // step-change handler and typed or filled into codeEditText.
            case "dynamic_code":
                photographerCodeLayout.setVisibility(View.VISIBLE);
                photographerCodeText.setText(currentStep.subtitle);
                break;
            case "filter_wrong_backup_files":
                negativeFilterLayout.setVisibility(View.VISIBLE);
                String wrongNum = TextUtils.isEmpty(currentStep.wrong_num) ? "0" : currentStep.wrong_num;
                showWrongNumSpan(wrongNum);
                goCheckText.setText(LocaleStrings.getGoToCheckLabel());

                if (!TextUtils.isEmpty(currentStep.subtitle)) {
                    negativeFilterSubtitleText.setVisibility(View.VISIBLE);
                    negativeFilterSubtitleText.setText(currentStep.subtitle);
                } else {
                    negativeFilterSubtitleText.setVisibility(View.GONE);
                }

                // Next is enabled when the filter was already submitted, or when the filter is
                // complete with zero wrong files; otherwise the status is polled from the server.
                if (!TextUtils.isEmpty(currentStep.submit_time) || ("1".equals(currentStep.is_complete_filter) && "0".equals(currentStep.wrong_num))) {
                    setNextEnabled(true);
                } else {
                    requestCheckInStatus();
                }
                break;
            default:
                break;
        }
        // Umbrella count editing: select_value is created when missing so the picker and the
        // server check can write into it.
        if ("1".equals(currentStep.is_edit_num)) {
            umbrellaNumLayout.setVisibility(View.VISIBLE);

            if (currentStep.select_value == null) {
                currentStep.select_value = new OrderSelectItem.SelectValue();
            } else {
                if (!TextUtils.isEmpty(currentStep.select_value.select_num)) {
                    umbrellaNumText.setText(currentStep.select_value.select_num);
                }
            }

            // Province "650000" raises the minimum to 10, giving the 90 choices 10 to 99;
            // otherwise the choices are 1 to 99.
            int min = 1;
            if (orderSelectItem != null && orderSelectItem.order != null && "650000".equals(orderSelectItem.order.province)) {
                min = 10;
            }
            numberOptions.clear();
            for (int i = min; i < 100; i++) {
                numberOptions.add(new CommonData(i, i + "", i + ""));
            }

            umbrellaNumLayout.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // Once the server accepted a count, read_only is "1" and the count can no
                    // longer be changed.
                    if (!TextUtils.isEmpty(umbrellaNumText.getText().toString()) && "1".equals(currentStep.select_value.read_only)) {
                        ToastUtil.showToastWithoutContext(LocaleStrings.getTypeModificationUnsupportedMessage());
                        return;
                    }

                    int checkedOptions = 0;
                    if (!TextUtils.isEmpty(umbrellaNumText.getText().toString())) {
                        // The current count is passed to the picker as its initial selection
                        // argument; 0 is used when nothing is chosen.
                        checkedOptions = Integer.parseInt(umbrellaNumText.getText().toString());
                    }

                    PickerDialogs.showOptionPicker(getActivity(), R.layout.pickerview_my_option, "", numberOptions, checkedOptions, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            // The choice is only applied after a confirmation dialog, because the
                            // count becomes locked once the server accepts it in the
                            // REQUEST_CHECK_UMBRELLA response.
                            new MaterialDialog(getActivity(), MaterialDialog.getDEFAULT_BEHAVIOR()).title(null, LocaleStrings.getUmbrellaCountLockedQuestion()).positiveButton(null, LocaleStrings.getConfirmLabel(), c -> {
                                c.dismiss();
                                umbrellaNumText.setText(numberOptions.get(options1).getName());
                                currentStep.select_value.select_num = numberOptions.get(options1).getName();
                                requestCheckUmbrella();
                                return null;
                            }).negativeButton(null, LocaleStrings.getCancelLabel(), c -> {
                                c.dismiss();
                                return null;
                            }).show();
                        }
                    }, null);
                }
            });
        }
    }

    /**
     * Hides every optional section and resets per-step flags so nothing from the previous step
     * survives a rebind; the selection sentinels go back to null, meaning nothing is required
     * until bindTypeSelect or setTypeSelect asks for it.
     */
    private void resetStepViews() {
        sampleConfirmed = false;
        videoHintText.setVisibility(View.GONE);
        videoLayout.setVisibility(View.GONE);
        playIcon.setVisibility(View.GONE);
        typeSelectLayout.setVisibility(View.GONE);
        typeSelectTitleText.setText(LocaleStrings.getTypeSelectionTitle());
        typeSelectText.setText("");

        userSelectLayout.setVisibility(View.GONE);
        userSelectText.setText("");
        orderSelectLayout.setVisibility(View.GONE);
        orderSelectText.setText("");

        umbrellaNumLayout.setVisibility(View.GONE);
        umbrellaNumText.setText("");
        shotRemarkText.setVisibility(View.GONE);
        photographerCodeLayout.setVisibility(View.GONE);


        shotLayout.setVisibility(View.GONE);
        coverImage.setVisibility(View.GONE);
        reRecordText.setVisibility(View.GONE);
        shotTimeText.setVisibility(View.GONE);
        negativeFilterLayout.setVisibility(View.GONE);
        recordLayout.setVisibility(View.GONE);
        signLayout.setVisibility(View.GONE);
        orderBaseInfoLayout.setVisibility(View.GONE);
        timeLayout.setVisibility(View.GONE);
        siteLayout.setVisibility(View.GONE);

        stepAvailableFlag = "1";
        needsConfirm = true;
        startCheckFlag = false;
        showErrorToast = true;

        selectedUserId = null;
        selectedOrderId = null;
    }

    /**
     * Without a fix, the location is requested again with type "1", and the success path of
     * forceRequestLocationStep comes back here. With a fix, the coordinates are sent; a response
     * with data.status "1" opens capture through refreshOrderSelect.
     */
    private void requestLocationAndCheck() {
        if (currentLocation == null) {
            ToastUtil.showToastWithoutContext(LocaleStrings.getRelocatingMessage());
            forceRequestLocationStep("1");
        } else {
            showLoadingDialog();
            HLRequestParamsEntity entity = new HLRequestParamsEntity()
                    .add("chance_id", orderSelectItem.chance_id)
                    .add("lng", "" + currentLocation.getLongitude())
                    .add("lat", "" + currentLocation.getLatitude())
                    .build();

            HttpRequest.RequestBuilder2 requester = new HttpRequest.RequestBuilder2()
                    .setCallback(this)
                    .setMethod(2002)
                    .setUrl(AppConfig.CLOCKIN_PERFORM_LOCATION_URL)
                    .setTag(REQUEST_CLOCKIN_PERFORM_LOCATION)
                    .setBeanClass(OrderClockInSuccessBean.class)
                    .setParams(entity);
            ApiRequestHelper.requestLocationCheck(getContext(), requester);
        }
    }

    /**
     * Sends the deposit confirmation with the chosen delivery method. The method comes from the
     * previous step when that step is distribution_clerk_confirmation; otherwise from the first
     * such step with a selection found in the order, else it is empty.
     */
    private void requestDepositConfirm() {
        showLoadingDialog();

        String deliver_way_id = "";
        if (stepIndex > DEFAULT_STEP_GROUP && orderSelectItem.steps.get(stepIndex - 1) != null) {
            OrderSelectItem.StepsItem stoneXItem = orderSelectItem.steps.get(stepIndex - 1);
            if (!"distribution_clerk_confirmation".equals(stoneXItem.type)) {
                for (OrderSelectItem.StepsItem prev : orderSelectItem.steps) {
                    if ("distribution_clerk_confirmation".equals(prev.type) && prev.select_value != null) {
                        deliver_way_id = prev.select_value.select_id;
                        break;
                    }
                }
            } else {
                if (stoneXItem.select_value != null) {
                    deliver_way_id = stoneXItem.select_value.select_id;
                }
            }
        }

        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("travel_order_id", orderSelectItem.travel_order_id)
                .add("distribution_type", deliver_way_id)
                .build();

        HttpRequest.RequestBuilder2 requester = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2002)
                .setUrl(AppConfig.ORDER_PERFORM_DEPOSIT_URL)
                .setTag(REQUEST_ORDER_PERFORM_DEPOSIT)
                .setBeanClass(BaseHaloBean.class)
                .setParams(entity);
        ApiRequestHelper.request(getContext(), requester);
    }


    //显示select步骤的选项
    @SuppressLint("NotifyDataSetChanged")
    private void showSelectOptions() {
        // Builds the "select" step: a subtitle with a line break is split into a hint (before it)
        // and a detail line (after it); without a break only the hint shows.
        if (!TextUtils.isEmpty(currentStep.subtitle)) {
            siteHintText.setVisibility(View.VISIBLE);
            if (currentStep.subtitle.contains("\n")) {
                String[] subtitles = currentStep.subtitle.split("\n");
                siteHintText.setText(subtitles[0]);
                siteText.setVisibility(View.VISIBLE);
                siteText.setText(subtitles[1]);
            } else {
                siteHintText.setText(currentStep.subtitle);
                siteText.setVisibility(View.GONE);
            }
        } else {
            siteHintText.setVisibility(View.GONE);
            siteText.setVisibility(View.GONE);
        }

        MultiTypeAdapter adapter = new MultiTypeAdapter();
        //对类注册 类型适配器 和 子条目视图委托
        Items items = new Items();
        adapter.register(OrderSelectItem.SelectItem.class, new OrderSelectAdapter().setListener(new Callback<OrderSelectItem.SelectItem>() {
            @Override
            public void onResult(OrderSelectItem.SelectItem selectItem) {
                // The order is re-read from SpUtil to see whether any step already holds an
                // uploaded image, because applying a new choice wipes every step's media.
                OrderSelectItem orderSelect_ = JsonUtils.fromJson(SpUtil.getInstance().getString(orderKey, ""), OrderSelectItem.class);
                boolean hasImage = false;
                if (!CollectionUtils.isEmpty(orderSelect_.steps)) {
                    for (OrderSelectItem.StepsItem stepsItem : orderSelect_.steps) {
                        if (!TextUtils.isEmpty(stepsItem.image)) {
                            hasImage = true;
                            break;
                        }
                    }
                }
                // The prompt is only shown when a choice was already made and some image exists;
                // the first choice is applied directly and clears needsConfirm.
                if (!needsConfirm && hasImage) {
                    new MaterialDialog(getActivity(), MaterialDialog.getDEFAULT_BEHAVIOR()).title(null, LocaleStrings.getReminderTitle())
                            .message(null, LocaleStrings.getSwitchSelectionConfirmMessage(), null)
                            .positiveButton(null, LocaleStrings.getConfirmLabel(), c -> {
                                selectItemOption(selectItem, adapter);
                                return null;
                            }).negativeButton(null, LocaleStrings.getCancelLabel(), c -> {
                                c.dismiss();
                                return null;
                            }).show();
                } else {
                    selectItemOption(selectItem, adapter);
                    needsConfirm = false;
                }
            }
        }));
        items.addAll(currentStep.select_item);
        adapter.setItems(items);
        siteRecycler.setAdapter(adapter);
        siteRecycler.setLayoutManager(new HLLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        adapter.notifyDataSetChanged();

        // A stored choice marks the step as done: later choices get the prompt, and Next is
        // enabled straight away.
        for (OrderSelectItem.SelectItem item : currentStep.select_item) {
            if (item.is_select) {
                needsConfirm = false;
                setNextButtonState(true);
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private void selectItemOption(OrderSelectItem.SelectItem selectedItem, MultiTypeAdapter adapter) {
        for (OrderSelectItem.SelectItem item : currentStep.select_item) {
            if (TextUtils.equals(selectedItem.id, item.id)) {
                item.is_select = true;
                if (currentStep.select_value == null) {
                    currentStep.select_value = new OrderSelectItem.SelectValue();
                }
                currentStep.select_value.select_id = selectedItem.id;
            } else {
                item.is_select = false;
            }
        }

        // The choice governs the whole order: every step takes the chosen allow_upload and shares
        // the same select_value object, and all captured media, files and submit times are
        // cleared.
        for (int i = 0; i < orderSelectItem.steps.size(); i++) {
            OrderSelectItem.StepsItem steps = orderSelectItem.steps.get(i);
            if (i == stepIndex) {
                steps.select_item = currentStep.select_item;
            }

            steps.allow_upload = selectedItem.allow_upload;
            // Live steps are forced to allow_upload "1". Live and camera steps then get is_jump
            // "0" only when allow_upload is "0", and "1" otherwise.
            if ("live".equals(steps.action)) {
                steps.allow_upload = "1";
            }

            if ("live".equals(steps.action) || "camera".equals(steps.action)) {
                steps.is_jump = "0".equals(steps.allow_upload) ? steps.allow_upload : "1";
            }

            steps.select_value = currentStep.select_value;//存储步骤选择值
            steps.image = "";
            steps.materials = new ArrayList<>();
            steps.localImage = "";
            steps.submit_time = "";
            steps.file = "";
        }

        // The rewritten order is saved and uploaded. nextEnabled is set to true first, because a
        // successful upload response applies it to the button, and StepRefreshEvent makes pages
        // bound to other steps rebind.
        CheckInStorage.saveOrder(orderKey, orderSelectItem);

        nextEnabled = true;
        requestStepsUpload();
        org.greenrobot.eventbus.EventBus.getDefault().post(new StepRefreshEvent(stepIndex));

        adapter.notifyDataSetChanged();
        setNextEnabled(true);
    }

    /**
     * The order is re-read from storage so the upload carries exactly what was saved; the whole
     * order object is serialized into the "steps" parameter.
     */
    private void requestStepsUpload() {
        Logger.log("--requestStepsUpload--" + stepIndex);

        showLoadingDialog();
        orderSelectItem = CheckInStorage.getOrder(orderKey);

        HLRequestParamsEntity entity = new HLRequestParamsEntity().add("chance_id", orderSelectItem.chance_id)
                .add("type", orderSelectItem.type)
                .add("order_type", orderSelectItem.order_type)
                .add("steps", JsonUtils.toJson(orderSelectItem)).build();
        HttpRequest.RequestBuilder2 requester = new HttpRequest.RequestBuilder2().setCallback(this)
                .setMethod(2002).setUrl(AppConfig.STEPS_UPLOAD_URL).setTag(REQUEST_STEPS_UPLOAD)
                .setBeanClass(BaseHaloBean.class).setParams(entity);
        ApiRequestHelper.request(getContext(), requester);
    }


    /**
     * Without a picked time nothing is sent; start_time is the order date, a space, then the
     * "HH:mm" time.
     */
    private void requestDeliveryTime() {
        if (TextUtils.isEmpty(deliveryTime)) {
            ToastUtil.showToastWithoutContext(LocaleStrings.getPleaseSelectHint());
            hideLoadingDialog();
            return;
        }
        HLRequestParamsEntity entity = new HLRequestParamsEntity().add("chance_id", orderSelectItem.chance_id)
                .add("start_time", orderSelectItem.order.date + " " + deliveryTime)
                .add("remark", remarkText)
                .add("late_option", lateOption)
                .build();

        HttpRequest.RequestBuilder2 requester = new HttpRequest.RequestBuilder2().setCallback(this)
                .setMethod(2004).setUrl(AppConfig.DELIVERY_TIME_URL).setTag(REQUEST_DELIVERY_TIME)
                .setBeanClass(BaseHaloBean.class).setParams(entity);
        ApiRequestHelper.request(getContext(), requester);
    }

    /**
     * Sends the chosen umbrella count as shown in umbrellaNumText; a successful response locks it
     * as read-only.
     */
    private void requestCheckUmbrella() {
        showLoadingDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity().add("travel_order_id", orderSelectItem.travel_order_id)
                .add("type", orderSelectItem.type).add("num", umbrellaNumText.getText().toString()).build();

        HttpRequest.RequestBuilder2 requester = new HttpRequest.RequestBuilder2().setCallback(this)
                .setMethod(2004).setUrl(AppConfig.CHECK_UMBRELLA_URL).setTag(REQUEST_CHECK_UMBRELLA)
                .setBeanClass(BaseHaloBean.class).setParams(entity);
        ApiRequestHelper.request(getContext(), requester);
    }

    @Override
    public void onRequestSuccess(String o, int tag, String msg, BaseHaloBean baseBean) {
        super.onRequestSuccess(o, tag, msg, baseBean);
        switch (o) {
            case REQUEST_CHECK_UMBRELLA:
                hideLoadingDialog();
                // An accepted count becomes read-only and is saved and uploaded with the step.
                if ("1".equals(baseBean.iRet)) {
                    currentStep.select_value.read_only = "1";
                    saveStepLocalState(true);
                } else {
                    ToastUtil.showToastWithoutContext(baseBean.info);
                }
                break;
            case REQUEST_STEPS_UPLOAD:
                hideLoadingDialog();
                if ("1".equals(baseBean.iRet)) {
                    // Applies the Next state stored before the upload and resets the one-resend
                    // switch.
                    setNextEnabled(nextEnabled);
                    stepsUploadRetried = false;
                } else {
                    CrashHandler.getInstance().report("【打卡模块-步骤数据上传失败】\n" + stepIndex + baseBean.info);
                    // A rejected upload is sent again once, not endlessly.
                    stepsUploadRetried = !stepsUploadRetried;
                    if (stepsUploadRetried) {
                        requestStepsUpload();
                    }
                }
                // The server message is toasted after success or failure, unless a failed check
                // cleared showErrorToast, in which case it is skipped once.
                if (showErrorToast) {
                    ToastUtil.showToastWithoutContext(baseBean.info);
                } else {
                    showErrorToast = true;
                }
                break;
            case REQUEST_DELIVERY_TIME:
                hideLoadingDialog();
                if ("1".equals(baseBean.iRet)) {

                    // The accepted time is stored and persisted, the countdown is stopped, and the
                    // flow moves on to the next step.
                    currentStep.is_delivery_time = "1";
                    currentStep.delivery_time = deliveryTime;

                    timeText.setVisibility(View.VISIBLE);
                    updateNextEnabled(true);

                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    org.greenrobot.eventbus.EventBus.getDefault().post(new OrderClockInIndexChangeEvent(stepIndex + 1, "1"));

                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseBean.info);
                }
                break;
            case REQUEST_ORDER_PERFORM_DEPOSIT:
                hideLoadingDialog();
                if ("1".equals(baseBean.iRet)) {
                    // A confirmed deposit locks the selection of the first delivery-method step
                    // found, so the method can no longer change, then persists and moves on.
                    currentStep.is_deposit = "1";
                    //其他选择相同值的步骤也需要锁定
                    for (OrderSelectItem.StepsItem item : orderSelectItem.steps) {
                        if ("distribution_clerk_confirmation".equals(item.type) && item.select_value != null) {
                            item.select_value.read_only = "1";
                            CheckInStorage.saveOrder(orderKey, orderSelectItem);
                            break;
                        }
                    }
                    updateNextEnabled(true);

                    org.greenrobot.eventbus.EventBus.getDefault().post(new OrderClockInIndexChangeEvent(stepIndex + 1, "1"));
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseBean.info);
                }
                break;
            case REQUEST_CHECKIN_CHECK_IN:
                hideLoadingView();
                // A response whose is_checkin is "1" enables Next. A wrong_num of "0" schedules
                // another poll in 60 seconds if the page is still visible, and the count is shown.
                // Failures and empty data fall through to the toast and crash report.
                LiveSignatureBean bean = (LiveSignatureBean) baseBean;
                if ("1".equals(baseBean.iRet) && bean != null) {
                    LiveSignatureStatus data = bean.data;
                    if (data != null) {
                        checkInStatus = data.is_checkin;
                        if ("1".equals(checkInStatus)) {
                            setNextEnabled(true);
                            break;
                        }
                        if ("0".equals(bean.data.wrong_num)) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (visibleToUser) {
                                        requestCheckInStatus();
                                    }
                                }
                            }, 60000);
                        }
                        showWrongNumSpan(bean.data.wrong_num);
                        break;
                    }
                }
                ToastUtil.showToastWithoutContext(baseBean.info);
                if (visibleToUser) {
                    CrashHandler.getInstance().report("【打卡模块-检查客户是否完成直播照片确认接口失败】\n" + stepIndex + baseBean.info);
                }
                break;
            case REQUEST_CLOCKIN_PERFORM_LOCATION:
                hideLoadingDialog();
                if ("1".equals(baseBean.iRet)) {
                    // A passed location check with status "1" goes on to capture; the server
                    // message is toasted in every case.
                    OrderClockInSuccessData data = ((OrderClockInSuccessBean) baseBean).data;
                    if (data != null && "1".equals(data.status)) {
                        refreshOrderSelect();
                    }
                }
                ToastUtil.showToastWithoutContext(baseBean.info);
                break;
            default:
                break;
        }
    }

    /**
     * Shows "prefix value suffix" with the count emphasized. With a prefix of length P, value "3"
     * and a suffix of length S, spans cover [0,P) grey 12dp, [P,P+1) red bold 22dp and [P+1,P+1+S)
     * grey 12dp; empty input shows "0".
     */
    public final void showWrongNumSpan(String value) {
        if (TextUtils.isEmpty(value)) {
            value = "0";
        }
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append(LocaleStrings.getCurrentCountPrefix());
        stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#373C42")), 0, LocaleStrings.getCurrentCountPrefix().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(com.peltebex.app.R.dimen.dp_12)), 0, LocaleStrings.getCurrentCountPrefix().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.append(value);
        stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#F75C6A")), LocaleStrings.getCurrentCountPrefix().length(), LocaleStrings.getCurrentCountPrefix().length() + value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), LocaleStrings.getCurrentCountPrefix().length(), LocaleStrings.getCurrentCountPrefix().length() + value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(com.peltebex.app.R.dimen.dp_22)), LocaleStrings.getCurrentCountPrefix().length(), LocaleStrings.getCurrentCountPrefix().length() + value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        stringBuilder.append(LocaleStrings.getPendingNegativesSuffix());
        stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#373C42")), LocaleStrings.getCurrentCountPrefix().length() + value.length(), LocaleStrings.getCurrentCountPrefix().length() + value.length() + LocaleStrings.getPendingNegativesSuffix().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(com.peltebex.app.R.dimen.dp_12)), LocaleStrings.getCurrentCountPrefix().length() + value.length(), LocaleStrings.getCurrentCountPrefix().length() + value.length() + LocaleStrings.getPendingNegativesSuffix().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        negativeFilterHintText.setText(stringBuilder);
    }

    /**
     * With showToast true the fetched code is filled into the field (used when entering the step);
     * with false the typed local_code is compared with it and a match moves to the next step.
     */
    public final void requestDynamicCode(boolean showToast) {
        showLoadingDialog();
        new CheckCodeRequest().requestCheckCode(getContext(), orderSelectItem.travel_order_id, new CheckCodeRequest.CheckCodeCallback() {
            @Override
            public void onSuccess(String code) {
                hideLoadingDialog();
                if (!showToast) {
                    if (TextUtils.equals(currentStep.local_code, code)) {
                        goNextStep();
                    } else {
                        ToastUtil.showToastWithoutContext(LocaleStrings.getInvalidVerificationCodeMessage());
                    }
                } else {
                    if (!TextUtils.isEmpty(code)) {
                        currentStep.local_code = code;
                        codeEditText.setText(code);
                    }
                }
            }

            @Override
            public void onFailure() {
                hideLoadingDialog();
            }
        });
    }

    /**
     * Uploads a bitmap, such as a scanned QR screenshot, and stores the first returned URL with
     * the bitmap's size; updateNextEnabled(true) then saves and uploads the step.
     */
    public void uploadSignBitmap(Bitmap bitmap) {
        showLoadingDialog();
        QiniuUploader2.getInstance().uploadBitmap(getContext(), null, bitmap, new QiniuUploader2.UploadCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(List<String> result) {
                hideLoadingDialog();
                // The callback can arrive after the page is gone, so views are only touched while
                // the activity is alive.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                if ("1".equals(currentStep.not_re_upload)) {
                    reRecordText.setVisibility(View.GONE);
                } else {
                    reRecordText.setVisibility(View.VISIBLE);
                }

                Logger.log(result.size());
                if (result.size() > 0) {
                    String url = result.get(0);
                    Logger.log("-result--" + url);
                    currentStep.image = url;
                    currentStep.width = bitmap.getWidth() + "";
                    currentStep.height = bitmap.getHeight() + "";

                }
                updateNextEnabled(true);
            }

            @Override
            public void onError(String msg) {
                // A failed upload restores the capture button and clears submit_time so the step
                // reads as not captured.
                hideLoadingDialog();
                if (getActivity() != null && !getActivity().isFinishing()) {
                    coverImage.setVisibility(View.GONE);
                    clockInLayout.setVisibility(View.VISIBLE);
                    shotTimeText.setVisibility(View.GONE);
                    shotTimeText.setText("");
                    currentStep.submit_time = "";
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), TextUtils.isEmpty(msg) ? LocaleStrings.getUploadNetworkErrorMessage() : msg);
                }
            }

            @Override
            public void onProgress(String tip) {
            }
        });
    }

    /**
     * Uploads the captured image or video. Camera steps show a cancelable overlay, other actions
     * the loading dialog, and the shared cancel flag is cleared first so an earlier cancel does
     * not stop this upload.
     */
    public void uploadImageList(List<ImageVideoItem> imageList) {
        if ("camera".equals(currentStep.action)) {
            cancelText.setText(LocaleStrings.getCancelUploadLabel());
            cancelText.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.VISIBLE);
        } else {
            showLoadingDialog();
        }
        QiniuUploader2.getInstance().setCancelled(false);
        QiniuUploader2.getInstance().uploadImages(getContext(), "", imageList, new QiniuUploader2.UploadCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<String> result) {
                hideLoadingDialog();
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                if ("1".equals(currentStep.not_re_upload)) {
                    reRecordText.setVisibility(View.GONE);
                } else {
                    reRecordText.setVisibility(View.VISIBLE);
                }
                Logger.log(result.size());
                // Each result is a JSON string; the first one with a base_url wins, and image
                // becomes base_url followed by path.
                for (int i = 0; i < result.size(); i++) {
                    String text = result.get(i);
                    try {
                        JSONObject jsonObject = new JSONObject(text);
                        if (!TextUtils.isEmpty(jsonObject.optString("base_url"))) {
                            currentStep.image = jsonObject.optString("base_url") + jsonObject.optString("path");
                            currentStep.width = jsonObject.optString("width");
                            currentStep.height = jsonObject.optString("height");
                            break;
                        } else {
                            Logger.log(jsonObject.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // For camera steps image holds the video URL, so showStepImage loads it as the
                // cover with a play icon.
                if ("camera".equals(currentStep.action)) {
                    showStepImage();
                }

                // Selfies, group photos and steps with online_check must pass a server check. On
                // failure showErrorToast is cleared, so the upload started by showStepTimeView
                // does not toast, and the captured media is discarded.
                if ("selfie".equals(currentStep.type)) {
                    new SelfieCheckRequest().sendRequest(getContext(), currentStep.image, new SelfieCheckRequest.Callback() {
                        @Override
                        public void onSuccess(String result) {
                            updateNextEnabled(true);
                        }

                        @Override
                        public void onFailure() {
                            showErrorToast = false;
                            showStepTimeView();
                        }
                    });
                } else if ("group_photo".equals(currentStep.type)) {
                    new CheckGroupPhotoRequest().requestCheckGroupPhoto(getContext(), currentStep.id, orderSelectItem.travel_order_id, currentStep.image, orderSelectItem.type, new CheckGroupPhotoRequest.CheckGroupPhotoCallback() {
                        @Override
                        public void onSuccess(String result) {
                            updateNextEnabled(true);
                        }

                        @Override
                        public void onFailure() {
                            showErrorToast = false;
                            showStepTimeView();
                        }
                    });
                } else if ("1".equals(currentStep.online_check)) {
                    // online_check needs the EXIF capture time read in handleSelectedMedia;
                    // without it the capture is discarded at once and the overlay is hidden here,
                    // since this return skips the hiding at the end.
                    if (TextUtils.isEmpty(currentStep.date_time_original)) {
                        ToastUtil.showToastWithoutContext("图片拍摄时间获取失败,请用系统原相机拍摄哦");
                        cancelText.setVisibility(View.GONE);
                        loadingLayout.setVisibility(View.GONE);
                        showErrorToast = false;
                        showStepTimeView();
                        return;
                    }
                    CheckIsCanNextUpload canNextUpload = new CheckIsCanNextUpload();
                    canNextUpload.id = orderSelectItem.travel_order_id;
                    canNextUpload.role = orderSelectItem.type;
                    canNextUpload.type = currentStep.type;
                    canNextUpload.steps = currentStep;
                    new CheckNextUploadRequest().requestCheckNextUpload(getContext(), canNextUpload, new CheckNextUploadRequest.CheckNextUploadCallback() {
                        @Override
                        public void onSuccess(String result) {
                            updateNextEnabled(true);
                        }

                        @Override
                        public void onFailure() {
                            showErrorToast = false;
                            showStepTimeView();
                        }
                    });
                } else {
                    updateNextEnabled(true);
                }
                cancelText.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);

            }

            @Override
            public void onError(String s) {
                hideLoadingDialog();
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // A failed upload resets both photo and signature views to the capture state and
                // disables Next.
                cancelText.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                coverImage.setVisibility(View.GONE);
                clockInLayout.setVisibility(View.VISIBLE);
                reRecordText.setVisibility(View.GONE);
                shotTimeText.setVisibility(View.GONE);
                shotTimeText.setText("");
                signCoverView.setVisibility(View.GONE);
                signText.setVisibility(View.VISIBLE);
                setNextEnabled(false);
                // An error text containing "statusCode:-2" is shown as the cancel message instead
                // of the raw text.
                if (s.contains("statusCode:-2")) {
                    s = LocaleStrings.getReminderTitle() + ":" + LocaleStrings.getCancelUploadLabel();
                }
                ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), TextUtils.isEmpty(s) ? LocaleStrings.getUploadNetworkErrorMessage() : s);
                String a = s;
                // The crash report is sent off the main thread; the message is copied into a final
                // local for the Runnable.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        CrashHandler.getInstance().report("【打卡模块】\n" + a);
                    }
                }).start();
                DataEventParams dataEventParams = new DataEventParams();
                dataEventParams.putParams("chance_id", orderSelectItem.chance_id);
                dataEventParams.putParams("upload_picture_error", "【打卡模块】\n" + s);
                DeviceTracker.track(getActivity(), "activity_clock_in", dataEventParams);
            }

            @Override
            public void onProgress(String tip) {
            }
        });
    }

    /**
     * A null scan result means no code was found in the image.
     */
    public void onQrResult(String readerResult, Bitmap bitmap) {
        if (readerResult == null) {
            ToastUtil.showToastWithoutContext(LocaleStrings.getQrRecognizeFailedMessage());
        } else {
            onQrScanned(readerResult, bitmap);
        }
    }

    /**
     * An empty result toasts the step subtitle; a result that differs from qrcode_check.value
     * toasts its error tips. Both clear submit_time, and only a match shows and uploads the
     * bitmap. The step must carry a qrcode_check.
     */
    private void onQrScanned(String readerResult, Bitmap bitmap) {
        if (TextUtils.isEmpty(readerResult)) {
            ToastUtil.showToastWithoutContext(currentStep.subtitle);
            currentStep.submit_time = "";
            return;
        }
        Logger.log("-handleResult--" + readerResult);
        if (!TextUtils.equals(readerResult, currentStep.qrcode_check.value)) {
            ToastUtil.showToastWithoutContext(currentStep.qrcode_check.error_tips);
            currentStep.submit_time = "";
            return;
        }
        showSignBitmap(bitmap);
    }

    /**
     * On success the fix is kept and saved under "bd_location_key", then validation runs again
     * with checkLocation false so it does not ask for a location a second time.
     */
    private void requestLocationStep(String checkType, boolean force) {
        BDLocationManager.getInstance().requestLocation(getActivity(), new BDLocationManager.LocationCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLocationError(BDLocation location) {
                if (location == null) {
                    ToastUtil.showToastWithoutContext(LocaleStrings.getLocationFailedMessage());
                } else {
                    ToastUtil.showToastWithoutContext(LocaleStrings.getEmptyLocationMessage());
                }
            }

            @Override
            public void onCancel() {
                ToastUtil.showToastWithoutContext(LocaleStrings.getEnableLocationPermissionMessage());
            }

            @Override
            public void onLocationSuccess(BDLocation location) {
                Logger.log("showLocation:location" + stepIndex);
                if (location != null) {
                    currentLocation = location;
                    CheckInStorage.saveValue("bd_location_key", JsonUtils.toJson(currentLocation));
                    Logger.log("当前位置：" + currentLocation.getAddrStr());
                    Logger.log("当前位置：" + currentLocation.getLongitude());
                    Logger.log("当前位置：" + currentLocation.getLongitude());
                    validateStepInput(false);
                } else {
                    ToastUtil.showToastWithoutContext(LocaleStrings.getEmptyLocationMessage());
                }
            }
        });
    }

    /**
     * Locates again and then continues according to checkLocationType: "1" location check, "2"
     * last-step dialog, "3" distance check and capture, any other value saves and uploads the
     * step.
     */
    private void forceRequestLocationStep(final String checkLocationType) {
        BDLocationManager.getInstance().requestLocation(getActivity(), new BDLocationManager.LocationCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLocationError(BDLocation location) {
                hideLoadingDialog();
                if (location == null) {
                    ToastUtil.showToastWithoutContext(LocaleStrings.getEmptyLocationMessage());
                } else {
                    // Error toasts depend on the fix type; other fix types give no toast.
                    if (location.getLocType() == BDLocation.TypeServerError) {
                        ToastUtil.showToastWithoutContext(LocaleStrings.getServerLocationFailedMessage());
                    } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                        ToastUtil.showToastWithoutContext(LocaleStrings.getNetworkLocationFailureMessage());
                    } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                        ToastUtil.showToastWithoutContext(LocaleStrings.getLocationFailureAirplaneHint());
                    }
                }
            }

            @Override
            public void onCancel() {
                ToastUtil.showToastWithoutContext(LocaleStrings.getEnableLocationPermissionMessage());
            }

            @Override
            public void onLocationSuccess(BDLocation location) {
                // A fix with no address is used only when nothing is cached, and the address is
                // then filled in by reverse geocoding; a fix with an address always replaces the
                // cached one.
                if (location == null && currentLocation == null) {
                    ToastUtil.showToastWithoutContext(LocaleStrings.getLocationFailedMessage());
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            CrashHandler.getInstance().report("【打卡模块】\n定位异常");
                        }
                    }).start();

                } else if (location != null && TextUtils.isEmpty(location.getLocationDescribe()) && TextUtils.isEmpty(location.getAddrStr())) {
                    if (currentLocation == null) {
                        currentLocation = location;
                        reverseGeocodeLocation();
                    }
                } else if (location != null) {
                    currentLocation = location;
                }

                // The route below runs even when no usable fix arrived; with type "1" that leads
                // back to requestLocationAndCheck, which asks again while currentLocation is null.
                CheckInStorage.saveValue("bd_location_key", JsonUtils.toJson(currentLocation));
                if ("1".equals(checkLocationType)) {
                    requestLocationAndCheck();
                } else if ("2".equals(checkLocationType)) {
                    showLastStepDialog();
                } else if ("3".equals(checkLocationType)) {
                    checkDistanceAndUpload();
                } else {
                    saveStepLocalState(true);
                }
            }
        });
    }

    /**
     * Asks for the address of currentLocation; the result arrives asynchronously, fills the
     * address only if it is still empty, and destroys the coder in the callback.
     */
    private void reverseGeocodeLocation() {
        //  请求当前位置逆地理编码数据
        GeoCoder mSearch = GeoCoder.newInstance();

        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                String address = result.getAddress();// 地址信息
                Logger.log("-address--" + address);
                if (TextUtils.isEmpty(currentLocation.getAddrStr())) {
                    currentLocation.setAddrStr(address);
                    currentLocation.setLocationDescribe(address);
                }
                Logger.log("-address--" + currentLocation.getAddrStr());
                mSearch.destroy();
            }
        });
        mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                .location(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude())));
    }

    /**
     * Persists the step. pages steps are never saved. When a fix exists its coordinates and
     * address go into the step, the order is re-read from storage, and the listed fields are
     * copied from currentStep into the stored step before saving and, if asked, uploading.
     */
    private void saveStepLocalState(boolean isNeedRequestY) {
        if ("pages".equals(currentStep.action)) {
            return;
        }

        if (currentLocation != null) {
            if (currentStep.location == null) {
                currentStep.location = new OrderSelectItem.LocationBean();
            }

            currentStep.location.lng = "" + currentLocation.getLongitude();
            currentStep.location.lat = "" + currentLocation.getLatitude();

            // The short location description is preferred as the address; the full address string
            // is the fallback.
            if (!TextUtils.isEmpty(currentLocation.getLocationDescribe())) {
                currentStep.location.address = currentLocation.getLocationDescribe();
            } else if (!TextUtils.isEmpty(currentLocation.getAddrStr())) {
                currentStep.location.address = currentLocation.getAddrStr();
            }
            Logger.logTag("up_location", "lng-" + currentStep.location.lng);
            Logger.logTag("up_location", "lat-" + currentStep.location.lat);
            Logger.logTag("up_location", "address-" + currentStep.location.address);
        }

        if (CheckInStorage.getOrder(orderKey) != null) {
            orderSelectItem = CheckInStorage.getOrder(orderKey);
        }
        // Only the fields listed here are carried over; any other change to currentStep is not
        // persisted by this method, and location is only overwritten when the step has one.
        orderSelectItem.steps.get(stepIndex).image = currentStep.image;
        orderSelectItem.steps.get(stepIndex).is_jump = currentStep.is_jump;
        orderSelectItem.steps.get(stepIndex).file = currentStep.file;
        orderSelectItem.steps.get(stepIndex).file_length = currentStep.file_length;
        orderSelectItem.steps.get(stepIndex).file_num = currentStep.file_num;
        orderSelectItem.steps.get(stepIndex).original_raw_num = currentStep.original_raw_num;
        orderSelectItem.steps.get(stepIndex).submit_time = currentStep.submit_time;
        orderSelectItem.steps.get(stepIndex).date_time_original = currentStep.date_time_original;
        orderSelectItem.steps.get(stepIndex).localImage = currentStep.localImage;
        orderSelectItem.steps.get(stepIndex).localFile = currentStep.localFile;
        orderSelectItem.steps.get(stepIndex).width = currentStep.width;
        orderSelectItem.steps.get(stepIndex).height = currentStep.height;
        orderSelectItem.steps.get(stepIndex).delivery_time = currentStep.delivery_time;
        orderSelectItem.steps.get(stepIndex).is_delivery_time = currentStep.is_delivery_time;
        orderSelectItem.steps.get(stepIndex).select_item = currentStep.select_item;
        orderSelectItem.steps.get(stepIndex).select_value = currentStep.select_value;
        orderSelectItem.steps.get(stepIndex).survey_item = currentStep.survey_item;
        orderSelectItem.steps.get(stepIndex).allow_upload = currentStep.allow_upload;
        orderSelectItem.steps.get(stepIndex).local_select_item = currentStep.local_select_item;
        orderSelectItem.steps.get(stepIndex).local_select_name = currentStep.local_select_name;
        orderSelectItem.steps.get(stepIndex).chance_id = currentStep.chance_id;
        orderSelectItem.steps.get(stepIndex).local_select_order = currentStep.local_select_order;
        if (currentStep.location != null) {
            orderSelectItem.steps.get(stepIndex).location = currentStep.location;
        }
        orderSelectItem.steps.get(stepIndex).is_showed_hint = currentStep.is_showed_hint;
        orderSelectItem.steps.get(stepIndex).proof = currentStep.proof;
        orderSelectItem.steps.get(stepIndex).limit_time = currentStep.limit_time;
        orderSelectItem.steps.get(stepIndex).qrcode_check = currentStep.qrcode_check;
        orderSelectItem.steps.get(stepIndex).is_deposit = currentStep.is_deposit;
        orderSelectItem.steps.get(stepIndex).wrong_num = currentStep.wrong_num;
        CheckInStorage.saveOrder(orderKey, orderSelectItem);
        Logger.logTag("orderSelectItem", "--" + JsonUtils.toJson(orderSelectItem.steps.get(stepIndex)));
        Logger.logTag("orderSelectItem", "--" + isNeedRequestY);
        if (isNeedRequestY) {
            requestStepsUpload();
        }
    }

    /**
     * Sets the desired Next state and persists and uploads the step; the button itself changes
     * when the upload response applies nextEnabled.
     */
    private void updateNextEnabled(boolean enabled) {
        nextEnabled = enabled;
        saveStepLocalState(true);
    }

    /**
     * Refreshes the order from storage, then asks for camera, microphone and storage permissions,
     * which lead into capture.
     */
    private void refreshOrderSelect() {
        if (CheckInStorage.getOrder(orderKey) != null) {
            orderSelectItem = CheckInStorage.getOrder(orderKey);
        }
        Logger.logTag("orderSelectItem", "--" + JsonUtils.toJson(orderSelectItem));
        requestCameraPermission(1);
    }

    /**
     * Decodes a QR code from an image file off the main thread.
     */
    private void scanQrFromFile(String path) {
        new QrScanTask(this, path).execute(new String[]{path});
    }

    /**
     * Holds the fragment weakly, so a slow scan does not keep a closed page alive; a cleared
     * reference drops the result.
     */
    public static class QrScanTask extends AsyncTask<String, Integer, String> {
        public WeakReference<Fragment> fragmentRef;
        public String filePath;

        public QrScanTask(Fragment fragmentRef, String filePath) {
            this.fragmentRef = new WeakReference<>(fragmentRef);
            this.filePath = filePath;
        }

        @Override
        public String doInBackground(String... params) {
            return QrCodeScanner.scanFile(filePath);
        }

        /**
         * Runs on the main thread; the image is decoded only when a code was found, and a null
         * result is passed on with a null bitmap.
         */
        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            OrderClockInFragment fragment = (OrderClockInFragment) fragmentRef.get();
            if (fragment != null) {
                fragment.onQrResult(result, result == null ? null : BitmapFactory.decodeFile(filePath));
            }
        }

    }

    /**
     * Rebinds the page to another step. Steps whose action is survey_pages, live or
     * check_customer_signature are ignored, as is the step already shown; dynamic code steps fetch
     * their code before initData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClockInCurrentStepIndexEvent event) {
        if (event != null && !"survey_pages".equals(orderSelectItem.steps.get(event.step_index).action) && !"live".equals(orderSelectItem.steps.get(event.step_index).action) && !"check_customer_signature".equals(orderSelectItem.steps.get(event.step_index).action)) {
            if (stepIndex != event.step_index) {
                if (stepIndex < event.step_index) {
                    transitionDirection = "2";
                } else {
                    transitionDirection = "1";
                }
                stepIndex = event.step_index;
                if ("dynamic_code".equals(orderSelectItem.steps.get(event.step_index).action)) {
                    requestDynamicCode(true);
                }

                initData();
            }
        }
    }

    /**
     * Receives the order picked on StepOrderSelectActivity for this step; setting selectedOrderId
     * to the chance_id lifts the "-1" block in submitStepCheck.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TaggedBean event) {
        if (event != null && stepIndex == event.index) {
            currentStep.chance_id = event.chanceId;
            currentStep.local_select_order = event.orderName;
            orderSelectText.setText(currentStep.local_select_order);
            selectedOrderId = currentStep.chance_id;

            saveStepLocalState(true);
            Logger.log("chance_id=" + currentStep.chance_id);
        }
    }

    /**
     * Type "3" carries a colleague and type "4" a manager, both for this step only; select_value
     * must already exist. An empty colleague uuid puts back the "0" sentinel, which blocks
     * submission.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserSelectEvent event) {
        if (event != null) {
            if ("3".equals(event.type) && stepIndex == event.index) {
                currentStep.select_value.select_user_uuid = event.uuid;
                selectedUserId = event.uuid;
                if (TextUtils.isEmpty(event.uuid)) {
                    userSelectText.setText(LocaleStrings.getPleaseSelectHint());
                    selectedUserId = "0";
                    currentStep.local_select_name = "";
                } else {
                    userSelectText.setText(event.name);
                    currentStep.local_select_name = event.name;
                }
                saveStepLocalState(true);
                Logger.log("user_uuid=" + currentStep.select_value.select_user_uuid);
            } else if ("4".equals(event.type) && stepIndex == event.index) {
                selectedManagerId = event.uuid;
                currentStep.select_value.select_planner_manager_uuid = selectedManagerId;
                currentStep.select_value.select_planner_manager_name = event.name;
                managerSelectText.setText(currentStep.select_value.select_planner_manager_name);
                saveStepLocalState(true);
            }
        }
    }

    /**
     * Pages bound to other steps rebind, so changes written into the stored order show up; the
     * page that posted the event is skipped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StepRefreshEvent event) {
        if (event != null && stepIndex != event.index) {
            initData();
        }
    }

    /**
     * Only the dependent step types whose allow_upload setTypeSelect rewrites rebind here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AllowUploadChangeEvent event) {//组合步骤上传成功回传
        if (event != null) {
            if (TextUtils.equals("prop_loading", currentStep.type) || TextUtils.equals("library_completed_far", currentStep.type) || TextUtils.equals("flowers_back_far", currentStep.type) || TextUtils.equals("flowers_back_scattered", currentStep.type) || TextUtils.equals("flowers_back_monolithic", currentStep.type) || TextUtils.equals("library_completed_nearly", currentStep.type) || TextUtils.equals("original_location_props_far", currentStep.type) || TextUtils.equals("main_stage_completed_1", currentStep.type) || TextUtils.equals("road_guide_completed_1", currentStep.type) || TextUtils.equals("chair_completed_1", currentStep.type) || TextUtils.equals("chair_in_bagged", currentStep.type)) {
                initData();
            }
        }
    }

    /**
     * The filter was done elsewhere: the step is marked submitted now, checkInStatus "1" stops
     * further polling, and the result is persisted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(NegativeFilterResultEvent event) {
        if (event != null) {
            currentStep.submit_time = DateUtils.getYearDataFormat(System.currentTimeMillis());
            currentStep.wrong_num = event.wrongNum;
            showWrongNumSpan(currentStep.wrong_num);
            checkInStatus = "1";
            updateNextEnabled(true);
        }
    }

    /**
     * QR capture result, acted on only when the step's QR check is on; expired photograph steps
     * are refused, and the screenshot is saved before it is checked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(NameBitmapPair event) {//二维码扫描结果回传
        if (event != null && currentStep.qrcode_check != null && "1".equals(currentStep.qrcode_check.status)) {
            if ("photograph".equals(currentStep.action) && isTimeLimitExpired()) {
                ToastUtil.showToastWithoutContext(LocaleStrings.getTimeLimitExceededMessage());
                return;
            }

            if (event.bitmap == null) {
                ToastUtil.showToastWithoutContext(LocaleStrings.getImageErrorMessage());
                return;
            }

            ImageSizeUtils.saveBitmap(getContext(), event.bitmap, LocaleStrings.getScanQrScreenshotHint());
            onQrResult(event.key, event.bitmap);
        }
    }

    /**
     * Starts the time window when this step is entered: photograph steps without an image, or time
     * steps not yet delivered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(IndexBean event) {
        if (event != null && stepIndex == event.index) {
            if ("photograph".equals(currentStep.action)) {
                if (TextUtils.isEmpty(currentStep.image)) {
                    startCountDown();
                }
            } else if ("time".equals(currentStep.action)) {
                if (!"1".equals(currentStep.is_delivery_time)) {
                    startCountDown();
                }
            }
        }
    }

    /**
     * Keeps the uploaded proof for the matching step type; it is persisted with the next
     * saveStepLocalState.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(ClockInVideoUploadSuccessEvent event) {
        if (event != null && TextUtils.equals(event.step_type, currentStep.type)) {
            currentStep.proof = event.proofBean;
        }
    }

    /**
     * Re-enables the Next view only; the background and nextEnabled are left as they are.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(ClockInDataErrorEvent event) {
        if (event != null) {
            nextText.setEnabled(true);
        }
    }

    /**
     * Polls whether the customer finished the check-in; it does nothing once checkInStatus is "1"
     * and uses the page's loading view instead of the dialog.
     */
    public final void requestCheckInStatus() {
        if ("1".equals(checkInStatus)) {
            return;
        }
        hideLoadingDialog();
        showLoadingView();
        HLRequestParamsEntity entity = new HLRequestParamsEntity().add("travel_order_id", orderSelectItem.travel_order_id).build();
        HttpRequest.RequestBuilder2 requester = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.CHECKIN_CHECK_IN_URL)
                .setTag(REQUEST_CHECKIN_CHECK_IN)
                .setBeanClass(LiveSignatureBean.class)
                .setParams(entity);
        ApiRequestHelper.request(getContext(), requester);
    }

    /**
     * Only successful results are handled: gallery picks, the signature screen, and any other
     * request whose data URI is read as a MediaStore video.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                List<LocalMedia> selectList = PictureSelector.obtainSelectorList(data);
                handleSelectedMedia(selectList.get(0));

            } else if (requestCode == SignActivity.REQUEST_CODE) {
                // The signature screen returns a file path and the bitmap as a byte array; the
                // array must be present.
                String path = data.getStringExtra("path");

                byte[] buffer = data.getByteArrayExtra("bitmap");
                Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);

                // Posted to a view so signFrame has been measured; the bitmap is scaled to that
                // frame before display, then uploaded through openMediaForAction.
                signCoverView.post(new Runnable() {
                    @Override
                    public void run() {
                        int w = signFrame.getMeasuredWidth();
                        int h = signFrame.getMeasuredHeight();

                        int originWidth = bitmap.getWidth();
                        int originalHeight = bitmap.getHeight();

                        LocalMedia media = new LocalMedia();
                        media.setCompressed(false);
                        media.setWidth(originWidth);
                        media.setHeight(originalHeight);
                        media.setRealPath(path);

                        currentStep.localMedia = JsonUtils.toJson(media);
                        currentStep.localImage = path;
                        currentStep.submit_time = DateUtils.getYearDataFormat(DateUtils.getCurrentTimeMillis());

                        Logger.log("submit_time--" + DateUtils.getYearDataFormat(media.getDateAddedTime()));
                        signCoverView.setImageBitmap(MediaUtils.scaleBitmap(bitmap, w, h));
                        signCoverView.setVisibility(View.VISIBLE);
                        signText.setVisibility(View.GONE);

                        openMediaForAction();
                    }
                });
            } else {
                Uri videoUri = data.getData();
                // The video path is read from the DATA column of the first row; the cursor is
                // closed whether or not a row exists.
                Cursor resolver = getActivity().getContentResolver().query(videoUri, null, null, null, null);

                if (resolver.moveToFirst()) { // 游标从第一条记录开始移动
                    String videoPath = resolver.getString(resolver.getColumnIndex(MediaStore.Video.Media.DATA));
                    LocalMedia media = new LocalMedia();
                    media.setPath(videoPath);
                    media.setRealPath(videoPath);
                    handleSelectedMedia(media);
                    Logger.logTag("videoPath", videoPath);
                }
                resolver.close();

            }
        }
    }

    @SuppressLint({"SetTextI18n", "NewApi"})
    private void handleSelectedMedia(LocalMedia media) {
        if ("photograph".equals(currentStep.action) && isTimeLimitExpired()) {
            ToastUtil.showToastWithoutContext(LocaleStrings.getTimeLimitExceededMessage());
            return;
        }
        String realPath = media.getRealPath();
        if (TextUtils.isEmpty(realPath)) {
            realPath = media.getPath();
        }

        currentStep.date_time_original = MediaUtils.getExifDateTime(realPath);
        // allow_upload "2" only accepts files taken on the wedding day: with an order date
        // "YYYY-MM-DD hh:mm", res_date must equal "YYYY-MM-DD" or contain "YYYYMMDD".
        // is_can_before_day "1" accepts the previous day too, and camera steps use the video's
        // date instead of EXIF.
        if ("2".equals(currentStep.allow_upload)) {

            String wedding_date = "";
            if (orderSelectItem.order != null && !TextUtils.isEmpty(orderSelectItem.order.date)) {
                wedding_date = orderSelectItem.order.date.split(" ")[0];
            }
            Logger.log("-wedding_date--" + wedding_date);
            Logger.log("-wedding_date--" + wedding_date.replaceAll("-", ""));
            Logger.log("-res_date_image--" + MediaUtils.getExifDate(realPath));
            Logger.log("-res_date_video--" + MediaUtils.getVideoDate(realPath));
            String res_date = MediaUtils.getExifDate(realPath);
            if ("camera".equals(currentStep.action)) {
                res_date = MediaUtils.getVideoDate(realPath);
            }
            if (!TextUtils.isEmpty(res_date) && (TextUtils.equals(wedding_date, res_date) || res_date.contains(wedding_date.replaceAll("-", "")) || ("1".equals(currentStep.is_can_before_day) && (TextUtils.equals(DateUtils2.previousDay(wedding_date), res_date) || res_date.contains(DateUtils2.previousDay(wedding_date).replaceAll("-", ""))))
            )) {
                currentStep.localImage = realPath;
                currentStep.localMedia = JsonUtils.toJson(media);
                currentStep.submit_time = DateUtils.getYearDataFormat(media.getDateAddedTime());
                showSelectedMedia();
            } else {
                ToastUtil.showToastWithoutContext(LocaleStrings.getOriginalCameraUploadHint());
            }

        } else {
            // Other modes take the compressed file when one exists and stamp the submit time as
            // now, not the media date.
            currentStep.localImage = media.isCompressed() ? media.getCompressPath() : realPath;
            currentStep.localMedia = JsonUtils.toJson(media);
            currentStep.submit_time = DateUtils.getYearDataFormat(DateUtils.getCurrentTimeMillis());
            showSelectedMedia();
        }
    }

    @SuppressLint("SetTextI18n")
    private void showSelectedMedia() {
        coverImage.setVisibility(View.VISIBLE);
        ImageLoader2.withContext(getContext())
                .setUrl(currentStep.localImage)
                .setErrorResId(R.color.f4f5f7)
                .setPlaceholderResId(R.color.f4f5f7)
                .into(coverImage);
        clockInLayout.setVisibility(View.GONE);
        shotTimeText.setVisibility(View.VISIBLE);
        shotTimeText.setText(LocaleStrings.getSystemCaptureTimeLabel() + currentStep.submit_time);
        openMediaForAction();
    }

    private void openMediaForAction() {
        // Photo, video and signature steps upload one item; an uploaded image URL is preferred
        // over the local path. Recording steps upload the recorder's file, so audioRecorder must
        // exist.
        switch (currentStep.action) {
            case "camera":
            case "photograph":
            case "signature":
                List<ImageVideoItem> items = new ArrayList<>();
                ImageVideoItem videoItem = new ImageVideoItem();
                videoItem.isFromNet = false;
                videoItem.path = currentStep.image;
                if (TextUtils.isEmpty(currentStep.image)) {
                    videoItem.path = currentStep.localImage;
                }
                videoItem.localMedia = JsonUtils.fromJson(currentStep.localMedia, LocalMedia.class);
                items.add(videoItem);
                uploadImageList(items);
                break;
            case "recording":
                uploadRecordFile(audioRecorder.getFilePath());
                break;
            default:
                break;
        }
    }

    /**
     * Uploads the recording and stores base_url plus path of the first result. On failure
     * restartRecording clears the step and starts a new recording at once.
     */
    private void uploadRecordFile(String localUrl) {
        currentStep.localFile = localUrl;
        showLoadingDialog();
        List<AudioVideoItem> items = new ArrayList<>();
        AudioVideoItem videoItem = new AudioVideoItem();
        videoItem.isFromNet = false;
        videoItem.path = localUrl;
        items.add(videoItem);
        QiniuUploadHelper.getInstance().uploadAudioVideos(getActivity(), "", items, new QiniuUploadHelper.UploadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(List<String> result) {
                if ("1".equals(currentStep.not_re_upload)) {
                    reRecordText.setVisibility(View.GONE);
                } else {
                    reRecordText.setVisibility(View.VISIBLE);
                }
                hideLoadingDialog();
                String path = result.get(0);
                try {
                    JSONObject jsonObject = new JSONObject(path);
                    String url = jsonObject.optString("base_url") + jsonObject.optString("path");
                    currentStep.file = url;
                    currentStep.submit_time = DateUtils.getYearDataFormat(DateUtils.getCurrentTimeMillis());
                    updateNextEnabled(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                hideLoadingDialog();
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                restartRecording();
                ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), LocaleStrings.getAudioUploadFailedMessage());
            }

            @Override
            public void onProgress(String tip) {
            }
        });
    }

    /**
     * Empties every media field of the step and persists it with Next disabled.
     */
    private void clearStepData() {
        currentStep.image = "";
        currentStep.file = "";
        currentStep.localMedia = "";
        currentStep.submit_time = "";
        currentStep.localImage = "";
        currentStep.localFile = "";
        currentStep.width = "";
        currentStep.height = "";
        updateNextEnabled(false);
    }

    /**
     * Time steps submit while the window is open, otherwise confirm a skip. Other steps may first
     * show a confirm tip once per order and step, remembered under a key such as
     * "a-b-7is_showed_hint2" for order_type "a", type "b", order id 7 and step 2.
     */
    private void handleStepAction() {//提交上传
        if ("time".equals(currentStep.action)) {
            if ("1".equals(stepAvailableFlag)) {
                pickTimeAndSubmit();
            } else {
                DetailDialogFactory.createCommonTextDialogWithExtra(getContext(), LocaleStrings.getReminderTitle(), LocaleStrings.getOperationTimeoutMessage(), LocaleStrings.getCancelLabel(), LocaleStrings.getConfirmLabel(), new DialogButtonListener() {
                    @Override
                    public void onConfirm(CommonTextDialog dialog) {
                        dialog.close();
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                        org.greenrobot.eventbus.EventBus.getDefault().post(new OrderClockInIndexChangeEvent(stepIndex + 1, "1"));
                    }

                    @Override
                    public void onCancel(CommonTextDialog dialog) {
                        dialog.close();
                    }
                }, "1").showDialog();
            }
        } else {
            if (!TextUtils.isEmpty(SpUtil.getInstance().getString(orderSelectItem.order_type + "-" + orderSelectItem.type + "-" + orderSelectItem.travel_order_id + "is_showed_hint" + stepIndex, "0"))) {
                hintShownValue = SpUtil.getInstance().getString(orderSelectItem.order_type + "-" + orderSelectItem.type + "-" + orderSelectItem.travel_order_id + "is_showed_hint" + stepIndex, "0");
            }
            if (currentStep.confirm != null && "1".equals(currentStep.confirm.status) && !"1".equals(hintShownValue)) {
                // The tip is marked as shown before the user answers, so cancelling does not bring
                // it back.
                SpUtil.getInstance().putString(orderSelectItem.order_type + "-" + orderSelectItem.type + "-" + orderSelectItem.travel_order_id + "is_showed_hint" + stepIndex, "1");
                DetailDialogFactory.createCommonTextDialogWithExtra(getContext(), LocaleStrings.getReminderTitle(), currentStep.confirm.tips, LocaleStrings.getCancelLabel(), TextUtils.isEmpty(currentStep.confirm.btn_text) ? LocaleStrings.getConfirmLabel() : currentStep.confirm.btn_text, new DialogButtonListener() {
                    @Override
                    public void onConfirm(CommonTextDialog dialog) {
                        if ("0".equals(currentStep.unchange_time)) {
                            reRecordText.setVisibility(View.GONE);
                        }
                        dialog.close();
                        routeStepCompletion();
                    }

                    @Override
                    public void onCancel(CommonTextDialog dialog) {
                        dialog.close();
                    }
                }, "1").showDialog();
            } else {
                routeStepCompletion();
            }
        }
    }

    /**
     * An unconfirmed deposit step sends the deposit request first, and its success moves on by
     * itself; dynamic code steps verify the typed code; all other steps go straight to the next
     * step.
     */
    private void routeStepCompletion() {
        if (TextUtils.equals("distribution_integrity_confirmation", currentStep.type)) {
            if (!TextUtils.equals("1", currentStep.is_deposit)) {
                requestDepositConfirm();
                return;
            }
        }
        if (TextUtils.equals("dynamic_code", currentStep.action)) {
            requestDynamicCode(false);
        } else {
            goNextStep();
        }
    }

    /**
     * The last step asks for confirmation before finishing; earlier steps move to index + 1
     * directly.
     */
    private void goNextStep() {
        if (stepIndex == stepCount - 1) {
            showLastStepDialog();
        } else {
            org.greenrobot.eventbus.EventBus.getDefault().post(new OrderClockInIndexChangeEvent(stepIndex + 1, "1"));
        }
    }

    /**
     * Confirming posts index stepIndex + 1, one past the last step, and disables Next so the
     * submit cannot be sent twice.
     */
    private void showLastStepDialog() {
        DetailDialogFactory.createCommonTextDialogWithFourTexts(getContext(), LocaleStrings.getReminderTitle(), LocaleStrings.getConfirmCompleteCheckInQuestion(), LocaleStrings.getCancelLabel(), LocaleStrings.getConfirmLabel(), new DialogButtonListener() {
            @Override
            public void onConfirm(CommonTextDialog dialog) {
                dialog.close();
                org.greenrobot.eventbus.EventBus.getDefault().post(new OrderClockInIndexChangeEvent(stepIndex + 1, "1"));
                setNextEnabled(false);
            }

            @Override
            public void onCancel(CommonTextDialog dialog) {
                dialog.close();
            }
        }).showDialog();
    }

    /**
     * With an active distance check and no proof video, a cached "0" under a key built from order,
     * step id and target coordinates means the check passed. Otherwise the location is requested
     * again and an attempt counter stored per order goes up.
     */
    private void checkDistanceAndUpload() {
        if (currentStep.check_distance != null && "1".equals(currentStep.check_distance.status) && (currentStep.proof == null || TextUtils.isEmpty(currentStep.proof.video))) {
            currentStep.check_distance.successCallbackCount = 0;
            String tag = orderKey + "-" + currentStep.id + "-" + currentStep.check_distance.lat + "-" + currentStep.check_distance.lng;
            String counts_tag = orderKey + "-check-num";
            String cached = SpUtil.getInstance().getString(tag, "-1");
            int[] check_num = new int[]{0};
            check_num[0] = SpUtil.getInstance().getInt(counts_tag, 0);
            if (!"0".equals(cached)) {
                ToastUtil.showToastWithoutContext(LocaleStrings.getLocationVerifyingMessage());
                Logger.log("distance:location" + currentStep.check_distance.successCallbackCount);
                BDLocationManager.getInstance().requestLocation(getActivity(), new LocationCheckCallback(this, cached, tag, counts_tag));

                check_num[0] = check_num[0] + 1;
                SpUtil.getInstance().putInt(counts_tag, check_num[0]);

                // The cache is read again at once; a "0" opens capture. After more than three
                // attempts (for example, a counter going from 3 to 4) with no current fix, a
                // dialog offers a video proof instead and resets the counter.
                if ("0".equals(SpUtil.getInstance().getString(tag, "-1"))) {
                    refreshOrderSelect();
                } else {
                    if (check_num[0] > 3 && currentLocation == null) {
                        new ClockInLocationSureDialog(getActivity(), currentStep.check_distance.tips, new ClockInLocationSureDialog.LocationSureListener() {
                            @Override
                            public void onSure(ClockInLocationSureDialog dialog) {
                                SpUtil.getInstance().putInt(counts_tag, 0);
                                ClockInVideoUploadActivity.start(getActivity(), tag,
                                        stepIndex, orderKey, currentStep.type);
                            }

                            @Override
                            public void onCancel(ClockInLocationSureDialog dialog) {
                                ToastUtil.showToastWithoutContext(LocaleStrings.getOperateWithinRangeMessage());
                            }
                        }).setDialogWidth(-2).showDialog();
                    }
                }
            } else {
                refreshOrderSelect();
            }
        } else {
            // Without a distance check, the selected option's check_location decides: "1" asks the
            // server to check the location; anything else goes straight to capture. When several
            // items are marked selected, the last one decides.
            String is_location_jump = "0";
            if (!CollectionUtils.isEmpty(currentStep.select_item)) {
                for (OrderSelectItem.SelectItem item : currentStep.select_item) {
                    if (item.is_select) {
                        is_location_jump = item.check_location;
                    }
                }
            }
            Logger.logTag("check_location", "-check_location-" + is_location_jump);
            if ("1".equals(is_location_jump)) {
                requestLocationAndCheck();
            } else {
                refreshOrderSelect();
            }
        }
    }

    /**
     * Validates the step before capture. Without a fix a location is requested, but the method
     * does not return, so the checks below also run now.
     */
    private void validateStepInput(boolean checkLocation) {
        if (currentLocation == null && CheckInStorage.getLocation("bd_location_key") != null) {
            currentLocation = CheckInStorage.getLocation("bd_location_key");
        }
        if (checkLocation && currentLocation == null) {
            ToastUtil.showToastWithoutContext(LocaleStrings.getLocatingMessage());
            requestLocationStep("0", false);
        }
        // The size must be non-empty, not "0" and without a leading zero, and the file count must
        // exceed the size: size 12 with count 12 is refused, while count 13 passes.
        if (TextUtils.equals(currentStep.type, "cameraman_backup_size")) {
            if (!TextUtils.isEmpty(sourceLengthEdit.getText().toString()) && !"0".equals(sourceLengthEdit.getText().toString())) {
                if (sourceLengthEdit.getText().toString().startsWith("0")) {
                    ToastUtil.showToastWithoutContext(LocaleStrings.getInvalidMaterialSizeMessage());
                } else if (TextUtils.isEmpty(sourceNumEdit.getText().toString())) {
                    ToastUtil.showToastWithoutContext(LocaleStrings.getTotalFileCountPrompt());
                } else if (sourceNumEdit.getText().toString().startsWith("0")) {
                    ToastUtil.showToastWithoutContext(LocaleStrings.getInvalidTotalFileCountMessage());
                } else if (Double.parseDouble(sourceNumEdit.getText().toString()) <= Double.parseDouble(sourceLengthEdit.getText().toString())) {
                    ToastUtil.showToastWithoutContext(LocaleStrings.getMaterialSizeRuleMessage());
                } else {
                    submitStepCheck();
                }
            } else {
                ToastUtil.showToastWithoutContext(LocaleStrings.getTotalMaterialSizePrompt());
            }
        } else if (TextUtils.equals(currentStep.type, "photograph_backup_size")) {
            // Both counts need values without a leading zero, and RAW must be at least JPG: RAW
            // 100 with JPG 120 is refused.
            if (TextUtils.isEmpty(rawNumEdit.getText().toString())) {
                ToastUtil.showToastWithoutContext(LocaleStrings.getRawCountPrompt());
            } else if (rawNumEdit.getText().toString().startsWith("0")) {
                ToastUtil.showToastWithoutContext(LocaleStrings.getInvalidRawCountMessage());
            } else if (TextUtils.isEmpty(jpgNumEdit.getText().toString())) {
                ToastUtil.showToastWithoutContext(LocaleStrings.getJpgCountPrompt());
            } else if (jpgNumEdit.getText().toString().startsWith("0")) {
                ToastUtil.showToastWithoutContext(LocaleStrings.getInvalidJpgCountMessage());
            } else if (Double.parseDouble(rawNumEdit.getText().toString()) < Double.parseDouble(jpgNumEdit.getText().toString())) {
                ToastUtil.showToastWithoutContext(LocaleStrings.getRawCountRuleMessage());
            } else {
                submitStepCheck();
            }
        } else if (!"lawn_watering_end".equals(currentStep.type) && !"sound_flight_in_storage".equals(currentStep.type)) {
            submitStepCheck();
        } else {
            // These two step types need a server time check first; a failure does nothing, so no
            // capture starts.
            new LawnWaterTimeCheckRequest().requestLawnWaterTimeCheck(getContext(), orderSelectItem.chance_id, orderSelectItem.type, currentStep.type, new LawnWaterTimeCheckRequest.LawnWaterTimeCallback() {
                @Override
                public void onFailure() {
                }

                @Override
                public void onSuccess(String result) {
                    submitStepCheck();
                }
            });
        }
    }

    /**
     * Last guards before capture, in order: an expired photograph window, a type not picked, a
     * colleague not picked, an order not picked, an umbrella count not chosen.
     */
    private void submitStepCheck() {
        if ("photograph".equals(currentStep.action) && !"1".equals(stepAvailableFlag)) {
            ToastUtil.showToastWithoutContext(LocaleStrings.getTimeLimitExceededMessage());
            return;
        }
        if ("-1".equals(selectedUserId)) {
            ToastUtil.showToastWithoutContext(LocaleStrings.getSelectTypePrompt());
            return;
        }

        if ("0".equals(selectedUserId)) {
            ToastUtil.showToastWithoutContext(LocaleStrings.getSelectColleaguePrompt());
            return;
        }

        if ("-1".equals(selectedOrderId)) {
            ToastUtil.showToastWithoutContext(LocaleStrings.getSelectOrderPrompt());
            return;
        }

        if ("1".equals(currentStep.is_edit_num) && TextUtils.isEmpty(umbrellaNumText.getText().toString())) {
            ToastUtil.showToastWithoutContext(LocaleStrings.getSelectUmbrellaCountPrompt());
            return;
        }

        checkDistanceAndUpload();
    }

    /**
     * Puts the photo area back into the capture state and clears and persists the step's media.
     */
    private void showStepTimeView() {
        coverImage.setVisibility(View.GONE);
        clockInLayout.setVisibility(View.VISIBLE);
        reRecordText.setVisibility(View.GONE);
        shotTimeText.setVisibility(View.GONE);
        shotTimeText.setText("");
        playIcon.setVisibility(View.GONE);
        clearStepData();
    }

    /**
     * Expired once the time since start reaches time seconds; with time "300", a start 301 s ago
     * is expired. A window that has not started, or whose time is empty or "0", never expires.
     */
    private boolean isTimeLimitExpired() {
        if (currentStep != null && currentStep.limit_time != null && !TextUtils.isEmpty(currentStep.limit_time.time) && !"0".equals(currentStep.limit_time.time) && !TextUtils.isEmpty(currentStep.limit_time.start_time)
                && DateUtils2.now() - currentStep.limit_time.getStartTime() >= currentStep.limit_time.getTime() * 1000L) {
            return true;
        }
        return false;
    }

    /**
     * A started window resumes with what is left: with time 300 s and 120 s elapsed, the timer
     * runs for 180000 ms. A window already past shows Skip and enables Next.
     */
    private void startCountDown() {
        if (currentStep != null && currentStep.limit_time != null && !TextUtils.isEmpty(currentStep.limit_time.time) && !"0".equals(currentStep.limit_time.time)) {
            if (!TextUtils.isEmpty(currentStep.limit_time.start_time)) {
                String time = DateUtils2.formatDefault(currentStep.limit_time.getStartTime());
                Logger.log("-start_time--" + time);
                String currentTime = DateUtils2.formatDefault(DateUtils2.now());
                Logger.log("-start_time--" + currentTime);
                Logger.log("-start_time--" + (DateUtils2.now() - currentStep.limit_time.getStartTime()));
                Logger.log("-start_time--" + currentStep.limit_time.getTime() * 1000L);
                long distance = DateUtils2.now() - currentStep.limit_time.getStartTime();
                if (distance >= currentStep.limit_time.getTime() * 1000L) {
                    stepAvailableFlag = "0";//步骤不可用
                    nextText.setText(LocaleStrings.getSkipLabel());
                    setNextEnabled(true);
                    return;
                }
                long startTime = currentStep.limit_time.getTime() * 1000L - distance;

                Logger.log("-start_time--" + startTime);
                if ("time".equals(currentStep.action)) {
                    setNextEnabled(true);
                }
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                countDownTimer = new CountDownTimer(startTime, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Ticks only relabel the button when this page's step is the one saved as
                        // the order's countdown step, so a timer left running does not relabel
                        // another step.
                        if (currentStep != null && currentStep.limit_time != null && !TextUtils.isEmpty(currentStep.limit_time.time) && !"0".equals(currentStep.limit_time.time) && stepIndex == CheckInStorage.getCountDownStep(orderSelectItem.chance_id)) {
                            Logger.logTag("onTick", "--" + millisUntilFinished / 1000);
                            String finalCutDown = LocaleStrings.getNextLabel() + " ( " + (millisUntilFinished / 1000) + "s)";
                            nextText.setText(finalCutDown);
                            stepAvailableFlag = "1";
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (currentStep != null && currentStep.limit_time != null && !TextUtils.isEmpty(currentStep.limit_time.time) && !"0".equals(currentStep.limit_time.time) && stepIndex == CheckInStorage.getCountDownStep(orderSelectItem.chance_id)) {
                            stepAvailableFlag = "0";
                            nextText.setText(LocaleStrings.getSkipLabel());

                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                                countDownTimer = null;
                            }

                            setNextEnabled(true);
                        }
                    }
                };
                countDownTimer.start();
            } else {
                // First entry: the start time is set to now and persisted through
                // updateNextEnabled(false), so leaving and returning resumes instead of
                // restarting; the step index is saved as the order's countdown step.
                currentStep.limit_time.start_time = "" + DateUtils2.now();
                Logger.log("-start_time--" + 0 + "--" + DateUtils2.formatDefault(DateUtils2.now()));
                Logger.log("-start_time--" + 0 + "--" + DateUtils2.now());
                updateNextEnabled(false);
                if ("time".equals(currentStep.action)) {
                    setNextEnabled(true);
                }
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                CheckInStorage.saveCountDownStep(orderSelectItem.chance_id, stepIndex);
                countDownTimer = new CountDownTimer(currentStep.limit_time.getTime() * 1000L, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (currentStep != null && currentStep.limit_time != null && !TextUtils.isEmpty(currentStep.limit_time.time) && !"0".equals(currentStep.limit_time.time) && stepIndex == CheckInStorage.getCountDownStep(orderSelectItem.chance_id)) {
                            Logger.logTag("onTick", "--" + millisUntilFinished / 1000);
                            String finalCutDown = LocaleStrings.getNextLabel() + " ( " + (millisUntilFinished / 1000) + "s)";
                            nextText.setText(finalCutDown);
                            stepAvailableFlag = "1";
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (stepIndex == CheckInStorage.getCountDownStep(orderSelectItem.chance_id)) {
                            stepAvailableFlag = "0";
                            nextText.setText(LocaleStrings.getSkipLabel());
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                                countDownTimer = null;
                            }

                            setNextEnabled(true);
                        }
                    }
                };

                countDownTimer.start();
            }
        } else {
            stepAvailableFlag = "1";
        }
    }

    /**
     * Hours and minutes below 10 get a leading zero, so 9:5 becomes "09:05". A delivered time
     * skips the dialog and moves on.
     */
    private void pickTimeAndSubmit() {
        if (!"1".equals(currentStep.is_delivery_time)) {
            sTimeHour = timePicker.getCurrentHour().toString();
            sTimeMinute = timePicker.getCurrentMinute().toString();
            if (timePicker.getCurrentHour() >= 0 && timePicker.getCurrentHour() <= 9) {
                sTimeHour = "0" + timePicker.getCurrentHour();
            }
            if (timePicker.getCurrentMinute() >= 0 && timePicker.getCurrentMinute() <= 9) {
                sTimeMinute = "0" + timePicker.getCurrentMinute();
            }
            Logger.logTag("time", orderSelectItem.date + "  " + sTimeHour + ":" + sTimeMinute);

            deliveryTime = sTimeHour + ":" + sTimeMinute;
            if (selectedHour == null || selectedMinute == null) {
                selectedHour = sTimeHour;
                selectedMinute = sTimeMinute;
            }
            String beforeTime = LocaleStrings.getCeremonyChangeMessage(selectedHour + ":" + selectedMinute, deliveryTime);

            new MaterialDialog(getActivity(), MaterialDialog.getDEFAULT_BEHAVIOR()).title(null, beforeTime).message(null, LocaleStrings.getConfirmCeremonyStartTimeMessage(), null)
                    .positiveButton(null, LocaleStrings.getConfirmLabel(), dialog -> onConfirmTimeChange(dialog)).negativeButton(null, LocaleStrings.getCancelLabel(), dialog -> dismissDialog(dialog)).show();

        } else {
            org.greenrobot.eventbus.EventBus.getDefault().post(new OrderClockInIndexChangeEvent(stepIndex + 1, "1"));
        }
    }

    /**
     * A change of more than twenty minutes in either direction opens the late reason dialog, whose
     * listeners fill the reason and remark and then send. Smaller changes are sent with empty
     * reasons while the window is open; otherwise the page moves on.
     */
    private kotlin.Unit onConfirmTimeChange(MaterialDialog c) {
        boolean is_key_delay = DateUtils2.isDurationOverTwentyMinutes(selectedHour + ":" + selectedMinute, deliveryTime) || DateUtils2.isDurationOverTwentyMinutes(deliveryTime, selectedHour + ":" + selectedMinute);
        if (is_key_delay) {
            DetailDialogFactory.createRefinedReviewTextEditDialogWithoutHint(getActivity(), "no_cancel", LocaleStrings.getChangeReasonSelectionTitle(), JsonUtils.toJson(currentStep.select_late_item), new InputConfirmListener(this), new CancelListener(this)).showDialog();
            return null;
        } else {
            if ("1".equals(stepAvailableFlag) && !LocaleStrings.getSkipLabel().equals(nextText.getText().toString())) {
                showLoadingDialog();
                remarkText = "";
                lateOption = "";
                requestDeliveryTime();
            } else {
                ToastUtil.showToastWithoutContext(LocaleStrings.getOperationTimeoutMessage());
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                org.greenrobot.eventbus.EventBus.getDefault().post(new OrderClockInIndexChangeEvent(stepIndex + 1, "1"));
            }
        }
        return null;
    }

    /**
     * Shared negative-button handler that only closes the dialog.
     */
    private static kotlin.Unit dismissDialog(MaterialDialog c) {
        c.dismiss();
        return null;
    }

    /**
     * Applies the picked option; its value "12-1-1-0" gives select id "12", allow_upload "1",
     * colleague choice required and order choice not required. The id goes through
     * Integer.parseInt, so it must be numeric.
     */
    private void setTypeSelect(int options, String hasModify) {
        selectedTypeIndex = options;
        String id_sundries_no_clear = typeOptions.get(options).getValue();
        Logger.log("--setTypeSelect-" + id_sundries_no_clear);

        typeSelectText.setText(typeOptions.get(options).getName());
        String[] ids = id_sundries_no_clear.split("-");
        currentStep.local_select_item = currentStep.select_item.get(options);

        if (currentStep.select_value == null) {
            currentStep.select_value = new OrderSelectItem.SelectValue();
        }

        if (ids.length > 0) {
            currentStep.select_value.select_id = "" + Integer.parseInt(ids[0]);
        }
        for (OrderSelectItem.SelectItem item : currentStep.select_item) {
            if (TextUtils.equals(currentStep.select_value.select_id, item.id)) {
                item.is_select = true;
                currentStep.select_value.not_clear = item.not_clear;
            } else {
                item.is_select = false;
            }
        }

        if (ids.length > 1) {
            currentStep.allow_upload = ids[1];
        }
        // Picking in one of these three parent steps rewrites allow_upload and clears the image of
        // their dependent steps in the stored order, then tells other pages to rebind. This only
        // happens when a step follows the current one.
        if ((TextUtils.equals("original_location_props", currentStep.type) || TextUtils.equals("flowers_back_nearly", currentStep.type) || TextUtils.equals("prop_unloading_completed", currentStep.type))) {
            orderSelectItem = JsonUtils.fromJson(SpUtil.getInstance().getString(orderKey, ""), OrderSelectItem.class);
            if (orderSelectItem.steps.size() > stepIndex + 1) {
                if (TextUtils.equals("prop_unloading_completed", currentStep.type)) {
                    for (OrderSelectItem.StepsItem step : orderSelectItem.steps) {
                        if ("library_completed_far".equals(step.type) || "library_completed_nearly".equals(step.type) || "main_stage_completed_1".equals(step.type) || "chair_in_bagged".equals(step.type) || "road_guide_completed_1".equals(step.type) || "chair_completed_1".equals(step.type)) {
                            step.allow_upload = currentStep.allow_upload;
                            step.image = "";
                        }
                    }
                }

                if (TextUtils.equals("flowers_back_nearly", currentStep.type)) {
                    for (OrderSelectItem.StepsItem step : orderSelectItem.steps) {
                        if ("flowers_back_far".equals(step.type) || "flowers_back_scattered".equals(step.type) || "flowers_back_monolithic".equals(step.type)) {
                            step.allow_upload = currentStep.allow_upload;
                            step.image = "";
                        }
                    }
                }

                if (TextUtils.equals("original_location_props", currentStep.type)) {
                    orderSelectItem.steps.get(stepIndex + 1).allow_upload = currentStep.allow_upload;
                    orderSelectItem.steps.get(stepIndex + 1).image = "";
                    if (orderSelectItem.steps.size() > stepIndex + 2) {
                        orderSelectItem.steps.get(stepIndex + 2).allow_upload = currentStep.allow_upload;
                        orderSelectItem.steps.get(stepIndex + 2).image = "";
                    }
                }
                CheckInStorage.saveOrder(orderKey, orderSelectItem);
                org.greenrobot.eventbus.EventBus.getDefault().post(new AllowUploadChangeEvent(currentStep.allow_upload));
                //刷新数据
                org.greenrobot.eventbus.EventBus.getDefault().post(new StepRefreshEvent(stepIndex));
            }
        }

        // hasModify "0" marks a choice made by hand; it clears the captured image and any
        // colleague or order choice that no longer applies. "1" keeps them, as when restoring a
        // stored state or when the option keeps data.
        if (ids.length > 2 && "1".equals(ids[2])) {//userselect
            userSelectLayout.setVisibility(View.VISIBLE);
            selectedUserId = "0";
            userSelectText.setText("");
        } else {
            if ("0".equals(hasModify)) {//手动触发
                userSelectLayout.setVisibility(View.GONE);
                currentStep.select_value.select_user_uuid = "";
                currentStep.local_select_name = "";
                selectedUserId = null;
                userSelectText.setText("");
            }
        }

        if (ids.length > 3 && "1".equals(ids[3])) {//orderselect
            orderSelectLayout.setVisibility(View.VISIBLE);
            selectedOrderId = "-1";
            orderSelectText.setText("");
        } else {
            if ("0".equals(hasModify)) {//手动触发
                orderSelectLayout.setVisibility(View.GONE);
                currentStep.chance_id = "";
                selectedOrderId = "";
                orderSelectText.setText("");
                currentStep.local_select_order = "";
            }
        }

        if ("0".equals(hasModify)) {//手动触发 非状态恢复
            coverImage.setVisibility(View.GONE);
            clockInLayout.setVisibility(View.VISIBLE);
            reRecordText.setVisibility(View.GONE);
            shotTimeText.setVisibility(View.GONE);
            shotTimeText.setText("");
            currentStep.image = "";
            currentStep.local_select_name = "";
            signCoverView.setVisibility(View.GONE);
            signText.setVisibility(View.VISIBLE);
        }

        // Persists with Next disabled, then re-enables the button when an image and a choice
        // exist. That also sets nextEnabled to true, which the upload response applies again.
        updateNextEnabled(false);

        if (!TextUtils.isEmpty(currentStep.image) && currentStep.select_value != null && (currentStep.select_value.getSelect_id() != 0 || (!TextUtils.isEmpty(currentStep.select_value.select_user_uuid) && !"0".equals(currentStep.select_value.select_user_uuid)))) {
            setNextButtonState(true);
        }
    }

    /**
     * 录音组件开始录音
     */
    private void startRecording() {
        // Clears old amplitudes, starts the recorder and the on-screen timer, and starts a fresh
        // meter thread; the recorder must already exist.
        amplitudes.clear();
        recordStartLayout.setVisibility(View.GONE);
        recordStopLayout.setVisibility(View.VISIBLE);

        audioRecorder.startRecord(getActivity());
        recordTimer.setBase(SystemClock.elapsedRealtime());
        recordTimer.start();

        liveRecording = true;
        recordStartTime = System.currentTimeMillis();
        volumeMeterRunning = true;
        volumeMeterThread = new VolumeMeterThread();
        volumeMeterThread.start();
    }

    /**
     * 重新开始录音
     */
    private void restartRecording() {
        // Stops and clears the step, then immediately starts a fresh recording with a new meter
        // thread.
        stopRecording();
        clearStepData();
        amplitudes.clear();
        recordStartLayout.setVisibility(View.VISIBLE);
        recordStopLayout.setVisibility(View.GONE);
        recordResultLayout.setVisibility(View.GONE);
        recordVoiceLayout.setVisibility(View.INVISIBLE);
        setNextEnabled(false);
        if (audioRecorder != null) {
            audioRecorder.reset();
            audioRecorder.startRecord(getActivity());
        }

        if (recordTimer != null) {
            recordTimer.setBase(SystemClock.elapsedRealtime());
            recordTimer.start();
        }

        liveRecording = true;
        recordStartTime = System.currentTimeMillis();

        volumeMeterRunning = true;
        volumeMeterThread = new VolumeMeterThread();
        volumeMeterThread.start();

        if (wxVoiceButton != null) {
            wxVoiceButton.startAnimation();
        }
    }

    /**
     * Stops playback if it is running, then recording and the timer; it does nothing before a
     * recorder exists.
     */
    private void stopRecording() {
        if (audioRecorder == null) return;

        MediaPlayer player = audioRecorder.getMediaPlayer();
        if (player != null && player.isPlaying()) {
            player.stop();
        }
        audioRecorder.stopRecord();
        if (recordTimer != null) {
            recordTimer.stop();
        }
    }

    /**
     * Can be reached from the meter thread on timeout, so it re-posts itself to the main thread.
     * Clearing volumeMeterThread ends the thread's loop, because the loop checks it is still the
     * current thread.
     */
    private void finishRecording() {

        if (wxVoiceButton == null) {
            return;
        }

        if (Looper.myLooper() != Looper.getMainLooper()) {
            wxVoiceButton.post(() -> finishRecordingOnUi());
            return;
        }

        volumeMeterRunning = false;
        if (volumeMeterThread != null) {
            volumeMeterThread = null;
        }

        recordStopLayout.setVisibility(View.GONE);
        recordResultLayout.setVisibility(View.VISIBLE);

        if (audioRecorder != null) {
            audioRecorder.stopRecord();
        }

        if (recordTimer != null) {
            recordTimer.stop(); // 确保 Chronometer 已停止
        }

        liveRecording = false;

        if (wxVoiceButton != null) {
            wxVoiceButton.stopAnimation();
        }

        openMediaForAction();
    }

    private void finishRecordingOnUi() {
        finishRecording();
    }

    /**
     * Creates the recorder once and reuses it for the life of the page.
     */
    private void ensureRecorder() {
        if (audioRecorder == null) {
            audioRecorder = new AudioRecorder();
        }
    }

    /**
     * Clears the media of photo and camera steps and restores the capture view; Next is disabled
     * for any action.
     */
    private void resetPhotoStep() {
        if ("photograph".equals(currentStep.action) || "camera".equals(currentStep.action)) {
            coverImage.setVisibility(View.GONE);
            clockInLayout.setVisibility(View.VISIBLE);
            reRecordText.setVisibility(View.GONE);
            shotTimeText.setVisibility(View.GONE);
            shotTimeText.setText("");
            playIcon.setVisibility(View.GONE);
            currentStep.image = "";
            currentStep.file = "";
            currentStep.localMedia = "";
            currentStep.submit_time = "";
            currentStep.localImage = "";
            currentStep.localFile = "";
            currentStep.width = "";
            currentStep.height = "";
        }
        setNextEnabled(false);
    }

    /**
     * Shows the step's type picker. selectedUserId starts at "-1" until a type is known, and a
     * missing local_select_item is rebuilt from the stored select_value, taking its title from the
     * matching item.
     */
    private void bindTypeSelect() {
        selectedUserId = "-1";

        if (currentStep.select_value != null && currentStep.local_select_item == null && (!TextUtils.isEmpty(currentStep.select_value.select_id) && !TextUtils.equals("0", currentStep.select_value.select_id) || !TextUtils.isEmpty(currentStep.select_value.select_num) && !TextUtils.equals("0", currentStep.select_value.select_num) || !TextUtils.isEmpty(currentStep.select_value.select_user_uuid) && !TextUtils.equals("0", currentStep.select_value.select_user_uuid))) {
            currentStep.local_select_item = new OrderSelectItem.SelectItem();
            currentStep.local_select_item.is_select = true;
            currentStep.local_select_item.id = currentStep.select_value.select_id;
            for (int m = 0; m < currentStep.select_item.size(); m++) {
                if (TextUtils.equals(currentStep.select_item.get(m).id, currentStep.select_value.select_id)) {
                    currentStep.local_select_item.title = currentStep.select_item.get(m).title;
                }
            }
        }

        // A known type meets the type requirement; it then needs a colleague ("0") or an order
        // ("-1") only when its flags ask for one and none is stored.
        if (currentStep.local_select_item != null) {
            selectedUserId = "";
            typeSelectText.setText(currentStep.local_select_item.title);
            if ("1".equals(currentStep.local_select_item.is_select_user)) {//userselect
                selectedUserId = "0";
                userSelectLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(currentStep.local_select_name)) {
                    userSelectText.setText(currentStep.local_select_name);
                    selectedUserId = "";
                }
            }
            if ("1".equals(currentStep.local_select_item.is_select_order)) {//orderselect
                selectedOrderId = "-1";
                orderSelectLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(currentStep.local_select_order)) {
                    orderSelectText.setText(currentStep.local_select_order);
                    selectedOrderId = "";
                }
            }
        }

        typeOptions.clear();
        for (int i = 0; i < currentStep.select_item.size(); i++) {
            OrderSelectItem.SelectItem item = currentStep.select_item.get(i);
            // Option ids are positions starting at 1; empty ids become "0", and a missing item
            // allow_upload falls back to the step's.
            typeOptions.add(new CommonData(i + 1, item.title, (TextUtils.isEmpty(item.id) ? "0" : item.id) + "-" + (TextUtils.isEmpty(item.allow_upload) ? currentStep.allow_upload : item.allow_upload) + "-" + item.is_select_user + "-" + item.is_select_order));
            if (currentStep.local_select_item != null && TextUtils.equals(item.id, currentStep.local_select_item.id)) {
                selectedTypeIndex = i;
            }
        }

        typeSelectLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The order is re-read before a change so a server lock applied elsewhere is seen;
                // read-only selections cannot be changed.
                if (!TextUtils.isEmpty(typeSelectText.getText().toString())) {
                    //再次更新edit state
                    if (!TextUtils.isEmpty(orderKey) && CheckInStorage.getOrder(orderKey) != null) {
                        orderSelectItem = CheckInStorage.getOrder(orderKey);
                        Logger.logTag("orderSelectItem", "--" + stepIndex);
                        Logger.logTag("orderSelectItem", "--" + JsonUtils.toJson(orderSelectItem.steps.get(stepIndex)));
                        if (orderSelectItem != null && !CollectionUtils.isEmpty(orderSelectItem.steps)) {
                            currentStep = orderSelectItem.steps.get(stepIndex);
                        }
                    }

                    if ("1".equals(currentStep.select_value.read_only)) {
                        ToastUtil.showToastWithoutContext(LocaleStrings.getTypeModificationUnsupportedMessage());
                        return;
                    }
                }

                PickerDialogs.showOptionPicker(getActivity(), R.layout.pickerview_my_option, "", typeOptions, selectedTypeIndex, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        // Planner flower and sundries ratings get a lock warning, and confirming
                        // applies the choice as a manual change.
                        if ("planner".equals(orderSelectItem.type) && (currentStep.title.contains(ResourceUtil.getStringValue(R.string.Checkin_flower)) || currentStep.type.contains("flower") || "sundries_1".equals(currentStep.type))) {
                            MaterialDialog confirmDialog = new MaterialDialog(getActivity(), MaterialDialog.getDEFAULT_BEHAVIOR()).title(null, LocaleStrings.getConfirmSelectionQuestion());
                            String title = "sundries_1".equals(currentStep.type) ? LocaleStrings.getDebrisRatingLockedTip() : LocaleStrings.getBouquetRatingLockedTip();
                            confirmDialog.message(null, title, null).positiveButton(null, LocaleStrings.getConfirmLabel(), dialog -> selectOptionAt(options1, dialog)).negativeButton(null, LocaleStrings.getCancelLabel(), dialog -> dismissPicker(dialog)).show();
                            return;
                        }
                        // The first pick clears captured data only when no image exists yet; a
                        // later change keeps data when not_clear is "1", otherwise it asks and
                        // then refreshes other pages.
                        if (TextUtils.isEmpty(typeSelectText.getText().toString())) {
                            setTypeSelect(options1, TextUtils.isEmpty(currentStep.image) ? "0" : "1");
                        } else {
                            if (!TextUtils.equals(typeOptions.get(options1).getName(), typeSelectText.getText())) {
                                if ("1".equals(currentStep.select_value.not_clear)) {
                                    setTypeSelect(options1, "1");
                                } else {
                                    new MaterialDialog(getActivity(), MaterialDialog.getDEFAULT_BEHAVIOR()).title(null, LocaleStrings.getTypeSwitchTitle()).message(null, LocaleStrings.getTypeSwitchConfirmMessage(), null).positiveButton(null, LocaleStrings.getConfirmLabel(), dialog -> selectOptionAndNotify(options1, dialog)).negativeButton(null, LocaleStrings.getCancelLabel(), dialog -> dismissTypeSwitchDialog(dialog)).show();
                                }
                            }
                        }
                    }

                    private kotlin.Unit selectOptionAt(int options1, MaterialDialog dialog) {
                        setTypeSelect(options1, "0");
                        return null;
                    }

                    private kotlin.Unit dismissPicker(MaterialDialog dialog) {
                        dialog.dismiss();
                        return null;
                    }

                    private kotlin.Unit selectOptionAndNotify(int options1, MaterialDialog dialog) {
                        setTypeSelect(options1, "0");
                        org.greenrobot.eventbus.EventBus.getDefault().post(new StepRefreshEvent(stepIndex));
                        return null;
                    }

                    private kotlin.Unit dismissTypeSwitchDialog(MaterialDialog dialog) {
                        dialog.dismiss();
                        return null;
                    }
                }, null);
            }
        });

        userSelectLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Opens the colleague search with type 3, which returns as UserSelectEvent type
                // "3" for this step.
                SearchPerformUserActivity.startWithIndex(getActivity(), 3, userSelectText.getText().toString(), stepIndex);
            }
        });

        orderSelectLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                StepOrderSelectActivity.start(getActivity(), stepIndex, orderSelectItem.order.date);
            }
        });
    }

    /**
     * Used after a camera upload: image holds the video URL, loaded as the cover with a play icon.
     */
    private void showStepImage() {
        playIcon.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(currentStep.image)) {
            ImageLoader2.withContext(getContext())
                    .setUrl(currentStep.image)
                    .setErrorResId(R.color.f4f5f7)
                    .setPlaceholderResId(R.color.f4f5f7)
                    .into(coverImage);
            setNextEnabled(true);
        }
    }

    /**
     * QR path: shows the scanned bitmap stamped now, then uploads it as the step image.
     */
    @SuppressLint("SetTextI18n")
    private void showSignBitmap(Bitmap bitmap) {
        currentStep.submit_time = DateUtils.getYearDataFormat(System.currentTimeMillis());
        coverImage.setVisibility(View.VISIBLE);
        coverImage.setImageBitmap(bitmap);
        clockInLayout.setVisibility(View.GONE);
        shotTimeText.setVisibility(View.VISIBLE);
        shotTimeText.setText(LocaleStrings.getSystemCaptureTimeLabel() + currentStep.submit_time);
        uploadSignBitmap(bitmap);
    }

    /**
     * Both methods hide the loading dialog and record nextEnabled; only this one also posts
     * ClockInVideoCheckEvent when enabling.
     */
    private void setNextEnabled(boolean enabled) {
        hideLoadingDialog();
        nextEnabled = enabled;
        if (enabled) {
            nextText.setEnabled(true);
            nextText.setBackgroundResource(R.drawable.btn_0c8eff_bg_c6);
            org.greenrobot.eventbus.EventBus.getDefault().post(new ClockInVideoCheckEvent(stepIndex));
        } else {
            nextText.setEnabled(false);
            nextText.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c6);
        }
    }

    private void setNextButtonState(boolean enabled) {
        hideLoadingDialog();
        nextEnabled = enabled;
        if (enabled) {
            nextText.setEnabled(true);
            nextText.setBackgroundResource(R.drawable.btn_0c8eff_bg_c6);
        } else {
            nextText.setEnabled(false);
            nextText.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c6);
        }
    }

    /**
     * Shows the proof video without autoplay; Next is enabled once it has played to the end, now
     * or in an earlier visit.
     */
    private void showVideoProof() {
        videoLayout.setVisibility(View.VISIBLE);
        if (currentStep.proof == null || TextUtils.isEmpty(currentStep.proof.video)) {
            return;
        }

        // Rotation stays off until the video is prepared, and the lock button switches it off and
        // on again.
        orientationUtils = new OrientationUtils(getActivity(), videoPlayer);    //横竖屏切换

        orientationUtils.setEnable(false);
        videoPlayer.getFullscreenButton().setVisibility(View.GONE);
        videoPlayer.loadCoverImage(currentStep.proof.video, R.drawable.none_vedio);

        videoPlayer.setShowPauseCover(true);//暂停时显示封面

        // Only set up when not playing, so rebinding does not restart a running video.
        if (!videoPlayer.getCurrentPlayer().isInPlayingState()) {
            videoPlayer.setUpLazy(currentStep.proof.video, false, null, null, "");
        }

        //设置全屏按键功能
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orientationUtils.resolveByClick();
                //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
                videoPlayer.startWindowFullscreen(getActivity(), true, true);
            }
        });


        videoPlayer.setAutoFullWithSize(false);
        videoPlayer.setReleaseWhenLossAudio(false);
        videoPlayer.setShowFullAnimation(true);
        videoPlayer.setIsTouchWiget(false);
        videoPlayer.setRotateViewAuto(false);
        videoPlayer.setLockLand(true);


        videoPlayer.setVideoAllCallBack(new VideoAllCallBack() {

            @Override
            public void onClickSeekbar(String url, Object... objects) {
                Logger.log("--onClickSeekbar-" + url);
            }

            @Override
            public void onPlayError(String url, Object... objects) {
            }

            @Override
            public void onStartPrepared(String url, Object... objects) {
            }

            @Override
            public void onClickStartThumb(String url, Object... objects) {
            }

            @Override
            public void onClickResume(String url, Object... objects) {
            }

            @Override
            public void onClickStop(String url, Object... objects) {
            }

            @Override
            public void onClickBlank(String url, Object... objects) {

            }

            @Override
            public void onClickBlankFullscreen(String url, Object... objects) {

            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                Logger.log("--onAutoComplete-");
                if (!"1".equals(currentStep.proof.is_play_completion)) {
                    currentStep.proof.is_play_completion = "1";
                    updateNextEnabled(true);
                }
            }

            @Override
            public void onClickStopFullscreen(String url, Object... objects) {

            }

            @Override
            public void onClickStartError(String url, Object... objects) {

            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                if (orientationUtils != null) {
                    orientationUtils.backToProtVideo();
                }
            }

            @Override
            public void onTouchScreenSeekLight(String url, Object... objects) {
                Logger.log("--onTouchScreenSeekLight-" + url);
            }

            @Override
            public void onTouchScreenSeekPosition(String url, Object... objects) {
                Logger.log("--onTouchScreenSeekPosition-" + url);
            }

            @Override
            public void onPrepared(String url, Object... objects) {
                orientationUtils.setEnable(true);
            }

            @Override
            public void onClickResumeFullscreen(String url, Object... objects) {

            }

            @Override
            public void onClickSeekbarFullscreen(String url, Object... objects) {
            }

            @Override
            public void onComplete(String url, Object... objects) {
                Logger.log("--onComplete-");
            }

            @Override
            public void onClickStartIcon(String url, Object... objects) {
            }

            @Override
            public void onEnterFullscreen(String url, Object... objects) {
            }

            @Override
            public void onQuitSmallWidget(String url, Object... objects) {
            }

            @Override
            public void onTouchScreenSeekVolume(String url, Object... objects) {
                Logger.log("--onTouchScreenSeekVolume-" + url);
            }

            @Override
            public void onEnterSmallWidget(String url, Object... objects) {
            }
        });
        //视频加锁
        videoPlayer.setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean isLock) {
                if (orientationUtils != null) {
                    orientationUtils.setEnable(!isLock);
                }
            }
        });

        if ("1".equals(currentStep.proof.is_play_completion)) {
            setNextButtonState(true);
        }
    }

    /**
     * Releases players, recorder, voice button and timer, and clears visibleToUser so a pending
     * re-poll does nothing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        GSYVideoManager.releaseAllVideos();
        volumeMeterRunning = false;
        if (audioRecorder != null) {
            audioRecorder.release();
        }
        if (wxVoiceButton != null) {
            wxVoiceButton.release();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        hideLoadingView();
        visibleToUser = false;
    }

    /**
     * visibleToUser gates the delayed check-in re-poll and its failure report.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.log("定时,setUserVisibleHint=" + isVisibleToUser);
        visibleToUser = isVisibleToUser;
    }

    /**
     * Meter thread that takes one sample every 500 ms. While recording, it reads and stores the
     * amplitude. During playback, it replays the stored samples in order and sends 0 once they run
     * out. It stops when volumeMeterRunning turns false, audioRecorder is null, or another meter
     * thread takes its place.
     */
    public class VolumeMeterThread extends Thread {
        @Override
        public void run() {
            int count = 0;
            while (volumeMeterRunning && audioRecorder != null && volumeMeterThread == this) {
                int amplitude;
                if (liveRecording) {
                    amplitude = audioRecorder.getAmplitude();
                    amplitudes.add(amplitude);
                    count++;
                } else if (CollectionUtils.size(amplitudes) <= count) {
                    amplitude = 0;
                } else {
                    amplitude = amplitudes.get(count);
                    count++;
                }
                // Amplitude is divided by 35 and capped at 200: 3500 gives 100, 10500 gives 300
                // and is capped to 200.
                int value = amplitude / 35;
                Logger.logTag(logTag, "count-" + count + "-振幅-" + amplitude + "-分贝-" + value);
                value = Math.min(200, value);

                // Past timeoutMs since recordStartTime the recording is finished and the thread
                // ends.
                if (System.currentTimeMillis() - recordStartTime > timeoutMs) {
                    finishRecording();
                    return;

                }
                wxVoiceButton.setAmplitude(value);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Replays the recording; the meter thread replays stored amplitudes because liveRecording is
     * false, and completion stops the timer, the animation and the thread.
     */
    private void startPlayback() {
        if (audioRecorder == null)
            return;
        audioRecorder.play();
        audioRecorder.getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                recordTimer.stop();
                wxVoiceButton.stopAnimation();
                volumeMeterRunning = false;
                if (volumeMeterThread != null) {
                    volumeMeterThread = null;
                }
            }
        });
        recordTimer.setBase(SystemClock.elapsedRealtime());
        recordTimer.start();
        recordStartTime = System.currentTimeMillis();
        volumeMeterRunning = true;
        volumeMeterThread = new VolumeMeterThread();
        volumeMeterThread.start();
        wxVoiceButton.startAnimation();
    }

    /**
     * Storage permission is needed before the signature screen, whose result returns to
     * onActivityResult.
     */
    private void requestFilePermission() {
        XXPermissions.with(this).permission(Permission.MANAGE_EXTERNAL_STORAGE).interceptor(new AppPermissionInterceptor()).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                Logger.logTag("permission", "文件管理:授权访问文件");
                SignActivity.start(OrderClockInFragment.this);
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                Logger.logTag("permission", "文件管理:授权访问文件");
            }
        });
    }

    /**
     * Steps with an active QR check go to the QR scanner. allow_upload "1" or "2" picks from the
     * gallery, videos for camera actions; otherwise the camera opens, on the front camera when
     * camera is "forward".
     */
    private void requestCameraPermission(int sign) {
        XXPermissions.with(this).permission(Permission.MANAGE_EXTERNAL_STORAGE, Permission.RECORD_AUDIO, Permission.CAMERA).interceptor(new AppPermissionInterceptor()).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                Logger.logTag("permission", "camera:授权拍照权限");

                if (currentStep.qrcode_check != null && "1".equals(currentStep.qrcode_check.status)) {
                    //扫描二维码需要
                    MipCaptureActivity.startCaptureForResult(getActivity(), QR_REQUEST_CODE);
                    return;
                }

                PictureSelectorStyle selectorStyle = new PictureSelectorStyle();
                selectorStyle.setWindowAnimationStyle(new PictureWindowAnimationStyle(com.luck.picture.lib.R.anim.ps_anim_album_show, com.luck.picture.lib.R.anim.ps_anim_album_dismiss));

                if ("1".equals(currentStep.allow_upload) || "2".equals(currentStep.allow_upload)) {
                    PictureSelector.create(OrderClockInFragment.this)
                            .openGallery("camera".equals(currentStep.action) || currentStep.action.contains("camera") ? SelectMimeType.ofVideo() : SelectMimeType.ofImage())
                            .setImageEngine(GlideImageEngine.getInstance())
                            .setSelectionMode(SelectModeConfig.SINGLE)
                            .setSelectorUIStyle(selectorStyle)
                            .setCompressEngine(new LubanCompressEngine())
                            .forResult(PictureConfig.CHOOSE_REQUEST);
                } else {
                    if ("camera".equals(currentStep.action)) {
                        PictureSelector.create(getActivity())
                                .openCamera(SelectMimeType.ofVideo()) //拍摄视频
                                .setCompressEngine(new LubanCompressEngine())
                                .setCropEngine(new ImageCropEngine())
                                .setCameraInterceptListener(new CameraInterceptFactory().videoIntercept("forward".equals(currentStep.camera), "1"))
                                .forResult(new OnResultCallbackListener<LocalMedia>() {
                                    @Override
                                    public void onResult(ArrayList<LocalMedia> result) {
                                        Logger.logInfo("TAG", "PictureSelector onResult" + JsonUtils.toJson(result.get(0)));
                                        handleSelectedMedia(result.get(0));
                                    }

                                    @Override
                                    public void onCancel() {
                                        Logger.logInfo("TAG", "PictureSelector Cancel");
                                    }
                                });
                    } else {
                        PictureSelector.create(getActivity())
                                .openCamera(SelectMimeType.ofImage())
                                .setCompressEngine(new LubanCompressEngine())
                                .setCameraInterceptListener(new CameraInterceptFactory().imageIntercept("forward".equals(currentStep.camera)))
                                .forResult(new OnResultCallbackListener<LocalMedia>() {
                                    @Override
                                    public void onResult(ArrayList<LocalMedia> result) {
                                        handleSelectedMedia(result.get(0));
                                    }

                                    @Override
                                    public void onCancel() {
                                        Logger.logInfo("TAG", "PictureSelector Cancel");
                                    }

                                });
                    }

                }
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                Logger.logTag("permission", "camera:拒绝拍照权限");
            }
        });
    }

    // ---- Accessors for the listeners split out of this class (LocationCheckCallback, InputConfirmListener ...) ----

    static OrderSelectItem.StepsItem getCurrentStep(OrderClockInFragment f) {
        // Returns the live step object, so changes made through it reach the next
        // saveStepLocalState.
        return f.currentStep;
    }

    static int getStepIndex(OrderClockInFragment f) {
        return f.stepIndex;
    }

    /** The key the order is stored under, passed on to ClockInVideoUploadActivity. */
    static String getStepKey(OrderClockInFragment f) {
        return f.orderKey;
    }

    /**
     * May be null before the first fix.
     */
    static BDLocation getLocation(OrderClockInFragment f) {
        return f.currentLocation;
    }

    /** A fix without an address: look the address up. */
    static void retryLocation(OrderClockInFragment f) {
        f.reverseGeocodeLocation();
    }

    /** The distance check passed: open the capture for this step. */
    static void onLocationVerified(OrderClockInFragment f) {
        f.refreshOrderSelect();
    }

    /** Sets the one-shot switch for the toast on the next steps-upload response. */
    static void setLocationState(OrderClockInFragment f, boolean showErrorToast) {
        f.showErrorToast = showErrorToast;
    }

    /** No usable fix: request the location again, then run the check given by type ("3" = distance check and capture). */
    static void setLocationStatus(OrderClockInFragment f, String checkLocationType) {
        f.forceRequestLocationStep(checkLocationType);
    }

    /**
     * Gives the split-out listeners the running timer; setCountDownTimer replaces the reference
     * only and does not cancel the old timer.
     */
    static CountDownTimer getCountDownTimer(OrderClockInFragment f) {
        return f.countDownTimer;
    }

    static void setCountDownTimer(OrderClockInFragment f, CountDownTimer timer) {
        f.countDownTimer = timer;
    }

    /** "1" while the step's time window is open. */
    static String getInputMode(OrderClockInFragment f) {
        return f.stepAvailableFlag;
    }

    /**
     * Lets the listeners compare the Next label with the Skip text, as onConfirmTimeChange does.
     */
    static TextView getInputView(OrderClockInFragment f) {
        return f.nextText;
    }

    /** The late reason picked in the late dialog. */
    static void setInputValue(OrderClockInFragment f, String value) {
        f.lateOption = value;
    }

    /** The remark typed in the late dialog. */
    static void setSecondaryValue(OrderClockInFragment f, String value) {
        f.remarkText = value;
    }

    /** Sends the delivery time with the late reason. */
    static void persistInput(OrderClockInFragment f) {
        f.requestDeliveryTime();
    }
}
