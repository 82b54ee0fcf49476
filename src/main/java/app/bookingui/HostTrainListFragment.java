/*
 * Shows a two-column grid of train items for the category and type passed to newInstance, and lets
 * the user re-sort it and filter it by host. Every load, sort toggle and host pick calls
 * requestTrainList, which asks for page 0 with an ePage of 1000 in one request, and loadMoreData
 * does nothing. onRequestResult routes the response by REQUEST_DATA_TAG to bindTrainList.
 * bindTrainList replaces the grid items and refills hostOptions, the list the host picker reads
 * from. sortOrder, uuid, categoryId and type are shared state, and each request reads their
 * current values.
 */
package app.bookingui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.page.BaseListFragment;
import com.peltebex.app.R;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.execute.bean.HosterTrainBean;
import com.peltebex.halozhuge.execute.bean.SubTrainDetailData;
import com.peltebex.halozhuge.homepage.bean.ListEmptyItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.view.HLGridLayoutManager;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;

import java.util.ArrayList;
import java.util.List;

import app.adapter2.HosterTrainAdapter;
import app.binder.ListEmptyBinder;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;
import app.util.ResourceUtil;
import app.util2.CollectionUtils;
import http.HttpRequest;
import me.drakeet.multitype.MultiTypeAdapter;
import listend.ListEndAdapter;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import ui.click.DebouncedClickListener;

public class HostTrainListFragment extends BaseListFragment {

    public LinearLayout sortLayout;
    public TextView sortText;
    public ImageView sortIcon;
    public LinearLayout hostLayout;
    public TextView hostText;
    public LinearLayout filterLayout;
    public String categoryId;
    /**
     * Holds either "desc" or "asc", flipped by the sort click and sent as order_type.
     */
    public String sortOrder = "desc";
    /**
     * Stays null until a host is picked in the picker, then holds that option's value and is sent
     * as the "uuid" parameter.
     */
    public String uuid;
    public String type;
    /**
     * Rebuilt from the response's select list, using the position i as each CommonData's first
     * argument. It stays empty until a response brings a non-empty select list, and while it is
     * empty the host click only shows a toast.
     */
    public List<CommonData> hostOptions = new ArrayList<>();
    /**
     * The picker's initially highlighted option; it starts at 0 and is updated only by a
     * successful pick.
     */
    public int hostIndex;

    public static final String REQUEST_DATA_TAG = "request_data";

