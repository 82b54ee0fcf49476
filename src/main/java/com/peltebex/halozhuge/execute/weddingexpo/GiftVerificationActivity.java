/*
 * Shows gift redemption data for one wedding expo and lets the user switch expo or scan a code to
 * redeem. loadData requests the expo list first; its response picks the expo saved under
 * "expo_address_bean" in SpUtil, or the first one, and then requests that expo's gift data, which
 * showGiftData puts into the list. Both responses come back through onNetworkError, routed by tag.
 * Picking another expo updates expoId, isRunning and the saved expo before fetching again. A card
 * tap while isRunning is "1" asks for permissions and opens the scanner; the scan result arrives
 * as a NameBitmapPair event and opens the confirmation screen, and a SpareBeanV0 event reloads the
 * gift data.
 */
package com.peltebex.halozhuge.execute.weddingexpo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.drakeet.multitype.MultiTypeAdapter;
import ui.click.DebouncedClickListener;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.execute.weddingexpo.bean.BeeManageBean;
import com.peltebex.halozhuge.execute.weddingexpo.bean.BeeManageItem;
import com.peltebex.halozhuge.execute.weddingexpo.bean.GiftVerificationBean;
import com.peltebex.halozhuge.execute.weddingexpo.bean.GiftVerificationData;
import com.peltebex.halozhuge.execute.weddingexpo.binder.GiftVerificationAdapter;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.zxing.MipCaptureActivity;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.bean.NameBitmapPair;
import app.bean.SpareBeanV0;
import http.HttpRequest;
import library.util.Callback;
import library.util.JsonUtils;
import listend.ListEndAdapter;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import log.Logger;
import permission.AppPermissionInterceptor;
import storage.SpUtil;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 礼品核销
 */
public class GiftVerificationActivity extends HaloBaseRecyclerActivity {
    public ImageView ivBack;
    public LinearLayout llFilter;
    public TextView tvTitle, tvFilter;
    /**
     * Tags routing the two response types in onNetworkError.
     */
    public static final String EXPO_DATA_TAG = "request_data_expo";
    public static final String REQUEST_DATA_TAG = "request_data";

    /**
     * expoId and isRunning are set by the expo list response or the picker; isRunning "1" is the
     * only value that lets a card tap start scanning.
     */
    public String title, expoId, isRunning;
    /**
     * Picker rows built from the expo list, with the expo id as each row's value.
     */
    public List<CommonData> expoList = new ArrayList<>();
    /**
     * Full items from the last expo list response, used to look up is_runing and the item to save
     * when the picker changes expo.
     */
    public List<BeeManageItem> expoItems = new ArrayList<>();

    /**
     * 展会列表
     */
    private void requestExpoList() {
        // The list request carries no parameters.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().build();
        HttpRequest.RequestBuilder2 builder2 = new HttpRequest.RequestBuilder2()
                .setCallback(GiftVerificationActivity.this)
                .setMethod(2001)
                .setUrl(AppConfig.marketWeddingExpoListUrl)
                .setTag(EXPO_DATA_TAG)
                .setBeanClass(BeeManageBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder2);
    }

    /**
     * 礼品核销数据
     */
    private void requestGiftData() {
        // Sends the expoId currently chosen; called after the list response, on pull-to-refresh,
        // after a picker change and on a SpareBeanV0 event.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().add("expo_id", expoId).build();
        HttpRequest.RequestBuilder2 builder2 = new HttpRequest.RequestBuilder2()
                .setCallback(GiftVerificationActivity.this)
                .setMethod(2001)
                .setUrl(AppConfig.marketWeddingExpoGiftUrl)
                .setTag(REQUEST_DATA_TAG)
                .setBeanClass(GiftVerificationBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder2);
    }

