/*
 * Drives a single step of a multi-step order check-in flow: it shows the input the step's action
 * asks for, captures and uploads the result, and decides when the next button may be pressed. The
 * order and its step list are stored under orderKey through CheckInStorage. Edits are made on
 * currentStep, copied into the stored order by saveStepToStore, and the whole order is then posted
 * by uploadSteps. The next button changes state only when that post's reply reaches
 * onRequestResult. Moving between steps, refreshing sibling steps and passing picker results all
 * go through event-bus posts and the Subscribe handlers at the end of the class, not through
 * direct calls. A location fix is kept in the location field and is required before the final step
 * can be confirmed.
 */
package clockin2;

import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import android.app.Activity;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.MultiTypeAdapter;
import audio.AudioRecorder;
import clockin.adapter.BaseInfoQuestionAdapter;
import clockin.adapter.BaseInfoTitleAdapter;
import clockin.adapter.OrderSelectAdapter;
import clockin.adapter.OrderThingAdapter;
import bus.EventBusHelper;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.callback.DialogButtonListener;
import app.callback.DialogActionListener;
import app.callback.DialogFieldListener;
import app.util3.CameraInterceptFactory;
import camera.ImageCropEngine;
import app.api.request.CheckGroupPhotoRequest;
import app.api.request.LawnWaterTimeCheckRequest;
import app.api.request.SelfieCheckRequest;
import ui.click.DebouncedClickListener;
import kotlin.Unit;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.CheckInStorage;
import app.config4.DeviceTracker;
import com.afollestad.materialdialogs.MaterialDialog;
import app.picture.engine.GlideImageEngine;
import app.picture.engine.LubanCompressEngine;
import app.bean.IndexBean;
import app.bean.IndexBeanU;
import app.bean.NameBitmapPair;
import app.bean.SpareBeanV;
import app.bean.SpareBeanX1;
import app.bean.TaggedBean;
import app.bean.TextBeanS;
import app.bean.UserSelectEvent;
import http.HttpRequest;
import app.image2.ImageLoader2;
import library.util.JsonUtils;
import library.util.Callback;
import log.Logger;
import pi.MediaUtils;
import pi.QrCodeScanner;
import pi.TimePickerUtils;
import app.page.BaseStateFragment;
import permission.AppPermissionInterceptor;
import permission.StrictPermissionInterceptor;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import app.crash.CrashHandler;
import app.util.ResourceUtil;
import storage.SpUtil;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;
import app.util2.DateUtils2;
import tools.ImageUtils;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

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
import com.peltebex.halozhuge.clockin.bean.OrderClockInSuccessBean;
import com.peltebex.halozhuge.clockin.bean.OrderClockInSuccessData;
import com.peltebex.halozhuge.clockin.bean.OrderSelectItem;
import com.peltebex.halozhuge.clockin.dialog.ClockInLocationSureDialog;
import com.peltebex.halozhuge.clockin.view.WXVoiceButton;
import com.peltebex.halozhuge.detail.SearchPerformUserActivity;
import com.peltebex.halozhuge.detail.dialog.CommonImageDialog;
import com.peltebex.halozhuge.detail.dialog.CommonTextDialog;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.eventbus.ClockInVideoCheckEvent;
import com.peltebex.halozhuge.eventbus.ClockInVideoUploadSuccessEvent;
import com.peltebex.halozhuge.eventbus.OrderClockInIndexChangeEvent;
import com.peltebex.halozhuge.hotel.VideoDetailActivity;
import com.peltebex.halozhuge.hotel.bean.HotelVideoItem;
import com.peltebex.halozhuge.manager.BDLocationManager;
import com.peltebex.halozhuge.marketing.casevideo.view.SampleCoverVideo;
import com.peltebex.halozhuge.utils.AudioUploader;
import com.peltebex.halozhuge.utils.ImageUploader;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;
import com.peltebex.halozhuge.view.LoadingView;
import com.peltebex.halozhuge.zxing.MipCaptureActivity;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;
import com.peltebex.rvrlib.widget.NestedRecyclerView;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;
import com.luck.picture.lib.thread.PictureThreadUtils;
import com.luck.picture.lib.utils.DateUtils;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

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

/**
 * Each instance is bound to one step index and one stored-order key, both read from its arguments.
 * Nearly all state is public mutable fields. These fields are read and written by anonymous
 * callbacks, event-bus handlers and the AmplitudeThread worker, so a change to any field can
 * affect several flows at once.
 */
public class ClockInFragment extends BaseStateFragment {

    public static final String LOG_TAG = ClockInFragment.class.getSimpleName();
    /**
     * Has the same value as the literal request code that openCamera passes when it starts the QR
     * capture screen for steps that require a QR check.
     */
    public static final int REQUEST_QRCODE = 6;
    public static final int STEP_TYPE_DEFAULT = 1;

    /**
     * Each of these tags is attached to an outgoing request and comes back as the type argument of
     * onRequestResult, whose switch picks the handling for that response. A new request kind needs
     * both a tag here and a case in that switch.
     */
    public static final String REQUEST_DELIVERY_TIME = "REQUEST_DELIVERY_TIME";
    public static final String REQUEST_ORDER_PERFORM_DEPOSIT = "REQUEST_ORDER_PERFORM_DEPOSIT";
    public static final String REQUEST_CHECK_UMBRELLA = "REQUEST_CHECK_UMBRELLA";
    public static final String REQUEST_STEPS_UPLOAD = "REQUEST_STEPS_UPLOAD";
    public static final String REQUEST_CLOCKIN_PERFORM_LOCATION = "REQUEST_CLOCKIN_PERFORM_LOCATION";
    public TextView subtitleText, stepNumText, stepTotalText, titleText;
    public LinearLayout clockInLayout;
    public ImageView coverImage;
    public TextView reClockInView;
    /**
     * stepIndex comes from the "index" argument and selects the entry in orderSelectItem.steps.
     * stepCount is reset from the stored list size on every refreshStep, so it stays 0 until the
     * first refresh has run.
     */
    public int stepIndex, stepCount;//步骤
    /**
     * The key under which CheckInStorage keeps the whole order. setupSelectList and setTypeSelect
     * also read the same key straight from SpUtil, so both ways of reading must see the same JSON.
     */
    public String orderKey;//缓存key
    public OrderSelectItem orderSelectItem;
    /**
     * The step being edited. saveStepToStore copies its fields one by one into the step at
     * stepIndex of a freshly loaded order. A field added to StepsItem is therefore persisted only
     * if it is also added to that copy list.
     */
    public OrderSelectItem.StepsItem currentStep;
    public LinearLayout shotLayout;
    public TextView shotRemark, shotTime;
    public LinearLayout orderBaseInfoLayout;
    public LinearLayout signLayout;
    public TextView signHint, signWarning;
    public FrameLayout signFrame;
    public ImageView eraserButton;
    public LinearLayout recordLayout;
    public LinearLayout recordVoiceLayout;
    public Chronometer recordTimer;
    /**
     * Created lazily by ensureRecorder. It stays null until the user starts recording or an
     * existing recording is loaded, which is why the recording helpers check it for null.
     */
    public AudioRecorder audioRecorder;
    public WXVoiceButton voiceButton;

    public TextView customerNameText;
    public FrameLayout recordStartFrame;
    public TextView recordStartText;
    public FrameLayout recordStopFrame;
    public FrameLayout recordStopButton;
    public FrameLayout recordResultFrame;
    public TextView recordResetText;
    public TextView recordPlayText;

    public TextView preButton, nextButton;
    public RecyclerView baseInfoList;
    public RecyclerView questionList;
    public RecyclerView thingList;
    public TextView questionTitle;
    public LinearLayout timeLayout;//设置时间
    public TextView timeHint;
    public TimePicker timePicker;
    public TextView deliveryTimeText;
    public ImageView signCoverImage;
    public TextView signText;
    /**
     * Holds the picked time as zero-padded HH:mm, built in showDeliveryTimeConfirm and sent by
     * submitDeliveryTime. It is written into the step only after the server accepts it.
     */
    public String deliveryTime;

    /**
     * True while audio is being captured. AmplitudeThread reads it to choose between sampling the
     * recorder and replaying stored samples.
     */
    public boolean recording = false;

    public OrientationUtils orientationUtils;
    public LinearLayout videoLayout;
    public LinearLayout typeSelectLayout;
    public TextView typeSelectText;
    public LinearLayout userSelectLayout;
    public TextView userSelectText;
    public LinearLayout orderSelectLayout;
    public TextView orderSelectText;
    public LinearLayout siteLayout;
    public TextView siteHint;
    public TextView siteText;
    public NestedRecyclerView siteList;

    public LinearLayout managerSelectLayout;
    public TextView managerSelectText;
    public String plannerManagerUuid;
    public LinearLayout umbrellaNumLayout;
    public TextView umbrellaNumText;

    /**
     * Each typeOptions value packs four fields as "id-allowUpload-isSelectUser-isSelectOrder"
     * (built in setupTypeSelect, split in setTypeSelect). umbrellaOptions is rebuilt by
     * refreshStep for steps that ask for a count.
     */
    public List<CommonData> typeOptions = new ArrayList<>();
    public List<CommonData> umbrellaOptions = new ArrayList<>();
    /**
     * Sentinels checked by validateSelection. For selectedUserId, "-1" means no type was chosen
     * and "0" means a person must still be picked; an empty string or a uuid counts as satisfied,
     * and null is set when the person requirement is cleared. For selectedOrderId, "-1" means an
     * order must still be picked.
     */
    public String selectedUserId = null, selectedOrderId = null;
    /**
     * scheduledHour and scheduledMinute hold the previously stored delivery time split from
     * "HH:mm". selectedHour and selectedMinute hold the picker value. remark is sent alongside the
     * new time in submitDeliveryTime.
     */
    public String selectedHour, selectedMinute, scheduledHour, scheduledMinute, remark;
    /**
     * Read back from SpUtil under a per-step key in confirmOrShowHint. The value "1" means the
     * step's confirmation dialog was already shown, so it is not shown again.
     */
    public String showedHint;
    /**
     * skipSwitchConfirm stays true until a selection is applied or a preselected item is found, so
     * the very first pick in the select list needs no confirmation. restartVideoPending is set by
     * re-clock-in and consumed by the next video completion, so that one completion leaves the
     * play button hidden.
     */
    public boolean skipSwitchConfirm = true, restartVideoPending = false;
    public TextView cancelUploadText, videoHint;
    public LoadingView loadingView;
    // 以时间是否到为准
    public String timeStateValue = "1";
    /**
     * Cleared by a failed selfie or group-photo check just before resetMediaView triggers a step
     * upload. The reply to that upload then skips its toast, and this flag is set back to true.
     */
    public boolean showUploadError = true;
    /**
     * The next-button state wanted once the pending step upload succeeds. applyNextState stores
     * it, and the REQUEST_STEPS_UPLOAD success branch applies it.
     */
    public boolean nextEnabled;
    /**
     * Flipped on each failed step upload and reset on success. It decides whether the failure
     * branch sends the order again.
     */
    private boolean stepsUploadRetried = false;
    /**
     * Non-null while a step countdown is running. startStepCountdown returns early when it is set.
     * onFinish and onDestroy cancel it and set it back to null.
     */
    public CountDownTimer countDownTimer;
    public LinearLayout editSourceMaterialLayout;

    public EditText sourceMaterialLengthEdit, sourceMaterialNumEdit, rawNumEdit, jpgNumEdit;
    /**
     * Kept so that refreshStep can remove the previous watcher before adding a new one. Without
     * this, every refresh would add one more watcher to the same field.
     */
    private TextWatcher lengthWatcher, numWatcher, rawWatcher, jpgWatcher;
    public TextView typeSelectTitleView;
    public SampleCoverVideo proofVideoPlayer;
    public LinearLayout videoGsyLayout;
    /**
     * The option index preselected when the type picker opens. It is set from the restored
     * selection and updated by setTypeSelect.
     */
    public int typeSelectIndex;
    public VideoView videoView;
    public ImageView playButton;
    public LinearLayout rawNumLayout;
    public LinearLayout sourceMaterialLengthLayout;
    public LinearLayout sourceMaterialNumLayout;
    public LinearLayout jpgNumLayout;
    /**
     * The latest location fix. checkLocation restores it from the "bd_location_key" entry when the
     * field is null, and saveStepToStore copies its coordinates and address into the step.
     */
    public BDLocation location;
    /**
     * The cap in milliseconds on a recording or playback run. AmplitudeThread compares the elapsed
     * time against it, so 60000 stops things after one minute.
     */
    public int maxRecordTime = 60000;
    /**
     * The loop flag for AmplitudeThread. Setting it to false makes the worker exit at its next
     * check.
     */
    public boolean running = true;
    public AmplitudeThread amplitudeThread;
    /**
     * Amplitude samples appended every 500 ms while recording. They are replayed in the same order
     * during playback to animate the voice button.
     */
    public List<Integer> amplitudes = new ArrayList<>();
    public long startTime;

