/*
 * Lists equipment grouped by category for one category name, filtered by the current brand and
 * user. loadData and pull-to-refresh call requestEquipments with brandName and userUuid; an
 * OrderedPairBean event replaces both and reloads. showEquipments keeps either every category or
 * only the one matching cateName, and posts a NamePairBeanN carrying cateName and the device
 * count. A separate filter request, when made, comes back to parseFilters, which rebuilds
 * brandList and userList as picker options.
 */
package app.bookingui;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.bean.DeviceManagementBean;
import com.peltebex.halozhuge.execute.bean.DeviceManagementData;
import com.peltebex.halozhuge.execute.check.bean.CheckFilterData;
import com.peltebex.halozhuge.execute.check.bean.CheckFilterDeviceManagementBean;
import com.peltebex.halozhuge.execute.check.bean.CheckFilterDeviceManagementData;
import com.peltebex.halozhuge.execute.check.bean.CheckFilterItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.statistics.bean.EquipmentTypeItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;

import app.util2.CollectionUtils;
import app.util.ResourceUtil;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;
import app.bean.NamePairBeanN;
import app.bean.OrderedPairBean;
import app.statistics.adapter.EquipmentTypeViewBinder;
import app.page.BaseListFragment;
import http.HttpRequest;
import me.drakeet.multitype.MultiTypeAdapter;
import listend.ListEndAdapter;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设备管理列表
 */

public class EquipmentManagementFragment extends BaseListFragment {

    public static final String REQUEST_EQUIPMENT_MANAGER = "REQUEST_EQUIPMENT_MANAGER";
    public static final String REQUEST_FILTER_DATA = "request_filter_data";

    /**
     * Last successful filter response, set just before parseFilters reads it.
     */
    public CheckFilterDeviceManagementBean filterBean;

    /**
     * Both start as null and are only changed by onChangeEvent, so the first request goes out
     * without a brand or user value.
     */
    public String userUuid;
    public String brandName;//当前品牌
    public String cateName;
    public int brandIndex;
    public int userIndex;
    /**
     * Picker options built by parseFilters with ids starting at 1 in server order.
     */
    public List<CommonData> brandList = new ArrayList<>();
    public List<CommonData> userList = new ArrayList<>();//使用人集合
    public LinearLayout brandLayout;
    public TextView brandText;//当前品牌
    public LinearLayout userLayout;
    public TextView userText;//使用人
    public static Fragment newInstance(String cateName) {
        Fragment fragment = new EquipmentManagementFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cate_name", cateName);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Sends the current brandName and userUuid; the reply arrives in onRequestResult under
     * REQUEST_EQUIPMENT_MANAGER.
     */
    private void requestEquipments() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("brand_name", brandName)
                .add("user_uuid", userUuid)
                .build();
        HttpRequest.Builder builder = new HttpRequest.Builder().listener(this)
                .method(2001)
                .url(AppConfig.marketTravelToolEquipmentManagerUrl)
                .tag(REQUEST_EQUIPMENT_MANAGER)
                .beanClass(DeviceManagementBean.class)
                .params(entity);
        ApiRequestHelper.sendRequest(getContext(), builder);
    }


