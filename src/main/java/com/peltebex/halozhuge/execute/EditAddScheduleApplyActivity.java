/*
 * Runs a form screen that creates a new trip application or edits an existing one, sent to the
 * travel-order trip-apply endpoint. launch passes a customer order id and an optional trip bean;
 * bindViews reads them, picks add or edit mode and, when editing, fills the form through
 * fillFormFromTrip. loadData requests the trip types and a list of users, and onNetworkError
 * routes each reply by its request tag into filterTitleItems (for the type dialog) or
 * commonDataList (for the makeup artist picker). Address picks come back through onActivityResult,
 * and customer and colleague picks arrive as EventBus events. Most of these paths end in
 * updateSubmitButton, which enables submit only while isFormValid passes, and a successful submit
 * posts refresh events and finishes the screen.
 */
package com.peltebex.halozhuge.execute;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.bean.CustomerHolder;
import app.bean.OptionalTextBean;
import app.bean.SpareBeanX;
import app.bean.UserHolder;
import app.bean.UserSelectEvent;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;
import app.util.LocaleUtil;
import app.util.ResourceUtil;
import app.util2.CollectionUtils;
import app.util2.DateUtils2;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.baserooter.bean.BaseSelectBean;
import com.peltebex.halozhuge.detail.SearchPerformUserActivity;
import com.peltebex.halozhuge.detail.bean.FilterTitleItem;
import com.peltebex.halozhuge.detail.bean.InputCustomerBean;
import com.peltebex.halozhuge.detail.bean.SearchCustomerItem;
import com.peltebex.halozhuge.execute.bean.AddressItem;
import com.peltebex.halozhuge.execute.bean.CarOrderDetailData;
import com.peltebex.halozhuge.execute.bean.DriverBean;
import com.peltebex.halozhuge.execute.bean.LatLng;
import com.peltebex.halozhuge.execute.bean.ScheduleApplyTypeBean;
import com.peltebex.halozhuge.execute.dialog.ScheduleTypeChooseDialog;
import com.peltebex.halozhuge.homepage.bean.ProposalChoiceItem;
import com.peltebex.halozhuge.shopping.clothes.OrderSearchCustomerActivity;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;
import com.peltebex.hlpickview.TimePickerHelper;

import http.HttpRequest;

import screen.ScreenUtils;

import log.Logger;

import library.util.JsonUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ui.click.DebouncedClickListener;

import com.bigkoo.pickerview.view.TimePickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

/**
 * 编辑、添加行程申请单
 */
public class EditAddScheduleApplyActivity extends HaloBaseHttpAppActivity {
    /**
     * Log tag; showTimePicker uses it when it logs the range start date.
     */
    public static final String TAG = "EditAddScheduleApplyActivity";

    /**
     * Request tags that onNetworkError switches on to tell replies apart. They can serve as case
     * labels only because they are compile-time string constants.
     */
    public static final String typeDataRequestKey = "REQUEST_TYPE_DATA";
    public static final String createScheduleRequestKey = "REQUEST_CREATE_SCHEDULE";
    public static final String usersDataRequestKey = "REQUEST_USERS_DATA";

    /**
     * Restyled and enabled or disabled by updateSubmitButton whenever validation is re-run.
     */
    public TextView submitButton;

    // 类型、出发地、时间、航班、备注、接机地、-时间、试妆师
    public TextView scheduleTypeView;
    /**
     * Bound in bindViews to the same view id as guestsFlightsNoEdit, so both fields refer to one
     * EditText. The watcher is attached through this field, while submit and the edit-mode fill
     * use the other.
     */
    public EditText flightNoInputEdit;
    public TextView arrivalPlaceView;
    public TextView arrivalTimeView;
    public TextView departurePlaceView;
    public TextView departureTimeView;
    public LinearLayout guestsFlightsLayout;
    public EditText guestsFlightsNoEdit;
    public View guestsFlightsDivider;
    public TextView passagePlaceView;
    public TextView passageTimeView;
    public EditText remarkEdit;//备注
    public LinearLayout passageResetLayout;

    /**
     * Rebuilt on every tap of the type row, and always given the same filterTitleItems list.
     */
    public ScheduleTypeChooseDialog scheduleTypeDialog;

    public LinearLayout topTitleLayout;
    public TextView topTitleView;
    public LinearLayout orderInfoLayout;
    // 新郎、新娘、时间、酒店、厅别、化妆套餐
    public TextView groomView;
    public TextView brideView;
    public TextView orderDateView;
    public TextView orderHotelView;
    public TextView orderHallView;
    public TextView orderPlanView;
    public LinearLayout colleagueLayout;
    public TextView colleagueNameView;
    public LinearLayout makeupLayout;
    public TextView makeupArtistView;
    /**
     * Name and uuid of the chosen makeup artist, set from commonDataList by the option picker or
     * from the trip in edit mode.
     */
    public String makeupArtistName;
    public String makeupArtistUuid;
    public LinearLayout dateLayout;
    public TextView dateView;
    /**
     * Last time the picker formatted, to the minute; onChangeEvent(CustomerHolder) declares a
     * local with the same name that hides it.
     */
    public String dateText;
    public String driverUuid;
    public EditText personNumEdit;

