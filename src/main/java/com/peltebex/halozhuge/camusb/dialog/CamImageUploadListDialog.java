/*
 * Shows camera image transfers in a dialog with three swipeable tabs (in progress, failed and
 * finished), each page a list fragment fed one of the item lists. setFragment must be called
 * before initData, because initData passes that fragment to ImmersionBar and hosts the pages in
 * its child fragment manager. initView finds the views. initData then styles the status bar, sizes
 * the top spacer, wires the back button, sets the title and calls setupTabs, which builds the
 * pager and binds the tab strip to it.
 */
package com.peltebex.halozhuge.camusb.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.camusb.bean.CamImageUploadItem;
import com.peltebex.halozhuge.view.DrawableIndicator;
import com.peltebex.hldialog.HLBaseCustomDialog;

import screen.ScreenUtils;

import app.cameraupload.CamImageUploadListFragment;

import ui.click.DebouncedClickListener;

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

/**
 * 相机传输列表
 */
public class CamImageUploadListDialog extends HLBaseCustomDialog {

    /**
     * Host fragment supplied by setFragment; it is null until then, and initData dereferences it.
     */
    public Fragment fragment;
    public ImageView backButton;
    public TextView titleView;
    public View topView;
    public ImageView rightImage;
    public ViewPager viewPager;
    public MagicIndicator magicIndicator;
    public CommonNavigator commonNavigator;
    public TabPagerAdapter pagerAdapter;
    /**
     * Tab titles and page fragments are matched by index, so the two lists must stay in the same
     * order.
     */
    public ArrayList<String> titles = new ArrayList<>();
    public ArrayList<Fragment> fragments = new ArrayList<>();


    public List<CamImageUploadItem> finishedItems;
    public List<CamImageUploadItem> uploadingItems;
    public List<CamImageUploadItem> failedItems;


    /**
     * Arguments arrive in the order uploading, finished, failed, which differs from the tab order
     * uploading, failed, finished built in setupTabs.
     */
    public CamImageUploadListDialog(Context context, List<CamImageUploadItem> uploadingItems, List<CamImageUploadItem> finishedItems, List<CamImageUploadItem> failedItems) {
        super(context);

        this.finishedItems = finishedItems;
        this.uploadingItems = uploadingItems;
        this.failedItems = failedItems;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_cam_upload_image_list;
    }

    @Override
    public void initView(View v) {
        magicIndicator = (MagicIndicator) v.findViewById(R.id.magicIndicator);
        viewPager = (ViewPager) v.findViewById(R.id.viewPager);
        backButton = (ImageView) v.findViewById(R.id.topBarBack);
        titleView = (TextView) v.findViewById(R.id.topBarCenterTitle);
        rightImage = (ImageView) v.findViewById(R.id.topBarRightImage);
        topView = v.findViewById(R.id.view_top);
    }

    @Override
    public void initData() {
        ImmersionBar.with(fragment).statusBarDarkFont(true).init();

        // 顶部占位高度与状态栏一致
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topView.getLayoutParams();
        // The status bar height lookup needs an Activity, so a dialog built with any other context
        // throws ClassCastException here.
        params.height = ImmersionBar.getStatusBarHeight((Activity) context);
        topView.setLayoutParams(params);

        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismissDialog();
            }
        });

        titleView.setText("传输列表");

        setupTabs();
    }


    public final void setupTabs() {
        titles.clear();
        titles.add("正在传输");
        titles.add("传输失败");
        titles.add("传输完成");

        // The second argument is a type code for each page: 1 for in progress, 2 for failed and 3
        // for finished, matching the title added at the same position.
        fragments.add(CamImageUploadListFragment.newInstance(uploadingItems, 1));
        fragments.add(CamImageUploadListFragment.newInstance(failedItems, 2));
        fragments.add(CamImageUploadListFragment.newInstance(finishedItems, 3));

        // Pages live in the host fragment's child fragment manager, which is why fragment must be
        // set before this runs.
        pagerAdapter = new TabPagerAdapter(fragment.getChildFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        commonNavigator = new CommonNavigator(context);
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // Returns 0 when titles is null, which leaves the tab strip empty.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                DrawableIndicator indicator = new DrawableIndicator(context);

                // The indicator drawable uses the exact mode with an explicit dp_18 width and dp_4
                // height, and is offset by dp_4 on the Y axis.
                indicator
                        .setMode(DrawableIndicator.MODE_EXACTLY);

                indicator.setDrawableWidth(context.getResources().getDimension(R.dimen.dp_18));
                indicator.setDrawableHeight(context.getResources().getDimension(R.dimen.dp_4));
                indicator.setIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.btn_37b1fc_1b7bf8_bg_c2));
                indicator
                        .setYOffset((int) context.getResources().getDimension(R.dimen.dp_4));

                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView mColorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                mColorTransitionPagerTitleView.setText(titles.get(index));
                mColorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dp_15));
                mColorTransitionPagerTitleView.setTypeface(Typeface.DEFAULT_BOLD);
                // Each title gets an equal share of the screen width. On a 1080 px screen the
                // three tabs are 360 px each, and integer division drops any remainder.
                mColorTransitionPagerTitleView.setWidth(ScreenUtils.getScreenWidth(context) / titles.size());
                mColorTransitionPagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.a697280));
                mColorTransitionPagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.a373C42));
                // Tapping a title moves the pager to that page; index is final so the listener can
                // capture it.
                mColorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);
                    }
                });

                return mColorTransitionPagerTitleView;
            }
        });

        magicIndicator.setNavigator(commonNavigator);
        // Binding lets pager scrolls drive the indicator position and the title colour
        // transitions, while taps on titles move the pager through the listeners above.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }


    /**
     * Must be called before the dialog runs initData.
     */
    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }
}
