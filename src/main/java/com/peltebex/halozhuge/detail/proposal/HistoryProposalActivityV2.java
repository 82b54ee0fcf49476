/*
 * Shows historical proposals in three tabs, each a SearchCustomerFragment built with a different
 * type string and the same chance id. A ViewPager switches the pages and a MagicIndicator tab
 * strip labels them. start packs the heading and chance id into the intent, and initContentView
 * reads them back into title and chanceId. bindViews finds the views and sets the heading, and
 * loadData builds the pages and tabs through initNavigator, which uses chanceId, viewPager and
 * magicIndicator, so all three must be set before it runs. titles and fragments are read by index
 * by both the pager adapter and the tab adapter, so their order decides which tab shows which
 * page.
 */
package com.peltebex.halozhuge.detail.proposal;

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
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.view.DrawableIndicator;

import app.customer.list.SearchCustomerFragment;
import screen.ScreenUtils;
import app.tabs.TabPagerAdapter;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class HistoryProposalActivityV2 extends HaloBaseHttpAppActivity {
    public MagicIndicator magicIndicator;
    public View statusBarView;
    public ViewPager viewPager;
    public CommonNavigator commonNavigator;
    /**
     * Tab labels, index-aligned with fragments and read by both the pager adapter and the
     * navigator adapter.
     */
    public ArrayList<String> titles = new ArrayList<>();
    public TabPagerAdapter pagerAdapter;
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public String title;
    public String chanceId;

    /**
     * Opens the screen; the extra keys "title" and "chance_id" must match what initContentView
     * reads. The slide animation is applied only when the context is an Activity, because
     * overridePendingTransition exists only there.
     */
    public static void start(Context mContext, String title,String chanceId) {
        Intent intent = new Intent(mContext, HistoryProposalActivityV2.class);
        intent.putExtra("title", title);
        intent.putExtra("chance_id", chanceId);
        mContext.startActivity(intent);
        if (mContext instanceof Activity) {
            ((Activity) mContext).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        initNavigator();
    }

    @Override
    public void bindViews() {
        super.bindViews();
        magicIndicator = (MagicIndicator) findViewById(R.id.magicIndicator);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        statusBarView = findViewById(R.id.view_status_bar);
        // Sizes the placeholder view to the real status bar height so the content below it starts
        // under the status bar.
        statusBarView.getLayoutParams().height = ImmersionBar.getStatusBarHeight(this);
        // Uses the heading passed through start and falls back to the fixed default heading when
        // it is null or empty.
        if (TextUtils.isEmpty(title)) {
            setCenterTitle("历史提案");
        } else {
            setCenterTitle(title);
        }
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_history_proposal_v2);
        // Copies the extras so later steps can use title and chanceId; if an extra is absent, its
        // field stays null.
        if (getIntent() != null) {
            title = getIntent().getStringExtra("title");
            chanceId = getIntent().getStringExtra("chance_id");
        }
    }

    private void initNavigator() {
        // Clearing first keeps both lists at exactly three entries each time this runs.
        titles.clear();
        fragments.clear();
        titles.add("标准提案");
        titles.add("单酒店垂直提案");
        titles.add("交叉提案");
        // Each page gets its type string plus the chance id, and this order must match the order
        // of titles because both lists are read by index.
        fragments.add(SearchCustomerFragment.newInstance("v2",chanceId));
        fragments.add(SearchCustomerFragment.newInstance("single_vertical_hotel",chanceId));
        fragments.add(SearchCustomerFragment.newInstance("cross_hotel",chanceId));
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        commonNavigator = new CommonNavigator(getActivityContext());
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count follows titles, so the strip has as many tabs as the pager has
                // pages.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Each tab gets a drawable underline sized 24dp by 4dp and placed with a 4dp Y
                // offset.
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
                // The dimension is already in pixels, so the size is set with COMPLEX_UNIT_PX to
                // avoid scaling it a second time.
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp_15));
                colorTransitionPagerTitleView.setTypeface(Typeface.DEFAULT_BOLD);
                int dp_14 = (int) context.getResources().getDimension(R.dimen.dp_10);
                // Every position gets the same horizontal padding, and each title is then given an
                // equal share of the screen width, e.g. 1080 px / 3 tabs = 360 px per tab.
                if (index == 0) {
                    colorTransitionPagerTitleView.setPadding(dp_14, 0, dp_14, 0);
                } else if (index == titles.size() - 1) {
                    colorTransitionPagerTitleView.setPadding(dp_14, 0, dp_14, 0);
                } else {
                    colorTransitionPagerTitleView.setPadding(dp_14, 0, dp_14, 0);
                }
                //修改标题宽度
                colorTransitionPagerTitleView.setWidth(ScreenUtils.getScreenWidth(context) / titles.size());
                colorTransitionPagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.a939CA8));
                colorTransitionPagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.a373C42));
                // Tapping a title moves the pager to that page; index is final, so the listener
                // keeps the position this view was built for.
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Attaching the navigator and binding it to the pager keeps the indicator and the selected
        // title in step with swipes.
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

}