    // 人员选择数据
    public List<CommonData> commonDataList = new ArrayList<>();
    /**
     * Picker position of the last chosen artist, passed back so the option picker reopens on it;
     * it starts at 0.
     */
    public int selectedIndex;
    // 日期选择
    public TimePickerView timePicker;
    /**
     * Created once with the screen. Every time-row tap hands it to the picker, and nothing here
     * changes it, so each picker opens at the moment the screen was built.
     */
    public Calendar calendar = Calendar.getInstance();
    // 选择类型 0出发 1到达 2经停地时间 3日期
    public int pickerType;

    /**
     * "0" for add and "1" for edit. Callers test it with "1".equals, so any other value behaves as
     * add.
     */
    public String editMode;// 0添加  1编辑
    /**
     * Customer order id. In edit mode "0" marks a trip filed for a colleague, and clearing the
     * customer sets it to "".
     */
    public String chanceId;// 客户单号
    /**
     * Set only by a type-"3" UserSelectEvent. isFormValid accepts either this or chanceId as the
     * owner of the application.
     */
    public String colleagueId;// 申请给的同事的uuid
    /**
     * Holds the selected types as a JSON array (the value sent as "type"), not the slash-joined
     * text that scheduleTypeView shows.
     */
    public String scheduleTypeText;// 申请的行程类型
    /**
     * When true, isFormValid also requires a makeup artist.
     */
    public boolean isMakeup;
    /**
     * When true, isFormValid also requires a flight number.
     */
    public boolean isPickUp;
    /**
     * Places picked in SearchAddressActivity. When set, they take precedence over the matching
     * PlaceBean fields in submitSchedule.
     */
    public AddressItem startAddress;
    public AddressItem endAddress;
    public AddressItem approachAddress;
    /**
     * Trip being edited; it is null in add mode, and every edit-only branch depends on editMode
     * being "1" only when this is set.
     */
    public CarOrderDetailData.TripsDateBean.TripsBean tripBean;
    /**
     * Positions copied from the trip. submitSchedule falls back to them when no new AddressItem
     * was picked, and sends "{}" when both are null.
     */
    public CarOrderDetailData.TripsDateBean.TripsBean.PlaceBean startPlaceBean;
    public CarOrderDetailData.TripsDateBean.TripsBean.PlaceBean endPlaceBean;
    public CarOrderDetailData.TripsDateBean.TripsBean.PlaceBean approachPlaceBean;

