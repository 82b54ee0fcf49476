/*
 * Shows three payment stage lists as pages of a ViewPager, each a CustomerChildFragment given "0",
 * "1" or "2", under a tab strip of localized stage titles. initViews finds the header views, wires
 * the search icon and then calls initTabs. initTabs sets the indicator's layout for the locale,
 * fills the shared titles and fragments lists, and builds the pager adapter and the navigator that
 * reads the titles. The tab strip and the pager are then bound together, and the first page is
 * selected.
 */
package home;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.app.R;
import com.peltebex.halozhuge.execute.SearchImageDeliveryActivity;
import com.peltebex.halozhuge.homepage.view.ScaleTransitionPagerTitleView;
import com.peltebex.halozhuge.view.DrawableIndicator;

import app.util2.CollectionUtils;
import app.customer.list2.CustomerChildFragment;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import app.page.BaseStateFragment;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import app.tabs.TabPagerAdapter;
import app.util.LocaleUtil;
import app.util.ResourceUtil;
import ui.click.DebouncedClickListener;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class PaymentStageFragment extends BaseStateFragment {
    public ArrayList<String> titles = new ArrayList<>();
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public MagicIndicator magicIndicator;
    public ViewPager viewPager;
    public CommonNavigator navigator;
    public TabPagerAdapter pagerAdapter;
    public View statusBarView;
    public ImageView searchIcon;
    public ImageView helperIcon;

    @Override
    public void initViews() {
        super.initViews();
        // getView() must already return the inflated root here, so this only works after the view
        // has been created.
        statusBarView = getView().findViewById(com.peltebex.halozhuge.R.id.view_status_bar);
        // The spacer height matches the status bar so the tab strip sits below it.
        statusBarView.getLayoutParams().height = ImmersionBar.getStatusBarHeight(this);
        magicIndicator = (MagicIndicator) getView().findViewById(com.peltebex.halozhuge.R.id.magicIndicator);
        viewPager = (ViewPager) getView().findViewById(com.peltebex.halozhuge.R.id.viewPager);
        searchIcon = (ImageView) getView().findViewById(com.peltebex.halozhuge.R.id.iv_search);
        searchIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Opens the image delivery search screen, passing a fixed origin string.
                SearchImageDeliveryActivity.startWithFrom(getActivity(),"CustomerFragmentV2");
            }
        });
        helperIcon = (ImageView) getView().findViewById(com.peltebex.halozhuge.R.id.iv_intelligent_helper);
        initTabs();
    }

    private void initTabs() {
        // Centered tabs for the Chinese locale, left-aligned full-width tabs otherwise
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) magicIndicator.getLayoutParams();
        if (LocaleUtil.isChineseLocale()) {
            layoutParams.rightMargin = 0;
            layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        } else {
            // Outside the Chinese locale the strip fills the width, less an end margin of dp_52
            // pixels, and starts from the leading edge.
            layoutParams.rightMargin = ResourceUtil.getDimenPixels(com.peltebex.app.R.dimen.dp_52);
            layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.START;
        }
        // Both titles and fragments are cleared, so running this again on the same instance does
        // not add pages twice.
        titles.clear();
        fragments.clear();

        // Titles come from string resources, so they follow the device language. Their order must
        // match the fragments added below.
        titles.add(ResourceUtil.getStringValue(com.peltebex.halozhuge.R.string.Medium_payment_stage));
        titles.add(ResourceUtil.getStringValue(com.peltebex.halozhuge.R.string.Final_payment_stage));
        titles.add(ResourceUtil.getStringValue(com.peltebex.halozhuge.R.string.Full_payment_stage));
        fragments.add(CustomerChildFragment.newInstance("0"));
        fragments.add(CustomerChildFragment.newInstance("1"));
        fragments.add(CustomerChildFragment.newInstance("2"));
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        // Three pages give a limit of 3, which keeps all stage lists alive while switching tabs.
        viewPager.setOffscreenPageLimit(CollectionUtils.size(titles));
        navigator = new CommonNavigator(getActivity());
        navigator.setSkimOver(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The count is read from the live titles list each time the navigator lays out.
                return getTitles(PaymentStageFragment.this) == null ? 0 : getTitles(PaymentStageFragment.this).size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {

                DrawableIndicator indicator = new DrawableIndicator(context);
                indicator.setMode(DrawableIndicator.MODE_EXACTLY);
                // Fixed indicator size taken from the two dimension resources, smaller than on the
                // status screen.
                indicator.setDrawableWidth(context.getResources().getDimension(com.peltebex.app.R.dimen.dp_16));
                indicator.setDrawableHeight(context.getResources().getDimension(com.peltebex.app.R.dimen.dp_3));
                indicator.setIndicatorDrawable(ContextCompat.getDrawable(context, com.peltebex.halozhuge.R.drawable.btn_37b1fc_1b7bf8_bg_c2));
                indicator.setYOffset((int) context.getResources().getDimension(R.dimen.dp_4));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                titleView.setText(getTitles(PaymentStageFragment.this).get(index));
                // getDimension already returns pixels, so the size is set in PX units; the default
                // SP unit would scale it a second time.
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.peltebex.app.R.dimen.dp_18));
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                // Each title gets equal left and right padding from a resource dimension and no
                // vertical padding.
                final int padding_ = (int) context.getResources().getDimension(R.dimen.dp_10);
                titleView.setPadding(padding_, 0, padding_, 0);
                // Minimum scale handed to the title view: 0.88 of full size.
                titleView.setMinScale(0.88f);
                titleView.setNormalColor(ContextCompat.getColor(context, com.peltebex.halozhuge.R.color.a697280));
                titleView.setSelectedColor(ContextCompat.getColor(context, com.peltebex.halozhuge.R.color.a373C42));
                titleView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // index is captured per title, so each tap selects its own page, and the
                        // bound indicator follows.
                        getViewPager(PaymentStageFragment.this).setCurrentItem(index);
                    }
                });
                return titleView;
            }
        });
        magicIndicator.setNavigator(navigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
        // Selects the first stage only after the bind, so the pager and indicator start on the
        // same page.
        viewPager.setCurrentItem(0);
    }

    public static Fragment newInstance() {
        return new PaymentStageFragment();
    }

    @Override
    public int getLayoutId() {
        return com.peltebex.halozhuge.R.layout.fragment_customer_v2;
    }

    /**
     * Static accessors that let the anonymous navigator adapter read this fragment's titles and
     * pager.
     */
    public static ArrayList<String> getTitles(PaymentStageFragment fragment) {
        return fragment.titles;
    }

    public static ViewPager getViewPager(PaymentStageFragment fragment) {
        return fragment.viewPager;
    }

}
