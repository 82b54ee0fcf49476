/*
 * Shows a tab screen that pairs a MagicIndicator title strip with a ViewPager holding
 * PosterListFragment, MarketPicsFragment and VideoListFragment. Callers enter through start, which
 * stores the wanted tab in the int extra "index". initData sets the layout and reads that extra
 * into startIndex. bindViews then finds the views, wires the back and search buttons, builds the
 * tabs and jumps to startIndex. The titles and fragments lists are filled in matching order, and
 * the navigator adapter reads titles by position, so each strip label lines up with its pager
 * page.
 */
package com.peltebex.halozhuge.marketing.market;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.config4.ActivityNavigator;
import app.market.fragment.MarketPicsFragment;
import app.market.fragment.PosterListFragment;
import app.market.fragment.VideoListFragment;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.homepage.view.ScaleBoldTransitionPagerTitleView;
import com.peltebex.halozhuge.view.DrawableIndicator;
import com.peltebex.halozhuge.marketing.search.HomeMarketSearchActivity;
import app.tabs.TabPagerAdapter;
import ui.click.DebouncedClickListener;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class MarketingActivity extends HaloBaseHttpAppActivity {

    /**
     * These view fields are assigned in bindViews and stay null until it runs.
     */
    public MagicIndicator magicIndicator;
    public ViewPager viewPager;
    /**
     * Parallel to fragments: entry i labels page i in the title strip.
     */
    public ArrayList<String> titles = new ArrayList<>();
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public ImageView backButton;
    public ImageView searchButton;
    public CommonNavigator commonNavigator;
    public TabPagerAdapter pagerAdapter;

    /**
     * Values outside 0..2 are clamped by ViewPager: 5 shows tab 2 and -1 shows tab 0.
     */
    public int startIndex = 0;//初始化显示那个tab

    /**
     * The target tab travels as the "index" extra and is read back in initData, with 0 as the
     * default. The intent goes through ActivityNavigator.startLoginCheckedActivity rather than a
     * direct startActivity.
     */
    public static void start(Context context, int index) {
        Intent intent = new Intent(context, MarketingActivity.class);
        intent.putExtra("index", index);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    @Override
    public void bindViews() {
        // The base binding runs first. Every findViewById below needs the layout that initData has
        // already set, so initData must run before this method.
        super.bindViews();
        magicIndicator = (MagicIndicator) findViewById(R.id.magicIndicator);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        backButton = findViewById(R.id.iv_back);
        searchButton = findViewById(R.id.iv_search);

        // 返回按钮点击事件
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                finish();
            }
        });
        // 搜索按钮点击事件
        searchButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                HomeMarketSearchActivity.launch(getActivityContext());
            }
        });

        // initTabs must come before setCurrentItem, because ViewPager ignores setCurrentItem while
        // it has no adapter and the first tab would stay shown.
        initTabs();
        viewPager.setCurrentItem(startIndex);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The layout is set here so that bindViews can find its views.
        setContentView(R.layout.activity_marketing);
        // A missing extra gives 0, the first tab.
        startIndex = getIntent().getIntExtra("index", 0);
    }

    private void initTabs() {
        // Clearing first keeps both lists at three entries if initTabs runs again, instead of
        // appending duplicates.
        titles.clear();
        fragments.clear();
        titles.add("海报");
        titles.add("多图");
        titles.add("视频");

        // Fragments are added in the same order as titles, since the strip labels position i with
        // titles.get(i).
        fragments.add(PosterListFragment.newInstance());
        fragments.add(MarketPicsFragment.newInstance());
        fragments.add(VideoListFragment.newInstance());

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current one ready. From the middle tab both
        // neighbours are kept, while from tab 0 the third tab falls outside the limit.
        viewPager.setOffscreenPageLimit(1);

        commonNavigator = new CommonNavigator(getActivityContext());
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // A null list counts as zero tabs. The three titles added in initTabs give 3.
                return getTitles(MarketingActivity.this) == null ? 0 : getTitles(MarketingActivity.this).size();
            }

            @Override
            public IPagerIndicator getIndicator(final Context context) {
//下划线
                DrawableIndicator indicator = new DrawableIndicator(context);
                indicator.setMode(DrawableIndicator.MODE_EXACTLY);
                // getDimension returns a float already converted to pixels for the screen density.
                indicator.setDrawableWidth(context.getResources().getDimension(R.dimen.dp_16));
                indicator.setDrawableHeight(context.getResources().getDimension(R.dimen.dp_4));
                // The int cast truncates the pixel value, so 10.5 becomes 10.
                indicator.setYOffset((int) context.getResources().getDimension(R.dimen.dp_4));
                indicator.setIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.btn_37b1fc_1b7bf8_bg_c2));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(final Context context, final int position) {
                ScaleBoldTransitionPagerTitleView simplePagerTitleView = new ScaleBoldTransitionPagerTitleView(context);
                simplePagerTitleView.setText((CharSequence) getTitles(MarketingActivity.this).get(position));
                // COMPLEX_UNIT_PX is needed because getDimension already returns pixels. A scaled
                // unit would apply density a second time.
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MarketingActivity.this.getResources().getDimension(R.dimen.dp_16));
                simplePagerTitleView.setMinScale(1.0f);
                int dp_10 = (int) context.getResources().getDimension(R.dimen.dp_10);
                simplePagerTitleView.setPadding(dp_10, 0, dp_10, 0);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.a697280));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.a323038));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is captured per title view, so tapping title 2 moves the pager
                        // to page 2.
                        getViewPager(MarketingActivity.this).setCurrentItem(position);
                    }
                });

                return simplePagerTitleView;
            }

        });
        magicIndicator.setNavigator(commonNavigator);
        // Forwards the pager's scroll, selection and state events to the indicator, so swiping
        // moves the strip along with the pages.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * Returns the live list as a raw ArrayList, so callers such as getTitleView must cast elements
     * themselves.
     */
    public static ArrayList getTitles(MarketingActivity marketingActivity) {
        return marketingActivity.titles;
    }

    /**
     * Returns null until bindViews has run.
     */
    public static ViewPager getViewPager(MarketingActivity marketingActivity) {
        return marketingActivity.viewPager;
    }
}
