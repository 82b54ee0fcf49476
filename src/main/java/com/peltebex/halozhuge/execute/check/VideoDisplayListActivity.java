/*
 * Shows a swipeable set of list pages: an "All" tab first, then one tab per tag fetched from the
 * category endpoint. loadData shows the loading view and sends the tag request. The reply reaches
 * onNetworkError under REQUEST_CATE_DATA, and on success onTagDataLoaded stores the tags and calls
 * setupPager. setupPager rebuilds the title and fragment lists in step, then wires a
 * CommonNavigator indicator to the ViewPager. EventBus ties the tabs to other screens. A
 * TagsChangedEvent refetches the tags, and a StringPairEvent updates title-related state. Picking
 * a status posts a StatusChangedEvent, and changing pages posts a TabSelectedEvent. A separate
 * filter reply fills the status and file-type options through applyFilterData, which also rebuilds
 * the pager.
 */
package com.peltebex.halozhuge.execute.check;

import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.execute.check.bean.CheckFilterBean;
import com.peltebex.halozhuge.execute.check.bean.CheckFilterData;
import com.peltebex.halozhuge.execute.check.bean.CheckFilterItem;
import com.peltebex.halozhuge.execute.check.bean.VideoDisplayTagBean;
import com.peltebex.halozhuge.execute.check.bean.VideoDisplayTagItem;
import com.peltebex.halozhuge.view.DrawableIndicator;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;

import event.StatusChangedEvent;
import event.StringPairEvent;
import event.TabSelectedEvent;
import event.TagsChangedEvent;
import app.checkdelivery.VideoDisplayListFragment;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;
import app.util.ResourceUtil;
import app.util2.CollectionUtils;
import http.HttpRequest;
import app.tabs.TabPagerAdapter;
import ui.click.DebouncedClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

public class VideoDisplayListActivity extends HaloBaseHttpAppActivity {

    /**
     * Request tags route each reply in onNetworkError to its branch, so the two values must stay
     * distinct.
     */
    public static final String REQUEST_FILTER_DATA = "request_filter_data";
    public static final String REQUEST_CATE_DATA = "request_cate_data";
    public LinearLayout statusLayout;
    public TextView statusText;
    public MagicIndicator magicIndicator;
    public CommonNavigator navigator;
    public ViewPager viewPager;
    public TabPagerAdapter pagerAdapter;
    /**
     * Last successful filter reply. It stays null until REQUEST_FILTER_DATA succeeds, and while it
     * is null or has no data the status picker shows a toast instead of opening.
     */
    public CheckFilterBean filterBean;

    /**
     * Filled by applyFilterData from the "file_type" field, with each option's id set to its list
     * position plus one.
     */
    public List<CommonData> fileTypeOptions = new ArrayList<>();
    /**
     * Backs the status picker. The picker's option1 indexes straight into this list, so the list
     * must not be rebuilt while the picker is open.
     */
    public List<CommonData> statusOptions = new ArrayList<>();

    /**
     * While this is "0", page changes post a TabSelectedEvent. Once applyFilterData or the picker
     * sets another value, they post nothing.
     */
    public String selectedStatusValue = "0";

    /**
     * Overwritten for every tag in setupPager, so after a build it holds the id of the last tag.
     */
    public String currentTagId;

    /**
     * Tab titles, kept index-aligned with fragments. Position 0 is always the "All" entry.
     */
    public ArrayList<String> cateNames = new ArrayList<>();
    /**
     * Updated by StringPairEvent, keyed by event.first. Only a changed value causes a title
     * redraw.
     */
    public Map<String, String> selectedTagNames = new HashMap<>();

    public ArrayList<Fragment> fragments = new ArrayList<>();

    public List<VideoDisplayTagItem> tagItems = new ArrayList<>();

    public int selectedIndex;//状态选择的index

