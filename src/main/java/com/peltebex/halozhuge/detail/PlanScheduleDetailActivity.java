/*
 * Shows the detail of one plan: a horizontal strip of categories above a ViewPager that has one
 * fragment per category. bindViews reads the plan id and the starting category from the intent,
 * builds seven fixed categories and their fragments, then opens the matching page. A category tap
 * and a page swipe both update catePosition, the is_selected flags and the strip scroll, so the
 * strip and the pager stay in step. The two top buttons open the order settings and the handbook
 * type chooser for the same plan id.
 */
package com.peltebex.halozhuge.detail;

import me.drakeet.multitype.MultiTypeAdapter;

import app.adapter.PlanScheduleDetailCateAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.util.ResourceUtil;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseShareActivity;
import com.peltebex.halozhuge.detail.bean.PlanScheduleDetailCateItem;

import app.util2.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import library.manager.CenterLayoutManager;

import library.util.Callback;

import me.drakeet.multitype.Items;

import app.tabs.TabPagerAdapter;

import screen.ScreenUtils;

import ui.click.DebouncedClickListener;

import app.config4.ActivityNavigator;

import app.customer.fragment.PlanScheduleDetailFragment;
import app.customer.fragment.ReturnVisitReportFragment;

public class PlanScheduleDetailActivity extends HaloBaseShareActivity {
    public View viewTop;
    public ImageView backButton, moreButton, handbookButton;
    public ViewPager viewPager;
    public RecyclerView cateRecycler;
    /**
     * This default is replaced in bindViews by the measured status bar height.
     */
    public int statusBarHeight = 76;
    public ArrayList<String> pageTitles = new ArrayList<>();
    public ArrayList<Fragment> pageFragments = new ArrayList<>();
    public TabPagerAdapter pagerAdapter;
    public MultiTypeAdapter cateAdapter;
    /**
     * items is what the strip adapter displays, and it holds only category items in page order, so
     * an index in items is also a page index.
     */
    public Items items;
    public List<PlanScheduleDetailCateItem> cateItems = new ArrayList<>();
    public String planId;
    /**
     * This is the shared index of the selected category and page; it starts from the
     * "cate_position" extra and defaults to 0.
     */
    public int catePosition;
    public LinearLayoutManager layoutManager;

