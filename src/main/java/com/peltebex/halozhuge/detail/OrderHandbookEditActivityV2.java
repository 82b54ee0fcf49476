/*
 * Runs a form screen that takes a handbook or flow-sheet template from its launch extras and lets
 * the user edit planner, couple, venue, dinner and timeline details, then submit them and wait for
 * a generated PDF. setLayout reads the extras, bindViews binds the views and builds the option
 * lists from the template, and onBeforeInitViews wires listeners and pickers, builds the timeline
 * list, then fills the form from a saved draft or from the template. Each onStop writes the form
 * to a local draft keyed by the template id, until a submit succeeds. A successful submit posts
 * two refresh events, deletes the draft and polls for the PDF every three seconds; it opens the
 * PDF and finishes once a file URL arrives.
 */
package com.peltebex.halozhuge.detail;

import android.annotation.SuppressLint;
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

import app.adapter.HandbookPlanContentV2Adapter;
import event.HandbookCreatedEvent;
import event.HandbookRefreshEvent;
import app.bean.PlanContentList;
import app.bean.PlanContentV2List;
import bus.EventBusHelper;
import app.callback.DialogButtonListener;
import ui.click.DebouncedClickListener;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import http.HttpRequest;
import me.drakeet.multitype.MultiTypeAdapter;
import number.NumberParser;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import multitype.ItemActionListener;
import multitype.MultiTypeAdapterBuilder;
import app.api.request.HandbookPdfRequest;
import screen.ScreenUtils;
import storage.SpUtil;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;
import app.util2.DateUtils2;

import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.detail.bean.CreateHandbookData;
import com.peltebex.halozhuge.detail.bean.CreateHandbookDataV2;
import com.peltebex.halozhuge.detail.bean.CreateHandbookSuccessBean;
import com.peltebex.halozhuge.detail.bean.OrderHandbookPlanContentItem;
import com.peltebex.halozhuge.detail.bean.OrderHandbookPlanContentItemV2;
import com.peltebex.halozhuge.detail.dialog.CommonTextDialog;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.manager.bean.GetHandbookPdfBean;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;
import com.peltebex.hlpickview.TimePickerHelper;

import library.util.JsonUtils;

import me.drakeet.multitype.Items;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Keeps the form state in its view fields and in planItems. handbookData is the launch template:
 * it supplies the project and goods choices and the values that reset restores, and its id keys
 * the local draft and the submit request.
 */
@Deprecated
public class OrderHandbookEditActivityV2 extends HaloBaseHttpAppActivity {
    /**
     * Value of the "type" extra for the flow sheet; any value other than BOOK_TYPE gets the flow
     * title and a hidden flight row.
     */
    public static final String FLOW_TYPE = "flow";
    /**
     * Value of the "type" extra that switches on the book title and the flight row, unless the
     * template city is "dali".
     */
    public static final String BOOK_TYPE = "book";

    public TextView marryDate;// 婚礼日期
    public TimePickerView marryDatePicker;// 婚礼日期选择器
    public LinearLayout travelNoLayout;// 机票号

    public EditText travelNo;// 机票号
    public TextView travelStartTime;// 机票号开始时间
    public TimePickerView travelStartPicker;// 机票号开始时间选择器
    public TextView travelEndTime;// 机票号结束时间
    public TimePickerView travelEndPicker;// 机票号结束时间选择器
    public EditText maleName;// 新郎名
    public EditText malePhone;// 新郎电话
    public EditText femaleName;// 新娘名
    public EditText femalePhone;// 新娘电话
    public EditText planHotelName;// 仪式酒店名
    public EditText planHallName;// 仪式宴会厅名
    public EditText sleepHotelName;// 住宿酒店名
    public EditText sleepHotelAddress;// 住宿酒店地址
    public TextView planTime;// 仪式开始时间
    public TimePickerView planTimePicker;// 仪式开始时间选择器
    public EditText peopleNum;// 到场人数
    public TextView hasDinner;// 是否有晚宴
    public LinearLayout dinnerInfoLayout;// 当选择「是」时展开的晚宴信息区
    public EditText dinnerPlace;// 晚宴地点
    public TextView dinnerTime;// 晚宴时间
    public TimePickerView dinnerTimePicker;// 晚宴时间选择器
    public EditText dinnerPeopleNum;// 晚宴人数
    public RecyclerView planContentList;// 项目内容列表
    /**
     * Adapter bound to planItems in initPlanList; every change to planItems below is followed by
     * notifyDataSetChanged so the list redraws.
     */
    public MultiTypeAdapter planAdapter;// 项目内容适配器
    /**
     * Holds only OrderHandbookPlanContentItemV2 entries; the sort button, saveDraft, validateForm
     * and submitHandbook all cast each element to that type.
     */
    public Items planItems;// 项目内容数据
    public EditText remark;
    public TextView resetButton;
    public TextView submitButton;

    public LinearLayout newProjectLayout;

    public EditText plannerName;// 策划师姓名
    public EditText plannerPhone;// 策划师电话

    /**
     * Filled in bindViews with exactly two entries, name "是" with value "1" and name "否" with
     * value "0". The view shows the name, and save and submit map the shown name back to its
     * value.
     */
    public List<CommonData> dinnerOptions = new ArrayList<>();
    /**
     * One entry per handbookData.timeline element, with that element's index as both id and value,
     * so a picked position points straight back to the template element.
     */
    public List<CommonData> projectOptions = new ArrayList<>();
    /**
     * One entry per handbookData.goods string, using the same index-as-id-and-value scheme as
     * projectOptions.
     */
    public List<CommonData> goodsOptions = new ArrayList<>();

    /**
     * Only a default; setLayout replaces it with the "type" extra, which launch always puts.
     */
    public String handbookType = FLOW_TYPE;
    /**
     * Launch template, set in setLayout. bindViews, loadLocalDraft, saveDraft and submitHandbook
     * all read its fields, so it must be non-null before bindViews runs.
     */
    public CreateHandbookDataV2 handbookData = null;

    /**
     * Number of PDF poll retries already made; onNetworkError sets it to 0 before the first poll
     * and each scheduled retry adds one.
     */
    public int pdfProgress = 0;
    /**
     * Retry cap for PDF polling. With the 3000 ms delay, 100 retries means up to 101 requests and
     * roughly five minutes of waiting before the failure toast.
     */
    public final int maxPdfRetries = 100;
    /**
     * Runs the delayed PDF retry runnables; onDestroy drops whatever is still queued.
     */
    private final Handler pdfHandler = new Handler();
    /**
     * Becomes true only after a successful submit, so that onStop does not write back the draft
     * that was just deleted.
     */
    private boolean draftCleared = false;

