/*
 * Shows and submits an editable form for a flow sheet or travel handbook, pre-filled from a
 * CreateHandbookData passed in the launch intent. The activity reads the extras, binds widgets,
 * builds the pickers and listeners, then copies the incoming values into the form. Yes/no, period
 * and photo-order answers are shown as display names and mapped back to coded values on submit.
 * After a successful create request, it posts HandbookCreatedEvent and polls for the generated
 * PDF, which it opens before closing. A separate sort screen returns a reordered ceremony-content
 * list through the event bus.
 */
package com.peltebex.halozhuge.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.MultiTypeAdapter;

import app.adapter.HandbookPlanContentAdapter;

import bus.EventBusHelper;

import ui.click.DebouncedClickListener;

import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.detail.bean.CreateHandbookData;
import com.peltebex.halozhuge.detail.bean.CreateHandbookSuccessBean;
import com.peltebex.halozhuge.detail.bean.OrderHandbookPlanContentItem;
import com.peltebex.halozhuge.manager.bean.GetHandbookPdfBean;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;
import com.peltebex.hlpickview.TimePickerHelper;

import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;

import screen.ScreenUtils;

import event.HandbookCreatedEvent;
import app.bean.PlanContentList;

import http.HttpRequest;

import library.util.JsonUtils;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import com.bigkoo.pickerview.view.TimePickerView;

import multitype.ItemActionListener;
import multitype.MultiTypeAdapterBuilder;

import app.api.request.HandbookPdfRequest;

import app.toast.ToastUtil;

import app.util2.CollectionUtils;
import app.util2.DateUtils2;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.drakeet.multitype.Items;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Setup depends on call order. initContent must read the extras first. bindViews then binds the
 * widgets and fills the option lists. onBeforeInitViews builds the pickers and listeners and fills
 * the form. Every later step dereferences fields set by the earlier ones.
 */
@Deprecated
public class OrderHandbookEditActivity extends HaloBaseHttpAppActivity {

    /**
     * Tag set on the create request in submitHandbook and matched in onNetworkError, so the
     * handbook-create response can be told apart from other responses.
     */
    public static final String CREATE_HANDBOOK_TAG = "REQUEST_CREATE_HANDBOOK_DATA";
    /**
     * The value passed as "type" decides the screen title, whether the travel section is shown and
     * checked, and is sent to the server unchanged as the "type" parameter.
     */
    public static final String FLOW_TYPE = "flow";
    public static final String BOOK_TYPE = "book";

    //获取上个页面传下的类型标识，流程单或手册
    private String type = FLOW_TYPE;

    //获取上个页面传过来的数据
    private CreateHandbookData handbookData = null;

    /**
     * Form widgets bound in bindViews. The TextViews among them are filled by pickers rather than
     * typing. Their displayed text is what validateForm and submitHandbook read, so picker labels
     * must stay in step with the option lists below.
     */
    private EditText plannerName;
    private EditText plannerPhone;
    private TextView marryDate;
    private LinearLayout travelNoLayout;
    private EditText travelNo;
    private TextView travelStartTime;
    private TextView travelEndTime;
    private EditText maleName;
    private EditText malePhone;
    private EditText femaleName;
    private EditText femalePhone;
    private EditText planHotelName;
    private EditText planHallName;
    private EditText sleepHotelName;
    private EditText sleepHotelAddress;
    private TextView planTime;
    private TextView timeInterval;
    private EditText peopleNum;
    private TextView hasDinner;
    /**
     * Visible only while hasDinner shows the yes label; updateDinnerInfoVisibility keeps it in
     * step.
     */
    private LinearLayout dinnerInfoLayout;
    private EditText dinnerPlace;
    private TextView dinnerTime;
    private EditText dinnerPeopleNum;
    private TextView hasParents;
    /**
     * This layout and planSortLayout are toggled by updateSortVisibility. A morning period shows
     * the change-clothes question, an afternoon period shows the photo-order question, and with no
     * period both stay hidden.
     */
    private LinearLayout changeClothesLayout;
    private TextView hasChangeClothes;
    private LinearLayout planSortLayout;
    private TextView planSort;
    private TextView hasSecondOutClothes;
    /**
     * The content title and list are shown only when the incoming data carries ceremony content
     * items.
     */
    private LinearLayout planContentTitleLayout;
    private TextView planContentSort;
    private RecyclerView planContentList;
    private EditText remark;
    private TextView resetButton;
    private TextView submitButton;

    /**
     * One picker per time or date field, built once in onBeforeInitViews. Each reuses its instance
     * when the field is tapped again.
     */
    private TimePickerView marryDatePicker;
    private TimePickerView travelStartPicker;
    private TimePickerView travelEndPicker;
    private TimePickerView planTimePicker;
    private TimePickerView dinnerTimePicker;

    /**
     * Created only in initPlanContent, so both stay null when the incoming content list is empty.
     * fillForm and onEvent guard for that.
     */
    private MultiTypeAdapter planContentAdapter;
    private Items planContentItems;

    /**
     * Name/value pairs backing the option pickers. The display name is what the TextView shows,
     * and the value is what gets sent or restored.
     */
    private List<CommonData> yesNoOptions = new ArrayList<>();
    private List<CommonData> periodOptions = new ArrayList<>();
    private List<CommonData> photoOrderOptions = new ArrayList<>();

    /**
     * Packs the flow/book type and the prefill data into intent extras read by initContent, and
     * starts the screen through ActivityNavigator. CreateHandbookData travels as a Serializable
     * extra.
     */
    public static void launch(Context context, String type, CreateHandbookData createHandbookData) {
        Intent intent = new Intent(context, OrderHandbookEditActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("createHandbookData", createHandbookData);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    /**
     * Sets the layout and pulls both extras. Every later setup step dereferences type and
     * handbookData.
     */
    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_add_handbook);
        type = getIntent().getStringExtra("type");
        handbookData = (CreateHandbookData) getIntent().getSerializableExtra("createHandbookData");
    }

