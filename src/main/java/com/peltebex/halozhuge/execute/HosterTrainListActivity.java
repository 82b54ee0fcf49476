/*
 * Shows a two-tab pager of HostTrainListFragment pages, labelled 课程视频 and 客片案例, both built with
 * the category id from the launching intent. start puts the category id and title into the intent,
 * and onCreateContent reads them back. bindViews looks up the pager and indicator and sets the
 * header, and loadData then builds the tabs. setupTabs uses views that bindViews assigns, so
 * bindViews must have run before loadData. The MagicIndicator navigator and the ViewPager are
 * bound together, so tapping a title pages the pager and swiping moves the indicator.
 */
package com.peltebex.halozhuge.execute;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.view.DrawableIndicator;

import screen.ScreenUtils;
import app.bookingui.HostTrainListFragment;
import me.drakeet.multitype.MultiTypeAdapter;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import app.tabs.TabPagerAdapter;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * 主持培训列表：课程视频与客片案例
 */
public class HosterTrainListActivity extends HaloBaseRecyclerActivity {
    /**
     * Read from the "cate_id" extra and passed unchanged to both fragments; it stays null if the
     * extra is absent.
     */
    public String categoryId;
    public String title;
    public MagicIndicator indicator;
    public ViewPager viewPager;

    public CommonNavigator navigator;
    public TabPagerAdapter pagerAdapter;
    public ArrayList<String> titles = new ArrayList<>();
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public View statusBarView;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_key_complete_work_list);
        if (getIntent() != null) {
            categoryId = getIntent().getStringExtra("cate_id");
            title = getIntent().getStringExtra("title");
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void loadData() {
        super.loadData();
        setupTabs();
    }

    @Override
    public void bindViews() {
        super.bindViews();
        indicator = (MagicIndicator) findViewById(R.id.magicIndicator);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // Pull-to-refresh and load-more are both switched off, and onRefresh and onLoadMore are
        // empty, so neither gesture has any effect here.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        statusBarView = findViewById(R.id.view_status_bar);
        // Sizes the placeholder view to the device status bar height so it takes up exactly that
        // strip.
        statusBarView.getLayoutParams().height = ImmersionBar.getStatusBarHeight(this);
        if (TextUtils.isEmpty(title)){
            setCenterTitle("主持角色");
        }else{
            setCenterTitle(title);
        }
    }

    /**
     * Clears both lists first, so a repeat call replaces the tabs instead of appending duplicates.
     * It reads viewPager and indicator, which are null until bindViews has run.
     */
    private void setupTabs() {
        titles.clear();
        fragments.clear();
        titles.add("课程视频");
        titles.add("客片案例");

        // Both fragments share categoryId and differ only in the "course" or "case" type string,
        // in the same order as the titles above.
        fragments.add(HostTrainListFragment.newInstance("course", categoryId));
        fragments.add(HostTrainListFragment.newInstance("case", categoryId));

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // With only two pages, a limit of 2 keeps the other page attached when switching tabs.
        viewPager.setOffscreenPageLimit(2);
        navigator = new CommonNavigator(getActivityContext());
        navigator.setSkimOver(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // A fixed-size drawable, dp_24 by dp_4 with a dp_4 Y offset, marks the selected
                // title.
                DrawableIndicator indicator = new DrawableIndicator(context);
                indicator.setMode(DrawableIndicator.MODE_EXACTLY);
                indicator.setDrawableWidth(context.getResources().getDimension(R.dimen.dp_24));
                indicator.setDrawableHeight(context.getResources().getDimension(R.dimen.dp_4));
                indicator.setIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.btn_37b1fc_1b7bf8_bg_c2));
                indicator.setYOffset((int) context.getResources().getDimension(R.dimen.dp_4));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setText(titles.get(index));
                // COMPLEX_UNIT_PX is used because getDimension already returns pixels, so the
                // dp_15 size is not scaled a second time.
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp_15));
                colorTransitionPagerTitleView.setTypeface(Typeface.DEFAULT_BOLD);
                // Every tab gets the same dp_10 left and right padding whichever branch runs.
                // Widths come from integer division of the screen width by the tab count, so a
                // 1080px screen gives each of the two tabs 540px.
                int padding = (int) context.getResources().getDimension(R.dimen.dp_10);
                if (index == 0) {
                    colorTransitionPagerTitleView.setPadding(padding, 0, padding, 0);
                } else if (index == titles.size() - 1) {
                    colorTransitionPagerTitleView.setPadding(padding, 0, padding, 0);
                } else {
                    colorTransitionPagerTitleView.setPadding(padding, 0, padding, 0);
                }
                // 标签平分屏幕宽度
                colorTransitionPagerTitleView.setWidth(ScreenUtils.getScreenWidth(context)/titles.size());
                colorTransitionPagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.a939CA8));
                colorTransitionPagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.a373C42));
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }


        });
        // The navigator is attached after its adapter is set, and ViewPagerHelper.bind then
        // forwards the pager's scroll and selection events to the indicator.
        indicator.setNavigator(navigator);
        ViewPagerHelper.bind(indicator, viewPager);
    }

    /**
     * The slide animation is applied only when the context is an Activity, since
     * overridePendingTransition exists only there.
     */
    public static void start(Context mContext, String categoryId, String title) {
        Intent intent = new Intent(mContext, HosterTrainListActivity.class);
        intent.putExtra("cate_id", categoryId);
        intent.putExtra("title", title);
        mContext.startActivity(intent);
        if (mContext instanceof Activity) {
            ((Activity) mContext).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

}
