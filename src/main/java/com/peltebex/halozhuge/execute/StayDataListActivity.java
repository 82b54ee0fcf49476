/*
 * Hosts two tabs, check-in records and fee records, each a fragment in a ViewPager with a
 * MagicIndicator tab strip above it. initTabs runs from bindViews once viewPager and
 * magicIndicator are found, because it configures both. Tapping a title moves the pager, and
 * ViewPagerHelper keeps the strip's selection and the pager in step in both directions. The back
 * button closes the screen, and the filter fields at the end are declared with their starting
 * values.
 */
package com.peltebex.halozhuge.execute;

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

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.customer.dialog.CustomerListChooseDialog;
import com.peltebex.halozhuge.detail.bean.FilterTitleItem;
import com.peltebex.halozhuge.view.DrawableIndicator;

import app.util2.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import app.tabs.TabPagerAdapter;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import app.bookingui.BillDataFragment;
import app.bookingui.StayDataFragment;

import ui.click.DebouncedClickListener;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class StayDataListActivity extends HaloBaseHttpAppActivity {

    public ImageView backButton;
    public MagicIndicator magicIndicator;
    public ViewPager viewPager;
    public CommonNavigator tabNavigator;
    public TabPagerAdapter pagerAdapter;
    public ArrayList<String> tabTitles = new ArrayList<>();
    public ArrayList<Fragment> tabFragments = new ArrayList<>();
    /**
     * Tab selected when the pager is first set up; 0 opens the check-in tab.
     */
    public int currentIndex = 0;
    public ImageView titleIcon;
    public CustomerListChooseDialog customerChooseDialog;

    private void initTabs() {
        // Titles and fragments are added in the same order, so title i labels fragment i in the
        // pager adapter.
        tabTitles.clear();
        tabTitles.add("打卡记录");
        tabTitles.add("费用记录");
        tabFragments.add(StayDataFragment.newInstance());
        tabFragments.add(BillDataFragment.newInstance());

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabTitles, tabFragments);
        viewPager.setAdapter(pagerAdapter);
        // The offscreen limit equals the tab count, here 2, so neither fragment is torn down when
        // the user switches tabs.
        viewPager.setOffscreenPageLimit(CollectionUtils.size(tabTitles));
        tabNavigator = new CommonNavigator(getActivityContext());
        tabNavigator.setSkimOver(true);
        tabNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Returns 0 when the list is null so the navigator renders no tabs.
                return tabTitles == null ? 0 : tabTitles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // The indicator is a fixed 16 by 3 dp drawable, offset by 4 dp, and does not
                // stretch to the title width.
                DrawableIndicator indicator = new DrawableIndicator(context);
                indicator.setMode(DrawableIndicator.MODE_EXACTLY);
                indicator.setDrawableWidth(context.getResources().getDimension(R.dimen.dp_16));
                indicator.setDrawableHeight(context.getResources().getDimension(R.dimen.dp_3));
                indicator.setIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.btn_37b1fc_1b7bf8_bg_c2));
                indicator.setYOffset((int) context.getResources().getDimension(R.dimen.dp_4));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setText(tabTitles.get(position));
                titleView.setTextSize(16);
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                int paddingHorizontal = (int) context.getResources().getDimension(R.dimen.dp_10);
                titleView.setPadding(paddingHorizontal, 0, paddingHorizontal, 0);
                // Colors shift between the normal and selected shades as the pager scrolls between
                // tabs.
                titleView.setNormalColor(ContextCompat.getColor(context, R.color.a697280));
                titleView.setSelectedColor(ContextCompat.getColor(context, R.color.a373C42));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the position captured for this title, so each title jumps to its
                        // own page.
                        viewPager.setCurrentItem(position);
                    }
                });

                return titleView;
            }
        });
        magicIndicator.setNavigator(tabNavigator);
        // Binding after setNavigator lets pager scrolls drive the strip's indicator and title
        // colors.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        // Applies the starting tab after adapter and strip are wired, so both show the same
        // selection.
        viewPager.setCurrentItem(currentIndex);
    }


    /**
     * Launches with no extras and plays the slide transition only when started from an Activity.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, StayDataListActivity.class);
        context.startActivity(starter);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_statistics_data_list);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        backButton = (ImageView) findViewById(R.id.iv_back);
        magicIndicator = (MagicIndicator) findViewById(R.id.magicIndicator);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // Tab setup must follow the findViewById calls above, because it uses viewPager and
        // magicIndicator directly.
        initTabs();

    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });
    }

    ///////////////////////////////////////////////////////////////////////////
    // 列表过滤查询
    ///////////////////////////////////////////////////////////////////////////
    public String searchKeyword = "";
    /**
     * Keyword and date start empty, while filterKey and filterValue start null; filterItems starts
     * as an empty list.
     */
    public String searchDate = "";
    public String filterKey;
    public String filterValue;
    public List<FilterTitleItem> filterItems = new ArrayList<>();

}