    /**
     * Binds every widget by id and rebuilds the three option lists.
     */
    @Override
    public void bindViews() {
        super.bindViews();
        // Enables event-bus delivery for this activity, which the onEvent subscriber needs to
        // receive the sorted content list.
        setEventBusEnabled(true);
        plannerName = (EditText) findViewById(R.id.et_planner_name);
        plannerPhone = (EditText) findViewById(R.id.et_planner_phone);
        marryDate = (TextView) findViewById(R.id.tv_marry_date);
        travelNoLayout = (LinearLayout) findViewById(R.id.ll_travel_no);
        travelNo = (EditText) findViewById(R.id.et_travel_no);
        travelStartTime = (TextView) findViewById(R.id.tv_travel_start_time);
        travelEndTime = (TextView) findViewById(R.id.tv_travel_end_time);
        maleName = (EditText) findViewById(R.id.et_male_name);
        malePhone = (EditText) findViewById(R.id.et_male_phone);
        femaleName = (EditText) findViewById(R.id.et_female_name);
        femalePhone = (EditText) findViewById(R.id.et_female_phone);
        planHotelName = (EditText) findViewById(R.id.et_plan_hotel_name);
        planHallName = (EditText) findViewById(R.id.et_plan_hall_name);
        sleepHotelName = (EditText) findViewById(R.id.et_sleep_hotel_name);
        sleepHotelAddress = (EditText) findViewById(R.id.et_sleep_hotel_address);
        planTime = (TextView) findViewById(R.id.tv_plan_time);
        timeInterval = (TextView) findViewById(R.id.tv_time_interval);
        peopleNum = (EditText) findViewById(R.id.et_people_num);
        hasDinner = (TextView) findViewById(R.id.tv_has_dinner);
        dinnerInfoLayout = (LinearLayout) findViewById(R.id.ll_dinner_info);
        dinnerPlace = (EditText) findViewById(R.id.et_dinner_place);
        dinnerTime = (TextView) findViewById(R.id.tv_dinner_time);
        dinnerPeopleNum = (EditText) findViewById(R.id.et_dinner_people_num);
        hasParents = (TextView) findViewById(R.id.tv_has_parents);
        changeClothesLayout = (LinearLayout) findViewById(R.id.ll_has_change_clothes);
        hasChangeClothes = (TextView) findViewById(R.id.tv_has_change_clothes);
        planSortLayout = (LinearLayout) findViewById(R.id.ll_plan_sort);
        planSort = (TextView) findViewById(R.id.tv_plan_sort);
        hasSecondOutClothes = (TextView) findViewById(R.id.tv_has_second_outclothes);
        planContentTitleLayout = (LinearLayout) findViewById(R.id.ll_plan_content_title);
        planContentSort = (TextView) findViewById(R.id.tv_plan_content_sort);
        planContentList = (RecyclerView) findViewById(R.id.rv_plan_content);
        remark = (EditText) findViewById(R.id.et_remark);
        resetButton = (TextView) findViewById(R.id.reset);
        submitButton = (TextView) findViewById(R.id.tv_submit);

        // Clearing first keeps the lists from doubling if bindViews runs again. Yes maps to "1"
        // and no to "0", the same codes setOptionText expects in the incoming is_* fields.
        yesNoOptions.clear();
        yesNoOptions.add(new CommonData(0L, "是", "1"));
        yesNoOptions.add(new CommonData(1L, "否", "0"));

        // Morning maps to "1" and afternoon to "2". The labels are also compared literally in
        // updateSortVisibility, submitHandbook and validateForm.
        periodOptions.clear();
        periodOptions.add(new CommonData(0L, "上午", "1"));
        periodOptions.add(new CommonData(1L, "下午", "2"));

        // Ceremony-before-photography maps to "1" and photography-before-ceremony to "0". This is
        // the coding of is_before_rite.
        photoOrderOptions.clear();
        photoOrderOptions.add(new CommonData(0L, "先仪式后摄影", "1"));
        photoOrderOptions.add(new CommonData(1L, "先摄影后仪式", "0"));
    }

    /**
     * Wires the pickers and click handlers, chooses title and section visibility from the type and
     * city, sets up the content list, and finally fills the form from handbookData.
     */
    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();

        // Pickers are built before any listener is attached, because the click handlers call
        // setDate and show on these instances.
        initDinnerTimePicker();
        initTravelStartPicker();
        initTravelEndPicker();
        initPlanTimePicker();
        initMarryDatePicker();

        // Before opening, the picker is preset to the date already shown so reopening starts on
        // the previous choice. With an empty field, the picker keeps the date it was built with or
        // last given.
        marryDate.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (!TextUtils.isEmpty(marryDate.getText().toString())) {
                    Calendar defaultDate = Calendar.getInstance();
                    try {
                        // If the text does not parse, the exception is only printed and
                        // defaultDate stays at the current time, so the picker opens on now.
                        defaultDate.setTime(DateUtils2.dateFormat.parse(marryDate.getText().toString()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    marryDatePicker.setDate(defaultDate);
                }
                TimePickerHelper.show(v.getContext(), marryDatePicker, null);
            }
        });

        // Same pattern as the wedding date, but parsed with the hour-minute format that
        // travelStartPicker writes back.
        travelStartTime.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (!TextUtils.isEmpty(travelStartTime.getText().toString())) {
                    Calendar defaultDate = Calendar.getInstance();
                    try {
                        defaultDate.setTime(DateUtils2.hourMinuteFormat.parse(travelStartTime.getText().toString()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    travelStartPicker.setDate(defaultDate);
                }
                TimePickerHelper.show(v.getContext(), travelStartPicker, null);
            }
        });

        // Mirror of the start-time handler for travelEndPicker.
        travelEndTime.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (!TextUtils.isEmpty(travelEndTime.getText().toString())) {
                    Calendar defaultDate = Calendar.getInstance();
                    try {
                        defaultDate.setTime(DateUtils2.hourMinuteFormat.parse(travelEndTime.getText().toString()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    travelEndPicker.setDate(defaultDate);
                }
                TimePickerHelper.show(v.getContext(), travelEndPicker, null);
            }
        });

