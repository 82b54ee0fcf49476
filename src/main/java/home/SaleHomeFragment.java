/*
 * Drives a sales home list through a chain of requests. loadData fetches the brand list,
 * bindBrandData settles the selected brand and requests the month's sales data, and a sales
 * response is bound and then followed by a rank request whose binder ends loading. Two shared
 * values steer the sales and rank requests: the brand held in BrandFilterCache, and the year-month
 * string in month, which only the sales request sends. Picking another brand saves it to the cache
 * and posts a FilterChangedEvent, whose handler here restarts the whole chain. Choosing a month in
 * the time picker re-runs only the sales and rank steps.
 */
package home;

import me.drakeet.multitype.MultiTypeAdapter;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;

import app.page.BaseListFragment;

import app.binder.BlockDataAdapter;
import app.binder.SaleRankPanelBinder;

import bus.EventBusHelper;

import app.statistics.adapter.ProgressChartBinder;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.auxiliarybot.SaleQAndAActivity;
import com.peltebex.halozhuge.baserooter.layoutview.StateLayout;
import com.peltebex.halozhuge.detail.SearchCustomerActivity;
import com.peltebex.halozhuge.homepage.banner.SaleHomeBean;
import com.peltebex.halozhuge.homepage.banner.SaleHomeData;
import com.peltebex.halozhuge.homepage.bean.BlockData;
import com.peltebex.halozhuge.homepage.bean.BlockItem;
import com.peltebex.halozhuge.homepage.bean.FilterBrandBean;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.homepage.bean.RankBean;
import com.peltebex.halozhuge.homepage.bean.RankData;
import com.peltebex.halozhuge.manager.BrandFilterCache;
import com.peltebex.halozhuge.statistics.bean.ProgressChartItem;
import com.peltebex.halozhuge.statistics.bean.ProgressFilterChartItem;
import com.peltebex.halozhuge.timepage.bean.FilterTypeItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;
import com.peltebex.hlpickview.TimePickerHelper;

import event.FilterChangedEvent;

import app.sale.home.SaleHomeBinder;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import library.util.Callback;

import listend.ListEndAdapter;

import ui.click.DebouncedClickListener;

import http.HttpRequest.RequestBuilder2;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import screen.ScreenUtils;
import screen.ScreenUtils;

import app.skeleton.SkeletonLoader;

import app.toast.ToastUtil;

import app.util2.CollectionUtils;
import app.util2.DateUtils2;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

public class SaleHomeFragment extends BaseListFragment {
    /**
     * Tags that route each response in onRequestSuccess; each of the three request methods sets
     * one of them.
     */
    public static final String REQUEST_DATA_KEY = "request_data";
    public static final String REQUEST_RANK_DATA_KEY = "request_rank_data";
    public static final String REQUEST_BRAND_DATA_KEY = "REQUEST_BRAND_DATA";

    public FrameLayout titleLayout;
    public LinearLayout searchLayout;
    public LinearLayout chooseBrandLayout;
    public TextView chooseBrandText;
    /**
     * Initial value only; initView replaces it with the status bar height plus the dp_44 dimension
     * before applying it to the title layout.
     */
    public int titleHeight = 68 + 8;

    public TimePickerView timePicker;
    /**
     * Selected month in DateUtils2.yearMonthFormat form. initView sets it to the current month and
     * the time picker replaces it. It is sent with every sales request and copied into the first
     * progress chart's select_time.
     */
    public String month;

    public ImageView helperImage;
    public boolean needsRefresh = true;

    /**
     * Builds the year-and-month picker once, from initView; chart time callbacks call
     * timePicker.setDate and rely on it existing. Confirming a date stores it in month, shows the
     * transparent dialog and re-requests sales data, whose response dismisses that dialog.
     */
    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();

