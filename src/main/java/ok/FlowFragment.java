/*
 * Shows a two-column grid of statistics items fetched from the task content endpoint, with
 * pull-to-refresh and no paging. The base list fragment calls loadData(), which sends the request
 * with this fragment as listener. The parsed FlowBean returns through onRequestSuccess, which
 * hands a successful result to showFlows to replace the items and set the adapter's column count.
 * initView computes scrollThreshold from the status bar height plus a 44 dp bar, so the header and
 * blur fade completes once content has scrolled past that height.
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

public class FlowFragment extends BaseListFragment {
    public static final String KEY_REQUEST_DATA = "request_data";
    public int page;

    public FrameLayout headerContainer;

    public StatisticsAdapter statisticsAdapter;
    public HLGridLayoutManager gridLayoutManager;
    /**
     * Replaced in initView; the 76 holds only until then.
     */
    public int scrollThreshold = 76;
    public BlurView blurView;

    public static Fragment newInstance() {
        return new FlowFragment();
    }

    @Override
    public int getLayoutId() {
        return com.peltebex.halozhuge.R.layout.fragment_flow;
    }

    @Override
    public void initView() {
        // Found on the inflated root before the base setup runs, so the fragment's view must
        // already exist.
        blurView = (BlurView) getView().findViewById(com.peltebex.halozhuge.R.id.bv_main);
        super.initView();
        refreshLayout.setEnableLoadMore(false);
        int statusHeight = ScreenUtils.getStatusBarHeight(getActivity());
        refreshLayout.setEnableLoadMore(false);
        // For example, a 72 px status bar plus 44 dp at density 3 (132 px) gives 204, so a 102 px
        // scroll in updateBlurAlpha yields alpha 0.5; the float sum is truncated to an int.
        scrollThreshold = (int) (statusHeight + getResources().getDimension(R.dimen.dp_44));
    }

    @Override
    public void onRefresh() {
        // Refresh sends the request directly and bypasses the base loadData step.
        loadData(true);
    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        // Stored so showFlows can set its column count.
        statisticsAdapter = new StatisticsAdapter();
        adapter.register(StatisticsItem.class, statisticsAdapter);
    }

    @Override
    public void loadData() {
        super.loadData();
        // The base load runs first, then the request; the default loading view is kept.
        loadData(false);
    }

    @Override
    public void loadMoreData() {

    }

    private void loadData(boolean showLoadingAnim) {
        HLRequestParamsEntity entity = new HLRequestParamsEntity().build();
        // The tag routes the response back to onRequestSuccess, and FlowBean is the class the
        // response is parsed into.
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setRequestType(2001)
                .setUrl(AppConfig.marketTaskContentHomeUrl)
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
                // Success requires iRet to be exactly "1"; a null iRet takes the error branch,
                // which toasts the server message and hides the state layout.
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
            // Since top is an int, percent is a whole pixel count: 0 hides the header, 1 reaches
            // the last branch with alpha 1, and anything larger takes the first branch.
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
        // With a threshold of 204, a scrolledY of 102 gives 0.5, 250 gives about 1.23 and both
        // views opaque, and 0 or less hides them; the blur view changes only when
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

    public final void showFlows(FlowBean bean) {
        // Dropped when the activity is null or destroyed, so a late response touches no views.
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        // bean.data is the item list itself here; a null or empty list shows the empty state and
        // leaves earlier items in place.
        if (bean == null || CollectionUtils.isEmpty(bean.data)) {
            stateLayout.showEmpty(R.string.no_null, com.peltebex.halozhuge.R.drawable.detail_default_pic, com.peltebex.halozhuge.R.string.no_data_detail);
            autoRefresh();
            return;
        }
        clearItems();
        addItems(bean.data);
        // One column per item; for example, four items give four columns.
        statisticsAdapter.setColumns(bean.data.size());
        autoRefresh();
        notifyDataChanged();
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        // Two spans; stored so updateHeaderAlpha can read the first visible position.
        gridLayoutManager = new HLGridLayoutManager(getContext(), 2);
        return gridLayoutManager;
    }
}
