package com.peltebex.halozhuge.execute;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.execute.bean.AddressItem;
import com.peltebex.halozhuge.execute.bean.LatLng;

import app.toast.ToastUtil;
import ui.click.DebouncedClickListener;

/**
 * 地址输入页：调用方用 startWithTag / startWithCity 打开（startActivityForResult），确定后以
 * RESULT_OK 返回 EXTRA_ADDRESS_TAG（调用方给的标记，原样带回）与 EXTRA_ADDRESS_DATA（AddressItem）。
 * 手动输入的地址 name_type 为 "1"，经纬度未知，latLng 的坐标留 0.0。
 */
public class SearchAddressActivity extends HaloBaseHttpAppActivity {
    public static final String EXTRA_ADDRESS_TAG = "address_tag";
    public static final String EXTRA_ADDRESS_DATA = "address_data";
    public static final String EXTRA_CITY = "address_city";
    public static final int REQUEST_SEARCH_ADDRESS = 2101;

    public String addressTag;
    public String city;
    public EditText addressEdit;
    public TextView cityView;
    public TextView confirmView;

    public static void startWithTag(Context context, String tag) {
        startWithCity(context, tag, null);
    }

    public static void startWithCity(Context context, String tag, String city) {
        Intent intent = new Intent(context, SearchAddressActivity.class);
        intent.putExtra(EXTRA_ADDRESS_TAG, tag);
        intent.putExtra(EXTRA_CITY, city);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_SEARCH_ADDRESS);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public void readArguments() {
        addressTag = getIntent().getStringExtra(EXTRA_ADDRESS_TAG);
        city = getIntent().getStringExtra(EXTRA_CITY);
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_address);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        setCenterTitle("选择地址");
        addressEdit = findViewById(R.id.et_address);
        cityView = findViewById(R.id.tv_city);
        confirmView = findViewById(R.id.tv_confirm);
        cityView.setText(TextUtils.isEmpty(city) ? "" : city);
        confirmView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                confirmAddress();
            }
        });
    }

    public void confirmAddress() {
        String text = addressEdit.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtil.showToastWithoutContext("请输入地址");
            return;
        }
        AddressItem item = new AddressItem();
        item.name = text;
        item.address = TextUtils.isEmpty(city) ? text : city + text;
        item.name_type = "1";
        item.latLng = new LatLng();
        item.latLng.address = item.address;
        Intent data = new Intent();
        data.putExtra(EXTRA_ADDRESS_TAG, addressTag);
        data.putExtra(EXTRA_ADDRESS_DATA, item);
        setResult(RESULT_OK, data);
        finish();
    }
}
