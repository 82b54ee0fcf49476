/*
 * Pages through image delivery records filtered by the status and type arguments, showing them as
 * FilmSelectionAdapter rows with a list-end marker once everything is loaded. requestData builds a
 * page request. The response comes back through onNetworkError under REQUEST_DATA_KEY, where the
 * page number carried in its request parameters decides whether the list is reset or extended
 * before renderData appends the new items. A tap opens one of two detail screens depending on
 * status, and an attribute tap shows the item's label/value pairs in a dialog. A
 * SelectFilmSubmitEvent reloads from the first page.
 */
package execute.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.page.BaseListFragment;
import app.binder.PlanDateHeaderAdapter;
import com.peltebex.app.R;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.execute.check.bean.AttrBean;
import com.peltebex.halozhuge.execute.check.bean.CheckImageDeliveryBean;
import com.peltebex.halozhuge.execute.check.bean.CheckImageDeliveryItem;
import com.peltebex.halozhuge.execute.market.FilmSelectedDetailActivity;
import com.peltebex.halozhuge.execute.market.SelectFilmDetailActivity;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.homepage.bean.PlanOrderItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import event.SelectFilmSubmitEvent;
import execute.approve.view.FilmSelectionAdapter;
import http.HttpRequest;
import java.util.List;
import me.drakeet.multitype.MultiTypeAdapter;
import library.util.Callback;
import listend.ListEndAdapter;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import page.ListPageView;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;

public class CheckImageDeliveryFragment extends BaseListFragment implements ListPageView {

    /**
     * Tag set on the page request and matched in onNetworkError.
     */
    public static final String REQUEST_DATA_KEY = "request_data";
    public static final String CHECK_NUM_NEW_KEY = "CHECK_NUM_NEW";
    public LinearLayout topFilterLayout;
    /**
     * Set from the arguments in setupAdapter: status picks the detail screen on tap and is passed
     * to setShowMoreFlag, and both status and type are sent with every request.
     */
    public String status;
    public String type;
    public String title;

    /**
     * Latest page received; it is replaced on each response, while the displayed list grows across
     * pages.
     */
    public List<CheckImageDeliveryItem> deliveryItems;

    public static Fragment newInstance(String status, String type, String title) {
        CheckImageDeliveryFragment fragment = new CheckImageDeliveryFragment();
        Bundle args = new Bundle();
        args.putString("status", status);
        args.putString("type", type);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return com.peltebex.halozhuge.R.layout.fragment_check_plan_schedule_child;
    }

    private void requestData(boolean isRefresh) {
        HLRequestParamsEntity requestParamsEntity = new HLRequestParamsEntity()
                .build();

        // A refresh asks for page "0"; otherwise the page after currentPage is requested, e.g.
        // currentPage 2 requests "3". pageSize is inherited from the base class.
        String page = isRefresh ? "0" : String.valueOf(currentPage + 1);
        requestParamsEntity.add("page", page)
                .add("per_page", String.valueOf(pageSize));
        requestParamsEntity.add("status", status);
        requestParamsEntity.add("type", type);

        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketTravelToolOrderImageSelectUrl)
                .setTag(REQUEST_DATA_KEY)
                .setBeanClass(CheckImageDeliveryBean.class)
                .setParams(requestParamsEntity);

