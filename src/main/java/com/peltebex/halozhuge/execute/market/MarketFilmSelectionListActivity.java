/*
 * Shows a two-page screen with a MagicIndicator tab bar and a status picker that is filled from a
 * filter request. Each page is a CheckImageDeliveryFragment created with "1" or "2" plus the
 * launch title and type. The base class hooks drive the flow: bindViews finds the views and reads
 * the extras, onBeforeInitViews wires the picker, and loadData builds the tabs at once and sends
 * the filter request. A response with iRet "1" is kept in filterBean and passed to bindFilterData,
 * which refills the picker lists and rebuilds the tabs. Status changes and tab switches are posted
 * on the default EventBus, and incoming StringPairQ events update statusSelectedMap and redraw the
 * tab titles.
 */
package com.peltebex.halozhuge.execute.market;

import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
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

import app.tabs.TabPagerAdapter;

import ui.click.DebouncedClickListener;

import app.util2.CollectionUtils;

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

import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;

import app.bean.StringPairQ;
import app.bean.TextHolderP;
import app.bean.ValueHolderO;

import execute.fragment.CheckImageDeliveryFragment;

import http.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import log.Logger;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util.ResourceUtil;

import screen.ScreenUtils;

import app.toast.ToastUtil;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

public class MarketFilmSelectionListActivity extends HaloBaseHttpAppActivity {
    /**
     * Used both as the request tag and as the switch case in onNetworkError, so the two must match
     * for the response to reach bindFilterData.
     */
    public static final String REQUEST_FILTER_DATA = "request_filter_data";

    /**
     * Filled from "file_type" filter entries, using their one-based list positions as ids.
     */
    public List<CommonData> fileTypeItems = new ArrayList<>();
    public List<CommonData> statusItems = new ArrayList<>();
    /**
     * Holds "1" until filter data arrives, when bindFilterData replaces it with the first status
     * option's value. When it equals "0", the tab click and page-change listeners post per-tab
     * events.
     */
    public String selectedStatusValue = "1";
    public LinearLayout statusLayout;
    public TextView statusText;

