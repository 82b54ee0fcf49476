/*
 * Lists the videos of one month and type handed over in the intent, with pull-to-refresh and
 * load-more turned off. loadData puts the intent's list into the adapter. Tapping an item opens
 * VideoDetailActivity on the same list at that item's position, with "month - type" as the title.
 */
package com.peltebex.halozhuge.hotel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.hotel.bean.HotelVideoItem;

import app.hotel.adapter.HotelVideoAdapter;
import me.drakeet.multitype.MultiTypeAdapter;
import library.util.Callback;
import app.util2.CollectionUtils;

import java.io.Serializable;
import java.util.List;

public class VideoListActivity extends HaloBaseRecyclerActivity {

    public List<HotelVideoItem> videoList;

    public static final String VIDEO_LIST = "video_list";
    public String month;
    public String type;
    public TextView typeView;

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        adapter.register(HotelVideoItem.class, new HotelVideoAdapter().setItemClickListener(new Callback<HotelVideoItem>() {
            @Override
            public void onResult(HotelVideoItem item) {
                // The position comes from items, which showVideoList fills by appending videoList,
                // so the index points to the same entry in the list that is passed on.
                VideoDetailActivity.start(getActivity(), videoList, items.indexOf(item), month + " - " + type);
            }
        }));
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        videoList = (List<HotelVideoItem>) getIntent().getSerializableExtra(VideoListActivity.VIDEO_LIST);
        month = getIntent().getStringExtra("month");
        type = getIntent().getStringExtra("type");
        // The month doubles as the page title.
        setCenterTitle(month);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // The whole list arrives in the intent, so refresh and paging are turned off, and
        // onRefresh and onLoadMore stay empty.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        typeView = findViewById(R.id.tv_type);
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_video_list);
    }

    public static void start(Context context, String month, String type, List<HotelVideoItem> list) {
        Intent intent = new Intent(context, VideoListActivity.class);
        intent.putExtra("month", month);
        intent.putExtra("type", type);
        intent.putExtra(VIDEO_LIST, (Serializable) list);
        context.startActivity(intent);
        // The slide animation is applied only when the caller is an Activity; other contexts start
        // the screen without it.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.overridePendingTransition(R.anim.slide_in_from_right,
                    R.anim.slide_out_to_left);
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        showVideoList(videoList);

    }


    @Override
    public void onRefresh() {
    }

    private void showVideoList(List<HotelVideoItem> data) {
        // The header shows the type and the list size, for example "Promo · 4" for four videos.
        typeView.setText(type + " · " + CollectionUtils.size(data));
        if (!CollectionUtils.isEmpty(data)) {
            resetItems();
            appendItems(data);
            startRefresh();
            notifyAdapter();
        } else {
            // An empty list shows the empty-state view instead of rows; startRefresh runs in both
            // branches.
            stateLayout.showEmptyView(R.string.no_null, R.drawable.ico_blank, R.string.no_data_boe);
            startRefresh();
        }

    }

    @Override
    public void onLoadMore() {
    }

}
