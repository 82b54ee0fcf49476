/*
 * Shows the current position of one vehicle, picked from a schedule, on a map. bindViews reads the
 * CarScheduleData passed in by start. Once the map has loaded, refreshCarLists filters that data
 * by the province in the title bar, selects the first car, fills a horizontal car strip and four
 * type-grouped strips, and sends a position request. Every strip works on the same CarScheduleItem
 * objects, so a tap sets is_selected where requestTrackForSelected will find it. The response puts
 * one marker on the map, and bindCarDetail fills the info card and decides whether the attribute
 * grid starts expanded.
 */
package com.peltebex.halozhuge.execute;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.trace.model.ProcessOption;
import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.execute.bean.CarScheduleData;
import com.peltebex.halozhuge.execute.bean.CarScheduleItem;
import com.peltebex.halozhuge.execute.bean.CarTrackBean;
import com.peltebex.halozhuge.execute.check.bean.AttrBean;
import com.peltebex.halozhuge.execute.dialog.CarInfoDialog;
import com.peltebex.halozhuge.view.HLGridLayoutManager;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;

import me.drakeet.multitype.MultiTypeAdapter;
import app.adapter2.AttrBinder;
import app.adapter2.CarTrackAdapter;
import ui.click.DebouncedClickListener;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import http.HttpRequest;
import library.util.Callback;
import log.Logger;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import multitype.MultiTypeAdapterBuilder;
import screen.ScreenUtils;
import storage.SpUtil;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;

/**
 * Screen that lists a schedule's cars by province and type and shows the selected car's last
 * reported position on the map.
 */
public class TrackLocationActivity extends HaloBaseHttpAppActivity {

    /**
     * Used both as the tag of the position request and as the case that onNetworkError switches
     * on, so both places must keep the same value.
     */
    public static final String REQUEST_DATA_KEY = "request_data";
    /**
     * 车辆调度数据
     */
    public CarScheduleData carScheduleData;
    /**
     * 车辆信息
     */
    public TextView tvCarName, tvCarNumber;
    /**
     * 车辆列表
     */
    public RecyclerView rvCar;
    /**
     * Card container that bindViews hides; nothing below shows it again.
     */
    public FrameLayout flCard;
    public MultiTypeAdapter attrAdapter;
    public RecyclerView rvTruckGeneric, rvOtherCars, rvSeaside, rvByd;

    /**
     * Never read or written by the methods below.
     */
    public boolean needsRefresh = false;
    /**
     * 轨迹查询地图
     */
    public MapView mapView;
    /**
     * 标题栏
     */
    public RelativeLayout rlTop;
    public ImageView ivBack;
    public CardView cvTop;
    public TextView tvCity;
    public FrameLayout flCarInfo;
    public LinearLayout llCity, llCarName;
    public RecyclerView attrRecycler;


    /**
     * Taken from mapView in bindViews and used for the map-loaded callback, the marker overlay and
     * camera moves.
     */
    public BaiduMap baiduMap;
    public boolean mapLoaded = false;
    public boolean locateOnStart = false;
    public ProcessOption processOption = new ProcessOption();

    public CarInfoDialog carInfoDialog;

    public CarScheduleItem selectedCarItem;
    public List<CommonData> provinceOptions = new ArrayList<>();
    public List<String> provinceNames = new ArrayList<>();
    public MultiTypeAdapter carListAdapter;
    /**
     * One adapter for each of the four type strips. refreshCarLists replaces each of them, and
     * clearAllSelections notifies all four, so it must not run before the first refresh.
     */
    public MultiTypeAdapter genericTruckAdapter, otherCarAdapter, seasideAdapter, bydAdapter;
    /**
     * Cars for the chosen province, or all cars for "全部". Every item is the same object as in
     * carScheduleData.list, so is_selected and name changes made here also change the source data.
     */
    public List<CarScheduleItem> selectedList = new ArrayList<>();
    /**
     * Recreated on every refresh together with carListAdapter, so the top strip never keeps items
     * from an earlier province.
     */
    public Items carItems;
    /**
     * Item lists kept for the whole activity and cleared in place, because MultiTypeAdapterBuilder
     * attaches these same instances to the new adapters on each refresh.
     */
    public Items attrItems = new Items();
    public Items genericTruckItems = new Items();
    public Items otherCarItems = new Items();
    public Items seasideItems = new Items();
    public Items bydItems = new Items();


