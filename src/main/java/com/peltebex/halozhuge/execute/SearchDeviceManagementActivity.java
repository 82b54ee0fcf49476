package com.peltebex.halozhuge.execute;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.execute.bean.DeviceManagementBean;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.statistics.bean.EquipmentTypeItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.statistics.adapter.EquipmentTypeViewBinder;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;
import http.HttpRequest;
import listend.ListEndAdapter;
import me.drakeet.multitype.MultiTypeAdapter;
import ui.click.DebouncedClickListener;

/**
 * 设备管理搜索：按关键字（keyword）查设备管理列表，结果按设备类型分组展示。
 */
public class SearchDeviceManagementActivity extends HaloBaseRecyclerActivity {
    public static final String REQUEST_SEARCH_DEVICE = "request_search_device";

    public EditText searchEdit;
    public ImageView backButton;
    public ImageView searchCloseButton;
    public TextView titleView;
    public String searchText = "";

    public static void start(Context context) {
        Intent route = new Intent(context, SearchDeviceManagementActivity.class);
        ActivityNavigator.startLoginCheckedActivity(context, route, true);
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_customer);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        backButton = findViewById(R.id.iv_back);
        searchEdit = findViewById(R.id.edit_search);
        searchCloseButton = findViewById(R.id.iv_search_close);
        titleView = findViewById(R.id.tv_title);
        titleView.setText(R.string.Device_management);
        searchEdit.setHint("输入设备名称搜索");
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                }
                String text = searchEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    hideKeyboard();
                    searchText = text;
                    showTransparentDialog();
                    requestDevices();
                }
                return true;
            }
        });
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });
        searchCloseButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                searchEdit.setText("");
            }
        });
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        adapter.register(EquipmentTypeItem.class, new EquipmentTypeViewBinder().setType("1"));
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onRefresh() {
        requestDevices();
    }

    private void requestDevices() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity().add("keyword", searchText).build();
        HttpRequest.Builder builder = new HttpRequest.Builder().setContext(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketTravelToolEquipmentManagerUrl)
                .setTag(REQUEST_SEARCH_DEVICE)
                .setBeanClass(DeviceManagementBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    @Override
    public void onNetworkError(String type, int what, String error, BaseHaloBean result) {
        super.onNetworkError(type, what, error, result);
        if (REQUEST_SEARCH_DEVICE.equals(type)) {
            dismissTransparentDialog();
            showContent();
            if ("1".equals(result.iRet)) {
                showDevices((DeviceManagementBean) result);
            } else {
                ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), result.info);
            }
        }
    }

    public final void showDevices(DeviceManagementBean bean) {
        resetItems();
        if (bean == null || bean.data == null || CollectionUtils.isEmpty(bean.data.list)) {
            notifyAdapter();
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            return;
        }
        appendItems(bean.data.list);
        ListEndItem endItem = new ListEndItem();
        setEndItemData(endItem);
        addEndItemAfterLayout(endItem);
        notifyAdapter();
    }
}
