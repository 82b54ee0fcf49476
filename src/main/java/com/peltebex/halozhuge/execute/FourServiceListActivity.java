/*
 * Shows a paged list of service items for one category, whose id and name arrive as intent extras.
 * loadList posts page, per_page and type to marketPerformUrl through ApiRequestHelper, with this
 * activity as the callback. The tagged response comes back in onNetworkError, which moves the
 * inherited page counter and hands the bean to showList. Tapping an item opens
 * FourServiceDetailActivity, and the share action opens the share dialog.
 */
package com.peltebex.halozhuge.execute;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.execute.bean.FourServiceListBean;
import com.peltebex.halozhuge.execute.bean.FourServiceListItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.adapter2.FourServiceListAdapter;
import ui.click.DebouncedClickListener;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import http.HttpRequest;
import listend.ListEndAdapter;
import me.drakeet.multitype.MultiTypeAdapter;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;

public class FourServiceListActivity extends HaloBaseRecyclerActivity {
    /**
     * Tag set on each list request and matched in onNetworkError to pick out its response.
     */
    public static final String REQUEST_DATA = "request_data";
    /**
     * Intent extra keys written by start and read back in onAdapterReady.
     */
    public static final String CATE_ID = "cate_id";
    public static final String CATE_NAME = "cate_name";

    public TextView titleView;
    public View statusBarView;
    public ImageView backButton;
    public String cateId, cateName;

    /**
     * A refresh sends page "0"; any other call asks for page + 1 from the inherited counter, which
     * moves only after a response succeeds. For example, with page at 3 a load-more sends "4", and
     * on success page++ makes it 4.
     */
    private void loadList(boolean isRefresh) {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("page", isRefresh ? "0" : String.valueOf(page + 1))
                .add("per_page", String.valueOf(pageSize))
                .add("type", cateId)
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2().setCallback(this)
                .setRequestCode(2001)
                .setUrl(AppConfig.marketPerformUrl)
                .setTag(REQUEST_DATA)
                .setResponseClass(FourServiceListBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    /**
     * Puts the category id and name into the intent so the new screen can load its list and title
     * itself.
     */
    public static void start(Context context, String cateId, String cateName) {
        Intent intent = new Intent(context, FourServiceListActivity.class);
        intent.putExtra(CATE_ID, cateId);
        intent.putExtra(CATE_NAME, cateName);
        context.startActivity(intent);
        // overridePendingTransition exists only on Activity, so other contexts get the default
        // transition.
        if (context instanceof Activity)
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }


    @Override
    public void onNetworkError(String type, int requestCode, String url, BaseHaloBean baseHaloBean) {
        super.onNetworkError(type, requestCode, url, baseHaloBean);
        switch (type) {
            case REQUEST_DATA:
                dismissTransparentDialog();
                showContent();
                // Only iRet "1" is treated as a usable list; any other value shows the server's
                // info text as a toast and leaves the items and page as they were.
                if ("1".equals(baseHaloBean.iRet)) {
                    // The page value is read back from the request parameters carried on the
                    // response. A refresh that sent "0" sets page to 1 and clears the old items
                    // before the new ones are appended.
                    if (isFirstPage(baseHaloBean.requestParamsEntity.paramsMap.get("page"))) {
                        page = 1;
                        resetItems();
                    } else {
                        page++;
                    }
                    showList((FourServiceListBean) baseHaloBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
        }
    }

    /**
     * Returns false because the layout has its own status bar view, sized in bindViews.
     */
    @Override
    public boolean shouldAddStatusBarPlaceholder() {
        return false;
    }

    @Override
    public void onLoadMore() {
        loadList(false);
    }

    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        loadList(false);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        titleView = (TextView) findViewById(R.id.tv_title);
        backButton = (ImageView) findViewById(R.id.iv_back);
        statusBarView = findViewById(R.id.view_status_bar);
        // Sets the layout's own status bar view to the real status bar height reported by
        // ImmersionBar.
        ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
        layoutParams.height = ImmersionBar.getStatusBarHeight(this);
        // cateName is filled in onAdapterReady; if that has not run yet, the title gets null.
        titleView.setText(cateName);
    }

    @Override
    public void onRefresh() {
        loadList(true);
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // loadList sends cateId as the type parameter, and bindViews shows cateName.
        if (getIntent() != null) {
            cateId = getIntent().getStringExtra(CATE_ID);
            cateName = getIntent().getStringExtra(CATE_NAME);
        }
        adapter.register(FourServiceListItem.class, new FourServiceListAdapter()
                .setItemClickListener(new FourServiceListAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(FourServiceListItem item) {
                        // Opens the detail screen with the tapped item's id.
                        FourServiceDetailActivity.start(getContext(), item.id);
                    }
                })
                .setShareListener(new FourServiceListAdapter.ShareListener() {
                    @Override
                    public void onShare(FourServiceListItem item) {
                        showShareDialogV2(item.share, 1, 4);
                    }
                }));
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });
    }

    public final void showList(FourServiceListBean baseHaloBean) {
        if (baseHaloBean != null) {
            if (!CollectionUtils.isEmpty(baseHaloBean.data.list)) {
                appendItems(baseHaloBean.data.list);
                startRefresh();
                // Once the shown count reaches the server total, a white end marker is added and
                // load-more stops. For example, with a total of 25, 20 shown plus 5 new gives 25
                // >= 25.
                if (getItemCount() >= baseHaloBean.data.total) {
                    ListEndItem listEndItem = new ListEndItem();
                    listEndItem.color = Color.parseColor("#ffffff");
                    setEndItemData(listEndItem);
                    addEndItemAfterLayout(listEndItem);
                    finishLoadMoreImmediately();
                }
                notifyAdapter();
            } else {
                stateLayout.showEmptyView(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
                startRefresh();
            }
        } else {
            stateLayout.showEmptyView(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            startRefresh();
        }
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_proposal_list);
    }
}
