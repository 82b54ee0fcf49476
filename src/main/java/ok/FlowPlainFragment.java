/*
 * Shows a two-column grid of statistics items fetched from the task flow endpoint, with
 * pull-to-refresh and no paging. The base list fragment calls loadData(), which sends the request
 * with this fragment as listener. The parsed FlowBean returns through onRequestSuccess, which
 * passes a successful result to showFlows to replace the items and set the column count on the
 * shared StatisticsAdapter. scrollThreshold stays at its fixed 76 px, so the header and blur fade
 * completes after a 76 px scroll. It uses the same layout as the content tab.
 */
package ok;

import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.app.R;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.homepage.bean.FlowBean;
import com.peltebex.halozhuge.homepage.bean.StatisticsItem;
import com.peltebex.halozhuge.manager.AndroidQHelper;
import com.peltebex.halozhuge.view.BlurView;
import com.peltebex.halozhuge.view.HLGridLayoutManager;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.page.BaseListFragment;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;
import http.HttpRequest;
import me.drakeet.multitype.MultiTypeAdapter;
import order.summary.StatisticsAdapter;
import screen.ScreenUtils;

public class FlowPlainFragment extends BaseListFragment {
    public static final String KEY_REQUEST_DATA = "request_data";
    public int page;

    public FrameLayout headerContainer;

    public StatisticsAdapter statisticsAdapter;
    public HLGridLayoutManager gridLayoutManager;
    /**
     * Never recomputed here; for example, a 19 px scroll gives alpha 0.25 in updateBlurAlpha.
     */
    public int scrollThreshold = 76;
    public BlurView blurView;

    public static Fragment newInstance() {
        return new FlowPlainFragment();
    }

    @Override
    public int getLayoutId() {
        return com.peltebex.halozhuge.R.layout.fragment_flow;
    }

    @Override
    public void initView() {
        // Looked up on the already-inflated root before the base setup runs, so getView() must be
        // non-null here.
        blurView = (BlurView) getView().findViewById(com.peltebex.halozhuge.R.id.bv_main);
        super.initView();
        // Paging stays off since loadMoreData is empty and every item arrives in one response.
        refreshLayout.setEnableLoadMore(false);
        ScreenUtils.getStatusBarHeight(getActivity());
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void onRefresh() {
        // Refresh sends the request directly, without the base loadData step.
        loadData(true);
    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        // Kept in a field so showFlows can adjust its columns after a response.
        statisticsAdapter = new StatisticsAdapter();
        adapter.register(StatisticsItem.class, statisticsAdapter);
    }

    @Override
    public void loadData() {
        super.loadData();
        // The base load runs first and the request follows, with the default loading view left in
        // place.
        loadData(false);
    }

    @Override
    public void loadMoreData() {

    }

    private void loadData(boolean showLoadingAnim) {
        HLRequestParamsEntity entity = new HLRequestParamsEntity().build();
        // The tag lets onRequestSuccess recognise this response, and FlowBean is the type it is
        // parsed into.
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setRequestType(2001)
                .setUrl(AppConfig.marketTaskFlowHomeUrl)
                .setTag(KEY_REQUEST_DATA)
                .setBeanClass(FlowBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    @Override
    public void onRequestSuccess(String tag, int iRequestCode, String iMsg, BaseHaloBean result) {
        super.onRequestSuccess(tag, iRequestCode, iMsg, result);
        switch (tag) {
            case KEY_REQUEST_DATA:
                showLoadingState();
                // Only an iRet of exactly "1" is success; null or any other code toasts the server
                // message and hides the state layout.
                if ("1".equals(result.iRet)) {
                    FlowBean bean = (FlowBean) result;
                    showFlows(bean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), result.info);
                    hideStateLayout();
                }
                break;
        }
    }

    private void updateHeaderAlpha() {
        int position = gridLayoutManager.findFirstVisibleItemPosition();
        if (position == 0) {
            View v = gridLayoutManager.findViewByPosition(0);
            int top = v.getTop();
            float offset = Math.abs(top);
            // percent is the first item's top offset in whole pixels: 0 hides the header, 1 gives
            // alpha 1 through the last branch, and larger values take the first branch.
            float percent = offset * 1.0f / 1.0f;
            if (percent > 1) {
                headerContainer.setVisibility(View.VISIBLE);
                headerContainer.setAlpha(1.0f);
            } else if (percent < 0 || percent == 0) {
                headerContainer.setVisibility(View.GONE);
            } else {
                headerContainer.setVisibility(View.VISIBLE);
                headerContainer.setAlpha(percent);
            }
        } else {
            headerContainer.setVisibility(View.VISIBLE);
            headerContainer.setAlpha(1.0f);
        }
    }

    // Fades the header, and the blur view where enabled, in proportion to the scroll offset
    private void updateBlurAlpha(int scrolledY) {
        // With the fixed 76, a scrolledY of 38 gives 0.5, 100 gives about 1.32 and full opacity,
        // and 0 or less hides both views; blur updates run only when
        // AndroidQHelper.needsScopedStorage() returns true.
        float percent = scrolledY * 1.0f / scrollThreshold;
        if (percent > 1) {
            headerContainer.setVisibility(View.VISIBLE);
            headerContainer.setAlpha(1.0f);
            if (AndroidQHelper.needsScopedStorage()) {
                blurView.setVisibility(View.VISIBLE);
                blurView.setAlpha(1.0f);
            }
        } else if (percent < 0 || percent == 0) {
            if (AndroidQHelper.needsScopedStorage()) {
                blurView.setVisibility(View.GONE);
            }
            headerContainer.setVisibility(View.GONE);
        } else {
            if (AndroidQHelper.needsScopedStorage()) {
                blurView.setVisibility(View.VISIBLE);
                blurView.setAlpha(percent);
            }
            headerContainer.setVisibility(View.VISIBLE);
            headerContainer.setAlpha(percent);
        }
        if (AndroidQHelper.needsScopedStorage()) {
            blurView.requestLayout();
        }
    }

    private void showFlows(FlowBean bean) {
        // A response after the activity has gone or been destroyed is ignored, so no views are
        // touched.
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        // A null bean or an empty data list shows the empty state and returns without clearing, so
        // any earlier items remain.
        if (bean == null || CollectionUtils.isEmpty(bean.data)) {
            stateLayout.showEmpty(R.string.no_null, com.peltebex.halozhuge.R.drawable.detail_default_pic, com.peltebex.halozhuge.R.string.no_data_detail);
            autoRefresh();
            return;
        }
        clearItems();
        addItems(bean.data);
        // The column count tracks the item count; for example, two items give two columns.
        statisticsAdapter.setColumns(bean.data.size());
        autoRefresh();
        notifyDataChanged();
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        // Two spans; kept so updateHeaderAlpha can look up the first visible item.
        gridLayoutManager = new HLGridLayoutManager(getContext(), 2);
        return gridLayoutManager;
    }
}
