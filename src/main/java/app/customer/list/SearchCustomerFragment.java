/*
 * Shows a paged list of customers fetched from the server for one opportunity, and marks a
 * customer active when its row is tapped. The arguments from newInstance are read in onViewCreated
 * and sent with every list request as chance_id and version. List and activate requests both go
 * through ApiRequestHelper with this fragment as listener, and onResult routes each reply by its
 * tag. A list reply updates currentPage and appends rows, while a successful activate reply, or a
 * RefreshCustomerListEvent, triggers a refresh from the first page.
 */
package app.customer.list;

import android.os.Bundle;
import android.widget.LinearLayout;

import app.adapter.SearchCustomerAdapter;
import app.bean.RefreshCustomerListEvent;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import http.HttpRequest;
import me.drakeet.multitype.MultiTypeAdapter;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;

import app.page.BaseListFragment;

import com.peltebex.app.R;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.detail.bean.SearchCustomerBean;
import com.peltebex.halozhuge.detail.bean.SearchCustomerItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchCustomerFragment extends BaseListFragment {
    public static final String TAG ="a";
    public static final String REQUEST_DATA_KEY = "request_data";
    public static final String REQUEST_ACTIVE_DATA_KEY = "request_active_data";

    public  String type;
    public  String chanceId;
    public LinearLayout llLayout;

    /**
     * These bundle keys must match the ones read back in onViewCreated, or type and chanceId stay
     * null.
     */
    public static SearchCustomerFragment newInstance(String type,String chance_id) {
        SearchCustomerFragment searchCustomerFragment = new SearchCustomerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type",type);
        bundle.putString("chance_id",chance_id);
        searchCustomerFragment.setArguments(bundle);
        return searchCustomerFragment;
    }

    @Override
    public int getLayoutId() {
        return com.peltebex.halozhuge.R.layout.fragment_common_recyclerview;
    }


    @Override
    public void onRefresh() {
        requestCustomers(true);
    }


    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        // A tap starts the activate request for that row's id, so the list refresh follows only
        // after the server accepts it.
        adapter.register(SearchCustomerItem.class, new SearchCustomerAdapter().setListener(new SearchCustomerAdapter.OnCustomerClickListener() {
            @Override
            public void onCustomerClick(SearchCustomerItem bean) {
                requestActive(SearchCustomerFragment.this,bean.id);
            }
        }));
    }

    public static void requestActive(SearchCustomerFragment instance,String id) {
        instance.fetchActiveData(id);
    }

    /**
     * The blocking dialog shown here is dismissed either in the failure branch of onResult or when
     * the follow-up list reply arrives.
     */
    private void fetchActiveData(String id) {
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart("id",id).addUrlPart("active").add("","").build();
        HttpRequest.Builder builder = new HttpRequest.Builder()
                .listener(this)
                .requestCode(2002)
                .url(AppConfig.marketHotelProposalUrl)
                .tag(REQUEST_ACTIVE_DATA_KEY)
                .responseClass(BaseHaloBean.class)
                .params(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    @Override
    public void loadData() {
        super.loadData();
        showContentState();
        requestCustomers(false);
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        if (getArguments()!=null){
            this.type = getArguments().getString("type");
            this.chanceId = getArguments().getString("chance_id");
        }

        // ll_layout must exist in the layout from getLayoutId, since it is used without a null
        // check.
        llLayout = rootView.findViewById(com.peltebex.halozhuge.R.id.ll_layout);
        llLayout.setBackgroundResource(com.peltebex.halozhuge.R.color.f4f5f7);
    }

    @Override
    public void loadMoreData() {
        requestCustomers(false);
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Event bus delivery is turned on once the fragment becomes visible, so onChangeEvent can
        // only run after that point.
        setEventBusEnabled(true);
    }

    /**
     * @param isRefresh 是否是刷新页面；首页的刷新
     */
    private void requestCustomers(boolean isRefresh) {
        // A refresh asks for page 0 and any other call for currentPage + 1; with currentPage 2, a
        // load-more sends page 3, and onResult advances currentPage to 3 only when that reply
        // succeeds.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().add("page", isRefresh ? 0 + "" : (currentPage + 1) + "")
                .add("per_page", pageSize + "")
                .add("chance_id", chanceId)
                .add("version", type)
                .build();
        HttpRequest.Builder builder = new HttpRequest.Builder()
                .listener(this)
                .requestCode(2001)
                .url(AppConfig.marketMyHotelProposalUrl)
                .tag(REQUEST_DATA_KEY)
                .responseClass(SearchCustomerBean.class)
                .params(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(RefreshCustomerListEvent event) {
        if (event != null)
            requestCustomers(true);
    }

    @Override
    public void onResult(String key, int type, String url, BaseHaloBean bean) {
        super.onResult(key, type, url, bean);
        switch (key) {
            case REQUEST_DATA_KEY:
                // Every list reply dismisses the dialog, which also closes the one opened by
                // fetchActiveData once its refresh comes back.
                dismissTransparentDialog();
                showLoadingState();
                if ("1".equals(bean.iRet)) {
                    // The page is read back from the request's own parameters: when isFirstPage
                    // accepts it, currentPage resets to 1 and old rows are cleared, otherwise the
                    // counter advances by one.
                    if (isFirstPage(bean.requestParamsEntity.paramsMap.get("page"))) {
                        currentPage = 1;
                        clearItems();
                    } else {
                        currentPage++;
                    }
                    handleCustomers((SearchCustomerBean) bean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), bean.info);
                }
                break;
            case REQUEST_ACTIVE_DATA_KEY:
                if ("1".equals(bean.iRet)) {
                    requestCustomers(true);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), bean.info);
                    dismissTransparentDialog();
                }
                break;
        }
    }

    /**
     * Appends the returned rows and also calls autoRefreshImmediately once the loaded count
     * reaches the server total, such as 40 rows of a total of 40. An empty or missing list shows
     * the empty state only if nothing is loaded yet, so an empty later page keeps the existing
     * rows.
     */
    private void handleCustomers(SearchCustomerBean bean) {
        if (bean != null && bean.data != null && !CollectionUtils.isEmpty(bean.data.list)) {
            addItems(bean.data.list);
            autoRefresh();
            if (getAllItemCount() >= bean.data.total) {
                autoRefreshImmediately();
            }
            notifyDataChanged();
        } else {
            if (getAllItemCount() == 0) {
                stateLayout.showEmpty(R.string.no_null, com.peltebex.halozhuge.R.drawable.detail_default_pic, com.peltebex.halozhuge.R.string.no_data_detail);
            }
            autoRefresh();
        }


    }

}
