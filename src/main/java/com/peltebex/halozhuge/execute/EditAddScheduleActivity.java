/*
 * Shows a form for adding a new car trip or editing an existing one, then sends it to the server.
 * bindViews reads the intent extras, picks add mode ("0") or edit mode ("1") from whether a trip
 * was passed, and in edit mode pre-fills the form. Listeners open an option picker, a shared time
 * picker and search screens. Addresses come back through onActivityResult, and the driver comes
 * back as a UserHolder event. loadData fetches the car list into index-aligned lists, which feed
 * the car name suggestions and the ids resolved in submitForm. A successful submit response posts
 * an OptionalTextBean event and closes the screen.
 */
package com.peltebex.halozhuge.execute;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.detail.bean.InputCustomerBean;
import com.peltebex.halozhuge.detail.bean.InputCustomerProviderBean;
import com.peltebex.halozhuge.execute.bean.AddressItem;
import com.peltebex.halozhuge.execute.bean.CarOrderDetailData;
import com.peltebex.halozhuge.execute.bean.CarScheduleBean;
import com.peltebex.halozhuge.execute.bean.LatLng;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;
import com.peltebex.hlpickview.TimePickerHelper;

import app.util2.DateUtils2;
import app.util2.CollectionUtils;

import app.bean.OptionalTextBean;
import app.bean.UserHolder;

import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;

import app.toast.ToastUtil;

import app.api.request.CarScheduleRequest;

import http.HttpRequest;

import library.util.JsonUtils;

import ui.click.DebouncedClickListener;

import number.NumberParser;

import screen.ScreenUtils;

import com.bigkoo.pickerview.view.TimePickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

/**
 * 编辑或添加行程
 */
public class EditAddScheduleActivity extends HaloBaseHttpAppActivity {
    /**
     * Request tag for the create or edit call; onRequestSuccess switches on it to handle the
     * submit response.
     */
    public static final String CREATE_SCHEDULE_REQUEST = "REQUEST_CREATE_SCHEDULE";
    /**
     * Request tag whose success branch replaces the car suggestions with provider names and
     * phones.
     */
    public static final String PROVIDER_DATA_REQUEST = "request_provider_data";
    /**
     * Chance id from the "chance_id" extra; only sent in add mode, because edit mode sends the
     * trip's own chance_id.
     */
    public String chanceId;

