/*
 * Lets a user choose a contract type and a signer role for an order, asks the server to create a
 * disclaimer contract, then fetches that contract's signing URL and opens it in a web view before
 * closing. loadData fetches the type list; the two pickers fill typeIndex, roleIndex and
 * customerRole; submit sends the create request. Every response comes back through onNetworkError,
 * keyed by its action string, which stores contractId and chains into requestSignUrl. When the
 * server returns an empty sign_url, the URL is polled again every 10 seconds, and onDestroy drops
 * any poll still queued.
 */
package com.peltebex.halozhuge.customer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.baserooter.webview.ShareBridgeWebViewActivity;
import com.peltebex.halozhuge.baserooter.webview.ShareWebViewActivity;
import com.peltebex.halozhuge.customer.bean.CreateContractBean;
import com.peltebex.halozhuge.customer.bean.CreateContractData;
import com.peltebex.halozhuge.customer.bean.CustomerListBean;
import com.peltebex.halozhuge.customer.bean.CustomerListData;
import com.peltebex.halozhuge.progress.bean.ContractSignUrlBean;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;

import app.util.ResourceUtil;
import app.util2.CollectionUtils;
import app.util3.BridgeSwitch;
import app.toast.ToastUtil;
import event.ChangeEvent;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import ui.click.DebouncedClickListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import bus.EventBusHelper;
import http.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CreateContractActivity extends HaloBaseHttpAppActivity {
    /**
     * Intent key for the order id; start writes it and onBeforeInitViews reads it back.
     */
    public static final String EXTRA_ID = "id";
    /**
     * Used only as the action tag of the type-list request, so onNetworkError matches that
     * response by this value.
     */
    public static final String EXTRA_REQUEST_DATA = "request_data";

    public TextView typeView;
    public TextView personView;
    public TextView submitView;
    public String title;
    public String orderId;
    /**
     * Server value of the picked role, such as "groom", while personView shows the localized
     * label.
     */
    public String customerRole;
    /**
     * Filled from the create-contract response and sent by requestSignUrl; it stays null if that
     * response has no data.
     */
    public String contractId;
    public List<CommonData> roleList = new ArrayList<>();
    public List<CommonData> typeList = new ArrayList<>();
    /**
     * Last picked positions, passed back to the pickers so they reopen on the previous choice.
     */
    public int roleIndex, typeIndex;
    public static final String ACTION_ORDER_DISCLAIMER_CONTRACT = "REQUEST_ORDER_DISCLAIMER_CONTRACT";
    public static final String ACTION_ORDER_DISCLAIMER_SIGN = "REQUEST_ORDER_DISCLAIMER_SIGN";
    public int retryCount;
    /**
     * Bound to the looper of the thread that builds the activity; its queue holds the delayed
     * sign-URL polls.
     */
    private final Handler pollHandler = new Handler();

    public static void start(Context context, String orderId, String title) {
        Intent intent = new Intent(context, CreateContractActivity.class);
        intent.putExtra(EXTRA_ID, orderId);
        intent.putExtra("title", title);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    @Override
    public void initLayout(Bundle bundle) {
        setContentView(R.layout.activity_create_contract);
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        // loadData builds the type-list URL from orderId, so it must be read here first.
        orderId = getIntent().getStringExtra(EXTRA_ID);
        title = getIntent().getStringExtra("title");
        setCenterTitle(title);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        setEventBusEnabled(true);
        typeView = (TextView) findViewById(R.id.tv_type);
        personView = (TextView) findViewById(R.id.tv_person);
        submitView = (TextView) findViewById(R.id.tv_submit);

        typeView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // typeList is empty until the type-list response has been parsed.
                PickerDialogs.showOptionPicker(getContext(),
                        R.layout.pickerview_my_option, "", typeList, typeIndex, new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                // Keeps the old selection if the picked entry is null.
                                if (typeList.get(options1) != null) {
                                    typeIndex = options1;
                                    // The shown name is also the value that requestCreateContract
                                    // sends as type, because fillTypeList builds each entry with
                                    // the name in both fields.
                                    typeView.setText(typeList.get(typeIndex).getName());
                                }
                            }
                        }, null);
            }
        });

        personView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                PickerDialogs.showOptionPicker(getContext(),
                        R.layout.pickerview_my_option, "", roleList, roleIndex, new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                if (roleList.get(options1) != null) {
                                    roleIndex = options1;
                                    // For example, picking position 1 sets customerRole to "bride"
                                    // and shows the Bride label.
                                    customerRole = roleList.get(roleIndex).getValue();
                                    personView.setText(roleList.get(roleIndex).getName());
                                }
                            }
                        }, null);
            }
        });

        submitView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // An empty view text is taken to mean nothing was picked, so the request is only
                // sent once both fields are filled.
                if (TextUtils.isEmpty(typeView.getText().toString())) {
                    ToastUtil.showToastWithoutContext("请选择合同类型～");
                } else if (TextUtils.isEmpty(personView.getText().toString())) {
                    ToastUtil.showToastWithoutContext("请选择签署人～");
                } else {
                    requestCreateContract();
                }
            }
        });
        // The roles are a fixed local list, while the types come from the server.
        initRoleList();
    }

    @Override
    public void loadData() {
        super.loadData();
        // The loading state ends in onNetworkError, where the type-list response calls
        // showContent.
        showLoading();
        requestCustomerList();
    }


    private void requestCustomerList() {
        // Path parts are the order id, then "contract" and "type".
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart(orderId)
                .addUrlPart("contract")
                .addUrlPart("type")
                .build();

        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .context(this)
                .requestId(2001)
                .url(AppConfig.marketTravelOrderAlt7Url)
                .action(EXTRA_REQUEST_DATA)
                .responseType(CustomerListBean.class)
                .params(entity);
        ApiRequestHelper.sendZhugeRequest(getRequestContext(), builder);
    }

    private void requestCreateContract() {
        // The dialog stays up through both the create request and the sign-URL request, until a
        // branch in onNetworkError dismisses it.
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("order_id", orderId)
                .addUrlPart("disclaimer")
                .addUrlPart("contract")
                .add("type", typeView.getText().toString())
                .add("customer_role", customerRole)
                .build();

        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .context(this)
                .requestId(2002)
                .url(AppConfig.marketTravelOrderAlt3Url)
                .action(ACTION_ORDER_DISCLAIMER_CONTRACT)
                .responseType(CreateContractBean.class)
                .params(entity);
        ApiRequestHelper.sendZhugeAltRequest(getRequestContext(), builder);
    }

    private void requestSignUrl() {
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("order_id", orderId)
                .addUrlPart("disclaimer")
                .addUrlPart("sign")
                .addUrlPart("url")
                .add("contract_id", contractId)
                .build();

        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .context(this)
                .requestId(2001)
                .url(AppConfig.marketTravelOrderAlt3Url)
                .action(ACTION_ORDER_DISCLAIMER_SIGN)
                .responseType(ContractSignUrlBean.class)
                .params(entity);
        ApiRequestHelper.sendZhugeAltRequest(getRequestContext(), builder);
    }

    /**
     * Replaces typeList only when the response has a non-empty list. A null bean, null data or
     * empty list keeps the previous entries.
     */
    public final void fillTypeList(CustomerListBean customerListBean) {
        if (customerListBean != null) {
            CustomerListData listData = customerListBean.data;
            if (listData != null && !CollectionUtils.isEmpty(listData.list)) {
                typeList.clear();
                for (int i = 0; i < customerListBean.data.list.size(); i++) {
                    // The position becomes the id, and the name fills both name and value. For
                    // example, names [A, B] give (0, A, A) and (1, B, B).
                    CommonData data = new CommonData(i, customerListBean.data.list.get(i).name, customerListBean.data.list.get(i).name);
                    typeList.add(data);
                }
            }
        }
    }

    @Override
    public void onNetworkError(String action, int loadType, String errorMsg, BaseHaloBean bean) {
        super.onNetworkError(action, loadType, errorMsg, bean);
        switch (action) {
            case EXTRA_REQUEST_DATA:
                showContent();
                if ("1".equals(bean.iRet)) {
                    fillTypeList((CustomerListBean) bean);
                } else {
                    ToastUtil.showToastWithoutContext(bean.info);
                }
                break;
            case ACTION_ORDER_DISCLAIMER_CONTRACT:
                if ("1".equals(bean.iRet)) {
                    CreateContractData contractData = ((CreateContractBean) bean).data;
                    if (contractData != null) {
                        contractId = contractData.id;
                    }
                    // Each newly created contract starts its own count of sign-URL polls.
                    retryCount = 0;
                    // The transparent dialog is not dismissed here, so it stays up into the
                    // sign-URL request.
                    requestSignUrl();
                } else {
                    dismissTransparentDialog();
                }
                // The server message is shown whether the create request succeeded or failed.
                ToastUtil.showToastWithoutContext(bean.info);

                break;
            case ACTION_ORDER_DISCLAIMER_SIGN:
                if ("1".equals(bean.iRet)) {
                    ContractSignUrlBean baseBean = (ContractSignUrlBean) bean;
                    if (baseBean.data != null) {
                        if (!TextUtils.isEmpty(baseBean.data.sign_url)) {
                            // Tells ChangeEvent subscribers, this activity's onChangeEvent among
                            // them, that the order changed.
                            EventBusHelper.getDefault().post(new ChangeEvent());
                            dismissTransparentDialog();
                            // BridgeSwitch picks which of the two web view activities opens the
                            // URL.
                            if (BridgeSwitch.isEnabled()) {
                                ShareBridgeWebViewActivity.Q1(CreateContractActivity.this, baseBean.data.sign_url, baseBean.data.share.h5_title, baseBean.data.share);
                            } else {
                                ShareWebViewActivity.G1(CreateContractActivity.this, baseBean.data.sign_url, baseBean.data.share.h5_title, baseBean.data.share);
                            }
                            // Closes this screen once the signing page has been opened.
                            finish();
                        } else {
                            // Sign url not ready yet: poll again after a delay, at most 10 times
                            retryCount++;
                            // retryCount is reset for each created contract, so it gets at most 10
                            // re-polls, about 100 s in all. On the 11th empty sign_url polling stops.
                            if (retryCount <= 10){
                                // No poll is queued once the activity is finishing.
                                if (!CreateContractActivity.this.isFinishing()){
                                    // Runs on pollHandler after 10000 ms.
                                    pollHandler.postDelayed(new Runnable() {
                                        public void run() {
                                            CreateContractActivity.this.runOnUiThread(new Runnable(){
                                                public void run() {
                                                    // Hides the current dialog before requestSignUrl
                                                    // shows it again.
                                                    dismissTransparentDialog();
                                                    requestSignUrl();
                                                }
                                            });
                                        }
                                    }, 10000);
                                }
                            } else {
                                dismissTransparentDialog();
                                ToastUtil.showToastWithoutContext(bean.info);
                            }
                        }
                    } else {
                        // Success without data ends the flow quietly, with no toast.
                        dismissTransparentDialog();
                    }
                } else {
                    dismissTransparentDialog();
                    // Uses the application instance as the context for the toast.
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance() ,bean.info);
                }
                break;
        }
    }

    private void initRoleList() {
        roleList.clear();
        // Each entry pairs a localized label with the fixed value that is sent as customer_role.
        roleList.add(new CommonData(0, ResourceUtil.getStringValue(R.string.Groom), "groom"));
        roleList.add(new CommonData(1, ResourceUtil.getStringValue(R.string.Bride), "bride"));

    }

    @Subscribe(threadMode = ThreadMode.MAIN)   //在ui线程执行
    public void onChangeEvent(ChangeEvent bean) {
        // Any non-null ChangeEvent, delivered on the main thread, reloads the type list.
        if (bean != null) {
            requestCustomerList();
        }
    }

    @Override
    public void onDestroy() {
        // Drops queued polls so no sign-URL request starts after the activity is destroyed.
        pollHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
