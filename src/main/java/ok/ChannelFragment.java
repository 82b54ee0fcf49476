/*
 * Shows a two-column grid of statistics items fetched from the market channel endpoint, with
 * pull-to-refresh and no paging. The base list fragment calls loadData(), which installs an image
 * loading view and sends the request. The response comes back through onRequestSuccess under
 * KEY_REQUEST_DATA, and showChannels() then replaces the items and sets the column count on the
 * shared StatisticsAdapter. The grid layout manager and adapter are kept in fields because later
 * steps read them. The fade helpers derive alpha from scroll position measured against
 * scrollThreshold.
 */
package ok;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.homepage.bean.ChannelBean;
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
import screen.ScreenUtils;

public class ChannelFragment extends BaseListFragment {
    public static final String KEY_REQUEST_DATA = "request_data";
    public int page;

    public FrameLayout headerContainer;

    public StatisticsAdapter statisticsAdapter;
    public HLGridLayoutManager gridLayoutManager;
    /**
     * Scroll distance in pixels over which updateBlurAlpha ramps the header from hidden to opaque;
     * with 76, a scroll of 38 gives alpha 0.5.
     */
    public int scrollThreshold = 76;
    public BlurView blurView;

    public static Fragment newInstance() {
        return new ChannelFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_channel_v2;
    }

    @Override
    public void initView() {
        // The blur view is found on the already-inflated root before the base setup runs, so
        // getView() must be non-null when initView is called.
        blurView = (BlurView) getView().findViewById(R.id.bv_main);
        super.initView();
        // Paging is off because loadMoreData does nothing; the whole list arrives in one response.
        refreshLayout.setEnableLoadMore(false);
        ScreenUtils.getStatusBarHeight(getActivity());
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh sends the request directly and skips both the base loadData and the
        // loading-view setup.
        loadData(true);
    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        // Kept in a field so showChannels can change its column count after each response.
        statisticsAdapter = new StatisticsAdapter();
        adapter.register(StatisticsItem.class, statisticsAdapter);
    }

    @Override
    public void loadData() {
        // The base load runs first, then the loading view is replaced with an image capped at the
        // screen width before the request goes out.
        super.loadData();
        ImageView imageView = new ImageView(getContext());
        imageView.setMaxWidth(ScreenUtils.getScreenWidth(getActivity()));
        imageView.setImageResource(R.drawable.channel_loading);
        stateLayout.setLoadingView(imageView);
        loadData(false);
    }

    @Override
    public void loadMoreData() {

    }

    private void loadData(boolean showLoadingAnim) {
        HLRequestParamsEntity entity = new HLRequestParamsEntity().build();
        // The tag set here is what onRequestSuccess switches on to route the parsed ChannelBean
        // back to this fragment, the listener.
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setRequestType(2001)
                .setUrl(AppConfig.marketChannelHomeUrl)
                .setTag(KEY_REQUEST_DATA)
                .setBeanClass(ChannelBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    @Override
    public void onRequestSuccess(String tag, int iRequestCode, String iMsg, BaseHaloBean result) {
        super.onRequestSuccess(tag, iRequestCode, iMsg, result);
        switch (tag) {
            case KEY_REQUEST_DATA:
                showLoadingState();
                // Only an iRet of exactly "1" counts as success; with the literal on the left, a
                // null iRet takes the error branch instead of throwing, and that branch toasts the
                // server message and hides the state layout.
                if ("1".equals(result.iRet)) {
                    ChannelBean bean = (ChannelBean) result;
                    showChannels(bean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), result.info);
                    hideStateLayout();
                }
                break;
        }
    }

    private void updateHeaderAlpha() {
        // The fade depends on the first item's offset only while that item is on screen; once it
        // has scrolled out, the header is fully opaque.
        int position = gridLayoutManager.findFirstVisibleItemPosition();
        if (position == 0) {
            View v = gridLayoutManager.findViewByPosition(0);
            int top = v.getTop();
            float offset = Math.abs(top);
            // Since top is an int, percent is a whole pixel count: 0 hides the header, 1 reaches
            // the last branch with alpha 1, and any larger offset takes the first branch.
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
        // With scrollThreshold 76, a scrolledY of 38 gives 0.5 and half alpha, 100 gives about
        // 1.32 and full opacity, and 0 or less hides the views; blur changes apply only when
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

    public final void showChannels(ChannelBean bean) {
        // A response that arrives after the activity is gone or destroyed is dropped, so no views
        // are touched.
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        // A null bean, null data or empty list shows the empty state and returns without clearing,
        // so items from an earlier load stay in the adapter.
        if (bean == null || bean.data == null || CollectionUtils.isEmpty(bean.data.list)) {
            stateLayout.showEmpty(com.peltebex.app.R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            autoRefresh();
            return;
        }
        clearItems();
        addItems(bean.data.list);
        // The column count equals the item count; for example, three items give three columns.
        statisticsAdapter.setColumns(bean.data.list.size());
        autoRefresh();
        notifyDataChanged();
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        // Two spans; the manager is stored so updateHeaderAlpha can query visible positions.
        gridLayoutManager = new HLGridLayoutManager(getContext(), 2);
        return gridLayoutManager;
    }
}