        ApiRequestHelper.sendZhugeAltRequest(getContext(), requestBuilder);
    }

    @Override
    public void onNetworkError(String tag, int index, String msg, BaseHaloBean baseBean) {
        super.onNetworkError(tag, index, msg, baseBean);
        switch (tag) {
            case REQUEST_DATA_KEY:
                showLoadingState();
                if ("1".equals(baseBean.iRet)) {
                    // The page number is read back from the response's own request parameters, so
                    // each response is handled according to the page it answers.
                    String page = baseBean.requestParamsEntity.paramsMap.get("page");
                    // When isFirstPage accepts it, the list is cleared and currentPage becomes 1;
                    // otherwise currentPage advances by one, so it counts pages loaded.
                    if (isFirstPage(page)) {
                        currentPage = 1;
                        clearItems();
                    } else {
                        currentPage++;
                    }
                    renderData((CheckImageDeliveryBean) baseBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseBean.info);
                }
                break;
        }
    }

    @Override
    public void initView() {
        super.initView();
        // Enabled here so that the @Subscribe method below can be delivered events.
        setEventBusEnabled(true);
        itemLoader.attach(recyclerView);
        topFilterLayout = rootView.findViewById(com.peltebex.halozhuge.R.id.ll_top_filter);
        topFilterLayout.setVisibility(View.GONE);
    }

    @Override
    public void loadData() {
        super.loadData();
        showContentState();
        // The first load takes the non-refresh branch, so the page sent is currentPage + 1 rather
        // than "0".
        requestData(false);
    }

    @Override
    public void onRefresh() {
        requestData(true);
    }

    private void renderData(CheckImageDeliveryBean checkImageDeliveryBean) {
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        if (checkImageDeliveryBean == null || checkImageDeliveryBean.data == null || CollectionUtils.isEmpty(checkImageDeliveryBean.data.list)) {
            // Any empty response, including one for a later page, switches to the empty-state
            // view.
            showDataOfEmptyState();
            return;
        }

        deliveryItems = checkImageDeliveryBean.data.list;
        addItems(deliveryItems);
        autoRefresh();

        // Once getAllItemCount reaches the server's total, a ListEndItem is appended: with total
        // 25 and 10 items per page, the third response brings the count to 25 and adds the marker.
        if (getAllItemCount() >= checkImageDeliveryBean.data.total) {
            ListEndItem listEndItem = new ListEndItem();
            showEndItem(listEndItem);
            addEndItemAfterLayout(listEndItem);
            autoRefreshImmediately();
        }

        notifyDataChanged();
    }

    private void showDataOfEmptyState() {
        stateLayout.showEmpty(R.string.no_null,
                com.peltebex.halozhuge.R.drawable.ico_blank,
                com.peltebex.halozhuge.R.string.no_data_boe);
        autoRefresh();
    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        // status must be set before setShowMoreFlag(status) below, which receives its value at
        // registration.
        if (getArguments() != null) {
            status = getArguments().getString("status");
            type = getArguments().getString("type");
            title = getArguments().getString("title");
        }
        adapter.register(PlanOrderItem.class, new PlanDateHeaderAdapter());
        adapter.register(CheckImageDeliveryItem.class, new FilmSelectionAdapter()
                .setShowMoreFlag(status)
                .setItemClickListener(new Callback<CheckImageDeliveryItem>() {
                    @Override
                    public void onResult(CheckImageDeliveryItem checkImageDeliveryItem) {
                        // status is read at tap time: "1" opens SelectFilmDetailActivity and
                        // anything else opens FilmSelectedDetailActivity, each with the item id,
                        // type and title.
                        if("1".equals(status)) {
                            SelectFilmDetailActivity.start(getContext(), checkImageDeliveryItem.id, type, title);
                        } else {
                            FilmSelectedDetailActivity.start(getContext(), checkImageDeliveryItem.id, type, title);
                        }
                    }
                })
                .setAttrClickListener(new Callback<CheckImageDeliveryItem>() {
                    @Override
                    public void onResult(CheckImageDeliveryItem checkImageDeliveryItem) {
                        // Builds one "label：value" line per attribute, each ending in a newline; a
                        // null or empty list leaves the text empty.
                        String s = "";
                        if (!CollectionUtils.isEmpty(checkImageDeliveryItem.list)) {
                            for (AttrBean item : checkImageDeliveryItem.list) {
                                s += item.label + "：" + item.value + "\n";
                            }
                        }
                        // The fragment's context is cast to Activity because the dialog factory
                        // takes an Activity, so this relies on the fragment being hosted in one.
                        DetailDialogFactory.createWeightingDescDialogWithTexts((Activity) getContext(), "机会id: " + checkImageDeliveryItem.chance_id, s).show();
                    }
                }));
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void loadMoreData() {
        // Load-more takes the same path as the first load and asks for currentPage + 1.
        requestData(false);
    }

    /**
     * Any SelectFilmSubmitEvent reloads from the first page, delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(SelectFilmSubmitEvent changeEvent) {
        onRefresh();
    }

    @Override
    public View getPageView() {
        // The recycler view serves as this ListPageView's page view.
        return recyclerView;
    }

    /**
     * The argument is ignored; page data arrives through onNetworkError instead.
     */
    @Override
    public void onPageData(Object o) {
    }

    @Override
    public boolean isItemLoaderEnabled() {
        return true;
    }
}