    /**
     * Its reply is routed by REQUEST_FILTER_DATA and only fills the option lists; it does not
     * touch the visible rows.
     */
    private void requestFilters() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .build();
        HttpRequest.Builder builder = new HttpRequest.Builder().listener(this)
                .method(2001)
                .url(AppConfig.marketTravelToolEquipmentConditionUrl)
                .tag(REQUEST_FILTER_DATA)
                .beanClass(CheckFilterDeviceManagementBean.class)
                .params(entity);
        ApiRequestHelper.sendAltRequest(getContext(), builder);
    }


    /**
     * An empty reply still posts a count of "0" for cateName before returning, and the old rows
     * are not cleared on that path.
     */
    private void showEquipments(DeviceManagementBean bean) {
        if (bean == null || bean.data == null || CollectionUtils.isEmpty(bean.data.list)) {
            stateLayout.showEmpty(com.peltebex.app.R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            autoRefresh();
            EventBus.getDefault().post(new NamePairBeanN(cateName, "0"));
            return;
        }

        clearItems();
        List<EquipmentTypeItem> result = new ArrayList<>();
        int num = 0;
        // For the All category every group is kept and the count sums each group's devices, so
        // groups of 3 and 4 give 7; otherwise only groups whose cate_name equals cateName are kept
        // and the count is that group's size, with the last match winning if several share the
        // name.
        if (ResourceUtil.getStringValue(R.string.All).equals(cateName)) {
            result = bean.data.list;
            for (EquipmentTypeItem item : result) {
                num = num + CollectionUtils.size(item.list);
            }
        } else {//点击某一种显示该类型下数据
            for (EquipmentTypeItem item : bean.data.list) {
                if (cateName.equals(item.cate_name)) {
                    num = CollectionUtils.size(item.list);
                    result.add(item);
                }
            }
        }
        // Posted on every non-empty reply so subscribers can show the count for this category,
        // even when no group matched and the count is 0.
        EventBus.getDefault().post(new NamePairBeanN(cateName, String.valueOf(num)));
        addItems(result);
        ListEndItem item = new ListEndItem();
        showEndItem(item);
        addEndItemAfterLayout(item);
        autoRefreshImmediately();
        notifyDataChanged();
    }

    /**
     * An empty or null response returns before clearing, so the previous options survive.
     */
    private void parseFilters(CheckFilterDeviceManagementBean bean) {
        if (bean == null || bean.data == null || CollectionUtils.isEmpty(bean.data.list)) {
            return;
        }
        brandList.clear();
        userList.clear();
        for (CheckFilterData data : bean.data.list) {
            //品牌列表
            if ("brand_name".equals(data.field) || "brand_name".equals(data.filed)) {
                if (!CollectionUtils.isEmpty(data.list)) {
                    for (CheckFilterItem item : data.list) {
                        // indexOf gives the item's position in its own list, so distinct items get
                        // ids 1, 2, 3 in order.
                        CommonData commonData = new CommonData(data.list.indexOf(item) + 1, item.name, item.value);
                        brandList.add(commonData);
                    }
                }
            }
            if ("user_uuid".equals(data.field) || "user_uuid".equals(data.filed)) {
                if (!CollectionUtils.isEmpty(data.list)) {
                    for (CheckFilterItem item : data.list) {
                        CommonData commonData = new CommonData(data.list.indexOf(item) + 1, item.name, item.value);
                        userList.add(commonData);
                    }
                }
            }
        }
    }

    @Override
    public void onRequestResult(String tag, int code, String msg, BaseHaloBean baseHaloBean) {
        super.onRequestResult(tag, code, msg, baseHaloBean);
        switch (tag) {
            case REQUEST_EQUIPMENT_MANAGER:
                showContent();
                if ("1".equals(baseHaloBean.iRet)) {
                    showEquipments((DeviceManagementBean) baseHaloBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                    hideStateLayout();
                }
                break;
            // No showContent here, because this reply never drives the loading or empty page.
            case REQUEST_FILTER_DATA:
                if ("1".equals(baseHaloBean.iRet)) {
                    filterBean = (CheckFilterDeviceManagementBean) baseHaloBean;
                    parseFilters(filterBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        requestEquipments();
    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        adapter.register(EquipmentTypeItem.class, new EquipmentTypeViewBinder().setType("1"));
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void loadData() {
        super.loadData();
        showLoadingPage();
        requestEquipments();
    }

    @Override
    public void loadMoreData() {
    }

    @Override
    public void initView() {
        super.initView();
        // Needed so onChangeEvent receives OrderedPairBean posts.
        setEventBusEnabled(true);
        // cateName must be set before the first reply reaches showEquipments, which compares it
        // with each group's cate_name.
        cateName = getArguments().getString("cate_name");
        endLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.f4f5f7));
        refreshLayout.setEnableLoadMore(false);
        // These views come from fragment_device_management_list, the layout returned by
        // getLayoutId.
        brandLayout = rootView.findViewById(R.id.ll_brand);
        brandText = rootView.findViewById(R.id.tv_brand);
        userLayout = rootView.findViewById(R.id.ll_asset_user);
        userText = rootView.findViewById(R.id.tv_asset_user);
    }

    /**
     * first carries the brand name and second the user uuid, as DeviceManagementListActivity posts
     * them. Both replace the current filter before the reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(OrderedPairBean a) {
        if (a != null) {
            brandName = a.first;
            userUuid = a.second;
            onRefresh();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_device_management_list;
    }
}
