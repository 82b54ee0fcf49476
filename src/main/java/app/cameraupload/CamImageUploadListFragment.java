/*
 * Shows one upload list, picked by type, and keeps it current from upload status events.
 * newInstance stores the starting items and the type in the arguments. initView reads them back
 * and turns off pull refresh and load-more, and loadData shows the starting items. Every instance
 * listens on the event bus, so one event reaches all three tabs, and each tab reacts only to the
 * statuses its branch in onEvent checks.
 */
package app.cameraupload;

import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.page.BaseListFragment;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.camusb.bean.CamImageUploadItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;

import app.camera.adapter.UploadItemAdapter;

import app.bean.UploadStatusEvent;

import java.io.Serializable;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import listend.ListEndAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CamImageUploadListFragment extends BaseListFragment {

    /**
     * Type codes handed in by the home fragment; listType decides which status events a list
     * accepts.
     */
    public static final int TYPE_UPLOADING = 1;
    public static final int TYPE_FAILED = 2;
    public static final int TYPE_COMPLETED = 3;
    public List<CamImageUploadItem> items;
    public int listType = TYPE_UPLOADING;

    public static Fragment newInstance(List<CamImageUploadItem> items, int type) {
        Fragment fragment = new CamImageUploadListFragment();
        Bundle args = new Bundle();
        // The list is cast to Serializable, so it must be a serializable List such as ArrayList; a
        // null list passes through as null.
        args.putSerializable("list", (Serializable) items);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_base_smart_pull_to_refresh;
    }

    @Override
    public void initView() {
        super.initView();
        setEventBusEnabled(true);
        items = (List<CamImageUploadItem>) getArguments().getSerializable("list");
        listType = getArguments().getInt("type");
        endLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.f4f5f7));
        // Refresh and load-more are off because this list changes only through its starting items
        // and events.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        adapter.register(CamImageUploadItem.class, new UploadItemAdapter());
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void loadData() {
        super.loadData();
        loadItems();
    }

    private void loadItems() {
        // Clearing first means a repeated loadData shows the starting items once rather than
        // twice.
        clearItems();
        addItems(items);
        autoRefresh();
        autoRefreshImmediately();
        notifyDataChanged();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void loadMoreData() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UploadStatusEvent event) {
        // One event can change two tabs. Status 1 removes the item from the in-transit tab and
        // appends it to the completed tab, and status 2 does the same for the failed tab.
        if (listType == TYPE_UPLOADING) {
            if (event.status == 3) {
                // 插入到列表顶部
                insertItem(0, event.item);
                notifyDataChanged();
            } else if (event.status == 4) {
                clearItems();
                notifyDataChanged();
            } else {
                // 其余状态：从当前列表中移除对应条目
                for (CamImageUploadItem uploadItem : (Iterable<CamImageUploadItem>) (Iterable) displayItems) {
                    if (uploadItem.getUnId().equals(event.item.getUnId())) {
                        removeItem(uploadItem);
                        notifyDataChanged();
                    }
                }
            }
        } else if (listType == TYPE_COMPLETED && event.status == 1) {
            addItem(event.item);
            notifyDataChanged();
        } else if (listType == TYPE_FAILED && event.status == 2) {
            addItem(event.item);
            notifyDataChanged();
        }
    }
}
