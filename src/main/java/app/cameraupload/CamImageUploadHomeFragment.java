/*
 * Hosts a three-tab pager of upload lists (in transit, failed and completed) with a title strip
 * above it. initView looks up the indicator and the pager in the inflated view. loadData then
 * calls initTabs, so those lookups must already be done. initTabs builds one
 * CamImageUploadListFragment per tab from the uploadingItems, failedItems and completedItems
 * fields as they are at that moment. It hands the titles and fragments to the pager adapter and
 * binds the indicator to the pager, so swipes and title taps stay in step.
 */
package app.cameraupload;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.page.BaseStateFragment;

import com.peltebex.app.R;
import com.peltebex.halozhuge.camusb.bean.CamImageUploadItem;
import com.peltebex.halozhuge.view.DrawableIndicator;

import screen.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import app.tabs.TabPagerAdapter;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class CamImageUploadHomeFragment extends BaseStateFragment {

    public MagicIndicator magicIndicator;
    public CommonNavigator navigator;
    public ViewPager viewPager;
    public TabPagerAdapter pagerAdapter;
    /**
     * Titles and fragments are paired by index: position 0 is in transit, 1 is failed and 2 is
     * completed. The adapter and the navigator both rely on this order.
     */
    public ArrayList<String> tabTitles = new ArrayList<>();
    public ArrayList<Fragment> tabFragments = new ArrayList<>();
    /**
     * Item lists handed to the tab fragments. They are read only once, inside initTabs, so they
     * must be set before loadData runs.
     */
    public List<CamImageUploadItem> uploadingItems;
    public List<CamImageUploadItem> completedItems;
    public List<CamImageUploadItem> failedItems;


    @Override
    public int getLayoutId() {
        return com.peltebex.halozhuge.R.layout.fragment_cam_upload_image_list_home;
    }

    @Override
    public void initView() {
        super.initView();
        magicIndicator = (MagicIndicator) getView().findViewById(com.peltebex.halozhuge.R.id.magicIndicator);
        viewPager = (ViewPager) getView().findViewById(com.peltebex.halozhuge.R.id.viewPager);
    }

    @Override
    public void loadData() {
        super.loadData();
        initTabs();
    }

    private void initTabs() {
        // The three labels read in transit, transfer failed and transfer completed, in the same
        // order as the fragments added below.
        tabTitles.clear();
        tabTitles.add("正在传输");
        tabTitles.add("传输失败");
        tabTitles.add("传输完成");

        tabFragments.add(CamImageUploadListFragment.newInstance(uploadingItems, CamImageUploadListFragment.TYPE_UPLOADING));
        tabFragments.add(CamImageUploadListFragment.newInstance(failedItems, CamImageUploadListFragment.TYPE_FAILED));
        tabFragments.add(CamImageUploadListFragment.newInstance(completedItems, CamImageUploadListFragment.TYPE_COMPLETED));


        // The child fragment manager ties the tab fragments to this fragment's lifecycle rather
        // than the activity's.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), tabTitles, tabFragments);
        viewPager.setAdapter(pagerAdapter);
        navigator = new CommonNavigator(getActivity());
        navigator.setSkimOver(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The strip draws one title per entry of tabTitles, so its length sets the tab
                // count shown.
                return tabTitles == null ? 0 : tabTitles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                DrawableIndicator indicator = new DrawableIndicator(context);
                indicator.setMode(DrawableIndicator.MODE_EXACTLY);
                indicator.setDrawableWidth(context.getResources().getDimension(R.dimen.dp_18));
                indicator.setDrawableHeight(context.getResources().getDimension(R.dimen.dp_4));
                indicator.setIndicatorDrawable(ContextCompat.getDrawable(context,
                        com.peltebex.halozhuge.R.drawable.btn_37b1fc_1b7bf8_bg_c2));
                // The bar is drawn at an exact size of 18 by 4 dp and shifted 4 dp vertically.
                indicator.setYOffset((int) (context.getResources().getDimension(R.dimen.dp_4)));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setText(tabTitles.get(index));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dp_15));
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                // Each title takes an equal share of the screen width. On a 1080 px wide screen
                // each of the three gets 360 px, so together they span the screen.
                titleView.setWidth(ScreenUtils.getScreenWidth(context) / tabTitles.size());
                titleView.setNormalColor(ContextCompat.getColor(context, com.peltebex.halozhuge.R.color.a697280));
                titleView.setSelectedColor(ContextCompat.getColor(context, com.peltebex.halozhuge.R.color.a373C42));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The captured index is the tab's own position, so a tap moves the pager
                        // to the matching fragment.
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

        });
        magicIndicator.setNavigator(navigator);
        // Binding forwards the pager's scroll and selection callbacks to the indicator, which
        // moves the bar and shifts the title colors.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

}
