/*
 * Loads the car schedule from the server and shows it as one tab per car. loadData shows a loading
 * state and sends the request. The reply arrives in onNetworkError, which on an iRet of "1" stores
 * the CarScheduleBean and calls showScheduleData to rebuild the titles and fragments lists, the
 * pager adapter and the tab strip. The add and location buttons share the stored bean; they do
 * nothing until it is set, and they use the current page position as the index into its car list.
 */
package com.peltebex.halozhuge.execute;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.execute.bean.CarScheduleBean;
import com.peltebex.halozhuge.execute.bean.CarScheduleData;
import com.peltebex.halozhuge.execute.bean.CarScheduleItem;
import com.peltebex.halozhuge.view.DrawableIndicator;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.util2.CollectionUtils;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import http.HttpRequest;
import app.toast.ToastUtil;
import app.tabs.TabPagerAdapter;
import app.bookingui.CarScheduleRoutePlanFragment;
import ui.click.DebouncedClickListener;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class CarManageActivity extends HaloBaseHttpAppActivity {
    /**
     * Tag set on the schedule request; onNetworkError compares its url argument with this value to
     * choose the schedule handling.
     */
    public static final String REQUEST_DATA_KEY = "request_data";

    public View statusBarView;

    public MagicIndicator magicIndicator;
    public CommonNavigator navigator;

    public ViewPager viewPager;

    /**
     * Parallel to fragments: entry i is the name of car i in the response and labels page i. Both
     * lists are cleared and refilled on every successful reply.
     */
    public ArrayList<String> titles = new ArrayList<>();
    public ArrayList<Fragment> fragments = new ArrayList<>();

    public TabPagerAdapter pagerAdapter;
    public ImageView addButton;

    /**
     * Last successful schedule response. It stays null until one arrives, which is why both button
     * handlers return at once while it is unset.
     */
    public CarScheduleBean scheduleBean;

    @Override
    public void setupContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_car_manage);
    }

    /**
     * Returns false; bindViews instead sizes the layout's own view_status_bar view to the status
     * bar height from ImmersionBar.
     */
    @Override
    public boolean shouldAddStatusBarPlaceholder() {
        return false;
    }

    @Override
    public void loadData() {
        super.loadData();
        // The loading state shown here is replaced by showContent once the schedule reply reaches
        // onNetworkError, whether it succeeded or not.
        showLoading();
        requestSchedule();
    }

    @Override
    public void bindViews() {
        super.bindViews();
        topBarRightImage.setImageResource(R.drawable.nav_btn_location);
        statusBarView = findViewById(R.id.view_status_bar);
        ViewGroup.LayoutParams layoutParams =  statusBarView.getLayoutParams();
        layoutParams.height = ImmersionBar.getStatusBarHeight(this);

        magicIndicator = findViewById(R.id.magicIndicator);
        viewPager = findViewById(R.id.viewPager);

        addButton = findViewById(R.id.iv_car_add);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        addButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (scheduleBean == null) {
                    return;
                }
                // Pages are created one per car in list order, so the current page position is
                // also that car's index in scheduleBean.data.list. That car is the one passed to
                // CarScheduleNewActivity.
                CarScheduleNewActivity.start(v.getContext(), scheduleBean.data.list.get(viewPager.getCurrentItem()));
            }
        });

        topBarRightImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if(scheduleBean == null){
                    return;
                }
                // Clearing every flag and then marking the current page's car leaves one car
                // selected before the whole schedule data goes to TrackLocationActivity. Example:
                // on page 1 of three, only list entry 1 ends with is_selected true.
                for (CarScheduleItem carScheduleListItem: scheduleBean.data.list){
                    carScheduleListItem.is_selected = false;
                }
                scheduleBean.data.list.get(viewPager.getCurrentItem()).is_selected = true;
                TrackLocationActivity.start(CarManageActivity.this,scheduleBean.data);
            }
        });
    }

    /**
     * Opens this screen through ActivityNavigator.startLoginCheckedActivity with the flag true,
     * not through a plain startActivity call.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CarManageActivity.class);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    /**
     * Sends the schedule request with no parameters added, request code 2001, the trip car URL
     * from AppConfig and REQUEST_DATA_KEY as tag. The reply is parsed as CarScheduleBean and is
     * handled in onNetworkError.
     */
    private void requestSchedule() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity().build();
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
                .setContext(this)
                .setRequestCode(2001)
                .setUrl(AppConfig.marketTravelOrderTripCarUrl)
                .setTag(REQUEST_DATA_KEY)
                .setResultClass(CarScheduleBean.class)
                .setParams(entity);

        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    /**
     * Reply handler for the schedule request, matched by REQUEST_DATA_KEY; other urls get only the
     * base class handling. Only a bean whose iRet equals "1" is cast and shown. Any other iRet
     * keeps the previous scheduleBean and shows the bean's info text as a toast on the application
     * context.
     */
    @Override
    public void onNetworkError(String url, int requestCode, String errorMsg, BaseHaloBean baseHaloBean) {
        super.onNetworkError(url, requestCode, errorMsg, baseHaloBean);
        switch (url) {
            case REQUEST_DATA_KEY:
                showContent();

                if ("1".equals(baseHaloBean.iRet)) {
                    scheduleBean = (CarScheduleBean) baseHaloBean;
                    showScheduleData(scheduleBean.data);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }

                break;
        }
    }

    /**
     * Rebuilds the whole tab UI from data, and each call replaces the adapter and navigator rather
     * than updating them. Example: three cars give three titles and three
     * CarScheduleRoutePlanFragment pages in list order. The offscreen page limit becomes 3, so
     * every page stays loaded, and page 0 is selected at the end.
     */
    public final void showScheduleData(CarScheduleData data) {
        titles.clear();
        fragments.clear();

        for (CarScheduleItem carScheduleListItem : data.list) {
            titles.add(carScheduleListItem.name);
            fragments.add(CarScheduleRoutePlanFragment.newInstance(carScheduleListItem));
        }

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(CollectionUtils.size(titles));

        navigator = new CommonNavigator(getActivityContext());
        navigator.setSkimOver(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Reads titles each time it is asked, so the tab count follows the list filled
                // above.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                DrawableIndicator indicator = new DrawableIndicator(context);
                indicator.setMode(DrawableIndicator.MODE_EXACTLY);
                indicator.setDrawableWidth(context.getResources().getDimension(R.dimen.dp_16));
                indicator.setDrawableHeight(context.getResources().getDimension(R.dimen.dp_3));
                indicator.setIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.btn_37b1fc_1b7bf8_bg_c2));
                indicator.setYOffset((int) context.getResources().getDimension(R.dimen.dp_4));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int position) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setText(titles.get(position));
                titleView.setTextSize(16);
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                titleView.setPadding((int) context.getResources().getDimension(R.dimen.dp_10), 0, (int) context.getResources().getDimension(R.dimen.dp_10), 0);
                titleView.setNormalColor(ContextCompat.getColor(context, R.color.a697280));
                titleView.setSelectedColor(ContextCompat.getColor(context, R.color.a373C42));
                // Each title keeps its own position, so tapping it moves the pager to that page.
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(position);
                    }
                });
                return titleView;
            }
        });
        magicIndicator.setNavigator(navigator);
        // Binding after the navigator is set lets pager scrolls and page changes drive the
        // indicator and the title colors.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        // Returning to page 0 after each rebuild makes list entry 0 the add button's target until
        // the user switches tabs.
        viewPager.setCurrentItem(0);
    }
}