        //起始时间
        Calendar startDate = Calendar.getInstance();
        // Keeps today's month and day but moves the year to 2020, so the selectable range runs
        // from then up to the end date, which is now.
        startDate.set(2020, startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH));
        //结束时间
        Calendar endDate = Calendar.getInstance();
        timePicker = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {
                month = DateUtils2.formatDate(date, DateUtils2.yearMonthFormat);
                showTransparentDialog();
                requestSaleData();
            }
        }).setType(new boolean[]{true, true, false, false, false, false})
                .setLayoutRes(R.layout.pickerview_my_time, new CustomListener() {
                    @Override
                    public void customLayout(final View v) {
                        final Button tvSubmit = (Button) v.findViewById(R.id.btnSubmit);
                        final Button ivCancel = (Button) v.findViewById(R.id.btnCancel);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData makes the picker call onTimeSelect with the wheels'
                                // current date; cancel only dismisses, so month is left unchanged.
                                timePicker.returnData();
                                timePicker.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                timePicker.dismiss();
                            }
                        });
                    }
                })
                .isCyclic(true)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setContentTextSize(ScreenUtils.pxToSp(getActivity(), getResources().getDimension(com.peltebex.app.R.dimen.dp_18))).setLabel("年", "月", "日", "时", "分", "秒").isCenterLabel(false).isDialog(true)
                .setDividerColor(ContextCompat.getColor(getActivity(), com.peltebex.app.R.color.eeeeee))
                .build();
        ((TextView) timePicker.getDialogContainerLayout().findViewById(R.id.btnSubmit)).setText("确定");
    }

    public static Fragment newInstance() {
        return new SaleHomeFragment();
    }

    /**
     * Sends the cached brand id, or an empty string when no brand is cached, together with month.
     * The reply returns under REQUEST_DATA_KEY.
     */
    private void requestSaleData() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("brand_id", BrandFilterCache.getBrandFilterItem() != null ? BrandFilterCache.getBrandFilterItem().id : "")
                .add("month", month)
                .build();
        RequestBuilder2 builder = new RequestBuilder2()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketSaleIndexV2Url)
                .setTag(REQUEST_DATA_KEY)
                .setResponseClass(SaleHomeBean.class)
                .setParams(entity);
        ApiRequestHelper.sendAltRequest(getContext(), builder);
    }

    /**
     * Dispatches by tag, and a response counts as successful only when iRet equals "1". On failure
     * its info text is toasted and the state layout hidden. The sales branch dismisses the
     * transparent dialog on every response. On success it then chains the rank request, so rank
     * rows are still requested after bindSaleHomeData has shown the empty state.
     */
    @Override
    public void onRequestSuccess(String requestCode, int resultCode, String resultInfo, BaseHaloBean data) {
        super.onRequestSuccess(requestCode, resultCode, resultInfo, data);
        switch (requestCode) {
            case REQUEST_DATA_KEY:
                showLoadingState();
                dismissTransparentDialog();
                if ("1".equals(data.iRet)) {
                    bindSaleHomeData((SaleHomeBean) data);
                    requestRankData(false);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), data.info);
                    hideStateLayout();
                }
                break;
            case REQUEST_RANK_DATA_KEY:
                if ("1".equals(data.iRet)) {
                    bindRankData((RankBean) data);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), data.info);
                    hideStateLayout();
                }
                break;
            case REQUEST_BRAND_DATA_KEY:
                if ("1".equals(data.iRet)) {
                    bindBrandData((FilterBrandBean) data);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), data.info);
                    hideStateLayout();
                }
                break;
        }
    }

    @Override
    public void setupStateLayout() {
        super.setupStateLayout();
        // 设置自定义加载视图
        showLoadingView(stateLayout);
    }

    /**
     * Pull-to-refresh reloads sales and then rank data; the brand list is not fetched again.
     */
    @Override
    public void onRefresh() {
        requestSaleData();
    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        adapter.register(SaleHomeData.class, new SaleHomeBinder());
        adapter.register(ProgressChartItem.class, new ProgressChartBinder().setMoreFilterListener(new Callback<ProgressChartItem>() {
            @Override
            public void onResult(ProgressChartItem item) {
                // Opens an option picker over select_list, preselected at the position of
                // select_data in that list.
                PickerDialogs.showOptionPicker(getActivity(), R.layout.pickerview_my_option, "请选择", item.select_list, item.select_list.indexOf(item.select_data), new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int option1, int option2, int option3, View v) {
                        // Only the filter whose title equals the chosen entry's value becomes
                        // selected. bindSaleHomeData builds entries with the title as value, so
                        // choosing the second entry selects list.get(1) and shows its block_item.
                        item.select_data = item.select_list.get(option1);
                        for (ProgressFilterChartItem filterItem : item.list) {
                            if (filterItem.title.equals(item.select_data.getValue())) {
                                filterItem.is_selected = true;
                                updateBlockItems(filterItem.block_item);
                            } else {
                                filterItem.is_selected = false;
                            }
                        }
                        notifyDataChanged();
                    }
                }, null);
            }
        }).setFilterListener(new Callback<ProgressChartItem>() {
            @Override
            public void onResult(ProgressChartItem item) {
                // Re-applies the block items of the first selected filter. If none is selected,
                // the block row keeps its items, but the list is still redrawn.
                for (ProgressFilterChartItem itemCopy : item.list) {
                    if (itemCopy.is_selected) {
                        updateBlockItems(itemCopy.block_item);
                        break;
                    }
                }
                notifyDataChanged();
            }
        }).setTimeListener(new Callback<ProgressChartItem>() {
            @Override
            public void onResult(ProgressChartItem item) {
                // If select_time fails to parse, the exception is only printed and the calendar
                // stays at now, so the picker opens on the current month.
                Calendar cal = Calendar.getInstance();
                try {
                    cal.setTime(DateUtils2.yearMonthFormat.parse(item.select_time));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                timePicker.setDate(cal);
                TimePickerHelper.show(getActivity(), timePicker, null);
            }
        }));
        adapter.register(BlockData.class, new BlockDataAdapter());
        adapter.register(RankData.class, new SaleRankPanelBinder());
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void loadData() {
        super.loadData();
        startLoading();
        requestBrandData();
    }

    /**
     * Does nothing when stateLayout is null; otherwise it installs a skeleton built from the
     * blank_sale drawable as the loading view.
     */
    public void showLoadingView(StateLayout stateLayout) {
        if (stateLayout != null) {
            View loadingView = SkeletonLoader.createSkeleton(getActivity(), getLayoutInflater(), R.drawable.blank_sale, 1125, 2320);
            stateLayout.setLoadingView(loadingView);
        }
    }

    /**
     * Left empty; initView disables load-more, and rank data is requested only after a sales
     * response.
     */
    @Override
    public void loadMoreData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sale;
    }

    /**
     * Sends no parameters; the reply comes back under REQUEST_BRAND_DATA_KEY and is passed to
     * bindBrandData.
     */
    public final void requestBrandData() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .build();
        RequestBuilder2 builder = new RequestBuilder2()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.scheduleBrandUrl)
                .setTag(REQUEST_BRAND_DATA_KEY)
                .setResponseClass(FilterBrandBean.class)
                .setParams(entity);
        ApiRequestHelper.sendAltRequest(getContext(), builder);
    }

    /**
     * Page is "0" when isFirstPage is true, else currentPage + 1. With currentPage 2 it asks for
     * page 3 of pageSize rows. This file only calls it with false.
     */
    public final void requestRankData(boolean isFirstPage) {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("page", isFirstPage ? "0" : String.valueOf(currentPage + 1))
                .add("per_page", String.valueOf(pageSize))
                .add("brand_id", BrandFilterCache.getBrandFilterItem() != null ? BrandFilterCache.getBrandFilterItem().id : "")
                .build();
        RequestBuilder2 builder = new RequestBuilder2()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketTravelOrderSaleRankV3Url)
                .setTag(REQUEST_RANK_DATA_KEY)
                .setResponseClass(RankBean.class)
                .setParams(entity);
        ApiRequestHelper.sendAltRequest(getContext(), builder);
    }

    /**
     * Stops once the activity is gone. An empty brand list hides the state layout, shows a toast
     * and stops, so no sales request follows. Otherwise it makes the cached brand valid for this
     * list, wires the brand picker, shows the brand label and continues the chain with
     * requestSaleData.
     */
    public final void bindBrandData(FilterBrandBean brandBean) {
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        if (CollectionUtils.isEmpty(brandBean.data)) {
            hideStateLayout();
            ToastUtil.showToastWithoutContext("品牌列表不存在");
            return;
        }
        // A missing cached brand or a blank id falls back to the first brand and saves it, so
        // later requests send that id.
        FilterTypeItem selectedItem = BrandFilterCache.getBrandFilterItem();
        if (selectedItem == null || TextUtils.isEmpty(selectedItem.id)) {
            selectedItem = brandBean.data.get(0);
            BrandFilterCache.saveBrandFilterItem(selectedItem);
        }
        // Also resets to the first brand when the cached id is not in the returned list. For
        // example, cached id "7" against brands "3" and "5" selects and saves "3".
        boolean isSame = false;
        for (FilterTypeItem item : brandBean.data) {
            if (item.id.equals(selectedItem.id)) {
                if (brandBean.data.indexOf(item) != -1) {
                    isSame = true;
                    break;
                }
            }
        }
        if (!isSame) {
            selectedItem = brandBean.data.get(0);
            BrandFilterCache.saveBrandFilterItem(selectedItem);
        }
        // Entries keep list order, so a picker option index equals the index in brandBean.data.
        List<CommonData> brandNames = new ArrayList<>();
        for (int i = 0; i < brandBean.data.size(); i++) {
            brandNames.add(new CommonData(i, brandBean.data.get(i).title, brandBean.data.get(i).id));
        }
        // Replaces the listener from any earlier bind, so the picker always offers the latest
        // brand list.
        chooseBrandLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Preselects the cached brand; index stays 0 when its id is not found.
                FilterTypeItem item = BrandFilterCache.getBrandFilterItem();
                int index = 0;
                for (FilterTypeItem itemCopy : brandBean.data) {
                    if (itemCopy.id.equals(item.id)) {
                        index = brandBean.data.indexOf(itemCopy);
                        break;
                    }
                }
                final int selectedIndex = index;
                PickerDialogs.showOptionPicker(getActivity(), R.layout.pickerview_my_option, "", brandNames, selectedIndex, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // Re-picking the current entry does nothing. Any other entry is written to
                        // the cache and broadcast, and onEvent then reloads everything.
                        if (options1 != selectedIndex) {
                            BrandFilterCache.saveBrandFilterItem(new FilterTypeItem(brandNames.get(options1).getValue(), brandNames.get(options1).getName(), null));
                            EventBusHelper.getDefault().post(new FilterChangedEvent());
                        }
                    }
                }, null);
            }
        });
        chooseBrandText.setText(selectedItem.title);
        chooseBrandLayout.setVisibility(View.VISIBLE);

        // Sales data is requested only here, after the brand has been saved, so the request
        // carries that brand.
        requestSaleData();
    }

    /**
     * Rebuilds the list from a sales response. It clears all rows and adds the summary row, every
     * task row and one BlockData row. Null data shows the empty state and ends loading without
     * clearing earlier rows.
     */
    public final void bindSaleHomeData(SaleHomeBean data) {
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        if (data == null || data.data == null) {
            stateLayout.showEmpty(com.peltebex.app.R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            finishLoading();
            return;
        }
        clearItems();
        // Tells the summary row to use the large placeholder image type.
        data.data.default_img_type = HLLoadingImageView.Type.BIG;
        addItem(data.data);
        if (!CollectionUtils.isEmpty(data.data.task)) {
            ProgressFilterChartItem firstBlockItem = null;
            for (int i = 0; i < data.data.task.size(); i++) {
                ProgressChartItem progressChartItem = data.data.task.get(i);
                // Only the first chart draws the line and carries month for its time picker.
                if (i == 0) {
                    progressChartItem.has_line = true;
                    progressChartItem.select_time = month;
                } else {
                    progressChartItem.has_line = false;
                }
                // A chart with several filters selects its first filter and gets a picker list of
                // titles. A chart with one filter just selects it. An empty filter list is left
                // untouched.
                if (progressChartItem.list.size() > 1) {
                    if (progressChartItem.select_list == null) {
                        progressChartItem.select_list = new ArrayList<>();
                    }
                    for (int j = 0; j < progressChartItem.list.size(); j++) {
                        ProgressFilterChartItem progressFilterChartItem = progressChartItem.list.get(j);
                        if (j == 0) {
                            progressFilterChartItem.is_selected = true;
                            progressChartItem.select_data = new CommonData(j, progressFilterChartItem.title, progressFilterChartItem.title);
                            progressChartItem.select_list.add(progressChartItem.select_data);
                            // Later charts with filters overwrite firstBlockItem, so the block row
                            // shows the first filter of the last such chart. With charts of 3 and
                            // 1 filters, it is the second chart's only filter.
                            firstBlockItem = progressFilterChartItem;
                        } else {
                            progressFilterChartItem.is_selected = false;
                            progressChartItem.select_list.add(new CommonData(j, progressFilterChartItem.title, progressFilterChartItem.title));
                        }
                    }
                } else if (progressChartItem.list.size() == 1) {
                    progressChartItem.list.get(0).is_selected = true;
                    firstBlockItem = progressChartItem.list.get(0);
                }
            }
            addItems(data.data.task);
            // No BlockData row is added when no chart has a filter, and updateBlockItems then
            // finds nothing to update.
            if (firstBlockItem != null) {
                BlockData blockData = new BlockData();
                blockData.list = firstBlockItem.block_item;
                addItem(blockData);
            }
        }
        notifyDataChanged();
    }

    /**
     * Appends the rank panel only when its list is non-empty, then an end marker, and ends
     * loading. The rows from bindSaleHomeData stay above them.
     */
    public final void bindRankData(RankBean rankBean) {
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        if (rankBean.data != null) {
            if (!CollectionUtils.isEmpty(rankBean.data.list)) {
                addItem(rankBean.data);
            }
        }
        addItem(new ListEndItem());
        finishLoading();
        notifyDataChanged();
    }


    /**
     * Points every BlockData row at the given items and notifies that position, with the row as
     * payload. The callers in setupAdapter still follow with notifyDataChanged.
     */
    public final void updateBlockItems(List<BlockItem> items) {
        for (Object item : displayItems) {
            if (item instanceof BlockData) {
                ((BlockData) item).list = items;
                adapter.notifyItemChanged(displayItems.indexOf(item), item);
            }
        }
    }

    @Override
    public void initView() {
        super.initView();
        setEventBusEnabled(true);
        month = DateUtils2.yearMonthFormat.format(new Date());
        refreshLayout.setEnableLoadMore(false);
        recyclerView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.f4f5f7));
        titleLayout = rootView.findViewById(R.id.fl_title);
        // Status bar height plus the dp_44 dimension; for example, 24 px plus 44 px gives a 68 px
        // title bar.
        titleHeight = (int) (ScreenUtils.getStatusBarHeight(getActivity()) + getResources().getDimension(com.peltebex.app.R.dimen.dp_44));
        titleLayout.getLayoutParams().height = titleHeight;

        searchLayout = rootView.findViewById(R.id.ll_search);
        searchLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                SearchCustomerActivity.start(v.getContext(), "1");
            }
        });

        chooseBrandLayout = rootView.findViewById(R.id.ll_choose_brand);
        chooseBrandText = rootView.findViewById(R.id.tv_choose_brand);
        chooseBrandLayout.setVisibility(View.INVISIBLE);
        initTimePicker();
        helperImage = getView().findViewById(R.id.iv_intelligent_helper);
        helperImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                SaleQAndAActivity.start(getContext());
            }
        });
    }

    /**
     * Runs on the main thread for each FilterChangedEvent, including those this fragment posts
     * from its brand picker. It relabels the selector from the cache and restarts the chain. item
     * is not null-checked, so the cache must hold a brand here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FilterChangedEvent event) {
        FilterTypeItem item = BrandFilterCache.getBrandFilterItem();
        chooseBrandText.setText(item.title);
        loadData();
    }
}