    @Override
    public void loadMoreData() {

    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        // Pull-to-refresh is off, so new requests come only from loadData and from the sort and
        // host clicks through onRefresh.
        refreshLayout.setEnableRefresh(false);
        sortLayout = rootView.findViewById(com.peltebex.halozhuge.R.id.ll_sort);
        sortText = rootView.findViewById(com.peltebex.halozhuge.R.id.tv_sort);
        sortIcon = rootView.findViewById(com.peltebex.halozhuge.R.id.iv_sort);
        hostLayout = rootView.findViewById(com.peltebex.halozhuge.R.id.ll_host);
        hostText = rootView.findViewById(com.peltebex.halozhuge.R.id.tv_host);
        filterLayout = rootView.findViewById(com.peltebex.halozhuge.R.id.ll_top_filter);
        // type and categoryId are sent with every request. Without arguments, both stay null and
        // the filter bar keeps the visibility set in the layout.
        if (getArguments() != null) {
            type = getArguments().getString("type");
            categoryId = getArguments().getString("id");
            if ("course".equals(type)) {
                filterLayout.setVisibility(View.GONE);
            } else {
                filterLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        sortLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Each click flips all three of label, icon and order together, so they stay in
                // step. For example, "desc" becomes "asc" with the up icon, and the next click
                // returns to "desc" with the down icon.
                if ("desc".equals(sortOrder)) {
                    sortText.setText("\u6309\u53d1\u5e03\u65e5\u671f\u5347\u5e8f");
                    sortOrder = "asc";
                    sortIcon.setImageResource(com.peltebex.halozhuge.R.drawable.btn_more_up);
                } else {
                    sortText.setText("\u6309\u53d1\u5e03\u65e5\u671f\u964d\u5e8f");
                    sortOrder = "desc";
                    sortIcon.setImageResource(com.peltebex.halozhuge.R.drawable.btn_more_down);
                }
                onRefresh();
            }
        });
        hostLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (CollectionUtils.isEmpty(hostOptions)) {
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(com.peltebex.halozhuge.R.string.no_data_detail));
                    return;
                }
                PickerDialogs.showOptionPicker(getActivity(), com.peltebex.halozhuge.R.layout.pickerview_my_option,
                        "", hostOptions, hostIndex, new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                // options1 indexes into hostOptions. A null entry leaves uuid and
                                // hostIndex unchanged, but the list is still re-requested.
                                if (hostOptions.get(options1) != null) {
                                    hostIndex = options1;
                                    uuid = hostOptions.get(options1).getValue();
                                    hostText.setText(hostOptions.get(options1).getName());
                                }
                                onRefresh();
                            }
                        }, null);
            }
        });
    }

    @Override
    public void loadData() {
        super.loadData();
        showContentState();
        requestTrainList();
    }

    @Override
    public void onRequestResult(String tag, int flag, String rs, BaseHaloBean baseHaloBean) {
        super.onRequestResult(tag, flag, rs, baseHaloBean);
        switch (tag) {
            case REQUEST_DATA_TAG:
                showLoadingState();
                // "1" in iRet marks success. The cast holds because requestTrainList sets
                // HosterTrainBean as the response class.
                if ("1".equals(baseHaloBean.iRet)) {
                    bindTrainList((HosterTrainBean) baseHaloBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        requestTrainList();
    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        adapter.register(SubTrainDetailData.class, new HosterTrainAdapter());
        adapter.register(ListEndItem.class, new ListEndAdapter());
        adapter.register(ListEmptyItem.class, new ListEmptyBinder());
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new HLGridLayoutManager(getContext(), 2);
    }

    @Override
    public int getLayoutId() {
        return com.peltebex.halozhuge.R.layout.fragment_host_train_list;
    }

    /**
     * The values are stored with putSerializable and read back with getString in onViewCreated,
     * which works because the values are Strings.
     */
    public static Fragment newInstance(String type, String id) {
        Fragment fragment = new HostTrainListFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("type", type);
        bundle.putSerializable("id", id);
        fragment.setArguments(bundle);

        return fragment;
    }

    private void requestTrainList() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity();
        // Sorting is always by "date". page 0 with ePage 1000 asks for up to 1000 items in one
        // response, so there is no paging.
        entity.add("cate_id", categoryId)
                .add("type", type)
                .add("order_field", "date")
                .add("order_type", sortOrder)
                .add("uuid", uuid)
                .add("page", "0")
                .add("ePage", "1000")
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2().setListener(this)
                .setRequestCode(2001).setUrl(AppConfig.marketTrainVideoAltUrl)
                .setTag(REQUEST_DATA_TAG)
                .setResponseClass(HosterTrainBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    public final void bindTrainList(HosterTrainBean bean) {
        // On an empty list, hostOptions is not touched, so the picker keeps the options from the
        // last non-empty response.
        if (bean == null || bean.data == null || CollectionUtils.isEmpty(bean.data.list)) {
            stateLayout.showEmpty(R.string.no_null, com.peltebex.halozhuge.R.drawable.detail_default_pic,
                    com.peltebex.halozhuge.R.string.no_data_detail);
            autoRefresh();
            return;
        }
        // hostOptions is cleared and refilled only when select is non-empty; otherwise the earlier
        // options and hostIndex stay.
        if (null != bean && null != bean.data && !CollectionUtils.isEmpty(bean.data.select)) {
            hostOptions.clear();
            for (int i = 0; i < bean.data.select.size(); i++) {
                hostOptions.add(new CommonData(i, bean.data.select.get(i).label, bean.data.select.get(i).value));
            }
        }
        // Clearing first makes each response replace the grid instead of appending to it, before
        // the white end markers are added.
        clearItems();
        addItems(bean.data.list);
        showEndItem(new ListEndItem().setBackgroundColor(Color.parseColor("#ffffff")));
        addEndItemBeforeLayout(new ListEndItem().setBackgroundColor(Color.parseColor("#ffffff")));
        autoRefresh();
        notifyDataChanged();
    }
}