    /**
     * Opens the form with the order id and trip as extras; passing a null tripBean opens it in add
     * mode.
     */
    public static void launch(Context context, String chance_id, CarOrderDetailData.TripsDateBean.TripsBean tripBean) {
        Intent intent = new Intent(context, EditAddScheduleApplyActivity.class);
        intent.putExtra("chance_id", chance_id);
        intent.putExtra("data", tripBean);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    /**
     * Filled by the types reply with a single group. Until that reply arrives, the type dialog
     * receives an empty list.
     */
    public List<FilterTitleItem> filterTitleItems = new ArrayList<>();

    /**
     * Attaches watchers so that typing in the person count or the flight number re-runs validation
     * straight away.
     */
    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();

        personNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-validates after each edit, so clearing the field disables submit again.
                updateSubmitButton();
            }
        });

        flightNoInputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A pick-up trip needs a flight number, so each keystroke here can flip the button
                // state.
                updateSubmitButton();
            }
        });
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Registers this screen so the @Subscribe handlers below receive customer and colleague
        // selections.
        setEventBusEnabled(true);

        submitButton = findViewById(R.id.tv_submit);
        // 类型、出发地、时间、航班、备注、接机地、-时间、试妆师
        scheduleTypeView = findViewById(R.id.tv_schedule_type);
        arrivalPlaceView = findViewById(R.id.tv_arrival_place);
        arrivalTimeView = findViewById(R.id.tv_arrival_time);

        departurePlaceView = findViewById(R.id.tv_departure_place);
        departureTimeView = findViewById(R.id.tv_departure_time);
        guestsFlightsLayout = findViewById(R.id.ll_guests_flights);
        guestsFlightsNoEdit = findViewById(R.id.et_guests_flights_no);
        guestsFlightsDivider = findViewById(R.id.view_guests_flights);
        passagePlaceView = findViewById(R.id.tv_passage_place);
        passageTimeView = findViewById(R.id.tv_passage_time);
        remarkEdit = findViewById(R.id.et_remark);
        passageResetLayout = findViewById(R.id.ll_passage_place_reset);
        // 客户信息
        topTitleLayout = findViewById(R.id.ll_top_title);
        topTitleView = findViewById(R.id.tv_top_title);
        colleagueLayout = findViewById(R.id.ll_colleague_top_title);
        colleagueNameView = findViewById(R.id.tv_colleague_top_title);
        orderInfoLayout = findViewById(R.id.ll_order_info);
        // 新郎、新娘、时间、酒店、厅别、化妆套餐
        groomView = findViewById(R.id.tv_groom);
        brideView = findViewById(R.id.tv_bride);
        orderDateView = findViewById(R.id.tv_order_date);
        orderHotelView = findViewById(R.id.tv_order_hotel);
        orderHallView = findViewById(R.id.tv_order_hall);
        orderPlanView = findViewById(R.id.tv_order_plan);

        scheduleTypeLayout = findViewById(R.id.ll_schedule_type);
        flightNoInputEdit = findViewById(R.id.et_guests_flights_no);

        makeupLayout = findViewById(R.id.ll_make_up);
        makeupArtistView = findViewById(R.id.tv_make_up);
        dateLayout = findViewById(R.id.ll_date);
        dateView = findViewById(R.id.tv_date);
        personNumEdit = findViewById(R.id.et_person_number);

        topBarBack.setImageResource(R.drawable.nav_btn_close_black);

        // Extras are read before the mode check, because fillFormFromTrip relies on both tripBean
        // and chanceId.
        if (getIntent() != null) {
            tripBean = (CarOrderDetailData.TripsDateBean.TripsBean) getIntent().getSerializableExtra("data");
            chanceId = getIntent().getStringExtra("chance_id");
        }

        // A missing trip means add mode with an empty form; otherwise the form is prefilled from
        // the trip.
        if (tripBean == null) {
            // 添加模式
            setCenterTitle(ResourceUtil.getStringValue(R.string.Add_a_new_trip));
            editMode = "0";
        } else {
            // 编辑模式
            setCenterTitle(ResourceUtil.getStringValue(R.string.Edit_Journey));
            editMode = "1";
            fillFormFromTrip();
        }

        topTitleLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Opens the customer search. The chosen customer comes back as a CustomerHolder
                // event handled by onChangeEvent.
                OrderSearchCustomerActivity.startOrderSearch(v.getContext(), "0");
            }
        });

        colleagueLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // 打开同事选择页面
                SearchPerformUserActivity.start(getActivityContext(), 3, colleagueNameView.getText().toString());
            }
        });
        // 初始化日期选择器
        showTimePicker();
        // Sets the starting button state; in edit mode a fully filled trip can be submittable at
        // once.
        updateSubmitButton();
    }

    public LinearLayout scheduleTypeLayout;

    /**
     * Wires the type dialog, the artist picker, the address and time rows, submit and the stopover
     * reset.
     */
    @Override
    public void bindListeners() {
        super.bindListeners();
        scheduleTypeLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The dialog works on the shared filterTitleItems list. In edit mode the entries
                // come preselected from the types reply.
                scheduleTypeDialog = ScheduleTypeChooseDialog.createWithSingleMode(
                        getContext(),
                        "",
                        filterTitleItems,
                        new ScheduleTypeChooseDialog.SelectionCallback() {
                            @Override
                            public void onConfirm(List<FilterTitleItem> filterTitleItemList) {
                                // For each group the selected values are gathered and then joined
                                // with "/". Selecting "A" and "B" leaves the view showing "A/B"
                                // and scheduleTypeText holding the JSON array ["A","B"].
                                for (FilterTitleItem filterTitleItem : filterTitleItemList) {
                                    // Reset for each group, so the values left after the loop come
                                    // from the last group; the types reply builds only one.
                                    scheduleTypeText = "";
                                    List<String> scheduleTypeList = new ArrayList<>();
                                    for (ProposalChoiceItem choiceItem : filterTitleItem.list) {
                                        if (choiceItem.is_selected) {
                                            scheduleTypeList.add(choiceItem.value);
                                        }
                                    }
                                    int size = scheduleTypeList.size();
                                    for (int i = 0; i < size; i++) {
                                        if (i == 0) {
                                            scheduleTypeText = scheduleTypeList.get(i);
                                        } else {
                                            scheduleTypeText = scheduleTypeText + "/" + scheduleTypeList.get(i);
                                        }
                                    }
                                    scheduleTypeView.setText(scheduleTypeText);
                                    // The display text is replaced by the JSON form that
                                    // submitSchedule sends as "type".
                                    scheduleTypeText = JsonUtils.toJson(scheduleTypeList);
                                    // Each value is compared with the localized string resource,
                                    // so a type turns on its extra field only when it equals that
                                    // label exactly.
                                    if (scheduleTypeList.contains(ResourceUtil.getStringValue(R.string.Try_makeup))) {
                                        isMakeup = true;
                                        makeupLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        isMakeup = false;
                                        makeupLayout.setVisibility(View.GONE);
                                    }
                                    if (scheduleTypeList.contains(ResourceUtil.getStringValue(R.string.Pick_up))) {
                                        isPickUp = true;
                                        guestsFlightsLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        isPickUp = false;
                                        guestsFlightsLayout.setVisibility(View.GONE);
                                    }

                                    // Artist and flight inputs are cleared after every confirm, so
                                    // the user has to enter them again to meet the new type rules.
                                    makeupArtistView.setText("");
                                    makeupArtistName = "";
                                    flightNoInputEdit.setText("");
                                    // 更新提交按状态
                                    updateSubmitButton();
                                }
                            }

                            @Override
                            public void onReset(List<FilterTitleItem> filterTitleItems) {

                            }
                        },
                        true);
            }
        });

        makeupLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Shows the users as options, starting at the last chosen position.
                PickerDialogs.showOptionPicker(getActivityContext(), R.layout.pickerview_my_option, "", commonDataList, selectedIndex, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        // The selected position indexes commonDataList, whose order matches the
                        // users reply.
                        selectedIndex = options1;
                        makeupArtistName = commonDataList.get(options1).getName();
                        makeupArtistUuid = commonDataList.get(options1).getValue();
                        makeupArtistView.setText(makeupArtistName);
                        // 更新提交按状态
                        updateSubmitButton();
                    }
                }, null);
            }
        });

        departurePlaceView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The tag travels to SearchAddressActivity and comes back in the result, so
                // onActivityResult knows which place to fill.
                SearchAddressActivity.startWithTag(v.getContext(), "start");
            }
        });

        arrivalPlaceView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                SearchAddressActivity.startWithTag(v.getContext(), "arrive");
            }
        });
        passagePlaceView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                SearchAddressActivity.startWithTag(v.getContext(), "passage");
            }
        });

        departureTimeView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // pickerType tells the shared onTimeSelect listener which view receives the chosen
                // time: 0 departure, 1 arrival, 2 stopover, 3 date.
                pickerType = 0;
                // Each open starts from calendar, not from the time shown in the row.
                timePicker.setDate(calendar);
                TimePickerHelper.show(v.getContext(), timePicker, null);
            }
        });


        arrivalTimeView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                pickerType = 1;
                timePicker.setDate(calendar);
                TimePickerHelper.show(v.getContext(), timePicker, null);
            }
        });


        passageTimeView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                pickerType = 2;
                timePicker.setDate(calendar);
                TimePickerHelper.show(v.getContext(), timePicker, null);
            }
        });


        dateLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                pickerType = 3;
                timePicker.setDate(calendar);
                TimePickerHelper.show(v.getContext(), timePicker, null);
            }
        });

        submitButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // A visible colleague row means the trip is filed for a colleague. The placeholder
                // text counts as no name, and a toast is shown instead of submitting.
                if (colleagueLayout.getVisibility() == View.VISIBLE) {
                    // 填了同事名就把chance_id置为0，并把同事名传过去
                    String name = colleagueNameView.getText().toString();
                    if (!TextUtils.isEmpty(name) && !name.equals(ResourceUtil.getStringValue(R.string.Please_select_a_colleague))) {
                        submitSchedule(name);
                    } else {
                        ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Name_is_empty));
                    }
                } else {
                    // 按客户单号提交
                    submitSchedule("");
                }
            }
        });

        passageResetLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Both the picked item and the trip copy are cleared, so submit sends "{}" for
                // approach_place along with an empty stopover time.
                approachAddress = null;
                approachPlaceBean = null;
                passagePlaceView.setText("");
                passageTimeView.setText("");
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (resultCode == RESULT_OK) {
            String addressTag = data.getStringExtra(SearchAddressActivity.EXTRA_ADDRESS_TAG);
            if (!TextUtils.isEmpty(addressTag)) {
                switch (addressTag) {
                    case "start":
                        startAddress = (AddressItem) data.getSerializableExtra(SearchAddressActivity.EXTRA_ADDRESS_DATA);
                        // Departure and arrival places are required, so they re-validate; the
                        // stopover is optional and does not.
                        departurePlaceView.setText(startAddress.name);
                        // 更新提交按状态
                        updateSubmitButton();
                        break;
                    case "arrive":
                        endAddress = (AddressItem) data.getSerializableExtra(SearchAddressActivity.EXTRA_ADDRESS_DATA);
                        arrivalPlaceView.setText(endAddress.name);
                        // 更新提交按状态
                        updateSubmitButton();
                        break;
                    case "passage":
                        approachAddress = (AddressItem) data.getSerializableExtra(SearchAddressActivity.EXTRA_ADDRESS_DATA);
                        passagePlaceView.setText(approachAddress.name);
                        break;
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void fillFormFromTrip() {
        if ("0".equals(chanceId)) {
            orderInfoLayout.setVisibility(View.GONE);
            topTitleLayout.setVisibility(View.GONE);

            colleagueLayout.setVisibility(View.VISIBLE);
            colleagueNameView.setText(tripBean.user_name);
        } else {
            orderInfoLayout.setVisibility(View.VISIBLE);
            topTitleLayout.setVisibility(View.VISIBLE);
            colleagueLayout.setVisibility(View.GONE);
            topTitleView.setText(chanceId);
            groomView.setText(ResourceUtil.getStringValue(R.string.Groom) + "：" + tripBean.order.groom_name + "-" + tripBean.order.groom_phone);
            brideView.setText(ResourceUtil.getStringValue(R.string.Bride) + "：" + tripBean.order.bride_name + "-" + tripBean.order.bride_phone);
            orderDateView.setText(ResourceUtil.getStringValue(R.string.Wedding_date) + "：" + tripBean.order.date);
            orderHotelView.setText(ResourceUtil.getStringValue(R.string.Venue) + "：" + tripBean.order.hotel_name);
        }
        // Rebuilds the JSON form from the stored slash-joined type, so "A/B" becomes ["A","B"],
        // the same shape onConfirm produces.
        scheduleTypeText = JsonUtils.toJson(tripBean.type.split("/"));
        // This is a substring test on the joined text, unlike the exact list match used in
        // onConfirm.
        if (tripBean.type.contains(ResourceUtil.getStringValue(R.string.Try_makeup))) {
            isMakeup = true;
            makeupLayout.setVisibility(View.VISIBLE);
            makeupArtistView.setText(tripBean.makeup_artist_name);
            makeupArtistName = tripBean.makeup_artist_name;
            makeupArtistUuid = tripBean.makeup_artist_uuid;
        } else {
            isMakeup = false;
            makeupLayout.setVisibility(View.GONE);
            makeupArtistView.setText("");
            makeupArtistName = "";
        }
        if (tripBean.type.contains(ResourceUtil.getStringValue(R.string.Pick_up))) {
            isPickUp = true;
            guestsFlightsLayout.setVisibility(View.VISIBLE);
            // This is the view that flightNoInputEdit also names, so its watcher sees this text.
            guestsFlightsNoEdit.setText(tripBean.flight_number);
        } else {
            guestsFlightsLayout.setVisibility(View.GONE);
            isPickUp = false;
            guestsFlightsNoEdit.setText("");
        }
        scheduleTypeView.setText(tripBean.type);
        personNumEdit.setText(tripBean.person_num);

        // 出发时间
        if (!TextUtils.isEmpty(tripBean.start_time) && !"0000-00-00 00:00:00".equals(tripBean.start_time)) {
            departureTimeView.setText(tripBean.start_time);
        }
        // 经停地
        if (tripBean.approach_place != null) {
            passagePlaceView.setText(tripBean.approach_place.name);
        }
        // 经停地时间
        if (!TextUtils.isEmpty(tripBean.approach_time) && !"0000-00-00 00:00:00".equals(tripBean.approach_time)) {
            passageTimeView.setText(tripBean.approach_time);
        }
        // 到达时间
        if (!TextUtils.isEmpty(tripBean.end_time) && !"0000-00-00 00:00:00".equals(tripBean.end_time)) {
            arrivalTimeView.setText(tripBean.end_time);
        }

        // 备注
        remarkEdit.setText(tripBean.remark);

        // 到达地点
        if (tripBean.end_position != null) {
            endAddress = new AddressItem();
            endAddress.name = tripBean.end_position.name;
            if (!TextUtils.isEmpty(tripBean.end_position.poi)) {
                endAddress.uid = tripBean.end_position.poi;
            }
            if (!TextUtils.isEmpty(tripBean.end_position.lat)) {
                com.peltebex.halozhuge.execute.bean.LatLng latLng = new LatLng();
                latLng.lat = Double.parseDouble(tripBean.end_position.lat);
                latLng.lng = Double.parseDouble(tripBean.end_position.lng);
                endAddress.latLng = latLng;
            }
            arrivalPlaceView.setText(tripBean.end_position.name);
        }
        // 出发地点
        if (tripBean.start_position != null) {
            startAddress = new AddressItem();
            startAddress.name = tripBean.start_position.name;
            if (!TextUtils.isEmpty(tripBean.start_position.poi)) {
                startAddress.uid = tripBean.start_position.poi;
            }
            if (!TextUtils.isEmpty(tripBean.start_position.lat)) {
                com.peltebex.halozhuge.execute.bean.LatLng latLng = new LatLng();
                latLng.lat = Double.parseDouble(tripBean.start_position.lat);
                latLng.lng = Double.parseDouble(tripBean.start_position.lng);
                startAddress.latLng = latLng;
            }
            departurePlaceView.setText(tripBean.start_position.name);

        }
        // Start and end were already converted into AddressItems above. The stopover has no
        // AddressItem, so this PlaceBean is what submit sends unless the user picks a new one or
        // resets it.
        approachPlaceBean = tripBean.approach_place;
        startPlaceBean = tripBean.start_position;
        endPlaceBean = tripBean.end_position;
    }

    /**
     * 提交行程申请单
     *
     * @param name 同事名，为空时按客户单号提交
     */

    private void submitSchedule(String name) {
        // The dialog shown here is dismissed when the createScheduleRequestKey reply arrives.
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity();
        // In edit mode the trip id is added as a URL part, and the request id is 2004 instead of
        // 2002.
        if ("1".equals(editMode)) {
            entity.addUrlPart(tripBean.id);
        }
        // A colleague submit sends the user name with chance_id "0", the same marker that
        // fillFormFromTrip reads back as a colleague trip.
        if (!TextUtils.isEmpty(name)) {
            entity.add("user_name", name);
            entity.add("chance_id", "0");
        } else {
            entity.add("chance_id", chanceId);
        }
        entity.add("type", scheduleTypeText);
        // The artist name is taken from the view; the uuid is whatever the picker or the trip last
        // set.
        entity.add("makeup_artist_name", makeupArtistView.getText().toString());
        entity.add("makeup_artist_uuid", makeupArtistUuid);
        entity.add("driver_uuid", driverUuid);
        entity.add("start_time", departureTimeView.getText().toString());
        // Each position uses this order: a picked AddressItem, then the stored PlaceBean, then
        // "{}". Coordinates become strings through concatenation, so a latitude of 31.5 is sent as
        // "31.5".
        if (startAddress != null) {
            startPlaceBean = new CarOrderDetailData.TripsDateBean.TripsBean.PlaceBean();
            if (startAddress.latLng != null) {
                startPlaceBean.lat = startAddress.latLng.lat + "";
                startPlaceBean.lng = startAddress.latLng.lng + "";
            }
            startPlaceBean.name = startAddress.name;
            if (!TextUtils.isEmpty(startAddress.uid)) {
                startPlaceBean.poi = startAddress.uid;
            }
            entity.add("start_position", JsonUtils.toJson(startPlaceBean));
        } else {
            if (startPlaceBean != null) {
                entity.add("start_position", JsonUtils.toJson(startPlaceBean));
            } else {
                entity.add("start_position", "{}");
            }
        }
        if (endAddress != null) {
            endPlaceBean = new CarOrderDetailData.TripsDateBean.TripsBean.PlaceBean();
            if (endAddress.latLng != null) {
                endPlaceBean.lat = endAddress.latLng.lat + "";
                endPlaceBean.lng = endAddress.latLng.lng + "";
            }
            endPlaceBean.name = endAddress.name;
            if (!TextUtils.isEmpty(endAddress.uid)) {
                endPlaceBean.poi = endAddress.uid;
            }
            entity.add("end_position", JsonUtils.toJson(endPlaceBean));
        } else {
            if (endPlaceBean != null) {
                entity.add("end_position", JsonUtils.toJson(endPlaceBean));
            } else {
                entity.add("end_position", "{}");
            }
        }
        entity.add("start_time", departureTimeView.getText().toString());
        entity.add("end_time", arrivalTimeView.getText().toString());
        entity.add("flight_number", guestsFlightsNoEdit.getText().toString());
        entity.add("person_num", personNumEdit.getText().toString());
        // The stopover follows the same three-way fallback as the start and end positions.
        if (approachAddress != null) {
            approachPlaceBean = new CarOrderDetailData.TripsDateBean.TripsBean.PlaceBean();
            if (approachAddress.latLng != null) {
                approachPlaceBean.lat = approachAddress.latLng.lat + "";
                approachPlaceBean.lng = approachAddress.latLng.lng + "";
            }
            approachPlaceBean.name = approachAddress.name;
            if (!TextUtils.isEmpty(approachAddress.uid)) {
                approachPlaceBean.poi = approachAddress.uid;
            }
            entity.add("approach_place", JsonUtils.toJson(approachPlaceBean));
        } else {
            if (approachPlaceBean != null) {
                entity.add("approach_place", JsonUtils.toJson(approachPlaceBean));
            } else {
                entity.add("approach_place", "{}");
            }
        }
        entity.add("approach_time", passageTimeView.getText().toString());
        entity.add("remark", remarkEdit.getText().toString());

        // The entity is built before it is handed to the request builder.
        entity.build();
        // Both add and edit use the same URL and tag. Only the request id and the extra URL part
        // differ.
        HttpRequest.RequestBuilder2 request = new HttpRequest.RequestBuilder2()
                .context(this)
                .requestId("1".equals(editMode) ? 2004 : 2002)
                .url(AppConfig.marketTravelOrderTripApplyUrl)
                .tag(createScheduleRequestKey)
                .responseClass(InputCustomerBean.class)
                .params(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), request);
    }

    /**
     * 获取申请单行程类型数据
     */
    private void requestScheduleTypes() {
        // Asks the same trip-apply URL for its "type" path. The reply is routed to the types
        // branch in onNetworkError by typeDataRequestKey.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart("type").build();
        HttpRequest.RequestBuilder2 request = new HttpRequest.RequestBuilder2()
                .context(this)
                .requestId(2001)
                .url(AppConfig.marketTravelOrderTripApplyUrl)
                .tag(typeDataRequestKey)
                .responseClass(ScheduleApplyTypeBean.class)
                .params(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), request);
    }

    /**
     * 根据选择的操作更新提交按钮样式
     */
    private void updateSubmitButton() {
        // The button's enabled state and its background always change together, so a disabled
        // button never shows the active style.
        if (isFormValid()) {
            submitButton.setBackgroundResource(R.drawable.btn_37b1fc_1b7bf8_bg_c6);
            submitButton.setEnabled(true);
        } else {
            submitButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c6);
            submitButton.setEnabled(false);
        }
    }

    /**
     * 验证表单是否完成填写
     *
     * @return true验证通过 false验证失败
     */
    private boolean isFormValid() {
        // Checks run in order and stop at the first missing field. A pick-up trip with an empty
        // flight number fails at the third check; arrival time, stopover and remark are never
        // required.
        if (TextUtils.isEmpty(chanceId) && TextUtils.isEmpty(colleagueId)) {
            return false;
        }
        if (TextUtils.isEmpty(scheduleTypeView.getText().toString())) {
            return false;
        }
        if (isPickUp && TextUtils.isEmpty(flightNoInputEdit.getText().toString())) {
            return false;
        }
        if (isMakeup && TextUtils.isEmpty(makeupArtistView.getText().toString())) {
            return false;
        }
        if (TextUtils.isEmpty(personNumEdit.getText().toString())) {
            return false;
        }
        if (TextUtils.isEmpty(departurePlaceView.getText().toString())) {
            return false;
        }
        if (TextUtils.isEmpty(departureTimeView.getText().toString())) {
            return false;
        }
        if (TextUtils.isEmpty(arrivalPlaceView.getText().toString())) {
            return false;
        }
        return true;
    }

    @Override
    public void onInitContentView(Bundle savedInstanceState) {
        // The layout is set here; bindViews then finds every view in it.
        setContentView(R.layout.activity_edit_add_schedule_apply);
    }

    /**
     * 初始化日期和时间连用的选择器
     */
    private void showTimePicker() {
        // 时间选择器
        Calendar selectedDate = Calendar.getInstance();
        // 日期
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        startDate.set(2022, Calendar.JANUARY, 1);
        Logger.debug(TAG, "MONTH-" + startDate.get(Calendar.MONTH) + "DATE-" + startDate.get(Calendar.DATE));
        endDate.set(2050, 11, 31);
        timePicker = new TimePickerBuilder(getActivityContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                Logger.debug("Date", "====" + date.toString());
                // selectedDate follows the last pick, but each row tap overrides the picker's date
                // with calendar before it opens.
                selectedDate.setTime(date);
                // Formats the picked time to the minute and writes it to the row that pickerType
                // names.
                dateText = DateUtils2.formatDate(date, DateUtils2.dateTimeMinutesFormat);
                switch (pickerType) {
                    // Of the time rows, only departure time is required, so it is the only one
                    // that re-validates.
                    case 0:
                        departureTimeView.setText(dateText);
                        // 更新提交按状态
                        updateSubmitButton();
                        break;
                    case 1:
                        arrivalTimeView.setText(dateText);
                        break;
                    case 2:
                        passageTimeView.setText(dateText);
                        break;
                    case 3:
                        dateView.setText(dateText);
                        break;
                }
            }
        })
                .setType(new boolean[]{true, true, true, true, true, false})
                .setLayoutRes(R.layout.pickerview_my_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        // The custom layout supplies its own buttons. returnData fires
                        // onTimeSelect with the wheel values before dismiss closes the dialog;
                        // cancel only closes it.
                        final View ok = (Button) v.findViewById(R.id.btnSubmit);
                        final View btnCancel = (Button) v.findViewById(R.id.btnCancel);

                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                timePicker.returnData();
                                timePicker.dismiss();
                            }
                        });
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                timePicker.dismiss();
                            }
                        });
                    }
                })
                .isCyclic(true)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setContentTextSize(ScreenUtils.pxToSp(getActivityContext(), getResources().getDimension(R.dimen.dp_18)))
                .setLabel(
                        LocaleUtil.isChineseLocale() ? "年" : " ",
                        LocaleUtil.isChineseLocale() ? "月" : " ",
                        LocaleUtil.isChineseLocale() ? "日" : " ",
                        LocaleUtil.isChineseLocale() ? "时" : " ",
                        LocaleUtil.isChineseLocale() ? "分" : " ",
                        LocaleUtil.isChineseLocale() ? "秒" : " "
                )
                .isCenterLabel(false)
                .isDialog(true)
                .setDividerColor(ContextCompat.getColor(getActivityContext(), R.color.eeeeee))
                .build();
        // After build, the layout's submit button is relabelled with the OK string.
        TextView tvResetData = (TextView) timePicker.getDialogContainerLayout().findViewById(R.id.btnSubmit);
        tvResetData.setText(R.string.OK);
    }

    /**
     * Receives UserHolder events and does nothing with them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(UserHolder userHolder) {

    }

    @SuppressLint("SetTextI18n")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(CustomerHolder customerHolder) {
        if (customerHolder == null) {
            return;
        }
        if (customerHolder.customer != null) {
            SearchCustomerItem item = customerHolder.customer;
            topTitleView.setText(item.chance_id);
            chanceId = item.chance_id;
            orderInfoLayout.setVisibility(View.VISIBLE);
            groomView.setText(ResourceUtil.getStringValue(R.string.Groom) + "：" + item.groom_name + "-" + item.groom_phone);
            brideView.setText(ResourceUtil.getStringValue(R.string.Bride) + "：" + item.bride_name + "-" + item.bride_phone);
            String dateText;
            if (LocaleUtil.isChineseLocale()) {
                // In Chinese locales the year and month markers become dashes and the day marker
                // is removed, giving a dash-separated date; other locales show the date unchanged.
                dateText = item.date.replace("年", "-").replace("月", "-").replace("日", "");
            } else {
                dateText = item.date;
            }
            orderDateView.setText(ResourceUtil.getStringValue(R.string.Wedding_date) + "：" + dateText);
            orderHotelView.setText(ResourceUtil.getStringValue(R.string.Hotel) + "：" + item.hotel_name);
            // 已选客户，隐藏同事选择布局
            colleagueLayout.setVisibility(View.GONE);
        } else {
            topTitleView.setText(R.string.Please_select_customer_ID);
            chanceId = "";
            orderInfoLayout.setVisibility(View.GONE);
            colleagueLayout.setVisibility(View.VISIBLE);
        }
        updateSubmitButton();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserSelectEvent event) {
        if (event == null) {
            return;
        }
        // Only type "3" is handled, which matches the type this screen passes when it opens the
        // user search. An empty uuid resets the row to its placeholder and offers the customer row
        // again.
        if ("3".equals(event.type)) {
            colleagueId = event.uuid;
            if (TextUtils.isEmpty(event.uuid)) {
                colleagueNameView.setText(R.string.Please_select_a_colleague);
                topTitleLayout.setVisibility(View.VISIBLE);
            } else {
                colleagueNameView.setText(event.name);
                topTitleLayout.setVisibility(View.GONE);
            }
            colleagueLayout.setVisibility(View.VISIBLE);
            // 更新提交按状态
            updateSubmitButton();
        }
    }

    @Override
    public void loadData() {
        // Both option lists are requested up front, so the type dialog and artist picker are
        // filled before the user opens them.
        super.loadData();
        requestScheduleTypes();
        requestUsers();
    }

    @Override
    public void onNetworkError(String requestTag, int requestId, String msg, BaseHaloBean bean) {
        super.onNetworkError(requestTag, requestId, msg, bean);
        switch (requestTag) {
            case typeDataRequestKey:
                if ("1".equals(bean.iRet)) {
                    ScheduleApplyTypeBean data = (ScheduleApplyTypeBean) bean;
                    // Builds one group for the type dialog. In edit mode an entry starts selected
                    // when the trip's type text contains it.
                    if (!CollectionUtils.isEmpty(data.data.list)) {
                        FilterTitleItem schedulingTypesGroup = new FilterTitleItem();
                        schedulingTypesGroup.title = ResourceUtil.getStringValue(R.string.Travel_type);
                        schedulingTypesGroup.is_selected = true;
                        List scheduleTypeList = new ArrayList<>();
                        for (int i = 0; i < data.data.list.size(); i++) {
                            // Each type string is used as both the value and the label, so
                            // onConfirm reads back the same text it shows.
                            BaseSelectBean baseSelectBean = new ProposalChoiceItem(data.data.list.get(i), data.data.list.get(i));
                            if ("1".equals(editMode) && tripBean.type.contains(data.data.list.get(i))) {
                                baseSelectBean.is_selected = true;
                            }
                            scheduleTypeList.add(baseSelectBean);
                        }
                        schedulingTypesGroup.list = scheduleTypeList;
                        // Appended, not replaced, so each types reply that arrives adds another
                        // group.
                        filterTitleItems.add(schedulingTypesGroup);
                    }
                } else {
                    ToastUtil.showToastWithoutContext(bean.info);
                }
                break;
            case usersDataRequestKey:
                if ("1".equals(bean.iRet)) {
                    DriverBean data = (DriverBean) bean;
                    if (!CollectionUtils.isEmpty(data.data.list)) {
                        for (int i = 0; i < data.data.list.size(); i++) {
                            // Each entry gets its list position as its index, which keeps
                            // selectedIndex aligned with this list.
                            commonDataList.add(new CommonData(i, data.data.list.get(i).user_name, data.data.list.get(i).user_uuid));
                        }
                    }
                } else {
                    ToastUtil.showToastWithoutContext(bean.info);
                }
                break;
            case createScheduleRequestKey:
                // Closes the dialog opened in submitSchedule, on both success and failure.
                dismissTransparentDialog();
                if ("1".equals(bean.iRet)) {
                    // 发送行程申请单id以刷新详情界面
                    InputCustomerBean inputCustomer = (InputCustomerBean) bean;
                    // Posts a SpareBeanX and, when the reply carries data, an OptionalTextBean
                    // with the saved trip id.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new SpareBeanX());
                    if (inputCustomer.data != null) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(new OptionalTextBean(inputCustomer.data.id));
                        // Only add mode opens the new trip's detail page; both modes then close
                        // this form.
                        if (!"1".equals(editMode)) {
                            // 添加页面 则跳转详情
                            ScheduleApplyDetailActivity.start(getContext(), inputCustomer.data.id);
                        }
                    }
                    finish();
                } else {
                    ToastUtil.showToastWithoutContext(bean.info);
                }
                break;
        }
    }

    public final void requestUsers() {
        // 按部门id查询人员
        HLRequestParamsEntity entity = new HLRequestParamsEntity().add("department_id", "497095005").build();
        // This uses request id 2001, the same as the types request, so onNetworkError tells the
        // two apart only by tag.
        HttpRequest.RequestBuilder2 builder2 = new HttpRequest.RequestBuilder2()
                .context(this)
                .requestId(2001)
                .url(AppConfig.marketDepartmentUsersUrl)
                .tag(usersDataRequestKey)
                .responseClass(DriverBean.class)
                .params(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder2);
    }
}
