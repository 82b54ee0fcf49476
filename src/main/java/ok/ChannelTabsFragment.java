/*
 * Hosts a ViewPager with two tabs, each backed by a list fragment, under a MagicIndicator tab
 * strip and a top background that changes with the selected page. initView sizes the status bar
 * spacer and the top background and finds the indicator and pager. It then calls initPager, which
 * needs both of them. Tab clicks and page changes track the current page in selectedIndex, which
 * is saved to the instance state bundle and read back when the view state is restored. The pager's
 * own listener keeps the indicator moving by forwarding each scroll event to it.
 */
package ok;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.peltebex.app.R;
import com.peltebex.halozhuge.homepage.view.ScaleBoldTransitionPagerTitleView;
import com.peltebex.halozhuge.view.DrawableIndicator;

import app.page.BaseStateFragment;
import app.util2.CollectionUtils;
import app.tabs.TabPagerAdapter;
import screen.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class ChannelTabsFragment extends BaseStateFragment {
    public static final String KEY_SELECT_INDEX = "prv_select_index";
    public TabPagerAdapter pagerAdapter;
    public CommonNavigator navigator;
    public List<String> titles = new ArrayList<>();
    public List<Fragment> fragments = new ArrayList<>();
    public MagicIndicator indicator;
    public ViewPager viewPager;
    /**
     * Updated by tab clicks, page selection and restore, so onSaveInstanceState writes the current
     * tab; it starts at the first page.
     */
    public int selectedIndex = 0;
    public View statusBarView;
    public View topBgView;

    private void initPager() {
        // Both lists are cleared first so that calling initPager again does not append duplicate
        // tabs.
        titles.clear();
        fragments.clear();
        // Titles and fragments pair by position: index 0 is FlowFragment and index 1 is
        // FlowPlainFragment.
        titles.add("内容");
        titles.add("流量");
        fragments.add(FlowFragment.newInstance());
        fragments.add(FlowPlainFragment.newInstance());
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        // The limit equals the tab count, 2, so both child pages stay alive when off screen
        // instead of being rebuilt.
        viewPager.setOffscreenPageLimit(CollectionUtils.size(titles));

        navigator = new CommonNavigator(getActivity());
        navigator.setSkimOver(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The strip shows one tab per title; a null list yields no tabs.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                DrawableIndicator indicator = new DrawableIndicator(context);
                // The indicator is drawn at its exact drawable size, 24 by 4 dp converted to
                // pixels, and offset 4 dp vertically.
                indicator.setMode(DrawableIndicator.MODE_EXACTLY);
                indicator.setDrawableWidth(context.getResources().getDimension(R.dimen.dp_24));
                indicator.setDrawableHeight(context.getResources().getDimension(R.dimen.dp_4));
                indicator.setIndicatorDrawable(ContextCompat.getDrawable(context,
                        com.peltebex.halozhuge.R.drawable.btn_37b1fc_1b7bf8_bg_c2));
                indicator.setYOffset((int) context.getResources().getDimension(R.dimen.dp_4));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Each title gets its fixed text, size 18, 10 dp of horizontal padding, and
                // separate normal and selected colours.
                ScaleBoldTransitionPagerTitleView simplePagerTitleView = new ScaleBoldTransitionPagerTitleView(context);
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setTextSize(18);
                int dp = (int) context.getResources().getDimension(R.dimen.dp_10);
                simplePagerTitleView.setPadding(dp, 0, dp, 0);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(context, com.peltebex.halozhuge.R.color.a939CA8));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(context, com.peltebex.halozhuge.R.color.a373C42));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click moves the pager and records the index at once; onPageSelected
                        // sets the index again when the page actually changes.
                        viewPager.setCurrentItem(index);
                        selectedIndex = index;
                    }
                });

                return simplePagerTitleView;
            }
        });
        indicator.setNavigator(navigator);

        // Forwards pager events to the indicator and swaps the top background per tab
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Each pager callback is passed on to the indicator so the strip follows swipes as
                // well as clicks.
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                selectedIndex = position;
                indicator.onPageSelected(position);
                // Page 0 uses the content background; any other index, here only page 1, uses the
                // flow background.
                if (0 == position) {
                    topBgView.setBackgroundResource(com.peltebex.halozhuge.R.drawable.content_bg);
                } else {
                    topBgView.setBackgroundResource(com.peltebex.halozhuge.R.drawable.flow_bg);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                indicator.onPageScrollStateChanged(state);
            }
        });
    }

    public static Fragment newInstance() {
        return new ChannelTabsFragment();
    }

    @Override
    public int getLayoutId() {
        return com.peltebex.halozhuge.R.layout.fragment_channel;
    }

    private void restoreSelectIndex(Bundle savedState) {
        // getInt returns 0 when the key is absent, so a bundle without it restores the first tab;
        // the pager moves only if it has already been found.
        selectedIndex = savedState.getInt(KEY_SELECT_INDEX);
        if (viewPager != null) {
            viewPager.setCurrentItem(selectedIndex);
        }
    }

    private void restoreState(Bundle savedState) {
        // savedState is null on first creation, and nothing is restored then.
        if (savedState != null) {
            restoreSelectIndex(savedState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The current tab index is written after the base state so that it survives recreation.
        outState.putInt(KEY_SELECT_INDEX, selectedIndex);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        restoreState(savedInstanceState);
    }

    @Override
    public void initView() {
        super.initView();
        int statusHeight = ScreenUtils.getStatusBarHeight(getActivity());
        statusBarView = getView().findViewById(com.peltebex.halozhuge.R.id.status_bar);
        // The spacer is set to the status bar height in pixels so the content below starts under
        // the status bar.
        statusBarView.getLayoutParams().height = statusHeight;
        topBgView = rootView.findViewById(com.peltebex.halozhuge.R.id.view_top_bg);
        // getDimension returns pixels as a float and the cast truncates; for example, 320 dp at
        // density 2.75 gives 880 px.
        topBgView.getLayoutParams().height = (int) getResources().getDimension(R.dimen.dp_320);
        indicator = (MagicIndicator) rootView.findViewById(com.peltebex.halozhuge.R.id.magicIndicator);
        viewPager = (ViewPager) rootView.findViewById(com.peltebex.halozhuge.R.id.viewPager);
        // initPager runs last because it uses the indicator and viewPager found just above.
        initPager();
    }
}
