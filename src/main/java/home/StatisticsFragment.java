/*
 * Shows brand-filtered statistics as a list of titled sections, with a picker for choosing the
 * brand. A full load runs in steps: loadData fetches the brand list, and setBrandData settles on a
 * brand stored in BrandFilterCache and wires the picker. setBrandData then requests statistics for
 * that brand's id, and showStatisticsData turns the response into list items. Picking another
 * brand saves it in the cache and posts FilterChangedEvent, which this fragment handles by running
 * the whole chain again. loadedFlag, shared by both requests, decides whether a failure shows the
 * error state or only ends the refresh.
 */
package home;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.homepage.bean.FilterBrandBean;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.homepage.bean.StatisticsBean;
import com.peltebex.halozhuge.homepage.bean.StatisticsItemOverview;
import com.peltebex.halozhuge.homepage.bean.StatisticsItemTitle;
import com.peltebex.halozhuge.manager.BrandFilterCache;
import com.peltebex.halozhuge.timepage.bean.FilterTypeItem;
import com.peltebex.halozhuge.usercenter.SettingActivity;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;

import java.util.ArrayList;
import java.util.List;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;

import event.FilterChangedEvent;
import app.binder.StatisticsTitleBinder;
import app.binder.StatisticsTypeAdapter;

import app.page.BaseListFragment;

import bus.EventBusHelper;

import listend.ListEndAdapter;

import ui.click.DebouncedClickListener;

import http.HttpRequest;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import me.drakeet.multitype.MultiTypeAdapter;

import app.util.ResourceUtil;

import app.toast.ToastUtil;

