/*
 * Shows two tabs of ApproveDetailFragment for one film, the "mine" list and the "all" list, both
 * built from the id and type that start puts into the intent. bindViews reads those extras.
 * loadData then calls initTabs, which builds the pager adapter, the MagicIndicator CommonNavigator
 * with its custom title views and indicator bar, and a page-change listener. The tab bar and the
 * pager are bound together. While selectMode is "0", each tab selection posts a TabSelectedEvent
 * carrying the tab title, stores the title in selectedMap and redraws the navigator, whether the
 * selection came from a swipe or a tap.
 */
package com.peltebex.halozhuge.execute.market;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.view.DrawableIndicator;

import event.TabSelectedEvent;

import execute.fragment.ApproveDetailFragment;

import screen.ScreenUtils;

import log.Logger;

import app.tabs.TabPagerAdapter;

import org.greenrobot.eventbus.EventBus;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import app.config4.ActivityNavigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

public class FilmSelectedDetailActivity extends HaloBaseHttpAppActivity {

    public MagicIndicator magicIndicator;
    public ViewPager viewPager;
    public CommonNavigator commonNavigator;
    public TabPagerAdapter pagerAdapter;
    public String pageTitle;

    /**
     * Gate for the selection block in both the tab click handler and onPageSelected. Any value
     * other than "0" lets tabs switch pages without posting events or touching selectedMap.
     */
    public String selectMode = "0";
    public ArrayList<String> titles = new ArrayList<>();
    /**
     * Keyed by tab title. Each handled selection writes "0" under the selected title, so the map
     * holds at most one entry per title, which is two here.
     */
    public Map<String, String> selectedMap= new HashMap<>();

    public String filmId;
    public String filmType;

    /**
     * The source argument is stored under the extra "type" and read back into filmType. id and
     * title travel under their own names and are read in bindViews.
     */
    public static void start(Context context, String id, String source, String title) {
        Intent intent = new Intent(context, FilmSelectedDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", source);
        intent.putExtra("title", title);
        ActivityNavigator.startLoginCheckedActivity(context, intent,true);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        magicIndicator = (MagicIndicator) findViewById(R.id.magicIndicator);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        // These extras feed both fragments in initTabs and the title in onBeforeInitViews. An
        // extra the caller did not set reads back as null.
        filmId = getIntent().getStringExtra("id");
        filmType = getIntent().getStringExtra("type");
        pageTitle = getIntent().getStringExtra("title");
    }

    @Override
    public void initLayout(Bundle bundle) {
        setContentView(R.layout.activity_market_film_selection);
    }

    @Override
    public void loadData() {
        super.loadData();
        // initTabs calls showContent at once, because the tabs are built locally and this screen
        // sends no request before showing them.
        showLoading();
        initTabs();
    }

    public ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        // pageTitle is the value bindViews read from the "title" extra, so the header shows
        // whatever the caller passed to start.
        setCenterTitle(pageTitle);
    }

