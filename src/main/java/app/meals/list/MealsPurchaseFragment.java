/*
 * Loads purchase records page by page, using currentPage and pageSize from BaseListFragment. The
 * page number sent with each request is read back from the reply to choose between resetting the
 * list and moving to the next page. showPurchaseData appends rows and, on an empty page, steps
 * currentPage back. The list reloads from the first page when a SpareBeanV1 event is posted. No
 * end marker is added, unlike the produce list.
 */
package app.meals.list;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.peltebex.app.R;
import com.peltebex.halozhuge.meals.MealsPurchaseAddActivity;
import com.peltebex.halozhuge.meals.bean.MealsPurchaseBean;
import com.peltebex.halozhuge.meals.bean.MealsPurchaseItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.bean.SpareBeanV1;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.page.BaseListFragment;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;
import http.HttpRequest;
import mealsbinder.MealsPurchaseBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import ui.click.DebouncedClickListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MealsPurchaseFragment extends BaseListFragment {

    /**
     * The request tag. onRequestResult switches on it to recognise this list's reply.
     */
    public static final String PURCHASE_DATA_REQUEST = "REQUEST_MEALS_PURCHASE_DATA";

    public static Fragment newInstance() {
        return new MealsPurchaseFragment();
    }

    public ImageView addButton;

    @Override
    public int getLayoutId() {
        return com.peltebex.halozhuge.R.layout.fragment_meals_purchase;
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();

        // Registers the fragment so onChangeEvent receives SpareBeanV1 posts.
        setEventBusEnabled(true);

        addButton = getView().findViewById(com.peltebex.halozhuge.R.id.iv_add);
        addButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The list reloads when the add screen posts a SpareBeanV1, not on return from
                // this screen.
                MealsPurchaseAddActivity.start(getActivity());
            }
        });

    }

    @Override
    public void onRefresh() {
        // Refresh sends page "0", which counts as the first page and clears the rows.
        requestPurchaseData(true);
    }

    @Override
    public void loadMoreData() {
        requestPurchaseData(false);
    }

    @Override
    public void setupAdapter(MultiTypeAdapter multiTypeAdapter) {
        // Only purchase rows are registered, so this list has no end marker row.
        multiTypeAdapter.register(MealsPurchaseItem.class, new MealsPurchaseBinder());
    }

/*============================= 数据请求 =======================================*/

    @Override
    public void loadData() {
        super.loadData();
        showContentState();
        // The initial load uses the load-more path, asking for currentPage + 1.
        requestPurchaseData(false);
    }

    private void requestPurchaseData(boolean isRefresh) {
        HLRequestParamsEntity paramsEntity = new HLRequestParamsEntity()
                .add("page", isRefresh ? "0" : (currentPage + 1) + "")
                .add("per_page", pageSize + "")
                .build();
        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2()
                .setFragment(this)
                .setRequestType(2001)
                .setUrl(AppConfig.marketTravelMenuPurchaseUrl)
                .setTag(PURCHASE_DATA_REQUEST)
                .setResponseClass(MealsPurchaseBean.class)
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
            case PURCHASE_DATA_REQUEST:
                showLoadingState();
                if ("1".equals(response.iRet)) {//如果返回成功
                    // Taken from the params of the request that produced this reply, so each reply
                    // is paged by its own request.
                    String page = response.requestParamsEntity.paramsMap.get("page");
                    // A first page resets currentPage to 1 and clears the rows. Any later page
                    // moves currentPage forward by one before the rows are added.
                    if (isFirstPage(page)) {
                        currentPage = 1;
                        clearItems();
                    } else {
                        currentPage++;
                    }
                    MealsPurchaseBean request = (MealsPurchaseBean) response;
                    showPurchaseData(request);
                } else {//返回错误
                    ToastUtil.showToastWithoutContext(response.info);
                    hideStateLayout();
                }
                break;
        }
    }

    public final void showPurchaseData(MealsPurchaseBean bean) {
        if (bean == null || bean.data == null || CollectionUtils.isEmpty(bean.data.list)) {
            // The empty view appears only when nothing has been loaded at all.
            if (getAllItemCount() == 0) {
                stateLayout.showEmpty(R.string.no_null, com.peltebex.halozhuge.R.drawable.detail_default_pic, com.peltebex.halozhuge.R.string.no_data_detail);
            } else {
                // Takes back the increment made for an empty page, so the next load-more asks for
                // that page number again.
                currentPage--;
            }
            autoRefresh();
        } else {
            addItems(bean.data.list);
            autoRefresh();
            // Compares the loaded row count with the server's total. No end item is added here.
            if (getAllItemCount() >= bean.data.total) {
                autoRefreshImmediately();
            }
            notifyDataChanged();
        }
    }

    /*============================= 页面 EventBus =======================================*/

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(SpareBeanV1 event) {
        // Shows the content state and reloads from page "0" whenever the event arrives.
        if (event != null) {
            showContentState();
            requestPurchaseData(true);
        }
    }

}