    /**
     * Fills the option list for the schedule type picker; the picker returns a row index into this
     * list, so the order here decides which value each row yields.
     */
    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        // The third argument ("customer", "supplier", "staff") is the value stored in
        // scheduleType; refreshScheduleTypeUi and the submitted "type" parameter use it.
        scheduleTypes.add(new CommonData(0L, "客户用车", "customer"));
        scheduleTypes.add(new CommonData(1L, "婚礼用车", "supplier"));
        scheduleTypes.add(new CommonData(2L, "员工用车", "staff"));
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Enables EventBus delivery so onChangeEvent receives the UserHolder posted after a driver
        // is chosen in SearchDriverActivity.
        setEventBusEnabled(true);
        submitButton = (TextView) findViewById(R.id.tv_submit);
        scheduleTypeView = (TextView) findViewById(R.id.tv_schedule_type);
        carNameInput = (AutoCompleteTextView) findViewById(R.id.et_car_name);
        carNumberInput = (EditText) findViewById(R.id.et_car_no);
        arrivalPlaceView = (TextView) findViewById(R.id.tv_arrival_place);
        arrivalTimeView = (TextView) findViewById(R.id.tv_arrival_time);
        driverNameInput = (EditText) findViewById(R.id.et_driver_name);
        personIconView = (ImageView) findViewById(R.id.iv_person_ico);
        driverPhoneInput = (EditText) findViewById(R.id.et_driver_phone);
        departurePlaceView = (TextView) findViewById(R.id.tv_departure_place);
        departureTimeView = (TextView) findViewById(R.id.tv_departure_time);
        personNumberInput = (EditText) findViewById(R.id.et_person_number);
        peersNameInput = (EditText) findViewById(R.id.et_peers_person_name);
        guestsFlightsLayout = (LinearLayout) findViewById(R.id.ll_guests_flights);
        flightNumberInput = (EditText) findViewById(R.id.et_guests_flights_no);
        guestsFlightsView = findViewById(R.id.view_guests_flights);
        passagePlaceView = (TextView) findViewById(R.id.tv_passage_place);
        passageTimeView = (TextView) findViewById(R.id.tv_passage_time);
        passageNameInput = (EditText) findViewById(R.id.et_passage_name);
        nextPlaceView = (TextView) findViewById(R.id.tv_next_place);
        nextTimeView = (TextView) findViewById(R.id.tv_next_time);
        nextNameInput = (EditText) findViewById(R.id.et_next_name);
        remarkInput = (EditText) findViewById(R.id.et_remark);
        passageResetLayout = (LinearLayout) findViewById(R.id.ll_passage_place_reset);
        nextResetLayout = (LinearLayout) findViewById(R.id.ll_next_place_reset);
        topBarBack.setImageResource(R.drawable.nav_btn_close_black);
        if (getIntent() != null) {
            // The "data" extra holds the trip to edit; a null value here selects add mode below.
            trip = (CarOrderDetailData.TripsDateBean.TripsBean) getIntent().getSerializableExtra("data");
            scheduleType = getIntent().getStringExtra("schedule_type");
            chanceId = getIntent().getStringExtra("chance_id");
        }
        // 没有传入行程时为新增，否则为编辑
        if (trip == null) {
            setCenterTitle("添加新行程");
            // Only the exact string "1" is treated as edit mode elsewhere, so any other value
            // behaves as add.
            mode = "0";
        } else {
            setCenterTitle("编辑行程");
            mode = "1";
            // When editing, the trip's own type overrides the "schedule_type" extra read above.
            scheduleType = trip.type;
            // Must run after every findViewById above, because it writes into those views and also
            // fills startAddress, arrivalAddress, approachPlace and nextPlace.
            fillFormFromTrip();
        }
        // Runs after scheduleType is settled; a null or unknown type falls through to the staff
        // branch.
        refreshScheduleTypeUi();
        // Builds the shared time picker; the four time views call it, so it must exist before any
        // of them is clicked.
        initTimePicker();
    }

    /**
     * Form views assigned in bindViews; they are null until it runs.
     */
    public TextView scheduleTypeView, submitButton, departurePlaceView, departureTimeView,
            arrivalPlaceView, arrivalTimeView, passagePlaceView, passageTimeView, nextPlaceView,
            nextTimeView;
    public LinearLayout guestsFlightsLayout, passageResetLayout, nextResetLayout;
    public View guestsFlightsView;
    public EditText personNumberInput, peersNameInput, flightNumberInput, passageNameInput,
            nextNameInput, remarkInput;
    public EditText carNumberInput, driverNameInput, driverPhoneInput;

    /**
     * Wires every interactive view. Pickers and search screens write their results back into
     * fields that submitForm reads later.
     */
    @Override
    public void initListeners() {
        super.initListeners();
        //调度类型
        scheduleTypeView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // pickerOption is the row preselected in the dialog; it starts at 0 and afterwards
                // holds the last row chosen.
                PickerDialogs.showOptionPicker(getContext(), R.layout.pickerview_my_option, "", scheduleTypes, pickerOption, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        // Remembers the chosen row, maps it to its value string through
                        // scheduleTypes, then redraws the type label and the flight row.
                        pickerOption = options1;
                        scheduleType = scheduleTypes.get(options1).getValue();
                        refreshScheduleTypeUi();
                    }
                }, null);
            }
        });

        //选中搜索司机
        personIconView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Hides the keyboard before leaving. The chosen driver comes back as a UserHolder
                // event, not as an activity result.
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(scheduleTypeView.getWindowToken(), 0);
                //选中司机信息
                SearchDriverActivity.start(getActivityContext());
            }
        });
        //点击出发地点
        departurePlaceView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                //选择搜寻地点
                SearchAddressActivity.startWithTag(v.getContext(), "start");
            }
        });
        //选择到达地点
        arrivalPlaceView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                //选择搜寻地点
                SearchAddressActivity.startWithTag(v.getContext(), "arrive");
            }
        });

        //选择途经地点
        passagePlaceView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                //选择搜寻地点
                SearchAddressActivity.startWithTag(v.getContext(), "passage");
            }
        });
        //选择下一站地点
        nextPlaceView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                //选择搜寻地点
                SearchAddressActivity.startWithTag(v.getContext(), "next");
            }
        });
        //选择出发时间
        departureTimeView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // pickerIndex tells onTimeSelect which view gets the formatted time: 0 departure,
                // 1 arrival, 2 passage, 3 next.
                pickerIndex = 0;
                // The picker opens on the calendar field, not on the time already shown in the
                // view.
                timePicker.setDate(calendar);
                TimePickerHelper.show(v.getContext(), timePicker, null);
            }
        });
        //选择到达时间
        arrivalTimeView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                pickerIndex = 1;
                timePicker.setDate(calendar);
                TimePickerHelper.show(v.getContext(), timePicker, null);
            }
        });
        //选择途经时间
        passageTimeView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                pickerIndex = 2;
                timePicker.setDate(calendar);
                TimePickerHelper.show(v.getContext(), timePicker, null);
            }
        });
        //选择下一站时间
        nextTimeView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                pickerIndex = 3;
                timePicker.setDate(calendar);
                TimePickerHelper.show(v.getContext(), timePicker, null);
            }
        });
        //提交
        submitButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Only type, car name, car number, arrival place and arrival time are required;
                // departure, passage and next details may be left blank.
                if (TextUtils.isEmpty(scheduleTypeView.getText().toString())) {
                    ToastUtil.showToastWithoutContext("请输入行程类型");
                    return;
                }
                if (TextUtils.isEmpty(carNameInput.getText().toString())) {
                    ToastUtil.showToastWithoutContext("请输入车辆名称");
                    return;
                }
                if (TextUtils.isEmpty(carNumberInput.getText().toString())) {
                    ToastUtil.showToastWithoutContext("请输入车牌号码");
                    return;
                }
                if (TextUtils.isEmpty(arrivalPlaceView.getText().toString())) {
                    ToastUtil.showToastWithoutContext("请选择到达地点");
                    return;
                }
                if (TextUtils.isEmpty(arrivalTimeView.getText().toString())) {
                    ToastUtil.showToastWithoutContext("请选择到达时间");
                    return;
                }
                // Reached only when all five checks pass; submitForm shows the loading dialog and
                // sends the request.
                submitForm();
            }
        });

        carNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //当文本为空的时候显示ListView
                if (TextUtils.isEmpty(s.toString())) {
                    // Waits 200 ms so the text change finishes before the suggestion list is
                    // forced open; clearing the field brings the full list back.
                    carNameInput.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            carNameInput.showDropDown();
                        }
                    }, 200);
                }
            }
        });

        carNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // carNameAdapter stays null until a car list response arrives, so focusing the
                    // field earlier shows nothing.
                    if (TextUtils.isEmpty(carNameInput.getText().toString()) && carNameAdapter != null) {
                        carNameInput.showDropDown();
                    }
                }
            }
        });

        carNameInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dropdown position refers to the filtered list, so the car is found by name
                // instead. For example, with carNames ["A","B"], typing "B" shows it at position
                // 0, indexOf returns 1, and carNumbers[1] fills the plate field. With duplicate
                // names the first match wins.
                int index = carNames.indexOf((String) parent.getItemAtPosition(position));
                if (index >= 0) {
                    carNumberInput.setText(carNumbers.get(index));
                }
            }
        });

        driverNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //清空途经信息
        passageResetLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Clearing both the fresh pick and the stored place makes submitForm send "{}" for
                // approach_place.
                passageAddress = null;
                approachPlace = null;
                passagePlaceView.setText("");
                passageTimeView.setText("");
                passageNameInput.setText("");
            }
        });
        //清空下一站信息
        nextResetLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Same as the passage reset: with nextAddress and nextPlace both null, next_place
                // is sent as "{}".
                nextAddress = null;
                nextPlace = null;
                nextPlaceView.setText("");
                nextTimeView.setText("");
                nextNameInput.setText("");
            }
        });
    }

    /**
     * Only "customer" shows the flight row. The flight input is still submitted when the row is
     * hidden, because submitForm always reads it.
     */
    public final void refreshScheduleTypeUi() {
        if ("customer".equals(scheduleType)) {
            scheduleTypeView.setText("客户用车");
            guestsFlightsLayout.setVisibility(View.VISIBLE);
            guestsFlightsView.setVisibility(View.VISIBLE);
            // In edit mode, each switch back to customer reloads the trip's flight number and
            // replaces whatever was typed.
            if (trip != null) {
                flightNumberInput.setText(trip.flight_number);
            }
        } else if ("supplier".equals(scheduleType)) {
            scheduleTypeView.setText("婚礼用车");
            guestsFlightsLayout.setVisibility(View.GONE);
            guestsFlightsView.setVisibility(View.GONE);
        } else {
            scheduleTypeView.setText("员工用车");
            guestsFlightsLayout.setVisibility(View.GONE);
            guestsFlightsView.setVisibility(View.GONE);
        }
    }

    /**
     * Collects every field into request parameters in a fixed order, then sends one request. Edit
     * mode and add mode differ only in the id handling and the method value.
     */
    private void submitForm() {
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity();
        // Add mode sends the intent's chance id. Edit mode appends the trip id to the URL and
        // sends the trip's chance id.
        if (!"1".equals(mode)) {
            entity.add("chance_id", chanceId);
        } else {
            entity.addUrlPart(trip.id);
            entity.add("chance_id", trip.chance_id);
        }
        entity.add("type", scheduleType);
        entity.add("car_name", carNameInput.getText().toString());
        // carId is resolved only when the typed name exactly matches a loaded car. Otherwise it
        // keeps its earlier value, which starts as "". For example, typing "X" with carNames
        // ["A","B"] leaves carId as "".
        if (carNames.contains(carNameInput.getText().toString())) {
            carId = carIds.get(carNames.indexOf(carNameInput.getText().toString()));
            //实体车
            if (entityNames.size() == carNames.size()) {
                carEntityName = entityNames.get(carNames.indexOf(carNameInput.getText().toString()));
            }
        }
        entity.add("car_id", carId);
        entity.add("car_entity_name", carEntityName);
        entity.add("car_number", carNumberInput.getText().toString());
        entity.add("driver_name", driverNameInput.getText().toString());
        entity.add("driver_phone", driverPhoneInput.getText().toString());
        entity.add("driver_uuid", driverUuid);
        // The departure place is optional; without a picked or pre-filled address, all four start
        // parameters are sent as empty strings.
        if (startAddress != null) {
            entity.add("start_position_name", startAddress.name);
            entity.add("start_position_poi", startAddress.uid);
            entity.add("start_position_lng", String.valueOf(startAddress.latLng.lng));
            entity.add("start_position_lat", String.valueOf(startAddress.latLng.lat));
        } else {
            entity.add("start_position_name", "");
            entity.add("start_position_poi", "");
            entity.add("start_position_lng", "");
            entity.add("start_position_lat", "");
        }
        entity.add("start_time", departureTimeView.getText().toString());
        // Arrival coordinates come from the last search result or, when editing, from the trip
        // values parsed in fillFormFromTrip.
        if (arrivalAddress != null) {
            entity.add("end_position_name", arrivalAddress.name);
            entity.add("end_position_poi", arrivalAddress.uid);
            entity.add("end_position_lng", String.valueOf(arrivalAddress.latLng.lng));
            entity.add("end_position_lat", String.valueOf(arrivalAddress.latLng.lat));
        }
        entity.add("start_time", departureTimeView.getText().toString());
        entity.add("end_time", arrivalTimeView.getText().toString());
        entity.add("person_num", personNumberInput.getText().toString());
        entity.add("member", peersNameInput.getText().toString());
        entity.add("flight_number", flightNumberInput.getText().toString());
        // A newly picked passage address takes priority and is turned into a PlaceBean, so its lat
        // and lng doubles become strings. Otherwise the stored trip place is resent, and with
        // neither present "{}" is sent.
        if (passageAddress != null) {
            approachPlace = new CarOrderDetailData.TripsDateBean.TripsBean.PlaceBean();
            approachPlace.lat = String.valueOf(passageAddress.latLng.lat);
            approachPlace.lng = String.valueOf(passageAddress.latLng.lng);
            approachPlace.name = passageAddress.name;
            approachPlace.poi = passageAddress.uid;
            entity.add("approach_place", JsonUtils.toJson(approachPlace));
        } else if (approachPlace != null) {
            entity.add("approach_place", JsonUtils.toJson(approachPlace));
        } else {
            // Sends an empty JSON object rather than leaving the parameter out.
            entity.add("approach_place", "{}");
        }
        entity.add("approach_time", passageTimeView.getText().toString());
        entity.add("approach_member", passageNameInput.getText().toString());
        if (nextAddress != null) {
            nextPlace = new CarOrderDetailData.TripsDateBean.TripsBean.PlaceBean();
            nextPlace.lat = String.valueOf(nextAddress.latLng.lat);
            nextPlace.lng = String.valueOf(nextAddress.latLng.lng);
            nextPlace.name = nextAddress.name;
            nextPlace.poi = nextAddress.uid;
            entity.add("next_place", JsonUtils.toJson(nextPlace));
        } else if (nextPlace != null) {
            entity.add("next_place", JsonUtils.toJson(nextPlace));
        } else {
            entity.add("next_place", "{}");
        }
        entity.add("next_time", nextTimeView.getText().toString());
        entity.add("next_member", nextNameInput.getText().toString());
        entity.add("remark", remarkInput.getText().toString());
        // Called after the last add, so every parameter above goes into the built request.
        entity.build();
        // Both modes use the same URL and response class; only the method value changes with mode.
        // The tag routes the reply to the CREATE_SCHEDULE_REQUEST branch.
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod("1".equals(mode) ? 2004 : 2002)
                .setUrl(AppConfig.marketTravelOrderTripV2CUrl)
                .setTag(CREATE_SCHEDULE_REQUEST)
                .setResultClass(InputCustomerBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getActivityContext(), builder);
    }

    /**
     * Either "0" (add) or "1" (edit), set in bindViews.
     */
    public String mode;
    public ArrayAdapter<String> carNameAdapter;
    public AddressItem nextAddress, passageAddress, startAddress, arrivalAddress;
    public CarOrderDetailData.TripsDateBean.TripsBean trip;
    /**
     * carNames, carNumbers, carIds and entityNames are index-aligned: the same index describes the
     * same car. The lookups in the item click handler and in submitForm depend on this.
     */
    public List<String> carNames = new ArrayList<>();
    public List<String> carNumbers = new ArrayList<>();
    public List<String> carIds = new ArrayList<>();
    public List<String> entityNames = new ArrayList<>();
    /**
     * One picker shared by all four time views; pickerIndex selects the target view.
     */
    public TimePickerView timePicker;
    public String pickedTime;
    /**
     * Created when the activity is created; the time views pass it to the picker each time it
     * opens.
     */
    public Calendar calendar = Calendar.getInstance();
    public int pickerIndex;
    public AutoCompleteTextView carNameInput;
    /**
     * Default empty strings are submitted when the typed car name matches no loaded car.
     */
    public String carId = "", carEntityName = "";
    /**
     * Null until a driver is chosen through onChangeEvent; it is sent as driver_uuid.
     */
    public String driverUuid;
    /**
     * Places taken from the edited trip, or rebuilt from a fresh address pick during submit; the
     * reset rows set them to null.
     */
    public CarOrderDetailData.TripsDateBean.TripsBean.PlaceBean approachPlace, nextPlace;
    public ImageView personIconView;
    /**
     * Index of the last schedule type row chosen, reused as the picker's initial selection.
     */
    public int pickerOption;
    public List<CommonData> scheduleTypes = new ArrayList<>();
    public String scheduleType;

    /**
     * 加载车辆列表
     */
    private void loadCarSchedules() {
        // The loading dialog is dismissed on both the failure path and the data path.
        showTransparentDialog();
        new CarScheduleRequest().sendRequest(getContext(), new CarScheduleRequest.Callback() {
            @Override
            public void onFailure() {
                ToastUtil.showToastWithoutContext("查询失败，请检查网络后重试");
                dismissTransparentDialog();
            }

            @Override
            public void onData(CarScheduleBean bean) {
                dismissTransparentDialog();
                // Names, numbers and ids are emptied before refilling, so a second load does not
                // duplicate them.
                carNames.clear();
                carNumbers.clear();
                carIds.clear();
                // An empty or missing list installs an empty adapter and clears the car name and
                // plate fields, in edit mode too.
                if (bean == null || bean.data == null || bean.data.list == null || bean.data.list.size() == 0) {
                    carNameAdapter = new ArrayAdapter<String>(EditAddScheduleActivity.this,
                            android.R.layout.simple_list_item_1, carNames);
                    carNameInput.setAdapter(carNameAdapter);
                    carNameInput.setText("");
                    carNumberInput.setText("");
                } else {
                    // Fills the aligned lists from the same element i, so each name keeps its
                    // plate, id and entity name at the same index.
                    int size = bean.data.list.size();
                    for (int i = 0; i < size; i++) {
                        carNames.add(bean.data.list.get(i).name);
                        carNumbers.add(bean.data.list.get(i).car_number);
                        carIds.add(bean.data.list.get(i).id);
                        //实体车
                        entityNames.add(bean.data.list.get(i).entity_name);
                    }
                    carNameAdapter = new ArrayAdapter<String>(EditAddScheduleActivity.this,
                            android.R.layout.simple_list_item_1, carNames);
                    carNameInput.setAdapter(carNameAdapter);
                    // The 200 ms delay lets the new adapter attach before the list opens; in edit
                    // mode it stays closed so the pre-filled car is not covered.
                    carNameInput.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //编辑时不弹出
                            if (!"1".equals(mode)) {
                                carNameInput.showDropDown();
                            }
                        }
                    }, 200);
                }
            }
        });
    }

    @Override
    public void loadData() {
        super.loadData();
        // Loads the car list once the base class loads data; the car name suggestions depend on
        // it.
        loadCarSchedules();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores results without data or not RESULT_OK; otherwise the returned tag decides which
        // address field is filled.
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            String tag = data.getStringExtra(SearchAddressActivity.EXTRA_ADDRESS_TAG);
            if (!TextUtils.isEmpty(tag)) {
                AddressItem item;
                // Each case stores the AddressItem for submitForm and shows its name; any other
                // tag is ignored.
                switch (tag) {
                    case "start":
                        item = (AddressItem) data.getSerializableExtra(SearchAddressActivity.EXTRA_ADDRESS_DATA);
                        startAddress = item;
                        departurePlaceView.setText(item.name);
                        break;
                    case "arrive":
                        item = (AddressItem) data.getSerializableExtra(SearchAddressActivity.EXTRA_ADDRESS_DATA);
                        arrivalAddress = item;
                        arrivalPlaceView.setText(item.name);
                        break;
                    case "passage":
                        item = (AddressItem) data.getSerializableExtra(SearchAddressActivity.EXTRA_ADDRESS_DATA);
                        passageAddress = item;
                        passagePlaceView.setText(item.name);
                        break;
                    case "next":
                        item = (AddressItem) data.getSerializableExtra(SearchAddressActivity.EXTRA_ADDRESS_DATA);
                        nextAddress = item;
                        nextPlaceView.setText(item.name);
                        break;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(UserHolder userHolder) {
        // Fills the driver name and phone from the event and keeps the uuid for submit; events
        // without a user are ignored.
        if (userHolder != null && userHolder.user != null) {
            driverNameInput.setText(userHolder.user.name);
            driverPhoneInput.setText(userHolder.user.phone);
            driverUuid = userHolder.user.uuid;
        }
    }

    @Override
    public void onRequestError(String request_tag, int iErrCode, String iErrMsg, BaseHaloBean bean) {
        super.onRequestError(request_tag, iErrCode, iErrMsg, bean);
    }

    @Override
    public void onRequestSuccess(String request_tag, int iErrCode, String iErrMsg, BaseHaloBean bean) {
        super.onRequestSuccess(request_tag, iErrCode, iErrMsg, bean);
        // Both branches dismiss the loading dialog and treat iRet "1" as success; any other value
        // shows the server's info text.
        switch (request_tag) {
            case PROVIDER_DATA_REQUEST:
                dismissTransparentDialog();
                if ("1".equals(bean.iRet)) {
                    InputCustomerProviderBean providerBean = (InputCustomerProviderBean) bean;
                    carNames.clear();
                    carNumbers.clear();
                    // Provider names and phones replace the car names and numbers; carIds is not
                    // refilled in this branch.
                    if (!CollectionUtils.isEmpty(providerBean.data)) {
                        int size = providerBean.data.size();
                        for (int i = 0; i < size; i++) {
                            carNames.add(providerBean.data.get(i).from_user_name);
                            carNumbers.add(providerBean.data.get(i).from_user_phone);
                        }
                        carNameAdapter = new ArrayAdapter<String>(EditAddScheduleActivity.this,
                                android.R.layout.simple_list_item_1, carNames);
                        carNameInput.setAdapter(carNameAdapter);
                        // After the delay the list opens and both car fields are cleared, so the
                        // user must pick a provider again.
                        carNameInput.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                carNameInput.showDropDown();
                                carNameInput.setText("");
                                carNumberInput.setText("");
                            }
                        }, 200);
                    } else {
                        carNameAdapter = new ArrayAdapter<String>(EditAddScheduleActivity.this,
                                android.R.layout.simple_list_item_1, carNames);
                        carNameInput.setAdapter(carNameAdapter);
                        carNameInput.setText("");
                        carNumberInput.setText("");
                    }
                } else {
                    ToastUtil.showToastWithoutContext(bean.info);
                }
                break;
            case CREATE_SCHEDULE_REQUEST:
                dismissTransparentDialog();
                if ("1".equals(bean.iRet)) {
                    InputCustomerBean customerBean = (InputCustomerBean) bean;
                    if (customerBean.data != null) {
                        //通知刷新数据，刷新界面
                        org.greenrobot.eventbus.EventBus.getDefault().post(new OptionalTextBean(customerBean.data.id));
                    }
                    finish();
                } else {
                    ToastUtil.showToastWithoutContext(bean.info);
                }
                break;
        }
    }

    /**
     * Copies the trip into the views and rebuilds startAddress and arrivalAddress from its stored
     * strings, so an unchanged submit resends the same coordinates. Passage and next places are
     * kept as PlaceBeans and resent as JSON unless new ones are picked.
     */
    public final void fillFormFromTrip() {
        carNameInput.setText(trip.car_name);
        carNumberInput.setText(trip.car_number);
        driverNameInput.setText(trip.driver_name);
        driverPhoneInput.setText(trip.driver_phone);
        departurePlaceView.setText(trip.start_position_name);
        // An empty value or the all-zero date string leaves the departure time blank, so the user
        // sees no placeholder date. The same check is applied to the passage and next times, but
        // not to the end time.
        if (!TextUtils.isEmpty(trip.start_time) && !"0000-00-00 00:00:00".equals(trip.start_time)) {
            departureTimeView.setText(trip.start_time);
        }
        arrivalPlaceView.setText(trip.end_position_name);
        arrivalTimeView.setText(trip.end_time);
        personNumberInput.setText(trip.person_num);
        peersNameInput.setText(trip.member);
        if (trip.approach_place != null) {
            passagePlaceView.setText(trip.approach_place.name);
        }
        if (!TextUtils.isEmpty(trip.approach_time) && !"0000-00-00 00:00:00".equals(trip.approach_time)) {
            passageTimeView.setText(trip.approach_time);
        }
        passageNameInput.setText(trip.approach_member);
        if (trip.next_place != null) {
            nextPlaceView.setText(trip.next_place.name);
        }
        if (!TextUtils.isEmpty(trip.next_time) && !"0000-00-00 00:00:00".equals(trip.next_time)) {
            nextTimeView.setText(trip.next_time);
        }
        nextNameInput.setText(trip.next_member);
        remarkInput.setText(trip.remark);
        // Coordinates are parsed from strings with NumberParser; this makes arrivalAddress
        // non-null in edit mode, so submit always sends the end position fields.
        arrivalAddress = new AddressItem();
        LatLng latLng = new LatLng();
        arrivalAddress.name = trip.end_position_name;
        arrivalAddress.uid = trip.end_position_poi;
        latLng.lat = NumberParser.parseDouble(trip.end_position_lat);
        latLng.lng = NumberParser.parseDouble(trip.end_position_lng);
        arrivalAddress.latLng = latLng;
        startAddress = new AddressItem();
        LatLng startLatLng = new LatLng();
        startAddress.name = trip.start_position_name;
        startAddress.uid = trip.start_position_poi;
        startLatLng.lat = NumberParser.parseDouble(trip.start_position_lat);
        startLatLng.lng = NumberParser.parseDouble(trip.start_position_lng);
        startAddress.latLng = startLatLng;
        // Storing the trip's places here lets submitForm resend them when no new passage or next
        // address is picked.
        approachPlace = trip.approach_place;
        nextPlace = trip.next_place;
    }

    //初始化时间选择器
    private void initTimePicker() {
        //时间选择器
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        // startDate and endDate bound the selectable range; Calendar months are zero-based, so 0
        // and 11 are the first and last months.
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        //设置起始跟结束时间
        startDate.set(2022, 0, 1);
        // The range passed to setRangDate below limits what the wheels can scroll to.
        endDate.set(2050, 11, 31);
        //时间选择器
        timePicker = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
            // Runs when the custom confirm button calls returnData. The time is formatted to
            // minute precision and written into the view chosen by pickerIndex.
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                selectedDate.setTime(date);
                pickedTime = DateUtils2.formatDate(date, DateUtils2.dateTimeMinutesFormat);
                // Values outside 0 to 3 update no view; only the four time click handlers set
                // pickerIndex.
                switch (pickerIndex) {
                    case 0:
                        departureTimeView.setText(pickedTime);
                        break;
                    case 1:
                        arrivalTimeView.setText(pickedTime);
                        break;
                    case 2:
                        passageTimeView.setText(pickedTime);
                        break;
                    case 3:
                        nextTimeView.setText(pickedTime);
                        break;
                }
            }
        })
                .setType(new boolean[]{true, true, true, true, true, false})
                .setLayoutRes(R.layout.pickerview_my_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        // The custom layout supplies its own buttons: confirm delivers the
                        // selection and then closes, cancel only closes.
                        final Button btnSubmit = (Button) v.findViewById(R.id.btnSubmit);
                        Button ivCancel = (Button) v.findViewById(R.id.btnCancel);
                        btnSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                timePicker.returnData();
                                timePicker.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                timePicker.dismiss();
                            }
                        });
                    }
                })
                .isCyclic(true)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)//时间选择器限制范围
                .setContentTextSize(ScreenUtils.pxToSp(getContext(), getResources().getDimension(R.dimen.dp_18)))
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false)
                .isDialog(true)
                .setDividerColor(ContextCompat.getColor(getContext(), R.color.eeeeee))
                .build();
        // Runs after build, once the dialog layout exists, to set the confirm button's label.
        TextView btnSubmit = (TextView) timePicker.getDialogContainerLayout().findViewById(R.id.btnSubmit);
        btnSubmit.setText("确定");
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        // Supplies the layout whose view ids bindViews looks up.
        setContentView(R.layout.activity_edit_add_schedule);
    }

    /**
     * Extra keys must match those read in bindViews; a null bean opens the screen in add mode,
     * while a trip opens edit mode with the trip's type.
     */
    public static void startEditSchedule(Context context, String id, CarOrderDetailData.TripsDateBean.TripsBean bean,
                                         String scheduleType) {
        Intent intent = new Intent(context, EditAddScheduleActivity.class);
        intent.putExtra("chance_id", id);
        intent.putExtra("data", bean);
        intent.putExtra("schedule_type", scheduleType);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }
}