    private void initTabs() {
        showContent();
        // Clearing both lists keeps them index-aligned if initTabs runs again, since titles.get(i)
        // labels fragments.get(i).
        titles.clear();
        fragments.clear();

        titles.add("我的选片");
        titles.add("全部选片");

        // Both fragments get the same film id and type and differ only in the "mine" or "all" mode
        // string, matching the order of the two titles above.
        fragments.add(ApproveDetailFragment.newInstance("mine", filmId, filmType));
        fragments.add(ApproveDetailFragment.newInstance("all", filmId, filmType));
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setSkimOver(true);
        // With two titles the limit is 1, so the pager keeps the other page alive and neither
        // fragment is torn down when switching tabs.
        viewPager.setOffscreenPageLimit(titles.size() - 1);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            //            通过重写这个方法，可以给每一个tab指定title，以及实现title选中和未选中的切换效果
            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
                commonPagerTitleView.setContentView(R.layout.item_check_image_delivery_tab);
                TextView tv_tab_title = commonPagerTitleView.findViewById(R.id.tv_tab_title);
                TextView subTitle = commonPagerTitleView.findViewById(R.id.tv_sub_title);
                CardView cv = commonPagerTitleView.findViewById(R.id.cv);
                tv_tab_title.setText(titles.get(index));
                // Each title takes half the screen width minus dp_40. For example, a 1080 px
                // screen with dp_40 resolving to 120 px gives 1080/2 − 120 = 420 px per title.
                tv_tab_title.setWidth((int) (ScreenUtils.getScreenWidth(getContext())/2-getResources().getDimension(R.dimen.dp_40)));
                cv.setVisibility(View.GONE);

                //设置tab自己的边距
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tv_tab_title.getLayoutParams();
                // The first tab gets a wider left margin (dp_20) than the others (dp_10). Every
                // tab gets dp_10 on the right.
                if (index==0){
                    lp.leftMargin= (int) context.getResources().getDimension(R.dimen.dp_20);
                }else {
                    lp.leftMargin= (int) context.getResources().getDimension(R.dimen.dp_10);
                }
                lp.rightMargin= (int) context.getResources().getDimension(R.dimen.dp_10);

                // Only the text colour changes: a373C42 when selected and a939CA8 otherwise. The
                // scroll callbacks below are left empty.
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        tv_tab_title.setTextColor(ContextCompat.getColor(context, R.color.a373C42));
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        tv_tab_title.setTextColor(ContextCompat.getColor(context, R.color.a939CA8));
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float f, boolean leftToRight) {

                    }

                    @Override
                    public void onEnter(int index, int totalCount, float f, boolean leftToRight) {

                    }
                });
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Logger.log("index","index"+index);
                        // Selecting a different page fires onPageSelected, which runs the block
                        // below. Tapping the tab that is already showing fires no page change, so
                        // this click handler runs it only in that case.
                        boolean samePage = viewPager.getCurrentItem() == index;
                        viewPager.setCurrentItem(index);
                        if (samePage && "0".equals(selectMode)){
                            EventBus.getDefault().post(new TabSelectedEvent(titles.get(index)));
                            selectedMap.put(titles.get(index),"0");
                            // notifyDataSetChanged makes the navigator call getTitleView again for
                            // every index, so widths, margins and colours are reapplied.
                            commonNavigator.notifyDataSetChanged();
                        }
                    }
                });
                return commonPagerTitleView;
            }

            @Override
            public int getCount() {
                // Returns 2 for the two titles added in initTabs, and 0 if titles were ever null.
                return titles == null ? 0 : titles.size();
            }

            //            通过重写这个方法，可以指定title下面的指示器（圆点，方块，长条等）
            @Override
            public IPagerIndicator getIndicator(Context context) {
                DrawableIndicator indicator = new DrawableIndicator(context);
                // MODE_EXACTLY draws the bar at the fixed dp_24 by dp_4 size set here, raised by a
                // dp_4 offset, rather than sizing it to the title.
                indicator.setMode(DrawableIndicator.MODE_EXACTLY);
                indicator.setDrawableWidth(context.getResources().getDimension(R.dimen.dp_24));
                indicator.setDrawableHeight(context.getResources().getDimension(R.dimen.dp_4));
                indicator.setIndicatorDrawable(ContextCompat.getDrawable(context,R.drawable.btn_37b1fc_1b7bf8_bg_c2));
                indicator.setYOffset((int) context.getResources().getDimension(R.dimen.dp_4));

                return indicator;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // This fires for swipes and for taps on a different tab. A tap on the current tab
                // is handled in the click listener instead.
                if ("0".equals(selectMode)){
                    EventBus.getDefault().post(new TabSelectedEvent(titles.get(position)));
                    selectedMap.put(titles.get(position),"0");
                    commonNavigator.notifyDataSetChanged();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // ViewPagerHelper.bind forwards the pager's scroll and selection callbacks to the
        // indicator, so the bar and the title colours follow swipes as well as taps.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

}
