/*
 * Shows a month's work items for one uuid as swipeable tabs, with one tab per distinct data title.
 * start passes uuid, month and title as extras, and onCreateLayout reads them back. loadData and
 * onRefresh both call requestWorkList, which picks an endpoint from the title and posts uuid and
 * month. The reply arrives in onNetworkError under REQUEST_DATA_KEY and goes to handleWorkList.
 * That method either shows an empty state or calls setupTabs. setupTabs rebuilds the shared titles
 * and fragments lists and binds them to the ViewPager and to a MagicIndicator navigator that reads
 * titles on demand.
 */
package com.peltebex.halozhuge.statistics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.statistics.bean.BrineTixBean;
import com.peltebex.halozhuge.statistics.bean.BrineTixData;
import com.peltebex.halozhuge.statistics.bean.BrineTixItem;
import com.peltebex.halozhuge.view.DrawableIndicator;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;

import screen.ScreenUtils;

import app.brinetix.BrineTixFragment2;

import http.HttpRequest;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import app.tabs.TabPagerAdapter;

import app.toast.ToastUtil;

import app.util2.CollectionUtils;

/**
 * Shows one tab per distinct data title, each holding a BrineTixFragment2.
 */
public class BrineTixListActivity extends HaloBaseRecyclerActivity {

    /**
     * Sent as the "uuid" request parameter; read from the launching intent.
     */
    public String uuid;
    /**
     * Tag given to the request and matched in onNetworkError to route its reply.
     */
    public static final String REQUEST_DATA_KEY = "request_data";
    /**
     * titles and fragments are parallel lists with one entry per tab at the same index; setupTabs
     * clears and refills both on every response.
     */
    public ArrayList<String> titles = new ArrayList<>();
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public TabPagerAdapter pagerAdapter;
    public CommonNavigator navigator;
    /**
     * Intent title: it selects the endpoint in requestWorkList, becomes the toolbar title, and is
     * handed to every tab fragment.
     */
    public String title;
    public View statusBarView;
    public MagicIndicator magicIndicator;
    public ViewPager viewPager;
    public String month;

    /**
     * The extra keys written here must match those read in onCreateLayout; the slide transition
     * only applies when the caller is an Activity.
     */
    public static void start(Context context, String uuid, String month, String name) {
        Intent intent = new Intent(context, BrineTixListActivity.class);
        intent.putExtra("uuid", uuid);
        intent.putExtra("month", month);
        intent.putExtra("title", name);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    @Override
    public void onNetworkError(String tag, int type, String msg, BaseHaloBean baseHaloBean) {
        super.onNetworkError(tag, type, msg, baseHaloBean);
        // Replies to this tag end here whatever their outcome, so the dialog and loading state are
        // cleared before the result is checked.
        switch (tag) {
            case REQUEST_DATA_KEY:
                dismissTransparentDialog();
                showContent();
                // An iRet of "1" means the body is a usable BrineTixBean; any other code shows the
                // server's info text as a toast and leaves the tabs unchanged.
                if ("1".equals(baseHaloBean.iRet))
                    handleWorkList((BrineTixBean) baseHaloBean);
                else
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                break;
        }
    }

    private void handleWorkList(BrineTixBean bean) {
        // Tabs are only rebuilt when data has at least one entry, which guarantees titles is
        // non-empty for the width division in getTitleView.
        if (bean != null && bean.data != null && !CollectionUtils.isEmpty(bean.data)) {
            refreshLayout.finishRefresh();
            setupTabs(bean);
        } else {
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
        }
    }

    /**
     * Load-more is disabled in bindViews, so this has nothing to do.
     */
    @Override
    public void onLoadMore() {

    }

    /**
     * Pull-to-refresh repeats the same request, and its reply rebuilds all tabs.
     */
    @Override
    public void onRefresh() {
        requestWorkList();
    }

    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        requestWorkList();
    }

