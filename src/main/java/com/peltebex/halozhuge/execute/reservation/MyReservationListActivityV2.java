/*
 * Shows the reservation list as four swipeable tabs under a MagicIndicator title strip, with one
 * MyReservationListFragment per status. start() passes page, date and title as Intent extras.
 * bindViews reads them back into fields, picks the screen title and looks up the two views.
 * loadData then builds the tabs, so bindViews must have run before initTabs. The titles and
 * fragments lists are index-aligned and feed both TabPagerAdapter and the navigator adapter.
 * titleStatusMap turns each title into the status string given to its fragment.
 */
package com.peltebex.halozhuge.execute.reservation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.view.DrawableIndicator;

import app.tabs.TabPagerAdapter;
import app.reservation.MyReservationListFragment;
import screen.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class MyReservationListActivityV2 extends HaloBaseHttpAppActivity {
    /**
     * Tab labels in display order; index i matches fragments.get(i) and the navigator's position
     * i.
     */
    public ArrayList<String> titles = new ArrayList<>();
    public ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Keyed by the visible label, so renaming a tab means changing both its add and its put line;
     * otherwise the lookup hands the fragment a null status.
     */
    public Map<String, String> titleStatusMap = new HashMap<>();
    public TabPagerAdapter pagerAdapter;
    public MagicIndicator magicIndicator;
    public CommonNavigator commonNavigator;
    public ViewPager viewPager;

    public String page;
    public String date;
    public String title;

    private void initTabs() {
        // Clearing stops a repeated call from doubling the tabs; titleStatusMap needs no clear
        // because the same four keys are overwritten.
        titles.clear();
        fragments.clear();

        // Status strings sent per tab: pending "0", reserved "1", rejected "-1", withdrawn "-2".
        titles.add("待处理");
        titleStatusMap.put("待处理", "0");

        titles.add("已预约");
        titleStatusMap.put("已预约", "1");

        titles.add("已拒绝");
        titleStatusMap.put("已拒绝", "-1");

        titles.add("已撤销");
        titleStatusMap.put("已撤销", "-2");

        for (int i = 0; i < titles.size(); i++) {
            // Every fragment gets the same page, date and title and differs only in its status
            // string; nulls from missing extras are passed straight through.
            fragments.add(MyReservationListFragment.newInstance(titleStatusMap.get(titles.get(i)), page, date, title));
        }
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        // With four pages, a limit of 3 puts the other three pages within range of any current
        // page, e.g. from page 0 pages 1 to 3, so the ViewPager keeps all of them.
        viewPager.setOffscreenPageLimit(3);

        // 初始化magicIndicator
        commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                DrawableIndicator indicator = new DrawableIndicator(context);

                indicator.setMode(DrawableIndicator.MODE_EXACTLY);

                // 绘制Drawable的宽高
                indicator.setDrawableWidth(context.getResources().getDimension(R.dimen.dp_24));
                indicator.setDrawableHeight(context.getResources().getDimension(R.dimen.dp_4));

                indicator.setIndicatorDrawable(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.btn_37b1fc_1b7bf8_bg_c2));

                indicator.setYOffset((int) context.getResources().getDimension(R.dimen.dp_4));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setText(titles.get(position));
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp_15));
                colorTransitionPagerTitleView.setTypeface(Typeface.DEFAULT_BOLD);

                int padding = (int) context.getResources().getDimension(R.dimen.dp_10);
                if (position == 0) {
                    // 第一个
                    colorTransitionPagerTitleView.setPadding(padding, 0, padding, 0);
                } else if (position == titles.size() - 1) {
                    // 最后一个
                    colorTransitionPagerTitleView.setPadding(padding, 0, padding, 0);
                } else {
                    colorTransitionPagerTitleView.setPadding(padding, 0, padding, 0);
                }

                // Each title takes an equal share of the screen width, e.g. 1080 px over four tabs
                // gives 270 px each; integer division drops any remainder.
                colorTransitionPagerTitleView.setWidth(ScreenUtils.getScreenWidth(context) / titles.size());

                colorTransitionPagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.a939CA8));
                colorTransitionPagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.a373C42));

                // position is final, so each listener keeps its own tab index; a tap moves the
                // pager and the binding below moves the indicator.
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(position);
                    }
                });
                return colorTransitionPagerTitleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding forwards the pager's scroll and selection callbacks to the indicator, so swipes
        // and taps keep the two in step.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * Builds the Intent whose three extras bindViews reads back; any of them may be null.
     */
    public static void start(Context context, String page,String date,String title) {
        Intent intent = new Intent(context, MyReservationListActivityV2.class);
        intent.putExtra("page", page);
        intent.putExtra("date", date);
        intent.putExtra("title", title);
        context.startActivity(intent);
        // overridePendingTransition exists only on Activity, so the slide animation is skipped
        // when launched from any other Context.
        if(context instanceof Activity){
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        // initTabs dereferences viewPager and magicIndicator, so both must already be assigned by
        // bindViews when this runs.
        initTabs();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void bindViews() {
        super.bindViews();
        // getStringExtra returns null for an absent key, so missing extras leave these fields null
        // instead of failing.
        if (getIntent() != null) {
            page = getIntent().getStringExtra("page");
            date = getIntent().getStringExtra("date");
            title = getIntent().getStringExtra("title");
        }

        // Calling equals on the literal sends a null page to the else branch instead of throwing;
        // only "guest_car_reserve" gets the first title.
        if("guest_car_reserve".equals(page)){
            setCenterTitle("我的预约");
        }else{
            setCenterTitle("我的申请");
        }

        // Both ids must exist in the layout set in initContentView, or findViewById returns null
        // and initTabs fails.
        magicIndicator = (MagicIndicator) findViewById(R.id.magicIndicator);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_reservation_list_v2);
    }
}
