/*
 * Shows one vehicle's travelled path on a map and lets the user pick which vehicle to follow. When
 * the map has loaded, refreshCarLists either takes a single planned route from the intent or
 * filters the intent's car list by the saved province, sorts the cars into four name-based groups
 * and selects one. requestCarTrackData asks the server for that car's trip, and onRequestResult
 * sets entityName and the time window before calling queryTrackHistory. The trace client pages
 * history points into trackListener, which keeps the valid ones, draws the path and then asks
 * again every two seconds until the activity is finishing or destroyed.
 */
package com.peltebex.halozhuge.execute;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.trace.api.analysis.DrivingBehaviorRequest;
import com.baidu.trace.api.analysis.OnAnalysisListener;
import com.baidu.trace.api.analysis.StayPointRequest;
import com.baidu.trace.api.entity.OnEntityListener;
import com.baidu.trace.api.track.DistanceResponse;
import com.baidu.trace.api.track.HistoryTrackRequest;
import com.baidu.trace.api.track.HistoryTrackResponse;
import com.baidu.trace.api.track.LatestPointResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.api.track.TrackPoint;
import com.baidu.trace.model.Point;
import com.baidu.trace.model.ProcessOption;
import com.baidu.trace.model.SortType;
import com.baidu.trace.model.TransportMode;
import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.bean.CarScheduleData;
import com.peltebex.halozhuge.execute.bean.CarScheduleItem;
import com.peltebex.halozhuge.execute.bean.CarTrackBean;
import com.peltebex.halozhuge.execute.bean.RoutePlanItem;
import com.peltebex.halozhuge.execute.check.bean.AttrBean;
import com.peltebex.halozhuge.execute.dialog.CarInfoDialog;
import com.peltebex.halozhuge.view.HLGridLayoutManager;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;

import app.util2.DateUtils2;
import app.util2.CollectionUtils;

import app.mapnav.TrackMapController;
import app.mapnav.CoordinateFilter;
import app.mapnav.MapMarkerIcons;

import app.adapter2.AttrBinder;
import app.adapter2.CarScheduleAdapter;
import app.adapter2.CarTrackAdapter;
import app.adapter2.RoutePlanAdapter;

import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;

import multitype.MultiTypeAdapterBuilder;
import screen.ScreenUtils;
import log.Logger;
import http.HttpRequest.RequestBuilder2;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import storage.SpUtil;
import me.drakeet.multitype.MultiTypeAdapter;
import app.toast.ToastUtil;
import ui.click.DebouncedClickListener;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import com.peltebex.invitation_card.activity.edit.dialog.CustomPopWindow;
import library.util.Callback;

import me.drakeet.multitype.Items;

/**
 * 轨迹查询界面。
 */

@Deprecated
public class TrackQueryActivity extends TrackBaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, BaiduMap.OnMarkerClickListener, BaiduMap.OnMapClickListener {

    // 地图管理类
    public TrackMapController mapController = null;
    // 查询历史轨迹请求
    public HistoryTrackRequest historyRequest = new HistoryTrackRequest();
    // 查询历史轨迹回调
    public OnTrackListener trackListener = null;
    public OnEntityListener entityListener = null;
    /**
     * Compared with a marker list in setMarkersVisible; when that list contains it, the map's info
     * window is hidden.
     */
    public Marker selectedMarker = null;
    // 行为分析请求
    public DrivingBehaviorRequest drivingRequest = new DrivingBehaviorRequest();
    // 停留点请求
    public StayPointRequest stayPointRequest = new StayPointRequest();
    // 轨迹分析回调
    public OnAnalysisListener analysisListener = null;
    // 开始时间
    public long startTime = System.currentTimeMillis() / 1000;
    // 结束时间
    public long endTime = System.currentTimeMillis() / 1000;
    // 轨迹点集合
    public List<TrackPoint> trackPoints = new ArrayList<>();
    public List<Point> filteredPoints = new ArrayList<>();
    public List<Point> denoisedPoints = new ArrayList<>();
    public List<Point> vacuatedPoints = new ArrayList<>();
    public List<Point> matchedPoints = new ArrayList<>();
    public List<Point> overlayPoints = new ArrayList<>();
    public List<Marker> startMarkers = new ArrayList<>();
    public List<Marker> endMarkers = new ArrayList<>();
    public List<Marker> stayMarkers = new ArrayList<>();
    public List<Marker> pendingMarkers = new ArrayList<>();
    public List<Marker> pointMarkers = new ArrayList<>();
    public boolean flagR = false;
    public boolean flagS = false;
    public boolean flagT = false;
    public boolean flagU = false;
    public boolean flagV = false;
    /**
     * Passed to drawTrack with the accumulated points; it starts as ascending order.
     */
    public SortType sortType = SortType.asc;
    // 页面索引
    public int pageIndex = 1;
    public long lastTimestamp = 0;
    /**
     * Trace entity whose history is queried. It starts empty and is filled from the trip's car,
     * the route item's car or the selected schedule item, and history replies for any other entity
     * are dropped and re-queried.
     */
    public String entityName = "";

    public boolean flagA = false;

    /**
     * True while the trip's end time is still in the future or the route item says it is running;
     * queryTrackHistory then replaces endTime with the current time on every poll, and drawTrack
     * receives the flag.
     */
    public boolean trackRunning = false;

    // 已经开始查询历史轨迹
    public boolean queryStarted = false;
    // 轨迹请求协议选项类
    public ProcessOption processOption = new ProcessOption();

    /**
     * Created by addInfoOverlay and removed from the map view again in onMapClick.
     */
    public TextView infoText;

    public CardView topCard;
    public RelativeLayout topLayout;
    public LinearLayout carNameLayout;
    public FrameLayout carInfoLayout;
    /**
     * Attribute grid below the car name; its visibility follows attrExpandState.
     */
    public RecyclerView attrRecycler;
    public TextView carNameText;
    public TextView carContentText;
    public MultiTypeAdapter attrAdapter;
    /**
     * Reused across showCarInfo calls, which clear and refill it only when the car has attributes.
     */
    public Items attrItems = new Items();
    public FrameLayout cardContainer;
    public MultiTypeAdapter carAdapter;
    /**
     * Replaced together with carAdapter on every refreshCarLists call, and filled from
     * filteredCars after it is attached.
     */
    public Items carItems;
    public RecyclerView carRecycler;
    /**
     * Each recycler shows one group built in refreshCarLists: jCarRecycler shows sedanCars,
     * hCarRecycler shows otherCars, bCarRecycler shows bydSeaCars and eCarRecycler shows bydCars;
     * each is hidden when its group is empty.
     */
    public RecyclerView jCarRecycler, hCarRecycler, eCarRecycler, bCarRecycler;
    public MultiTypeAdapter jAdapter, hAdapter, eAdapter, bAdapter;
    public Items jItems = new Items(), hItems = new Items(), eItems = new Items(), bItems = new Items();
    public ImageView backButton;

