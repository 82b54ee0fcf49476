/*
 * Entry screen for instance search: it shows a back button, a history icon and three search rows,
 * and each row opens `SearchInstanceActivity` with a type string. The general and phone rows both
 * pass "1" and the WeChat row passes "0". The history icon opens `InstanceHistoryListActivity`
 * with an empty argument. The layout supplies its own status bar spacer, sized in `bindViews`.
 */
package com.peltebex.halozhuge.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;

import ui.click.DebouncedClickListener;

public class SearchInstanceHomeActivity extends HaloBaseHttpAppActivity {

    public View statusBarView;
    public ImageView backView;
    public ImageView historyView;
    public LinearLayout searchLayout;
    public LinearLayout phoneSearchLayout;
    public LinearLayout wechatSearchLayout;

    @Override
    public boolean shouldAddStatusBarPlaceholder() {
        return false;
    }

    @Override
    public void bindViews() {
        super.bindViews();
        statusBarView = findViewById(R.id.view_status_bar);
        backView = findViewById(R.id.iv_back);
        historyView = findViewById(R.id.iv_history);
        searchLayout = findViewById(R.id.ll_search);
        phoneSearchLayout = findViewById(R.id.ll_search_phone);
        wechatSearchLayout = findViewById(R.id.ll_search_wechat);

        // shouldAddStatusBarPlaceholder returns false, so the layout's spacer view is given the
        // device's status bar height to keep content below it.
        statusBarView.getLayoutParams().height = ImmersionBar.getStatusBarHeight(this);
    }

    @Override
    public void initListener() {
        super.initListener();
        backView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });
        // The general search row and the phone row below both pass "1", so they open the same
        // search mode.
        searchLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                SearchInstanceActivity.start(getContext(), "1");
            }
        });
        phoneSearchLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                SearchInstanceActivity.start(getContext(), "1");
            }
        });
        // Only the WeChat row passes "0" as the search type.
        wechatSearchLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                SearchInstanceActivity.start(getContext(), "0");
            }
        });
        historyView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                InstanceHistoryListActivity.start(getActivity(), "");
            }
        });
    }

    @Override
    public void setLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_instance_home);
    }

    /**
     * The slide-in animation is applied only when the context is an Activity, because
     * overridePendingTransition is an Activity method.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, SearchInstanceHomeActivity.class));
        if (context instanceof Activity)
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }
}
