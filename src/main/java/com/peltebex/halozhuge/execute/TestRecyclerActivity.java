/*
 * Builds a test screen with two lists: a horizontal list of five placeholder CarItem rows and a
 * vertical list of hourly time labels. bindViews wires both adapters through
 * MultiTypeAdapterBuilder, fills each once with fixed data and refreshes it with
 * notifyDataSetChanged. One ScrollSync instance, timeSnapHelper, is attached to the time list and
 * is also handed to the CarItem row binder, so the rows and the time column share that helper.
 */
package com.peltebex.halozhuge.execute;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.execute.bean.CarItem;
import com.peltebex.halozhuge.view.HLRecyclerView;

import app.mapnav.ScrollSync;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;

import app.adapter2.TruckTimeVisibilityBinder;
import app.adapter2.CarTimeAdapter2;

import app.config4.ActivityNavigator;

import me.drakeet.multitype.MultiTypeAdapter;

import multitype.MultiTypeAdapterBuilder;

public class TestRecyclerActivity extends HaloBaseHttpAppActivity {
    public HLRecyclerView timeRecyclerView;
    public HLRecyclerView mainRecyclerView;
    public MultiTypeAdapter mainAdapter;
    public Items mainItems = new Items();
    public MultiTypeAdapter timeAdapter;
    public Items timeItems = new Items();

    public ScrollSync mainSnapHelper;
    public ScrollSync timeSnapHelper;

    /**
     * Opens the screen through ActivityNavigator's login-checked start instead of a direct
     * startActivity.
     */
    public static void start(Context context) {
        ActivityNavigator.startLoginCheckedActivity(context, new Intent(context, TestRecyclerActivity.class), true);
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void bindViews() {
        super.bindViews();
        mainSnapHelper = new ScrollSync();
        timeSnapHelper = new ScrollSync();

        mainRecyclerView = (HLRecyclerView) findViewById(R.id.rv_main);
        timeRecyclerView = (HLRecyclerView) findViewById(R.id.rv_time);

        // Orientation 0 makes this list horizontal. Each CarItem row (the type CarTimeAdapter2 binds) is bound with the shared
        // timeSnapHelper.
        MultiTypeAdapterBuilder.create(mainRecyclerView, mainAdapter = new MultiTypeAdapter(), mainItems)
                .setLayoutManager(new HLLinearLayoutManager(this, 0, false))
                .register(CarItem.class, new CarTimeAdapter2(timeSnapHelper))
                .attach();


        // The time list uses the default layout manager constructor, and TruckTimeVisibilityBinder
        // binds each String label.
        MultiTypeAdapterBuilder.create(timeRecyclerView, timeAdapter = new MultiTypeAdapter(), timeItems)
                .setLayoutManager(new HLLinearLayoutManager(this))
                .register(String.class, new TruckTimeVisibilityBinder())
                .attach();

        // Attaching here ties timeSnapHelper to the time list. The same instance was already given
        // to CarTimeAdapter2 above.
        timeSnapHelper.attach(timeRecyclerView);


        List<String> items = new ArrayList<>();

        // The counter goes up before use, so the labels run from 01:00 to 24:00, not from 00:00 to
        // 23:00. Hours below 10 get a leading zero: i=8 gives "09:00" and i=9 gives "10:00".
        int visibleItem = 0;
        for (int i = 0; i < 24; i++) {
            visibleItem += 1;
            if (visibleItem < 10) {
                items.add("0" + visibleItem + ":00");
            } else {
                items.add(visibleItem + ":00");
            }
        }

        // All 24 labels are added before a single notifyDataSetChanged, so the adapter is notified
        // once for the whole list.
        timeItems.addAll(items);
        timeAdapter.notifyDataSetChanged();


        // Five CarItem rows are added, and the adapter is notified once after all of them.
        mainItems.add(new CarItem());
        mainItems.add(new CarItem());
        mainItems.add(new CarItem());
        mainItems.add(new CarItem());
        mainItems.add(new CarItem());
        mainAdapter.notifyDataSetChanged();
    }

    /**
     * The layout set here must contain rv_main and rv_time, which bindViews looks up by id and
     * casts to HLRecyclerView.
     */
    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_test_recycler);
    }
}
