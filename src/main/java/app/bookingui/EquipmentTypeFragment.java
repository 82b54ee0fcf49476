/*
 * Shows a single equipment category passed in through the arguments, without a network call when
 * it first loads. loadData puts that item and an end marker straight into the list, and
 * pull-to-refresh is disabled. Only an OrderedPairBean event triggers requestEquipments, whose
 * successful reply replaces the single item with every category from the server.
 */
package app.bookingui;

import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.peltebex.app.R;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.execute.bean.DeviceManagementBean;
import com.peltebex.halozhuge.execute.bean.DeviceManagementData;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.statistics.bean.EquipmentTypeItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.util2.CollectionUtils;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;
import app.bean.OrderedPairBean;
import app.statistics.adapter.EquipmentTypeViewBinder;
import app.page.BaseListFragment;
import http.HttpRequest;
import me.drakeet.multitype.MultiTypeAdapter;
import listend.ListEndAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 指定类型设备列表
 */

public class EquipmentTypeFragment extends BaseListFragment {

    public static final String REQUEST_EQUIPMENT_MANAGER = "REQUEST_EQUIPMENT_MANAGER";
    /**
     * Read from the "data" argument in initView and shown as the only row by loadData.
     */
    public EquipmentTypeItem equipmentTypeItem;
    /**
     * Declared but never assigned in this class.
     */
    public String name;

    public static Fragment newInstance(EquipmentTypeItem item) {
        Fragment fragment = new EquipmentTypeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", item);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * cate_name and user_uuid are always sent as empty strings, so this request does not depend on
     * the pair carried by the event.
     */
    private void requestEquipments() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("cate_name", "")
                .add("user_uuid", "")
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
     * Unlike loadData, this rebuilds the rows from all categories in the reply; an empty reply
     * shows the empty page and leaves the old rows in place.
     */
    private void showEquipments(DeviceManagementBean bean) {
        if (bean == null || bean.data == null || CollectionUtils.isEmpty(bean.data.list)) {
            stateLayout.showEmpty(R.string.no_null, com.peltebex.halozhuge.R.drawable.detail_default_pic, com.peltebex.halozhuge.R.string.no_data_detail);
            autoRefresh();
            return;
        }
        clearItems();
        addItems(bean.data.list);
        ListEndItem item = new ListEndItem();
        showEndItem(item);
        addEndItemAfterLayout(item);
        autoRefreshImmediately();
        notifyDataChanged();
    }

    @Override
    public void onRequestResult(String tag, int code, String msg, BaseHaloBean baseHaloBean) {
        super.onRequestResult(tag, code, msg, baseHaloBean);
        switch (tag) {
            case REQUEST_EQUIPMENT_MANAGER:
                // Ends any loading state on both outcomes; on failure the server message is shown
                // and the state layout hidden.
                showContent();
                if ("1".equals(baseHaloBean.iRet)) {
                    showEquipments((DeviceManagementBean) baseHaloBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                    hideStateLayout();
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

    /**
     * Rows are built from the argument alone and no request is sent; the same ListEndItem goes to
     * both showEndItem and addEndItemAfterLayout.
     */
    @Override
    public void loadData() {
        super.loadData();
        clearItems();
        addItem(equipmentTypeItem);
        ListEndItem item = new ListEndItem();
        showEndItem(item);
        addEndItemAfterLayout(item);
        autoRefresh();
        notifyDataChanged();
    }

    @Override
    public void loadMoreData() {

    }

    @Override
    public void initView() {
        super.initView();
        equipmentTypeItem = (EquipmentTypeItem) getArguments().getSerializable("data");
        endLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), com.peltebex.halozhuge.R.color.f4f5f7));
        // With pull-to-refresh off, onRefresh is reached only through onChangeEvent.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
    }

    /**
     * Any non-null OrderedPairBean triggers the reload; its first and second values are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(OrderedPairBean a) {
        if (a != null) {
            onRefresh();
        }
    }

    @Override
    public int getLayoutId() {
        return com.peltebex.halozhuge.R.layout.layout_base_smart_pull_to_refresh;
    }
}
