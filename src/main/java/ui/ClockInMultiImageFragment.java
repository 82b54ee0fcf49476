/*
 * Runs one step of a multi-step check-in flow: the user attaches several photos or videos in a
 * grid, they are uploaded, and the results are recorded on the step. refreshStepView loads the
 * order from CheckInStorage by stepKey, takes the step at stepIndex into currentStep, and rebuilds
 * the grid from its materials plus one empty add slot. Picked or captured files reach uploadMedia
 * through handleMedia or onActivityResult. On success the returned URLs become materials, saveStep
 * writes the step back to storage, and requestStepsUpload sends the whole order; its reply in
 * onRequestResult enables or disables Next. Moving between steps posts
 * OrderClockInIndexChangeEvent, and incoming step events re-point stepIndex and redraw this same
 * view.
 */
package ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import multitype.MultiTypeAdapterBuilder;

import bus.EventBusHelper;

import app.callback.DialogButtonListener;

import app.util3.CameraInterceptFactory;
import camera.ImageCropEngine;

import ui.click.DebouncedClickListener;

import clockin.adapter.ClockImageAdapter;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.bean.DataEventParams;
import com.peltebex.halozhuge.baserooter.bean.ImageVideoItem;
import com.peltebex.halozhuge.clockin.bean.OrderSelectItem;
import com.peltebex.halozhuge.detail.dialog.CommonImageDialog;
import com.peltebex.halozhuge.detail.dialog.CommonTextDialog;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.eventbus.ClockInCurrentStepIndexEvent;
import com.peltebex.halozhuge.eventbus.ClockInVideoUploadSuccessEvent;
import com.peltebex.halozhuge.eventbus.OrderClockInIndexChangeEvent;
import com.peltebex.halozhuge.hotel.VideoDetailActivity;
import com.peltebex.halozhuge.hotel.bean.HotelVideoItem;
import com.peltebex.halozhuge.utils.QiniuUploader2;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;
import com.peltebex.halozhuge.view.LoadingView;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;
import com.luck.picture.lib.utils.DateUtils;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.CheckInStorage;
import app.config4.DeviceTracker;
import app.config4.LocaleStrings;

import app.crash.CrashHandler;

import app.grid3.GridSpacingItemDecoration;

import app.picture.engine.GlideImageEngine;
import app.picture.engine.LubanCompressEngine;

import event.ClockInDataErrorEvent;
import events.StepRefreshEvent;

import http.HttpRequest;

import library.util.Callback;
import library.util.JsonUtils;

import me.drakeet.multitype.MultiTypeAdapter;

import log.Logger;

import me.drakeet.multitype.Items;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import app.page.BaseStateFragment;

import permission.AppPermissionInterceptor;

import pi.MediaUtils;

import app.util.ResourceUtil;

import app.toast.ToastUtil;

import app.util2.CollectionUtils;
import app.util2.DateUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 多图页
 */
public class ClockInMultiImageFragment extends BaseStateFragment {
    public RecyclerView shotRecycler;
    public TextView titleView;
    public TextView numView;
    public TextView numTotalView;
    public TextView subTitleView;
    public TextView uploadProgressView;
    public TextView prevButton;
    public TextView nextButton;
    public TextView shotTimeView;
    public MultiTypeAdapter adapter;
    /**
     * Backing list of the grid adapter. It is cleared and refilled from imageItems after every
     * change, so imageItems is the working copy and items only mirrors it for display.
     */
    public Items items;
    /**
     * After refreshStepView this is the step at stepIndex inside orderSelectItem. Edits land here
     * first, and saveStep copies its fields into the order it reloads from storage.
     */
    public OrderSelectItem.StepsItem currentStep;
    // 定义图片最大数量
    public int maxMaterialCount = 6;
    /**
     * Tag of the steps request sent by requestStepsUpload; onRequestResult matches its reply by
     * this tag.
     */
    public static final String UPLOAD_REQUEST_TAG = "REQUEST_STEPS_UPLOAD";
    public LoadingView loadingView;
    private GridSpacingItemDecoration spacingDecoration;
    public TextView cancelView;
    /**
     * Compared with maxMaterialCount in openPicker: the gallery opens in single-select mode only
     * when the two are equal.
     */
    public static final int SINGLE_SELECTION = 1;
    public int stepIndex;
    public int stepCount;
    public String stepKey;
    public OrderSelectItem orderSelectItem;
    /**
     * Grid entries built from currentStep.materials. An entry with an empty path is the add slot,
     * which the click listener turns into a call to openPicker.
     */
    public List<ImageVideoItem> imageItems = new ArrayList<>();
    /**
     * Flipped on each failed steps upload and reset on success, so at most one automatic resend
     * follows a failure.
     */
    private boolean stepsUploadRetried = false;
    /**
     * The value "1" makes the next refreshStepView slide in from the left; any other value slides
     * in from the right. onEvent(ClockInCurrentStepIndexEvent) sets "1" or "2", and
     * refreshStepView resets it to "0" after use.
     */
    public String slideDirection = "0";

