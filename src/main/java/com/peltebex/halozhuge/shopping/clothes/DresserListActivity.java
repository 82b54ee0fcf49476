/*
 * Shows a fixed list of users taken from a ClothesAppointListData passed in the intent, using
 * DresserAdapter to render each UserBean. bindViews reads the title and data from the intent and
 * turns off pull-to-refresh and load-more. loadData then puts the data's users into the list in a
 * single pass.
 */
package com.peltebex.halozhuge.shopping.clothes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.baserooter.login.bean.UserBean;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesAppointListData;

import app.clothes.adapter.DresserAdapter;
import app.config4.ActivityNavigator;
import me.drakeet.multitype.MultiTypeAdapter;

public class DresserListActivity extends HaloBaseRecyclerActivity {

    public ClothesAppointListData appointData;

    public TextView carNameText;

    public static void start(Context context, ClothesAppointListData appointData, String title) {
        Intent intent = new Intent(context, DresserListActivity.class);
        // The appointment data travels as a Serializable extra and is read back with
        // getSerializableExtra in bindViews.
        intent.putExtra("data", appointData);
        intent.putExtra("title", title);
        // Starts the screen through ActivityNavigator's login-checked path rather than calling
        // context.startActivity directly.
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    @Override
    public void loadData() {
        super.loadData();
        // Without the "data" extra, the list stays empty.
        if (appointData != null) {
            resetItems();
            appendItems(appointData.users);
            notifyAdapter();
        }
    }

    @Override
    public void onLoadMore() {

    }

    @SuppressLint("NewApi")
    @Override
    public void bindViews() {
        super.bindViews();
        // Both are off because the whole list comes from the intent and there is nothing more to
        // fetch.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        carNameText = findViewById(R.id.tv_car_name);
        carNameText.setVisibility(View.GONE);
        setCenterTitle(getIntent().getStringExtra("title"));
        appointData = (ClothesAppointListData) getIntent().getSerializableExtra("data");
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // Each UserBean in the appended users is drawn by DresserAdapter.
        adapter.register(UserBean.class, new DresserAdapter());
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_truck_query_info);
    }
}
