/*
 * Runs an image review screen: a status selector above a tab strip and pager, with one fragment
 * per file type returned by the filter request. loadData requests the filter lists, and the reply
 * fills fileTypes and statuses in applyFilterData, which then calls setupTabs to build the
 * fragments, the pager adapter and the tab navigator. The selected status and a per-tab status map
 * are shared between the picker, the EventBus handler and the tab title views. Each change redraws
 * the navigator so the tab badges update. Fragments learn of changes through EventBus posts: a
 * ValueHolderO for a new status and a TextHolderP naming a tab when it is opened.
 */
package com.peltebex.halozhuge.execute.check;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.bean.StringPairQ;
import app.bean.TextHolderP;
import app.bean.ValueHolderO;
import app.checkdelivery.CheckDeliveryFragment;
import app.checkdelivery.CheckDeliveryTimerFragment;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;
import app.util.ResourceUtil;
import app.util2.CollectionUtils;
import ui.click.DebouncedClickListener;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.execute.check.bean.CheckFilterBean;
import com.peltebex.halozhuge.execute.check.bean.CheckFilterData;
import com.peltebex.halozhuge.execute.check.bean.CheckFilterItem;
import com.peltebex.halozhuge.view.DrawableIndicator;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;

import http.HttpRequest;

import app.tabs.TabPagerAdapter;

import log.Logger;