    public static void start(Context context, String id) {
        Intent intent = new Intent(context, PlanScheduleDetailActivity.class);
        intent.putExtra("id", id);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    /**
     * catePosition must be between 0 and 6, the index range of the seven categories built in
     * initCateItems, or initCateItems throws when it selects that entry.
     */
    public static void startWithPosition(Context context, String id, int catePosition) {
        Intent intent = new Intent(context, PlanScheduleDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("cate_position", catePosition);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    @Override
    public boolean shouldAddStatusBarPlaceholder() {
        return false;
    }

    @Override
    public void loadData() {
        super.loadData();
    }

    @Override
    public void bindViews() {
        super.bindViews();
        statusBar.statusBarDarkFont(false).init();
        viewTop = findViewById(R.id.view_top);
        backButton = findViewById(R.id.iv_back);
        cateRecycler = findViewById(R.id.rv_cate);
        viewPager = findViewById(R.id.view_pager);
        moreButton = findViewById(R.id.iv_more);
        handbookButton = findViewById(R.id.iv_handbook);

        // 获取状态栏高度
        statusBarHeight = ScreenUtils.getStatusBarHeight(getActivityContext());
        // 设置状态栏高度占位View
        viewTop.getLayoutParams().height = statusBarHeight;

        // 获取参数
        if (getIntent() != null) {
            // planId has to be read before initCateItems runs, because buildPageFragments passes
            // it to every fragment.
            planId = getIntent().getStringExtra("id");
            catePosition = getIntent().getIntExtra("cate_position", 0);
        }

        // 初始化分类
        layoutManager = new CenterLayoutManager(getActivityContext(), LinearLayoutManager.HORIZONTAL, false);
        // The strip scrolls smoothly to the chosen position, keeping the selected category in
        // view.
        cateRecycler.setLayoutManager(layoutManager);
        cateAdapter = new MultiTypeAdapter();
        cateAdapter.register(PlanScheduleDetailCateItem.class, new PlanScheduleDetailCateAdapter().setListener(new Callback<PlanScheduleDetailCateItem>() {
            @Override
            public void onResult(PlanScheduleDetailCateItem cateItem) {
                // Clearing every flag before setting the tapped one leaves exactly one category
                // selected.
                for (Object item : items) {
                    if (item instanceof PlanScheduleDetailCateItem) {
                        ((PlanScheduleDetailCateItem) item).is_selected = false;
                    }
                }
                cateItem.is_selected = true;
                cateAdapter.notifyDataSetChanged();
                // indexOf gives the tapped category's position, which is also its page because
                // items and pageFragments are built in the same order.
                catePosition = items.indexOf(cateItem);
                layoutManager.smoothScrollToPosition(cateRecycler, null, catePosition);
                // If this changes the page, onPageSelected runs and applies the same selection
                // again, which does no harm.
                viewPager.setCurrentItem(catePosition);
            }
        }));
        // items has to exist before initCateItems, since that method clears it and refills it.
        items = new Items();
        cateAdapter.setItems(items);

        cateRecycler.setAdapter(cateAdapter);
        // 初始化 viewPager
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), pageTitles, pageFragments);
        viewPager.setAdapter(pagerAdapter);
        // This keeps up to three pages on each side of the current one alive, so nearby categories
        // do not reload on every swipe.
        viewPager.setOffscreenPageLimit(3);

        // 初始化分类数据
        initCateItems();

        // The first selection is already set by initCateItems, so this initial jump needs no page
        // listener; the listener is added afterwards.
        viewPager.setCurrentItem(catePosition);
        layoutManager.smoothScrollToPosition(cateRecycler, null, catePosition);

        // A swipe keeps the strip in step with the pager: the matching category is selected and
        // scrolled into view.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                for (Object item : items) {
                    if (item instanceof PlanScheduleDetailCateItem) {
                        PlanScheduleDetailCateItem itemData = (PlanScheduleDetailCateItem) item;
                        itemData.is_selected = false;
                        // Each item's index is compared with the page position, so only the
                        // category for the current page stays selected.
                        if (items.indexOf(item) == position) {
                            itemData.is_selected = true;
                        }
                    }
                }
                catePosition = position;
                cateAdapter.notifyDataSetChanged();
                layoutManager.smoothScrollToPosition(cateRecycler, null, catePosition);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        moreButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Both buttons pass the same planId that the fragments received.
                OrderSettingActivity.start(PlanScheduleDetailActivity.this, planId);
            }
        });

        handbookButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                ChooseHandbookTypeActivity.start(PlanScheduleDetailActivity.this, planId);
            }
        });

    }

    @Override
    public void initListener() {
        super.initListener();
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void setLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_plan_schedule_detail);
    }

    /**
     * 初始化分类数据
     */
    private void initCateItems() {
        // Clearing first lets this method run again without duplicating categories. The value
        // strings are the keys sent to the fragments.
        cateItems.clear();
        PlanScheduleDetailCateItem planScheduleDetailCateItem = new PlanScheduleDetailCateItem();
        planScheduleDetailCateItem.title = ResourceUtil.getStringValue(R.string.Basic_information);
        planScheduleDetailCateItem.value = "base";
        cateItems.add(planScheduleDetailCateItem);
        planScheduleDetailCateItem = new PlanScheduleDetailCateItem();
        planScheduleDetailCateItem.title = "交接四大";
        planScheduleDetailCateItem.value = "craftsman";
        cateItems.add(planScheduleDetailCateItem);
        planScheduleDetailCateItem = new PlanScheduleDetailCateItem();
        planScheduleDetailCateItem.title = "交接执行";
        planScheduleDetailCateItem.value = "perform";
        cateItems.add(planScheduleDetailCateItem);
        planScheduleDetailCateItem = new PlanScheduleDetailCateItem();
        planScheduleDetailCateItem.title = "二销信息";
        planScheduleDetailCateItem.value = "secondSell";
        cateItems.add(planScheduleDetailCateItem);
        planScheduleDetailCateItem = new PlanScheduleDetailCateItem();
        planScheduleDetailCateItem.title = "全款收悉";
        planScheduleDetailCateItem.value = "receipt";
        cateItems.add(planScheduleDetailCateItem);
        planScheduleDetailCateItem = new PlanScheduleDetailCateItem();
        planScheduleDetailCateItem.title = "付款明细";
        planScheduleDetailCateItem.value = "payment";
        cateItems.add(planScheduleDetailCateItem);
        planScheduleDetailCateItem = new PlanScheduleDetailCateItem();
        planScheduleDetailCateItem.title = "回访报告";
        planScheduleDetailCateItem.value = "return_visit";
        cateItems.add(planScheduleDetailCateItem);

        // All seven categories are unselected first, and then only the one at catePosition is
        // selected, so the strip starts on the intended page.
        if (!CollectionUtils.isEmpty(cateItems)) {
            for (PlanScheduleDetailCateItem cateItem : cateItems) {
                cateItem.is_selected = false;
            }
            cateItems.get(catePosition).is_selected = true;
            // 生成 pageFragment
            buildPageFragments();
        }
        // The strip's backing list is replaced only after the flags are set, so the first render
        // already shows the selection.
        items.clear();
        items.addAll(cateItems);
        cateAdapter.notifyDataSetChanged();
    }

    /**
     * 生成 pageFragment
     */
    private void buildPageFragments() {
        // Titles and fragments are rebuilt from empty and kept in the same order as cateItems, so
        // page index i matches category i.
        pageTitles.clear();
        pageFragments.clear();
        for (PlanScheduleDetailCateItem cateItem : cateItems) {
            pageTitles.add(cateItem.title);
            // Only the "return_visit" key gets a ReturnVisitReportFragment; every other key uses
            // PlanScheduleDetailFragment with its value as the section key.
            if ("return_visit".equals(cateItem.value)) {
                pageFragments.add(ReturnVisitReportFragment.newInstance(planId, cateItem.value));
                continue;
            }
            pageFragments.add(PlanScheduleDetailFragment.newInstance(planId, cateItem.value));
        }
        // The rebuilt list is handed back to the pager adapter, which was created empty in
        // bindViews before this runs.
        pagerAdapter.setFragments(pageFragments);
    }
}
