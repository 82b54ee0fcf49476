/*
 * Shows the whole question list from one request in a two-column grid. Load-more is turned off, so
 * refresh is the only way to reload. Each successful reply replaces the rows, numbers every item
 * by its index and rebuilds imageUrls in the same order. The item action then uses these to open
 * the photo viewer at the tapped item. Replies arrive through onNetworkError under the
 * REQUEST_ORDER tag.
 */
package com.peltebex.halozhuge.execute;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.execute.bean.QuestionListBean;
import com.peltebex.halozhuge.execute.bean.QuestionListItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;
import com.peltebex.halozhuge.view.LCGridLayoutManager;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.util2.CollectionUtils;
import app.adapter2.QuestionListAdapter;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;
import multitype.ItemActionListener;
import http.HttpRequest;
import me.drakeet.multitype.MultiTypeAdapter;
import listend.ListEndAdapter;

import java.util.ArrayList;
import java.util.List;

public class QuestionActivity extends HaloBaseRecyclerActivity {

    public static final String REQUEST_ORDER = "REQUEST_ORDER";

    /**
     * Null until the first non-empty reply; while it is null or empty, the item action does
     * nothing.
     */
    public List<String> imageUrls;

    public static void start(Context context) {
        Intent intent = new Intent(context, QuestionActivity.class);
        // Starts the screen through the login-checked navigator instead of calling startActivity
        // directly.
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        // Two columns; the manager is also given the items list for its end-item span handling.
        return new LCGridLayoutManager(getContext(), 2).applyEndItemSpan(items);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_question);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        refreshLayout.setEnableLoadMore(false);
        setCenterTitle("问题清单");
    }


    @Override
    public void onRefresh() {
        requestOrders();
    }

    /**
     * Left empty because load-more is disabled in bindViews and the whole list arrives in one
     * request.
     */
    @Override
    public void onLoadMore() {
    }


    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        adapter.register(QuestionListItem.class, new QuestionListAdapter().setActionListener(new ItemActionListener<QuestionListItem>() {
            @Override
            public void onAction(QuestionListItem data, String... args) {
                if (!CollectionUtils.isEmpty(imageUrls)) {
                    HLPhotoViewActivity.startWithUrls(QuestionActivity.this, imageUrls, data.position, true);
                }
            }
        }));
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void onNetworkError(String tag, int id, String message, BaseHaloBean response) {
        super.onNetworkError(tag, id, message, response);
        switch (tag) {
            case REQUEST_ORDER:
                showContent();
                if ("1".equals(response.iRet)) {
                    QuestionListBean bean = (QuestionListBean) response;

                    // An empty list shows the empty state and returns before imageUrls and the
                    // rows are replaced.
                    if (CollectionUtils.isEmpty(bean.data.list)) {
                        stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
                        return;
                    }
                    imageUrls = new ArrayList<>();
                    // Index and URL are written together, so position i always points at
                    // imageUrls.get(i). For example, tapping the third question opens the viewer
                    // at the third image.
                    for (int i = 0, size = bean.data.list.size(); i < size; i++) {
                        bean.data.list.get(i).position = i;
                        imageUrls.add(bean.data.list.get(i).image);
                    }

                    // Clearing before appending keeps a refresh from duplicating rows. The end
                    // item is added every time because the whole list is already loaded.
                    resetItems();
                    appendItems(bean.data.list);

                    ListEndItem endItem = new ListEndItem();
                    setEndItemData(endItem);
                    addEndItem(endItem);


                    startRefresh();
                    notifyAdapter();
                } else {
                    // A reply with any other iRet shows the server message and the empty layout.
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), response.info);
                    showEmptyLayout();
                }
                break;
        }
    }


    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        requestOrders();
    }

    private void requestOrders() {
        // The request carries no parameters and no page number.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .build();
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
                .setCallback(this)
                .setRequestType(2001)
                .setUrl(AppConfig.marketTravelToolQuestionUrl)
                .setTag(REQUEST_ORDER)
                .setBeanClass(QuestionListBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }
}
