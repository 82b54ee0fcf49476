/*
 * Lets a planner review and edit a trip handbook or flow sheet, then either preview it or submit
 * it, depending on the type passed in through openEditor. setLayout reads the type and the
 * CreateHandbookDataV2 template from the intent, and bindViews builds the yes/no, project and
 * goods option lists from that template. onBeforeInitViews then wires the pickers and listeners,
 * builds the timeline list and fills the form from a saved local draft or from the template.
 * validateForm gates onSubmitClick: flow and book types go to a preview screen, and other types
 * send a create request whose result lands in onNetworkError and starts PDF fetching. Unsaved
 * input is written as a JSON draft keyed by handbook id whenever the screen stops before a
 * successful create.
 */
package com.peltebex.halozhuge.detail;

import app.adapter.HandbookPlanContentV2Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.api.request.HandbookPdfRequest;
import event.HandbookCreatedEvent;
import app.bean.HandbookChangedEvent;
import app.bean.PdfOpenedEvent;
import app.bean.PlanContentList;
import app.bean.PlanContentV2List;
import app.callback.DialogButtonListener;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;
import app.util.LocaleUtil;
import app.util.ResourceUtil;
import app.util2.CollectionUtils;
import app.util2.DateUtils2;

import multitype.ItemActionListener;
import multitype.MultiTypeAdapterBuilder;

import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.detail.bean.CreateHandbookData;
import com.peltebex.halozhuge.detail.bean.CreateHandbookDataV2;
import com.peltebex.halozhuge.detail.bean.CreateHandbookSuccessBean;
import com.peltebex.halozhuge.detail.bean.OrderHandbookPlanContentItem;
import com.peltebex.halozhuge.detail.bean.OrderHandbookPlanContentItemV2;
import com.peltebex.halozhuge.detail.bean.OrderHandbookPreviewBean;
import com.peltebex.halozhuge.detail.dialog.CommonTextDialog;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;
import com.peltebex.hlpickview.TimePickerHelper;

import storage.SpUtil;
import http.HttpRequest;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import screen.ScreenUtils;
import me.drakeet.multitype.MultiTypeAdapter;
import library.util.JsonUtils;
import me.drakeet.multitype.Items;
import bus.EventBusHelper;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import ui.click.DebouncedClickListener;
import com.bigkoo.pickerview.view.TimePickerView;
import number.NumberParser;

/**
 * 行程手册编辑页
 */
public class OrderHandbookEditActivityV3 extends HaloBaseHttpAppActivity {

    /**
     * Type values compared in onBeforeInitViews and onSubmitClick; FLOW_TYPE and BOOK_TYPE open
     * the preview screen, while any other value, such as BOOK_TEMPLATE_TYPE, sends the create
     * request.
     */
    public static final String FLOW_TYPE = "flow";
    public static final String BOOK_TYPE = "book";
    public static final String BOOK_TEMPLATE_TYPE = "book_template";
    /**
     * Tag attached to the create request so onNetworkError can tell its response apart from other
     * requests handled by the base activity.
     */
    public static final String REQUEST_TAG_CREATE_HANDBOOK = "REQUEST_CREATE_HANDBOOK_DATA";

    /**
     * Replaced in setLayout by the intent extra "type"; the switch on it in onBeforeInitViews and
     * onSubmitClick calls equals on it, so openEditor must be given a non-null type.
     */
    private String type = FLOW_TYPE;

    private EditText plannerName;
    private EditText plannerPhone;
    private TextView weddingDateView;
    private LinearLayout travelNoLayout;
    private EditText travelNo;
    private TextView travelStartTime;
    private TextView travelEndTime;
    private EditText groomName;
    private EditText groomPhone;
    private EditText brideName;
    private EditText bridePhone;
    private EditText hotelName;
    private EditText hallName;
    private EditText sleepHotelName;
    private EditText sleepHotelAddress;
    private TextView planTime;
    private EditText peopleNum;
    private TextView hasDinner;
    private TextView hasLuncheon;
    private LinearLayout dinnerInfoLayout;
    private LinearLayout luncheonInfoLayout;
    private EditText dinnerPlace;
    private EditText luncheonPlace;
    private TextView dinnerTime;
    private TextView luncheonTime;
    private EditText dinnerPeopleNum;
    private EditText luncheonPeopleNum;
    private RecyclerView planRecycler;
    private EditText remark;
    private TimePickerView weddingDatePicker;
    private TimePickerView dinnerTimePicker;
    private TimePickerView luncheonTimePicker;
    private TimePickerView planTimePicker;
    private TimePickerView travelStartPicker;
    private TimePickerView travelEndPicker;
    private TimePickerView timelinePicker;

    private TextView resetButton;
    private TextView submitButton;

    private LinearLayout newProjectLayout;

    /**
     * Yes/No choices built in bindViews with values "1" and "0"; the shown name is what the
     * TextView holds, and the value is what is sent or stored in the draft.
     */
    private List<CommonData> dinnerOptions = new ArrayList<>();
    private List<CommonData> luncheonOptions = new ArrayList<>();

    /**
     * Same Yes/No pair for the process section; the chosen name drives refreshProcess and so
     * showProcessFlag.
     */
    private List<CommonData> processOptions = new ArrayList<>();
    /**
     * One entry per template timeline project, in template order, with the index as its value; the
     * "plantitle" action shows these names.
     */
    private List<CommonData> projectOptions = new ArrayList<>();
    /**
     * One entry per template goods string, used by the "goods" action on a timeline row.
     */
    private List<CommonData> goodsOptions = new ArrayList<>();
    /**
     * The template passed through the intent; bindViews, the draft key, the "plancontent" lookup
     * and submit all read it, so it must be non-null before bindViews runs.
     */
    private CreateHandbookDataV2 handbookData = null;
    /**
     * Poll counter for PDF fetching, reset to 0 after a successful create and read or written by
     * the static accessors below.
     */
    private int processIndex = 0;
    /**
     * Set only after a successful create; onStop checks it so that the draft just cleared is not
     * saved again.
     */
    private boolean handbookCreated = false;
    private final int defaultCount = 100;
    private MultiTypeAdapter planAdapter;
    /**
     * Holds only OrderHandbookPlanContentItemV2 rows, which is why every read casts; it is created
     * in initPlanList, so fillForm must not run before that.
     */
    private Items planItems;
    /**
     * Start time chosen in the first step of the two-step timeline picker, kept until the end time
     * is picked.
     */
    private String pickedStartDate;
    /**
     * Timeline row being edited by timelinePicker, set by the "time" action before the picker is
     * shown.
     */
    private OrderHandbookPlanContentItemV2 currentItem;
    private TextView hasProcessView;
    private LinearLayout processInfoLayout, newLayout, remarkLayout;
    private String pendingEndDate;
    /**
     * True while timelinePicker is asking for a start time, false while it asks for the end time;
     * the "time" action resets it to true.
     */
    private boolean startPicking = true;
    private LinearLayout showProcessLayout;
    /**
     * "1" when the process section is shown, "0" when hidden; it switches on most checks in
     * validateForm and is sent as is_show_pdf.
     */
    private String showProcessFlag = "1";

