/*
 * Marks an order as a risk. The user picks a risk level and must enter a remark; after a confirm
 * dialog, the remark and the level's value are sent against the order id from the launching
 * intent. The level defaults to "1", so submitting without picking one sends the first level. The
 * reply is handled in onNetworkError under REQUEST_TAG, which closes the screen and posts
 * CustomerDetailUpdateEvent when iRet is "1".
 */
package com.peltebex.halozhuge.customer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.ResourceUtil;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;

import bus.EventBusHelper;
import ui.click.DebouncedClickListener;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import com.afollestad.materialdialogs.MaterialDialog;
import event.CustomerDetailUpdateEvent;
import http.HttpRequest;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import app.toast.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CreateRiskOrderActivity extends HaloBaseHttpAppActivity {

    /**
     * Tag attached to the risk request; onNetworkError matches it to pick out that request's
     * reply.
     */
    public static final String REQUEST_TAG = "REQUEST_ORDER_RISK_CREATE";

    public String orderId;
    public LinearLayout levelLayout;
    public TextView levelText;
    public List<CommonData> levelOptions = new ArrayList<>();
    public EditText remarkInput;
    public TextView submitButton;
    /**
     * Starts at "1", the value of the first level option, and is replaced by the value of
     * whichever level is picked.
     */
    public String riskStatus = "1";

    /**
     * Stores the order id in the "id" extra that initLayout reads, then launches through the
     * navigator's login-checked start.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, CreateRiskOrderActivity.class);
        intent.putExtra("id", (Serializable) id);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_risk_order_create);
        orderId = getIntent().getStringExtra("id");

    }

    @Override
    public void onNetworkError(String requestTag, int status, String msg, BaseHaloBean resultBean) {
        super.onNetworkError(requestTag, status, msg, resultBean);
        switch (requestTag) {
            case REQUEST_TAG:
                // An iRet of "1" closes the dialog, posts CustomerDetailUpdateEvent so detail
                // screens can refresh, shows the message and finishes. Any other iRet shows the
                // message and keeps the form open.
                if ("1".equals(resultBean.iRet)) {
                    dismissTransparentDialog();
                    EventBusHelper.getInstance().post(new CustomerDetailUpdateEvent());
                    ToastUtil.showToastWithoutContext(resultBean.info);
                    finish();
                } else {
                    ToastUtil.showToastWithoutContext(resultBean.info);
                    dismissTransparentDialog();
                }
                break;
        }
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        // The names are localized labels shown in levelText, and the values "1" to "3" are sent as
        // status; the list is cleared first, so repeated calls keep three entries.
        CommonData commonData1 = new CommonData(1L, ResourceUtil.getStringValue(R.string.Level_1), "1");
        CommonData commonData2 = new CommonData(2L, ResourceUtil.getStringValue(R.string.Level_2), "2");
        CommonData commonData3 = new CommonData(3L, ResourceUtil.getStringValue(R.string.Level_3), "3");
        levelOptions.clear();
        levelOptions.add(commonData1);
        levelOptions.add(commonData2);
        levelOptions.add(commonData3);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        levelLayout = (LinearLayout) findViewById(R.id.ll_level);
        levelText = (TextView) findViewById(R.id.tv_level);
        remarkInput = (EditText) findViewById(R.id.et_remark);
        submitButton = (TextView) findViewById(R.id.tv_submit);
        setCenterTitle(ResourceUtil.getStringValue(R.string.Mark_risk));

        remarkInput.addTextChangedListener(new TextWatcher() {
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

        submitButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Only the remark is required, and an empty one shows a toast. Otherwise a confirm
                // dialog appears: OK dismisses it and calls submitRisk, while Cancel only
                // dismisses. The lambdas return null because the dialog callbacks must return a
                // value.
                if (TextUtils.isEmpty(remarkInput.getText().toString())) {
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Please_enter_the_risk_reason));
                } else {
                    new MaterialDialog(CreateRiskOrderActivity.this, MaterialDialog.getDEFAULT_BEHAVIOR()).title(null, ResourceUtil.getStringValue(R.string.Mark_risk)).message(null, ResourceUtil.getStringValue(R.string.Confirm_marking_order_risk), null).positiveButton(null, ResourceUtil.getStringValue(R.string.OK), confirmDialog -> {
                        confirmDialog.dismiss();
                        submitRisk();
                        return null;
                    }).negativeButton(null, ResourceUtil.getStringValue(R.string.Cancel), confirmDialog -> {
                        confirmDialog.dismiss();
                        return null;
                    }).show();
                }
            }
        });
    }

    @Override
    public void initListeners() {
        super.initListeners();
        levelLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The picker always opens at row 0 rather than the previous choice. It shows the
                // chosen name and stores the value; for example, picking the second row sets
                // riskStatus to "2".
                PickerDialogs.showOptionPicker(getContext(), R.layout.pickerview_my_option, "", levelOptions, 0, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        levelText.setText(levelOptions.get(options1).getName());
                        riskStatus = levelOptions.get(options1).getValue();

                    }
                }, null);
            }
        });
    }

    /**
     * Shows the transparent dialog before sending, and onNetworkError closes it. The order id and
     * "risk" form the URL; the remark is sent untrimmed and the level value goes as status.
     */
    public final void submitRisk() {
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("order_id", orderId)
                .addUrlPart("risk")
                .add("risk_remark", remarkInput.getText().toString())
                .add("status", riskStatus)
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2004)
                .setUrl(AppConfig.marketTravelOrderAlt3Url)
                .setTag(REQUEST_TAG)
                .setResultClass(BaseHaloBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getRequestContext(), builder);
    }

}