    /**
     * Stores the page title under "title", which bindViews reads into the header.
     */
    public static void start(Context context, String pageTitle) {
        Intent intent = new Intent(context, GiftVerificationActivity.class);
        intent.putExtra("title", pageTitle);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    /**
     * Replaces the whole list with the single data item and an end item, and stops the
     * pull-to-refresh spinner.
     */
    public final void showGiftData(GiftVerificationData data) {
        finishRefresh();
        resetItems();
        appendItem(data);
        ListEndItem end = new ListEndItem();
        setEndItemData(end);
        addEndItemAfterLayout(end);
        finishLoadMoreImmediately();
        notifyAdapter();
    }

    @Override
    public void onNetworkError(String tag, int errorType, String message, BaseHaloBean baseHaloBean) {
        super.onNetworkError(tag, errorType, message, baseHaloBean);
        switch (tag) {
            case REQUEST_DATA_TAG:
                // Content is shown and the dialog closed for success and failure alike.
                showContent();
                dismissTransparentDialog();
                if ("1".equals(baseHaloBean.iRet)) {
                    GiftVerificationBean giftVerificationBean = (GiftVerificationBean) baseHaloBean;
                    // Data counts as present only when it names an expo with a non-empty id;
                    // otherwise the empty view is shown.
                    if (giftVerificationBean.data != null && giftVerificationBean.data.expo != null && !TextUtils.isEmpty(giftVerificationBean.data.expo.id)) {
                        showGiftData(giftVerificationBean.data);
                    } else {
                        stateLayout.showEmptyView(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
                        finishRefresh();
                    }
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
            case EXPO_DATA_TAG:
                if ("1".equals(baseHaloBean.iRet)) {
                    BeeManageBean expoBean = (BeeManageBean) baseHaloBean;
                    if (expoBean.data != null && !CollectionUtils.isEmpty(expoBean.data.list)) {
                        // Picker rows are rebuilt from scratch, and expoItems is replaced with the
                        // response's list.
                        expoList.clear();
                        expoItems = expoBean.data.list;
                        BeeManageItem defaultItem = null;
                        // A previously chosen expo is stored as JSON and restored here.
                        if (!TextUtils.isEmpty(SpUtil.getInstance().getString("expo_address_bean", ""))) {
                            defaultItem = JsonUtils.fromJson(SpUtil.getInstance().getString("expo_address_bean", ""), BeeManageItem.class);
                        }
                        for (int i = 0; i < expoBean.data.list.size(); i++) {
                            // Runs once per response: the chosen item, cached or first, is written
                            // back to storage.
                            if (i == 0) {
                                //如果第一次 没有选择过默认取第一个 否则拿缓存
                                if (defaultItem == null) {
                                    defaultItem = expoBean.data.list.get(i);
                                }
                                SpUtil.getInstance().putString("expo_address_bean", JsonUtils.toJson(defaultItem));
                            }
                            // The CommonData value holds the expo id that the picker later reads
                            // into expoId.
                            expoList.add(new CommonData(i, expoBean.data.list.get(i).title, expoBean.data.list.get(i).id));
                        }
                        // With no saved expo and a list of [A, B], A's title is shown and expoId
                        // becomes A's id.
                        tvFilter.setText(defaultItem.title);
                        expoId = defaultItem.id;
                        isRunning = defaultItem.is_runing;
                        // With a missing or empty expo list no gift request is made, and the
                        // empty view is shown.
                        requestGiftData();
                    } else {
                        showContent();
                        stateLayout.showEmptyView(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
                    }
                } else {
                    // A failed list request shows the server message and no gift request is made.
                    showContent();
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
        }
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void loadData() {
        super.loadData();
        // The gift request follows only after a successful expo list response.
        showLoading();
        requestExpoList();
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Enables the event bus so the onChangeEvent subscribers receive scan results and reload
        // events.
        setEventBusEnabled(true);
        // Load-more is off but refresh stays on, and onRefresh fetches the gift data again.
        refreshLayout.setEnableLoadMore(false);
        title = getIntent().getStringExtra("title");
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        llFilter = findViewById(R.id.ll_filter);
        tvFilter = findViewById(R.id.tv_filter);
        tvTitle.setText(title);
    }
    @Override
    public void onRefresh() {
        requestGiftData();
    }
    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // The card callback starts the permission request only when the selected expo's is_runing
        // is "1"; otherwise a tap does nothing.
        adapter.register(GiftVerificationData.class, new GiftVerificationAdapter().setClickCallback(new Callback<GiftVerificationData>() {
            @Override
            public void onResult(GiftVerificationData item) {
                //展会未开始不能扫码核销
                if ("1".equals(isRunning)) {
                    requestCameraPermission();
                }
            }
        }));
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        ivBack.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });

        llFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is not opened before the expo list has loaded.
                if (CollectionUtils.isEmpty(expoList)) {
                    return;
                }
                // Finds the row whose name matches the current label, falling back to 0 when none
                // does.
                int i = 0;
                for (; i < expoList.size(); i++) {
                    if (TextUtils.equals(tvFilter.getText().toString(), expoList.get(i).getName())) {
                        break;
                    }
                }
                if (i >= expoList.size()) {
                    i = 0;
                }
                PickerDialogs.showOptionPicker(getActivityContext(), R.layout.pickerview_my_option, "", expoList, i, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        // Choosing the expo already shown sends no request.
                        if (expoList.get(options1) == null || TextUtils.equals(tvFilter.getText().toString(), expoList.get(options1).getName())) {
                            return;
                        }
                        tvFilter.setText(expoList.get(options1).getName());
                        expoId = expoList.get(options1).getValue();
                        // Updates isRunning and the saved expo from the item whose id matches the
                        // new choice.
                        for (BeeManageItem item : expoItems) {
                            if (TextUtils.equals(expoId, item.id)) {
                                isRunning = item.is_runing;
                                SpUtil.getInstance().putString("expo_address_bean", JsonUtils.toJson(item));
                            }
                        }
                        // The dialog is closed in the REQUEST_DATA_TAG branch of onNetworkError.
                        showTransparentDialog();
                        requestGiftData();
                    }
                }, null);
            }
        });
    }


    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_gift_verification);
    }

    /**
     * 申请相机权限后打开扫码页面
     */
    public final void requestCameraPermission() {
        // Asks for storage and camera together. The scanner opens from onGranted only when the
        // camera permission is among those granted.
        XXPermissions.with(this)
                .permission("android.permission.MANAGE_EXTERNAL_STORAGE")
                .permission("android.permission.CAMERA")
                .interceptor(new AppPermissionInterceptor())
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        Logger.log("permission", "camera:\u6388\u6743\u62cd\u7167\u6743\u9650");
                        // all is false after a partial grant, so the granted list, not the flag,
                        // decides whether the scanner opens.
                        if (permissions == null || !permissions.contains("android.permission.CAMERA")) {
                            return;
                        }
                        MipCaptureActivity.startCapture(getActivityContext());
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // A denial is only logged; nothing is shown to the user.
                        Logger.log("permission", "camera:\u62d2\u7edd\u62cd\u7167\u6743\u9650");
                    }
                });
    }

    /**
     * 扫码回调获取结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(NameBitmapPair nameBitmapPair) {
        // Delivered on the main thread; a null event is ignored and an empty code shows a toast
        // instead of opening the confirmation screen.
        if (nameBitmapPair != null) {
            String qrcode = nameBitmapPair.key;
            if (TextUtils.isEmpty(qrcode)) {
                ToastUtil.showToastWithoutContext("\u626b\u63cf\u7ed3\u679c\u4e3a\u7a7a");
                return;
            }
            Logger.log("-qr_code-" + qrcode);
            // Passes the scanned code to the confirmation screen.
            GiftVerificationConfirmActivity.launch(getActivityContext(), qrcode);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(SpareBeanV0 bean) {
        // Any non-null event reloads the gift data for the current expoId, without the transparent
        // dialog.
        if (bean != null) {
            requestGiftData();
        }
    }
}
