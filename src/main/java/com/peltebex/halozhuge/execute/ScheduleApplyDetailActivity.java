/*
 * Shows one trip application and lets its owner edit it, delete it or set a full-time driver. The
 * id passed to start is used to fetch the detail, which fills an order header, a route list and an
 * info list. All four requests use this activity as listener and come back to onNetworkError,
 * which branches on the request tag and treats iRet "1" as success. A successful detail load binds
 * the views and then fetches the driver list that feeds the picker. Deleting or confirming posts
 * EventBus events, and a received OptionalTextBean refreshes the page.
 */
package com.peltebex.halozhuge.execute;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.DialogButtonListener;

import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseShareActivity;
import com.peltebex.halozhuge.baserooter.login.bean.UserBean;
import com.peltebex.halozhuge.detail.dialog.Choose2Dialog;
import com.peltebex.halozhuge.detail.dialog.CommonTextDialog;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.execute.bean.CarOrderDetailData;
import com.peltebex.halozhuge.execute.bean.CarRouteInfoItem;
import com.peltebex.halozhuge.execute.bean.CarRouteMapItem;
import com.peltebex.halozhuge.execute.bean.CarScheduleBean;
import com.peltebex.halozhuge.execute.bean.CarScheduleItem;
import com.peltebex.halozhuge.execute.bean.DriverBean;
import com.peltebex.halozhuge.execute.bean.ScheduleApplyDetailBean;
import com.peltebex.hldialog.HLBaseCustomDialog;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;

import de.hdodenhof.circleimageview.CircleImageView;

import app.util2.CollectionUtils;

import app.bean.OptionalLabelBean;
import app.bean.OptionalTextBean;
import app.bean.SpareBeanX;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;

import me.drakeet.multitype.MultiTypeAdapter;

import app.adapter2.CarRouteClickBinder;
import app.adapter2.CarRouteMapAdapter2;

import bus.EventBusHelper;

import ui.click.DebouncedClickListener;

import library.util.Callback;

import app.mapnav.MapNavigator;

import http.HttpRequest;

import number.NumberParser;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import app.api.request.CarScheduleRequest;

import app.util.ResourceUtil;

import app.toast.ToastUtil;

import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;

public class ScheduleApplyDetailActivity extends HaloBaseShareActivity {

    private TextView titleView;
    private LinearLayout orderInfoLayout;
    private TextView groomView;
    private TextView brideView;
    private TextView marryDateView;
    private TextView marryHotelView;
    private CircleImageView avatarView;
    private TextView personView;
    private LinearLayout phoneLayout;
    private TextView createNewView;
    private LinearLayout routesLayout;
    private LinearLayout emptyLayout;
    private LinearLayout avatarLayout;

    private RecyclerView mapRecycler;
    private RecyclerView infoRecycler;

    private String orderId;
    /**
     * Null until the first successful detail response; bindDetail and the click handlers read it
     * and assume a load has already succeeded.
     */
    private ScheduleApplyDetailBean detailBean;

    /**
     * Backing list for mapRecycler, rebuilt from scratch by bindDetail on each load.
     */
    private Items mapItems;
    private MultiTypeAdapter mapAdapter;
    /**
     * Backing list for infoRecycler, cleared and refilled by bindDetail in the same way as
     * mapItems.
     */
    private Items infoItems;
    private MultiTypeAdapter infoAdapter;
    private CarRouteMapAdapter2 mapItemBinder;
    private CarRouteClickBinder infoItemBinder;

    private LinearLayout bottomLayout;
    private TextView driverView;
    private TextView confirmDriverView;


    /**
     * Request tags; onNetworkError switches on them to tell which of the four calls a response
     * belongs to.
     */
    public static final String CAR_ORDER_DETAIL_REQUEST = "REQUEST_CAR_ORDER_DETAIL";
    public static final String CAR_ORDER_DELETE_REQUEST = "REQUEST_CAR_ORDER_DELETE";
    public static final String DRIVER_DATA_REQUEST = "REQUEST_DRIVER_DATA";
    public static final String CONFIRM_DRIVER_REQUEST = "REQUEST_CONFIRM_DRIVER";