    /**
     * Starts this screen with the two extras that setLayout reads back under the same keys; the
     * template travels as a Serializable extra.
     */
    public static void openEditor(Context context, String type, CreateHandbookDataV2 handbookData) {
        Intent intent = new Intent(context, OrderHandbookEditActivityV3.class);
        intent.putExtra("type", type);
        intent.putExtra("createHandbookData", handbookData);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    /**
     * Receives the create request's response; a body whose iRet is "1" is handled as a successful
     * create, and anything else shows its info text.
     */
    @Override
    public void onNetworkError(String tag, int statusCode, String errorMessage, BaseHaloBean errorResponse) {
        super.onNetworkError(tag, statusCode, errorMessage, errorResponse);
        // Only REQUEST_TAG_CREATE_HANDBOOK is handled here; other tags get only the base class
        // handling.
        switch (tag) {
            case REQUEST_TAG_CREATE_HANDBOOK:
                // The cast below relies on setResultType(CreateHandbookSuccessBean.class) on the
                // create request, so the response body is that bean.
                if ("1".equals(errorResponse.iRet)) {
                    CreateHandbookSuccessBean createHandbookSuccessBean = (CreateHandbookSuccessBean) errorResponse;
                    EventBusHelper.getBus().post(new HandbookCreatedEvent());
                    EventBusHelper.getBus().post(new HandbookChangedEvent());
                    // The poll counter is reset before the first PDF request so fetching starts
                    // from zero on each create; handbookCreated is set so onStop no longer saves a
                    // draft.
                    processIndex = 0;
                    handbookCreated = true;
                    clearLocalDraft();
                    // Clearing the draft first means a later visit to the same handbook id falls
                    // back to the template in fillForm.
                    fetchHandbookPdf(createHandbookSuccessBean.data.id);
                } else {
                    // On a failed create the loading dialog shown by onSubmitClick is closed
                    // before the server message is shown.
                    dismissTransparentDialog();
                    ToastUtil.showToastWithoutContext(errorResponse.info);
                }
                break;
        }
    }

    /**
     * keyboardEnable(true) is chained before init() so the setting is in place when init runs.
     */
    @Override
    public void initStatusBar() {
        super.initStatusBar();
        statusBar.keyboardEnable(true)
                .init();
    }

    /**
     * Runs after bindViews, so every view field and option list used here is already set; the
     * pickers are built first because the click listeners below refer to them.
     */
    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        initWeddingDatePicker();
        initTravelStartPicker();
        initTravelEndPicker();
        initPlanTimePicker();
        initDinnerTimePicker();
        initLuncheonTimePicker();
        initTimelinePicker();

        // Wedding date: a non-empty field is parsed with dateFormat so the picker opens on the
        // shown day. If parsing fails, the exception is only printed and the calendar keeps the
        // current time.
        weddingDateView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (!TextUtils.isEmpty(weddingDateView.getText().toString())) {
                    Calendar tempCalendar = Calendar.getInstance();
                    try {
                        tempCalendar.setTime(DateUtils2.dateFormat.parse(weddingDateView.getText().toString()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    weddingDatePicker.setDate(tempCalendar);
                }
                TimePickerHelper.show(v.getContext(), weddingDatePicker, null);
            }
        });

        // The travel and ceremony time fields follow the same pattern with hourMinuteFormat; for
        // example, "14:30" reopens the picker at 14:30.
        travelStartTime.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (!TextUtils.isEmpty(travelStartTime.getText().toString())) {
                    Calendar tempCalendar = Calendar.getInstance();
                    try {
                        tempCalendar.setTime(DateUtils2.hourMinuteFormat.parse(travelStartTime.getText().toString()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    travelStartPicker.setDate(tempCalendar);
                }
                TimePickerHelper.show(v.getContext(), travelStartPicker, null);
            }
        });

        travelEndTime.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (!TextUtils.isEmpty(travelEndTime.getText().toString())) {
                    Calendar tempCalendar = Calendar.getInstance();
                    try {
                        tempCalendar.setTime(DateUtils2.hourMinuteFormat.parse(travelEndTime.getText().toString()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    travelEndPicker.setDate(tempCalendar);
                }
                TimePickerHelper.show(v.getContext(), travelEndPicker, null);
            }
        });

        planTime.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (!TextUtils.isEmpty(planTime.getText().toString())) {
                    Calendar tempCalendar = Calendar.getInstance();
                    try {
                        tempCalendar.setTime(DateUtils2.hourMinuteFormat.parse(planTime.getText().toString()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    planTimePicker.setDate(tempCalendar);
                }
                TimePickerHelper.show(v.getContext(), planTimePicker, null);
            }
        });

        dinnerTime.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (!TextUtils.isEmpty(dinnerTime.getText().toString())) {
                    Calendar tempCalendar = Calendar.getInstance();
                    try {
                        tempCalendar.setTime(DateUtils2.hourMinuteFormat.parse(dinnerTime.getText().toString()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    dinnerTimePicker.setDate(tempCalendar);
                }
                TimePickerHelper.show(v.getContext(), dinnerTimePicker, null);
            }
        });

        luncheonTime.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (!TextUtils.isEmpty(luncheonTime.getText().toString())) {
                    Calendar tempCalendar = Calendar.getInstance();
                    try {
                        tempCalendar.setTime(DateUtils2.hourMinuteFormat.parse(luncheonTime.getText().toString()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    luncheonTimePicker.setDate(tempCalendar);
                }
                TimePickerHelper.show(v.getContext(), luncheonTimePicker, null);
            }
        });

        // Option pickers preselect the index whose name matches the field, or 0 when there is no
        // match; choosing a value writes its name and shows or hides the matching detail section.
        hasDinner.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                PickerDialogs.showOptionPicker(getHostActivity(), R.layout.pickerview_my_option, "", dinnerOptions, findOptionIndexFor(hasDinner, dinnerOptions), new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        hasDinner.setText(dinnerOptions.get(options1).getName());
                        refreshDinner();
                    }
                }, null);
            }
        });

        hasLuncheon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                PickerDialogs.showOptionPicker(getHostActivity(), R.layout.pickerview_my_option, "", luncheonOptions, findOptionIndexFor(hasLuncheon, luncheonOptions), new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        hasLuncheon.setText(luncheonOptions.get(options1).getName());
                        refreshLuncheon();
                    }
                }, null);
            }
        });

        // Changing the process choice runs refreshProcess, which also flips showProcessFlag and so
        // what validateForm demands.
        hasProcessView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                PickerDialogs.showOptionPicker(getHostActivity(), R.layout.pickerview_my_option, "", processOptions, findOptionIndexFor(hasProcessView, processOptions), new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        hasProcessView.setText(processOptions.get(options1).getName());
                        refreshProcess(); // 刷新
                    }
                }, null);
            }
        });

        // Reset asks for confirmation, then refills from the intent template rather than the
        // draft, throwing away the edits on screen.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DetailDialogFactory.createCommonTextDialogWithFourTexts(OrderHandbookEditActivityV3.this, ResourceUtil.getStringValue(R.string.Tips), ResourceUtil.getStringValue(R.string.Resetting_sure), ResourceUtil.getStringValue(R.string.Cancel), ResourceUtil.getStringValue(R.string.OK), new DialogButtonListener() {
                    @Override
                    public void onConfirm(CommonTextDialog dialog) {
                        fillForm(handbookData);
                        ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Reseted));
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(CommonTextDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
            }
        });

        // Submission is debounced so a quick double tap does not validate and submit twice.
        submitButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                onSubmitClick();
            }
        });

        // Only the book type shows the travel number row, hidden when the template city equals
        // "dali", and the process switch row; the flow type hides both.
        if (type.equals(BOOK_TYPE)) {
            if (!"dali".equals(handbookData.city)) {
                travelNoLayout.setVisibility(View.VISIBLE);
            } else {
                travelNoLayout.setVisibility(View.GONE);
            }
            setCenterTitle(ResourceUtil.getStringValue(R.string.Confirm_travel_manual_information));
            showProcessLayout.setVisibility(View.VISIBLE);
        } else {
            travelNoLayout.setVisibility(View.GONE);
            setCenterTitle(ResourceUtil.getStringValue(R.string.Confirm_flow_sheet_information));
            showProcessLayout.setVisibility(View.GONE);
        }

        // The top bar sort button opens the project sort screen with the current rows in order;
        // with no rows it only shows a toast.
        topBarRightImage.setImageResource(R.drawable.nav_btn_sort);
        topBarRightImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (CollectionUtils.isEmpty(planItems)) {
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Please_add_items_first));
                    return;
                }
                // Copies the rows into a typed list because planItems is untyped; the rows
                // themselves are handed over, not copies.
                List<OrderHandbookPlanContentItemV2> items = new ArrayList<>();
                for (int i = 0; i < planItems.size(); i++) {
                    items.add(((OrderHandbookPlanContentItemV2) planItems.get(i)));
                }
                OrderHandbookProjectSortActivity.start(OrderHandbookEditActivityV3.this,
                        items);
            }
        });
        // initPlanList must come before fillForm, because fillForm clears and refills planItems
        // and notifies planAdapter.
        initPlanList();
        //回填数据
        CreateHandbookDataV2 localDraft = loadLocalDraft();
        // A draft is used only when it exists and carries an id; collectDraft always writes the
        // template id, so any draft it saved qualifies.
        if (localDraft == null || localDraft.id == null) {
            fillForm(handbookData);
        } else {
            fillForm(localDraft);
        }
    }

    /**
     * Reads the extras before bindViews, which builds option lists from handbookData.
     */
    @Override
    public void setLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_add_handbook_v3);
        type = getIntent().getStringExtra("type");
        handbookData = (CreateHandbookDataV2) getIntent().getSerializableExtra("createHandbookData");
    }

    /**
     * Turns on the event bus for this screen so the PlanContentList, PlanContentV2List and
     * PdfOpenedEvent handlers receive events.
     */
    @Override
    public void bindViews() {
        super.bindViews();
        setEventBusEnabled(true);
        plannerName = findViewById(R.id.et_planner_name);
        plannerPhone = findViewById(R.id.et_planner_phone);
        weddingDateView = findViewById(R.id.tv_marry_date);
        travelNoLayout = findViewById(R.id.ll_travel_no);
        travelNo = findViewById(R.id.et_travel_no);
        travelStartTime = findViewById(R.id.tv_travel_start_time);
        travelEndTime = findViewById(R.id.tv_travel_end_time);
        groomName = findViewById(R.id.et_male_name);
        groomPhone = findViewById(R.id.et_male_phone);
        brideName = findViewById(R.id.et_female_name);
        bridePhone = findViewById(R.id.et_female_phone);
        hotelName = findViewById(R.id.et_plan_hotel_name);
        hallName = findViewById(R.id.et_plan_hall_name);
        sleepHotelName = findViewById(R.id.et_sleep_hotel_name);
        sleepHotelAddress = findViewById(R.id.et_sleep_hotel_address);
        planTime = findViewById(R.id.tv_plan_time);
        peopleNum = findViewById(R.id.et_people_num);
        hasDinner = findViewById(R.id.tv_has_dinner);
        hasLuncheon = findViewById(R.id.tv_has_luncheon);
        dinnerInfoLayout = findViewById(R.id.ll_dinner_info);
        luncheonInfoLayout = findViewById(R.id.ll_luncheon_info);
        dinnerPlace = findViewById(R.id.et_dinner_place);
        luncheonPlace = findViewById(R.id.et_luncheon_place);
        dinnerTime = findViewById(R.id.tv_dinner_time);
        luncheonTime = findViewById(R.id.tv_luncheon_time);
        dinnerPeopleNum = findViewById(R.id.et_dinner_people_num);
        luncheonPeopleNum = findViewById(R.id.et_luncheon_people_num);
        planRecycler = findViewById(R.id.rv_plan_content);
        remark = findViewById(R.id.et_remark);
        resetButton = findViewById(R.id.reset);
        submitButton = findViewById(R.id.tv_submit);
        newProjectLayout = findViewById(R.id.ll_new_project);
        hasProcessView = findViewById(R.id.tv_has_process_info);
        processInfoLayout = findViewById(R.id.ll_process_info);
        newLayout = findViewById(R.id.ll_new);
        remarkLayout = findViewById(R.id.ll_remark);
        showProcessLayout = findViewById(R.id.ll_show_process_info);
        // Lists are cleared before filling, so calling bindViews again does not duplicate entries.
        dinnerOptions.clear();
        dinnerOptions.add(new CommonData(0, ResourceUtil.getStringValue(R.string.Yes), "1"));
        dinnerOptions.add(new CommonData(1, ResourceUtil.getStringValue(R.string.No), "0"));

        luncheonOptions.clear();
        luncheonOptions.add(new CommonData(0, ResourceUtil.getStringValue(R.string.Yes), "1"));
        luncheonOptions.add(new CommonData(1, ResourceUtil.getStringValue(R.string.No), "0"));

        processOptions.clear();
        processOptions.add(new CommonData(0, ResourceUtil.getStringValue(R.string.Yes), "1"));
        processOptions.add(new CommonData(1, ResourceUtil.getStringValue(R.string.No), "0"));

        // The template's timeline and goods lists must be non-null here; each option's value is
        // its index as a string, for example "0", "1", "2".
        projectOptions.clear();
        for (int i = 0; i < handbookData.timeline.size(); i++) {
            projectOptions.add(new CommonData(i, handbookData.timeline.get(i).project, i + ""));
        }

        goodsOptions.clear();
        for (int i = 0; i < handbookData.goods.size(); i++) {
            goodsOptions.add(new CommonData(i, handbookData.goods.get(i), i + ""));
        }
    }

    /**
     * Writes every field from the given data, blanking fields whose value is empty, so a reset
     * also clears what the user typed. A null argument leaves the form unchanged.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void fillForm(CreateHandbookDataV2 createHandbookData) {
        if (createHandbookData != null) {
            // A non-empty planner name also disables the field, so the name from the template or
            // draft cannot be edited.
            if (!TextUtils.isEmpty(createHandbookData.planner_name)) {
                plannerName.setText(createHandbookData.planner_name);
                plannerName.setEnabled(false);
            } else {
                plannerName.setText("");
            }
            if (!TextUtils.isEmpty(createHandbookData.phone)) {
                plannerPhone.setText(createHandbookData.phone);
            } else {
                plannerPhone.setText("");
            }
            if (!TextUtils.isEmpty(createHandbookData.date)) {
                weddingDateView.setText(createHandbookData.date);
            } else {
                weddingDateView.setText("");
            }
            if (!TextUtils.isEmpty(createHandbookData.flight_no)) {
                travelNo.setText(createHandbookData.flight_no);
            } else {
                travelNo.setText("");
            }
            if (!TextUtils.isEmpty(createHandbookData.flight_start_time)) {
                travelStartTime.setText(createHandbookData.flight_start_time);
            } else {
                travelStartTime.setText("");
            }
            if (!TextUtils.isEmpty(createHandbookData.flight_end_time)) {
                travelEndTime.setText(createHandbookData.flight_end_time);
            } else {
                travelEndTime.setText("");
            }
            if (!TextUtils.isEmpty(createHandbookData.groom_name)) {
                groomName.setText(createHandbookData.groom_name);
            } else {
                groomName.setText("");
            }
            if (!TextUtils.isEmpty(createHandbookData.groom_phone)) {
                groomPhone.setText(createHandbookData.groom_phone);
            } else {
                groomPhone.setText("");
            }
            if (!TextUtils.isEmpty(createHandbookData.bride_name)) {
                brideName.setText(createHandbookData.bride_name);
            } else {
                brideName.setText("");
            }
            if (!TextUtils.isEmpty(createHandbookData.bride_phone)) {
                bridePhone.setText(createHandbookData.bride_phone);
            } else {
                bridePhone.setText("");
            }
            if (!TextUtils.isEmpty(createHandbookData.hotel_name)) {
                hotelName.setText(createHandbookData.hotel_name);
            } else {
                hotelName.setText("");
            }
            if (!TextUtils.isEmpty(createHandbookData.hall_name)) {
                hallName.setText(createHandbookData.hall_name);
            } else {
                hallName.setText("");
            }
            if (!TextUtils.isEmpty(createHandbookData.in_hotel_name)) {
                sleepHotelName.setText(createHandbookData.in_hotel_name);
            } else {
                sleepHotelName.setText("");
            }
            if (!TextUtils.isEmpty(createHandbookData.in_hotel_address)) {
                sleepHotelAddress.setText(createHandbookData.in_hotel_address);
            } else {
                sleepHotelAddress.setText("");
            }
            if (!TextUtils.isEmpty(createHandbookData.start_time)) {
                planTime.setText(createHandbookData.start_time);
            } else {
                planTime.setText("");
            }
            if (!TextUtils.isEmpty(createHandbookData.person_num)) {
                peopleNum.setText(createHandbookData.person_num);
            } else {
                peopleNum.setText("");
            }
            // The stored yes/no value is mapped back to its name, for example "1" to the Yes
            // label; an unknown value leaves the field empty.
            if (!TextUtils.isEmpty(createHandbookData.is_dinner)) {
                setOptionText(hasDinner, createHandbookData.is_dinner, dinnerOptions);
            } else {
                hasDinner.setText("");
            }
            // Called even when the value is empty, so the dinner section is hidden unless the
            // field now reads Yes.
            refreshDinner();

            if (!TextUtils.isEmpty(createHandbookData.is_luncheon)) {
                setOptionText(hasLuncheon, createHandbookData.is_luncheon, luncheonOptions);
            } else {
                hasLuncheon.setText("");
            }
            refreshLuncheon();

            if (!TextUtils.isEmpty(createHandbookData.dinner_name)) {
                dinnerPlace.setText(createHandbookData.dinner_name);
            } else {
                dinnerPlace.setText("");
            }
            if (!TextUtils.isEmpty(createHandbookData.luncheon_name)) {
                luncheonPlace.setText(createHandbookData.luncheon_name);
            } else {
                luncheonPlace.setText("");
            }
            if (!TextUtils.isEmpty(createHandbookData.dinner_time)) {
                dinnerTime.setText(createHandbookData.dinner_time);
            } else {
                dinnerTime.setText("");
            }
            if (!TextUtils.isEmpty(createHandbookData.luncheon_time)) {
                luncheonTime.setText(createHandbookData.luncheon_time);
            } else {
                luncheonTime.setText("");
            }
            if (!TextUtils.isEmpty(createHandbookData.dinner_person_num)) {
                dinnerPeopleNum.setText(createHandbookData.dinner_person_num);
            } else {
                dinnerPeopleNum.setText("");
            }
            if (!TextUtils.isEmpty(createHandbookData.luncheon_person_num)) {
                luncheonPeopleNum.setText(createHandbookData.luncheon_person_num);
            } else {
                luncheonPeopleNum.setText("");
            }
            // Each saved row becomes a new item built by copy with its position as sort tag, so
            // rows from the template get tags "0", "1" and so on.
            if (!CollectionUtils.isEmpty(createHandbookData.timeline_default)) {
                planItems.clear();
                for (int i = 0; i < createHandbookData.timeline_default.size(); i++) {
                    planItems.add(createHandbookData.timeline_default.get(i).copy("" + i));
                }
                planAdapter.notifyDataSetChanged();
            } else {
                // With no saved rows the list still starts with one blank row, tagged with the
                // current time in milliseconds so its tag differs from index tags.
                planItems.clear();
                planItems.add(new OrderHandbookPlanContentItemV2("" + System.currentTimeMillis()));
                planAdapter.notifyDataSetChanged();
            }
            if (!TextUtils.isEmpty(createHandbookData.remark)) {
                remark.setText(createHandbookData.remark);
            } else {
                remark.setText("");
            }
        }
    }

    /**
     * Builds a draft from the form, leaving fields null when their view is empty, and saves it as
     * JSON under a key built from the template id.
     */
    public void collectDraft() {
        CreateHandbookDataV2 draft = new CreateHandbookDataV2();
        if (!TextUtils.isEmpty(plannerName.getText())) {
            draft.planner_name = plannerName.getText().toString();
        }
        if (!TextUtils.isEmpty(plannerPhone.getText())) {
            draft.phone = plannerPhone.getText().toString();
        }
        if (!TextUtils.isEmpty(weddingDateView.getText())) {
            draft.date = weddingDateView.getText().toString();
        }
        if (!TextUtils.isEmpty(travelNo.getText())) {
            draft.flight_no = travelNo.getText().toString();
        }
        if (!TextUtils.isEmpty(travelStartTime.getText())) {
            draft.flight_start_time = travelStartTime.getText().toString();
        }
        if (!TextUtils.isEmpty(travelEndTime.getText())) {
            draft.flight_end_time = travelEndTime.getText().toString();
        }
        if (!TextUtils.isEmpty(groomName.getText())) {
            draft.groom_name = groomName.getText().toString();
        }
        if (!TextUtils.isEmpty(groomPhone.getText())) {
            draft.groom_phone = groomPhone.getText().toString();
        }
        if (!TextUtils.isEmpty(brideName.getText())) {
            draft.bride_name = brideName.getText().toString();
        }
        if (!TextUtils.isEmpty(bridePhone.getText())) {
            draft.bride_phone = bridePhone.getText().toString();
        }
        if (!TextUtils.isEmpty(hotelName.getText())) {
            draft.hotel_name = hotelName.getText().toString();
        }
        if (!TextUtils.isEmpty(hallName.getText())) {
            draft.hall_name = hallName.getText().toString();
        }
        if (!TextUtils.isEmpty(sleepHotelName.getText())) {
            draft.in_hotel_name = sleepHotelName.getText().toString();
        }
        if (!TextUtils.isEmpty(sleepHotelAddress.getText())) {
            draft.in_hotel_address = sleepHotelAddress.getText().toString();
        }
        if (!TextUtils.isEmpty(planTime.getText())) {
            draft.start_time = planTime.getText().toString();
        }
        if (!TextUtils.isEmpty(peopleNum.getText())) {
            draft.person_num = peopleNum.getText().toString();
        }
        if (!TextUtils.isEmpty(hasDinner.getText())) {
            for (CommonData option : dinnerOptions) {
                if (hasDinner.getText().toString().equals(option.getName())) {
                    draft.is_dinner = hasDinner.getText().toString();
                    break;
                }
            }
        }
        if (!TextUtils.isEmpty(dinnerPlace.getText().toString())) {
            draft.dinner_name = dinnerPlace.getText().toString();
        }
        if (!TextUtils.isEmpty(dinnerTime.getText())) {
            draft.dinner_time = dinnerTime.getText().toString();
        }
        if (!TextUtils.isEmpty(dinnerPeopleNum.getText())) {
            draft.dinner_person_num = dinnerPeopleNum.getText().toString();
        }
        if (!TextUtils.isEmpty(luncheonPlace.getText().toString())) {
            draft.luncheon_name = luncheonPlace.getText().toString();
        }
        if (!TextUtils.isEmpty(luncheonTime.getText())) {
            draft.luncheon_time = luncheonTime.getText().toString();
        }
        if (!TextUtils.isEmpty(luncheonPeopleNum.getText())) {
            draft.luncheon_person_num = luncheonPeopleNum.getText().toString();
        }
        // Rows are copied with their current index as tag, so after reordering the saved tags
        // follow the new order.
        if (!CollectionUtils.isEmpty(planItems)) {
            draft.timeline_default = new ArrayList<>();
            for (int i = 0; i < planItems.size(); i++) {
                draft.timeline_default.add(((OrderHandbookPlanContentItemV2) planItems.get(i)).copy("" + i));
            }
        }
        if (!TextUtils.isEmpty(remark.getText())) {
            draft.remark = remark.getText().toString();
        }
        // id always comes from handbookData. is_dinner and is_luncheon store the chosen option
        // values, so fillForm can map them back to names.
        draft.id = handbookData.id;
        draft.is_dinner = TextUtils.isEmpty(hasDinner.getText()) ? null : findOptionValue(hasDinner, dinnerOptions);
        draft.is_luncheon = TextUtils.isEmpty(hasLuncheon.getText()) ? null : findOptionValue(hasLuncheon, luncheonOptions);
        // The yes/no values are set just above, so fillForm can restore the choices with
        // setOptionText.
        saveLocalDraft(draft);
    }

    /**
     * The key is "localHandBookData" plus the template id; for id "37" it is
     * "localHandBookData37", so each handbook keeps its own draft.
     */
    private void saveLocalDraft(CreateHandbookDataV2 createHandbookData) {
        if (createHandbookData == null) {
            return;
        }
        String data = JsonUtils.toJson(createHandbookData);
        SpUtil.getInstance().encode("localHandBookData" + handbookData.id, data);
    }

    /**
     * Returns null when nothing is stored under this handbook's key, which makes onBeforeInitViews
     * fill from the template.
     */
    private CreateHandbookDataV2 loadLocalDraft() {
        String data = SpUtil.getInstance().decodeString("localHandBookData" + handbookData.id);
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        return JsonUtils.fromJson(data, CreateHandbookDataV2.class);
    }

    /**
     * Uses the same key as saveLocalDraft and loadLocalDraft; it is called only after a successful
     * create.
     */
    private void clearLocalDraft() {
        SpUtil.getInstance().removeValueForKey("localHandBookData" + handbookData.id);
    }

    /**
     * Shows the name of the first option whose value equals the given value, or empty text when
     * none does; value must be non-null, which fillForm checks first.
     */
    private void setOptionText(TextView target, String value, List<CommonData> options) {
        for (CommonData option : options) {
            if (value.equals(option.getValue())) {
                target.setText(option.getName());
                return;
            }
        }
        target.setText("");
    }

    /**
     * Date-only picker; the type flags turn on year, month and day. Range limits and the starting
     * selection are set in code, and unit labels appear only in a Chinese locale.
     */
    private void initWeddingDatePicker() {
        Calendar selectedDate = Calendar.getInstance();

        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        startDate.set(2022, 0, 1);
        endDate.set(2030, 11, 31);

        // onTimeSelect runs when returnData is called from the custom OK button and writes the
        // date with dateFormat, the same format the click listener parses.
        weddingDatePicker = new TimePickerBuilder(getHostActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                weddingDateView.setText(DateUtils2.dateFormat.format(date));
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setLayoutRes(R.layout.pickerview_my_time, new CustomListener() {

                    // The custom layout brings its own OK and Cancel buttons: OK calls returnData
                    // to deliver the wheel value, then dismisses; Cancel only dismisses.
                    @Override
                    public void customLayout(View v) {
                        final Button tvSubmit = (Button) v.findViewById(R.id.btnSubmit);
                        Button ivCancel = (Button) v.findViewById(R.id.btnCancel);

                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                weddingDatePicker.returnData();
                                weddingDatePicker.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                weddingDatePicker.dismiss();
                            }
                        });
                    }
                }).isCyclic(true).setDate(selectedDate).setRangDate(startDate, endDate).// 起始终止年月日设定
                setContentTextSize(ScreenUtils.pxToSp(getHostActivity(), getResources().getDimension(R.dimen.dp_18))).setLabel(LocaleUtil.isChineseLocale() ? "年" : "", LocaleUtil.isChineseLocale() ? "月" : "", LocaleUtil.isChineseLocale() ? "日" : "", LocaleUtil.isChineseLocale() ? "时" : "", LocaleUtil.isChineseLocale() ? "分" : "", LocaleUtil.isChineseLocale() ? "秒" : "").isCenterLabel(false).isDialog(true).setDividerColor(ContextCompat.getColor(getHostActivity(), R.color.eeeeee)).build();
        ((TextView) weddingDatePicker.getDialogContainerLayout().findViewById(R.id.btnSubmit)).setText(ResourceUtil.getStringValue(R.string.OK));
    }

    /**
     * Hour-and-minute picker; the type flags turn on only hour and minute, and the result is
     * written with hourMinuteFormat. The end, ceremony, dinner and luncheon pickers below are
     * built the same way and differ only in the field they write.
     */
    private void initTravelStartPicker() {
        Calendar selectedDate = Calendar.getInstance();

        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        startDate.set(2020, 0, 1);
        endDate.set(2030, 11, 31);

        travelStartPicker = new TimePickerBuilder(getHostActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                travelStartTime.setText(DateUtils2.hourMinuteFormat.format(date));
            }
        }).setType(new boolean[]{false, false, false, true, true, false})
                .setLayoutRes(R.layout.pickerview_my_time, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        final Button tvSubmit = (Button) v.findViewById(R.id.btnSubmit);
                        Button ivCancel = (Button) v.findViewById(R.id.btnCancel);

                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                travelStartPicker.returnData();
                                travelStartPicker.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                travelStartPicker.dismiss();
                            }
                        });
                    }
                }).isCyclic(true).setDate(selectedDate).setRangDate(startDate, endDate).// 起始终止年月日设定
                setContentTextSize(ScreenUtils.pxToSp(getHostActivity(), getResources().getDimension(R.dimen.dp_18))).setLabel(LocaleUtil.isChineseLocale() ? "年" : "", LocaleUtil.isChineseLocale() ? "月" : "", LocaleUtil.isChineseLocale() ? "日" : "", LocaleUtil.isChineseLocale() ? "时" : "", LocaleUtil.isChineseLocale() ? "分" : "", LocaleUtil.isChineseLocale() ? "秒" : "").isCenterLabel(false).isDialog(true).setDividerColor(ContextCompat.getColor(getHostActivity(), R.color.eeeeee)).build();
        ((TextView) travelStartPicker.getDialogContainerLayout().findViewById(R.id.btnSubmit)).setText(ResourceUtil.getStringValue(R.string.OK));
    }

    private void initTravelEndPicker() {
        Calendar selectedDate = Calendar.getInstance();

        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        startDate.set(2020, 0, 1);
        endDate.set(2030, 11, 31);

        travelEndPicker = new TimePickerBuilder(getHostActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                travelEndTime.setText(DateUtils2.hourMinuteFormat.format(date));
            }
        }).setType(new boolean[]{false, false, false, true, true, false})
                .setLayoutRes(R.layout.pickerview_my_time, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        final Button tvSubmit = (Button) v.findViewById(R.id.btnSubmit);
                        Button ivCancel = (Button) v.findViewById(R.id.btnCancel);

                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                travelEndPicker.returnData();
                                travelEndPicker.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                travelEndPicker.dismiss();
                            }
                        });
                    }
                }).isCyclic(true).setDate(selectedDate).setRangDate(startDate, endDate).// 起始终止年月日设定
                setContentTextSize(ScreenUtils.pxToSp(getHostActivity(), getResources().getDimension(R.dimen.dp_18))).setLabel(LocaleUtil.isChineseLocale() ? "年" : "", LocaleUtil.isChineseLocale() ? "月" : "", LocaleUtil.isChineseLocale() ? "日" : "", LocaleUtil.isChineseLocale() ? "时" : "", LocaleUtil.isChineseLocale() ? "分" : "", LocaleUtil.isChineseLocale() ? "秒" : "").isCenterLabel(false).isDialog(true).setDividerColor(ContextCompat.getColor(getHostActivity(), R.color.eeeeee)).build();
        ((TextView) travelEndPicker.getDialogContainerLayout().findViewById(R.id.btnSubmit)).setText(ResourceUtil.getStringValue(R.string.OK));
    }

    private void initPlanTimePicker() {
        Calendar selectedDate = Calendar.getInstance();

        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        startDate.set(2020, 0, 1);
        endDate.set(2030, 11, 31);

        planTimePicker = new TimePickerBuilder(getHostActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                planTime.setText(DateUtils2.hourMinuteFormat.format(date));
            }
        }).setType(new boolean[]{false, false, false, true, true, false})
                .setLayoutRes(R.layout.pickerview_my_time, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        final Button tvSubmit = (Button) v.findViewById(R.id.btnSubmit);
                        Button ivCancel = (Button) v.findViewById(R.id.btnCancel);

                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                planTimePicker.returnData();
                                planTimePicker.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                planTimePicker.dismiss();
                            }
                        });
                    }
                }).isCyclic(true).setDate(selectedDate).setRangDate(startDate, endDate).// 起始终止年月日设定
                setContentTextSize(ScreenUtils.pxToSp(getHostActivity(), getResources().getDimension(R.dimen.dp_18))).setLabel(LocaleUtil.isChineseLocale() ? "年" : "", LocaleUtil.isChineseLocale() ? "月" : "", LocaleUtil.isChineseLocale() ? "日" : "", LocaleUtil.isChineseLocale() ? "时" : "", LocaleUtil.isChineseLocale() ? "分" : "", LocaleUtil.isChineseLocale() ? "秒" : "").isCenterLabel(false).isDialog(true).setDividerColor(ContextCompat.getColor(getHostActivity(), R.color.eeeeee)).build();
        ((TextView) planTimePicker.getDialogContainerLayout().findViewById(R.id.btnSubmit)).setText(ResourceUtil.getStringValue(R.string.OK));
    }

    private void initDinnerTimePicker() {
        Calendar selectedDate = Calendar.getInstance();

        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        startDate.set(2020, 0, 1);
        endDate.set(2030, 11, 31);

        dinnerTimePicker = new TimePickerBuilder(getHostActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                dinnerTime.setText(DateUtils2.hourMinuteFormat.format(date));
            }
        }).setType(new boolean[]{false, false, false, true, true, false})
                .setLayoutRes(R.layout.pickerview_my_time, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        final Button tvSubmit = (Button) v.findViewById(R.id.btnSubmit);
                        Button ivCancel = (Button) v.findViewById(R.id.btnCancel);

                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dinnerTimePicker.returnData();
                                dinnerTimePicker.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dinnerTimePicker.dismiss();
                            }
                        });
                    }
                }).isCyclic(true).setDate(selectedDate).setRangDate(startDate, endDate).// 起始终止年月日设定
                setContentTextSize(ScreenUtils.pxToSp(getHostActivity(), getResources().getDimension(R.dimen.dp_18))).setLabel(LocaleUtil.isChineseLocale() ? "年" : "", LocaleUtil.isChineseLocale() ? "月" : "", LocaleUtil.isChineseLocale() ? "日" : "", LocaleUtil.isChineseLocale() ? "时" : "", LocaleUtil.isChineseLocale() ? "分" : "", LocaleUtil.isChineseLocale() ? "秒" : "").isCenterLabel(false).isDialog(true).setDividerColor(ContextCompat.getColor(getHostActivity(), R.color.eeeeee)).build();
        ((TextView) dinnerTimePicker.getDialogContainerLayout().findViewById(R.id.btnSubmit)).setText(ResourceUtil.getStringValue(R.string.OK));
    }

    private void initLuncheonTimePicker() {
        Calendar selectedDate = Calendar.getInstance();

        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        startDate.set(2020, 0, 1);
        endDate.set(2030, 11, 31);

        luncheonTimePicker = new TimePickerBuilder(getHostActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                luncheonTime.setText(DateUtils2.hourMinuteFormat.format(date));
            }
        }).setType(new boolean[]{false, false, false, true, true, false})
                .setLayoutRes(R.layout.pickerview_my_time, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        final Button tvSubmit = (Button) v.findViewById(R.id.btnSubmit);
                        Button ivCancel = (Button) v.findViewById(R.id.btnCancel);

                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                luncheonTimePicker.returnData();
                                luncheonTimePicker.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                luncheonTimePicker.dismiss();
                            }
                        });
                    }
                }).isCyclic(true).setDate(selectedDate).setRangDate(startDate, endDate).// 起始终止年月日设定
                setContentTextSize(ScreenUtils.pxToSp(getHostActivity(), getResources().getDimension(R.dimen.dp_18))).setLabel(LocaleUtil.isChineseLocale() ? "年" : "", LocaleUtil.isChineseLocale() ? "月" : "", LocaleUtil.isChineseLocale() ? "日" : "", LocaleUtil.isChineseLocale() ? "时" : "", LocaleUtil.isChineseLocale() ? "分" : "", LocaleUtil.isChineseLocale() ? "秒" : "").isCenterLabel(false).isDialog(true).setDividerColor(ContextCompat.getColor(getHostActivity(), R.color.eeeeee)).build();
        ((TextView) luncheonTimePicker.getDialogContainerLayout().findViewById(R.id.btnSubmit)).setText(ResourceUtil.getStringValue(R.string.OK));
    }

    /**
     * One picker instance serves both ends of a timeline row's time range, switching on
     * startPicking.
     */
    private void initTimelinePicker() {
        Calendar selectedDate = Calendar.getInstance();

        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        startDate.set(2020, 0, 1);
        endDate.set(2030, 11, 31);

        timelinePicker = new TimePickerBuilder(getHostActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String time = DateUtils2.hourMinuteFormat.format(date);
                // First pass: store the start, switch to end mode, open on the chosen time with
                // the end title, and show the picker again.
                if (startPicking) {
                    pickedStartDate = time;
                    startPicking = false; // 切换到结束选择
                    Calendar selectedDate = Calendar.getInstance();
                    selectedDate.setTime(date);
                    timelinePicker.setDate(selectedDate);
                    timelinePicker.setTitleText(ResourceUtil.getStringValue(R.string.Please_select_the_end_time));
                    TimePickerHelper.show(OrderHandbookEditActivityV3.this, timelinePicker, null);
                } else {
                    // 开始与结束相同时只保存一个时间
                    if (time.equals(pickedStartDate)) {
                        // Equal start and end give a single time, for example "09:00"; otherwise
                        // the row gets a range such as "09:00-10:30".
                        currentItem.time = time;
                    } else {
                        currentItem.time = pickedStartDate + "-" + time;
                    }
                    // Refreshes the whole list so the edited row shows its new time.
                    planAdapter.notifyDataSetChanged();
                }
            }
        }).setType(new boolean[]{false, false, false, true, true, false})
                .setLayoutRes(R.layout.pickerview_my_time, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        final Button tvSubmit = (Button) v.findViewById(R.id.btnSubmit);
                        Button ivCancel = (Button) v.findViewById(R.id.btnCancel);

                        // This OK button dismisses before returnData, unlike the other pickers. In
                        // the start step onTimeSelect shows the picker again, and a dismiss after
                        // returnData would close the end-time picker just opened.
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                timelinePicker.dismiss();
                                timelinePicker.returnData();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                timelinePicker.dismiss();
                            }
                        });
                    }
                }).isCyclic(true).setDate(selectedDate).setRangDate(startDate, endDate).// 起始终止年月日设定
                setContentTextSize(ScreenUtils.pxToSp(getHostActivity(), getResources().getDimension(R.dimen.dp_18))).setLabel(LocaleUtil.isChineseLocale() ? "年" : "", LocaleUtil.isChineseLocale() ? "月" : "", LocaleUtil.isChineseLocale() ? "日" : "", LocaleUtil.isChineseLocale() ? "时" : "", LocaleUtil.isChineseLocale() ? "分" : "", LocaleUtil.isChineseLocale() ? "秒" : "").isCenterLabel(false).isDialog(true).setDividerColor(ContextCompat.getColor(getHostActivity(), R.color.eeeeee)).build();
        ((TextView) timelinePicker.getDialogContainerLayout().findViewById(R.id.btnSubmit)).setText(ResourceUtil.getStringValue(R.string.OK));
    }


    /**
     * Index of the option whose name matches the field text; empty text or no match gives 0, so
     * the picker opens on the first option, for example Yes.
     */
    private int findOptionIndexFor(TextView target, List<CommonData> options) {
        if (TextUtils.isEmpty(target.getText().toString())) {
            return 0;
        }
        for (CommonData option : options) {
            if (target.getText().toString().equals(option.getName())) {
                return options.indexOf(option);
            }
        }
        return 0;
    }

    /**
     * Maps the shown name to its stored value, for example the Yes label to "1"; empty text or no
     * match gives "0".
     */
    private String findOptionValue(TextView target, List<CommonData> options) {
        if (TextUtils.isEmpty(target.getText().toString())) {
            return "0";
        }
        for (CommonData option : options) {
            if (target.getText().toString().equals(option.getName())) {
                return option.getValue();
            }
        }
        return "0";
    }

    /**
     * Returns the first failing rule's message, or null when all pass, so checks are reported one
     * at a time in this order.
     */
    private String validateForm() {
        // Planner name, contact phone and wedding date are required whatever showProcessFlag is;
        // every later check applies only while it is "1".
        if (TextUtils.isEmpty(plannerName.getText().toString())) {
            return ResourceUtil.getStringValue(R.string.Please_enter_the_wedding_plan);
        }
        if (TextUtils.isEmpty(plannerPhone.getText().toString())) {
            return ResourceUtil.getStringValue(R.string.Please_enter_the_contact_number);
        }
        if (!isValidPhone(plannerPhone.getText().toString())) {
            return ResourceUtil.getStringValue(R.string.Please_enter_the_correct_contact_number);
        }
        if (TextUtils.isEmpty(weddingDateView.getText().toString())) {
            return ResourceUtil.getStringValue(R.string.Please_select_the_wedding_date);
        }
        if (TextUtils.isEmpty(groomName.getText().toString()) && "1".equals(showProcessFlag)) {
            return ResourceUtil.getStringValue(R.string.Please_enter_the_groom_name);
        }
        if (TextUtils.isEmpty(groomPhone.getText().toString()) && "1".equals(showProcessFlag)) {
            return ResourceUtil.getStringValue(R.string.Please_enter_the_contact_number_of_the_groom);
        }
        if (!isValidPhone(groomPhone.getText().toString()) && "1".equals(showProcessFlag)) {
            return ResourceUtil.getStringValue(R.string.Please_enter_the_correct_contact_number_of_the_groom);
        }
        if (TextUtils.isEmpty(brideName.getText().toString()) && "1".equals(showProcessFlag)) {
            return ResourceUtil.getStringValue(R.string.Please_enter_the_bride_name);
        }
        if (TextUtils.isEmpty(bridePhone.getText().toString()) && "1".equals(showProcessFlag)) {
            return ResourceUtil.getStringValue(R.string.Please_enter_the_contact_number_of_the_bride);
        }
        if (!isValidPhone(bridePhone.getText().toString()) && "1".equals(showProcessFlag)) {
            return ResourceUtil.getStringValue(R.string.Please_enter_the_correct_contact_number_of_the_bride);
        }
        if (TextUtils.isEmpty(hotelName.getText().toString()) && "1".equals(showProcessFlag)) {
            return ResourceUtil.getStringValue(R.string.Please_enter_the_ceremony_hotel);
        }
        if (TextUtils.isEmpty(hallName.getText().toString()) && "1".equals(showProcessFlag)) {
            return ResourceUtil.getStringValue(R.string.Please_enter_the_ceremony_venue);
        }
        if (TextUtils.isEmpty(sleepHotelName.getText().toString()) && "1".equals(showProcessFlag)) {
            return ResourceUtil.getStringValue(R.string.Please_enter_your_hotel);
        }
        if (TextUtils.isEmpty(sleepHotelAddress.getText().toString()) && "1".equals(showProcessFlag)) {
            return ResourceUtil.getStringValue(R.string.Please_enter_your_hotel_address);
        }
        if (TextUtils.isEmpty(planTime.getText().toString()) && "1".equals(showProcessFlag)) {
            return ResourceUtil.getStringValue(R.string.Please_select_the_ceremony_time);
        }
        if (TextUtils.isEmpty(peopleNum.getText().toString()) && "1".equals(showProcessFlag)) {
            return ResourceUtil.getStringValue(R.string.Please_enter_the_number_of_people_attending_the_ceremony);
        }
        // Luncheon is checked before dinner; when Yes is chosen its place, time and head count
        // become required.
        if (TextUtils.isEmpty(hasLuncheon.getText().toString()) && "1".equals(showProcessFlag)) {
            return "请选择是否有午宴";
        }
        if (ResourceUtil.getStringValue(R.string.Yes).equals(hasLuncheon.getText().toString()) && "1".equals(showProcessFlag)) {
            if (TextUtils.isEmpty(luncheonPlace.getText().toString())) {
                return "请输入午宴场地";
            }
            if (TextUtils.isEmpty(luncheonTime.getText().toString())) {
                return "请选择午宴时间";
            }
            if (TextUtils.isEmpty(luncheonPeopleNum.getText().toString())) {
                return "请输入午宴到场人数";
            }
        }
        if (TextUtils.isEmpty(hasDinner.getText().toString()) && "1".equals(showProcessFlag)) {
            return ResourceUtil.getStringValue(R.string.Please_choose_whether_there_is_a_dinner_party);
        }
        if (ResourceUtil.getStringValue(R.string.Yes).equals(hasDinner.getText().toString()) && "1".equals(showProcessFlag)) {
            if (TextUtils.isEmpty(dinnerPlace.getText().toString())) {
                return ResourceUtil.getStringValue(R.string.Please_enter_the_banquet_venue);
            }
            if (TextUtils.isEmpty(dinnerTime.getText().toString())) {
                return ResourceUtil.getStringValue(R.string.Please_select_the_dinner_time);
            }
            if (TextUtils.isEmpty(dinnerPeopleNum.getText().toString())) {
                return ResourceUtil.getStringValue(R.string.Please_enter_the_number_of_people_attending_the_dinner);
            }
        }
        // Each row needs a time, a project name and at least one content entry; messages number
        // rows from 1, so the third row is reported as item 3.
        if (CollectionUtils.isEmpty(planItems) && "1".equals(showProcessFlag)) {
            return ResourceUtil.getStringValue(R.string.Please_add_at_least_one_item);
        }
        // Sums content entries over all rows; for example 20, 20 and 15 give 55, which exceeds 50
        // and fails while showProcessFlag is "1".
        int totalCount = 0;
        for (int i = 0; i < planItems.size(); i++) {
            OrderHandbookPlanContentItemV2 item = (OrderHandbookPlanContentItemV2) planItems.get(i);
            if (TextUtils.isEmpty(item.time) && "1".equals(showProcessFlag)) {
                if (LocaleUtil.isChineseLocale()) {
                    return "请选择项目(" + (i + 1) + ")" + "项目时间段";
                } else {
                    return "Please select the project time period of item" + (i + 1);
                }
            }
            if (TextUtils.isEmpty(item.project) && "1".equals(showProcessFlag)) {
                if (LocaleUtil.isChineseLocale()) {
                    return "请选择/输入项目(" + (i + 1) + ")项目名";
                } else {
                    return "Please select/enter item " + (i + 1) + " item name";
                }
            }
            if (CollectionUtils.isEmpty(item.content) && "1".equals(showProcessFlag)) {
                if (LocaleUtil.isChineseLocale()) {
                    return "请选择项目(" + (i + 1) + ")" + "流程内容";
                } else {
                    return "Please select item" + (i + 1) + "process content";
                }
            }
            totalCount += item.content.size();
        }
        if (totalCount > 50 && "1".equals(showProcessFlag)) {
            if (LocaleUtil.isChineseLocale()) {
                return "流程内容条目数过多（" + totalCount + "条)，最多添加50条";
            } else {
                return "The number of process content entries is too many, and 50 entries can be added at most";
            }
        }
        return null;
    }

    private boolean isValidPhone(String phone) {
        return true;
    }

    /**
     * Validates, builds a CreateHandbookData from the form, and then either opens the preview or
     * sends the create request.
     */
    private void onSubmitClick() {
        String validateMessage = validateForm();
        // A failed check closes any loading dialog and shows the message without sending anything.
        if (!TextUtils.isEmpty(validateMessage)) {
            dismissTransparentDialog();
            ToastUtil.showToastWithoutContext(validateMessage);
            return;
        }

        CreateHandbookData createHandbookData = new CreateHandbookData();
        createHandbookData.planner_name = plannerName.getText().toString();
        createHandbookData.phone = plannerPhone.getText().toString();
        createHandbookData.date = weddingDateView.getText().toString();
        createHandbookData.flight_no = travelNo.getText().toString();
        createHandbookData.flight_start_time = travelStartTime.getText().toString();
        createHandbookData.flight_end_time = travelEndTime.getText().toString();
        createHandbookData.groom_name = groomName.getText().toString();
        createHandbookData.groom_phone = groomPhone.getText().toString();
        createHandbookData.bride_name = brideName.getText().toString();
        createHandbookData.bride_phone = bridePhone.getText().toString();
        createHandbookData.hotel_name = hotelName.getText().toString();
        createHandbookData.hall_name = hallName.getText().toString();
        createHandbookData.in_hotel_name = sleepHotelName.getText().toString();
        createHandbookData.in_hotel_address = sleepHotelAddress.getText().toString();
        createHandbookData.start_time = planTime.getText().toString();
        createHandbookData.person_num = peopleNum.getText().toString();
        // is_dinner and is_luncheon are always sent as "1" or "0", while the place, time and head
        // count fields are filled only when Yes is chosen.
        createHandbookData.is_dinner = findOptionValue(hasDinner, dinnerOptions);
        // dinner_arr is a JSON array with zero, one or two TypeBean entries, dinner first and then
        // luncheon, each labelled by its type literal.
        List<CreateHandbookData.TypeBean> dinnerBeans = new ArrayList<>();
        if (ResourceUtil.getStringValue(R.string.Yes).equals(hasDinner.getText().toString())) {
            createHandbookData.dinner_name = dinnerPlace.getText().toString();
            createHandbookData.dinner_time = dinnerTime.getText().toString();
            createHandbookData.dinner_person_num = dinnerPeopleNum.getText().toString();
            CreateHandbookData.TypeBean dinner = new CreateHandbookData.TypeBean();
            dinner.type = "晚宴";
            dinner.place = createHandbookData.dinner_name;
            dinner.time = createHandbookData.dinner_time;
            dinner.person_num = createHandbookData.dinner_person_num;
            dinnerBeans.add(dinner);
        }
        createHandbookData.is_luncheon = findOptionValue(hasLuncheon, luncheonOptions);
        if (ResourceUtil.getStringValue(R.string.Yes).equals(hasLuncheon.getText().toString())) {
            createHandbookData.luncheon_name = luncheonPlace.getText().toString();
            createHandbookData.luncheon_time = luncheonTime.getText().toString();
            createHandbookData.luncheon_person_num = luncheonPeopleNum.getText().toString();
            CreateHandbookData.TypeBean luncheon = new CreateHandbookData.TypeBean();
            luncheon.type = "午宴";
            luncheon.place = createHandbookData.luncheon_name;
            luncheon.time = createHandbookData.luncheon_time;
            luncheon.person_num = createHandbookData.luncheon_person_num;
            dinnerBeans.add(luncheon);
        }
        createHandbookData.dinner_arr = JsonUtils.toJson(dinnerBeans);

        // Rows are sent in list order, which is the order set on screen or by the sort screen.
        List<OrderHandbookPlanContentItemV2> timelineBeans = new ArrayList<>();
        for (int i = 0; i < planItems.size(); i++) {
            timelineBeans.add(((OrderHandbookPlanContentItemV2) planItems.get(i)));
        }
        String timelineString = JsonUtils.toJson(timelineBeans);
        if (!TextUtils.isEmpty(remark.getText().toString())) {
            createHandbookData.remark = remark.getText().toString();
        }
        // Serialized before id is set below; this string is used only by the request branch, which
        // passes id as a separate parameter.
        String createHandbookDataString = JsonUtils.toJson(createHandbookData);
        // Flow and book types only preview: the form data, rows, type and process flag go to the
        // preview screen, and nothing is sent from here.
        if (type.equals(FLOW_TYPE) || type.equals(BOOK_TYPE)) {
            // 行程手册预览
            OrderHandbookPreviewBean orderHandbookPreviewBean = new OrderHandbookPreviewBean();
            createHandbookData.id = handbookData.id;
            orderHandbookPreviewBean.handbookData = createHandbookData;
            orderHandbookPreviewBean.timelinelist = timelineBeans;
            orderHandbookPreviewBean.type = type;
            orderHandbookPreviewBean.is_show_pdf = showProcessFlag;
            OrderHandbookPreviewActivity.open(getHostActivity(), orderHandbookPreviewBean);
        } else {
            // 行程手册提交
            showTransparentDialog();
            // Template submit: id, type, the timeline JSON, the process flag and the form JSON go
            // as parameters to the trip book endpoint, and the response returns through
            // onNetworkError under REQUEST_TAG_CREATE_HANDBOOK.
            HLRequestParamsEntity params = new HLRequestParamsEntity().add("id", handbookData.id).add("type", type).add("timeline", timelineString).add("is_show_pdf", showProcessFlag).add("ext", createHandbookDataString);
            params.build();
            HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2().setContext(this).setRequestCode(2002).setUrl(
                    AppConfig.marketTravelTripBookV3Url).setTag(REQUEST_TAG_CREATE_HANDBOOK).setResultType(CreateHandbookSuccessBean.class).setParams(params);
            ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
        }
    }

    /**
     * Each call makes a new request with a new HandbookPdfCallback bound to this activity and
     * handbook id.
     */
    private void fetchHandbookPdf(String handbookId) {
        HandbookPdfRequest request = new HandbookPdfRequest();
        request.requestFile(this, handbookId, new HandbookPdfCallback(this, handbookId));
    }

    /**
     * Give HandbookPdfPollTask access to the poll counter and the PDF request.
     */
    public static int getProcessIndex(OrderHandbookEditActivityV3 activity) {
        return activity.processIndex;
    }

    public static void setProcessIndex(OrderHandbookEditActivityV3 activity, int processIndex) {
        activity.processIndex = processIndex;
    }

    /**
     * Lets the poll task ask for the PDF again through the same path used after a create.
     */
    public static void requestPdf(OrderHandbookEditActivityV3 activity, String handbookId) {
        activity.fetchHandbookPdf(handbookId);
    }

    /**
     * Shows the dinner details only when the field text equals the localized Yes label; empty text
     * or No hides them.
     */
    private void refreshDinner() {
        if (ResourceUtil.getStringValue(R.string.Yes).equals(hasDinner.getText().toString())) {
            dinnerInfoLayout.setVisibility(View.VISIBLE);
        } else {
            dinnerInfoLayout.setVisibility(View.GONE);
        }
    }

    public final void refreshLuncheon() {
        if (ResourceUtil.getStringValue(R.string.Yes).equals(hasLuncheon.getText().toString())) {
            luncheonInfoLayout.setVisibility(View.VISIBLE);
        } else {
            luncheonInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides the process sections together and keeps showProcessFlag in step, so
     * validation and is_show_pdf follow what is visible.
     */
    public final void refreshProcess() {
        if (ResourceUtil.getStringValue(R.string.Yes).equals(hasProcessView.getText().toString())) {
            processInfoLayout.setVisibility(View.VISIBLE);
            planRecycler.setVisibility(View.VISIBLE);
            newLayout.setVisibility(View.VISIBLE);
            showProcessFlag = "1";
            resetButton.setVisibility(View.VISIBLE);
            topBarRightImage.setVisibility(View.VISIBLE);
            remarkLayout.setVisibility(View.VISIBLE);
        } else {
            processInfoLayout.setVisibility(View.GONE);
            planRecycler.setVisibility(View.GONE);
            newLayout.setVisibility(View.GONE);
            resetButton.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the sort button's space in the top bar while it
            // cannot be tapped.
            topBarRightImage.setVisibility(View.INVISIBLE);
            remarkLayout.setVisibility(View.GONE);
            showProcessFlag = "0";
        }
    }

    /**
     * Sets up the timeline list and routes each row action, named by its first argument, to a
     * dialog, picker or sort screen.
     */
    private void initPlanList() {
        planAdapter = new MultiTypeAdapter();
        planItems = new Items();
        MultiTypeAdapterBuilder.create(planRecycler, planAdapter, planItems).setLayoutManager(new HLLinearLayoutManager(this)).register(OrderHandbookPlanContentItemV2.class, new HandbookPlanContentV2Adapter().setActionListener(new ItemActionListener<OrderHandbookPlanContentItemV2>() {
            @Override
            public void onAction(OrderHandbookPlanContentItemV2 item, String... args) {
                // args[0] names the action; an unknown name does nothing.
                switch (args[0]) {
                    case "delete":
                        DetailDialogFactory.createCommonTextDialogWithFourTexts(OrderHandbookEditActivityV3.this, ResourceUtil.getStringValue(R.string.Tips), ResourceUtil.getStringValue(R.string.Are_you_sure_to_delete_this_item), ResourceUtil.getStringValue(R.string.Cancel), ResourceUtil.getStringValue(R.string.Delete), new DialogButtonListener() {
                            @Override
                            public void onConfirm(CommonTextDialog dialog) {
                                // Deletes the row object itself after confirmation, so other rows
                                // keep their sort tags.
                                planItems.remove(item);
                                planAdapter.notifyDataSetChanged();
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancel(CommonTextDialog dialog) {
                                dialog.dismiss();
                            }
                        }).show();
                        break;
                    // Opens the range picker at the row's current start time; "09:00-10:30" splits
                    // to "09:00", giving hour 9 and minute 0.
                    case "time":
                        currentItem = item;
                        startPicking = true; // 初始化：当前选择的是开始时间
                        timelinePicker.setTitleText(ResourceUtil.getStringValue(R.string.Please_select_the_start_time));

                        // 先恢复已选中的开始时间
                        Calendar selectedDate = Calendar.getInstance();
                        if (!TextUtils.isEmpty(item.time)) {
                            String[] time2s = item.time.split("-");
                            int hourOfDay = NumberParser.parseInt(time2s[0].split(":")[0].trim());
                            int minute = NumberParser.parseInt(time2s[0].split(":")[1].trim());
                            // Only hour and minute matter because the picker shows only those
                            // wheels; a row with no time opens at 06:00.
                            selectedDate.set(2021, 0, 0, hourOfDay, minute);
                        } else {
                            int hourOfDay = 6;
                            int minute = 0;
                            selectedDate.set(2021, 0, 0, hourOfDay, minute);
                        }
                        timelinePicker.setDate(selectedDate);
                        TimePickerHelper.show(OrderHandbookEditActivityV3.this, timelinePicker, null);
                        break;
                    // The goods picker opens on index 0 each time and writes the chosen goods name
                    // onto the row.
                    case "goods":
                        PickerDialogs.showOptionPicker(getHostActivity(), R.layout.pickerview_my_option, "", goodsOptions, 0, new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                                item.goods = goodsOptions.get(options1).getName();
                                planAdapter.notifyDataSetChanged();
                            }
                        }, null);
                        break;
                    // Builds the list for the content sort screen: the row's current entries come
                    // first, all marked selected, followed by the full choice list from the
                    // matching template project.
                    case "plancontent":
                        List<OrderHandbookPlanContentItem> planContentItems = new ArrayList<>();
                        List<String> contentItems = new ArrayList<>();
                        for (String content : item.content) {
                            planContentItems.add(new OrderHandbookPlanContentItem(content, "1"));
                        }
                        // Matches the template project by the row's project or its project_select;
                        // only the first match is used.
                        for (OrderHandbookPlanContentItemV2 handbookPlanItem : handbookData.timeline) {
                            if (handbookPlanItem.project.equals(item.project) || handbookPlanItem.project.equals(
                                    item.project_select)) {
                                // A row with no content gets every template entry preselected; for
                                // example, an empty row on a project with entries A and B opens
                                // with both ticked.
                                if (CollectionUtils.isEmpty(planContentItems)) {
                                    for (String content : handbookPlanItem.content) {
                                        planContentItems.add(new OrderHandbookPlanContentItem(content, "1"));
                                    }
                                }
                                contentItems.addAll(handbookPlanItem.content);
                                break;
                            }
                        }
                        // The row's sortTag goes to the sort screen so the PlanContentList it
                        // returns can be matched back to this row.
                        OrderHandbookPlanContentSortActivityV2.open(OrderHandbookEditActivityV3.this,
                                planContentItems, item.sortTag, contentItems);
                        break;
                    // Picking a project resets the row's content, and fills it only when the
                    // template project has exactly one entry; with three entries the row stays
                    // empty until content is chosen.
                    case "plantitle":
                        PickerDialogs.showOptionPicker(getHostActivity(), R.layout.pickerview_my_option, "", projectOptions, 0, new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                                item.project = projectOptions.get(options1).getName();
                                item.project_select = projectOptions.get(options1).getName();
                                item.content.clear();
                                for (OrderHandbookPlanContentItemV2 handbookPlanItem : handbookData.timeline) {
                                    if (item.project.equals(handbookPlanItem.project)) {
                                        if (handbookPlanItem.content.size() == 1) {
                                            item.content.add(handbookPlanItem.content.get(0));
                                        }
                                        break;
                                    }
                                }
                                planAdapter.notifyDataSetChanged();
                            }
                        }, null);
                        break;
                }
            }
        })).attach();
        //新增项目
        newProjectLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // A new row starts where the last row ends: "09:00-10:30" gives "10:30", a single
                // "09:00" gives "09:00", and an empty time leaves it blank.
                OrderHandbookPlanContentItemV2 planContentItem = new OrderHandbookPlanContentItemV2("" + System.currentTimeMillis());
                if (planItems.size()>0) {
                    String time = ((OrderHandbookPlanContentItemV2) planItems.get(planItems.size()-1)).time;
                    if (!TextUtils.isEmpty(time)) {
                        String[] split = time.split("-");
                        if (split.length==1) {
                            planContentItem.time= split[0];
                        }else {
                            planContentItem.time= split[1];
                        }

                    }
                }

                planItems.add(planContentItem);
                planAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Applies the content chosen on the sort screen to the row whose sortTag equals planTitle,
     * keeping only entries marked "1" in the order received.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlanContentList planContentList) {
        // The cast is needed because planItems is untyped; it holds only plan rows.
        for (OrderHandbookPlanContentItemV2 item : (Iterable<OrderHandbookPlanContentItemV2>) (Iterable) planItems) {
            // Only the first row with a matching tag is updated; with no match nothing changes.
            if (item.sortTag.equals(planContentList.planTitle)) {
                item.content.clear();
                for (OrderHandbookPlanContentItem content : planContentList.items) {
                    if ("1".equals(content.selected)) {
                        item.content.add(content.value);
                    }
                }
                planAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Replaces every row with the reordered list; an empty list is ignored so the rows are never
     * wiped.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlanContentV2List planContentList) {
        if (!CollectionUtils.isEmpty(planContentList.items)) {
            planItems.clear();
            planItems.addAll(planContentList.items);
            planAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The draft is saved whenever the screen stops before a successful create, so leaving
     * mid-edit keeps the input. It is removed only after a successful create.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (!handbookCreated) {
            collectDraft();
        }
    }

    /**
     * Closes the editor once the generated PDF has been opened.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PdfOpenedEvent event) {
        if (event != null) {
            finish();
        }
    }
}
