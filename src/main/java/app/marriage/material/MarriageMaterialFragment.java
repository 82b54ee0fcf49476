/*
 * Shows a fixed list of marriage material items that arrive with the fragment arguments, with no
 * network request. readArguments stores the type item. loadData fills the list from its
 * cate_name_arr plus a trailing spacer. initView turns off pull-to-refresh and load-more, so no
 * further loads are started from the list.
 */
package app.marriage.material;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.peltebex.app.R;
import com.peltebex.halozhuge.homepage.bean.ListEmptyItem;
import com.peltebex.halozhuge.dorsania.bean.MarriageMaterialItem;
import com.peltebex.halozhuge.dorsania.bean.MarriageMaterialTypeItem;

import app.page.BaseListFragment;

import me.drakeet.multitype.MultiTypeAdapter;

import app.binder.ListEmptyBinder;

import dorsania.ui.MaterialAdapter;

/**
 * 婚前资料模板库
 */

public class MarriageMaterialFragment extends BaseListFragment {
    public MarriageMaterialTypeItem typeItem;
    public TextView endText;

    public static Fragment newInstance(MarriageMaterialTypeItem typeItem) {
        Fragment fragment = new MarriageMaterialFragment();
        Bundle bundle = new Bundle();
        // The key "date" must match the one readArguments uses to read the item back.
        bundle.putSerializable("date", typeItem);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Left empty because initView disables pull-to-refresh.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        adapter.register(MarriageMaterialItem.class, new MaterialAdapter());
        adapter.register(ListEmptyItem.class, new ListEmptyBinder());
    }

    @Override
    public void loadData() {
        super.loadData();
        showLoadingState();
        clearItems();
        addItems(typeItem.cate_name_arr);
        // A transparent spacer ends the list; its height is the dp_47 dimension, truncated to
        // whole pixels by the int cast.
        ListEmptyItem space = new ListEmptyItem("#00000000", (int) getResources().getDimension(R.dimen.dp_47));
        addItem(space);
        notifyDataChanged();
        // The materials came with the arguments, so no request ends the loading page: put it away here.
        dismissLoading();
    }

    @Override
    public void readArguments() {
        super.readArguments();
        typeItem = (MarriageMaterialTypeItem) getArguments().getSerializable("date");
    }

    @Override
    public void loadMoreData() {

    }

    @Override
    public void initView() {
        super.initView();
        // The end text view from the base layout is looked up and made visible.
        endText = getView().findViewById(com.peltebex.halozhuge.R.id.tv_end);
        endText.setVisibility(View.VISIBLE);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public int getLayoutId() {
        return com.peltebex.halozhuge.R.layout.fragment_base_smart_pull_to_refresh;
    }
}
