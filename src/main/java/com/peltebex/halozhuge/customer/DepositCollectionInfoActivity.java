/*
 * Shows the details of one collected payment. start puts an OrderCheckPayData into the intent;
 * bindViews reads it back and finds four text views; loadData writes the status title, amount,
 * transaction id and pay time into them.
 */
package com.peltebex.halozhuge.customer;

import me.drakeet.multitype.MultiTypeAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.shopping.clothes.bean.OrderCheckPayData;

import app.config4.ActivityNavigator;

public class DepositCollectionInfoActivity extends HaloBaseRecyclerActivity {
    public TextView statusText,amountText,idText,timeText;
    public OrderCheckPayData data;

    /**
     * The data is read back with getSerializableExtra in bindViews, so it must travel as a
     * Serializable extra.
     */
    public static void start(Context context, OrderCheckPayData data){
        Intent intent = new Intent(context, DepositCollectionInfoActivity.class);
        intent.putExtra("data",data);
        ActivityNavigator.startLoginCheckedActivity(context,intent,true);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void loadData() {
        super.loadData();
        bindData();
    }

    /**
     * Relies on bindViews having run first, since it reads data and the views that bindViews sets.
     * With no data in the intent, the views keep their layout text.
     */
    private void bindData() {
        if (data != null){
            statusText.setText(data.status_title);
            amountText.setText(data.amount);
            idText.setText(data.transaction_id);
            timeText.setText(data.pay_time);
        }
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_deposit_collection_info);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Read here so that bindData finds it when loadData runs.
        data = (OrderCheckPayData) getIntent().getSerializableExtra("data");

        setCenterTitle("收款详情");

        statusText = findViewById(R.id.tv_status);
        amountText = findViewById(R.id.tv_amount);
        idText = findViewById(R.id.tv_id);
        timeText = findViewById(R.id.tv_time);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {

    }
}
