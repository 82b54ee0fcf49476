/*
 * Shows a list of recommendation items loaded from one of two server urls, chosen by the type
 * argument given to newInstance. The first load, pull-to-refresh and each HomeDataChangeEvent all
 * call requestHomeData; the reply arrives in onRequestResult, which stores homeBean and calls
 * showHomeData to rebuild the list with spacers and an end marker, or shows the empty state when
 * there is nothing to show.
 */
package home;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.peltebex.app.R;
import com.peltebex.halozhuge.homepage.bean.HomeBean;
import com.peltebex.halozhuge.homepage.bean.HomeData;
import com.peltebex.halozhuge.homepage.bean.HomeItem;
import com.peltebex.halozhuge.homepage.bean.ListEmptyItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import event.HomeDataChangeEvent;
import app.binder.HomeItemBinder;
import app.binder.ListEmptyBinder;
import app.util2.CollectionUtils;
import app.toast.ToastUtil;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import http.HttpRequest;
import app.page.BaseListFragment;
import me.drakeet.multitype.MultiTypeAdapter;
import listend.ListEndAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Home页面
 */
public class HomeFragment extends BaseListFragment {
    /**
     * Values for the type argument: TYPE_FIRST selects the hotel url and any other value selects
     * the service url.
     */
    public static final int TYPE_FIRST = 1;
    public static final int TYPE_SECOND = 2;

    public static final String HOME_REQUEST_TAG = "REQUEST_HOME_DATA";

    /**
     * Defaults to TYPE_FIRST but is overwritten from the arguments in initView.
     */
    public int type = TYPE_FIRST;

    public View contentView;
    public HomeBean homeBean;

    /**
     * The type is passed through the arguments Bundle so that initView can read it back.
     */
    public static Fragment newInstance(int type) {
        Fragment fragment = new HomeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public int getLayoutId() {
        return com.peltebex.halozhuge.R.layout.fragment_home;
    }

    @Override
    public void initView() {
        super.initView();
        setEventBusEnabled(true);
        // Assumes the fragment was created by newInstance; without arguments getArguments()
        // returns null.
        type = getArguments().getInt("type");
        // Load-more is turned off, since every request replaces the whole list.
        refreshLayout.setEnableLoadMore(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(HomeDataChangeEvent event) {
        // Any non-null change event reloads the list.
        if (event != null) {
            requestHomeData();
        }
    }


    @Override
    public void loadData() {
        super.loadData();
        // Shows the content state before the first request.
        showContentState();
        requestHomeData();
    }

    @Override
    public void onRefreshData() {
        requestHomeData();
    }

    @Override
    public void loadMoreData() {

    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        adapter.register(HomeItem.class, new HomeItemBinder(null));
        adapter.register(ListEmptyItem.class, new ListEmptyBinder());
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void onRequestResult(String tag, int requestCode, String responseInfo, BaseHaloBean bean) {
        super.onRequestResult(tag, requestCode, responseInfo, bean);
        switch (tag) {
            case HOME_REQUEST_TAG: {
                // Only a reply whose iRet is "1" replaces homeBean; otherwise its info is shown as
                // a toast and the list keeps its old data.
                if ("1".equals(bean.iRet)) {
                    homeBean = (HomeBean) bean;
                    showHomeData();
                } else {
                    ToastUtil.showToastWithoutContext(bean.info);
                    hideStateLayout();
                }
            }
            break;
        }
    }

    private void requestHomeData() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .build();

        HttpRequest.RequestBuilder2 builder2 = new HttpRequest.RequestBuilder2()
                .setOwner(this)
                .setRequestCode(2001)
                .setUrl((type == TYPE_FIRST ? AppConfig.marketRecommendHotelUrl : AppConfig.marketRecommendServiceUrl))
                .setTag(HOME_REQUEST_TAG)
                .setResponseClass(HomeBean.class)
                .setParams(entity);

        ApiRequestHelper.sendRequest(getContext(), builder2);
    }

    private void showHomeData() {
        // Stops when the hosting activity is gone, since resources and the layout are needed
        // below.
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        // A null bean, null data or empty list shows the empty state instead of the list.
        if (homeBean == null || homeBean.data == null || CollectionUtils.isEmpty(homeBean.data.list)) {
            stateLayout.showEmptyState(R.string.no_null, com.peltebex.halozhuge.R.drawable.ico_blank, com.peltebex.halozhuge.R.string.no_data_boe);
            autoRefresh();
        } else {
            loadingFinished();
            clearItems();
            // The list is rebuilt from scratch: a white 20dp spacer, the items, a white 10dp
            // spacer, then the end marker.
            addItem(new ListEmptyItem("#ffffff", (int) getResources().getDimension(R.dimen.dp_20)));
            addItems(homeBean.data.list);
            addItem(new ListEmptyItem("#ffffff", (int) getResources().getDimension(R.dimen.dp_10)));
            addItem(new ListEndItem());
            notifyDataChanged();
            autoRefresh();
        }
    }
}
