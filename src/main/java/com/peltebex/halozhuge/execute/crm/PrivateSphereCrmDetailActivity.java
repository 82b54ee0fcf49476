/*
 * Shows one record's details as five tabbed pages: a horizontal category strip at the top, a
 * ViewPager below it, and a submit button that opens the follow-record screen. bindViews reads the
 * intent extras, binds the views, builds both adapters, then calls initCateItems, which builds the
 * categories and calls refreshPages to build one fragment per category. The strip and the pager
 * share the selection through cateIndex and each item's is_selected flag. A tap on the strip moves
 * the pager, and a page change moves the strip. setListeners uses backButton and submitButton,
 * which are only assigned in bindViews, so it must run after it.
 */
package com.peltebex.halozhuge.execute.crm;

import app.adapter.PlanScheduleDetailCateAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.util.ResourceUtil;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseShareActivity;
import com.peltebex.halozhuge.detail.bean.PlanScheduleDetailCateItem;

import app.util2.CollectionUtils;

import app.bean.TextHolderT;

import java.util.ArrayList;
import java.util.List;

import library.manager.CenterLayoutManager;
import library.util.Callback;

import app.config4.ActivityNavigator;
import app.planschedule.PlanScheduleDetailFragment;
import app.planschedule.ServiceInfoFragment;
import ui.click.DebouncedClickListener;
import app.tabs.TabPagerAdapter;
import me.drakeet.multitype.MultiTypeAdapter;
import screen.ScreenUtils;

