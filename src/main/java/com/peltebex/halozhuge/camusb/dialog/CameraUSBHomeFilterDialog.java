/*
 * Shows a bottom-sheet dialog for filtering camera records by owner and by a start and end date.
 * The caller passes the current filter, and the tabs and date fields are set from it. The tabs
 * change userUuid. Each date field opens one shared date picker, and timeType tells the picker
 * which field its result belongs to. On confirm, the chosen values go to the FilterListener and
 * are also posted on EventBus. On reset, the listener is told and an empty FilterEvent is posted.
 * In both cases the dialog then closes.
 */
package com.peltebex.halozhuge.camusb.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.hldialog.HLBaseCustomDialog;
import com.peltebex.hlpickview.TimePickerHelper;

import app.bean.FilterEvent;
import app.config4.UserInfoStore;
import app.toast.ToastUtil;
import app.util.LocaleUtil;
import app.util2.DateUtils2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import ui.click.DebouncedClickListener;

import com.bigkoo.pickerview.view.TimePickerView;

import screen.ScreenUtils;
import com.bigkoo.pickerview.builder.TimePickerBuilder;

/**
 * Lifecycle comes from HLBaseCustomDialog: getLayoutId supplies the layout, initView binds the
 * views, and initData wires the behaviour. initData uses the views that initView found.
 */
public class CameraUSBHomeFilterDialog extends HLBaseCustomDialog {

    public Date startDate;
    public Date endDate;
    /**
     * Taken once when the dialog is constructed. Each time the picker opens, it is preset to this
     * same moment, and startDate and endDate start from it too.
     */
    public Calendar calendar = Calendar.getInstance();
    public TimePickerView pickerView;
    /**
     * Set to "0" by the start field and "1" by the end field before the picker opens. The picker
     * callback treats "0" as the start date and any other value as the end date.
     */
    public String timeType;
    public boolean isFilterActive = false;
    public FilterListener callback;
    public RecyclerView recyclerView;
    public TextView submitView;
    public LinearLayout closeLayout;
    public TextView resetView;
    public TextView mineView;//我的
    public TextView allView;//全部

    public TextView startTimeView;
    public TextView endTimeView;

    /**
     * These hold the filter that is in effect. userUuid is empty for "all" and an account id for
     * "mine". The two times are "yyyy-MM-dd" text or empty.
     */
    public String userUuid;//保存在内存里的值
    public String startTime;//保存在内存里的值
    public String endTime;//保存在内存里的值

    /**
     * onConfirm receives the three working values exactly as they were read when OK was clicked.
     * onReset takes no data, so the receiver must clear its own filter.
     */
    public interface FilterListener {
        void onConfirm(String userUuid, String startTime, String endTime);

        void onReset();
    }

