/*
 * Collects a yes/no reduction answer for a receipt stage, plus a complaint answer and a
 * responsible user when the reduction answer is yes, then submits them to a server endpoint. The
 * static start method passes the stage id, the amount to submit and a display amount as extras,
 * which bindViews reads into fields. The click handlers set up in onPostBindViews share the
 * isReduce, userUuid and visible text state, and choosing no in either picker hides the dependent
 * rows and clears their values. The user is chosen on a separate screen and comes back through
 * onEvent; the save response is handled in onNetworkError, which finishes the screen when iRet is
 * "1".
 */
package com.peltebex.halozhuge.customer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.detail.SearchPerformUserActivity;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;

import app.bean.SpareBeanV2;
import app.bean.UserSelectEvent;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;
import app.util.ResourceUtil;
import http.HttpRequest;
import bus.EventBusHelper;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import ui.click.DebouncedClickListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReceiptStageCheckActivity extends HaloBaseHttpAppActivity {

    private TextView submitButton;
    private TextView amountText;
    private TextView reduceText;
    private TextView complaintText;
    private LinearLayout complaintLayout;
    private LinearLayout userLayout;
    private TextView userText;
    /**
     * Path part of the save request URL, read from the "id" extra.
     */
    private String stageId;
    /**
     * Value sent as the amount parameter; it is never shown on screen.
     */
    private String amount;
    /**
     * Only displayed in amountText; it is not sent with the request.
     */
    private String hintAmount;
    /**
     * Holds the value ("1" or "0") of the chosen reduction option; it stays null until the first
     * pick.
     */
    private String isReduce;
    /**
     * Empty string or the uuid from the last UserSelectEvent; sent as user_uuid.
     */
    private String userUuid;

    public static final String REQUEST_SAVE_RECEIPT_KEY = "REQUEST_SAVE_RECEIPT";
    /**
     * The two entries are rebuilt in onBeforeInitViews, and clearing the list first keeps a
     * repeated call from leaving four entries.
     */
    private List<CommonData> reduceOptions = new ArrayList<>();

    public static void start(Context activity, String stage, String amount, String hintAmount) {
        Intent intent = new Intent(activity, ReceiptStageCheckActivity.class);
        intent.putExtra("id", stage);
        intent.putExtra("amount", amount);
        intent.putExtra("hint_amount", hintAmount);
        // The final true argument is passed through to ActivityNavigator unchanged.
        ActivityNavigator.startLoginCheckedActivity(activity, intent, true);
    }


    @Override
    public void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_receipt_stage_check);
    }


    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        setCenterTitle(ResourceUtil.getStringValue(R.string.Balance_payment_collection_bill));
        reduceOptions.clear();
        // Yes / No options, shared by the reduction and complaint pickers
        reduceOptions.add(new CommonData(0L, "是", "1"));
        reduceOptions.add(new CommonData(1L, "否", "0"));


    }


    @Override
    public void bindViews() {
        super.bindViews();
        // Turned on here, before the user picker can be opened, so that onEvent can receive the
        // selected user.
        setEventBusEnabled(true);
        showTransparentDialogCancelable(true);
        stageId = getIntent().getStringExtra("id");
        amount = getIntent().getStringExtra("amount");
        hintAmount = getIntent().getStringExtra("hint_amount");
        topBarBack.setImageResource(R.drawable.nav_btn_close_black);
        submitButton = findViewById(R.id.tv_submit);
        amountText = findViewById(R.id.tv_amount);
        reduceText = findViewById(R.id.tv_reduce);
        complaintText = findViewById(R.id.tv_complaint);
        complaintLayout = findViewById(R.id.ll_complaint);
        userLayout = findViewById(R.id.ll_user);
        userText = findViewById(R.id.tv_user);
        // The screen shows hint_amount, while requestSaveReceipt later sends the separate amount
        // extra.
        amountText.setText(hintAmount);
    }

    @Override
    public void onPostBindViews() {
        super.onPostBindViews();
        reduceText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Preselects the option whose value matches isReduce; when nothing matches, for
                // example while isReduce is still null, the picker opens at index 0 ("是").
                int op = 0;
                for (int i = 0; i < reduceOptions.size(); i++) {
                    if (TextUtils.equals(isReduce, reduceOptions.get(i).getValue())) {
                        op = i;
                    }
                }
                PickerDialogs.showOptionPicker(getActivityContext(), R.layout.pickerview_my_option, "请选择", reduceOptions, op, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View view) {
                        isReduce = reduceOptions.get(options1).getValue();
                        reduceText.setText(reduceOptions.get(options1).getName());
                        // Only the value "1" reveals the complaint row; "0" also resets the
                        // complaint and user rows so a stale responsible user is not submitted.
                        if ("1".equals(isReduce)) {
                            complaintLayout.setVisibility(View.VISIBLE);
                        } else {
                            complaintLayout.setVisibility(View.GONE);
                            userLayout.setVisibility(View.GONE);
                            userUuid = "";
                            complaintText.setText("");
                            userText.setText("");
                        }
                    }
                }, null);
            }
        });
        complaintText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Matches on the displayed name rather than a stored value, because the complaint
                // answer is kept only as text in complaintText.
                int op = 0;
                for (int i = 0; i < reduceOptions.size(); i++) {
                    if (TextUtils.equals(complaintText.getText().toString(), reduceOptions.get(i).getName())) {
                        op = i;
                    }
                }
                PickerDialogs.showOptionPicker(getActivityContext(), R.layout.pickerview_my_option, "请选择", reduceOptions, op, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View view) {
                        complaintText.setText(reduceOptions.get(options1).getName());
                        // A complaint answer of "是" requires a responsible user; any other answer
                        // hides and clears the user row.
                        if ("是".equals(reduceOptions.get(options1).getName())) {
                            userLayout.setVisibility(View.VISIBLE);
                        } else {
                            userLayout.setVisibility(View.GONE);
                            userUuid = "";
                            userText.setText("");
                        }
                    }
                }, null);
            }
        });
        userText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The chosen user comes back asynchronously as a UserSelectEvent handled by
                // onEvent, not as an activity result.
                SearchPerformUserActivity.start(getActivityContext(), 0, userText.getText().toString());
            }
        });
        submitButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Checks the displayed text rather than isReduce, which is only set when a
                // reduction option is picked.
                if (TextUtils.isEmpty(reduceText.getText().toString())) {
                    ToastUtil.showToastWithoutContext("请选择是否有减免");
                    return;
                }

                // The complaint and responsible-user checks apply only when the reduction answer
                // is "1". The complaint answer itself is not sent and only decides whether a user
                // is required.
                if ("1".equals(isReduce)) {
                    if (TextUtils.isEmpty(complaintText.getText().toString())) {
                        ToastUtil.showToastWithoutContext("请选择是否客诉");
                        return;
                    }
                    if ("是".equals(complaintText.getText().toString())) {
                        if (TextUtils.isEmpty(userUuid)) {
                            ToastUtil.showToastWithoutContext("请选择责任人");
                            return;
                        }
                    }
                }
                requestSaveReceipt(amount);
            }
        });
    }

    @Override
    public void loadData() {
        super.loadData();
    }

    @Override
    public void onRequestError(String tag, int code, String msg, BaseHaloBean bean) {
        super.onRequestError(tag, code, msg, bean);
    }

    // Receives the responsible user picked in SearchPerformUserActivity
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserSelectEvent event) {
        // Stores both uuid and name: the uuid is submitted, and the name is shown and later passed
        // back to the search screen.
        if (event != null) {
            userUuid = event.uuid;
            userText.setText(event.name);
        }
    }

    private void requestSaveReceipt(String amount) {
        showTransparentDialog();
        // Builds the URL from stageId and "receipt", with a fixed step of "2". user_uuid is ""
        // whenever no responsible user applies.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("id", stageId)
                .addUrlPart("receipt")
                .add("step", "2")
                .add("amount", amount)
                .add("user_uuid", userUuid)
                .add("is_reduce", isReduce)
                .build();
        // The tag set here is what onNetworkError switches on to recognise this response.
        ApiRequestHelper.sendZhugeAltRequest(getContext(), new HttpRequest.RequestBuilder2()
                .setContext(this)
                .setRequestCode(2002)
                .setUrl(AppConfig.marketTravelOrderAlt6Url)
                .setTag(REQUEST_SAVE_RECEIPT_KEY)
                .setResponseType(BaseHaloBean.class)
                .setParams(entity));
    }

    @Override
    public void onNetworkError(String tag, int errorCode, String msg, BaseHaloBean baseHaloBean) {
        super.onNetworkError(tag, errorCode, msg, baseHaloBean);
        // Only the save tag is handled here; every other tag gets just the superclass handling.
        switch (tag) {
            case REQUEST_SAVE_RECEIPT_KEY:
                dismissTransparentDialog();
                // When iRet is "1", it posts an empty SpareBeanV2 to the event bus and closes the
                // screen. The server's info message is toasted whether or not iRet is "1".
                if ("1".equals(baseHaloBean.iRet)) {
                    EventBusHelper.getDefault().post(new SpareBeanV2());
                    finish();
                }
                ToastUtil.showToastWithoutContext(baseHaloBean.info);
                break;
        }
    }


}
