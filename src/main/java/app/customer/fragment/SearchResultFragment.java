/*
 * Runs a keyword search in one category chosen by goodType, shows the results and opens the
 * matching detail screen when a result is tapped. The category picks both the endpoint in
 * requestSearch and the destination in the click handler, so both switches must list the same
 * types. Scrolling maps the list's scroll offset to a colour between two resource colours and
 * reports it to the host activity, which must implement OnIndexSelectedListener. A KeyBean event
 * replaces the keyword and runs the search again.
 */
package app.customer.fragment;

import app.adapter.SearchGoodAdapter;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.app.R;
import com.peltebex.halozhuge.detail.bean.SearchGoodBean;
import com.peltebex.halozhuge.detail.bean.SearchGoodData;
import com.peltebex.halozhuge.detail.bean.SearchGoodItem;
import com.peltebex.halozhuge.hotel.HotelDetailActivity;
import com.peltebex.halozhuge.plan.PlanDetailActivity;
import com.peltebex.halozhuge.supplier.SupplierDetailImageActivity;
import com.peltebex.halozhuge.supplier.SupplierDetailVideoActivity;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.util2.CollectionUtils;

import app.bean.KeyBean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.toast.ToastUtil;
import library.util.Callback;
import android.animation.ArgbEvaluator;
import log.Logger;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;
import app.page.BaseListFragment;
import http.HttpRequest;
import me.drakeet.multitype.MultiTypeAdapter;

public class SearchResultFragment extends BaseListFragment {

    /**
     * Log tag for the scroll debug output.
     */
    public static final String TAG = SearchResultFragment.class.getSimpleName();

    public final static String KEYWORD_KEY = "keyword";
    public final static String GOOD_TYPE_KEY = "good_type";
    /**
     * Values for goodType; they select both the endpoint and the detail screen.
     */
    public final static String GOOD_CASE_TYPE = "good_case";
    public final static String GOOD_HOTEL_TYPE = "good_hotel";
    public final static String GOOD_PEOPLE_TYPE = "good_people";
    public static final String REQUEST_SEARCH_TAG = "REQUEST_SEARCH";
    public String keyword;// 搜索关键词
    public String goodType;// 搜索的商品类型

    // 颜色改变监听
    public OnIndexSelectedListener colorListener;

    public static SearchResultFragment newInstance(String type, String keyword) {
        SearchResultFragment f = new SearchResultFragment();
        Bundle args = new Bundle();
        args.putString(GOOD_TYPE_KEY, type);
        args.putString(KEYWORD_KEY, keyword);
        f.setArguments(args);
        return f;
    }

