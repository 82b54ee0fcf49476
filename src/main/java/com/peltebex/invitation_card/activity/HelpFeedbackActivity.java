/*
 * Shows a help centre with two tabs, a FAQ page and a feedback page, in a ViewPager under a
 * MagicIndicator tab strip. initViews finds the views, setListeners wires the back button, and
 * loadData builds the tabs through setupTabs, which uses viewPager and magicIndicator and so needs
 * initViews to have run first. setupTabs fills titles and fragments in matching order, so index i
 * of each list describes the same page. The navigator adapter reads titles for the tab count and
 * labels, and ViewPagerHelper.bind keeps the strip and the pager on the same position.
 */
package com.peltebex.invitation_card.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.tabs.TabPagerAdapter;
import com.peltebex.invitation_card.R;
import com.peltebex.invitation_card.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.view.DrawableIndicator;
import com.peltebex.halozhuge.homepage.view.ScaleTransitionPagerTitleView;
import ui.click.DebouncedClickListener;
import ui.feedback.FeedbackFragment;
import ui.feedback.InvitationHelpFragment;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import screen.ScreenUtils;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

/**
 * 帮助中心
 */

public class HelpFeedbackActivity extends HaloBaseHttpAppActivity {
    public ImageView backButton;
    public ViewPager viewPager;
    public MagicIndicator magicIndicator;
    public TabPagerAdapter helper;
    /**
     * Parallel to titles: fragments entry i is the page labelled by titles entry i, and the same
     * list objects are handed to the pager adapter.
     */
    public List<Fragment> fragments = new ArrayList<>();
    /**
     * Initialised at declaration, so it is never null; after setupTabs it holds exactly two
     * titles.
     */
    public List<String> titles = new ArrayList<>();
    public InvitationHelpFragment faqFragment;
    /**
     * Declared as a plain Fragment, unlike faqFragment, so only Fragment members are reachable
     * through it.
     */
    public Fragment feedbackFragment;
    public CommonNavigator commonNavigator;

    @Override
    public void setupLayout(Bundle savedInstanceState) {
        setContentView(R.layout.hl_activity_invitation_help_feedback);
    }

    @Override
    public void loadData() {
        super.loadData();
        // Tabs are built here rather than in initViews, after the views have been found.
        setupTabs();
    }

    @Override
    public void initViews() {
        super.initViews();
        backButton = (ImageView) findViewById(R.id.iv_back);
        viewPager = (ViewPager) findViewById(R.id.mViewPager);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
    }

    @Override
    public void setListeners() {
        super.setListeners();
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });
    }

    private void setupTabs() {
        // Both lists are cleared before refilling, so a repeated call still leaves two tabs
        // instead of four.
        titles.clear();
        titles.add("常见问题");
        titles.add("意见反馈");
        fragments.clear();
        faqFragment = InvitationHelpFragment.newInstance();
        feedbackFragment = FeedbackFragment.newInstance();
        fragments.add(faqFragment);
        fragments.add(feedbackFragment);
        // The adapter receives the same titles and fragments lists, so tab labels and pages stay
        // aligned by index.
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), titles, fragments));
        commonNavigator = new CommonNavigator(getActivityContext());
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // Read by the navigator to decide how many tab views to create; with the two
                // titles above this returns 2.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // One indicator is shared by all tabs: a fixed 27 by 10 dp drawable shifted by 2
                // dp on the Y axis, moved under the selected title.
                DrawableIndicator indicator = new DrawableIndicator(context);
                // Exact mode means the drawable keeps the width and height set next instead of
                // matching the title width.
                indicator.setMode(DrawableIndicator.MODE_EXACTLY);
                indicator.setDrawableWidth(ScreenUtils.dpToPx(context, 27));
                indicator.setDrawableHeight(ScreenUtils.dpToPx(context, 10));
                indicator.setYOffset(ScreenUtils.dpToPx(context, 2));
                indicator.setIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.hlcard_img_selected));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                titleView.setText(titles.get(position));
                titleView.setTextSize(17);
                titleView.setMinScale(0.88f);
                // Unselected titles use the first colour and the selected title the second.
                titleView.setNormalColor(ContextCompat.getColor(context, R.color.a95949d));
                titleView.setSelectedColor(ContextCompat.getColor(context, R.color.a323038));
                // Tapping a title switches the pager, and the bind call below then moves the
                // indicator to follow.
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //点击切换fragment
                        viewPager.setCurrentItem(position);
                    }
                });
                return titleView;
            }
        });
        // The navigator must be set on the indicator before binding, so the bind call works with a
        // populated strip.
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
        // Called last, once the pager and the tab strip are both ready.
        showContent();
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, HelpFeedbackActivity.class));
        // Plays a slide-in-from-right transition on the opening activity.
        activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }
}