    //可选择的全职司机名单
    private List<CommonData> driverList = new ArrayList<>();
    /**
     * Last driver list response; its data.list stays index-aligned with driverList, so a picker
     * position maps back to a UserBean.
     */
    private DriverBean driverBean;
    /**
     * Driver chosen in the picker; null means none chosen. It is cleared after a successful
     * confirm so a reload starts with no selection.
     */
    private UserBean selectedDriver;

    /**
     * The order id travels under the "id" extra, which setupContent reads back into orderId.
     */
    public static void start(Context c, String orderId) {
        Intent intent = new Intent(c, ScheduleApplyDetailActivity.class);
        intent.putExtra("id", orderId);
        ActivityNavigator.startLoginCheckedActivity(c, intent, true);
    }

    @Override
    public void setupContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_schedule_apply_detail);

        // Must be set before loadData runs, because requestOrderDetail and requestDeleteOrder put
        // it into the URL.
        orderId = getIntent().getStringExtra("id");


    }

    @Override
    public void loadData() {
        super.loadData();

        // The loading state stays up until the detail response arrives; onNetworkError calls
        // showContent on both success and failure.
        showLoading();
        requestOrderDetail();
    }

    @Override
    public void bindViews() {
        super.bindViews();

        // Needed so that onChangeEvent receives OptionalTextBean posts.
        setEventBusEnabled(true);

        titleView = (TextView) findViewById(R.id.tv_title);
        orderInfoLayout = (LinearLayout) findViewById(R.id.ll_order_info);
        groomView = (TextView) findViewById(R.id.tv_male);
        brideView = (TextView) findViewById(R.id.tv_female);
        marryDateView = (TextView) findViewById(R.id.tv_marry_date);
        marryHotelView = (TextView) findViewById(R.id.tv_marry_hotel);
        avatarView = (CircleImageView) findViewById(R.id.iv_avatar);
        personView = (TextView) findViewById(R.id.tv_person);
        phoneLayout = (LinearLayout) findViewById(R.id.ll_phone);
        createNewView = (TextView) findViewById(R.id.tv_create_new);
        routesLayout = (LinearLayout) findViewById(R.id.ll_routes);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        avatarLayout = (LinearLayout) findViewById(R.id.ll_avatar);

        mapRecycler = (RecyclerView) findViewById(R.id.rv_map);
        infoRecycler = (RecyclerView) findViewById(R.id.rv_info);

        setCenterTitle(ResourceUtil.getStringValue(R.string.Trip_details));

        mapAdapter = new MultiTypeAdapter();
        mapItems = new Items();
        mapRecycler.setLayoutManager(new HLLinearLayoutManager(getContext()));
        mapAdapter.register(CarRouteMapItem.class, mapItemBinder = new CarRouteMapAdapter2());
        // Whichever route row is tapped, the clicked item is not read; navigation always runs from
        // the order's start_position to its end_position, and any pass point is left out.
        mapItemBinder.setClickListener(new Callback<CarRouteMapItem>() {
            @Override
            public void onResult(CarRouteMapItem result) {
                CarOrderDetailData.TripsDateBean.TripsBean.PlaceBean startPosition = ScheduleApplyDetailActivity.this.detailBean.data.start_position;
                CarOrderDetailData.TripsDateBean.TripsBean.PlaceBean endPosition = ScheduleApplyDetailActivity.this.detailBean.data.end_position;

                // Coordinates arrive as strings and are converted with NumberParser before they
                // are handed to the navigator, together with the place names.
                MapNavigator.openAmapRoute(
                        ScheduleApplyDetailActivity.this,
                        NumberParser.parseDouble(startPosition.lat), NumberParser.parseDouble(startPosition.lng), startPosition.name,
                        NumberParser.parseDouble(endPosition.lat), NumberParser.parseDouble(endPosition.lng), endPosition.name
                );
            }
        });
        mapAdapter.setItems(mapItems);
        mapRecycler.setAdapter(mapAdapter);

        infoAdapter = new MultiTypeAdapter();
        infoItems = new Items();
        infoRecycler.setLayoutManager(new HLLinearLayoutManager(getContext()));
        infoAdapter.register(CarRouteInfoItem.class, infoItemBinder = new CarRouteClickBinder());
        infoAdapter.setItems(infoItems);
        infoRecycler.setAdapter(infoAdapter);


        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        driverView = (TextView) findViewById(R.id.tv_driver);
        confirmDriverView = (TextView) findViewById(R.id.tv_confirm_driver);
        // The button's meaning follows is_self_driver: with "1" it reads as cancelling the
        // full-time driver and sends empty driver fields; otherwise it sends the driver picked in
        // the picker.
        confirmDriverView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if ("1".equals(detailBean.data.is_self_driver)) {
                    sendConfirmDriverRequest("", "", "");
                } else {
                    // Nothing is sent until a driver has been picked; only a toast is shown.
                    if (selectedDriver == null) {
                        ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), ResourceUtil.getStringValue(R.string.Please_select_a_full_time_driver));
                    } else {
                        sendConfirmDriverRequest(selectedDriver.uuid, selectedDriver.name, selectedDriver.alias_name);
                    }
                }
            }
        });
    }


    /**
     * Delivered on the main thread, so it can touch views directly. In the foreground the page
     * reloads at once; otherwise it is only flagged, so a hidden screen does no needless work.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(OptionalTextBean event) {
        latestChangeValue = event.text;
        if (isForeground()) {
            onRefreshData(); // 直接刷新本页
        } else {
            setNeedRefresh(); // 不在前台时，标记稍后再刷新本页
        }
    }

    private String latestChangeValue = null;


    /* 请求订单详情 */
    private void requestOrderDetail() {
        // The order id is appended to TRIP_APPLY_URL as a URL part, not sent as a body field.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("id", orderId)
                .build();

        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setMethod(2001)
                .setUrl(AppConfig.TRIP_APPLY_URL)
                .setTag(CAR_ORDER_DETAIL_REQUEST)
                .setResponseClass(ScheduleApplyDetailBean.class)
                .setParams(entity);

        ApiRequestHelper.sendRequest(getContext(), builder);
    }

    /**
     * Called only after a successful detail response, so detailBean.data is present here.
     */
    @SuppressLint("SetTextI18n")
    private void bindDetail() {

        // Only the owner ("1") gets the bottom driver bar and the more menu; other users see
        // neither, and the right image's click listener is removed.
        if ("1".equals(detailBean.data.is_owner)) {
            bottomLayout.setVisibility(View.VISIBLE);

            // Sets the driver text, the drawable and the click behaviour to match whether a
            // full-time driver is already set.
            bindDriverSection(detailBean.data.is_self_driver);

            topBarRightImage.setImageResource(R.drawable.nav_btn_more);
            topBarRightImage.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // The first button edits and the second deletes; each one dismisses the
                    // chooser before acting.
                    DetailDialogFactory.createChoose2Dialog(getHostActivity(), ResourceUtil.getStringValue(R.string.Edit), ResourceUtil.getStringValue(R.string.Delete), new Choose2Dialog.Choose2Listener() {
                        @Override
                        public void onSecondClick(HLBaseCustomDialog baseCustomDialog) {
                            // delete
                            baseCustomDialog.dismiss();

                            // Deletion asks a second time. Only OK shows the transparent dialog
                            // and sends the request, and the CAR_ORDER_DELETE_REQUEST branch
                            // dismisses that dialog again.
                            DetailDialogFactory.createCommonTextDialogWithFourTexts(ScheduleApplyDetailActivity.this, ResourceUtil.getStringValue(R.string.Are_you_sure_to_delete), "", ResourceUtil.getStringValue(R.string.Cancel), ResourceUtil.getStringValue(R.string.OK), new DialogButtonListener() {
                                @Override
                                public void onConfirm(CommonTextDialog dialog) {
                                    dialog.dismiss();

                                    showTransparentDialog();
                                    requestDeleteOrder();
                                }

                                @Override
                                public void onCancel(CommonTextDialog dialog) {
                                    dialog.dismiss();
                                }
                            }).show();
                        }

                        @Override
                        public void onFirstClick(HLBaseCustomDialog baseCustomDialog) {
                            // edit
                            baseCustomDialog.dismiss();

                            // Passes the linked chance id and the whole loaded data object to the
                            // edit screen.
                            EditAddScheduleApplyActivity.launch(getHostActivity(), detailBean.data.chance_id, detailBean.data);
                        }
                    });
                }
            });
        } else {
            bottomLayout.setVisibility(View.GONE);

            topBarRightImage.setVisibility(View.INVISIBLE);
            topBarRightImage.setOnClickListener(null);
        }

        // chance_id "0" marks an application with no linked order: the order block is hidden and
        // the title falls back to user_name. Any other value shows the order block with chance_id
        // as the title.
        if ("0".equals(detailBean.data.chance_id)) {
            // 暂未关联订单
            orderInfoLayout.setVisibility(View.GONE);

            titleView.setText(detailBean.data.user_name);
        } else {
            // 已经关联订单
            orderInfoLayout.setVisibility(View.VISIBLE);

            // title - 订单标题 - 取chance_id
            titleView.setText(detailBean.data.chance_id);

            // 新郎姓名、电话
            groomView.setText(ResourceUtil.getStringValue(R.string.Groom) + "：" + detailBean.data.order.groom_name + "-" + detailBean.data.order.groom_phone);

            //新娘姓名、电话
            brideView.setText(ResourceUtil.getStringValue(R.string.Bride) + "：" + detailBean.data.order.bride_name + "-" + detailBean.data.order.bride_phone);

            //婚礼日期
            marryDateView.setText(ResourceUtil.getStringValue(R.string.Wedding_date) + "：" + detailBean.data.order.date);

            //婚礼地点
            marryHotelView.setText(ResourceUtil.getStringValue(R.string.Hotel) + "：" + detailBean.data.order.hotel_name);

        }

        // 向规划list中添加item
        List<CarRouteMapItem> mapList = new ArrayList<>();
        List<CarRouteInfoItem> infoList = new ArrayList<>();
        // The route list always has a start row and an end row, with an optional pass row in
        // between, so it holds two or three items.
        CarRouteMapItem mapItem = new CarRouteMapItem();

        mapItem.position_type = "start";
        mapItem.trip_type = "customer";
        mapItem.time = detailBean.data.start_time;
        mapItem.position_name = detailBean.data.start_position.name;
        mapList.add(mapItem);

        CarOrderDetailData.TripsDateBean.TripsBean.PlaceBean approach_place = detailBean.data.approach_place;

        if (approach_place != null) {
            // A pass row is added if either the place name or the time is non-empty. For example,
            // an empty name with approach_time "10:00" still adds a row that shows only the time.
            if (!TextUtils.isEmpty(approach_place.name) || !TextUtils.isEmpty(detailBean.data.approach_time)) {
                CarRouteMapItem mapItem2 = new CarRouteMapItem();

                // No trip_type is set on the pass row, unlike the start and end rows, which both
                // use "customer".
                mapItem2.position_type = "pass";
                mapItem2.time = detailBean.data.approach_time;
                mapItem2.position_name = detailBean.data.approach_place.name;
                mapList.add(mapItem2);
            }
        }


        CarRouteMapItem mapItem3 = new CarRouteMapItem();
        mapItem3.position_type = "end";
        mapItem3.trip_type = "customer";
        mapItem3.time = detailBean.data.end_time;
        mapItem3.position_name = detailBean.data.end_position.name;
        mapList.add(mapItem3);

        // The list is cleared before it is refilled, so a reload after confirming a driver does
        // not stack duplicate rows.
        mapItems.clear();
        mapItems.addAll(mapList);
        mapAdapter.notifyDataSetChanged();
        // 将mapList中的数据添加到适配器中

        // 向信息list中添加item
        CarRouteInfoItem infoItem = new CarRouteInfoItem();
        // Travel type and passenger count are always listed. Flight number, makeup artist and
        // remark are added only when non-empty, so the list holds two to five rows.
        infoItem.title = ResourceUtil.getStringValue(R.string.Travel_type);
        infoItem.value = detailBean.data.type;
        infoList.add(infoItem);

        if (!TextUtils.isEmpty(detailBean.data.flight_number)) {
            CarRouteInfoItem flightInfoItem = new CarRouteInfoItem();
            flightInfoItem.title = ResourceUtil.getStringValue(R.string.Flight_number);
            flightInfoItem.value = detailBean.data.flight_number;
            infoList.add(flightInfoItem);
        }


        if (!TextUtils.isEmpty(detailBean.data.makeup_artist_name)) {
            CarRouteInfoItem makeupInfoItem = new CarRouteInfoItem();
            makeupInfoItem.title = ResourceUtil.getStringValue(R.string.Makeup_artist);
            makeupInfoItem.value = detailBean.data.makeup_artist_name;
            infoList.add(makeupInfoItem);
        }

        CarRouteInfoItem passengerInfoItem = new CarRouteInfoItem();
        passengerInfoItem.title = ResourceUtil.getStringValue(R.string.Number_of_passengers);
        // The count and the localized unit are joined with no space; person_num "4" gives "4"
        // followed by the People string.
        passengerInfoItem.value = detailBean.data.person_num + ResourceUtil.getStringValue(R.string.People);
        infoList.add(passengerInfoItem);

        if (!TextUtils.isEmpty(detailBean.data.remark)) {
            CarRouteInfoItem remarkInfoItem = new CarRouteInfoItem();
            remarkInfoItem.title = ResourceUtil.getStringValue(R.string.Remarks);
            remarkInfoItem.value = detailBean.data.remark;
            infoList.add(remarkInfoItem);
        }


        infoItems.clear();
        infoItems.addAll(infoList);
        infoAdapter.notifyDataSetChanged();

    }

    /**
     * Uses the same URL and id part as the detail request, with a different method code and tag;
     * only the base iRet and info are read from the reply.
     */
    private void requestDeleteOrder() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("id", orderId)
                .build();

        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setMethod(2005)
                .setUrl(AppConfig.TRIP_APPLY_URL)
                .setTag(CAR_ORDER_DELETE_REQUEST)
                .setResponseClass(BaseHaloBean.class)
                .setParams(entity);

        ApiRequestHelper.sendRequest(getContext(), builder);
    }

    @Override
    public void onNetworkError(String tag, int type, String msg, BaseHaloBean bean) {
        // The base class handles the response first; this switch then routes it by the tag set on
        // each request.
        super.onNetworkError(tag, type, msg, bean);


        switch (tag) {
            case CAR_ORDER_DETAIL_REQUEST:
                // The loading view is swapped for content before the result is checked, so a
                // failed load shows the empty layout rather than a spinner that never ends.
                showContent();
                if ("1".equals(bean.iRet)) {
                    this.detailBean = (ScheduleApplyDetailBean) bean;
                    bindDetail();
                    // The driver list is only fetched after a detail load succeeds, and again on
                    // every reload. Until it arrives, driverList is empty and the picker click
                    // does nothing.
                    requestDriverList();
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), bean.info);
                    showEmptyLayout();
                }
                break;
            case CAR_ORDER_DELETE_REQUEST:
                // Runs whatever the outcome, undoing the showTransparentDialog call made before
                // the delete request.
                dismissTransparentDialog();
                if ("1".equals(bean.iRet)) {
                    // Other screens are told through these two events before this page closes.
                    EventBusHelper.getDefault().post(new SpareBeanX());
                    EventBusHelper.getDefault().post(new OptionalLabelBean());
                    finish();
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), bean.info);
                }
                break;
            case DRIVER_DATA_REQUEST:
                if ("1".equals(bean.iRet)) {
                    driverBean = (DriverBean) bean;

                    // Clearing first keeps the list from growing across reloads. Each entry keeps
                    // its loop index i and the uuid, with the label "name（alias）", so entry i
                    // matches driverBean.data.list at i.
                    driverList.clear();
                    for (int i = 0; i < driverBean.data.list.size(); i++) {
                        UserBean userBean = driverBean.data.list.get(i);
                        CommonData driver = new CommonData(i, userBean.name + "（" + userBean.alias_name + "）", userBean.uuid);
                        driverList.add(driver);
                    }
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), bean.info);
                }
                break;
            case CONFIRM_DRIVER_REQUEST:
                // On success the server's info is shown as a toast, the selection is dropped and
                // the detail is fetched again. That reload rebinds the driver section with the new
                // is_self_driver value.
                if ("1".equals(bean.iRet)) {
                    EventBusHelper.getDefault().post(new SpareBeanX());
                    EventBusHelper.getDefault().post(new OptionalTextBean());

                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), bean.info);

                    selectedDriver = null;
                    requestOrderDetail();
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), bean.info);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Needs detailBean, because the path is built from detailBean.data.id followed by "set" and
     * "is-self-driver". The three driver fields go in the body and are empty strings when
     * cancelling.
     */
    private void sendConfirmDriverRequest(String uuid, String name, String alias) {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart(detailBean.data.id)
                .addUrlPart("set")
                .addUrlPart("is-self-driver")
                .add("driver_uuid", uuid)
                .add("driver_name", name)
                .add("driver_alias_name", alias)
                .build();

        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setMethod(2004)
                .setUrl(AppConfig.TRIP_APPLY_URL)
                .setTag(CONFIRM_DRIVER_REQUEST)
                .setResponseClass(BaseHaloBean.class)
                .setParams(entity);

        ApiRequestHelper.sendRequest(getContext(), builder);
    }

    /**
     * Takes no parameters; the reply is parsed as DriverBean and handled in the
     * DRIVER_DATA_REQUEST branch.
     */
    private void requestDriverList() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .build();

        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setMethod(2001)
                .setUrl(AppConfig.TRIP_APPLY_DRIVER_URL)
                .setTag(ScheduleApplyDetailActivity.DRIVER_DATA_REQUEST)
                .setResponseClass(DriverBean.class)
                .setParams(entity);

        ApiRequestHelper.sendRequest(getContext(), builder);
    }

    @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
    private void bindDriverSection(String is_self_driver) {
        // With "1" a driver is already set: the bar shows "driver_name（driver_alias_name）" with no
        // arrow, and tapping it opens vehicle tracking instead of the picker.
        if ("1".equals(is_self_driver)) {
            //是全时司机的订单时
            confirmDriverView.setText(R.string.Cancel_full_time_drivers);

            driverView.setText(detailBean.data.driver_name + "（" + detailBean.data.driver_alias_name + "）");
            driverView.setCompoundDrawables(null, null, null, null);

            driverView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    showTransparentDialog();
                    // The transparent dialog is dismissed in both callbacks. A failure, a null or
                    // empty reply, or a reply whose items all lack entity_name ends in the same
                    // toast.
                    new CarScheduleRequest().sendRequest(getContext(), new CarScheduleRequest.Callback() {
                        @Override
                        public void onFailure() {
                            dismissTransparentDialog();
                            ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.No_vehicle_information));
                        }

                        @Override
                        public void onData(CarScheduleBean model) {
                            dismissTransparentDialog();

                            if (model == null || model.data == null || model.data.list == null || model.data.list.size() == 0) {
                                ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.No_vehicle_information));
                                return;
                            } else {
                                List<CarScheduleItem> list = new ArrayList<>();
                                // Only items with a non-empty entity_name are kept. For three
                                // items whose names are "", "A" and "B", the result is [A, B].
                                for (CarScheduleItem item : model.data.list) {
                                    if (!TextUtils.isEmpty(item.entity_name)) {
                                        list.add(item);
                                    }
                                }

                                if (CollectionUtils.isEmpty(list)) {
                                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.No_vehicle_information));
                                    return;
                                } else {
                                    // Exactly one item leaves selected, the first kept one. The
                                    // filtered list replaces model.data.list before the data is
                                    // handed to TrackLocationActivity.
                                    for (CarScheduleItem item : list) {
                                        item.is_selected = false;
                                    }

                                    list.get(0).is_selected = true;

                                    model.data.list = list;
                                    TrackLocationActivity.start(getContext(), model.data);
                                }
                            }

                        }
                    });
                }
            });
        } else {
            // 不是全时司机的订单时
            Drawable drawable = getResources().getDrawable(R.drawable.case_btn_more);
            // setCompoundDrawables draws nothing unless the drawable already has bounds, so they
            // are set to its minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

            driverView.setCompoundDrawables(null, null, drawable, null);
            // Clears any driver name left from an earlier binding; the text is set again only when
            // a driver is picked.
            driverView.setText("");
            driverView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // The picker is not opened until the driver list has loaded and holds at least
                    // one entry.
                    if (CollectionUtils.isEmpty(driverList)) {
                        return;
                    }

                    // The picker opens at index 0 each time, whatever was picked before.
                    PickerDialogs.showOptionPicker(getHostActivity(), R.layout.pickerview_my_option, ResourceUtil.getStringValue(R.string.Please_select), driverList, 0, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View view) {
                            String selectStr = driverList.get(options1).getName();
                            driverView.setText(selectStr);

                            // This relies on index options1 matching the same position in
                            // driverBean.data.list, as built in the DRIVER_DATA_REQUEST branch.
                            selectedDriver = driverBean.data.list.get(options1);
                        }
                    }, null);
                }
            });

            // This state's button text goes with the confirm click path that sends selectedDriver.
            confirmDriverView.setText(R.string.Confirm_full_time_driver);
        }
    }
}
