/*
 * Shows five meal-related fragments as swipeable pages in a ViewPager, with a MagicIndicator tab
 * strip above them. bindViews looks up the views, makes the back icon close the screen, and then
 * calls initTabs. initTabs fills the parallel titles and fragments lists, gives both lists to
 * TabPagerAdapter, and builds a CommonNavigator whose adapter reads titles for the tab count and
 * labels. ViewPagerHelper then links the strip to the pager, so tapping a tab and swiping a page
 * stay in step.
 */
package com.peltebex.halozhuge.meals;

import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.view.DrawableIndicator;

import app.config4.ActivityNavigator;
import app.meals.list.MealsMenuFragment;
import app.meals.list.MealsProduceFragment;
import app.meals.list.MealsPurchaseFragment;
import app.meals.list.MealsPurchaseFragment2;
import app.meals.list.MealsStockFragment;

import app.tabs.TabPagerAdapter;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import ui.click.DebouncedClickListener;

public class MealsMainActivity extends HaloBaseHttpAppActivity {
    public MagicIndicator magicIndicator;
    public ImageView backIcon;
    public ViewPager viewPager;
    public TabPagerAdapter pagerAdapter;

    /**
     * titles and fragments are parallel lists: the label at index i belongs to the fragment at
     * index i. The pager adapter and the tab strip both depend on this order.
     */
    public ArrayList<String> titles = new ArrayList<>();
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public CommonNavigator navigator;


    /**
     * Builds an explicit intent for this screen and hands it to
     * ActivityNavigator.startLoginCheckedActivity with the flag true, instead of calling
     * startActivity directly.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MealsMainActivity.class);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_meals_main);

    }


    @Override
    public void bindViews() {
        super.bindViews();
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        backIcon = (ImageView) findViewById(R.id.topBarBack);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        backIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });
        // Runs after the findViewById calls, because initTabs uses viewPager and magicIndicator
        // and would throw on null views if called earlier.
        initTabs();
    }

    private void initTabs() {
        titles.clear();
        titles.add("菜单");
        titles.add("制作");
        titles.add("库存");
        titles.add("采购");
        titles.add("今日");

        fragments.add(MealsMenuFragment.newInstance());
        fragments.add(MealsProduceFragment.newInstance());
        fragments.add(MealsStockFragment.newInstance());
        fragments.add(MealsPurchaseFragment.newInstance());
        fragments.add(MealsPurchaseFragment2.newInstance());

        // The adapter takes the two lists in the same order, so the five labels and five fragments
        // line up by index.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), titles, fragments);

        viewPager.setAdapter(pagerAdapter);
        navigator = new CommonNavigator(getActivity());
        navigator.setSkimOver(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count follows titles, which gives five here. It falls back to 0 only if
                // the list reference is null.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(final Context context) {
                // One indicator serves the whole strip. It takes its size and offset from the
                // dp_18, dp_4 and dp_4 dimension resources and its look from the gradient
                // drawable.
                DrawableIndicator indicator = new DrawableIndicator(context);
                indicator.setMode(DrawableIndicator.MODE_EXACTLY);
                indicator.setDrawableWidth(context.getResources().getDimension(R.dimen.dp_18));
                indicator.setDrawableHeight(context.getResources().getDimension(R.dimen.dp_4));
                indicator.setIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.btn_37b1fc_1b7bf8_bg_c2));
                indicator.setYOffset((int) context.getResources().getDimension(R.dimen.dp_4));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(final Context context, final int index) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setText(titles.get(index));
                // getDimension already returns pixels converted from the dp resource, so the size
                // is passed as COMPLEX_UNIT_PX to avoid scaling it twice.
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dp_16));
                titleView.setTypeface(Typeface.DEFAULT_BOLD);

                int p = (int) context.getResources().getDimension(R.dimen.dp_10);
                titleView.setPadding(p, 0, p, 0);

                // ColorTransitionPagerTitleView blends between the normal and selected colors as
                // the pages scroll, so the selected tab shows the darker color.
                titleView.setNormalColor(ContextCompat.getColor(context, R.color.a697280));
                titleView.setSelectedColor(ContextCompat.getColor(context, R.color.a373C42));

                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is captured per title view, so tapping the third title selects
                        // page 2. The strip then follows through the binding below.
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

        });
        magicIndicator.setNavigator(navigator);
        // Forwards the pager's scroll and selection events to the indicator, so swiping pages
        // moves the highlight and title colors.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

}