import app.util2.CollectionUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StatisticsFragment extends BaseListFragment {
    public static final String REQUEST_DATA = "request_data";
    public static final String REQUEST_BRAND_DATA = "REQUEST_BRAND_DATA";
    public View statusBarView;
    public int pageType = 76;
    public ImageView settingView;
    /**
     * Assigned in initEvent, not initView, and kept invisible until setBrandData has a brand to
     * show.
     */
    public LinearLayout chooseBrandLayout;
    public TextView chooseBrandText;
    public FilterBrandBean brandBean;

    public StatisticsBean statisticsBean;
    public ImageView screenView;
    /**
     * Null until the first completed statistics response, then "1". From then on, errors from
     * either request only stop the refresh. The brand response never sets it.
     */
    public String loadedFlag;

    public static Fragment newInstance() {
        return new StatisticsFragment();
    }

    /**
     * First step of a full load; the response reaches setBrandData through onRequestComplete.
     */
    private void requestBrandData() {
        HLRequestParamsEntity params = new HLRequestParamsEntity().build();
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder().setCallback(this).setMethod(2001).setUrl(AppConfig.scheduleBrandUrl).setTag(REQUEST_BRAND_DATA).setBeanClass(FilterBrandBean.class).setParams(params);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    /**
     * Sends brand_id from the cached filter item, or an empty string when nothing is cached. The
     * statistics therefore follow whatever brand was last stored in BrandFilterCache.
     */
    private void requestStatisticsData(boolean z) {
        HLRequestParamsEntity params = new HLRequestParamsEntity()
                .add("brand_id",
                        BrandFilterCache.getBrandFilterItem() != null ? BrandFilterCache.getBrandFilterItem().id : ""
                ).build();
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder().setCallback(this).setMethod(2001).setUrl(AppConfig.marketTravelStatisticIndexV15Url).setTag(REQUEST_DATA).setBeanClass(StatisticsBean.class).setParams(params);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    private void setBrandData(final FilterBrandBean brandListBean) {
        // An empty brand list ends the load here. The statistics request is never sent, so this
        // branch closes the loading view itself and shows the error state.
        if (CollectionUtils.isEmpty(brandListBean.data)) {
            hideLoading();
            showError();
            ToastUtil.showToastWithoutContext("品牌列表不存在");
            return;
        }

        // Uses the cached brand when it has an id. Otherwise it takes the first brand in the list
        // and saves it, so the next request and the picker see the same choice.
        FilterTypeItem filterTypeItem = BrandFilterCache.getBrandFilterItem();
        if (filterTypeItem == null || TextUtils.isEmpty(filterTypeItem.id)) {
            filterTypeItem = brandListBean.data.get(0);
            BrandFilterCache.saveBrandFilterItem(filterTypeItem);
        }

        // contains becomes true only when some brand in the new list has the cached id, and the
        // loop stops at the first match. Example: a cached id 9 with a list holding ids 5 and 9
        // keeps 9. A list holding only 5 and 7 falls into the branch below and saves 5.
        boolean contains = false;

        for (FilterTypeItem item : brandListBean.data) {
            if (item.id.equals(filterTypeItem.id)) {
                int position = brandListBean.data.indexOf(item);
                if (position != -1) {
                    contains = true;
                }
                break;
            }
        }

        // 如果有缓存，缓存的品牌在新的列表里不存在了，则取第一项
        if (!contains) {
            filterTypeItem = brandListBean.data.get(0);
            BrandFilterCache.saveBrandFilterItem(filterTypeItem);
        }

        // Each option keeps the list position as its key, the title as its name and the brand id
        // as its value, so options.get(i) lines up with brandListBean.data.get(i).
        final List<CommonData> options = new ArrayList<>();
        for (int nI = 0; nI < brandListBean.data.size(); nI++) {
            options.add(new CommonData(nI, brandListBean.data.get(nI).title, brandListBean.data.get(nI).id));
        }

        // Each call to setBrandData sets a new listener holding that call's brand list and
        // options, so the picker always reflects the latest brand response.
        chooseBrandLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Reads the cache again at click time, because the brand may have changed since
                // this listener was set.
                FilterTypeItem filterTypeItem = BrandFilterCache.getBrandFilterItem();

                // Stays at position 0 when the cached id is not in the list.
                int selectedIndex = 0;

                // 找到当前选中品牌在列表中的位置
                for (FilterTypeItem item : brandListBean.data) {
                    if (item.id.equals(filterTypeItem.id)) {
                        selectedIndex = brandListBean.data.indexOf(item);
                        break;
                    }
                }

                final int finalSelectedIndex = selectedIndex;

                PickerDialogs.showOptionPicker(getActivity(),
                        R.layout.pickerview_my_option, "", options, selectedIndex, new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                                // Choosing the brand already selected does nothing. Otherwise the
                                // chosen option's id and name are saved as the filter and
                                // FilterChangedEvent is posted, which makes onEvent reload.
                                // Example: with brand ids 5 and 9 and 9 cached, the picker opens
                                // at position 1, and choosing position 0 saves id 5.
                                if (options1 != finalSelectedIndex) {
                                    // 选中的不是之前选中的，更新选中的
                                    BrandFilterCache.saveBrandFilterItem(new FilterTypeItem(options.get(options1).getValue(), options.get(options1).getName(), null));

                                    EventBusHelper.getDefault().post(new FilterChangedEvent());
                                }
                            }
                        }, null);
            }
        });

        // The label and chooser are shown only after a brand has been settled, so the chooser
        // never appears empty.
        chooseBrandText.setText(filterTypeItem.title);
        chooseBrandLayout.setVisibility(View.VISIBLE);

        // Second step of the chain. The loading view shown by loadData stays up until this
        // response arrives.
        requestStatisticsData(true);
    }

    @Override
    public void onRequestError(String action, int id, String message, BaseHaloBean bean) {
        super.onRequestError(action, id, message, bean);
        // Both requests share one error path, so a failed brand request and a failed statistics
        // request look the same on screen.
        switch (action) {
            case REQUEST_DATA:
            case REQUEST_BRAND_DATA:
                if ("1".equals(loadedFlag)) {
                    // 已加载过数据时不再显示错误状态
                    finishRefresh();
                    return;
                }

                hideLoading();
                screenView.setVisibility(View.GONE);
                showError();
                break;
        }
    }

    @Override
    public void onRequestComplete(String action, int id, String message, BaseHaloBean bean) {
        super.onRequestComplete(action, id, message, bean);
        switch (action) {
            case REQUEST_DATA:
                hideLoading();
                screenView.setVisibility(View.GONE);
                // Set before the result code is checked, so a refused statistics response also
                // counts as loaded.
                loadedFlag = "1";
                if ("1".equals(bean.iRet)) {
                    statisticsBean = (StatisticsBean) bean;
                    showStatisticsData(statisticsBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), bean.info);
                    showError();
                }
                break;
            case REQUEST_BRAND_DATA:
                // A successful brand response leaves the loading view up for the statistics
                // request, which clears it; a refused one or an empty list closes it here.
                if ("1".equals(bean.iRet)) {
                    brandBean = (FilterBrandBean) bean;
                    setBrandData(brandBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), bean.info);
                    hideLoading();
                    showError();
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        requestStatisticsData(true);
    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        adapter.register(StatisticsItemOverview.class, new StatisticsTypeAdapter());
        adapter.register(StatisticsItemTitle.class, new StatisticsTitleBinder());
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        requestBrandData();
    }

    @Override
    public void loadMoreData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_statistics;
    }

    @Override
    public void initView() {
        super.initView();
        setEventBusEnabled(true);
        refreshLayout.setEnableLoadMore(false);
        statusBarView = rootView.findViewById(R.id.view_status_bar);
        ViewGroup.LayoutParams statusBar = statusBarView.getLayoutParams();
        statusBar.height = ImmersionBar.getStatusBarHeight(this);

        settingView = (ImageView) rootView.findViewById(R.id.iv_setting);
        screenView = (ImageView) rootView.findViewById(R.id.view_screen);
    }

    public final void showStatisticsData(StatisticsBean bean) {
        // Drops a response that arrives when there is no host activity or it is destroyed, leaving
        // the list untouched.
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }

        // A response without data shows the empty state instead of the list and still ends the
        // refresh.
        if (bean == null || bean.data == null) {
            stateLayout.showEmpty(com.peltebex.app.R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            finishRefresh();
            return;
        }

        // The list is rebuilt from scratch. Each section below is added only when its server list
        // is non-empty and always in this fixed order, so absent sections just shorten the list.
        clearItems();

        // The overview section comes first and has its own binder. Its title comes from a string
        // resource rather than a literal.
        if (!CollectionUtils.isEmpty(bean.data.overall)) {
            StatisticsItemOverview itemOverview = new StatisticsItemOverview();
            itemOverview.title = ResourceUtil.getStringValue(R.string.Data_screening);
            itemOverview.list = bean.data.overall;
            addItem(itemOverview);
        }

        if (!CollectionUtils.isEmpty(bean.data.performance)) {
            StatisticsItemTitle statisticsItemTitle = new StatisticsItemTitle();
            statisticsItemTitle.title = "绩效统计";
            // type is stored on the item for its binder. Only the first six titled sections set
            // it; the sections from group_channel on leave it at its default.
            statisticsItemTitle.type = "performance";
            statisticsItemTitle.list = bean.data.performance;
            addItem(statisticsItemTitle);

        }

        if (!CollectionUtils.isEmpty(bean.data.channel)) {
            StatisticsItemTitle statisticsItemTitle = new StatisticsItemTitle();
            statisticsItemTitle.title = "获客统计";
            statisticsItemTitle.type = "channel";
            statisticsItemTitle.list = bean.data.channel;
            addItem(statisticsItemTitle);
        }

        if (!CollectionUtils.isEmpty(bean.data.channel_live_alone)) {
            StatisticsItemTitle statisticsItemTitle = new StatisticsItemTitle();
            statisticsItemTitle.title = "直播账号统计";
            statisticsItemTitle.type = "channel_alone";
            statisticsItemTitle.list = bean.data.channel_live_alone;
            addItem(statisticsItemTitle);
        }

        if (!CollectionUtils.isEmpty(bean.data.channel_alone)) {
            StatisticsItemTitle statisticsItemTitle = new StatisticsItemTitle();
            statisticsItemTitle.title = "运营帐号统计";
            statisticsItemTitle.type = "channel_alone";
            statisticsItemTitle.list = bean.data.channel_alone;
            addItem(statisticsItemTitle);
        }

        if (!CollectionUtils.isEmpty(bean.data.channel_user)) {
            StatisticsItemTitle statisticsItemTitle = new StatisticsItemTitle();
            statisticsItemTitle.title = "运营人员统计";
            statisticsItemTitle.type = "channel_user";
            statisticsItemTitle.list = bean.data.channel_user;
            addItem(statisticsItemTitle);
        }

        if (!CollectionUtils.isEmpty(bean.data.live_user)) {
            StatisticsItemTitle statisticsItemTitle = new StatisticsItemTitle();
            statisticsItemTitle.title = "直播人员统计";
            statisticsItemTitle.type = "channel_user";
            statisticsItemTitle.list = bean.data.live_user;
            addItem(statisticsItemTitle);
        }

        if (!CollectionUtils.isEmpty(bean.data.group_channel)) {
            StatisticsItemTitle statisticsItemTitle = new StatisticsItemTitle();
            statisticsItemTitle.title = "市场分组统计";
            statisticsItemTitle.list = bean.data.group_channel;
            addItem(statisticsItemTitle);
        }

        if (!CollectionUtils.isEmpty(bean.data.scene)) {
            StatisticsItemTitle statisticsItemTitle = new StatisticsItemTitle();
            statisticsItemTitle.title = "场景统计";
            statisticsItemTitle.list = bean.data.scene;
            addItem(statisticsItemTitle);
        }

        if (!CollectionUtils.isEmpty(bean.data.hotel)) {
            StatisticsItemTitle statisticsItemTitle = new StatisticsItemTitle();
            statisticsItemTitle.title = "酒店统计";
            statisticsItemTitle.list = bean.data.hotel;
            addItem(statisticsItemTitle);
        }

        if (!CollectionUtils.isEmpty(bean.data.bd)) {
            StatisticsItemTitle statisticsItemTitle = new StatisticsItemTitle();
            statisticsItemTitle.title = "BD统计";
            statisticsItemTitle.list = bean.data.bd;
            addItem(statisticsItemTitle);
        }

        if (!CollectionUtils.isEmpty(bean.data.wedding_dress)) {
            StatisticsItemTitle statisticsItemTitle = new StatisticsItemTitle();
            statisticsItemTitle.title = "婚纱统计";
            statisticsItemTitle.list = bean.data.wedding_dress;
            addItem(statisticsItemTitle);
        }

        if (!CollectionUtils.isEmpty(bean.data.proposal)) {
            StatisticsItemTitle statisticsItemTitle = new StatisticsItemTitle();
            statisticsItemTitle.title = "提案统计";
            statisticsItemTitle.list = bean.data.proposal;
            addItem(statisticsItemTitle);
        }

        if (!CollectionUtils.isEmpty(bean.data.customer)) {
            StatisticsItemTitle statisticsItemTitle = new StatisticsItemTitle();
            statisticsItemTitle.title = "客户统计";
            statisticsItemTitle.list = bean.data.customer;
            addItem(statisticsItemTitle);
        }

        if (!CollectionUtils.isEmpty(bean.data.exteranl)) {
            StatisticsItemTitle statisticsItemTitle = new StatisticsItemTitle();
            statisticsItemTitle.title = "外部四大统计";
            statisticsItemTitle.list = bean.data.exteranl;
            addItem(statisticsItemTitle);
        }

        if (!CollectionUtils.isEmpty(bean.data.sales)) {
            StatisticsItemTitle statisticsItemTitle = new StatisticsItemTitle();
            statisticsItemTitle.title = "销售统计";
            statisticsItemTitle.list = bean.data.sales;
            addItem(statisticsItemTitle);
        }

        if (!CollectionUtils.isEmpty(bean.data.planner)) {
            StatisticsItemTitle statisticsItemTitle = new StatisticsItemTitle();
            statisticsItemTitle.title = "统筹统计";
            statisticsItemTitle.list = bean.data.planner;
            addItem(statisticsItemTitle);
        }

        if (!CollectionUtils.isEmpty(bean.data.planner_wework)) {
            StatisticsItemTitle statisticsItemTitle = new StatisticsItemTitle();
            statisticsItemTitle.title = "统筹回复统计";
            statisticsItemTitle.list = bean.data.planner_wework;
            addItem(statisticsItemTitle);
        }

        if (!CollectionUtils.isEmpty(bean.data.planner_manager)) {
            StatisticsItemTitle statisticsItemTitle = new StatisticsItemTitle();
            statisticsItemTitle.title = "管家统计";
            statisticsItemTitle.list = bean.data.planner_manager;
            addItem(statisticsItemTitle);
        }

        if (!CollectionUtils.isEmpty(bean.data.host)) {
            StatisticsItemTitle statisticsItemTitle = new StatisticsItemTitle();
            statisticsItemTitle.title = "司仪统计";
            statisticsItemTitle.list = bean.data.host;
            addItem(statisticsItemTitle);
        }

        if (!CollectionUtils.isEmpty(bean.data.photographer)) {
            StatisticsItemTitle statisticsItemTitle = new StatisticsItemTitle();
            statisticsItemTitle.title = "摄影统计";
            statisticsItemTitle.list = bean.data.photographer;
            addItem(statisticsItemTitle);
        }

        if (!CollectionUtils.isEmpty(bean.data.sample_photographer)) {
            StatisticsItemTitle statisticsItemTitle = new StatisticsItemTitle();
            statisticsItemTitle.title = "摄影家统计";
            statisticsItemTitle.list = bean.data.sample_photographer;
            addItem(statisticsItemTitle);
        }

        if (!CollectionUtils.isEmpty(bean.data.cameraman)) {
            StatisticsItemTitle statisticsItemTitle = new StatisticsItemTitle();
            statisticsItemTitle.title = "摄像统计";
            statisticsItemTitle.list = bean.data.cameraman;
            addItem(statisticsItemTitle);
        }

        if (!CollectionUtils.isEmpty(bean.data.sample_cameraman)) {
            StatisticsItemTitle statisticsItemTitle = new StatisticsItemTitle();
            statisticsItemTitle.title = "摄像家统计";
            statisticsItemTitle.list = bean.data.sample_cameraman;
            addItem(statisticsItemTitle);
        }

        if (!CollectionUtils.isEmpty(bean.data.dresser)) {
            StatisticsItemTitle statisticsItemTitle = new StatisticsItemTitle();
            statisticsItemTitle.title = "彩妆统计";
            statisticsItemTitle.list = bean.data.dresser;
            addItem(statisticsItemTitle);
        }

        if (!CollectionUtils.isEmpty(bean.data.truing_planner)) {
            StatisticsItemTitle statisticsItemTitle = new StatisticsItemTitle();
            statisticsItemTitle.title = "修图统计";
            statisticsItemTitle.list = bean.data.truing_planner;
            addItem(statisticsItemTitle);
        }

        if (!CollectionUtils.isEmpty(bean.data.editing_cameraman)) {
            StatisticsItemTitle statisticsItemTitle = new StatisticsItemTitle();
            statisticsItemTitle.title = "剪辑统计";
            statisticsItemTitle.list = bean.data.editing_cameraman;
            addItem(statisticsItemTitle);
        }

        if (!CollectionUtils.isEmpty(bean.data.pm)) {
            StatisticsItemTitle statisticsItemTitle = new StatisticsItemTitle();
            statisticsItemTitle.title = "项目经理统计";
            statisticsItemTitle.list = bean.data.pm;
            addItem(statisticsItemTitle);
        }

        if (!CollectionUtils.isEmpty(bean.data.flower_art)) {
            StatisticsItemTitle statisticsItemTitle = new StatisticsItemTitle();
            statisticsItemTitle.title = "花艺统计";
            statisticsItemTitle.list = bean.data.flower_art;
            addItem(statisticsItemTitle);
        }

        if (!CollectionUtils.isEmpty(bean.data.perform)) {
            StatisticsItemTitle statisticsItemTitle = new StatisticsItemTitle();
            statisticsItemTitle.title = "执行统计";
            statisticsItemTitle.list = bean.data.perform;
            addItem(statisticsItemTitle);
        }

        if (!CollectionUtils.isEmpty(bean.data.guest_car)) {
            StatisticsItemTitle statisticsItemTitle = new StatisticsItemTitle();
            statisticsItemTitle.title = "客车司机统计";
            statisticsItemTitle.list = bean.data.guest_car;
            addItem(statisticsItemTitle);
        }

        if (!CollectionUtils.isEmpty(bean.data.van)) {
            StatisticsItemTitle statisticsItemTitle = new StatisticsItemTitle();
            statisticsItemTitle.title = "货车司机统计";
            statisticsItemTitle.list = bean.data.van;
            addItem(statisticsItemTitle);
        }

        if (!CollectionUtils.isEmpty(bean.data.finance)) {
            StatisticsItemTitle statisticsItemTitle = new StatisticsItemTitle();
            statisticsItemTitle.title = "财务统计";
            statisticsItemTitle.list = bean.data.finance;
            addItem(statisticsItemTitle);
        }

        // The end marker goes in as a footer rather than a regular item, after every section.
        addFooterItem(new ListEndItem());

        notifyItemsChanged();
        finishRefresh();
        notifyItemsChanged();
    }

    @Override
    public void initEvent() {
        super.initEvent();
        settingView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                SettingActivity.start(getActivity());
            }
        });

        chooseBrandLayout = rootView.findViewById(R.id.ll_choose_brand);
        chooseBrandText = rootView.findViewById(R.id.tv_choose_brand);
        chooseBrandLayout.setVisibility(View.INVISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FilterChangedEvent event) {
        FilterTypeItem filterTypeItem = BrandFilterCache.getBrandFilterItem();
        chooseBrandText.setText(filterTypeItem.title);
        loadData();
    }
}
