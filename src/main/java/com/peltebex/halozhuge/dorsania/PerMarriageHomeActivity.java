/*
 * Shows the wedding-preparation task list for one order: overall progress, the customer name, the
 * wedding date, a live countdown, and a list of steps with their child tasks. setupContent reads
 * id and type from the intent. bindViews creates the timer manager, the countdown task and the
 * RecyclerView adapter, and loadData sends the request whose response comes back through
 * onNetworkError. bindHomeData groups the flat task list under its steps, fills the header texts,
 * starts the countdown and hands the steps to the adapter. The activity's pause, resume and
 * destroy callbacks are passed on to the timer manager.
 */
package com.peltebex.halozhuge.dorsania;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ui.click.DebouncedClickListener;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;
import app.util.ResourceUtil;

import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseShareActivity;
import com.peltebex.halozhuge.dorsania.bean.DorsaNiaHomeBean;
import com.peltebex.halozhuge.dorsania.bean.DorsaNiaHomeData;
import com.peltebex.halozhuge.dorsania.bean.DorsaNiaStepChildItem;
import com.peltebex.halozhuge.dorsania.bean.DorsaNiaStepItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import me.drakeet.multitype.MultiTypeAdapter;
import http.HttpRequest;
import multitype.MultiTypeAdapterBuilder;
import dorsania.ui.DorsaNiaStepAdapter;

import java.util.ArrayList;
import java.util.List;

import library.manager.CountDownManager;
import library.manager.CountDownTask;

import me.drakeet.multitype.Items;

public class PerMarriageHomeActivity extends HaloBaseShareActivity {

