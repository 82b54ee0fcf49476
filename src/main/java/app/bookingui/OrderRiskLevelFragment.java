/*
 * Shows a ready-made list of risk description entries passed as a Serializable argument, with no
 * network request. loadData hands the entry's list to bindRiskData, which shows either the empty
 * state or the items followed by white end markers. Pull-to-refresh and load-more are disabled,
 * and onRefresh and loadMoreData do nothing.
 */
package app.bookingui;

import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.peltebex.app.R;
import com.peltebex.halozhuge.execute.bean.OrderRiskLevelDescItem;
import com.peltebex.halozhuge.homepage.bean.ListEmptyItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;

import app.adapter2.RiskDescFirstBinder;
import app.binder.ListEmptyBinder;
import app.util2.CollectionUtils;
import app.page.BaseListFragment;
import me.drakeet.multitype.MultiTypeAdapter;
import listend.ListEndAdapter;

public class OrderRiskLevelFragment extends BaseListFragment {

    public String type;
    public OrderRiskLevelDescItem riskData;

    @Override
    public void onRefresh() {

    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        // The arguments are read here, without a null check, and riskData is then consumed by
        // bindRiskData from loadData.
        type = getArguments().getString("type");
        riskData = (OrderRiskLevelDescItem) getArguments().getSerializable("data");
        adapter.register(OrderRiskLevelDescItem.class, new RiskDescFirstBinder());
        adapter.register(ListEndItem.class, new ListEndAdapter());
        adapter.register(ListEmptyItem.class, new ListEmptyBinder());
    }

    @Override
    public int getLayoutId() {
        return com.peltebex.halozhuge.R.layout.fragment_base_smart_pull_to_refresh_nomarl;
    }

    public static Fragment newInstance(String type, OrderRiskLevelDescItem riskData) {
        Fragment fragment = new OrderRiskLevelFragment();

        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putSerializable("data", riskData);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void loadData() {
        super.loadData();
        bindRiskData();
    }

    private void bindRiskData() {
        // A missing entry or an empty list shows the empty state instead of the list.
        if (riskData == null || CollectionUtils.isEmpty(riskData.list)) {
            stateLayout.showEmpty(R.string.no_null, com.peltebex.halozhuge.R.drawable.detail_default_pic,
                    com.peltebex.halozhuge.R.string.no_data_detail);
            autoRefresh();
            return;
        }
        clearItems();
        addItems(riskData.list);
        // Two separate white end items are created, one for showEndItem and one for
        // addEndItemBeforeLayout.
        showEndItem(new ListEndItem().setBackgroundColor(Color.parseColor("#ffffff")));
        addEndItemBeforeLayout(new ListEndItem().setBackgroundColor(Color.parseColor("#ffffff")));
        autoRefresh();
        notifyDataChanged();
    }

    @Override
    public void loadMoreData() {

    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        // Paints the root view a light grey, which the white end markers stand out against.
        rootView.findViewById(com.peltebex.halozhuge.R.id.ll_root).setBackgroundColor(Color.parseColor("#F4F5F7"));
    }
}
