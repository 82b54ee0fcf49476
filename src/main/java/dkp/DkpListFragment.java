/*
 * Lists one side of the DkpData records, either income or expense, with pull-to-refresh and
 * load-more turned off. newInstance stores the data, the type and the page type as arguments, and
 * initData reads them back. loadData then fills the list from that data, adding end items, or
 * shows the empty state.
 */
package dkp;

import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.peltebex.app.R;
import com.peltebex.halozhuge.homepage.bean.ListEmptyItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.tool.bean.DkpData;
import com.peltebex.halozhuge.tool.bean.DkpItem;

import app.binder.ListEmptyBinder;
import app.page.BaseListFragment;
import app.util2.CollectionUtils;
import me.drakeet.multitype.MultiTypeAdapter;
import listend.ListEndAdapter;
import tool.dkp.DkpListAdapter;

public class DkpListFragment extends BaseListFragment {
    public DkpData dkpData;
    public String type;//0为收入记录，否则为支出记录
    public String pageType;

    /**
     * DkpData goes through putSerializable here and is cast back from getSerializable in initData.
     */
    public static Fragment newInstance(DkpData dkpData, String type, String pageType) {
        Fragment fragment = new DkpListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", dkpData);
        bundle.putString("type", type);
        bundle.putString("page_type", pageType);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void fillList() {
        showLoadingState();

        // Null data and an empty list both lead to the empty state. A list whose records all fall
        // on the other side still shows the end items with no rows.
        if (dkpData != null && !CollectionUtils.isEmpty(dkpData.list)) {
            clearItems();
            for (int i = 0; i < dkpData.list.size(); i++) {
                // "0" selects income; any other type, null included, selects expense, and
                // comparing from the constant keeps a null type from throwing.
                if ("0".equals(type)) {
                    // The sign decides the side: a point containing a minus anywhere, such as
                    // "-5", is an expense, and "5" is income. point must not be null.
                    if (!dkpData.list.get(i).point.contains("-")) {//收入
                        addItem(dkpData.list.get(i));
                    }
                } else {
                    if (dkpData.list.get(i).point.contains("-")) {//支出
                        addItem(dkpData.list.get(i));
                    }
                }
            }

            // Both end-item calls get a white background.
            showEndItem(new ListEndItem().setBackgroundColor(Color.parseColor("#ffffff")));
            addEndItemBeforeLayout(new ListEndItem().setBackgroundColor(Color.parseColor("#ffffff")));

            autoRefresh();
            notifyDataChanged();
        } else {
            stateLayout.showEmpty(R.string.no_null, com.peltebex.halozhuge.R.drawable.detail_default_pic,
                    com.peltebex.halozhuge.R.string.no_data_detail);
            autoRefresh();
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        adapter.register(DkpItem.class, new DkpListAdapter());
        adapter.register(ListEndItem.class, new ListEndAdapter());
        adapter.register(ListEmptyItem.class, new ListEmptyBinder());
    }

    @Override
    public void loadData() {
        super.loadData();
        showContentState();
        fillList();
    }

    @Override
    public void loadMoreData() {
    }

    @Override
    public void initData() {
        super.initData();
        // Both gestures are disabled, and onRefresh and loadMoreData are empty.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        // Without arguments all three fields stay null, which fillList treats as no data.
        if (getArguments() != null) {
            dkpData = (DkpData) getArguments().getSerializable("data");
            type = getArguments().getString("type");
            pageType = getArguments().getString("page_type");
        }
    }

    @Override
    public int getLayoutId() {
        return com.peltebex.halozhuge.R.layout.fragment_dkp_list;
    }
}