    public CameraUSBHomeFilterDialog(Context context, String userUuid, String startTime, String endTime, FilterListener callback) {
        super(context);
        this.callback = callback;
        this.userUuid = userUuid;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * The builder chain returns the base dialog type, so the result is cast back. showDialog
     * displays it immediately, which means the caller gets a dialog that is already visible.
     */
    public static CameraUSBHomeFilterDialog createDialog(Context context, String userUuid, String startTime, String endTime, FilterListener callback) {
        return (CameraUSBHomeFilterDialog) new CameraUSBHomeFilterDialog(context, userUuid, startTime, endTime, callback)
                .setAnimStyle(R.style.dialog_slide_in_from_bottom)
                .setOutsideCancelable(true)
                .setBackCancelable(true)
                .setGravity(Gravity.BOTTOM)
                .setHeight(WindowManager.LayoutParams.WRAP_CONTENT)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setDimBehind(true)
                .showDialog();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_camera_usb_home_filter;
    }

    @Override
    public void initView(View v) {
        recyclerView = v.findViewById(R.id.rv_main);
        submitView = v.findViewById(R.id.tv_submit);
        closeLayout = v.findViewById(R.id.ll_close);
        resetView = v.findViewById(R.id.tv_reset);
        mineView = v.findViewById(R.id.tv_mine);
        allView = v.findViewById(R.id.tv_all);
        startTimeView = v.findViewById(R.id.tv_start_time);
        endTimeView = v.findViewById(R.id.tv_end_time);
    }

    @Override
    public void initData() {
        // Both dates start as the construction-time moment. Only the text fields, not these Date
        // objects, are read on submit or during validation.
        startDate = calendar.getTime();
        endDate = calendar.getTime();
        initTimePicker();

        // A non-empty incoming uuid means the "mine" filter was active. Only the selected tab is
        // styled here; the other keeps its style from the layout.
        if (!TextUtils.isEmpty(userUuid)) {//我的选中
            setTabStyle(mineView, true);//用户默认选中本账号
        } else {//全部选中
            setTabStyle(allView, true);
        }
        // The incoming strings are shown as they are, so an empty string leaves a field blank. A
        // blank field also turns off the range check against it.
        startTimeView.setText(startTime);
        endTimeView.setText(endTime);


        //选中“我的”后切换各item的监听事件
        mineView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                setTabStyle(mineView, true);
                setTabStyle(allView, false);
                // If no user info is stored, userUuid keeps its previous value, which can be ""
                // after "all" was clicked. When user_uuid is empty, uuid is used instead.
                if (UserInfoStore.getUserInfo(rootView.getContext()) != null) {
                    userUuid = UserInfoStore.getUserInfo(rootView.getContext()).user_uuid;
                    if (TextUtils.isEmpty(userUuid)) {
                        userUuid = UserInfoStore.getUserInfo(rootView.getContext()).uuid;
                    }
                }
            }
        });

        //选中“全部”后切换各item的监听事件
        allView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // An empty uuid is what marks "all", both for the callback and in the first-open
                // check in initData.
                userUuid = "";
                setTabStyle(mineView, false);
                setTabStyle(allView, true);
            }
        });


        //开始时间点击监听事件
        startTimeView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // timeType must be set before the picker opens, because both fields share the
                // single pickerView.
                timeType = "0";
                pickerView.setDate(calendar);
                TimePickerHelper.show(context, pickerView, null);
            }
        });

        //结束时间点击监听事件
        endTimeView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                timeType = "1";
                pickerView.setDate(calendar);
                TimePickerHelper.show(context, pickerView, null);
            }
        });

        //确定按钮点击监听
        submitView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // With no listener, OK does nothing at all: no event is posted and the dialog
                // stays open.
                if (callback != null) {
                    startTime = startTimeView.getText().toString();
                    endTime = endTimeView.getText().toString();
                    callback.onConfirm(userUuid, startTime, endTime);//点击确定时回调传值
                    // The EventBus post duplicates the callback with the same three values, so
                    // other subscribers can react to the new filter.
                    EventBus.getDefault().post(new FilterEvent(userUuid, startTime, endTime));//点击确定时发送筛选事件
                    dismissDialog();
                }
            }
        });

        //重置按钮点击监听
        resetView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // As with OK, reset needs a non-null listener. The working fields are not cleared
                // here, because the dialog is dismissed straight away.
                if (callback != null) {
                    callback.onReset();
                    EventBus.getDefault().post(new FilterEvent());//点击重置时发送空的筛选事件
                    dismissDialog();//关闭弹窗
                }
            }
        });

    }

    /**
     * Only background and text colour change. The caller must style the other tab itself to keep
     * the two exclusive.
     */
    public final void setTabStyle(TextView button, boolean isSelected) {
        if (isSelected) {
            button.setBackgroundResource(R.drawable.btn_e9f5ff_bg_c3);
            button.setTextColor(Color.parseColor("#0C8EFF"));
        } else {
            button.setBackgroundResource(R.drawable.btn_f4f5f7_bg_c3);
            button.setTextColor(Color.parseColor("#697280"));
        }
    }


    /**
     * Builds one date-only picker and reuses it. The setType flags show year, month and day but
     * hide hour, minute and second.
     */
    @SuppressLint("SimpleDateFormat")
    public void initTimePicker() {
        //控制时间范围
        Calendar rangeStart = Calendar.getInstance();
        // Calendar months are zero-based, so this is 1 January 2021. The end of the range below,
        // (2050, 11, 31), is 31 December 2050.
        rangeStart.set(2021, 0, 1);
        Calendar rangeEnd = Calendar.getInstance();
        rangeEnd.set(2050, 11, 31);
        // The selection is formatted as "yyyy-MM-dd", which is the same text the fields show and
        // validation compares.
        pickerView = new TimePickerBuilder(context, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                // For the start date, isDateRangeValid gets the new value as the start and an
                // empty end. It then compares that value with the end field's text, but only if
                // the end field is non-empty.
                if ("0".equals(timeType)) {
                    // If isNotAfterDay rejects the pair, the field stays unchanged and a toast
                    // explains why. For example, with the end field at "2024-03-05", choosing
                    // start "2024-03-10" is compared against that end.
                    if (isDateRangeValid(DateUtils2.formatDate(date, formatter), "")) {
                        startDate = date;
                        startTimeView.setText(DateUtils2.formatDate(date, formatter));
                    } else {
                        ToastUtil.showToastWithoutContext("起始日期不能大于结束日期～");
                    }
                } else {
                    if (isDateRangeValid("", DateUtils2.formatDate(date, formatter))) {
                        endDate = date;
                        endTimeView.setText(DateUtils2.formatDate(date, formatter));
                    } else {
                        ToastUtil.showToastWithoutContext("结束日期不能小于起始日期～");
                    }
                }

            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setLayoutRes(R.layout.pickerview_my_time, new CustomListener() {
                    @Override
                    public void customLayout(View view) {
                        // Replaces the picker's default buttons with ones from the custom layout.
                        // This lets Cancel be given a clearing behaviour.
                        Button submitView = (Button) view.findViewById(R.id.btnSubmit);
                        Button cancelView = (Button) view.findViewById(R.id.btnCancel);
                        submitView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // returnData passes the wheel date to onTimeSelect, where it is
                                // validated and written to a field; the picker is then dismissed.
                                pickerView.returnData();
                                pickerView.dismiss();
                            }
                        });
                        cancelView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The relabelled "Reset" button clears only the field that opened
                                // the picker. An empty field then skips the range check for the
                                // other date.
                                if ("0".equals(timeType)) {
                                    startTimeView.setText("");
                                } else if ("1".equals(timeType)) {
                                    endTimeView.setText("");
                                }
                                pickerView.dismiss();
                            }
                        });
                    }
                }).isCyclic(true).setDate(calendar).setRangDate(rangeStart, rangeEnd)
                .setContentTextSize(ScreenUtils.pxToSp(context, context.getResources().getDimension(R.dimen.dp_18))).setLabel(LocaleUtil.isChineseLocale() ? "年" : " ", LocaleUtil.isChineseLocale() ? "月" : " ", LocaleUtil.isChineseLocale() ? "日" : " ", LocaleUtil.isChineseLocale() ? "时" : " ", LocaleUtil.isChineseLocale() ? "分" : " ", LocaleUtil.isChineseLocale() ? "秒" : " ").isCenterLabel(false).isDialog(true).setDividerColor(ContextCompat.getColor(context, R.color.eeeeee))
                .build();
        ((TextView) pickerView.getDialogContainerLayout().findViewById(R.id.btnCancel)).setText(R.string.Reset);//取消改重置
        ((TextView) pickerView.getDialogContainerLayout().findViewById(R.id.btnSubmit)).setText(R.string.OK);//完成改确定
    }

    //开始时间和结束时间的校验
    public final boolean isDateRangeValid(String newStartTime, String newEndTime) {
        // 如果开始时间为空，检查结束时间
        if (TextUtils.isEmpty(newStartTime)) {
            // 如果已选的开始时间为空，不需要（也不应）比较
            if (!TextUtils.isEmpty(startTimeView.getText().toString())) {
                // 判断已选的开始时间与新的结束时间
                return DateUtils2.isNotAfterDay(startTimeView.getText().toString(), newEndTime);
            }
        } else { // 如果结束时间为空，检查开始时间
            // 如果已选的结束时间为空，不需要（也不应）比较
            if (!TextUtils.isEmpty(endTimeView.getText().toString())) {
                // 判断新的开始时间与已选的结束时间
                return DateUtils2.isNotAfterDay(newStartTime, endTimeView.getText().toString());
            }
        }
        // 如果代码执行到这里，说明没有不合规的数据，返回true
        return true;
    }

}
