/*
 * Shows a read-only list of hotel cases decoded from a JSON string carried in the launching
 * Intent, under a title and subtitle header, with no network request. onAdapterReady reads the
 * three extras and registers item views. onBeforeInitViews writes the header and turns off pull
 * refresh and load more. loadData then runs loadCases, which parses the string and fills the list.
 * The header and the list both rely on onAdapterReady having filled the fields first, and on
 * bindViews having found the two header views.
 */
package com.peltebex.halozhuge.execute.abroad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.execute.abroad.bean.HotelDetailCaseItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;

import app.util2.CollectionUtils;
import abroad.hotel.adapter.HotelCaseAdapter;
import me.drakeet.multitype.MultiTypeAdapter;
import library.util.Callback;
import library.util.JsonUtils;
import listend.ListEndAdapter;

import java.util.List;

public class AbroadHotelCaseActivity extends HaloBaseRecyclerActivity {
    public TextView titleView;
    public TextView placeView;

    public String title;
    public String subTitle;

    public String content;

    /**
     * content must be a JSON array of HotelDetailCaseItem. The slide transition is applied only
     * when context is an Activity, because overridePendingTransition exists only there.
     */
    public static void launch(Context context,String title, String subTitle, String content) {
        Intent intent = new Intent(context, AbroadHotelCaseActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("sub_title", subTitle);
        intent.putExtra("content", content);

        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity)context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_abroad_hotel_case);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        titleView = findViewById(R.id.tv_title_data);
        placeView = findViewById(R.id.tv_title_place);
    }

    @SuppressLint({"NotifyDataSetChanged", "SetTextI18n"})
    private void loadCases () {
        // Switches the state layout to content first, so the empty branches below can replace it
        // and the success path keeps it.
        showContent();
        // A null or empty string shows the empty view and leaves the list unchanged. A missing
        // Intent leads here, because content then stays null.
        if (TextUtils.isEmpty(content)) {
            stateLayout
                    .showEmpty(
                            com.peltebex.halozhuge.R.drawable.detail_default_pic_search,
                            com.peltebex.halozhuge.R.string.no_data
                    );
            return;
        }
        // The TypeToken keeps the generic element type, so Gson builds HotelDetailCaseItem objects
        // rather than maps.
        List<HotelDetailCaseItem> list = JsonUtils.fromJson(content, new TypeToken<List<HotelDetailCaseItem>>() {
        }.getType());
        // A parse that yields null or an empty list is treated like missing content.
        if (CollectionUtils.isEmpty(list)) {
            stateLayout
                    .showEmpty(
                            com.peltebex.halozhuge.R.drawable.detail_default_pic_search,
                            com.peltebex.halozhuge.R.string.no_data
                    );
            return;
        }
        // Clearing first means a repeated loadData replaces the rows instead of appending
        // duplicates.
        resetItems();
        appendItems(list);
        // The end marker goes after the cases and is drawn by the ListEndAdapter registered in
        // onAdapterReady.
        ListEndItem listEndItem = new ListEndItem();
        setEndItemData(listEndItem);
        addEndItemAfterLayout(listEndItem);

        startRefresh();
        finishLoadMoreImmediately();
        notifyAdapter();
    }

    /**
     * Left empty because load more is disabled in onBeforeInitViews and every item arrives in the
     * single content string.
     */
    @Override
    public void onLoadMore() {

    }

    @Override
    public void loadData() {
        super.loadData();
        loadCases();
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        if (getIntent() != null) {
            title = getIntent().getStringExtra("title");
            subTitle = getIntent().getStringExtra("sub_title");
            content = getIntent().getStringExtra("content");
        }
        // The callback discards whatever the case rows report.
        adapter.register(HotelDetailCaseItem.class, new HotelCaseAdapter(new Callback() {
            @Override
            public void onResult(Object o) {

            }
        }));

        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        titleView.setText(title);
        placeView.setText(subTitle);
        // Both gestures are off, which is why onRefresh and onLoadMore do nothing.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
    }

    @Override
    public void onRefresh() {

    }
}
