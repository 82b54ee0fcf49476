/*
 * Shows the text given in the "text" extra under a fixed title. initContentView reads the extra,
 * bindViews finds the view and sets the title, and loadData puts the text in, so loadData depends
 * on both having run first. A null extra leaves the view empty, since TextView shows null as empty
 * text.
 */
package com.peltebex.halozhuge.progress;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.progress.bean.WorkMealRegisterSelectBean;
import com.peltebex.halozhuge.progress.bean.WorkMealRegisterSelectTitleItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.util2.CollectionUtils;

import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;

import app.toast.ToastUtil;

import http.HttpRequest;

/**
 * 展示传入的详细文本
 */
public class TextActivity extends HaloBaseHttpAppActivity {
    /**
     * Tag that routes the option reply in onNetworkError.
     */
    public static final String REQUEST_ORDER_SELECT = "REQUEST_ORDER_SELECT";

    public TextView textView;
    public String text;

    /**
     * The text is the only extra, and the launch goes through
     * ActivityNavigator.startLoginCheckedActivity.
     */
    public static void start(Context context, String text) {
        Intent intent = new Intent(context, TextActivity.class);
        intent.putExtra("text", text);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    @Override
    public void onNetworkError(String tag, int code, String msg, BaseHaloBean bean) {
        super.onNetworkError(tag, code, msg, bean);
        // Only REQUEST_ORDER_SELECT is handled: success passes the reply to bindSelect, failure
        // shows a toast with bean.info and the empty layout.
        switch (tag) {
            case REQUEST_ORDER_SELECT:
                showContent();
                if ("1".equals(bean.iRet)) {
                    bindSelect((WorkMealRegisterSelectBean) bean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), bean.info);
                    showEmptyLayout();
                }
                break;
        }
    }

    @Override
    public void loadData() {
        super.loadData();

        textView.setText(text);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        textView = (TextView) findViewById(R.id.tv_text);
        setCenterTitle("详细信息");
    }


    public final void requestSelect() {
        // Sends the "option" path part to marketTravelMenuFormUrl and expects a
        // WorkMealRegisterSelectBean back under REQUEST_ORDER_SELECT.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart("option")
                .build();
        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketTravelMenuFormUrl)
                .setTag(REQUEST_ORDER_SELECT)
                .setResponseClass(WorkMealRegisterSelectBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), requestBuilder);
    }

    public final void bindSelect(WorkMealRegisterSelectBean t) {
        // Returns early on a null reply or an empty list.
        if (t == null || CollectionUtils.isEmpty(t.data.list)) return;
        for (WorkMealRegisterSelectTitleItem bean : t.data.list) {
            if (CollectionUtils.isEmpty(bean.list)) {
                break;
            }
        }
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_text);
        text = getIntent().getStringExtra("text");
    }

}
