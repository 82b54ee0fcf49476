/*
 * Shows case reviews as swipeable tabs, with one tab per category the server returns. loadData
 * shows a loading state and sends a request tagged REQUEST_ORDER_CHECK_TYPE_KEY. The reply comes
 * back through onNetworkError, which either builds the tabs with showAppointDates or shows a toast
 * and an empty layout. showAppointDates fills the shared titles and fragments lists, sets them on
 * the ViewPager through a TabPagerAdapter, and builds a MagicIndicator navigator whose adapter
 * reads the same titles list. bindViews must run before the reply arrives, because
 * showAppointDates uses the magicIndicator and viewPager fields it sets.
 */
package com.peltebex.halozhuge.execute;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesAppointDateListBean;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesAppointDateListItem;
import com.peltebex.halozhuge.view.DrawableIndicator;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.util2.CollectionUtils;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;
import app.bookingui.CaseReviewListFragment;
import http.HttpRequest;
import app.tabs.TabPagerAdapter;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * 案例复盘列表页面
 */
public class CaseReviewListActivity extends HaloBaseHttpAppActivity {
    /**
     * Tag attached to the category request; the response callback switches on it to decide whether
     * the result belongs to this screen.
     */
    public static final String REQUEST_ORDER_CHECK_TYPE_KEY = "REQUEST_ORDER_CHECK_TYPE";
    public TabPagerAdapter pagerAdapter;
    /**
     * Kept parallel to fragments: the title at position i labels the fragment at position i, and
     * both are rebuilt together in showAppointDates.
     */
    public ArrayList<String> titles = new ArrayList<>();
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public MagicIndicator magicIndicator;
    public CommonNavigator navigator;
    public ViewPager viewPager;

    /**
     * The request carries only an empty parameter entity from build(). Its tag and bean class make
     * the reply arrive as a ClothesAppointDateListBean under REQUEST_ORDER_CHECK_TYPE_KEY.
     */
    private void requestAppointDates() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity().build();

        HttpRequest.RequestBuilder2 builder =
                new HttpRequest.RequestBuilder2().setHost(this)
                        .setMethod(2001).setUrl(AppConfig.marketTravelOrderCheckTypeUrl)
                        .setTag(REQUEST_ORDER_CHECK_TYPE_KEY).setBeanClass(ClothesAppointDateListBean.class).setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    @Override
    public void onNetworkError(String tag, int type, String info, BaseHaloBean baseHaloBean) {
        super.onNetworkError(tag, type, info, baseHaloBean);
        switch (tag) {
            case REQUEST_ORDER_CHECK_TYPE_KEY:
                showContent();
                // An iRet of "1" is treated as success, and the bean is cast to the class set with
                // setBeanClass. Any other value shows the server's info text and the empty layout.
                if ("1".equals(baseHaloBean.iRet)) {
                    showAppointDates((ClothesAppointDateListBean) baseHaloBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                    showEmptyLayout();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Hands the intent to ActivityNavigator.startLoginCheckedActivity with true, instead of
     * calling startActivity directly.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CaseReviewListActivity.class);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_clothes_appoint_list);
    }

    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        requestAppointDates();
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();

    }

    @Override
    public void bindViews() {
        super.bindViews();
        magicIndicator = (MagicIndicator) findViewById(R.id.magicIndicator);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        setCenterTitle("案例复盘");
    }

    /**
     * Turns each list item into one tab, so a list with two items named A and B gives the titles
     * [A, B] and two CaseReviewListFragment pages, each built from its item's name and id.
     */
    public final void showAppointDates(ClothesAppointDateListBean bean) {
        // With an empty list, only the empty state is shown and the method returns early, so the
        // pager and indicator are left untouched.
        if (CollectionUtils.isEmpty(bean.data.list)) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            return;
        }
        // Both lists are cleared before refilling so that a repeated reply does not append
        // duplicate tabs, which keeps the two lists the same length.
        titles.clear();
        fragments.clear();
        for (ClothesAppointDateListItem item : bean.data.list) {
            titles.add(item.name);
            fragments.add(CaseReviewListFragment.newInstance(item.name,item.id));
        }

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), titles, fragments);

        viewPager.setAdapter(pagerAdapter);

        // The navigator's adapter reads titles at draw time, so its tab count and labels follow
        // whatever the lists hold when the indicator asks.
        navigator = new CommonNavigator(getActivityContext());
        navigator.setSkimOver(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null titles list yields zero tabs instead of failing.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setText(titles.get(index));
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp_15));
                /**设置文本字体是否加粗*/
                colorTransitionPagerTitleView.setTypeface(Typeface.DEFAULT_BOLD);
                // Every title gets the same dp_10 horizontal padding on both sides, whether it is
                // the first, last or a middle tab.
                int paddingLeft = (int) context.getResources().getDimension(R.dimen.dp_10);
                if (index == 0) {
                    colorTransitionPagerTitleView.setPadding(paddingLeft, 0, paddingLeft, 0);
                } else if (index == titles.size() - 1) {
                    colorTransitionPagerTitleView.setPadding(paddingLeft, 0, paddingLeft, 0);
                } else {
                    colorTransitionPagerTitleView.setPadding(paddingLeft, 0, paddingLeft, 0);
                }

                colorTransitionPagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.a939CA8));
                colorTransitionPagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.a373C42));
                // The tab index is captured as final, so tapping a title moves the pager to that
                // tab's page.
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // The selection marker is a drawable sized exactly 24dp by 4dp and offset 4dp on
                // the Y axis.
                DrawableIndicator drawableIndicator = new DrawableIndicator(context);
                drawableIndicator.setMode(DrawableIndicator.MODE_EXACTLY);
                drawableIndicator.setDrawableWidth(context.getResources().getDimension(R.dimen.dp_24));
                drawableIndicator.setDrawableHeight(context.getResources().getDimension(R.dimen.dp_4));
                drawableIndicator.setIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.btn_37b1fc_1b7bf8_bg_c2));
                drawableIndicator.setYOffset((int) context.getResources().getDimension(R.dimen.dp_4));
                return drawableIndicator;
            }

        });
        magicIndicator.setNavigator(navigator);
        // Links the indicator to the pager so that swipes move the selection marker and the title
        // colours.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }
}
