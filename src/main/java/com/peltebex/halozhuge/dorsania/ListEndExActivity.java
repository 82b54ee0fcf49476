/*
 * Shows a to-do checklist for an order: entries grouped under steps, a done/total count, the
 * customer's name, the wedding date and a live countdown. setLayout reads the id and type extras;
 * bindViews finds views, sets the title from the type, attaches the step adapter and creates a
 * countdown task that feeds countDownView. loadData shows loading and sends the request, whose
 * reply comes back through onNetworkError, matched by its tag, and showHomeData fills the screen.
 * The countdown manager is paused, resumed and destroyed with the activity.
 */
package com.peltebex.halozhuge.dorsania;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import http.HttpRequest;
import dorsania.ui.DorsaNiaStepAdapter;
import me.drakeet.multitype.MultiTypeAdapter;
import multitype.MultiTypeAdapterBuilder;
import app.toast.ToastUtil;
import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseShareActivity;
import com.peltebex.halozhuge.dorsania.bean.DorsaNiaHomeBean;
import com.peltebex.halozhuge.dorsania.bean.DorsaNiaHomeData;
import com.peltebex.halozhuge.dorsania.bean.DorsaNiaStepChildItem;
import com.peltebex.halozhuge.dorsania.bean.DorsaNiaStepItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import ui.click.DebouncedClickListener;

import java.util.ArrayList;
import java.util.List;

import library.manager.CountDownManager;
import library.manager.CountDownTask;

import me.drakeet.multitype.Items;

public class ListEndExActivity extends HaloBaseShareActivity {
    /**
     * Tag set on the request and matched in onNetworkError to route the reply.
     */
    public static final String PRE_MARRIAGE_REQUEST = "REQUEST_PRE_MARRIAGE_HOME_DATA";

    public TextView progressText;
    public TextView subtitleText;
    public TextView marryDateText;
    public CountDownViewDorsaNia countDownView;
    public RecyclerView recyclerView;
    public LinearLayout bannerLayout;
    public MultiTypeAdapter adapter;
    public Items items;
    public String requestId;
    public String requestType;
    public List<DorsaNiaStepItem> stepItems = new ArrayList<>();
    public CountDownManager timerManager;
    public CountDownTask timer;

    /**
     * Receives the reply for the home-data request, with success judged here by iRet rather than
     * by which callback ran.
     */
    @Override
    public void onNetworkError(String requestCode, int errorType, String errorMsg, BaseHaloBean baseBean) {
        super.onNetworkError(requestCode, errorType, errorMsg, baseBean);
        switch (requestCode) {
            case PRE_MARRIAGE_REQUEST:
                showContent();
                // "1" means success; any other value toasts the server's info text and shows the
                // empty layout.
                if ("1".equals(baseBean.iRet)) {
                    // The request named DorsaNiaHomeBean as its response class, so the bean for
                    // this tag has that type.
                    DorsaNiaHomeBean bean = (DorsaNiaHomeBean) baseBean;
                    showHomeData(bean);
                } else {
                    ToastUtil.showToastWithoutContext(baseBean.info);
                    showEmptyLayout();
                }

                break;
        }
    }

