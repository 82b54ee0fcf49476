/*
 * Runs a story-publishing screen where the user types text, picks a date from a year-month-day
 * dialog, and adds images and a video through a three-column grid. Tapping the empty add tile asks
 * for storage permission and opens the gallery picker. Its result reaches onActivityResult, which
 * records any video's duration and sets mediaType to "1", then hands the picks to uploadMedia.
 * Each upload result is turned into an entry in mediaItems, and refreshItemList rebuilds the grid
 * rows in items from that list. The submit button checks the text and the date, then submitStory
 * sends the uploaded paths; onNetworkError handles the reply by matching REQUEST_TAG.
 */
package com.peltebex.halozhuge.execute;

import me.drakeet.multitype.MultiTypeAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.baserooter.bean.DataEventParams;
import com.peltebex.halozhuge.baserooter.bean.ImageVideoItem;
import com.peltebex.halozhuge.detail.bean.VideoItem;
import com.peltebex.halozhuge.detail.service.VideoActivity;
import com.peltebex.halozhuge.execute.bean.PeltebexStoryImageItem;
import com.peltebex.halozhuge.utils.QiniuUploader;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.TimePickerHelper;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;

import app.adapter2.ImageVideoAdapter;
import app.bean.StoryPublishedEvent;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.DeviceTracker;
import app.grid3.GridSpacingItemDecoration;
import app.picture.engine.GlideImageEngine;
import app.toast.ToastUtil;
import app.util.ResourceUtil;
import app.util2.CollectionUtils;
import app.util2.DateUtils2;
import permission.AppPermissionInterceptor;
import multitype.MultiTypeAdapterBuilder;
import http.HttpRequest;
import screen.ScreenUtils;
import log.Logger;
import library.util.Callback;
import library.util.JsonUtils;
import ui.click.DebouncedClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.drakeet.multitype.Items;

import org.json.JSONException;
import org.json.JSONObject;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

public class PeltebexStoryPublishActivity extends HaloBaseHttpAppActivity {

    /**
     * Set as the tag on the submit request in submitStory, and matched in onNetworkError to pick
     * out this screen's reply.
     */
    public static final String REQUEST_TAG = "request_data_add";
    public RecyclerView photoRecyclerView;
    public EditText contentEditText;
    public MultiTypeAdapter mediaAdapter;
    /**
     * Rows shown by the grid, rebuilt from mediaItems by refreshItemList. An empty add tile comes
     * first while there is room, then the images, then the video last.
     */
    public Items items;

    //日期文本
    public TextView selectDateText;
    //日期布局
    public LinearLayout dateLayout;

    /**
     * Dialog text showing uploaded count over batch size. It is reset at the start of each
     * uploadMedia call and rewritten on each progress callback.
     */
    public String uploadProgressText;
    public TimePickerView timePicker;
    /**
     * Holds the last picked date. It is set into the picker before each show, so the dialog
     * reopens on that date instead of today.
     */
    public Calendar calendar = Calendar.getInstance();
    /**
     * Formatted as yyyy-MM-dd by onTimeSelect and cleared by the dialog's cancel button. While it
     * is null or empty, submission stops at the date toast.
     */
    public String selectedDate;//选择的日期


    //最大选择图片的数量
    public int maxSelectNum = 10;
    /**
     * Duration of the picked video, kept only until the video's upload result takes it over in
     * uploadMedia.
     */
    public long videoDuration;
    //已选择视频时为"1"
    public String mediaType;
    //视频地址
    public String videoPath;
    /**
     * Holds only media whose upload returned a usable result, carrying the server path_url. An
     * entry with duration > 0 is treated as the video everywhere in this class.
     */
    public List<ImageVideoItem> mediaItems = new ArrayList<>();


