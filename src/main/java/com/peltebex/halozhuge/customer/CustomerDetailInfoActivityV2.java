package com.peltebex.halozhuge.customer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.progress.bean.OPDataContentItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import java.util.List;

import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.order.adapter.TextInfoChildBinder;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;
import http.HttpRequest;
import listend.ListEndAdapter;
import me.drakeet.multitype.MultiTypeAdapter;
import ui.click.DebouncedClickListener;

/**
 * One information page of an order (basic info, payment, receipts, service, performers...), shown
 * as label/value rows. The page is chosen by cate, the title comes from the caller.
 */
public class CustomerDetailInfoActivityV2 extends HaloBaseRecyclerActivity {
    public static final String REQUEST_INFO_DATA_KEY = "request_customer_info_data";

    public String orderId;
    public String cate;
    public String title;
    public View statusBarView;
    public ImageView backButton;
    public TextView titleView;

    /** Response of the info request: the rows of the page. */
    public static class InfoBean extends BaseHaloBean {
        public InfoData data;
    }

    public static class InfoData {
        public List<OPDataContentItem> list;
    }

    public static void start(Context context, String orderId, String cate, String title) {
        Intent intent = new Intent(context, CustomerDetailInfoActivityV2.class);
        intent.putExtra("id", orderId);
        intent.putExtra("cate", cate);
        intent.putExtra("title", title);
        ActivityNavigator.start(context, intent, true);
    }

    @Override
    public void setLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_proposal_list);
    }

    @Override
    public boolean shouldAddStatusBarPlaceholder() {
        return false;
    }

    @Override
    public void bindViews() {
        super.bindViews();
        titleView = findViewById(R.id.tv_title);
        backButton = findViewById(R.id.iv_back);
        statusBarView = findViewById(R.id.view_status_bar);
        statusBarView.getLayoutParams().height = ImmersionBar.getStatusBarHeight(this);
        titleView.setText(title);
        refreshLayout.setEnableLoadMore(false);
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        orderId = getIntent().getStringExtra("id");
        cate = getIntent().getStringExtra("cate");
        title = getIntent().getStringExtra("title");
        adapter.register(OPDataContentItem.class, new TextInfoChildBinder());
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        requestInfo();
    }

    @Override
    public void onRefresh() {
        requestInfo();
    }

    @Override
    public void onLoadMore() {
    }

    private void requestInfo() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart("id", orderId).addUrlPart("customer")
                .addUrlPart("info").add("cate", cate).build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2().setListener(this).setMethod(2001)
                .setUrl(AppConfig.marketTravelOrderAlt5Url).setTag(REQUEST_INFO_DATA_KEY)
                .setResponseClass(InfoBean.class).setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    @Override
    public void onNetworkError(String tag, int code, String msg, BaseHaloBean bean) {
        super.onNetworkError(tag, code, msg, bean);
        if (!REQUEST_INFO_DATA_KEY.equals(tag)) {
            return;
        }
        showContent();
        finishRefresh();
        if (!"1".equals(bean.iRet)) {
            ToastUtil.showToastWithoutContext(bean.info);
            return;
        }
        InfoBean infoBean = (InfoBean) bean;
        resetItems();
        if (infoBean.data == null || CollectionUtils.isEmpty(infoBean.data.list)) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
        } else {
            appendItems(infoBean.data.list);
            appendItem(new ListEndItem());
        }
        notifyAdapter();
    }
}
