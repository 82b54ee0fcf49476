/*
 * Collects one of two kinds of selection (a chance id), one uploaded image and a set of category
 * ids, then posts them as a single record. start puts a detail object into the intent. bindViews
 * reads it back and builds the horizontal tag list. loadData fills the demo image, the tips and
 * the initial tags. An image goes from the permission request to the gallery, then to
 * onActivityResult, showSelectedMedia and uploadPictures, which stores the returned path and size.
 * EventBus handlers replace the chance id and the tags. Each change to these inputs re-runs
 * updateSubmitState, so the submit button is enabled only while all three are present.
 */
package com.peltebex.halozhuge.execute.check;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.MultiTypeAdapter;
import app.adapter2.VideoDisplayTagSelectAdapter;
import bus.EventBusHelper;
import ui.click.DebouncedClickListener;
import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.baserooter.bean.DataEventParams;
import com.peltebex.halozhuge.baserooter.bean.ImageVideoItem;
import com.peltebex.halozhuge.execute.check.bean.VideoDisplayDetailData;
import com.peltebex.halozhuge.execute.check.bean.VideoDisplayTagItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.shopping.clothes.OrderSearchCustomerActivity;
import com.peltebex.halozhuge.utils.QiniuUploader2;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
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

import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.DeviceTracker;

import app.crash.CrashHandler;

import app.picture.engine.GlideImageEngine;
import app.picture.engine.LubanCompressEngine;

import app.bean.CustomerHolder;
import app.bean.SelectedNameEvent;
import app.bean.SpareBeanX;
import app.bean.VideoTagHolder;

import http.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import library.util.JsonUtils;

import listend.ListEndAdapter;

import log.Logger;

import me.drakeet.multitype.Items;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import permission.AppPermissionInterceptor;

import multitype.MultiTypeAdapterBuilder;

import app.util.ResourceUtil;

import app.toast.ToastUtil;

import app.util2.CollectionUtils;

public class CreateVideoDisplayActivity extends HaloBaseHttpAppActivity {

    public static final int REQUEST_CODE_PICK = 1;
    private LinearLayout titleLayout;
    private TextView titleText;
    private LinearLayout orderInfoLayout;
    private TextView groomText;
    private TextView brideText;
    private TextView orderDateText;
    private TextView hotelText;
    private TextView hallText;
    private TextView planText;
    private TextView submitButton;
    private HLLoadingImageView demoImage;
    private CardView addCard;
    private HLLoadingImageView imageView;
    private LinearLayout tagsLayout;
    private RecyclerView tagsRecycler;
    private TextView selectHint;
    private ImageView deleteImage;
    private TextView tipsText;
    /**
     * Set only by a SelectedNameEvent and shown in the title as "title-subtitle".
     */
    private String selectedTitle;
    private String selectedSubtitle;
    /**
     * Relative path returned by the upload. An empty value means no image is attached. Previews
     * prefix it with baseUrl.
     */
    private String imagePath;
    /**
     * Empty or null means nothing is chosen. It holds "0" after a SelectedNameEvent, or the
     * customer's chance_id after a CustomerHolder.
     */
    private String chanceId;
    /**
     * Tag attached to the submit request, so its response can be picked out in onNetworkError.
     */
    public static final String REQUEST_DATA_ADD = "request_data_add";
    private VideoDisplayDetailData detailData;
    /**
     * Mirrors the ids of the shown tags. It is sent as a JSON array for cate_ids and handed to the
     * tag list screen as the current choice.
     */
    ArrayList<String> selectedCateIds = new ArrayList<>();
    /**
     * Backing list of tagAdapter. It is edited in place and then announced with
     * notifyDataSetChanged.
     */
    Items tagItems = new Items();
    public MultiTypeAdapter tagAdapter;
    /**
     * baseUrl, width and height are set together with imagePath from one upload result, as the
     * strings the upload returned.
     */
    private String baseUrl;
    private String width;
    private String height;

    @SuppressLint("NotifyDataSetChanged")
    private void setTagList(List<VideoDisplayTagItem> list) {
        selectedCateIds.clear();
        if (!CollectionUtils.isEmpty(list)) {
            for (VideoDisplayTagItem videoDisplayTagItem : list) {
                selectedCateIds.add(videoDisplayTagItem.id);
            }
            selectHint.setVisibility(View.GONE);
            tagsRecycler.setVisibility(View.VISIBLE);
        } else {
            selectHint.setVisibility(View.VISIBLE);
            tagsRecycler.setVisibility(View.GONE);
        }
        tagItems.clear();
        // Guards addAll, which would throw on null, while the empty check above already treats
        // null as empty.
        if (list != null) {
            tagItems.addAll(list);
        }
        tagAdapter.notifyDataSetChanged();
        updateSubmitState();
    }

