/*
 * Loads the appointment time slots for one date, type and region into a multi-type list, and lets
 * the user book, cancel, view details, confirm arrival or confirm the end of an appointment. Each
 * network call uses this fragment as its callback, and the replies come back through
 * onRequestResult, sorted by tag. A successful cancel or review submission reloads the list.
 * Ending a "host" appointment first needs a location fix, then opens a dialog that collects an
 * original photo, a screenshot and a remark. Photos are picked or shot, stamped with time and
 * place, and uploaded. The fields for photo URLs, remark, record id, role and upload mode are
 * shared across these callbacks, so the steps run in order: dialog, permission, picker, watermark,
 * upload, submit.
 */
package app.clothes.appoint;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.baidu.location.BDLocation;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.bean.DataEventParams;
import com.peltebex.halozhuge.baserooter.bean.ImageVideoItem;
import com.peltebex.halozhuge.detail.dialog.CommonTextDialog;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.manager.BDLocationManager;
import com.peltebex.halozhuge.shopping.clothes.MakeAppointmentClothesActivity;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesAppointListBean;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesAppointListItem;
import com.peltebex.halozhuge.shopping.clothes.dialog.ClothesAppointInfoDialog;
import com.peltebex.halozhuge.shopping.clothes.dialog.DressPackStandardDialog;
import com.peltebex.halozhuge.utils.QiniuUploader2;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;

import permission.AppPermissionInterceptor;

import app.util.ResourceUtil;
import app.toast.ToastUtil;
import log.Logger;

import app.util2.CollectionUtils;
import app.util2.DateUtils2;

import app.bean.FlexBean;
import app.bean.SpareBeanX;

import app.clothes.adapter.ClothesAppointAdapter3;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.DeviceTracker;
import app.crash.CrashHandler;
import app.page.BaseListFragment;
import app.picture.engine.GlideImageEngine;
import app.picture.engine.LubanCompressEngine;
import app.util3.CameraInterceptFactory;

import http.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import library.util.Callback;

import listend.ListEndAdapter;

import com.afollestad.materialdialogs.MaterialDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

//约单列表
public class ClothesAppointListFragment3 extends BaseListFragment {
    /**
     * Both are read from the arguments in initViews. Each list item gets a copy of them, and type
     * also chooses which endpoint the list is loaded from.
     */
    private String date, type;//当前选择日期--当前展示类型
    // 消息请求
    public static final String TAG_APPOINT_LIST = "REQUEST_CLOTHES_APPOINT_LIST_DATA";
    /**
     * Cancel replies and review-end replies share one branch in onRequestResult. On success, both
     * close the dress dialog, clear the review fields and reload the list.
     */
    public static final String TAG_APPOINT_CANCEL = "REQUEST_CLOTHES_APPOINT_CANLE";
    public static final String TAG_REVIEW_END = "REQUEST_CLOTHES_REVIEW_END";
    private View topView;
    /**
     * uploadUrl holds the original-photo URL and screenshotUrl the screenshot URL. Both, with
     * remark, stay set between dialog openings. They are cleared when another record is handled or
     * after a successful submit, and whether they are empty decides the endpoint in submitReview.
     */
    private String uploadUrl, screenshotUrl, remark;//参数--图片地址--试纱备注
    private TextView descText;
    private CommonTextDialog textDialog;
    /**
     * Sent with every list request. A FlexBean event replaces them.
     */
    private String provinceCode, cityCode;//搜索参数
    /**
     * The latest location fix. Once set, it is used for the watermark text and the latlng
     * parameter, and later host endings skip a new location request.
     */
    private BDLocation location;
    /**
     * locationFlag "1" means the dress dialog should open once the pending location request
     * succeeds. uploadMode "1" sends the next upload to uploadUrl and opens the camera; "2" sends
     * it to screenshotUrl and opens the gallery. role becomes "host" when a host ending starts,
     * which routes submitReview to the V4 endpoint. recordId is the record the dress dialog
     * submits for.
     */
    private String locationFlag, role, uploadMode, recordId;//定位后签到标志--角色--上传类型--预约id
    /**
     * Kept so it can be dismissed before it is reopened, closed after a successful submit, and
     * given new URLs after an upload.
     */
    private DressPackStandardDialog dressPackDialog;//试纱榜单

