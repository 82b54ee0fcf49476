/*
 * Hosts a pull-to-refresh list holding one tab-pager item with five CollectionListFragment pages,
 * built in loadData and shown through FragmentTabAdapter. onAdapterReady registers the item
 * binders, and bindViews turns off load-more and adds a nested touch listener. After the first
 * layout, a one-shot listener stores the list height plus the dp_100 dimension in the current page
 * model and refreshes the adapter. Refresh and load-more both call startRefresh.
 */
package com.peltebex.halozhuge.rvrsample;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;

import java.util.ArrayList;
import java.util.List;

import app.collection.CollectionListFragment;
import app.config4.ActivityNavigator;
import touch.NestedItemTouchListener;
import app.ui.fragment.FragmentTabAdapter;
import app.ui.fragment.TabPageData;
import me.drakeet.multitype.MultiTypeAdapter;
import listend.ListEndAdapter;

public class RVRTestActivity extends HaloBaseRecyclerActivity {

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, RVRTestActivity.class);
        // Starts the screen through ActivityNavigator's login-checked path, passing false as its
        // last flag.
        ActivityNavigator.startLoginCheckedActivity(activity, intent, false);
    }

    /**
     * Replaced in loadData, so the layout callback works on whichever instance is current when it
     * runs.
     */
    public TabPageData pageModel;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_base_smart_pull_to_refresh_rvr);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        pageModel = new TabPageData();
        // 禁止加载
        refreshLayout.setEnableLoadMore(false);
        // 禁止rv回弹
        refreshLayout.setEnableLoadMore(false);
        recyclerView.addOnItemTouchListener(new NestedItemTouchListener());
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself first so later layout passes do not compute the value again.
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // 首次布局后按列表高度加 100dp 计算一次
                if (pageModel.selectedIndex == -1) {
                    // With a list height of 1200 px and dp_100 at 300 px, this stores 1500,
                    // truncated to an int.
                    pageModel.selectedIndex = (int) (recyclerView.getHeight() + getResources().getDimension(R.dimen.dp_100));
                    notifyAdapter();
                }
            }
        });
    }

    @Override
    public void loadData() {
        super.loadData();

        // Clears the list before appending, so repeated loads keep exactly one tab item.
        resetItems();

        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        // Builds five fragment pages, each with a title formed from its index.
        for (int i = 0; i < 5; i++) {
            CollectionListFragment fragment = new CollectionListFragment();
            fragments.add(fragment);
            titles.add("标题" + i);
        }

        pageModel = new TabPageData();
        pageModel.fragments = fragments;
        pageModel.titles = titles;

        appendItem(pageModel);

        notifyAdapter();
    }

    @Override
    public void onRefresh() {
        startRefresh();
    }

    @Override
    public void onLoadMore() {
        startRefresh();
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // Maps each item class to its binder; TabPageData items need the support fragment manager
        // to host their pages.
        adapter.register(ListEndItem.class, new ListEndAdapter());
        adapter.register(TabPageData.class, new FragmentTabAdapter(getSupportFragmentManager()));
    }


}