    /**
     * Stores the step index and storage key under "index" and "key", which initViews reads back.
     * The key selects the order in CheckInStorage, and the index selects the step within it.
     */
    public static Fragment newInstance(int index, String key) {
        Fragment fragment = new ClockInMultiImageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putString("key", key);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Records one picked or captured file on currentStep and uploads it. When allow_upload is "2",
     * the file must pass isOriginalMedia and its submit time comes from the file's date-added
     * value; a rejected file only shows a hint and leaves currentStep unchanged. The path taken is
     * the real path, or the plain path when the real one is empty.
     */
    @SuppressLint("SetTextI18n")
    private void handleMedia(LocalMedia result) {

        String filePath = result.getRealPath();
        if (TextUtils.isEmpty(filePath)) filePath = result.getPath();
        if ("2".equals(currentStep.allow_upload)) {
            //原始图上传
            if (isOriginalMedia(result)) {
                currentStep.localImage = filePath;
                // Kept as JSON on the step; uploadLocalMedia parses it back into a LocalMedia for
                // the upload item.
                currentStep.localMedia = JsonUtils.toJson(result);
                currentStep.submit_time = DateUtils.getYearDataFormat(result.getDateAddedTime());
                uploadLocalMedia();
            } else {
                ToastUtil.showToastWithoutContext(LocaleStrings.getOriginalCameraUploadHint());
            }

        } else {
            //视频或者普通的图片
            currentStep.localImage = result.isCompressed() ? result.getCompressPath() : result.getRealPath();
            // This branch uses the compressed file when compression happened, otherwise the real
            // path with no plain-path fallback, and it stamps the submit time with the moment of
            // handling instead of the file's date.
            currentStep.localMedia = JsonUtils.toJson(result);
            currentStep.submit_time = DateUtils.getYearDataFormat(DateUtils.getCurrentTimeMillis());
            uploadLocalMedia();
        }
    }

    /**
     * A file counts as original only when it has a path, its EXIF date is present, and that date
     * equals the order date, taken as the text before the first space of order.date. With no order
     * or an empty order date the expected value is empty, so a file that has an EXIF date never
     * matches and the result is false.
     */
    private boolean isOriginalMedia(LocalMedia media) {
        String filePath = media.getRealPath();
        if (TextUtils.isEmpty(filePath)) filePath = media.getPath();
        String date = orderSelectItem.order != null && !TextUtils.isEmpty(orderSelectItem.order.date) ? orderSelectItem.order.date.split(" ")[0] : "";
        return !TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(MediaUtils.getExifDate(filePath)) &&
                TextUtils.equals(date, MediaUtils.getExifDate(filePath));
    }

    /**
     * Wraps the single pending file in a one-item list for uploadMedia. The item's path is
     * currentStep.image when that is set and localImage otherwise. The LocalMedia is rebuilt from
     * the JSON that handleMedia stored.
     */
    private void uploadLocalMedia() {
        List<ImageVideoItem> list = new ArrayList<>();
        ImageVideoItem item = new ImageVideoItem();
        item.isFromNet = false;
        item.path = currentStep.image;
        if (TextUtils.isEmpty(item.path))
            item.path = currentStep.localImage;
        item.localMedia = JsonUtils.fromJson(currentStep.localMedia, LocalMedia.class);
        list.add(item);
        uploadMedia(list);
    }

    /**
     * Also closes the transparent loading dialog, so each caller that settles Next also ends the
     * wait shown by requestStepsUpload. The background drawable changes together with the enabled
     * state.
     */
    private void setNextButton(boolean isEnable) {
        dismissTransparentDialog();
        if (isEnable) {
            nextButton.setEnabled(true);
            nextButton.setBackgroundResource(R.drawable.btn_0c8eff_bg_c6);
        } else {
            nextButton.setEnabled(false);
            nextButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c6);
        }
    }