    /**
     * Stores the four values under the keys that initViews reads back ("date", "type", "pro_code",
     * "city_code"), so the fragment depends on being created through this factory.
     */
    public static Fragment newInstance(String date, String type, String provinceCode, String cityCode) {
        Fragment appointListFragment = new ClothesAppointListFragment3();
        Bundle args = new Bundle();
        args.putString("date", date);
        args.putString("type", type);
        args.putString("pro_code", provinceCode);
        args.putString("city_code", cityCode);
        appointListFragment.setArguments(args);
        return appointListFragment;
    }


    //图片加水印并上传
    private void addWatermark(List<ImageVideoItem> paths) {
        // Preview view in the layout. It shows the finished watermarked bitmap.
        ImageView image_test = rootView.findViewById(R.id.image_test);

        // Only the first item is decoded. handleLocalMedia always passes a list with one item.
        Bitmap imageArr = BitmapFactory.decodeFile(paths.get(0).path);


        int width = imageArr.getWidth();
        int height = imageArr.getHeight();

        // The watermark text is the formatted current time, followed with no separator by the
        // location description when a fix with one is known.
        String strInfo = DateUtils2.formatDefault(System.currentTimeMillis());
        if (location != null && !TextUtils.isEmpty(location.getLocationDescribe())) {
            strInfo = strInfo + location.getLocationDescribe();
        }

        // 创建一个和原图一样大的Bitmap
        Bitmap overlay = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // 根据overlay创建一个Canvas来绘制图形
        Canvas canvas = new Canvas(overlay);
        Paint paint = new Paint();
        paint.setDither(true);
        paint.setFilterBitmap(true);
        // 把image位图绘制在画布上，postion的参数表示图片在屏幕中的位置
        Rect src = new Rect(0, 0, imageArr.getWidth(), imageArr.getHeight());
        // dst is the same size as src, so the photo is copied 1:1 into the overlay before the text
        // is drawn on top.
        Rect dst = new Rect(0, 0, width, height);
        canvas.drawBitmap(imageArr, src, dst, paint);

        // 设置画笔，Paint.ANTI_ALIAS_FLAG表示抗锯齿
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);

        textPaint.setTextSize(getResources().getDimension(com.peltebex.app.R.dimen.dp_17)); // dp-字体大小
        Typeface typeface = Typeface.DEFAULT;//设置字体样式
        textPaint.setTypeface(typeface);
        textPaint.setColor(Color.WHITE);  // 字体颜色为白色

        //文字错行展示
        if (!TextUtils.isEmpty(strInfo)) {
            // Text of up to 19 characters is drawn on one line, dp_15 from the left and dp_20
            // above the bottom edge. Longer text is cut after the 19th character: for 30
            // characters, 19 go on a line dp_45 above the bottom and the other 11 on the line at
            // dp_20. The second line is not split again, however long it is.
            if (strInfo.length() <= 19) {
                canvas.drawText(strInfo, getResources().getDimension(com.peltebex.app.R.dimen.dp_15), imageArr.getHeight() - getResources().getDimension(com.peltebex.app.R.dimen.dp_20), textPaint);
            } else {
                String firstLine = strInfo.substring(0, 19);
                String secondLine = strInfo.substring(19);
                canvas.drawText(firstLine, getResources().getDimension(com.peltebex.app.R.dimen.dp_15), imageArr.getHeight() - getResources().getDimension(com.peltebex.app.R.dimen.dp_45), textPaint);
                canvas.drawText(secondLine, getResources().getDimension(com.peltebex.app.R.dimen.dp_15), imageArr.getHeight() - getResources().getDimension(com.peltebex.app.R.dimen.dp_20), textPaint);
            }
        }

        // 画布保存
        canvas.save();
        canvas.restore();
        // Shows the result in the preview before uploading it.
        image_test.setImageBitmap(overlay);