import bus.EventBusHelper;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CheckImageDeliveryActivity extends HaloBaseHttpAppActivity {

    /**
     * Tag that routes the filter reply to its branch in onNetworkError.
     */
    public static final String REQUEST_FILTER_DATA = "request_filter_data";
    public TabPagerAdapter pagerAdapter;
    public CheckFilterBean filterBean;

    /**
     * Filled by applyFilterData: each fileTypes entry becomes a tab, and each statuses entry
     * becomes a picker option.
     */
    public List<CommonData> fileTypes = new ArrayList<>();
    public List<CommonData> statuses = new ArrayList<>();
    /**
     * Index of the chosen picker option, reused as the picker's initial selection when it is
     * opened again.
     */
    public int selectedFilterIndex = 0;
    /**
     * Written inside setupTabs's loop, so afterwards they hold the last tab's name and value.
     */
    public String currentTabName;
    public String currentTabValue;
    /**
     * Status value handed to new fragments. It is also compared with "0" to decide whether tab
     * badges show and whether opening a tab clears its badge.
     */
    public String selectedStatus = "0";

    public MagicIndicator magicIndicator;
    public ArrayList<String> tabNames = new ArrayList<>();
    /**
     * Maps a tab name to the status value received in StringPairQ events; any value other than "0"
     * marks that tab for a badge.
     */
    public Map<String, String> tabStatusMap = new HashMap<>();
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public CommonNavigator commonNavigator;

    public ViewPager viewPager;
    public LinearLayout statusLayout;
    public TextView statusText;

    /**
     * Sends the filter request with no parameters; the reply comes back through onNetworkError
     * under REQUEST_FILTER_DATA as a CheckFilterBean.
     */
    private void requestFilterData() {

        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .build();

        HttpRequest.RequestBuilder2 requestBuilder =
                new HttpRequest.RequestBuilder2()
                        .setListener(this)
                        .setMethod(2001)
                        .setUrl(AppConfig.marketPlannerReviewFilterUrl)
                        .setTag(REQUEST_FILTER_DATA)
                        .setBeanClass(CheckFilterBean.class)
                        .setParams(entity);
        ApiRequestHelper.enqueueRequest(getContext(), requestBuilder);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, CheckImageDeliveryActivity.class);
        ActivityNavigator.startLoginCheckedActivity(context, intent, false);
    }

    /**
     * Handles the filter reply. An iRet of "1" casts the response to CheckFilterBean, keeps it for
     * the status picker and applies it; any other value shows the server's info text as a toast.
     * Other tags get only the base handling.
     */
    @Override
    public void onNetworkError(String requestTag, int errorStatus, String errorMessage, BaseHaloBean response) {
        super.onNetworkError(requestTag, errorStatus, errorMessage, response);
        switch (requestTag) {
            case REQUEST_FILTER_DATA:
                if ("1".equals(response.iRet)) {
                    filterBean = (CheckFilterBean) response;
                    applyFilterData(filterBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), response.info);
                }
                break;
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        // The loading state stays until applyFilterData calls showContent.
        showLoading();
        requestFilterData();
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        setCenterTitle(ResourceUtil.getStringValue(R.string.Image_review));

        topBarRightImage.setImageResource(R.drawable.nav_btn_search_black);
        topBarRightImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                CheckSearchImageDeliveryActivity.start(CheckImageDeliveryActivity.this);
            }
        });

        // Relies on bindViews having already assigned statusLayout.
        statusLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The picker is offered only once filter data has arrived with entries; before
                // that, or when the list is empty, a toast is shown instead.
                if (filterBean != null && !CollectionUtils.isEmpty(filterBean.data)) {

                    PickerDialogs.showOptionPicker(getDialogContext(), R.layout.pickerview_my_option, "", statuses, selectedFilterIndex, new OnOptionsSelectListener() {

                        @Override
                        public void onOptionsSelect(int options1, int option2, int option3, View v) {
                            // Choosing the second option sets index 1 and copies that option's
                            // value and name into selectedStatus and the label. It then notifies
                            // the fragments and redraws the tabs so badges follow whether the
                            // status is "0".
                            selectedFilterIndex = options1;
                            selectedStatus = statuses.get(options1).getValue();

                            statusText.setText(statuses.get(options1).getName());

                            EventBusHelper.getDefault().post(new ValueHolderO(selectedStatus));
                            commonNavigator.notifyDataSetChanged();
                        }
                    }, null);

                } else {
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.no_data_detail));
                }
            }
        });

    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Registers this activity for EventBus so that onChangeEvent receives StringPairQ posts.
        setEventBusEnabled(true);

        statusLayout = (LinearLayout) findViewById(R.id.ll_status);
        statusText = (TextView) findViewById(R.id.tv_status);
        magicIndicator = (MagicIndicator) findViewById(R.id.magicIndicator);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(StringPairQ bean) {
        if (bean != null) {
            // Ignores pairs without a tab name and pairs that would not change the stored value,
            // so the navigator is redrawn only on a real change. For example, tab A with "2" while
            // A holds "0" stores "2", and A's badge then shows if the rules in getTitleView allow
            // it.
            if (!TextUtils.isEmpty(bean.first) && !TextUtils.equals(bean.second, tabStatusMap.get(bean.first))) {
                tabStatusMap.put(bean.first, bean.second);
                commonNavigator.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_check_image_delivery_list);
    }

    /**
     * Both lists are cleared first so a second load does not duplicate options or tabs.
     */
    public final void applyFilterData(CheckFilterBean bean) {
        showContent();

        fileTypes.clear();
        statuses.clear();
        for (CheckFilterData data : bean.data) {
            if ("file_type".equals(data.field) && !CollectionUtils.isEmpty(data.list)) {
                for (CheckFilterItem filterItem : data.list) {
                    // Options are numbered from 1 by list position through indexOf, so the third
                    // label gets 3. indexOf returns the first equal entry, so repeated entries
                    // share a number.
                    CommonData commonData = new CommonData(data.list.indexOf(filterItem) + 1, filterItem.label, filterItem.value);
                    fileTypes.add(commonData);
                }
            }

            if ("status".equals(data.field)) {
                for (CheckFilterItem filterItem : data.list) {
                    CommonData commonData = new CommonData(data.list.indexOf(filterItem) + 1, filterItem.label, filterItem.value);
                    statuses.add(commonData);
                }
                // The first status becomes the default selection and label. It is set before
                // setupTabs runs, so new fragments receive it.
                if(!CollectionUtils.isEmpty(statuses)){
                    selectedStatus = statuses.get(0).getValue();
                    statusText.setText(statuses.get(0).getName());
                }
            }
        }

        // Called after the loop, so the statuses are known whichever order the fields arrive in.
        setupTabs();
    }

    /**
     * Builds one fragment per file type, then the pager adapter, the tab navigator and the page
     * listener, replacing those from any earlier call.
     */
    public final void setupTabs() {
        tabNames.clear();
        fragments.clear();
        for (CommonData commonData : fileTypes) {
            tabNames.add(commonData.getName());//标签
            // Every tab starts at "0", so no badge shows until a StringPairQ event changes it;
            // entries for names no longer in tabNames are kept.
            tabStatusMap.put(commonData.getName(), "0");
            currentTabName = commonData.getName();
            currentTabValue = commonData.getValue();
            // File type values "1" and "3" get CheckDeliveryFragment and any other value gets
            // CheckDeliveryTimerFragment. Each fragment receives the tab name, the tab value and
            // the current status.
            if ("1".equals(commonData.getValue()) || "3".equals(commonData.getValue())) {
                fragments.add(CheckDeliveryFragment.newInstance(currentTabName, currentTabValue, selectedStatus));
            } else {
                fragments.add(CheckDeliveryTimerFragment.newInstance(currentTabName, currentTabValue, selectedStatus));
            }
        }

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabNames, fragments);
        viewPager.setAdapter(pagerAdapter);

        commonNavigator = new CommonNavigator(getDialogContext());
        commonNavigator.setSkimOver(true);
        // Keeps every other page alive, so 4 tabs give a limit of 3. With a single tab the value
        // is 0, which ViewPager raises to its default of 1.
        viewPager.setOffscreenPageLimit(tabNames.size() - 1);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabNames == null ? 0 : tabNames.size();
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
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
                commonPagerTitleView.setContentView(R.layout.item_check_image_delivery_tab);

                final TextView title = (TextView) commonPagerTitleView.findViewById(R.id.tv_tab_title);
                TextView subTitle = (TextView) commonPagerTitleView.findViewById(R.id.tv_sub_title);
                CardView subCardView = (CardView) commonPagerTitleView.findViewById(R.id.cv);

                title.setText(tabNames.get(index));

                // A badge shows only on tabs after the first whose stored status is not "0", and
                // only while the selected status is "0"; tab 0 never shows one.
                if (index != 0 && !"0".equals(tabStatusMap.get(tabNames.get(index))) && "0".equals(selectedStatus)) {
                    subCardView.setVisibility(View.VISIBLE);
                } else {
                    subCardView.setVisibility(View.GONE);
                }

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) title.getLayoutParams();
                // The first tab gets a larger left margin (dp_20 against dp_10); every tab gets
                // the same right margin.
                if (index == 0) {
                    layoutParams.leftMargin = (int) context.getResources().getDimension(R.dimen.dp_20);
                } else {
                    layoutParams.leftMargin = (int) context.getResources().getDimension(R.dimen.dp_10);
                }
                layoutParams.rightMargin = (int) context.getResources().getDimension(R.dimen.dp_10);

                // Only selection changes recolour the title; the two scroll callbacks do nothing.
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        title.setTextColor(ContextCompat.getColor(context, R.color.a939CA8));
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float leavePercent, boolean leftToRight) {
                    }

                    @Override
                    public void onSelected(int index, int totalCount) {
                        title.setTextColor(ContextCompat.getColor(context, R.color.a373C42));
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float enterPercent, boolean leftToRight) {

                    }
                });
                // A tap switches to this page. While the status is "0" it also tells fragments
                // which tab was opened and clears that tab's badge, the same work onPageSelected
                // does for swipes.
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.log("index", "index" + index);
                        viewPager.setCurrentItem(index);
                        if ("0".equals(selectedStatus)) {
                            EventBusHelper.getDefault().post(new TextHolderP(tabNames.get(index)));
                            tabStatusMap.put(tabNames.get(index), "0");
                            commonNavigator.notifyDataSetChanged();
                        }
                    }
                });
                return commonPagerTitleView;
            }
        });
        // Removes listeners left by an earlier setupTabs call, so a reload does not stack them.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                if ("0".equals(selectedStatus)) {
                    EventBusHelper.getDefault().post(new TextHolderP(tabNames.get(position)));
                    tabStatusMap.put(tabNames.get(position), "0");
                    commonNavigator.notifyDataSetChanged();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Attaches the indicator to pager scrolling. It runs after clearOnPageChangeListeners,
        // which would otherwise remove its listener.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }
}
