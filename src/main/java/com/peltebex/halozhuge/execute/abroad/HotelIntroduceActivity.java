/*
 * Shows a hotel introduction as two tabs, Chinese and English, each a CopyTextFragment holding one
 * of the description strings passed to launch. bindViews reads the extras and fills the header,
 * then loadData builds the ViewPager and a MagicIndicator navigator bound to it. titles and
 * fragments feed both the pager adapter and the navigator adapter, so the tab count comes from
 * titles, and tab i shows fragment i.
 */
package com.peltebex.halozhuge.execute.abroad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.ui.textcopy.CopyTextFragment;
import app.util2.CollectionUtils;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.homepage.view.ScaleTransitionPagerTitleView;
import com.peltebex.halozhuge.view.DrawableIndicator;

import app.tabs.TabPagerAdapter;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * 酒店介绍
 */
public class HotelIntroduceActivity extends HaloBaseHttpAppActivity {

    public String title;
    public String subTitle;
    public String description;
    public String englishDescription;
    /**
     * Index-aligned with fragments: entry i labels the page at position i.
     */
    public ArrayList<String> titles = new ArrayList<>();
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public TabPagerAdapter pagerAdapter;
    public TextView titleData;
    public TextView titlePlace;
    public MagicIndicator magicIndicator;
    public ViewPager viewPager;
    public CommonNavigator commonNavigator;

    /**
     * des and englishDes become the text of the Chinese and English tabs respectively.
     */
    public static void launch(Context from, String title, String subTitle, String des, String englishDes) {
        Intent intent = new Intent(from, HotelIntroduceActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("sub_title", subTitle);
        intent.putExtra("description", des);
        intent.putExtra("en_description", englishDes);
        from.startActivity(intent);
        if (from instanceof Activity) {
            ((Activity) from).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_abroad_hotel_detail_introduce);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Reads the extras without a null check on getIntent.
        title = getIntent().getStringExtra("title");
        subTitle = getIntent().getStringExtra("sub_title");
        description = getIntent().getStringExtra("description");
        englishDescription = getIntent().getStringExtra("en_description");
        titleData = findViewById(R.id.tv_title_data);
        titlePlace = findViewById(R.id.tv_title_place);
        magicIndicator = findViewById(R.id.magicIndicator);
        viewPager = findViewById(R.id.viewPager);
        titleData.setText(title);
        titlePlace.setText(subTitle);
    }

    @Override
    public void loadData() {
        super.loadData();
        setupPager();
    }

    private void setupPager() {
        // Skips building fragments and adapters when the host activity is gone or already
        // destroyed.
        if (getHostActivity() == null || getHostActivity().isDestroyed()) {
            return;
        }
        titles.clear();
        titles.add(getResources().getString(R.string.Introduction_in_Chinese));
        titles.add(getResources().getString(R.string.English_introduction));
        fragments.add(CopyTextFragment.newInstance(description));
        fragments.add(CopyTextFragment.newInstance(englishDescription));
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        // The limit equals the tab count, two here, so both text pages stay alive while switching
        // tabs.
        viewPager.setOffscreenPageLimit(CollectionUtils.size(titles));
        commonNavigator = new CommonNavigator(getHostActivity());
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The navigator draws one title per entry in titles.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                DrawableIndicator indicator = new DrawableIndicator(context);
                // The indicator uses a fixed drawable size taken from the dp_18 and dp_4
                // dimensions, offset by dp_4.
                indicator.setMode(DrawableIndicator.MODE_EXACTLY);
                indicator.setDrawableWidth(context.getResources().getDimension(R.dimen.dp_18));
                indicator.setDrawableHeight(context.getResources().getDimension(R.dimen.dp_4));
                indicator.setIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.btn_37b1fc_1b7bf8_bg_c2));
                indicator.setYOffset((int) context.getResources().getDimension(R.dimen.dp_4));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                titleView.setText(titles.get(index));
                // getDimension returns pixels, so the size is set in pixel units to avoid applying
                // density scaling twice.
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp_15));
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                int padding = (int) context.getResources().getDimension(R.dimen.dp_10);
                titleView.setPadding(padding, 0, padding, 0);
                titleView.setMinScale(1);
                titleView.setNormalColor(ContextCompat.getColor(context, R.color.a939CA8));
                titleView.setSelectedColor(ContextCompat.getColor(context, R.color.a373C42));
                // Tapping a title moves the pager to the index captured for that title.
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Links the indicator to pager scrolls so the selected title follows swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        // Opens on the Chinese introduction, the first tab.
        viewPager.setCurrentItem(0);
    }
}