    /**
     * Attaches each child entry to the first step whose step key equals its own and counts totals.
     * Example: steps A, B and children A(status 1), A(0), B(1), C(1) give A two children with
     * progress_over 1, B one with 1, and "已完成 2/3"; C matches no step and is neither listed nor
     * counted.
     */
    public final void showHomeData(DorsaNiaHomeBean bean) {
        DorsaNiaHomeData data = bean.data;
        final DorsaNiaHomeData finalData = data;
        stepItems.clear();
        stepItems.addAll(data.step_arr);
        int progressOver = 0;
        int progressTotal = 0;
        // Resets every step's children and done count so they come only from this response's
        // data.list.
        for (DorsaNiaStepItem item : stepItems) {
            item.list.clear();
            item.progress_over = 0;
        }
        for (DorsaNiaStepChildItem child : data.list) {
            for (DorsaNiaStepItem stepItem : stepItems) {
                // child.step is dereferenced, so each child needs a non-null step key.
                if (child.step.equals(stepItem.step)) {
                    stepItem.list.add(child);
                    progressTotal++;
                    if ("1".equals(child.status)) {
                        progressOver++;
                        stepItem.progress_over++;
                    }
                    // Stops at the first matching step, so a child is listed and counted once.
                    break;
                }
            }
        }

        progressText.setText("已完成 " + progressOver + "/" + progressTotal);
        subtitleText.setText(data.order.customer_name + "的备婚待办");
        marryDateText.setText("婚礼日期：" + data.order.date);

        // last_time is in seconds: 3600 gives an end time of now plus 3,600,000 ms; the long
        // literal keeps the product in long arithmetic.
        timer.start(System.currentTimeMillis() + data.order.last_time * 1000L);

        items.clear();
        // Marks the first step selected; step_arr must hold at least one step or get(0) throws.
        stepItems.get(0).is_selected = true;
        items.addAll(stepItems);
        adapter.notifyDataSetChanged();
        // The share button is set up only when sharing is enabled; finalData lets the click
        // handler reach the share data.
        if ("1".equals(data.share.share_is_able)) {
            topBarRightImage.setImageResource(R.drawable.nav_btn_share_black);
            topBarRightImage.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    showShareDialogV2(finalData.share, 1);
                }
            });
        }

    }

    /**
     * Builds the URL from the order id and the "notebook" segment, adds type as a parameter, and
     * tags the request so the reply reaches onNetworkError's matching case.
     */
    private void requestHomeData() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart("id", requestId)
            .addUrlPart("notebook")
            .add("type", requestType)
            .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
            .setListener(this)
            .setMethod(2001)
            .setUrl(AppConfig.marketTravelOrderAlt2Url)
            .setTag(PRE_MARRIAGE_REQUEST)
            .setResponseClass(DorsaNiaHomeBean.class)
            .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        requestHomeData();
    }

    @Override
    public void bindViews() {
        super.bindViews();

        // Created before the countdown task below, which comes from this manager.
        timerManager = new CountDownManager();
        progressText = findViewById(R.id.tv_progress);
        subtitleText = findViewById(R.id.tv_subtitle);
        marryDateText = findViewById(R.id.tv_marry_date);
        countDownView = findViewById(R.id.cdv_less_time);
        recyclerView = findViewById(R.id.rv_main);
        bannerLayout = findViewById(R.id.ll_banner);

        String title = "";
        // requestType is filled in setLayout, so this relies on setLayout running before
        // bindViews; any other type leaves the title empty.
        if ("count_down".equals(requestType)) {
            title = "礼成旅行婚礼-备婚待办";
        }
        setCenterTitle(title);

        adapter = new MultiTypeAdapter();
        items = new Items();
        MultiTypeAdapterBuilder.create(recyclerView, adapter, items)
            .setLayoutManager(new HLLinearLayoutManager(this))
            .register(DorsaNiaStepItem.class, new DorsaNiaStepAdapter())
            .attach();

        // Both tick and finish pass the remaining milliseconds straight to the countdown view.
        timer = timerManager.createTask(new CountDownTask.Listener() {
            @Override
            public void onTick(long time) {
                countDownView.setTime(time);
            }

            @Override
            public void onFinish(long time) {
                countDownView.setTime(time);
            }
        });


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards against lifecycle calls arriving before bindViews has created the manager.
        if (timerManager != null) {
            timerManager.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (timerManager != null) {
            timerManager.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (timerManager != null) {
            timerManager.resume();
        }
    }

    @Override
    public void setLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pre_marriage_home);
        // Extras read here are used later for the title and the request.
        requestId = getIntent().getStringExtra("id");
        requestType = getIntent().getStringExtra("type");
    }

    /**
     * Starts the screen with the order id and type as extras, going through the login-checked
     * navigator.
     */
    public static void start(Context context, String id, String type) {
        Intent intent = new Intent(context, ListEndExActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }
}
