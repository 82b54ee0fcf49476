/*
 * Shows training video categories as swipeable tabs. loadData requests the category list, and the
 * reply reaches onNetworkError. showTypes then builds one ImagingTrainingFragment per category,
 * puts them in a ViewPager, and ties that pager to a MagicIndicator tab bar. The search bar and
 * collect icon open other screens.
 */
package com.peltebex.halozhuge.execute.imagingtraining;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.execute.imagingtraining.bean.ImagingTrainingBean;
import com.peltebex.halozhuge.execute.imagingtraining.bean.ImagingTrainingDataType;
import com.peltebex.halozhuge.view.DrawableIndicator;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import ui.click.DebouncedClickListener;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.media.ImagingTrainingFragment;
import http.HttpRequest;
import app.tabs.TabPagerAdapter;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class ImagingTrainingListActivity extends HaloBaseHttpAppActivity {

    /**
     * onNetworkError routes the category reply by this tag.
     */
    public static final String REQUEST_TAG_ORDER_CHECK = "REQUEST_ORDER_CHECK_TYPE";

    private LinearLayout searchLayout;
    private MagicIndicator magicIndicator; //导航
    private ViewPager viewPager;
    private CommonNavigator commonNavigator;  //导航
    private TabPagerAdapter imageAdapter;
    /**
     * titles and fragments are filled in the same loop, so index i in each refers to the same
     * category; TabPagerAdapter receives both lists.
     */
    private ArrayList<String> titles = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();

    private ImageView collectView;
    private String title;

    @Override
    public void onSetLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_imaging_training);
    }

    /*
     * 启动界面
     */
    public static void launch(Context context, String title) {
        // The screen is opened through startLoginCheckedActivity rather than startActivity, with
        // the page heading passed as the title extra.
        Intent i = new Intent(context, ImagingTrainingListActivity.class);
        i.putExtra("title", title);
        ActivityNavigator.startLoginCheckedActivity(context, i, true);
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
    }

    @Override
    public void bindViews() {
        super.bindViews();
        title = getIntent().getStringExtra("title");
        searchLayout = findViewById(R.id.ll_search);
        magicIndicator = (MagicIndicator) findViewById(R.id.magicIndicator);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        collectView = findViewById(R.id.iv_collect);
        // The title extra becomes the centred page heading.
        setCenterTitle(title);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        searchLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                SearchImagingTrainingActivity.start(getActivity());
            }
        });
        collectView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Opens the more screen with an empty string as its data.
                ImagingTrainingMoreActivity.startWithData(getActivity(), "");
            }
        });
    }

    @Override
    public void loadData() {
        super.loadData();
        // The loading state stays until the category reply reaches onNetworkError, which calls
        // showContent.
        showLoading();
        requestTypes();
    }

    @Override
    public void onNetworkError(String url, int tag, String msg, BaseHaloBean baseHaloBean) {
        super.onNetworkError(url, tag, msg, baseHaloBean);
        switch (url) {
            case REQUEST_TAG_ORDER_CHECK:
                showContent();
                // On success the categories become tabs; otherwise the server's info text is shown
                // and the empty layout replaces the pager.
                if ("1".equals(baseHaloBean.iRet)) {
                    ImagingTrainingBean bean = (ImagingTrainingBean) baseHaloBean;
                    showTypes(bean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                    showEmptyLayout();
                }
                break;
        }
    }

    private void requestTypes() {
        // The category request has no parameters and uses request code 2001.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .build();
        HttpRequest.RequestBuilder2 build = new HttpRequest.RequestBuilder2()
                .setContext(this)
                .setRequestCode(2001)
                .setUrl(AppConfig.marketInsideCollegeCateUrl)
                .setTag(REQUEST_TAG_ORDER_CHECK)
                .setBeanClass(ImagingTrainingBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), build);
    }

    private void showTypes(ImagingTrainingBean bean) {
        // With no categories, the empty state is shown and the pager is left without an adapter.
        if (CollectionUtils.isEmpty(bean.data.list)) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            return;
        }

        // titles is cleared so a repeated load does not duplicate tab labels.
        titles.clear();
        for (ImagingTrainingDataType item : bean.data.list) {
            titles.add(item.title);
            fragments.add(ImagingTrainingFragment.newInstance(item.id, item.title));
        }
        imageAdapter = new TabPagerAdapter(getSupportFragmentManager(), titles, fragments);


        //设置VP
        viewPager.setAdapter(imageAdapter);
        // A limit of size - 1 keeps every category page alive once created; for example, 4
        // categories give 3. ViewPager treats a limit below 1 as 1.
        viewPager.setOffscreenPageLimit(titles.size() - 1);

        commonNavigator = new CommonNavigator(getActivity());
        // Skim-over lets the tab bar's selection follow the page while swiping.
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Tab count follows titles and is 0 while it is null.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // The indicator is a fixed dp_24 by dp_4 drawable, lifted dp_4 from the bottom.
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
                colorTransitionPagerTitleView.setText(titles.get(index));
                // Dimension resources are already in pixels, so the size unit is set to PX.
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp_15));
                colorTransitionPagerTitleView.setTypeface(Typeface.DEFAULT_BOLD);
                int padding = (int) context.getResources().getDimension(R.dimen.dp_10);
                if (index == 0) {
                    colorTransitionPagerTitleView.setPadding(padding, 0, padding, 0);
                } else if (index == titles.size() - 1) {
                    colorTransitionPagerTitleView.setPadding(padding, 0, padding, 0);
                } else {
                    colorTransitionPagerTitleView.setPadding(padding, 0, padding, 0);
                }
                // The label colour blends between normal and selected as the page scrolls.
                colorTransitionPagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.a939CA8));
                colorTransitionPagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.a373C42));
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title moves the pager to that index, and the indicator follows
                        // through the binding below.
                        viewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);

        // Binds the tab bar and pager so scrolls and selections on either stay in sync.
        ViewPagerHelper.bind(magicIndicator, viewPager);

    }

}
