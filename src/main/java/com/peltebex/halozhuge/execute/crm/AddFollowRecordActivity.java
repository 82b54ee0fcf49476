/*
 * Lets the user record one follow-up for a chance: a status chosen from options sent by the
 * server, a required remark and one to nine screenshots. On load it fetches the existing follow
 * records to fill the count line, the current status and the picker options. The photo grid is
 * driven by imageVideoItems, which is copied into items after every change; an entry with an empty
 * path serves as the add tile. Submitting first uploads the photos through QiniuUploader and turns
 * the returned JSON into imageItems, then posts the record. Both responses are handled by tag in
 * onNetworkError, and a successful post broadcasts FollowRecordChangedEvent and closes the screen.
 */
package com.peltebex.halozhuge.execute.crm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.baserooter.bean.DataEventParams;
import com.peltebex.halozhuge.baserooter.bean.ImageVideoItem;
import com.peltebex.halozhuge.detail.bean.CustomerChanceRecordBean;
import com.peltebex.halozhuge.detail.bean.CustomerChanceRecordData;
import com.peltebex.halozhuge.progress.bean.ImageItem;
import com.peltebex.halozhuge.utils.QiniuUploader;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;

import app.util.ResourceUtil;
import app.util2.CollectionUtils;
import event.FollowRecordChangedEvent;
import app.config4.AppConfig;
import app.config4.ApiRequestHelper;
import app.config4.DeviceTracker;
import app.toast.ToastUtil;
import log.Logger;
import http.HttpRequest;
import me.drakeet.multitype.MultiTypeAdapter;
import multitype.MultiTypeAdapterBuilder;
import app.order.adapter.RemarkImageSelectAdapter;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import app.picture.engine.GlideImageEngine;
import app.picture.engine.LubanCompressEngine;
import app.grid3.GridSpacingItemDecoration;
import bus.EventBusHelper;
import permission.AppPermissionInterceptor;
import ui.click.DebouncedClickListener;
import library.util.Callback;
import library.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself as the HTTP callback for both requests it sends, so their responses come back into
 * onNetworkError below.
 */
public class AddFollowRecordActivity extends HaloBaseHttpAppActivity {
    /**
     * Tag for fetching the existing follow records; onNetworkError switches on it.
     */
    public static final String REQUEST_DATA_TAG = "request_data";
    /**
     * Tag for posting the new record; onNetworkError switches on it.
     */
    public static final String ADD_FOLLOW_RECORD_TAG = "REQUEST_ADD_FOLLOW_RECORD";

    public TextView tv_title_data;
    public TextView tv_title_place;
    public TextView tv_follow_status;
    public EditText edit_remark;
    public RecyclerView rv_photos;
    public TextView tv_submit;
    public TextView tv_follow_num;

    public MultiTypeAdapter adapter;
    public Items items;
    /**
     * Counts the add tile as well, so at most maxPhotoCount - 1 = 9 photos are held.
     * onActivityResult uses the literal 10 for the same limit.
     */
    public int maxPhotoCount = 10;

    /**
     * Uploaded photo descriptors (full URL, width, height). The list is rebuilt on each successful
     * upload and serialized into the images parameter of submitRecord.
     */
    public List<ImageItem> imageItems = new ArrayList<>();
    /**
     * Grid model: picked photos first, then at most one add tile with an empty path at the end.
     * Every change is copied into items and followed by notifyDataSetChanged.
     */
    public List<ImageVideoItem> imageVideoItems = new ArrayList<>();
    public String chanceId;
    public String content;
    public String nextTitle;
    public String nextSubtitle;
    /**
     * Status used to select option_list entries when the chance has no records yet. Otherwise it
     * is replaced by the first record's scrm_status, and later by the picker choice.
     */
    public String followStatus = "0";
    /**
     * Picker choices: the children of the option_list entry whose value equals followStatus. They
     * are rebuilt on each successful REQUEST_DATA_TAG response.
     */
    public List<CommonData> statusOptions = new ArrayList<>();

