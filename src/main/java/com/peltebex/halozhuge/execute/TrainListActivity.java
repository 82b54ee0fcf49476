/*
 * Lists training video categories of the kind named in the launching intent, and opens the
 * matching sub-list when a row is tapped. The type extra is read when the adapter is set up, and
 * it then drives both the screen title and the request parameter. The first load and
 * pull-to-refresh send the same GET request. Its response comes back through onNetworkError under
 * REQUEST_DATA_KEY, and showTrainList renders it by replacing all rows and appending a closing end
 * item. Load-more is switched off because one response holds the whole list.
 */
package com.peltebex.halozhuge.execute;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.execute.bean.TrainListBean;
import com.peltebex.halozhuge.execute.bean.TrainListItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.adapter2.TrainListAdapter;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;
import http.HttpRequest;
import library.util.Callback;
import listend.ListEndAdapter;
import me.drakeet.multitype.MultiTypeAdapter;

public class TrainListActivity extends HaloBaseRecyclerActivity {

    public static final String TYPE_KEY = "type";
    public static final String REQUEST_DATA_KEY = "request_data";



    /**
     * Category kind from the TYPE_KEY extra. "train" picks the first-person training title and
     * leaves the course suffix off sub-list titles. Any other value, null included, gets the
     * course wording.
     */
    public String type;


    @Override
    public void onLoadMore() {
        loadData(false);
    }


    /**
     * Builds a GET request carrying type and tagged with REQUEST_DATA_KEY, so the response reaches
     * the matching case in onNetworkError. The first load and refresh both end here with the same
     * parameters.
     */
    private void loadData(boolean isRefresh) {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add(TYPE_KEY, type)
                .build();
        HttpRequest.Builder builder = new HttpRequest.Builder()
                .setCallback(this)
                .setRequestCode(2001)
                .setUrl(AppConfig.marketTrainVideoCateUrl)
                .setKey(REQUEST_DATA_KEY)
                .setHttpType(TrainListBean.class)
                .setRequestParamsEntity(entity);
        ApiRequestHelper.get(getContext(), builder);
    }

    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        loadData(false);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        if ("train".equals(type)) {
            setCenterTitle("第一视角培训视频");
        } else {
            setCenterTitle("课程视频");
        }

        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void onRefresh() {
        loadData(true);
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // bindViews and the request read this field, so any read before this runs sees null.
        if (getIntent() != null) {
            type = getIntent().getStringExtra(TYPE_KEY);
        }
        adapter.register(TrainListItem.class,
                new TrainListAdapter(new Callback() {
                    @Override
                    public void onResult(Object obj) {
                        TrainListItem item = (TrainListItem) obj;
                        // A row opens the sub-list when its en_name is not HOSTER and its name is
                        // not "". A null name also passes, because TextUtils.equals treats null as
                        // different from "". For example, type "course" and name "Basics" give the
                        // sub-list title "Basics｜课程视频", while type "train" leaves it as "Basics".
                        // HOSTER rows and rows with an empty name fall through to the host
                        // training list.
                        if (!TextUtils.equals("HOSTER", item.en_name)) {
                            if (!TextUtils.equals("", item.name)) {
                                SubTrainListActivity.start(TrainListActivity.this, item.id, item.name + ("train".equals(getType(TrainListActivity.this)) ? "" : "｜课程视频"), getType(TrainListActivity.this));
                                return;
                            }
                        }
                        HosterTrainListActivity.start(TrainListActivity.this.getActivityContext(), item.id, item.name);
                    }
                })
        );

        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_train_list);
    }

    public static void start(Context context, String type) {
        Intent intent = new Intent(context, TrainListActivity.class);
        intent.putExtra(TYPE_KEY, type);
        context.startActivity(intent);
        // overridePendingTransition exists only on Activity, so a non-Activity context gets the
        // default transition.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }


    @Override
    public void onNetworkError(String key, int requestCode, String e, BaseHaloBean result) {
        super.onNetworkError(key, requestCode, e, result);
        // Every response to the list request arrives here, successes included. iRet "1" renders
        // the list, and any other value shows the server's info text as a toast. The dialog and
        // loading state are cleared first, so both branches leave the content visible.
        switch (key) {
            case REQUEST_DATA_KEY:
                dismissTransparentDialog();
                showContent();
                if ("1".equals(result.iRet)) {
                    TrainListBean bean = (TrainListBean) result;
                    showTrainList(bean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), result.info);
                }

                break;

        }
    }

    public final void showTrainList(TrainListBean bean) {
        // A null bean or an empty list shows the empty state instead of rows.
        if (bean == null || CollectionUtils.isEmpty(bean.data.list)) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            startRefresh();
            return;
        }

        // Existing rows are cleared before appending, so a refresh replaces the list rather than
        // duplicating it.
        resetItems();
        appendItems(bean.data.list);
        startRefresh();

        ListEndItem listEndItem = new ListEndItem();
        setEndItemData(listEndItem);
        addEndItemAfterLayout(listEndItem);
        // 数据全部加在完毕
        finishLoadMoreImmediately();
        notifyAdapter();
    }

    public static String getType(TrainListActivity activity) {
        return activity.type;
    }

}
