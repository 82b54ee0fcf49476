/*
 * Toggles the is_top value of one travel order from a switch image. start passes the order id and
 * the current value, and onSetContentView reads them back. bindViews sets the switch from that
 * value and sends a request on each tap. The response handler then shows the server message and
 * posts ProgressRefreshEvent.
 */
package com.peltebex.halozhuge.progress;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import events.ProgressRefreshEvent;

import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;

import app.toast.ToastUtil;

import app.util.ResourceUtil;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import http.HttpRequest;

import bus.EventBusHelper;

import ui.click.DebouncedClickListener;

public class GroupSettingActivity extends HaloBaseHttpAppActivity {

    private ImageView topSwitch;
    private String travelOrderId;
    /**
     * Holds only the value that came in through the intent. Taps never update it, and
     * requestSetTop's parameter shadows it.
     */
    private String isTop;
    public static final String REQUEST_ORDER_KEY = "REQUEST_ORDER";

    public static void start(Context ctx, String travelOrderId, String isTop) {
        Intent i = new Intent(ctx, GroupSettingActivity.class);
        i.putExtra("travel_order_id", travelOrderId);
        i.putExtra("is_top", isTop);
        ActivityNavigator.startLoginCheckedActivity(ctx, i, true);
    }

    @Override
    public void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_setting);
        // bindViews uses the isTop value read here to set the switch's starting state.
        travelOrderId = getIntent().getStringExtra("travel_order_id");
        isTop = getIntent().getStringExtra("is_top");
    }

    @Override
    public void bindViews() {
        super.bindViews();
        setCenterTitle(ResourceUtil.getStringValue(R.string.Group_setting));
        topSwitch = (ImageView) findViewById(R.id.iv_setting);

        topSwitch.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The switch flips before the request is sent and keeps that state whatever the
                // response says. It sends "1" when the switch is now selected, otherwise "0": for
                // example, starting from "1", one tap sends "0".
                topSwitch.setSelected(!topSwitch.isSelected());
                requestSetTop(topSwitch.isSelected() ? "1" : "0");
            }
        });
        // Only an exact "1" shows as selected; null or any other value shows as unselected.
        topSwitch.setSelected("1".equals(isTop));
    }

    private void requestSetTop(String isTop) {
        showTransparentDialog();
        // travelOrderId and "top" are passed as URL parts in that order, with is_top as a
        // parameter.
        HLRequestParamsEntity requestParams = new HLRequestParamsEntity()
                .addUrlPart(travelOrderId)
                .addUrlPart("top")
                .add("is_top", isTop)
                .build();

        HttpRequest.RequestBuilder2 requestBuilder2 = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setRequestCode(2004)
                .setUrl(AppConfig.marketTravelOrderAlt8Url)
                .setTag(REQUEST_ORDER_KEY)
                .setBeanClass(BaseHaloBean.class)
                .setParams(requestParams);
        ApiRequestHelper.sendZhugeRequest(getContext(), requestBuilder2);
    }

    @Override
    public void onNetworkError(String tag, int type, String errorReason, BaseHaloBean bean) {
        super.onNetworkError(tag, type, errorReason, bean);
        switch (tag){
            case REQUEST_ORDER_KEY:
                // Closes the dialog that requestSetTop opened.
                dismissTransparentDialog();
                // Every response shows the server info and posts ProgressRefreshEvent, whatever
                // iRet holds.
                ToastUtil.showToastWithoutContext(bean.info);
                EventBusHelper.getDefault().post(new ProgressRefreshEvent());
                break;
        }
    }
}
