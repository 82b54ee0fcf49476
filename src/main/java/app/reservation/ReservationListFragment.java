/*
 * Shows one day's vehicle reservations as three linked lists: an hour axis (timeRecycler), a
 * horizontal strip of vehicles (carRecycler) and a horizontal grid of time-slot bars per vehicle
 * (mainRecycler). initViews reads the arguments set by newInstance and builds the adapters.
 * loadData then draws the hour axis and sends the reservation query. The reply comes back through
 * onResponse by tag, and bindReservationData filters it to the fragment's date and fills both
 * vehicle lists and carsByDate. Event-bus events either query again (province change, refresh) or
 * redraw the cached reply with a new show-more flag. The page value "guest_car_reserve" switches
 * the URL, parameter names, hour range and detail screen.
 */
package app.reservation;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import multitype.MultiTypeAdapterBuilder;

import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.eventbus.ReservationListHighChangeEvent;
import com.peltebex.halozhuge.execute.TrackLocationActivity;
import com.peltebex.halozhuge.execute.bean.CarItem;
import com.peltebex.halozhuge.execute.bean.CarScheduleBean;
import com.peltebex.halozhuge.execute.bean.CarScheduleItem;
import com.peltebex.halozhuge.execute.bean.TruckReservationBean;
import com.peltebex.halozhuge.execute.bean.TruckReservationItem;
import com.peltebex.halozhuge.execute.reservation.BusReservationDetailActivity;
import com.peltebex.halozhuge.execute.reservation.CarApplyDetailActivity;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesAppointDateListItem;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesAppointListBean;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesAppointListItem;
import com.peltebex.halozhuge.shopping.clothes.dialog.ClothesAppointInfoDialog;
import com.peltebex.halozhuge.view.HLRecyclerView;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import http.HttpRequest;

import app.util.ResourceUtil;
import app.util2.CollectionUtils;
import app.util2.DateUtils2;
import app.toast.ToastUtil;
import app.bean.FlexBean;
import bean.ReservationRefreshEvent;
import app.adapter2.CarAdapter;
import app.adapter2.CarTimeBinder;
import app.adapter2.TruckTimeVisibilityBinder;
import app.api.request.CarScheduleRequest;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.mapnav.ScrollSync;
import app.page.BaseStateFragment;
import listend.ListEndAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.MultiTypeAdapter;

import library.util.Callback;

import me.drakeet.multitype.Items;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Every request sent here lists this fragment as its listener, so all replies arrive in
 * onResponse.
 */
public class ReservationListFragment extends BaseStateFragment {

    /**
     * Request tags set by the send methods below; onResponse switches on them to choose how to
     * handle each reply.
     */
    public static final String VAN_RESERVE_REQUEST = "REQUEST_VAN_RESERVE";
    public static final String CLOTHES_APPOINT_CANCEL_REQUEST = "REQUEST_CLOTHES_APPOINT_CANLE";
    public static final String CLOTHES_REVIEW_END_REQUEST = "REQUEST_CLOTHES_REVIEW_END";
    public static final String CLOTHES_GOODWILL_SCORE_REQUEST = "REQUEST_CLOTHES_GOODWILL_SCORE";
    public RecyclerView timeRecycler;
    public HLRecyclerView carRecycler;
    public HLRecyclerView mainRecycler;
    public MultiTypeAdapter carAdapter;
    public MultiTypeAdapter timeAdapter;
    public MultiTypeAdapter mainAdapter;
    /**
     * Backing lists of the three adapters; carItems and mainItems get the same vehicle list, so a
     * vehicle's strip entry and its grid column share one index.
     */
    public Items timeItems = new Items();
    public Items carItems = new Items();
    public Items mainItems = new Items();
    /**
     * Date used to pick the matching group out of the reply and as the only key of carsByDate;
     * dateStr, not this, is sent to the server.
     */
    public String date;
    public String page;
    public ScrollSync reservationHelper;
    public ScrollSync carRecyclerHelper;
    public String dateStr;
    public String provinceCode;
    public String userUuid;
    /**
     * Flag passed to both the axis binder and the grid binder; a ReservationListHighChangeEvent
     * replaces it in both binders but not in this field.
     */
    public String showMore;
    public CarTimeBinder reservationAdapter;
    public TruckTimeVisibilityBinder moreAdapter;
    /**
     * Starts as the guest URL; loadReservationList replaces it with the company URL for any other
     * page before each request.
     */
    public String url = AppConfig.marketGuestCarReserveUrl;
    /**
     * Last successful reply, kept so onChangeEvent can redraw after a flag change without asking
     * the server again.
     */
    public TruckReservationBean reservationBean;
    /**
     * Cleared and refilled on each successful bind, so it holds at most the entry for date; the
     * vehicle tap handler reads it to find who is driving now.
     */
    public Map<String, List<CarItem>> carsByDate = new HashMap<>();

