/*
 * Runs one step of an order clock-in flow inside a paged container. It loads the order from
 * CheckInStorage by orderKey, takes the step at stepIndex, and shows one panel chosen by
 * step.action: a choice list, a proof video, a photo or video capture, a signature, an audio
 * recording, a read-only info page, or a delivery-time picker. A capture runs checkAndSubmit →
 * validateInput → checkDistanceAndCapture → openCapture → requestCameraPermission. The picker,
 * scanner or signature result then goes through handleSelectedMedia or onActivityResult, an upload
 * helper, and saveStepState, which writes the step back into the stored order and re-posts the
 * whole order to the server. Moving between steps and reacting to other steps' changes both happen
 * through EventBus events. A per-step countdown (countDownTimer15 and timeLimitState) decides
 * whether photograph and time steps may still be done or only skipped.
 */
package clockin2;

import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import me.drakeet.multitype.MultiTypeAdapter;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ResourceUtil;

import app.callback.DialogButtonListener;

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
import com.peltebex.halozhuge.marketing.casevideo.view.SampleCoverVideo;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;
import com.peltebex.halozhuge.view.LoadingView;
import com.peltebex.halozhuge.zxing.MipCaptureActivity;
import com.peltebex.halozhuge.utils.QiniuUploadHelper;
import com.peltebex.halozhuge.utils.QiniuUploader2;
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
import com.luck.picture.lib.utils.DateUtils;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import http.HttpRequest;

import app.util2.CollectionUtils;
import app.util2.DateUtils2;
import app.util2.ImageSizeUtils;

import storage.SpUtil;

import app.toast.ToastUtil;

import log.Logger;

import events.AllowUploadEvent;
import app.bean.IndexBean;
import app.bean.NameBitmapPair;
import event.ClockInDataErrorEvent;
import events.StepSelectEvent;
import events.StepRefreshEvent;
import app.bean.TaggedBean;
import app.bean.UserSelectEvent;

import app.page.BaseStateFragment;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import me.drakeet.multitype.Items;

import library.util.Callback;
import library.util.JsonUtils;

import audio.AudioRecorder;

import bus.EventBusHelper;

import com.afollestad.materialdialogs.MaterialDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import pi.MediaUtils;
import pi.QrCodeScanner;
import pi.TimePickerUtils;

import app.config4.AppConfig;
import app.config4.ApiRequestHelper;
import app.config4.CheckInStorage;
import app.config4.DeviceTracker;

import app.crash.CrashHandler;

import app.image2.ImageLoader2;

import app.picture.engine.GlideImageEngine;
import app.picture.engine.LubanCompressEngine;

import app.util3.CameraInterceptFactory;
import camera.ImageCropEngine;

import app.api.request.CheckGroupPhotoRequest;
import app.api.request.LawnWaterTimeCheckRequest;
import app.api.request.SelfieCheckRequest;

import ui.click.DebouncedClickListener;

import clockin.adapter.BaseInfoQuestionAdapter;
import clockin.adapter.BaseInfoTitleAdapter;
import clockin.adapter.OrderSelectAdapter;
import clockin.adapter.OrderThingAdapter;

import permission.AppPermissionInterceptor;
import permission.StrictPermissionInterceptor;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

/**
 * Relies on BaseStateFragment for rootView, the transparent loading dialog and the request
 * callback. Every HttpRequest built here with setListener(this) reports back through
 * onRequestSuccess, where the request tag picks the handler.
 */
public class OrderClockInFragment2 extends BaseStateFragment {
  public static final String LOG_TAG = "v";
  /**
   * Passed to MipCaptureActivity for QR steps. onActivityResult has no branch for this code, so
   * its result is read like any content Uri result other than CHOOSE_REQUEST and 1000.
   */
  public static final int REQUEST_SCAN_CODE = 6;
  public static final int REQUEST_CAMERA = 1;
  /**
   * The next five tags are attached with setTag on each request. onRequestSuccess switches on them
   * by value, so each string must stay unique.
   */
  public static final String DELIVERY_TIME_REQUEST = "REQUEST_DELIVERY_TIME";
  public static final String ORDER_DEPOSIT_REQUEST = "REQUEST_ORDER_PERFORM_DEPOSIT";
  public static final String CHECK_UMBRELLA_REQUEST = "REQUEST_CHECK_UMBRELLA";
  public static final String STEPS_UPLOAD_REQUEST = "REQUEST_STEPS_UPLOAD";
  public static final String PERFORM_LOCATION_REQUEST = "REQUEST_CLOCKIN_PERFORM_LOCATION";
  /**
   * Position of the shown step in orderItem.steps. A ClockInCurrentStepIndexEvent can change it
   * later, so one fragment instance may show several steps over its life. saveStep always writes
   * back to this index.
   */
  public int stepIndex;
  public String orderKey;
  public OrderSelectItem orderItem;
  /**
   * The step being shown, taken from orderItem in initData. orderItem is reloaded from storage in
   * many places, so this object can stop being the element inside orderItem. That is why saveStep
   * copies its fields one by one into the freshly loaded order.
   */
  public OrderSelectItem.StepsItem step;
  public int stepCount;
  public TextView titleText;
  public OrientationUtils orientationUtils;
  public TextView stepNumText;
  public TextView stepTotalText;
  public TextView subtitleText;
  public LinearLayout clockInLayout;
  public ImageView coverImage;
  public TextView reClockInText;
  public LinearLayout shotLayout;
  public TextView shotRemarkText;
  public TextView shotTimeText;
  public LinearLayout orderBaseInfoLayout;
  public LinearLayout signLayout;
  public TextView signHintText;
  public TextView signWarningText;
  public FrameLayout signFrame;
  public ImageView eraserButton;
  public LinearLayout recordLayout;
  public LinearLayout recordVoiceLayout;
  public Chronometer recordTimer;
  public WXVoiceButton voiceButton;
  public String remark;
  public TextView recordCustomerNameText;
  public FrameLayout recordStartFrame;
  public TextView recordStartText;
  public FrameLayout recordStopFrame;
  public FrameLayout recordStopButton;
  public FrameLayout recordResultFrame;
  public TextView recordResetText;
  public TextView recordPlayText;
  public TextView prevButton;
  public TextView nextButton;
  public ImageView signCoverImage;
  public TextView signText;
  public RecyclerView baseInfoList;
  public RecyclerView questionList;
  public RecyclerView thingList;
  public TextView questionTitleText;
  public LinearLayout timeLayout;
  public TextView timeHintText;
  public TimePicker timePicker;
  public TextView deliveryTimeText;
  public ImageView playIcon;
  public LinearLayout typeSelectLayout;
  public TextView typeSelectText;
  public LinearLayout userSelectLayout;
  public TextView userSelectText;
  public LinearLayout orderSelectLayout;
  public TextView orderSelectText;
  public LinearLayout siteLayout;
  public TextView siteHintText;
  public TextView siteText;
  public NestedRecyclerView siteList;
  public TextView typeSelectTitleText;
  public LinearLayout managerSelectLayout;
  public TextView managerSelectText;
  public LinearLayout umbrellaNumLayout;
  public TextView umbrellaNumText;
  public TextView videoHintText;
  public SampleCoverVideo videoPlayer;
  public LinearLayout videoLayout;
  public LinearLayout sourceMaterialLayout;
  public EditText sourceLengthInput;
  /**
   * Kept so initData can remove the watcher it added last time before adding a new one. Without
   * that, every reload would stack another listener on the same EditText.
   */
  private TextWatcher sourceLengthWatcher, sourceNumWatcher, rawNumWatcher, jpgNumWatcher;
  public EditText sourceNumInput;
  public LinearLayout rawNumLayout;
  /**
   * Baseline hour of the delivery time, parsed from the saved step.delivery_time in initData. If
   * none was saved, confirmDeliveryTime fills it from the picker, so the first submission is
   * compared against itself.
   */
  public String ceremonyHour;
  /**
   * "HH:mm" string built by confirmDeliveryTime. requestDeliveryTime sends it, and it is copied
   * into step.delivery_time only after the server accepts it.
   */
  public String deliveryTime;
  public EditText rawNumInput;
  public String ceremonyMinute;
  public LinearLayout sourceLengthLayout;
  public LinearLayout sourceNumLayout;
  public LinearLayout jpgNumLayout;
  public EditText jpgNumInput;
  public TextView cancelUploadText;
  public LoadingView loadingView;
  public CustomFrameLayout loadingFrame;
  /**
   * Read by VolumeMeterThread on its own thread. True means sample live amplitude; false means
   * replay the stored samples. It is volatile so the loop sees changes made on the main thread.
   */
  public volatile boolean recording = false;
  /**
   * Last value given to updateNextButton, setNextButtonState or saveStepState. After a successful
   * steps upload, onRequestSuccess sets the next button from this value, so a save can change the
   * button only once the server answers.
   */
  public boolean nextEnabled;
  /**
   * Toggled on each rejected steps upload. Only the failure that flips it to true re-sends.
   */
  private boolean stepsUploadRetried = false;
  public String selectedHour;
  public String selectedMinute;
  /**
   * Options for the type picker, rebuilt by setupTypeSelect. Each value packs id, allow_upload,
   * is_select_user and is_select_order joined by "-", and setTypeSelect splits it back.
   */
  public List<CommonData> typeOptions = new ArrayList<>();
  /**
   * Counts offered for the umbrella number picker, from startIndex up to 99, rebuilt in initData.
   */
  public List<CommonData> umbrellaOptions = new ArrayList<>();
  public String plannerManagerUuid;
  /**
   * Picker position that opens preselected. setupTypeSelect sets it to the saved item's index and
   * setTypeSelect sets it to the chosen one.
   */
  public int selectedTypeIndex;
  /**
   * Last known location. It is filled from the CheckInStorage "bd_location_key" cache or from
   * location callbacks. saveStep copies it into the step, and the last step cannot finish while it
   * is null.
   */
  public BDLocation location;
  /**
   * "1" while the step may still be done, "0" once its limit_time has run out. It is reset to "1"
   * by resetViews and by startTimeLimit when the step has no limit.
   */
  public String timeLimitState = "1";
  /**
   * True until a first choice is made on a select step. After that, changing the choice asks for
   * confirmation when any saved step already has an image.
   */
  public boolean selectPending = true;
  public boolean confirmShown = false;
  /**
   * When false, the toast for the next steps-upload response is swallowed once and the flag
   * returns to true. The selfie and group-photo failure paths set it so their reset upload stays
   * quiet.
   */
  public boolean showToast = true;
  /**
   * Start time in wall-clock milliseconds. VolumeMeterThread ends recording when more than
   * recordTimeoutMs has passed since it. startPlayback also resets it.
   */
  public long recordStartTime;
  /**
   * Maximum length in milliseconds: 60000 ms allows 60 seconds before the meter thread calls
   * stopRecording.
   */
  public int recordTimeoutMs = 60000;
  public AudioRecorder audioRecorder;
  /**
   * The meter loop runs only while this field still points to that thread. Setting it to null or
   * starting a new thread makes the old loop exit at its next check.
   */
  public VolumeMeterThread meterThread;
  /**
   * Value of the per-order, per-step "is_showed_hint" flag read from SpUtil by handleNextClick.
   * "1" means the confirm dialog was already shown.
   */
  public String hintShown;
  //音量
  public List<Integer> amplitudes = Collections.synchronizedList(new ArrayList<>());
  /**
   * Keeps VolumeMeterThread looping. stopRecording, playback completion and onDestroy clear it;
   * starting a recording or playback sets it.
   */
  public volatile boolean recordingActive = true;
  /**
   * Countdown for the current step's time limit. Every path cancels and nulls the old timer before
   * making a new one, so at most one ticks per fragment.
   */
  public CountDownTimer countDownTimer15;
  /**
   * Gate read by validateInput and by the signature click. null means no type choice applies, "-1"
   * means a type is still unchosen, "0" means a colleague must still be picked. "" or a colleague
   * uuid from UserSelectEvent lets validateInput pass.
   */
  public String personnelType = null;
  /**
   * null when no order choice applies, "-1" while an order must still be picked, and "" or a
   * chance id once one is set. validateInput blocks only on "-1".
   */
  public String selectedOrderId = null;

  /**
   * Keys "index" and "key" are read back in initView, so both must be set before the fragment
   * attaches.
   */
  public static Fragment newInstance(int stepIndex, String orderKey) {
    Fragment fragment = new OrderClockInFragment2();
    Bundle bundle = new Bundle();
    bundle.putInt("index", stepIndex);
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

    //获取控件
    titleText = rootView.findViewById(R.id.tv_title);
    stepNumText = rootView.findViewById(R.id.tv_num);
    stepTotalText = rootView.findViewById(R.id.tv_num_total);
    subtitleText = rootView.findViewById(R.id.tv_sub_title);
    clockInLayout = rootView.findViewById(R.id.ll_clock_in);
    coverImage = rootView.findViewById(R.id.iv_cover);
    reClockInText = rootView.findViewById(R.id.tv_re_clock_in);
    shotLayout = rootView.findViewById(R.id.ll_shot);
    shotRemarkText = rootView.findViewById(R.id.tv_shot_remark);
    shotTimeText = rootView.findViewById(R.id.tv_shot_time);
    orderBaseInfoLayout = rootView.findViewById(R.id.ll_order_base_info);
    signLayout = rootView.findViewById(R.id.ll_sign);
    signHintText = rootView.findViewById(R.id.tv_sign_hint);
    signWarningText = rootView.findViewById(R.id.tv_sign_warning);
    signFrame = rootView.findViewById(R.id.fl_sign);
    eraserButton = rootView.findViewById(R.id.iv_eraser);
    recordLayout = rootView.findViewById(R.id.ll_record);
    recordVoiceLayout = rootView.findViewById(R.id.ll_record_voice);
    recordTimer = rootView.findViewById(R.id.record_timer);
    voiceButton = rootView.findViewById(R.id.btn_wx_voice);
    recordCustomerNameText = rootView.findViewById(R.id.tv_record_customer_name);
    recordStartFrame = rootView.findViewById(R.id.fl_record_start);
    recordStartText = rootView.findViewById(R.id.tv_record_start);
    recordStopFrame = rootView.findViewById(R.id.fl_record_stop);
    recordStopButton = rootView.findViewById(R.id.tv_record_stop);
    recordResultFrame = rootView.findViewById(R.id.fl_record_result);
    recordResetText = rootView.findViewById(R.id.tv_record_reset);
    recordPlayText = rootView.findViewById(R.id.tv_record_play);
    prevButton = rootView.findViewById(R.id.tv_pre);
    nextButton = rootView.findViewById(R.id.tv_next);
    signCoverImage = rootView.findViewById(R.id.iv_sign_cover);
    signText = rootView.findViewById(R.id.tv_sign);
    baseInfoList = rootView.findViewById(R.id.rv_base_info);
    questionList = rootView.findViewById(R.id.rv_question);
    thingList = rootView.findViewById(R.id.rv_thing);
    questionTitleText = rootView.findViewById(R.id.tv_question_title);
    timeLayout = rootView.findViewById(R.id.ll_time);
    timeHintText = rootView.findViewById(R.id.tv_time_hint);
    timePicker = rootView.findViewById(R.id.tp_time);
    deliveryTimeText = rootView.findViewById(R.id.tv_time);
    playIcon = rootView.findViewById(R.id.iv_play);
    typeSelectLayout = (LinearLayout) rootView.findViewById(R.id.ll_type_select);
    typeSelectText = (TextView) rootView.findViewById(R.id.tv_type_select);
    userSelectLayout = (LinearLayout) rootView.findViewById(R.id.ll_user_select);
    userSelectText = (TextView) rootView.findViewById(R.id.tv_user_select);
    orderSelectLayout = rootView.findViewById(R.id.ll_order_select);
    orderSelectText = rootView.findViewById(R.id.tv_order_select);
    siteLayout = rootView.findViewById(R.id.ll_site);
    siteHintText = rootView.findViewById(R.id.tv_site_hint);
    siteText = rootView.findViewById(R.id.tv_site);
    siteList = rootView.findViewById(R.id.rv_site);
    typeSelectTitleText = (TextView) rootView.findViewById(R.id.tv_type_select_title);
    managerSelectLayout = (LinearLayout) rootView.findViewById(R.id.ll_manager_select);
    managerSelectText = (TextView) rootView.findViewById(R.id.tv_manager_select);
    umbrellaNumLayout = (LinearLayout) rootView.findViewById(R.id.ll_umbrella_num);
    umbrellaNumText = (TextView) rootView.findViewById(R.id.tv_umbrella_num_select);

    videoHintText = (TextView) rootView.findViewById(R.id.tv_video_hint);
    videoPlayer = (SampleCoverVideo) rootView.findViewById(R.id.gsy_video_player);
    videoLayout = (LinearLayout) rootView.findViewById(R.id.ll_video_gsy);
    sourceMaterialLayout = (LinearLayout) rootView.findViewById(R.id.ll_edit_source_material_info);
    sourceLengthInput = (EditText) rootView.findViewById(R.id.et_source_material_length);
    sourceNumInput = (EditText) rootView.findViewById(R.id.et_source_material_num);
    rawNumLayout = (LinearLayout) rootView.findViewById(R.id.ll_raw_num);
    rawNumInput = (EditText) rootView.findViewById(R.id.et_raw_num);
    sourceLengthLayout = (LinearLayout) rootView.findViewById(R.id.ll_source_material_length);
    sourceNumLayout = (LinearLayout) rootView.findViewById(R.id.ll_source_material_num);
    jpgNumLayout = (LinearLayout) rootView.findViewById(R.id.ll_jpg_num);
    jpgNumInput = (EditText) rootView.findViewById(R.id.et_jpg_num);
    cancelUploadText = (TextView) rootView.findViewById(R.id.tv_cancel);
    loadingView = rootView.findViewById(R.id.loading_view);
    loadingFrame = (CustomFrameLayout) rootView.findViewById(R.id.fl_loading);
  }

