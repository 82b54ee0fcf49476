/*
 * Shows the photo categories of one live session as swipeable tabs, each backed by a
 * CamLiveSelectFragment for that category. launch passes the live id as the "id" extra, bindViews
 * reads it and turns on EventBus, and loadData issues the category request. The response tagged
 * REQUEST_FILTER_DATA is routed through onNetworkError, which stores the CateBean and rebuilds
 * titles, fragments, pager adapter and navigator in initTabs. Any ChangeEvent sends the request
 * again, which rebuilds everything. selectedIndex outlives a rebuild, so the tab chosen last is
 * selected again.
 */
package com.peltebex.halozhuge.execute.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import event.ChangeEvent;
import app.callback.DialogButtonListener;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;
import app.util.ResourceUtil;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.detail.dialog.CommonTextDialog;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.execute.live.bean.CateBean;
import com.peltebex.halozhuge.execute.live.bean.CateItem;
import com.peltebex.halozhuge.execute.live.fragment.CamLiveSelectFragment;
import com.peltebex.halozhuge.view.DrawableIndicator;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import http.HttpRequest;

import screen.ScreenUtils;

import log.Logger;

import app.tabs.TabPagerAdapter;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * 直播选片
 */
public class LiveFilmSelectionListActivity extends HaloBaseHttpAppActivity {
    public MagicIndicator magicIndicator;//tab
    public ViewPager viewPager;
    public CateBean cateBean; // 筛选数据
    public ArrayList<String> titles = new ArrayList<>();
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public CommonNavigator navigator;
    public TabPagerAdapter pagerAdapter;
    /**
     * Updated by tab selection and tab clicks, then applied at the end of initTabs; it starts at
     * 0.
     */
    public int selectedIndex;//需要想要显示的条目
    public String liveId; // 直播id


    public static void launch(Context context, String liveId) {
        Intent intent = new Intent(context, LiveFilmSelectionListActivity.class);
        // The key "id" must match the one bindViews reads back into liveId.
        intent.putExtra("id", liveId);
        ActivityNavigator.start(context, intent, true);
    }