    /**
     * Only the keyword is sent; the endpoint depends on goodType. A null goodType makes the string
     * switch throw a NullPointerException, so the good_type argument must be present.
     */
    private void requestSearch() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("keyword", keyword)
                .build();

        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2001)
                .setTag(REQUEST_SEARCH_TAG)
                .setBeanClass(SearchGoodBean.class)
                .setParams(entity);

        switch (goodType) {
            case GOOD_CASE_TYPE:
                // 婚礼案例
                builder.setUrl(AppConfig.MARKET_DESTINATION_SERVICE_URL);
                break;
            case GOOD_PEOPLE_TYPE:
                // 婚礼人
                builder.setUrl(AppConfig.MARKET_DESTINATION_SUPPLIER_URL);
                break;
            case GOOD_HOTEL_TYPE:
                // 婚礼酒店
                builder.setUrl(AppConfig.MARKET_HOTEL_URL);
                break;
            default:
                break;
        }
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    @Override
    public void onError(String tag, int status, String info, BaseHaloBean baseHaloBean) {
        super.onError(tag, status, info, baseHaloBean);
        // The bean may be null on error, so the info toast is shown only when one exists.
        if (baseHaloBean != null) {
            ToastUtil.show(baseHaloBean.info);
        }
    }

    @Override
    public void onResponse(String tag, int status, String info, BaseHaloBean baseHaloBean) {
        super.onResponse(tag, status, info, baseHaloBean);
        if (REQUEST_SEARCH_TAG.equals(tag)) {
            this.showLoadingState();
            // A success passes the data to showResults; otherwise the server's info is toasted and
            // the state layout hidden.
            if ("1".equals(baseHaloBean.iRet)) {
                SearchGoodBean searchBean = (SearchGoodBean) baseHaloBean;
                showResults(searchBean.data);
            } else {
                ToastUtil.showToastMsg(getContext(), baseHaloBean.info);
                this.hideStateLayout();
            }
        }
    }

    /**
     * Empty because initView disables pull-to-refresh; a new search comes from loadData or a
     * KeyBean event.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        adapter.register(SearchGoodItem.class, new SearchGoodAdapter().setListener(new Callback<SearchGoodItem>() {
            @Override
            public void onResult(SearchGoodItem item) {
                // 跳转到各自的详情页面
                switch (goodType) {
                    case GOOD_CASE_TYPE:
                        PlanDetailActivity.start(
                                SearchResultFragment.this.getActivity(),
                                item.name,
                                item.id
                        );
                        break;
                    case GOOD_PEOPLE_TYPE:
                        // Supplier kinds split across two detail screens. host and cameraman open
                        // the video page; photographer and dresser open the image page, which also
                        // needs the type. Other kinds do nothing.
                        switch (item.type) {
                            case "host":
                            case "cameraman":
                                SupplierDetailVideoActivity.launch(
                                        SearchResultFragment.this.getActivity(),
                                        item.name,
                                        item.id
                                );
                                break;
                            case "photographer":
                            case "dresser":
                                SupplierDetailImageActivity.launch(
                                        SearchResultFragment.this.getActivity(),
                                        item.name,
                                        item.id,
                                        item.type
                                );
                                break;
                            default:
                                break;
                        }
                        break;
                    case GOOD_HOTEL_TYPE:
                        HotelDetailActivity.start(
                                SearchResultFragment.this.getActivity(),
                                item.name,
                                item.id
                        );
                        break;
                    default:
                        break;
                }
            }
        }));
    }

    @Override
    public void loadData() {
        super.loadData();
        this.showContentState();
        requestSearch();// 请求搜索接口
    }

    public final void showResults(SearchGoodData data) {
        // Returns early when the response lands after the activity is gone.
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        // No data or an empty list shows the empty state; otherwise the results are appended to
        // the adapter's items.
        if (data == null || CollectionUtils.isEmpty(data.list)) {
            stateLayout.showEmpty(R.string.no_null, com.peltebex.halozhuge.R.drawable.ico_blank,
                    com.peltebex.halozhuge.R.string.no_data_boe);
            autoRefresh();
        } else {
            this.addItems(data.list);
            notifyDataChanged();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Arguments are read here, in onCreate; requestSearch and the click handler both depend on
        // goodType.
        if (getArguments() != null) {
            goodType = getArguments().getString(GOOD_TYPE_KEY);
            keyword = getArguments().getString(KEYWORD_KEY);
        }
    }

    @Override
    public void loadMoreData() {

    }

    @Override
    public void initView() {
        super.initView();
        // Needed for onChangePageEvent to receive KeyBean events.
        setEventBusEnabled(true);
        runLayoutAnimation();// 加载动画
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        ArgbEvaluator argbEvaluator = new ArgbEvaluator();
        final int startColor = ContextCompat.getColor(getContext(), R.color.ffffff);//开始颜色
        final int endColor = ContextCompat.getColor(getContext(), R.color.f7f7f7);//结束颜色
        // Scroll distance in pixels over which the colour moves fully from startColor to endColor.
        final int distance = (int) getResources().getDimension(R.dimen.dp_106);//滑动阈值
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //滚动过的距离
                int rvOffset = recyclerView.computeVerticalScrollOffset();
                Logger.debug(TAG, "scrollOffset" + rvOffset);
                //计算百分比，用color求值器evaluate算出对应的color
                float percent = (float) rvOffset / distance;
                if (percent > 1) {
                    percent = 1;
                }
                Logger.debug(TAG, "percent" + percent);
                // ArgbEvaluator interpolates alpha, red, green and blue separately and returns the
                // result as an Integer.
                final int color = (int) argbEvaluator.evaluate(percent, startColor, endColor);
                if (colorListener != null) {
                    colorListener.onIndexSelected(color);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return com.peltebex.halozhuge.R.layout.fragment_common_recyclerview;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnIndexSelectedListener; any other host makes attaching
        // throw.
        if (context instanceof OnIndexSelectedListener) {
            colorListener = (OnIndexSelectedListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement ColorChangeListener");
        }
        super.onAttach(context);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangePageEvent(KeyBean msg) {
        // The new keyword replaces the old one, and loadData sends a fresh request with it.
        keyword = msg.key;
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the activity reference; the null check in onScrolled then stops further colour
        // reports.
        colorListener = null;
    }
}