    public String selectedProvince = "";
    /**
     * 除比亚迪、海豚外的轿车列表
     */
    public List<CarScheduleItem> genericTruckList = new ArrayList<>();
    /**
     * 比亚迪轿车列表
     */
    public List<CarScheduleItem> bydList = new ArrayList<>();
    /**
     * 海豚轿车列表
     */
    public List<CarScheduleItem> seasideList = new ArrayList<>();
    /**
     * 其他用车列表
     */
    public List<CarScheduleItem> otherCarList = new ArrayList<>();
    // 属性列表当前是否展开："1" 展开，"0" 收起
    public String attrPanelVisible = "0";
    // 用户点过车名后为 "1"，不再按高度自动展开/收起属性列表
    public String attrAutoShown = "0";

    /**
     * Inflates the layout only; views are looked up later in bindViews.
     */
    @Override
    public void setupContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_trackquery);
    }

    /**
     * Finds the views, places the title bar below the status bar, fills the province choices,
     * shows the saved province and defers the first list build until the map has loaded.
     */
    @Override
    public void bindViews() {
        super.bindViews();
        rvCar = findViewById(R.id.rv_car);
        flCard = findViewById(R.id.fl_card);
        ivBack = findViewById(R.id.iv_back);
        cvTop = findViewById(R.id.cv_top);
        rlTop = findViewById(R.id.rl_top);
        rvTruckGeneric = findViewById(R.id.rv_car_j);
        rvOtherCars = findViewById(R.id.rv_car_h);
        rvSeaside = findViewById(R.id.rv_car_b);
        rvByd = findViewById(R.id.rv_car_e);
        llCity = findViewById(R.id.ll_city);
        tvCity = findViewById(R.id.tv_city);
        mapView = findViewById(R.id.track_query_mapView);
        baiduMap = mapView.getMap();
        // rlTop sits inside a FrameLayout. Its top margin becomes the status bar height plus the
        // dp_10 dimension, e.g. a 72 px bar plus 30 px gives 102 px.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rlTop.getLayoutParams();
        int statuBarHeight = ImmersionBar.getStatusBarHeight(this);
        lp.topMargin = (int) (statuBarHeight + getResources().getDimension(R.dimen.dp_10));
        ivBack.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });
        // Hidden here; no method below makes it visible.
        flCard.setVisibility(View.GONE);
        // Reads the extra written by start. refreshCarLists then reads carScheduleData.list
        // directly.
        carScheduleData = (CarScheduleData) getIntent().getSerializableExtra("carScheduleData");
        tvCarNumber = findViewById(R.id.tv_content);
        tvCarName = findViewById(R.id.tv_name);
        attrRecycler = findViewById(R.id.rv_attr);
        llCarName = findViewById(R.id.ll_car_name);
        flCarInfo = findViewById(R.id.fl_car_info);
        // Province choices. Their names must match CarScheduleItem.province exactly, because
        // refreshCarLists filters with TextUtils.equals on the shown text; "全部" means no filter.
        provinceOptions.clear();
        provinceOptions.add(new CommonData(0L, "全部", "全部"));
        provinceOptions.add(new CommonData(1L, "海南省", "海南省"));
        provinceOptions.add(new CommonData(2L, "云南省", "云南省"));
        provinceOptions.add(new CommonData(3L, "新疆省", "新疆省"));


        // Restores the last picked province, default "全部". Because refreshCarLists reads tvCity,
        // this text controls the first list build.
        tvCity.setText(SpUtil.getInstance().getString("track_query_province", "全部"));


        // Builds the lists only after the map reports it has loaded, so the first moveCarMarker
        // call has a ready map to draw on.
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                refreshCarLists();
            }
        });

    }

    /**
     * Wires the province picker on the city row.
     */
    @Override
    public void bindListeners() {
        super.bindListeners();
        llCity.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {

                // Finds the index of the shown province so the picker opens on it. If the text
                // matches none of the options, it opens on index 0 ("全部").
                int loc = 0;
                for (int i = 0; i < provinceOptions.size(); i++) {
                    if (TextUtils.equals(tvCity.getText().toString(), provinceOptions.get(i).getName()))
                        loc = i;
                }
                PickerDialogs.showOptionPicker(getHostActivity(),
                        R.layout.pickerview_my_option,
                        "",
                        provinceOptions,
                        loc,
                        new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                                // Shows and saves the chosen name, then rebuilds every list and
                                // requests a position for the new first car.
                                if (provinceOptions.get(options1) != null) {
                                    tvCity.setText(provinceOptions.get(options1).getName());
                                    SpUtil.getInstance().putString("track_query_province", tvCity.getText().toString());
                                    refreshCarLists();
                                }

                            }
                        },
                        null);
            }
        });
    }

    /**
     * Sends the position request for the first selected car in selectedList. Item taps set
     * is_selected on these shared objects before calling here, so no car id has to be passed in.
     */
    private void requestTrackForSelected() {
        showTransparentDialog();
        // Stays empty when nothing in selectedList is selected, e.g. a province with no cars; the
        // request then goes out with an empty car_id.
        String currentSelectedId = "";
        for (CarScheduleItem selectedCarInfoItem : selectedList) {
            if (selectedCarInfoItem.is_selected) {
                currentSelectedId = selectedCarInfoItem.id;
                break;
            }
        }

        // Position request parameters carry only the car id.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("car_id", currentSelectedId)
                .build();
        HttpRequest.Builder requestBuilder2 = new HttpRequest.Builder()
                .setListener(TrackLocationActivity.this)
                .setMethod(2001)
                .setUrl(AppConfig.marketTravelOrderTripCarPositionV2Url)
                .setRequestTag(REQUEST_DATA_KEY)
                .setBeanClass(CarTrackBean.class)
                .setParams(entity);
        // The reply comes back through the listener (this activity) under REQUEST_DATA_KEY, where
        // the loading dialog shown above is dismissed.
        ApiRequestHelper.sendZhugeAltRequest(getContext(), requestBuilder2);
    }

    @SuppressLint("NotifyDataSetChanged")
    private void bindCarDetail(CarScheduleItem selectedCarItem) {
        if (selectedCarItem != null) {
            tvCarName.setText(selectedCarItem.name);
            // Adds the trailing arrow, a hint that the name opens the detail screen.
            setTextViewArrow(tvCarName, true);
            tvCarName.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    TruckQueryInfoActivity.start(getHostActivity(), selectedCarItem, "车辆详情");
                }
            });
            tvCarNumber.setText(selectedCarItem.car_number);

            // A new adapter and a two-column grid are attached on each call, so the grid always
            // shows only this car's info entries.
            if (!CollectionUtils.isEmpty(selectedCarItem.info)) {
                attrAdapter = new MultiTypeAdapter();

                MultiTypeAdapterBuilder.create(attrRecycler, attrAdapter, attrItems)
                        .setLayoutManager(new HLGridLayoutManager(getContext(), 2))
                        .register(AttrBean.class, new AttrBinder())
                        .attach();
                attrItems.clear();
                attrItems.addAll(selectedCarItem.info);
                attrAdapter.notifyDataSetChanged();
            } else {
                // With no info entries the grid is emptied. The adapter is notified only if an
                // earlier call created one.
                attrItems.clear();
                if (attrAdapter != null) {
                    attrAdapter.notifyDataSetChanged();
                }
            }
        }

        // Automatic sizing runs only until the user has toggled the grid by hand via llCarName.
        if (!"1".equals(attrAutoShown)) {
            // Waits 50 ms so flCarInfo has been laid out with the new text before its height is
            // measured.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    int height = flCarInfo.getHeight();
                    Logger.log("--" + height);
                    Logger.log("--" + ScreenUtils.getScreenHeight(getContext()) / 5);
                    // Expands the grid only when the card is shorter than a fifth of the screen
                    // (integer division). E.g. on a 2000 px screen the limit is 400 px, so a 350
                    // px card expands and a 420 px card stays collapsed.
                    if (height < ScreenUtils.getScreenHeight(getContext()) / 5) {
                        attrPanelVisible = "1";
                        attrRecycler.setVisibility(View.VISIBLE);
                    } else {
                        attrPanelVisible = "0";
                        attrRecycler.setVisibility(View.GONE);
                    }
                }
            }, 50);
        }
        // Manual toggle. It flips attrPanelVisible between "0" and "1" and sets attrAutoShown to
        // "1", which turns off the height check for later cars.
        llCarName.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                attrAutoShown = "1";
                if ("0".equals(attrPanelVisible)) {
                    attrPanelVisible = "1";
                    attrRecycler.setVisibility(View.VISIBLE);
                } else {
                    attrPanelVisible = "0";
                    attrRecycler.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Unselects every car in the four type groups and redraws those strips. Together the groups
     * hold every item of selectedList, so after this call the one item set next is the only
     * selected car that requestTrackForSelected can find.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void clearAllSelections() {
        for (CarScheduleItem item : genericTruckList) {
            item.is_selected = false;
        }
        genericTruckAdapter.notifyDataSetChanged();

        for (CarScheduleItem item : seasideList) {
            item.is_selected = false;
        }
        seasideAdapter.notifyDataSetChanged();

        for (CarScheduleItem item : bydList) {
            item.is_selected = false;
        }
        bydAdapter.notifyDataSetChanged();

        for (CarScheduleItem item : otherCarList) {
            item.is_selected = false;
        }
        otherCarAdapter.notifyDataSetChanged();
    }

    /**
     * Entry point. Passes the schedule under the same key that bindViews reads and opens the
     * screen through the login-checked navigator.
     */
    public static void start(Context context, CarScheduleData carScheduleData) {
        Intent intent = new Intent(context, TrackLocationActivity.class);
        intent.putExtra("carScheduleData", carScheduleData);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    /**
     * Shows or removes a right-hand arrow drawable on a TextView and enables the view in both
     * cases.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void setTextViewArrow(TextView textView, boolean needArrow) {
        if (!needArrow) {
            textView.setEnabled(true);
            textView.setCompoundDrawables(null, null, null, null);
        } else {
            textView.setEnabled(true);
            Drawable drawable = getResources().getDrawable(R.drawable.tool_locate_more);
            // Bounds are needed because setCompoundDrawables, unlike the intrinsic-bounds variant,
            // draws a drawable with no bounds at zero size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(null, null, drawable, null);
        }
    }

    /**
     * Handles the position request's reply on this callback, keyed by request tag.
     */
    @Override
    public void onNetworkError(String requestKey, int errCode, String errInfo, BaseHaloBean baseHaloBean) {
        super.onNetworkError(requestKey, errCode, errInfo, baseHaloBean);
        switch (requestKey) {
            case REQUEST_DATA_KEY:
                dismissTransparentDialog();
                // An iRet of "1" reads the first returned point; any other value shows the
                // server's info text as a toast.
                if ("1".equals(baseHaloBean.iRet)) {
                    CarTrackBean carTrackBean = (CarTrackBean) baseHaloBean;
                    if (carTrackBean.data != null) {
                        // Only the first entry of the returned list is used as the car's position.
                        if (!CollectionUtils.isEmpty(carTrackBean.data.data)) {
                            moveCarMarker(carTrackBean.data.data.get(0).Lat, carTrackBean.data.data.get(0).Lng);
                        } else {
                            // Empty data with code "200" shows the server message as is; any other
                            // code appends a note that the returned data is empty.
                            if ("200".equals(carTrackBean.data.code)) {
                                ToastUtil.showToastWithoutContext(carTrackBean.data.message);
                            } else {
                                ToastUtil.showToastWithoutContext(carTrackBean.data.message + " - 返回信息为空");
                            }
                        }
                    }

                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
        }
    }

    /**
     * Replaces everything drawn on the map with one car marker at the given coordinates and
     * animates the camera to it at zoom level 15.
     */
    public final void moveCarMarker(double lat, double lng) {
        // Clearing first means a new position never leaves the previous marker behind.
        baiduMap.clear();
        LatLng point = new LatLng(lat, lng);
        //定义Maker坐标点
        //构建MarkerOption，用于在地图上添加Marker
        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.ico_car_carry);
        MarkerOptions option = new MarkerOptions()
                .position(point)
                .icon(mCurrentMarker);
        baiduMap.addOverlay(option);
        MapStatusUpdate status = MapStatusUpdateFactory.newLatLngZoom(point, 15);
        baiduMap.animateMapStatus(status);
    }

    /**
     * Rebuilds all car strips for the province in tvCity, selects the first matching car, shows
     * its details and requests its position. It runs after the map loads and after each province
     * pick.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void refreshCarLists() {
        // With "全部", every car is listed and only index 0 is selected.
        if ("全部".equals(tvCity.getText().toString())) {
            selectedList.clear();
            selectedList.addAll(carScheduleData.list);
            for (int currItemIndex = 0; currItemIndex < selectedList.size(); currItemIndex++) {
                if (currItemIndex == 0) {
                    selectedList.get(currItemIndex).is_selected = true;
                } else {
                    selectedList.get(currItemIndex).is_selected = false;
                }
            }
        } else {
            selectedList.clear();
            // Otherwise only cars whose province text equals the shown name are kept. Their flags
            // are reset; cars in other provinces keep their old flags but are not in selectedList.
            for (int j = 0; j < carScheduleData.list.size(); j++) {
                if (TextUtils.equals(tvCity.getText().toString(), carScheduleData.list.get(j).province)) {
                    carScheduleData.list.get(j).is_selected = false;
                    selectedList.add(carScheduleData.list.get(j));
                }
            }
            // If no car matches, nothing is selected, bindCarDetail is not called below, and the
            // request is sent with an empty car_id.
            if (!selectedList.isEmpty()) {
                selectedList.get(0).is_selected = true;
            }
        }
        // Shows the title card, the info card and the city row, which may be hidden in the layout
        // until data is ready.
        cvTop.setVisibility(View.VISIBLE);
        flCarInfo.setVisibility(View.VISIBLE);
        llCity.setVisibility(View.VISIBLE);

        // Top strip with every listed car. A tap on an unselected car makes it the only selected
        // one in selectedList, redraws this strip, requests its position and shows its details;
        // tapping the already selected car does nothing.
        carListAdapter = new MultiTypeAdapter();
        carItems = new Items();
        rvCar.setLayoutManager(new HLLinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        carListAdapter.register(CarScheduleItem.class, new CarTrackAdapter().setListener(new Callback<CarScheduleItem>() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onResult(CarScheduleItem model) {

                if (!model.is_selected) {

                    for (CarScheduleItem currentItem : selectedList) {
                        currentItem.is_selected = false;
                    }
                    model.is_selected = true;
                    carListAdapter.notifyDataSetChanged();

                    requestTrackForSelected();
                    bindCarDetail(model);
                }
            }
        }));
        carListAdapter.setItems(carItems);
        rvCar.setAdapter(carListAdapter);

        // Items are added after setItems, so notifyDataSetChanged is what makes them appear.
        carItems.addAll(selectedList);
        carListAdapter.notifyDataSetChanged();

        // 按车型分为4组
        genericTruckList.clear();
        // Sorts the listed cars into four groups by name text: names without "轿" go to the other
        // group; names with "轿" go to the seaside group if they contain "海豚", otherwise to the BYD
        // group if they contain "比亚迪", otherwise to the generic group.
        otherCarList.clear();
        bydList.clear();
        seasideList.clear();
        if (!CollectionUtils.isEmpty(selectedList)) {
            for (CarScheduleItem item : selectedList) {
                // Same objects as in selectedList, so selecting in a group strip also selects in
                // the shared list.
                if (item.name.contains("轿")) {
                    if (item.name.contains("比亚迪")) {
                        if (item.name.contains("比亚迪海豚")) {
                            // Removes the brand prefix from the shared item's name. E.g. "比亚迪海豚轿车"
                            // becomes "海豚轿车"; on the next refresh it still goes to the seaside
                            // group through the plain "海豚" check.
                            item.name = item.name.replace("比亚迪", "");
                            seasideList.add(item);
                        } else {
                            bydList.add(item);
                        }
                    } else {
                        if (item.name.contains("海豚")) {
                            seasideList.add(item);
                        } else {
                            genericTruckList.add(item);
                        }
                    }
                } else {
                    otherCarList.add(item);
                }
            }
        }

        // Each of the four type strips follows the same pattern: a new adapter bound to its
        // persistent item list, a tap handler, a refill from the group list, and hiding the strip
        // when the group is empty.
        genericTruckAdapter = new MultiTypeAdapter();
        MultiTypeAdapterBuilder.create(rvTruckGeneric, genericTruckAdapter, genericTruckItems)
                .setLayoutManager(new HLLinearLayoutManager(this, RecyclerView.HORIZONTAL, false))
                .register(CarScheduleItem.class, new CarTrackAdapter().setListener(new Callback<CarScheduleItem>() {
                    @Override
                    public void onResult(CarScheduleItem model) {
                        // Clears every group first so that only one car across all four strips
                        // stays selected.
                        clearAllSelections();
                        if (!model.is_selected) {

                            for (CarScheduleItem currentItem : genericTruckList) {
                                currentItem.is_selected = false;
                            }
                            model.is_selected = true;
                            genericTruckAdapter.notifyDataSetChanged();

                            requestTrackForSelected();
                            bindCarDetail(model);
                        }
                    }
                })).attach();
        // The item list is refilled in place because this same instance is attached to the new
        // adapter.
        genericTruckItems.clear();
        genericTruckItems.addAll(genericTruckList);
        genericTruckAdapter.notifyDataSetChanged();

        if (CollectionUtils.isEmpty(genericTruckList)) {
            rvTruckGeneric.setVisibility(View.GONE);
        } else {
            rvTruckGeneric.setVisibility(View.VISIBLE);
        }

        // Strip for cars whose names lack "轿".
        otherCarAdapter = new MultiTypeAdapter();
        MultiTypeAdapterBuilder.create(rvOtherCars, otherCarAdapter, otherCarItems)
                .setLayoutManager(new HLLinearLayoutManager(this, RecyclerView.HORIZONTAL, false))
                .register(CarScheduleItem.class, new CarTrackAdapter().setListener(new Callback<CarScheduleItem>() {
                    @Override
                    public void onResult(CarScheduleItem model) {
                        clearAllSelections();
                        if (!model.is_selected) {

                            for (CarScheduleItem currentItem : otherCarList) {
                                currentItem.is_selected = false;
                            }
                            model.is_selected = true;
                            otherCarAdapter.notifyDataSetChanged();

                            requestTrackForSelected();
                            bindCarDetail(model);
                        }
                    }
                })).attach();
        otherCarItems.clear();
        otherCarItems.addAll(otherCarList);
        otherCarAdapter.notifyDataSetChanged();

        if (CollectionUtils.isEmpty(otherCarList)) {
            rvOtherCars.setVisibility(View.GONE);
        } else {
            rvOtherCars.setVisibility(View.VISIBLE);
        }

        // Strip for names containing "海豚" (after the brand prefix is removed).
        seasideAdapter = new MultiTypeAdapter();
        MultiTypeAdapterBuilder.create(rvSeaside, seasideAdapter, seasideItems)
                .setLayoutManager(new HLLinearLayoutManager(this, RecyclerView.HORIZONTAL, false))
                .register(CarScheduleItem.class, new CarTrackAdapter().setListener(new Callback<CarScheduleItem>() {
                    @Override
                    public void onResult(CarScheduleItem model) {
                        clearAllSelections();
                        if (!model.is_selected) {

                            for (CarScheduleItem currentItem : seasideList) {
                                currentItem.is_selected = false;
                            }
                            model.is_selected = true;
                            seasideAdapter.notifyDataSetChanged();

                            requestTrackForSelected();
                            bindCarDetail(model);
                        }
                    }
                })).attach();
        seasideItems.clear();
        seasideItems.addAll(seasideList);
        seasideAdapter.notifyDataSetChanged();

        if (CollectionUtils.isEmpty(seasideList)) {
            rvSeaside.setVisibility(View.GONE);
        } else {
            rvSeaside.setVisibility(View.VISIBLE);
        }


        // Strip for names containing "比亚迪" but not "比亚迪海豚".
        bydAdapter = new MultiTypeAdapter();
        MultiTypeAdapterBuilder.create(rvByd, bydAdapter, bydItems)
                .setLayoutManager(new HLLinearLayoutManager(this, RecyclerView.HORIZONTAL, false))
                .register(CarScheduleItem.class, new CarTrackAdapter().setListener(new Callback<CarScheduleItem>() {
                    @Override
                    public void onResult(CarScheduleItem model) {
                        clearAllSelections();
                        if (!model.is_selected) {

                            for (CarScheduleItem currentItem : bydList) {
                                currentItem.is_selected = false;
                            }
                            model.is_selected = true;
                            bydAdapter.notifyDataSetChanged();

                            requestTrackForSelected();
                            bindCarDetail(model);
                        }
                    }
                })).attach();
        bydItems.clear();
        bydItems.addAll(this.bydList);
        bydAdapter.notifyDataSetChanged();

        if (CollectionUtils.isEmpty(bydList)) {
            rvByd.setVisibility(View.GONE);
        } else {
            rvByd.setVisibility(View.VISIBLE);
        }

        // Shows details for the selected car, which is at most one after the selection steps
        // above.
        for (CarScheduleItem currentItem : selectedList) {
            if (currentItem.is_selected) {
                bindCarDetail(currentItem);
            }
        }
        // Requests the position of the same car, so the map follows every refresh.
        requestTrackForSelected();


    }


    /**
     * Forwards destroy to the map view and drops the reference; anything that touches mapView
     * afterwards would find it null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        mapView = null;
    }

    /**
     * Forwards pause to the map view so it stops rendering while the screen is hidden.
     */
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * Forwards resume to the map view so it renders again.
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }


}