    private void requestWorkList() {
        // The checks run in order, so a title containing both markers ends on the second URL:
        // "A部分…B部分" uses marketStaffPerformanceBugUrl.
        String url = AppConfig.marketDestinationServiceUrl;
        if (!TextUtils.isEmpty(title) && title.contains("A部分"))
            url = AppConfig.marketDestinationServiceUrl2;
        if (!TextUtils.isEmpty(title) && title.contains("B部分"))
            url = AppConfig.marketStaffPerformanceBugUrl;


        HLRequestParamsEntity entity = new HLRequestParamsEntity().add("uuid", uuid)
                .add("month", month)
                .build();
        // The response class must be BrineTixBean because onNetworkError casts the reply to it.
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setContext(this)
                .setRequestCode(2001)
                .setUrl(url)
                .setTag(REQUEST_DATA_KEY)
                .setResponseClass(BrineTixBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }


    @Override
    public void onCreateLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_key_complete_work_list);
        // bindViews reads title, so these extras must be loaded before it runs; a missing title
        // falls back to a fixed heading there.
        if (getIntent() != null) {
            uuid = getIntent().getStringExtra("uuid");
            title = getIntent().getStringExtra("title");
            month = getIntent().getStringExtra("month");
        }
    }

    @Override
    public void bindViews() {
        super.bindViews();
        magicIndicator = findViewById(R.id.magicIndicator);
        viewPager = findViewById(R.id.viewPager);
        refreshLayout.setEnableLoadMore(false);
        statusBarView = findViewById(R.id.view_status_bar);
        // The status-bar spacer is sized to the real status bar height so the content starts below
        // it.
        ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
        layoutParams.height = ImmersionBar.getStatusBarHeight(this);
        if (TextUtils.isEmpty(title)) {
            setCenterTitle("本月关键成果工单");
        } else {
            setCenterTitle(title);
        }
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {

    }

    private void setupTabs(BrineTixBean bean) {
        titles.clear();
        fragments.clear();
        for (int i = 0; i < bean.data.size(); i++) {
            // Only the first entry for each title gets a tab; with titles [X, Y, X] two tabs are
            // built and the second X entry's data is not shown.
            if (!titles.contains(bean.data.get(i).title)) {
                titles.add(bean.data.get(i).title);
                // Groups whose title contains "已超时" are reordered so that their finished items
                // sink to the bottom of that tab.
                if ("已超时".equals(bean.data.get(i).title) || bean.data.get(i).title.contains("已超时")) {
                    fragments.add(BrineTixFragment2.newInstance(moveCompletedToEnd(bean.data.get(i)), title));
                } else {
                    fragments.add(BrineTixFragment2.newInstance(bean.data.get(i), title));
                }
            }
        }
        // A new adapter is built on each call, replacing the previous set of pages.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // Keeps up to two pages on each side of the current one alive, so switching between nearby
        // tabs does not recreate them.
        viewPager.setOffscreenPageLimit(2);
        navigator = new CommonNavigator(getContext());
        navigator.setSkimOver(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Reads titles at call time, so the count follows the most recent setupTabs.
                return titles == null ? 0 : titles.size();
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
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setText(titles.get(index));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp_15));
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                int padding = (int) context.getResources().getDimension(R.dimen.dp_10);
                if (index == 0) {
                    titleView.setPadding(padding, 0, padding, 0);
                } else if (index == titles.size() - 1) {
                    titleView.setPadding(padding, 0, padding, 0);
                } else {
                    titleView.setPadding(padding, 0, padding, 0);
                }
                // Tabs share the screen width equally; on a 1080 px screen with 3 titles, each is
                // 360 px wide.
                titleView.setWidth(ScreenUtils.getScreenWidth(context) / titles.size());
                titleView.setNormalColor(ContextCompat.getColor(context, R.color.a939CA8));
                titleView.setSelectedColor(ContextCompat.getColor(context, R.color.a373C42));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a tab title switches the pager. ViewPagerHelper keeps the
                        // indicator in sync in the other direction.
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }
        });
        magicIndicator.setNavigator(navigator);
        // Binding lets page swipes move the indicator and the selected title.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * Stable partition of the list: items whose complete_status is not "1" (null included) keep
     * their order first, followed by completed items in order. For example, [u1, c1, u2, c2]
     * becomes [u1, u2, c1, c2]. A null object or an empty list is returned as it is.
     */
    private BrineTixData moveCompletedToEnd(BrineTixData moveData) {
        if (moveData != null && !CollectionUtils.isEmpty(moveData.list)) {
            List<BrineTixItem> undoneList = new ArrayList<>();
            List<BrineTixItem> completedList = new ArrayList<>();
            for (int i = 0; i < moveData.list.size(); i++) {
                if (!"1".equals(moveData.list.get(i).complete_status))
                    undoneList.add(moveData.list.get(i));
                else
                    completedList.add(moveData.list.get(i));
            }
            // The object's list field is replaced by a new list, and the original list instance is
            // only read.
            moveData.list = undoneList;
            moveData.list.addAll(completedList);
        }
        return moveData;
    }
}
