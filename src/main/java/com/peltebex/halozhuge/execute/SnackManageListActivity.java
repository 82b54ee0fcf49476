/*
 * Shows a tabbed list of products for one parent id in a chosen city, with a city picker in the
 * header. The launch extras set the parent id, title and type. A cached city code decides whether
 * products load at once, while the city list is always fetched and, when no city is cached,
 * supplies a default city that triggers the product load. Both responses arrive in onNetworkError,
 * keyed by request tag. Picking a city caches it and posts a CityChangeEvent, which this activity
 * also receives and answers by reloading products; changeEvent then decides whether the response
 * rebuilds the tabs or only refreshes their titles.
 */
package com.peltebex.halozhuge.execute;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.tabs.TabPagerAdapter;
import bus.EventBusHelper;
import ui.click.DebouncedClickListener;
import app.util2.CacheManager;
import app.util2.CollectionUtils;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import event.CityChangeEvent;
import app.bookingui.StorePropFragment;
import http.HttpRequest;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import log.Logger;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import app.util.ResourceUtil;
import app.toast.ToastUtil;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.execute.bean.RegionItem;
import com.peltebex.halozhuge.execute.bean.StoreHousePropListGoodsBean;
import com.peltebex.halozhuge.execute.bean.StoreHousePropListGoodsItem;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesCityListBean;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesCityListItem;
import com.peltebex.halozhuge.view.DrawableIndicator;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SnackManageListActivity extends HaloBaseHttpAppActivity {

    /**
     * These tags send both responses through the one switch in onNetworkError, and each tag is
     * paired with the response class that branch casts to.
     */
    public static final String SNACK_PRODUCT_REQUEST_TAG = "REQUEST_SNACK_PRODUCT";
    public static final String CITY_DATA_REQUEST_TAG = "REQUEST_CITY_DATA";
    public String title;
    public String type;
    public String cityCode;
    public String cityName;
    public String parentId;
    public TextView cityText;

    public TabPagerAdapter pagerAdapter;
    /**
     * The pager adapter and the navigator adapter both hold this same list, so it is cleared and
     * refilled in place rather than replaced.
     */
    public ArrayList<String> titles = new ArrayList<>();
    public CommonNavigator commonNavigator;
    public MagicIndicator magicIndicator;
    public ViewPager viewPager;
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public LinearLayout dateLayout;
    public LinearLayout filterLayout;
    public LinearLayout cityLayout;
    /**
     * Picker entries built from the city list response; while this is empty, tapping the city row
     * does nothing.
     */
    public List<CommonData> cityOptions = new ArrayList<>();
    /**
     * Picker start position; if the current city code is not among the options, it keeps its
     * previous value, which is 0 at first.
     */
    public int selectedCityIndex;
    /**
     * True only while a product response answers a city change after the tabs exist; it makes
     * showGoodsTabs refresh the titles instead of rebuilding the pager and fragments.
     */
    public boolean changeEvent;

    // 视图相关
    public ImageView recordIcon;

    @Override
    public void initContentView(Bundle bundle) {
        setContentView(R.layout.activity_truck_reservation_list);
        // These extras are the ones launch writes; type also decides in bindViews whether the
        // record icon shows.
        if (getIntent() != null) {
            parentId = getIntent().getStringExtra("parent_id");
            title = getIntent().getStringExtra("title");
            type = getIntent().getStringExtra("type");
            Logger.print("---" + parentId);
        }
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
    }

    @Override
    public void bindViews() {
        super.bindViews();
        setEventBusEnabled(true);
        magicIndicator = findViewById(R.id.magicIndicator);
        viewPager = findViewById(R.id.viewPager);
        dateLayout = findViewById(R.id.ll_date);
        dateLayout.setVisibility(View.GONE);
        setCenterTitle(title);
        cityText = findViewById(R.id.tv_city_2);
        recordIcon = findViewById(R.id.iv_record);
        cityLayout = findViewById(R.id.ll_city_2);
        filterLayout = findViewById(R.id.ll_filter);
        cityLayout.setVisibility(View.VISIBLE);
        filterLayout.setVisibility(View.GONE);
        // Only the snack and consumables types get the purchase record entry, which opens the
        // record screen with the same type.
        if ("snack".equals(type) || "consumables".equals(type)) {
            recordIcon.setVisibility(View.VISIBLE);
        }
        // A city cached by an earlier pick or default lets loadData fetch products at once;
        // without one, the city row stays blank until the city list supplies a default.
        cityCode = CacheManager.getInstance().getString(getContext(), "city_code");
        if (!TextUtils.isEmpty(cityCode)) {
            cityName = CacheManager.getInstance().getString(getContext(), "city");
            cityText.setText(cityName);
        }
        cityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before the city list response has arrived there is nothing to pick from.
                if (CollectionUtils.isEmpty(cityOptions)) {
                    return;
                }
                // 定位当前城市在选项中的位置
                for (int i = 0; i < cityOptions.size(); i++) {
                    if (TextUtils.equals(cityCode, cityOptions.get(i).getValue())) {
                        selectedCityIndex = i;
                        break;
                    }
                }
                // The picker opens on the current city; a chosen non-null entry updates the label,
                // the fields and the cache, so the next launch starts on that city.
                PickerDialogs.showOptionPicker(getActivity(), R.layout.pickerview_my_option, "", cityOptions,
                        selectedCityIndex, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        if (cityOptions.get(options1) != null) {
                            cityText.setText(cityOptions.get(options1).getName());
                            cityCode = cityOptions.get(options1).getValue();
                            cityName = cityOptions.get(options1).getName();
                            CacheManager.getInstance().putString(getContext(), "city_code", cityCode);
                            CacheManager.getInstance().putString(getContext(), "city", cityName);
                            // Reset before posting; onChangeEvent, which this activity also
                            // receives, sets it again from whether the navigator exists yet.
                            changeEvent = false;
                            EventBusHelper.getInstance().post(new CityChangeEvent(cityCode));
                        }
                    }
                }, null);
            }
        });
        recordIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                SnackPurchaseRecordActivity.start(getActivity(), type);
            }
        });
    }

    /**
     * Builds the intent with the three extras that initContentView reads back, and starts the
     * screen through the login-checked navigator.
     */
    public static void launch(Context act, String parent_id, String title, String type) {
        Intent intent = new Intent(act, SnackManageListActivity.class);
        intent.putExtra("parent_id", parent_id);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        ActivityNavigator.startLoginCheckedActivity(act, intent, true);
    }

    @Override
    public void loadData() {
        super.loadData();
        // The loading state ends with the product response, or in the city response when there is
        // still no city code and so no product request.
        showLoading();
        if (!TextUtils.isEmpty(cityCode)) {
            requestSnackProducts();
        }
        // The city list is always requested, both to fill the picker and to supply a default city
        // when none is cached.
        requestCityList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(CityChangeEvent event) {
        if (event != null) {
            // Before any product load there are no tabs yet to refresh, so the answer builds them.
            changeEvent = commonNavigator != null;
            cityCode = event.cityCode;
            // The transparent dialog covers the reload and is dismissed when the product response
            // arrives.
            showTransparentDialog();
            requestSnackProducts();
        }
    }

    private void requestCityList() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("page", "snack_edit")
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketWeddingDressCityUrl)
                .setTag(CITY_DATA_REQUEST_TAG)
                .setResponseClass(ClothesCityListBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    private void requestSnackProducts() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("city_code", cityCode)
                .build();
        entity.add("parent_id", parentId);
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketSnackProductUrl)
                .setTag(SNACK_PRODUCT_REQUEST_TAG)
                .setResponseClass(StoreHousePropListGoodsBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    @Override
    public void onNetworkError(String tag, int errorType, String msg, BaseHaloBean baseHaloBean) {
        super.onNetworkError(tag, errorType, msg, baseHaloBean);
        // Both requests land here whatever their outcome; iRet "1" marks success, and any other
        // value shows the server's info message.
        switch (tag) {
            case SNACK_PRODUCT_REQUEST_TAG:
                showContent();
                dismissTransparentDialog();
                if ("1".equals(baseHaloBean.iRet)) {
                    // This cast holds because this tag is only sent with
                    // StoreHousePropListGoodsBean as the response class.
                    StoreHousePropListGoodsBean bean = (StoreHousePropListGoodsBean) baseHaloBean;
                    showGoodsTabs(bean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                    // On failure the tabs are left as they were and the empty layout is shown over
                    // them.
                    showEmptyLayout();
                }
                break;
            case CITY_DATA_REQUEST_TAG:
                if ("1".equals(baseHaloBean.iRet)) {
                    ClothesCityListBean cityBean = (ClothesCityListBean) baseHaloBean;
                    if (null != cityBean.data && !CollectionUtils.isEmpty(cityBean.data.list)) {
                        cityOptions.clear();
                        cityOptions.clear();
                        for (ClothesCityListItem item : cityBean.data.list) {
                            //如果城市列表中包含默认，直接加载当前城市的推荐商品
                            if (TextUtils.isEmpty(cityCode) && (item.city.contains(ResourceUtil.getStringValue(R.string.Sanya)) || item.city.contains("三亚"))) {
                                cityCode = item.city_code;
                                cityName = item.city;
                                cityText.setText(cityName);
                                CacheManager.getInstance().putString(getContext(), "city_code", item.city_code);
                                CacheManager.getInstance().putString(getContext(), "city", cityName);
                                requestSnackProducts();
                            }
                            // The option index is the item's position in the response list, so the
                            // third city gets 2; the value is the city code that the picker click
                            // matches against cityCode.
                            CommonData commonData = new CommonData(cityBean.data.list.indexOf(item), item.city, item.city_code);
                            cityOptions.add(commonData);
                        }
                    }
                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                }
                // With no city there is no product request pending, so the loading state is ended
                // here instead.
                if (TextUtils.isEmpty(cityCode)) {
                    showContent();
                }
                break;
        }
    }

    // 统计各状态商品数量并生成标签标题
    public final void buildTabTitles(StoreHousePropListGoodsBean bean) {
        if (bean != null) {
            if (bean.data != null && !CollectionUtils.isEmpty(bean.data.list)) {
                // Each prop counts once in the total and once in off-shelf when is_enable is "0".
                // It counts in in-stock or sold-out only if it has a region, so the other three
                // counts need not add up to the total. Example: props with stock 5, with stock 0
                // and is_enable "0", and with no region give 3, 1, 1 and 1.
                int totalCount = 0;
                int inStockCount = 0;
                int soldOutCount = 0;
                int offShelfCount = 0;
                for (StoreHousePropListGoodsItem goodsItem : bean.data.list) {
                    if (!CollectionUtils.isEmpty(goodsItem.list)) {
                        totalCount += goodsItem.list.size();
                        for (StoreHousePropListGoodsItem.PropBean prop : goodsItem.list) {
                            if ("0".equals(prop.is_enable)) {
                                offShelfCount++;
                                Logger.print("pro--" + prop.name);
                                Logger.print("pro-is_enable-" + prop.is_enable);
                                Logger.print("pro-stock-" + (prop.region != null ? prop.region.stock : null));
                            }
                            RegionItem region = prop.region;
                            if (region != null) {
                                if (region.stock == 0) {
                                    soldOutCount++;
                                } else {
                                    inStockCount++;
                                }
                            }
                        }
                    }
                }
                // Titles are added in the fixed order all, in stock, sold out, off shelf, and
                // showGoodsTabs creates the fragment for each index in the same order.
                titles.add("全部(" + totalCount + ")");
                titles.add("有库存(" + inStockCount + ")");
                titles.add("已售罄(" + soldOutCount + ")");
                titles.add("已下架(" + offShelfCount + ")");
            }
            // The navigator adapter reads titles each time it is notified, so the new counts
            // appear without a rebuild. If the new city has no goods, titles stays empty and the
            // navigator refreshes to no tabs.
            if (changeEvent) {
                commonNavigator.notifyDataSetChanged();
            }
        }
    }

    /**
     * Titles and fragments are cleared so that repeated responses do not append duplicate tabs.
     */
    public final void showGoodsTabs(StoreHousePropListGoodsBean bean) {
        titles.clear();
        buildTabTitles(bean);
        // After a city change the existing pager and navigator are kept, so the rebuild below runs
        // only for the first load or a reload that is not a city change. The pager holds the
        // fragments list itself, so it is cleared only for a rebuild.
        if (changeEvent) {
            return;
        }
        // On a rebuild the old fragments are dropped so that each title gets exactly one page.
        fragments.clear();
        for (int i = 0; i < titles.size(); i++) {
            // Each fragment gets its tab index together with the city and parent id current at
            // build time.
            fragments.add(StorePropFragment.newInstance(i, cityCode, parentId));
        }
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // With four tabs, a limit of 3 keeps every page alive from any position.
        viewPager.setOffscreenPageLimit(3);
        commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The count follows titles live, so notifyDataSetChanged after a city change picks
                // up the refilled list.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                DrawableIndicator indicator = new DrawableIndicator(context);
                // The indicator is a fixed-size drawable sized from dimension resources rather
                // than from the title width.
                indicator.setMode(DrawableIndicator.MODE_EXACTLY);
                indicator.setDrawableWidth(context.getResources().getDimension(R.dimen.dp_24));
                indicator.setDrawableHeight(context.getResources().getDimension(R.dimen.dp_4));
                indicator.setIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.btn_37b1fc_1b7bf8_bg_c2));
                indicator.setYOffset((int) context.getResources().getDimension(R.dimen.dp_4));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setText(titles.get(index));
                // The size is passed in pixels because getDimension has already converted the dp
                // resource.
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
                titleView.setNormalColor(ContextCompat.getColor(context, R.color.a939CA8));
                titleView.setSelectedColor(ContextCompat.getColor(context, R.color.a373C42));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a title switches the pager. ViewPagerHelper.bind keeps the
                        // indicator in step when the user swipes.
                        viewPager.setCurrentItem(index);
                    }
                });
                // Each call builds a fresh view, so a notifyDataSetChanged shows the current title
                // text for each index.
                return titleView;
            }
        });
        // Binding after setNavigator lets the pager's scroll and selection drive the indicator,
        // and the title click handlers drive the pager.
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }
}