    /**
     * Opens the screen for one chance; the three arguments travel as extras and are read back in
     * bindViews.
     */
    public static void start(Context mContext, String chanceId, String next_title, String next_subtitle) {
        Intent mIntent = new Intent(mContext, AddFollowRecordActivity.class);
        mIntent.putExtra("chance_id", chanceId);
        mIntent.putExtra("next_title", next_title);
        mIntent.putExtra("next_subtitle", next_subtitle);
        mContext.startActivity(mIntent);
        // overridePendingTransition belongs to Activity, so the slide animation is applied only
        // when the caller passes an Activity.
        if (mContext instanceof Activity) {
            ((Activity) mContext).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_follow_record);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // loadFollowRecords and submitRecord both build their URLs from the chanceId read here.
        chanceId = getIntent().getStringExtra("chance_id");
        nextSubtitle = getIntent().getStringExtra("next_subtitle");
        nextTitle = getIntent().getStringExtra("next_title");
        rv_photos = findViewById(R.id.rv_photos);
        edit_remark = findViewById(R.id.edit_remark);
        tv_submit = findViewById(R.id.tv_submit);
        tv_title_data = findViewById(R.id.tv_title_data);
        tv_title_place = findViewById(R.id.tv_title_place);
        tv_follow_status = findViewById(R.id.tv_follow_status);
        tv_follow_num = findViewById(R.id.tv_follow_num);
        setCenterTitle("提交跟进记录");
        adapter = new MultiTypeAdapter();
        items = new Items();
        // Four-column photo grid. The item-click callback handles taps; the callback passed to
        // setAddClickListener removes the item it receives.
        MultiTypeAdapterBuilder.create(rv_photos, adapter, items)
                .setLayoutManager(new GridLayoutManager(getContext(), 4))
                .register(ImageVideoItem.class, new RemarkImageSelectAdapter()
                        .setItemClickListener(new Callback<ImageVideoItem>() {
                            @Override
                            public void onResult(ImageVideoItem imageVideoItem) {
                                // An empty path marks the add tile, so tapping it opens the
                                // picker; tapping any other tile opens the viewer.
                                if (TextUtils.isEmpty(imageVideoItem.path)) {
                                    pickPhotos();
                                } else {
                                    List<String> imgs = new ArrayList<>();
                                    int currentItem = 0;
                                    // Collects every real path for the viewer and records the
                                    // tapped item's index in imageVideoItems. The add tile only
                                    // ever sits at the end, so that index equals the item's
                                    // position in imgs. With photos A and B plus the tile, tapping
                                    // B gives imgs [A, B] and currentItem 1.
                                    for (int i = 0; i < imageVideoItems.size(); i++) {
                                        if (!TextUtils.isEmpty(imageVideoItems.get(i).path)) {
                                            imgs.add(imageVideoItems.get(i).path);
                                        }
                                        if (TextUtils.equals(imageVideoItems.get(i).path, imageVideoItem.path)) {
                                            currentItem = i;
                                        }
                                        Logger.print("-imageItemsLocal path-- " + imageVideoItems.get(i).path);
                                    }
                                    HLPhotoViewActivity.startWithUrls(AddFollowRecordActivity.this, imgs, currentItem, false);
                                }
                            }
                        }).setAddClickListener(new Callback<ImageVideoItem>() {
                            @SuppressLint("NotifyDataSetChanged")
                            @Override
                            public void onResult(ImageVideoItem data) {
                                // Removes the item, then appends an add tile if none is left. That
                                // happens when the grid was full at nine photos, and appending
                                // keeps the tile last.
                                imageVideoItems.remove(data);
                                boolean findEmpty = false;
                                for (ImageVideoItem item : imageVideoItems) {
                                    if (TextUtils.isEmpty(item.path)) {
                                        findEmpty = true;
                                    }
                                }
                                if (!findEmpty) {
                                    imageVideoItems.add(imageVideoItems.size(), new ImageVideoItem());
                                }
                                items.clear();
                                items.addAll(imageVideoItems);
                                adapter.notifyDataSetChanged();
                            }
                        }))
                .attach();
        // Spacing of dp_5, with the same column count of 4 as the layout manager so the gaps line
        // up with the columns.
        int space = (int) getResources().getDimension(R.dimen.dp_5);// 间隔尺寸
        rv_photos.addItemDecoration(new GridSpacingItemDecoration(4, space, false));
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void loadData() {
        super.loadData();
        // Seeds the grid with the add tile alone. This relies on bindViews having already created
        // items and adapter.
        imageVideoItems.add(new ImageVideoItem());
        items.clear();
        items.addAll(imageVideoItems);
        adapter.notifyDataSetChanged();

        // The loading state stays until the REQUEST_DATA_TAG response calls showContent or
        // showEmptyLayout.
        showLoading();
        loadFollowRecords();
    }


    @Override
    public void registerListeners() {
        super.registerListeners();
        // Rechecks the submit button after every edit of the remark.
        edit_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
            }
        });

        tv_follow_status.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Preselects the current status in the picker. If followStatus is not among the
                // options, the first row is used.
                int status_index = 0;
                for (int i = 0; i < statusOptions.size(); i++) {
                    if (TextUtils.equals(followStatus, statusOptions.get(i).getValue())) {
                        status_index = i;
                    }
                }
                PickerDialogs.showOptionPicker(AddFollowRecordActivity.this.getActivityContext(), R.layout.pickerview_my_option, "", statusOptions,
                        status_index,
                        new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int option1, int option2, int option3, View v) {
                                // option1 is the row index in statusOptions. The value is kept for
                                // the request, and the name is shown on the label that the submit
                                // checks read.
                                followStatus = statusOptions.get(option1).getValue();
                                tv_follow_status.setText(statusOptions.get(option1).getName());
                                updateSubmitState();
                            }
                        }, null);
            }
        });

        tv_submit.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Checks in order: a status label, a non-empty remark, then at least one photo. A
                // size of 1 or less means only the add tile is present, because the tile is
                // dropped only when nine photos fill the grid.
                if (TextUtils.isEmpty(tv_follow_status.getText().toString())) {
                    ToastUtil.showToastWithoutContext("请选择跟进状态~");
                } else if (TextUtils.isEmpty(edit_remark.getText().toString())) {
                    ToastUtil.showToastWithoutContext("请输入跟进记录~");
                } else if (imageVideoItems.size() <= 1) {
                    ToastUtil.showToastWithoutContext("请上传跟进截图~");
                } else {
                    // Only starts the upload; the record itself is posted from the upload's
                    // onSuccess.
                    uploadPhotos();
                }
            }
        });
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onNetworkError(String tag, int failCode, String message, BaseHaloBean baseBean) {
        super.onNetworkError(tag, failCode, message, baseBean);
        // Responses to both requests arrive here and are told apart by tag; an iRet of "1" is
        // treated as success.
        switch (tag) {
            case REQUEST_DATA_TAG:
                dismissTransparentDialog();
                showContent();
                if ("1".equals(baseBean.iRet)) {
                    CustomerChanceRecordBean dataBean = (CustomerChanceRecordBean) baseBean;
                    if (dataBean.data != null) {
                        // The new record's number is one more than the count so far, so total 2
                        // gives "第 3 次". With no records, the current status is shown as pending.
                        tv_follow_num.setText("第 " + (dataBean.data.total + 1) + " 次跟进记录(当前状态：待处理)");
                        if (CollectionUtils.isEmpty(dataBean.data.list)) {
                            // With no records, followStatus keeps its value ("0" unless the picker
                            // changed it) and selects the matching option_list entry.
                            if (!CollectionUtils.isEmpty(dataBean.data.option_list)) {
                                // The options are cleared only when option_list has entries, so an
                                // empty option_list leaves the earlier options in place.
                                statusOptions.clear();
                                for (int i = 0; i < dataBean.data.option_list.size(); i++) {
                                    CustomerChanceRecordData.AttrTypeBean item = dataBean.data.option_list.get(i);
                                    if (TextUtils.equals(followStatus, item.value)) {
                                        if (!CollectionUtils.isEmpty(item.list)) {
                                            for (int j = 0; j < item.list.size(); j++) {
                                                // Each child becomes a CommonData that carries the
                                                // parent's index i, with its label as name and its
                                                // value.
                                                statusOptions.add(new CommonData(i, item.list.get(j).label, item.list.get(j).value));
                                            }
                                        }
                                    }
                                }
                                // Shows the label of the child whose value equals followStatus. If
                                // no child matches, the label keeps its old text, and while that
                                // is empty submitting stays blocked.
                                for (int i = 0; i < statusOptions.size(); i++) {
                                    if (TextUtils.equals(followStatus, statusOptions.get(i).getValue())) {
                                        tv_follow_status.setText(statusOptions.get(i).getName());
                                    }
                                }
                            }
                        } else {
                            // The first entry of list supplies the displayed current status and
                            // becomes followStatus, so the options built next are the children of
                            // that status.
                            tv_follow_num.setText("第 " + (dataBean.data.total + 1) + " 次跟进记录(当前状态：" + dataBean.data.list.get(0).status_title + ")");
                            followStatus = dataBean.data.list.get(0).scrm_status;
                            if (!CollectionUtils.isEmpty(dataBean.data.option_list)) {
                                statusOptions.clear();
                                for (int i = 0; i < dataBean.data.option_list.size(); i++) {
                                    CustomerChanceRecordData.AttrTypeBean item = dataBean.data.option_list.get(i);
                                    if (TextUtils.equals(followStatus, item.value)) {
                                        if (!CollectionUtils.isEmpty(item.list)) {
                                            for (int j = 0; j < item.list.size(); j++) {
                                                statusOptions.add(new CommonData(i, item.list.get(j).label, item.list.get(j).value));
                                            }
                                        }
                                    }
                                }
                                for (int i = 0; i < statusOptions.size(); i++) {
                                    if (TextUtils.equals(followStatus, statusOptions.get(i).getValue())) {
                                        tv_follow_status.setText(statusOptions.get(i).getName());
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // On failure the server message is shown, and the empty layout replaces the
                    // form.
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseBean.info);
                    showEmptyLayout();
                }
                break;
            case ADD_FOLLOW_RECORD_TAG:
                dismissTransparentDialog();
                // On success, FollowRecordChangedEvent is posted before the screen closes. The
                // server's info message is shown either way.
                if ("1".equals(baseBean.iRet)) {
                    EventBusHelper.getInstance().post(new FollowRecordChangedEvent());
                    finish();
                }
                ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseBean.info);
                break;
        }
    }

    private void loadFollowRecords() {
        // The path segments chanceId, customer and follow are appended to MARKET_SCRM_ORDER_URL;
        // submitRecord uses the same segments.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart(chanceId).build();
        entity.addUrlPart("customer");
        entity.addUrlPart("follow");
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setRequestId(2001)
                .setUrl(AppConfig.MARKET_SCRM_ORDER_URL)               // 请求地址
                .setTag(REQUEST_DATA_TAG)                // tag 返回的数据会通过这个tag和实现类中的数据通信
                .setBeanClass(CustomerChanceRecordBean.class)
                .setParams(entity);
        // The response comes back to this activity under REQUEST_DATA_TAG.
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    private void pickPhotos() {
        // items includes the add tile, so three photos plus the tile give maxSelectNum 10 - 4 = 6.
        // The toast gives maxPhotoCount - 1 = 9 as the limit.
        int maxSelectNum = maxPhotoCount - items.size();
        if (maxSelectNum <= 0) {
            ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Upload_up_to) + (maxPhotoCount - 1) + ResourceUtil.getStringValue(R.string.Pictures));
            return;
        }
        // The gallery opens only after storage permission is granted. A denial is only logged, and
        // nothing is shown to the user.
        XXPermissions.with(this)
                .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                .interceptor(new AppPermissionInterceptor())
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        Logger.printWithTag("permission", "camera:授权拍照权限");
                        PictureSelectorStyle selectorStyle = new PictureSelectorStyle();
                        PictureWindowAnimationStyle style = new PictureWindowAnimationStyle(R.anim.ps_anim_album_show, R.anim.ps_anim_album_dismiss);
                        selectorStyle.setWindowAnimationStyle(style);
                        PictureSelector.create(AddFollowRecordActivity.this)
                                .openGallery(SelectMimeType.ofImage())
                                .setImageEngine(GlideImageEngine.getInstance())
                                .setSelectionMode(maxPhotoCount != 1 ? SelectModeConfig.MULTIPLE : SelectModeConfig.SINGLE)
                                .setMaxSelectNum(maxSelectNum)
                                .setMinSelectNum(1)
                                .setSelectorUIStyle(selectorStyle)
                                .setCompressEngine(new LubanCompressEngine())
                                .forResult(PictureConfig.CHOOSE_REQUEST);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                        Logger.printWithTag("permission", "camera:拒绝拍照权限");
                    }
                });
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            // A cancelled pick or an empty selection leaves the grid unchanged.
            if (resultCode != RESULT_OK) {
                return;
            }
            List<LocalMedia> selectList = PictureSelector.obtainSelectorList(data);
            if (CollectionUtils.isEmpty(selectList)) {
                return;
            }
            List<ImageVideoItem> temp = new ArrayList<>();
            // Wraps each selection as a local item that keeps the original path and the
            // LocalMedia. The compressed path is only logged.
            for (LocalMedia media : selectList) {
                ImageVideoItem i = new ImageVideoItem();
                i.isFromNet = false;
                i.path = media.getPath();
                i.localMedia = media;
                temp.add(i);
                Logger.print("getPath--" + media.getPath());
                Logger.print("getCompressPath--" + media.getCompressPath());
            }
            // Inserts at the front so the add tile stays last. Ten entries means nine photos plus
            // the tile, so the last entry (the tile) is dropped. For example, one photo plus the
            // tile, then eight more picked, gives ten entries and leaves nine photos.
            imageVideoItems.addAll(0, temp);
            if (10 == imageVideoItems.size()) {
                imageVideoItems.remove(imageVideoItems.size() - 1);
            }
            items.clear();
            items.addAll(imageVideoItems);
            adapter.notifyDataSetChanged();
            // Picking photos can complete the form, so the submit state is rechecked.
            updateSubmitState();
        }
    }

    private void uploadPhotos() {
        // Drops the add tile before uploading, so only real photos are sent. The break is
        // required: removing inside a for-each and then continuing would throw
        // ConcurrentModificationException. The removal applies only to the upload copy, so
        // imageVideoItems keeps the add tile.
        List<ImageVideoItem> uploadItems = new ArrayList<>(imageVideoItems);
        for (ImageVideoItem item : uploadItems) {
            if (TextUtils.isEmpty(item.path)) {
                uploadItems.remove(item);
                break;
            }
        }
        // onStart shows a blocking dialog, which both onSuccess and onError dismiss.
        QiniuUploader.getInstance().uploadImageItemsWithParams(this,
                null, uploadItems, new QiniuUploader.UploadCallback() {

                    @Override
                    public void onProgress(String percent) {

                    }

                    @Override
                    public void onStart() {
                        showTransparentDialog();
                    }

                    @Override
                    public void onSuccess(List<String> result) {
                        dismissTransparentDialog();
                        Logger.print("result -- " + result.size());
                        imageItems.clear();
                        // Each result is a JSON string. Entries without base_url, or that fail to
                        // parse, are left out of imageItems.
                        for (int i = 0; i < result.size(); i++) {
                            String path = result.get(i);
                            Logger.print("result -- " + path);
                            try {
                                JSONObject json = new JSONObject(path);
                                if (!TextUtils.isEmpty(json.optString("base_url"))) {
                                    // The full URL is base_url joined directly to path, with no
                                    // separator added.
                                    String url = json.optString("base_url") + json.optString("path");
                                    Logger.print("result -- " + url);
                                    String key = json.optString("path");
                                    String width = json.optString("width");
                                    String height = json.optString("height");
                                    ImageItem item = new ImageItem();
                                    item.path = url;
                                    item.width = width;
                                    item.height = height;
                                    // Inserting at index 0 stores the images in the reverse of
                                    // result order.
                                    imageItems.add(0, item);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Runs even if every entry was skipped, in which case the record is posted
                        // with no images.
                        submitRecord();
                    }

                    @Override
                    public void onError() {
                        dismissTransparentDialog();
                        ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(),
                                ResourceUtil.getStringValue(R.string.Network_exception_picture_upload_failed));
                        DataEventParams p = new DataEventParams();
                        p.putParams("upload_picture_error", "图片上传失败");
                        DeviceTracker.trackEvent(AddFollowRecordActivity.this.getActivityContext(),
                                "activity_customer_photoview", p);
                    }
                });
    }

    /**
     * Reads the remark at call time and sends it with followStatus and imageItems serialized as
     * JSON. It is meant to run after uploadPhotos has filled imageItems; called on its own it
     * posts whatever imageItems holds.
     */
    public final void submitRecord() {
        content = edit_remark.getText().toString();
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart(chanceId).addUrlPart("customer").addUrlPart("follow")
                .add("content", content)
                .add("follow_status", followStatus)
                .add("images", JsonUtils.toJson(imageItems))
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setRequestId(2002)
                .setUrl(AppConfig.MARKET_SCRM_ORDER_URL)               // 请求地址
                .setTag(ADD_FOLLOW_RECORD_TAG)                // tag 返回的数据会通过这个tag和实现类中的数据通信
                .setBeanClass(BaseHaloBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void setViewEnabled(TextView view, boolean enabled) {
        if (!enabled) {
            view.setEnabled(false);
            view.setCompoundDrawables(null, null, null, null);
        } else {
            view.setEnabled(true);
            Drawable right = getResources().getDrawable(R.drawable.case_btn_more);
            right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
            view.setCompoundDrawables(null, null, right, null);
        }
    }

    private void updateSubmitState() {
        // The button starts disabled and grey, and only passing every check enables it with the
        // blue background. Any early return therefore leaves it disabled.
        tv_submit.setEnabled(false);
        tv_submit.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c6);
        if (TextUtils.isEmpty(tv_follow_status.getText().toString())) {
            return;
        }
        if (TextUtils.isEmpty(edit_remark.getText().toString())) {
            return;
        }
        // The add tile keeps this list non-empty, so the photo requirement is enforced by the
        // submit click handler instead.
        if (CollectionUtils.isEmpty(imageVideoItems)) {
            return;
        }
        tv_submit.setEnabled(true);
        tv_submit.setBackgroundResource(R.drawable.btn_37b1fc_1b7bf8_bg_c6);
    }

}
