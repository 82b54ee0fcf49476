/*
 * Shows a two-tab schedule screen with fixed titles, switched by a ViewPager under a
 * MagicIndicator tab strip. The two pages are an in-progress list page and a completed page.
 * onInitView sizes the status bar spacer, finds the views and calls setupTabs once. setupTabs
 * fills the parallel titles and fragments lists, installs the pager adapter and binds the
 * navigator to the pager.
 */
package home;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.page.BaseStateFragment;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.app.R;
import com.peltebex.halozhuge.homepage.fragment.child.PlanScheduleCompleteFragment;
import com.peltebex.halozhuge.homepage.fragment.child.PlanScheduleProgressRecyclerFragment;
import com.peltebex.halozhuge.view.DrawableIndicator;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import app.tabs.TabPagerAdapter;

import app.util2.CollectionUtils;

public class PlanScheduleFragment extends BaseStateFragment {
    public MagicIndicator magicIndicator;
    public ViewPager viewPager;
    public CommonNavigator navigator;
    public TabPagerAdapter pagerAdapter;
    /**
     * Parallel to fragments: the title at each index names the page at the same index.
     */
    public ArrayList<String> titles = new ArrayList<>();
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public View statusBarView;
    public String planId = "";
    public String planType = "";

    /**
     * Must run after viewPager and magicIndicator are found, since it uses both; clearing the
     * lists first keeps a repeat call from duplicating pages.
     */
    private void setupTabs() {
        titles.clear();
        fragments.clear();
        titles.add("进行中");
        titles.add("已完成");
        fragments.add(PlanScheduleProgressRecyclerFragment.newInstance());
        // The completed page is created with an empty string argument.
        fragments.add(PlanScheduleCompleteFragment.newInstance(""));
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        // The limit equals the page count, two, so both pages stay alive when switching tabs.
        viewPager.setOffscreenPageLimit(CollectionUtils.size(titles));
        navigator = new CommonNavigator(getActivity());
        navigator.setSkimOver(true);
        // The adapter reads titles by index, so getCount and getTitleView stay in step with the
        // list above.
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                DrawableIndicator drawableIndicator = new DrawableIndicator(context);
                drawableIndicator.setMode(DrawableIndicator.MODE_EXACTLY);
                drawableIndicator.setDrawableWidth(context.getResources().getDimension(R.dimen.dp_16));
                drawableIndicator.setDrawableHeight(context.getResources().getDimension(R.dimen.dp_3));
                drawableIndicator.setIndicatorDrawable(ContextCompat.getDrawable(context, com.peltebex.halozhuge.R.drawable.btn_37b1fc_1b7bf8_bg_c2));
                drawableIndicator.setYOffset((int) context.getResources().getDimension(R.dimen.dp_4));
                return drawableIndicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setText(titles.get(index));
                // This single-argument setTextSize takes scaled pixels, unlike the pixel
                // dimensions used for the padding below.
                colorTransitionPagerTitleView.setTextSize(16);
                colorTransitionPagerTitleView.setTypeface(Typeface.DEFAULT_BOLD);
                int padding = (int) context.getResources().getDimension(R.dimen.dp_10);
                colorTransitionPagerTitleView.setPadding(padding, 0, padding, 0);
                colorTransitionPagerTitleView.setNormalColor(ContextCompat.getColor(context, com.peltebex.halozhuge.R.color.a697280));
                colorTransitionPagerTitleView.setSelectedColor(ContextCompat.getColor(context, com.peltebex.halozhuge.R.color.a373C42));
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a title moves the pager to that page.
                        viewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }
        });
        magicIndicator.setNavigator(navigator);
        // Binding lets swipes move the indicator; the screen then opens on the first tab.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        viewPager.setCurrentItem(0);
    }

    public static Fragment newInstance() {
        return new PlanScheduleFragment();
    }

    @Override
    public int getLayoutId() {
        return com.peltebex.halozhuge.R.layout.fragment_plan_schedule;
    }

    @Override
    public void onInitView() {
        super.onInitView();
        statusBarView = rootView.findViewById(com.peltebex.halozhuge.R.id.view_status_bar);
        // The spacer is sized to the system status bar height so the tab strip sits below it.
        statusBarView.getLayoutParams().height = ImmersionBar.getStatusBarHeight(this);

        magicIndicator = (MagicIndicator) rootView.findViewById(com.peltebex.halozhuge.R.id.magicIndicator);
        viewPager = (ViewPager) rootView.findViewById(com.peltebex.halozhuge.R.id.viewPager);
        // Tabs are built here, after the views are found, because setupTabs writes to both of
        // them.
        setupTabs();
    }
}
