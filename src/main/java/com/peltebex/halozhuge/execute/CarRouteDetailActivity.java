/*
 * Shows one car trip, picked by the "id" extra, as a header plus a single card listing the trip's
 * non-empty details. It offers delete, share, call and live-location actions. Detail and delete
 * replies share onNetworkError and are split by tag; a detail reply stores routeBean and runs
 * bindDetail, which rebuilds the list each time. The detail request also serves as the location
 * check: sent with need "1" from the top bar button, its reply opens TrackQueryActivity once the
 * trip has started. A successful delete closes the screen and posts an OptionalTextBean, but this
 * screen's own subscriber only reloads for events with non-empty text.
 */
package com.peltebex.halozhuge.execute;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.adapter2.CarRouteBinder;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.image2.ImageLoader2;
import app.bean.OptionalTextBean;
import app.toast.ToastUtil;
import app.util2.DateUtils2;
import app.util2.PerformanceItemBinder;
import ui.click.DebouncedClickListener;
import listend.ListEndAdapter;
import com.afollestad.materialdialogs.MaterialDialog;
import kotlin.Unit;
import http.HttpRequest;
import me.drakeet.multitype.MultiTypeAdapter;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.baserooter.layoutview.StateLayout;
import com.peltebex.halozhuge.execute.bean.CarOrderDetailBean;
import com.peltebex.halozhuge.execute.bean.CarOrderDetailData;
import com.peltebex.halozhuge.execute.bean.CarRouteChildItem;
import com.peltebex.halozhuge.execute.bean.CarRouteInfoItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 坐车行程详情
 */

public class CarRouteDetailActivity extends HaloBaseRecyclerActivity {
    /**
     * Tags for the two requests; onNetworkError dispatches on them.
     */
    public static final String DETAIL_REQUEST_TAG = "REQUEST_CAR_ROUTE_DETAIL";
    public static final String DELETE_REQUEST_TAG = "REQUEST_CAR_ROUTE_DELETE";
    /**
     * Trip key from the "id" extra, used as a URL part by both the detail and delete requests.
     */
    public String routeId;
    /**
     * Latest successful detail reply; the click listeners read it when tapped.
     */
    public CarOrderDetailBean routeBean;
    public TextView titleView;
    public TextView marryDateText;
    public TextView hotelText;
    public CircleImageView avatarView;
    public TextView plannerNameText;
    /**
     * Bound to ll_phone but used as the delete button. It stays hidden until a reply shows the
     * user is the owner.
     */
    public LinearLayout deleteLayout;
    public TextView shareView;
    public TextView tripDateView;
    public LinearLayout plannerLayout;