  /**
   * Applies a person chosen for this step; events for other step indexes are ignored. Type "3"
   * matches the code that setupTypeSelect passes to SearchPerformUserActivity. step.select_value
   * must already exist, which setTypeSelect or initData ensure.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(UserSelectEvent event) {
    if (event != null) {
      if ("3".equals(event.type) && stepIndex == event.index) {
        step.select_value.select_user_uuid = event.uuid;
        personnelType = event.uuid;
        // An empty uuid means the choice was cleared: the placeholder returns and personnelType
        // goes back to "0", so validateInput blocks again until someone is picked.
        if (TextUtils.isEmpty(event.uuid)) {
          userSelectText.setText(ResourceUtil.getStringValue(R.string.Please_select_a_colleague));
          personnelType = "0";
          step.local_select_name = "";
        } else {
          userSelectText.setText(event.name);
          step.local_select_name = event.name;
        }

        // Persists the step into the stored order and re-uploads the whole order.
        saveStep(true);
        Logger.log("user_uuid=" + step.select_value.select_user_uuid);
      } else if ("4".equals(event.type) && stepIndex == event.index) {
        plannerManagerUuid = event.uuid;
        step.select_value.select_planner_manager_uuid = event.uuid;
        step.select_value.select_planner_manager_name = event.name;

        managerSelectText.setText(event.name);
        saveStep(true);
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(TaggedBean event) {
    if (event != null) {
      if (stepIndex == event.index) {
        step.chance_id = event.chanceId;
        step.local_select_order = event.orderName;
        orderSelectText.setText(event.orderName);
        selectedOrderId = step.chance_id;
        saveStep(true);
        Logger.log("chance_id=" + step.chance_id);
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(StepSelectEvent event) {
    if (event != null) {
      if (stepIndex != event.index) {
        initData();
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(AllowUploadEvent event) {
    if (event != null) {
      if (TextUtils.equals("prop_loading", step.type) ||
              TextUtils.equals("library_completed_far", step.type) ||
              TextUtils.equals("flowers_back_far", step.type) ||
              TextUtils.equals("flowers_back_scattered", step.type) ||
              TextUtils.equals("flowers_back_monolithic", step.type) ||
              TextUtils.equals("library_completed_nearly", step.type) ||
              TextUtils.equals("original_location_props_far", step.type) ||
              TextUtils.equals("main_stage_completed_1", step.type) ||
              TextUtils.equals("road_guide_completed_1", step.type) ||
              TextUtils.equals("chair_completed_1", step.type) ||
              TextUtils.equals("chair_in_bagged", step.type)
      ) {
        //前面步骤的选项变了，重新加载当前页
        initData();
      }

    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onChangeEvent(ClockInVideoUploadSuccessEvent event) {
    if (event != null) {
      if (TextUtils.equals(event.step_type, step.type)) {
        step.proof = event.proofBean;
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(ClockInCurrentStepIndexEvent event) {
    if (event != null) {
      if ("survey_pages".equals(orderItem.steps.get(event.step_index).action)) {
        return;
      }
      if ("live".equals(orderItem.steps.get(event.step_index).action)) {
        return;
      }
      if ("check_customer_signature".equals(orderItem.steps.get(event.step_index).action)) {
        return;
      }
      if (stepIndex != event.step_index) {
        stepIndex = event.step_index;
        initData();
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onChangeEvent(ClockInDataErrorEvent event) {
    if (event != null) {
      nextButton.setEnabled(true);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onChangeEvent(NameBitmapPair event) {
    if (event != null) {
      if (step.qrcode_check != null && "1".equals(step.qrcode_check.status)) {
        if ("photograph".equals(step.action)) {
          if (isTimeLimitExceeded()) {
            ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Checkin_time_limit));
            return;
          }
        }
        if (event.bitmap == null) {
          ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Checkin_image_is_incorrect));
          return;
        }
        ImageSizeUtils.saveBitmap(getContext(), event.bitmap, ResourceUtil.getStringValue(R.string.Checkin_scan_the_QR_code));
        handleQrDecodeResult(event.key, event.bitmap);
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onChangeEvent(IndexBean event) {
    if (event != null) {
      if (stepIndex == event.index) {
        //拍照且未完成，或交付时间未提交，开始限时
        if ("photograph".equals(step.action) && TextUtils.isEmpty(step.image)) {
          startTimeLimit();
        } else if ("time".equals(step.action) && !"1".equals(step.is_delivery_time)) {
          startTimeLimit();
        }
      }
    }
  }

  /**
   * Decodes a QR code from a file off the main thread. The WeakReference lets a destroyed fragment
   * be collected; if it is gone by onPostExecute the result is dropped. The bitmap is decoded only
   * when a code was found, and a null code leads to the recognition-error toast.
   */
  public static class QrDecodeTask extends AsyncTask<String, Integer, String> {
    public WeakReference<Fragment> fragmentRef;
    public String imagePath;

    public QrDecodeTask(Fragment fragment, String imagePath) {
      fragmentRef = new WeakReference<>(fragment);
      this.imagePath = imagePath;
    }

    @Override
    public String doInBackground(String... strings) {
      return QrCodeScanner.scanFile(imagePath);
    }

    @Override
    public void onPostExecute(String codeContent) {
      super.onPostExecute(codeContent);
      OrderClockInFragment2 fragment = (OrderClockInFragment2) fragmentRef.get();
      if (fragment != null) {
        // onPostExecute runs on the main thread, so handleQrDecodeResult may touch views directly.
        fragment.handleQrDecodeResult(codeContent, codeContent == null ? null : BitmapFactory.decodeFile(imagePath));
      }

    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    //释放所有
    com.shuyu.gsyvideoplayer.GSYVideoManager.releaseAllVideos();
    recordingActive = false;
    if (audioRecorder != null) {
      audioRecorder.release();
    }
    if (voiceButton != null) {
      voiceButton.release();
    }
    if (countDownTimer15 != null) {
      countDownTimer15.cancel();
      countDownTimer15 = null;
    }
  }


