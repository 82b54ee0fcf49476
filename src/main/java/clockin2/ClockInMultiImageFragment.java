/*
 * Drives one step of an order clock-in flow, where the user attaches up to a configured number of
 * photos or videos, uploads them and saves the step. refreshView loads the order from
 * CheckInStorage by orderKey, takes the step at stepIndex into stepItem, and fills a three-column
 * grid from its materials plus a trailing empty entry that acts as the add slot. Picked media,
 * from the gallery result in onActivityResult or from camera callbacks, goes through uploadImages
 * to QiniuUploader2. On success the returned keys become materials, the grid is rebuilt, and
 * saveStepAndUpload writes stepItem back into the stored order and posts it to the server. The
 * reply in onHttpResult decides whether the next button is enabled, and moving between steps is
 * done by posting EventBus events.
 */
package clockin2;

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
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ResourceUtil;

import app.callback.DialogButtonListener;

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
import com.hjq.permissions.XXPermissions;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;
import com.luck.picture.lib.utils.DateUtils;

import app.util2.DateUtils2;
import app.util2.CollectionUtils;

import events.StepRefreshEvent;
import event.ClockInDataErrorEvent;

import app.page.BaseStateFragment;

import permission.AppPermissionInterceptor;

import ui.click.DebouncedClickListener;

import clockin.adapter.ClockImageAdapter;

import app.grid3.GridSpacingItemDecoration;

import app.toast.ToastUtil;

import app.config4.AppConfig;
import app.config4.ApiRequestHelper;
import app.config4.CheckInStorage;
import app.config4.DeviceTracker;

import app.crash.CrashHandler;

import app.picture.engine.GlideImageEngine;
import app.picture.engine.LubanCompressEngine;

import app.util3.CameraInterceptFactory;
import camera.ImageCropEngine;

import pi.MediaUtils;

import http.HttpRequest;

import log.Logger;

import java.util.ArrayList;
import java.util.List;

import library.util.Callback;
import library.util.JsonUtils;

import me.drakeet.multitype.Items;

import multitype.MultiTypeAdapterBuilder;

import bus.EventBusHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * stepItem, stepCount and orderSelectItem are assigned in refreshView. The listeners, onResume and
 * the upload callbacks read stepItem, so they rely on refreshView having run for the current step.
 */
public class ClockInMultiImageFragment extends BaseStateFragment {

    /**
     * Selection mode passed to the gallery when maxImageCount is 1, that is when material_num is
     * "0"; any other count uses mode 2.
     */
    public static final int SINGLE_SELECTION_MODE = 1;
    /**
     * Tag of the steps-upload request; onHttpResult switches on it to pick out that reply among
     * the results delivered to this fragment.
     */
    public static final String STEPS_UPLOAD_REQUEST_KEY = "REQUEST_STEPS_UPLOAD";
    /**
     * Set from the "index" argument, and changed later by ClockInCurrentStepIndexEvent for live
     * steps.
     */
    public int stepIndex;
    public String orderKey;
    public OrderSelectItem orderSelectItem;
    public OrderSelectItem.StepsItem stepItem;
    public int stepCount;
    public TextView titleText;
    public TextView numText;
    public TextView totalNumText;
    public TextView subtitleText;
    public TextView shotTimeText;
    public TextView prevButton;
    public TextView nextButton;
    public RecyclerView shotRecyclerView;
    /**
     * Counts the add slot too: refreshView sets it to material_num + 1, so the default of 6 allows
     * 5 media. For example, material_num "3" gives 4, and the grid then holds at most 3 materials.
     */
    public int maxImageCount = 6;
    /**
     * Content of the grid: one entry per material, then an entry with an empty path as the add
     * slot while there is room. items is refilled from this list before each notify.
     */
    public List<ImageVideoItem> imageItems = new ArrayList<>();
    public MultiTypeAdapter adapter;
    public Items items;
    public TextView uploadProgressText;
    public TextView cancelButton;
    public LoadingView loadingView;
    private GridSpacingItemDecoration spacingDecoration;
    /**
     * Flipped on each failed steps upload so that a failure is retried once; reset to false when
     * an upload succeeds.
     */
    private boolean stepsUploadRetried = false;

    /**
     * Wraps the current step's single file in a one-element list for uploadImages. The image path
     * is used first, and localImage (which handleSelectedMedia sets just before) only when image
     * is empty. The LocalMedia is restored from the JSON that handleSelectedMedia stored in
     * stepItem.localMedia.
     */
    private void uploadSingleMedia() {
        List<ImageVideoItem> imageItems = new ArrayList<>();
        ImageVideoItem imageVideoItem = new ImageVideoItem();
        imageVideoItem.isFromNet = false;
        imageVideoItem.path = stepItem.image;
        if (TextUtils.isEmpty(imageVideoItem.path)) {
            imageVideoItem.path = stepItem.localImage;
        }
        imageVideoItem.localMedia = JsonUtils.fromJson(stepItem.localMedia, LocalMedia.class);
        imageItems.add(imageVideoItem);
        //七牛上传图片
        uploadImages(imageItems);
    }