    public static void start(Context context, String id) {
        Intent starter = new Intent(context, CarRouteDetailActivity.class);
        starter.putExtra("id", id);
        ActivityNavigator.startLoginCheckedActivity(context, starter, true);
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.actvity_car_route_detail);
        routeId = getIntent().getStringExtra("id");
    }

    @Override
    public void bindViews() {
        super.bindViews();
        setEventBusEnabled(true);
        titleView = (TextView) findViewById(R.id.tv_title);
        marryDateText = (TextView) findViewById(R.id.tv_marry_date);
        hotelText = (TextView) findViewById(R.id.tv_marry_hotel);
        avatarView = (CircleImageView) findViewById(R.id.iv_avatar);
        plannerNameText = (TextView) findViewById(R.id.tv_person);
        deleteLayout = (LinearLayout) findViewById(R.id.ll_phone);
        shareView = (TextView) findViewById(R.id.tv_share);
        tripDateView = (TextView) findViewById(R.id.tv_date);
        plannerLayout = (LinearLayout) findViewById(R.id.ll_person);
        // Paging and pull-to-refresh are off because the list holds one trip card and an end
        // marker. onRefresh and onLoadMore are left empty to match.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        setCenterTitle("行程详情");
        // Hidden before any data arrives, so non-owners never see the delete action.
        deleteLayout.setVisibility(View.GONE);
    }

    @Override
    public void initStateLayout() {
        // Assigned before the super call, which then runs with this view already set.
        stateLayout = (StateLayout) findViewById(R.id.mStateLayout1);
        super.initStateLayout();
    }

    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        // The initial load passes an empty need, which bindDetail reads as "not a location check".
        requestDetail("");
    }

    /**
     * need is sent as a request parameter. bindDetail reads it back from the reply's
     * requestParamsEntity to tell which call produced the reply.
     */
    public final void requestDetail(String need) {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("id", routeId)
                .add("need", need)
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setContext(this)
                .setRequestCode(2001)
                .setUrl(AppConfig.marketTravelOrderTripV2BUrl)
                .setTag(DETAIL_REQUEST_TAG)
                .setResponseType(CarOrderDetailBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // Two item types: the trip card built in bindDetail and the list-end marker.
        adapter.register(CarRouteChildItem.class, new CarRouteBinder());
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void onNetworkError(String tag, int NETWORK_TYPE, String failMsg, BaseHaloBean bean) {
        super.onNetworkError(tag, NETWORK_TYPE, failMsg, bean);
        switch (tag) {
            case DETAIL_REQUEST_TAG:
                showContent();
                // Also dismisses the transparent dialog shown by the location button, so it closes
                // whichever way the reply ends.
                dismissTransparentDialog();
                if ("1".equals(bean.iRet)) {
                    routeBean = (CarOrderDetailBean) bean;
                    bindDetail();
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), bean.info);
                    showEmptyLayout();
                }
                break;
            // The delete reply is parsed as CarOrderDetailBean too; only iRet and info are read
            // from it.
            case DELETE_REQUEST_TAG:
                dismissTransparentDialog();
                if ("1".equals(bean.iRet)) {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), "删除成功");
                    // On success the screen finishes and then posts an OptionalTextBean without
                    // setting its text. CarOrderDetailActivity.onChangeEvent receives it and
                    // reloads the order.
                    finish();
                    EventBus.getDefault().post(new OptionalTextBean());
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), bean.info);
                    // showContent restores the screen after a failed delete, and the trip stays
                    // shown.
                    showContent();
                }
                break;
        }
    }

    private void bindDetail() {
        // Owner flag "1" shows delete and narrows the share button's left margin to 7dp. Otherwise
        // delete is hidden and the margin is 20dp.
        if ("1".equals(routeBean.data.is_owner)) {
            deleteLayout.setVisibility(View.VISIBLE);
            ((LinearLayout.LayoutParams) shareView.getLayoutParams()).leftMargin = (int) getResources().getDimension(R.dimen.dp_7);
        } else {
            deleteLayout.setVisibility(View.GONE);
            ((LinearLayout.LayoutParams) shareView.getLayoutParams()).leftMargin = (int) getResources().getDimension(R.dimen.dp_20);
        }

        // True only for replies to requestDetail("1"), which the location button sends; initial
        // loads send "".
        if ("1".equals(routeBean.requestParamsEntity.paramsMap.get("need"))) {
            long startTime = 0;
            long endTime = 0;
            // A time that fails to parse only logs and leaves its value at 0. Example: an
            // unparsable start_time gives startTime 0, and since 0 <= now the tracking screen
            // still opens. An unparsable end_time gives endTime 0, so is_runing is not set.
            try {
                startTime = DateUtils2.dateTimeSecondsFormat.parse(routeBean.data.card.start_time).getTime();
                endTime = DateUtils2.dateTimeSecondsFormat.parse(routeBean.data.card.end_time).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Only ever sets is_runing to true, before the card is handed to TrackQueryActivity;
            // it is never reset to false here.
            if (System.currentTimeMillis() < endTime) {
                routeBean.data.card.is_runing = true;
            }
            // A start time equal to now counts as started.
            if (startTime <= System.currentTimeMillis()) {
                TrackQueryActivity.startByRoutePlan(this, routeBean.data.card);
            } else {
                ToastUtil.showToastWithoutContext("行程暂未开始");
            }
        }


        // The location button appears only for trips with a car_entity_name; otherwise the top bar
        // image is left unchanged.
        if (!TextUtils.isEmpty(routeBean.data.trip.car_entity_name)) {
            topBarRightImage.setImageResource(R.drawable.nav_btn_location);
            topBarRightImage.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // The dialog shown here is dismissed when the detail reply arrives, and that
                    // reply also re-runs this whole bind.
                    showTransparentDialog();
                    requestDetail("1");
                }
            });
        }

        titleView.setText(routeBean.data.title);
        ImageLoader2.withContext(this)
                .setUrl(routeBean.data.planner.avatar).setErrorResId(R.drawable.my_avatar_default)
                .setPlaceholderResId(R.drawable.my_avatar_default).centerCrop().noTransform()
                .into(avatarView);
        plannerNameText.setText(routeBean.data.planner.name);
        marryDateText.setText("婚期：" + routeBean.data.date);
        hotelText.setText("场地：" + routeBean.data.hotel_name);
        tripDateView.setText(routeBean.data.trip_title);

        plannerLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                PerformanceItemBinder.callPhone(CarRouteDetailActivity.this, routeBean.data.planner.phone, null);
            }
        });

        deleteLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Deleting needs confirmation; only the positive button sends requestDelete, and
                // the negative one just dismisses.
                new MaterialDialog(CarRouteDetailActivity.this, MaterialDialog.getDEFAULT_BEHAVIOR()).title(null, "是否删除行程")
                        .message(null, "删除该行程后，将无法再次编辑此行程", null)
                        .positiveButton(null, "确定", c -> onConfirmDelete(c))
                        .negativeButton(null, "取消", c -> onCancelDelete(c))
                        .show();
            }

            // The return type matches the Kotlin callback's Unit result expected by the dialog's
            // buttons.
            Unit onConfirmDelete(MaterialDialog c) {
                requestDelete();
                return null;
            }

            Unit onCancelDelete(MaterialDialog c) {
                c.dismiss();
                return null;
            }
        });

        shareView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Opens the share dialog for the trip's share data with arguments 1 and 3.
                showShareDialogV2(routeBean.data.share, 1, 3);
            }
        });

        // Copies the order-level owner flag onto the trip before it goes into the card, so the
        // binder can read it from the trip.
        routeBean.data.trip.is_owner = routeBean.data.is_owner;
        List<Object> routeInfos = new ArrayList<>();
        CarOrderDetailData.TripsDateBean.TripsBean trip = routeBean.data.trip;
        CarRouteChildItem routeInfo = new CarRouteChildItem();
        // The card title joins the type title and the car name with "-".
        routeInfo.title = trip.type_title + "-" + trip.car_name;
        routeInfo.router = trip.router;
        routeInfo.item = new ArrayList<>();
        // Each detail row is added only when its field is non-empty, so the card lists just the
        // filled-in facts, always in this fixed order.
        if (!TextUtils.isEmpty(trip.car_number)) {
            routeInfo.item.add(new CarRouteInfoItem("车牌号码", trip.car_number));
        }
        if (!TextUtils.isEmpty(trip.driver_name)) {
            // With a phone, the driver row shows "name-phone" and is marked with setIs_left(1).
            // Without one it shows the name only and gets no mark.
            if (!TextUtils.isEmpty(trip.driver_phone)) {
                routeInfo.item.add(new CarRouteInfoItem("司机信息", trip.driver_name + "-" + trip.driver_phone).setIs_left(1));
            } else {
                routeInfo.item.add(new CarRouteInfoItem("司机信息", trip.driver_name));
            }
        }
        if (!TextUtils.isEmpty(trip.person_num)) {
            routeInfo.item.add(new CarRouteInfoItem("乘坐人数", trip.person_num + "人"));
        }
        if (!TextUtils.isEmpty(trip.member)) {
            routeInfo.item.add(new CarRouteInfoItem("同行乘坐", trip.member));
        }
        if (!TextUtils.isEmpty(trip.approach_member)) {
            routeInfo.item.add(new CarRouteInfoItem("途经上车", trip.approach_member));
        }
        if (!TextUtils.isEmpty(trip.next_member)) {
            routeInfo.item.add(new CarRouteInfoItem("下站上车", trip.next_member));
        }
        if (!TextUtils.isEmpty(trip.flight_number)) {
            routeInfo.item.add(new CarRouteInfoItem("航班信息", trip.flight_number));
        }
        if (!TextUtils.isEmpty(trip.remark)) {
            routeInfo.item.add(new CarRouteInfoItem("备注信息", trip.remark));
        }
        // Keeps the source trip on the card alongside the derived rows.
        routeInfo.org = trip;
        routeInfos.add(routeInfo);
        // Old items are cleared first, so a reload such as the location-check reply replaces the
        // card instead of adding a second one.
        resetItems();
        appendItems(routeInfos);
        // An end marker with background color 0 goes after the card.
        ListEndItem listEndItem = new ListEndItem().setBackgroundColor(0);
        setEndItemData(listEndItem);
        addEndItem(listEndItem);
        notifyAdapter();
    }

    public final void requestDelete() {
        // This dialog is closed in the DELETE_REQUEST_TAG branch of onNetworkError.
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("id", routeId)
                .build();
        // Uses request code 2005, while the detail request uses 2001.
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setContext(this)
                .setRequestCode(2005)
                .setUrl(AppConfig.marketTravelOrderTripV2DUrl)
                .setTag(DELETE_REQUEST_TAG)
                .setResponseType(CarOrderDetailBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(OptionalTextBean eventBean) {
        // Events with empty text, like the one this screen posts after a delete, cause no reload
        // here.
        if (!TextUtils.isEmpty(eventBean.text)) {
            if (isLoggedIn()) {
                onRefreshData();
            } else {
                setNeedRefresh();
            }
        }
    }
}