  @Override
  public void initListener() {
    super.initListener();

    titleText.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        // Shows the step's sample. Urls containing .mp4 or .mov open the video detail screen with
        // the same url as cover and video; any other url opens an image dialog.
        if (!TextUtils.isEmpty(step.sample_image)) {
          if (!step.sample_image.contains(".mp4") && !step.sample_image.contains(".mov")) {
            CommonImageDialog.createDialog(getActivity(), "", step.sample_image);
          } else {
            List<HotelVideoItem> vidoes = new ArrayList<>();
            HotelVideoItem item = new HotelVideoItem();
            item.cover = step.sample_image;
            item.video = step.sample_image;
            vidoes.add(item);
            VideoDetailActivity.start(getContext(), vidoes, 0, ResourceUtil.getStringValue(R.string.Checkin_Demonstration));
          }
        }
      }
    });

    clockInLayout.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        // true makes checkAndSubmit wait for a location before validating.
        checkAndSubmit(true);
      }
    });

    coverImage.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        // Photograph steps open the uploaded image in the photo viewer. Other actions reaching
        // this panel, such as camera, open the url in the video player.
        if ("photograph".equals(step.action)) {
          List<String> records = new ArrayList<>();
          records.add(step.image);
          HLPhotoViewActivity.startWithUrls(getContext(), records, 0, false);
        } else {
          List<VideoItem> records = new ArrayList<>();
          VideoItem item = new VideoItem(step.title);
          item.url = step.image;
          item.cover = step.image;
          records.add(item);
          VideoActivity.start(getActivity(), records, 0, step.title);
        }
      }
    });
    reClockInText.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        //拍照的多一次时间限制
        if (!TextUtils.isEmpty(step.submit_time)
                && (step.qrcode_check == null || !"1".equals(step.qrcode_check.status))
                && !"selfie".equals(step.type)
                && (DateUtils2.isDurationExceedsLimit(step.submit_time, DateUtils2.currentTimeString(), step.unchange_time)
                || DateUtils2.isDurationExceedsLimit(DateUtils2.currentTimeString(), step.submit_time, step.unchange_time))) {
          ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Checkin_time_limit));
          return;
        }

        // The first check blocks a re-shoot once the gap between submit_time and now exceeds
        // unchange_time in either order. This applies to steps with a submit time that are neither
        // QR-checked nor selfies. These two checks block once the step's countdown has run out.
        if (isTimeLimitExceeded()) {
          ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Checkin_time_limit));
          return;
        }
        if (!"1".equals(timeLimitState)) {
          ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Checkin_time_limit));
          return;
        }
        // resetShotView clears the step's media fields and saves, so the capture button reappears
        // and next is re-evaluated after the upload answers.
        confirmShown = true;
        resetShotView();
      }
    });

    recordStartText.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        // Asks only for RECORD_AUDIO. Only a grant shows the meter layout, creates the recorder on
        // first use and starts recording; a denial just logs.
        XXPermissions.with(v.getContext())
                .permission("android.permission.RECORD_AUDIO")
                .interceptor(new StrictPermissionInterceptor())
                .request(new OnPermissionCallback() {

                  @Override
                  public void onGranted(List<String> permissions, boolean allGranted) {
                    Logger.logTag("permission", "onGranted:\u6388\u6743\u5f55\u97f3\u6743\u9650");
                    recordVoiceLayout.setVisibility(View.VISIBLE);
                    ensureRecorder();
                    startRecording();
                  }

                  @Override
                  public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                    Logger.logTag("permission", "onDenied:\u62d2\u7edd\u5f55\u97f3\u6743\u9650");
                  }
                });
      }
    });

    recordStopButton.setOnClickListener(new DebouncedClickListener() {
      // Stopping also triggers the upload through uploadStepMedia.
      @Override
      public void onDebouncedClick(View v) {
        stopRecording();
      }
    });

    recordResetText.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {

        // Discards the current take and immediately starts a new recording.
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
        //有选择项且类型未选择
        if (!CollectionUtils.isEmpty(step.select_item) && "-1".equals(personnelType)) {
          ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Please_select_type));
          return;
        }
        // Storage permission is asked before SignActivity opens. The signature comes back in
        // onActivityResult under request code 1000.
        requestSignPermission();

      }
    });

    eraserButton.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        signCoverImage.setVisibility(View.GONE);
        signText.setVisibility(View.VISIBLE);
        // clearStepData saves with nextEnabled false. The button itself changes only when the
        // steps upload succeeds and onRequestSuccess applies that value.
        clearStepData();
      }
    });

    prevButton.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        stopPlayback();
        // Audio is stopped first so playback does not continue after the page changes.
        EventBusHelper.getDefault().post(new OrderClockInIndexChangeEvent(stepIndex - 1, "0"));
      }
    });

    nextButton.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        stopPlayback();

        // A step with is_edit_num "1" needs an umbrella count before moving on, unless its value
        // is already read-only because the server confirmed it.
        if ("1".equals(step.is_edit_num)
                && (step.select_value == null || !"1".equals(step.select_value.read_only))) {
          //数量必须填写
          if (TextUtils.isEmpty(umbrellaNumText.getText().toString())) {
            ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Checkin_umbrellas_number_select));
          } else {
            handleNextClick();
          }
        } else {
          handleNextClick();
        }

      }
    });

    cancelUploadText.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        cancelUploadText.setText(ResourceUtil.getStringValue(R.string.Cancel_upload_progress));
        //取消
        QiniuUploader2.getInstance().setCancelled(true);
      }
    });
  }

  @SuppressLint({"NotifyDataSetChanged", "SetTextI18n"})
  @Override
  public void initData() {
    // Reloads the order from storage on every call, so changes other fragments saved show up here.
    // It then sets the step, counters, title, subtitle and button labels, disables next, and lets
    // the action-specific code below enable it again.
    super.initData();
    // Umbrella counts start at 1, or at 10 when the order's province field equals "650000".
    int startIndex = 1;
    if (!TextUtils.isEmpty(orderKey) && CheckInStorage.getOrderSelectItem(orderKey) != null) {
      orderItem = CheckInStorage.getOrderSelectItem(orderKey);
      Logger.logTag("orderSelectItem", "--" + stepIndex);
      Logger.logTag("orderSelectItem", "--" + JsonUtils.toJson(orderItem.steps.get(stepIndex)));
    }

    if (orderItem != null && !CollectionUtils.isEmpty(orderItem.steps)) {
      step = orderItem.steps.get(stepIndex);
      stepCount = orderItem.steps.size();
      stepNumText.setText(String.valueOf(stepIndex + 1));
      stepTotalText.setText(("/" + stepCount));

      titleText.setText(step.title);
      // A step with a sample gets a trailing icon on its title as a hint that tapping the title
      // opens the sample.
      if (!TextUtils.isEmpty(step.sample_image)) {
        Logger.log("-sample_image-" + stepIndex);
        Logger.log("-sample_image-" + step.action);
        Logger.log("-sample_image-" + step.sample_image);
        Drawable drawable = getResources().getDrawable(R.drawable.index_ico_explain);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        titleText.setCompoundDrawables(null, null, drawable, null);
      } else {
        titleText.setCompoundDrawables(null, null, null, null);
      }
      if ("order_info".equals(step.type)) {
        subtitleText.setText(step.subtitle);
      } else {
        // Needs orderItem.order to be present. The subtitle reads "chance_id - hotel_name".
        subtitleText.setText(orderItem.chance_id + " - " + orderItem.order.hotel_name);
      }
      // Example with 5 steps: index 0 hides prev and reads Next, 1–3 read Next, 4 shows prev and
      // reads Complete. With a single step, index 0 reads Complete.
      if (stepIndex == 0) {
        prevButton.setVisibility(View.GONE);
        if (stepCount == 1) {
          nextButton.setText(ResourceUtil.getStringValue(R.string.Complete_clocking));
        } else {
          nextButton.setText(R.string.Next_step);
        }
      } else if (stepIndex == stepCount - 1) {
        prevButton.setVisibility(View.VISIBLE);
        nextButton.setText(R.string.Complete_clocking);
      } else {
        prevButton.setVisibility(View.VISIBLE);
        nextButton.setText(R.string.Next_step);
      }
      // Starts disabled; each branch below enables next only when the step already holds what it
      // needs.
      updateNextButton(false);
      if (step != null && step.action != null) {
        //资料备份尺寸
        if (TextUtils.equals(step.type, "cameraman_backup_size")) {
          sourceMaterialLayout.setVisibility(View.VISIBLE);
          sourceLengthLayout.setVisibility(View.VISIBLE);
          sourceNumLayout.setVisibility(View.VISIBLE);
          rawNumLayout.setVisibility(View.GONE);
          jpgNumLayout.setVisibility(View.GONE);
          // A stored "0" is left out so the empty field shows its hint instead of a zero.
          if (!TextUtils.isEmpty(step.file_length) && !"0".equals(step.file_length)) {
            sourceLengthInput.setText(step.file_length);
            sourceLengthInput.setSelection(step.file_length.length());//将光标移至文字末尾
          }
          if (!TextUtils.isEmpty(step.file_num) && !"0".equals(step.file_num)) {
            sourceNumInput.setText(step.file_num);
            sourceNumInput.setSelection(step.file_num.length());
          }
          sourceLengthInput.removeTextChangedListener(sourceLengthWatcher);
          sourceLengthInput.addTextChangedListener(sourceLengthWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
              // Clearing the field disables next but leaves step.file_length unchanged. Non-empty
              // text is stored only in memory until the next saveStep.
              if (TextUtils.isEmpty(s.toString())) {

                updateNextButton(false);
              } else {

                step.file_length = s.toString();
              }
            }
          });
          sourceNumInput.removeTextChangedListener(sourceNumWatcher);
          sourceNumInput.addTextChangedListener(sourceNumWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
              if (TextUtils.isEmpty(s.toString())) {

                updateNextButton(false);
              } else {

                step.file_num = s.toString();
              }
            }
          });
        } else if (TextUtils.equals(step.type, "photograph_backup_size")) {
          // This layout counts RAW files in original_raw_num and JPG files in file_num, the same
          // field the camera backup layout uses for its file count.
          sourceMaterialLayout.setVisibility(View.VISIBLE);
          sourceLengthLayout.setVisibility(View.GONE);
          sourceNumLayout.setVisibility(View.GONE);
          rawNumLayout.setVisibility(View.VISIBLE);
          jpgNumLayout.setVisibility(View.VISIBLE);
          if (!TextUtils.isEmpty(step.original_raw_num) && !"0".equals(step.original_raw_num)) {
            rawNumInput.setText(step.original_raw_num);
            rawNumInput.setSelection(step.original_raw_num.length());
          }
          if (!TextUtils.isEmpty(step.file_num) && !"0".equals(step.file_num)) {
            jpgNumInput.setText(step.file_num);
            jpgNumInput.setSelection(step.file_num.length());
          }
          rawNumInput.removeTextChangedListener(rawNumWatcher);
          rawNumInput.addTextChangedListener(rawNumWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
              if (TextUtils.isEmpty(s.toString())) {

                updateNextButton(false);
              } else {

                step.original_raw_num = s.toString();
              }
            }
          });
          jpgNumInput.removeTextChangedListener(jpgNumWatcher);
          jpgNumInput.addTextChangedListener(jpgNumWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
              if (TextUtils.isEmpty(s.toString())) {

                updateNextButton(false);
              } else {

                step.file_num = s.toString();
              }
            }
          });
        } else {
          sourceMaterialLayout.setVisibility(View.GONE);
        }

        // Hides and clears the type, person, order and umbrella widgets and resets the per-step
        // flags. Each case below therefore starts clean and shows only what it needs.
        resetViews();
        switch (step.action) {
          case "select":
            // Select steps show the choice list; next is enabled by setupSelectList once an item
            // is already chosen.
            siteLayout.setVisibility(View.VISIBLE);
            setupSelectList();
            orderBaseInfoLayout.setVisibility(View.GONE);
            recordLayout.setVisibility(View.GONE);
            shotLayout.setVisibility(View.GONE);
            signLayout.setVisibility(View.GONE);
            timeLayout.setVisibility(View.GONE);
            break;
          case "page_video": {
            // The capture button is hidden: a video step only needs its proof video watched, and
            // setupVideo enables next once playback is complete.
            shotLayout.setVisibility(View.VISIBLE);
            clockInLayout.setVisibility(View.GONE);
            setupVideo();

            if (!TextUtils.isEmpty(step.subtitle)) {
              videoHintText.setVisibility(View.VISIBLE);
              videoHintText.setText(step.subtitle);
            }
          }
          break;
          case "camera":
          case "photograph": {
            // Photo and video capture share one panel. A stored .mp4 url adds the play icon over
            // the cover.
            playIcon.setVisibility(View.GONE);

            shotLayout.setVisibility(View.VISIBLE);//相当于视频和图片占一个面板
            if (!TextUtils.isEmpty(step.image)) {
              if (step.image.contains(".mp4")) {
                playIcon.setVisibility(View.VISIBLE);
              }
              coverImage.setVisibility(View.VISIBLE);
              ImageLoader2.withContext(getContext())
                      .setUrl(step.image)
                      .setErrorResId(R.color.f4f5f7)
                      .setPlaceholderResId(R.color.f4f5f7)
                      .into(coverImage);
              // Re-shooting is hidden when uploads are locked or when unchange_time is "0".
              if ("1".equals(step.not_re_upload) || "0".equals(step.unchange_time)) {
                //不能重新拍摄重新上传
                reClockInText.setVisibility(View.GONE);
              } else {
                reClockInText.setVisibility(View.VISIBLE);
              }

              clockInLayout.setVisibility(View.GONE);
              if (!TextUtils.isEmpty(step.submit_time)) {
                shotTimeText.setVisibility(View.VISIBLE);
                shotTimeText.setText(ResourceUtil.getStringValue(R.string.System_shooting_time) + "\uff1a" + step.submit_time);
                //当前时间超出拍摄时间 隐藏重新打卡
                OrderSelectItem.QrcodeCheckItem qrcodeCheck = step.qrcode_check;
                // For steps that are not QR-checked and not selfies, re-shooting is hidden once
                // the gap between the shot time and now exceeds unchange_time in either order.
                // Both nested branches end in the same hide.
                if ((qrcodeCheck == null || !"1".equals(qrcodeCheck.status)) && !"selfie".equals(step.type)) {
                  if (!DateUtils2.isDurationExceedsLimit(step.submit_time, DateUtils2.currentTimeString(), step.unchange_time)) {
                    if (DateUtils2.isDurationExceedsLimit(DateUtils2.currentTimeString(), step.submit_time, step.unchange_time)) {
                      reClockInText.setVisibility(View.GONE);
                    }
                  } else {
                    reClockInText.setVisibility(View.GONE);
                  }
                }
              } else {
                shotTimeText.setVisibility(View.GONE);
              }

              // Next is allowed when the step has no type choice, or when the saved choice has a
              // non-zero select id, or a colleague uuid other than "0". Otherwise it stays
              // disabled until the choice is made.
              if (CollectionUtils.isEmpty(step.select_item)) {
                setNextButtonState(true);
              } else if (step.select_value != null && (step.select_value.getSelect_id() != 0 || (!TextUtils.isEmpty(step.select_value.select_user_uuid) && !"0".equals(step.select_value.select_user_uuid)))) {
                setNextButtonState(true);
              } else {
                updateNextButton(false);
              }
            } else {
              // With no image the capture button is the only control shown, and the shot time is
              // cleared so an old value does not linger.
              coverImage.setVisibility(View.GONE);
              reClockInText.setVisibility(View.GONE);
              clockInLayout.setVisibility(View.VISIBLE);
              shotTimeText.setVisibility(View.GONE);
              shotTimeText.setText("");
            }

            if (!CollectionUtils.isEmpty(step.thing)) {
              thingList.setVisibility(View.VISIBLE);
              // A new adapter is built on each reload, so the list always mirrors step.thing.
              MultiTypeAdapter adapter = new MultiTypeAdapter();
              Items items = new Items();
              adapter.register(OrderSelectItem.OrderThingItem.class, new OrderThingAdapter());
              items.addAll(step.thing);
              adapter.setItems(items);
              thingList.setLayoutManager(new HLLinearLayoutManager(getContext()));
              thingList.setAdapter(adapter);
              adapter.notifyDataSetChanged();
            }
            if (!TextUtils.isEmpty(step.subtitle)) {
              shotRemarkText.setVisibility(View.VISIBLE);
              shotRemarkText.setText(step.subtitle);
            }

            if (!CollectionUtils.isEmpty(step.select_item)) {
              typeSelectLayout.setVisibility(View.VISIBLE);
              // Planner orders relabel the type picker for flower and sundries steps.
              // setupTypeSelect's picker asks for confirmation on the same steps.
              if ("planner".equals(orderItem.type) && (step.title.contains(ResourceUtil.getStringValue(R.string.Checkin_flower)) || step.type.contains("flower"))) {
                typeSelectTitleText.setText(ResourceUtil.getStringValue(R.string.Score_of_holding_flowers));
              }
              if ("planner".equals(orderItem.type) && ("sundries_1".equals(step.type))) {
                typeSelectTitleText.setText(ResourceUtil.getStringValue(R.string.Score_of_sundries));
              }
              setupTypeSelect();
            }
            recordLayout.setVisibility(View.GONE);
            signLayout.setVisibility(View.GONE);
            orderBaseInfoLayout.setVisibility(View.GONE);
            timeLayout.setVisibility(View.GONE);
            siteLayout.setVisibility(View.GONE);
          }
          break;
          case "signature": {
            signLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(step.subtitle)) {
              signHintText.setVisibility(View.VISIBLE);

              // A subtitle with a line break shows its first line as the hint and its second as
              // the warning; later lines are dropped. Example: "A\nB\nC" shows A and B.
              if (step.subtitle.contains("\n")) {
                String[] subtitles = step.subtitle.split("\n");
                signHintText.setText(subtitles[0]);
                signWarningText.setVisibility(View.VISIBLE);
                signWarningText.setText(subtitles[1]);
              } else {
                signHintText.setText(step.subtitle);
                signWarningText.setVisibility(View.GONE);
              }
            } else {
              signHintText.setVisibility(View.GONE);
              signWarningText.setVisibility(View.GONE);
            }
            // An existing signature is shown circle-cropped and counts as done, so next is enabled
            // without signing again.
            if (!TextUtils.isEmpty(step.image)) {
              signCoverImage.setVisibility(View.VISIBLE);
              signText.setVisibility(View.GONE);
              ImageLoader2.withContext(getContext())
                      .setUrl(step.image)
                      .setOptions(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                      .fitCenter()
                      .circleCrop()
                      .setErrorResId(0)
                      .into(signCoverImage);
              setNextButtonState(true);
            } else {
              signCoverImage.setVisibility(View.GONE);
              signText.setVisibility(View.VISIBLE);
            }
            if (!CollectionUtils.isEmpty(step.select_item)) {
              typeSelectLayout.setVisibility(View.VISIBLE);
              setupTypeSelect();
            }

            recordLayout.setVisibility(View.GONE);
            shotLayout.setVisibility(View.GONE);
            orderBaseInfoLayout.setVisibility(View.GONE);
            timeLayout.setVisibility(View.GONE);
            siteLayout.setVisibility(View.GONE);
          }

          break;
          case "recording": {
            recordLayout.setVisibility(View.VISIBLE);
            // A stored file means the take was already uploaded. The recorder is pointed at it
            // only to read its length, and the record button is hidden.
            if (!TextUtils.isEmpty(step.file)) {
              recordResultFrame.setVisibility(View.VISIBLE);
              recordVoiceLayout.setVisibility(View.VISIBLE);
              recordStartFrame.setVisibility(View.GONE);
              ensureRecorder();

              audioRecorder.setDataSource(step.file);
              long duration = audioRecorder.getDuration();
              Date date = new Date();
              date.setTime(duration);
              // Formatting the duration as a date in UTC keeps the time zone out of it. Example:
              // 75000 ms shows "01:15". Only minutes and seconds are kept, so 3660000 ms shows
              // "01:00".
              SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
              formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
              String duration_str = formatter.format(date);
              recordTimer.setText(duration_str);
              setNextButtonState(true);
            } else {
              recordStartFrame.setVisibility(View.VISIBLE);
              recordResultFrame.setVisibility(View.GONE);
              recordVoiceLayout.setVisibility(View.INVISIBLE);
            }

            if (!CollectionUtils.isEmpty(step.content)) {
              // Joins the content lines, each followed by a newline, into the text shown above the
              // recorder.
              String contentStr = "";
              for (int i = 0; i < step.content.size(); i++) {
                if (i < step.content.size()) {

                  contentStr += step.content.get(i) + "\n";
                }
              }
              recordCustomerNameText.setVisibility(View.VISIBLE);
              recordCustomerNameText.setText(contentStr);
            }

            shotLayout.setVisibility(View.GONE);
            signLayout.setVisibility(View.GONE);
            orderBaseInfoLayout.setVisibility(View.GONE);
            timeLayout.setVisibility(View.GONE);
            siteLayout.setVisibility(View.GONE);
          }
          break;
          case "pages": {
            //只是显示部分
            orderBaseInfoLayout.setVisibility(View.VISIBLE);
            // Display-only page: info rows and an optional question list are shown, and next is
            // always enabled.
            if (!CollectionUtils.isEmpty(step.info)) {
              baseInfoList.setVisibility(View.VISIBLE);

              MultiTypeAdapter adapter = new MultiTypeAdapter();
              Items items = new Items();
              adapter.register(OrderSelectItem.OrderBaseInfoBean.class, new BaseInfoTitleAdapter());
              items.addAll(step.info);
              adapter.setItems(items);
              baseInfoList.setLayoutManager(new HLLinearLayoutManager(getContext()));
              baseInfoList.setAdapter(adapter);
              adapter.notifyDataSetChanged();

            } else {
              baseInfoList.setVisibility(View.GONE);
            }
            if (step.question != null && !CollectionUtils.isEmpty(step.question.items)) {
              questionTitleText.setVisibility(View.VISIBLE);
              questionList.setVisibility(View.VISIBLE);

              questionTitleText.setText(step.question.title);
              MultiTypeAdapter adapter = new MultiTypeAdapter();
              Items items = new Items();
              adapter.register(OrderSelectItem.OrderBaseInfoItem.class, new BaseInfoQuestionAdapter());
              items.addAll(step.question.items);
              adapter.setItems(items);
              questionList.setLayoutManager(new HLLinearLayoutManager(getContext()));
              questionList.setAdapter(adapter);
              adapter.notifyDataSetChanged();
            } else {
              questionTitleText.setVisibility(View.GONE);
              questionList.setVisibility(View.GONE);
            }

            recordLayout.setVisibility(View.GONE);
            shotLayout.setVisibility(View.GONE);
            signLayout.setVisibility(View.GONE);
            timeLayout.setVisibility(View.GONE);
            siteLayout.setVisibility(View.GONE);

            setNextButtonState(true);
          }
          break;
          case "time": {
            timeLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(step.subtitle)) {
              timeHintText.setText(step.subtitle);
            }
            timePicker.setIs24HourView(true);
            // delivery_time is stored as "HH:mm". Both parts must be numeric for parseInt. They
            // also become the baseline that confirmDeliveryTime compares the new choice against.
            if (!TextUtils.isEmpty(step.delivery_time)) {
              String[] deliveryTimes = step.delivery_time.split(":");
              Logger.logTag("time", deliveryTimes[0]);
              Logger.logTag("time", deliveryTimes[1]);
              String hour = ceremonyHour = deliveryTimes[0];
              ceremonyMinute = deliveryTimes[1];
              timePicker.setCurrentHour(Integer.parseInt(hour));
              timePicker.setCurrentMinute(Integer.parseInt(deliveryTimes[1]));

              setNextButtonState(true);
            } else {
              // Without a saved time the picker opens at the current hour and minute 12.
              Calendar c = Calendar.getInstance();
              long ts = System.currentTimeMillis();
              c.setTimeInMillis(ts);
              timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
              timePicker.setCurrentMinute(12);
            }
            //设置TimePicker
            TimePickerUtils.disablePickerEditTexts(timePicker);
            TimePickerUtils.setPickerLayout(timePicker);
            TimePickerUtils.styleTimePickerViews(timePicker);
            // Any change of the picker enables next; the chosen time is read only when next is
            // pressed.
            timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
              @Override
              public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                TimePickerUtils.styleTimePickerViews(view);

                setNextButtonState(true);
              }
            });

            // A time already submitted is locked: the picker is disabled and confirmDeliveryTime
            // will simply move on.
            if ("1".equals(step.is_delivery_time)) {
              //时间选择固定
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
          }
          break;
          default:
            break;

        }

        // Creating select_value here keeps the later writes to select_num and read_only from
        // hitting null.
        if ("1".equals(step.is_edit_num)) {
          umbrellaNumLayout.setVisibility(View.VISIBLE);
          if (step.select_value == null) {
            step.select_value = new OrderSelectItem.SelectValue();
          } else {
            if (!TextUtils.isEmpty(step.select_value.select_num)) {
              umbrellaNumText.setText(step.select_value.select_num);
            }
          }
          if (orderItem != null && orderItem.order != null && "650000".equals(orderItem.order.province)) {
            startIndex = 10;
          }
          umbrellaOptions.clear();
          // Example: startIndex 1 gives the 99 options 1 to 99, and startIndex 10 gives the 90
          // options 10 to 99.
          for (int i = startIndex; i < 100; i++) {
            umbrellaOptions.add(new CommonData(i, "" + i, "" + i));
          }
          umbrellaNumLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
              //已确认的数量不可修改
              if (!TextUtils.isEmpty(umbrellaNumText.getText().toString()) && "1".equals(step.select_value.read_only)) {
                ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Selection_modification));
                return;
              }

              // Preselects the option whose name equals the shown count (the last match wins), or
              // the first option when none is shown.
              int numSelectIndex = 0;
              for (int i = 0; i < umbrellaOptions.size(); i++) {
                if (TextUtils.equals(umbrellaOptions.get(i).getName(), umbrellaNumText.getText().toString())) {
                  numSelectIndex = i;
                }
              }
              PickerDialogs.showOptionPicker(getActivity(), R.layout.pickerview_my_option, "", umbrellaOptions, numSelectIndex, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                  // The count is written to the label and to select_num only after the user
                  // confirms. requestCheckUmbrella then asks the server, and on success the value
                  // becomes read-only.
                  new MaterialDialog(getActivity(), MaterialDialog.getDEFAULT_BEHAVIOR())
                          .title(null, ResourceUtil.getStringValue(R.string.Checkin_umbrellas_number))
                          .positiveButton(null, ResourceUtil.getStringValue(R.string.Yes), dialog -> {
                            dialog.dismiss();
                            umbrellaNumText.setText(umbrellaOptions.get(options1).getName());
                            step.select_value.select_num = umbrellaOptions.get(options1).getName();
                            requestCheckUmbrella();

                            return null;
                          })
                          .negativeButton(null, ResourceUtil.getStringValue(R.string.No), dialog -> {
                            dialog.dismiss();
                            return null;
                          }).show();

                }
              }, null);
            }
          });
        }

      }
    }
  }

  private void requestCheckUmbrella() {

    showTransparentDialog();
    HLRequestParamsEntity params = new HLRequestParamsEntity()
            .add("travel_order_id", orderItem.travel_order_id)
            .add("type", orderItem.type)
            .add("num", umbrellaNumText.getText().toString())
            .build();
    HttpRequest.RequestBuilder2 builder2 = new HttpRequest.RequestBuilder2()
            .setListener(this)
            .setMethod(2004)
            .setUrl(AppConfig.CLOCK_IN_CHECK_UMBRELLA)
            .setTag(CHECK_UMBRELLA_REQUEST)
            .setBeanClass(BaseHaloBean.class)
            .setParams(params);
    ApiRequestHelper.request(getContext(), builder2);
  }

  @Override
  public void onRequestSuccess(String mark, int what, String urlCode, BaseHaloBean bean) {
    super.onRequestSuccess(mark, what, urlCode, bean);
    switch (mark) {
      case STEPS_UPLOAD_REQUEST:
        dismissTransparentDialog();
        // On success the button takes the state the last save asked for, and the retry toggle is
        // reset so the next failure retries again.
        if ("1".equals(bean.iRet)) {
          updateNextButton(nextEnabled);
          stepsUploadRetried = false;
        } else {
          CrashHandler.getInstance().report("\u3010\u6253\u5361\u6a21\u5757-\u6b65\u9aa4\u6570\u636e\u4e0a\u4f20\u5931\u8d25\u3011\n" + stepIndex + bean.info);
          // A rejected upload is reported and sent again once. The button keeps its current
          // state until a later success.
          stepsUploadRetried = !stepsUploadRetried;
          // With the toggle, a first failure re-sends, a second failure stops, and a third would
          // re-send again.
          if (stepsUploadRetried) {
            uploadSteps();
          }
        }
        // Every response's message is shown unless a failed photo check asked to skip exactly one
        // toast.
        if (showToast) {
          ToastUtil.showToastWithoutContext(bean.info);
        } else {
          showToast = true;
        }
        break;
      case DELIVERY_TIME_REQUEST:
        dismissTransparentDialog();
        // On success the time is marked submitted, saved with next enabled, the countdown stopped,
        // and the flow moves on. A failure only shows the server's message.
        if ("1".equals(bean.iRet)) {
          step.is_delivery_time = "1";
          step.delivery_time = deliveryTime;
          deliveryTimeText.setVisibility(View.VISIBLE);
          saveStepState(true);
          if (countDownTimer15 != null) {
            countDownTimer15.cancel();
            countDownTimer15 = null;
          }
          EventBusHelper.getDefault().post(new OrderClockInIndexChangeEvent(stepIndex + 1, "1"));
        } else {
          ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), bean.info);
        }
        break;
      case PERFORM_LOCATION_REQUEST:
        dismissTransparentDialog();
        if ("1".equals(bean.iRet)) {
          // The bean class for this tag is OrderClockInSuccessBean, so the cast holds. Capture
          // opens only when data.status is "1"; the server message is shown in every case.
          OrderClockInSuccessData data = ((OrderClockInSuccessBean) bean).data;
          if (data != null) {
            //打卡成功
            if ("1".equals(data.status)) {
              openCapture();
            }
          }
        }
        ToastUtil.showToastWithoutContext(bean.info);
        break;
      case ORDER_DEPOSIT_REQUEST:
        dismissTransparentDialog();
        // After the deposit is accepted, the first clerk-confirmation step that has a select value
        // is locked read-only and saved. saveStepState then reloads the order from storage, so
        // that lock is kept.
        if ("1".equals(bean.iRet)) {
          step.is_deposit = "1";
          for (OrderSelectItem.StepsItem stepsItem : orderItem.steps) {
            if ("distribution_clerk_confirmation".equals(stepsItem.type)) {
              if (stepsItem.select_value != null) {
                stepsItem.select_value.read_only = "1";
                CheckInStorage.saveOrderSelectItem(orderKey, orderItem);
                break;
              }
            }
          }
          saveStepState(true);
          EventBusHelper.getDefault().post(new OrderClockInIndexChangeEvent(stepIndex + 1, "1"));
        } else {
          ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), bean.info);
        }
        break;

      case CHECK_UMBRELLA_REQUEST:
        dismissTransparentDialog();
        if ("1".equals(bean.iRet)) {
          // The server accepted the count, so the number picker refuses further edits.
          step.select_value.read_only = "1";
          saveStep(true);

        } else {
          ToastUtil.showToastWithoutContext(bean.info);
        }
        break;
      default:
        break;
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == Activity.RESULT_OK) {
      if (requestCode != PictureConfig.CHOOSE_REQUEST) {
        if (requestCode != 1000) {
          Uri uri = data.getData();
          Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
          // The cursor is closed whether or not a row was found.
          if (cursor != null && cursor.moveToFirst()) {
            String mediaPath = cursor.getString(cursor.getColumnIndex("_data"));
            LocalMedia media = new LocalMedia();
            media.setPath(mediaPath);
            media.setRealPath(mediaPath);
            handleSelectedMedia(media);
            Logger.logTag("videoPath", mediaPath);
          }
          if (cursor != null) {
            cursor.close();
          }
        } else {
          //签名结果
          String signPath = data.getStringExtra("path");
          byte[] bis = data.getByteArrayExtra("bitmap");
          // The bytes extra must be present, or decodeByteArray gets a null array.
          Bitmap signbitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);
          // Posted so signFrame has been measured before the bitmap is scaled to it. The local
          // path and media JSON are kept on the step so uploadStepMedia can find the file.
          signCoverImage.post(new Runnable() {
            @Override
            public void run() {
              int width = signFrame.getMeasuredWidth();
              int height = signFrame.getMeasuredHeight();
              int bitmapWidth = signbitmap.getWidth();
              int bitmapHeight = signbitmap.getHeight();
              LocalMedia localMedia = new LocalMedia();
              localMedia.setCompressed(false);
              localMedia.setWidth(bitmapWidth);
              localMedia.setHeight(bitmapHeight);
              localMedia.setRealPath(signPath);
              step.localMedia = JsonUtils.toJson(localMedia);
              step.localImage = signPath;
              step.submit_time = DateUtils.getYearDataFormat(DateUtils.getCurrentTimeMillis());
              Logger.log("submit_time--" + DateUtils.getYearDataFormat(localMedia.getDateAddedTime()));
              signCoverImage.setImageBitmap(MediaUtils.scaleBitmap(signbitmap, width, height));
              signCoverImage.setVisibility(View.VISIBLE);
              signText.setVisibility(View.GONE);
              uploadStepMedia();
            }
          });
        }
      } else {
        List<LocalMedia> imageSelectList = PictureSelector.obtainSelectorList(data);
        handleSelectedMedia(imageSelectList.get(0));
      }
    }
  }

  /**
   * Stops both audio playback and the recorder, plus the timer, so leaving the page never keeps
   * audio running.
   */
  private void stopPlayback() {
    if (audioRecorder == null) {
      return;
    }
    MediaPlayer player = audioRecorder.getMediaPlayer();
    if (player != null && player.isPlaying()) {
      player.stop();
    }
    audioRecorder.stop();
    if (recordTimer != null) {
      recordTimer.stop();
    }
  }

  private void confirmDeliveryTime() {
    // Builds "HH:mm" from the picker with zero padding. Example: hour 9 and minute 5 give "09:05".
    // The user confirms the change from the baseline time before anything is sent.
    if (!"1".equals(step.is_delivery_time)) {
      selectedHour = timePicker.getCurrentHour().toString();
      selectedMinute = timePicker.getCurrentMinute().toString();
      if (timePicker.getCurrentHour() >= 0 && timePicker.getCurrentHour() <= 9) {
        selectedHour = "0" + timePicker.getCurrentHour();
      }
      if (timePicker.getCurrentMinute() >= 0 && timePicker.getCurrentMinute() <= 9) {
        selectedMinute = "0" + timePicker.getCurrentMinute();
      }
      Logger.logTag("time", orderItem.date + "  " + selectedHour + ":" + selectedMinute);
      deliveryTime = selectedHour + ":" + selectedMinute;
      // With no saved baseline, the chosen time becomes its own baseline, so the comparison below
      // sees no change.
      if (ceremonyHour == null || ceremonyMinute == null) {
        ceremonyHour = selectedHour;
        ceremonyMinute = selectedMinute;
      }
      String message = ResourceUtil.getStringValue(R.string.Checkin_originally_scheduled) + ceremonyHour + ":" + ceremonyMinute
              + ResourceUtil.getStringValue(R.string.Checkin_ceremony_changed_to) + deliveryTime;
      new MaterialDialog(getActivity(), MaterialDialog.getDEFAULT_BEHAVIOR()).title(null, message)
              .message(null, ResourceUtil.getStringValue(R.string.Delivery_time_hint), null)
              .positiveButton(null, ResourceUtil.getStringValue(R.string.OK), dialog -> {
                // When the helper reports that neither ordering of the two times is over twenty
                // minutes, the time is sent, but only while the countdown still allows it and next
                // does not read Skip. Otherwise the step is skipped with a timeout toast. A larger
                // change opens a reason dialog whose listeners receive this fragment.
                if (!DateUtils2.isDurationOverTwentyMinutes(ceremonyHour + ":" + ceremonyMinute, deliveryTime)
                        && !DateUtils2.isDurationOverTwentyMinutes(deliveryTime, ceremonyHour + ":" + ceremonyMinute)) {
                  if ("1".equals(timeLimitState) && !ResourceUtil.getStringValue(R.string.Skip).equals(nextButton.getText().toString())) {
                    showTransparentDialog();
                    requestDeliveryTime();
                  } else {
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Checkin_operation_timedout));
                    if (countDownTimer15 != null) {
                      countDownTimer15.cancel();
                      countDownTimer15 = null;
                    }
                    EventBusHelper.getDefault().post(new OrderClockInIndexChangeEvent(stepIndex + 1, "1"));
                  }
                } else {
                  //时间变动较大，需填写原因
                  DetailDialogFactory.createRefinedReviewTextEditDialog(getActivity(), "no_cancel",
                          ResourceUtil.getStringValue(R.string.Checkin_ceremony_change_reason), "",
                          new ClockInInputDialogListener(this), new ClockInDialogDismissListener(this)).showDialog();
                }
                return null;
              })
              .negativeButton(null, ResourceUtil.getStringValue(R.string.Cancel), dialog -> {
                dialog.dismiss();
                return null;
              }).show();
    } else {
      // An already submitted time needs no dialog; the flow advances.
      EventBusHelper.getDefault().post(new OrderClockInIndexChangeEvent(stepIndex + 1, "1"));
    }
  }

  private void checkDistanceAndCapture() {
    // Steps with an active distance check and no proof video go through a location check. Its
    // result is cached in SpUtil under a key built from the order, step id and target coordinates,
    // and a stored "0" lets capture open at once.
    OrderSelectItem.CheckDistanceBean checkDistance = step.check_distance;
    String check_location_value = "0";
    if (checkDistance != null && "1".equals(checkDistance.status)) {
      OrderSelectItem.ProofBean proof = step.proof;
      if (proof == null || TextUtils.isEmpty(proof.video)) {
        step.check_distance.successCallbackCount = 0;
        String isClockInLocationCheckKey = orderKey + "-" + step.id + "-" + step.check_distance.lat + "-" + step.check_distance.lng;
        String locationCheckKey = orderKey + "-check-num";
        String isClockInLocationCheckValue = SpUtil.getInstance().getString(isClockInLocationCheckKey, "-1");
        // Per-order attempt counter, kept in SpUtil across visits and incremented on each check
        // started here.
        int count = SpUtil.getInstance().getInt(locationCheckKey, 0);
        if (!"0".equals(isClockInLocationCheckValue)) {
          //校验是否超出范围
          ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Location_request));
          Logger.log("distance:location" + step.check_distance.successCallbackCount);
          // The location request answers asynchronously through LocationCheckCallback, which
          // receives the keys so it can record the outcome.
          BDLocationManager.getInstance().requestLocation(getActivity(), new LocationCheckCallback(this, isClockInLocationCheckValue, isClockInLocationCheckKey, locationCheckKey));
          count++;
          //存储
          SpUtil.getInstance().putInt(locationCheckKey, count);
          // Re-reads the cached result right away in case the callback has already stored a pass.
          if ("0".equals(SpUtil.getInstance().getString(isClockInLocationCheckKey, "-1"))) {
            openCapture();
            return;
          }
          // Example: a stored count of 3 becomes 4 here. With still no location, the dialog offers
          // uploading a video proof instead, and confirming resets the counter to 0.
          if (count > 3 && location == null) {
            //超出3次仍未定位成功，弹框处理
            new ClockInLocationSureDialog(getActivity(), step.check_distance.tips, new ClockInLocationSureDialog.LocationSureListener() {
              @Override
              public void onSure(ClockInLocationSureDialog dialog) {
                SpUtil.getInstance().putInt(locationCheckKey, 0);
                ClockInVideoUploadActivity.start(getActivity(), isClockInLocationCheckKey, stepIndex, orderKey, step.type);
              }

              @Override
              public void onCancel(ClockInLocationSureDialog dialog) {
                ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Location_designated_area));
              }
            }).setWidth(-2).showDialog();
          }
          return;
        }
        openCapture();
        return;
      }
    }
    // Without a distance check, the last selected option's check_location decides. "1" asks the
    // server to verify the position before capture.
    if (!CollectionUtils.isEmpty(step.select_item)) {
      for (OrderSelectItem.SelectItem i : step.select_item) {
        if (i.is_select) {
          check_location_value = i.check_location;
        }
      }
    }
    Logger.logTag("check_location", "-check_location-" + check_location_value);
    if ("1".equals(check_location_value)) {
      requestPerformLocation();
    } else {
      openCapture();
    }
  }

  private void validateInput() {
    // Checks run in a fixed order and stop at the first failure, each with its own toast:
    // countdown, type choice, colleague, order, umbrella count. Only when all pass does the
    // distance check and capture start.
    if ("photograph".equals(step.action) && !"1".equals(timeLimitState)) {
      ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Checkin_time_limit));
      return;
    }
    if ("-1".equals(personnelType)) {
      ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Please_select_type));
      return;
    }
    if ("0".equals(personnelType)) {
      ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Please_select_personnel));
      return;
    }
    if ("-1".equals(selectedOrderId)) {
      ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Please_select_an_order));
      return;
    }
    if ("1".equals(step.is_edit_num) && TextUtils.isEmpty(umbrellaNumText.getText().toString())) {
      ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Checkin_umbrellas_number_select));
      return;
    }
    checkDistanceAndCapture();
  }

  private void goNextStep() {
    // Finishing the last step needs a location. Without one, a fresh fix is requested with action
    // "2", which ends in confirmFinishClockIn.
    if (stepIndex == stepCount - 1) {
      if (location != null) {
        confirmFinishClockIn();
      } else {
        ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Request_location_information_again));
        requestLocationForAction("2");
      }
    } else {
      EventBusHelper.getDefault().post(new OrderClockInIndexChangeEvent(stepIndex + 1, "1"));
    }
  }

  private void checkDepositAndNext() {
    // The integrity-confirmation step asks the server to record the deposit once.
    // ORDER_DEPOSIT_REQUEST then advances, and later presses go straight on.
    if (TextUtils.equals("distribution_integrity_confirmation", step.type) && !TextUtils.equals("1", step.is_deposit)) {
      requestOrderDeposit();
    } else {
      goNextStep();
    }
  }

  private void uploadAudio(String localFile) {
    // The local path is kept on the step before uploading, so the saved step still points at the
    // file while the upload runs.
    step.localFile = localFile;
    showTransparentDialog();
    List<AudioVideoItem> list = new ArrayList<>();
    AudioVideoItem audio = new AudioVideoItem();
    audio.isFromNet = false;
    audio.path = localFile;
    list.add(audio);

    QiniuUploadHelper.getInstance().uploadAudioVideos(getActivity(), "", list, new QiniuUploadHelper.UploadListener() {
      @Override
      public void onFail() {
        dismissTransparentDialog();
        // The callbacks can arrive after the screen closed, so the UI is touched only while the
        // activity is alive. A failed upload discards the take and starts recording again.
        if (getActivity() != null && !getActivity().isFinishing()) {
          //上传失败重新录音
          restartRecording();
          ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), ResourceUtil.getStringValue(R.string.Checkin_network_exception_audio));
        }
      }

      @Override
      public void onSuccess(List<String> result) {
        if ("1".equals(step.not_re_upload)) {
          //不能重新上传
          reClockInText.setVisibility(View.GONE);
        } else {
          reClockInText.setVisibility(View.VISIBLE);
        }
        dismissTransparentDialog();
        // The first upload result is a JSON string whose base_url plus path form the audio url
        // stored in step.file. Saving then enables next.
        String singleResult = result.get(0);
        try {
          JSONObject jsonObject = new JSONObject(singleResult);

          String audioPath = jsonObject.optString("base_url") + jsonObject.optString("path");
          step.file = audioPath;
          step.submit_time = DateUtils.getYearDataFormat(DateUtils.getCurrentTimeMillis());
          saveStepState(true);
        } catch (JSONException e) {
          e.printStackTrace();
        }


      }

      @Override
      public void onProgress(String message) {

      }

      @Override
      public void onStart() {

      }
    });
  }

  private void startTimeLimit() {
    // limit_time.time is in seconds and start_time is a saved millisecond timestamp. A stored
    // start resumes the countdown; a missing one starts it now and saves the start so later visits
    // resume.
    OrderSelectItem.StepsItem currentStep = step;
    if (currentStep != null) {
      OrderSelectItem.LimitTimeBean limitTime = currentStep.limit_time;
      if (limitTime != null && !TextUtils.isEmpty(limitTime.time) && !"0".equals(step.limit_time.time)) {
        if (!TextUtils.isEmpty(step.limit_time.start_time)) {
          Logger.log("-start_time--" + DateUtils2.formatDefault(step.limit_time.getStartTime()));
          Logger.log("-start_time--" + DateUtils2.formatDefault(DateUtils2.now()));
          Logger.log("-start_time--" + (DateUtils2.now() - step.limit_time.getStartTime()));
          Logger.log("-start_time--" + step.limit_time.getTime() * 1000L);
          // Example: a 120 s limit started 50 s ago leaves 70000 ms, and the label counts down
          // from about 70s. Started 130 s ago, the step is over: the label reads Skip and next is
          // enabled so the user can pass it.
          long elapsed = DateUtils2.now() - step.limit_time.getStartTime();
          if (elapsed >= step.limit_time.getTime() * 1000L) {
            timeLimitState = "0";
            nextButton.setText(ResourceUtil.getStringValue(R.string.Skip));
            updateNextButton(true);
            return;
          }
          long remaining = step.limit_time.getTime() * 1000L - elapsed;
          Logger.log("-start_time--" + remaining);
          // Time steps get next enabled during the countdown, since a delivery time can be
          // confirmed at any point before it ends.
          if ("time".equals(step.action)) {
            updateNextButton(true);
          }
          if (countDownTimer15 != null) {
            countDownTimer15.cancel();
            countDownTimer15 = null;
          }
          (countDownTimer15 = new CountDownTimer(remaining, 1000L) {
            @Override
            public void onFinish() {
              // Both callbacks act only while the step index stored for this order still equals
              // this fragment's, so a timer left running on another page does not relabel the
              // button.
              if (step != null && step.limit_time != null
                      && !TextUtils.isEmpty(step.limit_time.time)
                      && !"0".equals(step.limit_time.time)
                      && stepIndex == CheckInStorage.getStepIndex(orderItem.chance_id)) {
                timeLimitState = "0";
                nextButton.setText(ResourceUtil.getStringValue(R.string.Skip));
                if (countDownTimer15 != null) {
                  countDownTimer15.cancel();
                  countDownTimer15 = null;
                }
                updateNextButton(true);
              }
            }

            @Override
            public void onTick(long millisUntilFinished) {
              if (step != null && step.limit_time != null
                      && !TextUtils.isEmpty(step.limit_time.time)
                      && !"0".equals(step.limit_time.time)
                      && stepIndex == CheckInStorage.getStepIndex(orderItem.chance_id)) {
                long seconds = millisUntilFinished / 1000L;
                Logger.logTag("onTick", "--" + seconds);
                String text = ResourceUtil.getStringValue(R.string.Next_step) + " ( " + seconds + "s)";
                nextButton.setText(text);
                timeLimitState = "1";
              }
            }
          }).start();
          return;
        }
        // First visit with a limit: the start is recorded and saved, and the step index stored
        // under the chance id makes this page the owner of the label.
        step.limit_time.start_time = "" + DateUtils2.now();
        Logger.log("-start_time--0--" + DateUtils2.formatDefault(DateUtils2.now()));
        Logger.log("-start_time--0--" + DateUtils2.now());
        saveStepState(false);
        if ("time".equals(step.action)) {
          updateNextButton(true);
        }
        if (countDownTimer15 != null) {
          countDownTimer15.cancel();
          countDownTimer15 = null;
        }
        CheckInStorage.saveStepIndex(orderItem.chance_id, stepIndex);
        (countDownTimer15 = new CountDownTimer(step.limit_time.getTime() * 1000L, 1000L) {
          @Override
          public void onFinish() {
            if (stepIndex == CheckInStorage.getStepIndex(orderItem.chance_id)) {
              timeLimitState = "0";
              nextButton.setText(ResourceUtil.getStringValue(R.string.Skip));
              if (countDownTimer15 != null) {
                countDownTimer15.cancel();
                countDownTimer15 = null;
              }
              updateNextButton(true);
            }
          }

          @Override
          public void onTick(long millisUntilFinished) {
            if (step != null && step.limit_time != null
                    && !TextUtils.isEmpty(step.limit_time.time)
                    && !"0".equals(step.limit_time.time)
                    && stepIndex == CheckInStorage.getStepIndex(orderItem.chance_id)) {
              long seconds = millisUntilFinished / 1000L;
              Logger.logTag("onTick", "--" + seconds);
              String text = ResourceUtil.getStringValue(R.string.Next_step) + " ( " + seconds + "s)";
              nextButton.setText(text);
              timeLimitState = "1";
            }
          }
        }).start();
        return;
      }
    }
    // A step without a limit, or with limit "0", is never timed out.
    timeLimitState = "1";
  }

  private void handleNextClick() {
    // On time steps, next either confirms the delivery time while allowed, or, after a timeout,
    // asks for confirmation and skips forward without sending a time.
    if ("time".equals(step.action)) {
      if ("1".equals(timeLimitState)) {
        confirmDeliveryTime();
      } else {
        DetailDialogFactory.createCommonTextDialogWithExtra(getContext(), ResourceUtil.getStringValue(R.string.Tips),
                ResourceUtil.getStringValue(R.string.Checkin_operation_timedout),
                ResourceUtil.getStringValue(R.string.Cancel), ResourceUtil.getStringValue(R.string.OK),
                new DialogButtonListener() {
                  @Override
                  public void onConfirm(CommonTextDialog dialog) {
                    dialog.dismissDialog();
                    if (countDownTimer15 != null) {
                      countDownTimer15.cancel();
                      countDownTimer15 = null;
                    }
                    EventBusHelper.getDefault().post(new OrderClockInIndexChangeEvent(stepIndex + 1, "1"));
                  }

                  @Override
                  public void onCancel(CommonTextDialog dialog) {
                    dialog.dismissDialog();
                  }
                }, "1").showDialog();
      }
      return;
    }
    // The getString default is "0", so the check is false only when an empty string is stored;
    // hintShown then keeps its earlier value. Example key: order_type "A", type "B",
    // travel_order_id "7" and stepIndex 2 give "A-B-7is_showed_hint2".
    if (!TextUtils.isEmpty(SpUtil.getInstance()
            .getString(orderItem.order_type + "-" + orderItem.type + "-" + orderItem.travel_order_id + "is_showed_hint" + stepIndex, "0"))) {
      hintShown = SpUtil.getInstance().getString(orderItem.order_type + "-" + orderItem.type + "-" + orderItem.travel_order_id + "is_showed_hint" + stepIndex, "0");
    }
    OrderSelectItem.ConfirmItem confirm = step.confirm;
    // The confirm hint is shown at most once per order and step. The flag is written before the
    // dialog opens, so cancelling still counts as shown.
    if (confirm != null && "1".equals(confirm.status) && !"1".equals(hintShown)) {
      SpUtil.getInstance().putString(orderItem.order_type + "-" + orderItem.type + "-" + orderItem.travel_order_id + "is_showed_hint" + stepIndex, "1");
      DetailDialogFactory.createCommonTextDialogWithExtra(getContext(), ResourceUtil.getStringValue(R.string.Tips),
              step.confirm.tips, ResourceUtil.getStringValue(R.string.Cancel),
              TextUtils.isEmpty(step.confirm.btn_text) ? ResourceUtil.getStringValue(R.string.OK)
                      : step.confirm.btn_text, new DialogButtonListener() {
                @Override
                public void onConfirm(CommonTextDialog dialog) {
                  if ("0".equals(step.unchange_time)) {
                    reClockInText.setVisibility(View.GONE);
                  }
                  dialog.dismissDialog();
                  checkDepositAndNext();
                }

                @Override
                public void onCancel(CommonTextDialog dialog) {
                  dialog.dismissDialog();
                }
              }, "1").showDialog();
    } else {
      checkDepositAndNext();
    }
  }

  private void clearStepData() {
    // Wipes every media field of the step, then saves and uploads with next marked disabled.
    step.image = "";
    step.file = "";
    step.localMedia = "";
    step.submit_time = "";
    step.localImage = "";
    step.localFile = "";
    step.width = "";
    step.height = "";
    saveStepState(false);
  }

  private void checkAndSubmit(boolean isLocationRequired) {

    // A cached location from an earlier fix is reused before any new request is made.
    if (location == null && CheckInStorage.getLocation("bd_location_key") != null) {
      location = CheckInStorage.getLocation("bd_location_key");
    }
    // Validation waits for the location. A successful refresh calls checkAndSubmit(false) once more.
    if (isLocationRequired && location == null) {
      ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Location_progress));
      refreshLocation("0", false);
      return;
    }
    // Camera backup data needs a size and a file count, neither starting with "0", and the count
    // must be larger than the size. Example: size "20" with count "15" is refused, and count "25"
    // passes.
    if (TextUtils.equals(step.type, "cameraman_backup_size")) {
      //文件总大小
      if (!TextUtils.isEmpty(sourceLengthInput.getText().toString()) && !"0".equals(sourceLengthInput.getText().toString())) {
        if (sourceLengthInput.getText().toString().startsWith("0")) {
          ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Checkin_material_size_tip));
        } else if (TextUtils.isEmpty(sourceNumInput.getText().toString())) {
          ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Checkin_files_size));
        } else if (sourceNumInput.getText().toString().startsWith("0")) {
          ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Checkin_files_size_tip));
        } else if (Double.parseDouble(sourceNumInput.getText().toString()) <= Double.parseDouble(sourceLengthInput.getText().toString())) {
          ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Checkin_material_files_number_tip));
        } else {
          validateInput();
        }
      } else {
        ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Checkin_material_size));
      }
    } else if (TextUtils.equals(step.type, "photograph_backup_size")) {
      //RAW / JPG
      if (TextUtils.isEmpty(rawNumInput.getText().toString())) {
        ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Checkin_RAW_number));
      } else if (rawNumInput.getText().toString().startsWith("0")) {
        ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Checkin_RAW_number_tip));
      } else if (TextUtils.isEmpty(jpgNumInput.getText().toString())) {
        ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Checkin_JPG_number));
      } else if (jpgNumInput.getText().toString().startsWith("0")) {
        ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Checkin_JPG_number_tip));
      } else {
        validateInput();
      }
    } else if (!"lawn_watering_end".equals(step.type) && !"sound_flight_in_storage".equals(step.type)) {
      validateInput();
    } else {
      // These two step types first ask the server about timing, and validation runs only when that
      // check succeeds; a failure does nothing here.
      LawnWaterTimeCheckRequest request = new LawnWaterTimeCheckRequest();
      request.requestLawnWaterTimeCheck(getContext(), orderItem.chance_id, orderItem.type, step.type, new LawnWaterTimeCheckRequest.LawnWaterTimeCallback() {
        @Override
        public void onFailure() {

        }

        @Override
        public void onSuccess(String message) {
          validateInput();
        }
      });
    }
  }

  void openCapture() {
    // The order is reloaded so the capture flow sees the latest stored state.
    if (CheckInStorage.getOrderSelectItem(orderKey) != null) {
      orderItem = CheckInStorage.getOrderSelectItem(orderKey);
    }
    Logger.logTag("orderSelectItem", "--" + JsonUtils.toJson(orderItem));
    requestCameraPermission(REQUEST_CAMERA);
  }

  private void uploadStepMedia() {
    // Images use the uploaded url when one exists, else the local file, and carry the stored
    // LocalMedia JSON for size data. Recordings upload the recorder's current file.
    switch (step.action) {
      case "camera":
      case "photograph":
      case "signature": {
        List<ImageVideoItem> result = new ArrayList<>();
        ImageVideoItem media = new ImageVideoItem();
        media.isFromNet = false;
        media.path = step.image;
        if (TextUtils.isEmpty(step.image)) {
          media.path = step.localImage;
        }
        media.localMedia = JsonUtils.fromJson(step.localMedia, LocalMedia.class);
        result.add(media);
        uploadImages(result);
        break;
      }
      case "recording":
        uploadAudio(audioRecorder.getFilePath());
        break;
      default:
        break;
    }
  }

  private void stopRecording() {
    // VolumeMeterThread calls this on timeout from a background thread, so the call is re-posted
    // to the main thread before any view is touched.
    if (voiceButton == null) {
      return;
    }
    //只在主线程更新界面
    if (Looper.myLooper() != Looper.getMainLooper()) {
      voiceButton.post(() -> stopRecording());
      return;
    }
    recordingActive = false;
    // Dropping the reference ends the meter loop, which checks meterThread == this.
    if (meterThread != null) {
      meterThread = null;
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
    // Stopping always uploads the take right away.
    uploadStepMedia();
  }

  public void handleQrDecodeResult(String codeContent, Bitmap bitmap) {
    // A null result means decoding failed. onQrDecoded separates an empty code from a wrong one.
    if (codeContent == null) {
      ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Checkin_recognize_qr_code_error));
    } else {
      onQrDecoded(codeContent, bitmap);
    }
  }

  private void onQrDecoded(String codeContent, Bitmap bitmap) {
    if (TextUtils.isEmpty(codeContent)) {
      ToastUtil.showToastWithoutContext(step.subtitle);
      step.submit_time = "";
      return;
    }
    Logger.log("-handleResult--" + codeContent);
    // The decoded text must equal the step's expected value; step.qrcode_check must be non-null
    // here. On any failure submit_time is cleared so no shot time is saved.
    if (!TextUtils.equals(codeContent, step.qrcode_check.value)) {
      ToastUtil.showToastWithoutContext(step.qrcode_check.error_tips);
      step.submit_time = "";
      return;
    }
    showQrBitmap(bitmap);
  }

  /**
   * Called at the start of each initData, so these widgets and flags never carry over from the
   * step shown before.
   */
  public final void resetViews() {
    videoHintText.setVisibility(View.GONE);
    videoLayout.setVisibility(View.GONE);
    playIcon.setVisibility(View.GONE);
    typeSelectLayout.setVisibility(View.GONE);
    typeSelectTitleText.setText(ResourceUtil.getStringValue(R.string.Type_selection));
    typeSelectText.setText("");
    userSelectLayout.setVisibility(View.GONE);
    userSelectText.setText("");
    orderSelectLayout.setVisibility(View.GONE);
    orderSelectText.setText("");
    umbrellaNumLayout.setVisibility(View.GONE);
    umbrellaNumText.setText("");
    shotRemarkText.setVisibility(View.GONE);

    timeLimitState = "1";
    selectPending = true;
    confirmShown = false;
    showToast = true;

    personnelType = null;
    selectedOrderId = null;
  }

  @SuppressLint("NotifyDataSetChanged")
  private void setupSelectList() {
    // A subtitle with a line break shows its first line as the hint and its second in siteText;
    // later lines are dropped.
    if (!TextUtils.isEmpty(step.subtitle)) {
      siteHintText.setVisibility(View.VISIBLE);
      if (step.subtitle.contains("\n")) {
        String[] subtitles = step.subtitle.split("\n");
        siteHintText.setText(subtitles[0]);
        siteText.setVisibility(View.VISIBLE);
        siteText.setText(subtitles[1]);
      } else {
        siteHintText.setText(step.subtitle);
        siteText.setVisibility(View.GONE);
      }
    } else {
      siteHintText.setVisibility(View.GONE);
      siteText.setVisibility(View.GONE);
    }
    MultiTypeAdapter adapter = new MultiTypeAdapter();
    Items items = new Items();
    adapter.register(OrderSelectItem.SelectItem.class, new OrderSelectAdapter().setListener(new Callback<OrderSelectItem.SelectItem>() {
      @Override
      public void onResult(OrderSelectItem.SelectItem selectItem) {
        // Reads the order JSON stored under orderKey in SpUtil to see whether any step already
        // holds an image. savedItem must parse to an object.
        OrderSelectItem savedItem = JsonUtils.fromJson(SpUtil.getInstance().getString(orderKey, ""),
                OrderSelectItem.class);
        //是否已有步骤上传过图片
        boolean hasImage = false;
        if (!CollectionUtils.isEmpty(savedItem.steps)) {
          for (OrderSelectItem.StepsItem stepsItem : savedItem.steps) {
            if (!TextUtils.isEmpty(stepsItem.image)) {
              hasImage = true;
              break;
            }
          }
        }
        // Changing a choice that was already made, when images exist, asks for confirmation,
        // because selectOption wipes every step's media. A first choice applies directly.
        if (!selectPending && hasImage) {
          new MaterialDialog(getActivity(), MaterialDialog.getDEFAULT_BEHAVIOR())
                  .title(null, ResourceUtil.getStringValue(R.string.Order_clocking))
                  .message(null, ResourceUtil.getStringValue(R.string.Switch_the_selection), null)
                  .positiveButton(null, ResourceUtil.getStringValue(R.string.OK), dialog -> {
                    selectOption(selectItem, adapter);
                    return null;
                  })
                  .negativeButton(null, ResourceUtil.getStringValue(R.string.Cancel), dialog -> {
                    dialog.dismiss();
                    return null;
                  }).show();
        } else {
          selectOption(selectItem, adapter);
          selectPending = false;
        }
      }
    }));
    items.addAll(step.select_item);
    adapter.setItems(items);
    siteList.setAdapter(adapter);
    siteList.setLayoutManager(new HLLinearLayoutManager(getContext(), 1, false));
    adapter.notifyDataSetChanged();
    // An item already selected means the step is done: further changes need confirmation and next
    // is enabled.
    for (OrderSelectItem.SelectItem item : step.select_item) {
      if (item.is_select) {
        selectPending = false;
        setNextButtonState(true);
      }
    }
  }

  private void setupVideo() {
    // Only a step with a proof video sets up the player. Rotation stays off until onPrepared and
    // is turned off again while the screen lock is on.
    videoLayout.setVisibility(View.VISIBLE);
    OrderSelectItem.ProofBean proof = step.proof;
    if (proof != null && !TextUtils.isEmpty(proof.video)) {
      (orientationUtils = new OrientationUtils(getActivity(), videoPlayer)).setEnable(false);
      videoPlayer.getFullscreenButton().setVisibility(View.GONE);
      videoPlayer.loadCoverImage(step.proof.video, R.drawable.none_vedio);
      videoPlayer.setShowPauseCover(true);
      // The url is set lazily and only when nothing is playing, so reloading the page does not
      // restart a video in progress.
      if (!videoPlayer.getCurrentPlayer().isInPlayingState()) {
        videoPlayer.setUpLazy(step.proof.video, false, null, null, "");
      }
      videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          orientationUtils.resolveByClick();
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
        public void onPlayError(String url, Object... objects) {}

        @Override
        public void onStartPrepared(String url, Object... objects) {}

        @Override
        public void onClickStartThumb(String url, Object... objects) {}

        @Override
        public void onClickResume(String url, Object... objects) {}

        @Override
        public void onClickStop(String url, Object... objects) {}

        @Override
        public void onClickBlank(String url, Object... objects) {}

        @Override
        public void onClickBlankFullscreen(String url, Object... objects) {}

        // Watching to the end marks the proof as completed once, then saves and uploads with next
        // enabled.
        @Override
        public void onAutoComplete(String url, Object... objects) {
          Logger.log("--onAutoComplete-");
          //播放完成视为已观看
          if (!"1".equals(step.proof.is_play_completion)) {
            step.proof.is_play_completion = "1";
            saveStepState(true);
          }
        }

        @Override
        public void onClickStopFullscreen(String url, Object... objects) {}

        @Override
        public void onClickStartError(String url, Object... objects) {}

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
        public void onClickResumeFullscreen(String url, Object... objects) {}

        @Override
        public void onClickSeekbarFullscreen(String url, Object... objects) {}

        @Override
        public void onComplete(String url, Object... objects) {
          Logger.log("--onComplete-");
        }

        @Override
        public void onClickStartIcon(String url, Object... objects) {}

        @Override
        public void onEnterFullscreen(String url, Object... objects) {}

        @Override
        public void onQuitSmallWidget(String url, Object... objects) {}

        @Override
        public void onTouchScreenSeekVolume(String url, Object... objects) {
          Logger.log("--onTouchScreenSeekVolume-" + url);
        }

        @Override
        public void onEnterSmallWidget(String url, Object... objects) {}
      });
      videoPlayer.setLockClickListener(new LockClickListener() {
        @Override
        public void onClick(View view, boolean lock) {
          if (orientationUtils != null) {
            orientationUtils.setEnable(!lock);
          }
        }
      });
      // A proof already watched enables next at once.
      if ("1".equals(step.proof.is_play_completion)) {
        setNextButtonState(true);
      }
    }
  }

  private void ensureRecorder() {
    if (audioRecorder == null) {
      audioRecorder = new AudioRecorder();
    }
  }

  private void setupTypeSelect() {
    // Starts as "-1" (type not chosen) and moves to "" or "0" below once a saved choice is found.
    personnelType = "-1";
    OrderSelectItem.SelectValue selectValue = step.select_value;
    // When no local choice exists but the saved select_value holds a non-zero id, count or
    // colleague, a local choice is rebuilt from it. Its title comes from the option with the same
    // id.
    if (selectValue != null && step.local_select_item == null && (!TextUtils.isEmpty(selectValue.select_id)
            && !TextUtils.equals("0", step.select_value.select_id)
            || !TextUtils.isEmpty(step.select_value.select_num) && !TextUtils.equals("0", step.select_value.select_num)
            || !TextUtils.isEmpty(step.select_value.select_user_uuid)
            && !TextUtils.equals("0", step.select_value.select_user_uuid))) {
      //根据已保存的选择值恢复选中项
      step.local_select_item = new OrderSelectItem.SelectItem();
      step.local_select_item.is_select = true;
      step.local_select_item.id = step.select_value.select_id;
      for (int i = 0; i < step.select_item.size(); i++) {
        if (TextUtils.equals(step.select_item.get(i).id, step.select_value.select_id)) {
          step.local_select_item.title = step.select_item.get(i).title;
        }
      }
    }
    OrderSelectItem.SelectItem localSelectItem = step.local_select_item;
    if (localSelectItem != null) {
      // A chosen type clears the gate, but a type that needs a colleague sets "0" until a name is
      // stored. A type needing an order likewise sets selectedOrderId to "-1" until one is stored.
      personnelType = "";
      typeSelectText.setText(localSelectItem.title);
      if ("1".equals(step.local_select_item.is_select_user)) {
        personnelType = "0";
        userSelectLayout.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(step.local_select_name)) {
          userSelectText.setText(step.local_select_name);
          personnelType = "";
        }
      }
      if ("1".equals(step.local_select_item.is_select_order)) {
        selectedOrderId = "-1";
        orderSelectLayout.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(step.local_select_order)) {
          orderSelectText.setText(step.local_select_order);
          selectedOrderId = "";
        }
      }
    }
    // Example value: id "5", no own allow_upload while the step has "2", is_select_user "1",
    // is_select_order "0" gives "5-2-1-0". Options are numbered from 1, and list position i is
    // remembered when its id matches the saved choice.
    typeOptions.clear();
    for (int i = 0; i < step.select_item.size(); i++) {
      OrderSelectItem.SelectItem item = step.select_item.get(i);
      //值格式：id-允许上传-是否选人-是否选订单
      typeOptions.add(new CommonData(i + 1, item.title,
              new StringBuilder().append(TextUtils.isEmpty(item.id) ? "0" : item.id).append("-")
                      .append(TextUtils.isEmpty(item.allow_upload) ? step.allow_upload : item.allow_upload).append("-")
                      .append(item.is_select_user).append("-").append(item.is_select_order).toString()));
      OrderSelectItem.SelectItem currentSelectItem = step.local_select_item;
      if (currentSelectItem != null && TextUtils.equals(item.id, currentSelectItem.id)) {
        selectedTypeIndex = i;
      }
    }
    typeSelectLayout.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View view) {
        // Once a type is shown, the step is reloaded from storage and a read-only choice refuses
        // edits.
        if (!TextUtils.isEmpty(typeSelectText.getText().toString())) {
          if (!TextUtils.isEmpty(orderKey) && CheckInStorage.getOrderSelectItem(orderKey) != null) {
            orderItem = CheckInStorage.getOrderSelectItem(orderKey);
            Logger.logTag("orderSelectItem", "--" + stepIndex);
            Logger.logTag("orderSelectItem", "--" + JsonUtils.toJson(orderItem.steps.get(stepIndex)));
            if (orderItem != null && !CollectionUtils.isEmpty(orderItem.steps)) {
              step = orderItem.steps.get(stepIndex);
            }
          }
          if ("1".equals(step.select_value.read_only)) {
            ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Selection_modification));
            return;
          }
        }
        PickerDialogs.showOptionPicker(getActivity(), R.layout.pickerview_my_option, "", typeOptions, selectedTypeIndex,
                new OnOptionsSelectListener() {
                  @Override
                  public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    // Planner flower and sundries steps always confirm, then apply the choice with
                    // clearing ("0").
                    if ("planner".equals(orderItem.type) && (step.title
                            .contains(ResourceUtil.getStringValue(R.string.Checkin_flower))
                            || step.type.contains("flower")
                            || "sundries_1".equals(step.type))) {
                      MaterialDialog confirmDialog = new MaterialDialog(getActivity(), MaterialDialog.getDEFAULT_BEHAVIOR())
                              .title(null, ResourceUtil.getStringValue(R.string.Are_you_sure_to_select));
                      String message = "sundries_1".equals(step.type)
                              ? ResourceUtil.getStringValue(R.string.Checkin_mess)
                              : ResourceUtil.getStringValue(R.string.Hand_holding_flower_score_selection_modification);
                      confirmDialog.message(null, message, null)
                              .positiveButton(null, ResourceUtil.getStringValue(R.string.OK), dialog -> {
                                setTypeSelect(options1, "0");
                                return null;
                              })
                              .negativeButton(null, ResourceUtil.getStringValue(R.string.Cancel), dialog -> {
                                dialog.dismiss();
                                return null;
                              }).show();
                      return;
                    }
                    // A first choice clears the step only when no image exists. Picking a
                    // different type keeps data when not_clear is "1"; otherwise it asks, clears,
                    // and posts StepRefreshEvent for this index. Picking the same name again does
                    // nothing.
                    boolean empty = TextUtils.isEmpty(typeSelectText.getText().toString());
                    if (empty) {
                      setTypeSelect(options1, TextUtils.isEmpty(step.image) ? "0" : "1");
                    } else if (!TextUtils.equals(typeOptions.get(options1).getName(), typeSelectText.getText())) {
                      if ("1".equals(step.select_value.not_clear)) {
                        setTypeSelect(options1, "1");
                      } else {
                        new MaterialDialog(getActivity(), MaterialDialog.getDEFAULT_BEHAVIOR())
                                .title(null, ResourceUtil.getStringValue(R.string.Type_switch))
                                .message(null, ResourceUtil.getStringValue(R.string.Type_switch_hint), null)
                                .positiveButton(null, ResourceUtil.getStringValue(R.string.OK), dialog -> {
                                  setTypeSelect(options1, "0");
                                  EventBusHelper.getDefault().post(new StepRefreshEvent(stepIndex));
                                  return null;
                                })
                                .negativeButton(null, ResourceUtil.getStringValue(R.string.Cancel), dialog -> {
                                  dialog.dismiss();
                                  return null;
                                }).show();
                      }
                    }
                  }
                }, null);
      }
    });
    userSelectLayout.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View view) {
        // Code 3 comes back as the UserSelectEvent type handled above, together with this step
        // index.
        SearchPerformUserActivity.startWithIndex(getActivity(), 3, userSelectText.getText().toString(), stepIndex);
      }
    });
    orderSelectLayout.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View view) {
        // The order picker gets the step index and the order date; its choice is meant to return
        // for this step.
        StepOrderSelectActivity.start(getActivity(), stepIndex, orderItem.order.date);
      }
    });
  }

  private void showUploadedCover() {
    // Camera videos show their uploaded cover with a play icon; next is enabled once the url
    // exists.
    playIcon.setVisibility(View.VISIBLE);
    if (!TextUtils.isEmpty(step.image)) {
      ImageLoader2.withContext(getContext())
              .setUrl(step.image)
              .setErrorResId(R.color.f4f5f7)
              .setPlaceholderResId(R.color.f4f5f7)
              .into(coverImage);
      updateNextButton(true);
    }
  }

  private boolean isTimeLimitExceeded() {
    // Same test as the start of startTimeLimit, without touching the timer. Example: a 60 s limit
    // started 61 s ago gives true. A step with no limit, limit "0" or no recorded start gives
    // false.
    OrderSelectItem.StepsItem currentStep = step;
    if (currentStep != null) {
      OrderSelectItem.LimitTimeBean limitTime = currentStep.limit_time;
      if (limitTime != null && !TextUtils.isEmpty(limitTime.time) && !"0".equals(step.limit_time.time)
              && !TextUtils.isEmpty(step.limit_time.start_time)
              && DateUtils2.now() - step.limit_time.getStartTime() >= step.limit_time.getTime() * 1000L) {
        return true;
      }
    }
    return false;
  }

  private void resetCaptureUi() {
    // For capture steps, clears every media field and brings back the capture button; next is
    // disabled for any step.
    if ("photograph".equals(step.action) || "camera".equals(step.action)) {
      coverImage.setVisibility(View.GONE);
      clockInLayout.setVisibility(View.VISIBLE);
      reClockInText.setVisibility(View.GONE);
      shotTimeText.setVisibility(View.GONE);
      shotTimeText.setText("");
      playIcon.setVisibility(View.GONE);
      step.image = "";
      step.file = "";
      step.localMedia = "";
      step.submit_time = "";
      step.localImage = "";
      step.localFile = "";
      step.width = "";
      step.height = "";
    }
    updateNextButton(false);
  }

  private void saveStep(boolean upload) {
    // Info-only steps are never saved. The current location is written into the step first; the
    // address uses the place description, or the street address when that is empty.
    if (!"pages".equals(step.action)) {
      if (location != null) {
        if (step.location == null) {
          step.location = new OrderSelectItem.LocationBean();
        }
        step.location.lng = "" + location.getLongitude();
        step.location.lat = "" + location.getLatitude();
        if (!TextUtils.isEmpty(location.getLocationDescribe())) {
          step.location.address = location.getLocationDescribe();
        } else if (!TextUtils.isEmpty(location.getAddrStr())) {
          step.location.address = location.getAddrStr();
        }
        Logger.logTag("up_location", "lng-" + step.location.lng);
        Logger.logTag("up_location", "lat-" + step.location.lat);
        Logger.logTag("up_location", "address-" + step.location.address);
      }
      // The order is reloaded and only these fields are copied into its step at stepIndex. Other
      // steps, and edits other fragments saved, survive. A null location does not overwrite a
      // stored one.
      if (CheckInStorage.getOrderSelectItem(orderKey) != null) {
        orderItem = CheckInStorage.getOrderSelectItem(orderKey);
      }
      orderItem.steps.get(stepIndex).image = step.image;
      orderItem.steps.get(stepIndex).is_jump = step.is_jump;
      orderItem.steps.get(stepIndex).file = step.file;
      orderItem.steps.get(stepIndex).file_length = step.file_length;
      orderItem.steps.get(stepIndex).file_num = step.file_num;
      orderItem.steps.get(stepIndex).original_raw_num = step.original_raw_num;
      orderItem.steps.get(stepIndex).submit_time = step.submit_time;
      orderItem.steps.get(stepIndex).localImage = step.localImage;
      orderItem.steps.get(stepIndex).localFile = step.localFile;
      orderItem.steps.get(stepIndex).width = step.width;
      orderItem.steps.get(stepIndex).height = step.height;
      orderItem.steps.get(stepIndex).delivery_time = step.delivery_time;
      orderItem.steps.get(stepIndex).is_delivery_time = step.is_delivery_time;
      orderItem.steps.get(stepIndex).select_item = step.select_item;
      orderItem.steps.get(stepIndex).select_value = step.select_value;
      orderItem.steps.get(stepIndex).survey_item = step.survey_item;
      orderItem.steps.get(stepIndex).allow_upload = step.allow_upload;
      orderItem.steps.get(stepIndex).local_select_item = step.local_select_item;
      orderItem.steps.get(stepIndex).local_select_name = step.local_select_name;
      orderItem.steps.get(stepIndex).chance_id = step.chance_id;
      orderItem.steps.get(stepIndex).local_select_order = step.local_select_order;
      if (step.location != null) {
        orderItem.steps.get(stepIndex).location = step.location;
      }
      orderItem.steps.get(stepIndex).is_showed_hint = step.is_showed_hint;
      orderItem.steps.get(stepIndex).proof = step.proof;
      orderItem.steps.get(stepIndex).limit_time = step.limit_time;
      orderItem.steps.get(stepIndex).qrcode_check = step.qrcode_check;
      orderItem.steps.get(stepIndex).is_deposit = step.is_deposit;
      CheckInStorage.saveOrderSelectItem(orderKey, orderItem);
      Logger.logTag("orderSelectItem", "--" + JsonUtils.toJson(orderItem.steps.get(stepIndex)));
      Logger.logTag("orderSelectItem", "--" + upload);
      if (upload) {
        uploadSteps();
      }
    }
  }

  private void decodeQrFromFile(String uploadImage) {
    // The task decodes off the main thread and reports back through handleQrDecodeResult.
    new QrDecodeTask(this, uploadImage).execute(uploadImage);
  }

  private void startPlayback() {
    // Plays the last take. The meter thread replays the stored amplitudes because recording is
    // false, and completion stops the timer, the animation and the loop.
    if (audioRecorder == null) {
      return;
    }
    audioRecorder.play();
    audioRecorder.getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
      @Override
      public void onCompletion(MediaPlayer player) {
        recordTimer.stop();
        voiceButton.stopAnimation();
        recordingActive = false;
        if (meterThread != null) {
          meterThread = null;
        }
      }
    });
    recordTimer.setBase(SystemClock.elapsedRealtime());
    recordTimer.start();
    recordStartTime = System.currentTimeMillis();
    recordingActive = true;
    (meterThread = new VolumeMeterThread()).start();
    voiceButton.startAnimation();
  }

  private void restartRecording() {
    // Stops any audio, wipes the saved file and samples, resets the recorder and begins recording
    // again with a fresh timer and meter. Next stays disabled until the new take is uploaded.
    stopPlayback();
    clearStepData();
    amplitudes.clear();
    recordStartFrame.setVisibility(View.VISIBLE);
    recordStopFrame.setVisibility(View.GONE);
    recordResultFrame.setVisibility(View.GONE);
    recordVoiceLayout.setVisibility(View.INVISIBLE);
    updateNextButton(false);
    if (audioRecorder != null) {
      audioRecorder.reset();
      audioRecorder.startRecord(getActivity());
    }
    if (recordTimer != null) {
      recordTimer.setBase(SystemClock.elapsedRealtime());
      recordTimer.start();
    }
    recording = true;
    recordStartTime = System.currentTimeMillis();
    recordingActive = true;
    (meterThread = new VolumeMeterThread()).start();
    if (voiceButton != null) {
      voiceButton.startAnimation();
    }
  }

  @SuppressLint("SetTextI18n")
  private void handleSelectedMedia(LocalMedia media) {
    // When allow_upload is "2", only media taken on the order's date are accepted. The date part
    // of order.date, with dashes removed, must appear in the photo's EXIF date, or in the video
    // date for camera steps.
    if ("photograph".equals(step.action) && isTimeLimitExceeded()) {
      ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Checkin_time_limit));
      return;
    }
    String realPath = media.getRealPath();
    if (TextUtils.isEmpty(realPath)) {
      realPath = media.getPath();
    }
    if ("2".equals(step.allow_upload)) {
      //只允许上传婚礼当天拍摄的素材
      OrderSelectItem.OrderItem order = orderItem.order;
      String weddingDate;
      if (order != null && !TextUtils.isEmpty(order.date)) {
        weddingDate = orderItem.order.date.split(" ")[0];
      } else {
        weddingDate = "";
      }
      Logger.log("-wedding_date--" + weddingDate);
      Logger.log("-wedding_date--" + MediaUtils.getExifDate(realPath));
      Logger.log("-wedding_date--" + MediaUtils.getVideoDate(realPath));
      String mediaDate = MediaUtils.getExifDate(realPath);
      if ("camera".equals(step.action)) {
        mediaDate = MediaUtils.getVideoDate(realPath);
      }
      if (!TextUtils.isEmpty(realPath) && !TextUtils.isEmpty(mediaDate)
              && (TextUtils.equals(weddingDate, mediaDate) || mediaDate.contains(weddingDate.replaceAll("-", "")))) {
        step.localImage = realPath;
        step.localMedia = JsonUtils.toJson(media);
        // Accepted dated media keep their own added time as the shot time; other media are stamped
        // with the current time.
        step.submit_time = DateUtils.getYearDataFormat(media.getDateAddedTime());
        showLocalImage();
      } else {
        ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Checkin_Upload_order_date_artwork));
      }
    } else {
      // A compressed copy is preferred when the picker made one.
      step.localImage = media.isCompressed() ? media.getCompressPath() : realPath;
      step.localMedia = JsonUtils.toJson(media);
      step.submit_time = DateUtils.getYearDataFormat(DateUtils.getCurrentTimeMillis());
      showLocalImage();
    }
  }

  @SuppressLint("SetTextI18n")
  private void showLocalImage() {
    coverImage.setVisibility(View.VISIBLE);
    ImageLoader2.withContext(getContext())
            .setUrl(step.localImage)
            .setErrorResId(R.color.f4f5f7)
            .setPlaceholderResId(R.color.f4f5f7)
            .into(coverImage);

    clockInLayout.setVisibility(View.GONE);
    shotTimeText.setVisibility(View.VISIBLE);
    shotTimeText.setText(ResourceUtil.getStringValue(R.string.System_shooting_time) + "\uff1a" + step.submit_time);
    uploadStepMedia();
  }

  private void updateNextButton(boolean point) {
    // Enabling through this method also posts ClockInVideoCheckEvent for this step, which
    // setNextButtonState does not. Both dismiss the loading dialog and record nextEnabled.
    dismissTransparentDialog();
    this.nextEnabled = point;
    if (point) {
      nextButton.setEnabled(true);
      nextButton.setBackgroundResource(R.drawable.btn_0c8eff_bg_c6);
      EventBusHelper.getDefault().post(new ClockInVideoCheckEvent(stepIndex));
    } else {
      nextButton.setEnabled(false);
      nextButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c6);
    }
  }

  private void setNextButtonState(boolean point) {
    dismissTransparentDialog();
    this.nextEnabled = point;
    if (point) {
      nextButton.setEnabled(true);
      nextButton.setBackgroundResource(R.drawable.btn_0c8eff_bg_c6);
    } else {
      nextButton.setEnabled(false);
      nextButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c6);
    }
  }

  @SuppressLint("SetTextI18n")
  private void showQrBitmap(Bitmap bitmap) {
    step.submit_time = DateUtils.getYearDataFormat(System.currentTimeMillis());
    coverImage.setVisibility(View.VISIBLE);
    coverImage.setImageBitmap(bitmap);
    clockInLayout.setVisibility(View.GONE);
    shotTimeText.setVisibility(View.VISIBLE);
    shotTimeText.setText(ResourceUtil.getStringValue(R.string.System_shooting_time) + "\uff1a" + step.submit_time);
    uploadBitmap(bitmap);
  }

  private void requestPerformLocation() {
    // Without a location a fix is requested with action "1", which calls back into this method.
    // The server check is sent silently and answers under PERFORM_LOCATION_REQUEST.
    if (location == null) {
      ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Request_location_information_again));
      requestLocationForAction("1");
    } else {
      showTransparentDialog();
      HLRequestParamsEntity params = new HLRequestParamsEntity()
              .add("chance_id", orderItem.chance_id)
              .add("lng", "" + location.getLongitude())
              .add("lat", "" + location.getLatitude())
              .build();
      HttpRequest.RequestBuilder2 builder2 = new HttpRequest.RequestBuilder2()
              .setListener(this)
              .setMethod(2002)
              .setUrl(AppConfig.CLOCK_IN_PERFORM_LOCATION)
              .setTag(PERFORM_LOCATION_REQUEST)
              .setBeanClass(OrderClockInSuccessBean.class)
              .setParams(params);
      ApiRequestHelper.requestSilently(getContext(), builder2);
    }
  }

  private void requestOrderDeposit() {
    showTransparentDialog();
    String selectId;
    // distribution_type comes from the previous step when that step is the clerk confirmation.
    // Otherwise it comes from the first clerk confirmation step that has a value. For stepIndex 0
    // it is empty.
    if (stepIndex > 0 && orderItem.steps.get(stepIndex - 1) != null) {
      OrderSelectItem.StepsItem previousStep = orderItem.steps.get(stepIndex - 1);
      if (!"distribution_clerk_confirmation".equals(previousStep.type)) {
        //上一步不是配送员确认，从所有步骤中查找
        selectId = "";
        for (OrderSelectItem.StepsItem stepsItem : orderItem.steps) {
          if ("distribution_clerk_confirmation".equals(stepsItem.type)) {
            OrderSelectItem.SelectValue selectValue = stepsItem.select_value;
            if (selectValue != null) {
              selectId = selectValue.select_id;
              break;
            }
          }
        }
      } else {
        OrderSelectItem.SelectValue selectValue = previousStep.select_value;
        if (selectValue != null) {
          selectId = selectValue.select_id;
        } else {
          selectId = "";
        }
      }
    } else {
      selectId = "";
    }
    // distribution_type carries the select id found above. It is empty when no clerk step has a
    // value, or when stepIndex is 0.
    HLRequestParamsEntity params = new HLRequestParamsEntity()
            .add("travel_order_id", orderItem.travel_order_id)
            .add("distribution_type", selectId)
            .build();
    HttpRequest.RequestBuilder2 builder2 = new HttpRequest.RequestBuilder2()
            .setListener(this)
            .setMethod(2002)
            .setUrl(AppConfig.ORDER_PERFORM_DEPOSIT)
            .setTag(ORDER_DEPOSIT_REQUEST)
            .setBeanClass(BaseHaloBean.class)
            .setParams(params);
    ApiRequestHelper.request(getContext(), builder2);
  }

  void requestLocationForAction(String nextAction) {
    // nextAction names what runs after a fix: "1" the server location check, "2" the finish
    // dialog, "3" the distance check, anything else saves and uploads the step.
    BDLocationManager.getInstance().requestLocation(getActivity(), new BDLocationManager.LocationCallback() {
      @Override
      public void onLocationError(BDLocation bdLocation) {
        dismissTransparentDialog();
        if (bdLocation == null) {
          ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Location_timeout));
          return;
        }
        // Each listed error code has its own message resource; any other code is shown as a bare
        // number.
        if (bdLocation.getLocType() == 167) {
          ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Location_failed_server));
        } else if (bdLocation.getLocType() == 63) {
          ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Location_failed_network));
        } else if (bdLocation.getLocType() == 62) {
          ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Location_failed_phone));
        } else {
          ToastUtil.showToastWithoutContext("" + bdLocation.getLocType());
        }
      }

      @Override
      public void onCancel() {
        ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Location_permission));
      }

      @Override
      public void onLocationSuccess(BDLocation bdLocation) {
        // With neither a new nor a cached fix, the error report is sent on a separate thread and
        // nothing continues.
        if (bdLocation == null && location == null) {
          ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Checkin_location_information_is_empty));
          new Thread(new Runnable() {
            @Override
            public void run() {
              CrashHandler.getInstance().report("\u3010\u6253\u5361\u6a21\u5757\u3011\n\u5b9a\u4f4d\u5f02\u5e38");
            }
          }).start();
          return;
        } else if (bdLocation != null && TextUtils.isEmpty(bdLocation.getLocationDescribe())
                && TextUtils.isEmpty(bdLocation.getAddrStr())) {
          //没有地址时通过经纬度反查
          if (location == null) {
            // A fix without any address is adopted only when no location is known yet, and the
            // reverse geocode fills its address later. With a cached location, such a fix is
            // ignored.
            location = bdLocation;
            reverseGeoCode();
          }
        } else if (bdLocation != null) {
          location = bdLocation;
        }
        // The chosen location is cached for later checkAndSubmit calls.
        CheckInStorage.saveLocation("bd_location_key", JsonUtils.toJson(location));
        if ("1".equals(nextAction)) {
          requestPerformLocation();
        } else if ("2".equals(nextAction)) {
          confirmFinishClockIn();
        } else if ("3".equals(nextAction)) {
          checkDistanceAndCapture();
        } else {
          saveStep(true);
        }
      }

      @Override
      public void onStart() {}
    });
  }

  private void requestCameraPermission(int requestCode) {
    // Storage, audio and camera permissions are asked together. A grant routes QR steps to the
    // scanner and other steps to the picker.
    XXPermissions.with(this)
            .permission("android.permission.MANAGE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO",
                    "android.permission.CAMERA")
            .interceptor(new AppPermissionInterceptor())
            .request(new OnPermissionCallback() {
              @Override
              public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                Logger.logTag("permission", "camera:\u62d2\u7edd\u62cd\u7167\u6743\u9650");
              }

              @Override
              public void onGranted(List<String> permissions, boolean allGranted) {
                Logger.logTag("permission", "camera:\u6388\u6743\u62cd\u7167\u6743\u9650");
                if (step.qrcode_check != null && "1".equals(step.qrcode_check.status)) {
                  MipCaptureActivity.startCaptureForResult(getActivity(), REQUEST_SCAN_CODE);
                  return;
                }
                PictureSelectorStyle style = new PictureSelectorStyle();
                style.setWindowAnimationStyle(new PictureWindowAnimationStyle(com.luck.picture.lib.R.anim.ps_anim_album_show,
                        com.luck.picture.lib.R.anim.ps_anim_album_dismiss));
                // Steps whose allow_upload is neither "1" nor "2" may only shoot new media: video
                // for camera steps, with compression and crop, and photos otherwise. "forward" in
                // step.camera is passed to the capture interceptors.
                if (!"1".equals(step.allow_upload) && !"2".equals(step.allow_upload)) {
                  if ("camera".equals(step.action)) {
                    PictureSelector.create(getActivity()).openCamera(SelectMimeType.ofVideo())
                            .setCompressEngine(new LubanCompressEngine()).setCropEngine(new ImageCropEngine())
                            .setCameraInterceptListener(new CameraInterceptFactory()
                                    .createVideoInterceptor("forward".equals(step.camera), "1"))
                            .forResult(new OnResultCallbackListener<LocalMedia>() {
                              @Override
                              public void onCancel() {
                                Logger.logInfo("TAG", "PictureSelector Cancel");
                              }

                              @Override
                              public void onResult(ArrayList<LocalMedia> result) {
                                Logger.logInfo("TAG", "PictureSelector onResult" + JsonUtils.toJson(result.get(0)));
                                handleSelectedMedia(result.get(0));
                              }
                            });
                  } else {
                    PictureSelector.create(getActivity()).openCamera(SelectMimeType.ofImage())
                            .setCompressEngine(new LubanCompressEngine())
                            .setCameraInterceptListener(new CameraInterceptFactory().createImageIntercept("forward".equals(step.camera)))
                            .forResult(new OnResultCallbackListener<LocalMedia>() {
                              @Override
                              public void onCancel() {
                                Logger.logInfo("TAG", "PictureSelector Cancel");
                              }

                              @Override
                              public void onResult(ArrayList<LocalMedia> result) {
                                handleSelectedMedia(result.get(0));
                              }
                            });
                  }
                } else {
                  // Steps that allow uploads open the gallery for a single item. It is a video
                  // when the action is or contains "camera", else an image, and the result returns
                  // in onActivityResult under CHOOSE_REQUEST.
                  PictureSelector.create(OrderClockInFragment2.this)
                          .openGallery(!"camera".equals(step.action) && !step.action.contains("camera") ? SelectMimeType.ofImage() : SelectMimeType.ofVideo())
                          .setImageEngine(GlideImageEngine.getInstance())
                          .setSelectionMode(1)
                          .setSelectorUIStyle(style)
                          .setCompressEngine(new LubanCompressEngine())
                          .forResult(PictureConfig.CHOOSE_REQUEST);
                }
              }
            });
  }

  private void requestSignPermission() {
    XXPermissions.with(this).permission("android.permission.MANAGE_EXTERNAL_STORAGE").interceptor(new AppPermissionInterceptor())
            .request(new OnPermissionCallback() {
              @Override
              public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                Logger.logTag("permission", "\u6587\u4ef6\u7ba1\u7406:\u6388\u6743\u8bbf\u95ee\u6587\u4ef6");
              }

              @Override
              public void onGranted(List<String> permissions, boolean allGranted) {
                Logger.logTag("permission", "\u6587\u4ef6\u7ba1\u7406:\u6388\u6743\u8bbf\u95ee\u6587\u4ef6");
                // Opened with this fragment, so the signature result is delivered to this
                // fragment's onActivityResult.
                SignActivity.start(OrderClockInFragment2.this);
              }
            });
  }

  private void uploadSteps() {
    // Always sends the whole stored order as the steps payload, not only this step, so the server
    // holds every step's latest saved state.
    Logger.log("--requestStepsUpload--" + stepIndex);
    showTransparentDialog();
    orderItem = CheckInStorage.getOrderSelectItem(orderKey);
    HLRequestParamsEntity params = new HLRequestParamsEntity()
            .add("chance_id", orderItem.chance_id)
            .add("type", orderItem.type)
            .add("order_type", orderItem.order_type)
            .add("steps", JsonUtils.toJson(orderItem))
            .build();
    HttpRequest.RequestBuilder2 builder2 = new HttpRequest.RequestBuilder2()
            .setListener(this)
            .setMethod(2002)
            .setUrl(AppConfig.CLOCK_IN_STEPS_UPLOAD)
            .setTag(STEPS_UPLOAD_REQUEST)
            .setBeanClass(BaseHaloBean.class)
            .setParams(params);
    ApiRequestHelper.request(getContext(), builder2);
  }

  void requestDeliveryTime() {
    // The time sent is the order date followed by the chosen "HH:mm". An empty time stops here and
    // closes the dialog already shown by the caller.
    if (TextUtils.isEmpty(deliveryTime)) {
      ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Checkin_ceremony_time_abnormal));
      dismissTransparentDialog();
      return;
    }
    HLRequestParamsEntity params = new HLRequestParamsEntity()
            .add("chance_id", orderItem.chance_id)
            .add("start_time", orderItem.order.date + " " + deliveryTime)
            .add("remark", remark)
            .build();
    HttpRequest.RequestBuilder2 builder2 = new HttpRequest.RequestBuilder2()
            .setListener(this)
            .setMethod(2004)
            .setUrl(AppConfig.CLOCK_IN_DELIVERY_TIME)
            .setTag(DELIVERY_TIME_REQUEST)
            .setBeanClass(BaseHaloBean.class)
            .setParams(params);
    ApiRequestHelper.request(getContext(), builder2);
  }

  private void resetShotView() {
    // Brings the capture panel back and wipes the step's media.
    coverImage.setVisibility(View.GONE);
    clockInLayout.setVisibility(View.VISIBLE);
    reClockInText.setVisibility(View.GONE);
    shotTimeText.setVisibility(View.GONE);
    shotTimeText.setText("");
    playIcon.setVisibility(View.GONE);
    clearStepData();
  }

  private void saveStepState(boolean enabled) {
    // Records the intended button state and saves with upload. The button follows only when the
    // upload succeeds.
    nextEnabled = enabled;
    saveStep(true);
  }

  void reverseGeoCode() {
    // Looks up an address for the current location and fills it only if the address is still
    // empty. The geocoder is destroyed once it answers.
    GeoCoder coder = GeoCoder.newInstance();
    coder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
      @Override
      public void onGetGeoCodeResult(GeoCodeResult result) {}

      @Override
      public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        String address = result.getAddress();
        Logger.log("-address--" + address);
        if (TextUtils.isEmpty(location.getAddrStr())) {
          location.setAddrStr(address);
          location.setLocationDescribe(address);
        }
        Logger.log("-address--" + location.getAddrStr());
        coder.destroy();
      }
    });
    coder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(location.getLatitude(), location.getLongitude())));
  }

  @SuppressLint("NotifyDataSetChanged")
  private void selectOption(OrderSelectItem.SelectItem selectItem, MultiTypeAdapter adapter) {
    // Marks only the tapped item as selected and writes its id into select_value, creating
    // select_value if missing.
    for (OrderSelectItem.SelectItem item : step.select_item) {
      if (TextUtils.equals(selectItem.id, item.id)) {
        item.is_select = true;
        if (step.select_value == null) {
          step.select_value = new OrderSelectItem.SelectValue();
        }
        step.select_value.select_id = selectItem.id;
        continue;
      }
      item.is_select = false;
    }
    //选项变更后重置所有步骤的数据
    for (int i = 0; i < orderItem.steps.size(); i++) {
      // Every step gets the choice's allow_upload and the same select_value object, and loses its
      // media. Live steps always get allow_upload "1". Live and camera steps get is_jump "0" only
      // when allow_upload is "0", otherwise "1". Example: a choice with "0" makes camera steps
      // jump while live steps stay "1".
      OrderSelectItem.StepsItem stepsItem = orderItem.steps.get(i);
      if (i == stepIndex) {
        stepsItem.select_item = step.select_item;
      }
      stepsItem.allow_upload = selectItem.allow_upload;
      String jump = "1";
      if ("live".equals(stepsItem.action)) {
        stepsItem.allow_upload = "1";
      }
      if ("live".equals(stepsItem.action) || "camera".equals(stepsItem.action)) {
        if ("0".equals(stepsItem.allow_upload)) {
          jump = stepsItem.allow_upload;
        }
        stepsItem.is_jump = jump;
      }
      stepsItem.select_value = step.select_value;
      stepsItem.image = "";
      stepsItem.materials = new ArrayList<>();
      stepsItem.localImage = "";
      stepsItem.submit_time = "";
      stepsItem.file = "";
    }
    // The reset order is saved and uploaded, other pages are told to reload, and next is enabled
    // because a choice now exists.
    CheckInStorage.saveOrderSelectItem(orderKey, orderItem);
    nextEnabled = true;
    uploadSteps();
    EventBusHelper.getDefault().post(new StepSelectEvent(stepIndex));
    adapter.notifyDataSetChanged();
    updateNextButton(true);
  }

  private void setTypeSelect(int index, String clear) {
    // Splits the option value into id, allow_upload, is_select_user and is_select_order. parseInt
    // normalises the id, so "05" is stored as "5".
    this.selectedTypeIndex = index;
    String value = typeOptions.get(index).getValue();
    Logger.log("--setTypeSelect-" + value);
    typeSelectText.setText(typeOptions.get(index).getName());
    String[] values = value.split("-");
    step.local_select_item = step.select_item.get(index);
    if (step.select_value == null) {
      step.select_value = new OrderSelectItem.SelectValue();
    }
    if (values.length > 0) {
      step.select_value.select_id = "" + Integer.parseInt(values[0]);
    }
    // The chosen item is marked selected and its not_clear flag is copied, so the picker can later
    // switch types without clearing.
    for (OrderSelectItem.SelectItem item : step.select_item) {
      if (TextUtils.equals(step.select_value.select_id, item.id)) {
        item.is_select = true;
        step.select_value.not_clear = item.not_clear;
        continue;
      }
      item.is_select = false;
    }
    if (values.length > 1) {
      step.allow_upload = values[1];
    }
    // Three step types pass their new allow_upload on to related later steps, but only when at
    // least one step follows this one. Each updated step loses its image. The order is reloaded
    // from SpUtil, saved, and other pages are told to refresh.
    if ((TextUtils.equals("original_location_props", step.type) || TextUtils.equals("flowers_back_nearly", step.type)
            || TextUtils.equals("prop_unloading_completed", step.type))
            && (orderItem = JsonUtils.fromJson(SpUtil.getInstance().getString(orderKey, ""), OrderSelectItem.class)).steps.size() > stepIndex + 1) {
      //联动后续相关步骤的上传设置
      if (TextUtils.equals("prop_unloading_completed", step.type)) {
        for (OrderSelectItem.StepsItem item : orderItem.steps) {
          if (!"library_completed_far".equals(item.type) && !"library_completed_nearly".equals(item.type)
                  && !"main_stage_completed_1".equals(item.type) && !"chair_in_bagged".equals(item.type)
                  && !"road_guide_completed_1".equals(item.type) && !"chair_completed_1".equals(item.type)) {
            continue;
          }
          item.allow_upload = step.allow_upload;
          item.image = "";
        }
      }
      if (TextUtils.equals("flowers_back_nearly", step.type)) {
        for (OrderSelectItem.StepsItem item : orderItem.steps) {
          if (!"flowers_back_far".equals(item.type) && !"flowers_back_scattered".equals(item.type)
                  && !"flowers_back_monolithic".equals(item.type)) {
            continue;
          }
          item.allow_upload = step.allow_upload;
          item.image = "";
        }
      }
      // original_location_props updates the next two steps by position, or just the next one near
      // the end of the list.
      if (TextUtils.equals("original_location_props", step.type)) {
        orderItem.steps.get(stepIndex + 1).allow_upload = step.allow_upload;
        orderItem.steps.get(stepIndex + 1).image = "";
        if (orderItem.steps.size() > stepIndex + 2) {
          orderItem.steps.get(stepIndex + 2).allow_upload = step.allow_upload;
          orderItem.steps.get(stepIndex + 2).image = "";
        }
      }
      CheckInStorage.saveOrderSelectItem(orderKey, orderItem);
      EventBusHelper.getDefault().post(new AllowUploadEvent(step.allow_upload));
      EventBusHelper.getDefault().post(new StepRefreshEvent(stepIndex));
    }
    // A type needing a colleague sets personnelType "0" and empties the name shown. Otherwise,
    // when clearing, the colleague choice is wiped.
    if (values.length > 2 && "1".equals(values[2])) {
      userSelectLayout.setVisibility(View.VISIBLE);
      personnelType = "0";
      userSelectText.setText("");
    } else if ("0".equals(clear)) {
      userSelectLayout.setVisibility(View.GONE);
      step.select_value.select_user_uuid = "";
      step.local_select_name = "";
      personnelType = null;
      userSelectText.setText("");
    }
    if (values.length > 3 && "1".equals(values[3])) {
      orderSelectLayout.setVisibility(View.VISIBLE);
      selectedOrderId = "-1";
      orderSelectText.setText("");
    } else if ("0".equals(clear)) {
      orderSelectLayout.setVisibility(View.GONE);
      step.chance_id = "";
      selectedOrderId = "";
      orderSelectText.setText("");
      step.local_select_order = "";
    }
    // Clearing removes the shot and the signature from the screen and from the step, so the new
    // type must be captured again.
    if ("0".equals(clear)) {
      coverImage.setVisibility(View.GONE);
      clockInLayout.setVisibility(View.VISIBLE);
      reClockInText.setVisibility(View.GONE);
      shotTimeText.setVisibility(View.GONE);
      shotTimeText.setText("");
      step.image = "";
      step.local_select_name = "";
      signCoverImage.setVisibility(View.GONE);
      signText.setVisibility(View.VISIBLE);
    }
    // Saves with next disabled, then enables it again at once when an image and a selection
    // already exist.
    saveStepState(false);
    if (!TextUtils.isEmpty(step.image)) {
      OrderSelectItem.SelectValue selectValue = step.select_value;
      if (selectValue != null && (selectValue.getSelect_id() != 0
              || !TextUtils.isEmpty(step.select_value.select_user_uuid)
              && !"0".equals(step.select_value.select_user_uuid))) {
        setNextButtonState(true);
      }
    }
  }

  private void confirmFinishClockIn() {
    DetailDialogFactory.createCommonTextDialogWithFourTexts(getContext(), ResourceUtil.getStringValue(R.string.Tips),
            ResourceUtil.getStringValue(R.string.Are_you_sure_to_punch_in_the_order),
            ResourceUtil.getStringValue(R.string.Cancel), ResourceUtil.getStringValue(R.string.OK), new DialogButtonListener() {
              @Override
              public void onConfirm(CommonTextDialog dialog) {
                dialog.dismissDialog();
                // The location travels with the final index change. The button is disabled so the
                // finish cannot be sent twice.
                EventBusHelper.getDefault().post(new OrderClockInIndexChangeEvent(stepIndex + 1, "1", location));
                updateNextButton(false);
              }

              @Override
              public void onCancel(CommonTextDialog dialog) {
                dialog.dismissDialog();
              }
            }).showDialog();
  }

  private void refreshLocation(String mode, boolean force) {
    // On a fix the location is cached and the capture check runs again without requiring location,
    // so it cannot loop back here.
    BDLocationManager.getInstance().requestLocation(getActivity(), new BDLocationManager.LocationCallback() {
      @Override
      public void onLocationError(BDLocation bdLocation) {
        if (bdLocation == null) {
          ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Location_timeout));
        } else {
          ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Location_abnormal) + bdLocation.getLocType());
        }
      }

      @Override
      public void onCancel() {
        ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Location_permission));
      }

      @Override
      public void onLocationSuccess(BDLocation bdLocation) {
        Logger.log("showLocation:location" + stepIndex);
        if (bdLocation != null) {
          location = bdLocation;
          CheckInStorage.saveLocation("bd_location_key", JsonUtils.toJson(location));
          Logger.log("\u5f53\u524d\u4f4d\u7f6e\uff1a" + location.getAddrStr());
          Logger.log("\u5f53\u524d\u4f4d\u7f6e\uff1a" + location.getLongitude());
          Logger.log("\u5f53\u524d\u4f4d\u7f6e\uff1a" + location.getLongitude());
          checkAndSubmit(false);
        } else {
          ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Location_failed_phone_not_operation));
        }
      }

      @Override
      public void onStart() {}
    });
  }

  private void startRecording() {
    // Clears old samples and swaps the start frame for the stop frame. ensureRecorder must have
    // run first, since audioRecorder is used without a null check.
    amplitudes.clear();
    recordStartFrame.setVisibility(View.GONE);
    recordStopFrame.setVisibility(View.VISIBLE);
    audioRecorder.startRecord(getActivity());
    recordTimer.setBase(SystemClock.elapsedRealtime());
    recordTimer.start();
    recording = true;
    recordStartTime = System.currentTimeMillis();
    recordingActive = true;
    (meterThread = new VolumeMeterThread()).start();
  }

  public void uploadBitmap(Bitmap bitmap) {
    showTransparentDialog();
    // On failure the capture button returns and the shot time is cleared. On success the first url
    // and the bitmap's size are stored, then saved with next enabled.
    QiniuUploader2.getInstance().uploadBitmap(getContext(), null, bitmap, new QiniuUploader2.UploadCallback() {
      @Override
      public void onError(String message) {
        dismissTransparentDialog();
        if (getActivity() != null && !getActivity().isFinishing()) {
          coverImage.setVisibility(View.GONE);
          clockInLayout.setVisibility(View.VISIBLE);
          shotTimeText.setVisibility(View.GONE);
          shotTimeText.setText("");
          step.submit_time = "";
          ToastUtil.showToastWithoutContext(TextUtils.isEmpty(message) ? ResourceUtil.getStringValue(R.string.Checkin_network_exception_photo) : message);
        }
      }

      @Override
      public void onSuccess(List<String> result) {
        dismissTransparentDialog();
        if (getActivity() != null && !getActivity().isFinishing()) {

          if ("1".equals(step.not_re_upload)) {
            //不能重新拍摄重新上传
            reClockInText.setVisibility(View.GONE);
          } else {
            reClockInText.setVisibility(View.VISIBLE);
          }
          Logger.log(result.size());
          if (result.size() > 0) {
            String singleResult = result.get(0);
            Logger.log("-result--" + singleResult);
            step.image = singleResult;
            step.width = "" + bitmap.getWidth();
            step.height = "" + bitmap.getHeight();
          }

          saveStepState(true);
        }
      }

      @Override
      public void onProgress(String message) {

      }

      @Override
      public void onStart() {

      }
    });
  }

  public void uploadImages(List<ImageVideoItem> item) {
    // Camera videos show a progress frame with a cancel button; other uploads use the loading
    // dialog. The cancelled flag is reset first so an earlier cancel does not stop this upload.
    if ("camera".equals(step.action)) {
      cancelUploadText.setText(ResourceUtil.getStringValue(R.string.Cancel_upload));
      cancelUploadText.setVisibility(View.VISIBLE);
      loadingFrame.setVisibility(View.VISIBLE);
    } else {
      showTransparentDialog();
    }
    QiniuUploader2.getInstance().setCancelled(false);
    QiniuUploader2.getInstance().uploadImages(getContext(), "", item, new QiniuUploader2.UploadCallback() {
      @Override
      public void onError(String message) {
        dismissTransparentDialog();
        if (getActivity() != null && !getActivity().isFinishing()) {
          cancelUploadText.setVisibility(View.GONE);
          loadingFrame.setVisibility(View.GONE);
          coverImage.setVisibility(View.GONE);
          clockInLayout.setVisibility(View.VISIBLE);
          reClockInText.setVisibility(View.GONE);
          shotTimeText.setVisibility(View.GONE);
          shotTimeText.setText("");

          signCoverImage.setVisibility(View.GONE);
          signText.setVisibility(View.VISIBLE);
          updateNextButton(false);

          // A message containing "statusCode:-2" is shown as upload-cancelled. The error is
          // reported on a separate thread and logged as an analytics event with the chance id.
          if (message.contains("statusCode:-2")) {
            message = ResourceUtil.getStringValue(R.string.Checkin_Upload_cancel);
          }
          ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), TextUtils.isEmpty(message) ? ResourceUtil.getStringValue(R.string.Checkin_network_exception_photo) : message);
          String errorMessage = message;
          new Thread(new Runnable() {
            @Override
            public void run() {
              CrashHandler.getInstance().report("\u3010\u6253\u5361\u6a21\u5757\u3011\n" + errorMessage);
            }
          }).start();

          DataEventParams params = new DataEventParams();
          params.putParams("chance_id", orderItem.chance_id);
          params.putParams("upload_picture_error", "\u3010\u6253\u5361\u6a21\u5757\u3011\n" + message);
          DeviceTracker.trackEvent(getActivity(), "activity_clock_in", params);
        }
      }

      @Override
      public void onSuccess(List<String> result) {
        dismissTransparentDialog();
        if (getActivity() != null && !getActivity().isFinishing()) {
          if ("1".equals(step.not_re_upload)) {
            //不能重新拍摄重新上传
            reClockInText.setVisibility(View.GONE);
          } else {
            reClockInText.setVisibility(View.VISIBLE);
          }
          Logger.log(result.size());
          // Takes the first result whose JSON has a base_url; that url plus path, and the width
          // and height, go into the step.
          for (int i = 0; i < result.size(); i++) {
            String singleResult = result.get(i);
            try {
              JSONObject jsonObject = new JSONObject(singleResult);
              if (!TextUtils.isEmpty(jsonObject.optString("base_url"))) {
                step.image = jsonObject.optString("base_url") + jsonObject.optString("path");
                step.width = jsonObject.optString("width");
                step.height = jsonObject.optString("height");
                break;
              }
              Logger.log(jsonObject.toString());
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }
          if ("camera".equals(step.action)) {
            showUploadedCover();
          }
          // Selfies and group photos are checked by the server before saving. A rejection resets
          // the shot, and the steps upload that reset triggers has its toast suppressed.
          if ("selfie".equals(step.type)) {
            //自拍照
            new SelfieCheckRequest().sendRequest(getContext(), step.image, new SelfieCheckRequest.Callback() {

              @Override
              public void onFailure() {
                showToast = false;
                resetShotView();
              }

              @Override
              public void onSuccess(String message) {
                saveStepState(true);
              }
            });
          } else if ("group_photo".equals(step.type)) {
            //集体照
            new CheckGroupPhotoRequest().requestCheckGroupPhoto(getContext(), step.id, orderItem.travel_order_id, step.image, orderItem.type, new CheckGroupPhotoRequest.CheckGroupPhotoCallback() {
              @Override
              public void onFailure() {
                showToast = false;
                resetShotView();
              }

              @Override
              public void onSuccess(String message) {
                saveStepState(true);
              }
            });
          } else {

            saveStepState(true);
          }

          // The progress frame is hidden only after the checks have been started; their results
          // come later.
          cancelUploadText.setVisibility(View.GONE);
          loadingFrame.setVisibility(View.GONE);
        }

      }

      @Override
      public void onProgress(String message) {
      }

      @Override
      public void onStart() {

      }
    });
  }

  /**
   * Samples the recorder every 500 ms while recording and stores each amplitude. During playback
   * it replays the stored values in order, and 0 once they run out. Each value drives the voice
   * button's level.
   */
  public class VolumeMeterThread extends Thread {
    @Override
    public void run() {

      int count = 0;
      while (recordingActive && audioRecorder != null && meterThread == this) {
        int amp;
        if (recording) {
          //录音中，记录振幅
          amp = audioRecorder.getAmplitude();
          amplitudes.add(amp);
          count++;
        } else if (CollectionUtils.size(amplitudes) <= count) {
          amp = 0;
        } else {
          //回放时使用录音时记录的振幅
          amp = amplitudes.get(count);
          count++;
        }
        // Level is the amplitude divided by 35, capped at 200. Example: 3500 gives 100; 10500
        // gives 300, capped to 200.
        int decibel = amp / 35;
        Logger.logTag(LOG_TAG, "count-" + count + "-\u632f\u5e45-" + amp + "-\u5206\u8d1d-" + decibel);
        int level = Math.min(200, decibel);
        //超过最长录制时间自动结束
        if (System.currentTimeMillis() - recordStartTime > recordTimeoutMs) {
          stopRecording();
          return;
        }
        voiceButton.setAmplitude(level);
        try {
          Thread.sleep(500L);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    }
  }

}