    /**
     * Read from the intent; when present, the screen shows that one route and the province and car
     * pickers are hidden.
     */
    public RoutePlanItem routePlanItem;

    /**
     * Read from the intent; its list is the source for the province filter, the choose-track popup
     * and showCarInfoDialog, so those paths need it non-null.
     */
    public CarScheduleData carScheduleData;

    public CarScheduleItem selectedCar;

    public LinearLayout cityLayout;
    public TextView cityText;

    /**
     * Holds the dialog opened by showCarInfoDialog so its window can be adjusted after showing.
     */
    public CarInfoDialog carInfoDialog;

    /**
     * The four groups hold the same item objects as filteredCars, so changing is_selected through
     * a group is seen by requestCarTrackData, which scans filteredCars.
     */
    public List<CarScheduleItem> sedanCars = new ArrayList<>();
    public List<CarScheduleItem> bydCars = new ArrayList<>();
    public List<CarScheduleItem> bydSeaCars = new ArrayList<>();
    public List<CarScheduleItem> otherCars = new ArrayList<>();

    /**
     * "1" means the attribute grid is shown and "0" means hidden; the name-row tap toggles between
     * them.
     */
    public String attrExpandState = "0";

    /**
     * Becomes "1" after the first tap on the name row, after which showCarInfo stops choosing the
     * grid's visibility from its height.
     */
    public String attrInitState = "0";

    /**
     * Options for the province picker; index 0 is "全部", which refreshCarLists treats as no filter.
     */
    public List<CommonData> provinces = new ArrayList<>();
    public List<String> provinceNames = new ArrayList<>();

    /**
     * Cars from carScheduleData whose province matches cityText, or all of them for "全部"; the
     * first item with is_selected set decides which car requestCarTrackData asks for.
     */
    public List<CarScheduleItem> filteredCars = new ArrayList<>();

    /**
     * Each static helper from here on reads or writes one field, or calls one method, on the
     * instance it is given; the anonymous listeners in this class reach the activity's state
     * through them.
     */
    public static List getBydCars(TrackQueryActivity trackQueryActivity) {
        return trackQueryActivity.bydCars;
    }

    public static List getOtherCars(TrackQueryActivity trackQueryActivity) {
        return trackQueryActivity.otherCars;
    }

    public static List getSedanCars(TrackQueryActivity trackQueryActivity) {
        return trackQueryActivity.sedanCars;
    }

    public static TrackMapController getMapController(TrackQueryActivity trackQueryActivity) {
        return trackQueryActivity.mapController;
    }

    public static int getPageIndex(TrackQueryActivity trackQueryActivity) {
        return trackQueryActivity.pageIndex;
    }

    public static List getProvinces(TrackQueryActivity trackQueryActivity) {
        return trackQueryActivity.provinces;
    }

    public static RecyclerView getAttrRecycler(TrackQueryActivity trackQueryActivity) {
        return trackQueryActivity.attrRecycler;
    }

    public static SortType getSortType(TrackQueryActivity trackQueryActivity) {
        return trackQueryActivity.sortType;
    }

    public static long getStartTime(TrackQueryActivity trackQueryActivity) {
        return trackQueryActivity.startTime;
    }

    public static List getTrackPoints(TrackQueryActivity trackQueryActivity) {
        return trackQueryActivity.trackPoints;
    }

    public static TextView getCityText(TrackQueryActivity trackQueryActivity) {
        return trackQueryActivity.cityText;
    }

    public static void setAttrInitState(TrackQueryActivity trackQueryActivity, String state) {
        trackQueryActivity.attrInitState = state;
    }

    public static void setAttrExpandState(TrackQueryActivity trackQueryActivity, String state) {
        trackQueryActivity.attrExpandState = state;
    }

    public static void setPageIndex(TrackQueryActivity trackQueryActivity, int pageIndex) {
        trackQueryActivity.pageIndex = pageIndex;
    }

    public static void setStartTime(TrackQueryActivity trackQueryActivity, long startTime) {
        trackQueryActivity.startTime = startTime;
    }

    public static void invokeQueryHistory(TrackQueryActivity trackQueryActivity) {
        trackQueryActivity.queryTrackHistory();
    }

    /**
     * Called from the popup and car-list listeners after they change is_selected, so the new
     * selection is sent to the server.
     */
    public static void invokeRequestTrackData(TrackQueryActivity trackQueryActivity) {
        trackQueryActivity.requestCarTrackData();
    }

    public static void invokeShowCarDetail(TrackQueryActivity trackQueryActivity, CarScheduleItem carScheduleItem) {
        trackQueryActivity.showCarInfo(carScheduleItem);
    }

    public static void invokeClearCarSelection(TrackQueryActivity trackQueryActivity) {
        trackQueryActivity.clearCarSelection();
    }

    public static MultiTypeAdapter getBAdapter(TrackQueryActivity trackQueryActivity) {
        return trackQueryActivity.bAdapter;
    }

    public static MultiTypeAdapter getEAdapter(TrackQueryActivity trackQueryActivity) {
        return trackQueryActivity.eAdapter;
    }

    public static MultiTypeAdapter getHAdapter(TrackQueryActivity trackQueryActivity) {
        return trackQueryActivity.hAdapter;
    }

    public static MultiTypeAdapter getJAdapter(TrackQueryActivity trackQueryActivity) {
        return trackQueryActivity.jAdapter;
    }

    public static MultiTypeAdapter getCarAdapter(TrackQueryActivity trackQueryActivity) {
        return trackQueryActivity.carAdapter;
    }

    public static CarScheduleData getCarScheduleData(TrackQueryActivity trackQueryActivity) {
        return trackQueryActivity.carScheduleData;
    }