    /**
     * @方法: onNetworkError
     * @参数: [flag, code, responseString, baseHaloBean]
     */
    @Override
    public void onNetworkError(String flag, int code, String
            responseString, BaseHaloBean baseHaloBean) {
        super.onNetworkError(flag, code, responseString, baseHaloBean);
        switch (flag) {
            case REQUEST_FILTER_DATA: // 分类请求
                // An iRet of "1" is the only case that builds tabs; any other value shows the
                // server's info text and leaves the current tabs untouched.
                if ("1".equals(baseHaloBean.iRet)) {
                    cateBean = (CateBean) baseHaloBean;
                    initTabs();
                } else {
                    ToastUtil.show(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        // The loading state stays until initTabs calls showContent, so it remains on a failed
        // response.
        showLoading();
        requestCateData();
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        setCenterTitle("直播选片");
        // Shown every time the screen is built, with the suggested and maximum selection counts;
        // both buttons only dismiss the dialog.
        DetailDialogFactory.createCommonTextDialogWithExtra(getActivity(), ResourceUtil.getStringValue(R.string.Tips),
                "建议的选片数量为接亲30张/ 仪式40张/ 外拍30张，如无接亲则仪式 60张/ 外拍 40张，最大可选数量100张",
                ResourceUtil.getStringValue(R.string.Cancel), ResourceUtil.getStringValue(R.string.OK), new DialogButtonListener() {
                    @Override
                    public void onConfirm(CommonTextDialog libDialog) {
                        libDialog.dismiss();
                    }

                    @Override
                    public void onCancel(CommonTextDialog libDialog) {
                        libDialog.dismiss();
                    }
                }, "1").show();
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Needed so onChangeEvent receives ChangeEvent posts.
        setEventBusEnabled(true); // 注册EventBus
        magicIndicator = (MagicIndicator) findViewById(R.id.magicIndicator);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // requestCateData builds its URL from this value, so it must be set before any request is
        // made.
        liveId = getIntent().getStringExtra("id");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(ChangeEvent mChangesBean) {
        // Any non-null event refetches the categories, and a successful reply replaces the pager
        // adapter and all fragments.
        if (mChangesBean != null) {
            requestCateData(); // 刷新
        }
    }

    @Override
    public void onCreateContent(Bundle state) {
        setContentView(R.layout.activity_market_film_selection);
    }

    /**
     * 请求分类
     */
    public static final String REQUEST_FILTER_DATA = "request_filter_data";
    /**
     * The URL parts are appended in order: the live id, then live, photo and cate. The id is also
     * sent as a parameter. The tag routes the reply to the REQUEST_FILTER_DATA case, where it is
     * parsed as CateBean.
     */
    private void requestCateData() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart(liveId)
                .addUrlPart("live")
                .addUrlPart("photo")
                .addUrlPart("cate")
                .build();
        entity.add("id", liveId);
        HttpRequest.RequestBuilder mParams = new
                HttpRequest.RequestBuilder()
                .setListener(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketTravelOrderBaseUrl)
                .setTag(REQUEST_FILTER_DATA)
                .setBeanClass(CateBean.class)
                .setParams(entity);
        ApiRequestHelper.request(getActivity(), mParams);
    }


    private void initTabs() {
        showContent();
        // Clearing first keeps a refresh from appending a second copy of every tab and fragment.
        titles.clear();
        fragments.clear();
        for (CateItem item : cateBean.data.list) {
            // Each tab shows the label with its count, so a label "A" with total 12 reads "A(12)".
            titles.add(item.label + "(" + item.total + ")");
            fragments.add(CamLiveSelectFragment.newInstance(liveId,item.value));
        }

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        navigator = new CommonNavigator(getContext());
        navigator.setSkimOver(true);
        // One less than the tab count keeps every page alive; for example, 4 categories give a
        // limit of 3. ViewPager raises values below 1, from one or zero categories, to 1.
        viewPager.setOffscreenPageLimit(titles.size() - 1);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // A fixed 24dp by 4dp drawable sits 4dp above the bottom edge under the current
                // tab.
                DrawableIndicator drawableIndicator = new DrawableIndicator(context);
                drawableIndicator.setMode(DrawableIndicator.MODE_EXACTLY);
                drawableIndicator.setDrawableWidth(context.getResources().getDimension(R.dimen.dp_24));
                drawableIndicator.setDrawableHeight(context.getResources().getDimension(R.dimen.dp_4));
                drawableIndicator.setIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.btn_37b1fc_1b7bf8_bg_c2));
                drawableIndicator.setYOffset((int) context.getResources().getDimension(R.dimen.dp_4));
                return drawableIndicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                final CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
                // load custom layout
                commonPagerTitleView.setContentView(R.layout.item_check_image_delivery_tab);
                final TextView title = (TextView) commonPagerTitleView.findViewById(R.id.tv_tab_title);
                final TextView subTitle = (TextView) commonPagerTitleView.findViewById(R.id.tv_sub_title);
                final CardView cardView = (CardView) commonPagerTitleView.findViewById(R.id.cv);
                title.setText(titles.get(index));
                // Tabs split the screen width evenly; 1080px with 3 tabs gives each title 360px.
                title.setWidth(ScreenUtils.getScreenWidth(getActivity()) / titles.size());
                // The card in the shared tab layout is hidden on every tab here.
                cardView.setVisibility(View.GONE);
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onDeselected(int index, int totalCount) {
                        // 未选中的样式
                        title.setTextColor(ContextCompat.getColor(context, R.color.a939CA8));
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

                    }

                    @Override
                    public void onSelected(int index, int totalCount) {
                        // 选中的样式
                        title.setTextColor(ContextCompat.getColor(context, R.color.a373C42));
                        // Recording the index here lets a later rebuild reopen this tab.
                        selectedIndex = index;
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

                    }
                });
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        //  当tab被点击时直接跳转到对应的viewPager位置
                        Logger.log("index", "index" + index);
                        // Clicking a title moves the pager directly. The index is also stored in
                        // case no selection callback follows before a rebuild.
                        viewPager.setCurrentItem(index);
                        selectedIndex = index;
                    }
                });
                return commonPagerTitleView;
            }
        });
        magicIndicator.setNavigator(navigator);
        // Binding keeps the indicator in step with pager swipes and scroll offsets.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        // Restores the remembered tab after a rebuild. If there are now fewer categories,
        // ViewPager clamps the index to its last page.
        viewPager.setCurrentItem(selectedIndex);
    }

}
