/*
 * Shows a user's point balance and history, either as DKP or, for any other page type, as trust
 * points. A request starts from loadData or from a user picked on the search screen; both go
 * through requestDkpList, and the response comes back to onNetworkError, matched by its tag. A "1"
 * result code there passes the bean to showData, which sets the balance and rebuilds two tabs.
 * userUuid and userName are shared state: they start as the logged-in user and are replaced by the
 * picked user, so later requests and the search button use that user.
 */
package com.peltebex.halozhuge.tool;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.detail.SearchPerformUserActivity;
import com.peltebex.halozhuge.tool.bean.DkpBean;
import com.peltebex.halozhuge.tool.bean.DkpData;
import com.peltebex.halozhuge.view.DrawableIndicator;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.util2.CollectionUtils;

import app.bean.UserSelectEvent;

import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.UserInfoStore;

import app.toast.ToastUtil;

import dkp.DkpListFragment;

import http.HttpRequest;

import screen.ScreenUtils;

import app.tabs.TabPagerAdapter;

import ui.click.DebouncedClickListener;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DkpListActivity extends HaloBaseHttpAppActivity {

    /**
     * Tag set on the list request and used in onNetworkError to pick out its response.
     */
    public static final String REQUEST_CATE_DATA = "request_cate_data";
    /**
     * Read from the "page_type" extra. "DKP" picks the DKP endpoint and dkp_point, and any other
     * value, null included, picks the trust-point endpoint and trust_point. It is also joined into
     * every title, so a missing extra shows as "null" in the text.
     */
    public String pageType;
    public MagicIndicator magicIndicator;
    public CommonNavigator navigator;
    public ViewPager viewPager;
    /**
     * Kept in step with fragments: title i labels fragment i, and showTabs clears and refills both
     * together.
     */
    public ArrayList<String> titles = new ArrayList<>();
    public Map<String, String> extras = new HashMap<>();
    public TabPagerAdapter pagerAdapter;
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public TextView pointView, pointNameView;
    /**
     * Set from the stored login info when the activity is built; onEvent replaces it and
     * requestDkpList reads it.
     */
    public String userUuid = UserInfoStore.getUserInfo(PelteBexApplication.getApplicationInstance()).uuid;
    /**
     * Passed to the search screen, and changed together with userUuid.
     */
    public String userName = UserInfoStore.getUserInfo(PelteBexApplication.getApplicationInstance()).name;

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dkp_list);
        pageType = getIntent().getStringExtra("page_type");
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Turns on EventBus delivery so onEvent receives UserSelectEvent posts.
        setEventBusEnabled(true);
        magicIndicator = findViewById(R.id.magicIndicator);
        viewPager = findViewById(R.id.viewPager);
        pointView = findViewById(R.id.tv_point);
        pointNameView = findViewById(R.id.tv_point_name);
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        setCenterTitle(pageType + "明细查询");
        pointNameView.setText(pageType + "余额");
        topBarRightImage.setImageResource(R.drawable.ico_search_66);
        topBarRightImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Type 5 matches the only event type onEvent accepts, so choosing a user on the
                // search screen comes back here.
                SearchPerformUserActivity.start(getContext(), 5, userName);
            }
        });
    }

    @Override
    public void loadData() {
        super.loadData();
        // The loading state ends when the response reaches onNetworkError and calls showContent.
        showLoading();
        requestDkpList();
    }

    private void requestDkpList() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity().build();
        entity.add("user_uuid", userUuid);
        // Sends is_all as "1" along with the user's uuid.
        entity.add("is_all", "1");
        // Writing "DKP".equals(pageType) avoids a NullPointerException when the extra is missing;
        // in that case the trust-point URL is used.
        HttpRequest.Builder builder2 = new HttpRequest.Builder().callback(this)
                .requestCode(2001)
                .url("DKP".equals(pageType) ? AppConfig.crmApiSnackProductDkpUrl : AppConfig.marketUserTrustPointUrl)
                .tag(REQUEST_CATE_DATA)
                .beanClass(DkpBean.class)
                .params(entity);
        ApiRequestHelper.sendZhugeRequest(getRequestContext(), builder2);
    }

    @Override
    public void onNetworkError(String requestTag, int requestType, String msg, BaseHaloBean result) {
        super.onNetworkError(requestTag, requestType, msg, result);
        switch (requestTag) {
            case REQUEST_CATE_DATA:
                // Both the loading state and the transparent dialog are cleared because a request
                // may come from loadData (loading view) or from onEvent (dialog).
                showContent();
                dismissTransparentDialog();
                // Only "1" is treated as success; any other code shows the server's info text as a
                // toast.
                if ("1".equals(result.iRet)) {
                    showData((DkpBean) result);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), result.info);
                }
                break;
        }
    }

    public final void showData(DkpBean bean) {
        // A null bean, null data or an empty list all show the empty state, so the balance and
        // tabs are not updated in those cases.
        if (bean != null && bean.data != null && !CollectionUtils.isEmpty(bean.data.list)) {

            if ("DKP".equals(pageType)) {
                pointView.setText(bean.data.dkp_point);
            } else {
                pointView.setText(bean.data.trust_point);
            }

            showTabs(bean);

        } else {
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
        }
    }

    public final void showTabs(DkpBean bean) {
        // Clearing first keeps a reload from onEvent at two tabs; without it the lists would grow
        // by two on each reload.
        titles.clear();
        fragments.clear();
        titles.add(pageType + "获取");
        titles.add(pageType + "消耗");
        // Both tabs get the same data object and differ only in the second argument: "0" for the
        // first tab and "1" for the second.
        fragments.add(DkpListFragment.newInstance(bean.data, "0", pageType));
        fragments.add(DkpListFragment.newInstance(bean.data, "1", pageType));
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);

        // A new navigator is built on each call, so the tab titles always match the current titles
        // list.
        navigator = new CommonNavigator(getContext());
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {

                DrawableIndicator titleIndicator = new DrawableIndicator(context);
                titleIndicator.setMode(DrawableIndicator.MODE_EXACTLY);
                titleIndicator.setDrawableWidth(context.getResources().getDimension(R.dimen.dp_58));
                titleIndicator.setDrawableHeight(context.getResources().getDimension(R.dimen.dp_2));
                titleIndicator.setIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.btn_dkp_bg_c2));
                // Both the indicator size and its offset come from dimension resources, so they
                // scale with screen density.
                titleIndicator.setYOffset((int) context.getResources().getDimension(R.dimen.dp_4));

                return titleIndicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setText(titles.get(index));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp_15));
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                // Tabs split the screen width evenly, less a dp_20 margin; for example, on a
                // 1080-pixel screen with two titles, each title is 540 pixels minus dp_20.
                titleView.setWidth((int) ((ScreenUtils.getScreenWidth(context) / titles.size()) - getResources().getDimension(R.dimen.dp_20)));
                titleView.setHeight((int) getResources().getDimension(R.dimen.dp_44));
                titleView.setNormalColor(ContextCompat.getColor(context, R.color.a939CA8));
                titleView.setSelectedColor(ContextCompat.getColor(context, R.color.a373C42));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicking a title moves the pager to that title's index.
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }
        });
        magicIndicator.setNavigator(navigator);
        // Binding ties pager swipes to the indicator, so the selected title and its underline
        // follow the current page.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    // 搜索页选中用户（类型 "5"）后，按所选用户重新查询；未选用户时回到当前登录用户
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserSelectEvent event) {
        // Events that are null or of any other type are ignored, so selections made for other
        // screens do not reload this one.
        if (event == null || !"5".equals(event.type)) {
            return;
        }
        userUuid = event.uuid;
        userName = event.name;
        // An empty uuid means no user was picked, so the query goes back to the logged-in user and
        // the plain title.
        if (TextUtils.isEmpty(userUuid)) {
            userUuid = UserInfoStore.getUserInfo(PelteBexApplication.getApplicationInstance()).uuid;
            userName = UserInfoStore.getUserInfo(PelteBexApplication.getApplicationInstance()).name;
            setCenterTitle(pageType + "明细查询");
        } else {
            setCenterTitle(event.name + "的" + pageType + "明细查询");
        }
        // A transparent dialog is used here rather than the loading view; onNetworkError dismisses
        // it.
        showTransparentDialog();
        requestDkpList();
    }

    public static void start(Context context, String pageType) {
        Intent intent = new Intent(context, DkpListActivity.class);
        intent.putExtra("page_type", pageType);
        // Opens the screen through the app's login-checked navigator with the page type as the
        // only extra.
        ActivityNavigator.startLoginCheckedActivity(context, intent, false);
    }


}
