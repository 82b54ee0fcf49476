/*
 * Shows a refreshable list of tool groups fetched from one endpoint, and opens a vehicle tracking
 * screen when the car_location action is tapped. loadData shows the loading view and sends the
 * request. Pull-to-refresh and a ToolRefreshEvent from the event bus send the same request without
 * that view. Each response comes back through onRequestComplete or onRequestError under the tag
 * REQUEST_HOME_TOOL_DATA. The loadedFlag field decides whether a failure replaces the screen with
 * the error state or only ends the refresh.
 */
package home;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.TrackLocationActivity;
import com.peltebex.halozhuge.execute.bean.CarScheduleBean;
import com.peltebex.halozhuge.execute.bean.CarScheduleItem;
import com.peltebex.halozhuge.homepage.bean.HomeToolBean;
import com.peltebex.halozhuge.homepage.bean.HomeToolItem;
import com.peltebex.halozhuge.homepage.bean.HomeToolTypeItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.homepage.bean.ToolBannerItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.bean.ToolRefreshEvent;
import app.binder.HomeToolTypeAdapter;
import app.binder.ToolBannerAdapter;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;

import multitype.ItemActionListener;

import listend.ListEndAdapter;

import java.util.ArrayList;
import java.util.List;

import http.HttpRequest;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import me.drakeet.multitype.MultiTypeAdapter;

import app.api.request.CarScheduleRequest;

import app.util.ResourceUtil;

import app.toast.ToastUtil;

import app.util2.CollectionUtils;

import app.page.BaseListFragment;

public class HomeToolFragment extends BaseListFragment {

    /**
     * Tag matched in both response callbacks. requestToolData passes the same text as a literal,
     * so the two must stay equal or responses go unhandled.
     */
    public final static String REQUEST_HOME_TOOL_DATA = "REQUEST_HOME_TOOL_DATA";
    public View topView;
    public ImageView screenView;
    /**
     * Null until the first completed tool response, then "1". After that, failed requests only
     * stop the refresh and keep the current list on screen.
     */
    public String loadedFlag;

    public static Fragment newInstance() {
        return new HomeToolFragment();
    }

    private void requestToolData() {
        HLRequestParamsEntity params = new HLRequestParamsEntity().build();
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder().setCallback(this).setMethod(2001).setUrl(AppConfig.marketTravelToolV3Url).setTag("REQUEST_HOME_TOOL_DATA").setBeanClass(HomeToolBean.class).setParams(params);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    @Override
    public void onRequestError(String action, int id, String message, BaseHaloBean bean) {
        super.onRequestError(action, id, message, bean);
        switch (action) {
            case REQUEST_HOME_TOOL_DATA:
                if ("1".equals(loadedFlag)) {
                    // 已加载过数据时不再显示错误状态
                    finishRefresh();
                    return;
                }

                hideLoading();
                screenView.setVisibility(View.GONE);
                showError();
                break;
        }
    }

    @Override
    public void onRequestComplete(String action, int id, String message, BaseHaloBean bean) {
        super.onRequestComplete(action, id, message, bean);
        switch (action) {
            case REQUEST_HOME_TOOL_DATA:
                hideLoading();
                screenView.setVisibility(View.GONE);
                // Set before the result code is checked, so even a refused response counts as
                // loaded and later failures take the quiet path in onRequestError.
                loadedFlag = "1";
                if ("1".equals(bean.iRet)) {
                    HomeToolBean toolBean = (HomeToolBean) bean;
                    // Old items are dropped first so a refresh replaces the list instead of
                    // appending to it. The order is the banner (only when story_banner is
                    // non-empty), then the server's tool groups, then an end-of-list marker.
                    clearItems();

                    if (!TextUtils.isEmpty(toolBean.data.story_banner)) {
                        ToolBannerItem banner = new ToolBannerItem();
                        banner.banner = toolBean.data.story_banner;
                        addItem(banner);
                    }

                    addItems(toolBean.data.list);
                    addItem(new ListEndItem());

                    notifyItemsChanged();
                    finishRefresh();
                } else {
                    ToastUtil.showToastWithoutContext(bean.info);
                    showError();
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        requestToolData();
    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        adapter.register(ToolBannerItem.class, new ToolBannerAdapter());
        adapter.register(HomeToolTypeItem.class, new HomeToolTypeAdapter(new ItemActionListener<HomeToolItem>() {
            @Override
            public void onAction(HomeToolItem item, String... values) {
                switch (values[0]) {
                    case "car_location":
                        // 车辆定位
                        showLoadingDialog();
                        new CarScheduleRequest().sendRequest(getActivity(), new CarScheduleRequest.Callback() {
                            @Override
                            public void onFailure() {
                                ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.No_vehicle_information));
                                hideLoadingDialog();
                            }

                            @Override
                            public void onData(CarScheduleBean bean) {
                                hideLoadingDialog();
                                if (bean == null || bean.data == null || bean.data.list == null || bean.data.list.size() == 0) {
                                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.No_vehicle_information));
                                    return;
                                }

                                // Keeps only cars whose entity_name is non-empty. For example,
                                // three cars where the first has an empty name leave two, and the
                                // first of those two becomes the selected one.
                                List<CarScheduleItem> list = new ArrayList<>();
                                for (CarScheduleItem carItem : bean.data.list) {
                                    if (!TextUtils.isEmpty(carItem.entity_name)) {
                                        list.add(carItem);
                                    }
                                }

                                if (CollectionUtils.isEmpty(list)) {
                                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.No_vehicle_information));
                                    return;
                                }

                                // Exactly one car, the first one kept, is marked selected. Then
                                // the filtered list replaces the server's list before the data
                                // goes to TrackLocationActivity.
                                for (CarScheduleItem car : list) {
                                    car.is_selected = false;
                                }
                                list.get(0).is_selected = true;
                                bean.data.list = list;
                                TrackLocationActivity.start(getActivity(), bean.data);

                            }
                        });
                        break;
                }
            }
        }));
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        requestToolData();
    }

    @Override
    public void loadMoreData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tool;
    }

    @Override
    public void initView() {
        super.initView();
        setEventBusEnabled(true);
        refreshLayout.setEnableLoadMore(false);

        topView = getView().findViewById(R.id.view_top);
        ViewGroup.LayoutParams statusBar = topView.getLayoutParams();
        statusBar.height = ImmersionBar.getStatusBarHeight(this);
        screenView = (ImageView) getView().findViewById(R.id.view_screen);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ToolRefreshEvent event) {
        requestToolData();
    }
}