        // The stamped overlay, not the file on disk, is what gets uploaded.
        uploadWatermarkedImage(overlay);
    }

    /**
     * Wraps the chosen or captured image as a single local item. It prefers the real path and
     * falls back to the original path when the real path is empty.
     */
    private void handleLocalMedia(LocalMedia result) {
        List<ImageVideoItem> paths = new ArrayList<>();
        ImageVideoItem imageVideoItem = new ImageVideoItem();
        imageVideoItem.isFromNet = false;
        imageVideoItem.path = result.getRealPath();
        if (TextUtils.isEmpty(result.getRealPath())) {
            imageVideoItem.path = result.getOriginalPath();
        }
        imageVideoItem.localMedia = result;
        paths.add(imageVideoItem);

        addWatermark(paths);
    }

    /**
     * 取消预约
     */
    private void cancelAppointment(String id) {
        // This dialog is dismissed in the TAG_APPOINT_CANCEL branch of onRequestResult.
        showTransparentDialog();
        // The record id and "cancel" go into the URL path, not the request body.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("id", id)
                .addUrlPart("cancel")
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setCallback(ClothesAppointListFragment3.this)
                .setRequestCode(2005)
                .setUrl(AppConfig.marketTravelOrderDressUrl)
                .setTag(TAG_APPOINT_CANCEL)
                .setResultClass(ClothesAppointListBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }


    /**
     * 获取约单列表
     */
    private void loadAppointList() {
        // date and type are sent as body parameters, and the region codes are added to the same
        // entity.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("date", date)
                .add("type", type)
                .build();
        entity.add("province_code", provinceCode);
        entity.add("city_code", cityCode);
        // Type "host" loads from the reserves endpoint and every other type from the dress
        // schedule endpoint. The reply is handled under TAG_APPOINT_LIST.
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setCallback(ClothesAppointListFragment3.this)
                .setRequestCode(2001)
                .setUrl("host".equals(type) ? AppConfig.marketTravelOrderReservesUrl : AppConfig.marketTravelOrderDressScheduleUrl)
                .setTag(TAG_APPOINT_LIST)
                .setResultClass(ClothesAppointListBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);

    }

    /*申请相机权限*/
    private void requestCameraPermission() {
        // Storage-management and camera permissions are asked for together. The picker opens only
        // from onGranted.
        XXPermissions.with(this).permission("android.permission.MANAGE_EXTERNAL_STORAGE").permission("android.permission.CAMERA").interceptor(new AppPermissionInterceptor()).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                Logger.log("permission", "camera:授权拍照权限");
                PictureSelectorStyle selectorStyle = new PictureSelectorStyle();
                selectorStyle.setWindowAnimationStyle(new PictureWindowAnimationStyle(com.luck.picture.lib.R.anim.ps_anim_album_show, com.luck.picture.lib.R.anim.ps_anim_album_dismiss));
                // Screenshot mode ("2") picks one image from the gallery, and the result comes
                // back through onActivityResult with CHOOSE_REQUEST. Every other mode opens the
                // camera and gets its result through the listener below.
                if ("2".equals(uploadMode)) {
                    PictureSelector.create(ClothesAppointListFragment3.this)
                            .openGallery(SelectMimeType.ofImage())
                            .setImageEngine(GlideImageEngine.getInstance())
                            .setSelectionMode(SelectModeConfig.SINGLE)
                            .setSelectorUIStyle(selectorStyle)//window样式
                            .setCompressEngine(new LubanCompressEngine())
                            .forResult(PictureConfig.CHOOSE_REQUEST);
                } else {
                    PictureSelector.create(getActivity())
                            .openCamera(SelectMimeType.ofImage())
                            .setCompressEngine(new LubanCompressEngine())
                            .setCameraInterceptListener(new CameraInterceptFactory().create(false))
                            .forResult(new OnResultCallbackListener<LocalMedia>() {
                                @Override
                                public void onResult(ArrayList<LocalMedia> result) {
                                    // Only the first captured image is used.
                                    handleLocalMedia(result.get(0));
                                }

                                @Override
                                public void onCancel() {
                                    Logger.debug("TAG", "PictureSelector Cancel");
                                }
                            });
                }
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                // A denial is only logged. The dress dialog stays open and nothing is uploaded.
                Logger.log("permission", "camera:拒绝拍照权限");
            }
        });
    }

    /**
     * The review fields belong to recordId. When a different record is acted on, they are blanked
     * so one record's photos and remark are not sent for another. The arrival listener calls this
     * before it overwrites recordId, so the comparison uses the previous id.
     */
    private void clearReviewDataIfOtherRecord(String id) {
        if (!TextUtils.equals(recordId, id)) {
            uploadUrl = "";
            screenshotUrl = "";
            remark = "";
        }
    }

    /**
     * The URL is chosen by the last rule that matches: the base dress URL, then V2 if an original
     * photo exists, V3 if a remark exists, and V4 if role is "host". For example, a non-host
     * ending with only a photo goes to V2, one with a photo and a remark goes to V3, and any host
     * ending goes to V4. Status "1" adds "finish" to the path, and anything else adds "complete".
     */
    private void submitReview(String id,String status) {
        String url = AppConfig.marketTravelOrderDressUrl;
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("id", id)
                .addUrlPart("1".equals(status) ? "finish" : "complete")
                .add("id", id)
                .build();
        if (!TextUtils.isEmpty(uploadUrl)) {
            entity.add("url", uploadUrl);
            url = AppConfig.marketTravelOrderDressV2Url;
            // The screenshot is sent only together with an original photo. A screenshot on its own
            // is not added.
            if (!TextUtils.isEmpty(screenshotUrl)) {
                entity.add("screenshot_url", screenshotUrl);
            }
        }

        if (!TextUtils.isEmpty(remark)) {
            entity.add("remark", remark);
            url = AppConfig.marketTravelOrderDressV3Url;
        }

        if (location != null) {
            // Sent as "latitude,longitude" from the last stored fix.
            entity.add("latlng", location.getLatitude() + "," + location.getLongitude());
        }

        if ("host".equals(role)) {
            url = AppConfig.marketTravelOrderDressV4Url;
        }

        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setCallback(ClothesAppointListFragment3.this)
                .setRequestCode(2002)
                .setUrl(url)
                .setTag(TAG_REVIEW_END)
                .setResultClass(BaseHaloBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }


    //展示约单列表
    private void showAppointList(ClothesAppointListBean bean) {
        // A missing body or an empty time_list shows the empty state and returns before the list
        // is rebuilt.
        if (bean == null || bean.data == null || CollectionUtils.isEmpty(bean.data.time_list)) {
            stateLayout.showEmpty(com.peltebex.app.R.string.no_null, com.peltebex.halozhuge.R.drawable.detail_default_pic,com.peltebex.halozhuge.R.string.no_data_detail);
            autoRefresh();
            return;
        }
        // When the server sends num_text, it replaces the top view with a centered description.
        // Otherwise the top view comes back and the text is hidden.
        if (!TextUtils.isEmpty(bean.data.num_text)) {
            topView.setVisibility(View.GONE);
            descText.setVisibility(View.VISIBLE);
            descText.setText(bean.data.num_text);
        }else {
            topView.setVisibility(View.VISIBLE);
            descText.setVisibility(View.GONE);
        }

        clearItems();
        // Copies the fragment's date and type onto each item, because the adapter callbacks read
        // item.type, for example in the arrival listener.
        for (ClothesAppointListItem item : bean.data.time_list) {
            item.date = date;
            item.type = type;
        }
        addItems(bean.data.time_list);
        // Adds an end marker after the slots.
        ListEndItem listEndItem = new ListEndItem();
        showEndItem(listEndItem);
        addEndItemAfterLayout(listEndItem);
        autoRefreshImmediately();
        notifyDataChanged();
    }

    /**
     * 定位请求
     */
    private void requestLocation() {
        // The callback can arrive after the confirm dialog has closed, so the fix is stored in the
        // field for later use.
        BDLocationManager.getInstance().requestLocation(getContext(), new BDLocationManager.LocationCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLocationSuccess(BDLocation location) {
                if (location != null) {
                    ClothesAppointListFragment3.this.location = location;
                    //如果是定位需求，拿到之后再展示试纱弹窗
                    if ("1".equals(locationFlag)) {
                        showDressPackDialog();
                        locationFlag = "0";
                    }
                    Logger.print("onLocationSuccess:" + location.toString());

                } else {
                    // A null fix only shows a toast. The dialog stays closed and locationFlag
                    // stays "1", so the next successful fix opens it.
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Location_failed));
                }
            }

            @Override
            public void onLocationError(BDLocation location) {
                if (location == null) {
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Location_timeout));
                } else {
                    Logger.print("onLocationFailed:" + location.toString());
                }
            }

            @Override
            public void onCancel() {
                ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Location_permission));
            }
        });

    }

    //试纱榜单
    private void showDressPackDialog() {
        // Closes any instance still showing before a new one is created, so only one dress dialog
        // is on screen.
        if (dressPackDialog != null) {
            if (dressPackDialog.dialog.isShowing()) {
                dressPackDialog.dismiss();
            }
        }
        // The dialog is seeded with the current photo, screenshot and remark, so reopening it
        // keeps earlier input for the same record.
        dressPackDialog = DressPackStandardDialog.showDialog(getContext(), remark, uploadUrl, screenshotUrl, new DressPackStandardDialog.OnConfirmListener() {
            // The entered text becomes remark, then a "finish" submit is sent for recordId with
            // whatever photo URLs are currently held.
            @Override
            public void onConfirm(String content, String url) {
                //调用签到
                remark = content;
                submitReview(recordId,"1");
            }
        }, new DressPackStandardDialog.OnUploadClickListener() {
            @Override
            public void onClick() {
                //原片上传
                uploadMode = "1";
                requestCameraPermission();
            }

            @Override
            public void onScreenshotClick() {
                //审片上传
                uploadMode = "2";
                requestCameraPermission();
            }
        }, new DressPackStandardDialog.OnDeleteListener() {
            @Override
            public void onScreenshotDelete() {
                //删除审片
                screenshotUrl = "";
            }

            @Override
            public void onDelete() {
                //删除原片
                uploadUrl = "";
            }
        });
    }


    @Override
    public void onRequestResult(String tag, int requestCode, String msg, BaseHaloBean baseHaloBean) {
        // iRet "1" marks success in both branches. Otherwise the server's info text is shown as a
        // toast.
        super.onRequestResult(tag, requestCode, msg, baseHaloBean);
        switch (tag) {
            case TAG_APPOINT_LIST://列表
                dismissTransparentDialog();
                showLoadingState();
                if ("1".equals(baseHaloBean.iRet)) {
                    ClothesAppointListBean bean = (ClothesAppointListBean) baseHaloBean;
                    showAppointList(bean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                    hideStateLayout();
                }

                break;
            case TAG_APPOINT_CANCEL: //取消预约
            case TAG_REVIEW_END://提交处理结果
                dismissTransparentDialog();
                if ("1".equals(baseHaloBean.iRet)) {
                    //关闭试纱弹窗并清空参数
                    if (dressPackDialog != null) {
                        dressPackDialog.dismiss();
                        uploadUrl = "";
                        remark = "";
                        screenshotUrl = "";
                    }
                    //重新刷新列表
                    showTransparentDialog();
                    loadAppointList();
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Pull to refresh reloads the whole list, because paging is off.
        loadAppointList();
    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        // Each adapter callback receives the time-slot item. The first entry of its record list is
        // the record acted on.
        adapter.register(ClothesAppointListItem.class, new ClothesAppointAdapter3()
                .setMakeAppointListener(new Callback<ClothesAppointListItem>() {
                    @Override
                    public void onResult(ClothesAppointListItem bean) {
                        // 去预约
                        MakeAppointmentClothesActivity.launch(getActivity(), date,bean.time,bean.type);
                    }
                })
                .setCancelListener(new Callback<ClothesAppointListItem>() {
                    @Override
                    public void onResult(ClothesAppointListItem bean) {
                        //取消预约
                        cancelAppointment(bean.record.get(0).id);
                    }
                })
                .setItemClickListener(new Callback<ClothesAppointListItem>() {
                    @Override
                    public void onResult(ClothesAppointListItem bean) {
                        //查看约单信息
                        showAppointInfoDialog(bean);
                    }
                })
                .setTopLineListener(new Callback<ClothesAppointListItem>() {
                    @Override
                    public void onResult(ClothesAppointListItem bean) {
                        //确认到店
                        new MaterialDialog(getActivity(), MaterialDialog.getDEFAULT_BEHAVIOR())
                                .message(null, ResourceUtil.getStringValue(R.string.Confirm_customer_arrival), null)
                                .positiveButton(null, ResourceUtil.getStringValue(R.string.OK), dialog -> {
                                    clearReviewDataIfOtherRecord(bean.record.get(0).id);
                                    submitReview(bean.record.get(0).id,"0");
                                    return null;
                                })
                                .negativeButton(null, ResourceUtil.getStringValue(R.string.Cancel), dialog -> {
                                    dialog.dismiss();
                                    return null;
                                })
                                .show();
                    }
                })
                //确认结束
                .setArrivalListener(new Callback<ClothesAppointListItem>() {
                    @Override
                    public void onResult(ClothesAppointListItem item) {
                        String strMessage = ResourceUtil.getStringValue(R.string.Confirm_the_customer_departure);
                        // For "host", role is set and the prompt is a fixed literal. "make_up"
                        // gets its own resource string, and every other type keeps the departure
                        // message.
                        if ("host".equals(item.type)) {
                            role = item.type;
                            strMessage = ("请输入见面反馈");
                        } else if ("make_up".equals(item.type)) {
                            strMessage = ResourceUtil.getStringValue(R.string.Confirm_the_makeup_test_is_over);
                        }

                        String finalStrMessage = strMessage;
                        // Clears first, then assigns, so the check compares against the previously
                        // held record.
                        clearReviewDataIfOtherRecord(item.record.get(0).id);
                        recordId = item.record.get(0).id;
                        new MaterialDialog(getActivity(), MaterialDialog.getDEFAULT_BEHAVIOR())
                                .message(null, finalStrMessage, null)
                                .positiveButton(null, ResourceUtil.getStringValue(R.string.OK), dialog -> {
                                    //host需先定位再展示试纱弹窗，否则直接提交
                                    if ("host".equals(item.type)) {
                                        // A host ending needs a fix. If one is stored, the dialog
                                        // opens now. Otherwise the flag is set and the dialog
                                        // opens from onLocationSuccess.
                                        if (location != null) {
                                            showDressPackDialog();
                                        } else {
                                            //需要定位标志
                                            locationFlag = "1";
                                            requestLocation();
                                        }
                                    } else {
                                        //传递约单id
                                        submitReview(item.record.get(0).id,"1");
                                    }
                                    return null;
                                })
                                .negativeButton(null, ResourceUtil.getStringValue(R.string.Cancel), dialog -> {
                                    dialog.dismiss();
                                    return null;
                                })
                                .show();
                    }
                })
        );

        // Renders the end marker added in showAppointList.
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }


    //展示约单信息
    public void showAppointInfoDialog(ClothesAppointListItem item) {
        // Opens as a full-width sheet that slides in from the bottom and can be dismissed by
        // touching outside it.
        new ClothesAppointInfoDialog(getActivity(), item, date)
                .setAnimationStyle(R.style.dialog_slide_in_from_bottom)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setGravity(Gravity.BOTTOM)
                .setFitWidth(true)
                .setWidth(WindowManager.LayoutParams.MATCH_PARENT)
                .setHeight(WindowManager.LayoutParams.WRAP_CONTENT)
                .show();

    }

    @Override
    public void loadData() {
        super.loadData();
        // Shows content state before the first request. Its reply is handled by the
        // TAG_APPOINT_LIST branch.
        showContentState();
        loadAppointList();// 数据加载
    }

    /**
     * Left empty because initViews turns off load more.
     */
    @Override
    public void loadMoreData() {

    }

    @Override
    public void initViews() {
        super.initViews();
        // Turned on here so that the two onChangeEvent subscribers receive events.
        setEventBusEnabled(true);
        date = getArguments().getString("date");
        type = getArguments().getString("type");
        provinceCode = getArguments().getString("pro_code");
        cityCode = getArguments().getString("city_code");
        endLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.f4f5f7));
        // The whole list comes in one reply, so there is no paging.
        refreshLayout.setEnableLoadMore(false);
        descText = getView().findViewById(R.id.tv_des);
        topView = getView().findViewById(R.id.view_top);
        descText.setGravity(Gravity.CENTER);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the gallery path returns here. Camera results come through the listener in
        // requestCameraPermission.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // Single selection mode means the first entry is the one image chosen.
                    handleLocalMedia(PictureSelector.obtainSelectorList(intent).get(0));
                    break;
            }
        }
    }

    /**
     * Any SpareBeanX event reloads the list with the current date, type and region.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(SpareBeanX m) {
        // 刷新
        showContentState();
        loadAppointList();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_clothes_appoint_list;
    }

    /**
     * Shows a blocking dialog, uploads the bitmap, and stores the first returned URL as the photo
     * or the screenshot, according to uploadMode. The dress dialog is then refreshed with all
     * three values. On error, a toast shows the message, or a fallback string when the message is
     * empty.
     */
    public void uploadWatermarkedImage(Bitmap bitmap) {
        showTransparentDialog();
        QiniuUploader2.getInstance().uploadBitmap(getContext(), null, bitmap, new QiniuUploader2.UploadCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(String progress) {
            }

            @Override
            public void onSuccess(List<String> result) {
                dismissTransparentDialog();
                Logger.print(result.size());

                // An empty result list changes nothing, so the dialog keeps its previous images.
                if (result.size() > 0) {
                    String url = result.get(0);
                    Logger.print("-result--" + url);

                    if ("1".equals(uploadMode)) {//原片
                        uploadUrl = url;
                    } else {//审片
                        screenshotUrl = url;
                    }
                    //更新dressPackDialog
                    dressPackDialog.updateData(uploadUrl, screenshotUrl, remark);

                }
            }


            @Override
            public void onError(String error) {
                dismissTransparentDialog();
                ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), TextUtils.isEmpty(error) ? ResourceUtil.getStringValue(R.string.Checkin_network_exception_photo) : error);
            }
        });
    }

    /**
     * Uploads local items and reads each returned string as JSON. The first entry with a non-empty
     * base_url becomes uploadUrl as base_url + path, and the loop stops there. Entries that fail
     * to parse, or that have no base_url, are logged and skipped.
     */
    public void uploadImages(List<ImageVideoItem> paths) {
        showTransparentDialog();
        QiniuUploader2.getInstance().uploadImages(getContext(), "", paths, new QiniuUploader2.UploadCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(String progress) {
            }

            @Override
            public void onSuccess(List<String> result) {
                dismissTransparentDialog();
                Logger.print(result.size());

                for (int i = 0; i < result.size(); i++) {
                    String picData = result.get(i);
                    try {
                        JSONObject object = new JSONObject(picData);
                        if (!TextUtils.isEmpty(object.optString("base_url"))) {
                            String url = object.optString("base_url") + object.optString("path");

                            uploadUrl = url;
                            //更新dressPackDialog
                            dressPackDialog.updateData(uploadUrl, screenshotUrl, remark);
                            break;
                        } else {
                            Logger.print(object.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }


            @Override
            public void onError(String error) {
                dismissTransparentDialog();

                ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), TextUtils.isEmpty(error) ? ResourceUtil.getStringValue(R.string.Checkin_network_exception_photo) : error);
                // The crash report is sent on its own thread, apart from the main thread this
                // callback runs on.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        CrashHandler.getInstance().sendReport("【司仪到店】\n" + error);
                    }
                }).start();

                // Records the same error text as an analytics event under "activity_clock_in".
                DataEventParams dep = new DataEventParams();
                dep.putParams("upload_picture_error", "【司仪到店】\n" + error);
                DeviceTracker.trackEvent(getActivity(), "activity_clock_in", dep);
            }
        });
    }


    /**
     * Replaces the region filter from the event, with name as the province code and extra as the
     * city code, then reloads. A null event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(FlexBean m) {

        if (m == null) return;
        provinceCode = m.name;
        cityCode = m.extra;
        showContentState();
        loadAppointList();
    }


}