    /**
     * Stores the step index and order key as arguments; initViews reads them back under the same
     * "index" and "key" names.
     */
    public static Fragment newInstance(int index, String key) {
        Fragment fragment = new ClockInMultiImageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putString("key", key);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_order_clock_mul_image;
    }

    @Override
    public void initViews() {
        super.initViews();
        // Turns on EventBus registration so the Subscribe methods below receive step, refresh,
        // error and upload events.
        setEventBusEnabled(true);
        stepIndex = getArguments().getInt("index");
        orderKey = getArguments().getString("key");
        titleText = (TextView) rootView.findViewById(R.id.tv_title);
        numText = (TextView) rootView.findViewById(R.id.tv_num);
        totalNumText = (TextView) rootView.findViewById(R.id.tv_num_total);
        subtitleText = (TextView) rootView.findViewById(R.id.tv_sub_title);
        shotTimeText = (TextView) rootView.findViewById(R.id.tv_shot_time);
        prevButton = (TextView) rootView.findViewById(R.id.tv_pre);
        nextButton = (TextView) rootView.findViewById(R.id.tv_next);
        shotRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_shot);
        uploadProgressText = (TextView) rootView.findViewById(R.id.tv_upload_pro);
        cancelButton = (TextView) rootView.findViewById(R.id.tv_cancel);
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
    }

    /**
     * On the last step (index stepCount - 1) the user must confirm first; on any other step the
     * change to stepIndex + 1 is posted directly. With 4 steps, index 3 opens the dialog and index
     * 1 posts index 2.
     */
    private void goToNextStep() {
        if (stepIndex == stepCount - 1) {
            showConfirmDialog();
        } else {
            EventBusHelper.getInstance().post(new OrderClockInIndexChangeEvent(stepIndex + 1, "1"));
        }
    }

    /**
     * Confirming posts index stepIndex + 1, which equals stepCount on the last step. It then
     * disables the next button, so it cannot be tapped again on this screen.
     */
    private void showConfirmDialog() {
        DetailDialogFactory.createCommonTextDialogWithFourTexts(getContext(),
                ResourceUtil.getStringValue(R.string.Tips),
                ResourceUtil.getStringValue(R.string.Are_you_sure_to_punch_in_the_order),
                ResourceUtil.getStringValue(R.string.Cancel),
                ResourceUtil.getStringValue(R.string.OK),
                new DialogButtonListener() {
                    @Override
                    public void onConfirm(CommonTextDialog dialog) {
                        dialog.dismissDialog();
                        EventBusHelper.getInstance().post(new OrderClockInIndexChangeEvent(stepIndex + 1, "1"));
                        updateNextButton(false);
                    }

                    @Override
                    public void onCancel(CommonTextDialog dialog) {
                        dialog.dismissDialog();
                    }
                }
        ).showDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        //其他live步骤，启用下一步按钮
        if (TextUtils.equals(ResourceUtil.getStringValue(R.string.Checkin_other_live_title), stepItem.title)) {
            updateNextButton(true);
        }
    }

    @Override
    public void setListeners() {
        super.setListeners();
        //动画，样片点击
        titleText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (!TextUtils.isEmpty(stepItem.sample_image)) {
                    if (stepItem.sample_image.contains(".mp4") || stepItem.sample_image.contains(".mov")) {
                        List<HotelVideoItem> videoItems = new ArrayList<>();
                        HotelVideoItem videoItem = new HotelVideoItem();
                        videoItem.cover = stepItem.sample_image;
                        videoItem.video = stepItem.sample_image;
                        videoItems.add(videoItem);
                        VideoDetailActivity.start(getContext(), videoItems, 0, ResourceUtil.getStringValue(R.string.Checkin_Demonstration));
                    } else {
                        CommonImageDialog.createDialog(getActivity(), "", stepItem.sample_image);
                    }
                }
            }
        });
        // Posts the previous index with flag "0". refreshView hides this button on step 0, so
        // index -1 is not posted from a visible button.
        prevButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                EventBusHelper.getInstance().post(new OrderClockInIndexChangeEvent(stepIndex - 1, "0"));
            }
        });
        nextButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                goToNextStep();
            }
        });
        // Only relabels the button and sets the uploader's shared cancelled flag; the running
        // upload is not touched here. onError shows a message containing statusCode:-2 as a
        // cancelled upload.
        cancelButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                cancelButton.setText(ResourceUtil.getStringValue(R.string.Cancel_upload_progress));
                QiniuUploader2.getInstance().setCancelled(true);
            }
        });
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Any OK result other than CHOOSE_REQUEST is taken as a picked video URI. Its file
            // path is read from the MediaStore DATA column of the first cursor row, and it goes
            // through handleSelectedMedia like a camera result.
            if (requestCode != PictureConfig.CHOOSE_REQUEST) {
                Uri uri = data.getData();
                Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
                if (cursor.moveToFirst()) {
                    String videoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setPath(videoPath);
                    localMedia.setRealPath(videoPath);
                    handleSelectedMedia(localMedia);
                    Logger.info("videoPath", videoPath);
                }
                cursor.close();
            } else {
                List<LocalMedia> selectList = PictureSelector.obtainSelectorList(data);
                // 图片选择结果回调
                if (!CollectionUtils.isEmpty(selectList)) {
                    List<ImageVideoItem> imageItems = new ArrayList<>();
                    // Builds one upload entry per accepted file. submit_time is overwritten with
                    // the current time for each accepted file, so it changes only when at least
                    // one file passes the check.
                    for (LocalMedia media : selectList) {
                        // With allow_upload "2", only files whose EXIF date matches the order day
                        // are kept. Every other file is skipped with a toast, and the remaining
                        // files still upload.
                        if ("2".equals(stepItem.allow_upload) && !isOriginalMedia(media)) {
                            ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Checkin_Upload_order_date_artwork));
                            continue;
                        }
                        //多图
                        ImageVideoItem imageVideoItem = new ImageVideoItem();
                        imageVideoItem.isFromNet = false;
                        imageVideoItem.path = media.getPath();
                        imageVideoItem.localMedia = media;
                        imageItems.add(imageVideoItem);
                        Logger.debug("getPath--" + media.getPath());
                        Logger.debug("getCompressPath--" + media.getCompressPath());
                        Logger.debug("submit_time--" + DateUtils.getYearDataFormat(media.getDateAddedTime()));
                        Logger.debug("getDuration--" + media.getDuration());
                        Logger.debug("getWidth--" + media.getWidth());
                        Logger.debug("getHeight--" + media.getHeight());
                        Logger.debug("getSize--" + media.getSize());
                        //图片提交时间 = 当前系统照片拍摄时间。
                        stepItem.submit_time = DateUtils.getYearDataFormat(DateUtils.getCurrentTimeMillis());

                    }
                    //七牛上传图片
                    if (!imageItems.isEmpty())
                        uploadImages(imageItems);
                }
            }
        }
    }

    /**
     * Decides whether a file was taken on the order's day. The EXIF date of the real path (or of
     * the path, when the real path is empty) must be non-empty and equal the part of order.date
     * before the first space; with order.date "D T" the day is "D". When the order or its date is
     * missing, the day stays empty, and since an empty EXIF date already fails, the result is
     * false.
     */
    private boolean isOriginalMedia(LocalMedia media) {
        String filePath = media.getRealPath();
        if (TextUtils.isEmpty(filePath)) filePath = media.getPath();
        String chance_day = "";
        if (orderSelectItem.order != null && !TextUtils.isEmpty(orderSelectItem.order.date))
            chance_day = orderSelectItem.order.date.split(" ")[0];
        return !TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(MediaUtils.getExifDate(filePath)) && TextUtils.equals(chance_day, MediaUtils.getExifDate(filePath));
    }

    @SuppressLint("SetTextI18n")
    private void handleSelectedMedia(LocalMedia media) {
        String videoPath = media.getRealPath();
        if (TextUtils.isEmpty(videoPath)) {
            videoPath = media.getPath();
        }
        if ("2".equals(stepItem.allow_upload)) {
            if (isOriginalMedia(media)) {
                stepItem.localImage = videoPath;
                stepItem.localMedia = JsonUtils.toJson(media);
                //图片提交时间 = 当前系统照片拍摄时间。
                stepItem.submit_time = DateUtils.getYearDataFormat(media.getDateAddedTime());
                uploadSingleMedia();
            } else {
                ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Checkin_Upload_order_date_artwork));
            }
        } else {
            stepItem.localImage = media.isCompressed() ? media.getCompressPath() : media.getRealPath();
            stepItem.localMedia = JsonUtils.toJson(media);
            //图片提交时间 = 当前系统照片拍摄时间。
            stepItem.submit_time = DateUtils.getYearDataFormat(DateUtils.getCurrentTimeMillis());
            uploadSingleMedia();
        }
    }


    //七牛上传图片
    @SuppressLint("SetTextI18n")
    public void uploadImages(final List<ImageVideoItem> imageList) {
        cancelButton.setText(ResourceUtil.getStringValue(R.string.Cancel_upload));
        cancelButton.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        // Clears a cancel left on the shared uploader by an earlier upload before this one starts.
        QiniuUploader2.getInstance().setCancelled(false);
        // One-element array so the anonymous callback can update the last shown percent. The text
        // reads label + percent + " / " + count, for example "50 / 3" for three files.
        final String[] showProgress = {"0"};
        uploadProgressText.setVisibility(View.VISIBLE);
        uploadProgressText.setText(ResourceUtil.getStringValue(R.string.Checkin_Upload_progress) + showProgress[0] + " / " + imageList.size());
        QiniuUploader2.getInstance().uploadImages(getContext(), "", imageList, new QiniuUploader2.UploadCallback() {

            @Override
            public void onProgress(String percent) {
                Logger.debug("-onUpProgresss--" + percent);
                showProgress[0] = percent;
                uploadProgressText.setText(ResourceUtil.getStringValue(R.string.Checkin_Upload_progress) + showProgress[0] + " / " + imageList.size());
            }

            @Override
            public void onStart() {
            }

            @Override
            @SuppressLint({"NotifyDataSetChanged", "SetTextI18n"})
            public void onSuccess(List<String> imageKeys) {
                dismissTransparentDialog();
                // Views are only touched, and the step only saved, while the hosting activity is
                // alive; once it is finishing, the uploaded keys are dropped.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    cancelButton.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                    uploadProgressText.setVisibility(View.GONE);
                    Logger.debug(imageKeys.size());
                    List<OrderSelectItem.MaterialItem> materialItems = new ArrayList<>();
                    // Each key is a JSON string, and only objects with a non-empty base_url become
                    // materials. The URL is base_url + path, and type is "video" whatever was
                    // uploaded. Keys that fail to parse are printed and skipped, so fewer
                    // materials than uploaded files can result.
                    for (int i = 0; i < imageKeys.size(); i++) {
                        String jsonStr = imageKeys.get(i);
                        try {
                            JSONObject jsonObject = new JSONObject(jsonStr);
                            if (!TextUtils.isEmpty(jsonObject.optString("base_url"))) {
                                Logger.debug("jsonObject==" + JsonUtils.toJson(jsonObject));
                                OrderSelectItem.MaterialItem materialItem = new OrderSelectItem.MaterialItem();
                                materialItem.video = jsonObject.optString("base_url") + jsonObject.optString("path");
                                materialItem.type = "video";
                                materialItems.add(materialItem);
                            }
                            Logger.debug(jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // New materials are appended after any already on the step; a null or empty
                    // list is replaced instead.
                    if (CollectionUtils.isEmpty(stepItem.materials)) {
                        stepItem.materials = materialItems;
                    } else {
                        stepItem.materials.addAll(materialItems);
                    }
                    // Rebuilds the grid from all materials. The add slot is left out only when the
                    // materials fill exactly maxImageCount - 1 places: with maxImageCount 4, 3
                    // materials give no slot and 2 give one.
                    imageItems.clear();
                    if (!CollectionUtils.isEmpty(stepItem.materials)) {
                        for (OrderSelectItem.MaterialItem temp : stepItem.materials) {
                            ImageVideoItem imageVideoItem = new ImageVideoItem();
                            imageVideoItem.path = temp.video;
                            imageItems.add(imageVideoItem);
                        }
                        //多图：少于最大值, 则最后补充一个 +
                        if (maxImageCount - 1 != stepItem.materials.size()) {
                            imageItems.add(imageItems.size(), new ImageVideoItem());
                        }
                    } else {
                        //初始化图片：补充一个 +
                        imageItems.add(imageItems.size(), new ImageVideoItem());
                    }
                    items.clear();
                    // items is the adapter's backing list, so it is refilled from imageItems
                    // before the notify.
                    items.addAll(imageItems);
                    adapter.notifyDataSetChanged();
                    shotTimeText.setVisibility(View.VISIBLE);
                    shotTimeText.setText(ResourceUtil.getStringValue(R.string.System_shooting_time) + "：" + stepItem.submit_time);
                    // Stores the step and posts it; the server reply arrives in onHttpResult.
                    saveStepAndUpload();
                }
            }

            @Override
            public void onError(final String errorMessage) {
                // Resets the upload views and hides the shot time. The submit_time that was set
                // before the upload stays on stepItem.
                dismissTransparentDialog();
                cancelButton.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                uploadProgressText.setVisibility(View.GONE);
                shotTimeText.setVisibility(View.GONE);
                shotTimeText.setText("");
                String msg = errorMessage;
                //取消上传
                if (errorMessage.contains("statusCode:-2")) {
                    msg = ResourceUtil.getStringValue(R.string.Checkin_Upload_cancel);
                }
                // An empty message falls back to the network-exception text.
                ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), TextUtils.isEmpty(msg) ? ResourceUtil.getStringValue(R.string.Checkin_network_exception) : msg);
                final String reportMsg = msg;
                // The crash report is sent on a new thread rather than inside the callback.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        CrashHandler.getInstance().sendReport("【打卡模块-多图】\n" + reportMsg);
                    }
                }).start();
                // Also records an analytics event carrying the order's chance_id and the message
                // shown.
                DataEventParams params = new DataEventParams();
                params.putParams("chance_id", orderSelectItem.chance_id);
                params.putParams("upload_picture_error", "【打卡模块】\n" + msg);
                DeviceTracker.trackEvent(getActivity(), "activity_clock_in", params);
            }
        });
    }

    /**
     * Reloads the order from storage, where saveStepAndUpload has just written this step, and
     * sends the whole order as JSON in the steps field. The transparent dialog shown here is
     * dismissed in onHttpResult.
     */
    private void requestStepsUpload() {
        Logger.debug("--requestStepsUpload--" + stepIndex);
        showTransparentDialog();
        orderSelectItem = CheckInStorage.getOrderSelectItem(orderKey);
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("chance_id", orderSelectItem.chance_id)
                .add("type", orderSelectItem.type)
                .add("order_type", orderSelectItem.order_type)
                .add("steps", JsonUtils.toJson(orderSelectItem))
                .build();
        // This fragment is the callback, and the tag routes the reply to the
        // STEPS_UPLOAD_REQUEST_KEY case of onHttpResult.
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
                .setCallback(this)
                .setMethod(2002)
                .setUrl(AppConfig.marketTravelOrderCheckinStepsUrl)
                .setTag(STEPS_UPLOAD_REQUEST_KEY)
                .setResponseClass(BaseHaloBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    /**
     * Copies the editable fields of stepItem one by one into the stored step at stepIndex, then
     * saves and uploads. Fields not listed, such as title, type, action and sample_image, keep
     * their stored values. The fragment's own orderSelectItem is used only when storage has no
     * entry for orderKey.
     */
    private void saveStepAndUpload() {
        if (CheckInStorage.getOrderSelectItem(orderKey) != null)
            orderSelectItem = CheckInStorage.getOrderSelectItem(orderKey);
        orderSelectItem.steps.get(stepIndex).image = stepItem.image;
        orderSelectItem.steps.get(stepIndex).materials = stepItem.materials;
        orderSelectItem.steps.get(stepIndex).file = stepItem.file;
        orderSelectItem.steps.get(stepIndex).file_length = stepItem.file_length;
        orderSelectItem.steps.get(stepIndex).file_num = stepItem.file_num;
        orderSelectItem.steps.get(stepIndex).original_raw_num = stepItem.original_raw_num;
        orderSelectItem.steps.get(stepIndex).submit_time = stepItem.submit_time;
        orderSelectItem.steps.get(stepIndex).localImage = stepItem.localImage;
        orderSelectItem.steps.get(stepIndex).localFile = stepItem.localFile;
        orderSelectItem.steps.get(stepIndex).width = stepItem.width;
        orderSelectItem.steps.get(stepIndex).height = stepItem.height;
        orderSelectItem.steps.get(stepIndex).delivery_time = stepItem.delivery_time;
        orderSelectItem.steps.get(stepIndex).is_delivery_time = stepItem.is_delivery_time;
        orderSelectItem.steps.get(stepIndex).select_item = stepItem.select_item;
        orderSelectItem.steps.get(stepIndex).select_value = stepItem.select_value;
        orderSelectItem.steps.get(stepIndex).survey_item = stepItem.survey_item;
        orderSelectItem.steps.get(stepIndex).allow_upload = stepItem.allow_upload;
        orderSelectItem.steps.get(stepIndex).local_select_item = stepItem.local_select_item;
        orderSelectItem.steps.get(stepIndex).local_select_name = stepItem.local_select_name;
        orderSelectItem.steps.get(stepIndex).chance_id = stepItem.chance_id;
        orderSelectItem.steps.get(stepIndex).local_select_order = stepItem.local_select_order;
        // location is copied only when set, so a stored location survives a stepItem without one.
        if (stepItem.location != null)
            orderSelectItem.steps.get(stepIndex).location = stepItem.location;
        orderSelectItem.steps.get(stepIndex).is_showed_hint = stepItem.is_showed_hint;
        orderSelectItem.steps.get(stepIndex).proof = stepItem.proof;
        orderSelectItem.steps.get(stepIndex).limit_time = stepItem.limit_time;
        orderSelectItem.steps.get(stepIndex).qrcode_check = stepItem.qrcode_check;
        orderSelectItem.steps.get(stepIndex).is_deposit = stepItem.is_deposit;

        // Must be saved before requestStepsUpload, which reads the order back from storage rather
        // than from this field.
        CheckInStorage.saveOrderSelectItem(orderKey, orderSelectItem);
        Logger.info("orderSelectItem", "--" + JsonUtils.toJson(orderSelectItem.steps.get(stepIndex)));
        Logger.info("images", "--" + JsonUtils.toJson(orderSelectItem.steps.get(stepIndex).materials));
        requestStepsUpload();
    }

    @Override
    public void onHttpResult(String tag, int statusCode, String msg, BaseHaloBean bean) {
        super.onHttpResult(tag, statusCode, msg, bean);
        switch (tag) {
            case STEPS_UPLOAD_REQUEST_KEY:
                dismissTransparentDialog();
                // iRet "1" means the server accepted the steps. The next button is enabled only
                // when the materials fill every place (for example 5 of 5 with maxImageCount 6) or
                // the title equals the fixed title shown; otherwise it is turned off.
                if ("1".equals(bean.iRet)) {
                    if (maxImageCount - 1 == stepItem.materials.size() || TextUtils.equals("请拍摄 其他live图", stepItem.title)) {
                        updateNextButton(true);
                    } else {
                        updateNextButton(false);
                    }
                    stepsUploadRetried = false;
                } else {
                    // Failure reports the step index and message off the main thread, then sends
                    // the same request again once; the next picked or removed file uploads anew.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            CrashHandler.getInstance().sendReport("【打卡模块-步骤Live多样性数据上传失败】\n" + stepIndex + bean.info);
                        }
                    }).start();
                    // On a failure, false turns true and the request is sent again. If that retry
                    // also fails, the flag turns back to false and no further request is sent. The
                    // toast below shows bean.info in every case.
                    stepsUploadRetried = !stepsUploadRetried;
                    if (stepsUploadRetried) {
                        requestStepsUpload();
                    }
                }
                ToastUtil.showToastWithoutContext(bean.info);
                break;
        }
    }

    /**
     * Stops with a toast when no place is left, otherwise asks for storage, audio and camera
     * permissions and opens a picker only once they are granted. chooseableImageCount counts the
     * add slot in items: with maxImageCount 6 and items holding 3 materials plus the slot, 6 - 4 =
     * 2 more can be picked.
     */
    private void requestPermissionsAndPick() {
        int chooseableImageCount = maxImageCount - items.size();
        if (chooseableImageCount <= 0) {
            ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Upload_up_to) + (maxImageCount - 1) + ResourceUtil.getStringValue(R.string.Pictures));
            return;
        }
        XXPermissions.with(this)
                .permission("android.permission.MANAGE_EXTERNAL_STORAGE")
                .permission("android.permission.RECORD_AUDIO")
                .permission("android.permission.CAMERA")
                .interceptor(new AppPermissionInterceptor())
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        Logger.info("permission", "camera:授权拍照权限");
                        //构造一个PictureSelectorStyle
                        PictureSelectorStyle selectorStyle = new PictureSelectorStyle();
                        //动画
                        PictureWindowAnimationStyle windowAnimationStyle = new PictureWindowAnimationStyle(
                                com.luck.picture.lib.R.anim.ps_anim_album_show, com.luck.picture.lib.R.anim.ps_anim_album_dismiss);
                        // allow_upload "1" or "2" opens the gallery, limited to the free places.
                        // It lists videos when the action is "live" or "camera" or contains
                        // "live", and images otherwise. Any other allow_upload value opens the
                        // camera directly.
                        selectorStyle.setWindowAnimationStyle(windowAnimationStyle);
                        //相机拍摄录制类型
                        if ("1".equals(stepItem.allow_upload) || "2".equals(stepItem.allow_upload)) {
                            //相册选择
                            PictureSelector.create(ClockInMultiImageFragment.this)
                                    .openGallery(("live".equals(stepItem.action) || "camera".equals(stepItem.action) || stepItem.action.contains("live")) ? SelectMimeType.ofVideo() : SelectMimeType.ofImage())
                                    .setImageEngine(GlideImageEngine.getInstance())
                                    .setSelectionMode(maxImageCount == 1 ? SINGLE_SELECTION_MODE : 2)
                                    .setMaxSelectNum(chooseableImageCount)
                                    .setMinSelectNum(1)
                                    .setSelectorUIStyle(selectorStyle)
                                    .setCompressEngine(new LubanCompressEngine())
                                    .forResult(PictureConfig.CHOOSE_REQUEST);
                        } else {
                            // Only an action of exactly "live" records video here, with a crop
                            // engine and a video interceptor whose flag is whether camera is
                            // "forward". Every other action takes a photo. Both camera callbacks
                            // handle only the first result item.
                            if ("live".equals(stepItem.action)) {
                                PictureSelector.create(ClockInMultiImageFragment.this.getActivity()).openCamera(SelectMimeType.ofVideo())
                                        .setCompressEngine(new LubanCompressEngine())
                                        .setCropEngine(new ImageCropEngine())
                                        .setCameraInterceptListener(new CameraInterceptFactory().createVideoInterceptor("forward".equals(stepItem.camera), "0"))
                                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                                            @Override
                                            public void onCancel() {
                                                Logger.verbose("TAG", "PictureSelector Cancel");
                                            }

                                            @Override
                                            public void onResult(ArrayList<LocalMedia> result) {
                                                Logger.verbose("TAG", "PictureSelector onResult" + JsonUtils.toJson(result.get(0)));
                                                handleSelectedMedia(result.get(0));
                                            }
                                        });
                            } else {
                                //相机
                                PictureSelector.create(ClockInMultiImageFragment.this.getActivity()).openCamera(SelectMimeType.ofImage())
                                        .setCompressEngine(new LubanCompressEngine())
                                        .setCameraInterceptListener(new CameraInterceptFactory().createImageInterceptor("forward".equals(stepItem.camera)))
                                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                                            @Override
                                            public void onCancel() {
                                                Logger.verbose("TAG", "PictureSelector Cancel");
                                            }

                                            @Override
                                            public void onResult(ArrayList<LocalMedia> result) {
                                                handleSelectedMedia(result.get(0));
                                            }
                                        });
                            }
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        Logger.info("permission", "camera:拒绝拍照权限");
                    }
                });

    }

    /**
     * Also dismisses the transparent dialog, so every caller that ends a request or a refresh
     * clears it. The enabled and disabled states use different backgrounds.
     */
    private void updateNextButton(boolean enable) {
        dismissTransparentDialog();
        if (enable) {
            nextButton.setEnabled(true);
            nextButton.setBackgroundResource(R.drawable.btn_0c8eff_bg_c6);
        } else {
            nextButton.setEnabled(false);
            nextButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c6);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(ClockInDataErrorEvent enableNextEvent) {
        if (enableNextEvent == null) return;
        nextButton.setEnabled(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StepRefreshEvent stepRefreshEvent) {
        if (stepRefreshEvent == null) return;
        if (stepIndex != stepRefreshEvent.index) {
            refreshView();
        }
    }

    @SuppressLint({"NotifyDataSetChanged", "SetTextI18n"})
    @Override
    public void refreshView() {
        super.refreshView();
        if (!TextUtils.isEmpty(orderKey) && CheckInStorage.getOrderSelectItem(orderKey) != null) {
            orderSelectItem = CheckInStorage.getOrderSelectItem(orderKey);
            Logger.info("orderSelectItem", "--" + stepIndex);
            Logger.info("orderSelectItem", "--" + JsonUtils.toJson(orderSelectItem.steps.get(stepIndex)));
        }
        if (orderSelectItem == null || CollectionUtils.isEmpty(orderSelectItem.steps)) return;

        stepItem = orderSelectItem.steps.get(stepIndex);

        stepCount = orderSelectItem.steps.size();

        numText.setText(String.valueOf(stepIndex + 1));
        totalNumText.setText("/" + stepCount);
        titleText.setText(stepItem.title);
        if (!TextUtils.isEmpty(stepItem.sample_image)) {
            Drawable rightDrawable = getResources().getDrawable(R.drawable.index_ico_explain);
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            titleText.setCompoundDrawables(null, null, rightDrawable, null);
        } else {
            titleText.setCompoundDrawables(null, null, null, null);
        }
        // 显示酒店信息，如果类型是order_info则显示subtitle
        if ("order_info".equals(stepItem.type)) {
            subtitleText.setText(stepItem.subtitle);
        } else {
            subtitleText.setText(orderSelectItem.chance_id + " - " + orderSelectItem.order.hotel_name);
        }

        // Step 0 hides the previous button and relabels next only when it is the only step. A
        // middle step gets Next and the last step gets Complete: with 3 steps, index 1 gets Next
        // and index 2 gets Complete.
        if (stepIndex == 0) {
            prevButton.setVisibility(View.GONE);
            if (stepCount == 1) {
                nextButton.setText(ResourceUtil.getStringValue(R.string.Complete_clocking));
            }
        } else if (stepIndex == stepCount - 1) {
            prevButton.setVisibility(View.VISIBLE);
            nextButton.setText(R.string.Complete_clocking);
        } else {
            prevButton.setVisibility(View.VISIBLE);
            nextButton.setText(R.string.Next_step);
        }

        //如果之前已经提交过图片，显示提交时间；否则隐藏时间
        if (!TextUtils.isEmpty(stepItem.submit_time)) {
            shotTimeText.setVisibility(View.VISIBLE);
            shotTimeText.setText(ResourceUtil.getStringValue(R.string.System_shooting_time) + "：" + stepItem.submit_time);
        } else {
            shotTimeText.setVisibility(View.GONE);
        }
        // material_num is parsed as an int, and a non-numeric value throws NumberFormatException.
        // Adding 1 reserves the add slot, so "5" gives 6.
        if (!TextUtils.isEmpty(stepItem.material_num)) {
            maxImageCount = Integer.parseInt(stepItem.material_num) + 1;
        }

        // A new adapter and Items list are made on each refresh; the imageItems field is kept and
        // refilled below.
        adapter = new MultiTypeAdapter();
        items = new Items();
        // The flag given to ClockImageAdapter is "0" when a submit_time exists and the gap between
        // it and now exceeds unchange_time in either order. It is "1" otherwise, including when
        // nothing has been submitted.
        MultiTypeAdapterBuilder.create(shotRecyclerView, adapter, items).setLayoutManager(new GridLayoutManager(getContext(), 3))
                .register(ImageVideoItem.class, new ClockImageAdapter().setMediaPath(!TextUtils.isEmpty(stepItem.submit_time) && (DateUtils2.isDurationExceedsLimit(stepItem.submit_time, DateUtils2.currentTimeString(), stepItem.unchange_time)
                        || DateUtils2.isDurationExceedsLimit(DateUtils2.currentTimeString(), stepItem.submit_time, stepItem.unchange_time)) ? "0" : "1").setItemListener(new Callback<ImageVideoItem>() {
                    @Override
                    public void onResult(ImageVideoItem imageVideoItem) {
                        // An entry without a path is the add slot and starts picking; the other
                        // entries open a viewer.
                        if (TextUtils.isEmpty(imageVideoItem.path)) {
                            requestPermissionsAndPick();
                        } else {
                            // Paths containing .mp4 or video/ open the video player with download;
                            // all other paths open the photo viewer.
                            if (imageVideoItem.path.contains(".mp4") || imageVideoItem.path.contains("video/")) {
                                List<HotelVideoItem> mData = new ArrayList<>();
                                HotelVideoItem item = new HotelVideoItem();
                                item.cover = imageVideoItem.path;
                                item.video = imageVideoItem.path;
                                mData.add(item);
                                VideoDetailActivity.startWithDownload(getContext(), mData, 0, "", "0");
                            } else {
                                // The viewer gets every non-empty path, and index is the position
                                // of the last imageItems entry with the tapped path. The add slot
                                // sits at the end, so that position matches the list passed to the
                                // viewer.
                                List<String> imageListTemp = new ArrayList<>();
                                // 如果选择imageVideoItem,所以需要遍历imageItems，获取url的index
                                int index = 0;
                                // 遍历现有的照片url，包含点击的照片url
                                for (int i = 0; i < imageItems.size(); i++) {
                                    if (!TextUtils.isEmpty(imageItems.get(i).path)) {
                                        imageListTemp.add(imageItems.get(i).path);
                                    }
                                    if (TextUtils.equals(imageItems.get(i).path, imageVideoItem.path)) {
                                        //找到点击照片url的index
                                        index = i;
                                    }
                                    Logger.debug("-imageItemsLocal path-- " + imageItems.get(i).path);
                                }
                                HLPhotoViewActivity.startWithUrls(ClockInMultiImageFragment.this.getActivity(), imageListTemp, index, false);
                            }
                        }
                    }
                }).setDeleteListener(new Callback<ImageVideoItem>() {
                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void onResult(ImageVideoItem imageVideoItem) {
                        // Removes the tapped entry and the first material with the same URL. It
                        // then keeps exactly one add slot, adding one at the end only when none is
                        // left; for example, deleting from a full grid of 5 brings the slot back.
                        imageItems.remove(imageVideoItem);
                        OrderSelectItem.MaterialItem materialItem = null;
                        for (OrderSelectItem.MaterialItem item : stepItem.materials) {
                            if (TextUtils.equals(item.video, imageVideoItem.path)) {
                                materialItem = item;
                                break;
                            }
                        }
                        if (materialItem != null) {
                            stepItem.materials.remove(materialItem);
                        }
                        //初始化/保存修改时，保证第一次进来补充 +；后续删除图片，保证只在最后补充 +
                        boolean existAdd = false;
                        for (ImageVideoItem temp : imageItems) {
                            if (TextUtils.isEmpty(temp.path)) {
                                existAdd = true;
                            }
                        }
                        if (!existAdd) {
                            imageItems.add(imageItems.size(), new ImageVideoItem());
                        }
                        items.clear();
                        items.addAll(imageItems);
                        adapter.notifyDataSetChanged();
                        // When no material remains, the step's submit time is cleared and the
                        // label emptied before saving.
                        if (CollectionUtils.isEmpty(stepItem.materials)) {
                            stepItem.submit_time = "";
                            shotTimeText.setText("");
                        }
                        // Each delete is saved and posted to the server at once, like a finished
                        // upload.
                        saveStepAndUpload();
                    }
                })).attach();
        // 设置图片间距5dp
        int spacingInPixels = (int) getResources().getDimension(com.peltebex.app.R.dimen.dp_5);
        // refreshView runs many times on the same RecyclerView, so the previous spacing decoration
        // is removed first; otherwise the offsets would add up. The span of 3 matches the
        // GridLayoutManager.
        if (spacingDecoration != null) {
            shotRecyclerView.removeItemDecoration(spacingDecoration);
        }
        spacingDecoration = new GridSpacingItemDecoration(3, spacingInPixels, false);
        shotRecyclerView.addItemDecoration(spacingDecoration);

        imageItems.clear();
        if (!CollectionUtils.isEmpty(stepItem.materials)) {
            for (OrderSelectItem.MaterialItem item : stepItem.materials) {
                ImageVideoItem imageVideoItem = new ImageVideoItem();
                imageVideoItem.path = item.video;
                imageItems.add(imageVideoItem);
            }
            //多图：少于最大值, 则最后补充一个 +
            if (maxImageCount - 1 == stepItem.materials.size()) {
                updateNextButton(true);
            } else {
                imageItems.add(imageItems.size(), new ImageVideoItem());
                updateNextButton(false);
            }
        } else {
            //初始化图片：补充一个 +
            imageItems.add(imageItems.size(), new ImageVideoItem());
            updateNextButton(false);
        }

        items.clear();
        items.addAll(imageItems);
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(ClockInVideoUploadSuccessEvent eventBus) {
        if (eventBus == null) return;
        if (TextUtils.equals(eventBus.step_type, stepItem.type)) {
            stepItem.proof = eventBus.proofBean;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClockInCurrentStepIndexEvent indexEventBus) {
        if (indexEventBus == null) return;
        //只有live步骤才生效
        if (!"live".equals(orderSelectItem.steps.get(indexEventBus.step_index).action))
            return;
        if (stepIndex != indexEventBus.step_index) {
            stepIndex = indexEventBus.step_index;
            refreshView();
        }
    }
}