    /**
     * The bundle keys written here must match the keys initViews reads; a fragment not made
     * through this method has no arguments for initViews.
     */
    public static Fragment newInstance(String date, String page, String provinceCode, String dateStr, String showMore, String userUuid) {
        Fragment fragment = new ReservationListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("date", date);
        bundle.putString("page", page);
        bundle.putString("province_code", provinceCode);
        bundle.putString("dateStr", dateStr);
        bundle.putString("is_show_more", showMore);
        bundle.putString("uuid", userUuid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResponse(String requestTag, int responseCode, String responseMsg, BaseHaloBean returnBaseBean) {
        // The base handler runs first, then the tag decides the follow-up; a reply with iRet other
        // than "1" shows the server's info text as a toast.
        super.onResponse(requestTag, responseCode, responseMsg, returnBaseBean);
        switch (requestTag) {
            case VAN_RESERVE_REQUEST:
                dismissTransparentDialog();
                showLoadingState();
                if ("1".equals(returnBaseBean.iRet)) {
                    // The cast holds because loadReservationList asks for TruckReservationBean
                    // under this tag.
                    reservationBean = (TruckReservationBean) returnBaseBean;
                    bindReservationData(reservationBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), returnBaseBean.info);
                }
                break;
            case CLOTHES_APPOINT_CANCEL_REQUEST: {
                dismissTransparentDialog();
                if ("1".equals(returnBaseBean.iRet)) {
                    // On success the overlay is shown again and the list is queried again; the
                    // VAN_RESERVE_REQUEST reply later dismisses it.
                    showTransparentDialog();
                    loadReservationList();
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), returnBaseBean.info);
                }
                break;
            }
            // Both tags share one handler: on success they reload the list just like a cancel.
            case CLOTHES_REVIEW_END_REQUEST:
            case CLOTHES_GOODWILL_SCORE_REQUEST:
                dismissTransparentDialog();
                if ("1".equals(returnBaseBean.iRet)) {
                    showTransparentDialog();
                    loadReservationList();
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), returnBaseBean.info);
                }
                break;
        }
    }

    public void showAppointInfoDialog(ClothesAppointListItem clothesAppointListItem) {
        // Opens as a full-width bottom sheet that closes on back or on an outside touch, and
        // carries the fragment's date.
        new ClothesAppointInfoDialog(getActivity(), clothesAppointListItem, date).setAnimationStyle(R.style.dialog_slide_in_from_bottom).setCancelable(true).setCanceledOnTouchOutside(true).setGravity(Gravity.BOTTOM).setDimEnabled(true).setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT).showDialog();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_truck_reservation_list;
    }

    @Override
    public void initViews() {
        super.initViews();
        // Turns on event-bus delivery so the three onChangeEvent subscribers below receive events.
        setEventBusEnabled(true);
        // The arguments must be read before initRecyclerView, because page and showMore choose the
        // binder flags and categories given to the adapters.
        page = getArguments().getString("page");
        date = getArguments().getString("date");
        provinceCode = getArguments().getString("province_code");
        dateStr = getArguments().getString("dateStr");
        showMore = getArguments().getString("is_show_more");
        userUuid = getArguments().getString("uuid");
        initTime();
        initRecyclerView();
    }

    private void initTime() {
        // timeRecycler has to exist before initRecyclerView attaches an adapter and a scroll
        // helper to it.
        timeRecycler = (RecyclerView) getView().findViewById(R.id.rv_time);
    }

    private void initRecyclerView() {
        mainRecycler = (HLRecyclerView) getView().findViewById(R.id.rv_main);
        carRecycler = (HLRecyclerView) getView().findViewById(R.id.rv_car);
        // Two helpers: reservationHelper goes to the grid binder and is attached to the hour axis,
        // while carRecyclerHelper is attached to both horizontal lists, so the strip and the grid
        // share one helper.
        carRecyclerHelper = new ScrollSync();
        reservationHelper = new ScrollSync();
        // The vehicle strip gets the flag "1" on the guest page and "0" otherwise; tapping a
        // vehicle starts the schedule lookup below.
        MultiTypeAdapterBuilder.create(carRecycler, carAdapter = new MultiTypeAdapter(), carItems)
                .setLayoutManager(new HLLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false))
                .register(CarItem.class, new CarAdapter(new Callback<CarItem>() {
                    @Override
                    public void onResult(CarItem item) {
                        // The overlay stays up until the schedule request answers; each branch
                        // below dismisses it.
                        showTransparentDialog();
                        new CarScheduleRequest().sendRequest(getActivity(), new CarScheduleRequest.Callback() {

                            @Override
                            public void onFailure() {
                                ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.No_vehicle_information));
                                dismissTransparentDialog();
                            }

                            @Override
                            public void onData(CarScheduleBean carScheduleBean) {
                                dismissTransparentDialog();
                                // The tracking screen opens only when the schedule list is
                                // non-empty; a null or empty reply shows the no-vehicle toast.
                                if (carScheduleBean != null && carScheduleBean.data != null && carScheduleBean.data.list != null && carScheduleBean.data.list.size() != 0) {
                                    // 先尝试获取当前正在使用的车辆ID
                                    String currentCarId = item.id;

                                    // This local list shadows the field of the same name and comes
                                    // from the last bind for this date, not from the schedule
                                    // reply.
                                    List<CarItem> carItems = carsByDate.get(date);
                                    if (!CollectionUtils.isEmpty(carItems)) {
                                        for (CarItem carItem : carItems) {
                                            // 过滤出与当前条目司机相同的时间轴
                                            if (!TextUtils.equals(item.driver_name, carItem.driver_name) || CollectionUtils.isEmpty(carItem.list)) {
                                                continue;
                                            }

                                            for (TruckReservationItem truckReservationItem : carItem.list) {
                                                // For example, if the driver has a slot from 08:00
                                                // to 10:00 on car "7" and the time is now 09:00,
                                                // currentCarId becomes "7".
                                                boolean inTimeRange = DateUtils2.isTimeInRange(
                                                        DateUtils2.formatDefault(System.currentTimeMillis()),
                                                        truckReservationItem.start_time,
                                                        truckReservationItem.end_time
                                                );

                                                if (inTimeRange) {
                                                    currentCarId = truckReservationItem.car_id;
                                                    // The break leaves only the inner loop. A later
                                                    // vehicle entry of the same driver with a matching
                                                    // slot overwrites the id again, so the last match
                                                    // wins.
                                                    break;
                                                }
                                            }
                                        }
                                    }

                                    // Schedules with an empty entity_name are dropped. If none
                                    // remain, a toast is shown and nothing opens.
                                    List<CarScheduleItem> carScheduleItems = new ArrayList<>();
                                    for (CarScheduleItem listItem : carScheduleBean.data.list) {
                                        if (!TextUtils.isEmpty(listItem.entity_name)) {
                                            carScheduleItems.add(listItem);
                                        }
                                    }

                                    if (CollectionUtils.isEmpty(carScheduleItems)) {
                                        ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.No_vehicle_information));
                                        return;
                                    }

                                    boolean hasSelected = false;
                                    for (CarScheduleItem listItem : carScheduleItems) {
                                        // Every flag is reset first so stale selections from the
                                        // server are cleared; each entry whose id equals
                                        // currentCarId is then marked, so duplicate ids are all
                                        // selected.
                                        listItem.is_selected = false;
                                        if (TextUtils.equals(listItem.id, currentCarId)) {
                                            listItem.is_selected = true;
                                            hasSelected = true;
                                        }
                                    }

                                    // 没有一个满足，默认选择第一个
                                    if (!hasSelected) {
                                        // If nothing matched, the first filtered entry is
                                        // selected, so the tracking screen always gets one
                                        // selected vehicle.
                                        carScheduleItems.get(0).is_selected = true;
                                    }

                                    // The filtered list replaces the original before the bean is
                                    // handed to the tracking screen.
                                    carScheduleBean.data.list = carScheduleItems;
                                    TrackLocationActivity.start(getActivity(), carScheduleBean.data);
                                } else {
                                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.No_vehicle_information));
                                }
                            }
                        });
                    }
                }, "guest_car_reserve".equals(page) ? "1" : "0")).attach();
        MultiTypeAdapterBuilder.create(mainRecycler, mainAdapter = new MultiTypeAdapter(), mainItems)
                .setLayoutManager(new HLLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false))
                .register(CarItem.class, reservationAdapter = new CarTimeBinder(reservationHelper, "guest_car_reserve".equals(page) ? "1" : "0").setTruckListener(new Callback<TruckReservationItem>() {
                    @Override
                    public void onResult(TruckReservationItem result) {
                        if ("guest_car_reserve".equals(page)) {
                            BusReservationDetailActivity.launch(getActivity(), result.id, "用车详情");
                        } else {
                            CarApplyDetailActivity.start(getActivity(), result.id, "申请详情");
                        }
                    }
                }).setCategory(showMore)).attach();
        MultiTypeAdapterBuilder.create(timeRecycler, timeAdapter = new MultiTypeAdapter(), timeItems)
                .setLayoutManager(new HLLinearLayoutManager(getContext()))
                .register(String.class, moreAdapter = new TruckTimeVisibilityBinder().setHasPackage(showMore))
                .register(ListEndItem.class, new ListEndAdapter())
                .attach();
        reservationHelper.attach(timeRecycler);
        carRecyclerHelper.attach(carRecycler);
        carRecyclerHelper.attach(mainRecycler);
        // The grid is scrolled to the helper's current offset right after attaching.
        carRecyclerHelper.scrollToCurrentOffset(mainRecycler);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint({"NotifyDataSetChanged"})
    public void onChangeEvent(ReservationListHighChangeEvent event) {
        // Both binders take the new flag and are redrawn in full. The cached reply is then bound
        // again; a null cache (no reply yet) leaves the lists as they are.
        if (event != null) {
            moreAdapter.setHasPackage(event.is_show_more);
            timeAdapter.notifyDataSetChanged();
            reservationAdapter.setCategory(event.is_show_more);
            mainAdapter.notifyDataSetChanged();
            bindReservationData(reservationBean);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(FlexBean spareBean) {
        if (spareBean != null) {
            // The event's name is used as the new province code before the query is sent again.
            provinceCode = spareBean.name;
            showTransparentDialog();
            loadReservationList();
        }
    }

    private void loadReservationList() {
        // Any page other than "guest_car_reserve" switches the URL to the company endpoint. The
        // user id is sent as driver_uuid on the guest page and as user_uuid otherwise.
        if (!"guest_car_reserve".equals(page)) {
            url = AppConfig.marketCompanyCarApplyUrl;
        }
        HLRequestParamsEntity requestParamsEntity = new HLRequestParamsEntity()
                .add("province_code", provinceCode)
                .add("date", dateStr)
                .build();
        if ("guest_car_reserve".equals(page)) {
            // This parameter is added after build(), unlike province_code and date.
            requestParamsEntity.add("driver_uuid", userUuid);
        } else {
            requestParamsEntity.add("user_uuid", userUuid);
        }

        // The reply comes back to onResponse under VAN_RESERVE_REQUEST and is parsed as
        // TruckReservationBean.
        HttpRequest.RequestBuilder2 builder2 = new HttpRequest.RequestBuilder2()
                .listener(this)
                .requestType(2001)
                .url(url)
                .tag(VAN_RESERVE_REQUEST)
                .beanClass(TruckReservationBean.class)
                .params(requestParamsEntity);
        ApiRequestHelper.sendRequest(getContext(), builder2);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(ReservationRefreshEvent spareBean) {
        if (spareBean != null) {
            // Same reload path as the province change, but the province is kept.
            showTransparentDialog();
            loadReservationList();
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        // The request is sent before the hour axis is built. The axis is local and filled at once,
        // while the vehicle lists wait for the reply.
        showContentState();
        loadReservationList();
        initTimeList();
    }

    @SuppressLint({"NotifyDataSetChanged"})
    private void initTimeList() {
        showLoadingState();
        timeItems.clear();
        List<String> timeList = new ArrayList<>();
        if (!"guest_car_reserve".equals(page)) {
            // Non-guest pages get 25 labels, from 00:00 through 24:00. Hours under 10 are
            // zero-padded, so 5 becomes "05:00" and 12 stays "12:00".
            for (int i = 0; i < 25; i++) {
                if (i < 10) {
                    timeList.add("0" + i + ":00");
                } else {
                    timeList.add(i + ":00");
                }
            }
        } else {
            // The guest page starts at 5, giving 20 labels from 05:00 through 24:00.
            for (int i = 5; i < 25; i++) {
                if (i < 10) {

                    timeList.add("0" + i + ":00");
                } else {
                    timeList.add(i + ":00");
                }
            }
        }
        timeItems.addAll(timeList);

        // The footer is added after all labels, so it stays the last row of the axis.
        ListEndItem listEndItem = new ListEndItem();
        listEndItem.color = Color.parseColor("#f4f5f7");
        timeItems.add(listEndItem);
        timeAdapter.notifyDataSetChanged();

    }

    @SuppressLint({"NotifyDataSetChanged"})
    private void bindReservationData(TruckReservationBean entity) {

        // A null reply or an empty list changes nothing: the lists and carsByDate keep their old
        // contents.
        if (entity != null && entity.data != null && !CollectionUtils.isEmpty(entity.data.list)) {
            // 清空之前存储的车辆列表数据
            carsByDate.clear();
            for (ClothesAppointDateListItem clothesAppointDateListItem : entity.data.list) {
                // Only groups whose date equals the fragment's date are shown. If several match,
                // the last one wins; if none match, carsByDate stays empty while both lists keep
                // their old items.
                if (TextUtils.equals(date, clothesAppointDateListItem.date)) {
                    carItems.clear();
                    carItems.addAll(clothesAppointDateListItem.list);
                    carAdapter.notifyDataSetChanged();
                    mainItems.clear();
                    mainItems.addAll(clothesAppointDateListItem.list);
                    mainAdapter.notifyDataSetChanged();
                    // 存储车辆列表数据
                    carsByDate.put(date, clothesAppointDateListItem.list);
                }
            }
        }
    }

    private void cancelAppointment(String uuid) {
        showTransparentDialog();
        // The id and "cancel" are added as URL parts; the reply is parsed as
        // ClothesAppointListBean under the cancel tag.
        HLRequestParamsEntity requestParamsEntity = new HLRequestParamsEntity()
                .addUrlPart("id", uuid)
                .addUrlPart("cancel")
                .build();

        HttpRequest.RequestBuilder2 builder2 = new HttpRequest.RequestBuilder2()
                .listener(this)
                .requestType(2005)
                .url(AppConfig.marketTravelOrderDressUrl)
                .tag(CLOTHES_APPOINT_CANCEL_REQUEST)
                .beanClass(ClothesAppointListBean.class)
                .params(requestParamsEntity);
        ApiRequestHelper.sendRequest(getContext(), builder2);
    }

    private void submitReviewEnd(String uuid, String dressType) {
        showTransparentDialog();
        // A dressType of "1" picks the "finish" path part; any other value, including null, picks
        // "complete". The id is sent both in the path and as a parameter.
        HLRequestParamsEntity requestParamsEntity = new HLRequestParamsEntity()
                .addUrlPart("id", uuid)
                .addUrlPart("1".equals(dressType) ? "finish" : "complete")
                .add("id", uuid)
                .build();

        HttpRequest.RequestBuilder2 builder2 = new HttpRequest.RequestBuilder2()
                .listener(this)
                .requestType(2002)
                .url(AppConfig.marketTravelOrderDressUrl)
                .tag(CLOTHES_REVIEW_END_REQUEST)
                .beanClass(BaseHaloBean.class)
                .params(requestParamsEntity);
        ApiRequestHelper.sendRequest(getContext(), builder2);
    }

    private void submitGoodwillScore(String uuid, String dressType, String score, String remark) {
        showTransparentDialog();
        // Same path as submitReviewEnd, plus the score and remark parameters; the separate tag
        // still leads to the same reload in onResponse.
        HLRequestParamsEntity requestParamsEntity = new HLRequestParamsEntity()
                .addUrlPart("id", uuid)
                .addUrlPart("1".equals(dressType) ? "finish" : "complete")
                .add("id", uuid)
                .add("goodwill_score", score)
                .add("goodwill_remark", remark)
                .build();

        HttpRequest.RequestBuilder2 builder2 = new HttpRequest.RequestBuilder2()
                .listener(this)
                .requestType(2002)
                .url(AppConfig.marketTravelOrderDressUrl)
                .tag(CLOTHES_GOODWILL_SCORE_REQUEST)
                .beanClass(BaseHaloBean.class)
                .params(requestParamsEntity);
        ApiRequestHelper.sendRequest(getContext(), builder2);
    }


}
