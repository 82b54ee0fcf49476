/*
 * Lists customers across six status tabs, each a CustomerListFragment keyed by a status code and
 * the channel id. The tab labels show counts that come from an overview request. loadData sends
 * both the overview request and the filter-options request, and both replies arrive in
 * onNetworkError, split by tag. The overview reply rewrites the titles, and the filter reply fills
 * filterItems and preselects any channel passed in. The filter dialog builds comma-joined channel
 * and user ids and posts ChooseChangeEvent, which this activity also receives to refetch counts.
 * Other refresh events refetch counts as well.
 */
package com.peltebex.halozhuge.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.bean.ChooseChangeEvent;
import app.bean.RatioBean;
import event.CustomerListChangedEvent;
import app.bean.ChanceListRefreshEvent;
import event.CustomerDataRefreshEvent;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.customer.list2.CustomerListFragment;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.customer.dialog.CustomerListChooseDialog;
import com.peltebex.halozhuge.detail.bean.FilterBean;
import com.peltebex.halozhuge.detail.bean.FilterTitleItem;
import com.peltebex.halozhuge.homepage.bean.CustomerOverviewBean;
import com.peltebex.halozhuge.homepage.bean.ProposalChoiceItem;
import com.peltebex.halozhuge.manager.BrandFilterCache;
import com.peltebex.halozhuge.view.DrawableIndicator;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import http.HttpRequest;
import log.Logger;
import app.tabs.TabPagerAdapter;
import bus.EventBusHelper;
import ui.click.DebouncedClickListener;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomerListActivity extends HaloBaseHttpAppActivity {
    public ImageView backButton;
    public ImageView listButton;
    public ImageView selectButton;
    /**
     * Tag of the overview request, matched in the switch in onNetworkError.
     */
    public static final String REQUEST_DATA_KEY = "request_data";
    /**
     * Tag of the filter-options request, matched in the switch in onNetworkError.
     */
    public static final String REQUEST_DATA_FILTER_KEY = "request_data_filter";


    // 顶部标签
    public ArrayList<String> titles = new ArrayList<>();
    public ArrayList<Fragment> fragments = new ArrayList<>();

    public TabPagerAdapter adapter;
    public MagicIndicator indicator;
    public CommonNavigator navigator;
    public ViewPager viewPager;
    public LinearLayout searchLayout;
    /**
     * Holds a single id from the "channel_id" extra at first, then the comma-joined selection from
     * the filter dialog or a ChooseChangeEvent.
     */
    public String channelId;
    /**
     * Stays null until the dialog is confirmed or reset or a ChooseChangeEvent arrives, so the
     * first overview request sends it as null.
     */
    public String userId;
    public View topView;
    public View titleBg;
    public View statusBarView;
    public CustomerListChooseDialog chooseDialog;

    /**
     * Tab index from the "index" extra. It is applied once, when the first overview reply is
     * handled.
     */
    public int initialIndex;

    /**
     * Marks that initialIndex has not been applied yet. updateTabTitles clears it after the first
     * reply.
     */
    public boolean firstLoad = true;


    public static void start(Context context, int currentIndex,String channelId) {
        Intent intent=new Intent(context, CustomerListActivity.class);
        intent.putExtra("index", currentIndex);
        intent.putExtra("channel_id",channelId);
        ActivityNavigator.startLoginCheckedActivity(context,intent,true);
    }
    public static void start(Context context, int currentIndex) {
        Intent intent=new Intent(context, CustomerListActivity.class);
        intent.putExtra("index", currentIndex);
        ActivityNavigator.startLoginCheckedActivity(context,intent,true);
    }

    @Override
    public void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_customer_list);
    }

    /**
     * Only logs the ratio and changes no state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(RatioBean event) {
        if (event != null) {
            Logger.log("event","---"+event.ratio);

        }
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Extras are read before initTabs, so each fragment is created with the channel id passed
        // in.
        if (getIntent() != null) {
            initialIndex = getIntent().getIntExtra("index", 0);
            channelId = getIntent().getStringExtra("channel_id");
        }
        setEventBusEnabled(true);
        backButton = (ImageView) findViewById(R.id.iv_back);
        searchLayout = (LinearLayout) findViewById(R.id.ll_search);
        topView = findViewById(R.id.view_top);
        titleBg = findViewById(R.id.view_title_bg);
        statusBarView = findViewById(R.id.view_status_bar);
        // The status-bar spacer matches the system status bar height, and the top view extends
        // dp_88 below it so the header background also covers the status bar area.
        statusBarView.getLayoutParams().height = ImmersionBar.getStatusBarHeight(this);
        topView.getLayoutParams().height = (int) (ImmersionBar.getStatusBarHeight(this) + getResources().getDimension(R.dimen.dp_88));

        indicator = (MagicIndicator) findViewById(R.id.magicIndicator);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        listButton = (ImageView) findViewById(R.id.iv_list);
        selectButton = (ImageView) findViewById(R.id.iv_select);
        // A channel supplied by the caller counts as an active filter, so the selected filter icon
        // is shown from the start.
        if(!TextUtils.isEmpty(channelId)){
            selectButton.setImageResource(R.drawable.nav_btn_select_s);
        }
        initTabs();
    }
    private void initTabs() {
        titles.clear();
        // Counts start as (0) and are replaced once the overview reply reaches updateTabTitles.
        titles.add("待挖掘(0)");
        titles.add("已联系(0)");
        titles.add("已提案(0)");
        titles.add("已预订(0)");
        titles.add("已签单(0)");
        titles.add("已失败(0)");

        // The status codes are not in numeric order. The tabs run status1, status6, status2,
        // status3, status4, status7, and updateTabTitles must keep the same order.
        fragments.add(CustomerListFragment.newInstance("status1",channelId));
        fragments.add(CustomerListFragment.newInstance("status6",channelId));
        fragments.add(CustomerListFragment.newInstance("status2",channelId));
        fragments.add(CustomerListFragment.newInstance("status3",channelId));
        fragments.add(CustomerListFragment.newInstance("status4",channelId));
        fragments.add(CustomerListFragment.newInstance("status7",channelId));

        adapter = new TabPagerAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(adapter);
        // Six tabs give a limit of 6, so every status page stays alive while switching.
        viewPager.setOffscreenPageLimit(CollectionUtils.size(titles));

        navigator = new CommonNavigator(getActivityContext());
        navigator.setSkimOver(true);
        // 设置适配器
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return getTitles(CustomerListActivity.this) == null ? 0
                        : getTitles(CustomerListActivity.this).size();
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
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText((CharSequence) getTitles(CustomerListActivity.this).get(index));
                simplePagerTitleView.setTextSize(15f);
                simplePagerTitleView.setTypeface(Typeface.DEFAULT_BOLD);
                int gap = (int) context.getResources().getDimension(R.dimen.dp_15);
                simplePagerTitleView.setPadding(gap, 0, gap, 0);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.a939CA8));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.a373C42));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getViewPager(CustomerListActivity.this).setCurrentItem(index);
                    }
                });

                return simplePagerTitleView;
            }
        });

        indicator.setNavigator(navigator);
        // The initial tab is not selected here; updateTabTitles does it after the first overview
        // reply.
        ViewPagerHelper.bind(indicator, viewPager);
    }

    public static ArrayList getTitles(CustomerListActivity activity) {
        return activity.titles;
    }

    public static ViewPager getViewPager(CustomerListActivity activity) {
        return activity.viewPager;
    }


    @Override
    public void initListeners() {
        super.initListeners();
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });
        searchLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                SearchCustomerActivity.start(getActivityContext(),"1");
            }
        });
        listButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                PlanScheduleDetailActivity.start(getActivityContext(),"");
            }
        });
        selectButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // A new dialog is built on each tap but is given the same filterItems list, which
                // filter data and channel preselection fill in.
                chooseDialog=CustomerListChooseDialog.createBasic(getContext(), "", filterItems, new CustomerListChooseDialog.FilterCallback() {
                    @Override
                    public void onConfirm(List<FilterTitleItem> selectedItems) {
                        // Both ids are reset before the rebuild, so a field with no selected
                        // children ends up as an empty string.
                        channelId="";
                        userId = "";
                        for (FilterTitleItem item:selectedItems){
                            if("channel_id".equals(item.field)){
                                List<String> list=new ArrayList<>();
                                // Only children marked is_selected are collected, in list order.
                                for (ProposalChoiceItem childItem:item.list){
                                    if(childItem.is_selected){
                                        list.add(childItem.value);
                                    }
                                }
                                int size=list.size();
                                // Joins the collected values with commas. For example, selected
                                // values A and C give "A,C", and a single value gives "A" with no
                                // comma.
                                for (int i=0;i<size;i++){
                                    if(i==0){
                                        channelId=list.get(0);
                                    }else{
                                        channelId=channelId+","+list.get(i);
                                    }
                                }
                            }
                            if("user_id".equals(item.field)){
                                List<String> list=new ArrayList<>();
                                for (ProposalChoiceItem childItem:item.list){
                                    if(childItem.is_selected){
                                        list.add(childItem.value);
                                    }
                                }
                                int size=list.size();
                                for (int i=0;i<size;i++){
                                    if(i==0){
                                        userId=list.get(0);
                                    }else{
                                        userId=userId+","+list.get(i);
                                    }
                                }
                            }

                        }
                        // The selected icon is shown after any confirm, even when nothing was
                        // chosen.
                        selectButton.setImageResource(R.drawable.nav_btn_select_s);
                        // This activity also subscribes to ChooseChangeEvent, so posting it leads
                        // back to onChangeEvent and a fresh overview request.
                        EventBusHelper.getInstance().post(new ChooseChangeEvent(channelId,userId));

                    }

                    @Override
                    public void onReset(List<FilterTitleItem> selectedItems) {
                        // Reset clears both ids, restores the plain icon and posts empty ids so
                        // that listeners drop the filter.
                        channelId="";
                        userId="";
                        selectButton.setImageResource(R.drawable.nav_btn_select);
                        EventBusHelper.getInstance().post(new ChooseChangeEvent(channelId,userId));
                    }
                });

            }
        });
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(ChanceListRefreshEvent event) {
        if (event != null) {
            // External list changes only refetch the tab counts here.
            requestCustomerOverview();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(CustomerDataRefreshEvent event) {
        if (event != null) {
            requestCustomerOverview();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(CustomerListChangedEvent event) {
        if (event != null) {
            requestCustomerOverview();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(ChooseChangeEvent event) {
        if(event!=null){
            // The ids from the event replace the local ones before refetching, so the counts
            // follow the same filter the event carried.
            channelId=event.channelId;
            userId =event.userId;
            Logger.log("CustomerListChoose","--chance_id="+channelId+"--user_id="+userId);
            requestCustomerOverview();
        }
    }


    @Override
    public void onNetworkError(String requestCode, int status, String info, BaseHaloBean baseHaloBean) {
        // Both replies are handled here, split by the tag set on each request, and an iRet of "1"
        // is treated as success.
        super.onNetworkError(requestCode, status, info, baseHaloBean);
        switch (requestCode) {
            case REQUEST_DATA_KEY:
                // showContent runs on any overview reply before the result is checked.
                showContent();
                if ("1".equals(baseHaloBean.iRet)) {
                    CustomerOverviewBean bean = (CustomerOverviewBean) baseHaloBean;
                    updateTabTitles(bean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                    // On failure the current titles are kept, but the first-load tab selection and
                    // the navigator refresh still take place.
                    updateTabTitles(null);
                }
                break;
            case REQUEST_DATA_FILTER_KEY:
                if ("1".equals(baseHaloBean.iRet)) {
                    List<FilterTitleItem> listBean = ((FilterBean) baseHaloBean).data;
                    if (!CollectionUtils.isEmpty(listBean)) {
                        // Options are appended to the list that the filter dialog shares.
                        filterItems.addAll(listBean);
                        // A channel passed in is preselected only where a child value equals it
                        // exactly, and the parent item is marked too.
                        if(!TextUtils.isEmpty(channelId)){
                            for (FilterTitleItem item:filterItems){
                                if("channel_id".equals(item.field)){
                                    for (ProposalChoiceItem childItem:item.list){
                                        if(TextUtils.equals(childItem.value,channelId)){
                                            childItem.is_selected=true;
                                            item.is_selected=true;
                                        }
                                    }
                                }
                            }
                        }

                    }
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
        }
    }
    /**
     * Filled only by the filter reply and handed to every CustomerListChooseDialog, so the dialog
     * shows no options until that reply arrives.
     */
    public List<FilterTitleItem> filterItems=new ArrayList<>();

    @Override
    public void loadData() {
        super.loadData();

        // Both requests go out together and their replies may come back in either order; neither
        // one depends on the other.
        requestCustomerOverview();
        requestFilterData();
    }

    public final void requestFilterData() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("brand_id", (BrandFilterCache.getBrandFilterItem() != null) ? BrandFilterCache.getBrandFilterItem().id : "")
                .build();
        HttpRequest.RequestBuilder2 option = new HttpRequest.RequestBuilder2()
                .setContext(this)
                .setRequestCode(2001)
                .setUrl(AppConfig.marketSaleChanceFilterUrl)
                .setTag(REQUEST_DATA_FILTER_KEY)
                .setResponseClass(FilterBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), option);
    }

    private void requestCustomerOverview() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("channel_id", channelId)
                .add("brand_id", (BrandFilterCache.getBrandFilterItem() != null) ? BrandFilterCache.getBrandFilterItem().id : "")
                .add("user_id",userId)
                .build();
        HttpRequest.RequestBuilder2 option = new HttpRequest.RequestBuilder2()
                .setContext(this)
                .setRequestCode(2001)
                .setUrl(AppConfig.marketSaleChanceOverviewUrl)
                .setTag(REQUEST_DATA_KEY)
                .setResponseClass(CustomerOverviewBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), option);
    }

    /**
     * Rewrites all six titles only when the reply has data. For example, status1 of 12 gives
     * "待挖掘(12)". On the first call it jumps to initialIndex without animation.
     * notifyDataSetChanged then rebuilds the strip's title views from the updated list.
     */
    public final void updateTabTitles(CustomerOverviewBean bean) {

        if (bean != null && bean.data != null) {
            titles.clear();
            titles.add("待挖掘(" + bean.data.status1 + ")");
            titles.add("已联系(" + bean.data.status6 + ")");
            titles.add("已提案(" + bean.data.status2 + ")");
            titles.add("已预订(" + bean.data.status3 + ")");
            titles.add("已签单(" + bean.data.status4 + ")");
            titles.add("已失败(" + bean.data.status7 + ")");
        }
        if (firstLoad) {
            viewPager.setCurrentItem(initialIndex, false);
            firstLoad = false;
        }
        navigator.notifyDataSetChanged();

    }


}
