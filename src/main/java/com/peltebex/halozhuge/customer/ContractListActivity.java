/*
 * Lists the contracts of one order and drives disclaimer signing for them. loadData,
 * pull-to-refresh and any ChangeEvent all call loadContracts, and its response replaces the list
 * through showContracts. Tapping a contract either opens its disclaimer PDF, if one exists, or
 * requests a signing URL. While the URL comes back empty it is requested again every 10 seconds,
 * up to 10 times; once a URL arrives it opens in a web view and the list reloads. signRetryHandler
 * holds any pending poll and is cleared in onDestroy.
 */
package com.peltebex.halozhuge.customer;

import me.drakeet.multitype.MultiTypeAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.baserooter.webview.ShareBridgeWebViewActivity;
import com.peltebex.halozhuge.baserooter.webview.ShareWebViewActivity;
import com.peltebex.halozhuge.customer.bean.ReceiptAddBean;
import com.peltebex.halozhuge.customer.bean.ReceiptAddData;
import com.peltebex.halozhuge.customer.bean.ReceiptAddItem;
import com.peltebex.halozhuge.detail.RemotePDFActivity;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.progress.bean.ContractSignUrlBean;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.customer.adapter.ReceiptAddAdapter;
import app.util3.BridgeSwitch;
import ui.click.DebouncedClickListener;
import app.util2.CollectionUtils;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import event.ChangeEvent;
import listend.ListEndAdapter;
import multitype.ItemActionListener;
import app.toast.ToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import http.HttpRequest;

/**
 * 合同列表
 */
public class ContractListActivity extends HaloBaseRecyclerActivity {

    public static final String REQUEST_DATA = "request_data";
    /**
     * Tag for the signing-URL response; REQUEST_DATA tags the list response.
     */
    public static final String REQUEST_SIGN_DISCLAIMER = "REQUEST_ORDER_DISCLAIMER_SIGN";
    public static final String ID_KEY = "id";

    public TextView tvCreate;
    public String orderId;
    public String pageTitle;
    /**
     * The contract used by requestDisclaimerSign. It is set from the tapped item before the first
     * request and reused by every poll.
     */
    public String contractId;// 合同ID
    /**
     * Reset whenever a contract is picked for signing, so each contract gets its own limit of 10.
     */
    public int signRetryCount;// 合同签署地址获取次数
    /**
     * Created on the activity's thread, so delayed polls are delivered there. onDestroy drops any
     * poll still pending.
     */
    private final Handler signRetryHandler = new Handler();