    /**
     * Tag of the create request; onNetworkError switches on it to recognise that request's result.
     */
    public static final String REQUEST_CREATE_HANDBOOK_DATA = "REQUEST_CREATE_HANDBOOK_DATA";

    /**
     * Puts the type and data under the keys "type" and "createHandbookData", which setLayout reads
     * back; the data is read with getSerializableExtra, so it travels as a serializable extra.
     */
    public static void launch(Context context, String handbookType, CreateHandbookDataV2 data) {
        Intent intent = new Intent(context, OrderHandbookEditActivityV2.class);
        intent.putExtra("type", handbookType);
        intent.putExtra("createHandbookData", data);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    /**
     * Sets the content view and reads both extras. bindViews builds the project and goods options
     * from handbookData, so this must run before it.
     */
    @Override
    public void setLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_add_handbook_v2);
        handbookType = getIntent().getStringExtra("type");
        handbookData = (CreateHandbookDataV2) getIntent().getSerializableExtra("createHandbookData");
    }

    /**
     * Needs bindViews to have bound every view and filled the option lists, because the listeners,
     * pickers and restoreForm below all touch them.
     */
    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        // The six pickers are built before the click listeners are set, because each listener
        // calls setDate and show on its picker field.
        showMarryDatePicker();
        showTravelStartPicker();
        showTravelEndPicker();
        showPlanTimePicker();
        showDinnerTimePicker();
        showTimelinePicker();
        // Presets the date picker from the text already shown, so reopening it starts at the
        // current value; an empty field or a parse failure leaves the calendar at the current
        // time.
        marryDate.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (!TextUtils.isEmpty(marryDate.getText().toString())) {
                    Calendar c = Calendar.getInstance();
                    try {
                        c.setTime(DateUtils2.dateFormat.parse(marryDate.getText().toString()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    marryDatePicker.setDate(c);
                }
                TimePickerHelper.show(v.getContext(), marryDatePicker, null);
            }
        });

        // Same preset-then-show pattern as the date field, but parsed with hourMinuteFormat
        // because this field holds only a time of day; the next three time fields repeat it.
        travelStartTime.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (!TextUtils.isEmpty(travelStartTime.getText().toString())) {
                    Calendar c = Calendar.getInstance();
                    try {
                        c.setTime(DateUtils2.hourMinuteFormat.parse(travelStartTime.getText().toString()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    travelStartPicker.setDate(c);
                }
                TimePickerHelper.show(v.getContext(), travelStartPicker, null);
            }
        });
        travelEndTime.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (!TextUtils.isEmpty(travelEndTime.getText().toString())) {
                    Calendar c = Calendar.getInstance();
                    try {
                        c.setTime(DateUtils2.hourMinuteFormat.parse(travelEndTime.getText().toString()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    travelEndPicker.setDate(c);
                }
                TimePickerHelper.show(v.getContext(), travelEndPicker, null);
            }
        });
        planTime.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (!TextUtils.isEmpty(planTime.getText().toString())) {
                    Calendar c = Calendar.getInstance();
                    try {
                        c.setTime(DateUtils2.hourMinuteFormat.parse(planTime.getText().toString()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    planTimePicker.setDate(c);
                }
                TimePickerHelper.show(v.getContext(), planTimePicker, null);
            }
        });
        dinnerTime.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (!TextUtils.isEmpty(dinnerTime.getText().toString())) {
                    Calendar c = Calendar.getInstance();
                    try {
                        c.setTime(DateUtils2.hourMinuteFormat.parse(dinnerTime.getText().toString()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    dinnerTimePicker.setDate(c);
                }
                TimePickerHelper.show(v.getContext(), dinnerTimePicker, null);
            }
        });

        // Opens a one-column option picker over dinnerOptions that starts at the entry whose name
        // matches the shown text.
        hasDinner.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // findDinnerOptionIndex gives 0 for empty or unknown text, so a first open starts
                // on "是".
                PickerDialogs.showOptionPicker(getActivity(), R.layout.pickerview_my_option, "", dinnerOptions, findDinnerOptionIndex(hasDinner, dinnerOptions), new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        hasDinner.setText(dinnerOptions.get(options1).getName());
                        // Runs right after setText so that the dinner detail section shows or
                        // hides as soon as the choice changes.
                        refreshDinnerInfo();
                    }
                }, null);
            }
        });
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On confirm, the form is reloaded from the launch template, not from the draft;
                // the stored draft is not touched here, but the next onStop overwrites it with the
                // reset form.
                DetailDialogFactory.createCommonTextDialogWithFourTexts(OrderHandbookEditActivityV2.this, "提示", "重置将导致当前页面已填写的信息丢失，是否确认？", "取消", "确认", new DialogButtonListener() {
                    @Override
                    public void onConfirm(CommonTextDialog dialog) {
                        restoreForm(handbookData);
                        ToastUtil.showToastWithoutContext("已重置");
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(CommonTextDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
            }
        });

        submitButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                submitHandbook();
            }
        });

        // 按类型处理标题
        if (handbookType.equals(BOOK_TYPE)) {
            // "dali".equals(...) is false for a null city, so a book template without a city still
            // shows the flight row.
            if (!"dali".equals(handbookData.city)) {// 不是大理机票号才显示
                travelNoLayout.setVisibility(View.VISIBLE);
            } else {
                travelNoLayout.setVisibility(View.GONE);
            }

            setCenterTitle("确认出行手册信息");
        } else {
            // 流程单不显示机票号
            travelNoLayout.setVisibility(View.GONE);
            setCenterTitle("确认流程单信息");
        }

        // 排序按钮点击
        topBarRightImage.setImageResource(R.drawable.nav_btn_sort);
        // Sort button: an empty list only shows a toast; otherwise it copies planItems into a
        // typed list and opens the project sort screen with it.
        topBarRightImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (CollectionUtils.isEmpty(planItems)) {
                    ToastUtil.showToastWithoutContext("请先添加项目");
                    return;
                }
                List<OrderHandbookPlanContentItemV2> items = new ArrayList<>();
                for (int i = 0; i < planItems.size(); i++) {
                    items.add((OrderHandbookPlanContentItemV2) planItems.get(i));
                }
                OrderHandbookProjectSortActivity.start(OrderHandbookEditActivityV2.this, items);
            }
        });

        // Must run before restoreForm, which clears and refills planItems and notifies
        // planAdapter; both stay null until initPlanList creates them.
        initPlanList();

        // A draft is used only when it exists and has an id. saveDraft always copies
        // handbookData.id into it, so a draft without an id arises only when the template id is
        // null.
        CreateHandbookDataV2 localData = loadLocalDraft();
        if (localData != null && localData.id != null) {
            restoreForm(localData);
        } else {
            restoreForm(handbookData);
        }
    }

    /**
     * Reads the string stored under "localHandBookData" plus the template id, for example
     * "localHandBookData42" for id "42". It returns null when nothing is stored or the string is
     * empty, and the JSON-parsed object otherwise.
     */
    public final CreateHandbookDataV2 loadLocalDraft() {
        String localData = SpUtil.getInstance().decodeString("localHandBookData" + handbookData.id);
        if (TextUtils.isEmpty(localData)) {
            return null;
        } else {
            return JsonUtils.fromJson(localData, CreateHandbookDataV2.class);
        }
    }

    /**
     * Builds a new object and copies only the fields that are not empty, so untouched fields stay
     * null and restoreForm later shows them blank.
     */
    public void saveDraft() {
        CreateHandbookDataV2 data = new CreateHandbookDataV2();

        if (!TextUtils.isEmpty(plannerName.getText())) {
            data.planner_name = plannerName.getText().toString();
        }
        if (!TextUtils.isEmpty(plannerPhone.getText())) {
            data.phone = plannerPhone.getText().toString();
        }
        if (!TextUtils.isEmpty(marryDate.getText())) {
            data.date = marryDate.getText().toString();
        }
        if (!TextUtils.isEmpty(travelNo.getText())) {
            data.flight_no = travelNo.getText().toString();
        }
        if (!TextUtils.isEmpty(travelStartTime.getText())) {
            data.flight_start_time = travelStartTime.getText().toString();
        }
        if (!TextUtils.isEmpty(travelEndTime.getText())) {
            data.flight_end_time = travelEndTime.getText().toString();
        }
        if (!TextUtils.isEmpty(maleName.getText())) {
            data.groom_name = maleName.getText().toString();
        }
        if (!TextUtils.isEmpty(malePhone.getText())) {
            data.groom_phone = malePhone.getText().toString();
        }
        if (!TextUtils.isEmpty(femaleName.getText())) {
            data.bride_name = femaleName.getText().toString();
        }
        if (!TextUtils.isEmpty(femalePhone.getText())) {
            data.bride_phone = femalePhone.getText().toString();
        }
        if (!TextUtils.isEmpty(planHotelName.getText())) {
            data.hotel_name = planHotelName.getText().toString();
        }
        if (!TextUtils.isEmpty(planHallName.getText())) {
            data.hall_name = planHallName.getText().toString();
        }
        if (!TextUtils.isEmpty(sleepHotelName.getText())) {
            data.in_hotel_name = sleepHotelName.getText().toString();
        }
        if (!TextUtils.isEmpty(sleepHotelAddress.getText())) {
            data.in_hotel_address = sleepHotelAddress.getText().toString();
        }
        if (!TextUtils.isEmpty(planTime.getText())) {
            data.start_time = planTime.getText().toString();
        }
        if (!TextUtils.isEmpty(peopleNum.getText())) {
            data.person_num = peopleNum.getText().toString();
        }
        if (!TextUtils.isEmpty(hasDinner.getText())) {
            // Stores the option value, not the shown name: "是" is saved as "1", and restoreForm
            // maps it back through setOptionText.
            for (CommonData c : dinnerOptions) {
                if (hasDinner.getText().toString().equals(c.getName())) {
                    // 保存选项值，恢复时按值查找
                    data.is_dinner = c.getValue();
                    break;
                }
            }
        }
        if (!TextUtils.isEmpty(dinnerPlace.getText().toString())) {
            data.dinner_name = dinnerPlace.getText().toString();
        }
        if (!TextUtils.isEmpty(dinnerTime.getText())) {
            data.dinner_time = dinnerTime.getText().toString();
        }
        if (!TextUtils.isEmpty(dinnerPeopleNum.getText())) {
            data.dinner_person_num = dinnerPeopleNum.getText().toString();
        }
        // An empty list leaves timeline_default null, and restoreForm then starts the list with
        // one blank item.
        if (!CollectionUtils.isEmpty(planItems)) {
            data.timeline_default = new ArrayList<>();
            for (int i = 0; i < planItems.size(); i++) {
                OrderHandbookPlanContentItemV2 item = (OrderHandbookPlanContentItemV2) planItems.get(i);
                // Copies each item, passing its position as a string, so the draft holds items
                // separate from the ones in the live list.
                data.timeline_default.add(item.copy("" + i));
            }
        }
        if (!TextUtils.isEmpty(remark.getText())) {
            data.remark = remark.getText().toString();
        }
        // Set from the template every time, so the draft's id always matches the key it is stored
        // under.
        data.id = handbookData.id;
        saveLocalDraft(data);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The draft is saved on every stop until a successful submit, including when the user
        // leaves without submitting. It is removed only after a successful submit.
        if (!draftCleared) {
            saveDraft();
        }
    }

    /**
     * Removing all callbacks first means no queued retry can call openHandbookPdf on a destroyed
     * activity.
     */
    @Override
    public void onDestroy() {
        pdfHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Ignores null. Otherwise it serializes the object to JSON and writes it under the same key
     * that loadLocalDraft and clearLocalDraft use.
     */
    public final void saveLocalDraft(CreateHandbookDataV2 data) {
        if (data == null) {
            return;
        }
        String localstr = JsonUtils.toJson(data);
        SpUtil.getInstance().encode("localHandBookData" + handbookData.id, localstr);
    }

    /**
     * Deletes the draft key; only the success branch of onNetworkError calls it.
     */
    private void clearLocalDraft() {
        SpUtil.getInstance().removeValueForKey("localHandBookData" + handbookData.id);
    }

    /**
     * Binds every form view by id and rebuilds the three option lists. It reads
     * handbookData.timeline and handbookData.goods, so both must be non-null lists.
     */
    @Override
    public void bindViews() {
        super.bindViews();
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
        peopleNum = (EditText) findViewById(R.id.et_people_num);
        hasDinner = (TextView) findViewById(R.id.tv_has_dinner);
        dinnerInfoLayout = (LinearLayout) findViewById(R.id.ll_dinner_info);
        dinnerPlace = (EditText) findViewById(R.id.et_dinner_place);
        dinnerTime = (TextView) findViewById(R.id.tv_dinner_time);
        dinnerPeopleNum = (EditText) findViewById(R.id.et_dinner_people_num);
        planContentList = (RecyclerView) findViewById(R.id.rv_plan_content);
        remark = (EditText) findViewById(R.id.et_remark);
        resetButton = (TextView) findViewById(R.id.reset);
        submitButton = (TextView) findViewById(R.id.tv_submit);

        newProjectLayout = (LinearLayout) findViewById(R.id.ll_new_project);

        // Each list is cleared before it is filled, so calling bindViews again rebuilds it instead
        // of adding duplicates.
        dinnerOptions.clear();
        dinnerOptions.add(new CommonData(0L, "是", "1"));
        dinnerOptions.add(new CommonData(1L, "否", "0"));

        projectOptions.clear();
        // For example, template projects "A" and "B" give the options (0, "A", "0") and (1, "B",
        // "1").
        for (int i = 0; i < handbookData.timeline.size(); i++) {
            projectOptions.add(new CommonData(i, handbookData.timeline.get(i).project, i + ""));
        }

        goodsOptions.clear();
        for (int i = 0; i < handbookData.goods.size(); i++) {
            goodsOptions.add(new CommonData(i, handbookData.goods.get(i), i + ""));
        }
    }

    @Override
    public void initStatusBar() {
        super.initStatusBar();
        statusBar.statusBarDarkFont(true).init();
    }

    /**
     * Overwrites every field from the source, and an empty value clears its view, so all earlier
     * input is replaced; a null source leaves the form as it is. Both reset and the initial fill
     * use it.
     */
    public final void restoreForm(CreateHandbookDataV2 handbookData) {
        if (handbookData == null) return;
        if (!TextUtils.isEmpty(handbookData.planner_name)) {
            plannerName.setText(handbookData.planner_name);
            // Locks the planner name whenever the source has one; nothing in this method calls
            // setEnabled(true).
            plannerName.setEnabled(false);
        } else {
            plannerName.setText("");
        }
        if (!TextUtils.isEmpty(handbookData.phone)) {
            plannerPhone.setText(handbookData.phone);
        } else {
            plannerPhone.setText("");
        }
        if (!TextUtils.isEmpty(handbookData.date)) {
            marryDate.setText(handbookData.date);
        } else {
            marryDate.setText("");
        }
        if (!TextUtils.isEmpty(handbookData.flight_no)) {
            travelNo.setText(handbookData.flight_no);
        } else {
            travelNo.setText("");
        }
        if (!TextUtils.isEmpty(handbookData.flight_start_time)) {
            travelStartTime.setText(handbookData.flight_start_time);
        } else {
            travelStartTime.setText("");
        }
        if (!TextUtils.isEmpty(handbookData.flight_end_time)) {
            travelEndTime.setText(handbookData.flight_end_time);
        } else {
            travelEndTime.setText("");
        }
        if (!TextUtils.isEmpty(handbookData.groom_name)) {
            maleName.setText(handbookData.groom_name);
        } else {
            maleName.setText("");
        }
        if (!TextUtils.isEmpty(handbookData.groom_phone)) {
            malePhone.setText(handbookData.groom_phone);
        } else {
            malePhone.setText("");
        }
        if (!TextUtils.isEmpty(handbookData.bride_name)) {
            femaleName.setText(handbookData.bride_name);
        } else {
            femaleName.setText("");
        }
        if (!TextUtils.isEmpty(handbookData.bride_phone)) {
            femalePhone.setText(handbookData.bride_phone);
        } else {
            femalePhone.setText("");
        }
        if (!TextUtils.isEmpty(handbookData.hotel_name)) {
            planHotelName.setText(handbookData.hotel_name);
        } else {
            planHotelName.setText("");
        }
        if (!TextUtils.isEmpty(handbookData.hall_name)) {
            planHallName.setText(handbookData.hall_name);
        } else {
            planHallName.setText("");
        }
        if (!TextUtils.isEmpty(handbookData.in_hotel_name)) {
            sleepHotelName.setText(handbookData.in_hotel_name);
        } else {
            sleepHotelName.setText("");
        }
        if (!TextUtils.isEmpty(handbookData.in_hotel_address)) {
            sleepHotelAddress.setText(handbookData.in_hotel_address);
        } else {
            sleepHotelAddress.setText("");
        }
        if (!TextUtils.isEmpty(handbookData.start_time)) {
            planTime.setText(handbookData.start_time);
        } else {
            planTime.setText("");
        }
        if (!TextUtils.isEmpty(handbookData.person_num)) {
            peopleNum.setText(handbookData.person_num);
        } else {
            peopleNum.setText("");
        }
        if (!TextUtils.isEmpty(handbookData.is_dinner)) {
            // Looks up the shown name by the stored value, so "1" shows "是"; a value that matches
            // no option blanks the view.
            setOptionText(hasDinner, handbookData.is_dinner, dinnerOptions);
        } else {
            hasDinner.setText("");
        }
        // Runs after hasDinner is set so that the dinner section's visibility follows the restored
        // choice; the dinner fields below are filled even while the section is hidden.
        refreshDinnerInfo();
        if (!TextUtils.isEmpty(handbookData.dinner_name)) {
            dinnerPlace.setText(handbookData.dinner_name);
        } else {
            dinnerPlace.setText("");
        }
        if (!TextUtils.isEmpty(handbookData.dinner_time)) {
            dinnerTime.setText(handbookData.dinner_time);
        } else {
            dinnerTime.setText("");
        }
        if (!TextUtils.isEmpty(handbookData.dinner_person_num)) {
            dinnerPeopleNum.setText(handbookData.dinner_person_num);
        } else {
            dinnerPeopleNum.setText("");
        }
        // Copies each stored item with its position string. An empty source list gives one blank
        // item keyed by the current milliseconds, so the list is never empty after a restore.
        if (!CollectionUtils.isEmpty(handbookData.timeline_default)) {
            planItems.clear();
            for (int i = 0; i < handbookData.timeline_default.size(); i++) {
                planItems.add(handbookData.timeline_default.get(i).copy(i + ""));
            }
            planAdapter.notifyDataSetChanged();
        } else {
            planItems.clear();
            planItems.add(new OrderHandbookPlanContentItemV2(System.currentTimeMillis() + ""));
            planAdapter.notifyDataSetChanged();
        }
        if (!TextUtils.isEmpty(handbookData.remark)) {
            remark.setText(handbookData.remark);
        } else {
            remark.setText("");
        }
    }

    // 用传入的表单数据覆盖当前手册数据
    public final void updateHandbookData(CreateHandbookDataV2 source) {
        // Copies the editable fields into the template field by field; id, city, timeline and
        // goods are left alone. timeline_default is assigned by reference, so the template and the
        // source then share one list.
        CreateHandbookDataV2 target = handbookData;
        target.planner_name = source.planner_name;
        target.phone = source.phone;
        target.date = source.date;
        target.flight_no = source.flight_no;
        target.flight_start_time = source.flight_start_time;
        target.flight_end_time = source.flight_end_time;
        target.groom_name = source.groom_name;
        target.groom_phone = source.groom_phone;
        target.bride_name = source.bride_name;
        target.bride_phone = source.bride_phone;
        target.hotel_name = source.hotel_name;
        target.hall_name = source.hall_name;
        target.in_hotel_name = source.in_hotel_name;
        target.in_hotel_address = source.in_hotel_address;
        target.start_time = source.start_time;
        target.person_num = source.person_num;
        target.is_dinner = source.is_dinner;
        target.dinner_name = source.dinner_name;
        target.dinner_time = source.dinner_time;
        target.dinner_person_num = source.dinner_person_num;
        target.timeline_default = source.timeline_default;
        target.remark = source.remark;
    }

    /**
     * Shows the dinner detail section only when the text is exactly "是"; empty text and "否" both
     * hide it.
     */
    private void refreshDinnerInfo() {
        // 是晚宴
        if ("是".equals(hasDinner.getText().toString())) {
            dinnerInfoLayout.setVisibility(View.VISIBLE);
        } else {
            dinnerInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the position of the option whose name equals the view text, and 0 when the text is
     * empty or matches none.
     */
    private int findDinnerOptionIndex(TextView view, List<CommonData> options) {
        if (!TextUtils.isEmpty(view.getText().toString())) {
            for (CommonData o : options) {
                if (view.getText().toString().equals(o.getName())) {
                    return options.indexOf(o);
                }
            }
        }
        return 0;
    }

    /**
     * Returns the value of the option whose name equals the view text, and "0" otherwise, so an
     * unmatched text is sent the same way as "否".
     */
    private String findOptionValue(TextView view, List<CommonData> options) {
        if (!TextUtils.isEmpty(view.getText().toString())) {
            for (CommonData c : options) {
                if (view.getText().toString().equals(c.getName())) {
                    return c.getValue();
                }
            }
        }
        return "0";
    }

    /**
     * Shows the name of the first option whose value equals privateV, or blank text when none
     * matches; privateV must be non-null, and restoreForm checks for empty before calling.
     */
    private void setOptionText(TextView view, String privateV, List<CommonData> options) {
        for (CommonData c : options) {
            if (privateV.equals(c.getValue())) {
                view.setText(c.getName());
                return;
            }
        }
        view.setText("");
    }

    /**
     * Builds the dinner time picker with only the hour and minute wheels on. Calendar months are
     * zero-based, so the range runs from 1 January 2020 to 31 December 2030. The chosen time is
     * written back through hourMinuteFormat.
     */
    private void showDinnerTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        startDate.set(2020, 0, 1);
        endDate.set(2030, 11, 31);
        dinnerTimePicker = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                dinnerTime.setText(DateUtils2.hourMinuteFormat.format(date));
            }
        })
                .setType(new boolean[]{false, false, false, true, true, false})
                .setLayoutRes(R.layout.pickerview_my_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final Button confirm = (Button) v.findViewById(R.id.btnSubmit);
                        final Button cancel = (Button) v.findViewById(R.id.btnCancel);
                        confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData passes the wheel selection to onTimeSelect, which
                                // writes the field, and then the dialog closes.
                                dinnerTimePicker.returnData();
                                dinnerTimePicker.dismiss();
                            }
                        });
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dinnerTimePicker.dismiss();
                            }
                        });
                    }
                }).isCyclic(true)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setContentTextSize(ScreenUtils.pxToSp(getActivity(), getResources().getDimension(R.dimen.dp_18)))
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false)
                .isDialog(true)
                .setDividerColor(ContextCompat.getColor(getActivity(), R.color.eeeeee))
                .build();
        // Relabels the confirm button of the custom layout after build, when the dialog container
        // exists.
        TextView btn = (TextView) dinnerTimePicker.getDialogContainerLayout().findViewById(R.id.btnSubmit);
        btn.setText("确定");
    }

    /**
     * Same builder as the dinner picker, but with only the year, month and day wheels on, a range
     * starting 1 January 2022, and output through dateFormat.
     */
    private void showMarryDatePicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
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
                        final Button confirm = (Button) v.findViewById(R.id.btnSubmit);
                        final Button cancel = (Button) v.findViewById(R.id.btnCancel);
                        confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                marryDatePicker.returnData();
                                marryDatePicker.dismiss();
                            }
                        });
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                marryDatePicker.dismiss();
                            }
                        });
                    }
                }).isCyclic(true)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setContentTextSize(ScreenUtils.pxToSp(getActivity(), getResources().getDimension(R.dimen.dp_18)))
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false)
                .isDialog(true)
                .setDividerColor(ContextCompat.getColor(getActivity(), R.color.eeeeee))
                .build();
        TextView btn = (TextView) marryDatePicker.getDialogContainerLayout().findViewById(R.id.btnSubmit);
        btn.setText("确定");
    }

    /**
     * Flight start time picker: hour and minute only, with the same range and confirm and cancel
     * wiring as the dinner picker.
     */
    private void showTravelStartPicker() {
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
        })
                .setType(new boolean[]{false, false, false, true, true, false})
                .setLayoutRes(R.layout.pickerview_my_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final Button confirm = (Button) v.findViewById(R.id.btnSubmit);
                        final Button cancel = (Button) v.findViewById(R.id.btnCancel);
                        confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                travelStartPicker.returnData();
                                travelStartPicker.dismiss();
                            }
                        });
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                travelStartPicker.dismiss();
                            }
                        });
                    }
                }).isCyclic(true)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setContentTextSize(ScreenUtils.pxToSp(getActivity(), getResources().getDimension(R.dimen.dp_18)))
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false)
                .isDialog(true)
                .setDividerColor(ContextCompat.getColor(getActivity(), R.color.eeeeee))
                .build();
        TextView btn = (TextView) travelStartPicker.getDialogContainerLayout().findViewById(R.id.btnSubmit);
        btn.setText("确定");
    }

    /**
     * Flight end time picker, built the same way as the start picker but writing travelEndTime.
     */
    private void showTravelEndPicker() {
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
        })
                .setType(new boolean[]{false, false, false, true, true, false})
                .setLayoutRes(R.layout.pickerview_my_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final Button confirm = (Button) v.findViewById(R.id.btnSubmit);
                        final Button cancel = (Button) v.findViewById(R.id.btnCancel);
                        confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                travelEndPicker.returnData();
                                travelEndPicker.dismiss();
                            }
                        });
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                travelEndPicker.dismiss();
                            }
                        });
                    }
                }).isCyclic(true)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setContentTextSize(ScreenUtils.pxToSp(getActivity(), getResources().getDimension(R.dimen.dp_18)))
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false)
                .isDialog(true)
                .setDividerColor(ContextCompat.getColor(getActivity(), R.color.eeeeee))
                .build();
        TextView btn = (TextView) travelEndPicker.getDialogContainerLayout().findViewById(R.id.btnSubmit);
        btn.setText("确定");
    }

    /**
     * Ceremony start time picker, built the same way, writing planTime.
     */
    private void showPlanTimePicker() {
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
        })
                .setType(new boolean[]{false, false, false, true, true, false})
                .setLayoutRes(R.layout.pickerview_my_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final Button confirm = (Button) v.findViewById(R.id.btnSubmit);
                        final Button cancel = (Button) v.findViewById(R.id.btnCancel);
                        confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                planTimePicker.returnData();
                                planTimePicker.dismiss();
                            }
                        });
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                planTimePicker.dismiss();
                            }
                        });
                    }
                }).isCyclic(true)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setContentTextSize(ScreenUtils.pxToSp(getActivity(), getResources().getDimension(R.dimen.dp_18)))
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false)
                .isDialog(true)
                .setDividerColor(ContextCompat.getColor(getActivity(), R.color.eeeeee))
                .build();
        TextView btn = (TextView) planTimePicker.getDialogContainerLayout().findViewById(R.id.btnSubmit);
        btn.setText("确定");
    }

    /**
     * Creates the adapter and planItems, and registers the item type with an action listener; the
     * first action string picks the branch. It also wires the add-project row.
     */
    private void initPlanList() {
        planAdapter = new MultiTypeAdapter();
        planItems = new Items();
        MultiTypeAdapterBuilder.create(planContentList, planAdapter, planItems)
                .setLayoutManager(new HLLinearLayoutManager(this))
                .register(OrderHandbookPlanContentItemV2.class, new HandbookPlanContentV2Adapter().setActionListener(new ItemActionListener<OrderHandbookPlanContentItemV2>() {
                    @Override
                    public void onAction(OrderHandbookPlanContentItemV2 item, String... actions) {
                        switch (actions[0]) {
                            case "time":
                                // "time" starts the two-step range selection. It records the item,
                                // resets to the start step and presets the wheels from the first
                                // half of the stored time; for example "09:30-10:00" gives 9 and
                                // 30, and an empty time gives 06:00.
                                selectedPlanItem = item;
                                pickingStartTime = true;
                                timelinePicker.setTitleText("请选择开始时间");
                                Calendar calendar = Calendar.getInstance();
                                int hours;
                                int minutes;
                                if (!TextUtils.isEmpty(item.time)) {
                                    String time = item.time;
                                    String[] times = time.split("-");
                                    hours = NumberParser.parseInt(times[0].split(":")[0].trim());
                                    minutes = NumberParser.parseInt(times[0].split(":")[1].trim());
                                } else {
                                    hours = 6;
                                    minutes = 0;
                                }
                                // Day 0 of January rolls over to 31 December 2020 in a lenient
                                // Calendar, which is inside the picker range; only the hour and
                                // minute are shown.
                                calendar.set(2021, 0, 0, hours, minutes);
                                timelinePicker.setDate(calendar);
                                TimePickerHelper.show(OrderHandbookEditActivityV2.this, timelinePicker, null);
                                break;
                            case "plancontent":
                                // "plancontent" lists the item's current content lines, all marked
                                // selected, and finds the template element whose project equals
                                // the item's project or its project_select.
                                List<OrderHandbookPlanContentItem> checkItems = new ArrayList<>();
                                List<String> checkStrings = new ArrayList<>();
                                for (String s : item.content) {
                                    checkItems.add(new OrderHandbookPlanContentItem(s, "1"));
                                }
                                for (OrderHandbookPlanContentItemV2 i : handbookData.timeline) {
                                    if (i.project.equals(item.project) || i.project.equals(item.project_select)) {
                                        // Template lines are used as the starting selection only
                                        // when the item has no content yet, while checkStrings
                                        // always receives every template line.
                                        if (CollectionUtils.isEmpty(checkItems)) {
                                            for (String s : i.content) {
                                                checkItems.add(new OrderHandbookPlanContentItem(s, "1"));
                                            }
                                        }
                                        checkStrings.addAll(i.content);
                                        break;
                                    }
                                }
                                // The item's sortTag goes with the list; onEvent(PlanContentList)
                                // later matches the returned planTitle against sortTag to find the
                                // item to update.
                                OrderHandbookPlanContentSortActivityV2.open(OrderHandbookEditActivityV2.this, checkItems, item.sortTag, checkStrings);
                                break;
                            case "plantitle":
                                // "plantitle" picker starts at index 0 each time. The pick sets
                                // both project and project_select and empties the content. It
                                // fills the content in only when the matching template element has
                                // exactly one line.
                                PickerDialogs.showOptionPicker(getActivity(), R.layout.pickerview_my_option, "", projectOptions, 0, new OnOptionsSelectListener() {
                                    @Override
                                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                        item.project = projectOptions.get(options1).getName();
                                        item.project_select = projectOptions.get(options1).getName();
                                        item.content.clear();
                                        for (OrderHandbookPlanContentItemV2 i : handbookData.timeline) {
                                            if (item.project.equals(i.project)) {
                                                if (i.content.size() == 1) {
                                                    item.content.add(i.content.get(0));
                                                }
                                                break;
                                            }
                                        }
                                        planAdapter.notifyDataSetChanged();
                                    }
                                }, null);
                                break;
                            case "goods":
                                // "goods" sets the item's goods to the picked name; the picker
                                // likewise starts at index 0.
                                PickerDialogs.showOptionPicker(getActivity(), R.layout.pickerview_my_option, "", goodsOptions, 0, new OnOptionsSelectListener() {
                                    @Override
                                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                        item.goods = goodsOptions.get(options1).getName();
                                        planAdapter.notifyDataSetChanged();
                                    }
                                }, null);
                                break;
                            case "delete":
                                // Confirm removes the item by object identity and refreshes the
                                // list; cancel only closes the dialog.
                                DetailDialogFactory.createCommonTextDialogWithFourTexts(OrderHandbookEditActivityV2.this, "提示", "是否确认删除该项目", "取消", "删除", new DialogButtonListener() {
                                    @Override
                                    public void onConfirm(CommonTextDialog dialog) {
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
                        }
                    }
                })).attach();

        // Adds an item keyed by the current milliseconds and starts it where the last item ends.
        // For example "09:00-10:30" gives "10:30" and "09:00" gives "09:00"; an empty list or a
        // last item without a time leaves the time unset.
        newProjectLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                OrderHandbookPlanContentItemV2 newItem = new OrderHandbookPlanContentItemV2(System.currentTimeMillis() + "");
                if (planItems.size() > 0) {
                    String time = ((OrderHandbookPlanContentItemV2) planItems.get(planItems.size() - 1)).time;

                    if (!TextUtils.isEmpty(time)) {
                        String[] times = time.split("-");
                        if (times.length == 1) {
                            newItem.time = times[0];
                        } else {
                            newItem.time = times[1];
                        }
                    }
                }
                planItems.add(newItem);
                planAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 项目时间线选择器.
     */
    public TimePickerView timelinePicker;

    /**
     * 是否正在选择开始时间.
     */
    public boolean pickingStartTime = true;

    /**
     * 当前正在编辑的项目条目.
     */
    public OrderHandbookPlanContentItemV2 selectedPlanItem;

    /**
     * 临时保存的开始时间（用于时间段选择时，结束时间选择完后组装到项目时间字段）.
     */
    public String pendingStartTime;

    public String extraText;

    /**
     * One picker serves every timeline item. The "time" action sets pickingStartTime and
     * selectedPlanItem, and onTimeSelect switches between the start step and the end step.
     */
    public final void showTimelinePicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        startDate.set(2020, 0, 1);
        endDate.set(2030, 11, 31);
        timelinePicker = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Start step: keep the start, flip the step flag and reopen the same picker preset
                // to the start, so the end is picked from there.
                if (pickingStartTime) {
                    // 第一步：选择开始时间，保存后自动弹出结束时间选择器
                    pendingStartTime = DateUtils2.hourMinuteFormat.format(date);
                    pickingStartTime = false;
                    // 以开始时间为起点选择结束时间
                    Calendar c = Calendar.getInstance();
                    c.setTime(date);
                    timelinePicker.setDate(c);
                    timelinePicker.setTitleText("请选择结束时间");
                    TimePickerHelper.show(OrderHandbookEditActivityV2.this, timelinePicker, null);
                } else {
                    // 第二步：选择结束时间，与开始时间组成时间段
                    String endTime = DateUtils2.hourMinuteFormat.format(date);
                    // An end equal to the start is stored as a single time, for example "09:00";
                    // otherwise both are joined, as in "09:00-10:30". An earlier end is stored as
                    // given, for example "10:00-09:00".
                    if (endTime.equals(pendingStartTime)) {
                        selectedPlanItem.time = endTime;
                    } else {
                        selectedPlanItem.time = pendingStartTime + "-" + endTime;
                    }
                    planAdapter.notifyDataSetChanged();
                }
            }
        })
                .setType(new boolean[]{false, false, false, true, true, false})
                .setLayoutRes(R.layout.pickerview_my_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final Button confirm = (Button) v.findViewById(R.id.btnSubmit);
                        final Button cancel = (Button) v.findViewById(R.id.btnCancel);
                        confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // dismiss runs before returnData. In the start step onTimeSelect
                                // reopens the picker, and a dismiss after it would close the
                                // end-time dialog straight away.
                                timelinePicker.dismiss();
                                timelinePicker.returnData();
                            }
                        });
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                timelinePicker.dismiss();
                            }
                        });
                    }
                }).isCyclic(true)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setContentTextSize(ScreenUtils.pxToSp(getActivity(), getResources().getDimension(R.dimen.dp_18)))
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false)
                .isDialog(true)
                .setDividerColor(ContextCompat.getColor(getActivity(), R.color.eeeeee))
                .build();
        TextView btn = (TextView) timelinePicker.getDialogContainerLayout().findViewById(R.id.btnSubmit);
        btn.setText("确定");
    }

    /**
     * Accepts only 11-character strings that start with "1"; "1" followed by ten digits passes,
     * and a 10-character or "0"-led value fails. Other characters are not checked.
     */
    private boolean isValidPhone(String phone) {
        if (!phone.startsWith("1") || phone.length() != 11) {
            return false;
        }
        return true;
    }

    /**
     * Returns the first failing rule's message, or null when the form passes, so the order of
     * checks decides which message the user sees. The flight fields and the remark are never
     * checked, and the dinner details are checked only when "是" is chosen.
     */
    private String validateForm() {
        if (TextUtils.isEmpty(plannerName.getText().toString())) {
            return "请输入婚礼统筹";
        }
        if (TextUtils.isEmpty(plannerPhone.getText().toString())) {
            return "请输入联系电话";
        }
        if (!isValidPhone(plannerPhone.getText().toString())) {
            return "请输入正确的联系电话";
        }
        if (TextUtils.isEmpty(marryDate.getText().toString())) {
            return "请选择婚礼日期";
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
        if (TextUtils.isEmpty(peopleNum.getText().toString())) {
            return "请输入仪式到场人数";
        }
        if (TextUtils.isEmpty(hasDinner.getText().toString())) {
            return "请选择是否有晚宴";
        }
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
        if (CollectionUtils.isEmpty(planItems)) {
            return "请至少添加一个项目";
        }
        // Each item needs a time, a project and at least one content line, and all items together
        // may hold at most 50 lines; for example 20, 20 and 11 lines total 51 and are rejected.
        int contentCount = 0;
        for (int i = 0; i < planItems.size(); i++) {
            OrderHandbookPlanContentItemV2 item = (OrderHandbookPlanContentItemV2) planItems.get(i);
            if (TextUtils.isEmpty(item.time)) {
                return "请选择项目(" + (i + 1) + ")项目时间段";
            }
            if (TextUtils.isEmpty(item.project)) {
                return "请选择/输入项目(" + (i + 1) + ")项目名";
            }
            if (CollectionUtils.isEmpty(item.content)) {
                return "请选择项目(" + (i + 1) + ")流程内容";
            }
            contentCount += item.content.size();
        }
        if (contentCount > 50) {
            return "流程内容条目数过多（" + contentCount + "条)，最多添加50条";
        }
        return null;
    }

    /**
     * Shows the transparent loading dialog before validating. A validation failure closes it here;
     * otherwise it stays open until onNetworkError or the PDF polling closes it.
     */
    private void submitHandbook() {
        showTransparentDialog();

        // 表单校验
        String validation = validateForm();
        if (!TextUtils.isEmpty(validation)) {
            dismissTransparentDialog();
            ToastUtil.showToastWithoutContext(validation);
            return;
        }

        // 组装CreateHandbookData对象
        CreateHandbookData createHandbookData = new CreateHandbookData();
        createHandbookData.planner_name = plannerName.getText().toString();
        createHandbookData.phone = plannerPhone.getText().toString();
        createHandbookData.date = marryDate.getText().toString();
        createHandbookData.flight_no = travelNo.getText().toString();
        createHandbookData.flight_start_time = travelStartTime.getText().toString();
        createHandbookData.flight_end_time = travelEndTime.getText().toString();
        createHandbookData.groom_name = maleName.getText().toString();
        createHandbookData.groom_phone = malePhone.getText().toString();
        createHandbookData.bride_name = femaleName.getText().toString();
        createHandbookData.bride_phone = femalePhone.getText().toString();
        createHandbookData.hotel_name = planHotelName.getText().toString();
        createHandbookData.hall_name = planHallName.getText().toString();
        createHandbookData.in_hotel_name = sleepHotelName.getText().toString();
        createHandbookData.in_hotel_address = sleepHotelAddress.getText().toString();
        createHandbookData.start_time = planTime.getText().toString();
        createHandbookData.person_num = peopleNum.getText().toString();
        // Sends "1" or "0", taken from the shown dinner choice.
        createHandbookData.is_dinner = findOptionValue(hasDinner, dinnerOptions);
        // The dinner details are added only for "是"; for "否" they stay unset on the request
        // object.
        if ("是".equals(hasDinner.getText().toString())) {
            createHandbookData.dinner_name = dinnerPlace.getText().toString();
            createHandbookData.dinner_time = dinnerTime.getText().toString();
            createHandbookData.dinner_person_num = dinnerPeopleNum.getText().toString();
        }
        List<OrderHandbookPlanContentItemV2> timeline = new ArrayList<>();
        for (int i = 0; i < planItems.size(); i++) {
            timeline.add((OrderHandbookPlanContentItemV2) planItems.get(i));
        }
        // The plan items are serialized on their own and sent as "timeline", while the other
        // fields go as the JSON "ext" parameter.
        String timelineStr = JsonUtils.toJson(timeline);

        if (!TextUtils.isEmpty(remark.getText().toString())) {
            createHandbookData.remark = remark.getText().toString();
        }
        String dataStr = JsonUtils.toJson(createHandbookData);

        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("id", handbookData.id)
                .add("type", handbookType)
                .add("timeline", timelineStr)
                .add("ext", dataStr);
        entity.build();

        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
                .setContext(this)
                .setRequestCode(2002)
                .setUrl(AppConfig.marketTravelTripBookV3Url)
                .setTag(REQUEST_CREATE_HANDBOOK_DATA)
                .setBeanClass(CreateHandbookSuccessBean.class)
                .setParams(entity);
        // The result does not come back here; it arrives in onNetworkError under
        // REQUEST_CREATE_HANDBOOK_DATA.
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    /**
     * Each poll makes a new request with a new callback that carries the same id.
     */
    private void openHandbookPdf(String id) {
        new HandbookPdfRequest().requestFile(this, id, new PdfPollCallback(this, id));
    }

    /**
     * Polls for the generated PDF. It holds the activity and the id, and reads and updates the
     * activity's retry counter and handler.
     */
    public static class PdfPollCallback implements HandbookPdfRequest.Callback {
        private final OrderHandbookEditActivityV2 activity;
        private final String pdfId;

        public PdfPollCallback(OrderHandbookEditActivityV2 activity, String pdfId) {
            this.activity = activity;
            this.pdfId = pdfId;
        }

        @Override
        public void onData(GetHandbookPdfBean data) {
            // Once the activity is finishing, the reply is dropped and no further retry is
            // scheduled.
            if (activity.isFinishing()) {
                return;
            }
            // An empty file URL means the PDF is not ready yet. A retry is scheduled 3000 ms
            // later, and it gives up with a toast once pdfProgress reaches maxPdfRetries.
            if (TextUtils.isEmpty(data.data.file_url)) {
                ToastUtil.showToastWithoutContext("PDF合成中，请稍后");
                activity.pdfHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (activity.pdfProgress >= activity.maxPdfRetries) {
                            activity.dismissTransparentDialog();
                            ToastUtil.showToastWithoutContext("PDF合成中失败");
                        } else {
                            activity.pdfProgress = activity.pdfProgress + 1;
                            activity.openHandbookPdf(pdfId);
                        }
                    }
                }, 3000L);
            } else {
                // With a URL present, it closes the dialog, opens the PDF screen and finishes this
                // one.
                activity.dismissTransparentDialog();
                RemotePDFActivity.openPdf(activity, data.data.city, data.data.file_url, data.data.title, data.data.share_title);
                activity.finish();
            }
        }

        @Override
        public void onFailure(String message) {
            // Any failure ends the flow: it closes the dialog, shows a toast and finishes the
            // activity.
            activity.dismissTransparentDialog();
            ToastUtil.showToastWithoutContext("暂无网络，请稍后重试");
            activity.finish();
        }
    }

    /**
     * Handles the result of the create request. An iRet of "1" starts the PDF flow; any other
     * value closes the dialog and shows the server's info text.
     */
    @Override
    public void onNetworkError(String tag, int id, String msg, BaseHaloBean haloBaseBean) {
        super.onNetworkError(tag, id, msg, haloBaseBean);
        switch (tag) {
            case REQUEST_CREATE_HANDBOOK_DATA:
                if ("1".equals(haloBaseBean.iRet)) {
                    CreateHandbookSuccessBean bean = (CreateHandbookSuccessBean) haloBaseBean;
                    EventBusHelper.getInstance().post(new HandbookCreatedEvent());
                    EventBusHelper.getInstance().post(new HandbookRefreshEvent());
                    // The counter is reset and the draft deleted before polling starts, and
                    // draftCleared is set so that later onStop calls skip saveDraft.
                    pdfProgress = 0;
                    clearLocalDraft();
                    draftCleared = true;
                    openHandbookPdf(bean.data.id);
                } else {
                    dismissTransparentDialog();
                    ToastUtil.showToastWithoutContext(haloBaseBean.info);
                }
                break;
        }
    }

    /**
     * Replaces the whole plan list with the event's items; an empty or null list is ignored, so it
     * can never empty the form.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("NotifyDataSetChanged")
    public void onEvent(PlanContentV2List event) {
        if (!CollectionUtils.isEmpty(event.items)) {
            planItems.clear();
            planItems.addAll(event.items);
            planAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Updates the first item whose sortTag equals the event's planTitle. Its content becomes the
     * values marked "1", in the event's order, and items with no matching tag are left unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("NotifyDataSetChanged")
    public void onEvent(PlanContentList event) {
        for (OrderHandbookPlanContentItemV2 item : (Iterable<OrderHandbookPlanContentItemV2>) (Iterable) planItems) {
            if (item.sortTag.equals(event.planTitle)) {
                item.content.clear();
                for (OrderHandbookPlanContentItem orderHandbookPlanContentItem : event.items) {
                    if ("1".equals(orderHandbookPlanContentItem.selected)) {
                        item.content.add(orderHandbookPlanContentItem.value);
                    }
                }
                planAdapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
