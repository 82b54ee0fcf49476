/*
 * Shows one day's vehicle reservations for a province as a 25-row hour column beside a horizontal
 * car row and a reservation grid, and lets the user open a car's tracking screen or a
 * reservation's detail. initView reads the arguments, builds the three adapters and links the
 * lists' scrolling; loadData then requests the day's reservations and fills the hour column. Each
 * request names this fragment as its callback, and onRequestSuccess picks the branch by request
 * tag. A successful reservation response goes through setCurrentTruckReservations, which fills
 * carItems and truckItems with the same entries for selectedDate. EventBus events for a new
 * province or a refresh repeat the reservation request.
 */
package app.bookingui;

import me.drakeet.multitype.MultiTypeAdapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.TrackLocationActivity;
import com.peltebex.halozhuge.execute.TruckReservationDetailActivityV2;
import com.peltebex.halozhuge.execute.bean.CarItem;
import com.peltebex.halozhuge.execute.bean.CarScheduleBean;
import com.peltebex.halozhuge.execute.bean.CarScheduleItem;
import com.peltebex.halozhuge.execute.bean.TruckReservationBean;
import com.peltebex.halozhuge.execute.bean.TruckReservationItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesAppointDateListItem;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesAppointListBean;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesAppointListItem;
import com.peltebex.halozhuge.shopping.clothes.dialog.ClothesAppointInfoDialog;
import com.peltebex.halozhuge.view.HLRecyclerView;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.api.request.CarScheduleRequest;
import app.adapter2.CarAdapter;
import app.adapter2.CarTimeAdapter2;
import app.adapter2.TruckTimeVisibilityBinder;
import app.bean.FlexBean;
import bean.ReservationRefreshEvent;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.mapnav.ScrollSync;
import app.page.BaseStateFragment;
import app.toast.ToastUtil;
import app.util.ResourceUtil;
import app.util2.CollectionUtils;
import multitype.MultiTypeAdapterBuilder;
import http.HttpRequest;
import log.Logger;
import library.util.Callback;
import listend.ListEndAdapter;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TruckReservationFragment extends BaseStateFragment {
    /**
     * Each tag is set on one kind of request and selects the matching branch in onRequestSuccess,
     * so the values must stay distinct from one another.
     */
    public static final String VAN_RESERVE_REQUEST = "REQUEST_VAN_RESERVE";
    public static final String CLOTHES_APPOINT_CANCEL_REQUEST = "REQUEST_CLOTHES_APPOINT_CANLE";
    public static final String CLOTHES_REVIEW_END_REQUEST = "REQUEST_CLOTHES_REVIEW_END";
    public static final String CLOTHES_GOODWILL_SCORE_REQUEST = "REQUEST_CLOTHES_GOODWILL_SCORE";

    public RecyclerView timeRecyclerView;
    public MultiTypeAdapter timeAdapter;
    public MultiTypeAdapter carAdapter;
    /**
     * carItems and truckItems are filled together from the same day's list in
     * setCurrentTruckReservations, so the car row and the reservation grid hold the same entries
     * in the same order.
     */
    public Items carItems = new Items();
    public MultiTypeAdapter truckAdapter;
    public Items truckItems = new Items();
    public HLRecyclerView truckRecyclerView;
    public HLRecyclerView carRecyclerView;
    public ScrollSync carListController;
    public ScrollSync timeListController;
    public Items timeItems = new Items();
    /**
     * Taken from the "province_code" argument, then replaced by the name of each FlexBean event
     * before the list is reloaded.
     */
    public String provinceCode;
    /**
     * Holds the "dateStr" argument and is sent as the date parameter of the reservation request.
     */
    public String date;
    /**
     * Holds the "date" argument; it is compared with each day's date in the response to choose the
     * entries to show, and is passed to the appointment dialog.
     */
    public String selectedDate;
    /**
     * Holds the last response whose iRet was "1"; a failed response leaves it unchanged.
     */
    public TruckReservationBean truckReservation;

    /**
     * Packs the arguments that initView reads: date becomes selectedDate, dateStr becomes the
     * request date, and provinceCode is stored as "province_code". A fragment built without this
     * factory has no arguments, and initView then fails when it reads them.
     */
    public static Fragment newInstance(String date, String type, String provinceCode, String dateStr) {

        Fragment fragment = new TruckReservationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("date", date);
        bundle.putString("type", type);
        bundle.putString("province_code", provinceCode);
        bundle.putString("dateStr", dateStr);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_truck_reservation_list;
    }

    /** 车辆预约列表 */
    private void loadTruckReservations() {
        // Province and day select the reservations; the response comes back under
        // VAN_RESERVE_REQUEST and is parsed as a TruckReservationBean.
        HLRequestParamsEntity params = new HLRequestParamsEntity().add("province_code", provinceCode).add("date", date).build();
        HttpRequest.RequestBuilder2  requestBuilder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setRequestMethod(2001)
                .setUrl(AppConfig.marketVanReserveUrl)
                .setRequestTag(VAN_RESERVE_REQUEST)
                .setBeanClass(TruckReservationBean.class)
                .setParams(params);
        ApiRequestHelper.sendZhugeRequest(getContext(), requestBuilder);
    }

    /** 取消预约 */
    private void cancelAppoint(String id) {
        // The transparent dialog opened here is closed in onRequestSuccess, which opens it again
        // after a successful cancel and keeps it up until the reload answers.
        showTransparentDialog();
        // The id and the word cancel are added as URL parts, so the appointment is named by the
        // request path.
        HLRequestParamsEntity params = new HLRequestParamsEntity().addUrlPart("id", id).addUrlPart("cancel").build();
        HttpRequest.RequestBuilder2  requestBuilder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setRequestMethod(2005)
                .setUrl(AppConfig.marketTravelOrderDressUrl)
                .setRequestTag(CLOTHES_APPOINT_CANCEL_REQUEST)
                .setBeanClass(ClothesAppointListBean.class)
                .setParams(params);
        ApiRequestHelper.sendZhugeRequest(getContext(), requestBuilder);
    }

    /** 提交评价 */
    private void submitReviewEnd(String id, String order_info_type_id) {
        showTransparentDialog();
        // An order_info_type_id of "1" selects the finish path; any other value, null included,
        // selects complete. For example, "2" gives the complete path for the same id.
        HLRequestParamsEntity params = new HLRequestParamsEntity()
                .addUrlPart("id", id)
                .addUrlPart("1".equals(order_info_type_id) ? "finish" : "complete")
                .add("id", id)
                .build();
        HttpRequest.RequestBuilder2  requestBuilder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setRequestMethod(2002)
                .setUrl(AppConfig.marketTravelOrderDressUrl)
                .setRequestTag(CLOTHES_REVIEW_END_REQUEST)
                .setBeanClass(BaseHaloBean.class)
                .setParams(params);
        ApiRequestHelper.sendZhugeRequest(getContext(), requestBuilder);
    }

    /** 提交商家评价 */
    private void submitGoodwillScore(String id, String order_info_type_id, String goodwill_score, String goodwill_remark) {
        showTransparentDialog();
        // Uses the same path choice as submitReviewEnd and adds the score and remark as extra
        // parameters.
        HLRequestParamsEntity params = new HLRequestParamsEntity()
                .addUrlPart("id", id)
                .addUrlPart("1".equals(order_info_type_id) ? "finish" : "complete")
                .add("id", id)
                .add("goodwill_score", goodwill_score)
                .add("goodwill_remark", goodwill_remark)
                .build();
        HttpRequest.RequestBuilder2  requestBuilder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setRequestMethod(2002)
                .setUrl(AppConfig.marketTravelOrderDressUrl)
                .setRequestTag(CLOTHES_GOODWILL_SCORE_REQUEST)
                .setBeanClass(BaseHaloBean.class)
                .setParams(params);
        ApiRequestHelper.sendZhugeRequest(getContext(), requestBuilder);
    }

    @Override
    public void onRequestSuccess(String requestCode, int status, String msg, BaseHaloBean baseHaloBean) {
        super.onRequestSuccess(requestCode, status, msg, baseHaloBean);
        switch (requestCode) {
            case VAN_RESERVE_REQUEST:
                // Closes the dialog opened by a cancel, a review or an event before this reload.
                dismissTransparentDialog();
                showLoadingState();
                // Only an iRet of "1" counts as success; any other value shows the server's info
                // text as a toast, and the lists keep their current contents.
                if ("1".equals(baseHaloBean.iRet)) {
                    truckReservation = (TruckReservationBean) baseHaloBean;
                    setCurrentTruckReservations(truckReservation);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
            case CLOTHES_APPOINT_CANCEL_REQUEST:
            case CLOTHES_REVIEW_END_REQUEST:
            case CLOTHES_GOODWILL_SCORE_REQUEST:
                dismissTransparentDialog();
                // A successful change reloads the reservations with the dialog shown again, so the
                // user sees the updated day once the VAN_RESERVE_REQUEST branch closes it.
                if ("1".equals(baseHaloBean.iRet)) {
                    showTransparentDialog();
                    loadTruckReservations();
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        showContentState();
        // The request is sent before the hour column is built, and its answer arrives later
        // through onRequestSuccess.
        loadTruckReservations();
        // initTimeList uses timeAdapter, which is created in initView, so initView must have run
        // first.
        initTimeList();

    }

    @SuppressLint("NotifyDataSetChanged")
    public final void initTimeList() {
        showLoadingState();
        timeItems.clear();
        List<String> times = new ArrayList<>();
        // Labels run from 0 to 24, 25 in all. Hours below 10 get a leading zero, so 0 gives
        // "00:00", 9 gives "09:00" and 24 gives "24:00".
        for (int i = 0; i < 25; i++) {
            if (i < 10) {
                times.add("0" + i + ":00");
            } else {
                times.add(i + ":00");
            }
        }
        timeItems.addAll(times);
        // The closing ListEndItem is drawn by the ListEndAdapter registered in initView, using the
        // colour set here.
        ListEndItem listEndItem = new ListEndItem();
        listEndItem.color = Color.parseColor("#f4f5f7");
        timeItems.add(listEndItem);
        timeAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(FlexBean event) {
        if (event != null) {
            provinceCode = event.name;
            showTransparentDialog();
            loadTruckReservations();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(ReservationRefreshEvent event) {
        if (event != null) {
            showTransparentDialog();
            loadTruckReservations();
        }
    }



    /**
     * Opens the appointment dialog at the bottom of the screen, closable by an outside tap or the
     * back key, and passes selectedDate along with the item.
     */
    public void showAppointInfo(ClothesAppointListItem item) {

        new ClothesAppointInfoDialog(getActivity(), item, selectedDate)
                .setAnimationStyle(R.style.dialog_slide_in_from_bottom)
                .setOutsideCancelable(true)
                .setBackCancelable(true)
                .setGravity(Gravity.BOTTOM)
                .setDimEnabled(true)
                .setWidth(-1)
                .setHeight(-2)
                .show();
    }

    @Override
    public void initView() {
        super.initView();
        setEventBusEnabled(true);

        // getArguments() returns null unless arguments were set, as newInstance does. getView()
        // must also be non-null here, so this has to run after the layout is inflated.
        Bundle args = getArguments();
        selectedDate = args.getString("date");
        provinceCode = args.getString("province_code");
        date = args.getString("dateStr");

        timeRecyclerView = getView().findViewById(R.id.rv_time);
        truckRecyclerView = getView().findViewById(R.id.rv_main);
        carRecyclerView = getView().findViewById(R.id.rv_car);

        carListController = new ScrollSync();
        timeListController = new ScrollSync();

        carAdapter = new MultiTypeAdapter();
        MultiTypeAdapterBuilder.create(carRecyclerView, carAdapter, carItems)
                .setLayoutManager(new HLLinearLayoutManager(getContext(), HLLinearLayoutManager.HORIZONTAL, false))
                .register(CarItem.class, new CarAdapter(new Callback<CarItem>() {
                    @Override
                    public void onResult(CarItem data) {
                        showTransparentDialog();
                        // A car tap shows the dialog and fetches the car schedules. Both callbacks
                        // close the dialog, and every failed or empty case shows the same
                        // no-vehicle toast.
                        new CarScheduleRequest().sendRequest(getActivity(), new CarScheduleRequest.Callback() {
                            @Override
                            public void onFailure() {
                                ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.No_vehicle_information));
                                dismissTransparentDialog();
                            }

                            @Override
                            public void onData(CarScheduleBean carScheduleBean) {
                                dismissTransparentDialog();
                                if (carScheduleBean == null || carScheduleBean.data == null || carScheduleBean.data.list == null || carScheduleBean.data.list.size() == 0) {
                                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.No_vehicle_information));
                                    return;
                                }
                                List<CarScheduleItem> carScheduleItemList = new ArrayList<>();
                                // Entries with an empty entity_name are dropped; if none remain,
                                // the toast is shown and nothing opens.
                                for (CarScheduleItem carScheduleItem : carScheduleBean.data.list) {
                                    if (!TextUtils.isEmpty(carScheduleItem.entity_name)) {
                                        carScheduleItemList.add(carScheduleItem);
                                    }
                                }
                                if(CollectionUtils.isEmpty(carScheduleItemList)){
                                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.No_vehicle_information));
                                    return;
                                }

                                // Only the entry whose id equals the tapped car's id is marked
                                // selected. For example, with ids a, b and c kept and car b
                                // tapped, only b has is_selected true; with no match, none is
                                // selected.
                                for (CarScheduleItem item : carScheduleItemList) {
                                    item.is_selected = false;
                                    if (TextUtils.equals(item.id, data.id)) {
                                        item.is_selected = true;
                                    }
                                }
                                // The filtered list replaces the response's list before the data
                                // is handed to TrackLocationActivity.
                                carScheduleBean.data.list = carScheduleItemList;
                                TrackLocationActivity.start(getActivity(), carScheduleBean.data);
                            }
                        });
                    }
                }))
                .attach();

        truckAdapter = new MultiTypeAdapter();
        MultiTypeAdapterBuilder.create(truckRecyclerView, truckAdapter, truckItems)
                .setLayoutManager(new HLLinearLayoutManager(getContext(), HLLinearLayoutManager.HORIZONTAL, false))
                .register(CarItem.class, new CarTimeAdapter2(timeListController).setItemListener(new Callback<TruckReservationItem>() {
                    @Override
                    public void onResult(TruckReservationItem data) {
                        TruckReservationDetailActivityV2.start(getActivity(), data.id, data.user_name+"的车辆预约");
                    }
                }))
                .attach();

        final TruckTimeVisibilityBinder timeBinder = new TruckTimeVisibilityBinder();
        timeAdapter = new MultiTypeAdapter();
        // The hour column is vertical and holds String labels and one closing ListEndItem, each
        // bound by the binder registered for its class.
        MultiTypeAdapterBuilder.create(timeRecyclerView, timeAdapter, timeItems)
                .setLayoutManager(new HLLinearLayoutManager(getContext()))
                .register(String.class, timeBinder)
                .register(ListEndItem.class, new ListEndAdapter())
                .attach();

        // The hour column has its own controller. The car row and the reservation grid share
        // carListController, and the grid is then scrolled to that controller's current offset.
        timeListController.attach(timeRecyclerView);
        carListController.attach(carRecyclerView);
        carListController.attach(truckRecyclerView);
        carListController.scrollToCurrentOffset(truckRecyclerView);
    }

    //当前时间的车辆列表
    @SuppressLint("NotifyDataSetChanged")
    public final void setCurrentTruckReservations(TruckReservationBean truckReservation) {
        // The lists are filled only when a day's date equals selectedDate. With no match or no data,
        // they are left empty.
        carItems.clear();
        truckItems.clear();
        if (truckReservation != null && truckReservation.data != null && !CollectionUtils.isEmpty(truckReservation.data.list)) {
            for (ClothesAppointDateListItem item : truckReservation.data.list) {
                Logger.log("--date-" + selectedDate);
                Logger.log("--item.date-" + item.date);
                // Each matching day clears both lists first, so if several days carry the same
                // date, only the last one's entries remain.
                if (TextUtils.equals(selectedDate, item.date)) {
                    carItems.clear();
                    carItems.addAll(item.list);
                    carAdapter.notifyDataSetChanged();

                    truckItems.clear();
                    truckItems.addAll(item.list);
                    truckAdapter.notifyDataSetChanged();
                }
            }
        }
        // These calls also redraw the lists when no day matched and they were only cleared.
        carAdapter.notifyDataSetChanged();
        truckAdapter.notifyDataSetChanged();
    }

}