    /**
     * The extras ID_KEY and "title" are read back in onBeforeInitViews.
     */
    public static void launch(Context activity, String id, String title) {
        Intent intent = new Intent(activity, ContractListActivity.class);
        intent.putExtra(ID_KEY, id);
        intent.putExtra("title", title);
        ActivityNavigator.startLoginCheckedActivity(activity, intent, true);
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        orderId = getIntent().getStringExtra(ID_KEY);
        pageTitle = getIntent().getStringExtra("title");
        setCenterTitle(pageTitle);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Needed so that onChangeEvent receives ChangeEvent posts.
        setEventBusEnabled(true);
        // Load more is off because one request returns the whole list, which is why onLoadMore is
        // empty.
        this.refreshLayout.setEnableLoadMore(false);
        this.tvCreate = this.findViewById(R.id.tv_create);
        this.tvCreate.setText("创建合同");
        this.tvCreate.setOnClickListener(
                new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        // Opens contract creation for the same order; a ChangeEvent posted
                        // afterwards would reload this list through onChangeEvent.
                        CreateContractActivity.start(getActivity(), orderId, pageTitle);
                    }
                });
    }

    @Override
    public void setLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_q_and_a_list);
    }

    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        loadContracts();
    }

    /**
     * 加载合同列表
     */
    private void loadContracts() {
        // URL parts are orderId and then "contracts"; there are no body fields.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart(orderId)
                .addUrlPart("contracts")
                .build();

        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setRequestType(2001)
                .setUrl(AppConfig.marketTravelOrderAlt7Url)
                .setTag(REQUEST_DATA)
                .setBeanClass(ReceiptAddBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    @Override
    public void onNetworkError(String tag, int code, String msg, BaseHaloBean baseBean) {
        super.onNetworkError(tag, code, msg, baseBean);
        switch (tag) {
            case REQUEST_DATA:
                // Clears the loading state from loadData whatever the outcome.
                showContent();
                if ("1".equals(baseBean.iRet)) {
                    ReceiptAddBean bean = (ReceiptAddBean) baseBean;
                    showContracts(bean.data);
                } else {
                    ToastUtil.showToastWithoutContext(baseBean.info);
                }
                break;
            case REQUEST_SIGN_DISCLAIMER:
                if ("1".equals(baseBean.iRet)) {
                    ContractSignUrlBean bean = (ContractSignUrlBean) baseBean;
                    if (bean.data != null) {
                        // A non-empty sign_url ends polling. The list reloads, and the URL opens
                        // in the bridge web view or the plain web view depending on BridgeSwitch.
                        if (!TextUtils.isEmpty(bean.data.sign_url)) {
                            dismissTransparentDialog();
                            loadContracts();
                            if (!BridgeSwitch.isEnabled()) {
                                ShareWebViewActivity.start(this, bean.data.sign_url, bean.data.share.h5_title, bean.data.share);
                            } else {
                                ShareBridgeWebViewActivity.start(this, bean.data.sign_url, bean.data.share.h5_title, bean.data.share);
                            }
                        } else {
                            // An empty URL means poll again. Because signRetryCount is reset to 0
                            // on each tap, counts 1 to 10 schedule a retry, so at most 10 retries
                            // follow the first request. The 11th empty reply reaches 11 and only
                            // dismisses the dialog. Polling also stops once the activity is
                            // finishing.
                            signRetryCount++;
                            if (signRetryCount <= 10 && !getActivity().isFinishing()) {
                                // The transparent dialog stays up through the 10,000 ms wait and
                                // is dismissed just before requestDisclaimerSign shows it again.
                                signRetryHandler.postDelayed(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                getActivity().runOnUiThread(
                                                        new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                dismissTransparentDialog();
                                                                requestDisclaimerSign();
                                                            }
                                                        });
                                            }
                                        },
                                        1000 * 10);
                            } else {
                                dismissTransparentDialog();
                            }
                        }
                    } else {
                        // With no data the flow stops: the dialog is hidden and no message is
                        // shown.
                        dismissTransparentDialog();
                    }
                } else {
                    // On failure the dialog is hidden and the server's info message is shown; no
                    // retry is made.
                    dismissTransparentDialog();
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseBean.info);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Drops any pending poll so that no request fires after the activity is destroyed.
        signRetryHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {
        // Refresh reloads without showLoading; showContracts clears and refills the items.
        loadContracts();
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        adapter.register(ReceiptAddItem.class, new ReceiptAddAdapter()
                .setActionListener(new ItemActionListener<ReceiptAddItem>() {
                    @Override
                    public void onAction(ReceiptAddItem item, String... actions) {
                        // With no disclaimer file the contract still needs signing, so a sign URL
                        // is requested. With a file, the PDF opens by item type and URL.
                        if (TextUtils.isEmpty(item.disclaimer_file_url)) {
                            contractId = item.id;
                            // Reset so that each tapped contract gets the full 10 retries.
                            signRetryCount = 0;
                            requestDisclaimerSign();
                        } else {
                            RemotePDFActivity.openPdf(ContractListActivity.this, item.type, item.disclaimer_file_url, "", "");
                        }
                    }
                }));
        // Registers the end-of-list row type that sits alongside the contract rows.
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(ChangeEvent event) {
        // Any non-null ChangeEvent reloads the list, whatever it carries.
        if (event != null) {
            loadContracts();
        }
    }

    /**
     * 请求免责声明签署地址
     */
    public final void requestDisclaimerSign() {
        // Dismissed by the REQUEST_SIGN_DISCLAIMER handler, or, while polling, just before the
        // next request.
        showTransparentDialog();
        // contract_id is taken from contractId, so that field must be set before this is called.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("order_id", orderId)
                .addUrlPart("disclaimer")
                .addUrlPart("sign")
                .addUrlPart("url")
                .add("contract_id", contractId)
                .build();

        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setRequestType(2001)
                .setUrl(AppConfig.marketTravelOrderAlt3Url)
                .setTag(REQUEST_SIGN_DISCLAIMER)
                .setBeanClass(ContractSignUrlBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    public final void showContracts(ReceiptAddData data) {
        // Items are cleared first, so each load replaces the list rather than adding to it.
        resetItems();
        // Null data or an empty list shows the empty state and skips notifyAdapter.
        if (data == null || CollectionUtils.isEmpty(data.list)) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.ico_blank, R.string.no_data_boe);
            startRefresh();
        } else {
            appendItems(data.list);
            startRefresh();
            notifyAdapter();
        }
    }

}
