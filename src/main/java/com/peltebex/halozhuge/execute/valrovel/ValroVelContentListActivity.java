/*
 * Shows the content entries of one item handed over by the caller, in a two-column grid with
 * pull-to-refresh and load-more turned off. start puts the item into the intent, loadData reads it
 * back, sets the title from it and passes it to showItems. showItems copies the item's user fields
 * onto every entry and appends the entries. Tapping an entry opens the video player on a one-video
 * list built from that entry.
 */
package com.peltebex.halozhuge.execute.valrovel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import app.config4.ActivityNavigator;
import app.valrovel.ValroVelContentAdapter;
import app.grid3.GridSpacingItemDecoration;
import app.util2.CollectionUtils;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.detail.bean.VideoItem;
import com.peltebex.halozhuge.detail.service.VideoActivity;
import com.peltebex.halozhuge.execute.valrovel.bean.ValroVelContentItem;
import com.peltebex.halozhuge.execute.valrovel.bean.ValroVelItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.view.HLGridLayoutManager;
import me.drakeet.multitype.MultiTypeAdapter;
import library.util.Callback;
import listend.ListEndAdapter;

import java.util.ArrayList;
import java.util.List;

public class ValroVelContentListActivity extends HaloBaseRecyclerActivity {
    /**
     * Goes through the login-checked navigator. The extra key "ValroVelItem" must match the key
     * read back in loadData.
     */
    public static void start(Context context, ValroVelItem item) {
        Intent intent = new Intent(context, ValroVelContentListActivity.class);
        intent.putExtra("ValroVelItem", item);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new HLGridLayoutManager(getActivityContext(), 2);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void loadData() {
        super.loadData();
        // A missing extra gives null here. The title is then skipped, and showItems still runs and
        // shows the empty state.
        ValroVelItem item = (ValroVelItem) getIntent().getSerializableExtra("ValroVelItem");
        if (item != null) {
            setCenterTitle(item.title);
        }
        showItems(item);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Both are off because the whole list arrives in the intent, which is why onRefresh and
        // onLoadMore are empty.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
    }


    @Override
    public void onRefresh() {

    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        adapter.register(ValroVelContentItem.class, new ValroVelContentAdapter().setListener(new Callback<ValroVelContentItem>() {
            @Override
            public void onResult(ValroVelContentItem result) {
                List<VideoItem> videoList = new ArrayList<>();
                // Only cover and url are copied from the tapped entry, and position 0 points at
                // this single video.
                VideoItem item = new VideoItem("");

                item.cover = result.cover;
                item.url = result.url;
                videoList.add(item);
                VideoActivity.start(getContext(), videoList, 0,"");
            }
        }));
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void configureRecyclerView(RecyclerView recyclerView) {
        super.configureRecyclerView(recyclerView);
        int spanCount = 2;
        // The dp_15 dimension is already in pixels and the cast truncates any fraction.
        int spacing = (int) getResources().getDimension(R.dimen.dp_15);
        boolean includeEdge = false;
        recyclerView.addItemDecoration(
                new GridSpacingItemDecoration(spanCount, spacing, includeEdge));
    }

    public final void showItems(ValroVelItem item) {
        // A null item or an empty list both show the empty state, and startRefresh is still called
        // as on the success path.
        if (item == null || CollectionUtils.isEmpty(item.list)) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            startRefresh();
            return;
        }
        // 内容项沿用打卡的用户信息
        for (ValroVelContentItem contentItem : item.list) {
            // Any user fields the entries already carried are overwritten with the parent item's
            // values.
            contentItem.user_avatar = item.user_avatar;
            contentItem.user_name = item.user_name;
            contentItem.user_alias_name = item.user_alias_name;
        }
        appendItems(item.list);
        startRefresh();
        // The adapter is notified only after the items are appended.
        notifyAdapter();
    }


    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_quality_clock_content_list);
    }



}
