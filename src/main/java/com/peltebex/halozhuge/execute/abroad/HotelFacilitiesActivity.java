/*
 * Shows a hotel's facilities from a JSON list passed in the launch intent, with no network
 * request. bindViews reads the extras, fills the two title views and turns off refresh and
 * load-more. loadData then calls populateFacilities, which parses the JSON and either fills the
 * list or shows the empty state.
 */
package com.peltebex.halozhuge.execute.abroad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.execute.abroad.bean.HotelDetailFacilitiesItem;

import app.util2.CollectionUtils;
import me.drakeet.multitype.MultiTypeAdapter;
import abroad.hotel.adapter.HotelFacilitiesAdapter;
import library.util.Callback;
import library.util.JsonUtils;

import java.lang.reflect.Type;
import java.util.List;

public class HotelFacilitiesActivity extends HaloBaseRecyclerActivity {
    public TextView titleDataText;
    public TextView titlePlaceText;
    public String title;
    public String subTitle;
    public String content;

    @Override
    public void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_abroad_hotel_detail_facilities);
    }

    /**
     * The facilities are passed whole as a JSON array string under "content"; the slide animation
     * applies only when the caller is an Activity.
     */
    public static void start(Context mContext, String title, String sub_title, String content) {
        Intent intent = new Intent(mContext, HotelFacilitiesActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("sub_title", sub_title);
        intent.putExtra("content", content);
        mContext.startActivity(intent);
        if (mContext instanceof Activity) {
            ((Activity) mContext).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }


    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        adapter.register(HotelDetailFacilitiesItem.class, new HotelFacilitiesAdapter(new Callback() {
            @Override
            public void onResult(Object obj) {

            }
        }));

    }

    @Override
    public void loadData() {
        super.loadData();
        //设施
        populateFacilities();

    }



    /**
     * An empty string and a JSON array that parses to no items both lead to the same empty state.
     * Otherwise resetItems runs before appendItems, so the list holds only this parse.
     */
    private void populateFacilities(){
        //设施
        showContent();
        if (TextUtils.isEmpty(content)) {
            stateLayout.showEmpty(R.drawable.detail_default_pic_search, R.string.no_data);
        } else {
            // The TypeToken keeps the element type, so Gson builds HotelDetailFacilitiesItem
            // objects rather than untyped maps.
            Type type = new TypeToken<List<HotelDetailFacilitiesItem>>() {
            }.getType();
            List<HotelDetailFacilitiesItem> list = JsonUtils.fromJsonList(content, type);
            if (CollectionUtils.isEmpty(list)) {
                stateLayout.showEmpty(R.drawable.detail_default_pic_search, R.string.no_data);
            } else {
                resetItems();
                appendItems(list);
                startRefresh();
                finishLoadMoreImmediately();
                notifyAdapter();
            }
        }

    }


    @Override
    public void bindViews() {
        super.bindViews();
        if (getIntent() != null) {
            title = getIntent().getStringExtra("title");
            subTitle = getIntent().getStringExtra("sub_title");
            content = getIntent().getStringExtra("content");
        }
        titleDataText = findViewById(R.id.tv_title_data);
        titlePlaceText = findViewById(R.id.tv_title_place);
        titleDataText.setText(title);
        titlePlaceText.setText(subTitle);
        // All data comes from the intent, so refresh and load-more are switched off, which is why
        // onRefresh and onLoadMore are empty.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
    }

}
