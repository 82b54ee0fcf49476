/*
 * Shows one category of a customer's appointments, chosen by the type argument, and runs the
 * follow-up actions on them: cancelling, editing a remark, confirming arrival, finishing with a
 * goodwill score, and finishing a host service with a watermarked photo. Each request built with
 * RequestBuilder2 names this fragment as listener and carries a tag constant, and onRequestSuccess
 * branches on that tag. Successful cancels, confirmations and scores reload the whole list, while
 * a saved remark is patched into its item in place. The host finish needs a location fix before
 * the dress-pack dialog opens; photos picked there are watermarked, uploaded and stored in url or
 * screenshotUrl according to mode, then sent by submitReviewEnd. url, screenshotUrl, remark and
 * chanceId are shared by these steps and are reset when a different record starts a confirmation.
 */
package app.clothes.appoint;

import android.Manifest;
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.baidu.location.BDLocation;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.bean.DataEventParams;
import com.peltebex.halozhuge.baserooter.bean.ImageVideoItem;
import com.peltebex.halozhuge.customer.bean.CustomerAppointBean;
import com.peltebex.halozhuge.customer.bean.CustomerAppointData;
import com.peltebex.halozhuge.customer.bean.CustomerAppointItem;
import com.peltebex.halozhuge.detail.dialog.CommonTextDialog;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.detail.dialog.TextEditDialog;
import com.peltebex.halozhuge.execute.bean.MyReservationInfoItem;
import com.peltebex.halozhuge.execute.bean.MyReservationItem;
import com.peltebex.halozhuge.execute.reservation.BusReservationDetailActivity;
import com.peltebex.halozhuge.execute.reservation.CarApplyDetailActivity;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.homepage.binder.ListBottomLineItem;
import com.peltebex.halozhuge.manager.BDLocationManager;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesAppointListBean;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesAppointListItem;
import com.peltebex.halozhuge.shopping.clothes.dialog.ClothesAppointInfoDialog;
import com.peltebex.halozhuge.shopping.clothes.dialog.CustomerGoodwillScoreDialog;
import com.peltebex.halozhuge.shopping.clothes.dialog.DressPackStandardDialog;
import com.peltebex.halozhuge.utils.QiniuUploader2;
import com.peltebex.hldialog.HLBaseCustomDialog;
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

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.DeviceTracker;

import app.page.BaseListFragment;

import app.util3.CameraInterceptFactory;

import app.clothes.adapter.ClothesAppointAdapter;

import app.crash.CrashHandler;

import app.customer.adapter.CustomerAppointTypeAdapter;

import com.afollestad.materialdialogs.MaterialDialog;

import app.picture.engine.GlideImageEngine;
import app.picture.engine.LubanCompressEngine;

import app.bean.FlexBean;
import app.bean.SpareBeanX;

import http.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import library.util.Callback;

import app.binder.ListBottomLineBinder;

import listend.ListEndAdapter;

import app.callback.DialogFieldListener;

import log.Logger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import permission.AppPermissionInterceptor;

import app.util.ResourceUtil;

import app.adapter2.ReservationAdapter;

import app.toast.ToastUtil;

import app.util2.CollectionUtils;
import app.util2.DateUtils2;

