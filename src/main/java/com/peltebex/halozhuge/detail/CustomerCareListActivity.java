/*
 * Shows birthday and anniversary reminders as two swipeable tabs, each a StatisticsDataFragment
 * loaded from its own URL in AppConfig. bindViews finds the views and then calls initTabs, which
 * builds the pager and the MagicIndicator tab strip. The strip's adapter reads the titles and the
 * pager back through the static accessors, so titles must be filled before the navigator is
 * attached to the indicator. The back icon closes the screen.
 */
package com.peltebex.halozhuge.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.config4.AppConfig;
import app.customer.fragment.StatisticsDataFragment;
import app.util2.CollectionUtils;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.view.DrawableIndicator;
import app.tabs.TabPagerAdapter;
import ui.click.DebouncedClickListener;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * 客户关怀提醒列表
 */
public class CustomerCareListActivity extends HaloBaseHttpAppActivity {


    public ImageView backButton;
    // 顶部标签
    public ArrayList<String> titles = new ArrayList<>();
    public ArrayList<Fragment> fragments = new ArrayList<>();

    public TabPagerAdapter adapter;
    public MagicIndicator indicator;
    public CommonNavigator navigator;
    public ViewPager viewPager;

    /**
     * Page passed to setCurrentItem at the end of initTabs; with the int default of 0 the first
     * tab is selected.
     */
    public int currentIndex;


    /**
     * Opens this screen from any Context. The slide transition is applied only when the caller is
     * an Activity, because overridePendingTransition exists only there and must follow
     * startActivity.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, CustomerCareListActivity.class));
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    @Override
    public void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_statistics_data_list);
    }

    public String pageTitle;


    @Override
    public void bindViews() {
        super.bindViews();
        // Views are looked up before initTabs runs, because initTabs uses viewPager and indicator
        // straight away.
        backButton = (ImageView) findViewById(R.id.iv_back);
        indicator = (MagicIndicator) findViewById(R.id.magicIndicator);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        initTabs();
    }

    private void initTabs() {
        // Clearing titles keeps the tab labels from being added twice if initTabs runs again.
        titles.clear();
        titles.add("生日提醒");
        titles.add("纪念日提醒");

        // Fragment order must match title order: index 0 is the birthday list and index 1 is the
        // anniversary list.
        fragments.add(StatisticsDataFragment.newInstance(AppConfig.marketCustomerBirthdayUrl));
        fragments.add(StatisticsDataFragment.newInstance(AppConfig.marketCustomerMarryDateUrl));

        adapter = new TabPagerAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(adapter);
        // The limit equals the tab count (2 here), so the ViewPager keeps both pages alive and
        // switching tabs does not recreate them.
        viewPager.setOffscreenPageLimit(CollectionUtils.size(titles));

        navigator = new CommonNavigator(getActivityContext());
        navigator.setSkimOver(true);
        // 设置适配器
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Tab count comes from the titles list through the static accessor, and a null
                // list gives zero tabs.
                return getTitles(CustomerCareListActivity.this) == null ? 0
                        : getTitles(CustomerCareListActivity.this).size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                DrawableIndicator indicator = new DrawableIndicator(context);
                indicator.setMode(DrawableIndicator.MODE_EXACTLY);
                // The indicator drawable is sized from the dp_16 and dp_3 resources and offset by
                // dp_4.
                indicator.setDrawableWidth(context.getResources().getDimension(R.dimen.dp_16));
                indicator.setDrawableHeight(context.getResources().getDimension(R.dimen.dp_3));
                indicator.setIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.btn_37b1fc_1b7bf8_bg_c2));
                indicator.setYOffset((int) context.getResources().getDimension(R.dimen.dp_4));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                // The cast is needed because getTitles returns a raw ArrayList.
                simplePagerTitleView.setText((CharSequence) getTitles(CustomerCareListActivity.this).get(index));
                simplePagerTitleView.setTextSize(16f);
                simplePagerTitleView.setTypeface(Typeface.DEFAULT_BOLD);
                int gap = (int) context.getResources().getDimension(R.dimen.dp_10);
                simplePagerTitleView.setPadding(gap, 0, gap, 0);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.a697280));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.a373C42));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is captured per title, so tapping a label moves the pager to that
                        // label's own page.
                        getViewPager(CustomerCareListActivity.this).setCurrentItem(index);
                    }
                });

                return simplePagerTitleView;
            }
        });
        indicator.setNavigator(navigator);
        // Binding forwards the pager's scroll and selection changes to the indicator, so the strip
        // follows swipes.
        ViewPagerHelper.bind(indicator, viewPager);
        viewPager.setCurrentItem(currentIndex);
    }

    /**
     * Returns the live list, not a copy, so the adapter always sees the current titles.
     */
    public static ArrayList getTitles(CustomerCareListActivity activity) {
        return activity.titles;
    }

    public static ViewPager getViewPager(CustomerCareListActivity activity) {
        return activity.viewPager;
    }


    @Override
    public void initListeners() {
        super.initListeners();
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });
    }

}
