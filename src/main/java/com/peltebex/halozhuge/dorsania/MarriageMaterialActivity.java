/*
 * Loads one wedding item checklist for the order id passed in the intent and shows it as tabbed
 * pages, one page per material type. setupContent stores the id, loadData shows a loading state
 * and sends the request, and the response arrives in onNetworkError under MATERIAL_REQUEST_TAG.
 * When the result code is "1", bindMaterial groups the flat child list into types and categories,
 * counts finished items, builds one fragment per type and wires the tab indicator to the
 * ViewPager. Any other result code shows a toast and the empty layout. The titles and fragments
 * lists are shared between bindMaterial and the navigator adapter, which reads titles each time it
 * is asked for its count or a title.
 */
package com.peltebex.halozhuge.dorsania;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import ui.click.DebouncedClickListener;
import app.util2.CollectionUtils;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.marriage.material.MarriageMaterialFragment;
import app.toast.ToastUtil;
import app.util.ResourceUtil;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseShareActivity;
import com.peltebex.halozhuge.dorsania.bean.MarriageMaterIalOptionItem;
import com.peltebex.halozhuge.dorsania.bean.MarriageMaterialBean;
import com.peltebex.halozhuge.dorsania.bean.MarriageMaterialChildItem;
import com.peltebex.halozhuge.dorsania.bean.MarriageMaterialItem;
import com.peltebex.halozhuge.dorsania.bean.MarriageMaterialTypeItem;
import com.peltebex.halozhuge.view.DrawableIndicator;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import http.HttpRequest;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import app.tabs.TabPagerAdapter;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class MarriageMaterialActivity extends HaloBaseShareActivity {
    /**
     * Routes this screen's checklist response back to the matching case in onNetworkError, so the
     * request and the switch must use the same constant.
     */
    public static final String MATERIAL_REQUEST_TAG = "REQUEST_MARRIAGE_MATERIAL_DATE_DATA";

    public MagicIndicator magicIndicator;
    public ViewPager viewPager;

    /**
     * Tab titles, one per material type, kept index-aligned with fragments so that tab i shows
     * page i.
     */
    public ArrayList<String> titles = new ArrayList<>();
    public ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Order id taken from the intent in setupContent and sent as a URL part by
     * requestMaterialData.
     */
    public String id;
    public TabPagerAdapter pagerAdapter;
    public CommonNavigator navigator;

    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        requestMaterialData();
    }

    private void requestMaterialData() {
        // Path parts are added in order, id then notebook, followed by the type=material
        // parameter.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart("id", id).addUrlPart("notebook").add("type", "material").build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2().setListener(this).setMethod(2001).setUrl(AppConfig.marketTravelOrderAlt4Url).setTag(MATERIAL_REQUEST_TAG).setBeanClass(MarriageMaterialBean.class).setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        magicIndicator = findViewById(R.id.magicIndicator);
        viewPager = findViewById(R.id.viewPager);
        setCenterTitle(ResourceUtil.getStringValue(R.string.Licheng_Travel_Wedding_Item_List));
    }

    private void bindMaterial(final MarriageMaterialBean bean) {
        // With no child items nothing is bound, so the share button and any tabs from before stay
        // as they were.
        if (CollectionUtils.isEmpty(bean.data.list)) return;
        // The share button only appears when share_is_able is "1". The click handler captures this
        // bean, so it shares the data from this bind.
        if ("1".equals(bean.data.share.share_is_able)) {
            topBarRightImage.setImageResource(R.drawable.nav_btn_share_black);
            topBarRightImage.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    showShareDialogV2(bean.data.share, 1, 4);
                }
            });
        }

        // Titles and fragments are cleared so that binding again does not repeat the tabs.
        titles.clear();
        fragments.clear();

        // Resets each category's count and child list before regrouping, so a second bind does not
        // add to the totals or duplicate children from the first.
        for (MarriageMaterialTypeItem typeItem : bean.data.material_arr) {
            for (MarriageMaterialItem materialItem : typeItem.cate_name_arr) {
                materialItem.progress_over = 0;
                materialItem.list.clear();
            }
        }
        for (MarriageMaterialTypeItem typeItem : bean.data.material_arr) {
            titles.add(typeItem.title);
            // Each child goes under the type whose title equals its area and the category whose
            // title equals its cate_name. Children that match no type or category are left out.
            // For example, a child whose area equals the second type's title, with a matching
            // cate_name and status "1", lands in that category's list and raises its progress_over
            // from 0 to 1.
            for (MarriageMaterialChildItem childItem : bean.data.list) {
                if (childItem.area.equals(typeItem.title)) {
                    for (MarriageMaterialItem materialItem : typeItem.cate_name_arr) {
                        if (childItem.cate_name.equals(materialItem.title)) {
                            // The first option whose selected value is "1" becomes the child's
                            // subtitle. If no option is selected, the subtitle keeps whatever
                            // value it had.
                            for (MarriageMaterIalOptionItem optionItem : childItem.option) {
                                if ("1".equals(optionItem.selected)) {
                                    childItem.subtitle = optionItem.value;
                                    break;
                                }
                            }
                            //统计完成数量
                            if ("1".equals(childItem.status)) {
                                materialItem.progress_over++;
                            }
                            materialItem.list.add(childItem);
                            // Stops at the first category with a matching title, so a child is
                            // counted at most once per type even if two categories share a title.
                            break;
                        }
                    }
                }
            }
            // Adds one fragment right after each type's title, which keeps both lists the same
            // length and order.
            fragments.add(MarriageMaterialFragment.newInstance(typeItem));
        }

        for (MarriageMaterialTypeItem typeItem : bean.data.material_arr) {
            // Marks the first category of every type as selected. Each type therefore needs at
            // least one category, since get(0) is called on every list.
            typeItem.cate_name_arr.get(0).is_selected = true;
        }

        // A new adapter and navigator are built on every bind, replacing any from an earlier bind.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        navigator = new CommonNavigator(getActivityContext());
        navigator.setSkimOver(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                DrawableIndicator indicator = new DrawableIndicator(context);
                indicator.setMode(DrawableIndicator.MODE_EXACTLY);
                indicator.setDrawableWidth(context.getResources().getDimension(R.dimen.dp_24));
                indicator.setDrawableHeight(context.getResources().getDimension(R.dimen.dp_4));
                indicator.setIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.btn_ff7fb6_ff639b_bg_c2));
                indicator.setYOffset((int) context.getResources().getDimension(R.dimen.dp_4));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(final Context context, final int index) {
                ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(titles.get(index));
                // getDimension already returns pixels, so the size is applied with the pixel unit
                // rather than as sp.
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp_15));
                simplePagerTitleView.setTypeface(Typeface.DEFAULT_BOLD);
                int paddingLeft = (int) context.getResources().getDimension(R.dimen.dp_20);
                int paddingMiddle = (int) context.getResources().getDimension(R.dimen.dp_10);
                // Outer edges get dp_20 and inner edges get dp_10. With a single tab only this
                // first branch runs, so that tab gets dp_20 on the left and dp_10 on the right.
                if (index == 0) {
                    simplePagerTitleView.setPadding(paddingLeft, 0, paddingMiddle, 0);
                } else if (index == titles.size() - 1) {
                    simplePagerTitleView.setPadding(paddingMiddle, 0, paddingLeft, 0);
                } else {
                    simplePagerTitleView.setPadding(paddingMiddle, 0, paddingMiddle, 0);
                }
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.a939CA8));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.a373C42));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a title moves the pager. The bind call below carries pager
                        // scrolling back to the indicator, so the two stay in step.
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

        });
        magicIndicator.setNavigator(navigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Override
    public void onNetworkError(String requestTag, int httpCode, String errorMsg, BaseHaloBean baseHaloBean) {
        super.onNetworkError(requestTag, httpCode, errorMsg, baseHaloBean);
        // showContent runs before either branch, so the loading state is cleared whether the data
        // binds or the empty layout is shown.
        switch (requestTag) {
            case MATERIAL_REQUEST_TAG:
                showContent();
                if ("1".equals(baseHaloBean.iRet)) {
                    bindMaterial((MarriageMaterialBean) baseHaloBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                    showEmptyLayout();
                }
                break;
        }
    }

    /**
     * The id goes in under the key "id", the same key setupContent reads back.
     */
    public static void start(Context context, String id) {
        Intent inten = new Intent(context, MarriageMaterialActivity.class);
        inten.putExtra("id", id);
        ActivityNavigator.startLoginCheckedActivity(context, inten, true);
    }

    @Override
    public void setupContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_marriage_material);
        id = getIntent().getStringExtra("id");
    }


}