    /**
     * Matches the home request to its case in onNetworkError.
     */
    public static final String HOME_REQUEST_TAG = "REQUEST_PRE_MARRIAGE_HOME_DATA";
    public TextView tv_progress;
    public TextView tv_subtitle;
    public TextView tv_marry_date;
    public CountDownViewDorsaNia cdv_less_time;
    public RecyclerView rv_main;
    public LinearLayout ll_banner;
    public String id;
    public String type;
    public MultiTypeAdapter adapter;
    /**
     * Step items reused across binds; each bind clears them and refills them from step_arr.
     */
    public List<DorsaNiaStepItem> steps = new ArrayList<>();
    public Items items;
    public CountDownManager timerManager;
    public CountDownTask countDown;

    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        requestHomeData();
    }

    private void requestHomeData() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart("id", id).addUrlPart("notebook").add("type", type).build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2().setListener(this).setMethod(2001).setUrl(AppConfig.marketTravelOrderAlt2Url).setTag(HOME_REQUEST_TAG).setBeanClass(DorsaNiaHomeBean.class).setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        timerManager = new CountDownManager();
        tv_progress = findViewById(R.id.tv_progress);
        tv_subtitle = findViewById(R.id.tv_subtitle);
        tv_marry_date = findViewById(R.id.tv_marry_date);
        cdv_less_time = findViewById(R.id.cdv_less_time);
        rv_main = findViewById(R.id.rv_main);
        ll_banner = findViewById(R.id.ll_banner);
        // Only the count_down type gets a title; any other type leaves the centre title empty.
        setCenterTitle("count_down".equals(type) ? ResourceUtil.getStringValue(R.string.Licheng_travel_wedding_wedding_preparation_to_be_done) : "");
        adapter = new MultiTypeAdapter();
        items = new Items();
        MultiTypeAdapterBuilder.create(rv_main, adapter, items)
                .setLayoutManager(new HLLinearLayoutManager(this))
                .register(DorsaNiaStepItem.class, new DorsaNiaStepAdapter())
                .attach();
        // Both tick and finish push the task's expiration time to the countdown view through
        // getCountDownView.
        countDown = timerManager.createTask(new CountDownTask.Listener() {
            @Override
            public void onTick(long expirationTime) {
                getCountDownView(PerMarriageHomeActivity.this).setTime(expirationTime);
            }

            @Override
            public void onFinish(long expirationTime) {
                getCountDownView(PerMarriageHomeActivity.this).setTime(expirationTime);
            }
        });
    }

    private static CountDownViewDorsaNia getCountDownView(PerMarriageHomeActivity activity) {
        return activity.cdv_less_time;
    }

    @SuppressLint({"SetTextI18n", "NotifyDataSetChanged"})
    private void bindHomeData(DorsaNiaHomeBean baseHaloBean) {
        DorsaNiaHomeData data = baseHaloBean.data;
        steps.clear();
        steps.addAll(data.step_arr);
        //初始化拆解父级的list
        for (DorsaNiaStepItem stepItem : steps) {
            // Clearing lists and counts first keeps a repeated bind from doubling children or
            // completed totals.
            stepItem.list.clear();
            stepItem.progress_over = 0;
        }
        int all_num = 0;
        int over_num = 0;
        // all_num counts only children whose step matches a step item, so unmatched children are
        // in neither total. With five matched children, two of them with status "1", the label
        // reads the Completed string followed by " 2/5".
        for (DorsaNiaStepChildItem item : data.list) {
            //将子级分配到父级
            for (DorsaNiaStepItem stepItem : steps) {
                if (item.step.equals(stepItem.step)) {
                    stepItem.list.add(item);
                    all_num++;
                    if ("1".equals(item.status)) {
                        stepItem.progress_over++;
                        over_num++;
                    }
                    // A child joins only the first step with an equal step value.
                    break;
                }
            }
        }

        tv_progress.setText(ResourceUtil.getStringValue(R.string.Completed) + " " + over_num + "/" + all_num);
        tv_subtitle.setText(data.order.customer_name + ResourceUtil.getStringValue(R.string.Marriage_preparation_to_be_done));
        tv_marry_date.setText(ResourceUtil.getStringValue(R.string.Wedding_date_four) + "：" + data.order.date);

        // Treats last_time as seconds and turns it into an absolute end time. A last_time of 86400
        // ends 86,400,000 ms, one day, after now. The 1000L operand keeps the product in long
        // arithmetic.
        countDown.start(System.currentTimeMillis() + data.order.last_time * 1000L);
        items.clear();
        // The first step is marked selected before the list is shown, so step_arr must have at
        // least one entry.
        steps.get(0).is_selected = true;
        items.addAll(steps);
        adapter.notifyDataSetChanged();

        // data is captured by the click handler, so the share dialog uses the share info from this
        // bind.
        if ("1".equals(data.share.share_is_able)) {
            topBarRightImage.setImageResource(R.drawable.nav_btn_share_black);
            topBarRightImage.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    showShareDialogV2(data.share, 1, 4);
                }
            });
        }
    }

    @Override
    public void onNetworkError(String requestTag, int httpCode, String errorMsg, BaseHaloBean baseHaloBean) {
        super.onNetworkError(requestTag, httpCode, errorMsg, baseHaloBean);
        switch (requestTag) {
            // showContent runs before either branch, clearing the loading state before the data or
            // the empty layout is shown.
            case HOME_REQUEST_TAG:
                showContent();
                if ("1".equals(baseHaloBean.iRet)) {
                    bindHomeData((DorsaNiaHomeBean) baseHaloBean);
                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                    showEmptyLayout();
                }
                break;
        }
    }

    /**
     * The extras use the keys "id" and "type", which setupContent reads back.
     */
    public static void start(Context context, String id, String type) {
        Intent inten = new Intent(context, PerMarriageHomeActivity.class);
        inten.putExtra("id", id);
        inten.putExtra("type", type);
        ActivityNavigator.startLoginCheckedActivity(context, inten, true);
    }

    @Override
    public void setupContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pre_marriage_home);
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The manager is created in bindViews, so these callbacks skip it if they run before that.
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
}
