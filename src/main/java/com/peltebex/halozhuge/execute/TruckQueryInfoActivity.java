/*
 * Shows one vehicle's details, passed in by the launcher rather than fetched. bindViews takes the
 * serialized item and the title from the intent. loadData then writes the item's name to the
 * header and lists its car_attr entries as rows. Tapping a phone attribute hands its value to the
 * system dialer.
 */
package com.peltebex.halozhuge.execute;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.execute.bean.CarScheduleItem;
import com.peltebex.halozhuge.execute.check.bean.AttrBean;

import app.adapter2.CarDetailAttrAdapter;
import app.config4.ActivityNavigator;
import library.util.Callback;
import me.drakeet.multitype.MultiTypeAdapter;
import app.toast.ToastUtil;

public class TruckQueryInfoActivity extends HaloBaseRecyclerActivity {

    public TextView tvCarName;

    public static void dialPhone(TruckQueryInfoActivity truckQueryInfoActivity, String value) {
        truckQueryInfoActivity.startDial(value);
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void loadData() {
        super.loadData();
        // carItem is null when the intent had no "data" extra, and the header and list then stay
        // empty.
        if (carItem != null) {
            tvCarName.setText(carItem.name);
            resetItems();
            appendItems(carItem.car_attr);
            notifyAdapter();
        }
    }

    /**
     * Read from the "data" extra in bindViews and rendered by loadData.
     */
    public CarScheduleItem carItem;

    @SuppressLint("NewApi")
    @Override
    public void bindViews() {
        super.bindViews();
        // Refresh and load-more are both turned off, which matches the empty onRefresh and
        // onLoadMore bodies.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        tvCarName = (TextView) findViewById(R.id.tv_car_name);
        setCenterTitle(getIntent().getStringExtra("title"));
        carItem = (CarScheduleItem) getIntent().getSerializableExtra("data");
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and places no call itself. For
     * example, "12345" becomes "tel:12345". A device with no activity for this intent throws
     * ActivityNotFoundException, which is shown as a toast.
     */
    private void startDial(String phone) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + phone);
            intent.setData(data);
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showMessage(getContext().getResources().getString(R.string.call_phone_device_not_supported));
            e.printStackTrace();
        }
    }

    /**
     * The item travels as a Serializable extra under "data" and is read back with
     * getSerializableExtra in bindViews. The launch goes through the login-checked navigator.
     */
    public static void start(Context activity, CarScheduleItem carScheduleItem, String s) {
        Intent intent = new Intent(activity, TruckQueryInfoActivity.class);
        intent.putExtra("data", carScheduleItem);
        intent.putExtra("title", s);
        ActivityNavigator.startLoginCheckedActivity(activity, intent, true);
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        adapter.register(AttrBean.class,
                new CarDetailAttrAdapter().setPhoneClickListener(
                        new Callback<AttrBean>() {
                            @Override
                            public void onResult(AttrBean attrBean) {
                                // The tapped attribute's value is dialed as the phone number.
                                dialPhone(TruckQueryInfoActivity.this, attrBean.value);
                            }
                        }
                ));
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_truck_query_info);
    }
}