    public MagicIndicator magicIndicator;
    public ViewPager viewPager;
    public TabPagerAdapter fragmentsPagerAdapter;
    public ArrayList<String> tabTitles = new ArrayList<>();
    /**
     * Keyed by tab title, with values from StringPairQ events and from tab switches while the
     * status is "0". Every write here is followed by commonNavigator.notifyDataSetChanged().
     */
    public Map<String, String> statusSelectedMap = new HashMap<>();
    public CommonNavigator commonNavigator;
    public String title;
    public String type;
    public String cachedTitle;
    public String cachedType;
    /**
     * Stays null until a successful filter response, and the picker click checks for that null
     * before it opens.
     */
    public CheckFilterBean filterBean;
    /**
     * Index in statusItems of the last picked option, passed back to the picker as its starting
     * selection. It starts at 0.
     */
    public int selectedStatusIndex;
    public ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_market_film_selection);
    }

    @Override
    public void loadData() {
        super.loadData();
        // initTabs runs here before the request returns, so both pages appear at once.
        // bindFilterData calls it again later and replaces the adapter and the fragments.
        showLoading();
        initTabs();
        requestFilterData();
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        // Relies on bindViews having already set title and statusLayout, otherwise the title is
        // null and the listener call throws.
        setCenterTitle(title);
        statusLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Until a filter response with data has been bound, a click shows a toast instead
                // of the picker.
                if (filterBean == null || CollectionUtils.isEmpty(filterBean.data)) {
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.no_data_detail));
                    return;
                }
                PickerDialogs.showOptionPicker(getContext(), R.layout.pickerview_my_option, "",
                        statusItems, selectedStatusIndex, new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int position, int option2, int option3, View v) {
                                // Keeps the index so the next opening starts on this option. It
                                // then posts the chosen value wrapped in ValueHolderO to any
                                // EventBus subscriber and redraws the tab titles.
                                selectedStatusIndex = position;
                                selectedStatusValue = statusItems.get(position).getValue();
                                statusText.setText(statusItems.get(position).getName());
                                org.greenrobot.eventbus.EventBus.getDefault().post(new ValueHolderO(selectedStatusValue));
                                commonNavigator.notifyDataSetChanged();
                            }
                        }, null);
            }
        });
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Enabled here so that onChangeEvent can receive StringPairQ events.
        setEventBusEnabled(true);
        statusLayout = findViewById(R.id.ll_status);
        statusText = findViewById(R.id.tv_status);
        magicIndicator = findViewById(R.id.magicIndicator);
        viewPager = findViewById(R.id.viewPager);
        title = getIntent().getStringExtra("title");
        type = getIntent().getStringExtra("type");
    }

    private void bindFilterData(CheckFilterBean bean) {
        showContent();
        fileTypeItems.clear();
        statusItems.clear();
        // Walks every filter group. Only the "file_type" and "status" fields are read, and all
        // others are ignored.
        for (CheckFilterData item : bean.data) {
            if ("file_type".equals(item.field) && !CollectionUtils.isEmpty(item.list)) {
                for (CheckFilterItem data : item.list) {
                    // Ids are one-based list positions: labels A, B, C get ids 1, 2, 3. indexOf
                    // returns the first equal item, so entries that compare equal share the first
                    // one's id.
                    CommonData commonData = new CommonData(item.list.indexOf(data) + 1, data.label, data.value);
                    fileTypeItems.add(commonData);
                }
            }

            if ("status".equals(item.field)) {
                for (CheckFilterItem data : item.list) {
                    CommonData commonData = new CommonData(item.list.indexOf(data) + 1, data.label, data.value);
                    statusItems.add(commonData);
                }
                // The first status option becomes the default value and label. With no status
                // options, the previous value and label stay.
                if (!CollectionUtils.isEmpty(statusItems)) {
                    selectedStatusValue = statusItems.get(0).getValue();
                    statusText.setText(statusItems.get(0).getName());
                }
            }
        }
        // Rebuilds the tabs so that fresh fragments are created once the filter data is in place.
        initTabs();
    }

    private void initTabs() {
        showContent();
        // Both lists are cleared first, so repeated calls end with exactly two titles and two
        // fragments rather than four.
        tabTitles.clear();
        fragments.clear();
        tabTitles.add("\u5f85\u9009\u7247");
        tabTitles.add("\u5df2\u9009\u7247");
        fragments.add(CheckImageDeliveryFragment.newInstance("1", type, title));
        fragments.add(CheckImageDeliveryFragment.newInstance("2", type, title));

        fragmentsPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabTitles, fragments);
        viewPager.setAdapter(fragmentsPagerAdapter);
        commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setSkimOver(true);
        // With two titles the limit is 1, so both pages stay alive while the other one is shown.
        viewPager.setOffscreenPageLimit(tabTitles.size() - 1);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles == null ? 0 : tabTitles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                DrawableIndicator indicator = new DrawableIndicator(context);
                indicator.setMode(DrawableIndicator.MODE_EXACTLY);
                // The indicator is a fixed dp_24 by dp_4 drawable, offset vertically by dp_4.
                indicator.setDrawableWidth(context.getResources().getDimension(R.dimen.dp_24));
                indicator.setDrawableHeight(context.getResources().getDimension(R.dimen.dp_4));
                indicator.setIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.btn_37b1fc_1b7bf8_bg_c2));
                indicator.setYOffset((int) context.getResources().getDimension(R.dimen.dp_4));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                CommonPagerTitleView pagerTitleView = new CommonPagerTitleView(context);
                pagerTitleView.setContentView(R.layout.item_check_image_delivery_tab);
                TextView textView = pagerTitleView.findViewById(R.id.tv_tab_title);
                TextView subTitleView = pagerTitleView.findViewById(R.id.tv_sub_title);
                CardView cv = pagerTitleView.findViewById(R.id.cv);
                textView.setText(tabTitles.get(index));
                // Each title is half the screen width less dp_40. On a 1080 px screen where dp_40
                // is 120 px, that is 540 − 120 = 420 px.
                textView.setWidth((int) ((ScreenUtils.getScreenWidth(getActivityContext()) / 2) - getResources().getDimension(R.dimen.dp_40)));
                // The card in the tab layout is hidden for every tab.
                cv.setVisibility(View.GONE);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) textView.getLayoutParams();
                // The first tab gets dp_20 on its left and the second gets dp_10. Both get dp_10
                // on the right.
                if (index == 0) {
                    layoutParams.leftMargin = (int) context.getResources().getDimension(R.dimen.dp_20);
                } else {
                    layoutParams.leftMargin = (int) context.getResources().getDimension(R.dimen.dp_10);
                }
                layoutParams.rightMargin = (int) context.getResources().getDimension(R.dimen.dp_10);
                pagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onDeselected(int index, int totalCount) {
                        // Selection only swaps between two text colors. onEnter and onLeave are
                        // empty, so colors do not blend while swiping.
                        textView.setTextColor(ContextCompat.getColor(context, R.color.a939CA8));
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float percent, boolean leftToRight) {

                    }

                    @Override
                    public void onSelected(int index, int totalCount) {
                        textView.setTextColor(ContextCompat.getColor(context, R.color.a373C42));
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float percent, boolean leftToRight) {

                    }
                });
                pagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.log("index", "index" + index);
                        viewPager.setCurrentItem(index);
                        // Only when the status value is "0" does a tab click post the tab title as
                        // TextHolderP, record "0" for that title and redraw. Moving the pager to a
                        // different page also triggers onPageSelected, which repeats this block.
                        if ("0".equals(selectedStatusValue)) {
                            org.greenrobot.eventbus.EventBus.getDefault().post(new TextHolderP(tabTitles.get(index)));
                            statusSelectedMap.put(tabTitles.get(index), "0");
                            commonNavigator.notifyDataSetChanged();
                        }
                    }
                });
                return pagerTitleView;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                // Applies the same "0" rule as the title click, here for swipes and for any page
                // change made in code.
                if ("0".equals(selectedStatusValue)) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new TextHolderP(tabTitles.get(i)));
                    statusSelectedMap.put(tabTitles.get(i), "0");
                    commonNavigator.notifyDataSetChanged();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binds the indicator to the pager, so page scrolling moves the indicator and the selected
        // title.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * Launch helper. bindViews reads the same "title" and "type" extras back.
     */
    public static void start(Context context, String title, String type) {
        Intent intent = new Intent(context, MarketFilmSelectionListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        ActivityNavigator.startActivity(context, intent, true);
    }

    @Override
    public void onNetworkError(String flag, int iRequstCode, String strErrorMsg, BaseHaloBean baseBean) {
        super.onNetworkError(flag, iRequstCode, strErrorMsg, baseBean);
        // Filter responses arrive here keyed by their tag. An iRet of "1" is treated as a filled
        // CheckFilterBean, and any other value shows baseBean.info as a toast. Other flags only
        // reach the super call.
        switch (flag) {
            case REQUEST_FILTER_DATA:
                if ("1".equals(baseBean.iRet)) {
                    filterBean = (CheckFilterBean) baseBean;
                    bindFilterData((CheckFilterBean) baseBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseBean.info);
                }
                break;
        }
    }

    private void requestFilterData() {// 筛选数据接口
        // Sends an empty parameter set. The response is parsed into CheckFilterBean and returned
        // to this activity as the listener, tagged REQUEST_FILTER_DATA.
        HLRequestParamsEntity params = new HLRequestParamsEntity()
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .listener(this)
                .method(2001)
                .url(AppConfig.marketPlannerReviewFilterUrl)
                .tag(REQUEST_FILTER_DATA)
                .responseClass(CheckFilterBean.class)
                .params(params);
        ApiRequestHelper.sendZhugeAltRequest(getActivityContext(), builder);
    }


    /**
     * Delivered on the main thread, so it can redraw the navigator directly. The keys in
     * bean.first are compared with the tab-title keys used in statusSelectedMap.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(StringPairQ bean) {
        // Ignores null events, empty tab keys and values equal to the stored one. Only a real
        // change updates the map and calls commonNavigator.notifyDataSetChanged().
        if (bean != null && !TextUtils.isEmpty(bean.first) && !TextUtils.equals(bean.second, statusSelectedMap.get(bean.first))) {
            statusSelectedMap.put(bean.first, bean.second);
            commonNavigator.notifyDataSetChanged();
        }
    }

    /**
     * These static accessors return the activity's own field objects, so changes made through a
     * returned list or map are visible to this activity.
     */
    public static CheckFilterBean getFilterBean(MarketFilmSelectionListActivity activity) {
        return activity.filterBean;
    }

    public static CommonNavigator getCommonNavigator(MarketFilmSelectionListActivity activity) {
        return activity.commonNavigator;
    }

    public static ArrayList getTabTitles(MarketFilmSelectionListActivity activity) {
        return activity.tabTitles;
    }

    public static Map getStatusSelectedMap(MarketFilmSelectionListActivity activity) {
        return activity.statusSelectedMap;
    }

    public static String getSelectedStatusValue(MarketFilmSelectionListActivity activity) {
        return activity.selectedStatusValue;
    }

    public static List getStatusItems(MarketFilmSelectionListActivity activity) {
        return activity.statusItems;
    }

    public static int getSelectedStatusIndex(MarketFilmSelectionListActivity activity) {
        return activity.selectedStatusIndex;
    }

    public static TextView getStatusText(MarketFilmSelectionListActivity activity) {
        return activity.statusText;
    }

    public static ViewPager getViewPager(MarketFilmSelectionListActivity activity) {
        return activity.viewPager;
    }

    /**
     * These setters change only the field. statusText, the picker's state and the tab titles are
     * not updated, so callers must refresh them themselves.
     */
    public static void setSelectedStatusValue(MarketFilmSelectionListActivity activity, String selectedStatusValue) {
        activity.selectedStatusValue = selectedStatusValue;
    }

    public static void setSelectedStatusIndex(MarketFilmSelectionListActivity activity, int selectedStatusIndex) {
        activity.selectedStatusIndex = selectedStatusIndex;
    }
}