import me.drakeet.multitype.Items;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PrivateSphereCrmDetailActivity extends HaloBaseShareActivity {
    private ImageView backButton;
    private RecyclerView cateRecyclerView;
    /**
     * Position of the selected category, shared by the strip and the pager; it comes from the
     * "cate_position" extra and defaults to 0, and is used as a list index, so values outside 0 to
     * 4 throw in initCateItems.
     */
    private int cateIndex;
    private TabPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private List<PlanScheduleDetailCateItem> cateItems;
    private CenterLayoutManager cateLayoutManager;
    private MultiTypeAdapter cateAdapter;
    /**
     * Backing list of the strip adapter; initCateItems copies cateItems into it in page order, so
     * an item's position here equals its page index.
     */
    private Items items;
    private String recordId;
    /**
     * Placeholder until bindViews replaces it with the measured status bar height.
     */
    private int statusBarHeight = 76;
    private TextView titleDataText, titlePlaceText, submitButton;
    private String nextSubtitle, nextTitle, tabType;
    /**
     * The same list objects are given to TabPagerAdapter and later cleared and refilled by
     * refreshPages.
     */
    private ArrayList<String> pageTitles = new ArrayList<String>();
    private ArrayList<Fragment> pageFragments = new ArrayList<>();
    private View topView;

    @Override
    public void loadData() {
        super.loadData();

    }

    public PrivateSphereCrmDetailActivity() {
        super();
        cateItems = new ArrayList<>();
    }

    @Override
    public boolean shouldAddStatusBarPlaceholder() {
        return false;
    }

    @Override
    public void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_private_sphere_crm_detail);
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
        submitButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Passes the title and subtitle as they stand after bindViews may have re-split
                // them.
                AddFollowRecordActivity.start(PrivateSphereCrmDetailActivity.this.getActivityContext(), recordId, nextTitle, nextSubtitle);
            }
        });
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Needed so that onEvent receives TextHolderT events.
        setEventBusEnabled(true);
        // Without an intent, the string extras stay null and cateIndex stays 0.
        if (getIntent() != null) {
            recordId = getIntent().getStringExtra("id");
            cateIndex = getIntent().getIntExtra("cate_position", 0);
            nextSubtitle = getIntent().getStringExtra("next_subtitle");
            nextTitle = getIntent().getStringExtra("next_title");
            tabType = getIntent().getStringExtra("tab_type");
        }
        statusBar.statusBarDarkFont(false).init();
        topView = findViewById(R.id.view_top);
        backButton = (ImageView) findViewById(R.id.iv_back);
        cateRecyclerView = (RecyclerView) findViewById(R.id.rv_cate);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        titleDataText = (TextView) findViewById(R.id.tv_title_data);
        titlePlaceText = (TextView) findViewById(R.id.tv_title_place);
        submitButton = (TextView) findViewById(R.id.tv_submit);

        // Must come after tabType is read and submitButton is bound, because it reads the first
        // and changes the second.
        updateSubmitButton();
        statusBarHeight = ScreenUtils.getStatusBarHeight(getActivityContext());
        topView.getLayoutParams().height = statusBarHeight;

        // A subtitle of the form "a-b-c" is split into title "a - b" and subtitle "c"
        if (!TextUtils.isEmpty(nextSubtitle)) {
            String[] split = nextSubtitle.split("-");
            // Only exactly three parts are split: "A-B-C" gives title "A - B" and subtitle "C",
            // while "A-B" or "A-B-C-D" leave both values unchanged.
            if (split.length == 3) {
                nextTitle = split[0] + " - " + split[1];
                nextSubtitle = split[2];
            }
        }
        titleDataText.setText(nextTitle);
        titlePlaceText.setText(nextSubtitle);
        cateLayoutManager = new CenterLayoutManager(getActivityContext(), LinearLayoutManager.HORIZONTAL, false);
        cateRecyclerView.setLayoutManager(cateLayoutManager);
        cateAdapter = new MultiTypeAdapter();
        cateAdapter.register(PlanScheduleDetailCateItem.class,
                new PlanScheduleDetailCateAdapter().setListener(new Callback<PlanScheduleDetailCateItem>() {
                    @Override
                    public void onResult(PlanScheduleDetailCateItem result) {
                        // Clears every flag, marks the tapped item, and takes its position from
                        // items; switching the pager then also fires onPageSelected if the page
                        // actually changes.
                        for (Object item : items) {
                            if (item instanceof PlanScheduleDetailCateItem) {
                                ((PlanScheduleDetailCateItem) item).is_selected = false;
                            }
                        }
                        result.is_selected = true;
                        cateAdapter.notifyDataSetChanged();
                        cateIndex = items.indexOf(result);
                        cateLayoutManager.smoothScrollToPosition(cateRecyclerView, null, cateIndex);
                        viewPager.setCurrentItem(cateIndex);
                    }
                }));
        // The callback reads items only when a tap happens, so creating the list after registering
        // the binder is enough.
        items = new Items();
        cateAdapter.setItems(items);
        cateRecyclerView.setAdapter(cateAdapter);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), pageTitles, pageFragments);
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to three pages on each side alive, so with five pages most of them stay loaded
        // while swiping.
        viewPager.setOffscreenPageLimit(3);
        // Must run after pagerAdapter and items exist, because it fills both.
        initCateItems();
        viewPager.setCurrentItem(cateIndex);
        cateLayoutManager.smoothScrollToPosition(cateRecyclerView, null, cateIndex);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each item is marked selected only when its index in items equals the new page
                // position, so exactly one item ends up marked.
                for (Object item : items) {
                    if (item instanceof PlanScheduleDetailCateItem) {
                        PlanScheduleDetailCateItem cateItem = (PlanScheduleDetailCateItem) item;
                        cateItem.is_selected = false;
                        if (items.indexOf(item) == position) {
                            cateItem.is_selected = true;
                        }
                    }
                }
                cateIndex = position;
                cateAdapter.notifyDataSetChanged();
                cateLayoutManager.smoothScrollToPosition(cateRecyclerView, null, cateIndex);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The category order defines the page indices: base 0, evaluate 1, service 2, question 3,
     * follow 4. For example, startAtCate with index 2 opens the service page.
     */
    private void initCateItems() {
        cateItems.clear();

        PlanScheduleDetailCateItem item1 = new PlanScheduleDetailCateItem();
        item1.title = ResourceUtil.getStringValue(R.string.Basic_information);
        item1.value = "base";
        cateItems.add(item1);

        PlanScheduleDetailCateItem item2 = new PlanScheduleDetailCateItem();
        item2.title = "评价汇总";
        item2.value = "evaluate";
        cateItems.add(item2);

        PlanScheduleDetailCateItem item3 = new PlanScheduleDetailCateItem();
        item3.title = "服务信息";
        item3.value = "service";
        cateItems.add(item3);


        PlanScheduleDetailCateItem item4 = new PlanScheduleDetailCateItem();
        item4.title = "问卷信息";
        item4.value = "question";
        cateItems.add(item4);

        PlanScheduleDetailCateItem item5 = new PlanScheduleDetailCateItem();
        item5.title = "跟进记录";
        item5.value = "follow";
        cateItems.add(item5);

        // Five items were just added, so this branch always runs here.
        if (!CollectionUtils.isEmpty(cateItems)) {
            for (PlanScheduleDetailCateItem cateItem : cateItems) {
                cateItem.is_selected = false;
            }
            // Marks the starting category; a cateIndex of 5 or more, or below 0, throws
            // IndexOutOfBoundsException.
            cateItems.get(cateIndex).is_selected = true;
            refreshPages();
        }
        // Copies the list into the adapter's items so that the strip shows the same order as the
        // pages.
        this.items.clear();
        this.items.addAll(cateItems);
        this.cateAdapter.notifyDataSetChanged();
    }


    /**
     * Rebuilds the titles and fragments from cateItems. "service" gets a ServiceInfoFragment and
     * the other four values get a PlanScheduleDetailFragment; each receives recordId and the
     * category value. A value matching neither would get a title but no fragment, leaving the two
     * lists with different lengths.
     */
    private void refreshPages() {
        pageTitles.clear();
        pageFragments.clear();
        for (PlanScheduleDetailCateItem cateItem : cateItems) {
            pageTitles.add(cateItem.title);
            if ("base".equals(cateItem.value) ||
                    "evaluate".equals(cateItem.value) ||
                    "question".equals(cateItem.value) ||
                    "follow".equals(cateItem.value)
            ) {
                pageFragments.add(PlanScheduleDetailFragment.newInstance(recordId, cateItem.value));
            } else if ("service".equals(cateItem.value)) {
                pageFragments.add(ServiceInfoFragment.newInstance(recordId, cateItem.value));
            }
        }
        pagerAdapter.setFragments(pageFragments);
    }

    /**
     * Opens the screen on a given page; no title or tab extras are set, so the header texts are
     * null and the submit button stays enabled.
     */
    public static void startAtCate(Context context, String recordId, int index) {
        Intent intent = new Intent(context, PrivateSphereCrmDetailActivity.class);
        intent.putExtra("id", recordId);
        intent.putExtra("cate_position", index);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    /**
     * Opens on the first page with header texts; tabType stays null, so the button is enabled.
     */
    public static void startWithNext(Context mContext, String recordId, String nextTitle, String nextSubtitle) {
        Intent intent = new Intent(mContext, PrivateSphereCrmDetailActivity.class);
        intent.putExtra("id", recordId);
        intent.putExtra("next_title", nextTitle);
        intent.putExtra("next_subtitle", nextSubtitle);
        ActivityNavigator.startLoginCheckedActivity(mContext, intent, true);
    }

    /**
     * Like startWithNext, but tabType also decides the submit button state in updateSubmitButton.
     */
    public static void startWithTab(Context mContext, String recordId, String nextTitle, String nextSubtitle, String tabType) {
        Intent intent = new Intent(mContext, PrivateSphereCrmDetailActivity.class);
        intent.putExtra("id", recordId);
        intent.putExtra("next_title", nextTitle);
        intent.putExtra("next_subtitle", nextSubtitle);
        intent.putExtra("tab_type", tabType);
        ActivityNavigator.startLoginCheckedActivity(mContext, intent, true);
    }

    /**
     * Starts disabled with the grey background. Only when tabType equals the fixed literal does it
     * stay that way and show that literal as its text; any other value, including null, re-enables
     * it with the other background.
     */
    private void updateSubmitButton() {
        submitButton.setEnabled(false);
        submitButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c6);
        if ("已拉新".equals(tabType)) {
            submitButton.setText(tabType);
        } else {
            submitButton.setEnabled(true);
            submitButton.setBackgroundResource(R.drawable.btn_37b1fc_1b7bf8_bg_c6);
        }
    }

    /**
     * Runs on the main thread. Any non-null TextHolderT, whatever its content, disables the button
     * and replaces its text with a fixed literal.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TextHolderT event) {
        if (event != null) {
            submitButton.setEnabled(false);
            submitButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c6);
            submitButton.setText("无意向");
        }
    }

}
