/*
 * Loads produce records page by page, using currentPage and pageSize kept by BaseListFragment.
 * requestProduceData sends the page number as a parameter, and onRequestResult reads that
 * parameter back from the reply to tell a first-page reload from a next page. showProduceData adds
 * the rows and appends an end marker once the item count reaches the server's total. A debounced
 * add button opens MealsProduceAddActivity.
 */
package app.meals.list;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.peltebex.app.R;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.meals.MealsProduceAddActivity;
import com.peltebex.halozhuge.meals.bean.MealsProduceBean;
import com.peltebex.halozhuge.meals.bean.MealsProduceItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import event.MealsProduceAddedEvent;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.page.BaseListFragment;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;
import http.HttpRequest;
import mealsbinder.MealsProduceBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import listend.ListEndAdapter;
import ui.click.DebouncedClickListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Paged list of produce records with an add button. It reloads from the first page when a
 * MealsProduceAddedEvent is posted.
 */
public class MealsProduceFragment extends BaseListFragment {

    public static final String PRODUCE_DATA_REQUEST = "REQUEST_MEALS_PRODUCE_DATA";

    public static Fragment newInstance() {
        return new MealsProduceFragment();
    }

    public ImageView addButton;

    @Override
    public int getLayoutId() {
        return com.peltebex.halozhuge.R.layout.fragment_meals_produce;
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();

        // Needed so that onChangeEvent is registered and gets MealsProduceAddedEvent.
        setEventBusEnabled(true);

        addButton = getView().findViewById(com.peltebex.halozhuge.R.id.iv_add);
        addButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                MealsProduceAddActivity.start(getActivity());
            }
        });

    }

    @Override
    public void onRefresh() {
        // A refresh asks for page "0", which onRequestResult treats as a first page and uses to
        // reset the list.
        requestProduceData(true);
    }

    @Override
    public void loadMoreData() {
        requestProduceData(false);
    }

    @Override
    public void setupAdapter(MultiTypeAdapter multiTypeAdapter) {
        multiTypeAdapter.register(MealsProduceItem.class, new MealsProduceBinder());
        // Registered so the ListEndItem that showProduceData appends has a binder to render it.
        multiTypeAdapter.register(ListEndItem.class, new ListEndAdapter());
    }

/*============================= 数据请求 =======================================*/

    @Override
    public void loadData() {
        super.loadData();
        showContentState();
        // The first load goes through the load-more path, so it asks for currentPage + 1 with
        // whatever value the base class holds.
        requestProduceData(false);
    }

    private void requestProduceData(boolean isRefresh) {
        HLRequestParamsEntity paramsEntity = new HLRequestParamsEntity()
                .add("page", isRefresh ? "0" : (currentPage + 1) + "")
                .add("per_page", pageSize + "")
                .build();
        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2()
                .setFragment(this)
                .setRequestType(2001)
                .setUrl(AppConfig.marketTravelMenuMakeUrl)
                .setTag(PRODUCE_DATA_REQUEST)
                .setResponseClass(MealsProduceBean.class)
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
            case PRODUCE_DATA_REQUEST:
                showLoadingState();
                if ("1".equals(response.iRet)) {//如果返回成功
                    // The page number is read from the params stored on the reply, not from
                    // currentPage, so the result is handled according to the request that produced
                    // it.
                    String page = response.requestParamsEntity.paramsMap.get("page");
                    // A first page sets currentPage to 1 and clears the rows. Any other page adds
                    // one to currentPage. For example, with currentPage 1, a load-more sends "2",
                    // and its reply raises currentPage to 2.
                    if (isFirstPage(page)) {
                        currentPage = 1;
                        clearItems();
                    } else {
                        currentPage++;
                    }
                    MealsProduceBean request = (MealsProduceBean) response;
                    showProduceData(request);
                } else {//返回错误
                    ToastUtil.showToastWithoutContext(response.info);
                    hideStateLayout();
                }
                break;
        }
    }

    public final void showProduceData(MealsProduceBean bean) {
        // A missing bean, missing data or empty list counts as "no rows in this page".
        if (bean == null || bean.data == null || CollectionUtils.isEmpty(bean.data.list)) {
            if (getAllItemCount() == 0) {
                // The empty view is shown only when the list holds nothing at all. Otherwise the
                // rows already loaded stay on screen.
                stateLayout.showEmpty(R.string.no_null, com.peltebex.halozhuge.R.drawable.detail_default_pic, com.peltebex.halozhuge.R.string.no_data_detail);
            } else {
                // Undoes the increment from onRequestResult, so the next load-more asks for the
                // same page again. For example, currentPage goes from 2 to 3 on an empty page 3
                // and back to 2, so the next request is again "3".
                currentPage--;
            }
            autoRefresh();
        } else {
            addItems(bean.data.list);
            autoRefresh();
            // 条目数量达到总数据量时，加结束条目
            if (getAllItemCount() >= bean.data.total) {
                autoRefreshImmediately();
                ListEndItem endItem = new ListEndItem();
                showEndItem(endItem);
                addEndItemBeforeLayout(endItem);
            }
            notifyDataChanged();

        }
    }

    /*============================= 页面 EventBus =======================================*/

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(MealsProduceAddedEvent event) {
        // A posted event reloads from page "0", which clears the list and refills it from the
        // first page.
        if (event != null) {
            showContentState();
            requestProduceData(true);
        }
    }

}