    /**
     * Starts the screen through the login-checked navigator rather than calling startActivity
     * directly.
     */
    public static void start(Context c) {
        Intent in = new Intent(c, VideoDisplayListActivity.class);
        ActivityNavigator.startLoginCheckedActivity(c, in, false);
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_check_image_delivery_list);

    }

    @Override
    public void loadData() {
        super.loadData();
        // The loading view stays up until the category reply calls showContent.
        showLoading();
        requestCateData();
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        setCenterTitle("影像打榜");
        topBarRightImage.setImageResource(R.drawable.tool_nav_btn_upload);

        topBarRightImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                CreateOriginalSampleImageActivity.start(VideoDisplayListActivity.this.getContext());
            }
        });

        statusLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {

                // Without filter data there is nothing to pick from, so only a "no data" toast is
                // shown.
                if (filterBean == null || CollectionUtils.isEmpty(filterBean.data)) {
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.no_data_detail));
                    return;
                }
                // The picker opens at selectedIndex, so the previous choice is preselected.
                PickerDialogs.showOptionPicker(VideoDisplayListActivity.this.getContext(), R.layout.pickerview_my_option, "", statusOptions, selectedIndex, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int option1, int option2, int option3, View v) {
                        // For example, choosing the third row gives option1 = 2, and both the
                        // value and the label come from statusOptions.get(2).
                        selectedIndex = option1;
                        selectedStatusValue = statusOptions.get(option1).getValue();
                        statusText.setText(statusOptions.get(option1).getName());
                        // status change
                        org.greenrobot.eventbus.EventBus.getDefault().post(new StatusChangedEvent(selectedStatusValue));
                        // Redraws the tab titles after the status change.
                        navigator.notifyDataSetChanged();
                    }
                }, null);

            }
        });
    }

    @Override
    public void bindViews() {
        super.bindViews();

        setEventBusEnabled(true);

        this.statusLayout = findViewById(R.id.ll_status);
        this.statusText = findViewById(R.id.tv_status);
        magicIndicator = findViewById(R.id.magicIndicator);
        viewPager = findViewById(R.id.viewPager);
        // Starts hidden. applyFilterData still writes the default status label into statusText
        // when options arrive.
        statusLayout.setVisibility(View.GONE);


    }

    /**
     * Replies are dispatched by request tag. An iRet of "1" counts as success; any other value
     * shows the server's info message as a toast.
     */
    @Override
    public void onNetworkError(String tag, int errorType, String message, BaseHaloBean baseHaloBean) {
        super.onNetworkError(tag, errorType, message, baseHaloBean);

        switch (tag) {
            case REQUEST_CATE_DATA:
                // Content is shown before the result is checked, so the loading view clears on
                // failure as well.
                showContent();
                if ("1".equals(baseHaloBean.iRet)) {
                    onTagDataLoaded((VideoDisplayTagBean) baseHaloBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }

                break;
            case REQUEST_FILTER_DATA:
                if ("1".equals(baseHaloBean.iRet)) {
                    // The bean is kept so the status picker's guard can check it later.
                    this.filterBean = (CheckFilterBean) baseHaloBean;
                    applyFilterData(filterBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }


                break;
        }

    }

    /**
     * VideoDisplayTagsListActivity posts this after a successful tag create or delete. Refetching
     * rebuilds every tab from scratch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(TagsChangedEvent event) {
        if (event != null) {
            requestCateData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(StringPairEvent event) {
        if (event != null) {
            if (!TextUtils.isEmpty(event.first)) {
                // The navigator is redrawn only when the stored name actually changes. A null
                // second for a key that is absent compares equal, so no entry is added.
                if (!TextUtils.equals(event.second, selectedTagNames.get(event.first))) {
                    selectedTagNames.put(event.first, event.second);
                    navigator.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Sends the tag-list request. Its reply arrives in onNetworkError under REQUEST_CATE_DATA.
     */
    private void requestCateData() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity().build();

        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
                .setListener(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketPictureHitCateUrl)
                .setTag(REQUEST_CATE_DATA)
                .setBeanClass(VideoDisplayTagBean.class)
                .setParams(entity);


        ApiRequestHelper.sendZhugeRequest(getActivity(), builder);
    }

    public final void onTagDataLoaded(VideoDisplayTagBean data) {
        // A null bean, null data or an empty list shows the empty state and returns without
        // rebuilding the pager.
        if (data == null || data.data == null || CollectionUtils.isEmpty(data.data.list)) {
            stateLayout.showEmptyState(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            return;
        }

        this.tagItems = data.data.list;
        setupPager();
    }

    /**
     * Each call builds a new adapter and navigator from tagItems, so it can safely run again after
     * every tag refresh or filter reply.
     */
    private void setupPager() {

        // Both lists are cleared together so titles and fragments stay aligned by index.
        cateNames.clear();
        fragments.clear();

        cateNames.add(ResourceUtil.getStringValue(R.string.All));
        // The "All" page gets an empty tag id. For example, tags [A, B] produce titles [All, A, B]
        // and fragments for "", A.id and B.id.
        fragments.add(VideoDisplayListFragment.newInstance(""));

        for (VideoDisplayTagItem item : tagItems) {
            cateNames.add(item.name);
            currentTagId = item.id;
            fragments.add(VideoDisplayListFragment.newInstance(currentTagId));
        }

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), cateNames, fragments);
        viewPager.setAdapter(pagerAdapter);


        navigator = new CommonNavigator(getContext());
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {

                // Returns 0 if the title list is null, so the navigator never asks for titles that
                // don't exist.
                return cateNames == null ? 0 : cateNames.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                DrawableIndicator indicator = new DrawableIndicator(context);
                indicator.setMode(DrawableIndicator.MODE_EXACTLY);
                indicator.setDrawableWidth(context.getResources().getDimension(R.dimen.dp_24));
                indicator.setDrawableHeight(context.getResources().getDimension(R.dimen.dp_4));
                indicator.setIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.btn_37b1fc_1b7bf8_bg_c2));
                indicator.setYOffset((int) context.getResources().getDimension(R.dimen.dp_4));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);

                colorTransitionPagerTitleView.setText(cateNames.get(index));

                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp_15));
                colorTransitionPagerTitleView.setTypeface(Typeface.DEFAULT_BOLD);
                int padding = (int) context.getResources().getDimension(R.dimen.dp_10);

                if (0 == index) {
                    colorTransitionPagerTitleView.setPadding(padding, 0, padding, 0);
                } else if (index == cateNames.size() - 1) {
                    colorTransitionPagerTitleView.setPadding(padding, 0, padding, 0);
                } else {
                    colorTransitionPagerTitleView.setPadding(padding, 0, padding, 0);
                }

                colorTransitionPagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.a939CA8));
                colorTransitionPagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.a373C42));
                // Each title captures its own index, so tapping it pages the ViewPager to that
                // tab.
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }
        });


        // setupPager can run many times. Clearing the listeners first stops duplicate listeners
        // that would post several TabSelectedEvents for one page change.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int selectedIndex) {
                if (TextUtils.equals(selectedStatusValue, "0")) {
                    // The event carries the tab title, not the tag id. Position 0 sends the "All"
                    // label.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new TabSelectedEvent(cateNames.get(selectedIndex)));
                    navigator.notifyDataSetChanged();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        magicIndicator.setNavigator(navigator);
        // ViewPagerHelper.bind forwards the pager's scroll and selection callbacks to the
        // indicator, so the underline follows swipes. setNavigator must come before it.
        ViewPagerHelper.bind(magicIndicator, viewPager);


    }

    /**
     * The filter request uses its own endpoint and the alternate send helper. Its reply is handled
     * under REQUEST_FILTER_DATA.
     */
    private void requestFilterData() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity().build();

        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
                .setListener(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketPlannerReviewFilterUrl)
                .setTag(REQUEST_FILTER_DATA)
                .setBeanClass(CheckFilterBean.class)
                .setParams(entity);


        ApiRequestHelper.sendZhugeAltRequest(getActivity(), builder);
    }

    private void applyFilterData(CheckFilterBean bean) {
        // Both option lists are emptied first, so a repeated reply replaces the options instead of
        // adding to them.
        fileTypeOptions.clear();
        statusOptions.clear();
        for (CheckFilterData data : bean.data) {
            if ("file_type".equals(data.field) && !CollectionUtils.isEmpty(data.list)) {
                for (CheckFilterItem item : data.list) {
                    // indexOf returns the first equal element, so for a list [x, y] the ids are 1
                    // and 2. Items that compare equal would share an id.
                    CommonData commonData = new CommonData(data.list.indexOf(item) + 1, item.label, item.value);
                    fileTypeOptions.add(commonData);
                }

            }

            if ("status".equals(data.field)) {
                for (CheckFilterItem item : data.list) {
                    CommonData commonData = new CommonData(data.list.indexOf(item) + 1, item.label, item.value);
                    statusOptions.add(commonData);
                }
                // The first status option becomes the default value and label, replacing the
                // initial "0". This turns off TabSelectedEvent posting unless that first value is
                // itself "0".
                if (!CollectionUtils.isEmpty(statusOptions)) {
                    selectedStatusValue = statusOptions.get(0).getValue();
                    statusText.setText(statusOptions.get(0).getName());
                }


            }
        }
        // The pager is rebuilt from the current tagItems, so all fragments are recreated after a
        // filter reply.
        setupPager();

    }
}
