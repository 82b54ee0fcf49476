/*
 * Shows a fixed menu of four handbook types for the id passed to start and routes each tap by
 * title. The first two open a handbook list screen directly. The other two first post a
 * notebook-creation request, and the response handler opens a screen chosen by the type sent with
 * that request. Pull to refresh and load more are turned off because the list is built locally.
 */
package com.peltebex.halozhuge.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.detail.bean.ChooseHandbookTypeItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.dorsania.MarriageMaterialActivity;
import com.peltebex.halozhuge.dorsania.PerMarriageHomeActivity;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import multitype.ItemActionListener;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.adapter.HandbookTypeAdapter;
import listend.ListEndAdapter;
import me.drakeet.multitype.MultiTypeAdapter;
import http.HttpRequest.RequestBuilder2;
import app.toast.ToastUtil;

public class ChooseHandbookTypeActivity extends HaloBaseRecyclerActivity {
    public String id;
    public static final String REQUEST_PRE_MARRIAGE_CREATE = "REQUEST_PRE_MARRIAGE_CREATE";


    /**
     * Launches through the navigator's login-checked path, carrying the id extra read in
     * initContentView.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, ChooseHandbookTypeActivity.class);
        intent.putExtra("id", id);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_base_smart_pull_to_refresh);
        id = getIntent().getStringExtra("id");
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void loadData() {
        super.loadData();

        showContent();

        // The list is rebuilt from scratch on each load: four type tiles followed by an end marker
        // with a zero background colour.
        resetItems();
        appendItem(new ChooseHandbookTypeItem(R.drawable.ico_process, "流程单", "目的地婚礼日的婚礼流程"));
        appendItem(new ChooseHandbookTypeItem(R.drawable.ico_trip, "出行手册", "目的地旅行婚礼攻略"));
        appendItem(new ChooseHandbookTypeItem(R.drawable.ico_plan, "备婚待办", "目的地旅行婚礼的To Do List"));
        appendItem(new ChooseHandbookTypeItem(R.drawable.ico_list, "物品清单", "目的地旅行婚礼的To Do List"));
        ListEndItem endItem = new ListEndItem().setBackgroundColor(0);
        setEndItemData(endItem);
        addEndItem(endItem);
        notifyAdapter();
    }


    @Override
    public void bindViews() {
        super.bindViews();
        // Both are disabled, which is why onRefresh and onLoadMore are empty.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        setCenterTitle("备婚管理");
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        adapter.register(ChooseHandbookTypeItem.class, new HandbookTypeAdapter().setActionListener(new ItemActionListener<ChooseHandbookTypeItem>() {
            @Override
            public void onAction(ChooseHandbookTypeItem item, String... args) {
                // Routing depends on exact title text, so renaming a tile in loadData without
                // updating these cases leaves that tile doing nothing.
                switch (item.title) {
                    case "流程单":
                    case "出行手册":
                        OrderHandbookListActivityV2.launch(ChooseHandbookTypeActivity.this, id, item.title);
                        break;
                    case "物品清单":
                        createNotebook("material");
                        break;
                    case "备婚待办":
                        createNotebook("count_down");
                        break;
                }
            }
        }));
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void onNetworkError(String tag, int type, String errorInfo, BaseHaloBean bean) {
        super.onNetworkError(tag, type, errorInfo, bean);
        switch (tag) {
            case REQUEST_PRE_MARRIAGE_CREATE:
                dismissTransparentDialog();
                if ("1".equals(bean.iRet)) {
                    //查看详情
                    if ("count_down".equals(bean.requestParamsEntity.paramsMap.get("type"))) {
                        // The type is read back from the request parameters attached to the
                        // response: count_down opens the planning home screen and any other type
                        // opens the material screen.
                        PerMarriageHomeActivity.start(ChooseHandbookTypeActivity.this, id, bean.requestParamsEntity.paramsMap.get("type"));
                    } else {
                        MarriageMaterialActivity.start(ChooseHandbookTypeActivity.this, id);
                    }
                } else {
                    ToastUtil.showToastWithoutContext(bean.info);
                }
                break;
        }
    }

    /**
     * Posts to a URL built from the id and a notebook path part, with the type in the body; the
     * dialog shown here is dismissed in onNetworkError.
     */
    private void createNotebook(String type) {
        showTransparentDialog();
        HLRequestParamsEntity params = new HLRequestParamsEntity()
                .addUrlPart("id", id)
                .addUrlPart("notebook")
                .add("type", type)
                .build();
        RequestBuilder2 request = new RequestBuilder2()
                .setCallback(ChooseHandbookTypeActivity.this)
                .setMethod(2002)
                .setUrl(AppConfig.marketTravelOrderAlt3Url)
                .setTag(REQUEST_PRE_MARRIAGE_CREATE)
                .setBeanClass(BaseHaloBean.class)
                .setParams(params);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), request);
    }
}