    /**
     * count is the number of free slots: maxMaterialCount minus the grid size, where the grid
     * includes the add slot. Example: with 6, three materials plus the add slot make 4 items, so
     * two more files may be picked. With no free slot, a toast shows the limit as maxMaterialCount
     * - 1 and nothing opens. Storage, audio and camera permissions are requested before the picker
     * or camera opens.
     */
    private void openPicker() {
        int count = maxMaterialCount - items.size();
        if (count <= 0) {
            ToastUtil.showToastWithoutContext(LocaleStrings.getMaxUploadCountMessage(maxMaterialCount - 1));
            return;
        }
        XXPermissions.with(this)
                // 申请多个权限
                .permission(Permission.MANAGE_EXTERNAL_STORAGE, Permission.RECORD_AUDIO, Permission.CAMERA)
                .interceptor(new AppPermissionInterceptor())
                .request(new OnPermissionCallback() {

                    // The camera and gallery open even when only some of the permissions were
                    // granted; only a denial is logged.
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        Logger.log("permission", "camera:授权拍照权限");
                        PictureSelectorStyle selectorStyle = new PictureSelectorStyle();
                        PictureWindowAnimationStyle mWindowAnimationStyle = new PictureWindowAnimationStyle(com.luck.picture.lib.R.anim.ps_anim_album_show, com.luck.picture.lib.R.anim.ps_anim_album_dismiss);
                        selectorStyle.setWindowAnimationStyle(mWindowAnimationStyle);
                        // allow_upload "1" or "2" lets the user choose from the gallery; that
                        // result returns through onActivityResult with CHOOSE_REQUEST. Videos are
                        // offered when the action is "live" or "camera" or contains "live", and
                        // images otherwise. The selection is capped at the free-slot count. Any
                        // other allow_upload value goes straight to the camera, whose result comes
                        // back through the callbacks below.
                        if ("1".equals(currentStep.allow_upload) || "2".equals(currentStep.allow_upload)) {
                            // 进入相册
                            PictureSelector.create(ClockInMultiImageFragment.this)
                                    .openGallery("live".equals(currentStep.action) || "camera".equals(currentStep.action)
                                            || currentStep.action.contains("live") ? SelectMimeType.ofVideo() : SelectMimeType.ofImage())
                                    .setImageEngine(GlideImageEngine.getInstance())
                                    // 1 单选，2 多选
                                    .setSelectionMode(maxMaterialCount == SINGLE_SELECTION ? 1 : 2)
                                    .setMaxSelectNum(count)// 最大图片选择数量
                                    .setMinSelectNum(1)// 最小选择数量
                                    .setSelectorUIStyle(selectorStyle)
                                    .setCompressEngine(new LubanCompressEngine())
                                    .forResult(PictureConfig.CHOOSE_REQUEST);
                        } else if ("live".equals(currentStep.action)) {
                            // Camera capture for "live" steps records video, using the front
                            // camera when camera is "forward". Only the first result goes to
                            // handleMedia.
                            PictureSelector.create(getActivity())
                                    .openCamera(SelectMimeType.ofVideo())
                                    .setCompressEngine(new LubanCompressEngine())
                                    .setCropEngine(new ImageCropEngine())
                                    .setCameraInterceptListener(new CameraInterceptFactory().createVideoInterceptor("forward".equals(currentStep.camera), "0"))
                                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                                        @Override
                                        public void onCancel() {
                                            Logger.trace("TAG", "PictureSelector Cancel");
                                        }

                                        @Override
                                        public void onResult(ArrayList<LocalMedia> result) {
                                            Logger.trace("TAG", "PictureSelector onResult" + JsonUtils.toJson(result.get(0)));
                                            handleMedia(result.get(0));
                                        }
                                    });
                        } else {
                            // Any other action captures a still image. As above, only the first
                            // result is handled, and a cancel is only logged.
                            PictureSelector.create(getActivity())
                                    .openCamera(SelectMimeType.ofImage())
                                    .setCompressEngine(new LubanCompressEngine())
                                    .setCameraInterceptListener(new CameraInterceptFactory().createImageInterceptor("forward".equals(currentStep.camera)))
                                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                                        @Override
                                        public void onCancel() {
                                            Logger.trace("TAG", "PictureSelector Cancel");
                                        }

                                        @Override
                                        public void onResult(ArrayList<LocalMedia> result) {
                                            handleMedia(result.get(0));
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        Logger.log("permission", "camera:拒绝拍照权限");
                    }
                });
    }

    /**
     * Sends the whole stored order, serialized as "steps", not just this step, so it must run
     * after saveStep has written the step to storage. The reply arrives in onRequestResult under
     * UPLOAD_REQUEST_TAG, and the transparent dialog shown here is closed there.
     */
    private void requestStepsUpload() {
        Logger.print("--requestStepsUpload--" + stepIndex);
        showTransparentDialog();
        // Re-read so that the request carries exactly what saveStep just stored.
        orderSelectItem = CheckInStorage.getOrderSelectItem(stepKey);
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("chance_id", orderSelectItem.chance_id)
                .add("type", orderSelectItem.type)
                .add("order_type", orderSelectItem.order_type)
                .add("steps", JsonUtils.toJson(orderSelectItem))
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setRequestType(2002)
                .setUrl(AppConfig.marketTravelOrderCheckinStepsUrl)
                .setTag(UPLOAD_REQUEST_TAG)
                .setResponseClass(BaseHaloBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    /**
     * Copies the editable fields of currentStep into the step at stepIndex of the order read from
     * storage, saves the order, and then sends it to the server. If storage has no order, the
     * orderSelectItem already held is used. Fields not listed here, such as localMedia, title or
     * material_num, keep their stored values.
     */
    private void saveStep() {
        if (CheckInStorage.getOrderSelectItem(stepKey) != null) {
            orderSelectItem = CheckInStorage.getOrderSelectItem(stepKey);
        }
        orderSelectItem.steps.get(stepIndex).image = currentStep.image;
        orderSelectItem.steps.get(stepIndex).materials = currentStep.materials;
        orderSelectItem.steps.get(stepIndex).file = currentStep.file;
        orderSelectItem.steps.get(stepIndex).file_length = currentStep.file_length;
        orderSelectItem.steps.get(stepIndex).file_num = currentStep.file_num;
        orderSelectItem.steps.get(stepIndex).original_raw_num = currentStep.original_raw_num;
        orderSelectItem.steps.get(stepIndex).submit_time = currentStep.submit_time;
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
        // A null location never overwrites a stored one.
        if (currentStep.location != null)
            orderSelectItem.steps.get(stepIndex).location = currentStep.location;
        orderSelectItem.steps.get(stepIndex).is_showed_hint = currentStep.is_showed_hint;
        orderSelectItem.steps.get(stepIndex).proof = currentStep.proof;
        orderSelectItem.steps.get(stepIndex).limit_time = currentStep.limit_time;
        orderSelectItem.steps.get(stepIndex).qrcode_check = currentStep.qrcode_check;
        orderSelectItem.steps.get(stepIndex).is_deposit = currentStep.is_deposit;
        // Storage must be written before requestStepsUpload, because that method reads the order
        // back from storage.
        CheckInStorage.saveOrderSelectItem(stepKey, orderSelectItem);
        Logger.log("orderSelectItem", "--" + JsonUtils.toJson(orderSelectItem.steps.get(stepIndex)));
        Logger.log("images", "--" + JsonUtils.toJson(orderSelectItem.steps.get(stepIndex).materials));
        requestStepsUpload();
    }

    //显示dialog
    private void showExitDialog() {
        // On confirm, posts the same index change as a normal Next, to stepIndex + 1 with "1", and
        // disables Next. Cancel only closes the dialog.
        DetailDialogFactory.createCommonTextDialogWithFourTexts(getContext(), LocaleStrings.getReminderTitle(), LocaleStrings.getConfirmCompleteCheckInQuestion(), LocaleStrings.getCancelLabel(),
                LocaleStrings.getConfirmLabel(),
                new DialogButtonListener() {
                    @Override
                    public void onConfirm(CommonTextDialog dialog) {
                        dialog.dismiss();
                        EventBusHelper.getInstance().post(new OrderClockInIndexChangeEvent(stepIndex + 1, "1"));
                        setNextButton(false);
                    }

                    @Override
                    public void onCancel(CommonTextDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * On the last step (index stepCount - 1) the user must first confirm through showExitDialog.
     * On any other step the move is posted at once, with "1" where Previous sends "0".
     */
    private void goNextStep() {
        //完成打卡
        if (stepIndex == stepCount - 1) {
            showExitDialog();
        } else {
            //调起下一步
            EventBusHelper.getInstance().post(new OrderClockInIndexChangeEvent(stepIndex + 1, "1"));
        }
    }

    /**
     * Uploads the given files and shows the cancel button, the spinner and an "n / total" progress
     * text. The uploader's cancelled flag, which the cancel button sets, is cleared first. A
     * one-element array holds the latest progress text so that the anonymous callback can update
     * it.
     */
    @SuppressLint("SetTextI18n")
    public void uploadMedia(List<ImageVideoItem> materialItemes) {
        cancelView.setText(LocaleStrings.getCancelUploadLabel());
        cancelView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        QiniuUploader2.getInstance().setCancelled(false);
        String[] strings = {"0"};
        uploadProgressView.setVisibility(View.VISIBLE);
        uploadProgressView.setText(ResourceUtil.getStringValue(R.string.Checkin_Upload_progress) + strings[0] + " / " + materialItemes.size());
        QiniuUploader2.getInstance().uploadImages(getContext(), "", materialItemes, new QiniuUploader2.UploadCallback() {
            @Override
            public void onStart() {

            }

            // Hides all upload views and clears the shot time. An error containing "statusCode:-2"
            // is shown as the cancel-upload text, and an empty error as a network error. A report
            // is sent on a new thread, and a tracking event records the order's chance_id.
            // currentStep.materials is not changed.
            @Override
            public void onError(String error) {
                dismissTransparentDialog();
                cancelView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                uploadProgressView.setVisibility(View.GONE);
                shotTimeView.setVisibility(View.GONE);
                shotTimeView.setText("");
                if (error.contains("statusCode:-2"))
                    error = LocaleStrings.getOrderCheckInTitle() + ":" + LocaleStrings.getCancelUploadLabel();
                ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(),
                        TextUtils.isEmpty(error) ? LocaleStrings.getUploadNetworkErrorMessage() : error);
                String finalError = error;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        CrashHandler.getInstance().sendReport("【打卡模块-多图】\n" + finalError);
                    }
                }).start();

                //监控多图
                DataEventParams dataEventParams = new DataEventParams();
                dataEventParams.putParams("chance_id", orderSelectItem.chance_id);
                dataEventParams.putParams("upload_picture_error", "【打卡模块】\n" + error);
                DeviceTracker.trackEvent(getActivity(), "activity_clock_in", dataEventParams);
            }

            // Does nothing once the activity is gone or finishing. Each returned string is parsed
            // as JSON; only entries with a non-empty base_url become materials, with the video URL
            // formed as base_url followed by path. For example, base_url "B" and path "p" give
            // "Bp". Strings that fail to parse are skipped.
            @SuppressLint({"NotifyDataSetChanged", "SetTextI18n"})
            @Override
            public void onSuccess(List<String> urls) {
                dismissTransparentDialog();
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                cancelView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                uploadProgressView.setVisibility(View.GONE);
                Logger.print(urls.size());

                List<OrderSelectItem.MaterialItem> materialItems = new ArrayList<>();
                for (int i = 0; i < urls.size(); i++) {
                    String url = urls.get(i);
                    //将callbackdata的字符串转化成Json对象
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(url);
                        if (!TextUtils.isEmpty(jsonObject.optString("base_url"))) {
                            Logger.print("jsonObject==" + JsonUtils.toJson(jsonObject));
                            OrderSelectItem.MaterialItem imageItem = new OrderSelectItem.MaterialItem();
                            imageItem.video = jsonObject.optString("base_url") + jsonObject.optString("path");
                            imageItem.type = "video";
                            materialItems.add(imageItem);
                        }

                        Logger.print(jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // New materials are appended, so a step keeps its earlier uploads across several
                // batches.
                if (CollectionUtils.isEmpty(currentStep.materials))
                    currentStep.materials = materialItems;
                else
                    currentStep.materials.addAll(materialItems);
                imageItems.clear();
                if (!CollectionUtils.isEmpty(currentStep.materials)) {
                    for (OrderSelectItem.MaterialItem materialItem : currentStep.materials) {
                        ImageVideoItem item = new ImageVideoItem();
                        item.path = materialItem.video;
                        imageItems.add(item);
                    }
                    // The add slot is left out only when the material count equals
                    // maxMaterialCount - 1, which is a full grid. For example, with material_num
                    // "3", three materials show no add slot. Next is not changed here;
                    // onRequestResult decides it after saveStep.
                    if (maxMaterialCount - 1 != currentStep.materials.size()) {
                        imageItems.add(imageItems.size(), new ImageVideoItem());
                    }

                } else {
                    imageItems.add(imageItems.size(), new ImageVideoItem());
                }
                items.clear();
                items.addAll(imageItems);
                adapter.notifyDataSetChanged();
                // Shows the submit time that handleMedia or onActivityResult set before the
                // upload. saveStep then stores the step and sends the order.
                shotTimeView.setVisibility(View.VISIBLE);
                shotTimeView.setText(LocaleStrings.getSystemCaptureTimeLabel() + currentStep.submit_time);
                //保存本地数据
                saveStep();
            }

            // The text s is shown as received; the total is the size of this batch only.
            @Override
            public void onProgress(String s) {
                Logger.print("-onUpProgresss--" + s);
                strings[0] = s;
                uploadProgressView.setText(LocaleStrings.getUploadProgressLabel() + strings[0] + " / " + materialItemes.size());
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_order_clock_mul_image;
    }

    @Override
    public void initViews() {
        super.initViews();
        setEventBusEnabled(true);
        stepIndex = getArguments().getInt("index");
        stepKey = getArguments().getString("key");

        titleView = rootView.findViewById(R.id.tv_title);
        numView = rootView.findViewById(R.id.tv_num);
        numTotalView = rootView.findViewById(R.id.tv_num_total);
        subTitleView = rootView.findViewById(R.id.tv_sub_title);
        shotTimeView = rootView.findViewById(R.id.tv_shot_time);
        prevButton = rootView.findViewById(R.id.tv_pre);
        nextButton = rootView.findViewById(R.id.tv_next);
        shotRecycler = rootView.findViewById(R.id.rv_shot);
        uploadProgressView = rootView.findViewById(R.id.tv_upload_pro);
        cancelView = rootView.findViewById(R.id.tv_cancel);
        loadingView = rootView.findViewById(R.id.loading_view);
        // The step is shown at once; later step changes refresh it through the events below.
        refreshStepView();

    }

    /**
     * Only RESULT_OK is handled. A request code other than CHOOSE_REQUEST is read as a content URI
     * whose DATA column gives a file path, and that file goes through handleMedia like a camera
     * capture. CHOOSE_REQUEST carries the gallery picks.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode != PictureConfig.CHOOSE_REQUEST) {
                Uri uri = data.getData();
                Cursor cursor = getActivity().getContentResolver().query(uri,
                        null, null, null, null);
                String videoPath = null;
                // Only the first row is used; when the cursor is empty, nothing is uploaded.
                if (cursor.moveToFirst()) {
                    videoPath = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Video.Media.DATA));
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setPath(videoPath);
                    localMedia.setRealPath(videoPath);
                    handleMedia(localMedia);
                    Logger.log("videoPath", videoPath);
                }
                cursor.close();
            } else {
                // 图片选择结果回调
                List<LocalMedia> result = PictureSelector.obtainSelectorList(data);
                // When allow_upload is "2", each pick that fails isOriginalMedia shows a hint and
                // is dropped, while the rest still upload. Each kept pick sets submit_time to the
                // current time, so the batch ends with the time set for its last kept item rather
                // than the files' own dates.
                if (!CollectionUtils.isEmpty(result)) {
                    List<ImageVideoItem> imageItems = new ArrayList<>();

                    for (LocalMedia localMedia : result) {
                        if ("2".equals(currentStep.allow_upload) && !isOriginalMedia(localMedia)) {
                            ToastUtil.showToastWithoutContext(LocaleStrings.getOriginalCameraUploadHint());
                            continue;
                        }
                        ImageVideoItem item = new ImageVideoItem();
                        item.isFromNet = false;
                        item.path = localMedia.getPath();
                        item.localMedia = localMedia;
                        imageItems.add(item);
                        Logger.print("getPath--" + localMedia.getPath());
                        Logger.print("getCompressPath--" + localMedia.getCompressPath());
                        Logger.print("submit_time--" + DateUtils.getYearDataFormat(localMedia.getDateAddedTime()));
                        Logger.print("getDuration--" + localMedia.getDuration());
                        Logger.print("getWidth--" + localMedia.getWidth());
                        Logger.print("getHeight--" + localMedia.getHeight());
                        Logger.print("getSize--" + localMedia.getSize());
                        currentStep.submit_time = DateUtils.getYearDataFormat(DateUtils.getCurrentTimeMillis());

                    }
                    // Nothing is uploaded when every pick was dropped.
                    if (!imageItems.isEmpty())
                        uploadMedia(imageItems);
                }
            }

        }
    }

    /**
     * Any such event re-enables Next. Unlike setNextButton, it leaves the background and the
     * loading dialog unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(ClockInDataErrorEvent event) {
        if (event != null) {
            nextButton.setEnabled(true);
        }
    }

    /**
     * Redraws only when the event names an index other than this fragment's step; an event for
     * this step is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StepRefreshEvent event) {
        if (event != null && stepIndex != event.index) {
            refreshStepView();
        }
    }

    /**
     * Redraws the whole page for stepIndex from storage: the header, the buttons, the shot time,
     * the slot limit, and a new adapter and list for the grid. Only the animation runs when no
     * order with steps is available. stepIndex must lie within the stored steps.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void refreshStepView() {
        super.refreshStepView();
        // Plays the entry animation for the current slideDirection; the value is then reset so
        // that later refreshes slide from the right.
        if ("1".equals(slideDirection)) {
            Animation alphaAnim = AnimationUtils.loadAnimation(getContext(), com.peltebex.app.R.anim.slide_in_from_left);
            rootView.findViewById(R.id.ll_parent).startAnimation(alphaAnim);
        } else {
            Animation alphaAnim = AnimationUtils.loadAnimation(getContext(), com.peltebex.app.R.anim.slide_in_from_right);
            rootView.findViewById(R.id.ll_parent).startAnimation(alphaAnim);
        }
        slideDirection = "0";
        // The stored order replaces the one held only when stepKey is set and storage has an order
        // for it; otherwise the previous orderSelectItem is kept.
        if (!TextUtils.isEmpty(stepKey)) {
            if (CheckInStorage.getOrderSelectItem(stepKey) != null) {
                orderSelectItem = CheckInStorage.getOrderSelectItem(stepKey);
                Logger.log("orderSelectItem", "--" + stepIndex);
                Logger.log("orderSelectItem", "--" + JsonUtils.toJson(orderSelectItem.steps.get(stepIndex)));
            }
        }
        if (orderSelectItem != null && !CollectionUtils.isEmpty(orderSelectItem.steps)) {
            currentStep = orderSelectItem.steps.get(stepIndex);
            stepCount = orderSelectItem.steps.size();
            numView.setText(String.valueOf(stepIndex + 1));
            numTotalView.setText("/" + stepCount);
            titleView.setText(currentStep.title);
            if (!TextUtils.isEmpty(currentStep.sample_image)) {
                Drawable rightDrawable = getResources().getDrawable(R.drawable.index_ico_explain);
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                titleView.setCompoundDrawables(null, null, rightDrawable, null);
            } else
                titleView.setCompoundDrawables(null, null, null, null);
            if ("order_info".equals(currentStep.type)) {
                subTitleView.setText(currentStep.subtitle);
            } else {
                subTitleView.setText(orderSelectItem.chance_id + " - " + orderSelectItem.order.hotel_name);
            }
            // Previous is hidden on the first step. The finish label goes on Next for the last
            // step, including a single-step order where the first step is also the last.
            if (stepIndex == 0) {
                prevButton.setVisibility(View.GONE);
                if (stepCount == 1)
                    nextButton.setText(LocaleStrings.getCompleteCheckInLabel());
            } else if (stepIndex == stepCount - 1) {
                prevButton.setVisibility(View.VISIBLE);
                nextButton.setText(LocaleStrings.getCompleteCheckInLabel());
            } else {
                prevButton.setVisibility(View.VISIBLE);
                nextButton.setText(LocaleStrings.getNextLabel());
            }
            prevButton.setText(LocaleStrings.getPreviousLabel());

            if (!TextUtils.isEmpty(currentStep.submit_time)) {
                shotTimeView.setVisibility(View.VISIBLE);
                shotTimeView.setText(LocaleStrings.getSystemCaptureTimeLabel() + currentStep.submit_time);
            } else
                shotTimeView.setVisibility(View.GONE);
            // 如果后台返回的图片个数有效，则赋值给最大图片个数
            if (!TextUtils.isEmpty(currentStep.material_num)) {
                // Example: material_num "4" gives 5, that is, four materials plus the add slot.
                // When material_num is empty, the previous value stays, which is 6 at first.
                maxMaterialCount = Integer.parseInt(currentStep.material_num) + 1; // 加上最后一个+添加图标占位
            }

            // Both are replaced on each refresh and attached to shotRecycler below, so items
            // always belongs to the adapter currently in use.
            adapter = new MultiTypeAdapter();
            items = new Items();
            // 有提交时间且满足任一时长检查时为 "0"，否则为 "1"
            String timeFlag = "1";
            if (!TextUtils.isEmpty(currentStep.submit_time)) {
                // The check runs with the two times in both orders, so it applies whichever of
                // submit_time and now comes first. unchange_time is passed as the limit, and the
                // resulting flag goes to ClockImageAdapter.
                if (DateUtils2.isDurationExceedsLimit(currentStep.submit_time, DateUtils2.currentTimeString(), currentStep.unchange_time)
                        || DateUtils2.isDurationExceedsLimit(DateUtils2.currentTimeString(), currentStep.submit_time, currentStep.unchange_time)) {
                    timeFlag = "0";
                }
            }
            // Three-column grid. Tapping the add slot (empty path) opens the picker, a path
            // containing ".mp4" or "video/" opens the video player, and any other path opens the
            // photo viewer over all non-empty paths.
            MultiTypeAdapterBuilder.create(shotRecycler, adapter, items)
                    .setLayoutManager(new GridLayoutManager(getContext(), 3))
                    .register(ImageVideoItem.class, new ClockImageAdapter()
                            .setMediaPath(timeFlag)
                            .setItemListener(new Callback<ImageVideoItem>() {
                                @Override
                                public void onResult(ImageVideoItem imageVideoItem) {
                                    if (TextUtils.isEmpty(imageVideoItem.path)) {
                                        openPicker();
                                        return;
                                    }
                                    if (imageVideoItem.path.contains(".mp4") || imageVideoItem.path.contains("video/")) {
                                        List<HotelVideoItem> videoItems = new ArrayList<>();
                                        HotelVideoItem item = new HotelVideoItem();
                                        item.cover = imageVideoItem.path;
                                        item.video = imageVideoItem.path;
                                        videoItems.add(item);
                                        VideoDetailActivity.startWithDownload(getContext(), videoItems, 0, "", "0");
                                        return;
                                    }

                                    List<String> imageUrls = new ArrayList<>();
                                    int start = 0;
                                    // start is the tapped item's index in imageItems. When the
                                    // only empty path is the add slot at the end, skipping it does
                                    // not shift the earlier indexes, so start also points into
                                    // imageUrls.
                                    for (int i = 0; i < imageItems.size(); i++) {
                                        if (!TextUtils.isEmpty(imageItems.get(i).path))
                                            imageUrls.add(imageItems.get(i).path);
                                        if (TextUtils.equals(imageItems.get(i).path, imageVideoItem.path))
                                            start = i;
                                        Logger.print("-imageItemsLocal path-- " + imageItems.get(i).path);
                                    }
                                    HLPhotoViewActivity.startWithUrls(getActivity(), imageUrls, start, false);
                                }
                            })
                            .setDeleteListener(new Callback<ImageVideoItem>() {
                                @SuppressLint("NotifyDataSetChanged")
                                @Override
                                public void onResult(ImageVideoItem imageVideoItem) {
                                    // Removes the tapped entry and the first material whose video
                                    // equals its path, then makes sure one add slot exists. When
                                    // no materials remain, the submit time is cleared. saveStep
                                    // then stores and sends the step, and the server reply sets
                                    // Next.
                                    imageItems.remove(imageVideoItem);
                                    OrderSelectItem.MaterialItem item = null;
                                    for (OrderSelectItem.MaterialItem material : currentStep.materials) {
                                        if (TextUtils.equals(material.video, imageVideoItem.path)) {
                                            item = material;
                                            break;
                                        }
                                    }
                                    if (item != null)
                                        currentStep.materials.remove(item);
                                    //列表中是否有占位置的
                                    boolean isHasEmptyPlace = false;
                                    for (ImageVideoItem imageVideoItem1 : imageItems) {
                                        if (TextUtils.isEmpty(imageVideoItem1.path)) {
                                            isHasEmptyPlace = true;
                                        }
                                    }
                                    if (!isHasEmptyPlace) {
                                        imageItems.add(imageItems.size(), new ImageVideoItem());
                                    }
                                    items.clear();
                                    items.addAll(imageItems);
                                    adapter.notifyDataSetChanged();
                                    if (CollectionUtils.isEmpty(currentStep.materials)) {
                                        currentStep.submit_time = "";
                                        shotTimeView.setText("");
                                    }
                                    //保存本地数据
                                    saveStep();
                                }
                            }))
                    .attach();

            // The old decoration is removed first because refreshStepView runs many times, and
            // RecyclerView applies every added decoration, which would stack the spacing.
            int spanCount = 3; // 3 columns
            int spacing = (int) getResources().getDimension(com.peltebex.app.R.dimen.dp_5);
            boolean includeEdge = false;
            if (spacingDecoration != null) {
                shotRecycler.removeItemDecoration(spacingDecoration);
            }
            spacingDecoration = new GridSpacingItemDecoration(spanCount, spacing, includeEdge);
            shotRecycler.addItemDecoration(spacingDecoration);

            // Next is enabled here only when the step is already full. Otherwise the add slot is
            // shown and Next stays off until onRequestResult finds the step full.
            imageItems.clear();
            if (!CollectionUtils.isEmpty(currentStep.materials)) {
                for (OrderSelectItem.MaterialItem materialItem : currentStep.materials) {
                    ImageVideoItem item = new ImageVideoItem();
                    item.path = materialItem.video;
                    imageItems.add(item);
                }
                if (maxMaterialCount - 1 == currentStep.materials.size()) {
                    setNextButton(true);
                } else {
                    imageItems.add(imageItems.size(), new ImageVideoItem());
                    setNextButton(false);
                }
            } else {
                imageItems.add(imageItems.size(), new ImageVideoItem());
                setNextButton(false);
            }
            items.clear();
            items.addAll(imageItems);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * All listeners are debounced. Tapping the title opens the step's sample when one is set: a
     * video player for ".mp4" or ".mov", and an image dialog otherwise.
     */
    @Override
    public void bindListeners() {
        super.bindListeners();
        titleView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (!TextUtils.isEmpty(currentStep.sample_image)) {
                    if (currentStep.sample_image.contains(".mp4") || currentStep.sample_image.contains(".mov")) {
                        List<HotelVideoItem> videoItems = new ArrayList<>();
                        HotelVideoItem item = new HotelVideoItem();
                        item.cover = currentStep.sample_image;
                        item.video = currentStep.sample_image;
                        videoItems.add(item);
                        VideoDetailActivity.start(getContext(), videoItems, 0, LocaleStrings.getDemoLabel());
                    } else
                        CommonImageDialog.createDialog(getActivity(), "", currentStep.sample_image);
                }

            }
        });

        // Posts stepIndex - 1 with "0". On the first step refreshStepView hides this button, so no
        // negative index is posted from here.
        prevButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                //调起上一步
                EventBusHelper.getInstance().post(new OrderClockInIndexChangeEvent(stepIndex - 1, "0"));
            }
        });
        // Next defers to goNextStep, which asks for confirmation on the last step.
        nextButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                goNextStep();
            }
        });

        // Only marks the uploader as cancelled and changes the label. The views are reset in
        // uploadMedia's onError, which shows an error containing "statusCode:-2" as the cancel
        // text.
        cancelView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                cancelView.setText(LocaleStrings.getCancellingLabel());
                QiniuUploader2.getInstance().setCancelled(true);
            }
        });

    }

    @Override
    public void onRequestResult(String tag, int requestCode, String message, BaseHaloBean bean) {
        super.onRequestResult(tag, requestCode, message, bean);
        // Only UPLOAD_REQUEST_TAG is handled here; other tags are left to the base class call
        // above.
        switch (tag) {
            case UPLOAD_REQUEST_TAG:
                dismissTransparentDialog();
                // Only iRet "1" counts as success. Next is enabled once the materials fill every
                // slot, or for the step with this exact title. Any other response is reported and
                // the same request is sent again at once, but only once; the next picked or
                // removed file uploads anew.
                if ("1".equals(bean.iRet)) {
                    if (maxMaterialCount - 1 == currentStep.materials.size() || TextUtils.equals("请拍摄 其他live图", currentStep.title)) {
                        setNextButton(true);
                    } else
                        setNextButton(false);
                    stepsUploadRetried = false;
                } else {
                    //上传失败重传
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            CrashHandler.getInstance().sendReport("【打卡模块-步骤Live多样性数据上传失败】\n" + stepIndex + bean.info);
                        }
                    }).start();
                    // Trace: the first failure turns false into true and resends; a second failure
                    // turns it back to false and stops; success resets it to false.
                    stepsUploadRetried = !stepsUploadRetried;
                    if (stepsUploadRetried) {
                        requestStepsUpload();
                    }
                }
                // The server message is shown for success and failure alike, including just before
                // a resend.
                ToastUtil.showToastWithoutContext(bean.info);
                break;
        }
    }

    /**
     * Takes the proof from the event only when its step_type matches the current step's type. The
     * proof reaches storage on the next saveStep.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(ClockInVideoUploadSuccessEvent event) {
        if (event == null) return;
        if (TextUtils.equals(event.step_type, currentStep.type))
            currentStep.proof = event.proofBean;
    }

    /**
     * Follows the flow to another step only when the target step's action is "live"; events for
     * other actions leave this page alone. Moving forward sets slideDirection "2" (slide from the
     * right) and moving back sets "1" (slide from the left). stepIndex is replaced before
     * refreshStepView redraws. event.step_index must lie within the held order's steps.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClockInCurrentStepIndexEvent event) {
        if (event == null) return;
        if (!"live".equals(orderSelectItem.steps.get(event.step_index).action)) return;
        if (stepIndex != event.step_index) {
            if (stepIndex < event.step_index)
                slideDirection = "2";
            else slideDirection = "1";
            stepIndex = event.step_index;
            refreshStepView();
        }

    }

    /**
     * Enables Next on resume for the step whose title matches the Checkin_other_live_title string,
     * whatever its materials. This mirrors the title exception in onRequestResult.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (TextUtils.equals(ResourceUtil.getStringValue(R.string.Checkin_other_live_title), currentStep.title)) {
            setNextButton(true);
        }
    }
}