    public static CustomPopWindow getPopWindow(TrackQueryActivity trackQueryActivity) {
        return trackQueryActivity.popWindow;
    }

    public static String getEntityName(TrackQueryActivity trackQueryActivity) {
        return trackQueryActivity.entityName;
    }

    public static FrameLayout getCarInfoLayout(TrackQueryActivity trackQueryActivity) {
        return trackQueryActivity.carInfoLayout;
    }

    public static FrameLayout getCardContainer(TrackQueryActivity trackQueryActivity) {
        return trackQueryActivity.cardContainer;
    }

    public static HistoryTrackRequest getHistoryRequest(TrackQueryActivity trackQueryActivity) {
        return trackQueryActivity.historyRequest;
    }

    public static boolean isTrackRunning(TrackQueryActivity trackQueryActivity) {
        return trackQueryActivity.trackRunning;
    }

    public static String getAttrExpandState(TrackQueryActivity trackQueryActivity) {
        return trackQueryActivity.attrExpandState;
    }

    public static List getFilteredCars(TrackQueryActivity trackQueryActivity) {
        return trackQueryActivity.filteredCars;
    }

    public static List getBydSeaCars(TrackQueryActivity trackQueryActivity) {
        return trackQueryActivity.bydSeaCars;
    }

    /**
     * Binds the shared map controller to the layout's map view, routes marker and map clicks to
     * this activity and builds trackListener. The process options set here (denoise and map
     * matching on, vacuating off, radius threshold 100, driving mode) are attached to every
     * history request in queryTrackHistory.
     */
    private void initMap() {
        mapController = TrackMapController.getInstance();
        mapController.init((MapView) findViewById(R.id.track_query_mapView));
        mapController.baiduMap.setOnMarkerClickListener(this);
        mapController.baiduMap.setOnMapClickListener(this);
        mapController.baiduMap.setTrafficEnabled(true);
        mapController.firstLoad = true;
        // Must run before any queryTrackHistory call, since that call hands trackListener to the
        // trace client.
        initTrackListener();
        processOption.setNeedDenoise(true);
        processOption.setNeedVacuate(false);
        processOption.setNeedMapMatch(true);
        processOption.setRadiusThreshold(100);
        processOption.setTransportMode(TransportMode.driving);

        // The car lists and the first server request are built only once the map reports it has
        // loaded, so nothing is drawn onto a map that is not ready.
        mapController.baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                refreshCarLists();
            }
        });

        mapController.startTrackAnimation(this);
    }

    /**
     * Of the three callbacks, only the history callback does work; the distance and latest-point
     * callbacks just defer to the base listener.
     */
    private void initTrackListener() {
        trackListener = new OnTrackListener() {

            // 查询历程回调接口
            @Override
            public void onDistanceCallback(DistanceResponse response) {
                super.onDistanceCallback(response);
            }

            // 查询历史轨迹回调接口
            @Override
            public void onHistoryTrackCallback(HistoryTrackResponse response) {

            // Delayed retries and polls below can fire after the user has left, so replies that
            // arrive after finishing or destruction are ignored and end the polling loop.
            if (isFinishing() || isDestroyed()) {
                return;
            }

                // 返回的不是当前车辆的轨迹时，稍后重新查询
                if (!entityName.equals(response.getEntityName())){
                    // A reply for another entity, such as one still in flight when the user
                    // switched cars, is discarded, and the current entityName is queried again
                    // after 2000 ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            TrackQueryActivity.this.queryTrackHistory();
                        }
                    }, 2 * 1000);
                    return;
                }
                Log.e("onHistoryTrackCallback", response.toString());
                int total = response.getTotal();
                // A non-zero status is a failed query: its message is shown and the same page is
                // requested again after 2000 ms.
                if (0 != response.getStatus()) {
                    ToastUtil.showToastMsg(TrackQueryActivity.this, response.getMessage());
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            TrackQueryActivity.this.queryTrackHistory();
                        }
                    }, 2 * 1000);
                } else if (0 == total) {
                    // Each empty reply moves startTime back by 3,600,000 before retrying after
                    // 1000 ms, so the window keeps widening. With startTime in milliseconds at
                    // 10:00, the retries ask from 09:00, then 08:00, and so on, until points
                    // appear.
                    startTime -= 60 * 60 * 1000; // 1小时前
                    ToastUtil.showToastMsg(TrackQueryActivity.this, "尚未获取到路线，正在重试，请稍候...");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            TrackQueryActivity.this.queryTrackHistory();
                        }
                    }, 1 * 1000);
                } else {
                    // 历史轨迹点
                    List<TrackPoint> point = response.getTrackPoints();
                    // Points whose coordinates CoordinateFilter marks invalid are skipped, so
                    // trackPoints can hold fewer points than total reports.
                    if (null != point) {
                        for (TrackPoint trackPoint : point) {
                            if (!CoordinateFilter.isInvalidLocation(trackPoint.getLocation().getLatitude(), trackPoint.getLocation().getLongitude())) {
                                getTrackPoints(TrackQueryActivity.this).add(trackPoint);
                            }
                        }
                    }
                    // 每页5000条，还有下一页时继续查询
                    if (total > (getPageIndex(TrackQueryActivity.this) * 5000)) {
                        // Increments the field as well as the request, so queryTrackHistory sees a
                        // page above 1 and keeps the points already gathered instead of clearing
                        // them.
                        getHistoryRequest(TrackQueryActivity.this).setPageIndex(++pageIndex);
                        TrackQueryActivity.this.queryTrackHistory();
                    } else {
                        // Draws every accumulated point, telling the controller whether the trip
                        // is running, whether the trip card is showing and what distance the
                        // server reported.
                        getMapController(TrackQueryActivity.this).drawTrack(getTrackPoints(TrackQueryActivity.this), getSortType(TrackQueryActivity.this), isTrackRunning(TrackQueryActivity.this), getCardContainer(TrackQueryActivity.this).getVisibility() == View.VISIBLE, response.getDistance());
                        // Going back to page 1 makes the next poll clear trackPoints and fetch the
                        // whole window again rather than adding to it.
                        setPageIndex(TrackQueryActivity.this, 1);
                        // After a full draw the history is polled again every 2000 ms, which is
                        // how a running trip keeps extending on the map.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                TrackQueryActivity.this.queryTrackHistory();
                            }
                        }, 2 * 1000);
                    }
                }
            }

            // 查询最新位置回调接口
            @Override
            public void onLatestPointCallback(LatestPointResponse response) {
                super.onLatestPointCallback(response);
            }

        };
    }

    /**
     * Shows the transparent dialog, which onRequestResult dismisses, and posts the first selected
     * car in filteredCars as car_id. The reply is parsed as CarTrackBean and routed back by
     * REQUEST_DATA_KEY.
     */
    private void requestCarTrackData() {
        showTransparentDialog();
        // Stays empty when no filtered car is selected, and is then sent as an empty car_id.
        String entityId = "";
        for (CarScheduleItem carScheduleItem : filteredCars) {
            if (carScheduleItem.is_selected) {
                entityId = carScheduleItem.id;
                break;
            }
        }

        HLRequestParamsEntity params = new HLRequestParamsEntity()
                .add("car_id", entityId)
                .build();
        RequestBuilder2 builder = new RequestBuilder2()
                .setContext(this)
                .setRequestCode(2001)
                .setUrl(AppConfig.marketTravelOrderTripCarPositionUrl)
                .setTag(REQUEST_DATA_KEY)
                .setResponseClass(CarTrackBean.class)
                .setParams(params);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }


    /**
     * Tag tying the car-position request to its branch in onRequestResult.
     */
    public static final String REQUEST_DATA_KEY = "request_data";

    /**
     * The schedule goes in as the "carScheduleData" extra, which initViews reads back.
     */
    public static void startByCarSchedule(Context context, CarScheduleData carScheduleData) {
        Intent intent = new Intent(context, TrackQueryActivity.class);
        intent.putExtra("carScheduleData", carScheduleData);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    /**
     * The route goes in as the "routePlanItem" extra; initViews reads it, and refreshCarLists then
     * takes the single-route path.
     */
    public static void startByRoutePlan(Context context, RoutePlanItem routePlanItem) {
        Intent intent = new Intent(context, TrackQueryActivity.class);
        intent.putExtra("routePlanItem", routePlanItem);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    /**
     * Handles the car-position reply. On success it resets the map and paging, then takes
     * entityName and the time window either from the trip, or from the selected car and the last
     * ten minutes, and starts the history loop if it is not already running.
     */
    @Override
    public void onRequestResult(String tag, int requestCode, String msg, BaseHaloBean bean) {
        super.onRequestResult(tag, requestCode, msg, bean);
        switch (tag) {
            case REQUEST_DATA_KEY:
                dismissTransparentDialog();
                // Any iRet other than "1" is a failure, and only its info text is shown.
                if ("1".equals(bean.iRet)) {
                    CarTrackBean carTrackBean = (CarTrackBean) bean;
                    mapController.firstLoad = true;
                    // Clears the previous car's drawing before the new car's end point and path
                    // are applied.
                    mapController.reset();
                    if (carTrackBean.data.trip != null) {
                        // The destination marker is set only when the reply carries a trip.
                        mapController.setEndPointFromStrings(carTrackBean.data.trip.end_position_lat, carTrackBean.data.trip.end_position_lng);
                    }
                    // Together with trackRunning below, this restarts paging so the next poll
                    // fetches the new car's window from the first page.
                    pageIndex = 1;
                    trackRunning = false;
                    if (carTrackBean.data.trip != null && carTrackBean.data.trip.car != null) {
                        entityName = carTrackBean.data.trip.car.entity_name;
                        // Both times are parsed into milliseconds since the epoch; a
                        // ParseException keeps whatever start or end value was set before.
                        try {
                            this.startTime = DateUtils2.dateTimeSecondsFormat
                                    .parse(carTrackBean.data.trip.start_time)
                                    .getTime();
                            this.endTime = DateUtils2.dateTimeSecondsFormat
                                    .parse(carTrackBean.data.trip.end_time)
                                    .getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // An end time still ahead of now marks the trip as running; for example,
                        // an end at 18:00 checked at 17:30 sets trackRunning, and each poll then
                        // uses the current time as the end.
                        if (System.currentTimeMillis() < endTime) {
                            trackRunning = true;
                        }

                        cardContainer.setVisibility(View.VISIBLE);
                        // Fills the card container with the trip's route details using the same
                        // binder as route lists.
                        RoutePlanAdapter.bindItem(new RoutePlanAdapter.RoutePlanViewHolder(findViewById(R.id.fl_card)), carTrackBean.data.trip, false);
                        // Once the polling loop has started, it is not started again; the loop's
                        // next cycle, within about two seconds, picks up the new entityName and
                        // window, and replies for the old entity are re-queried.
                        if (!this.queryStarted) {
                            queryTrackHistory();
                        }
                    } else {
                        // Without a trip, the entity comes from the first selected car in the
                        // filtered list.
                        for (CarScheduleItem carScheduleItem : filteredCars) {
                            if (carScheduleItem.is_selected) {
                                entityName = carScheduleItem.entity_name;
                                break;
                            }
                        }
                        // A window of 600,000 ms; checked at 12:10 it covers 12:00 to 12:10, and
                        // because the card is hidden, each poll moves the end up to the current
                        // time.
                        startTime = System.currentTimeMillis() - 10 * 60 * 1000; // 10分钟
                        endTime = System.currentTimeMillis();
                        cardContainer.setVisibility(View.GONE);
                        if (!this.queryStarted) {
                            queryTrackHistory();
                        }
                    }


                } else {
                    // Shown through the application context rather than the activity.
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), bean.info);
                }
                break;
        }
    }

    /**
     * 初始化覆盖物信息窗口视图
     */

    public final void addInfoOverlay(MapView mapView) {
        // 用TextView来呈现将要增加到覆盖物上的信息窗口视图
        infoText = new TextView(this);
        infoText.setTextSize(15f);
        infoText.setTextColor(Color.BLACK);
        infoText.setBackgroundColor(Color.parseColor("#AAA9A9A9"));
        infoText.setMovementMethod(ScrollingMovementMethod.getInstance());
        MapViewLayoutParams.Builder builder = new MapViewLayoutParams.Builder();
        builder.layoutMode(MapViewLayoutParams.ELayoutMode.absoluteMode);
        int sceneWidth = mapView.getWidth();
        int infoHeight = 200;
        builder.width(sceneWidth);
        builder.height(infoHeight);
        builder.point(new android.graphics.Point(0, mapView.getHeight()));
        builder.align(1, 16);
        // The bottom padding matches infoHeight; onMapClick sets it back to zero when the view is
        // removed.
        mapController.baiduMap.setViewPadding(0, 0, 0, infoHeight);
        mapView.addView(infoText, builder.build());
    }

    /**
     * 清除所有标记
     */

    public void clearAllMarkers() {
        removeMarkers(startMarkers);
        removeMarkers(endMarkers);
        removeMarkers(stayMarkers);
        removeMarkers(pointMarkers);
    }

    /**
     * 移除覆盖物集合
     */

    public final void removeMarkers(List<Marker> markers) {
        if (null == markers) {
            return;
        }
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }

    /**
     * 设置覆盖物集合的可见性
     */
    public final void setMarkersVisible(List<Marker> markers, boolean enabled) {
        if (null == markers || markers.isEmpty()) {
            return;
        }
        for (Marker marker : markers) {
            marker.setVisible(enabled);
        }
        if (markers.contains(selectedMarker)) {
            mapController.baiduMap.hideInfoWindow();
        }
    }

    /**
     * 设置轨迹点标记物的可见性
     */
    public final void setPointMarkersVisible(List<Marker> markers, List<? extends Point> points, boolean enabled) {
        if (null == markers || null == points) {
            return;
        }
        for (Point point : points) {
        }

        setMarkersVisible(markers, enabled);
    }

    /**
     * Built by initChooseTrackPopup; showChooseTrackPopup and the popup's listeners assume that
     * has already run.
     */
    public CustomPopWindow popWindow;
    public View popContentView;

    /**
     * Builds a full-screen popup listing every car in carScheduleData, not just the
     * province-filtered ones. Tapping the dimmed background closes it. Tapping a car that is not
     * yet selected clears every flag in the schedule, selects that car and requests its track, and
     * any tap on a car closes the popup.
     */
    public final void initChooseTrackPopup() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_choose_track, null, false);
        popContentView = view.findViewById(R.id.ll_content);
        final View background = view.findViewById(R.id.background);
        final RecyclerView recycler = (RecyclerView) view.findViewById(R.id.rv_main);
        // Sized to the whole screen so the background view can catch taps anywhere outside the
        // list.
        popWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setContentView(view)
                .size(ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this))
                .setFocusable(true)
                .setOutsideTouchable(true)
                .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                })
                .build();
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPopWindow(TrackQueryActivity.this).dismiss();
            }
        });
        recycler.setLayoutManager(new HLLinearLayoutManager(this));
        final MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(CarScheduleItem.class, new CarScheduleAdapter().setClickListener(new Callback<CarScheduleItem>() {
            @Override
            public void onResult(CarScheduleItem item) {
                // A tap on the car already selected sends no request and only closes the popup.
                if (!item.is_selected) {
                    for (CarScheduleItem s : getCarScheduleData(TrackQueryActivity.this).list) {
                        s.is_selected = false;
                    }
                    item.is_selected = true;
                    invokeRequestTrackData(TrackQueryActivity.this);
                }
                getPopWindow(TrackQueryActivity.this).dismiss();
            }
        }));
        Items items = new Items();
        // The item list is copied when the popup is built, so later changes to
        // carScheduleData.list do not appear in it.
        items.addAll(carScheduleData.list);
        adapter.setItems(items);
        recycler.setAdapter(adapter);
    }

    /**
     * 查询历史轨迹
     */
    @SuppressLint("LongLogTag")
    public final void queryTrackHistory() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Once set, this flag stops onRequestResult from starting a second loop.
        this.queryStarted = true;
        // For a running trip, or when no trip card is shown, the window always ends now; for a
        // finished trip, the parsed end time is kept.
        if (trackRunning || this.cardContainer.getVisibility() != View.VISIBLE) {
            endTime = System.currentTimeMillis();
        }
        // Only the first page starts with a cleared list; later pages add to the points already
        // gathered.
        if (1 == pageIndex) {
            if (null != trackPoints) {
                trackPoints.clear();
            }
        }
        // The application's common settings are applied first, so any of the fields set below are
        // overwritten with this screen's values.
        PelteBexApplication.getApplicationInstance().configureRequest(historyRequest);
        historyRequest.setEntityName(entityName);
        // startTime and endTime are held in milliseconds, and the request takes seconds, so both
        // are divided by 1000.
        historyRequest.setStartTime(startTime / 1000);
        historyRequest.setEndTime(endTime / 1000);
        historyRequest.setPageIndex(pageIndex);
        // Must match the 5000 used in the callback's check for another page; otherwise pages would
        // be skipped or fetched again.
        historyRequest.setPageSize(5000);
        historyRequest.setProcessed(true);
        historyRequest.setProcessOption(processOption);
        Log.e("onHistoryTrackCallback-request: ", historyRequest.toString());
        PelteBexApplication instance = PelteBexApplication.getApplicationInstance();
        instance.lbsTraceClient.queryHistoryTrack(historyRequest, trackListener);
    }


    /**
     * Run when the map has loaded and after each province change. It either shows a single route
     * from the intent, or rebuilds the filtered list, the all-cars strip and the four grouped
     * strips, shows the selected car and requests its track.
     */
    public void refreshCarLists() {
        // Route mode hides the province and car pickers, takes the entity and times from the route
        // item, starts the history query directly and returns before carScheduleData is touched.
        if (routePlanItem != null) {
            topCard.setVisibility(View.GONE);
            carInfoLayout.setVisibility(View.GONE);
            cityLayout.setVisibility(View.GONE);

            entityName = routePlanItem.car.entity_name;
            try {
                this.startTime = DateUtils2.dateTimeSecondsFormat
                        .parse(routePlanItem.start_time)
                        .getTime();
                this.endTime = DateUtils2.dateTimeSecondsFormat
                        .parse(routePlanItem.end_time)
                        .getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // A running route uses the current time as its end instead of the parsed end_time.
            this.trackRunning = routePlanItem.is_runing;
            if (this.trackRunning) {
                this.endTime = System.currentTimeMillis();
            }

            cardContainer.setVisibility(View.VISIBLE);
            mapController.reset();
            mapController.setEndPointFromStrings(routePlanItem.end_position_lat, routePlanItem.end_position_lng);
            queryTrackHistory();
            RoutePlanAdapter.bindItem(new RoutePlanAdapter.RoutePlanViewHolder(findViewById(R.id.fl_card)), routePlanItem, false);
            return;
        }

        // "全部" keeps every car and leaves the is_selected flags as they are. Any other province
        // keeps only matching cars, clears their flags and selects the first; for example, with
        // three matches, only the first ends up selected.
        if ("全部".equals(cityText.getText().toString())) {
            filteredCars.clear();
            filteredCars.addAll(carScheduleData.list);
        } else {
            filteredCars.clear();
            for (int i = 0; i < carScheduleData.list.size(); i++) {
                if (TextUtils.equals(cityText.getText().toString(), carScheduleData.list.get(i).province)) {
                    carScheduleData.list.get(i).is_selected = false;
                    filteredCars.add(carScheduleData.list.get(i));
                }
            }
            // When no car matches the province, nothing is selected, and requestCarTrackData later
            // sends an empty car_id.
            if (!filteredCars.isEmpty()) {
                filteredCars.get(0).is_selected = true;
            }
        }
        topCard.setVisibility(View.VISIBLE);
        carInfoLayout.setVisibility(View.VISIBLE);
        cityLayout.setVisibility(View.VISIBLE);

        // A new adapter and item list on each refresh, so the old listener and items do not
        // survive a province change.
        carAdapter = new MultiTypeAdapter();
        carItems = new Items();
        carRecycler.setLayoutManager(new HLLinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // A tap on an unselected car clears the flags across filteredCars, selects it, redraws the
        // strip, requests its track and shows its details; tapping the selected car does nothing.
        carAdapter.register(CarScheduleItem.class, new CarTrackAdapter().setListener(new Callback<CarScheduleItem>() {
            @Override
            public void onResult(CarScheduleItem item) {
                if (!item.is_selected) {
                    for (Object s : getFilteredCars(TrackQueryActivity.this)) {
                        ((CarScheduleItem) s).is_selected = false;
                    }
                    item.is_selected = true;
                    getCarAdapter(TrackQueryActivity.this).notifyDataSetChanged();
                    invokeRequestTrackData(TrackQueryActivity.this);
                    invokeShowCarDetail(TrackQueryActivity.this, item);
                }
            }
        }));

        carAdapter.setItems(carItems);
        carRecycler.setAdapter(carAdapter);
        carItems.addAll(filteredCars);
        carAdapter.notifyDataSetChanged();

        // 分类
        if (!CollectionUtils.isEmpty(filteredCars)) {
            sedanCars.clear();
            otherCars.clear();
            bydCars.clear();
            bydSeaCars.clear();
            for (CarScheduleItem carScheduleItem : filteredCars) {
                if (carScheduleItem.name.contains("轿")) {
                    if (carScheduleItem.name.contains("比亚迪")) {
                        if (carScheduleItem.name.contains("比亚迪海豚")) {
                            // Renames the item itself, so every list that shows it displays the
                            // shorter name, and on a later refresh it still contains "海豚" and
                            // lands in bydSeaCars again.
                            carScheduleItem.name = carScheduleItem.name.replace("比亚迪", "");
                            bydSeaCars.add(carScheduleItem);
                        } else {
                            bydCars.add(carScheduleItem);
                        }
                    } else if (carScheduleItem.name.contains("海豚")) {
                        bydSeaCars.add(carScheduleItem);
                    } else {
                        sedanCars.add(carScheduleItem);
                    }
                } else {
                    otherCars.add(carScheduleItem);
                }
            }
        }


        // Strip for sedanCars. Its listener first clears every group through clearCarSelection, so
        // the is_selected test that follows always passes, and tapping the current car sends its
        // request again.
        jAdapter = new MultiTypeAdapter();
        MultiTypeAdapterBuilder
                .create(jCarRecycler, jAdapter, jItems)
                .setLayoutManager(new HLLinearLayoutManager(this, RecyclerView.HORIZONTAL, false))
                .register(CarScheduleItem.class, new CarTrackAdapter().setListener(new Callback<CarScheduleItem>() {
                    @Override
                    public void onResult(CarScheduleItem item) {
                        clearCarSelection();
                        if (!item.is_selected) {
                            for (Object s : getSedanCars(TrackQueryActivity.this)) {
                                ((CarScheduleItem) s).is_selected = false;
                            }
                            item.is_selected = true;
                            getJAdapter(TrackQueryActivity.this).notifyDataSetChanged();
                            invokeRequestTrackData(TrackQueryActivity.this);
                            invokeShowCarDetail(TrackQueryActivity.this, item);
                        }
                    }
                }))
                .attach();
        jItems.clear();
        jItems.addAll(sedanCars);
        jAdapter.notifyDataSetChanged();
        // An empty group's strip is hidden so it takes no space.
        if (CollectionUtils.isEmpty(sedanCars)) {
            jCarRecycler.setVisibility(View.GONE);
        } else {
            jCarRecycler.setVisibility(View.VISIBLE);
        }

        // Strip for otherCars, wired the same way as the sedan strip.
        hAdapter = new MultiTypeAdapter();
        MultiTypeAdapterBuilder
                .create(hCarRecycler, hAdapter, hItems)
                .setLayoutManager(new HLLinearLayoutManager(this, RecyclerView.HORIZONTAL, false))
                .register(CarScheduleItem.class, new CarTrackAdapter().setListener(new Callback<CarScheduleItem>() {
                    @Override
                    public void onResult(CarScheduleItem item) {
                        clearCarSelection();
                        if (!item.is_selected) {
                            for (Object s : getOtherCars(TrackQueryActivity.this)) {
                                ((CarScheduleItem) s).is_selected = false;
                            }
                            item.is_selected = true;
                            getHAdapter(TrackQueryActivity.this).notifyDataSetChanged();
                            invokeRequestTrackData(TrackQueryActivity.this);
                            invokeShowCarDetail(TrackQueryActivity.this, item);
                        }
                    }
                }))
                .attach();
        hItems.clear();
        hItems.addAll(otherCars);
        hAdapter.notifyDataSetChanged();
        if (CollectionUtils.isEmpty(otherCars)) {
            hCarRecycler.setVisibility(View.GONE);
        } else {
            hCarRecycler.setVisibility(View.VISIBLE);
        }


        // Strip for bydSeaCars, wired the same way as the sedan strip.
        bAdapter = new MultiTypeAdapter();
        MultiTypeAdapterBuilder
                .create(bCarRecycler, bAdapter, bItems)
                .setLayoutManager(new HLLinearLayoutManager(this, RecyclerView.HORIZONTAL, false))
                .register(CarScheduleItem.class, new CarTrackAdapter().setListener(new Callback<CarScheduleItem>() {
                    @Override
                    public void onResult(CarScheduleItem item) {
                        clearCarSelection();
                        if (!item.is_selected) {
                            for (Object s : getBydSeaCars(TrackQueryActivity.this)) {
                                ((CarScheduleItem) s).is_selected = false;
                            }
                            item.is_selected = true;
                            getBAdapter(TrackQueryActivity.this).notifyDataSetChanged();
                            invokeRequestTrackData(TrackQueryActivity.this);
                            invokeShowCarDetail(TrackQueryActivity.this, item);
                        }
                    }
                }))
                .attach();
        bItems.clear();
        bItems.addAll(bydSeaCars);
        bAdapter.notifyDataSetChanged();
        if (CollectionUtils.isEmpty(bydSeaCars)) {
            bCarRecycler.setVisibility(View.GONE);
        } else {
            bCarRecycler.setVisibility(View.VISIBLE);
        }

        // Strip for bydCars, wired the same way as the sedan strip.
        eAdapter = new MultiTypeAdapter();
        MultiTypeAdapterBuilder
                .create(eCarRecycler, eAdapter, eItems)
                .setLayoutManager(new HLLinearLayoutManager(this, RecyclerView.HORIZONTAL, false))
                .register(CarScheduleItem.class, new CarTrackAdapter().setListener(new Callback<CarScheduleItem>() {
                    @Override
                    public void onResult(CarScheduleItem item) {
                        clearCarSelection();
                        if (!item.is_selected) {
                            for (Object s : getBydCars(TrackQueryActivity.this)) {
                                ((CarScheduleItem) s).is_selected = false;
                            }
                            item.is_selected = true;
                            getEAdapter(TrackQueryActivity.this).notifyDataSetChanged();
                            invokeRequestTrackData(TrackQueryActivity.this);
                            invokeShowCarDetail(TrackQueryActivity.this, item);
                        }
                    }
                }))
                .attach();
        eItems.clear();
        eItems.addAll(bydCars);
        eAdapter.notifyDataSetChanged();
        if (CollectionUtils.isEmpty(bydCars)) {
            eCarRecycler.setVisibility(View.GONE);
        } else {
            eCarRecycler.setVisibility(View.VISIBLE);
        }

        // Every selected filtered car is shown; in "全部" mode, several flags can be set, and each
        // call replaces the previous one's text, so the last one stays on screen.
        for (CarScheduleItem carScheduleItem : filteredCars) {
            if (carScheduleItem.is_selected) {
                showCarInfo(carScheduleItem);
            }
        }


        // Requests the track for the first selected filtered car, or with an empty car_id when
        // none is selected.
        requestCarTrackData();
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void showCarInfo(final CarScheduleItem scheduleData) {
        if (scheduleData != null) {
            carNameText.setText(scheduleData.name);
            // The name gets the right-hand indicator icon to show it can be tapped.
            setCityIndicator(carNameText, true);
            carNameText.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    TruckQueryInfoActivity.start(getActivityContext(), scheduleData, "车辆详情");
                }
            });

            carContentText.setText(scheduleData.car_number);

            // A car with no attributes leaves the previous car's attributes in the grid.
            if (!CollectionUtils.isEmpty(scheduleData.info)) {
                MultiTypeAdapterBuilder.create(attrRecycler, attrAdapter = new MultiTypeAdapter(), attrItems)
                        .setLayoutManager(new HLGridLayoutManager(getContext(), 2))
                        .register(AttrBean.class, new AttrBinder())
                        .attach();
                attrItems.clear();
                attrItems.addAll(scheduleData.info);
                attrAdapter.notifyDataSetChanged();
            }
        }
        // 未手动切换过时，根据信息区域高度决定是否展开属性列表
        if (!"1".equals(attrInitState)) {
            // The 50 ms delay lets the new text be laid out before its height is read. With 2000
            // px usable height, the limit is 400, so a 350 px info area expands the grid and a 450
            // px one collapses it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    int h = getCarInfoLayout(TrackQueryActivity.this).getHeight();
                    Logger.info("--" + h);
                    Logger.info("--" + ScreenUtils.getUsableHeight(getContext()) / 5);
                    if (h < ScreenUtils.getUsableHeight(getContext()) / 5) {
                        setAttrExpandState(TrackQueryActivity.this, "1");
                        getAttrRecycler(TrackQueryActivity.this).setVisibility(View.VISIBLE);
                    } else {
                        setAttrExpandState(TrackQueryActivity.this, "0");
                        getAttrRecycler(TrackQueryActivity.this).setVisibility(View.GONE);
                    }
                }
            }, 50);
        }
        // Manual toggle: the first tap sets attrInitState to "1", which turns off the automatic
        // choice for later cars, then flips the grid between shown and hidden.
        carNameLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                setAttrInitState(TrackQueryActivity.this, "1");
                if ("0".equals(getAttrExpandState(TrackQueryActivity.this))) {
                    setAttrExpandState(TrackQueryActivity.this, "1");
                    getAttrRecycler(TrackQueryActivity.this).setVisibility(View.VISIBLE);
                } else {
                    setAttrExpandState(TrackQueryActivity.this, "0");
                    getAttrRecycler(TrackQueryActivity.this).setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Clears the flags in all four groups and redraws their strips. It uses the four adapters that
     * refreshCarLists creates, so it must not run before the first refresh.
     */
    public final void clearCarSelection() {
        for (CarScheduleItem s : sedanCars) {
            s.is_selected = false;
        }
        jAdapter.notifyDataSetChanged();

        for (CarScheduleItem s : bydSeaCars) {
            s.is_selected = false;
        }
        bAdapter.notifyDataSetChanged();

        for (CarScheduleItem s : bydCars) {
            s.is_selected = false;
        }
        eAdapter.notifyDataSetChanged();

        for (CarScheduleItem s : otherCars) {
            s.is_selected = false;
        }
        hAdapter.notifyDataSetChanged();
    }


    /**
     * Opens CarInfoDialog for the first car in the full schedule list, so that list must not be
     * empty. The window gets no dimming and FLAG_NOT_TOUCH_MODAL, so touches outside it still
     * reach the map; setting flags this way replaces all earlier window flags.
     */
    public final void showCarInfoDialog() {
        carInfoDialog = CarInfoDialog.show(getContext(), carScheduleData.list.get(0));
        carInfoDialog.dialog.getWindow().getDecorView().setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.dp_20));
        Window window = carInfoDialog.dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0f;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        window.setAttributes(params);
    }

    /**
     * Drops the popup below the top card and slides its content in; initChooseTrackPopup must have
     * built the popup first.
     */
    public void showChooseTrackPopup() {
        popWindow.showAsDropDown(topCard);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.list_in);
        popContentView.startAnimation(animation);

    }

    /**
     * 按钮选择事件监听者
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }


    /**
     * 地图标注点击事件监听者
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    /**
     * 地图事件监听者
     */
    @Override
    public void onMapClick(LatLng arg0) {
        // Undoes addInfoOverlay: removes the info text and clears the bottom map padding.
        mapController.mapView.removeView(infoText);
        mapController.baiduMap.setViewPadding(0, 0, 0, 0);
    }

    @Override
    public void onMapPoiClick(MapPoi arg0) {

    }


    /**
     * Activity被销毁时，清除所有数据。
     */
    @Override
    public void onDestroy() {
        // Clears and drops the point and marker lists. clearAllMarkers runs before the marker
        // lists are set to null, because removeMarkers ignores a null list and would leave those
        // markers on the map. Pending polls stop on their isDestroyed checks.
        super.onDestroy();
        if (null != trackPoints) {
            trackPoints.clear();
        }
        if (null != overlayPoints) {
            overlayPoints.clear();
        }
        trackPoints = null;
        filteredPoints = null;
        denoisedPoints = null;
        matchedPoints = null;
        overlayPoints = null;
        clearAllMarkers();
        startMarkers = null;
        endMarkers = null;
        stayMarkers = null;
        pointMarkers = null;
        // Releases the shared map controller last, after the markers on its map are gone.
        mapController.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards the pause to the map so it stops rendering while the screen is hidden.
        mapController.pauseMap();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the resume to the map so it renders again.
        mapController.resumeMap();
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        // The layout must contain every view ID looked up in initViews and bindListeners.
        setContentView(R.layout.activity_trackquery);
    }

    @Override
    public void initViews() {
        // Looks up the views, pushes the top bar below the status bar, starts the map and reads
        // the intent extras. The map-loaded callback that initMap registers calls refreshCarLists,
        // which needs the extras and the car-info views assigned here by the time it fires.
        super.initViews();
        // Marker icons are loaded before the map that uses them is created.
        MapMarkerIcons.loadIcons();
        carRecycler = findViewById(R.id.rv_car);
        cardContainer = findViewById(R.id.fl_card);
        backButton = findViewById(R.id.iv_back);
        topCard = findViewById(R.id.cv_top);
        topLayout = findViewById(R.id.rl_top);
        jCarRecycler = findViewById(R.id.rv_car_j);
        hCarRecycler = findViewById(R.id.rv_car_h);
        bCarRecycler = findViewById(R.id.rv_car_b);
        eCarRecycler = findViewById(R.id.rv_car_e);
        cityLayout = findViewById(R.id.ll_city);
        cityText = findViewById(R.id.tv_city);
        ((FrameLayout.LayoutParams) topLayout.getLayoutParams()).topMargin = (int) (ImmersionBar.getStatusBarHeight(this) + getResources().getDimension(R.dimen.dp_10));

        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                TrackQueryActivity.this.finish();
            }
        });

        initMap();

        routePlanItem = (RoutePlanItem) getIntent().getSerializableExtra("routePlanItem");

        // The trip card stays hidden until a trip or route is bound; its visibility also controls
        // how queryTrackHistory picks the end time.
        cardContainer.setVisibility(View.GONE);
        carScheduleData = (CarScheduleData) getIntent().getSerializableExtra("carScheduleData");

        carContentText = findViewById(R.id.tv_content);
        carNameText = findViewById(R.id.tv_name);
        attrRecycler = findViewById(R.id.rv_attr);
        carNameLayout = findViewById(R.id.ll_car_name);
        carInfoLayout = findViewById(R.id.fl_car_info);

        // Picker options in fixed order; position 0, "全部", is the no-filter choice that
        // refreshCarLists checks for.
        provinces.clear();
        provinces.add(new CommonData(0, "全部", "全部"));
        provinces.add(new CommonData(1, "海南省", "海南省"));
        provinces.add(new CommonData(2, "云南省", "云南省"));
        provinces.add(new CommonData(3, "新疆省", "新疆省"));

        // Restores the last chosen province from the same key the picker writes, defaulting to
        // "全部" on first use.
        cityText.setText(SpUtil.getPrefs().getString("track_query_province", "全部"));
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        cityLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Stays 0 ("全部") when the displayed text matches no option; if several options
                // match, the last one is used.
                int p = 0;
                for (int i = 0; i < provinces.size(); i++) {
                    if (TextUtils.equals(cityText.getText().toString(), provinces.get(i).getName())) {
                        p = i;
                    }
                }
                PickerDialogs.showOptionPicker(getActivityContext(), R.layout.pickerview_my_option, "", provinces, p, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        if (provinces.get(options1) != null) {
                            cityText.setText(provinces.get(options1).getName());
                            // Saved before refreshing, so a restart reopens on the same province.
                            SpUtil.getPrefs().putString("track_query_province", cityText.getText().toString());
                            refreshCarLists();
                        }
                    }
                }, null);
            }
        });
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public final void setCityIndicator(TextView textView, boolean hasIndicator) {
        if (!hasIndicator) {
            textView.setEnabled(true);
            textView.setCompoundDrawables(null, null, null, null);
        } else {
            textView.setEnabled(true);
            Drawable rightDrawable = getResources().getDrawable(R.drawable.tool_locate_more);
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            textView.setCompoundDrawables(null, null, rightDrawable, null);
        }
    }


}