public class ClothesAppointListFragment extends BaseListFragment {
    /**
     * Selects which entry of the response is listed (service_reserve, company_car_apply or
     * guest_car_reserve) and which detail screen a reservation row opens; read from the arguments
     * in onInitView.
     */
    public String type;
    public String title;
    /**
     * Order id placed in the list request path; read from the arguments in onInitView.
     */
    public String id;
    public TextView tvDes;
    public View viewTop;
    public static final String REQUEST_CLOTHES_APPOINT_REMARK = "REQUEST_CLOTHES_APPOINT_REMARK";
    /**
     * Item whose dialog is in use; set by the remark editor and by the dress branch of the arrival
     * confirmation, then read when a remark save succeeds and when the goodwill score is
     * submitted.
     */
    public ClothesAppointListItem selectedItem;
    public static final String REQUEST_CLOTHES_APPOINT_LIST_DATA = "REQUEST_CLOTHES_APPOINT_LIST_DATA";
    public TextEditDialog remarkDialog;
    public static final String REQUEST_CLOTHES_APPOINT_CANLE = "REQUEST_CLOTHES_APPOINT_CANLE";
    public static final String REQUEST_CLOTHES_REVIEW_END = "REQUEST_CLOTHES_REVIEW_END";
    public static final String REQUEST_CLOTHES_GOODWILL_SCORE = "REQUEST_CLOTHES_GOODWILL_SCORE";
    public CommonTextDialog remarkEditDialog;
    /**
     * Text being saved as a remark: sendRemark sends this field rather than a parameter, and the
     * success handler copies it into the item, so it must be set before sendRemark is called.
     */
    public String remarkText ="";
    /**
     * The three values travel in the argument Bundle and are read back in onInitView, so they are
     * still there when the system recreates the fragment.
     */
    public static Fragment newInstance(String title, String type, String id) {
        Fragment fragment = new ClothesAppointListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("type", type);
        bundle.putString("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_clothes_appoint_list;
    }

    @Override
    public void loadData() {
        super.loadData();
        showContentState();
        loadAppointList();
    }

    /**
     * Empty because the list request returns every appointment at once and load-more is switched
     * off in onInitView.
     */
    @Override
    public void loadMoreData() {
    }

    /**
     * Pull-to-refresh repeats the same full fetch; bindAppointData clears the old rows before
     * adding the new ones.
     */
    @Override
    public void onRefresh() {
        loadAppointList();
    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        adapter.register(CustomerAppointItem.class, new CustomerAppointTypeAdapter());
        adapter.register(ClothesAppointListItem.class, new ClothesAppointAdapter().setMakeAppointListener(new Callback<ClothesAppointListItem>() {
            @Override
            public void onResult(ClothesAppointListItem data) {
            }
        }).setCancelListener(new Callback<ClothesAppointListItem>() {
            @Override
            public void onResult(ClothesAppointListItem data) {
                // The cancel request targets the first record's id; the list reloads only after
                // the server reports success.
                cancelAppoint(data.record.get(0).id);
            }
        }).setItemClickListener(new Callback<ClothesAppointListItem>() {
            @Override
            public void onResult(ClothesAppointListItem data) {
                showItemInfoDialog(data);
            }
        }).setArrivalListener(new Callback<ClothesAppointListItem>() {

            @Override
            public void onResult(ClothesAppointListItem data) {
                // The default prompt is the dress-trial text; the host check and then the make-up
                // check can replace it, each matching on either the type code or the displayed
                // title. The make-up check runs last, so an item with type make_up gets that
                // prompt even if its title matches the host one.
                String message = ResourceUtil.getStringValue(R.string.Confirm_the_end_of_the_wedding_dress_trial);
                if ("host".equals(data.type) || "司仪".equals(data.title)) {
                    message = ResourceUtil.getStringValue(R.string.Host_confirm_info);
                }
                if ("make_up".equals(data.type) || "彩妆".equals(data.title)) {
                    message = ResourceUtil.getStringValue(R.string.Confirm_the_makeup_test_is_over);
                }
                // Clears photo and remark fields left from another record before chanceId moves to
                // this one. For the same record they are kept, so a reopened dialog shows earlier
                // uploads: with chanceId A, tapping record B clears them, tapping A again keeps
                // them.
                clearConfirmDataIfOtherItem(data.record.get(0).id);
                chanceId = data.record.get(0).id;
                new MaterialDialog(getActivity(), MaterialDialog.getDEFAULT_BEHAVIOR())
                        .message(null, message, null)
                        .positiveButton(
                                null,
                                ResourceUtil.getStringValue(R.string.OK),
                                confirmDialog -> {
                                    // On OK the category picks the next step: dress asks for a
                                    // goodwill score first, host needs a location for the
                                    // watermark and then opens the dress-pack dialog, and any
                                    // other category is finished at once with isFinish 1.
                                    if ("dress".equals(data.type) || "礼服".equals(data.title)) {
                                        selectedItem = data;
                                        showGoodwillScoreDialog();
                                    } else if ("host".equals(data.type) || "司仪".equals(data.title)) {

                                        // Without a location fix, pendingAction 1 tells the
                                        // location callback to open the dialog once a fix arrives.
                                        if(location!=null){
                                            showDressPackStandardDialog();
                                        }else {
                                            pendingAction = "1";
                                            requestLocation();
                                        }
                                    } else {
                                        submitReviewEnd(data.record.get(0).id, "1");
                                    }
                                    return null;
                                }
                        )
                        .negativeButton(
                                null,
                                ResourceUtil.getStringValue(R.string.Cancel),
                                confirmDialog -> {
                                    confirmDialog.dismiss();
                                    return null;
                                }
                        )
                        .show();
            }
        }).setReviewEndListener(new Callback<ClothesAppointListItem>() {
            @Override
            public void onResult(ClothesAppointListItem data) {
                // This prompt confirms arrival and sends isFinish 0, which makes submitReviewEnd
                // use the complete path segment instead of finish.
                new MaterialDialog(getActivity(), MaterialDialog.getDEFAULT_BEHAVIOR())
                        .message(null, ResourceUtil.getStringValue(R.string.Confirm_customer_arrival), null)
                        .positiveButton(
                                null,
                                ResourceUtil.getStringValue(R.string.OK),
                                confirmDialog -> {
                                    // Leftover fields are cleared when another record was last
                                    // confirmed; chanceId itself is not changed here.
                                    clearConfirmDataIfOtherItem(data.record.get(0).id);
                                    submitReviewEnd(data.record.get(0).id, "0");
                                    return null;
                                }
                        )
                        .negativeButton(
                                null,
                                ResourceUtil.getStringValue(R.string.Cancel),
                                confirmDialog -> {
                                    confirmDialog.dismiss();
                                    return null;
                                }
                        )
                        .show();
            }
        }).setRemarkEditListener(new Callback<ClothesAppointListItem>() {
            @Override
            public void onResult(ClothesAppointListItem data) {
                // Kept so the success handler can write the saved text back into this item without
                // a reload.
                selectedItem = data;

                // 设置初始值
                remarkText = "";
                // The editor opens pre-filled with the current remark, or empty when there is
                // none.
                if(!TextUtils.isEmpty(data.record.get(0).info.remark)){
                    remarkText = data.record.get(0).info.remark;
                }

                remarkDialog = DetailDialogFactory.createTextEditDialog(getActivity(),
                        "edit_remark",
                        remarkText,
                        new DialogFieldListener() {
                            @Override
                            public void onDialogSubmit(HLBaseCustomDialog dialog, String fieldName, String value) {
                                // The value goes through remarkText because sendRemark reads the
                                // field.
                                remarkText = value;
                                sendRemark(data.record.get(0).id);

                            }
                        });
                remarkDialog.show();
            }
        }));
        adapter.register(MyReservationInfoItem.class, new ReservationAdapter()
                .setListener(new Callback<MyReservationInfoItem>() {
                    @Override
                    public void onResult(MyReservationInfoItem data) {
                        // The fragment's type, not the row, decides the detail screen: guest car
                        // reservations open the bus detail, every other type opens the car-apply
                        // detail.
                        if ("guest_car_reserve".equals(type)) {
                            BusReservationDetailActivity.launch(getActivity(), data.id, data.title);
                        } else {
                            CarApplyDetailActivity.start(getActivity(), data.id, data.title);
                        }
                    }
                })
                .setDateMode("1"));
        adapter.register(ListBottomLineItem.class, new ListBottomLineBinder());
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }


    @Override
    public void onInitView() {
        super.onInitView();
        setEventBusEnabled(true);
        title = getArguments().getString("title");
        type = getArguments().getString("type");
        id = getArguments().getString("id");
        endLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.f4f5f7));
        refreshLayout.setEnableLoadMore(false);
        // tvDes and viewTop come from this fragment's own layout; viewTop is hidden later for the
        // two car categories.
        tvDes = getView().findViewById(R.id.tv_des);
        viewTop = getView().findViewById(R.id.view_top);
    }

    @Override
    public void onRequestSuccess(String function, int code, String msg, BaseHaloBean data) {
        super.onRequestSuccess(function, code, msg, data);
        switch (function) {
            case REQUEST_CLOTHES_APPOINT_LIST_DATA:
                dismissTransparentDialog();
                showLoadingState();
                if ("1".equals(data.iRet)) {
                    // The cast depends on loadAppointList declaring CustomerAppointBean as the
                    // response class for this tag.
                    CustomerAppointBean customerAppointBean = (CustomerAppointBean) data;
                    bindAppointData(customerAppointBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), data.info);
                    hideStateLayout();
                }
                break;
            case REQUEST_CLOTHES_APPOINT_REMARK:
                dismissTransparentDialog();
                if("1".equals(data.iRet)){
                    // Writes the saved remark into the item and redraws instead of fetching the
                    // list again.
                    selectedItem.record.get(0).info.remark = remarkText;
                    notifyDataChanged();
                }else{
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), data.info);

                }
                break;
            // All three results are handled alike: on success an open dress-pack dialog is closed
            // and the list is reloaded behind the transparent dialog so the new states appear.
            case REQUEST_CLOTHES_APPOINT_CANLE:// 取消服务
            case REQUEST_CLOTHES_REVIEW_END:// 确认到场/结束
            case REQUEST_CLOTHES_GOODWILL_SCORE:// 提交好感度评分
                dismissTransparentDialog();
                if ("1".equals(data.iRet)) {
                    if(dressPackDialog != null){
                        dressPackDialog.dismiss();
                    }
                    showTransparentDialog();
                    loadAppointList();
                }else{
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), data.info);
                }
                break;


        }
    }

    /**
     * 绑定数据显示
     */
    public final void bindAppointData(CustomerAppointBean customerAppointBean) {
        // A missing or empty payload shows the empty view and returns before clearItems, without
        // adding the end row.
        if (customerAppointBean == null || customerAppointBean.data == null || CollectionUtils.isEmpty(customerAppointBean.data)) {
            stateLayout.showEmptyView(com.peltebex.app.R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            autoRefresh();
            return;
        }
        clearItems();
        // Only the response entry whose type equals this fragment's type is used. Each category
        // reads its own list: list1 for service_reserve, list3 for company_car_apply, list2 for
        // guest_car_reserve. A type that matches none of these cases adds no rows.
        for (int i = 0; i < customerAppointBean.data.size(); i++) {
            CustomerAppointData customerAppointData = customerAppointBean.data.get(i);
            if (TextUtils.equals(type, customerAppointData.type)) {
                switch (type) {
                    case "service_reserve":
                        // An empty list for the category shows the empty view and returns after
                        // clearItems, so the list ends up without rows and without an end row.
                        if (CollectionUtils.isEmpty(customerAppointData.list1)) {
                            stateLayout.showEmptyView(com.peltebex.app.R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
                            autoRefresh();
                            return;
                        }
                        addItems(customerAppointData.list1);
                        break;
                    case "company_car_apply":
                        // Both car categories hide the top view; the service category leaves it as
                        // laid out.
                        viewTop.setVisibility(View.GONE);
                        if (CollectionUtils.isEmpty(customerAppointData.list3)) {
                            stateLayout.showEmptyView(com.peltebex.app.R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
                            autoRefresh();
                            return;
                        }
                        for (int j = 0; j < customerAppointData.list3.size(); j++) {
                            MyReservationItem item = customerAppointData.list3.get(j);
                            // Groups without rows are skipped. Every row takes its group's title
                            // as its date, so a group titled T with three rows adds three rows
                            // each dated T, flattened into one list.
                            if (CollectionUtils.isEmpty(item.list)) {
                                continue;
                            }

                            for (MyReservationInfoItem info : item.list) {
                                info.date = item.title;
                            }
                            addItems(item.list);
                        }
                        break;
                    case "guest_car_reserve":
                        viewTop.setVisibility(View.GONE);
                        if (CollectionUtils.isEmpty(customerAppointData.list2)) {
                            stateLayout.showEmptyView(com.peltebex.app.R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
                            autoRefresh();
                            return;
                        }
                        for (int j = 0; j < customerAppointData.list2.size(); j++) {
                            MyReservationItem item = customerAppointData.list2.get(j);
                            if (CollectionUtils.isEmpty(item.list)) {
                                continue;
                            }

                            for (MyReservationInfoItem info : item.list) {
                                info.date = item.title;
                            }
                            addItems(item.list);
                        }
                        break;
                }
            }
        }
        // Reached unless an empty-view branch returned; the end row is added after all category
        // rows, then the list is redrawn.
        ListEndItem endItem = new ListEndItem();
        showEndItem(endItem);
        addEndItemAfterLayout(endItem);
        autoRefreshImmediately();
        notifyDataChanged();
    }

    //取消服务
    private void cancelAppoint(String id) {
        // Posts the record id with a cancel path segment; the response is handled under
        // REQUEST_CLOTHES_APPOINT_CANLE, which reads only iRet and info.
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("id", id)
                .addUrlPart("cancel")
                .build();

        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setMethod(2005)
                .setUrl(AppConfig.marketTravelOrderDressUrl)
                .setTag(REQUEST_CLOTHES_APPOINT_CANLE)
                .setResponseClass(ClothesAppointListBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    //发送备注信息
    public final void sendRemark(String id) {
        // The record id goes into the path and the text from remarkText into the body; this id is
        // a record id, not the fragment's order id.
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("id", id)
                .addUrlPart("remark")
                .add("remark", remarkText)
                .build();

        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setMethod(2002)
                .setUrl(AppConfig.marketTravelOrderDressAltUrl)
                .setTag(REQUEST_CLOTHES_APPOINT_REMARK)
                .setResponseClass(BaseHaloBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    // 加载数据
    private void loadAppointList() {
        // The path is the fragment's order id plus reserve and together, so one call returns every
        // category and bindAppointData filters by type. No dialog is shown here; callers that want
        // one show the transparent dialog first, and the list branch of onRequestSuccess dismisses
        // it.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("id", id)
                .addUrlPart("reserve")
                .addUrlPart("together")
                .build();

        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketTravelOrderBaseUrl)
                .setTag(REQUEST_CLOTHES_APPOINT_LIST_DATA)
                .setResponseClass(CustomerAppointBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    public void showItemInfoDialog(ClothesAppointListItem data) {
        // Opens a bottom sheet with the item's details, full width (-1) and wrapping its content
        // height (-2), closable by back or an outside touch.
        new ClothesAppointInfoDialog(getActivity(), data, title)
                .setAnimationStyle(R.style.dialog_slide_in_from_bottom)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setGravity(Gravity.BOTTOM)
                .setDimEnabled(true)
                .setWidth(-1)
                .setHeight(-2)
                .show();
    }


    /**
     * Any SpareBeanX event reloads the list behind the transparent dialog; ThreadMode MAIN
     * delivers it on the main thread, where both calls are allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(SpareBeanX data) {
        showTransparentDialog();
        loadAppointList();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(FlexBean data) {
        // Same reload for FlexBean events, but a null event is ignored.
        if (data != null) {
            showTransparentDialog();
            loadAppointList();
        }
    }

    //提交星级评分
    private void submitGoodwillScore(String transNo ,String isFinish,String star, String remark) {
        // Sends the score and its remark with the segment picked like submitReviewEnd; the only
        // caller passes 1, so it uses finish. The record id is sent both in the path and as a body
        // field.
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("id", transNo)
                .addUrlPart("1".equals(isFinish) ? "finish" : "complete")
                .add("id", transNo)
                .add("goodwill_score",star)
                .add("goodwill_remark", remark)
                .build();

        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setMethod(2002)
                .setUrl(AppConfig.marketTravelOrderDressUrl)
                .setTag(REQUEST_CLOTHES_GOODWILL_SCORE)
                .setResponseClass(BaseHaloBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    /**
     * 提交 watermarkedUrl
     *
     */
    public String url;

    /**
     * url holds the uploaded camera photo, screenshotUrl the uploaded gallery image and remark the
     * dress-pack text; uploads and the dialog fill them, its delete buttons or
     * clearConfirmDataIfOtherItem empty them, and submitReviewEnd reads them.
     */
    public String screenshotUrl;
    public String remark;
    /**
     * Record id of the item whose arrival confirmation was last started; dress-pack and
     * photo-upload submissions are sent for this id.
     */
    public String chanceId;
    /**
     * Latest location fix; its description is added to the watermark text, and while it is null
     * the host flow requests a fix before opening the dialog.
     */
    public BDLocation location;
    /**
     * Picks the endpoint from the fields, not from arguments. With no photo url and no remark it
     * posts to the base dress URL. A non-empty url switches to the V2 URL, and a non-empty remark
     * switches to V3, which wins over V2. For example, url "a" with an empty remark goes to V2,
     * while url "a" with remark "r" goes to V3 carrying both. isFinish "1" selects the "finish"
     * path segment; any other value selects "complete". url, screenshotUrl and remark are not
     * reset here, so values from an earlier dialog session for the same item are sent on later
     * calls too.
     */
    public final void submitReviewEnd(String transNo, String isFinish) {
        // Starts at the base URL; the url and remark checks below may replace it.
        String URL = AppConfig.marketTravelOrderDressUrl;
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("id", transNo)
                .addUrlPart("1".equals(isFinish) ? "finish" : "complete")
                .add("id", transNo)
                .build();
        if(!TextUtils.isEmpty(url)){
            entity.add("url", url);
            URL= AppConfig.marketTravelOrderDressV2Url;
            // screenshot_url is attached only together with url, so a gallery image without a
            // camera photo is not sent.
            if(!TextUtils.isEmpty(screenshotUrl)){
                entity.add("screenshot_url", screenshotUrl);
            }
        }

        if(!TextUtils.isEmpty(remark)){
            entity.add("remark", remark);
            URL= AppConfig.marketTravelOrderDressV3Url;

        }

        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setMethod(2002)
                .setUrl(URL)
                .setTag(REQUEST_CLOTHES_REVIEW_END)
                .setResponseClass(BaseHaloBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    private void clearConfirmDataIfOtherItem(String transNo) {
        // Only a change of record clears the three fields; the caller sets chanceId itself.
        if (!TextUtils.equals(chanceId, transNo)) {
            url = "";
            screenshotUrl = "";
            remark = "";
        }
    }

    // "1"：拍照，"2"：相册
    public String mode;
    /**
     * mode must be set before this call: 2 opens the gallery in single selection and returns
     * through onActivityResult under CHOOSE_REQUEST, any other value opens the camera and returns
     * through the inline listener. Both paths end in handleSelectedMedia. A denial is only logged,
     * so the dialog stays open without a photo.
     */
    private void requestPictureSelection() {

        XXPermissions.with(this)
                .permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                .permission(Manifest.permission.RECORD_AUDIO)
                .permission(Manifest.permission.CAMERA)
                .interceptor(new AppPermissionInterceptor())
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        Logger.info("permission", "camera:授权拍照权限");

                        //相机样式
                        PictureSelectorStyle selectorStyle = new PictureSelectorStyle();
                        selectorStyle.setWindowAnimationStyle(new PictureWindowAnimationStyle(com.luck.picture.lib.R.anim.ps_anim_album_show, com.luck.picture.lib.R.anim.ps_anim_album_dismiss));

                        if("2".equals(mode)){
                            // The gallery is started from the fragment so its result reaches this
                            // fragment's onActivityResult.
                            PictureSelector.create(ClothesAppointListFragment.this)
                                    .openGallery(SelectMimeType.ofImage())
                                    .setImageEngine(GlideImageEngine.getInstance())
                                    .setSelectionMode( SelectModeConfig.SINGLE)
                                    .setSelectorUIStyle(selectorStyle)
                                    .setCompressEngine(new LubanCompressEngine())
                                    .forResult(PictureConfig.CHOOSE_REQUEST);
                        }else{
                            PictureSelector.create(getActivity())
                                    .openCamera(SelectMimeType.ofImage())
                                    .setCompressEngine(new LubanCompressEngine())
                                    .setCameraInterceptListener(new CameraInterceptFactory().create(false))
                                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                                        @Override
                                        public void onResult(ArrayList<LocalMedia> result) {
                                            // Only the first captured file is passed on.
                                            handleSelectedMedia(result.get(0));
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
                        Logger.info("permission", "camera:拒绝拍照权限");
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful gallery pick is handled, and its first item is used, matching the
        // single-selection mode.
        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            handleSelectedMedia(PictureSelector.obtainSelectorList(data).get(0));
        }
    }


    /**
     * 处理选中的媒体
     */
    private void handleSelectedMedia(LocalMedia localMedia) {

        // Wraps the picked file as a local ImageVideoItem. The real path is preferred; when it is
        // empty the original path is used instead.
        List<ImageVideoItem> imageVideoItemList = new ArrayList<>();
        ImageVideoItem imageVideoItem = new ImageVideoItem();
        imageVideoItem.isFromNet = false;
        imageVideoItem.path = localMedia.getRealPath();
        if (TextUtils.isEmpty(localMedia.getRealPath()) ) {
            imageVideoItem.path = localMedia.getOriginalPath();
        }
        imageVideoItem.localMedia = localMedia;
        imageVideoItemList.add(imageVideoItem);
        addWatermarkAndUpload(imageVideoItemList);

    }

    private void addWatermarkAndUpload(List<ImageVideoItem> imageVideoItemList) {
        // Only the first item is used. The photo is copied onto a new ARGB_8888 bitmap of the same
        // size, the watermark text is drawn on it, the result is previewed in the image_test view
        // and then uploaded.
        ImageView imageView = (ImageView) rootView.findViewById(R.id.image_test);

        //源文件，不用更改
        Bitmap bitmapWm = BitmapFactory.decodeFile(imageVideoItemList.get(0).path);

        int originWidth = bitmapWm.getWidth(), originHeight = bitmapWm.getHeight();

        // Watermark text is the current time formatted by DateUtils2, followed directly by the
        // location description when one is known.
        String text = DateUtils2.formatDefault(System.currentTimeMillis());
        String addressDes = "";
        if(location !=null){
            addressDes = location.getLocationDescribe();
        }
        if(!TextUtils.isEmpty(addressDes)){
            text = text + addressDes;
        }

        //新建一个与源文件大小相同的空图片
        Bitmap makeBitmap = Bitmap.createBitmap(originWidth, originHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(makeBitmap);

        Paint paint = new Paint();
        paint.setDither(true);
        paint.setFilterBitmap(true);
        // Source and destination rectangles match, so the photo is copied at 1:1 scale without
        // stretching.
        Rect src = new Rect(0, 0, bitmapWm.getWidth(), bitmapWm.getHeight());
        Rect dst = new Rect(0, 0, originWidth, originHeight);

        canvas.drawBitmap(bitmapWm, src, dst, paint);


        //文字
        Paint paint1 = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);// 抗锯齿
        paint1.setTextSize(getResources().getDimension(com.peltebex.app.R.dimen.dp_17));
        paint1.setTypeface(Typeface.DEFAULT);
        paint1.setColor(Color.WHITE);

        if (!TextUtils.isEmpty(text)) {
            if (text.length() <= 19) {
                canvas.drawText(text, getResources()
                                .getDimension(com.peltebex.app.R.dimen.dp_15),
                        bitmapWm.getHeight()
                                - getResources()
                                .getDimension(com.peltebex.app.R.dimen.dp_20),
                        paint1);
            } else {
                String line1 = text.substring(0, 19);
                String line2 = text.substring(19);
                canvas.drawText(line1, getResources()
                                .getDimension(com.peltebex.app.R.dimen.dp_15),
                        bitmapWm.getHeight()
                                - getResources()
                                .getDimension(com.peltebex.app.R.dimen.dp_45), paint1);
                canvas.drawText(line2, getResources()
                                .getDimension(com.peltebex.app.R.dimen.dp_15),
                        bitmapWm.getHeight()
                                - getResources()
                                .getDimension(com.peltebex.app.R.dimen.dp_20), paint1);
            }
        }
        canvas.save();
        canvas.restore();
        imageView.setImageBitmap(makeBitmap);

        uploadWatermarkedImage(makeBitmap);

    }

    /**
     * Uploads the bitmap through QiniuUploader2, showing the transparent dialog until success or
     * error.
     */
    public void uploadWatermarkedImage(Bitmap makeBitmap) {
        showTransparentDialog();
        QiniuUploader2.getInstance().uploadBitmap(getContext(), null, makeBitmap, new QiniuUploader2.UploadCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(String url) {

            }

            @Override
            public void onSuccess(List<String> urls) {
                dismissTransparentDialog();
                Logger.log(urls.size());
                if (urls.size() > 0) {
                    String result = urls.get(0);
                    Logger.log("-result--" + result);

                    // mode decides which field takes the address: camera uploads fill url, gallery
                    // uploads fill screenshotUrl. The dialog is then refreshed with both fields
                    // and the remark, so its previews match what submitReviewEnd will send.
                    if("1".equals(mode)){
                        url = result;
                    }else{
                        screenshotUrl = result;
                    }

                    dressPackDialog.updateData(url,screenshotUrl,remark);
                }
            }

            @Override
            public void onError(String errorMsg) {
                dismissTransparentDialog();
                // Shows the uploader's message, or a fixed network message when it is empty; url
                // and screenshotUrl keep their earlier values.
                ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), TextUtils.isEmpty(errorMsg) ? ResourceUtil.getStringValue(R.string.Checkin_network_exception_photo) : errorMsg);
            }
        });

    }

    /**
     * 上传图片
     * 确认成功--上传成功之后执行
     */
    public void uploadCheckInPhotos(List<ImageVideoItem> imageVideoItemList) {
        // Uploads a list of images and submits the finish for chanceId as soon as one result
        // parses as JSON with a non-empty base_url.
        showTransparentDialog();
        String uploadToken = "";

                QiniuUploader2.getInstance().uploadImages(getContext(), uploadToken, imageVideoItemList, new QiniuUploader2.UploadCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onProgress(String url) {

                    }

                    @Override
                    public void onSuccess(List<String> urls) {
                        dismissTransparentDialog();
                        Logger.log(urls.size());
                        for (int i = 0; i < urls.size(); i++) {
                            String result = urls.get(i);
                            //报到打卡的图片
                            try {
                                JSONObject jSONObject = new JSONObject(result);
                                if (!TextUtils.isEmpty(jSONObject.optString("base_url"))) {
                                    // The address is base_url followed directly by path, so b/ and
                                    // p.jpg give b/p.jpg; the loop then returns, so only one
                                    // submission is sent.
                                    url = jSONObject.optString("base_url") + jSONObject.optString("path");
                                    Logger.info("image", "path=" + url);
                                    submitReviewEnd(chanceId, "1");
                                    return;
                                } else {
                                    Logger.log(jSONObject.toString());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // Besides the toast, the error is sent as a crash report on a separate
                        // thread and recorded as a tracking event.
                        dismissTransparentDialog();
                        ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), TextUtils.isEmpty(errorMsg) ? ResourceUtil.getStringValue(R.string.Checkin_network_exception_photo) : errorMsg);

                        //记录错误信息
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                CrashHandler.getInstance().sendReport("【司仪到店】\n" + errorMsg);
                            }
                        }).start();
                        DataEventParams dataEventParams = new DataEventParams();
                        dataEventParams.putParams("upload_picture_error", "【司仪到店】\n" + errorMsg);
                        DeviceTracker.trackEvent(getActivity(), "activity_clock_in", dataEventParams);
                    }
                });

    }
    //好感度弹窗：
    private void showGoodwillScoreDialog(){
        // Nothing happens without a selected item that has records. The dialog shows two lines
        // from the first record's order, each joined with a dash: date and hotel name, then chance
        // id and customer name, so date d and hotel h give d - h.
        if (selectedItem != null && !CollectionUtils.isEmpty(selectedItem.record)) {
            ClothesAppointListItem.RecordBean.OrderBean order =selectedItem.record.get(0).order;
            String data = order.date;
            data += " - ";
            data += order.hotel_name;
            String data1 = order.chance_id;
            data1 += " - ";
            data1 += "" + order.customer_name;
            CustomerGoodwillScoreDialog.createDialog(getContext(),
                    data,
                    data1,
                    new CustomerGoodwillScoreDialog.SubmitCallback() {
                        @Override
                        public void submit(String score, String remark) {
                            // 提交评分
                            submitGoodwillScore(selectedItem.record.get(0).id,"1",score, remark);
                        }
                    });
        }

    }

    /**
     * 申请获取地址
     */
    public String pendingAction; // 0:初始(什么也不走) 1:服务确认流程
    /**
     * Requests one fix from BDLocationManager. On success the fix is stored, and when
     * pendingAction is 1 the dress-pack dialog opens and the flag goes back to 0 so later fixes do
     * not reopen it. A null fix, an error or a cancel only shows a toast or a log and leaves
     * pendingAction unchanged.
     */
    private void requestLocation(){
        BDLocationManager.getInstance()
                .requestLocation(getContext(), new BDLocationManager.LocationCallback() {
                    @Override
                    public void onStart() {

                    }


                    @Override
                    public void onLocationError(BDLocation location) {
                        if (location == null) {
                            ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Location_timeout));

                        } else {
                            Logger.log("onLocationFailed:" + location.toString());
                        }

                    }

                    @Override
                    public void onCancel() {
                        ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Location_permission));

                    }

                    @Override
                    public void onLocationSuccess(BDLocation location) {
                        if (location != null) {

                            ClothesAppointListFragment.this.location = location;
                            if("1".equals(pendingAction)){
                                showDressPackStandardDialog();
                                pendingAction = "0";
                            }
                            Logger.log("onLocationSuccess:" + location.toString());
                        } else {
                            ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Location_failed));
                        }
                    }

                });
    }

    /**
     * 礼服打卡弹窗
     */
    public DressPackStandardDialog dressPackDialog;
    /**
     * Closes a dialog that is still showing before building a new one, so only one is open and
     * dressPackDialog refers to the one that upload results refresh. The new dialog is pre-filled
     * from remark, url and screenshotUrl, so reopening it for the same record shows what was
     * entered before.
     */
    public final void showDressPackStandardDialog(){


        if(null != dressPackDialog
                && dressPackDialog.dialog.isShowing()){
            dressPackDialog.dismiss();
        }

        dressPackDialog =  DressPackStandardDialog.showDialog(getContext(),
                remark,
                url,
                screenshotUrl,
                new DressPackStandardDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(String remark, String transNo) {
                        // The text is stored first because submitReviewEnd reads the remark field;
                        // the record comes from chanceId, not from the listener's transNo.
                        ClothesAppointListFragment.this.remark =remark;
                        submitReviewEnd(chanceId, "1");

                    }
                },
                new DressPackStandardDialog.OnUploadClickListener() {
                    @Override
                    public void onClick() {
                        // mode is set before picking so the upload result lands in url for the
                        // camera and in screenshotUrl for the gallery.
                        mode = "1";
                        requestPictureSelection();
                    }

                    @Override
                    public void onScreenshotClick() {
                        mode = "2";
                        requestPictureSelection();
                    }
                },
                new DressPackStandardDialog.OnDeleteListener() {
                    @Override
                    public void onDelete() {
                        // Delete clears only the fragment field; the next submit leaves that photo
                        // out, and with url empty screenshot_url is left out as well.
                        url = "";
                    }

                    @Override
                    public void onScreenshotDelete() {
                        screenshotUrl = "";
                    }
                });



    }


}