        // Presets planTimePicker from the displayed ceremony time before showing it.
        planTime.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (!TextUtils.isEmpty(planTime.getText().toString())) {
                    Calendar defaultDate = Calendar.getInstance();
                    try {
                        defaultDate.setTime(DateUtils2.hourMinuteFormat.parse(planTime.getText().toString()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    planTimePicker.setDate(defaultDate);
                }
                TimePickerHelper.show(v.getContext(), planTimePicker, null);
            }
        });

        // The picker opens on the option matching the current label, or on the first option when
        // the label is empty or unknown.
        timeInterval.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                PickerDialogs.showOptionPicker(
                        getActivity(),
                        R.layout.pickerview_my_option,
                        "",
                        periodOptions,
                        findOptionIndex(timeInterval, periodOptions),
                        new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                                timeInterval.setText(periodOptions.get(options1).getName());
                                // The period decides which follow-up question is visible, so the
                                // layouts are refreshed right after the label changes.
                                updateSortVisibility();
                            }
                        },
                        null
                );
            }
        });

        // Presets dinnerTimePicker from the displayed dinner time before showing it.
        dinnerTime.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (!TextUtils.isEmpty(dinnerTime.getText().toString())) {
                    Calendar defaultDate = Calendar.getInstance();
                    try {
                        defaultDate.setTime(DateUtils2.hourMinuteFormat.parse(dinnerTime.getText().toString()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    dinnerTimePicker.setDate(defaultDate);
                }
                TimePickerHelper.show(v.getContext(), dinnerTimePicker, null);
            }
        });

        // Opens the yes/no picker for the dinner question, preselecting the current answer.
        hasDinner.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                PickerDialogs.showOptionPicker(
                        getActivity(),
                        R.layout.pickerview_my_option,
                        "",
                        yesNoOptions,
                        findOptionIndex(hasDinner, yesNoOptions),
                        new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                                hasDinner.setText(yesNoOptions.get(options1).getName());
                                // Choosing yes reveals the dinner place, time and headcount
                                // fields. Choosing no hides them, and submit then skips their
                                // values.
                                updateDinnerInfoVisibility();
                            }
                        },
                        null
                );
            }
        });

        // Plain yes/no answer with no dependent layout, so only the label changes.
        hasParents.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                PickerDialogs.showOptionPicker(
                        getActivity(),
                        R.layout.pickerview_my_option,
                        "",
                        yesNoOptions,
                        findOptionIndex(hasParents, yesNoOptions),
                        new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                                hasParents.setText(yesNoOptions.get(options1).getName());
                            }
                        },
                        null
                );
            }
        });

        // Only asked, checked and sent when the period label is morning.
        hasChangeClothes.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                PickerDialogs.showOptionPicker(
                        getActivity(),
                        R.layout.pickerview_my_option,
                        "",
                        yesNoOptions,
                        findOptionIndex(hasChangeClothes, yesNoOptions),
                        new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                                hasChangeClothes.setText(yesNoOptions.get(options1).getName());
                            }
                        },
                        null
                );
            }
        });

        // Only asked, checked and sent when the period label is afternoon. Selection shows one of
        // the two photo-order labels.
        planSort.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                PickerDialogs.showOptionPicker(
                        getActivity(),
                        R.layout.pickerview_my_option,
                        "",
                        photoOrderOptions,
                        findOptionIndex(planSort, photoOrderOptions),
                        new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                                planSort.setText(photoOrderOptions.get(options1).getName());
                            }
                        },
                        null
                );
            }
        });

        // Yes/no answer always required by validateForm, whichever period is chosen.
        hasSecondOutClothes.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                PickerDialogs.showOptionPicker(
                        getActivity(),
                        R.layout.pickerview_my_option,
                        "",
                        yesNoOptions,
                        findOptionIndex(hasSecondOutClothes, yesNoOptions),
                        new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                                hasSecondOutClothes.setText(yesNoOptions.get(options1).getName());
                            }
                        },
                        null
                );
            }
        });

        // Not debounced. It discards all edits by refilling from handbookData, including the
        // content selection and the dependent layout visibility.
        resetButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fillForm();
                ToastUtil.showToastWithoutContext("已重置");
            }
        });

        // Debounced so rapid taps do not start overlapping create requests.
        submitButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                submitHandbook();
            }
        });

        // Only book-type forms outside the city value "dali" show the travel section. The same
        // condition appears in validateForm and submitHandbook, so all three must change together.
        if (type.equals(BOOK_TYPE)) {
            if (!"dali".equals(handbookData.city)) {
                travelNoLayout.setVisibility(android.view.View.VISIBLE);
            } else {
                travelNoLayout.setVisibility(android.view.View.GONE);
            }
            setCenterTitle("确认出行手册信息");
        } else {
            travelNoLayout.setVisibility(android.view.View.GONE);
            setCenterTitle("确认流程单信息");
        }

        // initPlanContent runs only when there is content. planContentItems and planContentAdapter
        // are therefore null whenever the list is hidden.
        if (!CollectionUtils.isEmpty(handbookData.content)) {
            planContentTitleLayout.setVisibility(android.view.View.VISIBLE);
            planContentList.setVisibility(android.view.View.VISIBLE);
            initPlanContent();
        } else {
            planContentTitleLayout.setVisibility(android.view.View.GONE);
            planContentList.setVisibility(android.view.View.GONE);
        }

        // Runs last, after the pickers, option lists and content adapter exist, because it writes
        // into all of them.
        fillForm();
    }

    /**
     * Copies every incoming value into its widget and is also the reset action. Coded answers are
     * turned into labels through setOptionText, and empty codes clear the label. Content items are
     * rebuilt and the dependent layouts refreshed.
     */
    private void fillForm() {
        // With no incoming data the form stays as bound, blank apart from whatever the layout
        // supplies.
        if (handbookData == null) {
            return;
        }
        // A supplied planner name is locked against editing. An empty one leaves the field cleared
        // and editable.
        if (!TextUtils.isEmpty(handbookData.planner_name)) {
            plannerName.setText(handbookData.planner_name);
            plannerName.setEnabled(false);
        } else {
            plannerName.setText("");
        }
        plannerPhone.setText(handbookData.phone);
        marryDate.setText(handbookData.date);
        travelNo.setText(handbookData.flight_no);
        travelStartTime.setText(handbookData.flight_start_time);
        travelEndTime.setText(handbookData.flight_end_time);
        maleName.setText(handbookData.groom_name);
        malePhone.setText(handbookData.groom_phone);
        femaleName.setText(handbookData.bride_name);
        femalePhone.setText(handbookData.bride_phone);
        planHotelName.setText(handbookData.hotel_name);
        planHallName.setText(handbookData.hall_name);
        sleepHotelName.setText(handbookData.in_hotel_name);
        sleepHotelAddress.setText(handbookData.in_hotel_address);
        planTime.setText(handbookData.start_time);
        // Empty codes go straight to an empty label. setOptionText also clears the label when a
        // non-empty code matches no option, for example a period of "3".
        if (!TextUtils.isEmpty(handbookData.period)) {
            setOptionText(timeInterval, handbookData.period, periodOptions);
        } else {
            timeInterval.setText("");
        }
        peopleNum.setText(handbookData.person_num);
        if (!TextUtils.isEmpty(handbookData.is_dinner)) {
            setOptionText(hasDinner, handbookData.is_dinner, yesNoOptions);
        } else {
            hasDinner.setText("");
        }
        dinnerPlace.setText(handbookData.dinner_name);
        dinnerTime.setText(handbookData.dinner_time);
        dinnerPeopleNum.setText(handbookData.dinner_person_num);
        if (!TextUtils.isEmpty(handbookData.is_family)) {
            setOptionText(hasParents, handbookData.is_family, yesNoOptions);
        } else {
            hasParents.setText("");
        }
        if (!TextUtils.isEmpty(handbookData.is_change_dress)) {
            setOptionText(hasChangeClothes, handbookData.is_change_dress, yesNoOptions);
        } else {
            hasChangeClothes.setText("");
        }
        if (!TextUtils.isEmpty(handbookData.is_before_rite)) {
            setOptionText(planSort, handbookData.is_before_rite, photoOrderOptions);
        } else {
            planSort.setText("");
        }
        if (!TextUtils.isEmpty(handbookData.is_out_dress)) {
            setOptionText(hasSecondOutClothes, handbookData.is_out_dress, yesNoOptions);
        } else {
            hasSecondOutClothes.setText("");
        }
        // 仪式内容列表显示时，用传入数据的副本重置勾选状态
        if (!CollectionUtils.isEmpty(handbookData.content) && planContentList.getVisibility() == android.view.View.VISIBLE) {
            planContentItems.clear();
            for (int i = 0; i < handbookData.content.size(); i++) {
                planContentItems.add(handbookData.content.get(i).copy());
            }
            planContentAdapter.notifyDataSetChanged();
        }
        remark.setText(handbookData.remark);
        // Refreshed after all labels are restored. For example, restoring is_dinner "1" and period
        // "2" shows the dinner fields and the photo-order row.
        updateDinnerInfoVisibility();
        updateSortVisibility();
    }

    /**
     * Validates the form, copies field text into a fresh CreateHandbookData, and sends it as JSON
     * in "ext" together with the handbook id, type and selected content values. The response is
     * delivered to onNetworkError under CREATE_HANDBOOK_TAG.
     */
    private void submitHandbook() {
        // The loading dialog is shown before validation, so every early return must dismiss it.
        showTransparentDialog();
        String errorMsg = validateForm();
        if (!TextUtils.isEmpty(errorMsg)) {
            dismissTransparentDialog();
            ToastUtil.showToastWithoutContext(errorMsg);
            return;
        }
        // A new object is filled rather than handbookData, so fields for hidden sections are left
        // unset instead of carrying incoming values.
        CreateHandbookData createHandbookData = new CreateHandbookData();
        createHandbookData.planner_name = plannerName.getText().toString();
        createHandbookData.phone = plannerPhone.getText().toString();
        createHandbookData.date = marryDate.getText().toString();
        // Travel fields are included under the same book-type, non-"dali" condition that showed
        // the section.
        if (type.equals(BOOK_TYPE) && !"dali".equals(handbookData.city)) {
            createHandbookData.flight_no = travelNo.getText().toString();
            createHandbookData.flight_start_time = travelStartTime.getText().toString();
            createHandbookData.flight_end_time = travelEndTime.getText().toString();
        }
        createHandbookData.groom_name = maleName.getText().toString();
        createHandbookData.groom_phone = malePhone.getText().toString();
        createHandbookData.bride_name = femaleName.getText().toString();
        createHandbookData.bride_phone = femalePhone.getText().toString();
        createHandbookData.hotel_name = planHotelName.getText().toString();
        createHandbookData.hall_name = planHallName.getText().toString();
        createHandbookData.in_hotel_name = sleepHotelName.getText().toString();
        createHandbookData.in_hotel_address = sleepHotelAddress.getText().toString();
        createHandbookData.start_time = planTime.getText().toString();
        // Labels are converted back to codes. An empty or unmatched label yields "0", as described
        // at findOptionValue.
        createHandbookData.period = findOptionValue(timeInterval, periodOptions);
        createHandbookData.person_num = peopleNum.getText().toString();
        createHandbookData.is_dinner = findOptionValue(hasDinner, yesNoOptions);
        // Dinner details are sent only when dinner is answered yes, even if the hidden fields
        // still hold text.
        if ("是".equals(hasDinner.getText().toString())) {
            createHandbookData.dinner_name = dinnerPlace.getText().toString();
            createHandbookData.dinner_time = dinnerTime.getText().toString();
            createHandbookData.dinner_person_num = dinnerPeopleNum.getText().toString();
        }
        createHandbookData.is_family = findOptionValue(hasParents, yesNoOptions);
        // Only the question visible for the chosen period is sent. Morning sends is_change_dress,
        // afternoon sends is_before_rite, and the other stays unset.
        if ("上午".equals(timeInterval.getText().toString())) {
            createHandbookData.is_change_dress = findOptionValue(hasChangeClothes, yesNoOptions);
        } else if ("下午".equals(timeInterval.getText().toString())) {
            createHandbookData.is_before_rite = findOptionValue(planSort, photoOrderOptions);
        }
        createHandbookData.is_out_dress = findOptionValue(hasSecondOutClothes, yesNoOptions);
        // An empty remark is left unset rather than sent as an empty string.
        if (!TextUtils.isEmpty(remark.getText().toString())) {
            createHandbookData.remark = remark.getText().toString();
        }

        // The whole form travels as one JSON string in "ext", while id and type go as separate
        // parameters.
        String jsonBody = JsonUtils.toJson(createHandbookData);
        HLRequestParamsEntity requestParamsEntity = new HLRequestParamsEntity()
                .add("id", handbookData.id)
                .add("type", type)
                .add("ext", jsonBody);
        // Sends the values of selected items in list order. That order is the one set by the sort
        // screen through onEvent.
        if (!CollectionUtils.isEmpty(planContentItems)) {
            List<String> content_arr = new ArrayList<>();
            for (int i = 0; i < planContentItems.size(); i++) {
                OrderHandbookPlanContentItem item = (OrderHandbookPlanContentItem) planContentItems.get(i);
                // Only items flagged "1" are included. With items present, validateForm has
                // already required at least one.
                if ("1".equals(item.selected)) {
                    content_arr.add(item.value);
                }
            }
            requestParamsEntity.add("content", JsonUtils.toJson(content_arr));
        }
        // Finalizes the parameter entity before it is attached to the request builder.
        requestParamsEntity.build();
        // The callback is this activity, and the tag links the response to the CREATE_HANDBOOK_TAG
        // branch of onNetworkError.
        HttpRequest.RequestBuilder2 requestBuilder2 = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setLoadingType(2002)
                .setUrl(AppConfig.marketTravelTripBookAltUrl)
                .setTag(CREATE_HANDBOOK_TAG)
                .setResultClass(CreateHandbookSuccessBean.class)
                .setParams(requestParamsEntity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), requestBuilder2);
    }

    /**
     * Checks fields in screen order and returns the first message, or null when the form passes.
     * Sections that are hidden for the current type, city, dinner answer or period are skipped,
     * matching what submitHandbook sends.
     */
    private String validateForm() {
        if (TextUtils.isEmpty(plannerName.getText().toString())) {
            return "请输入婚礼统筹";
        }
        if (TextUtils.isEmpty(plannerPhone.getText().toString())) {
            return "请输入联系电话";
        }
        // Checked only after the emptiness test, so an empty field reports the missing-field
        // message rather than the format one.
        if (!isValidPhone(plannerPhone.getText().toString())) {
            return "请输入正确的联系电话";
        }
        if (TextUtils.isEmpty(marryDate.getText().toString())) {
            return "请选择婚礼日期";
        }

        // Travel fields are required only for book type outside the "dali" city, where the section
        // is visible.
        if (type.equals(BOOK_TYPE)) {
            if (!"dali".equals(handbookData.city)) {
                if (TextUtils.isEmpty(travelNo.getText().toString())) {
                    return "请输入出行信息";
                }
                if (TextUtils.isEmpty(travelStartTime.getText().toString())) {
                    return "请选择出行开始时间";
                }
                if (TextUtils.isEmpty(travelEndTime.getText().toString())) {
                    return "请选择出行结束时间";
                }
            }

        }

        if (TextUtils.isEmpty(maleName.getText().toString())) {
            return "请输入新郎姓名";
        }
        if (TextUtils.isEmpty(malePhone.getText().toString())) {
            return "请输入新郎联系电话";
        }
        if (!isValidPhone(malePhone.getText().toString())) {
            return "请输入正确的新郎联系电话";
        }
        if (TextUtils.isEmpty(femaleName.getText().toString())) {
            return "请输入新娘姓名";
        }
        if (TextUtils.isEmpty(femalePhone.getText().toString())) {
            return "请输入新娘联系电话";
        }
        if (!isValidPhone(femalePhone.getText().toString())) {
            return "请输入正确的新娘联系电话";
        }
        if (TextUtils.isEmpty(planHotelName.getText().toString())) {
            return "请输入仪式酒店";
        }
        if (TextUtils.isEmpty(planHallName.getText().toString())) {
            return "请输入仪式场地";
        }
        if (TextUtils.isEmpty(sleepHotelName.getText().toString())) {
            return "请输入入住酒店";
        }
        if (TextUtils.isEmpty(sleepHotelAddress.getText().toString())) {
            return "请输入入住酒店地址";
        }
        if (TextUtils.isEmpty(planTime.getText().toString())) {
            return "请选择仪式时间";
        }
        if (TextUtils.isEmpty(timeInterval.getText().toString())) {
            return "请选择时段";
        }
        if (TextUtils.isEmpty(peopleNum.getText().toString())) {
            return "请输入仪式到场人数";
        }
        if (TextUtils.isEmpty(hasDinner.getText().toString())) {
            return "请选择是否有晚宴";
        }
        // Dinner details become required only when dinner is answered yes.
        if ("是".equals(hasDinner.getText().toString())) {
            if (TextUtils.isEmpty(dinnerPlace.getText().toString())) {
                return "请输入晚宴场地";
            }
            if (TextUtils.isEmpty(dinnerTime.getText().toString())) {
                return "请选择晚宴时间";
            }
            if (TextUtils.isEmpty(dinnerPeopleNum.getText().toString())) {
                return "请输入晚宴到场人数";
            }
        }

        if (TextUtils.isEmpty(hasParents.getText().toString())) {
            return "请选择是否有家长";
        }
        // Exactly one of the period-dependent questions is required. With no period this cannot be
        // reached, because the empty period returned earlier.
        if ("上午".equals(timeInterval.getText().toString())) {
            if (TextUtils.isEmpty(hasChangeClothes.getText().toString())) {
                return "请选择是否要更换仪式婚纱";
            }
        } else if ("下午".equals(timeInterval.getText().toString())) {
            if (TextUtils.isEmpty(planSort.getText().toString())) {
                return "请选择仪式流程";
            }
        }
        if (TextUtils.isEmpty(hasSecondOutClothes.getText().toString())) {
            return "请选择是否有第二套外景衣服";
        }
        // Returns null on the first selected item. Because this is the last check, reaching it
        // means every earlier field passed.
        if (!CollectionUtils.isEmpty(planContentItems)) {
            for (int i = 0; i < planContentItems.size(); i++) {
                OrderHandbookPlanContentItem item = (OrderHandbookPlanContentItem) planContentItems.get(i);
                if ("1".equals(item.selected)) {
                    return null;
                }
            }
            // Items exist but none is flagged "1". An empty content list skips the whole check.
            return "请至少选择一项仪式内容";
        }
        return null;
    }

    /**
     * Handles the create response under the tag set in submitHandbook. An iRet of "1" is treated
     * as success. On success the dialog stays up while the PDF is polled; otherwise the dialog is
     * dismissed and the server's info text shown.
     */
    @Override
    public void onNetworkError(String url, int status, String model, BaseHaloBean baseHaloBean) {
        super.onNetworkError(url, status, model, baseHaloBean);
        switch (url) {
            case CREATE_HANDBOOK_TAG:
                if ("1".equals(baseHaloBean.iRet)) {
                    // On success the base bean is cast to the result class requested in
                    // submitHandbook, to reach the new handbook id.
                    CreateHandbookSuccessBean createHandbookSuccessBean = (CreateHandbookSuccessBean) baseHaloBean;
                    // Posted as soon as creation succeeds, before the PDF poll starts.
                    EventBusHelper.getDefault().post(new HandbookCreatedEvent());
                    // Resets the retry budget so a second submission in the same activity gets the
                    // full count of retries.
                    pdfRetryCount = 0;
                    requestHandbookPdf(createHandbookSuccessBean.data.id);
                } else {
                    dismissTransparentDialog();
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                }
                break;
        }
    }

    /**
     * Counts PDF re-queries after the first. It is shared by every PdfRetryTask scheduled for this
     * activity.
     */
    private int pdfRetryCount = 0;
    /**
     * With the 3000 ms delay in PdfCallback, reaching this limit takes about 100 × 3 = 300 seconds
     * plus request time. That is at most 101 requests in all, the first plus 100 retries.
     */
    private final int maxPdfRetries = 100;

    /**
     * Each call attaches a fresh PdfCallback carrying the same handbook id, so retries query the
     * same handbook.
     */
    private void requestHandbookPdf(String handbookId) {
        new HandbookPdfRequest().requestFile(this, handbookId, new PdfCallback(this, handbookId));
    }

    /**
     * Receives each PDF query result. It opens the PDF once a file URL is present, or schedules
     * another query while the URL is still empty. Both failure and success close this activity.
     */
    private static class PdfCallback implements HandbookPdfRequest.Callback {
        private final OrderHandbookEditActivity activity;
        private final String handbookId;

        PdfCallback(OrderHandbookEditActivity activity, String handbookId) {
            this.activity = activity;
            this.handbookId = handbookId;
        }

        @Override
        public void onFailure(String message) {
            activity.dismissTransparentDialog();
            ToastUtil.showToastWithoutContext("暂无网络，请稍后重试");
            activity.finish();
        }

        @Override
        public void onData(GetHandbookPdfBean bean) {
            // An empty file_url means the PDF is not ready yet. The loading dialog stays up while
            // waiting.
            if (TextUtils.isEmpty(bean.data.file_url)) {
                ToastUtil.showToastWithoutContext("PDF合成中，请稍后");
                // new Handler() binds to the Looper of the thread running onData. PdfRetryTask
                // runs 3000 ms later and decides whether to query again.
                new Handler().postDelayed(new PdfRetryTask(this), 3000L);
            } else {
                    // The dialog is dismissed before the PDF screen opens, and this activity
                    // finishes so going back does not return to the submitted form.
                    activity.dismissTransparentDialog();
                    RemotePDFActivity.openPdf(
                            activity,
                            bean.data.city,
                            bean.data.file_url,
                            bean.data.title,
                            bean.data.share_title
                    );
                    activity.finish();
            }
        }
    }

    /**
     * PDF 尚未生成时再次查询，超过最大次数后提示失败。
     */
    private static class PdfRetryTask implements Runnable {
        private final PdfCallback callback;

        PdfRetryTask(PdfCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            // Past the limit the dialog is dismissed and a failure toast shown, but the activity
            // stays open with the form intact.
            if (callback.activity.pdfRetryCount >= callback.activity.maxPdfRetries) {
                callback.activity.dismissTransparentDialog();
                ToastUtil.showToastWithoutContext("PDF合成中失败");
            } else {
                // The count is raised before the request, so the limit check in the next task sees
                // this attempt.
                callback.activity.pdfRetryCount++;
                callback.activity.requestHandbookPdf(callback.handbookId);
            }
        }
    }

    /**
     * Accepts exactly 11 characters starting with "1". For example "13800000000" passes, while
     * "23800000000" and the 10-character "1380000000" fail. Characters after the first are not
     * checked to be digits.
     */
    private boolean isValidPhone(String phone) {
        return phone.startsWith("1") && phone.length() == 11;
    }

    /**
     * Shows the dinner details for the yes label and hides them for no or an empty answer.
     */
    private void updateDinnerInfoVisibility() {
        if ("是".equals(hasDinner.getText().toString())) {
            dinnerInfoLayout.setVisibility(android.view.View.VISIBLE);
        } else {
            dinnerInfoLayout.setVisibility(android.view.View.GONE);
        }
    }

    /**
     * Shows one period-dependent question or neither. For example, "上午" shows changeClothesLayout
     * and hides planSortLayout, and an empty period hides both.
     */
    private void updateSortVisibility() {
        if ("上午".equals(timeInterval.getText().toString())) {
            changeClothesLayout.setVisibility(android.view.View.VISIBLE);
            planSortLayout.setVisibility(android.view.View.GONE);
        } else if ("下午".equals(timeInterval.getText().toString())) {
            changeClothesLayout.setVisibility(android.view.View.GONE);
            planSortLayout.setVisibility(android.view.View.VISIBLE);
        } else {
            changeClothesLayout.setVisibility(android.view.View.GONE);
            planSortLayout.setVisibility(android.view.View.GONE);
        }
    }

    /**
     * Maps the shown label to its position for preselecting a picker. For example, "下午" in
     * periodOptions gives 1. An empty or unknown label gives 0, so the picker starts on the first
     * option.
     */
    private int findOptionIndex(TextView textView, List<CommonData> options) {
        if (!TextUtils.isEmpty(textView.getText().toString())) {
            for (CommonData commonData : options) {
                if (textView.getText().toString().equals(commonData.getName())) {
                    return options.indexOf(commonData);
                }
            }
        }
        return 0;
    }

    /**
     * Maps the shown label back to its coded value, returning "0" for an empty or unmatched label.
     * In yesNoOptions that equals no, in photoOrderOptions photography-first, and in periodOptions
     * no option.
     */
    private String findOptionValue(TextView textView, List<CommonData> options) {
        if (!TextUtils.isEmpty(textView.getText().toString())) {
            for (CommonData commonData : options) {
                if (textView.getText().toString().equals(commonData.getName())) {
                    return commonData.getValue();
                }
            }
        }
        return "0";
    }

    /**
     * Reverse of findOptionValue. For example, "1" in yesNoOptions shows "是". value must be
     * non-null, which callers ensure with their isEmpty checks. An unmatched code clears the
     * label.
     */
    private void setOptionText(TextView textView, String value, List<CommonData> options) {
        for (CommonData commonData : options) {
            if (value.equals(commonData.getValue())) {
                textView.setText(commonData.getName());
                return;
            }
        }
        textView.setText("");
    }

    /**
     * Builds the hour-and-minute picker for dinner time. Its confirm button writes the formatted
     * time into dinnerTime and closes the dialog.
     */
    private void initDinnerTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // Calendar months are zero-based, so month 0 is January and month 11 is December.
        startDate.set(2020, 0, 1);
        endDate.set(2030, 11, 31);
        // The setType flags that follow are year, month, day, hour, minute, second, so only hour
        // and minute wheels appear.
        dinnerTimePicker = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                dinnerTime.setText(DateUtils2.hourMinuteFormat.format(date));
            }
        }).setType(new boolean[]{false, false, false, true, true, false})
                .setLayoutRes(R.layout.pickerview_my_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        Button tv_submit = (Button) v.findViewById(R.id.btnSubmit);
                        Button tv_cancel = (Button) v.findViewById(R.id.btnCancel);
                        tv_submit.setOnClickListener(new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(android.view.View view) {
                                // returnData fires the OnTimeSelectListener above, which writes
                                // the text. dismiss only closes the dialog.
                                dinnerTimePicker.returnData();
                                dinnerTimePicker.dismiss();
                            }
                        });
                        tv_cancel.setOnClickListener(new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(android.view.View view) {
                                dinnerTimePicker.dismiss();
                            }
                        });
                    }
                }).isCyclic(true).setDate(selectedDate).setRangDate(startDate, endDate)
                .setContentTextSize(ScreenUtils.pxToSp(getActivity(), getResources().getDimension(R.dimen.dp_18))).setLabel("年", "月", "日", "时", "分", "秒").isCenterLabel(false).isDialog(true).setDividerColor(ContextCompat.getColor(getActivity(), R.color.eeeeee)).build();
        // Relabels the confirm button through the built dialog. This works only after build() and
        // relies on isDialog(true).
        TextView tv_submit = (TextView) dinnerTimePicker.getDialog().findViewById(R.id.btnSubmit);
        tv_submit.setText("确定");
    }

    /**
     * Same construction as the dinner picker, writing into travelStartTime.
     */
    private void initTravelStartPicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        startDate.set(2020, 0, 1);
        endDate.set(2030, 11, 31);
        travelStartPicker = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                travelStartTime.setText(DateUtils2.hourMinuteFormat.format(date));
            }
        }).setType(new boolean[]{false, false, false, true, true, false})
                .setLayoutRes(R.layout.pickerview_my_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        Button tv_submit = (Button) v.findViewById(R.id.btnSubmit);
                        Button tv_cancel = (Button) v.findViewById(R.id.btnCancel);
                        tv_submit.setOnClickListener(new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(android.view.View view) {
                                travelStartPicker.returnData();
                                travelStartPicker.dismiss();
                            }
                        });
                        tv_cancel.setOnClickListener(new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(android.view.View view) {
                                travelStartPicker.dismiss();
                            }
                        });
                    }
                }).isCyclic(true).setDate(selectedDate).setRangDate(startDate, endDate)
                .setContentTextSize(ScreenUtils.pxToSp(getActivity(), getResources().getDimension(R.dimen.dp_18))).setLabel("年", "月", "日", "时", "分", "秒").isCenterLabel(false).isDialog(true).setDividerColor(ContextCompat.getColor(getActivity(), R.color.eeeeee)).build();
        TextView tv_submit = (TextView) travelStartPicker.getDialog().findViewById(R.id.btnSubmit);
        tv_submit.setText("确定");
    }

    /**
     * Same construction, writing into travelEndTime.
     */
    private void initTravelEndPicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        startDate.set(2020, 0, 1);
        endDate.set(2030, 11, 31);
        travelEndPicker = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                travelEndTime.setText(DateUtils2.hourMinuteFormat.format(date));
            }
        }).setType(new boolean[]{false, false, false, true, true, false})
                .setLayoutRes(R.layout.pickerview_my_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        Button tv_submit = (Button) v.findViewById(R.id.btnSubmit);
                        Button tv_cancel = (Button) v.findViewById(R.id.btnCancel);
                        tv_submit.setOnClickListener(new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(android.view.View view) {
                                travelEndPicker.returnData();
                                travelEndPicker.dismiss();
                            }
                        });
                        tv_cancel.setOnClickListener(new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(android.view.View view) {
                                travelEndPicker.dismiss();
                            }
                        });
                    }
                }).isCyclic(true).setDate(selectedDate).setRangDate(startDate, endDate)
                .setContentTextSize(ScreenUtils.pxToSp(getActivity(), getResources().getDimension(R.dimen.dp_18))).setLabel("年", "月", "日", "时", "分", "秒").isCenterLabel(false).isDialog(true).setDividerColor(ContextCompat.getColor(getActivity(), R.color.eeeeee)).build();
        TextView tv_submit = (TextView) travelEndPicker.getDialog().findViewById(R.id.btnSubmit);
        tv_submit.setText("确定");
    }

    /**
     * Same construction, writing into planTime.
     */
    private void initPlanTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        startDate.set(2020, 0, 1);
        endDate.set(2030, 11, 31);
        planTimePicker = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                planTime.setText(DateUtils2.hourMinuteFormat.format(date));
            }
        }).setType(new boolean[]{false, false, false, true, true, false})
                .setLayoutRes(R.layout.pickerview_my_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        Button tv_submit = (Button) v.findViewById(R.id.btnSubmit);
                        Button tv_cancel = (Button) v.findViewById(R.id.btnCancel);
                        tv_submit.setOnClickListener(new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(android.view.View view) {
                                planTimePicker.returnData();
                                planTimePicker.dismiss();
                            }
                        });
                        tv_cancel.setOnClickListener(new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(android.view.View view) {
                                planTimePicker.dismiss();
                            }
                        });
                    }
                }).isCyclic(true).setDate(selectedDate).setRangDate(startDate, endDate)
                .setContentTextSize(ScreenUtils.pxToSp(getActivity(), getResources().getDimension(R.dimen.dp_18))).setLabel("年", "月", "日", "时", "分", "秒").isCenterLabel(false).isDialog(true).setDividerColor(ContextCompat.getColor(getActivity(), R.color.eeeeee)).build();
        TextView tv_submit = (TextView) planTimePicker.getDialog().findViewById(R.id.btnSubmit);
        tv_submit.setText("确定");
    }

    /**
     * Date picker for the wedding day. The flags enable only year, month and day, and the chosen
     * date is written with dateFormat, the format the click handler parses.
     */
    private void initMarryDatePicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // The lower bound starts later than in the time pickers, which limits the selectable
        // wedding years.
        startDate.set(2022, 0, 1);
        endDate.set(2030, 11, 31);
        marryDatePicker = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                marryDate.setText(DateUtils2.dateFormat.format(date));
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setLayoutRes(R.layout.pickerview_my_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        Button tv_submit = (Button) v.findViewById(R.id.btnSubmit);
                        Button tv_cancel = (Button) v.findViewById(R.id.btnCancel);
                        tv_submit.setOnClickListener(new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(android.view.View view) {
                                marryDatePicker.returnData();
                                marryDatePicker.dismiss();
                            }
                        });
                        tv_cancel.setOnClickListener(new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(android.view.View view) {
                                marryDatePicker.dismiss();
                            }
                        });
                    }
                }).isCyclic(true).setDate(selectedDate).setRangDate(startDate, endDate)
                .setContentTextSize(ScreenUtils.pxToSp(getActivity(), getResources().getDimension(R.dimen.dp_18))).setLabel("年", "月", "日", "时", "分", "秒").isCenterLabel(false).isDialog(true).setDividerColor(ContextCompat.getColor(getActivity(), R.color.eeeeee)).build();
        TextView tv_submit = (TextView) marryDatePicker.getDialog().findViewById(R.id.btnSubmit);
        tv_submit.setText("确定");
    }

    /**
     * Creates the adapter and items and attaches them to the RecyclerView. It registers a row
     * binder that toggles selection and wires the sort button. Called only when the incoming
     * content is non-empty.
     */
    private void initPlanContent() {
        planContentAdapter = new MultiTypeAdapter();
        planContentItems = new Items();
        MultiTypeAdapterBuilder.create(planContentList, planContentAdapter, planContentItems).setLayoutManager(new HLLinearLayoutManager(this)).register(OrderHandbookPlanContentItem.class, new HandbookPlanContentAdapter().setActionListener(new ItemActionListener<OrderHandbookPlanContentItem>() {
            @Override
            public void onAction(OrderHandbookPlanContentItem item, String... args) {
                // Flips between "1" and "0". Any other value, including null, becomes "1". The
                // whole list is redrawn afterwards.
                item.selected = "1".equals(item.selected) ? "0" : "1";
                planContentAdapter.notifyDataSetChanged();
            }
        })).attach();

        // Opens the sort screen with the current items. The reordered list comes back through
        // onEvent, not through an activity result.
        planContentSort.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // A throwaway container that only carries the current item objects, in their
                // present order, to the sort screen.
                CreateHandbookData createHandbookData = new CreateHandbookData();
                createHandbookData.content = new ArrayList<>();
                for (int i = 0; i < planContentItems.size(); i++) {
                    OrderHandbookPlanContentItem orderHandbookPlanContentItem = (OrderHandbookPlanContentItem) planContentItems.get(i);
                    createHandbookData.content.add(orderHandbookPlanContentItem);
                }
                OrderHandbookPlanContentSortActivity.start(OrderHandbookEditActivity.this, createHandbookData);
            }
        });
    }

    /**
     * Delivered on the main thread, since it touches the adapter. It replaces the list contents
     * with the received items, keeping their order, which submitHandbook then sends.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlanContentList data) {
        // Ignored when the content list was never initialized, in which case the list is hidden.
        if (planContentItems != null) {
            planContentItems.clear();
            planContentItems.addAll(data.items);
            planContentAdapter.notifyDataSetChanged();
        }
    }
}
