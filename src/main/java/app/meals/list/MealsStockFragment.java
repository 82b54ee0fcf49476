/*
 * Loads the whole stock list in one request, with no paging; load-more is disabled and
 * loadMoreData does nothing. showStockData flattens each stock type into a header row, its item
 * rows and spacer rows, then appends an end marker. Each refresh and each load sends the same
 * request, and a reply with data replaces the whole list.
 */
package app.meals.list;

import androidx.fragment.app.Fragment;

import com.peltebex.app.R;
import com.peltebex.halozhuge.homepage.bean.ListEmptyItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.meals.bean.MealsStockBean;
import com.peltebex.halozhuge.meals.bean.MealsStockItem;
import com.peltebex.halozhuge.meals.bean.MealsStockTypeItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.page.BaseListFragment;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;
import app.binder.ListEmptyBinder;
import http.HttpRequest;
import mealsbinder.MealsStockItemBinder;
import mealsbinder.MealsStockTypeBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import listend.ListEndAdapter;

public class MealsStockFragment extends BaseListFragment {

    public static final String STOCK_DATA_REQUEST = "REQUEST_MEALS_STOCK_DATA";

    public static Fragment newInstance() {
        return new MealsStockFragment();
    }

    @Override
    public int getLayoutId() {
        // Reuses the shared pull-to-refresh layout; the root background is changed in
        // onViewCreated.
        return com.peltebex.halozhuge.R.layout.fragment_base_smart_pull_to_refresh_nomarl;
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        getView().findViewById(com.peltebex.halozhuge.R.id.ll_root).setBackgroundResource(com.peltebex.halozhuge.R.color.f4f5f7);
        // The full list comes back in one reply, so pulling up to load more is turned off.
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh sends the same unpaged request and rebuilds the list from its reply.
        requestStockData();
    }

    @Override
    public void loadMoreData() {

    }

    @Override
    public void setupAdapter(MultiTypeAdapter multiTypeAdapter) {
        // These four types match what showStockData adds: headers, items, spacer rows and the end
        // marker.
        multiTypeAdapter.register(MealsStockTypeItem.class, new MealsStockTypeBinder());
        multiTypeAdapter.register(MealsStockItem.class, new MealsStockItemBinder());
        multiTypeAdapter.register(ListEmptyItem.class, new ListEmptyBinder());
        multiTypeAdapter.register(ListEndItem.class, new ListEndAdapter());
    }


/*============================= 数据请求 =======================================*/

    @Override
    public void loadData() {
        super.loadData();
        showContentState();
        requestStockData();
    }

    private void requestStockData() {
        HLRequestParamsEntity paramsEntity = new HLRequestParamsEntity()
                .build();
        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2()
                .setFragment(this)
                .setRequestType(2001)
                .setUrl(AppConfig.marketTravelMenuStockUrl)
                .setTag(STOCK_DATA_REQUEST)
                .setResponseClass(MealsStockBean.class)
                .setParams(paramsEntity);
        ApiRequestHelper.sendZhugeAltRequest(
                getContext(),
                requestBuilder
        );
    }

    @Override
    public void onRequestResult(String tag, int status, String info, BaseHaloBean response) {
        super.onRequestResult(tag, status, info, response);
        switch (tag) {
            case STOCK_DATA_REQUEST:
                showLoadingState();
                if ("1".equals(response.iRet)) {//如果返回成功
                    MealsStockBean request = (MealsStockBean) response;
                    showStockData(request);
                } else {//返回错误
                    ToastUtil.showToastWithoutContext(response.info);
                    hideStateLayout();
                }
                break;

        }
    }

    public final void showStockData(MealsStockBean bean) {
        // Returns early when the host activity is gone or destroyed, so no views or resources are
        // touched for a reply that arrives late.
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        if (bean == null || bean.data == null || CollectionUtils.isEmpty(bean.data.list)) {
            // An empty reply shows the empty view. Rows from an earlier load are not cleared here.
            stateLayout.showEmpty(R.string.no_null, com.peltebex.halozhuge.R.drawable.detail_default_pic, com.peltebex.halozhuge.R.string.no_data_detail);
            autoRefresh();
        } else {
            // Clears first so a refresh replaces the list instead of adding to it.
            clearItems();
            for (int i = 0; i < bean.data.list.size(); i++) {
                MealsStockTypeItem stockTypeItem = bean.data.list.get(i);
                addItem(stockTypeItem);

                // The first item's line is hidden only when the group has items, because get(0)
                // on an empty list throws IndexOutOfBoundsException.
                if (!CollectionUtils.isEmpty(stockTypeItem.list)) {
                    stockTypeItem.list.get(0).has_line = false;
                }
                addItems(stockTypeItem.list);
                // A white 30dp spacer row closes each group.
                addItem(new ListEmptyItem("#ffffff", (int) getResources().getDimension(R.dimen.dp_30)));
                // The transparent 10dp gap goes only between groups. With 3 groups, gaps follow
                // groups 0 and 1 but not group 2.
                if (i != bean.data.list.size() - 1) {
                    addItem(new ListEmptyItem("#00000000", (int) getResources().getDimension(R.dimen.dp_10)));
                }
            }

            autoRefresh();

            // An end marker is always added after the last group once the list is filled.
            ListEndItem endItem = new ListEndItem();
            showEndItem(endItem);
            addEndItemBeforeLayout(endItem);

            notifyDataChanged();

        }
    }

}