    /**
     * Reads detailData.id, so detailData must be non-null when submit is pressed. The dialog shown
     * here is dismissed in onNetworkError under REQUEST_DATA_ADD.
     */
    private void submitVideoDisplay() {
        showTransparentDialog();
        HLRequestParamsEntity hlRequestParamsEntity = new HLRequestParamsEntity().add("chance_id", chanceId)
                .add("image", imagePath)
                .add("picture_hit_id", detailData.id)
                .add("cate_ids", JsonUtils.toJson(selectedCateIds))
                .add("height", height)
                .add("width", width)
                ;
        // The params are built before they are handed to the request builder.
        hlRequestParamsEntity.build();
        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2()
				.setListener(this)
                .setMethod(2002)
                .setUrl(AppConfig.marketPictureHitRecordUrl)
                .setTag(REQUEST_DATA_ADD)
                .setResultClass(BaseHaloBean.class)
                .setParams(hlRequestParamsEntity);
        // The result comes back through this activity as listener, tagged REQUEST_DATA_ADD.
        ApiRequestHelper.sendZhugeRequest(getContext(), requestBuilder);
    }

    /**
     * Requests MANAGE_EXTERNAL_STORAGE through AppPermissionInterceptor. Only after it is granted
     * does the gallery open.
     */
    private void requestPermissionAndPick(int requestCode) {
        XXPermissions.with(this)
                .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                .interceptor(new AppPermissionInterceptor())
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(@NonNull List<String> permissions, boolean allGranted) {
                        Logger.log("permission", "camera:授权拍照权限");
                        PictureSelectorStyle selectorStyle = new PictureSelectorStyle();
                        selectorStyle.setWindowAnimationStyle(new PictureWindowAnimationStyle(R.anim.ps_anim_album_show, R.anim.ps_anim_album_dismiss));


                        PictureSelector.create(CreateVideoDisplayActivity.this)
                                .openGallery(SelectMimeType.ofImage())
                                .setImageEngine(GlideImageEngine.getInstance())
                                .setSelectionMode(SelectModeConfig.SINGLE)
                                .setSelectorUIStyle(selectorStyle)
                                .setCompressEngine(new LubanCompressEngine())
                                .forResult(PictureConfig.CHOOSE_REQUEST);
                    }

                    @Override
                    public void onDenied(@NonNull List<String> permissions, boolean doNotAskAgain) {
                        Logger.log("permission", "camera:拒绝拍照权限");
                    }
                });
    }


    /**
     * Launches the screen through the login-checked navigator. bindViews reads the object back
     * under "data" with getSerializableExtra.
     */
    public static void start(Context context, VideoDisplayDetailData videoDisplayDetailData) {
        Intent intent = new Intent(context, CreateVideoDisplayActivity.class);
        intent.putExtra("data", videoDisplayDetailData);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }


    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        setCenterTitle("填写打榜信息");
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Registers the activity on the EventBus, without which none of the onChangeEvent handlers
        // receive events.
        setEventBusEnabled(true);
        // Must use the same "data" key that start writes; loadData skips filling the page when
        // this is null.
        detailData = (VideoDisplayDetailData) getIntent().getSerializableExtra("data");
        titleLayout = findViewById(R.id.ll_top_title);
        titleText = findViewById(R.id.tv_top_title);

        orderInfoLayout = findViewById(R.id.ll_order_info);
        groomText = findViewById(R.id.tv_groom);
        brideText = findViewById(R.id.tv_bride);
        orderDateText = findViewById(R.id.tv_order_date);

        hotelText = findViewById(R.id.tv_order_hotel);
        hallText = findViewById(R.id.tv_order_hall);
        planText = findViewById(R.id.tv_order_plan);

        submitButton = findViewById(R.id.tv_submit);

        demoImage = findViewById(R.id.iv_image_demo);
        addCard = findViewById(R.id.cv_add);
        imageView = findViewById(R.id.iv_image);
        tagsLayout = findViewById(R.id.ll_tags);
        tagsRecycler = findViewById(R.id.rv_tags);
        selectHint = findViewById(R.id.tv_select);
        deleteImage = findViewById(R.id.iv_delete);
        tipsText = findViewById(R.id.tv_tips);

        //默认图
        imageView.loadResource(R.drawable.customer_ico_addpic2, HLLoadingImageView.Type.MIDDLE);


        // The adapter must exist before loadData, because setTagList calls notifyDataSetChanged on
        // it.
        tagAdapter = new MultiTypeAdapter();
        MultiTypeAdapterBuilder.create(tagsRecycler, tagAdapter, tagItems)
                .setLayoutManager(new HLLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false))
                .register(VideoDisplayTagItem.class, new VideoDisplayTagSelectAdapter())
                .register(ListEndItem.class, new ListEndAdapter())
                .attach();

    }

    @Override
    public void loadData() {
        super.loadData();
        // With no detail data the demo image, tips and tags keep their layout defaults and the tag
        // list stays empty.
        if (detailData != null) {
            demoImage.loadImage(detailData.image, HLLoadingImageView.Type.MIDDLE);
            // Tips replace the layout text only when non-empty.
            if (!TextUtils.isEmpty(detailData.tips)) {
                tipsText.setText(detailData.tips);
            }
            setTagList(detailData.cate);
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        // Opens the order search. chanceId changes only through the onChangeEvent handlers below.
        titleLayout.setOnClickListener(new DebouncedClickListener() {

            @Override
            public void onDebouncedClick(View v) {
                OrderSearchCustomerActivity.startOrderSearch(v.getContext(), "0");
            }
        });

        imageView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // With no uploaded path, a tap starts picking. Otherwise it previews the full URL,
                // e.g. baseUrl "B/" plus path "p.jpg" gives "B/p.jpg".
                if (TextUtils.isEmpty(imagePath)) {
                    requestPermissionAndPick(REQUEST_CODE_PICK);
                } else {
                    List<String> urls = new ArrayList<>();
                    urls.add(baseUrl + imagePath);
                    HLPhotoViewActivity.startWithUrls(CreateVideoDisplayActivity.this, urls, 0, false);
                }

            }
        });
        demoImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // detailData.image is used as a complete URL, unlike the uploaded path.
                if (!TextUtils.isEmpty(detailData.image)) {
                    List<String> urls = new ArrayList<>();
                    urls.add(detailData.image);
                    HLPhotoViewActivity.startWithUrls(CreateVideoDisplayActivity.this, urls, 0, false);
                }
            }
        });

        // Both the tag area and the recycler open the tag list with the current ids, so those tags
        // start selected. The new choice arrives as a VideoTagHolder.
        tagsLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                VideoDisplayTagsListActivity.startWithDetail(CreateVideoDisplayActivity.this.getHostActivity(), detailData, selectedCateIds);
            }
        });
        tagsRecycler.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                VideoDisplayTagsListActivity.startWithDetail(CreateVideoDisplayActivity.this.getHostActivity(), detailData, selectedCateIds);
            }
        });

        deleteImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Only imagePath is cleared; the empty value is what isFormValid checks. baseUrl,
                // width and height keep old values until the next upload overwrites them.
                imagePath = "";
                deleteImage.setVisibility(View.GONE);
                //默认图
                imageView.loadResource(R.drawable.customer_ico_addpic2, HLLoadingImageView.Type.MIDDLE);
                updateSubmitState();
            }
        });
        submitButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Reachable only while updateSubmitState has enabled the button.
                submitVideoDisplay();
            }
        });


    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_create_video_display);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored, so the current image stays.
        if (resultCode == RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                // Single selection mode, so the first entry is the picked image.
                LocalMedia localMedia = PictureSelector.obtainSelectorList(data).get(0);
                showSelectedMedia(localMedia);
            } else if (requestCode == 1000) {
            } else {
                // Any other request code treats the result as a content URI and resolves a file
                // path from its _data column. If the cursor has no row, nothing is shown.
                Uri uri = data.getData();
                ContentResolver cr = getHostActivity().getContentResolver();
                Cursor cursor = cr.query(uri, null, null, null, null);
                if (cursor.moveToFirst()) {
                    // 使用_data字段获取本地视频路径
                    @SuppressLint("Range") String videoPath = cursor.getString(cursor.getColumnIndex("_data"));
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setPath(videoPath);
                    localMedia.setRealPath(videoPath);
                    showSelectedMedia(localMedia);
                    Logger.log("videoPath", videoPath);
                }
                cursor.close();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    public void onChangeEvent(CustomerHolder data) {
        // Fills the order card from the chosen customer and takes its chance_id as the value to
        // submit.
        if (data != null && data.customer != null) {
            chanceId = data.customer.chance_id;
            titleText.setText(chanceId);
            orderInfoLayout.setVisibility(View.VISIBLE);
            groomText.setText(ResourceUtil.getStringValue(R.string.Groom) + "：" + data.customer.groom_name + "-" + data.customer.groom_phone);
            brideText.setText(ResourceUtil.getStringValue(R.string.Bride) + "：" + data.customer.bride_name + "-" + data.customer.bride_phone);
            // A date in the form year年month月day日 becomes year-month-day.
            String date = data.customer.date.replace("年", "-").replace("月", "-").replace("日", "");
            orderDateText.setText(ResourceUtil.getStringValue(R.string.Wedding_date) + "：" + date);
            hotelText.setText(ResourceUtil.getStringValue(R.string.Hotel) + "：" + data.customer.hotel_name);

        } else {
            // A missing customer clears the choice, which disables submit.
            chanceId = "";
            titleText.setText("");
            orderInfoLayout.setVisibility(View.GONE);
        }
        updateSubmitState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    public void onChangeEvent(SelectedNameEvent data) {
        if (data != null) {
            // The fixed "0" is non-empty, so a named selection satisfies isFormValid without a
            // customer, and the order card is hidden.
            chanceId = "0";
            orderInfoLayout.setVisibility(View.GONE);
            selectedTitle = data.title;
            selectedSubtitle = data.subtitle;
            titleText.setText(selectedTitle + "-" + selectedSubtitle);
            updateSubmitState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(VideoTagHolder data) {
        // A holder whose tagData has a null list clears all tags, through setTagList.
        if (data != null && data.tagData != null) {
            setTagList(data.tagData.list);
        }
    }

    @SuppressLint("SetTextI18n")
    private void showSelectedMedia(LocalMedia localMedia) {
        List<ImageVideoItem> images = new ArrayList<>();

        ImageVideoItem item = new ImageVideoItem();
        item.isFromNet = false;
        // Prefers the compressed copy when one was made, otherwise the real path.
        item.path = localMedia.isCompressed() ? localMedia.getCompressPath() : localMedia.getRealPath();
        item.localMedia = localMedia;
        images.add(item);

        imageView.loadImage(item.path, HLLoadingImageView.Type.MIDDLE);
        deleteImage.setVisibility(View.VISIBLE);
        uploadPictures(images);
    }


    @Override
    public void onNetworkError(String actionTag, int resultCode, String resultString, BaseHaloBean baseBean) {
        super.onNetworkError(actionTag, resultCode, resultString, baseBean);
        switch (actionTag) {
            case REQUEST_DATA_ADD:
                // Closes the dialog opened by submitVideoDisplay.
                dismissTransparentDialog();
                showContent();
                if ("1".equals(baseBean.iRet)) {
                    SpareBeanX spareBeanX = new SpareBeanX();
                    EventBusHelper.getInstance().post(spareBeanX);
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseBean.info);
                    finish();
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseBean.info);
                }
                break;
            default:
        }
    }

    /**
     * The dialog opened here is dismissed in both onSuccess and onError.
     */
    public void uploadPictures(List<ImageVideoItem> imageList) {
        showTransparentDialog();
        QiniuUploader2.getInstance().uploadImages(getContext(), "", imageList, new QiniuUploader2.UploadCallback() {
            @Override
            public void onSuccess(List<String> pictureList) {
                dismissTransparentDialog();
                Logger.print(pictureList.size());
                for (int k = 0; k < pictureList.size(); k++) {
                    String jsonStr = pictureList.get(k);
                    try {
                        JSONObject jo = new JSONObject(jsonStr);
                        if (!TextUtils.isEmpty(jo.optString("base_url"))) {
                            baseUrl = jo.optString("base_url");
                            imagePath = jo.optString("path");
                            width = jo.optString("width");

                            height = jo.optString("height");
                            updateSubmitState();
                            return;
                        } else {
                            // Entries without base_url are logged and skipped. Malformed JSON is
                            // caught below. If no entry qualifies, imagePath stays unchanged.
                            Logger.print(jo.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }


            @Override
            public void onError(String error) {
                // The preview keeps showing the local image while imagePath is not updated, so
                // submit stays disabled if no earlier upload succeeded.
                dismissTransparentDialog();
                // Falls back to a fixed message when the error text is empty.
                ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), TextUtils.isEmpty(error) ? "网络异常，请检查网络后重新拍照上传" : error);
                // The report is sent off the main thread, while the toast and tracking run on the
                // calling thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //发送异常报告
                        CrashHandler.getInstance().sendReport("【打卡模块】\n" + error);
                    }
                }).start();
                DataEventParams params = new DataEventParams();
                params.putParams("upload_picture_error", "【打卡模块】\n" + error);
                // Records the same error text as an analytics event under this screen's name.
                DeviceTracker.trackEvent(getHostActivity(), "activity_create_video_display", params);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(String percent) {
            }
        });
    }

    /**
     * Called after every change to chanceId, imagePath or selectedCateIds, so the button always
     * reflects isFormValid.
     */
    private void updateSubmitState() {
        if (isFormValid()) {
            submitButton.setBackgroundResource(R.drawable.btn_37b1fc_1b7bf8_bg_c6);
            submitButton.setEnabled(true);
        } else {
            submitButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c6);
            submitButton.setEnabled(false);
        }
    }

    /**
     * Valid only when all three inputs are non-empty. The order of the checks does not change the
     * result.
     */
    private boolean isFormValid() {
        if (TextUtils.isEmpty(chanceId)) {
            return false;
        }
        if (TextUtils.isEmpty(imagePath)) {
            return false;
        }
        if (CollectionUtils.isEmpty(selectedCateIds)) {
            return false;
        }
        return true;
    }
}