    /**
     * initViews reads "index" and "key" back through getArguments, so the fragment must be created
     * through this factory, or with the same bundle, for those reads to find values.
     */
    public static Fragment newInstance(int index, String orderKey) {
        Fragment fragment = new ClockInFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putString("key", orderKey);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Only on the last step does the location matter. For example, with stepCount 5 the last step
     * is index 4: it confirms the punch-in when a fix exists, and otherwise asks for a fix.
     * Earlier steps just ask to move to stepIndex + 1.
     */
    private void goNextStep() {
        if (stepIndex == stepCount - 1) {
            // 最后一步
            if (location != null) {
                confirmPunchIn();
            } else {
                ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Request_location_information_again));
                // Type "2" makes requestLocation call confirmPunchIn once the new fix arrives, so
                // the user sees the confirmation without pressing next again.
                requestLocation("2");
            }
        } else {
            EventBusHelper.getInstance().post(new OrderClockInIndexChangeEvent(stepIndex + 1, "1"));
        }
    }

    /**
     * 上传音频
     *
     * @param filePath 音频地址
     */
    private void uploadRecording(String filePath) {
        // The local path is recorded first. If the upload fails, restartRecording clears it again
        // along with the rest of the step data and starts a fresh capture.
        currentStep.localFile = filePath;
        showTransparentDialog();
        List<AudioVideoItem> list = new ArrayList<>();
        AudioVideoItem item = new AudioVideoItem();
        item.isFromNet = false;
        item.path = filePath;
        list.add(item);
        AudioUploader.getInstance().upload(getActivity(), "", list, new AudioUploader.AudioUploadCallback() {
            @Override
            public void onFailure() {
                dismissTransparentDialog();
                // The retry and toast happen only while the host activity is alive. A failure that
                // arrives after the screen is gone only dismisses the dialog.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    restartRecording();
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), ResourceUtil.getStringValue(R.string.Checkin_network_exception_audio));
                }
            }

            @Override
            public void onSuccess(List<String> urls) {
                // A step marked not_re_upload "1" never shows the re-clock-in link. Every other
                // step shows it once an upload succeeds.
                if ("1".equals(currentStep.not_re_upload)) {
                    reClockInView.setVisibility(View.GONE);
                } else {
                    reClockInView.setVisibility(View.VISIBLE);
                }
                dismissTransparentDialog();
                // The uploader returns each result as a JSON string, and the file URL is base_url
                // followed by path. For example, base_url "X/" and path "a.amr" give "X/a.amr".
                String url = urls.get(0);
                try {
                    JSONObject jsonObject = new JSONObject(url);
                    String s = jsonObject.optString("base_url") + jsonObject.optString("path");
                    currentStep.file = s;
                    currentStep.submit_time =
                            DateUtils.getYearDataFormat(DateUtils.getCurrentTimeMillis());
                    // This saves the step and posts the whole order. The next button is enabled
                    // only when that post's reply comes back successful.
                    applyNextState(true);
                } catch (JSONException e) {
                    // A reply that is not valid JSON is only logged. The step keeps no file URL,
                    // and the next button is left as it was.
                    e.printStackTrace();
                }
            }

            @Override
            public void onProgress(String progress) {
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * Handles three cases. With no limit, timeStateValue becomes "1". With a limit already
     * started, only the remaining time is counted down. With a limit not yet started, the start is
     * stamped now and the full time is counted. limit_time.time is in seconds, so "300" gives
     * 300000 ms.
     */
    private void startStepCountdown() {
        // Guards against a second IndexBean event for the same step starting an overlapping timer.
        if (countDownTimer != null) {
            Logger.log("mCountDownTimer--");
            return;
        }
        // An empty time or "0" means the step has no time limit.
        if (currentStep != null
                && currentStep.limit_time != null
                && !TextUtils.isEmpty(currentStep.limit_time.time)
                && !"0".equals(currentStep.limit_time.time)) {
            if (!TextUtils.isEmpty(currentStep.limit_time.start_time)) {
                Logger.log("-start_time--" + DateUtils2.formatDefault(currentStep.limit_time.getStartTime()));
                Logger.log("-start_time--" + DateUtils2.formatDefault(DateUtils2.now()));
                Logger.log("-start_time--" + (DateUtils2.now() - currentStep.limit_time.getStartTime()));
                Logger.log("-start_time--" + currentStep.limit_time.getTime() * 1000L);
                // For example, with a 300 s limit and a start 120 s ago, elapsedTime is 120000 and
                // the remaining 180000 ms are counted. With a start 400 s ago, the limit has
                // already passed.
                long elapsedTime = DateUtils2.now() - currentStep.limit_time.getStartTime();
                if (elapsedTime >= currentStep.limit_time.getTime() * 1000L) {
                    // When the limit is already exceeded on entry, no timer starts. The button
                    // changes to Skip and is enabled straight away.
                    timeStateValue = "0";
                    nextButton.setText(ResourceUtil.getStringValue(R.string.Skip));
                    applyNextEnabled(true);
                    return;
                }
                long remainingTime = currentStep.limit_time.getTime() * 1000L - elapsedTime;
                Logger.log("-start_time--" + remainingTime);
                // Time steps get an enabled next button while the clock runs. Photograph steps
                // keep whatever state the button already had.
                if ("time".equals(currentStep.action)) {
                    applyNextEnabled(true);
                }
                // onTick fires about once a second and rewrites the label with the whole seconds
                // left. For example, 179400 ms left shows "( 179s)".
                countDownTimer = new CountDownTimer(remainingTime, 1000L) {
                    @Override
                    public void onFinish() {
                        // onFinish marks the time as up, switches the label to Skip and nulls the
                        // field. A later call to startStepCountdown can then start a new timer.
                        timeStateValue = "0";
                        nextButton.setText(ResourceUtil.getStringValue(R.string.Skip));
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                        applyNextEnabled(true);
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        long seconds = millisUntilFinished / 1000L;
                        Logger.logTag("onTick", "--" + seconds);
                        String originText = ResourceUtil.getStringValue(R.string.Next_step) + " ( " + seconds + "s)";
                        nextButton.setText(originText);
                        timeStateValue = "1";
                    }
                };
                countDownTimer.start();
                return;
            }
            // The start is stamped as the current epoch milliseconds before saving. applyNextState
            // then persists and uploads it, so reopening the step resumes the countdown from this
            // moment instead of restarting it.
            currentStep.limit_time.start_time = "" + DateUtils2.now();
            Logger.log("-start_time--0--" + DateUtils2.formatDefault(DateUtils2.now()));
            Logger.log("-start_time--0--" + DateUtils2.now());
            applyNextState(false);
            if ("time".equals(currentStep.action)) {
                applyNextEnabled(true);
            }
            countDownTimer = new CountDownTimer(currentStep.limit_time.getTime() * 1000L, 1000L) {
                @Override
                public void onFinish() {
                    timeStateValue = "0";
                    nextButton.setText(ResourceUtil.getStringValue(R.string.Skip));
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    applyNextEnabled(true);
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    long seconds = millisUntilFinished / 1000L;
                    Logger.logTag("onTick", "--" + seconds);
                    String originText = ResourceUtil.getStringValue(R.string.Next_step) + " ( " + seconds + "s)";
                    nextButton.setText(originText);
                    timeStateValue = "1";
                }
            };
            countDownTimer.start();
            return;
        }
        // With no limit, the step always counts as within time.
        timeStateValue = "1";
    }

    // 下一步时判断
    private void confirmOrShowHint() {
        // Time steps are handled first. Within time, the delivery-time dialog opens. After the
        // limit, a dialog offers to move on without submitting a time.
        if ("time".equals(currentStep.action)) {
            if ("1".equals(timeStateValue)) {
                showDeliveryTimeConfirm();
            } else {
                DetailDialogFactory.createCommonTextDialogWithExtra(getContext(),
                        ResourceUtil.getStringValue(R.string.Tips),
                        ResourceUtil.getStringValue(R.string.Checkin_operation_timedout),
                        ResourceUtil.getStringValue(R.string.Cancel),
                        ResourceUtil.getStringValue(R.string.OK),
                        new DialogButtonListener() {
                            @Override
                            public void onConfirm(CommonTextDialog dialog) {
                                dialog.dismiss();
                                EventBusHelper.getInstance().post(
                                        new OrderClockInIndexChangeEvent(
                                                stepIndex + 1,
                                                "1"
                                        )
                                );
                            }

                            @Override
                            public void onCancel(CommonTextDialog dialog) {
                                dialog.dismiss();
                            }
                        },
                        "1"
                ).show();
            }
            return;
        }
        // The key joins order_type, type, travel_order_id, the literal text and the step index.
        // For example, "A", "B", "7" and index 2 give "A-B-7is_showed_hint2", so each step of each
        // order has its own flag.
        String is_showed_hint_key = orderSelectItem.order_type + "-"
                + orderSelectItem.type + "-"
                + orderSelectItem.travel_order_id
                + "is_showed_hint"
                + stepIndex;
        // The default "0" is never empty, so showedHint takes the stored value or "0". The only
        // exception is an empty string that was stored explicitly.
        if (!TextUtils.isEmpty(SpUtil.getInstance().getString(is_showed_hint_key, "0"))) {
            showedHint = SpUtil.getInstance().getString(is_showed_hint_key, "0");
        }
        // A step whose confirm.status is "1" shows its tips once before moving on. Every later
        // press goes straight to confirmAndNext.
        if (currentStep.confirm != null
                && "1".equals(currentStep.confirm.status)
                && !"1".equals(showedHint)) {
            // The flag is written before the dialog appears. Cancelling still counts as having
            // seen the hint, so the next press skips the dialog.
            SpUtil.getInstance().putString(is_showed_hint_key, "1");
            DetailDialogFactory.createCommonTextDialogWithExtra(getContext(),
                    ResourceUtil.getStringValue(R.string.Tips),
                    currentStep.confirm.tips,
                    ResourceUtil.getStringValue(R.string.Cancel),
                    TextUtils.isEmpty(currentStep.confirm.btn_text)
                            ? ResourceUtil.getStringValue(R.string.OK)
                            : currentStep.confirm.btn_text,
                    new DialogButtonListener() {
                        @Override
                        public void onConfirm(CommonTextDialog dialog) {
                            // When unchange_time is "0", the re-clock-in link is hidden on
                            // confirm, so the captured result can no longer be redone.
                            if ("0".equals(currentStep.unchange_time)) {
                                reClockInView.setVisibility(View.GONE);
                            }
                            dialog.dismiss();
                            confirmAndNext();
                        }

                        @Override
                        public void onCancel(CommonTextDialog dialog) {
                            dialog.dismiss();
                        }
                    },
                    "1").show();
        } else {
            confirmAndNext();
        }
    }

    /**
     * Empties every captured field of the step. applyNextState(false) then saves the emptied step
     * and posts the order, and the next button ends up disabled when the reply arrives.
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
        applyNextState(false);
    }

    /**
     * Sends the step's captured result to the matching uploader. Photo, video and signature steps
     * go through uploadMedia, recordings go through uploadRecording, and any other action uploads
     * nothing.
     */
    private void uploadByAction() {
        switch (currentStep.action) {
            case "camera":
            case "photograph":
            case "signature":
                List<ImageVideoItem> list = new ArrayList<>();
                ImageVideoItem item = new ImageVideoItem();
                item.isFromNet = false;
                item.path = currentStep.image;
                // image is used first and localImage only when image is empty. After a successful
                // upload, image holds the remote URL.
                if (TextUtils.isEmpty(item.path)) {
                    item.path = currentStep.localImage;
                }
                // localMedia is the JSON that the picker or signature flow stored. It is turned
                // back into a LocalMedia object so the uploader gets the original media metadata.
                item.localMedia =
                        JsonUtils.fromJson(
                                currentStep.localMedia,
                                LocalMedia.class
                        );
                list.add(item);
                uploadMedia(list);
                break;
            case "recording":
                // Uses the recorder's own output path. This relies on audioRecorder having been
                // created for this step.
                uploadRecording(
                        audioRecorder.getRecordedPath()
                );
                break;
            default:
                break;
        }
    }

    private void setupVideoPlayer() {
        // The layout and play button are shown even when there is no URL yet. Listeners are
        // attached only once a video URL exists.
        videoLayout.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(currentStep.image)) {
            return;
        }

        MediaController mediaController =
                new MediaController(getContext());
        videoView.setMediaController(mediaController);
        videoView.setVideoPath(currentStep.image);

        videoView.setOnCompletionListener(
                new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        Logger.logTag("MediaPlayer", mp.isPlaying());
                        // The flag is consumed by a single completion. Right after re-clock-in,
                        // that completion leaves the play button hidden; later completions show it
                        // again.
                        if (restartVideoPending) {
                            restartVideoPending = false;
                        } else {
                            playButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
        );

        playButton.setOnClickListener(
                new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        playButton.setVisibility(View.GONE);
                        videoView.seekTo(0);
                        videoView.requestFocus();
                        videoView.start();
                        // The cover is hidden two seconds after playback starts. A background
                        // thread sleeps and then posts to the UI thread, so the cover stays up
                        // while the video begins rendering.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                SystemClock.sleep(2000L);
                                PictureThreadUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        coverImage.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }).start();
                    }
                }
        );
    }

    /**
     * 局部更新
     *
     * @param upload 保存后是否上传步骤
     */
    private void saveStepToStore(boolean upload) {
        // "pages" steps are never saved or uploaded, so applyNextState on such a step neither
        // saves nor posts anything.
        if ("pages".equals(currentStep.action)) {
            return;
        }
        // The current fix is written into the step. The address prefers the location description,
        // then the full address string. If both are empty, the step keeps its previous address.
        if (location != null) {
            if (currentStep.location == null) {
                currentStep.location = new OrderSelectItem.LocationBean();
            }
            currentStep.location.lng = "" + location.getLongitude();
            currentStep.location.lat = "" + location.getLatitude();
            if (!TextUtils.isEmpty(location.getLocationDescribe())) {
                currentStep.location.address = location.getLocationDescribe();
            } else if (!TextUtils.isEmpty(location.getAddrStr())) {
                currentStep.location.address = location.getAddrStr();
            }
            Logger.logTag("up_location", "lng-" + currentStep.location.lng);
            Logger.logTag("up_location", "lat-" + currentStep.location.lat);
            Logger.logTag("up_location", "address-" + currentStep.location.address);
        }
        // The stored order is reloaded before copying. This way only the step at stepIndex is
        // overwritten, and changes other steps have saved since this fragment loaded are kept.
        if (CheckInStorage.getOrderSelectItem(orderKey) != null) {
            orderSelectItem = CheckInStorage.getOrderSelectItem(orderKey);
        }
        // Only the fields listed here travel from currentStep into storage. Others, such as title
        // and action, keep their stored values.
        OrderSelectItem.StepsItem step = orderSelectItem.steps.get(stepIndex);
        step.image = currentStep.image;
        step.is_jump = currentStep.is_jump;
        step.file = currentStep.file;
        step.file_length = currentStep.file_length;
        step.file_num = currentStep.file_num;
        step.original_raw_num = currentStep.original_raw_num;
        step.submit_time = currentStep.submit_time;
        step.localImage = currentStep.localImage;
        step.localFile = currentStep.localFile;
        step.width = currentStep.width;
        step.height = currentStep.height;
        step.delivery_time = currentStep.delivery_time;
        step.is_delivery_time = currentStep.is_delivery_time;
        step.select_item = currentStep.select_item;
        step.select_value = currentStep.select_value;
        step.survey_item = currentStep.survey_item;
        step.allow_upload = currentStep.allow_upload;
        step.local_select_item = currentStep.local_select_item;
        step.local_select_name = currentStep.local_select_name;
        step.chance_id = currentStep.chance_id;
        step.local_select_order = currentStep.local_select_order;
        // The stored location is replaced only when the step has one, so a save without a fix does
        // not erase an earlier location.
        if (currentStep.location != null) {
            step.location = currentStep.location;
        }
        step.is_showed_hint = currentStep.is_showed_hint;
        step.proof = currentStep.proof;
        step.limit_time = currentStep.limit_time;
        step.qrcode_check = currentStep.qrcode_check;
        step.is_deposit = currentStep.is_deposit;
        // The order is saved before uploadSteps runs because uploadSteps reads the order back from
        // storage, not from the fields.
        CheckInStorage.saveOrderSelectItem(orderKey, orderSelectItem);
        Logger.logTag("orderSelectItem", "--" + JsonUtils.toJson(orderSelectItem.steps.get(stepIndex)));
        Logger.logTag("orderSelectItem", "--" + upload);
        if (upload) {
            uploadSteps();
        }
    }

    /**
     * Receives the picked or captured media and stores it on the step. showLocalImage then
     * displays it and starts the upload. Photograph steps whose time limit has already passed
     * reject the media.
     */
    @SuppressLint("SetTextI18n")
    private void onMediaSelected(LocalMedia media) {
        if ("photograph".equals(currentStep.action) && isTimeLimitExceeded()) {
            ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Checkin_time_limit));
            return;
        }
        // Some results carry only a path and no real path, so the path is used as a fallback.
        String realPath = media.getRealPath();
        if (TextUtils.isEmpty(realPath)) {
            realPath = media.getPath();
        }
        // Under allow_upload "2", only the date part of order.date (the text before the first
        // space) is compared with the media's own date. Videos ("camera" action) use the video
        // date and images use EXIF.
        if ("2".equals(currentStep.allow_upload)) {
            // 只允许上传订单当天拍摄的素材
            String weddingDate;
            if (orderSelectItem.order != null && !TextUtils.isEmpty(orderSelectItem.order.date)) {
                weddingDate = orderSelectItem.order.date.split(" ")[0];
            } else {
                weddingDate = "";
            }
            Logger.log("-wedding_date--" + weddingDate);
            Logger.log("-wedding_date--" + MediaUtils.getExifDate(realPath));
            Logger.log("-wedding_date--" + MediaUtils.getVideoDate(realPath));
            String mediaDate = MediaUtils.getExifDate(realPath);
            if ("camera".equals(currentStep.action)) {
                mediaDate = MediaUtils.getVideoDate(realPath);
            }
            // The media is accepted when the dates match exactly, or when the media date contains
            // the order date with its dashes removed. This covers media dates written without
            // separators.
            if (!TextUtils.isEmpty(realPath) && !TextUtils.isEmpty(mediaDate)
                    && (TextUtils.equals(weddingDate, mediaDate) || mediaDate.contains(weddingDate.replaceAll("-", "")))) {
                currentStep.localImage = realPath;
                currentStep.localMedia = JsonUtils.toJson(media);
                currentStep.submit_time = DateUtils.getYearDataFormat(media.getDateAddedTime());
                showLocalImage();
            } else {
                ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Checkin_Upload_order_date_artwork));
            }
        } else {
            // Outside the date rule, the compressed file is preferred when one exists, and the
            // submit time is now rather than when the media was added.
            currentStep.localImage = media.isCompressed() ? media.getCompressPath() : realPath;
            currentStep.localMedia = JsonUtils.toJson(media);
            currentStep.submit_time = DateUtils.getYearDataFormat(DateUtils.getCurrentTimeMillis());
            showLocalImage();
        }
    }

    /**
     * Besides setting the button, this closes any loading dialog. When enabling, it also posts
     * ClockInVideoCheckEvent for this step; setNextEnabled does not post that event.
     */
    private void applyNextEnabled(boolean enabled) {
        dismissTransparentDialog();
        nextEnabled = enabled;
        if (enabled) {
            nextButton.setEnabled(true);
            nextButton.setBackgroundResource(R.drawable.btn_0c8eff_bg_c6);
            EventBusHelper.getInstance().post(new ClockInVideoCheckEvent(stepIndex));
        } else {
            nextButton.setEnabled(false);
            nextButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c6);
        }
    }

    /**
     * Without a fix, requestLocation("1") comes back here after a fix arrives. With a fix, the
     * coordinates are sent, and the REQUEST_CLOCKIN_PERFORM_LOCATION reply starts the clock-in
     * only when its data.status is "1".
     */
    private void uploadLocation() {
        if (location == null) {
            ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Request_location_information_again));
            requestLocation("1");
        } else {
            showTransparentDialog();
            HLRequestParamsEntity entity = new HLRequestParamsEntity()
                    .add("chance_id", orderSelectItem.chance_id)
                    .add("lng", "" + location.getLongitude())
                    .add("lat", "" + location.getLatitude())
                    .build();
            HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2().setCaller(this).setRequestCode(2002)
                    .setUrl(AppConfig.clockInPerformLocationUrl).setTag(REQUEST_CLOCKIN_PERFORM_LOCATION)
                    .setResponseClass(OrderClockInSuccessBean.class).setParams(entity);
            ApiRequestHelper.sendRequest(getContext(), builder);
        }
    }

    /**
     * 重新定位
     *
     * @param type 1 上传定位 2 确认打卡 3 校验距离 其他 保存步骤
     */
    void requestLocation(String type) {
        // Error, cancel and success callbacks all end the flow here. Only success goes on to the
        // action picked by type.
        BDLocationManager.getInstance().requestLocation(getActivity(), new BDLocationManager.LocationCallback() {
            @Override
            public void onLocationError(BDLocation l) {
                dismissTransparentDialog();
                if (l == null) {
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Location_timeout));
                    return;
                }
                // Three specific location type codes get their own messages. Any other code is
                // shown to the user as the raw number.
                if (l.getLocType() == 167) {
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Location_failed_server));
                } else if (l.getLocType() == 63) {
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Location_failed_network));
                } else if (l.getLocType() == 62) {
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Location_failed_phone));
                } else {
                    ToastUtil.showToastWithoutContext("" + l.getLocType());
                }
            }

            @Override
            public void onCancel() {
                ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Location_permission));
            }

            @Override
            public void onLocationSuccess(BDLocation l) {
                // With neither a new nor an earlier fix, a report is sent. The type dispatch
                // further down still runs, with location still null.
                if (l == null && location == null) {
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Checkin_location_information_is_empty));
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            CrashHandler.getInstance().sendReport("【打卡模块】\n定位异常");
                        }
                    }).start();
                } else if (l != null && TextUtils.isEmpty(l.getLocationDescribe())
                        && TextUtils.isEmpty(l.getAddrStr())) {
                    // 没有地址时通过反地理编码补全
                    if (location == null) {
                        // A fix without any address is adopted only when there was no earlier fix,
                        // and reverseGeoCode then fills in the address asynchronously. The
                        // dispatch below may run before that address arrives. When an earlier fix
                        // exists, the new one is dropped.
                        location = l;
                        reverseGeoCode();
                    }
                } else if (l != null) {
                    location = l;
                }
                // The current fix is saved as JSON under "bd_location_key" so that checkLocation
                // can restore it later.
                CheckInStorage.saveString("bd_location_key", JsonUtils.toJson(location));
                if ("1".equals(type)) {
                    uploadLocation();
                } else if ("2".equals(type)) {
                    confirmPunchIn();
                } else if ("3".equals(type)) {
                    checkDistance();
                } else {
                    saveStepToStore(true);
                }
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * Permissions come first. Steps with an active QR check open the scanner instead of the media
     * picker. Camera results go through the picker callbacks straight to onMediaSelected, while
     * gallery results return through onActivityResult with CHOOSE_REQUEST.
     */
    private void openCamera(int type) {
        XXPermissions.with(this)
                .permission("android.permission.MANAGE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO",
                        "android.permission.CAMERA")
                .interceptor(new AppPermissionInterceptor())
                .request(new OnPermissionCallback() {
                    @Override
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                        Logger.logTag("permission", "camera:拒绝拍照权限");
                    }

                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        Logger.logTag("permission", "camera:授权拍照权限");
                        // For QR-check steps, the scan result is handled instead of a photo. The
                        // picker code below is skipped.
                        if (currentStep.qrcode_check != null && "1".equals(currentStep.qrcode_check.status)) {
                            MipCaptureActivity.startCaptureForResult(getActivity(), 6);
                            return;
                        }
                        PictureSelectorStyle style = new PictureSelectorStyle();
                        style.setWindowAnimationStyle(new PictureWindowAnimationStyle(
                                com.luck.picture.lib.R.anim.ps_anim_album_show,
                                com.luck.picture.lib.R.anim.ps_anim_album_dismiss));
                        // "1" and "2" open the gallery and anything else opens the camera.
                        if (!"1".equals(currentStep.allow_upload) && !"2".equals(currentStep.allow_upload)) {
                            // "camera" steps record a video, with cropping and the video camera
                            // interceptor. Other camera-only steps take a photo. In both cases
                            // "forward" in step.camera selects that camera option in the
                            // interceptor.
                            if ("camera".equals(currentStep.action)) {
                                PictureSelector.create(getActivity())
                                        .openCamera(SelectMimeType.ofVideo())
                                        .setCompressEngine(new LubanCompressEngine())
                                        .setCropEngine(new ImageCropEngine())
                                        .setCameraInterceptListener(new CameraInterceptFactory()
                                                .createVideoInterceptor("forward".equals(currentStep.camera), "1"))
                                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                                            @Override
                                            public void onCancel() {
                                                Logger.logInfo("TAG", "PictureSelector Cancel");
                                            }

                                            @Override
                                            public void onResult(ArrayList<LocalMedia> result) {
                                                Logger.logInfo("TAG", "PictureSelector onResult" + JsonUtils.toJson(result.get(0)));
                                                onMediaSelected(result.get(0));
                                            }
                                        });
                            } else {
                                PictureSelector.create(getActivity())
                                        .openCamera(SelectMimeType.ofImage())
                                        .setCompressEngine(new LubanCompressEngine())
                                        .setCameraInterceptListener(new CameraInterceptFactory()
                                                .createImageInterceptor("forward".equals(currentStep.camera)))
                                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                                            @Override
                                            public void onCancel() {
                                                Logger.logInfo("TAG", "PictureSelector Cancel");
                                            }

                                            @Override
                                            public void onResult(ArrayList<LocalMedia> result) {
                                                onMediaSelected(result.get(0));
                                            }
                                        });
                            }
                        } else {
                            // The gallery shows images unless the action is or contains "camera",
                            // in which case it shows videos.
                            PictureSelector.create(ClockInFragment.this)
                                    .openGallery(!"camera".equals(currentStep.action)
                                            && !currentStep.action.contains("camera")
                                            ? SelectMimeType.ofImage() : SelectMimeType.ofVideo())
                                    .setImageEngine(GlideImageEngine.createGlideEngine())
                                    .setSelectionMode(1)
                                    .setSelectorUIStyle(style)
                                    .setCompressEngine(new LubanCompressEngine())
                                    .forResult(PictureConfig.CHOOSE_REQUEST);
                        }
                    }
                });
    }

    /**
     * 上传步骤
     */
    private void uploadSteps() {
        // Always reloads the stored order, so callers must save first. The whole order is sent as
        // JSON in "steps" together with chance_id, type and order_type. The reply arrives tagged
        // REQUEST_STEPS_UPLOAD.
        Logger.log("--requestStepsUpload--" + stepIndex);
        showTransparentDialog();
        orderSelectItem = CheckInStorage.getOrderSelectItem(orderKey);
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("chance_id", orderSelectItem.chance_id)
                .add("type", orderSelectItem.type)
                .add("order_type", orderSelectItem.order_type)
                .add("steps", JsonUtils.toJson(orderSelectItem))
                .build();

        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2().setCaller(this).setRequestCode(2002)
                .setUrl(AppConfig.marketClockInSaveUploadUrl).setTag(REQUEST_STEPS_UPLOAD)
                .setResponseClass(BaseHaloBean.class).setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    /**
     * 接口提交状态
     *
     * @param isNext 是否下一步
     */
    private void applyNextState(boolean isNext) {
        // The wanted button state is only recorded here. The button itself changes in
        // onRequestResult when the step upload succeeds. On failure it stays as it was, apart from
        // the retry.
        nextEnabled = isNext;
        saveStepToStore(true);
    }

    private void confirmPunchIn() {
        // On confirm, the move to the next index is posted along with the location. The button is
        // then disabled, so a second press on this step cannot post the move again.
        DetailDialogFactory.createCommonTextDialogWithFourTexts(getContext(),
                ResourceUtil.getStringValue(R.string.Tips),
                ResourceUtil.getStringValue(R.string.Are_you_sure_to_punch_in_the_order),
                ResourceUtil.getStringValue(R.string.Cancel),
                ResourceUtil.getStringValue(R.string.OK),
                new DialogButtonListener() {
                    @Override
                    public void onConfirm(CommonTextDialog dialog) {
                        dialog.dismiss();
                        EventBusHelper.getInstance().post(new OrderClockInIndexChangeEvent(stepIndex + 1, "1", location));
                        applyNextEnabled(false);
                    }

                    @Override
                    public void onCancel(CommonTextDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    public final void showLocation(final String type, boolean isInError) {
        // Re-fetches a fix for checkLocation(true). On success it calls checkLocation(false), and
        // the false stops checkLocation from asking for another fix, so the two do not loop.
        BDLocationManager.getInstance().requestLocation(getActivity(), new BDLocationManager.LocationCallback() {
            @Override
            public void onLocationError(BDLocation l) {
                if (l == null) {
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Location_timeout));
                } else {
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Location_abnormal) + l.getLocType());
                }
            }

            @Override
            public void onCancel() {
                ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Location_permission));
            }

            @Override
            public void onLocationSuccess(BDLocation l) {
                Logger.log("showLocation:location" + stepIndex);
                if (l != null) {
                    location = l;
                    CheckInStorage.saveString("bd_location_key", JsonUtils.toJson(location));
                    Logger.log("当前位置：" + location.getAddrStr());
                    Logger.log("当前位置：" + location.getLongitude());
                    Logger.log("当前位置：" + location.getLongitude());
                    checkLocation(false);
                } else {
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Location_failed_phone_not_operation));
                }
            }

            @Override
            public void onStart() {
            }
        });
    }

    public final void startRecording() {
        // Order matters. Old samples are cleared before the worker starts appending. The
        // chronometer base, startTime and running are all set before the thread starts, because it
        // reads them on its first pass.
        amplitudes.clear();
        recordStartFrame.setVisibility(View.GONE);
        recordStopFrame.setVisibility(View.VISIBLE);
        audioRecorder.start(getActivity());
        recordTimer.setBase(SystemClock.elapsedRealtime());
        recordTimer.start();
        recording = true;
        startTime = System.currentTimeMillis();
        // recording is true, so the worker samples the recorder and appends to amplitudes until
        // running is cleared or maxRecordTime passes.
        running = true;
        (amplitudeThread = new AmplitudeThread()).start();
    }

    public final void stopRecordingTimer() {
        // Stops any playback, the recorder and the chronometer. It leaves running and the worker
        // alone, so the waveform thread keeps going until something else clears running.
        if (audioRecorder == null) {
            return;
        }
        MediaPlayer player = audioRecorder.getPlayer();
        if (player != null && player.isPlaying()) {
            player.stop();
        }
        audioRecorder.stop();
        if (recordTimer != null) {
            recordTimer.stop();
        }
    }

    /**
     * 选择时间 - 提交仪式时间
     */
    public final void showDeliveryTimeConfirm() {
        // For an unsubmitted time, the picker value is zero-padded and a confirmation shows the
        // scheduled and new times. For example, 9:05 becomes "09:05". An already submitted time
        // just moves to the next step.
        if (!"1".equals(currentStep.is_delivery_time)) {
            selectedHour = timePicker.getCurrentHour().toString();
            selectedMinute = timePicker.getCurrentMinute().toString();
            // Single-digit values get a leading zero, so deliveryTime is always HH:mm and matches
            // the scheduled format it is compared against.
            if (timePicker.getCurrentHour() >= 0 && timePicker.getCurrentHour() <= 9) {
                selectedHour = "0" + timePicker.getCurrentHour();
            }
            if (timePicker.getCurrentMinute() >= 0 && timePicker.getCurrentMinute() <= 9) {
                selectedMinute = "0" + timePicker.getCurrentMinute();
            }
            Logger.logTag("time", orderSelectItem.date + "  " + selectedHour + ":" + selectedMinute);
            deliveryTime = selectedHour + ":" + selectedMinute;
            String content = ResourceUtil.getStringValue(R.string.Checkin_originally_scheduled) + scheduledHour + ":" + scheduledMinute
                    + ResourceUtil.getStringValue(R.string.Checkin_ceremony_changed_to) + deliveryTime;
            new MaterialDialog(getActivity(), MaterialDialog.getDEFAULT_BEHAVIOR())
                    .title(null, content)
                    .message(null, ResourceUtil.getStringValue(R.string.Delivery_time_hint), null)
                    .positiveButton(null, ResourceUtil.getStringValue(R.string.OK), dialog -> onDeliveryTimeConfirmed(dialog))
                    .negativeButton(null, ResourceUtil.getStringValue(R.string.Cancel), dialog -> dismissDialog(dialog))
                    .show();
        } else {
            EventBusHelper.getInstance().post(new OrderClockInIndexChangeEvent(stepIndex + 1, "1"));
        }
    }

    /**
     * The dialog callbacks are Kotlin functions that return Unit. This helper only dismisses the
     * dialog, and null is returned where Unit is expected.
     */
    private static Unit dismissDialog(MaterialDialog c) {
        c.dismiss();
        return null;
    }

    /** Confirming the reason dialog sends the reason as the remark with the new time. */
    DialogFieldListener onConfirm = new ClockInConfirmListener(this);
    /**
     * Both listeners are built with this fragment and handed to the reason dialog that
     * onDeliveryTimeConfirmed opens when the new time is far from the scheduled one.
     */
    DialogActionListener onCancel = new ClockInCancelListener(this);

    /**
     * 请求结果
     *
     * @param type httpApi TAG
     * @param code    iCode
     * @param message    Message
     * @param response    returnObject
     */
    @Override
    public void onRequestResult(String type, int code, String message, BaseHaloBean response) {
        // Every response from this fragment's requests arrives here tagged with its request tag.
        // Each case first dismisses the loading dialog, then checks iRet "1" for success.
        super.onRequestResult(type, code, message, response);
        switch (type) {
            case REQUEST_STEPS_UPLOAD:
                dismissTransparentDialog();
                // On success the state recorded by applyNextState is applied, which is the only
                // place most step flows enable next.
                if ("1".equals(response.iRet)) {
                    applyNextEnabled(nextEnabled);
                    stepsUploadRetried = false;
                } else {
                    // The step index and server message are reported before retrying, off the main
                    // thread, as the report is a network call.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            CrashHandler.getInstance().sendReport("【打卡模块-步骤数据上传失败】\n" + stepIndex + response.info);
                        }
                    }).start();
                    // A failed save is reported and then sent again once with the same stored order.
                    stepsUploadRetried = !stepsUploadRetried;
                    // The flag flips on every failure, so failures in a row alternate. The first
                    // retries, the second gives up, and a third would retry again. Any success
                    // resets the flag.
                    if (stepsUploadRetried) {
                        uploadSteps();
                    }
                }
                // The server's info text is shown for every reply, success or failure, except when
                // showUploadError was cleared. That single reply is silent, and the flag is
                // restored.
                if (showUploadError) {
                    ToastUtil.showToastWithoutContext(response.info);
                    break;
                }
                showUploadError = true;
                break;
            case REQUEST_DELIVERY_TIME:
                dismissTransparentDialog();
                if ("1".equals(response.iRet)) {
                    // The step is marked as submitted with the accepted time, so refreshStep later
                    // locks the picker, and then the flow moves on. A failed submit shows the
                    // server message and stays on the step.
                    currentStep.is_delivery_time = "1";
                    currentStep.delivery_time = deliveryTime;
                    deliveryTimeText.setVisibility(View.VISIBLE);
                    applyNextState(true);
                    EventBusHelper.getInstance().post(new OrderClockInIndexChangeEvent(stepIndex + 1, "1"));
                    break;
                }
                ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), response.info);
                break;
            case REQUEST_CLOCKIN_PERFORM_LOCATION:
                dismissTransparentDialog();
                if ("1".equals(response.iRet)) {
                    // 通过
                    OrderClockInSuccessData data = ((OrderClockInSuccessBean) response).data;
                    // The server message is always shown. The clock-in starts only when the reply
                    // carries data with status "1".
                    if (data != null && "1".equals(data.status)) {
                        startClockIn();
                    }
                }
                ToastUtil.showToastWithoutContext(response.info);
                break;
            case REQUEST_ORDER_PERFORM_DEPOSIT:
                dismissTransparentDialog();
                if ("1".equals(response.iRet)) {
                    currentStep.is_deposit = "1";
                    // After the deposit succeeds, the first clerk-confirmation step that has a
                    // selection becomes read-only. Its type picker then refuses changes, and the
                    // change is saved at once.
                    for (OrderSelectItem.StepsItem step : orderSelectItem.steps) {
                        if ("distribution_clerk_confirmation".equals(step.type) && step.select_value != null) {
                            step.select_value.read_only = "1";
                            CheckInStorage.saveOrderSelectItem(orderKey, orderSelectItem);
                            break;
                        }
                    }
                    applyNextState(true);
                    EventBusHelper.getInstance().post(new OrderClockInIndexChangeEvent(stepIndex + 1, "1"));
                    break;
                }
                ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), response.info);
                break;
            case REQUEST_CHECK_UMBRELLA:
                dismissTransparentDialog();
                if ("1".equals(response.iRet)) {
                    // Once the count passes the server check, the selection becomes read-only. The
                    // count picker and the next-button check both respect that flag.
                    currentStep.select_value.read_only = "1";
                    saveStepToStore(true);
                    break;
                }
                ToastUtil.showToastWithoutContext(response.info);
                break;
            default:
                break;
        }
    }

    /**
     * A step with distance checking, and no proof video yet, must pass a per-location check before
     * clock-in. Otherwise the selected option's check_location decides between a server location
     * check and starting right away.
     */
    public final void checkDistance() {
        String check_location = "0";
        if (currentStep.check_distance != null
                && "1".equals(currentStep.check_distance.status)
                && (currentStep.proof == null || TextUtils.isEmpty(currentStep.proof.video))) {
            // 验证距离
            currentStep.check_distance.successCallbackCount = 0;
            // The pass state is kept per order, step id and target coordinates, so changing the
            // target coordinates starts a fresh check. The attempt counter is kept per order.
            String key_latlng = orderKey + "-" + currentStep.id + "-" + currentStep.check_distance.lat + "-" + currentStep.check_distance.lng;
            String key_count = orderKey + "-check-num";
            String check_distance = SpUtil.getInstance().getString(key_latlng, "-1");
            int count = SpUtil.getInstance().getInt(key_count, 0);
            // "0" marks a location check that already passed for this key, and the camera opens
            // directly. Any other value, including the default "-1", requests a new fix.
            if (!"0".equals(check_distance)) {
                ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Location_request));
                Logger.log("distance:location" + currentStep.check_distance.successCallbackCount);
                BDLocationManager.getInstance().requestLocation(getActivity(),
                        new DistanceLocationCallback(check_distance, key_latlng, key_count));
                // The attempt count is raised on every press, whatever the result of the
                // asynchronous fix.
                count++;
                SpUtil.getInstance().putInt(key_count, count);
                // The location request is asynchronous, so this reads the state stored before the
                // fix came back. The same press starts the clock-in only if the check had already
                // passed.
                if ("0".equals(SpUtil.getInstance().getString(key_latlng, "-1"))) {
                    startClockIn();
                    return;
                }
                // 多次定位失败后提供上传视频
                if (count > 3 && location == null) {
                    // For example, on the fourth press (count 4) with still no fix, a dialog
                    // offers to upload a video instead. Accepting resets the counter and opens the
                    // upload screen with the step's key.
                    new ClockInLocationSureDialog(
                            getActivity(),
                            currentStep.check_distance.tips,
                            new ClockInLocationSureDialog.LocationSureListener() {
                                @Override
                                public void onSure(ClockInLocationSureDialog dialog) {
                                    // 跳转上传视频页面
                                    SpUtil.getInstance().putInt(key_count, 0);
                                    ClockInVideoUploadActivity.start(getActivity(), key_latlng, stepIndex, orderKey, currentStep.type);
                                }

                                @Override
                                public void onCancel(ClockInLocationSureDialog dialog) {
                                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Location_designated_area));
                                }
                            }
                    ).setWidthMode(-2).show();
                }
                return;
            }
            startClockIn();
            return;
        }
        if (!CollectionUtils.isEmpty(currentStep.select_item)) {
            // When several items are marked selected, the last one's check_location wins.
            for (OrderSelectItem.SelectItem item : currentStep.select_item) {
                if (item.is_select) {
                    check_location = item.check_location;
                }
            }
        }
        Logger.logTag("check_location", "-check_location-" + check_location);
        if ("1".equals(check_location)) {
            uploadLocation();
        } else {
            startClockIn();
        }
    }

    /**
     * 距离校验的定位回调
     */
    private class DistanceLocationCallback implements BDLocationManager.LocationCallback {
        /**
         * The location callback used by checkDistance. It counts successful fixes on the step and
         * stores the newest fix. It does not start the clock-in itself; the next press of the
         * clock-in area does that.
         */
        private final String distanceState;
        private final String latLngKey;
        private final String countKey;

        DistanceLocationCallback(String distanceState, String latLngKey, String countKey) {
            this.distanceState = distanceState;
            this.latLngKey = latLngKey;
            this.countKey = countKey;
        }

        @Override
        public void onLocationError(BDLocation l) {
            if (l == null) {
                ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Location_timeout));
            } else {
                ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Location_abnormal) + l.getLocType());
            }
        }

        @Override
        public void onCancel() {
            ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Location_permission));
        }

        @Override
        public void onLocationSuccess(BDLocation l) {
            // The count was reset to 0 before the request, so it counts the successes of this one
            // request only.
            currentStep.check_distance.successCallbackCount++;
            Logger.logTag("check_distance", distanceState + "-" + latLngKey + "-" + countKey);
            if (l != null) {
                location = l;
                CheckInStorage.saveString("bd_location_key", JsonUtils.toJson(location));
            }
        }

        @Override
        public void onStart() {
        }
    }

    public final void validateSelection() {
        // Checks run in order and the first failure shows a toast and stops. Within time, the
        // type, the person, the order and the umbrella count must all be satisfied before
        // checkDistance runs.
        if ("photograph".equals(currentStep.action)
                && !"1".equals(timeStateValue)
        ) {
            ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Checkin_time_limit));
            return;
        }
        // "-1" means no type was picked, and "0" means the type needs a person who has not been
        // picked yet.
        if ("-1".equals(selectedUserId)) {
            ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Please_select_type));
            return;
        }

        if ("0".equals(selectedUserId)) {
            ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Please_select_personnel));
            return;
        }
        if ("-1".equals(selectedOrderId)) {
            ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Please_select_an_order));
            return;
        }
        if ("1".equals(currentStep.is_edit_num)
                && TextUtils.isEmpty(umbrellaNumText.getText().toString())) {
            ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Checkin_umbrellas_number_select));
            return;
        }
        checkDistance();
    }

    public final void confirmAndNext() {
        // The deposit request is sent for an integrity-confirmation step that has not been
        // deposited. goNextStep then runs at once without waiting for the reply.
        if (TextUtils.equals("distribution_integrity_confirmation", currentStep.type) && !TextUtils.equals("1", currentStep.is_deposit)) {
            requestPerformDeposit();
        }
        goNextStep();
    }

    /**
     * Uploads the bitmap of a matched QR code as the step's image. On success it records the URL
     * and the bitmap size; on failure it resets the view with a toast.
     */
    public void uploadQrBitmap(final Bitmap qr) {
        showTransparentDialog();
        ImageUploader.getInstance().uploadBitmap(getContext(), null, qr,
                new ImageUploader.UploadCallback() {
                    @Override
                    public void onFailure(String result) {
                        dismissTransparentDialog();
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        resetMediaView();
                        ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), TextUtils.isEmpty(result) ? ResourceUtil.getStringValue(R.string.Checkin_network_exception_photo) : result);
                    }

                    @Override
                    public void onSuccess(List<String> urls) {
                        dismissTransparentDialog();
                        if (getActivity().isFinishing()) return;
                        if ("1".equals(currentStep.not_re_upload)) {
                            reClockInView.setVisibility(View.GONE);
                        } else {
                            reClockInView.setVisibility(View.VISIBLE);
                        }
                        Logger.log(urls.size());
                        // Even with no URL returned, the step is saved and next is requested, with
                        // the image left as it was.
                        if (urls.size() > 0) {
                            String result = urls.get(0);
                            Logger.log("-result--" + result);
                            currentStep.image = result;
                            currentStep.width = "" + qr.getWidth();
                            currentStep.height = "" + qr.getHeight();
                        }
                        applyNextState(true);
                    }

                    @Override
                    public void onProgress(String progress) {
                    }

                    @Override
                    public void onStart() {

                    }
                });
    }

    public void uploadMedia(List<ImageVideoItem> selectAddFiles) {
        // Video uploads show an inline loader with a cancel link. Other uploads show the modal
        // loading dialog.
        if ("camera".equals(currentStep.action)) {
            cancelUploadText.setText(ResourceUtil.getStringValue(R.string.Cancel_upload));
            cancelUploadText.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.VISIBLE);
        } else {
            showTransparentDialog();
        }
        // The uploader is shared through getInstance, and the cancel link sets its cancel flag.
        // Resetting it here keeps an earlier cancel from stopping this upload.
        ImageUploader.getInstance().setCancel(false);
        ImageUploader.getInstance().upload(getContext(), "", selectAddFiles, new ImageUploader.UploadCallback() {
            @Override
            public void onFailure(String error) {
                dismissTransparentDialog();
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                cancelUploadText.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                coverImage.setVisibility(View.GONE);
                clockInLayout.setVisibility(View.VISIBLE);
                reClockInView.setVisibility(View.GONE);
                shotTime.setVisibility(View.GONE);
                shotTime.setText("");
                signCoverImage.setVisibility(View.GONE);
                signText.setVisibility(View.VISIBLE);
                applyNextEnabled(false);
                // An error containing this status marker is replaced by the upload-cancelled text
                // before being shown, reported and tracked.
                if (error.contains("statusCode:-2")) {
                    error = ResourceUtil.getStringValue(R.string.Checkin_Upload_cancel);
                }
                ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), TextUtils.isEmpty(error) ? ResourceUtil.getStringValue(R.string.Checkin_network_exception_photo) : error);

                // 上传错误发送
                String tip = "【打卡模块】\n" + error;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        CrashHandler.getInstance().sendReport(tip);
                    }
                }).start();
                // The failure is also sent as an analytics event tagged with the order's
                // chance_id.
                DataEventParams dataEventParams = new DataEventParams();
                dataEventParams.putParams("chance_id", orderSelectItem.chance_id);
                dataEventParams.putParams("upload_picture_error", "【打卡模块】\n" + error);
                DeviceTracker.trackEvent(getActivity(), "activity_clock_in", dataEventParams);
            }

            @Override
            public void onSuccess(List<String> urls) {
                dismissTransparentDialog();
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if ("1".equals(currentStep.not_re_upload)) {
                    reClockInView.setVisibility(View.GONE);
                } else {
                    reClockInView.setVisibility(View.VISIBLE);
                }
                cancelUploadText.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                Logger.log(urls.size());
                // The first result with a non-empty base_url supplies the image URL and its width
                // and height. Results without base_url are logged and skipped.
                for (int i = 0; i < urls.size(); i++) {
                    String your_json_string = urls.get(i);
                    try {
                        JSONObject jsonObject = new JSONObject(your_json_string);
                        if (!TextUtils.isEmpty(jsonObject.optString("base_url"))) {
                            currentStep.image = jsonObject.optString("base_url") + jsonObject.optString("path");
                            currentStep.width = jsonObject.optString("width");
                            currentStep.height = jsonObject.optString("height");
                            break;
                        }
                        Logger.log(jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if ("camera".equals(currentStep.action)) {
                    setupVideoPlayer();
                }
                // Selfie steps go through a server check of the image. Only a pass saves the step
                // and requests next. A fail silences the next upload toast and then resets the
                // view, whose clearStepData triggers exactly that upload.
                if ("selfie".equals(currentStep.type)) {
                    SelfieCheckRequest request = new SelfieCheckRequest();
                    request.sendRequest(getContext(), currentStep.image, new SelfieCheckRequest.Callback() {

                        @Override
                        public void onFailure() {
                            showUploadError = false;
                            resetMediaView();
                        }

                        @Override
                        public void onSuccess(String imageText) {
                            applyNextState(true);
                        }
                    });
                    return;
                }
                // Group-photo steps follow the same pattern as selfies, checked against the step
                // id, travel order and order type.
                if ("group_photo".equals(currentStep.type)) {
                    CheckGroupPhotoRequest request = new CheckGroupPhotoRequest();
                    request.requestCheckGroupPhoto(getContext(), currentStep.id,
                            orderSelectItem.travel_order_id, currentStep.image,
                            orderSelectItem.type,
                            new CheckGroupPhotoRequest.CheckGroupPhotoCallback() {

                                @Override
                                public void onFailure() {
                                    showUploadError = false;
                                    resetMediaView();
                                }

                                @Override
                                public void onSuccess(String res) {
                                    applyNextState(true);
                                }
                            });
                    return;
                }
                applyNextState(true);
            }

            @Override
            public void onProgress(String progress) {
            }

            @Override
            public void onStart() {

            }
        });

    }

    /**
     * 校验资料信息
     */
    public final void checkLocation(final boolean isInError) {
        // 自动定位
        if (location == null
                && CheckInStorage.getLocation("bd_location_key") != null
        ) {
            // The saved fix is restored when the field is empty, so a fix from an earlier session
            // or fragment can be reused.
            location = CheckInStorage.getLocation("bd_location_key");
        }
        // When called from the clock-in tap with no fix at all, a fresh fix is requested.
        // Validation below still continues right away, without waiting for it.
        if (
                isInError &&
                        location == null
        ) {
            // 刷新定位
            ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Location_progress));
            showLocation("0", false);
        }

        // Material-size steps need a length and a file count that are non-empty, not "0" and
        // without a leading zero, and the count must be strictly greater than the length. For
        // example, length 20 with count 15 is refused, while count 30 passes on to
        // validateSelection.
        if (TextUtils.equals(currentStep.type, "cameraman_backup_size")) {
            // 素材大小
            if (TextUtils.isEmpty(sourceMaterialLengthEdit.getText().toString()) || "0".equals(sourceMaterialLengthEdit.getText().toString())) {
                ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Checkin_material_size));
            } else if (sourceMaterialLengthEdit.getText().toString().startsWith("0")) {
                ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Checkin_material_size_tip));
            } else if (TextUtils.isEmpty(sourceMaterialNumEdit.getText().toString())) {
                ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Checkin_files_size));
            } else if (sourceMaterialNumEdit.getText().toString().startsWith("0")) {
                ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Checkin_files_size_tip));
            } else if (Double.parseDouble(sourceMaterialNumEdit.getText().toString()) <= Double.parseDouble(sourceMaterialLengthEdit.getText().toString())) {
                ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Checkin_material_files_number_tip));
            } else {
                validateSelection();
            }
        } else if (TextUtils.equals(currentStep.type, "photograph_backup_size")) {
            // Photo-backup steps need RAW and JPG counts that are non-empty and have no leading
            // zero. Unlike the material-size check, the two values are not compared with each
            // other.
            if (TextUtils.isEmpty(rawNumEdit.getText().toString())) {
                ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Checkin_RAW_number));
            } else if (rawNumEdit.getText().toString().startsWith("0")) {
                ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Checkin_RAW_number_tip));
            } else if (TextUtils.isEmpty(jpgNumEdit.getText().toString())) {
                ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Checkin_JPG_number));
            } else if (jpgNumEdit.getText().toString().startsWith("0")) {
                ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Checkin_JPG_number_tip));
            } else {
                validateSelection();
            }
        } else if ("lawn_watering_end".equals(currentStep.type) || "sound_flight_in_storage".equals(currentStep.type)) {
            // These two step types first need a server time check. Only its success continues to
            // validateSelection; a failure ends silently.
            LawnWaterTimeCheckRequest request = new LawnWaterTimeCheckRequest();
            request.requestLawnWaterTimeCheck(getContext(), orderSelectItem.chance_id, orderSelectItem.type, currentStep.type,
                    new LawnWaterTimeCheckRequest.LawnWaterTimeCallback() {
                        @Override
                        public void onFailure() {
                        }

                        @Override
                        public void onSuccess(String result) {
                            validateSelection();
                        }
                    });
        } else {
            validateSelection();
        }
    }

    /**
     * 校验通过后打卡
     */
    public final void startClockIn() {
        // The order is reloaded before the camera opens so the logged state and later checks see
        // what was last saved. The argument passed to openCamera is not read there.
        if (CheckInStorage.getOrderSelectItem(orderKey) != null) {
            orderSelectItem = CheckInStorage.getOrderSelectItem(orderKey);
        }
        Logger.logTag("orderSelectItem", "--" + JsonUtils.toJson(orderSelectItem));
        openCamera(1);
    }

    public final void stopRecording() {
        // The worker thread calls this on timeout, so off the main thread it re-posts itself
        // through the voice button and returns. All view and recorder work then happens on the
        // main thread.
        if (voiceButton == null) return;
        // 仅涉及ui更新，需在主线程操作
        if (Looper.myLooper() != Looper.getMainLooper()) {
            voiceButton.post(() -> stopRecording());
            return;
        }
        running = false;
        // The worker is not interrupted here. It exits after its current 500 ms sleep, when it
        // sees running is false.
        if (amplitudeThread != null) {
            amplitudeThread = null;
        }
        recordStopFrame.setVisibility(View.GONE);
        recordResultFrame.setVisibility(View.VISIBLE);
        if (audioRecorder != null) {
            audioRecorder.stop();
        }
        if (recordTimer != null) {
            recordTimer.stop();
        }
        recording = false;
        voiceButton.stopAnimation();
        // Stopping also starts the upload, so every finished recording is sent straight away.
        uploadByAction();
    }

    public void onQrDecoded(String content, Bitmap decodeBitmap) {
        // A null result means no QR code could be read from the image.
        if (content == null) {
            ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Checkin_recognize_qr_code_error));
        } else {
            handleResult(content, decodeBitmap);
        }
    }

    public final void handleResult(String rawResult, Bitmap qr) {
        // An empty result shows the step subtitle, and a result that differs from the expected
        // value shows the step's error tips. Both clear submit_time. Only an exact match is
        // displayed and uploaded.
        if (TextUtils.isEmpty(rawResult)) {
            ToastUtil.showToastWithoutContext(currentStep.subtitle);
            currentStep.submit_time = "";
            return;
        }
        Logger.log("-handleResult--" + rawResult);
        if (!TextUtils.equals(rawResult, currentStep.qrcode_check.value)) {
            ToastUtil.showToastWithoutContext(currentStep.qrcode_check.error_tips);
            currentStep.submit_time = "";
            return;
        }
        showQrImage(qr);
    }

    /**
     * Shows the step's subtitle and its option list. A pick is applied right away, unless it is
     * not the first pick and some step of the order already has a captured image, in which case it
     * is confirmed first.
     */
    @SuppressLint("NotifyDataSetChanged")
    public final void setupSelectList() {
        // 检测副标题
        if (!TextUtils.isEmpty(currentStep.subtitle)) {
            siteHint.setVisibility(View.VISIBLE);
            // Only the text before the first line break goes to the hint, and only the second
            // segment goes to the second line. Any further lines are not shown.
            if (currentStep.subtitle.contains("\n")) {
                String[] hints = currentStep.subtitle.split("\n");
                siteHint.setText(hints[0]);
                siteText.setVisibility(View.VISIBLE);
                siteText.setText(hints[1]);
            } else {
                siteHint.setText(currentStep.subtitle);
                siteText.setVisibility(View.GONE);
            }
        } else {
            siteHint.setVisibility(View.GONE);
            siteText.setVisibility(View.GONE);
        }

        MultiTypeAdapter adapter = new MultiTypeAdapter();
        Items items = new Items();
        adapter.register(OrderSelectItem.SelectItem.class, new OrderSelectAdapter()
                .setListener(new Callback<OrderSelectItem.SelectItem>() {
                    @Override
                    public void onResult(OrderSelectItem.SelectItem selectItem) {
                        // The check reads the order straight from SpUtil, not from CheckInStorage,
                        // and looks at every step for a non-empty image.
                        OrderSelectItem oldOrderSelectItem =
                                JsonUtils.fromJson(
                                        SpUtil.getInstance().getString(orderKey, ""),
                                        OrderSelectItem.class
                                );
                        boolean hasImage = false;
                        if (!CollectionUtils.isEmpty(oldOrderSelectItem.steps)) {
                            for (OrderSelectItem.StepsItem stepsItem
                                    : oldOrderSelectItem.steps
                            ) {
                                if (!TextUtils.isEmpty(stepsItem.image)) {
                                    hasImage = true;
                                    break;
                                }
                            }
                        }
                        if (
                                !skipSwitchConfirm
                                        && hasImage
                        ) {
                            // 已有打卡图片时切换需确认
                            new MaterialDialog(getActivity(), MaterialDialog.getDEFAULT_BEHAVIOR())
                                    .title(null, ResourceUtil.getStringValue(R.string.Order_clocking))
                                    .message(null, ResourceUtil.getStringValue(R.string.Switch_the_selection), null)
                                    .positiveButton(null, ResourceUtil.getStringValue(R.string.OK), dialog -> {
                                        applySelectItem(selectItem, adapter);
                                        return null;
                                    })
                                    .negativeButton(null, ResourceUtil.getStringValue(R.string.Cancel), dialog -> dismissConfirm(dialog)).show();
                        } else {
                            applySelectItem(selectItem, adapter);
                            skipSwitchConfirm = false;
                        }
                    }
                }));
        items.addAll(currentStep.select_item);
        adapter.setItems(items);
        siteList.setAdapter(adapter);
        RecyclerView.LayoutManager layoutManager = new HLLinearLayoutManager(getContext(), HLLinearLayoutManager.VERTICAL, false);
        siteList.setLayoutManager(layoutManager);
        adapter.notifyDataSetChanged();

        // An option already marked selected from earlier means later switches need confirmation,
        // and it enables next now.
        for (OrderSelectItem.SelectItem selectItem : currentStep.select_item) {
            if (selectItem.is_select) {
                skipSwitchConfirm = false;
                setNextEnabled(true);
            }
        }

    }

    private static Unit dismissConfirm(MaterialDialog c) {
        c.dismiss();
        return null;
    }

    public final void setupProofVideo() {
        videoGsyLayout.setVisibility(View.VISIBLE);
        // Without a proof video, only the container is shown and nothing is set up.
        if (currentStep.proof == null || TextUtils.isEmpty(currentStep.proof.video)) {
            return;
        }

        orientationUtils = new OrientationUtils(getActivity(), proofVideoPlayer);
        orientationUtils.setEnable(false);

        proofVideoPlayer.getFullscreenButton().setVisibility(View.GONE);
        proofVideoPlayer.loadCoverImage(currentStep.proof.video, R.drawable.none_vedio);
        proofVideoPlayer.setShowPauseCover(true);
        // The source is set lazily only when the player is not already playing, so a refresh
        // during playback does not restart it.
        if (!proofVideoPlayer.getCurrentPlayer().isInPlayingState()) {
            proofVideoPlayer.setUpLazy(currentStep.proof.video, false, null, null, "");
        }

        //设置全屏按键功能
        proofVideoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orientationUtils.resolveByClick();
                proofVideoPlayer.startWindowFullscreen(ClockInFragment.this.getActivity(), true, true);
            }
        });

        proofVideoPlayer.setAutoFullWithSize(false);
        //音频焦点冲突时是否释放
        proofVideoPlayer.setReleaseWhenLossAudio(false);
        //全屏动画
        proofVideoPlayer.setShowFullAnimation(true);
        //是否可以滑动调整
        proofVideoPlayer.setIsTouchWiget(false);
        //是否需要屏幕的自动旋转
        proofVideoPlayer.setRotateViewAuto(false);
        proofVideoPlayer.setLockLand(true);
        proofVideoPlayer.setVideoAllCallBack(new VideoAllCallBack() {
            @Override
            public void onClickSeekbar(String url, Object... objects) {
                Logger.log("--onClickSeekbar-" + url);
            }

            @Override
            public void onEnterSmallWidget(String url, Object... objects) {
            }

            @Override
            public void onClickSeekbarFullscreen(String url, Object... objects) {
            }

            @Override
            public void onClickResume(String url, Object... objects) {
            }

            @Override
            public void onClickStop(String url, Object... objects) {
            }

            @Override
            public void onClickStartIcon(String url, Object... objects) {
            }

            @Override
            public void onClickStopFullscreen(String url, Object... objects) {
            }

            @Override
            public void onStartPrepared(String url, Object... objects) {
            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                Logger.log("--onAutoComplete-");
                // The first full playback marks the proof as watched and saves the step. The reply
                // to that save enables next, and later completions do nothing.
                if (!"1".equals(currentStep.proof.is_play_completion)) {
                    currentStep.proof.is_play_completion = "1";
                    applyNextState(true);
                }
            }

            @Override
            public void onQuitSmallWidget(String url, Object... objects) {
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
                // Rotation handling is enabled only once the video is prepared. The lock button
                // below turns it off while the screen is locked.
                orientationUtils.setEnable(true);
            }

            @Override
            public void onPlayError(String url, Object... objects) {
            }

            @Override
            public void onClickBlank(String url, Object... objects) {
            }

            @Override
            public void onComplete(String url, Object... objects) {
                Logger.log("--onComplete-");
            }

            @Override
            public void onClickStartThumb(String url, Object... objects) {
            }

            @Override
            public void onClickBlankFullscreen(String url, Object... objects) {
            }

            @Override
            public void onClickResumeFullscreen(String url, Object... objects) {
            }

            @Override
            public void onTouchScreenSeekVolume(String url, Object... objects) {
                Logger.log("--onTouchScreenSeekVolume-" + url);
            }

            @Override
            public void onEnterFullscreen(String url, Object... objects) {
            }
        });
        proofVideoPlayer.setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {
                if (orientationUtils != null) {
                    orientationUtils.setEnable(!lock);
                }
            }
        });

        // A proof that was already watched enables next without playing it again.
        if ("1".equals(currentStep.proof.is_play_completion)) {
            setNextEnabled(true);
        }
    }

    /**
     * Creates the recorder only once, so a loaded recording and any later playback share the same
     * instance.
     */
    public final void ensureRecorder() {
        if (audioRecorder == null) {
            audioRecorder = new AudioRecorder();
        }
    }

    public final void setupTypeSelect() {
        // Starts from "no type picked" and then relaxes the sentinels according to the restored
        // selection.
        selectedUserId = "-1";
        // 类型回显
        if (currentStep.select_value != null
                && currentStep.local_select_item == null
                && (
                (
                        !TextUtils.isEmpty(currentStep.select_value.select_id)
                                && !TextUtils.equals(
                                "0",
                                currentStep.select_value.select_id)
                )
                        || (
                        !TextUtils.isEmpty(currentStep.select_value.select_num)
                                && !TextUtils.equals(
                                "0",
                                currentStep.select_value.select_num)
                )
                        ||
                        (
                                !TextUtils.isEmpty(currentStep.select_value.select_user_uuid)
                                        && !TextUtils.equals(
                                        "0",
                                        currentStep.select_value.select_user_uuid)
                        )
        )
        ) {
            // A saved server selection (id, count or user, any of them non-empty and not "0") is
            // turned into a local selection. The title is looked up by id, and the last matching
            // item supplies it.
            currentStep.local_select_item = new OrderSelectItem.SelectItem();
            currentStep.local_select_item.is_select = true;
            currentStep.local_select_item.id = currentStep.select_value.select_id;
            for (int cs = 0; cs < currentStep.select_item.size(); cs++) {
                if (TextUtils.equals(
                        currentStep.select_item.get(cs).id,
                        currentStep.select_value.select_id
                )) {
                    currentStep.local_select_item.title =
                            currentStep.select_item.get(cs).title;
                }
            }
        }
        // A restored type that needs a person sets the sentinel to "0" until a saved name exists.
        // A type that needs an order sets "-1" until a saved order name exists.
        if (currentStep.local_select_item != null) {
            selectedUserId = "";
            typeSelectText.setText(currentStep.local_select_item.title);
            if ("1".equals(currentStep.local_select_item.is_select_user)) {
                selectedUserId = "0";
                userSelectLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(currentStep.local_select_name)) {
                    userSelectText.setText(currentStep.local_select_name);
                    selectedUserId = "";
                }
            }
            if ("1".equals(currentStep.local_select_item.is_select_order)) {
                selectedOrderId = "-1";
                orderSelectLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(currentStep.local_select_order)) {
                    orderSelectText.setText(currentStep.local_select_order);
                    selectedOrderId = "";
                }
            }
        }

        // 0id-1审阅后允许继续上传-2是否需要用户id-3是否需要订单id
        typeOptions.clear();
        for (int i = 0; i < currentStep.select_item.size(); i++) {
            OrderSelectItem.SelectItem item = currentStep.select_item.get(i);
            // For example, an item with id "12", empty allow_upload on a step whose allow_upload
            // is "1", is_select_user "1" and is_select_order "0" gives the value "12-1-1-0". Empty
            // ids become "0".
            typeOptions.add(new CommonData(i + 1, item.title,
                    (TextUtils.isEmpty(item.id) ? "0" : item.id)
                            + "-" + (TextUtils.isEmpty(item.allow_upload) ? currentStep.allow_upload : item.allow_upload)
                            + "-" + item.is_select_user
                            + "-" + item.is_select_order));

            if (currentStep.local_select_item != null && TextUtils.equals(item.id, currentStep.local_select_item.id)) {
                typeSelectIndex = i;
            }
        }
        typeSelectLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // With a type already shown, the latest stored step is reloaded, and a read-only
                // selection refuses any change before the picker opens.
                if (!TextUtils.isEmpty(typeSelectText.getText().toString())) {
                    if (!TextUtils.isEmpty(orderKey)
                            && CheckInStorage.getOrderSelectItem(orderKey) != null
                    ) {
                        orderSelectItem = CheckInStorage.getOrderSelectItem(orderKey);
                        Logger.logTag("orderSelectItem", "--" + stepIndex);
                        Logger.logTag("orderSelectItem", "--" + JsonUtils.toJson(orderSelectItem.steps.get(stepIndex)));
                        if (orderSelectItem != null
                                && !CollectionUtils.isEmpty(orderSelectItem.steps)
                        ) {
                            currentStep = orderSelectItem.steps.get(stepIndex);
                        }
                    }
                    if ("1".equals(currentStep.select_value.read_only)) {
                        ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Selection_modification));
                        return;
                    }
                }
                OnOptionsSelectListener listener = new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int pos1, int pos2, int pos3, View v) {

                        // Flower-score and sundries steps of planner orders always confirm first.
                        // Confirming applies the option with allowUpload "0", which clears the
                        // image and any person or order fields that the option does not need.
                        if ("planner".equals(orderSelectItem.type) &&
                                (currentStep.title.contains(ResourceUtil.getStringValue(R.string.Checkin_flower))
                                        || currentStep.type.contains("flower")
                                        || "sundries_1".equals(currentStep.type))
                        ) {
                            new MaterialDialog(getActivity(), MaterialDialog.getDEFAULT_BEHAVIOR())
                                    .title(null, ResourceUtil.getStringValue(R.string.Are_you_sure_to_select))
                                    .message(null, "sundries_1".equals(currentStep.type) ?
                                                    ResourceUtil.getStringValue(R.string.Checkin_mess) :
                                                    ResourceUtil.getStringValue(R.string.Hand_holding_flower_score_selection_modification),
                                            null)
                                    .positiveButton(null, ResourceUtil.getStringValue(R.string.OK), dialog -> applyOption(pos1, dialog))
                                    .negativeButton(null, ResourceUtil.getStringValue(R.string.Cancel), dialog -> dismissPicker(dialog)).show();
                            return;
                        }
                        //这里pos1,pos2,pos3分别是选中的坐标，对应3个级别的列表
                        if (TextUtils.isEmpty(typeSelectText.getText().toString())) {
                            // The first pick keeps any existing capture ("1" when an image
                            // exists). Switching to a different option clears the capture ("0"),
                            // either directly when not_clear is "1" or after the type-switch
                            // dialog, which also posts SpareBeanX1.
                            setTypeSelect(pos1, TextUtils.isEmpty(currentStep.image) ? "0" : "1");
                        } else if (!TextUtils.equals(typeOptions.get(pos1).getName(), typeSelectText.getText())) {
                            if ("1".equals(currentStep.select_value.not_clear)) {
                                setTypeSelect(pos1, "1");
                            } else {
                                new MaterialDialog(getActivity(), MaterialDialog.getDEFAULT_BEHAVIOR())
                                        .title(null, ResourceUtil.getStringValue(R.string.Type_switch))
                                        .message(null, ResourceUtil.getStringValue(R.string.Type_switch_hint), null)
                                        .positiveButton(null, ResourceUtil.getStringValue(R.string.OK), dialog -> applyOptionClear(pos1, dialog))
                                        .negativeButton(null, ResourceUtil.getStringValue(R.string.Cancel), dialog -> dismissPickerAlt(dialog)).show();
                            }
                        }
                    }

                    private Unit applyOptionClear(int pos1, MaterialDialog dialog) {
                        setTypeSelect(pos1, "0");
                        EventBusHelper.getInstance().post(new SpareBeanX1());
                        return null;
                    }

                    private Unit applyOption(int pos1, MaterialDialog dialog) {
                        setTypeSelect(pos1, "0");
                        return null;
                    }

                    private Unit dismissPicker(MaterialDialog dialog) {
                        dialog.dismiss();
                        return null;
                    }

                    private Unit dismissPickerAlt(MaterialDialog dialog) {
                        dialog.dismiss();
                        return null;
                    }
                };
                //条件选择器
                PickerDialogs.showOptionPicker(getActivity(),
                        R.layout.pickerview_my_option,
                        "", typeOptions, typeSelectIndex,
                        listener, null);
            }
        });

        userSelectLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The person search answers with a UserSelectEvent of type "3" for this step
                // index.
                SearchPerformUserActivity.startWithIndex(getActivity(), 3,
                        userSelectText.getText().toString(), stepIndex);
            }
        });

        orderSelectLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The order picker answers with a TaggedBean for this step index.
                StepOrderSelectActivity.start(getActivity(), stepIndex, orderSelectItem.order.date);
            }
        });
    }

    /**
     * Uses the same arithmetic as the countdown. It returns false while no start time has been
     * stamped, so a limit that has not started never blocks.
     */
    public final boolean isTimeLimitExceeded() {
        if (currentStep != null
                && currentStep.limit_time != null
                && !TextUtils.isEmpty(currentStep.limit_time.time)
                && !"0".equals(currentStep.limit_time.time)
                && !TextUtils.isEmpty(currentStep.limit_time.start_time)
                && DateUtils2.now() - currentStep.limit_time.getStartTime() >= currentStep.limit_time.getTime() * 1000L) {
            return true;
        }
        return false;
    }

    public final Unit onDeliveryTimeConfirmed(MaterialDialog dialog) {
        // The new time is checked against the schedule with the arguments in both orders. Only
        // when neither call reports more than twenty minutes is the time submitted directly;
        // otherwise a change reason is required first.
        String scheduledTime = scheduledHour + ":" + scheduledMinute;
        if (!DateUtils2.isDurationOverTwentyMinutes(scheduledTime, deliveryTime)
                && !DateUtils2.isDurationOverTwentyMinutes(deliveryTime, scheduledTime)) {
            // Submitting also requires that the countdown has not ended. The label is checked as
            // well because the already-expired path sets only the label and the flag.
            if ("1".equals(timeStateValue)
                    && !ResourceUtil.getStringValue(R.string.Skip).equals(nextButton.getText().toString())) {
                showTransparentDialog();
                submitDeliveryTime();
            } else {
                ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Checkin_operation_timedout));
                EventBusHelper.getInstance().post(new OrderClockInIndexChangeEvent(stepIndex + 1, "1"));
            }
        } else {
            // 需要填写仪式时间变更原因
            DetailDialogFactory.createRefinedReviewTextEditDialog(getActivity(), "no_cancel",
                    ResourceUtil.getStringValue(R.string.Checkin_ceremony_change_reason), "", onConfirm, onCancel).show();
        }
        return null;
    }

    public final void resetShotView() {
        // Only photo and video steps lose their capture and get the capture area back. Every step
        // gets a disabled next button, and nothing is saved or uploaded, unlike resetMediaView.
        if ("photograph".equals(currentStep.action) || "camera".equals(currentStep.action)) {
            coverImage.setVisibility(View.GONE);
            clockInLayout.setVisibility(View.VISIBLE);
            reClockInView.setVisibility(View.GONE);
            shotTime.setVisibility(View.GONE);
            shotTime.setText("");
            videoLayout.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
            currentStep.image = "";
            currentStep.file = "";
            currentStep.localMedia = "";
            currentStep.submit_time = "";
            currentStep.localImage = "";
            currentStep.localFile = "";
            currentStep.width = "";
            currentStep.height = "";
        }
        applyNextEnabled(false);
    }

    public final void decodeQrFromPath(final String imgPath) {
        // Decoding runs on a background thread, and the result comes back to onQrDecoded on the
        // main thread.
        new QrDecodeTask(this, imgPath)
                .execute(imgPath);
    }

    public final void playRecording() {
        // Replays the recording with the stored amplitude samples driving the animation. The
        // completion listener stops the chronometer, the animation and the worker loop.
        if (audioRecorder == null) {
            return;
        }
        audioRecorder.play();
        audioRecorder.getPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                recordTimer.stop();
                voiceButton.stopAnimation();
                running = false;
                if (amplitudeThread != null) {
                    amplitudeThread = null;
                }
            }
        });
        recordTimer.setBase(SystemClock.elapsedRealtime());
        recordTimer.start();
        startTime = System.currentTimeMillis();
        // recording is false here, so the worker reads stored samples by position and falls back
        // to 0 once they run out.
        running = true;
        (amplitudeThread = new AmplitudeThread()).start();
        voiceButton.startAnimation();
    }

    public final void restartRecording() {
        running = false;
        if (amplitudeThread != null) {
            // running is already false, so the interrupt wakes the worker from its sleep and its
            // loop ends. join then returns quickly, and no two workers append samples at the same
            // time.
            amplitudeThread.interrupt();
            try {
                amplitudeThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            amplitudeThread = null;
        }
        // Stopping and clearing also save and upload the emptied step, so the stored order no
        // longer refers to the discarded recording.
        stopRecordingTimer();
        clearStepData();
        amplitudes.clear();
        recordStartFrame.setVisibility(View.VISIBLE);
        recordStopFrame.setVisibility(View.GONE);
        recordResultFrame.setVisibility(View.GONE);
        recordVoiceLayout.setVisibility(View.INVISIBLE);
        applyNextEnabled(false);
        if (audioRecorder != null) {
            audioRecorder.reset();
            audioRecorder.start(getActivity());
        }
        if (recordTimer != null) {
            recordTimer.setBase(SystemClock.elapsedRealtime());
            recordTimer.start();
        }
        recording = true;
        startTime = System.currentTimeMillis();
        running = true;
        (amplitudeThread = new AmplitudeThread()).start();
        if (voiceButton != null) {
            voiceButton.startAnimation();
        }
    }

    /**
     * Shows the local file as the cover with the submit time and then starts the upload at once.
     * The picked media is never shown without being uploaded.
     */
    @SuppressLint("SetTextI18n")
    public final void showLocalImage() {
        coverImage.setVisibility(View.VISIBLE);
        ImageLoader2.withContext(getContext())
                .setUrl(currentStep.localImage)
                .setErrorResId(R.color.f4f5f7)
                .setPlaceholderResId(R.color.f4f5f7)
                .into(coverImage);
        clockInLayout.setVisibility(View.GONE);
        shotTime.setVisibility(View.VISIBLE);
        shotTime.setText(ResourceUtil.getStringValue(R.string.System_shooting_time) + "：" + currentStep.submit_time);
        uploadByAction();
    }

    /**
     * Same effect on the button as applyNextEnabled, but without the ClockInVideoCheckEvent post.
     */
    public final void setNextEnabled(boolean enabled) {
        dismissTransparentDialog();
        nextEnabled = enabled;
        if (enabled) {
            nextButton.setEnabled(true);
            nextButton.setBackgroundResource(R.drawable.btn_0c8eff_bg_c6);
        } else {
            nextButton.setEnabled(false);
            nextButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c6);
        }
    }

    /**
     * Rebuilds the whole page for stepIndex from the stored order. The layouts for the step's
     * action are shown and the others hidden. Next is disabled first and re-enabled only where the
     * restored state already satisfies the step.
     */
    @Override
    @SuppressLint({"NotifyDataSetChanged", "SetTextI18n"})
    public void refreshStep() {
        super.refreshStep();
        // The start of the umbrella count range. A specific province code in the order raises it
        // further down.
        int count = 1;
        if (!TextUtils.isEmpty(orderKey) && CheckInStorage.getOrderSelectItem(orderKey) != null) {
            orderSelectItem = CheckInStorage.getOrderSelectItem(orderKey);
            Logger.logTag("orderSelectItem", "--" + stepIndex);
            Logger.logTag("orderSelectItem", "--" + JsonUtils.toJson(orderSelectItem.steps.get(stepIndex)));
        }
        // Without an order or steps nothing is drawn, and currentStep keeps its previous value.
        if (orderSelectItem == null || CollectionUtils.isEmpty(orderSelectItem.steps)) {
            return;
        }
        currentStep = orderSelectItem.steps.get(stepIndex);
        stepCount = orderSelectItem.steps.size();

        stepNumText.setText(String.valueOf(stepIndex + 1));
        stepTotalText.setText("/" + stepCount);
        titleText.setText(currentStep.title);

        // 示例图片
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

        if ("order_info".equals(currentStep.type)) {
            subtitleText.setText(currentStep.subtitle);
        } else {
            subtitleText.setText(orderSelectItem.chance_id + " - " + orderSelectItem.order.hotel_name);
        }

        // For example, index 0 of a one-step order shows "complete" with no back button. The last
        // of several steps shows both buttons with "complete", and any other step shows "next".
        if (stepIndex == 0) {
            preButton.setVisibility(View.GONE);
            if (stepCount == 1) {
                nextButton.setText(ResourceUtil.getStringValue(R.string.Complete_clocking));
            } else {
                nextButton.setText(R.string.Next_step);
            }
        } else if (stepIndex == stepCount - 1) {
            preButton.setVisibility(View.VISIBLE);
            nextButton.setText(R.string.Complete_clocking);
        } else {
            preButton.setVisibility(View.VISIBLE);
            nextButton.setText(R.string.Next_step);
        }

        // Disabled before the per-action setup. Each branch enables it only when its restored data
        // is complete.
        applyNextEnabled(false);

        if (currentStep != null && currentStep.action != null) {
            // 设置资料大小
            if (TextUtils.equals(currentStep.type, "cameraman_backup_size")) {
                editSourceMaterialLayout.setVisibility(View.VISIBLE);
                sourceMaterialLengthLayout.setVisibility(View.VISIBLE);
                sourceMaterialNumLayout.setVisibility(View.VISIBLE);
                rawNumLayout.setVisibility(View.GONE);
                jpgNumLayout.setVisibility(View.GONE);
                // 资料大小
                if (!TextUtils.isEmpty(currentStep.file_length) && !"0".equals(currentStep.file_length)) {
                    // "0" is treated as not filled in, so the field stays empty for the user to
                    // enter.
                    sourceMaterialLengthEdit.setText(currentStep.file_length);
                    sourceMaterialLengthEdit.setSelection(currentStep.file_length.length());
                }
                // 文件个数
                if (!TextUtils.isEmpty(currentStep.file_num) && !"0".equals(currentStep.file_num)) {
                    sourceMaterialNumEdit.setText(currentStep.file_num);
                    sourceMaterialNumEdit.setSelection(currentStep.file_num.length());
                }
                // The previous watcher is removed before a new one is added. The watchers store
                // the text into the step and disable next when a field is emptied; a non-empty
                // field does not enable next.
                sourceMaterialLengthEdit.removeTextChangedListener(lengthWatcher);
                sourceMaterialLengthEdit.addTextChangedListener(lengthWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        if (TextUtils.isEmpty(editable.toString())) {
                            applyNextEnabled(false);
                        } else {
                            currentStep.file_length = editable.toString();
                        }
                    }
                });
                sourceMaterialNumEdit.removeTextChangedListener(numWatcher);
                sourceMaterialNumEdit.addTextChangedListener(numWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        if (TextUtils.isEmpty(editable.toString())) {
                            applyNextEnabled(false);
                        } else {
                            currentStep.file_num = editable.toString();
                        }
                    }
                });
            } else if (TextUtils.equals(currentStep.type, "photograph_backup_size")) {
                editSourceMaterialLayout.setVisibility(View.VISIBLE);
                sourceMaterialLengthLayout.setVisibility(View.GONE);
                sourceMaterialNumLayout.setVisibility(View.GONE);
                rawNumLayout.setVisibility(View.VISIBLE);
                jpgNumLayout.setVisibility(View.VISIBLE);
                // RAW数量
                if (!TextUtils.isEmpty(currentStep.original_raw_num) && !"0".equals(currentStep.original_raw_num)) {
                    rawNumEdit.setText(currentStep.original_raw_num);
                    rawNumEdit.setSelection(currentStep.original_raw_num.length());
                }
                // JPG数量
                if (!TextUtils.isEmpty(currentStep.file_num) && !"0".equals(currentStep.file_num)) {
                    jpgNumEdit.setText(currentStep.file_num);
                    jpgNumEdit.setSelection(currentStep.file_num.length());
                }
                rawNumEdit.removeTextChangedListener(rawWatcher);
                rawNumEdit.addTextChangedListener(rawWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        if (TextUtils.isEmpty(editable.toString())) {
                            applyNextEnabled(false);
                        } else {
                            currentStep.original_raw_num = editable.toString();
                        }
                    }
                });
                jpgNumEdit.removeTextChangedListener(jpgWatcher);
                jpgNumEdit.addTextChangedListener(jpgWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        if (TextUtils.isEmpty(editable.toString())) {
                            applyNextEnabled(false);
                        } else {
                            currentStep.file_num = editable.toString();
                        }
                    }
                });
            } else {
                editSourceMaterialLayout.setVisibility(View.GONE);
            }

            // 拍摄类步骤共用拍摄区域
            boolean showShot = false;
            switch (currentStep.action) {
                case "camera":
                    // A video step with a URL sets up the player. Without one it shows the capture
                    // area. Both paths then go through the shared photo and video setup below.
                    if (!TextUtils.isEmpty(currentStep.image)) {
                        setupVideoPlayer();
                    } else {
                        videoLayout.setVisibility(View.GONE);
                        playButton.setVisibility(View.GONE);
                        shotLayout.setVisibility(View.VISIBLE);
                    }
                    showShot = true;
                    break;
                case "select":
                    siteLayout.setVisibility(View.VISIBLE);
                    setupSelectList();
                    orderBaseInfoLayout.setVisibility(View.GONE);
                    recordLayout.setVisibility(View.GONE);
                    shotLayout.setVisibility(View.GONE);
                    signLayout.setVisibility(View.GONE);
                    timeLayout.setVisibility(View.GONE);
                    break;
                case "photograph":
                    showShot = true;
                    break;
                case "time":
                    timeLayout.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(currentStep.subtitle)) {
                        timeHint.setText(currentStep.subtitle);
                    }
                    timePicker.setIs24HourView(true);
                    if (!TextUtils.isEmpty(currentStep.delivery_time)) {
                        // A stored time "HH:mm" is split and shown in the picker. Having a stored
                        // time already enables next.
                        String[] times = currentStep.delivery_time.split(":");
                        Logger.logTag("time", times[0]);
                        Logger.logTag("time", times[1]);
                        scheduledHour = times[0];
                        scheduledMinute = times[1];
                        timePicker.setCurrentHour(Integer.parseInt(scheduledHour));
                        timePicker.setCurrentMinute(Integer.parseInt(times[1]));
                        setNextEnabled(true);
                    } else {
                        // Without a stored time the picker starts at the current local time.
                        Calendar c = Calendar.getInstance();
                        c.setTimeInMillis(System.currentTimeMillis());
                        timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
                        timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
                    }
                    TimePickerUtils.disablePickerEditTexts(timePicker);
                    TimePickerUtils.setPickerLayout(timePicker);
                    TimePickerUtils.styleTimePickerViews(timePicker);
                    // Any change enables next, and the wheels are restyled after each change.
                    timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                        @Override
                        public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
                            TimePickerUtils.styleTimePickerViews(timePicker);
                            setNextEnabled(true);
                        }
                    });

                    // A submitted time locks the picker and shows the submitted marker.
                    if ("1".equals(currentStep.is_delivery_time)) {
                        deliveryTimeText.setVisibility(View.VISIBLE);
                        timePicker.setEnabled(false);
                    } else {
                        deliveryTimeText.setVisibility(View.GONE);
                    }
                    recordLayout.setVisibility(View.GONE);
                    signLayout.setVisibility(View.GONE);
                    orderBaseInfoLayout.setVisibility(View.GONE);
                    shotLayout.setVisibility(View.GONE);
                    siteLayout.setVisibility(View.GONE);
                    break;
                case "pages"://显示订单信息
                    orderBaseInfoLayout.setVisibility(View.VISIBLE);
                    if (!CollectionUtils.isEmpty(currentStep.info)) {
                        baseInfoList.setVisibility(View.VISIBLE);

                        MultiTypeAdapter adapter = new MultiTypeAdapter();
                        Items items = new Items();
                        adapter.register(OrderSelectItem.OrderBaseInfoBean.class, new BaseInfoTitleAdapter());
                        items.addAll(currentStep.info);
                        adapter.setItems(items);
                        RecyclerView.LayoutManager layoutManager =
                                new HLLinearLayoutManager(getContext());
                        baseInfoList.setLayoutManager(layoutManager);
                        baseInfoList.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        baseInfoList.setVisibility(View.GONE);
                    }
                    if (currentStep.question != null && !CollectionUtils.isEmpty(currentStep.question.items)) {
                        questionTitle.setVisibility(View.VISIBLE);
                        questionList.setVisibility(View.VISIBLE);
                        questionTitle.setText(currentStep.question.title);

                        MultiTypeAdapter adapter = new MultiTypeAdapter();
                        Items items = new Items();
                        adapter.register(OrderSelectItem.OrderBaseInfoItem.class, new BaseInfoQuestionAdapter());
                        items.addAll(currentStep.question.items);
                        adapter.setItems(items);
                        RecyclerView.LayoutManager layoutManager =
                                new HLLinearLayoutManager(getContext());
                        questionList.setLayoutManager(layoutManager);
                        questionList.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        questionTitle.setVisibility(View.GONE);
                        questionList.setVisibility(View.GONE);
                    }

                    recordLayout.setVisibility(View.GONE);
                    shotLayout.setVisibility(View.GONE);
                    signLayout.setVisibility(View.GONE);
                    timeLayout.setVisibility(View.GONE);
                    siteLayout.setVisibility(View.GONE);
                    // Information pages need no input, so next is always enabled.
                    setNextEnabled(true);
                    break;
                case "recording":
                    recordLayout.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(currentStep.file)) {
                        recordResultFrame.setVisibility(View.VISIBLE);
                        recordVoiceLayout.setVisibility(View.VISIBLE);
                        recordStartFrame.setVisibility(View.GONE);
                        // 获取录音时长，显示在Chronometer控件上
                        ensureRecorder();
                        audioRecorder.load(currentStep.file);
                        // The duration comes in milliseconds and is formatted in UTC so the local
                        // offset does not shift it. For example, 75000 ms shows "01:15".
                        long seconds = audioRecorder.getDuration();
                        Date date = new Date();
                        date.setTime(seconds);
                        DateFormat timeFormat = new SimpleDateFormat("mm:ss");
                        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        recordTimer.setText(timeFormat.format(date));
                        setNextEnabled(true);
                    } else {
                        recordStartFrame.setVisibility(View.VISIBLE);
                        recordResultFrame.setVisibility(View.GONE);
                        recordVoiceLayout.setVisibility(View.INVISIBLE);
                    }
                    if (!CollectionUtils.isEmpty(currentStep.content)) {
                        String text = "";
                        // Every content line is followed by a line break, including the last.
                        for (int i = 0; i < currentStep.content.size(); i++) {
                            if (i < currentStep.content.size()) {
                                text += currentStep.content.get(i) + "\n";
                            }
                        }
                        customerNameText.setVisibility(View.VISIBLE);
                        customerNameText.setText(text);
                    }
                    shotLayout.setVisibility(View.GONE);
                    signLayout.setVisibility(View.GONE);
                    orderBaseInfoLayout.setVisibility(View.GONE);
                    timeLayout.setVisibility(View.GONE);
                    siteLayout.setVisibility(View.GONE);
                    break;
                case "signature":
                    signLayout.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(currentStep.subtitle)) {
                        signHint.setVisibility(View.VISIBLE);
                        if (currentStep.subtitle.contains("\n")) {
                            String[] hints = currentStep.subtitle.split("\n");
                            signHint.setText(hints[0]);
                            signWarning.setVisibility(View.VISIBLE);
                            signWarning.setText(hints[1]);
                        } else {
                            signHint.setText(currentStep.subtitle);
                            signWarning.setVisibility(View.GONE);
                        }
                    } else {
                        signHint.setVisibility(View.GONE);
                        signWarning.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(currentStep.image)) {
                        signCoverImage.setVisibility(View.VISIBLE);
                        signText.setVisibility(View.GONE);
                        ImageLoader2
                                .withContext(getContext())
                                .setUrl(currentStep.image)
                                .setOptions(DiskCacheStrategy.AUTOMATIC)
                                .fitCenter()
                                .circleCrop()
                                .setErrorResId(0)
                                .into(signCoverImage);
                        // An uploaded signature already completes the step.
                        setNextEnabled(true);
                    } else {
                        signCoverImage.setVisibility(View.GONE);
                        signText.setVisibility(View.VISIBLE);
                    }
                    if (!CollectionUtils.isEmpty(currentStep.select_item)) {
                        typeSelectLayout.setVisibility(View.VISIBLE);
                        setupTypeSelect();
                    }

                    recordLayout.setVisibility(View.GONE);
                    shotLayout.setVisibility(View.GONE);
                    orderBaseInfoLayout.setVisibility(View.GONE);
                    timeLayout.setVisibility(View.GONE);
                    siteLayout.setVisibility(View.GONE);
                    break;
                case "page_video"://拍摄视频
                    shotLayout.setVisibility(View.VISIBLE);
                    // The clock-in tap area is hidden, so proof steps are completed only by
                    // watching the video.
                    clockInLayout.setVisibility(View.GONE);
                    setupProofVideo();
                    if (!TextUtils.isEmpty(currentStep.subtitle)) {
                        videoHint.setVisibility(View.VISIBLE);
                        videoHint.setText(currentStep.subtitle);
                    }
                    break;
                default:
                    break;
            }

            if (showShot) {
                shotLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(currentStep.image)) {
                    coverImage.setVisibility(View.VISIBLE);
                    ImageLoader2.withContext(getContext())
                            .setUrl(currentStep.image)
                            .setErrorResId(R.color.f4f5f7)
                            .setPlaceholderResId(R.color.f4f5f7)
                            .into(coverImage);
                    // The re-clock-in link starts visible unless re-upload is barred or
                    // unchange_time is "0". The time check below can still hide it.
                    if (!"1".equals(currentStep.not_re_upload)
                            && !"0".equals(currentStep.unchange_time)) {
                        reClockInView.setVisibility(View.VISIBLE);
                    } else {
                        reClockInView.setVisibility(View.GONE);
                    }
                    clockInLayout.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(currentStep.submit_time)) {
                        shotTime.setVisibility(View.VISIBLE);
                        shotTime.setText(ResourceUtil.getStringValue(R.string.System_shooting_time) + "：" + currentStep.submit_time);
                        // 超过可修改时间后不显示重新打卡
                        if ((currentStep.qrcode_check == null
                                || !"1".equals(currentStep.qrcode_check.status))
                                && !"selfie".equals(currentStep.type)) {
                            // For steps without a QR check that are not selfies, the link is
                            // hidden once the time between submission and now exceeds
                            // unchange_time, checked in both argument orders.
                            if (!DateUtils2.isDurationExceedsLimit(
                                    currentStep.submit_time,
                                    DateUtils2.currentTimeString(),
                                    currentStep.unchange_time)) {
                                if (DateUtils2.isDurationExceedsLimit(
                                        DateUtils2.currentTimeString(),
                                        currentStep.submit_time,
                                        currentStep.unchange_time)) {
                                    reClockInView.setVisibility(View.GONE);
                                }
                            } else {
                                reClockInView.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        shotTime.setVisibility(View.GONE);
                    }
                    // 检测选择类型
                    if (CollectionUtils.isEmpty(currentStep.select_item)) {
                        // With no type choices, an existing capture completes the step. With
                        // choices, a non-zero select id or a real user uuid is also needed.
                        setNextEnabled(true);
                    } else if (currentStep.select_value != null
                            && (currentStep.select_value.getSelect_id() != 0
                            || (!TextUtils.isEmpty(currentStep.select_value.select_user_uuid)
                            && !"0".equals(currentStep.select_value.select_user_uuid)))) {
                        setNextEnabled(true);
                    } else {
                        applyNextEnabled(false);
                    }
                } else {
                    coverImage.setVisibility(View.GONE);
                    reClockInView.setVisibility(View.GONE);
                    clockInLayout.setVisibility(View.VISIBLE);
                    shotTime.setVisibility(View.GONE);
                    shotTime.setText("");
                }
                // The thing list is built only when the step has things, and is left as it was
                // otherwise.
                if (!CollectionUtils.isEmpty(currentStep.thing)) {
                    thingList.setVisibility(View.VISIBLE);
                    MultiTypeAdapter adapter = new MultiTypeAdapter();
                    Items items = new Items();
                    adapter.register(OrderSelectItem.OrderThingItem.class, new OrderThingAdapter());
                    items.addAll(currentStep.thing);
                    adapter.setItems(items);
                    RecyclerView.LayoutManager layoutManager =
                            new HLLinearLayoutManager(getContext());
                    thingList.setLayoutManager(layoutManager);
                    thingList.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }

                if (!TextUtils.isEmpty(currentStep.subtitle)) {
                    shotRemark.setVisibility(View.VISIBLE);
                    shotRemark.setText(currentStep.subtitle);
                }
                // 检测审阅类型
                if (!CollectionUtils.isEmpty(currentStep.select_item)) {
                    typeSelectLayout.setVisibility(View.VISIBLE);
                    typeSelectTitleView.setText(ResourceUtil.getStringValue(R.string.Type_selection));
                    // Planner flower and sundries steps relabel the type picker as a score picker,
                    // and sundries takes priority when both apply.
                    if ("planner".equals(orderSelectItem.type) &&
                            (currentStep.title.contains(ResourceUtil.getStringValue(R.string.Checkin_flower))
                                    || currentStep.type.contains("flower"))
                    ) {
                        typeSelectTitleView.setText(ResourceUtil.getStringValue(R.string.Score_of_holding_flowers));
                    }
                    if ("planner".equals(orderSelectItem.type)
                            && "sundries_1".equals(currentStep.type)
                    ) {
                        typeSelectTitleView.setText(ResourceUtil.getStringValue(R.string.Score_of_sundries));
                    }
                    setupTypeSelect();
                }
                recordLayout.setVisibility(View.GONE);
                signLayout.setVisibility(View.GONE);
                orderBaseInfoLayout.setVisibility(View.GONE);
                timeLayout.setVisibility(View.GONE);
                siteLayout.setVisibility(View.GONE);
            }

            // 设置是否是收伞数量
            if ("1".equals(currentStep.is_edit_num)) {
                // Count steps always get a selection object, so the pickers and checks below can
                // write into it.
                umbrellaNumLayout.setVisibility(View.VISIBLE);
                if (currentStep.select_value == null) {
                    currentStep.select_value = new OrderSelectItem.SelectValue();
                } else if (!TextUtils.isEmpty(currentStep.select_value.select_num)) {
                    umbrellaNumText.setText(currentStep.select_value.select_num);
                }

                // 判断收伞范围，优先使用订单中省份参数
                if (orderSelectItem != null
                        && orderSelectItem.order != null
                        && "650000".equals(orderSelectItem.order.province)
                ) {
                    // This province code starts the list at 10 instead of 1.
                    count = 10;
                }

                // For example, a start of 1 gives options "1" to "99", and a start of 10 gives
                // "10" to "99".
                umbrellaOptions.clear();
                for (; count < 100; count++) {
                    umbrellaOptions.add(new CommonData(count, "" + count, "" + count));
                }
                umbrellaNumLayout.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        // A count already passed by the server is read-only and cannot be changed.
                        if (!TextUtils.isEmpty(
                                umbrellaNumText.getText().toString())
                                && "1".equals(currentStep.select_value.read_only)) {
                            ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Selection_modification));
                            return;
                        }
                        int currentSelect = !TextUtils.isEmpty(umbrellaNumText.getText().toString())
                                ? Integer.parseInt(umbrellaNumText.getText().toString()) : 0;
                        OnOptionsSelectListener listener = new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int pos1, int pos2, int pos3, View v) {
                                new MaterialDialog(getActivity(), MaterialDialog.getDEFAULT_BEHAVIOR())
                                        .title(null, ResourceUtil.getStringValue(R.string.Checkin_umbrellas_number))
                                        .positiveButton(null, ResourceUtil.getStringValue(R.string.Yes), dialog -> {
                                            // 确定-执行校验
                                            dialog.dismiss();
                                            // The count is stored on the step and sent for a
                                            // server check. Only a passing reply makes it
                                            // read-only and saves it.
                                            umbrellaNumText.setText(umbrellaOptions.get(pos1).getName());
                                            currentStep.select_value.select_num = umbrellaOptions.get(pos1).getName();
                                            checkUmbrella();
                                            return null;
                                        }).negativeButton(null, ResourceUtil.getStringValue(R.string.No), dialog -> {
                                            dialog.dismiss();
                                            return null;
                                        }).show();
                            }
                        };
                        PickerDialogs.showOptionPicker(getActivity(),
                                R.layout.pickerview_my_option,
                                "", umbrellaOptions, currentSelect,
                                listener, null);
                    }
                });
            }
        }
    }

    /**
     * Stamps the submit time, shows the scanned image as the cover and uploads it.
     */
    @SuppressLint("SetTextI18n")
    public final void showQrImage(final Bitmap qr) {
        currentStep.submit_time = DateUtils.getYearDataFormat(System.currentTimeMillis());
        coverImage.setVisibility(View.VISIBLE);
        coverImage.setImageBitmap(qr);
        clockInLayout.setVisibility(View.GONE);
        shotTime.setVisibility(View.VISIBLE);
        shotTime.setText(ResourceUtil.getStringValue(R.string.System_shooting_time) + "：" + currentStep.submit_time);
        uploadQrBitmap(qr);
    }

    public final void requestPerformDeposit() {
        showTransparentDialog();
        String status = "";
        // The clerk-confirmation choice is taken from the previous step when that step is one.
        // Otherwise the first clerk-confirmation step with a selection supplies it. If the
        // previous step is one without a selection, the value stays empty.
        if (stepIndex > 0 && orderSelectItem.steps.get(stepIndex - 1) != null) {
            OrderSelectItem.StepsItem stepsItem = orderSelectItem.steps.get(stepIndex - 1);
            if ("distribution_clerk_confirmation".equals(stepsItem.type)) {
                if (stepsItem.select_value != null) {
                    // At step index 0 nothing is looked up, and distribution_type is sent
                    // empty.
                    status = stepsItem.select_value.select_id;
                }
            } else {
                for (OrderSelectItem.StepsItem s : orderSelectItem.steps) {
                    if ("distribution_clerk_confirmation".equals(s.type)) {
                        if (s.select_value != null) {
                            status = s.select_value.select_id;
                            break;
                        }
                    }
                }
            }
        }
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("travel_order_id", orderSelectItem.travel_order_id)
                .add("distribution_type", status)
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2().setCaller(this).setRequestCode(2002)
                .setUrl(AppConfig.marketTravelOrderPerformDepositUrl).setTag(REQUEST_ORDER_PERFORM_DEPOSIT)
                .setResponseClass(BaseHaloBean.class).setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    /**
     * Must run before refreshStep, because it reads the step index and order key and binds every
     * view that refreshStep uses. It also registers for event-bus delivery to the Subscribe
     * handlers.
     */
    @Override
    public void initViews() {
        super.initViews();
        setEventBusEnabled(true);
        stepIndex = getArguments().getInt("index");
        orderKey = getArguments().getString("key");
        titleText = (TextView) rootView.findViewById(R.id.tv_title);
        stepNumText = (TextView) rootView.findViewById(R.id.tv_num);
        stepTotalText = (TextView) rootView.findViewById(R.id.tv_num_total);
        subtitleText = (TextView) rootView.findViewById(R.id.tv_sub_title);
        clockInLayout = (LinearLayout) rootView.findViewById(R.id.ll_clock_in);
        coverImage = (ImageView) rootView.findViewById(R.id.iv_cover);
        reClockInView = (TextView) rootView.findViewById(R.id.tv_re_clock_in);
        shotLayout = (LinearLayout) rootView.findViewById(R.id.ll_shot);
        shotRemark = (TextView) rootView.findViewById(R.id.tv_shot_remark);
        shotTime = (TextView) rootView.findViewById(R.id.tv_shot_time);
        orderBaseInfoLayout = (LinearLayout) rootView.findViewById(R.id.ll_order_base_info);
        signLayout = (LinearLayout) rootView.findViewById(R.id.ll_sign);
        signHint = (TextView) rootView.findViewById(R.id.tv_sign_hint);
        signWarning = (TextView) rootView.findViewById(R.id.tv_sign_warning);
        signFrame = (FrameLayout) rootView.findViewById(R.id.fl_sign);
        eraserButton = (ImageView) rootView.findViewById(R.id.iv_eraser);
        recordLayout = (LinearLayout) rootView.findViewById(R.id.ll_record);
        recordVoiceLayout = (LinearLayout) rootView.findViewById(R.id.ll_record_voice);
        recordTimer = (Chronometer) rootView.findViewById(R.id.record_timer);
        voiceButton = (WXVoiceButton) rootView.findViewById(R.id.btn_wx_voice);
        customerNameText = (TextView) rootView.findViewById(R.id.tv_record_customer_name);
        recordStartFrame = (FrameLayout) rootView.findViewById(R.id.fl_record_start);
        recordStartText = (TextView) rootView.findViewById(R.id.tv_record_start);
        recordStopFrame = (FrameLayout) rootView.findViewById(R.id.fl_record_stop);
        recordStopButton = (FrameLayout) rootView.findViewById(R.id.tv_record_stop);
        recordResultFrame = (FrameLayout) rootView.findViewById(R.id.fl_record_result);
        recordResetText = (TextView) rootView.findViewById(R.id.tv_record_reset);
        recordPlayText = (TextView) rootView.findViewById(R.id.tv_record_play);
        preButton = (TextView) rootView.findViewById(R.id.tv_pre);
        nextButton = (TextView) rootView.findViewById(R.id.tv_next);
        signCoverImage = (ImageView) rootView.findViewById(R.id.iv_sign_cover);
        signText = (TextView) rootView.findViewById(R.id.tv_sign);
        baseInfoList = (RecyclerView) rootView.findViewById(R.id.rv_base_info);
        questionList = (RecyclerView) rootView.findViewById(R.id.rv_question);
        thingList = (RecyclerView) rootView.findViewById(R.id.rv_thing);
        questionTitle = (TextView) rootView.findViewById(R.id.tv_question_title);
        timeLayout = (LinearLayout) rootView.findViewById(R.id.ll_time);
        timeHint = (TextView) rootView.findViewById(R.id.tv_time_hint);
        timePicker = (TimePicker) rootView.findViewById(R.id.tp_time);
        deliveryTimeText = (TextView) rootView.findViewById(R.id.tv_time);
        videoView = (VideoView) rootView.findViewById(R.id.video);
        playButton = (ImageView) rootView.findViewById(R.id.iv_play);
        videoLayout = (LinearLayout) rootView.findViewById(R.id.ll_video);
        typeSelectLayout = (LinearLayout) rootView.findViewById(R.id.ll_type_select);
        typeSelectText = (TextView) rootView.findViewById(R.id.tv_type_select);
        userSelectLayout = (LinearLayout) rootView.findViewById(R.id.ll_user_select);
        userSelectText = (TextView) rootView.findViewById(R.id.tv_user_select);
        orderSelectLayout = (LinearLayout) rootView.findViewById(R.id.ll_order_select);
        orderSelectText = (TextView) rootView.findViewById(R.id.tv_order_select);
        siteLayout = (LinearLayout) rootView.findViewById(R.id.ll_site);
        siteHint = (TextView) rootView.findViewById(R.id.tv_site_hint);
        siteText = (TextView) rootView.findViewById(R.id.tv_site);
        siteList = (NestedRecyclerView) rootView.findViewById(R.id.rv_site);
        typeSelectTitleView = (TextView) rootView.findViewById(R.id.tv_type_select_title);
        managerSelectLayout = (LinearLayout) rootView.findViewById(R.id.ll_manager_select);
        managerSelectText = (TextView) rootView.findViewById(R.id.tv_manager_select);
        umbrellaNumLayout = (LinearLayout) rootView.findViewById(R.id.ll_umbrella_num);
        umbrellaNumText = (TextView) rootView.findViewById(R.id.tv_umbrella_num_select);
        videoHint = (TextView) rootView.findViewById(R.id.tv_video_hint);
        proofVideoPlayer = (SampleCoverVideo) rootView.findViewById(R.id.gsy_video_player);
        videoGsyLayout = (LinearLayout) rootView.findViewById(R.id.ll_video_gsy);
        editSourceMaterialLayout = (LinearLayout) rootView.findViewById(R.id.ll_edit_source_material_info);
        sourceMaterialLengthEdit = (EditText) rootView.findViewById(R.id.et_source_material_length);
        sourceMaterialNumEdit = (EditText) rootView.findViewById(R.id.et_source_material_num);
        rawNumLayout = (LinearLayout) rootView.findViewById(R.id.ll_raw_num);
        rawNumEdit = (EditText) rootView.findViewById(R.id.et_raw_num);
        sourceMaterialLengthLayout = (LinearLayout) rootView.findViewById(R.id.ll_source_material_length);
        sourceMaterialNumLayout = (LinearLayout) rootView.findViewById(R.id.ll_source_material_num);
        jpgNumLayout = (LinearLayout) rootView.findViewById(R.id.ll_jpg_num);
        jpgNumEdit = (EditText) rootView.findViewById(R.id.et_jpg_num);
        cancelUploadText = (TextView) rootView.findViewById(R.id.tv_cancel);
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
    }

    /**
     * Gallery picks use their first item, and signature results build a media record. Any other
     * successful request code is treated as a content Uri whose file path is read from the "_data"
     * column.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode != PictureConfig.CHOOSE_REQUEST) {
                if (requestCode != SignActivity.REQUEST_CODE) {
                    Uri data = intent.getData();
                    Cursor cursor = getActivity().getContentResolver().query(data, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        String videoPath = cursor.getString(cursor.getColumnIndex("_data"));
                        LocalMedia media = new LocalMedia();
                        media.setPath(videoPath);
                        media.setRealPath(videoPath);
                        onMediaSelected(media);
                        Logger.logTag("videoPath", videoPath);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                } else {
                    // 签名结果
                    String path = intent.getStringExtra("path");
                    byte[] byteArrayExtra = intent.getByteArrayExtra("bitmap");
                    Bitmap bitmap = BitmapFactory.decodeByteArray(byteArrayExtra, 0, byteArrayExtra.length);
                    // Posted so that the frame has been measured before the signature is scaled to
                    // fit it. The step then records the path, size and time, and uploads the
                    // signature.
                    signCoverImage.post(new Runnable() {
                        @Override
                        public void run() {
                            int measuredWidth = signFrame.getMeasuredWidth();
                            int measuredHeight = signFrame.getMeasuredHeight();
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();
                            LocalMedia media = new LocalMedia();
                            media.setCompressed(false);
                            media.setWidth(width);
                            media.setHeight(height);
                            media.setRealPath(path);
                            currentStep.localMedia = JsonUtils.toJson(media);
                            currentStep.localImage = path;
                            currentStep.submit_time = DateUtils.getYearDataFormat(DateUtils.getCurrentTimeMillis());
                            Logger.log("submit_time--" + DateUtils.getYearDataFormat(media.getDateAddedTime()));
                            signCoverImage.setImageBitmap(MediaUtils.scaleBitmap(bitmap, measuredWidth, measuredHeight));
                            signCoverImage.setVisibility(View.VISIBLE);
                            signText.setVisibility(View.GONE);
                            uploadByAction();
                        }
                    });
                }
            } else {
                // Only the first selected item is used, which matches the single-selection
                // gallery.
                onMediaSelected(PictureSelector.obtainSelectorList(intent).get(0));
            }
        }
    }

    /**
     * Enables the button directly without touching nextEnabled or its background, so a later
     * step-upload reply can set a different state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(SpareBeanV event) {
        if (event != null) {
            nextButton.setEnabled(true);
        }
    }

    /**
     * Releases the video players, the recorder, the voice button and any running countdown, so
     * nothing keeps firing after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        GSYVideoManager.releaseAllVideos();
        if (audioRecorder != null) {
            audioRecorder.release();
        }
        if (voiceButton != null) {
            voiceButton.release();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserSelectEvent event) {
        if (event != null) {
            // Type "3" is the colleague picked for this step, and an empty uuid puts the "0"
            // sentinel back. Type "4" is the planner manager. Both save and upload the step;
            // events for other step indexes are ignored.
            if ("3".equals(event.type) && stepIndex == event.index) {
                currentStep.select_value.select_user_uuid = event.uuid;
                selectedUserId = event.uuid;
                if (TextUtils.isEmpty(event.uuid)) {
                    userSelectText.setText(ResourceUtil.getStringValue(R.string.Please_select_a_colleague));
                    selectedUserId = "0";
                    currentStep.local_select_name = "";
                } else {
                    userSelectText.setText(event.name);
                    currentStep.local_select_name = event.name;
                }
                saveStepToStore(true);
                Logger.log("user_uuid=" + currentStep.select_value.select_user_uuid);
            } else if ("4".equals(event.type) && stepIndex == event.index) {
                plannerManagerUuid = event.uuid;
                currentStep.select_value.select_planner_manager_uuid = event.uuid;
                currentStep.select_value.select_planner_manager_name = event.name;
                managerSelectText.setText(event.name);
                saveStepToStore(true);
            }
        }
    }

    /**
     * Needs storage access before the signature screen opens. A denial only logs and opens
     * nothing.
     */
    public final void openSign() {
        XXPermissions.with(this)
                .permission("android.permission.MANAGE_EXTERNAL_STORAGE")
                .interceptor(new AppPermissionInterceptor())
                .request(new OnPermissionCallback() {
                    @Override
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                        Logger.logTag("permission", "文件管理:授权访问文件");
                    }

                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        Logger.logTag("permission", "文件管理:授权访问文件");
                        SignActivity.start(ClockInFragment.this);
                    }
                });
    }

    /**
     * Wires every button to its flow. For example, a tap on the clock-in area runs checkLocation,
     * validateSelection, checkDistance, startClockIn, openCamera and onMediaSelected, then
     * uploads, saves and waits for the reply that enables next.
     */
    @Override
    public void bindListeners() {
        super.bindListeners();
        titleText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // A sample whose URL contains ".mp4" or ".mov" opens in the video player. Any
                // other sample opens as an image.
                if (!TextUtils.isEmpty(currentStep.sample_image)) {
                    if (currentStep.sample_image.contains(".mp4")
                            || currentStep.sample_image.contains(".mov")
                    ) {
                        List<HotelVideoItem> videoItemList = new ArrayList<>();
                        HotelVideoItem item = new HotelVideoItem();
                        item.cover = currentStep.sample_image;
                        item.video = currentStep.sample_image;
                        videoItemList.add(item);

                        VideoDetailActivity.start(getContext(), videoItemList, 0, ResourceUtil.getStringValue(R.string.Checkin_Demonstration));
                    } else {
                        CommonImageDialog.createDialog(getActivity(), "", currentStep.sample_image);
                    }
                }
            }
        });
        clockInLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                checkLocation(true);
            }
        });
        coverImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Photo steps open the uploaded image full screen. Other steps replay the video
                // and hide the cover after two seconds.
                if ("photograph".equals(currentStep.action)) {
                    List<String> photoUrls = new ArrayList<>();
                    photoUrls.add(currentStep.image);
                    HLPhotoViewActivity.startWithUrls(getContext(), photoUrls, 0, false);
                } else if (videoView != null) {
                    videoView.seekTo(0);
                    videoView.requestFocus();
                    videoView.start();
                    playButton.setVisibility(View.GONE);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            SystemClock.sleep(2000L);
                            PictureThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    coverImage.setVisibility(View.GONE);
                                }
                            });
                        }
                    }).start();
                }
            }
        });
        reClockInView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Redo is refused past the changeable window (same two-way check as refreshStep),
                // past the step time limit, or after the countdown ended. Otherwise the capture is
                // cleared, saved and uploaded.
                if (!TextUtils.isEmpty(currentStep.submit_time)
                        && (currentStep.qrcode_check == null
                        || !"1".equals(currentStep.qrcode_check.status))
                        && !"selfie".equals(currentStep.type)
                        && (DateUtils2.isDurationExceedsLimit(
                        currentStep.submit_time,
                        DateUtils2.currentTimeString(),
                        currentStep.unchange_time)
                        || DateUtils2.isDurationExceedsLimit(
                        DateUtils2.currentTimeString(),
                        currentStep.submit_time,
                        currentStep.unchange_time))) {
                    ToastUtil.showToastWithoutContext(
                            ResourceUtil.getStringValue(R.string.Checkin_time_limit)
                    );
                    return;
                }
                if (isTimeLimitExceeded()) {
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Checkin_time_limit));
                    return;
                }
                if (!"1".equals(timeStateValue)) {
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Checkin_time_limit));
                    return;
                }
                restartVideoPending = true;
                resetMediaView();
            }
        });
        recordStartText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                XXPermissions.with(v.getContext())
                        .permission("android.permission.RECORD_AUDIO")
                        .interceptor(new StrictPermissionInterceptor())
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                                Logger.logTag("permission", "onDenied:拒绝录音权限");
                            }

                            @Override
                            public void onGranted(List<String> permissions, boolean allGranted) {
                                Logger.logTag("permission", "onGranted:授权录音权限");
                                // The waveform area is shown only after audio permission is
                                // granted, and the recorder is created on first use.
                                recordVoiceLayout.setVisibility(View.VISIBLE);
                                ensureRecorder();
                                startRecording();
                            }
                        });
            }
        });
        recordStopButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                stopRecording();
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
                playRecording();
            }
        });
        signText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (!CollectionUtils.isEmpty(currentStep.select_item)
                        && "-1".equals(selectedUserId)) {
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Please_select_type));
                    return;
                }
                openSign();
            }
        });
        eraserButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                signCoverImage.setVisibility(View.GONE);
                signText.setVisibility(View.VISIBLE);
                clearStepData();
            }
        });
        preButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Any recording or playback is stopped before moving back, and the move is posted
                // with "0" where forward moves post "1".
                stopRecordingTimer();
                EventBusHelper.getInstance().post(new OrderClockInIndexChangeEvent(stepIndex - 1, "0"));
            }
        });
        nextButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                stopRecordingTimer();
                // An editable count that is not yet read-only must be filled in before the usual
                // next-step checks.
                if ("1".equals(currentStep.is_edit_num)
                        && (currentStep.select_value == null
                        || !"1".equals(currentStep.select_value.read_only))
                ) {
                    if (TextUtils.isEmpty(umbrellaNumText.getText().toString())) {
                        ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Checkin_umbrellas_number_select));
                    } else {
                        confirmOrShowHint();
                    }
                } else {
                    confirmOrShowHint();
                }
            }
        });
        cancelUploadText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Only the shared uploader's flag is set. The upload then ends through its failure
                // callback, which shows the cancelled message and resets the view.
                cancelUploadText.setText(ResourceUtil.getStringValue(R.string.Cancel_upload_progress));
                ImageUploader.getInstance().setCancel(true);
            }
        });
    }

    public final void submitDeliveryTime() {
        // An empty time stops here and closes the loading dialog that the caller opened. Otherwise
        // the order date plus the time is sent with the reason remark.
        if (TextUtils.isEmpty(deliveryTime)) {
            ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Checkin_ceremony_time_abnormal));
            dismissTransparentDialog();
            return;
        }
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("chance_id", orderSelectItem.chance_id)
                .add("start_time", orderSelectItem.order.date + " " + deliveryTime)
                .add("remark", remark)
                .build();

        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2().setCaller(this).setRequestCode(2004)
                .setUrl(AppConfig.marketTravelOrderStartTimeV4Url).setTag(REQUEST_DELIVERY_TIME)
                .setResponseClass(BaseHaloBean.class).setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_order_clock_in_v2;
    }

    // 提交收伞校验
    public final void checkUmbrella() {
        // Sends the picked count for the travel order. A passing reply makes the count read-only.
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("travel_order_id", orderSelectItem.travel_order_id)
                .add("type", orderSelectItem.type)
                .add("num", umbrellaNumText.getText().toString())
                .build();

        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2().setCaller(this).setRequestCode(2004)
                .setUrl(AppConfig.marketTravelOrderUmbrellaCheckUrl).setTag(REQUEST_CHECK_UMBRELLA)
                .setResponseClass(BaseHaloBean.class).setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    public final void resetMediaView() {
        // Restores the capture area and then clears, saves and uploads the empty step, unlike
        // resetShotView, which only disables next.
        coverImage.setVisibility(View.GONE);
        clockInLayout.setVisibility(View.VISIBLE);
        reClockInView.setVisibility(View.GONE);
        shotTime.setVisibility(View.GONE);
        shotTime.setText("");
        videoLayout.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
        clearStepData();
    }

    /**
     * Fills in the address of the current fix from its coordinates. The reply writes the address
     * into location only if it still has none, and the search instance is destroyed in the reply.
     */
    public final void reverseGeoCode() {
        // 获取地理编码检索实例
        GeoCoder mSearch = GeoCoder.newInstance();
        // 设置地理编码检索监听者
        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                String address = reverseGeoCodeResult.getAddress();
                Logger.log("-address--" + address);
                if (TextUtils.isEmpty(location.getAddrStr())) {
                    location.setAddrStr(address);
                    location.setLocationDescribe(address);
                }
                Logger.log("-address--" + location.getAddrStr());
                // 释放检索实例
                mSearch.destroy();
            }
        });
        // 发起反地理编码检索
        mSearch.reverseGeoCode((new ReverseGeoCodeOption())
                .location(new LatLng(location.getLatitude(), location.getLongitude())));
    }

    /**
     * 勾选审阅
     *
     * @param selectItem 选中项
     * @param adapter    列表适配器
     */
    @SuppressLint("NotifyDataSetChanged")
    public final void applySelectItem(OrderSelectItem.SelectItem selectItem, MultiTypeAdapter adapter) {
        // Marks the picked option, then rewrites every step of the order. Each step takes the
        // option's allow_upload (live steps are forced to "1"), the same select_value and an empty
        // capture. The order is then saved, uploaded and announced with IndexBeanU so other steps
        // redraw.
        for (OrderSelectItem.SelectItem item : currentStep.select_item) {
            if (TextUtils.equals(selectItem.id, item.id)) {
                item.is_select = true;
                if (currentStep.select_value == null) {
                    currentStep.select_value = new OrderSelectItem.SelectValue();
                }
                currentStep.select_value.select_id = selectItem.id;
            } else {
                item.is_select = false;
            }
        }
        for (int i = 0; i < orderSelectItem.steps.size(); i++) {
            OrderSelectItem.StepsItem s = orderSelectItem.steps.get(i);
            if (i == stepIndex) {
                s.select_item = currentStep.select_item;
            }
            s.allow_upload = selectItem.allow_upload;
            if ("live".equals(s.action)) {
                s.allow_upload = "1";
            }
            if (
                    "live".equals(s.action)
                            || "camera".equals(s.action)
            ) {
                // Live and camera steps become skippable unless allow_upload is "0".
                s.is_jump = "0".equals(s.allow_upload) ? s.allow_upload : "1";
            }
            s.select_value = currentStep.select_value;
            s.image = "";
            s.materials = new ArrayList<>();
            s.localImage = "";
            s.submit_time = "";
            // 语音文件
            s.file = "";
        }
        CheckInStorage.saveOrderSelectItem(orderKey, orderSelectItem);
        nextEnabled = true;
        uploadSteps();
        // Other step fragments receive IndexBeanU and refresh, while this one ignores it because
        // the index matches.
        EventBusHelper.getInstance().post(new IndexBeanU(stepIndex));

        adapter.notifyDataSetChanged();
        applyNextEnabled(true);
    }

    public final void setTypeSelect(int pos1, String allowUpload) {
        typeSelectIndex = pos1;

        // For example, "12-1-1-0" splits into id "12", allow_upload "1", needs a person "1" and
        // needs an order "0". The id is normalised through parseInt.
        String item = typeOptions.get(pos1).getValue();
        Logger.log("--setTypeSelect-" + item);
        typeSelectText.setText(typeOptions.get(pos1).getName());
        // 0类型 - 1是否允许 - 2是否需要选择用户 - 3是否需要选择订单
        String[] items = item.split("-");
        currentStep.local_select_item = currentStep.select_item.get(pos1);
        if (currentStep.select_value == null) {
            currentStep.select_value = new OrderSelectItem.SelectValue();
        }
        if (items.length > 0) {
            // Marks the matching item as selected and copies its not_clear, which decides whether
            // a later switch needs confirmation.
            currentStep.select_value.select_id = "" + Integer.parseInt(items[0]);
        }
        for (OrderSelectItem.SelectItem subItem : currentStep.select_item) {
            if (TextUtils.equals(currentStep.select_value.select_id, subItem.id)) {
                subItem.is_select = true;
                currentStep.select_value.not_clear = subItem.not_clear; // 切换是否需要被确认
            } else {
                subItem.is_select = false;
            }
        }
        if (items.length > 1) {
            currentStep.allow_upload = items[1];
        }

        if (TextUtils.equals("original_location_props", currentStep.type)
                || TextUtils.equals("flowers_back_nearly", currentStep.type)
                || TextUtils.equals("prop_unloading_completed", currentStep.type)
        ) {
            // For these three types, related later steps get the same allow_upload and lose their
            // images. The order is read straight from SpUtil, and this only happens when at least
            // one step follows this one.
            orderSelectItem = JsonUtils.fromJson(SpUtil.getInstance().getString(orderKey, ""), OrderSelectItem.class);
            if (orderSelectItem.steps.size() > stepIndex + 1) {
                if (TextUtils.equals("prop_unloading_completed", currentStep.type)) {
                    for (OrderSelectItem.StepsItem sti : orderSelectItem.steps) {
                        if (
                                "library_completed_far".equals(sti.type)
                                        || "library_completed_nearly".equals(sti.type)
                                        || "main_stage_completed_1".equals(sti.type)
                                        || "chair_in_bagged".equals(sti.type)
                                        || "road_guide_completed_1".equals(sti.type)
                                        || "chair_completed_1".equals(sti.type)
                        ) {
                            sti.allow_upload = currentStep.allow_upload;
                            sti.image = "";
                        }
                    }
                }
                if (TextUtils.equals("flowers_back_nearly", currentStep.type)) {
                    for (OrderSelectItem.StepsItem sti : orderSelectItem.steps) {
                        if (
                                "flowers_back_far".equals(sti.type)
                                        || "flowers_back_scattered".equals(sti.type)
                                        || "flowers_back_monolithic".equals(sti.type)
                        ) {
                            sti.allow_upload = currentStep.allow_upload;
                            sti.image = "";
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
                CheckInStorage.saveOrderSelectItem(orderKey, orderSelectItem);
                // Steps of the listed related types refresh on TextBeanS, and SpareBeanX1 is
                // posted alongside it.
                EventBusHelper.getInstance().post(new TextBeanS(currentStep.allow_upload));
                EventBusHelper.getInstance().post(new SpareBeanX1());
            }
        }
        // 人员
        if (items.length > 2 &&
                "1".equals(items[2])
        ) {
            // A type that needs a person resets the choice to "0". With allowUpload "0", a type
            // that does not need one clears any chosen person.
            userSelectLayout.setVisibility(View.VISIBLE);
            selectedUserId = "0";
            userSelectText.setText("");
        } else if ("0".equals(allowUpload)) {
            userSelectLayout.setVisibility(View.GONE);
            currentStep.select_value.select_user_uuid = "";
            currentStep.local_select_name = "";
            selectedUserId = null;
            userSelectText.setText("");
        }
        // 订单
        if (items.length > 3 &&
                "1".equals(items[3])
        ) {
            orderSelectLayout.setVisibility(View.VISIBLE);
            selectedOrderId = "-1";
            orderSelectText.setText("");
        } else if ("0".equals(allowUpload)) {
            orderSelectLayout.setVisibility(View.GONE);
            currentStep.chance_id = "";
            selectedOrderId = "";
            orderSelectText.setText("");
            currentStep.local_select_order = "";
        }
        // 清空选择项
        if ("0".equals(allowUpload)) {
            coverImage.setVisibility(View.GONE);
            clockInLayout.setVisibility(View.VISIBLE);
            reClockInView.setVisibility(View.GONE);
            shotTime.setVisibility(View.GONE);
            shotTime.setText("");
            currentStep.image = "";
            currentStep.local_select_name = "";
            signCoverImage.setVisibility(View.GONE);
            signText.setVisibility(View.VISIBLE);
        }
        // Saves and uploads with next disabled. If a capture and a selection remain,
        // setNextEnabled also sets nextEnabled, so the upload reply then keeps the button enabled.
        applyNextState(false);
        if (!TextUtils.isEmpty(currentStep.image)
                && currentStep.select_value != null
                && (currentStep.select_value.getSelect_id() != 0
                || (!TextUtils.isEmpty(currentStep.select_value.select_user_uuid)
                && !"0".equals(currentStep.select_value.select_user_uuid)))) {
            setNextEnabled(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(ClockInVideoUploadSuccessEvent event) {
        // Matched by step type, not index, so every fragment whose current step has that type
        // takes the proof. checkDistance skips its check once a proof video exists.
        if (event != null && TextUtils.equals(event.step_type, currentStep.type)) {
            currentStep.proof = event.proofBean;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(IndexBean event) {
        // Fired when this step becomes current. The countdown starts for photo steps and for time
        // steps whose time is not yet submitted.
        if (event != null && stepIndex == event.index) {
            if ("photograph".equals(currentStep.action)) {
                startStepCountdown();
            } else if ("time".equals(currentStep.action) && !"1".equals(currentStep.is_delivery_time)) {
                startStepCountdown();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(NameBitmapPair event) {
        if (event != null) {
            // Only steps with an active QR check take scanned images, and photo steps refuse them
            // after the time limit. The image is saved, and its key is passed on as the decoded
            // content.
            if (currentStep.qrcode_check != null && "1".equals(currentStep.qrcode_check.status)) {
                if ("photograph".equals(currentStep.action) && isTimeLimitExceeded()) {
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Checkin_time_limit));
                    return;
                }
                if (event.bitmap == null) {
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Checkin_image_is_incorrect));
                    return;
                }
                ImageUtils.saveBitmap(getContext(), event.bitmap, ResourceUtil.getStringValue(R.string.Checkin_scan_the_QR_code));
                onQrDecoded(event.key, event.bitmap);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TaggedBean event) {
        if (event != null && stepIndex == event.index) {
            // The picked order's chance id and name are stored on the step, which also satisfies
            // the order sentinel, and the step is saved and uploaded.
            currentStep.chance_id = event.chanceId;
            currentStep.local_select_order = event.orderName;
            orderSelectText.setText(event.orderName);
            selectedOrderId = currentStep.chance_id;
            saveStepToStore(true);
            Logger.log("chance_id=" + currentStep.chance_id);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IndexBeanU event) {
        // Every step except the sender redraws, so changes that applySelectItem made to the whole
        // order appear on the other pages.
        if (event != null && stepIndex != event.index) {
            refreshStep();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TextBeanS event) {
        // Only steps of these dependent types redraw when a related step changes the shared
        // allow_upload.
        if (event != null && (TextUtils.equals("prop_loading", currentStep.type)
                || TextUtils.equals("library_completed_far", currentStep.type)
                || TextUtils.equals("flowers_back_far", currentStep.type)
                || TextUtils.equals("flowers_back_scattered", currentStep.type)
                || TextUtils.equals("flowers_back_monolithic", currentStep.type)
                || TextUtils.equals("library_completed_nearly", currentStep.type)
                || TextUtils.equals("original_location_props_far", currentStep.type)
                || TextUtils.equals("main_stage_completed_1", currentStep.type)
                || TextUtils.equals("road_guide_completed_1", currentStep.type)
                || TextUtils.equals("chair_completed_1", currentStep.type)
                || TextUtils.equals("chair_in_bagged", currentStep.type))) {
            refreshStep();
        }
    }

    /**
     * 二维码识别异步任务
     */
    public static class QrDecodeTask extends AsyncTask<String, Integer, String> {
        /**
         * Holds the fragment weakly, so a pending decode does not keep a destroyed fragment alive.
         * The result is delivered only if the fragment still exists.
         */
        public WeakReference<Fragment> fragmentRef;
        public String imagePath;

        public QrDecodeTask(Fragment fragment, String imagePath) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.imagePath = imagePath;
        }

        @Override
        public String doInBackground(String... params) {
            return QrCodeScanner.scanFile(imagePath);
        }

        @Override
        public void onPostExecute(String content) {
            super.onPostExecute(content);
            ClockInFragment fragment = (ClockInFragment) fragmentRef.get();
            if (fragment != null) {
                // The image is decoded only when a code was found, and a null content goes on to
                // the error toast.
                fragment.onQrDecoded(content, content == null ? null : BitmapFactory.decodeFile(imagePath));
            }
        }
    }

    /**
     * 录音/播放时刷新音量波形，超时自动停止
     */
    public class AmplitudeThread extends Thread {
        /**
         * Every 500 ms it takes the recorder amplitude while recording, or replays stored samples
         * by position during playback, with 0 once they run out. It also stops a run that has gone
         * past maxRecordTime.
         */
        @Override
        public void run() {
            int count = 0;
            while (running && audioRecorder != null && running) {
                int amplitude;
                if (recording) {
                    amplitude = audioRecorder.getAmplitude();
                    amplitudes.add(amplitude);
                    count++;
                } else if (CollectionUtils.size(amplitudes) <= count) {
                    amplitude = 0;
                } else {
                    amplitude = amplitudes.get(count);
                    count++;
                }
                // The raw amplitude is scaled down by 35 and capped at 200. For example, 3500
                // gives 100, and 14000 gives 400, which is capped to 200.
                int buffer = amplitude / 35;
                Logger.logTag(LOG_TAG, "count-" + count + "-振幅-" + amplitude + "-分贝-" + buffer);
                int num = Math.min(200, buffer);
                // On timeout, stopRecording moves itself onto the main thread, and this loop
                // returns at once.
                if (System.currentTimeMillis() - startTime > maxRecordTime) {
                    stopRecording();
                    return;
                }
                voiceButton.setAmplitude(num);
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
