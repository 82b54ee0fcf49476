/*
 * Shows a single switch that controls whether sale prices are displayed, reusing a group-setting
 * layout. The state lives in shared preferences under is_show_sale_price as "1" or "0". bindViews
 * reads it to set the icon, and each tap flips the icon, writes the new value and posts
 * SalePriceSettingChangedEvent so other screens can react. The activity also takes a travel order
 * id and a top flag from its intent. requestTopStatus uses them to send a top-status request, and
 * onNetworkError handles the reply by tag.
 */
package com.peltebex.halozhuge.shopping.clothes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import event.SalePriceSettingChangedEvent;
import event.TravelOrderTopChangedEvent;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import bus.EventBusHelper;
import http.HttpRequest;
import app.toast.ToastUtil;
import storage.SpUtil;
import ui.click.DebouncedClickListener;

/**
 * 婚纱售价设置 - 是否显示售价
 */
public class ClothesPriceSettingActivity extends HaloBaseHttpAppActivity {
    /**
     * Tag that routes the top-status reply to its branch in onNetworkError.
     */
    public static final String REQUEST_ORDER_TAG = "REQUEST_ORDER";
    public String travelOrderId;
    public String isTop;
    public ImageView settingIcon;
    public TextView titleView;

    @Override
    public void setupLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_setting);
        // Both extras are written by start; if the activity is opened without them, both fields
        // are null.
        travelOrderId = getIntent().getStringExtra("travel_order_id");
        isTop = getIntent().getStringExtra("is_top");
    }

    @Override
    public void bindViews() {
        super.bindViews();
        setCenterTitle("婚纱售价设置");
        settingIcon = findViewById(R.id.iv_setting);
        titleView = findViewById(R.id.tv_title);
        titleView.setText("是否显示售价");

        // Defaults to "0", so a preference that was never set shows the switch off.
        String isShowSalePrice = SpUtil.getPreferences().getString("is_show_sale_price", "0");

        settingIcon.setSelected("1".equals(isShowSalePrice));

        settingIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                settingIcon.setSelected(!settingIcon.isSelected());
                // The icon's state after the flip decides the stored value: selected writes "1",
                // unselected writes "0".
                String isShowSalePrice = settingIcon.isSelected() ? "1" : "0";

                SpUtil.getPreferences().putString("is_show_sale_price", isShowSalePrice);
                EventBusHelper.getDefault().post(new SalePriceSettingChangedEvent());
            }
        });
    }

    /**
     * Sends travelOrderId and "top" as URL path parts with is_top as a parameter, under request id
     * 2004 and REQUEST_ORDER_TAG. The transparent dialog shown here is dismissed in the
     * REQUEST_ORDER_TAG branch of onNetworkError.
     */
    private void requestTopStatus(String isTop) {
        showTransparentDialog();

        final HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart(travelOrderId)
                .addUrlPart("top")
                .add("is_top", isTop)
                .build();
        final HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .context(this)
                .requestId(2004)
                .url(AppConfig.marketTravelOrderAlt8Url)
                .tag(REQUEST_ORDER_TAG)
                .responseClass(BaseHaloBean.class)
                .params(entity);
        ApiRequestHelper.sendRequest(getContext(), builder);
    }


    public static void start(Context context, String travelOrderId, String isTop) {
        final Intent intent = new Intent(context, ClothesPriceSettingActivity.class);
        intent.putExtra("travel_order_id", travelOrderId);
        intent.putExtra("is_top", isTop);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }


    @Override
    public void onNetworkError(String tag, int requestId, String message, BaseHaloBean bean) {
        super.onNetworkError(tag, requestId, message, bean);
        // For the order tag, this dismisses the dialog, shows the server's info message and posts
        // TravelOrderTopChangedEvent whatever the reply says. Other tags get only the base
        // handling.
        switch (tag) {
            case REQUEST_ORDER_TAG:
                dismissTransparentDialog();
                ToastUtil.showToastWithoutContext(bean.info);
                EventBusHelper.getDefault().post(new TravelOrderTopChangedEvent());
                break;
        }
    }

}