    /**
     * Goes through startLoginCheckedActivity rather than plain startActivity, so opening the
     * screen is subject to that navigator's login check.
     */
    public static void start(Context from) {
        Intent intent = new Intent(from, PeltebexStoryPublishActivity.class);
        ActivityNavigator.startLoginCheckedActivity(from, intent, true);
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_peltebex_story_publish);
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        // The right top-bar text is made visible here and becomes the submit button wired in
        // initListeners.
        setCenterTitle("\u53d1\u5e03\u6545\u4e8b");
        topBarRightTitle.setVisibility(View.VISIBLE);
        topBarRightTitle.setText(ResourceUtil.getStringValue(R.string.Submit));
        topBarRightTitle.setTextColor(Color.parseColor("#0C8EFF"));
        //时间选择
        initTimePicker();
    }

    @Override
    public void bindViews() {
        super.bindViews();
        photoRecyclerView = findViewById(R.id.rv_photos);
        contentEditText = findViewById(R.id.et_content);
        dateLayout = findViewById(R.id.ll_date);
        selectDateText = findViewById(R.id.tv_select_date);
        // The adapter and items are created here, and loadData later fills in the first add tile.
        // So bindViews must run before loadData or items would still be null.
        mediaAdapter = new MultiTypeAdapter();
        items = new Items();
        MultiTypeAdapterBuilder.create(photoRecyclerView, mediaAdapter, items)
                .setLayoutManager(new GridLayoutManager(getContext(), 3))
                .register(ImageVideoItem.class, new ImageVideoAdapter()
                        .setItemListener(new Callback<ImageVideoItem>() {

                            @Override
                            public void onResult(ImageVideoItem imageVideoItem) {
                                //打开选择图片
                                if (TextUtils.isEmpty(imageVideoItem.path)) {
                                    // Only the add tile has an empty path, so tapping it opens the
                                    // picker instead of a preview.
                                    openPicturePicker();
                                } else {

                                    // Plays as video only when a video is in the list and this
                                    // tile carries a duration. Every other tapped tile opens the
                                    // image viewer.
                                    if ("1".equals(mediaType) && imageVideoItem.duration > 0) {
                                        //视频预览
                                        List<VideoItem> videoItems = new ArrayList<>();
                                        VideoItem videoItem = new VideoItem("");
                                        videoItem.url = imageVideoItem.path;
                                        videoItem.cover = imageVideoItem.path;
                                        videoItems.add(videoItem);
                                        VideoActivity.start(getActivityContext(), videoItems, 0, "\u53d1\u5e03\u6545\u4e8b");

                                    } else {
                                        //图片预览
                                        //点击大图预览
                                        List<String> imagePaths = new ArrayList<>();
                                        // The index counts within the filtered image list, not
                                        // within mediaItems. With mediaItems [image A, video V,
                                        // image B], tapping B gives imagePaths [A, B] and
                                        // currentIndex 1, so the video never shifts the position.
                                        int currentIndex = 0;
                                        for (int i = 0; i < mediaItems.size(); i++) {
                                            if (!TextUtils.isEmpty(mediaItems.get(i).path) && mediaItems.get(i).duration<=0) {
                                                imagePaths.add(mediaItems.get(i).path);
                                                if (TextUtils.equals(mediaItems.get(i).path, imageVideoItem.path)) {
                                                    currentIndex = imagePaths.size() - 1;
                                                }
                                            }
                                            Logger.print("-imageItemsLocal path-- " + mediaItems.get(i).path);
                                        }
                                        HLPhotoViewActivity.startWithUrls(PeltebexStoryPublishActivity.this, imagePaths, currentIndex, false);
                                    }
                                }
                            }
                        }).setDeleteListener(new Callback<ImageVideoItem>() {
                    @Override
                    @SuppressLint("NotifyDataSetChanged")
                    public void onResult(ImageVideoItem imageVideoItem) {
                        // Deleting the video clears mediaType and videoDuration, so the next
                        // picker opening allows all media types again. refreshItemList puts the
                        // add tile back if there is room.
                        mediaItems.remove(imageVideoItem);
                        if (imageVideoItem.duration > 0) {
                            mediaType = "";
                            videoDuration = 0;
                        }
                        refreshItemList();
                    }
                })).attach();

        // Spacing of dp_5 converted to pixels, with 3 columns to match the GridLayoutManager span
        // count.
        int space = (int) getResources().getDimension(R.dimen.dp_5);
        photoRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, space, false));

    }

    @Override
    public void initListeners() {
        super.initListeners();
        //右上角提交
        topBarRightTitle.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Content is checked before the date, so an empty text shows its toast even when
                // no date is picked either.
                if (TextUtils.isEmpty(contentEditText.getText().toString())) {
                    ToastUtil.showMessage(ResourceUtil.getStringValue(R.string.Please_enter_the_story_content));
                } else if (TextUtils.isEmpty(selectedDate)) {
                    ToastUtil.showMessage("\u8bf7\u9009\u62e9\u65e5\u671f");
                } else {
                    submitStory();
                }
            }
        });
        //日期选择
        dateLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // 直接弹出选择框
                timePicker.setDate(calendar);
                // The dialog is shown with no extra callback, so picking a date reaches this class
                // only through onTimeSelect.
                TimePickerHelper.show(
                        v.getContext(),
                        timePicker,
                        null
                );
            }
        });

    }



    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void loadData() {
        super.loadData();
        // Resets the grid to the single add tile without touching mediaItems. The list and the
        // grid agree only while mediaItems is still empty.
        items.clear();
        items.add(new ImageVideoItem());
        mediaAdapter.notifyDataSetChanged();
    }

    //初始化时间弹窗
    public void initTimePicker() {
        //选择器时间范围限制，开始日期
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so 0 is January and 11 is December. The range therefore
        // runs from the first day of the start year to the last day of the end year.
        startDate.set(2021, 0, 1);
        //选择器时间范围限制，结束日期
        Calendar endDate = Calendar.getInstance();
        endDate.set(2050, 11, 31);

        timePicker = new TimePickerBuilder(getActivityContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // 选中事件回调
                calendar.setTime(date);
                // Only year, month and day are shown, so the formatted value has no time part and
                // is sent as start_time.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                selectedDate = DateUtils2.formatDate(date, sdf);
                selectDateText.setText(selectedDate);
            }
        }).setType(new boolean[]{true, true, true, false, false, false})//是否显示年月日时分秒
                .setLayoutRes(
                        //设置自定义布局文件
                        R.layout.pickerview_my_time, new CustomListener() {
                            @Override
                            public void customLayout(View v) {

                                Button btnSubmit = v.findViewById(R.id.btnSubmit);
                                Button btnCancel = v.findViewById(R.id.btnCancel);

                                btnSubmit.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // returnData fires onTimeSelect with the wheel's current
                                        // date, which updates calendar, selectedDate and the label
                                        // before the dialog closes.
                                        timePicker.returnData();
                                        timePicker.dismiss();
                                    }
                                });
                                btnCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Cancel clears the chosen date, so submission is blocked
                                        // until a date is picked again. The calendar keeps its
                                        // last value, so the wheels still open there.
                                        selectedDate = "";
                                        selectDateText.setText(selectedDate);
                                        timePicker.dismiss();
                                    }
                                });

                            }
                        })
                .isCyclic(true)
                .setDate(calendar)
                .setRangDate(startDate, endDate)
                .setContentTextSize(ScreenUtils.pxToSp(getActivityContext(), getResources().getDimension(R.dimen.dp_18)))
                .setLabel("\u5e74", "\u6708", "\u65e5", "\u65f6", "\u5206", "\u79d2")
                .isCenterLabel(false)
                .isDialog(true)
                .setDividerColor(ContextCompat.getColor(getActivityContext(), R.color.eeeeee))
                .build();

        //更改弹窗按钮名称
        TextView btn_cancel = timePicker.getDialogContainerLayout().findViewById(R.id.btnCancel);
        // The button texts are replaced after build, by looking up the custom layout through the
        // dialog container it was inflated into.
        btn_cancel.setText("\u91cd\u7f6e");
        TextView btn_submit = timePicker.getDialogContainerLayout().findViewById(R.id.btnSubmit);
        btn_submit.setText("\u786e\u5b9a");
    }


    /**
     * 打开图片选择器
     */
    private void openPicturePicker() {

        // mediaItems holds only uploaded media, so with 3 images max is 7. When a
        // video is chosen, the video's tile is given back and max goes up by one.
        int maxNum = maxSelectNum - mediaItems.size();
        final int max = "1".equals(mediaType) ? maxNum + 1 : maxNum;
        XXPermissions.with(this)
                .permission("android.permission.MANAGE_EXTERNAL_STORAGE")
                .interceptor(new AppPermissionInterceptor())
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        Logger.printWithTag("permission", "camera:\u6388\u6743\u62cd\u7167\u6743\u9650");
                        PictureSelectorStyle selectorStyle = new PictureSelectorStyle();
                        PictureWindowAnimationStyle selectBackAttr = new PictureWindowAnimationStyle(
                                R.anim.ps_anim_album_show,
                                R.anim.ps_anim_album_dismiss);
                        selectorStyle.setWindowAnimationStyle(selectBackAttr);
                        int type = SelectMimeType.ofAll();
                        // Once a video is in the list, the gallery offers images only.
                        if ("1".equals(mediaType)) {
                            type = SelectMimeType.ofImage();
                        }
                        if (!"1".equals(mediaType) && mediaItems.size() == maxSelectNum) {
                            type = SelectMimeType.ofVideo();
                        }
                        // Multiple-selection mode is used unless the limit is 1. The result comes
                        // back to onActivityResult under CHOOSE_REQUEST.
                        PictureSelector.create(PeltebexStoryPublishActivity.this).openGallery(type)
                                .setImageEngine(GlideImageEngine.getInstance()).setSelectionMode(maxSelectNum != 1 ? 2 : 1)
                                .setMaxSelectNum(max)
                                .setMinSelectNum(1)
                                .setSelectorUIStyle(selectorStyle).forResult(PictureConfig.CHOOSE_REQUEST);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                        // On denial the refusal is only logged, and no picker opens.
                        Logger.printWithTag("permission", "camera:\u62d2\u7edd\u62cd\u7167\u6743\u9650");
                    }
                });
    }

    /**
     * 上传图片
     * @param images
     */
    public final void uploadMedia(List<ImageVideoItem> images) {
        // The text starts at 0 over the batch size, and onProgress later rewrites the first number
        // with the uploader's count.
        uploadProgressText = "\u4e0a\u4f20\u8fdb\u5ea6: 0/" + images.size();
        showProgressDialog();
        showProgressDialog(uploadProgressText);
        QiniuUploader.getInstance().uploadImageItemsWithParams(this, null, images,
                new QiniuUploader.UploadCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(List<String> uploadMedias) {
                        // The progress dialog closes before the results are parsed, so a slow
                        // parse runs without it.
                        dismissProgressDialog();
                        Logger.print("result -- " + uploadMedias.size());
                        for (int i = 0; i < uploadMedias.size(); i++) {
                            String result = uploadMedias.get(i);
                            Logger.print("result -- " + result);
                            try {
                                JSONObject object = new JSONObject(result);
                                // A result with no base_url is skipped, so mediaItems can gain
                                // fewer entries than were picked. path joins base_url and path for
                                // display, while path_url keeps the bare path that submitStory
                                // sends.
                                if (!TextUtils.isEmpty(object.optString("base_url"))) {
                                    String path = object.optString("base_url") + object.optString("path");
                                    Logger.print("result -- " + path);
                                    String path_url = object.optString("path");
                                    String width = object.optString("width");
                                    String height = object.optString("height");
                                    ImageVideoItem item = new ImageVideoItem();
                                    item.path = path;
                                    item.path_url = path_url;
                                    if (!TextUtils.isEmpty(width)) {
                                        item.width = Integer.parseInt(width);
                                    }
                                    if (!TextUtils.isEmpty(height)) {
                                        item.height = Integer.parseInt(height);
                                    }
                                    // The stored duration goes to the result of the picked video
                                    // (results come back in the order picked) and is then reset to
                                    // 0, so every other result in the batch counts as an image.
                                    if (videoDuration>0 && images.get(i).localMedia.getDuration() > 0){
                                        item.duration = videoDuration;
                                        videoDuration = 0;
                                    }
                                    mediaItems.add(item);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        // The grid is rebuilt once after the whole batch instead of once per
                        // result.
                        refreshItemList();
                    }

                    @Override
                    public void onError() {
                        // On failure the pending duration is dropped and mediaType follows whether
                        // an uploaded video remains.
                        videoDuration = 0;
                        mediaType = "";
                        for (ImageVideoItem mediaItem : mediaItems) {
                            if (mediaItem.duration > 0) {
                                mediaType = "1";
                            }
                        }
                        dismissProgressDialog();
                        ToastUtil.show(PelteBexApplication.getApplicationInstance(), ResourceUtil.getStringValue(R.string.Network_exception_picture_upload_failed));
                        // The failure is reported as a tracking event besides the toast.
                        DataEventParams params = new DataEventParams();
                        params.putParams("upload_picture_error", "\u53d1\u5e03\u6545\u4e8b-\u56fe\u7247\u4e0a\u4f20\u5931\u8d25");
                        DeviceTracker.trackEvent(getActivityContext(), "activity_customer_photoview", params);
                    }

                    @Override
                    public void onProgress(String final_i) {
                        uploadProgressText = "\u4e0a\u4f20\u8fdb\u5ea6: " + final_i + "/" + images.size();
                        showProgressDialog(uploadProgressText);
                        Logger.print("--progress--" + uploadProgressText);
                    }

                });
    }

    /**
     * 刷新图片显示列表
     */
    @SuppressLint("NotifyDataSetChanged")
    public final void refreshItemList() {
        items.clear();
        ImageVideoItem videoItem = null;
        if (!CollectionUtils.isEmpty(mediaItems)) {
            for (ImageVideoItem mediaItem : mediaItems) {
                // Walking mediaItems, the video is held back and added after every image.
                // mediaItems [V, A, B] becomes [A, B, V].
                if (mediaItem.duration > 0) {
                    videoItem = mediaItem;
                } else {
                    items.add(mediaItem);
                }
            }
        }
        if (videoItem != null) {
            items.add(videoItem);
        }
        if (items.size() < maxSelectNum) {
            // The add tile goes at position 0 only while the rows are fewer than maxSelectNum.
            // Nine images and a video make ten rows, so no tile is shown and the picker cannot be
            // reached.
            items.add(0, new ImageVideoItem());
        }

        mediaAdapter.notifyDataSetChanged();
    }

    private void submitStory() {
        showTransparentDialog();
        List<PeltebexStoryImageItem> images = new ArrayList<>();
        videoPath = null;
        for (int i = 0; i < mediaItems.size(); i++) {
            // Any item with a duration is sent as the video, and the last one wins. videoPath is
            // cleared first, so it stays empty when there is none.
            if (mediaItems.get(i).duration > 0) {
                videoPath = mediaItems.get(i).path_url;
            } else {
                // Images are sent as path_url with width and height. width and height stay at
                // their default values when the upload result had none.
                PeltebexStoryImageItem imageItem = new PeltebexStoryImageItem();
                imageItem.path = mediaItems.get(i).path_url;
                imageItem.width = mediaItems.get(i).width;
                imageItem.height = mediaItems.get(i).height;
                images.add(imageItem);
            }
        }
        // video is null when no entry has a duration, and images is the JSON form of the image
        // list, which may be empty.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("title", contentEditText.getText().toString())
                .add("start_time", selectedDate)
                .add("video", videoPath)
                .add("images", JsonUtils.toJson(images));
        entity.build();
        // The callback is this activity, so the reply reaches onNetworkError under REQUEST_TAG.
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2().setCallback(this).setRequestType(2002).setUrl(AppConfig.STORY_ADD).setTag(REQUEST_TAG).setResultClass(BaseHaloBean.class).setParams(entity);
        ApiRequestHelper.request(getContext(), builder);
    }

    @Override
    public void onNetworkError(String tag, int type, String msg, BaseHaloBean baseHaloBean) {
        super.onNetworkError(tag, type, msg, baseHaloBean);
        switch (tag) {
            case REQUEST_TAG:
                dismissTransparentDialog();
                showContent();
                // On iRet "1" a StoryPublishedEvent is posted on the default EventBus and the
                // screen closes. The server's info message is toasted either way.
                if ("1".equals(baseHaloBean.iRet)) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new StoryPublishedEvent());
                    finish();
                }
                ToastUtil.show(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                break;
        }
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful reply to this screen's picker request is handled. Anything else goes
        // no further than the superclass.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == RESULT_OK) {
            List<LocalMedia> mediaList = PictureSelector.obtainSelectorList(data);
            if (!CollectionUtils.isEmpty(mediaList)) {
                List<ImageVideoItem> images = new ArrayList<>();

                for (LocalMedia media : mediaList) {
                    ImageVideoItem item = new ImageVideoItem();
                    // The picked LocalMedia is kept on each item, so uploadMedia can check each
                    // result's duration by its position in the batch.
                    item.isFromNet = false;
                    item.path = media.getPath();
                    item.localMedia = media;

                    // A duration above zero marks a video and sets mediaType to "1". If several
                    // videos come back, the last one's duration is the one kept.
                    if (media.getDuration() > 0) {
                        videoDuration = media.getDuration();
                        mediaType = "1";
                    }
                    images.add(item);
                    Logger.print("getPath--" + media.getPath());
                    Logger.print("getCompressPath--" + media.getCompressPath());
                    Logger.print("getDuration--" + media.getDuration());

                }
                if (!CollectionUtils.isEmpty(images)) {
                    uploadMedia(images);
                }
            }
        }
    }
}
