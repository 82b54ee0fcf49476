/*
 * Sends a voice reminder: the user picks a customer order, a team member and a reminder type,
 * confirms, and the three are posted to the server. The customer and member arrive through
 * event-bus subscribers after the title row opens the order search and the member row opens the
 * team-member list. Reminder types are fetched on load and fill options for the picker. Every
 * selection calls updateSubmitButton, which enables submit only when chanceId, the shown member
 * name and the shown content text are all non-empty. Both server replies return through
 * onNetworkError, told apart by tag.
 */
package com.peltebex.halozhuge.execute;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ui.click.DebouncedClickListener;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.detail.bean.SearchCustomerItem;
import com.peltebex.halozhuge.execute.bean.VoiceReminderBean;
import com.peltebex.halozhuge.execute.bean.VoiceReminderData;
import com.peltebex.halozhuge.progress.TeamMemberListActivityV2;
import com.peltebex.halozhuge.shopping.clothes.OrderSearchCustomerActivity;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import com.afollestad.materialdialogs.MaterialDialog;
import app.bean.CustomerHolder;
import app.bean.SelectedNameEvent;
import app.bean.UserSelectEvent;
import http.HttpRequest;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VoiceReminderActivity extends HaloBaseHttpAppActivity {
    public LinearLayout titleLayout;
    public TextView titleView;
    public LinearLayout orderInfoLayout;
    public TextView groomView;
    public TextView brideView;
    public TextView dateView;
    public TextView hotelView;
    public TextView submitButton;
    public LinearLayout userNameLayout;
    public LinearLayout contentLayout;
    public TextView contentView;
    public TextView userNameView;

    /**
     * Tag for the reminder-type list request.
     */
    public static final String REQUEST_DATA_KEY = "request_data";
    /**
     * Tag for the send request.
     */
    public static final String REQUEST_DATA_ADD_KEY = "request_data_add";
    /**
     * Picker entries rebuilt by fillOptions. The picker's index maps directly onto this list.
     */
    public List<CommonData> options = new ArrayList<>();
    /**
     * Last picked position, passed back to the picker so it reopens there; starts at 0.
     */
    public int selectedIndex;
    /**
     * Value of the chosen option, sent as event_id.
     */
    public String eventId;
    public String toUserUuid;
    /**
     * Set only from a customer event; the member row refuses to open while it is empty.
     */
    public String travelOrderId;
    public String chanceId;
    /**
     * Built in onChangeEvent(CustomerHolder) and passed, with venueInfo, to the team-member list.
     */
    public String teamDivisionInfo;
    public String venueInfo;

    /**
     * The type-list reply fills options on success. The send reply shows the server's info and
     * closes the screen on success. Any failure shows info and keeps the screen's state. Only the
     * send branch dismisses the blocking dialog, which sendReminder shows.
     */
    @Override
    public void onNetworkError(String type, int status, String strResult, BaseHaloBean result) {
        super.onNetworkError(type, status, strResult, result);
        switch (type) {
            case REQUEST_DATA_KEY: {
                showContent();
                if ("1".equals(result.iRet)) {
                    fillOptions((VoiceReminderBean) result);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), result.info);
                }
                break;
            }
            case REQUEST_DATA_ADD_KEY:
                dismissTransparentDialog();
                showContent();
                if ("1".equals(result.iRet)) {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), result.info);
                    finish();
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), result.info);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        loadReminderTypes();
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        setCenterTitle("语音提醒");
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Turns on event-bus delivery for the @Subscribe methods below.
        setEventBusEnabled(true);
        titleLayout = (LinearLayout) findViewById(R.id.ll_top_title);
        titleView = (TextView) findViewById(R.id.tv_top_title);
        orderInfoLayout = (LinearLayout) findViewById(R.id.ll_order_info);
        groomView = (TextView) findViewById(R.id.tv_groom);
        brideView = (TextView) findViewById(R.id.tv_bride);
        dateView = (TextView) findViewById(R.id.tv_order_date);
        hotelView = (TextView) findViewById(R.id.tv_order_hotel);
        submitButton = (TextView) findViewById(R.id.tv_submit);
        userNameView = (TextView) findViewById(R.id.tv_user_name);
        userNameLayout = (LinearLayout) findViewById(R.id.ll_user_name);
        contentView = (TextView) findViewById(R.id.tv_content);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // A customer posted as a CustomerHolder is then picked up by
        // onChangeEvent(CustomerHolder).
        titleLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                OrderSearchCustomerActivity.startOrderSearch(v.getContext(), "-1");
            }
        });
        // The member list needs the travel order ID, so a customer must be chosen first.
        userNameLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (TextUtils.isEmpty(travelOrderId)) {
                    ToastUtil.showToastWithoutContext("请选择客户ID~");
                    return;
                }
                TeamMemberListActivityV2.startWithType(getContext(), travelOrderId, teamDivisionInfo, venueInfo, "1");
            }
        });
        // Nothing is sent until the user confirms. The positive button runs sendReminder; the
        // negative one only dismisses the dialog.
        submitButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                new MaterialDialog(getActivityContext(), MaterialDialog.getDEFAULT_BEHAVIOR())
                        .title(null, "确认发送系统语音提醒？")
                        .positiveButton(null, "确认", (dialog) -> {
                            sendReminder();
                            return null;
                        })
                        .negativeButton(null, "取消", (dialog) -> {
                            dialog.dismiss();
                            return null;
                        })
                        .show();
            }
        });
        // options1 indexes options. The picked entry sets the shown text, eventId and
        // selectedIndex, then rechecks the submit button.
        contentLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                PickerDialogs.showOptionPicker(getActivityContext(), R.layout.pickerview_my_option, "", options, selectedIndex, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        selectedIndex = options1;
                        contentView.setText(options.get(options1).getName());
                        eventId = options.get(options1).getValue();
                        updateSubmitButton();
                    }
                }, null);
            }
        });
    }

    /**
     * Enabled and disabled states differ only in background and enabled flag, and are recomputed
     * after each selection.
     */
    private void updateSubmitButton() {
        if (isFormValid()) {
            submitButton.setBackgroundResource(R.drawable.btn_37b1fc_1b7bf8_bg_c6);
            submitButton.setEnabled(true);
        } else {
            submitButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c6);
            submitButton.setEnabled(false);
        }
    }

    /**
     * Checks the shown member and content text rather than toUserUuid and eventId. It reads "" for
     * each until the matching selection sets its text.
     */
    private boolean isFormValid() {
        String toUser = userNameView.getText().toString();
        String content = contentView.getText().toString();

        return !TextUtils.isEmpty(chanceId) &&
                !TextUtils.isEmpty(toUser) &&
                !TextUtils.isEmpty(content);
    }

    @SuppressLint("SetTextI18n")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(SelectedNameEvent event) {

    }
    /**
     * A null holder or null customer is ignored, which covers the Reset post from the truck list.
     * The date drops "年" and "月" for "-" and removes "日", turning a year年month月day日 date into
     * year-month-day. teamDivisionInfo uses the unconverted date.
     */
    @SuppressLint("SetTextI18n")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(CustomerHolder event) {
        if (event != null && event.customer != null) {
            SearchCustomerItem item = event.customer;
            this.chanceId = item.chance_id;
            titleView.setText(this.chanceId);
            this.chanceId = item.chance_id;
            orderInfoLayout.setVisibility(View.VISIBLE);
            groomView.setText("新郎：" + item.groom_name + "-" + item.groom_phone);
            brideView.setText("新娘：" + item.bride_name + "-" + item.bride_phone);
            String date = item.date.replace("年", "-").replace("月", "-").replace("日", "");
            dateView.setText("婚期：" + date);
            hotelView.setText("酒店：" + item.hotel_name);
            this.travelOrderId = item.travel_order_id;
            this.teamDivisionInfo = this.chanceId + "-" + item.date + "-团队分工";
            this.venueInfo = item.hotel_name + " | " + item.hall_name;
            updateSubmitButton();
        }
    }

    /**
     * Stores the member's uuid for sending and shows the name, which isFormValid then checks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserSelectEvent event) {
        if (event != null) {
            toUserUuid = event.userUuid;
            userNameView.setText(event.userName);
            updateSubmitButton();
        }
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_voice_reminder);
    }

    /**
     * Clears and rebuilds options. Each entry gets its 1-based position, the name and the id, so
     * picker index i maps to data element i. A null reply or empty list leaves options empty.
     */
    public final void fillOptions(VoiceReminderBean result) {
        options.clear();
        if (result != null && result.data != null && !CollectionUtils.isEmpty(result.data)) {
            for (int i = 0; i < result.data.size(); i++) {
                VoiceReminderData data = result.data.get(i);
                options.add(new CommonData(i + 1, data.name, data.id));
            }
        }
    }

    /**
     * Sends no parameters; the reply is parsed as VoiceReminderBean under REQUEST_DATA_KEY.
     */
    private void loadReminderTypes() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity().build();
        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2()
                .listener(this)
                .requestType(2001)
                .url(AppConfig.marketTravelToolVoiceEventUrl)
                .tag(REQUEST_DATA_KEY)
                .responseClass(VoiceReminderBean.class)
                .params(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), requestBuilder);
    }

    /**
     * The blocking dialog shown here is dismissed in onNetworkError's REQUEST_DATA_ADD_KEY branch.
     */
    private void sendReminder() {
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("event_id", eventId)
                .add("to_user_uuid", toUserUuid)
                .add("chance_id", chanceId)
                .build();

        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2()
                .listener(this)
                .requestType(2002)
                .url(AppConfig.marketTravelToolVoiceNoticeUrl)
                .tag(REQUEST_DATA_ADD_KEY)
                .responseClass(BaseHaloBean.class)
                .params(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), requestBuilder);
    }

    /**
     * The launch goes through ActivityNavigator instead of calling startActivity directly.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, VoiceReminderActivity.class);
        ActivityNavigator.startLoginCheckedActivity(context, starter, true);
    }
}
